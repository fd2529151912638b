/*
 * Go requests the report for one answer record by broadcasting a "specialTest" intent from the
 * delegate's context, and both buttons then dismiss the dialog.
 */
package com.pritanex.ui.mock_detail

import android.content.Intent
import com.pritanex.bean.PaperAnswerRecordBean
import com.cylavia.core.utils.NewAPiUtils
import cpm.nzh.core.views.dialog.BaseTipDialog

class OnGetTestRecordSuccessListener(
    private val record: PaperAnswerRecordBean, private val mockDetailDelegate: MockDetailDelegate
,private val dialog:BaseTipDialog) : BaseTipDialog.OnBtnClickListener {
    override fun go() {
        //查看报告
        val intent = Intent()
        // Receivers match on this action string, so it must stay the same on both ends.
        intent.action = "specialTest"
        intent.putExtra("KEY_IS_WU_XIA", false)
        intent.putExtra("KEY_RECORD_ID", record.id)
        intent.putExtra("KEY_CATEGORY", record.fkExamV2PaperCategroy)
        intent.putExtra("KEY_IS_VIEW_REPORT", true)
        NewAPiUtils.sendBroadcastHandler(mockDetailDelegate.requireContext(),intent)
        dialog.dismiss()
    }

    override fun cancel() {
        dialog.dismiss()
    }
}
