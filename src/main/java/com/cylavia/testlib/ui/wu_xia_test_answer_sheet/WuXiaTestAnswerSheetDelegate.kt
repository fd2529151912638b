/*
 * Shows an answer sheet, grouped by module, for either a paper in progress or a saved record, and
 * lets the user jump back to a question or submit. newInstance stores the id in the arguments
 * under a key that marks the mode. initView reads the keys back into mId, mIsExam and mIsError.
 * initData then loads that id's answers, groups them and hands them to
 * WuXiaTestAnswerSheetAdapter, so it must run after initView. Both exits, tapping a question and
 * tapping start_answer, close the sheet with pop().
 */
package com.cylavia.testlib.ui.wu_xia_test_answer_sheet

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.bean.TestAnswerSheetBean
import com.cylavia.testlib.bean.TestPageJumpBean
import com.cylavia.testlib.ui.wu_xia_test_answer_sheet.adapter.WuXiaTestAnswerSheetAdapter
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.TestAnswerListUtils
import com.cylavia.testlib.utils.TestRecordAnswerListUtils
import com.cylavia.testlib.utils.TestUtils

class WuXiaTestAnswerSheetDelegate : BaseDelegate() {

    //试卷id或者记录id
    private var mId: Int = 0

    /**
     * True when mId is a paper id read through TestAnswerListUtils, and false when it is a record
     * id read through TestRecordAnswerListUtils.
     */
    private var mIsExam: Boolean = true

    /**
     * Only read from the arguments in record mode; the adapters use it to label each cell with
     * mErrorIndex instead of mQuestionIndex.
     */
    private var mIsError: Boolean = false

    companion object {

        const val KEY_PAPER_ID = "KEY_PAPER_ID"

        const val KEY_RECORD_ID = "KEY_RECORD_ID"

        const val KEY_IS_ERROR = "KEY_IS_ERROR"

        fun newInstance(id: Int, isExam: Boolean, isError: Boolean): WuXiaTestAnswerSheetDelegate {

            val delegate = WuXiaTestAnswerSheetDelegate()

            val bundle = Bundle()

            // The key that is written tells initView which mode to open in, and KEY_IS_ERROR is
            // only written for records.
            if (isExam) {
                bundle.putInt(KEY_PAPER_ID, id)
            } else {
                bundle.putInt(KEY_RECORD_ID, id)
                bundle.putBoolean(KEY_IS_ERROR, isError)
            }

            delegate.arguments = bundle

            return delegate
        }

    }

    override fun setContentView(): Any {
        return R.layout.delegate_wu_xia_answer_sheet
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        // Bundle.getInt returns 0 for a missing key, so 0 means no id; if neither key holds a
        // non-zero id, mIsExam keeps its default true and mId stays 0.
        var paperId = arguments?.getInt(KEY_PAPER_ID) ?: 0

        val recordId = arguments?.getInt(KEY_RECORD_ID) ?: 0

        mIsError = arguments?.getBoolean(KEY_IS_ERROR) ?: false

        if (paperId != 0) {

            mIsExam = true

        } else if (recordId != 0) {

            mIsExam = false

            paperId = recordId
        }

        mId = paperId

        // The submit button only shows for a paper, and only when SpUtils.getIsPreviewMock() is
        // false.
        if (mIsExam && !SpUtils.getIsPreviewMock()) {
            contentView.findViewById<ImageView>(R.id.start_answer).visibility = View.VISIBLE
        } else {
            contentView.findViewById<ImageView>(R.id.start_answer).visibility = View.GONE
        }

        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }

        // Turning off change animations stops rebound rows from cross-fading.
        contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).layoutManager =
            LinearLayoutManager(context)
        (contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).isNestedScrollingEnabled =
            false
        contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).isFocusableInTouchMode = false

        contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).requestFocus()


        // The sheet is closed first, and then the paper is handed to TestUtils.submitPaper.
        contentView.findViewById<ImageView>(R.id.start_answer).setOnClickListener {
            pop()
            TestUtils.submitPaper(context)
        }
    }

    override fun initData() {

        val adapter = WuXiaTestAnswerSheetAdapter(context, mIsExam, mIsError)

        adapter.setOnAnswerSheetItemClickListener(object :
            WuXiaTestAnswerSheetAdapter.OnAnswerSheetItemClickListener {
            override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {

                // Sends a jump broadcast carrying the tapped answer's question and page index,
                // then closes the sheet.
                TestUtils.jumpToPageBroadcast(
                    context,
                    TestPageJumpBean(-1, bean.mQuestionIndex, bean.mPageIndex)
                )

                pop()

            }

        })
        adapter.setData(initAnswerSheet())
        contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).adapter = adapter
    }

    private fun initAnswerSheet(): ArrayList<TestAnswerSheetBean> {

        val allAnswers = if (mIsExam) {

            TestAnswerListUtils.getUserAnswerList(mId)
        } else {

            TestRecordAnswerListUtils.getUserAnswerList(mId)
        }

        // LinkedHashMap keeps the groups in the order in which each module first appears; for
        // example, module ids 3, 3, 1, 3 give a group for 3 with three answers, then a group for 1
        // with one answer.
        val testAnswerMap = LinkedHashMap<Int?, ArrayList<TestAnswerDetailBean>>()

        for (testAnswer in allAnswers) {
            val answerList = testAnswerMap.getOrPut((testAnswer.mModuleId)) {
                ArrayList()
            }
            answerList.add(testAnswer)
        }

        val answerSheetList = ArrayList<TestAnswerSheetBean>()

        for (testAnswerList in testAnswerMap) {

            // A group is only created when an answer is added to it, so index 0 always exists, and
            // its mModuleName names the whole group.
            val moduleName =
                testAnswerList.value[0].mModuleName

            val list = ArrayList<TestAnswerDetailBean>()

            list.addAll(testAnswerList.value)

            val sheet = TestAnswerSheetBean(moduleName, list)

            answerSheetList.add(sheet)
        }

        return answerSheetList
    }
}
