/*
 * Receives recorder callbacks for a video answer and applies them to the question row held by a
 * ChooseAnswerTypeListener. At the start of recording, the target file path is saved as that
 * question's answer. At the end, the saved path is read back and used to show the finished
 * recording in the row.
 */
package com.cylavia.testlib.view.test_bottom_drawer_view

import android.view.View
import android.widget.TextView
import com.cylavia.testlib.R
import com.cylavia.testlib.ui.interview_start_test.InterviewTestVideoRecorderDelegate
import com.cylavia.testlib.ui.interview_start_test.TestMediaAnswerListUtils
import com.cylavia.testlib.view.InterviewTestAnswerView

class ChooseAnswerVideoStateListener(private val listener: ChooseAnswerTypeListener) : InterviewTestVideoRecorderDelegate.VideoStateListener{
    override fun videoStart(currentState: Int, targetFilePath: String) {
        // The path is stored under the module id and question index at the start, before the file
        // is finished, so videoFinish can later look it up with the same keys.
        TestMediaAnswerListUtils.putMediaAnswer(listener.moduleId,listener.questionIndex,targetFilePath,
                "ANSWER_TYPE_VIDEO")
    }

    override fun videoFinish(currentState: Int, totalTime: Long) {
        // Moves the answer view to its recorded-video state and shows the choose-again link.
        listener.itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setCurrentState("STATE_VIDEO_RECORD")
        listener.itemView.findViewById<TextView>(R.id.tv_choose_again).visibility = View.VISIBLE
        // Turns on the cover and points the video view at the path saved in videoStart.
        listener.itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mIsCoverShow = true
        listener.itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).mVideoRecordView.mSourcePath =
                TestMediaAnswerListUtils.getAnswerPath(listener.moduleId,listener.questionIndex)
    }

    override fun videoTimeChange(currentState: Int, usedTime: Long) {
    }
}
