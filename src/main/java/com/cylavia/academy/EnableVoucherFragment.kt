/*
 * Shows the user's vouchers as a paged list in a swipe-refresh RecyclerView, in one of two modes
 * picked by the "type" argument. initData reads the arguments, builds the adapter for the mode,
 * wires load-more and requests page 1. getNetData posts page mCurrentPage with ITEM_SIZE_OFFSET
 * rows and either replaces the list (page 1) or appends to it. Pull-to-refresh sets mCurrentPage
 * to 1, load-more raises it and onLoadMoreFail lowers it, so that field is the state these paths
 * share. In mode 0 taps open course or class dialogs; in any other mode a tap toggles the stored
 * current voucher code and closes the activity.
 */
package com.cylavia.academy

import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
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
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.BuyVoucherBean
import com.cylavia.model.MyOrderBean
import com.cylavia.model.PublicBean
import com.cylavia.model.VoucherInfoBean
import com.cylavia.model.voucher.VoucherWkListBean
import com.cylavia.ui.voucher.VoucherClassListDialog
import com.cylavia.ui.voucher.VoucherWkListDialog

class EnableVoucherFragment : BaseFragment() {

    /**
     * Sent as pageSize on both requests, and also the cut-off below which a returned page counts
     * as the last one.
     */
    private val ITEM_SIZE_OFFSET = 10

    /**
     * One-based page number; page 1 replaces the adapter's list and any higher page appends to it.
     */
    private var mCurrentPage = 1

    private var mVoucherAdapter: VoucherAdapter? = null

    /**
     * 0 selects the plain voucher list with detail dialogs; any other value selects the
     * pick-a-voucher list filled from QUERY_BUY_VOUCHER.
     */
    private var mType = 0
    /**
     * Sent as dataId, only in the non-zero mode.
     */
    private var mCourseId: Long = 0L

    /**
     * Sent as eduCourseClassId in both modes' requests.
     */
    private var mEduCourseClassId: String? = "0"
    /**
     * When present, its buyType and aiCourseOrderType are added to the non-zero mode's request.
     */
    private var buyAiRobotBean: MyOrderBean.EntityBean.OrderListAiRobotBean? = null


    override fun createFragmentView(                inflater: LayoutInflater,
                           container: ViewGroup?,
                           savedInstanceState: Bundle?): View {
        return layoutInflater.inflate(R.layout.fragment_voucher, container, false)
    }

