/*
 * Shows a paged ranking list for one mock exam. The delegate reads the exam ids and the viewer's
 * own rank and score from its arguments, then asks the presenter for page 1. After that it reloads
 * page 1 on pull-to-refresh and fetches the next page when the list pages. The presenter calls
 * back into initMockRank on success or onMockRankFail on error, and both end the list's loading
 * and refreshing states. mCurrentPage is shared state: it is set before each request and read
 * again in the callbacks to decide whether rows replace or extend the list.
 */
package com.cylavia.testlib.ui.mock_rank

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.MockRankBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.ui.mock_rank.adapter.MockRankAdapter
import com.cylavia.testlib.view.PullToRefreshRv

class MockRankDelegate : BaseDelegate() {
    private var mMockId = 0
    private var mMockSubId = 0
    /**
     * -1 means no rank for the viewer, and the adapter checks for -1 before substituting the
     * viewer's score.
     */
    private var mMockRank = -1
    private var mMockScore = 0f
    private var mRankAdapter: MockRankAdapter? = null
    private lateinit var mPresenter: MockRankPresenter
    /**
     * Pages start at 1, and both callbacks compare against 1 to tell a fresh load from a later
     * page.
     */
    private var mCurrentPage = 1

    override fun setContentView(): Any =  R.layout.delegate_mock_rank

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener { pop() }
        contentView.findViewById<PullToRefreshRv>(R.id.rv_rank).setCommonState()
        contentView.findViewById<PullToRefreshRv>(R.id.rv_rank).setOnRefreshListener {
            // Resetting to 1 makes the result replace the list instead of appending to it.
            mCurrentPage = 1
            mPresenter.getMockRank(mMockId, mMockSubId, mCurrentPage, false)
        }
        contentView.findViewById<PullToRefreshRv>(R.id.rv_rank).setPagingableListener {
            // The page is advanced before the request; a failed request steps it back.
            mCurrentPage += 1
            mPresenter.getMockRank(mMockId, mMockSubId, mCurrentPage, false)
        }
    }

    override fun initData() {
        // When there are no arguments, these defaults match the fields' initial values.
        mMockId = arguments?.getInt(KEY_MOCK_ID) ?: 0
        mMockSubId = arguments?.getInt(KEY_MOCK_SUB_ID) ?: 0
        mMockRank = arguments?.getInt(KEY_MOCK_RANK) ?: -1
        mMockScore = arguments?.getFloat(KEY_MOCK_SCORE) ?: 0f
        // The listeners set in initView read this lateinit field, so it has to be assigned before
        // any of them fires.
        mPresenter = MockRankPresenter(this)
        // Only this first request passes true for needLoader; refresh and paging pass false.
        mPresenter.getMockRank(mMockId, mMockSubId, mCurrentPage, true)
    }

    fun initMockRank(result: Model<MockRankBean>) {
        val rv = contentView.findViewById<PullToRefreshRv>(R.id.rv_rank)
        // The adapter is built on the first result, using the rank and score taken from the
        // arguments.
        if (rv.adapter == null) {
            mRankAdapter = MockRankAdapter(context, mMockRank, mMockScore)
            contentView.findViewById<PullToRefreshRv>(R.id.rv_rank).adapter = mRankAdapter
        }
        // A missing or empty list on page 1 clears old rows, while on later pages the existing
        // rows stay. onFinishLoading then gets false as its first argument here, instead of the
        // true passed when rows arrive.
        if (result.entity?.pageInfo?.list.isNullOrEmpty()) {
            if (mCurrentPage == 1) {
                mRankAdapter?.clearData()
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_rank).onFinishLoading(false, false)
        } else {
            // For example, after a refresh the page is 1 and the rows replace the data, while page
            // 3 appends to the 40 rows already loaded.
            if (mCurrentPage == 1) {
                mRankAdapter?.data = result.entity?.pageInfo?.list
            } else {
                mRankAdapter?.appendData(result.entity?.pageInfo?.list)
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_rank).onFinishLoading(true, false)
        }
        contentView.findViewById<PullToRefreshRv>(R.id.rv_rank).isRefreshing = false
    }

    fun onMockRankFail() {
        // This undoes the paging listener's increment; for example, a failed page 3 drops back to
        // 2, so the next paging request asks for 3 again. Page 1 never goes below 1.
        if (mCurrentPage > 1) mCurrentPage--
        contentView.findViewById<PullToRefreshRv>(R.id.rv_rank).onFinishLoading(true, false)
        contentView.findViewById<PullToRefreshRv>(R.id.rv_rank).isRefreshing = false
    }

    companion object {
        const val KEY_MOCK_ID = "KEY_MOCK_ID"
        const val KEY_MOCK_SUB_ID = "KEY_MOCK_SUB_ID"
        const val KEY_MOCK_RANK = "KEY_MOCK_RANK"
        const val KEY_MOCK_SCORE = "KEY_MOCK_SCORE"

        /**
         * The bundle keys are the same ones initData reads.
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
}
