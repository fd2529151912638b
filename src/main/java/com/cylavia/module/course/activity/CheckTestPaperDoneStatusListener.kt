/*
 * Handles the two buttons of a tip dialog shown over CourseDetailsTrySeeActivity for an answered
 * paper record. The go button opens CourseHomeworkContainerActivity in TYPE_LOOK_PARSER mode for
 * that record, and the cancel button closes the dialog.
 */
package com.cylavia.module.course.activity

import android.content.Intent

import com.pritanex.bean.PaperAnswerRecordBean

import cpm.nzh.core.views.dialog.BaseTipDialog

class CheckTestPaperDoneStatusListener(
    private val dialog: BaseTipDialog,
    private val activity: CourseDetailsTrySeeActivity,
    private val record: PaperAnswerRecordBean
) : BaseTipDialog.OnBtnClickListener {
    override fun go() {
        dialog.dismiss()
        val intent = Intent(activity, CourseHomeworkContainerActivity::class.java)
        intent.run {
            putExtra("KEY_TYPE", CourseHomeworkContainerActivity.TYPE_LOOK_PARSER)
            putExtra("KEY_RECORD_ID", record.id)
            putExtra("KEY_CATEGORY", record.fkExamV2PaperCategroy)
        }
        activity.startActivity(intent)
    }

    /**
     * Cancel also finishes the activity, so the user leaves the screen rather than only losing the
     * dialog.
     */
    override fun cancel() {
        dialog.dismiss()
        activity.finish()
    }
}
