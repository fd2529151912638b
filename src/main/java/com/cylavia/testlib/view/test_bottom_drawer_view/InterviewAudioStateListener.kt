/*
 * Keeps one question's answer view in step with the voice recorder presenter's callbacks, and
 * stores where a recorded audio answer is saved. Each callback looks up the
 * InterviewTestAnswerView by id in itemView again, then sets its state string or one of its two
 * time counters. Per the code's comments, state 1 means recording and state 2 means playback.
 * Starting a recording stores the target file under moduleId and questionIndex, the same key pair
 * the play listeners pass to getAnswerPath.
 */
package com.cylavia.testlib.view.test_bottom_drawer_view

import android.view.View

import com.cylavia.testlib.R
import com.cylavia.testlib.ui.interview_start_test.TestMediaAnswerListUtils
import com.cylavia.testlib.ui.interview_start_test.VoiceRecorderPresenter
import com.cylavia.testlib.view.InterviewTestAnswerView

import java.util.ArrayList

/**
 * 录音监听：时间变换，开始录音
 */
class InterviewAudioStateListener(
    val itemView: View,
    private val questionIndex: Int,
    val drawerView: TestBottomDrawerView,
    val subQuestionStartIndex: Int,
    val moduleId: Int,
    val pages: ArrayList<*>
) : VoiceRecorderPresenter.OnAudioStateChangeListener {

    override fun onAudioTimeChange(state: Int, targetFilePath: String, usedTime: Long, totalTime: Long) {
        // 1: 录音中, 2: 播放中
        if (state == 1) {
            // Recording time and playback time go to separate setters, so an update for one state
            // never changes the other counter.
            itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setAudioRecordingTime(
                usedTime
            )
        } else if (state == 2) {
            itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setAudioPlayingTime(
                usedTime
            )
        }
    }

    override fun onAudioStart(state: Int, targetFilePath: String, time: Long) {
        if (state == 1) {
            // The answer path is registered with the audio type tag as soon as recording starts,
            // not when it finishes.
            TestMediaAnswerListUtils.putMediaAnswer(moduleId, questionIndex,targetFilePath, "ANSWER_TYPE_AUDIO")
        } else if (state == 2) {
            // When playback starts, the view switches to its playing state and the play counter is
            // reset to 0 before any time updates arrive.
            itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setCurrentState("STATE_AUDIO_RECORD_SUCCESS_PLAYING")
            itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setAudioPlayingTime(0L)
        }
    }

    override fun onAudioPause(state: Int, usedTime: Long, totalTime: Long) {
        // Pause goes back to the same ready state that a finished recording shows, whatever the
        // state value passed in.
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setCurrentState("STATE_AUDIO_RECORD_SUCCESS_READY")
    }

    override fun onAudioResume(state: Int, usedTime: Long, totalTime: Long) {
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setCurrentState("STATE_AUDIO_RECORD_SUCCESS_PLAYING")
    }

    /**
     * The state is not checked here, so the end of a recording and the end of a playback are
     * handled alike. The view returns to ready, the recording counter gets -1, and the play
     * counter is set to the full totalTime.
     */
    override fun onAudioFinish(state: Int, code: Int, targetFilePath: String, usedTime: Long, totalTime: Long) {
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setCurrentState("STATE_AUDIO_RECORD_SUCCESS_READY")
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setAudioRecordingTime(-1L)
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setAudioPlayingTime(totalTime)
    }

}
