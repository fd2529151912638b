/*
 * Runs a reward screen with two tabs: a pull-to-refresh history list and an "all" panel holding
 * two horizontal reward rows. initData creates the presenter and starts both requests. The
 * presenter then calls initPracticeRewardHistory once for the history and initPracticeReward once
 * per reward type. Tab clicks only swap text colours and visibility, so neither tab triggers a
 * reload; only pull-to-refresh fetches the history again. Each reward row has a left and right
 * arrow that blink, and refreshShineArrow shows or hides them from the row's first and last
 * visible positions whenever the row scrolls.
 */
package com.pritanex.ui.practice_plan_reward

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.Model
import com.pritanex.bean.PracticePlanRewardBean
import com.cylavia.model.RewardListBean
import com.pritanex.ui.practice_plan.adapter.PracticePlanRewardAdapter
import com.pritanex.ui.practice_plan_reward.adapter.PracticePlanRewardReceiveAdapter
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import kotlinx.android.synthetic.main.delegate_practice_plan_reward.view.*

class PracticePlanRewardDelegate : BaseDelegate() {

    // Created in initData. The refresh listener set in initView also reads it, so a refresh fired
    // before initData runs would hit an uninitialised property.
    private lateinit var mPresenter: PracticePlanRewardPresenter

    // Assigned only while rv_history has no adapter; later results reuse this instance through
    // setData or clearData.
    private var mHistoryAdapter: PracticePlanRewardReceiveAdapter? = null

    override fun setContentView(): Any {
        return R.layout.delegate_practice_plan_reward
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.iv_back.setOnClickListener { pop() }
        contentView.tv_history_list.setOnClickListener {
            // 历史奖励列表
            contentView.tv_history_list.setTextColor(context?.resources?.getColor(com.nzh.repository.R.color.White) ?: 0)
            // Without a context the colour falls back to 0, which is fully transparent in ARGB.
            contentView.tv_all_list.setTextColor(context?.resources?.getColor(R.color.TextPlus) ?: 0)
            // Switching tabs makes no request, because both lists are loaded once in initData.
            contentView.rv_history.visibility = View.VISIBLE
            contentView.iv_rv_check_today.visibility = View.VISIBLE
            contentView.sv_all.visibility = View.GONE
            contentView.iv_rv_check_score.visibility = View.GONE
        }
        // The empty view is inflated against rv_history without being attached, so it gets that
        // list's layout params.
        contentView.rv_history
                .swipeEnable(true)
                .setCommonLayout()
                .addEmptyView(
                        LayoutInflater.from(context)
                                .inflate(R.layout.view_empty, contentView.rv_history, false)
                )
        contentView.rv_history.setOnRefreshListener {
            // Reloads only the history. The spinner is stopped in initPracticeRewardHistory when
            // the response arrives.
            mPresenter.getPracticePlanRewardHistory(SpUtils.getUserId())
        }
        contentView.tv_all_list.setOnClickListener {
            // 全部奖励列表
            contentView.tv_history_list.setTextColor(context?.resources?.getColor(R.color.TextPlus) ?: 0)
            contentView.tv_all_list.setTextColor(context?.resources?.getColor(com.nzh.repository.R.color.White) ?: 0)
            contentView.rv_history.visibility = View.GONE
            contentView.iv_rv_check_today.visibility = View.GONE
            contentView.sv_all.visibility = View.VISIBLE
            contentView.iv_rv_check_score.visibility = View.VISIBLE
        }
        // Both reward rows scroll horizontally inside sv_all. With nested scrolling off, their
        // drags are not handed to the parent, and with touch-mode focus off, they don't take
        // focus.
        contentView.rv_reward_1.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        contentView.rv_reward_1.isFocusableInTouchMode = false
        contentView.rv_reward_1.isNestedScrollingEnabled = false
        contentView.rv_reward_2.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        contentView.rv_reward_2.isFocusableInTouchMode = false
        contentView.rv_reward_2.isNestedScrollingEnabled = false
    }

    override fun initData() {
        // Both requests start together, and their callbacks may arrive in either order because
        // each one fills its own view.
        mPresenter = PracticePlanRewardPresenter(this)
        mPresenter.getPracticePlanRewardHistory(SpUtils.getUserId())
        mPresenter.getPracticePlanRewardAll()
    }

