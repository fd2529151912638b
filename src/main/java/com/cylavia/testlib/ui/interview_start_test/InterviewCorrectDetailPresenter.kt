/*
 * Saves a teacher's comment for one question only if all three recorded comment files exist on
 * disk and at least one label is non-blank. It stores the entry through
 * InterviewCorrectRecordUtils, then tells the delegate whether saving succeeded or failed.
 */
package com.cylavia.testlib.ui.interview_start_test

import java.io.File

class InterviewCorrectDetailPresenter(delegate: InterviewCorrectDetailDelegate) {

    private val delegate = delegate

    fun saveTeacherComment(
            correctId: Int,
            questionIndex: Int,
            labels: Array<String>,
            commentAllPath: String,
            commentExpressPath: String,
            commentContentPath: String,
            commentStr: String = ""
    ) {
        if (commentAllPath.isNotEmpty() && File(commentAllPath).exists()
                && commentExpressPath.isNotEmpty() && File(commentExpressPath).exists()
                && commentContentPath.isNotEmpty() && File(commentContentPath).exists()) {

            // 标签必须有一个
            val allLabel = labels.joinToString(",")
            // Labels are joined with commas, so ["", " "] becomes ", " and then blank once the
            // commas are removed, which counts as no label.
            if (allLabel.replace(",", "").isBlank()) {
                delegate.onSaveTeacherCommentFail()
                return
            }

            InterviewCorrectRecordUtils.putCorrectDetail(correctId, questionIndex, allLabel, commentAllPath, commentExpressPath, commentContentPath, commentStr)
            delegate.onSaveTeacherCommentSuccess()
        } else {
            delegate.onSaveTeacherCommentFail()
        }
    }
}
