/*
 * Shows one user's AI practice answer records for a course, in pages of 20, with pull-to-refresh
 * and load-more. onCreate sets up the list, then initData reads courseId from the intent and asks
 * for page 1. mCurrentPage is the shared state: refresh sets it to 1, load-more raises it, and
 * onResult uses it to choose between replacing and appending the adapter data and to decide
 * whether the empty layout is shown. Tapping a record opens DaiLiTwoActivity with that record's
 * category and id. startAction is the entry point that puts courseId into the intent.
 */
package com.cylavia.module.course.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.screenpixellibrary.ScreenSpUtils
import com.gyf.barlibrary.ImmersionBar
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.adapter.AiPracticeRecordAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.AiPracticeRecordBean
import com.cylavia.model.PublicBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.ui.DaiLiTwoActivity
import kotlinx.android.synthetic.main.activity_ai_practice_record.*

class AiPracticeRecordActivity : BaseActivity() {

    // 1-based page number; load-more raises it before the request is sent.
    private var mCurrentPage = 1
    private var mCourseId = ""
    var mAiPracticeRecordAdapter: AiPracticeRecordAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_ai_practice_record)
        initView()
        initData()
    }

    private fun initView() {
        recy_ai_practice_record.swipeEnable = true
        val defaultLoadMoreView = DefaultLoadMoreView(this, recy_ai_practice_record.recyclerView)
        defaultLoadMoreView.loadmoreString = "正在加载"
        recy_ai_practice_record.loadMoreFooter = defaultLoadMoreView
        // Load-more asks for the next page, and the result is appended.
        recy_ai_practice_record.setPagingableListener {
            mCurrentPage += 1
            getHistoryRecord()
        }
        // Refresh goes back to page 1, and the result replaces the list.
        recy_ai_practice_record.setOnRefreshListener {
            mCurrentPage = 1
            getHistoryRecord()
        }

        recy_ai_practice_record.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrolled(rv: RecyclerView?, dx: Int, dy: Int) {
                // 滚动时结束刷新状态
                if (recy_ai_practice_record.isRefreshing) {
                    // Any scroll while the refresh indicator is showing ends it.
                    recy_ai_practice_record.setOnRefreshComplete()
                }
            }

            override fun onScroll(
                recyclerView: RecyclerView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }
        })
        recy_ai_practice_record.layoutManager = LinearLayoutManager(this)

        recy_ai_practice_record.setEmptyView(
            LayoutInflater.from(this).inflate(
                R.layout.view_empty,
                recy_ai_practice_record,
                false
            )
        )
        setTopMargin()
        // The title bar is transparent so the page shows behind the transparent status bar set in
        // setTopMargin.
        tl_title.background = resources.getDrawable(com.nzh.common.R.color.Transparent)
        iv_back.setOnClickListener {
            finish()
        }

        mAiPracticeRecordAdapter = AiPracticeRecordAdapter(this)
        mAiPracticeRecordAdapter?.setOnItemClickListener { index ->
            val data = mAiPracticeRecordAdapter?.getData(index)
            // data!! requires that the adapter holds an item at the tapped index.
            DaiLiTwoActivity.newInstance(
                this,
                DaiLiTwoActivity.AI_PRACTICE_RECORD,
                data!!.fkExamV2PaperCategroy,
                data.id
            )
        }
        recy_ai_practice_record.adapter = mAiPracticeRecordAdapter!!
    }

    // The status bar is made transparent, so content draws under it; the title bar's top margin is
    // set to the status-bar height to keep it below the bar.
    private fun setTopMargin() {
        val immersionBar =
            ImmersionBar.with(this).transparentStatusBar().navigationBarColor(com.nzh.repository.R.color.White).statusBarDarkFont(true)
        immersionBar.init()
        val layoutParams = tl_title.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = ScreenSpUtils.getStatusBarHeight()
    }

    private fun initData() {
        // getStringExtra gives null when the extra is missing, and toString then turns it into the
        // text "null".
        mCourseId = intent.getStringExtra("courseId").toString()
        getHistoryRecord()
    }

    fun getHistoryRecord() {
        // Each request carries the user id, the current page, a limit of 20 and the course id; the
        // record type and state values are sent as fixed numbers.
        getSimplePostRequest(
            Address.URL_AI_HISTORY_RECORD,
            "answerRecordUserId", SpUtils.getUserId(),
            "page", mCurrentPage,
            "limit", 20,
            "fkAiCourseId", mCourseId,
            "answerRecordType", 17,
            "answerRecordState", 3
        )
            .execute(object : SimpleJsonCallback<PublicBean<AiPracticeRecordBean>, AiPracticeRecordActivity>(this) {
                override fun afterError() {
                    recy_ai_practice_record.onFinishLoading(false, false)
                }

                // Runs after both success and failure, so the refresh indicator always stops.
                override fun afterAll() {
                    recy_ai_practice_record.setOnRefreshComplete()
                }

                override fun onResult(result: PublicBean<AiPracticeRecordBean>) {
                    // A failed result ends loading as an error does.
                    if (!result.success) return afterError()
                    val list = result.entity.myExercisesHistoryRecord.list
                    // A page with records hides the empty layout and shows the list, even if an
                    // earlier first page had shown it empty.
                    if (list.isNotEmpty()) {
                        lin_empty.visibility = View.GONE
                        recy_ai_practice_record.visibility = View.VISIBLE
                        val size = result.entity.myExercisesHistoryRecord.list.size
                        if (mCurrentPage == 1) {
                            mAiPracticeRecordAdapter?.setData(list)
                        } else {
                            mAiPracticeRecordAdapter?.appendData(list)
                        }
                        if (size == 0) {
                            recy_ai_practice_record.scrollBackOnePosition()
                        }
                        // true is passed only when the page had records; an empty page passes
                        // false.
                        recy_ai_practice_record.onFinishLoading(true, false)
                    } else {
                        recy_ai_practice_record.onFinishLoading(false, false)
                        // An empty first page shows the empty layout, while an empty later page
                        // keeps the records already shown.
                        if (mCurrentPage == 1) {
                            lin_empty.visibility = View.VISIBLE
                            recy_ai_practice_record.visibility = View.GONE
                        }
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        fun startAction(context: Context?, mCourseId: String) {
            // With a null context nothing is started and no error is raised.
            if (context == null) return
            val intent = Intent(context, AiPracticeRecordActivity::class.java)
            intent.putExtra("courseId", mCourseId)
            context?.startActivity(intent)
        }
    }
}
