/*
 * Shows a paged list of vouchers that cannot be used, and picks its query from the "type"
 * argument. Types 0 and 1 ask QUERY_MY_VOUCHER for status 2 or 3, and any other type asks
 * QUERY_BUY_VOUCHER for the course's unavailable coupon list. initData reads the arguments, builds
 * the matching VoucherAdapter and sends the first request. Pull-to-refresh resets mCurrentPage to
 * 1, and the adapter's load-more listener advances it before each getNetData call. Each callback
 * replaces the list on page 1 or appends later pages, ends or completes load-more by page size,
 * and steps the page back through onLoadMoreFail when a later page fails.
 */
package com.cylavia.academy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lhh.ptrrv.library.MySwipeRefresh.MySwipeRefreshLayout
import com.lzy.okgo.model.Response
import com.pritanex.net.ZhLoadingCallBack
import com.pritanex.utils.SpUtils
import com.cylavia.adapter.VoucherAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.BuyVoucherBean
import com.cylavia.model.PublicBean
import com.cylavia.model.VoucherInfoBean

class UnableVoucherFragment : BaseFragment() {

    /**
     * Set from the "type" argument; it stays 0 when no arguments are passed, so the fragment then
     * behaves as type 0.
     */
    private var mType = 0
    private var mCourseId = 0L
    /**
     * The 1-based page sent as currentPage; every request reads it at call time, so it must be
     * changed before getNetData runs.
     */
    private var mCurrentPage = 1
    /**
     * The page size sent as pageSize; a page shorter than this is taken as the last page.
     */
    private val ITEM_SIZE_OFFSET = 10
    /**
     * Stays null when the type matches no branch in initData; every adapter call below is then
     * skipped by the safe calls.
     */
    private var mVoucherAdapter: VoucherAdapter? = null

