/*
 * Reads the cached answers of one paper through TestAnswerListUtils, groups them by module into
 * TestAnswerSheetBean sections, and hands them to TestAnswerSheetAdapter with the question list.
 * Tapping an entry builds a TestPageJumpBean. That jump goes to the parent StartTestDelegate when
 * nested in one, otherwise to a host activity implementing AnswerJumpInter. The host can call
 * refreshData again to redraw after answers change; it is a no-op until onViewCreated has built
 * the adapter. The submit button hands off to TestUtils.submitPaper.
 */
package com.pritanex.ui.start_test

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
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
import com.pritanex.utils.TestUtils
import com.cylavia.academy.R

/**
 * 功能：答题卡页（试卷最后一页）：按模块列出每道题的作答状态，点题跳转，底部交卷
 */
class AnswerSheetFragment : Fragment() {

    companion object {
        private const val KEY_PAPER_ID = "KEY_PAPER_ID"
        private const val KEY_INTELLIGENT_COURSE = "KEY_INTELLIGENT_COURSE"

        fun newInstance(paperId: Int, intelligentCourse: Boolean = false): AnswerSheetFragment {
            val fragment = AnswerSheetFragment()
            val args = Bundle()
            args.putInt(KEY_PAPER_ID, paperId)
            args.putBoolean(KEY_INTELLIGENT_COURSE, intelligentCourse)
            fragment.arguments = args
            return fragment
        }
    }

    private var mPaperId = 0
    private var mIsIntelligentCourse = false
    /**
     * Set only while attached to an activity that implements AnswerJumpInter, and cleared in
     * onDetach so no detached host is kept.
     */
    private var mAnswerJumpInter: AnswerJumpInter? = null
    private var mAdapter: TestAnswerSheetAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_answer_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are read before refreshData runs below, so the first load already uses the
        // paper id; missing arguments fall back to 0 and false.
        mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
        mIsIntelligentCourse = arguments?.getBoolean(KEY_INTELLIGENT_COURSE) ?: false
        val rvAnswerSheet = view.findViewById<RecyclerView>(R.id.rv_answer_sheet)
        rvAnswerSheet.layoutManager = LinearLayoutManager(context)
        (rvAnswerSheet.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rvAnswerSheet.isNestedScrollingEnabled = false
        // 模考预览不能交卷
        view.findViewById<TextView>(R.id.start_answer).visibility =
            if (SpUtils.getIsPreviewMock()) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.start_answer).setOnClickListener {
            TestUtils.submitPaper(context)
        }
        val adapter = TestAnswerSheetAdapter(context, true, false)
        adapter.setOnAnswerSheetItemClickListener(object : TestAnswerSheetAdapter.OnAnswerSheetItemClickListener {
            override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                // The jump carries the tapped entry's question and page indexes.
                val jump = TestPageJumpBean(-1, bean.mQuestionIndex, bean.mPageIndex)
                // 答题页自己处理跳转；其它宿主交给 AnswerJumpInter
                val parent = parentFragment
                if (parent is StartTestDelegate) {
                    parent.jumpPageHandler(jump)
                } else {
                    // With neither a StartTestDelegate parent nor an AnswerJumpInter host, the tap
                    // does nothing.
                    mAnswerJumpInter?.onJumpAnswerPage(jump, "AnswerSheetFragment")
                }
            }
        })
        rvAnswerSheet.adapter = adapter
        // Kept in a field so refreshData can reuse the adapter; before this line refreshData
        // returns at once.
        mAdapter = adapter
        refreshData()
    }

    /**
     * 重新读取答卷缓存，刷新答题卡
     */
    fun refreshData() {
        val adapter = mAdapter ?: return
        val sheetList = arrayListOf<TestAnswerSheetBean>()
        // 按模块分组，保持模块第一次出现的顺序
        TestAnswerListUtils.getUserAnswerList(mPaperId).groupBy { it.mModuleId }.forEach { entry ->
            sheetList.add(TestAnswerSheetBean(entry.value[0].mModuleName, arrayListOf<TestAnswerDetailBean>().apply { addAll(entry.value) }))
        }
        // The question list is passed next to the sections; both come from the cache of the same
        // paper id.
        adapter.setAnswerDataAndQuestion(sheetList, TestAnswerQuestionUtils.getUserAnswerQuestionList(mPaperId))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only an activity implementing the interface is kept; other hosts get no callback.
        if (context is AnswerJumpInter) {
            mAnswerJumpInter = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mAnswerJumpInter = null
    }
}
