/*
 * Shows three assessment rules, each with a highlighted span, and a confirm button that stays
 * locked behind a countdown. setDialogView builds the content and posts the first tick. The
 * main-looper handler then reposts itself once a second and updates the button label. When the
 * count reaches zero it restyles the button and attaches the click that calls the registered
 * sure() callback. initWindow sizes the window, and the dialog answers false when asked if it is
 * cancelable.
 */
package com.cylavia.module.course.activity.ai

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.coorchice.library.SuperTextView
import com.cylavia.academy.R
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.view.CustomBaseDialog

class AiXuZhiDialog(context: Context) : CustomBaseDialog(context) {

    private var mOnBtnClickListener: OnBtnClickListener? = null
    /**
     * Seconds left, counted down by the handler; it is never reset, so a dialog instance runs its
     * countdown only once.
     */
    private var timeCount = 5

    override fun setDialogView(): View {
        val mView =
            LayoutInflater.from(context).inflate(R.layout.dialog_ai_xuzhi, null)

        val spanString = SpannableString("测评过程不限时长，但每题仅有5分钟答题时间，时间结束后系统将为你自动选择“我不会”选项； ")
        val spanString2 = SpannableString("为保障测评精准性，请不要猜题，不会做请选“我不会”；")
        val spanString3 = SpannableString("答题过程中需按顺序做题，选定答案后将无法修改答题选项。")
        // The span start and end are fixed character offsets into the literal, with the end
        // excluded, so rewording any sentence moves the highlight.
        spanString.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.TextColorAnswer)),
            10,
            21,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanString2.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.TextColorAnswer)),
            15,
            25,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanString3.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.TextColorAnswer)),
            18,
            26,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mView.findViewById<TextView>(R.id.tv_1).text = spanString
        mView.findViewById<TextView>(R.id.tv_2).text = spanString2
        mView.findViewById<TextView>(R.id.tv_3).text = spanString3

        // Locked until the handler's last tick; no click listener is attached before then either.
        mView.findViewById<SuperTextView>(R.id.tv_submit_paper_cancel).isClickable = false
        //倒计时结束后才可以点击
        mHandler.sendEmptyMessageDelayed(100, 1000)
        return mView
    }

    override fun setDialogCancelable(): Boolean {
        return false
    }


    override fun initWindow(windowManager: WindowManager?, window: Window?) {
        window!!.setGravity(Gravity.CENTER)
        val height = windowManager!!.defaultDisplay.height
        // 获得对话框的属性
        val p = window.attributes

        // 设置窗口宽度为屏幕宽度的90%
        p.width = (DimenUtils.getScreenWidth() * 0.9f).toInt()
        // Height is 70% of the display height, while width is 90% of the DimenUtils screen width;
        // window and windowManager must both be non-null.
        p.height = (height * 0.7f).toInt()
        // 将属性设置给窗口
        window.attributes = p
    }


    fun setOnBtnClickListener(onBtnClickListener: OnBtnClickListener) {
        mOnBtnClickListener = onBtnClickListener
    }

    interface OnBtnClickListener {
        fun sure()
    }

    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if (msg.what == 100) {

                // Starting from 5, the ticks at 1 to 5 seconds show 4s down to 0s; the tick at
                // about 6 seconds takes the else branch.
                if (timeCount > 0) {
                    timeCount--
                    findViewById<SuperTextView>(R.id.tv_submit_paper_cancel).isClickable = false
                    findViewById<SuperTextView>(R.id.tv_submit_paper_cancel).text = "我已知晓（${timeCount}s）"
                    findViewById<SuperTextView>(R.id.tv_submit_paper_cancel).background = context.resources.getDrawable(R.drawable.wozhixiao)
                    findViewById<SuperTextView>(R.id.tv_submit_paper_cancel).setTextColor(context.resources.getColor(R.color.TextColorAnswer))

                    sendEmptyMessageDelayed(100, 1000)
                } else {
                    findViewById<SuperTextView>(R.id.tv_submit_paper_cancel).isClickable = true
                    findViewById<SuperTextView>(R.id.tv_submit_paper_cancel).text = "我已知晓"
                    findViewById<SuperTextView>(R.id.tv_submit_paper_cancel).background = context.resources.getDrawable(R.drawable.common_btn_round_bg)
                    findViewById<SuperTextView>(R.id.tv_submit_paper_cancel).setTextColor(context.resources.getColor(R.color.white))

                    // The listener is attached only here, and no further message is posted, so the
                    // loop ends; with no listener set, the click does nothing.
                    findViewById<SuperTextView>(R.id.tv_submit_paper_cancel).setOnClickListener{
                        mOnBtnClickListener?.sure()
                    }
                }
            }
        }
    }
}
