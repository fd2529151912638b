/*
 * Shows two paged ranking lists, today's list and the score list, in two PullToRefreshRv views.
 * Two tab text views switch between them, so only one list and its check mark are visible at a
 * time. initView wires the tabs, paging, refresh and tip close. initData creates the presenter and
 * asks for page 1 of today's list. The presenter answers through initPracticePlanTodayRankData and
 * initPracticePlanScoreRankData, or through the two fail methods. Every request path reads
 * mPresenter, which is lateinit and assigned only in initData, so initData must run before any of
 * these listeners fire.
 */
package com.pritanex.ui.practice_plan_join_list

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.pritanex.bean.PracticePlanScoreRankListBean
import com.pritanex.bean.PracticePlanTodayRankListBean
import com.pritanex.ui.practice_plan_join_list.adapter.PracticePlanScoreRankListAdapter
import com.pritanex.ui.practice_plan_join_list.adapter.PracticePlanTodayRankListAdapter
import com.pritanex.utils.SpUtils
import com.pritanex.view.PracticePlanTextView
import com.pritanex.view.PullToRefreshRv
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate

class PracticePlanJoinListDelegate : BaseDelegate() {

    private lateinit var mPresenter: PracticePlanJoinListPresenter

    /**
     * Page counter shared by both lists. A value of 1 makes the next result replace the list;
     * higher values append to it. The counter is incremented before a paging request and
     * decremented again if that request fails.
     */
    private var mCurrentPage = 1

    override fun setContentView(): Any {
        return R.layout.delegate_practice_plan_join_list
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }

        contentView.findViewById<PracticePlanTextView>(R.id.tv_today_list).setOnClickListener {
            // When context is null, the color falls back to 0, which Android treats as
            // transparent.
            contentView.findViewById<PracticePlanTextView>(R.id.tv_today_list).setTextColor(if (context != null) context!!.resources.getColor(com.nzh.repository.R.color.White) else 0)
            contentView.findViewById<PracticePlanTextView>(R.id.tv_score_list).setTextColor(if (context != null) context!!.resources.getColor(R.color.TextPlus) else 0)
            contentView.findViewById<PullToRefreshRv>(R.id.rv_today).visibility = View.VISIBLE
            contentView.findViewById<ImageView>(R.id.iv_rv_check_today).visibility = View.VISIBLE
            contentView.findViewById<PullToRefreshRv>(R.id.rv_score).visibility = View.GONE
            contentView.findViewById<ImageView>(R.id.iv_rv_check_score).visibility = View.GONE

            // Reset to page 1, because the shared counter may still hold the score list's page;
            // the result then replaces today's rows.
            mCurrentPage = 1
            mPresenter.getTodayRankListData(SpUtils.getUserId(), mCurrentPage)

            // The tip banner belongs to the score tab only, so it is always hidden here.
            contentView.findViewById<FrameLayout>(R.id.fl_tip_container).visibility = View.GONE
        }

        // The empty view is inflated against the list only for its layout params; it is not
        // attached here.
        val toDayEmptyView=LayoutInflater.from(context).inflate(R.layout.view_empty,contentView.findViewById<PullToRefreshRv>(R.id.rv_today),false)
        contentView.findViewById<PullToRefreshRv>(R.id.rv_today).setCommonState().addEmptyView(toDayEmptyView)

        // Loading the next page advances the counter first. If the request fails, onTodayRankFail
        // steps it back, so the same page is asked for again.
        contentView.findViewById<PullToRefreshRv>(R.id.rv_today).setPagingableListener {
            mCurrentPage++
            mPresenter.getTodayRankListData(SpUtils.getUserId(), mCurrentPage)
        }

        contentView.findViewById<PullToRefreshRv>(R.id.rv_today).setOnRefreshListener {
            mCurrentPage = 1
            mPresenter.getTodayRankListData(SpUtils.getUserId(), mCurrentPage)
        }

        contentView.findViewById<PracticePlanTextView>(R.id.tv_score_list).setOnClickListener {
            contentView.findViewById<PracticePlanTextView>(R.id.tv_today_list).setTextColor(if (context != null) context!!.resources.getColor(R.color.TextPlus) else 0)
            contentView.findViewById<PracticePlanTextView>(R.id.tv_score_list).setTextColor(if (context != null) context!!.resources.getColor(com.nzh.repository.R.color.White) else 0)
            contentView.findViewById<PullToRefreshRv>(R.id.rv_today).visibility = View.GONE
            contentView.findViewById<ImageView>(R.id.iv_rv_check_today).visibility = View.GONE
            contentView.findViewById<PullToRefreshRv>(R.id.rv_score).visibility = View.VISIBLE
            contentView.findViewById<ImageView>(R.id.iv_rv_check_score).visibility = View.VISIBLE

            mCurrentPage = 1
            mPresenter.getScoreRankListData(SpUtils.getUserId(), mCurrentPage)

            // The tip shows only while the stored flag is true. Closing it writes false, so it
            // stays hidden on later tab switches.
            if (SpUtils.getPracticePlanJoinListTip()) {
                contentView.findViewById<FrameLayout>(R.id.fl_tip_container).visibility = View.VISIBLE
            } else {
                contentView.findViewById<FrameLayout>(R.id.fl_tip_container).visibility = View.GONE
            }
        }

