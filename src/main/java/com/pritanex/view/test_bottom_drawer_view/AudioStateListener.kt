/*
 * Keeps one question row's InterviewTestAnswerView in step with VoiceRecorderPresenter audio
 * events. The view is looked up again by R.id.itv_answer_container inside the stored itemView on
 * every callback. Recording events drive the recording timer, and playback events drive the
 * playing timer and the state string. When a recording starts, its file path is stored through
 * TestMediaAnswerListUtils under moduleId and questionIndex as ANSWER_TYPE_AUDIO.
 */
package com.pritanex.view.test_bottom_drawer_view

import android.view.View
import com.pritanex.ui.interview_start_test.TestMediaAnswerListUtils
import com.pritanex.ui.interview_start_test.VoiceRecorderPresenter
import com.pritanex.view.InterviewTestAnswerView
import com.cylavia.academy.R

class AudioStateListener(private val itemView: View, private val moduleId: Int, private val questionIndex: Int) : VoiceRecorderPresenter.OnAudioStateChangeListener {

    /**
     * Only STATE_RECORDING and STATE_PLAYING update a timer, each with usedTime; any other state
     * is ignored.
     */
    override fun onAudioTimeChange(state: Int, targetFilePath: String, usedTime: Long, totalTime: Long, targetTag: String) {
        when(state) {
            VoiceRecorderPresenter.STATE_RECORDING -> {
                itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setAudioRecordingTime(usedTime)
            }

            VoiceRecorderPresenter.STATE_PLAYING -> {
                itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setAudioPlayingTime(usedTime)
            }
        }
    }

    /**
     * Starting a record (STATE_RECORDING) stores the target file as this question's audio answer
     * before any time updates; starting playback (STATE_PLAYING) resets the playing time to 0.
     */
    override fun onAudioStart(state: Int, targetFilePath: String, totalTime: Long, targetTag: String) {
        when(state) {
            VoiceRecorderPresenter.STATE_RECORDING -> {
                TestMediaAnswerListUtils.putMediaAnswer(moduleId, questionIndex, targetFilePath, "ANSWER_TYPE_AUDIO")
            }

            VoiceRecorderPresenter.STATE_PLAYING -> {
                itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setCurrentState("STATE_AUDIO_RECORD_SUCCESS_PLAYING")
                itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setAudioPlayingTime(0)
            }
        }
    }

    /**
     * Pause shows the ready state whatever the state argument is, and usedTime is not applied
     * here.
     */
    override fun onAudioPause(state: Int, usedTime: Long, totalTime: Long) {
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setCurrentState("STATE_AUDIO_RECORD_SUCCESS_READY")
    }

    override fun onAudioResume(state: Int, usedTime: Long, totalTime: Long) {
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setCurrentState("STATE_AUDIO_RECORD_SUCCESS_PLAYING")
    }

    /**
     * Finishing either recording or playback ends in the ready state, clears the recording timer
     * with -1 and shows totalTime as the playing time. For example, after a playback with
     * totalTime 12000 the row shows 12000 until the next start resets it to 0.
     */
    override fun onAudioFinish(preState: Int, state: Int, targetFilePath: String, usedTime: Long, totalTime: Long) {
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setCurrentState("STATE_AUDIO_RECORD_SUCCESS_READY")
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setAudioRecordingTime(-1)
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setAudioPlayingTime(totalTime)
    }
}
