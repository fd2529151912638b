package com.cylavia.module.player.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.OrientationEventListener
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.baijiayun.livecore.viewmodels.ChatVM
import com.example.screenpixellibrary.ScreenPixelTool
import com.gyf.barlibrary.ImmersionBar
import com.pritanex.utils.SpUtils
import com.pritanex.view.LiveChatActionView
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.adapter.TextAdapter
import com.cylavia.utils.PermissionUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.AiRobotCourseDetails
import com.cylavia.model.CourseDetailsBean
import com.cylavia.module.course.fragment.CourseKpointFragment
import com.cylavia.module.course.view.LivePlayDocView
import com.cylavia.module.player.bean.LuckyDrawListBean
import com.cylavia.module.player.continuous.DWLiveCoreHandler
import com.cylavia.module.player.continuous.DWLiveRTCListener
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.CourseCommentUtils
import kotlinx.android.synthetic.main.activity_live_play.*
import java.util.ArrayList
import java.util.Date

import pub.devrel.easypermissions.EasyPermissions

/**
 * Live-class screen built on LiveVideoActivity. It also takes DWLiveCoreHandler co-host (RTC)
 * callbacks, so back navigation must end an active co-host session first.
 */
class LivePlayActivity : LiveVideoActivity(), DWLiveRTCListener {

    private lateinit var mOrientationListener: OrientationEventListener

    private var inAnima: Animation? = null
    private var outAnima: Animation? = null
    private var inAnimaLan: Animation? = null
    private var outAnimaLan: Animation? = null
    internal var chatVM: ChatVM? = null
    //0默认1抽奖进2答题进3抽奖出4答题出
    private var animaStatus = 0
    //点名
    private var infos : ArrayList<String>?= null
    //抽奖需要的东西，方便更新
    internal var ldbean  : LuckyDrawListBean.LuckyDrawBean? = null

    private var mAiLiveData: AiRobotCourseDetails.AiRobotFirstBean? = null

    private var mAiLiveDataFourth: AiRobotCourseDetails.AiRobotFourthBean? = null

    var mLivePointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean? = null

    var currentLotteryId: String? = null

    var selectLottertId: String? = null

