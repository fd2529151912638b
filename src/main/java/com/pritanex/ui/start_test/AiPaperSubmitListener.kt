/*
 * Confirming the AI paper submit dialog closes it, adds the paper record through the delegate,
 * then clears the saved AI first-test value.
 */
package com.pritanex.ui.start_test

import com.pritanex.utils.SpUtils
import com.cylavia.dialog.SubmitAiPaperDialog

class AiPaperSubmitListener(private val submitPaperDialog: SubmitAiPaperDialog, private val delegate: StartTestDelegate) : SubmitAiPaperDialog.ItemClickListener {
    override fun sure() {
        submitPaperDialog.dismiss()
        delegate.addPaperRecordDirectly()
        SpUtils.saveAiFirstTest("")
    }

}
