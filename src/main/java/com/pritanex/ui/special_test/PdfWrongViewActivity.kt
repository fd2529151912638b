/*
 * Shows a PDF handout from a local file or, when no local path is given, by downloading it to a
 * fixed cache file and then displaying it. startAction passes the local path and the download
 * address as extras. initData reads them, and getPdfFile hands the saved file to loadPdfFile once
 * OkGo reports success, while a download dialog tracks progress and can cancel the request by tag.
 * The title bar's confirm button opens a share dialog that sends the download address to WeChat,
 * Moments, QQ or Weibo through Umeng, creating one result listener on first use.
 */
package com.pritanex.ui.special_test

import android.content.Context
import android.content.Intent

import com.github.barteksc.pdfviewer.PDFView
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.pritanex.ui.dialog.CustomTestShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.ui.title.CustomPageTitleLayout
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.toast.ToastUtils

import cpm.nzh.core.base.BaseActivity

import java.io.File

class PdfWrongViewActivity : BaseActivity() {
    companion object {
        const val KEY_FILE_PATH = "KEY_FILE_PATH"
        const val KEY_DOWNLOAD_PATH = "KEY_DOWNLOAD_PATH"
        /**
         * Every download reuses this one name, so the cache folder holds only the latest handout.
         */
        const val PDF_DOWNLOAD_CACHE_NAME = "CoursePdfCache.pdf"

        fun startAction(context: Context, path: String, downloadPath: String) {
            val starter = Intent(context, PdfWrongViewActivity::class.java)
                .putExtra(KEY_FILE_PATH, path)
                .putExtra(KEY_DOWNLOAD_PATH, downloadPath)
            context.startActivity(starter)
        }
    }

    /**
     * Created when the first download starts and reused afterwards; its button cancels the
     * requests tagged with this activity.
     */
    private var mDownloadDialog: CustomDialogDownload? = null
    var mUMShareListener: UMShareListener? = null
    /**
     * Fetched from the application context when the activity is constructed, and used here only to
     * check whether a sharing app is installed.
     */
    var mUMShareApi: UMShareAPI = UMShareAPI.get(Core.getApplicationContext())
    private var mFilePath = ""
    /**
     * Also serves as the shared content, so sharing sends this address even when the handout was
     * opened from a local file.
     */
    var mDownloadPath = ""

