/*
 * Runs the account screen: a header with name and avatar, a sign-in badge, a message dot and a
 * four-column grid menu whose entries start navigation. initView sets up the click handlers and
 * fills the grid with seven fixed entries plus role entries read from cached SpUtils flags.
 * initData and onSupportVisible start the network requests. checkIsTeacherCorrect stores three
 * role flags, may query for new corrections, then calls checkIsTeacher to store the teacher level;
 * both later callbacks append missing role entries to the adapter's list and redraw it. Because
 * the flags live in preferences, the grid shows the previous session's roles until the responses
 * arrive.
 */
package com.cylavia.ui.me

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.Glide
import com.comm.constant.HttpUrl
import com.example.screenpixellibrary.ScreenSpUtils
import com.lzy.okgo.OkGo
import com.pritanex.arouter.ViewJump
import com.pritanex.bean.HomeworkCorrectListBean
import com.pritanex.bean.Model
import com.pritanex.constant.TestAddress
import com.pritanex.net.NetCallBacks
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.adapter.me.MeMainMenuAdapter
import com.cylavia.core.url.Address
import com.cylavia.utils.PermissionUtils
import com.cylavia.framework.ui.activity.BaseHomeActivity
import com.cylavia.framework.ui.fragment.BaseSupportFragment
import com.cylavia.model.CheckIsTeacherBean
import com.cylavia.model.CheckIsTeacherCorrectBean
import com.cylavia.model.ChooseCourseItemBean
import com.cylavia.model.PublicBean
import com.cylavia.model.SignDetailBean
import com.cylavia.model.UserInfoBean
import com.cylavia.module.adress.activity.LocationManagerActivity
import com.cylavia.module.mine.activity.ClassManagerActivity
import com.cylavia.module.mine.activity.FlavourActivity
import com.cylavia.module.mine.activity.MineCommentActivity
import com.cylavia.module.mine.activity.MyCollectionActivity
import com.cylavia.module.mine.activity.MyMessageActivity
import com.cylavia.module.mine.activity.MyOrderActivity
import com.cylavia.module.mine.activity.MyVoucherActivity
import com.cylavia.module.mine.activity.OpinionFeedbackActivity
import com.cylavia.module.mine.activity.SystemSettingActivity
import com.cylavia.module.mine.activity.TeacherViewActivity
import com.cylavia.module.mine.activity.UserInfoActivity
import com.cylavia.module.mine.activity.clockin.MyClockInActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.ui.DaiLiTwoActivity
import com.cylavia.utils.CommonUtils
import com.cylavia.view.CircleImageView2 as CircleImageView
import com.cylavia.view.NoScrollRecyclerView
import com.cylavia.view.webview.BaseWebActivity
import com.zxing.camera.activity.MipcaActivityCapture

import cpm.nzh.core.utils.img.ImgLoadUtil

import pub.devrel.easypermissions.EasyPermissions

/**
 * Fragment that the host refreshes through logoutRefresh, loginRefresh and userInfoChangeRefresh.
 */
class MeFragment : BaseSupportFragment() {

    /**
     * The three TOP_TYPE lists are parallel and read by the same index to build one grid entry
     * each; the click handler switches on the id from TOP_TYPE_ID, not on the grid position.
     */
    private val TOP_TYPE_NAME = arrayListOf(
        "考试意向",
        "我的收藏",
        "我的评价",
        "我的地址",
        "妖打卡",
        "问题反馈",
        "售后咨询"
    )
    /**
     * Ids 0 to 6 belong to the fixed entries; addTeacherData appends entries with ids 9 to 13, so
     * these values must not collide with those.
     */
    private val TOP_TYPE_ID = arrayListOf(0, 1, 2, 3, 4, 5, 6)
    private val TOP_TYPE_PIC = arrayListOf(
        R.mipmap.icon_me_menu_1,
        R.mipmap.icon_me_menu_2,
        R.mipmap.icon_me_menu_3,
        R.mipmap.icon_me_menu_4,
        R.mipmap.icon_me_menu_5,
        R.mipmap.icon_me_menu_7,
        R.mipmap.icon_me_menu_8
    )

