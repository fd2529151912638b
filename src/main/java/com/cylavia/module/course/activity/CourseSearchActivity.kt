/*
 * Lets the user search courses by keyword, keeps a search history and opens the matching detail
 * screen for a tapped result. onCreate wires the views, then initData loads the history cached
 * under "courseSearch" and attaches both adapters. While the user types, the right-hand button
 * switches between submitting a search and cancelling. A submitted search resets paging, records
 * the key in history and calls searchCourse, whose callback passes the page to initCourseBean to
 * replace or append the results. Submit, refresh and paging all share mCurrentKey and
 * mCurrentPage, and onDestroy writes the history back to the cache.
 */
package com.cylavia.module.course.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lzy.okgo.OkGo
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.adapter.CourseListAdapter
import com.cylavia.adapter.SearchHistoryAdapter
import com.cylavia.adapter.TextAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.CourseListBean
import com.cylavia.model.MyAiCourseBean
import com.cylavia.model.PublicBean
import com.cylavia.model.SearchHistoryBean
import com.cylavia.module.course.activity.ai.CourseDetailsAiFirstActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiStageActivity1
import com.cylavia.module.plan.activity.CoursePlanDetailsActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import kotlinx.android.synthetic.main.activity_course_search.*
import java.util.HashMap

/**
 * 课程搜索界面
 */
class CourseSearchActivity : BaseActivity() {

