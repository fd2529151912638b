package com.cylavia.module.player.activity

import android.Manifest
import android.content.Context
import android.content.res.Configuration
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.baijiayun.glide.Glide
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.wrapper.impl.LPCameraView
import com.baijiayun.livecore.wrapper.impl.LPVideoView
import com.example.screenpixellibrary.ScreenPixelTool
import com.lzy.okgo.OkGo
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.MyAiCourseBean
import com.cylavia.model.PublicBean
import com.cylavia.module.course.activity.ai.CourseDetailsAiFirstActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiStageActivity1
import com.cylavia.module.course.view.FrameLayoutFocus
import com.cylavia.module.course.view.LivePlayDocView
import com.cylavia.module.player.continuous.DWLiveRTCListener
import com.cylavia.module.player.continuous.MultiRTCVideoItemLayout
import com.cylavia.module.player.continuous.PermissionUtils1
import com.cylavia.module.player.continuous.RemoteStreamInfo
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import cpm.nzh.core.views.dialog.BaseTipDialog

class LivePlayActivity() : LiveVideoActivity(), DWLiveRTCListener {

    private var layoutParams: ViewGroup.LayoutParams? = null

    var oldTeacherView: LPVideoView? = null

    /**
     * 检测麦上权限
     *
     * @param context
     */
    fun checkMultiVoicePermission(context: Context): Boolean {
        return PermissionUtils1.permitPermission(context, Manifest.permission.CAMERA) &&

                PermissionUtils1.permitPermission(context, Manifest.permission.RECORD_AUDIO) && PermissionUtils1.permitPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The panel sizes are rebuilt from the current display metrics before the side rule is
        // flipped, so both use the new orientation.
        refreshDatiAnfLuckyView()

        findViewById<RelativeLayout>(R.id.recommend_frame).visibility = View.GONE
        // In landscape the answer/lucky container is pinned to the left; in portrait it is pinned
        // to the right. The opposite rule is removed first so the two alignments never clash.
        if (ScreenPixelTool.isLandscape(this)) {
            val mRecomLayoutParms = findViewById<RelativeLayout>(R.id.lucky_and_dati_p)
                .layoutParams as RelativeLayout.LayoutParams
            mRecomLayoutParms.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            mRecomLayoutParms.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            findViewById<RelativeLayout>(R.id.lucky_and_dati_p).setLayoutParams(mRecomLayoutParms)
        } else {
            val mRecomLayoutParms = findViewById<RelativeLayout>(R.id.lucky_and_dati_p)
                .layoutParams as RelativeLayout.LayoutParams
            mRecomLayoutParms.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            mRecomLayoutParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            findViewById<RelativeLayout>(R.id.lucky_and_dati_p).setLayoutParams(mRecomLayoutParms)
        }
    }


    /**
     * 刷新答题以及抽奖的view
     */
    private fun refreshDatiAnfLuckyView() {
        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels

        val relParasDati = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val relParasLucky = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        //判断屏幕方向
        if (ScreenPixelTool.isLandscape(this)) {
            if (ScreenPixelTool.isPad(this)) {
                // On a pad held in landscape with width greater than height, both panels take 40%
                // of the width; e.g. 2560 px wide gives 1024 px.
                if (width > height) {//正常放大模式
                    relParasDati.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    val mWidth = (width * 0.4).toInt()
                    relParasDati.width = mWidth
                    relParasDati.height = height
                    relParasLucky.gravity = Gravity.BOTTOM or Gravity.RIGHT
                    relParasLucky.width = mWidth
                    relParasLucky.height = height

                } else {//放大模式
                    relParasDati.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    relParasDati.width = (width * 0.4).toInt()
                    relParasDati.height = height

                    relParasLucky.gravity = Gravity.BOTTOM or Gravity.RIGHT
                    relParasLucky.width = (height * 0.6).toInt()
                    relParasLucky.height = height

                }
            } else {
                relParasDati.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                val mWidth = (width * 0.4).toInt()
                relParasDati.width = mWidth
                relParasDati.height = height
                relParasLucky.gravity = Gravity.BOTTOM or Gravity.RIGHT
                relParasLucky.width = mWidth
                relParasLucky.height = height
            }


        } else {
            // In portrait the answer panel spans the full width with 60% of the height, and the
            // lucky panel spans the parent with 50% of the height; e.g. 2000 px tall gives 1200 px
            // and 1000 px.
            relParasDati.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            relParasDati.width = width
            relParasDati.height = (height * 0.6).toInt()
            relParasLucky.gravity = Gravity.BOTTOM
            relParasLucky.width = ViewGroup.LayoutParams.MATCH_PARENT
            relParasLucky.height = (height * 0.5).toInt()
        }
        val layoutParams =
            findViewById<RelativeLayout>(R.id.lucky_and_dati_p).layoutParams as RelativeLayout.LayoutParams
        // The panel is always pushed down by a third of the screen height; e.g. a 1920 px tall
        // screen gives a 640 px top margin.
        layoutParams.topMargin = height / 3
        findViewById<RelativeLayout>(R.id.lucky_and_dati_p).layoutParams = layoutParams

        // The answer frame only gets new layout params while an answer session is open; the lucky
        // frame is always updated.
        if (isHasDati()) {
            findViewById<FrameLayout>(R.id.dati_frame).layoutParams = relParasDati
        }
        findViewById<RelativeLayout>(R.id.lucky_frame).layoutParams = relParasLucky
    }


