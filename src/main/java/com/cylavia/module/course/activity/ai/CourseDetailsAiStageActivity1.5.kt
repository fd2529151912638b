package com.cylavia.module.course.activity.ai

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.utils.EvaluateUtils
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.MyAiCourseBean
import com.cylavia.module.course.activity.TestReportAiRobotFirstReSeeActivity
import com.cylavia.module.course.activity.ai.adapter.AiStageOneTaskAdapter
import com.cylavia.module.player.activity.LivePlayActivity
import com.cylavia.module.player.activity.LiveReplayActivity
import com.cylavia.ui.DaiLiTwoActivity
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class CourseDetailsAiStageActivity1 : BaseActivity() {

    companion object {
        fun startAction(context: Context?, mCourseInfo: MyAiCourseBean.MyAiLiveListBean) {
            val intent = Intent(context, CourseDetailsAiStageActivity1::class.java)
            intent.putExtra("KEY_ONLINE_COURSE_ID", mCourseInfo as Serializable)
            context?.startActivity(intent)
        }

    }

    var aiPassDialog: AiPassDialog? = null

    private var aiStageOneTaskAdapter: AiStageOneTaskAdapter? = null

    private var courseDetails: CourseDetailsBean? = null

    private var mCourseInfo: MyAiCourseBean.MyAiLiveListBean? = null

    private var subjectId = 0

    private var firstPaperMainList: java.util.ArrayList<MyAiCourseBean.MyAiLiveListBean.AiCoursePaperListBeam> =
        java.util.ArrayList()

    private var mHandler: Handler? = null


    private  fun refreshFirstData() {
        // true while some first-stage task has not been finished yet
        var first = false
        for (coursePaperListBeam in this.firstPaperMainList) {
            // Entries with id 0 are live sessions, not tasks, so only items with a non-zero id
            // count toward stage completion; studyStatus "2" marks a finished item.
            if (coursePaperListBeam.id != 0 && "2" != coursePaperListBeam.studyStatus) {
                first = true
            }
        }
        // With every task finished (or the list empty), the completion dialog is shown only while
        // the per-user, per-course flag is still "1".
        if (!first) {

            // The key joins a fixed prefix, the course id and the user id, so the flag is kept
            // apart for each user and course.
            if ("1" == EvaluateUtils.getUserAiSecondNum("对话"+mCourseInfo?.fkAiCourseId + SpUtils.getUserId())) {

                // Any previous dialog is dismissed before a new one is built, so repeated
                // refreshes never stack dialogs.
                if (aiPassDialog != null) {
                    aiPassDialog!!.dismiss()
                    aiPassDialog = null
                }
                aiPassDialog = AiPassDialog(
                    this@CourseDetailsAiStageActivity1,
                    "恭喜您完成阶段1所有测评，现在可以解锁第二阶段强化提升的专属学案啦！"
                )
                // Not cancelable: the user can only leave the dialog through the button, which
                // moves the stage flag on.
                aiPassDialog?.setCancelable(false)
                aiPassDialog?.setItemClickListener(object : AiPassDialog.ItemClickListener {
                    override fun onItemBuy() {
                        setMIsChangeStage(false)
                        // Setting the flag to "2" keeps this dialog from showing again for this
                        // user and course.
                        EvaluateUtils.putUserAiSecondNum("对话"+mCourseInfo?.fkAiCourseId + SpUtils.getUserId(),"2")
                        // Message 100 is sent after one second while the animation layer is
                        // visible; mHandler must be set before this click, or !! throws.
                        mHandler!!.sendEmptyMessageDelayed(
                            100,
                            1000
                        )

                        // Safe-call here, while the other branches use findViewById directly and
                        // would throw if the view were missing.
                        findViewById<RelativeLayout>(R.id.rela_stage_anima)?.visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rela_stage_ui)?.visibility = View.GONE
                        aiPassDialog?.dismiss()
                    }
                }

                )
                if (aiPassDialog != null) {
                    if (!aiPassDialog!!.isShowing) {
                        aiPassDialog!!.show()
                    }
                }
            } else {
                findViewById<RelativeLayout>(R.id.rela_stage_anima).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rela_stage_ui).visibility = View.VISIBLE
            }
        }else{
            findViewById<RelativeLayout>(R.id.rela_stage_anima).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rela_stage_ui).visibility = View.VISIBLE
        }

        // A new adapter is built on each refresh, so the click listener is set again each time and
        // the RecyclerView gets a fresh adapter.
        this.aiStageOneTaskAdapter = AiStageOneTaskAdapter()
        this.aiStageOneTaskAdapter!!.setNewData(
            this.firstPaperMainList
        )
        // Always true right after creation; the listener is attached before the adapter is given
        // to the list.
        if (this.aiStageOneTaskAdapter != null) {
            this.aiStageOneTaskAdapter!!.setMOnItemClickListener(object :
                AiStageOneTaskAdapter.OnOnlineCourseItemClickListener {
                override fun onPlayingItemClick(item: MyAiCourseBean.MyAiLiveListBean.AiCoursePaperListBeam) {


                    // Items with id 0 are live sessions, handled by schedule time; all others are
                    // papers, handled by study status.
                    if (item.id == 0) {
                        // Wall-clock time is formatted and re-parsed with the same pattern, which
                        // drops milliseconds so it compares to the schedule strings at
                        // whole-second precision.
                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        val format =
                            simpleDateFormat.format(Date(System.currentTimeMillis()))
                        val parse = simpleDateFormat.parse(format)
                        val startTime =
                            simpleDateFormat.parse(item.aiFirstStageLiveStartTime)
                        val endTime =
                            simpleDateFormat.parse(item.aiFirstStageLiveEndTime)
                        // Precisely at the start or end second neither before nor after holds, so
                        // the time falls to the replay branch rather than the live player.
                        if (parse.before(startTime)) {
                            ToastUtils.showToast("直播尚未开始")
                        } else if (parse.after(startTime) && parse.before(endTime)) {
                            // The live-room fields are copied onto aiRobotFirstBean, since that
                            // object alone is handed to the player.
                            item.aiRobotFirstBean.aiFirstStageLiveRoomId =
                                item.aiFirstStageLiveRoomId
                            item.aiRobotFirstBean.aiFirstStageLiveId = item.aiFirstStageLiveId
                            item.aiRobotFirstBean.fkAiCourseId = mCourseInfo!!.fkAiCourseId
                            item.aiRobotFirstBean.fkAiUserInfo = mCourseInfo!!.fkAiUserInfo
                            item.aiRobotFirstBean.aiFirstStageLivePattern =
                                item.aiFirstStageLivePattern
                            LivePlayActivity.startAction(
                                this@CourseDetailsAiStageActivity1,
                                item.aiRobotFirstBean
                            )
                        } else {
                            // Replay is only offered when a room id is present, non-empty and not
                            // "0"; otherwise a click after the end time does nothing.
                            if (item.aiFirstStageLiveRoomId != null && item.aiFirstStageLiveRoomId!!
                                    .isNotEmpty() && item.aiFirstStageLiveRoomId != "0"
                            ) {
                                val childKpointsBean = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                                childKpointsBean.recordId = item.aiFirstStageLiveRoomId
                                childKpointsBean.videourl = item.aiFirstStageLiveRoomId
                                childKpointsBean.ccLiveId=item.aiFirstStageLiveId
                                // toInt() throws NumberFormatException when fkAiCourseId is not a
                                // plain integer string.
                                childKpointsBean.parentId = item.fkAiCourseId.toInt()
                                childKpointsBean.parentName = "第一阶段"
                                childKpointsBean.name = item.paperName
                                childKpointsBean.courseName = item.paperName
                                childKpointsBean.courseId = mCourseInfo!!.fkAiCourseId.toInt()
                                childKpointsBean.courseVideoType = 1
                                childKpointsBean.isok = true
                                childKpointsBean.fkAiUserInfo = mCourseInfo!!.fkAiUserInfo

                                var videoDownloadPath =
                                    (mCourseInfo?.fkAiCourseId.toString() + "￥" + courseDetails?.courseInfo?.name + "￥第一阶段 ￥" + item.paperName)
                                // Slashes and backslashes are stripped from the name so the
                                // download path cannot be split into extra directory levels by a
                                // course or paper name.
                                if (videoDownloadPath.contains("/")) {
                                    videoDownloadPath = videoDownloadPath.replace("/", "")
                                    LGUtil.v("有/")
                                }
                                if (videoDownloadPath.contains("\\")) {
                                    videoDownloadPath = videoDownloadPath.replace("\\", "")
                                    LGUtil.v("有\\")
                                }
                                // Fields are joined with "￥" separators, and every ":" becomes
                                // ".", so a room id or user info containing colons still gives a
                                // usable path.
                                childKpointsBean.videoDownloadPath =
                                    ("Live"+videoDownloadPath + "￥liveVideo￥" + item.id + "￥" + item.aiFirstStageLiveRoomId + "￥&liveModel=" + item.aiFirstStageLivePattern+ "&￥ai课程安卓=" + mCourseInfo?.fkAiUserInfo).replace(":", ".")
                                val bean = CourseDetailsBean()
                                bean.courseInfo = CourseDetailsBean.CourseInfoBean()
                                bean.courseInfo.logo = ""
                                bean.courseInfo.packageLogo = ""
                                bean.courseInfo.name = item.subjectName
                                bean.courseInfo.id = 1
                                bean.courseInfo.coursetag = item.subjectName
                                bean.courseInfo.provinceIds = mCourseInfo!!.fkAiCourseId
                                item.aiRobotFirstBean.aiFirstStageLiveRoomId =
                                    item.aiFirstStageLiveRoomId
                                item.aiRobotFirstBean.aiFirstStageLiveId = item.aiFirstStageLiveId
                                item.aiRobotFirstBean.fkAiCourseId = mCourseInfo!!.fkAiCourseId
                                item.aiRobotFirstBean.fkAiUserInfo = mCourseInfo!!.fkAiUserInfo
                                LiveReplayActivity.startAction(
                                    this@CourseDetailsAiStageActivity1,
                                    item.aiRobotFirstBean, childKpointsBean, bean
                                )

                            }
                        }

                    } else {
                        val examId = item.fkAnswerRecordId
                        // Finished papers open their report again; any other status opens the
                        // answering screen.
                        if ("2" == item.studyStatus) {
                            TestReportAiRobotFirstReSeeActivity.startAction(
                                this@CourseDetailsAiStageActivity1,
                                item.paperId,
                                item.fkAnswerRecordId,
                                mCourseInfo!!,
                                mCourseInfo!!.fkAiUserInfo,
                                item.paperName,
                                item.subjectId,
                                true
                            )
                        } else {
                            DaiLiTwoActivity.newInstance(
                                this@CourseDetailsAiStageActivity1,
                                47,
                                mCourseInfo!!,
                                item.subjectName,
                                item.paperType
                            )
                        }
                    }
                }
            })
        }
        this.findViewById<RecyclerView>(R.id.ai_stage_task).adapter = aiStageOneTaskAdapter
    }

}
