/*
 * Shows a centered dialog at 90% of the screen width with a confirm button and a close icon. The
 * confirm button shows a toast, notifies the optional listener and then dismisses, in that order.
 */
package com.elvilio

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import com.coorchice.library.SuperTextView
import com.cylavia.academy.R
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.view.CustomBaseDialog

class ReportDialog(context: Context) : CustomBaseDialog(context) {


    override fun setDialogView(): View {
        var view = LayoutInflater.from(context).inflate(R.layout.dialog_jubao, null)
        var stv_go = view.findViewById<SuperTextView>(R.id.stv_go)
        view.findViewById<ImageView>(R.id.img_close_plan).setOnClickListener { dismiss() }

        // The dialog dismisses even when no listener is registered, so the toast and dismissal
        // happen either way.
        stv_go.setOnClickListener(View.OnClickListener {
            ToastUtils.showToast("举报成功，请耐心等待回复哟！")
            if (mOnBtnClickListener != null) {
                mOnBtnClickListener!!.onSureClick()
            }
            dismiss()
        })
        return view

    }

    override fun setDialogCancelable(): Boolean {
        return true
    }

    interface OnBtnClickListener {
        fun onSureClick()
    }

    private var mOnBtnClickListener: OnBtnClickListener? = null

    fun setOnBtnClickListener(onBtnClickListener: OnBtnClickListener?) {
        mOnBtnClickListener = onBtnClickListener

    }

    /**
     * Centers the window and sets its height to WRAP_CONTENT, so the height follows the inflated
     * layout.
     */
    override fun initWindow(windowManager: WindowManager?, window: Window?) {
        window!!.setGravity(Gravity.CENTER)
        windowManager!!.defaultDisplay.height
        val windowParams = window.attributes
        // For example, on a screen 1080 px wide the width is (1080 * 0.9f).toInt() = 972 px.
        windowParams.width = (DimenUtils.getScreenWidth() * 0.9f).toInt()
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = windowParams
    }


}
