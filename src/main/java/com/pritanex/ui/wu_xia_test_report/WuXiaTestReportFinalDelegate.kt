/*
 * Shows the final-round test report: it reads a record id, paper id and subject from its
 * arguments, asks a presenter for the answer record and the rank data, then renders the results.
 * The answer record is flattened into one row per small question, grouped by module for the
 * answer-sheet list, and turned into a percentage score. The rank result becomes a "beaten N
 * people" label. The answer-sheet rows, the two parse buttons and the rank-list button all open
 * other screens with the same record or paper id.
 */
package com.pritanex.ui.wu_xia_test_report

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.pritanex.bean.Model
import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.PracticePlanStage3RankBean
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TestAnswerSheetBean
import com.pritanex.constant.Subject
import com.pritanex.ui.dialog.CustomWuXiaTipDialog
import com.pritanex.ui.stage_3_rank_list.Stage3RankListDelegate
import com.pritanex.ui.wu_xia_look_parser.WuXiaLookParseDelegate
import com.pritanex.ui.wu_xia_test_report.adapter.WuXiaReportAnswerAdapter
import com.pritanex.utils.NumberUtils
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestUtils
import com.pritanex.view.NoScrollRecyclerView
import com.pritanex.view.PracticePlanTextView
import com.cylavia.academy.R
import com.cylavia.core.utils.toast.ToastUtils

/**
 * Extends the shared report delegate and adds the paper id, which is needed only for the rank
 * request and the rank-list screen.
 */
class WuXiaTestReportFinalDelegate : WuXiaTestReportBaseDelegate() {

    //当前答题记录对应的试卷id
    private var mPaperId = 0

    companion object {
        const val KEY_PAPER_ID = "KEY_PAPER_ID"

        /**
         * The literal keys "KEY_RECORD_ID" and "KEY_PAPER_SUBJECT" must match the strings read
         * back in initData, or those values fall back to their defaults.
         */
        fun newInstance(recordId: Int, paperId: Int, paperSubject: Subject): WuXiaTestReportFinalDelegate {
            val delegate = WuXiaTestReportFinalDelegate()
            val bundle = Bundle()
            bundle.putInt("KEY_RECORD_ID", recordId)
            bundle.putInt(KEY_PAPER_ID, paperId)
            bundle.putSerializable("KEY_PAPER_SUBJECT", paperSubject)
            delegate.arguments = bundle
            return delegate
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_wu_xia_test_report_final
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener { pop() }

        // Change animations and nested scrolling are switched off, so the list sits inside the
        // outer ScrollView and only that view scrolls.
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).apply {
            layoutManager = LinearLayoutManager(this@WuXiaTestReportFinalDelegate.context)
            isFocusableInTouchMode = false
            requestFocus()
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            isNestedScrollingEnabled = false
        }

        // The all-questions and wrong-only parse screens differ only in the boolean passed with
        // the same record id.
        contentView.findViewById<ImageView>(R.id.iv_look_parser_all).setOnClickListener {
            start(WuXiaLookParseDelegate.newInstance(mRecordId, false))
        }

        contentView.findViewById<ImageView>(R.id.iv_look_parser_error).setOnClickListener {
            start(WuXiaLookParseDelegate.newInstance(mRecordId, true))
        }

    }

    override fun initData() {
        // Missing arguments fall back to record id 0, paper id 0 and Subject.PAPER_XC. They are
        // read before the presenter is built because both requests below use them.
        mRecordId = arguments?.getInt("KEY_RECORD_ID") ?: 0
        mPaperSubject =
            arguments?.getSerializable("KEY_PAPER_SUBJECT") as Subject? ?: Subject.PAPER_XC
        mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
        // The type subject is derived from the paper subject, so it must be set after
        // mPaperSubject.
        mTypeSubject = TestUtils.paperToType(mPaperSubject)
        mPresenter = WuXiaTestReportPresenter(this)
        mPresenter.getReportData(mRecordId)
        mPresenter.getRankData(mPaperId, SpUtils.getUserId())
    }

    /**
     * A null entity returns early and leaves the label unchanged.
     */
    override fun initRank(result: Model<PracticePlanStage3RankBean>) {
        val data = result.entity ?: return
        //从决赛排行榜算出超越了多少人
        val list = data.decisiveBattleList.list
        // The first list entry's rownum is taken as the current user's rank. For example, totalNum
        // 50 and rownum 3 give "打败了47人". An empty list leaves the label unchanged.
        if (list.isNotEmpty()) {
            val totalNum = data.totalNum
            val rank = list[0].rownum
            contentView.findViewById<PracticePlanTextView>(R.id.tv_beat_people).text =
                "打败了${totalNum - rank}人"
        }
    }

