/*
 * Shows today's tasks for a clock-in course in a list and sends each tapped task to the screen for
 * its subtaskType. newInstance puts a ClockDetailCouseBean into the arguments. initView reads it
 * back into detailBean, sets up the list and its two click listeners, and shows an empty card when
 * taskList is null or empty. A tap on a task whose completeStatus is "1" opens its screen
 * directly. Any other status first posts the task's times to URL_CHECK_TASK_DO in getData, and
 * initResult opens the screen only when the reply's entity.flag is 1. The video and replay
 * branches build a ChildKpointsBean and a CourseDetailsBean from the task and detailBean before
 * starting the player.
 */
package com.cylavia.module.mine.activity.clockin

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.lzy.okgo.OkGo
import com.pritanex.constant.Subject
import com.pritanex.utils.SpUtils
import com.pritanex.view.NoScrollRecyclerView
import com.cylavia.academy.R
import com.cylavia.adapter.clocktask.TodayTaskAdapter
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.PublicBean
import com.cylavia.model.clock.ClockDetailCouseBean
import com.cylavia.module.player.activity.LivePlayActivity
import com.cylavia.module.player.activity.LiveReplayActivity
import com.cylavia.module.player.activity.VodVideoActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.ui.DaiLiTwoActivity

import cpm.nzh.core.utils.ToastUtils

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Its layout is delegate_today_task. detailBean must be set by initView before any click handler,
 * getData or initResult runs, because all of them read it with !!.
 */
class TodayTaskDelegate : BaseDelegate() {
    /**
     * Set from the arguments in initView. clockCourse supplies the id and courseName used in the
     * player beans and the all-tasks link. taskList supplies the rows of the list.
     */
    var detailBean: ClockDetailCouseBean? = null

