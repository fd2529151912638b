/*
 * Forwards play, seek and speed events from the AI audio view to the correct-and-report fragment's
 * AI voice recorder presenter, fetched from the fragment on each call so a null presenter makes
 * every handler a no-op.
 */
package com.pritanex.ui.interview_start_test

import com.pritanex.view.InterviewPlanAudioAiView

/**
 * Presenter state STATE_PLAYING pauses, STATE_IDLE starts aiTeacherUrl if it is present,
 * STATE_PAUSE resumes; any other state is ignored.
 */
class TimerLoopPlayClickListener(
    private val fragment: InterviewTestQuestionCorrectAndViewReportPlanAiFragment
) : InterviewPlanAudioAiView.OnPlayClickListener {
    /**
     * isNowPause is not consulted and the result is true on every path; only the presenter's state
     * chooses between pause, start and resume.
     */
    override fun onPlayClick(isNowPause: Boolean): Boolean {
        if (fragment.mAiVoiceRecorderPresenter == null) {
            return true
        }
        if (fragment.mAiVoiceRecorderPresenter?.currentState() == VoiceRecorderPresenter.STATE_PLAYING) {
            fragment.mAiVoiceRecorderPresenter?.pausePlay()
        } else if (fragment.mAiVoiceRecorderPresenter?.currentState() == VoiceRecorderPresenter.STATE_IDLE) {
            // 如果 fragment.aiTeacherUrl 不为空，则开始播放
            if (!fragment.aiTeacherUrl.isNullOrEmpty()) {
                fragment.mAiVoiceRecorderPresenter?.startPlay(fragment.aiTeacherUrl)
            }
        } else if (fragment.mAiVoiceRecorderPresenter?.currentState() == VoiceRecorderPresenter.STATE_PAUSE) {
            fragment.mAiVoiceRecorderPresenter?.resumePlay()
        }
        return true
    }

    override fun onSeekStart() {
        fragment.let {
            if (it.mAiVoiceRecorderPresenter == null) {
                return
            }
            // Playback is paused while the user drags, and onSeekFinish then hands the final
            // position to seekToPlay in a single call.
            it.mAiVoiceRecorderPresenter?.pause()
        }
    }

    override fun onSeekFinish(newCurrentTime: Long) {
        if (fragment.mAiVoiceRecorderPresenter == null) {
            return
        }
        fragment.mAiVoiceRecorderPresenter?.seekToPlay(newCurrentTime)
    }

    override fun onSetSpeed(speed: String) {
    }
}
