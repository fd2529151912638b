/*
 * Shows one class package: its header, tags, price, introduction page, teachers, contact options
 * and paged comments, and lets the user pick a sub-class, enroll, share, or open a discount
 * activity. onCreate runs initView, which wires listeners and both tab bars, and then initData,
 * which builds the presenter and asks for the package. The presenter answers through the public
 * onGet…Success/Fail, initActiveInfo and changeState callbacks, and these fill the views.
 * mSelectedSubCourse defaults to the first sub-class and drives the price, gift, book, share and
 * order views. Section scroll offsets are computed in refreshScrollViewTargetHeight and used both
 * to follow scrolling with the tab bars and to scroll when a tab is tapped.
 */
package com.cylavia.module.offlineclass.activity

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.example.screenpixellibrary.ScreenSpUtils
import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.ImmersionBar
import com.pritanex.arouter.ViewJump
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import com.cylavia.academy.R
import com.cylavia.academy.TeacherDetailsActivity
import com.cylavia.adapter.ClassPackageCommentAdapter
import com.cylavia.adapter.CourseDetailTeacherIntroduceAdapter
import com.cylavia.application.AcademyApplication
import com.cylavia.core.app.Core
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.ActiveBean
import com.cylavia.model.ClassDetailsBean
import com.cylavia.model.ClassPackageCommentBean
import com.cylavia.model.ClassPackageDetailsBean
import com.cylavia.model.CourseIsBuyBean
import com.cylavia.model.SignPositionListBean
import com.cylavia.model.TeacherDetailsBean
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.view.ClassShareDialog
import com.cylavia.view.CustomGoSignInterviewDialog
import com.cylavia.view.CustomWeChatAddTipDialog
import com.cylavia.view.OfflineCourseDetailChooseDialog
import com.cylavia.view.ScrollStateCheckScrollView

