/*
 * Drives video playback of a stored answer from InterviewTestVideoView play and seek callbacks
 * through a VideoPlayerPresenter. A play tap reads the presenter state: playing stops, idle starts
 * the stored answer file on the answer container's video surface, and paused resumes on that
 * surface. A seek pauses first, then plays from the chosen millisecond.
 */
package com.cylavia.testlib.view.test_bottom_drawer_view

import android.view.View
import com.cylavia.testlib.R
import com.cylavia.testlib.ui.interview_start_test.TestMediaAnswerListUtils
import com.cylavia.testlib.ui.interview_start_test.VideoPlayerPresenter
import com.cylavia.testlib.view.InterviewTestAnswerView
import com.cylavia.testlib.view.InterviewTestVideoView

internal class CorrectVideoPlayClickListener(
    private val videoPlayerPresenter:VideoPlayerPresenter?,
    private val questionIndex:Int,
    private val itemView: View?,
    private val outer: TestBottomDrawerView,
    private val isCorrect: Boolean,
    private val subQuestionStartIndex: Int,
    private val correctId: Int,
    private val paperId: Int,
    private val pages: ArrayList<View>
) : InterviewTestVideoView.OnPlayClickListener {

    // Presenter states: 1 playing, 0 idle, 2 paused
    override fun onPlayClick(isPlay: Boolean): Boolean {
        if (videoPlayerPresenter!!.currentState() == 1) {
            videoPlayerPresenter.stopPlay()
        } else if (videoPlayerPresenter.currentState() == 0) {
            // correctId is used when isCorrect holds and paperId otherwise; unlike the audio
            // listener, an empty path is still handed to startPlay.
            val answerPath = TestMediaAnswerListUtils.getAnswerPath(
                if (isCorrect) correctId else paperId,
                questionIndex
            )
            videoPlayerPresenter.startPlay(
                answerPath,
                itemView!!.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mContentView
            )
        } else if (videoPlayerPresenter.currentState() == 2) {
            // Resuming passes only the surface by name, so startPlay's other parameters take their
            // defaults.
            videoPlayerPresenter.startPlay(
                surfaceView = itemView!!.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mContentView
            )
        }
        // Returns true in every state.
        return true
    }

    override fun onSeekStart() {
        videoPlayerPresenter!!.pause()
    }

    override fun onSeekFinish(msec: Long) {
        videoPlayerPresenter!!.seekToPlay(msec)
    }
}
