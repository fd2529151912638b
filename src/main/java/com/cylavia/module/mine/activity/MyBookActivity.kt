/*
 * Lists the user's book orders in a paged pull-to-refresh list. onCreate configures the list in
 * initView, then initData builds the adapter and its click handlers and fetches page 1. Refresh
 * resets mCurrentPage to 1 and load-more increments it; both then call getOrderData, which reads
 * the page number. getOrderData keeps only orders whose first detail has dataType BOOK and either
 * replaces the adapter data (page 1) or appends it (later pages). Row, pay and logistics taps each
 * read the first order detail or the bill code to choose between a toast and opening another
 * screen.
 */
package com.cylavia.module.mine.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.cylavia.academy.ConfirmOrderActivity
import com.cylavia.academy.OrderLogisticsActivity
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.adapter.MyOrderAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.MyOrderBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.SpUtils
import kotlinx.android.synthetic.main.activity_my_book.*

/**
 * 图书订单列表
 */
class MyBookActivity : BaseActivity() {

    // Created in initData, after initView has set up the list, so the listeners reach it through
    // safe calls.
    private var mMyOrderAdapter: MyOrderAdapter? = null

    // 当前页
    private var mCurrentPage = 1
    private var mIsFirstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_book)
        // initView gives rv_my_order its layout manager and listeners before initData attaches the
        // adapter and sends the first request.
        initView()
        initData()
    }

    private fun initData() {
        mMyOrderAdapter = MyOrderAdapter(this)
        mMyOrderAdapter?.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val orderBean = mMyOrderAdapter?.getData(position)
                val orderDetailsList = orderBean?.orderDetailsList
                // A null or empty detail list makes the tap do nothing, and only the first detail
                // decides where the tap goes.
                if (!orderDetailsList.isNullOrEmpty()) {
                    val orderDetailsListBean = orderDetailsList[0]
                    // Rows filled by getOrderData all have a BOOK first detail, so they take the
                    // first branch.
                    when {
                        TextUtils.equals(orderDetailsListBean.dataType, "BOOK") -> CommonUtils.showToast("请在PC端查看图书订单")
                        TextUtils.equals(orderDetailsListBean.dataType, "ACCOUNT") -> CommonUtils.showToast("请在IOS端查看充值订单")
                        else -> CourseDetailsActivity.startAction(this@MyBookActivity, orderDetailsListBean.dataId)
                    }
                }
            }
        })

        mMyOrderAdapter?.setOnPayClickListener(object : MyOrderAdapter.OnPayClickListener {
            override fun onToPayClick(position: Int) {
                val orderBean = mMyOrderAdapter?.getData(position)
                val preOrderId = orderBean?.preOrderId
                // A non-empty preOrderId always ends in the bargain-order toast; only orders
                // without one reach the dataType check.
                if (TextUtils.isEmpty(preOrderId)) {
                    val orderDetailsList = orderBean?.orderDetailsList
                    if (!orderDetailsList.isNullOrEmpty()) {
                        val orderDetailsListBean = orderDetailsList[0]
                        when {
                            TextUtils.equals(orderDetailsListBean.dataType, "BOOK") -> CommonUtils.showToast("请在PC端支付图书订单")
                            TextUtils.equals(orderDetailsListBean.dataType, "ACCOUNT") -> CommonUtils.showToast("请在IOS端支付充值订单")
                            else -> ConfirmOrderActivity.startAction(this@MyBookActivity, orderBean)
                        }
                    }

                } else {
                    CommonUtils.showToast("请在示例课堂小程序中支付该砍价订单")
                }
            }

            override fun onLogisticsClick(position: Int) {
                val orderBean = mMyOrderAdapter?.getData(position)
                val orderDetailsList = orderBean?.orderDetailsList
                if (!orderDetailsList.isNullOrEmpty()) {
                    val courseBillCode = orderBean?.courseBillCode
                    // A bill code of "0", empty or null means no tracking. Reaching the else
                    // branch means the code is non-empty, which the !! relies on.
                    if (TextUtils.equals("0", courseBillCode) || TextUtils.isEmpty(courseBillCode)) {
                        CommonUtils.showErrorTip("暂无物流")
                    } else {
                        OrderLogisticsActivity.startAction(this@MyBookActivity, courseBillCode!!)
                    }

                }
            }

            // Book orders have no agreement and no class to rate.
            override fun onAgreementClick(position: Int) {}
            override fun onPingjiaClick(position: Int) {}
        })

        rv_my_order.setAdapter(mMyOrderAdapter)
        getOrderData()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        rv_my_order.setSwipeEnable(true)
        val loadmoreView = DefaultLoadMoreView(this, rv_my_order.recyclerView)
        loadmoreView.setLoadmoreString("正在加载")

        rv_my_order.setLoadMoreFooter(loadmoreView)
        rv_my_order.setPagingableListener(object : PullToRefreshRecyclerView.PagingableListener {
            override fun onLoadMoreItems() {
                // The page number advances before the request, and getOrderData sends it as
                // currentPage.
                mCurrentPage++
                getOrderData()
            }
        })

        rv_my_order.setOnRefreshListener {
            // Resetting to 1 makes a successful response replace the rows instead of appending
            // them.
            mCurrentPage = 1
            getOrderData()
        }
        rv_my_order.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Any scroll while a refresh is showing ends the refresh indicator.
                if (rv_my_order.isRefreshing) {
                    rv_my_order.setOnRefreshComplete()
                }
            }

            override fun onScroll(recyclerView: RecyclerView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }
        })
        rv_my_order.setLayoutManager(LinearLayoutManager(this))
        // The inflated view is not attached to rv_my_order (false), only handed to it as the empty
        // view.
        rv_my_order.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_empty, rv_my_order, false))
    }

    private fun getOrderData() {
        // The arguments alternate as name and value pairs: currentPage, then userId.
        getSimplePostRequest(Address.QUERY_USER_BOOK_ORDER, "currentPage", mCurrentPage,
                "userId", SpUtils.getUserId()).execute(object : SimpleJsonCallback<MyOrderBean, MyBookActivity>(this@MyBookActivity) {
            override fun onResult(result: MyOrderBean) {
                val orderList: List<MyOrderBean.EntityBean.OrderListBean> = result.entity.orderList

                val bookOrder = ArrayList<MyOrderBean.EntityBean.OrderListBean>()

                orderList.forEach {
                    // Orders with no details are skipped, and only the first detail's dataType is
                    // checked. For example, a page of 10 orders with 3 book orders adds 3 rows.
                    if (it.orderDetailsList.isNotEmpty()) {
                        if (TextUtils.equals(it.orderDetailsList[0].dataType, "BOOK")) {
                            bookOrder.add(it)
                        }
                    }
                }

                // If a page has no book orders, the adapter is not touched: on page 1, rows that
                // are already shown stay. That case passes the same arguments to onFinishLoading
                // as afterError does.
                if (bookOrder.isNotEmpty()) {
                    if (mCurrentPage == 1) {
                        mMyOrderAdapter?.setData(bookOrder)
                    } else {
                        mMyOrderAdapter?.appendData(bookOrder)
                    }
                    rv_my_order.onFinishLoading(true, false)
                } else {
                    rv_my_order.onFinishLoading(false, false)
                }
            }

            override fun afterError() {
                rv_my_order.onFinishLoading(false, false)
            }

            override fun afterAll() {
                // Also stops any pull-to-refresh indicator that the refresh listener started.
                mIsFirstLoad = false
                rv_my_order.setOnRefreshComplete()
            }
        })
    }

}
