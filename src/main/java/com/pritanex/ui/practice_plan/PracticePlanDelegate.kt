/*
 * Drives the practice plan screen from PracticePlanPresenter. initData asks for the plan state and
 * the rewards. initPracticePlanState, called with the state, uses practiceTaskStage to decide
 * which views show and which further loads run. Later callbacks fill the stage 1 papers, the stage
 * 2 and 3 point categories, the statistics, the average score, the rank, the rewards and the
 * reminder. mPlanInfo and the reminder fields keep the last state loaded, and the click handlers
 * read them. A broadcast receiver, registered in initData and unregistered in onDestroyView,
 * reloads the state when other screens change it.
 */
package com.pritanex.ui.practice_plan

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.ExamV2ExaminationPointListBean
import com.pritanex.bean.Model
import com.pritanex.bean.PracticePlanAnswerSheetModelPapers
import com.pritanex.bean.PracticePlanRewardBean
import com.pritanex.bean.PracticePlanScoreRankListBean
import com.pritanex.bean.PracticePlanStateBean
import com.pritanex.bean.PracticePlanStatisticsBean
import com.pritanex.bean.Stage3AvgScoreBean
import com.pritanex.constant.Subject
import com.pritanex.ui.dialog.CustomPracticePlanSubjectChooseDialog
import com.pritanex.ui.practice_plan.adapter.PracticePlanPaperAdapter
import com.pritanex.ui.practice_plan.adapter.PracticePlanPointsCategoryAdapter
import com.pritanex.ui.practice_plan.adapter.PracticePlanRewardAdapter
import com.pritanex.ui.practice_plan_join_list.PracticePlanJoinListDelegate
import com.pritanex.ui.practice_plan_reward.PracticePlanRewardDelegate
import com.pritanex.ui.practice_plan_set_target_score.PracticePlanSetTargetScoreDelegate
import com.pritanex.ui.special_test_choose.SpecialTestChooseDelegate
import com.pritanex.ui.wu_xia_choose_route.WuXiaChooseRouteDelegate
import com.pritanex.ui.wu_xia_estimate.WuXiaEstimateDelegate
import com.pritanex.ui.wu_xia_practice_plan_record.WuXiaPracticePlanRecordDelegate
import com.pritanex.ui.wu_xia_start_test.WuXiaStartTestDelegate
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.toast.ToastUtils
import me.yokeyword.fragmentation.ISupportFragment

/**
 * 记忆关卡 (practice plan): joins the plan, then shows the current stage — stage 1 papers, stage 2
 * and 3 point categories with statistics — the rewards, the reminder and the score rank. It is the
 * root of the plan's screens: the stage row's paper, stage 2's practice of a chosen subject and
 * stage 3's papers (开始练习), the records (stage line), the estimate (statistics), the rank lists,
 * all rewards, the target score once stage 1 is done and the route choice that closes stage 2.
 */
class PracticePlanDelegate : BaseDelegate() {

    private lateinit var mPresenter: PracticePlanPresenter
    /**
     * Null until a state has loaded successfully; the stage line's click does nothing until then.
     */
    private var mPlanInfo: PracticePlanStateBean? = null
    /**
     * Together with mReminderTime, this is the reminder as last shown by refreshReminder; the
     * reminder click sends the opposite on/off value with the same time.
     */
    private var mReminderOn = false
    private var mReminderTime = ""

