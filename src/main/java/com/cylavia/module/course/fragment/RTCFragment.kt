/*
 * Drives the learner's side of a live-class "lianmai" (co-streaming call) panel. It has two entry
 * buttons, for video and audio, an incoming-invite card, a multi-user video layout and a
 * per-second call timer. Each entry button's ImageView tag is its state: "1" idle, "2" applying,
 * "3" in call. Click handlers read that tag to decide whether to request, cancel or end a call
 * through DWLiveCoreHandler. onEnterRTC moves the chosen entry to the in-call state and starts the
 * timer, and onExitRTC puts both entries back to idle. Every method looks its views up through
 * requireView(), so each one must be called only while the fragment's view exists.
 */
package com.cylavia.module.course.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.baijiayun.livecore.wrapper.impl.LPVideoView
import com.pritanex.utils.NetworkUtils
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.utils.PermissionUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.module.player.continuous.AppPhoneStateListener
import com.cylavia.module.player.continuous.AppRTCAudioManager
import com.cylavia.module.player.continuous.DWLiveCoreHandler
import com.cylavia.module.player.continuous.DWLiveRTCStatusListener
import com.cylavia.module.player.continuous.MultiRTCVideoItemLayout
import com.cylavia.module.player.continuous.MultiRTCVideoLayout
import com.cylavia.module.player.continuous.RemoteStreamInfo
import com.cylavia.utils.CommonUtils

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import pub.devrel.easypermissions.EasyPermissions

/**
 * Of the DWLiveRTCStatusListener callbacks overridden here, only onEnterRTC and onExitRTC have
 * bodies; the other five are empty.
 */
class RTCFragment() : BaseFragment(), DWLiveRTCStatusListener{

    /********************** 定时器 ********************/
    private var cmTimer: Timer? = null
    /**
     * The single task scheduled on cmTimer. startCmTimer replaces it, and stopCmTimer cancels it.
     */
    private var cmTimerTask: TimerTask? = null
    /**
     * Seconds elapsed in the current call. It is reset to 0 in startCmTimer and incremented after
     * each formatting, so the first tick shows 00:00 and the second shows 00:01.
     */
    private var cmCount = 0

    /**
     * Selects which label (video or audio) the timer tick writes to. onEnterRTC sets it and
     * onExitRTC clears it.
     */
    private var mIsVideoRtc = false

    /**
     * Created on first access via requireContext(), so that first access (refreshUI or onExitRTC)
     * must happen while the fragment is attached.
     */
    private val mAudioManager by lazy { AppRTCAudioManager.create(requireContext()) }


    /**
     * Restarts the call clock from zero. The Timer is created once and reused, and any previous
     * task is cancelled first so only one task increments cmCount.
     */
    private fun startCmTimer() {
        cmCount = 0
        if (cmTimer == null) {
            cmTimer = Timer()
        }
        if (cmTimerTask != null) {
            cmTimerTask!!.cancel()
        }
        // TimerTask.run executes on the Timer's background thread, so the label update is posted
        // to the UI thread.
        cmTimerTask = object : TimerTask() {
            override fun run() {
                ThreadUtils.runOnUIThread {
                    // A tick can arrive after the view is destroyed; requireView() would throw
                    // then, so the update is skipped.
                    if (view == null) return@runOnUIThread
                    // Only one label is written per tick, and cmCount advances once per tick
                    // whichever branch runs.
                    if (mIsVideoRtc) {
                        if (requireView().findViewById<TextView>(R.id.tv_video_time) != null) {
                            requireView().findViewById<TextView>(R.id.tv_video_time).text =
                                "通话中" + formatTime(cmCount++)
                        }
                    } else {
                        if (requireView().findViewById<TextView>(R.id.tv_audio_time) != null) {
                            requireView().findViewById<TextView>(R.id.tv_audio_time).text =
                                "通话中" + formatTime(cmCount++)
                        }
                    }
                }
            }
        }
        // Initial delay 0 and period 1000 ms give one update per second, starting immediately.
        cmTimer!!.schedule(cmTimerTask, 0, 1000)
    }

