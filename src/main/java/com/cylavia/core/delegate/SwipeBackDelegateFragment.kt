/*
 * Each default method forwards to whatever getSwipeBackDelegate returns. An implementer therefore
 * supplies only that getter, and settings made here, such as edge level or parallax offset, go to
 * that delegate.
 */
package com.cylavia.core.delegate

import android.view.View
import me.yokeyword.fragmentation.SwipeBackLayout
import me.yokeyword.fragmentation_swipeback.core.ISwipeBackFragment
import me.yokeyword.fragmentation_swipeback.core.SwipeBackFragmentDelegate

/**
 * A BaseDelegate_New that the user can close by swiping it away from the screen edge: BaseDelegate_New
 * makes its SwipeBackFragmentDelegate and hands it each lifecycle step, and the swipe-back calls go to it.
 */
interface SwipeBackDelegateFragment : ISwipeBackFragment {

    fun getSwipeBackDelegate(): SwipeBackFragmentDelegate

    override fun attachToSwipeBack(view: View?): View = getSwipeBackDelegate().attachToSwipeBack(view)

    override fun getSwipeBackLayout(): SwipeBackLayout = getSwipeBackDelegate().swipeBackLayout

    override fun setSwipeBackEnable(enable: Boolean) = getSwipeBackDelegate().setSwipeBackEnable(enable)

    override fun setEdgeLevel(edgeLevel: SwipeBackLayout.EdgeLevel?) = getSwipeBackDelegate().setEdgeLevel(edgeLevel)

    override fun setEdgeLevel(widthPixel: Int) = getSwipeBackDelegate().setEdgeLevel(widthPixel)

    override fun setParallaxOffset(offset: Float) = getSwipeBackDelegate().setParallaxOffset(offset)
}
