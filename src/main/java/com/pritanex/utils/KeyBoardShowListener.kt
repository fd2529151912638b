/*
 * Each call to setKeyboardListener adds a layout listener to the content view of the activity it
 * is given, and that listener keeps its own last-known state. On every global layout it compares
 * the root view's height with the visible display frame. It calls back only when the open/closed
 * answer flips.
 */
package com.pritanex.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells a screen when the soft keyboard shows or hides, judged from how much of the window the
 * visible display frame has lost (more than 100dp means the keyboard is up).
 */
class KeyBoardShowListener(private val activity: Activity) {

    interface OnKeyboardVisibilityListener {
        fun onVisibilityChanged(visible: Boolean)
    }

    /** Reports only changes: the first report comes when the keyboard first shows. */
    fun setKeyboardListener(listener: OnKeyboardVisibilityListener, activity: Activity) {
        val root: View = activity.findViewById(android.R.id.content)
        root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            private var mWasOpened = false
            private val mRect = Rect()
            // 100dp converted to pixels: at density 3 this is 300px.
            private val mMinKeyboardPx = 100 * activity.resources.displayMetrics.density

            override fun onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(mRect)
                // The root view's height minus the visible frame's height. For example, 2400 −
                // 1500 = 900px hidden, which is over 300px, so the keyboard counts as open.
                val heightDiff = root.rootView.height - (mRect.bottom - mRect.top)
                val isOpen = heightDiff > mMinKeyboardPx
                // Layouts that don't change the state call nothing. Because mWasOpened starts
                // false, a closed keyboard is never reported first.
                if (isOpen == mWasOpened) return
                mWasOpened = isOpen
                listener.onVisibilityChanged(isOpen)
            }
        })
    }
}
