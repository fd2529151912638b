/*
 * Shows one material-based question from a test record: the material text sits at the top, and the
 * small questions under it appear in a bottom drawer with answers and analysis. newInstance packs
 * the record id, page index, start offset and question bean into arguments, which initData reads
 * after the view is created. Material tabs switch the rich text shown, and drawer page changes
 * update mQuestionIndex, broadcast the move and refresh the drawer title. The host activity, if it
 * implements AnswerJumpInter, is captured in onAttach, handed to the drawer and released in
 * onDetach.
 */
package com.pritanex.ui.wu_xia_look_parser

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
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TestPageJumpBean
import com.pritanex.inter.AnswerJumpInter
import com.pritanex.utils.TestRecordAnswerListUtils
import com.pritanex.utils.TestUtils
import com.pritanex.view.test_bottom_drawer_view.WuXiaTestBottomDrawerView
import com.cylavia.academy.R
import kotlinx.android.synthetic.main.fragment_wu_xia_test_material_question.*

class WuXiaTestRecordMaterialQuestionFragment : Fragment() {

    // Absolute index of the current small question in the record's answer list, equal to
    // mSubQuestionStartIndex plus the drawer page index.
    private var mQuestionIndex = 0

    private var mRecordId = 0
    private var mPageIndex = 0
    // Absolute index of this material's first small question, used to turn drawer page numbers
    // into record-wide indexes.
    private var mSubQuestionStartIndex = 0
    private lateinit var mQuestion: QuestionMainListBean

    private var mAnswerJumpInter: AnswerJumpInter? = null

    fun getQuestionIndex(): Int {
        return mQuestionIndex
    }

