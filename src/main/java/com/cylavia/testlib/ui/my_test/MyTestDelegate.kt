/*
 * Lists the user's test history for one paper Subject in a paging pull-to-refresh list. initData
 * reads the Subject from the arguments and asks the presenter for page 1, using the interview
 * request for PAPER_INTERVIEW and the generic request for any other Subject. The results come back
 * through initInterviewTestHistory or initTestHistory, and failures come back through
 * onTestHistoryFail. All three read the shared mCurrentPage: page 1 replaces the rows and later
 * pages append to them.
 */
package com.cylavia.testlib.ui.my_test

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.InterviewTestRecordListBean
import com.cylavia.testlib.bean.TestHistoryBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.my_test.adapter.InterviewTestRecordListAdapter
import com.cylavia.testlib.ui.my_test.adapter.TestRecordAdapter
import com.cylavia.testlib.ui.previous_test_record.PreviousTestActivity
import com.cylavia.testlib.ui.test_report.TestReportDelegate
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.utils.TestUtils
import com.cylavia.testlib.view.PullToRefreshRv
import me.yokeyword.fragmentation.ISupportFragment

class MyTestDelegate : BaseDelegate() {

	companion object {
		const val KEY_MY_TEST_TYPE = "KEY_MY_TEST_TYPE"
		/**
		 * The Subject is stored as a Serializable and is read back in initData.
		 */
		fun newInstance(paperType: Subject): MyTestDelegate {
			val delegate = MyTestDelegate()
			val bundle = Bundle()
			bundle.putSerializable(KEY_MY_TEST_TYPE, paperType)
			delegate.arguments = bundle
			return delegate
		}
	}

	private var mTypeSubject: Subject? = null
	/**
	 * Set in initData. The list listeners read it only when they fire, so it must already be set
	 * by then.
	 */
	private lateinit var mPaperSubject: Subject
	private lateinit var mPresenter: MyTestPresenter
	/**
	 * Counts pages from 1. Refresh resets it, load-more raises it before the request, and a
	 * failure steps it back.
	 */
	private var mCurrentPage = 1

	override fun setContentView(): Any = R.layout.delegate_my_test

	override fun initView(contentView: View, savedInstanceState: Bundle?) {
		contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
			pop()
		}
		contentView.findViewById<TextView>(R.id.tv_addition_button)
			.setOnClickListener {
				PreviousTestActivity.startAction(context, mPaperSubject.value)
			}
		contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).setCommonState()
		contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record)
			.setPagingableListener {

				// Example: loading more on page 2 requests page 3. If that request fails,
				// onTestHistoryFail sets the page back to 2, so the next scroll asks for page 3
				// again.
				mCurrentPage++
				if (mPaperSubject == Subject.PAPER_INTERVIEW) {
					mPresenter.getInterviewTestHistory(SpUtils.getUserId(), mCurrentPage, false)
				} else {
					mPresenter.getTestHistoryData(SpUtils.getUserId(), mPaperSubject, mCurrentPage, false)
				}
			}
		contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record)
			.setOnRefreshListener {

				// Resetting to 1 makes the result handlers replace the whole list instead of
				// appending to it.
				mCurrentPage = 1
				if (mPaperSubject == Subject.PAPER_INTERVIEW) {
					mPresenter.getInterviewTestHistory(SpUtils.getUserId(), mCurrentPage, false)
				} else {
					mPresenter.getTestHistoryData(SpUtils.getUserId(), mPaperSubject, mCurrentPage, false)
				}
			}
	}

	override fun initData() {
		// A missing or null argument falls back to Subject.PAPER_XC.
		mPaperSubject = arguments?.getSerializable(KEY_MY_TEST_TYPE) as Subject? ?: Subject.PAPER_XC
		mTypeSubject = TestUtils.paperToType(mPaperSubject)
		mPresenter = MyTestPresenter(this)
		if (mPaperSubject == Subject.PAPER_INTERVIEW) {
			mPresenter.getInterviewTestHistory(SpUtils.getUserId(), mCurrentPage, true)
		} else {
			mPresenter.getTestHistoryData(SpUtils.getUserId(), mPaperSubject, mCurrentPage, true)
		}
	}

	fun initInterviewTestHistory(historyList: List<InterviewTestRecordListBean.ListBeanX.ListBean>) {
		// The adapter is created and attached on the first result, then reused. The cast assumes
		// that any adapter already on the list is an InterviewTestRecordListAdapter.
		val adapter = (contentView
			.findViewById<PullToRefreshRv>(R.id.rv_practise_record)
			.adapter ?: InterviewTestRecordListAdapter(context).apply {
			setOnItemClickListener { position ->
				val bean = getData(position)
				bean?.let {
					// This click does not navigate. It broadcasts action "interviewTest" with
					// viewReport set to true and the paperId of the row.
					val intent = Intent()
					intent.action = "interviewTest"
					intent.putExtra("viewReport", true)
					intent.putExtra("paperId", it.paperId)
					this@MyTestDelegate.context?.sendBroadcast(intent)
				}
			}
			contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).adapter = this
		}) as InterviewTestRecordListAdapter

		if (historyList.isNotEmpty()) {
			// Page 1 replaces the rows and any later page appends to them.
			if (mCurrentPage == 1) {
				adapter.setData(historyList)
			} else {
				adapter.appendData(historyList)
			}
			contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).onFinishLoading(true, false)
		} else {
			// An empty first page clears old rows. An empty later page keeps the rows already
			// loaded and passes false as the first flag.
			if (mCurrentPage == 1) {
				adapter.clearData()
			}
			contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).onFinishLoading(false, false)
		}

		// This runs on both paths, so the refresh spinner stops whether or not the page had items.
		contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).isRefreshing = false
	}

	fun initTestHistory(historyList: List<TestHistoryBean.MyExercisesHistoryRecordBean.ListBean>) {
		val adapter = (contentView
			.findViewById<PullToRefreshRv>(R.id.rv_practise_record)
			.adapter ?: TestRecordAdapter(context).apply {
			setOnItemClickListener { position ->
				val bean = getData(position)
				bean?.let {
					// Only records in state 3 open a report. isAiTestFailed is true when the
					// record type equals Subject.TEST_AI_CORRECT.value.
					if (it.answerRecordState == 3) {
						start(TestReportDelegate.newInstance(it.id, mPaperSubject,
							TestUtils.getTestSubjectByCode(it.answerRecordType),
							isReplace = false,
							isAiTestFailed = it.answerRecordType == Subject.TEST_AI_CORRECT.value) as ISupportFragment
						)
					}
				}
			}
			contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).adapter = this
		}) as TestRecordAdapter

		if (historyList.isNotEmpty()) {
			// Only records in state 3 that carry a paper name are listed
			val data = historyList.filter {
				it.answerRecordState == 3 && !it.paperMainName.isNullOrBlank()
			}

			if (mCurrentPage == 1) {
				adapter.setData(data)
			} else {
				adapter.appendData(data)
			}
			contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).onFinishLoading(true, false)
		} else {
			if (mCurrentPage == 1) {
				adapter.clearData()
			}
			contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).onFinishLoading(false, false)
		}

		contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).isRefreshing = false
	}

	fun onTestHistoryFail() {
		// On page 1 the counter stays at 1. The list is finished with true as its first flag, the
		// same as after a page that had items.
		if (mCurrentPage > 1) mCurrentPage--
		contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).onFinishLoading(true, false)
		contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).isRefreshing = false
	}
}
