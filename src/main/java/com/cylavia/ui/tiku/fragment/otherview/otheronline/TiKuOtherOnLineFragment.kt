/*
 * Shows a paged list of online courses for one subject and upgrade type, fetched from the
 * course-list endpoint with OkGo. The automatic first load in onResume, pull-to-refresh, a tap on
 * the empty image and viewRefresh all restart from page 1, while load-more asks for the page after
 * mLoadedPage. queryCourseData builds the query from the stored filters, the user's interest area
 * and the cached province table, and creates the adapter once on a page-1 request. Responses go
 * through initVodData, which replaces or appends rows and toggles the empty image. Tapping a row
 * logs an analytics event, checks login and opens a detail screen chosen from the row's fields; AI
 * courses the user can open first fetch their AI details.
 */
package com.cylavia.ui.tiku.fragment.otherview.otheronline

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
import com.cylavia.model.RegionLocationListCacheBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.course.activity.CourseDetailsTrySeeActivity
import com.cylavia.module.course.activity.CourseDetailsTrySeeAiRobotActivity
import com.cylavia.module.course.activity.CoursePackageDetailsActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiFirstActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiStageActivity1
import com.cylavia.module.plan.activity.CoursePlanDetailsActivity
import com.cylavia.net.SimpleJsonCallback
import kotlinx.android.synthetic.main.fragment_tiku_other_online.*
import java.util.ArrayList
import java.util.HashMap

class TiKuOtherOnLineFragment : Fragment() {

    /**
     * Inflated once and handed back by later onCreateView calls, so the list keeps its rows and
     * adapter while this fragment instance lives.
     */
    private var mView: View? = null
    /**
     * Page being requested; 1 means the list is replaced rather than appended to.
     */
    private var mCurrentPage = 1
    /**
     * Last page whose response reached onResult; 0 until the first one arrives.
     */
    private var mLoadedPage = 0
    /**
     * Read from the arguments and sent as the upgType query parameter.
     */
    private var mUpgType = 0
    /**
     * Sent as subjectId; stays -1 only when the fragment has no arguments at all.
     */
    private var mSubjectId = -1

    /**
     * Sent as sort; refreshSort only stores it, so it takes effect on the next query.
     */
    private var sortFilter = 1

    /**
     * Sent as sortPrice, stored the same way as sortFilter.
     */
    private var priceFilter = 0
    /**
     * Stops onResume from reloading each time the fragment comes back; onDestroy clears it.
     */
    private var isLoaded = false
    private var mCourseListAdapter: RecentCourseListAdapter? = null

