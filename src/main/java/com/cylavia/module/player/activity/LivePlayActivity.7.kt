package com.cylavia.module.player.activity

import android.app.ProgressDialog
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import com.baijiayun.glide.Glide
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.context.LPError
import com.baijiayun.livebase.models.LPSignEnterRoomModel
import com.baijiayun.livebase.models.LPUserModel
import com.baijiayun.livebase.models.imodels.IUserModel
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.listener.LPRoomStatusListener
import com.baijiayun.livecore.ppt.PPTView
import com.baijiayun.livecore.ppt.listener.SimplePPTStatusListener
import com.baijiayun.livecore.viewmodels.ChatVM
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.TipType
import com.cylavia.model.CourseDetailsBean
import com.cylavia.module.course.view.FrameLayoutFocus
import com.cylavia.module.course.view.LivePlayDocView
import com.cylavia.module.player.continuous.DWLiveCoreHandler
import com.cylavia.module.player.continuous.DWLiveRTCListener
import com.cylavia.utils.CommonUtils
import cpm.nzh.core.views.dialog.BaseTipDialog
import io.reactivex.disposables.CompositeDisposable

class LivePlayActivity : LiveVideoActivity(), DWLiveRTCListener {
    override fun onRestart() {
        super.onRestart()
    }

    override fun goInNewIntent() {
        var intent = Intent(this,LivePlayActivity::class.java)
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance forward instead of creating a
        // new one, and that path is delivered through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)
    }
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // When the activity is brought back to the front while the floating window is bound, the
        // window is dismissed. The player view is then put back into the doc container so playback
        // continues in the page.
        if(hasBind){
            dismissFloatingWindowView()

            if (mPlayView != null) {
                findViewById<LivePlayDocView>(R.id.dv_live).mContentView = mPlayView
            }
            hasBind = false
        }
    }
    override fun onResume() {
        super.onResume()

        if(hasBind){
            dismissFloatingWindowView()
            hasBind = false
        }

        getCloseAlertWindowClick()
    }
    internal var chatVM: ChatVM? = null
    private var liveRoom: LiveRoom? = null
    private lateinit var pptView: PPTView
    private val compositeDisposable = CompositeDisposable()
    private var progressDialog: ProgressDialog? = null
    private var mLivePointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean? = null
    private var mIsBook:Boolean = false
    private var mRoomId: String? = null

    private var mTaskId : String? = null

    override fun onPause() {
        super.onPause()

        // Outside task mode, every pause posts a view record with fixed time and allTime values of
        // 1. In task mode it submits the clock-in task instead, using the ids stored in SpUtils,
        // but only when mTaskId is non-empty.
        if(mIsTask == false){
            if (mLivePointBean != null) {
                getSimplePostRequest(
                    Address.ADD_VIDEO_RECORD,
                    "courseId",
                    mLivePointBean!!.courseId,
                    "liveId",
                    mLivePointBean!!.id,
                    "userId",
                    SpUtils.getUserId(),
                    "time",
                    1,
                    "allTime",
                    1
                )
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                        }
                    })
            }
        }else{
            if(!TextUtils.isEmpty(mTaskId)){
                var mClockCourseId = SpUtils.getFkClockCourseId()
                var mClockSubtaskListId = SpUtils.getFkClockSubtaskListId()
                var mClockTaskListId = SpUtils.getFkClockTaskListId()

                submitTask(mClockCourseId,mClockSubtaskListId,mClockTaskListId,mTaskId!!)
            }
        }
    }

    override fun onStop() {
        super.onStop()

    }

    override fun onDestroy() {
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
        mReplayTimerTask?.cancel()
        compositeDisposable.clear()
        liveRoom?.quitRoom()
        liveRoom = null
        // The remaining-time refresh only runs for a booked course outside task mode, which
        // mirrors the branch taken in onPause.
        if (mIsBook && !mIsTask) {
            refreshRemainTime()
        }
        laserShapeLayer.onDestroy()
        stopThread = true
        //卸载rtc
        if (DWLiveCoreHandler.getInstance().isRtcing()){
            vp_chat_container?.disConnectSpeak()
        }
        DWLiveCoreHandler.getInstance().unSub()

        // Only close the tip dialog if one was created; it must happen before super.onDestroy() so
        // the window is not leaked past the activity.
        dialog?.let { if (it != null) it!!.dismiss() }
        super.onDestroy()
    }

    //---------------------------------直播---------------------------------------------------------
    var stopThread:Boolean = false

    private fun enterRoom(code:String) {
        progressDialog = null

        initRemoteVideoParams()

        val userModel = LPUserModel()
        userModel.userId = SpUtils.getUserId().toString()
        userModel.name = SpUtils.getNickName()
        userModel.number = SpUtils.getUserId().toString()
        userModel.type = LPConstants.LPUserType.Student
        if(!TextUtils.isEmpty(SpUtils.getUserHead().toString()) && SpUtils.getUserHead().toString() != "" ){
            userModel.avatar = SpUtils.getUserHead().toString()
        }else{
            // A single space is stored in place of an empty avatar, so the user model never
            // carries an empty avatar string.
            userModel.avatar = " "
        }

        // mRoomId must be set to a numeric string before enterRoom is called. A null value throws
        // at the !!, and non-digits throw at toLong().
        val lpSignInParams: LPSignEnterRoomModel = LPSignEnterRoomModel(mRoomId!!.toLong(),userModel as IUserModel?, code)
        //第二步：把构造的参数传递给enterRoom方法，登入直播间
        liveRoom = LiveSDK.enterRoom(applicationContext, lpSignInParams, object :
            LPRoomStatusListener {
            override fun onLaunchSteps(step: Int, totalStep: Int) {
                Log.i("init steps", "step:$step/$totalStep")
                showTip(TipType.LOADING, CommonUtils.getStrRes(R.string.tip_loading))
            }
            override fun onLaunchError(error: LPError) {
                endLoading()
                Log.e("error", error.code.toString() + " " + error.message)
                Toast.makeText(this@LivePlayActivity, error.message + error.code, Toast.LENGTH_SHORT).show()
                finish()
            }
            override fun onLaunchSuccess(liveRoom: LiveRoom) {
                endLoading()
                // The dialog is cleared at the start of enterRoom, so this dismiss runs only if
                // something sets a new dialog while the launch is still in progress.
                if (progressDialog != null) progressDialog!!.dismiss()
                //开始进入直播间
                onInitSuccess(liveRoom)
                doAiRobot()
                val hasStudentRaise = liveRoom.hasStudentRaise()
                // The student raise-hand flag from the room is passed for all three link-mic
                // settings, so they are switched on or off together.
                changeRtcLianmai(hasStudentRaise,hasStudentRaise,hasStudentRaise)
                val rtcSdk = DWLiveCoreHandler.getInstance()
                // RTC setup waits for a successful launch because initRtc needs the live room that
                // exists only at that point.
                rtcSdk.initRtc(liveRoom, this@LivePlayActivity)
                rtcSdk.setDwLiveRTCListener(this@LivePlayActivity)

            }
            override fun onLivingError(error: LPError?) {
                // A "login conflict" error means the account has been used to enter elsewhere, so
                // this client leaves the room before the conflict notice is shown. Error code
                // -1002 only produces a mobile-data notice.
                if(error!!.message == "login conflict"){
                    liveRoom?.quitRoom()
                    showLoginConflict()
                }else if(error.code == -1002){
                    ToastUtils.showToast("当前为数据流量播放")
                }

            }
            override fun onQuitRoom() {
            }
        })
    }


    //进入房间成功后，您即可编写各个业务模块初始化代码
    private fun onInitSuccess(liveRoom: LiveRoom) {


        pptView = PPTView(this)
        pptView.setFlingEnable(true)
        pptView.addLifecycle(lifecycle)
        pptView.attachLiveRoom(liveRoom)
        pptView.setPPTStatusListener(object : SimplePPTStatusListener() {
            override fun onPPTViewAttached() {
                // Page-turning permission is granted only after the view is attached, since that
                // is the moment the listener reports the view is ready.
                pptView.setPPTTurnPagesAuth(true)
            }
        })

        pptView.hidePageView()

        // Each tap on the slides toggles the control bar. While the controls are shown, lanjie
        // intercepts touches so they do not reach the slides beneath.
        pptView.setOnViewTapListener { view, x, y ->

            findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow = !findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow

            if(findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow){
                findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(true)
            }else{
                findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(false)
            }

        }
        findViewById<LivePlayDocView>(R.id.dv_live).mContentView = pptView

        laserShapeLayer.addObserver(this.lifecycle)
        findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow = true

        chatVM = liveRoom.chatVM
        mAllChatFragment.setChatVM(chatVM)

        subscribe()


        startTimerTask()

        val livinginit:ImageView = ImageView(this)
        livinginit.setBackground(baseContext.getDrawable(R.color.black))
        livinginit.setScaleType(ImageView.ScaleType.CENTER)

        if(videoCloseBgUrl != null && videoCloseBgUrl!!.length > 0){
            Glide.with(this).load(videoCloseBgUrl).into(livinginit)
        }else{
            livinginit.setImageResource(R.mipmap.user_head)
        }

        // In mode 1 the placeholder image fills the video slot beside the slides. In any other
        // mode it replaces the main content, the video is hidden, and the image takes over the
        // tap-to-toggle handling that pptView has in the other layout.
        if(getMode() == 1){
            findViewById<LivePlayDocView>(R.id.dv_live).mVideoView = livinginit
        }else{
            findViewById<LivePlayDocView>(R.id.dv_live).playMode = 2
            findViewById<LivePlayDocView>(R.id.dv_live).mContentView = livinginit
            findViewById<LivePlayDocView>(R.id.dv_live).mIsVideoShow = false

            livinginit.setOnClickListener{
                findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow = !findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow
                if(findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow){
                    findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(true)
                }else{
                    findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(false)
                }
            }
        }

    }

    private var videoCloseBgUrl:String? = null

    private var dialog:BaseTipDialog? = null
}
