/*
 * Shows the user's offline classes in a pull-to-refresh list and opens a class's detail page when
 * an item is tapped. initView sets up the list's refresh and scroll listeners, layout manager and
 * empty view. initData then builds the adapter and runs the first query. Each query fetches the
 * classes for the user id read from SpUtils and replaces or clears the adapter's data. Tapping a
 * scheduled class first asks the server whether it has been corrected, then starts the detail
 * delegate from the MyOfflineClassDelegate fragment in the host activity.
 */
package com.cylavia.module.mine.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lzy.okgo.model.Response
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.adapter.OfflineClassAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.CheckClassCorrectBean
import com.cylavia.model.ClassManagerBean
import com.cylavia.model.PublicBean
import com.cylavia.module.mine.activity.MyClazzDetailDelegate
import com.cylavia.module.offlineclass.activity.MyOfflineClassDelegate
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import kotlinx.android.synthetic.main.fragment_my_class_order.*
import me.yokeyword.fragmentation.SupportActivity

class MyClazzFragment : BaseFragment() {
    /**
     * Null until initData creates it, and attached to the list only after the first successful
     * query.
     */
    private var mOfflineClassAdapter: OfflineClassAdapter? = null

    override fun createFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_my_class_order, container, false)
    }

    override fun initView(view: View) {
        rv_offline_class.setSwipeEnable(true)
        // Pull-to-refresh reruns the same query, and that query's onFinish clears the indicator.
        rv_offline_class.setOnRefreshListener {
            queryOrderData()
        }
        rv_offline_class.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            // Scrolling ends a refresh indicator that is still showing
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (rv_offline_class.isRefreshing) {
                    rv_offline_class.setOnRefreshComplete()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
            override fun onScroll(recyclerView: RecyclerView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {}
        })
        rv_offline_class.setLayoutManager(LinearLayoutManager(context))
        rv_offline_class.setEmptyView(LayoutInflater.from(context).inflate(R.layout.view_empty_class, rv_offline_class, false))
    }

    override fun initData() {
        // context!! throws if the fragment has no context when initData runs.
        mOfflineClassAdapter = OfflineClassAdapter(context!!)
        mOfflineClassAdapter!!.setOnItemClickListener { position ->
            val classItem: ClassManagerBean.DataBean.ListBean? = mOfflineClassAdapter?.getData(position)
            classItem?.let {
                // A classStatus of -1 only shows a toast, so such items never reach the correction
                // check.
                if (it.classStatus == -1) {
                    ToastUtils.showToast("班级暂未排课")
                } else {
                    checkHasCorrect(it)
                }
            }
        }
        queryOrderData()
    }

    private fun checkHasCorrect(classItem: ClassManagerBean.DataBean.ListBean) {
        // The delegate is looked up before the request, and the detail page is started from that
        // fragment. If no such fragment is found, nothing opens.
        val delegate = (activity as SupportActivity?)?.findFragment(MyOfflineClassDelegate::class.java)
        getSimplePostRequest(Address.QUERY_CLASS_HAS_CORRECT,
                "id", classItem.pkScheduleClassId)
                .execute(object : SimpleJsonCallback<PublicBean<CheckClassCorrectBean>, MyClazzFragment>(this, true) {
                    override fun onResult(result: PublicBean<CheckClassCorrectBean>) {
                        // Writes the server's flag back onto the list item, so the item keeps it
                        // after this call.
                        classItem.ifCorrection = result.entity.ifCorrection
                        // The booleans come from int fields: a value of 0 gives false and any
                        // other value gives true. The classStatus argument is true here because
                        // items with -1 were stopped before this call.
                        delegate?.start(MyClazzDetailDelegate.newInstance(classItem.classStudentId,
                                classItem.pkScheduleClassId, classItem.pkScheduleId, classItem.pkScheduleClassName,
                                classItem.isHomeWork != 0, classItem.ifCorrection != 0, classItem.classStatus != -1, false))
                    }

                    // On failure the detail page still opens, treated as corrected
                    override fun onError(response: Response<PublicBean<CheckClassCorrectBean>>?) {
                        super.onError(response)
                        delegate?.start(MyClazzDetailDelegate.newInstance(classItem.classStudentId,
                                classItem.pkScheduleClassId, classItem.pkScheduleId, classItem.pkScheduleClassName,
                                classItem.isHomeWork != 0, true, classItem.classStatus != -1, false))
                    }
                })
    }

    private fun queryOrderData() {
        // A limit of Int.MAX_VALUE asks for the whole list in one request, with no paging.
        getSimpleGetRequest(Address.OFFLINE_CLASS_MANAGER, "userId", SpUtils.getUserId(),
                "limit", Int.MAX_VALUE)
                .execute(object : SimpleJsonCallback<ClassManagerBean, MyClazzFragment>(this, false, null, null, null) {
                    override fun onResult(result: ClassManagerBean) {
                        val list = result.data?.list
                        // A null data object, a null list and an empty list all clear the adapter,
                        // so rows from an earlier refresh do not stay on screen.
                        if (list != null && list.isNotEmpty()) {
                            mOfflineClassAdapter?.setData(list)
                        } else {
                            mOfflineClassAdapter?.clearData()
                        }
                        // The adapter is attached only once, so later refreshes just change its
                        // data.
                        if (rv_offline_class.adapter == null) {
                            rv_offline_class.setAdapter(mOfflineClassAdapter)
                        }
                    }

                    override fun onError(response: Response<ClassManagerBean>?) {
                        // Failure only shows a tip, and the list keeps the data it already had.
                        CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
                    }

                    override fun afterBefore() {
                        // The indicator is switched on for every query, including the first one
                        // from initData. onFinish switches it off whether the request succeeded or
                        // failed.
                        rv_offline_class.isRefreshing = true
                    }

                    override fun onFinish() {
                        rv_offline_class.setOnRefreshComplete()
                    }
                })
    }

}
