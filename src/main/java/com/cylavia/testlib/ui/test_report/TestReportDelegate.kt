/*
 * Shows the result report for one answered paper record and leads the user on to the explanation,
 * rank and share screens. The companion factories pack launch flags into the arguments. initView
 * reads them, picks one of several layouts (SL/ZY category test, SL/ZY paper, mock, special or
 * ordinary paper) and wires the buttons. initData creates TestReportPresenter and requests the
 * record and, except for category tests, the knowledge-point list; the public callbacks receive
 * the results. initPaperRecord flattens the paper into per-question rows,
 * calcQuestionCountAndScore fills the counter and score fields, and initScoreView renders them, so
 * these fields must be filled before the view reads them.
 */
package com.cylavia.testlib.ui.test_report

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.ExamV2ExaminationPointListBean
import com.cylavia.testlib.bean.MockRankBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.PaperAnswerRecordBean
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.bean.SLAndZYCategoryTestCorrectData
import com.cylavia.testlib.bean.TestAnswerDetailBean
import com.cylavia.testlib.bean.TestAnswerSheetBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.dialog.CustomTestShareDialog
import com.cylavia.testlib.ui.look_parse.LookParseDelegate
import com.cylavia.testlib.ui.mock_rank.MockRankDelegate
import com.cylavia.testlib.ui.special_test.SpecialTestDelegate
import com.cylavia.testlib.ui.test_report.adapter.ReportAnswerAdapter
import com.cylavia.testlib.ui.test_report.adapter.TestReportPointsCategoryAdapter
import com.cylavia.testlib.utils.NumberUtils
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.TestAnswerQuestionUtils
import com.cylavia.testlib.utils.TestUtils
import com.cylavia.testlib.view.CustomOMOTipDialog
import com.cylavia.testlib.view.NoScrollRecyclerView

import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportHelper

class TestReportDelegate : BaseDelegate() {

    /**
     * Record being reported on. It is passed to every LookParseDelegate and presenter request; 0
     * when the argument is absent.
     */
    private var mRecordId: Int = 0
    private var mIsSpecialTest: Boolean = false
    /**
     * Mock-test mode. Together with mIsReleased it gates the rank button, every explanation button
     * and the subjective mock scores.
     */
    private var mIsMockTest: Boolean = false
    /**
     * Whether the mock results are published. While false, a mock report refuses to open any
     * explanation and shows a waiting toast instead.
     */
    private var mIsReleased: Boolean = false
    private var mIsSLOrZY: Boolean = false
    /**
     * Category test on an SL/ZY paper. It bypasses the per-question answer sheet and shows only
     * the subjective score block filled by initSLAndZYCategoryReportSuccess.
     */
    private var mIsSLAndZYCategoryTest: Boolean = false
    /**
     * Homework report. Back closes the homework container instead of popping, and
     * calcQuestionCountAndScore adds corrected subjective scores from the V2 correction data.
     */
    private var mIsHomeworkReport: Boolean = false
    private var mMockId: Int = 0
    private var mMockSubId: Int = 0
    private lateinit var mPresenter: TestReportPresenter
    /**
     * Paper id taken from the record. createPdf uses it, and so does the lookup of the user's
     * stored answers for the answer sheet.
     */
    private var mPaperId: Int = 0
    /**
     * Small questions in paper order. Entry i matches row i of the list built by
     * initRecordQuestion, and calcQuestionCountAndScore relies on that match.
     */
    private var mQuestions = ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>()
    /**
     * Number of small questions, set at the end of calcQuestionCountAndScore. A value of 0 keeps
     * the share description at its earlier text.
     */
    private var mTotalQuestionCount: Int = 0

    private var mObjectiveQuestionCount: Int = 0
    private var mSubjectiveQuestionCount: Int = 0

    /**
     * Questions with an empty answer list; the sum of both undo counters is the "no answer"
     * figure.
     */
    private var mObjectiveUndoQuestionCount: Int = 0
    private var mSubjectiveUndoQuestionCount: Int = 0

    private var mObjectiveDoneQuestionCount: Int = 0
    private var mSubjectiveDoneQuestionCount: Int = 0

    /**
     * Only objective questions are judged right or wrong; subjective ones are counted only as done
     * or undone.
     */
    private var mObjectiveCorrectQuestionCount: Int = 0
    private var mObjectiveWrongQuestionCount: Int = 0

    /**
     * Points earned on objective questions; a single field is reused as both running sum and final
     * value.
     */
    private var mObjectiveScore: Float = 0f
    private var mSubjectiveScore: Float = 0f
    /**
     * Overall earned score shown in tv_score and copied to mMockScore when the mock rank arrives.
     */
    private var mScore: Float = 0f

    /**
     * Maximum points per part, summed from per-question scores; 0 means the paper gives that part
     * no points, which hides its summary block.
     */
    private var mObjectiveTotalScore: Float = 0f
    private var mSubjectiveTotalScore: Float = 0f
    private var mTotalScore: Float = 0f
    /**
     * Paper kind from the arguments; SL and ZY switch to the subjective-only layout.
     */
    private var mPaperSubject = Subject.PAPER_XC
    /**
     * Question-type subject derived from mPaperSubject in initData and sent with the category
     * request.
     */
    private var mTypeSubject = Subject.TYPE_XC
    private var mTestSubject = Subject.TEST_PAPER
    /**
     * Rank from the mock ranking; -1 means none was received, which keeps the rank button on its
     * waiting toast.
     */
    private var mMockRank: Int = -1
    private var mMockScore: Float = 0.toFloat()

    //分享
    var mUMShareApi: UMShareAPI = UMShareAPI.get(Core.getApplicationContext())
        internal set
    var mUMShareText: String = ""
        internal set
    /**
     * Link media for the report share dialog, built once by initUmengShare on the first tap.
     */
    internal var mUMShareWeb: UMWeb? = null
    /**
     * Link media pointing at the generated PDF, built once by initUmengFile.
     */
    private var mUMShareFile: UMWeb? = null
    internal var mUMShareListener: UMShareListener? = null
    private var mUMFileListener: UMShareListener? = null

