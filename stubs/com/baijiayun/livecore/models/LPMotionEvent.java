/*
 * Stand-in for the BaiJiaYun live SDK's touch event wrapper (the vendor's live service can't be
 * had): it reads the wrapped platform event.
 */
package com.baijiayun.livecore.models;

import android.view.MotionEvent;

public class LPMotionEvent {
    private MotionEvent motionEvent;

    public MotionEvent getMotionEvent() {
        return motionEvent;
    }

    public void setMotionEvent(MotionEvent motionEvent) {
        this.motionEvent = motionEvent;
    }

    public float getX() {
        return motionEvent == null ? 0f : motionEvent.getX();
    }

    public float getY() {
        return motionEvent == null ? 0f : motionEvent.getY();
    }

    private int action() {
        return motionEvent == null ? -1 : motionEvent.getActionMasked();
    }

    public boolean isActionDown() {
        return action() == MotionEvent.ACTION_DOWN;
    }

    public boolean isActionMove() {
        return action() == MotionEvent.ACTION_MOVE;
    }

    public boolean isActionUp() {
        return action() == MotionEvent.ACTION_UP;
    }

    public boolean isActionLeave() {
        return action() == MotionEvent.ACTION_CANCEL || action() == MotionEvent.ACTION_OUTSIDE;
    }
}
