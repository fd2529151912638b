/*
 * Shows an answer sheet for one paper. initView reads the paper id, record id and error flag that
 * newInstance packs into the arguments, picks exam mode from the record id, and wires the back and
 * submit buttons. initData then builds a TestAnswerSheetAdapter from the module-grouped answers of
 * initAnswerSheet and the paper's question list, and attaches it to the list. A tap on an item
 * broadcasts a page jump for that question, then calls pop().
 */
package com.cylavia.testlib.ui.test_answer_sheet

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.umeng.analytics.MobclickAgent
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.bean.TestAnswerSheetBean
import com.cylavia.testlib.bean.TestPageJumpBean
import com.cylavia.testlib.ui.test_answer_sheet.adapter.TestAnswerSheetAdapter
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.TestAnswerListUtils
import com.cylavia.testlib.utils.TestAnswerQuestionUtils
import com.cylavia.testlib.utils.TestRecordAnswerListUtils
import com.cylavia.testlib.utils.TestUtils

/**
 * 答题卡
 */
class TestAnswerSheetDelegate : BaseDelegate() {

    companion object {
        const val KEY_PAPER_ID = "KEY_PAPER_ID"
        const val KEY_RECORD_ID = "KEY_RECORD_ID"
        const val KEY_IS_ERROR = "KEY_IS_ERROR"

        /**
         * recordId defaults to 0, which initView treats as exam mode, so opening a saved record
         * needs a non-zero id.
         */
        fun newInstance(paperId: Int, isError: Boolean, recordId: Int = 0): TestAnswerSheetDelegate {
            val delegate = TestAnswerSheetDelegate()
            val args = Bundle()
            args.putInt(KEY_PAPER_ID, paperId)
            args.putInt(KEY_RECORD_ID, recordId)
            args.putBoolean(KEY_IS_ERROR, isError)
            delegate.arguments = args
            return delegate
        }
    }

    /**
     * Filled in initView; mIsExam starts as true but is always reassigned there from mRecordId.
     */
    private var mPaperId = 0
    private var mRecordId = 0
    private var mIsError = false
    private var mIsExam = true

    override fun setContentView(): Any {
        return R.layout.delegate_answer_sheet
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // With no arguments bundle these fall back to 0, 0 and false, which means exam mode for
        // paper 0.
        mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
        mRecordId = arguments?.getInt(KEY_RECORD_ID) ?: 0
        mIsError = arguments?.getBoolean(KEY_IS_ERROR) ?: false

        // 是否是模拟考试
        if (mRecordId == 0) {
            mIsExam = true
            // In exam mode the submit button shows only when SpUtils.getIsPreviewMock() is false;
            // with a saved record it is always hidden.
            if (SpUtils.getIsPreviewMock()) {
                contentView.findViewById<TextView>(R.id.start_answer).visibility = View.GONE
            } else {
                contentView.findViewById<TextView>(R.id.start_answer).visibility = View.VISIBLE
            }
        } else {
            mIsExam = false
            contentView.findViewById<TextView>(R.id.start_answer).visibility = View.GONE
        }

        // 关闭
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener { pop() }

        // 答题卡
        contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).layoutManager = LinearLayoutManager(context)
        (contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).isNestedScrollingEnabled = false
        contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).isFocusableInTouchMode = false
        contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).requestFocus()
        // The handler calls pop() before TestUtils.submitPaper, then logs an analytics event
        // separate from the one sent on every initView.
        contentView.findViewById<TextView>(R.id.start_answer).setOnClickListener {
            pop()
            TestUtils.submitPaper(context)
            // Umeng
            MobclickAgent.onEvent(context, "ZT-3")
        }

        // Umeng
        MobclickAgent.onEvent(context, "ZT-2")
    }

    /**
     * Reads mIsExam, so it relies on initView having run first; otherwise the initial true would
     * select exam-mode data and styling.
     */
    override fun initData() {
        // 适配器
        val adapter = TestAnswerSheetAdapter(context, mIsExam, mIsError)
        adapter.setOnAnswerSheetItemClickListener(object : TestAnswerSheetAdapter.OnAnswerSheetItemClickListener {
            override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                // The jump carries the tapped item's question and page indices, and the broadcast
                // goes out before pop() is called.
                val mobile = TestPageJumpBean(-1, bean.mQuestionIndex, bean.mPageIndex)
                TestUtils.jumpToPageBroadcast(context, mobile)
                pop()
            }
        })

        adapter.setAnswerDataAndQuestion(initAnswerSheet(), TestAnswerQuestionUtils.getUserAnswerQuestionList(mPaperId))

        // 绑定适配器
        contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).adapter = adapter
    }

    /**
     * 初始答题卡数据
     */
    private fun initAnswerSheet(): ArrayList<TestAnswerSheetBean> {
        // Exam mode loads answers by paper id; record mode loads them by record id.
        val testDetailList = arrayListOf<TestAnswerDetailBean>()
        if (mIsExam) {
            testDetailList.addAll(TestAnswerListUtils.getUserAnswerList(mPaperId))
        } else {
            testDetailList.addAll(TestRecordAnswerListUtils.getUserAnswerList(mRecordId))
        }

        // The linked map keeps modules in the order of their first answer, and a null module id is
        // a key of its own; for example, module ids 3, 5, 3 on answers a, b, c give {3: [a, c], 5:
        // [b]}.
        val testDetailMap = linkedMapOf<Int?, ArrayList<TestAnswerDetailBean>>()
        testDetailList.forEach { detail ->
            if (testDetailMap[detail.mModuleId] != null) {
                testDetailMap[detail.mModuleId]?.add(detail)
            } else {
                testDetailMap[detail.mModuleId] = arrayListOf(detail)
            }
        }

        val testSheetList = arrayListOf<TestAnswerSheetBean>()
        // Each list in the map was created holding one answer, so value[0] always exists, and its
        // module name labels the whole group.
        testDetailMap.forEach { (_, value) ->
            val moduleName = value[0].mModuleName
            val answerList = arrayListOf<TestAnswerDetailBean>()
            answerList.addAll(value)
            testSheetList.add(TestAnswerSheetBean(moduleName, answerList))
        }
        // An empty answer list gives an empty sheet list.
        return testSheetList
    }

}
