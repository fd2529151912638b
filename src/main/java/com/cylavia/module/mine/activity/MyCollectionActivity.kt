/*
 * Shows the user's favourited courses as a paged, pull-to-refresh list and opens the right detail
 * screen for a tapped course. Pull-to-refresh and load-more both change mCurrentPage and then call
 * getNetData, which posts the user id, page and page size. The response goes to
 * initCollectionData, which fills the adapter: it replaces the rows on page 1 and appends them on
 * later pages. Taps are routed by sell type, upgType, isok and the plan-service flag. An AI course
 * with isok true first needs a second request, getAiCourseDetailById, before any screen opens.
 */
package com.cylavia.module.mine.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.lzy.okgo.OkGo
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.adapter.CourseListAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.CourseCollectionBean
import com.cylavia.model.MyAiCourseBean
import com.cylavia.model.PublicBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.course.activity.CourseDetailsTrySeeActivity
import com.cylavia.module.course.activity.CourseDetailsTrySeeAiRobotActivity
import com.cylavia.module.course.activity.CoursePackageDetailsActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiFirstActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiStageActivity1
import com.cylavia.module.plan.activity.CoursePlanDetailsActivity
import com.cylavia.net.SimpleJsonCallback
import kotlinx.android.synthetic.main.activity_my_collection.*

class MyCollectionActivity : BaseActivity() {
    // Sent as pageSize with every list request, so each page holds up to 10 courses.
    private val ITEM_SIZE_OFFSET = 10

    private var mCollectionAdapter: CourseListAdapter? = null

