/*
 * Presenter for the interview-correction finish and report screen. It posts the
 * teacher-correction-record id to learn whether the student has already rated the correction. It
 * also posts a new rating with its score and opinion. Each outcome goes to the delegate as a
 * success or fail callback. Both requests are tagged with the delegate, so OkGo can cancel them
 * together by that tag. The presenter keeps no state besides the delegate, and every call starts a
 * separate request.
 */
package com.cylavia.testlib.ui.interview_start_test

import android.app.Dialog

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.testlib.bean.InterviewCorrectCommentCheckBean
import com.cylavia.testlib.bean.InterviewCorrectCommentSuccessBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks

class InterviewCorrectFinishOrReportDetailPresenter(delegate: InterviewCorrectFinishOrReportDetailDelegate) {

    /**
     * Receives every success and failure callback and also serves as the request tag.
     */
    val delegate = delegate

    /**
     * Reports whether the student already rated this teacher correction, with its score and
     * opinion if so.
     */
    fun checkHasComment(teacherCorrectId: Int) {
        OkGo.post<Model<InterviewCorrectCommentCheckBean>>(TestAddress.CHECK_HAS_COMMENT)
                .tag(delegate)
                .params("teacherCorrectionRecordId", teacherCorrectId)
                .execute(object : LoaderNetCallBacks<Model<InterviewCorrectCommentCheckBean>>(delegate, true) {

                    override fun onResult(result: Model<InterviewCorrectCommentCheckBean>) {
                        if (result.entity != null) {
                            // ifEvaluate 0 means no rating yet, reported as false, score 0 and
                            // empty opinion.
                            if (result.entity!!.ifEvaluate == 0) {
                                delegate.onCheckHasCommentSuccess(false, 0, "")
                            } else {
                                // Any non-zero ifEvaluate takes the first list entry; an empty
                                // list would throw here.
                                val bean = result.entity!!.studentEvaluateCorrectionList[0]
                                // Score and opinion come from the first evaluation only. For
                                // example, a first entry with score 4 reports true, 4 and that
                                // entry's opinion.
                                delegate.onCheckHasCommentSuccess(true, bean.score, bean.opinion)
                            }
                        } else {
                            // A null entity is reported the same way as a network failure.
                            delegate.onCheckHasCommentFail("网络错误")
                        }
                    }

                    // Failures of the request itself land here with the fixed 网络错误 message.
                    override fun onError(response: Response<Model<InterviewCorrectCommentCheckBean>>) {
                        delegate.onCheckHasCommentFail("网络错误")
                    }
                })
    }

    /**
     * The dialog is dismissed only after the server accepts the rating, so it stays open on
     * failure for a retry.
     */
    fun saveCommentContent(commentDialog: Dialog, paperId: Int, teacherCorrectId: Int, score: Int, comment: String) {
        OkGo.post<Model<InterviewCorrectCommentSuccessBean>>(TestAddress.ADD_CORRECT_COMMENT)
                .tag(delegate)
                .params("paperId", paperId)
                .params("teacherCorrectionRecordId", teacherCorrectId)
                .params("score", score)
                .params("opinion", comment)
                .execute(object : LoaderNetCallBacks<Model<InterviewCorrectCommentSuccessBean>>(delegate, true) {

                    // The body is not inspected, so any response that reaches onResult counts as a
                    // saved rating.
                    override fun onResult(result: Model<InterviewCorrectCommentSuccessBean>) {
                        // The dialog is dismissed before the callback, so the delegate already
                        // sees it closed.
                        commentDialog.dismiss()
                        delegate.onSaveCommentSuccess()
                    }

                    override fun onError(response: Response<Model<InterviewCorrectCommentSuccessBean>>) {
                        // Only the fixed message is passed on.
                        delegate.onSaveCommentFail("网络错误")
                    }
                })
    }
}
