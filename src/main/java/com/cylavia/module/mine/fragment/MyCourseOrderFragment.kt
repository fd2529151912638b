/*
 * Shows the user's course orders as a paged pull-to-refresh list and routes each row's taps to
 * detail, payment, logistics, agreement or review screens. getOrderData fetches one page, drops
 * book and top-up orders, and either replaces or appends the adapter's rows. mCurrentPage is the
 * shared state: load-more increments it before fetching, while refresh and onResume set it back to
 * 1, and the result handler reads it to choose replace or append. Row callbacks take the clicked
 * order from the adapter and look at its first detail entry. They either start an activity
 * directly or first query the server for AI course detail, agreement state or class status, then
 * decide from the response.
 */
package com.cylavia.module.mine.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.ConfirmOrderActivity
import com.cylavia.academy.OrderLogisticsActivity
import com.cylavia.academy.R
import com.cylavia.adapter.MyOrderAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.ClassAgreementBean
import com.cylavia.model.MyAiCourseBean
import com.cylavia.model.MyOrderBean
import com.cylavia.model.PingJiaBean
import com.cylavia.model.PublicBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.course.activity.CourseDetailsTrySeeAiRobotActivity
import com.cylavia.module.course.activity.CoursePackageDetailsActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiFirstActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiStageActivity1
import com.cylavia.module.mine.activity.ClassAgreementActivity
import com.cylavia.module.mine.activity.ClassAgreementWebActivity
import com.cylavia.module.offlineclass.activity.ClassCommentActivity
import com.cylavia.module.plan.activity.CoursePlanDetailsActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import kotlinx.android.synthetic.main.fragment_my_course_order.*
import pub.devrel.easypermissions.EasyPermissions
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Description: 我的网课订单
 */
class MyCourseOrderFragment : BaseFragment(), EasyPermissions.PermissionCallbacks {

    /**
     * Created in initData and attached to the list there, so it is null until initData has run.
     */
    private var mMyOrderAdapter: MyOrderAdapter? = null
    /**
     * 1-based page number sent as currentPage. After a refresh followed by two load-more pulls it
     * is 3.
     */
    private var mCurrentPage = 1
    private var mIsFirstLoad = true

