/*
 * Loads a paged list of the user's finished special-test records straight through OkGo, filtered
 * by the stored class-test subject. mCurrentPage holds the paging state: pull-to-refresh and
 * refreshData reset it to 1, paging adds one, and a failed request takes the increment back.
 * Results go to initTestHistory, which creates the adapter once and then replaces or appends rows;
 * failures, from the server flag or the network, go to onTestHistoryFail.
 */
package com.pritanex.ui.special_test

import android.os.Bundle
import android.view.View

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.bean.TestHistoryBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.my_test.adapter.TestSpecialRecordAdapter
import com.pritanex.ui.test_report.TestReportDelegate
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestUtils
import com.pritanex.view.PullToRefreshRv
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils

/**
 * 练习记录 tab of SpecialTestDelegate: the finished special-test records of the current class-test
 * subject, 50 a page; a record opens its report.
 */
class SpecialTestRecordFragment : BaseDelegate() {

    private var mCurrentPage = 1
    /**
     * Created on the first result and reused, so the click listener is attached only once.
     */
    private var mRecordAdapter: TestSpecialRecordAdapter? = null

    companion object {
        fun newInstance(): SpecialTestRecordFragment {
            return SpecialTestRecordFragment()
        }
    }

    override fun setContentView(): Any {
        return R.layout.fragment_special_test_record
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        val rv = contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record)
        rv.setCommonState()
        rv.setPagingableListener {
            mCurrentPage++
            getTestHistoryData(false)
        }
        rv.setOnRefreshListener {
            mCurrentPage = 1
            getTestHistoryData(false)
        }
    }

    override fun initData() {
        getTestHistoryData(true)
    }

    /** Reloads page 1 (the subject may have changed). */
    fun refreshData() {
        // Calls that arrive before the view exists are ignored, because they would touch
        // contentView; the first load comes from initData instead.
        if (!mIsViewCreated) return
        mCurrentPage = 1
        getTestHistoryData(false)
    }

    private fun getTestHistoryData(needLoader: Boolean) {
        // Every load sends the current user, the stored subject, mCurrentPage and a fixed page
        // size of 50.
        OkGo.post<Model<TestHistoryBean>>(TestAddress.MY_TEST_HISTORY)
                .tag(this)
                .params("answerRecordUserId", SpUtils.getUserId())
                .params("fkExamV2PaperCategroy", SpUtils.getClassTestSubject())
                .params("page", mCurrentPage)
                .params("limit", 50)
                .params("answerRecordStates", 3)
                .params("answerRecordTypes", Subject.TEST_SPECIAL.value)
                .execute(object : LoaderNetCallBacks<Model<TestHistoryBean>>(this, needLoader) {
                    override fun onResult(result: Model<TestHistoryBean>) {
                        if (result.success) {
                            // A successful response without an entity or list passes null, which
                            // is handled as an empty page.
                            initTestHistory(result.entity?.myExercisesHistoryRecord?.list)
                        } else {
                            ToastUtils.showToast(result.message)
                            onTestHistoryFail()
                        }
                    }

                    override fun onError(response: Response<Model<TestHistoryBean>>?) {
                        super.onError(response)
                        onTestHistoryFail()
                    }
                })
    }

    private fun onTestHistoryFail() {
        val rv = contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record)
        // For example, a failed load of page 3 returns to page 2, so the next paging attempt asks
        // for page 3 again.
        if (mCurrentPage > 1) mCurrentPage--
        rv.onFinishLoading(true, false)
        // Stops the refresh indicator; both the success path and the failure path end this way.
        rv.setRefreshing(false)
    }

    private fun initTestHistory(historyList: List<TestHistoryBean.MyExercisesHistoryRecordBean.ListBean>?) {
        val rv = contentView.findViewById<PullToRefreshRv>(R.id.rv_practise_record)
        val adapter = mRecordAdapter ?: TestSpecialRecordAdapter(requireContext()).also { adapter ->
            mRecordAdapter = adapter
            adapter.setOnItemClickListener { position ->
                val data = adapter.getData(position)
                val paperSubject = TestUtils.getPaperSubjectByCode(data.fkExamV2PaperCategroy)
                // Opens the report on the parent fragment, since this fragment is a tab inside it.
                parentSupportFragment?.start(TestReportDelegate.newInstance(data.id, paperSubject,
                        TestUtils.getTestSubjectByCode(data.answerRecordType), true))
            }
            rv.setAdapter(adapter)
        }
        // Records without a paper name are dropped before they are shown.
        val list = historyList?.filter { !it.paperMainName.isNullOrBlank() } ?: emptyList()
        // Emptiness is checked on the raw list, not the filtered one: a page of 50 records that
        // all lack a name adds nothing but keeps paging enabled.
        if (!historyList.isNullOrEmpty()) {
            if (mCurrentPage == 1) adapter.setData(list) else adapter.appendData(list)
            rv.onFinishLoading(true, false)
        } else {
            if (mCurrentPage == 1) adapter.clearData()
            // An empty or missing page stops paging; on page 1 it also clears the rows.
            rv.onFinishLoading(false, false)
        }
        rv.setRefreshing(false)
    }
}
