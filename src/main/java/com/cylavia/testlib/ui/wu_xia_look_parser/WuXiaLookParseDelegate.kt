/*
 * Shows a finished test record, or a category set of collected or wrong questions, as read-only
 * pages in a ViewPager. initData reads the arguments and asks WuXiaLookParsePresenter for record
 * data or category data. The loaded paper arrives through initPaperRecord or initCategoryRecord.
 * initTestPage then flattens the paper into page fragments, a question list and answer detail
 * beans, which are cached under the record id before the pager adapter is set. mCurrentPage
 * indexes mFragments and mCurrentQuestion indexes mQuestions and the cache; page selection,
 * collect callbacks and page-jump broadcasts keep both indexes and the title bar in step.
 */
package com.cylavia.testlib.ui.wu_xia_look_parser

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PaperAnswerRecordBean
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean
import com.cylavia.testlib.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.bean.TestCollectStatusBean
import com.cylavia.testlib.bean.TestPageJumpBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.start_test.adapter.TestPaperAdapter
import com.cylavia.testlib.ui.start_test.adapter.VpPageChangeAdapter
import com.cylavia.testlib.ui.wu_xia_test_answer_sheet.WuXiaTestAnswerSheetDelegate
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.TestRecordAnswerListUtils
import com.cylavia.testlib.utils.TestUtils
import com.cylavia.testlib.view.PracticePlanTextView

class WuXiaLookParseDelegate : BaseDelegate() {
    /**
     * One fragment per pager page, in page order, so a list index equals the pageIndex handed to
     * that fragment; module title pages sit here with no entry in mQuestions.
     */
    private val mFragments: ArrayList<Fragment> = ArrayList()
    /**
     * Every question that is shown, in question-index order; a material page adds several entries,
     * so this list's length and the page count usually differ.
     */
    private var mQuestions: ArrayList<SmallQuestionMainListBean> = ArrayList()

    /**
     * Passed to the presenter in category mode; defaults to collection when the argument is
     * absent.
     */
    private var mCategoryType = TYPE_CATEGORY_COLLECT

    private var mCategoryPath = ""
    private var mCategoryName = ""

    private var mPaperId = 0
    private var mRecordId = 0
    /**
     * Index into mQuestions and the answer cache, kept separate from mCurrentPage because title
     * and material pages make the two counts drift apart.
     */
    private var mCurrentQuestion = 0
    private var mCurrentPage = 0

    /**
     * When true, initTestPage keeps only the questions that subQuestionIsError reports as wrong.
     */
    private var mIsError = false
    /**
     * Paper category from the record; PAPER_SL and PAPER_ZY records hide the collect button in
     * showPageTitle.
     */
    private var mRecordType = Subject.PAPER_XC.value
    /**
     * Page total computed by initTestPage, used to bound broadcast page jumps.
     */
    private var mPageCount = 0
    /**
     * True only when a non-blank category path was passed; category mode hides the answer sheet
     * and never builds module title pages.
     */
    private var mIsCategory = false

    private var mTargetPage: TestPageJumpBean? = null
    private var mPaper: PaperMainBean? = null
    private lateinit var mPresenter: WuXiaLookParsePresenter

    companion object {
        const val KEY_RECORD_ID = "KEY_RECORD_ID"
        const val KEY_IS_ERROR = "KEY_IS_ERROR"
        const val KEY_TARGET_PAGE = "KEY_TARGET_PAGE"

        const val KEY_CATEGORY_PATH = "KEY_CATEGORY_PATH"
        const val KEY_CATEGORY_TYPE = "KEY_CATEGORY_TYPE"
        const val KEY_CATEGORY_NAME = "KEY_CATEGORY_NAME"

        /**
         * Category type values handed to the presenter as the type argument.
         */
        const val TYPE_CATEGORY_ERROR = "wrong"
        const val TYPE_CATEGORY_COLLECT = "collection"

        /**
         * Record review entry; isError true limits the pages to wrong answers.
         */
        fun newInstance(
            recordId: Int,
            isError: Boolean
        ): WuXiaLookParseDelegate {
            val delegate = WuXiaLookParseDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_RECORD_ID, recordId)
            bundle.putBoolean(KEY_IS_ERROR, isError)

            delegate.arguments = bundle
            return delegate
        }

