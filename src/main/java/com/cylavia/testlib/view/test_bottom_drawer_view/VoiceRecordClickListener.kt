/*
 * Starts or stops a voice recording on tap. The answer view's state string is switched before the
 * voice recorder presenter is told.
 */
package com.cylavia.testlib.view.test_bottom_drawer_view

import android.view.View

import com.cylavia.testlib.R
import com.cylavia.testlib.ui.interview_start_test.VoiceRecorderPresenter
import com.cylavia.testlib.view.InterviewTestAnswerView

/**
 * 开始/停止录制语音
 */
class VoiceRecordClickListener(
    private val voiceRecorderPresenter: VoiceRecorderPresenter?,
    private val itemView: View
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (voiceRecorderPresenter != null) {
            // 1: 录音中, 0: 空闲
            if (voiceRecorderPresenter.currentState() == 1) {
                itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setCurrentState(
                    "STATE_AUDIO_RECORD_SUCCESS_READY"
                )
                // Stopping shows the ready state right away.
                // InterviewAudioStateListener.onAudioFinish later sets the same state and updates
                // the counters.
                voiceRecorderPresenter.stopRecord()
            } else if (voiceRecorderPresenter.currentState() == 0) {
                itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setCurrentState(
                    "STATE_AUDIO_RECORDING"
                )
                voiceRecorderPresenter.startRecord()
            }
        }
    }

}
