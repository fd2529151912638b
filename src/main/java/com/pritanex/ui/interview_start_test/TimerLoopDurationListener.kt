/*
 * Sets the report fragment's AI audio view duration to the value the presenter reports and clears
 * its playing flag, looking the view up by id on each callback; path and tag go unused.
 */
package com.pritanex.ui.interview_start_test

import com.pritanex.view.InterviewPlanAudioAiView
import com.cylavia.academy.R

class TimerLoopDurationListener(
    private val fragment: InterviewTestQuestionCorrectAndViewReportPlanAiFragment
) : VoiceRecorderPresenter.OnGetDuration {
    override fun onDuration(duration: Long, path: String, tag: String) {
        fragment.mContentView.findViewById<InterviewPlanAudioAiView>(R.id.interview_plan_audio_ai_view).mDuration =
            duration
        fragment.mContentView.findViewById<InterviewPlanAudioAiView>(R.id.interview_plan_audio_ai_view).mIsPlaying =
            false
    }
}
