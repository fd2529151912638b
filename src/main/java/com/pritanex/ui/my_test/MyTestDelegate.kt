/*
 * Shows the signed-in user's past test records for one paper subject in a pull-to-refresh list,
 * with load-more paging and two drop-down filters. initData reads the subject from the arguments,
 * builds MyTestPresenter and asks it for page 1. The presenter is handed this delegate, and the
 * results arrive in initTestHistory, initInterviewTestHistory or onGetHistoryFail, which fill the
 * adapter and end the refresh and loading states. mCurrentPage is shared by every request path:
 * load-more raises it, refresh and filter changes reset it to 1, and the result methods read it to
 * decide between replacing and appending rows. The interview subject uses its own request, adapter
 * and tap handling.
 */
package com.pritanex.ui.my_test

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.pritanex.bean.InterviewTestRecordListBean
import com.pritanex.bean.TestHistoryBean
import com.pritanex.constant.Subject
import com.pritanex.ui.my_test.adapter.InterviewTestRecordListAdapter
import com.pritanex.ui.my_test.adapter.TestRecordAdapter
import com.pritanex.ui.previous_test_record.PreviousTestActivity
import com.pritanex.ui.test_report.TestReportAiDelegate
import com.pritanex.ui.test_report.TestReportDelegate
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestUtils
import com.pritanex.view.PullToRefreshRv
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.NewAPiUtils

class MyTestDelegate : BaseDelegate() {

    /**
     * Paper subject chosen at creation. It is lateinit and set only in initData, so no listener
     * below that reads it (or mPresenter) may fire before initData has run.
     */
    private lateinit var mPaperSubject: Subject
    private lateinit var mPresenter: MyTestPresenter
    /**
     * Type subject derived from mPaperSubject by TestUtils.paperToType in initData.
     */
    private var mTypeSubject: Subject? = null
    /**
     * 1-based page of the latest request. The result methods compare it with 1 to choose between
     * setData and appendData.
     */
    private var mCurrentPage = 1

    override fun setContentView(): Any {
        return R.layout.delegate_my_test
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Back pops this delegate when a previous fragment exists, otherwise it finishes the
        // hosting activity.
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            if (preFragment != null) pop()
            else activity?.finish()
        }

