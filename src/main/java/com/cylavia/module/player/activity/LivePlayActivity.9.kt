package com.cylavia.module.player.activity

import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.wrapper.LPPlayer
import com.example.screenpixellibrary.ScreenPixelTool
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.LivePlayDataBean
import com.pritanex.bean.LivePlaySignBean
import com.pritanex.bean.Model
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.net.NetCallBacks
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.BaseBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.PublicBean
import com.cylavia.model.clock.ClockDetailCouseBean
import com.cylavia.model.clock.TaskDetailBean
import com.cylavia.module.course.view.LivePlayDocView
import com.cylavia.module.player.continuous.DWLiveRTCListener
import com.cylavia.net.JsonCallback
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.view.CustomBookCourseTipDialog
import cpm.nzh.core.views.dialog.BaseTipDialog
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import java.util.TimerTask

class LivePlayActivity : LiveVideoActivity(), DWLiveRTCListener {

    private var mClockTaskListBean: ClockDetailCouseBean.ClockTaskListBean? = null
    private var mLivePointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean? = null
    private var dialog: BaseTipDialog? = null

    //剩余时间
    private var mPlayTime = 0

    //直播间id
    private var mRoomId: String? = null
    //直播开始时间
    private var liveStartTime : String ? = null
    //1表示礼物，2表示答题，3、4表示礼物答题都有，-1表示都没有
    private var animaStatus = 0

    /*为礼物弹幕设置，礼物和答题出现时和消失时需要的动画*/
    private  var inAnima: Animation? = null
    private  var outAnima: Animation? = null
    private  var inAnimaLan: Animation? = null
    private  var outAnimaLan: Animation? = null

    private var mIsPanDuanBuy: Boolean = false

    private var mTaskId: String? = null
    private var mIsBuy: Boolean = false

    private var lpPlayer:LPPlayer ?= null

    private fun getPlaySign(){
        val livePlaySignBean = LivePlaySignBean()
        livePlaySignBean.room_id = mRoomId
        livePlaySignBean.user_name = SpUtils.getNickName()
        livePlaySignBean.user_role = LPConstants.LPUserType.Student.type.toString()
        livePlaySignBean.user_number = SpUtils.getUserId().toString()
        // A blank avatar is sent as a single space rather than an empty string.
        if(!TextUtils.isEmpty(SpUtils.getUserHead().toString()) && SpUtils.getUserHead().toString() != ""){
            livePlaySignBean.user_avatar = SpUtils.getUserHead().toString()
        }else{
            livePlaySignBean.user_avatar = " "
        }
        // All sign fields travel as one JSON string in the "packageParams" query parameter.
        val Json = Gson().toJson(livePlaySignBean)
        OkGo.get<LivePlayDataBean>(Address.URL_LIVE_PLAY_SIGN)
            .tag(delegate)
            .params("packageParams",Json)
            .execute(object : NetCallBacks<LivePlayDataBean>(){
                override fun onResult(result: LivePlayDataBean) {
                    if(result.success){
                        // The entity returned by the server is kept as bjyToken and used right
                        // away to enter the room. An unsuccessful response does nothing, and a
                        // network error only shows a toast.
                        bjyToken = result.entity
                        enterRoom(bjyToken)
                    }
                }
                override fun onError(response: Response<LivePlayDataBean>?) {
                    super.onError(response)
                    ToastUtils.showToast("失败了")
                }
            })
    }


