/*
 * Displays a saved answer record, or a set of questions chosen by category path, as swipeable
 * read-only question pages, optionally narrowed to wrongly answered questions. initData asks
 * WuXiaLookParsePresenter for data. The paper passed to initPaperRecord or initCategoryRecord is
 * flattened by initTestPage into three things: a list of pages (mFragments), a flat list of
 * sub-questions (mQuestions), and an answer cache that TestRecordAnswerListUtils keeps under
 * mRecordId. Two cursors are shared by the rest of the class: mCurrentPage indexes mFragments, and
 * mCurrentQuestion indexes mQuestions and the cache. Page changes, jump broadcasts and
 * jumpPageHandler move these cursors, showPageTitle renders the header from them, and collection
 * flags are loaded for all sub-questions at once and toggled one question at a time.
 */
package com.pritanex.ui.wu_xia_look_parser

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TestCollectStatusBean
import com.pritanex.bean.TestPageJumpBean
import com.pritanex.constant.Subject
import com.pritanex.ui.start_test.adapter.TestPaperAdapter
import com.pritanex.ui.start_test.adapter.VpPageChangeAdapter
import com.pritanex.ui.wu_xia_test_answer_sheet.WuXiaTestAnswerSheetDelegate
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestRecordAnswerListUtils
import com.pritanex.utils.TestUtils
import com.pritanex.view.PracticePlanTextView
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils

/**
 * The three newInstance factories only fill arguments, which initData reads, so the screen's mode
 * is fixed when the instance is created.
 */
class WuXiaLookParseDelegate : BaseDelegate() {

    companion object {
        const val KEY_RECORD_ID = "KEY_RECORD_ID"
        const val KEY_IS_ERROR = "KEY_IS_ERROR"
        const val KEY_TARGET_PAGE = "KEY_TARGET_PAGE"
        const val KEY_CATEGORY_PATH = "KEY_CATEGORY_PATH"
        const val KEY_CATEGORY_TYPE = "KEY_CATEGORY_TYPE"
        const val KEY_CATEGORY_NAME = "KEY_CATEGORY_NAME"

        /**
         * Category type values. initData falls back to TYPE_CATEGORY_COLLECT when no type is
         * given, and the chosen value is passed unchanged to getCategoryData.
         */
        const val TYPE_CATEGORY_COLLECT = "collection"
        const val TYPE_CATEGORY_ERROR = "wrong"

        /**
         *
         * @param recordId Int 答案记录ID
         * @param isError Boolean 是否加载错题
         * @return WuXiaLookParseDelegate
         */
        fun newInstance(recordId: Int, isError: Boolean): WuXiaLookParseDelegate {
            // Record mode. With isError true, initTestPage keeps only objective sub-questions
            // whose answer differs from the right option.
            val instance = WuXiaLookParseDelegate()
            val bundle = Bundle().apply {
                putInt(KEY_RECORD_ID, recordId)
                putBoolean(KEY_IS_ERROR, isError)
            }
            instance.arguments = bundle
            return instance
        }

        /**
         *
         * @param recordId Int 答案记录ID
         * @param targetQuestionIndex Int
         * @param targetPageIndex Int
         * @return WuXiaLookParseDelegate
         */
        fun newInstance(recordId: Int, targetQuestionIndex: Int, targetPageIndex: Int): WuXiaLookParseDelegate {
            // Record mode that opens at a given page; jumpToReportPage reads the TestPageJumpBean
            // back once the pages exist. KEY_IS_ERROR is not set, so getBoolean yields false and
            // every sub-question is shown.
            val instance = WuXiaLookParseDelegate()
            val bundle = Bundle().apply {
                putInt(KEY_RECORD_ID, recordId)
                putSerializable(KEY_TARGET_PAGE, TestPageJumpBean(-1, targetQuestionIndex, targetPageIndex))
            }
            instance.arguments = bundle
            return instance
        }


        /**
         *
         * @param path String 标签目录
         * @param type String 标签分类
         * @param name String 标签显示名称
         * @return WuXiaLookParseDelegate
         */
        fun newInstance(path: String, type: String, name: String): WuXiaLookParseDelegate {
            // Category mode, where a non-blank path is what sets mIsCategory. No record id is
            // stored, so mRecordId stays 0 and the answer cache is kept under key 0.
            val instance = WuXiaLookParseDelegate()
            val bundle = Bundle().apply {
                putString(KEY_CATEGORY_PATH, path)
                putString(KEY_CATEGORY_TYPE, type)
                putString(KEY_CATEGORY_NAME, name)
            }
            instance.arguments = bundle
            return instance
        }
    }

