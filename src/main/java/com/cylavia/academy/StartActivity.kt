/*
 * Runs the splash screen. It sets up the ad view, then either asks for agreement acceptance on
 * first launch or waits for the start-ad request, and fires background requests that cache teacher
 * ids, two location lists and the user's exam intent. The start-up paths all lead to
 * doAnyAfterHavePermission, which schedules enterHomePage after a delay that depends on whether an
 * ad image arrived. adBean is shared between the ad response and that scheduling step.
 * startAfterAd lets either the ad request or a timer start the flow, whichever comes first.
 * mEnterHomePage makes the timers, the skip button and ad clicks open HomeActivity only once.
 */
package com.cylavia.academy

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.provider.Settings
import android.view.View

import com.example.screenpixellibrary.ScreenPixelTool
import com.example.screenpixellibrary.ScreenSpUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.constant.Subject
import com.pritanex.net.NetCallBacks
import com.pritanex.utils.SpUtils
import com.cylavia.application.AcademyApplication
import com.cylavia.core.bean.ChooseIntentBean
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.dialog.UserAgreementDialog
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.framework.net.okgo.JsonCallback
import com.cylavia.model.LocationBean
import com.cylavia.model.LocationListCacheBean
import com.cylavia.model.PublicBean
import com.cylavia.model.RegionLocationBean
import com.cylavia.model.RegionLocationListCacheBean
import com.cylavia.model.StartBean
import com.cylavia.module.discuss.model.TeacherIdsBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.DownloadPath
import com.cylavia.utils.ExamAddress
import com.cylavia.utils.PermissionUtils
import com.cylavia.utils.ThreadUtils

import cpm.nzh.core.base.BaseActivity
import cpm.nzh.core.utils.TextUtil
import cpm.nzh.core.utils.img.ImgLoadUtil
import cpm.nzh.core.views.dialog.BaseTipDialog

import java.io.File

import kotlinx.android.synthetic.main.activity_start.*

import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements EasyPermissions.PermissionCallbacks so results forwarded from
 * onRequestPermissionsResult arrive in onPermissionsGranted and onPermissionsDenied.
 */
class StartActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Holds the first ad of the START_AD response. It stays null when the list is empty, the
     * request failed or no response has arrived yet, and it is read both when scheduling and
     * inside the ad click listener.
     */
    private var adBean: StartBean.AdsBean? = null
    // Set when the agreement was accepted before, so start-up waits for the ad request to finish,
    // for at most mStartImageDuration.
    private var startAfterAd = false
    /**
     * Splash time in milliseconds when no ad image is shown; also the longest a returning user
     * waits for the ad request.
     */
    private val mStartImageDuration = 1000.toLong() //加载启动页的时间
    /**
     * How long an ad image stays on screen before the automatic jump to the home page.
     */
    private val mStartAdDuration: Long = 2000//加载广告的时间

    /**
     * 是否已进入主页面
     */
    var mEnterHomePage: Boolean = false
    var startTime: Long = 0
    /**
     * These three lists run in parallel: mCities[i] holds the cities of mProvinces[i], and
     * mDistricts[i][j] holds the districts of mCities[i][j]. They stay null when a complete
     * location cache already exists.
     */
    var mProvinces: ArrayList<LocationBean.EntityBean>? = null
    var mCities: ArrayList<ArrayList<LocationBean.EntityBean>>? = null
    var mDistricts: ArrayList<ArrayList<ArrayList<LocationBean.EntityBean>>>? = null

    /**
     * Ignores the passed arguments and always requests a white bar with dark content, mode 2 and
     * fits false.
     */
    override fun setStatusBar(colorID: Int, isDack: Boolean, transMode: Int, fits: Boolean) {
        super.setStatusBar(R.color.White, true, 2, false)
    }

    /**
     * Runs the splash set-up first, then the application's initData, but only when the application
     * object is an AcademyApplication.
     */
    override fun initView() {
        init()
        if (application is AcademyApplication) {
            (this.application as AcademyApplication).initData()
        }

    }

    override fun initData() {

    }


    override fun initLayout(): Int {
        return R.layout.activity_start
    }

    /**
     * Only runs for a logged-in user, meaning a non-zero userId. A non-null intention is cached
     * under "userIntent" and its attr1 becomes the subject type; a null intention clears that
     * cache entry. Errors are ignored, so the previous cache and subject type remain.
     */
    private fun getUserTestLibIntent() {
        if (SpUtils.getUserId() != 0) {
            OkGo.post<Any>(ExamAddress.GET_USER_EXAM_INTENT)
                    .params("userId", SpUtils.getUserId())
                    .execute(object : SimpleJsonCallback<PublicBean<ChooseIntentBean>, StartActivity>
                    (this, false, null, null, null) {
                        override fun onResult(result: PublicBean<ChooseIntentBean>) {
                            val data = result.entity?.examV2IntentionUser
                            if (data != null) {
                                CacheUtils.get().put("userIntent", data)
                                // Only the six listed Subject values are stored; any other attr1
                                // leaves the saved subject type unchanged, though the intention is
                                // still cached.
                                when (data!!.attr1) {
                                    Subject.PAPER_GJ.value ->
                                        SpUtils.putSubjectType(Subject.PAPER_GJ.value)
                                    Subject.PAPER_SL.value ->
                                        SpUtils.putSubjectType(Subject.PAPER_SL.value)
                                    Subject.PAPER_XC.value ->
                                        SpUtils.putSubjectType(Subject.PAPER_XC.value)
                                    Subject.PAPER_ZC.value ->
                                        SpUtils.putSubjectType(Subject.PAPER_ZC.value)
                                    Subject.PAPER_ZY.value ->
                                        SpUtils.putSubjectType(Subject.PAPER_ZY.value)
                                    Subject.PAPER_INTERVIEW.value ->
                                        SpUtils.putSubjectType(Subject.PAPER_INTERVIEW.value)
                                }
                            } else {
                                CacheUtils.get().remove("userIntent")
                            }
                        }

                        override fun onError(response: Response<PublicBean<ChooseIntentBean>>?) {

                        }
                    })
        }
    }

    /**
     * getIsClickXy is false until the agreement is accepted. Status 0 closes the splash. Any other
     * status saves acceptance and continues at once without waiting for the ad request, so a first
     * launch usually gets the default timing.
     */
    private fun checkFirstInto() {
        if (!SpUtils.getIsClickXy()) {
            UserAgreementDialog(this, object : UserAgreementDialog.ResultListener {
                override fun result(status: Int) {
                    when (status) {
                        0 -> finish()
                        else -> {
                            SpUtils.putIsClickXy(true)
                            doAnyAfterHavePermission()
                        }
                    }
                }
            }).show()
        } else {
            // Set before the fallback timer is posted, so either the ad request's onFinish or the
            // timer can trigger start-up.
            startAfterAd = true
            // A slow ad request holds the splash no longer than the plain splash would stay.
            ThreadUtils.runOnUIThreadDelay({ startAfterAdOnce() }, mStartImageDuration)
        }
    }

    /**
     * Clears the flag before continuing, so only the first caller proceeds. For example, if the ad
     * request finishes at 400 ms it starts the flow, and the timer at 1000 ms does nothing. On a
     * first launch the flag is never set, so both callers are no-ops.
     */
    private fun startAfterAdOnce() {
        if (startAfterAd) {
            startAfterAd = false
            doAnyAfterHavePermission()
        }
    }

    /**
     * checkFirstInto runs before getStartAd sends its request, so startAfterAd is already set when
     * that request's onFinish checks it.
     */
    fun init() {
        //初始化View
        initAdView()
        checkFirstInto()

        initDeleteDownload()
        getStartAd()
        get32UserIds()
        getNetLocationData()
        getRegionNetLocationData()
        getUserTestLibIntent()
        startTime = System.currentTimeMillis()
        // Reads the value stored under the ANDROID_ID key, logs it and saves it through
        // putIMEICode.
        var androidId = Settings.System.getString(contentResolver,
                Settings.Secure.ANDROID_ID)
        LGUtil.v("utid$androidId")
        SpUtils.putIMEICode(androidId)
        judgeScreenOrientation()

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Caches the returned teacher id entity under KEY_TEACHER_IDS. The request is tagged with
     * delegate.
     */
    private fun get32UserIds() {
        OkGo.post<Model<TeacherIdsBean>>(Address.URL_GET_TEACHER_IDS)
                .tag(delegate)
                .execute(object : NetCallBacks<Model<TeacherIdsBean>>() {
                    override fun onResult(result: Model<TeacherIdsBean>) {
                        // A null entity returns from onResult before put, so any earlier cached
                        // value stays.
                        com.cylavia.core.utils.storage.CacheUtils.get().put("KEY_TEACHER_IDS", result.entity ?: return)
                    }
                })
    }

    /**
     * 初始化View
     */
    private fun initAdView() {
        // The ad image height becomes twice the x540 dimension; for example, if x540 resolves to
        // 540 px, the height is 1080 px.
        var params = iv_ad.layoutParams
        params.height = (resources.getDimension(R.dimen.x540) +
                resources.getDimension(R.dimen.x540)).toInt()
        iv_ad.layoutParams = params;
        // Skip goes through enterHomePage, so it cannot open the home page a second time after a
        // timer has fired.
        tv_skip.setOnClickListener { enterHomePage() }

        if (!ScreenPixelTool.isPad(this)) {
            img_logo.setImageResource(R.mipmap.splash_bg)
        } else {
            if (requestedOrientation == 2) {
                img_logo.setImageResource(R.mipmap.splash_bg)
            } else {
                img_logo.setImageResource(R.mipmap.splash_bg)
            }
        }
    }

    /**
     * 展示广告或启动页后跳转主页面
     */
    fun doAnyAfterHavePermission() {
        // adBean is filled in by the getStartAd response. For a returning user this runs once
        // that request has finished, or after mStartImageDuration. If the response has not arrived
        // when this runs, the default splash timing is used even when an ad exists.
        if (null != adBean) {
            // A non-empty image URL swaps the logo for the ad container and advances after
            // mStartAdDuration. Ads without an image get the plain splash timing.
            if (TextUtil.isNotEmpty(adBean?.imagesUrl)) {
                /**广告类*/
                //加载图片
                ImgLoadUtil.loadImage(this, adBean?.imagesUrl, iv_ad)
                iv_logo.visibility = View.GONE
                ll_ad_container.visibility = View.VISIBLE
                // A click only acts when both previewUrl and jump are non-empty. It saves a target
                // string of the form "<jump>-<id>" and then enters the home page.
                ll_ad_container.setOnClickListener {
                    if (TextUtil.isNotEmpty(adBean?.previewUrl) && TextUtil.isNotEmpty(adBean?.jump)) {
                        val id = adBean?.previewUrl?.replace(",", "")
                        val arrayId = id?.split("/")
                        // id is previewUrl with commas removed, and arrayId is id split on "/".
                        // For example, "course/12,3" gives id "course/123", so "class" stores
                        // "class-123". "news" parses the whole id, so "45" gives "news-45" and a
                        // non-numeric id falls back to "news-0". "mock" and "link" keep the raw
                        // id, and an unknown jump saves nothing but still navigates.
                        when (adBean?.jump) {
                            "news" -> SpUtils.putStartAdTarget("news-${try {
                                id?.toInt()
                            } catch (e: Exception) {
                                0
                            }}")
                            "class" -> SpUtils.putStartAdTarget("class-${try {
                                arrayId?.get(arrayId.lastIndex)?.toInt()
                            } catch (e: Exception) {
                                0
                            }}")
                            "live" -> SpUtils.putStartAdTarget("live-${try {
                                arrayId?.get(arrayId.lastIndex)?.toInt()
                            } catch (e: Exception) {
                                0
                            }}")
                            "mock" -> SpUtils.putStartAdTarget("mock-$id")
                            "livePack" -> SpUtils.putStartAdTarget("livePack-${try {
                                arrayId?.get(arrayId.lastIndex)?.toInt()
                            } catch (e: Exception) {
                                0
                            }}")
                            "link" -> SpUtils.putStartAdTarget("link-$id")
                        }
                        // Because of the mEnterHomePage guard, the pending mStartAdDuration timer
                        // cannot start HomeActivity again after a click.
                        enterHomePage()
                    }
                }
                ThreadUtils.runOnUIThreadDelay({ enterHomePage() },
                    mStartAdDuration)
            } else {
                /**启动页*/
                ThreadUtils.runOnUIThreadDelay({ enterHomePage() },
                        mStartImageDuration)
            }
        } else {
            /**默认启动页*/
            ThreadUtils.runOnUIThreadDelay({ enterHomePage() },
                    mStartImageDuration)
        }
    }

    /**
     * 启动广告
     */
    private fun getStartAd() {
        // Tagged with this activity. onResult takes only element 0 of a non-empty ads list and
        // otherwise leaves adBean untouched.
        OkGo.post<PublicBean<StartBean>>(Address.START_AD)
                .tag(this)
                .execute(object : SimpleJsonCallback<PublicBean<StartBean>, StartActivity>
                (this, false, null, null, null) {
                    override fun onResult(result: PublicBean<StartBean>) {
                        if (result.entity != null && result.entity?.ads?.isNotEmpty() == true) {
                            LGUtil.v("有广告")
                            adBean = result.entity?.ads?.get(0)
                        }
                    }

                    // OkGo calls onFinish after both success and error, so a failed ad request
                    // still releases a waiting returning user before the timer does.
                    override fun onFinish() {
                        super.onFinish()
                        startAfterAdOnce()
                    }
                })
    }

    /**
     * 跳转首页
     */
    private fun enterHomePage() {
        // The flag is set before the activity starts, so later timer or click callbacks return
        // immediately.
        if (!mEnterHomePage) {
            mEnterHomePage = true
            startActivity(Intent(this, HomeActivity::class.java))
            // Finishing removes the splash so back from the home page does not return to it.
            finish()
        }
    }

    //未登录时跳转登录页
    fun checkAndLogin(activity: Activity): Boolean {
        // A non-zero userId counts as logged in. Otherwise LoginActivity is started from this
        // activity and false is returned, so callers can stop their action.
        return if (SpUtils.getUserId() != 0) {
            true
        } else {
            startActivity(Intent(this, LoginActivity::class.java))
            false
        }
    }

    /**
     * 获取地址数据
     */
    private fun getNetLocationData() {
        //缓存中获取数据
        var locationListCacheBean: LocationListCacheBean? = null
        // The cached tree is used only when the entry exists and all three lists in it are
        // non-null; otherwise the tree is rebuilt from the network.
        if (CacheUtils.get().getAsObject("locationCache") != null) {
            locationListCacheBean = CacheUtils.get().getAsEntity("locationCache", LocationListCacheBean::class.java)!!
        }
        if (locationListCacheBean == null || locationListCacheBean!!.mProvinces == null || locationListCacheBean!!.mCities == null || locationListCacheBean!!.mDistricts == null) {
            // Fresh lists are assigned before the request, so the callback fills these same
            // objects, and the new cache stores these references.
            mProvinces = ArrayList<LocationBean.EntityBean>()
            mCities = ArrayList<ArrayList<LocationBean.EntityBean>>()
            mDistricts = ArrayList<ArrayList<ArrayList<LocationBean.EntityBean>>>()
            OkGo.post<LocationBean>(Address.LOCATION)
                    .execute(object : JsonCallback<LocationBean>() {
                        override fun onSuccess(response: Response<LocationBean>?) {
                            val locationBean = response?.body()
                            val entityBeans = locationBean?.entity
                            if (entityBeans != null) {
                                if (entityBeans.isNotEmpty()) {
                                    var allCities = ArrayList<LocationBean.EntityBean>()
                                    var allDistricts = ArrayList<LocationBean.EntityBean>()
                                    for (i in entityBeans.indices) {
                                        val entity = entityBeans[i]
                                        // areaType 1 entries become top-level provinces. Types 2
                                        // and 3 are collected flat and grouped by parentId below,
                                        // and any other type is dropped.
                                        if (entity.areaType == 1) {
                                            mProvinces!!.add(entity)
                                        }
                                        if (entity.areaType == 2) {
                                            allCities.add(entity)
                                        }
                                        if (entity.areaType == 3) {
                                            allDistricts.add(entity)
                                        }
                                    }
                                    // Groups cities by province id in province order. For example,
                                    // provinces [A id 1, B id 2] with cities [c1 parent 2, c2
                                    // parent 1] give [[c2], [c1]]. A province without cities gets
                                    // an empty list, which keeps the indices aligned. Cities whose
                                    // parent matches no province are left out.
                                    var citiesByProvince = mProvinces!!.map { province -> map@ArrayList(allCities.filter { it.parentId == province.id }) }

                                    citiesByProvince.forEach {
                                        mCities!!.add(it)
                                    }

                                    // Does the same one level down: for each city in each
                                    // province's list, it collects districts whose parentId equals
                                    // that city's id, so mDistricts mirrors the shape of mCities.
                                    var districtsByCity = mCities!!.mapIndexed { i, _city ->
                                        ArrayList(_city.mapIndexed { j, _ ->
                                            map2@ArrayList(allDistricts.filter { it.parentId == _city[j].id })
                                        })
                                    }
                                    districtsByCity.forEach {
                                        mDistricts!!.add(it)
                                    }

                                    // The cache is written only for a non-empty response, so an
                                    // empty or failed response leaves no cache and the next launch
                                    // requests again.
                                    val newCache = LocationListCacheBean()
                                    newCache.mProvinces = this@StartActivity.mProvinces
                                    newCache.mCities = this@StartActivity.mCities
                                    newCache.mDistricts = this@StartActivity.mDistricts
                                    CacheUtils.get().put("locationCache", newCache)
                                }
                            }
                        }
                    })
        }
    }

    /**
     * 获取视频筛选地址数据
     */
    private fun getRegionNetLocationData() {
        //缓存中获取数据
        var locationListCacheBean: RegionLocationListCacheBean? = null
        if (CacheUtils.get().getAsObject("regionLocationCache") != null) {
            locationListCacheBean = CacheUtils.get().getAsEntity("regionLocationCache", RegionLocationListCacheBean::class.java)!!
        }
        // Only mProvinces is checked here; a cache without it triggers a new request.
        if (locationListCacheBean == null || locationListCacheBean?.mProvinces == null) {
            // Keyed by fullName, so a later entry with the same name replaces an earlier one. For
            // example, two entries named "X" leave only the second. Entries with a null or empty
            // fullName are skipped.
            var provinceList = HashMap<String, RegionLocationBean.EntityBean>()
            OkGo.post<RegionLocationBean>(Address.QUERY_VIDEO_AREA)
                    .execute(object : JsonCallback<RegionLocationBean>() {
                        override fun onSuccess(response: Response<RegionLocationBean>?) {
                            val locationBean = response?.body()
                            val entityBeans = locationBean?.entity
                            if (entityBeans != null) {
                                if (entityBeans.isNotEmpty()) {
                                    // 临时获取省市区名字，用于过滤重复
                                    for (i in entityBeans.indices) {
                                        val entity = entityBeans[i]
                                        if (entity.fullName != null && entity.fullName!!.length > 0) {
                                            provinceList.put(entity.fullName!!, entity)
                                        }
                                    }

                                    // As with the location tree, the cache is written only when
                                    // the response has entries.
                                    val newCache = RegionLocationListCacheBean()
                                    newCache.mProvinces = provinceList
                                    CacheUtils.get().put("regionLocationCache", newCache)
                                }
                            }
                        }
                    })
        }
    }

    /**
     * With every permission granted, it adds the .nomedia markers and continues. Otherwise the
     * explanation dialog appears only if permissions were never requested before. Cancel continues
     * without asking, and an earlier request skips straight to continuing.
     */
    private fun requestPermission() {
        if (EasyPermissions.hasPermissions(this, *PermissionUtils.permissions)) {
            checkNoMedia()
            doAnyAfterHavePermission()
        } else {
            if (SpUtils.getHaverequestPerm() == false) {
                val dialog = BaseTipDialog(this, 2)
                dialog.setCancelable(false)
                dialog.show()
                dialog.setTitle("设备存储权限")
                dialog.setGoTxt("确定")
                dialog.setCon("为确保各项功能的正常使用，我们需要设备上的照片、媒体内容和文件相关的存储权限，用于拍照答题、资料缓存和编辑头像等")
                dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                    override fun cancel() {
                        dialog.dismiss()
                        doAnyAfterHavePermission()
                    }

                    override fun go() {
                        // The flag is saved before the system request, so the explanation dialog
                        // is not shown again whatever the user answers.
                        SpUtils.putHaverequestPerm(true)
                        dialog.dismiss()
                        EasyPermissions.requestPermissions(
                                this@StartActivity,
                                "示例学堂正常运行需要申请部分权限，请允许权限",
                                PermissionUtils.REQUEST_PERMISSION_CODE,
                                *PermissionUtils.permissions)
                    }

                })
            } else {
                doAnyAfterHavePermission()
            }
        }
    }

    /**
     * Removes download records, from the downloader and from the database, whose file is no longer
     * on disk. Any exception is printed and swallowed, so start-up goes on.
     */
    private fun initDeleteDownload() {
        try {
            val downloader = AcademyApplication.downloader
            if (downloader?.findAllDownloaded() != null) {
                for (downloadInfo in downloader.findAllDownloaded()) {
                    val file = File(downloadInfo?.path)
                    if (!file.exists()) {
                        downloader.remove(downloadInfo)
                        AcademyApplication.downloaderDBController?.delete(downloadInfo)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 权限申请
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Passing this activity as the receiver lets EasyPermissions route the result to
        // onPermissionsGranted and onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //将结果转发给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * When a request is partly granted, this callback continues start-up. onPermissionsDenied only
     * continues when every permission was refused, and enterHomePage's guard blocks any repeated
     * navigation.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (!perms.isEmpty()) {
            doAnyAfterHavePermission()
        }

        //权限获取成功
        if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            checkNoMedia()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

        // For example, with three requested permissions, refusing all three continues start-up
        // here, while refusing two of three relies on the granted callback.
        if (perms.size == PermissionUtils.permissions.size) {
            //全部权限被拒绝时继续启动流程
            if (!perms.isEmpty()) doAnyAfterHavePermission()
        }
        // A refusal of WRITE_SETTINGS alone shows no warning.
        if (perms.size == 1 && perms[0] == Manifest.permission.WRITE_SETTINGS)
            return

        // Only one toast is shown, chosen by priority: storage first, then camera or microphone,
        // then a general warning.
        if (perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                || perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            CommonUtils.showLongToast("警告：读写存储权限未获取，部分关键功能将出错")
        else if (perms.contains(Manifest.permission.CAMERA) || perms.contains(Manifest.permission.RECORD_AUDIO))
            CommonUtils.showLongToast("警告：摄像头与麦克风权限未获取，音视频答题功能将出错")
        else
            CommonUtils.showLongToast("警告：权限未获取，部分功能将无法使用")

    }

    /**
     * Has no body and does not call super, so the back key does nothing on the splash.
     */
    override fun onBackPressed() {
    }

    /**
     * Called at the end of init; with an empty body it has no effect.
     */
    private fun judgeScreenOrientation() {
    }

    /**
     * 创建.nomedia
     */
    private fun checkNoMedia() {
        // If the course download directory exists, it marks that directory and each direct
        // subdirectory. Plain files and deeper levels are not touched, and a null listFiles result
        // skips the subdirectories.
        val parentFile = File(DownloadPath.COURSE_DOWNLOAD_PARENT_PATH)
        if (parentFile.exists() && parentFile.isDirectory) {
            //目录下.nomedia标志文件
            addNoMediaMark(parentFile)
            //课程目录.nomedia
            val files = parentFile.listFiles()
            if (files != null && files.isNotEmpty()) {
                for (courseFile in files) {
                    if (courseFile.isDirectory) {
                        addNoMediaMark(courseFile);
                    }
                }
            }
        }
    }

    /**
     * 添加.nomedia标志
     */
    private fun addNoMediaMark(parentFile: File) {
        // An existing marker is left in place, so repeated calls create nothing new. Android media
        // scanning skips directories that contain a .nomedia file.
        val noMediaFile = File(parentFile.path + File.separator + ".nomedia")
        if (!noMediaFile.exists()) {
            noMediaFile.createNewFile()
        }
    }

    /**
     * On every pause, the top of the window's visible display frame is saved as the status bar
     * height in both ScreenSpUtils and ScreenPixelTool, before the base class pause runs.
     */
    override fun onPause() {
        val rect = Rect()
        val decorView = window.decorView
        decorView.getWindowVisibleDisplayFrame(rect)
        ScreenSpUtils.setStatusBarOverride(rect.top)
        ScreenPixelTool.statusBarHeight = rect.top
        super.onPause()
    }
}