    // One-based page index: refresh sets it back to 1, and load-more raises it before the request
    // is sent.
    private var mCurrentPage = 1
    // Lets initCollectionData attach the adapter to the list only once, on the first response,
    // instead of before any data exists.
    private var mIsAdapterAttachedToRv = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_collection)
        initView();
        initData();
    }

    private fun initView() {
        topbar.iv_back.setOnClickListener {
            finish()
        }
        rv_collection_list.setSwipeEnable(true)
        val loadMoreView = DefaultLoadMoreView(this, rv_collection_list.recyclerView)
        loadMoreView.setLoadmoreString("正在加载")
        rv_collection_list.setLoadMoreFooter(loadMoreView)
        // Load-more path: after page 1 has been shown, this sets mCurrentPage to 2, and
        // initCollectionData then appends the result.
        rv_collection_list.setPagingableListener {
            mCurrentPage++
            getNetData()
        }
        // 下拉刷新
        rv_collection_list.setOnRefreshListener {
            // Refresh starts again from page 1, so initCollectionData replaces the existing rows
            // instead of appending to them.
            mCurrentPage = 1
            getNetData()
        }
        rv_collection_list.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Any scroll movement while the refresh indicator is showing dismisses it, so the
                // spinner does not stay on screen while the user scrolls.
                if (rv_collection_list.isRefreshing) {
                    rv_collection_list.setOnRefreshComplete()
                }
            }

            override fun onScroll(recyclerView: RecyclerView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            }
        })
        rv_collection_list.layoutManager = LinearLayoutManager(this)
    }

    private fun initData() {
        mCollectionAdapter = CourseListAdapter(this, false, false)
        // The checks run in order and the first match wins: sellType "PACKAGE", then upgType 6,
        // then ifPlanService above 0, then an ordinary course. For example, a PACKAGE item with
        // upgType 6 still opens the package screen. Within the AI and ordinary branches, isok true
        // leads to the full detail screen and anything else leads to a try-see screen.
        mCollectionAdapter?.setOnItemClickListener { position ->
            val course = mCollectionAdapter?.getData(position)
            if (course != null) {
                if (TextUtils.equals(
                        "PACKAGE",
                        course.sellType
                    )
                ) {
                    CoursePackageDetailsActivity.startAction(this, course.courseId)
                } else if (course.upgType == 6) {
                    if (course.isok == true) {
                        // Needs the AI detail entity from the server before it can choose which AI
                        // screen to open.
                        getAiCourseDetailById(course.courseId, course.courese.fkAiCourseId)
                    } else {
                        CourseDetailsTrySeeAiRobotActivity.startAction(this, course.courseId, true)
                    }
                } else
                    if (course.courese.ifPlanService > 0) {
                        CoursePlanDetailsActivity.startAction(this, course.courseId)
                    } else {
                        if (course.isok == true) {
                            CourseDetailsActivity.startAction(this, course.courseId)
                        } else {
                            CourseDetailsTrySeeActivity.startAction(this, course.courseId)
                        }
                    }
            }
        }
        getNetData()
    }

    // Sends a GET with the user, AI course and course ids. A successful response that carries an
    // entity opens the stage screen when fkAnswerRecordId is nonzero and the first AI screen when
    // it is 0. A failed response and a missing entity show the same toast.
    fun getAiCourseDetailById(courseId: Int, aiCourseId: Int) {
        val map = HashMap<String, String>()
        map["userId"] = SpUtils.getUserId().toString()
        map["aiCourseId"] = aiCourseId.toString()
        map["courseId"] = courseId.toString()
        OkGo.get<PublicBean<MyAiCourseBean.MyAiLiveListBean>>(Address.AI_DETAIL_BY_ID)
            .params(map)
            .execute(
                object : SimpleJsonCallback<PublicBean<MyAiCourseBean.MyAiLiveListBean>, MyCollectionActivity>(
                    this, false,
                    null, null, null
                ) {
                    override fun onResult(result: PublicBean<MyAiCourseBean.MyAiLiveListBean>) {
                        if (result.success) {
                            if (result.entity != null) {
                                if (result.entity.fkAnswerRecordId != 0) {
                                    // Stores 0 as the AI stage before the stage screen opens.
                                    SpUtils.putAiStage(0)
                                    CourseDetailsAiStageActivity1.startAction(this@MyCollectionActivity, result.entity)
                                } else {
                                    CourseDetailsAiFirstActivity.startAction(
                                        this@MyCollectionActivity,
                                        result.entity
                                    )
                                }
                            } else {
                                ToastUtils.showToast("网课配置错误")
                            }
                        } else {
                            ToastUtils.showToast("网课配置错误")
                        }
                    }

                })
    }

    // 获取列表数据
    private fun getNetData() {
        // Posts the stored user id together with the current page and the page size.
        val req = getSimplePostRequest(Address.COURSE_COLLECT_LIST,
            "userId", SpUtils.getUserId(),
            "sellType", "",
            "currentPage", mCurrentPage,
            "pageSize", ITEM_SIZE_OFFSET
        )
        req.execute(
            object : SimpleJsonCallback<PublicBean<CourseCollectionBean>, MyCollectionActivity>(
                this,
                false, null, null, null
            ) {
                override fun afterBefore() {
                    // Shows the refresh indicator while the request is in flight; afterAll clears
                    // it again.
                    rv_collection_list.isRefreshing = true
                }

                override fun onResult(result: PublicBean<CourseCollectionBean>) {
                    initCollectionData(result)
                }

                override fun afterCacheError() {
                    // Ends the load-more state with the same arguments used for an empty page.
                    rv_collection_list.onFinishLoading(false, false)
                }

                override fun afterAll() {
                    // Clears the refresh indicator that afterBefore set.
                    rv_collection_list.setOnRefreshComplete()
                }

                override fun onFinish() {
                    super.onFinish()
                }
            })
    }

    private fun initCollectionData(bean: PublicBean<CourseCollectionBean>?) {
        // The no-data layout is inflated and set again on every response, including later pages.
        rv_collection_list.setEmptyView(LayoutInflater.from(this).inflate(com.cylavia.core.R.layout.nodata, rv_collection_list, false))
        if (!mIsAdapterAttachedToRv) {
            rv_collection_list.setAdapter(mCollectionAdapter)
            mIsAdapterAttachedToRv = true
        }
        val courseCollectionBean = bean?.entity
        val myCollectCourses = courseCollectionBean?.favouriteCourses
        // A null response, a null entity and an empty favourites list all land here. On page 1 the
        // old rows are cleared, so a refresh that returns nothing empties the list. On later pages
        // the rows already loaded stay.
        if (myCollectCourses.isNullOrEmpty()) {
            if (mCurrentPage == 1) {
                mCollectionAdapter?.clearData()
            }
            rv_collection_list.onFinishLoading(false, false)
        } else {
            // Copies price, counts, tags and upgType from the nested courese object onto each item
            // itself. The two buy counts fall back to 0 when courese is null.
            for (collectedCourse in myCollectCourses) {
                collectedCourse.currentprice = collectedCourse.courese.currentprice
                collectedCourse.pageBuycount = collectedCourse.courese?.pageBuycount ?: 0
                collectedCourse.buycount = collectedCourse.courese?.buycount ?: 0
                collectedCourse.tagsone = collectedCourse.courese.tagsone
                collectedCourse.tagstwo = collectedCourse.courese.tagstwo
                collectedCourse.tagsthree = collectedCourse.courese.tagsthree
                // The copied upgType is the value the tap handler compares with 6.
                collectedCourse.upgType = collectedCourse.courese.upgType
            }
            // Page 1 replaces the adapter data; any later page appends to it. For example, two
            // full pages leave 20 rows.
            if (mCurrentPage == 1) {
                mCollectionAdapter?.setData(myCollectCourses)
            } else {
                mCollectionAdapter?.appendData(myCollectCourses)
            }
            // Passes true here, where an empty page passes false, so more loading remains
            // possible.
            rv_collection_list.onFinishLoading(true, false)
        }
    }

    companion object {

        fun startAction(context: Context) {
            // Starts the screen without extras; it reads the user id from SpUtils when it loads.
            val intent = Intent(context, MyCollectionActivity::class.java)
            context.startActivity(intent)
        }
    }
}
