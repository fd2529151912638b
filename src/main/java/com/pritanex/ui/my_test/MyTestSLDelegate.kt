/*
 * Shows the user's test history as a paged, pull-to-refresh list, and the paper subject read from
 * the fragment arguments picks between an interview-history request and a general history request.
 * initView wires the list's paging and refresh gestures and two drop-down filters, mType and
 * mCheckWays, and every request goes through MyTestSLPresenter. mCurrentPage is the state they
 * share: requests set or advance it before calling the presenter, and initInterviewTestHistory,
 * initTestHistory and onGetHistoryFail read it to decide whether to replace rows, append them or
 * roll the page back. A "finish" string posted on EventBus reloads page one.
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
import com.pritanex.ui.my_test.adapter.TestRecordSLAdapter
import com.pritanex.ui.test_report.SLTestReportAiDelegate
import com.pritanex.ui.test_report.SLTestReportSelfDelegate
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestUtils
import com.pritanex.view.PullToRefreshRv
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.NewAPiUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的测试
 */
class MyTestSLDelegate : BaseDelegate() {

    /**
     * newInstance puts the subject in the arguments Bundle under KEY_MY_TEST_TYPE, and initView
     * reads it back from there.
     */
    companion object {
        fun newInstance( paperType: Subject ): MyTestSLDelegate {
            val delegate = MyTestSLDelegate()
            val bundle = Bundle()
            bundle.putSerializable(KEY_MY_TEST_TYPE , paperType)
            delegate.arguments = bundle
            return delegate
        }

        const val KEY_MY_TEST_TYPE = "KEY_MY_TEST_TYPE"
    }

    /**
     * This is assigned only near the end of initView. The listeners attached earlier in initView
     * read it only when they fire, which is after that assignment.
     */
    private lateinit var mPaperSubject: Subject
    private var mTypeSubject: Subject? = null
    private lateinit var mPresenter: MyTestSLPresenter
    /**
     * The page index starts at 1. Paging increments it before the request, while refresh, filter
     * changes and the "finish" event reset it to 1. A failed request rolls it back.
     */
    private var mCurrentPage = 1
    /**
     * This drop-down sets mType through its item callbacks, and opening it closes mMyTestWaysPop
     * first.
     */
    private var mMyTestTypePop: MyTestWaysPop? = null
    var mType: Int = 0 // 批改类型（0:全部，14:小题，15:作文，16:套卷）
    /**
     * This drop-down sets mCheckWays through its item callbacks, and opening it closes
     * mMyTestTypePop first.
     */
    private var mMyTestWaysPop: MyTestTypePop? = null
    var mCheckWays: Int = 0 //批改方式 0全部，1人工2智能

    override fun setContentView(): Any {
        return R.layout.delegate_my_test_sl
    }

