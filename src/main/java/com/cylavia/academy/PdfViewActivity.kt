/*
 * Shows a course handout PDF, either from a local file path or by fetching a URL into a temp cache
 * file, and lets the user download it into the course paper folders or share it. initData reads
 * the extras put by startAction, builds paperDownloadPath from the course item, looks for a
 * finished download at that path and picks the title bar's confirm text. That text drives the
 * click handler: a download request passes permission checks into createPaperDownloadTask, whose
 * listener calls refreshPaper to rewrite the text, and "导出" opens the share dialog. mData,
 * mPaperDownloadInfo, paperDownloadPath and the confirm text are the state these steps share.
 */
package com.cylavia.academy

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import androidx.core.content.FileProvider

import cn.woblog.android.downloader.callback.AbsDownloadListener
import cn.woblog.android.downloader.domain.DownloadInfo
import cn.woblog.android.downloader.exception.DownloadException

import com.download.domain.MyBusinessInfLocal
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.tencent.smtt.sdk.MimeTypeMap
import com.pritanex.ui.dialog.CustomTestShareDialog
import com.pritanex.utils.NetworkUtils
import com.pritanex.utils.SpUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.cylavia.application.AcademyApplication
import com.cylavia.core.app.Core
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.utils.PermissionUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.CourseDetailsBean
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.DownloadPath.COURSE_LIVE_PAPER_DOWNLOAD_PATH
import com.cylavia.utils.DownloadPath.COURSE_VOD_PAPER_DOWNLOAD_PATH
import com.cylavia.utils.DownloadPath.TEMP_COURSE_VOD_PAPER_DOWNLOAD_PATH
import com.cylavia.view.CustomDialogDownload

import java.io.File

import kotlinx.android.synthetic.main.activity_pdf_view.*

import pub.devrel.easypermissions.EasyPermissions

