/*
 * Shows the AI test report for one answer record. It reads the record id from its arguments and
 * prepares the answer card list, then asks TestReportAiPresenter to load the record in initData.
 * When the presenter calls initPaperCategory, the screen fills in the time, counts, scores and
 * progress circle. It then lists the small questions of the first question in the first big
 * question. Tapping a row opens TestSLAndZYCorrectDetailDelegate with the user's answer, score and
 * analysis, or shows a toast when the question was not answered.
 */
package com.pritanex.ui.test_report

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.PaperMainBean
import com.pritanex.ui.look_parse.TestSLAndZYCorrectDetailDelegate
import com.pritanex.ui.test_report.adapter.TestReportAiAdapter
import com.pritanex.view.CircleProgressView
import com.pritanex.view.NoScrollRecyclerView
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils

class TestReportAiDelegate : BaseDelegate() {
	companion object {
		const val KEY_RECORD_ID = "KEY_RECORD_ID"

		/**
		 * Passes the record id through the arguments bundle, where initView reads it back.
		 */
		fun newInstance(recordId: Int): TestReportAiDelegate {
			val delegate = TestReportAiDelegate()
			val bundle = Bundle()
			bundle.putInt(KEY_RECORD_ID, recordId)
			delegate.arguments = bundle
			return delegate
		}
	}

	private var mPresenter: TestReportAiPresenter? = null
	private var mRecordId: Int = 0    // 做试卷后产生的 recordId
	private var mPaperId: Int = 0
	var testReportAiAdapter: TestReportAiAdapter?= null

	override fun setContentView(): Any = R.layout.delegate_test_report_ai

	override fun initView(contentView: View, savedInstanceState: Bundle?) {
		// A missing bundle gives 0, and so does a bundle without the key; that 0 is still sent to
		// the presenter.
		mRecordId = arguments?.getInt(KEY_RECORD_ID) ?: 0
		//返回
		contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
			onBackPressedSupport()
		}
		val layoutManager = LinearLayoutManager(context)
		layoutManager.orientation = LinearLayoutManager.VERTICAL

