/*
 * Shows a paged, pull-to-refresh list of reward history records that the presenter fetches.
 * initView wires the back button, an empty view and the load-more and refresh listeners. Each
 * listener sets mCurrentPage and asks the presenter for that page. initData creates the presenter
 * and requests page 1. The presenter answers through initPracticeRewardHistory or
 * onRewardHistoryFail, and both read mCurrentPage to decide whether to replace rows, append them
 * or roll the page back.
 */
package com.cylavia.testlib.ui.practice_plan_reward_history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.RewardListBean
import com.cylavia.testlib.ui.practice_plan_reward_history.adapter.PracticePlanRewardHistoryAdapter
import com.cylavia.testlib.view.PullToRefreshRv

/**
 * 练习计划奖励领取历史
 */
class PracticePlanRewardHistoryDelegate : BaseDelegate() {

    /**
     * Assigned only in initData, so the listeners set in initView assume initData has run before
     * they fire.
     */
    private lateinit var mPresenter: PracticePlanRewardHistoryPresenter
    /**
     * Stays null until the first result creates it, which is why every call on it uses ?.
     */
    private var mRewardHistory: PracticePlanRewardHistoryAdapter? = null
    /**
     * Page number starting at 1. The same counter drives the request and the handling of its
     * response, so page 1 replaces the rows and later pages append.
     */
    private var mCurrentPage = 1


    override fun setContentView(): Any {
        return R.layout.delegate_practice_plan_reward_history
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }

        val rv = contentView.findViewById<PullToRefreshRv>(R.id.rv_reward_history).setCommonState()
        // Inflated against the list only for layout params. It is not attached here (false)
        // because addEmptyView takes it.
        val emptyView = LayoutInflater.from(context)
                .inflate(
                    R.layout.view_empty_transparent_wu_xia,
                    contentView.findViewById<PullToRefreshRv>(R.id.rv_reward_history),
                    false
                )
        rv.addEmptyView(emptyView)

        contentView.findViewById<PullToRefreshRv>(R.id.rv_reward_history)
                .setPagingableListener(object : PullToRefreshRecyclerView.PagingableListener {
                    override fun onLoadMoreItems() {
                        // The page advances before the request. If the request fails,
                        // onRewardHistoryFail steps it back, for example from 3 to 2.
                        mCurrentPage += 1
                        mPresenter.getRewardHistoryList(mCurrentPage, false)
                    }
                })

        contentView.findViewById<PullToRefreshRv>(R.id.rv_reward_history)
                .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        // Restarting at page 1 makes the result replace the list instead of
                        // appending to it.
                        mCurrentPage = 1
                        mPresenter.getRewardHistoryList(mCurrentPage, false)
                    }
                })
    }

    override fun initData() {
        mPresenter = PracticePlanRewardHistoryPresenter(this)
        // Only this first load passes true for needLoader, while refresh and load-more pass false.
        mPresenter.getRewardHistoryList(mCurrentPage, true)
    }

    fun initPracticeRewardHistory(result: Model<RewardListBean>) {
        val receivePrizeList = result.entity?.receivePrizeList
        val contentView = contentView
        // The adapter is created and attached on the first result, not in initView.
        if (contentView.findViewById<PullToRefreshRv>(R.id.rv_reward_history).adapter == null) {
            mRewardHistory = PracticePlanRewardHistoryAdapter(context)
            contentView.findViewById<PullToRefreshRv>(R.id.rv_reward_history).adapter = mRewardHistory
        }
        if (receivePrizeList == null || receivePrizeList.isEmpty()) {
            // An empty first page clears old rows, so a refresh that returns nothing shows no
            // stale entries.
            if (mCurrentPage == 1) {
                //刷新
                mRewardHistory?.clearData()
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_reward_history).onFinishLoading(false, false)
        } else {
            if (mCurrentPage == 1) {
                //刷新
                mRewardHistory?.data = receivePrizeList
            } else {
                //加载更多
                mRewardHistory?.appendData(receivePrizeList)
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_reward_history).onFinishLoading(true, false)
        }
        // Runs on both branches, so the refresh indicator is stopped after every successful
        // response.
        contentView.findViewById<PullToRefreshRv>(R.id.rv_reward_history).setRefreshing(false)
    }

    fun onRewardHistoryFail() {
        // Undoes the increment from load-more. Page 1 is left alone, so the counter never drops
        // below 1.
        if (mCurrentPage > 1) mCurrentPage--
        contentView.findViewById<PullToRefreshRv>(R.id.rv_reward_history).onFinishLoading(true, false)
        contentView.findViewById<PullToRefreshRv>(R.id.rv_reward_history).setRefreshing(false)
    }
}
