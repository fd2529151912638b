package com.cylavia.module.player.activity

import android.content.Intent
import android.text.TextUtils
import com.baijiayun.playback.mocklive.LPLaunchListener
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.MyOrderBean
import com.cylavia.model.PublicBean
import com.cylavia.model.StudyPlanDetailsBean
import com.cylavia.model.clock.ClockDetailCouseBean
import com.cylavia.module.course.view.LivePlayDocView
import com.cylavia.utils.ThreadUtils
import com.cylavia.view.CustomBookCourseTipDialog
import com.cylavia.view.CustomVideoFreeTipDialog
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus

class LiveReplayActivity : LiveVideoActivity(), LPLaunchListener {

    var isCome: Boolean = false
    var isSeeFree: Boolean = false
    private var mChildPointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean? = null
    private var mIsBook: Boolean = false

    private var mPlayTime: Int = 0
    private var mIndex = -1
    private var mIsPlaying: Boolean = true
    var fkPlanStudyRecord: String = ""
    private var recStatus: String = "0"

   //刷新播放进度
    private fun refreshRecordData() {
        val bjyVideoPlayer = bjyVideoPlayer
        val duration = bjyVideoPlayer?.duration
        if (duration != null && duration > 1000) {
            val intent = Intent()
            intent.action = "refresh"
            intent.putExtra("index", mIndex)
            // Percent is computed in floating point, e.g. position 30000 of 120000 gives 25.0;
            // durations of 1000 or less are skipped so tiny or unloaded media send nothing.
            intent.putExtra("percent", mCurrentPosition * 100.0 / duration)
            NewAPiUtils.sendBroadcastHandler(baseContext, intent)
        }
    }