        val scoreEmptyView=LayoutInflater.from(context).inflate(R.layout.view_empty,contentView.findViewById<PullToRefreshRv>(R.id.rv_today),false)
        contentView.findViewById<PullToRefreshRv>(R.id.rv_score).setCommonState().addEmptyView(scoreEmptyView)

        contentView.findViewById<PullToRefreshRv>(R.id.rv_score).setPagingableListener {
            mCurrentPage++
            mPresenter.getScoreRankListData(SpUtils.getUserId(), mCurrentPage)
        }

        contentView.findViewById<PullToRefreshRv>(R.id.rv_score).setOnRefreshListener {
            mCurrentPage = 1
            mPresenter.getScoreRankListData(SpUtils.getUserId(), mCurrentPage)
        }

        // The false flag is persisted, so the tip does not reappear the next time the score tab is
        // selected.
        contentView.findViewById<ImageView>(R.id.iv_close_tip).setOnClickListener {
            SpUtils.putPracticePlanJoinListTip(false)
            contentView.findViewById<FrameLayout>(R.id.fl_tip_container).visibility = View.GONE
        }
    }

    override fun initData() {
        mPresenter = PracticePlanJoinListPresenter(this)
        // mCurrentPage is still 1 here, so the first result fills the list rather than appending
        // to it.
        mPresenter.getTodayRankListData(SpUtils.getUserId(), mCurrentPage)
    }

    /**
     * 初始化今日榜数据
     */
    fun initPracticePlanTodayRankData(entity: PracticePlanTodayRankListBean?) {
        // The adapter is created on the first result and reused afterwards. The nullable cast
        // yields null while no adapter is set.
        var adapter: PracticePlanTodayRankListAdapter? = contentView.findViewById<PullToRefreshRv>(R.id.rv_today).adapter as PracticePlanTodayRankListAdapter?
        if (adapter == null) {
            adapter= PracticePlanTodayRankListAdapter(context)
            contentView.findViewById<PullToRefreshRv>(R.id.rv_today).adapter=adapter
        }
        // A non-empty page replaces the rows when the counter is 1 and appends them otherwise.
        // Either way, onFinishLoading receives true.
        if(entity?.todayList?.list!=null && entity?.todayList?.list!!.size>0){
            if(mCurrentPage==1){
                adapter!!.setData(entity?.todayList?.list)
            }else{
                adapter!!.appendData(entity?.todayList?.list)
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_today).onFinishLoading(true,false)
        }else{
            // An empty or missing page 1 clears the stale rows; an empty later page keeps what is
            // already shown. onFinishLoading then receives false.
            if(mCurrentPage==1){
                adapter!!.clearData()
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_today).onFinishLoading(false,false)
        }
        // This runs on both branches, so the pull-to-refresh state ends whether or not rows came
        // back.
        contentView.findViewById<PullToRefreshRv>(R.id.rv_today).refreshing=false
    }

    /**
     * 初始化积分排行榜
     */
    fun initPracticePlanScoreRankData(entity: PracticePlanScoreRankListBean?) {
        // Same flow as today's list, but it reads estimateList and targets rv_score.
        var adapter: PracticePlanScoreRankListAdapter? = contentView.findViewById<PullToRefreshRv>(R.id.rv_score).adapter as PracticePlanScoreRankListAdapter?
        if (adapter == null) {
            adapter= PracticePlanScoreRankListAdapter(context)
            contentView.findViewById<PullToRefreshRv>(R.id.rv_score).adapter=adapter
        }
        if(entity?.estimateList?.list!=null && entity?.estimateList?.list!!.size>0){
            if(mCurrentPage==1){
                adapter!!.setData(entity?.estimateList?.list)
            }else{
                adapter!!.appendData(entity?.estimateList?.list)
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_score).onFinishLoading(true,false)
        }else{
            if(mCurrentPage==1){
                adapter!!.clearData()
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_score).onFinishLoading(false,false)
        }
        contentView.findViewById<PullToRefreshRv>(R.id.rv_score).refreshing=false
    }

    /**
     * Undoes the increment made by paging. For example, paging from 1 to 2 fails, the counter
     * returns to 1, and the next paging asks for page 2 again. A failed page 1 keeps the counter
     * at 1.
     */
    fun onTodayRankFail() {
        if(mCurrentPage>1) mCurrentPage--
        contentView.findViewById<PullToRefreshRv>(R.id.rv_today).onFinishLoading(true,false)
        contentView.findViewById<PullToRefreshRv>(R.id.rv_today).refreshing=false
    }

    /**
     * Same rollback as onTodayRankFail, applied to the score list.
     */
    fun onScoreRankFail() {
        if(mCurrentPage>1) mCurrentPage--
        contentView.findViewById<PullToRefreshRv>(R.id.rv_score).onFinishLoading(true,false)
        contentView.findViewById<PullToRefreshRv>(R.id.rv_score).refreshing=false
    }

}
