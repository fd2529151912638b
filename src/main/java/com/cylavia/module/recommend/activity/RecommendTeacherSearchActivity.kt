/*
 * Lets the user search teachers by name, shows paged results and keeps a history of past search
 * keys. A search starts only from the cancel/search button, which sets the shared mCurrentKey and
 * resets mCurrentPage to 1. Refresh and paging reuse that key through searchTeacher, which posts
 * one page of 10 results. initTeacherData then replaces or extends the result list. History is
 * read from the cache when the screen opens, kept in the adapter with the newest key first, and
 * written back in onDestroy.
 */
package com.cylavia.module.recommend.activity

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.academy.TeacherDetailsActivity
import com.cylavia.adapter.RecommendTeacherAdapter
import com.cylavia.adapter.SearchHistoryAdapter
import com.cylavia.adapter.TextAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.PublicBean
import com.cylavia.model.RecommendTeacherBean
import com.cylavia.model.SearchHistoryBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils

import kotlinx.android.synthetic.main.activity_recommend_teacher_search.*

class RecommendTeacherSearchActivity : BaseActivity() {
    // Sent as "pageSize" on every request.
    private val ITEM_SIZE_OFFSET = 10

    // A 1-based page number: page 1 replaces the result list and higher pages append to it.
    private var mCurrentPage = 1
    // Changes only when the search button is pressed, so later refresh or paging uses this key
    // even if the input has been edited since.
    private var mCurrentKey = ""

    private var mHistoryAdapter: SearchHistoryAdapter? = null
    private var mTeacherAdapter: RecommendTeacherAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_teacher_search)



        initView()
        initData()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { finish() }
        rv_search_history.layoutManager = LinearLayoutManager(this)
        rv_search_result.setCommonStateWithNoDivider()
        // The page is raised before the request, so the next call fetches the following page for
        // the same key.
        rv_search_result.setPagingableListener { mCurrentPage++;searchTeacher() }
        rv_search_result.setOnRefreshListener { mCurrentPage = 1;searchTeacher() }

        // Clearing the text also fires the text watcher, which turns the button back into a close
        // button.
        iv_clear_input.setOnClickListener {
            et_search_input.setText("")
            ll_search_history_container.visibility = View.VISIBLE
            rv_search_result.visibility = View.GONE
            tv_search_count.visibility = View.GONE
        }

        iv_clear_history.setOnClickListener {
            // A missing adapter and an empty list both count as no history to clear.
            if (mHistoryAdapter?.allData.isNullOrEmpty()) {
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
        // If nothing is cached yet, an empty bean is stored under the same key.
        val history = CacheUtils.get().getAsEntity("recommendTeacherSearch", SearchHistoryBean::class.java)
        if (history != null) {
            mHistoryAdapter?.setData(history.mHistory)
        } else {
            CacheUtils.get().put("recommendTeacherSearch", SearchHistoryBean())
        }
        // Tapping a history entry only fills the input and puts the cursor at the end, which makes
        // the button a search button without searching.
        mHistoryAdapter?.setOnItemClickListener {
            val key = mHistoryAdapter?.getData(it)
            if (key != null) {
                et_search_input.setText(key)
                et_search_input.setSelection(key.length)
            }
        }
        rv_search_history.adapter = mHistoryAdapter

        mTeacherAdapter = RecommendTeacherAdapter(this, true)
        mTeacherAdapter?.setOnItemClickListener {
            val data = mTeacherAdapter?.getData(it)
            if (data != null) {
                TeacherDetailsActivity.startAction(this, data.id, data.name)
            }
        }
        rv_search_result.adapter = mTeacherAdapter

        // The button's label and click action are set again on each text change: non-empty text
        // makes it search, empty text makes it close the screen.
        et_search_input.addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    tv_cancel.text = "搜索"
                    iv_clear_input.visibility = View.VISIBLE

                    tv_cancel.setOnClickListener {
                        // Text of only spaces passes the non-empty check above but trims to an
                        // empty key.
                        mCurrentKey = et_search_input.text.toString().trim()
                        SpUtils.putSearchKeyWord(mCurrentKey)
                        mCurrentPage = 1

                        val searchMap = HashMap<String, String>()
                        searchMap.put("keyWord", mCurrentKey)
                        MobclickAgent.onEvent(this@RecommendTeacherSearchActivity, "7G", searchMap)
                        searchTeacher()
                        ll_search_history_container.visibility = View.GONE
                        rv_search_result.visibility = View.VISIBLE
                        tv_search_count.visibility = View.VISIBLE
                        if (mHistoryAdapter!=null){
                            // Move the current key to the top of the history
                            val data = mHistoryAdapter?.allData!!
                            // Removing the key before inserting it keeps each key once, most
                            // recent first. For example, history [a, b] and a search for b gives
                            // [b, a].
                            if (data.contains(mCurrentKey)){
                                data.remove(mCurrentKey)
                            }
                            data.add(0,mCurrentKey)
                            mHistoryAdapter?.notifyDataSetChanged()
                        }

                        hideInput()
                    }
                } else {
                    tv_cancel.text = "取消"
                    iv_clear_input.visibility = View.GONE
                    tv_cancel.setOnClickListener { finish() }
                }
            }
        })
    }

    private fun searchTeacher() {
        getSimplePostRequest(Address.GET_TEACHER_LIST,
                "currentPage", mCurrentPage, "pageSize", ITEM_SIZE_OFFSET, "name", mCurrentKey)
                .execute(object : SimpleJsonCallback<PublicBean<RecommendTeacherBean>,
                RecommendTeacherSearchActivity>(this, false) {
                    override fun afterBefore() {
                        // Only a first-page request shows the refresh indicator.
                        if (mCurrentPage == 1) {
                            rv_search_result.isRefreshing = true
                        }
                    }

                    override fun onResult(result: PublicBean<RecommendTeacherBean>) {
                        initTeacherData(result)
                    }

                    override fun afterError() {
                        // A failed request finishes loading with the same arguments as an empty
                        // result.
                        rv_search_result.onFinishLoading(false, false)
                    }

                    override fun afterAll() {
                        rv_search_result.setOnRefreshComplete()
                    }
                })
    }

    // A non-empty list replaces the data on page 1 and appends on later pages. An empty list
    // clears the data only on page 1, so an empty later page keeps what is already shown. The
    // count uses the server's total, or 0 when the page info is missing. For example, a total of
    // 23 shows "共23位老师".
    private fun initTeacherData(result: PublicBean<RecommendTeacherBean>) {
        val teacherList = result.entity?.teacherList
        if (teacherList != null && teacherList.isNotEmpty()) {
            if (mCurrentPage == 1) mTeacherAdapter?.setData(teacherList)
            else mTeacherAdapter?.appendData(teacherList)

            rv_search_result.onFinishLoading(true, false)
        } else {
            if (mCurrentPage == 1) mTeacherAdapter?.clearData()
            rv_search_result.onFinishLoading(false, false)
        }

        tv_search_count.text = "共" + (result.entity?.page?.totalResultSize ?: 0) + "位老师"
    }

    // Saves a fresh bean that copies the adapter's current list, so the cache keeps the latest
    // order and any clearing done on this screen.
    override fun onDestroy() {
        super.onDestroy()
        if (mHistoryAdapter!=null){
            val bean = SearchHistoryBean()
            bean.mHistory.addAll(mHistoryAdapter?.allData!!)
            CacheUtils.get().put("recommendTeacherSearch", bean)
        }
    }

}
