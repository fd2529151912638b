/*
 * A base fragment that combines a RecyclerView, a quick adapter and a swipe-refresh layout, all
 * supplied by subclasses, into one pull-to-refresh list with optional paged loading. Setup runs
 * once, from initData or from initLazyData depending on the lazy flag, and can then start a forced
 * first refresh. Both refresh and load-more call the subclass's getData with the page to fetch.
 * The subclass reports back through onGetDataSuccess or onGetDataFail, which update the adapter,
 * the spinner and the load-more footer. mCurrentPage is the shared state: refresh resets it to 1,
 * and each success in paged mode advances it.
 */
package com.cylavia.core.delegate

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lhh.ptrrv.library.MySwipeRefresh.MySwipeRefreshLayout
import com.cylavia.core.R
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.ui.CustomEmptyView
import com.cylavia.core.ui.CustomErrorView
import com.cylavia.core.utils.log.LGUtil

/**
 * 下拉刷新以及分页加载等功能的基类
 */
abstract class PullToRefreshFragment<M, P : IBasePresenter>(
    private val mDividePage: Boolean = true,
    private val mIsLazy: Boolean = false
) : MVPBaseDelegate_New<P>() {

    private var mRvContent: RecyclerView? = null
    private var mSrvContent: MySwipeRefreshLayout? = null
    private var mAdapter: BaseQuickAdapter<M, BaseViewHolder>? = null
    /**
     * The next page to request. Refresh sets it to 1, and only onGetDataSuccess in paged mode
     * increments it.
     */
    var mCurrentPage = 1 // 当前页
    private var mAutoLoad = true
    /**
     * Ensures setup runs at most once, and also gates refresh calls that are not forced.
     */
    private var mIsReady = false


    override fun isLazy(): Boolean {
        return mIsLazy
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {

    }

    override fun initData(presenter: P) {
        // Only the non-lazy path sets up here; initLazyData handles the lazy case. The adapter is
        // created before the recycler view so that initRecyclerView can attach it and register its
        // click listener.
        if (!mIsReady && !isLazy()) {
            getIntentOrArgumentsData()
            initAdapter()
            initRecyclerView()
            initSrv()
            mAutoLoad = autoLoad()
            // The refresh is forced because mIsReady is still false at this point, so a plain
            // refresh() would do nothing.
            if (mAutoLoad) refresh(true)
            mIsReady = true
        }
    }

    override fun initLazyData(presenter: P) {
        if (!mIsReady && isLazy()) {
            getIntentOrArgumentsData()
            initAdapter()
            initRecyclerView()
            initSrv()
            mAutoLoad = autoLoad()
            if (mAutoLoad) refresh(true)
            mIsReady = true
        }
    }

    open fun getIntentOrArgumentsData() {

    }

    open fun autoLoad(): Boolean {
        return true
    }

    private fun loadMore() {
        // Fetches mCurrentPage, which the last success has already moved past the loaded page. For
        // example, after page 1 succeeds it is 2.
        getData(mCurrentPage, false)
    }

    /**
     * 刷新数据
     */
    fun refresh(forceRefresh: Boolean = false) {
        // An unforced call, such as the error view's retry, only works once the view exists and
        // setup has finished.
        if ((mIsViewCreated && mIsReady) || forceRefresh) {
            mSrvContent?.setRefreshing(true)
            mCurrentPage = 1
            getData(1, true)
        }
    }

    fun getAdapter(): BaseQuickAdapter<M, BaseViewHolder>? {
        return mAdapter
    }

    private fun initAdapter() {
        mAdapter = setAdapter()
        if (mDividePage && mAdapter != null) {
            // The load-more listener is attached only in paged mode. Otherwise the footer never
            // calls loadMore.
            mAdapter!!.loadMoreModule?.setOnLoadMoreListener {
                loadMore()
            }
        }
    }

    /**
     * 初始化下拉刷新
     */
    private fun initSrv() {
        mSrvContent = setSwipeRefreshView()
        mSrvContent?.setColorSchemeResources(R.color.ColorMain)
        mSrvContent?.setOnRefreshListener {
            refresh(true)
        }
    }

    private fun initRecyclerView() {

        mRvContent = setRecyclerView()
        (mRvContent?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        mRvContent?.setNestedScrollingEnabled(false)
        //禁止item自动获焦
        mRvContent?.setFocusableInTouchMode(false)
        mRvContent?.setItemViewCacheSize(20)
        mRvContent?.recycledViewPool?.setMaxRecycledViews(
            0, 20
        )
        // Keeps any layout manager the subclass already set, and falls back to a vertical linear
        // one otherwise.
        if (mRvContent?.layoutManager == null)
            mRvContent?.layoutManager = LinearLayoutManager(mRvContent?.context)
        //item点击事件
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            @Suppress("UNCHECKED_CAST")
            onRvItemClick(adapter as BaseQuickAdapter<M, BaseViewHolder>, view, position)
        }
        // The adapter is attached last, after its click listener is in place.
        mRvContent?.adapter = mAdapter
    }

    abstract fun setRecyclerView(): RecyclerView?

    abstract fun setAdapter(): BaseQuickAdapter<M, BaseViewHolder>?

    abstract fun setSwipeRefreshView(): MySwipeRefreshLayout?

    abstract fun onRvItemClick(
        adapter: BaseQuickAdapter<M, BaseViewHolder>,
        view: View,
        position: Int
    )

    abstract fun getData(currentPage: Int, isRefresh: Boolean)

    /**
     * 获取数据成功
     */
    fun onGetDataSuccess(data: List<M>?, isRefresh: Boolean) {
        if (mDividePage) {
            // The counter advances before the size is checked, so even an empty page moves it. For
            // example, a refresh requests 1 and its success sets the counter to 2.
            mCurrentPage++
            val size = data?.size ?: 0
            if (isRefresh) {
                // An empty refresh clears the old rows and shows the empty view instead of keeping
                // stale data.
                if (size == 0) {
                    mAdapter?.data?.clear()
                    mAdapter?.notifyDataSetChanged()
                    mAdapter?.setEmptyView(CustomEmptyView(context).emptyView)
                } else
                {
                    LGUtil.v("setList")
                    mAdapter?.setList(data)

                }
                mSrvContent?.setRefreshing(false)
            } else if (data != null && size > 0) {
                mAdapter?.addData(data)
            }
            // Any page with fewer than 20 items is treated as the last one. For example, 15 items
            // ends loading, while 20 items lets the footer request the next page. This also
            // applies after a refresh.
            if (size < 20) {
                mAdapter?.loadMoreModule?.loadMoreEnd()
            } else {
                mAdapter?.loadMoreModule?.loadMoreComplete()
            }
        } else {
            // In unpaged mode every result replaces the whole list and the page counter is left
            // untouched.
            val size = data?.size ?: 0
            if (size == 0) {
                mAdapter?.data?.clear()
                mAdapter?.notifyDataSetChanged()
                mAdapter?.setEmptyView(CustomEmptyView(context).emptyView)
            } else {
                mAdapter?.setList(data)
            }
            mSrvContent?.setRefreshing(false)
        }
    }

    /**
     * 获取数据失败
     *
     */
    fun onGetDataFail(isRefresh: Boolean) {
        // A failed load-more leaves the list unchanged and ends the footer as failed; its retry
        // asks for the same page, as the page counter only advances on success.
        if (isRefresh) {
            mSrvContent?.setRefreshing(false)
            if (mAdapter != null)
                // The error view's retry calls an unforced refresh, which starts page 1 again.
                mAdapter!!.setEmptyView(CustomErrorView(context) {
                    refresh()
                }.errorView)
        } else {
            mAdapter?.loadMoreModule?.loadMoreFail()
        }
    }
}