    /**
     * Layout resource handed to BaseDelegate as the content of this screen.
     */
    override fun setContentView(): Any {
        return R.layout.delegate_test_report
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Every argument falls back to 0/false/default when absent, so the short factory leaves
        // the mock, release and homework flags false.
        this.mRecordId = this.arguments?.getInt(KEY_RECORD_ID) ?: 0
        // getSerializable returns null when the key is missing; the cast to a nullable Subject
        // lets the elvis supply the default instead of throwing.
        this.mPaperSubject = this.arguments?.getSerializable(KEY_PAPER_SUBJECT) as Subject? ?: Subject.PAPER_XC
        this.mTestSubject = this.arguments?.getSerializable(KEY_TEST_SUBJECT) as Subject? ?: Subject.TEST_PAPER
        // Must run after mPaperSubject is read, since the whole SL/ZY layout branch below keys off
        // it.
        this.mIsSLOrZY = this.mPaperSubject === Subject.PAPER_SL || this.mPaperSubject === Subject.PAPER_ZY
        this.mIsMockTest = this.arguments?.getBoolean(KEY_IS_MOCK_TEST) ?: false
        this.mIsSpecialTest = this.arguments?.getBoolean(KEY_IS_SPECIAL_TEST) ?: false
        this.mIsSLAndZYCategoryTest = this.arguments?.getBoolean(KEY_IS_SL_AND_ZY_CATEGORY_TEST) ?: false

        this.mMockId = this.arguments?.getInt(KEY_MOCK_ID) ?: 0
        this.mMockSubId = this.arguments?.getInt(KEY_MOCK_SUB_ID) ?: 0
        this.mIsReleased = this.arguments?.getBoolean(KEY_IS_RELEASED) ?: false
        this.mIsHomeworkReport = this.arguments?.getBoolean(KEY_IS_HOMEWORK_REPORT) ?: false

        // Back arrow goes through the same logic as the system back key, including the one-time
        // tip dialog.
        contentView.findViewById<View>(R.id.iv_back).setOnClickListener { view -> onBackPressedSupport() }
        // SL/ZY category tests show only the subjective summary and one button that opens the full
        // explanation, with no mock gating.
        if (mIsSLAndZYCategoryTest) {
            contentView.findViewById<FrameLayout>(R.id.fl_top_summary_objective).visibility = View.GONE
            contentView.findViewById<FrameLayout>(R.id.fl_top_summary_subjective).visibility = View.VISIBLE

            contentView.findViewById<LinearLayout>(R.id.ll_total_result_container).visibility = View.GONE
            contentView.findViewById<View>(R.id.divide_line_4).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.ll_total_question_count_result_container).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.ll_sl_and_zy_correct_data_container).visibility = View.VISIBLE

