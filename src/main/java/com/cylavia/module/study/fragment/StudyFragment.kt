/*
 * Drives the practice tab: a paged strip of shortcut tiles with a dot indicator, a row of subject
 * tabs, a grid of practice entries, a "More" overlay menu, a study-statistics card, search and QR
 * scanning. The chosen subject lives in mPaperSubject and in SpUtils. Each subject method (xc, sl,
 * gj, zc, zy, ms and the pad variants) restyles the tabs, rebuilds topMenuList and itemMenuList,
 * and calls initIntentClass. initIntentClass posts the user's exam intent, and a successful reply
 * caches it and broadcasts PaperTypeChangeEvent. initView creates the More adapter and the
 * listeners; initShuaTiTab creates the grid adapter that the subject methods fill. onResume
 * recovers a missing cached intent and refreshes the statistics card from the server.
 */
package com.cylavia.module.study.fragment

import android.Manifest
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager

import com.example.screenpixellibrary.ScreenPixelTool
import com.example.screenpixellibrary.ScreenSpUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.nzh.common.R as CommonR
import com.pritanex.arouter.ViewJump
import com.pritanex.bean.Model
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.ZhLoadingCallBack
import com.pritanex.utils.NetworkUtils
import com.pritanex.utils.SpUtils
import com.pritanex.view.MyViewPage
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.adapter.study.PracticeVpAdapter
import com.cylavia.adapter.tiku.PracticeTopRvAdapter
import com.cylavia.adapter.tiku.ScaleCircleNavigatorAdapter
import com.cylavia.core.app.Core
import com.cylavia.core.bean.ChooseIntentBean
import com.cylavia.core.bean.ChooseIntentBean.ExamV2IntentionUserBean
import com.cylavia.utils.PermissionUtils
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.enums.LanMu
import com.cylavia.eventbus.PaperTypeChangeEvent
import com.cylavia.framework.ui.fragment.BaseSupportFragment
import com.cylavia.model.BrushQuestionBean
import com.cylavia.model.PublicBean
import com.cylavia.model.TestLibIntentAreaBean
import com.cylavia.model.tiku.PracticeTopItemBean
import com.cylavia.module.recommend.activity.RecommendSearchActivity
import com.cylavia.module.study.activity.ZsdDiActivity
import com.cylavia.module.study.adapter.BottomDialogBase
import com.cylavia.module.study.adapter.MoreItemAdapter
import com.cylavia.module.study.adapter.StItemAdapter
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.net.SimpleStringCallback
import com.cylavia.ui.DaiLiTwoActivity
import com.cylavia.ui.me.CourseDownLoadManagerActivity
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ExamAddress
import com.cylavia.view.NoScrollViewPager
import com.zxing.camera.activity.MipcaActivityCapture

import cpm.nzh.core.utils.wechat.WxUtil

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper

import org.greenrobot.eventbus.EventBus

import pub.devrel.easypermissions.EasyPermissions

/**
 * The overridden hooks used here (setContentView, initView, initData, onSupportVisible) come from
 * BaseSupportFragment, and contentView is the inflated root that every findViewById below
 * searches, so all view work assumes the view has been created.
 */
class StudyFragment : BaseSupportFragment() {

    private var popupWindow: PopupWindow? = null
    var mAdapter: StItemAdapter? = null
    /**
     * Int value of the active Subject. initData treats 0 as "no subject stored yet". The item
     * click listeners read it at click time, not when they are created, so a later tab switch
     * changes what an existing listener does.
     */
    private var mPaperSubject: Int = 0
    /**
     * The user's exam intent. attr1 holds the subject value, fkExamV2IntentionManager holds the
     * chosen area id, and fkExamV2IntentionManagerName holds that area's paper type. It is read
     * back from the "userIntent" cache entry and written to it again after the server confirms a
     * save.
     */
    private var mExamIntentBean: ExamV2IntentionUserBean? = null
    // 更多菜单
    private val topMenuList = ArrayList<LanMu>()
    /**
     * Areas returned by getIntentArea. The list is cleared and refilled in place rather than
     * replaced, so the instance handed to the bottom dialog on its first show stays the same
     * object.
     */
    private var mExamIntentAreaList: ArrayList<TestLibIntentAreaBean.PageInfoBean.ListBean> = ArrayList()
    /**
     * Entries of the main practice grid. initShuaTiTab and every subject method clear and refill
     * this one list, then pass it to mAdapter.
     */
    private var itemMenuList = ArrayList<LanMu>()
    private var iTemShuaTiView: ArrayList<Fragment> = ArrayList()
    override fun setContentView(): Any {
        return R.layout.fragment_study
    }