    /**
     * Splits seconds into minutes and seconds, e.g. 125 gives 2 and 5, which becomes "02:05".
     * Minutes are not wrapped into hours, so 6000 gives "100:00".
     */
    private fun formatTime(t: Int): String {
        val minutes = t / 60
        val seconds = t % 60
        return addZero(minutes) + ":" + addZero(seconds)
    }

    /**
     * Pads values below 10 with a leading zero: 9 becomes "09" and 10 stays "10".
     */
    private fun addZero(t: Int): String {
        return if (t > 9) t.toString() else "0$t"
    }

    /**
     * Only the task is cancelled; the Timer object is kept, and the next startCmTimer schedules on
     * it again.
     */
    fun stopCmTimer() {
        if (cmTimerTask != null) {
            cmTimerTask!!.cancel()
        }
    }

    /**
     * Looks up the item view for one media id in the vertical multi-video layout. It returns null
     * when the layout is not in the view.
     */
    fun getRemoteVideoContainerLl(mediaId: String): MultiRTCVideoItemLayout? {
        val rtcVideoLayout = requireView().findViewById<MultiRTCVideoLayout>(R.id.live_multi_rtc_video_layout_ver)
        return if (rtcVideoLayout != null) {
            rtcVideoLayout!!.getRemoteVideoContainerLl(mediaId)
        } else {
            null
        }
    }

    /**
     * 连麦类型：0视频连麦，1语音连麦
     */
    private var videoAudioType = 0

    private val mVideoLayoutList: MutableList<View> = ArrayList()

