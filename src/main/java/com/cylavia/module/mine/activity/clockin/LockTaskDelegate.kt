/*
 * Shows a clock-in course's task list and routes a tap on a task to a player, an image screen or a
 * paper screen. The course detail arrives in the arguments through newInstance, and initView reads
 * it into detailBean, wires a TodayTaskAdapter and fills it with the task list. A tap on a
 * completed task opens its screen directly. A tap on an unfinished, unlocked task first posts a
 * check in getData, and initResult opens the screen only if the server returns a flag of 1. The
 * screen is chosen by subtaskType, and every handler dereferences detailBean with !!, so initView
 * must have run first.
 */
package com.cylavia.module.mine.activity.clockin

import android.os.Bundle
import android.text.TextUtils
import android.view.View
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
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Meant to be created through newInstance, because initView needs a ClockDetailCouseBean stored
 * under KEY_DETAIL_BEAN in its arguments.
 */
class LockTaskDelegate : BaseDelegate() {

    companion object {
        /**
         * Bundle key that newInstance writes the course detail under and initView reads it back
         * from.
         */
        const val KEY_DETAIL_BEAN = "KEY_DETAIL_BEAN"

        /**
         * Packs the course detail as a Serializable into a fresh Bundle set as the arguments,
         * where initView reads it.
         */
        fun newInstance(entity: ClockDetailCouseBean): LockTaskDelegate {
            val delegate = LockTaskDelegate()
            val bundle = Bundle()
            bundle.putSerializable(KEY_DETAIL_BEAN, entity)
            delegate.arguments = bundle
            return delegate
        }
    }
    /**
     * Assigned once in initView and read with !! by every click path and by initResult; it stays
     * null until initView runs.
     */
    var detailBean: ClockDetailCouseBean? = null
    override fun setContentView(): Any {
        return R.layout.delegate_lock_task
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // The non-null cast throws if the arguments are missing or hold nothing under the key, so
        // a bad launch fails here rather than later in a click handler.
        detailBean = arguments?.getSerializable(KEY_DETAIL_BEAN) as ClockDetailCouseBean
        (contentView.findViewById<NoScrollRecyclerView>(R.id.recy_lock_task).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        // Each of these settings repeats the findViewById lookup for recy_lock_task, and all of
        // them run before setData at the end of initView fills the adapter.
        contentView.findViewById<NoScrollRecyclerView>(R.id.recy_lock_task).isNestedScrollingEnabled = false
        contentView.findViewById<NoScrollRecyclerView>(R.id.recy_lock_task).setLayoutManager(LinearLayoutManager(context))
        contentView.findViewById<NoScrollRecyclerView>(R.id.recy_lock_task).isFocusableInTouchMode = false
        // context!! throws if no context is available when initView runs; the adapter is built
        // with true as its second argument.
        val mTodayTaskAdapter = TodayTaskAdapter(context!!, true)
        contentView.findViewById<NoScrollRecyclerView>(R.id.recy_lock_task).setAdapter(mTodayTaskAdapter)
        // Handles the adapter's record-click callback, which is separate from the row click set
        // below; it opens a record screen without writing to SpUtils or calling the network.
        mTodayTaskAdapter.setOnItemViewClickListener(object : TodayTaskAdapter.OnItemViewClickListener {
            override fun onToClockRecordClick(position: Int) {
                // The cast assumes every adapter item is a ClockTaskListBean, which holds because
                // the only data given to setData is detailBean.taskList.
                val clockTaskListBean = mTodayTaskAdapter.getData(position) as ClockDetailCouseBean.ClockTaskListBean
                // Subtask type 2 has its own record screen, which takes no subtaskType; every
                // other value, including unknown ones, goes to EveryDayClockFirstDayActivity with
                // the type passed along.
                if (clockTaskListBean.subtaskType != "2") {
                    EveryDayClockFirstDayActivity.startAction(
                        context,
                        clockTaskListBean.fkClockCourseId ,
                        clockTaskListBean.id,
                        clockTaskListBean.fkClockTaskListId,
                        clockTaskListBean.subtaskType
                    )
                } else {
                    EveryDayClockImgActivity.startAction(
                        context,
                        clockTaskListBean.fkClockCourseId ,
                        clockTaskListBean.id,
                        clockTaskListBean.fkClockTaskListId
                    )
                }
            }
        })

        // Row click: records the tapped task in SpUtils, then branches on status. Completed tasks
        // (completeStatus 1) open their screen at once, locked ones (unClockStatus 0) only get a
        // toast, and all others go through the server check in getData.
        mTodayTaskAdapter.setOnItemClickListener { position ->
            val bean = mTodayTaskAdapter.getData(position) as ClockDetailCouseBean.ClockTaskListBean
            // These preferences are written on every row click, before the status checks, so even
            // a locked task overwrites the stored course id, subtask id, task-list id and task
            // content.
            SpUtils.putIsClockTask(true)
            SpUtils.putFkClockCourseId(bean.fkClockCourseId)
            SpUtils.putFkClockSubtaskListId(bean.id)
            SpUtils.putFkClockTaskListId(bean.fkClockTaskListId)
            SpUtils.putClockTaskContent(bean.subtaskType)
            // The complete flag is stored as true here whatever the task's own completeStatus is.
            SpUtils.putTaskIsComplete(true)

            //已经完成的任务
            if (bean.completeStatus == "1") {
                // Types: 0 is recorded video, 1 is live or its replay, 2 is the image task, and 3
                // and any other value open DaiLiTwoActivity in the CLOCL_XGZ_RECORD or
                // CLOCL_SL_RECORD mode, keyed by completeRemarks.
                when (bean.subtaskType) {
                    "0" -> {
                        // A videoUrl equal to the string 1 stops here with a toast, and no player
                        // is launched.
                        if (bean.videoUrl == "1") {
                            ToastUtils.showShort(requireContext(), "暂无视频")
                            return@setOnItemClickListener
                        }
                        //录播类型
                        val mkpointsBean = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                        // The ChildKpointsBean and CourseDetailsBean below are filled by hand from
                        // this task and from detailBean, so that VodVideoActivity gets course and
                        // chapter objects for a clock-in subtask.
                        mkpointsBean.recordId = bean.recordId
                        mkpointsBean.videourl = bean.videoUrl
                        mkpointsBean.ccLiveId = bean.ccLiveId
                        mkpointsBean.parentId = detailBean!!.clockCourse.id
                        // parentName stays empty when liveStartTime is null or splits into fewer
                        // than three dash parts.
                        var time = ""
                        if (bean.liveStartTime != null) {
                            val startTime = bean.liveStartTime
                            //年-月-日 转为 年月日
                            if (startTime.contains("-") && startTime.split("-").size >= 3) {
                                // Only the first three dash parts are used, and the third keeps
                                // everything that follows it, so 'A-B-C rest' becomes 'A年B月C
                                // rest日'; a fourth or later dash part is dropped.
                                time = startTime.split("-")[0] + "年" + startTime.split("-")[1] + "月" + startTime.split("-")[2] + "日"
                            }
                        }
                        mkpointsBean.parentName = time
                        mkpointsBean.name = bean.subtaskName
                        mkpointsBean.id = bean.id.toInt()
                        // Dots in the course name become underscores, both here and in courseInfo
                        // below.
                        mkpointsBean.courseName = detailBean!!.clockCourse.courseName.replace(".", "_")

                        //课程id
                        mkpointsBean.courseId = detailBean!!.clockCourse.id

                        mkpointsBean.courseVideoType = bean.courseVideoType.toInt()
                        mkpointsBean.isok = true
                        val courseDetailsBean = CourseDetailsBean()
                        courseDetailsBean.courseInfo = CourseDetailsBean.CourseInfoBean()
                        courseDetailsBean.courseInfo.logo = ""
                        courseDetailsBean.courseInfo.packageLogo = ""
                        courseDetailsBean.courseInfo.name = detailBean!!.clockCourse.courseName.replace(".", "_")
                        // courseInfo reuses the subtask id as its numeric id and, as a string, as
                        // provinceIds; both logo fields are blanked.
                        courseDetailsBean.courseInfo.id = bean.id.toInt()
                        courseDetailsBean.courseInfo.coursetag = detailBean!!.clockCourse.courseName.replace(".", "_")

                        courseDetailsBean.courseInfo.provinceIds = bean.id.toString()
                        // Builds the local download name from four pieces joined by ￥: the course
                        // id, the course name, a fixed marker and the subtask name. Slashes and
                        // backslashes are then removed from this prefix, and each removal is
                        // logged through LGUtil.v.
                        var name = detailBean!!.clockCourse.id.toString() + "￥" + detailBean!!.clockCourse.courseName + "￥妖打卡￥" + bean.subtaskName
                        if (name.contains("/")) {
                            name = name.replace("/", "")
                            LGUtil.v("有/")
                        }
                        if (name.contains("/")) {
                            name = name.replace("/", "")
                            LGUtil.v("有/")
                        }
                        if (name.contains("\\")) {
                            name = name.replace("\\", "")
                            LGUtil.v("有\\")
                        }
                        // The video URL is appended after the slash removal, so any / it contains
                        // stays in the name.
                        name = "$name￥vodVideo￥" + detailBean!!.clockCourse.id + "￥" + bean.videoUrl
                        val yaodaka = "￥yaodaka_" + bean.courseVideoType.toInt()
                        name += yaodaka
                        // Every colon becomes a dot, including the colons in the appended URL.
                        name = name.replace(":", ".")
                        // Example: course id 7, course name a/b, subtask s, URL x:y and type 2
                        // give Vod7￥ab￥妖打卡￥s￥vodVideo￥7￥x.y￥yaodaka_2.
                        mkpointsBean.videoDownloadPath = "Vod$name"
                        // In this branch completeStatus is always 1, so the fourth argument is
                        // true; the other flags are passed by position.
                        VodVideoActivity.startAction(
                            requireContext(),
                            bean,
                            true,
                            bean.completeStatus == "1",
                            false,
                            courseDetailsBean,
                            mkpointsBean
                        )
                    }

                    "1" -> {
                        //在线
                        val df: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        // Now is formatted with the same pattern that liveStartTime and
                        // liveEndTime are parsed with. The pattern is fixed-width and zero-padded,
                        // so the string comparisons below follow time order only when the server
                        // times use exactly this pattern.
                        val date = Date(System.currentTimeMillis())
                        val iscurr = df.format(date)
                        val islivecurr = bean.liveStartTime.compareTo(iscurr)
                        val isliveover = bean.liveEndTime.compareTo(iscurr)
                        // parse throws ParseException if either time does not match the pattern,
                        // which ends the click handler with an exception.
                        val isBegin = df.parse(bean.liveStartTime)
                        val isEnd = df.parse(bean.liveEndTime)
                        // Only a time strictly between start and end counts as live; at or after
                        // the end, the replay path is taken.
                        val islive = date.before(isEnd) && date.after(isBegin)
                        // A start string that sorts after now means the live has not begun, so a
                        // toast is shown and neither player opens.
                        if (islivecurr > 0) {
                            ToastUtils.showShort(requireContext(), "直播暂未开始")
                            return@setOnItemClickListener
                        }
                        if (islive) {
                            //直播类型
                            LivePlayActivity.startAction(
                                requireContext(),
                                bean,
                                true,
                                bean.completeStatus == "1",
                                false
                            )
                        } else {
                            //录播类型
                            if (TextUtils.isEmpty(bean.videoUrl)) {
                                // The completed replay path refuses a null or empty videoUrl
                                // before building anything, which the recorded path does not
                                // check.
                                ToastUtils.showShort(requireContext(), "暂无回放视频")
                                return@setOnItemClickListener
                            }
                            val mkpointsBean = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                            mkpointsBean.recordId = bean.recordId
                            mkpointsBean.videourl = bean.videoUrl
                            mkpointsBean.ccLiveId = bean.ccLiveId
                            mkpointsBean.parentId = detailBean!!.clockCourse.id
                            // Here parentName falls back to the raw liveStartTime, not an empty
                            // string, when the value cannot be split into three parts.
                            var time = bean.liveStartTime
                            if (time != null) {
                                //年-月-日 转为 年月日
                                if (time.contains("-") && time.split("-").size >= 3) {
                                    time = time.split("-")[0] + "年" + time.split("-")[1] + "月" + time.split("-")[2] + "日"
                                }
                            }
                            mkpointsBean.parentName = time
                            mkpointsBean.name = bean.subtaskName
                            mkpointsBean.id = bean.id.toInt()
                            mkpointsBean.courseName = detailBean!!.clockCourse.courseName.replace(".", "_")

                            //课程id
                            mkpointsBean.courseId = detailBean!!.clockCourse.id

                            mkpointsBean.courseVideoType = bean.courseVideoType.toInt()
                            mkpointsBean.isok = true
                            val courseDetailsBean = CourseDetailsBean()
                            courseDetailsBean.courseInfo = CourseDetailsBean.CourseInfoBean()
                            courseDetailsBean.courseInfo.logo = ""
                            courseDetailsBean.courseInfo.packageLogo = ""
                            courseDetailsBean.courseInfo.name = detailBean!!.clockCourse.courseName.replace(".", "_")
                            courseDetailsBean.courseInfo.id = bean.id.toInt()
                            courseDetailsBean.courseInfo.coursetag = detailBean!!.clockCourse.courseName.replace(".", "_")

                            courseDetailsBean.courseInfo.provinceIds = bean.id.toString()
                            var name = "" + detailBean!!.clockCourse.id + "￥" + detailBean!!.clockCourse.courseName + "￥妖打卡￥" + bean.subtaskName
                            if (name.contains("/")) {
                                name = name.replace("/", "")
                                LGUtil.v("有/")
                            }
                            if (name.contains("/")) {
                                name = name.replace("/", "")
                                LGUtil.v("有/")
                            }
                            if (name.contains("\\")) {
                                name = name.replace("\\", "")
                                LGUtil.v("有\\")
                            }
                            // The file name is built as in the recorded path, but with a liveVideo
                            // marker and the task's liveMode inserted before the yaodaka part; the
                            // result is stored with a Live prefix.
                            name = "$name￥liveVideo￥" + detailBean!!.clockCourse.id + "￥" + bean.videoUrl
                            val yaodaka = "￥yaodaka_" + bean.courseVideoType.toInt()
                            // With liveMode 4 and type 1, the tail reads ￥&liveModel=4&￥yaodaka_1.
                            name += "￥&liveModel=" + bean.liveMode + "&" + yaodaka
                            name = name.replace(":", ".")
                            mkpointsBean.videoDownloadPath = "Live$name"
                            LiveReplayActivity.startAction(
                                requireContext(),
                                bean,
                                true,
                                bean.completeStatus == "1",
                                false,
                                courseDetailsBean,
                                mkpointsBean
                            )
                        }
                    }

                    "2" -> {
                        //图片说类型
                        TaskImgDetailActivity.startAction(context, bean.id)
                    }

                    "3" -> {
                        // Completed type 3 tasks open the CLOCL_XGZ_RECORD screen keyed by
                        // completeRemarks as an int, not by the paper id that initResult uses.
                        DaiLiTwoActivity.newInstance(
                            activity,
                            DaiLiTwoActivity.CLOCL_XGZ_RECORD,
                            bean.completeRemarks.toInt()
                        )
                    }

                    else -> {
                        // Any other completed type, including unknown values, opens the
                        // CLOCL_SL_RECORD screen.
                        DaiLiTwoActivity.newInstance(
                            activity,
                            DaiLiTwoActivity.CLOCL_SL_RECORD,
                            bean.completeRemarks.toInt()
                        )
                    }
                }

            } else if (bean.unClockStatus == "0") {
                // A locked task gets only this toast; no request is made and no screen opens.
                ToastUtils.showShort(requireContext(), "完成上一个任务才可解锁本任务~")
            } else {
                // For an unfinished, unlocked task, the screen opens only after the server answers
                // in initResult.
                getData(bean)
            }
        }

        // Runs after both listeners are set. A null or empty taskList shows the empty card and
        // hides the list; otherwise the list is shown and the adapter receives the task list
        // directly.
        if (detailBean!!.taskList == null || detailBean!!.taskList.size <= 0) {
            contentView.findViewById<CardView>(R.id.tv_empty).visibility = View.VISIBLE
            contentView.findViewById<NoScrollRecyclerView>(R.id.recy_lock_task).visibility = View.GONE
        } else {
            contentView.findViewById<CardView>(R.id.tv_empty).visibility = View.GONE
            contentView.findViewById<NoScrollRecyclerView>(R.id.recy_lock_task).visibility = View.VISIBLE
            mTodayTaskAdapter.setData(detailBean!!.taskList)
        }
    }

    /**
     * Asks the server whether this task may start. It sends the course id, the task-list id, the
     * stored user id and a fixed taskType of 3, but not the subtask id. The request is tagged with
     * this delegate, so OkGo can cancel it by that tag. The before, error and completion hooks are
     * empty, so this class does nothing on failure.
     */
    private fun getData(clockTaskListBean: ClockDetailCouseBean.ClockTaskListBean) {
        OkGo.post<PublicBean<ClockDetailCouseBean>>(Address.URL_CHECK_TASK_DO)
            .tag(this)
            .params("fkClockCourseId", clockTaskListBean.fkClockCourseId)
            .params("fkClockTaskListId", clockTaskListBean.fkClockTaskListId)
            .params("fkClockUserId", SpUtils.getUserId())
            .params("taskType", 3)
            .execute(object : SimpleJsonCallback<PublicBean<ClockDetailCouseBean>, LockTaskDelegate>(
                this@LockTaskDelegate, false, null, null, null)
            {
                // The callback passes the task bean it captured on to initResult, so the response
                // does not need to carry the task's data.
                override fun onResult(result: PublicBean<ClockDetailCouseBean>) {
                    initResult(result, clockTaskListBean)
                }

                override fun afterAll() {
                }

                override fun afterBefore() {
                }

                override fun afterError() {
                }
            })
    }

    /**
     * Opens the task's screen when result.entity.flag is 1, and otherwise only shows a toast. It
     * mirrors the completed-task branch of the row click, with these differences: parentName comes
     * from taskStartTime, the replay path has no empty-URL check and names the file with ccLiveId,
     * and types 3 and others open paper screens by subtaskPaperId.
     */
    private fun initResult(
        result: PublicBean<ClockDetailCouseBean>,
        clockTaskListBean: ClockDetailCouseBean.ClockTaskListBean
    ) {
        // Any flag other than 1 ends in the toast at the bottom.
        if (result.entity.flag == 1) {
            //证明定时任务已开启
            when (clockTaskListBean.subtaskType) {
                "0" -> {
                    // The same check against the string 1 on videoUrl as in the completed path.
                    if (clockTaskListBean.videoUrl == "1") {
                        ToastUtils.showShort(requireContext(), "暂无视频")
                        return
                    }
                    //录播类型
                    val mkpointsBean = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                    mkpointsBean.recordId = clockTaskListBean.recordId
                    mkpointsBean.videourl = clockTaskListBean.videoUrl
                    mkpointsBean.ccLiveId = clockTaskListBean.ccLiveId
                    mkpointsBean.parentId = detailBean!!.clockCourse.id
                    // Stays empty when taskStartTime is null. When it splits into at least three
                    // dash parts it is rewritten as in the completed path; otherwise the raw value
                    // is kept.
                    var time = ""
                    if (clockTaskListBean.taskStartTime != null) {
                        time = clockTaskListBean.taskStartTime
                        if (time != null) {
                            //年-月-日 转为 年月日
                            if (time.contains("-") && time.split("-").size >= 3) {
                                time = time.split("-")[0] + "年" + time.split("-")[1] + "月" + time.split("-")[2] + "日"
                            }
                        }
                    }
                    mkpointsBean.parentName = time
                    mkpointsBean.name = clockTaskListBean.subtaskName
                    mkpointsBean.id = clockTaskListBean.id.toInt()
                    mkpointsBean.courseName = detailBean!!.clockCourse.courseName.replace(".", "_")

                    //课程id
                    mkpointsBean.courseId = detailBean!!.clockCourse.id

                    mkpointsBean.courseVideoType = clockTaskListBean.courseVideoType.toInt()
                    mkpointsBean.isok = true
                    val courseDetailsBean = CourseDetailsBean()
                    courseDetailsBean.courseInfo = CourseDetailsBean.CourseInfoBean()
                    courseDetailsBean.courseInfo.logo = ""
                    courseDetailsBean.courseInfo.packageLogo = ""
                    courseDetailsBean.courseInfo.name = detailBean!!.clockCourse.courseName.replace(".", "_")
                    courseDetailsBean.courseInfo.id = clockTaskListBean.id.toInt()
                    courseDetailsBean.courseInfo.coursetag = detailBean!!.clockCourse.courseName.replace(".", "_")

                    courseDetailsBean.courseInfo.provinceIds = clockTaskListBean.id.toString()
                    var paths =
                        "" +
                                detailBean!!.clockCourse.id +
                                "￥" +
                                detailBean!!.clockCourse.courseName +
                                "￥妖打卡￥" +
                                clockTaskListBean.subtaskName
                    if (paths.contains("/")) {
                        paths = paths.replace("/", "")
                        LGUtil.v("有/")
                    }
                    if (paths.contains("/")) {
                        paths = paths.replace("/", "")
                        LGUtil.v("有/")
                    }
                    if (paths.contains("\\")) {
                        paths = paths.replace("\\", "")
                        LGUtil.v("有\\")
                    }
                    // The URL is appended after the slash removal and before the colon
                    // replacement, so colons in it become dots while its slashes remain.
                    paths =
                        paths +
                                "￥vodVideo￥" +
                                detailBean!!.clockCourse.id +
                                "￥" +
                                clockTaskListBean.videoUrl
                    val yaodaka = "￥yaodaka_" + clockTaskListBean.courseVideoType.toInt()
                    paths += yaodaka
                    paths = paths.replace(":", ".")
                    mkpointsBean.videoDownloadPath = "Vod$paths"

                    // Tasks reach initResult only through getData, which the row click calls only
                    // when completeStatus is not 1, so this argument is false.
                    VodVideoActivity.startAction(
                        requireContext(),
                        clockTaskListBean,
                        true,
                        clockTaskListBean.completeStatus == "1",
                        false,
                        courseDetailsBean,
                        mkpointsBean
                    )
                }

                "1" -> {
                    //在线
                    val df: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    // The timing rules match the completed live path: a future start ends with a
                    // toast, a time strictly between start and end opens the live player, and
                    // anything else opens the replay.
                    val date = Date(System.currentTimeMillis())
                    val iscurr = df.format(date)
                    val islivecurr = clockTaskListBean.liveStartTime.compareTo(iscurr)
                    val isliveover = clockTaskListBean.liveEndTime.compareTo(iscurr)
                    val isBegin = df.parse(clockTaskListBean.liveStartTime)
                    val isEnd = df.parse(clockTaskListBean.liveEndTime)
                    val islive = date.before(isEnd) && date.after(isBegin)
                    if (islivecurr > 0) {
                        ToastUtils.showShort(requireContext(), "直播暂未开始")
                        return
                    }
                    if (islive) {
                        //直播类型
                        LivePlayActivity.startAction(
                            requireContext(),
                            clockTaskListBean,
                            true,
                            clockTaskListBean.completeStatus == "1",
                            false
                        )
                    } else {
                        //录播类型
                        val mkpointsBean = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                        // This replay path has no empty-URL check, so it continues even when
                        // videoUrl is empty.
                        mkpointsBean.recordId = clockTaskListBean.recordId
                        mkpointsBean.videourl = clockTaskListBean.videoUrl
                        mkpointsBean.ccLiveId = clockTaskListBean.ccLiveId
                        mkpointsBean.parentId = detailBean!!.clockCourse.id
                        var time = ""
                        if (clockTaskListBean.taskStartTime != null) {
                            time = clockTaskListBean.taskStartTime
                            if (time != null) {
                                //年-月-日 转为 年月日
                                if (time.contains("-") && time.split("-").size >= 3) {
                                    time = time.split("-")[0] + "年" + time.split("-")[1] + "月" + time.split("-")[2] + "日"
                                }
                            }
                        }
                        mkpointsBean.parentName = time
                        mkpointsBean.name = clockTaskListBean.subtaskName
                        mkpointsBean.id = clockTaskListBean.id.toInt()
                        mkpointsBean.courseName = detailBean!!.clockCourse.courseName.replace(".", "_")

                        //课程id
                        mkpointsBean.courseId = detailBean!!.clockCourse.id

                        mkpointsBean.courseVideoType = clockTaskListBean.courseVideoType.toInt()
                        mkpointsBean.isok = true
                        var name =
                            "" +
                                    detailBean!!.clockCourse.id +
                                    "￥" +
                                    detailBean!!.clockCourse.courseName +
                                    "￥妖打卡￥" +
                                    clockTaskListBean.subtaskName
                        if (name.contains("/")) {
                            name = name.replace("/", "")
                            LGUtil.v("有/")
                        }
                        if (name.contains("/")) {
                            name = name.replace("/", "")
                            LGUtil.v("有/")
                        }
                        if (name.contains("\\")) {
                            name = name.replace("\\", "")
                            LGUtil.v("有\\")
                        }
                        // Unlike the completed replay, this live file name ends with ccLiveId
                        // instead of videoUrl.
                        name =
                            name +
                                    "￥liveVideo￥" +
                                    detailBean!!.clockCourse.id +
                                    "￥" +
                                    clockTaskListBean.ccLiveId
                        val yaodaka = "￥yaodaka_" + clockTaskListBean.courseVideoType.toInt()
                        name += "￥&liveModel=" + clockTaskListBean.liveMode + "&" + yaodaka
                        name = name.replace(":", ".")
                        mkpointsBean.videoDownloadPath = "Live$name"
                        val courseDetailsBean = CourseDetailsBean()
                        courseDetailsBean.courseInfo = CourseDetailsBean.CourseInfoBean()
                        courseDetailsBean.courseInfo.logo = ""
                        courseDetailsBean.courseInfo.packageLogo = ""
                        courseDetailsBean.courseInfo.name = detailBean!!.clockCourse.courseName.replace(".", "_")
                        courseDetailsBean.courseInfo.id = clockTaskListBean.id.toInt()
                        courseDetailsBean.courseInfo.coursetag = detailBean!!.clockCourse.courseName.replace(".", "_")

                        courseDetailsBean.courseInfo.provinceIds = clockTaskListBean.id.toString()
                        LiveReplayActivity.startAction(
                            requireContext(),
                            clockTaskListBean,
                            true,
                            clockTaskListBean.completeStatus == "1",
                            false,
                            courseDetailsBean,
                            mkpointsBean
                        )
                    }
                }

                "2" -> {
                    //图片说类型
                    TaskImgDetailActivity.startAction(context, clockTaskListBean.id)
                }

                "3" -> {
                    // Type 3 opens the CLOCK_COMMON paper flow with the PAPER_ZY subject value and
                    // the subtask's paper id.
                    DaiLiTwoActivity.newInstance(
                        activity,
                        DaiLiTwoActivity.CLOCK_COMMON,
                        Subject.PAPER_ZY.value, clockTaskListBean.subtaskPaperId
                    )
                }

                else -> {
                    // The AI flag is cleared only in this fallback branch, before the CLOCK_SL
                    // paper screen opens; type 3 leaves it as it is.
                    SpUtils.putIsAi(false)
                    DaiLiTwoActivity.newInstance(
                        activity,
                        DaiLiTwoActivity.CLOCK_SL,
                        Subject.PAPER_SL.value, clockTaskListBean.subtaskPaperId
                    )
                }
            }
        } else {
            // Reached for any flag other than 1; no screen opens.
            ToastUtils.showShort(requireContext(), "任务未开始")
        }
    }

    /**
     * Adds nothing to the base initData; all loading happens in initView and in the click
     * handlers.
     */
    override fun initData() {
        super.initData()
    }

}
