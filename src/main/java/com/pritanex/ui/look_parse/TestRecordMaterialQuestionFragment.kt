/*
 * Shows a material-based question from a test record: one or more reading materials at the top,
 * and a bottom drawer view (bdv_question) that holds the sub-questions. When there are several
 * materials, tabs switch between them. newInstance packs the record id, page index, starting
 * sub-question index, question bean and three flags into the arguments Bundle. initData reads them
 * back once the view exists, because it touches inflated views. mQuestionIndex starts at the start
 * index and follows the drawer's page changes, and refreshBottomTitle uses it to look up the
 * answer detail for the drawer title.
 */
package com.pritanex.ui.look_parse

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.example.screenpixellibrary.ScreenPixelTool
import com.example.screenpixellibrary.ScreenSpUtils
import com.google.android.material.tabs.TabLayout
import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TestPageJumpBean
import com.pritanex.inter.AnswerJumpInter
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestRecordAnswerListUtils
import com.pritanex.utils.TestUtils
import com.cylavia.academy.R
import kotlinx.android.synthetic.main.fragment_test_material_question.*

class TestRecordMaterialQuestionFragment : Fragment() {

    // These flags go unchanged to the drawer's setParseData, and mIsSingleQuestion also goes to
    // the drawer title.
    private var mIsSingleQuestion: Boolean = false
    private var mIsSLAndZYCategoryTest: Boolean = false
    private var mIsHomeworkCorrect: Boolean = false
    private var mRecordId: Int = 0
    private var mPageIndex: Int = 0
    // Global index of the first sub-question on this page; drawer page positions are offsets from
    // it.
    private var mSubQuestionStartIndex: Int = 0
    // Global index of the sub-question on screen, for example start 5 plus drawer page 2 gives 7;
    // refreshBottomTitle and getQuestionIndex read it.
    private var mQuestionIndex: Int = 0
    // Set only in initData from the arguments; if the bean is absent, initData returns before any
    // drawer setup.
    private lateinit var mQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean

    // Null until onAttach finds a host implementing AnswerJumpInter, and cleared in onDetach so
    // the fragment stops holding the host.
    private var mAnswerJumpInter: AnswerJumpInter? = null

