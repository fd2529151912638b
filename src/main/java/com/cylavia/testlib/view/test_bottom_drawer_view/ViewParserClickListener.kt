/*
 * Forwards a click to the fragment's onViewParserClick with the questionParser string fixed at
 * construction.
 */
package com.cylavia.testlib.view.test_bottom_drawer_view

import android.view.View
import com.cylavia.testlib.ui.start_test.TestMaterialQuestionFragment

internal class ViewParserClickListener(
    private val targetFragment: TestMaterialQuestionFragment,
    private val questionParser: String
) : View.OnClickListener {

    override fun onClick(v: View?) {
        targetFragment.onViewParserClick(questionParser)
    }
}
