/*
 * Shows a centered, non-cancelable confirmation dialog for submitting a paper, with its title
 * taken from the constructor. Its two buttons only report to the OnBtnClickListener and never
 * dismiss, so the caller must close it from sure() or cancel().
 */
package com.cylavia.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.coorchice.library.SuperTextView
import com.cylavia.academy.R
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.view.CustomBaseDialog

class SubmitPaperDialog : CustomBaseDialog {
    private var mOnBtnClickListener: OnBtnClickListener? = null
    /**
     * Read when setDialogView builds the view, so later changes don't update the shown title.
     */
    var title = ""

    constructor(context: Context,title:String) : super(context){
        this.title = title
    }

    override fun setDialogView(): View {
        val view =
            LayoutInflater.from(context).inflate(R.layout.dialog_submit_paper, null)
        // Each button does nothing when no listener has been set.
        view.findViewById<SuperTextView>(R.id.tv_submit_paper_cancel).setOnClickListener {
            mOnBtnClickListener?.let { onBtnClickListener ->
                onBtnClickListener.sure()
            }
        }
        view.findViewById<TextView>(R.id.tv_submit_paper_sure).setOnClickListener {
            mOnBtnClickListener?.let { onBtnClickListener ->
                onBtnClickListener.cancel()
            }
        }
        view.findViewById<TextView>(R.id.tv_paper_title).setText(title)
        return view
    }

    override fun setDialogCancelable(): Boolean {
        // Back presses and outside taps can't close it, so the caller has to dismiss it from a
        // callback.
        return false
    }

    override fun initWindow(
        windowManager: WindowManager?,
        window: Window?
    ) {
        //获取特定的属性，进行设置调整
        window!!.setGravity(Gravity.CENTER) //设置对话框展示位置
        val height = windowManager!!.defaultDisplay.height
        val params = window.attributes
        // 90% of the screen width, so a 1080 px screen gives 972; the height wraps the content.
        params.width = (DimenUtils.getScreenWidth() * 0.9f).toInt()  // 控制Dialog大小
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT //为可调窗口设定展示方式
        window.attributes = params
    }

    fun setOnBtnClickListener(onBtnClickListener: OnBtnClickListener) {
        mOnBtnClickListener = onBtnClickListener
    }

    interface OnBtnClickListener {
        fun sure()
        fun cancel()
    }


}
