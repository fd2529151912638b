/*
 * Shows the course tab: a three-page ViewPager of course-list child fragments under a
 * MagicIndicator tab strip, a card with today's live and reserved sessions, pull-to-refresh and a
 * draggable robot button. initView wires the views and listeners. initData either clears
 * everything for a logged-out user, or shows the cached calendar and calls getStudyCourseData;
 * that call fills mStudyCourseData, and initStudyData then renders it. Tapping a calendar row runs
 * getTabTitle and then getRemainTime, which fetch room and chapter data and then open live play,
 * replay, a local unzipped replay or a purchase prompt. The fields mIndex (selected tab) and mType
 * (sort choice) are shared by the tab strip, the sort dialog and the refresh handler.
 */
package com.cylavia.ui.kecheng

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager

import cn.woblog.android.downloader.callback.DownloadManager
import cn.woblog.android.downloader.domain.DownloadInfo

import com.example.screenpixellibrary.ScreenSpUtils
import com.gyf.barlibrary.ImmersionBar
import com.lhh.ptrrv.library.MySwipeRefresh.MySwipeRefreshLayout
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.arouter.ViewJump
import com.pritanex.bean.Model
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.CourseListUtils
import com.pritanex.utils.NetworkUtils
import com.pritanex.utils.SpUtils
import com.pritanex.view.NoScrollRecyclerView
import com.umeng.analytics.MobclickAgent
import com.elvilio.WssRobotActivity
import com.cylavia.academy.HomeActivity
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.adapter.StudyCalendarDetailWhiteAdapter
import com.cylavia.application.AcademyApplication
import com.cylavia.core.app.Core
import com.cylavia.core.url.Address
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.TipType
import com.cylavia.framework.ui.fragment.BaseSupportFragment
import com.cylavia.model.BookCourseDetailBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseLiveDateBean
import com.cylavia.model.PublicBean
import com.cylavia.model.StudyCourseBean
import com.cylavia.model.StudyDataBean
import com.cylavia.model.TeacherDetailsBean
import com.cylavia.model.UserMessageBean
import com.cylavia.module.discuss.view.MyImageSpan
import com.cylavia.module.mine.activity.MyMessageActivity
import com.cylavia.module.mine.fragment.MyAiCourseFragment
import com.cylavia.module.mine.fragment.MyCourseFragment
import com.cylavia.module.mine.fragment.MyPlanFragment
import com.cylavia.module.course.activity.CourseDetailsTrySeeActivity
import com.cylavia.module.player.activity.LivePlayActivity
import com.cylavia.module.player.activity.LiveReplayActivity
import com.cylavia.module.study.activity.ClassCalendarActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.ui.me.CourseDownLoadManagerActivity
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.DownloadPath
import com.cylavia.utils.FileUtil
import com.cylavia.utils.ThreadUtils
import com.cylavia.utils.UnZiper
import com.cylavia.view.CustomBookCourseTipDialog

import cpm.nzh.core.base.BaseFragmentStateAdapter

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * Every method here finds its views through contentView by id, so none of them can run before the
 * fragment's layout (R.layout.fragment_kecheng) has been inflated.
 */
class KeChengFragment : BaseSupportFragment() {
    private val TAG ="KeChengFragment"
    /**
     * Created lazily by showBottomDialog on first use and then kept. Because the same Dialog
     * instance is reused, the checked CheckBox and selectPosition persist between openings.
     */
    private var bottomDialog: BottomDialogBase? = null
    /**
     * Offset from the finger's raw screen position to the robot view's x/y, captured on
     * ACTION_DOWN. Adding it to later raw positions keeps the grabbed point under the finger while
     * dragging.
     */
    private var dX = 0f
    private var dY = 0f

    /**
     * The three page fragments are assigned in initVp. Because they are nullable and called with
     * ?., refresh and clear calls made before initVp do nothing.
     */
    private var mMyCourse: MyCourseFragment? = null
    private var mAiCourse: MyAiCourseFragment? = null
    private var mPlanCourse: MyPlanFragment? = null
    /**
     * Position of the selected tab, written in onSelected. The sort dialog refreshes page 0 or
     * page 1 only when this is 0 or 1.
     */
    var mIndex: Int = 0
    /**
     * Sort choice from the bottom dialog, 0 or 1. It is passed to refreshData of the first two
     * pages by the sort dialog, by pull-to-refresh and by initData.
     */
    var mType: Int = 0
    var mIsShowDialog = false
    /**
     * Today's sessions from the last successful calendar response. Regular entries are added first
     * and reserved entries after them. The list is cleared at the start of each successful
     * response, so after an error it still holds the previous result.
     */
    private var mStudyCourseData: ArrayList<StudyDataBean> =   ArrayList()
    var mNum :String = ""
    /**
     * Holds the extractor for the most recent local replay. createUnZiper replaces it on each
     * call.
     */
    private var mUnZiper: UnZiper? = null
    /**
     * Set to false only while a pull-to-refresh runs, and passed to the plan fragment's
     * refreshData then. initStudyData sets it back to true once the calendar request succeeds or
     * fails.
     */
    var mNeedLoader =true

    override fun setContentView(): Any = R.layout.fragment_kecheng

