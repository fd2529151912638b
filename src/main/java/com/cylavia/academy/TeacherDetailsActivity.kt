/*
 * Shows a teacher's profile in one scroll view that stacks the introduction, online courses,
 * face-to-face classes and paged comments, with two tab strips that both follow and drive the
 * scroll position. onCreate reads the teacher id and name from the intent, wires the views, then
 * starts two request chains side by side: teacher info followed by the first comment page, and a
 * token request followed by the class list sent with that token. The scroll offsets of the four
 * sections live in shared height fields. refreshScrollViewTargetHeight recomputes them before tab
 * jumps and when scrolling starts, and the scroll listener reads them to pick the selected tab.
 * mType and mCurrentPage hold the comment filter and page, which the filter buttons, the
 * bottom-reached loader and the comment response handler all share.
 */
package com.cylavia.academy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.adapter.CourseListAdapter
import com.cylavia.adapter.TeacherClassAdapter
import com.cylavia.adapter.TeacherCommentAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.framework.net.okgo.JsonCallback
import com.cylavia.framework.ui.TipType
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.CommentDetailsBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseListBean
import com.cylavia.model.PublicBean
import com.cylavia.model.TeacherClassBean
import com.cylavia.model.TeacherDetailsBean
import com.cylavia.model.TokenBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.course.activity.CourseDetailsTrySeeActivity
import com.cylavia.module.course.activity.CoursePackageDetailsActivity
import com.cylavia.module.player.activity.VodVideoActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.utils.ViewPagerFragmentAdapter
import com.cylavia.view.ScrollStateCheckScrollView

import kotlinx.android.synthetic.main.activity_teacher_details.*

import java.util.ArrayList
import java.util.HashMap

class TeacherDetailsActivity : BaseActivity() {

    /**
     * Token endpoint used by getClassToken; the token it returns is what getClass sends as its
     * Authorization header.
     */
    private val SCHEDULE_TOKEN_URL: String = Address.JWTOKEN //获取日程安排接口TOKEN

    /**
     * Sent by both the token request and the class request.
     */
    private val SCHEDULE_CONTENT_TYPE: HttpHeaders = HttpHeaders("Content-Type", "application/json")    //请求内容类型

    /**
     * JSON body with username and password fields; getClassToken sends it through upJson, so it
     * travels as the raw request body.
     */
    private val SCHEDULE_TOKEN_PARAMS =    //接口参数
        "{\"username\": \"YOUR_USERNAME\",\"password\": \"YOUR_PASSWORD\"}"

    /**
     * Stays 0 when the intent has no teacherId; getCommentInfo then sends nothing, and neither
     * startAction overload launches with 0.
     */
    private var mTeacherId: Int = 0
    //滎幕顶部到教师信息布局区域所对应顶部的高度
    private var mIntroduceTopHeight: Int = 0
    //滎幕顶部到教师信息布局区域所对应
    private var mTeacherTopHeight: Int = 0

    //滎幕顶部到教师在线课布局区域所对应
    private var mTeacherClassHeight: Int = 0

    //滎幕顶部到教师价部分布局区域所对应
    private var mCommentTopHeight: Int = 0

    private var mFragments = ArrayList<Fragment>()
    private val mTitles = ArrayList<String>()

    private var mVpAdapter: ViewPagerFragmentAdapter? = null


    private var mCommentAdapter: TeacherCommentAdapter? = null


    //获取网络数据次数
    private var mGetNetDataCount = 0

    /**
     * Makes sure rv_comment gets the comment adapter only once; it is attached only when a first
     * page with items arrives, so the list has no adapter until then.
     */
    private var mIsAdapterAttachToRv = false

    /**
     * Sent as lecturerName by getClass, so classes are looked up by name while the info and
     * comment requests use mTeacherId.
     */
    private var mTeacherName = ""

    //当前页
    var mCurrentPage = 1

    //评论类型（1好评、2中评、3差评）
    var mType = 0

    /**
     * Index last selected through setTabCheck; it starts at INDEX_INTRODUCE, so a first
     * setTabCheck(INDEX_INTRODUCE) does nothing.
     */
    private var mCheckedIndex: Int = 0
    private var mTopTotalDiff: Int = 0


