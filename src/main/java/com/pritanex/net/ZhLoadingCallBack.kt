/*
 * Shows a loading dialog like LoaderNetCallBacks, but takes a Context directly. When needLoading
 * is true, onStart creates the dialog, shows it only for a non-finishing Activity, and sizes it;
 * onFinish dismisses it only if it is showing.
 */
package com.pritanex.net

import android.app.Activity
import android.content.Context
import android.view.Gravity

import com.example.screenpixellibrary.ScreenPixelTool
import com.example.screenpixellibrary.ScreenSpUtils
import com.lzy.okgo.request.base.Request

import cpm.nzh.core.views.loading.ZHLoadingDialog

abstract class ZhLoadingCallBack<T>(private val mContext: Context?, var needLoading: Boolean = true) : NetCallBacks<T>() {
    var dialog: ZHLoadingDialog? = null
    override fun onStart(request: Request<T, out Request<Any, Request<*, *>>>?) {
        if (needLoading) {
            // mContext must be non-null when needLoading is true, because a null throws here and
            // this onStart has no catch.
            dialog = ZHLoadingDialog(mContext!!)
            // With a non-Activity context the dialog is never shown but is still sized. onFinish
            // then skips dismissal because isShowing is false.
            if (mContext is Activity) {
                if (!mContext.isFinishing) {
                    dialog?.show()
                }
            }
            val window = dialog?.window
            val lp = window?.attributes
            val width = ScreenSpUtils.getScreenPortraitWidthAuto()
            val w = if (ScreenPixelTool.isPad(dialog!!.context)) (width * 0.15).toInt() else (width * 0.3).toInt()
            lp?.width = w
            lp?.height = (w / 1.1).toInt()
            lp?.gravity = Gravity.CENTER
            window?.attributes = lp
        }
        super.onStart(request)
    }

    override fun onFinish() {
        super.onFinish()
        if (needLoading && dialog != null&& dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

}
