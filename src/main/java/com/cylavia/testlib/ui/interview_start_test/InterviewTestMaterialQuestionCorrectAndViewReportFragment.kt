/*
 * Shows one material-based interview question for correction or report viewing, with the material
 * text on top and its sub-questions in a bottom drawer. The arguments packed by newInstance are
 * read back in initData once the view exists. When the drawer changes page, the fragment
 * broadcasts the jump and moves mQuestionIndex. That index then drives the drawer title through
 * TestAnswerListUtils, keyed by the correction id or else the paper id. Media calls from
 * IMediaContainer and view teardown are forwarded to the drawer.
 */
package com.cylavia.testlib.ui.interview_start_test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean
import com.cylavia.testlib.bean.TestPageJumpBean
import com.cylavia.testlib.utils.TestAnswerListUtils
import com.cylavia.testlib.utils.TestUtils
import com.cylavia.testlib.view.test_bottom_drawer_view.TestBottomDrawerView
import kotlinx.android.synthetic.main.fragment_interview_test_material_question.*

class InterviewTestMaterialQuestionCorrectAndViewReportFragment : Fragment(), IMediaContainer {

    companion object {
        private const val KEY_CORRECT_ID = "KEY_CORRECT_ID"
        private const val KEY_PAPER_ID = "KEY_PAPER_ID"
        private const val KEY_MODULE_ID = "KEY_MODULE_ID"
        private const val KEY_SUB_QUESTION_START_INDEX = "KEY_SUB_QUESTION_START_INDEX"
        private const val KEY_BASIC_QUESTION = "KEY_BASIC_QUESTION"
        private const val KEY_PAGE_INDEX = "KEY_PAGE_INDEX"

        /**
         * Packs every value into the arguments Bundle, with the question stored as a Serializable,
         * so initData can read them back after the view is created.
         */
        fun newInstance(
            correctId: Int,
            paperId: Int,
            moduleId: Int,
            pageIndex: Int,
            subQuestionStartIndex: Int,
            question: QuestionMainListBean
        ): InterviewTestMaterialQuestionCorrectAndViewReportFragment {
            val interviewTestMaterialQuestionCorrectAndViewReportFragment = InterviewTestMaterialQuestionCorrectAndViewReportFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_CORRECT_ID, correctId)
            bundle.putInt(KEY_PAPER_ID, paperId)
            bundle.putInt(KEY_MODULE_ID, moduleId)
            bundle.putInt(KEY_PAGE_INDEX, pageIndex)
            bundle.putInt(KEY_SUB_QUESTION_START_INDEX, subQuestionStartIndex)
            bundle.putSerializable(KEY_BASIC_QUESTION, question)
            interviewTestMaterialQuestionCorrectAndViewReportFragment.arguments = bundle
            return interviewTestMaterialQuestionCorrectAndViewReportFragment
        }
    }

    private var mCorrectId = 0
    private var mPaperId = 0
    private var mModuleId = 0
    private var mPageIndex = 0
    private var mSubQuestionStartIndex = 0
    // Global position of the current sub-question across the answer list, not the drawer page; it
    // starts at mSubQuestionStartIndex, so start 5 plus drawer page 2 gives 7.
    private var mQuestionIndex = 0
    // Assigned in initData only when the question argument is present.
    private lateinit var mQuestion: QuestionMainListBean
    // Overwritten in initData from mCorrectId.
    private var mIsCorrect = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_interview_test_material_question, container, false)
    }

    // initView sets the tab mode before initData adds any tabs.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        tl_data_index.tabMode = TabLayout.MODE_SCROLLABLE
    }

    private fun initData() {
        mCorrectId = arguments?.getInt(KEY_CORRECT_ID) ?: 0
        // A nonzero correction id selects correction mode; with id 0, answers are looked up by
        // mPaperId instead.
        mIsCorrect = mCorrectId != 0
        mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
        mModuleId = arguments?.getInt(KEY_MODULE_ID) ?: 0
        mPageIndex = arguments?.getInt(KEY_PAGE_INDEX) ?: 0
        mSubQuestionStartIndex = arguments?.getInt(KEY_SUB_QUESTION_START_INDEX) ?: 0
        mQuestionIndex = mSubQuestionStartIndex
        (arguments?.getSerializable(KEY_BASIC_QUESTION) as QuestionMainListBean?)?.let {
            mQuestion = it
            val materialList = mQuestion.examV2QuestionMaterialList
            if (materialList != null) {
                // Tabs appear only for two or more materials; each tab's tag holds its material
                // index, which the selection listener reads back to render that material.
                if (materialList.size > 1) {
                    tl_data_index.visibility = View.VISIBLE
                    //初始化多个材料的结构
                    for (i in materialList.indices) {
                        val tab = tl_data_index.newTab()
                        tab.text = "材料${i + 1}"
                        tab.tag = i
                        tl_data_index.addTab(tab)
                    }
                    tl_data_index.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabReselected(tab: TabLayout.Tab?) {}
                        override fun onTabUnselected(tab: TabLayout.Tab?) {}
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            tab?.tag?.let {
                                if (it is Int) {
                                    // The tag is typed as Any, so the Int check guards the list
                                    // lookup.
                                    TestUtils.convertExamRichText(rt_complex, materialList[it].questionMateriaContent)
                                }
                            }
                        }
                    })
                } else {
                    // With a single material the tab strip is hidden, and only the first material
                    // is rendered below.
                    tl_data_index.visibility = View.GONE
                }
                //初始化默认的材料选中内容
                TestUtils.convertExamRichText(rt_complex, materialList[0].questionMateriaContent)
                // Whenever the drawer changes height, the spacer's height changes by the same
                // diffHeight; for example, a drawer that grows by 120 px makes the spacer 120 px
                // taller.
                bdv_question.setOnHeightChangeListener(object : TestBottomDrawerView.OnHeightChangeListener {
                    override fun onHeightChangeListener(curHeight: Int, diffHeight: Int) {
                        val layoutParams = view_space.layoutParams
                        layoutParams.height = layoutParams.height + diffHeight
                        view_space.layoutParams = layoutParams
                    }
                })
                // Hands the drawer the ids, page index and start index, plus the sub-question list
                // it pages through.
                bdv_question.setInterviewTestCorrectAndViewReportData(
                    mCorrectId,
                    mPaperId,
                    mModuleId,
                    mPageIndex,
                    mSubQuestionStartIndex,
                    mQuestion.examV2SmallQuestionMainList
                )
                bdv_question.setOnPageChangeListener(object : TestBottomDrawerView.OnPageChangeListener {
                    override fun onPageChange(index: Int, totalSize: Int) {
                        // The broadcast carries the old mQuestionIndex and the new global index,
                        // so it must be sent before mQuestionIndex is updated below.
                        TestUtils.onSubPageChangeBroadcast(
                            context, TestPageJumpBean(
                                mQuestionIndex,
                                mSubQuestionStartIndex + index,
                                -1
                            )
                        )
                        mQuestionIndex = mSubQuestionStartIndex + index
                        refreshBottomTitle()
                    }
                })

                // Sets the title for the starting sub-question before any page change has
                // happened.
                refreshBottomTitle()
            }
        }
    }

    // The title joins the question type label and the module name of the answer at mQuestionIndex,
    // and shows a 1-based position out of the answer list size; for example, index 7 shows as
    // number 8.
    private fun refreshBottomTitle() {
        val answerDetail = TestAnswerListUtils.getAnswerDetail(
            if (mIsCorrect) mCorrectId else mPaperId,
            mQuestionIndex
        )
        bdv_question.setBottomDrawerTitle(
            getQuestionTypeName(answerDetail.mType) + answerDetail.mModuleName,
            mQuestionIndex + 1,
            TestAnswerListUtils.getAnswerListSize(if (mIsCorrect) mCorrectId else mPaperId)
        )
    }

    // Any unknown type gives an empty label, so the title then shows only the module name.
    private fun getQuestionTypeName(type: Int): String {
        return when (type) {
            0 -> "（主观题）"
            1 -> "（单选题）"
            2 -> "（多选题）"
            3 -> "（判断题）"
            4 -> "（不定项选择题）"
            else -> ""
        }
    }

    // Finds the question id stored at the given global index, then scans this material's
    // sub-questions for the same id and moves the drawer to that local page. If no id matches,
    // nothing happens; the return leaves the whole function from inside the inline lambda.
    fun jumpQuestionPage(questionIndex: Int) {
        val answerDetail = TestAnswerListUtils.getAnswerDetail(
            if (mIsCorrect) mCorrectId else mPaperId,
            questionIndex
        )
        mQuestion.examV2SmallQuestionMainList.forEachIndexed { index, questionListBean ->
            if (questionListBean.id == answerDetail.mQuestionId) {
                bdv_question.jumpToPage(index)
                return
            }
        }
    }

    fun getQuestionIndex(): Int {
        return mQuestionIndex
    }

    // Releases the drawer's resources while its view still exists, before the fragment's view is
    // torn down.
    override fun onDestroyView() {
        bdv_question.destroy()
        super.onDestroyView()
    }

    // The media calls below pass straight through to the drawer, which holds the question media.
    override fun hideMediaView() {
        bdv_question.hideMediaView()
    }

    override fun showMediaView() {
        bdv_question.showMediaView()
    }

    override fun pauseMedia() {
        bdv_question.pause()
    }
}