    private fun setTopMargin(){
        // Makes the status bar transparent with dark icons. The lin_top header then gets a top
        // margin equal to the status bar height, so it sits below the icons instead of under them.
        ImmersionBar.with(this).transparentStatusBar().navigationBarColor(com.nzh.repository.R.color.White).statusBarDarkFont(true).init()
        val layoutParams: ViewGroup.LayoutParams = contentView.findViewById<View>(R.id.lin_top).layoutParams
        layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = ScreenSpUtils.getStatusBarHeight()
        // Waits 200 ms, then adds a global layout listener that is never removed. On every layout
        // pass it copies the height of my_test_view to the pager container kecheng_vp_p and makes
        // the container visible, so the pager area keeps following that view's measured height.
        contentView.findViewById<RelativeLayout>(R.id.top_title_view).postDelayed(Runnable {
            contentView.findViewById<NestedScrollLayout>(R.id.kc_scrollview).getViewTreeObserver().addOnGlobalLayoutListener {
               val  params = contentView.findViewById<LinearLayout>(R.id.kecheng_vp_p).layoutParams as LinearLayout.LayoutParams
               params.height = contentView.findViewById<View>(R.id.my_test_view).height
               contentView.findViewById<LinearLayout>(R.id.kecheng_vp_p).layoutParams = params
               contentView.findViewById<LinearLayout>(R.id.kecheng_vp_p).visibility = View.VISIBLE
           }
        }, 200)
        // View.setOnScrollChangeListener exists only from API 23. On older devices the sort button
        // therefore keeps its initial background whatever the scroll position.
        if (Build.VERSION.SDK_INT >= 23) {
            contentView.findViewById<NestedScrollLayout>(R.id.kc_scrollview).setOnScrollChangeListener(View.OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
                if(scrollY<= resources.getDimension(com.nzh.common.R.dimen.x250).toInt()){
                    contentView.findViewById<LinearLayout>(R.id.class_sort_icon_view).setBackground(resources.getDrawable(R.drawable.gray_cornor_bg_3))
                } else if (scrollY > resources.getDimension(com.nzh.common.R.dimen.x250).toInt()){
                    contentView.findViewById<LinearLayout>(R.id.class_sort_icon_view).setBackground(null)
                }
            })
        }
    }

    /**
     * Only records that an evaluation prompt is wanted, together with the number to show. Nothing
     * is displayed here.
     */
    fun setEvaluateDialog(userShowNum: String){
        mIsShowDialog = true;
        mNum = userShowNum;
    }

    override fun initView(contentViews: View, savedInstanceState: Bundle?) {
        // initMagicIndicator runs before initVp, so the indicator is bound to the pager before the
        // pager has an adapter. setTopClassCount runs while the count is still 0. getAiFlag casts
        // activity to HomeActivity, so this fragment must be hosted by HomeActivity or that cast
        // throws.
        initMagicIndicator()
        setTopMargin()
        initVp()
        initSwipe()
        getAiFlag()
        setTopClassCount()
        contentView.findViewById<FrameLayout>(R.id.class_top_message_img).setOnClickListener {
            MobclickAgent.onEvent(context, "SK-xiaoxi");
            // startActionOrLogin sends a logged-out user to LoginActivity instead of the message
            // screen.
            startActionOrLogin(MyMessageActivity::class.java)
        }
        // 课程筛选
        contentView.findViewById<LinearLayout>(R.id.class_sort_icon_view).setOnClickListener {
            MobclickAgent.onEvent(context, "SK-shaixuan");
            // The sort dialog opens only when ViewJump.checkAndLogin returns true.
            if (ViewJump.checkAndLogin(requireActivity())){
                showBottomDialog()
            }
        }
        // 下载
        contentView.findViewById<ImageView>(R.id.class_top_dowmload_img).setOnClickListener {
            MobclickAgent.onEvent(context, "SK-xiazai");
            startActionOrLogin(CourseDownLoadManagerActivity::class.java)
        }
        // 机器人
        contentView.findViewById<LinearLayout>(R.id.robot_img).setOnTouchListener(LuckyAndDatiViewMoveListener())
        contentView.findViewById<LinearLayout>(R.id.robot_img).setOnClickListener(View.OnClickListener {
            if (ViewJump.checkAndLogin(activity)){
                MobclickAgent.onEvent(requireContext(), "XK-jiqiren");
                WssRobotActivity.startAction(context, true)
            }
        })

    }

    private fun initMagicIndicator() {
        // A one-character string whose single space is covered by an image span. The drawable is
        // sized x120 by x30, and the result is used as the AI tab's title instead of text.
        val builder = SpannableStringBuilder(" ")
        val imgItem = ContextCompat.getDrawable(requireContext(), R.mipmap.aizhixueke)
        val iconWidth = Core.getResources().getDimension(com.nzh.common.R.dimen.x120).toInt()
        val iconHeight = Core.getResources().getDimension(com.nzh.common.R.dimen.x30).toInt()
        imgItem?.setBounds(0, 0, iconWidth, iconHeight)
        val span =  MyImageSpan(context, imgItem, ImageSpan.ALIGN_BASELINE)
        builder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Appends and never clears, so the list holds three titles only if this runs once. Tab
        // index equals page index, so this order must match the order in which initVp adds
        // MyCourse, AiCourse and Plan to fragments.
        mTitleDataList.add("网课")
        mTitleDataList.add("AI智学课")
        mTitleDataList.add("面授")

        val commonNavigator = CommonNavigator(context)

        val commonNavigatorAdapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {

                return mTitleDataList.size
            }
            // Each title is inflated from item_magic_kc. The second TextView is hidden but is
            // resized together with the visible one on every selection change.
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {

                val commonPagerTitleView = CommonPagerTitleView(context)

                commonPagerTitleView.setContentView(R.layout.item_magic_kc)

                val titleView = commonPagerTitleView.findViewById<TextView>(R.id.tv_item_magic_kc)
                val titleViewAi = commonPagerTitleView.findViewById<TextView>(R.id.tv_item_magic_kc_ai)
                titleView.visibility = View.VISIBLE
                titleViewAi.visibility = View.GONE
                // The AI tab is recognized by comparing against the literal title string. Changing
                // that title text in one place but not the other would show the plain string
                // instead of the image.
                if (mTitleDataList[index] == "AI智学课"){
                    titleView.text = builder
                }else{
                    titleView.text = mTitleDataList[index]
                }

                commonPagerTitleView.onPagerTitleChangeListener = object : CommonPagerTitleView.OnPagerTitleChangeListener {
                    // A selected title turns plan_black, bold, at x32 px, and its index is
                    // recorded in mIndex. The sort button is hidden on page 2 because the sort
                    // dialog only ever refreshes pages 0 and 1.
                    override fun onSelected(index: Int, totalCount: Int) {
                        // The !! throws if the title view's context is null.
                        val color = context?.resources?.getColor(R.color.plan_black)!!
                        titleView.setTextColor(color)
                        val sp = resources.getDimensionPixelSize(com.nzh.common.R.dimen.x32).toFloat()
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp)
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        titleViewAi.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp.toFloat());
                        mIndex = index
                        if (index == 2) {
                            requireView().findViewById<LinearLayout>(R.id.class_sort_icon_view).visibility = View.GONE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.class_sort_icon_view).visibility = View.VISIBLE
                        }
                    }
                    // A deselected title returns to the unchecked color, normal weight, at x28 px.
                    // The tab sizes therefore alternate between x32 and x28 as selection moves.
                    override fun onDeselected(index: Int, totalCount: Int) {
                        val color = context?.resources?.getColor(R.color.unchecked)!!
                        titleView.setTextColor(color)
                        val sp = resources.getDimensionPixelSize(com.nzh.common.R.dimen.x28).toFloat()
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp)
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        titleViewAi.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp.toFloat());
                    }
                    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
                    }
                    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}
                }
                // A tap on a title only moves the pager. ViewPagerHelper then reports the new page
                // back to the navigator, and that triggers onSelected.
                commonPagerTitleView.setOnClickListener {
                    contentView.findViewById<ViewPager>(R.id.my_class_viewpage).currentItem = index
                }
                return commonPagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                // The line has an exact width of x25, corner radius x10, height x5, and sits x16
                // above the bottom of the title.
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.setColors(resources.getColor(R.color.ColorMain_2021))
                indicator.lineWidth = context?.resources?.getDimension(com.nzh.common.R.dimen.x25)!!
                indicator.roundRadius = context?.resources?.getDimension(com.nzh.common.R.dimen.x10)!!
                indicator.lineHeight = context?.resources?.getDimension(com.nzh.common.R.dimen.x5)!!
                indicator.yOffset = context?.resources?.getDimension(com.nzh.common.R.dimen.x16)!!
                return indicator
            }

        }

        commonNavigator.isReselectWhenLayout = false
        commonNavigator.adapter = commonNavigatorAdapter

        contentView.findViewById<MagicIndicator>(R.id.magic_indicator_kc).navigator = commonNavigator

        // Forwards the pager's scroll and selection events to the indicator, so swiping the pages
        // moves the line and the title styles.
        ViewPagerHelper.bind(contentView.findViewById<MagicIndicator>(R.id.magic_indicator_kc), contentView.findViewById<ViewPager>(R.id.my_class_viewpage))

        contentView.findViewById<ViewPager>(R.id.my_class_viewpage)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                // Sends one analytics event per page selection. Positions outside 0..2 send
                // nothing.
                override fun onPageSelected(position: Int) {
                    when(position){

                        0 ->{
                            MobclickAgent.onEvent(context, "SK-wangke");
                        }
                        1 ->{
                            MobclickAgent.onEvent(context, "SK-aike");
                        }
                        2->{
                            MobclickAgent.onEvent(context, "SK-mianshou");
                        }
                    }

                }
                override fun onPageScrollStateChanged(state: Int) {
                }
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }
            })
    }

    private fun initVp() {
        // The adapter uses childFragmentManager, so the three pages are nested fragments owned by
        // this fragment.
        val pagerAdapter = BaseFragmentStateAdapter(childFragmentManager)
        // All three pages are created with newInstance(false). They are added to fragments in the
        // order web course, AI course, plan, which matches mTitleDataList.
        mAiCourse = MyAiCourseFragment.newInstance(false)
        mMyCourse = MyCourseFragment.newInstance(false)
        mPlanCourse = MyPlanFragment.newInstance(false)
        fragments.add(mMyCourse!!)
        fragments.add(mAiCourse!!)
        fragments.add(mPlanCourse!!)
        pagerAdapter.reset(fragments)
        // A limit of 2 keeps both off-screen pages alive, so all three fragments stay created.
        // Refresh calls reach every page, not just the visible one.
        contentView.findViewById<ViewPager>(R.id.my_class_viewpage).offscreenPageLimit = 2
        contentView.findViewById<ViewPager>(R.id.my_class_viewpage).adapter = pagerAdapter
        contentView.findViewById<ImageView>(R.id.class_top_rili_img).setOnClickListener {
            MobclickAgent.onEvent(context, "SK-rili");
            startActionOrLogin(ClassCalendarActivity::class.java)
        }

    }
    /**
     * Filled by initMagicIndicator and read by the navigator adapter's getCount and getTitleView.
     */
    var mTitleDataList = ArrayList<String>()
    var fragments = ArrayList<Fragment>()
    /**
     * Number of today's sessions shown in the header. It is set from the cache in initData, from
     * the full mStudyCourseData size in initStudyData, and reset to 0 on logout.
     */
    private var todayClassCount = 0

    private fun setTopClassCount() {
        // Builds the header text around todayClassCount. Characters 0 to 2 are the two Chinese
        // characters and a space, so index 3 is the first digit of the count.
        val content = "今日 $todayClassCount 节直播课"
        val builder = SpannableString(content)
        // The color, size and bold spans all cover only [3,4). With a count of 5, "5" is blue, x40
        // and bold. With 12, only "1" is styled and "2" keeps the default look.
        builder.setSpan(
            ForegroundColorSpan(requireContext().resources.getColor(R.color.text_blue)),
            3,
            4,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val size =
            requireContext().resources.getDimension(com.nzh.common.R.dimen.x40).toInt()
        // dip=false means the size is in pixels, matching the pixel dimension read just above.
        builder.setSpan(AbsoluteSizeSpan(size, false), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(StyleSpan(Typeface.BOLD), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        contentView.findViewById<TextView>(R.id.today_class_count_tv).setText(builder)
    }

    private fun initSwipe() {
        (contentView.findViewById<NoScrollRecyclerView>(R.id.current_day_calendar).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        contentView.findViewById<NoScrollRecyclerView>(R.id.current_day_calendar).isNestedScrollingEnabled = false
        contentView.findViewById<NoScrollRecyclerView>(R.id.current_day_calendar).isFocusableInTouchMode = false
        contentView.findViewById<NoScrollRecyclerView>(R.id.current_day_calendar).layoutManager = LinearLayoutManager(context)
        contentView.findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh_id).setColorSchemeColors(resources.getColor(R.color.ColorMain_2021))
        // mNeedLoader is set to false before the requests and passed to the plan fragment. The
        // spinner stops, and mNeedLoader goes back to true, only when the calendar request's
        // initStudyData runs. The message count and AI flag are re-fetched only here and in
        // initView.
        contentView.findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh_id).setOnRefreshListener {
            mNeedLoader = false
            getStudyCourseData()
            mAiCourse?.refreshData(mType)
            mMyCourse?.refreshData(mType)
            mPlanCourse?.refreshData(mNeedLoader)
            getMessageCount()
            getAiFlag()
        }
        // Sets the spinner's end position to the x200 dimension in pixels, with no scaling.
        contentView.findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh_id).setProgressViewEndTarget(false, Core.getResources().getDimension(com.nzh.common.R.dimen.x200).toInt())
    }

    /**
     * The target is chosen by CommonUtils.isLogout. requireContext throws if the fragment is
     * detached, so the null-safe startActivity call is reached only while attached.
     */
    private fun startActionOrLogin(clazz: Class<out Activity>) {
        val intent = Intent()
        if (CommonUtils.isLogout()) {
            intent.setClass(requireContext(), LoginActivity::class.java)
        } else {
            intent.setClass(requireContext(), clazz)
        }
        context?.startActivity(intent)
    }

    override fun initData() {
        // Logged-out branch, with no network calls. It puts an empty adapter on the list, swaps
        // the card for the empty view, zeroes the header, clears the three pages and stops the
        // spinner.
        if (CommonUtils.isLogout()) {
            val list = ArrayList<StudyDataBean>()
            val adapter = StudyCalendarDetailWhiteAdapter(context)
            adapter.setData(list)
            contentView.findViewById<NoScrollRecyclerView>(R.id.current_day_calendar).adapter = adapter

            contentView.findViewById<CardView>(R.id.partview2).visibility = View.GONE
            contentView.findViewById<RelativeLayout>(R.id.empty_day_view).visibility = View.VISIBLE
            todayClassCount = 0
            setTopClassCount()
            mAiCourse?.clearData()
            mMyCourse?.clearData()
            mPlanCourse?.clearData()
            contentView.findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh_id).isRefreshing = false
        } else {
            // Reads the list that initStudyData cached under the same key. It is shown straight
            // away only if it is non-empty and no adapter exists yet, which in practice means the
            // first load, so the card is filled before the request returns.
            var data = CourseListUtils.getUserCourseCalendar("学习日历")
            if (data != null && data.size > 0 && detailAdapter == null){
                // detailAdapter is null here, so this always creates a new adapter. It has no item
                // click listener until initStudyData sets one.
                detailAdapter ?: StudyCalendarDetailWhiteAdapter(context).also { detailAdapter=it }

                detailAdapter!!.setData(data)
                contentView.findViewById<NoScrollRecyclerView>(R.id.current_day_calendar).adapter = detailAdapter
                contentView.findViewById<CardView>(R.id.partview2).visibility = View.VISIBLE
                contentView.findViewById<RelativeLayout>(R.id.empty_day_view).visibility = View.GONE

                todayClassCount = data.size
                setTopClassCount()
            }
            // The calendar and the three pages are re-fetched even when cached rows were just
            // shown.
            getStudyCourseData()
            mAiCourse?.refreshData(mType)
            mMyCourse?.refreshData(mType)
            mPlanCourse?.refreshData(false)
        }

    }

    fun setCurrentTab(position: Int) {
        // ViewPager clamps the position to the adapter's range, so values below 0 or above 2
        // select the first or last page.
        contentView.findViewById<ViewPager>(R.id.my_class_viewpage).currentItem = position
    }

    private fun getAiFlag() {
        // A GET whose result decides whether the robot button shows. Only the exact value "OFF"
        // hides it; any other value, including null, shows it. If entity is null, the exception is
        // caught and the visibility stays as it was.
        OkGo.get<PublicBean<UserMessageBean>>(Address.URL_AI_FLAG).execute(object :
            SimpleJsonCallback<PublicBean<UserMessageBean>, HomeActivity>(activity as HomeActivity, false, null, null, null) {
            override fun onResult(result: PublicBean<UserMessageBean>) {
                try {
                    if (result.entity.aiFlag == "OFF"){
                        contentView.findViewById<LinearLayout>(R.id.robot_img).visibility = View.GONE;
                    }else{
                        contentView.findViewById<LinearLayout>(R.id.robot_img).visibility = View.VISIBLE;
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
    }
    // 请求数据
    private fun getMessageCount() {

        // Requests page 1 of the user's messages and stores the reported total. The dot shows only
        // when the user id is not 0 and the total exceeds the stored read count. For example, a
        // total of 12 with 10 read shows the dot.
        OkGo.post<PublicBean<UserMessageBean>>(Address.QUERY_MESSAGE)
                .params("userId", SpUtils.getUserId())
                .params("page.currentPage", 1)
                .execute(object : SimpleJsonCallback<PublicBean<UserMessageBean>, HomeActivity>(activity as HomeActivity, false, null, null, null) {
                    override fun onResult(result: PublicBean<UserMessageBean>) {
                        SpUtils.putTotalMsgCount(result.entity.page.totalResultSize)
                        if (SpUtils.getUserId() != 0 && SpUtils.getTotalMsgCount() > SpUtils.getReadMsgCount()) {
                            contentView.findViewById<ImageView>(R.id.class_top_message_dot).visibility = View.VISIBLE
                        } else {
                            contentView.findViewById<ImageView>(R.id.class_top_message_dot).visibility = View.GONE
                        }
                    }
                })
    }

    /**
     * Re-evaluates the dot from the stored counts each time the fragment becomes visible, with no
     * request. A change to the read count made while this fragment was hidden is picked up here.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (SpUtils.getUserId() != 0 && SpUtils.getTotalMsgCount() > SpUtils.getReadMsgCount()) {
            contentView.findViewById<ImageView>(R.id.class_top_message_dot).visibility = View.VISIBLE
        } else {
            contentView.findViewById<ImageView>(R.id.class_top_message_dot).visibility = View.GONE
        }
    }


    //------------------------------获取学习日历------------------------------------
    // 首先获取直播课和面授课的数据
    private fun getStudyCourseData(){
        // startTime and endTime are the same short date from CommonUtils.getShortStringDate, so
        // the request covers a single day. On success the list is rebuilt, regular entries first
        // and reserved ones second, and then rendered. On error, initStudyData renders whatever
        // the list still holds and stops the spinner.
        getSimplePostRequest(Address.QUERY_STUDY_COURSE_CALENDAR,"userId", SpUtils.getUserId(), "startTime", CommonUtils.getShortStringDate(), "endTime", CommonUtils.getShortStringDate()).execute(object: SimpleJsonCallback<PublicBean<StudyCourseBean>, KeChengFragment>(this@KeChengFragment, false, null, null, null) {
            override fun onResult(result: PublicBean<StudyCourseBean>) {
                mStudyCourseData.clear()
                initStudyCourseData(result)
                initBookCourseData(result)
                initStudyData()
            }
            override fun onError(response: Response<PublicBean<StudyCourseBean>>?) {
                super.onError(response)
                initStudyData()
            }
        })
    }
    /**
     * Maps each WkListZJ entry to a TYPE_COURSE StudyDataBean with isBook false. A null or empty
     * list adds nothing.
     */
    private fun initStudyCourseData(result: PublicBean<StudyCourseBean>) {
        val courseData: List<StudyCourseBean.WkListZJBean>? = result.entity.WkListZJ
        val data: ArrayList<StudyDataBean> = ArrayList()
        if (!courseData.isNullOrEmpty()){
            courseData.forEachIndexed { index, wkListZJBean ->
                val studyDataBean = StudyDataBean()
                studyDataBean.type = StudyDataBean.TYPE_COURSE
                studyDataBean.name = wkListZJBean.name
                studyDataBean.beginTime = wkListZJBean.liveBeginTime
                studyDataBean.teacherName = wkListZJBean.teacherName
                studyDataBean.liveStatus = wkListZJBean.livePlayStatus
                studyDataBean.videoUrl = wkListZJBean.videourl
                studyDataBean.courseId = wkListZJBean.courseId
                studyDataBean.ccLiveId = wkListZJBean.ccLiveId
                studyDataBean.recordId = wkListZJBean.recordId
                studyDataBean.roomId = wkListZJBean.roomId
                studyDataBean.teacherId = wkListZJBean.teacherId
                studyDataBean.remark = wkListZJBean.remarks
                studyDataBean.pointName = wkListZJBean.pointName
                studyDataBean.teacherPicPath = wkListZJBean.teacherPicPath
                studyDataBean.chapterName = wkListZJBean.chapterName
                studyDataBean.isBook = false
                data.add(studyDataBean)
            }
        }
        mStudyCourseData.addAll(data)

    }
    /**
     * Copies the same fields as initStudyCourseData, also as TYPE_COURSE, but with isBook true.
     * getTabTitle later uses isBook to choose the replay path.
     */
    private fun initBookCourseData(result: PublicBean<StudyCourseBean>) {
        val reservedSectionListBeans = result.entity.reservedSectionList
        val list = ArrayList<StudyDataBean>()
        if (!reservedSectionListBeans.isNullOrEmpty()){
            reservedSectionListBeans.forEachIndexed { index, wkListZJBean ->
                val studyDataBean = StudyDataBean()
                studyDataBean.type = StudyDataBean.TYPE_COURSE
                studyDataBean.name = wkListZJBean.name
                studyDataBean.beginTime = wkListZJBean.liveBeginTime
                studyDataBean.teacherName = wkListZJBean.teacherName
                studyDataBean.liveStatus = wkListZJBean.livePlayStatus
                studyDataBean.videoUrl = wkListZJBean.videourl
                studyDataBean.courseId = wkListZJBean.courseId
                studyDataBean.ccLiveId = wkListZJBean.ccLiveId
                studyDataBean.recordId = wkListZJBean.recordId
                studyDataBean.roomId = wkListZJBean.roomId
                studyDataBean.teacherId = wkListZJBean.teacherId
                studyDataBean.remark = wkListZJBean.remarks
                studyDataBean.pointName = wkListZJBean.pointName
                studyDataBean.teacherPicPath = wkListZJBean.teacherPicPath
                studyDataBean.chapterName = wkListZJBean.chapterName
                studyDataBean.isBook = true
                list.add(studyDataBean)
            }
        }
        mStudyCourseData.addAll(list)
    }

    /**
     * Shared by the cached display in initData and by initStudyData. It is created once and
     * reused, so rows are replaced through setData rather than by building a new adapter.
     */
    var detailAdapter: StudyCalendarDetailWhiteAdapter? = null

    private fun getTabTitle(data: StudyDataBean) {
        // Posts the user id and the tapped row's roomId. On success, only TYPE_COURSE rows do
        // anything, and what they do depends on the row's liveStatus. A failed result shows its
        // message.
        OkGo.post<Model<CourseLiveDateBean>>(Address.URL_COURSE_LIVE_DATA).tag(this)
            .params("userId", SpUtils.getUserId())
            .params("id", data.roomId)
            .execute(object : LoaderNetCallBacks<Model<CourseLiveDateBean>>(this@KeChengFragment,true){
                override fun onResult(result: Model<CourseLiveDateBean>) {
                    if (result.success){
                        val entity = result.entity
                        if (data.type == StudyDataBean.TYPE_COURSE) {
                            // Builds a chapter object from the row. Its id is the roomId, which
                            // getRemainTime sends as "id". liveMode is fixed at 1 for the player
                            // screens.
                            val chapterData = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                            chapterData.id = data.roomId
                            chapterData.teacherId = data.teacherId
                            chapterData.teacherName = data.teacherName
                            chapterData.videourl = data.videoUrl
                            chapterData.recordId = data.recordId
                            chapterData.courseName = data.name
                            chapterData.liveMode = 1
                            val isBook = data.isBook
                            when (data.liveStatus) {
                                1 -> { // 即将直播
                                    // The pattern expects a two-digit year. A beginTime that does
                                    // not match throws ParseException, which is not caught here.
                                    // Only when the current time is strictly after the start does
                                    // the flow continue to getRemainTime.
                                    val sdf = SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.CHINA)
                                    val beginTime = data.beginTime
                                    val nowTime = Date(System.currentTimeMillis())
                                    val beginDate: Date = sdf.parse(beginTime)
                                    //当前时间大于开始时间
                                    if (nowTime.after(beginDate)) {
                                        getRemainTime(chapterData, entity,data)
                                    } else {
                                        //直播尚未开始
                                        CommonUtils.showErrorTip("直播尚未开始")
                                    }
                                }
                                2 -> {
                                    // 直播未开始
                                    CommonUtils.showErrorTip("直播尚未开始")
                                }
                                // Reserved rows always go straight to getRemainTime. Other rows
                                // first look for a finished local download. Without one, they
                                // continue to getRemainTime only when
                                // NetworkUtils.isNetworkAvailable does not return 0; otherwise a
                                // network-error toast is shown.
                                3 -> { //正在点播
                                    // 点播
                                    if (isBook){
                                        getRemainTime(chapterData,entity,data)
                                    }else{
                                        val  downloadInfo: DownloadInfo? = findDownloadInfo(data)
                                        if (downloadInfo == null) {
                                            if (NetworkUtils.isNetworkAvailable() == 0) {
                                                ToastUtils.showToast("网络错误");
                                            } else {
                                                //进入直播回放
                                                getRemainTime(chapterData, entity,data)
                                            }
                                        }else{
                                            // A local replay needs the downloaded archive on disk.
                                            // If its unzip directory already exists, playback
                                            // starts from it with index -1. If the archive file is
                                            // missing, nothing happens.
                                            val oriPath: String = downloadInfo.path
                                            val oriFile = File(oriPath)
                                            if (oriFile.exists()) {
                                                val unzipFilePath: String = DownloadPath.getUnzipDir(oriFile)
                                                val unzipFile = File(unzipFilePath)
                                                if (unzipFile.exists()) {
                                                    CommonUtils.showToast("即将播放已下载视频")
                                                    LiveReplayActivity.startAction(context, data.remark, null, chapterData, unzipFilePath, -1, entity!!)
                                                } else {
                                                    // createUnZiper must run before unZipFile because it
                                                    // is what assigns mUnZiper. The loading tip shown
                                                    // here is ended in the extractor's finish or error
                                                    // callback.
                                                    createUnZiper(
                                                        context, chapterData, downloadInfo, oriFile, -1,
                                                        data.remark,entity
                                                    )
                                                    mUnZiper?.unZipFile()
                                                    this@KeChengFragment.showTip(TipType.LOADING, "解压本地视频")

                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        } else if (data.type == StudyDataBean.TYPE_CLASS) {

                        }
                    }else{
                        ToastUtils.showToast(result.message)
                    }
                }

            })
    }

    /**
         * 处理数据
     */

    private fun initStudyData() {
        // Always stops the spinner and resets mNeedLoader first, so both the success and the error
        // path of getStudyCourseData end the refresh.
        contentView.findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh_id).setRefreshing(false)
        mNeedLoader = true
        // 处理直播课的数据
        if (mStudyCourseData.isNotEmpty()){
            val list = ArrayList<StudyDataBean>()
            // At most two rows are shown. With 3 or more sessions only indices 0 and 1 are kept;
            // with 1 or 2 all are kept. For example, 5 sessions show two rows, while the header
            // says 5 because todayClassCount uses the full size.
            if (mStudyCourseData.size >= 3) {
                mStudyCourseData.forEachIndexed { index, data ->
                    if (index == 0 || index == 1) {
                        list.add(data)
                    }
                }
            } else {
                list.addAll(mStudyCourseData)
            }
            // Creates the adapter only if none exists. The click listener is set again on each
            // call, and it resolves the tapped row through getData(position).
            detailAdapter?: StudyCalendarDetailWhiteAdapter(context).apply { detailAdapter = this }
            detailAdapter?.setOnItemClickListener { position ->
                val data = detailAdapter!!.getData(position) as StudyDataBean
                getTabTitle(data)
            }
            // The trimmed list is what gets cached, and initData shows it on the next start before
            // the network answers.
            CourseListUtils.putCourseCalendar("学习日历",list)
            detailAdapter!!.setData(list)
            contentView.findViewById<NoScrollRecyclerView>(R.id.current_day_calendar).adapter = detailAdapter
            contentView.findViewById<CardView>(R.id.partview2).visibility = View.VISIBLE
            contentView.findViewById<RelativeLayout>(R.id.empty_day_view).visibility = View.GONE
            todayClassCount = mStudyCourseData.size
            setTopClassCount()
        } else {
            // 如果既没有直播课也没有面授课则置空
            CourseListUtils.clearUserCourseCalendar("学习日历")
            contentView.findViewById<CardView>(R.id.partview2).visibility = View.GONE
            contentView.findViewById<RelativeLayout>(R.id.empty_day_view).visibility = View.VISIBLE
        }
    }


    /**
     * 获取开课时间
     */
    private fun getRemainTime(chapterData:CourseDetailsBean.FKpointsBean.ChildKpointsBean,courseLiveDateBean: CourseLiveDateBean?, data:StudyDataBean?) {
        // Posts the user id and chapterData.id, which is the row's roomId. Only points with
        // courseVideoType 1 are handled; others get no action. ifBuy 1 counts as bought.
        getSimplePostRequest(
            Address.BOOK_COURSE_CHAPTER_INFO,
            "userId",
            SpUtils.getUserId(),
            "id",
            chapterData.id
        )
            .execute(object : SimpleJsonCallback<PublicBean<BookCourseDetailBean>, KeChengFragment>(this@KeChengFragment) {
                override fun onResult(result: PublicBean<BookCourseDetailBean>) {
                    val point: CourseDetailsBean.FKpointsBean.ChildKpointsBean = result.entity.point
                    var isLive: Boolean = false
                    if (point.courseVideoType == 1) {
                        isLive = true
                    }
                    var isBuy: Boolean = false
                    if (result.entity.ifBuy == 1) {
                        isBuy = true
                    }
                    LGUtil.v("watchLimit" + point.watchLimit)
                    // When watchLimit is 1, watchTime is raised to Int.MAX_VALUE before the point
                    // is passed to the player activities.
                    if (point.watchLimit == 1) {
                        point.watchTime = Int.MAX_VALUE
                    }
                    if (isLive) {
                        // For status 1, an analytics event carries the point id. A known teacher
                        // name leads to launch straight away; otherwise the name is fetched first.
                        // courseLiveDateBean!! throws if the room request returned no entity.
                        when (point.livePlayStatu) {
                            1 -> { // 即将开课

                                val map = HashMap<String, String>()
                                map["id"] = point.id.toString()
                                MobclickAgent.onEvent(context, "SK-zhiboke", map)
                                if (!TextUtils.isEmpty(point.teacherName)) {
                                    // watchLimit 1 launches the live screen with a final argument
                                    // of false. Otherwise, an unbought point for which
                                    // CommonUtils.isWithin30Minutes(now, start) is true gets the
                                    // purchase dialog, and every other case launches with true.
                                    if (point.watchLimit == 1) {
                                        LivePlayActivity.startAction(context, point.name, point,isBuy,courseLiveDateBean!!,isBuy,false)
                                    } else {
                                        val sdf =
                                            SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.CHINA)
                                        val nowTime = System.currentTimeMillis()
                                        // data is always non-null on the paths from getTabTitle.
                                        // beginTime is parsed with the same pattern as there, so
                                        // the same ParseException applies.
                                        val startTime = sdf.parse(data!!.beginTime).time
                                        if (CommonUtils.isWithin30Minutes(
                                                nowTime,
                                                startTime
                                            ) && !isBuy
                                        ) {
                                            // The submit button only dismisses. The view button
                                            // opens the trial course screen with the row's
                                            // courseId, using 0 when data is null.
                                            val dialog = CustomBookCourseTipDialog(requireContext())
                                            dialog.setOnBtnClickListener(object : CustomBookCourseTipDialog.OnBtnClickListener {
                                                    override fun onSubmitClick() {
                                                        dialog.dismiss()
                                                    }
                                                    override fun onViewClick() {
                                                        dialog.dismiss()
                                                        CourseDetailsTrySeeActivity.startAction(
                                                            requireContext(),
                                                            data?.courseId ?: 0
                                                        )
                                                    }

                                                })
                                            dialog.setOnDismissListener { dialog1 -> }
                                            dialog.show()
                                        } else {
                                            LivePlayActivity.startAction(context, point.name, point,isBuy,courseLiveDateBean!!, isBuy, true)
                                        }
                                    }

                                } else {
                                    // Fetches the teacher by id and stores the name through
                                    // SpUtils.putLiveTeacherName before launching. If the result
                                    // is not successful, nothing further happens.
                                    getSimplePostRequest(
                                        Address.VIDEO_TEACHER_DETAIL1,
                                        "teacherId",
                                        point.teacherId
                                    )
                                        .execute(object : SimpleJsonCallback<PublicBean<TeacherDetailsBean.TeacherBean>, KeChengFragment>(this@KeChengFragment) {
                                            override fun onResult(result: PublicBean<TeacherDetailsBean.TeacherBean>) {
                                                if (result.success) {
                                                    SpUtils.putLiveTeacherName(result.entity.name)
                                                    if (point.watchLimit == 1) {
                                                        LivePlayActivity.startAction(context, point.name, point,isBuy,courseLiveDateBean!!,isBuy,false)
                                                    } else {
                                                        val sdf =
                                                            SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.CHINA)
                                                        val nowTime = System.currentTimeMillis()
                                                        val startTime = sdf.parse(data!!.beginTime).time
                                                        if (CommonUtils.isWithin30Minutes(
                                                                nowTime,
                                                                startTime
                                                            ) && !isBuy
                                                        ) {
                                                            val dialog = CustomBookCourseTipDialog(requireContext())
                                                            dialog.setOnBtnClickListener(object : CustomBookCourseTipDialog.OnBtnClickListener {
                                                                    override fun onSubmitClick() {
                                                                        dialog.dismiss()
                                                                    }
                                                                override fun onViewClick() {
                                                                    dialog.dismiss()
                                                                    CourseDetailsTrySeeActivity.startAction(
                                                                        requireContext(),
                                                                        data?.courseId ?: 0
                                                                    )
                                                                }

                                                                })
                                                            dialog.setOnDismissListener { dialog -> }
                                                            dialog.show()
                                                        } else {
                                                            LivePlayActivity.startAction(context, point.name, point,isBuy,courseLiveDateBean!!, isBuy, true)
                                                        }

                                                    }
                                                }
                                            }

                                        })

                                }
                            }
                            2 -> { // 正在直播
                                CommonUtils.showErrorTip("直播尚未开始")
                            }
                            3 -> { //正在点播
                                // A bought point opens replay with index -1 and the last argument
                                // false. An unbought point gets the same purchase dialog as the
                                // live case.
                                if (isBuy) {
                                    LiveReplayActivity.startAction(context, point.name, null, point,-1, false,courseLiveDateBean)
                                } else {
                                    // 弹窗提示
                                    //未购买跳转弹窗页面
                                    val dialog = CustomBookCourseTipDialog(requireContext())
                                    dialog.setOnBtnClickListener(object : CustomBookCourseTipDialog.OnBtnClickListener {
                                            override fun onSubmitClick() {
                                                dialog.dismiss()
                                            }
                                        override fun onViewClick() {
                                            dialog.dismiss()
                                            CourseDetailsTrySeeActivity.startAction(
                                                requireContext(),
                                                data?.courseId ?: 0
                                            )
                                        }

                                        })
                                    dialog.setOnDismissListener { dialog -> }
                                    dialog.show()
                                }
                            }
                        }
                    }
                }
            })
    }

    private fun findDownloadInfo(data: StudyDataBean): DownloadInfo? {
        var downloads: DownloadInfo? = null
        // Rebuilds the path a download is expected to have: the download directory, then courseId,
        // name, chapterName, pointName, liveVideo and roomId joined by '&'. For example, with
        // courseId 7, names A, B and C and roomId 9, it ends in 7&A&B&C&liveVideo&9. If any of
        // those fields differs from when the file was saved, no match is found.
        val mDirPath =
            File(DownloadPath.COURSE_LIVE_DOWNLOAD_PATH).getPath() + File.separator + data.courseId + "&" + data.name + "&" + data.chapterName + "&" + data.pointName + "&liveVideo" + "&" + data.roomId

        // Returns null when the downloader is absent, when it reports no list, or when no finished
        // download has exactly this path. Otherwise it returns the first exact match from a linear
        // scan.
        val downloader: DownloadManager? = AcademyApplication.downloader
        if (downloader != null) {
            val downloadInfos: List<DownloadInfo>? = downloader.findAllDownloaded()
            if (downloadInfos != null) {
                for (downloadInfo in downloadInfos) {
                    if (TextUtils.equals(downloadInfo.path, mDirPath)) {
                        downloads = downloadInfo
                        break
                    }
                }
            }
        }
        return downloads
    }

    //---------------------------创建解压视频文件-----------------------------
    private fun createUnZiper(
        context: Context?,
        data:  CourseDetailsBean.FKpointsBean.ChildKpointsBean,
        downloadInfo: DownloadInfo,
        oriFile: File,
        index:Int,
        remark:String,
        mCourseLiveDateBean: CourseLiveDateBean?

    ) {
        // Extracts oriFile into DownloadPath.getUnzipDir(oriFile). UI work is posted through
        // ThreadUtils.runOnUIThread, while the file cleanup in onError runs on the callback's own
        // thread.
        mUnZiper = UnZiper(object : UnZiper.UnZipListener {
            override fun onError(e: IOException) {
                // Ends the loading tip and tells the user the data will be deleted, then deletes
                // the archive and removes its record from the download manager.
                ThreadUtils.runOnUIThread(Runnable { endLoading(); CommonUtils.showToast("数据损坏，即将删除，请重新下载") })
                try {
                    val downloadInfoFile = File(downloadInfo.path)
                    if (downloadInfoFile.exists()) {
                        downloadInfoFile.delete()
                    }
                    // The _Unzip directory is deleted only when the archive's parent path string
                    // equals COURSE_LIVE_DOWNLOAD_PATH. A path with no separator makes substring
                    // throw. The catch below absorbs that, but by then the archive is already
                    // deleted and the record is not removed.
                    if (DownloadPath.COURSE_LIVE_DOWNLOAD_PATH == downloadInfo.path.substring(
                            0,
                            downloadInfo.path.lastIndexOf(File.separator)
                        )
                    ) {
                        FileUtil.deleteDir(downloadInfo.path + "_Unzip")
                    }

                    val downloader: DownloadManager? = AcademyApplication.downloader
                    if (downloader != null) {
                        downloader.remove(downloadInfo)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onUnZipFinish() {
                ThreadUtils.runOnUIThread {
                    endLoading()
                    CommonUtils.showToast("即将播放已下载视频")
                    // Plays from the extracted directory with the index passed in, -1 from
                    // getTabTitle. The !! throws if no room data was given.
                    LiveReplayActivity.startAction(
                        context,
                        remark,
                        null,
                        data,
                        DownloadPath.getUnzipDir(oriFile),
                        index,
                        mCourseLiveDateBean!!
                    )

                }
            }
        }, oriFile, DownloadPath.getUnzipDir(oriFile))

    }

    private fun showBottomDialog() {
        // The listener is attached again on every opening, replacing the previous one. The dialog
        // itself is created once.
        if (bottomDialog == null) {
            bottomDialog = BottomDialogBase(requireContext())
        }
        if (bottomDialog != null) {
            bottomDialog?.setItemClickListener(object : BottomDialogBase.ItemClickListener {
                override fun onSureClick(position: Int) {
                    when (position) {
                        // Each choice relabels the sort button, stores mType and refreshes only
                        // the visible page when it is 0 or 1. The other list picks up the new
                        // mType on the next pull-to-refresh or initData.
                        0 ->{
                            contentView.findViewById<LinearLayout>(R.id.class_sort_icon_view).setBackgroundResource(R.drawable.gray_cornor_bg_3)
                            contentView.findViewById<TextView>(R.id.class_sort_text).visibility = View.VISIBLE
                            contentView.findViewById<TextView>(R.id.class_sort_text).setText("最近购买")
                            mType = 0
                            if (mIndex == 0){
                                mMyCourse?.refreshData(mType)
                            }else if (mIndex == 1){
                                mAiCourse?.refreshData(mType)
                            }
                        }
                        1 ->{
                            contentView.findViewById<LinearLayout>(R.id.class_sort_icon_view).setBackgroundResource(R.drawable.gray_cornor_bg_3)
                            contentView.findViewById<TextView>(R.id.class_sort_text).visibility = View.VISIBLE
                            contentView.findViewById<TextView>(R.id.class_sort_text).setText("最近学习")
                            mType = 1
                            if (mIndex == 0){
                                mMyCourse?.refreshData(mType)
                            }else if (mIndex == 1){
                                mAiCourse?.refreshData(mType)
                            }
                        }
                    }

                }
            })
        }
        bottomDialog?.show()

    }


    /**
     * A bottom sheet with two exclusive options and a confirm button. The chosen position is
     * reported only through ItemClickListener when confirm is pressed.
     */
    private class BottomDialogBase(context : Context) : Dialog(context) {
        private var mItemClickListener: ItemClickListener? = null
        private var selectPosition = 0
        /**
         * requestFeature must be called before setContentView, so it comes before onCreate. The
         * window is then made full width, wrap-content height, bottom-aligned, animated with
         * SelMenuAnimStyle and given a transparent background so only the layout's own background
         * shows.
         */
        init{
            val window = window!!
            window.requestFeature(Window.FEATURE_NO_TITLE)
            onCreate()
            window.decorView.setPadding(0, 0, 0, 0)
            val wlp = window.attributes
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
            wlp.windowAnimations = R.style.SelMenuAnimStyle
            wlp.gravity = Gravity.BOTTOM
            window.attributes = wlp
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }


        /**
         * A private helper called from init, not Dialog's lifecycle onCreate(Bundle). The close
         * image dismisses the dialog without reporting anything.
         */
        private fun onCreate() {
            setContentView(R.layout.kecheng_bottom_action_view)
            findViewById<ImageView>(R.id.close_img).setOnClickListener { dismiss() }
            val item1 = findViewById<CheckBox>(R.id.kecheng_bottom_item1_txt)
            val item2 = findViewById<CheckBox>(R.id.kecheng_bottom_item2_txt)
            // Confirm dismisses first, then reports selectPosition. Without a listener it just
            // closes.
            findViewById<TextView>(R.id.kecheng_sure_btn).setOnClickListener {
                dismiss()
                if(mItemClickListener != null){
                    mItemClickListener!!.onSureClick(selectPosition)
                }
            }
            // The two CheckBoxes act as a radio pair: each click sets selectPosition and unchecks
            // the other box.
            item1.setOnClickListener{
                selectPosition = 0
                item1.isChecked = true
                item2.isChecked = false
            }
            item2.setOnClickListener{
                selectPosition = 1
                item2.isChecked = true
                item1.isChecked = false
            }

            // Item 1 starts checked, which matches selectPosition's initial 0.
            item1.isChecked = true

        }


        fun setItemClickListener(listener: ItemClickListener){
            this.mItemClickListener = listener
        }

        interface ItemClickListener {
            fun onSureClick(position: Int)

        }

    }

    fun showEvaluateDialog() {
    }

    /**
     * 这个类是实现拖动view
     */
    private inner class LuckyAndDatiViewMoveListener : View.OnTouchListener {
        private var mStartX = 0
        private var mStartY = 0
        private var isMove = false
        private var mTouchStartX = 0
        private var mTouchStartY = 0
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // isMove is reset on every new press, so one drag does not suppress the next
                    // tap.
                    isMove = false

                    //当手机按下的时候
                    mTouchStartX = event.rawX.toInt()
                    mTouchStartY = event.rawY.toInt()

                    //手指按下时的屏幕位置
                    mStartX = mTouchStartX
                    mStartY = mTouchStartY
                    dX = view.x - event.rawX
                    dY = view.y - event.rawY
                }

                MotionEvent.ACTION_MOVE -> {
                    //手指移动
                    val mMoveX = event.rawX.toInt()
                    val mMoveY = event.rawY.toInt()
                    // The view moves only while the finger stays within 200 px of the top, 150 px
                    // of the bottom and 80 px of either side. On a 1080 by 2340 screen, a finger
                    // at y 2250 is past 2190, so the view stays put while the finger keeps moving.
                    val mExceedY = 200
                    val mExceedX = 80

                    if (mMoveY >= mExceedY && mMoveY <= DimenUtils.getScreenHeight() - (mExceedY -50)
                        && mMoveX >= mExceedX && mMoveX <= (DimenUtils.getScreenWidth().minus(mExceedX))
                    ) {
                        // Duration 0 applies the new position immediately on each move event.
                        view.animate()
                            .x(event.rawX + dX)
                            .y(event.rawY + dY)
                            .setDuration(0)
                            .start()
                    }

                    //手指当前的值
                    mTouchStartX = mMoveX
                    mTouchStartY = mMoveY

                    //手指从开始按下，到当前手指的距离
                    val diffX = mMoveX - mStartX
                    val diffY = mMoveY - mStartY

                    //说明手指在移动
                    if (Math.abs(diffX.toFloat()) >= 5 || Math.abs(diffY.toFloat()) >= 5) {
                        isMove = true
                    }
                }

            }
            // Returning true consumes the rest of the gesture, including ACTION_UP, so a drag does
            // not trigger the click. A tap returns false, and the click listener then runs.
            return isMove
        }

    }

}
