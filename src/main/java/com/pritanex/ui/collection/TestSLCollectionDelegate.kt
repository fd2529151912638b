/*
 * Shows the user's collected test records in a paged pull-to-refresh list and opens a record's
 * report when it is tapped. initData creates the presenter and loads page 1; pull-to-refresh
 * resets to page 1 and load-more moves to the next page. The presenter answers through
 * onGetCollectionDataSuccess or onGetCollectionDataFail. Both read mCurrentPage, to choose between
 * replacing and appending rows and to step the page back after a failure.
 */
package com.pritanex.ui.collection

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.pritanex.bean.TestSLAndZYCollectionListBean
import com.pritanex.constant.Subject
import com.pritanex.ui.test_report.SLTestReportAiDelegate
import com.pritanex.utils.SpUtils
import com.pritanex.view.PullToRefreshRv
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils

class TestSLCollectionDelegate : BaseDelegate() {
    /**
     * Assigned only in initData, yet the list listeners set up in initView call it, so they depend
     * on initData having run before any refresh or load-more fires.
     */
    private lateinit var mPresenter: TestSLCollectionPresenter
    /**
     * One-based page shared by the listeners and both callbacks; a value of 1 makes a successful
     * response replace the list instead of extending it.
     */
    private var mCurrentPage = 1
    private var mTypeSubject: Subject? = null

    companion object{
        fun newInstance():TestSLCollectionDelegate{
            return TestSLCollectionDelegate()
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_sl_collection
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // With no previous fragment to return to, back closes the whole activity instead of
            // popping this screen.
            if (preFragment == null) {
                activity?.finish()
            } else {
                pop()
            }
        }
        contentView.findViewById<PullToRefreshRv>(R.id.rv_collection_record).apply {
            setCommonState()
            setPagingableListener {
                // The page is bumped before the request and rolled back on failure, so a
                // failed load-more retries that page next time.
                mCurrentPage += 1
                mPresenter.getCollectionData(SpUtils.getUserId(),false,mCurrentPage)
            }
            setOnRefreshListener {
                // Resetting to 1 makes the success handler replace the rows and lets an empty
                // response clear them.
                mCurrentPage = 1
                mPresenter.getCollectionData(SpUtils.getUserId(),false,mCurrentPage)
            }
        }

        contentView.findViewById<TextView>(R.id.tv_ari).setOnClickListener {
            start(CollectionMaterialListDelegate.newInstance())
        }
    }

    override fun initData() {
        mPresenter = TestSLCollectionPresenter(this)
        // Only this first load asks for the loader; refresh and load-more pass false.
        mPresenter.getCollectionData(SpUtils.getUserId(), true, mCurrentPage)
    }

    fun onGetCollectionDataSuccess(collectionList:List<TestSLAndZYCollectionListBean.CollectionListBean.ListBean>){
        // The adapter is created on the first successful response and reused after that, so later
        // pages go into the same adapter.
        if (contentView!!.findViewById<PullToRefreshRv>(R.id.rv_collection_record).adapter == null) {
            contentView!!.findViewById<PullToRefreshRv>(R.id.rv_collection_record)
                    .adapter = TestSLCollectionAdapter(context).apply {
                setOnItemClickListener {
                    // A null item for the clicked position is ignored; otherwise its answer-record
                    // id opens the report screen.
                    getData(it)?.also { data ->
                        start(SLTestReportAiDelegate.newInstance(data.fkExamV2UserAnswerRecord, false))
                    }
                }
            }
        }
        (contentView!!.findViewById<PullToRefreshRv>(R.id.rv_collection_record).adapter as TestSLCollectionAdapter).apply {
            // For example, a load-more on page 3 that returns 30 rows appends them, while the same
            // rows on page 1 replace the list. The first onFinishLoading argument is true when
            // rows arrived and false on an empty page.
            if (collectionList.isNotEmpty()) {
                if (mCurrentPage == 1) {
                    setData(collectionList)
                } else {
                    appendData(collectionList)
                }
                contentView!!.findViewById<PullToRefreshRv>(R.id.rv_collection_record).onFinishLoading(true, false)
            } else {
                // An empty first page clears stale rows, but an empty later page keeps the rows
                // already shown.
                if (mCurrentPage == 1) {
                    clearData()
                }
                contentView!!.findViewById<PullToRefreshRv>(R.id.rv_collection_record).onFinishLoading(false, false)
            }
        }
        contentView!!.findViewById<PullToRefreshRv>(R.id.rv_collection_record).isRefreshing = false
    }

    fun onGetCollectionDataFail(msg: String){
        // The guard keeps the page at 1 or above. A failed load-more from page 3 goes back to 2,
        // and a failed page-1 load stays at 1.
        if (mCurrentPage > 1) {
            mCurrentPage -= 1
        }
        // With safe calls, a null contentView skips the list updates and only the toast is shown.
        contentView?.findViewById<PullToRefreshRv>(R.id.rv_collection_record)?.apply {
            onFinishLoading(true, false)
            isRefreshing = false
        }
        ToastUtils.showToast(msg)
    }
}
