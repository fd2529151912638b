/*
 * Handles the student's evaluation of a teacher correction. checkHasComment asks whether an
 * evaluation exists and returns its score and opinion; saveCommentContent posts a new one. Both
 * requests are tagged with the delegate and report only through its success or fail methods, with
 * a fixed network-error text on failure.
 */
package com.pritanex.ui.interview_start_test

import android.app.Dialog

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.InterviewCorrectCommentCheckBean
import com.pritanex.bean.InterviewCorrectCommentSuccessBean
import com.pritanex.bean.Model
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks

class InterviewCorrectFinishOrReportDetailPresenter(private val delegate: InterviewCorrectFinishOrReportDetailDelegate) {
    /**
     * 判断是否已经完成评论
     */
    fun checkHasComment(teacherCorrectId: Int) {
        // Tagged with the delegate so requests can be cancelled as a group by that tag.
        OkGo.post<Model<InterviewCorrectCommentCheckBean>>(TestAddress.CHECK_HAS_COMMENT)
            .tag(delegate)
            .params("teacherCorrectionRecordId", teacherCorrectId)
            .execute(object :
                LoaderNetCallBacks<Model<InterviewCorrectCommentCheckBean>>(delegate, true) {
                override fun onResult(result: Model<InterviewCorrectCommentCheckBean>) {
                    val bean = result.entity
                    if (bean != null) {
                        // Any ifEvaluate other than 0 is treated as evaluated.
                        if (bean.ifEvaluate == 0) {// 未评论
                            // With ifEvaluate 0, the score 0 and the empty opinion are
                            // placeholders, since nothing is saved.
                            delegate.onCheckHasCommentSuccess(false,0, "")
                        } else {// 已经评论
                            // Assumes the evaluated case carries at least one entry; an empty list
                            // throws here.
                            val evaluateBean = bean.studentEvaluateCorrectionList[0]
                            // Only the first list entry is used; any further entries are ignored.
                            delegate.onCheckHasCommentSuccess(true, evaluateBean.score,
                                evaluateBean.opinion)
                        }
                    } else {
                        // A null entity is reported with the same message as a transport error.
                        delegate.onCheckHasCommentFail("网络错误")
                    }
                }

                // The response is not inspected, so every failure shows the same text.
                override fun onError(response: Response<Model<InterviewCorrectCommentCheckBean>>?) {
                    delegate.onCheckHasCommentFail("网络错误")
                }
            })
    }

    /**
     * 保存评论
     */
    fun saveCommentContent(
        commentDialog: Dialog,
        paperId: Int,
        teacherCorrectId: Int,
        score: Int,
        comment: String
    ) {
        // Sends the paper id, the correction record id, the score and the comment text as the
        // parameters paperId, teacherCorrectionRecordId, score and opinion.
        OkGo.post<Model<InterviewCorrectCommentSuccessBean>>(TestAddress.ADD_CORRECT_COMMENT)
            .tag(delegate)
            .params("paperId", paperId)
            .params("teacherCorrectionRecordId", teacherCorrectId)
            .params("score", score)
            .params("opinion", comment)
            .execute(object :
                LoaderNetCallBacks<Model<InterviewCorrectCommentSuccessBean>>(delegate, true) {
                // The entity is not read; reaching onResult counts as saved.
                override fun onResult(result: Model<InterviewCorrectCommentSuccessBean>) {
                    // The dialog is dismissed only on success, so it stays open for a retry after
                    // a failure.
                    commentDialog.dismiss()
                    delegate.onSaveCommentSuccess()
                }

                override fun onError(response: Response<Model<InterviewCorrectCommentSuccessBean>>?) {
                   delegate.onSaveCommentFail("网络错误")
                }
            })
    }
}
