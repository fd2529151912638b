/*
 * Shows a study-plan course page: one scroll view with introduction, study-plan list, teachers and
 * comments, plus buy, favourite, share and trial actions. initData reads the course id and asks
 * mPresenter for course info and promotions, and the public callbacks fill the page as results
 * arrive. Course info sets mCourseDetails, mHadBought and fkPlanService, which the plan list,
 * comment paging, buying and replay code read later. Two tab bars, one in the page and one
 * floating, follow the scroll position through four section offsets recomputed from view heights.
 * The plan class picked in CoursePlanDialog is kept in eduIndex and sets price, plan service and
 * the posted order.
 */
package com.cylavia.module.plan.activity

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.coorchice.library.SuperTextView
import com.example.screenpixellibrary.ScreenSpUtils
import com.google.android.material.tabs.TabLayout
import com.lzy.okgo.OkGo
import com.pritanex.arouter.ViewJump
import com.pritanex.bean.Model
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.cylavia.academy.ConfirmOrderActivity
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.academy.TeacherDetailsActivity
import com.cylavia.adapter.CourseDetailTeacherAdapter1
import com.cylavia.adapter.CourseDetailTeacherIntroduceAdapter
import com.cylavia.adapter.CoursePlanCommentAdapter
import com.cylavia.application.AcademyApplication
import com.cylavia.core.app.Core
import com.cylavia.core.url.Address
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.ActiveBean
import com.cylavia.model.CourseCommentBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseLiveDateBean
import com.cylavia.model.CoursePlanDetailsBean
import com.cylavia.model.CoursePlanSubTaskCorrectionList
import com.cylavia.model.CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean
import com.cylavia.model.EvBean
import com.cylavia.model.MyOrderBean
import com.cylavia.model.TeacherDetailsBean
import com.cylavia.model.TrySeeBean
import com.cylavia.module.course.dialog.CoursePlanDialog
import com.cylavia.module.discuss.view.MyImageSpan
import com.cylavia.module.plan.adapter.CoursePlanChapterAdapter
import com.cylavia.module.plan.adapter.CoursePlanItemAdapter
import com.cylavia.module.player.activity.LiveReplayActivity
import com.cylavia.module.player.activity.VodVideoActivity
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ConstValue
import com.cylavia.view.CustomShareDialog
import com.cylavia.view.CustomWeChatAddTipDialog
import com.cylavia.view.NoScrollRecyclerView
import com.cylavia.view.NoScrollWebView
import com.cylavia.view.ScrollStateCheckScrollView
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

/**
 * 功能：网课计划详情页面
 */
class CoursePlanDetailsActivity : BaseActivity() {
    // 课程id
    var courseId: Int = 0
        /**
         * Readable from outside but written only inside this class: initData fills it from the
         * launch intent, and the course info, promotion, favourite, sub-task and replay requests
         * all send it.
         */
        private set

    // 是否已购买
    private var mHadBought = false

    // 课程详情数据
    private var mCourseDetails: CourseDetailsBean? = null

