package com.cylavia.core.delegate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cylavia.core.presenter.IBasePresenter
import me.yokeyword.fragmentation.SwipeBackLayout
import me.yokeyword.fragmentation_swipeback.core.ISwipeBackFragment
import me.yokeyword.fragmentation_swipeback.core.SwipeBackFragmentDelegate

/**
 * PullToRefreshFragment that the user can close by swiping it away from the screen edge.
 */
abstract class SwipeBackPullToRefreshFragment<M, P : IBasePresenter>(
    mDividePage: Boolean = true,
    mIsLazy: Boolean = false
) :
    PullToRefreshFragment<M, P>(mDividePage, mIsLazy), ISwipeBackFragment {

    private val mSwipeBackDelegate = SwipeBackFragmentDelegate(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSwipeBackDelegate.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return attachToSwipeBack(super.onCreateView(inflater, container, savedInstanceState))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mSwipeBackDelegate.onViewCreated(view, savedInstanceState)
        mSwipeBackDelegate.swipeBackLayout.setShadow(android.R.color.transparent, SwipeBackLayout.EDGE_LEFT)
        mSwipeBackDelegate.swipeBackLayout.setShadow(android.R.color.transparent, SwipeBackLayout.EDGE_RIGHT)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        mSwipeBackDelegate.onHiddenChanged(hidden)
    }

    override fun onDestroyView() {
        mSwipeBackDelegate.onDestroyView()
        super.onDestroyView()
    }

    override fun attachToSwipeBack(view: View?): View = mSwipeBackDelegate.attachToSwipeBack(view)

    override fun getSwipeBackLayout(): SwipeBackLayout = mSwipeBackDelegate.swipeBackLayout

    override fun setSwipeBackEnable(enable: Boolean) = mSwipeBackDelegate.setSwipeBackEnable(enable)

    override fun setEdgeLevel(edgeLevel: SwipeBackLayout.EdgeLevel?) = mSwipeBackDelegate.setEdgeLevel(edgeLevel)

    override fun setEdgeLevel(widthPixel: Int) = mSwipeBackDelegate.setEdgeLevel(widthPixel)

    override fun setParallaxOffset(offset: Float) = mSwipeBackDelegate.setParallaxOffset(offset)
}