    override fun setContentView(): Any = R.layout.delegate_practice_plan

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            if (preFragment != null) pop() else activity?.finish()
        }
        // All three lists scroll vertically; adapters are attached later by the callbacks.
        for (id in intArrayOf(R.id.rv_papers, R.id.rv_points, R.id.rv_reward)) {
            contentView.findViewById<RecyclerView>(id).layoutManager = LinearLayoutManager(context)
        }
        contentView.findViewById<TextView>(R.id.tv_join).setOnClickListener {
            mPresenter.joinPracticePlan(SpUtils.getUserId(), 1)
        }
        contentView.findViewById<TextView>(R.id.tv_reminder).setOnClickListener {
            // Sends the flipped state; the label changes only once refreshReminder is called with
            // the result.
            mPresenter.setPracticeReminder(SpUtils.getUserId(), !mReminderOn, mReminderTime)
        }
        contentView.findViewById<TextView>(R.id.tv_stage).setOnClickListener {
            // Opens the records only for a user who has joined, meaning the task is present;
            // missing threeStagePaperIds go as an empty string.
            mPlanInfo?.takeIf { it.studyPlanPracticeTask != null }
                ?.let { start(WuXiaPracticePlanRecordDelegate.newInstance(it.threeStagePaperIds ?: "")) }
        }
        contentView.findViewById<TextView>(R.id.tv_statistics).setOnClickListener { start(WuXiaEstimateDelegate.newInstance()) }
        contentView.findViewById<TextView>(R.id.tv_rank).setOnClickListener { start(PracticePlanJoinListDelegate()) }
        contentView.findViewById<TextView>(R.id.tv_reward_all).setOnClickListener { start(PracticePlanRewardDelegate()) }
    }

    override fun initData() {
        mPresenter = PracticePlanPresenter(this)
        mPresenter.getPracticePlanState(SpUtils.getUserId())
        mPresenter.getPracticePlanReward()
        // One filter carries both actions, so either broadcast triggers the same reload;
        // mPresenter is assigned above, before any broadcast can arrive.
        NewAPiUtils.registerReceiverTool(context, mRefreshReceiver, IntentFilter("practicePlanRefresh").apply { addAction("practicePlanNewAbilityRefresh") })
    }

    // A submitted paper (stage 2 sends its own action) or a set target score changes the plan's state, so it is loaded again.
    private val mRefreshReceiver = object : BroadcastReceiver() {
        // Reloads only the plan state; rewards are not requested again.
        override fun onReceive(context: Context, intent: Intent) = mPresenter.getPracticePlanState(SpUtils.getUserId())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in initData.
        context?.unregisterReceiver(mRefreshReceiver)
    }

    /**
     * Gives 0 when the plan info, the task or its stage is missing; stage 0 hides both lists and
     * starts no further load.
     */
    private fun stageOf(info: PracticePlanStateBean?): Int = info?.studyPlanPracticeTask?.practiceTaskStage ?: 0

    fun initPracticePlanState(result: Model<PracticePlanStateBean>) {
        val info = result.entity
        // On failure or a missing entity, the message is shown and the state already on screen
        // stays as it was.
        if (!result.success || info == null) {
            ToastUtils.showToast(result.message)
            return
        }
        mPlanInfo = info
        // The reminder counts as on only when userInfoIsRemind is exactly 1.
        refreshReminder(info.userInfoIsRemind == 1, info.reminderTime ?: "")
        val stage = stageOf(info)
        val joined = info.studyPlanPracticeTask != null
        contentView.findViewById<TextView>(R.id.tv_join).visibility = if (joined) View.GONE else View.VISIBLE
        // For example, stage 2 with 30 of 120 questions done reads "第2阶段  已做30/120题"; before
        // joining, the line shows how many users have joined.
        contentView.findViewById<TextView>(R.id.tv_stage).text =
            if (joined) "第${stage}阶段  已做${info.totalDoneQstNum}/${info.firstStageTotalQstNum}题"
            else "已有${info.joinStudyPlanNum}人加入"
        val action = contentView.findViewById<TextView>(R.id.tv_stage_action)
        // Both buttons are hidden first, so a stage change since the last load does not leave old
        // buttons showing; each stage below shows again only what it needs, and stage 1's action
        // appears later in onGetStage1Papers.
        action.visibility = View.GONE
        val practice = contentView.findViewById<TextView>(R.id.tv_practice)
        practice.visibility = View.GONE
        contentView.findViewById<RecyclerView>(R.id.rv_papers).visibility = if (stage == 1) View.VISIBLE else View.GONE
        contentView.findViewById<RecyclerView>(R.id.rv_points).visibility = if (stage >= 2) View.VISIBLE else View.GONE
        // A user who has not joined gets no stage data; only the join button and the join count
        // are shown.
        if (!joined) return
        when (stage) {
            1 -> mPresenter.getPapersStage1(SpUtils.getUserId())
            2 -> {
                // Passes info along so that initPracticePlanStateCategory gets the same plan back
                // as planInfo.
                mPresenter.getPracticePlanCategoryPointsData(SpUtils.getUserId(), Subject.TYPE_XC, stage, info)
                mPresenter.getUserOkPoints(SpUtils.getUserId())
                action.text = "完成第二阶段"
                action.visibility = View.VISIBLE
                // The route screen's answer comes back through onFragmentResult under
                // REQUEST_ROUTE.
                action.setOnClickListener { startForResult(WuXiaChooseRouteDelegate.newInstance(true), REQUEST_ROUTE) }
            }
            3 -> {
                mPresenter.getPracticePlanCategoryPointsData(SpUtils.getUserId(), Subject.TYPE_XC, stage, info)
                mPresenter.getStage3AvgScore(SpUtils.getUserId())
                mPresenter.getScoreRankShareData(SpUtils.getUserId())
                action.text = "返回第二阶段"
                action.visibility = View.VISIBLE
                action.setOnClickListener { mPresenter.returnStage2(SpUtils.getUserId()) }
                practice.visibility = View.VISIBLE
                // Uses the paper ids of the state loaded at this time; a later reload sets a new
                // listener.
                practice.setOnClickListener { start(WuXiaStartTestDelegate.newInstance(3, info.threeStagePaperIds ?: "")) }
            }
        }
    }

    fun onGetStage1Papers(papers: List<PracticePlanAnswerSheetModelPapers.PaperMianListBean>) {
        // A new adapter on every call, so a reload replaces the paper list instead of adding to
        // it.
        val adapter = PracticePlanPaperAdapter(context)
        adapter.setData(papers)
        // A row is the user's answer record of a stage paper (id), naming the paper it answers.
        adapter.setOnItemClickListener { position ->
            val paper = adapter.getData(position)
            SpecialTestChooseDelegate.startAction(context, paper.fkExamV2PaperMain, false, paper.fkExamV2PaperCategroy, true, paper.id)
        }
        contentView.findViewById<RecyclerView>(R.id.rv_papers).adapter = adapter
        // Stage 1 can be closed once every paper has been answered (state 3).
        if (papers.all { it.answerRecordState == 3 }) {
            val action = contentView.findViewById<TextView>(R.id.tv_stage_action)
            action.text = "完成第一阶段"
            action.visibility = View.VISIBLE
            action.setOnClickListener { mPresenter.finishStage1(SpUtils.getUserId()) }
        }
    }

    // Stage 2 practises towards a target score, which is set (no way back) as stage 1 closes.
    fun onFinishStage1() {
        ToastUtils.showToast("第一阶段已完成")
        start(PracticePlanSetTargetScoreDelegate.newInstance(false))
    }

    // The route screen closes stage 2 when the user picks stage 3.
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // A null data bundle makes the comparison false; only RESULT_OK with target stage 3
        // finishes stage 2.
        if (requestCode == REQUEST_ROUTE && resultCode == ISupportFragment.RESULT_OK
            && data?.getInt(WuXiaChooseRouteDelegate.KEY_TARGET_STAGE) == 3) mPresenter.finishStage2(SpUtils.getUserId())
    }

    fun onFinishStage2() = ToastUtils.showToast("第二阶段已完成")

    fun onReturnStage2() = ToastUtils.showToast("已返回第二阶段")

    fun initPracticePlanStatistics(result: Model<PracticePlanStatisticsBean>, stage: Int) {
        // A null entity leaves the previous text; the success flag is not checked here.
        val data = result.entity ?: return
        // A missing estimated score or accuracy shows "-" in its place.
        contentView.findViewById<TextView>(R.id.tv_statistics).text =
            "已做${data.userAnswerRecorSum}/${data.allQuestionSum}题  预估分${data.userAssessScore ?: "-"}  正确率${data.pjdtzql ?: "-"}"
    }

    fun initPracticePlanStateCategory(list: List<ExamV2ExaminationPointListBean>, stage: Int, planInfo: PracticePlanStateBean) {
        // A new adapter on every call, replacing the categories from the previous load.
        val adapter = PracticePlanPointsCategoryAdapter(context)
        adapter.setData(list)
        contentView.findViewById<RecyclerView>(R.id.rv_points).adapter = adapter
        // Only stage 2 sets up the practice button here; stage 3's button is set in
        // initPracticePlanState.
        if (stage != 2) return
        // Stage 2 practises one subject, picked from the stage's points.
        val practice = contentView.findViewById<TextView>(R.id.tv_practice)
        practice.visibility = View.VISIBLE
        practice.setOnClickListener {
            CustomPracticePlanSubjectChooseDialog(context, list).apply {
                setOnSubjectItemClickListener { subject ->
                    dismiss()
                    // The first argument is the stage, as with the 3 passed for stage 3; the
                    // dialog closes before the test opens.
                    start(WuXiaStartTestDelegate.newInstance(2, SpUtils.getPracticePlanPracticeCount(), subject.id))
                }
            }.show()
        }
    }

    fun initPracticeReward(type: Int, list: List<PracticePlanRewardBean.PrizeListBean>) {
        // Rewards of every type share one list; each type's group is appended as it arrives.
        val rv = contentView.findViewById<RecyclerView>(R.id.rv_reward)
        // The adapter is created on the first call and reused afterwards; a missing adapter casts
        // to null and the elvis creates one.
        val adapter = rv.adapter as PracticePlanRewardAdapter? ?: PracticePlanRewardAdapter(context).also { rv.adapter = it }
        adapter.appendData(list)
    }

    fun initPracticeRewardByType(type: Int, list: List<PracticePlanRewardBean.PrizeListBean>) {
        val rv = contentView.findViewById<RecyclerView>(R.id.rv_reward)
        val adapter = rv.adapter as PracticePlanRewardAdapter? ?: PracticePlanRewardAdapter(context).also { rv.adapter = it }
        // Replaces the whole list with one type's group, unlike initPracticeReward, which appends.
        adapter.setData(list)
    }

    fun refreshReminder(state: Boolean, time: String) {
        mReminderOn = state
        mReminderTime = time
        // For example, true with "20:00" shows "练习提醒：开 20:00"; when off, the time is kept but not
        // shown.
        contentView.findViewById<TextView>(R.id.tv_reminder).text = if (state) "练习提醒：开 $time" else "练习提醒：关"
    }

    fun initAvgScore(result: Model<Stage3AvgScoreBean>) {
        val data = result.entity ?: return
        contentView.findViewById<TextView>(R.id.tv_avg_score).text = "三阶段平均分：${data.averageScore}"
    }

    fun initPracticePlanScoreRankData(data: PracticePlanScoreRankListBean) {
        // A missing rank list leaves the text as it was.
        val list = data.estimateList?.list ?: return
        contentView.findViewById<TextView>(R.id.tv_rank).text =
            list.withIndex().joinToString("\n") { (i, it) -> "${i + 1}. ${it.nickName ?: ""}  ${it.assessUserScore}" }
    }

    fun initStage2OkTip(names: String) {
        contentView.findViewById<TextView>(R.id.tv_ok_tip).text = "新掌握考点：$names"
    }

    companion object {
        /**
         * The only request code used here; onFragmentResult ignores all others.
         */
        private const val REQUEST_ROUTE = 1
    }
}
