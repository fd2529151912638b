/*
 * Acts as the home screen host: it builds four tab fragments, shows one at a time under a bottom
 * navigation bar, and turns app-wide broadcasts and EventBus events into launches of other
 * screens. In initView, setRootDelegate creates the fragments and fills mFragments, and
 * loadMultipleRootFragment loads them. Each tab tap then calls a refresh method that shows the
 * chosen fragment, hides the one at mCheckedIndex and records the new index. initData starts the
 * server checks for a signed-in user, registers seven broadcast receivers, logs a start record and
 * either follows a stored start-ad target or checks for an update. onDestroy removes those
 * receivers and the EventBus registration made in onCreate. The receivers call methods on the
 * lateinit fragment fields, so they depend on setRootDelegate having run first.
 */
package com.cylavia.academy

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.core.content.FileProvider
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.Response
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.ui.mock_list.MockListDelegate
import com.pritanex.ui.special_test.SpecialTestDelegate
import com.pritanex.ui.special_test.SpecialTestPostAddressDelegate
import com.pritanex.ui.test_report.GoAppEvent
import com.pritanex.utils.EvaluateUtils
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.application.AcademyApplication
import com.cylavia.core.app.Core
import com.cylavia.core.bean.UserAddressListBean
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.url.Address
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.eventbus.OutLinkEvent
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.model.BannerClassInfo
import com.cylavia.model.MyAiCourseBean
import com.cylavia.model.PublicBean
import com.cylavia.module.adress.activity.LocationChooseActivity
import com.cylavia.module.adress.activity.LocationEditActivity
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.course.activity.CourseDetailsTrySeeActivity
import com.cylavia.module.course.activity.CourseDetailsTrySeeAiRobotActivity
import com.cylavia.module.course.activity.CoursePackageDetailsActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiFirstActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiStageActivity1
import com.cylavia.module.discuss.activity.ZwpgMainActivity
import com.cylavia.module.mine.activity.ClassPracticeAbilityFullActivity
import com.cylavia.module.offlineclass.activity.ClassPackageDetailsActivity
import com.cylavia.module.recommend.activity.AdDetailActivity
import com.cylavia.module.recommend.activity.NewsDetailActivity
import com.cylavia.module.study.fragment.StudyFragment
import com.cylavia.module.testlib.activity.EmuExamDetailActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.ui.DaiLiTwoActivity
import com.cylavia.ui.kecheng.KeChengFragment
import com.cylavia.ui.me.MeFragment
import com.cylavia.ui.menu.ZiXunDetailActivity
import com.cylavia.ui.tiku.TiKuFragment
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.FileUtil
import com.cylavia.utils.PhoneUtils
import com.cylavia.view.BottomNavigation
import com.cylavia.view.CustomDialogUpdate
import com.cylavia.view.webview.BaseWebActivity
import com.zxing.camera.activity.MipcaActivityCapture
import cpm.nzh.core.manager.ActivityStack
import cpm.nzh.core.utils.ToastUtils
import java.io.File
import java.util.Date
import java.util.HashMap
import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.EasyPermissions

/**
 * Supplies its layout through setContentView and uses the BaseDelegate lifecycle hooks (initView,
 * initData) to build its tabs and start its work.
 */
class NewHomeDelegate : BaseDelegate() {

