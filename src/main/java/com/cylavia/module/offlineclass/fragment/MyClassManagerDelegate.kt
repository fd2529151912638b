/*
 * Shows the offline classes for the user id stored in SpUtils in a pull-to-refresh list, and opens
 * a class detail screen when a row is tapped. initView sets up the list, its empty view, refresh
 * handling and the back button. initData creates the adapter, attaches the row click handler and
 * loads the list through queryOrderData, which pull-to-refresh also calls. A tapped row with
 * classStatus -1 only shows a toast. Any other row first asks the server whether correction
 * applies, then starts MyClazzDetailDelegate with the row's ids, name and flags. The adapter is
 * put on the list only after the first load result.
 */
package com.cylavia.module.offlineclass.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.adapter.OfflineClassAdapter
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.CheckClassCorrectBean
import com.cylavia.model.ClassManagerBean
import com.cylavia.model.PublicBean
import com.cylavia.module.mine.activity.MyClazzDetailDelegate
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils

class MyClassManagerDelegate : BaseDelegate() {
    private var mOfflineClassAdapter: OfflineClassAdapter? = null
    private val mFragments = ArrayList<BaseFragment>()

    override fun setContentView(): Any {
        return R.layout.delegate_my_class_order
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Enables the pull gesture; every pull reloads the whole list through queryOrderData.
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).setSwipeEnable(true)
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).setOnRefreshListener {
            queryOrderData()
        }
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class)
                .addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    }

                    // Any scroll while the refresh indicator is showing ends it, even if the
                    // request has not returned yet; onFinish of the request also ends it.
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        if (contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).isRefreshing()) {
                            contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).setOnRefreshComplete()
                        }
                    }

                    override fun onScroll(recyclerView: RecyclerView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                    }
                })

        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).layoutManager = LinearLayoutManager(context)
        // The empty view is inflated with the list as layout parent but not attached to it; the
        // list takes it through setEmptyView.
        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).setEmptyView(LayoutInflater.from(context).inflate(R.layout.view_empty_class, contentView.findViewById(R.id.rv_offline_class), false))


        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            requireActivity().finish()
        }
    }

    override fun initData() {
        // requireContext throws if the delegate is not attached. The adapter must exist before
        // queryOrderData runs, because onResult fills it and then attaches it to the list.
        mOfflineClassAdapter = OfflineClassAdapter(requireContext())
        mOfflineClassAdapter!!.setOnItemClickListener { position: Int ->
            val data = mOfflineClassAdapter?.getData(position)
            if (data != null) {
                // Rows with classStatus -1 stop at the toast and never reach checkHasCorrect,
                // which is the only path to the detail screen.
                if (data.classStatus == -1) {
                    ToastUtils.showToast("班级暂未排课")
                } else {
                    checkHasCorrect(data)
                }
            }
        }

        queryOrderData()
    }

    private fun showFragment(fragment: Fragment) {
        fragmentManager?.beginTransaction()
                ?.hide(mFragments[0])
                ?.hide(mFragments[1])
                ?.hide(mFragments[2])
                ?.show(fragment)
                ?.commitAllowingStateLoss()
    }

    /**
     * Every outcome opens the detail screen; only the correction flag differs. On success, the
     * server's ifCorrection is copied onto the row and passed as ifCorrection != 0. On an
     * unsuccessful result or a network error, true is passed instead. For example, a server
     * ifCorrection of 0 gives false, and a failed request gives true. The classStatus argument is
     * always true here, because rows with -1 never reach this method.
     */
    private fun checkHasCorrect(classItem: ClassManagerBean.DataBean.ListBean) {
        OkGo.get<PublicBean<CheckClassCorrectBean>>(Address.QUERY_CLASS_HAS_CORRECT)
                .params("id", classItem.pkScheduleClassId)
                .execute(object : SimpleJsonCallback<PublicBean<CheckClassCorrectBean>, MyClassManagerDelegate>(this, true) {
                    override fun onResult(result: PublicBean<CheckClassCorrectBean>) {
                        if (result.success) {
                            // Writing onto the row object keeps the value on the adapter's item
                            // after this request.
                            classItem.ifCorrection = result.entity.ifCorrection
                            start(
                                MyClazzDetailDelegate.newInstance(
                                    classItem.classStudentId,
                                    classItem.pkScheduleClassId,
                                    classItem.pkScheduleId,
                                    classItem.pkScheduleClassName,
                                    classItem.isHomeWork != 0,
                                    classItem.ifCorrection != 0,
                                    classItem.classStatus != -1,
                                    false
                                )
                            )
                        } else {
                            start(
                                MyClazzDetailDelegate.newInstance(
                                    classItem.classStudentId,
                                    classItem.pkScheduleClassId,
                                    classItem.pkScheduleId,
                                    classItem.pkScheduleClassName,
                                    classItem.isHomeWork != 0,
                                    true,
                                    classItem.classStatus != -1,
                                    false
                                )
                            )
                        }
                    }

                    override fun onError(response: Response<PublicBean<CheckClassCorrectBean>>?) {
                        // After the base error handling runs, the screen still opens, with the
                        // correction flag forced to true.
                        super.onError(response)
                        start(
                            MyClazzDetailDelegate.newInstance(
                                classItem.classStudentId,
                                classItem.pkScheduleClassId, classItem.pkScheduleId,
                                classItem.pkScheduleClassName,
                                classItem.isHomeWork != 0,
                                true,
                                classItem.classStatus != -1,
                                false
                            )
                        )
                    }
                })
    }

    /**
     * 获取班级列表
     */
    private fun queryOrderData() {
        // With limit set to Int.MAX_VALUE, every class is requested in one response, so there is
        // no paging and each refresh replaces the whole list.
        OkGo.get<ClassManagerBean>(Address.OFFLINE_CLASS_MANAGER)
                .params("userId", SpUtils.getUserId())
                .params("limit", Int.MAX_VALUE)
                .execute(object : SimpleJsonCallback<ClassManagerBean, MyClassManagerDelegate>(this,
                        false,
                        null,
                        null,
                        null
                ) {
                    override fun afterBefore() {
                        // Shows the refresh indicator as the request starts, including for the
                        // first load from initData; onFinish hides it.
                        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).isRefreshing = true
                    }

                    override fun onResult(result: ClassManagerBean) {
                        val listBeans = result.data?.list
                        // A null data block, a null list and an empty list all lead to clearData.
                        if (listBeans != null && listBeans.isNotEmpty()) {
                            mOfflineClassAdapter?.setData(listBeans)
                        } else {
                            mOfflineClassAdapter?.clearData()
                        }

                        // The adapter is attached only on the first result; later refreshes just
                        // replace its data.
                        if (contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).adapter == null) {
                            contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).adapter = mOfflineClassAdapter
                        }
                    }

                    override fun onError(response: Response<ClassManagerBean>?) {
                        // On a network error, only a tip is shown; the adapter keeps whatever it
                        // held before.
                        CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
                    }

                    override fun onFinish() {
                        contentView.findViewById<PullToRefreshRecyclerView>(R.id.rv_offline_class).setOnRefreshComplete()
                    }
                })
    }
}
