/*
 * Shows the signed-in user's course list in a pull-to-refresh list that pages through a server
 * query. Cached courses are shown shortly after the view is built, and initData then requests page
 * 1. Each page goes through getNetData: if any course has a study plan, a second request in
 * getPlanData fetches plan progress, and initPlanData merges it in before the adapter is filled.
 * The page counter, sort type and adapter are shared by the refresh, load-more and refreshData
 * paths. initView must run before initData, since initData attaches the adapter to the list that
 * initView configures.
 */
package com.cylavia.module.mine.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.lzy.okgo.model.Response
import com.pritanex.utils.CourseListUtils
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.adapter.MyCourseAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.MyBean.MyBean1
import com.cylavia.model.MyCourseBean
import com.cylavia.model.MyCourseBean.MyLiveListBean
import com.cylavia.model.PublicBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.plan.activity.StudyPlanActivity
import com.cylavia.net.SimpleJsonCallback

import kotlinx.android.synthetic.main.fragment_my_course.*

import org.json.JSONObject

/**
 * 我的课程
 */
class MyCourseFragment : BaseFragment() {
    /**
     * Built in initData, or in setData if cached data arrives first; null until then, which makes
     * refreshData do nothing.
     */
    private var mMyCourseAdapter: MyCourseAdapter? = null
    /**
     * Last sort type passed to refreshData; load-more reuses it so later pages keep the same
     * order.
     */
    private var mSortType = 0
    /**
     * One-based page sent as currentPage; refresh and refreshData reset it to 1, and load-more
     * adds 1 before requesting.
     */
    private var mCurrentPage = 1
    private var mIsFirstLoad = true
    /**
     * Empties the adapter if it exists; does nothing before the adapter is created.
     */
    fun clearData() {
        mMyCourseAdapter?.clearData()
    }

