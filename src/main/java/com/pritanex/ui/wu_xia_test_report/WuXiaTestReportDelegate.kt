/*
 * Shows the report for one answer record and its flow runs in a fixed order. initView reads the
 * arguments and wires the clicks, then initData builds the presenter and requests the report. The
 * presenter answers through initPaperRecord or initPaperRecordFail. initPaperRecord turns the
 * paper into numbered answer beans grouped by module, fills the answer-sheet list and sets stars
 * from the objective correct ratio. Unless the screen came from the record list, it then asks for
 * reward status. That answer comes back through checkRewardShow and may lead to
 * initPracticeReward. Tapping a list item or either parse row opens WuXiaLookParseDelegate.
 */
package com.pritanex.ui.wu_xia_test_report

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.pritanex.bean.CheckDoneQuestionBean
import com.pritanex.bean.Model
import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.PracticePlanRewardBean
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TestAnswerSheetBean
import com.pritanex.constant.Subject
import com.pritanex.ui.dialog.CustomWuXiaGetRewardTipDialog
import com.pritanex.ui.dialog.CustomWuXiaTipDialog
import com.pritanex.ui.wu_xia_look_parser.WuXiaLookParseDelegate
import com.pritanex.ui.wu_xia_test_report.adapter.WuXiaReportAnswerAdapter
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestUtils
import com.pritanex.view.NoScrollRecyclerView
import com.pritanex.view.PracticePlanTextView
import com.cylavia.academy.R
import com.cylavia.core.utils.toast.ToastUtils

class WuXiaTestReportDelegate : WuXiaTestReportBaseDelegate() {

