/*
 * Mirrors the video player presenter's callbacks onto the video record view inside one item's
 * answer container. Each callback looks up the InterviewTestAnswerView by id again, then updates
 * that view's state string, time fields or loading indicator. The currentState numbers passed in
 * are never consulted.
 */
package com.cylavia.testlib.view.test_bottom_drawer_view

import android.view.View

import com.cylavia.testlib.R
import com.cylavia.testlib.ui.interview_start_test.VideoPlayerPresenter
import com.cylavia.testlib.view.InterviewTestAnswerView

/**
 * 视频播放状态监听器
 */
class VideoStateListener(val itemView: View) : VideoPlayerPresenter.OnVideoStateChangeListener {

    /**
     * Each time update also hides the loading indicator, so an indicator shown during buffering
     * clears once time moves again.
     */
    override fun onVideoTimeChange(currentState: Int, usedTime: Long, totalTime: Long) {
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).getMVideoRecordView().setMCurrentTime(usedTime)
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).getMVideoRecordView().setMIsLoadingShow(false)
    }

    /**
     * Start sets the duration from totalTime, so later mCurrentTime values are measured against
     * it.
     */
    override fun onVideoStart(currentState: Int, targetFilePath: String, totalTime: Long) {
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).getMVideoRecordView().setMCurrentState("STATE_START")
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).getMVideoRecordView().setMDuration(totalTime)
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).getMVideoRecordView().setMIsLoadingShow(false)
    }

    override fun onVideoPause(currentState: Int, usedTime: Long, totalTime: Long) {
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).getMVideoRecordView().setMCurrentState("STATE_PAUSE")
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).getMVideoRecordView().setMIsLoadingShow(false)
    }

    override fun onVideoFinish(currentState: Int, totalTime: Long) {
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).getMVideoRecordView().setMCurrentState("STATE_FINISH")
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).getMVideoRecordView().setMIsLoadingShow(false)
    }

    /**
     * Buffering is the only callback that shows the loading indicator. Every other callback here
     * hides it.
     */
    override fun onVideoBuffering(usedTime: Long, totalTime: Long) {
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).getMVideoRecordView().setMIsLoadingShow(true)
    }
}
