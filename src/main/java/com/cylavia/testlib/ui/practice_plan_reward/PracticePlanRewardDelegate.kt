/*
 * Shows a practice plan reward screen with two tabs: a pull-to-refresh list of rewards already
 * received, and a scrollable view holding two horizontal reward carousels. initView wires the tab
 * switching, the back button and the carousel layout managers. initData creates the presenter and
 * asks for both the history and the full reward set, and initPracticeRewardHistory and
 * initPracticeReward are the public entry points that fill the lists with results. Each carousel
 * has left and right arrows that pulse while items are hidden past that edge, recomputed on every
 * scroll.
 */
package com.cylavia.testlib.ui.practice_plan_reward

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.ScrollView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.PracticePlanRewardBean
import com.cylavia.testlib.bean.RewardListBean
import com.cylavia.testlib.ui.practice_plan.adapter.PracticePlanRewardAdapter
import com.cylavia.testlib.ui.practice_plan_reward.adapter.PracticePlanRewardReceiveAdapter
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.view.PracticePlanTextView
import com.cylavia.testlib.view.PullToRefreshRv

class PracticePlanRewardDelegate : BaseDelegate() {

    /**
     * Assigned in initData; a pull to refresh before that throws
     * UninitializedPropertyAccessException, because the refresh listener reads it.
     */
    private lateinit var mPresenter: PracticePlanRewardPresenter
    /**
     * Created on the first history result and reused on later refreshes, so repeated results
     * replace data instead of swapping adapters.
     */
    private var mHistoryAdapter: PracticePlanRewardReceiveAdapter? = null

