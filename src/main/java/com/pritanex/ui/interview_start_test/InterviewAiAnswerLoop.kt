/*
 * Polls QUERY_INTERVIEW_STUDENT_SUBMIT_RECORD for one correction until the record with the given
 * id carries an AI interview URL, then calls onReady once with the URL and text. start resets the
 * round, query asks the server, and next schedules the following query on the main looper. stop
 * cancels both the pending query and any request in flight.
 */
package com.pritanex.ui.interview_start_test

import android.os.Handler
import android.os.Looper
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.StudentSubmitRecordBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.NetCallBacks

/**
 * Asks the server every few seconds for the AI teacher's answer to one submitted record until it is ready.
 */
class InterviewAiAnswerLoop(private val onReady: (url: String, text: String) -> Unit) {
    private val mHandler = Handler(Looper.getMainLooper())
    private var mTries = 0

    /**
     * Calling start again replaces any earlier round, because stop runs first and the try count
     * goes back to 0.
     */
    fun start(recordId: Int, correctionId: Int) {
        stop()
        mTries = 0
        query(recordId, correctionId)
    }

    private fun query(recordId: Int, correctionId: Int) {
        OkGo.post<Model<List<StudentSubmitRecordBean>>>(TestAddress.QUERY_INTERVIEW_STUDENT_SUBMIT_RECORD)
            .tag(this)
            .params("correctionId", correctionId)
            .execute(object : NetCallBacks<Model<List<StudentSubmitRecordBean>>>() {
                override fun onResult(result: Model<List<StudentSubmitRecordBean>>) {
                    // The list for correctionId is searched for recordId; a missing record counts
                    // as not ready.
                    val record = result.entity?.firstOrNull { it.id == recordId }
                    if (record != null && !record.aiInterviewUrl.isNullOrEmpty()) {
                        // A null text becomes an empty string.
                        onReady(record.aiInterviewUrl, record.aiInterviewText ?: "")
                    } else {
                        next(recordId, correctionId)
                    }
                }

                // An error uses up a try and is retried like a not-ready answer.
                override fun onError(response: Response<Model<List<StudentSubmitRecordBean>>>?) {
                    next(recordId, correctionId)
                }
            })
    }

    private fun next(recordId: Int, correctionId: Int) {
        // With MAX_TRIES 60, query 1 runs at once and each miss adds a try. A new query is
        // scheduled only while tries < 60, so there are at most 60 queries over about 59 × 5 s =
        // 295 s, and after that onReady is not called.
        mTries++
        if (mTries < MAX_TRIES) {
            mHandler.postDelayed({ query(recordId, correctionId) }, LOOP_DELAY_MS)
        }
    }

    fun stop() {
        // Passing null removes every callback this handler posted, and cancelTag drops the
        // requests tagged with this loop.
        mHandler.removeCallbacksAndMessages(null)
        OkGo.getInstance().cancelTag(this)
    }

    companion object {
        const val LOOP_DELAY_MS = 5000L
        const val MAX_TRIES = 60
    }
}
