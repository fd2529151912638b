/*
 * Shows a pull-to-refresh, paged list of who has completed one clock-in subtask. startAction puts
 * the course, task and subtask ids and a subtask type into the intent. onCreate wires up the list
 * in initView, then initData reads those extras, sends the first request through getData and
 * builds the adapter. Each response goes to initResult, which attaches the adapter the first time
 * and then fills, appends to or clears the list. The refresh and load-more listeners share
 * mCurrentPage, and that value decides whether a response replaces or extends the list.
 */
package com.cylavia.module.mine.activity.clockin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.lzy.okgo.OkGo
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.adapter.ClockTypeInAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.PublicBean
import com.cylavia.model.clock.ClockTaskImgBean
import com.cylavia.net.SimpleJsonCallback
import kotlinx.android.synthetic.main.activity_punch_task_day.*

class EveryDayClockFirstDayActivity : BaseActivity() {
    // Guards initResult so setAdapter runs only on the first response; later responses change only
    // the adapter's data.
    private var mIsAdapterAttachedToRv: Boolean = false
    private var mMyClockInAdapter: ClockTypeInAdapter? = null
    // Page that getData asks for: 1 after a refresh, raised by one for each load-more.
    private var mCurrentPage = 1;
    private var mCourseId: String = ""
    private var mfkClockSubtaskListId: String = ""
    private var mFkClockTaskListId: String = ""
    private var mSubtaskType: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_punch_task_day)
        initView()
        initData()
    }

    private fun initData() {
        // A string template turns a missing extra into the text "null" rather than a Kotlin null,
        // so these fields are never null.
        mCourseId = "${intent.getStringExtra("courseId")}"
        mfkClockSubtaskListId = "${intent.getStringExtra("fkClockSubtaskListId")}"
        mFkClockTaskListId = "${intent.getStringExtra("fkClockTaskListId")}"
        mSubtaskType = "${intent.getStringExtra("subtaskType")}"
        getData()

        // The adapter is built after the request is sent and reaches the list only when initResult
        // attaches it; the click listener just calls getData(position) and drops the result.
        mMyClockInAdapter = ClockTypeInAdapter(this, mSubtaskType).apply {
            setOnItemClickListener { position ->
                mMyClockInAdapter?.getData(position)
            }
        }
    }

    private fun initView() {
        iv_back.setOnClickListener {
            finish()
        }

        recy_every_day_record.setSwipeEnable(true)
        val loadView = DefaultLoadMoreView(this, recy_every_day_record.recyclerView)
        loadView.setLoadmoreString("正在加载")
        recy_every_day_record.setLoadMoreFooter(loadView)
        //设置一些回调
        recy_every_day_record.setPagingableListener {
            // Load-more asks for the next page; initResult appends it because mCurrentPage is then
            // above 1.
            mCurrentPage++
            getData()
        }

        recy_every_day_record.setOnRefreshListener {
            // Refresh goes back to page 1 so that initResult replaces the list instead of
            // appending to it.
            mCurrentPage = 1
            getData()
        }

        recy_every_day_record.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                // Any scroll hides a showing refresh indicator.
                if (recy_every_day_record.isRefreshing) {
                    recy_every_day_record.setOnRefreshComplete()
                }
            }

            override fun onScroll(recyclerView: RecyclerView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

            }
        })
        recy_every_day_record.setLayoutManager(LinearLayoutManager(this))
        recy_every_day_record.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_empty, recy_every_day_record, false))
    }
    private fun getData() {
        // Posts the course, task and subtask ids with the current page, asking for up to 1000
        // records. The request is tagged with this activity, so OkGo can find or cancel it by that
        // tag.
        OkGo.post<PublicBean<ClockTaskImgBean>>(Address.URL_CLOCK_RANK_RECORD_LIST)
                .tag(this)
                .params("fkClockCourseId", mCourseId)
                .params("fkClockTaskListId", mFkClockTaskListId)
                .params("fkClockSubtaskListId", mfkClockSubtaskListId)
                .params("currentPage", mCurrentPage)
                .params("pageSize", 1000)
                .execute(object : SimpleJsonCallback<PublicBean<ClockTaskImgBean>, EveryDayClockFirstDayActivity>(this, false) {
                    override fun afterBefore() {
                        // Shows the refresh indicator when the request starts; afterAll hides it
                        // again.
                        recy_every_day_record.isRefreshing = true
                    }

                    override fun onResult(result :PublicBean<ClockTaskImgBean>) {
                        initResult(result)
                    }

                    override fun afterError() {
                        recy_every_day_record.onFinishLoading(false, false)
                    }

                    override fun afterAll() {
                        recy_every_day_record.setOnRefreshComplete()

                    }
                })
    }


    private fun initResult(result: PublicBean<ClockTaskImgBean>) {
        if (!mIsAdapterAttachedToRv) {
            recy_every_day_record.setAdapter(mMyClockInAdapter)
            mIsAdapterAttachedToRv = true
        }
        // For a non-empty page, tv_num shows this page's size only: 3 records on page 2 gives "3",
        // not the running total. Page 1 replaces the data and later pages append to it.
        if (result.entity.clockTaskCompleteDetailList != null && result.entity.clockTaskCompleteDetailList!!.size > 0) {
            tv_num.text = "该任务已有" + result.entity.clockTaskCompleteDetailList!!.size + "人打卡"
            if (mCurrentPage == 1)
                mMyClockInAdapter?.setData(result.entity.clockTaskCompleteDetailList!!)
            else
                mMyClockInAdapter?.appendData(result.entity.clockTaskCompleteDetailList!!)
            recy_every_day_record.onFinishLoading(false, false)

        } else {
            // An empty page 1 clears the old rows; an empty later page leaves the loaded rows as
            // they are.
            if (mCurrentPage == 1)
                mMyClockInAdapter?.clearData()
            recy_every_day_record.onFinishLoading(false, false)
            tv_num.text = "该任务暂无人打卡"
        }

    }

    override fun onResume() {
        super.onResume()
        // Sends analytics event "15B" on every resume.
        MobclickAgent.onEvent(this, "15B")
    }

    companion object {
        fun startAction(context: Context?, mCourseId: String, mId: String, mFkClockTaskListId: String, subtaskType: String) {
            // A null context makes this do nothing; mId is stored as the fkClockSubtaskListId
            // extra.
            if (context == null) return
            val intent = Intent(context, EveryDayClockFirstDayActivity::class.java)
            intent.putExtra("courseId", mCourseId)
            intent.putExtra("fkClockSubtaskListId", mId)
            intent.putExtra("fkClockTaskListId", mFkClockTaskListId)
            intent.putExtra("subtaskType", subtaskType)
            context?.startActivity(intent)
        }
    }
}