    /**
     * While an answer session is open, back/finish only closes that panel and clears the flag; a
     * second finish then really closes the activity.
     */
    override fun finish() {
        when {
            isHasDati() -> {
                findViewById<FrameLayout>(R.id.dati_frame).removeAllViews()

                findViewById<FrameLayout>(R.id.dati_frame).visibility = View.GONE
                //设置为false
                setHasDati(false)
                findViewById<RelativeLayout>(R.id.lin_dati).visibility = View.GONE
            }
            else -> super.finish()
        }
    }

    /**
     * 弹出直播已  结束的dialog
     */
    private fun showStopDialog() {
        // The dialog is shown before its texts and listener are set; the setters then update the
        // visible dialog.
        val tipDialog = BaseTipDialog(this@LivePlayActivity, 1)
        tipDialog.setCancelable(true)
        tipDialog.show()
        tipDialog.setTitle("温馨提示")
        tipDialog.setGoTxt("知道了")
        tipDialog.setCon("直播已经结束")
        tipDialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
            override fun go() {
                // finish() may only close an open answer panel instead of the activity; the dialog
                // is dismissed either way.
                finish()
                tipDialog.dismiss()
            }

            override fun cancel() {
                tipDialog.dismiss()
            }
        })
    }

    /**
     * 弹出直播连接出错的dialog
     */
    private fun showErrorDialog1(code: Int) {
        val tipDialog = BaseTipDialog(this@LivePlayActivity, 1)
        tipDialog.setCancelable(false)
        tipDialog.show()
        tipDialog.setTitle("温馨提示")
        tipDialog.setGoTxt("知道了")
        tipDialog.setCancelTxt("取消")
        // The error code is appended on a new line after a literal "+".
        tipDialog.setCon("直播连接出错，请退出后重新连接\n+$code")
        tipDialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
            override fun go() {
                // The stored teacher name is cleared before leaving, so a later entry does not
                // reuse it.
                SpUtils.putLiveTeacherName("")
                finish()
                tipDialog.dismiss()
            }

            override fun cancel() {
                tipDialog.dismiss()
            }
        })
    }

    fun getAiCourseDetailById(courseId: Int, aiCourseId: Int) {
        val map = HashMap<String, String>()
        // All query values are sent as strings, and the user id is read from SpUtils at call time.
        map["userId"] = SpUtils.getUserId().toString()
        map["aiCourseId"] = aiCourseId.toString()
        map["courseId"] = courseId.toString()
        OkGo.get<PublicBean<MyAiCourseBean.MyAiLiveListBean>>(Address.AI_DETAIL_BY_ID)
            .params(map)
            .execute(object :
                SimpleJsonCallback<PublicBean<MyAiCourseBean.MyAiLiveListBean>, LivePlayActivity>(
                    this, false, null, null, null
                ) {
                override fun onResult(result: PublicBean<MyAiCourseBean.MyAiLiveListBean>) {
                    if (result.success) {
                        val entity = result.entity
                        if (entity != null) {
                            // 已有答题记录时进入阶段页，否则进入首页
                            if (entity.fkAnswerRecordId != 0) {
                                SpUtils.putAiStage(0)
                                CourseDetailsAiStageActivity1.startAction(this@LivePlayActivity, entity)
                            } else {
                                CourseDetailsAiFirstActivity.startAction(this@LivePlayActivity, entity)
                            }
                        } else {
                            ToastUtils.showToast("网课配置错误")
                        }
                    } else {
                        ToastUtils.showToast("网课配置错误")
                    }
                }
            })
    }

    override fun onEnterSpeak(isVideoRtc: Boolean) {
        vp_chat_container?.onDialogSureBtnHandler()
    }

    override fun onStartCallSuccess(
        hdMediaView: LPVideoView,
        userId: String,
        userName: String,
        videoType: Int
    ) {
        val remoteStreamInfo = RemoteStreamInfo()
        remoteStreamInfo.userId = userId
        remoteStreamInfo.userName = userName
        // Video type 0 allows audio and video; any other value allows audio only.
        if (videoType == 0) {
            remoteStreamInfo.isAllowAudio = true
            remoteStreamInfo.isAllowVideo = true
        } else {
            remoteStreamInfo.isAllowAudio = true
            remoteStreamInfo.isAllowVideo = false
        }
        vp_chat_container?.addVideoHandler(hdMediaView, remoteStreamInfo)
    }

    /**
     * The camera view is cast to LPVideoView and added with empty user id and name.
     */
    override fun onAddOtherVideoView(hdMediaView: LPCameraView) {
        val remoteStreamInfo = RemoteStreamInfo()
        remoteStreamInfo.userId = ""
        remoteStreamInfo.userName = ""
        vp_chat_container?.addVideoHandler(
            hdMediaView as LPVideoView,
            remoteStreamInfo
        )
    }

    override fun onMasterBreak() {
        TODO("Not yet implemented")
    }

    override fun onRoomSettingChange(code: Int) {
        TODO("Not yet implemented")
    }

    override fun onRTCModeChanged(isAllowRtc: Boolean, isMultiRtc: Boolean, isVideoRtc: Boolean) {
        TODO("Not yet implemented")
    }

    override fun onAudioStatusChange(
        userId: String?,
        isAllowAudio: Boolean,
        isSelf: Boolean,
        isRemote: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun onVideoStatusChange(
        userId: String?,
        isAllowVideo: Boolean,
        isSelf: Boolean,
        isRemote: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun onShowVideoLayout() {
        TODO("Not yet implemented")
    }

    override fun onHideVideoLayout() {
        TODO("Not yet implemented")
    }

    override fun onStartCallFail(code: Int) {
        TODO("Not yet implemented")
    }

    override fun onStartCall() {
        Log.d("123", "123")
    }

    override fun onReceiveCall() {
        TODO("Not yet implemented")
    }

    override fun onReceiveCancelCall() {
        TODO("Not yet implemented")
    }

    override fun onMasterRefuseCall() {
        TODO("Not yet implemented")
    }

    override fun onStreamError() {
        TODO("Not yet implemented")
    }

    override fun getRemoteVideoContainerLlTeacher(mediaId: String): LPVideoView? {
        try {
            // Any failure while reading or casting the doc view's video view is swallowed and
            // treated as "no teacher view", so this returns null.
            if (findViewById<LivePlayDocView>(R.id.dv_live).getMVideoView() != null) {
                // A tag of "-1" never matches, even when the view carries that tag; only a real
                // media id returns the view.
                if ((findViewById<LivePlayDocView>(R.id.dv_live).getMVideoView() as LPVideoView).getTag()
                        .equals(
                            mediaId
                        ) && mediaId != "-1"
                ) {
                    return (findViewById<LivePlayDocView>(R.id.dv_live).getMVideoView() as LPVideoView)
                }
            }
        } catch (e: Exception) {
        }


        return null
    }

    override fun getRemoteVideoContainerLl(mediaId: String): MultiRTCVideoItemLayout? {
        return vp_chat_container?.getRemoteVideoContainerLl(mediaId)
    }

    override fun addView(view: LPVideoView?, userId: String?, userName: String?) {
        // A null view is ignored, so nothing is added for that user.
        if (view != null) {
            val remoteStreamInfo = RemoteStreamInfo()
            remoteStreamInfo.userId = userId
            remoteStreamInfo.userName = userName
            vp_chat_container?.addVideoHandler(view, remoteStreamInfo)
        }
    }

    override fun removeView(userId: String?) {
        vp_chat_container?.onRemoteStreamRemovedHandler(userId)
    }

    override fun refuseLianmai() {
        // Only lianmai status "2" counts as refused; it shows a toast and then leaves RTC.
        if (vp_chat_container?.getLianmaiStatus() != null) {
            if (vp_chat_container?.getLianmaiStatus().equals("2")) {
                CommonUtils.showToast("连麦被拒绝了")
                vp_chat_container?.onExitRTCHandler()
            }
        }
    }

    override fun changeTeacherVideoView(viewOld: LPVideoView, mediaModel: IMediaModel) {
        val viewNew: View
        // With the teacher's video off, a new ImageView showing the user's avatar through Glide
        // takes the place of the video view.
        if (!mediaModel.isVideoOn) {
            val iv_teacher = ImageView(this)
            Glide.with(this)
                .load(mediaModel.user.avatar)
                .into(iv_teacher)
            viewNew = iv_teacher
        } else {
            viewNew = viewOld
        }
        try {


            // Mode 1 puts the new view into the doc view's video slot; any other mode switches
            // play mode to 2 and uses it as the main content with the video hidden.
            if(getMode()== 1){
                findViewById<LivePlayDocView>(R.id.dv_live).setMVideoView(viewNew)
            }else{
                findViewById<LivePlayDocView>(R.id.dv_live).setPlayMode(2);

                findViewById<LivePlayDocView>(R.id.dv_live).setMContentView(viewNew)
                findViewById<LivePlayDocView>(R.id.dv_live).setMIsVideoShow(false)
                // Each tap toggles the control bar, and touch interception on the lanjie frame
                // follows the new state: on when the controls show, off when they hide.
                viewNew.setOnClickListener {
                    findViewById<LivePlayDocView>(R.id.dv_live).setMIsControlShow(!findViewById<LivePlayDocView>(R.id.dv_live).getMIsControlShow())
                    if (findViewById<LivePlayDocView>(R.id.dv_live).getMIsControlShow()) {
                        findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(true);
                    } else {
                        findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(false);
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onExitRTCHandler() {
        vp_chat_container?.onExitRTCHandler()
    }
}
