/*
 * Shows one material question from a test record: the question's materials above, and its
 * sub-questions in a bottom drawer. initData reads the arguments set by newInstance, renders the
 * first material as rich text, and adds one tab per material when there is more than one. The
 * drawer gets the sub-question list. Each drawer page change turns the drawer's local page into an
 * absolute record index, broadcasts the jump and refreshes the drawer title from that index's
 * answer detail. Drawer height changes are copied into a spacer view, and jumpQuestionPage lets a
 * caller move the drawer to a given record index.
 */
package com.cylavia.testlib.ui.wu_xia_look_parser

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
import com.cylavia.testlib.view.test_bottom_drawer_view.WuXiaTestBottomDrawerView

class WuXiaTestRecordMaterialQuestionFragment : Fragment() {

    private var mQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean? = null
    private var mPageIndex = 0 // 第几页
    /**
     * Offset added to every drawer page index to turn it into a position in the whole record.
     */
    private var mSubQuestionStartIndex = 0 // 在整套卷子中，子题的开始位置
    private var mRecordId = 0
    /**
     * Absolute record index of the sub-question now shown; it starts at mSubQuestionStartIndex and
     * follows drawer page changes.
     */
    private var mQuestionIndex = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val contentView =
            inflater.inflate(R.layout.fragment_wu_xia_test_material_question, container, false)
        return contentView
    }

    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(contentView, savedInstanceState)
        initView(contentView)
        initData(contentView)
    }

    private fun initView(contentView: View) {
        val tlDataIndex = contentView.findViewById<TabLayout>(R.id.tl_data_index)
        tlDataIndex.tabMode = TabLayout.MODE_SCROLLABLE
    }

    private fun initData(contentView: View) {
        // A missing key or missing arguments both give 0 here.
        mRecordId = arguments?.getInt(KEY_RECORD_ID) ?: 0
        mPageIndex = arguments?.getInt(KEY_PAGE_INDEX) ?: 0
        mSubQuestionStartIndex = arguments?.getInt(KEY_SUB_QUESTION_START_INDEX) ?: 0
        // Starts on the first sub-question so the first title refresh describes it before any page
        // change.
        mQuestionIndex = mSubQuestionStartIndex
        mQuestion = arguments?.getSerializable(KEY_BASIC_QUESTION) as (PaperMainBean.BigQuestionMainListBean.QuestionMainListBean?) ?: null
        // With no question or no material list, setup stops here, so the drawer gets no data,
        // listeners or title.
        val materialList = mQuestion?.examV2QuestionMaterialList ?: return
        // The tab row is only shown for two or more materials; a single material is shown without
        // tabs.
        if (materialList.size > 1) {
            val tlDataIndex = requireView().findViewById<TabLayout>(R.id.tl_data_index)
            tlDataIndex.visibility = View.VISIBLE
            materialList.forEachIndexed { index, _ ->
                val createTab = requireView().findViewById<TabLayout>(R.id.tl_data_index).newTab()
                createTab.text = "材料${index + 1}"
                // The tag stores the material's list position so the listener can find its
                // content.
                createTab.tag = index
                requireView().findViewById<TabLayout>(R.id.tl_data_index).addTab(createTab)
            }
            requireView().findViewById<TabLayout>(R.id.tl_data_index)
                .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        // Only Int tags are used; a null tab or any other tag leaves the content
                        // unchanged.
                        val any = tab?.tag
                        if (any is Int) {
                            TestUtils.convertExamRichText(
                                requireView().findViewById(R.id.rt_complex),
                                materialList[any].questionMateriaContent
                            )
                        }
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {

                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {

                    }

                })
        } else {
            val tlDataIndex = requireView().findViewById<TabLayout>(R.id.tl_data_index)
            tlDataIndex.visibility = View.GONE
        }
        // The first material is drawn directly because the tab listener is added after the tabs
        // and is not called for the tab that starts out selected.
        TestUtils.convertExamRichText(
            requireView().findViewById(R.id.rt_complex),
            materialList[0].questionMateriaContent
        )
        requireView().findViewById<WuXiaTestBottomDrawerView>(R.id.bdv_question)
            .setOnHeightChangeListener(object : WuXiaTestBottomDrawerView.OnHeightChangeListener {
                override fun onHeightChangeListener(curHeight: Int, diffHeight: Int) {
                    val lp = requireView().findViewById<View>(R.id.view_space).layoutParams
                    // diffHeight is applied as a delta; e.g. a drawer growing by 120 px makes the
                    // spacer 120 px taller, so the spacer follows the drawer's height.
                    lp.height += diffHeight
                    requireView().findViewById<View>(R.id.view_space).layoutParams = lp
                }

            })
        requireView().findViewById<WuXiaTestBottomDrawerView>(R.id.bdv_question)
            .setParseData(
                mRecordId,
                mPageIndex,
                mSubQuestionStartIndex,
                mQuestion!!.examV2SmallQuestionMainList
            )
        requireView().findViewById<WuXiaTestBottomDrawerView>(R.id.bdv_question)
            .setOnPageChangeListener(object : WuXiaTestBottomDrawerView.OnPageChangeListener {
                override fun onPageChange(index: Int, totalSize: Int) {
                    // Sent before mQuestionIndex is updated, so the old index goes first and the
                    // new one second. E.g. start 5 and drawer page 2 send (old, 7, -1).
                    TestUtils.onSubPageChangeBroadcast(context, TestPageJumpBean(
                        mQuestionIndex,
                        mSubQuestionStartIndex + index,
                        -1
                    ))
                    mQuestionIndex = mSubQuestionStartIndex + index
                    refreshBottomTitle()
                }

            })
        refreshBottomTitle()
    }

    /**
     * Finds the answer detail for a record index, then the sub-question with the same id, and
     * jumps the drawer to that local page. Nothing happens if no id matches. It needs the view to
     * exist and mQuestion to be set.
     */
    fun jumpQuestionPage(questionIndex: Int) {
        val answerDetail = TestRecordAnswerListUtils.getAnswerDetail(mRecordId, questionIndex)
        mQuestion!!.examV2SmallQuestionMainList.forEachIndexed { index, item ->
            if (item.id == answerDetail.mQuestionId) {
                requireView().findViewById<WuXiaTestBottomDrawerView>(R.id.bdv_question)
                    .jumpToPage(index)
                return
            }
        }
    }

    /**
     * The title joins the type label and the module name. The drawer also gets a 1-based position,
     * the record's answer count, the correctness flag, and whether the type is 0 (subjective).
     */
    private fun refreshBottomTitle() {
        val answerDetail = TestRecordAnswerListUtils.getAnswerDetail(mRecordId, mQuestionIndex)
        requireView().findViewById<WuXiaTestBottomDrawerView>(R.id.bdv_question)
            .setBottomDrawerTitle(
                "${getQuestionTypeName(answerDetail.mType)}${answerDetail.mModuleName}",
                mQuestionIndex + 1,
                TestRecordAnswerListUtils.getAnswerListSize(mRecordId),
                answerDetail.mIsCorrect,
                answerDetail.mType == 0
            )
    }

    fun getQuestionIndex() = mQuestionIndex

    /**
     * Maps the answer type code to a bracketed label; an unknown code gives an empty string, which
     * leaves only the module name in the title.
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

    companion object {
        private const val KEY_RECORD_ID = "KEY_RECORD_ID"
        private const val KEY_PAGE_INDEX = "KEY_PAGE_INDEX"
        private const val KEY_SUB_QUESTION_START_INDEX = "KEY_SUB_QUESTION_START_INDEX"
        private const val KEY_BASIC_QUESTION = "KEY_BASIC_QUESTION"

        /**
         * Packs every value initData reads into the arguments, so this factory is what makes those
         * reads non-zero and non-null.
         */
        fun newInstance(
            recordId: Int,
            pageIndex: Int,
            subQuestionStartIndex: Int,
            question: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean
        ): WuXiaTestRecordMaterialQuestionFragment {
            val fragment = WuXiaTestRecordMaterialQuestionFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_RECORD_ID, recordId)
            bundle.putInt(KEY_PAGE_INDEX, pageIndex)
            bundle.putInt(KEY_SUB_QUESTION_START_INDEX, subQuestionStartIndex)
            bundle.putSerializable(KEY_BASIC_QUESTION, question)
            fragment.arguments = bundle
            return fragment
        }
    }
}
