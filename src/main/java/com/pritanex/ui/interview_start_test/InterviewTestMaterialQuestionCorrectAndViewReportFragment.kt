/*
 * Shows one material-based question in the interview correction or report-review flow. The
 * material text is shown at the top, with a tab per material when there are several. The
 * question's sub-questions go into a bottom drawer that pages through them. Arguments from
 * newInstance are read in initData after the view exists, and the AnswerJumpInter captured in
 * onAttach is handed to the drawer there. mQuestionIndex is the absolute answer-list position
 * shared by the page listener, the drawer title and getQuestionIndex. Media calls from
 * IMediaContainer are forwarded to the drawer.
 */
package com.pritanex.ui.interview_start_test

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.example.screenpixellibrary.ScreenPixelTool
import com.example.screenpixellibrary.ScreenSpUtils
import com.google.android.material.tabs.TabLayout
import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.TestPageJumpBean
import com.pritanex.inter.AnswerJumpInter
import com.pritanex.utils.TestAnswerListUtils
import com.pritanex.utils.TestUtils
import com.pritanex.view.test_bottom_drawer_view.TestBottomDrawerView
import com.cylavia.academy.R

class InterviewTestMaterialQuestionCorrectAndViewReportFragment : Fragment(), IMediaContainer {

    companion object {
        private const val KEY_CORRECT_ID: String = "KEY_CORRECT_ID"
        private const val KEY_PAPER_ID: String = "KEY_PAPER_ID"
        private const val KEY_MODULE_ID: String = "KEY_MODULE_ID"
        private const val KEY_PAGE_INDEX: String = "KEY_PAGE_INDEX"
        private const val KEY_SUB_QUESTION_START_INDEX: String = "KEY_SUB_QUESTION_START_INDEX"
        private const val KEY_BASIC_QUESTION: String = "KEY_BASIC_QUESTION"

        /**
         * Packs all values into the fragment's arguments so initData can read them back. A
         * correctId of 0 switches the fragment to report mode, where lookups are keyed by paperId
         * instead.
         */
        fun newInstance(
            correctId: Int,
            paperId: Int,
            moduleId: Int,
            pageIndex: Int,
            subQuestionStartIndex: Int,
            question: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean
        ): InterviewTestMaterialQuestionCorrectAndViewReportFragment {
            val fragment = InterviewTestMaterialQuestionCorrectAndViewReportFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_CORRECT_ID, correctId)
            bundle.putInt(KEY_PAPER_ID, paperId)
            bundle.putInt(KEY_MODULE_ID, moduleId)
            bundle.putInt(KEY_PAGE_INDEX, pageIndex)
            bundle.putInt(KEY_SUB_QUESTION_START_INDEX, subQuestionStartIndex)
            bundle.putSerializable(KEY_BASIC_QUESTION, question)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Derived in initData from mCorrectId being non-zero. It chooses whether TestAnswerListUtils
     * lookups use mCorrectId or mPaperId.
     */
    private var mIsCorrect: Boolean = true

    private var mCorrectId: Int = 0

    private var mPaperId: Int = 0

    private var mAnswerJumpInter: AnswerJumpInter? = null

    private var mModuleId: Int = 0

    private var mPageIndex: Int = 0

    /**
     * Absolute position in the answer list, not the drawer page. It starts at
     * mSubQuestionStartIndex and moves with each drawer page change.
     */
    private var mQuestionIndex: Int = 0

    /**
     * Offset that turns a drawer page into an answer-list position, e.g. start 5 and drawer page 2
     * give question index 7.
     */
    private var mSubQuestionStartIndex: Int = 0

    /**
     * Assigned only in initData. Reading it before that assignment, or after an early return
     * there, throws.
     */
    private lateinit var mQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_interview_test_material_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initData calls requireView throughout, so it can only run here, once the inflated view
        // exists.
        initView()
        initData()
    }

