/*
 * Keeps the video player widget inside one question row's InterviewTestAnswerView in step with
 * VideoPlayerPresenter events. It does this by assigning the widget's mCurrentTime, mCurrentState,
 * mDuration and mIsLoadingShow fields. The view is found again by R.id.itv_answer_container on
 * every callback, so the listener holds only itemView.
 */
package com.pritanex.view.test_bottom_drawer_view

import android.view.View
import com.pritanex.ui.interview_start_test.VideoPlayerPresenter
import com.pritanex.view.InterviewTestAnswerView
import com.cylavia.academy.R

class VideoStateListener(private val itemView:View) : VideoPlayerPresenter.OnVideoStateChangeListener {

    /**
     * Time ticks copy usedTime into mCurrentTime and clear the loading flag.
     */
    override fun onVideoTimeChange(state: Int, usedTime: Long, totalTime: Long) {
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mCurrentTime = usedTime
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mIsLoadingShow = false
    }

    /**
     * Start sets STATE_START and takes totalTime as mDuration; the path argument is not used.
     */
    override fun onVideoStart(state: Int, targetFilePath: String, totalTime: Long) {
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mCurrentState = "STATE_START"
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mDuration = totalTime
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mIsLoadingShow = false

    }

    override fun onVideoPause(state: Int, usedTime: Long, totalTime: Long) {
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mCurrentState = "STATE_PAUSE"
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mIsLoadingShow = false
    }

    override fun onVideoFinish(state: Int, totalTime: Long) {
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mCurrentState = "STATE_FINISH"
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mIsLoadingShow = false
    }

    /**
     * Only buffering turns mIsLoadingShow on; the next time tick, start, pause or finish turns it
     * off again.
     */
    override fun onVideoBuffering(usedTime: Long, totalTime: Long) {
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mIsLoadingShow = true
    }
}
