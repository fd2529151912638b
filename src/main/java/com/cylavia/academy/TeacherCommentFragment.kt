/*
 * Shows a teacher's comments, filtered by rating type, along with per-type counts, an average
 * score and a star rating. initView reads the teacher id from the arguments and wires the good,
 * middle and bad rows to changeCommentState. initData creates the adapter and starts the first
 * load by calling changeCommentState(0). Every filter change resets to page 1, recolours the rows
 * and calls getCommentInfo, whose response goes to initCommentData to fill the header and list.
 * mType and mCurrentPage are shared state that each request reads.
 */
package com.cylavia.academy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.lzy.okgo.model.Response
import com.cylavia.adapter.TeacherCommentAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.CommentDetailsBean
import com.cylavia.model.PublicBean
import com.cylavia.model.TeacherDetailsBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import kotlinx.android.synthetic.main.fragment_teacher_comment.*

/**
 * 描述：老师评论
 */
class TeacherCommentFragment : BaseFragment() {
    // Filled from the "teacherId" argument; while it is 0, getCommentInfo sends no request at all.
    private var mTeacherId: Int = 0

    // Current filter, sent as evaluateType: 0 means no filter, 1 good, 2 middle and 3 bad,
    // matching the three click listeners.
    var mType: Int = 0
    private var mCommentAdapter: TeacherCommentAdapter? = null
    // Set the first time the adapter is put on rv_comment, so later page-1 results reuse the
    // attached adapter instead of setting it again.
    private var mIsAdapterAttachToRv: Boolean = false

    var mCurrentPage: Int = 1
    // True from afterBefore until afterAll of a comment request, whether it succeeds or fails.
    var mIsLoading: Boolean = false
    private var commentDetailsBean: CommentDetailsBean? = null


