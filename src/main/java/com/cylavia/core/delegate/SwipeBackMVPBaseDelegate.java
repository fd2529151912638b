/*
 * Gives an MVPBaseDelegate_New subclass swipe-to-close behaviour by owning a
 * SwipeBackFragmentDelegate and forwarding lifecycle steps and swipe settings to it. The view
 * built by the parent is wrapped in a SwipeBackLayout in onCreateView; the delegate then sees
 * onViewCreated, hide changes and view teardown, and edge shadows on both sides are cleared.
 */
package com.cylavia.core.delegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylavia.core.presenter.IBasePresenter;

import me.yokeyword.fragmentation.SwipeBackLayout;
import me.yokeyword.fragmentation_swipeback.core.ISwipeBackFragment;
import me.yokeyword.fragmentation_swipeback.core.SwipeBackFragmentDelegate;

/**
 * 如需使用带滑动退出功能fragment,只需继承此类即可
 */
public abstract class SwipeBackMVPBaseDelegate<T extends IBasePresenter> extends MVPBaseDelegate_New<T> implements ISwipeBackFragment {

    /**
     * Built during field initialization with this fragment, before any lifecycle callback runs.
     */
    private final SwipeBackFragmentDelegate mSwipeBackDelegate = new SwipeBackFragmentDelegate(this);


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackDelegate.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the content and calls initView first; the returned wrapper is what the
        // fragment framework attaches.
        return attachToSwipeBack(super.onCreateView(inflater, container, savedInstanceState));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeBackDelegate.onViewCreated(view, savedInstanceState);
        // Transparent shadow on both edges, so no edge shade shows while swiping.
        mSwipeBackDelegate.getSwipeBackLayout().setShadow(android.R.color.transparent, SwipeBackLayout.EDGE_LEFT);
        mSwipeBackDelegate.getSwipeBackLayout().setShadow(android.R.color.transparent, SwipeBackLayout.EDGE_RIGHT);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mSwipeBackDelegate.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        // The delegate is torn down before the base class clears mIsViewCreated and the framework
        // destroys the view.
        mSwipeBackDelegate.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public View attachToSwipeBack(View view) {
        // Also used by onCreateView; the result is the SwipeBackLayout holding the given view.
        return mSwipeBackDelegate.attachToSwipeBack(view);
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackDelegate.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackDelegate.setSwipeBackEnable(enable);
    }

    @Override
    public void setEdgeLevel(SwipeBackLayout.EdgeLevel edgeLevel) {
        mSwipeBackDelegate.setEdgeLevel(edgeLevel);
    }

    /**
     * 按像素宽度设置边缘滑动的触发范围
     */
    @Override
    public void setEdgeLevel(int widthPixel) {
        mSwipeBackDelegate.setEdgeLevel(widthPixel);
    }

    /**
     * Set the offset of parallax swipe back.
     */
    @Override
    public void setParallaxOffset(float offset) {
        mSwipeBackDelegate.setParallaxOffset(offset);
    }

}
