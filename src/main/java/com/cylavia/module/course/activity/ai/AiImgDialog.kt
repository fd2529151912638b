/*
 * Builds its view in code rather than from a layout: a single ImageView that Glide fills from
 * imgUrl, shown in a black window sized to match the screen.
 */
package com.cylavia.module.course.activity.ai

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cylavia.view.CustomBaseDialog

/**
 * Full-screen dialog that shows one image of an AI question (by URL); a tap anywhere closes it.
 */
class AiImgDialog(context: Context, private val imgUrl: String) : CustomBaseDialog(context) {

    override fun setDialogView(): View {
        val imageView = ImageView(context)
        // FIT_CENTER keeps the aspect ratio, so an image whose shape differs from the screen
        // leaves black bars around it.
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        Glide.with(context).load(imgUrl).into(imageView)
        imageView.setOnClickListener { dismiss() }
        return imageView
    }

    override fun setDialogCancelable(): Boolean {
        return true
    }

    /**
     * Both window calls are skipped when window is null.
     */
    override fun initWindow(windowManager: WindowManager?, window: Window?) {
        window?.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }
}