		//答题卡调整
		contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result1).layoutManager = layoutManager

		// Focus and nested scrolling are turned off for the list. The cast assumes its item
		// animator is a SimpleItemAnimator.
		contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result1).isFocusableInTouchMode = false
		(contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result1).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false//取消item刷新的闪烁
		contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result1).isNestedScrollingEnabled = false
	}

	override fun initData() {
		// The presenter's reply calls back into initPaperCategory, which fills the views prepared
		// in initView.
		mPresenter = TestReportAiPresenter(this)
		mPresenter?.getReportDetail(mRecordId)
	}

	//答题报告
	@SuppressLint("SetTextI18n")
	fun initPaperCategory(categoryList: PaperAnswerRecordBean) {
		// Time is shown only for a positive total; zero keeps the view's layout text. Example: 125
		// seconds gives 125 / 60 = 2 minutes and 125 % 60 = 5 seconds.
		if (categoryList.answerRecordAnswerTotalTime > 0) {
			// 用了多少时间
			val tvTimeLong = contentView.findViewById<TextView>(R.id.tv_time_long)
			val minutes = categoryList.answerRecordAnswerTotalTime / 60
			val seconds = categoryList.answerRecordAnswerTotalTime % 60
			val time: String
			// Both branches build the same markup, so a seconds value under 10 appears without a
			// leading zero, for example 5 rather than 05.
			time = if (seconds < 10) {
				"<font color=\"#29A1F7\"><big>$minutes</big></font> 分 <font color=\"#29A1F7\"><big>${seconds}</big></font> 秒"
			} else {
				"<font color=\"#29A1F7\"><big>$minutes</big></font> 分 <font color=\"#29A1F7\"><big>${seconds}</big></font> 秒"
			}
			tvTimeLong.text = Html.fromHtml(time)
		}
		// 共做题数
		contentView.findViewById<TextView>(R.id.tv_total_num).text = Html.fromHtml("<font color=\"#29A1F7\"><big>${categoryList.answerRecordAllNum}</big></font> 题")
		// 考试类型
		contentView.findViewById<TextView>(R.id.tv_exam_type).text = categoryList.examV2PaperMain.paperMainName
		// 考试时间
		contentView.findViewById<TextView>(R.id.tv_exam_time).text = categoryList.answerRecordUpdateTime
		// 本次测试总分值
		contentView.findViewById<TextView>(R.id.test_report_ai_total_score).text = "${categoryList.examV2PaperMain.paperMainScore}分"
		// 我的分数
		contentView.findViewById<TextView>(R.id.test_report_ai_score).text = "${categoryList.answerRecordSocre}分"
		// 我的分数
		contentView.findViewById<CircleProgressView>(R.id.circle_progress).setMaxValue(categoryList.examV2PaperMain.paperMainScore.toInt())
		// Both the maximum and the current value pass through toInt before reaching the circle,
		// while the text views above show the values unconverted.
		contentView.findViewById<CircleProgressView>(R.id.circle_progress).setCurrentValue(categoryList.answerRecordSocre.toInt())
		// 需要先出题目
		val examV2QuestionMainList = categoryList.examV2PaperMain.examV2BigQuestionMainList[0].examV2QuestionMainList

		//答题卡跳转
		val examV2SmallQuestionMainList = examV2QuestionMainList?.get(0)?.examV2SmallQuestionMainList as MutableList<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean>
		//填空题/问答题：查看答案解析跳转成测试解析页面---添加解析
		testReportAiAdapter = TestReportAiAdapter(examV2SmallQuestionMainList)
		// The adapter holds only the small questions of the first question in the first big
		// question, so no other question appears in this list.
		contentView.findViewById<NoScrollRecyclerView>(R.id.rv_answer_result1).adapter = testReportAiAdapter

		// For an answered item, a correction result leads to the correction version of the detail
		// page unless its type is 5; without a correction result, the analysis-only version opens.
		// Unanswered items only show a toast.
		testReportAiAdapter?.setOnItemClickListener {adapter, view, position ->
			val item = adapter.getItem(position)  as PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
			//解析需要的参数
			val score = item.examV2UserAnswer?.userAnswerScore ?: 0.toFloat()//用户这个题目的得分
			val modelScore = item.smallMainScore //标准分数
			val smallMainAnalysis = item.smallMainAnalysis//解析
			if (item.examV2UserAnswer != null && !TextUtils.isEmpty(item.examV2UserAnswer.userAnswerContent)) {
				if (item.subjectiveQuestionCorrectionV3 != null) {//有批改结果
					// Answered items of type 5 that have a correction result do nothing on click.
					if (item.smallMainType != 5) {//类型 5 不跳转解析
						start(TestSLAndZYCorrectDetailDelegate.newInstance(item.subjectiveQuestionCorrectionV3, smallMainAnalysis, score, modelScore, item.examV2UserAnswer.userAnswerContent, true))
					}
				} else {
					start(TestSLAndZYCorrectDetailDelegate.newInstance(smallMainAnalysis, score, modelScore, item.examV2UserAnswer.userAnswerContent, true, true))
				}
			} else {
				ToastUtils.showToast("该题目未填写答案，暂无解析")
			}
		}

	}

	/**
	 * 保存试卷id
	 */
	fun initPaperRecord(record: PaperAnswerRecordBean) {
		// Stores the paper id taken from the record.
		mPaperId = record.fkExamV2PaperMain
	}



	/**
	 * Pops back to the previous fragment when there is one, and otherwise finishes the activity.
	 * Returning true marks the back press as handled in both cases.
	 */
	override fun onBackPressedSupport(): Boolean {
		if (preFragment != null) {
			pop()
		} else {
			activity?.finish()
		}
		return true
	}
}
