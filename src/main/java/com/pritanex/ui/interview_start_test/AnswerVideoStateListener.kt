/*
 * Bridges video-recorder callbacks into the given fragment. videoStart stores the output path on
 * the fragment, and videoFinish reads it back, so start must come before finish. On finish, the
 * answer view is put in video-record state with its cover shown, and the confirm and retry buttons
 * are set according to the fragment's retry mode.
 */
package com.pritanex.ui.interview_start_test

import android.view.View
import android.widget.TextView
import com.pritanex.view.InterviewTestAnswerView
import com.cylavia.academy.R

class AnswerVideoStateListener(private val fragment: InterviewTestQuestionCorrectAndViewReportFragment)
    : InterviewTestVideoRecorderDelegate.VideoStateListener{

    override fun videoStart(currentState: Int, targetFilePath: String) {
        fragment.targetPath = targetFilePath
    }

    override fun videoFinish(currentState: Int, totalTime: Long) {
        fragment.mContentView.apply {
            findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setCurrentState("STATE_VIDEO_RECORD")
            findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mIsCoverShow = true
            // This uses the path stored by videoStart. If finish arrives without a start, whatever
            // targetPath the fragment already held is used.
            findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mSourcePath = fragment.targetPath

            // In retry mode, tv_sure is shown and tv_retry hidden. Otherwise only tv_sure is
            // hidden, and tv_retry keeps its current visibility.
            if (fragment.isRetry()) {
                findViewById<TextView>(R.id.tv_sure).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_retry).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_sure).visibility = View.GONE
            }

        }
    }

    /**
     * Progress ticks are ignored, so no elapsed time is shown while recording.
     */
    override fun videoTimeChange(currentState: Int, usedTime: Long) {
    }
}
