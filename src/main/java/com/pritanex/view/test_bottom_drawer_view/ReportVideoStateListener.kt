/*
 * Writes VideoPlayerPresenter events for a report row straight into the fields of the row's
 * mVideoRecordView, found through R.id.itv_answer_container on each callback. Start, pause and
 * finish set mCurrentState to STATE_START, STATE_PAUSE or STATE_FINISH. Start also records
 * totalTime as mDuration.
 */
package com.pritanex.view.test_bottom_drawer_view

import android.view.View
import com.pritanex.ui.interview_start_test.VideoPlayerPresenter
import com.pritanex.view.InterviewTestAnswerView
import com.cylavia.academy.R

class ReportVideoStateListener(private val itemView: View) : VideoPlayerPresenter.OnVideoStateChangeListener {

    /**
     * Each time tick moves mCurrentTime to usedTime and hides any loading indicator that a
     * buffering event showed.
     */
    override fun onVideoTimeChange(state: Int, usedTime: Long, totalTime: Long) {
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mCurrentTime = usedTime
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mIsLoadingShow = false
    }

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
     * Buffering is the only event that sets mIsLoadingShow to true, and every other callback here
     * clears it. The indicator therefore stays until the next time, start, pause or finish event.
     */
    override fun onVideoBuffering(usedTime: Long, totalTime: Long) {
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mIsLoadingShow = true
    }
}
