/*
 * Shows one material question in a read-only test record. The fragment reads its record id, page
 * index, sub-question start index, question bean and three flags from its arguments. It renders
 * the first material as rich text and adds one tab per material when there are two or more. The
 * bottom drawer gets the sub-question list and reports page changes. Each change broadcasts a
 * jump, moves mQuestionIndex to start index plus page, and rebuilds the drawer title from the
 * record's answer list. Every view lookup goes through requireView, so setup waits for
 * onViewCreated.
 */
package com.cylavia.testlib.ui.look_parse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.bean.TestPageJumpBean
import com.cylavia.testlib.utils.TestRecordAnswerListUtils
import com.cylavia.testlib.utils.TestUtils
import com.cylavia.testlib.view.richtext.RichText
import com.cylavia.testlib.view.test_bottom_drawer_view.TestBottomDrawerView

/**
 * 材料题内容选择
 */
class TestRecordMaterialQuestionFragment : Fragment() {

    /**
     * Argument keys: newInstance writes each one and initData reads each one back.
     */
    companion object {
        private const val KEY_RECORD_ID = "KEY_RECORD_ID"
        private const val KEY_PAGE_INDEX = "KEY_PAGE_INDEX"
        private const val KEY_SUB_QUESTION_START_INDEX = "KEY_SUB_QUESTION_START_INDEX"
        private const val KEY_BASIC_QUESTION = "KEY_BASIC_QUESTION"
        private const val KEY_IS_SINGLE_QUESTION = "KEY_IS_SINGLE_QUESTION"
        private const val KEY_IS_SL_AND_ZY_CATEGORY_TEST = "KEY_IS_SL_AND_ZY_CATEGORY_TEST"
        private const val KEY_IS_HOMEWORK_CORRECT = "KEY_IS_HOMEWORK_CORRECT"

        /**
         * Packs every input into the arguments bundle rather than the constructor. The question
         * goes in through putSerializable, so its bean class must be Serializable.
         */
        fun newInstance(
            recordId: Int,
            pageIndex: Int,
            subQuestionStartIndex: Int,
            question: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean,
            isSingleQuestion: Boolean,
            isSLAndZYCategoryTest: Boolean,
            isHomeworkCorrect: Boolean
        ): TestRecordMaterialQuestionFragment {
            return TestRecordMaterialQuestionFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_RECORD_ID, recordId)
                    putInt(KEY_PAGE_INDEX, pageIndex)
                    putInt(KEY_SUB_QUESTION_START_INDEX, subQuestionStartIndex)
                    putSerializable(KEY_BASIC_QUESTION, question)
                    putBoolean(KEY_IS_SINGLE_QUESTION, isSingleQuestion)
                    putBoolean(KEY_IS_SL_AND_ZY_CATEGORY_TEST, isSLAndZYCategoryTest)
                    putBoolean(KEY_IS_HOMEWORK_CORRECT, isHomeworkCorrect)
                }
            }
        }
    }
    private var mRecordId = 0
    private var mPageIndex = 0
    private var mSubQuestionStartIndex = 0
    /**
     * Set only when initData finds the question bean in the arguments. jumpQuestionPage reads it,
     * so calling that without a bean throws UninitializedPropertyAccessException.
     */
    private lateinit var mQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean
    private var mIsSingleQuestion : Boolean = false
    private var mIsSLAndZYCategoryTest : Boolean = false
    private var mIsHomeworkCorrect : Boolean = false

    /**
     * Starts at mSubQuestionStartIndex and becomes the start index plus the drawer page on each
     * page change: start 4 and page 2 give 6.
     */
    private var mQuestionIndex = 0 // 材料题中在answerList中的index

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_test_material_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        requireView().findViewById<TabLayout>(R.id.tl_data_index).apply {
            // Scrollable mode lets any number of material tabs overflow sideways instead of
            // sharing a fixed width.
            tabMode = TabLayout.MODE_SCROLLABLE
        }
    }

    private fun initData() {
        // If the arguments bundle is null, the "== true" and "?: 0" fallbacks give false and 0. A
        // missing key also reads as false or 0.
        mIsSingleQuestion = arguments?.getBoolean(KEY_IS_SINGLE_QUESTION) == true
        mIsSLAndZYCategoryTest = arguments?.getBoolean(KEY_IS_SL_AND_ZY_CATEGORY_TEST) == true
        mIsHomeworkCorrect = arguments?.getBoolean(KEY_IS_HOMEWORK_CORRECT) == true
        mRecordId = arguments?.getInt(KEY_RECORD_ID) ?: 0
        mPageIndex = arguments?.getInt(KEY_PAGE_INDEX) ?: 0
        mSubQuestionStartIndex = arguments?.getInt(KEY_SUB_QUESTION_START_INDEX) ?: 0
        // The current overall index begins at this material question's first sub-question.
        mQuestionIndex = mSubQuestionStartIndex

        (arguments?.getSerializable(KEY_BASIC_QUESTION) as? PaperMainBean.BigQuestionMainListBean.QuestionMainListBean)?.let { question ->
            mQuestion = question
            // With a null material list nothing below runs: there is no content, drawer data,
            // title or listener.
            question.examV2QuestionMaterialList?.let { materialList ->
                if (materialList.size > 1) {
                    requireView().findViewById<TabLayout>(R.id.tl_data_index).visibility = View.VISIBLE
                    materialList.forEachIndexed { index, materialBean ->
                        val tabText = "材料${index + 1}"
                        val tab =
                            requireView().findViewById<TabLayout>(R.id.tl_data_index).newTab()
                        tab.text = tabText
                        tab.tag = index
                        requireView().findViewById<TabLayout>(R.id.tl_data_index).addTab(tab)
                    }
                    // The first addTab on an empty TabLayout selects that tab before this listener
                    // exists. That selection is not seen here, so the first material is drawn
                    // directly below.
                    requireView().findViewById<TabLayout>(R.id.tl_data_index).addOnTabSelectedListener(object :
                        TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            val index = tab?.tag
                            // The tag is typed Any?, so it is checked as Int before it indexes
                            // materialList.
                            if (index is Int) {
                                val materialBean = materialList[index]
                                TestUtils.convertExamRichText(
                                    requireView().findViewById<RichText>(R.id.rt_complex),
                                    materialBean.questionMateriaContent
                                )
                            }
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab?) {}
                        override fun onTabReselected(tab: TabLayout.Tab?) {}
                    })
                } else {
                    requireView().findViewById<TabLayout>(R.id.tl_data_index).visibility = View.GONE
                }
                // Always draws the first material, whatever the tab count. An empty list throws
                // IndexOutOfBoundsException here.
                TestUtils.convertExamRichText(
                    requireView().findViewById<RichText>(R.id.rt_complex),
                    materialList[0].questionMateriaContent
                )
                requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question)
                    .setOnHeightChangeListener(object :
                        TestBottomDrawerView.OnHeightChangeListener {
                        // The spacer height shifts by the same diffHeight the drawer reports: a
                        // 120 px growth adds 120 px. Assigning layoutParams back makes the view
                        // lay out again, which editing the object alone does not.
                        override fun onHeightChangeListener(currentHeight: Int, diffHeight: Int) {
                            val layoutParams =
                                requireView().findViewById<View>(R.id.view_space).layoutParams.apply {
                                    height += diffHeight
                                }
                            requireView().findViewById<View>(R.id.view_space).layoutParams =
                                layoutParams
                        }
                    })
                //设置数据
                requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).setParseData(
                    mRecordId,
                    mPageIndex,
                    mSubQuestionStartIndex,
                    mQuestion.examV2SmallQuestionMainList,
                    mIsSingleQuestion,
                    mIsSLAndZYCategoryTest,
                    mIsHomeworkCorrect
                )
                // The drawer is given its data before this listener is attached.
                requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question)
                    .setOnPageChangeListener(object : TestBottomDrawerView.OnPageChangeListener {
                        // The jump bean is built before mQuestionIndex is reassigned. Its first
                        // field is therefore the previous index and its second the new one: start
                        // 4, page 2 sends 6 as the new index.
                        override fun onPageChange(index: Int, size: Int) {
                            TestUtils.onSubPageChangeBroadcast(
                                context,
                                TestPageJumpBean(
                                    mQuestionIndex,
                                    mSubQuestionStartIndex + index,
                                    -1
                                )
                            )
                            mQuestionIndex = mSubQuestionStartIndex + index
                            refreshBottomTitle()
                        }
                    })
                // Sets the title for the start index before any page change happens.
                refreshBottomTitle()
            }
        }
    }

    /**
     * Looks up the answer detail at mQuestionIndex. The title text is the type label followed by
     * the module name. cur is 1-based, so index 6 shows 7 against the full answer-list size, and
     * the objective flag is true only for type 0.
     */
    private fun refreshBottomTitle() {
        val answerDetail =
            TestRecordAnswerListUtils.getAnswerDetail(recordID = mRecordId, index = mQuestionIndex)
        requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).setBottomDrawerTitle(
            questionType = "${getQuestionTypeName(answerDetail.mType)}${answerDetail.mModuleName}",
            cur = mQuestionIndex + 1,
            total = TestRecordAnswerListUtils.getAnswerListSize(recordID = mRecordId),
            correct = answerDetail.mIsCorrect,
            isObjective = answerDetail.mType == 0,
            isSingleQuestion = mIsSingleQuestion
        )
    }

    /**
     * Maps an overall answer-list index to a drawer page by finding the sub-question whose id
     * equals that answer's mQuestionId. Only the first match jumps. If nothing matches, the drawer
     * stays where it is.
     */
    fun jumpQuestionPage(questionIndex: Int) {
        val answerData =
            TestRecordAnswerListUtils.getAnswerDetail(recordID = mRecordId, index = questionIndex)
        mQuestion.examV2SmallQuestionMainList.forEachIndexed { position, subQuestion ->
            if (subQuestion.id == answerData.mQuestionId) {
                requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question)
                    .jumpToPage(position)
                return
            }
        }
    }

    /**
     * 材料题中当前QuestionIndex
     */
    fun getQuestionIndex(): Int {
        return mQuestionIndex
    }

    /**
     * Unknown type codes give an empty label, so the title is just the module name.
     */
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
}