        contentView.findViewById<TextView>(R.id.tv_addition_button).setOnClickListener {
            // Opens PreviousTestActivity with the numeric value of the current paper subject.
            PreviousTestActivity.startAction(context, mPaperSubject.value)
        }

        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).setCommonState()

        //上拉加载更多
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).setPagingableListener {
            // The page is raised before the request, so the result method sees a page above 1 and
            // appends rows. onGetHistoryFail lowers it again if the request fails.
            mCurrentPage++
            if (mPaperSubject == Subject.PAPER_INTERVIEW) {
                mPresenter.getInterviewTestHistory(SpUtils.getUserId(), mCurrentPage, false)
            } else {
                mPresenter.getTestHistoryData(SpUtils.getUserId(), mPaperSubject, mCurrentPage, false)
            }
        }

        //下拉刷新
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).setOnRefreshListener {
            // Refresh returns to page 1 so the result replaces the adapter's rows instead of
            // appending. Like load-more it passes false as the last argument, while the first load
            // and filter changes pass true.
            mCurrentPage = 1
            if (mPaperSubject == Subject.PAPER_INTERVIEW) {
                mPresenter.getInterviewTestHistory(SpUtils.getUserId(), mCurrentPage, false)
            } else {
                mPresenter.getTestHistoryData(SpUtils.getUserId(), mPaperSubject, mCurrentPage, false)
            }
        }

        //筛选类型
        contentView.findViewById<LinearLayout>(R.id.lin_type).setOnClickListener {
            // Only one filter popup is open at a time: opening this one first closes the other,
            // and a second tap while it shows closes it.
            if (mMyTestTypePop != null) {
                if (mMyTestWaysPop != null && mMyTestWaysPop!!.isShowing) {
                    mMyTestWaysPop!!.dismiss()
                }
                if (mMyTestTypePop!!.isShowing) {
                    mMyTestTypePop!!.dismiss()
                } else {
                    mMyTestTypePop!!.showAsDropDown(contentView.findViewById(R.id.iv_divide_line))
                }
            }
        }

        // Built with the current mType, which is still 0 here. This field holds a MyTestWaysPop,
        // while mMyTestWaysPop holds a MyTestTypePop.
        mMyTestTypePop = MyTestWaysPop(getContext(), mType)
        mMyTestTypePop!!.setOnShowOrDismissListener(object : MyTestWaysPop.OnShowOrDismissListener {
            override fun onShow() {
                contentView.findViewById<LinearLayout>(R.id.lin_type).setBackgroundResource(R.drawable.parser_test_btn)
                contentView.findViewById<TextView>(R.id.tv_type).setTextColor(resources.getColor(com.nzh.repository.R.color.ColorMain))
                contentView.findViewById<ImageView>(R.id.img_down_up_type).setImageResource(R.mipmap.area_blue_down)
            }

            override fun onDismiss() {
                // The label names the chosen type for 1 to 3 and falls back to the default text
                // for 0 or any other value.
                when (mType) {
                    1 -> {
                        contentView.findViewById<TextView>(R.id.tv_type).text = "小题"
                    }
                    2 -> {
                        contentView.findViewById<TextView>(R.id.tv_type).text = "作文"
                    }
                    3 -> {
                        contentView.findViewById<TextView>(R.id.tv_type).text = "套卷"
                    }
                    else -> {
                        contentView.findViewById<TextView>(R.id.tv_type).text = "批改方式"
                    }
                }

                // A non-zero filter keeps the highlighted style after the popup closes, so an
                // active filter stays visible. 0 restores the grey, unselected look.
                if (mType != 0) {
                    contentView.findViewById<LinearLayout>(R.id.lin_type).setBackgroundResource(R.drawable.parser_test_btn)
                    contentView.findViewById<TextView>(R.id.tv_type).setTextColor(resources.getColor(com.nzh.repository.R.color.ColorMain))
                    contentView.findViewById<ImageView>(R.id.img_down_up_type).setImageResource(R.mipmap.area_blue_up)
                } else {
                    contentView.findViewById<LinearLayout>(R.id.lin_type).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                    contentView.findViewById<TextView>(R.id.tv_type).setTextColor(resources.getColor(com.cylavia.core.R.color.BlueGrayPlus))
                    contentView.findViewById<ImageView>(R.id.img_down_up_type).setImageResource(R.mipmap.down)
                }
            }
        })

        mMyTestTypePop!!.setOnItemClickListener(object : MyTestWaysPop.OnItemClickedListener {
            override fun sureClicked(type: Int) {
                // Confirm always stores the type, resets to page 1 and reloads, even when the
                // value did not change.
                mType = type
                mCurrentPage = 1

                mPresenter.getTestHistoryData(SpUtils.getUserId(), mPaperSubject, mCurrentPage, true)
                mMyTestTypePop?.dismiss()
            }

            override fun dismissClicked(type: Int) {
                // Closing without confirming reloads only when the type changed to a non-zero
                // value. For example, going from 0 to 1 reloads page 1, while going from 2 to 0
                // stores 0 and sends no request.
                val changed = mType != type
                mType = type
                if (changed && mType != 0) {
                    mCurrentPage = 1
                    mPresenter.getTestHistoryData(SpUtils.getUserId(), mPaperSubject, mCurrentPage, true)
                }
                mMyTestTypePop?.dismiss()
            }
        })

        //筛选批改方式
        contentView.findViewById<LinearLayout>(R.id.lin_ways).setOnClickListener {
            if (mMyTestWaysPop != null) {
                if (mMyTestTypePop != null && mMyTestTypePop!!.isShowing) {
                    mMyTestTypePop!!.dismiss()
                }
                if (mMyTestWaysPop!!.isShowing) {
                    mMyTestWaysPop!!.dismiss()
                } else {
                    mMyTestWaysPop!!.showAsDropDown(contentView.findViewById(R.id.iv_divide_line))
                }
            }
        }

        // Built with the current mCheckWays, which is still 0 here.
        mMyTestWaysPop = MyTestTypePop(getContext(), mCheckWays)
        mMyTestWaysPop!!.setOnShowOrDismissListener(object : MyTestTypePop.OnShowOrDismissListener {
            override fun onShow() {
                contentView.findViewById<LinearLayout>(R.id.lin_ways).setBackgroundResource(R.drawable.parser_test_btn)
                contentView.findViewById<TextView>(R.id.tv_ways).setTextColor(resources.getColor(com.nzh.repository.R.color.ColorMain))
                contentView.findViewById<ImageView>(R.id.img_down_up_ways).setImageResource(R.mipmap.area_blue_down)
            }

            override fun onDismiss() {
                // The label names the method for 1 and 2 and falls back to the default text
                // otherwise.
                when (mCheckWays) {
                    1 -> {
                        contentView.findViewById<TextView>(R.id.tv_ways).text = "智能批改"
                    }
                    2 -> {
                        contentView.findViewById<TextView>(R.id.tv_ways).text = "人工批改"
                    }
                    else -> {
                        contentView.findViewById<TextView>(R.id.tv_ways).text = "批改方式"
                    }
                }
                if (mCheckWays != 0) {
                    contentView.findViewById<LinearLayout>(R.id.lin_ways).setBackgroundResource(R.drawable.parser_test_btn)
                    contentView.findViewById<TextView>(R.id.tv_ways).setTextColor(resources.getColor(com.nzh.repository.R.color.ColorMain))
                    contentView.findViewById<ImageView>(R.id.img_down_up_ways).setImageResource(R.mipmap.area_blue_up)
                } else {
                    contentView.findViewById<LinearLayout>(R.id.lin_ways).setBackgroundResource(R.drawable.shape_btn_wrap_ccc)
                    contentView.findViewById<TextView>(R.id.tv_ways).setTextColor(resources.getColor(com.cylavia.core.R.color.BlueGrayPlus))
                    contentView.findViewById<ImageView>(R.id.img_down_up_ways).setImageResource(R.mipmap.down)
                }
            }
        })
        mMyTestWaysPop!!.setOnItemClickListener(object : MyTestTypePop.OnItemClickedListener {
            override fun sureClicked(mWays: Int) {
                // Same rule as the type confirm: store the value, reset to page 1 and always
                // reload.
                mCheckWays = mWays
                mCurrentPage = 1
                mPresenter.getTestHistoryData(SpUtils.getUserId(), mPaperSubject, mCurrentPage, true)

                mMyTestWaysPop?.dismiss()
            }

            override fun dismissClicked(mWays: Int) {
                // Same rule as the type popup: going from 1 to 2 reloads, while going from 2 to 0
                // only stores 0.
                val changed = mCheckWays != mWays
                mCheckWays = mWays
                if (changed && mWays != 0) {
                    mCurrentPage = 1
                    mPresenter.getTestHistoryData(SpUtils.getUserId(), mPaperSubject, mCurrentPage, true)
                }
                mMyTestWaysPop?.dismiss()
            }
        })
    }

    private var mMyTestWaysPop: MyTestTypePop? = null
    private var mMyTestTypePop: MyTestWaysPop? = null
    /**
     * Current filter values, where 0 means no filter. In this class they are written only by the
     * popup listeners above, and they are not passed as arguments in the presenter calls shown
     * here.
     */
    var mType = 0
    var mCheckWays = 0

    override fun initData() {
        // let is used rather than ?.let, so the block also runs when there are no arguments. A
        // missing or null value then falls back to PAPER_XC.
        arguments?.getSerializable(KEY_MY_TEST_TYPE).let {
            mPaperSubject = it as Subject? ?: Subject.PAPER_XC
            mTypeSubject = TestUtils.paperToType(mPaperSubject)
        }
        // The presenter is created only after the subject is known and is given this delegate.
        mPresenter = MyTestPresenter(this)

        // The first load always requests page 1 with the flag true. The interview subject goes
        // through its own request.
        if (mPaperSubject == Subject.PAPER_INTERVIEW) mPresenter.getInterviewTestHistory(SpUtils.getUserId(), mCurrentPage, true)
        else mPresenter.getTestHistoryData(SpUtils.getUserId(), mPaperSubject, mCurrentPage, true)
    }

    /**
     * 面试
     */
    fun initInterviewTestHistory(historyList: List<InterviewTestRecordListBean.ListBeanX.ListBean>) {
        // The adapter is created and wired once, on the first result. Later calls reuse it through
        // a cast to the interview adapter type, which matches as long as the subject stays fixed,
        // and it is set only in initData.
        if (contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).adapter == null) {
            val recordAdapter = InterviewTestRecordListAdapter(context)

            recordAdapter.setOnItemClickListener { position ->
                val data = recordAdapter.getData(position)
                data?.let {
                    // A tap does not open a screen here. It sends a broadcast with action
                    // interviewTest carrying viewReport true, the paperId, and the record's
                    // smallQuestionId as moduleId.
                    val intent = Intent().apply {
                        action = "interviewTest"
                        putExtra("viewReport", true)
                        putExtra("paperId", it.paperId)
                        putExtra("moduleId", it.smallQuestionId)
                    }
                    NewAPiUtils.sendBroadcastHandler(context, intent)
                }
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).adapter = recordAdapter
        }
        val testRecordAdapter = contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).adapter as InterviewTestRecordListAdapter
        // An empty result on page 1 clears old rows, while on a later page it leaves them in
        // place. The first argument of onFinishLoading is true when rows arrived and false when
        // the list came back empty.
        if (historyList.isNotEmpty()) {
            if (mCurrentPage == 1) testRecordAdapter.setData(historyList)
            else testRecordAdapter.appendData(historyList)
            contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).onFinishLoading(true, false)
        } else {
            if (mCurrentPage == 1) testRecordAdapter.clearData()
            contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).onFinishLoading(false, false)
        }
        // The refresh indicator is stopped whether or not rows arrived.
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).setRefreshing(false)
    }

    /**
     * 初始化测试记录
     * @param historyList
     */
    fun initTestHistory(historyList: List<TestHistoryBean.MyExercisesHistoryRecordBean.ListBean>) {
        if (contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).adapter == null) {
            val recordAdapter = TestRecordAdapter(context)
            recordAdapter.setOnItemClickListener { position ->
                val data = recordAdapter.getData(position)
                data?.let {
                    // Only records whose answerRecordState is 3 open a report. Taps on any other
                    // record do nothing.
                    if (data.answerRecordState == 3) {
                        //判断是否为智能批改
                        if (data.correctionType == 2 && data.answerRecordType == Subject.TEST_PAPER.value && mPaperSubject == Subject.PAPER_SL) {
                            start(TestReportAiDelegate.newInstance(data.id))
                        } else {
                            start(TestReportDelegate.newInstance(data.id, mPaperSubject, TestUtils.getTestSubjectByCode(data.answerRecordType), false, data.answerRecordType == Subject.TEST_AI_CORRECT.value))
                        }
                    }
                }
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).adapter = recordAdapter
        }
        val testRecordAdapter = (contentView.findViewById(R.id.rv_practise_record) as PullToRefreshRv).adapter as TestRecordAdapter
        if (historyList.isNotEmpty()) {
            // Rows are kept only when their state is 3 and paperMainName has text. Emptiness is
            // checked on the unfiltered list, so a page whose items are all filtered out still
            // reports data to onFinishLoading, and on page 1 it sets an empty list.
            val filterList = historyList.filter { it.answerRecordState == 3 && !it.paperMainName.isNullOrBlank() }
            if (mCurrentPage == 1) testRecordAdapter.setData(filterList)
            else testRecordAdapter.appendData(filterList)
            contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).onFinishLoading(true, false)
        } else {
            if (mCurrentPage == 1) testRecordAdapter.clearData()
            contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).onFinishLoading(false, false)
        }
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).setRefreshing(false)
    }

    fun onGetHistoryFail() {
        // This undoes the load-more increment so the next scroll asks for the same page again. For
        // example, a failed page 3 sets the counter back to 2, and the next load-more requests 3.
        // Page 1 is never lowered.
        if (mCurrentPage > 1) mCurrentPage--
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).onFinishLoading(true, false)
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).setRefreshing(false)
    }

    companion object {
        const val KEY_MY_TEST_TYPE = "KEY_MY_TEST_TYPE"            //试卷科目类型

        /**
         * Stores the subject under KEY_MY_TEST_TYPE, where initData reads it back.
         */
        fun newInstance(paperType: Subject) = MyTestDelegate().apply {
            arguments = Bundle().apply {
                putSerializable(KEY_MY_TEST_TYPE, paperType)
            }
        }
    }
}
