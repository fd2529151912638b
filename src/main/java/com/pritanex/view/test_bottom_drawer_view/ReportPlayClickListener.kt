package com.pritanex.view.test_bottom_drawer_view

import android.view.View
import com.pritanex.ui.interview_start_test.TestMediaAnswerListUtils
import com.pritanex.ui.interview_start_test.VideoPlayerPresenter
import com.pritanex.view.InterviewTestAnswerView
import com.pritanex.view.InterviewTestVideoView
import com.cylavia.academy.R

/**
 * Video controls for a report row; the file path is chosen by isCorrect between correctId and
 * paperId.
 */
class ReportPlayClickListener(private val videoPlayerPresenter: VideoPlayerPresenter,
                              private val isCorrect: Boolean,
                              private val correctId: Int,
                              private val paperId: Int,
                              private val questionIndex: Int,
                              private val itemView: View) : InterviewTestVideoView.OnPlayClickListener {

    /**
     * The presenter's current state selects the action: STATE_IDLE starts a new play from the
     * answer path, STATE_PLAYING stops, STATE_PAUSE resumes with an empty path. Any other state
     * does nothing, and true is always returned.
     */
    override fun onPlayClick(isNowPause: Boolean): Boolean {
        when (videoPlayerPresenter.currentState()) {
            VideoPlayerPresenter.STATE_IDLE -> {
                // When isCorrect is true, correctId picks the file; otherwise paperId does, each
                // paired with questionIndex.
                videoPlayerPresenter.startPlay(TestMediaAnswerListUtils.getAnswerPath(if(isCorrect)  correctId else paperId, questionIndex), itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mContentView)
            }

            VideoPlayerPresenter.STATE_PLAYING -> {
                videoPlayerPresenter.stopPlay()
            }

            VideoPlayerPresenter.STATE_PAUSE -> {
                // An empty path resumes the already loaded media on the same content view instead of
                // loading a file.
                videoPlayerPresenter.startPlay("", itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mContentView)
            }
        }
        return true
    }

    /**
     * Playback pauses while the user drags, and seekToPlay resumes it at the chosen time.
     */
    override fun onSeekStart() {
        videoPlayerPresenter.pause()
    }

    override fun onSeekFinish(newCurrentTime: Long) {
        videoPlayerPresenter.seekToPlay(newCurrentTime)
    }

    override fun onSetSpeed(speed: String) {
        videoPlayerPresenter?: let {
            return
        }
        // toFloat throws NumberFormatException if speed is not numeric text such as "1.5".
        videoPlayerPresenter.setSpeed(speed.toFloat())
    }

}
