/*
 * Hosts two micro course tabs, "all" and "mine", and switches between them by hiding and showing
 * fragments in a single transaction. The fragments report back through hideTitleBar and
 * changeTitleBar. Those calls set the fullscreen and video flags, and onBackPressed uses the flags
 * to choose between leaving fullscreen, stopping the video, or closing the screen. Tab switches
 * and back presses are ignored while either fragment reports mIsAnim. share opens a dialog, and
 * each platform click rebuilds the Umeng web content for the chosen course before sharing it.
 */
package com.cylavia.module.recommend.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.adapter.AnimAdapter
import com.cylavia.application.AcademyApplication
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.MicroClassroomListBean
import com.cylavia.module.recommend.fragment.AllMicroCourseFragment
import com.cylavia.module.recommend.fragment.MyMicroCourseFragment
import com.cylavia.utils.CommonUtils
import com.cylavia.view.CustomShareDialog

/**
 * 微课堂
 */
class MicroCourseActivity : BaseActivity() {

    /**
     * -1 means no tab has been chosen yet. The first changeTab call turns -1 into 0, so the "all"
     * tab opens first.
     */
    private var mTabIndex: Int = -1

    /**
     * 播放器是否是全屏
     */
    private var mIsFullScreen = false

    /**
     * 播放器是否正在播放
     */
    private var mIsVideoShow = false

    /**
     * 所有课程
     */
    private var mAllCourseFragment: AllMicroCourseFragment? = null

    /**
     * 我的课程
     */
    private var mMyCourseFragment: MyMicroCourseFragment? = null

