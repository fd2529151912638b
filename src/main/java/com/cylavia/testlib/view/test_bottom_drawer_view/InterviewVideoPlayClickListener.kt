/*
 * Turns taps and seek gestures on a video answer's player into calls on the video player
 * presenter. A tap is decided by the presenter's currentState() rather than the isPlay flag passed
 * in, and each tap reports itself handled by returning true. Playback is drawn into mContentView
 * of the answer container's mVideoRecordView inside itemView.
 */
package com.cylavia.testlib.view.test_bottom_drawer_view

import android.view.View

import com.cylavia.testlib.R
import com.cylavia.testlib.ui.interview_start_test.TestMediaAnswerListUtils
import com.cylavia.testlib.ui.interview_start_test.VideoPlayerPresenter
import com.cylavia.testlib.view.InterviewTestAnswerView
import com.cylavia.testlib.view.InterviewTestVideoView

import java.util.ArrayList

/**
 * 播放视频答案监听器
 */
class InterviewVideoPlayClickListener(
    private val videoPlayerPresenter: VideoPlayerPresenter,
    private val questionIndex: Int,
    val itemView: View,
    val drawerView: TestBottomDrawerView,
    val subQuestionStartIndex: Int,
    val moduleId: Int,
    val pages: ArrayList<*>
) : InterviewTestVideoView.OnPlayClickListener {

    override fun onPlayClick(isPlay: Boolean): Boolean {
        // 0: 未播放, 1: 播放中, 2: 暂停
        when (videoPlayerPresenter.currentState()) {
            // From state 0, the answer path stored for moduleId and questionIndex is played on the
            // content view.
            0 -> {
                videoPlayerPresenter.startPlay(
                    TestMediaAnswerListUtils.getAnswerPath(moduleId, questionIndex),
                    itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mContentView
                )
            }
            // In state 1 a tap calls stopPlay, not pause.
            1 -> {
                videoPlayerPresenter.stopPlay()
            }
            // In state 2, startPlay is given only the surface and no path argument. Any other
            // state value does nothing.
            2 -> {
                videoPlayerPresenter.startPlay(
                    surfaceView = itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mContentView
                )
            }
        }
        return true
    }

    /**
     * A seek pauses playback first. onSeekFinish then passes the chosen position to seekToPlay.
     */
    override fun onSeekStart() {
        videoPlayerPresenter.pause()
    }

    override fun onSeekFinish(duration: Long) {
        videoPlayerPresenter.seekToPlay(duration)
    }

}
