/*
 * Shows two paged ranking lists, a today list and a score list, that the user switches between
 * with two tab labels. The presenter fetches the pages and calls back into this class. initView
 * wires up the tabs, pull-to-refresh and paging listeners. initData creates the presenter and
 * loads the first today page. The presenter's callbacks feed initPracticePlanTodayRankData,
 * initPracticePlanScoreRankData or onRankListFail. Both lists share one page counter, which each
 * tab switch and refresh resets to 1, and a dismissible tip appears only on the score tab while
 * its SpUtils flag is true.
 */
package com.cylavia.testlib.ui.practice_plan_join_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PracticePlanScoreRankListBean
import com.cylavia.testlib.bean.PracticePlanTodayRankListBean
import com.cylavia.testlib.ui.practice_plan_join_list.adapter.PracticePlanScoreRankListAdapter
import com.cylavia.testlib.ui.practice_plan_join_list.adapter.PracticePlanTodayRankListAdapter
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.view.PracticePlanTextView
import com.cylavia.testlib.view.PullToRefreshRv

class PracticePlanJoinListDelegate : BaseDelegate() {

    /**
     * One counter serves both lists, and the result handlers read it to choose between replacing
     * and appending rows, so it must hold the page of the request whose answer comes back.
     */
    private var mCurrentPage = 1
    /**
     * Assigned only in initData, yet every listener set in initView calls it; because it is
     * lateinit, a listener firing before initData would throw.
     */
    private lateinit var mPresenter: PracticePlanJoinListPresenter

    override fun setContentView() = R.layout.delegate_practice_plan_join_list

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener { pop() }

        // Selecting the today tab colors its label White and the other TextPlus, shows the today
        // list and its marker, hides the score ones, and restarts from page 1; with a null context
        // both colors fall back to 0.
        contentView.findViewById<PracticePlanTextView>(R.id.tv_today_list)
            .setOnClickListener {
                contentView.findViewById<PracticePlanTextView>(R.id.tv_today_list)
                    .setTextColor(context?.resources?.getColor(R.color.White) ?: 0)
                contentView.findViewById<PracticePlanTextView>(R.id.tv_score_list)
                    .setTextColor(context?.resources?.getColor(R.color.TextPlus) ?: 0)
                contentView.findViewById<PullToRefreshRv>(R.id.rv_today).visibility = View.VISIBLE
                contentView.findViewById<ImageView>(R.id.iv_rv_check_today).visibility =
                    View.VISIBLE
                contentView.findViewById<PullToRefreshRv>(R.id.rv_score).visibility = View.GONE
                contentView.findViewById<ImageView>(R.id.iv_rv_check_score).visibility = View.GONE
                mCurrentPage = 1
                mPresenter.getTodayRankListData(SpUtils.getUserId(), mCurrentPage)
                // The today tab hides the tip whatever the stored flag says.
                contentView.findViewById<FrameLayout>(R.id.fl_tip_container).visibility = View.GONE
            }
        // The empty view is inflated with attachToRoot false, so addEmptyView receives it
        // unattached and the list decides where it goes.
        contentView.findViewById<PullToRefreshRv>(R.id.rv_today)
            .setCommonState()
            .addEmptyView(
                LayoutInflater.from(context)
                    .inflate(
                        R.layout.view_empty_transparent_wu_xia,
                        contentView.findViewById(R.id.rv_today),
                        false
                    )
            )
        contentView.findViewById<PullToRefreshRv>(R.id.rv_today).setPagingableListener {
            // The counter goes up before the request is sent; a failed request rolls it back, so
            // the next scroll asks for the same page again.
            mCurrentPage++
            mPresenter.getTodayRankListData(SpUtils.getUserId(), mCurrentPage)
        }
        // Refresh resets to page 1 so the result handler replaces the rows instead of appending to
        // them.
        contentView.findViewById<PullToRefreshRv>(R.id.rv_today).setOnRefreshListener {
            mCurrentPage = 1
            mPresenter.getTodayRankListData(SpUtils.getUserId(), mCurrentPage)
        }

