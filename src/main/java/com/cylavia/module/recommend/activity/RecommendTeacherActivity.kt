/*
 * Shows a paged list of recommended teachers fetched from GET_TEACHER_LIST, ten per page.
 * Pull-to-refresh resets to page 1, and scrolling to the end advances mCurrentPage before
 * requesting. The page counter is therefore the shared state that decides whether a response
 * replaces or extends the list. Tapping a row opens TeacherDetailsActivity, and the search box
 * opens RecommendTeacherSearchActivity.
 */
package com.cylavia.module.recommend.activity

import android.content.Intent
import android.os.Bundle
import com.cylavia.academy.R
import com.cylavia.academy.TeacherDetailsActivity
import com.cylavia.adapter.RecommendTeacherAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.PublicBean
import com.cylavia.model.RecommendTeacherBean
import com.cylavia.model.TeacherDetailsBean
import com.cylavia.net.SimpleJsonCallback
import kotlinx.android.synthetic.main.activity_recommend_teacher.*

class RecommendTeacherActivity : BaseActivity() {
    // Sent as pageSize with every request.
    private val ITEM_SIZE_OFFSET = 10
    private var mCurrentPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_teacher)
        initView()
        initData()
    }

    private fun initView() {
        iv_back.setOnClickListener { finish() }
        //点击进入搜索页
        search_container.setOnClickListener {
            startActivity(Intent(this, RecommendTeacherSearchActivity::class.java))
        }
        rv_teacher.setCommonStateWithNoDivider()
        //上滑分页
        rv_teacher.setPagingableListener {
            // Incremented before the request so getTeacherData asks for the next page number.
            mCurrentPage++
            getTeacherData()
        }
        //下拉刷新
        rv_teacher.setOnRefreshListener {
            mCurrentPage = 1
            getTeacherData()
        }
    }

    private fun initData() {
        getTeacherData()
    }

    private fun getTeacherData() {
        getSimplePostRequest(
            Address.GET_TEACHER_LIST,
            "currentPage", mCurrentPage,
            "pageSize", ITEM_SIZE_OFFSET
        )
            .execute(object :
                SimpleJsonCallback<PublicBean<RecommendTeacherBean>, RecommendTeacherActivity>(
                    this,
                    false
                ) {
                override fun afterBefore() {
                    // The refresh spinner is shown only for first-page loads, not when appending
                    // further pages.
                    if (mCurrentPage == 1) {
                        rv_teacher.setRefreshing(true)
                    }
                }

                override fun onResult(result: PublicBean<RecommendTeacherBean>) {
                    initTeacherData(result)
                }

                override fun afterError() {
                    rv_teacher.onFinishLoading(false, false)
                }

                // Clears the refresh state from this hook, separately from the loading flags set
                // in onResult and afterError.
                override fun afterAll() {
                    rv_teacher.setOnRefreshComplete()
                }
            })
    }

    private fun initTeacherData(result: PublicBean<RecommendTeacherBean>) {
        // The adapter is created lazily on the first response and reused afterwards; its click
        // handler reads the row's teacher id and name for the details screen.
        if (rv_teacher.adapter == null) {
            val adapter = RecommendTeacherAdapter(this, false)
            adapter.setOnItemClickListener { position ->
                val data: TeacherDetailsBean.TeacherBean = adapter.getData(position)
                TeacherDetailsActivity.startAction(this, data.id, data.name)
            }
            rv_teacher.adapter = adapter
        }
        val adapter = rv_teacher.adapter as RecommendTeacherAdapter
        // A missing entity or teacherList is treated as an empty page.
        var list = result.entity?.teacherList
        if (list == null) {
            list = arrayListOf()
        }
        if (!list.isNullOrEmpty()) {
            if (mCurrentPage == 1) {
                adapter.setData(list)
            } else {
                adapter.appendData(list)
            }
            rv_teacher.onFinishLoading(true, false)
        } else {
            // An empty first page clears old rows, while an empty later page keeps what is shown;
            // for example, page 3 returning nothing leaves pages 1 and 2 in place.
            if (mCurrentPage == 1) {
                adapter.clearData()
            }
            rv_teacher.onFinishLoading(false, false)
        }
    }

}
