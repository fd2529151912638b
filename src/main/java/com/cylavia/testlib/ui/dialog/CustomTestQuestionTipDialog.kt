/*
 * Shows a tip dialog anchored to the bottom, full width and as tall as the screen, which its
 * confirm button dismisses. Back presses are ignored and the cancelable hook returns false.
 */
package com.cylavia.testlib.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.cylavia.testlib.R
import com.cylavia.testlib.utils.SpUtils

class CustomTestQuestionTipDialog(context: Context) : CustomBaseDialog(context) {
    override fun initWindow(windowManager: WindowManager, window: Window) {
        window.run {
            setGravity(Gravity.BOTTOM)
            attributes = attributes.apply {
                // Height comes from SpUtils.getScreenHeight, so the dialog spans the full screen
                // height.
                height = SpUtils.getScreenHeight()
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }

        }
    }

    /**
     * Assigned in setDialogView; reading it before that throws.
     */
    lateinit var mView: View
    override fun setDialogView(): View {
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_test_question_tip, null)
        mView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
        }
        return mView
    }

    /**
     * Empty override without a super call, so the back key does not close the dialog.
     */
    override fun onBackPressed() {

    }

    override fun setDialogCancelable(): Boolean {
        return false
    }

}
