/*
 * Shows a paged list of reward entries for the stored user, fetched by a POST that sends the user
 * id and mCurrentPage. Pull-to-refresh sets the page back to 1 and load-more advances it, and both
 * then call getRewardData. The reply's list replaces the adapter contents on page 1 and is
 * appended on later pages. Non-empty pages finish loading with true, while empty, entity-less or
 * failed replies pass false.
 */
package com.cylavia.module.study.activity

import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.cylavia.academy.R
import com.cylavia.adapter.RewardListAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.PublicBean
import com.cylavia.model.RewardListBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.SpUtils
import kotlinx.android.synthetic.main.activity_reward_list.*

class RewardListActivity : BaseActivity() {

    // Page number sent with the next request; the value 1 decides in initRewardData whether
    // results replace or extend the list.
    private var mCurrentPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reward_list)
        initView()
        initData()
    }

    private fun initView() {
        iv_back.setOnClickListener {
            onBackPressed()
        }
        rv_reward_list.swipeEnable = true
        val defaultLoadMoreView =
            DefaultLoadMoreView(this, rv_reward_list.recyclerView)
        defaultLoadMoreView.loadmoreString = "正在加载"
        rv_reward_list.loadMoreFooter = defaultLoadMoreView
        rv_reward_list.pagingableListener =
            object : PullToRefreshRecyclerView.PagingableListener {
                override fun onLoadMoreItems() {
                    // Advancing first makes getRewardData request the next page, and
                    // initRewardData then appends because the page is above 1.
                    mCurrentPage++
                    getRewardData()
                }
            }
        rv_reward_list.setOnRefreshListener {
            mCurrentPage = 1
            getRewardData()
        }
        rv_reward_list.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                //滚动时若仍在刷新，则结束刷新状态
                if (rv_reward_list.isRefreshing) {
                    rv_reward_list.setOnRefreshComplete()
                }
            }

            override fun onScroll(
                recyclerView: RecyclerView?, firstVisibleItem: Int,
                visibleItemCount: Int, totalItemCount: Int
            ) {
            }
        })

        rv_reward_list.layoutManager = LinearLayoutManager(this)
        // Layout inflated without attaching it to the list; the list shows it itself.
        rv_reward_list.emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, rv_reward_list, false)
    }

    private fun initData() {
        getRewardData()
    }

    private fun getRewardData() {
        getSimplePostRequest(
            Address.REWARD_LIST, "userId", SpUtils.getUserId(), "currentPage", mCurrentPage
        ).execute(object : SimpleJsonCallback<PublicBean<RewardListBean>, RewardListActivity>(
            this,
            false,
            null,
            null,
            null
        ) {
            // The adapter is created on the first reply, before initRewardData runs, so the cast
            // there finds a RewardListAdapter.
            override fun onResult(result: PublicBean<RewardListBean>) {                if (rv_reward_list.adapter == null)
                    rv_reward_list.adapter = RewardListAdapter(this@RewardListActivity)
                // A reply with no entity, e.g. a failure, ends the load-more as an error does.
                initRewardData(result.entity ?: return rv_reward_list.onFinishLoading(false, false))
            }

            // A failed request finishes loading with false, as an empty page does.
            override fun afterError() {
                rv_reward_list.onFinishLoading(false, false)
            }

            // Clears the refresh state set by a pull-to-refresh, after the result or error
            // handlers.
            override fun afterAll() {
                rv_reward_list.setOnRefreshComplete()
            }

        })
    }

    // Example: page 1 with 10 items calls setData, then onFinishLoading(true, false). Page 3 with
    // no items leaves the shown items unchanged and passes false. Page 1 with no items clears the
    // adapter.
    private fun initRewardData(reward: RewardListBean) {
        // A null list is handled as an empty one.
        var mRewardList = reward.integralDetailList ?: arrayListOf()
       val adapter = rv_reward_list.adapter as RewardListAdapter
        if(!mRewardList.isEmpty()){
            if(mCurrentPage==1){
                adapter.setData(mRewardList)
            }else{
                adapter.appendData(mRewardList)
            }
            // True is passed only when items arrived, marking that a further load-more may follow.
            rv_reward_list.onFinishLoading(true,false)
        }else{
            if(mCurrentPage==1){
                adapter.clearData()
            }
            rv_reward_list.onFinishLoading(false,false)
        }
    }
}
