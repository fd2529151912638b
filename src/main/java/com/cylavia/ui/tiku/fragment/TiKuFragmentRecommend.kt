/*
 * Fills a recommendation page from several independent server requests and routes taps on its
 * items to detail, try-out, AI, live or web screens. Once the first onResume finds the fragment
 * visible, and again on swipe-to-refresh or viewRefresh, initData starts five requests at once:
 * the banner carousel, two ad images, free live lessons, recently studied courses and recent class
 * packages. Each response fills its own section in whatever order it arrives, looking views up
 * through requireView() at that moment. initView has to run first, since it creates the two list
 * adapters and the lists that initFreeLive clears and fills. Some taps chain further requests
 * first, such as getChapterInfo then getTabTitle, or liveIntentBanenr then getAiCourseDetailById.
 */
package com.cylavia.ui.tiku.fragment

import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.example.sliderlibrary.Indicators.PagerIndicator
import com.example.sliderlibrary.SliderLayout
import com.example.sliderlibrary.SliderTypes.BaseSliderView
import com.lhh.ptrrv.library.MySwipeRefresh.MySwipeRefreshLayout
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.arouter.ViewJump
import com.pritanex.bean.Model
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.net.ZhLoadingCallBack
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.adapter.FreeLiveCourseListAdapter
import com.cylavia.adapter.RecentClassPackageListAdapter
import com.cylavia.adapter.RecentCourseListAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.BannerClassInfo
import com.cylavia.model.BookCourseDetailBean
import com.cylavia.model.ChooseCourseItemBean
import com.cylavia.model.ClassPackageListBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseListBean
import com.cylavia.model.CourseLiveDateBean
import com.cylavia.model.MyAiCourseBean
import com.cylavia.model.PublicBean
import com.cylavia.model.RecentLiveBean
import com.cylavia.model.TestLibBannerBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.course.activity.CourseDetailsTrySeeActivity
import com.cylavia.module.course.activity.CourseDetailsTrySeeAiRobotActivity
import com.cylavia.module.course.activity.CoursePackageDetailsActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiFirstActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiStageActivity1
import com.cylavia.module.discuss.activity.ZwpgMainActivity
import com.cylavia.module.offlineclass.activity.ClassPackageDetailsActivity
import com.cylavia.module.offlineclass.activity.ClassPackageSetActivity
import com.cylavia.module.plan.activity.CoursePlanDetailsActivity
import com.cylavia.module.player.activity.LivePlayActivity
import com.cylavia.module.player.activity.LiveReplayActivity
import com.cylavia.module.testlib.activity.EmuExamDetailActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.ui.tiku.tikudaylive.TiKuDayLiveItemFragment
import com.cylavia.ui.tiku.tikudaylive.TiKuItemFragmentAdapter
import com.cylavia.utils.CommonUtils
import com.cylavia.view.CustomBookCourseTipDialog
import com.cylavia.view.NoScrollRecyclerView
import com.cylavia.view.RecommendBannerView
import com.cylavia.core.ui.CustomRoundCornerImageView as RoundAngleImageView
import com.cylavia.view.webview.BaseWebActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Fragment that keeps one inflated root in mView across view recreation, while initView still
 * rebuilds adapters and listeners on every onViewCreated.
 */