    //播放进度上传
    private fun addPlayRecord() {
        // No record is sent when nothing has played; both position and duration must exceed 1
        // before the request is built.
        if (mCurrentPosition > 0) {
            val childPointsBean = mChildPointBean
            val bjyVideoPlayer = bjyVideoPlayer
            val duration = bjyVideoPlayer?.duration
            if (childPointsBean != null && duration != null && duration > 1 && mCurrentPosition > 1) {
                // Within 3 units of the end the position is snapped to the full duration so the
                // server records the lesson as finished rather than a few seconds short.
                if (duration - mCurrentPosition < 3) {
                    mCurrentPosition = duration.toLong()
                }
                getSimplePostRequest(Address.ADD_VIDEO_RECORD,
                        "courseId", childPointsBean.courseId,
                        "liveId", childPointsBean.id,
                        "userId", SpUtils.getUserId(),
                        "time", mCurrentPosition,
                        "allTime", duration
                ).execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                    }
                })
            }
        }
    }

    private fun refreshNoneDownloadState(childBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean?) {
        childBean?.run {
            // Only for course video type 1 does a live status of 1 or 2 force state 2; every other
            // case maps isCheck to 1 or 0.
            state = if (courseVideoType == 1) {
                when (livePlayStatu) {
                    1,
                    2 -> 2
                    else -> {
                        if (isCheck) 1 else 0
                    }
                }
            } else {
                if (isCheck) 1 else 0
            }
        }
    }

    override fun onDestroy() {
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
        // Both the timer and its task are cancelled before the booking time is saved, so no tick
        // can change mPlayTime after it is read.
        mReplayTimer.cancel()
        mReplayTimerTask?.cancel()
        // Booked viewing time is reported only when leaving the screen, not on every tick.
        if (mIsBook){
            refreshRemainTime()
        }

        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun refreshRemainTime() {
        // With no child point the cap is Integer.MAX_VALUE, so the uploaded time is simply
        // mPlayTime; otherwise the uploaded value never exceeds watchTime, e.g. watchTime 300 and
        // mPlayTime 412 sends 300.
        val maxTime = mChildPointBean?.watchTime ?: Integer.MAX_VALUE
        if(mPlayTime >= maxTime){
            setBookRemainTime(maxTime)
        }else{
            setBookRemainTime(mPlayTime)
        }
    }

    override fun goInNewIntent() {
        val intent = Intent(this, LiveReplayActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)
    }

    /**
     * 点播体验时间与播放进度定时器
     * 普通点播可播放时间，正式学习计划可体验时间,预约剩余时间
     */
    private fun startTimerTask() {
        // Cancels any previous task first so restarting never leaves two tasks ticking and
        // double-counting mPlayTime.
        mReplayTimerTask?.cancel()
        mReplayTimerTask = object : TimerTask() {
            override fun run() {
                val bjyVideoPlayer = bjyVideoPlayer
                if (bjyVideoPlayer != null) {
                    ThreadUtils.runOnUIThread {
                        // The tick body runs on the UI thread because it pauses the player,
                        // touches views and shows dialogs.
                        mPlayTime++

                        var isShowFreePanel = false
                        var maxPlayTime = 0

                        if (mIsPlan && !isSeeFree) {
                            // The plan trial limit is in minutes while currentPosition is compared
                            // after multiplying by 60, so the position is taken as seconds; a
                            // limit of 0 or less disables the trial check.
                            if (mRecordsBean != null && mRecordsBean!!.lvReplayTrialDurationMin > 0 && bjyVideoPlayer.currentPosition >= mRecordsBean!!.lvReplayTrialDurationMin * 60) {
                                isShowFreePanel = true
                            }
                        } else if (mChildPointBean != null) {
                            maxPlayTime = mChildPointBean!!.watchTime
                            if (mChildPointBean!!.freeMinute > 0 && !mChildPointBean!!.isok && bjyVideoPlayer.currentPosition >= mChildPointBean!!.freeMinute * 60) {
                                isShowFreePanel = true
                            }
                        }

                        // isCome suppresses the free-trial panel in every case, but not the
                        // booking dialog.
                        if (isCome) {
                            isShowFreePanel = false
                        }
                        // Only applies to booked viewing; when mIsBook is set but the plan branch
                        // ran, maxPlayTime stays 0, so the booking dialog fires on the first tick.
                        // The booking check wins over the free panel when both are true.
                        if (mPlayTime >= maxPlayTime && mIsBook) {
                            //到达观看预约视频开始时间 显示弹窗
                            bjyVideoPlayer.pause()
                            findViewById<LivePlayDocView>(R.id.dv_live).setIsPlaying(false)
                            mIsPlaying = false
                            mReplayTimerTask?.cancel()
                            val bookCourseTipDialog = CustomBookCourseTipDialog(this@LiveReplayActivity)
                            bookCourseTipDialog.setOnBtnClickListener(object : CustomBookCourseTipDialog.OnBtnClickListener {
                                override fun onCancel() {
                                    bookCourseTipDialog.dismiss()
                                }

                                override fun onConfirm() {
                                    bookCourseTipDialog.dismiss()
                                }

                            })

                            bookCourseTipDialog.setOnDismissListener {
                                bookCourseTipDialog.dismiss()
                            }
                            bookCourseTipDialog.show()

                        } else if (isShowFreePanel) {
                            bjyVideoPlayer.pause()
                            mReplayTimerTask?.cancel()
                            findViewById<LivePlayDocView>(R.id.dv_live).setIsPlaying(false)
                            mIsPlaying = false
                            // In plan mode the limit comes from the trial minutes, otherwise from
                            // freeMinute; this branch is only reached when that source was
                            // non-null, so the !! holds.
                            val maxTime = if (mIsPlan) mRecordsBean?.lvReplayTrialDurationMin else mChildPointBean!!.freeMinute
                            val customVideoFreeTipDialog = CustomVideoFreeTipDialog(this@LiveReplayActivity, maxTime!!)
                            customVideoFreeTipDialog.setOnButtonClickListener(object : CustomVideoFreeTipDialog.OnButtonClickListener {
                                override fun onRight() {
                                    customVideoFreeTipDialog.dismiss()
                                }

                            })

                            // Dismissing the free-trial dialog by any route closes the screen, so
                            // the user cannot keep watching past the trial.
                            customVideoFreeTipDialog.setOnDismissListener {
                                finish()
                            }

                            customVideoFreeTipDialog.show()
                        }

                        // Fires once per transition to background: isAppOnForeground is cleared
                        // afterwards, so later ticks skip this until something sets it again.
                        // Background play, a bound state or a local file path all keep playback
                        // running.
                        if (isAppOnForeground && !appOnForeground()) {
                            //进入后台，自动暂停播放
                            if (!findViewById<LivePlayDocView>(R.id.dv_live).isBackgroundPlay() && !hasBind && TextUtils.isEmpty(mLocalPatch)) {
                                try {
                                    if (this@LiveReplayActivity.bjyVideoPlayer != null) {
                                        this@LiveReplayActivity.bjyVideoPlayer?.pause()
                                    }
                                    if (findViewById<LivePlayDocView>(R.id.dv_live) != null) {
                                        findViewById<LivePlayDocView>(R.id.dv_live).setIsPlaying(false)
                                    }
                                    mIsPlaying = false
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            isAppOnForeground = false
                        }

                    }
                } else {
                    ToastUtils.showToast("播放器为空")
                }
            }
        }
        // Runs immediately and then every 1000 ms, so mPlayTime counts roughly one per second of
        // open player, paused or not, since it increments on every tick.
        mReplayTimer.schedule(mReplayTimerTask, 0, 1000)
    }

    /**
     * 根据课程信息构建订单
     */
    fun getOrderBean(bean: CourseDetailsBean): MyOrderBean.EntityBean.OrderListBean {
        val orderDetailsListBean = MyOrderBean.EntityBean.OrderListBean.OrderDetailsListBean()
        orderDetailsListBean.dataId = bean.courseInfo.id
        orderDetailsListBean.shopName = bean.courseInfo.name
        orderDetailsListBean.price = bean.courseInfo.currentprice
        // Image preference is logo, then packageLogo, then mobileLogo, falling through when a
        // field is null or empty.
        if (!TextUtils.isEmpty(bean.courseInfo.logo)) orderDetailsListBean.shopImg = bean.courseInfo.logo
        else if (!TextUtils.isEmpty(bean.courseInfo.packageLogo)) orderDetailsListBean.shopImg = bean.courseInfo.packageLogo
        else orderDetailsListBean.shopImg = bean.courseInfo.mobileLogo
        val orderDetailsListBeanList = ArrayList<MyOrderBean.EntityBean.OrderListBean.OrderDetailsListBean>()
        orderDetailsListBeanList.add(orderDetailsListBean)
        val orderListBean = MyOrderBean.EntityBean.OrderListBean()
        orderListBean.orderDetailsList = orderDetailsListBeanList
        return orderListBean
    }

    /**
     * 记录预约观看剩余时间
     *
     */
    private fun setBookRemainTime(watchTime: Int) {
        ThreadUtils.runOnSubThread {
            try {
                getSimplePostRequest(Address.SET_BOOK_REMAIN_TIME,
                        "userId", SpUtils.getUserId(),
                        "kpointId", mChildPointBean?.id,
                        "watchTime", watchTime
                ).execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 任务打卡
     */
    fun submitTask(fkClockCourseId: String, fkClockSubtaskListId: String, fkClockTaskListId: String, mTaskId: String) {
        val duration = bjyVideoPlayer?.duration
        val params = HashMap<String, String>()
        // The id is only sent when present; without it the request carries no task id.
        if (!TextUtils.isEmpty(mTaskId)) {
            params["id"] = mTaskId
        }

        OkGo.post<Model<ClockDetailCouseBean>>(Address.URL_DO_TASK)
                .tag(this)
                .params(params)
                .params("fkClockUserId", SpUtils.getUserId())
                .params("fkClockSubtaskListId", fkClockSubtaskListId)
                .params("fkClockCourseId", fkClockCourseId)
                .params("fkClockTaskListId", fkClockTaskListId)
                .params("taskType", "1")
                .params("completeStatus", "1")
                .params("completeRemarks", bjyVideoPlayer?.currentPosition.toString())
                .params("content3", duration.toString())
                .execute(object : LoaderNetCallBacks<Model<ClockDetailCouseBean>>(this@LiveReplayActivity, false) {
                    override fun onResult(result: Model<ClockDetailCouseBean>) {
                        when (result.success) {
                            true -> {
                                submitTaskSuccess(result.entity?.clockTaskCompleteDetail)
                            }
                            false -> {
                                ToastUtils.showToast(result.message)
                            }
                        }

                    }

                })
    }

    /**
     * 提交学习计划
     */
    private fun doPlan(s: String) {
        // Status is stored before the request, so it reflects the last attempt even if the request
        // fails.
        recStatus = s

        val params = HashMap<String, String>()
        // The literal string "null" is treated like an absent id so no bogus record id is sent.
        if (!TextUtils.isEmpty(fkPlanStudyRecord) && fkPlanStudyRecord != "null") {
            params.put("id", fkPlanStudyRecord)
        }
        if (bjyVideoPlayer != null) {
            params.put("attr2", bjyVideoPlayer!!.duration.toString())
            // A completed lesson reports its full duration as progress instead of the last
            // position.
            if (mIsComplete) {
                params.put("attr1", bjyVideoPlayer!!.duration.toString())
            } else {
                params.put("attr1", bjyVideoPlayer!!.currentPosition.toString())
            }
        }
        OkGo.post<PublicBean<StudyPlanDetailsBean>>(Address.URL_DO_PLAN)
                .params("fkService", SpUtils.getFkService())
                .params("fkUser", SpUtils.getUserId())
                .params("fkSubTask", SpUtils.getFkSubTask())
                .params("fkPackage", SpUtils.getFkPackage())
                .params("svcType", "0")
                .params("recStatus", s)
                .params(params)
                .execute(object : LoaderNetCallBacks<PublicBean<StudyPlanDetailsBean>>(this@LiveReplayActivity, true) {

                    override fun onResult(result: PublicBean<StudyPlanDetailsBean>) {
                        val entity = result.entity
                        if (result.success) {
                            // On success the stored record id is cleared and the server's id is
                            // kept in memory, so the next submission updates that record.
                            SpUtils.putPlanStudyRecordId("")
                            fkPlanStudyRecord = entity.planStudyRecord.id
                        }
                    }

                    override fun onError(response: Response<PublicBean<StudyPlanDetailsBean>>?) {
                    }
                })
    }

}
