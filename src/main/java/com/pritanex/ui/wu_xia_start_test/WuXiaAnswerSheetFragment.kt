/*
 * Builds the answer sheet for one paper from the answers held by TestAnswerListUtils and lets a
 * tapped question send the parent exam delegate to that question's page. initView reads the paper
 * id and wires the submit button. initData creates the adapter, and refreshData then groups the
 * cached answers by module into sheet sections. refreshData does nothing until initData has run.
 */
package com.pritanex.ui.wu_xia_start_test

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TestAnswerSheetBean
import com.pritanex.bean.TestPageJumpBean
import com.pritanex.ui.wu_xia_test_answer_sheet.adapter.WuXiaTestAnswerSheetAdapter
import com.pritanex.utils.TestAnswerListUtils
import com.pritanex.utils.TestUtils
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate

/**
 * Last page of the wu-xia exam pager: the paper's answer sheet grouped by module (a question jumps
 * back to its page) and the submit button.
 */
class WuXiaAnswerSheetFragment : BaseDelegate() {

    private var mPaperId = 0
    private var mAdapter: WuXiaTestAnswerSheetAdapter? = null

    companion object {
        private const val KEY_PAPER_ID = "KEY_PAPER_ID"

        fun newInstance(paperId: Int): WuXiaAnswerSheetFragment {
            val fragment = WuXiaAnswerSheetFragment()
            fragment.arguments = Bundle().apply { putInt(KEY_PAPER_ID, paperId) }
            return fragment
        }
    }

    override fun setContentView(): Any = R.layout.fragment_wu_xia_answer_sheet

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Without the argument the id is 0.
        mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
        val rv = contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet)
        // Besides setting the layout manager, change animations are turned off so changed rows do
        // not cross-fade when the sheet is rebuilt.
        rv.layoutManager = LinearLayoutManager(context)
        (rv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        contentView.findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            TestUtils.submitPaper(context)
        }
    }

    override fun initData() {
        mAdapter = WuXiaTestAnswerSheetAdapter(context, true, false).apply {
            setOnAnswerSheetItemClickListener(object : WuXiaTestAnswerSheetAdapter.OnAnswerSheetItemClickListener {
                // Only a parent of type WuXiaStartTestDelegate is asked to jump; under any other
                // parent the tap does nothing.
                override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                    (parentFragment as? WuXiaStartTestDelegate)?.jumpPageHandler(TestPageJumpBean(-1, bean.mQuestionIndex, bean.mPageIndex))
                }
            })
        }
        contentView.findViewById<RecyclerView>(R.id.rv_answer_sheet).adapter = mAdapter
        refreshData()
    }

    /** Rebuilds the sheet from the cached answers (called whenever the page is shown). */
    fun refreshData() {
        val adapter = mAdapter ?: return
        // groupBy keeps the order in which module ids first appear, so answers in modules A, B, A
        // give section A with two answers, then B with one.
        val groups = TestAnswerListUtils.getUserAnswerList(mPaperId).groupBy { it.mModuleId }
        val sheet = arrayListOf<TestAnswerSheetBean>()
        for (group in groups) {
            // A section takes its title from its first answer; groupBy never yields an empty
            // group, so index 0 always exists.
            sheet.add(TestAnswerSheetBean(group.value[0].mModuleName, ArrayList(group.value)))
        }
        adapter.setData(sheet)
    }
}
