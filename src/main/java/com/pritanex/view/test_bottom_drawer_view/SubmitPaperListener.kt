/*
 * When the submit dialog is confirmed, it closes the dialog, then calls the fragment's
 * onAiZhiNengJiaoJuan and passes "" to SpUtils.saveAiFirstTest.
 */
package com.pritanex.view.test_bottom_drawer_view

import com.pritanex.ui.start_test.TestMaterialQuestionFragment
import com.pritanex.utils.SpUtils
import com.cylavia.dialog.SubmitAiPaperDialog

class SubmitPaperListener (private val submitPaperDialog: SubmitAiPaperDialog,
                           private val targetFragment : TestMaterialQuestionFragment
): SubmitAiPaperDialog.ItemClickListener{
    override fun sure() {
        submitPaperDialog.dismiss()
        targetFragment.onAiZhiNengJiaoJuan()
        SpUtils.saveAiFirstTest("")
    }

}
