/*
 * Toggles playback of a stored voice answer on tap. The action is chosen from the voice recorder
 * presenter's current state, and nothing happens when the presenter is null.
 */
package com.cylavia.testlib.view.test_bottom_drawer_view

import android.view.View

import com.cylavia.testlib.ui.interview_start_test.TestMediaAnswerListUtils
import com.cylavia.testlib.ui.interview_start_test.VoiceRecorderPresenter

import java.util.ArrayList

/**
 * 播放语音答案
 */
class VoiceAnswerPlayClickListener(
    private val voiceRecorderPresenter: VoiceRecorderPresenter?,
    private val questionIndex: Int,
    val drawerView: TestBottomDrawerView,
    val subQuestionStartIndex: Int,
    val moduleId: Int,
    val pages: ArrayList<*>
) : View.OnClickListener {


    override fun onClick(p0: View?) {
        if (voiceRecorderPresenter != null) {
            // 2: 播放中, 0: 空闲, 3: 暂停
            if (voiceRecorderPresenter.currentState() == 2) {
                voiceRecorderPresenter.pausePlay()
            } else if (voiceRecorderPresenter.currentState() == 0) {
                val answerPath =
                    TestMediaAnswerListUtils.getAnswerPath(moduleId, questionIndex)
                // If the path is empty, nothing is started.
                if (answerPath.isNotEmpty()) {
                    voiceRecorderPresenter.startPlay(answerPath)
                }
            } else if (voiceRecorderPresenter.currentState() == 3) {
                voiceRecorderPresenter.startPlay()
            }
        }
    }
}
