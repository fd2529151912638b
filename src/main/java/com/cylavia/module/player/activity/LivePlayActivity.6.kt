package com.cylavia.module.player.activity

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.AiRobotCourseDetails
import com.cylavia.model.ClassPackageDetailsBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseLiveDateBean
import com.cylavia.model.CoursePlanSubTaskCorrectionList
import com.cylavia.model.StudyPlanDetailsBean
import com.cylavia.model.clock.ClockDetailCouseBean
import com.cylavia.module.course.view.LivePlayDocView
import com.cylavia.module.player.continuous.DWLiveRTCListener

class LivePlayActivity : LiveVideoActivity(), DWLiveRTCListener {
    private lateinit var planZiDataBean: StudyPlanDetailsBean.ListBean
    private var mTaskId: String? = null// 任务id
    private var mClockTaskListBean: ClockDetailCouseBean.ClockTaskListBean? = null
    private var mIsBook = false
    private var mLivePointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean? = null
    private var mRoomId: String? = null

    //是否购买有liveStartTime上传记录
    private var mIsBuy = false
    private var mIsPanDuanBuy = false



    private var bjyToken: String? =null
    private var mAiLiveData: AiRobotCourseDetails.AiRobotFirstBean? = null
    private var mAiLiveDataFourth: AiRobotCourseDetails.AiRobotFourthBean? = null

    private var liveStartTime: String? = null //直播开始时间

