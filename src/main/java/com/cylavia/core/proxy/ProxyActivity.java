/*
 * Base activity that adds shared behaviour to every subclass. On create it registers itself with
 * the ActivityStack singleton and reports app start to the Umeng push agent; on destroy it removes
 * itself from that stack. Resume and pause are reported to Umeng analytics. A single optional
 * listener sees every touch event before normal dispatch.
 */
package com.cylavia.core.proxy;

import android.os.Bundle;
import android.view.MotionEvent;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import cpm.nzh.core.manager.ActivityStack;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 作为一个 Activity 代理的基类
 */
public class ProxyActivity extends SupportActivity {

    /**
     * Only one listener is held at a time; registering another replaces it, and
     * destroyOnDelegateTouchListener clears it.
     */
    private OnDelegateTouchListener mOnDelegateTouchListener;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        //启动应用，会调用此方法
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // The listener only observes the event; it cannot consume or alter dispatch.
            if (mOnDelegateTouchListener != null) mOnDelegateTouchListener.onTouch(ev);
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Reached only when dispatch throws IllegalArgumentException; the trace is printed and the
        // event is reported as not consumed.
        return false;
    }

    public void registerOnDelegateTouchListener(OnDelegateTouchListener listener) {
        this.mOnDelegateTouchListener = listener;
    }

    public void destroyOnDelegateTouchListener() {
        this.mOnDelegateTouchListener = null;
    }

    public interface OnDelegateTouchListener {
        void onTouch(MotionEvent event);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removal runs after the superclass teardown, so the activity stays in the stack for the
        // whole of its destroy.
        super.onDestroy();
        //移除Activity
        ActivityStack.getInstance().removeActivity(this);
    }
}