    // 网课计划内容
    private lateinit var infosAdapter: CoursePlanItemAdapter
    // 评论分页
    private var mCommentCurrentPage = 1
    // 评论适配器
    private lateinit var mCommentAdapter: CoursePlanCommentAdapter
    // 网校计划id
    var fkPlanService: String = ""
    // Tab选项卡标题
    var INDEX_TITLES = arrayOf<String>()
    /**
     * setContentView must come first because initView and initData look views up in that layout;
     * initView also runs before initData so the lists have layout managers and INDEX_TITLES is
     * filled before any callback needs them.
     */
    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_plan_details)
        initView()
        initData()

    }

    /**
     * 方法描述：初始化视图
     */
    private fun initView() {
        // From Lollipop on, the status bar is made transparent and content is laid out under it;
        // on KitKat the translucent status flag is used instead. Either way the page starts behind
        // the status bar, which the top margin set below makes up for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window!!.statusBarColor = Color.TRANSPARENT
            // 内容延伸到状态栏下
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window!!.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }
        // Pushes the page content down by the status bar height so it is not drawn under the bar;
        // the cast requires lin_all_all to sit directly in a FrameLayout, otherwise it throws
        // ClassCastException.
        val lin_all_all = findViewById<LinearLayout>(R.id.lin_all_all)
        val layoutParams = lin_all_all.layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = ScreenSpUtils.getStatusBarHeight()
        lin_all_all.layoutParams = layoutParams
        // 下面为TAB数据
        INDEX_TITLES = arrayOf("简介", "学习计划", "讲师", "评价")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { v: View? -> finish() }
        //点击分享
        findViewById<ImageView>(R.id.iv_share).setOnClickListener { view: View? ->
            val map: MutableMap<String, String> = HashMap()
            // The analytics event carries the course id and name; mUMShareText stays empty until
            // course info has loaded, so a share tapped earlier records an empty name.
            map["id"] = courseId.toString()
            map["name"] = mUMShareText
            MobclickAgent.onEvent(this@CoursePlanDetailsActivity, "XK-fenxiang", map)
            val customShareDialog = CustomShareDialog(this)
            customShareDialog.setOnShareClickListener(ShareDialogClickListener(this))
            customShareDialog.show()
        }

        //点击客服
        findViewById<LinearLayout>(R.id.ll_service_container).setOnClickListener { v: View? ->
            ViewJump.toKfActivity(
                this
            )
        }
        // Teacher avatars scroll sideways in their own row. Change animations are off so rebinding
        // an item does not cross-fade, nested scrolling is off so vertical drags go to the outer
        // content scroll view, and the list cannot take focus in touch mode.
        findViewById<RecyclerView>(R.id.rv_teacher).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (findViewById<RecyclerView>(R.id.rv_teacher).getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations =
            false
        findViewById<RecyclerView>(R.id.rv_teacher).setNestedScrollingEnabled(false)
        findViewById<RecyclerView>(R.id.rv_teacher).setFocusableInTouchMode(false)
        (findViewById<NoScrollRecyclerView>(R.id.rv_chapter).getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<NoScrollRecyclerView>(R.id.rv_chapter).setFocusableInTouchMode(false)
        findViewById<NoScrollRecyclerView>(R.id.rv_chapter).setNestedScrollingEnabled(false)
        findViewById<NoScrollRecyclerView>(R.id.rv_chapter).setLayoutManager(LinearLayoutManager(this))
        (findViewById<NoScrollRecyclerView>(R.id.rv_chapter_1).getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<NoScrollRecyclerView>(R.id.rv_chapter_1).setFocusableInTouchMode(false)
        findViewById<NoScrollRecyclerView>(R.id.rv_chapter_1).setNestedScrollingEnabled(false)
        findViewById<NoScrollRecyclerView>(R.id.rv_chapter_1).setLayoutManager(LinearLayoutManager(this))
        (findViewById<NoScrollRecyclerView>(R.id.rv_teacher_in).getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<NoScrollRecyclerView>(R.id.rv_teacher_in).setFocusableInTouchMode(false)
        findViewById<NoScrollRecyclerView>(R.id.rv_teacher_in).setNestedScrollingEnabled(false)
        findViewById<NoScrollRecyclerView>(R.id.rv_teacher_in).setLayoutManager(LinearLayoutManager(this))
        (findViewById<NoScrollRecyclerView>(R.id.rv_comment).getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<NoScrollRecyclerView>(R.id.rv_comment).setFocusableInTouchMode(false)
        findViewById<NoScrollRecyclerView>(R.id.rv_comment).setNestedScrollingEnabled(false)
        findViewById<NoScrollRecyclerView>(R.id.rv_comment).setLayoutManager(LinearLayoutManager(this))
        // Page-open analytics event, sent once per creation of the activity.
        MobclickAgent.onEvent(this, "WK-1")
    }

    /**
     * Both stay null until initUmengShare first runs; after that they are kept, so the share link
     * and title are the ones captured at that first call.
     */
    internal var mUMShareListener: UMShareListener? = null
    internal var mUMShareWeb: UMWeb? = null

    /**
     * 获取分享配置(标题,描述,链接)
     */
    private val uMWeb: UMWeb
        get() {
            // A new UMWeb is built on every read, so the link holds the current courseId and the
            // title is whatever mUMShareText holds at that moment.
            val web = UMWeb("https://www.academy.example/H5/index.html#/courseInfo/$courseId")
            web.title = mUMShareText//标题
            web.setThumb(UMImage(this, R.mipmap.logo_share)) //缩略图
            web.description = "向你推荐\"示例教育\"：想上岸，来示例教育"//描述
            return web
        }

    /**
     * Taken from the application instance rather than the activity, when the activity object is
     * constructed.
     */
    internal val mUMShareApi: UMShareAPI = UMShareAPI.get(AcademyApplication.sInstance)
    /**
     * Course name used as share title and analytics name; filled in onGetOnlineCourseInfoSuccess
     * and empty before that.
     */
    internal var mUMShareText: String = ""
    /**
     * Builds tab titles in both tab containers and hooks the scroll listeners. Each call appends
     * another four tabs to each TabLayout and replaces the listeners, so it is meant to run once
     * per page, which the canRefreshScrollView flag controls.
     */
    private fun initTabsAndScrollView() {
        val scrollViewTabContainer = findViewById<FrameLayout>(R.id.fl_course_detail_page_container)
        initTabTitles(scrollViewTabContainer)
        val floatTabTitleContainer = findViewById<FrameLayout>(R.id.fl_course_detail_page_top_container)
        initTabTitles(floatTabTitleContainer)
        // Reaching the bottom loads the next comment page for the current fkPlanService; the
        // counter is raised before the request, so page 1 is followed by 2, 3 and so on, and it
        // goes back to 1 only when a plan class is confirmed in the chooser.
        findViewById<ScrollStateCheckScrollView>(R.id.sv_content).setReachBottomListener(object :
            ScrollStateCheckScrollView.ReachBottomListener {
            override fun onReachBottom(scrollView: ScrollView) {
                mCommentCurrentPage++
                mPresenter.getOnlineCourseComments(fkPlanService, mCommentCurrentPage)
            }
        })
        // Read once; the floating-tab test below compares against this value plus the title bar
        // height on every scroll event.
        val statusBarHeight = DimenUtils.getStatusBarHeight()
        findViewById<ScrollStateCheckScrollView>(R.id.sv_content).setScrollListener(object :
            ScrollStateCheckScrollView.OnScrollListener {
            override fun onScrollChanged(
                scrollView: ScrollView,
                horizontalValue: Int,
                verticalValue: Int,
                oldHorizontalValue: Int,
                oldVerticalValue: Int,
                scrollState: Int
            ) {
                // The floating tab bar appears once the in-page tab bar's top reaches the bottom
                // of the title bar. Example: status bar 60 px and title bar 120 px give 180; an
                // in-page tab bar at screen y 170 shows the floating one, at y 200 hides it.
                // INVISIBLE keeps its space so the layout does not shift.
                val location = IntArray(2)
                findViewById<TabLayout>(R.id.tl_course_detail_page).getLocationOnScreen(location)
                if (location[1] <= statusBarHeight + findViewById<View>(R.id.tl_title).height) {
                    findViewById<TabLayout>(R.id.tl_course_detail_page_top).visibility = View.VISIBLE
                } else {
                    findViewById<TabLayout>(R.id.tl_course_detail_page_top).visibility = View.INVISIBLE
                }
                // Picks the tab from half-open ranges of scroll Y. Example with offsets chapter
                // 1480, teacher 2180, comment 2580: scrollY 900 selects the introduction, 1480 the
                // study plan, 2300 the teachers, and 2580 or more the comments, as does any value
                // outside the first three ranges.
                if (verticalValue in 0 until mChapterTopHeight) {
                    setTabCheck(INDEX_INTRODUCE)
                } else if (mChapterTopHeight <= verticalValue && verticalValue < mTeacherTopHeight) {
                    setTabCheck(INDEX_CHAPTER)
                } else if (mTeacherTopHeight <= verticalValue && verticalValue < mCommentTopHeight) {
                    setTabCheck(INDEX_TEACHER)
                } else {
                    setTabCheck(INDEX_COMMENT)
                }
            }

            // When the previous scroll state is 0 the section offsets are recomputed, so a new
            // gesture works with heights that include content loaded since the last computation.
            override fun onStateChanged(currentState: Int, oldState: Int) {
                if (oldState == 0) {
                    refreshScrollViewTargetHeight()
                }
            }
        })
    }


    private fun getOrderBean(
        courseDetailsBean: CourseDetailsBean,
        courseLiBaoBean: CourseDetailsBean.CourseInfoBean.CourseLiBaoBean? = null
    ): MyOrderBean.EntityBean.OrderListBean {
        val orderListBeans1 = MyOrderBean.EntityBean.OrderListBean.OrderDetailsListBean()
        orderListBeans1.dataId = courseDetailsBean.courseInfo.id
        orderListBeans1.shopName = courseDetailsBean.courseInfo.name
        orderListBeans1.price = courseDetailsBean.courseInfo.currentprice

        if (courseLiBaoBean != null) {
            orderListBeans1.price =
                (courseDetailsBean.courseInfo.currentprice.toDouble() + courseLiBaoBean.courseClassPrice).toString()
        }
        orderListBeans1.shopImg =
            if (!TextUtils.isEmpty(courseDetailsBean.courseInfo.logo)) courseDetailsBean.courseInfo.logo else if (!TextUtils.isEmpty(
                    courseDetailsBean.courseInfo.packageLogo
                )
            ) courseDetailsBean.courseInfo.packageLogo else courseDetailsBean.courseInfo.mobileLogo
        val orderListBeans = ArrayList<MyOrderBean.EntityBean.OrderListBean.OrderDetailsListBean>()
        orderListBeans.add(orderListBeans1)
        val radioMyOrderDataBean = MyOrderBean.EntityBean.OrderListBean()
        radioMyOrderDataBean.orderDetailsList = orderListBeans
        radioMyOrderDataBean.isOrderDataPost = courseDetailsBean.courseInfo.isDataPost
        return radioMyOrderDataBean
    }

    /**
     * Turns section heights into scroll targets. The introduction starts after the top block and
     * tab container, less the title bar so the section lands just under it; each later section
     * adds the heights before it. Example: top 900, tabs 100, title 120 give 880; introduction 600
     * gives 1480; study plan 700 gives 2180; teachers 400 gives 2580. Heights read 0 before
     * layout, which is why this runs again before each tab click, at scroll start and after
     * content is shown.
     */
    private fun refreshScrollViewTargetHeight() {
        mIntroduceTopHeight = -findViewById<View>(R.id.tl_title).height + findViewById<LinearLayout>(
            R.id.ll_top_container
        ).height + findViewById<FrameLayout>(R.id.fl_course_detail_page_container).height
        mChapterTopHeight = mIntroduceTopHeight + findViewById<LinearLayout>(R.id.ll_introduce_container).height
        mTeacherTopHeight = mIntroduceTopHeight + findViewById<LinearLayout>(R.id.ll_introduce_container).height +
                findViewById<LinearLayout>(R.id.ll_chapter_container).height
        mCommentTopHeight = mIntroduceTopHeight + findViewById<LinearLayout>(R.id.ll_introduce_container).height +
                findViewById<LinearLayout>(R.id.ll_chapter_container).height + findViewById<LinearLayout>(R.id.ll_teacher_container).height
    }

    /**
     * Index of the tab currently selected in both bars, matching the INDEX_ constants; starts at
     * the introduction.
     */
    private var mCheckedIndex = 0
    /**
     * Selects the tab in both bars and swaps the study-plan tab image. That tab is recognised by
     * its text being one character, the space carrying the image span from initTabTitles, while
     * the other titles have two. Selecting it shows the selected image; selecting any other tab
     * puts the unselected image back on the chapter tab. Example: scrolling from study plan to
     * teachers gives index 2, text length 2, so the chapter tab returns to the unselected image. A
     * repeat call with the same index does nothing.
     */
    private fun setTabCheck(index: Int) {
        if (mCheckedIndex != index) {
            findViewById<TabLayout>(R.id.tl_course_detail_page).getTabAt(index)?.select()
            if (findViewById<TabLayout>(R.id.tl_course_detail_page).getTabAt(index)?.text?.length == 1) {
                val stringBuilder = SpannableStringBuilder(" ")
                val drawable: Drawable = Core.getResources().getDrawable(R.mipmap.xuexijihuaxuanzhong)
                //设置边界
                drawable.setBounds(
                    0,
                    0,
                    Core.getResources().getDimension(com.nzh.common.R.dimen.x128).toInt(),
                    Core.getResources().getDimension(com.nzh.common.R.dimen.x30).toInt()
                )
                //创建ImageSpan
                val imageSpan = MyImageSpan(this, drawable, ImageSpan.ALIGN_BASELINE)
                //用ImageSpan替换“ ”字符串；“ ”字符串的长度为1.所以，替换的区间是（0，1）
                stringBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // getTabAt(index) returned a tab on this path, since the length check above needed
                // one.
                findViewById<TabLayout>(R.id.tl_course_detail_page).getTabAt(index)!!.text = stringBuilder
            } else {
                val chapterTab = findViewById<TabLayout>(R.id.tl_course_detail_page).getTabAt(INDEX_CHAPTER)
                val stringBuilder = SpannableStringBuilder(" ")
                val drawable: Drawable = Core.getResources().getDrawable(R.mipmap.xuexijihueweixuanzhong)
                //设置边界
                drawable.setBounds(
                    0,
                    0,
                    Core.getResources().getDimension(com.nzh.common.R.dimen.x128).toInt(),
                    Core.getResources().getDimension(com.nzh.common.R.dimen.x30).toInt()
                )
                //创建ImageSpan
                val imageSpan = MyImageSpan(this, drawable, ImageSpan.ALIGN_BASELINE)
                //用ImageSpan替换“ ”字符串；“ ”字符串的长度为1.所以，替换的区间是（0，1）
                stringBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                chapterTab?.text = stringBuilder
            }
            // The floating bar gets the same treatment so whichever bar is visible shows the same
            // state.
            findViewById<TabLayout>(R.id.tl_course_detail_page_top).getTabAt(index)?.select()
            if (findViewById<TabLayout>(R.id.tl_course_detail_page_top).getTabAt(index)?.text?.length == 1) {
                val stringBuilder = SpannableStringBuilder(" ")
                val drawable: Drawable = Core.getResources().getDrawable(R.mipmap.xuexijihuaxuanzhong)
                //设置边界
                drawable.setBounds(
                    0,
                    0,
                    Core.getResources().getDimension(com.nzh.common.R.dimen.x128).toInt(),
                    Core.getResources().getDimension(com.nzh.common.R.dimen.x30).toInt()
                )
                //创建ImageSpan
                val imageSpan = MyImageSpan(this, drawable, ImageSpan.ALIGN_BASELINE)
                //用ImageSpan替换“ ”字符串；“ ”字符串的长度为1.所以，替换的区间是（0，1）
                stringBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TabLayout>(R.id.tl_course_detail_page_top).getTabAt(index)!!.text = stringBuilder
            } else {
                val stringBuilder = SpannableStringBuilder(" ")
                val drawable: Drawable = Core.getResources().getDrawable(R.mipmap.xuexijihueweixuanzhong)
                //设置边界
                drawable.setBounds(
                    0,
                    0,
                    Core.getResources().getDimension(com.nzh.common.R.dimen.x128).toInt(),
                    Core.getResources().getDimension(com.nzh.common.R.dimen.x30).toInt()
                )
                //创建ImageSpan
                val imageSpan = MyImageSpan(this, drawable, ImageSpan.ALIGN_BASELINE)
                //用ImageSpan替换“ ”字符串；“ ”字符串的长度为1.所以，替换的区间是（0，1）
                stringBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TabLayout>(R.id.tl_course_detail_page_top).getTabAt(INDEX_CHAPTER)?.text = stringBuilder
            }
            // Recorded only after both bars are updated, so the early-exit check compares against
            // what is actually shown.
            mCheckedIndex = index
        }
    }

    /**
     * Scroll Y targets in pixels for the four sections, filled by refreshScrollViewTargetHeight
     * and 0 until it first runs.
     */
    private var mIntroduceTopHeight = 0
    private var mChapterTopHeight = 0
    private var mTeacherTopHeight = 0
    private var mCommentTopHeight = 0
    /**
     * Walks the container's direct children. A TabLayout child gets one tab per INDEX_TITLES entry
     * in that order, with the study-plan title drawn as an image span. A ViewGroup child with
     * exactly as many children as there are titles becomes a click layer: child i scrolls to
     * section i. INDEX_TITLES must already be filled, which initView does.
     */
    private fun initTabTitles(tabContainer: ViewGroup) {
        run {
            var i = 0
            val length = tabContainer.childCount
            while (i < length) {
                val view = tabContainer.getChildAt(i)
                if (view is TabLayout) {
                    view.setTabMode(TabLayout.MODE_FIXED)
                    for (title in INDEX_TITLES) {
                        val tab = view.newTab()
                        // Matched on the literal title text; if that title in INDEX_TITLES
                        // changes, the tab becomes plain text and setTabCheck's one-character test
                        // no longer finds it.
                        if (title == "学习计划") {
                            val stringBuilder = SpannableStringBuilder(" ")
                            val drawable: Drawable = Core.getResources().getDrawable(R.mipmap.xuexijihueweixuanzhong)
                            //设置边界
                            drawable.setBounds(
                                0,
                                0,
                                Core.getResources().getDimension(com.nzh.common.R.dimen.x128).toInt(),
                                Core.getResources().getDimension(com.nzh.common.R.dimen.x30).toInt()
                            )
                            //创建ImageSpan
                            val imageSpan = MyImageSpan(this, drawable, ImageSpan.ALIGN_BASELINE)
                            //用ImageSpan替换“ ”字符串；“ ”字符串的长度为1.所以，替换的区间是（0，1）
                            stringBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            tab.text = stringBuilder
                        } else {
                            tab.text = title
                        }
                        view.addTab(tab)
                    }
                } else if (view is ViewGroup && view.childCount == INDEX_TITLES.size) {
                    // Each click recomputes the offsets first because sections may have grown
                    // since the last computation, for example after the introduction web view or
                    // the comments loaded.
                    view.getChildAt(0).setOnClickListener { clickView: View? ->
                        refreshScrollViewTargetHeight()
                        findViewById<ScrollStateCheckScrollView>(R.id.sv_content).smoothScrollTo(
                            0,
                            mIntroduceTopHeight
                        )
                        // Debug log of the chosen scroll target.
                        Log.d("CoursePlanDetail", "mIntroduceTopHeight:$mIntroduceTopHeight")
                    }
                    view.getChildAt(1).setOnClickListener { clickView: View? ->
                        refreshScrollViewTargetHeight()
                        findViewById<ScrollStateCheckScrollView>(R.id.sv_content).smoothScrollTo(0, mChapterTopHeight)
                        Log.d("CoursePlanDetail", "mChapterTopHeight:$mChapterTopHeight")
                    }
                    view.getChildAt(2).setOnClickListener { clickView: View? ->
                        refreshScrollViewTargetHeight()
                        findViewById<ScrollStateCheckScrollView>(R.id.sv_content).smoothScrollTo(0, mTeacherTopHeight)
                        Log.d("CoursePlanDetail", "mTeacherTopHeight:$mTeacherTopHeight")
                    }
                    view.getChildAt(3).setOnClickListener { clickView: View? ->
                        refreshScrollViewTargetHeight()
                        findViewById<ScrollStateCheckScrollView>(R.id.sv_content).smoothScrollTo(0, mCommentTopHeight)
                        Log.d("CoursePlanDetail", "mCommentTopHeight:$mCommentTopHeight")
                    }
                }
                i++
            }
        }
    }

    /**
     * 方法描述：初始化网络数据
     */
    private fun initData() {
        // The presenter must exist before any request; mPresenter is lateinit, so touching it
        // earlier throws UninitializedPropertyAccessException.
        mPresenter = CoursePlanDetailsPresenter(this)
        // The int extra set by startAction is tried first. If it is missing or 0, a string extra
        // named courseId is parsed: "123" gives 123, while a non-numeric value throws inside the
        // try and leaves courseId at 0.
        courseId = intent.getIntExtra(KEY_ONLINE_COURSE_ID, 0) //课程id
        if (courseId == 0) {
            try {
                val courseIdStr = intent.getStringExtra("courseId")
                courseId = courseIdStr?.toInt() ?: 0
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Created before the requests so onGetOnlineCourseCommentSuccess finds it initialised.
        mCommentAdapter = CoursePlanCommentAdapter(this, false) //评论适配器
        // Two separate requests: the main course info for the current user, and the promotion info
        // for the course.
        mPresenter.getOnlineCourseInfo(SpUtils.getUserId(), courseId) //主要数据
        mPresenter.getActiveInfo(courseId)//获取活动
    }

    /**
     * Local copy of the favourite state, taken from course info and replaced by the server result
     * after each toggle.
     */
    private var mIsFav = false

    /**
     * 方法描述：初始化课程详情接口数据
     */
    fun onGetOnlineCourseInfoSuccess(courseDetailsBean: CourseDetailsBean, canRefreshScrollView: Boolean) {
        // Keeps the whole course info for share, ordering, the plan item adapter and replay
        // requests, and caches the bought flag and favourite state before any view reads them.
        mCourseDetails = courseDetailsBean
        mHadBought = courseDetailsBean.courseInfo.isok
        mIsFav = courseDetailsBean.isFav

        mUMShareText = courseDetailsBean.courseInfo.name

        // The favourite click sends the negated current state; the icon changes only when
        // onChangeUerCourseFavSuccess reports the result, not here.
        initCommonView(courseDetailsBean)
        findViewById<ImageView>(R.id.iv_down).setOnClickListener { view: View? ->
            if (CommonUtils.isLogout()) {
                startActivity(Intent(this@CoursePlanDetailsActivity, LoginActivity::class.java))
            } else {
                mPresenter.changeUserCourseFav(
                    SpUtils.getUserId(),
                    courseId,
                    !mIsFav
                )
            }
        }
        // Tabs are built only when the caller allows it, since building again would append a
        // second set of tabs.
        if (canRefreshScrollView) {
            initTabsAndScrollView()
        }
        findViewById<View>(R.id.fl_course_detail_page_container).visibility = View.VISIBLE
        // Introduction and teacher sections are filled after the common header, which has already
        // rewritten teacher names and picture paths inside newTeacherList.
        initIntroduce(courseDetailsBean)
        initChapter(courseDetailsBean)
    }

    /**
     * 方法描述：初始化视图
     */
    private fun initCommonView(courseDetailsBean: CourseDetailsBean) {
        // Shows the favourite icon without a toast.
        refreshCourseFav()
        // Two leading spaces: the first is replaced by the list image span, the second keeps a gap
        // before the course name. The image bounds start at y 5, shifting it 5 px down against the
        // text.
        val stringBuilder = SpannableStringBuilder(
            "  " +
                    courseDetailsBean.courseInfo.name
        )
        @SuppressLint("UseCompatLoadingForDrawables") val drawable: Drawable = Core.getResources().getDrawable(R.mipmap.xxjh_list)
        //设置边界
        drawable.setBounds(
            0,
            5,
            Core.getResources().getDimension(com.nzh.common.R.dimen.x120).toInt(), //宽度
            Core.getResources().getDimension(com.nzh.common.R.dimen.x40).toInt() //高
        )
        //创建ImageSpan
        val imageSpan = MyImageSpan(this, drawable, ImageSpan.ALIGN_BASELINE)
        //用ImageSpan替换“ ”字符串；“ ”字符串的长度为1.所以，替换的区间是（0，1）
        stringBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_course_name).text = stringBuilder
        // Builds the teacher row: sorted with TeacherBeanComparator when there are two or more,
        // then any teacher whose id or name is already in the row is skipped. Kept teachers get a
        // formatted picture URL and a name cut to four characters, with a placeholder for blank
        // names, and at most six are added. The beans are changed in place, so initChapter later
        // shows the same cut names. Example: a six-character name keeps its first four; a seventh
        // distinct teacher is rewritten but not added.
        val teacherList = ArrayList<TeacherDetailsBean.TeacherBean>()
        val newTeacherList = courseDetailsBean.newTeacherList
        if (newTeacherList != null && newTeacherList.isNotEmpty()) {
            if (newTeacherList.size > 1) {
                newTeacherList.sortWith(TeacherBeanComparator())
            }
            for (teacherBean in newTeacherList) {
                if (teacherList.firstOrNull { it.id == teacherBean.id || it.name == teacherBean.name } == null) {
                    teacherBean.picPath = ImageUtils.formatImageUrl(teacherBean.picPath)
                    teacherBean.name =
                        if (teacherBean.name.isNullOrBlank()) "示例名师" else if (teacherBean.name.length > SHOW_TEACHER_NAME_MAX_LENGTH) teacherBean.name.substring(
                            0,
                            SHOW_TEACHER_NAME_MAX_LENGTH
                        ) else teacherBean.name
                    if (teacherList.size < SHOW_TEACHER_COUNT) {
                        teacherList.add(teacherBean)
                    }
                }
            }
        } else {
            // With no teacher data, one placeholder teacher with the bean's default id is shown; a
            // click on a teacher whose id is 0 only shows the network-error toast.
            val teacherBean = TeacherDetailsBean.TeacherBean()
            teacherBean.name = "示例名师"
            teacherList.add(teacherBean)
        }
        val adapterTeacher = CourseDetailTeacherAdapter1(this)
        // A click on id 0 shows an error toast; any other id opens the teacher page and logs the
        // teacher name. The BI record is written either way, its label chosen by whether the
        // course is bought.
        adapterTeacher.setOnItemClickListener { position ->
            val itemData = adapterTeacher.getData(position) ?: return@setOnItemClickListener
            if (itemData.id == 0) {
                ToastUtils.showToast("网络错误")
            } else {
                TeacherDetailsActivity.startAction(this@CoursePlanDetailsActivity, itemData.id, itemData.name)
                val map: MutableMap<String, String> = HashMap()
                map["teacherName"] = itemData.name
                MobclickAgent.onEvent(this@CoursePlanDetailsActivity, "8I", map)
            }
            if (mCourseDetails?.courseInfo?.isok == true) {
                CommonUtils.addBiData(
                    "app/teacher/lecturerHomePage",
                    "网课详情(已购买)讲师详情页"
                )
            } else {
                CommonUtils.addBiData(
                    "app/teacher/lecturerHomePage",
                    "网课详情(未购买)讲师详情页"
                )
            }
        }
        adapterTeacher.setData(teacherList)
        findViewById<RecyclerView>(R.id.rv_teacher).adapter = adapterTeacher
        //  tv_join_study
        findViewById<LinearLayout>(R.id.ll_price_info_container).visibility = View.VISIBLE
        // The trial tip, divider and join bar are shown here; later lines hide the trial tip again
        // for bought courses, and initFreeInfo hides it when there is no trial data.
        findViewById<LinearLayout>(R.id.ll_free_and_book_tip_container_plan).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_top_divider).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_join_container).visibility = View.VISIBLE //活动布局展示
        val currentPrice = NumberUtils.formatPrice(courseDetailsBean.courseInfo.currentprice)
        findViewById<TextView>(R.id.tv_price).text = "$currentPrice"
        findViewById<TextView>(R.id.tv_buy_count).text = courseDetailsBean.courseInfo.buycount.toString()
        // Seats left: a positive maxBuyCount is a cap, so remaining is cap minus bought, floored
        // at 0; without a cap remainCount stays Int.MAX_VALUE. Example: cap 100 with 120 bought
        // gives 0; cap 0 gives Int.MAX_VALUE and the remaining-count row is hidden.
        val hasMaxBuyCount = courseDetailsBean.courseInfo.maxBuyCount > 0
        var remainCount = Int.MAX_VALUE
        if (courseDetailsBean.courseInfo.maxBuyCount > 0) {
            remainCount = courseDetailsBean.courseInfo.maxBuyCount - courseDetailsBean.courseInfo.buycount
            if (remainCount < 0) {
                remainCount = 0
            }
        }
        // A logged-out user is sent to the login page at once, and everything below (plan class,
        // sale button, activity banner, WeChat block) is skipped for this load.
        if (CommonUtils.isLogout()) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            // With seats left and the course not bought, the class chooser opens at once when the
            // course has plan classes, and the plan list loads only after a choice is confirmed
            // there.
            if (remainCount > 0 && !mHadBought) {
                //查询出所有链接库---计划方式名字
                if (null != courseDetailsBean.courseInfo && null != courseDetailsBean.courseInfo.eduCourseClass && courseDetailsBean.courseInfo.eduCourseClass.size > 0) {
                    showDialog(courseDetailsBean, currentPrice)
                }
            } else { // 返回的全部链接的计划服务id
                // Bought or sold out: the class whose id equals fkEduCourseClassId supplies
                // fkPlanService, the plan list and first comment page are requested, and the price
                // becomes class price plus course price, e.g. 99 + 50 = 149. With no matching
                // class, fkPlanService stays empty and nothing loads.
                if (null != courseDetailsBean.courseInfo.eduCourseClass && courseDetailsBean.courseInfo.eduCourseClass.size > 0) {
                    for (bean in courseDetailsBean.courseInfo.eduCourseClass) {
                        if (bean.id == courseDetailsBean.courseInfo.fkEduCourseClassId) {
                            fkPlanService = bean.fkPlanService
                            mPresenter.getServiceListByPackId(bean.fkPlanService)
                            mPresenter.getOnlineCourseComments(bean.fkPlanService, mCommentCurrentPage)
                            findViewById<TextView>(R.id.tv_price).text = NumberUtils.formatPrice(
                                bean.courseClassPrice + currentPrice.toDouble()
                            ).toString()
                        }
                    }
                }
            }
            // Sale state comes from two flags: ksTime true with tsTime false is on sale, both
            // false is not yet on sale, both true is sale stopped. ksTime false with tsTime true
            // matches no branch and leaves the button as laid out.
            val ksTime = courseDetailsBean.courseInfo.ksTime
            val tsTime = courseDetailsBean.courseInfo.tsTime
            if (ksTime && !tsTime) {
                findViewById<SuperTextView>(R.id.tv_join_study).setSolid(
                    Core.getApplicationContext().getResources().getColor(
                        com.nzh.repository.R.color.ColorMain
                    )
                )
                // The button reads study now for a bought course and join study otherwise.
                if (mHadBought) {
                    findViewById<SuperTextView>(R.id.tv_join_study).setText(
                        "马上学习"
                    )
                } else {
                    findViewById<SuperTextView>(R.id.tv_join_study).setText(
                        "加入学习"
                    )
                }
                // A bought course opens StudyPlanActivity with the course id and current
                // fkPlanService. Otherwise an EvBean holding the order, the course and the class
                // at eduIndex is posted sticky, so ConfirmOrderActivity can still receive it after
                // it starts, and that screen is opened; eduIndex must be a valid position in
                // eduCourseClass.
                findViewById<SuperTextView>(R.id.tv_join_study).setOnClickListener { view: View? ->
                    MobclickAgent.onEvent(this@CoursePlanDetailsActivity, "WK-2")
                    if (CommonUtils.isLogout()) {
                        startActivity(Intent(this@CoursePlanDetailsActivity, LoginActivity::class.java))
                    } else {
                        if (mHadBought) {
                            val intent = Intent(this@CoursePlanDetailsActivity, StudyPlanActivity::class.java)
                            intent.putExtra("courseId", courseId)
                            intent.putExtra("studyPackageId", fkPlanService)
                            startActivity(intent)
                        } else {
                            val id = courseDetailsBean.courseInfo.eduCourseClass[eduIndex].id
                            EventBus.getDefault()
                                .postSticky(
                                    EvBean(
                                        getOrderBean(courseDetailsBean),
                                        courseDetailsBean,
                                        eduIndex,
                                        true,
                                        id.toString(),
                                        courseDetailsBean.courseInfo.eduCourseClass[eduIndex]
                                    )
                                )
                            SpUtils.putIsStudyPlan(true)
                            startActivity(Intent(this@CoursePlanDetailsActivity, ConfirmOrderActivity::class.java))
                        }
                    }
                }
                // The remaining-seat row appears only for capped courses and only in the on-sale
                // state.
                if (hasMaxBuyCount) {
                    findViewById<View>(R.id.ll_remain_container_plan).visibility = View.VISIBLE
                    findViewById<View>(R.id.tv_remain_count_plan).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_remain_count_plan).text = remainCount.toString()
                } else {
                    findViewById<View>(R.id.ll_remain_container_plan).visibility = View.GONE
                    findViewById<View>(R.id.tv_remain_count_plan).visibility = View.GONE
                }
            } else if (!ksTime && !tsTime) {
                findViewById<SuperTextView>(R.id.tv_join_study).setSolid(
                    Core.getApplicationContext().getResources().getColor(
                        com.cylavia.core.R.color.YellowPlus
                    )
                )
                findViewById<SuperTextView>(R.id.tv_join_study).setText("尚未开售")
                findViewById<View>(R.id.ll_remain_container_plan).visibility = View.GONE
            } else if (ksTime && tsTime) {
                findViewById<SuperTextView>(R.id.tv_join_study).setSolid(
                    Core.getApplicationContext().getResources().getColor(
                        com.cylavia.core.R.color.RedLite
                    )
                )
                findViewById<SuperTextView>(R.id.tv_join_study).setText("已经停售")
                findViewById<View>(R.id.ll_remain_container_plan).visibility = View.GONE
            }
            // Bought courses hide the trial tip and activity banner; others show the banner, whose
            // click reopens the class chooser. initActiveInfo also sets this banner's visibility
            // and click, so whichever runs later decides.
            if (mHadBought) {
                findViewById<View>(R.id.ll_free_and_book_tip_container_plan).visibility = View.GONE
                findViewById<View>(R.id.ll_activity_info_container).visibility = View.GONE
            } else {
                findViewById<View>(R.id.ll_activity_info_container).visibility = View.VISIBLE
            }
            findViewById<View>(R.id.ll_activity_info_container).setOnClickListener { view: View? ->
                showDialog(
                    courseDetailsBean,
                    currentPrice
                )
            }
            // The WeChat block needs both the WeChat id and its image; a click opens a tip dialog
            // whose button copies the id and tries to open WeChat.
            if (courseDetailsBean.courseInfo.weixin.isNullOrBlank() || courseDetailsBean.courseInfo.wxImg.isNullOrBlank()) {
                findViewById<LinearLayout>(R.id.ll_we_chat_container).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_we_chat_container).visibility = View.VISIBLE
                findViewById<View>(R.id.ll_we_chat_container).setOnClickListener {
                    val customWeChatTipDialog = CustomWeChatAddTipDialog(
                        this@CoursePlanDetailsActivity,
                        courseDetailsBean.courseInfo.weixin,
                        courseDetailsBean.courseInfo.wxImg
                    )
                    customWeChatTipDialog.setOnBtnClickListener {
                        jumpToWeChat(courseDetailsBean.courseInfo.weixin)
                        customWeChatTipDialog.dismiss()
                    }
                    customWeChatTipDialog.show()
                }
            }
        }
    }

    /**
     * Position of the chosen plan class in courseInfo.eduCourseClass; 0 until the chooser reports
     * another, and read by the order, trial and video EvBeans.
     */
    private var eduIndex = 0
    /**
     * Opens the class chooser with the current selection. On confirm it stores the new index and
     * plan service, shows class price plus course price (e.g. 99 + 30 = 129) and the class name,
     * reloads the plan list and package courses, and restarts comments from page 1 for the new
     * plan service.
     */
    private fun showDialog(courseDetailsBean: CourseDetailsBean, currentPrice: String) {
        val coursePlanDialog = CoursePlanDialog(
            this,
            courseDetailsBean.courseInfo,
            currentPrice,
            eduIndex
        )
        coursePlanDialog.setOnGoClickListener(object : CoursePlanDialog.OnGoClickListener {
            @SuppressLint("SetTextI18n")
            override fun Go(index: Int) {
                eduIndex = index
                fkPlanService = courseDetailsBean.courseInfo.eduCourseClass.get(eduIndex).fkPlanService
                findViewById<TextView>(R.id.tv_price).text = NumberUtils.formatPrice(
                    courseDetailsBean.courseInfo.eduCourseClass.get(eduIndex).courseClassPrice +
                            currentPrice.toDouble()
                ).toString()
                findViewById<TextView>(R.id.tv_type_paln).text =
                    courseDetailsBean.courseInfo.eduCourseClass.get(eduIndex).courseClassName
                mPresenter.getServiceListByPackId(fkPlanService)    //学习计划服务列表
                mPresenter.getOnlineCourseByPackageId(fkPlanService)
                // Paging restarts because the loaded comment pages belong to the previous plan
                // service.
                mCommentCurrentPage = 1
                getComments()
            }
        })
        coursePlanDialog.show()
    }

    //跳转微信
    private fun jumpToWeChat(weChatCode: String) {
        // The id is copied before the launch is tried. getLaunchIntentForPackage returns null when
        // the app is not installed; startActivity then throws, the catch shows the failure toast,
        // and the clipboard still holds the id.
        try {
            val cmb =
                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.text = weChatCode
            ToastUtils.showToast("微信号已复制到剪切板")
            val intent = packageManager?.getLaunchIntentForPackage("com.tencent.mm")
            startActivity(intent)
        } catch (e: Exception) {
            ToastUtils.showToast("复制微信号失败，请手动搜索微信号")
        }
    }

    private fun initIntroduce(courseDetailsBean: CourseDetailsBean) {
        // The introduction section is made visible only for non-blank HTML; otherwise it keeps its
        // layout visibility and the web view is not loaded.
        if (!courseDetailsBean.courseInfo.context.isNullOrBlank()) {
            findViewById<LinearLayout>(R.id.ll_introduce_container).visibility = View.VISIBLE
            CommonUtils.setWebViewNoClick(
                this,
                findViewById<NoScrollWebView>(R.id.wb_introduce),
                courseDetailsBean.courseInfo.context
            )
        }
    }

    /**
     * 方法描述：初始化课程目录
     */
    private fun initChapter(courseDetailsBean: CourseDetailsBean) {
        // The teacher introduction list shows all of newTeacherList, not the capped row, with
        // names already cut by initCommonView. Clicking needs login and otherwise opens the
        // teacher page.
        if (courseDetailsBean.newTeacherList != null) {
            val courseDetailTeacherIntroduceAdapter =
                CourseDetailTeacherIntroduceAdapter(this)
            courseDetailTeacherIntroduceAdapter.setData(courseDetailsBean.newTeacherList)
            findViewById<NoScrollRecyclerView>(R.id.rv_teacher_in).adapter = courseDetailTeacherIntroduceAdapter
            courseDetailTeacherIntroduceAdapter.mOnOnlineItemClickListener = object :
                    CourseDetailTeacherIntroduceAdapter.OnOnlineCourseItemClickListener {
                    override fun onOnlineCourseItemClick(data: TeacherDetailsBean.TeacherBean, position: Int) { //讲师item点击回调
                        if (CommonUtils.isLogout()) {
                            val intent = Intent(
                                this@CoursePlanDetailsActivity,
                                LoginActivity::class.java
                            )
                            startActivity(intent)
                        } else {
                            TeacherDetailsActivity.startAction(this@CoursePlanDetailsActivity, data.id, data.name)
                        }
                    }
                }
        }
        // For a bought course whose content is still hidden, margins and the chapter list
        // background are adjusted and the content is shown at once; otherwise the content first
        // appears in onGetOnlineCourseCommentSuccess.
        if (mHadBought && findViewById<View>(R.id.sv_content).visibility != View.VISIBLE) {
            val lLayoutParams = findViewById<LinearLayout>(R.id.ll_top_content_container)
                .layoutParams as ViewGroup.MarginLayoutParams
            lLayoutParams.bottomMargin = 0
            val linearLayoutParams =
                findViewById<LinearLayout>(R.id.ll_chapter_container).layoutParams as LinearLayout.LayoutParams
            linearLayoutParams.bottomMargin = ConstValue.COMMON_ITEM_DIVIDER
            findViewById<RecyclerView>(R.id.rv_chapter)
                .setBackgroundResource(com.cylavia.core.R.color.BackgroundGrayLite)
            findViewById<View>(R.id.sv_content).visibility = View.VISIBLE
        }
    }

    /**
     * Set in initData; every network call in this class except getLiveData goes through it.
     */
    private lateinit var mPresenter: CoursePlanDetailsPresenter

    /**
     * Requests the current comment page for the current plan service.
     */
    private fun getComments() {
        mPresenter.getOnlineCourseComments(fkPlanService, mCommentCurrentPage)
    }

    /**
     * A course info failure only shows the message; the page keeps the state initView left it in.
     */
    fun onGetOnlineCourseInfoFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * 功能：获取评论成功回调
     */
    fun onGetOnlineCourseCommentSuccess(coursePlanCommentInfo: CourseCommentBean) {
        // Gives the comment area at least the height visible below the title bar, tab bar and join
        // bar, so scrolling to mCommentTopHeight can bring it under the tabs even with few
        // comments. Example: 2000 − 120 − 100 − 150 − 1 + 0.5 = 1629.5, truncated to 1629.
        findViewById<LinearLayout>(R.id.ll_comment_container_content).minimumHeight = (
            findViewById<View>(R.id.ll_container).height - findViewById<View>(R.id.tl_title).height - findViewById<View>(
                R.id.tl_course_detail_page
            ).height - findViewById<View>(R.id.ll_join_container).height - Core.getApplicationContext()
                .getResources().getDimension(com.nzh.common.R.dimen.x1) + .5f
        ).toInt()
        // The header shows the server's total count, not the number of records loaded so far.
        findViewById<TextView>(R.id.tv_comment_count).text =
            "评论详情（" + coursePlanCommentInfo.planEvaluation.total + "人评价）"
        // A non-empty page goes to the adapter, which is attached to the list only the first time.
        // An empty page clears the list only when it is page 1; an empty later page leaves the
        // loaded comments.
        if (coursePlanCommentInfo.planEvaluation.records != null && coursePlanCommentInfo.planEvaluation.records.isNotEmpty())
        {
            mCommentAdapter.setData(
                coursePlanCommentInfo.planEvaluation.records
            )
            if (findViewById<NoScrollRecyclerView>(R.id.rv_comment).adapter == null) // adapter是为空才加载
                findViewById<NoScrollRecyclerView>(R.id.rv_comment).adapter = mCommentAdapter
        } else {
            if (mCommentCurrentPage == 1) {
                mCommentAdapter.clearData()
            }
        }
        if (findViewById<View>(R.id.ll_comment_container).visibility != View.VISIBLE) {
            findViewById<View>(R.id.ll_comment_container).visibility = View.VISIBLE
        }
        // The first time the content is shown, the section offsets are recomputed 300 ms later,
        // giving the now-visible views time to be laid out before their heights are read.
        if (findViewById<View>(R.id.sv_content).visibility != View.VISIBLE) {
            findViewById<View>(R.id.sv_content).visibility = View.VISIBLE
            ThreadUtils.runOnUIThreadDelay({ refreshScrollViewTargetHeight() }, 300)
        }
    }

    /**
     * 方法描述：获取评论失败回调
     */
    fun onGetOnlineCourseCommentFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * 方法描述：添加收藏成功回调
     */
    fun onChangeUerCourseFavSuccess(result: Boolean) {
        // The server result replaces the local state, and the icon is refreshed with a toast.
        mIsFav = result
        refreshCourseFav(true)
    }

    /**
     * star_fill when favourite, star_1 otherwise; the toast, only when asked for, reports whether
     * the favourite was added or removed.
     */
    private fun refreshCourseFav(isToast: Boolean = false) {
        if (mIsFav) {
            findViewById<ImageView>(R.id.iv_down).setImageResource(R.mipmap.star_fill)
        } else {
            findViewById<ImageView>(R.id.iv_down).setImageResource(R.mipmap.star_1)
        }
        if (isToast) {
            if (mIsFav) {
                ToastUtils.showToast("添加收藏成功")
            } else {
                ToastUtils.showToast("取消收藏成功")
            }
        }
    }

    /**
     * 方法描述：添加收藏失败回调
     */
    fun onChangeUserCourseFavFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * When the chapter screen returns OK with data, the returned chapter is matched by id in
     * rv_chapter's adapter and only that row is rebound, then course info is fetched again with
     * false as the last argument. With no adapter set, the method returns before that reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_FOR_BOOK_CHAPTER && resultCode == RESULT_OK && data != null) {
            LGUtil.v("onActivityResult")
            val chapterDetails =
                data.getSerializableExtra("KEY_CHAPTER_DETAILS") as CourseDetailsBean.FKpointsBean.ChildKpointsBean
            val adapter = findViewById<NoScrollRecyclerView>(R.id.rv_chapter).adapter as CoursePlanChapterAdapter?
                ?: return
            val chapterByIndex = adapter.allData.firstOrNull { chapterDetails.id == it.id }
            if (chapterByIndex != null) {
                adapter.notifyItemChanged(adapter.allData.indexOf(chapterByIndex))
            }
            mPresenter.getOnlineCourseInfo(SpUtils.getUserId(), courseId, false)
        }
    }

    /**
     * Only the first call creates the listener and the share page; later calls keep both, so the
     * share title is whatever mUMShareText held at that first call.
     */
    fun initUmengShare() {
        if (mUMShareListener == null) {
            mUMShareListener = UmengShareListener()
            // 获取分享配置(标题,描述,链接)
            mUMShareWeb = uMWeb
        }
    }

    /**
     * Shows one promotion: the first bargain entry if the bargain list is non-empty, else the
     * first group-buy entry. It is shown only while its end time is more than one second ahead;
     * e.g. 500 ms left hides the banner. The click calls jumpToMiniProgramActivity with the
     * entry's id and shop type, passing 1 for bargain and 2 for group buying. With neither list
     * filled the banner is hidden.
     */
    fun initActiveInfo(activeInfo: ActiveBean) {
        if (activeInfo.bargainList != null && activeInfo.bargainList.size > 0) {
            val bean = activeInfo.bargainList[0]
            val currentTime = Date().time
            val diff = CommonUtils.getLongTime(bean.endDate) - currentTime
            if (diff > 1000) {//活动尚未截止
                findViewById<TextView>(R.id.tv_active_name).text =
                    "砍价仅需 " + CommonUtils.formatPrice(bean.bargainingTarget.toDouble()) + " 元"
                findViewById<TextView>(R.id.tv_active_go).text = "去砍价"
                findViewById<View>(R.id.ll_activity_info_container).setOnClickListener { view: View? ->
                    CommonUtils.jumpToMiniProgramActivity(
                        this@CoursePlanDetailsActivity,
                        bean.id,
                        bean.shopType,
                        1
                    )
                }
                findViewById<View>(R.id.ll_activity_info_container).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.ll_activity_info_container).visibility = View.GONE
            }
        } else if (activeInfo.collageList != null && activeInfo.collageList.size > 0) {
            val bean = activeInfo.collageList[0]
            val currentTime = Date().time
            val diff = CommonUtils.getLongTime(bean.endDate) - currentTime
            if (diff > 1000) {//活动尚未截止
                findViewById<TextView>(R.id.tv_active_name).text =
                    "拼团仅需 " + CommonUtils.formatPrice(bean.collageTarget.toDouble()) + " 元"
                findViewById<TextView>(R.id.tv_active_go).text = "去拼团"
                findViewById<View>(R.id.ll_activity_info_container).setOnClickListener { view: View? ->
                    CommonUtils.jumpToMiniProgramActivity(
                        this@CoursePlanDetailsActivity,
                        bean.id,
                        bean.shopType,
                        2
                    )
                }
                findViewById<View>(R.id.ll_activity_info_container).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.ll_activity_info_container).visibility = View.GONE
            }
        } else {
            findViewById<View>(R.id.ll_activity_info_container).visibility = View.GONE
        }
    }

    /**
     * Builds a new plan item adapter on every call from the chapter list in mCourseDetails, so
     * course info must have loaded first. A click flips the item's isSelected flag in data.
     * Opening an item with no ListData asks the presenter for its sub-tasks, passing data and the
     * position so onGetPlanServiceDetailsSuccess can fill that entry; an item already loaded is
     * just shown again, and closing only refreshes the list.
     */
    fun onGetPlanServiceSuccess(
        data: MutableList<CoursePlanDetailsBean.StudyPackageIPageBean>,
        studyPackageId: String
    ) {
        infosAdapter =
            CoursePlanItemAdapter(
                this, mCourseDetails?.fKpoints as MutableList<CourseDetailsBean.FKpointsBean>
            )
        infosAdapter.setData(data)
        val infoListView: RecyclerView = findViewById(R.id.rv_chapter_1)
        infoListView.adapter = infosAdapter
        infosAdapter.setOnItemClickListener {
            val item: CoursePlanDetailsBean.StudyPackageIPageBean = infosAdapter.getData(it)
            // 切换被点击项的展开状态
            data.forEachIndexed { i, studyPackageIPageBean ->
                if (i == it) {
                    studyPackageIPageBean.isSelected = !studyPackageIPageBean.isSelected
                }
            }
            if (item.isSelected) {
                // 先进行判空
                if (item.ListData == null || item.ListData.size <= 0) {
                    mPresenter.getPlanServiceDetailsById(
                        item.serviceId,
                        courseId,
                        item.svcType,
                        SpUtils.getUserId(),
                        data,
                        it,
                        studyPackageId
                    )
                } else {
                    infosAdapter.setData(data)
                }
            } else {
                infosAdapter.notifyDataSetChanged()
            }
        }


    }


    /**
     * Groups one plan service's sub-tasks by folder for the entry at position. Records with
     * fkFolder "-1" each become a top entry whose child list holds only itself. For any other
     * folder, the first record met becomes the header and every record of that folder, header
     * included, is appended to its courserRecords. svcType "0" uses the records as they are; "1"
     * to "4" copy id, folder, service and their own name and time fields into new RecordsBean
     * objects. Any other svcType leaves the list empty.
     */
    fun onGetPlanServiceDetailsSuccess(
        courseDetailsBean: CoursePlanSubTaskCorrectionList,
        svcType: String,
        data: MutableList<CoursePlanDetailsBean.StudyPackageIPageBean>,
        position: Int
    ) {
        val courses = mutableListOf<CoursePlanSubTaskCorrectionListBean.RecordsBean>()
        // 课程
        when (svcType) {
            "0" -> {
                // Example: records A("-1"), B(f1), C(f1), D("-1") give courses [A, B, D]; A and D
                // each hold only themselves, and the second pass appends B and C to B's
                // courserRecords. A "-1" record is never added twice, because the branch above
                // adds it before the none() check runs.
                courseDetailsBean.planSubTaskOnlineCourseList.records.forEach { course ->
                    if (course.fkFolder == "-1") {
                        val courseList = ArrayList<CoursePlanSubTaskCorrectionListBean.RecordsBean>()
                        courseList.add(course)
                        course.courserRecords = courseList
                        courses.add(course)
                    }
                    if (courses.none { it.fkFolder == course.fkFolder }) {
                        courses.add(course)
                    }
                }
                courses.forEach { courseItem ->
                    courseDetailsBean.planSubTaskOnlineCourseList.records.forEach { course ->
                        if (courseItem.fkFolder == course.fkFolder && courseItem.fkFolder != "-1") {
                            courseItem.courserRecords.add(course)
                        }
                    }
                }
            }
            "1" -> {
                courseDetailsBean.planSubTaskCorrectionList.records.forEach { course ->
                    if (course.fkFolder == "-1") {

                        val courseList = ArrayList<CoursePlanSubTaskCorrectionListBean.RecordsBean>()
                        // Correction tasks keep their name and times in corr-prefixed fields; the
                        // copy moves them into taskName, startTime and endTime.
                        val mappedCourse: CoursePlanSubTaskCorrectionListBean.RecordsBean =
                            CoursePlanSubTaskCorrectionListBean.RecordsBean()
                        mappedCourse.id = course.id
                        mappedCourse.fkFolder = course.fkFolder
                        mappedCourse.fkService = course.fkService
                        mappedCourse.taskName = course.corrTaskName
                        mappedCourse.startTime = course.corrTaskStartTime
                        mappedCourse.endTime = course.corrTaskEndTime

                        courseList.add(mappedCourse)
                        mappedCourse.courserRecords = courseList
                        courses.add(mappedCourse)
                    }
                    // A folder header in these branches is the raw record, not a copy; its
                    // children, added in the second pass, are copies.
                    if (!courses.any { it.fkFolder == course.fkFolder }) {
                        courses.add(course)
                    }
                }
                courses.forEach { courseItem ->
                    courseDetailsBean.planSubTaskCorrectionList.records.forEach { course ->
                        if (courseItem.fkFolder == course.fkFolder && courseItem.fkFolder != "-1") {
                            val mappedCourse: CoursePlanSubTaskCorrectionListBean.RecordsBean =
                                CoursePlanSubTaskCorrectionListBean.RecordsBean()
                            mappedCourse.id = course.id
                            mappedCourse.fkFolder = course.fkFolder
                            mappedCourse.fkService = course.fkService
                            mappedCourse.taskName = course.corrTaskName
                            mappedCourse.startTime = course.corrTaskStartTime
                            mappedCourse.endTime = course.corrTaskEndTime
                            courseItem.courserRecords.add(mappedCourse)
                        }
                    }
                }
            }
            "2" -> {
                courseDetailsBean.planSubTaskHomeworkList.records.forEach { course ->
                    if (course.fkFolder == "-1") {
                        val courseList = ArrayList<CoursePlanSubTaskCorrectionListBean.RecordsBean>()
                        val mappedCourse: CoursePlanSubTaskCorrectionListBean.RecordsBean =
                            CoursePlanSubTaskCorrectionListBean.RecordsBean()
                        mappedCourse.id = course.id
                        mappedCourse.fkFolder = course.fkFolder
                        mappedCourse.fkService = course.fkService
                        mappedCourse.taskName = course.hwTaskName
                        mappedCourse.startTime = course.hwTaskStartTime
                        mappedCourse.endTime = course.hwTaskEndTime
                        courseList.add(mappedCourse)
                        mappedCourse.courserRecords = courseList
                        courses.add(mappedCourse)
                    }
                    if (!courses.any { it.fkFolder == course.fkFolder }) {
                        courses.add(course)
                    }
                }
                courses.forEach { courseItem ->
                    courseDetailsBean.planSubTaskHomeworkList.records.forEach { course ->
                        if (courseItem.fkFolder == course.fkFolder && courseItem.fkFolder != "-1") {
                            val mappedCourse: CoursePlanSubTaskCorrectionListBean.RecordsBean =
                                CoursePlanSubTaskCorrectionListBean.RecordsBean()
                            mappedCourse.id = course.id
                            mappedCourse.fkFolder = course.fkFolder
                            mappedCourse.fkService = course.fkService
                            mappedCourse.taskName = course.hwTaskName
                            mappedCourse.startTime = course.hwTaskStartTime
                            mappedCourse.endTime = course.hwTaskEndTime
                            courseItem.courserRecords.add(mappedCourse)
                        }
                    }
                }
            }
            "3" -> {
                courseDetailsBean.planSubTaskMockExamList.records.forEach { course ->
                    if (course.fkFolder == "-1") {
                        val courseList = ArrayList<CoursePlanSubTaskCorrectionListBean.RecordsBean>()
                        val mappedCourse: CoursePlanSubTaskCorrectionListBean.RecordsBean =
                            CoursePlanSubTaskCorrectionListBean.RecordsBean()
                        mappedCourse.id = course.id
                        mappedCourse.fkFolder = course.fkFolder
                        mappedCourse.fkService = course.fkService
                        mappedCourse.taskName = course.examTaskName
                        mappedCourse.startTime = course.examTaskStartTime
                        mappedCourse.endTime = course.examTaskEndTime
                        courseList.add(mappedCourse)
                        mappedCourse.courserRecords = courseList
                        courses.add(mappedCourse)
                    }
                    if (!courses.any { it.fkFolder == course.fkFolder }) {
                        courses.add(course)
                    }
                }
                courses.forEach { courseItem ->
                    courseDetailsBean.planSubTaskMockExamList.records.forEach { course ->
                        if (courseItem.fkFolder == course.fkFolder && courseItem.fkFolder != "-1") {
                            val mappedCourse: CoursePlanSubTaskCorrectionListBean.RecordsBean =
                                CoursePlanSubTaskCorrectionListBean.RecordsBean()
                            mappedCourse.id = course.id
                            mappedCourse.fkFolder = course.fkFolder
                            mappedCourse.fkService = course.fkService
                            mappedCourse.taskName = course.examTaskName
                            mappedCourse.startTime = course.examTaskStartTime
                            mappedCourse.endTime = course.examTaskEndTime
                            courseItem.courserRecords.add(mappedCourse)
                        }
                    }
                }
            }
            "4" -> {
                courseDetailsBean.planSubTaskResourceList.records.forEach { course ->
                    if (course.fkFolder == "-1") {
                        val courseList = ArrayList<CoursePlanSubTaskCorrectionListBean.RecordsBean>()
                        val mappedCourse: CoursePlanSubTaskCorrectionListBean.RecordsBean =
                            CoursePlanSubTaskCorrectionListBean.RecordsBean()
                        mappedCourse.id = course.id
                        mappedCourse.fkFolder = course.fkFolder
                        mappedCourse.fkService = course.fkService
                        mappedCourse.taskName = course.rsrcTaskName
                        mappedCourse.startTime = course.rsrcTaskStartTime
                        mappedCourse.endTime = course.rsrcTaskEndTime
                        courseList.add(mappedCourse)
                        mappedCourse.courserRecords = courseList
                        courses.add(mappedCourse)
                    }
                    if (!courses.any { it.fkFolder == course.fkFolder }) {

                        courses.add(course)
                    }
                }
                courses.forEach { courseItem ->
                    courseDetailsBean.planSubTaskResourceList.records.forEach { course ->
                        if (courseItem.fkFolder == course.fkFolder && courseItem.fkFolder != "-1") {
                            val mappedCourse: CoursePlanSubTaskCorrectionListBean.RecordsBean =
                                CoursePlanSubTaskCorrectionListBean.RecordsBean()
                            mappedCourse.id = course.id
                            mappedCourse.fkFolder = course.fkFolder
                            mappedCourse.fkService = course.fkService
                            mappedCourse.taskName = course.rsrcTaskName
                            mappedCourse.startTime = course.rsrcTaskStartTime
                            mappedCourse.endTime = course.rsrcTaskEndTime
                            courseItem.courserRecords.add(mappedCourse)
                        }
                    }
                }
            }
        }
        // Only the clicked entry gets the grouped list; the whole list is then handed to the
        // adapter again.
        data.forEachIndexed { index, studyPackageIPageBean ->
            if (index == position) {
                studyPackageIPageBean.ListData = courses
            }
        }
        infosAdapter.setData(data)
    }

    /**
     * 通过ID获取回放
     */

    fun getLiveData(
        data: CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean,
        position: Int
    ) {
        // Fetches live data for this course, sending the user id and courseId as id, not the
        // record's id. On success it posts a sticky EvBean with the course, position, record and
        // result, then opens LiveReplayActivity; a failed response shows the server message.
        OkGo.post<Model<CourseLiveDateBean>>(Address.URL_COURSE_LIVE_DATA)
            .tag(this)
            .params(
                "userId", SpUtils.getUserId()
            )
            .params(
                "id", courseId
            )
            .execute(object : LoaderNetCallBacks<Model<CourseLiveDateBean>>(this, true) {
                override fun onResult(baseModel: Model<CourseLiveDateBean>) {
                    if (baseModel.success) {
                        val courseLiveDateBean: CourseLiveDateBean = baseModel.entity

                        EventBus.getDefault().postSticky(
                            EvBean(
                                mCourseDetails,
                                position,
                                data,
                                courseLiveDateBean,
                            )
                        )
                        // A fresh CourseDetailsBean carries only the course info into the replay
                        // screen.
                        val courseDetails = CourseDetailsBean()
                        courseDetails.courseInfo = mCourseDetails?.courseInfo
                        val chapterInfo: CourseDetailsBean.FKpointsBean.ChildKpointsBean =
                            CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                        chapterInfo.recordId = data.lvReplayId// 往期回放videoID
                        chapterInfo.videourl = data.courseLiveRoomId// 往期回放courseID
                        chapterInfo.ccLiveId = data.lvLiveId// 直播id
                        chapterInfo.parentId = courseId// 课程ID 传courseDetail里面的
                        chapterInfo.parentName = data.folderName// 课程名字
                        chapterInfo.name = data.courseTaskName// 课程子目录名字
                        chapterInfo.courseName = mCourseDetails?.courseInfo?.name
                        chapterInfo.courseId = courseId
                        chapterInfo.courseVideoType = 1
                        chapterInfo.isok = true
                        LiveReplayActivity.startAction(
                            this@CoursePlanDetailsActivity,
                            data.courseTeacherNames,
                            data.courseTeacherIds,
                            true,
                            true,
                            courseDetails,
                            chapterInfo
                        )
                    } else {
                        ToastUtils.showToast(baseModel.message)
                    }
                }
            })


    }

    /**
     * 回调方法：点击直播和回放
     */
    fun setonclick(
        data: CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean?,
        position: Int
    ) {
        // Trial entry from a plan record, only for courses not bought; a bought course just gets a
        // toast pointing to the study button. courseType 0 opens VodVideoActivity with a sticky
        // EvBean holding the course, eduIndex, position and record. Otherwise liveStatus decides:
        // 1 fetches replay data, 2 and 3 show toasts, and any other value or a null record does
        // nothing beyond storing the study-plan flag.
        if (!mHadBought) {
            if (null != data && data.courseType == 0) {
                SpUtils.putIsStudyPlan(true)
                EventBus.getDefault()
                    .postSticky(EvBean(mCourseDetails, eduIndex, true, position, data))
                val intent = Intent(this, VodVideoActivity::class.java)
                intent.putExtra("comeFromCourseSeeFree", true)
                startActivity(intent)
            } else {
                SpUtils.putIsStudyPlan(true)
                when (data?.liveStatus) {
                    1 -> {
                        ToastUtils.showLongToast("即将播放在线视频")
                        if (data != null) {
                            getLiveData(data, position)
                        }
                    }
                    2 -> {
                        ToastUtils.showToast("直播尚未开始")
                    }
                    3 -> {
                        ToastUtils.showToast("直播后才可以试看回放")
                    }
                }
            }
        } else {
            ToastUtils.showLongToast("您已购买过该课程，请点击下方马上学习按钮观看完整视频哟~")
        }
    }

    /**
     * 方法描述：免费试看信息
     */
    @SuppressLint("SetTextI18n")
    fun initFreeInfo(data: TrySeeBean) {
        // Shows the trial tip when the response has data, labelled with its task name. The click
        // follows setonclick's rules with position 0, but without the bought check. With no data
        // the tip is hidden.
        if (data.data != null) {
            val freeData = data.data
            findViewById<LinearLayout>(
                R.id.ll_free_and_book_tip_container_plan
            ).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_free_chapter_name).text = data.data.courseTaskName
            findViewById<LinearLayout>(
                R.id.ll_free_and_book_tip_container_plan
            ).setOnClickListener(View.OnClickListener {
                if (freeData != null && freeData.courseType == 0) {
                    SpUtils.putIsStudyPlan(true)
                    EventBus.getDefault()
                        .postSticky(EvBean(mCourseDetails, eduIndex, true, 0, freeData))
                    val intent = Intent(this, VodVideoActivity::class.java)
                    intent.putExtra("comeFromCourseSeeFree", true)
                    startActivity(intent)
                } else {
                    SpUtils.putIsStudyPlan(true)
                    when (freeData?.liveStatus) {
                        1 -> {
                            ToastUtils.showLongToast("即将播放在线视频")
                            getLiveData(freeData, 0)
                        }

                        2 -> {
                            ToastUtils.showToast("直播尚未开始")
                        }
                        3 -> {
                            ToastUtils.showToast("直播后才可以试看回放")

                        }
                    }
                }
            })
        } else {
            findViewById<LinearLayout>(R.id.ll_free_and_book_tip_container_plan).visibility =
                View.GONE
        }
    }

    companion object {
        const val KEY_ONLINE_COURSE_ID = "KEY_ONLINE_COURSE_ID"
        /**
         * Request code matched in onActivityResult.
         */
        private const val REQUEST_FOR_BOOK_CHAPTER = 1001
        /**
         * Teacher names in the row are cut to this many characters.
         */
        private const val SHOW_TEACHER_NAME_MAX_LENGTH = 4
        /**
         * Most teachers shown in the horizontal row.
         */
        private const val SHOW_TEACHER_COUNT = 6
        /**
         * Tab and section indexes; they must match the order of INDEX_TITLES and of the
         * click-layer children wired in initTabTitles.
         */
        private const val INDEX_INTRODUCE = 0
        private const val INDEX_CHAPTER = 1
        private const val INDEX_TEACHER = 2
        private const val INDEX_COMMENT = 3

        /**
         * Opens the page with the course id as an int extra, which initData reads before the
         * string fallback.
         */
        fun startAction(context: Context?, courseId: Int) {
            val intent = Intent(context, CoursePlanDetailsActivity::class.java)
            intent.putExtra(KEY_ONLINE_COURSE_ID, courseId)
            context?.startActivity(intent)
        }
    }
}