class PdfViewActivity : BaseActivity() {
    /**
     * Course item read from KEY_SAVE_DATA. When that extra is absent or of another type it stays
     * null, and initData sets the confirm text to "导出" so the click opens sharing.
     */
    var mData: CourseDetailsBean.FKpointsBean.ChildKpointsBean? = null
    private var mDownloadDialog: CustomDialogDownload? = null
    /**
     * Task created by createPaperDownloadTask for this screen; null until the first download
     * request, and set back to null after a STATUS_NONE delete or a STATUS_REMOVED restart.
     */
    var mPaperDownloadInfo: DownloadInfo? = null
    var mUMShareListener: UMShareListener? = null
    /**
     * Taken from the application context when the activity is constructed; the shown code uses it
     * only to ask whether a share target app is installed.
     */
    var mUMShareApi: UMShareAPI = UMShareAPI.get(Core.getApplicationContext())
    var mFilePath = ""//PDF文件本地路径
    var mDownloadPath = "" //PDF文件需要下载
    /**
     * Raw "keyStudyPlan" extra; only the exact value "学习计划讲义下载" is carried into the download path,
     * as its last "￥" segment.
     */
    private var keyStudyPlan=""
    /**
     * Starts as the constant and is replaced in initData by the last segment of mDownloadPath, or
     * by an empty string when that URL has no "/".
     */
    var pdfDownloadCacheName = PDF_DOWNLOAD_CACHE_NAME
    /**
     * Target file for the downloader, built in initData only when mData is set. It is also the key
     * for finding an earlier finished download and the source of the WeChat share title.
     */
    var paperDownloadPath: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_view)
        initView()
        initData()
    }

    private fun initView() {
        // The confirm text is the state: "导出" opens sharing, and any other text, including the
        // status set by refreshPaper, starts or toggles the download.
        tl_title.setOnBackClickListener { finish() }
        tl_title.setOnConfirmClickListener {
            if (tl_title.confirmText != "导出") {
                // API 33 and up checks the three READ_MEDIA permissions; older versions check the
                // legacy read and write storage permissions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (EasyPermissions.hasPermissions(
                            this@PdfViewActivity,
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_IMAGES
                        )
                    ) {
                        ToastUtils.showToast("开始下载")
                        // Strips the static host prefix so courseware holds a path;
                        // createPaperDownloadTask prepends the host again when the value does not
                        // look like an http URL.
                        mData!!.courseware = mData!!.courseware.replace("https://static.academy.example/" ,"")
                        createPaperDownloadTask(mData!!,paperDownloadPath)
                    } else {
                        getPermission33()
                    }
                } else {
                    if (!EasyPermissions.hasPermissions(
                            this@PdfViewActivity,
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                        )
                    ) {
                        //首次直接申请权限，之后提示前往设置开启
                        if (SpUtils.getIsFirstStoragePermission()) {
                            // The flag is cleared before the request, so even a denied first
                            // request leads to the settings notice on the next tap.
                            SpUtils.putIsFirstStoragePermission(false)
                            EasyPermissions.requestPermissions(
                                this@PdfViewActivity,
                                "示例学堂正常运行需要申请部分权限，请允许权限",
                                PermissionUtils.REQUEST_PERMISSION_CODE,
                                "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE"
                            )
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
                    } else {
                        ToastUtils.showToast("开始下载")
                        // Same prefix strip as in the API 33 branch, done before the task is
                        // created.
                        mData!!.courseware = mData!!.courseware.replace("https://static.academy.example/" ,"")
                        Log.e("下载路径",""+mData!!.courseware.toString())
                        createPaperDownloadTask(mData!!,paperDownloadPath)
                    }
                }
            } else if (tl_title.confirmText == "导出") {
                // Each option calls initUmengShare first, so mUMShareListener is set when passed
                // to setCallback.
                val testShareDialog = CustomTestShareDialog(this@PdfViewActivity)
                testShareDialog.setOnShareClickListener(object : CustomTestShareDialog.OnShareClickListener {
                        override fun onWeChatClick() {
                            if (mUMShareApi.isInstall(this@PdfViewActivity, SHARE_MEDIA.WEIXIN)) {
                                initUmengShare()
                                val stringBuilder = StringBuilder()
                                val file: File
                                // The title is the fourth "￥" segment of the path. Example:
                                // "<dir>/12￥Math￥Unit1￥Lesson2￥vodPaper￥34￥" splits into
                                // "<dir>/12", "Math", "Unit1", "Lesson2" and more, so the title is
                                // "Lesson2"; with fewer than four segments the whole path is used.
                                if (mData!=null){
                                    file=File(paperDownloadPath)
                                    val split=paperDownloadPath.split("￥")
                                    if (split.size>3){
                                        stringBuilder.append(split[3])
                                    }else{
                                        stringBuilder.append(paperDownloadPath)
                                    }
                                }else {
                                    file=File(mFilePath)
                                    val split=mFilePath.split("￥")
                                    if (split.size>3){
                                        stringBuilder.append(split[3])
                                    }else{
                                        stringBuilder.append(paperDownloadPath)
                                    }
                                }
                                // Without that local file, mDownloadPath is shared as a web link.
                                // With it, the cached file in the temp folder named
                                // pdfDownloadCacheName, which getPdfFile writes, goes through the
                                // system chooser.
                                if (!file.exists()){
                                    val umWeb = UMWeb(mDownloadPath)
                                    umWeb.title = stringBuilder.toString()
                                    umWeb.setThumb(
                                        UMImage(
                                            this@PdfViewActivity,
                                            R.mipmap.logo_share
                                        )
                                    )
                                    umWeb.description = "讲义在浏览器下载后观看"
                                    val shareAction = ShareAction(this@PdfViewActivity)
                                    shareAction.withMedia(umWeb)
                                        .withSubject(stringBuilder.toString())
                                        .setPlatform(SHARE_MEDIA.WEIXIN)
                                        .setCallback(mUMShareListener)
                                        .share()
                                }else{
                                    shareFileToWeChat(this@PdfViewActivity, TEMP_COURSE_VOD_PAPER_DOWNLOAD_PATH, pdfDownloadCacheName)
                                }
                            } else {
                                CommonUtils.showToast("请安装微信")
                            }
                        }

                        // Moments and QQ share mDownloadPath as a link card and Weibo as plain
                        // text; none of them sends the file itself.
                        override fun onWeChatCircleClick() {
                            if (mUMShareApi.isInstall(this@PdfViewActivity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                                initUmengShare()
                                val umWeb = UMWeb(mDownloadPath)
                                umWeb.title = "分享讲义"
                                umWeb.setThumb(UMImage(this@PdfViewActivity, R.mipmap.logo_share))
                                umWeb.description = "请在PC端查看"
                                ShareAction(this@PdfViewActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(
                                    umWeb
                                ).setCallback(mUMShareListener).share()
                            } else {
                                CommonUtils.showToast("请安装微信")
                            }
                        }

                        override fun onQQClick() {
                            if (mUMShareApi.isInstall(this@PdfViewActivity, SHARE_MEDIA.QQ)) {
                                initUmengShare()
                                val umWeb = UMWeb(mDownloadPath)
                                umWeb.title = "分享讲义"
                                umWeb.setThumb(UMImage(this@PdfViewActivity, R.mipmap.logo_share))
                                umWeb.description = "请在PC端查看"
                                ShareAction(this@PdfViewActivity).setPlatform(SHARE_MEDIA.QQ).withMedia(umWeb).setCallback(
                                    mUMShareListener
                                ).share()
                            } else {
                                CommonUtils.showToast("请安装QQ")
                            }
                        }

                        override fun onSinaClick() {
                            if (mUMShareApi.isInstall(this@PdfViewActivity, SHARE_MEDIA.SINA)) {
                                initUmengShare()
                                ShareAction(this@PdfViewActivity).setPlatform(SHARE_MEDIA.SINA).withText(mDownloadPath)
                                    .setCallback(
                                        mUMShareListener
                                    ).share()
                            } else {
                                CommonUtils.showToast("请安装微博")
                            }
                        }
                    })
                testShareDialog.show()
            }
        }
    }

    /**
     * Android 13权限
     */
    private fun getPermission33() {
        // Same first-time logic as the pre-33 branch of the click handler, applied to the media
        // permissions; the shared flag means a request made under either branch counts as the
        // first one.
        if (SpUtils.getIsFirstStoragePermission()) {
            SpUtils.putIsFirstStoragePermission(false)
            EasyPermissions.requestPermissions(
                this@PdfViewActivity,
                "示例学堂正常运行需要申请部分权限，请允许权限",
                PermissionUtils.REQUEST_PERMISSION_CODE,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO
            )
            showPermissionNotice("权限申请温馨提示", "存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、以及视频答题等场景，我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。")
        } else {
            showPermissionNoticeSetting("权限申请温馨提示", "存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、讲义下载等场景，我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。")
        }
    }

    /**
     * Creates the listener once and keeps it for later shares; each callback only shows a toast.
     */
    fun initUmengShare() {
        if (mUMShareListener == null) {
            mUMShareListener = object : UMShareListener {
                override fun onStart(shareMedia: SHARE_MEDIA) {}
                override fun onResult(shareMedia: SHARE_MEDIA) {
                    CommonUtils.showToast("分享成功")
                }

                override fun onError(shareMedia: SHARE_MEDIA, throwable: Throwable) {
                    CommonUtils.showToast("分享失败")
                }

                override fun onCancel(shareMedia: SHARE_MEDIA) {
                    CommonUtils.showToast("取消分享")
                }
            }
        }
    }

    private fun initData() {
        // A missing extra becomes the text "null" through toString, not an empty string, so the
        // emptiness checks below treat it as set. startAction always puts both paths.
        mFilePath = intent.getStringExtra(KEY_FILE_PATH).toString()
        mDownloadPath = intent.getStringExtra(KEY_DOWNLOAD_PATH).toString()
        keyStudyPlan = intent.getStringExtra("keyStudyPlan").toString()
        pdfDownloadCacheName = if (mDownloadPath.contains("/")) {
            mDownloadPath.substring(mDownloadPath.lastIndexOf('/') + 1)
        } else {
            ""
        }
        if (intent.getSerializableExtra(KEY_SAVE_DATA)!=null&&intent.getSerializableExtra(
                KEY_SAVE_DATA
            ) is CourseDetailsBean.FKpointsBean.ChildKpointsBean
        ) {
            mData =
                intent.getSerializableExtra(KEY_SAVE_DATA) as CourseDetailsBean.FKpointsBean.ChildKpointsBean
            val isLiveCourse = mData!!.courseVideoType == 1
            // Joins id, course, parent and item name with "￥". A "/" would add a folder level, so
            // it is dropped: course name "A/B" becomes "AB".
            var fileName =
                "${mData!!.courseId}￥${mData!!.courseName}￥${mData!!.parentName}￥${mData!!.name}"
            if (fileName.contains("/")) {
                fileName = fileName.replace("/", "")
            }
            var keyMark=""
            if (keyStudyPlan != "") {
                if(keyStudyPlan == "学习计划讲义下载"){
                    keyMark="学习计划讲义下载"
                }
            }
            // courseVideoType 1 selects the live folder and the "livePaper" marker; any other
            // value selects the VOD folder and "vodPaper". The ":" to "." swap covers the whole
            // path, so "Part 1: Intro" becomes "Part 1. Intro".
            if (isLiveCourse) {
                //直播课
                paperDownloadPath =
                    "${File(COURSE_LIVE_PAPER_DOWNLOAD_PATH).path}${File.separator}${fileName}￥livePaper￥${mData!!.id}￥${keyMark}".replace(
                        ":", "."
                    )
            } else {
                paperDownloadPath =
                    "${File(COURSE_VOD_PAPER_DOWNLOAD_PATH).path}${File.separator}${fileName}￥vodPaper￥${mData!!.id}￥${keyMark}".replace(
                        ":", "."
                    )
            }
            // A finished task counts only when its path equals paperDownloadPath exactly. With no
            // downloader the list is null, isDownload stays false and the text is "下载".
            val list = AcademyApplication.downloader?.findAllDownloaded()
            var isDownload=false
            list?.forEach {
                if(it.path==paperDownloadPath){
                    isDownload=true
                }
            }
            if (isDownload){
                tl_title.confirmText="导出"
            }else{
                tl_title.confirmText="下载"
            }
        } else {
            tl_title.confirmText="导出"
        }
        // A local path wins; the URL is fetched only when the path is empty.
        if (mFilePath.isNotEmpty()){
            loadPdfFile(File(mFilePath))
        }else if (mDownloadPath.isNotEmpty()){
            getPdfFile(mDownloadPath)
        }
    }

    private fun loadPdfFile(file: File?) {
        // Only exceptions thrown while the load is set up and started reach the catch, which
        // reports a damaged file and closes the screen.
        try {
            // page is zero-based, so index 2 of 10 pages shows "3/10". Spacing is the x15
            // dimension converted from px to dp.
            pdf_view.fromFile(file)
                .onPageChange { page, pageCount -> tl_title.title = "${page + 1}/$pageCount" }
                .swipeHorizontal(false)
                .spacing(DimenUtils.pxToDp(Core.getApplicationContext().getResources().getDimension(R.dimen.x15)))
                .enableAnnotationRendering(true).load()
        } catch (e: Exception) {
            e.printStackTrace()
            CommonUtils.showLongToast("讲义文件已损坏")
            finish()
        }
    }

    private fun getPdfFile(downloadUrl: String) {
        // Any earlier cache file is deleted so each fetch writes a fresh copy into the temp
        // folder.
        val file = File(TEMP_COURSE_VOD_PAPER_DOWNLOAD_PATH, pdfDownloadCacheName)
        if (file.exists()) {
            file.delete()
        }
        // Tagging with the activity lets the dialog's button cancel this request through
        // cancelTag.
        OkGo.get<File>(downloadUrl).tag(this).execute(object : FileCallback(file.parent, file.name) {
            override fun onStart(request: Request<File, out Request<Any, Request<*, *>>>?) {
                // The dialog is built once and reused for later fetches; its progress is reset to
                // zero on each start.
                if (mDownloadDialog == null) {
                    mDownloadDialog = CustomDialogDownload(this@PdfViewActivity)
                    mDownloadDialog?.setOnUpdateClickListener { OkGo.getInstance().cancelTag(this@PdfViewActivity) }
                }
                mDownloadDialog?.show()
                mDownloadDialog?.setDownloadProgress(0, 0, 0)
            }

            override fun onSuccess(response: Response<File>?) {
                mDownloadDialog?.dismiss()
                // The body may be null; it is passed on unchanged to loadPdfFile.
                loadPdfFile(response?.body())

            }

            override fun downloadProgress(progress: Progress) {
                // Percent is currentSize over totalSize times 100, truncated: 512 of 2048 bytes
                // gives 25.
                mDownloadDialog?.setDownloadProgress(
                    ((progress.currentSize.toFloat() / progress.totalSize) * 100).toInt(),
                    progress.currentSize,
                    progress.totalSize
                )
            }

            override fun onError(response: Response<File>?) {
                mDownloadDialog?.dismiss()
                CommonUtils.showToast("网络错误")
            }
        })
    }

    fun createPaperDownloadTask(data: CourseDetailsBean.FKpointsBean.ChildKpointsBean, downloadPath: String) {
        // An existing task is toggled by its status: STATUS_NONE deletes the file, the DB record
        // and the downloader entry; prepared, downloading and waiting pause; paused and error
        // resume; STATUS_REMOVED starts a new task. Any other status does nothing.
        if (mPaperDownloadInfo != null && AcademyApplication.downloader != null) {
            when (mPaperDownloadInfo?.status) {
                DownloadInfo.STATUS_NONE -> try {
                    File(mPaperDownloadInfo?.path).delete()
                    AcademyApplication.downloaderDBController?.delete(mPaperDownloadInfo)
                    AcademyApplication.downloader?.remove(mPaperDownloadInfo)
                    mPaperDownloadInfo = null
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                DownloadInfo.STATUS_PREPARE_DOWNLOAD, DownloadInfo.STATUS_DOWNLOADING, DownloadInfo.STATUS_WAIT -> {
                    // When NetworkUtils.checkNet() returns true the method returns and the task
                    // keeps its state; the same check gates resume and a new task.
                    if (NetworkUtils.checkNet()) {
                        return
                    }
                    AcademyApplication.downloader?.pause(mPaperDownloadInfo)
                }
                DownloadInfo.STATUS_PAUSED, DownloadInfo.STATUS_ERROR -> {
                    if (NetworkUtils.checkNet()) {
                        return
                    }
                    AcademyApplication.downloader?.resume(mPaperDownloadInfo)
                }
                // Clearing the task first makes the recursive call take the else branch and build
                // a fresh task for the same path.
                DownloadInfo.STATUS_REMOVED -> {
                    mPaperDownloadInfo = null
                    createPaperDownloadTask(data, downloadPath)
                }
            }
        } else {
            if (NetworkUtils.checkNet()) {
                return
            }
            // No courseware means nothing to download, so no task and no record are made.
            if (TextUtils.isEmpty(data.courseware)) {
                return
            }
            // url goes into the database record and uses startsWith("http"); paperUrl goes to the
            // downloader and uses contains("http"). For "/files/a.pdf" both become the host
            // followed by "/files/a.pdf".
            val url: String = if (data.courseware?.startsWith("http") == true) {
                data.courseware
            } else {
                "https://static.academy.example" + data.courseware
            }
            // Record for the app's download list, built from the path's hashCode, the path itself,
            // the course logo and url.
            val downloadBean =
                MyBusinessInfLocal(
                    downloadPath.hashCode(), downloadPath,
                    data.courseLogo, url
                )
            // The destination folder must exist before the downloader writes into downloadPath.
            if (data.courseVideoType == 1) {
                val file = File(COURSE_LIVE_PAPER_DOWNLOAD_PATH)
                if (!file.exists()) {
                    file.mkdirs()
                }
            } else {
                val file = File(COURSE_VOD_PAPER_DOWNLOAD_PATH)
                if (!file.exists()) {
                    file.mkdirs()
                }
            }
            val paperUrl: String =
                if (data.courseware.contains("http")) data.courseware else "https://static.academy.example" + data.courseware
            mPaperDownloadInfo = DownloadInfo.Builder().setUrl(paperUrl).setPath(downloadPath).build()
            // Every event calls refreshPaper with mData, so the button text follows the task
            // status; a failure also shows a message derived from the error code.
            mPaperDownloadInfo?.downloadListener = object : AbsDownloadListener() {
                override fun onStart() {
                    refreshPaper(mData)
                }

                override fun onWaited() {
                    refreshPaper(mData)
                }

                override fun onPaused() {
                    refreshPaper(mData)
                }

                override fun onDownloading(progress: Long, size: Long) {
                    refreshPaper(mData)
                }

                override fun onRemoved() {
                    refreshPaper(mData)
                }

                override fun onDownloadSuccess() {
                    refreshPaper(mData)
                }

                override fun onDownloadFailed(e: DownloadException?) {
                    refreshPaper(mData)
                    CommonUtils.showLongToast(CommonUtils.getDownloadErrorMessage(e?.code))
                }
            }
            // The download starts before the record is written; a failure writing the record is
            // only logged and does not stop the download.
            AcademyApplication.downloader?.download(mPaperDownloadInfo)
            try {
                AcademyApplication.downloaderDBController?.createOrUpdateMyDownloadInfo(downloadBean)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun refreshPaper(data: CourseDetailsBean.FKpointsBean.ChildKpointsBean?) {
       // This maps downloader status codes to button text. Only STATUS_COMPLETED sets "导出", which
       // re-enables export.
       if( mPaperDownloadInfo!=null){
           // A status code not listed below leaves the text unchanged, and with no task nothing
           // changes. Texts such as "下载错误" or "已暂停" are not "导出", so the next tap goes back into
           // createPaperDownloadTask.
           val status = mPaperDownloadInfo?.status
           when (status) {
               DownloadInfo.STATUS_NONE -> {
                   tl_title.confirmText = "下载讲义"
               }
               DownloadInfo.STATUS_ERROR -> {
                   tl_title.confirmText = "下载错误"
               }
               DownloadInfo.STATUS_PAUSED -> {
                   tl_title.confirmText = "已暂停"
               }
               DownloadInfo.STATUS_DOWNLOADING -> {
                   tl_title.confirmText = "正在下载"
               }
               DownloadInfo.STATUS_COMPLETED -> {
                   tl_title.confirmText = "导出"
               }
               DownloadInfo.STATUS_REMOVED -> {
                   tl_title.confirmText = "已删除"
               }
               DownloadInfo.STATUS_PREPARE_DOWNLOAD, DownloadInfo.STATUS_WAIT -> {
                   tl_title.confirmText = "排队中"
               }
           }
       }
    }

    /**
     * Builds a content URI and sends an ACTION_SEND intent to the system chooser, so any app
     * accepting the type can receive the file.
     */
    fun shareFileToWeChat(context: Context, filePath: String, fileName: String) {
        val file = File(filePath+"/"+fileName)
        var fileUri: Uri?
        try {
            // getUriForFile throws IllegalArgumentException when the file is outside the paths the
            // provider with authority "<package>.fileprovider" is set up for; the user sees a
            // toast and nothing is sent.
            fileUri = FileProvider.getUriForFile(
                context,
                context.getPackageName() + ".fileprovider",
                file
            )
        } catch (e: IllegalArgumentException) {
            Toast.makeText(context, "文件分享失败", Toast.LENGTH_SHORT).show()
            return
        }

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.setType(getMimeType(fileName))
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
        // Lets the chosen app read the content URI without storage permission of its own.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        try {
            context.startActivity(Intent.createChooser(shareIntent, "分享到"))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "没有可用的分享应用", Toast.LENGTH_SHORT).show()
        }
    }

    private fun getMimeType(filePath: String): String {
        var type = ""
        try {
            val dotIndex = filePath.lastIndexOf(".")
            val extension = if (dotIndex > 0 && dotIndex < filePath.length - 1) {
                filePath.substring(dotIndex + 1)
            } else {
                ""
            }

            type = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(extension) ?: ""
            if (type.isEmpty()) {
                type = "*/*"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return type
    }

    companion object {
        const val KEY_FILE_PATH = "KEY_FILE_PATH"
        const val KEY_DOWNLOAD_PATH = "KEY_DOWNLOAD_PATH"
        /**
         * Default only; initData replaces it with the last segment of the download URL.
         */
        const val PDF_DOWNLOAD_CACHE_NAME = "CoursePdfCache.xlsx"
        const val KEY_SAVE_DATA = "KEY_SAVE_DATA"
        /**
         * path and downloadPath are non-null, so both extras are always present; a null data puts
         * the screen in export-only mode.
         */
        fun startAction(
            context: Context,
            path: String,
            downloadPath: String,
            data: CourseDetailsBean.FKpointsBean.ChildKpointsBean? = null,
            studyPlan: String
        ) {
            val intent = Intent(context, PdfViewActivity::class.java)
            intent.putExtra(KEY_FILE_PATH, path)
            intent.putExtra(KEY_DOWNLOAD_PATH, downloadPath)
            intent.putExtra(KEY_SAVE_DATA, data)
            intent.putExtra("keyStudyPlan", studyPlan)
            context.startActivity(intent)
        }
    }
}
