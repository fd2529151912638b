// Replacement of the Fragmentation library (me.yokeyword) for this Maven build: swipe-back delegate.
package me.yokeyword.fragmentation_swipeback.core;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import me.yokeyword.fragmentation.SwipeBackLayout;

/**
 * Wraps the fragment's view in a SwipeBackLayout. There is no swipe
 * gesture, so the fragment is closed only by pop or back press; the lifecycle calls have
 * nothing to do.
 */
public class SwipeBackFragmentDelegate {

    private final Fragment mFragment;
    private SwipeBackLayout mSwipeBackLayout;

    /** swipeBackFragment must be a Fragment. */
    public SwipeBackFragmentDelegate(ISwipeBackFragment swipeBackFragment) {
        mFragment = (Fragment) swipeBackFragment;
    }

    /**
     * Nothing is made here. The library creates its SwipeBackLayout in onCreate, but here
     * getSwipeBackLayout stays null until attachToSwipeBack.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onDestroyView() {
    }

    /** Returns a new SwipeBackLayout holding view, or null when there is no view. */
    public View attachToSwipeBack(View view) {
        if (view == null) {
            return null;
        }
        mSwipeBackLayout = new SwipeBackLayout(mFragment.requireContext());
        mSwipeBackLayout.addView(view);
        return mSwipeBackLayout;
    }

    /** The layout made by the last attachToSwipeBack, or null before it. */
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    /** Without a swipe gesture there is nothing to enable. */
    public void setSwipeBackEnable(boolean enable) {
    }

    /** Edge size has no effect without a swipe gesture. */
    public void setEdgeLevel(SwipeBackLayout.EdgeLevel edgeLevel) {
    }

    /** Edge size has no effect without a swipe gesture. */
    public void setEdgeLevel(int widthPixel) {
    }

    /** The parallax offset has no effect without a swipe gesture. */
    public void setParallaxOffset(float offset) {
    }
}