    /**
     * Order matters: the intent fields must be read before initData sends requests that use
     * mTeacherId and mTeacherName, and initView must set up the lists and comment adapter before
     * any response arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_details)
        getIntentMessage()
        initView()
        initData()
    }

    private fun getIntentMessage() {
        mTeacherId = intent.getIntExtra("teacherId", 0)
        mTeacherName = intent.getStringExtra("teacherName").toString()
    }

    private fun initView() {
        //返回键

        val layoutParams = iv_back!!.layoutParams as ViewGroup.MarginLayoutParams
        iv_back!!.layoutParams = layoutParams

        iv_back!!.setOnClickListener { finish() }
        // Both containers get the same treatment: the one inside the scroll content and the pinned
        // copy at the top each receive the four titles and the section click targets.
        initTabTitles(findViewById(R.id.fl_fragment_container))
        initTabTitles(findViewById(R.id.fl_top_tab_container))

        //教师课程
        //修改item时,禁用闪屏动画.
        (rv_course.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rv_course.isFocusableInTouchMode = false
        // Nested scrolling is off on all three lists, so sv_content does all the scrolling and its
        // reach-bottom event is what drives comment paging.
        rv_course.isNestedScrollingEnabled = false
        rv_course.layoutManager = LinearLayoutManager(this)

        //教师面授课
        //修改item时,禁用闪屏动画.
        (rv_class_list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rv_class_list.isFocusableInTouchMode = false
        rv_class_list.isNestedScrollingEnabled = false
        rv_class_list.layoutManager = LinearLayoutManager(this)

        //教师评论
        //修改item时,禁用闪屏动画.
        (rv_comment.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rv_comment.isFocusableInTouchMode = false
        rv_comment.isNestedScrollingEnabled = false
        rv_comment.layoutManager = LinearLayoutManager(this)
        // Created here, but attached to rv_comment only by initCommentDate once a first page has
        // items.
        mCommentAdapter = TeacherCommentAdapter(this)

        // Each time the bottom is reached, the next comment page is requested with the current
        // filter; a failed page is stepped back (onCommentPageFail) and asked for again.
        sv_content.setReachBottomListener(object : ScrollStateCheckScrollView.ReachBottomListener {
            override fun onReachBottom(scrollView: ScrollView) {
                // The page is bumped before the response comes back, so a second bottom event
                // during a slow load asks for the page after that.
                mCurrentPage++
                getCommentInfo(mCurrentPage)
            }
        })

        //滚动监听
        val statusBarHeight = DimenUtils.getStatusBarHeight()
        sv_content.setScrollListener(object : ScrollStateCheckScrollView.OnScrollListener {
            override fun onScrollChanged(scrollView: ScrollView,
                                         horizontalValue: Int, verticalValue: Int,
                                         oldHorizontalValue: Int, oldVerticalValue: Int, scrollState: Int) {
                //显示隐藏吸顶部分的title
                val location = IntArray(2)
                // location[1] is the strip's y position on screen. Once it reaches the status bar
                // height, the pinned copy is shown; hiding it with INVISIBLE rather than GONE
                // keeps its layout space.
                tl_fragment_type!!.getLocationOnScreen(location)
                if (location[1] <= statusBarHeight) {
                    tl_course_detail_page_top!!.setVisibility(View.VISIBLE)
                } else {
                    tl_course_detail_page_top.setVisibility(View.INVISIBLE)
                }


                //判断点击对应标签
                if ((verticalValue in 0..(mTeacherTopHeight - 1))) {
                    // Example with heights 750, 1350 and 1550: offsets 0–749 select
                    // INDEX_INTRODUCE, 750–1349 INDEX_TEACHER, 1350–1549 INDEX_CLASS, and 1550 or
                    // more INDEX_COMMENT. While all heights are still 0, the first three ranges
                    // are empty and every offset lands on INDEX_COMMENT.
                    setTabCheck(INDEX_INTRODUCE)
                } else if ((verticalValue in mTeacherTopHeight until mTeacherClassHeight)) {
                    setTabCheck(INDEX_TEACHER)
                } else if ((verticalValue in mTeacherClassHeight until mCommentTopHeight)) {
                    setTabCheck(INDEX_CLASS)
                } else {
                    setTabCheck(INDEX_COMMENT)
                }
            }

            override fun onStateChanged(currentState: Int, oldState: Int) {
                // Heights are recomputed each time scrolling leaves the idle state, so the ranges
                // above reflect content such as comments or classes that loaded after the last
                // pass.
                if (oldState == ScrollStateCheckScrollView.STATE_IDLE) {
                    refreshScrollViewTargetHeight()
                }
            }
        })



        // The three buttons pass 1, 2 and 3, the values mType uses for its three filters.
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
     * Only direct children of tabContainer are examined. A TabLayout gets four fixed tabs in
     * INDEX_TITLES order. Any other ViewGroup with exactly four children gets scroll-to-section
     * clicks, child i mapped to the INDEX constant i, so tabs and click targets line up only while
     * the layout keeps that order.
     */
    private fun initTabTitles(tabContainer: ViewGroup) {
        val size = tabContainer.childCount
        for (i in 0 until size) {
            val view = tabContainer.getChildAt(i)
            if (view is TabLayout) {
                view.tabMode = TabLayout.MODE_FIXED
                for (title in INDEX_TITLES) {
                    view.addTab(view.newTab().setText(title))
                }
            } else if (view is ViewGroup) {
                //判断底部的tab更新的控件和title数组是否长度相等，如果相等才去设置tab的点击响应
                if (view.childCount == INDEX_TITLES.size) {
                    // Each target is one of the offsets that also bound the scroll listener's
                    // ranges, so landing on it makes the listener select this same tab.
                    view.getChildAt(INDEX_INTRODUCE).setOnClickListener {
                        //要先重新计算顶部所有布局的高度
                        refreshScrollViewTargetHeight()
                        sv_content!!.smoothScrollTo(0, mIntroduceTopHeight)
                    }
                    view.getChildAt(INDEX_TEACHER).setOnClickListener {
                        //要先重新计算顶部所有布局的高度
                        refreshScrollViewTargetHeight()
                        sv_content!!.smoothScrollTo(0, mTeacherTopHeight)
                    }
                    view.getChildAt(INDEX_CLASS).setOnClickListener {
                        //要先重新计算顶部所有布局的高度
                        refreshScrollViewTargetHeight()
                        sv_content!!.smoothScrollTo(0, mTeacherClassHeight)
                    }
                    view.getChildAt(INDEX_COMMENT).setOnClickListener {
                        //要先重新计算顶部所有布局的高度
                        refreshScrollViewTargetHeight()
                        sv_content!!.smoothScrollTo(0, mCommentTopHeight)
                    }
                }
            }
        }
    }

