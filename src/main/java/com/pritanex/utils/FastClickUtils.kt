/*
 * Flags a call as fast when it comes at most a second after the previous call, and every call
 * restarts that timer; e.g. taps 800 ms apart are all fast after the first.
 */
package com.pritanex.utils

/**
 * 快速点击处理
 */
object FastClickUtils {

    private var mLastClickTime: Long = 0
    fun isFastClick(): Boolean {
        val time = System.currentTimeMillis()
        val interval = 1000
        if (time - mLastClickTime > interval) {
            mLastClickTime = time;
            return false
        }
        mLastClickTime = time;
        return true
    }
}
