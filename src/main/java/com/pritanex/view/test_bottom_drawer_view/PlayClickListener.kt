/*
 * Turns the play, seek and speed controls of a video answer into VideoPlayerPresenter calls for
 * one question. Playback is drawn into the mContentView of the row's mVideoRecordView. A fresh
 * start loads the path stored in TestMediaAnswerListUtils for moduleId and questionIndex.
 */
package com.pritanex.view.test_bottom_drawer_view

import android.view.View
import com.pritanex.ui.interview_start_test.TestMediaAnswerListUtils
import com.pritanex.ui.interview_start_test.VideoPlayerPresenter
import com.pritanex.view.InterviewTestAnswerView
import com.pritanex.view.InterviewTestVideoView
import com.cylavia.academy.R

class PlayClickListener(private val videoPlayerPresenter: VideoPlayerPresenter,
                        private val moduleId: Int,
                        private val questionIndex: Int,
                        private val itemView: View) : InterviewTestVideoView.OnPlayClickListener {

    /**
     * STATE_IDLE loads the answer file, STATE_PLAYING stops, STATE_PAUSE resumes without a path;
     * other states are ignored and the click is always consumed.
     */
    override fun onPlayClick(isNowPause: Boolean): Boolean {
        when (videoPlayerPresenter.currentState()) {
            VideoPlayerPresenter.STATE_IDLE -> {
                videoPlayerPresenter.startPlay(TestMediaAnswerListUtils.getAnswerPath(moduleId, questionIndex), itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mContentView)
            }

            VideoPlayerPresenter.STATE_PLAYING -> {
                videoPlayerPresenter.stopPlay()
            }

            VideoPlayerPresenter.STATE_PAUSE -> {
                videoPlayerPresenter.startPlay("", itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mContentView)
            }
        }
        return true
    }

    /**
     * A seek pauses the presenter when it starts and hands the chosen time to seekToPlay when it
     * finishes.
     */
    override fun onSeekStart() {
        videoPlayerPresenter.pause()
    }

    override fun onSeekFinish(newCurrentTime: Long) {
        videoPlayerPresenter.seekToPlay(newCurrentTime)
    }

    /**
     * The speed arrives as text and is parsed with toFloat, so "1.5" gives 1.5f, while text that
     * is not a number throws NumberFormatException.
     */
    override fun onSetSpeed(speed: String) {
        videoPlayerPresenter?: let {
            return
        }
        videoPlayerPresenter.setSpeed(speed.toFloat())
    }

}