    /**
     * 友盟分享
     */
    private var mUMShareApi = UMShareAPI.get(AcademyApplication.sInstance)
    /**
     * Both are filled by share before the dialog appears. The text is the course name, used as the
     * WeChat text and the web title. The logo is the absolute thumbnail URL.
     */
    private var mUMShareText = ""
    private var mUMShareLogo = ""
    /**
     * Stays null until the first platform click, then is rebuilt on every click.
     */
    private var mUMShareWeb: UMWeb? = null
    /**
     * Created once on the first share and reused after that.
     */
    private var mUMShareListener: UMShareListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen on for as long as this activity's window is visible, for example during
        // video playback.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_micro_course)
        initView()
        initData()
    }

    private fun initView() {
        initTabView()
    }

    /**
     * 初始化tab
     */
    private fun initTabView() {
        // The screen starts with the tab row fully shown and the video title invisible;
        // changeTitleBar cross-fades between the two.
        findViewById<LinearLayout>(R.id.ll_change_tab).alpha = 1f
        findViewById<TextView>(R.id.tv_video_detail_title).alpha = 0f
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_all_micro_course).setOnClickListener {
            // Tapping the tab that is already active does nothing, because changeTab toggles and
            // would otherwise flip to the other tab.
            if (mTabIndex != 0) {
                changeTab()
            }
        }
        findViewById<TextView>(R.id.tv_my_micro_course).setOnClickListener {
            if (mTabIndex == 1) return@setOnClickListener
            // The "mine" tab needs a login. Without one, LoginActivity opens and the current tab
            // stays as it is.
            if (CommonUtils.isLogin()) {
                changeTab()
            } else {
                val intent = Intent(this, LoginActivity::class.java)
                startActivity(intent)
            }
        }
        changeTab()
    }

    /**
     * 切换tab
     */
    private fun changeTab() {
        // A null fragment counts as not animating, since `!= true` is true for null.
        if (mAllCourseFragment?.mIsAnim != true && mMyCourseFragment?.mIsAnim != true) {
            // With only two tabs this always flips. For example, 0 becomes 1, and both 1 and -1
            // become 0.
            mTabIndex = if (mTabIndex == 0) 1 else 0
            if (mTabIndex == 0) {
                findViewById<TextView>(R.id.tv_all_micro_course).isSelected = true
                findViewById<TextView>(R.id.tv_my_micro_course).isSelected = false
            } else {
                findViewById<TextView>(R.id.tv_all_micro_course).isSelected = false
                findViewById<TextView>(R.id.tv_my_micro_course).isSelected = true
            }
            // One transaction first hides every fragment that is visible, then adds the target if
            // needed and shows it. changeFragment commits the transaction.
            supportFragmentManager.beginTransaction().run {
                hideFragment(this)
                when (mTabIndex) {
                    0 -> {
                        if (null == mAllCourseFragment) {
                            mAllCourseFragment = AllMicroCourseFragment()
                        }
                        changeFragment(mAllCourseFragment, this)
                    }
                    1 -> {
                        if (null == mMyCourseFragment) {
                            mMyCourseFragment = MyMicroCourseFragment()
                        }
                        changeFragment(mMyCourseFragment, this)
                    }
                }
            }
        }
    }

    /**
     * The super call happens only in the branch where there is no video and no fullscreen.
     */
    @Suppress("MissingSuperCall")
    override fun onBackPressed() {
        // Back presses during a fragment animation are swallowed completely.
        if (mAllCourseFragment?.mIsAnim != true && mMyCourseFragment?.mIsAnim != true) {
            when {
                // Fullscreen is always left first, whether or not a video is showing. A video that
                // is not fullscreen is stopped. Only when neither is true does the activity
                // finish.
                mIsVideoShow && mIsFullScreen -> {
                    changeFullScreen()
                }
                mIsVideoShow && !mIsFullScreen -> {
                    stopVideoPlay()
                }
                !mIsVideoShow && mIsFullScreen -> {
                    changeFullScreen()
                }
                !mIsVideoShow && !mIsFullScreen -> {
                    stopVideoPlay()
                    super.onBackPressed()
                }
            }
        }
    }

    /**
     * 切换全屏
     */
    private fun changeFullScreen() {
        // Any index other than 0 is routed to the "mine" fragment.
        if (mTabIndex == 0) {
            mAllCourseFragment?.changeFullScreen()
        } else {
            mMyCourseFragment?.changeFullScreen()
        }
    }

    /**
     * 停止播放
     */
    private fun stopVideoPlay() {
        if (mTabIndex == 0) {
            mAllCourseFragment?.stopAndHidePreVideoDetail()
        } else {
            mMyCourseFragment?.stopAndHidePreVideoDetail()
        }
    }

    /**
     * 隐藏标题栏
     */
    fun hideTitleBar(isHide: Boolean) {
        // Hiding the title bar counts as entering fullscreen, so mIsFullScreen simply mirrors
        // isHide.
        if (isHide) {
            findViewById<RelativeLayout>(R.id.rl_title_layout).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rl_title_layout).visibility = View.VISIBLE
        }
        mIsFullScreen = isHide
    }

    /**
     * 切换标题栏
     */
    fun changeTitleBar(isVideoShow: Boolean, videoName: String?) {
        this.mIsVideoShow = isVideoShow
        // The value runs from 1 to 0 over 300 ms. When a video is shown, the title fades in (alpha
        // = 1 - value) while the tabs fade out. When it is hidden, the reverse happens. At a value
        // of 0.5, both are half transparent.
        val animator: ValueAnimator = ValueAnimator.ofFloat(1f, 0f)
        animator.addUpdateListener { valueAnimator ->
            val animatedValue = valueAnimator.getAnimatedValue() as Float
            if (isVideoShow) {
                findViewById<TextView>(R.id.tv_video_detail_title).alpha = 1 - animatedValue
                findViewById<LinearLayout>(R.id.ll_change_tab).alpha = animatedValue
            } else {
                findViewById<TextView>(R.id.tv_video_detail_title).alpha = animatedValue
                findViewById<LinearLayout>(R.id.ll_change_tab).alpha = 1 - animatedValue
            }
        }
        animator.addListener(object : AnimAdapter() {
            override fun onAnimationStart(animation: Animator) {
                if (isVideoShow) {
                    // The title text is set at the start of the animation, so it is already in
                    // place as it fades in. A null name falls back to "微课堂". When hiding, the text
                    // is left unchanged.
                    findViewById<TextView>(R.id.tv_video_detail_title).text = videoName ?: "微课堂"
                }
            }
        })
        animator.duration = 300
        animator.start()
    }

    private fun hideFragment(fragmentTransaction: FragmentTransaction) {
        hideSingleFragment(mAllCourseFragment, fragmentTransaction)
        hideSingleFragment(mMyCourseFragment, fragmentTransaction)
    }

    /**
     * Only fragments that exist and are currently visible get a hide call.
     */
    private fun hideSingleFragment(fragment: Fragment?, fragmentTransaction: FragmentTransaction) {
        if (fragment != null) {
            if (!fragment.isHidden) {
                fragmentTransaction.hide(fragment)
            }
        }
    }

    /**
     * The commit happens here, so hideFragment must run on the same transaction before this call.
     * A null fragment leaves the transaction uncommitted. commitAllowingStateLoss lets the commit
     * go through even after the state has been saved.
     */
    private fun changeFragment(fragment: Fragment?, fragmentTransaction: FragmentTransaction) {
        if (fragment != null) {
            if (!fragment.isAdded) {
                addFragment(fragment, fragmentTransaction)
            }
            fragmentTransaction.show(fragment)
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    private fun addFragment(fragment: Fragment?, fragmentTransaction: FragmentTransaction) {
        if (fragment != null) {
            if (!fragment.isAdded) {
                // Both tab fragments go into the same container and are never removed, only
                // hidden.
                fragmentTransaction.add(R.id.container, fragment)
            }
        }
    }

    /**
     * 友盟分享
     */
    fun share(data: MicroClassroomListBean) {
        // Any image path containing "http" is used as it is. Anything else is treated as a
        // relative path and prefixed with the static host.
        mUMShareLogo = if (data.microClassroomImg.contains("http")) {
            data.microClassroomImg
        } else {
            "https://static.sample-school.example" + data.microClassroomImg
        }
        mUMShareText = data.name
        // A new dialog is made on each call. Each platform button first checks that the app is
        // installed, then builds the share content.
        val dialog = CustomShareDialog(this)
        dialog.setOnShareClickListener(object : CustomShareDialog.OnShareClickListener {
            override fun onWeChatClick() {
                if (mUMShareApi.isInstall(this@MicroCourseActivity, SHARE_MEDIA.WEIXIN)) {
                    initUmengShare(data)
                    // Only the WeChat share sends the course name as text. Moments and QQ send
                    // just the web media.
                    ShareAction(this@MicroCourseActivity).setPlatform(SHARE_MEDIA.WEIXIN) //传入平台
                            .withText(mUMShareText) //标题
                            .withMedia(mUMShareWeb)
                            .setCallback(mUMShareListener)
                            .share() //执行分享
                } else {
                    CommonUtils.showErrorTip("请安装微信")
                }
            }

            override fun onWeChatCircleClick() {
                if (mUMShareApi.isInstall(this@MicroCourseActivity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    initUmengShare(data)
                    ShareAction(this@MicroCourseActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE) //传入平台
                            .withMedia(mUMShareWeb)
                            .setCallback(mUMShareListener)
                            .share() //执行分享
                } else {
                    CommonUtils.showErrorTip("请安装微信")
                }
            }

            override fun onQQClick() {
                if (mUMShareApi.isInstall(this@MicroCourseActivity, SHARE_MEDIA.QQ)) {
                    initUmengShare(data)
                    ShareAction(this@MicroCourseActivity).setPlatform(SHARE_MEDIA.QQ) //传入平台
                            .withMedia(mUMShareWeb)
                            .setCallback(mUMShareListener)
                            .share() //执行分享
                } else {
                    CommonUtils.showErrorTip("请安装QQ")
                }
            }
        })
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is also passed on to UMShareAPI.
        mUMShareApi.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The Umeng instance is released when this activity is destroyed.
        mUMShareApi.release()
    }

    private fun initUmengShare(data: MicroClassroomListBean) {
        // The listener only shows toasts, and onStart does nothing. Any error shows the generic
        // network error tip.
        if (null == mUMShareListener) {
            mUMShareListener = object : UMShareListener {
                override fun onStart(shareMedia: SHARE_MEDIA?) {

                }

                override fun onResult(shareMedia: SHARE_MEDIA?) {
                    CommonUtils.showToast("分享成功")
                }

                override fun onCancel(shareMedia: SHARE_MEDIA?) {
                    CommonUtils.showToast("取消分享")
                }

                override fun onError(shareMedia: SHARE_MEDIA?, throwable: Throwable?) {
                    CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
                }
            }
        }
        // 每次分享都按当前课程重建分享内容
        mUMShareWeb = UMWeb("https://www.sample-school.example/H5/index.html#/microCourseInfo/${data.id}")
        // This uses mUMShareText, so share must set it before any platform click.
        mUMShareWeb!!.title = mUMShareText //标题
        // The thumbnail is loaded from mUMShareLogo, which holds the absolute URL built in share.
        mUMShareWeb!!.setThumb(UMImage(this, mUMShareLogo)) //缩略图
        mUMShareWeb!!.description = "向你推荐\"示例网校\"：想上岸，找示例网校" //描述
    }

    /**
     * onCreate calls this right after initView, but it does nothing.
     */
    private fun initData() {

    }
}