    /**
     * Starts true for each fragment instance and becomes false once the user opens entry 12; while
     * it is false, checkIsTeacherCorrect skips the new-correction query.
     */
    private var mNeedShowHomeworkCorrectDot = true

    /**
     * The base class takes the layout resource id as Any.
     */
    override fun setContentView(): Any {
        return R.layout.fragment_me
    }

    /**
     * The cast requires the scroll view's direct parent to be a FrameLayout, otherwise it throws
     * ClassCastException.
     */
    private fun setTopMargin() {
        //顶部留出状态栏高度
        val lp = contentView.findViewById<ScrollView>(R.id.sroll_me_top).layoutParams
        (lp as FrameLayout.LayoutParams).topMargin = ScreenSpUtils.getStatusBarHeight()
    }

    /**
     * Also called again from logoutRefresh, so every listener and the adapter are rebuilt from a
     * fresh list.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        setTopMargin()
        //扫一扫
        contentView.findViewById<ImageView>(R.id.iv_scan).setOnClickListener {
            // Each tap logs its own analytics event before any permission or login check.
            MobclickAgent.onEvent(
                context,
                "WD-saoma"
            )
            // With the camera permission granted, the scanner opens, or the login screen opens if
            // the user is logged out.
            if (EasyPermissions.hasPermissions(requireContext(), android.Manifest.permission.CAMERA)) {
                startActionOrLogin(MipcaActivityCapture::class.java)
            } else {
                // The flag is cleared before the request, so only the first tap without permission
                // shows the system dialog together with the explanation notice.
                if (SpUtils.getIsFirstCameraPermission()) {
                    SpUtils.putIsFirstCameraPermission(false)
                    EasyPermissions.requestPermissions(
                        requireActivity(),
                        "星途学堂正常运行需要申请部分权限，请允许权限",
                        PermissionUtils.REQUEST_PERMISSION_CODE,
                        android.Manifest.permission.CAMERA
                    )

                    // The notice is shown only when the host activity is a BaseHomeActivity;
                    // otherwise the permission request runs without it.
                    if (activity is BaseHomeActivity) {
                        (activity as BaseHomeActivity).showPermissionNotice(
                            "权限申请温馨提示",
                            "相机：用于拍摄或扫码等场景，近景摄像时可能收集您的面部信息，我们将保护您的信息安全。如果您选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能"
                        )
                    }

                } else {
                    // Every later tap without the permission skips the system request and only
                    // calls showPermissionNoticeSetting.
                    if (activity is BaseHomeActivity) {
                        (activity as BaseHomeActivity).showPermissionNoticeSetting(
                            "权限申请温馨提示",
                            "相机：用于拍摄或扫码等场景，近景摄像时可能收集您的面部信息，我们将保护您的信息安全。如果您选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能"
                        )
                    }
                }
            }
        }

        //消息
        contentView.findViewById<View>(R.id.frame_me_msg).setOnClickListener {
            MobclickAgent.onEvent(
                context,
                "WD-xiaoxi"
            )
            startActionOrLogin(MyMessageActivity::class.java)
        }

        //头像部分
        contentView.findViewById<View>(R.id.lin_me_head)
            .setOnClickListener { startActionOrLogin(UserInfoActivity::class.java) }

        //我的订单
        contentView.findViewById<View>(R.id.img_me_lm1).setOnClickListener {
            MobclickAgent.onEvent(
                context,
                "WD-dingdan"
            )
            // Checks login by hand instead of using startActionOrLogin, because the order screen
            // needs the checkPosition extra set to 0.
            if (CommonUtils.isLogout()) {
                startActivity(Intent(requireContext(), LoginActivity::class.java))
            } else {
                startActivity(Intent(requireContext(), MyOrderActivity::class.java).apply {
                    putExtra("checkPosition", 0)
                })
            }
        }
        contentView.findViewById<View>(R.id.img_me_lm2).setOnClickListener {
            MobclickAgent.onEvent(
                context,
                "WD-yhq"
            )
            startActionOrLogin(MyVoucherActivity::class.java)
        }

        //班级管理
        contentView.findViewById<View>(R.id.img_me_lm3).setOnClickListener {
            MobclickAgent.onEvent(
                context,
                "WD-bjgl"
            )
            startActionOrLogin(ClassManagerActivity::class.java)
        }

        //设置
        contentView.findViewById<ImageView>(R.id.iv_setting).setOnClickListener {
            MobclickAgent.onEvent(
                context,
                "WD-shezhi"
            )
            // Settings opens without a login check, unlike the other header entries.
            startAction(SystemSettingActivity::class.java)
        }


        // Four columns, so the seven fixed entries take two rows, with room for one appended role
        // entry before a third row starts.
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_mine_items).layoutManager =
            GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)

        ((contentView.findViewById<NoScrollRecyclerView>(R.id.rv_mine_items).itemAnimator) as SimpleItemAnimator).supportsChangeAnimations =
            false

        //底部小区间的内容
        val topDataSource: MutableList<ChooseCourseItemBean> = ArrayList()
        // If the parallel lists ever differ in size, no fixed entries are added at all, rather
        // than risking an index error.
        if (TOP_TYPE_NAME.size == TOP_TYPE_PIC.size && TOP_TYPE_NAME.size == TOP_TYPE_ID.size) {
            TOP_TYPE_NAME.forEachIndexed { i, s ->
                val topItemItem = ChooseCourseItemBean()
                topItemItem.itemId = TOP_TYPE_ID[i]
                topItemItem.itemName = s
                topItemItem.picId = TOP_TYPE_PIC[i]
                topDataSource.add(topItemItem)
            }
        }


        val topItemAdapter = MeMainMenuAdapter()
        // The handler reads itemId from the clicked bean because role entries are appended in an
        // order that depends on the cached flags.
        topItemAdapter.setOnItemClickListener { adapter, _, position ->
            val bean =
                adapter.data.get(
                    position
                ) as ChooseCourseItemBean

            // The when has no else branch, so an entry whose id has no branch does nothing when
            // tapped.
            when (bean.itemId) {
                //考试意向
                0 -> {
                    MobclickAgent.onEvent(context, "WD-wdxq")
                    if (CommonUtils.isLogout()) {
                        val intent = Intent()
                        intent.setClass(requireContext(), LoginActivity::class.java)
                        context?.startActivity(intent)
                    } else {
                        // Opens through FlavourActivity's own starter with true, instead of a
                        // plain class launch.
                        FlavourActivity.startAction(context, true)
                    }
                }
                //我的收藏
                1 -> {
                    MobclickAgent.onEvent(context, "WD-wdsc")
                    startActionOrLogin(MyCollectionActivity::class.java)
                }
                //我的评价
                2 -> {
                    MobclickAgent.onEvent(context, "WD-wdpj")
                    startActionOrLogin(MineCommentActivity::class.java)
                }
                //我的地址
                3 -> {
                    MobclickAgent.onEvent(context, "WD-wddz")
                    // Navigation only happens when ViewJump.checkAndLogin returns true; the same
                    // guard is used for every entry below.
                    if (ViewJump.checkAndLogin(activity)) {
                        val intent = Intent(context, LocationManagerActivity::class.java)
                        intent.putExtra("isFromUserInfo", true)
                        startActivity(intent)
                    }
                }

                //我的打卡
                4 -> {
                    MobclickAgent.onEvent(context, "WD-ydk")
                    startActionOrLogin(MyClockInActivity::class.java)
                }
                //意见反馈
                5 -> {
                    MobclickAgent.onEvent(context, "WD-wtfk")
                    startActionOrLogin(OpinionFeedbackActivity::class.java)
                }
                //售后咨询
                6 -> {
                    MobclickAgent.onEvent(context, "WD-shzx")
                    if (ViewJump.checkAndLogin(activity)) {
                        ViewJump.toKfActivity(context)
                    }
                }
                //打开带用户签名的网页
                8 -> {
                    if (ViewJump.checkAndLogin(activity)) {
                        // The address is the base string, then the user id, then a sign query. For
                        // example, user id 42 gives base + "42?sign=" + the stored sign.
                        var currentUrl =
                            HttpUrl.h5_TGZQ + SpUtils.getUserId() + "?sign=" + SpUtils.getUserSign()
                        BaseWebActivity.startAction(context, currentUrl, "", 0, true)
                    }
                }

                //面试批改
                9 -> {
                    if (ViewJump.checkAndLogin(activity)) {
                        DaiLiTwoActivity.newInstance(activity, DaiLiTwoActivity.MODE_MINE_INTERVIEWTLIST)
                    }
                }
                //老师排课
                10 -> {
                    if (ViewJump.checkAndLogin(activity)) {
                        TeacherViewActivity.startAction(context, 2)
                    }
                }
                //我的带班
                11 -> {
                    if (ViewJump.checkAndLogin(activity)) {
                        TeacherViewActivity.startAction(context, 1)
                    }
                }

                //主观题批改
                12 -> {
                    if (ViewJump.checkAndLogin(activity)) {
                        DaiLiTwoActivity.newInstance(activity, DaiLiTwoActivity.MODE_MINE_MYHOMEWORK)
                        // Clears the flag and the stored preference, then redraws the grid, so
                        // this instance stops checking for new corrections until it is recreated.
                        mNeedShowHomeworkCorrectDot = false
                        SpUtils.putShowNewHomeworkCorrect(false)
                        val adapter =
                            (requireView().findViewById<NoScrollRecyclerView>(R.id.rv_mine_items).adapter)
                        adapter?.notifyDataSetChanged()
                    }
                }
                //作文批改
                13 -> {
                    if (ViewJump.checkAndLogin(activity)) {
                        DaiLiTwoActivity.newInstance(activity, DaiLiTwoActivity.MODE_MINE_MYZUOWEN_PG)
                    }
                }
            }
        }
        // Role entries from the cached flags are appended before the list goes to the adapter, so
        // they show before any network response.
        addTeacherData(topDataSource)
        topItemAdapter.setList(topDataSource)
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_mine_items).adapter = topItemAdapter
    }

    /**
     * Appends each enabled role entry only when no entry with its id exists yet, so repeated calls
     * from both callbacks cause no duplicates. It never removes entries, so a flag turned off
     * stays visible until initView rebuilds the list. Entries are appended in the order 12, 9, 13,
     * then 10 and/or 11. For example, with only the homework flag set and teacher level 3, seven
     * entries become ten: 12, 10, 11. A null list, which happens when the adapter is missing, is
     * ignored.
     */
    private fun addTeacherData(topDataSource: MutableList<ChooseCourseItemBean>?) {
        topDataSource ?: return
        var isTeacherCorrect = SpUtils.getIsTeacherCorrect()
        var isHomeworkCorrect = SpUtils.getIsHomeworkCorrect()
        if (isHomeworkCorrect) {
            if (topDataSource.find {
                    it.itemId == 12
                } == null) {
                var bean = ChooseCourseItemBean()
                bean.itemId = 12
                bean.itemName = "主观题批改"
                bean.picId = R.mipmap.zhuguantipigai
                topDataSource.add(bean)
            }
        }
        isTeacherCorrect = SpUtils.getIsTeacherCorrect()
        if (isTeacherCorrect) {
            if (topDataSource.find {
                    it.itemId == 9
                } == null) {
                var bean = ChooseCourseItemBean()
                bean.itemId = 9
                bean.itemName = "面试批改"
                bean.picId = R.mipmap.mianshipigai
                topDataSource.add(bean)
            }
        }
        var isZuoWenCorrect = SpUtils.getIsZuoWenCorrect()
        if (isZuoWenCorrect) {
            if (topDataSource.find {
                    it.itemId == 13
                } == null) {
                var bean = ChooseCourseItemBean()
                bean.itemId = 13
                bean.itemName = "作文批改"
                bean.picId = R.mipmap.icon_me_menu_9
                topDataSource.add(bean)
            }
        }
        // Teacher level 1 adds entry 10, level 2 adds entry 11, and level 3 adds both, with entry
        // 10 using a different icon. Any other level, such as 0 after logout, adds nothing.
        if (SpUtils.getIsTeacher() == 1) {
            if (topDataSource.find {
                    it.itemId == 10
                } == null) {
                val topItemItem = ChooseCourseItemBean()
                topItemItem.itemId = 10
                topItemItem.itemName = "讲师排课"
                topItemItem.picId = R.mipmap.icon_me_menu_6
                topDataSource.add(topItemItem)
            }
        } else if (SpUtils.getIsTeacher() == 2) {
            if (topDataSource.find {
                    it.itemId == 11
                } == null) {
                val topItemItem = ChooseCourseItemBean()
                topItemItem.itemId = 11
                topItemItem.itemName = "我的带班"
                topItemItem.picId = R.mipmap.icon_me_menu_10
                topDataSource.add(topItemItem)
            }
        } else if (SpUtils.getIsTeacher() == 3) {
            if (topDataSource.find {
                    it.itemId == 10
                } == null) {
                val topItemItem = ChooseCourseItemBean()
                topItemItem.itemId = 10
                topItemItem.itemName = "讲师排课"
                topItemItem.picId = R.mipmap.icon_me_menu_12
                topDataSource.add(topItemItem)
            }
            if (topDataSource.find {
                    it.itemId == 11
                } == null) {
                val topItemItem = ChooseCourseItemBean()
                topItemItem.itemId = 11
                topItemItem.itemName = "我的带班"
                topItemItem.picId = R.mipmap.icon_me_menu_10
                topDataSource.add(topItemItem)
            }

        }

    }

