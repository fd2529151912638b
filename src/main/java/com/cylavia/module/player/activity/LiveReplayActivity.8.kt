package com.cylavia.module.player.activity

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import cn.woblog.android.downloader.domain.DownloadInfo
import com.baijiayun.playback.mocklive.LPLaunchListener
import com.lzy.okgo.OkGo
import com.pritanex.ui.test_report.TestReportAiRobotDelegate
import com.pritanex.utils.NumberUtils
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.application.AcademyApplication
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.AiRobotCourseDetails.AiRobotFirstBean
import com.cylavia.model.AiRobotCourseDetails.AiRobotFourthBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseDetailsBean.FKpointsBean.ChildKpointsBean
import com.cylavia.model.PublicBean
import com.cylavia.model.clock.ClockDetailCouseBean.ClockTaskCompleteDetailBean
import com.cylavia.model.clock.ClockDetailCouseBean.ClockTaskListBean
import com.cylavia.model.clock.TaskDetailBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.DoubleUtil
import com.cylavia.utils.DownloadPath
import java.io.File

class LiveReplayActivity :
    LiveVideoActivity(),
    LPLaunchListener {
    private var mClockTaskListBean: ClockTaskListBean? = null
    private var mAiLiveData: AiRobotFirstBean? = null
    var mCourseBean: CourseDetailsBean? = null
    private var mChildPointBean: ChildKpointsBean? = null
    private var mHistoryPercent: Double? = null
    private var mTaskId = ""
    private val mAllDownloadInfo = ArrayList<DownloadInfo>()
    private var mAiLiveDataFourth: AiRobotFourthBean? = null
    /**
     * Reports progress for up to two AI-robot task kinds; each block runs only when its bean is
     * set and its status is not already "2", so a finished task is never reported again.
     */
    private fun doAiReport() {
        if (mAiLiveData != null && (mAiLiveData!!.aiFirstStageLiveStudyStatus == null ||
            mAiLiveData!!.aiFirstStageLiveStudyStatus != "2")
        ) {
            var status: String?
            var value: String?
            if (mIsComplete) {
                status = "2"
                value = "完成" + "100.00" + "%"
            } else {
                // Duration zero would divide to infinity or NaN, so that case and a missing player
                // both report "0.00".
                if (bjyVideoPlayer != null && bjyVideoPlayer!!.duration != 0) {
                    // Worked example: position 30000 of duration 120000 gives 25.0, formatted to
                    // two decimals as "完成25.00%".
                    value = "完成" + NumberUtils.formatDecimal(bjyVideoPlayer!!.currentPosition / (bjyVideoPlayer!!.duration.toDouble()) * 100, 2) + "%"
                } else {
                    value = "完成" + "0.00" + "%"
                }
                status = "1"
            }
            // Requests are tagged with TestReportAiRobotDelegate rather than this activity, so
            // cancelling by the activity's tag does not cancel them.
            OkGo
                .post<PublicBean<Any>>(Address.upDate_MY_AI_ROBOT_TASK_PROGRESS)
                .tag(TestReportAiRobotDelegate)
                .params("fkUserId", SpUtils.getUserId())
                .params("fkAiCourseId", mAiLiveData!!.fkAiCourseId)
                .params("studyTaskName", mAiLiveData!!.aiFirstStageLiveName)
                .params("studyType", "2")
                .params("studyStatus", status)
                .params("studySchedule", value)
                .params("studyStage", "1")
                .params("fkAiUserInfo", mAiLiveData!!.fkAiUserInfo)
                .execute(
                    object : SimpleJsonCallback<PublicBean<Any>, TestReportAiRobotDelegate.Companion>(
                        TestReportAiRobotDelegate,
                        false,
                        null,
                        null,
                        null,
                    ) {
                        override fun onResult(result: PublicBean<Any>) {
                        }

                        override fun afterBefore() {
                        }

                        override fun afterAll() {
                        }

                        override fun afterError() {
                        }
                    },
                )
        }
        if (mAiLiveDataFourth != null && (mAiLiveDataFourth!!.studyStatus == null ||
            mAiLiveDataFourth!!.studyStatus != "2")
        ) {
            var status: String?
            var value: String?
            if (mIsComplete) {
                status = "2"
                value = "完成" + "100.00" + "%"
            } else {
                if (bjyVideoPlayer != null && bjyVideoPlayer!!.duration != 0) {
                    // Unlike the first block, this uses mCurrentPosition rather than the player's
                    // own currentPosition, so the two reports can differ for the same moment.
                    value = "完成" + NumberUtils.formatDecimal(mCurrentPosition / (bjyVideoPlayer!!.duration.toDouble()) * 100, 2) + "%"
                } else {
                    value = "完成" + "0.00" + "%"
                }
                status = "1"
            }
            OkGo
                .post<PublicBean<Any>>(Address.upDate_MY_AI_ROBOT_TASK_PROGRESS)
                .tag(TestReportAiRobotDelegate)
                .params("fkUserId", SpUtils.getUserId())
                .params("fkAiCourseId", mAiLiveDataFourth!!.fkAiCourseId)
                .params("studyTaskName", mAiLiveDataFourth!!.liveName)
                .params("fkAiCourseLive", mAiLiveDataFourth!!.id)
                .params("studyType", "1")
                .params("studyStatus", status)
                .params("studySchedule", value)
                .params("studyStage", "4")
                .params("fkAiUserInfo", mAiLiveDataFourth!!.fkAiUserInfo)
                .execute(
                    object : SimpleJsonCallback<PublicBean<Any>, TestReportAiRobotDelegate.Companion>(
                        TestReportAiRobotDelegate,
                        false,
                        null,
                        null,
                        null,
                    ) {
                        override fun onResult(result: PublicBean<Any>) {
                        }

                        override fun afterBefore() {
                        }

                        override fun afterAll() {
                        }

                        override fun afterError() {
                        }
                    },
                )
        }
    }
    private fun submitTaskSuccess(clockTaskCompleteDetailBean: ClockTaskCompleteDetailBean?) {
        // The toast is suppressed when the task was already complete, but the hiding of the
        // check-in button below still happens every time.
        if (!mIsTaskComplete) {
            ToastUtils.showToast("任务打卡成功")
        }
        // A null detail keeps the previous mTaskId.
        if (clockTaskCompleteDetailBean != null) {
            mTaskId = clockTaskCompleteDetailBean.id
        }
        findViewById<ImageView>(R.id.lin_daka).visibility = View.GONE
    }
    private fun getData() {
        // Records opened from the record list carry the subtask list id instead of the task's own
        // id; both paths assume mClockTaskListBean is non-null.
        val id: String = if (!mIsComeRecord) {
            mClockTaskListBean!!.id
        } else {
            mClockTaskListBean!!.fkClockSubtaskListId
        }
        OkGo
            .post<PublicBean<TaskDetailBean?>>(Address.URL_TASK_DETAIL)
            .tag(this)
            .params("fkClockUserId", SpUtils.getUserId())
            .params("id", id)
            .execute(
                object : SimpleJsonCallback<PublicBean<TaskDetailBean?>, LiveReplayActivity>(
                    this,
                    false,
                    null,
                    null,
                    null,
                ) {
                    override fun onResult(result: PublicBean<TaskDetailBean?>) {
                        initResult(result)
                    }

                    override fun afterBefore() {
                    }

                    override fun afterAll() {
                    }

                    override fun afterError() {
                    }
                },
            )
    }

    private fun initDowmLoad() {
        val courseInfoBean = mCourseBean?.courseInfo
        // courseInfoBean is read before this check, so it is null exactly when this returns.
        if (mCourseBean == null) return
        val downloader = AcademyApplication.downloader
        if (downloader != null) {
            mAllDownloadInfo.addAll(downloader.findAllDownloaded())
            mAllDownloadInfo.addAll(downloader.findAllDownloading())
        }
        // Logo falls back to packageLogo when logo is empty; a value not starting with "http" is
        // treated as relative and prefixed with the media host.
        mChildPointBean!!.courseLogo =
            if (TextUtils.isEmpty(mCourseBean!!.courseInfo.logo)) {
                if (mCourseBean!!.courseInfo.packageLogo != null && mCourseBean!!.courseInfo.packageLogo.startsWith("http")) {
                    mCourseBean!!.courseInfo.packageLogo
                } else {
                    "https://static.media.example" +
                        mCourseBean!!.courseInfo.packageLogo
                }
            } else {
                if (mCourseBean!!.courseInfo.logo != null && mCourseBean!!.courseInfo.logo.startsWith("http")) {
                    mCourseBean!!.courseInfo.logo
                } else {
                    "https://static.media.example" +
                        mCourseBean!!.courseInfo.logo
                }
            }
        // The "￥"-joined name becomes a path segment, so slashes and backslashes are stripped
        // below to keep it one directory level.
        var courseName =
            mChildPointBean!!.courseId.toString() + "￥" + mChildPointBean!!.courseName + "￥" + mChildPointBean!!.parentName + "￥" + mChildPointBean!!.name
        if (courseName.contains("/")) {
            courseName = courseName.replace("/", "")
            LGUtil.v("有/")
        }
        if (courseName.contains("\\")) {
            courseName = courseName.replace("\\", "")
            LGUtil.v("有\\")
        }
        // Only the last matching tag ends up in the path.
        var pathTag = ""
        // Each later condition overwrites pathTag, so the clock-task tag wins over the AI tag,
        // which wins over the plan tag.
        if (mIsPlan) {
            pathTag = "￥" + courseInfoBean?.name + '_' + courseInfoBean?.id + '_' + courseInfoBean?.coursetag + '_' + courseInfoBean?.provinceIds
        }
        if (mChildPointBean!!.fkAiUserInfo != -1) {
            pathTag = "￥fkAiUserInfo = " + mChildPointBean!!.fkAiUserInfo
        }
        if (mClockTaskListBean != null) {
            pathTag = "￥yaodaka_" + mClockTaskListBean!!.taskType
        }
        // The download path encodes course, point id, live mode and tag; colons are replaced with
        // dots across the whole path, including any in pathTag.
        mChildPointBean!!.videoDownloadPath =
            (
                File(DownloadPath.COURSE_LIVE_DOWNLOAD_PATH)
                    .path + File.separator +
                    courseName + "￥liveVideo￥" + mChildPointBean!!.id +
                    "&liveModel=" + mChildPointBean!!.liveMode + "&" + pathTag
            ).replace(":", ".")
        Log.d("1234567890", mChildPointBean!!.videoDownloadPath)
        var isOpenRecordId = false
        // A recordId that is empty or "0" means no record, so no existing download is matched and
        // downloadInfo stays null.
        if (!TextUtils.isEmpty(mChildPointBean!!.recordId) && !TextUtils.equals(
                "0",
                mChildPointBean!!.recordId,
            )
        ) {
            isOpenRecordId = true
        }
        // Cleared first so a stale match from an earlier call never survives.
        mChildPointBean!!.downloadInfo = null
        if (isOpenRecordId) {
            // Matching is by exact path; if several entries share the path, the last one in the
            // list wins, downloading entries being after downloaded ones.
            for (downloadInfo in mAllDownloadInfo) {
                if (TextUtils.equals(downloadInfo.path, mChildPointBean!!.videoDownloadPath)) {
                    mChildPointBean!!.downloadInfo = downloadInfo
                }
            }
        }
    }

    private fun initResult(data: PublicBean<TaskDetailBean?>) {
        // An empty or missing completion list leaves mTaskId and mHistoryPercent unchanged.
        if (data.entity.clockSubTaskList.clockTaskCompleteDetailList == null || data.entity.clockSubTaskList.clockTaskCompleteDetailList
                .size <= 0
        ) {
            return
        }
        mTaskId = data.entity.clockSubTaskList.clockTaskCompleteDetailList[0].id
        val clockTaskCompleteDetailBean =
            data.entity.clockSubTaskList.clockTaskCompleteDetailList[0]
        if (mIsTask) {
            // completeRemarks holds the listened length and content3 the total; both must parse as
            // numbers or parseDouble throws.
            if (!TextUtils.isEmpty(clockTaskCompleteDetailBean!!.completeRemarks)) {
                val listenLong =
                    java.lang.Double.parseDouble(clockTaskCompleteDetailBean.completeRemarks)
                val totalLong =
                    if (clockTaskCompleteDetailBean.content3 != null) java.lang.Double.parseDouble(
                        clockTaskCompleteDetailBean.content3,
                    ) else null
                if (totalLong != null) {
                    // Worked example: listened 45, total 180 gives 0.25 at four decimals, times
                    // 100 is 25.0.
                    val percent = DoubleUtil.divide(listenLong, totalLong, 4) * 100
                    // A zero percent is stored as null, so no history position is kept for it.
                    mHistoryPercent = if (percent == 0.0) null else percent
                }
            }
        }
    }
}
