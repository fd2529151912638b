/*
 * Builds a recommendation home screen from a banner slider, a two-tab news list, a one-to-one live
 * course list, an admission cut-off list and an offline class list, plus top-bar shortcuts.
 * initView only wires click listeners and configures each RecyclerView. initData then fires
 * independent network requests, and each callback creates its section's adapter on the first
 * result and shows or hides that section's container depending on whether data came back. The tab
 * state mCurNewsType is shared by the tab styling, the news request parameters and the tab click
 * handlers. EventBus registration in initView is paired with unregistration in onDestroy, and
 * booking messages refresh the course list.
 */
package com.cylavia.module.recommend.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.coorchice.library.SuperTextView
import com.example.sliderlibrary.Indicators.PagerIndicator
import com.example.sliderlibrary.SliderLayout
import com.example.sliderlibrary.SliderTypes.BaseSliderView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.adapter.RecommendCourseStudyAdapter
import com.cylavia.adapter.RecommendCutOffAdapter
import com.cylavia.adapter.RecommendNewsAdapter
import com.cylavia.adapter.RecommendOfflineClassAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.storage.SpType
import com.cylavia.eventbus.AppointMsgEvent
import com.cylavia.framework.ui.fragment.BaseSupportFragment
import com.cylavia.model.CourseLiveDateBean
import com.cylavia.model.BookCourseDetailBean
import com.cylavia.model.ClassPackageListBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.NewMessageCountBean
import com.cylavia.model.PublicBean
import com.cylavia.model.RecentLiveBean
import com.cylavia.model.RecommendCutOffBean
import com.cylavia.model.RecommendNewsBean
import com.cylavia.model.TestLibBannerBean
import com.cylavia.module.course.activity.CourseActivity
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.course.activity.CoursePackageDetailsActivity
import com.cylavia.module.discuss.fragment.DiscussQuestionSubFragment
import com.cylavia.module.mine.activity.MyMessageActivity
import com.cylavia.module.offlineclass.activity.ClassPackageActivity
import com.cylavia.module.offlineclass.activity.ClassPackageDetailsActivity
import com.cylavia.module.offlineclass.activity.QRScanActivity
import com.cylavia.module.player.activity.LivePlayActivity
import com.cylavia.module.player.activity.LiveReplayActivity
import com.cylavia.module.recommend.activity.AdDetailActivity
import com.cylavia.module.recommend.activity.BookCourseHelpActivity
import com.cylavia.module.recommend.activity.MoreCutOffActivity
import com.cylavia.module.recommend.activity.MoreNewsActivity
import com.cylavia.module.recommend.activity.NewsDetailActivity
import com.cylavia.module.recommend.activity.RecommendSearchActivity
import com.cylavia.module.recommend.activity.RecommendTeacherActivity
import com.cylavia.module.testlib.activity.EmuExamDetailActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.net.SimpleStringCallback
import com.pritanex.net.NetCallBacks
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.SpUtils
import com.cylavia.view.CustomBookCourseSuccessTipDialog
import com.cylavia.view.NoScrollRecyclerView
import com.cylavia.view.RecommendBannerView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 友学习首页  为你推荐
 */
class RecommendStudyFragment : BaseSupportFragment() {

    /**
     * Supplies the layout resource id for this screen; every view looked up through contentView
     * below comes from this layout.
     */
    override fun setContentView(): Any {
        return R.layout.fragment_recommend_study
    }

    /**
     * Selected news tab: 1 is the interest-based tab, and any other value selects the second tab
     * (only 2 is ever assigned). Starting at 1 makes the first news load use the interest-based
     * parameters.
     */
    private var mCurNewsType = 1