    override fun createFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_teacher_comment, container,false)
    }

    override fun initView(view: View) {
        mTeacherId = arguments?.getInt("teacherId") ?: 0
        rv_comment.layoutManager = LinearLayoutManager(context)
        rv_comment.isFocusableInTouchMode = false
        rv_comment.isNestedScrollingEnabled = false

        //评论类型监听设置
        ll_good_comment.setOnClickListener {
            changeCommentState(1)
        }
        ll_middle_comment.setOnClickListener {
            changeCommentState(2)
        }
        ll_bad_comment.setOnClickListener {
            changeCommentState(3)
        }
    }

    /**
     * 切换评论类型
     */
    private fun changeCommentState(newType: Int) {
        // Clicking the selected row again clears the filter: with mType 2, clicking the middle row
        // gives 0, while clicking the good row gives 1.
        mType = if (mType != newType) {
            newType
        } else {
            0
        }
        // A new filter starts from the first page, so its result replaces the list rather than
        // appending to it.
        mCurrentPage = 1
        // Every row is first reset to the default colours and then only the selected one is
        // highlighted; with type 0 none is highlighted.
        tv_good_comment_count_tip.setTextColor(CommonUtils.getColor(R.color.TextLite))
        tv_middle_comment_count_tip.setTextColor(CommonUtils.getColor(R.color.TextLite))
        tv_bad_comment_count_tip.setTextColor(CommonUtils.getColor(R.color.TextLite))
        tv_good_comment_count.setTextColor(CommonUtils.getColor(R.color.TextPlus))
        tv_middle_comment_count.setTextColor(CommonUtils.getColor(R.color.TextPlus))
        tv_bad_comment_count.setTextColor(CommonUtils.getColor(R.color.TextPlus))
        when (mType) {
            1 -> {
                tv_good_comment_count_tip.setTextColor(CommonUtils.getColor(R.color.ColorMain))
                tv_good_comment_count.setTextColor(CommonUtils.getColor(R.color.ColorMain))
            }
            2 -> {
                tv_middle_comment_count_tip.setTextColor(CommonUtils.getColor(R.color.ColorMain))
                tv_middle_comment_count.setTextColor(CommonUtils.getColor(R.color.ColorMain))
            }
            3 -> {
                tv_bad_comment_count_tip.setTextColor(CommonUtils.getColor(R.color.ColorMain))
                tv_bad_comment_count.setTextColor(CommonUtils.getColor(R.color.ColorMain))
            }
        }
        getCommentInfo()
    }

    override fun initData() {
        mCommentAdapter = TeacherCommentAdapter(context)
        mIsAdapterAttachToRv = false
        // mType is still 0 here, so this keeps it 0 and performs the initial unfiltered load; the
        // adapter must already exist when the response arrives.
        changeCommentState(0)
    }

    //获取老师评论信息
    fun getCommentInfo() {
        if (mTeacherId != 0)
            getSimplePostRequest(Address.TEACHER_DETAIL_COMMENT, "currentPage", mCurrentPage, "id", mTeacherId, "evaluateType", mType)
                    .execute(object : SimpleJsonCallback<PublicBean<CommentDetailsBean>, TeacherCommentFragment>(this, false, null, null, null) {
                        override fun afterBefore() {
                            super.afterBefore()
                            mIsLoading = true
                        }

                        override fun onResult(result: PublicBean<CommentDetailsBean>) {
                            // A null entity reaches initCommentData, which then leaves the screen
                            // unchanged.
                            initCommentData(result.entity)
                        }

                        override fun onError(response: Response<PublicBean<CommentDetailsBean>>?) {
                            CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
                        }

                        override fun afterAll() {
                            mIsLoading = false
                        }
                    })
    }

    //初始化评论信息
    private fun initCommentData(commentDetails: CommentDetailsBean?) {

        when {
            // Nothing is updated unless the response carries a page; a null entity falls through
            // as well.
            commentDetails?.page != null -> {
                var queryCourseAssess = commentDetails.queryCourseAssess
                tv_good_comment_count.text = "(" + queryCourseAssess.goodCount+")"
                tv_middle_comment_count.text = "(" + queryCourseAssess.middleCount +")"
                tv_bad_comment_count.text = "(" + queryCourseAssess.badCount +")"
                tv_teacher_score.text =CommonUtils.formatDecimal(queryCourseAssess.avgScore,1).toString()
                //评分折半后换算为星级
                val finalNum = if (queryCourseAssess.avgScore != 0f) CommonUtils.formatDecimal(queryCourseAssess.avgScore.toInt() / 2.0f + 0.5f, 1) else 0f
                srb_teacher_rating.rating = finalNum

                when {
                    // Page 1 replaces the list and any other page appends to it. An empty result
                    // clears the list only on page 1, so an empty later page keeps the rows
                    // already shown.
                    commentDetails.courseAssessList != null && !commentDetails.courseAssessList.isEmpty() -> when (mCurrentPage) {
                        1 -> {
                            mCommentAdapter?.setData(commentDetails.courseAssessList)
                            if (!mIsAdapterAttachToRv) {
                                rv_comment.adapter = mCommentAdapter
                                mIsAdapterAttachToRv = true
                            }
                        }
                        else -> mCommentAdapter?.appendData(commentDetails.courseAssessList)
                    }
                    else -> if (mCurrentPage == 1) mCommentAdapter?.clearData()
                }
            }
        }
    }

    companion object {
        private val ARG_TEACHER_DETAILS = "param1"
        fun newInstance(teacherDetailsBean: TeacherDetailsBean): TeacherCommentFragment {
            val fragment = TeacherCommentFragment()
            val args = Bundle()
            // The bean is stored under "param1", and the teacher's id under "teacherId", which
            // initView reads.
            args.putSerializable(ARG_TEACHER_DETAILS, teacherDetailsBean)
            // A bean with no teacher stores id 0, which stops getCommentInfo from sending
            // requests.
            args.putInt("teacherId", teacherDetailsBean.teacher?.id ?: 0)
            fragment.arguments = args
            return fragment
        }
    }

}