    /**
     * Builds the static part of the screen. It lays out the top shortcuts, the More grid and its
     * overlay, sets the search, scan and close handlers, and fills the statistics card with zero
     * placeholders that initBrashQuestion later overwrites.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // setTopMargin must run before any overlay positioning, because the overlay child's top
        // padding it sets is part of how the More menu sits below the status bar.
        setTopMargin()
        setTopMenuView()

        // 关闭item刷新动画
        (contentView.findViewById<RecyclerView>(R.id.more_study_recycle).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Nested scrolling is turned off so the grid does not scroll on its own and the
        // surrounding container takes the scroll gestures.
        contentView.findViewById<RecyclerView>(R.id.more_study_recycle).isNestedScrollingEnabled = false
        contentView.findViewById<RecyclerView>(R.id.more_study_recycle).isFocusableInTouchMode = false
        contentView.findViewById<RecyclerView>(R.id.more_study_recycle).requestFocus()
        // Four columns, so the four-entry More menus (XC, GJ, ZC) fit on one row and shorter menus
        // leave empty cells.
        contentView.findViewById<RecyclerView>(R.id.more_study_recycle).layoutManager =
            GridLayoutManager(context, 4)

        // The More adapter is created once per fragment instance and kept in moreMenuAdapter. A
        // second initView on the same instance reuses it and does not install a new click
        // listener.
        if (moreMenuAdapter == null) {
            moreMenuAdapter = MoreItemAdapter(requireContext())
            moreMenuAdapter!!.setOnItemClick(object : MoreItemAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // For SL the My Practice and My Favorites entries open the SL-specific
                    // DaiLiTwoActivity modes. Every other subject goes to the else branch, which
                    // also handles wrong questions and downloads. The clicked position is compared
                    // with each LanMu's index, not looked up in topMenuList.
                    if (mPaperSubject == Subject.PAPER_SL.value) {
                        if (position == LanMu.WDLX.index) {//我的练习
                            // The More overlay hid lin_tab when it opened, so each entry shows
                            // lin_tab again before launching the next screen.
                            contentView.findViewById<LinearLayout>(R.id.lin_tab).visibility = View.VISIBLE
                            val map: HashMap<String, String> = HashMap()
                            map["name"] = mPaperSubject.toString()
                            // The analytics event carries the subject number as its "name"
                            // attribute, for example "2" if mPaperSubject is 2.
                            MobclickAgent.onEvent(context, "LX-lxjl", map)
                            DaiLiTwoActivity.newInstance(
                                activity,
                                DaiLiTwoActivity.MODE_MY_TEST_SL,
                                mPaperSubject
                            )
                        } else if (position == LanMu.WDSC.index) {//我的收藏
                            contentView.findViewById<LinearLayout>(R.id.lin_tab).visibility = View.VISIBLE
                            DaiLiTwoActivity.newInstance(
                                activity,
                                DaiLiTwoActivity.MODE_MY_COLLECTION_SL,
                                mPaperSubject
                            )
                        }
                    }else{
                        // Every subject other than SL lands here, including the phone and pad
                        // variants of ZC, ZY and the interview subject, whose menus only contain
                        // My Practice.
                        if (position == LanMu.WDLX.index) {//我的练习
                            contentView.findViewById<LinearLayout>(R.id.lin_tab).visibility = View.VISIBLE
                            val map: HashMap<String, String> = HashMap()
                            map["name"] = mPaperSubject.toString()
                            MobclickAgent.onEvent(context, "LX-lxjl", map)
                            DaiLiTwoActivity.newInstance(
                                activity,
                                DaiLiTwoActivity.MODE_MY_TEST,
                                mPaperSubject
                            )
                        } else if (position == LanMu.WDCT.index) {//我的错题
                            contentView.findViewById<LinearLayout>(R.id.lin_tab).visibility = View.VISIBLE
                            val map: HashMap<String, String> = HashMap()
                            map["name"] = mPaperSubject.toString()
                            MobclickAgent.onEvent(context, "LX-ctb", map)
                            DaiLiTwoActivity.newInstance(
                                activity,
                                DaiLiTwoActivity.MODE_MY_ERROR,
                                mPaperSubject
                            )
                        } else if (position == LanMu.WDSC.index) {//我的收藏
                            contentView.findViewById<LinearLayout>(R.id.lin_tab).visibility = View.VISIBLE
                            val map: HashMap<String, String> = HashMap()
                            map["name"] = mPaperSubject.toString()
                            MobclickAgent.onEvent(context, "LX-scj", map)
                            DaiLiTwoActivity.newInstance(activity,
                                DaiLiTwoActivity.MODE_MY_SC,
                                mPaperSubject
                            )
                        } else if (position == LanMu.ZLHC.index) {//下载管理
                            contentView.findViewById<LinearLayout>(R.id.lin_tab).visibility = View.VISIBLE
                            val map: HashMap<String, String> = HashMap()
                            map["name"] = mPaperSubject.toString()
                            MobclickAgent.onEvent(context, "LX-wjhc", map)
                            // Download management needs an account: a logged-out user gets
                            // LoginActivity instead, and is not returned to the download screen
                            // afterwards by this code.
                            if (CommonUtils.isLogout()) {
                                val intent = Intent(requireContext(), LoginActivity::class.java)
                                startActivity(intent)
                            } else {
                                val intent = Intent(
                                    requireContext(),
                                    CourseDownLoadManagerActivity::class.java
                                )
                                // The extra tells CourseDownLoadManagerActivity it was opened from
                                // this tab.
                                intent.putExtra("comeFromStudy", true)
                                startActivity(intent)
                            }
                        }
                    }
                }
            })
        }
        // Loads whatever topMenuList holds at this point. The subject methods later refill the
        // same list and call setData again.
        moreMenuAdapter?.setData(topMenuList)
        contentView.findViewById<RecyclerView>(R.id.more_study_recycle).adapter = moreMenuAdapter

        // 搜索
        contentView.findViewById<LinearLayout>(R.id.search_view).setOnClickListener {
            // The event is logged even when the following login check fails and no search screen
            // opens.
            MobclickAgent.onEvent(context, "LX-sousuo")
            if (ViewJump.checkAndLogin(requireActivity() as Activity)) {
                val intent = Intent(context, RecommendSearchActivity::class.java)
                // The search screen receives the current subject and the "practice" jump type, so
                // results are scoped to the subject selected when the click happens.
                intent.putExtra("mPaperSubject", mPaperSubject)
                intent.putExtra("jumpType", "practice")
                startActivity(intent)
            }
        }

        // 点击更多
        contentView.findViewById<RelativeLayout>(R.id.rela_more).setOnClickListener {
            // The overlay opens only for a logged-in user. ViewJump.checkAndLogin returns false
            // otherwise, and nothing else happens on that click.
            if (ViewJump.checkAndLogin(requireActivity() as Activity)) {
                // INVISIBLE rather than GONE keeps lin_tab's space in the layout, so the content
                // under it does not jump while the overlay is shown.
                contentView.findViewById<LinearLayout>(R.id.lin_tab).visibility = View.INVISIBLE
                // Re-clicking while the overlay is already visible does nothing, which stops a
                // second fade-in from restarting the animation.
                if (contentView.findViewById<LinearLayout>(R.id.iv_more_study_view).visibility == View.GONE) {
                    contentView.findViewById<LinearLayout>(R.id.iv_more_study_view).visibility =
                        View.VISIBLE
                    val scaleAnima =
                        ObjectAnimator.ofFloat(
                            contentView.findViewById<LinearLayout>(R.id.iv_more_study_child_view),
                            "alpha",
                            0f,
                            1f
                        )
                    // The fade-in lasts 500 ms. The two close paths fade out in 300 ms.
                    scaleAnima.duration = 500

                    val location = IntArray(2)
                    contentView.findViewById<ImageView>(R.id.more_img)
                        .getLocationOnScreen(location)
                    // getLocationOnScreen fills location with the screen x and y, so index 1 is
                    // the y of the More icon's top edge.
                    val locationY = location[1]
                    val params: LinearLayout.LayoutParams =
                        contentView.findViewById<LinearLayout>(R.id.iv_more_study_child_view).layoutParams as LinearLayout.LayoutParams
                    // Puts the menu panel 10 px below the More icon. For example, icon top at y
                    // 120 with height 48 gives topMargin 120 + 48 + 10 = 178.
                    params.topMargin =
                        locationY + contentView.findViewById<ImageView>(R.id.more_img).height + 10
                    contentView.findViewById<LinearLayout>(R.id.iv_more_study_child_view).layoutParams =
                        params
                    // The panel is already VISIBLE, so the ObjectAnimator changes its real alpha
                    // from 0 to 1.
                    scaleAnima.start()
                }
            }
        }
        // 点击关闭按钮
        contentView.findViewById<ImageView>(R.id.iv_more_study_close).setOnClickListener {
            // The visibility check makes repeated taps on a hidden overlay do nothing. lin_tab is
            // restored at once, while the overlay itself disappears only when the fade ends.
            if (contentView.findViewById<LinearLayout>(R.id.iv_more_study_view).visibility == View.VISIBLE) {
                contentView.findViewById<LinearLayout>(R.id.lin_tab).visibility = View.VISIBLE
                // A view AlphaAnimation does not change the view's real alpha, so the overlay must
                // be set to GONE in onAnimationEnd. Without that it would reappear fully opaque
                // once the animation finished.
                val scaleAnima = AlphaAnimation(1f, 0.0f)
                scaleAnima.setDuration(300)
                scaleAnima.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        contentView.findViewById<LinearLayout>(R.id.iv_more_study_view).visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }
                })
                contentView.findViewById<LinearLayout>(R.id.iv_more_study_view).startAnimation(scaleAnima)
            }
        }

        // 点击遮罩关闭
        contentView.findViewById<LinearLayout>(R.id.iv_more_study_view).setOnClickListener {
            // Tapping the dimmed area around the panel closes the overlay exactly like the close
            // icon: same 300 ms fade, same GONE at the end.
            if (contentView.findViewById<LinearLayout>(R.id.iv_more_study_view).visibility == View.VISIBLE) {
                contentView.findViewById<LinearLayout>(R.id.lin_tab).visibility = View.VISIBLE
                val scaleAnima = AlphaAnimation(1f, 0.0f)
                scaleAnima.setDuration(300)
                scaleAnima.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        contentView.findViewById<LinearLayout>(R.id.iv_more_study_view).visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }
                })
                contentView.findViewById<LinearLayout>(R.id.iv_more_study_view).startAnimation(scaleAnima)
            }
        }

        // 扫描二维码
        contentView.findViewById<ImageView>(R.id.iv_scan_study).setOnClickListener {
            MobclickAgent.onEvent(context, "LX-saoma")
            // With camera permission granted, the scanner opens only after the login check passes.
            if (EasyPermissions.hasPermissions(requireContext(), Manifest.permission.CAMERA)) {
                if (ViewJump.checkAndLogin(activity)) {
                    val intent = Intent(context, MipcaActivityCapture::class.java)
                    context?.startActivity(intent)
                }
            } else {
                // The stored first-request flag decides which path runs. Only the first time
                // without permission triggers a system permission request; every later tap only
                // shows showPermissionNoticeSetting's notice.
                if (SpUtils.getIsFirstCameraPermission()) {
                    // The flag is cleared before asking, so even if the user dismisses the system
                    // dialog, later taps go to the settings notice instead of asking again.
                    SpUtils.putIsFirstCameraPermission(false)
                    // The request uses PermissionUtils.REQUEST_PERMISSION_CODE; the permission
                    // result arrives through the activity, not through this fragment's code.
                    EasyPermissions.requestPermissions(
                        requireActivity() as Activity,
                        "星舟学堂正常运行需要申请部分权限，请允许权限",
                        PermissionUtils.REQUEST_PERMISSION_CODE,
                        Manifest.permission.CAMERA
                    )
                    showPermissionNotice(
                        "权限申请温馨提示",
                        "相机：用于拍摄或扫码、以及答题等场景，近景摄像时可能收集您的面部信息，我们将保护您的信息安全。如果您选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能"
                    )
                } else {
                    showPermissionNoticeSetting(
                        "权限申请温馨提示",
                        "相机：用于拍摄或扫码、以及答题等场景，近景摄像时可能收集您的面部信息，我们将保护您的信息安全。如果您选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能"
                    )
                }
            }
        }

        // Placeholder statistics shown until the onResume request succeeds. The value text is
        // always followed by one unit character (day, question or percent) so the spans below can
        // split on the last character.
        var dayText: CharSequence = "0天"
        val daySpan = SpannableStringBuilder(dayText)
        // Span ranges for "0天" (length 2): size x50 and bold cover [0, 1), the number; size x24
        // covers [1, 2), the unit. The same split applies to the count and percent texts below.
        daySpan.setSpan(
            AbsoluteSizeSpan(context!!.resources.getDimension(CommonR.dimen.x50).toInt()),
            0,
            daySpan.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        daySpan.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            daySpan.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // context!! throws if the fragment is detached, so this setup must run while attached.
        daySpan.setSpan(
            AbsoluteSizeSpan(context!!.resources.getDimension(CommonR.dimen.x24).toInt()),
            daySpan.length - 1,
            daySpan.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        contentView.findViewById<TextView>(R.id.lianxi_cardview_day_txt).text = daySpan

        var countText: CharSequence = "0题"
        val countSpan = SpannableStringBuilder(countText)
        countSpan.setSpan(
            AbsoluteSizeSpan(context!!.resources.getDimension(CommonR.dimen.x50).toInt()),
            0,
            countSpan.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        countSpan.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            countSpan.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        countSpan.setSpan(
            AbsoluteSizeSpan(context!!.resources.getDimension(CommonR.dimen.x24).toInt()),
            countSpan.length - 1,
            countSpan.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        contentView.findViewById<TextView>(R.id.lianxi_cardview_count_txt).text = countSpan

        var rightText: CharSequence = "0%"
        val rightSpan = SpannableStringBuilder(rightText)
        rightSpan.setSpan(
            AbsoluteSizeSpan(context!!.resources.getDimension(CommonR.dimen.x50).toInt()),
            0,
            rightSpan.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        rightSpan.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            rightSpan.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        rightSpan.setSpan(
            AbsoluteSizeSpan(context!!.resources.getDimension(CommonR.dimen.x24).toInt()),
            rightSpan.length - 1,
            rightSpan.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        contentView.findViewById<TextView>(R.id.lianxi_cardview_right_txt).text = rightSpan

        var conclusionText: CharSequence = "您的刷题天数已击败0%考生，刷题量已击败0%考生!"
        val conclusionSpan = SpannableStringBuilder(conclusionText)
        // In the placeholder sentence the first "0" is at index 9 and the second at index 20,
        // counting each Chinese character as one char. The spans [9, 10) and [20, 21) color just
        // those two digits.
        conclusionSpan.setSpan(
            ForegroundColorSpan(
                Color.parseColor("#ED7B2F")
            ),
            9,
            10,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        conclusionSpan.setSpan(
            ForegroundColorSpan(
                Color.parseColor("#ED7B2F")
            ),
            20,
            21,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        contentView.findViewById<TextView>(R.id.lianxi_cardview_conclusion_txt).text = conclusionSpan
    }

    override fun initData() {
        // Subject selection order: a stored subject wins. If none is stored (0), a logged-in
        // user's subject is fetched from the server; otherwise XC is stored and used as the
        // default.
        mPaperSubject = SpUtils.getSubjectType()
        // A logged-in user with no stored subject gets no tabs until getUserTestLibIntent's reply
        // arrives, and none at all if SpUtils.getUserId() returns 0.
        if (mPaperSubject == 0) {
            if (CommonUtils.isLogin()) {
                getUserTestLibIntent(true)
            } else {
                // The value is read back from SpUtils right after being stored, so mPaperSubject
                // matches exactly what was persisted.
                SpUtils.putSubjectType(Subject.PAPER_XC.value)
                mPaperSubject = SpUtils.getSubjectType()
                initShuaTiTab(mPaperSubject)
            }
        } else {
            initShuaTiTab(mPaperSubject)
        }
    }

    /**
     * Pushes the header below the status bar using the stored status bar height. The cast requires
     * lin_top to sit inside a RelativeLayout, or it throws ClassCastException.
     */
    private fun setTopMargin() {
        // 设置padding 兼容刘海屏
        val headerLayoutParams = contentView.findViewById<View>(R.id.lin_top).layoutParams
        (headerLayoutParams as RelativeLayout.LayoutParams).topMargin = ScreenSpUtils.getStatusBarHeight()
        contentView.findViewById<LinearLayout>(R.id.iv_more_study_child_view).setPadding(
            0,
            ScreenSpUtils.getStatusBarHeight(),
            0,
            0
        )
    }

