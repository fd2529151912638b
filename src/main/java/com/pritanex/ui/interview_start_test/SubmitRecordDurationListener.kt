/*
 * Copies the duration reported by the voice recorder presenter onto the report fragment's AI audio
 * view and resets its playing flag to false; the path and tag arguments are not used.
 */
package com.pritanex.ui.interview_start_test

import com.pritanex.view.InterviewPlanAudioAiView
import com.cylavia.academy.R

/**
 * desc   :提交面谈报告 音频播放时间监听
 */
class SubmitRecordDurationListener(
    private val fragment: InterviewTestQuestionCorrectAndViewReportPlanAiFragment
) : VoiceRecorderPresenter.OnGetDuration {
    override fun onDuration(duration: Long, path: String, tag: String) {
        fragment.mContentView.findViewById<InterviewPlanAudioAiView>(R.id.interview_plan_audio_ai_view).mDuration =
            duration
        fragment.mContentView.findViewById<InterviewPlanAudioAiView>(R.id.interview_plan_audio_ai_view).mIsPlaying =
            false
    }
}