    companion object {
        const val KEY_DETAIL_BEAN = "KEY_DETAIL_BEAN"
        /**
         * Stores entity as a Serializable under KEY_DETAIL_BEAN. initView reads it back with a
         * non-null cast, so a delegate created without this factory throws in initView when
         * arguments or the key is missing.
         */
        fun newInstance(entity: ClockDetailCouseBean): TodayTaskDelegate {
            val fragment = TodayTaskDelegate()
            val bundle = Bundle()
            bundle.putSerializable(KEY_DETAIL_BEAN, entity)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_today_task
    }


    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // The cast is to a non-null type, so a null from arguments?.getSerializable fails here
        // instead of leaving detailBean null.
        detailBean = arguments?.getSerializable(KEY_DETAIL_BEAN) as ClockDetailCouseBean
        //去掉闪烁动画
        val itemAnimator: SimpleItemAnimator =
            contentView.findViewById<NoScrollRecyclerView>(R.id.recy_today_task).itemAnimator as SimpleItemAnimator
        // The cast only succeeds while the list's animator is a SimpleItemAnimator. It would throw
        // if the animator were replaced or set to null.
        itemAnimator.supportsChangeAnimations = false
        // Nested scrolling is off, so this list does not take part in nested scrolling with an
        // enclosing scrolling container.
        contentView.findViewById<NoScrollRecyclerView>(R.id.recy_today_task).isNestedScrollingEnabled =
            false
        contentView.findViewById<NoScrollRecyclerView>(R.id.recy_today_task).layoutManager =
            LinearLayoutManager(context)
        // The list is not focusable in touch mode, so touching it does not move focus onto it.
        contentView.findViewById<NoScrollRecyclerView>(R.id.recy_today_task).isFocusableInTouchMode =
            false
        val adapter = TodayTaskAdapter(context!!, false)
        // The record button on a row opens that task's record screen. Type "2" goes to
        // EveryDayClockImgActivity without the subtaskType, and every other type goes to
        // EveryDayClockFirstDayActivity with the subtaskType passed on.
        adapter.setOnItemViewClickListener(object : TodayTaskAdapter.OnItemViewClickListener {
            override fun onToClockRecordClick(position: Int) {
                val clockTaskListBean =
                    adapter.getData(position) as ClockDetailCouseBean.ClockTaskListBean
                if (clockTaskListBean.subtaskType != "2") {
                    EveryDayClockFirstDayActivity.startAction(
                        context,
                        clockTaskListBean.fkClockCourseId,
                        clockTaskListBean.id,
                        clockTaskListBean.fkClockTaskListId,
                        clockTaskListBean.subtaskType
                    )
                } else {
                    EveryDayClockImgActivity.startAction(
                        context,
                        clockTaskListBean.fkClockCourseId,
                        clockTaskListBean.id,
                        clockTaskListBean.fkClockTaskListId
                    )
                }
            }
        })
        // These SpUtils writes run on every row tap, before any branching. That includes taps that
        // later end in a toast or are rejected by the server. So the stored ids and subtaskType
        // always belong to the task tapped last, and the complete flag is set to true even for
        // unfinished tasks.
        adapter.setOnItemClickListener { position ->
            val clockTaskListBean =
                adapter.getData(position) as ClockDetailCouseBean.ClockTaskListBean
            SpUtils.putIsClockTask(true)
            SpUtils.putFkClockCourseId(clockTaskListBean.fkClockCourseId)
            SpUtils.putFkClockSubtaskListId(clockTaskListBean.id)
            SpUtils.putFkClockTaskListId( clockTaskListBean.fkClockTaskListId)
            SpUtils.putClockTaskContent(clockTaskListBean.subtaskType)
            SpUtils.putTaskIsComplete(true)
            // Only a status of exactly "1" is handled here without a network call. Any other
            // value, null included, goes to getData.
            when (clockTaskListBean.completeStatus) {
                "1" -> {
                    when (clockTaskListBean.subtaskType) {
                        "0" -> {
                            // A videoUrl of exactly "1" shows the no-video toast. Any other value,
                            // including null or empty, goes on to build the player beans.
                            if (clockTaskListBean.videoUrl == "1") {
                                ToastUtils.showShort("暂无视频")
                            }else {
                                val chapterBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                                chapterBean.recordId = clockTaskListBean.recordId
                                chapterBean.videourl = clockTaskListBean.videoUrl
                                chapterBean.ccLiveId = clockTaskListBean.ccLiveId
                                chapterBean.parentId = detailBean!!.clockCourse.id
                                // yyyy-MM-dd is shown as yyyy年MM月dd日, other formats as they are
                                chapterBean.parentName = if (clockTaskListBean.taskStartTime != null) {
                                    val startTime = clockTaskListBean.taskStartTime
                                    if (startTime.contains("-") && startTime.split("-").size >= 3) {
                                        startTime.split("-")[0] + "年" + startTime.split(
                                            "-"
                                        )[1] + "月" + startTime.split("-")[2] + "日"
                                    } else {
                                        startTime
                                    }
                                } else {
                                    ""
                                }
                                chapterBean.name = clockTaskListBean.subtaskName
                                chapterBean.id = clockTaskListBean.id.toInt()
                                // Dots in the course name become underscores in courseName, name
                                // and coursetag, so "A.B" becomes "A_B". The download path built
                                // below still uses the raw name with its dots.
                                chapterBean.courseName = detailBean!!.clockCourse.courseName.replace(".", "_")
                                chapterBean.courseId = detailBean!!.clockCourse.id
                                chapterBean.courseVideoType = clockTaskListBean.courseVideoType.toInt()
                                chapterBean.isok = true
                                // The path starts as course id, "￥", course name, "￥妖打卡￥" and
                                // subtask name. Every "/" and "\" is then stripped from it, so a
                                // subtask named "Part 1/2" becomes "Part 12". Each strip is logged
                                // through LGUtil.v.
                                var videoDownloadPath = detailBean!!.clockCourse.id.toString() + "￥" + detailBean!!.clockCourse.courseName + "￥妖打卡￥" + clockTaskListBean.subtaskName
                                if (videoDownloadPath.contains("/")) {
                                    videoDownloadPath =
                                        videoDownloadPath.replace("/", "")
                                    LGUtil.v("有/")
                                }
                                if (videoDownloadPath.contains("/")) {
                                    videoDownloadPath =
                                        videoDownloadPath.replace("/", "")
                                    LGUtil.v("有/")
                                }
                                if (videoDownloadPath.contains("\\")) {
                                    videoDownloadPath =
                                        videoDownloadPath.replace("\\", "")
                                    LGUtil.v("有\\")
                                }
                                // The suffix combines "￥yaodaka_" with the numeric
                                // courseVideoType, so type 2 gives "￥yaodaka_2".
                                val video = "￥yaodaka_" + clockTaskListBean.courseVideoType.toInt()
                                // The stripping above ran before videoUrl is appended, so slashes
                                // inside videoUrl stay in the path.
                                chapterBean.videoDownloadPath =
                                    "Vod"+videoDownloadPath + "￥vodVideo￥" + detailBean!!.clockCourse.id + "￥" + clockTaskListBean.videoUrl + video

                                // Every ":" in the whole path becomes ".", including those in
                                // videoUrl, so a URL's scheme colon turns into a dot.
                                chapterBean.videoDownloadPath = chapterBean.videoDownloadPath.replace(":", ".")

                                // This is a minimal course wrapper for the player. The logos are
                                // blank, name and coursetag hold the underscored course name, and
                                // both id and provinceIds carry the task id, the latter as a
                                // string.
                                val courseBean = CourseDetailsBean()
                                val courseInfoBean = CourseDetailsBean.CourseInfoBean()
                                courseInfoBean.logo = ""
                                courseInfoBean.packageLogo = ""
                                courseInfoBean.name = detailBean!!.clockCourse.courseName.replace(".", "_")
                                courseInfoBean.id = clockTaskListBean.id.toInt()
                                courseInfoBean.coursetag = detailBean!!.clockCourse.courseName.replace(".", "_")
                                courseInfoBean.provinceIds = clockTaskListBean.id.toString() + ""
                                courseBean.courseInfo = courseInfoBean
                                // This branch only runs for completeStatus "1", so the fourth
                                // argument is always true here.
                                VodVideoActivity.startAction(
                                    requireContext(),
                                    clockTaskListBean,
                                    true,
                                    clockTaskListBean.completeStatus == "1",
                                    false,
                                    courseBean,
                                    chapterBean
                                )
                            }
                        }
                        "1" -> {
                            // The pattern uses the device's default locale and time zone. The same
                            // pattern must match liveStartTime and liveEndTime, or parse throws a
                            // ParseException before any branch runs.
                            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            val date = Date(System.currentTimeMillis())
                            val simpleDate = sdf.format(date)
                            // The string comparison follows time order only because both strings
                            // share the fixed "yyyy-MM-dd HH:mm:ss" layout. A positive result
                            // means the start is still ahead of now.
                            val flag = clockTaskListBean.liveStartTime.compareTo(simpleDate)
                            val startTime = sdf.parse(clockTaskListBean.liveStartTime)
                            val endTime = sdf.parse(clockTaskListBean.liveEndTime)
                            // Both bounds are strict. Once now is at or past liveEndTime, the tap
                            // falls through to the replay branch.
                            val isInTime = date.before(endTime) && date.after(startTime)
                            if (flag > 0) {
                                ToastUtils.showShort("直播暂未开始")
                            } else if (isInTime) {
                                LivePlayActivity.startAction(
                                    requireContext(),
                                    clockTaskListBean,
                                    true,
                                    clockTaskListBean.completeStatus == "1",
                                    false
                                )
                            } else {
                                // An empty or null videoUrl ends the whole click with the
                                // no-replay toast. return@setOnItemClickListener leaves only the
                                // lambda.
                                if (TextUtils.isEmpty(clockTaskListBean.videoUrl)) {
                                    ToastUtils.showShort("暂无回放视频")
                                    return@setOnItemClickListener
                                }
                                val chapterBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean =
                                    CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                                chapterBean.recordId = clockTaskListBean.recordId
                                chapterBean.videourl = clockTaskListBean.videoUrl
                                chapterBean.ccLiveId = clockTaskListBean.ccLiveId
                                chapterBean.parentId = detailBean!!.clockCourse.id
                                // Unlike the video branch above, a null or non-dashed
                                // taskStartTime gives "" here instead of the raw value.
                                var dateKey: String =
                                    if (clockTaskListBean.taskStartTime != null && clockTaskListBean.taskStartTime.contains(
                                            "-"
                                        ) && clockTaskListBean.taskStartTime.split("-").size >= 3
                                    ) {
                                        (clockTaskListBean.taskStartTime.split("-")[0] + "年" + clockTaskListBean.taskStartTime.split(
                                            "-"
                                        )[1] + "月" + clockTaskListBean.taskStartTime.split("-")[2] + "日")
                                    } else {
                                        ""
                                    }
                                chapterBean.parentName = dateKey
                                chapterBean.name = clockTaskListBean.subtaskName
                                chapterBean.id = clockTaskListBean.id.toInt()
                                chapterBean.courseName = detailBean!!.clockCourse.courseName.replace(".", "_")
                                chapterBean.courseId = detailBean!!.clockCourse.id
                                chapterBean.courseVideoType = clockTaskListBean.courseVideoType.toInt()
                                chapterBean.isok = true
                                var videoDownloadPath =
                                    detailBean!!.clockCourse.id.toString() + "￥" + detailBean!!.clockCourse.courseName + "￥妖打卡￥" + clockTaskListBean.subtaskName
                                if (videoDownloadPath.contains("/")) {
                                    videoDownloadPath =
                                        videoDownloadPath.replace("/", "")
                                    LGUtil.v("有/")
                                }
                                if (videoDownloadPath.contains("/")) {
                                    videoDownloadPath =
                                        videoDownloadPath.replace("/", "")
                                    LGUtil.v("有/")
                                }
                                if (videoDownloadPath.contains("\\")) {
                                    videoDownloadPath =
                                        videoDownloadPath.replace("\\", "")
                                    LGUtil.v("有\\")
                                }
                                var video = "￥yaodaka_" + clockTaskListBean.courseVideoType.toInt()
                                // The live path puts "Live" in front of the stripped names, then
                                // adds "￥liveVideo￥", the course id, videoUrl, "￥&liveModel=" with
                                // liveMode, "&" and the yaodaka suffix. Afterwards every ":"
                                // becomes ".".
                                chapterBean.videoDownloadPath =
                                    ("Live" + videoDownloadPath + "￥liveVideo￥" + detailBean!!.clockCourse.id + "￥" + clockTaskListBean.videoUrl + "￥&liveModel=" + clockTaskListBean.liveMode + "&" + video)
                                        .replace(":", ".")
                                val courseBean = CourseDetailsBean()
                                val courseInfoBean = CourseDetailsBean.CourseInfoBean()
                                courseInfoBean.logo = ""
                                courseInfoBean.packageLogo = ""
                                courseInfoBean.name = detailBean!!.clockCourse.courseName.replace(".", "_")
                                courseInfoBean.id = clockTaskListBean.id.toInt()
                                courseInfoBean.coursetag = detailBean!!.clockCourse.courseName.replace(".", "_")
                                courseInfoBean.provinceIds = clockTaskListBean.id.toString() + ""
                                courseBean.courseInfo = courseInfoBean
                                LiveReplayActivity.startAction(
                                    requireContext(),
                                    clockTaskListBean,
                                    true,
                                    clockTaskListBean.completeStatus == "1",
                                    false,
                                    courseBean,
                                    chapterBean
                                )
                            }
                        }
                        "2" -> {
                            // A type "2" task opens TaskImgDetailActivity, given only the task id.
                            TaskImgDetailActivity.startAction(context, clockTaskListBean.id)
                        }
                        "3" -> {
                            // For completed tasks the paper screen gets completeRemarks as a
                            // number: CLOCL_XGZ_RECORD for type "3", CLOCL_SL_RECORD for every other
                            // type.
                            DaiLiTwoActivity.newInstance(
                                activity,
                                DaiLiTwoActivity.CLOCL_XGZ_RECORD,
                                clockTaskListBean.completeRemarks.toInt()
                            )
                        }
                        else -> {
                            DaiLiTwoActivity.newInstance(
                                activity,
                                DaiLiTwoActivity.CLOCL_SL_RECORD,
                                clockTaskListBean.completeRemarks.toInt()
                            )
                        }
                    }
                }
                else -> {
                    // For a task not yet complete, the screen opens only after the server check in
                    // getData passes.
                    getData(clockTaskListBean)
                }
            }
        }

        // Opens the full programme for the course by its id and name. This works whether or not
        // today's list is empty.
        contentView.findViewById<TextView>(R.id.tv_all_task).setOnClickListener {
            ProgrammeDetailActivity.startAction(
                context,
                detailBean!!.clockCourse.id,
                detailBean!!.clockCourse.courseName
            )
        }
        // The adapter is attached before the emptiness check, so an empty or null taskList leaves
        // it with no data.
        contentView.findViewById<NoScrollRecyclerView>(R.id.recy_today_task).adapter = adapter
        // A null list or one with zero items shows the empty card and hides the list. Otherwise
        // the card is hidden and the tasks go to the adapter.
        if (detailBean!!.taskList == null || detailBean!!.taskList.size <= 0) {
            contentView.findViewById<CardView>(R.id.tv_empty).visibility = View.VISIBLE
            contentView.findViewById<NoScrollRecyclerView>(R.id.recy_today_task).visibility =
                View.GONE
        } else {
            contentView.findViewById<CardView>(R.id.tv_empty).visibility = View.GONE
            contentView.findViewById<NoScrollRecyclerView>(R.id.recy_today_task).visibility =
                View.VISIBLE
            adapter.setData(detailBean!!.taskList)
        }

    }