    /**
     * Keeps both strips on the same tab. getTabAt returns null for an index past the tab count,
     * and that strip is then left unchanged.
     */
    private fun setTabCheck(index: Int) {
        if (mCheckedIndex != index) {
            //这里避免多次无意义的切换调用，做了位置判断
            var tab = tl_fragment_type!!.getTabAt(index)
            if (tab != null) {
                tab.select()
            }
            tab = tl_course_detail_page_top!!.getTabAt(index)
            if (tab != null) {
                tab.select()
            }
            mCheckedIndex = index
        }
    }

    /**
     * 刷新滚动的view的目标高度
     */
    private fun refreshScrollViewTargetHeight() {
        // The introduce offset is the header height plus the in-content tab container height. Each
        // later offset adds the sections above it and subtracts DimenUtils.getStatusBarHeight().
        // Example: header 400, strip 100, introduce 300, courses 600, classes 200 and status bar
        // 50 give 500, 750, 1350 and 1550.
        mIntroduceTopHeight = ll_top_container.getHeight() + fl_fragment_container.getHeight()
        mTeacherTopHeight = mIntroduceTopHeight + lin_teacher_introduce.getHeight() - DimenUtils.getStatusBarHeight()
        mTeacherClassHeight = mIntroduceTopHeight + lin_teacher_introduce.getHeight() + lin_teacher_course.getHeight() - DimenUtils.getStatusBarHeight()
        mCommentTopHeight = mIntroduceTopHeight + lin_teacher_introduce.getHeight() + lin_teacher_course.getHeight() + lin_teacher_class.getHeight() - DimenUtils.getStatusBarHeight()
    }




