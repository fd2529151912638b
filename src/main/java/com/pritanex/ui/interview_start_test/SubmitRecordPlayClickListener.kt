package com.pritanex.ui.interview_start_test

import com.pritanex.view.InterviewPlanAudioAiView

/**
 * Maps a tap on the audio view onto the presenter's play state: STATE_PLAYING pauses, STATE_IDLE
 * starts the AI teacher audio, STATE_PAUSE resumes.
 */
class SubmitRecordPlayClickListener(
    private val fragment: InterviewTestQuestionCorrectAndViewReportPlanAiFragment
) : InterviewPlanAudioAiView.OnPlayClickListener {
    /**
     * The true return value is the same on every path, including when there is no presenter, so
     * callers cannot tell whether anything played.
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
                // STATE_IDLE with an empty aiTeacherUrl does nothing, so there is no attempt to play
                // without a source.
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
            // Pausing while the user drags keeps playback from moving ahead of the seek position.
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
