/*
 * Base for a test-report screen. It holds the answer-record id, the small questions and a set of
 * count and score fields, which calcQuestionCountAndScore fills from a record and a list of
 * answer-detail beans. The open hooks do nothing here, so a subclass overrides them to take
 * results. mPresenter is lateinit and must be set before it is read. calcQuestionCountAndScore
 * only adds to the counters and never resets them, so a second call on the same instance doubles
 * the counts.
 */
package com.cylavia.testlib.ui.wu_xia_test_report

import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.testlib.bean.CheckDoneQuestionBean
import com.cylavia.testlib.bean.ExamV2ExaminationPointListBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.PaperAnswerRecordBean
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.bean.PracticePlanRewardBean
import com.cylavia.testlib.bean.PracticePlanStage3RankBean
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.utils.NumberUtils
import kotlin.math.abs

/*
* 试卷报告
* 功能：输出试卷报告页面
*
*/
abstract class WuXiaTestReportBaseDelegate : BaseDelegate() {

    companion object {
        const val KEY_RECORD_ID = "KEY_RECORD_ID"
        const val KEY_FORM_RECORD_LIST = "KEY_FORM_RECORD_LIST"

        const val KEY_PAPER_SUBJECT = "KEY_PAPER_SUBJECT"//试卷类型

    }

    lateinit var mPresenter: WuXiaTestReportPresenter//控制层实体

    var mRecordId: Int = 0//答题记录id

    /**
     * Filled before calcQuestionCountAndScore runs; its size is taken as the total question count,
     * and the even per-question share is the paper score divided by this size.
     */
    var mQuestions = ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>()

    open fun initPaperRecordFail(msg: String) {

    }

    open fun initPaperRecord(record: PaperAnswerRecordBean) {

    }

    open fun initPaperCategory(parentCategory: ArrayList<ExamV2ExaminationPointListBean>) {

    }


    open fun initPracticeReward(type: Int, data: List<PracticePlanRewardBean.PrizeListBean>) {
    }

    open fun initRank(result: Model<PracticePlanStage3RankBean>) {
    }

    open fun checkRewardShow(result: Model<CheckDoneQuestionBean>) {

    }

    var mFromRecordList: Boolean = false//是否通过历次答卷进入
    var mTotalScore: Float = 0F//总分数
    var mScore: Float = 0F//总得分
    var mObjectiveDoneQuestionCount: Int = 0//已完成的客观题数量
    var mObjectiveCorrectQuestionCount: Int = 0//答对的客观题数量
    var mObjectiveWrongQuestionCount: Int = 0//答错的客观题数量
    var mObjectiveUndoQuestionCount: Int = 0//未完成的客观题数量
    var mObjectiveTotalScore: Float = 0F//客观题总分数
    var mObjectiveScore: Float = 0F//客观题总得分
    var mObjectiveQuestionCount: Int = 0//客观题总数量
    var mSubjectiveDoneQuestionCount: Int = 0//已完成的主观题数量
    var mSubjectiveUndoQuestionCount: Int = 0//未完成的主观题数量
    var mSubjectiveTotalScore: Float = 0F//主观题总分数
    var mSubjectiveScore: Float = 0F//主观题总得分
    var mSubjectiveQuestionCount: Int = 0//主观题总数量
    var mTotalQuestionCount: Int = 0//题目总数量