    // The presenter calls this once per reward type. Type 1 fills rv_reward_1 and type 2 fills
    // rv_reward_2, each with its own arrow pair. Any other type builds an adapter that is never
    // attached.
    fun initPracticeReward(rewardType: Int, rewardList: List<PracticePlanRewardBean.PrizeListBean>) {
        val adapter = PracticePlanRewardAdapter(context)
        adapter.setData(rewardList)
        if (rewardType == 1) {
            startShineAnim(contentView!!.iv_reward_1_left_arrow)
            startShineAnim(contentView!!.iv_reward_1_right_arrow)
            // This runs before any rows are laid out. The scroll listener below corrects the
            // arrows afterwards, because RecyclerView calls onScrolled with dx and dy of 0 when
            // the visible range changes after a layout.
            refreshShineArrow(
                contentView!!.rv_reward_1, adapter,
                contentView!!.iv_reward_1_left_arrow,
                contentView!!.iv_reward_1_right_arrow)
            contentView!!.rv_reward_1.adapter = adapter
            contentView!!.rv_reward_1.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    refreshShineArrow(
                        rv, adapter,
                        contentView!!.iv_reward_1_left_arrow,
                        contentView!!.iv_reward_1_right_arrow)
                }
            })
        } else if (rewardType == 2) {
            startShineAnim(contentView!!.iv_reward_2_left_arrow)
            startShineAnim(contentView!!.iv_reward_2_right_arrow)
            refreshShineArrow(
                contentView!!.rv_reward_2,
                adapter,
                contentView!!.iv_reward_2_left_arrow,
                contentView!!.iv_reward_2_right_arrow)
            contentView!!.rv_reward_2.adapter = adapter
            contentView!!.rv_reward_2.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    refreshShineArrow(
                        rv,
                        adapter,
                        contentView!!.iv_reward_2_left_arrow,
                        contentView!!.iv_reward_2_right_arrow)
                }
            })
        }
    }

    fun initPracticeRewardHistory(result: Model<RewardListBean>) {
        val receivePrizeList = result.entity?.receivePrizeList
        // The null check keeps a refresh from replacing the adapter that was created on the first
        // load.
        if (contentView!!.rv_history.adapter == null) {
            mHistoryAdapter = PracticePlanRewardReceiveAdapter(requireContext())
            contentView!!.rv_history.adapter = mHistoryAdapter
        }
        // A null entity, a null list and an empty list all lead to clearData.
        if (receivePrizeList != null && receivePrizeList.isNotEmpty()) {
            mHistoryAdapter?.setData(receivePrizeList)
        } else {
            mHistoryAdapter?.clearData()
        }
        // Stops the refresh spinner for both the initial load and pull-to-refresh.
        contentView!!.rv_history.setRefreshing(false)
    }

    // Each arrow is hidden at its own end of the row. With 5 items and rows 0–2 visible, the left
    // arrow hides and the right one shows; at rows 2–4 it is the other way round. When nothing is
    // laid out, both positions are -1, so with an empty adapter the right arrow hides (-1 == 0 -
    // 1) and the left one shows.
    private fun refreshShineArrow(rv: RecyclerView, adapter: PracticePlanRewardAdapter, arrowLeft: View, arrowRight: View) {
        val firstVisiblePosition = findFirstVisibleItemPosition(rv.layoutManager)
        val lastVisiblePosition = findLastVisibleItemPosition(rv.layoutManager)
        val dataCount = adapter.itemCount
        if (firstVisiblePosition == 0) {
            arrowLeft.visibility = View.GONE
            // Cancelling stops the endless fade, so a hidden arrow does not keep animating.
            if (arrowLeft.animation != null) arrowLeft.animation.cancel()
        } else {
            arrowLeft.visibility = View.VISIBLE
            // Called on every scroll event. Assigning the animation replaces the view's previous
            // one, so the fade restarts instead of animations piling up.
            startShineAnim(arrowLeft)
        }
        if (lastVisiblePosition == dataCount - 1) {
            arrowRight.visibility = View.GONE
            if (arrowRight.animation != null) arrowRight.animation.cancel()
        } else {
            arrowRight.visibility = View.VISIBLE
            startShineAnim(arrowRight)
        }
    }

    private fun findLastVisibleItemPosition(layoutManager: RecyclerView.LayoutManager?): Int {
        if (layoutManager != null) {
            if (layoutManager is LinearLayoutManager) {
                return layoutManager.findLastVisibleItemPosition()
            } else if (layoutManager is GridLayoutManager) {
                return layoutManager.findLastVisibleItemPosition()
            }
        }
        // -1 equals RecyclerView.NO_POSITION, so a missing layout manager is treated like a row
        // with nothing visible.
        return -1
    }

    private fun findFirstVisibleItemPosition(layoutManager: RecyclerView.LayoutManager?): Int {
        if (layoutManager != null) {
            if (layoutManager is LinearLayoutManager) {
                return layoutManager.findFirstVisibleItemPosition()
            } else if (layoutManager is GridLayoutManager) {
                return layoutManager.findFirstVisibleItemPosition()
            }
        }
        return -1
    }

    private fun startShineAnim(targetView: View) {
        // Fades from 10% to full opacity over one second, then jumps back to 10% and repeats
        // forever.
        val animation = AlphaAnimation(0.1f, 1.0f)
        animation.duration = 1000
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.RESTART
        targetView.animation = animation
        animation.start()
    }
}
