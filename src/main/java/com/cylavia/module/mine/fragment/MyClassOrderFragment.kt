/*
 * Shows the user's offline class orders in a pull-to-refresh list and sends each row's buttons to
 * other screens: address edit, logistics, order detail, class manager dialog, payment and
 * agreement. initView sets up the list first. initData then builds the adapter, wires its click
 * callbacks and starts the first load through queryOrderData. The same query runs again on
 * pull-down and when the address editor returns RESULT_OK. An agreement tap posts to the agreement
 * endpoint, and the response decides between a PDF screen, a native agreement screen and an H5
 * preview page.
 */
package com.cylavia.module.mine.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.OrderLogisticsActivity
import com.cylavia.academy.R
import com.cylavia.adapter.OfflineClassOrderAdapter
import com.cylavia.core.bean.LocationListBean
import com.cylavia.core.bean.UserAddressListBean
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.ClassAgreementBean
import com.cylavia.model.OfflineClassOrderBean
import com.cylavia.model.PublicBean
import com.cylavia.module.mine.activity.ClassAgreementActivity
import com.cylavia.module.mine.activity.ClassAgreementWebActivity
import com.cylavia.module.mine.activity.ClassLocationEditActivity
import com.cylavia.module.offlineclass.activity.OfflineClassPayActivity
import com.cylavia.module.offlineclass.activity.OfflineOrderDetailActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.view.CustomClassManagerDialog
import kotlinx.android.synthetic.main.fragment_my_class_order.*

class MyClassOrderFragment : BaseFragment() {

    // Created in initData. Every click handler reads its row through getData and returns silently
    // when the adapter or the row is null.
    private var mOfflineClassAdapter: OfflineClassOrderAdapter? = null
    // Request code given to startActivityForResult in onEditClick; onActivityResult reloads only
    // when this code comes back with RESULT_OK.
    private val REQUEST_FOR_ADDRESS_EDIT = 10001
    private var isFirst = true