    /**
     * Posts the task's start time, its subtask clock start and end detail times, and taskType 1.
     * Tagging the request with this delegate lets it be cancelled through OkGo's tag cancel. A
     * result goes to initResult. An error only shows a toast and opens nothing.
     */
    private fun getData(clockTaskListBean: ClockDetailCouseBean.ClockTaskListBean) {
        OkGo.post<PublicBean<ClockDetailCouseBean>>(Address.URL_CHECK_TASK_DO)
            .tag(this)
            .params("taskStartTime", clockTaskListBean.taskStartTime)
            .params("subtaskClockStartDetailTime", clockTaskListBean.subtaskClockStartDetailTime)
            .params("subtaskClockEndDetailTime", clockTaskListBean.subtaskClockEndDetailTime)
            .params("taskType", 1)
            .execute(object :
                SimpleJsonCallback<PublicBean<ClockDetailCouseBean>, TodayTaskDelegate>(
                    this,
                    false,
                    null,
                    null,
                    null
                ) {
                override fun onResult(result: PublicBean<ClockDetailCouseBean>) {
                    initResult(result, clockTaskListBean)
                }

                override fun afterError() {
                    ToastUtils.showShort("出错了")
                }

                override fun afterAll() {
                }

                override fun afterBefore() {
                }

            })
    }