    override fun createFragmentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_my_course_order, container, false)
    }

    override fun initView(view: View) {
        // Lets a pull gesture fire the refresh listener registered below.
        rv_my_order.setSwipeEnable(true)
        // Footer shown at the bottom while the next page is being fetched.
        rv_my_order.setLoadMoreFooter(DefaultLoadMoreView(context, rv_my_order.recyclerView).also {
            it.loadmoreString = "正在加载"
        })

        // The page is incremented before the request so the request asks for the next page.
        // Passing false marks the result as an append for setCurrentLoadDataCount.
        rv_my_order.setPagingableListener {
            mCurrentPage++
            getOrderData(false)
        }

        // A pull-to-refresh starts over from page 1 and passes true so the list's load counter is
        // reset.
        rv_my_order.setOnRefreshListener {
            mCurrentPage = 1
            getOrderData(true)
        }

        rv_my_order.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Any scroll while the refresh indicator is visible ends it, whether or not the
                // request has finished. The request callback also clears it when the request
                // completes.
                if (rv_my_order.isRefreshing) {
                    rv_my_order.setOnRefreshComplete()
                }
            }

            override fun onScroll(
                recyclerView: RecyclerView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {

            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            }
        })

        rv_my_order.setLayoutManager(LinearLayoutManager(context))

        val emptyView = LayoutInflater.from(context)
            .inflate(R.layout.view_empty, rv_my_order, false)
        // View the list shows in place of rows while the adapter holds no data.
        rv_my_order.setEmptyView(emptyView)
    }

    override fun initData() {
        // The !! requires the fragment to be attached when initData runs. The item click takes its
        // routing inputs from the first detail entry of the order. Checks run in a fixed order:
        // aiCourseOrderType, then fkPlanService, then dataType, then sellType.
        mMyOrderAdapter = MyOrderAdapter(context!!).also { adapter ->
            adapter.setOnItemClickListener { position ->
                val data = mMyOrderAdapter?.getData(position)
                val detailsList = data?.orderDetailsList
                // Rows without detail entries ignore the click.
                if (data != null && !detailsList.isNullOrEmpty()) {
                    val orderDetailsListBean = detailsList[0]
                    val dataType = orderDetailsListBean.dataType
                    val sellType = orderDetailsListBean.sellType
                    //跳转课程详情
                    if (data.aiCourseOrderType in 1..2) {
                        // AI order types 1 and 2 open the trial robot view straight from the id.
                        // Type 3 goes through getAiCourseDetailById, because the AI screens it
                        // opens take the fetched detail bean rather than an id.
                        CourseDetailsTrySeeAiRobotActivity.startAction(
                            context,
                            orderDetailsListBean.dataId,
                            true
                        )
                    } else if (data.aiCourseOrderType == 3) {
                        getAiCourseDetailById(orderDetailsListBean.dataId, data.fkAiCourseId)
                    } else {
                        //跳转课程计划详情
                        if (data.fkPlanService > 0) {
                            // Orders with a positive fkPlanService open the plan details and skip
                            // the dataType and sellType checks.
                            CoursePlanDetailsActivity.startAction(
                                context,
                                orderDetailsListBean.dataId
                            )
                        } else {
                            when {
                                // Book and top-up orders open nothing here. A toast points the
                                // user to another platform.
                                TextUtils.equals(dataType, "BOOK") -> CommonUtils.showToast("请在PC端查看图书订单")
                                TextUtils.equals(dataType, "ACCOUNT") -> CommonUtils.showToast("请在IOS端查看充值订单")
                                else -> {
                                    // A PACKAGE sell type opens the package page. Any other value,
                                    // including null, opens the single-course page.
                                    if (TextUtils.equals(sellType, "PACKAGE")) {//套餐详情
                                        CoursePackageDetailsActivity.startAction(
                                            context,
                                            orderDetailsListBean.dataId
                                        )
                                    } else {//课程详情
                                        CourseDetailsActivity.startAction(
                                            context,
                                            orderDetailsListBean.dataId
                                        )
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }

        // Handles the row buttons: pay, logistics, agreement and review. Each callback looks up
        // the order by adapter position.
        mMyOrderAdapter?.setOnPayClickListener(object : MyOrderAdapter.OnPayClickListener {
            override fun onToPayClick(position: Int) {
                val data = mMyOrderAdapter?.getData(position)
                // A non-empty preOrderId means a bargain order. It is not paid here, and the toast
                // points to the mini program.
                if (TextUtils.isEmpty(data?.preOrderId)) {
                    val detailsList = data?.orderDetailsList
                    if (data != null && !detailsList.isNullOrEmpty()) {
                        val dataType = detailsList[0].dataType
                        when {
                            TextUtils.equals(dataType, "BOOK") -> CommonUtils.showToast("请在PC端支付图书订单")
                            TextUtils.equals(dataType, "ACCOUNT") -> CommonUtils.showToast("请在IOS端支付充值订单")
                            else -> {
                                // Resets the stored study-plan flag to false before the confirm
                                // screen opens.
                                SpUtils.putIsStudyPlan(false)
                                // Both AI fields must be non-zero to take the AI path. Their Int
                                // values are copied into the bean as strings, so order type 3 and
                                // buy type 1 become "3" and "1". If either is 0, the plain
                                // overload opens with true.
                                if (data.aiCourseOrderType != 0 && data.aiCourseBuyType != 0) {
                                    val bean = MyOrderBean.EntityBean.OrderListAiRobotBean()
                                    bean.aiCourseOrderType = data.aiCourseOrderType.toString()
                                    bean.buyType = data.aiCourseBuyType.toString()
                                    ConfirmOrderActivity.startAction(
                                        context,
                                        data,
                                        null,
                                        "0",
                                        bean
                                    )
                                } else {
                                    ConfirmOrderActivity.startAction(context, data, true)
                                }

                            }
                        }
                    }
                } else {
                    CommonUtils.showToast("请在小程序支付砍价订单")
                }
            }

            override fun onLogisticsClick(position: Int) {
                val data = mMyOrderAdapter?.getData(position)
                val detailsList = data?.orderDetailsList
                if (data != null && !detailsList.isNullOrEmpty()) {
                    val courseType = detailsList[0].courseType
                    // Only LIVE and COURSE orders react to the logistics button. Any other
                    // courseType does nothing.
                    if (courseType == "LIVE" || courseType == "COURSE") {
                        // A bill code of "0" shows a no-logistics tip instead of opening the
                        // tracking screen.
                        if (TextUtils.equals("0", data.courseBillCode)) {
                            CommonUtils.showErrorTip("暂无物流")
                        } else {
                            OrderLogisticsActivity.startAction(context, data.courseBillCode)
                        }
                    }
                }
            }

            // Both branches post to the same agreement endpoint and handle the reply the same way.
            // The only difference is that the isAgr == 1 preview URL carries type=new.
            override fun onAgreementClick(position: Int) {
                val data = mMyOrderAdapter?.getData(position)
                data?.let { bean ->

                    if (bean.isAgr == 1) {
                        OkGo.post<Model<ClassAgreementBean>>(Address.QUERY_COURSE_AGREEMENT)
                            .params("orderId", bean.orderId)
                            .params("App-Version", SpUtils.getAppVersionName(requireContext()))
                            .params("sign", SpUtils.getUserSign())
                            .execute(object : SimpleJsonCallback<Model<ClassAgreementBean>, MyCourseOrderFragment>(this@MyCourseOrderFragment) {
                                override fun onResult(result: Model<ClassAgreementBean>) {
                                    val entity = result.entity
                                    // Status 7 means the agreement has been voided. The user is
                                    // told to contact the class teacher, and nothing opens.
                                    if (entity?.agr?.status == 7) {
                                        ToastUtils.showToast("协议已经作废，请联系带班老师")
                                        return
                                    }

                                    // A PDF agreement with a non-blank URL opens the native viewer
                                    // in mode 0. If ispdf is 1 but the URL is blank, control falls
                                    // to the else branch below and shows the server message.
                                    if (entity?.ispdf == 1 && !entity.pdfUrl.isNullOrBlank()) {
                                        ClassAgreementActivity.startAction(context, bean.orderId,0)
                                        return
                                    }

                                    if (entity?.ispdf == 0) {
                                        val url =
                                            "https://www.course-portal.example/H10/index.html#/protocolsPreviewCourse/${bean.orderId}?sign=${SpUtils.getUserSign()}&type=new&token=${SpUtils.getHeaderToken()}"
                                        // sign and token stay out of the log
                                        LGUtil.v("url=${url.substringBefore('?')}")

                                        // The preference key is "100_" followed by the order id,
                                        // for example "100_5" for order 5. When that flag is set,
                                        // the native viewer opens instead of the web preview.
                                        if (SpUtils.getFagr("100_" + bean.orderId))
                                            ClassAgreementActivity.startAction(context, bean.orderId,0)
                                        else
                                            ClassAgreementWebActivity.startAction(
                                                context,
                                                url,
                                                "在线协议预览",
                                                bean.orderId,
                                                100,
                                                99
                                            )

                                    } else {
                                        // Reached when the entity is null or ispdf is neither 0
                                        // nor a usable PDF. The server's message is shown as
                                        // returned.
                                        ToastUtils.showToast(result.message)
                                    }

                                }

                                override fun afterError() {
                                    ToastUtils.showToast("网络错误")
                                }
                            })
                    } else {
                        // Same sequence as above: voided check, then PDF, then web preview or
                        // native viewer, then server message. The only change is the preview URL
                        // without type=new.
                        OkGo.post<Model<ClassAgreementBean>>(Address.QUERY_COURSE_AGREEMENT)
                            .params("orderId", bean.orderId)
                            .params("App-Version", SpUtils.getAppVersionName(requireContext()))
                            .params("sign", SpUtils.getUserSign())
                            .execute(object : SimpleJsonCallback<Model<ClassAgreementBean>, MyCourseOrderFragment>(this@MyCourseOrderFragment) {
                                override fun onResult(result: Model<ClassAgreementBean>) {

                                    val entity = result.entity

                                    if (entity?.agr?.status == 7) {
                                        ToastUtils.showToast("协议已经作废，请联系带班老师")
                                        return
                                    }

                                    if (entity?.ispdf == 1 && !entity.pdfUrl.isNullOrBlank()) {
                                        ClassAgreementActivity.startAction(context, bean.orderId,0)
                                        return
                                    }

                                    if (entity?.ispdf == 0) {
                                        val url =
                                            "https://www.course-portal.example/H10/index.html#/protocolsPreviewCourse/${bean.orderId}?sign=${SpUtils.getUserSign()}&token=${SpUtils.getHeaderToken()}"
                                        // sign and token stay out of the log
                                        LGUtil.v("url=${url.substringBefore('?')}")

                                        if (SpUtils.getFagr("100_" + bean.orderId)) {
                                            ClassAgreementActivity.startAction(context, bean.orderId,0)
                                        }else
                                        ClassAgreementWebActivity.startAction(
                                            context,
                                            url,
                                            "在线协议预览",
                                            bean.orderId,
                                            100,
                                            99
                                        )


                                    } else {
                                        ToastUtils.showToast(result.message)
                                    }

                                }

                                override fun afterError() {
                                    ToastUtils.showToast("网络错误")
                                }
                            })
                    }

                }
            }

            // Uses the first detail entry's dataId as the schedule course id for the class status
            // check. Nothing happens when the order or its details are null.
            override fun onPingjiaClick(position: Int) {
                val data = mMyOrderAdapter?.getData(position)
                val detailsList = data?.orderDetailsList
                val orderDetailsListBean =
                    if (mMyOrderAdapter != null && data != null && detailsList != null) detailsList[0] else null
                if (orderDetailsListBean != null) {
                    getClassStatusAndUserTimetable(orderDetailsListBean.dataId)
                }

            }
        })
        rv_my_order.setAdapter(mMyOrderAdapter)
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads from page 1 with reset set, so returning from a detail or
        // payment screen shows fresh order states.
        mCurrentPage = 1
        getOrderData(true)

        // Logs an analytics event on every resume.
        MobclickAgent.onEvent(context, "15D")
    }

    /**
     * Sends the current page together with user id, app version and sign. isReset tells the list
     * whether this page starts a new load count or adds to it.
     */
    private fun getOrderData(isReset: Boolean) {
        getSimplePostRequest(
            Address.MY_ORDER_LIST,
            "currentPage",
            mCurrentPage,
            "userId",
            SpUtils.getUserId(),
            "App-Version",
            SpUtils.getAppVersionName(requireContext()),
            "sign",
            SpUtils.getUserSign()
        )
            .execute(object : SimpleJsonCallback<MyOrderBean, MyCourseOrderFragment>(this@MyCourseOrderFragment, false) {
                override fun onResult(result: MyOrderBean) {
                    val orderList = result.entity.orderList
                    // The count passed here is the raw page size before filtering. Paging progress
                    // therefore also counts book and top-up orders that are never shown.
                    rv_my_order.setCurrentLoadDataCount(isReset, orderList.size)

                    // Keeps orders whose first detail is neither BOOK nor ACCOUNT. A page of 10
                    // orders with 3 books and 1 top-up yields 7 rows.
                    val list = orderList.filter { bean ->
                        bean.orderDetailsList != null
                                && bean.orderDetailsList.isNotEmpty()
                                && !TextUtils.equals(bean.orderDetailsList[0].dataType, "BOOK")  //剔除图书订单
                                && !TextUtils.equals(
                            bean.orderDetailsList[0].dataType,
                            "ACCOUNT"
                        )     //剔除充值订单
                    }

                    // The branch depends on the raw page, not the filtered one. Any non-empty page
                    // reports success to the list, even if filtering left no rows. Page 1 replaces
                    // the adapter data and later pages append to it.
                    if (orderList.isNotEmpty()) {
                        if (mCurrentPage == 1) {
                            mMyOrderAdapter?.setData(list)
                        } else {
                            mMyOrderAdapter?.appendData(list as ArrayList<MyOrderBean.EntityBean.OrderListBean>)
                        }

                        // When filtering removed every order on the page, the list is scrolled
                        // back one position.
                        if (list.size == 0) {
                            rv_my_order.scrollBackOnePosition()
                        }

                        rv_my_order.onFinishLoading(true, false)
                    } else {
                        // An empty page reports no more data to the list.
                        rv_my_order.onFinishLoading(false, false)
                    }
                }

                override fun afterError() {
                    // A failed request finishes loading the same way as an empty page.
                    rv_my_order.onFinishLoading(false, false)
                }

                override fun afterAll() {
                    mIsFirstLoad = false
                    // Clears the refresh indicator once the request has finished.
                    rv_my_order.setOnRefreshComplete()
                }
            })
    }

    /**
     * Sends user id, AI course id and course id, all as strings. A non-zero fkAnswerRecordId
     * resets the stored AI stage to 0 and opens the stage screen. Otherwise the first-time screen
     * opens.
     */
    fun getAiCourseDetailById(dataId: Int, aiCourseId: Int) {
        val params = HashMap<String, String>()
        params["userId"] = SpUtils.getUserId().toString()
        params["aiCourseId"] = aiCourseId.toString()
        params["courseId"] = dataId.toString()
        OkGo.get<PublicBean<MyAiCourseBean.MyAiLiveListBean>>(Address.AI_DETAIL_BY_ID)
            .params(params)
            .execute(object : SimpleJsonCallback<PublicBean<MyAiCourseBean.MyAiLiveListBean>, MyCourseOrderFragment>(
                this@MyCourseOrderFragment,
                false
            ) {
                override fun onResult(result: PublicBean<MyAiCourseBean.MyAiLiveListBean>) {
                    if (result.success) {
                        if (result.entity != null) {
                            if (result.entity.fkAnswerRecordId != 0) {
                                SpUtils.putAiStage(0)
                                CourseDetailsAiStageActivity1.startAction(
                                    context,
                                    result.entity
                                )
                            } else {
                                CourseDetailsAiFirstActivity.startAction(
                                    context,
                                    result.entity
                                )
                            }
                        } else {
                            // A successful reply with no entity and an unsuccessful reply both
                            // show the same course-configuration error.
                            ToastUtils.showToast("网课配置错误")
                        }
                    } else {
                        ToastUtils.showToast("网课配置错误")
                    }
                }
            })
    }

    /**
     * Sends the user id and the order's dataId as pkScheduleCourseIds. Only status 200 leads
     * anywhere; any other status shows nothing.
     */
    fun getClassStatusAndUserTimetable(dataId: Int) {
        OkGo.get<PingJiaBean>(Address.GET_CLASS_STATUS_AND_USER_TIME_TABLE)
            .params("userId", SpUtils.getUserId())
            .params("pkScheduleCourseIds", dataId)
            .execute(object : LoaderNetCallBacks<PingJiaBean>(this@MyCourseOrderFragment, true) {
                override fun onResult(result: PingJiaBean) {
                    if (result.status == 200) {
                        if (result.data.ifShow!!) {
                            // Formatting today and parsing it back removes the time of day, so
                            // both dates are midnight and compare by day. A lastTime equal to
                            // today's date counts as ended and allows the review.
                            val df = SimpleDateFormat("yyyy-MM-dd")//设置日期格式
                            val currentTime = Date(System.currentTimeMillis())
                            val now = df.parse(df.format(currentTime))
                            val date = df.parse(result.data.lastTime)
                            // A lastTime later than today means the course has not ended, and a
                            // toast blocks the review.
                            if (date.before(now) || date.equals(now)) {
                                showSignWriteDialog(result.data, dataId)
                            } else {
                                ToastUtils.showToast("该课程还未结束，不能评价")
                            }
                        } else {
                            ToastUtils.showToast("该课程无需评价")
                        }
                    }
                }

                override fun onError(response: Response<PingJiaBean>?) {
                    ToastUtils.showToast("网络错误")
                }
            })
    }

    private fun showSignWriteDialog(classMessageBean: PingJiaBean.DataBean, dataId: Int) {
        // A null studentId falls back to the signed-in user's id, and a null scheduleId falls back
        // to "0". Both values then go through toInt, so they must be numeric strings or toInt
        // throws NumberFormatException.
        val studentId = classMessageBean.studentId ?: SpUtils.getUserId().toString()
        val scheduleId = classMessageBean.scheduleId ?: "0"

        ClassCommentActivity.startAction(context, studentId.toInt(), dataId, scheduleId.toInt())
    }

    /**
     * Granted and denied permissions both only hide the permission notice.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        hidePermissionNotice()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        hidePermissionNotice()
    }
}
