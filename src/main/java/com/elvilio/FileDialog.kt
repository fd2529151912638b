/*
 * Shows a bottom, full-width dialog with two action rows, file and search, plus a close icon. Taps
 * on the rows are forwarded to the optional OnBtnClickListener. Only the close icon dismisses, so
 * the action rows leave the dialog open unless the listener closes it.
 */
package com.elvilio

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import com.cylavia.academy.R
import com.cylavia.view.CustomBaseDialog

class FileDialog(context: Context) : CustomBaseDialog(context) {


    override fun setDialogView(): View {

        var view = LayoutInflater.from(context).inflate(R.layout.dialog_file, null)
        view.findViewById<ImageView>(R.id.img_close_plan).setOnClickListener { dismiss() }

        view.findViewById<LinearLayout>(R.id.lin_file).setOnClickListener {
            // This call is null-safe, so with no listener set a tap on this row does nothing.
            mOnBtnClickListener?.onFileClick()
        }
        view.findViewById<LinearLayout>(R.id.lin_search).setOnClickListener {
            mOnBtnClickListener?.onSearchClick()
        }
        return view

    }


    /**
     * Anchors the window to the screen bottom with MATCH_PARENT width and WRAP_CONTENT height, so
     * its height follows the inflated layout.
     */
    override fun initWindow(windowManager: WindowManager?, window: Window?) {
        window!!.setGravity(Gravity.BOTTOM)
        windowManager!!.defaultDisplay.height
        val windowParams = window.attributes
        //获取窗口布局
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = windowParams
    }

    override fun setDialogCancelable(): Boolean {
        return true
    }

    interface OnBtnClickListener {
        fun onFileClick()
        fun onSearchClick()
    }

    private var mOnBtnClickListener: OnBtnClickListener? = null

    fun setOnBtnClickListener(onBtnClickListener: OnBtnClickListener?) {
        mOnBtnClickListener = onBtnClickListener
    }


}