import kotlinx.android.synthetic.main.activity_class_package_details.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class ClassPackageDetailsActivity : BaseActivity() {

    /**
     * Package id read from the launch intent, or 0 when the extra is missing. It is sent with
     * every presenter request, built into the share link and exposed through classPackageId.
     */
    private var mCourseId = 0

    /**
     * Set only by changeState from the presenter's purchase check, and used only to choose the
     * enroll button text.
     */
    private var isBuy = false

    /**
     * True when the package is off sale, either because shopState is 0 or because its delist time
     * has passed. The value is read when a chooser dialog opens, so each dialog gets the current
     * state rather than the state at the time its listener was set.
     */
    private var delisting = false

    /**
     * Last package response. It stays null until the first success, and the enroll click does
     * nothing while it is null.
     */
    private var mCourseDetails: ClassPackageDetailsBean? = null

    private lateinit var mCommentAdapter: ClassPackageCommentAdapter

    private lateinit var mTeacherAdapter: CourseDetailTeacherIntroduceAdapter

    private lateinit var mPresenter: ClassPackageDetailsPresenter

    /**
     * Tab index currently selected in both tab bars. setTabCheck compares against it so that
     * scroll events don't re-select the same tab again and again.
     */
    private var mCheckedIndex = INDEX_INTRODUCE

    /**
     * Scroll Y at which each section starts, filled by refreshScrollViewTargetHeight. Until that
     * runs, all four are 0, and the nested range check in onScrollChanged then maps every y to the
     * comment tab.
     */
    private var mIntroduceTopHeight = 0

    private var mTeacherTopHeight = 0

    private var mTeacherContactHeight = 0

    private var mCommentTopHeight = 0

    /**
     * One-based comment page most recently requested. Page 1 replaces the list, later pages append
     * to it, and onGetOfflineCourseCommentFail steps it back on failure.
     */
    private var mCommentCurrentPage = 1

    /**
     * Overwritten with the package's type once the package loads, before the first comment request
     * is sent.
     */
    private var mCourseType = 1 //1:笔试 2：面试

    /**
     * Share API taken from the application instance and used here for the app-installed checks.
     */
    var mUMShareApi = UMShareAPI.get(AcademyApplication.sInstance)

    /**
     * Built once, lazily, in initUmengShare and reused for every later share.
     */
    var mUMShareListener: UMShareListener? = null

    var mUMShareWeb: UMWeb? = null

    /**
     * Package name, set when the package loads. It is used as the share title, as the WeChat share
     * text and as the "name" value of the share analytics event.
     */
    var mUMShareText = ""

    private var mUMShareLogo = ""

    /**
     * 当前选中的子课程
     */
    var mSelectedSubCourse: ClassPackageDetailsBean.ClassInfoListBean? = null

    /**
     * The views must be set up before initData, because the presenter callbacks that initData
     * triggers write into those views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_package_details)
        initView()
        initData()
    }

    /**
     * Makes the status bar transparent so the content draws under it, then pushes the title bar
     * down by 1.2 times the status bar height. For example, a 24 px status bar gives 28 px,
     * because 28.8 is truncated.
     */
    private fun setTopMargin() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .navigationBarColor(com.nzh.repository.R.color.White)
            .statusBarDarkFont(true)
            .init()
        val rel = tl_title.layoutParams as RelativeLayout.LayoutParams
        rel.topMargin = (ScreenSpUtils.getStatusBarHeight() * 1.2).toInt()
    }

    private fun initView() {

        setTopMargin()

        iv_back.setOnClickListener {
            finish()
        }

        val activity = this@ClassPackageDetailsActivity

        // Logs a share analytics event with the package id and name, then opens the platform
        // chooser. Each platform first checks that its app is installed, and only then builds the
        // shared link through initUmengShare.
        iv_share.setOnClickListener {
            val map = HashMap<String, String>()
            map["id"] = activity.mCourseId.toString()
            map["name"] = activity.mUMShareText
            MobclickAgent.onEvent(activity, "XK-fenxiang", map)
            val dialog = ClassShareDialog(activity)
            dialog.setTitle(tv_course_name.text.toString())
            dialog.setOnShareClickListener(object : ClassShareDialog.OnShareClickListener {

                override fun onQQClick() {
                    if (mUMShareApi.isInstall(activity, SHARE_MEDIA.QQ)) {
                        initUmengShare()
                        ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                            .withMedia(mUMShareWeb)
                            .setCallback(mUMShareListener).share()
                    } else {
                        CommonUtils.showErrorTip("请安装QQ")
                    }
                }

                override fun onWeChatCircleClick() {
                    if (mUMShareApi.isInstall(activity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                        initUmengShare()
                        ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(mUMShareWeb)
                            .setCallback(mUMShareListener).share()
                    } else {
                        CommonUtils.showErrorTip("请安装微信")
                    }
                }

                // Only the WeChat friend share adds the text as well as the web card. The QQ and
                // Moments shares send the card alone.
                override fun onWeChatClick() {
                    if (mUMShareApi.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                        initUmengShare()
                        ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                            .withText(mUMShareText).withMedia(mUMShareWeb)
                            .setCallback(mUMShareListener).share()
                    } else {
                        CommonUtils.showErrorTip("请安装微信")
                    }
                }
            })

            dialog.show()
        }

        // Opens the dialer with the number as displayed. That text has spaces inserted by
        // onGetOfflineCourseInfoSuccess, and it goes into the tel: URI as it is.
        tv_teacher_phone.setOnClickListener {
            val intent = Intent(
                Intent.ACTION_DIAL,
                Uri.parse("tel:" + tv_teacher_phone.text)
            )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            // 启动
            startActivity(intent)
        }

        // Opens a chat with the displayed QQ number through its URI scheme. If nothing handles the
        // URI, startActivity throws, and the catch shows the install hint.
        tv_qq.setOnClickListener {
            try {
                val url="mqqwpa://im/chat?chat_type=wpa&uin=" + tv_qq.text
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
                ToastUtils.showToast("请检查是否安装QQ")
            }
        }

        // Opens the customer service screen.
        ll_service_container.setOnClickListener { ViewJump.toKfActivity(activity) }

        // Both containers get the same four tabs: one sits inside the scrolling content, and the
        // other is pinned under the title and is shown only once the inline one scrolls beneath
        // the title bar.
        initTabTitles(fl_course_detail_page_container)
        initTabTitles(fl_course_detail_page_top_container)

        (rv_teacher.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rv_teacher.isFocusableInTouchMode = false
        rv_teacher.isNestedScrollingEnabled = false
        rv_teacher.layoutManager = LinearLayoutManager(this)

        (rv_comment.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rv_comment.isFocusableInTouchMode = false
        rv_comment.isNestedScrollingEnabled = false
        rv_comment.layoutManager = LinearLayoutManager(this)

        sv_content.setReachBottomListener(object :
            ScrollStateCheckScrollView.ReachBottomListener {
            override fun onReachBottom(scrollView: ScrollView) {
                // Each time the bottom is reached, the next comment page is requested. A failed
                // request steps the page count back, so that page is asked for again.
                mCommentCurrentPage++
                mPresenter.getOfflineCourseComments(mCourseId, mCourseType, mCommentCurrentPage)
            }

        })

        // Read once here and reused for every scroll event.
        val statusH = DimenUtils.getStatusBarHeight()
        sv_content.setScrollListener(object : ScrollStateCheckScrollView.OnScrollListener {

            override fun onScrollChanged(
                scrollView: ScrollView,
                x: Int,
                y: Int,
                oldx: Int,
                oldy: Int,
                scrollStateSpring: Int
            ) {
                // When the inline tab bar's top on screen reaches the bottom of the title bar
                // (status bar plus title height), the pinned copy is shown and img_view is hidden.
                // For example, with statusH 60 and a 120 px title, the switch happens at 180.
                val location = IntArray(2)
                tl_course_detail_page.getLocationOnScreen(location)
                if (location[1] <= statusH + tl_title.height) {
                    tl_course_detail_page_top.visibility = View.VISIBLE
                    img_view.visibility = View.INVISIBLE
                } else {
                    tl_course_detail_page_top.visibility = View.INVISIBLE
                    img_view.visibility = View.VISIBLE
                }
                // Maps y to a section: [0, teacherTop) is the introduction, [teacherTop,
                // contactTop) the teacher section, [contactTop, commentTop) the contact section,
                // and anything else, including a negative y, the comments. With offsets 800, 1400
                // and 1700, y = 1500 selects the contact tab and y = 2000 the comment tab.
                if (y < 0 || y >= mTeacherTopHeight) {
                    if (y < mTeacherTopHeight || y >= mTeacherContactHeight) {
                        if (y < mTeacherContactHeight || y >= mCommentTopHeight) {
                            setTabCheck(INDEX_COMMENT)
                        } else {
                            setTabCheck(INDEX_CONTACT)
                        }
                    } else {
                        setTabCheck(INDEX_TEACHER)
                    }
                } else {
                    setTabCheck(INDEX_INTRODUCE)
                }
            }

            // Offsets are recomputed whenever scrolling leaves state 0, so they follow any content
            // that has finished loading in the meantime, such as the web view or the comments.
            override fun onStateChanged(newState: Int, oldState: Int) {
                if (oldState == 0) {
                    refreshScrollViewTargetHeight()
                }
            }
        })
    }

    /**
     * The title bar overlays the content, so its height is subtracted. Each later section starts
     * where the one before it ends. For example, title 100, top block 900 and tab block 120 give
     * an introduction start of 920. An introduction of 1000 then gives 1920 for the teachers,
     * teachers of 500 give 2420 for the contacts, and contacts of 300 give 2720 for the comments.
     */
    private fun refreshScrollViewTargetHeight() {
        mIntroduceTopHeight =
            -tl_title.height + ll_top_container.height + fl_course_detail_page_container.height
        mTeacherTopHeight = mIntroduceTopHeight + ll_introduce_container.height
        mTeacherContactHeight =
            mIntroduceTopHeight + ll_introduce_container.height + ll_teacher_container.height
        mCommentTopHeight =
            mIntroduceTopHeight + ll_introduce_container.height + ll_teacher_container.height + ll_contact_container.height
    }

    /**
     * Keeps the two tab bars in step. getTabAt returns null for an index out of range, so such an
     * index selects nothing and only the stored index changes.
     */
    private fun setTabCheck(index: Int) {
        if (mCheckedIndex != index) {
            tl_course_detail_page.getTabAt(index)?.select()
            tl_course_detail_page_top.getTabAt(index)?.select()
            mCheckedIndex = index
        }
    }

    /**
     * Each TabLayout child gets the titles as fixed tabs. A sibling ViewGroup with exactly as many
     * children as there are titles is treated as the click layer over the tabs. Its children, in
     * order, scroll to the introduction, teacher, contact and comment offsets, recomputed first. A
     * ViewGroup with any other child count is left alone.
     */
    private fun initTabTitles(tabContainer: ViewGroup) {
        val count = tabContainer.childCount
        for (i in 0 until count) {
            val view = tabContainer.getChildAt(i)
            if (view is TabLayout) {
                view?.apply {
                    tabMode = TabLayout.MODE_FIXED
                    for (title in INDEX_TITLES) {
                        val tab = newTab()
                        tab.text = title
                        addTab(tab)
                    }
                }
            } else if (view is ViewGroup) {
                if (view.childCount == INDEX_TITLES.size) {
                    val activity = this
                    view.getChildAt(0).setOnClickListener {
                        activity.refreshScrollViewTargetHeight()
                        sv_content.smoothScrollTo(0, mIntroduceTopHeight)
                    }
                    view.getChildAt(1).setOnClickListener {
                        activity.refreshScrollViewTargetHeight()
                        sv_content.smoothScrollTo(0, mTeacherTopHeight)
                    }
                    view.getChildAt(2).setOnClickListener {
                        activity.refreshScrollViewTargetHeight()
                        sv_content.smoothScrollTo(0, mTeacherContactHeight)
                    }
                    view.getChildAt(3).setOnClickListener {
                        activity.refreshScrollViewTargetHeight()
                        sv_content.smoothScrollTo(0, mCommentTopHeight)
                    }
                }
            }
        }
    }

    private fun initData() {
        // A missing extra leaves the id at 0, and the request is still sent with it.
        mCourseId = intent.getIntExtra(KEY_OFFLINE_COURSE_ID, 0)
        mCommentAdapter = ClassPackageCommentAdapter(this)
        mTeacherAdapter = CourseDetailTeacherIntroduceAdapter(this)
        mPresenter = ClassPackageDetailsPresenter(this)
        // The adapters and the presenter must exist before this request, because its callbacks use
        // them. The answer arrives in onGetOfflineCourseInfoSuccess or in
        // onGetOfflineCourseInfoFail.
        mPresenter.getOfflineCourseInfo(SpUtils.getUserId(), mCourseId)
    }

    fun onGetOfflineCourseInfoSuccess(courseDetails: ClassPackageDetailsBean) {
        // A package with no sub-classes closes the screen. Everything after this point relies on a
        // non-empty list, because getSelectedSubOfflineCourse calls first().
        if (courseDetails.classInfoList == null || courseDetails.classInfoList.isEmpty()) {
            ToastUtils.showToast("该班级包未配置子班级")
            finish()
        } else {

            // Copies the package's type name onto every sub-class, so the dialogs and screens that
            // receive a single sub-class still have it.
            for (item in courseDetails.classInfoList) {
                item.kcTypeName = courseDetails.kcTypeName
            }

            mCourseDetails = courseDetails
            // Set before getComments below, so the first comment request already carries the
            // package's type.
            mCourseType = courseDetails.type
            mUMShareText = courseDetails.name
            mUMShareLogo = ImageUtils.formatImageUrl(courseDetails.classImgUrl)
            initCommonView(courseDetails)
            initIntroduce(courseDetails)
            initTeacher(courseDetails)
            getComments()

            tv_teacher_name.text = courseDetails.classManagerName
            // Formats the first 11 characters as 3-4-4 groups, so "12345678901" becomes "123 4567
            // 8901". Longer numbers are cut to 11 characters, and shorter ones leave the field's
            // text as it was.
            if (courseDetails.classManagerMobile != "" && courseDetails.classManagerMobile.length >= 11) {
                tv_teacher_phone.text = courseDetails.classManagerMobile.substring(
                    0,
                    3
                ) + " " + courseDetails.classManagerMobile.substring(3,
                    7) + " " + courseDetails.classManagerMobile.substring(7, 11)
            }
            tv_qq.text = courseDetails.qqNum

            // The delist time is compared as a string with the current time in the same
            // "yyyy-MM-dd HH:mm:ss" form. Zero-padded fields make string order match time order,
            // so a time at or before now counts as delisted, but only when delistTime uses exactly
            // this format.
            var delList:Boolean = false
            if (courseDetails.delistTime != null) {
                try {
                    var sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val nowDate = sdf.format(Date(System.currentTimeMillis()))
                    delList = (courseDetails.delistTime!!.compareTo(nowDate) <= 0)
                }catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Enrollment is offered only when shopState is non-zero and the delist time hasn't
            // passed. Otherwise the button turns grey with an off-sale label and gets no click
            // listener here.
            if (courseDetails.shopState != 0 && !delList) {
                tv_join_study.text = "立即报名"
                tv_join_study.setBackgroundResource(R.drawable.course_join_bg_red)
                val activity = this
                tv_join_study.setOnClickListener {
                    if (mCourseDetails == null) return@setOnClickListener
                    // The dialog opens on the current sub-class, or on the first one when none has
                    // been chosen yet.
                    val dialog = OfflineCourseDetailChooseDialog(
                        activity,
                        mCourseDetails!!,
                        getSelectedSubOfflineCourse(mCourseDetails!!.classInfoList)
                    )
                    dialog.setIsDelisting(delisting)
                    dialog.setOnOfflineCourseDetailChooseListener(object :
                        OfflineCourseDetailChooseDialog.OnOfflineCourseDetailChooseListener {

                        // The course and book callbacks use mSelectedSubCourse, which
                        // onOfflineCourseDetailChoose keeps up to date, and not their own
                        // argument.
                        override fun onOfflineCourseDetailChooseCourses(selectedSubCourse: ClassPackageDetailsBean.ClassInfoListBean) {
                            ClassCourseActivity.startAction(activity, mSelectedSubCourse)
                        }

                        override fun onOfflineCourseDetailChooseBooks(books: ArrayList<String>) {
                            ClassBookActivity.startAction(activity, mSelectedSubCourse)
                        }

                        override fun onOfflineCourseDetailChoose(selectedSubCourse: ClassPackageDetailsBean.ClassInfoListBean) {
                            mSelectedSubCourse = selectedSubCourse
                            refreshSubCourseInfo()
                        }

                    })
                    dialog.show()
                }
                delisting = false
            } else {
                tv_join_study.text = "课程已下架"
                tv_join_study.setBackgroundResource(R.drawable.course_join_bg_grey)
                delisting = true
            }
        }
    }

    /**
     * Collects up to three non-blank tags in their fixed order. With none, the first slot shows a
     * default label. The first slot is always visible, and slots 2 and 3 appear only when their
     * tags exist.
     */
    private fun initCommonView(courseDetails: ClassPackageDetailsBean) {
        val tags = ArrayList<String>()
        if (courseDetails.tagsone != null && !courseDetails.tagsone.isBlank()) {
            tags.add(courseDetails.tagsone)
        }
        if (courseDetails.tagstwo != null && !courseDetails.tagstwo.isBlank()) {
            tags.add(courseDetails.tagstwo)
        }
        if (courseDetails.tagsthree != null && !courseDetails.tagsthree.isBlank()) {
            tags.add(courseDetails.tagsthree)
        }
        when (tags.size) {
            0 -> {
                tv_offline_course_item_tip_1.text = "名师坐镇"
                tv_offline_course_item_tip_2.visibility = View.INVISIBLE
                tv_offline_course_item_tip_3.visibility = View.INVISIBLE
            }
            1 -> {
                tv_offline_course_item_tip_1.text = tags[0]
                tv_offline_course_item_tip_2.visibility = View.INVISIBLE
                tv_offline_course_item_tip_3.visibility = View.INVISIBLE
            }
            2 -> {
                tv_offline_course_item_tip_1.text = tags[0]
                tv_offline_course_item_tip_2.text = tags[1]
                tv_offline_course_item_tip_2.visibility = View.VISIBLE
                tv_offline_course_item_tip_3.visibility = View.INVISIBLE
            }
            3 -> {
                tv_offline_course_item_tip_1.text = tags[0]
                tv_offline_course_item_tip_2.text = tags[1]
                tv_offline_course_item_tip_3.text = tags[2]
                tv_offline_course_item_tip_2.visibility = View.VISIBLE
                tv_offline_course_item_tip_3.visibility = View.VISIBLE
            }
        }
        tv_course_name.text = courseDetails.name
        tv_sub_course_type.text = courseDetails.kcTypeName
        val classInfoList = courseDetails.classInfoList
        if (classInfoList != null && classInfoList.isNotEmpty()) {
            // Runs once per load, when there are sub-classes. It may open the order dialog or ask
            // for the interview sign info.
            checkSignInfo(classInfoList)

            // Picks the first sub-class as the default before the price, gift and book rows are
            // filled.
            getSelectedSubOfflineCourse(classInfoList)
            refreshSubCourseInfo()
            val activity = this

            // Opens the same chooser as the enroll button, but without the off-sale check, so the
            // user can still browse sub-classes. The current delisting state is passed to the
            // dialog.
            ll_choose_sub_course.setOnClickListener {
                val dialog = OfflineCourseDetailChooseDialog(
                    activity,
                    courseDetails,
                    getSelectedSubOfflineCourse(classInfoList)
                )
                dialog.setIsDelisting(delisting)
                dialog.setOnOfflineCourseDetailChooseListener(object :
                    OfflineCourseDetailChooseDialog.OnOfflineCourseDetailChooseListener {

                    override fun onOfflineCourseDetailChooseCourses(selectedSubCourse: ClassPackageDetailsBean.ClassInfoListBean) {
                        ClassCourseActivity.startAction(activity, mSelectedSubCourse)
                    }

                    override fun onOfflineCourseDetailChooseBooks(books: ArrayList<String>) {
                        ClassBookActivity.startAction(activity, mSelectedSubCourse)
                    }

                    override fun onOfflineCourseDetailChoose(selectedSubCourse: ClassPackageDetailsBean.ClassInfoListBean) {
                        mSelectedSubCourse = selectedSubCourse
                        refreshSubCourseInfo()
                    }

                })
                dialog.show()
            }
        }
        // The WeChat row is shown only when both the WeChat id and its image are present.
        if (courseDetails.weixin == null || courseDetails.weixin.isBlank() || courseDetails.wxImg == null || courseDetails.wxImg.isBlank()) {
            ll_we_chat_container.visibility = View.GONE
        } else {
            ll_we_chat_container.visibility = View.VISIBLE
            val activity = this
            ll_we_chat_container.setOnClickListener {
                val dialog = CustomWeChatAddTipDialog(activity, courseDetails.weixin, courseDetails.wxImg)
                dialog.setOnBtnClickListener {
                    jumpToWeChat(courseDetails.weixin)
                    dialog.dismiss()
                }
                dialog.show()
            }
        }
    }

    /**
     * The id is copied first, and then the app is launched by package name. If the app isn't
     * installed, the launch intent is null and startActivity throws, so the failure toast follows
     * the copy toast.
     */
    private fun jumpToWeChat(weChatCode: String) {
        try {
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.text = weChatCode
            ToastUtils.showToast("微信号已复制到剪切板")
            val intent = packageManager?.getLaunchIntentForPackage("com.tencent.mm")
            startActivity(intent)
        } catch (e: Exception) {
            ToastUtils.showToast("复制微信号失败，请手动搜索微信号")
        }
    }

    /**
     * Refreshes every sub-class view for mSelectedSubCourse and asks for its activity info, which
     * initActiveInfo matches back by id. Only relationType "2" also asks for the purchase state
     * and shows a free label when the price formats to "0.00". A price such as "199.50" is split
     * into "199." in tv_price and "50" in tv_price_point.
     */
    fun refreshSubCourseInfo() {
        mSelectedSubCourse?.apply {
            mPresenter.getActiveInfo(id)
            if (this.relationType == "2") {
                mPresenter.getisBuyInfo(mSelectedSubCourse!!.id)
                if (NumberUtils.formatPrice(price) == "0.00") {
                    tv_price.text = "免费"
                    tv_price_unit.visibility = View.GONE
                    tv_price_point.visibility = View.GONE
                } else {
                    tv_price_unit.visibility = View.VISIBLE
                    tv_price_point.visibility = View.VISIBLE
                    val price = NumberUtils.formatPrice(price)
                    if (price.contains(".")) {
                        tv_price.text = price.split(".")[0] + "."
                        tv_price_point.text = price.split(".")[1]
                    } else {
                        tv_price.text = price
                    }
                }
            } else {
                tv_price_unit.visibility = View.VISIBLE
                tv_price_point.visibility = View.VISIBLE
                val price = NumberUtils.formatPrice(price)
                if (price.contains(".")) {
                    tv_price.text = price.split(".")[0] + "."
                    tv_price_point.text = price.split(".")[1]
                } else {
                    tv_price.text = price
                }
            }
            // The activity banner is hidden until initActiveInfo answers for this sub-class, so
            // the banner of a previously selected sub-class doesn't linger.
            ll_activity_info_container.visibility = View.GONE
            // Type 1 gets the written-class label and any other type the interview-class label.
            if (type == 1) {
                tv_sub_course.text = "笔试班"
            } else {
                tv_sub_course.text = "面试班"
            }
            // A blank schedule shows a placeholder that points to the brochure.
            if (`when` == null || `when`.isBlank()) {
                tv_sub_course_duration.text = "见简章"
            } else {
                tv_sub_course_duration.text = `when`
            }
            tv_choose_sub_course_type.text = names
            // Shows the first gift course that has a name. With an empty list the row is hidden
            // and the text falls back to a placeholder.
            if (courseList == null || courseList.isEmpty()) {
                ll_gift_course.visibility = View.GONE
                tv_course.text = "暂无"
            } else {
                ll_gift_course.visibility = View.VISIBLE
                if (courseList != null && courseList.size > 0) {
                    for (course in courseList) {
                        if (course != null && course.name != null) {
                            tv_course.text = course.name
                            break
                        }
                    }
                }
            }
            val activity = this@ClassPackageDetailsActivity
            // Inside apply, this is the selected sub-class, so a click opens the course list for
            // the sub-class that was selected at the time the listener was set.
            ll_gift_course.setOnClickListener {
                if (courseList != null && courseList.isNotEmpty()) {
                    ClassCourseActivity.startAction(activity, this)
                }
            }
            // Books come from material0 and material1, both comma-separated, with blank entries
            // dropped. For example, "A,,B" and "C" give [A, B, C], and the label becomes "A" with
            // a trailing "etc." suffix.
            val tempBookList = ArrayList<String>()
            if (!material0.isNullOrBlank()) {
                val split = material0?.split(",")
                if (split != null && split.isNotEmpty()) {
                    for (str in split) {
                        if (!str.isBlank()) {
                            tempBookList.add(str)
                        }
                    }
                }
            }
            if (!material1.isNullOrBlank()) {
                val split = material1?.split(",")
                if (split != null && split.isNotEmpty()) {
                    for (str in split) {
                        if (!str.isBlank()) {
                            tempBookList.add(str)
                        }
                    }
                }
            }
            if (tempBookList.isEmpty()) {
                tv_book.text = "暂无"
                ll_sub_course_book.visibility = View.GONE
            } else {
                tv_book.text = "${tempBookList[0]}等"
                ll_sub_course_book.visibility = View.VISIBLE
            }
            // Stored on the sub-class itself, so the book screen opened from here receives the
            // parsed list.
            this.bookList = tempBookList
            tv_book.setOnClickListener {
                if (tempBookList.isNotEmpty()) {
                    ClassBookActivity.startAction(activity, this)
                }
            }
        }
    }

    /**
     * Does nothing for an empty list or a logged-out user. The first written-type sub-class (type
     * 1) that carries an order opens the order dialog and ends the check. Otherwise only the first
     * sub-class is tested, and if it is interview-type (type 2), its sign positions are requested.
     */
    private fun checkSignInfo(classInfoList: List<ClassPackageDetailsBean.ClassInfoListBean>) {
        if (classInfoList.isNullOrEmpty() || CommonUtils.isLogout()) return
        val tempList = classInfoList.filter { it.type == 1 }
        tempList.forEach {
            if (it.order != null) {
                showSignWriteDialog(it)
                return
            }
        }
        val firstData = classInfoList[0]
        if (firstData.type == 2) {
            getInterviewCourseSignPosition(firstData)
        }
    }

    /**
     * Lazy default: the first call stores the first sub-class, and later calls return whatever is
     * stored. first() throws on an empty list, so callers pass a non-empty one.
     */
    private fun getSelectedSubOfflineCourse(classInfoList: List<ClassPackageDetailsBean.ClassInfoListBean>): ClassPackageDetailsBean.ClassInfoListBean? {
        if (mSelectedSubCourse == null) mSelectedSubCourse = classInfoList.first()
        return mSelectedSubCourse
    }

    private fun getInterviewCourseSignPosition(classInfoListBean: ClassPackageDetailsBean.ClassInfoListBean) {
        mPresenter.getOfflineInterviewCourseSignInfo(SpUtils.getUserId(), classInfoListBean.id)
    }

    /**
     * Null or empty results are ignored. Otherwise the dialog lists the positions, and submitting
     * one opens its order detail by studentId.
     */
    fun onGetOfflineInterviewCourseSignInfoSuccess(signInfo: List<SignPositionListBean>?) {
        if (signInfo.isNullOrEmpty()) return
        val activity = this
        val dialog = CustomGoSignInterviewDialog(this)
        dialog.setPositionData(signInfo)
        dialog.setOnButtonClickListener(object : CustomGoSignInterviewDialog.OnButtonClickListener {
            override fun onCancelClick() {
                dialog.dismiss()
            }

            override fun onSubmitClick(item: SignPositionListBean) {
                try {
                    OfflineOrderDetailActivity.startAction(activity, "${item.studentId}")
                } catch (e: Exception) {
                    ToastUtils.showToast("请到“我的”-“我的面授”查看")
                }
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * The dialog can't be dismissed by back or outside taps; only its two buttons close it.
     * Confirming asks the presenter for the sub-class info, which then leads to
     * onGetSubOfflineCourseInfoSuccess or to onGetSubOfflineCourseInfoFail with the order's
     * studentId.
     */
    private fun showSignWriteDialog(classInfo: ClassPackageDetailsBean.ClassInfoListBean) {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_see_order, null)
        val dialog = Dialog(this, R.style.CustomDialog)
        dialog.setContentView(view)
        dialog.setCancelable(false)
        dialog.show()

        //取消
        view.findViewById<View>(com.cylavia.core.R.id.tv_btn_cancel).setOnClickListener {
            try {
                dialog.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        //确定
        view.findViewById<View>(R.id.tv_btn_sure).setOnClickListener {
            dialog.dismiss()
            try {
                // Books count as present when either material field is non-empty. The flag is
                // passed through to the confirm-order screen.
                val hasBooks = !TextUtils.isEmpty(classInfo.material0)  || !TextUtils.isEmpty(classInfo.material1)
                if (mSelectedSubCourse != null) {
                    // The type sent comes from mSelectedSubCourse, while the studentId comes from
                    // the sub-class whose order opened this dialog.
                    mPresenter.getSubOfflineCourseInfo(SpUtils.getUserId(), mCourseId, mSelectedSubCourse!!.type, hasBooks, "${classInfo.order.studentId}")
                }
            } catch (e: Exception) {
                ToastUtils.showToast("请到“我的”-“我的面授”查看")
            }
        }
    }

    private fun initIntroduce(courseDetails: ClassPackageDetailsBean) {
        // Shown only when there is non-blank content. Otherwise the container keeps whatever
        // visibility the layout gives it.
        if (courseDetails.classContent != null && !courseDetails.classContent.isBlank()) {
            ll_introduce_container.visibility = View.VISIBLE
            CommonUtils.setWebViewNoClick(this, wb_introduce, courseDetails.classContent)
        }
    }

    private fun initTeacher(courseDetails: ClassPackageDetailsBean) {
        val tempList = ArrayList<TeacherDetailsBean.TeacherBean>()
        val teacherList = courseDetails.newTeacherList
        if (teacherList != null && teacherList.isNotEmpty()) {
            // sortBy is ascending and stable. Teachers with the default name get Int.MAX_VALUE and
            // go last, and all others get the negated picPath length, so longer paths come first.
            // For example, path lengths 10, 30 and null sort to 30, 10, null. Blank names are
            // renamed only after sorting, so they sort by path length. The response list itself is
            // reordered.
            if (teacherList.size > 1) {
                // 默认名师排在最后，其余按头像地址长度从长到短
                teacherList.sortBy {
                    if (TextUtils.equals("展鸿名师", it.name)) {
                        Int.MAX_VALUE
                    } else {
                        -(it.picPath?.length ?: 0)
                    }
                }
            }
            // A teacher is skipped when its id or name matches one already kept. Kept teachers get
            // a formatted picture URL, a default name when blank, and a name cut to at most 4
            // characters, and no more than 4 teachers are kept.
            teacherList.forEach {
                val findTeacher =
                    tempList.find { teacher -> teacher.id == it.id || teacher.name == it.name }
                if (findTeacher == null) {
                    it.picPath = ImageUtils.formatImageUrl(it.picPath)
                    if (it.name.isNullOrBlank()) {
                        it.name = "展鸿名师"
                    } else if (it.name.length > 4) {
                        it.name = it.name.substring(0, 4)
                    }
                    if (tempList.size < 4) {
                        tempList.add(it)
                    }
                }
            }
        }
        if (tempList.isEmpty()) {
            rv_teacher.visibility = View.GONE
        } else {
            rv_teacher.visibility = View.VISIBLE
            mTeacherAdapter.setData(tempList)
            mTeacherAdapter.setMOnItemClickListener(object :
                CourseDetailTeacherIntroduceAdapter.OnOnlineCourseItemClickListener {
                override fun onOnlineCourseItemClick(
                    data: TeacherDetailsBean.TeacherBean,
                    index: Int
                ) {
                    val id = data.id
                    val name = data.name
                    // An id of 0 has no detail page, so only an error tip is shown.
                    if (id != 0) {
                        TeacherDetailsActivity.startAction(this@ClassPackageDetailsActivity, id, name)
                        val map = HashMap<String, String>()
                        map["teacherName"] = name
                        MobclickAgent.onEvent(this@ClassPackageDetailsActivity,"12I", map)
                    } else {
                        CommonUtils.showErrorTip(resources.getString(R.string.tip_net_error))
                    }
                }
            })
            rv_teacher.adapter = mTeacherAdapter
        }
    }

    /**
     * Requests the page held in mCommentCurrentPage, which is 1 on the first load.
     */
    private fun getComments() {
        mPresenter.getOfflineCourseComments(mCourseId, mCourseType, mCommentCurrentPage)
    }

    fun onGetOfflineCourseCommentSuccess(commentsInfo: ClassPackageCommentBean) {

        // The comment block is made at least as tall as the visible area below the title, the tab
        // bar and the join bar, minus one x1 dimension and rounded by the +0.5. This lets the last
        // section scroll up to its tab offset even when there are few comments.
        ll_comment_container_content.minimumHeight =
            (rl_container.height - tl_title.height - tl_course_detail_page.height - ll_join_container.height - Core.getApplicationContext().resources.getDimension(
                com.nzh.common.R.dimen.x1
            ) + 0.5f).toInt()

        // The count comes from the page info, which is the total for the whole list and not just
        // this page.
        tv_comment_count.text = "评论详情（${commentsInfo.page.totalResultSize}人评价）"

        // An empty page 1 clears the list. An empty later page leaves the list as it is, and the
        // page counter stays advanced.
        if (commentsInfo.courseAssessList == null || commentsInfo.courseAssessList.isEmpty()) {
            if (mCommentCurrentPage == 1) {
                mCommentAdapter.clearData()
                mCommentAdapter.notifyDataSetChanged()
            }
        } else {
            if (mCommentCurrentPage == 1) {
                mCommentAdapter.setData(commentsInfo.courseAssessList)
                // The adapter is attached on the first non-empty page 1, and later calls keep the
                // same adapter.
                if (rv_comment.adapter == null) {
                    rv_comment.adapter = mCommentAdapter
                }
            } else {
                mCommentAdapter.appendData(commentsInfo.courseAssessList)
            }
        }

        // The first comment response reveals the content. The offsets are recomputed 300 ms later,
        // once the newly visible views have been measured.
        if (sv_content.visibility != View.VISIBLE) {
            sv_content.visibility = View.VISIBLE
            val activity = this
            ThreadUtils.runOnUIThreadDelay({
                activity.refreshScrollViewTargetHeight()
            }, 300)
        }

    }

    fun onGetSubOfflineCourseInfoSuccess(
        subOfflineCourseInfo: ClassDetailsBean,
        hasBooks: Boolean
    ) {
        // Type 1 goes to the written-class order confirmation, and any other type to the
        // interview-class one. Both get the package id, the class id, the full details, the books
        // flag and the schedule.
        if (subOfflineCourseInfo.classInfo.type == 1) {
            WriteClassConfirmOrderActivity.startAction(
                this,
                mCourseId,
                subOfflineCourseInfo.classInfo.id,
                subOfflineCourseInfo,
                hasBooks,
                subOfflineCourseInfo.classInfo.`when`
            )
        } else {
            InterviewClassConfirmOrderActivity.startAction(
                this,
                mCourseId,
                subOfflineCourseInfo.classInfo.id,
                subOfflineCourseInfo,
                hasBooks,
                subOfflineCourseInfo.classInfo.`when`
            )
        }
    }

    fun onGetOfflineCourseInfoFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    fun onGetOfflineInterviewCourseSignInfoFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    fun onGetOfflineCourseCommentFail(msg: String) {
        // Undoes the increment from onReachBottom, so the next reach-bottom asks for the same page
        // again. Page 1 is never decremented.
        if (mCommentCurrentPage > 1) mCommentCurrentPage--
        ToastUtils.showToast(msg)
    }

    /**
     * When the sub-class info can't be loaded, the user is sent to the existing order for
     * studentId instead. If that also fails, a toast says where to find the order.
     */
    fun onGetSubOfflineCourseInfoFail(msg: String, studentId: String) {
        try {
            OfflineOrderDetailActivity.startAction(this, studentId)
        } catch (e: Exception) {
            ToastUtils.showToast("请到“我的”-“我的面授”查看")
        }
    }

    val classPackageId: Int
        get() = mCourseId

    /**
     * The listener and the web card are built only on the first call, and only onError reacts. The
     * link uses the written-package path when the selected sub-class is type 1 and the
     * interview-package path otherwise. Because the card is built once, a sub-class chosen after
     * the first share doesn't change the link.
     */
    fun initUmengShare() {
        if (mUMShareListener == null) {
            mUMShareListener = object : UMShareListener {
                override fun onError(shareMedia: SHARE_MEDIA?, throwable: Throwable?) {
                    CommonUtils.showErrorTip(
                        CommonUtils.getStrRes(R.string.tip_net_error))
                }

                override fun onCancel(shareMedia: SHARE_MEDIA?) {

                }

                override fun onResult(shareMedia: SHARE_MEDIA?) {

                }

                override fun onStart(shareMedia: SHARE_MEDIA?) {

                }
            }
            val path = if (mSelectedSubCourse != null && mSelectedSubCourse!!.type == 1) {
                "https://share.example/H5/index.html#/wriPackage/" + mCourseId
            } else {
                "https://share.example/H5/index.html#/interPackage/" + mCourseId
            }
            mUMShareWeb = UMWeb(path)
            mUMShareWeb?.setTitle(mUMShareText)
            mUMShareWeb?.setDescription("向你推荐\"示例教育\"：想上岸，来示例教育")
        }
    }

    /**
     * Responses for a sub-class that is no longer selected are dropped, because the user may have
     * switched while the request was running. Bargain activities win over group ones, only the
     * first entry of a list is used, and the banner shows only when the end lies more than 1000 ms
     * ahead. With 800 ms left, for example, it stays hidden.
     */
    fun initActiveInfo(activeBean: ActiveBean, subCourseId: Int) {
        if (mSelectedSubCourse == null || mSelectedSubCourse?.id != subCourseId) return
        val activity = this
        if (activeBean.bargainList != null && activeBean.bargainList.size > 0) {
            val activityInfo = activeBean.bargainList[0]
            val curDate = Date().time
            val endTime = CommonUtils.getLongTime(activityInfo.endDate)
            if (endTime - curDate > 1000) {
                tv_active_name.text = "砍价仅需 ${CommonUtils.formatPrice(activityInfo.bargainingTarget)} 元"
                tv_active_go.text = "去砍价"
                ll_activity_info_container.setOnClickListener {
                    // The last argument tells the activity kind: 1 for a bargain here, and 2 for a
                    // group purchase below.
                    CommonUtils.jumpToMiniProgramActivity(
                        activity,
                        activityInfo.id,
                        activityInfo.shopType,
                        1
                    )
                }
                ll_activity_info_container.visibility = View.VISIBLE
            } else {
                ll_activity_info_container.visibility = View.GONE
            }
        } else if (activeBean.collageList != null && activeBean.collageList.size > 0) {
            val activityInfo = activeBean.collageList[0]
            val curDate = Date().time
            val endTime = CommonUtils.getLongTime(activityInfo.endDate)
            if (endTime - curDate > 1000) {
                tv_active_name.text = "拼团仅需 ${CommonUtils.formatPrice(activityInfo.collageTarget)} 元"
                tv_active_go.text = "去拼团"
                ll_activity_info_container.setOnClickListener {
                    CommonUtils.jumpToMiniProgramActivity(
                        activity,
                        activityInfo.id,
                        activityInfo.shopType,
                        2
                    )
                }
                ll_activity_info_container.visibility = View.VISIBLE
            } else {
                ll_activity_info_container.visibility = View.GONE
            }
        } else {
            ll_activity_info_container.visibility = View.GONE
        }
    }

    /**
     * Changes only the button text. The button's background and click listener stay as
     * onGetOfflineCourseInfoSuccess set them.
     */
    fun changeState(entity: CourseIsBuyBean) {
        isBuy = entity.courseInfo.isok
        if (isBuy) {
            tv_join_study.text = "已购买"
        } else {
            tv_join_study.text = "立即报名"
        }
    }

    companion object {

        const val KEY_OFFLINE_COURSE_ID = "KEY_OFFLINE_COURSE_ID"

        /**
         * Tab indexes. They must match the order of INDEX_TITLES and the order of the children in
         * the click layer that initTabTitles wires.
         */
        private const val INDEX_INTRODUCE = 0

        private const val INDEX_TEACHER = 1

        private const val INDEX_CONTACT = 2

        private const val INDEX_COMMENT = 3

        private val INDEX_TITLES = arrayOf("简介", "讲师", "咨询", "评价")

        /**
         * A null context starts nothing. The id arrives in onCreate through KEY_OFFLINE_COURSE_ID.
         */
        fun startAction(context: Context?, classPackageId: Int) {
            val intent = Intent(context, ClassPackageDetailsActivity::class.java)
            intent.putExtra(KEY_OFFLINE_COURSE_ID, classPackageId)
            context?.startActivity(intent)
        }
    }
}