    private lateinit var mPresenter: WuXiaLookParsePresenter

    /**
     * Paper category taken from the record. showPageTitle hides the collect button when it equals
     * PAPER_SL or PAPER_ZY; category mode keeps this PAPER_XC default.
     */
    private var mRecordType = Subject.PAPER_XC.value
    private var mPaper: PaperMainBean? = null
    private var mRecordId: Int = 0
    private var mPaperId: Int = 0
    private var mIsError = false
    /**
     * Number of pages built by initTestPage. Jump requests whose page index is at or above this
     * value are ignored.
     */
    private var mPageCount: Int = 0
    /**
     * Index into mQuestions and the answer cache, not a page index, because several sub-questions
     * of one material question share a single page.
     */
    private var mCurrentQuestion: Int = 0
    private var mCurrentPage: Int = 0
    private var mTargetPage: TestPageJumpBean? = null

    private var mIsCategory = false
    private var mCategoryType : String = TYPE_CATEGORY_COLLECT
    private var mCategoryPath = ""
    private var mCategoryName = ""

    /**
     * One entry per pager page, in display order: optional module title pages, one page per plain
     * sub-question and one page per material question.
     */
    private val mFragments = ArrayList<Fragment>()
    /**
     * Flat list of shown sub-questions in cache order; the n-th entry belongs to the answer detail
     * whose cache index is n.
     */
    private var mQuestions =
        ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>()

    /**
     * 跳转页面广播
     */
    private val mTestPageJumpReceiver = object : BroadcastReceiver() {
        // Moves the pager to the broadcast's page. On a material page it also moves inside that
        // page and then overwrites mCurrentQuestion with the broadcast's question index, replacing
        // the value the page listener took from the fragment.
        override fun onReceive(context: Context, intent: Intent) {
            val targetPage = TestUtils.getTargetPageBroadcastIntent(intent)
            if (targetPage != null && targetPage.mTargetPageIndex < mPageCount) {
                val targetFragment = mFragments[targetPage.mTargetPageIndex]
                contentView.findViewById<ViewPager>(R.id.vp_exam_content)
                    .setCurrentItem(targetPage.mTargetPageIndex)
                if (targetFragment is WuXiaTestRecordMaterialQuestionFragment) {
                    targetFragment.jumpQuestionPage(targetPage.mTargetQuestionIndex)
                    mCurrentQuestion = targetPage.mTargetQuestionIndex
                }
            }
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_wu_xia_look_parse
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        rootView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }
        rootView.findViewById<ImageView>(R.id.iv_answer_sheet).setOnClickListener {
            // Passes the record id and the error-only flag along to the answer sheet.
            start(WuXiaTestAnswerSheetDelegate.newInstance(mRecordId, false, mIsError))
        }
        rootView.findViewById<ImageView>(R.id.iv_collect).setOnClickListener {
            // Toggles collection of the sub-question at mCurrentQuestion: a collected one is
            // removed, otherwise it is added together with its exam-point path. The star icon is
            // only changed later, when changeCollectStatus is called.
            val currentQuestion = getCurrentQuestion()
            val isCollect = currentQuestion.isCollect
            if (isCollect) {
                mPresenter.collectRemove(
                    SpUtils.getUserId(),
                    currentQuestion.id
                )
            } else {
                mPresenter.collectAdd(
                    SpUtils.getUserId(),
                    currentQuestion.id,
                    currentQuestion.smallMainExampointPath
                )
            }
            hashMapOf("question" to "${currentQuestion.id}")
            // An analytics event is logged for every tap, whether the tap adds or removes.
            MobclickAgent.onEvent(context, "LX-tmsc")
        }
        rootView.findViewById<ViewPager>(R.id.vp_exam_content)
            .addOnPageChangeListener(object : VpPageChangeAdapter() {
                // The page index is stored first because getCurrentFragment reads it. Module title
                // pages report no question, so mCurrentQuestion keeps its previous value on them.
                override fun onPageSelected(position: Int) {
                    mCurrentPage = position
                    val currentFragment = getCurrentFragment()
                    if (currentFragment is WuXiaTestRecordQuestionFragment) {
                        mCurrentQuestion = currentFragment.questionIndex
                    } else if (currentFragment is WuXiaTestRecordMaterialQuestionFragment) {
                        mCurrentQuestion = currentFragment.getQuestionIndex()
                    }
                    showPageTitle()
                }
            })
    }