    companion object {
        private const val KEY_RECORD_ID = "KEY_RECORD_ID"

        //页码信息
        private const val KEY_PAGE_INDEX = "KEY_PAGE_INDEX"
        private const val KEY_SUB_QUESTION_START_INDEX = "KEY_SUB_QUESTION_START_INDEX"
        private const val KEY_BASIC_QUESTION = "KEY_BASIC_QUESTION"

        /**
         * Builds the fragment with its inputs stored as arguments, so initData can read them back
         * once the view exists.
         */
        fun newInstance(
            recordId: Int,
            pageIndex: Int,
            subQuestionStartIndex: Int,
            question: QuestionMainListBean
        ): WuXiaTestRecordMaterialQuestionFragment {

            val fragment = WuXiaTestRecordMaterialQuestionFragment()
            val bundle = Bundle().apply {
                putInt(KEY_RECORD_ID, recordId)
                putInt(KEY_PAGE_INDEX, pageIndex)
                putInt(KEY_SUB_QUESTION_START_INDEX, subQuestionStartIndex)
                putSerializable(KEY_BASIC_QUESTION, question)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(
            R.layout.fragment_wu_xia_test_material_question,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        tl_data_index.tabMode = TabLayout.MODE_SCROLLABLE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept only while attached; it is passed to the drawer in initData, which runs after
        // attach.
        if (context is AnswerJumpInter) {
            mAnswerJumpInter = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mAnswerJumpInter = null
    }

    private fun initData() {
        mRecordId = arguments?.getInt(KEY_RECORD_ID) ?: 0
        mPageIndex = arguments?.getInt(KEY_PAGE_INDEX) ?: 0
        mSubQuestionStartIndex = arguments?.getInt(KEY_SUB_QUESTION_START_INDEX) ?: 0
        // Before any page change, the current question is the first small question of this
        // material.
        mQuestionIndex = mSubQuestionStartIndex
        // With no question argument, setup stops here and the view keeps its layout defaults.
        mQuestion = arguments?.getSerializable(KEY_BASIC_QUESTION) as QuestionMainListBean? ?: return

        val materialList = mQuestion.examV2QuestionMaterialList ?: return
        // Tabs appear only when there are several materials; with one material the tab row is
        // hidden and only that material is shown.
        if (materialList.size > 1) {
            tl_data_index.visibility = View.VISIBLE
            materialList.forEachIndexed { index, _ ->
                tl_data_index.newTab().apply {
                    text = "材料${index + 1}"
                    // The tag stores the material index, so the listener can find the content
                    // without relying on tab positions.
                    tag = index
                    tl_data_index.addTab(this)
                }
            }
            tl_data_index.addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val tag = tab?.tag
                    if (tag is Int) {
                        TestUtils.convertExamRichText(
                            rt_complex,
                            materialList[tag].questionMateriaContent
                        )
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
        } else {
            tl_data_index.visibility = View.GONE
        }
        TestUtils.convertExamRichText(rt_complex, materialList[0].questionMateriaContent)

        bdv_question?.answerJumpInter = mAnswerJumpInter
        // After 200 ms the drawer is sized to two thirds of the screen's portrait height on
        // phones, or of its portrait width on tablets, and then shown. For a 1080x2340 screen in
        // either orientation this gives 1560 on a phone and 720 on a tablet.
        bdv_question?.postDelayed({
            val portraitWidth: Int
            val portraitHeight: Int
            if (ScreenSpUtils.getScreenHeight() > ScreenSpUtils.getScreenWidth()) {
                portraitWidth = ScreenSpUtils.getScreenWidth()
                portraitHeight = ScreenSpUtils.getScreenHeight()
            } else {
                portraitWidth = ScreenSpUtils.getScreenHeight()
                portraitHeight = ScreenSpUtils.getScreenWidth()
            }
            if (bdv_question != null) {
                val layoutParams = bdv_question.layoutParams as FrameLayout.LayoutParams
                if (ScreenPixelTool.isPad(context)) {
                    layoutParams.height = portraitWidth * 2 / 3
                } else {
                    layoutParams.height = portraitHeight * 2 / 3
                }
                bdv_question.layoutParams = layoutParams
                bdv_question.visibility = View.VISIBLE
            }
        }, 200L)
        // The spacer below the material follows the drawer's height, so the material text can
        // scroll clear of the drawer.
        bdv_question.setOnHeightChangeListener(
            object : WuXiaTestBottomDrawerView.OnHeightChangeListener {

                override fun onHeightChangeListener(curHeight: Int, diffHeight: Int) {
                    val layoutParams = view_space.layoutParams
                    layoutParams.height = curHeight + diffHeight
                    view_space.layoutParams = layoutParams
                }
            })
        bdv_question.setParseData(
            mRecordId,
            mPageIndex,
            mSubQuestionStartIndex,
            mQuestion.examV2SmallQuestionMainList
        )
        bdv_question.setOnPageChangeListener(
            object : WuXiaTestBottomDrawerView.OnPageChangeListener {

                override fun onPageChange(index: Int, totalSize: Int) {
                    // The broadcast sends the previous mQuestionIndex together with the new
                    // absolute index, so it must run before mQuestionIndex is updated.
                    TestUtils.onSubPageChangeBroadcast(
                        context, TestPageJumpBean(
                            mQuestionIndex,
                            mSubQuestionStartIndex + index,
                            -1
                        )
                    )
                    // For example, with start offset 5 and page 2 the current index becomes 7, and
                    // the title shows question 8.
                    mQuestionIndex = index + mSubQuestionStartIndex
                    refreshBottomTitle()
                }
            })
        refreshBottomTitle()
    }

    // Reads the answer detail for the current absolute index and shows the type label with the
    // module name, the 1-based position, the record's total question count, the correctness flag
    // and whether the question is subjective.
    private fun refreshBottomTitle() {
        val answerDetail =
            TestRecordAnswerListUtils.getAnswerDetail(mRecordId, mQuestionIndex)
        bdv_question.setBottomDrawerTitle(
            getQuestionTypeName(answerDetail.mType) + answerDetail.mModuleName,
            mQuestionIndex + 1,
            TestRecordAnswerListUtils.getAnswerListSize(mRecordId),
            answerDetail.mIsCorrect,
            answerDetail.mType == TestAnswerDetailBean.TYPE_SUBJECTIVE
        )
    }

    // Turns a record-wide question index into a drawer page by matching question ids. If no small
    // question matches, nothing happens. It needs initData to have set mQuestion first.
    fun jumpQuestionPage(questionIndex: Int) {
        val answerDetail =
            TestRecordAnswerListUtils.getAnswerDetail(mRecordId, questionIndex)
        mQuestion.examV2SmallQuestionMainList
            .forEachIndexed { index, questionMainListBean ->
                if (questionMainListBean.id == answerDetail.mQuestionId) {
                    bdv_question.jumpToPage(index)
                    return
                }
            }
    }

    // Maps type codes 0 to 4 to bracketed labels: subjective, single choice, multiple choice, true
    // or false, and indeterminate choice. Any other code gives an empty label, so the title shows
    // only the module name.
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
