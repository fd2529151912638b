/*
 * Shows one composite exam question: shared material text on top and its sub-questions in a bottom
 * drawer. newInstance packs paper, module, page, sub-question start index and the serialized
 * question into arguments, which initData reads back after the view exists. When there are several
 * materials it builds one tab per material, then renders the first material and hands the
 * sub-question list to TestBottomDrawerView. Drawer paging updates mQuestionIndex, broadcasts the
 * move and refreshes the drawer title from TestAnswerListUtils, while jumpQuestionPage turns a
 * module-wide index into a drawer page; media calls are forwarded to the drawer.
 */
package com.cylavia.testlib.ui.interview_start_test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.bean.TestPageJumpBean
import com.cylavia.testlib.utils.TestAnswerListUtils
import com.cylavia.testlib.utils.TestUtils
import com.cylavia.testlib.view.test_bottom_drawer_view.TestBottomDrawerView

/**
 * 综合题的题干页面（含题干与若干小题）
 */
class InterviewTestMaterialQuestionFragment : Fragment(), IMediaContainer {

    companion object {
        private const val KEY_PAPER_ID: String = "KEY_PAPER_ID"
        private const val KEY_MODULE_ID: String = "KEY_MODULE_ID"
        private const val KEY_PAGE_INDEX: String = "KEY_PAGE_INDEX"
        private const val KEY_SUB_QUESTION_START_INDEX: String = "KEY_SUB_QUESTION_START_INDEX"
        private const val KEY_BASIC_QUESTION: String = "KEY_BASIC_QUESTION"

        /**
         * The question goes in as a Serializable, so initData must read it back with
         * getSerializable and a cast.
         */
        fun newInstance(paperId: Int, moduleId: Int, pageIndex: Int, subQuestionStartIndex: Int, question: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean): InterviewTestMaterialQuestionFragment {
            val fragment = InterviewTestMaterialQuestionFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_PAPER_ID, paperId)
            bundle.putInt(KEY_MODULE_ID, moduleId)
            bundle.putInt(KEY_PAGE_INDEX, pageIndex)
            bundle.putInt(KEY_SUB_QUESTION_START_INDEX, subQuestionStartIndex)
            bundle.putSerializable(KEY_BASIC_QUESTION, question)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mPaperId: Int = 0
    private var mModuleId: Int = 0

    private var mPageIndex: Int = 0

    /**
     * Module-wide index of this page's first sub-question; drawer page n corresponds to
     * mSubQuestionStartIndex + n.
     */
    private var mSubQuestionStartIndex: Int = 0

    /**
     * Module-wide index of the sub-question now shown; it starts at mSubQuestionStartIndex and
     * follows drawer paging.
     */
    private var mQuestionIndex: Int = 0

    /**
     * Assigned only when the question argument casts successfully, so jumpQuestionPage needs
     * initData to have set it first.
     */
    private lateinit var mQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_interview_test_material_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs first so the tab mode is already scrollable when initData adds the tabs.
        initView()
        initData()
    }

    private fun initView() {
        requireView().findViewById<TabLayout>(R.id.tl_data_index).tabMode = TabLayout.MODE_SCROLLABLE
    }

