/*
 * Shows a centered, non-cancelable consent dialog for the user agreement and privacy policy,
 * reporting the user's choice through the ResultListener given to the constructor. initWindow
 * wires the accept and decline buttons and builds the subtitle from a string resource. Two fixed
 * character ranges in that text become tappable, colored links: one opens AgreementActivity, and
 * the other goes through ViewJump.
 */
package com.cylavia.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.pritanex.arouter.ViewJump
import com.cylavia.academy.AgreementActivity
import com.cylavia.academy.R
import com.cylavia.view.CustomBaseDialog
import kotlinx.android.synthetic.main.dialog_useragreement.*

class UserAgreementDialog : CustomBaseDialog {
    var resultListener: ResultListener

    constructor(context: Context, resultListener: ResultListener) : super(context) {
        this.resultListener = resultListener
    }

    override fun setDialogView(): View {
        return LayoutInflater.from(context).inflate(R.layout.dialog_useragreement, null)
    }

    override fun setDialogCancelable(): Boolean {
        // Back presses and outside taps are ignored, so the result callback fires only from the
        // two buttons.
        return false
    }

    override fun initWindow(windowManager: WindowManager, window: Window) {
        //获取特定的属性，进行设置调整
        window.setGravity(Gravity.CENTER) //设置对话框展示位置
        window.setBackgroundDrawableResource(android.R.color.transparent)

        // dismiss is called before reporting; 1 means accepted, and 0 below means declined.
        button_yes.setOnClickListener {
            dismiss()
            resultListener.result(1)
        }
        tv_no.setOnClickListener {
            dismiss()
            resultListener.result(0)
        }



        val builder = SpannableStringBuilder()
        builder.append(context.getString(R.string.dialog_useragreement));
        val agreementClickSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(context, AgreementActivity::class.java)
                context.startActivity(intent)
            }
        }
        val privacyClickSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                ViewJump.toYszcActivity(context)
            }
        }

        // The ranges are end-exclusive and cover characters 33–38 and 40–45. The resource text
        // must be at least 46 characters long or setSpan throws, and its wording must line up with
        // these offsets.
        builder.setSpan(agreementClickSpan, 33, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(privacyClickSpan, 40, 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val agreementColorSpan = ForegroundColorSpan(Color.parseColor("#44b5fb"))
        val privacyColorSpan = ForegroundColorSpan(Color.parseColor("#44b5fb"))

        builder.setSpan(agreementColorSpan, 33, 39, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        builder.setSpan(privacyColorSpan, 40, 46, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        // Without LinkMovementMethod, the TextView doesn't pass taps to the ClickableSpans.
        tv_subtitle.movementMethod = LinkMovementMethod.getInstance()
        tv_subtitle.text = builder
    }

    override fun dismiss() {
        super.dismiss()

    }

    interface ResultListener {
        fun result(index: Int)
    }
}