    override fun initData() {
        arguments?.apply {
            // Missing keys yield 0, false or the given defaults, so each factory only has to put
            // the keys of its own mode.
            mRecordId = getInt(KEY_RECORD_ID)
            mIsError = getBoolean(KEY_IS_ERROR)
            mCategoryType = getString(KEY_CATEGORY_TYPE, TYPE_CATEGORY_COLLECT)
            mCategoryPath = getString(KEY_CATEGORY_PATH, "")
            mCategoryName = getString(KEY_CATEGORY_NAME, "")
        }
        // A blank or missing path means record mode.
        mIsCategory = mCategoryPath.isNotBlank()
        // Created before any data request, and before checkCollectStatus or the collect button can
        // use it.
        mPresenter = WuXiaLookParsePresenter(this)
        if(mIsCategory){
            mPresenter.getCategoryData(SpUtils.getUserId(), mCategoryPath,mCategoryType)
        }else {
            mPresenter.getRecordData(mRecordId)
        }
    }

    /**
     * 初始化考试记录
     *
     * @param record PaperAnswerRecordBean 考试记录
     */
    fun initPaperRecord(record: PaperAnswerRecordBean) {
        // Stored before the pages are built so showPageTitle can hide the collect button for
        // PAPER_SL and PAPER_ZY papers. Only records whose answerRecordType equals TEST_PAPER get
        // module title pages.
        mRecordType = record.fkExamV2PaperCategroy
        initTestPaper(
            record.examV2PaperMain,
            record.answerRecordType == Subject.TEST_PAPER.value
        )
    }

    /**
     * 初始化试卷
     * 将试卷内容转为页面待填写答案
     *
     * @param record PaperMainBean
     */
    fun initCategoryRecord(record: PaperMainBean ) {
        // Category results never get module title pages.
        initTestPaper(record,false)
    }

    /**
     * A null paper or an empty result closes the screen with a toast. This lets the later steps
     * assume at least one page and one sub-question.
     */
    private fun initTestPaper(record: PaperMainBean?, isPaper: Boolean) {
        if (record == null) {
            ToastUtils.showToast("暂无试卷")
            pop()
            return
        }
        mPaper = record
        mPaperId = record.id
        // Fills mFragments, mQuestions and mPageCount as side effects.
        val answerList = initTestPage(isPaper)
        if (answerList.isEmpty()) {
            if (mIsError) {
                ToastUtils.showToast("该试卷没有错题")
            } else {
                ToastUtils.showToast("暂无试卷")
            }
            pop()
            return
        }
        // The cache has to be filled before showPageTitle, which reads the answer detail for
        // mCurrentQuestion from it.
        initTestAnswerRecordCache(answerList)
        checkCollectStatus()
        initVp()
        showPageTitle()
        // Runs last because the jump needs mPageCount and the adapter set above.
        jumpToReportPage()
    }

    /**
     * 个人答案缓存
     *
     * @param answerList ArrayList<TestAnswerDetailBean>
     */
    private fun initTestAnswerRecordCache(answerList: ArrayList<TestAnswerDetailBean>) {
        // Stores the list under mRecordId; onDestroy clears the same key.
        TestRecordAnswerListUtils.initUserAnswerList(mRecordId, answerList)
    }

    private fun initVp() {
        // The adapter is given mFragments, which initTestPage has already filled.
        contentView.findViewById<ViewPager>(R.id.vp_exam_content)
            .setAdapter(TestPaperAdapter(childFragmentManager, mFragments))
    }

