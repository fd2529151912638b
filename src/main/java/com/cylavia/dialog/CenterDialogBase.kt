/*
 * Shows a borderless, square, centered dialog whose sides are three quarters of the portrait
 * screen width, with a close icon and two purchase buttons. Each button first forwards to the
 * optional ItemClickListener and then dismisses the dialog. The close icon only dismisses. Window
 * attributes are set in px once the content view is in place.
 */
package com.cylavia.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.example.screenpixellibrary.ScreenSpUtils
import com.cylavia.academy.R

class CenterDialogBase(context: Context) : Dialog(context) {

    private var mItemClickListener: ItemClickListener? = null

    interface ItemClickListener {
        fun onItemyhq()
       fun onItemBuy()
    }

    init {
        val window = this.window!!
        // requestFeature has to come before onCreate sets the content view, because Android
        // rejects it once content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        onCreate()
        //设置窗口内部的边距为0
        window.decorView.setPadding(0, 0, 0, 0)
        val wl = window.attributes
        //设置窗口宽度和高度
        wl.width = ScreenSpUtils.getScreenPortraitWidthAuto() * 3 / 4
        wl.height = ScreenSpUtils.getScreenPortraitWidthAuto() * 3 / 4
        //设置重力
        wl.gravity = Gravity.CENTER
        //Dialog宽高的单位为px
        window.attributes = wl
        //设置背景颜色
        window.setBackgroundDrawableResource(android.R.color.transparent)
    }

    private fun onCreate() {
        //加载自定义的dialog布局
        setContentView(R.layout.ai_robot_center_jiesuo_view)

        findViewById<ImageView>(R.id.clode_dialog).setOnClickListener { dismiss() }


    findViewById<TextView>(R.id.ai_robot_buy_btn).setOnClickListener {
      mItemClickListener?.onItemBuy()
        dismiss()
    }

        findViewById<LinearLayout>(R.id.ai_robot_yhq_buy_btn).setOnClickListener {
        mItemClickListener?.onItemyhq()
            dismiss()
        }

    }

    /**
     * The listener is read at click time, so setting it after construction still takes effect.
     */
    fun setItemClickListener(itemClickListener: ItemClickListener) {
        this.mItemClickListener = itemClickListener
    }
}
