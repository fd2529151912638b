/*
 * Shows the scored report for one exam or practice paper record and lets the user jump into answer
 * parsing or a practice-plan reward. initView reads the record id, paper subject and record-list
 * flag from the arguments and wires up the views. initData then builds the presenter and requests
 * the report, whose result comes back through initPaperRecord or initPaperRecordFail.
 * initPaperRecord flattens the paper into one entry per small question, groups the entries by
 * module for the answer-sheet list, and picks star and result images from the share of objective
 * questions answered correctly. Outside the record list it also checks for a reward, which can
 * lead to checkRewardShow and initPracticeReward.
 */
package com.cylavia.testlib.ui.wu_xia_test_report

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.CheckDoneQuestionBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.PaperAnswerRecordBean
import com.cylavia.testlib.bean.PracticePlanRewardBean
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.bean.TestAnswerSheetBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.dialog.CustomWuXiaGetRewardTipDialog
import com.cylavia.testlib.ui.dialog.CustomWuXiaTipDialog
import com.cylavia.testlib.ui.practice_plan.PracticePlanDelegate
import com.cylavia.testlib.ui.wu_xia_look_parser.WuXiaLookParseDelegate
import com.cylavia.testlib.ui.wu_xia_test_report.adapter.WuXiaReportAnswerAdapter
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.TestUtils
import com.cylavia.testlib.view.NoScrollRecyclerView
import com.cylavia.testlib.view.PracticePlanTextView

import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportHelper

/**
 * 考试/练习报告
 */
