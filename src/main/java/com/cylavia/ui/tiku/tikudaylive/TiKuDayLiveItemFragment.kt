/*
 * Shows one live-lesson card and lets the user watch it or book it. onViewCreated calls initData
 * and then initView: initData reads the last-item flag and the lesson from the arguments, and
 * initView uses the current time to pick the watch or the book button. A tap on the card opens the
 * course page. A tap on the book button posts a booking and restyles the button. A tap on the
 * watch button chains two posts, getChapterInfo and then getTabTitle, and opens the live or replay
 * player from the second result.
 */
package com.cylavia.ui.tiku.tikudaylive

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lzy.okgo.OkGo
import com.pritanex.arouter.ViewJump
import com.pritanex.bean.Model
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.model.BookCourseDetailBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseLiveDateBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.course.activity.CourseDetailsTrySeeActivity
import com.cylavia.module.player.activity.LivePlayActivity
import com.cylavia.module.player.activity.LiveReplayActivity
import com.cylavia.utils.CommonUtils
import cpm.nzh.core.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_tiku_day_live_item.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * Create it through newInstance so the flag and the lesson are in the arguments; with no lesson
 * the card shows the empty banner.
 */
class TiKuDayLiveItemFragment : Fragment() {

    /**
     * Parses the server's start and end times, which use a two-digit year.
     */
    var sdf = SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.CHINA)
    /**
     * Start time as shown on the card: zero-padded month, unpadded day, then hours and minutes.
     */
    var mothDayFormat = SimpleDateFormat("MM月d日 HH:mm", Locale.CHINA)
    /**
     * Set from the arguments; when true the card gets extra left padding.
     */
    private var mIsLast = false
    /**
     * Null when no lesson was passed or the argument has another type; initView then shows the
     * empty state.
     */
    private var mCourseData: CourseDetailsBean.FKpointsBean.ChildKpointsBean? = null
    /**
     * Worked out in initView; the click handler reads the watch button's visibility instead.
     */
    private var isLive = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tiku_day_live_item, container, false)
    }

    /**
     * initData must run first, because initView reads mIsLast and mCourseData.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
    }

    private fun initView() {
        if (mIsLast) {
            lastviewinitPadding()
        }
        // The let branch binds a present lesson; the run branch below handles a null one.
        mCourseData?.let { mCourseData ->
            free_live_chapter_name.text = if (TextUtils.isEmpty(mCourseData.courseName)) {
                "明远课程"
            } else {
                mCourseData.courseName

            }
            free_live_course_name.text = if (TextUtils.isEmpty(mCourseData.name)) {
                "明远课程"
            } else {
                mCourseData.name
            }

            val headView = if (TextUtils.isEmpty(mCourseData.teacherPic)) {
                ""
            } else {
                var picurl = mCourseData.teacherPic
                // A picture path without "http" is taken as relative and put after the static
                // host, so "/t.png" becomes host plus "/t.png".
                if (picurl != null && picurl.contains("http")) {
                    picurl
                } else {
                    "https://static.academy.example$picurl"
                }
            }
            // An empty path leaves the header at its layout default.
            if (!headView.isNullOrEmpty()) {
                free_live_teacher_img.setHeader(headView)
            }
            val now = Date(System.currentTimeMillis())
            // Both times must match sdf's pattern, or parse throws before anything below is bound.
            val stime: Date = sdf.parse(mCourseData.liveStartTime)!!
            val etime: Date = sdf.parse(mCourseData.liveEndTime)!!

            // Ends are exclusive. With start 10:00 and end 11:00, 10:30 counts as live, but
            // exactly 10:00 or 11:00 does not.
            isLive = now.before(etime) && now.after(stime)

            if (isLive) {
                free_live_teacher_img.startRippleAnima(true)
                free_live_order.visibility = View.GONE
                free_live_watch.visibility = View.VISIBLE
                live_state_view.visibility = View.VISIBLE

            } else {
                free_live_order.visibility = View.VISIBLE
                free_live_watch.visibility = View.GONE
                live_state_view.visibility = View.GONE
            }
            action_click_view.setOnClickListener {
                // The branch follows which button initView made visible, so it keeps the state
                // from bind time.
                if (free_live_watch.visibility == View.VISIBLE) {
                    //观看直播
                    MobclickAgent.onEvent(requireContext(), "XK-zbgk")
                    if (ViewJump.checkAndLogin(requireActivity())) {
                        getChapterInfo(mCourseData)
                    }
                } else {
                    //预约直播
                    MobclickAgent.onEvent(requireContext(), "XK-zbyy")
                    // orderStatus 0 means not booked yet. Any other value only shows the
                    // already-booked toast.
                    if (mCourseData.orderStatus == 0) {
                        if (ViewJump.checkAndLogin(requireActivity()))
                            bookCourse(mCourseData)
                    } else {
                        CommonUtils.showToast("您已经预约该课程")
                    }
                }
            }
            // The styling matches what bookCourse applies on success.
            if (mCourseData.orderStatus == 0) {
                free_live_order.text = "预约"
                free_live_order.setTextColor(CommonUtils.getColor(R.color.white))
                free_live_order.setBackgroundResource(R.drawable.btn_bg_cornor)
            } else {
                free_live_order.text = "已预约"
                free_live_order.setTextColor(CommonUtils.getColor(R.color.TextLite))
                free_live_order.setBackgroundResource(R.drawable.common_btn_bg_gray)
            }
            free_live_stime_tx.text = mothDayFormat.format(stime)
            free_live_content_rl.setOnClickListener {
                if (ViewJump.checkAndLogin(requireActivity())) {
                    //课程详情
                    if (mCourseData.ifBuyWK == 1) {
                        // ifBuyWK 1 opens the full course page; any other value opens the trial
                        // page.
                        CourseDetailsActivity.startAction(context, mCourseData.courseId)
                    } else {
                        CourseDetailsTrySeeActivity.startAction(context, mCourseData.courseId)
                    }
                }
            }
        } ?: run {
            // Reached only when mCourseData is null.
            free_live_bg_img.setImageResource(R.mipmap.tiku_free_live_banner_item_empty)
            free_live_content_rl.visibility = View.GONE
        }
    }

    private fun initData() {
        // Missing arguments default to a non-last card.
        mIsLast = arguments?.getBoolean(KEY_IS_LAST) ?: false
        arguments?.getSerializable(KEY_DATA)?.let {
            // The type check leaves mCourseData null if the stored value is some other
            // Serializable.
            if (it is CourseDetailsBean.FKpointsBean.ChildKpointsBean) {
                mCourseData = it
            }
        }
    }

    fun lastviewinitPadding() {
        // Called from initView after the view exists; it adds only left padding.
        tiku_live_item_p.setPadding(context!!.resources.getDimension(com.nzh.common.R.dimen.x25).toInt(), 0, 0, 0)
    }

    /**
     * The request takes the kpoint id from mCourseData, not from data.
     */
    private fun bookCourse(data: CourseDetailsBean.FKpointsBean.ChildKpointsBean?) {
        OkGo.post<Model<String>>(Address.BOOK_COURSE)
            .params("userId", SpUtils.getUserId())
            .params("kpointId", mCourseData?.id!!)
            .execute(object : LoaderNetCallBacks<Model<String>>(this, true) {
                override fun onResult(result: Model<String>) {
                    if (result.success) {
                        CommonUtils.showToast("预约成功")
                        // The flag is set locally, so a later tap on the book button shows the
                        // already-booked toast without a second request.
                        mCourseData?.orderStatus = 1
                        free_live_order.text = "已预约"
                        free_live_order.setTextColor(CommonUtils.getColor(R.color.TextLite))
                        free_live_order.setBackgroundResource(R.drawable.common_btn_bg_gray)
                    } else {
                        CommonUtils.showToast("预约失败")
                    }
                }
            })
    }

    private fun getChapterInfo(data: CourseDetailsBean.FKpointsBean.ChildKpointsBean?) {
        // getChapterInfo gets the booking detail first; getTabTitle needs that entity together
        // with the same lesson id.
        if (data == null) return
        OkGo.post<Model<BookCourseDetailBean>>(Address.BOOK_COURSE_CHAPTER_INFO)
            .params("userId", SpUtils.getUserId())
            .params("id", data.id)
            .execute(object : LoaderNetCallBacks<Model<BookCourseDetailBean>>(this, true) {
                override fun onResult(result: Model<BookCourseDetailBean>) {
                    if (result.success) {
                        // The entity is taken to be present whenever success is true.
                        getTabTitle(data, result.entity!!)
                    } else {
                        ToastUtils.showShort("网络错误~")
                    }
                }

            })
    }

    /**
     * Second request of the watch chain. It fetches the live or replay data and sends the user to
     * a player.
     */
    private fun getTabTitle(data: CourseDetailsBean.FKpointsBean.ChildKpointsBean, bookEntity: BookCourseDetailBean) {
        OkGo.post<Model<CourseLiveDateBean>>(Address.URL_COURSE_LIVE_DATA)
            .params("userId", SpUtils.getUserId())
            .params("id", data.id)
            .execute(object : LoaderNetCallBacks<Model<CourseLiveDateBean>>(this, true) {
                override fun onResult(result: Model<CourseLiveDateBean>) {
                    if (result.success) {
                        val replayList: CourseLiveDateBean? = result.entity
                        val model = bookEntity.point
                        val isVideoType: Boolean = model.courseVideoType == 1
                        // ifBuy 0 tells the replay screen that the user has not paid.
                        val notPay: Boolean = bookEntity.ifBuy == 0
                        LGUtil.v("watchLimit" + model.watchLimit)
                        // A watchLimit of 1 sets watchTime to Int.MAX_VALUE, so the player gets an
                        // effectively unlimited time.
                        if (model.watchLimit == 1) //1：不限制
                        {
                            model.watchTime = Int.MAX_VALUE
                        }
                        // Only course video type 1 opens a player; for any other type nothing
                        // happens after a success.
                        if (isVideoType) {
                            // Status 2 shows a not-started tip, 3 opens the replay and 1 opens the
                            // live player; any other status does nothing.
                            when (model.livePlayStatu) {
                                2 -> //即将开课。
                                    CommonUtils.showErrorTip("直播尚未开始")
                                3 -> //回放
                                {
                                    val hashMap = HashMap<String, String>()
                                    hashMap.put("id", model.id.toString())
                                    MobclickAgent.onEvent(requireContext(), "16G", hashMap)
                                    // The replay screen gets notPay and the fetched list, which
                                    // may be null. The live player below asserts that the list is
                                    // non-null.
                                    LiveReplayActivity.startAction(
                                        requireContext(),
                                        model.name,
                                        null,
                                        model,
                                        -1,
                                        notPay,
                                        replayList
                                    )
                                }
                                1 -> //正在直播
                                {
                                    val hashMap = HashMap<String, String>()
                                    hashMap.put("id", model.id.toString())
                                    MobclickAgent.onEvent(requireContext(), "16F", hashMap)
                                    LivePlayActivity.startAction(
                                        requireContext(),
                                        model.name,
                                        model,
                                        false,
                                        replayList!!
                                    )
                                }
                            }
                        }
                    } else {
                        ToastUtils.showShort("网络错误~")
                    }
                }
            })
    }

    /**
     * Argument keys shared by newInstance and initData.
     */
    companion object {
        private const val KEY_IS_LAST = "KEY_IS_LAST"
        private const val KEY_DATA = "KEY_DATA"

        fun newInstance(isLast: Boolean, data: CourseDetailsBean.FKpointsBean.ChildKpointsBean?): TiKuDayLiveItemFragment =
            TiKuDayLiveItemFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_IS_LAST, isLast)
                    // The lesson goes into the arguments, so it survives fragment recreation; a
                    // null lesson gives the empty card.
                    putSerializable(KEY_DATA, data)
                }
            }
    }
}
