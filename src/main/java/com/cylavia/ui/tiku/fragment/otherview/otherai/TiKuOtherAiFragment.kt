/*
 * Shows a paged, pull-to-refresh list of courses for one subject and opens the right detail screen
 * when a course is tapped. Every fetch goes through queryCourseData, which builds the query from
 * the subject, the stored interest area and the sort and price filters; its reply goes to
 * initVodData, which replaces the list for page 1 and appends to it for later pages. mCurrentPage
 * holds the page being asked for and mLoadedPage the last page that arrived. The first load
 * happens once in onResume, and later loads come from pull-to-refresh, paging, a tap on the empty
 * image or viewRefresh.
 */
package com.cylavia.ui.tiku.fragment.otherview.otherai

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.cylavia.adapter.RecentCourseListAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.model.CourseListBean
import com.cylavia.model.MyAiCourseBean
import com.cylavia.model.PublicBean
import com.cylavia.model.RegionLocationBean
import com.cylavia.model.RegionLocationListCacheBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.course.activity.CourseDetailsTrySeeActivity
import com.cylavia.module.course.activity.CourseDetailsTrySeeAiRobotActivity
import com.cylavia.module.course.activity.CoursePackageDetailsActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiFirstActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiStageActivity1
import com.cylavia.net.SimpleJsonCallback
import kotlinx.android.synthetic.main.fragment_tiku_other_online.*

class TiKuOtherAiFragment : Fragment() {

    // The subject id travels in the arguments bundle and is read back in initView.
    companion object {
        private const val KEY_SUBJECT = "KEY_SUBJUCT_ID"
        fun newInstance(subjectId: Int) = TiKuOtherAiFragment().apply {
            arguments = Bundle().apply {
                putInt(KEY_SUBJECT, subjectId)
            }
        }
    }