    /**
     * Only attaches listeners and configures the lists; no data is requested here, since loading
     * happens in initData.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        initTopView()
        initNewsView()
        initCourseView()
        initCutOffView()

        initOfflineClassView()

        // While registered, onEvent below receives AppointMsgEvent; the matching unregister call
        // is in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
    }

    private fun getDisMessageCount() {
        // Posts the user id and caches the returned unread count and id string in preferences,
        // which is where setDisDot reads them from.
        OkGo.post<PublicBean<NewMessageCountBean>>(Address.URL_DISCUSS_NEW_MESSAGE_COUNT)
            .params("userId", SpUtils.getUserId())
            .execute(object : NetCallBacks<PublicBean<NewMessageCountBean>>() {
                override fun onResult(result: PublicBean<NewMessageCountBean>) {
                    // A null entity is stored as 0 and an empty string, so setDisDot then hides
                    // the dot.
                    com.cylavia.core.utils.storage.SpUtils.save(SpType.SHOW_NEW_MESSAGE_COUNT, result.entity?.msgNum ?: 0)
                    com.cylavia.core.utils.storage.SpUtils.save(SpType.SHOW_NEW_MESSAGE_IDS, result.entity?.msgIds ?: "")
                    setDisDot()
                }

                // On failure the cache is reset to zero and empty, but setDisDot is not called, so
                // the dot keeps its current visibility until a later successful call refreshes it.
                override fun onError(response: Response<PublicBean<NewMessageCountBean>>?) {
                    com.cylavia.core.utils.storage.SpUtils.save(SpType.SHOW_NEW_MESSAGE_COUNT, 0)
                    com.cylavia.core.utils.storage.SpUtils.save(SpType.SHOW_NEW_MESSAGE_IDS, "")
                }
            })
    }

    private fun setDisDot() {
        // The dot shows only when both conditions hold: a count of 3 with an empty id string still
        // hides it, and so does a count of 0 with ids present.
        if (com.cylavia.core.utils.storage.SpUtils.readInt(SpType.SHOW_NEW_MESSAGE_COUNT) > 0 && com.cylavia.core.utils.storage.SpUtils.readString(SpType.SHOW_NEW_MESSAGE_IDS).isNotEmpty()) {
            contentView.findViewById<SuperTextView>(R.id.dis_message_dot_one).visibility = View.VISIBLE
        } else {
            contentView.findViewById<SuperTextView>(R.id.dis_message_dot_one).visibility = View.GONE
        }
    }

    private fun initTopView() {
        // Scanning and the message centre go through startActionOrLogin and so need a logged-in
        // user; search and the category shortcuts below open their screens directly.
        contentView.findViewById<ImageView>(R.id.iv_scan_qr_code).setOnClickListener {
            startActionOrLogin(QRScanActivity::class.java)
        }

        contentView.findViewById<RelativeLayout>(R.id.search_container).setOnClickListener {
            val intent = Intent(context, RecommendSearchActivity::class.java)
            context?.startActivity(intent)
        }

        contentView.findViewById<FrameLayout>(R.id.fl_msg).setOnClickListener {
            startActionOrLogin(MyMessageActivity::class.java)
        }

        contentView.findViewById<LinearLayout>(R.id.ll_online_course).setOnClickListener {
            val intent = Intent(context, CourseActivity::class.java)
            context?.startActivity(intent)
        }

        contentView.findViewById<LinearLayout>(R.id.ll_offline_class).setOnClickListener {
            val intent = Intent(context, ClassPackageActivity::class.java)
            context?.startActivity(intent)
        }

        // This tile and tv_more_news open the same news list screen, just as ll_offline_class and
        // tv_more_class both open ClassPackageActivity.
        contentView.findViewById<LinearLayout>(R.id.ll_news).setOnClickListener {
            val intent = Intent(context, MoreNewsActivity::class.java)
            context?.startActivity(intent)
        }

        contentView.findViewById<LinearLayout>(R.id.ll_teacher).setOnClickListener {
            val intent = Intent(context, RecommendTeacherActivity::class.java)
            context?.startActivity(intent)
        }

        contentView.findViewById<TextView>(R.id.tv_more_news).setOnClickListener {
            val intent = Intent(context, MoreNewsActivity::class.java)
            context?.startActivity(intent)
        }

        contentView.findViewById<TextView>(R.id.tv_more_cut_off).setOnClickListener {
            val intent = Intent(context, MoreCutOffActivity::class.java)
            context?.startActivity(intent)
        }

        contentView.findViewById<TextView>(R.id.tv_more_class).setOnClickListener {
            val intent = Intent(context, ClassPackageActivity::class.java)
            context?.startActivity(intent)
        }

        // The discussion screen is pushed as a fragment onto the parent support fragment's stack
        // rather than started as an activity. When there is no parent, the safe call does nothing.
        // Guests are sent to login instead.
        contentView.findViewById<FrameLayout>(R.id.frame_discuss).setOnClickListener {
            if (CommonUtils.isLogin()) {
                parentSupportFragment?.start(DiscussQuestionSubFragment.newInstance(false))
            } else {
                goToLogin()
            }
        }
    }

    /**
     * 线下课
     */
    private fun initOfflineClassView() {
        // Every list on this screen is configured the same way. Nested scrolling is disabled so
        // the outer ScrollView does all the scrolling, and touch-mode focus is off so a list does
        // not grab focus and jump the page. Change animations are turned off so that
        // notifyItemChanged redraws a row without a crossfade. The cast throws if the item
        // animator is not a SimpleItemAnimator.
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_class).layoutManager = LinearLayoutManager(context)
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_class).isFocusableInTouchMode = false
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_class).isNestedScrollingEnabled = false
        (contentView.findViewById<NoScrollRecyclerView>(R.id.rv_class).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    /**
     * 录取分数线
     */
    private fun initCutOffView() {
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_cut_off).layoutManager = LinearLayoutManager(context)
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_cut_off).isFocusableInTouchMode = false
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_cut_off).isNestedScrollingEnabled = false
        (contentView.findViewById<NoScrollRecyclerView>(R.id.rv_cut_off).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    /**
     * 1对1直播
     */
    private fun initCourseView() {
        // The booking tip text opens the booking help screen; the course list itself is filled
        // later by initRecommendCourse.
        contentView.findViewById<TextView>(R.id.tv_book_course_tip).setOnClickListener {
            val intent = Intent(context, BookCourseHelpActivity::class.java)
            context?.startActivity(intent)
        }

        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_course).layoutManager = LinearLayoutManager(context)
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_course).isFocusableInTouchMode = false
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_course).isNestedScrollingEnabled = false
        (contentView.findViewById<NoScrollRecyclerView>(R.id.rv_course).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    /**
     * 资讯
     */
    private fun initNewsView() {

        // Applies the starting tab style from mCurNewsType before any tab has been tapped.
        showNewsTypeView()

        // The state is updated first so that both the styling and the request read the new tab.
        // Every tap sends a fresh request, even when the tapped tab is already selected.
        contentView.findViewById<TextView>(R.id.tv_news_type_1).setOnClickListener {
            mCurNewsType = 1
            showNewsTypeView()
            initNews()
        }

        contentView.findViewById<TextView>(R.id.tv_news_type_2).setOnClickListener {
            mCurNewsType = 2
            showNewsTypeView()
            initNews()
        }

        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_news).layoutManager = LinearLayoutManager(context)
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_news).isFocusableInTouchMode = false
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_news).isNestedScrollingEnabled = false
        (contentView.findViewById<NoScrollRecyclerView>(R.id.rv_news).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    /**
     * The selected tab gets the x36 text size and the other tab gets x30. Both tabs are given the
     * same colour, so only the size marks which one is selected.
     */
    private fun showNewsTypeView() {
        if (mCurNewsType == 1) {
            contentView.findViewById<TextView>(R.id.tv_news_type_1).setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.resources.getDimension(com.cylavia.core.R.dimen.x36))
            contentView.findViewById<TextView>(R.id.tv_news_type_1).setTextColor(CommonUtils.getColor(R.color.TextPlus))
            contentView.findViewById<TextView>(R.id.tv_news_type_2).setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.resources.getDimension(com.cylavia.core.R.dimen.x30))
            contentView.findViewById<TextView>(R.id.tv_news_type_2).setTextColor(CommonUtils.getColor(R.color.TextPlus))
        } else {
            contentView.findViewById<TextView>(R.id.tv_news_type_2).setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.resources.getDimension(com.cylavia.core.R.dimen.x36))
            contentView.findViewById<TextView>(R.id.tv_news_type_2).setTextColor(CommonUtils.getColor(R.color.TextPlus))
            contentView.findViewById<TextView>(R.id.tv_news_type_1).setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.resources.getDimension(com.cylavia.core.R.dimen.x30))
            contentView.findViewById<TextView>(R.id.tv_news_type_1).setTextColor(CommonUtils.getColor(R.color.TextPlus))
        }
    }

    /**
     * The five requests are sent without waiting on one another, and their callbacks may arrive in
     * any order. That is why each section creates its own adapter independently instead of relying
     * on setup done by another callback.
     */
    override fun initData() {
        getBannerData()
        initNews()
        initRecommendCourse()
        initCutOff()
        initOfflineClass()
    }

    /**
     * 资讯
     */
    private fun initNews() {
        // On tab 1 the channel comes from the first saved interest through
        // CommonUtils.getNewsType; on the second tab it is the fixed value 221. Tab 1 needs at
        // least one saved interest, and the area lookups below need at least two saved area
        // entries, or the indexing throws.
        val channelId = if (mCurNewsType == 1) CommonUtils.getNewsType(SpUtils.getUserInterest()[0]) else 221
        // Parameters are passed as alternating name and value pairs. Each call asks for the first
        // page, pageNo "0", with pageSize 5. The second tab sends empty area and category strings.
        getSimplePostRequest(
            Address.RECOMMEND_NEWS,
            "siteId",
            1,
            "channelId",
            channelId,
            "pageNo",
            "0",
            "areaName2",
            if (mCurNewsType == 1) SpUtils.getUserInterestArea()[0] else "",
            "areaName",
            if (mCurNewsType == 1) SpUtils.getUserInterestArea()[1] else "",
            "category",
            if (mCurNewsType == 1) "招考公告" else "",
            "pageSize",
            5
        ).let { request ->
            if (mCurNewsType == 1) {
                // channelName is added only for tab 1, after the request has been built.
                request.params("channelName", CommonUtils.getUserInterestName(SpUtils.getUserInterest()[0]))
            }
            request.execute(object : SimpleJsonCallback<RecommendNewsBean, RecommendStudyFragment>(this@RecommendStudyFragment) {
                override fun onResult(result: RecommendNewsBean) {
                    val rvNews = getContentView().findViewById<NoScrollRecyclerView>(R.id.rv_news)
                    // The adapter is created once, on the first callback, and reused on later tab
                    // switches. A row click builds the detail address from the news base path plus
                    // the item's id.
                    if (rvNews.adapter == null) {
                        RecommendNewsAdapter(requireContext()).also {
                            it.onItemClickListener = object : BaseRecyclerViewAdapter.OnItemClickListener {
                                override fun onItemClick(pos: Int) {
                                    NewsDetailActivity.startAction(context, "https://www.learnsite.example/app/gwynews/" + it.getData(pos).id)
                                }
                            }
                            getContentView().findViewById<NoScrollRecyclerView>(R.id.rv_news).adapter = it
                        }
                    }
                    val adapter = (getContentView().findViewById<NoScrollRecyclerView>(R.id.rv_news).adapter as RecommendNewsAdapter)
                    // The container is shown only for a successful response with a non-empty list.
                    // Otherwise it is hidden and the adapter is cleared, so stale items from the
                    // other tab are not left behind.
                    if (result.success && result.list.isNotEmpty()) {
                        contentView.findViewById<LinearLayout>(R.id.ll_news_container).visibility = View.VISIBLE
                        adapter.setData(result.list)
                    } else {
                        contentView.findViewById<LinearLayout>(R.id.ll_news_container).visibility = View.GONE
                        adapter.clearData()
                    }
                }
            })
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, which lets the handler touch views.
     * Any booking message re-fetches the whole course list from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AppointMsgEvent) {
        LGUtil.v("收到预约成功的消息" + event.msg)
        initRecommendCourse()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView; without it the bus would keep a reference to this
        // fragment.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 1对1直播
     */
    private fun initRecommendCourse() {
        // Sends only the user id. A row tap books the item and the watch button opens it; each
        // action checks login first and goes to LoginActivity for guests.
        getSimplePostRequest(Address.RECOMMEND_RECENT_LIVE, "userId", SpUtils.getUserId()).execute(object : SimpleJsonCallback<PublicBean<RecentLiveBean>, RecommendStudyFragment>(this) {

            override fun onResult(result: PublicBean<RecentLiveBean>) {
                val rvCourse = contentView.findViewById<NoScrollRecyclerView>(R.id.rv_course)
                if (rvCourse.adapter == null) {
                    RecommendCourseStudyAdapter(requireContext()).also {
                        it.onItemClickListener = object : BaseRecyclerViewAdapter.OnItemClickListener {
                            override fun onItemClick(pos: Int) {
                                if (CommonUtils.isLogin()) {
                                    bookCourse(pos, it.getData(pos))
                                } else {
                                    goToLogin()
                                }
                            }
                        }

                        it.mOnBookWatchClickListener = object : RecommendCourseStudyAdapter.OnBookWatchClickListener {
                            override fun onBookWatchClick(pos: Int) {
                                if (CommonUtils.isLogin()) {
                                    getChapterInfo(it.getData(pos))
                                } else {
                                    goToLogin()
                                }
                            }
                        }
                        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_course).adapter = it
                    }
                }
                val adapter = (requireView().findViewById<NoScrollRecyclerView>(R.id.rv_course).adapter as RecommendCourseStudyAdapter)
                // The section is shown only when the request succeeded, the entity is present and
                // its list is non-empty; any other case hides it and empties the adapter.
                if (result.success && result.entity != null && !result.entity.list.isNullOrEmpty()) {
                    contentView.findViewById<LinearLayout>(R.id.ll_course_container).visibility = View.VISIBLE
                    adapter.setData(result.entity.list)
                } else {
                    contentView.findViewById<LinearLayout>(R.id.ll_course_container).visibility = View.GONE
                    adapter.clearData()
                }
            }
        })
    }

    /**
     * Starts the login screen from this fragment without checking the current login state.
     */
    fun goToLogin() {
        val intent = Intent(context, LoginActivity::class.java)
        startActivity(intent)
    }

    /**
     * 章节信息接口
     */
    fun getChapterInfo(childKpointsBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean) {
        // Requests the details of one chapter, identified by the item's id together with the user
        // id.
        getSimplePostRequest(Address.BOOK_COURSE_CHAPTER_INFO, "userId", SpUtils.getUserId(), "id", childKpointsBean.id)
            .execute(object : SimpleJsonCallback<PublicBean<BookCourseDetailBean>, RecommendStudyFragment>(this@RecommendStudyFragment) {
                override fun onResult(t: PublicBean<BookCourseDetailBean>) {
                    // Failure or a missing entity ends the call silently, with no message to the
                    // user.
                    if (!t.success || t.entity == null) return
                    val pointBean = t.entity.point
                    //1.直播
                    val isLive = pointBean.courseVideoType == 1
                    // canWatch is true only when ifBuy is 0, and it is passed through unchanged to
                    // both player screens.
                    val canWatch = t.entity.ifBuy == 0
                    LGUtil.v("watchLimit" + pointBean.watchLimit)
                    // A watchLimit of 1 removes the time cap by setting watchTime to Int.MAX_VALUE
                    // before the chapter is handed to a player.
                    if (pointBean.watchLimit == 1) {
                        pointBean.watchTime = Int.MAX_VALUE
                    }

                    if (isLive) {
                        // Status 1 opens the live player, 2 shows a "not started" tip, and 3 opens
                        // the replay. Any other status does nothing, and so does a chapter that is
                        // not a live type.
                        when (pointBean.livePlayStatu) {
                            //1、直播中
                            1 -> {
                                // The chapter id is recorded with an analytics event before the
                                // player opens; the same is done for replays below.
                                val eventParams = HashMap<String, String>()
                                eventParams["id"] = pointBean.id.toString()
                                MobclickAgent.onEvent(context, "16F", eventParams)
                                LivePlayActivity.startAction(context, pointBean.name, pointBean, canWatch, CourseLiveDateBean())
                            }
                            //2、直播未开始
                            2 -> CommonUtils.showErrorTip("直播尚未开始")
                            //3、直播已结束
                            3 -> {
                                val eventParams = HashMap<String, String>()
                                eventParams["id"] = pointBean.id.toString()
                                MobclickAgent.onEvent(context, "16G", eventParams)
                                // The replay screen is given null and -1 for its extra arguments,
                                // with only the chapter, its name and canWatch filled in.
                                LiveReplayActivity.startAction(context, pointBean.name, null, pointBean, -1, canWatch, null)
                            }
                        }
                    }
                }
            })
    }

    /**
     * 预约接口
     */
    fun bookCourse(pos: Int, childKpointsBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean) {
        // Sends the user id and the chapter id as kpointId. The reply is read as a raw string, not
        // parsed JSON.
        getSimplePostRequest(Address.BOOK_COURSE, "userId", SpUtils.getUserId(), "kpointId", childKpointsBean.id)
            .execute(object : SimpleStringCallback<RecommendStudyFragment>(this@RecommendStudyFragment) {

                override fun onResult(result: String) {
                    // Success is decided by a substring match on the Chinese word for success
                    // anywhere in the reply; any other text counts as a failure.
                    if (result.contains("成功")) {
                        CommonUtils.showToast("预约成功")
                        val adapter = (requireView().findViewById<NoScrollRecyclerView>(R.id.rv_course).adapter as RecommendCourseStudyAdapter)
                        // Marks only the tapped row as booked, by setting orderStatus to 1, and
                        // redraws it in place instead of reloading the list. pos is the adapter
                        // position captured when the row was tapped.
                        adapter.getData(pos).orderStatus = 1
                        adapter.notifyItemChanged(pos)
                        // The tip dialog's only button closes the dialog and does nothing else.
                        var dialog = CustomBookCourseSuccessTipDialog(getContext())
                        dialog.setOnBtnClickListener(object : CustomBookCourseSuccessTipDialog.OnBtnClickListener {
                            override fun onSubmitClick() {
                                dialog.dismiss()
                            }
                        })
                        dialog.show()
                    } else {
                        CommonUtils.showToast("预约失败")
                    }
                }
            })
    }

    /**
     * 录取分数线
     */
    private fun initCutOff() {
        // Sends the user id. Each row opens course details using that row's id, and the section is
        // hidden when the response carries no items.
        getSimplePostRequest(Address.RECOMMEND_CUT_OFF, "userId", SpUtils.getUserId())
            .execute(object : SimpleJsonCallback<PublicBean<MutableList<RecommendCutOffBean>>, RecommendStudyFragment>(this@RecommendStudyFragment) {
                override fun onResult(result: PublicBean<MutableList<RecommendCutOffBean>>) {
                    val rvCutOff = contentView.findViewById<NoScrollRecyclerView>(R.id.rv_cut_off)
                    if (rvCutOff.adapter == null) {
                        RecommendCutOffAdapter(requireContext()).also {
                            it.onItemClickListener = object : BaseRecyclerViewAdapter.OnItemClickListener {
                                override fun onItemClick(pos: Int) {
                                    CourseDetailsActivity.startAction(context, it.getData(pos).id)
                                }
                            }
                            getContentView().findViewById<NoScrollRecyclerView>(R.id.rv_cut_off).adapter = it
                        }
                    }
                    val adapter = (getContentView().findViewById<NoScrollRecyclerView>(R.id.rv_cut_off).adapter as RecommendCutOffAdapter)
                    // isNullOrEmpty tolerates a missing entity here, as in the offline class list
                    // below.
                    if (result.success && !result.entity.isNullOrEmpty()) {
                        contentView.findViewById<LinearLayout>(R.id.ll_cut_off_container).visibility = View.VISIBLE
                        adapter.setData(result.entity)
                    } else {
                        contentView.findViewById<LinearLayout>(R.id.ll_cut_off_container).visibility = View.GONE
                        adapter.clearData()
                    }
                }
            })
    }

    /**
     * 线下课
     */
    private fun initOfflineClass() {
        // Offline class list; unlike the other lists, its row click listener is attached after
        // data arrives.
        getSimplePostRequest(Address.RECOMMEND_CLASS, "userId", SpUtils.getUserId())
            .execute(object : SimpleJsonCallback<PublicBean<MutableList<ClassPackageListBean.ClassPackagePageListBean>>, RecommendStudyFragment>(this@RecommendStudyFragment) {
                override fun onResult(result: PublicBean<MutableList<ClassPackageListBean.ClassPackagePageListBean>>) {
                    val rvClass = contentView.findViewById<NoScrollRecyclerView>(R.id.rv_class)
                    if (rvClass.adapter == null) {
                        RecommendOfflineClassAdapter(requireContext()).also {
                            getContentView().findViewById<NoScrollRecyclerView>(R.id.rv_class).adapter = it
                        }
                    }
                    val adapter = (getContentView().findViewById<NoScrollRecyclerView>(R.id.rv_class).adapter as RecommendOfflineClassAdapter)
                    if (result.success && !result.entity.isNullOrEmpty()) {
                        contentView.findViewById<LinearLayout>(R.id.ll_class_container).visibility = View.VISIBLE
                        adapter.setData(result.entity)
                        // A new listener replaces the old one on every successful load. It reads
                        // the adapter's current data at click time, records an analytics event and
                        // opens the class package by its id.
                        adapter.onItemClickListener = object : BaseRecyclerViewAdapter.OnItemClickListener {
                            override fun onItemClick(pos: Int) {
                                MobclickAgent.onEvent(context, "21O")
                                ClassPackageDetailsActivity.startAction(context,adapter.getData(pos).id)
                            }
                        }
                    } else {
                        contentView.findViewById<LinearLayout>(R.id.ll_class_container).visibility = View.GONE
                        adapter.clearData()
                    }
                }
            })
    }

    private fun getBannerData() {
        // A plain GET with no parameters; the result goes straight to initBannerData.
        getSimpleGetRequest(Address.BANNER).execute(object : SimpleJsonCallback<PublicBean<TestLibBannerBean>, RecommendStudyFragment>(this@RecommendStudyFragment) {
            override fun onResult(result: PublicBean<TestLibBannerBean>) {
                initBannerData(result)
            }
        })
    }

    private fun initBannerData(result: PublicBean<TestLibBannerBean>?) {
        // A null or unsuccessful result leaves the existing slides untouched.
        if (result != null && result.success) {
            // Old slides are removed before new ones are added, so a repeated load does not
            // duplicate them.
            contentView.findViewById<SliderLayout>(R.id.sl_banner).removeAllSliders()
            contentView.findViewById<SliderLayout>(R.id.sl_banner).setCustomIndicator(
                contentView.findViewById<PagerIndicator>(R.id.custom_indicator))
            // One slide is built per banner item. Its image address is the static host prefix
            // joined to imagesUrl, and each slide's click handler captures its own bannerBean.
            for (i in 0 until result.entity.integralBanner.size) {
                val recommendBannerView = RecommendBannerView(activity)
                val bannerBean = result.entity.integralBanner[i]
                recommendBannerView.image("https://static.learnsite.example" + bannerBean.imagesUrl)?.setScaleType(BaseSliderView.ScaleType.Fit)
                recommendBannerView.setOnSliderClickListener(object : BaseSliderView.OnSliderClickListener {
                    override fun onSliderClick(slider: BaseSliderView) {
                        // Context is read at click time, so a tap after the fragment has detached
                        // is ignored.
                        val context = context
                        if (context != null) {
                            try {
                                MobclickAgent.onEvent(context, "21B")
                                var url = bannerBean.previewUrl
                                // Commas are stripped before the address is split on "/", and the
                                // last segment is used as the id. For example, "x/12,3" becomes
                                // "x/123" and gives 123.
                                url = url.replace(",", "")
                                val split = url.split("/")
                                LGUtil.v("bannerBean.jump" + bannerBean.jump)
                                when (bannerBean.jump) {
                                    "live" -> {
                                        //直播课程
                                        val courseId = split.last().toInt()
                                        // An id of 0 opens nothing. A last segment that is not
                                        // numeric throws a NumberFormatException, which the catch
                                        // below absorbs.
                                        if (courseId != 0) {
                                            CourseDetailsActivity.startAction(context, courseId)
                                        }
                                    }
                                    "class" -> {
                                        //线下课
                                        val classPackageId = split.last().toInt()
                                        if (classPackageId != 0) {
                                            ClassPackageDetailsActivity.startAction(context, classPackageId)
                                        }
                                    }
                                    "mock" -> EmuExamDetailActivity.startAction(context, url)
                                    "livePack" -> {
                                        //直播课程套装
                                        val packageBagId = split.last().toInt()
                                        if (packageBagId != 0) {
                                            CoursePackageDetailsActivity.startAction(context, packageBagId)
                                        }
                                    }
                                    "news" -> NewsDetailActivity.startAction(context,"https://www.learnsite.example/app/gwynews/" + url)
                                    else -> {
                                        //h5
                                        //判断是否存在问号
                                        if (url.contains("?")) {
                                            url += "&isApp=1"
                                        } else {
                                            url += "?isApp=1"
                                        }
                                        AdDetailActivity.startAction(context, url)
                                    }
                                }
                            } catch (e: Exception) {
                                // Any failure while handling a click is only printed, and the tap
                                // has no further effect.
                                e.printStackTrace()
                            }
                        }
                    }
                })
                contentView.findViewById<SliderLayout>(R.id.sl_banner).addSlider(recommendBannerView)
            }
            // Sets the zoom-out slide transition and a duration of 3000 ms, applied once after all
            // slides have been added.
            contentView.findViewById<SliderLayout>(R.id.sl_banner).setPresetTransformer(SliderLayout.Transformer.ZoomOutSlide)
            contentView.findViewById<SliderLayout>(R.id.sl_banner).setDuration(3000L)
        }
    }

    /**
     * Guests, as judged by CommonUtils.isLogout, are sent to LoginActivity in place of the
     * requested screen.
     */
    private fun startActionOrLogin(clazz: Class<out Activity>) {
        val intent = Intent()
        if (CommonUtils.isLogout()) {
            intent.setClass(context, LoginActivity::class.java)
        } else {
            intent.setClass(context, clazz)
        }
        // If the fragment has no context, nothing is started.
        context?.startActivity(intent)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // The dot is hidden for user id 0 or when no messages are unread. For example, a total of
        // 5 with 5 read hides it, while a total of 6 with 5 read shows it.
        if (SpUtils.getUserId() == 0 || SpUtils.getTotalMsgCount() <= SpUtils.getReadMsgCount()) {
            contentView.findViewById<ImageView>(R.id.iv_message_dot).visibility = View.GONE
        } else {
            contentView.findViewById<ImageView>(R.id.iv_message_dot).visibility = View.VISIBLE
        }
    }

    fun scrollToRecentLive() {
        try {
            // Scrolls the outer ScrollView to the top offset of the course section. If the view
            // has not been created yet, requireView throws, and the exception is caught and only
            // printed.
            contentView.findViewById<ScrollView>(R.id.sv_content).smoothScrollTo(0, requireView().findViewById<LinearLayout>(R.id.ll_course_container).top)
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