    override fun initData() {
        // When logged out, the name is reset and the default avatar is loaded. When logged in, the
        // profile, sign-in and role requests start; onSupportVisible may start the last two again.
        if (CommonUtils.isLogout()) {
            contentView.findViewById<TextView>(R.id.tv_me_name).text = "未登录"
            // dontAnimate loads the placeholder without Glide's transition.
            Glide.with(requireContext()).load(R.mipmap.user_head).dontAnimate()
                .into(requireView().findViewById<CircleImageView>(R.id.cv_head_image))
        } else {
            getUserMessage()
            getSign()
            checkIsTeacherCorrect()
        }
    }

    /* ---------------------------- 网络请求------------------------*/

    private fun getUserMessage() {
        // The base helper takes alternating key and value arguments as the request parameters.
        getSimplePostRequest(
            Address.MY_MESSAGE,
            "userId", SpUtils.getUserId(),
            "App-Version", SpUtils.getAppVersionName(requireContext()),
            "sign", SpUtils.getUserSign()
        ).execute(object : SimpleJsonCallback<PublicBean<UserInfoBean>, MeFragment>(this) {
            override fun onResult(result: PublicBean<UserInfoBean>) {
                // A response without an entity stores user id 0, which also hides the message dot
                // in onSupportVisible.
                if (result.entity == null) {
                    SpUtils.putUserId(0)
                } else {
                    initUserInfo(result)
                }
            }
        })
    }


