/*
 * Handles the two buttons of the tip shown for a finished test paper, and both buttons first
 * dismiss the dialog. The go button opens CourseHomeworkContainerActivity to show the given
 * record's analysis, while cancel also finishes the course details screen behind the dialog.
 */
package com.cylavia.module.course.activity

import android.content.Intent
import com.pritanex.bean.PaperAnswerRecordBean
import cpm.nzh.core.views.dialog.BaseTipDialog

class TestPaperDoneTipListener(private val dialog: BaseTipDialog,
                               private val activity: CourseDetailsActivity,
                               private val record: PaperAnswerRecordBean
) : BaseTipDialog.OnBtnClickListener {

    override fun go() {
        dialog.dismiss()
        val intent = Intent(activity, CourseHomeworkContainerActivity::class.java)
        // TYPE_LOOK_PARSER together with the record id and category tells the container screen
        // which record to show.
        intent.putExtra("KEY_TYPE", CourseHomeworkContainerActivity.TYPE_LOOK_PARSER)
        intent.putExtra("KEY_RECORD_ID", record.id)
        intent.putExtra("KEY_CATEGORY", record.fkExamV2PaperCategroy)
        activity.startActivity(intent)
    }

    override fun cancel() {
        dialog.dismiss()
        // Finishing the host here means cancel leaves the course details page as well as the
        // dialog.
        activity.finish()
    }

}