    /**
     * Neither chain waits for the other; the first comment load hangs off the teacher-info success
     * rather than being started here.
     */
    private fun initData() {
        getTeacherInfoAndCourse()
        getClassToken()
    }

    private fun changeCommentState(newType: Int) {
        // Tapping the active filter clears it: with mType 1, changeCommentState(1) sets 0, while
        // changeCommentState(2) switches to 2. The page goes back to 1 so the response replaces
        // the list instead of appending. All six labels are reset before the chosen pair is
        // highlighted, so type 0 leaves none highlighted.
        mType = if (mType == newType) 0 else newType
        mCurrentPage = 1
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

        getCommentInfo(mCurrentPage)
    }

    // 获取班级授课接口TOKEN
    private fun getClassToken() {
        // The loading tip is shown in onStart and cleared in onFinish on both success and failure;
        // on error only a tip appears and getClass is not called.
        this.getSimplePostRequest(SCHEDULE_TOKEN_URL)
            .headers(SCHEDULE_CONTENT_TYPE)
            .upJson(SCHEDULE_TOKEN_PARAMS)//注意用 upJson() 而不用 params()
            .execute(object : JsonCallback<TokenBean>() {
                override fun onSuccess(response: Response<TokenBean>?) {
                    var tokenBean: TokenBean? = when (response) {
                        null -> null
                        else -> response.body()
                    }

                    // tokenBean is null when the response or its body is null, and getClass still
                    // runs in that case, with a null token.
                    getClass(tokenBean?.token)

                }

                override fun onStart(request: Request<TokenBean, out Request<Any, Request<*, *>>>?) {
                    showTip(TipType.LOADING, CommonUtils.getStrRes(R.string.tip_loading))
                }

                override fun onError(response: Response<TokenBean>?) {
                    CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
                }

                override fun onFinish() {
                    endLoading()
                }
            })


    }

    //获取班级授课数据
    private fun getClass(token:String?) {
        // Sends the token as the Authorization header next to the JSON content type, and the
        // teacher's name as lecturerName; the result goes to initClassData.
        getSimplePostRequest(Address.TEACHER_DETAIL_CLASS)
            .headers(SCHEDULE_CONTENT_TYPE)
            .headers("Authorization",token)
            .params("lecturerName", mTeacherName)
            .execute(object : SimpleJsonCallback<TeacherClassBean, TeacherDetailsActivity>(this@TeacherDetailsActivity) {
                override fun onResult(result: TeacherClassBean) {
                    initClassData(result)
                }
            })

    }

    private fun getTeacherInfoAndCourse() {
        // The first comment page is requested only after the teacher info has been applied, so
        // sv_content, which the comment response makes visible, never appears before the header is
        // filled.
        getSimplePostRequest(Address.TEACHER_DETAIL_INFO, "id", mTeacherId)
                .execute(object : SimpleJsonCallback<PublicBean<TeacherDetailsBean>, TeacherDetailsActivity>(this@TeacherDetailsActivity) {
                    override fun onResult(result: PublicBean<TeacherDetailsBean>) {
                        initTeacherInfoAndCourseData(result.entity)
                        getCommentInfo(mCurrentPage)
                    }
                })
    }

