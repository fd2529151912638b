/*
 * Wraps a network request in a loading dialog. onStart builds the dialog from whatever host the
 * delegate is, shows it and sizes it, and onFinish dismisses it after the base finish. The dialog
 * field is shared between the two calls, so onStart must run before onFinish for the dialog to be
 * dismissed. Any failure while building or showing the dialog is printed and swallowed, so the
 * request still starts.
 */
package com.pritanex.net

import android.app.Dialog
import android.content.Context
import android.view.Gravity

import androidx.fragment.app.Fragment

import com.example.screenpixellibrary.ScreenPixelTool
import com.example.screenpixellibrary.ScreenSpUtils
import com.lzy.okgo.request.base.Request
import com.cylavia.core.delegate.BaseDelegate

import cpm.nzh.core.views.loading.ZHLoadingDialog

abstract class LoaderNetCallBacks<T>(private val delegate: Any?, private val needLoader: Boolean) : NetCallBacks<T>() {
    var dialog: ZHLoadingDialog? = null
    override
    fun onStart(request: Request<T, out Request<Any, Request<*, *>>>?) {
        try {
            if (needLoader) {
                // The host may be a BaseDelegate, Context, Fragment or Dialog. Any other type
                // throws, the catch below absorbs it, and the dialog stays unset, so no loader
                // appears.
                dialog = when (delegate) {
                    is BaseDelegate -> {
                        ZHLoadingDialog(delegate.context!!)
                    }
                    is Context -> {
                        ZHLoadingDialog(delegate)
                    }
                    is Fragment -> {
                        ZHLoadingDialog(delegate.context!!)
                    }
                    is Dialog -> {
                        ZHLoadingDialog(delegate.context)
                    }
                    else -> {
                        throw RuntimeException("Dialog context error.")
                    }
                }
                dialog?.show()
                val window = dialog?.window
                val lp = window?.attributes
                val width = ScreenSpUtils.getScreenPortraitWidthAuto()
                // Width is 15% of the portrait screen width on a pad and 30% otherwise. For
                // example, a 1080 px phone gives 324 px, and the height is 324 / 1.1 truncated to
                // 294.
                val w = if (ScreenPixelTool.isPad(dialog!!.context)) (width * 0.15).toInt() else (width * 0.3).toInt()
                lp?.width = w
                lp?.height = (w / 1.1).toInt()
                lp?.gravity = Gravity.CENTER
                window?.attributes = lp
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onStart(request)
    }


    override fun onFinish() {
        super.onFinish()
        if (needLoader&&dialog != null && dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

}