    private fun checkCollectStatus() {
        // Joins every id in mQuestions with commas and drops the trailing comma left by the loop,
        // so ids 11, 12 and 13 give "11,12,13".
        var questionIds = StringBuilder()
        mQuestions.forEach {
            questionIds.append(it.id)
            questionIds.append(",")
        }
        if (questionIds.endsWith(",")) {
            questionIds.deleteCharAt(questionIds.length - 1)
        }
        mPresenter.getCollectStatus(SpUtils.getUserId(), questionIds.toString())
    }

    private fun jumpToReportPage() {
        // Only the jump-to-page factory stores this key. Otherwise it is null and no jump happens.
        mTargetPage = arguments?.getSerializable(KEY_TARGET_PAGE) as TestPageJumpBean?
        if(mTargetPage!=null){
            jumpPageHandler(mTargetPage)
        }
    }

    /**
     * 根据当前题目，显示标题
     */
    private fun showPageTitle() {
        // Plain question pages show the type label plus module name and a counter; for example,
        // mCurrentQuestion 4 of 20 questions reads "5 / 20". Module title pages show only the
        // module name and hide both buttons, and material pages hide the label row. The answer
        // sheet button is hidden in category mode, and the collect button is hidden for PAPER_SL
        // and PAPER_ZY.
        val testAnswerDetail =
            TestRecordAnswerListUtils.getAnswerDetail(mRecordId, mCurrentQuestion)
        val currentFragment = getCurrentFragment()
        if (currentFragment is WuXiaTestRecordQuestionFragment) {
            contentView.findViewById<LinearLayout>(R.id.ll_question_type_container).visibility =
                View.VISIBLE
            contentView.findViewById<PracticePlanTextView>(
                R.id.tv_question_type
            ).text =
                "${getQuestionTypeName(testAnswerDetail.mType)}${testAnswerDetail.mModuleName}"
            contentView.findViewById<PracticePlanTextView>(
                R.id.tv_question_index
            ).text =
                "${mCurrentQuestion + 1} / ${mQuestions.size}"
            if(mIsCategory){
                contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility = View.GONE
            }else{
                contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility = View.VISIBLE
            }
            if (mRecordType == Subject.PAPER_SL.value||mRecordType == Subject.PAPER_ZY.value) {
                contentView.findViewById<ImageView>(R.id.iv_collect).visibility = View.GONE
            } else {
                contentView.findViewById<ImageView>(R.id.iv_collect).visibility = View.VISIBLE
            }
        } else if (currentFragment is WuXiaTestRecordModuleTitleFragment) {
            contentView.findViewById<LinearLayout>(R.id.ll_question_type_container).visibility =
                View.VISIBLE
            contentView.findViewById<PracticePlanTextView>(
                R.id.tv_question_type
            ).text = currentFragment.getModuleName()
            contentView.findViewById<PracticePlanTextView>(R.id.tv_question_index).text = ""
            contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility = View.GONE
            contentView.findViewById<ImageView>(R.id.iv_collect).visibility = View.GONE
        } else {
            contentView.findViewById<LinearLayout>(R.id.ll_question_type_container).visibility =
                View.GONE
            if(mIsCategory){
                contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility = View.GONE
            }else{
                contentView.findViewById<ImageView>(R.id.iv_answer_sheet).visibility = View.VISIBLE
            }
            if (mRecordType == Subject.PAPER_SL.value||mRecordType == Subject.PAPER_ZY.value) {
                contentView.findViewById<ImageView>(R.id.iv_collect).visibility = View.GONE
            } else {
                contentView.findViewById<ImageView>(R.id.iv_collect).visibility = View.VISIBLE
            }
        }
        // Runs for every page type, including title pages, where it uses the mCurrentQuestion kept
        // from the last question page.
        showCollectStatus()
    }

    /**
     * 获取当前页面Fragment
     * @return Fragment
     */
    private fun getCurrentFragment(): Fragment {
        // mCurrentPage starts at 0, and that page exists once initTestPaper has passed its empty
        // check.
        return mFragments[mCurrentPage]
    }

    private fun showCollectStatus() {
        // Shows the isCollect flag of the current sub-question, which initCollectStatus and
        // changeCollectStatus set.
        if (getCurrentQuestion().isCollect) {
            contentView.findViewById<ImageView>(R.id.iv_collect)
                .setImageResource(R.mipmap.practice_plan_collect_star_yellow)
        } else {
            contentView.findViewById<ImageView>(R.id.iv_collect)
                .setImageResource(R.mipmap.practice_plan_collect_star_empty)
        }
    }

