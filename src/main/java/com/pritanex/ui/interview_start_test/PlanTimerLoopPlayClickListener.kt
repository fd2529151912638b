/*
 * Bridges the AI audio view's play, seek and speed events to the plan AI fragment's AI voice
 * recorder presenter, which is read from the fragment on every call; when it is null each handler
 * returns without doing anything.
 */
package com.pritanex.ui.interview_start_test

import com.pritanex.view.InterviewPlanAudioAiView

/**
 * Toggles the AI audio by presenter state: STATE_PLAYING pause, STATE_IDLE start if aiTeacherUrl is
 * non-empty, STATE_PAUSE resume.
 */
class PlanTimerLoopPlayClickListener(
    private val fragment: InterviewTestQuestionPlanAiFragment
) : InterviewPlanAudioAiView.OnPlayClickListener {
    /**
     * Returns true in every path and ignores isNowPause; the action is picked from the presenter's
     * current state instead.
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
            // Pausing when a drag begins and seeking with seekToPlay when it ends means the
            // position is only applied once, at the final drag point.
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
