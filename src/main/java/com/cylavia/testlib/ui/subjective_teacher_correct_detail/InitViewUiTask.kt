/*
 * Applies a measured voice duration to the delegate's comment view on the UI thread, then ends the
 * loading dialog.
 */
package com.cylavia.testlib.ui.subjective_teacher_correct_detail

import com.cylavia.core.ui.loader.LoaderDialog

internal class InitViewUiTask(private val task: InitViewPlaybackTask, private val allTime: Long) : Runnable {
    override fun run() {
        task.delegate.refreshNetRecorderState(task.commentPath, allTime)
        LoaderDialog.stopAllLoading()
    }
}
