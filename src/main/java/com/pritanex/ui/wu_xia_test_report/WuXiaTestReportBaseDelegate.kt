/*
 * Holds the state behind a test report screen: the paper's small questions, the record id and
 * subject, and counts and scores kept separately for objective and subjective questions.
 * calcQuestionCountAndScore fills that state from an answer record by pairing each question with
 * an answer, grading objective ones by their option letters and then settling the totals. The
 * other open methods have empty bodies that subclasses can override to react to record loading,
 * failure, rewards, categories and rank. mQuestions must be filled before the calculation runs.
 */
package com.pritanex.ui.wu_xia_test_report

import com.pritanex.bean.CheckDoneQuestionBean
import com.pritanex.bean.ExamV2ExaminationPointListBean
import com.pritanex.bean.Model
import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.PracticePlanRewardBean
import com.pritanex.bean.PracticePlanStage3RankBean
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.constant.Subject
import com.pritanex.utils.NumberUtils
import com.cylavia.core.delegate.BaseDelegate

import java.util.ArrayList
import kotlin.math.abs

abstract class WuXiaTestReportBaseDelegate : BaseDelegate() {
    /**
     * Being lateinit, reading this before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: WuXiaTestReportPresenter
    /**
     * Its order sets how calcQuestionCountAndScore pairs each question with an answer, by
     * position.
     */
    var mQuestions = ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>()


    var mPaperSubject: Subject = Subject.PAPER_XC
    var mRecordId: Int = 0

    /**
     * These counters and scores start at zero and are only ever added to in
     * calcQuestionCountAndScore, never reset, so a second call on the same instance adds onto the
     * first results.
     */
    var mObjectiveTotalScore: Float = 0f
    var mSubjectiveTotalScore: Float = 0f
    var mObjectiveScore: Float = 0f
    var mSubjectiveScore: Float = 0f
    var mObjectiveQuestionCount: Int = 0
    var mSubjectiveQuestionCount: Int = 0
    var mObjectiveDoneQuestionCount: Int = 0
    var mSubjectiveDoneQuestionCount: Int = 0
    var mObjectiveUndoQuestionCount: Int = 0
    var mSubjectiveUndoQuestionCount: Int = 0
    var mObjectiveWrongQuestionCount: Int = 0
    var mObjectiveCorrectQuestionCount: Int = 0
    var mTotalScore: Float = 0f
    var mScore: Float = 0f
    var mTotalQuestionCount: Int = 0
    var mFromRecordList: Boolean = false
    var mTypeSubject: Subject = Subject.TYPE_XC

    companion object {
        const val KEY_RECORD_ID = "KEY_RECORD_ID"
        const val KEY_FORM_RECORD_LIST = "KEY_FORM_RECORD_LIST"
        const val KEY_PAPER_SUBJECT = "KEY_PAPER_SUBJECT"
    }

    open fun initPaperRecord(record: PaperAnswerRecordBean) {
    }

    open fun initPaperRecordFail(msg: String) {
    }

    open fun initPracticeReward(type: Int, data: List<PracticePlanRewardBean.PrizeListBean>) {}

    /**
     * 展示奖励弹窗
     */
    open fun checkRewardShow(result: Model<CheckDoneQuestionBean>) {}