    private fun getCurrentQuestion(): PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean {
        return mQuestions[mCurrentQuestion]
    }

    fun initCollectStatus(collectionList: List<TestCollectStatusBean.CollectionListBean>) {
        // A question is marked collected when any entry's fkExamV2SmallQuestionMain equals its id,
        // and every question without a match is set to false. Each question scans the whole list,
        // and showPageTitle then refreshes the header and the star.
        mQuestions.forEach { questionBean ->
            val collectStatus =
                collectionList.find { it.fkExamV2SmallQuestionMain == questionBean.id }
            questionBean.isCollect = collectStatus != null
        }
        showPageTitle()
    }

    fun changeCollectStatus(isCollect: Boolean) {
        // Applies the result to the sub-question at mCurrentQuestion at the moment of the call and
        // shows the toast for the given direction.
        if (isCollect) {
            ToastUtils.showToast("添加收藏成功")
        } else {
            ToastUtils.showToast("取消收藏成功")
        }
        getCurrentQuestion().isCollect = isCollect
        showCollectStatus()
    }

    /**
     * 将试卷内容转为页面题目
     *
     * @param isPaper Boolean 是否为试卷记录
     * @return ArrayList<TestAnswerDetailBean> 答案缓存列表
     */
    private fun initTestPage(isPaper: Boolean): ArrayList<TestAnswerDetailBean> {
        // questionIndex counts pages, and cacheIndex counts added sub-questions, so it indexes
        // mQuestions and the cache. errorIndex counts every sub-question visited in error mode,
        // wrong or not, so each wrong one gets its position within the whole paper.
        var questionIndex = 0//页面Index
        var cacheIndex = 0//答案缓存Index
        var errorIndex = 0//错题Index
        val bigMainList = ArrayList<TestAnswerDetailBean>()
        //大题
        mPaper?.examV2BigQuestionMainList?.forEach { paperBigQuestionBean ->
            if(isPaper){
                // In error mode, a title page whose module produced no wrong question is dropped
                // when the next module starts, and questionIndex steps back so page indices stay
                // dense. Example: module A has only its second of three sub-questions wrong and
                // module B has none. This gives TitleA on page 0 and that question on page 1
                // (cache 0, mErrorIndex 1); TitleB is added as page 2, and the final check removes
                // it, leaving mPageCount at 2.
                if (mIsError && mFragments.isNotEmpty() && mFragments.last() is WuXiaTestRecordModuleTitleFragment) {
                    mFragments.remove(mFragments.last())
                    questionIndex--
                }
                mFragments.add(WuXiaTestRecordModuleTitleFragment.newInstance(paperBigQuestionBean))
                questionIndex++
            }
            if(mIsCategory){
                // In category mode every module is shown under the category's display name.
                paperBigQuestionBean.bigMainName = mCategoryName
            }
            //小题
            paperBigQuestionBean.examV2QuestionMainList?.forEach { questionBean ->
                val materialList = questionBean.examV2QuestionMaterialList
                val subQuestionList = questionBean.examV2SmallQuestionMainList
                // Sub-questions without material each get their own page. A question with material
                // gets one shared page that holds all of its shown sub-questions.
                if (materialList.isNullOrEmpty()) {
                    subQuestionList.forEach { subQuestion ->
                        if (mIsError) {
                            if (subQuestionIsError(subQuestion)) {
                                val answerDetailBean =
                                    addQuestion(
                                        questionIndex,
                                        cacheIndex,
                                        subQuestion,
                                        paperBigQuestionBean,
                                        questionBean
                                    )
                                answerDetailBean.mErrorIndex = errorIndex
                                bigMainList.add(answerDetailBean)
                                cacheIndex++
                                questionIndex++
                            }
                            // Counted outside the wrong check, so errorIndex advances for every
                            // sub-question.
                            errorIndex++
                        } else {
                            val answerDetailBean =
                                addQuestion(
                                    questionIndex,
                                    cacheIndex,
                                    subQuestion,
                                    paperBigQuestionBean,
                                    questionBean
                                )
                            bigMainList.add(answerDetailBean)
                            cacheIndex++
                            questionIndex++
                        }

                    }
                } else {
                    if (mIsError) {
                        // Only wrong sub-questions enter the cache, and the shared page is created
                        // only if at least one of them is wrong.
                        val errorSubQuestionList =
                            ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>()
                        subQuestionList.forEach { subQuestion ->
                            if (subQuestionIsError(subQuestion)) {
                                val answerDetailBean = addMaterialQuestion(
                                    cacheIndex,
                                    paperBigQuestionBean,
                                    questionBean,
                                    subQuestion,
                                    questionIndex
                                )
                                answerDetailBean.mErrorIndex = errorIndex
                                bigMainList.add(answerDetailBean)
                                cacheIndex++
                                mQuestions.add(subQuestion)
                                errorSubQuestionList.add(subQuestion)
                            }
                            errorIndex++
                        }
                        if (errorSubQuestionList.isNotEmpty()) {
                            // Replaces the question's sub-question list with only the wrong ones,
                            // changing the paper bean itself, so the material page receives the
                            // filtered list.
                            questionBean.examV2SmallQuestionMainList = errorSubQuestionList
                            // The start index is the cache index of the group's first wrong
                            // sub-question: if cacheIndex is 7 after adding 3, the page gets 4.
                            mFragments.add(
                                WuXiaTestRecordMaterialQuestionFragment.newInstance(
                                    mRecordId,
                                    questionIndex, cacheIndex - errorSubQuestionList.size, questionBean
                                )
                            )
                            questionIndex++
                        }
                    } else {
                        // Created before the loop, so it receives the cache index of the group's
                        // first sub-question directly.
                        mFragments.add(
                            WuXiaTestRecordMaterialQuestionFragment.newInstance(
                                mRecordId,
                                questionIndex, cacheIndex, questionBean
                            )
                        )
                        // All sub-questions of the group share one page index but get consecutive
                        // cache indices.
                        subQuestionList.forEach { subQuestion ->
                            bigMainList.add(
                                addMaterialQuestion(
                                    cacheIndex,
                                    paperBigQuestionBean,
                                    questionBean,
                                    subQuestion,
                                    questionIndex
                                )
                            )
                            cacheIndex++
                            mQuestions.add(subQuestion)
                        }
                        questionIndex++
                    }
                }

            }
        }
        // Drops a trailing title page left by a last module that had no wrong questions.
        if (isPaper&&mIsError && mFragments.isNotEmpty() && mFragments.last() is WuXiaTestRecordModuleTitleFragment) {
            mFragments.remove(mFragments.last())
            questionIndex--
        }
        // Every page added above came with questionIndex++ and every removal with questionIndex--,
        // so this equals mFragments.size.
        mPageCount = questionIndex
        return bigMainList
    }