    override fun initView(view: View?) {
        requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_voucher)
            .setColorSchemeColors(resources.getColor(R.color.ColorMain_2021))
        // Resetting to page 1 makes the next successful result go through setList, so the
        // refreshed page replaces what was shown.
        requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_voucher).setOnRefreshListener {
            mCurrentPage = 1
            getNetData()
        }
        requireView().findViewById<RecyclerView>(R.id.rv_voucher).layoutManager = LinearLayoutManager(context)
    }

    override fun initData() {
        // initData calls requireView, so it must run after the view exists; requireView throws
        // otherwise.
        val arguments = arguments

        if (null != arguments) {
            mType = arguments.getInt("type")
            mCourseId = arguments.getLong("courseId")
            mEduCourseClassId = java.lang.String.valueOf(arguments.getString("mEduCourseClassId"))
            // Cast to a nullable type so a missing key leaves buyAiRobotBean null.
            buyAiRobotBean = arguments.getSerializable("buyAiRobotBean") as MyOrderBean.EntityBean.OrderListAiRobotBean?
        }

        if (mType == 0) {
            mVoucherAdapter = VoucherAdapter(true, false, 0).apply {
                addChildClickViewIds(R.id.iv_dot)
            }
            mVoucherAdapter?.addChildClickViewIds(R.id.text_classList)
            // One listener serves both registered child views and branches on the clicked view's
            // id.
            mVoucherAdapter?.setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.iv_dot) {
                    val bean = mVoucherAdapter?.data?.get(position)
                    if (bean != null) {
                        LGUtil.v(bean.couponId.toString())
                        val voucherWkListDialog =
                            VoucherWkListDialog(
                                requireContext(),
                                bean.title,
                                bean.courseList
                            )
                        // Unlike the class-list dialog below, this one cannot be dismissed by
                        // touching outside it.
                        voucherWkListDialog.setCanceledOnTouchOutside(false)
                        voucherWkListDialog.show()

                    }
                }
                if (view.id == R.id.text_classList) {
                    val bean = mVoucherAdapter?.data?.get(position)
                    if (bean != null) {
                        var voucherClassListDialog = VoucherClassListDialog(
                            requireContext(),
                            bean.title,
                            bean.classList
                        )
                        voucherClassListDialog.setCanceledOnTouchOutside(true)
                        voucherClassListDialog.show()
                    }
                }
            }

        } else {
            mVoucherAdapter = VoucherAdapter(true, true).apply {
                setOnItemClickListener { adapter, view, position ->
                    val bean = mVoucherAdapter?.data?.get(position)
                    if (bean != null) {
                        // Every tap sets the input-voucher-code flag to false, whether it selects
                        // or deselects.
                        SpUtils.putIsInputVoucherCode(false)
                        // Tapping the currently selected voucher deselects it
                        if (TextUtils.equals(bean.couponCode, SpUtils.getCurrentVoucherCode())) {
                            SpUtils.putCurrentVoucherCode("")
                        } else {
                            SpUtils.putCurrentVoucherCode(bean.couponCode)
                        }
                        // Rows are redrawn before the activity closes; the chosen code is left in
                        // SpUtils, and nothing is passed back to the caller here.
                        mVoucherAdapter?.notifyDataSetChanged()
                        activity?.finish()
                    }
                }
            }
        }
        // Example: with pages 1 and 2 loaded, mCurrentPage goes to 3 and page 3 is requested; if
        // that fails, onLoadMoreFail drops it back to 2, so the retry asks for page 3 again.
        mVoucherAdapter?.loadMoreModule?.setOnLoadMoreListener {
            // The page number goes up before the request is sent, so getNetData always asks for
            // the page after the one last loaded; a failed page steps it back (onLoadMoreFail).
            mCurrentPage++
            getNetData()
        }

        requireView().findViewById<RecyclerView>(R.id.rv_voucher).adapter = mVoucherAdapter
        val swipe: MySwipeRefreshLayout? = requireView().findViewById(R.id.swipe_voucher)
        // The spinner is shown by hand for the first load because no swipe gesture started it;
        // onFinish hides it.
        swipe?.isRefreshing = true
        getNetData()

    }

    /**
     * Posts couponId to QUERY_VOUCHER_WK_LIST and only logs the number of courses returned.
     */
    private fun getWkList(name: String, couponId: Int) {
        val post =
            getSimplePostRequest(Address.QUERY_VOUCHER_WK_LIST, "couponId", couponId)
        post.execute(object :
            ZhLoadingCallBack<PublicBean<VoucherWkListBean>>(context, true) {
            override fun onResult(result: PublicBean<VoucherWkListBean>) {
                val wkList = result.entity.courseList
                if (null != wkList && wkList.isNotEmpty()) {
                    LGUtil.v(wkList.size.toString() + "wkList")
                }
            }

        })
    }

    /**
     * Requests the page in mCurrentPage for the current mode; both branches share the same paging
     * and end-of-list handling.
     */
    private fun getNetData() {
        if (mType == 0) {// 获取我的优惠券 全部 1有效可选用
            // The vararg array is read as alternating key and value entries; status is fixed at 1
            // on every call.
            val postRequest = getSimplePostRequest(Address.QUERY_MY_VOUCHER,
                *arrayOf<Any?>(
                    "userId",
                    SpUtils.getUserId(),
                    "status",
                    1,
                    "pageSize",
                    ITEM_SIZE_OFFSET,
                    "eduCourseClassId",
                    mEduCourseClassId,
                    "currentPage",
                    mCurrentPage
                )
            )
            postRequest.execute(object :
                ZhLoadingCallBack<PublicBean<List<VoucherInfoBean>>>(context, false) {
                override fun onResult(result: PublicBean<List<VoucherInfoBean>>) {
                    LGUtil.v("onResult")
                    val mList: List<VoucherInfoBean>? = result.entity
                    // An empty or null page of a successful result clears the list on page 1 and
                    // ends load-more on a later page; onFinish sets the empty view and stops the
                    // spinner.
                    if (null != mList && mList.isNotEmpty()) {
                        if (mCurrentPage == 1) {
                            mVoucherAdapter?.setList(mList)
                        } else {
                            mVoucherAdapter?.addData(mList)
                        }
                        // A page shorter than ITEM_SIZE_OFFSET is taken as the last page and
                        // load-more is closed. A full page of exactly 10 keeps load-more open.
                        if (mList.size < ITEM_SIZE_OFFSET) {
                            mVoucherAdapter?.loadMoreModule?.loadMoreEnd()
                        } else {
                            mVoucherAdapter?.loadMoreModule?.loadMoreComplete()
                        }
                    } else if (!result.success) onLoadMoreFail()
                    else if (mCurrentPage == 1) mVoucherAdapter?.setList(mList)
                    else mVoucherAdapter?.loadMoreModule?.loadMoreEnd()
                }

                // On page 1 onLoadMoreFail does nothing, so a failed first load or refresh keeps
                // the old list and only onFinish runs afterward.
                override fun onError(response: Response<PublicBean<List<VoucherInfoBean>>>?) {
                    super.onError(response)
                    onLoadMoreFail()
                }

                // Runs after either onResult or onError, so the spinner is cleared and the nodata
                // layout set as the empty view on every outcome.
                override fun onFinish() {
                    super.onFinish()
                    mVoucherAdapter?.setEmptyView(R.layout.nodata)
                    requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_voucher)?.isRefreshing = false
                }
            })
        } else {// 可选用我的优惠券 1有效可选用
            // Extra parameters are filled only from buyAiRobotBean; with no bean the map stays
            // empty and adds nothing to the request.
            val params: MutableMap<String, Any?> = ArrayMap<String, Any?>()
            buyAiRobotBean?.let {
                params["buyType"] = it.buyType
                params["aiCourseOrderType"] = it.aiCourseOrderType
            }

            // Unlike mode 0 this request names the course via dataType and dataId, and sends type
            // as the string "1".
            val postRequest =
                getSimplePostRequest(Address.QUERY_BUY_VOUCHER,
                    *arrayOf<Any?>(
                        "dataType",
                        "COURSE",
                        "dataId",
                        mCourseId,
                        "userId",
                        SpUtils.getUserId(),
                        "type",
                        "1",
                        "eduCourseClassId",
                        mEduCourseClassId,
                        "pageSize",
                        ITEM_SIZE_OFFSET,
                        "currentPage",
                        mCurrentPage
                    )
                )
                    .params(params as Map<String, String>)
            postRequest.execute(object :
                ZhLoadingCallBack<PublicBean<BuyVoucherBean>>(context, false) {
                override fun onResult(result: PublicBean<BuyVoucherBean>) {
                    // The list sits inside the entity; a null entity is handled like an empty list
                    // by the branches below.
                    val mList: List<VoucherInfoBean>? = result.entity?.availableCouponList
                    if (null != mList && mList.isNotEmpty()) {
                        if (mCurrentPage == 1) {
                            mVoucherAdapter?.setList(mList)
                        } else {
                            mVoucherAdapter?.addData(mList)
                        }
                        if (mList.size < ITEM_SIZE_OFFSET) {
                            mVoucherAdapter?.loadMoreModule?.loadMoreEnd()
                        } else {
                            mVoucherAdapter?.loadMoreModule?.loadMoreComplete()
                        }
                        // This branch clears the spinner as soon as rows arrive; onFinish clears
                        // it again on every outcome.
                        requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_voucher)?.isRefreshing = false
                    } else if (!result.success) onLoadMoreFail()
                    else if (mCurrentPage == 1) mVoucherAdapter?.setList(mList)
                    else mVoucherAdapter?.loadMoreModule?.loadMoreEnd()
                }

                // As in mode 0, only a load-more failure past page 1 rolls the page back.
                override fun onError(response: Response<PublicBean<BuyVoucherBean>>?) {
                    super.onError(response)
                    onLoadMoreFail()
                }

                // Same cleanup as mode 0: the empty view is set and the spinner stopped however
                // the request ended.
                override fun onFinish() {
                    super.onFinish()
                    mVoucherAdapter?.setEmptyView(R.layout.nodata)
                    requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_voucher)?.isRefreshing = false
                }
            })
        }
    }

    /**
     * A failed load-more steps the page back and ends the footer as failed, so its retry asks for
     * the same page again.
     */
    private fun onLoadMoreFail() {
        // Page 1 is never decremented, so mCurrentPage stays at least 1 and a failed refresh
        // leaves the footer untouched.
        if (mCurrentPage > 1) {
            mCurrentPage--
            mVoucherAdapter?.loadMoreModule?.loadMoreFail()
        }
    }
}
