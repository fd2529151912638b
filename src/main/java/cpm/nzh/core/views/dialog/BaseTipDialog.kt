/*
 * Shows a tip dialog with a title, content text and one or two buttons whose clicks go to an
 * OnBtnClickListener. onCreate inflates the layout, makes the window background transparent and
 * calls initView. initView wires both buttons and, in SINGLE mode, hides the cancel button and its
 * divider. The setters look views up with findViewById on each call, so they should be called
 * after show, because the views exist only once onCreate has set the content.
 */
package cpm.nzh.core.views.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.nzh.common.R

/**
 * mode is compared only with SINGLE, so any other value, including DOUBLE, leaves both buttons
 * shown.
 */
class BaseTipDialog(context: Context, var mode: Int) : Dialog(context) {
    private var mOnBtnClickListener: OnBtnClickListener? = null

    companion object {
        //去除一个按钮
        const val SINGLE = 1
        //双按钮
        const val DOUBLE = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_base_tip, null))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        initView()
    }

    override fun show() {
        super.show()
    }

    fun initView() {
        findViewById<TextView>(R.id.tv_btn_go).setOnClickListener {
            // Clicks do not dismiss the dialog, so the listener must call dismiss if that is
            // needed; with no listener set, a click does nothing.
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

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun setTitleTwo(title: String) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun setTitleColor(color: Int) {
        findViewById<TextView>(R.id.tv_title).setTextColor(color)
    }

    fun setGoTxtColor(color: Int) {
        findViewById<TextView>(R.id.tv_btn_go).setTextColor(color)
    }

    fun setCancelTxtColor(color: Int) {
        findViewById<TextView>(R.id.tv_btn_cancel).setTextColor(color)
    }

    fun setCon(con: String) {
        findViewById<TextView>(R.id.tv_content).text = con
    }

    /**
     * This takes a SpannableStringBuilder so the content can carry styled spans, unlike setCon.
     */
    fun setConByStyle(style: SpannableStringBuilder) {
        findViewById<TextView>(R.id.tv_content).text = style
    }

    fun setGoTxt(txt: String) {
        findViewById<TextView>(R.id.tv_btn_go).text = txt
    }

    fun setCancelTxt(txt: String) {
        findViewById<TextView>(R.id.tv_btn_cancel).text = txt
    }

    fun setConColor(color: Int) {
        findViewById<TextView>(R.id.tv_content).setTextColor(color)
    }

    fun setOnBtnClickListener(onBtnClickListener: OnBtnClickListener) {
        this.mOnBtnClickListener = onBtnClickListener
    }

    interface OnBtnClickListener {
        fun go()
        fun cancel()
    }
}