    /**
     * Subjective questions and questions with an empty right option are never counted as wrong. A
     * missing user answer counts as wrong whenever a right option exists.
     */
    private fun subQuestionIsError(subQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean): Boolean {
        //主观题无法区分对错题
        if (subQuestion.smallMainType == TestAnswerDetailBean.TYPE_SUBJECTIVE) {
            return false
        }
        //正确答案排序
        val charArray = subQuestion.smallMainRightOption.replace(",","").replace("\\","").replace("\"","").trim().toCharArray()
        var targetContent = ""
        // Sorting makes multiple-choice answers independent of option order.
        charArray.sort()
        charArray.forEach { targetContent += it }
        var userAnswerContent = ""
        subQuestion.examV2UserAnswer?.userAnswerContent?.let {answer->
            val toCharArray = answer.replace(",","").replace("\\","").replace("\"","").trim().toCharArray()
            toCharArray.sort()
            toCharArray.forEach { userAnswerContent += it }
        }
        return targetContent.isNotEmpty()&&targetContent != userAnswerContent
    }

    //新增材料题目
    private fun addMaterialQuestion(
        cacheIndex: Int,
        module: PaperMainBean.BigQuestionMainListBean,
        questionBean: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean,
        subQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean,
        questionIndex: Int
    ): TestAnswerDetailBean {
        // Builds only the cache entry; unlike addQuestion, it adds no page and leaves adding to
        // mQuestions to the caller.
        val answerDetailBean = TestAnswerDetailBean(
            cacheIndex, mPaperId,
            module.id,
            module.getBigQuestionName(),
            questionBean.id,
            questionBean.questionMainName,
            subQuestion.id,
            subQuestion.smallMainRightOption,
            questionIndex,
            subQuestion.smallMainType
        )
        // The stored user answer is set before checkUserAnswerCorrect, which reads it back through
        // getAnswerStr(false).
        answerDetailBean.setAnswer(subQuestion.examV2UserAnswer?.userAnswerContent)
        checkUserAnswerCorrect(subQuestion, answerDetailBean)

        return answerDetailBean
    }

