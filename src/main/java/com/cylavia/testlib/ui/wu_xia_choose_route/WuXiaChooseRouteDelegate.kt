/*
 * Shows a screen for choosing which stage to go to next, with the user's current estimated score,
 * a horizontal list of rewards and up to three recent reward-history entries. initView sets up the
 * views and click handlers. initData creates the presenter and starts three requests, whose
 * responses come back through initEstimateScore, initPracticeReward and initPracticeRewardHistory.
 * Choosing stage 3 or stage 2 hands a RESULT_OK bundle holding KEY_TARGET_STAGE back to the caller
 * and closes the screen. The showBack argument controls both the back icon and whether the back
 * key can leave the screen.
 */
package com.cylavia.testlib.ui.wu_xia_choose_route

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.PracticePlanRewardBean
import com.cylavia.testlib.bean.PracticePlanStatisticsBean
import com.cylavia.testlib.bean.RewardListBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.practice_plan.adapter.PracticePlanRewardAdapter
import com.cylavia.testlib.ui.practice_plan_reward_history.PracticePlanRewardHistoryDelegate
import com.cylavia.testlib.ui.practice_plan_reward_history.adapter.PracticePlanRewardHistoryAdapter
import com.cylavia.testlib.utils.NumberUtils
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.view.NoScrollRecyclerView

class WuXiaChooseRouteDelegate : BaseDelegate() {

    companion object {
        /**
         * Argument key read once in initView; if it is missing, the screen behaves as if showBack
         * were true.
         */
        const val KEY_SHOW_BACK = "KEY_SHOW_BACK"
        /**
         * Key in the result bundle; its value is 3 when the user enters stage 3 and 2 when the
         * user returns to stage 2.
         */
        const val KEY_TARGET_STAGE = "KEY_TARGET_STAGE"

        /**
         * @param showBack 是否显示返回图标, 默认显示, 如果[showBack]为 true, 通过返回键返回上一层
         * 如果[showBack]为 false, 则无法返回上一层
         */
        fun newInstance(showBack: Boolean): WuXiaChooseRouteDelegate {
            // The flag goes into arguments rather than a field, so initView can read it when the
            // view is built.
            val delegate = WuXiaChooseRouteDelegate()
            val bundle = Bundle()
            bundle.putBoolean(KEY_SHOW_BACK, showBack)
            delegate.arguments = bundle
            return delegate
        }
    }

    private lateinit var mPresenter: WuXiaChooseRoutePresenter
    /**
     * Overwritten in initView, and also checked by onBackPressedSupport, so both the icon and the
     * back key follow the same value.
     */
    private var mShowBack = true

    override fun setContentView(): Any = R.layout.delegate_wu_xia_choose_route

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Missing arguments and a missing key both fall back to true.
        mShowBack = arguments?.getBoolean(KEY_SHOW_BACK, true) ?: true
        if (mShowBack) {
            contentView.findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
            contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
                pop()
            }
        } else {
            contentView.findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
        }

        // Horizontal reward list; focus in touch mode and nested scrolling are both turned off for
        // it.
        contentView.findViewById<RecyclerView>(R.id.rv_reward).run {
            layoutManager = LinearLayoutManager(this@WuXiaChooseRouteDelegate.context, RecyclerView.HORIZONTAL, false)
            isFocusableInTouchMode = false
            isNestedScrollingEnabled = false
        }

        // Vertical history list, set up with the same focus and nested-scrolling settings as the
        // reward list.
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_reward_history).run {
            layoutManager = LinearLayoutManager(this@WuXiaChooseRouteDelegate.context)
            isFocusableInTouchMode = false
            isNestedScrollingEnabled = false
        }

        // Opens the full reward history on top of this screen, which stays below it.
        contentView.findViewById<RelativeLayout>(R.id.fl_view_all_reward_history).setOnClickListener {
            start(PracticePlanRewardHistoryDelegate())
        }

        // 点击进入第三环节
        contentView.findViewById<ImageView>(R.id.iv_enter_stage_3).setOnClickListener {
            // The result is set before pop(), so the caller receives target stage 3 when this
            // screen closes.
            val bundle = Bundle()
            bundle.putInt(KEY_TARGET_STAGE, 3)
            setFragmentResult(Activity.RESULT_OK, bundle)
            pop()
        }

        // 点击返回第二环节
        contentView.findViewById<ImageView>(R.id.iv_return_stage_2).setOnClickListener {
            // Same result path as the stage 3 button, but with target stage 2.
            val bundle = Bundle()
            bundle.putInt(KEY_TARGET_STAGE, 2)
            setFragmentResult(Activity.RESULT_OK, bundle)
            pop()
        }
    }

    override fun onBackPressedSupport(): Boolean {
        // With the back icon hidden, returning true consumes the back press, so only the two stage
        // buttons can close this screen.
        return if (mShowBack) super.onBackPressedSupport() else true
    }

    override fun initData() {
        // The presenter must exist before the requests start, so the three callbacks can only
        // arrive after this point.
        mPresenter = WuXiaChooseRoutePresenter(this)
        // The three requests are independent, and each response fills only its own views, so the
        // order they arrive in doesn't matter.
        mPresenter.getEstimateScoreData(SpUtils.getUserId(), Subject.TYPE_XC)
        mPresenter.getPracticePlanReward()
        mPresenter.getRewardHistoryList()
    }

    fun initEstimateScore(result: Model<PracticePlanStatisticsBean>) {
        // A null entity leaves the score text as it was in the layout.
        result.entity?.let {
            contentView.findViewById<TextView>(R.id.tv_current_score).text = NumberUtils.formatIntFloor(it.userAssessScore).toString()
        }
    }

    fun initPracticeReward(rewardType: Int, rewardList: List<PracticePlanRewardBean.PrizeListBean>) {
        // Each call builds a new adapter, which replaces any list shown before.
        val adapter = PracticePlanRewardAdapter(context)
        adapter.setData(rewardList)
        contentView.findViewById<RecyclerView>(R.id.rv_reward).adapter = adapter
    }

    fun initPracticeRewardHistory(result: Model<RewardListBean>) {
        val adapter = PracticePlanRewardHistoryAdapter(context)
        // When the entity or the list is null, the container keeps its layout visibility; a
        // non-null list shows it, even if the list is empty.
        result.entity?.let {
            it.receivePrizeList?.let { receivePrizeList ->
                contentView.findViewById<FrameLayout>(R.id.fl_reward_history_container).visibility = View.VISIBLE
                // Caps the list at three entries: five entries show indices 0 to 2, while two
                // entries are both shown.
                if (receivePrizeList.size >= 3) {
                    adapter.setData(receivePrizeList.subList(0, 3) as MutableList<RewardListBean.ReceivePrizeListBean>?)
                } else {
                    adapter.setData(receivePrizeList)
                }
                contentView.findViewById<NoScrollRecyclerView>(R.id.rv_reward_history).adapter = adapter
            }
        }
    }
}
