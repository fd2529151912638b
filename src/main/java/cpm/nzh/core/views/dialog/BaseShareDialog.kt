/*
 * Shows a bottom-anchored share sheet that sends one web link, with its title, description and
 * thumbnail, to WeChat chat, WeChat Moments or QQ through the Umeng share SDK. The constructor
 * gets the UMShareAPI instance. onCreate then inflates the layout, builds the UMWeb object and a
 * default listener, sizes the window and wires the buttons. Each platform button checks that its
 * app is installed, dismisses the sheet and starts a ShareAction that reports to the current
 * listener; if the app is missing it shows a toast instead. The context must be an Activity,
 * because the click handlers cast it.
 */
package cpm.nzh.core.views.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.nzh.common.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import cpm.nzh.core.utils.ToastUtils

/**
 * imgID is a drawable resource used as the link thumbnail, and it defaults to the shared logo.
 */
class BaseShareDialog(
        var mcontext: Context,
        var mode: Int,
        var title: String,
        var subTitle: String,
        var htmlUrl: String?,
        var imgID: Int = R.drawable.logo_share) :
        Dialog(mcontext, R.style.BaseDialog) {

    private val mUMShareApi: UMShareAPI
    /**
     * The field is read at click time, so a listener passed to setUMShareListener before or after
     * show is the one the share reports to.
     */
    private var mUMShareListener: UMShareListener? = null
    /**
     * It is built once in onCreate from htmlUrl, title, subTitle and imgID, so changes to those
     * properties after that are not reflected in the shared link.
     */
    private var mUMShareWeb: UMWeb? = null

    init {
        mUMShareApi = UMShareAPI.get(mcontext)
    }

    companion object {
        /**
         * 网址分享
         */
        const val SHARE_HTML = 1
        /**
         * 图片分享
         */
        const val SHARE_IMAGE = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_share, null))
        // The default toast listener is used only when no listener has been set.
        initUmengShare()
        initWindow()
        initView()
    }

    override fun show() {
        super.show()
    }

    private fun initWindow() {
        // If window is null, the whole sizing block is skipped.
        window?.apply {
            setGravity(Gravity.BOTTOM)
            var lp = attributes
            var wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // The width is the full display width in pixels, so the sheet spans the screen, while
            // the height wraps the content.
            lp.width = wm.defaultDisplay.width
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.windowAnimations = 0
            lp.gravity = Gravity.BOTTOM
            attributes = lp
        }
    }

    /**
     * 设置分享事件监听
     */
    fun setUMShareListener(mUMShareListener: UMShareListener) {
        this.mUMShareListener = mUMShareListener
    }

    private fun initUmengShare() {
        // onStart does nothing, and the other three callbacks only show a short toast for success,
        // cancel and error.
        if (this.mUMShareListener == null) this.mUMShareListener = object : UMShareListener {
            override fun onStart(share_media: SHARE_MEDIA) {

            }

            override fun onResult(share_media: SHARE_MEDIA) {
                ToastUtils.showShort(mcontext, "分享成功")
            }


            override fun onCancel(share_media: SHARE_MEDIA) {
                ToastUtils.showShort(mcontext, "取消分享")
            }

            override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                ToastUtils.showShort(mcontext, "分享异常")

            }


        }
        mUMShareWeb = UMWeb(htmlUrl)
        //连接题目
        mUMShareWeb?.setTitle(title)
        //缩略图
        mUMShareWeb?.setThumb(UMImage(context, imgID))
        //网址介绍
        mUMShareWeb?.setDescription(subTitle)
    }

    fun initView() {
        //微信朋友分享
        findViewById<LinearLayout>(R.id.ll_wechat_share).setOnClickListener {
            if (mUMShareApi.isInstall(mcontext as Activity, SHARE_MEDIA.WEIXIN)) {
                // The sheet is dismissed before the share starts, so it is gone whether the share
                // succeeds, fails or is cancelled.
                dismiss()
                ShareAction(mcontext as Activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withText(title)
                        .withMedia(mUMShareWeb)
                        .setCallback(mUMShareListener)
                        .share()
            } else {
                ToastUtils.showShort(mcontext, "请安装微信")
            }
        }
        // Unlike the chat and QQ buttons, Moments sends only the web media, without
        // withText(title).
        findViewById<LinearLayout>(R.id.ll_wechat_circle_share).setOnClickListener {
            if (mUMShareApi.isInstall(mcontext as Activity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                dismiss()
                ShareAction(mcontext as Activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(mUMShareWeb)
                        .setCallback(mUMShareListener)
                        .share()
            } else {
                ToastUtils.showShort(mcontext, "请安装微信")
            }
        }
        findViewById<LinearLayout>(R.id.ll_qq_share).setOnClickListener {
            if (mUMShareApi.isInstall(mcontext as Activity, SHARE_MEDIA.QQ)) {
                dismiss()
                ShareAction(mcontext as Activity)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .withText(title)
                        .withMedia(mUMShareWeb)
                        .setCallback(mUMShareListener)
                        .share()
            } else {
                ToastUtils.showShort(mcontext, "请安装QQ")
            }
        }

        // Cancel only dismisses the sheet, and no listener callback fires.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }
}
