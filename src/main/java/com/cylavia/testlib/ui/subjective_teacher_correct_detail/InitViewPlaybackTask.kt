/*
 * Reads the playback duration of a comment voice path through the delegate's presenter, then hands
 * that duration to the UI thread.
 */
package com.cylavia.testlib.ui.subjective_teacher_correct_detail

import com.cylavia.utils.ThreadUtils

internal class InitViewPlaybackTask(val delegate: SubjectiveTeacherCorrectDetailDelegate, val commentPath: String) : Runnable {
    override fun run() {
        val time = delegate.mVoiceRecorderPresenter?.getPlayDuration(commentPath)
        ThreadUtils.runOnUIThread(InitViewUiTask(this, time ?: 0L))
    }
}
