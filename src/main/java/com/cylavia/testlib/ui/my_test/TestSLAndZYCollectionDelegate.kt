/*
 * Shows a paged list of collected items for one subject, loaded through
 * TestSLAndZYCollectionPresenter into a pull-to-refresh list. initData builds the presenter, reads
 * the subject from the arguments and asks for page 1. Pull-down goes back to page 1, and load-more
 * moves to the next page. The presenter answers through onGetCollectionDataSuccess or
 * onGetCollectionDataFail, and both read mCurrentPage, so the counter must still hold the
 * requested page when a response arrives.
 */
package com.cylavia.testlib.ui.my_test

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.TestSLAndZYCollectionListBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.ui.look_parse.LookParseDelegate
import com.cylavia.testlib.ui.my_test.adapter.TestSLAndZYCollectionAdapter
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.view.PullToRefreshRv

class TestSLAndZYCollectionDelegate : BaseDelegate() {

    companion object {
        const val KEY_MY_COLLECTION_TYPE = "KEY_MY_COLLECTION_TYPE"
        /**
         * Stores the subject as a serializable argument under KEY_MY_COLLECTION_TYPE; initData
         * reads it back to choose what to request.
         */
        fun newInstance(typeSubject: Subject): TestSLAndZYCollectionDelegate {
            return TestSLAndZYCollectionDelegate().apply {
                this.arguments = Bundle().also {
                    it.putSerializable(KEY_MY_COLLECTION_TYPE, typeSubject)
                }
            }
        }
    }

    /**
     * Assigned in initData, and the refresh and load-more listeners use it, so it must be set
     * before either of them fires.
     */
    private lateinit var mPresenter: TestSLAndZYCollectionPresenter

    /**
     * The page last requested, starting at 1; the response handlers compare it with 1 to choose
     * between replacing the list and appending to it.
     */
    private var mCurrentPage = 1
    private lateinit var mTypeSubject: Subject

    override fun setContentView(): Any = R.layout.delegate_sl_and_zy_collection

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        /** 返回 */
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }
        contentView.findViewById<PullToRefreshRv>(R.id.rv_collection_record).setCommonState()
        /** 加载更多接口 */
        contentView.findViewById<PullToRefreshRv>(R.id.rv_collection_record)
            .setPagingableListener(object : PullToRefreshRecyclerView.PagingableListener {
                override fun onLoadMoreItems() {
                    // The page is advanced before the request, and a failed request rolls it
                    // back, so the next load-more asks for the same page again.
                    mCurrentPage++
                    mPresenter.getCollectionData(SpUtils.getUserId(), mTypeSubject, false, mCurrentPage)
                }
            })
        /** 下拉刷新接口 */
        contentView.findViewById<PullToRefreshRv>(R.id.rv_collection_record)
            .setOnRefreshListener {
                // Going back to page 1 makes the success handler replace the list instead of
                // appending to it.
                mCurrentPage = 1
                mPresenter.getCollectionData(SpUtils.getUserId(), mTypeSubject, false, mCurrentPage)
            }
    }

    override fun initData() {
        mPresenter = TestSLAndZYCollectionPresenter(this)

        // A missing argument falls back to Subject.TYPE_SL.
        mTypeSubject = arguments?.getSerializable(KEY_MY_COLLECTION_TYPE) as Subject? ?: Subject.TYPE_SL

        mPresenter.getCollectionData(SpUtils.getUserId(), mTypeSubject, true, mCurrentPage)
    }

    /**
     * 获取收藏数据成功
     */
    fun onGetCollectionDataSuccess(collectionList: List<TestSLAndZYCollectionListBean.CollectionListBean.ListBean>) {
        val rv = getContentView().findViewById<PullToRefreshRv>(R.id.rv_collection_record)
        // The adapter and its click listener are created on the first successful response only;
        // later responses reuse the adapter already attached.
        if (rv.adapter == null) {
            val adapter = TestSLAndZYCollectionAdapter(context)
            adapter.setOnItemClickListener {
                // A null item at the clicked position is ignored instead of opening the detail
                // screen.
                adapter.getData(it)?.let {
                    start(
                        LookParseDelegate.newInstance(
                            it.fkExamV2UserAnswerRecord,
                            false,
                            true
                        )
                    )
                }
            }
            getContentView().findViewById<PullToRefreshRv>(R.id.rv_collection_record).adapter = adapter
        }
        val adapter =
            getContentView().findViewById<PullToRefreshRv>(R.id.rv_collection_record).adapter as TestSLAndZYCollectionAdapter
        // Example: page 2 with items appends them after the rows already shown, while page 1 with
        // items replaces the whole list.
        if (collectionList.isNotEmpty()) {
            if (mCurrentPage == 1) {
                adapter.setData(collectionList)
            } else {
                adapter.appendData(collectionList)
            }
            getContentView().findViewById<PullToRefreshRv>(R.id.rv_collection_record).onFinishLoading(true, false)
        } else {
            // An empty page 1 empties the list, but an empty later page leaves the loaded rows
            // untouched; the first flag to onFinishLoading is true only when the page returned
            // items.
            if (mCurrentPage == 1) {
                adapter.clearData()
            }
            getContentView().findViewById<PullToRefreshRv>(R.id.rv_collection_record).onFinishLoading(false, false)
        }
        getContentView().findViewById<PullToRefreshRv>(R.id.rv_collection_record).setRefreshing(false)
    }

    /**
     * 获取收藏数据失败
     */
    fun onGetCollectionDataFail(msg: String) {
        ToastUtils.showToast(msg)
        // Page 1 is never decremented, so the counter stays at 1 or above.
        if (mCurrentPage > 1) {
            mCurrentPage--
        }
        val rv = getContentView().findViewById<PullToRefreshRv>(R.id.rv_collection_record)
        rv.onFinishLoading(true, false)
        rv.setRefreshing(false)
    }
}
