/*
 * Applies the text from the remark dialog to the confirm-order activity. A non-empty remark is
 * saved to mRemark, shown in the normal text colour, and closes the dialog.
 */
package com.cylavia.module.offlineclass.activity

import android.text.TextUtils
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.dialog.OfflineCourseAddRemarkDialog

/**
 * 添加留言回调
 */
internal class RemarkDialogListener(
        private val activity: InterviewClassConfirmOrderActivity,
        private val dialog: OfflineCourseAddRemarkDialog
) : OfflineCourseAddRemarkDialog.OnSetOnClickListener {

    override fun onSetOnClick(remark: String) {
        if (!TextUtils.isEmpty(remark)) {
            activity.mRemark = remark
            activity.findViewById<TextView>(R.id.tv_remark).text = activity.mRemark
            activity.findViewById<TextView>(R.id.tv_remark).setTextColor(activity.resources.getColor(R.color.TextColorNew))
            dialog.dismiss()
        } else {
            // Empty input clears mRemark and sets the placeholder hint in grey, but the dialog
            // stays open.
            activity.mRemark = ""
            activity.findViewById<TextView>(R.id.tv_remark).hint = "选填 ,补充留言"
            activity.findViewById<TextView>(R.id.tv_remark).setTextColor(activity.resources.getColor(R.color.plan_grey))
        }
    }
}
