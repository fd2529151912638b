/*
 * Shows the user's estimated score, a horizontal reward list and up to three past reward claims.
 * It lets the user leave toward stage 3 or stage 2. initData creates a WuXiaChooseRoutePresenter
 * and starts three requests, whose results return to initEstimateScore, initPracticeReward and
 * initPracticeRewardHistory. Either stage button sets a RESULT_OK fragment result holding
 * KEY_TARGET_STAGE, then pops, so the opening screen reads the chosen stage from that bundle.
 */
package com.pritanex.ui.wu_xia_choose_route

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.Model
import com.pritanex.bean.PracticePlanRewardBean
import com.pritanex.bean.PracticePlanStatisticsBean
import com.cylavia.model.RewardListBean
import com.pritanex.constant.Subject
import com.pritanex.ui.practice_plan.adapter.PracticePlanRewardAdapter
import com.pritanex.ui.practice_plan_reward_history.PracticePlanRewardHistoryDelegate
import com.pritanex.ui.practice_plan_reward_history.adapter.PracticePlanRewardHistoryAdapter
import com.pritanex.utils.NumberUtils
import com.pritanex.utils.SpUtils
import com.pritanex.view.NoScrollRecyclerView
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import me.yokeyword.fragmentation.ISupportFragment

class WuXiaChooseRouteDelegate : BaseDelegate() {
    private lateinit var mPresenter: WuXiaChooseRoutePresenter
    override fun setContentView(): Any {
        return R.layout.delegate_wu_xia_choose_route
    }

    companion object {
        /**
         * Key of the stage number, 3 or 2, carried in the fragment result.
         */
        const val KEY_TARGET_STAGE = "KEY_TARGET_STAGE"

        const val KEY_SHOW_BACK = "KEY_SHOW_BACK"
        /**
         * showBack decides both whether the back arrow appears and whether a system back press can
         * close this screen.
         */
        fun newInstance(showBack: Boolean): WuXiaChooseRouteDelegate {
            val delegate = WuXiaChooseRouteDelegate()
            val bundle = Bundle()
            bundle.putBoolean(KEY_SHOW_BACK, showBack)
            delegate.arguments = bundle
            return delegate
        }
    }


    private var mShowBack: Boolean = true
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Missing arguments or a missing key fall back to true, so a screen built without
        // newInstance shows the back arrow.
        mShowBack = arguments?.getBoolean(KEY_SHOW_BACK, true) ?: true

        if (mShowBack) {
            contentView.findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
            contentView.findViewById<ImageView>(R.id.iv_back)
                .setOnClickListener {
                    pop()
                }
        } else {
            contentView.findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
        }
        // Both lists turn off nested scrolling and focus in touch mode; only the reward list
        // scrolls horizontally.
        contentView.findViewById<RecyclerView>(R.id.rv_reward).run {
            layoutManager = LinearLayoutManager(this@WuXiaChooseRouteDelegate.context, RecyclerView.HORIZONTAL, false)
            isFocusableInTouchMode = false
            isNestedScrollingEnabled = false
        }
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_reward_history).run {
            layoutManager = LinearLayoutManager(this@WuXiaChooseRouteDelegate.context)
            isFocusableInTouchMode = false
            isNestedScrollingEnabled = false
        }
        contentView.findViewById<RelativeLayout>(R.id.fl_view_all_reward_history)
            .setOnClickListener {
                start(PracticePlanRewardHistoryDelegate())
            }
        // Each stage button returns its own stage number with RESULT_OK and closes this screen.
        contentView.findViewById<ImageView>(R.id.iv_enter_stage_3).setOnClickListener {
            val result = Bundle()
            result.putInt(KEY_TARGET_STAGE, 3)
            setFragmentResult(ISupportFragment.RESULT_OK, result)
            pop()
        }
        contentView.findViewById<ImageView>(R.id.iv_return_stage_2).setOnClickListener {
            val result = Bundle()
            result.putInt(KEY_TARGET_STAGE, 2)
            setFragmentResult(ISupportFragment.RESULT_OK, result)
            pop()
        }
    }

    /**
     * Without the back arrow, returning true consumes the back press, so the user can leave only
     * through a stage button.
     */
    override fun onBackPressedSupport(): Boolean {
        if (mShowBack) return super.onBackPressedSupport()
        else return true
    }

    /**
     * mPresenter is lateinit and assigned here, so presenter calls start only once initData runs.
     * The score is requested for the stored user id and TYPE_XC.
     */
    override fun initData() {
        mPresenter = WuXiaChooseRoutePresenter(this)
        mPresenter.getEstimateScoreData(SpUtils.getUserId(), Subject.TYPE_XC)

        //获取各类奖励
        mPresenter.getPracticePlanReward()

        // 获取领取奖励记录列表
        mPresenter.getRewardHistoryList()
    }

    fun initEstimateScore(result: Model<PracticePlanStatisticsBean>) {
        // A result without an entity leaves the score text untouched.
        val data = result.entity ?: return
        contentView.findViewById<TextView>(R.id.tv_current_score).text =
            NumberUtils.formatIntFloor(data.userAssessScore).toString()
    }

    /**
     * 初始化奖励列表适配器
     */
    fun initPracticeReward(
        rewardType: Int,
        rewardList: List<PracticePlanRewardBean.PrizeListBean>
    ) {
        // Each call builds a new adapter, replacing whatever the reward list showed before.
        val adapter = PracticePlanRewardAdapter(context!!)
        adapter.setData(rewardList)
        contentView.findViewById<RecyclerView>(R.id.rv_reward).adapter = adapter
    }

    /**
     * 初始化奖励历史列表适配器
     */
    fun initPracticeRewardHistory(result: Model<RewardListBean>) {
        val adapter = PracticePlanRewardHistoryAdapter(context!!)
        // The container is made visible only when receivePrizeList exists; an empty list still
        // shows it with no rows. At most the first three records appear: 5 records show indices 0
        // to 2, and 2 records show both.
        val receivePrizeList = result.entity?.receivePrizeList ?: return

        contentView.findViewById<FrameLayout>(R.id.fl_reward_history_container).visibility =
            View.VISIBLE
        if (receivePrizeList.size >= 3) {
            adapter.setData(receivePrizeList.subList(0, 3))
        } else {
            adapter.setData(receivePrizeList)
        }
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_reward_history).adapter = adapter
    }
}