    // Makes onResume load only once. It is cleared in onDestroy, so the guard starts cleared again
    // if the instance is reused.
    private var isLoaded = false
    private var mCourseListAdapter: RecentCourseListAdapter? = null
    private var mIsSpecial = false
    private var mView: View? = null
    // priceFilter and sortFilter are sent as sortPrice and sort on every query.
    private var priceFilter = 0
    private var mSubjectId: Int = -1
    // For example, after page 2 arrives mLoadedPage is 2, so the next paging request sets
    // mCurrentPage to 3.
    private var mCurrentPage: Int = 1
    private var mLoadedPage: Int = 0
    private var sortFilter = 1//排序方式

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept and returned again on later calls, so the same view is reused.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_tiku_other_online, container, false)
        }
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        // The value is -1 only when there is no arguments bundle; Bundle.getInt returns 0 for a
        // missing key.
        mSubjectId = arguments?.getInt(KEY_SUBJECT) ?: -1
        initRvView()
        // A tap on the empty image reloads from page 1.
        iv_empty.setOnClickListener {
            mCurrentPage = 1
            queryCourseData()
        }
    }

    // Only stores the filters; nothing is fetched until viewRefresh or another load runs.
    fun refreshSort(sort: Int, price: Int) {
        sortFilter = sort
        priceFilter = price
    }

    override fun onResume() {
        super.onResume()
        // The first load waits until the fragment is attached and not hidden.
        if (!isHidden && !isLoaded && isAdded && !isLoaded) {
            isLoaded = true
            mCurrentPage = 1
            queryCourseData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        isLoaded = false
    }

    private fun initRvView() {
        other_online_rv.setSwipeEnable(true)
        val defaultLoadMoreView =
            DefaultLoadMoreView(context, other_online_rv.getRecyclerView())
        defaultLoadMoreView.setLoadmoreString("正在加载")
        defaultLoadMoreView.setLoadMorePadding(200)
        other_online_rv.setLoadMoreFooter(defaultLoadMoreView)
        //分页监听
        other_online_rv.setPagingableListener(PullToRefreshRecyclerView.PagingableListener {
            // The page after the last one that arrived is asked for, so a failed page is asked for
            // again. Page 1 is reserved for refreshes, which replace the list instead of adding to it.
            mCurrentPage = mLoadedPage + 1
            queryCourseData()
        })

        // Pull-to-refresh restarts at page 1, which makes initVodData replace the list.
        other_online_rv.setOnRefreshListener(PullToRefreshRecyclerView.OnRefreshListener {
            mCurrentPage = 1
            queryCourseData()
        })
        //滚动时结束下拉刷新状态
        other_online_rv.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                // Any scroll ends a refresh spinner that is still showing.
                if (other_online_rv.isRefreshing) {
                    other_online_rv.setOnRefreshComplete()
                }
            }

            override fun onScroll(
                recyclerView: RecyclerView?,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {}
        })
        other_online_rv.setLayoutManager(LinearLayoutManager(context))
    }

    private fun queryCourseData() {
        // A page-1 query makes sure the adapter exists. reNewAdapter builds it only once, so later
        // refreshes replace its data instead of creating a new adapter.
        if (mCurrentPage == 1) {
            reNewAdapter()
        }
        val map = hashMapOf<String, String>()
        map["subjectId"] = mSubjectId.toString()
        map["subjectIdSecond"] = "0"
        // A fixed provinceId is sent unless the stored area has exactly two non-empty entries. In
        // that case the first entry is looked up in the cached province map, and if it is not
        // found no provinceId is sent at all.
        val area = SpUtils.getUserInterestArea()
        if (area == null || area.size != 2
            || area[0].isEmpty() || area[1].isEmpty()
        ) {
            map["provinceId"] = "330000"
        } else {
            val provinces =
                CacheUtils.get()
                    .getAsEntity("regionLocationCache", RegionLocationListCacheBean::class.java)
                    .mProvinces as HashMap<String, RegionLocationBean.EntityBean>
            if (provinces.containsKey(area[0])) {
                val provinceBean = provinces[area[0]]
                if (provinceBean != null) {
                    map["provinceId"] = provinceBean.id.toString()
                }
            }
        }
        map["sortPrice"] = priceFilter.toString()
        map["sort"] = sortFilter.toString()
        map["upgType"] = 6.toString()
        map["currentPage"] = mCurrentPage.toString()
        // Ten items are requested per page.
        map["pageSize"] = 10.toString()
        map["userId"] = SpUtils.getUserId().toString()

        OkGo.get<PublicBean<CourseListBean>>(Address.QUERY_COURSE_LIST_ONLY)
            .params(map)
            .execute(object : LoaderNetCallBacks<PublicBean<CourseListBean>>(this, true) {
                // mLoadedPage moves forward only when a reply arrives, so a page whose request
                // fails is asked for again on the next paging event.
                override fun onResult(result: PublicBean<CourseListBean>) {
                    other_online_rv.setOnRefreshComplete()
                    mLoadedPage = mCurrentPage
                    initVodData(result)
                }
            })
    }

    private fun reNewAdapter() {
        // The adapter is built only while the fragment is attached, because requireContext would
        // throw otherwise.
        if (!isAdded || mCourseListAdapter != null) {
            return
        }
        mCourseListAdapter = RecentCourseListAdapter(requireContext())
        mCourseListAdapter!!.setIsAiRobot(true)
        mCourseListAdapter?.setOnItemClickListener { position ->
            val data = mCourseListAdapter?.getData(position)
            if (data != null) {
                val map = hashMapOf<String, String>()
                map["id"] = data.id.toString()
                map["name"] = data.name
                MobclickAgent.onEvent(requireContext(), "XK-aike", map)
                // A tap logs the course id and name, then continues only when checkAndLogin
                // returns true.
                if (ViewJump.checkAndLogin(activity)) {
                    // The branch order decides the target. A PACKAGE sell type wins even when
                    // upgType is 6, and upgType 6 is checked before the general isok case. A null
                    // isok counts as false.
                    when {
                        TextUtils.equals("PACKAGE", data.sellType) -> CoursePackageDetailsActivity.startAction(
                            requireActivity(),
                            data.id
                        )
                        // When upgType is 6 and isok is true, an extra request picks the screen.
                        // Otherwise the try-see robot screen opens.
                        data.upgType == 6 -> {
                            if (data.isok != null && data.isok) {
                                getAiCourseDetailById(data.id, data.fkAiCourseId)
                            } else {
                                CourseDetailsTrySeeAiRobotActivity.startAction(
                                    context,
                                    data.id,
                                    true
                                )
                            }
                        }
                        data.isok != null && data.isok -> CourseDetailsActivity.startAction(
                            requireActivity(),
                            data.id
                        )
                        else -> CourseDetailsTrySeeActivity.startAction(context, data.id)
                    }
                }
            }
        }
        other_online_rv.setAdapter(mCourseListAdapter)
    }

    // Asks the server for this user's detail entry for the given course and AI course.
    fun getAiCourseDetailById(courseId: Int, aiCourseId: Int) {
        val map = hashMapOf<String, String>()
        map["userId"] = SpUtils.getUserId().toString()
        map["aiCourseId"] = aiCourseId.toString()
        map["courseId"] = courseId.toString()
        OkGo
            .get<PublicBean<MyAiCourseBean.MyAiLiveListBean>>(Address.AI_DETAIL_BY_ID)
            .params(map)
            .execute(object :
                SimpleJsonCallback<PublicBean<MyAiCourseBean.MyAiLiveListBean>, TiKuOtherAiFragment>(
                    this@TiKuOtherAiFragment,
                    false,
                    null,
                    null,
                    null
                ) {
                // A successful reply with an entity opens the stage screen when fkAnswerRecordId
                // is non-zero, or the first screen otherwise. Any other reply falls through to the
                // error toast.
                override fun onResult(result: PublicBean<MyAiCourseBean.MyAiLiveListBean>) {
                    result.let {
                        if (it.success) {
                            val entity = it.entity
                            if (entity != null) {
                                if (entity.fkAnswerRecordId != 0) {
                                    // The stored AI stage is reset to 0 before the stage screen
                                    // opens.
                                    SpUtils.putAiStage(0)
                                    CourseDetailsAiStageActivity1.startAction(this@TiKuOtherAiFragment.context, entity)
                                    // return@let leaves the block so the toast below is skipped.
                                    return@let
                                }
                                CourseDetailsAiFirstActivity.startAction(this@TiKuOtherAiFragment.context, entity)
                                return@let
                            }
                        }
                        ToastUtils.showToast("网课配置错误")
                    }
                }
            })
    }

    /**
     * 刷新课程列表
     */
    fun viewRefresh() {
        // Reloads only when the fragment is attached and shown. Otherwise the call does nothing.
        if (!(!isHidden && isAdded)) {
            return
        }
        mCurrentPage = 1
        queryCourseData()
    }

    private fun initVodData(bean: PublicBean<CourseListBean>?) {
        // A null reply, entity or list is treated as an empty list.
        val beans = bean?.entity?.CourseMergeList ?: arrayListOf()

        if (beans.isNotEmpty()) {
            iv_empty.visibility = View.GONE
            // mCurrentPage decides between replace and append. For example, page 1 with 10 items
            // calls setData, and page 2 with 4 items calls appendData.
            if (mCurrentPage == 1) {
                other_online_rv.setCurrentLoadDataCount(true, beans.size)
                mCourseListAdapter?.setData(beans)
            } else {
                other_online_rv.setCurrentLoadDataCount(false, beans.size)
                mCourseListAdapter?.appendData(beans)
            }
            other_online_rv.onFinishLoading(true, false)
        } else {
            // An empty later page leaves the shown items in place. Only an empty first page clears
            // the list and shows the empty image.
            if (mCurrentPage == 1) {
                mCourseListAdapter?.clearData()
                iv_empty.visibility = View.VISIBLE
            }
            other_online_rv.onFinishLoading(false,false)
        }
    }

    private fun initData() {

    }
}