    private fun initUserInfo(userInfoBean: PublicBean<UserInfoBean>?) {
        // Any missing level of the response leaves the header unchanged.
        if (userInfoBean == null || userInfoBean.entity == null || userInfoBean.entity.userExpandDto == null) return
        val expand = userInfoBean.entity.userExpandDto
        val nickName = expand.nickname
        val email = expand.email
        val mobile = expand.mobile
        // The shown name falls back from nickname to email to mobile, and the mobile is shown even
        // when it is empty.
        if (!TextUtils.isEmpty(nickName)) {
            contentView.findViewById<TextView>(R.id.tv_me_name).text = nickName
            SpUtils.putNickName(nickName)
        } else if (!TextUtils.isEmpty(email)) {
            contentView.findViewById<TextView>(R.id.tv_me_name).text = email
        } else {
            contentView.findViewById<TextView>(R.id.tv_me_name).text = mobile
        }
        var headUrl = ""

        // An avatar containing "http" anywhere is used as it is; otherwise the static host is put
        // in front. For example, "/img/a.png" becomes host + "/img/a.png". A null avatar leaves
        // headUrl empty, and that empty value is stored and passed to the loader with the default
        // head as placeholder.
        if (expand.avatar != null) {
            headUrl = if ("http".toRegex()
                    .containsMatchIn(expand.avatar)
            ) {
                expand.avatar
            } else {
                "https://static.lesson-site.example" + expand.avatar
            }
        }
        SpUtils.putUserHead(headUrl)
        ImgLoadUtil.loadImage(context, headUrl, requireView().findViewById<CircleImageView>(R.id.cv_head_image), R.mipmap.user_head)
        // Stores the nickname again without the emptiness check above, so an empty nickname
        // replaces any cached one.
        SpUtils.putNickName(expand.nickname)

    }