    /**
     * Sends nothing while mTeacherId is 0. Otherwise it sends the page, the teacher id and the
     * current mType, which is 0 after a filter has been toggled off.
     */
    fun getCommentInfo(currentPage: Int) {
        if (mTeacherId != 0) {
            getSimplePostRequest(Address.TEACHER_DETAIL_COMMENT, "currentPage", currentPage, "id", mTeacherId, "evaluateType", mType)
                    .execute(object : SimpleJsonCallback<PublicBean<CommentDetailsBean>, TeacherDetailsActivity>(this@TeacherDetailsActivity, false, null,
                            null, null) {
                        override fun afterBefore() {
                            super.afterBefore()
                        }

                        override fun onResult(result: PublicBean<CommentDetailsBean>) {
                            // initCommentDate runs even when success is false, so counts and
                            // visibility follow whatever entity came back; the page is stepped
                            // back only afterwards.
                            initCommentDate(result.entity)
                            if (!result.success) onCommentPageFail()
                        }

                        override fun onError(response: Response<PublicBean<CommentDetailsBean>>?) {
                            // A failed page is stepped back, so the next bottom event asks for the
                            // same page again.
                            onCommentPageFail()
                            CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
                        }

                        override fun afterAll() {

                        }
                    })
        }

    }

    private fun onCommentPageFail() {
        // Never drops below 1. Example: page 3 fails and becomes 2, and the next bottom event asks
        // for 3 again; a failed page 1 stays at 1.
        if (mCurrentPage > 1) mCurrentPage--
    }

    /**
     * Lists stay untouched when the details or their page are null. queryCourseAssess decides
     * between showing the comment block and the no-data text. With items, page 1 replaces the
     * adapter contents and later pages append. An empty page 1 clears the list, while an empty
     * later page leaves it as is.
     */
    private fun initCommentDate(commentDetails: CommentDetailsBean?) {
        if (commentDetails != null) {
            if (commentDetails.page != null) {
                if (commentDetails.queryCourseAssess != null) {
                    tv_no_com_data.setVisibility(View.GONE)
                    lin_teacher_com.setVisibility(View.VISIBLE)
                    tv_good_comment_count.setText("(" + commentDetails.queryCourseAssess.goodCount + ")")
                    tv_middle_comment_count.setText("(" + commentDetails.queryCourseAssess.middleCount + ")")
                    tv_bad_comment_count.setText("(" + commentDetails.queryCourseAssess.badCount + ")")
                    //设置综合评分 保留一位小数
                    tv_teacher_score.setText(CommonUtils.formatDecimal(commentDetails.queryCourseAssess.avgScore, 1).toString())
                    //设置星级评分 取整设置星星个数
                    var avgScore = if (commentDetails.queryCourseAssess.avgScore == 0f) 0f else CommonUtils.formatDecimal(commentDetails.queryCourseAssess.avgScore.toInt() / 2f + 0.5f, 1)
                    srb_teacher_rating.setRating(avgScore)

                    if (commentDetails.courseAssessList != null && !commentDetails.courseAssessList!!.isEmpty()) {
                        if (mCurrentPage == 1) {
                            mCommentAdapter?.setData(commentDetails.courseAssessList)
                            if (!mIsAdapterAttachToRv) {
                                rv_comment!!.adapter = mCommentAdapter
                                mIsAdapterAttachToRv = true
                            }

                        } else {
                            mCommentAdapter?.appendData(commentDetails.courseAssessList)
                        }
                    } else {
                        if (mCurrentPage == 1) {
                            mCommentAdapter?.clearData()
                        }
                    }
                } else {
                    tv_no_com_data.setVisibility(View.VISIBLE)
                    lin_teacher_com!!.visibility = View.GONE
                }

            }
        }
        // Runs for every comment response, even with null details, so the first answer is what
        // reveals the page. Heights are recomputed 300 ms later because a view just set VISIBLE
        // has not been laid out yet and would report its old heights.
        if (sv_content.visibility != View.VISIBLE) {
            sv_content!!.visibility = (View.VISIBLE)
            ThreadUtils.runOnUIThreadDelay({ this.refreshScrollViewTargetHeight() }, 300)
        }


    }