    public override fun initView(view: View?) {
        // With no arguments pull-to-refresh is off; with arguments lacking the key it defaults to
        // on, so newInstance decides it in practice.
        rv_my_live.setSwipeEnable(arguments?.getBoolean("isEnablePull", true) ?: false)
        val footer = DefaultLoadMoreView(context, rv_my_live.recyclerView)
        footer.setLoadmoreString("正在加载")
        rv_my_live.setLoadMoreFooter(footer)
        // Load-more bumps the page before the request, so getNetData and getPlanData both send the
        // new page number.
        rv_my_live.setPagingableListener {
            mCurrentPage += 1
            getNetData(false, mSortType)
        }
        rv_my_live.setOnRefreshListener {
            mCurrentPage = 1
            getNetData(true, mSortType)
        }
        rv_my_live.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrollStateChanged(view: RecyclerView, scrollState: Int) {
            }

            override fun onScroll(view: RecyclerView, firstVisibleItem: Int,
                                  visibleItemCount: Int, totalItemCount: Int) {
            }

            // Any scroll movement while refreshing ends the refresh indicator.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (rv_my_live.isRefreshing) {
                    rv_my_live.setOnRefreshComplete()
                }
            }
        })

        rv_my_live.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        val emptyView = LayoutInflater.from(context).inflate(R.layout.view_empty, rv_my_live, false)
        //设置空布局
        rv_my_live.setEmptyView(emptyView)
        rv_my_live.layoutManager = LinearLayoutManager(context)
        // Reads the list that getNetData caches under the same key, so returning users see their
        // last courses before the network replies.
        var courseList = CourseListUtils.getUserAnswerList("缓存课程")
        if (courseList != null && courseList.size > 0 && null != view) {
            // The delay lets the list finish setting up before setData checks its visibility; an
            // empty or missing cache skips this.
            view.postDelayed({ setData(courseList) }, 200)
        }
    }

    /**
     * Only acts once initData has created the adapter, and always reloads from page 1 with the new
     * sort type.
     */
    fun refreshData(sortType: Int) {
        if (null != mMyCourseAdapter) {
            mCurrentPage = 1
            mSortType = sortType
            getNetData(true, sortType)
        }
    }

    public override fun initData() {
        mMyCourseAdapter = MyCourseAdapter(context!!, false)
        // Routes a tap by plan linkage: if fkPlanService or fkEduCourseClassId is empty or "0", it
        // opens course details; only when both are set does it open the study plan with the course
        // id and plan id.
        mMyCourseAdapter?.setOnItemClickListener { position ->
            var myLiveListBean = mMyCourseAdapter?.getData(position)
            if (null != myLiveListBean) {
                if (TextUtils.isEmpty(myLiveListBean.fkPlanService) || myLiveListBean.fkPlanService == "0"
                        || TextUtils.isEmpty(myLiveListBean.fkEduCourseClassId) || myLiveListBean.fkEduCourseClassId == "0") {
                    CourseDetailsActivity.startAction(context, myLiveListBean.id)
                } else {
                    var intent = Intent(context, StudyPlanActivity::class.java)
                    intent.putExtra("courseId", myLiveListBean.id)
                    intent.putExtra("studyPackageId", myLiveListBean.fkPlanService)
                    startActivity(intent)
                }
            }
        }
        rv_my_live.setAdapter(mMyCourseAdapter)
        mCurrentPage = 1
        // The first load always uses sort type 0, matching mSortType's initial value.
        getNetData(true, 0)
    }

    override fun onResume() {
        super.onResume()
        // Logs an analytics event on every resume, not only on first display.
        MobclickAgent.onEvent(context, "15C")
    }

    /**
     * Collects courses passed to setData; addAll appends, so each call adds to what earlier calls
     * stored.
     */
    var mUserAnswerList: ArrayList<MyLiveListBean> = ArrayList()
    /**
     * isReset chooses replace or append when plan data is merged; the no-plan path decides by
     * mCurrentPage == 1 instead. Both agree because every caller passes true only with page 1.
     */
    private fun getNetData(isReset: Boolean, sortType: Int) {
        getSimplePostRequest(Address.QUERY_MY_COURSE1, "userId", SpUtils.getUserId(),
                "currentPage", mCurrentPage, "sortType", sortType.toString())
                .execute(object : SimpleJsonCallback<PublicBean<MyCourseBean>, MyCourseFragment>(this, false, "正在加载", null, null) {

                    public override fun onResult(response: PublicBean<MyCourseBean>) {
                        var entity = response.entity
                        var mMyLiveListBean = entity?.myLiveList
                        if (mMyLiveListBean != null && !mMyLiveListBean.isEmpty()) {
                            var planIds = ""
                            // Builds a comma-joined list of real plan ids: fkPlanService values
                            // "12", "0", "34" give "12,34," and the trailing comma is cut below to
                            // "12,34".
                            for (myLiveListBean in mMyLiveListBean) {
                                if (!myLiveListBean.fkPlanService.isNullOrEmpty()
                                        && myLiveListBean.fkPlanService != "0") {
                                    planIds += myLiveListBean.fkPlanService +","
                                }
                            }
                            // The cache is overwritten with each page as it arrives, so after
                            // paging it holds only the latest page.
                            CourseListUtils.putCourse("缓存课程", mMyLiveListBean)
                            rv_my_live.visibility = View.VISIBLE
                            if (!TextUtils.isEmpty(planIds)) {
                                planIds = planIds.substring(0, planIds.length - 1)
                                // When any course has a plan, filling the adapter is left to
                                // initPlanData after the plan request ends.
                                getPlanData(isReset, planIds, mMyLiveListBean)
                            } else {
                                if (mCurrentPage == 1) {
                                    rv_my_live.setCurrentLoadDataCount(true, mMyLiveListBean.size)
                                    mMyCourseAdapter?.setData(mMyLiveListBean)
                                } else {
                                    rv_my_live.setCurrentLoadDataCount(false, mMyLiveListBean.size)
                                    mMyCourseAdapter?.appendData(mMyLiveListBean)
                                }
                                if (mMyLiveListBean.size == 0) {
                                    rv_my_live.scrollBackOnePosition()
                                }
                                rv_my_live.onFinishLoading(true, false)
                            }
                        } else {
                            // An empty or missing page clears the cache, so the next initView
                            // shows nothing cached.
                            CourseListUtils.clearUserAnswerList("缓存课程")
                            rv_my_live.onFinishLoading(false, false)
                        }
                    }

                    override fun afterError() {
                        rv_my_live.onFinishLoading(false, false)
                    }

                    // Runs after success or error and always stops the refresh indicator.
                    override fun afterAll() {
                        mIsFirstLoad = false
                        rv_my_live.setOnRefreshComplete()
                    }
                })
    }

    /**
     * Fetches progress for the given comma-joined plan ids; oldData is the course page still
     * waiting to be shown.
     */
    private fun getPlanData(isReset: Boolean, planIds: String,
                            oldData: ArrayList<MyLiveListBean>?) {
        getSimplePostRequest(Address.URL_MY_COURSE, "userId", SpUtils.getUserId(),
                "currentPage", mCurrentPage, "studyPackageIds", planIds)
                .execute(object : SimpleJsonCallback<PublicBean<JsonObject>, MyCourseFragment>(this, false, "正在加载", null, null) {

                    override fun onResult(response: PublicBean<JsonObject>) {
                        initPlanData(isReset, response, oldData)
                    }

                    // A failed plan request still shows the course page, just without progress
                    // fields.
                    override fun onError(response: Response<PublicBean<JsonObject>>?) {
                        initPlanData(isReset, null, oldData)
                        rv_my_live.setOnLoadMoreComplete()
                        rv_my_live.scrollBackOnePosition()
                        rv_my_live.onFinishLoading(true, false)
                    }
                })
    }

    /**
     * A null response means the plan request failed; either way the courses in oldData are
     * replaced or appended by isReset.
     */
    private fun initPlanData(isReset: Boolean, response: PublicBean<JsonObject>?,
                             oldData: ArrayList<MyLiveListBean>?) {
        // Maps each plan id to its progress; the entity is expected to be a JSON object whose keys
        // are plan ids and whose values parse as MyBean1.
        var planStudys: HashMap<String, MyBean1> = HashMap()
        if (response != null) {
            var data = JSONObject(response.entity.toString())
            val keys = data.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // getString turns each nested value back into JSON text so Gson can parse it into
                // MyBean1.
                planStudys.put(key, Gson().fromJson(data.getString(key), MyBean1::class.java))
            }

            if (oldData != null && !oldData.isEmpty()) {
                for (myLiveListBean in oldData) {
                    // Courses with no plan, plan "0", or a plan id the server did not return keep
                    // their progress fields as they were.
                    if (!myLiveListBean.fkPlanService.isNullOrEmpty()
                            && myLiveListBean.fkPlanService != "0"
                            && planStudys.containsKey(myLiveListBean.fkPlanService)) {
                        myLiveListBean.totalPlanStudy = planStudys[myLiveListBean.fkPlanService]?.totalPlanStudy
                        myLiveListBean.todayFinishStudy = planStudys[myLiveListBean.fkPlanService]?.todayFinishStudy
                        myLiveListBean.studyTotal = planStudys[myLiveListBean.fkPlanService]?.studyTotal
                        myLiveListBean.todayStudy = planStudys[myLiveListBean.fkPlanService]?.todayStudy
                        myLiveListBean.deadlineTime = planStudys[myLiveListBean.fkPlanService]?.deadlineTime
                    }
                }
                if (isReset) {
                    mMyCourseAdapter?.setData(oldData)
                } else {
                    mMyCourseAdapter?.appendData(oldData)
                }
                // On paths that handed items to the adapter the first flag is true; when nothing
                // was added it is false.
                rv_my_live.onFinishLoading(true, false)
            } else {
                rv_my_live.onFinishLoading(false, false)
            }
        } else {
            if (oldData != null && !oldData.isEmpty()) {
                if (isReset) {
                    mMyCourseAdapter?.setData(oldData)
                } else {
                    mMyCourseAdapter?.appendData(oldData)
                }
                rv_my_live.onFinishLoading(true, false)
            } else {
                rv_my_live.onFinishLoading(false, false)
            }
        }
    }

    /**
     * Shows cached or passed-in courses, but only while the list is visible; null or hidden views
     * leave the adapter unchanged.
     */
    fun setData(userAnswerList: ArrayList<MyLiveListBean>) {
        if (null != rv_my_live) {
            try {
                mUserAnswerList.addAll(userAnswerList)
                if (mUserAnswerList.size > 0) {
                    if (rv_my_live.visibility == View.VISIBLE) {
                        if (mMyCourseAdapter != null) {
                            mMyCourseAdapter?.setData(mUserAnswerList)
                        } else {
                            // Covers the case where the cached data arrives before initData has
                            // built the adapter; it sets the same tap routing that initData uses.
                            mMyCourseAdapter = MyCourseAdapter(context!!, false)
                            rv_my_live.visibility = View.VISIBLE
                            mMyCourseAdapter?.setData(mUserAnswerList)
                            rv_my_live.setAdapter(mMyCourseAdapter)
                            mMyCourseAdapter?.setOnItemClickListener { position ->
                                var myLiveListBean = mMyCourseAdapter?.getData(position)
                                if (null != myLiveListBean) {
                                    if (TextUtils.isEmpty(myLiveListBean.fkPlanService) || myLiveListBean.fkPlanService == "0"
                                            || TextUtils.isEmpty(myLiveListBean.fkEduCourseClassId) || myLiveListBean.fkEduCourseClassId == "0") {
                                        CourseDetailsActivity.startAction(context, myLiveListBean.id)
                                    } else {
                                        var intent = Intent(context, StudyPlanActivity::class.java)
                                        intent.putExtra("courseId", myLiveListBean.id)
                                        intent.putExtra("studyPackageId", myLiveListBean.fkPlanService)
                                        startActivity(intent)
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    override fun createFragmentView(inflater: LayoutInflater,
                                    container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_my_course, container, false)
    }

    companion object {
        /**
         * The flag is read back in initView to turn pull-to-refresh on or off.
         */
        fun newInstance(isEnablePull: Boolean): MyCourseFragment {
            val fragment = MyCourseFragment()
            val bundle = Bundle()
            bundle.putBoolean("isEnablePull", isEnablePull)
            fragment.arguments = bundle
            return fragment
        }
    }
}
