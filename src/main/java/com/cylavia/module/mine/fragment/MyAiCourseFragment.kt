/*
 * Shows the signed-in user's AI courses in a pull-to-refresh list and reloads it from the server
 * when data is first set up, on every resume, on a pull, and when a host calls refreshData.
 * initView configures the list and initData builds the adapter, after which getNetData fetches
 * rows into that adapter. mSortType is the shared sort choice that every reload reuses. A click
 * opens one of two course-detail screens, chosen from the item's answer type and record id.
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
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.adapter.MyAiCourseAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.MyAiCourseBean
import com.cylavia.model.PublicBean
import com.cylavia.module.course.activity.ai.CourseDetailsAiFirstActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiStageActivity1
import com.cylavia.net.SimpleJsonCallback
import kotlinx.android.synthetic.main.fragment_my_course.*

/**
 * @Description: 我的AI课程
 */
class MyAiCourseFragment : BaseFragment() {

    private var mMyCourseAdapter: MyAiCourseAdapter? = null
    // Sort type sent with every request; only refreshData changes it, so pulls and resumes keep
    // the last chosen order.
    private var mSortType: Int = 0

    companion object {
        /**
         * The pull flag is kept in the arguments bundle so the fragment can be recreated with it;
         * initView reads it back.
         */
        fun newInstance(isEnablePull: Boolean): MyAiCourseFragment {
            val args = Bundle()
            args.putBoolean("isEnablePull", isEnablePull)
            val fragment = MyAiCourseFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun createFragmentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_my_course, container, false)
    }

    override fun initView(view: View) {
        // If the arguments lack the key, pull defaults to enabled; if there are no arguments at
        // all, the elvis makes it disabled.
        rv_my_live.setSwipeEnable(arguments?.getBoolean("isEnablePull", true) ?: false)
        rv_my_live.setOnRefreshListener { getNetData(true, mSortType) }
        rv_my_live.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {}
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                // Any scroll while a refresh is showing ends the refresh indicator.
                if (rv_my_live.isRefreshing) {
                    rv_my_live.setOnRefreshComplete()
                }
            }

            override fun onScroll(
                recyclerView: RecyclerView?,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
            }
        })
        rv_my_live.setLayoutManager(LinearLayoutManager(context))
        rv_my_live.setEmptyView(
            LayoutInflater.from(context).inflate(
                R.layout.view_empty,
                rv_my_live, false
            )
        )
        rv_my_live.setLayoutManager(LinearLayoutManager(context))
    }

    fun clearData() {
        mMyCourseAdapter?.clearData()
    }

    fun refreshData(sortType: Int) {
        // Calls made before initData has created the adapter are dropped entirely, including the
        // new sort type.
        if (mMyCourseAdapter != null) {
            mSortType = sortType
            getNetData(true, sortType)
        }
    }

    override fun initData() {
        // context!! throws if the fragment is not attached when data is initialised.
        mMyCourseAdapter = MyAiCourseAdapter(context!!, false)
        mMyCourseAdapter?.setOnItemClickListener {
            val itemData = mMyCourseAdapter?.getData(it)
            itemData?.let { aiCourse ->
                if (aiCourse.answerType == 1 || aiCourse.answerType == 2) {
                    if (aiCourse.fkAnswerRecordId != 0) {
                        SpUtils.putAiStage(0)
                        CourseDetailsAiStageActivity1.startAction(context, aiCourse)
                    } else {
                        CourseDetailsAiFirstActivity.startAction(context, aiCourse)
                    }
                } else {
                    CourseDetailsAiFirstActivity.startAction(context, aiCourse)
                }
            }
        }
        rv_my_live.adapter = mMyCourseAdapter
        getNetData(true, mSortType)
    }

    override fun onResume() {
        super.onResume()
        // Each resume sends a fresh request with the current sort type, so the list reflects
        // changes made on the detail screens.
        getNetData(true, mSortType)
        MobclickAgent.onEvent(context, "15C")
    }

    private fun getNetData(isRefresh: Boolean, sortType: Int) {
        // The stored user id and the sort type are passed as name/value parameter pairs.
        getSimpleGetRequest(
            Address.QUERY_MY_AI_ROBOT_COURSE,
            "userId", SpUtils.getUserId(),
            "sortType", sortType.toString()
        ).execute(object :
            SimpleJsonCallback<PublicBean<List<MyAiCourseBean.MyAiLiveListBean>>, MyAiCourseFragment>(
                this,
                false, "正在加载", null, null
            ) {
            override fun onResult(result: PublicBean<List<MyAiCourseBean.MyAiLiveListBean>>) {
                val list = result.entity
                // A null or empty entity leaves the adapter untouched, so the previous rows stay
                // on screen.
                if (list != null && list.isNotEmpty()) {
                    rv_my_live.visibility = View.VISIBLE
                    mMyCourseAdapter?.setData(list)
                    if (list.size == 0) {
                        rv_my_live.scrollBackOnePosition()
                    }
                }
            }

            override fun onError(response: Response<PublicBean<List<MyAiCourseBean.MyAiLiveListBean>>>?) {
                super.onError(response)
            }

            override fun afterError() {}

            override fun afterAll() {
                // The indicator is ended here rather than in onResult, so an empty result also
                // stops it.
                rv_my_live.setOnRefreshComplete()
            }
        })
    }
}