    /**
     * Runs the same subtaskType routing as the completed-task path, but only when entity.flag is
     * 1. Any other flag shows the not-started toast. Here completeStatus is never "1", because
     * getData is only reached for other statuses, so the fourth player argument is false.
     */
    private fun initResult(
        result: PublicBean<ClockDetailCouseBean>,
        clockTaskListBean: ClockDetailCouseBean.ClockTaskListBean
    ) {
        if (result.entity.flag == 1) {
            when (clockTaskListBean.subtaskType) {
                "0" -> {
                    if (clockTaskListBean.videoUrl == "1") {
                        ToastUtils.showShort("暂无视频")
                    } else {
                    val chapterBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean =
                        CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                    chapterBean.recordId = clockTaskListBean.recordId
                    chapterBean.videourl = clockTaskListBean.videoUrl
                    chapterBean.ccLiveId = clockTaskListBean.ccLiveId
                    chapterBean.parentId = detailBean!!.clockCourse.id
                    val startTime = clockTaskListBean.taskStartTime
                    // Unlike the completed-task path, a value that isn't split into three parts is
                    // passed on as it is, and that value may be null.
                    val dateKey: String? = if (startTime != null && startTime.contains(
                            "-"
                        ) && startTime.split("-").size >= 3
                    ) {
                        startTime.split("-")[0] + "年" + startTime.split(
                            "-"
                        )[1] + "月" + startTime.split("-")[2] + "日"
                    } else {
                        startTime
                    }
                    chapterBean.parentName = dateKey

                    chapterBean.name = clockTaskListBean.subtaskName
                    chapterBean.id = clockTaskListBean.id.toInt()
                    chapterBean.courseName = detailBean!!.clockCourse.courseName.replace(".", "_")
                    chapterBean.courseId = detailBean!!.clockCourse.id
                    chapterBean.courseVideoType = clockTaskListBean.courseVideoType.toInt()
                    chapterBean.isok = true
                    // The path is built and stripped of "/" and "\" the same way as in the
                    // completed video branch, before videoUrl and the suffix are added.
                    var videoDownloadPath =
                        "" + detailBean!!.clockCourse.id + "￥" + detailBean!!.clockCourse.courseName + "￥妖打卡￥" + clockTaskListBean?.subtaskName
                    if (videoDownloadPath.contains("/")) {
                        videoDownloadPath =
                            videoDownloadPath.replace("/", "")
                        LGUtil.v("有/")
                    }
                    if (videoDownloadPath.contains("/")) {
                        videoDownloadPath =
                            videoDownloadPath.replace("/", "")
                        LGUtil.v("有/")
                    }
                    if (videoDownloadPath.contains("\\")) {
                        videoDownloadPath =
                            videoDownloadPath.replace("\\", "")
                        LGUtil.v("有\\")
                    }
                    val video = "￥yaodaka_" + clockTaskListBean.courseVideoType.toInt()
                    chapterBean.videoDownloadPath =
                        "Vod"+videoDownloadPath + "￥vodVideo￥" + detailBean!!.clockCourse.id + "￥" + clockTaskListBean.videoUrl + video
                    // Every ":" in the finished path becomes ".", including any in videoUrl.
                    chapterBean.videoDownloadPath = chapterBean.videoDownloadPath.replace(":",".")
                    val courseBean = CourseDetailsBean()
                    val courseInfoBean = CourseDetailsBean.CourseInfoBean()
                    courseInfoBean.logo = ""
                    courseInfoBean.packageLogo = ""
                    courseInfoBean.name = detailBean!!.clockCourse.courseName.replace(".", "_")
                    courseInfoBean.id = clockTaskListBean.id.toInt()
                    courseInfoBean.coursetag = detailBean!!.clockCourse.courseName.replace(".", "_")

                    courseInfoBean.provinceIds = clockTaskListBean.id.toString() + ""
                    courseBean.courseInfo = courseInfoBean
                    VodVideoActivity.startAction(
                        requireContext(),
                        clockTaskListBean,
                        true,
                        clockTaskListBean.completeStatus == "1",
                        false,
                        courseBean,
                        chapterBean
                    )
                    }
                }

                "1" -> {
                    // The live window check uses the same string comparison and strict bounds as
                    // the completed live branch. A start time still ahead shows the not-started
                    // toast, now inside the window opens the live player, and anything else opens
                    // the replay.
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val date = Date(System.currentTimeMillis())
                    val simpleDate = sdf.format(date)
                    val flag = clockTaskListBean.liveStartTime.compareTo(simpleDate)
                    val falg2 = clockTaskListBean.liveEndTime.compareTo(simpleDate)
                    val startTime = sdf.parse(clockTaskListBean.liveStartTime)
                    val endTime = sdf.parse(clockTaskListBean.liveEndTime)
                    val isInTime = date.before(endTime) && date.after(startTime)
                    if (flag > 0) {
                        ToastUtils.showShort("直播暂未开始")
                    } else if (isInTime) {
                        LivePlayActivity.startAction(
                            requireContext(),
                            clockTaskListBean,
                            true,
                            clockTaskListBean.completeStatus == "1",
                            false
                        )
                    } else {
                        // The replay beans are built the same way as in the completed path. Here
                        // the raw or null taskStartTime is kept when it can't be turned into a
                        // date label.
                        val chapterBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean =
                            CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                        chapterBean.recordId = clockTaskListBean.recordId
                        chapterBean.videourl = clockTaskListBean.videoUrl
                        chapterBean.ccLiveId = clockTaskListBean.ccLiveId
                        chapterBean.parentId = detailBean!!.clockCourse.id
                        val taskStartTime = clockTaskListBean.taskStartTime
                        val dateKey: String? = if (taskStartTime != null && taskStartTime.contains(
                                "-"
                            ) && taskStartTime.split("-").size >= 3
                        ) {
                            taskStartTime.split("-")[0] + "年" + taskStartTime.split(
                                "-"
                            )[1] + "月" + taskStartTime.split("-")[2] + "日"
                        } else {
                            taskStartTime
                        }
                        chapterBean.parentName = dateKey
                        chapterBean.name = clockTaskListBean.subtaskName
                        chapterBean.id = clockTaskListBean.id.toInt()
                        chapterBean.courseName = detailBean!!.clockCourse.courseName.replace(".", "_")
                        chapterBean.courseId = detailBean!!.clockCourse.id
                        chapterBean.courseVideoType = clockTaskListBean.courseVideoType.toInt()
                        chapterBean.isok = true
                        var videoDownloadPath =
                            detailBean!!.clockCourse.id.toString() + "￥" + detailBean!!.clockCourse.courseName + "￥妖打卡￥" + clockTaskListBean.subtaskName
                        if (videoDownloadPath.contains("/")) {
                            videoDownloadPath =
                                videoDownloadPath.replace("/", "")
                            LGUtil.v("有/")
                        }
                        if (videoDownloadPath.contains("/")) {
                            videoDownloadPath =
                                videoDownloadPath.replace("/", "")
                            LGUtil.v("有/")
                        }
                        if (videoDownloadPath.contains("\\")) {
                            videoDownloadPath =
                                videoDownloadPath.replace("\\", "")
                            LGUtil.v("有\\")
                        }
                        var video = "￥yaodaka_" + clockTaskListBean.courseVideoType.toInt()
                        // The same "Live" path layout as the completed replay branch, with every
                        // ":" in it turned into ".".
                        chapterBean.videoDownloadPath =
                            ("Live" + videoDownloadPath + "￥liveVideo￥" + detailBean!!.clockCourse.id + "￥" + clockTaskListBean.videoUrl + "￥&liveModel=" + clockTaskListBean.liveMode + "&" + video)
                                .replace(":", ".")
                        val courseBean = CourseDetailsBean()
                        val courseInfoBean = CourseDetailsBean.CourseInfoBean()
                        courseInfoBean.logo = ""
                        courseInfoBean.packageLogo = ""
                        courseInfoBean.name = detailBean!!.clockCourse.courseName.replace(".", "_")
                        courseInfoBean.id = clockTaskListBean.id.toInt()
                        courseInfoBean.coursetag = detailBean!!.clockCourse.courseName.replace(".", "_")

                        courseInfoBean.provinceIds = clockTaskListBean.id.toString() + ""
                        courseBean.courseInfo = courseInfoBean

                        LiveReplayActivity.startAction(
                            requireContext(),
                            clockTaskListBean,
                            true,
                            clockTaskListBean.completeStatus == "1",
                            false,
                            courseBean,
                            chapterBean
                        )
                    }
                }
                "2" -> {
                    // Type "2" opens TaskImgDetailActivity by task id, as it does for completed
                    // tasks.
                    TaskImgDetailActivity.startAction(context, clockTaskListBean.id)
                }
                "3" -> {
                    // Tasks that aren't done yet open a paper by subtaskPaperId: CLOCK_COMMON with
                    // PAPER_ZY for type "3", CLOCK_SL with PAPER_SL otherwise.
                    DaiLiTwoActivity.newInstance(
                        activity,
                        DaiLiTwoActivity.CLOCK_COMMON,
                        Subject.PAPER_ZY.value,
                        clockTaskListBean.subtaskPaperId
                    )
                }
                else -> {
                    // The AI flag is cleared in SpUtils only on this path, just before the
                    // PAPER_SL paper opens.
                    SpUtils.putIsAi(false)
                    DaiLiTwoActivity.newInstance(
                        activity,
                        DaiLiTwoActivity.CLOCK_SL,
                        Subject.PAPER_SL.value,
                        clockTaskListBean.subtaskPaperId
                    )
                }
            }
        } else {
            ToastUtils.showShort("任务未开始")
        }
    }

    /**
     * All setup happens in initView, so this only defers to the base class.
     */
    override fun initData() {
        super.initData()
    }
}
