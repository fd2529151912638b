/*
 * Shows the user's purchase records as a paged pull-to-refresh list fed by MySLBuyPresenter.
 * initView wires up the list, reads the paper subject argument and requests page 1 with a loader.
 * Later requests come from scrolling (next page) or pulling (page 1), and neither shows a loader.
 * The presenter calls back initTestHistory with each page or onGetRecordFail on failure, and both
 * use mCurrentPage to decide whether to replace, append or roll back.
 */
package com.pritanex.ui.my_test

import android.os.Bundle
import android.view.View
import com.pritanex.bean.UserBuyRecordBean
import com.pritanex.constant.Subject
import com.pritanex.ui.my_test.adapter.TestBuyRecordSLAdapter
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestUtils
import com.pritanex.view.PullToRefreshRv
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate

/**
 * 我的购买记录
 */
class MySLBuyDelegate : BaseDelegate() {

    /**
     * The 1-based page last requested; it is incremented before a paging request and reset to 1 on
     * refresh.
     */
    private var mCurrentPage = 1

    private var mMyTestWaysPop: MyTestTypePop? = null

    private lateinit var mPaperSubject: Subject

    private lateinit var mTypeSubject: Subject

    var mCheckWays = 0

    var mType = 0

    private var mMyTestTypePop: MyTestWaysPop? = null

    private lateinit var mPresenter: MySLBuyPresenter

    override fun setContentView(): Any = R.layout.delegate_my_test_sl_buy

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).setCommonState()
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).setPagingableListener {
            mCurrentPage++
            mPresenter.getRecord(SpUtils.getUserId(), mCurrentPage, false)
        }
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).setOnRefreshListener {
            mCurrentPage = 1
            mPresenter.getRecord(SpUtils.getUserId(), mCurrentPage, false)
        }
        // A missing argument falls back to Subject.PAPER_XC, and the type subject is derived from
        // it.
        mPaperSubject = arguments?.getSerializable(KEY_MY_TEST_TYPE) as Subject? ?: Subject.PAPER_XC
        mTypeSubject = TestUtils.paperToType(mPaperSubject)
        mPresenter = MySLBuyPresenter(this)
        mPresenter.getRecord(SpUtils.getUserId(), mCurrentPage, true)
    }

    override fun initData() {
    }


    /**
     * The adapter is created on the first result. A non-empty page 1 replaces the rows and a later
     * page appends to them. An empty page 1 clears the list, while an empty later page keeps the
     * existing rows. The first onFinishLoading flag is true only when rows arrived.
     */
    fun initTestHistory(historyList: MutableList<UserBuyRecordBean.BuyRecordListBean>) {
        if (contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).getAdapter() == null) {
            contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).setAdapter(TestBuyRecordSLAdapter(context))
        }
        (contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).getAdapter() as TestBuyRecordSLAdapter).apply {
            if (historyList.isNotEmpty()) {
                if (mCurrentPage == 1) {
                    setData(historyList)
                } else {
                    appendData(historyList)
                }
                contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).onFinishLoading(true, false)
            } else {
                if (mCurrentPage == 1) {
                    clearData()
                }
                contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).onFinishLoading(false, false)
            }
        }
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).setRefreshing(false)
    }

    fun onGetRecordFail() {
        // Rolls back the counter so the next scroll retries the same page: a failed page 3 resets
        // it to 2, and the next paging call asks for 3 again. Page 1 is never lowered.
        if (mCurrentPage > 1) mCurrentPage--
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).onFinishLoading(true, false)
        contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record).setRefreshing(false)
    }

    companion object {

        const val KEY_MY_TEST_TYPE = "KEY_MY_TEST_TYPE"

        fun newInstance(paperType: Subject): MySLBuyDelegate {
            val fragment = MySLBuyDelegate()
            val args = Bundle()
            args.putSerializable(KEY_MY_TEST_TYPE, paperType)
            fragment.arguments = args
            return fragment
        }
    }
}