    /**
     * The layout is inflated with attachToRoot false, so the returned view is the layout's own
     * root.
     */
    override fun createFragmentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return  inflater.inflate(R.layout.fragment_rtc_lianmai, container, false)
    }

    override fun initData() {

    }

    /**
     * initEvent looks views up through requireView(), not through the view passed in here.
     */
    override fun initView(view: View) {
        initEvent()
    }

    /**
     * Both entry listeners branch on their own ImageView's tag. Idle starts a request after the
     * network and phone checks, applying cancels, and in-call ends; the last two also tell the
     * handler to disconnect.
     */
    private fun initEvent() {
        // 按钮标签：1未连麦，2申请中，3通话中
        requireView().findViewById<LinearLayout>(R.id.lianmai_video_p).setOnClickListener() {
            if (requireView().findViewById<ImageView>(R.id.lianmai_video_img).tag.equals("1")) {
                // A return value of 0 from NetworkUtils.isNetworkAvailable() is treated as no
                // connection, and the request is not started.
                if (NetworkUtils.isNetworkAvailable() == 0) {
                    CommonUtils.showToast("当前无网络连接")
                } else if (AppPhoneStateListener.isPhoneInCall) {
                    CommonUtils.showToast("系统通话中")
                } else {
                    onVideoClick()
                }
            } else if (requireView().findViewById<ImageView>(R.id.lianmai_video_img).tag.equals("2")) {
                // onCancelClick only resets the buttons locally; the handler is then told to
                // disconnect.
                onCancelClick()
                DWLiveCoreHandler.getInstance().disConnectSpeak()
            } else if (requireView().findViewById<ImageView>(R.id.lianmai_video_img).tag.equals("3")) {
                // onEndClick resets the UI and calls refuseSpeak on the handler; disConnectSpeak
                // follows.
                onEndClick()
                DWLiveCoreHandler.getInstance().disConnectSpeak()
            }
        }
        // Same flow as the video entry, with the audio button's tag.
        requireView().findViewById<LinearLayout>(R.id.lianmai_audio_p).setOnClickListener() {
            if (requireView().findViewById<ImageView>(R.id.lianmai_audio_img).tag.equals("1")) {
                if (NetworkUtils.isNetworkAvailable() == 0) {
                    CommonUtils.showToast("当前无网络连接")
                } else if (AppPhoneStateListener.isPhoneInCall) {
                    CommonUtils.showToast("系统通话中")
                } else if (DWLiveCoreHandler.getInstance() == null) {
                } else {
                    onAudioClick()
                }
            } else if (requireView().findViewById<ImageView>(R.id.lianmai_audio_img).tag.equals("2")) {
                onCancelClick()
                DWLiveCoreHandler.getInstance().disConnectSpeak()
            } else if (requireView().findViewById<ImageView>(R.id.lianmai_audio_img).tag.equals("3")) {
                onEndClick()
                DWLiveCoreHandler.getInstance().disConnectSpeak()
            }
        }
        //接听来电-视频连麦
        requireView().findViewById<TextView>(R.id.lianmai_accept_video).setOnClickListener() {
            // Accepting an invite hides the card. videoAudioType is recorded so that
            // getLianmaiStatus reads the matching button, and the same 0 (video) or 1 (audio)
            // value is passed to the handler.
            requireView().findViewById<CardView>(R.id.receivePhoneCalls).visibility = View.GONE
            videoAudioType = 0
            DWLiveCoreHandler.getInstance().acceptLianmaiInvite(0)
        }
        //接听来电-语音连麦
        requireView().findViewById<TextView>(R.id.lianmai_accept_audio).setOnClickListener() {
            requireView().findViewById<CardView>(R.id.receivePhoneCalls).visibility = View.GONE
            videoAudioType = 1
            DWLiveCoreHandler.getInstance().acceptLianmaiInvite(1)
        }
        //拒绝来电
        requireView().findViewById<TextView>(R.id.lianmai_cancel).setOnClickListener() {
            // Rejecting hides the card and cancels the invite; videoAudioType is left unchanged.
            requireView().findViewById<CardView>(R.id.receivePhoneCalls).visibility = View.GONE
            DWLiveCoreHandler.getInstance().cancelLianmaiInvite()
        }
    }

     override fun onResume() {
        super.onResume()
    }

    /**
     * Public passthrough so callers outside the fragment can disconnect the current call through
     * the handler.
     */
    fun disConnectSpeak() {
        DWLiveCoreHandler.getInstance().disConnectSpeak()
    }


    /**
     * Shows both entry buttons and hides lianmai_no_p. Each view is null-checked before it is
     * touched.
     */
    fun refreshView(isAllowRtc: Boolean, isMultiRtc: Boolean, isVideoRtc: Boolean){
        if (requireView().findViewById<LinearLayout>(R.id.lianmai_video_p) != null) {
            requireView().findViewById<LinearLayout>(R.id.lianmai_video_p).visibility = View.VISIBLE
        }
        if (requireView().findViewById<LinearLayout>(R.id.lianmai_audio_p) != null) {
            requireView().findViewById<LinearLayout>(R.id.lianmai_audio_p).visibility = View.VISIBLE
        }
        if (requireView().findViewById<LinearLayout>(R.id.lianmai_no_p) != null) {
            requireView().findViewById<LinearLayout>(R.id.lianmai_no_p).visibility = View.GONE
        }
    }

    /**
     * true shows the incoming-invite card and false hides it; the card's buttons are wired in
     * initEvent.
     */
    fun receivePhoneStatus(isCome: Boolean) {
        if (isCome) {
            requireView().findViewById<CardView>(R.id.receivePhoneCalls).visibility = View.VISIBLE
        } else {
            requireView().findViewById<CardView>(R.id.receivePhoneCalls).visibility = View.GONE
        }
    }

    /**
     * Forwards the audio and video display flags for one media id to the multi-video layout, if
     * the layout exists.
     */
    fun setmIsVideoOn(isAudioShow: Boolean, isVideoShow: Boolean, mediaId: String) {
        if (requireView().findViewById<MultiRTCVideoLayout>(R.id.live_multi_rtc_video_layout_ver) != null) {
            requireView().findViewById<MultiRTCVideoLayout>(R.id.live_multi_rtc_video_layout_ver).setmIsVideoOn(
                isAudioShow, isVideoShow, mediaId
            )
        }
    }

    /**
     * Reads the current call type and the allow flag from the handler and starts the audio
     * manager. It then enters the call UI when connected, or exits it otherwise; onExitRTC stops
     * the audio manager again.
     */
    fun refreshUI(connected : Boolean){
        val isVideoRtc = DWLiveCoreHandler.getInstance().isVideoRtc()
        val mAllowRtc = DWLiveCoreHandler.getInstance().isAllowRtc()
        mAudioManager.start(null)
        if (connected) {
            if (isVideoRtc) {
                mAudioManager.start(null)
            }
            onRTCAvailableTypeChange(mAllowRtc, isVideoRtc)
            onEnterRTC(isVideoRtc)
        } else {
            onRTCAvailableTypeChange(mAllowRtc, isVideoRtc)
            onExitRTC()
        }
    }

    override fun onReceiveCall() {
    }

    override fun onCalling() {
    }

    override fun onReceiveCancelCall() {

    }

    override fun onCloseSpeak() {
    }

    override fun onRTCAvailableTypeChange(isAllowRtc: Boolean, isVideoRTC: Boolean) {
    }

    /**
     * Switches the chosen entry to in-call: the timer label is shown, the text hidden, the hang-up
     * icon and tag "3" set. The other entry is hidden, so only one call type can be acted on.
     */
    override fun onEnterRTC(isVideoRtc: Boolean) {
        // Assigned before the timer starts because each tick reads it to choose which time label
        // to update.
        mIsVideoRtc = isVideoRtc
        startCmTimer()
        if(isVideoRtc){
            requireView().findViewById<TextView>(R.id.tv_video_time).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.lianmai_video_txt).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.lianmai_video_img).setImageResource(R.mipmap.guaduan)
            requireView().findViewById<ImageView>(R.id.lianmai_video_img).tag = "3"
            requireView().findViewById<LinearLayout>(R.id.lianmai_audio_p).visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.tv_audio_time).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.lianmai_audio_txt).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.lianmai_audio_img).setImageResource(R.mipmap.guaduan)
            requireView().findViewById<ImageView>(R.id.lianmai_audio_img).tag = "3"
            requireView().findViewById<LinearLayout>(R.id.lianmai_video_p).visibility = View.GONE
        }
    }

    /**
     * Returns both entries to the idle state (tag "1", default icon and text) and stops the call
     * timer and the audio manager. Each view is null-checked, so this is a no-op for views missing
     * from the layout.
     */
    override fun onExitRTC() {

        // Cleared before stopping the timer. A tick already posted to the UI thread then writes to
        // the audio label, which is hidden below.
        mIsVideoRtc = false
        stopCmTimer()
        mAudioManager.stop()
        if (requireView().findViewById<LinearLayout>(R.id.lianmai_audio_p) != null) {
            requireView().findViewById<LinearLayout>(R.id.lianmai_audio_p).visibility = View.VISIBLE
        }
        if (requireView().findViewById<LinearLayout>(R.id.lianmai_video_p) != null) {
            requireView().findViewById<LinearLayout>(R.id.lianmai_video_p).visibility = View.VISIBLE
        }
        if (requireView().findViewById<TextView>(R.id.tv_audio_time) != null) {
            requireView().findViewById<TextView>(R.id.tv_audio_time).visibility = View.GONE
        }
        if (requireView().findViewById<TextView>(R.id.tv_video_time) != null) {
            requireView().findViewById<TextView>(R.id.tv_video_time).visibility = View.GONE
        }
        if (requireView().findViewById<TextView>(R.id.lianmai_video_txt) != null) {
            requireView().findViewById<TextView>(R.id.lianmai_video_txt).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.lianmai_video_txt).setText("视频连麦")
        }
        if (requireView().findViewById<TextView>(R.id.lianmai_audio_txt) != null) {
            requireView().findViewById<TextView>(R.id.lianmai_audio_txt).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.lianmai_audio_txt).setText("语音连麦")
        }
        if (requireView().findViewById<ImageView>(R.id.lianmai_video_img) != null) {
            requireView().findViewById<ImageView>(R.id.lianmai_video_img).setImageResource(R.mipmap.doc_video)
            requireView().findViewById<ImageView>(R.id.lianmai_video_img).tag = "1"
        }
        if (requireView().findViewById<ImageView>(R.id.lianmai_audio_img) != null) {
            requireView().findViewById<ImageView>(R.id.lianmai_audio_img).setImageResource(R.mipmap.doc_audio)
            requireView().findViewById<ImageView>(R.id.lianmai_audio_img).tag = "1"
        }

    }

    /**
     * 获取当前用户连麦状态，视频连麦或者语音连麦
     */
    fun getLianmaiStatus(): String {
        // Returns "1", "2" or "3" from the button that videoAudioType selects. Only the two click
        // paths and invite acceptance change that type, so after accepting an audio invite the
        // audio tag is read.
        return if (videoAudioType == 0) {
            requireView().findViewById<ImageView>(R.id.lianmai_video_img).tag.toString()
        } else requireView().findViewById<ImageView>(R.id.lianmai_audio_img).tag.toString()
    }

    /**
     * Removes one user's video. When the layout has no children left it is hidden, so an empty
     * layout never stays visible.
     */
    fun onRemoteStreamRemoved(userId: String?) {
        if (requireView().findViewById<MultiRTCVideoLayout>(R.id.live_multi_rtc_video_layout_ver) != null) {
            requireView().findViewById<MultiRTCVideoLayout>(R.id.live_multi_rtc_video_layout_ver).removeVideo(userId)
            if (requireView().findViewById<MultiRTCVideoLayout>(R.id.live_multi_rtc_video_layout_ver).getChildCount() == 0) {
                requireView().findViewById<MultiRTCVideoLayout>(R.id.live_multi_rtc_video_layout_ver)
                    .setVisibility(View.GONE)
            }
        }
    }

    /**
     * Clears and hides all videos, then resets both buttons and stops the timer and audio through
     * onExitRTC.
     */
    fun onMasterBreak() {
        requireView().findViewById<MultiRTCVideoLayout>(R.id.live_multi_rtc_video_layout_ver).removeAllVideo()
        requireView().findViewById<MultiRTCVideoLayout>(R.id.live_multi_rtc_video_layout_ver).setVisibility(View.GONE)
        onExitRTC()
    }

    /**
     * Clears and hides the videos but leaves the button states, the timer and the audio manager
     * untouched.
     */
    fun onDialogSureBtn() {
        requireView().findViewById<MultiRTCVideoLayout>(R.id.live_multi_rtc_video_layout_ver).removeAllVideo()
        requireView().findViewById<MultiRTCVideoLayout>(R.id.live_multi_rtc_video_layout_ver).setVisibility(View.GONE)
    }

    /**
     * Makes the layout visible, empties it, then calls changeOrientation with true on the
     * now-empty layout.
     */
    fun onFullScreenClick() {
        requireView().findViewById<MultiRTCVideoLayout>(R.id.live_multi_rtc_video_layout_ver)
            .setVisibility(View.VISIBLE)
        requireView().findViewById<MultiRTCVideoLayout>(R.id.live_multi_rtc_video_layout_ver).removeAllVideo()
        requireView().findViewById<MultiRTCVideoLayout>(R.id.live_multi_rtc_video_layout_ver)
            .changeOrientation(true)
    }

    /**
     * Same teardown as onMasterBreak: the videos are cleared and the buttons returned to idle.
     */
    fun onSpeakError() {
        requireView().findViewById<MultiRTCVideoLayout>(R.id.live_multi_rtc_video_layout_ver).removeAllVideo()
        requireView().findViewById<MultiRTCVideoLayout>(R.id.live_multi_rtc_video_layout_ver)
            .setVisibility(View.GONE)
        onExitRTC()
    }

    /**
     * Shows the layout and adds the stream. Only when the info's userName equals "我" and its
     * userId equals "0000" does it also call refreshUI(true), which switches the buttons to the
     * in-call state.
     */
    fun addVideo(view: LPVideoView, info: RemoteStreamInfo) {
        requireView().findViewById<MultiRTCVideoLayout>(R.id.live_multi_rtc_video_layout_ver).visibility = View.VISIBLE
        requireView().findViewById<MultiRTCVideoLayout>(R.id.live_multi_rtc_video_layout_ver).addVideo(view, info)
        if (info.userName.equals("我") && info.userId.equals("0000")) {
            refreshUI(true)
        }
    }

    /**
     * Forwards one user's video-allowed state to that user's item in the multi-video layout.
     */
    fun updateVideoStatus(userId: String?, isAllowVideo: Boolean) {
        requireView().findViewById<MultiRTCVideoLayout>(R.id.live_multi_rtc_video_layout_ver)
            .updateItemViewState(userId, isAllowVideo)
    }

    /**
     * Forwards one user's audio-allowed state to that user's item in the multi-video layout.
     */
    fun updateAudioStatus(userId: String?, isAllowAudio: Boolean) {
        requireView().findViewById<MultiRTCVideoLayout>(R.id.live_multi_rtc_video_layout_ver).updateItemViewAudioState(userId, isAllowAudio)
    }

    /**
     * true makes the multi-video layout visible and false hides it.
     */
    fun hideVideoMult(isShow: Boolean) {
        if (isShow) {
            requireView().findViewById<MultiRTCVideoLayout>(R.id.live_multi_rtc_video_layout_ver).visibility = View.VISIBLE
        } else {
            requireView().findViewById<MultiRTCVideoLayout>(R.id.live_multi_rtc_video_layout_ver).visibility = View.GONE
        }
    }

    /**
     * 点击视频连麦申请加入
     */
    @SuppressLint("SetTextI18n")
    fun onVideoClick() {
        // When isCanJuShou() returns true, the request is refused with a toast and no permission
        // check runs.
        if (DWLiveCoreHandler.getInstance().isCanJuShou()) {
            ToastUtils.showToast("老师关闭了连麦")
        } else {

            // Microphone and camera permission are both required before any request is sent.
            if (EasyPermissions.hasPermissions(requireContext(), Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)) {
                if (DWLiveCoreHandler.getInstance() == null) return

                // Type, tag "2" and the applying text are set here, and the audio entry is hidden,
                // so a second click on this button cancels through the tag "2" branch.
                videoAudioType = 0
                requireView().findViewById<ImageView>(R.id.lianmai_video_img).tag = "2"
                requireView().findViewById<TextView>(R.id.lianmai_video_txt).text = "视频连麦申请中"

                DWLiveCoreHandler.getInstance().startRTCConnect(true)
                requireView().findViewById<LinearLayout>(R.id.lianmai_audio_p).visibility = View.GONE
            } else {
                // Lists one line for each missing permission, then appends a fixed closing
                // sentence.
                val stringBuffer = StringBuilder()
                if (!EasyPermissions.hasPermissions(requireContext(), Manifest.permission.RECORD_AUDIO)) {
                    stringBuffer.append("麦克风：用于音频录制或上传\n")
                }
                if (!EasyPermissions.hasPermissions(requireContext(), Manifest.permission.CAMERA)) {
                    stringBuffer.append("相机：用于拍摄录像\n")
                }
                stringBuffer.append("我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。")
                // Only on the first attempt, tracked in SpUtils, is the system permission dialog
                // requested along with the notice. Later attempts show showPermissionNoticeSetting
                // instead.
                if (SpUtils.getIsFirstInterCorrest()) {
                    SpUtils.putIsFirstInterCorrect(false)
                    EasyPermissions.requestPermissions(
                        requireActivity(), "示例学堂正常运行需要申请部分权限，请允许权限", PermissionUtils.REQUEST_PERMISSION_CODE,
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA
                    )
                    showPermissionNotice("权限申请温馨提示", stringBuffer.toString())
                } else {
                    showPermissionNoticeSetting("权限申请温馨提示", stringBuffer.toString())
                }
            }
        }
    }

    /**
     * 点击语音连麦申请加入
     */
    @SuppressLint("SetTextI18n")
    fun onAudioClick() {
        // Mirrors onVideoClick for audio: startRTCConnect is called with false, and camera
        // permission is still required.
        if (DWLiveCoreHandler.getInstance().isCanJuShou()) {
            ToastUtils.showToast("老师关闭了连麦")

        } else {
            if (EasyPermissions.hasPermissions(requireContext(), Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)) {
                if (DWLiveCoreHandler.getInstance() == null) return
                DWLiveCoreHandler.getInstance().isCanJuShou()
                DWLiveCoreHandler.getInstance().startRTCConnect(false)
                videoAudioType = 1

                // Tag "2" marks the audio entry as applying, and the video entry is hidden.
                requireView().findViewById<ImageView>(R.id.lianmai_audio_img).tag = "2"
                requireView().findViewById<TextView>(R.id.lianmai_audio_txt).text = "语音连麦申请中"
                requireView().findViewById<LinearLayout>(R.id.lianmai_video_p).visibility = View.GONE
                DWLiveCoreHandler.getInstance().startRTCConnect(false)
            } else {
                // Same permission notice as in onVideoClick, built from whichever permissions are
                // missing.
                val stringBuffer = StringBuilder()
                if (!EasyPermissions.hasPermissions(requireContext(), Manifest.permission.RECORD_AUDIO)) {
                    stringBuffer.append("麦克风：用于音频录制或上传\n")
                }
                if (!EasyPermissions.hasPermissions(requireContext(), Manifest.permission.CAMERA)) {
                    stringBuffer.append("相机：用于拍摄录像\n")
                }
                stringBuffer.append("我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。")
                if (SpUtils.getIsFirstInterCorrest()) {
                    SpUtils.putIsFirstInterCorrect(false)
                    EasyPermissions.requestPermissions(
                        requireActivity(), "示例学堂正常运行需要申请部分权限，请允许权限", PermissionUtils.REQUEST_PERMISSION_CODE,
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA
                    )
                    showPermissionNotice("权限申请温馨提示", stringBuffer.toString())
                } else {
                    showPermissionNoticeSetting("权限申请温馨提示", stringBuffer.toString())
                }
            }
        }
    }

    /**
     * Ends an active call: clears and hides the videos if the layout exists, resets both buttons,
     * and calls refuseSpeak on the handler.
     */
    fun onEndClick() {
        if (requireView().findViewById<MultiRTCVideoLayout>(R.id.live_multi_rtc_video_layout_ver) != null) {
            requireView().findViewById<MultiRTCVideoLayout>(R.id.live_multi_rtc_video_layout_ver).removeAllVideo()
            requireView().findViewById<MultiRTCVideoLayout>(R.id.live_multi_rtc_video_layout_ver).setVisibility(
                View.GONE)
        }
        onExitRTC()
        DWLiveCoreHandler.getInstance().refuseSpeak()
    }

    /**
     * Used while a request is still pending, when no timer is running, so only the buttons are
     * reset and the timer and audio manager are not touched.
     */
    fun onCancelClick() {
        ToastUtils.showToast("取消连麦")
        endCallView()
    }

    /**
     * 结束连麦，初始化一下各个UI
     */
    fun endCallView() {
        // Unlike onExitRTC, none of these lookups is null-checked, so every entry view must be
        // present. The time labels' visibility is not changed here.
        requireView().findViewById<LinearLayout>(R.id.lianmai_video_p).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.lianmai_video_txt).visibility = View.VISIBLE

        requireView().findViewById<ImageView>(R.id.lianmai_video_img).setImageResource(R.mipmap.doc_video)
        requireView().findViewById<ImageView>(R.id.lianmai_video_img).tag = "1"
        requireView().findViewById<TextView>(R.id.lianmai_video_txt).text = "视频连麦"
        //语音连麦
        requireView().findViewById<TextView>(R.id.lianmai_audio_txt).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.lianmai_audio_p).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.lianmai_audio_img).setImageResource(R.mipmap.doc_audio)
        requireView().findViewById<ImageView>(R.id.lianmai_audio_img).tag = "1"
        requireView().findViewById<TextView>(R.id.lianmai_audio_txt).text = "语音连麦"
    }
}
