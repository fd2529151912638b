/*
 * Wraps an inflated "empty" layout and forwards taps on its root to an optional listener. Callers
 * take the view from getEmptyView and attach it themselves.
 */
package com.cylavia.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cylavia.core.R;

public class CustomEmptyView {

    private View mEmptyView;
    private OnEmptyViewClickListener mClickListener;

    public CustomEmptyView(Context context) {
        // This constructor passes no listener, so taps do nothing.
        this(context, R.layout.view_custom_empty_view, null);
    }

    public CustomEmptyView(Context context, int layoutId, OnEmptyViewClickListener clickListener) {
        this.mClickListener = clickListener;
        // The view is inflated without a parent, so the root's own layout parameters are not
        // applied until a container adds it.
        mEmptyView = LayoutInflater.from(context).inflate(layoutId, null);
        // The listener is checked at tap time, so null is allowed.
        mEmptyView.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onEmptyViewClickListener();
            }
        });
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public interface OnEmptyViewClickListener {
        void onEmptyViewClickListener();
    }
}