    override fun initView() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .navigationBarColor(R.color.black)
            .statusBarColor(R.color.black)
            .statusBarDarkFont(false)
            .init()
        setTopMargin()
        dv_live.setMType(LivePlayDocView.TYPE_LIVE_PLAY)
        mIsLive = true
        //进入动画
        inAnima = AnimationUtils.loadAnimation(this, R.anim.anim_right_in)
        //返回动画
        outAnima = AnimationUtils.loadAnimation(this, R.anim.anim_right_out)
        //进入动画
        inAnimaLan = AnimationUtils.loadAnimation(this, R.anim.anim_left_in)
        //返回动画
        outAnimaLan = AnimationUtils.loadAnimation(this, R.anim.anim_left_out)
        inAnima?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
            }

            // Clears the animation on the panel that just slid in, so its final position is not
            // held by a finished animation. States 1 and 3 target the lottery panel, and states 2
            // and 4 target the quiz panel.
            override fun onAnimationEnd(p0: Animation?) {
                if (animaStatus == 1) {
                    lin_luckydraw.clearAnimation()
                }
                if (animaStatus == 2) {
                    lin_dati.clearAnimation()
                }
                if (animaStatus == 3) {
                    lin_luckydraw.clearAnimation()
                }
                if (animaStatus == 4) {
                    lin_dati.clearAnimation()
                }
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }

        })
        outAnima?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
            }

            // When one panel slides out in state 3 or 4, the other panel is the one cleared. State
            // 3 clears the quiz panel and state 4 clears the lottery panel.
            override fun onAnimationEnd(p0: Animation?) {
                if (animaStatus == 3) {
                    lin_dati.clearAnimation()
                }
                if (animaStatus == 4) {
                    lin_luckydraw.clearAnimation()
                }
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }

        })
        // Landscape variants use the left-side animations but apply the same status-to-panel
        // mapping as the portrait ones.
        inAnimaLan?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                if (animaStatus == 1) {
                    lin_luckydraw.clearAnimation()
                }
                if (animaStatus == 2) {
                    lin_dati.clearAnimation()
                }
                if (animaStatus == 3) {
                    lin_luckydraw.clearAnimation()
                }
                if (animaStatus == 4) {
                    lin_dati.clearAnimation()
                }
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }

        })
        outAnimaLan?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                if (animaStatus == 3) {
                    lin_dati.clearAnimation()
                }
                if (animaStatus == 4) {
                    lin_luckydraw.clearAnimation()
                }
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }

        })
        mOrientationListener = OrientationListener(this)
        // Orientation tracking is turned on only where the sensor can report it. Otherwise it is
        // explicitly disabled.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable()
        } else {
            mOrientationListener.disable()
        }
        dv_live?.setMOnBtnClickListener(object : LivePlayDocView.OnBtnClickListener {
            override fun onChangeVolume(volume: Int) {
                setChangeVolume(volume)
            }

            override fun onChangeLight(light: Int) {
                setChangeLight(light)
            }

            override fun onBackClick() {
                // In full screen, back only returns to portrait and does not leave the page.
                if (mIsFullScreen) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    dv_live.setIsFullScreen(false)
                } else {
                    // While co-hosting, leaving needs confirmation. On confirm, the chat container
                    // is notified first, then the co-host session is disconnected, and only then
                    // does navigation happen.
                    if (DWLiveCoreHandler.getInstance().isRtcing) {
                        AlertDialog.Builder(this@LivePlayActivity)
                            .setTitle("提示")
                            .setMessage("当前正在连麦是否要结束连麦")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定") { dialogInterface, i ->
                                vp_chat_container?.onDialogSureBtnHandler()
                                DWLiveCoreHandler.getInstance().disConnectSpeak()
                                onBackPressed(mLivePointBean?.id)
                                resetPostDelayHideControl()
                            }.show()
                    } else {
                        // Study-plan entry. Back first exits full screen; otherwise it may prompt
                        // for a rating instead of closing.
                        if (mIsPlan) {
                            if (mIsFullScreen) {
                                requestPlayOrientation(false)
                                dv_live.setIsFullScreen(false)
                                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            } else {
                                // Time spent on the page in ms since mEnterTime.
                                val sn = Date().time - mEnterTime
                                // 5 * 60 * 1000 = 300000 ms, which is five minutes.
                                val repeatTime = (5 * 60 * 1000).toLong()
                                // The rating prompt appears only once per plan subtask, and only
                                // after at least five minutes on the page. The record is written
                                // before the dialog is shown, so the prompt does not repeat on
                                // later exits. Any other case closes the page directly.
                                if (!CourseCommentUtils.haveComment(SpUtils.getFkSubTask().toInt()) && sn >= repeatTime) {
                                    CourseCommentUtils.addCommentRecord(SpUtils.getFkSubTask().toInt())
                                    showCommentDialog(true)
                                } else {
                                    finish()
                                }
                            }
                        } else {
                            onBackPressed(mLivePointBean?.id)
                            resetPostDelayHideControl()
                        }
                    }
                }
            }

            override fun onLockScreenClick(isLock: Boolean) {
                // Locking pins the current orientation only on phones with API 18 or higher.
                // Tablets, older devices and unlocking all fall back to landscape.
                requestedOrientation = if (isLock
                    && !ScreenPixelTool.isPad(this@LivePlayActivity)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                ) {
                    ActivityInfo.SCREEN_ORIENTATION_LOCKED
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }

            override fun onHotWordClick(isNowHotWordShow: Boolean) {
                MobclickAgent.onEvent(this@LivePlayActivity, "17H")
                mIsHotWordShow = isNowHotWordShow
                resetPostDelayHideControl()
            }

            override fun onMarkSeekTo(position: Int) {

            }

            override fun onFullScreenClick(isNowFullScreen: Boolean) {
                if (isNowFullScreen) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } else {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }

            override fun onMarkDeleItem(position: Int) {

            }

            override fun onSpeedChangeClick(nowSpeed: Float) {

            }

            override fun onPlayClick(isNowPause: Boolean) {

            }

            override fun onCommentClick() {
                // Comments are refused whenever either AI-robot payload is set, whichever entry
                // point applies.
                if (mAiLiveData != null || mAiLiveDataFourth != null) {
                    CommonUtils.showToast("暂不支持评价")
                } else {
                    MobclickAgent.onEvent(this@LivePlayActivity, "17K")
                    // Plan entry records the rating for the subtask before opening the dialog.
                    // Other entries fetch the existing comment first.
                    if (mIsPlan) {
                        CourseCommentUtils.addCommentRecord(SpUtils.getFkSubTask().toInt())
                        showCommentDialog(false)
                    } else {
                        getCourseComment(false)
                    }
                }
            }

            override fun onVideoChangeClick(needVideoChange: Boolean) {
                // The flag is toggled here rather than taken from needVideoChange, so
                // changeVideo() always sees the opposite of its last state.
                mIsVideoChangeClick = !mIsVideoChangeClick
                changeVideo()
                resetPostDelayHideControl()
            }

            override fun onDownloadCourse() {

            }

            override fun onJumpToLastClick() {

            }

            override fun onShareVideoClick() {
                mLivePointBean?.let {
                    shareView(
                        it.courseId,
                        it.name,
                        it.videourl,
                        "",
                        it.id,
                        0,
                        it.livePlayStatu
                    )
                }
            }

            override fun onQuestionFeedBack() {
                val intent = Intent()
                if (CommonUtils.isLogout()) {
                    intent.setClass(this@LivePlayActivity, LoginActivity::class.java)
                    startActivity(intent)
                } else {
                    showFeedbackDialog()
                }
            }

            override fun onDocFullScreenClick(needDocFullScreen: Boolean) {
                resetPostDelayHideControl()
            }

            override fun onPermissionClick() {
                //跳转权限申请

                if (SpUtils.getIsFirstStoragePermission()) {
                    // API 33 and above use the granular media permissions instead of the
                    // external-storage pair.
                    if (android.os.Build.VERSION.SDK_INT >= 33) {
                        SpUtils.putIsFirstStoragePermission(false)
                        EasyPermissions.requestPermissions(
                            this@LivePlayActivity,
                            "示例学堂正常运行需要申请部分权限，请允许权限",
                            PermissionUtils.REQUEST_PERMISSION_CODE,
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO
                        )
                    } else {
                        SpUtils.putIsFirstStoragePermission(false)
                        EasyPermissions.requestPermissions(
                            this@LivePlayActivity,
                            "示例学堂正常运行需要申请部分权限，请允许权限",
                            PermissionUtils.REQUEST_PERMISSION_CODE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    }

                    showPermissionNotice(
                        "权限申请温馨提示",
                        "存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、以及视频答题等场景，我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。"
                    )
                } else {
                    showPermissionNoticeSetting(
                        "权限申请温馨提示",
                        "存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、讲义下载等场景，我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。"
                    )
                }
            }

            override fun onSmallWindow() {
                // The player content view is handed to the floating window before the task goes to
                // the background, so playback continues in the small window.
                val contentView = dv_live.contentView!!
                showFloatingWindowView(contentView)
                moveTaskToBack(true)
            }
        })
        dv_live.setMOnChatInputChangeListener(object :
            LivePlayDocView.OnChatInputChangeListener {
            override fun onChatInputChange(hasFocus: Boolean, input: String, isSend: Boolean) {
                // Only a non-blank send counts as a chat event and closes the keyboard. Focus is
                // tracked on every change so the controls' auto-hide timer can respect typing.
                if (isSend && !TextUtils.isEmpty(input)) {
                    //发起聊天
                    MobclickAgent.onEvent(this@LivePlayActivity, "17J")
                    hideInput()
                }
                mChatInputHasFocus = hasFocus
                resetPostDelayHideControl()
            }
        })
        dv_live.setMOnHotWordChooseListener(object :
            LivePlayDocView.OnHotWordChooseListener {
            override fun onHotWordChoose(hotWord: String) {
                MobclickAgent.onEvent(this@LivePlayActivity, "17I")
                CommonUtils.showSuccessTip("热词已发送")
            }
        })
        setSoftKeyboardChangedListener { isSoftKeyboardOpened, keyboardHeight ->
            mInputIsShow = isSoftKeyboardOpened
            if (isSoftKeyboardOpened) {
                // Keeps the newest messages visible above the opened keyboard.
                mAllChatFragment.scrollToBottom()
            }
        }
        addOnTabSelectedListener(object : LiveChatActionView.OnMagicTitleSelectedListener {
            override fun onTabSelected(position: Int) {
                // The chat input row belongs only to tab 0, and it is hidden in full screen even
                // there.
                if (position == 0) {
                    if (mIsFullScreen) {
                        ll_chat_container.visibility = View.GONE
                    } else {
                        ll_chat_container.visibility = View.VISIBLE
                    }
                } else {
                    ll_chat_container.visibility = View.GONE
                }
            }
        })
        et_chat_input.addTextChangedListener(object : TextAdapter(){
            override fun afterTextChanged(s: Editable?) {
                // The send button is highlighted only when the trimmed text is non-empty, which
                // matches the check done on send.
                if (et_chat_input.text.toString().trim().isNotEmpty())
                {
                    tv_send_msg.setTextColor(CommonUtils.getColor(com.nzh.repository.R.color.ColorMain))
                }
                else
                {
                    tv_send_msg.setTextColor(CommonUtils.getColor(R.color.TextLite))
                }
            }
        })
        tv_send_msg.setOnClickListener {
            // Whitespace-only input is never sent. chatVM must be set before a non-empty send, or
            // the non-null assertion throws.
            val input = et_chat_input.text.toString().trim()
            if (input.isNotEmpty()) {
                //发送消息
                chatVM!!.sendMessage(input)
                et_chat_input.setText("")
                hideInput()
            }
        }
        // 抽奖答题
        lucky_and_dati_p.setOnTouchListener(LuckyAndDatiViewMoveListener())

        lucky_and_dati_p.setOnClickListener{
            //答题抢先点
            if (lin_dati.visibility == View.VISIBLE) {
                if(dati_frame.visibility == View.VISIBLE){
                    dati_frame.visibility = View.GONE
                }else {
                    dati_frame.visibility = View.VISIBLE
                    lucky_rela.visibility = View.GONE
                }
            } else {
                if (lucky_rela.visibility == View.VISIBLE) {
                    lucky_rela.visibility = View.GONE
                } else {
                    hideInput()
                    lucky_rela.visibility = View.VISIBLE
                    dati_frame.visibility = View.GONE
                }
                // Shows the countdown and rebinds the close action only when the selected lottery
                // is not the current one.
                if(currentLotteryId != selectLottertId) {
                    tv_lucky_time_p.visibility = View.VISIBLE
                    lucky_info_close.setOnClickListener {
                        // Tag "3" means the user won and the address is still unfilled, so closing
                        // is blocked. Tags "4" and "6" hide the lottery entry and end the lottery
                        // on close. Any other tag just hides the panel.
                        if (tv_lucky_gift_go.tag == "3") {
                            ToastUtils.showToast("中奖了,请先填写地址")
                        } else {
                            lucky_rela.visibility = View.GONE
                            if (tv_lucky_gift_go.tag == "4" || tv_lucky_gift_go.tag == "6"
                            ) {
                                lin_luckydraw.visibility = View.GONE
                                lotteryEnd()
                            }
                        }
                    }
                    ldbean?.let {
                        initLuckyView(it)
                    }
                }
            }
        }
        // Consumes taps on the panel so they do not fall through to the views behind it.
        lucky_rela.setOnClickListener {
        }

        //点赞赞赏按钮点击事件
        recommend_icon.setOnClickListener{
            //点赞赞赏出来
            if (recommend_frame.visibility == View.VISIBLE) {
                recommend_frame.visibility = View.GONE
            } else {
                recommend_frame.visibility = View.VISIBLE
            }
            //答题出去
            if (dati_frame.visibility == View.VISIBLE) {
                dati_frame.visibility = View.GONE
            }
            //抽奖出去
            if (lucky_rela.visibility == View.VISIBLE) {
                lucky_rela.visibility = View.GONE
            }
        }
        //点赞赞赏关闭按钮点击事件
        recommend_close_btn.setOnClickListener {
            if (recommend_frame.visibility == View.VISIBLE) {
                recommend_frame.visibility = View.GONE
            }
        }

        //移动动画结束监听
        lin_luckydraw.setLayoutAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
                Log.d("123", "123")

            }

            override fun onAnimationEnd(p0: Animation?) {
                lin_luckydraw.clearAnimation()
            }

            override fun onAnimationRepeat(p0: Animation?) {
                Log.d("123", "123")

            }
        })
        //去填写按钮初始状态
        tv_lucky_gift_go.tag = "1"
        tv_lucky_gift_go.text = "点击参与"
        tv_lucky_gift_go.background = resources.getDrawable(R.mipmap.button_lucky_y)
        tv_lucky_gift_go.setTextColor(resources.getColor(R.color.choujiang_txt_color))
        //点名
        text_mingdan.setOnClickListener{
            rela_mingdan.visibility = View.VISIBLE
            // Opens the winners list with the last stored names, which may be null.
            initluckylist(infos)
        }

        rela_mingdan.setOnClickListener{
            rela_mingdan.visibility = View.GONE
        }

        img_close_plan.setOnClickListener{
            rela_mingdan.visibility = View.GONE
        }

        //抽奖列表点击
        mCourseKpointFragment?.setMOnItemClickListener(object : CourseKpointFragment.onInterfaceChouJiang{
            override fun onInterfaceChouJiangEndItemClick(item: LuckyDrawListBean.LuckyDrawBean) {
                hideInput()
                // The id is stored as a string so it can be compared with currentLotteryId. A
                // match means the item is the live lottery.
                selectLottertId = item.id.toString()
                // 判断当前抽奖活动id与点击item活动id是否一致
                if (currentLotteryId == selectLottertId) { // 一致，抽奖最新活动，获取奖品状态及相关内容信息
                    // For the live lottery, the close action follows the same tag rules as the
                    // floating entry, and the panel is redrawn from the cached bean.
                    lucky_info_close.setOnClickListener {
                        if (tv_lucky_gift_go.tag == "3") {
                            ToastUtils.showToast("中奖了,请先填写地址")
                        }else {
                            lucky_rela.visibility = View.GONE
                            if(tv_lucky_gift_go.tag == "4" || tv_lucky_gift_go.tag == "6"
                            ){
                                lin_luckydraw.visibility = View.GONE
                                lotteryEnd()
                            }
                        }
                    }
                            // 如果当前抽奖数据不为空，渲染UI
                            if (ldbean != null) {
                                ldbean?.let { initLuckyView(it) }
                            }
                } else { // 不一致，抽奖中一场次
                    // For a finished earlier lottery, the countdown shows 00:00 and the prize text
                    // comes from the item. Winners are fetched, and close only hides the panel.
                    lucky_rela.visibility = View.VISIBLE
                    text_mingdan.visibility = View.VISIBLE
                    tv_lucky_time1.text = "00"
                    tv_lucky_time2.text = "00"
                    tv_lucky_gift_name.text = "奖品："+item.lotteryMainRecordPrizeName
                    tv_lucky_gift_subtitle.text = "说明："+item.lotteryMainRecordAwardNote

                    // 获取当前活动的获奖名单
                    getEnd(item,true)

                    lucky_info_close.setOnClickListener {
                        lucky_rela.visibility = View.GONE
                    }
                   tv_lucky_time_p.visibility = View.GONE
                }
            }

            override fun onInterfaceChouJiangPlayItemClick(item: LuckyDrawListBean.LuckyDrawBean) {
                hideInput()
                tv_lucky_time_p.visibility = View.VISIBLE
                lucky_rela.visibility = View.VISIBLE
                selectLottertId = item.id.toString()
                // Winner data is fetched only for a lottery other than the live one. The panel is
                // always redrawn from the tapped item.
                if(currentLotteryId != selectLottertId) {
                    // 初始化抽奖信息
                    getEnd(item)
                }
                lucky_info_close.setOnClickListener {
                    lucky_rela.visibility = View.GONE
                }
                initLuckyView(item)
            }

        })
    }
}