    private fun initData() {
        mPaperId = this.arguments?.getInt(KEY_PAPER_ID) ?: 0
        mModuleId = this.arguments?.getInt(KEY_MODULE_ID) ?: 0
        mPageIndex = this.arguments?.getInt(KEY_PAGE_INDEX) ?: 0
        mSubQuestionStartIndex = this.arguments?.getInt(KEY_SUB_QUESTION_START_INDEX) ?: 0
        mQuestionIndex = mSubQuestionStartIndex
        val question = this.arguments?.getSerializable(KEY_BASIC_QUESTION) as? PaperMainBean.BigQuestionMainListBean.QuestionMainListBean
        question?.let {
            mQuestion = it
            // A null material list returns here, leaving the tabs, material text and drawer unset.
            val materialList = mQuestion.examV2QuestionMaterialList ?: return



            // 设置综合题的题干数量与TabLayout
            if (materialList.size > 1) {
                requireView().findViewById<TabLayout>(R.id.tl_data_index).visibility = View.VISIBLE
                // Each tab's tag holds its material index for the listener; with three materials
                // the tabs read 材料1 to 材料3 with tags 0 to 2.
                materialList.forEachIndexed { index, _ ->
                    requireView().findViewById<TabLayout>(R.id.tl_data_index)
                        .newTab().apply {
                            text = "材料${index + 1}"
                            tag = index
                        }.also {
                            requireView().findViewById<TabLayout>(R.id.tl_data_index).addTab(it)
                        }
                }
                // The listener is attached after the tabs are added, so the automatic selection of
                // the first added tab does not call it.
                requireView().findViewById<TabLayout>(R.id.tl_data_index)
                    .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            (tab?.tag as? Int)?.let { tagIndex ->
                                TestUtils.convertExamRichText(requireView().findViewById(R.id.rt_complex), materialList[tagIndex].questionMateriaContent)
                            }
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab?) {
                        }

                        override fun onTabReselected(tab: TabLayout.Tab?) {
                        }
                    })
            } else {
                requireView().findViewById<TabLayout>(R.id.tl_data_index).visibility = View.GONE
            }

            // Material 0 is drawn directly, which covers both the single-material case and the
            // initially selected first tab.
            TestUtils.convertExamRichText(requireView().findViewById(R.id.rt_complex), materialList[0].questionMateriaContent)

            requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).setOnHeightChangeListener(object : TestBottomDrawerView.OnHeightChangeListener {
                override fun onHeightChangeListener(curHeight: Int, diffHeight: Int) {
                    val layoutParams = requireView().findViewById<View>(R.id.view_space).layoutParams
                    // Each drawer height change is added to view_space, so a drawer growing by 120
                    // px grows the spacer by 120 px.
                    layoutParams.height += diffHeight
                    requireView().findViewById<View>(R.id.view_space).layoutParams = layoutParams
                }
            })
            requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).setInterviewTestData(mModuleId, mPageIndex, mSubQuestionStartIndex, mQuestion.examV2SmallQuestionMainList)
            requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).setOnPageChangeListener(object : TestBottomDrawerView.OnPageChangeListener {
                override fun onPageChange(index: Int, totalSize: Int) {
                    // The broadcast carries the previous index before the new one, so it is sent
                    // before mQuestionIndex changes; with start index 5 and page 2 it sends (5, 7,
                    // -1), then stores 7.
                    TestUtils.onSubPageChangeBroadcast(context, TestPageJumpBean(mQuestionIndex, mSubQuestionStartIndex + index, -1))
                    mQuestionIndex = mSubQuestionStartIndex + index
                    refreshBottomTitle()
                }
            })
            refreshBottomTitle()
        }

    }

    private fun refreshBottomTitle() {
        // The title joins the type label and module name with a 1-based position and the module's
        // answer count, e.g. index 7 of type 1 shows as 8 with the single-choice label.
        val answerDetail = TestAnswerListUtils.getAnswerDetail(mModuleId, mQuestionIndex)
        requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).setBottomDrawerTitle(
            getQuestionTypeName(answerDetail.mType) + answerDetail.mModuleName,
            mQuestionIndex + 1,
            TestAnswerListUtils.getAnswerListSize(mModuleId)
        )
    }

    /**
     * Translates a module-wide index into a drawer page by matching the answer's question id
     * against the sub-question ids; when nothing matches, the drawer stays where it is.
     */
    fun jumpQuestionPage(questionIndex: Int) {
        val answerDetail = TestAnswerListUtils.getAnswerDetail(mModuleId, questionIndex)
        mQuestion.examV2SmallQuestionMainList.forEachIndexed { index, examV2SmallQuestionMainListBean ->
            if (examV2SmallQuestionMainListBean.id == answerDetail.mQuestionId) {
                requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).jumpToPage(index)
                // Stops at the first matching sub-question.
                return@jumpQuestionPage
            }
        }
    }

    fun getQuestionIndex() = mQuestionIndex

    override fun onDestroyView() {
        // The drawer is destroyed before super.onDestroyView, while requireView still returns this
        // fragment's view.
        requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).destroy()
        super.onDestroyView()
    }

    override fun hideMediaView() {
        requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).hideMediaView()
    }

    override fun showMediaView() {
        requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).showMediaView()
    }

    override fun pauseMedia() {
        requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).pause()
    }

    /**
     * 根据类型编码获取题型名称
     */
    private fun getQuestionTypeName(type: Int): String {
        // Codes 0 to 4 map to type labels; any other code gives an empty string, so the title is
        // then just the module name.
        return when (type) {
            0 -> "（主观题）"
            1 -> "（单选题）"
            2 -> "（多选题）"
            3 -> "（判断题）"
            4 -> "（不定项选择题）"
            else -> ""
        }
    }
}
