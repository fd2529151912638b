/*
 * Adds chainable setup methods to a library pull-to-refresh list view so callers can apply one of
 * four preset configurations in a single call. Every setter returns this, so steps can be chained.
 * Each preset first turns off the inner list's overscroll glow and always ends by installing a
 * linear layout manager. The presets differ in whether swipe-to-refresh is enabled, whether a
 * load-more footer and the refresh-ending scroll listener are added, and whether a divider and the
 * refresh colour are set.
 */
package com.pritanex.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.BaseLoadMoreView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.cylavia.academy.R

class PullToRefreshRv : PullToRefreshRecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Same chain as setCommonState without the divider; footerPadding (default 150) goes only to
     * the load-more footer's padding.
     */
    fun setCommonStateWithNoDivider(footerPadding: Int = 150): PullToRefreshRv {
        this.recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        return swipeEnable(true)
                .removeScrollLoading()
                .addCommonLoadMoreFooter(footerPadding)
                .addCommonEmptyView()
                .setCommonColorScheme()
                .setCommonLayout()
    }

    fun setCommonState(footerPadding: Int = 150): PullToRefreshRv {
        this.recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        return swipeEnable(true)
                .removeScrollLoading()
                .addCommonLoadMoreFooter(footerPadding)
                .addCommonEmptyView()
                .addCommonDivider()
                .setCommonColorScheme()
                .setCommonLayout()
    }

    /**
     * Refresh stays enabled, but no load-more footer or scroll listener is attached, so the list
     * has no paging.
     */
    fun setRefreshAndNoPagingState(): PullToRefreshRv {
        this.recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        return swipeEnable(true)
                .addCommonEmptyView()
                .addCommonDivider()
                .setCommonLayout()
    }

    /**
     * Same as setRefreshAndNoPagingState except swipe-to-refresh is disabled.
     */
    fun setNoRefreshAndNoPagingState(): PullToRefreshRv {
        this.recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        return swipeEnable(false)
                .addCommonEmptyView()
                .addCommonDivider()
                .setCommonLayout()
    }

    fun removeScrollLoading(): PullToRefreshRv {
        // Each call registers one more listener. Only onScrolled acts; the other two callbacks of
        // this three-method interface are left empty.
        this.addOnScrollListener(object : OnScrollListener {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                //滑动时若仍在刷新，则结束刷新
                if (isRefreshing()) {
                    setOnRefreshComplete()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}

            override fun onScroll(recyclerView: RecyclerView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

            }
        })
        return this
    }

    /**
     * 设置普通的布局样式--线性
     */
    fun setCommonLayout(): PullToRefreshRv {
        return setLayout(LinearLayoutManager(context))
    }

    /**
     * 设置普通的布局样式--网格
     */
    fun setGridCommonLayout(): PullToRefreshRv {
        // Two columns, vertical by default.
        return setLayout(GridLayoutManager(context, 2))
    }

    fun setLayout(layout: RecyclerView.LayoutManager): PullToRefreshRv {
        setLayoutManager(layout)
        return this
    }

    fun addCommonLoadMoreFooter(footerPadding: Int): PullToRefreshRv {
        // The footer is built against the inner recyclerView and shows a fixed "loading" caption.
        val footerView = DefaultLoadMoreView(context, recyclerView)
        footerView.setLoadmoreString("正在加载")
        footerView.setLoadMorePadding(footerPadding)
        return addLoadMoreFooter(footerView)
    }

    fun addLoadMoreFooter(loadMoreView: BaseLoadMoreView): PullToRefreshRv {
        setLoadMoreFooter(loadMoreView)
        return this
    }

    fun addCommonEmptyView(): PullToRefreshRv {
        // Inflating with this as parent but attachToRoot false resolves the layout's params
        // without adding the view; setEmptyView decides where it goes.
        val emptyView : View = LayoutInflater.from(context).inflate(R.layout.view_empty, this, false)
        return addEmptyView(emptyView)
    }

    fun addEmptyView(emptyView: View): PullToRefreshRv {
        setEmptyView(emptyView)
        return this
    }

    /**
     * RecyclerView分割线
     */
    fun addCommonDivider(): PullToRefreshRv {
        return addDivider(CommonDividerDecoration(context))
    }

    fun addDivider(itemDecoration: RecyclerView.ItemDecoration): PullToRefreshRv {
        // Every call adds one more decoration to the inner list.
        recyclerView.addItemDecoration(itemDecoration)
        return this
    }

    fun setCommonColorScheme(): PullToRefreshRv {
        // The colour resource comes from a different module's R class, not this app's R.
        setColorSchemeResources(com.nzh.repository.R.color.ColorMain)
        return this
    }

    fun swipeEnable(enable: Boolean): PullToRefreshRv {
        setSwipeEnable(enable)
        return this
    }

    fun setRvAdapter(adapter: RecyclerView.Adapter<*>): PullToRefreshRv {
        // Delegates to the base setAdapter only so the call can sit in a chain.
        super.setAdapter(adapter)
        return this
    }

}
