/*
 * Asks the delegate's voice recorder presenter for the play duration of a record's three comment
 * audio files. It then posts a PreCorrectUiRunnable carrying those durations to the UI thread,
 * passing itself so the UI step can reach the delegate and record.
 */
package com.cylavia.testlib.ui.interview_start_test

import com.cylavia.utils.ThreadUtils
import com.cylavia.testlib.bean.InterviewCorrectRecordBean

class PreCorrectRunnable(
        delegate: InterviewCorrectFinishOrReportDetailDelegate,
        interviewCorrectRecord: InterviewCorrectRecordBean
) : Runnable {

    val delegate = delegate
    val interviewCorrectRecord = interviewCorrectRecord

    override fun run() {
        // A null recorder presenter gives 0 for each duration, and the UI update is still posted.
        val allTime = delegate.mVoiceRecorderPresenter?.getPlayDuration(interviewCorrectRecord.commentAllPath) ?: 0L
        val expressTime = delegate.mVoiceRecorderPresenter?.getPlayDuration(interviewCorrectRecord.commentExpressPath) ?: 0L
        val contentTime = delegate.mVoiceRecorderPresenter?.getPlayDuration(interviewCorrectRecord.commentContentPath) ?: 0L

        ThreadUtils.runOnUIThread(
                PreCorrectUiRunnable(
                        this,
                        allTime,
                        expressTime,
                        contentTime
                )
        )
    }
}
