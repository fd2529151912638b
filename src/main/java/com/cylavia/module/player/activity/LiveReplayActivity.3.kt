package com.cylavia.module.player.activity

import com.baijiayun.playback.mocklive.LPLaunchListener
import com.cylavia.academy.R
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseLiveDateBean
import com.cylavia.model.CoursePlanSubTaskCorrectionList
import com.cylavia.model.EvBean
import com.cylavia.module.course.view.LivePlayDocView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveReplayActivity : LiveVideoActivity(), LPLaunchListener {


    private var mHistoryPercent: Double? = null
    var position = 0
    private var mRoomId: String? = null
    private var mLiveId: String? = null
    private var mRecordId: String? = null
    var eduIndex = 0
    var mCourseLiveDateBean: CourseLiveDateBean? = null
    var mCourseDetails: CourseDetailsBean? = null
    var fkPlanStudyRecord: String = ""
    var recStatus: String = "0"
    var isCome = false
    var mToken: String = ""
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Sticky, so an EvBean posted before this activity registered in onStart is still delivered on
     * registration. With POSTING it runs on the poster's thread, not necessarily the main thread,
     * despite the method name.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun onEventMainThread(evBean: EvBean) {
        // Only plan-mode launches that are not plan jumps take their replay data from the event;
        // all other launches ignore it.
        if (mIsPlan && !mJumpPlan) {
            mCourseDetails = evBean.courseDetails
            eduIndex = evBean.eduIndex
            mCourseLiveDateBean = evBean.mCourseLiveDateBean
            this@LiveReplayActivity.position = evBean.postition
            mRecordsBean = evBean.recordsBean
            mRecordId = mRecordsBean?.lvReplayId
            mRoomId = mRecordsBean?.courseLiveRoomId
            // A null lvLiveId leaves any earlier mLiveId in place instead of overwriting it with
            // null.
            if (mRecordsBean?.lvLiveId != null) {
                mLiveId = mRecordsBean?.lvLiveId
            }
            setMode(mRecordsBean?.lvLiveMode!!)
            findViewById<LivePlayDocView>(R.id.dv_live).setMIsShowShare(mRecordsBean!!.lvTouristModeFlag == 1)
            findViewById<LivePlayDocView>(R.id.dv_live).setMTopTitle(evBean.recordsBean?.courseTaskName.toString())
            mTeacherName = mRecordsBean?.courseTeacherNames.toString()
            mTeacherId = mRecordsBean?.courseTeacherIds?.toInt()!!
            // recRemark is parsed as a double; non-numeric text throws NumberFormatException.
            mHistoryPercent = mRecordsBean?.recRemark?.toDouble()
            fkPlanStudyRecord = mRecordsBean?.fkPlanStudyRecord.toString()
            recStatus = mRecordsBean?.recStatus ?: "0"
            isCome = evBean.isCome
            // An empty string stands in for a missing live id, so the non-null assertion in the
            // token request passes.
            if (mLiveId == null) {
                mLiveId = ""
            }
            getLivePlayerYDKToken(mRoomId!!, mLiveId!!)


        }
    }
}