    override fun initPaperRecord(record: PaperAnswerRecordBean) {
        // Tapping a sheet row opens the parse screen at that row's question and page index.
        val reportAnswerAdapter = WuXiaReportAnswerAdapter(requireContext())
        reportAnswerAdapter.setOnAnswerSheetItemClickListener(object :
            WuXiaReportAnswerAdapter.OnAnswerSheetItemClickListener {
            override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                start(
                    WuXiaLookParseDelegate.newInstance(
                        mRecordId,
                        bean.mQuestionIndex,
                        bean.mPageIndex
                    )
                )
            }

        })
        // initRecordQuestion must run first, because it also fills the question counts that the
        // score below reads.
        val testAnswerList = initRecordQuestion(record)
        val answerSheetList = initRecordByType(testAnswerList)
        reportAnswerAdapter.setData(answerSheetList)
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result)
            .adapter = reportAnswerAdapter
        // With zero questions the ratio is forced to 1, so the view shows 100 and never divides by
        // zero. Otherwise 8 correct out of 10 gives 0.8, which is formatted as 80.
        val score = if (mTotalQuestionCount == 0) {
            1F
        } else {
            mObjectiveCorrectQuestionCount.toFloat() / mTotalQuestionCount
        }
        contentView.findViewById<TextView>(R.id.tv_score).text = NumberUtils.formatPrice(score * 100)
        // The content and the rank-list button become visible only once a record has been
        // rendered.
        contentView.findViewById<ScrollView>(R.id.sv_content).visibility = View.VISIBLE
        contentView.findViewById<ImageView>(R.id.iv_practice_join_list).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                val paperName = record.examV2PaperMain.paperMainName
                start(Stage3RankListDelegate.newInstance(paperName, mPaperId))
            }
        }
    }

    override fun initPaperRecordFail(msg: String) {
        // Only the exact message "正在处理" shows a dialog. Its button dismisses the dialog and leaves
        // this screen. Any other message is shown as a toast.
        if (msg == "正在处理") {
            val dialog = CustomWuXiaTipDialog(context, "提示", "正在处理中，请耐心等待")
            dialog.setOnBtnClickListener {
                dialog.dismiss()
                pop()
            }
            dialog.show()
        } else {
            ToastUtils.showToast(msg)
        }

    }

    /**
     * A LinkedHashMap keeps the modules in the order their first question appears, and a null
     * module id forms its own group. Each group is named after its first question's module name
     * and gets its own copied list.
     */
    private fun initRecordByType(recordQuestionList: ArrayList<TestAnswerDetailBean>): ArrayList<TestAnswerSheetBean> {
        val moduleMap =
            LinkedHashMap<Int?, ArrayList<TestAnswerDetailBean>>()//以moduleId分组（卷面分析）
        recordQuestionList.forEach {
            moduleMap.run {
                var list = get(it.mModuleId)
                if (list == null) {
                    list = ArrayList()
                    put(it.mModuleId, list)
                }
                list.add(it)
            }
        }
        val answerSheetList = ArrayList<TestAnswerSheetBean>()
        moduleMap.entries.forEach {
            answerSheetList.add(TestAnswerSheetBean(it.value[0].mModuleName,
                ArrayList<TestAnswerDetailBean>().also { list -> list.addAll(it.value) }))
        }
        return answerSheetList
    }

    //初始化答题数据—标准答案—答题结果
    private fun initRecordQuestion(record: PaperAnswerRecordBean): ArrayList<TestAnswerDetailBean> {
        val testAnswerList = ArrayList<TestAnswerDetailBean>()
        val paper = record.examV2PaperMain
        val isPaper = record.answerRecordType == Subject.TEST_PAPER.value
        var index = 0
        var questionIndex = 0
        paper.examV2BigQuestionMainList?.forEach { bigQuestion ->
            if (isPaper) {
                questionIndex++
            }
            bigQuestion.examV2QuestionMainList?.forEach { question ->
                val materialList = question.examV2QuestionMaterialList
                val childQuestionList = question.examV2SmallQuestionMainList
                // Questions without material give each child its own number, so the counter
                // advances after every child.
                if (materialList.isNullOrEmpty()) {
                    childQuestionList.forEach { child ->
                        val bean = TestAnswerDetailBean(
                            index,
                            paper.id,
                            bigQuestion.id,
                            bigQuestion.bigQuestionName,
                            question.id,
                            question.questionMainName,
                            child.id,
                            child.smallMainRightOption,
                            questionIndex,
                            child.smallMainType
                        )
                        // A null user answer is passed on as null, so the row still exists for an
                        // unanswered question.
                        bean.setAnswer(child.examV2UserAnswer?.userAnswerContent)
                        testAnswerList.add(bean)
                        index++
                        questionIndex++
                        mQuestions.add(child)
                    }
                } else {
                    // Material questions share one questionIndex across all their small questions,
                    // so every child of one material gets the same number. It advances once after
                    // the group.
                    childQuestionList.forEach { child ->
                        val bean = TestAnswerDetailBean(
                            index,
                            paper.id,
                            bigQuestion.id,
                            bigQuestion.bigQuestionName,
                            question.id,
                            question.questionMainName,
                            child.id,
                            child.smallMainRightOption,
                            questionIndex,
                            child.smallMainType
                        )
                        bean.setAnswer(child.examV2UserAnswer?.userAnswerContent)
                        testAnswerList.add(bean)
                        index++
                        mQuestions.add(child)
                    }
                    questionIndex++
                }
            }
        }
        // Counts and score come from the finished list plus the record, so this call must come
        // after every row is built.
        calcQuestionCountAndScore(record, testAnswerList)
        return testAnswerList
    }

}
