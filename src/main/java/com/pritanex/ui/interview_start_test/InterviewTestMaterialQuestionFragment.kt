/*
 * Shows one interview exam material question. The material is rendered as rich text at the top,
 * and tabs switch between materials when there are several. The sub-questions sit in a bottom
 * drawer view. initData reads the arguments packed by newInstance once the view exists, sizes the
 * drawer after a 200 ms delay and resizes a spacer view whenever the drawer height changes. Each
 * drawer page change broadcasts through TestUtils, moves mQuestionIndex and redraws the drawer
 * title from TestAnswerListUtils, while media and audio calls from the host are passed on to the
 * drawer.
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
import kotlinx.android.synthetic.main.fragment_interview_test_material_question.*

/**
 * 面试考试的材料题：上方展示材料，底部抽屉展示子题
 */
class InterviewTestMaterialQuestionFragment : Fragment(), IMediaContainer {

    companion object {
        private const val KEY_PAPER_ID = "KEY_PAPER_ID"
        private const val KEY_MODULE_ID = "KEY_MODULE_ID"
        private const val KEY_PAGE_INDEX = "KEY_PAGE_INDEX"
        private const val KEY_SUB_QUESTION_START_INDEX = "KEY_SUB_QUESTION_START_INDEX"
        private const val KEY_BASIC_QUESTION = "KEY_BASIC_QUESTION"

        /**
         * Packs every value into the arguments Bundle so it survives fragment re-creation; the
         * question is stored with putSerializable, so its type must be Serializable.
         */
        fun newInstance(
            paperId: Int,
            moduleId: Int,
            pageIndex: Int,
            subQuestionStartIndex: Int,
            question: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean
        ): InterviewTestMaterialQuestionFragment {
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
    private var mSubQuestionStartIndex: Int = 0
    // Index of the shown sub-question within the module's answer list; it starts at
    // mSubQuestionStartIndex and becomes that start plus the drawer page index.
    private var mQuestionIndex: Int = 0
    private lateinit var mQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean
    // Set only while attached, and only when the host context implements AnswerJumpInter; it is
    // handed to the drawer in initData.
    private var mAnswerJumpInter: AnswerJumpInter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_interview_test_material_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs first so the tab mode is set before initData adds tabs.
        initView()
        initData()
    }

    private fun initView() {
        tl_data_index.tabMode = TabLayout.MODE_SCROLLABLE
    }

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

    private fun initData() {
        // Each value falls back to 0 when the fragment has no arguments.
        mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
        mModuleId = arguments?.getInt(KEY_MODULE_ID) ?: 0
        mPageIndex = arguments?.getInt(KEY_PAGE_INDEX) ?: 0
        mSubQuestionStartIndex = arguments?.getInt(KEY_SUB_QUESTION_START_INDEX) ?: 0
        mQuestionIndex = mSubQuestionStartIndex
        // Without the question argument initData returns here, before any material or drawer
        // setup.
        mQuestion = (arguments?.getSerializable(KEY_BASIC_QUESTION)
            ?: return) as PaperMainBean.BigQuestionMainListBean.QuestionMainListBean
        val materialList = mQuestion.examV2QuestionMaterialList ?: return
        // Tabs appear only for two or more materials; each tab's tag holds its material index,
        // which the listener reads back.
        if (materialList.size > 1) {
            tl_data_index.visibility = View.VISIBLE
            for (i in materialList.indices) {
                val materials = tl_data_index.newTab()
                materials.text = "材料" + (i + 1)
                materials.tag = i
                tl_data_index.addTab(materials)
            }
            tl_data_index.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val index = tab?.tag
                    // Only an Int tag selects a material, so a tab without one is ignored.
                    if (index is Int) {
                        val materialItem = materialList[index]
                        TestUtils.convertExamRichText(rt_complex, materialItem.questionMateriaContent)
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {

                }
            })
        } else {
            tl_data_index.visibility = View.GONE
        }
        // The first tab is selected as soon as it is added, before the listener exists, so the
        // first material must be drawn here explicitly.
        TestUtils.convertExamRichText(rt_complex, materialList[0].questionMateriaContent)

        bdv_question?.answerJumpInter = mAnswerJumpInter

        // After 200 ms the drawer height is taken from the short screen side, so orientation does
        // not matter: 1080×1920 gives 1080. The drawer stays hidden until this runs, and the null
        // check skips the work if the view was destroyed in the meantime.
        bdv_question?.postDelayed({
            val screenWidth: Int
            if (ScreenSpUtils.getScreenHeight() > ScreenSpUtils.getScreenWidth()) {
                screenWidth = ScreenSpUtils.getScreenWidth()
            } else {
                screenWidth = ScreenSpUtils.getScreenHeight()
            }
            if (bdv_question == null) {
                return@postDelayed
            }
            val params = bdv_question.layoutParams as FrameLayout.LayoutParams
            if (ScreenPixelTool.isPad(context)) {
                // On a pad the height is the short side times 2/3, e.g. 1200 px gives 800 px; on
                // a phone it equals the short side.
                params.height = screenWidth * 2 / 3
            } else {
                params.height = screenWidth
            }
            bdv_question.layoutParams = params
            bdv_question.visibility = View.VISIBLE
        }, 200)
        // The spacer grows to the drawer's new height, e.g. 600 + 50 = 650 px, so the material can
        // scroll clear of the drawer.
        bdv_question.setOnHeightChangeListener(object : TestBottomDrawerView.OnHeightChangeListener {
            override fun onHeightChangeListener(curHeight: Int, diffHeight: Int) {
                val layoutParams = view_space.layoutParams
                layoutParams.height = curHeight + diffHeight
                view_space.layoutParams = layoutParams
            }
        })
        // The start index lets the drawer's pages map onto module-wide question positions.
        bdv_question.setInterviewTestData(
            mModuleId,
            mPageIndex,
            mSubQuestionStartIndex,
            mQuestion.examV2SmallQuestionMainList
        )
        bdv_question.setOnPageChangeListener(object : TestBottomDrawerView.OnPageChangeListener {
            override fun onPageChange(index: Int, totalSize: Int) {
                // The broadcast is sent before mQuestionIndex is updated, so its first field holds
                // the previous index and its second holds the new one, e.g. start 3 and page 2
                // give 5.
                TestUtils.onSubPageChangeBroadcast(
                    context,
                    TestPageJumpBean(
                        mQuestionIndex,
                        mSubQuestionStartIndex + index,
                        -1
                    )
                )
                mQuestionIndex = mSubQuestionStartIndex + index
                //底部抽屉的标题
                refreshBottomTitle()
            }
        })

        refreshBottomTitle()
    }

