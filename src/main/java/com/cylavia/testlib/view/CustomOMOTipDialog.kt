/*
 * A bottom-anchored dialog that shows a tip image and one clickable tip text. It overrides three
 * hooks of CustomBaseDialog. setDialogView inflates the layout and sizes the image, initWindow
 * sets full width and the height from SpUtils.getScreenHeight, and setDialogCancelable returns
 * false. A tap on the tip text is passed to the listener given through setOnButtonClickListener.
 */
package com.cylavia.testlib.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.cylavia.testlib.R
import com.cylavia.testlib.ui.dialog.CustomBaseDialog
import com.cylavia.testlib.utils.SpUtils

/**
 * 自定义Dialog
 */
class CustomOMOTipDialog constructor(context: Context) : CustomBaseDialog(context) {
    /**
     * Assigned only in setDialogView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mView: View
    private var mOnButtonClickListener: OnButtonClickListener? = null

    override fun setDialogView(): View {
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_omo_tip, null)

        val ivOmoViewTip: ImageView = mView.findViewById(R.id.iv_omo_view_tip)
        val omoViewTipParams: ViewGroup.LayoutParams = ivOmoViewTip.layoutParams
        // The two dimension values are added as floats and truncated only once, after the sum.
        omoViewTipParams.height =
            (context.resources.getDimension(R.dimen.x700) + context.resources.getDimension(R.dimen.x280)).toInt()
        ivOmoViewTip.layoutParams = omoViewTipParams

        mView.findViewById<TextView>(R.id.tv_tip).setOnClickListener {
            // The listener is read when the click happens, so one set after the view is built
            // still works. With no listener, the tap does nothing.
            mOnButtonClickListener?.onTipClick()
        }

        return mView
    }

    override fun initWindow(windowManager: WindowManager, dialogWindow: Window) {
        dialogWindow.setGravity(Gravity.BOTTOM)
        val lp: WindowManager.LayoutParams = dialogWindow.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = SpUtils.getScreenHeight()
        dialogWindow.attributes = lp
    }

    /**
     * The base class receives false for its cancelable setting.
     */
    override fun setDialogCancelable(): Boolean {
        return false
    }

    interface OnButtonClickListener {
        fun onTipClick()
    }

    fun setOnButtonClickListener(l: OnButtonClickListener) {
        mOnButtonClickListener = l
    }
}