    override fun initData() {

    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).setCommonState()
        // Paging asks for the next page with the current filters. For example, with page 2 shown,
        // reaching the end sets mCurrentPage to 3 and requests page 3; the non-interview request
        // sends the filters as strings such as "0" and "14".
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).setPagingableListener {
            mCurrentPage++
            if (mPaperSubject == Subject.PAPER_INTERVIEW)
                mPresenter.getInterviewTestHistory(SpUtils.getUserId(), mCurrentPage, false)
            else
                mPresenter.getTestHistoryData(SpUtils.getUserId(), mPaperSubject, mCurrentPage, false , mCheckWays.toString() , mType.toString())
        }
        // Refresh reloads from page 1 with both filters kept. Because the page is reset before the
        // request, the result methods replace the rows instead of appending.
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).setOnRefreshListener {
            mCurrentPage = 1
            if (mPaperSubject == Subject.PAPER_INTERVIEW)
                mPresenter.getInterviewTestHistory(SpUtils.getUserId(), mCurrentPage, false)
            else
                mPresenter.getTestHistoryData(SpUtils.getUserId(), mPaperSubject, mCurrentPage, false, mCheckWays.toString() , mType.toString())
        }

        //试卷类型设置
        contentView.findViewById<LinearLayout>(R.id.lin_type).setOnClickListener {
            // Only one drop-down is open at a time: clicking this header closes the other one
            // first. A second click on the same header closes its own drop-down.
            if (mMyTestTypePop != null) {
                if (mMyTestWaysPop != null && mMyTestWaysPop!!.isShowing) {
                    mMyTestWaysPop!!.dismiss()
                }
                when (mMyTestTypePop!!.isShowing) {
                    true -> mMyTestTypePop!!.dismiss()
                    else -> mMyTestTypePop!!.showAsDropDown(contentView.findViewById<ImageView>(R.id.iv_divide_line))
                }
            }
        }
        // The drop-down is built with the mType value at this point in initView, which is 0 unless
        // it was changed before.
        mMyTestTypePop = MyTestWaysPop(context, mType)
        mMyTestTypePop!!.setOnShowOrDismissListener(object : MyTestWaysPop.OnShowOrDismissListener {
            override fun onShow() {
                contentView.findViewById<LinearLayout>(R.id.lin_type).setBackgroundResource(R.drawable.parser_test_btn)
                contentView.findViewById<TextView>(R.id.tv_type).setTextColor(resources.getColor(com.nzh.repository.R.color.ColorMain))
                contentView.findViewById<ImageView>(R.id.img_down_up_type).setImageResource(R.mipmap.area_blue_down)
            }

            // The label follows the chosen value: 14, 15 and 16 get their own labels and any other
            // value gets the default heading. Any value other than 0 keeps the highlighted style.
            // For example, mType 15 shows "作文" in the main colour with the up arrow, while 0
            // returns to the grey style with the plain down arrow.
            override fun onDismiss() {
                when (mType) {
                    14 -> contentView.findViewById<TextView>(R.id.tv_type).text = "小题"
                    15 -> contentView.findViewById<TextView>(R.id.tv_type).text = "作文"
                    16 -> contentView.findViewById<TextView>(R.id.tv_type).text = "套卷"
                    else -> contentView.findViewById<TextView>(R.id.tv_type).text = "批改类型"
                }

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
        mMyTestTypePop?.setOnItemClickListener(object : MyTestWaysPop.OnItemClickedListener {
            // Confirming and dismissing both do the same thing: they apply the value passed by the
            // drop-down, restart at page 1, reload with true as the fourth argument, as the first
            // load does, and close the drop-down.
            override fun sureClicked(type: Int) {
                mType = type
                mCurrentPage = 1
                mPresenter.getTestHistoryData(SpUtils.getUserId(), mPaperSubject, mCurrentPage, true , mCheckWays.toString() , mType.toString())
                mMyTestTypePop?.dismiss()
            }

            override fun dismissClicked(type: Int) {
                mType = type
                mCurrentPage = 1
                mPresenter.getTestHistoryData(SpUtils.getUserId(), mPaperSubject, mCurrentPage, true , mCheckWays.toString() , mType.toString())
                mMyTestTypePop?.dismiss()
            }
        })

        //批改方式设置
        contentView.findViewById<LinearLayout>(R.id.lin_ways).setOnClickListener {
            if (mMyTestWaysPop != null) {
                if (mMyTestTypePop != null && mMyTestTypePop!!.isShowing) {
                    mMyTestTypePop!!.dismiss()
                }
                when (mMyTestWaysPop!!.isShowing) {
                    true -> mMyTestWaysPop!!.dismiss()
                    else -> mMyTestWaysPop!!.showAsDropDown(contentView.findViewById<ImageView>(R.id.iv_divide_line))
                }
            }
        }

        // The drop-down is built with the mCheckWays value at this point, which is 0 unless it was
        // changed before.
        mMyTestWaysPop = MyTestTypePop(context, mCheckWays)
        mMyTestWaysPop!!.setOnShowOrDismissListener(object : MyTestTypePop.OnShowOrDismissListener {
            override fun onShow() {
                contentView.findViewById<LinearLayout>(R.id.lin_ways).setBackgroundResource(R.drawable.parser_test_btn)
                contentView.findViewById<TextView>(R.id.tv_ways).setTextColor(resources.getColor(com.nzh.repository.R.color.ColorMain))
                contentView.findViewById<ImageView>(R.id.img_down_up_ways).setImageResource(R.mipmap.area_blue_down)
            }

            // Values 1 and 2 get their own labels, and any other value shows the default heading.
            // Any value other than 0 keeps the highlighted style, as in the type drop-down.
            override fun onDismiss() {
                when (mCheckWays) {
                    1 -> contentView.findViewById<TextView>(R.id.tv_ways).text = "人工批改"
                    2 -> contentView.findViewById<TextView>(R.id.tv_ways).text = "智能批改"
                    else -> contentView.findViewById<TextView>(R.id.tv_ways).text = "批改方式"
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
        mMyTestWaysPop?.setOnItemClickListener(object : MyTestTypePop.OnItemClickedListener {
            // This works like the type drop-down's callbacks: both buttons store the passed value,
            // reset to page 1 and reload with both filters.
            override fun sureClicked(ways: Int) {
                mCheckWays = ways
                mCurrentPage = 1
                mPresenter.getTestHistoryData(SpUtils.getUserId(), mPaperSubject, mCurrentPage, true , mCheckWays.toString() , mType.toString())
                mMyTestWaysPop?.dismiss()
            }

            override fun dismissClicked(ways: Int) {
                mCheckWays = ways
                mCurrentPage = 1
                mPresenter.getTestHistoryData(SpUtils.getUserId(), mPaperSubject, mCurrentPage, true , mCheckWays.toString() , mType.toString())
                mMyTestWaysPop?.dismiss()
            }
        })

        // If the arguments or the stored subject are missing, Subject.PAPER_XC is used. The
        // presenter is created after the subject is set, and the first load always asks for page
        // 1.
        mPaperSubject =  arguments?.getSerializable(KEY_MY_TEST_TYPE) as Subject? ?: Subject.PAPER_XC
        mTypeSubject = TestUtils.paperToType(mPaperSubject)
        mPresenter = MyTestSLPresenter(this)
        if (mPaperSubject == Subject.PAPER_INTERVIEW)
            mPresenter.getInterviewTestHistory(SpUtils.getUserId(), mCurrentPage, true)
        else
            mPresenter.getTestHistoryData(SpUtils.getUserId(), mPaperSubject, mCurrentPage, true , mCheckWays.toString() , mType.toString())
    }

    /**
     * The list adapter is created on the first result and reused by later calls through the cast
     * below. Page 1 replaces the rows and later pages append to them. An empty result clears the
     * list only on page 1; on a later page the existing rows stay.
     */
    fun initInterviewTestHistory(historyList: MutableList<InterviewTestRecordListBean.ListBeanX.ListBean>) {
        if (contentView!!.findViewById<PullToRefreshRv>(R.id.rv_practise_record).adapter == null) {
            val adapter = InterviewTestRecordListAdapter(context)
            // Tapping a row does not open a screen here. It sends a broadcast with action
            // "interviewTest", viewReport set to true and the row's paperId, and a null row sends
            // nothing.
            adapter.setOnItemClickListener {
                val model = adapter.getData(it)
                model?.let {
                    val intent = Intent()
                    intent.action = "interviewTest"
                    intent.putExtra("viewReport", true)
                    intent.putExtra("paperId", model.paperId)
                    NewAPiUtils.sendBroadcastHandler(context, intent)
                }
            }
            contentView!!.findViewById<PullToRefreshRv>(R.id.rv_practise_record).adapter = adapter
        }
        val adapter = contentView!!.findViewById<PullToRefreshRv>(R.id.rv_practise_record).adapter as InterviewTestRecordListAdapter

        // After a non-empty page, onFinishLoading gets true as its first argument; after an empty
        // page it gets false.
        if (historyList.isNotEmpty()) {
            if (mCurrentPage == 1)
                adapter.setData(historyList)
            else
                adapter.appendData(historyList)
            contentView!!.findViewById<PullToRefreshRv>(R.id.rv_practise_record).onFinishLoading(true, false)
        } else {
            if (mCurrentPage == 1)
                adapter.clearData()
            contentView!!.findViewById<PullToRefreshRv>(R.id.rv_practise_record).onFinishLoading(false, false)
        }

        // The refresh indicator is stopped in every case, whether the result was empty or not.
        contentView!!.findViewById<PullToRefreshRv>(R.id.rv_practise_record).setRefreshing(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The registration here is paired with the unregister call in onDestroy, so onEvent
        // receives events only between those two callbacks.
        EventBus.getDefault().register(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String) {
        // Only the "finish" string triggers a reload. It restarts at page 1 with both filters
        // kept, and it takes the history path that matches the subject.
        if (event == "finish") {
            mCurrentPage = 1
            if (mPaperSubject == Subject.PAPER_INTERVIEW)
                mPresenter.getInterviewTestHistory(SpUtils.getUserId(), mCurrentPage, true)
            else
                mPresenter.getTestHistoryData(SpUtils.getUserId(), mPaperSubject, mCurrentPage, true , mCheckWays.toString() , mType.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * This follows the same adapter reuse and page-1 replace-or-append rules as
     * initInterviewTestHistory. It also fills in paper names before the rows are shown.
     */
    fun initTestHistory(historyList: List<TestHistoryBean.MyExercisesHistoryRecordBean.ListBean>) {
        if (contentView!!.findViewById<PullToRefreshRv>(R.id.rv_practise_record).adapter == null) {
            val adapter = TestRecordSLAdapter(context)
            adapter.setOnItemClickListener {
                val model = adapter.getData(it)
                model?.let {
                    // A correctionType of 1 opens the self-report screen, and any other value
                    // opens the AI report screen. Both screens receive the row id and false.
                    if (model.correctionType == 1)
                        parentSupportFragment?.start(SLTestReportSelfDelegate.newInstance(model.id, false))
                    else
                        parentSupportFragment?.start(SLTestReportAiDelegate.newInstance(model.id, false))
                }
            }
            contentView!!.findViewById<PullToRefreshRv>(R.id.rv_practise_record).adapter = adapter
        }
        val adapter = contentView!!.findViewById<PullToRefreshRv>(R.id.rv_practise_record).adapter as TestRecordSLAdapter

        if (historyList.isNotEmpty()) {
            // Null or blank paper names are overwritten in the beans themselves with "没有试卷", so
            // the adapter and any later reader of these objects see the replacement text.
            historyList.forEach {
                if (it.paperMainName.isNullOrBlank())
                    it.paperMainName = "没有试卷"
            }
            if (mCurrentPage == 1)
                adapter.setData(historyList)
            else
                adapter.appendData(historyList)
            contentView!!.findViewById<PullToRefreshRv>(R.id.rv_practise_record).onFinishLoading(true, false)
        } else {
            if (mCurrentPage == 1)
                adapter.clearData()
            contentView!!.findViewById<PullToRefreshRv>(R.id.rv_practise_record).onFinishLoading(false, false)
        }

        contentView!!.findViewById<PullToRefreshRv>(R.id.rv_practise_record).setRefreshing(false)
    }

    /**
     * On failure, the page index goes back one step so the next paging gesture asks for the same
     * page again. onFinishLoading gets true, as it does after a non-empty page, and the refresh
     * indicator is stopped.
     */
    fun onGetHistoryFail() {
        // Example: if a request for page 3 fails, mCurrentPage returns to 2, and the next scroll
        // requests 3 again. A failure on page 1 leaves the index at 1.
        if (mCurrentPage > 1) mCurrentPage--
        contentView!!.findViewById<PullToRefreshRv>(R.id.rv_practise_record).onFinishLoading(true, false)
        contentView!!.findViewById<PullToRefreshRv>(R.id.rv_practise_record).setRefreshing(false)
    }

}