    /**
     * 计算各类型题目的数量与分数
     */
    fun calcQuestionCountAndScore(record: PaperAnswerRecordBean, questionList: ArrayList<TestAnswerDetailBean>) {
        // Declared var because the fallback after the loop replaces a non-positive paper score
        // with 100.
        var paperScore = NumberUtils.formatDecimal(record.examV2PaperMain.paperMainScore, 0)
        // 每一条答案
        for ((index, question) in this.mQuestions.withIndex()) {
            // questionList must hold at least as many entries as mQuestions, or this index throws.
            val answer = questionList[index]
            answer.setAnswer(question.examV2UserAnswer?.userAnswerContent)
            // 当前题分数
            var score = question.smallMainScore
            // 小题分数与平均分相差不超过0.01时，取平均分
            if (score > 0f && paperScore > 0f && abs(
                    paperScore / mQuestions.size - score
                ) <= 0.01f
            ) {
                // For example, a 100-point paper with 3 questions of 33.33 each: |33.333 − 33.33|
                // ≤ 0.01, so each takes 100/3 and the totals add up to 100 instead of 99.99.
                score = paperScore / mQuestions.size
            }
            // 当前试题为主观题
            if (question.smallMainType == TestAnswerDetailBean.TYPE_SUBJECTIVE) {
                // Subjective answers are not graded here; they are only counted as done or undone
                // and added to the possible total.
                mSubjectiveQuestionCount++
                if (answer.mAnswerList.isEmpty()) {
                    mSubjectiveUndoQuestionCount++
                } else {
                    mSubjectiveDoneQuestionCount++
                }
                mSubjectiveTotalScore += score
            } else {
                mObjectiveQuestionCount++
                try {
                    //处理答案
                    var rightOption = question.smallMainRightOption
                        .replace(",", "")
                        .replace("\\", "")
                        .replace("\"", "")
                        .trim().toCharArray()
                        .toList()
                        .sorted()
                    // Removing commas, backslashes and quotes and then sorting the letters makes
                    // the order irrelevant, so "\"C,A\"" becomes "AC", which is compared with the
                    // user's answer string. An empty right option is never correct.
                    var rightOptionString = ""
                    for (item in rightOption) {
                        rightOptionString += item
                    }
                    answer.setIsCorrect(rightOptionString.isNotEmpty() && rightOptionString == answer.getAnswerStr(false))
                } catch (e: Exception) {
                    e.printStackTrace()
                    // If the normalising throws, the isTrue flag stored with the user's answer
                    // decides instead.
                    answer.setIsCorrect(question.examV2UserAnswer?.isTrue)
                }

                // A correct answer counts as done. A wrong one counts as undone when nothing was
                // chosen, otherwise as done and wrong.
                if (answer.mIsCorrect) {
                    mObjectiveCorrectQuestionCount++
                    mObjectiveDoneQuestionCount++
                    mObjectiveScore += score
                } else {
                    if (answer.mAnswerList.isEmpty()) {
                        mObjectiveUndoQuestionCount++
                    } else {
                        mObjectiveDoneQuestionCount++
                        mObjectiveWrongQuestionCount++
                    }
                }
                mObjectiveTotalScore += score
            }
        }
        // 小题均未设置分数时，按试卷总分计算
        if (mSubjectiveTotalScore == 0f && mObjectiveTotalScore == 0f) {
            // Written as !(x > 0) so that NaN also falls back to 100.
            if (!(paperScore > 0f)) {
                paperScore = 100f
            }
            mTotalScore = paperScore
            if (mSubjectiveQuestionCount == 0 && mObjectiveQuestionCount != 0) {
                mObjectiveTotalScore = paperScore
                // For example, a 100-point paper with 20 objective questions and 15 correct gives
                // 100 / 20 × 15 = 75. A mixed paper with no per-question scores leaves mScore at
                // zero here.
                mObjectiveScore = paperScore / mObjectiveQuestionCount * mObjectiveCorrectQuestionCount
                mScore = mObjectiveScore
            }
        } else {
            mTotalScore = NumberUtils.formatDecimal(mSubjectiveTotalScore + mObjectiveTotalScore, 0)
            mScore = mSubjectiveScore + mObjectiveScore
        }
        // With no subjective score, objective questions take the whole total, and the reverse
        // below, so a single-type paper always shows the full paper score on its one side.
        if (mSubjectiveTotalScore == 0f && mObjectiveQuestionCount != 0) {
            mObjectiveTotalScore = mTotalScore
        }
        if (mObjectiveTotalScore == 0f) {
            mSubjectiveTotalScore = mTotalScore
        }
        // The same as mQuestions.size, counting both types.
        mTotalQuestionCount = mQuestions.count()
    }

    /**
     * 初始化题目的分类
     */
    open fun initPaperCategory(parentCategory: ArrayList<ExamV2ExaminationPointListBean>) {}

    open fun initRank(result: Model<PracticePlanStage3RankBean>) {}


}