    fun calcQuestionCountAndScore(record: PaperAnswerRecordBean, questionList: ArrayList<TestAnswerDetailBean>) {
        /*
         *开始计算客观题和主观题的各数据
         **/
        val completeScore = NumberUtils.formatDecimal(record.examV2PaperMain.paperMainScore, 0)
        // questionList is read by the same index, so it must hold at least as many entries as
        // mQuestions or the loop throws.
        mQuestions.forEachIndexed { index, smallQuestionMainListBean ->
            val bean = questionList[index]
            bean.setAnswer(smallQuestionMainListBean.examV2UserAnswer?.userAnswerContent)
            // 处理math 向上取整的问题
            var score = smallQuestionMainListBean.smallMainScore
            // Snaps a near-even score to the exact share. With a paper score of 100 and 3
            // questions, a score of 33.33 is within 0.01 of 33.333… and is replaced, so the three
            // sum to 100 instead of 99.99.
            if (score > 0 && completeScore > 0 && abs((completeScore / mQuestions.size) - score) <= 0.01f) {
                score = completeScore / mQuestions.size
            }
            // 客观题和主观题
            if (smallQuestionMainListBean.smallMainType == 0) {
                //主观题
                mSubjectiveQuestionCount++
                if (bean.getMAnswerList().isEmpty()) {
                    // A subjective question counts as done or undone only by whether the bean's
                    // answer list is empty.
                    mSubjectiveUndoQuestionCount++
                } else {
                    mSubjectiveDoneQuestionCount++
                }
                mSubjectiveTotalScore += score
            } else {
                //客观题
                mObjectiveQuestionCount++
                try {
                    // The right options are stripped, sorted and compared with the user's answer
                    // string, so "D,B" becomes "BD" and an answer given as DB matches.
                    var rightOptionText = smallQuestionMainListBean.smallMainRightOption
                    //smallMainRightOption 中常带有逗号、反斜杠、引号和空格，需先去除
                    //"smallMainRightOption": "B, D \"\"",
                    rightOptionText = rightOptionText.replace(",", "")
                    rightOptionText = rightOptionText.replace("\\", "")
                    rightOptionText = rightOptionText.replace("\"", "")
                    rightOptionText = rightOptionText.trim()
                    val char = rightOptionText.toCharArray()
                    char.sort()//排序

                    var rigthOpts = ""
                    for (cha in char) {
                        rigthOpts += cha
                    }
                    // An empty right-option string never counts as correct.
                    val isCorrect = rigthOpts.isNotEmpty() && rigthOpts == bean.getAnswerStr(false)
                    bean.setIsCorrect(isCorrect)
                } catch (e: Exception) {
                    // If parsing throws, the server's isTrue flag for the user answer is used
                    // instead.
                    e.printStackTrace()
                    bean.setIsCorrect(smallQuestionMainListBean.examV2UserAnswer?.isTrue)
                }
                // A correct answer counts as done. A wrong one counts as undone when nothing was
                // answered, or else as done and wrong.
                if (bean.getMIsCorrect()) {
                    mObjectiveCorrectQuestionCount++
                    mObjectiveDoneQuestionCount++
                    this.mObjectiveScore += score
                } else {
                    if (bean.getMAnswerList().isEmpty()) {
                        mObjectiveUndoQuestionCount++
                    } else {
                        mObjectiveDoneQuestionCount++
                        mObjectiveWrongQuestionCount++
                    }
                }
                mObjectiveTotalScore += score
            }
        }
        /**
         * 确定全部的总分和得分
         */
        //有客观题和主观题都等于0的情况，默认用试卷总分
        if (mSubjectiveTotalScore == 0f && mObjectiveTotalScore == 0f) {
            // Used only when every per-question score summed to zero. A non-positive paper score
            // falls back to 100.
            mTotalScore = completeScore.takeIf { it > 0 } ?: 100.0f//试卷总分如果不大于0，使用默认
            if (mSubjectiveQuestionCount == 0 && mObjectiveQuestionCount != 0) {
                mObjectiveTotalScore = mTotalScore
                // The total is split evenly over objective questions. For example, with 100
                // points, 20 questions and 15 correct, the score is 100 / 20 × 15 = 75.
                mObjectiveScore =
                        mObjectiveTotalScore / mObjectiveQuestionCount * mObjectiveCorrectQuestionCount
                mScore = mObjectiveScore
            }
        } else {
            //主观题客观题都有可能
            mTotalScore = NumberUtils.formatDecimal(mSubjectiveTotalScore + mObjectiveTotalScore, 0)
            mScore = mSubjectiveScore + mObjectiveScore
        }

        // When no subjective score exists, the objective part takes the whole total, and the next
        // line does the same the other way round.
        if (mSubjectiveTotalScore == 0f && mObjectiveQuestionCount != 0) mObjectiveTotalScore = mTotalScore
        if (mObjectiveTotalScore == 0f) mSubjectiveTotalScore = mTotalScore

        // The count comes from mQuestions, not from the subjective and objective counters.
        mTotalQuestionCount = mQuestions.size
    }
    //试卷类型
    var mPaperSubject = Subject.PAPER_XC

    var mTypeSubject = Subject.TYPE_XC//真题类型
}
