/*
 * Shows a paged, pull-to-refresh list of collected records for one subject, read from the fragment
 * arguments. initData creates the presenter and starts the first load with a loader. The list's
 * refresh and load-more listeners then ask for more pages through the same presenter. The
 * presenter answers through onGetCollectionDataSuccess or onGetCollectionDataFail. Both read
 * mCurrentPage to decide whether to replace, append or roll back, so that field is the state
 * shared between requests and replies.
 */
package com.pritanex.ui.my_test

import android.os.Bundle
import android.view.View
import com.pritanex.bean.TestSLAndZYCollectionListBean
import com.pritanex.constant.Subject
import com.pritanex.ui.look_parse.LookParseDelegate
import com.pritanex.ui.my_test.adapter.TestSLAndZYCollectionAdapter
import com.pritanex.utils.SpUtils
import com.pritanex.view.PullToRefreshRv
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils
import kotlinx.android.synthetic.main.delegate_sl_and_zycollection.view.*

/**
 *
 *
 * 功能描述：收藏的记录
 *
 *
 */
class TestSLAndZYCollectionDelegate : BaseDelegate() {

    // This is the 1-based page of the latest request. It is raised before a load-more request and
    // lowered again if that request fails.
    private var mCurrentPage = 1
    private lateinit var mTypeSubject: Subject
    private lateinit var mPresenter: TestSLAndZYCollectionPresenter

    override fun setContentView(): Any {
        return R.layout.delegate_sl_and_zycollection
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.iv_back.setOnClickListener { pop() }

        contentView.rv_collection_record.setCommonState()

        // Load-more asks for the next page. Going from 1 to 2 requests page 2, and a failure
        // returns the counter to 1.
        contentView.rv_collection_record.setPagingableListener {
            mCurrentPage++
            mPresenter.getCollectionData(SpUtils.getUserId(), mTypeSubject, false, mCurrentPage)
        }

        // Refresh restarts from page 1 without the loader, so the reply replaces the list.
        contentView.rv_collection_record.setOnRefreshListener {
            mCurrentPage = 1
            mPresenter.getCollectionData(SpUtils.getUserId(), mTypeSubject, false, mCurrentPage)
        }
    }

    override fun initData() {
        mPresenter = TestSLAndZYCollectionPresenter(this)
        // A missing bundle or a missing or null entry falls back to Subject.TYPE_SL.
        mTypeSubject = if (arguments?.getSerializable(KEY_MY_COLLECTION_TYPE) as Subject? == null) {
            Subject.TYPE_SL
        } else {
            arguments?.getSerializable(KEY_MY_COLLECTION_TYPE) as Subject
        }

        mPresenter.getCollectionData(SpUtils.getUserId(), mTypeSubject, true, mCurrentPage) //加载数据
    }

    fun onGetCollectionDataSuccess(collectionList: List<TestSLAndZYCollectionListBean.CollectionListBean.ListBean>) {
        // The adapter is created on the first successful reply only. Later replies reuse it, which
        // is why the cast below holds.
        if (contentView.rv_collection_record.adapter == null) {
            val adapter = TestSLAndZYCollectionAdapter(requireContext())
            adapter.setOnItemClickListener { position -> //这里点击传到解析界面展示
                val collectionItem = adapter.getData(position)
                // Tapping a row opens the parse view for that item's answer record. A null item
                // opens nothing.
                collectionItem?.let { LookParseDelegate.newInstance(it.fkExamV2UserAnswerRecord, false, true) }
                    ?.let {
                        start(it)
                    }
            }
            contentView.rv_collection_record.adapter = adapter
        }
        val adapter = contentView.rv_collection_record.adapter as TestSLAndZYCollectionAdapter
        // A non-empty page 1 replaces the rows, and any later page is appended. An empty page 1
        // clears the list, while an empty later page leaves the existing rows as they are.
        if (collectionList.isNotEmpty()) {
            if (mCurrentPage == 1) {
                adapter.setData(collectionList)
            } else {
                adapter.appendData(collectionList)
            }
            contentView.rv_collection_record.onFinishLoading(true, false)
        } else {
            if (mCurrentPage == 1) {
                adapter.clearData()
            }
            contentView.rv_collection_record.onFinishLoading(false, false)
        }
        contentView.rv_collection_record.isRefreshing = false
    }

    fun onGetCollectionDataFail(msg: String) {
        ToastUtils.showToast(msg)
        // The page is rolled back only above 1. A failed load of page 3 returns the counter to 2,
        // so the next load-more asks for page 3 again.
        if (mCurrentPage > 1) {
            mCurrentPage--
        }
        contentView.rv_collection_record.onFinishLoading(true, false)
        contentView.rv_collection_record.isRefreshing = false
    }

    companion object {
        const val KEY_MY_COLLECTION_TYPE = "KEY_MY_COLLECTION_TYPE"

        /**
         * The subject is stored under KEY_MY_COLLECTION_TYPE, which initData reads back.
         */
        fun newInstance(typeSubject: Subject): TestSLAndZYCollectionDelegate {
            val fragment = TestSLAndZYCollectionDelegate()
            val bundle = Bundle()
            bundle.putSerializable(KEY_MY_COLLECTION_TYPE, typeSubject)
            fragment.arguments = bundle
            return fragment
        }
    }
}