    /**
     * Builds the shortcut tiles and their pager first, then binds the indicator. bindIndicator
     * reads the pager adapter's page count, so reversing the two calls would give zero dots.
     */
    private fun setTopMenuView() {
        // 操作栏数据
        val topItemData: ArrayList<PracticeTopItemBean> = ArrayList()
        // The id on each tile, not its place in the list, selects the click action in initTopView.
        // Display order is 0, 1, 3, 5, 2, 4, so the fifth tile shown carries id 2.
        topItemData.add(PracticeTopItemBean(0, R.mipmap.lianxi_icon_omo, "OMO"))
        topItemData.add(PracticeTopItemBean(1, R.mipmap.lianxi_icon_mokaodasai, "模考大赛"))
        topItemData.add(PracticeTopItemBean(3, R.mipmap.lianxi_icon_rengongpigai, "人工批改"))
        topItemData.add(PracticeTopItemBean(5, R.mipmap.lianxi_icon_zlxcx, "资料小程序"))
        topItemData.add(PracticeTopItemBean(2, R.mipmap.lianxi_icon_zhaopinxinxi, "招考信息"))
        topItemData.add(PracticeTopItemBean(4, R.mipmap.lianxi_icon_kaohoupinggu, "考后评估"))
        // 顶部操作栏
        initTopView(topItemData)
        // 顶部viewPage
        bindIndicator(
            contentView.findViewById<MyViewPage>(R.id.vp_practice_top),
            contentView.findViewById<MagicIndicator>(R.id.mi_indicator_practice_top)
        )
    }

