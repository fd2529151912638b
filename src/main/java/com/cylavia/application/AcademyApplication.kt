/*
 * Sets up process-wide state at startup: onCreate initialises App and Core, pre-initialises
 * UMConfigure with the chosen channel, runs initSdk only when the saved "isAgree" flag is true,
 * stores itself in sInstance and binds NotificationService. initSdk wires networking, upload,
 * fragment, push and image picker libraries, while a coroutine holds back initBJY and initARouter
 * until SpUtils reports the agreement click. Custom push messages are either posted on EventBus or
 * forwarded as a Message to the bound service through mService, which the ServiceConnection sets
 * and clears together with bound. The companion lazily builds one DownloadManager and one
 * DBController, both using sInstance as their Context.
 */
package com.cylavia.application

import android.app.Application
import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.provider.Settings
import android.util.Log
import androidx.multidex.MultiDex
import cn.woblog.android.downloader.DownloadService
import cn.woblog.android.downloader.callback.DownloadManager
import cn.woblog.android.downloader.config.DownloaderConfig
import com.alibaba.android.arouter.launcher.ARouter
import com.baijiayun.BJYPlayerSDK
import com.baijiayun.livecore.LiveSDK
import com.download.db.DBController
import com.example.screenpixellibrary.App
import com.example.screenpixellibrary.ScreenCore
import com.example.screenpixellibrary.ScreenSpUtils
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.view.CropImageView
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okserver.OkUpload
import com.tencent.mmkv.MMKV
import com.pritanex.utils.SpUtils
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import com.umeng.socialize.PlatformConfig
import com.cylavia.core.app.Core
import com.cylavia.core.ui.picker.PickerImageLoader
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.eventbus.OutLinkEvent
import com.cylavia.service.NotificationService
import com.cylavia.utils.PhoneUtils
import com.cylavia.utils.ScreenUtil
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.pqpo.smartcropperlib.SmartCropper
import me.yokeyword.fragmentation.Fragmentation
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus

class AcademyApplication : Application() {
    var isPlayBackground = false
    var isMemoryPlay = false//是否需要自动断点播放
    var isLoopPlay = false//是否循环播放
    /**
     * True only between onServiceConnected and onServiceDisconnected; both send methods check it
     * before using mService.
     */
    var bound = false
    /**
     * Last custom push message, kept so sendNotificationMsgCurrent can forward it later; that
     * method clears it after sending.
     */
    var currentUmengMessage: UMessage? = null
    var mService: Messenger? = null
    val qudao = listOf(
            "home",
            "yyb",//应用宝
            "huawei",//华为
            "xiaomi",
            "vivo",
            "oppo",
            "qihoo360",
            "meizu",
            "honor"

    )
    /**
     * Index 8 of the nine entries is the last one, so channel is "honor"; the same value goes to
     * both UMConfigure.preInit and UMConfigure.init.
     */
    val channel = qudao[8]

