/*
 * Mirrors VideoPlayerPresenter state changes onto the video record view inside the item's
 * itv_answer_container. Each callback looks that view up again and sets its state string, time or
 * duration fields. Buffering sets the loading flag and every other callback clears it. The item
 * view must be non-null by the first callback, or the !! throws.
 */
package com.cylavia.testlib.view.test_bottom_drawer_view

import android.view.View
import com.cylavia.testlib.R
import com.cylavia.testlib.ui.interview_start_test.VideoPlayerPresenter
import com.cylavia.testlib.view.InterviewTestAnswerView

internal class VideoPlayerStateListener(private val itemView: View?) :
    VideoPlayerPresenter.OnVideoStateChangeListener {

    /**
     * Each progress tick stores usedTime as the current time and hides loading, which undoes an
     * earlier buffering callback.
     */
    override fun onVideoTimeChange(currentState: Int, usedTime: Long, totalTime: Long) {
        itemView!!.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
            .mVideoRecordView.mCurrentTime = usedTime
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
            .mVideoRecordView.mIsLoadingShow = false
    }

    /**
     * Only start writes mDuration, so pause and finish keep the last duration.
     */
    override fun onVideoStart(currentState: Int, targetFilePath: String, totalTime: Long) {
        itemView!!.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
            .mVideoRecordView.mCurrentState = "STATE_START"
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
            .mVideoRecordView.mDuration = totalTime
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
            .mVideoRecordView.mIsLoadingShow = false
    }

    override fun onVideoPause(currentState: Int, usedTime: Long, totalTime: Long) {
        itemView!!.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
            .mVideoRecordView.mCurrentState = "STATE_PAUSE"
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
            .mVideoRecordView.mIsLoadingShow = false
    }

    /**
     * Finish sets STATE_FINISH but leaves mCurrentTime at the value from the last tick.
     */
    override fun onVideoFinish(currentState: Int, totalTime: Long) {
        itemView!!.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
            .mVideoRecordView.mCurrentState = "STATE_FINISH"
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
            .mVideoRecordView.mIsLoadingShow = false
    }

    /**
     * Buffering sets only the loading flag; the next tick, start, pause or finish clears it.
     */
    override fun onVideoBuffering(usedTime: Long, totalTime: Long) {
        itemView!!.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
            .mVideoRecordView.mIsLoadingShow = true

    }
}