    /**
     * 每秒检查未购买时的预约提示和前后台切换的定时器
     */
    private fun startTimerTask() {
        try {
            if (mReplayTimerTask != null) {
                mReplayTimerTask!!.cancel()
            }
            mReplayTimerTask = object : TimerTask() {
                override fun run() {
                    // Nothing on the UI thread runs until lpPlayer is set. Before that, every
                    // one-second tick is skipped, including the foreground check.
                    if(lpPlayer != null ){
                        ThreadUtils.runOnUIThread {
                            if (!mIsTask) {
                               if (mIsPanDuanBuy) {
                                    if (!mIsBuy) {
                                        val sdf =SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.CHINA)
                                        val endTime = System.currentTimeMillis()
                                        // liveStartTime is parsed with the two-digit-year pattern
                                        // "yy-MM-dd HH:mm:ss" in the China locale, so the stored
                                        // start time must use that exact layout or parse throws
                                        // and the whole tick is abandoned.
                                        val startTime  = sdf.parse(liveStartTime).time
                                        // The booking dialog appears only when the user is not on
                                        // a task, the purchase check is enabled, and the user has
                                        // not bought. It also requires the current time and the
                                        // live start time to fall within the window
                                        // CommonUtils.isWithin30Minutes tests.
                                        if(CommonUtils.isWithin30Minutes(endTime,startTime)){
                                            val dialog = CustomBookCourseTipDialog(this@LivePlayActivity)
                                            dialog.setOnBtnClickListener(CustomBookBtnClickListener(dialog, this@LivePlayActivity))
                                            dialog.setOnDismissListener {
                                                SpUtils.putLiveTeacherName("")
                                                finish()
                                            }
                                            dialog.show()
                                            // Both the task and the shared timer are cancelled
                                            // once the dialog is shown, so it is raised at most
                                            // once. Its dismissal clears the saved teacher name
                                            // and closes the activity.
                                            mReplayTimerTask?.cancel()
                                            mReplayTimer.cancel()
                                        }
                                    }
                                }
                            }
                            if (isAppOnForeground()) {
                                // isAppOnForeground() appears to hold the last recorded state and
                                // appOnForeground() the current one. The pair fires once on the
                                // switch to background, and setAppOnForeground(false) stops it
                                // repeating every second.
                                if (!appOnForeground()) {
                                    // When background play is off, the video is paused. When it is
                                    // on, and the float-window permission and a content view both
                                    // exist, the view moves into a floating window and the task
                                    // goes to the back.
                                    if (!findViewById<LivePlayDocView>(R.id.dv_live).isBackgroundPlay()) {
                                        bjyVideoPlayer?.pause()
                                    } else {
                                        if (isHasAlertWindow() && findViewById<LivePlayDocView>(R.id.dv_live).getContentView() != null) {
                                            val view: View = findViewById<LivePlayDocView>(R.id.dv_live).getContentView()!!
                                            showFloatingWindowView(view)
                                            moveTaskToBack(true)
                                        }
                                    }
                                    setAppOnForeground(false)
                                }
                            }
                        }
                    }
                }
            }
            // Runs immediately and then every 1000 ms. Any previous task is cancelled first, so
            // repeated calls never stack two one-second checks.
            mReplayTimer.schedule(mReplayTimerTask, 0, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 礼物和答题轮流展示动画的定时器
     */
    private fun startTimerTaskForLiwuDatiAnima() {
        if (mLiwuDatiAnimaTimerTask != null) {
            mLiwuDatiAnimaTimerTask!!.cancel()
        }
        mLiwuDatiAnimaTimerTask = object : TimerTask() {
            override fun run() {
                ThreadUtils.runOnUIThread {
                    // The orientation is read on every tick, so a rotation between ticks changes
                    // which enter and exit animations are used.
                    val isLanSpeac = ScreenPixelTool.isLandscape(this@LivePlayActivity)
                    //要展示礼物
                    if(isHasLiwu() && !isHasDati()){
                        // Only shown when it was GONE, so the enter animation plays once and does
                        // not restart on every 5 s tick.
                        if(findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility == View.GONE){

                            animaStatus = 1
                            findViewById<RelativeLayout>(R.id.lin_luckydraw).startAnimation(if (isLanSpeac) inAnimaLan else inAnima)
                            findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility = View.VISIBLE
                        }
                        findViewById<RelativeLayout>(R.id.lin_dati).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.dati_frame).visibility = View.GONE
                    }

                    //要展示答题
                    if(!isHasLiwu() && isHasDati()){

                        if(findViewById<RelativeLayout>(R.id.lin_dati).visibility == View.GONE){

                            animaStatus = 2
                            findViewById<RelativeLayout>(R.id.lin_dati).startAnimation(if (isLanSpeac) inAnimaLan else inAnima)
                            findViewById<RelativeLayout>(R.id.lin_dati).visibility = View.VISIBLE
                        }
                        findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility = View.GONE
                        // The lucky_rela scroll view stays visible while tv_lucky_gift_go's tag is
                        // "3", "4" or "6". Any other tag hides it.
                        if(findViewById<TextView>(R.id.tv_lucky_gift_go).tag != "4" && findViewById<TextView>(R.id.tv_lucky_gift_go).tag != "6" && findViewById<TextView>(R.id.tv_lucky_gift_go).tag != "3" ){
                            findViewById<NestedScrollView>(R.id.lucky_rela).visibility = View.GONE
                        }
                    }

                    //礼物答题都有
                    if(isHasLiwu() && isHasDati()){

                        // When both gift and quiz exist, each 5 s tick swaps which one is visible.
                        // If the gift panel is hidden it enters and the quiz exits (animaStatus
                        // 3); otherwise the quiz enters and the gift exits (4).
                        if(findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility == View.GONE){

                            animaStatus = 3
                            findViewById<RelativeLayout>(R.id.lin_luckydraw).startAnimation(if (isLanSpeac) inAnimaLan else inAnima)
                            findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility = View.VISIBLE

                            findViewById<RelativeLayout>(R.id.lin_dati).startAnimation(if (isLanSpeac) outAnimaLan else outAnima)
                            findViewById<RelativeLayout>(R.id.lin_dati).visibility = View.GONE
                        }else{

                            animaStatus = 4
                            findViewById<RelativeLayout>(R.id.lin_dati).startAnimation(if (isLanSpeac) inAnimaLan else inAnima)
                            findViewById<RelativeLayout>(R.id.lin_dati).visibility = View.VISIBLE

                            findViewById<RelativeLayout>(R.id.lin_luckydraw).startAnimation(if (isLanSpeac) outAnimaLan else outAnima)
                            findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility = View.GONE
                        }
                    }

                    //都没有
                    if(!isHasLiwu() && !isHasDati()){

                        animaStatus = -1
                        findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.lin_dati).visibility = View.GONE
                        if(findViewById<TextView>(R.id.tv_lucky_gift_go).tag != "4" && findViewById<TextView>(R.id.tv_lucky_gift_go).tag != "6" && findViewById<TextView>(R.id.tv_lucky_gift_go).tag != "3"){
                            findViewById<NestedScrollView>(R.id.lucky_rela).visibility = View.GONE
                        }
                        findViewById<FrameLayout>(R.id.dati_frame).visibility = View.GONE
                        //关闭所有动画
                        if (mLiwuDatiAnimaTimerTask != null) {
                            // With neither gift nor quiz, the rotation cancels itself after hiding
                            // everything. It does not run again unless this method is called
                            // again.
                            mLiwuDatiAnimaTimerTask!!.cancel()
                        }
                    }
                }
            }
        }
        // Fires immediately and then every 5000 ms, the period at which gift and quiz alternate.
        mLiwuDatiAnimaTimer.schedule(mLiwuDatiAnimaTimerTask, 0, 5000)
    }