    override fun initView() {
        findViewById<CustomPageTitleLayout>(R.id.tl_title_wrong).setOnBackClickListener {
            finish()
        }
        findViewById<CustomPageTitleLayout>(R.id.tl_title_wrong).setOnConfirmClickListener {
            val mCustomTestShareDialog = CustomTestShareDialog(this)
            mCustomTestShareDialog.setOnShareClickListener(object : CustomTestShareDialog.OnShareClickListener {
                override fun onWeChatClick() {
                    if (mUMShareApi.isInstall(this@PdfWrongViewActivity, SHARE_MEDIA.WEIXIN)) {
                        initUmengShare()
                        ShareAction(this@PdfWrongViewActivity).setPlatform(SHARE_MEDIA.WEIXIN).withText(mDownloadPath).setCallback(mUMShareListener).share()
                    } else {
                        ToastUtils.showToast("请安装微信")
                    }
                }

                override fun onWeChatCircleClick() {
                    if (mUMShareApi.isInstall(this@PdfWrongViewActivity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                        initUmengShare()
                        ShareAction(this@PdfWrongViewActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText(mDownloadPath).setCallback(mUMShareListener).share()
                    } else {
                        ToastUtils.showToast("请安装微信")
                    }
                }

                override fun onQQClick() {
                    if (mUMShareApi.isInstall(this@PdfWrongViewActivity, SHARE_MEDIA.QQ)) {
                        initUmengShare()
                        // QQ gets a web card that links to the download address, with a fixed
                        // title, a logo thumbnail and a note to view it on a PC, while the other
                        // platforms get the address as plain text.
                        val web = UMWeb(mDownloadPath)
                        web.title = "分享讲义"
                        web.setThumb(UMImage(this@PdfWrongViewActivity, R.mipmap.logo_share))
                        web.description = "请在PC端查看"
                        ShareAction(this@PdfWrongViewActivity).setPlatform(SHARE_MEDIA.QQ).withMedia(web).setCallback(mUMShareListener).share()
                    } else {
                        ToastUtils.showToast("请安装QQ")
                    }
                }

                override fun onSinaClick() {
                    if (mUMShareApi.isInstall(this@PdfWrongViewActivity, SHARE_MEDIA.SINA)) {
                        initUmengShare()
                        ShareAction(this@PdfWrongViewActivity).setPlatform(SHARE_MEDIA.SINA).withText(mDownloadPath).setCallback(mUMShareListener).share()
                    } else {
                        ToastUtils.showToast("请安装微博")
                    }
                }
            })
            mCustomTestShareDialog.show()
        }
    }

    /**
     * Builds the result listener once and keeps it, so each later share reuses the same toasts.
     */
    fun initUmengShare() {
        if (mUMShareListener == null) {
            mUMShareListener = object : UMShareListener {
                override fun onStart(share_media: SHARE_MEDIA?) {}
                override fun onResult(share_media: SHARE_MEDIA?) {
                    ToastUtils.showToast("分享成功")
                }

                override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
                    ToastUtils.showToast("网络错误")
                }

                override fun onCancel(share_media: SHARE_MEDIA?) {
                    ToastUtils.showToast("取消分享")
                }
            }
        }
    }

    override fun initData() {
        // Kotlin's toString on a missing extra gives the text "null", not an empty string, so the
        // checks below see an empty value only when "" was passed.
        mFilePath = intent.getStringExtra(KEY_FILE_PATH).toString()
        mDownloadPath = intent.getStringExtra(KEY_DOWNLOAD_PATH).toString()
        // A local path takes priority, and the download address is used only when no local path
        // was given; nothing loads if both are empty.
        if (mFilePath.isNotEmpty()){
            loadPdfFile(File(mFilePath))
        }else{
            if (mDownloadPath.isNotEmpty()){
                getPdfFile(mDownloadPath)
            }
        }

    }

    override fun initLayout(): Int = R.layout.activity_pdf_wrong_view

    /**
     * 加载本地PDF文件
     */
    private fun loadPdfFile(file: File?) {
        // Only exceptions thrown while setting up the viewer are caught here; they show a
        // damaged-file toast and close the screen.
        try {
            findViewById<PDFView>(R.id.pdf_view).fromFile(file)
                .swipeHorizontal(false) //上下滑动翻页
                .spacing(DimenUtils.pxToDp(Core.getApplicationContext().resources.getDimension(com.nzh.common.R.dimen.x15))) //页面间距
                .enableAnnotationRendering(true) //渲染注释
                .load()
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showLongToast("讲义文件已损坏")
            finish()
        }
    }

    private fun getPdfFile(downloadUrl: String){
        val file = File(DownloadPath.TEMP_COURSE_VOD_PAPER_DOWNLOAD_PATH, PDF_DOWNLOAD_CACHE_NAME)
        if (file.exists()) {
            // Deleting the previous copy first means each download writes a fresh file under the
            // same name.
            file.delete() // 清除已存在的缓存文件
        }
        OkGo.get<Any>(downloadUrl)
            .tag(this)
            .execute(object : FileCallback(file.parent, file.name) {
                override fun onStart(request: Request<File, out Request<Any, Request<*, *>>>?) {
                    if (mDownloadDialog == null) {
                        mDownloadDialog = CustomDialogDownload(this@PdfWrongViewActivity)
                        mDownloadDialog?.setOnUpdateClickListener(CustomDialogDownload.OnUpdateClickListener {
                            OkGo.getInstance().cancelTag(this@PdfWrongViewActivity)
                        })
                    }
                    mDownloadDialog?.show()
                    // Progress is reset to zero so that a reused dialog does not show the last
                    // download's numbers.
                    mDownloadDialog?.setDownloadProgress(0, 0, 0)
                }

                override fun onSuccess(response: Response<File>?) {
                    mDownloadDialog?.dismiss()
                    loadPdfFile(response?.body())
                }

                override fun downloadProgress(progress: Progress) {
                    // The percentage is currentSize divided by totalSize times 100, so 512 of 2048
                    // bytes gives 25. With a totalSize of 0, the float division gives infinity,
                    // which toInt turns into Int.MAX_VALUE; when both sizes are 0 it gives NaN,
                    // which becomes 0.
                    mDownloadDialog?.setDownloadProgress((progress.currentSize.toFloat() / progress.totalSize * 100).toInt(),
                        progress.currentSize,
                        progress.totalSize)
                }

                override fun onError(response: Response<File>?) {
                    mDownloadDialog?.dismiss()
                    ToastUtils.showToast("网络错误")
                }
            })
    }
}
