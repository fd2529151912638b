/*
 * Shows an AI-graded test report for one answer record and opens a per-question detail page when a
 * question is tapped. newInstance puts the record id and a delay flag into the arguments. initView
 * reads them, and initData builds the presenter and asks it for the report, either at once or
 * after 2000 ms. initPaperCategory takes the returned record, fills the header views, flattens
 * every small question into one list and gives that list to the adapter. A "finish" string posted
 * on the default EventBus requests the same record again, so mPresenter must already be set by
 * initData before such an event arrives.
 */
package com.pritanex.ui.test_report

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.PaperMainBean
import com.pritanex.ui.test_report.adapter.SLTestReportAIAdapter
import com.pritanex.view.NoScrollRecyclerView
import com.pritanex.view.utils.SemicircleProgressView
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate

import cpm.nzh.core.utils.ToastUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SLTestReportAiDelegate : BaseDelegate() {

    /**
     * Returns the layout resource id, which BaseDelegate inflates as the content view.
     */
    override fun setContentView(): Any {
        return R.layout.delegate_sl_report
    }

    private lateinit var mPresenter: SLTestReportAiPresenter
    /**
     * Answer record id taken from the arguments, or 0 when absent; every report request uses this
     * value.
     */
    private var mRecordId: Int = 0
    /**
     * When true, the first report request waits 2000 ms after being posted to the content view.
     */
    private var mIsDelayed: Boolean = false
    /**
     * A new adapter is built on each initPaperCategory call and replaces the one on the list.
     */
    var  testReportAiAdapter: SLTestReportAIAdapter?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so the default bus stops holding this delegate
        // once it is destroyed.
        EventBus.getDefault().register(this)
    }

    /**
     * 事件刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String) {
        //完成答题
        if (event == "finish") {
            // Requests the same record again, so the report shows the answers just completed.
            mPresenter.getReportDetail(mRecordId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        // If the arguments are missing, the id falls back to 0 and the delay flag to false.
        mRecordId = arguments?.getInt(KEY_RECORD_ID) ?: 0
        mIsDelayed = arguments?.getBoolean(KEY_IS_DELAYED) ?: false
        contentView.findViewById<ImageView>(R.id.iv_back)
            .setOnClickListener {
                onBackPressedSupport()
            }
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer)
            .layoutManager = LinearLayoutManager(context).apply {
            orientation = RecyclerView.VERTICAL
        }
        // Change animations are off, so rebinding an item does not cross-fade it. Nested scrolling
        // is also off for the list.
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer).isFocusableInTouchMode = false
        (contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer).isNestedScrollingEnabled = false
    }

    override fun initData() {
        mPresenter = SLTestReportAiPresenter(this)
        // In the delayed path the loading indicator stays up until the posted block runs. In the
        // other path it is hidden right away and the request follows.
        showZhLoading()
        if (mIsDelayed) {
            contentView.postDelayed({
                    mPresenter.getReportDetail(mRecordId)
                    hideZhLoading()
            }, 2000)

        } else {
            hideZhLoading()
            mPresenter.getReportDetail(mRecordId)
        }
    }

    private var mQuestions = ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>()

    /**
     * Holds the comma-separated, 1-based material numbers of the most recently tapped question. It
     * is a field, so its value lasts between taps.
     */
    private var cusRelateMaterial: String = ""

    /**
     * All small questions of the paper, flattened in paper order. An item's position here is the
     * position passed to the detail page, and the list size is passed as the total.
     */
    var examV2SmallQuestionMainList = ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>()
    /**
     * Fills the report header from the record and wires the list. message decides whether tapping
     * "detail" opens the detail page or shows the message as a toast.
     */
    fun initPaperCategory(
        categoryList: PaperAnswerRecordBean,
        message: String
    ) {
        // The total time is in seconds. For example, 125 gives minutes 2 and seconds 5, shown as
        // "2 分 5 秒". A value of 0 or below leaves the time view unchanged.
        if (categoryList.answerRecordAnswerTotalTime > 0) {
            val minutes = categoryList.answerRecordAnswerTotalTime / 60
            val remainingSeconds = categoryList.answerRecordAnswerTotalTime % 60

            val remainingSecondss =
                if (remainingSeconds < 10) if (remainingSeconds.toString().length > 1) remainingSeconds.toString() else remainingSeconds.toString() else remainingSeconds.toString()
            contentView.findViewById<TextView>(R.id.tv_time_long)
                .text = Html.fromHtml(
                "<font color=\"#29A1F7\">${minutes}</font> 分 <font color=\"#29A1F7\">$remainingSecondss</font> 秒"
            )
        }

        // For types 14 and 15, the maximum score comes from the first small question of the first
        // question of the first big question. Other types use paperMainScore. An empty list or a
        // null link in that chain throws.
        if (categoryList.answerRecordType == 14) {
            //申论小题智能批改
            contentView.findViewById<TextView>(R.id.tv_exam_type)
                .text = "申论小题智能批改"
            contentView.findViewById<TextView>(R.id.tv_score)
                .setText("/${categoryList.examV2PaperMain.examV2BigQuestionMainList.get(0).examV2QuestionMainList?.get(0)?.examV2SmallQuestionMainList?.get(0)?.questionScore}")
            contentView.findViewById<SemicircleProgressView>(R.id.circle_progress)
                .maxValue = categoryList.examV2PaperMain.examV2BigQuestionMainList.get(0).examV2QuestionMainList?.get(
                0
            )?.examV2SmallQuestionMainList?.get(
                0
            )?.questionScore?.toInt()!!

        } else if (categoryList.answerRecordType == 15) {
            //申论作文智能批改
            contentView.findViewById<TextView>(R.id.tv_exam_type)
                .text = "申论作文智能批改"
            contentView.findViewById<TextView>(R.id.tv_score)
                .setText("/${categoryList.examV2PaperMain.examV2BigQuestionMainList.get(0).examV2QuestionMainList?.get(0)?.examV2SmallQuestionMainList?.get(0)?.questionScore}")
            contentView.findViewById<SemicircleProgressView>(R.id.circle_progress)
                .maxValue = categoryList.examV2PaperMain.examV2BigQuestionMainList.get(0).examV2QuestionMainList?.get(
                0
            )?.examV2SmallQuestionMainList?.get(
                0
            )?.questionScore?.toInt()!!
        } else {
            contentView.findViewById<TextView>(R.id.tv_exam_type)
                .text = categoryList.examV2PaperMain.paperMainName
            contentView.findViewById<TextView>(R.id.tv_score)
                .setText("/${categoryList.examV2PaperMain.paperMainScore}")
            contentView.findViewById<SemicircleProgressView>(R.id.circle_progress)
                .maxValue = categoryList.examV2PaperMain.paperMainScore.toInt()
        }
        // 设置 HTML 字符串
        contentView.findViewById<TextView>(R.id.tv_total_num)
            .text = Html.fromHtml(
            "<font color=\"#29A1F7\">${categoryList.answerRecordAllNum}</font> 题"
        )
        contentView.findViewById<TextView>(R.id.tv_exam_time)
            .text = (categoryList.answerRecordUpdateTime)
        contentView.findViewById<TextView>(R.id.tv_user_score)
            .text = (categoryList.answerRecordSocre.toString())
        // toInt drops the fraction, so a score of 17.5 fills the semicircle to 17 while the text
        // view still shows 17.5.
        contentView.findViewById<SemicircleProgressView>(R.id.circle_progress)
            .currentValue = categoryList.answerRecordSocre.toInt()

        // 收集试卷中的全部小题
        examV2SmallQuestionMainList.clear()

        // Question groups whose examV2QuestionMainList is null are skipped.
        categoryList.examV2PaperMain.examV2BigQuestionMainList.forEach {
            it.examV2QuestionMainList?.forEach { bigQuestionMainList ->
                bigQuestionMainList.examV2SmallQuestionMainList.forEach { smallQuestionList ->
                    examV2SmallQuestionMainList.add(smallQuestionList)
                }
            }
        }


        testReportAiAdapter = SLTestReportAIAdapter(examV2SmallQuestionMainList,categoryList.answerRecordType)
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer).adapter = testReportAiAdapter

        // Child clicks reach the listener below only for view ids registered here.
        testReportAiAdapter?.addChildClickViewIds(R.id.tv_detail)

        testReportAiAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_detail -> {
                    // Any message other than "ok" blocks the detail page and is shown as a toast.
                    if (message == "ok") {
                        val smallQuestionMainListBean =
                            adapter.getItem(position) as PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
                        val allReadingMaterialList =
                            ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.QuestionMaterialListBean>()

                        val readingMaterialList =
                            ArrayList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.QuestionMaterialListBean>()

                        // Finds every group that contains a small question with the tapped id and
                        // appends that group's materials. A null material list in a matching group
                        // throws.
                        categoryList.examV2PaperMain.examV2BigQuestionMainList.forEach {

                            it.examV2QuestionMainList?.forEach { bigQuestionMainList ->
                                bigQuestionMainList.examV2SmallQuestionMainList.forEach { smallQuestionList ->

                                    if (smallQuestionList.id == smallQuestionMainListBean.id) {
                                        cusRelateMaterial = smallQuestionMainListBean?.cusRelateMaterial ?: ""
                                        allReadingMaterialList.addAll(bigQuestionMainList.examV2QuestionMaterialList!!)
                                    }
                                }
                            }
                        }

                        // Material numbers are 1-based. For example, "1, 3" with four materials
                        // selects indices 0 and 2, in the order listed. Numbers outside the range
                        // add nothing.
                        if (!TextUtils.isEmpty(cusRelateMaterial)) {
                            if (cusRelateMaterial?.contains(",")!!) {
                                if (allReadingMaterialList.size > 0) {
                                    val arr = cusRelateMaterial?.split(",")
                                    arr?.forEach {
                                        allReadingMaterialList.forEachIndexed { index, readingMaterialListBean ->
                                            if ((index + 1).toString() == it.trim()) {
                                                readingMaterialList.add(readingMaterialListBean)
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A single number without a comma is compared whole after
                                // trimming, so "2" selects index 1.
                                if (allReadingMaterialList.size > 0) {
                                    allReadingMaterialList.forEachIndexed { index, readingMaterialListBean ->
                                        if ((index + 1).toString() == cusRelateMaterial?.trim()) {
                                            readingMaterialList.add(readingMaterialListBean)
                                        }
                                    }

                                }
                            }
                        }
                        // For types 14 and 15 the detail page gets questionScore. Otherwise it
                        // gets smallMainScore, or 0f when that is null.
                        start(
                            ReportAiDetailDelegate.newInstance(smallQuestionMainListBean,
                                readingMaterialList,
                                position, examV2SmallQuestionMainList.size,categoryList,if (categoryList.answerRecordType == 15 || categoryList.answerRecordType == 14) {smallQuestionMainListBean.questionScore  } else {smallQuestionMainListBean?.smallMainScore?: 0f}))

                    } else {
                        ToastUtils.showShort(requireContext(), message)
                    }


                }

            }
        }
    }

    /**
     * Argument keys written by newInstance and read in initView.
     */
    companion object {
        /**
         * <font color="green">考试ID</font>
         */
        const val KEY_RECORD_ID: String = "KEY_RECORD_ID"

        /**
         * <font color="green">是否延迟请求</font>
         */
        const val KEY_IS_DELAYED: String = "KEY_IS_DELAYED"

        /**
         * Builds the delegate with its record id and delay flag already in the arguments.
         */
        fun newInstance(
                recordId: Int,
                isDelayed: Boolean
        ): SLTestReportAiDelegate {
            val delegate = SLTestReportAiDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_RECORD_ID, recordId)
            bundle.putBoolean(KEY_IS_DELAYED, isDelayed)
            delegate.arguments = bundle
            return delegate
        }
    }

    /**
     * 重写onBackPressedSupport（）方法，返回true
     */
    override fun onBackPressedSupport(): Boolean {
        //有上一个Fragment时弹出上一个Fragment,否则直接finish
        if (preFragment != null) {
            // Pops back to the previous fragment when one exists, and otherwise finishes the
            // activity. Returning true marks the back press as handled.
            pop()
        } else {
            activity?.finish()
        }
        return true
    }
}
