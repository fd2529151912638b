/*
 * Applies the duration VoiceRecorderPresenter reports to the report row's InterviewTestAnswerView
 * as its playing time, without checking path or tag.
 */
package com.pritanex.view.test_bottom_drawer_view

import android.view.View
import com.pritanex.view.InterviewTestAnswerView
import com.cylavia.academy.R
import com.pritanex.ui.interview_start_test.VoiceRecorderPresenter

class ReportDurationListener(private val itemView: View) : VoiceRecorderPresenter.OnGetDuration {

    override fun onDuration(duration: Long, path: String, targetTag: String) {
        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).setAudioPlayingTime(duration)
    }
}
