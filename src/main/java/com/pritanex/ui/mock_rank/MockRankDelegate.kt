/*
 * Shows a paged ranking list for one mock exam sub-item inside a PullToRefreshRv.
 * MockRankPresenter fetches the data 20 rows at a time, and MockRankAdapter renders it. initData
 * reads the ids, own rank and own score that newInstance stored in the arguments, then requests
 * page 1 with a loader. Pull-to-refresh goes back to page 1, and paging moves to the next page.
 * The presenter then calls initMockRank or onMockRankFail. Both use mCurrentPage, the page last
 * requested, to decide whether to replace or append rows and how to settle the loading state.
 */
package com.pritanex.ui.mock_rank

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.pritanex.bean.MockRankBean
import com.pritanex.bean.Model
import com.pritanex.ui.mock_rank.adapter.MockRankAdapter
import com.pritanex.view.PullToRefreshRv
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate

/**
 * 模拟考试和模拟成绩的排名页面
 */
class MockRankDelegate : BaseDelegate() {

    companion object {
        const val KEY_MOCK_ID = "KEY_MOCK_ID"
        const val KEY_MOCK_SUB_ID = "KEY_MOCK_SUB_ID"
        const val KEY_MOCK_RANK = "KEY_MOCK_RANK"
        const val KEY_MOCK_SCORE = "KEY_MOCK_SCORE"
        /**
         * Stores the four values under the KEY_ constants, which initData reads back. The rank and
         * score are handed to the adapter so that the matching row shows this score.
         */
        fun newInstance(mockId: Int, mockSubId: Int, mockRank: Int, mockScore: Float): MockRankDelegate {
            val delegate = MockRankDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_MOCK_ID, mockId)
            bundle.putInt(KEY_MOCK_SUB_ID, mockSubId)
            bundle.putInt(KEY_MOCK_RANK, mockRank)
            bundle.putFloat(KEY_MOCK_SCORE, mockScore)
            delegate.arguments = bundle
            return delegate
        }
    }

    private lateinit var mPresenter: MockRankPresenter
    private var mRankAdapter: MockRankAdapter? = null
    private var mMockId: Int = 0
    private var mMockSubId: Int = 0
    /**
     * -1 means no own rank; the adapter skips its score substitution for this value.
     */
    private var mMockRank = -1
    private var mMockScore: Float = 0f
    /**
     * 1-based page of the most recent request, shared by the listeners and both result callbacks.
     */
    private var mCurrentPage = 1

    override fun setContentView(): Any {
        return R.layout.delegate_mock_rank
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener { pop() }

        val rvRank = contentView.findViewById<PullToRefreshRv>(R.id.rv_rank)
        rvRank.setCommonState()

        // The page is reset before the request so that initMockRank replaces the list instead of
        // appending to it; no loader is shown here.
        contentView.findViewById<PullToRefreshRv>(R.id.rv_rank).setOnRefreshListener {
            mCurrentPage = 1
            mPresenter.getMockRank(mMockId, mMockSubId, mCurrentPage, false)
        }

        contentView.findViewById<PullToRefreshRv>(R.id.rv_rank).setPagingableListener {
            // The page is advanced before the request; onMockRankFail rolls it back if the request
            // fails.
            mCurrentPage++
            mPresenter.getMockRank(mMockId, mMockSubId, mCurrentPage, false)

        }
    }

    override fun initData() {
        mMockId = arguments?.getInt(KEY_MOCK_ID) ?: 0
        mMockSubId = arguments?.getInt(KEY_MOCK_SUB_ID) ?: 0
        // Bundle.getInt returns 0 for a missing key, so the -1 fallback applies only when
        // arguments is null.
        mMockRank = arguments?.getInt(KEY_MOCK_RANK) ?: -1
        mMockScore = arguments?.getFloat(KEY_MOCK_SCORE) ?: 0f
        mPresenter = MockRankPresenter(this)
        mPresenter.getMockRank(mMockId, mMockSubId, mCurrentPage, true)
    }

    fun initMockRank(result: Model<MockRankBean>) {
        val pullToRefreshRv = contentView.findViewById<PullToRefreshRv>(R.id.rv_rank)
        // The adapter is created on the first result and reused for later pages.
        if (pullToRefreshRv.adapter == null) {
            mRankAdapter = MockRankAdapter(context, mMockRank, mMockScore)
            pullToRefreshRv.adapter = mRankAdapter
        }
        // If page 1 is empty, old rows are cleared; if a later page is empty, the rows already
        // loaded are kept.
        if (result.entity?.pageInfo?.list.isNullOrEmpty()) {
            if (mCurrentPage == 1) {
                mRankAdapter?.clearData()
            }
            pullToRefreshRv.onFinishLoading(false, false)
        } else {
            if (mCurrentPage == 1) {
                mRankAdapter?.setData(result.entity?.pageInfo?.list)
            } else {
                mRankAdapter?.appendData(result.entity?.pageInfo?.list)
            }
            pullToRefreshRv.onFinishLoading(true, false)
        }

        // Runs in both branches so the refresh indicator always stops after a result.
        pullToRefreshRv.setRefreshing(false)
    }

    fun onMockRankFail() {
        // Undoes the paging increment so the next scroll asks for the same page again; page 1 is
        // never taken below 1.
        if (mCurrentPage > 1) mCurrentPage--
        contentView.findViewById<PullToRefreshRv>(R.id.rv_rank).onFinishLoading(true, false)
        contentView.findViewById<PullToRefreshRv>(R.id.rv_rank).setRefreshing(false)
    }

}
