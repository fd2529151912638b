/*
 * Base screen for a paged list. initView builds the swipe-refresh view, the adapter and the
 * RecyclerView, each supplied by the subclass. Pull-to-refresh resets the page and load-more asks
 * for mCurrentPage, both through getData. The subclass answers with onGetDataSuccess or
 * onGetDataFail. When paging is on, mCurrentPage is the next page to request and advances on each
 * success. With needLoadMore false, every result replaces the list.
 */
package cpm.nzh.core.base

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.base.IBaseView
import com.lhh.ptrrv.library.MySwipeRefresh.MySwipeRefreshLayout
import com.nzh.common.R
import cpm.nzh.core.utils.LGUtil

/**
 * desc   : 含有recyclerView的Activity基类
 */

abstract class BaseRecyclerActivity<M : Any>(private val needLoadMore: Boolean = true) :
    BaseActivity(),
    IBaseView {
    //页码从1开始
    companion object {
        //起始页码
        const val BASE_INDEX_START: Int = 1
        //每页size
        const val BASE_PAGE_SIZE: Int = 20
    }

    //adapter
    private var mAdapter: BaseQuickAdapter<M, BaseViewHolder>? = null

    //recyclerView
    var mRvContent: RecyclerView? = null

    //swipeRefreshLayout
    var mSrvContent: MySwipeRefreshLayout? = null

    //当前页
    private var mCurrentPage = BASE_INDEX_START

    override fun initView() {
        initSrv()
        // initAdapter must run before initRecyclerView, which attaches the click listener to
        // mAdapter and sets it on the RecyclerView. In the other order, both steps would see a
        // null adapter.
        initAdapter()
        initRecyclerView() //设置并绑定recyclerView
    }

    /**
     * swipeRefreshLayout相关初始化
     */
    private fun initSrv() {
        mSrvContent = setSwipeRefreshView()
        mSrvContent?.setColorSchemeResources(R.color.ColorMain)
        //触发下拉刷新
        mSrvContent?.setOnRefreshListener { refresh() }
    }

    /**
     * 执行刷新
     */
    private fun refresh() {
        //设置刷新状态
        mSrvContent?.setRefreshing(true)
        // The page is reset here so that onGetDataSuccess, which increments first, sees 2 for this
        // response and replaces the list rather than appending to it.
        mCurrentPage = BASE_INDEX_START//设置当前页为1

        //调用获取数据方法 param==1为刷新
        getData(BASE_INDEX_START)
    }

    /**
     * recyclerView相关初始化
     */
    private fun initRecyclerView() {
        mRvContent = setRecyclerView()
        (mRvContent?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        mRvContent?.isNestedScrollingEnabled = false//设置禁止嵌套滚动
        mRvContent?.isFocusableInTouchMode = false //保证数据处于初始，不会被EditText获取焦点
        // The view cache holds up to one page of off-screen item views, which is 20.
        mRvContent?.setItemViewCacheSize(BASE_PAGE_SIZE)
        // A layout manager that is already set, for example from XML, is kept; setLayoutManager
        // only fills in a missing one.
        if (mRvContent?.layoutManager == null) mRvContent?.layoutManager = setLayoutManager()
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            run {
                onRvItemClick(
                    adapter as BaseQuickAdapter<M, BaseViewHolder>,
                    view,
                    position
                )
            }
        }
        mRvContent?.adapter = mAdapter
    }

    /**
     * 初始化adapter相关
     */
    private fun initAdapter() {
        mAdapter = setAdapter()
        val loadMoreModule = mAdapter?.loadMoreModule
        // With needLoadMore false, no load-more listener is set, so within this class only refresh
        // calls getData.
        if (needLoadMore) {
            loadMoreModule?.isEnableLoadMore = true
            mAdapter?.loadMoreModule?.setOnLoadMoreListener { loadMore() }
        } else {
            loadMoreModule?.isEnableLoadMore = false
        }
    }

    /**
     * 获取数据成功
     */
    fun onGetDataSuccess(data: List<M>?) {
        // mCurrentPage is incremented before the checks, so a value of 2 marks the first page's
        // response. Example: refresh sets 1, success makes it 2 and the list is replaced; the next
        // load-more asks for page 2, success makes it 3 and the rows are appended.
        if (needLoadMore) {
            //页码+1
            mCurrentPage += 1
            // A null or empty first page clears the list and shows the no-data view; an empty
            // later page keeps the loaded rows.
            if ((data?.size ?: 0) == 0) {
                if (mCurrentPage == 2) {
                    mAdapter?.data?.clear()
                    mAdapter?.notifyDataSetChanged()
                    mAdapter?.setEmptyView(R.layout.nodata)
                }
            } else {
                if (mAdapter != null) {
                    if (mCurrentPage != 2) {
                        LGUtil.v(data!!.size.toString())
                        mAdapter?.addData(data)
                    } else {
                        mAdapter?.setList(data)
                    }
                }
            }
            mSrvContent?.setRefreshing(false)
            // A page shorter than BASE_PAGE_SIZE ends paging. With 20 per page, 20 rows mean more
            // may follow, while 13 rows end loading; an empty or null page also ends it.
            if ((data?.size ?: 0) < BASE_PAGE_SIZE) {
                mAdapter?.loadMoreModule?.loadMoreEnd()
            }else{
                mAdapter?.loadMoreModule?.loadMoreComplete()
            }
        } else {
            // Without paging, every response either replaces the list or clears it and shows the
            // no-data view.
            if ((data?.size ?: 0) == 0) {
                mAdapter?.data?.clear()
                mAdapter?.notifyDataSetChanged()
                mAdapter?.setEmptyView(R.layout.nodata)
            } else {
                mAdapter?.setList(data)
            }
            mSrvContent?.setRefreshing(false)
        }
    }

    /**
     * 获取数据失败
     */
    fun onGetDataFail() {
        // A failed refresh leaves mCurrentPage at BASE_INDEX_START, so only the spinner stops and
        // the empty view is set, with no footer change.
        mSrvContent?.setRefreshing(false)
        mAdapter?.setEmptyView(R.layout.nodata)
        // A failed load-more ends the footer as failed; its retry asks for the same page.
        if (mCurrentPage > BASE_INDEX_START) mAdapter?.loadMoreModule?.loadMoreFail()
    }

    /**
     * 上滑加载更多
     */
    private fun loadMore() {
        //执行获取数据
        getData(mCurrentPage)
    }

    /**
     * 设置布局 可以自行改为网格  瀑布流等效果
     * 默认为linerLayout
     */
    open fun setLayoutManager(): RecyclerView.LayoutManager {
        // The default is a vertical linear list.
        return LinearLayoutManager(this)
    }

    /**
     * 获取数据
     */
    abstract fun getData(currentPage: Int)

    /**
     * 点击事件
     */
    open fun onRvItemClick(
        adapter: BaseQuickAdapter<M, BaseViewHolder>,
        view: View,
        position: Int
    ) {
    }

    /**
     * 初始化 adapter
     */
    protected abstract fun setAdapter(): BaseQuickAdapter<M, BaseViewHolder>?

    /**
     * 设置 recycler view
     */
    abstract fun setRecyclerView(): RecyclerView?

    /**
     * 设置 refresh view
     */
    abstract fun setSwipeRefreshView(): MySwipeRefreshLayout?
}