        /**
         * Record review that opens on a given page; no isError is stored, so mIsError stays false,
         * and the target is broadcast by jumpToReportPage once loading finishes.
         */
        fun newInstance(
            recordId: Int,
            targetQuestionIndex: Int,
            targetPageIndex: Int
        ): WuXiaLookParseDelegate {
            val delegate = WuXiaLookParseDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_RECORD_ID, recordId)
            bundle.putSerializable(
                KEY_TARGET_PAGE,
                TestPageJumpBean(-1, targetQuestionIndex, targetPageIndex)
            )

            delegate.arguments = bundle
            return delegate
        }

        /**
         * Category entry; if path is blank, initData falls back to record mode with record id 0.
         */
        fun newInstance(path: String, type: String, name: String): WuXiaLookParseDelegate {
            val delegate = WuXiaLookParseDelegate()
            val bundle = Bundle()
            bundle.putString(KEY_CATEGORY_PATH, path)
            bundle.putString(KEY_CATEGORY_TYPE, type)
            bundle.putString(KEY_CATEGORY_NAME, name)

            delegate.arguments = bundle
            return delegate
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_wu_xia_look_parse
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }

        contentView.findViewById<ImageView>(R.id.iv_answer_sheet).setOnClickListener {
            // Opens the answer sheet for the same record, with the same error-only setting.
            start(WuXiaTestAnswerSheetDelegate.newInstance(mRecordId, false, mIsError))
        }

        // Chooses add or remove from the cached isCollect flag; the flag is updated only when the
        // result comes back through changeCollectStatus.
        contentView.findViewById<ImageView>(R.id.iv_collect).setOnClickListener {
            val bean = getCurrentQuestion()
            if (bean.isCollect) {
                mPresenter.collectRemove(SpUtils.getUserId(), bean.id)
            } else {
                mPresenter.collectAdd(SpUtils.getUserId(), bean.id, bean.smallMainExampointPath)
            }
        }

        // Only question-bearing fragments update mCurrentQuestion; on a module title page the
        // previous index is kept, so showPageTitle and getCurrentQuestion still read a valid
        // entry.
        contentView.findViewById<ViewPager>(R.id.vp_exam_content).addOnPageChangeListener(object :
            VpPageChangeAdapter() {
            override fun onPageSelected(position: Int) {
                mCurrentPage = position
                val fragment = getCurrentFragment()
                if (fragment is WuXiaTestRecordQuestionFragment) {
                    mCurrentQuestion = fragment.getQuestionIndex()
                } else if (fragment is WuXiaTestRecordMaterialQuestionFragment) {
                    mCurrentQuestion = fragment.getQuestionIndex()
                }
                showPageTitle()
            }
        })
    }

    override fun initData() {
        // Missing arguments give record id 0 and error mode off.
        mRecordId = arguments?.getInt(KEY_RECORD_ID) ?: 0
        mIsError = arguments?.getBoolean(KEY_IS_ERROR) ?: false

        mCategoryType = arguments?.getString(KEY_CATEGORY_TYPE) ?: TYPE_CATEGORY_COLLECT
        mCategoryPath = arguments?.getString(KEY_CATEGORY_PATH) ?: ""
        mCategoryName = arguments?.getString(KEY_CATEGORY_NAME) ?: ""
        // The category path alone chooses between category loading and record loading.
        mIsCategory = mCategoryPath.isNotBlank()

        // The presenter must exist before either request is made, and before any collect click can
        // arrive.
        mPresenter = WuXiaLookParsePresenter(this)
        if (mIsCategory) {
            mPresenter.getCategoryData(SpUtils.getUserId(), mCategoryPath, mCategoryType)
        } else {
            mPresenter.getRecordData(mRecordId)
        }
    }

    /**
     * Only records whose answerRecordType is TEST_PAPER get module title pages between sections.
     */
    fun initPaperRecord(record: PaperAnswerRecordBean) {
        mRecordType = record.fkExamV2PaperCategroy
        initTestPaper(
            record.examV2PaperMain,
            record.answerRecordType == Subject.TEST_PAPER.value
        )
    }

    /**
     * Category data is never built with module title pages.
     */
    fun initCategoryRecord(record: PaperMainBean) {
        initTestPaper(record, false)
    }

    /**
     * A null paper and a paper that yields no questions both show a toast and close the page.
     */
    private fun initTestPaper(paperContent: PaperMainBean?, isPaper: Boolean) {
        if (paperContent == null) {
            ToastUtils.showToast("暂无试卷")
            pop()
        } else {
            mPaper = paperContent
            mPaperId = paperContent.id

            // Fills mFragments and mQuestions as a side effect and returns one detail bean per
            // shown question.
            val answerList = initTestPage(isPaper)
            if (answerList.isEmpty()) {
                if (mIsError) {
                    ToastUtils.showToast("该试卷没有错题")
                } else {
                    ToastUtils.showToast("暂无试卷")
                }
                pop()
            } else {
                // The cache is filled first because showPageTitle reads the answer detail for
                // mCurrentQuestion. The jump comes last, after the pages and mPageCount exist,
                // because the receiver checks the target against them.
                initTestAnswerRecordCache(answerList)
                checkCollectStatus()
                initVp()
                showPageTitle()
                jumpToReportPage()
            }
        }
    }

    private fun initTestAnswerRecordCache(answerList: ArrayList<TestAnswerDetailBean>) {
        // The cache is keyed by record id and released in onDestroy.
        TestRecordAnswerListUtils.initUserAnswerList(mRecordId, answerList)
    }

    /**
     * Uses childFragmentManager so the page fragments are owned by this delegate.
     */
    private fun initVp() {
        contentView.findViewById<ViewPager>(R.id.vp_exam_content)
            .adapter = TestPaperAdapter(childFragmentManager, mFragments)
    }

    /**
     * Joins all question ids with commas. For example, ids 5 and 9 give "5,9" once the trailing
     * comma is dropped. With no questions, an empty string is sent.
     */
    private fun checkCollectStatus() {
        val questionIds = StringBuilder()
        mQuestions.forEach {
            questionIds.append(it.id.toString())
            questionIds.append(",")
        }

        if (questionIds.endsWith(",")) {
            questionIds.deleteCharAt(questionIds.lastIndex)
        }
        mPresenter.getCollectStatus(SpUtils.getUserId(), questionIds.toString())
    }

    /**
     * Only the jump variant of newInstance stores this argument; otherwise nothing is broadcast.
     */
    private fun jumpToReportPage() {
        mTargetPage = arguments?.getSerializable(KEY_TARGET_PAGE) as TestPageJumpBean?
        if (mTargetPage != null) {
            TestUtils.jumpToPageBroadcast(context, mTargetPage)
        }
    }

    /**
     * Sets up the top bar for the current page type. A single-question page shows type, module and
     * position. A module title page shows only the module name and hides both buttons. Any other
     * page, such as a material page, hides the type row.
     */
    private fun showPageTitle() {
        val detailBean = TestRecordAnswerListUtils.getAnswerDetail(mRecordId, mCurrentQuestion)
        val fragment = getCurrentFragment()
        if (fragment is WuXiaTestRecordQuestionFragment) {
            contentView.findViewById<LinearLayout>(R.id.ll_question_type_container).visibility =
                View.VISIBLE
            contentView.findViewById<PracticePlanTextView>(R.id.tv_question_type).text =
                getQuestionTypeName(detailBean.mType) + detailBean.mModuleName
            // The position is shown 1-based; mCurrentQuestion 2 with 10 questions shows "3 / 10".
            contentView.findViewById<PracticePlanTextView>(R.id.tv_question_index).text = "${mCurrentQuestion + 1} / ${mQuestions.size}"

            if (mIsCategory) {
                contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility =
                    View.GONE
            } else {
                contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility =
                    View.VISIBLE
            }

            if (mRecordType == Subject.PAPER_SL.value || mRecordType == Subject.PAPER_ZY.value) {
                contentView.findViewById<ImageView>(R.id.iv_collect).visibility =
                    View.GONE
            } else {
                contentView.findViewById<ImageView>(R.id.iv_collect).visibility =
                    View.VISIBLE
            }
        } else if (fragment is WuXiaTestRecordModuleTitleFragment) {
            // Title pages have no question of their own, so the index text is cleared and neither
            // the answer sheet nor the collect button applies.
            contentView.findViewById<LinearLayout>(R.id.ll_question_type_container).visibility =
                View.VISIBLE
            contentView.findViewById<PracticePlanTextView>(R.id.tv_question_type).text =
                fragment.getModuleName()
            contentView.findViewById<PracticePlanTextView>(R.id.tv_question_index).text = ""

            contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility = View.GONE
            contentView.findViewById<ImageView>(R.id.iv_collect).visibility = View.GONE
        } else {
            // Material pages show their own sub-question headers, so only the buttons are
            // configured here.
            contentView.findViewById<LinearLayout>(R.id.ll_question_type_container).visibility =
                View.GONE

            if (mIsCategory) {
                contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility =
                    View.GONE
            } else {
                contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility =
                    View.VISIBLE
            }

            if (mRecordType == Subject.PAPER_SL.value || mRecordType == Subject.PAPER_ZY.value) {
                contentView.findViewById<ImageView>(R.id.iv_collect).visibility =
                    View.GONE
            } else {
                contentView.findViewById<ImageView>(R.id.iv_collect).visibility =
                    View.VISIBLE
            }
        }

        // Runs for every page type; on title pages it updates the hidden star of the last
        // question.
        showCollectStatus()
    }

    private fun getCurrentFragment(): Fragment {
        // Throws if mCurrentPage is outside mFragments, which stays non-empty after a successful
        // initTestPage.
        return mFragments[mCurrentPage]
    }

    private fun showCollectStatus() {
        if (getCurrentQuestion().isCollect) {
            contentView.findViewById<ImageView>(R.id.iv_collect)
                .setImageResource(R.mipmap.practice_plan_collect_star_yellow)
        } else {
            contentView.findViewById<ImageView>(R.id.iv_collect)
                .setImageResource(R.mipmap.practice_plan_collect_star_empty)
        }
    }

    private fun getCurrentQuestion(): SmallQuestionMainListBean {
        // Throws when mQuestions is empty; initTestPaper pops before that case reaches the UI.
        return mQuestions[mCurrentQuestion]
    }

    /**
     * Each question is marked collected only if some returned entry has its id. Questions missing
     * from the list are reset to false, so a partial response clears their stars.
     */
    fun initCollectStatus(collectionList: List<TestCollectStatusBean.CollectionListBean>) {
        mQuestions.forEach {
            it.isCollect = collectionList.any { collectBean ->
                collectBean.fkExamV2SmallQuestionMain == it.id
            }
        }

        showPageTitle()
    }

    /**
     * Applies to whichever question is current when the callback arrives, which may differ from
     * the one clicked if the user has since swiped.
     */
    fun changeCollectStatus(isCollect: Boolean) {
        if (isCollect) {
            ToastUtils.showToast("添加收藏成功")
        } else {
            ToastUtils.showToast("取消收藏成功")
        }

        getCurrentQuestion().isCollect = isCollect
        showCollectStatus()
    }

    /**
     * Walks modules, base questions and sub-questions while keeping three counters. pageIndex
     * counts pages. questionIndex counts shown questions. questionCount counts every scanned
     * sub-question in error mode and is stored as mErrorIndex. For example, in a paper where the
     * second of three plain questions is wrong, page 0 is the title page. The wrong question gets
     * page 1, question index 0 and mErrorIndex 1.
     */
    private fun initTestPage(isPaper: Boolean): ArrayList<TestAnswerDetailBean> {
        val answerList = ArrayList<TestAnswerDetailBean>()

        var pageIndex = 0
        var questionIndex = 0
        var questionCount = 0
        mPaper?.examV2BigQuestionMainList?.forEach {
            if (isPaper) {
                // In error mode a module may end up with no wrong questions; its title page is
                // dropped when the next module starts, and pageIndex is lowered to match.
                if (mIsError && mFragments.isNotEmpty() && mFragments.last() is WuXiaTestRecordModuleTitleFragment) {
                    mFragments.remove(mFragments.last())
                    pageIndex--
                }

                val fragment = WuXiaTestRecordModuleTitleFragment.newInstance(it)
                mFragments.add(fragment)
                pageIndex++
            }

            // In category mode every module name is replaced with the category name shown in the
            // title.
            if (mIsCategory) {
                it.bigMainName = mCategoryName
            }

            it.examV2QuestionMainList?.forEach { basicQuestion ->
                val materialQuestionList = basicQuestion.examV2QuestionMaterialList
                val questionList = basicQuestion.examV2SmallQuestionMainList
                // Without material, each sub-question gets its own page, created inside
                // addQuestion.
                if (materialQuestionList.isNullOrEmpty()) {
                    questionList.forEach { subQuestion ->
                        if (mIsError) {
                            // questionCount advances for every scanned sub-question, wrong or not,
                            // so mErrorIndex is the question's position in the full module.
                            if (subQuestionIsError(subQuestion)) {
                                val answerDetailBean =
                                    addQuestion(pageIndex, questionIndex, subQuestion, it, basicQuestion)
                                answerDetailBean.mErrorIndex = questionCount
                                answerList.add(answerDetailBean)
                                questionIndex++
                                pageIndex++
                            }
                            questionCount++
                        } else {
                            answerList.add(
                                addQuestion(
                                    pageIndex,
                                    questionIndex,
                                    subQuestion,
                                    it,
                                    basicQuestion
                                )
                            )
                            questionIndex++
                            pageIndex++
                        }
                    }
                } else {
                    // Only wrong sub-questions are kept, and the bean's sub-question list is
                    // replaced with them before the fragment is built. All of them share one page.
                    // The fragment's start index is questionIndex minus the kept count; from 4
                    // with two kept, questionIndex ends at 6 and the start is 4.
                    if (mIsError) {
                        // 添加材料题目
                        val subQuestionList = ArrayList<SmallQuestionMainListBean>()
                        questionList.forEach { subQuestion ->
                            if (subQuestionIsError(subQuestion)) {
                                val answerDetailBean =
                                    addMaterialQuestion(questionIndex, it, basicQuestion, subQuestion, pageIndex)
                                answerDetailBean.mErrorIndex = questionCount
                                answerList.add(answerDetailBean)
                                questionIndex++

                                mQuestions.add(subQuestion)
                                subQuestionList.add(subQuestion)
                            }
                            questionCount++
                        }

                        if (subQuestionList.isNotEmpty()) {
                            basicQuestion.examV2SmallQuestionMainList = subQuestionList
                            mFragments.add(
                                WuXiaTestRecordMaterialQuestionFragment.newInstance(
                                    mRecordId,
                                    pageIndex,
                                    questionIndex - subQuestionList.size,
                                    basicQuestion
                                )
                            )
                            pageIndex++
                        }
                    } else {
                        // All sub-questions share one material page that starts at the current
                        // questionIndex; pageIndex moves on once the sub-questions are added.
                        mFragments.add(
                            WuXiaTestRecordMaterialQuestionFragment.newInstance(
                                mRecordId,
                                pageIndex,
                                questionIndex,
                                basicQuestion
                            )
                        )
                        questionList.forEach { subQuestion ->
                            // 添加材料题目
                            answerList.add(
                                addMaterialQuestion(
                                    questionIndex,
                                    it,
                                    basicQuestion,
                                    subQuestion,
                                    pageIndex
                                )
                            )
                            questionIndex++

                            mQuestions.add(subQuestion)
                        }
                        pageIndex++
                    }
                }
            }
        }

        // Drops a trailing title page whose module had no wrong questions.
        if (isPaper && mIsError && mFragments.isNotEmpty() && mFragments.last() is WuXiaTestRecordModuleTitleFragment) {
            mFragments.remove(mFragments.last())
            pageIndex--
        }
        mPageCount = pageIndex
        return answerList
    }

    /**
     * Type 0 questions are never counted wrong. Both answers have commas, backslashes and quotes
     * removed, then are trimmed and their characters sorted. A right option "B,A" and a user
     * answer "\"A,B\"" both become "AB", so the question is not wrong. An empty right answer is
     * never wrong, and a missing user answer is wrong whenever a right answer exists.
     */
    private fun subQuestionIsError(subQuestion: SmallQuestionMainListBean): Boolean {
        if (subQuestion.smallMainType == 0) {
            return false
        }

        val answerStr = subQuestion.smallMainRightOption.replace(",", "")
            .replace("\\", "").replace("\"", "").trim().toCharArray().sortedArray()
            .joinToString("") { it.toString() }
        val userAnswer = subQuestion.examV2UserAnswer?.userAnswerContent
            ?.replace(",", "")
            ?.replace("\\", "")
            ?.replace("\"", "")
            ?.trim()?.toCharArray()?.sortedArray()
            ?.joinToString("") { it.toString() }

        return answerStr.isNotEmpty() && answerStr != userAnswer.orEmpty()
    }

    /**
     * Builds only the detail bean; the caller adds the question to mQuestions and creates the
     * shared material fragment.
     */
    private fun addMaterialQuestion(
        questionIndex: Int,
        module: PaperMainBean.BigQuestionMainListBean,
        basicQuestion: QuestionMainListBean,
        subQuestion: SmallQuestionMainListBean,
        pageIndex: Int
    ): TestAnswerDetailBean {
        val detailBean = TestAnswerDetailBean(
            questionIndex,
            mPaperId,
            module.id,
            module.bigQuestionName,
            basicQuestion.id,
            basicQuestion.questionMainName,
            subQuestion.id,
            subQuestion.smallMainRightOption,
            pageIndex,
            subQuestion.smallMainType
        )

        detailBean.setAnswer(subQuestion.examV2UserAnswer?.userAnswerContent)
        checkUserAnswerCorrect(subQuestion, detailBean)
        return detailBean
    }

    /**
     * Unlike addMaterialQuestion, this also adds the page fragment and the question, so the call
     * order sets their positions in the lists.
     */
    private fun addQuestion(
        pageIndex: Int,
        questionIndex: Int,
        subQuestion: SmallQuestionMainListBean,
        module: PaperMainBean.BigQuestionMainListBean,
        basicQuestion: QuestionMainListBean
    ): TestAnswerDetailBean {
        mFragments.add(
            WuXiaTestRecordQuestionFragment.newInstance(
                mRecordId,
                pageIndex,
                questionIndex,
                subQuestion
            )
        )
        mQuestions.add(subQuestion)

        val detailBean = TestAnswerDetailBean(
            questionIndex,
            mPaperId,
            module.id,
            module.bigQuestionName,
            basicQuestion.id,
            basicQuestion.questionMainName,
            subQuestion.id,
            subQuestion.smallMainRightOption,
            pageIndex,
            subQuestion.smallMainType
        )

        detailBean.setAnswer(subQuestion.examV2UserAnswer?.userAnswerContent)
        checkUserAnswerCorrect(subQuestion, detailBean)
        return detailBean
    }

    /**
     * Uses the same normalisation as subQuestionIsError and compares the result with the bean's
     * stored answer string; an empty right answer is always marked incorrect.
     */
    private fun checkUserAnswerCorrect(
        subQuestion: SmallQuestionMainListBean,
        answerDetailBean: TestAnswerDetailBean
    ) {
        val answerRecords =
            subQuestion.smallMainRightOption?.replace(",", "")
                ?.replace("\\", "")?.replace("\"", "")?.trim()?.toCharArray()?.sortedArray()
                ?.joinToString("") { it.toString() }.orEmpty()
        answerDetailBean.setIsCorrect(
            answerRecords.isNotEmpty() &&
                answerRecords == answerDetailBean.getAnswerStr(false)
        )
    }

    /**
     * Registered on the activity at attach and removed at detach, so jumps are handled while this
     * delegate is attached.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        val intentFilter = IntentFilter()
        intentFilter.addAction("INTENT_FILTER_PAGE_JUMP")
        activity.registerReceiver(mTestPageJumpReceiver, intentFilter)
    }

    override fun onDetach() {
        activity?.unregisterReceiver(mTestPageJumpReceiver)
        super.onDetach()
    }

    /**
     * Releases the answer cache that initTestAnswerRecordCache filled for this record.
     */
    override fun onDestroy() {
        super.onDestroy()

        TestRecordAnswerListUtils.clearUserAnswerList(mRecordId)
    }

    /**
     * Ignores targets outside both mPageCount and mFragments. Setting currentItem can fire
     * onPageSelected, which takes the index from the fragment. For a material page with an
     * in-range question index, the fragment is moved to that sub-question and mCurrentQuestion is
     * set to it afterwards.
     */
    private val mTestPageJumpReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val jumpBean = TestUtils.getTargetPageBroadcastIntent(intent)
            jumpBean?.let {
                if (it.mTargetPageIndex < 0 || it.mTargetPageIndex >= mPageCount ||
                    it.mTargetPageIndex >= mFragments.size
                ) {
                    return
                }

                val fragment = mFragments[it.mTargetPageIndex]
                contentView.findViewById<ViewPager>(R.id.vp_exam_content)
                    .currentItem = it.mTargetPageIndex
                if (fragment is WuXiaTestRecordMaterialQuestionFragment &&
                    it.mTargetQuestionIndex >= 0 && it.mTargetQuestionIndex < mQuestions.size
                ) {
                    fragment.jumpQuestionPage(it.mTargetQuestionIndex)
                    mCurrentQuestion = it.mTargetQuestionIndex
                }
            }
        }
    }

    /**
     * Unknown types give an empty prefix, so the title then shows only the module name.
     */
    private fun getQuestionTypeName(type: Int): String {
        return when (type) {
            // 0 主观, 1 单选, 2 多选, 3 判断, 4不定项选择
            0 -> "（主观题）"
            1 -> "（单选题）"
            2 -> "（多选题）"
            3 -> "（判断题）"
            4 -> "（不定项选择题）"
            else -> ""
        }
    }
}
