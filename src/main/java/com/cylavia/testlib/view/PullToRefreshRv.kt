/*
 * Wraps the library's pull-to-refresh recycler view in chainable setup helpers that each return
 * this, so a whole setup fits in one expression. The four preset methods turn off over-scroll on
 * the inner recycler view, then chain swipe, load-more footer, empty view, divider, colour and a
 * linear layout manager in a fixed order. Divider decorations are added, not replaced, so running
 * a divider preset twice stacks them.
 */
package com.cylavia.testlib.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.BaseLoadMoreView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.cylavia.testlib.R

class PullToRefreshRv : PullToRefreshRecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Same chain as setCommonState minus the divider; footerPadding defaults to 150 and becomes
     * the load-more view's top and bottom padding.
     */
    fun setCommonStateWithNoDivider(footerPadding: Int = 150): PullToRefreshRv {
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        return swipeEnable(true)
                .removeScrollLoading()
                .addCommonLoadMoreFooter(footerPadding)
                .addCommonEmptyView()
                .setCommonColorScheme()
                .setCommonLayout()
    }

    fun setCommonState(footerPadding: Int = 150): PullToRefreshRv {
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        return swipeEnable(true)
                .removeScrollLoading()
                .addCommonLoadMoreFooter(footerPadding)
                .addCommonEmptyView()
                .addCommonDivider()
                .setCommonColorScheme()
                .setCommonLayout()
    }

    /**
     * Keeps pull-to-refresh on but adds no load-more footer or scroll listener.
     */
    fun setRefreshAndNoPagingState(): PullToRefreshRv {
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        return swipeEnable(true)
                .addCommonEmptyView()
                .addCommonDivider()
                .setCommonLayout()
    }

    /**
     * With swipe off, only the empty view, divider and layout are set up.
     */
    fun setNoRefreshAndNoPagingState(): PullToRefreshRv {
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        return swipeEnable(false)
                .addCommonEmptyView()
                .addCommonDivider()
                .setCommonLayout()
    }

    /**
     * The listener's only working callback ends an ongoing refresh as soon as the list scrolls;
     * the other two callbacks are empty.
     */
    fun removeScrollLoading(): PullToRefreshRv {
        addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }

            override fun onScroll(recyclerView: RecyclerView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Guarded so setOnRefreshComplete only runs while a refresh is active, not on
                // every scroll event.
                if (isRefreshing) {
                    setOnRefreshComplete()
                }
            }
        })
        return this
    }

    fun setCommonLayout(): PullToRefreshRv {
        // Built from this view's context, so the list is laid out vertically by default.
        return setLayout(LinearLayoutManager(context))
    }

    fun setLayout(layout: RecyclerView.LayoutManager): PullToRefreshRv {
        setLayoutManager(layout)
        return this
    }

    fun addCommonLoadMoreFooter(footerPadding: Int): PullToRefreshRv {
        val loadMoreView = DefaultLoadMoreView(
                context,
                recyclerView)
        loadMoreView.setLoadmoreString("正在加载")
        loadMoreView.setLoadMorePadding(footerPadding)//加载更多View的上下padding值
        return addLoadMoreFooter(loadMoreView)
    }

    fun addLoadMoreFooter(loadMoreView: BaseLoadMoreView): PullToRefreshRv {
        setLoadMoreFooter(loadMoreView)
        return this
    }

    fun addCommonEmptyView(): PullToRefreshRv {
        // Passing this as parent with attachToRoot false gives the layout params of this view
        // group without adding the view; setEmptyView decides where it goes.
        val emptyView = LayoutInflater.from(context).inflate(R.layout.view_empty, this as ViewGroup, false)
        return addEmptyView(emptyView)
    }

    fun addEmptyView(emptyView: View): PullToRefreshRv {
        setEmptyView(emptyView)
        return this
    }

    fun addCommonDivider(): PullToRefreshRv {
        return addDivider(CommonDividerDecoration(context))
    }

    fun addDivider(itemDecoration: RecyclerView.ItemDecoration): PullToRefreshRv {
        // Goes on the inner recycler view; each call adds one more decoration.
        recyclerView.addItemDecoration(itemDecoration)
        return this
    }

    fun setCommonColorScheme(): PullToRefreshRv {
        setColorSchemeResources(R.color.ColorMain)
        return this;
    }

    fun swipeEnable(enable: Boolean): PullToRefreshRv {
        setSwipeEnable(enable)
        return this
    }

    fun setRvAdapter(adapter: RecyclerView.Adapter<*>): PullToRefreshRv {
        // Uses the library's setAdapter, then returns this so it can end a chain.
        super.setAdapter(adapter)
        return this
    }

}