    /**
     * Starts the activity without any login check.
     */
    private fun startAction(clazz: Class<out Activity>) {
        val intent = Intent()
        intent.setClass(requireContext(), clazz)
        context?.startActivity(intent)
    }

    /**
     * Sends the user to the login screen instead of clazz whenever CommonUtils.isLogout is true;
     * no extras are ever added.
     */
    private fun startActionOrLogin(clazz: Class<out Activity>) {
        val intent = Intent()
        if (CommonUtils.isLogout()) {
            intent.setClass(requireContext(), LoginActivity::class.java)
        } else {
            intent.setClass(requireContext(), clazz)
        }
        context?.startActivity(intent)
    }

    /*--------------------公用接口----------------------*/
    fun logoutRefresh() {
        // Clears the cached identity and every role flag first, so the rebuilt grid gets no role
        // entries and initData takes the logged-out path.
        SpUtils.putUserId(0)
        SpUtils.putNickName("")
        SpUtils.putUserHead("")
        SpUtils.putIsTeacherCorrect(false)
        SpUtils.putIsHomeworkCorrect(false)
        SpUtils.putIsZuoWenCorrect(false)
        SpUtils.putIsTeacher(0)
        initView(contentView, null)
        initData()
    }

    /**
     * Only reloads the data; role entries reach the existing grid through the callbacks of
     * checkIsTeacherCorrect and checkIsTeacher.
     */
    fun loginRefresh() {
        initData()
    }

