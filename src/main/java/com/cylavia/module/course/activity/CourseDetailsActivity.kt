/*
 * Shows one online course's detail screen: its chapters and points, teachers, download and
 * homework entries, and the launch of live, replay or recorded playback for a chosen point.
 * onCreate sets up the views and reads the course id. Each onResume then asks
 * CourseDetailsPresenter for the course, and onGetOnlineCourseInfoSuccess fills the screen through
 * initCommonView and initChapter, whose flat point list in chapterAdapter feeds the top resume
 * tip. A play request goes through goToPlay; getTabTitle then fetches live data from the server
 * and picks the player from purchase state, point type and live status. Chapter expand state is
 * cached under a fixed key that is cleared when the screen is created and when it is destroyed,
 * and download tasks loaded in bjyDownLoad are matched to points by initChapter.
 */
package com.cylavia.module.course.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.woblog.android.downloader.domain.DownloadInfo

import com.baijiayun.constant.VideoDefinition
import com.baijiayun.download.DownloadManager
import com.baijiayun.download.DownloadTask
import com.example.screenpixellibrary.ScreenSpUtils
import com.gyf.barlibrary.ImmersionBar
import com.lzy.imagepicker.util.Utils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.tencent.mmkv.MMKV
import com.pritanex.arouter.ViewJump
import com.pritanex.bean.Model
import com.pritanex.bean.TestRecordBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.CourseListUtils
import com.pritanex.utils.EvaluateUtils
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.wang.avi.AVLoadingIndicatorView
import com.elvilio.ChapterDialog
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.academy.TeacherDetailsActivity
import com.cylavia.adapter.CourseChapterAdapter
import com.cylavia.adapter.CourseChapterAdapterOne
import com.cylavia.adapter.CourseCommentAdapter
import com.cylavia.adapter.CourseDetailTeacherAdapter
import com.cylavia.adapter.CourseDetailTeacherIntroduceAdapter
import com.cylavia.application.AcademyApplication
import com.cylavia.core.app.Core
import com.cylavia.core.ui.title.CustomPageTitleLayout
import com.cylavia.core.url.Address
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseHomeworkListBean
import com.cylavia.model.CourseLiveDateBean
import com.cylavia.model.PingJiaBean
import com.cylavia.model.TeacherDetailsBean
import com.cylavia.module.player.activity.LivePlayActivity
import com.cylavia.module.player.activity.LiveReplayActivity
import com.cylavia.module.player.activity.VodVideoActivity
import com.cylavia.module.player.download.CustomDownloadService
import com.cylavia.ui.DaiLiTwoActivity
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.PermissionUtils
import com.cylavia.utils.SystemUtils
import com.cylavia.view.CustomShareDialog
import com.cylavia.view.NoScrollRecyclerView
import com.cylavia.view.ScrollStateCheckScrollView

import cpm.nzh.core.views.dialog.BaseTipDialog

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlin.math.abs

import pub.devrel.easypermissions.EasyPermissions

/**
 * Holds the loaded course in mCourseDetails and the purchase and favourite flags in mHadBought and
 * mIsFav; these are set when a course arrives, before any view is built from them, and click
 * listeners read them later at click time.
 */
@SuppressLint("SetTextI18n")
class CourseDetailsActivity : BaseActivity() {
    companion object {
        /**
         * Request code checked in onActivityResult; only a result with RESULT_OK and a data intent
         * under this code is handled there.
         */
        private const val REQUEST_FOR_BOOK_CHAPTER = 1001

        /**
         * Intent extra key holding the course id as an Int; initData falls back to a String extra
         * named courseId when this one is missing or 0.
         */
        const val KEY_ONLINE_COURSE_ID = "KEY_ONLINE_COURSE_ID"

        private const val INDEX_INTRODUCE = 0
        private const val INDEX_CHAPTER = 1
        private const val INDEX_TEACHER = 2
        private const val INDEX_COMMENT = 3

        /**
         * Upper bound on entries in the horizontal teacher strip built by initCommonView; teachers
         * past this count are dropped.
         */
        private const val SHOW_TEACHER_COUNT = 100
        /**
         * Teacher names longer than this many characters are cut to it in initCommonView, so a
         * six-character name keeps its first four characters.
         */
        private const val SHOW_TEACHER_NAME_MAX_LENGTH = 4

        private val INDEX_TITLES = arrayOf("简介", "章节", "讲师", "评价")

        /**
         * Starts this screen for courseId and does nothing when context is null; initData reads
         * the id back under KEY_ONLINE_COURSE_ID.
         */
        fun startAction(context: Context?, courseId: Int) {
            context?.apply {
                context.startActivity(Intent(context, CourseDetailsActivity::class.java).apply {
                    putExtra(KEY_ONLINE_COURSE_ID, courseId)
                })
            }
        }
    }


    /**
     * Flat adapter holding every point and placeholder row built by initChapter; refreshTopLiveTip
     * searches it and takes positions from it, but this class never attaches it to a RecyclerView.
     */
    private var chapterAdapter: CourseChapterAdapter?=null


    /**
     * Exposes chapterAdapter; anything set through setChapterAdapter is what refreshTopLiveTip
     * searches until initChapter builds a new one.
     */
    fun getChapterAdapter(): CourseChapterAdapter? {
        return chapterAdapter
    }

    fun setChapterAdapter(chapterAdapter: CourseChapterAdapter?) {
        this.chapterAdapter = chapterAdapter
    }


    /**
     * Share API instance taken from the application object when the activity is constructed;
     * mUMShareWeb and mUMShareListener stay null until initUmengShare runs, and mUMShareText stays
     * empty until a course loads.
     */
    internal val mUMShareApi: UMShareAPI = UMShareAPI.get(AcademyApplication.sInstance)
    internal var mUMShareWeb: UMWeb? = null
    internal var mUMShareListener: UMShareListener? = null
    internal var mUMShareText = ""

    private var mCommentAdapter: CourseCommentAdapter? = null

    private lateinit var mPresenter: CourseDetailsPresenter


    private var mCommentCurrentPage = 1

    private var mCheckedIndex = 0
    private var mIntroduceTopHeight = 0
    private var mChapterTopHeight = 0
    private var mTeacherTopHeight = 0
    private var mCommentTopHeight = 0

    /**
     * Points whose subtitle starts with http, refilled on every initChapter run; its size decides
     * whether the AI chapter entry is shown, and the same list is handed to ChapterDialog.
     */
    val courseItemsAi = arrayListOf<CourseDetailsBean.FKpointsBean.ChildKpointsBean>()


