/*
 * Shows a pull-to-refresh list of the people who completed one clock-in subtask, drawn by
 * ClockImgTypeInAdapter. startAction puts the course, task and subtask ids into the intent.
 * onCreate sets up the list in initView, then initData reads the ids, sends the first request from
 * getData and builds the adapter. initResult attaches the adapter on the first response and
 * replaces the whole list each time, whatever mCurrentPage is. Before that, it marks items with a
 * non-empty content2 as shown. Every scroll callback also clears each loaded item's isBoFang flag
 * and redraws the list.
 */
package com.cylavia.module.mine.activity.clockin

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
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.adapter.ClockImgTypeInAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.PublicBean
import com.cylavia.model.clock.ClockTaskImgBean
import com.cylavia.net.SimpleJsonCallback
import kotlinx.android.synthetic.main.activity_punch_task_day.*

class EveryDayClockImgActivity : BaseActivity() {
    // Guards initResult so setAdapter runs only on the first response.
    private var mIsAdapterAttachedToRv: Boolean = false
    private var mMyClockInAdapter: ClockImgTypeInAdapter? = null
    // Sent as currentPage; initResult replaces the data for any page, so this value changes only
    // the request.
    private var mCurrentPage = 1;
    private var mCourseId: String = ""
    private var mfkClockSubtaskListId: String = ""
    private var mFkClockTaskListId: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_punch_task_day)
        initView()
        initData()
    }

    private fun initData() {
        // A missing extra becomes the text "null" through the string template, so these fields are
        // never null.
        mCourseId = "${intent.getStringExtra("courseId")}"
        mfkClockSubtaskListId = "${intent.getStringExtra("fkClockSubtaskListId")}"
        mFkClockTaskListId = "${intent.getStringExtra("fkClockTaskListId")}"
        getData()

        // The adapter is built after the request is sent and reaches the list only when initResult
        // attaches it; the click listener calls getData(position) and drops the result.
        mMyClockInAdapter = ClockImgTypeInAdapter(this).apply {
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
            // Load-more raises the page by one and requests again.
            mCurrentPage++
            getData()
        }

        recy_every_day_record.setOnRefreshListener {
            // Refresh goes back to page 1 and requests again.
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
                // On every scroll callback, this calls notifyDestory on the adapter and sets
                // isBoFang to false on all loaded items. notifyDataSetChanged then redraws every
                // row with the cleared flags.
                mMyClockInAdapter?.notifyDestory()
                mMyClockInAdapter?.getAllData()?.forEach {
                    it.isBoFang = false
                }
                mMyClockInAdapter?.notifyDataSetChanged()
            }

            override fun onScroll(recyclerView: RecyclerView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

            }
        })
        recy_every_day_record.setLayoutManager(LinearLayoutManager(this))
        recy_every_day_record.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_empty, recy_every_day_record, false))
    }

    private fun getData() {
        // Posts the course, task and subtask ids with the current page, asking for up to 1000
        // records; the activity tag lets OkGo find or cancel the request.
        OkGo.post<PublicBean<ClockTaskImgBean>>(Address.URL_CLOCK_RANK_RECORD_LIST)
                .tag(this)
                .params("fkClockCourseId", mCourseId)
                .params("fkClockTaskListId", mFkClockTaskListId)
                .params("fkClockSubtaskListId", mfkClockSubtaskListId)
                .params("currentPage", mCurrentPage)
                .params("pageSize", 1000)
                .execute(object : SimpleJsonCallback<PublicBean<ClockTaskImgBean>, EveryDayClockImgActivity>(this, false) {
                    override fun afterBefore() {
                        // Shows the refresh indicator when the request starts; afterAll hides it
                        // again.
                        recy_every_day_record.isRefreshing = true
                    }

                    override fun onResult(result: PublicBean<ClockTaskImgBean>) {
                        initResult(result)
                    }

                    override fun afterError() {
                        // On error the load-more footer is closed with the same arguments used
                        // after a result.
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
        if (result.entity.clockTaskCompleteDetailList != null && result.entity.clockTaskCompleteDetailList!!.size > 0) {
            // tv_num shows the size of this response's list, not a running total.
            tv_num.text = "该任务已有" + result.entity.clockTaskCompleteDetailList!!.size + "人打卡"
            recy_every_day_record.onFinishLoading(false, false)
            // TextUtils.isEmpty treats null as empty, so only records with real content2 get
            // isShow set; the others keep their current value.
            result.entity.clockTaskCompleteDetailList?.forEach {
                if (!TextUtils.isEmpty(it.content2)) {
                    it.isShow = true
                }
            }
            // Replaces the data for every page, so a load-more response for page 2 leaves only
            // page 2's records in the list.
            mMyClockInAdapter?.setData(result.entity.clockTaskCompleteDetailList!!)

        } else {
            // An empty result empties the list and closes the load-more footer.
            tv_num.text = "该任务暂无人打卡"
            mMyClockInAdapter?.clearData()
            recy_every_day_record.onFinishLoading(false, false)
        }

    }

    override fun onResume() {
        super.onResume()
        // Sends analytics event "15B" on every resume.
        MobclickAgent.onEvent(this, "15B")
    }

    companion object {
        fun startAction(context: Context?, mCourseId: String, mId: String, mFkClockTaskListId: String) {
            // A null context makes this do nothing; mId is stored as the fkClockSubtaskListId
            // extra.
            if (context == null) return
            val intent = Intent(context, EveryDayClockImgActivity::class.java)
            intent.putExtra("courseId", mCourseId)
            intent.putExtra("fkClockSubtaskListId", mId)
            intent.putExtra("fkClockTaskListId", mFkClockTaskListId)
            context?.startActivity(intent)
        }
    }
}
