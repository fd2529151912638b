/*
 * Saves a teacher's annotation for one question through InterviewCorrectRecordUtils, then reports
 * back to the delegate.
 */
package com.pritanex.ui.interview_start_test

class InterviewCorrectDetailPresenter(private val delegate: InterviewCorrectDetailDelegate) {
    /**
     * 保存老师批注内容
     */
    fun saveTeacherComment(
        correctId:Int,
        questionIndex: Int,
        labels: Array<String>,
        commentAllPath: String,
        commentExpressPath: String,
        commentContentPath: String,
        commentStr: String = ""
    ) {
        InterviewCorrectRecordUtils.putCorrectDetail(
            correctId,
            questionIndex,
            labels.joinToString(","),
            commentAllPath,
            commentExpressPath,
            commentContentPath,
            commentStr
        )
        // putCorrectDetail catches its own errors, so this runs whether or not the record was
        // stored.
        delegate.onSaveTeacherCommentSuccess()
    }



}
