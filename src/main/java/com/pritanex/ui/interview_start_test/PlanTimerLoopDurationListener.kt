/*
 * Receives a duration from the voice recorder presenter and writes it to the fragment's AI audio
 * view, also marking that view as not playing; the path and tag arguments go unused.
 */
package com.pritanex.ui.interview_start_test

import com.pritanex.view.InterviewPlanAudioAiView
import com.cylavia.academy.R

class PlanTimerLoopDurationListener(
    private val fragment: InterviewTestQuestionPlanAiFragment
) : VoiceRecorderPresenter.OnGetDuration {
    override fun onDuration(duration: Long, path: String, tag: String) {
        fragment.mContentView.findViewById<InterviewPlanAudioAiView>(R.id.interview_plan_audio_ai_view).mDuration =
            duration
        fragment.mContentView.findViewById<InterviewPlanAudioAiView>(R.id.interview_plan_audio_ai_view).mIsPlaying =
            false
    }
}
