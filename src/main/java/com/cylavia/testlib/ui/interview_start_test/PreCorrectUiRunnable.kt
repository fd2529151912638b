/*
 * On the UI thread, refreshes the delegate's three recorder displays with each comment path and
 * duration. It tags each matching container layout with its path, then stops all loading dialogs.
 * It reaches the delegate and record through the PreCorrectRunnable that created it.
 */
package com.cylavia.testlib.ui.interview_start_test

import android.widget.LinearLayout

import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.testlib.R

class PreCorrectUiRunnable(
        outer: PreCorrectRunnable,
        allTime: Long,
        expressTime: Long,
        contentTime: Long
) : Runnable {
    val outer = outer
    val allTime = allTime
    val expressTime = expressTime
    val contentTime = contentTime

    override fun run() {
        outer.delegate.refreshRecorderState(outer.interviewCorrectRecord.commentAllPath, allTime, "TeacherCommentTotal")
        var ll = outer.delegate.getContentView().findViewById<LinearLayout>(R.id.ll_all_container)
        // Each container's tag is set to the audio path shown in it, linking the view to that
        // file.
        ll.tag = outer.interviewCorrectRecord.commentAllPath

        outer.delegate.refreshRecorderState(outer.interviewCorrectRecord.commentExpressPath, expressTime, "TeacherCommentExpress")
        ll = outer.delegate.getContentView().findViewById<LinearLayout>(R.id.ll_express_container)
        ll.tag = outer.interviewCorrectRecord.commentExpressPath

        outer.delegate.refreshRecorderState(outer.interviewCorrectRecord.commentContentPath, contentTime, "TeacherCommentContent")
        ll = outer.delegate.getContentView().findViewById<LinearLayout>(R.id.ll_comment_voice_container)
        ll.tag = outer.interviewCorrectRecord.commentContentPath

        // Runs last, so loading dialogs close only after all three displays are updated.
        LoaderDialog.stopAllLoading()
    }
}
