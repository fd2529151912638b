/*
 * Builds a centered dialog with a transparent background directly on Dialog, sizing it from the
 * portrait screen width in the constructor. Its single button calls the registered
 * ItemClickListener's sure() and then dismisses.
 */
package com.cylavia.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.Window
import android.widget.TextView

import com.example.screenpixellibrary.ScreenSpUtils
import com.cylavia.academy.R

class SubmitAiPaperDialog : Dialog {
    private var mItemClickListener: ItemClickListener? = null


    /**
     * 创建一个Dialog.
     *
     * @param context Context
     */
    constructor(context: Context) : super(context) {
        val window = window
        //设置dialog无标题
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        onCreate()
        //设置布局
        window.decorView.setPadding(0, 0, 0, 0)
        val wl = window.attributes
        // Multiplying before dividing keeps integer precision: a 1080 px portrait width gives a
        // window 810 wide and 648 high.
        wl.width = ScreenSpUtils.getScreenPortraitWidthAuto() * 3 / 4
        wl.height = ScreenSpUtils.getScreenPortraitWidthAuto() * 3 / 5
        wl.gravity = Gravity.CENTER
        window.attributes = wl
        //设置背后无色
        window.setBackgroundDrawableResource(android.R.color.transparent)
    }


    private fun onCreate() {
        setContentView(R.layout.dialog_ai_jiaojuan)
        findViewById<TextView>(R.id.ai_robot_buy_btn).setOnClickListener {
            mItemClickListener?.let { mItemClickListener ->
                mItemClickListener.sure()
            }
            dismiss()
        }
    }

    fun setItemClickListener(listener: ItemClickListener) {
        this.mItemClickListener = listener
    }

    interface ItemClickListener {
        fun sure()
    }

}
