/*
 * Shows the reward history as a paged pull-to-refresh list. initData creates the presenter and
 * requests page 1 with a loader; refresh resets mCurrentPage to 1 and paging increments it, both
 * without a loader. The presenter's success and failure callbacks return here, and the value of
 * mCurrentPage at that moment decides whether rows replace or extend the list. The listeners rely
 * on initData having set mPresenter first.
 */
package com.pritanex.ui.practice_plan_reward_history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import com.pritanex.bean.Model
import com.cylavia.model.RewardListBean
import com.pritanex.ui.practice_plan_reward_history.adapter.PracticePlanRewardHistoryAdapter
import com.pritanex.view.PullToRefreshRv
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import kotlinx.android.synthetic.main.delegate_practice_plan_reward_history.view.*

class PracticePlanRewardHistoryDelegate : BaseDelegate() {

    private lateinit var mPresenter: PracticePlanRewardHistoryPresenter
    private var mRewardHistory: PracticePlanRewardHistoryAdapter? = null
    // 1-based page of the most recent request, shared by the listeners and both callbacks.
    private var mCurrentPage = 1

    override fun setContentView(): Any {
        return R.layout.delegate_practice_plan_reward_history
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.iv_back.setOnClickListener {
            pop()
        }

        contentView.rv_reward_history.setCommonState().addEmptyView(
            LayoutInflater.from(context)
                .inflate(R.layout.view_empty, contentView.rv_reward_history, false)
        )
        contentView.rv_reward_history.setPagingableListener {
            // The page is advanced before the request and is rolled back if the request fails.
            mCurrentPage++
            mPresenter.getRewardHistoryList(mCurrentPage, false)
        }
        contentView.rv_reward_history.setOnRefreshListener {
            mCurrentPage = 1
            mPresenter.getRewardHistoryList(mCurrentPage, false)
        }
    }

    override fun initData() {
        mPresenter = PracticePlanRewardHistoryPresenter(this)
        mPresenter.getRewardHistoryList(mCurrentPage, true)
    }

    fun initPracticeRewardHistory(result: Model<RewardListBean>) {
        val entity = result.entity
        val prizeList = entity?.receivePrizeList

        // The adapter is attached on the first response, so the list has none until then.
        if (contentView.rv_reward_history.adapter == null) {
            mRewardHistory =
                PracticePlanRewardHistoryAdapter(requireContext())

            contentView.rv_reward_history.adapter = mRewardHistory
        }
        if (!prizeList.isNullOrEmpty()) {

            if (mCurrentPage == 1) {
                mRewardHistory?.setData(prizeList)
            } else {
                mRewardHistory?.appendData(prizeList)
            }

            contentView.rv_reward_history.onFinishLoading(true, false)
        } else {
            // An empty first page clears old rows, while an empty later page keeps the rows
            // already shown.
            if (mCurrentPage == 1) mRewardHistory?.clearData()
            // The first argument is false only here, when a page came back empty; success and
            // failure both pass true.
            contentView.rv_reward_history.onFinishLoading(false, false)
        }
        contentView.rv_reward_history.setRefreshing(false)
    }

    fun onRewardHistoryFail() {
        // Page 1 is never rolled back, so a failed refresh keeps asking for page 1.
        if (mCurrentPage > 1) mCurrentPage--
        contentView.rv_reward_history.onFinishLoading(true, false)
        contentView.rv_reward_history.setRefreshing(false)
    }

}