    companion object {

        /**
         * Stores the three values under keys that initView reads back, so each key string must
         * stay identical on both sides.
         */
        fun newInstance(recordId: Int, paperSubject: Subject, fromRecordList: Boolean): WuXiaTestReportDelegate {
            var bundle = Bundle()
            bundle.putInt("KEY_RECORD_ID",recordId)
            bundle.putSerializable("KEY_PAPER_SUBJECT",paperSubject)
            bundle.putBoolean("KEY_FORM_RECORD_LIST",fromRecordList)
            var delegate = WuXiaTestReportDelegate()
            delegate.arguments = bundle
            return delegate
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_wu_xia_test_report
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // If the arguments are absent, the record id falls back to 0, the subject to PAPER_XC and
        // the flag to false; initData relies on these fields being set here first.
        mRecordId = arguments?.getInt("KEY_RECORD_ID", 0) ?: 0
        mPaperSubject = (arguments?.getSerializable("KEY_PAPER_SUBJECT") as Subject?)?:Subject.PAPER_XC
        mFromRecordList = arguments?.getBoolean("KEY_FORM_RECORD_LIST", false)?:false
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressedSupport() }
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).layoutManager = LinearLayoutManager(context)
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).isFocusableInTouchMode = false
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).requestFocus()
        (contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // With nested scrolling off, the list does not scroll by itself and moves with the
        // enclosing sv_content scroll view.
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).isNestedScrollingEnabled = false
        // The two parse rows differ only in the boolean passed: the error-parse row passes true
        // and the full-parse row passes false.
        contentView.findViewById<RelativeLayout>(R.id.rl_view_error_parser).setOnClickListener {
            start(WuXiaLookParseDelegate.newInstance(mRecordId, true))
        }
        contentView.findViewById<RelativeLayout>(R.id.rl_view_parser).setOnClickListener {
            start(WuXiaLookParseDelegate.newInstance(mRecordId, false))
        }
        // The done-count tip is shown only when the screen is not opened from the record list, the
        // same case in which initPaperRecord asks for reward status.
        if (mFromRecordList) {
            contentView.findViewById<LinearLayout>(R.id.ll_done_count_tip).visibility = View.GONE
        } else {
            contentView.findViewById<LinearLayout>(R.id.ll_done_count_tip).visibility = View.VISIBLE
        }
    }

    override fun initData() {
        // mTypeSubject is derived before the presenter exists, so it is already set when any
        // presenter callback arrives.
        mTypeSubject = TestUtils.paperToType(mPaperSubject)
        mPresenter = WuXiaTestReportPresenter(this)
        mPresenter.getReportData(mRecordId)
    }

    /**
     * The adapter data is built first, and building it runs calcQuestionCountAndScore inside
     * initRecordQuestion before the counts below are read.
     */
    override fun initPaperRecord(record: PaperAnswerRecordBean) {
        WuXiaReportAnswerAdapter(requireContext()).apply {
            this.setOnAnswerSheetItemClickListener(object :WuXiaReportAnswerAdapter.OnAnswerSheetItemClickListener{
                override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                    // Opens the parser at the tapped question's running index and page, the
                    // numbers assigned in initRecordQuestion.
                    start(WuXiaLookParseDelegate.newInstance(mRecordId, bean.mQuestionIndex, bean.mPageIndex))
                }
            })
            this.setData(initRecordByType(initRecordQuestion(record)))
            contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).adapter = this
        }
        // With no questions the ratio counts as 1, which gives three stars. Otherwise, for
        // example, 7 correct out of 10 is 0.7, so it falls in the under-0.9 band: two yellow stars
        // and result_3.
        val percent: Float = if (mTotalQuestionCount == 0) {
            1f
        } else {
            (mObjectiveCorrectQuestionCount.toFloat() / mTotalQuestionCount)
        }
        // The bands are under 0.3 for no stars, under 0.6 for one, under 0.9 for two, and anything
        // else for three. Each branch sets all three stars so that no earlier image remains.
        if (percent < 0.3f) {
            contentView.findViewById<ImageView>(R.id.iv_star_1).setImageResource(R.mipmap.practice_plan_report_star_gray)
            contentView.findViewById<ImageView>(R.id.iv_star_2).setImageResource(R.mipmap.practice_plan_report_star_gray)
            contentView.findViewById<ImageView>(R.id.iv_star_3).setImageResource(R.mipmap.practice_plan_report_star_gray)
            contentView.findViewById<ImageView>(R.id.iv_result_icon).setImageResource(R.mipmap.practice_plan_report_result_1)
        } else if (percent < 0.6f) {
            contentView.findViewById<ImageView>(R.id.iv_star_1).setImageResource(R.mipmap.practice_plan_report_star_yellow)
            contentView.findViewById<ImageView>(R.id.iv_star_2).setImageResource(R.mipmap.practice_plan_report_star_gray)
            contentView.findViewById<ImageView>(R.id.iv_star_3).setImageResource(R.mipmap.practice_plan_report_star_gray)
            contentView.findViewById<ImageView>(R.id.iv_result_icon).setImageResource(R.mipmap.practice_plan_report_result_2)
        } else if (percent < 0.9f) {
            contentView.findViewById<ImageView>(R.id.iv_star_1).setImageResource(R.mipmap.practice_plan_report_star_yellow)
            contentView.findViewById<ImageView>(R.id.iv_star_2).setImageResource(R.mipmap.practice_plan_report_star_yellow)
            contentView.findViewById<ImageView>(R.id.iv_star_3).setImageResource(R.mipmap.practice_plan_report_star_gray)
            contentView.findViewById<ImageView>(R.id.iv_result_icon).setImageResource(R.mipmap.practice_plan_report_result_3)
        } else {
            contentView.findViewById<ImageView>(R.id.iv_star_1).setImageResource(R.mipmap.practice_plan_report_star_yellow)
            contentView.findViewById<ImageView>(R.id.iv_star_2).setImageResource(R.mipmap.practice_plan_report_star_yellow)
            contentView.findViewById<ImageView>(R.id.iv_star_3).setImageResource(R.mipmap.practice_plan_report_star_yellow)
            contentView.findViewById<ImageView>(R.id.iv_result_icon).setImageResource(R.mipmap.practice_plan_report_result_4)
        }
        // The content stays hidden until a record has been bound.
        contentView.findViewById<ScrollView>(R.id.sv_content).visibility = View.VISIBLE
        if (!mFromRecordList) {
            mPresenter.checkGetReward(SpUtils.getUserId())
        }
    }

    /**
     * Only an exact match on this message text opens the waiting dialog; every other message is
     * shown as a toast.
     */
    override fun initPaperRecordFail(msg: String) {
        if (msg == "正在处理") {
            CustomWuXiaTipDialog(context, "提示", "正在处理中，请耐心等待").apply {
                this.setOnBtnClickListener {
                    dismiss()
                    // Leaves the same way as onBackPressedSupport: it pops to the previous
                    // fragment if there is one, otherwise it finishes the host activity.
                    if (preFragment != null) {
                        pop()
                    } else {
                        activity?.finish()
                    }
                }
                show()
            }
        } else {
            ToastUtils.showToast(msg)
        }

    }

    /**
     * groupBy keeps keys in order of first appearance. Module ids A, B, A give two sections, A
     * holding items 1 and 3 and B holding item 2. Groups are never empty, so element 0 always
     * exists to supply the section title.
     */
    private fun initRecordByType(recordQuestionList: ArrayList<TestAnswerDetailBean>): ArrayList<TestAnswerSheetBean> {
        val data = recordQuestionList.groupBy { it.mModuleId }
        val newResultData: ArrayList<TestAnswerSheetBean> = ArrayList()
        data.forEach { entry ->
            val key = entry.value[0].mModuleName
            val value: ArrayList<TestAnswerDetailBean> = ArrayList()
            value.addAll(entry.value)
            newResultData.add(TestAnswerSheetBean(key, value))
        }
        return newResultData
    }

    /**
     * questionIndex counts small questions from 0 across the whole paper. pageIndex starts at 0,
     * and for TEST_PAPER records each big question adds one before its questions. In a non-paper
     * record, a plain question with two small questions takes pages 0 and 1. A following material
     * question with three small questions puts all three on page 2, and the next question starts
     * at page 3.
     */
    private fun initRecordQuestion(record: PaperAnswerRecordBean): ArrayList<TestAnswerDetailBean> {
        val questionList: ArrayList<TestAnswerDetailBean> = ArrayList()
        val paperId = record.examV2PaperMain.id
        var questionIndex = 0
        var pageIndex = 0
        val isPaper = record.answerRecordType == Subject.TEST_PAPER.value
        record.examV2PaperMain.examV2BigQuestionMainList?.forEach { examV2BigQuestionMainListBean ->
            if (isPaper) {
                pageIndex++
            }
            examV2BigQuestionMainListBean.examV2QuestionMainList?.forEach { examV2QuestionMainListBean ->
                // Questions without material get one page each; questions sharing material share one page
                if (examV2QuestionMainListBean.examV2QuestionMaterialList.isNullOrEmpty()) {
                    examV2QuestionMainListBean.examV2SmallQuestionMainList.forEach { examV2SmallQuestionMainListBean ->
                        val bean = TestAnswerDetailBean(
                            questionIndex++,
                            paperId,
                            examV2BigQuestionMainListBean.id,
                            examV2BigQuestionMainListBean.bigQuestionName,
                            examV2QuestionMainListBean.id,
                            examV2QuestionMainListBean.questionMainName,
                            examV2SmallQuestionMainListBean.id,
                            examV2SmallQuestionMainListBean.smallMainRightOption,
                            pageIndex,
                            examV2SmallQuestionMainListBean.smallMainType
                        )
                        bean.setAnswer(examV2SmallQuestionMainListBean.examV2UserAnswer?.userAnswerContent)
                        questionList.add(bean)
                        // mQuestions is appended in step with questionList, so the same position
                        // in both refers to the same small question.
                        mQuestions.add(examV2SmallQuestionMainListBean)
                        pageIndex++
                    }
                } else {
                    examV2QuestionMainListBean.examV2SmallQuestionMainList.forEach { examV2SmallQuestionMainListBean ->
                        val bean = TestAnswerDetailBean(
                            questionIndex++,
                            paperId,
                            examV2BigQuestionMainListBean.id,
                            examV2BigQuestionMainListBean.bigQuestionName,
                            examV2QuestionMainListBean.id,
                            examV2QuestionMainListBean.questionMainName,
                            examV2SmallQuestionMainListBean.id,
                            examV2SmallQuestionMainListBean.smallMainRightOption,
                            pageIndex,
                            examV2SmallQuestionMainListBean.smallMainType
                        )
                        bean.setAnswer(examV2SmallQuestionMainListBean.examV2UserAnswer?.userAnswerContent)
                        questionList.add(bean)
                        mQuestions.add(examV2SmallQuestionMainListBean)
                    }
                    // A material question's small questions all share one page, so the page
                    // advances once per question here rather than once per small question.
                    pageIndex++
                }
            }
        }
        // The counting runs after the whole list is built, so it sees every question.
        calcQuestionCountAndScore(record, questionList)
        return questionList
    }

    /**
     * A null entity changes nothing. Otherwise the two counters are updated, and a type 1 reward
     * is requested only when lotteryNum is positive and currentStage is 1 or 2.
     */
    override fun checkRewardShow(result: Model<CheckDoneQuestionBean>) {
        result.entity?.also { entity ->
            contentView.findViewById<PracticePlanTextView>(R.id.tv_done_count).text = entity.doneQstNum.toString()
            contentView.findViewById<PracticePlanTextView>(R.id.tv_reward_remain_count).text = entity.surplusNum.toString()
            if (entity.lotteryNum > 0) {
                if (entity.currentStage == 1 || entity.currentStage == 2) {
                    mPresenter.getPracticePlanRewardByType(1)
                }
            }
        }
    }

    override fun initPracticeReward(type: Int, data: List<PracticePlanRewardBean.PrizeListBean>) {
        // Shows the reward dialog with the received prize list, the type echoed from the request
        // and a fixed 0f argument.
        CustomWuXiaGetRewardTipDialog(context, data, 0f, type).show()
    }

    /**
     * Returning true marks the back event as handled after popping or finishing.
     */
    override fun onBackPressedSupport(): Boolean {
        if (preFragment != null) {
            pop()
        } else {
            activity?.finish()
        }
        return true
    }
}