    /**
     * Last course received; null until the first successful load, and refreshTopLiveTip returns
     * early while it is null.
     */
    private var mCourseDetails: CourseDetailsBean? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_details)
        // The title bar is drawn transparent over the content, with dark status bar icons on a
        // transparent status bar and a white navigation bar.
        findViewById<CustomPageTitleLayout>(R.id.tl_title).setBgBackgroud(com.nzh.common.R.color.Transparent)
        ImmersionBar.with(this).transparentStatusBar().navigationBarColor(com.nzh.repository.R.color.White)
            .statusBarDarkFont(true).init()

        val layoutParams =
            findViewById<CustomPageTitleLayout>(R.id.tl_title).layoutParams as RelativeLayout.LayoutParams
        // Pushes the title bar below the status bar: the top margin is the status bar height plus
        // the x35 dimension, converted to whole pixels.
        layoutParams.topMargin =
            ScreenSpUtils.getStatusBarHeight() +
                    Core.getApplicationContext()
                        .resources.getDimension(com.nzh.common.R.dimen.x35)
                        .toInt()
        initView()
        initData()
    }

    private fun initView() {
        // Clears the cached chapter expand state so that state left by an earlier screen is not
        // restored; onItemChangeClicked writes this cache and initChapter reads it back.
        CourseListUtils.clearCourseDetail("课程详情")
        findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            finish()
        }
        // The share click records an analytics event with the course id and mUMShareText, which is
        // still empty if the course has not loaded, then opens the share dialog.
        findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnShareClickListener {
            val event = mutableMapOf<String, String>().apply {
                put("id", mCourseId.toString())
                put("name", mUMShareText)
            }
            MobclickAgent.onEvent(this, "XK-fenxiang", event)

            CustomShareDialog(this).apply {
                setOnShareClickListener(ShareClickListener(this@CourseDetailsActivity))
                show()
            }
        }
        findViewById<LinearLayout>(R.id.ll_service_container).setOnClickListener {
            ViewJump.toKfActivity(this)
        }

        // Horizontal teacher strip. Change animations are turned off so rebinding an item does not
        // cross-fade, and nested scrolling is off so the outer scroll view does the scrolling.
        findViewById<RecyclerView>(R.id.rv_teacher).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (findViewById<RecyclerView>(R.id.rv_teacher).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        findViewById<RecyclerView>(R.id.rv_teacher).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_teacher).isFocusableInTouchMode = false


        (findViewById<NoScrollRecyclerView>(R.id.rv_chapter).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        // The chapter, teacher introduction and comment lists are set up the same way: vertical
        // lists inside the outer scroll view, with nested scrolling off and no focus taking in
        // touch mode.
        findViewById<NoScrollRecyclerView>(R.id.rv_chapter).isFocusableInTouchMode = false
        findViewById<NoScrollRecyclerView>(R.id.rv_chapter).isNestedScrollingEnabled = false
        findViewById<NoScrollRecyclerView>(R.id.rv_chapter).layoutManager =
            LinearLayoutManager(this)

        (findViewById<NoScrollRecyclerView>(R.id.rv_teacher_in).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        findViewById<NoScrollRecyclerView>(R.id.rv_teacher_in).isFocusableInTouchMode = false
        findViewById<NoScrollRecyclerView>(R.id.rv_teacher_in).isNestedScrollingEnabled = false
        findViewById<NoScrollRecyclerView>(R.id.rv_teacher_in).layoutManager =
            LinearLayoutManager(this)


        (findViewById<NoScrollRecyclerView>(R.id.rv_comment).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        findViewById<NoScrollRecyclerView>(R.id.rv_comment).isFocusableInTouchMode = false
        findViewById<NoScrollRecyclerView>(R.id.rv_comment).isNestedScrollingEnabled = false
        findViewById<NoScrollRecyclerView>(R.id.rv_comment).layoutManager =
            LinearLayoutManager(this)

        MobclickAgent.onEvent(this, "WK-1")

        // Opens ChapterDialog on the current courseItemsAi list; initChapter hides this entry
        // whenever that list is empty.
        findViewById<RelativeLayout>(R.id.real_ai_chapter).setOnClickListener {

            val dialog = ChapterDialog(this, courseItemsAi)
            dialog.setOnBtnClickListener(AiSureClickListener(this))
            dialog.show()
        }

    }


    /**
     * Builds the web object shared for this course: the course id goes into the page path, the
     * title is mUMShareText at call time, and the thumbnail and description are fixed.
     */
    private fun getUMWeb() = UMWeb("https://www.academy.example/H5/index.html#/courseInfo/$mCourseId").apply {
            title = mUMShareText
            setThumb(UMImage(this@CourseDetailsActivity, R.mipmap.logo_share))
            description = "向你推荐\"启明学堂\"：想上岸，来启明学堂"
        }

    private fun initData() {
        // The presenter must be created here, during onCreate, because mPresenter is lateinit and
        // onResume uses it right after.
        mPresenter = CourseDetailsPresenter(this)

        // Reads the course id, the Int extra first. If that gives 0, a String extra named courseId
        // is parsed: "42" gives 42, while "abc" throws, the exception is caught and the id stays
        // 0, and a missing String also leaves 0.
        mCourseId = intent.getIntExtra(KEY_ONLINE_COURSE_ID, 0)
        if (mCourseId == 0) {
            try {
                val courseId = intent.getStringExtra("courseId")
                mCourseId = courseId?.let {
                    courseId.toInt()
                } ?: 0
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        mCommentAdapter = CourseCommentAdapter(this, false)

        // Download tasks are loaded before any course data arrives, so initChapter can match them
        // to points; the evaluation check runs alongside the course load started from onResume.
        bjyDownLoad()
        getClassStatusAndUserTimetable()
    }

    /**
     * Course id used by every request on this screen; 0 when neither extra gave a usable id.
     */
    private var mCourseId = 0
    private var manager: DownloadManager? = null

    /**
     * Snapshot of download tasks taken once in bjyDownLoad; it stays null if loading threw, and
     * initChapter then skips task matching.
     */
    private var allTasks: List<DownloadTask>? = null

    /**
     * The list order is the definition priority handed to the download manager, so 720P comes
     * first and 1080P comes last.
     */
    val definitionList: List<VideoDefinition> =
        ArrayList(listOf(VideoDefinition._720P, VideoDefinition.SHD, VideoDefinition.HD,
            VideoDefinition.SD, VideoDefinition._1080P))
    /**
     * Scratch values overwritten for each point in initChapter; after a run they hold the paths of
     * the last point processed, and each point keeps its own copy.
     */
    var videoDownloadPath: String = ""
    var paperDownloadPath: String = ""


    /**
     * True until the first onPause, so only the first course load after creation shows a loading
     * indicator; loads after returning to this screen pass false.
     */
    var isShowLoading: Boolean = true

    override fun onPause() {
        super.onPause()
        isShowLoading = false
    }

    override fun onResume() {
        super.onResume()
        // Reloads the course each time the screen comes back, so purchase state, live status and
        // download matches are refreshed after playback, buying or a download.
        mPresenter.getOnlineCourseInfo(SpUtils.getUserId(),mCourseId, isShowLoading)

    }


    override fun onDestroy() {
        super.onDestroy()
        isShowLoading = true
        // Clears the chapter expand cache so it does not carry over to the next course detail
        // screen.
        CourseListUtils.clearCourseDetail("课程详情")
    }

    /////////////////////////////////////////  下载有关配置 ///////////////////////////////////////
    private fun bjyDownLoad() {
        // Prepares the download manager and loads its saved tasks. MMKV is initialized first when
        // needed. Files go under the app files directory on Android 13 and later, and under the
        // external cache directory before that. Any exception leaves allTasks null and only
        // retries the MMKV initialization, with its own failure printed and ignored.
        try {
            if (!SystemUtils.isMMKVInitialized()) {
                MMKV.initialize(this)
            }
            manager = CustomDownloadService.getDownloadManager(applicationContext)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                manager!!.setTargetFolder(filesDir.toString() + "/bb_video_downloaded/") //设置下载路径
            } else {
                manager!!.setTargetFolder(applicationContext.externalCacheDir?.absolutePath + "/bb_video_downloaded/") //设置下载路径
            }

            manager!!.setPreferredDefinitionList(definitionList) //设置下载清晰度优先级
            // Saved download info is loaded before the task list is copied into allTasks.
            manager!!.loadDownloadInfo()
            allTasks = manager?.allTasks
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                MMKV.initialize(this)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    //     初始化课程信息，可能是免费，可能是未购，可能是已购
    fun onGetOnlineCourseInfoSuccess(courseDetails: CourseDetailsBean, extraTag: Boolean) {
        // Entry point for a loaded course. mCourseDetails, mHadBought and mIsFav are set before
        // initCommonView and initChapter run, because both read them and refreshTopLiveTip returns
        // early without mCourseDetails. extraTag is passed on only as the loading flag of the
        // homework request.
        findViewById<ScrollStateCheckScrollView>(R.id.sv_content).visibility = View.VISIBLE
        mCourseDetails = courseDetails
        mHadBought = courseDetails.courseInfo.isok
        mIsFav = courseDetails.isFav
        mUMShareText = courseDetails.courseInfo.name
        initCommonView(courseDetails)
        // Bought course: the collect icon becomes a customer service shortcut, and the
        // introduction, teacher and comment sections are hidden.
        if (mHadBought) {
            findViewById<CustomPageTitleLayout>(R.id.tl_title).setShowCollect(true)
            findViewById<CustomPageTitleLayout>(R.id.tl_title).setCollectIcon(R.mipmap.tiku_kefu_top)
            findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnCollectClickListener {
                ViewJump.toKfActivity(this)
            }
            findViewById<LinearLayout>(R.id.ll_introduce_container).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_chapter_divider).visibility = View.GONE
            // The cache read here stays empty until a chapter is expanded or collapsed on this
            // screen. Homework is therefore fetched on the first load, and on later reloads only
            // while no toggle has happened.
            var courseDetail = CourseListUtils.getCourseDetail("课程详情")
            initChapter(courseDetails)
            findViewById<LinearLayout>(R.id.ll_comment_container).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_teacher_container).visibility = View.GONE
            if (courseDetail.size == 0) {
                getCorrectData(SpUtils.getUserId(), extraTag)
            }
        } else {
            // Not bought: the collect icon toggles the favourite by sending the opposite of
            // mIsFav; a logged-out user is sent to login instead.
            findViewById<CustomPageTitleLayout>(R.id.tl_title).setShowCollect(true)
            findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnCollectClickListener {
                if (CommonUtils.isLogout()) {
                    startActivity(Intent(this@CourseDetailsActivity, LoginActivity::class.java))
                } else {
                    mPresenter.changeUserCourseFav(SpUtils.getUserId(),
                        mCourseId, !mIsFav)
                }
            }




            findViewById<ImageView>(R.id.iv_chapter_divider).visibility = View.VISIBLE
            initChapter(courseDetails)

        }

    }


    /**
     * Purchase flag taken from courseInfo.isok. It decides which sections show, which permission
     * and entry views are wired, and which playback branch getTabTitle takes.
     */
    private var mHadBought = false

    /**
     * Favourite state shown by the title bar; set on each load and again by
     * onChangeUerCourseFavSuccess.
     */
    private var mIsFav = false

    private fun initFreeAndBookView(courseDetails: CourseDetailsBean) {
        var isFinded = false
        if (courseDetails.freeChapterId != 0) {
            for (i in courseDetails.fKpoints) {
                for (k in i.childKpoints) {
                    if (k.id == courseDetails.freeChapterId) {
                        isFinded = true
                        break
                    }
                }
                if (isFinded) {
                    break
                }
            }
        }
    }

    /**
     * Fills the parts shared by bought and unbought courses: favourite icon, course name and
     * teacher strip. For bought courses it also wires the quick entries for downloads, papers,
     * notes and homework.
     */
    private fun initCommonView(courseDetails: CourseDetailsBean) {

        refreshCourseFav()
        findViewById<TextView>(R.id.tv_course_name).text = courseDetails.courseInfo.name
        val teacherList = arrayListOf<TeacherDetailsBean.TeacherBean?>()
        // With no teachers, one placeholder with id 0 and a default name is shown so the strip is
        // never empty; tapping it shows a toast instead of opening a teacher page.
        if (courseDetails.newTeacherList.isNullOrEmpty()){
            val teacherEmpty = TeacherDetailsBean.TeacherBean().apply {
                name = "启明名师"
            }
            teacherList.add(teacherEmpty)
        }else{
            // The list is sorted by id and its beans are changed in place, so the same objects
            // later given to the introduce adapter in initChapter carry the formatted picture path
            // and the shortened name.
            val teacher = courseDetails.newTeacherList
            teacher.sortBy { it.id }
            // A teacher is skipped when the list already holds one with the same id or name, so
            // after sorting the lowest id wins. A blank name becomes the default name and a longer
            // name is cut, e.g. a five-character name keeps four.
            teacher.forEach { teacherBean ->
                if (teacherList.find { it?.id == teacherBean.id ||
                            it?.name == teacherBean.name } == null) {
                    teacherBean.picPath = ImageUtils.formatImageUrl(teacherBean.picPath)
                    val name = teacherBean.name
                    teacherBean.name = if (name.isNullOrBlank()) {
                        "启明名师"
                    } else if (name.length > SHOW_TEACHER_NAME_MAX_LENGTH) {
                        name.substring(0, SHOW_TEACHER_NAME_MAX_LENGTH)
                    } else {
                        name
                    }
                    // No more than SHOW_TEACHER_COUNT entries are added; later teachers are
                    // dropped silently.
                    if (teacherList.size < SHOW_TEACHER_COUNT) teacherList.add(teacherBean)
                }
            }
        }


        CourseDetailTeacherAdapter(this).apply {
            // A null item at the tapped position ends the click. The id 0 placeholder only toasts;
            // a real teacher opens its page and records the name for analytics. Both cases then
            // log a BI event whose label depends on the purchase flag read at click time.
            setOnItemClickListener { position ->
                val teacherBean = getData(position) ?: return@setOnItemClickListener
                if (teacherBean.id == 0) {
                    ToastUtils.showToast("网络错误")
                } else {
                    TeacherDetailsActivity.startAction(this@CourseDetailsActivity, teacherBean.id,
                        teacherBean.name)
                    MobclickAgent.onEvent(this@CourseDetailsActivity, "8I",
                        mutableMapOf<String, String>().apply {
                            put("teacherName", teacherBean.name)
                        })
                }
                if (mCourseDetails?.courseInfo?.isok == true) {
                    CommonUtils.addBiData("app/teacher/lecturerHomePage", "网课详情(已购买)讲师详情页")
                } else {
                    CommonUtils.addBiData("app/teacher/lecturerHomePage", "网课详情(未购买)讲师详情页")
                }
            }
            this.setData(teacherList)
            findViewById<RecyclerView>(R.id.rv_teacher).adapter = this


        }
        // Bought courses swap the join bar for the bought entry row; for unbought courses these
        // views keep whatever the layout sets.
        if (mHadBought) {
            findViewById<ImageView>(R.id.iv_top_divider).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_had_bought_container).visibility = View.VISIBLE

            findViewById<LinearLayout>(R.id.ll_join_container).visibility = View.GONE
            // The download entry checks storage access first: on Android 13 and later the three
            // media read permissions, before that external storage read and write. With access it
            // opens the download screen for the loaded course. Without it, the first attempt
            // requests the permissions and shows a notice; later attempts show a notice pointing
            // to settings.
            findViewById<FrameLayout>(R.id.fl_bought_download_container).setOnClickListener {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//新版用户想查看下载-文件权限 弹窗提示
                    if (EasyPermissions.hasPermissions(this, "android.permission.READ_MEDIA_AUDIO",
                            "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES")) {
                        mCourseDetails?.let {
                            MobclickAgent.onEvent(this, "16C")
                            CourseDownloadActivity.startAction(this, it)
                        }
                    } else {//请求权限
                        getPermission33()
                    }
                } else {
                    if (EasyPermissions.hasPermissions(this, "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        mCourseDetails?.let {
                            MobclickAgent.onEvent(this, "16C")
                            CourseDownloadActivity.startAction(this, it)
                        }
                    } else {//请求权限
                        // 是否第一次申请权限
                        if (SpUtils.getIsCourseDetailsFirstApply()) {
                            // The first-time flag is cleared before the request, so after a denial
                            // every later tap shows the settings notice instead of requesting
                            // again.
                            SpUtils.putIsCourseDetailsFirstApply(false)
                            EasyPermissions.requestPermissions(this,
                                "启明学堂正常运行需要申请部分权限，请允许权限",
                                PermissionUtils.REQUEST_PERMISSION_CODE,
                                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                            showPermissionNotice("权限申请温馨提示", "存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、以及答题等场景\n" +
                                    "我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。")
                        } else {//拒绝授权
                            showPermissionNoticeSetting("权限申请温馨提示",
                                "存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、以及答题等场景\n" +
                                        "我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。")
                        }
                    }
                }

            }
            // Opens paper downloads only after the course has loaded; before that the tap does
            // nothing.
            findViewById<FrameLayout>(R.id.fl_bought_paper_container).setOnClickListener {
                mCourseDetails?.let {
                    PaperDownloadActivity.startAction(this@CourseDetailsActivity, it)
                }
            }
            findViewById<FrameLayout>(R.id.fl_bought_note_container).setOnClickListener {
                ToastUtils.showToast("暂无笔记")
            }
            // Opening homework marks corrections as read by saving the stored count as its
            // negative absolute value: 3 becomes -3 and -3 stays -3. getCorrectData treats such a
            // value as read.
            findViewById<FrameLayout>(R.id.fl_bought_homework_container).setOnClickListener {
                findViewById<ImageView>(R.id.iv_homework_dot).visibility = View.GONE
                SpUtils.putHomeworkCorrectCount(mCourseId,
                -abs(SpUtils.getHomeworkCorrectCount(mCourseId)))
                CourseHomeworkListActivity.startAction(this,mCourseId,mCourseDetails?.courseInfo?.name ?: "")
            }

        }
    }

    private fun jumpToWeChat(weChatCode: String) {
        try {
            val clipboardManager: ClipboardManager =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.text = weChatCode
            ToastUtils.showToast("微信号已复制到剪切板")

            val intent = packageManager?.getLaunchIntentForPackage("com.tencent.mm")
            startActivity(intent)
        } catch (e: Exception) {
            ToastUtils.showToast("复制微信号失败，请手动搜索微信号")
        }
    }

    /**
     * Builds chapter data from courseDetails.fKpoints. Each point gets 1-based chapter and point
     * numbers, the course name, logo and purchase flag, download path strings and any matching
     * download task, and is added to a flat list. A chapter with no points adds one placeholder
     * row with childIndex -1. The flat list backs chapterAdapter, while the grouped fKpoints back
     * the visible chapter list.
     */
    private fun initChapter(courseDetails: CourseDetailsBean) {
        //获取课程章节
        val allTitles = arrayListOf<CourseDetailsBean.FKpointsBean.ChildKpointsBean?>()
        // Cleared first so repeated loads from onResume do not add AI entries twice.
        courseItemsAi.clear()
        courseDetails.fKpoints?.forEachIndexed { chapterIndex, chapterBean ->
            val chapterNumber = chapterIndex + 1
            chapterBean.childKpoints?.forEachIndexed { pointIndex, dataBean ->
                val pointNumber = pointIndex + 1
                dataBean.parentIndex = chapterNumber
                dataBean.childIndex = pointNumber
                dataBean.courseName = courseDetails.courseInfo.name
                // Uses the course logo, or the package logo when the course logo is empty.
                dataBean.courseLogo =
                    ImageUtils.formatImageUrl(if (TextUtils.isEmpty(courseDetails.courseInfo.logo)) courseDetails.courseInfo.packageLogo else courseDetails.courseInfo.logo)
                dataBean.isok = courseDetails.courseInfo.isok
                dataBean.isOpen = false
                // The download name joins course id, course name, chapter name and point name with
                // ￥, and slashes are removed so the name cannot add path levels. For example 12,
                // A, B/x and C give 12￥A￥Bx￥C.
                var targetName =
                    dataBean.courseId.toString() + "￥" + dataBean.courseName.toString() + "￥" + dataBean.parentName.toString() + "￥" + dataBean.name.toString()

                if (targetName.contains("/")) {
                    targetName = targetName.replace("/", "")
                    LGUtil.v("有/")
                }
                // Type 1 is handled as live: the video path adds the video url and the live mode,
                // and the paper path puts the name under a LivePaper subfolder. Other types get
                // Vod and VodPaper prefixes with no separator. Colons become dots in both, e.g. a
                // recorded point with id 7 and video url v1 gives Vod12￥A￥Bx￥C￥vodVideo￥7￥v1.
                if (dataBean.courseVideoType == 1) {
                    videoDownloadPath =
                        "Live" + targetName + "￥liveVideo￥" + dataBean.id + "￥" + dataBean.videourl + "￥&liveModel=" + dataBean.liveMode + "&"
                    paperDownloadPath =
                        "LivePaper" + File.separator + targetName + "￥livePaper￥" + dataBean.id
                    videoDownloadPath = videoDownloadPath.replace(":", ".")
                    paperDownloadPath = paperDownloadPath.replace(":", ".")
                } else {
                    videoDownloadPath =
                        "Vod" + targetName + "￥vodVideo￥" + dataBean.id + "￥" + dataBean.videourl
                    paperDownloadPath = "VodPaper" + targetName + "￥vodPaper￥" + dataBean.id
                    videoDownloadPath = videoDownloadPath.replace(":", ".")
                    paperDownloadPath = paperDownloadPath.replace(":", ".")
                }
                dataBean.videoDownloadPath = videoDownloadPath
                dataBean.paperDownloadPath = paperDownloadPath
                // Links saved tasks to the point. A live point matches on the task's room id, a
                // type 0 point on its video id, and in both cases the task's target name must pass
                // Utils.judgeCourseName against the video path with slashes removed. Live points
                // also take the signal download info. When several tasks match, the last one wins.
                if (!allTasks.isNullOrEmpty()) {
                    for (i in allTasks!!) {
                        if (dataBean?.courseVideoType == 1) {
                            if (i.videoDownloadInfo.roomId.toString() == dataBean?.videourl) {
                                if (Utils.judgeCourseName(i.videoDownloadInfo.targetName,
                                        dataBean.videoDownloadPath.replace("/", ""))
                                ) {
                                    dataBean?.downloadModel = i.videoDownloadInfo
                                    dataBean?.singleDownloadModel = i.signalDownloadInfo
                                }
                            }
                        } else if (dataBean?.courseVideoType == 0) {
                            if (i.videoDownloadInfo.videoId.toString() == dataBean?.videourl.toString()) {
                                if (Utils.judgeCourseName(i.videoDownloadInfo.targetName,
                                        dataBean.videoDownloadPath.replace("/", ""))
                                ) {
                                    dataBean?.downloadModel = i.videoDownloadInfo
                                }
                            }

                        }
                    }


                }
                allTitles.add(dataBean)

                // Only points with a subtitle starting with http are offered in the AI chapter
                // dialog.
                if (dataBean.subtitle != null && dataBean.subtitle.startsWith("http")) {
                    courseItemsAi.add(dataBean)
                }
            }
            if (chapterBean.childKpoints.isNullOrEmpty()) {
                val dataBean = CourseDetailsBean.FKpointsBean.ChildKpointsBean().apply {
                    parentIndex = chapterNumber
                    parentId = chapterBean.id
                    childIndex = -1
                    parentName = chapterBean.name
                    isok = courseDetails.courseInfo.isok
                    isOpen = false
                }
                allTitles.add(dataBean)
            }

        }


        // Rebuilt on every load so it matches the latest allTitles; it must be set before
        // refreshTopLiveTip, which reads it.
        chapterAdapter = CourseChapterAdapter(this, mHadBought)
        chapterAdapter!!.setData(allTitles)

        refreshTopLiveTip()

        // Restores expand state saved by onItemChangeClicked: each cached chapter's isOpen is
        // copied onto the chapter with the same id. Chapters missing from the cache keep the value
        // that came from the server.
        var courseDetail = CourseListUtils.getCourseDetail("课程详情")
        if (courseDetail != null && courseDetail.size > 0) {
            for (j in courseDetail) {
                for (k in courseDetails.fKpoints) {
                    if (j.id == k.id) {
                        k.isOpen = j.isOpen
                    }
                }
            }
        }

        val courseChapterAdapterOne = CourseChapterAdapterOne()
        courseChapterAdapterOne.setNewInstance(courseDetails.fKpoints)
        findViewById<NoScrollRecyclerView>(R.id.rv_chapter).adapter = courseChapterAdapterOne
        courseChapterAdapterOne.mOnItemClickedListener = object : CourseChapterAdapterOne.OnItemClickedListener{
            override fun onItemClicked(
                isLive: Boolean,
                pointId: CourseDetailsBean.FKpointsBean.ChildKpointsBean,
                childAdapterPosition: Int,
                parentAdapterPosition: Int
            ) {
                // Tapping a point needs login. A video url of 1 or a type 2 point only shows the
                // contact service toast; other points go to goToPlay as not downloaded, and the
                // adapter positions are used for the player title.
                if (CommonUtils.isLogout()) {
                    startActivity(Intent(this@CourseDetailsActivity, LoginActivity::class.java))
                } else {
                    if (pointId.videourl == "1" || pointId.courseVideoType == 2) {
                        ToastUtils.showToast("请联系客服老师处理~")
                    } else {
                        goToPlay(isLive,pointId,
                            courseDetails,false,null,childAdapterPosition,parentAdapterPosition)
                    }

                }
            }

            // Flips isOpen on the chapter with this id and saves the whole chapter list to the
            // cache, so the next reload on this screen restores it; only the tapped row is
            // redrawn.
            override fun onItemChangeClicked(id: Int,position: Int) {
                for (k in courseDetails.fKpoints) {
                    if (k.id == id) {
                        k.isOpen = !k.isOpen
                    }
                }
                CourseListUtils.putCourseDetail("课程详情", courseDetails.fKpoints)
                courseChapterAdapterOne.notifyItemChanged(position)
            }

            // Asks for storage access the same way as the bought download entry, but does nothing
            // when access is already granted.
            override fun requestPermission() {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//新版用户想查看下载-文件权限 弹窗提示
                        if (!EasyPermissions.hasPermissions(this@CourseDetailsActivity, "android.permission.READ_MEDIA_AUDIO",
                                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES")) {//请求权限
                            getPermission33()
                        }
                    } else {
                        if (!EasyPermissions.hasPermissions(this@CourseDetailsActivity, "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            // 是否第一次申请权限
                            if (SpUtils.getIsCourseDetailsFirstApply()) {
                                SpUtils.putIsCourseDetailsFirstApply(false)
                                EasyPermissions.requestPermissions(this@CourseDetailsActivity,"启明学堂正常运行需要申请部分权限，请允许权限",
                                    PermissionUtils.REQUEST_PERMISSION_CODE,"android.permission.READ_EXTERNAL_STORAGE",
                                    "android.permission.WRITE_EXTERNAL_STORAGE")
                                showPermissionNotice("权限申请温馨提示", "存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、以及答题等场景\n" +
                                        "我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。")
                            }else{
                                showPermissionNoticeSetting("权限申请温馨提示", "存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、以及答题等场景\n" +
                                        "我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。")
                            }
                        }
                    }


            }
        }

        // Teacher introductions use newTeacherList directly, the same beans initCommonView already
        // sorted and shortened; tapping one requires login.
        if (courseDetails.newTeacherList != null) {
            val introduceAdapter = CourseDetailTeacherIntroduceAdapter(this).apply {
                setData(courseDetails.newTeacherList)
            }
            findViewById<NoScrollRecyclerView>(R.id.rv_teacher_in).adapter = introduceAdapter
            introduceAdapter.setMOnItemClickListener(object : CourseDetailTeacherIntroduceAdapter.OnOnlineCourseItemClickListener {
                override fun onOnlineCourseItemClick(
                    data: TeacherDetailsBean.TeacherBean,
                    index: Int
                ) {
                    if (CommonUtils.isLogout()) {
                        startActivity(Intent(this@CourseDetailsActivity, LoginActivity::class.java))
                    } else {
                        TeacherDetailsActivity.startAction(this@CourseDetailsActivity, data.id,
                            data.name)
                    }
                }

            })
        }


        // The AI entry is shown only when at least one point has an http subtitle.
        if (courseItemsAi.size > 0) {
            findViewById<RelativeLayout>(R.id.real_ai_chapter).visibility = View.VISIBLE// 可见
        } else {
            findViewById<RelativeLayout>(R.id.real_ai_chapter).visibility = View.GONE // 隐藏
        }

    }

    /**
     * Checks whether the user has finished this point's paper. No record, or any answer state
     * other than 3, opens the homework start screen. State 3 asks whether to view the previous
     * report and opens AnswerCardActivity with the record id on confirm. A failed response shows
     * the server message.
     */
    fun checkTestPaperDoneStatus(
        userId: Int,
        chapter: CourseDetailsBean.FKpointsBean.ChildKpointsBean
    ) {
        OkGo.post<Model<TestRecordBean>>(TestAddress.CHECK_PAPER_DONE_STATUS)
            .tag(this)
            .params("userId", userId)
            .params("paperId", chapter.paperId)
            .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(this, true) {
                override fun onResult(bean: Model<TestRecordBean>) {
                    val testRecordBean = bean.entity
                    val paperAnswerRecordBean = testRecordBean?.examV2UserAnswerRecord
                    if (bean.success) {
                        if (paperAnswerRecordBean == null || paperAnswerRecordBean.answerRecordState != 3) {
                            gotoHomework(chapter)
                        } else {
                            // 已交卷的试卷只能做一次，询问是否查看上次的报告
                            val dialog = BaseTipDialog(this@CourseDetailsActivity, 2)
                            dialog.setCancelable(false)
                            dialog.show()
                            dialog.setTitle("提示")
                            dialog.setCon("这份试卷只能做一次，是否查看上次的练习报告？")
                            dialog.setCancelTxt("取消")
                            dialog.setGoTxt("确定")
                            dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                                override fun cancel() {
                                    dialog.dismiss()
                                }

                                override fun go() {
                                    dialog.dismiss()
                                    AnswerCardActivity.startAction(this@CourseDetailsActivity,
                                        paperAnswerRecordBean.id, false, false, "", "")
                                }
                            })
                        }
                    } else {
                        ToastUtils.showToast(bean.message)
                    }
                }
            })
    }

    /**
     * Starts the homework screen in start-test mode with the paper, course, chapter and teacher
     * ids and names. The chapter name uses the numbers set in initChapter: parentIndex 2,
     * childIndex 3 and name N give 第2章第3节N.
     */
    private fun gotoHomework(chapter: CourseDetailsBean.FKpointsBean.ChildKpointsBean) {
        val intent = Intent(this, CourseHomeworkContainerActivity::class.java)
        intent.putExtra("KEY_TYPE", CourseHomeworkContainerActivity.TYPE_START_TEST)
        intent.putExtra("KEY_PAPER_ID", chapter.paperId)
        intent.putExtra("KEY_COURSE_ID", mCourseId)
        intent.putExtra("KEY_COURSE_NAME", chapter.courseName ?: "")
        intent.putExtra("KEY_CHAPTER_ID", chapter.id)
        intent.putExtra("KEY_CHAPTER_NAME",
            "第" + chapter.parentIndex + "章" + "第" + chapter.childIndex + "节" + chapter.name)
        intent.putExtra("KEY_TEACHER_ID", chapter.teacherId)
        intent.putExtra("KEY_TEACHER_NAME", chapter.teacherName ?: "")
        startActivity(intent)
    }

    /**
     * Decides whether to prompt for a course evaluation. The prompt needs ifShow from the server,
     * a stored flag of "1" under a key made from the course id and user id, and a lastTime on or
     * before today. Dates are compared by day, since today is formatted and parsed back to drop
     * its time. A network error shows a toast through onGetOnlineCourseInfoFail.
     */
    fun getClassStatusAndUserTimetable() {
        val request = OkGo.get<PingJiaBean>(Address.GET_CLASS_STATUS_AND_USER_TIME_TABLE)
            .params("userId", SpUtils.getUserId())
            .params("pkScheduleCourseIds", mCourseId)
            .tag(delegate)
        request.execute(object : LoaderNetCallBacks<PingJiaBean>(delegate,true){
            override fun onResult(result: PingJiaBean) {
                if (result.status == 200) {
                    val ifShow = result.data.ifShow
                    if (ifShow && EvaluateUtils.getUserCoursePingJia("评价" + mCourseId + SpUtils.getUserId()) == "1") {
                        val df = SimpleDateFormat("yyyy-MM-dd")
                        val curDateStr = df.format(Date(System.currentTimeMillis()))
                        val curDate: Date = df.parse(curDateStr)
                        val lastDate: Date = df.parse(result.data.lastTime)
                        if (lastDate.before(curDate) || lastDate == curDate) {
                            showSignWriteDialog(result.data)
                        }
                    }
                }
            }

            override fun onError(response: Response<PingJiaBean>?) {
                onGetOnlineCourseInfoFail("网络错误")
            }
        })
    }

    /**
     * Read-only view of mCourseId for other classes.
     */
    val courseId: Int
        get() = mCourseId


    private fun showSignWriteDialog(data: PingJiaBean.DataBean) {
        // The flag is set to "2" before the dialog appears, so for this course and user the prompt
        // shows at most once, even if the dialog is only closed.
        EvaluateUtils.putUserCoursePingJia("评价" + mCourseId + SpUtils.getUserId(),"2")
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_see_order, null)
        //初始化Dialog
        val dialog = Dialog(this, R.style.CustomDialog)
        //将布局设置给Dialog
        dialog.setContentView(view)
        // Not cancelable: only the close icon or the evaluate button dismiss it.
        dialog.setCancelable(false)
        dialog.show()
        val mClose = view.findViewById<LinearLayout>(R.id.lin_tip_close)
        mClose.visibility = View.VISIBLE
        val mCancel = view.findViewById<LinearLayout>(R.id.dialog_linear_cancel)
        mCancel.visibility = View.GONE
        val mSure = view.findViewById<TextView>(R.id.tv_btn_sure)
        mSure.text = "立即评价"
        val mTitle = view.findViewById<TextView>(R.id.tv_dialog_content)
        mTitle.text = "评价提醒"
        val mContent: TextView = view.findViewById<View>(R.id.tv_dialog_tip) as TextView
        mContent.text = "同学你好，请对本次课程及老师进行综合评价！"
        view.findViewById<View>(com.baijiayun.livecore.R.id.iv_close).setOnClickListener { dialog.dismiss() }
        //点击 确定
        mSure.setOnClickListener {
            // Missing student or schedule ids are sent as "0".
            DaiLiTwoActivity.newInstance(this@CourseDetailsActivity, DaiLiTwoActivity.MODE_COURSE_PING_JIA, data.studentId ?: "0",data.scheduleId ?: "0", 0)
            dialog.dismiss()
        }
    }

    fun onGetOnlineCourseInfoFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Applies the server-confirmed favourite state and shows the matching add or remove toast.
     */
    fun onChangeUerCourseFavSuccess(isFav: Boolean) {
        mIsFav = isFav
        refreshCourseFav(true)
    }

    /**
     * showTip is true only after a user change; the load path calls this without a toast.
     */
    private fun refreshCourseFav(showTip: Boolean = false) {
        findViewById<CustomPageTitleLayout>(R.id.tl_title).setCollectIsCheck(mIsFav)
        if (showTip) {
            if (mIsFav) {
                ToastUtils.showToast("添加收藏成功")
            } else {
                ToastUtils.showToast("取消收藏成功")

            }
        }
    }

    fun onChangeUserCourseFavFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Handles only REQUEST_FOR_BOOK_CHAPTER with RESULT_OK and a data intent.
        if (requestCode == REQUEST_FOR_BOOK_CHAPTER && resultCode == Activity.RESULT_OK && data != null) {

            LGUtil.v("onActivityResult")

            val pointData =
                data.getSerializableExtra("KEY_CHAPTER_DETAILS") as CourseDetailsBean.FKpointsBean.ChildKpointsBean

            val courseDetailChapterAdapter =
                findViewById<NoScrollRecyclerView>(R.id.rv_chapter).adapter as CourseChapterAdapter? ?: return
            courseDetailChapterAdapter.getAllData().find { it.id == pointData.id }?.let {
                it.orderStatus = 1
                courseDetailChapterAdapter.notifyItemChanged(courseDetailChapterAdapter.getAllData()
                    .indexOf(it))
            }

            // Reloads the course so server state replaces the local change.
            mPresenter.getOnlineCourseInfo(SpUtils.getUserId(),mCourseId, isShowLoading)
        }
    }

    /**
     * Creates the share listener and web object only on the first call; later calls keep the first
     * web object, so its title is mUMShareText as it was then. The listener callbacks do nothing.
     */
    internal fun initUmengShare() {
        if (mUMShareListener == null) {
            mUMShareListener = object : UMShareListener {
                override fun onStart(platform: SHARE_MEDIA?) {
                }

                override fun onResult(platform: SHARE_MEDIA?) {
                }

                override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                }

                override fun onCancel(platform: SHARE_MEDIA?) {
                }
            }
            mUMShareWeb = getUMWeb()
        }
    }

    // 已购课程在顶部提示：正在直播的章节、上次观看的章节或第一个可学习的章节
    private fun refreshTopLiveTip() {

        // Needs both mCourseDetails and chapterAdapter. It runs at the end of each initChapter and
        // after each successful play request, so the tip follows the latest live status and last
        // watched point.
        val courseDetails = mCourseDetails ?: return
        if (mHadBought) {
            val allCourses = chapterAdapter?.getAllData()!!
            // Tip priority: the point that is live now (status 1), then the last watched point
            // stored for this course, then the first point with a course name. Placeholder chapter
            // rows have no course name, so they are skipped.
            var settingCourse = allCourses.find { it.livePlayStatu == 1 }
            var settingCourseStatus = 0
            if (settingCourse != null) {
                settingCourseStatus = 1
            } else {
                // The last watched point is stored per course id; 0 means nothing is stored, and
                // this step is then skipped.
                val nearPlayId = SpUtils.getPreWatchChildChapterId(courseDetails.courseInfo.id)
                if (nearPlayId != 0) {
                    settingCourse = allCourses.find { it.id == nearPlayId }
                }
                if (settingCourse != null) {
                    settingCourseStatus = 2
                } else {
                    settingCourse = allCourses.find { !it.courseName.isNullOrBlank() }
                    if (settingCourse != null) {
                        settingCourseStatus = 3
                    }
                }
            }

            if (settingCourse != null) {
                val findCourse = settingCourse
                // Only the live case shows the tip container and swaps the icon for a loading
                // animation; the other two cases set the icon and label but leave the container
                // hidden.
                when (settingCourseStatus) {
                    1 -> {
                        findViewById<LinearLayout>(R.id.fl_live_tip_container).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(R.id.iv_live_tip_icon).visibility = View.GONE
                        findViewById<AVLoadingIndicatorView>(R.id.iv_live_tip_avload).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.tv_live_tip_type).text = "正在直播"
                    }
                    2 -> {
                        findViewById<LinearLayout>(R.id.fl_live_tip_container).visibility =
                            View.GONE
                        findViewById<ImageView>(R.id.iv_live_tip_icon)
                            .setImageResource(R.mipmap.video_tip)
                        findViewById<TextView>(R.id.tv_live_tip_type).text = "继续学习"
                    }
                    else -> {
                        findViewById<LinearLayout>(R.id.fl_live_tip_container).visibility =
                            View.GONE
                        findViewById<ImageView>(R.id.iv_live_tip_icon)
                            .setImageResource(R.mipmap.video_tip)
                        findViewById<TextView>(R.id.tv_live_tip_type).text = "开始学习"
                    }
                }
                findViewById<TextView>(R.id.tv_live_tip_chapter_name).text =
                    "第${findCourse.parentIndex}章 第${findCourse.childIndex}节 ${findCourse.name}"
                // Tapping the tip builds a download path with & separators and looks for an equal
                // path among the application downloader's entries, then plays the point using its
                // index in the flat list.
                findViewById<LinearLayout>(R.id.fl_live_tip_container).setOnClickListener {
                    val isLive = findCourse.courseVideoType == 1
                    var targetName =
                        findCourse.courseId.toString() + "&" + findCourse.courseName + "&" + findCourse.parentName + "&" + findCourse.name
                    if (targetName?.contains("/") == true) {
                        targetName = targetName.replace("/", "")
                        LGUtil.v("有/")
                    }
                    val path = if (isLive) {
                        "Live" + targetName + "&liveVideo&" + findCourse.id//直播
                    } else {
                        "Vod" + targetName + "&vodVideo&" + findCourse.id//点播
                    }
                    val downloadList = AcademyApplication.downloader?.findAllDownloaded()
                    val downloader = downloadList?.find { TextUtils.equals(it.path, path) }
                    // Only a completed download counts as downloaded.
                    val isDownload = downloader?.status == DownloadInfo.STATUS_COMPLETED
                    val index = chapterAdapter?.getAllData()?.indexOf(findCourse)
                    goToPlay(isLive, findCourse, courseDetails, isDownload, downloader, index!!,findCourse.parentIndex)
                }
            } else {
                findViewById<LinearLayout>(R.id.fl_live_tip_container).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.fl_live_tip_container).visibility = View.GONE
        }

    }

    /**
     * Clears the study plan flag, then hands everything to getTabTitle, which launches the player
     * after a server round trip.
     */
    private fun goToPlay(
        isLive: Boolean,
        data: CourseDetailsBean.FKpointsBean.ChildKpointsBean,
        courseDetails: CourseDetailsBean,
        isDownload: Boolean,
        downloader: DownloadInfo?,
        mPosition: Int,
        mParentPosition: Int
    ) {

        SpUtils.putIsStudyPlan(false)
        getTabTitle(
            data.id.toString(),
            isLive,
            data,
            courseDetails,
            isDownload,
            downloader,
            mPosition,
            mParentPosition
        )

    }

    /**
     * Saves the point id, which arrives as the courseId argument, then fetches live data for it
     * and picks what to play. Branches are tried in order: live points, bought recorded points,
     * recorded trials with free minutes, and otherwise a not-bought toast. After any successful
     * response it refreshes the top tip, since the chosen branch may have stored a new last
     * watched point.
     */
    private fun getTabTitle(
        courseId: String, isLive: Boolean,
        data: CourseDetailsBean.FKpointsBean.ChildKpointsBean, courseDetails: CourseDetailsBean,
        isDownload: Boolean,
        downloader: DownloadInfo?,
        mPosition: Int,
        mParentPosition: Int
    ) {

        // The point id is stored before the request, whether or not the request succeeds.
        SpUtils.putCourseId(courseId)

        OkGo.post<Model<CourseLiveDateBean>>(Address.URL_COURSE_LIVE_DATA).tag(this).params(
            "userId",
            SpUtils.getUserId()
        ).params("id", courseId)
            .execute(object : LoaderNetCallBacks<Model<CourseLiveDateBean>>(this, true) {
                override fun onResult(bean: Model<CourseLiveDateBean>) {
                    if (bean.success) {
                        val liveDateBean = bean.entity

                        // The title uses the positions passed in, e.g. 2, 3 and name N give 第2章
                        // 第3节 N.
                        val title =
                            "第" + mParentPosition + "章" + " 第" + mPosition + "节" + " " + data.name

                        when {
                            isLive -> {
                                // Bought live point by status: 1 plays live, 2 only shows a
                                // not-started toast, 3 plays the replay. Statuses 1 and 3 store
                                // the chapter and point as last watched, which refreshTopLiveTip
                                // reads.
                                if (mHadBought) {//已购
                                    when (data.livePlayStatu) {
                                        1 -> {
                                            ToastUtils.showLongToast("即将播放在线视频")
                                            SpUtils.putPreWatchId(courseDetails.courseInfo.id,
                                                data.parentId)
                                            SpUtils.putPreWatchChildChapterId(courseDetails.courseInfo.id,
                                                data.id)
                                            // 直播
                                            LivePlayActivity.startAction(this@CourseDetailsActivity,
                                                title, data, liveDateBean!!)
                                        }
                                        2 -> {
                                            ToastUtils.showToast("直播尚未开始")
                                        }
                                        3 -> {
                                            // 回放
                                            SpUtils.putPreWatchId(courseDetails.courseInfo.id,
                                                data.parentId)
                                            SpUtils.putPreWatchChildChapterId(courseDetails.courseInfo.id,
                                                data.id)
                                            // The downloaded replay is used when the download
                                            // model's status type is 4; otherwise the online
                                            // replay is started with the point position.
                                            if (data?.downloadModel != null && data?.downloadModel!!.status.type == 4) {
                                                ToastUtils.showLongToast("即将播放已下载视频")
                                                LiveReplayActivity.startAction(
                                                    this@CourseDetailsActivity, title,
                                                    courseDetails, data, data?.downloadModel!!,
                                                    mPosition, liveDateBean!!
                                                )
                                            } else {//在线回放
                                                ToastUtils.showLongToast("即将播放在线视频")
                                                SpUtils.putPreWatchId(courseDetails.courseInfo.id,
                                                    data.parentId)
                                                SpUtils.putPreWatchChildChapterId(courseDetails.courseInfo.id,
                                                    data.id)
                                                LiveReplayActivity.startActionForNext(
                                                    this@CourseDetailsActivity,
                                                    title, courseDetails, data, mPosition,
                                                    liveDateBean!!
                                                )
                                            }
                                        }
                                    }
                                } else {
                                    //未购
                                    if (data.orderStatus != 0) {//已约
                                        // Booked points with a nonzero orderStatus can play both
                                        // live and replay without purchase; status 2 shows the
                                        // not-started toast.
                                        when {
                                            data.livePlayStatu == 1 -> {
                                                ToastUtils.showLongToast("即将播放在线视频")
                                                LivePlayActivity.startAction(this@CourseDetailsActivity,
                                                    title, data, true, liveDateBean!!)
                                            }
                                            data.livePlayStatu == 2 -> {
                                                ToastUtils.showToast("直播尚未开始")
                                            }
                                            data.livePlayStatu == 3 -> {
                                                ToastUtils.showLongToast("即将播放在线视频")
                                                LiveReplayActivity.startAction(this@CourseDetailsActivity,
                                                    title, courseDetails, data, mPosition, true,
                                                    liveDateBean)
                                            }
                                        }
                                    } else if (data.freeMinute > 0) {//试看(判断直播状态)
                                        // A trial point with free minutes can only play its
                                        // replay; while live it shows a toast saying the replay
                                        // comes after the broadcast.
                                        when {
                                            data?.livePlayStatu == 1 -> {
                                                ToastUtils.showToast("直播后才可以试看回放")
                                            }
                                            data?.livePlayStatu == 2 -> {
                                                ToastUtils.showToast("直播尚未开始")
                                            }
                                            data?.livePlayStatu == 3 -> {
                                                ToastUtils.showLongToast("即将播放在线视频")
                                                LiveReplayActivity.startAction(this@CourseDetailsActivity,
                                                    title, courseDetails, data, mPosition,
                                                    liveDateBean!!)
                                            }
                                        }
                                    } else {
                                        ToastUtils.showToast("尚未购买课程")
                                    }
                                }
                            }
                            // Bought recorded point: it is stored as last watched, then played
                            // from the download when the status type is 4, and online otherwise.
                            mHadBought -> {
                                // 已购的点播
                                SpUtils.putPreWatchId(courseDetails.courseInfo.id, data.parentId)
                                SpUtils.putPreWatchChildChapterId(courseDetails.courseInfo.id,
                                    data.id)
                                if (data?.downloadModel != null && data?.downloadModel!!.status.type == 4) {//下载点播
                                    ToastUtils.showLongToast("即将播放已下载视频")
                                    VodVideoActivity.startAction(this@CourseDetailsActivity, title,
                                        courseDetails.courseInfo.name, data?.downloadModel!!)
                                } else {//在线点播
                                    ToastUtils.showLongToast("即将播放在线视频")
                                    VodVideoActivity.startActionForNext(this@CourseDetailsActivity,
                                        title, courseDetails.courseInfo.name, courseDetails, data,
                                        mPosition)
                                }
                            }
                            // Not bought but with free minutes: the recorded point plays online.
                            data.freeMinute > 0 -> {
                                ToastUtils.showLongToast("即将播放在线视频")
                                VodVideoActivity.startAction(this@CourseDetailsActivity, title,
                                    courseDetails.courseInfo.name, courseDetails, data, mPosition)
                            }
                            else -> {
                                ToastUtils.showToast("尚未购买课程")
                            }
                        }

                        refreshTopLiveTip()
                    } else {
                        ToastUtils.showToast(bean.message)
                    }

                }

            })
    }


    /**
     * 获取作业
     */
    private fun getCorrectData(userId: Int, isShowLoading: Boolean) {
        // Counts points whose homework correction status is 1 and compares the total with the
        // stored count, which is negative once read. The dot shows and the new count is stored
        // when the total changed or the stored value is still positive. Stored -2 with 2 found
        // hides the dot; stored -2 with 3 found stores 3 and shows it; stored 3 with 3 found keeps
        // showing it until homework is opened.
        OkGo.post<Model<CourseHomeworkListBean>>(TestAddress.QUERY_COURSE_HOMEWORK_LIST)
            .params("userId", userId)
            .params("courseId", mCourseId)
            .execute(object : LoaderNetCallBacks<Model<CourseHomeworkListBean>>(this, isShowLoading) {
                override fun onResult(bean: Model<CourseHomeworkListBean>) {
                    val courseKpoint = bean.entity
                    if (bean.success && courseKpoint != null) {
                        val homeworkCorrectCount = SpUtils.getHomeworkCorrectCount(mCourseId)
                        //-1即为已读，0以上即为未读
                        val absCorrectCount = abs(homeworkCorrectCount)
                        val fKpoints = courseKpoint.courseKpointList
                        var count = 0
                        val iterator1: Iterator<*> = fKpoints.iterator()
                        while (iterator1.hasNext()) {
                            val fKpointsBean = iterator1.next() as CourseDetailsBean.FKpointsBean
                            val childKpointsBeans = fKpointsBean.childKpoints
                            for (item in childKpointsBeans) {
                                if (item.appCourseHomeWorkVo != null && item.appCourseHomeWorkVo.subjectCorrectionStatus == 1) {
                                    count++
                                }
                            }
                        }
                        if (count != absCorrectCount || homeworkCorrectCount > 0) {
                            SpUtils.putHomeworkCorrectCount(mCourseId, count)
                            findViewById<ImageView>(R.id.iv_homework_dot).visibility = View.VISIBLE
                        } else {
                            findViewById<ImageView>(R.id.iv_homework_dot).visibility = View.GONE
                        }

                    }
                }
            })
    }

    /**
     * 处理权限
     */


    private fun getPermission33() {
        // Android 13 media permission request with its own first-time flag. The first call clears
        // the flag, requests the three media read permissions and shows a notice; later calls only
        // show the notice pointing to settings.
        if (SpUtils.getIsFirstStoragePermission()) {//第一次申请权限
            SpUtils.putIsFirstStoragePermission(false)
            EasyPermissions.requestPermissions(this,
                "启明学堂正常运行需要申请部分权限，请允许权限",
                com.cylavia.utils.PermissionUtils.REQUEST_PERMISSION_CODE,
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_AUDIO")
            showPermissionNotice("权限申请温馨提示",
                "存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、以及视频答题等场景，我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。")
        } else {//已拒绝
            showPermissionNoticeSetting("权限申请温馨提示",
                "存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、讲义下载等场景，我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。")
        }
    }
}
