/*
 * Shows the current user's plan sub-tasks in a pull-to-refresh list and opens the study plan
 * screen for a tapped item. initView sets up the list, taking the swipe setting from the
 * "isEnablePull" argument. initData then creates the adapter, attaches it and sends the first
 * request. After that, both the pull gesture and refreshData re-run queryOrderData with the stored
 * loader flag. A successful response replaces the adapter's data and ends the refresh indicator.
 */
package com.cylavia.module.mine.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.PlanSubTaskListBean
import com.cylavia.module.plan.activity.StudyPlanActivity
import com.cylavia.module.plan.adapter.PlanClassSubTaskAdapter

import kotlinx.android.synthetic.main.fragment_my_class_order.view.*

class MyPlanFragment : BaseFragment() {

    // Created in initData and null before then, so clearData and refreshData do nothing until
    // initData has run.
    private var mOfflineClassAdapter: PlanClassSubTaskAdapter? = null

    // Loader flag passed to the network callback. It starts as true, and a pull refresh reuses
    // whatever value the last refreshData call stored.
    var mNeedLoader: Boolean = true

    override fun createFragmentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_my_class_order, container, false)
    }

    fun clearData() {
        mOfflineClassAdapter?.clearData()
    }

    override fun initView(view: View) {
        // A missing argument counts as enabled. Comparing with true turns the nullable result into
        // a plain Boolean.
        requireView().rv_offline_class.setSwipeEnable(arguments?.getBoolean("isEnablePull", true) == true)
        requireView().rv_offline_class!!.setOnRefreshListener { queryOrderData(mNeedLoader) }
        requireView().rv_offline_class!!.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Any scroll during a refresh ends the refresh indicator, whether or not the
                // request has returned.
                if (requireView().rv_offline_class!!.isRefreshing) {
                    requireView().rv_offline_class!!.setOnRefreshComplete()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}

            override fun onScroll(
                recyclerView: RecyclerView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
            }
        })
        requireView().rv_offline_class!!.layoutManager = LinearLayoutManager(context)
        // The empty view is inflated with the list as parent but not attached, so it gets layout
        // params suited to the list.
        requireView().rv_offline_class!!.setEmptyView(
            LayoutInflater.from(context).inflate(
                R.layout.view_empty, requireView().rv_offline_class!!, false
            )
        )
    }

    fun refreshData(needLoader: Boolean) {
        // The call is dropped before initData has created the adapter, and in that case the new
        // flag is not stored either.
        mOfflineClassAdapter?.let {
            mNeedLoader = needLoader
            queryOrderData(needLoader)
        }
    }

    override fun initData() {
        mOfflineClassAdapter = PlanClassSubTaskAdapter(context, false).apply {
            setOnItemClickListener(object : PlanClassSubTaskAdapter.OnItemClickListener {
                override fun onOrderClick(position: Int) {
                    // The tapped bean supplies the class id, plan service id and name as extras,
                    // and "comeClass" is always set to true.
                    mOfflineClassAdapter?.getData(position)?.let { bean->
                        val intent = Intent(this@MyPlanFragment.context, StudyPlanActivity::class.java)
                        intent.putExtra("courseId", bean.classId)
                        intent.putExtra("studyPackageId", bean.fkPlanService)
                        intent.putExtra("studyPlanName", bean.names)
                        intent.putExtra("comeClass",true)
                        this@MyPlanFragment.startActivity(intent)
                    }
                }
            })
        }
        if (requireView().rv_offline_class != null) {
            requireView().rv_offline_class!!.adapter = mOfflineClassAdapter
        }
        // The first load uses mNeedLoader, which is true unless refreshData changed it earlier.
        queryOrderData(mNeedLoader)
    }

    override fun onResume() {
        super.onResume()
    }


    private fun queryOrderData(needLoader: Boolean) {
        // GET request carrying the stored user id. The fragment and the loader flag are handed to
        // the shared callback base.
        OkGo.get<PlanSubTaskListBean>(Address.URL_PLAN_SUB_TASK)
            .params("userId", SpUtils.getUserId())
            .execute(object : LoaderNetCallBacks<PlanSubTaskListBean>(this, needLoader) {

                override fun onResult(result: PlanSubTaskListBean) {

                    // Ends the pull indicator before new rows are applied, for both pull refreshes
                    // and programmatic refreshes.
                    requireView().rv_offline_class!!.setOnRefreshComplete()

                    mOfflineClassAdapter?.setData(result.data)
                }

                // Failures are only logged. The adapter keeps its old rows and the refresh
                // indicator is not ended here.
                override fun onError(response: Response<PlanSubTaskListBean>?) {
                    Log.e("出错了", response?.exception.toString())
                }
            })
    }

    companion object {

        /**
         * Puts the pull flag under the key that initView reads back.
         */
        fun newInstance(isEnablePull: Boolean): MyPlanFragment {
            val bundle = Bundle()
            bundle.putBoolean("isEnablePull", isEnablePull)
            val fragment = MyPlanFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