            contentView.findViewById<LinearLayout>(R.id.ll_two_button_bottom_container).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.ll_one_button_bottom_container).visibility = View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.ll_one_button_bottom_container).setOnClickListener { view ->
                LookParseDelegate.newInstance(mRecordId, isOnlyShowError = false, isSLAndZY = mIsSLAndZYCategoryTest).let { start(it) }
            }
        } else {
            // Special tests hide the total-result block and its divider; every other mode shows
            // them.
            if (this.mIsSpecialTest) {
                contentView.findViewById<View>(R.id.divide_line_4).visibility = View.GONE
                contentView.findViewById<LinearLayout>(R.id.ll_total_result_container).visibility = View.GONE
            } else {
                contentView.findViewById<View>(R.id.divide_line_4).visibility = View.VISIBLE
                contentView.findViewById<LinearLayout>(R.id.ll_total_result_container).visibility = View.VISIBLE
            }
            // For mocks the extra button opens the ranking only after release and after a rank has
            // arrived; otherwise it shows a waiting toast. Mocks get no share icon.
            if (this.mIsMockTest) {
                contentView.findViewById<TextView>(R.id.tv_addition_button).visibility = View.VISIBLE
                contentView.findViewById<TextView>(R.id.tv_addition_button).text = "查看排名"
                contentView.findViewById<TextView>(R.id.tv_addition_button).setOnClickListener { view ->
                    if (mIsReleased && mMockRank != -1) {
                        start(MockRankDelegate.newInstance(mMockId, mMockSubId, mMockRank, mMockScore))
                    } else {
                        ToastUtils.showToast("考试排名正在统计中，请等待榜单发布")
                    }
                }
                contentView.findViewById<ImageView>(R.id.iv_share).visibility = View.GONE
            } else {
                // Outside mocks the extra button asks the presenter for a PDF; onCreatePdfSuccess
                // then offers to share its link.
                contentView.findViewById<TextView>(R.id.tv_addition_button).visibility = View.VISIBLE
                contentView.findViewById<TextView>(R.id.tv_addition_button).text = "打印解析"
                contentView.findViewById<TextView>(R.id.tv_addition_button).setOnClickListener { view -> mPresenter.createPdf(mPaperId) }
                contentView.findViewById<ImageView>(R.id.iv_share).visibility = View.VISIBLE
                // The share dialog is built on each tap. Every platform button checks that the app
                // is installed, builds the shared web media once, and shares it.
                contentView.findViewById<ImageView>(R.id.iv_share).setOnClickListener { view ->
                    val activity = context as Activity?
                    if (null != activity) {
                        val shareDialog = CustomTestShareDialog(activity)
                        shareDialog.setOnShareClickListener(object : CustomTestShareDialog.OnShareClickListener {
                            override fun onWeChatClick() {
                                //微信分享
                                if (mUMShareApi.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                                    initUmengShare()
                                    ShareAction(activity)
                                            .setPlatform(SHARE_MEDIA.WEIXIN)
                                            .withMedia(mUMShareWeb)
                                            .setCallback(mUMShareListener)
                                            .share()
                                } else {
                                    ToastUtils.showToast("请安装微信")
                                }
                            }

                            override fun onWeChatCircleClick() {
                                //微信圈分享
                                if (mUMShareApi.isInstall(activity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                                    initUmengShare()
                                    ShareAction(activity)
                                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                            .withMedia(mUMShareWeb)
                                            .setCallback(mUMShareListener)
                                            .share()
                                } else {
                                    ToastUtils.showToast("请安装微信")
                                }
                            }

                            override fun onQQClick() {
                                //QQ分享
                                if (mUMShareApi.isInstall(activity, SHARE_MEDIA.QQ)) {
                                    initUmengShare()
                                    ShareAction(activity)
                                            .setPlatform(SHARE_MEDIA.QQ)
                                            .withMedia(mUMShareWeb)
                                            .setCallback(mUMShareListener)
                                            .share()
                                } else {
                                    ToastUtils.showToast("请安装QQ")
                                }
                            }

                            override fun onSinaClick() {
                                //微博分享
                                if (mUMShareApi.isInstall(activity, SHARE_MEDIA.SINA)) {
                                    initUmengShare()
                                    ShareAction(activity)
                                            .setPlatform(SHARE_MEDIA.SINA)
                                            .withMedia(mUMShareWeb)
                                            .setCallback(mUMShareListener)
                                            .share()
                                } else {
                                    ToastUtils.showToast("请安装微博")
                                }
                            }
                        })
                        shareDialog.show()
                    }
                }
            }
            // The answer list sits inside a ScrollView, so nested scrolling, focus and change
            // animations are switched off to keep it static under the outer scroll.
            contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).layoutManager = LinearLayoutManager(context)
            contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).isFocusableInTouchMode = false
            (contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).isNestedScrollingEnabled = false
            // SL/ZY papers show only the subjective summary and a single full-explanation button;
            // this branch also hides the share icon set above.
            if (this.mIsSLOrZY) {
                contentView.findViewById<FrameLayout>(R.id.fl_top_summary_objective).visibility = View.GONE
                contentView.findViewById<FrameLayout>(R.id.fl_top_summary_subjective).visibility = View.VISIBLE
                contentView.findViewById<LinearLayout>(R.id.ll_bottom_container).visibility = View.GONE
                contentView.findViewById<LinearLayout>(R.id.ll_one_button_bottom_container).visibility = View.VISIBLE
                contentView.findViewById<LinearLayout>(R.id.ll_two_button_bottom_container).visibility = View.GONE
                contentView.findViewById<ImageView>(R.id.iv_share).visibility = View.GONE

                contentView.findViewById<LinearLayout>(R.id.ll_one_button_bottom_container).setOnClickListener { view ->
                    MobclickAgent.onEvent(context, "ZT-5")
                    // Unpublished mocks block explanations; all other reports open them directly.
                    if (mIsMockTest && !mIsReleased) {
                        ToastUtils.showToast("考试排名正在统计中，统计完成才能查看解析")
                    } else {
                        LookParseDelegate.newInstance(mRecordId, isOnlyShowError = false, isSLAndZY = mIsSLAndZYCategoryTest).let { start(it) }
                    }
                }
            } else {
                // Other papers get two buttons: errors-only explanation and full explanation, both
                // gated by mock release.
                contentView.findViewById<LinearLayout>(R.id.ll_bottom_container).visibility = View.VISIBLE
                contentView.findViewById<LinearLayout>(R.id.ll_one_button_bottom_container).visibility = View.GONE
                contentView.findViewById<LinearLayout>(R.id.ll_two_button_bottom_container).visibility = View.VISIBLE
                contentView.findViewById<ImageView>(R.id.iv_share).visibility = View.GONE
                contentView.findViewById<TextView>(R.id.tv_error_analyze).setOnClickListener { view ->
                    MobclickAgent.onEvent(context, "ZT-4")
                    if (mIsMockTest && !mIsReleased) {
                        ToastUtils.showToast("考试排名正在统计中，统计完成才能查看解析")
                    } else {
                        LookParseDelegate.newInstance(mRecordId, isOnlyShowError = true, isSLAndZY = mIsSLAndZYCategoryTest).let { start(it) }
                    }
                }
                contentView.findViewById<TextView>(R.id.tv_all_analyze).setOnClickListener { view ->
                    MobclickAgent.onEvent(context, "ZT-5")
                    if (mIsMockTest && !mIsReleased) {
                        ToastUtils.showToast("考试排名正在统计中，统计完成才能查看解析")
                    } else {
                        LookParseDelegate.newInstance(mRecordId, isOnlyShowError = false, isSLAndZY = mIsSLAndZYCategoryTest).let { start(it) }
                    }
                }
                (contentView.findViewById<NoScrollRecyclerView>(R.id.rv_key_point).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                // The knowledge-point list is set up like the answer list so it lays out fully
                // inside the scroll view.
                contentView.findViewById<NoScrollRecyclerView>(R.id.rv_key_point).isNestedScrollingEnabled = false
                contentView.findViewById<NoScrollRecyclerView>(R.id.rv_key_point).layoutManager = LinearLayoutManager(context)
                contentView.findViewById<NoScrollRecyclerView>(R.id.rv_key_point).isFocusableInTouchMode = false
            }
        }
    }

    /**
     * Creates the presenter here, so mPresenter is only usable from this point on. Category tests
     * skip the knowledge-point request because mTypeSubject is only sent for the other kinds.
     */
    override fun initData() {
        this.mTypeSubject = TestUtils.paperToType(this.mPaperSubject)
        this.mPresenter = TestReportPresenter(this)
        this.mPresenter.getReportData(this.mRecordId)
        // Identity comparison works because Subject values are singletons, as the === checks in
        // initView already assume.
        if (this.mTestSubject !== Subject.TEST_CATEGORY) this.mPresenter.getReportCategory(this.mRecordId, this.mTypeSubject)
    }

    /**
     * Fills the knowledge-point list; an empty default list just leaves it blank.
     */
    fun initPaperCategory(categoryList: ArrayList<ExamV2ExaminationPointListBean> = ArrayList()) {
        val adapter = TestReportPointsCategoryAdapter(this.context)
        adapter.setData(categoryList)
        this.contentView.findViewById<NoScrollRecyclerView>(R.id.rv_key_point).adapter = adapter
    }

    /**
     * Receives the answer record. Category tests on SL/ZY papers fetch per-question correction
     * data instead of building the answer sheet.
     */
    fun initPaperRecord(record: PaperAnswerRecordBean) {
        this.mPaperId = record.fkExamV2PaperMain

        if (mIsSLAndZYCategoryTest) {
            this.contentView.findViewById<TextView>(R.id.tv_exam_type).text = record.examV2PaperMain.paperMainName
            this.contentView.findViewById<TextView>(R.id.tv_exam_time).text = record.answerRecordUpdateTime
            try {
                // Uses only the first small question of the first question of the first big
                // question; first() throws NoSuchElementException on an empty list, which lands in
                // the catch below as a network-error toast.
                val smallQuestion = record.examV2PaperMain?.examV2BigQuestionMainList?.first()?.examV2QuestionMainList?.first()?.examV2SmallQuestionMainList?.first()
                if (smallQuestion != null) {
                    mPresenter.getSLAndZYCategoryReportData(record.id, smallQuestion.id)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                ToastUtils.showToast("网络错误")
            }
        } else {
            // Default share description. initUmengShare replaces it with done/correct counts when
            // there are questions.
            this.mUMShareText = record.examV2PaperMain.paperMainName + "试题解析"
            val adapter = ReportAnswerAdapter(this.context)
            adapter.setOnAnswerSheetItemClickListener(object : ReportAnswerAdapter.OnAnswerSheetItemClickListener {
                override fun onAnswerSheetItemClick(bean: TestAnswerDetailBean) {
                    if (mIsMockTest && !mIsReleased) {
                        ToastUtils.showToast("考试排名正在统计中，统计完成才能查看解析")
                    } else {
                        LookParseDelegate.newInstance(mRecordId, qIndex = bean.mQuestionIndex, pIndex = bean.mPageIndex, isSLAndZY = mIsSLAndZYCategoryTest).let { start(it) }
                    }
                }
            })
            // initRecordQuestion runs while the arguments are evaluated, so the counts and scores
            // are computed before initScoreView on the next line reads them.
            adapter.setAnswerDataAndQuestion(this.initRecordByType(this.initRecordQuestion(record)), TestAnswerQuestionUtils.getUserAnswerQuestionList(this.mPaperId))
            this.initScoreView(record)
            this.contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result).adapter = adapter

            // For released mocks the content stays hidden here; finishInitMockRank makes it
            // visible after the rank request.
            if (this.mIsMockTest && this.mIsReleased) {
                this.mPresenter.getMockRank(this.mMockId, this.mMockSubId, SpUtils.getUserId(), true)
            } else {
                this.contentView.findViewById<ScrollView>(R.id.sv_content).visibility = View.VISIBLE
            }

            // Sends one analytics event labelled by record type; types not listed send nothing.
            when (record.answerRecordType) {
                Subject.TEST_PAPER.value -> TestUtils.addBiData("app/papermain/getPaperMainAndAllQuestionAndRecord", "真题套卷练习报告")
                Subject.TEST_SPECIAL.value -> TestUtils.addBiData("app/papermain/getPaperMainAndAllQuestionAndRecord", "专项练习报告")
                Subject.TEST_CATEGORY.value -> TestUtils.addBiData("app/papermain/getPaperMainAndAllQuestionAndRecord", "知识点练习报告")
                Subject.TEST_MOCK.value -> TestUtils.addBiData("app/papermain/getPaperMainAndAllQuestionAndRecord", "模考练习报告")
                Subject.TEST_SMART_COMBINE.value -> TestUtils.addBiData("app/papermain/getPaperMainAndAllQuestionAndRecord", "智能组卷练习报告")
            }
        }
    }


    /**
     * Renders the summary from the fields filled by calcQuestionCountAndScore; a part with a 0
     * total has its block hidden.
     */
    private fun initScoreView(entity: PaperAnswerRecordBean) {
        if (this.mSubjectiveTotalScore == 0f) this.contentView.findViewById<FrameLayout>(R.id.fl_top_summary_subjective).visibility = View.GONE
        else this.contentView.findViewById<FrameLayout>(R.id.fl_top_summary_subjective).visibility = View.VISIBLE
        if (this.mObjectiveTotalScore == 0f) this.contentView.findViewById<FrameLayout>(R.id.fl_top_summary_objective).visibility = View.GONE
        else this.contentView.findViewById<FrameLayout>(R.id.fl_top_summary_objective).visibility = View.VISIBLE
        // The score-and-rank row appears for released mocks or when both parts carry points. The
        // inner score box needs both parts; the rank box is shown later by initMockRank.
        if (this.mIsMockTest && this.mIsReleased || this.mSubjectiveTotalScore != 0f && this.mObjectiveTotalScore != 0f) {
            this.contentView.findViewById<LinearLayout>(R.id.ll_score_and_rank_container).visibility = View.VISIBLE
            if (this.mSubjectiveTotalScore != 0f && this.mObjectiveTotalScore != 0f) {
                this.contentView.findViewById<LinearLayout>(R.id.ll_score_container).visibility = View.VISIBLE
            } else {
                this.contentView.findViewById<LinearLayout>(R.id.ll_score_container).visibility = View.GONE
            }
        } else {
            this.contentView.findViewById<LinearLayout>(R.id.ll_score_and_rank_container).visibility = View.GONE
        }
        this.contentView.findViewById<TextView>(R.id.tv_exam_type).text = entity.examV2PaperMain.paperMainName
        this.contentView.findViewById<TextView>(R.id.tv_exam_time).text = entity.answerRecordUpdateTime
        this.contentView.findViewById<TextView>(R.id.tv_correct_num).text = NumberUtils.formatPrice(this.mObjectiveScore)
        // Shows "?" for the subjective score while it is 0, unless the correction status is 1 or
        // 3.
        if (this.mSubjectiveScore > 0 || entity.subjectiveQuestionCorrectionStatus == 1 || entity.subjectiveQuestionCorrectionStatus == 3) {
            this.contentView.findViewById<TextView>(R.id.tv_correct_num_subjective).text = NumberUtils.formatPrice(this.mSubjectiveScore)
        } else {
            this.contentView.findViewById<TextView>(R.id.tv_correct_num_subjective).text = "?"
        }
        this.contentView.findViewById<TextView>(R.id.tv_total_num).text = "共" + NumberUtils.formatPrice(this.mObjectiveTotalScore) + "分"
        if (this.mSubjectiveTotalScore > 0) {
            this.contentView.findViewById<TextView>(R.id.tv_total_num_subjective).text = "共" + NumberUtils.formatPrice(this.mSubjectiveTotalScore) + "分"
        } else {
            this.contentView.findViewById<TextView>(R.id.tv_total_num_subjective).text = "共 ? 分"
        }
        this.contentView.findViewById<TextView>(R.id.tv_used_time).text = NumberUtils.secondsToStr(entity.answerRecordAnswerTotalTime)
        this.contentView.findViewById<TextView>(R.id.tv_total_question_num).text = this.mTotalQuestionCount.toString() + "题"
        this.contentView.findViewById<TextView>(R.id.tv_correct_question_num).text = this.mObjectiveCorrectQuestionCount.toString() + "题"
        this.contentView.findViewById<TextView>(R.id.tv_error_question_num).text = this.mObjectiveWrongQuestionCount.toString() + "题"
        // Unanswered count covers both objective and subjective questions, while correct and wrong
        // count objective ones only.
        this.contentView.findViewById<TextView>(R.id.tv_no_answer_question_num).text = (this.mObjectiveUndoQuestionCount + this.mSubjectiveUndoQuestionCount).toString() + "题"
        this.contentView.findViewById<TextView>(R.id.tv_score).text = NumberUtils.formatPrice(this.mScore)
        this.contentView.findViewById<TextView>(R.id.tv_total_score).text = NumberUtils.formatPrice(this.mTotalScore)

    }

    /**
     * Groups rows by module id in first-seen order. LinkedHashMap keeps module order and allows a
     * null id key, and each group takes its name from its first row. Example: modules A, B, A give
     * groups A (rows 1, 3) and B (row 2).
     */
    private fun initRecordByType(recordQuestionList: ArrayList<TestAnswerDetailBean>): ArrayList<TestAnswerSheetBean> {
        val map = LinkedHashMap<Int?, ArrayList<TestAnswerDetailBean>>()
        for (testAnswerSheetQuestionBean in recordQuestionList) {
            var value: ArrayList<TestAnswerDetailBean>? = map[testAnswerSheetQuestionBean.getMModuleId()]
            if (value == null) {
                value = ArrayList()
                map[testAnswerSheetQuestionBean.getMModuleId()] = value
            }
            value.add(testAnswerSheetQuestionBean)
        }
        val list = ArrayList<TestAnswerSheetBean>()
        for ((_, value) in map) {
            val questionList = ArrayList<TestAnswerDetailBean>()
            questionList.addAll(value)
            // Every group holds at least one row because groups are only created when a row is
            // added, so value[0] cannot fail.
            list.add(TestAnswerSheetBean(value[0].getMModuleName(), questionList))
        }
        return list
    }

    /**
     * Flattens big question → question → small question into one row per small question, appending
     * each small question to mQuestions in the same order, then computes the scores.
     */
    private fun initRecordQuestion(entity: PaperAnswerRecordBean): ArrayList<TestAnswerDetailBean> {
        val questionList = ArrayList<TestAnswerDetailBean>()
        val examV2PaperMain = entity.examV2PaperMain
        // Position in the flat list; it rises for every small question, so it matches the
        // mQuestions index used in calcQuestionCountAndScore.
        var questionIndex = 0
        // Real papers number their display indices from 1, other records from 0.
        val isZhenTi = entity.answerRecordType == Subject.TEST_PAPER.value
        val bigQuestionMainList = examV2PaperMain.examV2BigQuestionMainList
        if (bigQuestionMainList != null) {
            var bigQuestionIndex = 0
            for (bigQuestionMainListBean in bigQuestionMainList) {
                // The display number is never reset between big questions, so on real papers each
                // new big question moves it one extra step. Example: two plain questions then a
                // three-part material question give 1, 2, 3, 3, 3.
                if (isZhenTi) bigQuestionIndex++
                val questionMainList = bigQuestionMainListBean.examV2QuestionMainList
                if (questionMainList != null) {
                    for (questionMainListBean in questionMainList) {
                        val questionMaterial = questionMainListBean.examV2QuestionMaterialList
                        val smallQuestionList = questionMainListBean.examV2SmallQuestionMainList
                        if (questionMaterial == null || questionMaterial.isEmpty()) {
                            // without material every small question gets its own number
                            for (smallQuestionMainListBean in smallQuestionList) {
                                questionList.add(
                                        TestAnswerDetailBean(questionIndex, examV2PaperMain.id,
                                                bigQuestionMainListBean.id, bigQuestionMainListBean.getBigQuestionName(),
                                                questionMainListBean.id, questionMainListBean.questionMainName,
                                                smallQuestionMainListBean.id, smallQuestionMainListBean.smallMainRightOption,bigQuestionIndex, smallQuestionMainListBean.smallMainType)//题号
                                )
                                questionIndex++
                                this.mQuestions.add(smallQuestionMainListBean)
                                // The display number moves on per plain small question, so each
                                // one shows its own number.
                                bigQuestionIndex++
                            }
                        } else {
                            // small questions sharing a material share one number
                            for (smallQuestionMainListBean in smallQuestionList) {
                                questionList.add(
                                        TestAnswerDetailBean(questionIndex, examV2PaperMain.id,
                                                bigQuestionMainListBean.id, bigQuestionMainListBean.getBigQuestionName(),
                                                questionMainListBean.id, questionMainListBean.questionMainName,
                                                smallQuestionMainListBean.id, smallQuestionMainListBean.smallMainRightOption,bigQuestionIndex, smallQuestionMainListBean.smallMainType)//题号
                                )
                                questionIndex++
                                this.mQuestions.add(smallQuestionMainListBean)
                            }
                            // The display number moves on once per material group, after all its
                            // small questions have taken the same number.
                            bigQuestionIndex++
                        }
                    }
                }
            }
        }
        // Must run after the loops, since it walks mQuestions by index against questionList.
        this.calcQuestionCountAndScore(entity, questionList)
        return questionList
    }

    /**
     * Walks mQuestions together with the rows at the same index and fills every counter and score
     * field. Results are added onto the fields, so they hold the right values only when computed
     * once from zero.
     */
    private fun calcQuestionCountAndScore(entity: PaperAnswerRecordBean, questionList: ArrayList<TestAnswerDetailBean>) {

        // Paper total passed through NumberUtils.formatDecimal with 0 digits. It is used to snap
        // per-question scores and as the fallback total.
        var score = NumberUtils.formatDecimal(entity.examV2PaperMain.paperMainScore, 0)
        //小题遍历
        for ((questionIndex, question) in mQuestions.withIndex()) {
            // Stores the user's answer on the row; getMAnswerList and getAnswerStr read it back
            // below.
            val bean = questionList[questionIndex]
            bean.setAnswer(question.examV2UserAnswer?.userAnswerContent)
            var mQuestionScore = question.smallMainScore
            // Snaps a question score to the exact even share when it is within 0.01 of it.
            // Example: total 100 and 3 questions at 33.33: 100/3 ≈ 33.333 differs by 0.003, so
            // each counts 33.333 and the sum is 100 rather than 99.99.
            if (mQuestionScore > 0 && score > 0 && Math.abs(score / this@TestReportDelegate.mQuestions.size - mQuestionScore) <= 0.01f) mQuestionScore = score / this@TestReportDelegate.mQuestions.size
            // Type 0 counts as subjective; every other type is graded as objective.
            if (question.smallMainType == 0) {
                mSubjectiveQuestionCount++
                if (bean.getMAnswerList().size == 0) {
                    mSubjectiveUndoQuestionCount++
                } else {
                    // Subjective points come only from released-mock corrections or homework V2
                    // corrections; otherwise answered subjective questions add nothing to the
                    // earned score.
                    mSubjectiveDoneQuestionCount++
                    if (mIsMockTest && mIsReleased && question.subjectiveQuestionCorrection != null) {
                        this@TestReportDelegate.mSubjectiveScore += question.subjectiveQuestionCorrection.score
                    }
                    if (mIsHomeworkReport && question.subjectiveQuestionCorrectionV2 != null) {
                        this@TestReportDelegate.mSubjectiveScore += question.subjectiveQuestionCorrectionV2.subjectiveScore.toFloat()
                    }
                }
                // Answered or not, each subjective question adds its score to the subjective
                // maximum.
                mSubjectiveTotalScore += mQuestionScore
            } else {
                mObjectiveQuestionCount++
                try {
                    // Normalises the right option by removing commas, backslashes and quotes, then
                    // sorting its letters. Example: "C","A" becomes AC. The result is compared
                    // with the user's answer string, and an empty key never counts as correct.
                    val answer = question.smallMainRightOption.replace(",", "").replace("\\", "").replace("\"", "").trim().toCharArray()
                    answer.sort()
                    var userAnswer = ""
                    for (answerItem in answer) {
                        userAnswer += answerItem
                    }
                    bean.setIsCorrect(userAnswer.isNotEmpty() && userAnswer == bean.getAnswerStr(false));
                } catch (e: Exception) {
                    e.printStackTrace()
                    // On any parsing failure the server's isTrue flag decides correctness instead.
                    bean.setIsCorrect(question.examV2UserAnswer?.isTrue)
                }
                // Correct answers are always counted as done; a wrong row with no answer counts as
                // undone, not wrong.
                if (bean.getMIsCorrect()) {
                    mObjectiveCorrectQuestionCount++
                    mObjectiveDoneQuestionCount++
                    mObjectiveScore += mQuestionScore
                } else {
                    if (bean.getMAnswerList().size == 0) mObjectiveUndoQuestionCount++
                    else {
                        mObjectiveDoneQuestionCount++
                        mObjectiveWrongQuestionCount++
                    }
                }
                // Every objective question adds to the maximum whether right, wrong or skipped.
                mObjectiveTotalScore += mQuestionScore
            }
        }
        // No question carried a score: the total falls back to the paper score, or 100 if that is
        // not positive.
        if (mSubjectiveTotalScore == 0f && mObjectiveTotalScore == 0f) {
            mTotalScore = if (score > 0) score else 100f
            // For objective-only papers each correct answer earns an equal share. Example: total
            // 100, 20 questions, 15 correct → 100/20*15 = 75. With subjective questions present,
            // mScore stays at its earlier value.
            if (mSubjectiveQuestionCount == 0 && mObjectiveQuestionCount != 0) {
                mObjectiveTotalScore = mTotalScore
                mObjectiveScore = mTotalScore / mObjectiveQuestionCount * mObjectiveCorrectQuestionCount
                mScore = mObjectiveScore
            }
        } else {
            // With per-question scores the total is the sum of both maxima, and the earned score
            // is the sum of both parts.
            mTotalScore = NumberUtils.formatDecimal(mSubjectiveTotalScore + mObjectiveTotalScore, 0)
            mScore = mSubjectiveScore + mObjectiveScore
        }
        // When one part has no points, it takes the whole paper total so the other part's "out of"
        // label is not left at 0. The objective part takes it only when the paper has objective
        // questions.
        if (mSubjectiveTotalScore == 0f && mObjectiveQuestionCount != 0) mObjectiveTotalScore = mTotalScore
        // An objective-free paper puts the whole total on the subjective part. Example: three
        // unscored subjective questions → mTotalScore 100 → subjective maximum 100.
        if (mObjectiveTotalScore == 0f) mSubjectiveTotalScore = mTotalScore
        // Counts small questions, including those with no answer.
        mTotalQuestionCount = mQuestions.size
    }

    /**
     * Builds the PDF share media once per screen: the null check on the listener skips every later
     * call, so the first pdfUrl stays in use. The listener callbacks do nothing.
     */
    private fun initUmengFile(pdfUrl: String) {
        if (null == mUMFileListener) {
            mUMFileListener = object : UMShareListener {
                override fun onStart(platform: SHARE_MEDIA) {
                }

                override fun onResult(platform: SHARE_MEDIA) {
                }

                override fun onError(platform: SHARE_MEDIA, throwable: Throwable) {
                }

                override fun onCancel(platform: SHARE_MEDIA) {
                }
            }
            mUMShareFile = UMWeb(pdfUrl)
            mUMShareFile?.title = "我在\"示例书院\"进行了一次答题练习"
            mUMShareFile?.setThumb(UMImage(this.context, R.mipmap.logo_share))
            // Example: 12 done and 9 correct give "做题12道，做对9道，敢跟我比吗？". With no questions the
            // earlier description is kept.
            if (mTotalQuestionCount != 0) {
                mUMShareText = "做题" + (mObjectiveDoneQuestionCount + mSubjectiveDoneQuestionCount) + "道，做对" + mObjectiveCorrectQuestionCount + "道，敢跟我比吗？"
            }
            mUMShareFile?.description = mUMShareText
        }
    }

    /**
     * Builds the report share link once per screen, guarded by the listener being null; later taps
     * reuse it.
     */
    internal fun initUmengShare() {
        if (null == mUMShareListener) {
            mUMShareListener = object : UMShareListener {
                override fun onStart(platform: SHARE_MEDIA) {
                }

                override fun onResult(platform: SHARE_MEDIA) {
                }

                override fun onError(platform: SHARE_MEDIA, throwable: Throwable) {
                }

                override fun onCancel(platform: SHARE_MEDIA) {
                }
            }
            // Fixed download link; the shared media carries no record-specific data apart from the
            // description.
            mUMShareWeb = UMWeb("https://www.learning-app.example/H5/index.html#/download")
            mUMShareWeb?.title = "我在\"示例书院\"进行了一次答题练习"
            mUMShareWeb?.setThumb(UMImage(this.context, R.mipmap.logo_share))
            if (mTotalQuestionCount != 0) {
                mUMShareText = "做题" + (mObjectiveDoneQuestionCount + mSubjectiveDoneQuestionCount) + "道，做对" + mObjectiveCorrectQuestionCount + "道，敢跟我比吗？"
            }
            mUMShareWeb?.description = mUMShareText
        }
    }

    /**
     * Called with the generated PDF link; offers the same four platforms but shares the PDF media
     * instead of the report link.
     */
    fun onCreatePdfSuccess(pdfUrl: String) {
        val activity = context as Activity?
        if (null != activity) {
            val uMShareDialog = CustomTestShareDialog(activity)
            uMShareDialog.setOnShareClickListener(object : CustomTestShareDialog.OnShareClickListener {
                override fun onWeChatClick() {
                    //微信分享
                    if (mUMShareApi.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                        initUmengFile(pdfUrl)
                        ShareAction(activity)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .withMedia(mUMShareFile)
                                .setCallback(mUMFileListener)
                                .share()
                    } else {
                        ToastUtils.showToast("请安装微信")
                    }

                }

                override fun onWeChatCircleClick() {
                    //微信圈分享
                    if (mUMShareApi.isInstall(activity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                        initUmengFile(pdfUrl)
                        ShareAction(activity)
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .withMedia(mUMShareFile)
                                .setCallback(mUMFileListener)
                                .share()
                    } else {
                        ToastUtils.showToast("请安装微信")
                    }

                }

                override fun onQQClick() {
                    //QQ分享
                    if (mUMShareApi.isInstall(activity, SHARE_MEDIA.QQ)) {
                        initUmengFile(pdfUrl)
                        ShareAction(activity)
                                .setPlatform(SHARE_MEDIA.QQ)
                                .withMedia(mUMShareFile)
                                .setCallback(mUMFileListener)
                                .share()
                    } else {
                        ToastUtils.showToast("请安装QQ")
                    }

                }

                override fun onSinaClick() {
                    //微博分享
                    if (mUMShareApi.isInstall(activity, SHARE_MEDIA.SINA)) {
                        initUmengFile(pdfUrl)
                        ShareAction(activity)
                                .setPlatform(SHARE_MEDIA.SINA)
                                .withMedia(mUMShareFile)
                                .setCallback(mUMFileListener)
                                .share()
                    } else {
                        ToastUtils.showToast("请安装微博")
                    }
                }
            })
            uMShareDialog.show()
        }
    }

    /**
     * Shows the presenter's error text as is.
     */
    fun onCreatePdfFail(netError: String) {
        ToastUtils.showToast(netError)
    }

    /**
     * Always returns true, so the back press is consumed here and never reaches default handling.
     */
    override fun onBackPressedSupport(): Boolean {
        // Special tests show a one-time tip when the flag is set and no SpecialTestDelegate is
        // already in the fragment stack; tapping it replaces this screen with a new special test.
        if (mIsSpecialTest && SpUtils.getShouldShowOMOViewTip() && SupportHelper.findFragment(fragmentManager, SpecialTestDelegate::class.java) == null) {
            val omoTipDialog = CustomOMOTipDialog(context)
            omoTipDialog.setOnButtonClickListener(object : CustomOMOTipDialog.OnButtonClickListener {
                override fun onTipClick() {
                    omoTipDialog.dismiss()
                    startWithPop(SpecialTestDelegate.newInstance())
                }
            })
            omoTipDialog.show()
            // Cleared as soon as the dialog is shown, so it appears at most once even if dismissed
            // without tapping.
            SpUtils.putShouldShowOMOViewTip(false)
        } else {
            // Homework reports close their whole container; all other reports just pop this
            // screen.
            if (mIsHomeworkReport) TestUtils.finishHomeworkContainer()
            else pop()
        }
        return true
    }

    /**
     * Takes the rank from the first entry of the ranking page; with an empty or failed result the
     * rank row stays hidden and mMockRank stays -1.
     */
    fun initMockRank(result: Model<MockRankBean>) {
        if (result.success && result.entity?.pageInfo?.list != null && result.entity?.pageInfo?.list!!.isNotEmpty()) {
            this.contentView.findViewById<LinearLayout>(R.id.ll_rank_container).visibility = View.VISIBLE
            this.contentView.findViewById<TextView>(R.id.tv_rank).text = result.entity?.pageInfo?.list?.get(0)?.mockRank.toString()
            mMockRank = result.entity?.pageInfo?.list!![0].mockRank
            // Keeps the score calculated here so the ranking screen gets the same figure shown in
            // the report.
            mMockScore = mScore
        }
    }

    /**
     * Shows the divider only when the score and rank boxes are both visible inside a visible row,
     * then reveals the content hidden while waiting for the rank.
     */
    fun finishInitMockRank() {
        if (this.contentView.findViewById<LinearLayout>(R.id.ll_score_and_rank_container).visibility == View.VISIBLE &&
                this.contentView.findViewById<LinearLayout>(R.id.ll_score_container).visibility == View.VISIBLE &&
                this.contentView.findViewById<LinearLayout>(R.id.ll_rank_container).visibility == View.VISIBLE) {
            this.contentView.findViewById<View>(R.id.view_score_and_rank_divider).visibility = View.VISIBLE
        } else this.contentView.findViewById<View>(R.id.view_score_and_rank_divider).visibility = View.GONE
        this.contentView.findViewById<ScrollView>(R.id.sv_content).visibility = View.VISIBLE
    }

    fun initPaperRecordFail(msg: String) {
        // This one message gets a blocking dialog that leaves the screen on confirm; any other
        // message is only toasted.
        if (msg == "正在处理") {
            val builder = AlertDialog.Builder(context)
            builder.setTitle("提示")
            builder.setMessage("正在处理中，请耐心等待")
            builder.setPositiveButton("确定") { di: DialogInterface, i: Int ->
                di.dismiss()
                pop()
            }
            builder.create().show()
        } else {
            ToastUtils.showToast(msg)
        }
    }

    /**
     * Fills the subjective block for SL/ZY category tests and reveals the content. The user score
     * shows "?" only while the user, top and average scores are all 0.
     */
    fun initSLAndZYCategoryReportSuccess(correctData: SLAndZYCategoryTestCorrectData) {
        this.contentView.findViewById<ScrollView>(R.id.sv_content).visibility = View.VISIBLE
        if (correctData.userAnswerScore > 0 || correctData.maxScore > 0 || correctData.avgScore > 0)
            this.contentView.findViewById<TextView>(R.id.tv_correct_num_subjective).text = NumberUtils.formatPrice(correctData.userAnswerScore)
        else
            this.contentView.findViewById<TextView>(R.id.tv_correct_num_subjective).text = "?"
        // The maximum for this test type is fixed at 100 rather than read from the data.
        this.contentView.findViewById<TextView>(R.id.tv_total_num_subjective).text = "共" + NumberUtils.formatPrice(100) + "分"
        this.contentView.findViewById<TextView>(R.id.tv_avg_score).text = NumberUtils.formatPrice(correctData.avgScore)
        this.contentView.findViewById<TextView>(R.id.tv_max_score).text = NumberUtils.formatPrice(correctData.maxScore)

    }

    fun initSLAndZYCategoryReportFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    companion object {

        const val KEY_RECORD_ID = "KEY_RECORD_ID"
        const val KEY_IS_SPECIAL_TEST = "KEY_IS_SPECIAL_TEST"
        const val KEY_IS_MOCK_TEST = "KEY_IS_MOCK_TEST"
        const val KEY_IS_SL_AND_ZY_CATEGORY_TEST = "KEY_IS_SL_AND_ZY_CATEGORY_TEST"
        const val KEY_MOCK_ID = "KEY_MOCK_ID"
        const val KEY_MOCK_SUB_ID = "KEY_MOCK_SUB_ID"
        const val KEY_IS_RELEASED = "KEY_IS_RELEASED"
        const val KEY_PAPER_SUBJECT = "KEY_PAPER_SUBJECT"
        const val KEY_TEST_SUBJECT = "KEY_TEST_SUBJECT"
        const val KEY_IS_HOMEWORK_REPORT = "KEY_IS_HOMEWORK_REPORT"

        /**
         * 正常结构
         *
         * @param recordId        练习记录id
         * @param paperSubject    练习卷类型
         * @param isSpecialTest   是否是专项练习，不是直接展示总分，是直接隐藏正确率和用时
         * @param isSLAndZYCategoryTest   是否是SL和ZY的分类练习卷
         * @return fragment
         */
        fun newInstance(recordId: Int, paperSubject: Subject, testSubject: Subject, isSpecialTest: Boolean, isSLAndZYCategoryTest:Boolean = false): TestReportDelegate {
            // Short factory: the mock, release and homework keys are left unset, so initView reads
            // them as false and the mock ids as 0.
            val delegate = TestReportDelegate()
            val args = Bundle()
            args.putInt(KEY_RECORD_ID, recordId)
            args.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            args.putSerializable(KEY_TEST_SUBJECT, testSubject)
            args.putBoolean(KEY_IS_SPECIAL_TEST, isSpecialTest)
            args.putBoolean(KEY_IS_SL_AND_ZY_CATEGORY_TEST, isSLAndZYCategoryTest)
            delegate.arguments = args
            return delegate
        }

        /**
         * 模考结构
         *
         * @param isMockTest    是否是模考
         * @param mockId        模考id
         * @param mockSubId     模考领卷id
         * @param recordId      练习记录id
         * @param paperSubject  练习卷类型
         * @param isSpecialTest 是否是专项练习，不是直接展示总分，是直接隐藏正确率和用时
         * @param isSLAndZYCategoryTest   是否是SL和ZY的分类练习卷
         * @return fragment
         */
        fun newInstance(isMockTest: Boolean,
                        mockId: Int,
                        mockSubId: Int,
                        recordId: Int,
                        paperSubject: Subject,
                        testSubject: Subject,
                        isReleased: Boolean,
                        isSpecialTest: Boolean,
                        isSLAndZYCategoryTest:Boolean = false,
                        isHomeworkReport:Boolean = false): TestReportDelegate {
            // Full factory used for mocks and homework; it writes every key that initView reads.
            val delegate = TestReportDelegate()
            val args = Bundle()
            args.putBoolean(KEY_IS_MOCK_TEST, isMockTest)
            args.putInt(KEY_MOCK_ID, mockId)
            args.putInt(KEY_MOCK_SUB_ID, mockSubId)
            args.putInt(KEY_RECORD_ID, recordId)
            args.putSerializable(KEY_PAPER_SUBJECT, paperSubject)
            args.putSerializable(KEY_TEST_SUBJECT, testSubject)
            args.putBoolean(KEY_IS_RELEASED, isReleased)
            args.putBoolean(KEY_IS_SPECIAL_TEST, isSpecialTest)
            args.putBoolean(KEY_IS_SL_AND_ZY_CATEGORY_TEST, isSLAndZYCategoryTest)
            args.putBoolean(KEY_IS_HOMEWORK_REPORT, isHomeworkReport)
            delegate.arguments = args
            return delegate
        }
    }

}
