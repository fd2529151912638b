/*
 * Handles the report's share button by logging an analytics event. When the delegate's context is
 * an Activity, it then opens the share dialog, wired to a ShareDialogClickListener built from this
 * listener and that Activity.
 */
package com.cylavia.testlib.ui.test_report

import android.app.Activity
import android.view.View

import com.umeng.analytics.MobclickAgent
import com.cylavia.testlib.ui.dialog.CustomTestShareDialog

internal class ShareButtonClickListener constructor(val delegate: TestReportDelegate) : View.OnClickListener {


    override fun onClick(view: View) { //友盟统计点击分享按钮
        MobclickAgent.onEvent(delegate.context, "4E")
        val mActivity: Activity? = delegate.context as Activity?
        if (mActivity != null) {
            val mShareDialog = CustomTestShareDialog(mActivity)
            mShareDialog.setOnShareClickListener(ShareDialogClickListener(this, mActivity))
            mShareDialog.show()
        }
    }
}
