/*
 * Wires the back icon in the custom view given to the UMeng verify SDK, so a tap calls the
 * listener most recently passed to setOnBackClickListener, or does nothing if none was set.
 */
package com.cylavia.academy

import android.view.View
import android.widget.ImageView

import com.umeng.umverify.view.UMAbstractPnsViewDelegate

class UMAuthRegisterDelegate : UMAbstractPnsViewDelegate() {

    private var mOnBackClickListener: OnBackClickListener? = null

    interface OnBackClickListener {
        fun onBackClick()
    }

    override fun onViewCreated(view: View) {
        val backIcon = view.findViewById<ImageView>(R.id.iv_back)
        backIcon.setOnClickListener { mOnBackClickListener?.onBackClick() }
    }

    fun setOnBackClickListener(onBackClickListener: OnBackClickListener) {
        mOnBackClickListener = onBackClickListener
    }
}
