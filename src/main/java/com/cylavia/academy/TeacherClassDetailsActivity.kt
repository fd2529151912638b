/*
 * Shows one teacher class passed in through the intent and pages its comments into a
 * pull-to-refresh list. initData reads the class, sets its name and rating, creates the adapter
 * and loads page 1. Refresh resets mCurrentPage to 1 and load-more increments it. Both then call
 * getClassCommentData, which posts the class id and page and hands the response to initClassData.
 * The adapter is attached to the list on the first page-1 result, tracked by mIsAdapterAttachToRv,
 * and later pages are appended to it.
 */
package com.cylavia.academy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.cylavia.adapter.ClassPackageCommentAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.PublicBean
import com.cylavia.model.TeacherClassBean
import com.cylavia.model.TeacherClassDetailBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import cpm.nzh.core.utils.img.ImgLoadUtil
import cpm.nzh.core.views.ratingbar.ScaleRatingBar

class TeacherClassDetailsActivity : BaseActivity() {
    /**
     * Page sent with each request; 1 makes initClassData replace the list, and higher values
     * append.
     */
    private var mCurrentPage = 1
    private var mCommentAdapter: ClassPackageCommentAdapter? = null
    /**
     * Set once the adapter is given to the list, so setAdapter runs at most once however many
     * refreshes follow.
     */
    private var mIsAdapterAttachToRv = false
    /**
     * Stays 0 when the intent has no class data, which blocks every comment request.
     */
    private var mClassId = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_class_details)
        initView()
        initData()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // Loads the placeholder with 8f corner rounding into the class image; no class picture is
        // loaded here.
        ImgLoadUtil.loadRoundImage(
                this,
                8f, R.mipmap.place_holder,
                findViewById<ImageView>(R.id.iv_class_image)
        )
        findViewById<PullToRefreshRecyclerView>(R.id.rv_class_comment).setSwipeEnable(
                true
        )
        val loadMoreView = DefaultLoadMoreView(
                this,
                findViewById<PullToRefreshRecyclerView>(R.id.rv_class_comment).recyclerView
        )
        loadMoreView.setLoadmoreString("正在加载")
        loadMoreView.setLoadMorePadding(200)
        findViewById<PullToRefreshRecyclerView>(R.id.rv_class_comment).setLoadMoreFooter(
                loadMoreView
        )
        // The page is advanced before the request, so the request reads the new page number.
        findViewById<PullToRefreshRecyclerView>(R.id.rv_class_comment).setPagingableListener {
            mCurrentPage++
            getClassCommentData()
        }
        // Going back to page 1 makes initClassData replace the list instead of appending to it.
        findViewById<PullToRefreshRecyclerView>(R.id.rv_class_comment).setOnRefreshListener {
            mCurrentPage = 1
            getClassCommentData()
        }
        findViewById<PullToRefreshRecyclerView>(R.id.rv_class_comment)
                .addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Any scroll while a refresh is running ends the refresh indicator.
                        if (findViewById<PullToRefreshRecyclerView>(
                                        R.id.rv_class_comment
                                ).isRefreshing
                        ) {
                            findViewById<PullToRefreshRecyclerView>(R.id.rv_class_comment)
                                    .setOnRefreshComplete()
                        }
                    }

                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}

                    override fun onScroll(
                            recyclerView: RecyclerView,
                            firstVisibleItem: Int,
                            visibleItemCount: Int,
                            totalItemCount: Int
                    ) {
                    }
                })
        findViewById<PullToRefreshRecyclerView>(R.id.rv_class_comment).setLayoutManager(
                LinearLayoutManager(this)
        )
        // The empty view is inflated against the list for layout params but not attached to it
        // (false).
        findViewById<PullToRefreshRecyclerView>(R.id.rv_class_comment).setEmptyView(LayoutInflater.from(this)
                .inflate(
                        R.layout.view_empty,
                        findViewById<PullToRefreshRecyclerView>(R.id.rv_class_comment),
                        false
                ))
    }

    private fun initData() {
        val teacherClassData =
                intent.getSerializableExtra("classData") as TeacherClassBean.DataBean?
        mClassId = teacherClassData?.pkScheduleClassId ?: 0
        findViewById<TextView>(R.id.tv_class_name).text =
                teacherClassData?.pkScheduleClassName ?: ""
        var score = 0f
        // Missing data or a score of 0 leaves the stars at 0. Otherwise the score is truncated,
        // halved and raised by 0.5: an avgScore of 7.6 becomes 7, then 3.5, then 4.0 stars.
        if (teacherClassData != null && teacherClassData.avgScore != 0f) {
            score =
                    CommonUtils.formatDecimal(teacherClassData.avgScore.toInt() / 2f + 0.5f, 1)
        }
        findViewById<ScaleRatingBar>(R.id.srb_comment_rating).setRating(score)
        // The label is built from the raw avgScore, not the halved star value, so for 7.6 the
        // stars show 4.0 while the text comes from 7.6.
        findViewById<TextView>(R.id.tv_comment_score).text =
                (CommonUtils.formatDecimal(teacherClassData?.avgScore ?: 0, 1)).toString()
        // The adapter is created before the first request, so initClassData has one to fill.
        mCommentAdapter = ClassPackageCommentAdapter(this)
        getClassCommentData()
    }

    private fun getClassCommentData() {
        // With no class id, no request is made and the list stays as it is.
        if (mClassId == 0) return
        val classCommentRequest = getSimplePostRequest(
                Address.TEACHER_CLASS_DETAIL,
                "courseId",
                mClassId,
                "currentPage",
                mCurrentPage
        )
        classCommentRequest.execute(object :
                SimpleJsonCallback<PublicBean<TeacherClassDetailBean>, TeacherClassDetailsActivity>(
                        this, false, null, null, null
                ) {
            override fun onResult(result: PublicBean<TeacherClassDetailBean>) {
                initClassData(result)
            }

            // Uses the same onFinishLoading(false, false) call as an empty page, so load-more ends
            // as if nothing came back.
            override fun afterError() {
                findViewById<PullToRefreshRecyclerView>(R.id.rv_class_comment).onFinishLoading(
                        false,
                        false
                )
            }

            // Overridden to close the refresh indicator after the request finishes.
            override fun afterAll() {
                findViewById<PullToRefreshRecyclerView>(R.id.rv_class_comment)
                        .setOnRefreshComplete()
            }
        })
    }

    private fun initClassData(response: PublicBean<TeacherClassDetailBean>?) {
        // A missing, unsuccessful or entity-less response ends loading like an empty page but
        // leaves the adapter untouched.
        if (response == null || !response.success || response.entity == null) {
            findViewById<PullToRefreshRecyclerView>(R.id.rv_class_comment).onFinishLoading(
                    false,
                    false
            )
            return
        }
        val data = response.entity.courseAssessList
        // An empty first page clears old comments so a refresh does not leave stale items, and
        // attaches the adapter if needed. An empty later page changes nothing in the list.
        if (data == null || data.isEmpty()) {
            if (mCurrentPage == 1) {
                mCommentAdapter?.clearData()
                if (!mIsAdapterAttachToRv) {
                    findViewById<PullToRefreshRecyclerView>(R.id.rv_class_comment).setAdapter(
                            mCommentAdapter)
                    mIsAdapterAttachToRv = true
                }
            }
            findViewById<PullToRefreshRecyclerView>(R.id.rv_class_comment).onFinishLoading(
                    false,
                    false
            )
        } else {
            // A non-empty page 1 replaces the data and later pages append. onFinishLoading then
            // gets true as its first argument, unlike the empty and error cases.
            if (mCurrentPage == 1) {
                mCommentAdapter?.setData(data)
                if (!mIsAdapterAttachToRv) {
                    findViewById<PullToRefreshRecyclerView>(R.id.rv_class_comment).setAdapter(
                            mCommentAdapter)
                    mIsAdapterAttachToRv = true
                }
            } else {
                mCommentAdapter?.appendData(data)
            }
            findViewById<PullToRefreshRecyclerView>(R.id.rv_class_comment).onFinishLoading(
                    true,
                    false
            )
        }
    }

    companion object {
        /**
         * Puts the class as a Serializable extra under "classData", the key initData reads back.
         */
        fun startAction(context: Context?, classData: TeacherClassBean.DataBean) {
            val intent = Intent(context, TeacherClassDetailsActivity::class.java)
            intent.putExtra("classData", classData)
            context?.startActivity(intent)
        }
    }
}
