/*
 * Wraps an inflated error layout whose root forwards taps to a listener, usually as a retry hook.
 * Callers attach the view returned by getErrorView.
 */
package com.cylavia.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cylavia.core.R;

public class CustomErrorView {

    private View mErrorView;
    private OnErrorViewClickListener mClickListener;

    public CustomErrorView (Context context, OnErrorViewClickListener clickListener) {
        // Uses the default error layout with the caller's listener.
        this(context, R.layout.view_custom_error_view, clickListener);
    }

    public CustomErrorView (Context context, int layoutId, OnErrorViewClickListener clickListener) {
        this.mClickListener = clickListener;
        // Inflated without a parent, so the root's layout parameters only take effect once a
        // container adds the view.
        mErrorView = LayoutInflater.from(context).inflate(layoutId, null);
        mErrorView.setOnClickListener(v -> {
            // A null listener turns taps into no-ops rather than failures.
            if (mClickListener != null) {
                mClickListener.onErrorViewClickListener();
            }
        });
    }

    public View getErrorView () {
        return mErrorView;
    }

    public interface OnErrorViewClickListener {
        void onErrorViewClickListener();
    }
}