    /**
     * Held at index RECOMMEND_STUDY_FRAGMENT (0) of mFragments and assigned only in
     * setRootDelegate; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var mRecommendStudyFragment: TiKuFragment
    /**
     * Sits at index STUDY_FRAGMENT (2); it also receives the permission results forwarded by
     * onRequestPermissionsResultAll.
     */
    private lateinit var mStudyFragment: StudyFragment
    /**
     * Sits at index MINE_FRAGMENT (3); the login, logout, cancel and userInfo broadcasts refresh
     * it directly.
     */
    private lateinit var mMineFragment: MeFragment
    /**
     * Sits at index KECHENG_FRAGMENT (1). It is the tab shown first, and the login, logout and
     * payclasssuccess broadcasts reload its data.
     */
    private lateinit var mKeChengFragment: KeChengFragment
    /**
     * Index into mFragments of the tab now shown; starts at KECHENG_FRAGMENT because initView loads
     * that one first, so the first showHideFragment hides the right one.
     */
    private var mCheckedIndex = KECHENG_FRAGMENT
    /**
     * Registered for the single "previewQuestion" action by registerPreviewQuestionReceiver and
     * unregistered in onDestroy.
     */
    private val mPreviewQuestionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                when (it.action) {
                    "previewQuestion" -> {
                        // A missing extra yields 0, and that value is passed on as is to
                        // DaiLiTwoActivity in MODE_TEST_LOOK_PARSE.
                        val questionId = intent.getIntExtra("questionId", 0)
                        DaiLiTwoActivity.newInstance(activity, DaiLiTwoActivity.MODE_TEST_LOOK_PARSE, questionId)
                    }
                }
            }
        }
    }

    /**
     * The layout must contain bottom_navigation and fl_tab_container, because setSelected and
     * initView look both up by id.
     */
    override fun setContentView(): Any {
        return R.layout.delegate_home
    }

    /**
     * Order is fixed by setRootDelegate: recommend, kecheng, study, mine. This matches the
     * companion constants 0 to 3 and the bottom navigation positions. Every refresh method indexes
     * it with those constants and with mCheckedIndex, so reordering it shows the wrong tab.
     */
    private lateinit var mFragments: Array<ISupportFragment?>


    /**
     * Handles the seven actions added in registerSpecialTestOrInterviewTestReceiver. Each branch
     * reads its extras, using a default when an extra is absent, and starts a DaiLiTwoActivity
     * mode or another screen. Branches that use activity?. start nothing once the fragment is
     * detached.
     */
    private val mSpecialTestOrInterviewTestReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                when (intent.action) {
                    "specialTestQRScan" -> {
                        // The scanner is launched only when the broadcast supplies a non-null
                        // context.
                        val scanIntent = Intent()
                        context?.let {
                            scanIntent.setClass(it, MipcaActivityCapture::class.java)
                            it.startActivity(scanIntent)
                        }
                    }
                    "specialTestAbility" -> {
                        // A missing typeSubject falls back to 1 before it is passed to
                        // ClassPracticeAbilityFullActivity.
                        val typeSubject = intent.getIntExtra("typeSubject", 1)
                        ClassPracticeAbilityFullActivity.startAction(context, typeSubject)
                    }
                    "specialTest" -> {
                        val paperId = intent.getIntExtra("KEY_PAPER_ID", 0)
                        // A missing category falls back to Subject.PAPER_XC.value. Only the
                        // non-WuXia routes below use paperCat.
                        val paperCat = intent.getIntExtra("KEY_CATEGORY", Subject.PAPER_XC.value)
                        val needFinishAll = intent.getBooleanExtra("KEY_NEED_FINISH_ALL", false)
                        val recordId = intent.getIntExtra("KEY_RECORD_ID", 0)
                        val isViewReport = intent.getBooleanExtra("KEY_IS_VIEW_REPORT", false)
                        val isWuXia = intent.getBooleanExtra("KEY_IS_WU_XIA", false)
                        // Four routes: report vs. attempt, each split by isWuXia.
                        if (isViewReport) {
                            if (isWuXia) {
                                // The WuXia report needs only recordId. The regular report also
                                // passes paperCat and the two plan flags read from SpUtils at
                                // broadcast time.
                                DaiLiTwoActivity.newInstance(activity, DaiLiTwoActivity.MODE_WUXIA_REPORT, recordId)
                            } else DaiLiTwoActivity.newInstance(
                                activity,
                                DaiLiTwoActivity.MODE_TEST_REPORT,
                                paperCat,
                                recordId,
                                SpUtils.getIsPlan(),
                                SpUtils.getIsPlanCom()
                            )
                        } else {
                            if (isWuXia) {
                                // For an attempt, WuXia passes paperId and recordId. Otherwise
                                // newInstanceSaoma also passes the category and needFinishAll.
                                DaiLiTwoActivity.newInstance(activity, DaiLiTwoActivity.MODE_WUXIA_START_HOME, paperId, recordId)
                            } else {
                                DaiLiTwoActivity.newInstanceSaoma(
                                    activity,
                                    DaiLiTwoActivity.MODE_TEST_START_HOME,
                                    paperId,
                                    paperCat,
                                    needFinishAll,
                                    recordId
                                )
                            }
                        }
                    }
                    "specialSmartTest" -> {
                        // All three subject flags default to true when absent and are copied under
                        // the same keys. The specialErrorRedo branch below does the same,
                        // differing only in mode.
                        val subjectXC = intent.getBooleanExtra("subjectXC", true)
                        val subjectZC = intent.getBooleanExtra("subjectZC", true)
                        val subjectGJ = intent.getBooleanExtra("subjectGJ", true)
                        val intentSmartTest = Intent(activity, DaiLiTwoActivity::class.java)
                        intentSmartTest.putExtra("mode", DaiLiTwoActivity.MODE_OMO_SMART_TEST)
                        intentSmartTest.putExtra("subjectXC", subjectXC)
                        intentSmartTest.putExtra("subjectZC", subjectZC)
                        intentSmartTest.putExtra("subjectGJ", subjectGJ)
                        activity?.startActivity(intentSmartTest)
                    }
                    "specialErrorRedo" -> {
                        val subjectXC = intent.getBooleanExtra("subjectXC", true)
                        val subjectZC = intent.getBooleanExtra("subjectZC", true)
                        val subjectGJ = intent.getBooleanExtra("subjectGJ", true)
                        val intentErrorRedo = Intent(activity, DaiLiTwoActivity::class.java)
                        intentErrorRedo.putExtra("mode", DaiLiTwoActivity.MODE_OMO_ERRORREDO)
                        intentErrorRedo.putExtra("subjectXC", subjectXC)
                        intentErrorRedo.putExtra("subjectZC", subjectZC)
                        intentErrorRedo.putExtra("subjectGJ", subjectGJ)
                        activity?.startActivity(intentErrorRedo)
                    }
                    "interviewTest" -> {
                        // Copies each extra under the same key into a new DaiLiTwoActivity intent
                        // in MODE_INTERVIEWT_TEST. Ints default to 0 and booleans to false.
                        val isViewReport = intent.getBooleanExtra("viewReport", false)
                        val mModuleId = intent.getIntExtra("moduleId", 0)
                        val mPaperId = intent.getIntExtra("paperId", 0)
                        val mClassId = intent.getIntExtra("classId", 0)
                        val isQRScan = intent.getBooleanExtra("isQRScan", false)
                        val intentInterviewTest = Intent(activity, DaiLiTwoActivity::class.java)
                        intentInterviewTest.putExtra("mode", DaiLiTwoActivity.MODE_INTERVIEWT_TEST)
                        intentInterviewTest.putExtra("viewReport", isViewReport)
                        intentInterviewTest.putExtra("moduleId", mModuleId)
                        intentInterviewTest.putExtra("paperId", mPaperId)
                        intentInterviewTest.putExtra("classId", mClassId)
                        intentInterviewTest.putExtra("isQRScan", isQRScan)
                        activity?.startActivity(intentInterviewTest)
                    }
                    "interviewCorrect" -> {
                        val mCorrectId = intent.getIntExtra("correctId", 0)
                        val mModuleId = intent.getIntExtra("moduleId", 0)
                        val mPaperId = intent.getIntExtra("paperId", 0)
                        val mStudentUserId = intent.getIntExtra("studentUserId", 0)
                        val mFinish = intent.getBooleanExtra("correctFinish", false)
                        // Null strings become "" so the extras put on the new intent below are
                        // never null.
                        val mTeacherName = intent.getStringExtra("teacherName") ?: ""
                        val mClassName = intent.getStringExtra("className") ?: ""
                        // This local shadows the received intent parameter. From here on, intent
                        // means the new launch intent, so every read from the broadcast has to
                        // happen above this line.
                        val intent = Intent(activity, DaiLiTwoActivity::class.java)
                        intent.putExtra("mode", DaiLiTwoActivity.MODE_INTERVIEWT_PG)
                        intent.putExtra("correctId", mCorrectId)
                        intent.putExtra("moduleId", mModuleId)
                        intent.putExtra("paperId", mPaperId)
                        intent.putExtra("studentUserId", mStudentUserId)
                        intent.putExtra("correctFinish", mFinish)
                        intent.putExtra("teacherName", mTeacherName)
                        intent.putExtra("className", mClassName)
                        activity?.startActivity(intent)
                    }
                }
            }
        }
    }
    /**
     * Handles only "jumpToMock" and pushes MockListDelegate onto this delegate's fragment stack.
     */
    private val mJumpToMockReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                when (it.action) {
                    "jumpToMock" -> {
                        start(MockListDelegate.newInstance(false))
                    }
                }
            }
        }
    }

    /**
     * For "specialTestRefresh", it looks up SpecialTestDelegate in this fragment manager. The ?.
     * call does nothing when no such fragment is present.
     */
    private val mRefreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                when (it.action) {
                    "specialTestRefresh" -> {
                        SupportHelper.findFragment(fragmentManager, SpecialTestDelegate::class.java)?.refreshData()
                    }
                    "categoryRefresh" -> {

                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Both address actions open location screens. The list screen is started for a result that
     * returns to onActivityResult under REQUEST_FOR_LOCATION.
     */
    private val mOMOSpecialTestAddressReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                when (it.action) {
                    "jumpToNewAddress" -> {
                        LocationEditActivity.startAction(context, true, false)
                    }
                    "jumpToAddressList" -> {
                        // It is started from this fragment, not the activity, so the chosen
                        // address comes back to this delegate's onActivityResult.
                        startActivityForResult(Intent(context, LocationChooseActivity::class.java), REQUEST_FOR_LOCATION)
                    }
                }
            }
        }
    }
    /**
     * Maps account and payment broadcasts to refresh calls on the tab fragments, so it relies on
     * the lateinit fragment fields having been set.
     */
    private val mLoginOrLogoutReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                when (intent.action) {
                    "userInfo" -> {
                        mMineFragment.userInfoChangeRefresh()
                    }
                    "login" -> {
                        mMineFragment.loginRefresh()
                        // After a login, interests are fetched with isFromSelf false, and
                        // getUserOpenNum advances the per-user counter that can trigger the
                        // evaluate dialog.
                        getUserInterest(false)
                        mKeChengFragment.initData()
                        getUserOpenNum()
                    }
                    "payclasssuccess" -> {
                        //支付成功刷新首页推荐问题
                        mRecommendStudyFragment.viewRefresh(false)
                        mKeChengFragment.initData()
                    }
                    "interest" -> {
                        getUserInterest(true)
                    }
                    "logout" -> {
                        // Both logout and cancel clear the cached "userIntent" and reset the
                        // subject type to 0. Only logout also reloads mKeChengFragment.
                        CacheUtils.get().remove("userIntent")
                        SpUtils.putSubjectType(0)
                        mMineFragment.logoutRefresh()
                        mRecommendStudyFragment.viewRefresh(false)
                        mKeChengFragment.initData()
                    }
                    "cancel" -> {
                        CacheUtils.get().remove("userIntent")
                        SpUtils.putSubjectType(0)
                        mMineFragment.logoutRefresh()
                        mRecommendStudyFragment.viewRefresh(false)
                    }
                    "login401" -> {
                        // Resets the stored user fields to 0, "" or false, including the header
                        // token. It then shows a toast and opens LoginActivity; no tab fragment is
                        // refreshed here.
                        SpUtils.putUserId(0)
                        SpUtils.putNickName("")
                        SpUtils.putReadMsgCount(0)
                        SpUtils.putTotalMsgCount(0)
                        SpUtils.clearUserInterest()
                        SpUtils.clearViewParserIconPosition()
                        SpUtils.putIsTeacherCorrect(false)
                        SpUtils.putIsHomeworkCorrect(false)
                        SpUtils.putIsZuoWenCorrect(false)
                        SpUtils.putIsTeacher(0)
                        SpUtils.putUserCreateDate("")
                        SpUtils.putUserSign("")
                        SpUtils.putHeaderToken("")
                        ToastUtils.showShort("长时间未登录，请重新登录")
                        // requireContext throws IllegalStateException if the fragment is not
                        // attached when the broadcast arrives.
                        val loginIntent = Intent(
                            requireContext(),
                            LoginActivity::class.java
                        )
                        startActivity(loginIntent)
                    }
                }
            }
        }
    }

    /**
     * Only changes which bottom navigation item is highlighted; this method does not itself call
     * showHideFragment. goToMyAiClass pairs it with the switch.
     */
    fun setSelected(position: Int) {
        val bottomNavigation = getContentView().findViewById<BottomNavigation>(R.id.bottom_navigation)
        bottomNavigation.setViewSelect(position)
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Must come first, because loadMultipleRootFragment and the tab listener below read the
        // lateinit fragment fields it assigns.
        setRootDelegate()
        val bottomNavigation = contentView.findViewById<BottomNavigation>(R.id.bottom_navigation)
        // Position 1 equals KECHENG_FRAGMENT, so the highlighted item matches the fragment loaded
        // as visible below.
        bottomNavigation.setViewSelect(1)
        // KECHENG_FRAGMENT shows mKeChengFragment at start, matching setViewSelect(1) and the
        // initial mCheckedIndex.
        loadMultipleRootFragment(
            R.id.fl_tab_container,
            KECHENG_FRAGMENT,
            mRecommendStudyFragment,
            mKeChengFragment,
            mStudyFragment,
            mMineFragment
        )

        // Positions 0 to 3 equal the mFragments index constants. Each tap logs an analytics event
        // and then switches fragments; any other position does nothing.
        bottomNavigation.setOnViewChangeListener(object : BottomNavigation.OnViewChangeListener {
            override fun change(position: Int) {
                when (position) {
                    0 -> {
                        MobclickAgent.onEvent(requireActivity(), "XK-tabbar")
                        refreshStudyRecommendFragment(false)
                    }
                    1 -> {
                        MobclickAgent.onEvent(requireActivity(), "SK-tabbar")
                        refreshKeChengFragment()
                    }
                    2 -> {
                        MobclickAgent.onEvent(requireActivity(), "LX-tabbar")
                        refreshStudyFragment()
                    }
                    3 -> {
                        MobclickAgent.onEvent(requireActivity(), "WD-tabbar")
                        refreshMineFragment()
                    }
                }
            }
        })
        // At this point mCheckedIndex is still KECHENG_FRAGMENT, so mKeChengFragment is passed as
        // both the fragment to show and the one to hide.
        refreshKeChengFragment()
    }

    /**
     * Runs on the main thread. It opens ZwpgMainActivity in KEY_DIS_DETAIL with the event's report
     * id converted by toInt and its id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(goAppEvent: GoAppEvent) {
        ZwpgMainActivity.newInstance(
            activity,
            ZwpgMainActivity.KEY_DIS_DETAIL,
            goAppEvent.reportId.toInt(),
            goAppEvent.id
        )
    }

    /**
     * All refresh methods follow the same pattern: show the target, hide the fragment at the
     * current mCheckedIndex, then store the target index. The update must come after
     * showHideFragment, which needs the old index to know what to hide.
     */
    private fun refreshMineFragment() {
        showHideFragment(mFragments[MINE_FRAGMENT], mFragments[mCheckedIndex])
        mCheckedIndex = MINE_FRAGMENT
    }

    private fun refreshStudyFragment() {
        showHideFragment(mFragments[STUDY_FRAGMENT], mFragments[mCheckedIndex])
        mCheckedIndex = STUDY_FRAGMENT
    }

    /**
     * Called from tab position 1 and at the end of initView.
     */
    private fun refreshKeChengFragment() {
        showHideFragment(mFragments[KECHENG_FRAGMENT], mFragments[mCheckedIndex])
        mCheckedIndex = KECHENG_FRAGMENT
    }

    /**
     * 跳转到我的网课页面
     */
    fun goToMyAiClass() {
        // Moves the highlight to position 1, switches to the kecheng fragment the same way
        // refreshKeChengFragment does, then selects that fragment's tab 0.
        setSelected(1)
        showHideFragment(mFragments[KECHENG_FRAGMENT], mFragments[mCheckedIndex])
        mCheckedIndex = KECHENG_FRAGMENT
        mKeChengFragment.setCurrentTab(0)
    }


    /**
     * The tab bar passes false and only switches to tab 0. With true, it first runs the
     * logout-style reset (userIntent cache, subject type 0, MeFragment logout refresh,
     * StudyFragment reload) before switching.
     */
    fun refreshStudyRecommendFragment(refreshLogin: Boolean) {
        if (refreshLogin) {
            CacheUtils.get().remove("userIntent")
            SpUtils.putSubjectType(0)
            mMineFragment.logoutRefresh()
            mStudyFragment.initData()
        }
        showHideFragment(mFragments[RECOMMEND_STUDY_FRAGMENT], mFragments[mCheckedIndex])
        mCheckedIndex = RECOMMEND_STUDY_FRAGMENT
    }

    /**
     * 刷新适配题库tab布局
     */
    fun refreshXuankeTabView() {
        // Passes the call straight to TiKuFragment.refreshTabView.
        mRecommendStudyFragment.refreshTabView()
    }

    /**
     * 权限返回结果集，转发给StudyFragment和MeFragment
     */
    fun onRequestPermissionsResultAll(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Every result goes to both fragments whatever the request code, so each fragment has to
        // ignore codes it did not request.
        mStudyFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mMineFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun initData() {
        // A user id of 0 means signed out, so the seven server checks and refreshes below run only
        // for a signed-in user.
        if (SpUtils.getUserId() != 0) {
            getPhone()
            getUserInterest(false)
            getMessageCount()
            checkIsTeacherCorrect()
            checkIsTeacher()
            refreshOMO()
            checkForEmuExam()
        }
        // These seven registrations are undone one by one in onDestroy; a receiver added here must
        // also be unregistered there.
        registerJumpMockSignReceiver()
        registerSpecialTestOrInterviewTestReceiver()
        registerMockCourseReceiver()
        registerCategoryRefreshReceiver()
        registerExitReceiver()
        registerPreviewQuestionReceiver()
        registerOMOSpecialTestAddressReceiver()
        // Flag 1 records a START use event; onDestroy sends the matching flag 2 FINISH record.
        addUseRecord(1)
        updateOrJumpToAd()
        pauseAllDownloading()
        // When the test-user flag is set, it is cleared and the token check is skipped for this
        // run only; the next initData runs checkLogin.
        if (SpUtils.getTestUserId()) {
            SpUtils.putTestUserId(false)
        } else {
            checkLogin()
        }
    }

    /**
     * An empty stored start-ad target leads to the update check. Otherwise the target is parsed,
     * routed and then cleared, so it is acted on at most once.
     */
    private fun updateOrJumpToAd() {
        if (TextUtils.isEmpty(SpUtils.getStartAdTarget())) {//如果启动广告跳转目标为空，则检测更新
            context?.let { ctx ->
                if (EasyPermissions.hasPermissions(ctx, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    val outFile = File(Core.getApplicationContext().getExternalFilesDir(null)?.absolutePath,"32edu.apk")
                    if (outFile.exists()) {
                        outFile.delete()
                        CommonUtils.showToast("安装包已清理")
                    }
                    checkForUpdate()
                } else checkForUpdate()
            }

        } else {
            try {
                // The target must split into exactly two parts on "-". For example, "class-42"
                // gives target "class" and id "42", which opens ClassPackageDetailsActivity with
                // 42. A value with three parts, such as "link-a-b", is ignored.
                val split = SpUtils.getStartAdTarget().split("-")
                if (split.size == 2) {
                    val target = split[0]
                    val targetId = split[1]
                    when (target) {
                        "link" -> {
                            AdDetailActivity.startAction(context, targetId)
                        }
                        "class" -> {
                            // A non-numeric id makes toInt throw NumberFormatException, which the
                            // catch below handles. An id of 0 opens nothing.
                            val targetIdInt = targetId.toInt()
                            if (targetIdInt != 0) {
                                ClassPackageDetailsActivity.startAction(context, targetIdInt)
                            }
                        }
                        "mock" -> {
                            // The link and mock targets pass the id on as a string, without
                            // numeric parsing.
                            EmuExamDetailActivity.startAction(context, targetId)
                        }
                        "live" -> {
                            val targetIdInt = targetId.toInt()
                            if (targetIdInt != 0) {
                                liveIntentBanenr(targetIdInt)
                            }
                        }
                        "livePack" -> {
                            val targetIdInt = targetId.toInt()
                            if (targetIdInt != 0) {
                                CoursePackageDetailsActivity.startAction(context, targetIdInt)
                            }
                        }
                        "news" -> {
                            // The news target appends the raw id to a fixed page prefix.
                            NewsDetailActivity.startAction(context, "https://www.academy.example/app/gwynews/" +targetId)
                        }
                        else -> {

                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Runs after the try/catch whether or not routing succeeded, so a malformed target is
            // dropped rather than tried again.
            SpUtils.putStartAdTarget("")
        }
    }

    private fun checkLogin() {
        if (SpUtils.getUserId() != 0) {//登录状态下检测一次令牌
            // Sends the stored user id and password token. CheckLoginCallback receives this
            // delegate and the activity so it can act on the result.
            OkGo.post<Any>(Address.GET_PASSTOKEN).params("userId", SpUtils.getUserId())
                .params("passwordToken", SpUtils.getToken())
                .execute(CheckLoginCallback(this, activity))
        } else {
            LGUtil.v("用户名为空。不检测")
        }

    }

    private fun checkIsTeacherCorrect() {
        // The server takes the current user id under the name studentId.
        OkGo.post<Any>(Address.CHECK_IS_TEACHER_CORRECT).params("studentId", SpUtils.getUserId())
            .execute(CheckIsTeacherCorrectCallback(activity))
    }

    private fun checkIsTeacher() {
        // This check is keyed on the stored phone number, not the user id.
        OkGo.get<Any>(Address.CHECK_IS_TEACHER).params("mobilePhone", SpUtils.getUserPhone()).execute(CheckIsTeacherCallback(activity))
    }

    private fun getMessageCount() {
        // Requests only page 1 of the message list.
        OkGo.post<Any>(Address.QUERY_MESSAGE).params("userId", SpUtils.getUserId()).params("page.currentPage", 1).execute(GetMessageCountCallback(activity))
    }

    private fun getUserInterest(isFromSelf: Boolean) {
        // isFromSelf is true only for the "interest" broadcast; initData and the login broadcast
        // pass false. The flag is handed on to UserInterestCallback.
        OkGo.post<Any>(Address.GET_USER_INTEREST).params("userId", SpUtils.getUserId()).execute(UserInterestCallback(isFromSelf, this, activity))
    }

    private fun getPhone() {
        // App-Version and sign are added only when a user sign is stored. Authorization is always
        // added, built from the stored header token.
        val httpHeaders = HttpHeaders()
        if (SpUtils.getUserSign() != "") {
            httpHeaders.put("App-Version", SpUtils.getAppVersionName(requireContext()))
            httpHeaders.put("sign", SpUtils.getUserSign())
        }
        httpHeaders.put("Authorization", "Bearer " + SpUtils.getHeaderToken())
        // These headers become common headers for the OkGo instance, so they go on later requests
        // too, not only the phone lookup below.
        OkGo.getInstance().addCommonHeaders(httpHeaders)
        OkGo.get<Any>(Address.URL_USER_PHONE).params("userId", SpUtils.getUserId()).execute(GetPhoneCallback(activity))
    }

    /**
     * 按用户记录打开次数，计数为3时显示评价弹窗
     */
    private fun getUserOpenNum() {
        // The per-user count is kept as a string. Successive calls store "1", "2" and "3". The
        // fourth call finds "3", stores "4" and shows the dialog with "3". From "4" on, no branch
        // matches and nothing changes. Only the login broadcast calls this.
        val numStr = EvaluateUtils.getUserShowNum(SpUtils.getUserId().toString())
        when (numStr) {
            "" -> EvaluateUtils.putUserShowNum(SpUtils.getUserId().toString(), "1")
            "1" -> EvaluateUtils.putUserShowNum(SpUtils.getUserId().toString(), "2")
            "2" -> EvaluateUtils.putUserShowNum(SpUtils.getUserId().toString(), "3")
            "3" -> {
                EvaluateUtils.putUserShowNum(SpUtils.getUserId().toString(), "4")
                mKeChengFragment.setEvaluateDialog(numStr)
            }
        }
    }

    fun showEvaluateDialog1() {

    }

    private fun checkForEmuExam() {
        // Sends no parameters; CheckForEmuExamCallback receives this delegate as well as the
        // activity.
        OkGo.post<Any>(Address.GET_EMU_EXAM_TIP).execute(CheckForEmuExamCallback(this, activity))
    }

    private fun addUseRecord(flag: Int) {
        // Flag 1 produces "Android_<versionName>_START" and any other flag produces "..._FINISH".
        // The flag is also sent as websiteUse.state.
        var type = ""
        if (flag == 1) {
            type = "Android_" + CommonUtils.versionName + "_START"
        } else {
            type = "Android_" + CommonUtils.versionName + "_FINISH"
        }
        OkGo.post<Any>(Address.ADD_USE_RECORD)
            .params("websiteUse.ip", PhoneUtils.GetHostIp())
            .params("websiteUse.brand", PhoneUtils.getPhoneBrand())
            .params("websiteUse.modelNumber", PhoneUtils.getPhoneModel())
            .params("websiteUse.size", PhoneUtils.getPhoneScreenSize())
            .params("websiteUse.userId", SpUtils.getUserId())
            .params("websiteUse.state", flag)
            .params("websiteUse.type", type)
            .execute(AddUseRecordCallback())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pairs with the unregister in onDestroy. While registered, the two onEvent methods
        // receive GoAppEvent and sticky OutLinkEvent posts.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Sends the FINISH use record, unregisters the seven receivers from initData, pauses
        // downloads again and leaves EventBus before super.onDestroy. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so this relies on
        // initData having registered all seven.
        addUseRecord(2)
        context?.unregisterReceiver(mSpecialTestOrInterviewTestReceiver)
        context?.unregisterReceiver(mLoginOrLogoutReceiver)
        context?.unregisterReceiver(mRefreshReceiver)
        context?.unregisterReceiver(mMockCourseReceiver)
        context?.unregisterReceiver(mPreviewQuestionReceiver)
        context?.unregisterReceiver(mJumpToMockReceiver)
        context?.unregisterReceiver(mOMOSpecialTestAddressReceiver)
        pauseAllDownloading()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Being sticky, this subscriber also gets an OutLinkEvent posted before registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(outLinkEvent: OutLinkEvent) {
        // Removing the sticky event first means it is handled once and not delivered again on a
        // later registration.
        EventBus.getDefault().removeStickyEvent(outLinkEvent)
        ActivityStack.getInstance().finishToActivity(HomeActivity::class.java, false)
        // Types 1, 2, 3, 7, 10 and 11 each open one screen. Type 1 uses urlString, and the others
        // use id (type 11 also uses title and channelId). Any other type does nothing.
        when (outLinkEvent.type) {
            1 -> BaseWebActivity.startAction(context, outLinkEvent.urlString)
            2 -> CourseDetailsActivity.startAction(context, outLinkEvent.id)
            3 -> ClassPackageDetailsActivity.startAction(context, outLinkEvent.id)
            7 -> CoursePackageDetailsActivity.startAction(context, outLinkEvent.id)
            10 -> ZwpgMainActivity.newInstance(
                activity,
                ZwpgMainActivity.MODE_DIS_DETAIL,
                outLinkEvent.id,
                ""
            )
            11 -> ZiXunDetailActivity.startAction(
                activity,
                1,
                outLinkEvent.id,
                outLinkEvent.title,
                outLinkEvent.channelId
            )
            else -> {
            }
        }
    }

    /**
     * Pauses every download the application downloader reports as in progress. A null downloader
     * or list skips the work, and any exception is printed, not thrown. It runs in both initData
     * and onDestroy.
     */
    private fun pauseAllDownloading() {
        try {
            val downloader = AcademyApplication.downloader
            downloader?.let {
                val downloadingList = it.findAllDownloading()
                downloadingList?.let {
                    for (downloadInfo in downloadingList) {
                        downloader.pause(downloadInfo)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkForUpdate() {
        val versionCode = CommonUtils.versionCode
        // A version code of 0 skips the update request entirely.
        if (versionCode != 0) {
            OkGo.get<Any>(Address.CHECK_VERSION_UPDATE).execute(CheckForUpdateCallback(versionCode, this))
        }
    }

    /**
     * Keeps the screen on while downloading, only when the context is a HomeActivity. A failed
     * cast is caught and printed, and the download still starts. The request retries up to three
     * times and saves into the app's external files directory path.
     */
    internal fun downloadNewVersionApk(updateDialog: CustomDialogUpdate, downloadUrl: String) {
        try {
            (context as HomeActivity).let {
                //下载中常亮屏幕
                it.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        OkGo.get<Any>(downloadUrl).retryCount(3)
            .execute(DownloadNewVersionApkCallback(updateDialog, this, Core.getApplicationContext().getExternalFilesDir(null)?.absolutePath))
    }

    /**
     * 手机开启apk文件
     */
    internal fun openFile(file: File) {
        // FLAG_ACTIVITY_NEW_TASK is set and the MIME type comes from FileUtil for the given file.
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        val type = FileUtil.getMimeType(file)
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val apkUri =
                FileProvider.getUriForFile(
                    Core.getApplicationContext(),
                    "com.cylavia.academy.fileprovider",
                    file
                )//在AndroidManifest中的android:authorities值
            intent.setDataAndType(apkUri, type)
        } else {
            intent.setDataAndType(Uri.fromFile(file), type)
        }
        startActivity(intent)
    }

    private fun refreshOMO() {
        // Posts the user id to CHECK_USER_SPECIAL_STATE; RefreshOmoCallback is given no reference
        // to this delegate.
        OkGo.post<Any>(TestAddress.CHECK_USER_SPECIAL_STATE).params(
            "userId",
            SpUtils.getUserId()
        ).execute(RefreshOmoCallback())
    }

    /**
     * Looks up a course's type and routes by it. When upgType is 6, isOk true sends id and
     * fkAiCourseId to getAiCourseDetailById; otherwise the AI robot try-see screen opens. For
     * other types, isOk picks the full detail screen over the try-see one. A null id opens
     * nothing. For example, upgType 6, isOk false and id 12 open
     * CourseDetailsTrySeeAiRobotActivity with 12 and true.
     */
    internal fun liveIntentBanenr(fkWwbclassid: Int) {
        OkGo.get<PublicBean<BannerClassInfo>>(Address.GETCOURSETYPE)
            .params("courseId", fkWwbclassid)
            .params("userId", SpUtils.getUserId())
            .execute(object : SimpleJsonCallback<PublicBean<BannerClassInfo>, NewHomeDelegate>(
                this, false, null, null, null
            ) {
                override fun onResult(result: PublicBean<BannerClassInfo>) {
                    if (result.success)
                        // A null upgType or isOk counts as not 6 or not OK, so it falls to the
                        // other branch.
                        if (result.entity.upgType != null && result.entity.upgType == 6) {
                            if ((result.entity.isOk != null && result.entity.isOk)) {
                                if (result.entity.id != null && result.entity.fkAiCourseId != null)
                                    // The argument order matters: entity.id becomes courseId and
                                    // fkAiCourseId becomes the id sent as aiCourseId.
                                    getAiCourseDetailById(result.entity.id, result.entity.fkAiCourseId)
                            } else {
                                if (result.entity.id != null)
                                    CourseDetailsTrySeeAiRobotActivity.startAction(context, result.entity.id, true)
                            }
                        } else {
                            if ((result.entity.isOk != null && result.entity.isOk)) {
                                if (result.entity.id != null)
                                    CourseDetailsActivity.startAction(requireActivity(), result.entity.id)
                            } else {
                                if (result.entity.id != null)
                                    CourseDetailsTrySeeActivity.startAction(context, result.entity.id)
                            }

                        }
                    else
                        com.cylavia.core.utils.toast.ToastUtils.showToast(result.message)
                }

                // Calls the base onError first, then shows a network-error toast.
                override fun onError(response: Response<PublicBean<BannerClassInfo>>?) {
                    super.onError(response)
                    com.cylavia.core.utils.toast.ToastUtils.showToast("网络错误")
                }
            })


    }

    fun getAiCourseDetailById(courseId: Int, id: Int) {

        // courseId is sent as "courseId" and id as "aiCourseId"; all values travel as strings.
        val map = HashMap<String, String>()
        map["userId"] = SpUtils.getUserId().toString()
        map["aiCourseId"] = id.toString()
        map["courseId"] = courseId.toString()
        OkGo.get<PublicBean<MyAiCourseBean.MyAiLiveListBean>>(Address.AI_DETAIL_BY_ID)
            .params(map)
            .execute(object : SimpleJsonCallback<PublicBean<MyAiCourseBean.MyAiLiveListBean>, NewHomeDelegate>(
                this, false, null, null, null
            ) {
                override fun onResult(result: PublicBean<MyAiCourseBean.MyAiLiveListBean>) {
                    if (result.success) {
                        if (result.entity != null) {
                            //已有答题记录则进入阶段页，否则进入首页
                            if (result.entity.fkAnswerRecordId != 0) {
                                // The stored AI stage is reset to 0 before the stage screen opens.
                                SpUtils.putAiStage(0)
                                CourseDetailsAiStageActivity1.startAction(context, result.entity)

                            } else {
                                CourseDetailsAiFirstActivity.startAction(context, result.entity)
                            }
                        } else {
                            // A success with no entity and a failed result both show the same
                            // configuration-error toast.
                            com.cylavia.core.utils.toast.ToastUtils.showToast("网课配置错误")
                        }
                    } else {
                        com.cylavia.core.utils.toast.ToastUtils.showToast("网课配置错误")
                    }
                }
            })
    }

    /**
     * The first press, or any press 2000 ms or more after the last recorded one, shows a toast,
     * records the time and consumes the event. A press within 2000 ms finishes all activities. For
     * example, presses at 10000 and 11500 exit, while presses at 10000 and 12500 show the toast
     * twice. true is returned in both cases.
     */
    override fun onBackPressedSupport(): Boolean {
        val currentTimeMillis = Date().time
        return if (mBackClickedTime == 0L || currentTimeMillis - mBackClickedTime >= 2000) {
            CommonUtils.showToast("再按一次退出")
            mBackClickedTime = currentTimeMillis
            true
        } else {
            ActivityStack.getInstance().finishAllActivity()
            true
        }
    }

    /**
     * 接收 mockCourse 广播
     */
    private val mMockCourseReceiver: BroadcastReceiver = MockCourseReceiver()

    /**
     * 0 means no back press has been recorded yet; onBackPressedSupport treats that as a first
     * press.
     */
    private var mBackClickedTime: Long = 0



    override fun onSupportInvisible() {
        super.onSupportInvisible()
    }

    /**
     * Creates new fragment instances on every call and rebuilds mFragments in the same order as
     * the companion index constants.
     */
    private fun setRootDelegate() {
        mRecommendStudyFragment = TiKuFragment()
        mStudyFragment = StudyFragment()
        mMineFragment = MeFragment()
        mKeChengFragment = KeChengFragment()
        mFragments = arrayOf(mRecommendStudyFragment, mKeChengFragment, mStudyFragment, mMineFragment)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Each register method builds an IntentFilter whose action strings must match the ones tested
     * in the corresponding receiver's when branches.
     */
    private fun registerJumpMockSignReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("jumpToMock")
        NewAPiUtils.registerReceiverTool(context, mJumpToMockReceiver, intentFilter)
    }

    private fun registerOMOSpecialTestAddressReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("jumpToAddressList")
        intentFilter.addAction("jumpToNewAddress")
        NewAPiUtils.registerReceiverTool(context, mOMOSpecialTestAddressReceiver, intentFilter)
    }

    private fun registerExitReceiver() {
        //接收退出或者登录的时候的广播
        val intentFilter = IntentFilter()
        intentFilter.addAction("logout")
        intentFilter.addAction("cancel")
        intentFilter.addAction("login")
        intentFilter.addAction("login401")
        intentFilter.addAction("userInfo")
        intentFilter.addAction("interest")
        intentFilter.addAction("payclasssuccess")
        NewAPiUtils.registerReceiverTool(context, mLoginOrLogoutReceiver, intentFilter)
    }

    private fun registerSpecialTestOrInterviewTestReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("specialTest")
        intentFilter.addAction("specialTestAbility")
        intentFilter.addAction("specialTestQRScan")
        intentFilter.addAction("specialSmartTest")
        intentFilter.addAction("specialErrorRedo")
        intentFilter.addAction("interviewTest")
        intentFilter.addAction("interviewCorrect")
        NewAPiUtils.registerReceiverTool(context, mSpecialTestOrInterviewTestReceiver, intentFilter)
    }

    private fun registerPreviewQuestionReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("previewQuestion")
        NewAPiUtils.registerReceiverTool(context, mPreviewQuestionReceiver, intentFilter)
    }

    private fun registerMockCourseReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("mockCourse")
        // This one uses context!!, so it throws NullPointerException when no context is attached,
        // whereas the other registrations pass a nullable context.
        NewAPiUtils.registerReceiverTool(context!!, mMockCourseReceiver, intentFilter)
    }

    private fun registerCategoryRefreshReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("categoryRefresh")
        intentFilter.addAction("specialTestRefresh")
        intentFilter.addAction("specialTestClassRefresh")
        NewAPiUtils.registerReceiverTool(context, mRefreshReceiver, intentFilter)
    }

    /**
     * Acts only on REQUEST_FOR_LOCATION with RESULT_OK and non-null data. The chosen
     * UserAddressListBean is handed to the SpecialTestPostAddressDelegate found in this fragment
     * manager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_FOR_LOCATION -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.let {
                        val locationBean = it.getSerializableExtra(LocationChooseActivity.RESULT_KEY_LOCATION_BEAN) as UserAddressListBean
                        val postAddressDelegate = SupportHelper.findFragment(fragmentManager, SpecialTestPostAddressDelegate::class.java)
                        postAddressDelegate.initUserLocationInfo(locationBean)
                    }
                }
            }
        }
    }

    /**
     * The first four constants are indices into mFragments and also bottom navigation positions,
     * so all three have to stay aligned. REQUEST_FOR_LOCATION links the address-list launch to
     * onActivityResult.
     */
    companion object {
        const val RECOMMEND_STUDY_FRAGMENT = 0
        const val KECHENG_FRAGMENT = 1
        const val STUDY_FRAGMENT = 2
        const val MINE_FRAGMENT = 3
        const val REQUEST_FOR_LOCATION = 101
    }
}
