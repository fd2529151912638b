/*
 * Shows one paper's ranking as a paged list that can be pulled to refresh. newInstance stores the
 * paper name and id in the arguments. initData reads them, sets the title, creates the adapter and
 * presenter, and asks for page 1. The refresh listener resets mCurrentPage to 1, and the paging
 * listener raises it by one. The presenter then calls back initRankData or onRankDataFail, which
 * replace, add to or clear the adapter rows and end the list's loading state. mCurrentPage is the
 * state these methods share.
 */
package com.pritanex.ui.stage_3_rank_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.pritanex.bean.Model
import com.pritanex.bean.PracticePlanStage3RankBean
import com.pritanex.ui.stage_3_rank_list.adapter.Stage3RankListAdapter
import com.pritanex.view.PracticePlanTextView
import com.pritanex.view.PullToRefreshRv
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate

class Stage3RankListDelegate : BaseDelegate() {

    private var mPaperId = 0
    private lateinit var mPresenter: Stage3RankListPresenter
    private var mRankAdapter: Stage3RankListAdapter? = null
    /**
     * One-based page number sent with each request; when it is 1, the next result replaces the
     * rows instead of being added to them.
     */
    private var mCurrentPage = 1
    private var mPaperName = ""

    companion object {

        const val KEY_PAPER_NAME = "KEY_PAPER_NAME"
        const val KEY_PAPER_ID = "KEY_PAPER_ID"

        /**
         * Builds the delegate with its name and id in the arguments, which initData reads back.
         */
        fun newInstance(paperName: String, paperId: Int) = Stage3RankListDelegate()
                .apply {
                    val bundle = Bundle()
                    bundle.putString(KEY_PAPER_NAME, paperName)
                    bundle.putInt(KEY_PAPER_ID, paperId)
                    arguments = bundle
                }

    }

    override fun setContentView() = R.layout.delegate_stage_3_rank_list


    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener { pop() }

        // The empty view uses the list as its parent for layout parameters but is not attached to
        // it here.
        contentView.findViewById<PullToRefreshRv>(R.id.rv_content)

                .setCommonState()

                .addEmptyView(LayoutInflater.from(context).inflate(R.layout.view_empty, contentView.findViewById(R.id.rv_content), false))

        contentView.findViewById<PullToRefreshRv>(R.id.rv_content)

                .findViewById<PullToRefreshRv>(R.id.rv_content)

                .setPagingableListener {
                    // The page is raised before the request, so onRankDataFail steps it back if
                    // the request fails. Both listeners use mPresenter, which initData assigns.
                    ++mCurrentPage
                    mPresenter.getRankData(mPaperId, mCurrentPage)
                }

        contentView.findViewById<PullToRefreshRv>(R.id.rv_content)

                .findViewById<PullToRefreshRv>(R.id.rv_content)

                .setOnRefreshListener {
                    // Going back to page 1 makes initRankData call setData, so the old rows are
                    // dropped.
                    mCurrentPage = 1
                    mPresenter.getRankData(mPaperId, mCurrentPage)
                }

    }

    override fun initData() {

        // Missing arguments leave id 0 and an empty name.
        mPaperId = arguments?.getInt(KEY_PAPER_ID, 0) ?: 0
        mPaperName = arguments?.getString(KEY_PAPER_NAME) ?: ""

        contentView.findViewById<PracticePlanTextView>(R.id.tv_title).text = "${mPaperName}决战榜"

        // The adapter is created here but is only set on the list when the first result arrives.
        mRankAdapter = Stage3RankListAdapter(context)

        mPresenter = Stage3RankListPresenter(this)
        mPresenter.getRankData(mPaperId, mCurrentPage)
    }

    /**
     * A null entity, list or row list counts as an empty page.
     */
    fun initRankData(result: Model<PracticePlanStage3RankBean>) {

        val entity: PracticePlanStage3RankBean? = result.entity

        val ranks: List<PracticePlanStage3RankBean.DecisiveBattleListBean.ListBean>? = entity?.decisiveBattleList?.list

        if (contentView.findViewById<PullToRefreshRv>(R.id.rv_content).adapter == null) {
            contentView.findViewById<PullToRefreshRv>(R.id.rv_content).adapter = mRankAdapter
        }

        if (ranks.isNullOrEmpty()) {

            // An empty first page clears any stale rows. An empty later page keeps the rows
            // already shown; for example, an empty page 3 leaves the rows from pages 1 and 2.
            if (mCurrentPage == 1) {
                mRankAdapter?.clearData()
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_content).onFinishLoading(false, false)

        } else {

            if (mCurrentPage == 1) {
                mRankAdapter?.setData(ranks)
            } else {
                mRankAdapter?.appendData(ranks)
            }
            contentView.findViewById<PullToRefreshRv>(R.id.rv_content).onFinishLoading(true, false)

        }

        // Both branches end the refresh spinner.
        contentView.findViewById<PullToRefreshRv>(R.id.rv_content).isRefreshing = false

    }

    fun onRankDataFail() {
        // For example, a failed load of page 3 sets the page back to 2, so the next scroll asks
        // for page 3 again. Page 1 never goes below 1.
        if (mCurrentPage > 1) mCurrentPage--
        contentView.findViewById<PullToRefreshRv>(R.id.rv_content).onFinishLoading(true, false)
        contentView.findViewById<PullToRefreshRv>(R.id.rv_content).isRefreshing = false
    }

}