    private fun initTeacherInfoAndCourseData(result: TeacherDetailsBean) {
        //老师头像
        var imageUrl = if (TextUtils.isEmpty(result.teacher.picPath)) "" else
            (if (result.teacher.picPath.contains("http")) result.teacher.picPath else "https://static.academy.example" + result.teacher.picPath)
        // A picPath containing "http" is used as given; any other non-empty path is appended to
        // the fixed static host, and an empty one becomes an empty URL. user_head is the
        // placeholder shown while loading.
        Glide.with(this).load(imageUrl).dontAnimate().placeholder(R.mipmap.user_head).into(iv_teacher_head)
        //老师姓名
        tv_teacher_name.setText(result.teacher.name)

        //老师简介
        initTeacherIntroduce(result.teacher)
        //老师课程 和 老师课程介绍
        initTeacherCourse(result)

    }


    private fun initClassData(result: TeacherClassBean) {

        //老师面授课
        initTeacherClass(result)

    }

    /**
     * career falls back to the built-in text when teacher or career is null. The divider and video
     * title show if either jl or msjl is non-empty, each video pair is shown by its own field, and
     * a click opens VodVideoActivity with that field's value.
     */
    private fun initTeacherIntroduce(teacher: TeacherDetailsBean.TeacherBean?) {
        tv_teacher_introduce.setText(teacher?.career ?: "暂无简介")
        lin_teacher_introduce.visibility = View.VISIBLE
        if (TextUtils.isEmpty(teacher?.jl) && TextUtils.isEmpty(teacher?.msjl)) {
            iv_divide_line.visibility = View.GONE
            ll_view_title.visibility = View.GONE
            iv_view_video_bs.visibility = View.GONE
            iv_view_video_p_bs.visibility = View.GONE
            iv_view_video_ms.visibility = View.GONE
            iv_view_video_p_ms.visibility = View.GONE
        } else {
            iv_divide_line.visibility = View.VISIBLE
            ll_view_title.visibility = View.VISIBLE
            if (TextUtils.isEmpty(teacher?.jl)) {
                iv_view_video_bs.visibility = View.GONE
                iv_view_video_p_bs.visibility=  View.GONE
            } else {
                iv_view_video_bs.visibility = View.VISIBLE
                iv_view_video_p_bs.visibility=  View.VISIBLE
                //播放讲师视频
                iv_view_video_bs.setOnClickListener {
                    VodVideoActivity.startAction(this,teacher?.jl?:"")
                }
            }
            if (TextUtils.isEmpty(teacher?.msjl)) {
                iv_view_video_ms.visibility = View.GONE
                iv_view_video_p_ms.visibility = View.GONE
            } else {
                iv_view_video_ms.visibility = View.VISIBLE
                iv_view_video_p_ms.visibility = View.VISIBLE

                iv_view_video_ms.setOnClickListener {
                    VodVideoActivity.startAction(this,teacher?.msjl?:"")
                }
            }
        }

    }

    /**
     * A new adapter is built and set only when CourseMergeList has items; otherwise only
     * tv_no_data is shown and rv_course gets no adapter.
     */
    private fun initTeacherCourse(result: TeacherDetailsBean?) {
        if (result != null && result.CourseMergeList != null && !result.CourseMergeList.isEmpty()) {
            tv_no_data.visibility = View.GONE
            val courseListAdapter = CourseListAdapter(this, false, false, false)
            courseListAdapter.setData(result.CourseMergeList)
            // Each click logs an analytics event with the course id and name. A sellType of
            // PACKAGE opens package details; every other sell type goes through
            // getOnlineCourseInfo to choose the screen.
            courseListAdapter.setOnItemClickListener { position ->
                val courseMergeListBean = courseListAdapter.getData(position)
                if (courseMergeListBean != null) {
                    val map = HashMap<String, String>()
                    map.put("id", courseMergeListBean.courseId.toString())
                    map.put("name", courseMergeListBean.name)
                    MobclickAgent.onEvent(this@TeacherDetailsActivity, "23D", map)
                    if (TextUtils.equals("PACKAGE", courseMergeListBean.sellType)) {
                        CoursePackageDetailsActivity.startAction(this@TeacherDetailsActivity, courseMergeListBean.courseId)
                    } else {
                        getOnlineCourseInfo(SpUtils.getUserId(), courseMergeListBean.courseId, courseMergeListBean)
                    }
                }
            }
            rv_course.setAdapter(courseListAdapter)
        } else
            tv_no_data.visibility = View.VISIBLE
    }

