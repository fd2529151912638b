/*
 * Builds a centered, cancelable prompt dialog on top of CustomBaseDialog, supplying its inflated
 * layout through setDialogView and its size through initWindow. The close icon dismisses it, while
 * the go button only forwards to the sure() callback registered through setOnBtnClickListener, so
 * any dismissal after that is up to the caller.
 */
package com.cylavia.dialog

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
import com.cylavia.view.CustomBaseDialog

class EvaluateDialog1 : CustomBaseDialog {
    private var mOnBtnClickListener: OnBtnClickListener? = null

    constructor(context: Context) : super(context)

    override fun setDialogView(): View {
        val view =
            LayoutInflater.from(context).inflate(R.layout.dialog_pingjia1, null)
        view.findViewById<ImageView>(R.id.img_close).setOnClickListener { dismiss() }
        // Does nothing when no listener has been set, and the dialog stays open either way.
        view.findViewById<SuperTextView>(R.id.stv_go).setOnClickListener {
            mOnBtnClickListener?.let { onBtnClickListener ->
                onBtnClickListener.sure()
            }
        }
        return view
    }

    override fun setDialogCancelable(): Boolean {
        return true
    }

    override fun initWindow(
        windowManager: WindowManager?,
        window: Window?
    ) {
        //获取特定的属性，进行设置调整
        window!!.setGravity(Gravity.CENTER) //设置对话框展示位置
        val height = windowManager!!.defaultDisplay.height
        val params = window.attributes
        // Width is 90% of the screen width truncated to Int, so a 1080 px screen gives 972; the
        // height follows the content.
        params.width = (DimenUtils.getScreenWidth() * 0.9f).toInt()  // 控制Dialog大小
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT //为可调窗口设定展示方式
        window.attributes = params
    }

    fun setOnBtnClickListener(onBtnClickListener: OnBtnClickListener) {
        mOnBtnClickListener = onBtnClickListener
    }

    interface OnBtnClickListener {
        fun sure()
    }


}
