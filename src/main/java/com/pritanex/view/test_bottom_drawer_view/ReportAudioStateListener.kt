/*
 * Mirrors VoiceRecorderPresenter playback events onto the InterviewTestAnswerView of a report row,
 * which is looked up by R.id.itv_answer_container on every callback. Unlike the answering
 * listener, it stores no answer path and takes no module or question index. It therefore only
 * drives the playing timer and the ready and playing state strings.
 */
package com.pritanex.view.test_bottom_drawer_view

import android.view.View
import com.pritanex.ui.interview_start_test.VoiceRecorderPresenter
import com.pritanex.view.InterviewTestAnswerView
import com.cylavia.academy.R

/**
 * Report rows only play back, so time updates for any state other than STATE_PLAYING are ignored.
 */
class ReportAudioStateListener(private val itemView: View) : VoiceRecorderPresenter.OnAudioStateChangeListener {

    override fun onAudioTimeChange(state: Int, targetFilePath: String, usedTime: Long, totalTime: Long, targetTag: String) {
        if (state == VoiceRecorderPresenter.STATE_PLAYING) {
            itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setAudioPlayingTime(usedTime)
        }
    }

    /**
     * A start outside STATE_PLAYING changes nothing; a playback start shows the playing state and
     * resets the timer to 0.
     */
    override fun onAudioStart(state: Int, targetFilePath: String, totalTime: Long, targetTag: String) {
        if (state == VoiceRecorderPresenter.STATE_PLAYING) {
            itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setCurrentState("STATE_AUDIO_RECORD_SUCCESS_PLAYING")
            itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setAudioPlayingTime(0)
        }
    }

    override fun onAudioPause(state: Int, usedTime: Long, totalTime: Long) {
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setCurrentState("STATE_AUDIO_RECORD_SUCCESS_READY")
    }

    override fun onAudioResume(state: Int, usedTime: Long, totalTime: Long) {
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setCurrentState("STATE_AUDIO_RECORD_SUCCESS_PLAYING")
    }

    /**
     * On finish the row returns to ready, the recording timer is cleared with -1 and the full
     * totalTime is shown as played.
     */
    override fun onAudioFinish(preState: Int, state: Int, targetFilePath: String, usedTime: Long, totalTime: Long) {
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setCurrentState("STATE_AUDIO_RECORD_SUCCESS_READY")
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setAudioRecordingTime(-1)
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setAudioPlayingTime(totalTime)
    }
}
