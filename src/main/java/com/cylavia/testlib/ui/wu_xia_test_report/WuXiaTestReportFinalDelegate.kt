/*
 * Shows the final report for one answer record. initData reads the record id, paper subject and
 * paper id from the arguments and has the presenter fetch the report and the rank. initPaperRecord
 * turns the paper into numbered answer rows, groups them by module for the answer sheet, and shows
 * the objective correct rate. initRank shows how many people were beaten. Every click handler
 * opens a parse or rank screen using mRecordId or mPaperId, so both must be read in initData
 * first.
 */
package com.cylavia.testlib.ui.wu_xia_test_report

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.PaperAnswerRecordBean
import com.cylavia.testlib.bean.PracticePlanStage3RankBean
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.bean.TestAnswerSheetBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.dialog.CustomWuXiaTipDialog
import com.cylavia.testlib.ui.stage_3_rank_list.Stage3RankListDelegate
import com.cylavia.testlib.ui.wu_xia_look_parser.WuXiaLookParseDelegate
import com.cylavia.testlib.ui.wu_xia_test_report.adapter.WuXiaReportAnswerAdapter
import com.cylavia.testlib.utils.NumberUtils
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.TestUtils
import com.cylavia.testlib.view.NoScrollRecyclerView
import com.cylavia.testlib.view.PracticePlanTextView

class WuXiaTestReportFinalDelegate : WuXiaTestReportBaseDelegate() {

