/*
 * Shows a course's comment list and the total number of ratings. initView reads the course id,
 * sets up a non-scrolling RecyclerView and registers a "refresh" broadcast receiver. initData
 * builds the adapter and requests page mCurrentPage, and the response either replaces or appends
 * the list. The receiver is unregistered and cleared in onDestroyView, so it can be registered
 * again when the view is recreated.
 */
package com.cylavia.module.course.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.cylavia.academy.R
import com.cylavia.adapter.CourseCommentAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.CourseCommentBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.PublicBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.view.NoScrollRecyclerView

class CourseCommentFragment : BaseFragment() {

    private var mRefreshReceiver: RefreshReceiver? = null
    private var mCourseId = 0
    private var mCommentAdapter: CourseCommentAdapter? = null
    /**
     * The adapter is attached to the RecyclerView only once, on the first non-empty page-1 result.
     */
    private var mIsAdapterAttachToRv = false
    /**
     * A value of 1 makes the response replace the list, and any higher page appends to it.
     */
    var mCurrentPage = 1
    /**
     * This is true from the request start until afterAll runs.
     */
    var mIsLoading = false

    override fun createFragmentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_course_comment, container, false)
    }

    override fun initView(view: View) {
        // The "bean" argument must be a CourseDetailsBean, or the cast throws.
        mCourseId = (arguments?.getSerializable("bean") as CourseDetailsBean).courseInfo.id

        requireView().findViewById<NoScrollRecyclerView>(R.id.rv_comment).apply {
            layoutManager = LinearLayoutManager(this@CourseCommentFragment.context)
            // Nested scrolling is off, so an enclosing scroll view drives the scrolling.
            isFocusableInTouchMode = false
            isNestedScrollingEnabled = false
        }

        // The null check stops a second registration while one is still live.
        if (mRefreshReceiver == null) {
            mRefreshReceiver = RefreshReceiver()

            val filter = IntentFilter()
            filter.addAction("refresh")
            context?.registerReceiver(mRefreshReceiver, filter)
        }
    }

    override fun initData() {
        // Each call makes a new adapter and resets the flag, so the first page-1 result attaches
        // it again.
        mCommentAdapter = CourseCommentAdapter(requireContext(), false)
        mIsAdapterAttachToRv = false

        getCommentInfo()
    }

    fun getCommentInfo() {
        // An id of 0 means no course is known, so no request is sent.
        if (mCourseId == 0) {
            return
        }

        val request = getSimplePostRequest(
            Address.QUERY_COURSE_COMMENT_LIST,
            "courseId",
            mCourseId,
            "currentPage",
            mCurrentPage
        )

        request.execute(object :
            SimpleJsonCallback<PublicBean<CourseCommentBean>, CourseCommentFragment>(
                this,
                false,
                null,
                null,
                null
            ) {
            override fun afterBefore() {
                super.afterBefore()
                mIsLoading = true
            }

            override fun onResult(data: PublicBean<CourseCommentBean>) {
                initCommentData(data)
            }

            override fun afterAll() {
                mIsLoading = false
            }
        })
    }


    private fun initCommentData(t: PublicBean<CourseCommentBean>?) {
        // The method returns silently if the body, entity or page is missing.
        val page = t?.entity?.page ?: return

        if (t.success) {
            // For example, a totalResultSize of 12 shows 12 ratings in the header.
            requireView().findViewById<TextView>(R.id.tv_comment_num).text =
                "评论详情（${page.totalResultSize}人评价）"

            val listData = t.entity?.courseAssessList
            // An empty page 1 clears the list, while an empty later page keeps the loaded items.
            if (listData.isNullOrEmpty()) {
                if (mCurrentPage == 1) {
                    mCommentAdapter?.clearData()
                }
                return
            }

            if (mCurrentPage == 1) {
                mCommentAdapter?.setData(listData)
                if (!mIsAdapterAttachToRv) {
                    requireView().findViewById<NoScrollRecyclerView>(R.id.rv_comment).adapter =
                        mCommentAdapter
                    mIsAdapterAttachToRv = true
                }
            } else {
                mCommentAdapter?.appendData(listData)
            }
        }
    }

    inner class RefreshReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Broadcasts that arrive while the view does not exist are ignored.
            if (!mIsViewCreated) {
                return
            }

            when (intent?.action) {
                "refresh" -> {
                    // Resetting to page 1 makes the reply replace the list instead of appending to
                    // it.
                    mCurrentPage = 1
                    getCommentInfo()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // This pairs with the registration made on the same context in initView.
        context?.unregisterReceiver(mRefreshReceiver)
        // Allow re-registration when the view is created again
        mRefreshReceiver = null
    }
}