    companion object {
        private const val KEY_IS_SINGLE_QUESTION = "KEY_IS_SINGLE_QUESTION"
        private const val KEY_IS_SL_AND_ZY_CATEGORY_TEST = "KEY_IS_SL_AND_ZY_CATEGORY_TEST"
        private const val KEY_IS_HOMEWORK_CORRECT = "KEY_IS_HOMEWORK_CORRECT"
        private const val KEY_RECORD_ID = "KEY_RECORD_ID"
        private const val KEY_PAGE_INDEX = "KEY_PAGE_INDEX"
        private const val KEY_SUB_QUESTION_START_INDEX = "KEY_SUB_QUESTION_START_INDEX"
        private const val KEY_BASIC_QUESTION = "KEY_BASIC_QUESTION"

        /**
         * All state goes into arguments so it is restored if the system recreates the fragment;
         * the question bean travels by putSerializable.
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
        // Scrollable mode lets any number of material tabs share one row without shrinking.
        requireView().findViewById<TabLayout>(R.id.tl_data_index).tabMode = TabLayout.MODE_SCROLLABLE
    }

    private fun initData() {
        mIsSingleQuestion = arguments?.getBoolean(KEY_IS_SINGLE_QUESTION) ?: false
        mIsSLAndZYCategoryTest = arguments?.getBoolean(KEY_IS_SL_AND_ZY_CATEGORY_TEST) ?: false
        mIsHomeworkCorrect = arguments?.getBoolean(KEY_IS_HOMEWORK_CORRECT) ?: false
        mRecordId = arguments?.getInt(KEY_RECORD_ID) ?: 0
        mPageIndex = arguments?.getInt(KEY_PAGE_INDEX) ?: 0
        mSubQuestionStartIndex = arguments?.getInt(KEY_SUB_QUESTION_START_INDEX) ?: 0
        // Before any page change the current index equals the start index.
        mQuestionIndex = mSubQuestionStartIndex
        // Without a question bean, setup stops here: no tabs, font size, material or drawer.
        mQuestion = arguments?.getSerializable(KEY_BASIC_QUESTION) as PaperMainBean.BigQuestionMainListBean.QuestionMainListBean?
            ?: return
        val materialList = mQuestion.examV2QuestionMaterialList ?: return
        // Tabs appear only with two or more materials; with one, the row is hidden and just the
        // first material is shown.
        if (materialList.size > 1) {
            requireView().findViewById<TabLayout>(R.id.tl_data_index).visibility = View.VISIBLE
            // 当总材料数量大于1
            for (index in materialList.indices) {
                val tab = requireView().findViewById<TabLayout>(R.id.tl_data_index).newTab()
                tab.text = "材料${index + 1}"
                // The tag carries the material index, so the listener knows which material to
                // render.
                tab.tag = index
                requireView().findViewById<TabLayout>(R.id.tl_data_index).addTab(tab)
            }
            requireView().findViewById<TabLayout>(R.id.tl_data_index)
                .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        // Only tabs added above carry an Int tag; any other tab is ignored.
                        val tabPosition = tab?.tag
                        if (tabPosition is Int) {
                            TestUtils.convertExamRichText(
                                rt_complex,
                                materialList[tabPosition].questionMateriaContent
                            )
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

        // 设置字体
        when (SpUtils.getTestSize()) {
            0 -> rt_complex.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(com.nzh.common.R.dimen.x20)
            )
            1 -> rt_complex.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(com.nzh.common.R.dimen.x30)
            )
            else -> rt_complex.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(com.nzh.common.R.dimen.x40)
            )
        }
        // The listener was added after the tabs, so the automatic selection of the first tab
        // rendered nothing; this call shows the first material.
        TestUtils.convertExamRichText(rt_complex, materialList[0].questionMateriaContent)

        // Hands over the host's AnswerJumpInter, or null when the host does not implement it.
        bdv_question?.answerJumpInter = mAnswerJumpInter
        // After 200 ms, sizes the drawer to two thirds of a screen dimension and only then makes
        // it visible.
        bdv_question?.postDelayed({
            val deviceWidth: Int
            val deviceHeight: Int
            // Makes deviceHeight the longer side and deviceWidth the shorter one, whatever the
            // current rotation.
            if (ScreenSpUtils.getScreenHeight() > ScreenSpUtils.getScreenWidth()) {
                deviceHeight = ScreenSpUtils.getScreenHeight()
                deviceWidth = ScreenSpUtils.getScreenWidth()
            } else {
                deviceHeight = ScreenSpUtils.getScreenWidth()
                deviceWidth = ScreenSpUtils.getScreenHeight()
            }
            bdv_question?.let {
                // The cast requires the drawer's parent to be a FrameLayout.
                val params = it.layoutParams as FrameLayout.LayoutParams
                // Pads use two thirds of the short side and phones two thirds of the long side; a
                // 1080x2340 phone gets 1560 px and a 1600x2560 pad gets 1066 px (integer
                // division).
                params.height = if (ScreenPixelTool.isPad(context)) {
                    deviceWidth * 2 / 3
                } else {
                    deviceHeight * 2 / 3
                }
                it.layoutParams = params
                it.visibility = View.VISIBLE
            }
        }, 200)
        // Resizes view_space to the drawer's reported height plus its change, for example 600 and
        // 40 give 640.
        bdv_question.setOnHeightChangeListener { curHeight, diffHeight ->
            val viewSpaceParams = requireView().findViewById<View>(R.id.view_space).layoutParams
            viewSpaceParams.height = curHeight + diffHeight
            requireView().findViewById<View>(R.id.view_space).layoutParams =
                viewSpaceParams
        }
        // Gives the drawer the sub-question list together with the same record, page and start
        // indices and flags this fragment received.
        bdv_question.setParseData(
            recordId = mRecordId,
            pageIndex = mPageIndex,
            subQuestionStartIndex = mSubQuestionStartIndex,
            subQuestionList = mQuestion.examV2SmallQuestionMainList,
            isSingleQuestion = mIsSingleQuestion,
            isSLAndZYCategoryTest = mIsSLAndZYCategoryTest,
            isHomeworkCorrect = mIsHomeworkCorrect
        )
        // The broadcast is sent before mQuestionIndex moves, so the first index is the old one and
        // the second the new one.
        bdv_question.setOnPageChangeListener { index, _ ->
            TestUtils.onSubPageChangeBroadcast(
                context, TestPageJumpBean(
                    mQuestionIndex,
                    mSubQuestionStartIndex + index,
                    -1
                )
            )
            // Must change before refreshBottomTitle, which looks up the answer detail by this
            // index.
            mQuestionIndex = mSubQuestionStartIndex + index
            refreshBottomTitle()
        }
        // Sets the title for the starting sub-question before any page change happens.
        refreshBottomTitle()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host that implements the interface is kept; other hosts leave the field null.
        if (context is AnswerJumpInter) {
            mAnswerJumpInter = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mAnswerJumpInter = null
    }

    private fun refreshBottomTitle() {
        // Answer detail for the current global index within this record.
        val answerDetail =
            TestRecordAnswerListUtils.getAnswerDetail(mRecordId, mQuestionIndex)
        bdv_question.setBottomDrawerTitle(
            type = getQuestionTypeName(answerDetail.mType),
            title = answerDetail.mModuleName,
            curIndex = mQuestionIndex + 1,
            totalIndex = TestRecordAnswerListUtils.getAnswerListSize(mRecordId),
            isCorrect = answerDetail.mIsCorrect,
            isSubjective = answerDetail.mType == TestAnswerDetailBean.TYPE_SUBJECTIVE,
            isSingleQuestion = mIsSingleQuestion
        )
    }

    // Public entry for the host to move the drawer; mQuestionIndex itself changes only through the
    // page-change listener.
    fun jumpQuestionPage(questionIndex: Int) {
        TestRecordAnswerListUtils.getAnswerDetail(mRecordId, questionIndex)
        bdv_question.jumpToPage(questionIndex)
    }

    // Current global sub-question index, which lets the host tell which question is on screen.
    fun getQuestionIndex() = mQuestionIndex

    /**
     * 获取题型名称
     */
    private fun getQuestionTypeName(type: Int): String {
        // Maps the answer type code to a bracketed label; 6 and any unknown code give an empty
        // string, so the title shows no type.
        return when (type) {
            0 -> "（主观题）"
            1 -> "（单选题）"
            2 -> "（多选题）"
            3 -> "（判断题）"
            4 -> "（不定项选择题）"
            5 -> "（作文题）"
            7 -> "（小题）"
            else -> ""
        }
    }
}
