/*
 * Links one video recording to one answer row. When recording starts, the target file path is
 * stored as the video answer for moduleId and questionIndex. When it finishes, the row's answer
 * view switches to the recorded state and the choose-again text appears. The player is then given
 * the stored path with its cover shown.
 */
package com.pritanex.view.test_bottom_drawer_view

import android.view.View
import android.widget.TextView

import com.pritanex.ui.interview_start_test.InterviewTestVideoRecorderDelegate
import com.pritanex.ui.interview_start_test.TestMediaAnswerListUtils
import com.pritanex.view.InterviewTestAnswerView
import com.cylavia.academy.R

class AnswerVideoStateListener(
        private val moduleId: Int,
        private val questionIndex: Int,
        private val itemView: View
) :InterviewTestVideoRecorderDelegate.VideoStateListener {
    override fun videoStart(currentState: Int, targetFilePath: String) {
        TestMediaAnswerListUtils.putMediaAnswer(moduleId, questionIndex, targetFilePath, "ANSWER_TYPE_VIDEO")
    }

    /**
     * Progress ticks are ignored, so nothing on the row changes during recording.
     */
    override fun videoTimeChange(currentState: Int, usedTime: Long) {

    }

    override fun videoFinish(currentState: Int, totalTime: Long) {
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setCurrentState("STATE_VIDEO_RECORD")
        itemView.findViewById<TextView>(R.id.tv_choose_again).visibility = View.VISIBLE
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mIsCoverShow = true
        // Reads back the path stored by videoStart for the same module and question.
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mSourcePath = TestMediaAnswerListUtils.getAnswerPath(moduleId, questionIndex)
    }

}