    /**
     * 获取课程信息
     */
    fun getOnlineCourseInfo(userId: Int, courseId: Int, data: CourseListBean.CourseMergeListBean) {
        // Picks the screen from the user's course details: courseInfo.isok opens
        // CourseDetailsActivity, and anything else, a failed result or a missing entity included,
        // opens CourseDetailsTrySeeActivity. On a network error no screen opens.
        LGUtil.v("getOnlineCourseInfo")

        // Goes through OkGo directly with LoaderNetCallBacks instead of getSimplePostRequest, and
        // tags the request with delegate.
        OkGo.post<PublicBean<CourseDetailsBean>>(Address.QUERY_COURSE_DETAILS)
            .params("userId", userId)
            .params("courseId", courseId)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<PublicBean<CourseDetailsBean>>(delegate, true) {
                override fun onResult(result: PublicBean<CourseDetailsBean>) {

                    var courseDetailsBean = result.entity
                    if (result.success && courseDetailsBean!= null) {
                        if (courseDetailsBean.courseInfo.isok) {
                            //已经获取的课程
                            CourseDetailsActivity.startAction(this@TeacherDetailsActivity, data.courseId)
                        } else {
                            //未获取的课程
                            CourseDetailsTrySeeActivity.startAction(this@TeacherDetailsActivity, data.courseId)
                        }
                    } else {
                        CourseDetailsTrySeeActivity.startAction(this@TeacherDetailsActivity, data.courseId)
                    }

                }
                override fun onError(response: Response<PublicBean<CourseDetailsBean>>?) {
                }
            })
    }

    /**
     * Same pattern as initTeacherCourse: the adapter is set only when data has items. A click on a
     * found item logs an analytics event and opens TeacherClassDetailsActivity with that item.
     */
    private fun initTeacherClass(result: TeacherClassBean?) {
        if (result != null && result.data != null && !result.data.isEmpty()) {
            tv_class_no_data.visibility = View.GONE
            val adapter = TeacherClassAdapter(this)
            adapter.setData(result.data)
            adapter.setOnItemClickListener { position ->
                val classInfo = adapter.getData(position)
                if (classInfo != null) {
                    MobclickAgent.onEvent(this@TeacherDetailsActivity, "23F")
                    TeacherClassDetailsActivity.startAction(this@TeacherDetailsActivity, classInfo)
                }
            }
            rv_class_list!!.adapter = adapter
        } else
            tv_class_no_data.visibility = View.VISIBLE
    }

    /**
     * Each INDEX constant is both a tab position in INDEX_TITLES and a child position in the tab
     * containers, so all four must stay 0 to 3 in title order.
     */
    companion object {
        //布局区域类型
        private const val INDEX_INTRODUCE = 0
        private const val INDEX_TEACHER = 1
        private const val INDEX_CLASS = 2
        private const val INDEX_COMMENT = 3
        private val INDEX_TITLES = arrayOf("简介", "网课", "面授", "评价")


        /**
         * 启动教师详情
         */
        fun startAction(context: Context?, teacherId: Int, teacherName: String?) {
            // Launches only for a nonzero id and a non-empty name, the two values the page's
            // requests depend on; a null context starts nothing.
            if (teacherId != 0 && !TextUtils.isEmpty(teacherName)) {
                val intent = Intent(context, TeacherDetailsActivity::class.java)
                intent.putExtra("teacherId", teacherId)
                intent.putExtra("teacherName", teacherName)
                context?.startActivity(intent)
            }
        }

        /**
         * 启动教师详情并带上index
         */
        fun startAction(context: Context?, teacherId: Int, teacherName: String?, index: Int) {
            // Same checks as the overload above, but index is also put into the intent.
            if (teacherId != 0 && !TextUtils.isEmpty(teacherName)) {
                val intent = Intent(context, TeacherDetailsActivity::class.java)
                intent.putExtra("teacherId", teacherId)
                intent.putExtra("teacherName", teacherName)
                intent.putExtra("index", index)
                context?.startActivity(intent)
            }
        }
    }



}
