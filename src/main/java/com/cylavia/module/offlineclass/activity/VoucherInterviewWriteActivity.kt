/*
 * Lists coupons usable for one class, page by page, and returns the one the user taps. initView
 * sets up pull-to-refresh and the vertical list, and turns the spinner on. initData reads
 * "classId", fires the first request and then attaches the adapter. The adapter is ready in time
 * because the response arrives later through a callback that reaches it null-safely. A tap stores
 * the coupon code through SpUtils and also returns it under "couponCode" with RESULT_OK.
 */
package com.cylavia.module.offlineclass.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lhh.ptrrv.library.MySwipeRefresh.MySwipeRefreshLayout
import com.pritanex.net.ZhLoadingCallBack
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.adapter.VoucherInterviewWriteAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.BuyVoucherBean
import com.cylavia.model.PublicBean
import com.cylavia.model.VoucherInfoBean

class VoucherInterviewWriteActivity : BaseActivity() {
    /**
     * Created in initData after the first request is sent; callbacks reach it with ?. for that
     * reason.
     */
    var mVoucherAdapter: VoucherInterviewWriteAdapter? = null
    /**
     * Stays 0 when the caller passes no "classId" extra, and is still sent as dataId.
     */
    private var mClassId: Int = 0
    /**
     * Page number sent to the server, starting at 1. A response for page 1 replaces the list,
     * while any later page is appended.
     */
    var mCurrentPage: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inter_write_voucher)

        initView()

        initData()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<MySwipeRefreshLayout>(R.id.swipe_voucher).setColorSchemeColors(resources.getColor(R.color.ColorMain_2021))
        findViewById<MySwipeRefreshLayout>(R.id.swipe_voucher).setOnRefreshListener {
            // Refresh restarts from page 1, so its response replaces the current items.
            mCurrentPage = 1
            getNetData()
        }
        // Spinner on from the start so the first load shows progress; onFinish turns it off.
        findViewById<MySwipeRefreshLayout>(R.id.swipe_voucher)?.isRefreshing = true
        var manger = LinearLayoutManager(this)
        manger.orientation=LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_voucher).layoutManager = manger
    }

    private fun initData() {
        mClassId = intent.getIntExtra("classId", 0)
        getNetData()
        mVoucherAdapter = VoucherInterviewWriteAdapter(isEnable = true, showChoose = true)
        findViewById<RecyclerView>(R.id.rv_voucher).adapter = mVoucherAdapter
        mVoucherAdapter?.setOnItemClickListener { adapter, view, position ->
            var voucherInfoBean = adapter.getItem(position) as VoucherInfoBean
            SpUtils.putCurrentVoucherCode(voucherInfoBean.couponCode)
            val intent = Intent()
            intent.putExtra("couponCode", voucherInfoBean.couponCode)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * 获取可用优惠券
     */
    private fun getNetData() {
        // The page size of 10 sent here is the same 10 used below to detect the last page.
        getSimplePostRequest(Address.QUERY_BUY_VOUCHER,
                "dataType", "CLASS",
                "dataId", mClassId,
                "type", "1",
                "userId", SpUtils.getUserId(),
                "pageSize", 10,
                "currentPage", mCurrentPage)
                .execute(object : ZhLoadingCallBack<PublicBean<BuyVoucherBean>>(this, false) {
                    override fun onResult(result: PublicBean<BuyVoucherBean>) {
                        var tempList = result.entity.availableCouponList
                        // A null or empty page leaves the adapter untouched, so a refresh that
                        // returns nothing keeps the earlier items.
                        if (tempList != null && tempList.isNotEmpty()) {
                            if (mCurrentPage == 1) {
                                mVoucherAdapter?.setList(tempList)
                            } else {
                                mVoucherAdapter?.addData(tempList)
                            }
                            // A short page ends paging; for example, 7 items call loadMoreEnd,
                            // while exactly 10 call loadMoreComplete because more may follow.
                            if (tempList.size < 10) {
                                mVoucherAdapter?.loadMoreModule?.loadMoreEnd()
                            } else {
                                mVoucherAdapter?.loadMoreModule?.loadMoreComplete()
                            }
                            findViewById<MySwipeRefreshLayout>(R.id.swipe_voucher)?.isRefreshing = false
                        }
                    }

                    // Runs when the request finishes. It stops the spinner even when onResult
                    // skipped it for an empty page. It also sets the no-data layout as the
                    // adapter's empty view.
                    override fun onFinish() {
                        super.onFinish()
                        mVoucherAdapter?.setEmptyView(com.cylavia.core.R.layout.nodata)
                        findViewById<MySwipeRefreshLayout>(R.id.swipe_voucher)?.isRefreshing = false
                    }
                })
    }

}
