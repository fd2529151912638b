/*
 * Shows a paged, pull-to-refresh list of class packages for one subject, fetched from the server
 * with the user's saved area and the current sort and type filters. newInstance puts the subject
 * id in the argument bundle. onViewCreated wires up the list, and the first onResume while the
 * fragment is visible starts the first load. Every load goes through queryCourseData: on page 1 it
 * makes sure the adapter exists, then sends the request. The callback records the page as loaded
 * and passes the result to initVodData, which replaces, appends or clears the items. Refresh,
 * load-more and a tap on the empty view all share mCurrentPage and mLoadedPage to choose which
 * page to request.
 */
package com.cylavia.ui.tiku.fragment.otherview.otheroffline

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.lzy.okgo.OkGo
import com.pritanex.arouter.ViewJump
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.adapter.RecentClassPackageListAdapter
import com.cylavia.core.url.Address
import com.cylavia.model.ClassPackageListBean
import com.cylavia.model.PublicBean
import com.cylavia.module.offlineclass.activity.ClassPackageDetailsActivity
import com.cylavia.module.offlineclass.activity.ClassPackageSetActivity

/**
 * Desc:免收首页线下课fragment
 */


class TiKuOtherOffLineFragment : Fragment() {

    /**
     * Sent as kcType. It stays -1 only when the fragment has no arguments at all, because
     * Bundle.getInt returns 0 for a missing key.
     */
    private var mSubjectId = -1
    private var mView: View? = null
    /**
     * mCurrentPage is the page being requested and mLoadedPage is the last page whose response
     * arrived. For example, after page 2 arrives mLoadedPage is 2, so the next load-more asks for
     * page 3.
     */
    private var mCurrentPage = 1
    private var mLoadedPage = 0
    private var mClassListAdapter: RecentClassPackageListAdapter? = null
    /**
     * Sent as sortType and type on every request, with defaults 1 and 0.
     */
    private var sortFilter = 1
    private var classFilter = 0
    /**
     * Makes onResume trigger the automatic first load only once until onDestroy resets the flag.
     */
    private var isLoaded = false
    companion object {
        private const val KEY_SUBJECT = "KEY_SUBJUCT_ID"
        fun newInstance(subjectId: Int): TiKuOtherOffLineFragment {
            val fragment = TiKuOtherOffLineFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_SUBJECT, subjectId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The inflated view is kept in mView and returned on later calls, so a recreated view reuses
     * the same tree and adapter instead of inflating a new one.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_tiku_other_online, container, false)
        }
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    fun initView() {
        mSubjectId = arguments?.getInt(KEY_SUBJECT) ?: -1
        initRvView()
        // Tapping the empty view restarts from page 1.
        requireView().findViewById<RelativeLayout>(R.id.iv_empty).setOnClickListener {
            mCurrentPage = 1
            queryCourseData()
        }
    }

    /**
     * This only stores the filters. They reach the server with the next request, such as one from
     * viewRefresh or a pull-to-refresh.
     */
    fun refreshSort(sort:Int, classType:Int){
        sortFilter = sort
        classFilter = classType
    }