    override fun setContentView(): Any = R.layout.delegate_wu_xia_test_report_final

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener { pop() }
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).layoutManager = LinearLayoutManager(context)
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).isFocusableInTouchMode = false
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).requestFocus()
        (contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The list sits inside the sv_content ScrollView, so it does not scroll on its own and
        // instead moves with the outer ScrollView.
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).isNestedScrollingEnabled = false
        contentView.findViewById<ImageView>(R.id.iv_look_parser_all).setOnClickListener {
            // Both parse buttons pass the same record. Only the flag differs: false from the "all"
            // button and true from the "error" button.
            start(WuXiaLookParseDelegate.newInstance(mRecordId, false))
        }
        contentView.findViewById<ImageView>(R.id.iv_look_parser_error).setOnClickListener {
            start(WuXiaLookParseDelegate.newInstance(mRecordId, true))
        }
    }

    /**
     * Used for both the rank request and the rank list screen. It stays 0 if the argument is
     * missing.
     */
    private var mPaperId: Int = 0

    override fun initData() {
        // When arguments are missing, the defaults are record 0, subject PAPER_XC and paper 0. The
        // type subject is always derived from the paper subject.
        mRecordId = arguments?.getInt("KEY_RECORD_ID") ?: 0
        mPaperSubject = (arguments?.getSerializable("KEY_PAPER_SUBJECT") as Subject?) ?: Subject.PAPER_XC
        mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
        mTypeSubject = TestUtils.paperToType(mPaperSubject)
        // The presenter must exist before either request. Both requests are sent back to back
        // using the ids just read.
        mPresenter = WuXiaTestReportPresenter(this)
        mPresenter.getReportData(mRecordId)
        mPresenter.getRankData(mPaperId, SpUtils.getUserId())
    }

    override fun initPaperRecord(record: PaperAnswerRecordBean) {
        val adapter = WuXiaReportAnswerAdapter(context)
        adapter.setOnAnswerSheetItemClickListener(object : WuXiaReportAnswerAdapter.OnAnswerSheetItemClickListener {
            override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                // Jumps straight to the tapped question, using the question and page index stored
                // on its row.
                start(WuXiaLookParseDelegate.newInstance(mRecordId, bean.mQuestionIndex, bean.mPageIndex))
            }
        })
        // Rows are built and numbered first, then grouped. initRecordQuestion also runs
        // calcQuestionCountAndScore, which happens before the counts below are read.
        adapter.setData(initRecordByType(initRecordQuestion(record)))
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).adapter = adapter
        // With no questions the rate is 1, shown as 100. With 8 correct out of 10 the rate is 0.8,
        // so formatPrice gets 80.
        val rate = if (mTotalQuestionCount == 0) 1f else mObjectiveCorrectQuestionCount / mTotalQuestionCount.toFloat()
        contentView.findViewById<TextView>(R.id.tv_score).text = NumberUtils.formatPrice(rate * 100)
        // The content and the rank entry are made visible only here, after the list and score are
        // filled.
        contentView.findViewById<ScrollView>(R.id.sv_content).visibility = View.VISIBLE
        contentView.findViewById<ImageView>(R.id.iv_practice_join_list).visibility = View.VISIBLE
        contentView.findViewById<ImageView>(R.id.iv_practice_join_list).setOnClickListener {
            start(Stage3RankListDelegate.newInstance(record.examV2PaperMain.paperMainName, mPaperId))
        }
    }

    /**
     * Only the exact message "正在处理" opens a dialog, whose button closes it and leaves the screen.
     * Any other message only shows a toast.
     */
    override fun initPaperRecordFail(msg: String) {
        if (msg == "正在处理") {
            val customWuXiaTipDialog = CustomWuXiaTipDialog(context, "提示", "正在处理中，请耐心等待")
            customWuXiaTipDialog.setOnBtnClickListener {
                customWuXiaTipDialog.dismiss()
                pop()
            }
            customWuXiaTipDialog.show()
        } else {
            ToastUtils.showToast(msg)
        }
    }

    /**
     * Groups rows by mModuleId in first-seen order, and a null id forms its own group. For modules
     * A, B, A you get section A (rows 1 and 3) and then section B (row 2). Every group has at
     * least one row, so its first row supplies the section title.
     */
    private fun initRecordByType(records: ArrayList<TestAnswerDetailBean>): ArrayList<TestAnswerSheetBean> {
        val map = LinkedHashMap<Int?, ArrayList<TestAnswerDetailBean>>()
        records.forEach {
            map.getOrPut(it.mModuleId) { ArrayList() }.add(it)
        }
        val list = ArrayList<TestAnswerSheetBean>()
        map.entries.forEach {
            list.add(TestAnswerSheetBean(it.value[0].mModuleName, ArrayList<TestAnswerDetailBean>().apply { addAll(it.value) }))
        }
        return list
    }

    /**
     * Flattens big questions, questions and small questions into rows and also appends each small
     * question to mQuestions. index is the running row position across the whole paper, and
     * questionIndex is the question number shown to the user.
     */
    private fun initRecordQuestion(result: PaperAnswerRecordBean): ArrayList<TestAnswerDetailBean> {
        val list = ArrayList<TestAnswerDetailBean>()
        val entity = result.examV2PaperMain
        var index = 0
        var questionIndex = 0
        // For a test paper, each big question first advances the number by one. With two big
        // questions of two standalone items each, the rows get 1, 2, 4, 5. Other papers get 0, 1,
        // 2, 3.
        val isTest = result.answerRecordType == Subject.TEST_PAPER.value
        val bigQuestionMains = entity.examV2BigQuestionMainList
        bigQuestionMains?.forEachIndexed { bigIndex, bigQuestionMain ->
            if (isTest) questionIndex++
            val questionMains = bigQuestionMain.examV2QuestionMainList
            questionMains?.forEachIndexed { questionIndex2, questionMain ->
                val materialList = questionMain.examV2QuestionMaterialList
                val smallQuestionMains = questionMain.examV2SmallQuestionMainList
                // With no material, each small question gets its own number. With material, all
                // its small questions share one number, so three of them at 2 all get 2 and the
                // next question starts at 3.
                if (materialList.isNullOrEmpty()) {
                    // Without material every small question counts as its own question
                    smallQuestionMains.forEachIndexed { smallIndex, smallQuestionMain ->
                        list.add(TestAnswerDetailBean(index, result.examV2PaperMain.id, bigQuestionMain.id, bigQuestionMain.bigQuestionName, questionMain.id,
                            questionMain.questionMainName, smallQuestionMain.id, smallQuestionMain.smallMainRightOption, questionIndex, smallQuestionMain.smallMainType).apply {
                            // The answer stays null when there is no user answer record.
                            this.answer = smallQuestionMain.examV2UserAnswer?.userAnswerContent
                        })
                        index++
                        questionIndex++
                        mQuestions.add(smallQuestionMain)
                    }
                } else {
                    // Small questions sharing a material share one question index
                    smallQuestionMains.forEachIndexed { smallIndex, smallQuestionMain ->
                        list.add(TestAnswerDetailBean(index, result.examV2PaperMain.id, bigQuestionMain.id, bigQuestionMain.bigQuestionName, questionMain.id,
                            questionMain.questionMainName, smallQuestionMain.id, smallQuestionMain.smallMainRightOption, questionIndex, smallQuestionMain.smallMainType).apply {
                            this.answer = smallQuestionMain.examV2UserAnswer?.userAnswerContent
                        })
                        index++
                        mQuestions.add(smallQuestionMain)
                    }
                    // Advances the number once for the whole material group, after all its rows
                    // are added.
                    questionIndex++
                }
            }
        }
        // Receives the complete row list, in row order, after every big question has been walked.
        calcQuestionCountAndScore(result, list)
        return list
    }

    /**
     * Does nothing if there is no entity or the battle list is empty. Otherwise the number beaten
     * is the total minus the first entry's rownum, so a total of 50 and rownum 3 shows 47.
     */
    override fun initRank(result: Model<PracticePlanStage3RankBean>) {
        val data = result.entity
        data?:return
        if (data.decisiveBattleList.list.isEmpty()) {
            return
        }
        val totalNum = data.totalNum
        val rankNum = data.decisiveBattleList.list[0].rownum
        contentView.findViewById<PracticePlanTextView>(R.id.tv_beat_people).text = "打败了${totalNum - rankNum}人"
    }

    companion object {
        const val KEY_PAPER_ID = "KEY_PAPER_ID" //试卷id

        /**
         * These keys must match the literal strings read in initData, or the screen falls back to
         * its defaults.
         */
        fun newInstance(recordId: Int, paperId: Int, paperSubject: Subject): WuXiaTestReportFinalDelegate {
            val fragment = WuXiaTestReportFinalDelegate()
            val arguments = Bundle().apply {
                this.putInt("KEY_RECORD_ID", recordId)
                this.putInt(KEY_PAPER_ID, paperId)
                this.putSerializable("KEY_PAPER_SUBJECT", paperSubject)
            }
            fragment.arguments = arguments
            return fragment
        }
    }

}