    /**
     * Created lazily by showBottomDialog and then kept for the fragment's lifetime.
     */
    private var bottomDialog: BottomDialogBase? = null
    /**
     * Splits the tiles into pages of exactly four and gives each page its own four-column
     * RecyclerView. The pages become the views of a PracticeVpAdapter on vp_practice_top.
     */
    private fun initTopView(topItemData: ArrayList<PracticeTopItemBean>) {
        val practiceTopItemBeans: MutableList<MutableList<PracticeTopItemBean>> = ArrayList()

        // 每页4个，不足4个的用空项补齐
        var pageItems: MutableList<PracticeTopItemBean> = ArrayList()
        // Trace with the six tiles: the first four fill page one. The fifth finds the page full,
        // so page one is stored and a new page starts with it. The sixth joins that page. An empty
        // input produces no pages at all.
        topItemData.forEachIndexed { index, practiceTopItemBean ->
            if (pageItems.size < 4) {
                pageItems.add(practiceTopItemBean)
            } else {
                practiceTopItemBeans.add(pageItems)
                pageItems = ArrayList()
                pageItems.add(practiceTopItemBean)
            }
            // The last tile closes the final page: with two real tiles it gets two blank tiles,
            // giving pages [0,1,3,5] and [2,4,-1,-1].
            if (index == topItemData.lastIndex) {
                val size = pageItems.size
                if (size < 4) {
                    for (i in 0 until 4 - size) {
                        // Blank tiles carry id -1, which matches no branch of the when, so tapping
                        // one does nothing.
                        pageItems.add(PracticeTopItemBean(-1, -1, ""))
                    }
                }
                practiceTopItemBeans.add(pageItems)
            }
        }
        val mViewList = ArrayList<View>()
        // Each page is inflated with a null parent, so the ViewPager adapter supplies the layout
        // params when it adds the page.
        for (i in 0 until practiceTopItemBeans.size) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_practice_top, null)
            (view.findViewById<RecyclerView>(R.id.rv_top_item).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            view.findViewById<RecyclerView>(R.id.rv_top_item).isNestedScrollingEnabled = false
            view.findViewById<RecyclerView>(R.id.rv_top_item).layoutManager = GridLayoutManager(context, 4)
            view.findViewById<RecyclerView>(R.id.rv_top_item).isFocusableInTouchMode = false
            val viewPageAdapter = PracticeTopRvAdapter()
            viewPageAdapter.setNewData(practiceTopItemBeans[i])
            view.findViewById<RecyclerView>(R.id.rv_top_item).adapter = viewPageAdapter
            // getItem can return null, and the handler then returns early. Every tile except id 5
            // logs an analytics event before its login check.
            viewPageAdapter.setOnItemClickListener { _, _, position ->
                val bean = viewPageAdapter.getItem(position) ?: return@setOnItemClickListener
                // item点击事件
                when (bean.id) {
                    // Ids 0 and 1 open DaiLiTwoActivity modes. Ids 2 to 5 open WeChat mini
                    // programs through WxUtil, each behind the same login check.
                    0 -> {
                        MobclickAgent.onEvent(context, "LX-omo")
                        if (ViewJump.checkAndLogin(activity)) {
                            DaiLiTwoActivity.newInstance(
                                activity,
                                DaiLiTwoActivity.MODE_OMO
                            )
                        }
                    }
                    1 -> {
                        MobclickAgent.onEvent(context, "LX-mkds")
                        if (ViewJump.checkAndLogin(activity)) {
                            DaiLiTwoActivity.newInstance(
                                activity,
                                DaiLiTwoActivity.MODE_MOKAO
                            )
                        }
                    }
                    2 -> {
                        MobclickAgent.onEvent(context, "LX-zkxx")
                        if (ViewJump.checkAndLogin(activity)) {
                            // context!! requires the fragment to be attached when the tile is
                            // tapped.
                            WxUtil.goToMiNiAPP(context!!, "", "MINI_PROGRAM_ID_1")
                        }
                    }
                    3 -> {
                        MobclickAgent.onEvent(context, "LX-rgpg")
                        if (ViewJump.checkAndLogin(activity)) {
                            WxUtil.goToMiNiAPP(context!!, "", "MINI_PROGRAM_ID_2")
                        }
                    }
                    4 -> {
                        MobclickAgent.onEvent(context, "LX-khpg")
                        if (ViewJump.checkAndLogin(activity)) {
                            WxUtil.goToMiNiAPP(context!!, "", "MINI_PROGRAM_ID_3")
                        }
                    }
                    5 -> {
                        if (ViewJump.checkAndLogin(activity)) {
                            WxUtil.goToMiNiAPP(context!!, "", "MINI_PROGRAM_ID_4")
                        }
                    }
                }
            }
            mViewList.add(view)
        }
        // The adapter is built once from the finished page list, so changing topItemData later
        // needs a new adapter, and the indicator rebound to the new count.
        val mVpAdapter = PracticeVpAdapter(mViewList)
        contentView.findViewById<MyViewPage>(R.id.vp_practice_top).adapter = mVpAdapter
    }


    /**
     * Builds the main practice grid: a new StItemAdapter with a per-subject click dispatcher. It
     * selects the subject given by type, shows either pad or phone tabs, and wires every tab to
     * its subject method. Each call replaces the previous adapter and listeners.
     */
    private fun initShuaTiTab(type: Int) {
        // Cleared first so that a type matching no branch of the when below leaves the grid empty,
        // rather than showing the previous subject's entries.
        itemMenuList.clear()
        (contentView.findViewById<RecyclerView>(R.id.study_st_item_recycle_study).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        contentView.findViewById<RecyclerView>(R.id.study_st_item_recycle_study).isNestedScrollingEnabled = false
        contentView.findViewById<RecyclerView>(R.id.study_st_item_recycle_study).isFocusableInTouchMode = false
        contentView.findViewById<RecyclerView>(R.id.study_st_item_recycle_study).requestFocus()
        contentView.findViewById<RecyclerView>(R.id.study_st_item_recycle_study).layoutManager = GridLayoutManager(context, 2)
        // A fresh adapter per call. The subject methods below use mAdapter?.setData, so before the
        // first call here they only fill itemMenuList.
        mAdapter = StItemAdapter(requireContext())
        mAdapter!!.setOnItemClick(object : StItemAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Dispatch uses mPaperSubject at click time, then the clicked position against
                // LanMu indices. A position with no matching branch for the current subject does
                // nothing.
                if (mPaperSubject == Subject.PAPER_XC.value) {
                    if (position == LanMu.ZSDST.index) {
                        val map: HashMap<String, String> = HashMap()
                        map["name"] = "XC"
                        MobclickAgent.onEvent(context, "LX-zst", map)
                        // Knowledge-point practice sends a logged-out user straight to
                        // LoginActivity through getLogin, instead of using ViewJump.checkAndLogin
                        // as the other entries do.
                        if (CommonUtils.isLogout()) {
                            getLogin()
                        } else {
                            ZsdDiActivity.newInstance(requireActivity(), mPaperSubject)
                        }
                    } else if (position == LanMu.ZTTJ.index) {
                        val map: HashMap<String, String> = HashMap()
                        map["name"] = "XC"
                        MobclickAgent.onEvent(context, "LX-zttj", map)
                        // The offline check comes before the login check, so without a connection
                        // only the "network error" toast appears.
                        if (NetworkUtils.isNetworkConnected()) {
                            if (ViewJump.checkAndLogin(activity)) {
                                DaiLiTwoActivity.newInstance(
                                    activity,
                                    DaiLiTwoActivity.MODE_TEST_ZTTJ,
                                    mPaperSubject
                                )
                            }
                        } else {
                            ToastUtils.showToast("网络错误")
                        }
                    } else if (position == LanMu.JZGMD.index) {
                        val map: HashMap<String, String> = HashMap()
                        map["name"] = "XC"
                        MobclickAgent.onEvent(context, "LX-gmd", map)
                        if (NetworkUtils.isNetworkConnected()) {
                            if (ViewJump.checkAndLogin(activity)) {
                                DaiLiTwoActivity.newInstance(
                                    activity,
                                    DaiLiTwoActivity.MODE_TEST_JZGMD
                                )
                            }
                        } else {
                            ToastUtils.showToast("网络错误")
                        }
                    } else if (position == LanMu.ZNZJ.index) {
                        val map: HashMap<String, String> = HashMap()
                        map["name"] = "XC"
                        MobclickAgent.onEvent(context, "LX-znzj", map)
                        if (NetworkUtils.isNetworkConnected()) {
                            if (ViewJump.checkAndLogin(activity)) {
                                // The cached intent is reloaded before asking for areas, so
                                // initIntentAreaDataXC can pre-check the area the user chose last
                                // time.
                                mExamIntentBean =
                                    CacheUtils.get()
                                        .getAsEntity(
                                            "userIntent",
                                            ExamV2IntentionUserBean::class.java
                                        )
                                // Opens the chain getIntentArea, initIntentAreaDataXC,
                                // showBottomDialog. The smart-assembly screen is opened only after
                                // an area is confirmed in the dialog.
                                getIntentArea(true)
                            }
                        } else {
                            ToastUtils.showToast("网络错误")
                        }
                    }
                } else if (mPaperSubject == Subject.PAPER_SL.value) {
                    if (position == LanMu.ZSDST.index) {
                        val map: HashMap<String, String> = HashMap()
                        map["name"] = "SL"
                        MobclickAgent.onEvent(context, "LX-zst", map)
                        if (CommonUtils.isLogout()) {
                            getLogin()
                        } else {
                            ZsdDiActivity.newInstance(requireActivity(), mPaperSubject)
                        }
                    } else if (position == LanMu.ZTTJ.index) {
                        val map: HashMap<String, String> = HashMap()
                        map["name"] = "SL"
                        MobclickAgent.onEvent(context, "LX-zttj", map)
                        // For SL, ZC and ZY this entry checks CommonUtils.isLogout and does not
                        // check the network. The XC entry instead checks the network and then uses
                        // ViewJump.checkAndLogin.
                        if (CommonUtils.isLogout()) {
                            getLogin()
                        } else {
                            // A second analytics event fires alongside LX-zttj for logged-in users
                            // only.
                            MobclickAgent.onEvent(context, "2021-TiKu_9")
                            DaiLiTwoActivity.newInstance(
                                activity,
                                DaiLiTwoActivity.MODE_TEST_SL_ZTTJ,
                                mPaperSubject
                            )
                        }
                    } else if (position == LanMu.RDMK.index) {
                        val map: HashMap<String, String> = HashMap()
                        map["name"] = "SL"
                        MobclickAgent.onEvent(context, "LX-rdmk", map)
                        if (ViewJump.checkAndLogin(activity)) {
                            DaiLiTwoActivity.newInstance(activity, DaiLiTwoActivity.MODE_TEST_HOT_MOCK)
                        }
                    } else if (position == LanMu.ZWSC.index) {
                        val map: HashMap<String, String> = HashMap()
                        map["name"] = "SL"
                        MobclickAgent.onEvent(context, "LX-zwsc", map)
                        if (ViewJump.checkAndLogin(activity)) {
                            DaiLiTwoActivity.newInstance(activity, DaiLiTwoActivity.MODE_SL_MA)
                        }
                    }
                } else if (mPaperSubject == Subject.PAPER_GJ.value) {
                    if (position == LanMu.ZSDST.index) {
                        val map: HashMap<String, String> = HashMap()
                        map["name"] = "GJ"
                        MobclickAgent.onEvent(context, "LX-zst", map)
                        if (CommonUtils.isLogout()) {
                            getLogin()
                        } else {
                            ZsdDiActivity.newInstance(requireActivity(), mPaperSubject)
                        }
                    } else if (position == LanMu.ZNZJ.index) {
                        val map: HashMap<String, String> = HashMap()
                        map["name"] = "GJ"
                        MobclickAgent.onEvent(context, "LX-znzj", map)
                        if (NetworkUtils.isNetworkConnected()) {
                            if (ViewJump.checkAndLogin(activity)) {
                                mExamIntentBean =
                                    CacheUtils.get()
                                        .getAsEntity(
                                            "userIntent",
                                            ExamV2IntentionUserBean::class.java
                                        )
                                getIntentArea(true)
                            }
                        } else {
                            ToastUtils.showToast("网络错误")
                        }
                    }
                } else if (mPaperSubject == Subject.PAPER_ZC.value) {
                    if (position == LanMu.ZSDST.index) {
                        val map: HashMap<String, String> = HashMap()
                        map["name"] = "ZC"
                        MobclickAgent.onEvent(context, "LX-zst", map)
                        if (CommonUtils.isLogout()) {
                            getLogin()
                        } else {
                            ZsdDiActivity.newInstance(requireActivity(), mPaperSubject)
                        }
                    } else if (position == LanMu.ZTTJ.index) {
                        val map: HashMap<String, String> = HashMap()
                        map["name"] = "ZC"
                        MobclickAgent.onEvent(context, "LX-zttj", map)
                        if (CommonUtils.isLogout()) {
                            getLogin()
                        } else {
                            MobclickAgent.onEvent(context, "2021-TiKu_9")
                            DaiLiTwoActivity.newInstance(
                                activity,
                                DaiLiTwoActivity.MODE_TEST_ZTTJ,
                                mPaperSubject
                            )
                        }
                    } else if (position == LanMu.ZNZJ.index) {
                        val map: HashMap<String, String> = HashMap()
                        map["name"] = "ZC"
                        MobclickAgent.onEvent(context, "LX-znzj", map)
                        if (NetworkUtils.isNetworkConnected()) {
                            if (ViewJump.checkAndLogin(activity)) {
                                mExamIntentBean =
                                    CacheUtils.get()
                                        .getAsEntity(
                                            "userIntent",
                                            ExamV2IntentionUserBean::class.java
                                        )
                                getIntentArea(true)
                            }
                        } else {
                            ToastUtils.showToast("网络错误")
                        }
                    }
                } else if (mPaperSubject == Subject.PAPER_ZY.value) {
                    if (position == LanMu.ZTTJ.index) {
                        val map: HashMap<String, String> = HashMap()
                        map["name"] = "ZY"
                        MobclickAgent.onEvent(context, "LX-zttj", map)
                        if (CommonUtils.isLogout()) {
                            getLogin()
                        } else {
                            MobclickAgent.onEvent(context, "2021-TiKu_9")
                            DaiLiTwoActivity.newInstance(
                                activity,
                                DaiLiTwoActivity.MODE_TEST_ZTTJ,
                                mPaperSubject
                            )
                        }
                    }
                } else if (mPaperSubject == Subject.PAPER_INTERVIEW.value) {
                    if (position == LanMu.ZSDST.index) {
                        val map: HashMap<String, String> = HashMap()
                        map["name"] = "INTERVIEW"
                        MobclickAgent.onEvent(context, "LX-zst", map)
                        if (CommonUtils.isLogout()) {
                            getLogin()
                        } else {
                            ZsdDiActivity.newInstance(requireActivity(), mPaperSubject)
                        }
                    }
                }
            }
        })
        // ZC, ZY and interview have pad variants that use the pad tab set. XC, SL and GJ have one
        // version for both device types.
        when {
            type == Subject.PAPER_XC.value -> {
                xc()
            }
            type == Subject.PAPER_SL.value -> {
                sl()
            }
            type == Subject.PAPER_GJ.value -> {
                gj()
            }
            type == Subject.PAPER_ZC.value -> {
                if (ScreenPixelTool.isPad(context)) {
                    zcPad()
                } else {
                    zc()
                }
            }
            type == Subject.PAPER_ZY.value -> {
                if (ScreenPixelTool.isPad(context)) {
                    zyPad()
                } else {
                    zy()
                }
            }
            type == Subject.PAPER_INTERVIEW.value -> {
                if (ScreenPixelTool.isPad(context)) {
                    msPad()
                } else {
                    ms()
                }
            }
            // Subject value 0 (nothing stored) falls back to XC. Any other unknown value matches
            // no branch, so no tab is styled and the grid stays empty.
            type == 0 -> {
                xc()
            }
        }
        // Pad shows the three *_pad tabs and hides lin_phone_tab_bottom; phone does the opposite.
        // This only runs here, so it is refreshed each time initShuaTiTab runs.
        if (ScreenPixelTool.isPad(context)) {
            contentView.findViewById<LinearLayout>(R.id.lin_phone_tab_bottom).visibility = View.GONE
            contentView.findViewById<TextView>(R.id.text_zy_pad).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.text_zc_pad).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.text_ms_pad).visibility = View.VISIBLE
        } else {
            contentView.findViewById<LinearLayout>(R.id.lin_phone_tab_bottom).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.text_zy_pad).visibility = View.GONE
            contentView.findViewById<TextView>(R.id.text_zc_pad).visibility = View.GONE
            contentView.findViewById<TextView>(R.id.text_ms_pad).visibility = View.GONE
        }
        // Listeners are set on all tabs, including hidden ones. Each tab calls its own subject
        // method directly, without rebuilding the adapter.
        contentView.findViewById<TextView>(R.id.text_xc).setOnClickListener {
            xc()
        }
        contentView.findViewById<TextView>(R.id.text_sl).setOnClickListener {
            sl()
        }
        contentView.findViewById<TextView>(R.id.text_gj).setOnClickListener {
            gj()
        }

        contentView.findViewById<TextView>(R.id.text_zc_pad).setOnClickListener {
            zcPad()
        }

        contentView.findViewById<TextView>(R.id.text_zy_pad).setOnClickListener {
            zyPad()
        }
        contentView.findViewById<TextView>(R.id.text_ms_pad).setOnClickListener {
            msPad()
        }
        contentView.findViewById<TextView>(R.id.text_zc).setOnClickListener {
            zc()
        }

        contentView.findViewById<TextView>(R.id.text_zy).setOnClickListener {
            zy()
        }
        contentView.findViewById<TextView>(R.id.text_ms).setOnClickListener {
            ms()
        }

        // itemMenuList now holds the entries written by the subject method chosen above.
        mAdapter?.setData(itemMenuList)
        // This uses the Fragment's view, not contentView, so it throws if the view has been
        // destroyed, for example when a network reply arrives after the view is gone.
        view!!.findViewById<RecyclerView>(R.id.study_st_item_recycle_study).adapter = mAdapter
    }

    /**
     * Starts LoginActivity from the fragment's context. context!! throws if the fragment is
     * detached.
     */
    private fun getLogin() {
        val intent = Intent(context, LoginActivity::class.java)
        context!!.startActivity(intent)
    }

    /**
     * Requests up to 1000 exam-intent areas for the current subject. With ifClick true the result
     * opens the area picker; with false it only refreshes mExamIntentAreaList.
     */
    private fun getIntentArea(ifClick: Boolean = false) {
        // The request is tagged with this fragment, so it can be cancelled by that tag through
        // OkGo.
        val request = OkGo.post<Model<TestLibIntentAreaBean>>(
            ExamAddress.GET_ALL_EXAM_INTENT
        )
            .tag(this)
            .params("fkPaperCategroy", mPaperSubject)
            .params("limit", 1000)
        // The reply is handled by initIntentAreaDataXC; this code adds no error branch.
        request.execute(object : ZhLoadingCallBack<Model<TestLibIntentAreaBean>>(requireContext(), true) {
            override fun onResult(result: Model<TestLibIntentAreaBean>) {
                initIntentAreaDataXC(result, ifClick)
            }
        })
    }

    /**
     * Stores the server's area list and, when possible, marks the user's current area as checked.
     * A null or empty list leaves the previous list and flags untouched and opens no dialog.
     */
    private fun initIntentAreaDataXC(bean: Model<TestLibIntentAreaBean>?, ifClick: Boolean) {
        if (bean?.entity?.pageInfo?.list != null && bean.entity.pageInfo.list.isNotEmpty()) {
            mExamIntentAreaList.clear()
            mExamIntentAreaList.addAll(bean.entity.pageInfo.list)
            // An area id of 0 means no area chosen yet (see initIntentClass), so nothing is
            // pre-checked.
            if (mExamIntentBean != null && mExamIntentBean!!.fkExamV2IntentionManager != 0) {
                // The pre-check is applied only when the cached intent belongs to the current
                // subject, since area ids come from the subject-specific list.
                if (mExamIntentBean!!.attr1 == mPaperSubject) {
                    for (i in mExamIntentAreaList) {
                        // Exactly the matching area becomes checked and all others unchecked. For
                        // example, cached area 12 with ids 5, 12 and 30 checks only 12.
                        i.isChecked = i.id == mExamIntentBean!!.fkExamV2IntentionManager
                    }
                }
            }
            // The dialog only opens when the request came from a tap on the smart-assembly entry.
            if (ifClick) {
                showBottomDialog(mExamIntentAreaList)
            }
        }
    }

    /**
     * Created once in initView and reused by every subject method, which only replace its data.
     */
    private var moreMenuAdapter: MoreItemAdapter? = null
    /**
     * Switches to XC: highlights text_xc, dims every other tab (the pad tabs only on pads), sets
     * four More entries and three practice entries, then posts the intent and stores the subject.
     */
    private fun xc() {
        contentView.findViewById<TextView>(R.id.text_xc).setTextColor(context!!.resources.getColor(R.color.white))
        contentView.findViewById<TextView>(R.id.text_sl).setTextColor(context!!.resources.getColor(CommonR.color.text_lite))
        contentView.findViewById<TextView>(R.id.text_gj).setTextColor(context!!.resources.getColor(CommonR.color.text_lite))
        contentView.findViewById<TextView>(R.id.text_zc).setTextColor(context!!.resources.getColor(CommonR.color.text_lite))
        contentView.findViewById<TextView>(R.id.text_zy).setTextColor(context!!.resources.getColor(CommonR.color.text_lite))
        contentView.findViewById<TextView>(R.id.text_ms).setTextColor(context!!.resources.getColor(CommonR.color.text_lite))

        if (ScreenPixelTool.isPad(context)) {
            contentView.findViewById<TextView>(R.id.text_zc_pad).setTextColor(context!!.resources.getColor(CommonR.color.text_lite))
            contentView.findViewById<TextView>(R.id.text_zy_pad).setTextColor(context!!.resources.getColor(CommonR.color.text_lite))
            contentView.findViewById<TextView>(R.id.text_ms_pad).setTextColor(context!!.resources.getColor(CommonR.color.text_lite))

            contentView.findViewById<TextView>(R.id.text_zc_pad).background =
                context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
            contentView.findViewById<TextView>(R.id.text_zy_pad).background =
                context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
            contentView.findViewById<TextView>(R.id.text_ms_pad).background =
                context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        }

        contentView.findViewById<TextView>(R.id.text_xc).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_check)
        contentView.findViewById<TextView>(R.id.text_sl).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_gj).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_zc).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_zy).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_ms).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)

        // The More adapter holds topMenuList itself, so it is cleared and refilled, and setData is
        // called below to refresh the display.
        topMenuList.clear()
        topMenuList.add(LanMu.WDLX)// 我的练习
        topMenuList.add(LanMu.WDCT)// 我的错题
        topMenuList.add(LanMu.WDSC)// 我的收藏
        topMenuList.add(LanMu.ZLHC)// 下载管理
        // mPaperSubject is set before initIntentClass here. That order has no effect on
        // initIntentClass, which takes the subject as its argument.
        mPaperSubject = Subject.PAPER_XC.value

        // Each tab switch sends one update request through saveUserIntent. A cached intent for
        // another subject loses its area id here.
        initIntentClass(mPaperSubject)
        moreMenuAdapter?.setData(topMenuList)
        // Stored right away, so a restart reopens XC even if the intent request fails.
        SpUtils.putSubjectType(mPaperSubject)
        itemMenuList.clear()
        itemMenuList.add(LanMu.ZSDST)
        itemMenuList.add(LanMu.ZTTJ)
        itemMenuList.add(LanMu.JZGMD)
        mAdapter?.setData(itemMenuList)
    }

    /**
     * Switches to SL: two More entries (practice and favorites, which the More click handler maps
     * to SL modes) and four practice entries, including the SL-only hot mock and position entries.
     */
    private fun sl() {
        contentView.findViewById<TextView>(R.id.text_xc).setTextColor(context!!.resources.getColor(CommonR.color.text_lite))
        contentView.findViewById<TextView>(R.id.text_sl).setTextColor(context!!.resources.getColor(R.color.white))
        contentView.findViewById<TextView>(R.id.text_gj).setTextColor(context!!.resources.getColor(CommonR.color.text_lite))
        contentView.findViewById<TextView>(R.id.text_zc).setTextColor(context!!.resources.getColor(CommonR.color.text_lite))
        contentView.findViewById<TextView>(R.id.text_zy).setTextColor(context!!.resources.getColor(CommonR.color.text_lite))
        contentView.findViewById<TextView>(R.id.text_ms).setTextColor(context!!.resources.getColor(CommonR.color.text_lite))

        if (ScreenPixelTool.isPad(context)) {
            contentView.findViewById<TextView>(R.id.text_zc_pad).setTextColor(
                context!!.resources.getColor(
                    CommonR.color.text_lite
                )
            )
            contentView.findViewById<TextView>(R.id.text_zy_pad).setTextColor(
                context!!.resources.getColor(
                    CommonR.color.text_lite
                )
            )
            contentView.findViewById<TextView>(R.id.text_ms_pad).setTextColor(
                context!!.resources.getColor(
                    CommonR.color.text_lite
                )
            )

            contentView.findViewById<TextView>(R.id.text_zc_pad).background =
                context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
            contentView.findViewById<TextView>(R.id.text_zy_pad).background =
                context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
            contentView.findViewById<TextView>(R.id.text_ms_pad).background =
                context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        }

        contentView.findViewById<TextView>(R.id.text_xc).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_sl).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_check)
        contentView.findViewById<TextView>(R.id.text_gj).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_zc).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_zy).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_ms).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)

        // SL's More list has no wrong-question or download entries; the More click handler has
        // matching SL branches only for practice and favorites.
        topMenuList.clear()
        topMenuList.add(LanMu.WDLX)// 我的练习
        topMenuList.add(LanMu.WDSC)// 我的收藏
        mPaperSubject = Subject.PAPER_SL.value
        initIntentClass(mPaperSubject)
        moreMenuAdapter?.setData(topMenuList)
        SpUtils.putSubjectType(mPaperSubject)
        itemMenuList.clear()
        itemMenuList.add(LanMu.ZSDST)
        itemMenuList.add(LanMu.ZTTJ)
        itemMenuList.add(LanMu.RDMK)
        itemMenuList.add(LanMu.ZWSC)
        mAdapter?.setData(itemMenuList)
    }

    /**
     * Switches to GJ: four More entries and a single knowledge-point practice entry in the grid.
     */
    private fun gj() {
        contentView.findViewById<TextView>(R.id.text_xc).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_sl).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_gj).setTextColor(context!!.resources.getColor(R.color.white))
        contentView.findViewById<TextView>(R.id.text_zc).setTextColor(context!!.resources.getColor(CommonR.color.text_lite))
        contentView.findViewById<TextView>(R.id.text_zy).setTextColor(context!!.resources.getColor(CommonR.color.text_lite))
        contentView.findViewById<TextView>(R.id.text_ms).setTextColor(context!!.resources.getColor(CommonR.color.text_lite))

        if (ScreenPixelTool.isPad(context)) {
            contentView.findViewById<TextView>(R.id.text_zc_pad).setTextColor(
                context!!.resources.getColor(
                    CommonR.color.text_lite
                )
            )
            contentView.findViewById<TextView>(R.id.text_zy_pad).setTextColor(
                context!!.resources.getColor(
                    CommonR.color.text_lite
                )
            )
            contentView.findViewById<TextView>(R.id.text_ms_pad).setTextColor(
                context!!.resources.getColor(
                    CommonR.color.text_lite
                )
            )

            contentView.findViewById<TextView>(R.id.text_zc_pad).background =
                context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
            contentView.findViewById<TextView>(R.id.text_zy_pad).background =
                context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
            contentView.findViewById<TextView>(R.id.text_ms_pad).background =
                context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        }

        contentView.findViewById<TextView>(R.id.text_xc).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_sl).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_gj).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_check)
        contentView.findViewById<TextView>(R.id.text_zc).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_zy).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_ms).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)

        topMenuList.clear()
        topMenuList.add(LanMu.WDLX)// 我的练习
        topMenuList.add(LanMu.WDCT)// 我的错题
        topMenuList.add(LanMu.WDSC)// 我的收藏
        topMenuList.add(LanMu.ZLHC)// 下载管理
        // initIntentClass runs before mPaperSubject changes here. It uses only its argument and
        // the cached bean, so the order does not change the request.
        initIntentClass(Subject.PAPER_GJ.value)
        mPaperSubject = Subject.PAPER_GJ.value
        // 初始化更多菜单
        moreMenuAdapter?.setData(topMenuList)
        SpUtils.putSubjectType(mPaperSubject)
        itemMenuList.clear()
        itemMenuList.add(LanMu.ZSDST)
        mAdapter?.setData(itemMenuList)
    }

    /**
     * Pad version of ZC: styles the three shared tabs and the three pad tabs, and does not touch
     * the phone-only ZC, ZY and interview tabs. It sets four More entries and two practice
     * entries.
     */
    private fun zcPad() {
        contentView.findViewById<TextView>(R.id.text_xc).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_sl).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_gj).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_zc_pad).setTextColor(context!!.resources.getColor(R.color.white))
        contentView.findViewById<TextView>(R.id.text_zy_pad).setTextColor(context!!.resources.getColor(CommonR.color.text_lite))
        contentView.findViewById<TextView>(R.id.text_ms_pad).setTextColor(context!!.resources.getColor(CommonR.color.text_lite))

        contentView.findViewById<TextView>(R.id.text_xc).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_sl).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_gj).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_zc_pad).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_check)
        contentView.findViewById<TextView>(R.id.text_zy_pad).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_ms_pad).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)

        topMenuList.clear()
        topMenuList.add(LanMu.WDLX)// 我的练习
        topMenuList.add(LanMu.WDCT)// 我的错题
        topMenuList.add(LanMu.WDSC)// 我的收藏
        topMenuList.add(LanMu.ZLHC)// 下载管理

        // 初始化更多菜单
        moreMenuAdapter?.setData(topMenuList)
        // The subject type reaches SpUtils here only through saveUserIntent's success callback,
        // which calls putSubjectType with the intent's subject.
        initIntentClass(Subject.PAPER_ZC.value)
        mPaperSubject = Subject.PAPER_ZC.value
        itemMenuList.clear()
        itemMenuList.add(LanMu.ZSDST)
        itemMenuList.add(LanMu.ZTTJ)
        mAdapter?.setData(itemMenuList)
    }

    // 综应 平板
    private fun zyPad() {
        // Pad version of the ZY subject: highlights text_zy_pad, sets only My Practice in More and
        // only the real-exam entry in the grid, and stores the subject at once.
        contentView.findViewById<TextView>(R.id.text_xc).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_sl).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_gj).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_zc_pad).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_zy_pad).setTextColor(context!!.resources.getColor(R.color.white))
        contentView.findViewById<TextView>(R.id.text_ms_pad).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )

        contentView.findViewById<TextView>(R.id.text_xc).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_sl).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_gj).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_zc_pad).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_zy_pad).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_check)
        contentView.findViewById<TextView>(R.id.text_ms_pad).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)

        topMenuList.clear()
        topMenuList.add(LanMu.WDLX)// 我的练习
        initIntentClass(Subject.PAPER_ZY.value)
        mPaperSubject = Subject.PAPER_ZY.value

        // 初始化更多菜单
        moreMenuAdapter?.setData(topMenuList)
        SpUtils.putSubjectType(mPaperSubject)
        itemMenuList.clear()
        itemMenuList.add(LanMu.ZTTJ)
        mAdapter?.setData(itemMenuList)
    }

    // 面试 平板
    private fun msPad() {
        // Pad version of the interview subject: highlights text_ms_pad, sets only My Practice in
        // More and only knowledge-point practice in the grid.
        contentView.findViewById<TextView>(R.id.text_xc).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_sl).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_gj).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_zc_pad).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_zy_pad).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_ms_pad).setTextColor(context!!.resources.getColor(R.color.white))

        contentView.findViewById<TextView>(R.id.text_xc).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_sl).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_gj).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_zc_pad).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_zy_pad).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_ms_pad).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_check)

        topMenuList.clear()
        topMenuList.add(LanMu.WDLX)// 我的练习
        initIntentClass(Subject.PAPER_INTERVIEW.value)
        mPaperSubject = Subject.PAPER_INTERVIEW.value

        // 初始化更多菜单
        moreMenuAdapter?.setData(topMenuList)
        SpUtils.putSubjectType(mPaperSubject)
        itemMenuList.clear()
        itemMenuList.add(LanMu.ZSDST)
        mAdapter?.setData(itemMenuList)
    }

    /**
     * Phone version of ZC: styles the six phone tabs and does not touch the pad tabs. As in zcPad,
     * SpUtils receives the subject only when the intent save succeeds.
     */
    private fun zc() {
        contentView.findViewById<TextView>(R.id.text_xc).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_sl).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_gj).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_zc).setTextColor(context!!.resources.getColor(R.color.white))
        contentView.findViewById<TextView>(R.id.text_zy).setTextColor(context!!.resources.getColor(CommonR.color.text_lite))
        contentView.findViewById<TextView>(R.id.text_ms).setTextColor(context!!.resources.getColor(CommonR.color.text_lite))

        contentView.findViewById<TextView>(R.id.text_xc).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_sl).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_gj).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_zc).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_check)
        contentView.findViewById<TextView>(R.id.text_zy).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_ms).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)

        topMenuList.clear()
        topMenuList.add(LanMu.WDLX)// 我的练习
        topMenuList.add(LanMu.WDCT)// 我的错题
        topMenuList.add(LanMu.WDSC)// 我的收藏
        topMenuList.add(LanMu.ZLHC)// 下载管理
        initIntentClass(Subject.PAPER_ZC.value)
        mPaperSubject = Subject.PAPER_ZC.value
        // 初始化更多菜单
        moreMenuAdapter?.setData(topMenuList)
        itemMenuList.clear()
        itemMenuList.add(LanMu.ZSDST)
        itemMenuList.add(LanMu.ZTTJ)
        mAdapter?.setData(itemMenuList)
    }

    //综应
    private fun zy() {
        // Phone version of ZY: same menus as zyPad but styles the phone tab set.
        contentView.findViewById<TextView>(R.id.text_xc).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_sl).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_gj).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_zc).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_zy).setTextColor(context!!.resources.getColor(R.color.white))
        contentView.findViewById<TextView>(R.id.text_ms).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )

        contentView.findViewById<TextView>(R.id.text_xc).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_sl).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_gj).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_zc).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_zy).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_check)
        contentView.findViewById<TextView>(R.id.text_ms).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)

        topMenuList.clear()
        topMenuList.add(LanMu.WDLX)// 我的练习
        initIntentClass(Subject.PAPER_ZY.value)
        mPaperSubject = Subject.PAPER_ZY.value

        // 初始化更多菜单
        moreMenuAdapter?.setData(topMenuList)
        SpUtils.putSubjectType(mPaperSubject)
        itemMenuList.clear()
        itemMenuList.add(LanMu.ZTTJ)
        mAdapter?.setData(itemMenuList)
    }

    //面试
    private fun ms() {
        // Phone version of the interview subject: same menus as msPad but styles the phone tab
        // set.
        contentView.findViewById<TextView>(R.id.text_xc).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_sl).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_gj).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_zc).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_zy).setTextColor(
            context!!.resources.getColor(
                CommonR.color.text_lite
            )
        )
        contentView.findViewById<TextView>(R.id.text_ms).setTextColor(context!!.resources.getColor(R.color.white))

        contentView.findViewById<TextView>(R.id.text_xc).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_sl).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_gj).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_zc).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_zy).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_uncheck)
        contentView.findViewById<TextView>(R.id.text_ms).background =
            context!!.resources.getDrawable(R.drawable.lianxi_radiobtn_check)

        topMenuList.clear()
        topMenuList.add(LanMu.WDLX)// 我的练习
        initIntentClass(Subject.PAPER_INTERVIEW.value)
        mPaperSubject = Subject.PAPER_INTERVIEW.value

        // 初始化更多菜单
        moreMenuAdapter?.setData(topMenuList)
        SpUtils.putSubjectType(mPaperSubject)
        itemMenuList.clear()
        itemMenuList.add(LanMu.ZSDST)
        mAdapter?.setData(itemMenuList)
    }


    /**
     * Shows the area picker and, on confirmation, saves the chosen area as the user's intent and
     * opens the smart-assembly screen. The dialog is built with the list from the first call only;
     * later calls reuse it.
     */
    private fun showBottomDialog(datas: ArrayList<TestLibIntentAreaBean.PageInfoBean.ListBean>) {
        if (bottomDialog == null) {
            bottomDialog = BottomDialogBase(
                requireContext(),
                datas
            )
        }
        // The listener is replaced on each call, so the confirm action always uses the current
        // mPaperSubject.
        bottomDialog?.setItemClickListener(object : BottomDialogBase.ItemClickListener {
            override fun onSureClick(area: TestLibIntentAreaBean.PageInfoBean.ListBean?) {
                // Confirming with no area selected (null) does nothing.
                area?.let {
                    if (mExamIntentBean == null) {
                        mExamIntentBean = ExamV2IntentionUserBean()
                    }
                    // An intent created here from scratch still gets subject, area id and area
                    // paper type, so the request in saveUserIntent sends complete values.
                    mExamIntentBean!!.fkExamV2IntentionManager = area.id
                    mExamIntentBean!!.attr1 = mPaperSubject
                    mExamIntentBean!!.fkExamV2IntentionManagerName =
                        area.intentionManagerPaperType
                    // Cached before the server request, so the new area is used locally even if
                    // the save fails. The success callback caches it again.
                    CacheUtils.get().put("userIntent", mExamIntentBean)
                    saveUserIntent()
                    // Navigation does not wait for saveUserIntent's reply.
                    DaiLiTwoActivity.newInstance(
                        activity,
                        DaiLiTwoActivity.MODE_TEST_ZNZJ,
                        mPaperSubject
                    )
                }
            }
        })
        bottomDialog?.showAndRefresh()
    }

    /**
     * Loads the cached intent. If none is cached, it creates one for the given subject with
     * manager id 0, meaning no area chosen yet. It then always posts the intent to the server. An
     * intent cached for a different subject is moved to type, with manager id reset to 0.
     */
    private fun initIntentClass(type: Int) {
        // Missing cache entry and subject change both end with an area id of 0, which
        // initIntentAreaDataXC treats as nothing selected.
        mExamIntentBean = CacheUtils.get()
            .getAsEntity("userIntent", ExamV2IntentionUserBean::class.java)
        if (mExamIntentBean == null) {
            mExamIntentBean = ExamV2IntentionUserBean()
            mExamIntentBean!!.attr1 = type
            mExamIntentBean!!.fkExamV2IntentionManager = 0
        } else if (mExamIntentBean!!.attr1 != type) {
            mExamIntentBean!!.attr1 = type
            mExamIntentBean!!.fkExamV2IntentionManager = 0
        }
        // Called from every subject method and from the intent-recovery paths, so each of those
        // sends one update request.
        saveUserIntent()
    }

    /**
     * Posts userId, subject and area id to UPDATE_EXAM_INTENT. Missing bean fields are sent as
     * empty strings. Only a successful reply changes any local state.
     */
    private fun saveUserIntent() {
        getSimplePostRequest(
            ExamAddress.UPDATE_EXAM_INTENT, "userId", SpUtils.getUserId(),
            "paperCategroy", mExamIntentBean?.attr1 ?: "",
            "fkExamV2IntentionManager", mExamIntentBean?.fkExamV2IntentionManager ?: ""
        ).execute(object : SimpleStringCallback<StudyFragment>(this@StudyFragment) {
            override fun onResult(result: String) {
                // Success is judged by the reply text containing "true" anywhere, not by parsing
                // it.
                if (result.contains("true")) {
                    // Resetting the stored smart-test id to 0 makes the next smart-assembly run
                    // start without a previous test.
                    SpUtils.putSmartTestId(0)
                    CacheUtils.get().put("userIntent", mExamIntentBean)
                    // Other screens listening on the default EventBus learn the new subject from
                    // event.type. SpUtils is updated with the same value, which also covers zc and
                    // zcPad.
                    val event = PaperTypeChangeEvent()
                    event.type = mExamIntentBean?.attr1!!
                    SpUtils.putSubjectType(event.type)
                    EventBus.getDefault().post(event)
                }
            }
        })
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        try {
            contentView.findViewById<NoScrollViewPager>(R.id.vpage_shuti).post {
                tabScrolltoPosition()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Attaches a dot navigator to a ViewPager. With indicatorCount 0 the dot count is the
     * adapter's page count (0 with no adapter), for example 2 dots for the six tiles. autoBind
     * links dot selection to page changes.
     */
    private fun bindIndicator(
        vp: ViewPager,
        indicatorView: MagicIndicator,
        indicatorCount: Int = 0,
        autoBind: Boolean = true
    ) {
        val indicator = if (indicatorCount == 0) vp.adapter?.count ?: 0 else indicatorCount
        val indicatorAdapter = ScaleCircleNavigatorAdapter(context).apply {
            setCircleCount(indicator)
            setNormalCircleColor(Core.getColor(R.color.study_top_bg_half))
            setSelectedCircleColor(Core.getColor(R.color.study_top_bg))
            setMinRadius(Core.getDimen(CommonR.dimen.x5).toInt())
            setMaxRadius(Core.getDimen(CommonR.dimen.x6).toInt())
            // The dots use the study_top_bg_half color normally and study_top_bg when selected,
            // with radii from dimens x5 and x6.
            setIsSampeScale(true)
        }
        indicatorView.navigator = indicatorAdapter
        // ViewPagerHelper.bind forwards the pager's scroll and selection callbacks to the
        // indicator. Without it the dots would stay on the first page.
        if (autoBind) {
            ViewPagerHelper.bind(indicatorView, vp)
        }
    }

    /**
     * Runs on every return to the fragment. It closes an open More overlay, recovers a missing
     * cached intent, and refreshes the statistics card for a logged-in user.
     */
    override fun onResume() {
        super.onResume()
        Log.d("123456", "StudyFragment onresume")
        // Closed instantly without the fade, so the overlay is never found open when the user
        // comes back from a screen it launched. lin_tab is not restored here.
        if (contentView.findViewById<LinearLayout>(R.id.iv_more_study_view).visibility == View.VISIBLE) {
            contentView.findViewById<LinearLayout>(R.id.iv_more_study_view).visibility = View.GONE
        }
        // Only a missing cache entry triggers recovery; a cached intent is left alone.
        val intent =
            CacheUtils.get().getAsEntity("userIntent", ExamV2IntentionUserBean::class.java)
        if (intent == null) {
            // With no adapter on vpage_shuti the intent is fetched from the server. Otherwise the
            // screen resets to XC, posts an XC intent and rebuilds the grid.
            if (contentView.findViewById<NoScrollViewPager>(R.id.vpage_shuti).adapter == null) {
                getUserTestLibIntent(false)
            } else {
                initIntentClass(Subject.PAPER_XC.value)
                initShuaTiTab(Subject.PAPER_XC.value)
            }
        }

        tabScrolltoPosition()

        // User id 0 means no logged-in user, so no request is sent and the card keeps its current
        // text.
        if (SpUtils.getUserId() != 0) {
            val request = OkGo.post<PublicBean<BrushQuestionBean>>(TestAddress.GET_BRUSH_QUESTION)
            request.params("userId", SpUtils.getUserId())
                .execute(object : SimpleJsonCallback<PublicBean<BrushQuestionBean>, StudyFragment>(
                    this@StudyFragment,
                    false,
                    null,
                    null,
                    null
                ) {
                    override fun onResult(result: PublicBean<BrushQuestionBean>) {
                        val model = result.entity?.statistics
                        // A reply without statistics leaves the card unchanged. Errors are ignored
                        // by the empty onError below.
                        if (model != null) {
                            initBrashQuestion(model)
                        }
                    }

                    override fun onError(response: Response<PublicBean<BrushQuestionBean>>?) {
                    }
                })
        }
    }

    /**
     * Writes the statistics card: study days, answered questions and accuracy, each with a large
     * bold number and a smaller unit, plus a sentence with both ranking percentages highlighted. A
     * null model changes nothing.
     */
    private fun initBrashQuestion(model: BrushQuestionBean.BrushQuestionBeanIner?) {
        if (model != null) {
            // The unit is always one character, so length - 1 splits number from unit. For "12天"
            // the number covers [0, 2) and the unit [2, 3).
            var dayText: CharSequence = "${model.studyDays}天"
            val daySpan = SpannableStringBuilder(dayText)
            daySpan.setSpan(
                AbsoluteSizeSpan(context!!.resources.getDimension(CommonR.dimen.x50).toInt()),
                0,
                daySpan.length - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            daySpan.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                daySpan.length - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            daySpan.setSpan(
                AbsoluteSizeSpan(context!!.resources.getDimension(CommonR.dimen.x24).toInt()),
                daySpan.length - 1,
                daySpan.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            contentView.findViewById<TextView>(R.id.lianxi_cardview_day_txt).text = daySpan

            var countText: CharSequence = "${model.answersNumber}题"
            val countSpan = SpannableStringBuilder(countText)
            countSpan.setSpan(
                AbsoluteSizeSpan(context!!.resources.getDimension(CommonR.dimen.x50).toInt()),
                0,
                countSpan.length - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            countSpan.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                countSpan.length - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            countSpan.setSpan(
                AbsoluteSizeSpan(context!!.resources.getDimension(CommonR.dimen.x24).toInt()),
                countSpan.length - 1,
                countSpan.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            contentView.findViewById<TextView>(R.id.lianxi_cardview_count_txt).text = countSpan

            val accuracy = model.accuracy
            // accuracy is converted with toInt before "%" is appended, so the same one-character
            // unit split applies.
            var rightText: CharSequence = accuracy.toInt().toString() + "%"
            val rightSpan = SpannableStringBuilder(rightText)
            rightSpan.setSpan(
                AbsoluteSizeSpan(context!!.resources.getDimension(CommonR.dimen.x50).toInt()),
                0,
                rightSpan.length - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            rightSpan.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                rightSpan.length - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            rightSpan.setSpan(
                AbsoluteSizeSpan(context!!.resources.getDimension(CommonR.dimen.x24).toInt()),
                rightSpan.length - 1,
                rightSpan.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            contentView.findViewById<TextView>(R.id.lianxi_cardview_right_txt).text = rightSpan

            val studyDaysProportion = model.studyDaysProportion
            val answersNumberProportion = model.answersNumberProportion
            var conclusionText: CharSequence =
                "您的刷题天数已击败" + studyDaysProportion + "%考生，刷题量已击败" + answersNumberProportion + "%考生!"
            // The fixed prefix before the first percentage is nine characters long, and the text
            // from "%" to the second number is ten. For "85" and "60": days span [9, 11),
            // countStart 11 + 10 = 21, count span [21, 23).
            var daysStart = 9
            var daysEnd = daysStart + studyDaysProportion.length
            // The constant 10 must change if the text between the two percentages is edited, or
            // the second highlight will cover the wrong characters.
            var countStart = daysEnd + 10
            var countEnd = countStart + answersNumberProportion.length

            val conclusionSpan = SpannableStringBuilder(conclusionText)
            conclusionSpan.setSpan(
                ForegroundColorSpan(
                    Color.parseColor("#ED7B2F")
                ),
                daysStart,
                daysEnd,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            conclusionSpan.setSpan(
                ForegroundColorSpan(
                    Color.parseColor("#ED7B2F")
                ),
                countStart,
                countEnd,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            contentView.findViewById<TextView>(R.id.lianxi_cardview_conclusion_txt).text =
                conclusionSpan
        }
    }


    private fun tabScrolltoPosition() {
        if (contentView.findViewById<NoScrollViewPager>(R.id.vpage_shuti).currentItem == 0) {
        } else {

        }
    }

    /**
     * Fetches the user's saved exam intent and builds the grid for its subject. It does nothing
     * when no user id is stored, and request errors are ignored.
     */
    private fun getUserTestLibIntent(needLoading: Boolean) {
        if (SpUtils.getUserId() != 0) {
            OkGo.post<PublicBean<ChooseIntentBean>>(ExamAddress.GET_USER_EXAM_INTENT)
                .params("userId", SpUtils.getUserId())
                .execute(object :
                    SimpleJsonCallback<PublicBean<ChooseIntentBean>, StudyFragment>(
                        this@StudyFragment,
                        false,
                        null,
                        null,
                        null
                    ) {
                    override fun onResult(result: PublicBean<ChooseIntentBean>) {
                        val model = result.entity?.examV2IntentionUser
                        if (model != null) {
                            // The server's intent replaces the cached one before the subject is
                            // derived from it.
                            CacheUtils.get().put("userIntent", model)
                            // Only the six known subject values are stored. For any other attr1
                            // SpUtils keeps its previous value, and the grid is built for that.
                            if (model.attr1 == Subject.PAPER_XC.value) {
                                SpUtils.putSubjectType(Subject.PAPER_XC.value)
                            } else if (model.attr1 == Subject.PAPER_SL.value) {
                                SpUtils.putSubjectType(Subject.PAPER_SL.value)
                            } else if (model.attr1 == Subject.PAPER_GJ.value) {
                                SpUtils.putSubjectType(Subject.PAPER_GJ.value)
                            } else if (model.attr1 == Subject.PAPER_ZC.value) {
                                SpUtils.putSubjectType(Subject.PAPER_ZC.value)
                            } else if (model.attr1 == Subject.PAPER_ZY.value) {
                                SpUtils.putSubjectType(Subject.PAPER_ZY.value)
                            } else if (model.attr1 == Subject.PAPER_INTERVIEW.value) {
                                SpUtils.putSubjectType(Subject.PAPER_INTERVIEW.value)
                            }
                            // Reading back from SpUtils gives the value actually stored, which may
                            // predate this reply if attr1 was unknown.
                            mPaperSubject = SpUtils.getSubjectType()
                            initShuaTiTab(mPaperSubject)
                        } else {
                            // No intent on the server: the stale cache is dropped, a fresh XC
                            // intent is posted through initIntentClass, and the XC grid is built.
                            CacheUtils.get().remove("userIntent")
                            initIntentClass(Subject.PAPER_XC.value)
                            initShuaTiTab(Subject.PAPER_XC.value)
                        }
                    }

                    // Errors leave the screen as it is; when called from initData, no grid has
                    // been built yet.
                    override fun onError(response: Response<PublicBean<ChooseIntentBean>>?) {
                    }
                })
        }
    }

    private fun initSearchPopupWindow(topMenuList: ArrayList<LanMu>, targetY: Int) {
        // 加载更多布局
        val layoutInflater =
            context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = layoutInflater.inflate(R.layout.more_study, null)
        val params: LinearLayout.LayoutParams = popupView.findViewById<LinearLayout>(R.id.iv_more_study_child_view).layoutParams as LinearLayout.LayoutParams
        params.topMargin = targetY + contentView.findViewById<ImageView>(R.id.iv_more_study).height
        popupView.findViewById<LinearLayout>(R.id.iv_more_study_child_view).layoutParams = params
        popupView.isFocusable = true
        popupView.isFocusableInTouchMode = true
        popupWindow = PopupWindow(popupView, -1, -1)
        popupWindow!!.isFocusable = true
        popupWindow!!.isOutsideTouchable = true
        popupView.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                popupWindow!!.dismiss()
                return@setOnKeyListener true
            }
            false
        }
    }
}