class WuXiaTestReportDelegate : WuXiaTestReportBaseDelegate() {
    companion object {
        /**
         * Stores the three values under the exact keys that initView reads back, including the
         * spelling "KEY_FORM_RECORD_LIST", so both sides must change together.
         */
        fun newInstance(recordId: Int, paperSubject: Subject, fromRecordList: Boolean): WuXiaTestReportDelegate {
            val delegate = WuXiaTestReportDelegate()
            val bundle = Bundle()
            bundle.putInt("KEY_RECORD_ID", recordId)
            bundle.putSerializable("KEY_PAPER_SUBJECT", paperSubject)
            bundle.putBoolean("KEY_FORM_RECORD_LIST", fromRecordList)
            delegate.arguments = bundle
            return delegate
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_wu_xia_test_report
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Without arguments the screen falls back to record id 0, subject PAPER_XC and
        // not-from-record-list, so the later report request still runs with these defaults.
        mRecordId = arguments?.getInt("KEY_RECORD_ID") ?: 0
        mPaperSubject = arguments?.getSerializable("KEY_PAPER_SUBJECT") as Subject?
            ?: Subject.PAPER_XC
        mFromRecordList = arguments?.getBoolean("KEY_FORM_RECORD_LIST") ?: false
        // The back icon goes through onBackPressedSupport, so it gets the same practice-plan
        // dialog or pop as the system back key.
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressedSupport()
        }
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).layoutManager =
            LinearLayoutManager(context)
        // These settings shape the list inside the outer ScrollView: focus handling, no change
        // animation on updated items, and no nested scrolling, so the ScrollView alone moves the
        // content.
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).isFocusableInTouchMode = false
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).requestFocus()
        (contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).isNestedScrollingEnabled = false
        // Passes true, which is the only difference from the full parse row below; both open the
        // parse screen for the same record.
        contentView.findViewById<RelativeLayout>(R.id.rl_view_error_parser).setOnClickListener {
            start(WuXiaLookParseDelegate.newInstance(mRecordId, true))
        }
        contentView.findViewById<RelativeLayout>(R.id.rl_view_parser).setOnClickListener {
            start(WuXiaLookParseDelegate.newInstance(mRecordId, false))
        }
        // The done-count tip is hidden when the report is opened from the record list, matching
        // the reward check that initPaperRecord skips in that case.
        if (mFromRecordList) {
            contentView.findViewById<LinearLayout>(R.id.ll_done_count_tip).visibility = View.GONE
        } else {
            contentView.findViewById<LinearLayout>(R.id.ll_done_count_tip).visibility = View.VISIBLE
        }
    }

    override fun initData() {
        // The type subject is derived from the paper subject before the presenter exists, so it is
        // already set when any callback arrives.
        mTypeSubject = TestUtils.paperToType(mPaperSubject)
        mPresenter = WuXiaTestReportPresenter(this)
        mPresenter.getReportData(mRecordId)
    }

    /**
     * Builds the answer sheet, then the rating. initRecordQuestion appends to mQuestions and calls
     * calcQuestionCountAndScore before it returns, so the counts read for percent are only read
     * after that call.
     */
    override fun initPaperRecord(record: PaperAnswerRecordBean) {
        val adapter = WuXiaReportAnswerAdapter(context)
        adapter.setOnAnswerSheetItemClickListener(object : WuXiaReportAnswerAdapter.OnAnswerSheetItemClickListener {
            override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                // A tapped cell opens the parse screen at that entry's own question and page
                // index, as assigned in initRecordQuestion.
                start(WuXiaLookParseDelegate.newInstance(mRecordId, bean.mQuestionIndex, bean.mPageIndex))
            }
        })
        val recordByType = initRecordByType(initRecordQuestion(record))
        adapter.setData(recordByType)
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).adapter = adapter
        // A total of zero counts as 1f, the full rating. For example, 5 correct of 20 gives 0.25
        // and all grey stars; 12 of 20 gives exactly 0.6, which fails "< 0.6" and shows two yellow
        // stars; 18 of 20 gives 0.9 and three stars.
        val percent = if (mTotalQuestionCount == 0) {
            1f
        } else {
            mObjectiveCorrectQuestionCount.toFloat() / mTotalQuestionCount
        }
        when {
            percent < 0.3f -> {
                contentView.findViewById<ImageView>(R.id.iv_star_1)
                    .setImageResource(R.mipmap.practice_plan_report_star_gray)
                contentView.findViewById<ImageView>(R.id.iv_star_2)
                    .setImageResource(R.mipmap.practice_plan_report_star_gray)
                contentView.findViewById<ImageView>(R.id.iv_star_3)
                    .setImageResource(R.mipmap.practice_plan_report_star_gray)
                contentView.findViewById<ImageView>(R.id.iv_result_icon)
                    .setImageResource(R.mipmap.practice_plan_report_result_1)
            }
            percent < 0.6f -> {
                contentView.findViewById<ImageView>(R.id.iv_star_1)
                    .setImageResource(R.mipmap.practice_plan_report_star_yellow)
                contentView.findViewById<ImageView>(R.id.iv_star_2)
                    .setImageResource(R.mipmap.practice_plan_report_star_gray)
                contentView.findViewById<ImageView>(R.id.iv_star_3)
                    .setImageResource(R.mipmap.practice_plan_report_star_gray)
                contentView.findViewById<ImageView>(R.id.iv_result_icon)
                    .setImageResource(R.mipmap.practice_plan_report_result_2)
            }
            percent < 0.9f -> {
                contentView.findViewById<ImageView>(R.id.iv_star_1)
                    .setImageResource(R.mipmap.practice_plan_report_star_yellow)
                contentView.findViewById<ImageView>(R.id.iv_star_2)
                    .setImageResource(R.mipmap.practice_plan_report_star_yellow)
                contentView.findViewById<ImageView>(R.id.iv_star_3)
                    .setImageResource(R.mipmap.practice_plan_report_star_gray)
                contentView.findViewById<ImageView>(R.id.iv_result_icon)
                    .setImageResource(R.mipmap.practice_plan_report_result_3)
            }
            else -> {
                contentView.findViewById<ImageView>(R.id.iv_star_1)
                    .setImageResource(R.mipmap.practice_plan_report_star_yellow)
                contentView.findViewById<ImageView>(R.id.iv_star_2)
                    .setImageResource(R.mipmap.practice_plan_report_star_yellow)
                contentView.findViewById<ImageView>(R.id.iv_star_3)
                    .setImageResource(R.mipmap.practice_plan_report_star_yellow)
                contentView.findViewById<ImageView>(R.id.iv_result_icon)
                    .setImageResource(R.mipmap.practice_plan_report_result_4)
            }
        }
        // The content stays hidden until the list and the rating images are bound, so a failed
        // request never shows an empty report.
        contentView.findViewById<ScrollView>(R.id.sv_content).visibility = View.VISIBLE
        // A reward check is made only for a freshly finished paper, not when the user is browsing
        // an old record.
        if (!mFromRecordList) {
            mPresenter.checkGetReward(SpUtils.getUserId())
        }
    }

    override fun initPaperRecordFail(msg: String) {
        // Only this exact message string gets the wait dialog, whose confirm button closes this
        // screen. Any other message is shown as a toast and the screen stays open.
        if (msg == "正在处理") {
            val dialog = CustomWuXiaTipDialog(context, "提示", "正在处理中，请耐心等待")
            dialog.setOnBtnClickListener(object : CustomWuXiaTipDialog.OnBtnClickListener {
                override fun onSubmitClick() {
                    dialog.dismiss()
                    pop()
                }

            })
            dialog.show()
        } else {
            ToastUtils.showToast(msg)
        }
    }

    /**
     * 按照顺序添加模块标题
     */
    private fun initRecordByType(recordQuestionList: ArrayList<TestAnswerDetailBean>): ArrayList<TestAnswerSheetBean> {
        //同一模块分到一起 同时保持原顺序
        val moduleList: MutableMap<Int?, ArrayList<TestAnswerDetailBean>> = linkedMapOf()
        // The linked map keeps modules in the order each id first appears. For example, entries in
        // modules A, B, A become group A with the first and third entries, then group B. A null
        // module id forms its own group.
        for (recordQuestion in recordQuestionList) {
            var questionBeans = moduleList[recordQuestion.mModuleId]
            if (questionBeans == null) {
                questionBeans = arrayListOf()
                moduleList[recordQuestion.mModuleId] = questionBeans
            }
            questionBeans.add(recordQuestion)
        }
        val resultList = arrayListOf<TestAnswerSheetBean>()
        for (module in moduleList) {
            // The title comes from the group's first entry. A group's list is created only when an
            // entry is added to it, so index 0 always exists.
            val sheetBean =
                TestAnswerSheetBean(module.value[0].mModuleName, arrayListOf<TestAnswerDetailBean>().apply {
                    addAll(module.value)
                })
            resultList.add(sheetBean)
        }
        return resultList
    }

    /**
     * 把试卷组配成一道题一页
     */
    private fun initRecordQuestion(record: PaperAnswerRecordBean): ArrayList<TestAnswerDetailBean> {
        // Flattens big question → question → small question into one entry per small question.
        // questionIndex counts every small question; pageIndex counts screens.
        val result = arrayListOf<TestAnswerDetailBean>()
        val paperPage = record.examV2PaperMain
        val isTestPaper = record.answerRecordType == Subject.TEST_PAPER.value
        var questionIndex = 0 //题目位置
        var pageIndex = 0 //页面位置
        val paperBigQuestionList = paperPage.examV2BigQuestionMainList
        if (paperBigQuestionList != null) {
            for (paperBigQuestion in paperBigQuestionList) {
                // For test papers each big question takes one extra page index before its
                // questions.
                if (isTestPaper) {
                    pageIndex++
                }
                val questionMainList = paperBigQuestion.examV2QuestionMainList
                if (questionMainList != null) {
                    for (questionMain in questionMainList) {
                        val materialList = questionMain.examV2QuestionMaterialList
                        val paperSmallQuestionList = questionMain.examV2SmallQuestionMainList
                        if (materialList.isNullOrEmpty()) {
                            for (smallQuestion in paperSmallQuestionList) {
                                val detailBean = TestAnswerDetailBean(
                                    questionIndex, //题目位置
                                    paperPage.id,//试卷id
                                    paperBigQuestion.id,//大题id，用于查看答案详情时调用接口
                                    paperBigQuestion.bigQuestionName,//大题名称
                                    questionMain.id,//小题id，用于查看答案详情时调用接口
                                    questionMain.questionMainName,//小题名称
                                    smallQuestion.id,//题目id
                                    smallQuestion.smallMainRightOption,//题目正确答案
                                    pageIndex,//页数位置
                                    smallQuestion.smallMainType//题目类型
                                )
                                // The answer stays null when the small question has no user
                                // answer.
                                detailBean.answer = smallQuestion.examV2UserAnswer?.userAnswerContent
                                result.add(detailBean)
                                questionIndex++ //题目位置递增
                                pageIndex++ //页数统计递增
                                mQuestions.add(smallQuestion) //页面对象
                            }
                        } else {
                            for (smallQuestion in paperSmallQuestionList) {
                                val detailBean = TestAnswerDetailBean(
                                    questionIndex, //题目位置
                                    paperPage.id,//试卷id
                                    paperBigQuestion.id,//大题id，用于查看答案详情时调用接口
                                    paperBigQuestion.bigQuestionName,//大题名称
                                    questionMain.id,//小题id，用于查看答案详情时调用接口
                                    questionMain.questionMainName,//小题名称
                                    smallQuestion.id,//题目id
                                    smallQuestion.smallMainRightOption,//题目正确答案
                                    pageIndex,//页数位置
                                    smallQuestion.smallMainType//题目类型
                                )
                                detailBean.answer = smallQuestion.examV2UserAnswer?.userAnswerContent
                                result.add(detailBean)
                                questionIndex++ //题目位置递增
                                mQuestions.add(smallQuestion) //页面对象
                            }
                            pageIndex++ //页数统计递增
                        }
                    }
                }
            }
        }
        // Fills in the question counts and score from the record and the flattened list before
        // returning, so the rating in initPaperRecord sees them.
        calcQuestionCountAndScore(record, result)
        return result
    }

    /**
     * A null entity leaves the count views unchanged. A draw is requested, always with type 1,
     * only when lotteryNum is positive and currentStage is 1 or 2.
     */
    override fun checkRewardShow(result: Model<CheckDoneQuestionBean>) {
        val model = result.entity
        model?.let {
            // Both counts are shown as plain numbers.
            contentView.findViewById<PracticePlanTextView>(R.id.tv_done_count).text = it.doneQstNum.toString()
            contentView.findViewById<PracticePlanTextView>(R.id.tv_reward_remain_count).text = it.surplusNum.toString()
            if (model.lotteryNum > 0 && (model.currentStage == 1 || model.currentStage == 2)) {
                mPresenter.getPracticePlanRewardByType(1)
            }
        }
    }

    override fun initPracticeReward(type: Int, data: List<PracticePlanRewardBean.PrizeListBean>) {
        // The prize list and type come straight from the reward callback; the dialog is shown
        // without keeping a reference.
        val rewardDialog = CustomWuXiaGetRewardTipDialog(context, data, 0f, type)
        rewardDialog.show()
    }

    override fun onBackPressedSupport(): Boolean {
        // If no practice-plan screen is in the fragment stack, a dialog explains the redirect, and
        // confirming replaces this screen with a new practice-plan screen. Otherwise this screen
        // is simply popped.
        if (SupportHelper.findFragment(fragmentManager, PracticePlanDelegate::class.java) == null) {
            //栈中没有练习页面时，提示后跳转到练习页面
            val dialog = CustomWuXiaTipDialog(context, "提示", "此份试卷归属于【决战光明顶】，即将跳转至【练习】-【决战光明顶】")
            dialog.setOnBtnClickListener(object : CustomWuXiaTipDialog.OnBtnClickListener {
                override fun onSubmitClick() {
                    dialog.dismiss()
                    startWithPop(PracticePlanDelegate.newInstance())
                }

            })
            dialog.show()
        } else {
            pop()
        }
        // Always returns true, so the back event is consumed here and never reaches default
        // handling.
        return true
    }
}
