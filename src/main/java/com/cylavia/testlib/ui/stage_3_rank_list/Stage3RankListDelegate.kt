/*
 * Shows a paged rank list for one paper. It reads the paper id and name from its arguments, asks
 * Stage3RankListPresenter for page 1, and passes each reply to initRankData or onRankDataFail,
 * which fill Stage3RankListAdapter. Pull-to-refresh resets mCurrentPage to 1 and load-more raises
 * it before each request. The result callbacks then read mCurrentPage to decide whether to replace
 * or append rows. The listeners set in initView call mPresenter, which exists only after initData
 * has run.
 */
package com.cylavia.testlib.ui.stage_3_rank_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.PracticePlanStage3RankBean
import com.cylavia.testlib.ui.stage_3_rank_list.adapter.Stage3RankListAdapter
import com.cylavia.testlib.view.PracticePlanTextView
import com.cylavia.testlib.view.PullToRefreshRv

class Stage3RankListDelegate : BaseDelegate() {

    private lateinit var mPresenter: Stage3RankListPresenter
    /**
     * The page last requested. It is raised by load-more, reset to 1 by refresh and stepped back
     * on failure, so it names the page whose reply comes next.
     */
    private var mCurrentPage: Int = 1
    private var mPaperId: Int = 0
    private var mPaperName: String = ""
    private var mRankAdapter: Stage3RankListAdapter? = null

    companion object {
        const val KEY_PAPER_NAME: String = "KEY_PAPER_NAME"
        const val KEY_PAPER_ID: String = "KEY_PAPER_ID"

        /**
         * Stores the name and id in the fragment arguments, so they survive the system recreating
         * the fragment and initData can read them back.
         */
        fun newInstance(paperName: String, paperId: Int): Stage3RankListDelegate {
            val args = Bundle()
            args.putString(KEY_PAPER_NAME, paperName)
            args.putInt(KEY_PAPER_ID, paperId)
            val fragment = Stage3RankListDelegate()
            fragment.arguments = args
            return fragment
        }

    }

    override fun setContentView(): Any {
        return R.layout.delegate_stage_3_rank_list
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }
        contentView.findViewById<PullToRefreshRv>(R.id.rv_content).setCommonState()
        val view: View = LayoutInflater.from(context).inflate(
            R.layout.view_empty_transparent_wu_xia,
            contentView.findViewById<PullToRefreshRv>(R.id.rv_content),
            false
        )
        contentView.findViewById<PullToRefreshRv>(R.id.rv_content).addEmptyView(view)
        contentView.findViewById<PullToRefreshRv>(R.id.rv_content)
            .findViewById<PullToRefreshRv>(R.id.rv_content)
            .setPagingableListener(object : PullToRefreshRecyclerView.PagingableListener {
                override fun onLoadMoreItems() {
                    // The counter is raised before the request, so initRankData sees a page above
                    // 1 and appends. For example, after page 1 this asks for page 2.
                    mCurrentPage++
                    mPresenter.getRankData(mPaperId, mCurrentPage)
                }
            })
        contentView.findViewById<PullToRefreshRv>(R.id.rv_content)
            .findViewById<PullToRefreshRv>(R.id.rv_content)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    mCurrentPage = 1
                    mPresenter.getRankData(mPaperId, mCurrentPage)
                }
            })
    }

    override fun initData() {
        mPaperId = arguments?.getInt(KEY_PAPER_ID, 0) ?: 0
        mPaperName = arguments?.getString(KEY_PAPER_NAME) ?: ""
        getContentView().findViewById<PracticePlanTextView>(R.id.tv_title).setText("${mPaperName}决战榜")
        mRankAdapter = Stage3RankListAdapter(getContext())
        mPresenter = Stage3RankListPresenter(this)
        mPresenter.getRankData(mPaperId, mCurrentPage)
    }

    fun initRankData(result: Model<PracticePlanStage3RankBean>) {
        val data: List<PracticePlanStage3RankBean.DecisiveBattleListBean.ListBean>? = result.entity?.decisiveBattleList?.list
        // The adapter is attached on the first reply, not in initView.
        if (getContentView().findViewById<PullToRefreshRv>(R.id.rv_content).adapter == null) {
            getContentView().findViewById<PullToRefreshRv>(R.id.rv_content)
                .setAdapter(mRankAdapter)
        }
        // An empty or absent list clears the rows only on page 1, and an empty later page keeps
        // what is shown. The branches differ in onFinishLoading's first argument: false here, true
        // after rows arrive.
        if (data.isNullOrEmpty()) {
            if (mCurrentPage == 1) {
                mRankAdapter?.clearData()
            }
            getContentView().findViewById<PullToRefreshRv>(R.id.rv_content)
                .onFinishLoading(false, false)
        } else {
            if (mCurrentPage == 1) {
                mRankAdapter?.setData(data)
            } else {
                mRankAdapter?.appendData(data)
            }
            getContentView().findViewById<PullToRefreshRv>(R.id.rv_content)
                .onFinishLoading(true, false)
        }
        getContentView().findViewById<PullToRefreshRv>(R.id.rv_content)
            .setRefreshing(false)
    }

    fun onRankDataFail() {
        // Undoes the load-more increment so that page is asked for again. For example, a failed
        // page 3 sets the counter back to 2, and the next load-more requests 3. Page 1 is never
        // lowered.
        if (mCurrentPage > 1) mCurrentPage--
        getContentView().findViewById<PullToRefreshRv>(R.id.rv_content).onFinishLoading(true, false)
        getContentView().findViewById<PullToRefreshRv>(R.id.rv_content).setRefreshing(false)
    }
}
