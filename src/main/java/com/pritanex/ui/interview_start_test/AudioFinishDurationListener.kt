/*
 * Copies the recorded audio's duration into the fragment's au_palytime and ignores the path and
 * tag.
 */
package com.pritanex.ui.interview_start_test

class AudioFinishDurationListener(private val fragment: InterviewTestQuestionCorrectAndViewReportFragment)
    : VoiceRecorderPresenter.OnGetDuration {

    override fun onDuration(duration: Long, path: String, tag: String) {
        fragment.au_palytime = duration
    }
}
