/*
 * Shows a bottom sheet for entering an order remark, optionally prefilled from the constructor's
 * userRemarkContent. initWindow sizes the window to full width and 80% of screen height, fills the
 * field, keeps a live character count and wires the buttons. A non-blank trimmed remark is passed
 * to the OnSetOnClickListener, otherwise a toast asks for input, and submitting never dismisses
 * the dialog.
 */
package com.cylavia.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.cylavia.academy.R
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.view.CustomBaseDialog
import kotlinx.android.synthetic.main.dialog_add_remark.*

class OfflineCourseAddRemarkDialog : CustomBaseDialog {

    private var mOnSetOnClickListener: OnSetOnClickListener? = null


    // An empty string means there is nothing to prefill.
    var userRemarkContent = ""


    constructor(context: Context, userRemarkContent: String) : super(context) {
        this.userRemarkContent = userRemarkContent
    }

    override fun setDialogView(): View {
        return LayoutInflater.from(context).inflate(R.layout.dialog_add_remark, null)
    }

    override fun setDialogCancelable(): Boolean {
        return true
    }

    override fun initWindow(windowManager: WindowManager, window: Window) {
        //获取特定的属性，进行设置调整
        window.setGravity(Gravity.BOTTOM) //设置对话框展示位置
        val params = window.attributes
        params.width = DimenUtils.getScreenWidth()  // 控制Dialog大小
        // A 1920 px tall screen, for example, gives a 1536 px window.
        params.height = (DimenUtils.getScreenHeight() * 0.8f).toInt() //为可调窗口设定展示方式

        // Zero names no animation style resource, so the window appears without a dialog
        // animation.
        params.windowAnimations = 0
        window.attributes = params

        if (userRemarkContent != "") {
            // The synthetic view references resolve inside this dialog's content, so this code
            // depends on the layout from setDialogView already being attached when initWindow
            // runs.
            et_remark.setText(userRemarkContent)
        }

        iv_close.setOnClickListener { dismiss() }
        et_remark.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Counts every character, including leading and trailing spaces that submission
                // trims off.
                var number: Int = s.length
                tv_shuru.setText(number.toString())
            }

            override fun afterTextChanged(s: Editable) {
            }

        })
        lin_add_address.setOnClickListener {
            if (et_remark.text.toString()
                    .trim() != null && et_remark.text.toString().trim() != ""
            ) {
                var name = et_remark.text.toString().trim()
                // Sends the trimmed text; with no listener set, the tap has no effect.
                mOnSetOnClickListener?.onSetOnClick(name)
            } else {
                ToastUtils.showToast("请先填写订单备注")
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    fun setOnSetOnItemClickListener(onSetAsDefaultClickListener: OnSetOnClickListener) {
        mOnSetOnClickListener = onSetAsDefaultClickListener
    }


    interface OnSetOnClickListener {
        fun onSetOnClick(
            remark: String
        )

    }

}