    /**
     * Reloads the whole header, since initData starts all three requests again.
     */
    fun userInfoChangeRefresh() {
        initData()
    }

    /**
     * Runs each time the fragment becomes visible, so the sign-in badge, role entries and message
     * dot are refreshed on every return to this screen.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (CommonUtils.isLogin()) {
            getSign()
            checkIsTeacherCorrect()
        } else {
            enableSign()
        }
        // The dot shows only for a stored user id that is not 0 and when more messages exist than
        // were read. For example, total 5 and read 3 shows it, while 3 and 3 hides it.
        if (SpUtils.getUserId() != 0 && SpUtils.getTotalMsgCount() > SpUtils.getReadMsgCount()) {
            contentView.findViewById<ImageView>(R.id.iv_message_dot).visibility = View.VISIBLE
        } else {
            contentView.findViewById<ImageView>(R.id.iv_message_dot).visibility = View.GONE
        }
    }

    //查询签到
    private fun getSign() {
        // The extra constructor arguments passed as false and nulls set this callback apart from
        // the other SimpleJsonCallback requests.
        getSimplePostRequest(
            Address.SIGN_DETAIL,
            "userId", SpUtils.getUserId()
        ).execute(object :
            SimpleJsonCallback<PublicBean<SignDetailBean>, MeFragment>(this, false, null, null, null) {
            override fun onResult(result: PublicBean<SignDetailBean>) {
                // Reads entity without a null check; a signed-in day hides the badge icon.
                if (result.entity.sign_today) {
                    unableSign()
                } else {
                    enableSign()
                }
            }
        })
    }

    /**
     * Shows the sign-in icon and text; also used in the logged-out case.
     */
    private fun enableSign() {
        contentView.findViewById<ImageView>(R.id.img_me_qd).visibility = View.VISIBLE
        contentView.findViewById<TextView>(R.id.tv_me_qd).text = "签到"
    }

