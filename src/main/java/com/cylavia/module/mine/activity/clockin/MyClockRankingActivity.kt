/*
 * Shows a course's clock-in ranking, either daily or total, as a paged pull-to-refresh list with a
 * header row for the signed-in user's own entry. The course id comes from the intent extra that
 * startAction puts in. The two tabs set mCheckType, reset the page to 1 and fetch again. getData
 * posts the user id, course id, rankType, page number and a fixed page size of 10, and initResult
 * then fills the participant count and the user's own row before replacing or appending the list
 * rows. Tapping a row opens TaskRecordActivity for that user within the same course.
 */
package com.cylavia.module.mine.activity.clockin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.lzy.okgo.OkGo
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.adapter.clocktask.ClockRankAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.PublicBean
import com.cylavia.model.clock.ClockRankBean
import com.cylavia.net.SimpleJsonCallback
import kotlinx.android.synthetic.main.activity_clock_rank.*

class MyClockRankingActivity : BaseActivity() {

    private var mMyClockInAdapter: ClockRankAdapter? = null
    private var mCurrentPage = 1
    private var mIsAdapterAttachedToRv = false

    // Sent as rankType with every request: 1 for the daily tab and 2 for the total tab.
    var mCheckType = 1
    // Read from the "courseId" extra in initData, and 0 when that extra is absent.
    private var mCourseId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clock_rank)
        initView()
        initData()
    }

    private fun initData() {
        // The course id is read before the adapter and the first request are set up, because both
        // the request parameters and the row clicks use it.
        mCourseId = intent.getIntExtra("courseId", 0)
        mMyClockInAdapter = ClockRankAdapter(this)
        mMyClockInAdapter?.setOnItemClickListener { position ->
            val data = mMyClockInAdapter?.getData(position)
            // Passes the course id together with the tapped row's userId and nickname.
            TaskRecordActivity.startAction(this, mCourseId, data!!.userId, data.nickname)
        }
        getData()
    }

    private fun initView() {
        iv_back.setOnClickListener { finish() }

        // Switching to the daily ranking (rankType 1) updates the tab styling and reloads
        // from page 1.
        tv_day_rank.setOnClickListener {
            mCheckType = 1
            mCurrentPage = 1
            // The selected tab gets the check_rank background and font colour, while the other tab
            // gets its own inactive image and gray text.
            tv_day_rank.setBackgroundResource(R.mipmap.check_rank)
            tv_day_rank.setTextColor(resources.getColor(com.nzh.common.R.color.c_font_1))
            tv_total_rank.setTextColor(resources.getColor(com.cylavia.core.R.color.GrayPlus))
            tv_total_rank.setBackgroundResource(R.mipmap.zongbanghei)
            // Only the page number is reset here. The rows of the previous ranking stay visible
            // until the page 1 response replaces them through setData.
            getData()
        }

        // Switching to the total ranking sets rankType 2; as with the daily tab, the current page
        // number is reset to 1.
        tv_total_rank.setOnClickListener {
            mCheckType = 2
            mCurrentPage = 1
            tv_total_rank.setBackgroundResource(R.mipmap.check_rank)
            tv_total_rank.setTextColor(resources.getColor(com.nzh.common.R.color.c_font_1))
            tv_day_rank.setTextColor(resources.getColor(com.cylavia.core.R.color.GrayPlus))
            tv_day_rank.setBackgroundResource(R.mipmap.ribanghei)
            getData()
        }

        recy_rank.setSwipeEnable(true)
        val mDefaultLoadView = DefaultLoadMoreView(this, recy_rank.recyclerView)
        mDefaultLoadView.setLoadmoreString("正在加载")
        recy_rank.setLoadMoreFooter(mDefaultLoadView)
        recy_rank.setPagingableListener(PullToRefreshRecyclerView.PagingableListener {
            // Load-more advances the page before fetching, so each footer trigger requests the
            // next page of 10 rows.
            mCurrentPage++
            getData()
        })
        recy_rank.setOnRefreshListener(PullToRefreshRecyclerView.OnRefreshListener {
            mCurrentPage = 1
            getData()
        })

        recy_rank.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Any scroll while the refresh indicator is visible dismisses it.
                if (recy_rank.isRefreshing) {
                    recy_rank.setOnRefreshComplete()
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

        recy_rank.setLayoutManager(LinearLayoutManager(this))
        recy_rank.setEmptyView(
            LayoutInflater.from(this).inflate(
                R.layout.view_empty,
                recy_rank,
                false
            )
        )
    }

    private fun getData() {
        // Tags the request with this activity so that OkGo can cancel it by tag.
        OkGo.post<String>(Address.URL_CLOCK_RANK_LIST)
            .tag(this)
            .params("userId", SpUtils.getUserId())
            .params("fkClockCourseId", mCourseId)
            .params("rankType", mCheckType)
            .params("currentPage", mCurrentPage)
            .params("pageSize", 10)
            .execute(object : SimpleJsonCallback<PublicBean<ClockRankBean>, MyClockRankingActivity>(
                this, false, null, null, null
            ) {
                override fun afterBefore() {
                    recy_rank.isRefreshing = true
                }

                override fun onResult(result: PublicBean<ClockRankBean>) {
                    initResult(result)
                }

                override fun afterError() {
                    recy_rank.onFinishLoading(false, false)
                }

                override fun afterAll() {
                    recy_rank.setOnRefreshComplete()
                }
            })
    }

    private fun initResult(result: PublicBean<ClockRankBean>) {
        // The participant count comes from entity.page.totalResultSize and is rewritten on every
        // response, including appended pages.
        tv_join_num.text = "参与人数 ${result.entity.page.totalResultSize}"

        val clockUserList = result?.entity?.clockUserList
        val userList = result?.entity?.userList

        // Only the first element of userList fills the header. The header is hidden when that list
        // is null or empty.
        if (userList != null && userList.size > 0) {
            lin_my.visibility = View.VISIBLE
            var bean = userList.get(0)
            if (!TextUtils.isEmpty(bean?.avatar)) {
                // An avatar containing "http" is loaded as it stands. Any other value is treated
                // as a path and prefixed with a fixed static host.
                if (bean.avatar.contains("http")) {
                    Glide.with(this)
                        .load(bean.avatar)
                        .dontAnimate()
                        .placeholder(R.mipmap.user_head)
                        .into(civ_user_head)
                } else {
                    Glide.with(this)
                        .load("https://static.academy.example" + bean.avatar)
                        .dontAnimate()
                        .placeholder(R.mipmap.user_head)
                        .into(civ_user_head)
                }
            } else {
                Glide.with(this)
                    .load("")
                    .dontAnimate()
                    .placeholder(R.mipmap.user_head)
                    .into(civ_user_head)
            }

            tv_name.text = bean.nickname
            // The rank shown comes from entity.ranking, not from the userList element.
            tv_rank.text = "${result.entity.ranking}名"
        } else {
            lin_my.visibility = View.GONE
        }

        // The adapter is attached on the first response, after the header has been filled.
        if (!mIsAdapterAttachedToRv) {
            recy_rank.adapter = mMyClockInAdapter
            mIsAdapterAttachedToRv = true
        }

        // An empty list clears the rows only on page 1 and always stops paging. A non-empty list
        // replaces the rows on page 1, appends on later pages, and keeps paging enabled.
        if (clockUserList.isNullOrEmpty()) {
            if (mCurrentPage == 1) {
                mMyClockInAdapter?.clearData()
            }
            recy_rank.onFinishLoading(false, false)
        } else {
            if (mCurrentPage == 1) {
                mMyClockInAdapter?.setData(clockUserList)
            } else {
                mMyClockInAdapter?.appendData(clockUserList)
            }
            recy_rank.onFinishLoading(true, false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs an analytics event each time the screen resumes.
        MobclickAgent.onEvent(this, "15B")
    }

    companion object {
        fun startAction(context: Context?, courseId: Int) {
            // When context is null, the elvis return leaves startAction without building or
            // starting anything.
            val intent = Intent(context ?: return, MyClockRankingActivity::class.java)
            intent.putExtra("courseId", courseId)
            context?.startActivity(intent)
        }
    }
}