        // Mirror of the today tab: swaps highlight, list and marker visibility to the score side
        // and requests its first page.
        contentView.findViewById<PracticePlanTextView>(R.id.tv_score_list)
            .setOnClickListener {
                contentView.findViewById<PracticePlanTextView>(R.id.tv_today_list)
                    .setTextColor(context?.resources?.getColor(R.color.TextPlus) ?: 0)
                contentView.findViewById<PracticePlanTextView>(R.id.tv_score_list)
                    .setTextColor(context?.resources?.getColor(R.color.White) ?: 0)
                contentView.findViewById<PullToRefreshRv>(R.id.rv_today).visibility = View.GONE
                contentView.findViewById<ImageView>(R.id.iv_rv_check_today).visibility = View.GONE
                contentView.findViewById<PullToRefreshRv>(R.id.rv_score).visibility = View.VISIBLE
                contentView.findViewById<ImageView>(R.id.iv_rv_check_score).visibility = View.VISIBLE
                mCurrentPage = 1
                mPresenter.getScoreRankListData(SpUtils.getUserId(), mCurrentPage)
                // The tip shows only while the stored flag is true; the close button writes false,
                // so after a dismissal later switches here keep it hidden unless something sets
                // the flag true again.
                if (SpUtils.getPracticePlanJoinListTip()) {
                    contentView.findViewById<FrameLayout>(R.id.fl_tip_container).visibility =
                        View.VISIBLE
                } else {
                    contentView.findViewById<FrameLayout>(R.id.fl_tip_container).visibility =
                        View.GONE
                }
            }
        contentView.findViewById<PullToRefreshRv>(R.id.rv_score)
            .setCommonState()
            .addEmptyView(
                LayoutInflater.from(context)
                    .inflate(
                        R.layout.view_empty_transparent_wu_xia,
                        contentView.findViewById(R.id.rv_today),
                        false
                    )
            )
        // Same increment-then-request paging as the today list; onRankListFail(false) undoes the
        // increment if the request fails.
        contentView.findViewById<PullToRefreshRv>(R.id.rv_score).setPagingableListener {
            mCurrentPage++
            mPresenter.getScoreRankListData(SpUtils.getUserId(), mCurrentPage)
        }
        contentView.findViewById<PullToRefreshRv>(R.id.rv_score).setOnRefreshListener {
            mCurrentPage = 1
            mPresenter.getScoreRankListData(SpUtils.getUserId(), mCurrentPage)
        }

        // The flag is written before hiding, so the dismissal outlives this view.
        contentView.findViewById<ImageView>(R.id.iv_close_tip).setOnClickListener {
            SpUtils.putPracticePlanJoinListTip(false)
            contentView.findViewById<FrameLayout>(R.id.fl_tip_container).visibility =
                View.GONE
        }
    }

    /**
     * The counter is still at its initial 1 here, so the first today result replaces the adapter's
     * rows.
     */
    override fun initData() {
        mPresenter = PracticePlanJoinListPresenter(this)
        mPresenter.getTodayRankListData(SpUtils.getUserId(), mCurrentPage)
    }

    /**
     * The adapter is created and attached on the first call only; a null result, a null list and
     * an empty list are all handled as an empty page.
     */
    fun initPracticePlanTodayRankData(resultEntity: PracticePlanTodayRankListBean?) {
        var mAdapter =
            contentView.findViewById<PullToRefreshRv>(R.id.rv_today).adapter as PracticePlanTodayRankListAdapter?
        if (mAdapter == null) {
            mAdapter = PracticePlanTodayRankListAdapter(context)
            contentView.findViewById<PullToRefreshRv>(R.id.rv_today).adapter = mAdapter
        }
        val lists = resultEntity?.todayList?.list
        if (lists != null && lists.isNotEmpty()) {
            // Page 1 replaces the rows and later pages append. For example, after a refresh the
            // counter is 1 and the old rows are dropped, while a scroll to page 2 adds its rows
            // below those of page 1.
            if (mCurrentPage == 1) {
                mAdapter.data = lists
            } else {
                mAdapter.appendData(lists)
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_today)
                .onFinishLoading(true, false)
        } else {
            // An empty page 1 clears the list so the empty view can show; an empty later page
            // keeps the earlier rows and only reports false to the list.
            if (mCurrentPage == 1) {
                mAdapter.clearData()
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_today)
                .onFinishLoading(false, false)
        }
        // Runs on both branches, so the refresh spinner stops whether or not rows arrived.
        contentView.findViewById<PullToRefreshRv>(R.id.rv_today).isRefreshing = false
    }

    /**
     * Same flow as the today handler, but it reads estimateList and works on rv_score.
     */
    fun initPracticePlanScoreRankData(resultEntity: PracticePlanScoreRankListBean?) {
        var mAdapter =
            contentView.findViewById<PullToRefreshRv>(R.id.rv_score).adapter as PracticePlanScoreRankListAdapter?
        if (mAdapter == null) {
            mAdapter = PracticePlanScoreRankListAdapter(context)
            contentView.findViewById<PullToRefreshRv>(R.id.rv_score).adapter = mAdapter
        }
        val lists = resultEntity?.estimateList?.list
        if (lists != null && lists.isNotEmpty()) {
            if (mCurrentPage == 1) {
                mAdapter.data = lists
            } else {
                mAdapter.appendData(lists)
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_score)
                .onFinishLoading(true, false)
        } else {
            if (mCurrentPage == 1) {
                mAdapter.clearData()
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_score)
                .onFinishLoading(false, false)
        }
        contentView.findViewById<PullToRefreshRv>(R.id.rv_score).isRefreshing = false
    }

    /**
     * The presenter calls this on a failed request for either list; isToday picks which list's
     * loading state is reset.
     */
    fun onRankListFail(isToday: Boolean) {
        // Page 1 is never lowered, so a failed first load or refresh leaves the counter at 1.
        if (mCurrentPage > 1) mCurrentPage--
        val rv = contentView.findViewById<PullToRefreshRv>(if (isToday) R.id.rv_today else R.id.rv_score)
        // After a failure the list gets true, the same value it gets after a non-empty page.
        rv.onFinishLoading(true, false)
        rv.isRefreshing = false
    }
}
