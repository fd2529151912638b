/*
 * Shows a fixed, centered dialog from dialog_ai_yihan; both its button and its close icon only
 * dismiss it, and nothing is reported back to a caller.
 */
package com.cylavia.module.course.activity.ai

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.example.screenpixellibrary.ScreenSpUtils
import com.cylavia.academy.R

class AiUnPassDialog(context: Context) : Dialog(context) {


    init {

        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        // Must follow requestFeature, because window features can't be requested once content is
        // set.
        onCreate()
        window!!.decorView.setPadding(0, 0, 0, 0)
        val lp = window!!.attributes
        // Both sizes come from the portrait width: a 1080 px width gives 810 by 648.
        lp.width = ScreenSpUtils.getScreenPortraitWidthAuto() * 3 / 4 //设置宽度
        lp.height = ScreenSpUtils.getScreenPortraitWidthAuto() * 3 / 5 //设置高度

        lp.gravity = Gravity.CENTER
        window!!.attributes = lp
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
    }

    private fun onCreate() {
        setContentView(R.layout.dialog_ai_yihan)
        findViewById<TextView>(R.id.ai_robot_buy_btn).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.clode_dialog).setOnClickListener {
            dismiss()
        }
    }

}
