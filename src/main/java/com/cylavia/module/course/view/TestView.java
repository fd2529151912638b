/*
 * Frame layout that, while its public flag is true, takes touch gestures from its children and
 * handles them itself. The first move that reaches onTouchEvent clears the flag. A move more than
 * 20 pixels from the down point dispatches a cancel to this view and calls the listener's
 * stopDoubleSpeed. Ups, moves and cancels remove the long-press Runnable from the Handler.
 */
package com.cylavia.module.course.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TestView extends FrameLayout {
    /**
     * Read by onInterceptTouchEvent; it starts true and, within this class, only ACTION_MOVE
     * changes it, setting it to false.
     */
    public boolean isLongPressDetected = true;
    private Handler handler;
    private Runnable longPressRunnable;
    private float startX;
    private float startY;
    private float endX;
    private float endY;

    /**
     * Holds a single listener: addStopSpeedInter replaces any earlier one, and null means no
     * callback.
     */
    private onLongPressDetected mStopSpeedInter = null;

    public TestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        init();
    }

    private void init() {
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                // 长按超时时执行该回调
                onLongPressDetected();
            }
        };
    }

    public void addStopSpeedInter(onLongPressDetected inter) {
        this.mStopSpeedInter = inter;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下，记录起始坐标
                startX = event.getX();
                startY = event.getY();
                Log.d("ParentViewGroup", "ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                // 手指松开，取消长按超时计时
                handler.removeCallbacksAndMessages(null);
                Log.d("ParentViewGroup", "ACTION_UP");
                break;
            case MotionEvent.ACTION_MOVE:
                handler.removeCallbacks(longPressRunnable);
                isLongPressDetected = false;
                Log.d("ParentViewGroup", "ACTION_MOVE");
                endX = event.getX();
                endY = event.getY();
                // Offsets are raw pixels from the down point: a down at (100,100) and a move to
                // (125,105) give dx 25 > 20, so the gesture is cancelled. Every later move past
                // the threshold repeats this and calls the listener again.
                if ((Math.abs(startX - endX) > 20) || (Math.abs(startY - endY) > 20)) {
                    // Synthetic ACTION_CANCEL at the current point dispatched to this view, then
                    // recycled because obtain takes from a pool.
                    MotionEvent cancelEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_CANCEL, endX, endY, 0);
                    dispatchTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                    if (mStopSpeedInter != null) {
                        mStopSpeedInter.stopDoubleSpeed();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // 手指事件被取消，例如手指离开控件区域
                handler.removeCallbacks(longPressRunnable);
                Log.d("ParentViewGroup", "ACTION_CANCEL");
                break;
        }
        // The result comes from FrameLayout's default handling, so later events of a gesture
        // arrive here only if that handling consumes ACTION_DOWN, for example when the view is
        // clickable.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d("ParentViewGroup", "1111111" + isLongPressDetected);
        return isLongPressDetected;
    }

    private void onLongPressDetected() {
        Log.d("ParentViewGroup", "Long press detected");
    }

    public interface onLongPressDetected {
        void stopDoubleSpeed();
    }
}
