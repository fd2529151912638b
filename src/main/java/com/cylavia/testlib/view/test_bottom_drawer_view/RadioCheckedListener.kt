/*
 * Records which standard a media answer is marked against whenever the radio selection changes,
 * storing 1 for rb_gwy and 2 for anything else under moduleId and questionIndex.
 */
package com.cylavia.testlib.view.test_bottom_drawer_view

import android.widget.RadioGroup
import com.cylavia.testlib.R
import com.cylavia.testlib.ui.interview_start_test.TestMediaAnswerListUtils

internal class RadioCheckedListener(
    private val questionIndex: Int,
    private val outer: TestBottomDrawerView,
    private val subQuestionStartIndex: Int,
    private val moduleId: Int,
    private val pages: ArrayList<PageInfo?>?
) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if (checkedId == R.id.rb_gwy) {
            TestMediaAnswerListUtils.putMediaAnswerStandard(
                moduleId,
                questionIndex,
                1
            )
        } else {
            // Any id other than rb_gwy, including -1 when the group is cleared, stores 2.
            TestMediaAnswerListUtils.putMediaAnswerStandard(
                moduleId,
                questionIndex,
                2
            )
        }
    }
}
