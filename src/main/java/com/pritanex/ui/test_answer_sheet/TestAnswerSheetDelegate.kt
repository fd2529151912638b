/*
 * Shows the answer sheet for one paper in one of two modes: exam mode reads live answers by paper
 * id, and record mode reads saved answers by record id. initView reads the arguments and wires the
 * buttons. initData then groups the answers by module through initAnswerSheet and hands them, with
 * per-question flags, to TestAnswerSheetAdapter. A tap on a question pops this delegate and, if
 * the host context implements AnswerJumpInter, asks it to jump to that question's page; the host
 * is captured in onAttach and released in onDetach.
 */
package com.pritanex.ui.test_answer_sheet

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TestAnswerSheetBean
import com.pritanex.bean.TestPageJumpBean
import com.pritanex.inter.AnswerJumpInter
import com.pritanex.ui.test_answer_sheet.adapter.TestAnswerSheetAdapter
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestAnswerListUtils
import com.pritanex.utils.TestAnswerQuestionUtils
import com.pritanex.utils.TestRecordAnswerListUtils
import com.pritanex.utils.TestUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate

/**
 * 功能：答题卡
 */
class TestAnswerSheetDelegate : BaseDelegate() {

    companion object {
        const val KEY_PAPER_ID = "KEY_PAPER_ID"
        const val KEY_RECORD_ID = "KEY_RECORD_ID"
        const val KEY_IS_ERROR = "KEY_IS_ERROR"

        /**
         * recordId defaults to 0, which initView treats as exam mode; for example newInstance(7,
         * false) opens paper 7 in exam mode, while newInstance(7, false, 12) shows saved record
         * 12.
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

    private var mPaperId = 0
    private var mRecordId = 0
    private var mIsError = false
    private var mIsExam = true

    private var mAnswerJumpInter: AnswerJumpInter? = null

    override fun setContentView(): Any = R.layout.delegate_answer_sheet

    //初始化布局
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Missing arguments fall back to 0 and false, so a delegate built without newInstance runs
        // in exam mode with paper id 0.
        mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
        mRecordId = arguments?.getInt(KEY_RECORD_ID) ?: 0
        mIsError = arguments?.getBoolean(KEY_IS_ERROR) ?: false
        mIsExam = mRecordId == 0

        // The start_answer button shows only in exam mode, and only when SpUtils reports the
        // preview flag as false.
        if (mIsExam && !SpUtils.getIsPreviewMock()) {
            contentView.findViewById<TextView>(R.id.start_answer).visibility = View.VISIBLE
        } else {
            contentView.findViewById<TextView>(R.id.start_answer).visibility = View.GONE
        }

        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }

        contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).layoutManager = LinearLayoutManager(context)
        (contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).isNestedScrollingEnabled = false
        contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).isFocusableInTouchMode = false
        contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).requestFocus()

        contentView.findViewById<TextView>(R.id.start_answer).setOnClickListener {
            // The sheet is popped first, then the paper is submitted with this delegate's context
            // and the tap is reported to analytics.
            pop()

            TestUtils.submitPaper(context)

            MobclickAgent.onEvent(context, "ZT-3")
        }

        MobclickAgent.onEvent(context, "ZT-2")
    }

    //初始化数据
    override fun initData() {
        val adapter = TestAnswerSheetAdapter(context, mIsExam, mIsError)
        adapter.setOnAnswerSheetItemClickListener(object : TestAnswerSheetAdapter.OnAnswerSheetItemClickListener {
            override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                pop()
                // The jump target carries -1 followed by the clicked item's question and page
                // indexes; with no AnswerJumpInter host the tap only closes the sheet.
                mAnswerJumpInter?.onJumpAnswerPage(TestPageJumpBean(-1, bean.mQuestionIndex, bean.mPageIndex), "TestAnswerSheetDelegate")
            }
        })
        // The question flags are always looked up by paper id, even in record mode where the
        // answers come from the record id.
        adapter.setAnswerDataAndQuestion(initAnswerSheet(), TestAnswerQuestionUtils.getUserAnswerQuestionList(mPaperId))
        getContentView().findViewById<RecyclerView>(R.id.rv_answer_sheet).adapter = adapter
    }

    //初始化答题卡数据
    private fun initAnswerSheet(): ArrayList<TestAnswerSheetBean> {
        // groupBy keeps modules in the order their first answer appears, and a group exists only
        // if it holds an answer, so map.value[0] always exists. For example, answers in modules A,
        // A, B give two sections: A with two items, then B with one. An empty answer list gives an
        // empty sheet.
        val userAnswerList = if (mIsExam) TestAnswerListUtils.getUserAnswerList(mPaperId) else TestRecordAnswerListUtils.getUserAnswerList(mRecordId)
        val groupMap = userAnswerList.groupBy { it.mModuleId }
        val sheeList = arrayListOf<TestAnswerSheetBean>()
        groupMap.iterator().forEach { map ->
            sheeList.add(TestAnswerSheetBean(map.value[0].mModuleName, arrayListOf<TestAnswerDetailBean>().apply { addAll(map.value) }))
        }
        return sheeList
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host that implements AnswerJumpInter receives jump requests; any other host
        // leaves the listener null.
        if (context is AnswerJumpInter) {
            mAnswerJumpInter = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference keeps the detached delegate from holding its former host.
        mAnswerJumpInter = null
    }
}
