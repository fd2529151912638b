/*
 * Shows a centered, full-width feedback dialog from the video feedback layout and reports itself
 * as not cancelable. All button and background click handlers are wired in initWindow. Confirm
 * rejects blank input with an error tip. Otherwise it hands the text to the optional listener,
 * clears the field and dismisses. Cancel only dismisses, and tapping the background layout hides
 * the soft keyboard.
 */
package com.cylavia.view

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.BaseSupportActivity
import com.cylavia.utils.CommonUtils

class CustomVideoFeedbackDialog(context: Context) :
    CustomBaseDialog(context) {
    interface OnButtonClickListener {
        fun onConfirmClick(comment: String)
    }

    /**
     * Optional; when it is null, confirm still clears the field and dismisses, so the typed text
     * is dropped.
     */
    var mOnButtonClickListener: OnButtonClickListener? = null

    override fun setDialogView(): View? {
        return LayoutInflater.from(context).inflate(R.layout.dialog_video_feedback, null)
    }

    override fun setDialogCancelable(): Boolean {
        return false
    }

    override fun initWindow(
        windowManager: WindowManager,
        window: Window
    ) {
        window.setGravity(Gravity.CENTER)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.setAttributes(lp)
        // Tapping the background outside the input hides the keyboard without closing the dialog.
        findViewById<RelativeLayout>(R.id.dialog_lin).setOnClickListener { hideInput() }

        findViewById<TextView>(com.cylavia.academy.R.id.tv_confirm_comment)
            .setOnClickListener {
                // The blank check uses trimmed text, so "   " counts as empty, but the listener
                // receives the untrimmed text: " ok " arrives as " ok ".
                if (TextUtils.isEmpty(
                        findViewById<EditText>(com.cylavia.academy.R.id.et_comment_input)
                            .text.toString().trim()
                    )
                ) {
                    CommonUtils.showErrorTip("请输入反馈内容")
                    return@setOnClickListener
                }
                if (null != mOnButtonClickListener) mOnButtonClickListener!!.onConfirmClick(findViewById<EditText>(
                    com.cylavia.academy.R.id.et_comment_input
                )
                    .text.toString())
                // Cleared after the callback, so the listener reads the text before it is reset
                // and the next showing starts empty.
                findViewById<EditText>(com.cylavia.academy.R.id.et_comment_input)
                    .setText("")
                dismiss()
            }

        findViewById<TextView>(com.cylavia.academy.R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }


    /**
     * Hosts that are BaseSupportActivity get their own delayed hide. Other hosts call
     * InputMethodManager with the focused view's window token, which is null when nothing has
     * focus. Any exception is printed and swallowed, so a failed hide never crashes a click.
     */
    fun hideInput() {
        try {
            if (context is BaseSupportActivity) (context as BaseSupportActivity).hideInputDelay(
                200
            ) else {
                val inputMethodManager =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (inputMethodManager.isActive) {
                    inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only forwards to the base dismiss.
     */
    override fun dismiss() {
        super.dismiss()
    }
}
