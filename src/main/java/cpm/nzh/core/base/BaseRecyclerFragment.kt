/*
 * Base fragment for lists that wires a swipe-refresh layout, a BaseQuickAdapter and a
 * RecyclerView, then drives paged loading through the subclass's getData. Pull-to-refresh resets
 * the page counter to the first page, and load-more requests whatever page the counter holds. The
 * subclass reports each result through onGetDataSuccess or onGetDataFail. These advance the
 * counter, fill or replace the list, and settle the refresh spinner and the load-more footer.
 */
package cpm.nzh.core.base

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lhh.ptrrv.library.MySwipeRefresh.MySwipeRefreshLayout
import com.nzh.common.R
import cpm.nzh.core.utils.LGUtil

/**
 * 基础的下拉刷新  分页Fragment
 */
abstract class BaseRecyclerFragment<M>(    //分页 点击加载更多
    private val needLoadMore: Boolean = true,
) : BaseFragment() {

    companion object {

        /**
         * 分页加载的初始页
         */
        const val BASE_INDEX_START: Int = 1

        /**
         * 每页的数据量
         */
        const val BASE_PAGE_SIZE: Int = 20
    }

    private var mAdapter: BaseQuickAdapter<M, BaseViewHolder>? = null
    var mRvContent: RecyclerView? = null
    var mSrvContent: MySwipeRefreshLayout? = null
    /**
     * Holds the next page to request; refresh sets it to 1 and a successful paged result moves it
     * to 2, so load-more then asks for page 2.
     */
    private var mCurrentPage: Int = BASE_INDEX_START

    /**
     * The adapter must be built before initRecyclerView, which attaches mAdapter and its click
     * listener; in the other order both would be null and nothing would attach.
     */
    override fun initView() {
        initSrv()
        initAdapter()
        initRecyclerView()
    }

    private fun initSrv() {
        LGUtil.v("initSrv")
        mSrvContent = setSwipeRefreshView()
        mSrvContent?.setColorSchemeResources(R.color.ColorMain)
        mSrvContent?.setOnRefreshListener {
            refresh()
        }

    }

    /**
     * 刷新
     */
    private fun refresh() {
        mSrvContent?.isRefreshing = true
        mCurrentPage = BASE_INDEX_START
        getData(mCurrentPage)
    }


    private fun initRecyclerView() {
        mRvContent = setRecyclerView()
        //解决动画闪烁
        (mRvContent?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        mRvContent?.isNestedScrollingEnabled = false//解决滑动卡顿
        mRvContent?.isFocusableInTouchMode = false //回到页面时RecyclerView不重新获得焦点
        // The cache size equals the page size, so one page of item views can stay cached.
        mRvContent?.setItemViewCacheSize(BASE_PAGE_SIZE)//设置缓存的ViewHolder数量

        // A layout manager already set on the view, for example from XML, is kept;
        // setLayoutManager is only the fallback.
        if (mRvContent?.layoutManager == null) {
            mRvContent?.layoutManager = setLayoutManager()
        }
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            onRvItemClick(adapter as BaseQuickAdapter<M, BaseViewHolder>, view, position)
        }
        mRvContent?.adapter = mAdapter
    }

    private fun initAdapter() {
        mAdapter = setAdapter()
        // With paging off, the load-more footer is disabled, so loadMore is never triggered.
        if (needLoadMore) {
            mAdapter?.loadMoreModule?.setOnLoadMoreListener {
                loadMore()
            }
        } else {
            mAdapter?.loadMoreModule?.isEnableLoadMore = false
        }
    }

    /**
     * 获取数据成功回调
     */
    fun onGetDataSuccess(data: List<M>?) {
        if (needLoadMore) {
            // The counter is raised before the checks, so a value of 2 means this result is the
            // first page and the old items are cleared instead of appended.
            mCurrentPage++

            if ((data?.size ?: 0) == 0) { //接口无数据返回
                if (mCurrentPage == 2) {
                    mAdapter?.data?.clear()
                    mAdapter?.notifyDataSetChanged()
                    mAdapter?.setEmptyView(R.layout.nodata)
                }
            } else {
                mAdapter?.let {
                    if (mCurrentPage == 2) {
                        it.data.clear()
                    }
                    LGUtil.v(data!!.size.toString())
                    it.addData(data!!)
                }
            }

            mSrvContent?.isRefreshing = false
            // A short page ends paging: 12 items is under 20, so loadMoreEnd runs, while exactly
            // 20 calls loadMoreComplete and allows another request; null counts as 0.
            if ((data?.size ?: 0) < BASE_PAGE_SIZE) {
                //通过调用setEnableLoadMore方法或者loadMoreEnd方法完成句式调用
                mAdapter?.loadMoreModule?.loadMoreEnd()
            } else {
                mAdapter?.loadMoreModule?.loadMoreComplete()
            }
        } else { //不需要 加载更多
            if ((data?.size ?: 0) == 0) {
                mAdapter?.data?.clear()
                mAdapter?.notifyDataSetChanged()
                mAdapter?.setEmptyView(R.layout.nodata)
            } else {
                // Without paging, each success replaces the whole list.
                mAdapter?.setList(data)
            }
            mSrvContent?.isRefreshing = false
        }


    }

    /**
     * 获取数据失败回调
     */
    fun onGetDataFail() {
        // Failure leaves the page counter unchanged and a failed load-more ends the footer as
        // failed, so its retry asks for the same page.
        mSrvContent?.isRefreshing = false
        mAdapter?.setEmptyView(R.layout.nodata)
        if (mCurrentPage > BASE_INDEX_START) mAdapter?.loadMoreModule?.loadMoreFail()
    }

    /**
     * 加载更多
     */
    private fun loadMore() {
        getData(mCurrentPage)
    }


    /**
     * 获取数据
     */
    abstract fun getData(currentPage: Int)

    /**
     * 设置RecycleView
     */
    abstract fun setRecyclerView(): RecyclerView?

    /**
     * 设置SwipeRefreshLayout
     */
    abstract fun setSwipeRefreshView(): MySwipeRefreshLayout?

    /**
     * 设置布局管理器
     */
    open fun setLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(requireContext())
    }

    /**
     * 设置适配器
     */
    protected abstract fun setAdapter(): BaseQuickAdapter<M, BaseViewHolder>?

    /**
     * RecycleView条目点击
     */
    open fun onRvItemClick(adapter: BaseQuickAdapter<M, BaseViewHolder>, view: View, position: Int) {
    }
}
