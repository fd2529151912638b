/*
 * A tip dialog with a title, content text and one or two buttons. The layout is inflated in
 * onCreate, and the button clicks are then forwarded to an optional listener. The mode is read
 * only once, when the dialog is created, and it must be set before that. All setters look views up
 * on demand, so they need the content view to exist.
 */
package com.cylavia.core.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.cylavia.core.R

class BaseTipDialog : Dialog {

    companion object {
        /**
         * SINGLE hides the cancel button and its divider; DOUBLE, like any other value, keeps both
         * shown.
         */
        const val SINGLE = 1
        const val DOUBLE = 2
    }

    private var mOnBtnClickListener: OnBtnClickListener? = null
    /**
     * The constructor always overwrites this default, and changing it after onCreate has no
     * effect.
     */
    var mode = DOUBLE

    constructor(context: Context, mode: Int) : super(context) {
        this.mode = mode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_base_tip, null))
        initView()
    }

    fun initView() {
        findViewById<TextView>(R.id.tv_btn_go).setOnClickListener {
            mOnBtnClickListener?.go()
        }
        findViewById<TextView>(R.id.tv_btn_cancel).setOnClickListener {
            mOnBtnClickListener?.cancel()
        }

        if (mode == SINGLE) {
            findViewById<TextView>(R.id.tv_btn_cancel).visibility = View.GONE
            findViewById<View>(R.id.view_line).visibility = View.GONE
        }
    }

    /**
     * This String overload takes precedence over Dialog.setTitle(CharSequence) for String
     * arguments and writes to tv_title, not the window title. Like the other setters, it needs
     * onCreate to have run, which happens on show().
     */
    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun setCon(con: String) {
        findViewById<TextView>(R.id.tv_content).text = con
    }

    /**
     * A SpannableStringBuilder keeps its styling spans when set as the text.
     */
    fun setConByStyle(style: SpannableStringBuilder) {
        findViewById<TextView>(R.id.tv_content).text = style
    }

    fun setGoTxt(txt: String) {
        findViewById<TextView>(R.id.tv_btn_go).text = txt
    }

    fun setConColor(color: Int) {
        findViewById<TextView>(R.id.tv_content).setTextColor(color)
    }

    /**
     * Neither click handler dismisses the dialog, so the listener has to do that itself.
     */
    interface OnBtnClickListener {
        fun go()
        fun cancel()
    }

    /**
     * The field is read at click time, so the listener can be set before or after the dialog is
     * shown.
     */
    fun setOnBtnClickListener(onBtnClickListener: OnBtnClickListener) {
        mOnBtnClickListener = onBtnClickListener
    }
}