    /**
     * The host is kept only if it implements AnswerJumpInter; otherwise the drawer later receives
     * null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AnswerJumpInter) {
            mAnswerJumpInter = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mAnswerJumpInter = null
    }

    private fun initView() {
        requireView().findViewById<TabLayout>(R.id.tl_data_index).tabMode = TabLayout.MODE_SCROLLABLE
    }

    private fun initData() {
        // Missing arguments fall back to 0, so an absent correct id means report mode.
        mCorrectId = arguments?.getInt(KEY_CORRECT_ID, 0) ?: 0
        mIsCorrect = mCorrectId != 0
        mPaperId = arguments?.getInt(KEY_PAPER_ID, 0) ?: 0
        mModuleId = arguments?.getInt(KEY_MODULE_ID, 0) ?: 0
        mPageIndex = arguments?.getInt(KEY_PAGE_INDEX, 0) ?: 0
        mSubQuestionStartIndex = arguments?.getInt(KEY_SUB_QUESTION_START_INDEX, 0) ?: 0
        mQuestionIndex = mSubQuestionStartIndex
        // A missing question stops setup here, before the drawer gets any data or listeners.
        mQuestion = arguments?.getSerializable(KEY_BASIC_QUESTION)
            as PaperMainBean.BigQuestionMainListBean.QuestionMainListBean? ?: return
        val materialList = mQuestion.examV2QuestionMaterialList ?: return
        // Tabs appear only for two or more materials. Each tab is tagged with its list index, e.g.
        // three materials give tabs tagged 0, 1 and 2, labelled from 1.
        if (materialList.size > 1) {
            requireView().findViewById<TabLayout>(R.id.tl_data_index).visibility = View.VISIBLE
            materialList.forEachIndexed { index, _ ->
                requireView().findViewById<TabLayout>(R.id.tl_data_index)
                    .addTab(
                        requireView().findViewById<TabLayout>(R.id.tl_data_index)
                            .newTab()
                            .setText("材料${index + 1}")
                            .setTag(index)
                    )
            }
            requireView().findViewById<TabLayout>(R.id.tl_data_index)
                .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        // Only Int tags are used as indexes into materialList, which skips any tab
                        // added without one.
                        if (tab?.tag is Int) {
                            val questionMaterial = materialList[tab.tag as Int]
                            TestUtils.convertExamRichText(
                                requireView().findViewById(R.id.rt_complex),
                                questionMaterial.questionMateriaContent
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
        // The first material is always rendered at start; selecting a tab replaces it with the
        // chosen one.
        TestUtils.convertExamRichText(
            requireView().findViewById(R.id.rt_complex),
            materialList[0].questionMateriaContent
        )

        requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question)
            ?.answerJumpInter = mAnswerJumpInter
        // Sizing waits 200 ms. The view check drops the work if the fragment's view was destroyed
        // during the delay.
        requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question)?.postDelayed(
            {
                if (view == null) return@postDelayed
                val realScreenWidth: Int
                val realScreenHeight: Int
                // Normalises to portrait, so realScreenWidth is always the shorter side, e.g.
                // 2400x1080 gives width 1080 and height 2400.
                if (ScreenSpUtils.getScreenHeight() > ScreenSpUtils.getScreenWidth()) {
                    realScreenWidth = ScreenSpUtils.getScreenWidth()
                    realScreenHeight = ScreenSpUtils.getScreenHeight()
                } else {
                    realScreenWidth = ScreenSpUtils.getScreenHeight()
                    realScreenHeight = ScreenSpUtils.getScreenWidth()
                }

                if (requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question) != null) {
                    val layoutParams =
                        (requireView().findViewById<TestBottomDrawerView>(
                            R.id.bdv_question
                        ).layoutParams as FrameLayout.LayoutParams)
                    // Tablets size the drawer from the shorter side and phones from the longer,
                    // e.g. 1080x2400 gives 720 on a tablet and 1600 on a phone.
                    if (ScreenPixelTool.isPad(context)) {
                        layoutParams.height = realScreenWidth * 2 / 3
                    } else {
                        layoutParams.height = realScreenHeight * 2 / 3
                    }
                    requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).layoutParams =
                        layoutParams
                    requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).visibility =
                        View.VISIBLE
                }
            },
            200
        )

        // The spacer view tracks the drawer's height so the material above can be laid out clear
        // of the drawer as it is dragged.
        requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question)
            .setOnHeightChangeListener(object : TestBottomDrawerView.OnHeightChangeListener {
                override fun onHeightChangeListener(curHeight: Int, diffHeight: Int) {
                    val layoutParams = requireView().findViewById<View>(R.id.view_space).layoutParams
                    layoutParams.height = curHeight + diffHeight
                    requireView().findViewById<View>(R.id.view_space).layoutParams = layoutParams
                }
            })

        // Hands the drawer the ids, the offset and this question's sub-question list, which
        // becomes its pages.
        requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question)
            .setInterviewTestCorrectAndViewReportData(
                mCorrectId,
                mPaperId,
                mModuleId,
                mPageIndex,
                mSubQuestionStartIndex,
                mQuestion.examV2SmallQuestionMainList
            )
        requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question)
            .setOnPageChangeListener(object : TestBottomDrawerView.OnPageChangeListener {
                // The broadcast is sent before mQuestionIndex is updated, so its first field
                // carries the previous position and its second the new one.
                override fun onPageChange(index: Int, totalSize: Int) {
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
        // Sets the title once for the starting sub-question, before any page change has fired.
        refreshBottomTitle()
    }

    /**
     * The title combines the sub-question's type name, its module name, a 1-based position and the
     * answer-list size for the active id, e.g. index 7 shows as 8 of the total.
     */
    private fun refreshBottomTitle() {
        val answerDetail =
            TestAnswerListUtils.getAnswerDetail(if (mIsCorrect) mCorrectId else mPaperId, mQuestionIndex)
        requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).setBottomDrawerTitle(
            getQuestionTypeName(answerDetail.mType),
            answerDetail.mModuleName,
            mQuestionIndex + 1,
            TestAnswerListUtils.getAnswerListSize(if (mIsCorrect) mCorrectId else mPaperId)
        )
    }

    /**
     * Maps an absolute answer-list index to a drawer page by matching question ids. If no
     * sub-question in this fragment matches, nothing changes.
     */
    fun jumpQuestionPage(questionIndex: Int) {
        val answerDetail = TestAnswerListUtils.getAnswerDetail(if (mIsCorrect) mCorrectId else mPaperId, questionIndex)
        this.mQuestion.examV2SmallQuestionMainList.forEachIndexed { index, question ->
            if (question.id == answerDetail.mQuestionId) {
                requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).jumpToPage(index)
                return
            }
        }
    }

    fun getQuestionIndex(): Int {
        return mQuestionIndex
    }

    override fun onDestroyView() {
        // The drawer is released before super.onDestroyView, while requireView can still return
        // the view.
        requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).destroy()

        super.onDestroyView()
    }

    /**
     * hideMediaView, showMediaView and pauseMedia are forwarded to the drawer, which holds the
     * media views.
     */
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
     * Maps type codes 0 to 4 to display names; any other code yields an empty string, leaving that
     * part of the title blank.
     */
    private fun getQuestionTypeName(type: Int): String {
        return when (type) {
            0 -> "主观题"
            1 -> "单选题"
            2 -> "多选题"
            3 -> "判断题"
            4 -> "不定项选择题"
            else -> ""
        }
    }
}