    /**
     * Sent as the "page" parameter of the list request, so it is the number of items asked for per
     * call.
     */
    private val ITEM_SIZE_OFFSET = 10
    /**
     * Starts at 1, and page 1 means initCourseBean replaces the list instead of appending to it.
     */
    private var mCurrentPage = 1
    /**
     * Set only when a search is submitted, not while typing, so refresh and paging keep querying
     * the last submitted key even after the text is edited.
     */
    private var mCurrentKey: String = ""
    private var mHistoryAdapter: SearchHistoryAdapter? = null
    private var mCourseAdapter: CourseListAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_search)
        initView()
        initData()
    }

    private fun initView() {
        tv_cancel.setOnClickListener {
            hideInput()
            finish()
        }
        rv_search_history.layoutManager = LinearLayoutManager(this)
        rv_search_result.setCommonStateWithNoDivider()
        // Loading more raises the page number before the request, so the result is appended
        // because mCurrentPage is above 1.
        rv_search_result.setPagingableListener {
            mCurrentPage++
            searchCourse()
        }
        // Pull-to-refresh starts again at page 1 with the current key, which replaces the list.
        rv_search_result.setOnRefreshListener {
            mCurrentPage = 1
            searchCourse()
        }
        // Clearing the text shows the history again, and the text watcher then hides this icon and
        // turns the button back into cancel.
        iv_clear_input.setOnClickListener {
            et_search_input.setText("")
            ll_search_history_container.setVisibility(View.VISIBLE)
            rv_search_result.setVisibility(View.GONE)
            tv_search_count.setVisibility(View.GONE)
        }
        // Empties the adapter only; the cache picks up the change from the adapter in onDestroy.
        iv_clear_history.setOnClickListener {
            val list = mHistoryAdapter?.getAllData()
            if (list == null || list.isEmpty()) {
                CommonUtils.showErrorTip("没有记录")
            } else {
                mHistoryAdapter?.clearData()
                CommonUtils.showSuccessTip("已经清除")
            }
        }
        showSoftInput(et_search_input)
    }


    private fun initData() {
        mHistoryAdapter = SearchHistoryAdapter(this)
        // When nothing is cached yet, an empty history is stored so the key exists, and the
        // adapter keeps its own starting data.
        val history = CacheUtils.get().getAsEntity("courseSearch", SearchHistoryBean::class.java)
        if (history != null) {
            mHistoryAdapter?.setData(history.mHistory)
        } else {
            CacheUtils.get().put("courseSearch", SearchHistoryBean())
        }
        // Tapping a history entry only fills the box and moves the cursor to the end; the search
        // still has to be submitted with the button.
        mHistoryAdapter?.setOnItemClickListener { item ->
            val data = mHistoryAdapter?.getData(item)
            if (data != null) {
                et_search_input.setText(data)
                et_search_input.setSelection(data.length)
            }
        }

        rv_search_history.adapter = mHistoryAdapter

        mCourseAdapter = CourseListAdapter(this@CourseSearchActivity, true,false)
        mCourseAdapter?.setOnItemClickListener { item ->
            val data = mCourseAdapter?.getData(item)
            if (data != null) {
                // Package sales go to the package screen. upgType 6 goes to the AI flow, fetched
                // by id when isok is true and to the trial screen otherwise. Everything else goes
                // to the plan screen when ifPlanService is positive, else to the normal detail
                // screen.
                if (TextUtils.equals("PACKAGE", data.sellType)) {
                    //包课详情
                    CoursePackageDetailsActivity.startAction(this, data.id)
                } else {
                    if (data.upgType == 6) {
                        if (data.isok != null && data.isok) {
                            getAiCourseDetailById(data.id, data.fkAiCourseId)
                        } else {
                            CourseDetailsTrySeeAiRobotActivity.startAction(this, data.id,true)
                        }

                    } else {
                        if (data.ifPlanService > 0) {
                            CoursePlanDetailsActivity.startAction(this, data.id)
                        } else {
                            CourseDetailsActivity.startAction(this, data.id)
                        }
                    }
                }
            }
        }
        rv_search_result.setAdapter(mCourseAdapter)


        // The click listener on tv_cancel is replaced on every text change, so the button's action
        // follows whether the box currently has text.
        et_search_input.addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    //显示搜索
                    tv_cancel.text = "搜索"
                    iv_clear_input.visibility = View.VISIBLE
                    tv_cancel.setOnClickListener {
                        // Trimmed, so "  java " is searched and stored as "java".
                        mCurrentKey = et_search_input.text.toString().trim()
                        SpUtils.putSearchKeyWord(mCurrentKey)
                        mCurrentPage = 1
                        val map = HashMap<String, String>()
                        map["keyWord"] = mCurrentKey.toString()
                        MobclickAgent.onEvent(this@CourseSearchActivity, "7G", map)
                        searchCourse()
                        ll_search_history_container.setVisibility(View.GONE)
                        rv_search_result.setVisibility(View.VISIBLE)
                        tv_search_count.setVisibility(View.VISIBLE)
                        //添加搜索历史
                        mHistoryAdapter?.apply {
                            // A repeated key moves to the front instead of being added twice:
                            // history [a, b] plus b becomes [b, a].
                            val data = getAllData()
                            if (data.contains(mCurrentKey)) data.remove(mCurrentKey)
                            data.add(0, mCurrentKey)
                            notifyDataSetChanged()
                        }
                        hideInput()
                    }
                } else {
                    //显示取消
                    tv_cancel.text = "取消"
                    iv_clear_input.visibility = View.GONE
                    tv_cancel.setOnClickListener {
                        finish()
                        hideInput()
                    }
                }
            }
        })
    }


    /**
     * Fetches the AI course record for this user and picks the entry screen. A non-zero
     * fkAnswerRecordId resets the stored AI stage to 0 and opens the stage screen; otherwise the
     * first screen opens. A failed response or a missing entity only shows a toast.
     */
    fun getAiCourseDetailById(courseId: Int,aiCourseId:Int) {
        val map = HashMap<String, String>()
        map["userId"] = SpUtils.getUserId().toString()
        map["aiCourseId"] = aiCourseId.toString()
        map["courseId"] = courseId.toString()
        OkGo.get<PublicBean<MyAiCourseBean.MyAiLiveListBean>>(Address.AI_DETAIL_BY_ID).params(map)
                .execute(object : SimpleJsonCallback<PublicBean<MyAiCourseBean.MyAiLiveListBean>, CourseSearchActivity>(this, false, null, null, null) {
                    override fun onResult(result: PublicBean<MyAiCourseBean.MyAiLiveListBean>) {
                        if (result.success) {
                            if (result.entity != null) {
                                if (result.entity.fkAnswerRecordId != 0) {
                                    SpUtils.putAiStage(0)
                                    CourseDetailsAiStageActivity1.startAction(this@CourseSearchActivity, result.entity)
                                } else {
                                    CourseDetailsAiFirstActivity.startAction(this@CourseSearchActivity, result.entity)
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


    /**
     * Requests one page of courses for mCurrentKey, with ITEM_SIZE_OFFSET as the page size and
     * mCurrentPage as the page number.
     */
    private fun searchCourse() {
        getSimplePostRequest(
                Address.QUERY_COURSE_LIST,
                "name", mCurrentKey,
                "page", ITEM_SIZE_OFFSET,
                "userId", SpUtils.getUserId().toString(),
                "currentPage", mCurrentPage
        ).execute(object : SimpleJsonCallback<PublicBean<CourseListBean>, CourseSearchActivity>(this, false, null, null, null) {
            override fun onResult(result: PublicBean<CourseListBean>) {
                initCourseBean(result)
            }

            // On error the list stops offering more pages; afterAll ends the refresh indicator
            // after both success and error.
            override fun afterError() {
                rv_search_result.onFinishLoading(false, false)
            }

            override fun afterAll() {
                rv_search_result.setOnRefreshComplete()
            }
        })
    }


    /**
     * An empty page 1 clears old results, while an empty later page keeps them and only stops
     * paging. A non-empty page 1 replaces the list and later pages append, e.g. with size 10, page
     * 3 adds items 21 to 30.
     */
    private fun initCourseBean(bean: PublicBean<CourseListBean>) {
        val data = bean.entity?.CourseMergeList
        if (data == null || data.isEmpty()) {
            if (mCurrentPage == 1) {
                mCourseAdapter?.clearData()
            }
            rv_search_result.onFinishLoading(false, false)
        } else {
            if (mCurrentPage == 1) {
                mCourseAdapter?.setData(data)
            } else {
                mCourseAdapter?.appendData(data)
            }
            rv_search_result.onFinishLoading(true, false)
        }
        // The count is the server's total, not the number of items loaded so far.
        bean.entity?.let { tv_search_count.text = "共" + it.page.totalResultSize + "门课" }
    }

    /**
     * Builds a new bean from the adapter's list and overwrites the cached history, so entries
     * cleared on this screen stay cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mHistoryAdapter != null) {
            val history = SearchHistoryBean()
            history.mHistory.addAll(mHistoryAdapter!!.getAllData())
            CacheUtils.get().put("courseSearch", history)
        }
    }


}