    override fun createFragmentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return layoutInflater.inflate(R.layout.fragment_voucher, container, false)
    }

    override fun initView(view: View?) {
        requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_voucher)
            .setColorSchemeColors(resources.getColor(R.color.ColorMain_2021))
        // Refresh always restarts from page 1, so the next successful result replaces the list
        // instead of appending to it.
        requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_voucher)
            .setOnRefreshListener {
                mCurrentPage = 1
                getNetData()
            }
        requireView().findViewById<RecyclerView>(R.id.rv_voucher).layoutManager = LinearLayoutManager(context)
    }

    override fun initData() {
        arguments?.let {
            mType = it.getInt("type")
            mCourseId = it.getLong("courseId")
        }
        // Types 0 and 1 give the adapter its own mType of 1 or 2, and type 2 also shows the choose
        // control. Any other type keeps the current value, which is still null on the first call.
        mVoucherAdapter = when (mType) {
            0 -> {
                VoucherAdapter(isEnable = false, showChoose = false, mType = 1)
            }
            1 -> {
                VoucherAdapter(isEnable = false, showChoose = false, mType = 2)
            }
            2 -> {
                VoucherAdapter(isEnable = false, showChoose = true)
            }
            else -> {
                mVoucherAdapter
            }
        }

        // Each load-more request asks for the next page; the page is rolled back if the request
        // fails (onLoadMoreFail).
        mVoucherAdapter?.loadMoreModule?.setOnLoadMoreListener {
            mCurrentPage++
            getNetData()
        }

        // The adapter is attached and the spinner shown before the first request, because the
        // callbacks update both.
        requireView().findViewById<RecyclerView>(R.id.rv_voucher).adapter = mVoucherAdapter
        requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_voucher)?.isRefreshing = true
        getNetData()
    }

    private fun getNetData() {
        when (mType) {
            0 -> {
                // The type 0 and type 1 branches differ only in the status they send, 2 or 3; both
                // post the stored user id with the current page.
                getSimplePostRequest(
                    Address.QUERY_MY_VOUCHER,
                    "userId", SpUtils.getUserId(),
                    "status", 2,
                    "pageSize", ITEM_SIZE_OFFSET,
                    "currentPage", mCurrentPage
                ).execute(object : ZhLoadingCallBack<PublicBean<List<VoucherInfoBean>>>(context, false) {

                    override fun onResult(result: PublicBean<List<VoucherInfoBean>>) {
                        val entity = result.entity
                        // An empty or null page of a successful result clears the list on page 1
                        // and ends load-more on a later page; onFinish still clears the spinner.
                        if (!entity.isNullOrEmpty()) {
                            if (mCurrentPage == 1) {
                                mVoucherAdapter?.setList(entity)
                            } else {
                                mVoucherAdapter?.addData(entity)
                            }
                            // Example: with a page size of 10, a page of 7 items calls loadMoreEnd
                            // and stops further loading. A full page of 10 calls loadMoreComplete,
                            // so the next scroll requests page mCurrentPage + 1.
                            if (entity.size < ITEM_SIZE_OFFSET) {
                                mVoucherAdapter?.loadMoreModule?.loadMoreEnd()
                            } else {
                                mVoucherAdapter?.loadMoreModule?.loadMoreComplete()
                            }
                            requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_voucher)?.isRefreshing =
                                false
                        } else if (!result.success) onLoadMoreFail()
                        else if (mCurrentPage == 1) mVoucherAdapter?.setList(entity)
                        else mVoucherAdapter?.loadMoreModule?.loadMoreEnd()
                    }

                    override fun onError(response: Response<PublicBean<List<VoucherInfoBean>>>?) {
                        super.onError(response)
                        // A network error on page 1 changes nothing here; onFinish still stops the
                        // spinner.
                        onLoadMoreFail()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_voucher)?.isRefreshing =
                            false
                        // The empty view is first set only after a request finishes, so the nodata
                        // layout is not set while the first page is still loading.
                        mVoucherAdapter?.setEmptyView(R.layout.nodata)
                    }
                })
            }
            1 -> {
                getSimplePostRequest(
                    Address.QUERY_MY_VOUCHER,
                    "userId", SpUtils.getUserId(),
                    "status", 3,
                    "pageSize", ITEM_SIZE_OFFSET,
                    "currentPage", mCurrentPage
                ).execute(object : ZhLoadingCallBack<PublicBean<List<VoucherInfoBean>>>(context, false) {

                    override fun onResult(result: PublicBean<List<VoucherInfoBean>>) {
                        val entity = result.entity
                        // Unlike type 0, this branch and the buy-voucher branch also stop the
                        // spinner directly when the page is empty or null.
                        if (!entity.isNullOrEmpty()) {
                            if (mCurrentPage == 1) {
                                mVoucherAdapter?.setList(entity)
                            } else {
                                mVoucherAdapter?.addData(entity)
                            }
                            if (entity.size < ITEM_SIZE_OFFSET) {
                                mVoucherAdapter?.loadMoreModule?.loadMoreEnd()
                            } else {
                                mVoucherAdapter?.loadMoreModule?.loadMoreComplete()
                            }
                            requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_voucher)?.isRefreshing =
                                false
                        } else {
                            requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_voucher)?.isRefreshing =
                                false
                            // A failed result, an empty first page and an empty later page are
                            // handled the same way as in type 0.
                            if (!result.success) onLoadMoreFail()
                            else if (mCurrentPage == 1) mVoucherAdapter?.setList(entity)
                            else mVoucherAdapter?.loadMoreModule?.loadMoreEnd()
                        }
                    }

                    override fun onError(response: Response<PublicBean<List<VoucherInfoBean>>>?) {
                        super.onError(response)
                        onLoadMoreFail()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_voucher)?.isRefreshing =
                            false
                        mVoucherAdapter?.setEmptyView(R.layout.nodata)
                    }
                })
            }
            else -> {
                // Posts the course as dataId, with the fixed dataType "COURSE" and type "2"; of
                // the response, only unavailableCouponList is shown.
                getSimplePostRequest(
                    Address.QUERY_BUY_VOUCHER,
                    "dataType", "COURSE",
                    "dataId", mCourseId,
                    "userId", SpUtils.getUserId(),
                    "type", "2",
                    "pageSize", ITEM_SIZE_OFFSET,
                    "currentPage", mCurrentPage
                ).execute(object : ZhLoadingCallBack<PublicBean<BuyVoucherBean>>(context, false) {

                    override fun onResult(result: PublicBean<BuyVoucherBean>) {
                        // A null entity counts the same as an empty list, so a success without an
                        // entity clears page 1 or ends load-more.
                        val entity = result.entity?.unavailableCouponList
                        if (!entity.isNullOrEmpty()) {
                            if (mCurrentPage == 1) {
                                mVoucherAdapter?.setList(entity)
                            } else {
                                mVoucherAdapter?.addData(entity)
                            }
                            if (entity.size < ITEM_SIZE_OFFSET) {
                                mVoucherAdapter?.loadMoreModule?.loadMoreEnd()
                            } else {
                                mVoucherAdapter?.loadMoreModule?.loadMoreComplete()
                            }
                            requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_voucher)?.isRefreshing =
                                false
                        } else {
                            requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_voucher)?.isRefreshing =
                                false
                            if (!result.success) onLoadMoreFail()
                            else if (mCurrentPage == 1) mVoucherAdapter?.setList(entity)
                            else mVoucherAdapter?.loadMoreModule?.loadMoreEnd()
                        }
                    }

                    override fun onError(response: Response<PublicBean<BuyVoucherBean>>?) {
                        super.onError(response)
                        onLoadMoreFail()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_voucher)?.isRefreshing =
                            false
                        mVoucherAdapter?.setEmptyView(R.layout.nodata)
                    }
                })
            }
        }
    }

    /**
     * A failed load-more steps the page back and ends the footer as failed, so its retry asks for
     * the same page again.
     */
    private fun onLoadMoreFail() {
        // On page 1 there is no page to step back to, so a failed first load leaves the page and
        // the footer unchanged; pull-to-refresh retries it.
        if (mCurrentPage > 1) {
            mCurrentPage--
            mVoucherAdapter?.loadMoreModule?.loadMoreFail()
        }
    }
}