    override fun initData(
        chapterNameNoUser: String?,
        courseBeanNoUser: CourseDetailsBean?,
        coursePointBeanNoUser: CourseDetailsBean.FKpointsBean.ChildKpointsBean?,
        indexNoUser: Int?,
        courseLiveDateBeansNoUser: CourseLiveDateBean?,
        isPlayNextNoUser: Boolean?
    ) {
        // toString() on a missing extra gives the text "null", so bjyToken is never Kotlin null
        // after this line.
        bjyToken=intent.getStringExtra("bjyToken").toString()
        mIsTask = intent.getBooleanExtra("isTask", false)//是否是任务
        mIsPlan = intent.getBooleanExtra("isPlan", false)//是否是规划

        misZi=intent.getBooleanExtra("isZi",false)
        mIsBuy = intent.getBooleanExtra("isBuy", false) //是否有liveStartTime上传记录
        mIsPanDuanBuy = intent.getBooleanExtra("isPanDuanBuy", false) //是否有liveStartTime判读

        mAiLiveData =
            intent.getSerializableExtra("mAiLiveData") as AiRobotCourseDetails.AiRobotFirstBean?
        mAiLiveDataFourth =
            intent.getSerializableExtra("mAiLiveDataFourth") as AiRobotCourseDetails.AiRobotFourthBean?

        if (mAiLiveData != null) {
            // Source precedence: the first AI-stage bean wins over the fourth-stage bean, which
            // wins over isZi, isPlan, isTask and finally the plain course bean. Only one branch
            // sets mRoomId and mode.
            mode = mAiLiveData!!.aiFirstStageLivePattern.toInt()
            mRoomId = mAiLiveData!!.aiFirstStageLiveRoomId.trim()
            findViewById<LivePlayDocView>(R.id.dv_live).setMTopTitle(mAiLiveData!!.aiFirstStageLiveName)
        } else if (mAiLiveDataFourth != null) {
            mode = mAiLiveDataFourth!!.livePattern.toInt()
            mRoomId = mAiLiveDataFourth!!.liveRoomId.trim()
            findViewById<LivePlayDocView>(R.id.dv_live).setMTopTitle(mAiLiveDataFourth!!.liveName)
        } else if (misZi) {
            // Unlike the other branches, a missing "planZiData" extra is not checked here, so the
            // cast throws when isZi is true without it.
            planZiDataBean =
                intent.getSerializableExtra("planZiData") as StudyPlanDetailsBean.ListBean
            mRoomId = planZiDataBean.taskUniversal4.trim()
            mTeacherName = planZiDataBean.taskUniversal1
            mode = planZiDataBean.lvLiveMode
            if (TextUtils.isEmpty(planZiDataBean.subTaskName)) {
                findViewById<LivePlayDocView>(R.id.dv_live).setMTopTitle(planZiDataBean.svcName)

            } else {
                findViewById<LivePlayDocView>(R.id.dv_live).setMTopTitle(planZiDataBean.subTaskName)
            }
        } else if (mIsPlan) {
            // When the extra is missing only a toast is shown; mRoomId and mode stay unset, yet
            // getPlaySign() below still runs.
            if (intent.getSerializableExtra("planData") == null) {
                ToastUtils.showToast("请重新进入")
            } else {
                planData =
                    intent.getSerializableExtra("planData") as CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean
                mRoomId = planData.courseLiveRoomId.trim()
                // courseTeacherIds is parsed as a single Int, so a list of several ids or an empty
                // string throws NumberFormatException.
                mTeacherId = planData.courseTeacherIds.toInt()
                mTeacherName = planData.courseTeacherNames
                mode = planData.lvLiveMode
                findViewById<LivePlayDocView>(R.id.dv_live).setMTopTitle(planData.courseTaskName)
            }
        } else if (mIsTask) {
            if (intent.getSerializableExtra("clockTaskListBean") == null) {
                ToastUtils.showToast("请重新进入")
            } else {
                mClockTaskListBean =
                    intent.getSerializableExtra("clockTaskListBean") as ClockDetailCouseBean.ClockTaskListBean
                mIsTaskComplete = intent.getBooleanExtra("isComplete", false) //该任务是否完成
                mIsComeRecord = intent.getBooleanExtra("mComeRecord", false) //是否是来自打卡记录
                if (mClockTaskListBean != null) {
                    mode = mClockTaskListBean!!.liveMode.toInt()
                }
                mRoomId = mClockTaskListBean?.videoUrl?.trim()
                // A teacherId of 0 leaves mTeacherId at its previous value rather than overwriting
                // it with 0.
                if (mClockTaskListBean?.teacherId == 0) {
                } else {
                    mTeacherId = mClockTaskListBean?.teacherId ?: 0
                }

                findViewById<LivePlayDocView>(R.id.dv_live).setMTopTitle(mClockTaskListBean!!.subtaskName)
                //判断是否完成
                if (!mIsTaskComplete) { //第一次打卡
                    findViewById<ImageView>(R.id.lin_daka).visibility = View.VISIBLE //打卡显示
                    // The check-in ids come from SpUtils at click time, not from the intent, so
                    // they reflect whatever was last stored there.
                    findViewById<ImageView>(R.id.lin_daka).setOnClickListener { //打卡
                        val mTaskFkClockCourseId = SpUtils.getFkClockCourseId()
                        val mTaskFkClockSubtaskListId = SpUtils.getFkClockSubtaskListId()
                        val mTaskFkClockTaskListId = SpUtils.getFkClockTaskListId()
                        // mTaskId is never assigned in this method, so it is passed as null unless
                        // set elsewhere.
                        submitTask(mTaskFkClockCourseId,mTaskFkClockSubtaskListId,mTaskFkClockTaskListId,mTaskId)
                    }
                } else {
                    //显示打卡记录
                    getData()
                    findViewById<ImageView>(R.id.lin_daka).visibility = View.GONE
                }
            }
        } else {
            if (intent.getSerializableExtra("bean") == null) {
                ToastUtils.showToast("请重新进入")
            } else {
                mLivePointBean = intent.getSerializableExtra("bean") as CourseDetailsBean.FKpointsBean.ChildKpointsBean
                val mCourseLiveDateBean =
                    intent.getSerializableExtra("courseLiveDateBean") as CourseLiveDateBean?
                mode = mLivePointBean?.liveMode!!
                mLivePointBean?.touristIsFree
                mClassPackageList = mCourseLiveDateBean?.classPackageList as ArrayList<*>?
                mCourseKpointTeacherList =
                    mCourseLiveDateBean?.courseKpointTeacherList as ArrayList<*>?
                mCourseKpoint = mCourseLiveDateBean?.courseKpoint
                mLotteryMainRecordList =
                    mCourseLiveDateBean?.lotteryMainRecordList as ArrayList<*>?
                mClassInfoList =
                    mCourseLiveDateBean?.classInfoList as ArrayList<ClassPackageDetailsBean.ClassInfoListBean>
                if (mLivePointBean != null) {
                    val chapterName = intent.getStringExtra("chapterName")
                    // Both null and empty chapter names keep the existing top title.
                    if (chapterName != null) {
                        if (!TextUtils.isEmpty(chapterName)) {
                            findViewById<LivePlayDocView>(R.id.dv_live).setMTopTitle(chapterName)
                        }
                    }
                    if (mLivePointBean?.teacherId == 0) {
                    } else {
                        mTeacherId = mLivePointBean!!.teacherId
                    }
                    if (!TextUtils.isEmpty(mLivePointBean?.teacherName)) {
                        mTeacherName = mLivePointBean!!.teacherName
                    } else {
                        // Without a teacher name on the bean, the name stored in SpUtils is used
                        // as a fallback.
                        mTeacherName = SpUtils.getLiveTeacherName()
                    }

                    mRoomId = mLivePointBean?.videourl!!.trim()
                    //传递liveStartTime的值 进行判断 添加是否是时间范围内的直播
                    if (mIsPanDuanBuy && mLivePointBean?.liveStartTime != null && mLivePointBean?.liveStartTime != "") {
                        liveStartTime = mLivePointBean?.liveStartTime
                    }


                    mIsBook = intent.getBooleanExtra("isBook", false)

                }
                if (mIsBook) { //有预约
                    // getCourseDetails force-unwraps the bean, but mIsBook can only become true
                    // inside the non-null block above.
                    getCourseDetails(mLivePointBean!!)
                }
                // The ids go through toString(), so a null bean yields the text "null" for each
                // id.
                getLuckyDrawInfo(
                    "",
                    mLivePointBean?.courseId.toString(),

                    mLivePointBean?.parentId.toString(),
                    mLivePointBean?.id.toString()
                )
            }
        }
        LGUtil.v("直播模式" + mode)
        // These calls run for every branch, including the ones that only showed a "re-enter"
        // toast; getLiveJiangyi receives a null bean outside the course-point branch.
        mIsPlay = true
        getPlaySign()
        getLiveJiangyi(mLivePointBean)
    }
}
