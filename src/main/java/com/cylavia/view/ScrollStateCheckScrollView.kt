/*
 * Extends ScrollView to report a scroll state (touch scroll, fling or idle) and a reach-bottom
 * event to optional listeners. Touch events keep a touched flag. Each scroll change picks touch
 * scroll or fling from that flag; when untouched, it restarts a delayed check on the main looper.
 * The check keeps re-posting itself until the view is untouched and scrollY is the same across two
 * samples, then it switches to idle and notifies.
 */
package com.cylavia.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * 可检测滚动状态的 ScrollView
 */
class ScrollStateCheckScrollView : ScrollView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var mOnScrollListener: OnScrollListener? = null
    private var mScrollState: Int = 0
    private var mIsTouched: Boolean = false
    private var mReachBottomListener: ReachBottomListener? = null
    private var mPreLastScrollY: Int = 0

    /**
     * Samples scrollY on each delayed message. mLastY starts at Int.MIN_VALUE, so the first sample
     * after a reset always re-posts. For example, a last movement at 0 ms is sampled at 50 ms and
     * confirmed at 100 ms, so idle is reported about 100 ms after motion ends.
     */
    private val mHandler = Handler(Looper.getMainLooper(), object : Handler.Callback {

        private var mLastY = Int.MIN_VALUE

        override fun handleMessage(msg: Message): Boolean {
            val currentY = scrollY
            if (mIsTouched || mLastY != currentY) {
                // 表明 onScroll 事件正在等待
                mLastY = currentY
                restartCheckStopTiming()
            } else {
                // onScroll 事件已经停止了
                mLastY = Int.MIN_VALUE
                val lastState = mScrollState
                mScrollState = STATE_IDLE
                // Idle is sent to onStateChanged only on a real change, but onScrollChanged always
                // gets a final call with equal old and new coordinates.
                if (mScrollState != lastState && mOnScrollListener != null) {
                    mOnScrollListener?.onStateChanged(mScrollState, lastState)
                }
                if (mOnScrollListener != null) {
                    mOnScrollListener?.onScrollChanged(this@ScrollStateCheckScrollView,
                            scrollX, currentY, scrollX, currentY, mScrollState)
                }
            }
            return true
        }
    })

    /**
     * 检查 stateCheck 是否滚动已停止
     * CHECK_SCROLL_STOP_DELAY_MILLIS 毫秒后
     */
    private fun restartCheckStopTiming() {
        // Removing the pending message first keeps at most one check queued, so each scroll step
        // pushes the idle check back by another 50 ms.
        mHandler.removeMessages(MSG_SCROLL)
        mHandler.sendEmptyMessageDelayed(MSG_SCROLL, CHECK_SCROLL_STOP_DELAY_MILLIS)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // ACTION_DOWN is recorded only here, so the touched flag is set even when a child later
        // consumes the gesture.
        handleDownEvent(ev)
        handleUpEvent(ev)
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        handleUpEvent(ev)
        return super.onTouchEvent(ev)
    }

    private fun handleDownEvent(ev: MotionEvent) {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            mIsTouched = true
        }
    }

    private fun handleUpEvent(ev: MotionEvent) {
        when (ev.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mIsTouched = false
                // Starting the check on release returns the state to idle even if no further
                // scroll step follows the lift.
                restartCheckStopTiming()
            }
        }
    }

    fun setReachBottomListener(scrollToBottomListener: ReachBottomListener) {
        mReachBottomListener = scrollToBottomListener
    }

    fun setScrollListener(scrollListener: OnScrollListener) {
        this.mOnScrollListener = scrollListener
    }

    fun currentState(): Int {
        return mScrollState
    }

    override fun onScrollChanged(l: Int, t: Int, oldL: Int, oldT: Int) {
        super.onScrollChanged(l, t, oldL, oldT)

        val lastState = mScrollState

        // Any movement while untouched counts as fling, including programmatic scrolls, and only
        // those steps restart the idle check.
        if (mIsTouched) {
            mScrollState = STATE_TOUCH_SCROLL
        } else {
            mScrollState = STATE_FLING
            restartCheckStopTiming()
        }

        if (mScrollState != lastState && mOnScrollListener != null) {
            mOnScrollListener!!.onStateChanged(mScrollState, lastState)
        }

        if (mOnScrollListener != null) {
            mOnScrollListener!!.onScrollChanged(this, l, t, oldL, oldT, mScrollState)
        }

        // Bottom means scrollY plus height equals the vertical scroll range. For example, height
        // 800 and range 2000 fire at scrollY 1200. The mPreLastScrollY test stops repeat calls at
        // the same offset.
        if (scrollY + height == computeVerticalScrollRange() && scrollY != mPreLastScrollY) {
            // 滚动到底部时通知
            if (mReachBottomListener != null) {
                mReachBottomListener!!.onReachBottom(this)
            }
        }

        // Stored after the bottom test so the next call can compare against this offset.
        mPreLastScrollY = scrollY
    }

    interface OnScrollListener {
        /**
         * 这个方法在 ScrollView 的滚动状态改变的时候被执行
         * 在 View 消息队列上执行
         */
        fun onStateChanged(currentState: Int, oldState: Int)

        /**
         * 这个方法将会在 ScrollView 的滚动的时候被执行
         * 在 View 消息队列上执行
         */
        fun onScrollChanged(scrollView: ScrollView, horizontalValue: Int, verticalValue: Int, oldHorizontalValue: Int, oldVerticalValue: Int, scrollState: Int)
    }

    interface ReachBottomListener {
        fun onReachBottom(scrollView: ScrollView)
    }

    companion object {

        /**
         * 当 ScrollState 是在被用户触碰的时候
         */
        const val STATE_TOUCH_SCROLL = 1
        /**
         * 当 ScrollState 是在 fling 的 movement （虽然位置状态可能是变化的）
         */
        const val STATE_FLING = 2
        /**
         * ScrollState 的完全停止状态
         */
        const val STATE_IDLE = 0

        const val MAX_ALPHA = 255

        private const val MSG_SCROLL = 100
        /**
         * Length of one sample interval for the idle check.
         */
        private const val CHECK_SCROLL_STOP_DELAY_MILLIS = 50L
    }
}