    override fun createFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_my_class_order, container, false)
    }

    override fun initView(view: View) {
        rv_offline_class.setSwipeEnable(true)
        // A pull-down gesture runs the same query as the first load.
        rv_offline_class.setOnRefreshListener { queryOrderData() }
        rv_offline_class.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Any scroll while the refresh indicator shows hides it, even if the request is
                // still running; onFinish hides it again later.
                if (rv_offline_class.isRefreshing) {
                    rv_offline_class.setOnRefreshComplete()
                }
            }

            override fun onScroll(recyclerView: RecyclerView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            }
        })
        rv_offline_class.setLayoutManager(LinearLayoutManager(context))
        // The empty view is inflated against the list as parent but not attached (attachToRoot is
        // false), so the list itself decides when to show it.
        rv_offline_class.setEmptyView(LayoutInflater.from(context).inflate(R.layout.view_empty, rv_offline_class, false))
    }

    override fun initData() {
        // context!! throws if the fragment is detached, so initData must run while the fragment is
        // attached.
        mOfflineClassAdapter = OfflineClassOrderAdapter(context!!)
        mOfflineClassAdapter?.setOnItemClickListener(object : OfflineClassOrderAdapter.OnItemClickListener {
            override fun onEditClick(position: Int) {
                val data = mOfflineClassAdapter?.getData(position) ?: return
                // Copies the row's address fields into a UserAddressListBean for the editor;
                // addressId becomes id and district is stored as townStr.
                val addressBean = UserAddressListBean()
                addressBean.id = data.addressId
                addressBean.provinceStr = data.province
                addressBean.cityStr = data.city
                addressBean.townStr = data.district
                addressBean.address = data.address
                addressBean.mobile = data.phone
                addressBean.receiver = data.name

                val intent = Intent(context, ClassLocationEditActivity::class.java)
                intent.putExtra("address", addressBean)
                // The studentId extra carries the row's own id, not order.studentId.
                intent.putExtra("studentId", data.id)
                startActivityForResult(intent, REQUEST_FOR_ADDRESS_EDIT)
            }

            override fun onLogisticsClick(position: Int) {
                val data = mOfflineClassAdapter?.getData(position) ?: return
                val express = data.classExpress
                // A billCode of "0" is handled the same as a missing express record: both show the
                // no-logistics tip.
                if (express != null && !TextUtils.equals("0", express.billCode)) {
                    OrderLogisticsActivity.startAction(context, express.billCode)
                } else {
                    CommonUtils.showErrorTip("暂无物流")
                }
            }

            override fun onOrderClick(position: Int) {
                val data = mOfflineClassAdapter?.getData(position) ?: return
                val map = HashMap<String, String>()
                map.put("id", "${data.id}")
                // The analytics event with the order id is sent before branching, so it is counted
                // even when the tap only shows a toast.
                MobclickAgent.onEvent(context, "18C", map)
                // Orders whose remarks contain either marker word are not opened here; a toast
                // tells the user to pay them in the mini program.
                if (data.remarks.contains("拼团")) {
                    CommonUtils.showToast("请在小程序支付拼团订单")
                } else if (data.remarks.contains("砍价")) {
                    CommonUtils.showToast("请在小程序支付砍价订单")
                } else {
                    OfflineOrderDetailActivity.startAction(context, "${data.id}")
                }
            }

            override fun onQueryClick(position: Int) {
                val data = mOfflineClassAdapter?.getData(position) ?: return
                CustomClassManagerDialog(context, data.classManageName, data.classManagerMobile).show()
            }

            override fun onPayClick(position: Int) {
                val data = mOfflineClassAdapter?.getData(position) ?: return
                // Looks up the same row a second time only to get its order; a null order cancels
                // the payment with no message.
                val order = mOfflineClassAdapter?.getData(position)?.order ?: return
                if (data.remarks.contains("拼团")) {
                    CommonUtils.showToast("请在小程序支付拼团订单")
                } else if (data.remarks.contains("砍价")) {
                    CommonUtils.showToast("请在小程序支付砍价订单")
                } else if (data.types == 2) {
                    when (data.verification) {
                        0 -> {
                            ToastUtils.showToast("请等待审核")
                        }
                        2 -> {
                            ToastUtils.showToast("审核未通过")
                        }
                        else -> {
                            // The boolean flag is true only when the row's status is 7.
                            OfflineClassPayActivity.startAction(context, data.classId, order.studentId.toString(), data.status == 7, data.types)
                        }
                    }
                } else {
                    OfflineClassPayActivity.startAction(context, data.classId, order.studentId.toString(), data.status == 7, data.types)
                }
            }

            override fun onAgreementClick(position: Int) {
                val data = mOfflineClassAdapter?.getData(position) ?: return
                LGUtil.v(data.isAgr.toString())
                // An isAgr of 7 shows the voided-agreement toast without any request; the response
                // handler checks agr.status against 7 again.
                if (data.isAgr == 7) {
                    ToastUtils.showToast("协议已经作废，请联系带班老师")
                } else {
                    LGUtil.v(data.order?.studentId.toString())
                    // If order or studentId is null, the handler ends after logging and no request
                    // is sent.
                    getAgreementData(mOfflineClassAdapter?.getData(position)?.order?.studentId ?: return, data.isAgr, data.type)
                }
            }

        })
        rv_offline_class.setAdapter(mOfflineClassAdapter)
        queryOrderData()
    }

    // Posts studentId, uid, App-Version, sign and isAgr to QUERY_CLASS_AGREEMENT. The callback is
    // bound to this fragment, and type is only passed through to the next screen.
    private fun getAgreementData(
        studentId: Int,
        isAgr: Int,
        type: Int
    ) {
        OkGo.post<Model<ClassAgreementBean>>(Address.QUERY_CLASS_AGREEMENT)
                .params("studentId", studentId)
                .params("uid", SpUtils.getUserId())
                .params("App-Version", SpUtils.getAppVersionName(requireContext()))
                .params("sign", SpUtils.getUserSign())
                .params("isAgr", isAgr)
                .execute(object : SimpleJsonCallback<Model<ClassAgreementBean>, MyClassOrderFragment>(this) {
                    override fun onResult(result: Model<ClassAgreementBean>) {
                        val entity = result.entity
                        // A null entity or null agr gives null here, which is not 7, so those
                        // cases go on to the checks below.
                        if (entity?.agr?.status == 7) {
                            ToastUtils.showToast("协议已经作废，请联系带班老师")
                            return
                        }
                        // ispdf == 1 且有 pdfUrl，或协议状态为 5、8、9 时，进入 PDF 页面
                        if (entity != null && (entity.ispdf == 1 && !entity.pdfUrl.isNullOrBlank() || entity.agr?.status == 5 || entity.agr?.status == 8 || entity.agr?.status == 9)) {
                            LGUtil.v("AA" + entity.pdfUrl)
                            val remoteUrl = entity.pdfUrl ?: ""
                            LGUtil.v("----" + remoteUrl)
                            // Keeps the text after the last slash. With no slash, lastIndexOf
                            // gives -1 and the whole string is used; an empty URL gives an empty
                            // filename.
                            val filename = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1) // 提取文件名
                            ClassAgreementActivity.startAction(context, studentId, isAgr,remoteUrl,filename, type)
                        } else {
                            // 其它情况跳转 H5 预览页面
                            // 如果 entity 不为 null，且 ispdf == 0，根据 tplType 区分跳转
                            if (entity != null && entity.ispdf == 0) {
                                val url: String
                                // A null agr or tplType becomes "", which picks the standard
                                // preview route; only a tplType containing "xl-" picks the degree
                                // route.
                                val tplType = entity.agr?.tplType ?: ""
                                if (tplType.contains("xl-")) {
                                    // The path carries isAgr, studentId and the user id, and the
                                    // query carries sign and token.
                                    url = "https://www.learning-portal.example/H10/index.html#/protocolsPreviewDegree/${isAgr}/${studentId}/${SpUtils.getUserId()}?sign=${SpUtils.getUserSign()}&token=${SpUtils.getHeaderToken()}"
                                    // Only the part before "?" is logged, so the sign and token
                                    // are left out of the log.
                                    LGUtil.v("url=" + url.substringBefore("?"))
                                } else {
                                    url = "https://www.learning-portal.example/H10/index.html#/protocolsPreview/${isAgr}/${studentId}/${SpUtils.getUserId()}?sign=${SpUtils.getUserSign()}&token=${SpUtils.getHeaderToken()}"
                                    LGUtil.v("url=" + url.substringBefore("?"))
                                }
                                // The getFagr key is isAgr and studentId joined by an underscore:
                                // isAgr 3 with studentId 42 gives "3_42". True opens the native
                                // agreement screen without a URL, and false opens the web preview.
                                if (SpUtils.getFagr(isAgr.toString() + "_" + studentId)) {
                                    ClassAgreementActivity.startAction(context, studentId, isAgr, type)
                                } else {
                                    ClassAgreementWebActivity.startAction(context, url, "在线协议预览", studentId, isAgr, type)
                                }
                            } else {
                                // Reached when the entity is null, or when ispdf is neither 0 nor
                                // a 1 with a non-blank pdfUrl.
                                ToastUtils.showToast("网络错误")
                            }
                        }
                    }

                    override fun afterError() {
                        // Failures show the same network-error toast as an unusable response.
                        ToastUtils.showToast("网络错误")
                    }
                })
    }

    // Fetches a base agreement URL, appends isAgr, studentId and the user id, then applies the
    // same getFagr choice as the H5 branch above. A null agreement does nothing.
    private fun getUserLocationThenPrice(isAgr: Int, studentId: Int, type: Int) {
        getSimplePostRequest(Address.URI_GET_AGREE_URL)
                .execute(object : SimpleJsonCallback<LocationListBean, MyClassOrderFragment>(this) {
                    public override fun onResult(result: LocationListBean) {
                        val agreementBean = result.entity?.agreement
                        if (agreementBean != null) {
                            // No separator is added after agreementBean.url: a base of "x/" with
                            // isAgr 3, studentId 42 and user 9 gives "x/3/42/9".
                            val url = agreementBean.url + isAgr + "/" + studentId + "/" + SpUtils.getUserId()
                            LGUtil.v("url=" + url)
                            if (SpUtils.getFagr(isAgr.toString() + "_" + studentId)) {
                                ClassAgreementActivity.startAction(context, studentId, isAgr, type)
                            } else {
                                ClassAgreementWebActivity.startAction(context, url, "在线协议预览", studentId, isAgr, type)
                            }
                        }
                    }

                    override fun onError(response: Response<LocationListBean>?) {
                        // Any exception thrown by the default error handling is printed instead of
                        // propagating.
                        try {
                            super.onError(response)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    // Posts userId, App-Version and sign to QUERY_OFFLINE_CLASS_LIST, and drives the refresh
    // indicator through afterBefore and onFinish.
    private fun queryOrderData() {
        getSimplePostRequest(Address.QUERY_OFFLINE_CLASS_LIST, "userId", SpUtils.getUserId(),
                "App-Version", SpUtils.getAppVersionName(requireContext()), "sign", SpUtils.getUserSign())
                .execute(object : SimpleJsonCallback<PublicBean<List<OfflineClassOrderBean>>, MyClassOrderFragment>(this, false, null, null, null) {
                    override fun onResult(result: PublicBean<List<OfflineClassOrderBean>>) {
                        val data = result.entity
                        // A null or empty list leaves the adapter's previous rows in place, so a
                        // refresh that returns nothing does not clear the list.
                        if (!data.isNullOrEmpty()) {
                            mOfflineClassAdapter?.setData(data)
                        }
                    }

                    override fun onError(response: Response<PublicBean<List<OfflineClassOrderBean>>>?) {
                        CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
                    }

                    override fun onFinish() {
                        // The safe call lets a response that arrives after the view is gone finish
                        // without touching a null list.
                        rv_offline_class?.setOnRefreshComplete()
                    }

                    override fun afterBefore() {
                        // Shows the refresh indicator as the request starts; this call has no null
                        // check on the list.
                        rv_offline_class.setRefreshing(true)
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads the orders only after the address editor returns success, so the changed address
        // appears in the list.
        if (requestCode == REQUEST_FOR_ADDRESS_EDIT && resultCode == Activity.RESULT_OK) {
            queryOrderData()
        }
    }
}
