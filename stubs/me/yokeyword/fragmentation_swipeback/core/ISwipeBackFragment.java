// Replacement of the Fragmentation library (me.yokeyword) for this Maven build: swipe-back contract.
package me.yokeyword.fragmentation_swipeback.core;

import android.view.View;

import me.yokeyword.fragmentation.SwipeBackLayout;

/**
 * A fragment whose view is wrapped in a SwipeBackLayout by a SwipeBackFragmentDelegate.
 */
public interface ISwipeBackFragment {

    View attachToSwipeBack(View view);

    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void setEdgeLevel(SwipeBackLayout.EdgeLevel edgeLevel);

    void setEdgeLevel(int widthPixel);

    void setParallaxOffset(float offset);
}