    /**
     * Hides the icon and shows the already-signed-in text.
     */
    private fun unableSign() {
        contentView.findViewById<ImageView>(R.id.img_me_qd).visibility = View.GONE
        contentView.findViewById<TextView>(R.id.tv_me_qd).text = "已签到"
    }

    //查询是否能访问教师端
    private fun checkIsTeacherCorrect() {
        // Stores the three flags that addTeacherData reads, may check for new corrections, and
        // then calls checkIsTeacher, so the teacher-level query always runs after these flags are
        // stored.
        OkGo.post<PublicBean<CheckIsTeacherCorrectBean>>(Address.CHECK_IS_TEACHER_CORRECT)
            .params("studentId", SpUtils.getUserId())
            .execute(object : SimpleJsonCallback<PublicBean<CheckIsTeacherCorrectBean>, MeFragment>(this) {
                override fun onResult(result: PublicBean<CheckIsTeacherCorrectBean>) {
                    SpUtils.putIsTeacherCorrect(result.entity.ifShow)
                    SpUtils.putIsHomeworkCorrect(result.entity.ifShowBySubjectiveQstCorrect)
                    SpUtils.putIsZuoWenCorrect(result.entity.ifShowByCompositionCorrect)

                    // The new-correction query runs only when the subjective-question role is
                    // enabled and the user has not yet opened entry 12 in this instance.
                    if (result.entity.ifShowBySubjectiveQstCorrect && mNeedShowHomeworkCorrectDot) {
                        checkHasNewHomeworkCorrect()
                    }

                    //初始化菜单
                    checkIsTeacher()
                }
            })
    }

    private fun checkHasNewHomeworkCorrect() {
        // Asks for one item from page 1 in states 0 and 1, since only whether any exist matters.
        // This callback is a plain NetCallBacks rather than one bound to the fragment, and it
        // still looks up contentView when the response arrives.
        OkGo.post<Model<HomeworkCorrectListBean>>(TestAddress.QUERY_COURSE_HOMEWORK_CORRECTION_LIST)
            .params("attr4", SpUtils.getUserId())
            .params("limit", 1)
            .params("page", 1)
            .params("states", "0,1")
            .execute(object : NetCallBacks<Model<HomeworkCorrectListBean>>() {
                override fun onResult(result: Model<HomeworkCorrectListBean>) {
                    val entity = result.entity
                    if (result.success && entity != null) {
                        val list = entity.pageInfo.list
                        // Stores whether there are new corrections, then appends any missing role
                        // entries and redraws the grid.
                        SpUtils.putShowNewHomeworkCorrect(list.isNotEmpty())
                        val adapter =
                            (contentView.findViewById<NoScrollRecyclerView>(R.id.rv_mine_items).adapter) as MeMainMenuAdapter?
                        addTeacherData(adapter?.data)
                        adapter?.notifyDataSetChanged()
                    }
                }
            })
    }

    //查询是否能访问教师端
    private fun checkIsTeacher() {
        // Looks up the teacher level by the stored phone number; the stored ifShow value is the
        // level that addTeacherData switches on.
        OkGo.get<CheckIsTeacherBean>(Address.CHECK_IS_TEACHER)
            .params("mobilePhone", SpUtils.getUserPhone())
            .execute(object : SimpleJsonCallback<CheckIsTeacherBean, MeFragment>(this) {
                override fun onResult(result: CheckIsTeacherBean) {
                    SpUtils.putIsTeacher(result.data.ifShow)
                    val adapter =
                        (contentView.findViewById<NoScrollRecyclerView>(R.id.rv_mine_items).adapter) as MeMainMenuAdapter?
                    addTeacherData(adapter?.data)
                    adapter?.notifyDataSetChanged()
                }
            })
    }
}
