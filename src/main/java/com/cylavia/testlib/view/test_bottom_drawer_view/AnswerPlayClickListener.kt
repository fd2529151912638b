/*
 * Toggles playback of a stored audio answer on each click by reading the VoiceRecorderPresenter
 * state: playing pauses, idle starts the stored answer file, paused resumes.
 */
package com.cylavia.testlib.view.test_bottom_drawer_view

import android.view.View
import com.cylavia.testlib.ui.interview_start_test.TestMediaAnswerListUtils
import com.cylavia.testlib.ui.interview_start_test.VoiceRecorderPresenter

internal class AnswerPlayClickListener(
    private val voiceRecorderPresenter: VoiceRecorderPresenter?,
    private val questionIndex: Int,
    private val outer: TestBottomDrawerView,
    private val isCorrect: Boolean,
    private val subQuestionStartIndex: Int,
    private val correctId: Int,
    private val paperId: Int,
    private val pages: ArrayList<PageInfo?>?
) : View.OnClickListener {

    // Presenter states: 2 playing, 0 idle, 3 paused
    override fun onClick(v: View?) {
        // The presenter must be non-null; any state other than 0, 2 and 3 makes the click do
        // nothing.
        if (voiceRecorderPresenter!!.currentState() == 2) {
            voiceRecorderPresenter.pausePlay()
        } else if (voiceRecorderPresenter.currentState() == 0) {
            // The key is correctId when isCorrect holds and paperId otherwise, so with isCorrect
            // true and correctId 7 the path for 7 and questionIndex is fetched.
            val answerPath = TestMediaAnswerListUtils.getAnswerPath(
                if (isCorrect) correctId else paperId,
                questionIndex
            )
            // An empty path leaves the presenter idle.
            if (answerPath.length > 0) voiceRecorderPresenter.startPlay(answerPath)
        } else if (voiceRecorderPresenter.currentState() == 3) {
            voiceRecorderPresenter.startPlay()
        }
    }
}