    override fun onCreate() {
        super.onCreate()
        App.init(this)
        Core.init(this).Configure()
        // Pre-init runs whether or not the user has agreed; the full init in initUmeng only runs
        // through initSdk.
        preInitUmeng()
        // Consent is read from the private "config" preferences with a default of false, so on a
        // first launch nothing in initSdk runs from onCreate.
        val agree = getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isAgree", false)
        if (agree) {
            initSdk()
        }
        ScreenCore.init(this).Configure()
        // Set after the SDK setup above; the companion's downloader getters pass sInstance as
        // their Context, so they would get null if reached before this line.
        sInstance = this
        var intent = Intent(this, NotificationService::class.java)
        // BIND_AUTO_CREATE creates the service if needed, but mConnection fills mService
        // asynchronously, so bound stays false and sends are dropped until onServiceConnected
        // arrives.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * initYanChi only launches a coroutine, so BJY and ARouter setup finish later, not when
     * initSdk returns.
     */
    fun initSdk() {
        initFragmentation()
        initOkGo()
        initOkUpload()
        initYanChi()
        initUmeng()
        initImagePicker()
        SmartCropper.buildImageDetector(this)
        UMConfigure.setLogEnabled(true)
    }

    private fun initImagePicker() {
        // Configures the shared ImagePicker singleton: camera entry shown, up to 16 selections,
        // cropping off, with the focus box and output sizes given in pixels.
        var imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = PickerImageLoader()   //设置图片加载器
        imagePicker.isShowCamera = true   //显示拍照按钮
        imagePicker.isCrop = false        //允许裁剪（单选才有效）
        imagePicker.isSaveRectangle = true
        imagePicker.selectLimit = 16    //选中数量限制
        imagePicker.style = CropImageView.Style.RECTANGLE
        imagePicker.focusWidth = 800  //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.focusHeight = 800//裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.outPutX = 1000//保存文件的宽度。单位像素
        imagePicker.outPutY = 1000//保存文件的高度。单位像素
    }

    private fun initFragmentation() {
        Fragmentation.builder().stackViewMode(Fragmentation.BUBBLE).debug(false).install()
    }

    override fun attachBaseContext(base: Context?) {
        // MultiDex is installed here, before onCreate runs, so classes in secondary dex files can
        // load when onCreate starts the SDKs.
        super.attachBaseContext(base)
        initMultiDex()
    }

    private fun preInitUmeng() {
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", channel)
    }

    fun initBJY() {
        // The same custom domain string serves as the player builder's domain and as LiveSDK's
        // environment prefix, and both static PPT sizes are set to 3000 before LiveSDK.init.
        MMKV.initialize(this)

        BJYPlayerSDK.Builder(this)
                .setDevelopMode(true)
                .setCustomDomain("YOUR_BJY_CUSTOM_DOMAIN")
                .setEncrypt(true)
                .build()
        BJYPlayerSDK.STATIC_PPT_DEFAULT_SIZE = 3000
        LiveSDK.customEnvironmentPrefix = "YOUR_BJY_CUSTOM_DOMAIN"
        LiveSDK.STATIC_PPT_SIZE = 3000
        LiveSDK.init(this)
    }

    private fun initYanChi() {
        // Launched in GlobalScope on Main, so it is not tied to any component's lifecycle; the
        // wait happens on IO inside waitForClickXy and the init calls then run back on Main.
        GlobalScope.launch(Dispatchers.Main) {
            //等待用户同意协议后再初始化
            val result: Boolean = waitForClickXy()
            if (result) {
                initBJY()
                initARouter()
            }
        }

    }

    /**
     * Polls SpUtils.getIsClickXy repeatedly on the IO dispatcher until it is true, then returns
     * true; the only return value is true, so the caller's check passes whenever it resumes.
     */
    private suspend fun waitForClickXy(): Boolean {
        withContext(Dispatchers.IO) {
            while (true) {
                if (SpUtils.getIsClickXy()) {
                    return@withContext
                }
            }
        }
        return true
    }

    private fun initUmeng() {
        LGUtil.v("initUmeng")
        // Full init with the same channel as preInit and the phone device type; the share
        // platforms below reuse one fileprovider authority for both providers.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET")
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET")
        PlatformConfig.setWXFileProvider("com.cylavia.academy.fileprovider")
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
        PlatformConfig.setQQFileProvider("com.cylavia.academy.fileprovider")
        UMConfigure.setLogEnabled(true)


        //获取消息推送代理示例
        var mPushAgent = PushAgent.getInstance(this)
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String?) {
                //注册成功会返回device token

            }

            override fun onFailure(code: String?, message: String?) {
            }
        })

        //设置通知打开后的操作
        mPushAgent.setNotificationClickHandler(object : UmengNotificationClickHandler() {
            // Each override forwards to the default handler only when both context and message are
            // non-null; a null argument makes the click do nothing.
            override fun openActivity(context: Context?, msg: UMessage?) {
                context?.let {
                    msg?.let {
                        super.openActivity(context, msg)
                    }
                }
            }

            override fun openUrl(context: Context?, msg: UMessage?) {
                context?.let {
                    msg?.let {
                        super.openUrl(context, msg)
                    }
                }
            }

            override fun dealWithCustomAction(context: Context?, msg: UMessage?) {
                context?.let {
                    msg?.let {
                        super.dealWithCustomAction(context, msg)
                    }
                }
            }

            // Copies known extras into an OutLinkEvent and posts it sticky before the default
            // launch, so a subscriber registered after the app opens still gets it. For extras
            // {"id": "12", "title": "Hi"} the event gets id 12 and title "Hi", and the other
            // fields keep their defaults. "id", "type" and "channelId" go through toInt, so a
            // non-numeric value throws NumberFormatException before anything is posted.
            override fun launchApp(context: Context?, msg: UMessage?) {
                context?.let {
                    msg?.let {
                        val event = OutLinkEvent()

                        if (msg!!.extra.containsKey("id")) {
                            event.id = msg!!.extra["id"]!!.toInt()
                        }
                        if (msg!!.extra.containsKey("type")) {
                            event.type = msg!!.extra["type"]!!.toInt()
                        }
                        if (msg!!.extra.containsKey("urlString")) {
                            event.urlString = msg!!.extra["urlString"]
                        }
                        if (msg!!.extra.containsKey("title")) {
                            event.title = msg!!.extra["title"]
                        }
                        if (msg!!.extra.containsKey("channelId")) {
                            event.channelId = msg!!.extra["channelId"]!!.toInt()
                        }
                        EventBus.getDefault().postSticky(event)
                        super.launchApp(context, msg)
                    }
                }
            }


        })

        val messageHandler = object : UmengMessageHandler() {
            override fun getNotification(context: Context?, msg: UMessage): Notification? {
                return super.getNotification(context, msg)
            }

            // Stores the message first; on API 23+ without overlay permission it is posted on
            // EventBus, otherwise, including below API 23, it goes straight to
            // sendNotificationMsg.
            override fun dealWithCustomMessage(context: Context?, msg: UMessage?) {
                super.dealWithCustomMessage(context, msg)
                currentUmengMessage = msg
                if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(applicationContext)) {
                    EventBus.getDefault().post(msg)
                } else {
                    sendNotificationMsg(msg)
                }

            }

            override fun dealWithNotificationMessage(context: Context?, msg: UMessage?) {
                super.dealWithNotificationMessage(context, msg)

            }
        }
        // Installs the handler on the same PushAgent singleton used for registration and click
        // handling above.
        PushAgent.getInstance(this).messageHandler = messageHandler


    }



    private fun initARouter(){
        ARouter.init(this)

    }

    /**
     * Keeps mService and bound in step: both are set on connect and cleared on disconnect.
     */
    private val mConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            mService = Messenger(service)
            bound = true
        }

        override fun onServiceDisconnected(className: ComponentName) {
            mService = null
            bound = false
        }
    }

    /**
     * Wraps the message as Message.obj and sends it to the service's Messenger; when not bound the
     * message is dropped, and a RemoteException is only printed.
     */
    fun sendNotificationMsg(msg: UMessage?) {
        if (!bound) return
        val msgObj = Message()
        msgObj.obj = msg
        try {
            mService!!.send(msgObj)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }

    }

    /**
     * Sends the stored message once and then clears it, even if sending threw; when not bound it
     * returns early and keeps the message for a later call.
     */
    fun sendNotificationMsgCurrent() {
        if (!bound) return
        currentUmengMessage?.let {
            val msgObj = Message()
            msgObj.obj = currentUmengMessage
            try {
                mService!!.send(msgObj)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
            currentUmengMessage = null
        }

    }

    /**
     * Guards initData so the screen metrics are stored only on the first call in this process.
     */
    private var onlyOneInitData = false
    fun initData() {
        if (!onlyOneInitData) {
            onlyOneInitData = true
            Log.d("TiKuFragment", "initData")
            //statusBar
            val sl = ScreenUtil.getInstance()
            ScreenSpUtils.putStatusBarHeight(sl.getStatusBarHeight())
            ScreenSpUtils.putScreenWidth(sl.getScreenWidth())
            ScreenSpUtils.putScreenHeight(sl.getScreenHeight())
        }
    }


    /**
     * 支持Multidex
     */
    private fun initMultiDex() {
        MultiDex.install(this)
    }


    private fun initOkGo() {
        // TokenInterceptor is added first and the body-logging interceptor only when
        // SpUtils.getShowNetLog is true, so logging sits after the token interceptor in the chain.
        val builder = OkHttpClient.Builder()
        //添加统一的header和token过期拦截器
        builder.addInterceptor(TokenInterceptor())
        val loggingInterceptor = HttpLoggingInterceptor("OkGo")
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY)
        loggingInterceptor.setColorLevel(Level.INFO)

        /**
         * 全局的读取超时时间
         */
        val READ_TIMEOUT = (60 * 1000).toLong()
        /**
         * 全局的写入超时时间
         */
        val WRITE_TIMEOUT = (60 * 1000).toLong()
        /**
         * 全局的连接超时时间
         */
        val CONNECT_TIME = (60 * 1000).toLong()

        builder.readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
        builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
        builder.connectTimeout(CONNECT_TIME, TimeUnit.MILLISECONDS)

        if (SpUtils.getShowNetLog()) {
            builder.addInterceptor(loggingInterceptor)
        }
        builder.retryOnConnectionFailure(true)

        OkGo.getInstance().init(this)
        // Header values are captured at this call: User-Id and the token come from SpUtils as they
        // are now, e.g. a token "abc" gives "Authorization: Bearer abc".
        val headers = HttpHeaders()
        //App-Origin	App来源（ios/android）
        headers.put("App-Origin", "android_32")
        //User-Id	用户ID（登录后有值）
        headers.put("User-Id", SpUtils.getUserId().toString())
        //Device-Origin	设备定义
        headers.put("Device-Origin", PhoneUtils.getPhoneModel())
        //Authorization	Token
        headers.put("Authorization", "Bearer ${SpUtils.getHeaderToken()}")

        try {
            // Client, cache mode REQUEST_FAILED_READ_CACHE, cache time -1, common headers and one
            // retry are set on one chain; any exception is printed instead of stopping startup.
            OkGo.getInstance().setOkHttpClient(builder.build())
                    .setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                    .setCacheTime(-1)
                    .addCommonHeaders(headers)
                    .retryCount = 1
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 断点续传工具
     */
    private fun initOkUpload() {
        val instance = OkUpload.getInstance()
        // Sets the upload thread pool's core size to one thread.
        instance.getThreadPool().corePoolSize = 1
    }

    companion object {
        var sInstance: AcademyApplication? = null

        private var mDownloader: DownloadManager? = null
        /**
         * Lazily creates the shared DownloadManager on first read; initDownloader repeats the null
         * check inside the lock, so concurrent first reads build only one instance.
         */
        val downloader: DownloadManager? get() {
            if (mDownloader == null) {
                initDownloader()
            }
            return mDownloader
        }

        private var mDownloadDBController: DBController? = null


        /**
         * Same lazy pattern for the download database controller, built in
         * initDownloaderDBController.
         */
        val downloaderDBController: DBController? get() {
            if (mDownloadDBController == null) {
                initDownloaderDBController()
            }
            return mDownloadDBController
        }

        private fun initDownloader() {
            synchronized(this) {
                if (mDownloader == null) {
                    // One concurrent download, one thread per task, 60000 ms connect and read
                    // timeouts and 3 retries after a failure.
                    val downloaderConfig = DownloaderConfig()//创建下载器配置实例
                    //设置下载最大并发数
                    downloaderConfig.downloadThread = 1;
                    //设置单任务线程数
                    downloaderConfig.eachDownloadThread = 1;
                    //设置连接超时最大时长
                    downloaderConfig.connectTimeout = 60 * 1000;
                    //设置读取超时最大时长
                    downloaderConfig.readTimeout = 60 * 1000;
                    //设置下载失败后重试次数
                    downloaderConfig.retryDownloadCount = 3;
                    mDownloader = DownloadService.getDownloadManager(sInstance, downloaderConfig);
                }
            }
        }

        private fun initDownloaderDBController() {
            synchronized(this) {
                if (mDownloadDBController == null) {
                    // DBController.getInstance receives sInstance, which onCreate assigns.
                    mDownloadDBController = DBController.getInstance(sInstance);

                }
            }
        }
    }

}