    companion object {
        private const val KEY_UPG_TYPE = "KEY_IS_SPECIAL"
        private const val KEY_SUBJECT = "KEY_SUBJUCT_ID"

        /**
         * The ids go into the arguments bundle, and initView reads them back under the same keys.
         */
        fun newInstance(subjectId: Int, upgType: Int): TiKuOtherOnLineFragment {
            val fragment = TiKuOtherOnLineFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_SUBJECT, subjectId)
            bundle.putInt(KEY_UPG_TYPE, upgType)
            fragment.arguments = bundle
            return fragment
        }
    }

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
        // Bundle.getInt returns 0 for a missing key, so the fallbacks here apply only when
        // arguments is null.
        mUpgType = arguments?.getInt(KEY_UPG_TYPE) ?: 0
        mSubjectId = arguments?.getInt(KEY_SUBJECT) ?: -1
        initRvView()
        // Tapping the empty image retries from page 1.
        iv_empty.setOnClickListener {
            mCurrentPage = 1
            queryCourseData()
        }

    }

    override fun onResume() {
        super.onResume()
        // Loads automatically only when the fragment is attached, not hidden and has not loaded
        // yet.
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
        // The refresh, load-more and scroll listeners below all drive queryCourseData through
        // mCurrentPage.
        other_online_rv.setSwipeEnable(true)
        val defaultLoadMoreView = DefaultLoadMoreView(context, other_online_rv.recyclerView)
        defaultLoadMoreView.setLoadmoreString("正在加载")
        defaultLoadMoreView.setLoadMorePadding(200)
        other_online_rv.setLoadMoreFooter(defaultLoadMoreView)
        // Each load-more asks for the page after the last one that arrived, so a failed request is
        // asked for again on the next scroll.
        other_online_rv.setPagingableListener {
            mCurrentPage = mLoadedPage + 1
            queryCourseData()
        }

        // Pull-to-refresh starts over at page 1, and initVodData then replaces the rows.
        other_online_rv.setOnRefreshListener {
            mCurrentPage = 1
            queryCourseData()
        }

        other_online_rv.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {

            }

            // Any scroll while the refresh indicator shows ends that indicator.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (other_online_rv.isRefreshing) {
                    other_online_rv.setOnRefreshComplete()
                }
            }

            override fun onScroll(recyclerView: RecyclerView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

            }
        })
        other_online_rv.setLayoutManager(LinearLayoutManager(context))

    }

    /**
     * 同时将Adapter 初始化
     */
    private fun queryCourseData() {
        // Makes sure the adapter exists before the first response arrives; it is created only
        // once.
        if (mCurrentPage == 1) {
            reNewAdapter()
        }
        val pamas: HashMap<String, String> = HashMap()
        pamas["subjectId"] = mSubjectId.toString()
        pamas["subjectIdSecond"]="0"
        // The interest area must have exactly two non-empty entries, and its first entry is the
        // key into the cached province map.
        val regionArray = SpUtils.getUserInterestArea();
        // Each failed check below falls back to the fixed provinceId 330000: a missing or short
        // area, an empty entry, no cache, a name not in the map, or a null entry.
        if (regionArray != null && regionArray.size == 2) {
            if (regionArray[0].isNotEmpty()) {
                if (regionArray[1].isNotEmpty()) {
                    val regionCache = CacheUtils.get()
                            .getAsEntity("regionLocationCache", RegionLocationListCacheBean::class.java)
                    if (regionCache != null && regionCache.mProvinces != null) {
                        val mProvinces = regionCache.mProvinces!!

                        if (mProvinces.containsKey(regionArray[0])) {
                            val regionLocationBean = mProvinces[regionArray[0]]
                            if (regionLocationBean != null) {
                                pamas["provinceId"] = regionLocationBean.id.toString()
                            } else {
                                pamas["provinceId"] = "330000"
                            }
                        } else {
                            pamas["provinceId"] = "330000"
                        }

                    } else {
                        pamas["provinceId"] = "330000"
                    }
                } else {
                    pamas["provinceId"] = "330000"
                }
            } else {
                pamas["provinceId"] = "330000"
            }
        } else {
            pamas["provinceId"] = "330000"
        }
        pamas["sortPrice"] = priceFilter.toString()
        pamas["sort"] = sortFilter.toString()

        pamas["upgType"] = mUpgType.toString()

        pamas["currentPage"] = mCurrentPage.toString()
        // Pages hold 10 rows, so page 3 asks for rows 21 to 30.
        pamas["pageSize"] = 10.toString()
        pamas["userId"] = SpUtils.getUserId().toString()
        // The result is shown only through onResult. This fragment does not reset the refresh
        // spinner when a request fails.
        val callback = object : LoaderNetCallBacks<PublicBean<CourseListBean>>(this@TiKuOtherOnLineFragment, true) {
            override fun onResult(result: PublicBean<CourseListBean>) {
                other_online_rv.setOnRefreshComplete()
                // Recorded only when a response arrives, which is what load-more relies on when it
                // computes the next page.
                mLoadedPage = mCurrentPage
                initVodData(result)
            }
        }
        OkGo.get<PublicBean<CourseListBean>>(Address.QUERY_COURSE_LIST_ONLY).params(pamas).execute(callback)
    }

    /**
     * 课程列表数据
     *
     * @param result
     */
    private fun initVodData(result: PublicBean<CourseListBean>?) {

        // A null result, entity or list is treated as an empty page.
        var courses: ArrayList<CourseListBean.CourseMergeListBean>? = if (result != null && result.entity != null) {
            result.entity.CourseMergeList
        } else {
            null
        }
        if (courses == null) {
            courses = ArrayList()
        }
        // For example, page 1 with 10 rows calls setData and replaces the list, while page 3 with
        // 4 rows calls appendData.
        if (courses.isNotEmpty()) {
            iv_empty.visibility = View.GONE
            if (mCurrentPage == 1) {
                other_online_rv.setCurrentLoadDataCount(true, courses.size)
                mCourseListAdapter?.setData(courses)
            } else {
                other_online_rv.setCurrentLoadDataCount(false, courses.size)
                mCourseListAdapter?.appendData(courses)
            }
            // The footer is told the page had rows; an empty page reports false below.
            other_online_rv.onFinishLoading(true, false)
        } else {
            // An empty later page leaves the existing rows and the hidden empty image as they are.
            if (mCurrentPage == 1) {
                mCourseListAdapter?.clearData()
                iv_empty.visibility = View.VISIBLE
            }
            other_online_rv.onFinishLoading(false, false)
        }

    }

    /**
     * Reloads page 1 only when the fragment is visible and attached, which is how stored sort
     * values get sent.
     */
    fun viewRefresh() {
        if (!isHidden && isAdded) {
            mCurrentPage = 1
            queryCourseData()
        }
    }

    /**
     * Only stores the filters; no request is made here.
     */
    fun refreshSort(sort: Int, price: Int) {
        sortFilter = sort
        priceFilter = price
    }

    /**
     * Runs only while attached and only while no adapter exists; later page-1 loads reuse this
     * adapter.
     */
    private fun reNewAdapter() {
        if (isAdded && mCourseListAdapter == null) {
            mCourseListAdapter = RecentCourseListAdapter(requireContext())
            // The row is looked up through the adapter at click time, so the handler always sees
            // the current data.
            mCourseListAdapter?.setOnItemClickListener(object : com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    val courseMergeListBean = mCourseListAdapter?.getData(position)
                    if (courseMergeListBean != null) {
                        val map = HashMap<String, String>()
                        map.put("id", courseMergeListBean.id.toString())
                        map.put("name", courseMergeListBean.name)
                        // The event carries the course id and name and is sent whether or not the
                        // login check passes.
                        MobclickAgent.onEvent(requireContext(), "XK-wangke", map)
                        if (ViewJump.checkAndLogin(activity)) {
                            // Routing order: package sells first, then upgType 6 AI courses, then
                            // courses with a plan service, then the isok split between full and
                            // trial detail screens.
                            if (TextUtils.equals("PACKAGE", courseMergeListBean.sellType)) {
                                CoursePackageDetailsActivity.startAction(requireActivity(), courseMergeListBean.id)
                            } else {
                                if (courseMergeListBean.upgType == 6) {
                                    //AI课程
                                    if (courseMergeListBean.isok != null && courseMergeListBean.isok) {
                                        getAiCourseDetailById(courseMergeListBean.id, courseMergeListBean.fkAiCourseId)
                                    } else {
                                        CourseDetailsTrySeeAiRobotActivity.startAction(context, courseMergeListBean.id, true)
                                    }
                                    return
                                } else {
                                    if (courseMergeListBean.ifPlanService > 0) {
                                        CoursePlanDetailsActivity.startAction(context, courseMergeListBean.id)
                                    } else {
                                        if (courseMergeListBean.isok != null && courseMergeListBean.isok) {
                                            CourseDetailsActivity.startAction(requireActivity(), courseMergeListBean.id)
                                        } else {
                                            CourseDetailsTrySeeActivity.startAction(context, courseMergeListBean.id)
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            })
            other_online_rv.setAdapter(mCourseListAdapter)
        }
    }


    /**
     * 根据智念课程id获取智念课程详细信息
     *
     * @param id
     */
    fun getAiCourseDetailById(id: Int, fkAiCourseId: Int) {
        // Sends the user id, the AI course id and the course id; the callback decides which AI
        // screen opens.
        val pamas: java.util.HashMap<String, String> = java.util.HashMap<String, String>()
        pamas["userId"] = SpUtils.getUserId().toString()
        pamas["aiCourseId"] = fkAiCourseId.toString()
        pamas["courseId"] = id.toString()
        val callback = object : SimpleJsonCallback<PublicBean<MyAiCourseBean.MyAiLiveListBean>, TiKuOtherOnLineFragment>(this@TiKuOtherOnLineFragment, false, null, null, null) {
            override fun onResult(result: PublicBean<MyAiCourseBean.MyAiLiveListBean>) {
                if (result.success) {
                    val entity = result.entity
                    if (entity != null) {
                        // A nonzero answer record id opens the stage screen after setting the
                        // stored AI stage to 0; zero opens the first-step screen.
                        if (entity.fkAnswerRecordId != 0) {
                            SpUtils.putAiStage(0)
                            CourseDetailsAiStageActivity1.startAction(this@TiKuOtherOnLineFragment.context, entity)
                        } else {
                            CourseDetailsAiFirstActivity.startAction(this@TiKuOtherOnLineFragment.context, entity)
                        }
                    } else {
                        // A null entity and an unsuccessful response both show the same toast.
                        ToastUtils.showToast("网课配置错误")
                    }
                } else {
                    ToastUtils.showToast("网课配置错误")
                }
            }
        }
        OkGo.get<PublicBean<MyAiCourseBean.MyAiLiveListBean>>(Address.AI_DETAIL_BY_ID).params(pamas).execute(callback)
    }
}
