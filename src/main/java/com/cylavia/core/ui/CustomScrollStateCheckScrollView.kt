/*
 * Classifies scrolling as idle, touch scroll or fling, and reports each state change and position
 * to one listener, plus a callback on reaching the bottom. Touch events set a touched flag, and
 * each scroll change picks a state from that flag. When no finger is down, a scroll change also
 * restarts a delayed main-thread check. Idle is declared only when two checks 50 ms apart see the
 * same scrollY with no touch.
 */
package com.cylavia.core.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * 通过延迟检测复写onscrollChanged状态调用顺序紊乱问题
 * 待优化
 */
class CustomScrollStateCheckScrollView: ScrollView {

    /**
     * 滑动监听
     */
    private var mOnScrollListener: OnScrollListener? = null
    /**
     * 到达底部监听
     */
    private var mReachBottomListener: ReachBottomListener? = null
    /**
     * 当前滑动状态
     */
    private var mScrollState:Int = STATE_IDLE
    /**
     * 是否已经touch
     */
    private var mIsTouched: Boolean = false
    /**
     * 上一次滑动距离
     */
    private var mPreLastScrollY: Int = 0


    private val mHandler = Handler(Looper.getMainLooper(),object:Handler.Callback {
        // Reset after each idle report so the next check cannot match a stale position; the first
        // check after that only records scrollY and schedules another.
        private var mLastY: Int = Integer.MIN_VALUE
        override fun handleMessage(msg: Message): Boolean {
            val y = scrollY
            // For example, checks reading 800 then 800 with no finger down report idle, while 800
            // then 812, or any check while touched, poll again.
            if (!mIsTouched && mLastY == y) {
                mLastY = Integer.MIN_VALUE
                val preState = mScrollState
                mScrollState = STATE_IDLE
                if (mScrollState != preState) {
                    mOnScrollListener?.onStateChanged(mScrollState, preState)
                }
                // Sends a final callback with old and new position equal, tagged STATE_IDLE.
                mOnScrollListener?.onScrollChanged(this@CustomScrollStateCheckScrollView, scrollX, y, scrollX, y, mScrollState)
            } else {
                mLastY = y
                restartCheckStopTiming()
            }
            return true
        }
    })

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Removing the queued message first keeps at most one check pending, so each call pushes the
     * stop check back by the full delay.
     */
    private fun restartCheckStopTiming() {
        mHandler.removeMessages(MSG_SCROLL)
        mHandler.sendEmptyMessageDelayed(MSG_SCROLL, CHECK_SCROLL_STOP_DELAY_MILLIS)
    }
    /**
     * Down is caught here, before any child can consume it. Up and cancel may be handled both here
     * and in onTouchEvent, which is harmless because restarting only replaces the queued check.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        handleDownEvent(ev)
        handleUpEvent(ev)
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        handleUpEvent(ev)
        return super.onTouchEvent(ev)
    }

    private fun handleDownEvent(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_DOWN) {
            mIsTouched = true
        }
    }

    private fun handleUpEvent(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Lifting the finger starts the stop check, which reports idle even when no fling
                // follows.
                mIsTouched = false
                restartCheckStopTiming()
            }
        }
    }

    fun setReachBottomListener(scrollToBottomListener: ReachBottomListener) {
        mReachBottomListener = scrollToBottomListener;
    }

    fun setScrollListener(scrollListener: OnScrollListener) {
        mOnScrollListener = scrollListener;
    }

    fun currentState(): Int {
        return mScrollState;
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        val preState = mScrollState;
        // Untouched movement counts as fling and keeps postponing the check, so idle waits until
        // movement pauses.
        if (mIsTouched) {
            mScrollState = STATE_TOUCH_SCROLL;
        } else {
            mScrollState = STATE_FLING;
            restartCheckStopTiming();
        }
        if (mScrollState != preState) {
            mOnScrollListener?.onStateChanged(mScrollState, preState)
        }
        mOnScrollListener?.onScrollChanged(this, l, t, oldl, oldt, mScrollState);
        // Fires when the visible bottom meets the scroll range; comparing with the previous
        // scrollY stops repeat calls while resting at the bottom.
        if (scrollY + height == computeVerticalScrollRange()
                && scrollY != mPreLastScrollY) {
            mReachBottomListener?.onReachBottom(this);//滑动位置未改变的情况下,不能重复调用该方法.
        }
        mPreLastScrollY = scrollY;
    }

    interface OnScrollListener {
        /**
         * 滑动状态发生变化
         * @param currentState
         * @param oldState
         */
        fun onStateChanged(currentState: Int, oldState: Int)
        fun onScrollChanged(scrollView: ScrollView, horizontalValue: Int, verticalValue: Int, oldHorizontalValue: Int, oldVerticalValue: Int, scrollState: Int)
    }

    interface ReachBottomListener {
        /**
         * 已经到达底部
         */
        fun onReachBottom(scrollView: ScrollView)

    }

    companion object {
        /**
         * 触摸滑动
         */
        const val STATE_TOUCH_SCROLL = 1
        /**
         * 空闲状态
         */
        const val STATE_IDLE = 0
        /**
         * 惯性滑动
         */
        const val STATE_FLING = 2

        /**
         * 检测滑动停止的间隔时间
         */
        private const val CHECK_SCROLL_STOP_DELAY_MILLIS = 50L
        /**
         * 检测滑动停止的消息
         */
        private const val MSG_SCROLL = 100
    }
}