    override fun onResume() {
        super.onResume()
        // The flag is set before the request is sent, so a failed first load is not retried by a
        // later resume. A manual refresh is then needed.
        if (!isHidden) {
            if (!isLoaded && isAdded) {
                if (!isLoaded) {
                    isLoaded = true
                    mCurrentPage =1
                    queryCourseData()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets a resume after destruction of this instance load again from page 1.
        isLoaded = false
    }

    /**
     * 初始化列表
     */
    private fun initRvView() {
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.other_online_rv).setSwipeEnable(true)
        val defaultLoadMoreView = DefaultLoadMoreView(context, requireView().findViewById<PullToRefreshRecyclerView>(R.id.other_online_rv).recyclerView)
        defaultLoadMoreView.setLoadmoreString("正在加载")
        defaultLoadMoreView.setLoadMorePadding(200)
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.other_online_rv).setLoadMoreFooter(defaultLoadMoreView)
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.other_online_rv).setPagingableListener {
            // Each load-more asks for the page after the last one that arrived, so a failed page is
            // asked for again.
            mCurrentPage = mLoadedPage + 1
            queryCourseData()
        }
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.other_online_rv).setOnRefreshListener {
            mCurrentPage = 1
            queryCourseData()
        }
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.other_online_rv).addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            }

            // Any scroll while a refresh is showing ends the refresh indicator.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (requireView().findViewById<PullToRefreshRecyclerView>(R.id.other_online_rv).isRefreshing) {
                    requireView().findViewById<PullToRefreshRecyclerView>(R.id.other_online_rv).setOnRefreshComplete()
                }
            }

            override fun onScroll(recyclerView: RecyclerView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

            }
        })
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.other_online_rv).setLayoutManager(LinearLayoutManager(context))
    }

    /**
     * 查询课程包数据
     */
    private fun queryCourseData() {
        // Page 1 means a fresh list. reNewAdapter creates the adapter only once, and initVodData
        // replaces its data with setData.
        if (mCurrentPage == 1) {
            reNewAdapter()
        }

        val params = HashMap<String, String>()
        params["kcType"]=mSubjectId.toString()
        val areaIds = SpUtils.getUserInterestAreaId()
        // If either the saved province or the saved city is -1, both fall back to fixed defaults,
        // so a saved value is never paired with a default one.
        if (areaIds[0] == -1 || areaIds[1] == -1){
            params["provinceId"]="12"
            params["cityId"] = "122"
        } else {
            params["provinceId"] = areaIds[0].toString()
            params["cityId"] = areaIds[1].toString()
        }
        params["type"]=classFilter.toString()
        params["sortType"]=sortFilter.toString()
        params["currentPage"]= mCurrentPage.toString()
        // Page size is fixed at 10 items per request.
        params["pageSize"]="10"
        OkGo.get<PublicBean<ClassPackageListBean>>(Address.GET_CLASS_PACKAGE_LIST).params(params).execute(object : LoaderNetCallBacks<PublicBean<ClassPackageListBean>>(this, true) {
            override fun onResult(result: PublicBean<ClassPackageListBean>) {
                requireView().findViewById<PullToRefreshRecyclerView>(R.id.other_online_rv).setOnRefreshComplete()
                // This is recorded before the response is checked, so any result passed to
                // onResult counts as the loaded page.
                mLoadedPage = mCurrentPage
                initVodData(result)
            }
        })
    }

    /**
     * 列表赋值
     */
    private fun initVodData(publicBean: PublicBean<ClassPackageListBean>?) {
        // On a failed or empty response the list is cleared only for page 1, so a failed
        // load-more keeps items already shown.
        if (publicBean == null || !publicBean.success || publicBean.entity == null) {
            // Passes false as the first flag here and in the empty-list branch, while a page with
            // items passes true.
            requireView().findViewById<PullToRefreshRecyclerView>(R.id.other_online_rv)?.onFinishLoading(false, false)
            if (mCurrentPage == 1) {
                requireView().findViewById<RelativeLayout>(R.id.iv_empty)?.visibility = View.VISIBLE
                mClassListAdapter?.clearData()
            }
        } else {
            // A successful but empty response shows the empty view only on page 1. On later pages
            // it just ends loading and keeps the shown items.
            if (publicBean.entity.classPackagePageList == null
                    || publicBean.entity.classPackagePageList.isEmpty()) {
                if (mCurrentPage == 1) {
                    mClassListAdapter?.clearData()
                    requireView().findViewById<RelativeLayout>(R.id.iv_empty)?.visibility = View.VISIBLE
                }
                requireView().findViewById<PullToRefreshRecyclerView>(R.id.other_online_rv)?.onFinishLoading(false, false)
            } else {
                // Hides the empty view whenever items arrive, on any page.
                requireView().findViewById<RelativeLayout>(R.id.iv_empty).visibility = View.GONE
                if (mCurrentPage == 1) {
                    // The first flag is true for page 1 and false for later pages, together with
                    // the number of items received in this response.
                    requireView().findViewById<PullToRefreshRecyclerView>(R.id.other_online_rv)?.setCurrentLoadDataCount(true, publicBean.entity.classPackagePageList.size)
                    mClassListAdapter?.setData(publicBean.entity.classPackagePageList)
                } else {
                    requireView().findViewById<PullToRefreshRecyclerView>(R.id.other_online_rv)?.setCurrentLoadDataCount(false, publicBean.entity.classPackagePageList.size)
                    mClassListAdapter?.appendData(publicBean.entity.classPackagePageList)
                }
                requireView().findViewById<PullToRefreshRecyclerView>(R.id.other_online_rv)?.onFinishLoading(true, false)
            }
        }
    }

    /**
     * 刷新数据
     */
    fun viewRefresh() {
        // A public entry point for the host. It reloads from page 1 only when the fragment is
        // visible and attached, so the latest filters from refreshSort are used.
        if (!isHidden) {
            if (isAdded) {
                mCurrentPage = 1
                queryCourseData()
            }
        }
    }

    /**
     * 创建adapter
     */
    private fun reNewAdapter() {
        // The adapter is created and attached to the list at most once per instance. Later page-1
        // loads reuse it.
        if (isAdded) {
            if (mClassListAdapter == null) {
                mClassListAdapter = RecentClassPackageListAdapter(
                        requireContext(), false)
                mClassListAdapter?.setOnItemClickListener { position: Int ->
                    val item = mClassListAdapter?.getData(position)
                    if (item != null) {
                        val map = java.util.HashMap<String, String>()
                        map["id"] = item.id.toString()
                        map["name"] = item.name
                        // The analytics event with the item id and name is sent before
                        // checkAndLogin, so it is recorded whether or not navigation follows.
                        MobclickAgent.onEvent(requireContext(), "XK-mianshou", map)
                        // Type 3 opens the set screen. Every other type opens the details screen.
                        val isSet = item.type == 3
                        if (ViewJump.checkAndLogin(activity)) {
                            if (isSet) {
                                ClassPackageSetActivity.startAction(requireContext(), item.id)
                            } else {
                                ClassPackageDetailsActivity.startAction(requireContext(), item.id)
                            }
                        }
                    }
                }
                requireView().findViewById<PullToRefreshRecyclerView>(R.id.other_online_rv).adapter = mClassListAdapter
            }
        }
    }
}
