/*
 * Builds three kinds of modal prompt, each as a new title-less Dialog with a transparent window
 * background and centered content. Every call inflates a fresh layout and fills in the title and
 * content. It makes the dialog non-cancelable and wires the buttons to a listener. Nothing is kept
 * between calls, so showing twice gives two separate dialogs. View ids are looked up through three
 * different R classes, so each layout must define all the ids used with it.
 */
package com.cylavia.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.TextView
import com.cylavia.academy.R

/**
 * @description : 弹窗
 */
class DialogPrompt {


    /**
     * Agreeing closes the dialog here, and disagreeing passes it to
     * the listener, which decides whether to close it.
     */
    fun showPrivacy(context: Context,title:String,content:CharSequence
                    ,listenerPrivacy: PrivacyDialogListener
    ){
        val view = View.inflate(context, R.layout.dialog_pricacy, null)
        val dialog = Dialog(context)
        // requestFeature must run before setContentView, or the window throws; the order inside
        // this block is required.
        dialog.window?.run {
            requestFeature(Window.FEATURE_NO_TITLE)
            setContentView(view)
            setGravity(Gravity.CENTER)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val tvTitle:TextView=view.findViewById(com.nzh.repository.R.id.tv_title)
        val tvContent:TextView=view.findViewById(com.cylavia.core.R.id.tv_content)
        val btnOk:TextView=view.findViewById(com.cylavia.core.R.id.btn_ok)
        val btnNo:TextView=view.findViewById(R.id.btn_no)
        // The back key and outside touches cannot close the dialog, so only the buttons, or the
        // listener, end it.
        dialog.setCancelable(false)
        if (!dialog.isShowing) dialog.show()
        tvTitle.text=title
        tvContent.text=content
        // Lets clickable spans in the content, such as links in the privacy text, react to taps;
        // content is a CharSequence so those spans are kept.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        btnOk.setOnClickListener {
            dialog.dismiss()
            listenerPrivacy.onAgree()
        }
        btnNo.setOnClickListener {
            // The dialog stays open here; if the listener never dismisses it, the user stays
            // blocked since the dialog is not cancelable.
            listenerPrivacy.onDisAgree(dialog)
        }

    }

    /**
     * Each button closes the dialog; thinkAgain runs before dismiss, disagree after it.
     */
    fun showNotice(context: Context,title:String,content:String
                   ,listenerPrivacy: NoticeDialogListener
    ){
        // Same window setup as showPrivacy, using the notice layout with two buttons.
        val view = View.inflate(context, R.layout.dialog_notice, null)
        val dialog = Dialog(context)
        dialog.window?.run {
            requestFeature(Window.FEATURE_NO_TITLE)
            setContentView(view)
            setGravity(Gravity.CENTER)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val tvTitle:TextView=view.findViewById(com.nzh.repository.R.id.tv_title)
        val tvContent:TextView=view.findViewById(com.cylavia.core.R.id.tv_content)
        val btnOk:TextView=view.findViewById(com.cylavia.core.R.id.btn_ok)
        val btnNo:TextView=view.findViewById(R.id.btn_no)
        dialog.setCancelable(false)
        if (!dialog.isShowing) dialog.show()
        tvTitle.text=title
        tvContent.text=content
        btnOk.setOnClickListener {
            listenerPrivacy.thinkAgain()
            dialog.dismiss()
        }
        btnNo.setOnClickListener {
            dialog.dismiss()
            listenerPrivacy.disagree()
        }
    }

    /**
     * One-button variant: only btn_ok is looked up and it calls thinkAgain, so disagree is never
     * called from this dialog.
     */
    fun showNoticeForTip(context: Context,title:String,content:String
    ,listenerPrivacy: NoticeDialogListener
    ){
        val view = View.inflate(context, R.layout.dialog_notice_tip, null)
        val dialog = Dialog(context)
        dialog.window?.run {
            requestFeature(Window.FEATURE_NO_TITLE)
            setContentView(view)
            setGravity(Gravity.CENTER)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val tvTitle:TextView=view.findViewById(com.nzh.repository.R.id.tv_title)
        val tvContent:TextView=view.findViewById(com.cylavia.core.R.id.tv_content)
        val btnOk:TextView=view.findViewById(com.cylavia.core.R.id.btn_ok)
        dialog.setCancelable(false)
        if (!dialog.isShowing) dialog.show()
        tvTitle.text=title
        tvContent.text=content
        // thinkAgain runs before dismiss, as in showNotice.
        btnOk.setOnClickListener {
            listenerPrivacy.thinkAgain()
            dialog.dismiss()

        }
    }
}
