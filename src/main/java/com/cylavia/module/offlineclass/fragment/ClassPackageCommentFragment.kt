/*
 * Shows a paged list of comments for the class package passed in the "bean" argument. initData
 * reads the package id and type, creates the adapter and calls getCommentInfo, which posts the id,
 * class type, current page and a page size of 10. initCommentData then updates the comment-count
 * header and either replaces the list (page 1) or appends to it (later pages). The adapter is
 * attached to the RecyclerView only once, on the first page-1 result that has comments. mIsLoading
 * is true between the callback's afterBefore and afterAll hooks.
 */
package com.cylavia.module.offlineclass.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.cylavia.academy.R
import com.cylavia.adapter.ClassPackageCommentAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.ClassPackageCommentBean
import com.cylavia.model.ClassPackageDetailsBean
import com.cylavia.model.PublicBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.view.NoScrollRecyclerView

class ClassPackageCommentFragment : BaseFragment() {
    private var mCommentAdapter: ClassPackageCommentAdapter? = null

    private var mClassId = 0
    private var mClassType = 1

    /**
     * Public and 1-based; results for page 1 replace the adapter data, while results for any other
     * page are appended.
     */
    var mCurrentPage = 1
    var mIsLoading = false

    /**
     * Records whether mCommentAdapter has been set on rv_comment, so the adapter is assigned once
     * rather than on every page-1 response; initData resets it whenever it creates a new adapter.
     */
    private var mIsAdapterAttachToRv = false

    override fun createFragmentView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_class_package_comment, container, false)
    }

    /**
     * Only the layout manager and scroll/focus flags are set here; the adapter is attached later
     * in initCommentData.
     */
    override fun initView(view: View) {
        requireView().findViewById<NoScrollRecyclerView>(R.id.rv_comment).isNestedScrollingEnabled =
            false
        requireView().findViewById<NoScrollRecyclerView>(R.id.rv_comment).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<NoScrollRecyclerView>(R.id.rv_comment).isFocusableInTouchMode =
            false
    }

    fun getCommentInfo() {
        // mClassId stays 0 until initData finds a "bean" argument, so no request is sent before
        // that.
        if (mClassId != 0) {
            getSimplePostRequest(
                Address.GET_CLASS_PACKAGE_COMMENT,
                "packageId",
                mClassId,
                "classType",
                mClassType,
                "currentPage",
                mCurrentPage,
                "pageSize",
                10
            )
                .execute(object :
                    SimpleJsonCallback<PublicBean<ClassPackageCommentBean>, ClassPackageCommentFragment>(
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

                    override fun onResult(result: PublicBean<ClassPackageCommentBean>) {
                        initCommentData(result)
                    }

                    override fun afterAll() {
                        super.afterAll()
                        mIsLoading = false
                    }
                })
        }
    }

    /**
     * Worked cases: page 1 with 3 comments replaces the data and attaches the adapter; page 2 with
     * 3 comments appends them; page 2 with none leaves the list unchanged; page 1 with a null or
     * empty list clears it. A null result, a null page or an unsuccessful result changes nothing,
     * not even the header.
     */
    private fun initCommentData(result: PublicBean<ClassPackageCommentBean>?) {
        val page = result?.entity?.page
        if (result != null && page != null && result.success) {
            // The header uses totalResultSize from the page info and is updated even when this
            // page has no comments.
            requireView().findViewById<TextView>(R.id.tv_comment_num).text =
                "评论详情（" + result.entity.page.totalResultSize + "人评价）"
            if (result.entity.courseAssessList != null) {
                val courseAssessList = result.entity.courseAssessList
                if (courseAssessList.isNotEmpty()) {
                    if (mCurrentPage == 1) {
                        mCommentAdapter?.setData(result.entity.courseAssessList)
                        if (!mIsAdapterAttachToRv) {
                            requireView().findViewById<NoScrollRecyclerView>(R.id.rv_comment)
                                .adapter = mCommentAdapter
                            mIsAdapterAttachToRv = true
                        }
                        // These returns skip the clear below, so the clear runs only when page 1
                        // comes back without comments.
                        return
                    } else {
                        mCommentAdapter?.appendData(result.entity.courseAssessList)
                        return
                    }
                }
            }
            if (mCurrentPage == 1) {
                mCommentAdapter?.clearData()
            }
        }
    }

    override fun initData() {
        // Without the "bean" argument, no adapter is created and no request is made. context!!
        // throws if the fragment is not attached.
        val bean = arguments?.getSerializable("bean") as ClassPackageDetailsBean?
        if (bean != null) {
            mClassId = bean.id
            mClassType = bean.type
            mCommentAdapter = ClassPackageCommentAdapter(context!!)
            mIsAdapterAttachToRv = false

            getCommentInfo()
        }
    }
}