    //新增普通题目
    private fun addQuestion(
        questionIndex: Int,
        cacheIndex: Int,
        subQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean,
        module: PaperMainBean.BigQuestionMainListBean,
        questionBean: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean
    ): TestAnswerDetailBean {
        // Adds the page and the mQuestions entry itself, so the caller only has to advance the
        // indices afterwards.
        mFragments.add(
            WuXiaTestRecordQuestionFragment.newInstance(
                mRecordId,
                questionIndex, cacheIndex, subQuestion
            )
        )
        mQuestions.add(subQuestion)
        val answerDetailBean = TestAnswerDetailBean(
            cacheIndex, mPaperId,
            module.id,
            module.getBigQuestionName(),
            questionBean.id,
            questionBean.questionMainName,
            subQuestion.id,
            subQuestion.smallMainRightOption,
            questionIndex,
            subQuestion.smallMainType
        )
        answerDetailBean.setAnswer(subQuestion.examV2UserAnswer?.userAnswerContent)
        checkUserAnswerCorrect(subQuestion, answerDetailBean)
        return answerDetailBean
    }

    private fun checkUserAnswerCorrect(
        subQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean,
        answerDetailBean: TestAnswerDetailBean
    ) {
        var targetContent = ""
        // Normalises the right option the same way subQuestionIsError does; a null right option
        // leaves the target empty.
        subQuestion.smallMainRightOption?.replace(",","")?.replace("\\","")?.replace("\"","")?.trim()?.toCharArray()?.apply {
            sort()
            forEach {
                targetContent += it
            }
        }
        // The entry is marked correct only when the target is non-empty and equals the bean's
        // getAnswerStr(false) string.
        answerDetailBean.setIsCorrect(targetContent.isNotEmpty()&&targetContent == answerDetailBean.getAnswerStr(false))
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
    }


    override fun onDetach() {
        super.onDetach()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the cached answers for this record id, which is 0 in category mode.
        TestRecordAnswerListUtils.clearUserAnswerList(mRecordId)
    }

    /**
     * A null target does nothing. Otherwise the move runs 100 ms later through postDelayed on the
     * content view, and the page bound is checked at that time against the mPageCount of that
     * moment.
     */
    fun jumpPageHandler(targetPage: TestPageJumpBean?) {
        if (targetPage != null) {
            contentView.postDelayed({
                if (targetPage.mTargetPageIndex < mPageCount) {
                    val targetFragment = mFragments[targetPage.mTargetPageIndex]
                    contentView.findViewById<ViewPager>(R.id.vp_exam_content)
                        .setCurrentItem(targetPage.mTargetPageIndex)
                    // As in the broadcast receiver, a material page is also moved to the target
                    // question, and mCurrentQuestion takes that index.
                    if (targetFragment is WuXiaTestRecordMaterialQuestionFragment) {
                        targetFragment.jumpQuestionPage(targetPage.mTargetQuestionIndex)
                        mCurrentQuestion = targetPage.mTargetQuestionIndex
                    }
                }
            }, 100)
        }
    }


    /**
     * Prefix for the plain-question header: codes 0 to 4 map to the question type labels, and any
     * other code gives an empty string.
     */
    private fun getQuestionTypeName(questionType: Int) =
        when (questionType) {
            0 -> "（主观题）"
            1 -> "（单选题）"
            2 -> "（多选题）"
            3 -> "（判断题）"
            4 -> "（不定项选择题）"
            else -> ""
        }
}