class TiKuFragmentRecommend : Fragment() {
    private var mIsChooseInterest = false
    /**
     * Cached root view; once set, onCreateView returns it instead of inflating again.
     */
    var mView: View? = null
    var mimgPath: String = ""
    /**
     * Subject type read from SpUtils each time initView runs.
     */
    private var mPaperSubject = 0
    private var mCourseListAdapter: RecentCourseListAdapter? = null
    private var mClassListAdapter: RecentClassPackageListAdapter? = null
    private var mCourseTypes = ArrayList<ChooseCourseItemBean>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates only on the first call. Later calls hand back the same view, and the
        // onViewCreated that follows runs initView on it again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_tiku_recommend, container, false)
        }
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Tints the pull-to-refresh spinner with the app's main color.
        requireView().findViewById<MySwipeRefreshLayout>(R.id.swip_refresh)
            .setColorSchemeColors(resources.getColor(R.color.ColorMain_2021))
        // A pull re-runs the whole initData. Only the recent class-package callbacks call
        // setRefreshing(false), so the spinner stays up until that request finishes, whether it
        // succeeds or fails.
        requireView().findViewById<MySwipeRefreshLayout>(R.id.swip_refresh)
            .setOnRefreshListener { initData() }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onResume() {
        super.onResume()
        // isLoad makes this automatic load happen once, on the first resume where the fragment is
        // both shown and attached. Later resumes don't reload; fresh data then comes only from a
        // swipe or viewRefresh.
        if (!isHidden && !isLoad && isAdded) {
            initData()
            isLoad = true
        }
    }

    /**
     * Sets up the static parts of the page: the subject type, the free-live working lists and the
     * adapters and layout managers of the two vertical lists. It must run before any initData
     * callback, because initFreeLive dereferences countTodayList with !!.
     */
    fun initView() {
        mPaperSubject = SpUtils.getSubjectType()
        // Fresh lists on every view setup; initFreeLive clears and refills them on each free-live
        // response.
        countTodayList = ArrayList()
        countList = ArrayList()
        countTodayBeforeList = ArrayList()
        // Recently studied courses adapter; the tap handler below decides the destination from
        // fields of the tapped item.
        mCourseListAdapter = RecentCourseListAdapter(requireContext(), false, 1)
        // Routing order for a tapped course: a PACKAGE sell type wins first, then upgType 6 (AI),
        // then ifPlanService > 0, then an ordinary course split by isok. For example, sellType
        // "COURSE", upgType 2, ifPlanService 0 and isok false ends in CourseDetailsTrySeeActivity.
        mCourseListAdapter!!.setOnItemClickListener { position ->
            val item = mCourseListAdapter?.getData(position)
            if (item != null) {
                val hashMap = hashMapOf<String,String>()
                hashMap["id"] = item.id.toString()
                hashMap["name"] = item.name

                // Sends a MobclickAgent analytics event carrying the course id and name before the
                // login check, so the tap is counted even when routing stops there.
                MobclickAgent.onEvent(requireContext(),"XK-jqwk",hashMap)
                // Routing happens only when checkAndLogin returns true; otherwise the tap ends
                // after the analytics event.
                if (ViewJump.checkAndLogin(activity)) {
                    // Sell type "PACKAGE" goes to the package details screen no matter what
                    // upgType or isok hold.
                    if (TextUtils.equals("PACKAGE", item.sellType)) {
                        CoursePackageDetailsActivity.startAction(requireActivity(),item.id)
                    } else {
                        // A bought AI course needs an extra request to fetch its AI detail before
                        // a screen can open; an unbought one opens the AI try-out screen directly.
                        if(item.upgType== 6){//跳转AI详情页面
                            if (item.isok == true){//判断是否已购买
                                getAiCourseDetailById(item.id,item.fkAiCourseId)
                            }else{
                                CourseDetailsTrySeeAiRobotActivity.startAction(context, item.id, true)
                            }
                        }else if (item.ifPlanService > 0) {
                            // 计划规划
                            CoursePlanDetailsActivity.startAction(context, item.id)
                        } else {
                            // isok is compared with true, so both false and null fall to the
                            // try-out screen.
                            if (item.isok == true) {
                                CourseDetailsActivity.startAction(requireActivity(),item.id)
                            } else {
                                CourseDetailsTrySeeActivity.startAction(context, item.id)

                            }
                        }
                    }
                }
            }
        }

        //免费直播课程
        requireView().findViewById<RecyclerView>(R.id.recy_free_live).setLayoutManager(
            LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        //最近学习课程
        requireView().findViewById<NoScrollRecyclerView>(R.id.free_live_recent_class_rv).setNestedScrollingEnabled(false)
        // Vertical list that scrolls with the page, since nested scrolling is off on the line
        // above.
        requireView().findViewById<NoScrollRecyclerView>(R.id.free_live_recent_class_rv).setLayoutManager(
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        )
        // Attaches the adapter built above; RECENT_CLASS results are pushed into it with setData.
        requireView().findViewById<NoScrollRecyclerView>(R.id.free_live_recent_class_rv).setAdapter(mCourseListAdapter)
        requireView().findViewById<TextView>(R.id.tv_ai).setOnClickListener {

        }
        //曼授班课程
        mClassListAdapter = RecentClassPackageListAdapter(requireContext(), false, false)
        // Tap handler for recent class packages: analytics event, then, after login passes, a
        // choice of screen by package type.
        mClassListAdapter?.setOnItemClickListener { position ->
            val item = mClassListAdapter?.getData(position)
            if (item != null) {
                val hashMap = hashMapOf<String, String>()
                hashMap["id"] = item.id.toString()
                hashMap["name"] = item.name
                MobclickAgent.onEvent(requireContext(), "XK-jqms", hashMap)

                // Type 3 opens the package-set screen; any other type opens the single package
                // details screen.
                val isSet = item.type == 3
                if (ViewJump.checkAndLogin(activity)) {
                    if (isSet) {
                        ClassPackageSetActivity.startAction(requireContext(), item.id)
                    } else {
                        ClassPackageDetailsActivity.startAction(requireContext(), item.id)
                    }
                }
            }
        }
        // Same setup as the course list: no nested scrolling, vertical layout, and the
        // class-package adapter.
        requireView().findViewById<NoScrollRecyclerView>(R.id.free_live_recent_manshou_rv).setNestedScrollingEnabled(false)
        requireView().findViewById<NoScrollRecyclerView>(R.id.free_live_recent_manshou_rv).setLayoutManager(
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        )
        requireView().findViewById<NoScrollRecyclerView>(R.id.free_live_recent_manshou_rv).setAdapter(mClassListAdapter)
    }

    /**
     * Pauses the banner auto cycle. The elvis return covers only a layout without sl_banner;
     * requireView() itself still needs a live view.
     */
    fun stopSliding() {
        val mSliderLayout = requireView().findViewById<SliderLayout>(R.id.sl_banner) ?: return
        mSliderLayout.stopAutoCycle()
    }

    /**
     * Resumes the banner auto cycle, with the same lookup and early return as stopSliding.
     */
    fun startSliding() {
        val mSliderLayout = requireView().findViewById<SliderLayout>(R.id.sl_banner) ?: return
        mSliderLayout.startAutoCycle()
    }

    /**
     * Reloads whenever the fragment is shown and attached, whatever isLoad holds, and then sets
     * isLoad so the next onResume won't load again. The needLoading value plays no part in the
     * body.
     */
    fun viewRefresh(needLoading: Boolean) {
        if (!isHidden && isAdded) {
            initData()
            isLoad = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * Set after the first successful trigger of initData. It lives on the fragment instance, so it
     * outlasts view recreation.
     */
    private var isLoad = false
    /**
     * Fetches the learner's AI course record for one course and opens the AI stage screen or the
     * AI first screen depending on the returned record. Both course list taps and liveIntentBanenr
     * reach it, only for bought upgType 6 courses.
     */
    fun  getAiCourseDetailById(courseId: Int,aiCourseId:Int){
        val hashMap = hashMapOf<String,String>()
        hashMap["userId"] = SpUtils.getUserId().toString()
        hashMap["aiCourseId"] = aiCourseId.toString()
        hashMap["courseId"] = courseId.toString()

        // The result type is MyAiLiveListBean wrapped in PublicBean; the same object is passed
        // straight to the screen that opens.
        OkGo.get<PublicBean<MyAiCourseBean.MyAiLiveListBean>>(Address.AI_DETAIL_BY_ID)
            .params(hashMap)
            .execute(object :
                SimpleJsonCallback<PublicBean<MyAiCourseBean.MyAiLiveListBean>, TiKuFragmentRecommend>(
                    this, false, null, null, null
                ) {
                // An unsuccessful result and a successful one with a null entity both end in the
                // same error toast.
                override fun onResult(result: PublicBean<MyAiCourseBean.MyAiLiveListBean>) {
                    if (result.success) {
                        val entity = result.entity;
                        if (entity!=null){
                            // A nonzero fkAnswerRecordId means an answer record exists, so the
                            // stage screen opens; 0 opens the first AI screen.
                            if(entity.fkAnswerRecordId!=0){//进入阶段
                                // Stage 0 is stored before CourseDetailsAiStageActivity1 starts,
                                // so that screen reads the reset value.
                                SpUtils.putAiStage(0)
                                CourseDetailsAiStageActivity1.startAction(context,entity)
                            }else{
                                CourseDetailsAiFirstActivity.startAction(context,entity)
                            }
                        }else{
                            ToastUtils.showToast("网课配置错误")
                        }
                    } else {
                        ToastUtils.showToast("网课配置错误")
                    }
                }
            })
    }
    /**
     * Starts all page requests without waiting between them; each callback updates only its own
     * section. The userId map is built once and shared by the free-live and recent-course
     * requests.
     */
    fun initData() {
        // 获取banner图
        OkGo.get<PublicBean<TestLibBannerBean>>(Address.BANNER)
            .execute(object :
                SimpleJsonCallback<PublicBean<TestLibBannerBean>, TiKuFragmentRecommend>(
                    this, false, null, null, null
                ) {
                override fun onResult(result: PublicBean<TestLibBannerBean>) {
                    if (result.success) {
                        // Only integralBanner from the banner response feeds the carousel; an
                        // unsuccessful result leaves the current slides in place.
                        initBannerData(result.entity.integralBanner)
                    }
                }
            })
        // 获取广告位图片
        OkGo.get<PublicBean<TestLibBannerBean>>(Address.BANNERADS)
            .execute(object :
                SimpleJsonCallback<PublicBean<TestLibBannerBean>, TiKuFragmentRecommend>(
                    this, false, null, null, null
                ) {
                override fun onResult(result: PublicBean<TestLibBannerBean>) {
                    if (result.success) {
                        // The marketing list drives the two ad images; fewer than two entries
                        // leave them untouched.
                        initBannerAdsData(result.entity.marketing)
                    }
                }
            })
        //免费直播
        val map = HashMap<String,String>()
        // userId is stringified from SpUtils and sent as a query parameter on both requests that
        // use this map.
        map["userId"] = SpUtils.getUserId().toString()
        // The free-live request also sends the app version name as an App-Version query parameter.
        OkGo.get<PublicBean<RecentLiveBean>>(Address.RECOMMEND_RECENT_LIVE)
            .params("App-Version", SpUtils.getAppVersionName(requireContext()))
            .params(map)
            .execute(object : ZhLoadingCallBack<PublicBean<RecentLiveBean>>(requireContext(),true){
                // The recycler is shown only for a successful, non-null, non-empty list.
                // initFreeLive can still hide it again when no lesson in the list starts today.
                override fun onResult(result: PublicBean<RecentLiveBean>) {
                    // entity?.list guards a null entity, and the smart cast lets the later
                    // result.entity.list calls skip the null check.
                    if (result.success && result.entity?.list != null && result.entity.list.isNotEmpty()) {
                        requireView().findViewById<RelativeLayout>(R.id.free_live_bg_img_shou).setVisibility(View.GONE)
                        requireView().findViewById<RecyclerView>(R.id.recy_free_live).setVisibility(View.VISIBLE)
                        // Hands the whole list to initFreeLive, which builds the pager pages and
                        // today's lesson row.
                        initFreeLive(result.entity.list)
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.recy_free_live).setVisibility(View.GONE)
                        requireView().findViewById<RelativeLayout>(R.id.free_live_bg_img_shou).setVisibility(View.VISIBLE)
                    }
                }
            })

        //上次学习课程
        OkGo.get<PublicBean<List<CourseListBean.CourseMergeListBean>>>(Address.RECENT_CLASS)
            .params(map)
            .execute(object :
                SimpleJsonCallback<PublicBean<List<CourseListBean.CourseMergeListBean>>, TiKuFragmentRecommend>(
                    this, false, null, null, null
                ) {
                // On success the adapter takes result.entity as is and the empty text is hidden,
                // even when the returned list is empty.
                override fun onResult(result: PublicBean<List<CourseListBean.CourseMergeListBean>>) {
                    if (result.success) {
                        // Safe call: the adapter is null only if initView has not run yet.
                        mCourseListAdapter?.setData(result.entity)

                        requireView().findViewById<TextView>(R.id.free_live_recent_recent_class_empty).setVisibility(
                            View.GONE
                        )
                    } else {
                        requireView().findViewById<TextView>(R.id.free_live_recent_recent_class_empty).setVisibility(
                            View.VISIBLE
                        )
                    }
                }

                // After the base error handling runs, a failed request shows the empty text for
                // recent courses.
                override fun onError(response: Response<PublicBean<List<CourseListBean.CourseMergeListBean>>>?) {
                    super.onError(response)
                    requireView().findViewById<TextView>(R.id.free_live_recent_recent_class_empty).setVisibility(
                        View.VISIBLE
                    )
                }
            })
        // Recent class packages are requested with no parameters, unlike the recent-course
        // request.
        OkGo.get<PublicBean<List<ClassPackageListBean.ClassPackagePageListBean>>>(Address.RECENT_MIANSHOU)
            .execute(object :
                SimpleJsonCallback<PublicBean<List<ClassPackageListBean.ClassPackagePageListBean>>, TiKuFragmentRecommend>(
                    this, false, null, null, null
                ) {
                // Every branch of this callback and of onError ends with setRefreshing(false),
                // which makes this request the one that stops the pull-to-refresh spinner.
                override fun onResult(result: PublicBean<List<ClassPackageListBean.ClassPackagePageListBean>>) {
                    if (result.success) {
                        // An empty list, or a null first element, shows the empty text and drops
                        // the tab background. The swipe indicator is cleared on every path,
                        // including onError.
                        if (result.entity.size > 0 && result.entity[0] != null) {
                            mClassListAdapter?.setData(result.entity)
                            requireView().findViewById<TextView>(R.id.free_live_recent_mianshou_empty).setVisibility(
                                View.GONE
                            )
                            // The tab background drawable is applied only when packages are
                            // present; the other branches clear it to null.
                            requireView().findViewById<RelativeLayout>(R.id.recent_manshou_tab_view).setBackground(
                                requireContext().getDrawable(R.drawable.tiku_bg)
                            )
                            requireView().findViewById<MySwipeRefreshLayout>(R.id.swip_refresh)
                                .setRefreshing(false)
                        } else {
                            requireView().findViewById<TextView>(R.id.free_live_recent_mianshou_empty).setVisibility(
                                View.VISIBLE
                            )
                            requireView().findViewById<RelativeLayout>(R.id.recent_manshou_tab_view)
                                .setBackground(null)
                            requireView().findViewById<MySwipeRefreshLayout>(R.id.swip_refresh)
                                .setRefreshing(false)
                        }
                    } else {
                        requireView().findViewById<TextView>(R.id.free_live_recent_mianshou_empty).setVisibility(
                            View.VISIBLE
                        )
                        requireView().findViewById<RelativeLayout>(R.id.recent_manshou_tab_view)
                            .setBackground(null)
                        requireView().findViewById<MySwipeRefreshLayout>(R.id.swip_refresh)
                            .setRefreshing(false)
                    }
                }

                // A request failure gets the same look as an unsuccessful result: empty text
                // shown, background cleared and spinner stopped.
                override fun onError(response: Response<PublicBean<List<ClassPackageListBean.ClassPackagePageListBean>>>?) {
                    super.onError(response)

                    requireView().findViewById<TextView>(R.id.free_live_recent_mianshou_empty).setVisibility(
                        View.VISIBLE
                    )
                    requireView().findViewById<RelativeLayout>(R.id.recent_manshou_tab_view)
                        .setBackground(null)
                    requireView().findViewById<MySwipeRefreshLayout>(R.id.swip_refresh)
                        .setRefreshing(false)
                }
            })

    }

    /**
     * Rebuilds the banner carousel from scratch. A null or empty list returns early, leaving the
     * previous slides and their click targets in place.
     */
    private fun initBannerData(banners: List<TestLibBannerBean.IndexCenterBannerBean>?) {
        if (banners != null && banners.size > 0) {
            // Removes the old slides first, so a refresh replaces them instead of adding to them.
            requireView().findViewById<SliderLayout>(R.id.sl_banner).removeAllSliders()
            // Binds the layout's custom pager indicator to the carousel before slides are added.
            requireView().findViewById<SliderLayout>(R.id.sl_banner).setCustomIndicator(requireView().findViewById<PagerIndicator>(R.id.custom_indicator))
            for (i in banners.indices) {
                val sliderView = RecommendBannerView(activity)
                val bannerBean = banners[i]
                // Any image URL that doesn't contain "http" is treated as a path and prefixed with
                // the static image host; a path like "/img/a.png" becomes that host followed by
                // "/img/a.png".
                val bannerImg: String = if (!bannerBean.imagesUrl.contains("http")) {
                    "https://static.learnhub.example" + bannerBean.imagesUrl
                } else {
                    bannerBean.imagesUrl
                }
                val mSliderView = sliderView.image(bannerImg)
                // Safe call, because image() may return null; the scale type is set to Fit.
                mSliderView?.setScaleType(BaseSliderView.ScaleType.Fit)
                // Tap routing for a slide: the jump value picks a native screen, and anything
                // unmatched opens previewUrl as a web page. The try block catches parse and index
                // failures, for example a non-numeric last path segment, and only prints the stack
                // trace.
                sliderView.setOnSliderClickListener { slider ->
                    try {
                        // Returns early when the fragment is detached, since there is then no
                        // context for the analytics event or for starting screens.
                        val context = context ?: return@setOnSliderClickListener
                        MobclickAgent.onEvent(context, "XK-banner")

                        // Commas are removed and the path is split on "/" so that the last segment
                        // can serve as a numeric id. For example "course/12,3" becomes
                        // "course/123", strings ends with "123", and the id is 123.
                        var path: String = bannerBean.previewUrl
                        path = path.replace(",", "")
                        val strings = path.split("/")

                        LGUtil.v("bannerBean.jump" + bannerBean.jump)
                        // A null jump, or a value not listed below, falls through to the web page
                        // branch after the when.
                        val jump: String? = bannerBean.jump
                        if (jump != null) {
                            when (jump) {
                                "mock" -> {
                                    if (ViewJump.checkAndLogin(activity)) {
                                        EmuExamDetailActivity.startAction(context, path)
                                    }
                                    return@setOnSliderClickListener
                                }
                                "live" -> {
                                    // "live" parses the last segment and resolves the course type
                                    // through liveIntentBanenr only for ids above 0. There is no
                                    // login check at this step.
                                    val courseIdString = strings[strings.size - 1]
                                    val courseId = courseIdString.toInt()
                                    if (courseId > 0) {
                                        liveIntentBanenr(courseId)
                                    }
                                    return@setOnSliderClickListener
                                }
                                "news" -> {
                                    // "news" builds the page address from the fixed news base plus
                                    // the cleaned path and opens it without a login check.
                                    val newsUrl = "https://www.learnhub.example/app/gwynews/$path"
                                    BaseWebActivity.startAction(context, newsUrl)
                                    return@setOnSliderClickListener
                                }
                                "class" -> {
                                    // "class" opens the class package details only when login
                                    // passes and the id is not 0; negative ids still go through.
                                    val packageIdString = strings[strings.size - 1]
                                    val packageId = packageIdString.toInt()
                                    if (ViewJump.checkAndLogin(activity) && packageId != 0) {
                                        ClassPackageDetailsActivity.startAction(context, packageId)
                                    }
                                    return@setOnSliderClickListener
                                }
                                "livePack" -> {
                                    // "livePack" works like "class" but opens the course package
                                    // details screen.
                                    val packageIdString = strings[strings.size - 1]
                                    val packageId = packageIdString.toInt()

                                    if (ViewJump.checkAndLogin(activity) && packageId != 0) {
                                        CoursePackageDetailsActivity.startAction(context, packageId)
                                    }
                                    return@setOnSliderClickListener
                                }
                                "correcting" -> {
                                    // "correcting" opens ZwpgMainActivity's default screen, after
                                    // the login check.
                                    if (ViewJump.checkAndLogin(activity)) {
                                        context.startActivity(
                                            Intent(
                                                context,
                                                ZwpgMainActivity::class.java
                                            )
                                        )
                                    }
                                    return@setOnSliderClickListener
                                }
                                "details" -> {
                                    if (ViewJump.checkAndLogin(activity)) {
                                        // The id is parsed only after login passes, so a bad
                                        // segment throws inside the try block only for logged-in
                                        // users.
                                        val jumpid = strings[strings.size - 1].toInt()
                                        ZwpgMainActivity.newInstance(activity, ZwpgMainActivity.MODE_DIS_DETAIL, jumpid, "")
                                    }
                                    return@setOnSliderClickListener
                                }
                            }

                        }
                        // Marks the web page as opened from the app by adding isApp=1, joined with
                        // "&" when the path already has a query. For example "a/b?x=1" becomes
                        // "a/b?x=1&isApp=1", and "a/b" becomes "a/b?isApp=1".
                        val webUrl = if (path.contains("?")) "$path&isApp=1" else "$path?isApp=1"

                        // The web fallback needs a login, unlike the "news" branch.
                        if (ViewJump.checkAndLogin(activity)) {
                            BaseWebActivity.startAction(context, webUrl)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Slides are added in list order, so the first banner in the response is the first
                // slide.
                requireView().findViewById<SliderLayout>(R.id.sl_banner).addSlider(sliderView)
            }
            // Called once after all slides are added, with 3000L.
            requireView().findViewById<SliderLayout>(R.id.sl_banner).setDuration(3000L)
        }
    }

    /**
     * Fills the two fixed ad image views from the first two marketing entries and attaches a tap
     * router to each. Entries beyond the second are ignored.
     */
    private fun initBannerAdsData(banners: List<TestLibBannerBean.IndexCenterBannerBean>?) {
        if (banners != null && banners.size >= 2) {
            // Index 0 goes to iv_ads_banner1 and index 1 to iv_ads_banner2; the size check above
            // guarantees both exist.
            for (i in 0..1) {
                val bannerBean = banners[i]
                // Unlike the carousel, this tests startsWith("http") with a null-safe call; a URL
                // that doesn't start with "http" gets the static host prefix.
                val bannerImg =
                    if (bannerBean.imagesUrl?.startsWith("http") == true) { bannerBean.imagesUrl }
                    else {
                        "https://static.learnhub.example" + bannerBean.imagesUrl
                    }
                if (i == 0) {
                    // Loads with no crossfade and shows the place_holder image until the load
                    // completes.
                    Glide.with(requireContext()).load(bannerImg).dontAnimate().placeholder(R.mipmap.place_holder).into(requireView().findViewById<RoundAngleImageView>(R.id.iv_ads_banner1))
                    // The same jump routing as the carousel, with one difference: "class" and
                    // "livePack" here open their screens without a login check.
                    requireView().findViewById<RoundAngleImageView>(R.id.iv_ads_banner1).setOnClickListener{
                        try {
                            val context = context ?: return@setOnClickListener
                            // Both ad images send this same analytics event name, so they can't be
                            // told apart by name.
                            MobclickAgent.onEvent(context, "XK-yingxiao")

                            var path: String = bannerBean.previewUrl
                            path = path.replace(",", "")
                            val strings = path.split("/")

                            LGUtil.v("bannerBean.jump" + bannerBean.jump)
                            val jump: String? = bannerBean.jump
                            if (jump != null) {
                                when (jump) {
                                    "mock" -> {
                                        if (ViewJump.checkAndLogin(activity)) {
                                            EmuExamDetailActivity.startAction(context, path)
                                        }
                                        return@setOnClickListener
                                    }
                                    "live" -> {
                                        val courseIdString = strings[strings.size - 1]
                                        val courseId = courseIdString.toInt()
                                        if (courseId > 0) {
                                            liveIntentBanenr(courseId)
                                        }
                                        return@setOnClickListener
                                    }
                                    "news" -> {
                                        val newsUrl = "https://www.learnhub.example/app/gwynews/$path"
                                        BaseWebActivity.startAction(context, newsUrl)
                                        return@setOnClickListener
                                    }
                                    "class" -> {
                                        val packageIdString = strings[strings.size - 1]
                                        val packageId = packageIdString.toInt()
                                        // Only a zero id is rejected here; the login check is
                                        // skipped.
                                        if (packageId != 0) {
                                            ClassPackageDetailsActivity.startAction(context, packageId)
                                        }
                                        return@setOnClickListener
                                    }
                                    "livePack" -> {
                                        val packageIdString = strings[strings.size - 1]
                                        val packageId = packageIdString.toInt()
                                        if (packageId != 0) {
                                            CoursePackageDetailsActivity.startAction(context, packageId)
                                        }
                                        return@setOnClickListener
                                    }
                                    "correcting" -> {
                                        if (ViewJump.checkAndLogin(activity)) {
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    ZwpgMainActivity::class.java
                                                )
                                            )
                                        }
                                        return@setOnClickListener
                                    }
                                    "details" -> {
                                        if (ViewJump.checkAndLogin(activity)) {
                                            val jumpid = strings[strings.size - 1].toInt()
                                            ZwpgMainActivity.newInstance(activity, ZwpgMainActivity.MODE_DIS_DETAIL, jumpid, "")
                                        }
                                        return@setOnClickListener
                                    }
                                }

                            }
                            // The same isApp=1 rule as the carousel, used when jump is null or
                            // unmatched.
                            val webUrl = if (path.contains("?")) "$path&isApp=1" else "$path?isApp=1"

                            if (ViewJump.checkAndLogin(activity)) {
                                BaseWebActivity.startAction(context, webUrl)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    Glide.with(requireContext()).load(bannerImg).dontAnimate().placeholder(R.mipmap.place_holder).into(requireView().findViewById<RoundAngleImageView>(R.id.iv_ads_banner2))
                    // The second ad's router, which differs in two ways: it doesn't log the jump
                    // value, and it stops on an empty path.
                    requireView().findViewById<RoundAngleImageView>(R.id.iv_ads_banner2).setOnClickListener{
                        try {
                            val context = context ?: return@setOnClickListener
                            MobclickAgent.onEvent(context, "XK-yingxiao")

                            var path: String = bannerBean.previewUrl
                            path = path.replace(",", "")
                            val strings = path.split("/")

                            val jump: String? = bannerBean.jump
                            if (jump != null) {
                                when (jump) {
                                    "mock" -> {
                                        if (ViewJump.checkAndLogin(activity)) {
                                            EmuExamDetailActivity.startAction(context, path)
                                        }
                                        return@setOnClickListener
                                    }
                                    "live" -> {
                                        val courseIdString = strings[strings.size - 1]
                                        val courseId = courseIdString.toInt()
                                        if (courseId > 0) {
                                            liveIntentBanenr(courseId)
                                        }
                                        return@setOnClickListener
                                    }
                                    "news" -> {
                                        val newsUrl = "https://www.learnhub.example/app/gwynews/$path"
                                        BaseWebActivity.startAction(context, newsUrl)
                                        return@setOnClickListener
                                    }
                                    "class" -> {
                                        val packageIdString = strings[strings.size - 1]
                                        val packageId = packageIdString.toInt()
                                        if (packageId != 0) {
                                            ClassPackageDetailsActivity.startAction(context, packageId)
                                        }
                                        return@setOnClickListener
                                    }
                                    "livePack" -> {
                                        val packageIdString = strings[strings.size - 1]
                                        val packageId = packageIdString.toInt()
                                        if (packageId != 0) {
                                            CoursePackageDetailsActivity.startAction(context, packageId)
                                        }
                                        return@setOnClickListener
                                    }
                                    "correcting" -> {
                                        if (ViewJump.checkAndLogin(activity)) {
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    ZwpgMainActivity::class.java
                                                )
                                            )
                                        }
                                        return@setOnClickListener
                                    }
                                    "details" -> {
                                        if (ViewJump.checkAndLogin(activity)) {
                                            val jumpid = strings[strings.size - 1].toInt()
                                            ZwpgMainActivity.newInstance(activity, ZwpgMainActivity.MODE_DIS_DETAIL, jumpid, "")
                                        }
                                        return@setOnClickListener
                                    }
                                }

                            }
                            // Reached only when no jump branch returned. An empty cleaned path
                            // shows a toast and opens no web page.
                            if (path == "") {
                                cpm.nzh.core.utils.ToastUtils.showShort("暂未配置广告")
                                return@setOnClickListener
                            }
                            val webUrl = if (path.contains("?")) "$path&isApp=1" else "$path?isApp=1"

                            if (ViewJump.checkAndLogin(activity)) {
                                BaseWebActivity.startAction(context, webUrl)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Lessons whose start date formats the same as today's date; filled in initFreeLive and used
     * as the data of the horizontal today list.
     */
    var countList: MutableList<CourseDetailsBean.FKpointsBean.ChildKpointsBean>? = null
    /**
     * Lessons whose start date sorts before today; its size picks the pager's first visible page.
     */
    var countTodayBeforeList: MutableList<CourseDetailsBean.FKpointsBean.ChildKpointsBean>? =
        null//小于今日的所有直播
    /**
     * Holds every position 0 to data.size-1 of the free-live list, not only today's lessons; each
     * position becomes one pager page.
     */
    var countTodayList: MutableList<Int>? = null
    private var views: MutableList<Fragment>? = null

    /**
     * Page transformer for the free-live pager. It moves only pages to the right of the current
     * one.
     */
    inner class ScrollOffsetTransformer : ViewPager.PageTransformer {
        //做位移动画
        override fun transformPage(page: View, position: Float) {
            if (position > 0) {
                // Each page on the right is pulled left by the x140 dimension times its position,
                // so the next page overlaps the current one. At position 1 the shift is one full
                // x140, and at 0.5 it is half of that.
                page.translationX = -context?.resources?.getDimension(com.nzh.common.R.dimen.x140)!! * position
            }
        }
    }

    /**
     * Pager adapter; a new one is built, with a new list of page fragments, on each initFreeLive
     * call.
     */
    private var freeLiveAdapter: TiKuItemFragmentAdapter? = null
    /**
     * Adapter of the horizontal today list; bookCourse notifies it after a successful booking.
     */
    private var mFreeLiveCourseListAdapter: FreeLiveCourseListAdapter? = null

    /**
     * Splits the free-live lessons into the pager pages, today's lessons and earlier ones, then
     * wires the pager and the horizontal list. The free-live response calls it only with a
     * non-empty list.
     */
    private fun initFreeLive(data: List<CourseDetailsBean.FKpointsBean.ChildKpointsBean>) {
        val views = ArrayList<Fragment>()
        // Only the date part is kept, in the default locale. parse reads the pattern from the
        // start of the text, so a time suffix after the date is ignored.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val today = Date(System.currentTimeMillis()) //当前时间,today就能得到当前时间
        // Clears the lists so that a refresh replaces the earlier lesson sets instead of adding to
        // them.
        countTodayList?.clear()
        countList?.clear()
        countTodayBeforeList?.clear()
        //筛选出今日直播课
        var i = 0
        for (bean in data) {
            // Each position is added no matter its date, so the pager gets one page per lesson.
            countTodayList!!.add(i)

            val startDate = dateFormat.parse(bean.liveStartTime)
            // Matching on the formatted day string compares calendar days and ignores the time of
            // day.
            if (dateFormat.format(startDate) == dateFormat.format(today)) {
                //一天的日期数据
                countList?.add(bean)
            }
            // Comparing the "yyyy-MM-dd" strings works as a date comparison, because zero-padded
            // fields of fixed width sort in chronological order.
            if (dateFormat.format(startDate) < dateFormat.format(today)) {// 判断开始时间是否小于今日
                countTodayBeforeList?.add(bean)
            }
            i++

        }

        // One page per position; only the last page's fragment gets true for its first argument.
        // With three lessons, positions 0, 1 and 2 get false, false and true.
        if (countTodayList!!.size > 0) {
            for (integer in countTodayList!!) {
                views.add(
                    TiKuDayLiveItemFragment.newInstance(
                        integer == countTodayList!!.size - 1,
                        data.get(integer)
                    )
                )
            }
        }
        //初始化底部直播列表（一天的直播）
        if (countList != null) {
            // The horizontal list shows only today's lessons. With none, the recycler is hidden
            // and the placeholder shown, overriding the visibility set in the response callback.
            if (countList!!.size > 0) {
                // A new adapter on every call. bookCourse notifies whichever adapter this field
                // holds at the time its response arrives.
                mFreeLiveCourseListAdapter = FreeLiveCourseListAdapter(context)
                mFreeLiveCourseListAdapter!!.setData(countList)

                mFreeLiveCourseListAdapter?.setMOnItemClickListener( object : FreeLiveCourseListAdapter.OnFreeLiveCourseItemClickListener{
                    // Booking requires login; bookCourse then updates the item in place.
                    override fun onBookClick(data: CourseDetailsBean.FKpointsBean.ChildKpointsBean) {
                        if(ViewJump.checkAndLogin(requireActivity())){
                            bookCourse(data);
                        }
                    }

                    // The live button chains two requests, chapter info then live data, before
                    // getTabTitle decides which screen opens.
                    override fun onLiveClick(data: CourseDetailsBean.FKpointsBean.ChildKpointsBean) {
                        if (ViewJump.checkAndLogin(requireActivity())) {
                            getChapterInfo(data)
                        }
                    }

                    // A lesson whose ifBuyWK is 1 opens the full course details; any other value
                    // opens the try-out screen.
                    override fun onGoCourseDetailClick(data: CourseDetailsBean.FKpointsBean.ChildKpointsBean) {
                        if (ViewJump.checkAndLogin(requireActivity())) {
                            val ifBuyWK = data.ifBuyWK
                            if(data.ifBuyWK == 1) {
                                CourseDetailsActivity.startAction(context, data.courseId)
                            } else {
                                CourseDetailsTrySeeActivity.startAction(
                                    context,
                                    data.courseId
                                )
                            }
                        }
                    }

                })

                // The recycler is given the adapter, but not made visible here; the caller made it
                // visible before this method ran.
                requireView().findViewById<RecyclerView>(R.id.recy_free_live).setAdapter(
                    mFreeLiveCourseListAdapter
                )
            } else {
                requireView().findViewById<RecyclerView>(R.id.recy_free_live).setVisibility(View.GONE)
                requireView().findViewById<RelativeLayout>(R.id.free_live_bg_img_shou).setVisibility(
                    View.VISIBLE
                )
            }
        } else {
            requireView().findViewById<RecyclerView>(R.id.recy_free_live).setVisibility(View.GONE)
            requireView().findViewById<RelativeLayout>(R.id.free_live_bg_img_shou).setVisibility(View.VISIBLE)
        }
        // The pages are created through childFragmentManager, so they belong to this fragment's
        // child fragments.
        freeLiveAdapter = TiKuItemFragmentAdapter(childFragmentManager, views)
        // Each pager call repeats the lookup with a null check, so a layout without this pager
        // skips all pager setup.
        if(requireView().findViewById<ViewPager>(R.id.free_live_item_viewpage_test) != null) {
            requireView().findViewById<ViewPager>(R.id.free_live_item_viewpage_test).setAdapter(freeLiveAdapter)
        }
        if(requireView().findViewById<ViewPager>(R.id.free_live_item_viewpage_test) != null) {
            // Keeps up to three pages on each side of the current page alive, so nearby lesson
            // pages aren't recreated while swiping.
            requireView().findViewById<ViewPager>(R.id.free_live_item_viewpage_test).setOffscreenPageLimit(3)
        }
        //setPageTransformer设置成两个参数的方法, 第一个参数reverseDrawingOrder为true, 改变的是layout到屏幕上的layer（图层）
        if(requireView().findViewById<ViewPager>(R.id.free_live_item_viewpage_test) != null) {
            requireView().findViewById<ViewPager>(R.id.free_live_item_viewpage_test).setPageTransformer(true, ScrollOffsetTransformer()) //设置页面切换时候的动画
        }
        if(requireView().findViewById<ViewPager>(R.id.free_live_item_viewpage_test) != null) {
            requireView().findViewById<ViewPager>(R.id.free_live_item_viewpage_test).addOnPageChangeListener(FreeLivePageChangeListener())
        }
        // The pager was given the adapter before this notify, so the notify only signals the
        // already-set data again.
        freeLiveAdapter?.notifyDataSetChanged()

        // The jump below happens only when there are both earlier and today's lessons. Otherwise
        // the pager opens on page 0.
        if (countTodayBeforeList != null) {
            if (countTodayBeforeList!!.size > 0) {
                if (countList!!.size > 0) {
                    if(requireView().findViewById<ViewPager>(R.id.free_live_item_viewpage_test) != null) {
                        // Opens at the index equal to the number of earlier-dated lessons. With
                        // two earlier and three today, it moves to index 2, the third page.
                        requireView().findViewById<ViewPager>(R.id.free_live_item_viewpage_test).setCurrentItem(countTodayBeforeList!!.size)
                    }
                }
            }
        }
    }

    /**
     * Books one live lesson for the current user. On success it marks the same object held in the
     * today list as booked and refreshes that list, so the row's state changes without reloading.
     */
    private fun bookCourse(data : CourseDetailsBean.FKpointsBean.ChildKpointsBean?) {
        OkGo.post<Model<String>>(Address.BOOK_COURSE)
            .params("userId", SpUtils.getUserId())
            .params("kpointId", data?.id!!)
            .execute(object : LoaderNetCallBacks<Model<String>>(this, true) {
                override fun onResult(result: Model<String>) {
                    if (result.success) {
                        CommonUtils.showToast("预约成功")
                        // Changes the object the adapter holds, so the notify that follows shows
                        // the new status in place.
                        data?.orderStatus = 1;
                        mFreeLiveCourseListAdapter?.notifyDataSetChanged()
                    } else {
                        CommonUtils.showToast("预约失败")
                    }
                }
            })
    }

    /**
     * First of two chained requests for the live button. It loads the chapter's booking detail and
     * passes it with the tapped lesson to getTabTitle; a null lesson does nothing.
     */
    private fun getChapterInfo(data: CourseDetailsBean.FKpointsBean.ChildKpointsBean?) {
        if (data == null) {
            return
        }
        OkGo.post<Model<BookCourseDetailBean>>(Address.BOOK_COURSE_CHAPTER_INFO)
            .params("userId", SpUtils.getUserId())
            .params("id", data.id)
            .execute(object : LoaderNetCallBacks<Model<BookCourseDetailBean>>(this, true) {
                override fun onResult(result: Model<BookCourseDetailBean>) {
                    if (result.success) {
                        // entity!! throws for a successful response without an entity; a failed
                        // one shows a network error toast instead.
                        getTabTitle(data,result.entity!!)
                    }else {
                        cpm.nzh.core.utils.ToastUtils.showShort("网络错误~")
                    }
                }
            })
    }

    /**
     * Second chained request. It loads live date data, then picks replay, live player, a tip
     * dialog or an error tip from the video point's type and live status. Only courseVideoType 1
     * leads anywhere; other types do nothing after a successful response.
     */
    private fun  getTabTitle(
        data: CourseDetailsBean.FKpointsBean.ChildKpointsBean,
        bookDetail: BookCourseDetailBean
    ) {
        OkGo.post<Model<CourseLiveDateBean>>(Address.URL_COURSE_LIVE_DATA)
            .params("userId", SpUtils.getUserId())
            .params("id", data.id)
            .execute(object : LoaderNetCallBacks<Model<CourseLiveDateBean>>(this, true) {
                override fun onResult(result: Model<CourseLiveDateBean>) {
                    if (result.success) {
                        val entity = result.entity
                        // The video point comes from the earlier chapter request, not from this
                        // response; this response supplies only the entity passed to the players.
                        val videoPoint = bookDetail.point

                        val ifYulu = videoPoint.courseVideoType==1
                        // ifBuy comes from the chapter detail, while the replay check below uses
                        // the lesson's own ifBuyWK field.
                        val ifBuy = bookDetail.ifBuy == 1
                        LGUtil.v("watchLimit" + videoPoint.watchLimit)

                        //watchLimit=1的观看时间为无限，参照直播
                        if (videoPoint.watchLimit == 1) {
                            videoPoint.watchTime = Int.MAX_VALUE
                        }
                        if (ifYulu) {
                            // Status 3 means ended, 1 means live now and 2 means not started; any
                            // other value does nothing.
                            when (videoPoint.livePlayStatu) {
                                3 -> { //直播结束,调直播回放接口
                                    // Replay is open only when the lesson's ifBuyWK is 1.
                                    // Otherwise a tip dialog appears, with BookTipBtnListener
                                    // holding the dialog, this fragment and the lesson.
                                    if(data.ifBuyWK == 1) {
                                        val map = HashMap<String, String>()
                                        map["id"] = videoPoint.id.toString()
                                        // Analytics event carrying the video point id, sent just
                                        // before the replay screen opens.
                                        MobclickAgent.onEvent(requireContext(), "16G", map)

                                        LiveReplayActivity.startAction(
                                            requireContext(),
                                            videoPoint.name,
                                            null,
                                            videoPoint,
                                            -1,
                                            ifBuy,
                                            entity
                                        )
                                    } else {
                                        // The dialog's buttons are handled by BookTipBtnListener;
                                        // the dismiss listener below has an empty body.
                                        val mCustomDialog = CustomBookCourseTipDialog(requireContext())
                                        mCustomDialog.setOnBtnClickListener(BookTipBtnListener(
                                            mCustomDialog, this@TiKuFragmentRecommend,data))
                                        mCustomDialog.setOnDismissListener(
                                            object :
                                                DialogInterface.OnDismissListener {
                                                override fun onDismiss(dialog: DialogInterface?) {
                                                }
                                            })
                                        mCustomDialog.show()
                                    }
                                }
                                1 -> {  //直播中，调直播接口

                                    // Reads watchLimit from the tapped lesson, not from the video
                                    // point changed above. When it is 1 the player opens at once
                                    // and its last argument is false.
                                    if (data.watchLimit == 1) {
                                        LivePlayActivity.startAction(
                                            requireContext(),
                                            videoPoint.name,
                                            videoPoint,
                                            false,
                                            entity!!,
                                            ifBuy,
                                            false
                                        )
                                    } else {
                                        // The "yy" pattern still reads a four-digit year as
                                        // written, because when parsing, an abbreviated year with
                                        // more than two digits is taken literally.
                                        val simpleDateFormat = SimpleDateFormat(
                                            "yy-MM-dd HH:mm:ss",
                                            Locale.CHINA
                                        )
                                        val mTime = System.currentTimeMillis()
                                        // The lesson's start time, parsed so its millisecond time
                                        // can be compared with the current time.
                                        val liveStamp = simpleDateFormat.parse(data.liveStartTime)
                                        // The player opens when isWithin30Minutes(now, start)
                                        // returns false or the course is bought. Otherwise the tip
                                        // dialog with WatchLimitBtnListener appears.
                                        if (!CommonUtils.isWithin30Minutes(
                                                mTime,
                                                liveStamp.time
                                            ) || ifBuy
                                        ) {
                                            val map = HashMap<String, String>()
                                            map["id"] = videoPoint.id.toString()
                                            MobclickAgent.onEvent(requireContext(), "16F", map)

                                            // The last argument is true on this path and false on
                                            // the path where watchLimit is 1.
                                            LivePlayActivity.startAction(
                                                requireContext(),
                                                videoPoint.name,
                                                videoPoint,
                                                false,
                                                entity!!,
                                                ifBuy,
                                                true
                                            )
                                        } else {
                                            val mCustomDialog = CustomBookCourseTipDialog(requireContext())
                                            mCustomDialog.setOnBtnClickListener(WatchLimitBtnListener(
                                                mCustomDialog, this@TiKuFragmentRecommend,data))
                                            mCustomDialog.setOnDismissListener(
                                                object :
                                                    DialogInterface.OnDismissListener {
                                                    override fun onDismiss(dialog: DialogInterface?) {
                                                    }
                                                })
                                            mCustomDialog.show()
                                        }
                                    }
                                }
                                2 -> {  //直播未开始
                                    // Not started yet: only an error tip, and no screen opens.
                                    CommonUtils.showErrorTip("直播尚未开始")
                                }
                            }
                        }
                    } else {
                        // A failed live-data request shows the same network error toast as a
                        // failed chapter request.
                        cpm.nzh.core.utils.ToastUtils.showShort("网络错误~")
                    }
                }
            })
    }

    /**
     * Resolves a course id from a "live" banner tap to its type and purchase state, then routes
     * like a course list item without the package and plan checks. Every field is nullable and
     * checked: upgType 6 needs isOk true plus both ids to fetch AI detail, and any null id skips
     * the jump without a message.
     */
    private fun liveIntentBanenr(courseId: Int) {
        //进行网络请求
        OkGo.get<PublicBean<BannerClassInfo>>(Address.GETCOURSETYPE)
            .params("courseId", courseId)
            .params("userId", SpUtils.getUserId())
            .execute(object : SimpleJsonCallback<PublicBean<BannerClassInfo>, TiKuFragmentRecommend>(
                    this,
                    false,
                    null,
                    null,
                    null
                ) {
                override fun onResult(result: PublicBean<BannerClassInfo>) {
                    if (result.success) {
                        // upgType, isOk, id and fkAiCourseId are copied to locals so their null
                        // checks can hold for the smart casts below.
                        val upgType = result.entity.upgType
                        val isOk = result.entity.isOk
                        val id1 = result.entity.id
                        val fkAiCourseId = result.entity.fkAiCourseId

                        // Only upgType 6 leads to the AI screens; a null upgType takes the
                        // ordinary course path.
                        if (upgType!=null&&upgType==6){
                            if(isOk == true){
                                if (id1 != null&&fkAiCourseId!=null) {
                                    getAiCourseDetailById(id1,fkAiCourseId)
                                }
                            }else{
                                if (id1!=null){//非购买试听
                                    CourseDetailsTrySeeAiRobotActivity.startAction(context, id1, true)
                                }
                            }
                        }else {
                            // isOk true opens the full details; false or null opens the try-out
                            // screen, each only when an id is present.
                            if(isOk == true){
                                if (id1 != null) {
                                    CourseDetailsActivity.startAction(requireActivity(),id1)
                                }
                            }else{
                                if (id1!=null)
                                    CourseDetailsTrySeeActivity.startAction(context, id1)
                            }
                        }
                    } else {
                        // An unsuccessful result shows the server's own message.
                        ToastUtils.showToast(result.message)
                    }
                }

                override fun onError(response: Response<PublicBean<BannerClassInfo>>?) {
                    super.onError(response)
                    // After the base error handling, a failed request shows a fixed network error
                    // toast.
                    ToastUtils.showToast("网络错误")
                }
            })
    }
}