    override fun setContentView() = R.layout.delegate_practice_plan_reward

    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }
        // Selects the history tab: white text marks the selected tab and TextPlus the other. The
        // history list and its indicator are shown, and the all view and its indicator are hidden.
        // When context is null the colour falls back to 0, which is a fully transparent colour
        // int.
        contentView.findViewById<PracticePlanTextView>(R.id.tv_history_list).setOnClickListener {
            contentView.findViewById<PracticePlanTextView>(R.id.tv_history_list).setTextColor(context?.resources?.getColor(R.color.White) ?: 0)
            contentView.findViewById<PracticePlanTextView>(R.id.tv_all_list).setTextColor(context?.resources?.getColor(R.color.TextPlus) ?: 0)
            contentView.findViewById<PullToRefreshRv>(R.id.rv_history).visibility = View.VISIBLE
            contentView.findViewById<ImageView>(R.id.iv_rv_check_today).visibility = View.VISIBLE
            contentView.findViewById<ScrollView>(R.id.sv_all).visibility = View.GONE
            contentView.findViewById<ImageView>(R.id.iv_rv_check_score).visibility = View.GONE
        }
        // The empty view is inflated with rv_history as parent, so it gets its layout params, but
        // it is not attached there.
        contentView.findViewById<PullToRefreshRv>(R.id.rv_history).swipeEnable(true).setCommonLayout().addEmptyView(
            LayoutInflater.from(context).inflate(R.layout.view_empty_transparent_wu_xia, contentView.findViewById(R.id.rv_history), false)
        )

        contentView.findViewById<PullToRefreshRv>(R.id.rv_history).setOnRefreshListener {
            mPresenter.getPracticePlanRewardHistory(SpUtils.getUserId())
        }
        // Mirror of the history tab handler, selecting the all view instead.
        contentView.findViewById<PracticePlanTextView>(R.id.tv_all_list).setOnClickListener {
            contentView.findViewById<PracticePlanTextView>(R.id.tv_history_list).setTextColor(context?.resources?.getColor(R.color.TextPlus) ?: 0)
            contentView.findViewById<PracticePlanTextView>(R.id.tv_all_list).setTextColor(context?.resources?.getColor(R.color.White) ?: 0)
            contentView.findViewById<PullToRefreshRv>(R.id.rv_history).visibility = View.GONE
            contentView.findViewById<ImageView>(R.id.iv_rv_check_today).visibility = View.GONE
            contentView.findViewById<ScrollView>(R.id.sv_all).visibility = View.VISIBLE
            contentView.findViewById<ImageView>(R.id.iv_rv_check_score).visibility = View.VISIBLE
        }

        contentView.findViewById<RecyclerView>(R.id.rv_reward_1).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Keeps the carousel from taking focus in touch mode; a focused child can make an
        // enclosing ScrollView jump to it.
        contentView.findViewById<RecyclerView>(R.id.rv_reward_1).isFocusableInTouchMode = false
        // Disabled so the carousel does not pass nested scroll events to the surrounding scroll
        // view.
        contentView.findViewById<RecyclerView>(R.id.rv_reward_1).isNestedScrollingEnabled = false
        contentView.findViewById<RecyclerView>(R.id.rv_reward_2).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        contentView.findViewById<RecyclerView>(R.id.rv_reward_2).isFocusableInTouchMode = false
        contentView.findViewById<RecyclerView>(R.id.rv_reward_2).isNestedScrollingEnabled = false
    }

    override fun initData() {
        mPresenter = PracticePlanRewardPresenter(this)
        mPresenter.getPracticePlanRewardHistory(SpUtils.getUserId())
        mPresenter.getPracticePlanRewardAll()
    }

    /**
     * 初始化奖励
     */
    fun initPracticeReward(rewardType: Int, rewardList: List<PracticePlanRewardBean.PrizeListBean>) {
        // Each call builds a fresh adapter. rewardType 1 fills rv_reward_1 and 2 fills
        // rv_reward_2; any other value leaves both carousels untouched.
        val adapter = PracticePlanRewardAdapter(context)
        adapter.setData(rewardList)
        if (rewardType == 1) {
            startShineAnim(contentView.findViewById(R.id.iv_reward_1_left_arrow))
            startShineAnim(contentView.findViewById(R.id.iv_reward_1_right_arrow))
            // Runs before the adapter is attached, so positions come from whatever is laid out
            // now, often none (-1). With 5 new items, first -1 ≠ 0 and last -1 ≠ 4, so both arrows
            // show. The listener below corrects this: RecyclerView calls onScrolled with dx and dy
            // of 0 when the visible range changes after a layout.
            refreshShineArrow(contentView.findViewById(R.id.rv_reward_1), adapter, contentView.findViewById(R.id.iv_reward_1_left_arrow), contentView.findViewById(R.id.iv_reward_1_right_arrow))
            contentView.findViewById<RecyclerView>(R.id.rv_reward_1).adapter = adapter
            // Every call adds one more listener, each tied to its own adapter.
            contentView.findViewById<RecyclerView>(R.id.rv_reward_1).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    refreshShineArrow(rv, adapter, contentView.findViewById(R.id.iv_reward_1_left_arrow), contentView.findViewById(R.id.iv_reward_1_right_arrow))
                }
            })
        } else if (rewardType == 2) {
            startShineAnim(contentView.findViewById(R.id.iv_reward_2_left_arrow))
            startShineAnim(contentView.findViewById(R.id.iv_reward_2_right_arrow))
            refreshShineArrow(contentView.findViewById(R.id.rv_reward_2), adapter, contentView.findViewById(R.id.iv_reward_2_left_arrow), contentView.findViewById(R.id.iv_reward_2_right_arrow))
            contentView.findViewById<RecyclerView>(R.id.rv_reward_2).adapter = adapter
            contentView.findViewById<RecyclerView>(R.id.rv_reward_2).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    refreshShineArrow(rv, adapter, contentView.findViewById(R.id.iv_reward_2_left_arrow), contentView.findViewById(R.id.iv_reward_2_right_arrow))
                }
            })
        }
    }

    fun initPracticeRewardHistory(result: Model<RewardListBean>) {
        // A null entity or a null or empty list both clear the history adapter.
        val receivePrizeList = result.entity?.receivePrizeList
        if (contentView.findViewById<PullToRefreshRv>(R.id.rv_history).adapter == null) {
            mHistoryAdapter = PracticePlanRewardReceiveAdapter(context)
            contentView.findViewById<PullToRefreshRv>(R.id.rv_history).adapter = mHistoryAdapter
        }
        if (!receivePrizeList.isNullOrEmpty()) {
            mHistoryAdapter?.setData(receivePrizeList)
        } else {
            mHistoryAdapter?.clearData()
        }
        // Stops the refresh indicator whether or not data arrived.
        contentView.findViewById<PullToRefreshRv>(R.id.rv_history).setRefreshing(false)
    }


    /**
     * Positions count partly visible items. With 8 items and items 2..5 visible, both arrows show.
     * With items 5..7 visible, the right arrow is hidden and its animation cancelled. A shown
     * arrow gets a new animation on each call, so its fade restarts at every scroll event.
     */
    private fun refreshShineArrow(rvReward: RecyclerView, adapter: PracticePlanRewardAdapter, leftArrow: View, rightArrow: View) {
        val firstVisibleItemPosition: Int = findFirstVisibleItemPosition(rvReward.layoutManager)
        val lastVisibleItemPosition: Int = findLastVisibleItemPosition(rvReward.layoutManager)
        val itemCount: Int = adapter.itemCount

        if (firstVisibleItemPosition == 0) {
            leftArrow.visibility = View.GONE
            val animation = leftArrow.animation
            animation?.cancel()
        } else {
            leftArrow.visibility = View.VISIBLE
            startShineAnim(leftArrow)
        }
        if (lastVisibleItemPosition == itemCount - 1) {
            rightArrow.visibility = View.GONE
            val animation = rightArrow.animation
            animation?.cancel()
        } else {
            rightArrow.visibility = View.VISIBLE
            startShineAnim(rightArrow)
        }
    }

    /**
     * Any layout manager other than these, or null, yields NO_POSITION (-1). In refreshShineArrow
     * that leaves the left arrow shown, and the right arrow shown unless the adapter is empty.
     */
    private fun findLastVisibleItemPosition(layoutManager: RecyclerView.LayoutManager?): Int {
        if (layoutManager != null) {
            if (layoutManager is LinearLayoutManager) {
                return layoutManager.findLastVisibleItemPosition()
            }else if (layoutManager is GridLayoutManager) {
                return layoutManager.findLastVisibleItemPosition()
            }
        }

        return RecyclerView.NO_POSITION
    }

    private fun findFirstVisibleItemPosition(layoutManager: RecyclerView.LayoutManager?): Int {
        if (layoutManager != null) {
            if (layoutManager is LinearLayoutManager) {
                return layoutManager.findFirstVisibleItemPosition()
            }else if (layoutManager is GridLayoutManager) {
                return layoutManager.findFirstVisibleItemPosition()
            }
        }

        return RecyclerView.NO_POSITION
    }

    /**
     * Fades from alpha 0.1 to 1.0 over 1000 ms and then snaps back to 0.1, repeating forever. Any
     * earlier animation on the view is replaced.
     */
    private fun startShineAnim(targetView: View) {
        // 创建 Alpha 渐变动画
        val animation = AlphaAnimation(0.1f, 1.0f)

        // 设置动画时长（毫秒）
        animation.duration = 1000
        animation.repeatCount = Animation.INFINITE
        // 设置重复模式为从头开始
        animation.repeatMode = Animation.RESTART

        // 应用到目标视图并启动
        targetView.animation = animation
        // Storing the animation on the view is what lets refreshShineArrow read and cancel it.
        // start() makes it begin on the view's next drawn frame.
        animation.start()
    }
}
