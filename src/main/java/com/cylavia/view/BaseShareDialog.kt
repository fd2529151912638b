/*
 * Bottom-sheet dialog that shares one web link to WeChat, WeChat Moments or QQ through the Umeng
 * share SDK. onCreate inflates the layout, builds the share callback and the web payload,
 * stretches the window across the screen, and then wires the platform buttons. Each platform
 * button checks that its app is installed, closes the dialog and hands the same payload and
 * callback to a ShareAction. When a share succeeds for a discussion with a positive id,
 * addShareNums reports it to the server and then broadcasts a DiscussUpdateEvent on EventBus so
 * other screens can refresh their share count.
 */
package com.cylavia.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.cylavia.academy.R
import com.cylavia.application.AcademyApplication
import com.cylavia.core.url.Address
import com.cylavia.module.discuss.enums.DisUpType
import com.cylavia.module.discuss.events.DiscussUpdateEvent
import com.pritanex.bean.Model
import com.pritanex.net.LoaderNetCallBacks
import com.cylavia.utils.CommonUtils

import org.greenrobot.eventbus.EventBus

/**
 * The constructor context is cast to Activity whenever a share starts, so callers are expected to
 * pass an Activity here.
 */
class BaseShareDialog(mcontext: Context, mDiscussId: Int, mode: Int, title: String, subTitle: String, htmlUrl: String) : Dialog(mcontext, R.style.CustomDialog){

    var mcontext: Context = mcontext
    var mDiscussId: Int=mDiscussId
    var mode: Int=mode
    var title: String= title
    var subTitle: String=subTitle
    var htmlUrl: String=htmlUrl
    /**
     * Set once in init from the application-wide instance, so it is ready before onCreate or any
     * click uses it.
     */
    private lateinit var mUMShareApi: UMShareAPI
    private var mUMShareWeb: UMWeb? = null
    private var mUMShareListener: UMShareListener? = null

    companion object {
        const val SHARE_HTML=1
        const val SHARE_IMAGE=2
    }

    init {
        mUMShareApi = UMShareAPI.get(AcademyApplication.sInstance)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view is inflated with no parent; the window sizing in initWindow decides the final
        // width and height.
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_share,null))
        initUmengShare()
        initWindow()
        initView()
    }


    override fun show() {
        super.show()
    }

    /**
     * Anchors the window to the bottom edge, makes it as wide as the default display, and lets its
     * height follow the content; a windowAnimations value of 0 means no animation style resource
     * is set.
     */
    private fun initWindow() {
        val window = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            val layoutParams = window.attributes
            val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            layoutParams.width = display.width
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.windowAnimations = 0
            layoutParams.gravity = Gravity.BOTTOM
            window.attributes = layoutParams
        }
    }

    /**
     * Sends the discussion id as the fkTeaRecruitDiscuss parameter to the share-count endpoint;
     * only a successful response raises the SHARENUMS update event and shows the success toast,
     * while a failed request shows the failure toast.
     */
    fun addShareNums() {
        OkGo.post<Model<Any>>(Address.URL_ADD_SHARE_NUMS)
                .params("fkTeaRecruitDiscuss",mDiscussId)
                .execute(object : LoaderNetCallBacks<Model<Any>>(this,true){
                    override fun onResult(result: Model<Any>) {
                        val discussUpdateEvent = DiscussUpdateEvent()
                        discussUpdateEvent.setUpType(DisUpType.SHARENUMS)
                        discussUpdateEvent.setDiscussId(mDiscussId)
                        EventBus.getDefault().post(discussUpdateEvent)
                        CommonUtils.showToast("分享成功")
                    }

                    override fun onError(response: Response<Model<Any>>?) {
                        CommonUtils.showToast("分享失败")
                    }
                })
    }

    private fun initUmengShare() {
        mUMShareListener = object : UMShareListener{
            override fun onStart(shareMedia: SHARE_MEDIA?) {

            }

            // Only a positive discussion id is counted on the server; for example an id of 0 skips
            // the request and shows the success toast straight away.
            override fun onResult(shareMedia: SHARE_MEDIA?) {
                if(mDiscussId>0){
                    addShareNums()
                }else{
                    CommonUtils.showToast("分享成功")
                }
            }

            override fun onCancel(shareMedia: SHARE_MEDIA?) {
                CommonUtils.showToast("取消分享")
            }

            override fun onError(shareMedia: SHARE_MEDIA?, t: Throwable?) {
                CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
            }

        }

        // The payload is built once from the constructor values, so changes made to title,
        // subTitle or htmlUrl after onCreate do not reach later shares.
        mUMShareWeb = UMWeb(htmlUrl)
        mUMShareWeb?.title=title
        mUMShareWeb?.setThumb(UMImage(context,R.mipmap.logo_share))
        mUMShareWeb?.description=subTitle
    }

    fun initView() {
        findViewById<LinearLayout>(R.id.ll_wechat_share).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // The dialog is dismissed before the share starts, so it is already closed when
                // the user returns from the other app.
                if(mUMShareApi.isInstall(mcontext as Activity?,SHARE_MEDIA.WEIXIN)){
                    dismiss()
                    ShareAction(mcontext as Activity?)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .withText(title)
                            .withMedia(mUMShareWeb)
                            .setCallback(mUMShareListener)
                            .share()
                }else{
                    CommonUtils.showErrorTip("请安装微信")
                }
            }
        })
        findViewById<LinearLayout>(R.id.ll_wechat_circle_share).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // The Moments share sends only the web payload, with no separate text.
                if(mUMShareApi.isInstall(mcontext as Activity?,SHARE_MEDIA.WEIXIN_CIRCLE)){
                    dismiss()
                    ShareAction(mcontext as Activity?)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(mUMShareWeb)
                            .setCallback(mUMShareListener)
                            .share()
                }else{
                    CommonUtils.showErrorTip("请安装微信")
                }
            }
        })
        findViewById<LinearLayout>(R.id.ll_qq_share).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // The QQ share works like the WeChat share: it sends the title as text together
                // with the web payload.
                if(mUMShareApi.isInstall(mcontext as Activity?,SHARE_MEDIA.QQ)){
                    dismiss()
                    ShareAction(mcontext as Activity?)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .withText(title)
                            .withMedia(mUMShareWeb)
                            .setCallback(mUMShareListener)
                            .share()
                }else{
                    CommonUtils.showErrorTip("请安装QQ")
                }
            }

        })
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }
}