    private fun refreshBottomTitle() {
        // The title shows a 1-based position against the module's total, e.g. index 4 of 12
        // answers reads as 5 of 12.
        val answerDetail = TestAnswerListUtils.getAnswerDetail(mModuleId, mQuestionIndex)
        bdv_question.setBottomDrawerTitle(
            getQuestionTypeName(answerDetail.mType),
            answerDetail.mModuleName,
            mQuestionIndex + 1,
            TestAnswerListUtils.getAnswerListSize(mModuleId)
        )
    }

    // Turns a module-wide index into a drawer page by matching the answer's question id against
    // this material's sub-questions; if none matches, nothing happens.
    fun jumpQuestionPage(questionIndex: Int) {
        val answerDetail = TestAnswerListUtils.getAnswerDetail(mModuleId, questionIndex)
        for (index in mQuestion.examV2SmallQuestionMainList.indices) {
            val question = mQuestion.examV2SmallQuestionMainList[index]
            if (question.id == answerDetail.mQuestionId) {
                bdv_question.jumpToPage(index)
                return
            }
        }
    }

    // Lets the host read which module-wide question this page currently shows.
    fun getQuestionIndex(): Int {
        return mQuestionIndex
    }

    /**
     * 各子题都没有正在进行的录音
     */
    fun isStopAudio(): Boolean = bdv_question.isStopAudio()

    override fun onDestroyView() {
        // The drawer is released before the view hierarchy is torn down by super.
        bdv_question.destroy()
        super.onDestroyView()
    }

    // These IMediaContainer methods only forward to the drawer, which owns the sub-questions'
    // media.
    override fun hideMediaView() {
        bdv_question.hideMediaView()
    }

    override fun showMediaView() {
        bdv_question.showMediaView()
    }

    override fun pauseMedia() {
        bdv_question.pause()
    }

    // Maps the answer type code to a Chinese label; any other code gives an empty type name in the
    // title.
    private fun getQuestionTypeName(type: Int): String {
        return when (type) {
            0 -> {
                "主观题"
            }
            1 -> {
                "单选题"
            }
            2 -> {
                "多选题"
            }
            3 -> {
                "判断题"
            }
            4 -> {
                "不定项选择题"
            }
            else -> {
                ""
            }
        }
    }
}