    /**
     * 实时更新
     */
    private fun refreshRemainTime(){
        // A missing watchTime is treated as unlimited, so mPlayTime is sent unchanged. Example:
        // watchTime 600 with mPlayTime 900 sends 600; mPlayTime 300 sends 300.
        val remainTimeNet = mLivePointBean?.watchTime ?: Integer.MAX_VALUE
        val total = if(mPlayTime >= remainTimeNet) remainTimeNet else mPlayTime
        setBookRemainTime(total)
    }

    /**
     * 设置剩余时间
     */
    private fun setBookRemainTime(time:Int){
        // The request is started off the UI thread. Exceptions thrown while building or sending it
        // are only printed.
        ThreadUtils.runOnSubThread {
            try {
                getSimplePostRequest(Address.SET_BOOK_REMAIN_TIME,
                    "userId",SpUtils.getUserId(),
                    "kpointId",mLivePointBean?.id,
                    "watchTime",time)
                    .execute(object  : SetBookRemainTimeCallback(this){
                        override fun onResult(result: BaseBean) {
                        }
                    })
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    fun submitTask(fkClockCourseId: String, fkClockSubtaskListId: String, fkClockTaskListId: String, mTaskId: String) {
        val params = HashMap<String, String>()
        //判断是不是打卡的作业
        //是的话就有ID
        if(!TextUtils.isEmpty(mTaskId)){
            params["id"] = mTaskId
        }
        //不是的话就不存在ID
        OkGo.post<Model<ClockDetailCouseBean>>(Address.URL_DO_TASK)
            .tag(this)
            .params(params)
            .params("fkClockUserId", SpUtils.getUserId())
            .params("fkClockSubtaskListId", fkClockSubtaskListId)
            .params("fkClockCourseId", fkClockCourseId)
            .params("fkClockTaskListId", fkClockTaskListId)
            .params("taskType", "1")
            .params("completeStatus", "1")
            .execute(object : LoaderNetCallBacks<Model<ClockDetailCouseBean>>(this, false) {
                override fun onResult(result: Model<ClockDetailCouseBean>) {
                    if (result.success) {
                        submitTaskSuccess(result.entity?.clockTaskCompleteDetail)
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }
            })
    }

    //提交任务成功
    private fun submitTaskSuccess(clockTaskCompleteDetailBean: ClockDetailCouseBean.ClockTaskCompleteDetailBean?) {
        // The success toast is skipped when the task was already complete. The clock-in button is
        // hidden either way.
        if (!mIsTaskComplete) {
            ToastUtils.showToast("任务打卡成功")
        }
        if(clockTaskCompleteDetailBean != null){
            // Keeps the returned completion id so a later submission sends it as "id".
            mTaskId = clockTaskCompleteDetailBean.id
        }
        findViewById<ImageView>(R.id.lin_daka).visibility = View.GONE
    }

    private fun getData() {

        // From the record screen the lookup uses the subtask-list id; otherwise it uses the task
        // id. mClockTaskListBean must already be set, or the !! throws.
        val idParams = if (!mIsComeRecord) {
            mClockTaskListBean!!.id
        } else {
            mClockTaskListBean!!.fkClockSubtaskListId
        }

        OkGo.post<PublicBean<TaskDetailBean>>(Address.URL_TASK_DETAIL)
            .tag(this)
            .params("fkClockUserId", SpUtils.getUserId())
            .params("id", idParams)
            .execute(object : SimpleJsonCallback<PublicBean<TaskDetailBean>, LivePlayActivity>(this, false, null, null, null) {
                override fun onResult(result: PublicBean<TaskDetailBean>) {
                    initResult(result)
                }

                override fun afterAll() {}

                override fun afterBefore() {}

                override fun afterError() {}
            })
    }

    private fun initResult(result: PublicBean<TaskDetailBean>) {
        // The first completion record, if any, supplies mTaskId for later submissions.
        if (result.entity.clockSubTaskList.clockTaskCompleteDetailList != null && result.entity.clockSubTaskList.clockTaskCompleteDetailList.size > 0) {
            mTaskId = result.entity.clockSubTaskList.clockTaskCompleteDetailList[0].id
            val taskCompleteDetailBean = result.entity.clockSubTaskList.clockTaskCompleteDetailList[0]
            mIsTask
        }
    }
}

/**
 * Open so callers can supply onResult as an anonymous subclass bound to this activity.
 */
open class SetBookRemainTimeCallback(livePlayActivity: LivePlayActivity) :
    JsonCallback<BaseBean, LivePlayActivity>(livePlayActivity)
