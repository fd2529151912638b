/*
 * Applies the text confirmed in the add-remark dialog to the order confirmation activity. A
 * non-empty remark is stored in mRemark and shown in tv_remark in the normal text colour, and the
 * dialog closes. An empty remark clears mRemark and restores the grey hint.
 */
package com.cylavia.module.offlineclass.activity

import android.text.TextUtils
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.dialog.OfflineCourseAddRemarkDialog

class RemarkConfirmListener(
    private val activity: WriteClassConfirmOrderActivity,
    private val dialog: OfflineCourseAddRemarkDialog
) : OfflineCourseAddRemarkDialog.OnSetOnClickListener {

    override fun onSetOnClick(remark: String) {
        if (!TextUtils.isEmpty(remark)) {
            activity.mRemark = remark
            activity.findViewById<TextView>(R.id.tv_remark).text = activity.mRemark
            activity.findViewById<TextView>(R.id.tv_remark)
                .setTextColor(activity.resources.getColor(R.color.TextColorNew))
            dialog.dismiss()
        } else {
            activity.mRemark = ""
            activity.findViewById<TextView>(R.id.tv_remark).hint = "选填 ,补充留言"
            activity.findViewById<TextView>(R.id.tv_remark)
                .setTextColor(activity.resources.getColor(R.color.plan_grey))
        }
    }
}
