/*
 * Mirrors VoiceRecorderPresenter audio callbacks onto the InterviewTestAnswerView at
 * itv_answer_container in the item view, choosing which timer and state string to set. Playback
 * and recording share the time callback and are told apart by currentState 2. Start acts only for
 * playback. Pause and finish return the view to the ready state, and finish also resets the
 * recording timer and sets the playing timer to the total.
 */
package com.cylavia.testlib.view.test_bottom_drawer_view

import android.view.View
import com.cylavia.testlib.R
import com.cylavia.testlib.ui.interview_start_test.VoiceRecorderPresenter
import com.cylavia.testlib.view.InterviewTestAnswerView

internal class VoiceRecorderStateListener(private val itemView: View?) :
    VoiceRecorderPresenter.OnAudioStateChangeListener {

    // State 2 means the answer is being played back
    override fun onAudioTimeChange(
        currentState: Int,
        targetFilePath: String,
        usedTime: Long,
        totalTime: Long
    ) {
        // Ticks outside playback update the recording timer, so recording progress does not move
        // the playing timer.
        if (currentState == 2) itemView!!.findViewById<InterviewTestAnswerView>(
            R.id.itv_answer_container
        )
            .setAudioPlayingTime(
                usedTime
            )
        else itemView!!.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
            .setAudioRecordingTime(usedTime)
    }

    /**
     * A start outside state 2 leaves the view unchanged; playback begins with the playing timer at
     * 0.
     */
    override fun onAudioStart(currentState: Int, targetFilePath: String, totalTime: Long) {
        if (currentState == 2) {
            itemView!!.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
                .setCurrentState("STATE_AUDIO_RECORD_SUCCESS_PLAYING")
            itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
                .setAudioPlayingTime(0)
        }
    }

    /**
     * Pause ignores currentState and always shows the ready state.
     */
    override fun onAudioPause(currentState: Int, usedTime: Long, totalTime: Long) {
        itemView!!.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
            .setCurrentState("STATE_AUDIO_RECORD_SUCCESS_READY")
    }

    /**
     * Resume ignores currentState and always shows the playing state.
     */
    override fun onAudioResume(currentState: Int, usedTime: Long, totalTime: Long) {
        itemView!!.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
            .setCurrentState("STATE_AUDIO_RECORD_SUCCESS_PLAYING")
    }

    override fun onAudioFinish(
        preState: Int,
        currentState: Int,
        targetFilePath: String,
        usedTime: Long,
        totalTime: Long
    ) {
        // preState and currentState are not consulted, so every finish resets the view the same
        // way.
        itemView!!.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
            .setCurrentState("STATE_AUDIO_RECORD_SUCCESS_READY")
        // The recording timer is set to -1 on every finish.
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
            .setAudioRecordingTime(-1)
        // The playing timer takes totalTime, so a total of 12000 shows 12000 after finish.
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
            .setAudioPlayingTime(totalTime)
    }
}
