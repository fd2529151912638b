/*
 * Forwards each click on an answer view, with the presenter, correctness flag and ids given at
 * construction, to TestBottomDrawerView.onAnswerClick.
 */
package com.pritanex.view.test_bottom_drawer_view

import android.view.View
import com.pritanex.ui.interview_start_test.VoiceRecorderPresenter

class AnswerClickListener(val presenter: VoiceRecorderPresenter, val isCorrect: Boolean, val correctId: Int,
                          val paperId: Int, val questionIndex: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        TestBottomDrawerView.onAnswerClick(presenter, isCorrect, correctId, paperId, questionIndex, view)
    }
}
