/*
 * Builds the "mine" tab: a user header, a sign-in button, shortcut rows and a four-column grid of
 * menu items, each opening an activity, a child fragment or the login screen. initData fills the
 * header and, for a logged-in user, fires three independent requests: profile, today's sign-in
 * state, and the grading-role check. The role check stores flags in SpUtils and then chains into a
 * teacher check and sometimes a new-homework check. Those callbacks call addTeacherData to append
 * role items to the adapter's list. The grid is built from three parallel arrays for ids 0–10,
 * plus ids 11–15 that addTeacherData adds from cached SpUtils flags.
 */
package com.cylavia.module.mine.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.adapter.RecommendTopTypeAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.framework.ui.fragment.BaseSupportFragment
import com.cylavia.model.CheckIsTeacherBean
import com.cylavia.model.CheckIsTeacherCorrectBean
import com.cylavia.model.ChooseCourseItemBean
import com.cylavia.model.PublicBean
import com.cylavia.model.SignDetailBean
import com.cylavia.model.UserInfoBean
import com.cylavia.module.course.activity.CourseDownloadResultActivity
import com.cylavia.module.discuss.fragment.MyDiscussDelegate
import com.cylavia.module.mine.activity.AboutActivity
import com.cylavia.module.mine.activity.CleanCacheActivity
import com.cylavia.module.mine.activity.DisSellActivity
import com.cylavia.module.mine.activity.MineCommentActivity
import com.cylavia.module.mine.activity.MyCollectionActivity
import com.cylavia.module.mine.activity.MyCourseActivity
import com.cylavia.module.mine.activity.MyVoucherActivity
import com.cylavia.module.mine.activity.NetTestActivity
import com.cylavia.module.mine.activity.OpinionFeedbackActivity
import com.cylavia.module.mine.activity.SystemSettingActivity
import com.cylavia.module.mine.activity.TeacherViewActivity
import com.cylavia.module.mine.activity.UserInfoActivity
import com.cylavia.module.offlineclass.activity.MyOfflineClassDelegate
import com.cylavia.module.offlineclass.activity.QRScanActivity
import com.cylavia.module.offlineclass.activity.ServiceActivity
import com.cylavia.module.study.activity.SignActivity
import com.cylavia.net.SimpleJsonCallback
import com.pritanex.bean.HomeworkCorrectListBean
import com.pritanex.bean.Model
import com.pritanex.constant.TestAddress
import com.pritanex.net.NetCallBacks
import com.pritanex.ui.my_homework_correct_list.MyHomeworkCorrectListDelegate
import com.pritanex.ui.my_interview_correct_list.MyInterviewCorrectListDelegate
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.SpUtils
import com.cylavia.view.CircleImageView2 as CircleImageView
import com.cylavia.view.NoScrollRecyclerView

/**
 * @Description: [ 我的 ]<br></br>
 */
class MineFragment : BaseSupportFragment() {
    /**
     * Gates the new-homework request in checkIsTeacherCorrect. It starts true per fragment
     * instance, and only the id-14 click clears it; nothing in this class sets it back to true,
     * logoutRefresh included.
     */
    private var mNeedShowHomeworkCorrectDot = true

    override fun setContentView(): Any = R.layout.fragment_mine

    /**
     * Registers every click listener and rebuilds the grid's data from scratch, so calling it
     * again (as logoutRefresh does) replaces listeners and the adapter. Items that need an account
     * route logged-out users to LoginActivity, either through startActionOrLogin or an inline
     * isLogout check.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(context, "14B")
        // Scanning requires login; the helper swaps the target for LoginActivity when logged out.
        contentView.findViewById<ImageView>(R.id.iv_scan).setOnClickListener { startActionOrLogin(QRScanActivity::class.java) }

        contentView.findViewById<ImageView>(R.id.iv_setting).setOnClickListener {
            MobclickAgent.onEvent(context, "14C")
            startAction(SystemSettingActivity::class.java)
        }

        contentView.findViewById<RelativeLayout>(R.id.ll_user_info_container).setOnClickListener {
            MobclickAgent.onEvent(context, "14D")
            startActionOrLogin(UserInfoActivity::class.java)
        }

        contentView.findViewById<LinearLayout>(R.id.ll_sign).setOnClickListener {
            startActionOrLogin(SignActivity::class.java)
        }

        contentView.findViewById<LinearLayout>(R.id.ll_my_course).setOnClickListener {
            MobclickAgent.onEvent(context, "14E")
            startActionOrLogin(MyCourseActivity::class.java)
        }

        // Pushes a child fragment onto the parent's stack instead of starting an activity; if
        // parentSupportFragment is null, a logged-in click does nothing.
        contentView.findViewById<LinearLayout>(R.id.ll_my_class).setOnClickListener {
            MobclickAgent.onEvent(context, "14F")
            if (CommonUtils.isLogout()) {
                val intent = Intent()
                intent.setClass(context, LoginActivity::class.java)
                context?.startActivity(intent)
            } else {
                parentSupportFragment?.start(MyOfflineClassDelegate())
            }
        }

        // Sends an implicit broadcast with action "minePractice" and no target component, so
        // whichever receiver is registered for that action handles it.
        contentView.findViewById<LinearLayout>(R.id.ll_my_practice).setOnClickListener {
            val intent = Intent()
            if (CommonUtils.isLogout()) {
                intent.setClass(context, LoginActivity::class.java)
                context?.startActivity(intent)
            } else {
                intent.action = "minePractice"
                context?.sendBroadcast(intent)
            }
        }

        // Four columns per row, so the 11 fixed items fill two full rows and part of a third.
        // Change animations are switched off on the next statement, so notifyDataSetChanged
        // redraws cells without the default change animation.
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_mine_items).layoutManager =
            GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)

        (contentView.findViewById<NoScrollRecyclerView>(R.id.rv_mine_items).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        //顶部 item 的数据源
        val topDataSource = ArrayList<ChooseCourseItemBean>()
        // The three parallel arrays are indexed together. If their sizes ever differ, no fixed
        // items are added and the grid shows only the role items from addTeacherData.
        if (TOP_TYPE_NAME.size == TOP_TYPE_PIC.size && TOP_TYPE_NAME.size == TOP_TYPE_ID.size) {
            for (i in TOP_TYPE_NAME.indices) {
                // itemId, not the list position, is what the click handler's when switches on.
                // Role items appended later keep ids 11–15 regardless of where they land in the
                // list.
                val bean = ChooseCourseItemBean().apply { itemId = TOP_TYPE_ID[i] }
                bean.itemName = TOP_TYPE_NAME[i]
                bean.picId = TOP_TYPE_PIC[i]
                topDataSource.add(bean)
            }
        }

        // context!! throws if the fragment is not attached when initView runs.
        val adapter = RecommendTopTypeAdapter(context!!, true, 4)
        adapter.itemClicked = object : RecommendTopTypeAdapter.OnItemClicked {
            override fun onItemClicked(itemBean: ChooseCourseItemBean) {
                // Ids 0–10 come from TOP_TYPE_ID and ids 11–15 from addTeacherData. Any other id
                // falls through the when and the click does nothing.
                when (itemBean.itemId) {
                    // After-sales service opens without a login check.
                    0 -> {
                        MobclickAgent.onEvent(context, "14Q")
                        startAction(ServiceActivity::class.java)
                    }
                    1 -> {
                        MobclickAgent.onEvent(context, "14L")
                        startActionOrLogin(OpinionFeedbackActivity::class.java)
                    }
                    2 -> {
                        MobclickAgent.onEvent(context, "14T")
                        // Ids 2 and 3 open the same download-result screen, distinguished only by
                        // the type constant (video vs paper).
                        CourseDownloadResultActivity.startAction(
                            context,
                            CourseDownloadResultActivity.TYPE_VIDEO
                        )
                    }
                    3 -> {
                        MobclickAgent.onEvent(context, "14S")
                        CourseDownloadResultActivity.startAction(
                            context,
                            CourseDownloadResultActivity.TYPE_PAPER
                        )
                    }
                    4 -> {
                        MobclickAgent.onEvent(context, "14G")
                        startActionOrLogin(MyCollectionActivity::class.java)
                    }
                    5 -> {
                        MobclickAgent.onEvent(context, "14K")
                        startActionOrLogin(MyVoucherActivity::class.java)
                    }
                    6 -> {
                        MobclickAgent.onEvent(context, "14I")
                        startActionOrLogin(MineCommentActivity::class.java)
                    }
                    // Id 7 checks login inline because DisSellActivity is started through its own
                    // static helper. Unlike most items, it logs no analytics event.
                    7 -> {
                        if (CommonUtils.isLogout()) {
                            val intent = Intent()
                            intent.setClass(context, LoginActivity::class.java)
                            context?.startActivity(intent)
                        } else {
                            DisSellActivity.startAction(context)
                        }
                    }
                    8 -> {
                        MobclickAgent.onEvent(context, "14M")
                        startAction(NetTestActivity::class.java)
                    }
                    9 -> {
                        MobclickAgent.onEvent(context, "14N")
                        startAction(CleanCacheActivity::class.java)
                    }
                    10 -> {
                        MobclickAgent.onEvent(context, "14P")
                        startAction(AboutActivity::class.java)
                    }
                    // Ids 11 to 15 are the role items. None of their branches logs an analytics
                    // event.
                    11 -> {
                        if (CommonUtils.isLogout()) {
                            val intent = Intent()
                            intent.setClass(context, LoginActivity::class.java)
                            context?.startActivity(intent)
                        } else {
                            // Interview grading is a child fragment pushed through the parent; a
                            // null parent makes this a no-op.
                            parentSupportFragment?.start(MyInterviewCorrectListDelegate.newInstance())
                        }
                    }
                    12 -> {
                        if (CommonUtils.isLogout()) {
                            val intent = Intent()
                            intent.setClass(context, LoginActivity::class.java)
                            context?.startActivity(intent)
                        } else {
                            // Ids 12 and 13 open the same activity, distinguished only by TYPE_JS
                            // or TYPE_DB.
                            TeacherViewActivity.startAction(context, TeacherViewActivity.TYPE_JS)
                        }
                    }
                    13 -> {
                        if (CommonUtils.isLogout()) {
                            val intent = Intent()
                            intent.setClass(context, LoginActivity::class.java)
                            context?.startActivity(intent)
                        } else {
                            TeacherViewActivity.startAction(context, TeacherViewActivity.TYPE_DB)
                        }
                    }
                    14 -> {
                        if (CommonUtils.isLogout()) {
                            val intent = Intent()
                            intent.setClass(context, LoginActivity::class.java)
                            context?.startActivity(intent)
                        } else {
                            // Opening the homework list dismisses the new-homework marker. The
                            // in-memory flag stops future checks, the SpUtils flag is cleared, and
                            // the grid is fully redrawn so the item rebinds.
                            parentSupportFragment?.start(MyHomeworkCorrectListDelegate.newInstance())
                            mNeedShowHomeworkCorrectDot = false
                            SpUtils.putShowNewHomeworkCorrect(false)
                            requireView().findViewById<NoScrollRecyclerView>(R.id.rv_mine_items)
                                .adapter?.notifyDataSetChanged()
                        }
                    }
                    15 -> {
                        if (CommonUtils.isLogout()) {
                            val intent = Intent()
                            intent.setClass(context, LoginActivity::class.java)
                            context?.startActivity(intent)
                        } else {
                            parentSupportFragment?.start(MyDiscussDelegate())
                        }
                    }
                }
            }
        }

        // Role items are appended from flags cached by an earlier checkIsTeacherCorrect or
        // checkIsTeacher run, before any network result arrives. The callbacks later append
        // whatever the fresh flags add.
        addTeacherData(topDataSource)

        adapter.dataSource = topDataSource

        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_mine_items).adapter = adapter
    }

    /**
     * Appends role items to the list in place and never removes any. A flag that turns false later
     * leaves its item until initView rebuilds the list. Each add is guarded by an itemId lookup,
     * so repeated calls from initView and both callbacks do not duplicate entries. A null list,
     * when the adapter is missing or not a RecommendTopTypeAdapter, returns immediately. Example:
     * homework flag true and teacher code 3 gives ids 0–10, then 14, 12, 13 in that order.
     */
    private fun addTeacherData(topDataSource: ArrayList<ChooseCourseItemBean>?) {
        topDataSource ?: return
        LGUtil.v("TeacherCorrect" + SpUtils.getIsTeacherCorrect())
        // Append order is fixed: 14, then 11, then 15, then the teacher items. The grid shows them
        // in the order added.
        if (SpUtils.getIsHomeworkCorrect()) {
            if (topDataSource.firstOrNull { it.itemId == 14 } == null) {
                val bean = ChooseCourseItemBean()
                bean.itemId = 14
                bean.itemName = "主观题批改"
                bean.picId = R.mipmap.mine_correct
                topDataSource.add(bean)
            }
        }

        if (SpUtils.getIsTeacherCorrect()) {
            if (topDataSource.firstOrNull { it.itemId == 11 } == null) {
                val bean = ChooseCourseItemBean()
                bean.itemId = 11
                bean.itemName = "面试批改"
                bean.picId = R.mipmap.mine_correct
                topDataSource.add(bean)
            }
        }

        if (SpUtils.getIsZuoWenCorrect()) {
            if (topDataSource.firstOrNull { it.itemId == 15 } == null) {
                val bean = ChooseCourseItemBean()
                bean.itemId = 15
                bean.itemName = "作文批改"
                bean.picId = R.mipmap.mine_correct
                topDataSource.add(bean)
            }
        }

        // Teacher code 1 adds id 12, code 2 adds id 13, and code 3 adds both. Any other value adds
        // neither. getIsTeacher is read up to three times, once per branch tested.
        if (SpUtils.getIsTeacher() == 1) {
            if (topDataSource.firstOrNull { it.itemId == 12 } == null) {
                val bean = ChooseCourseItemBean()
                bean.itemId = 12
                bean.itemName = "讲师"
                bean.picId = R.mipmap.mine_correct
                topDataSource.add(bean)
            }
        } else if (SpUtils.getIsTeacher() == 2) {
            if (topDataSource.firstOrNull { it.itemId == 13 } == null) {
                val bean = ChooseCourseItemBean()
                bean.itemId = 13
                bean.itemName = "我的带班"
                bean.picId = R.mipmap.mine_correct
                topDataSource.add(bean)
            }
        } else if (SpUtils.getIsTeacher() == 3) {
            if (topDataSource.firstOrNull { it.itemId == 12 } == null) {
                val bean = ChooseCourseItemBean()
                bean.itemId = 12
                bean.itemName = "讲师"
                bean.picId = R.mipmap.mine_correct
                topDataSource.add(bean)
            }
            if (topDataSource.firstOrNull { it.itemId == 13 } == null) {
                val bean = ChooseCourseItemBean()
                bean.itemId = 13
                bean.itemName = "我的带班"
                bean.picId = R.mipmap.mine_correct
                topDataSource.add(bean)
            }
        }
    }

    /**
     * Called from initView's caller, the login and profile refresh hooks and logoutRefresh. When
     * logged out, it resets the header to the placeholder name and default avatar. When logged in,
     * it starts three requests whose callbacks update the UI independently and in no guaranteed
     * order.
     */
    override fun initData() {
        if (CommonUtils.isLogout()) {
            contentView.findViewById<TextView>(R.id.tv_user_name).text = "未登录"
            // context!! throws if the fragment is detached.
            Glide.with(context!!)
                .load(R.mipmap.user_head)
                .dontAnimate()
                .into(requireView().findViewById<CircleImageView>(R.id.cv_head_image))
        } else {
            getUserMessage()
            getSign()
            checkIsTeacherCorrect()
        }
    }

    /**
     * Posts the stored user id to the profile endpoint and passes the parsed wrapper to
     * initUserInfo.
     */
    private fun getUserMessage() {
        getSimplePostRequest(Address.MY_MESSAGE, "userId", SpUtils.getUserId())
            .execute(object : com.cylavia.net.SimpleJsonCallback<PublicBean<UserInfoBean>, MineFragment>(this) {
                override fun onResult(result: PublicBean<UserInfoBean>) {
                    initUserInfo(result)
                }
            })
    }

    /**
     * Does nothing unless both the entity and its userExpandDto are present. The display name
     * falls back from nickname to email to mobile, and the first non-empty one wins.
     */
    private fun initUserInfo(userInfoBean: PublicBean<UserInfoBean>?) {
        if (userInfoBean?.entity != null && userInfoBean.entity.userExpandDto != null) {
            val userExpandDto = userInfoBean.entity.userExpandDto
            val nickname = userExpandDto.nickname
            val email = userExpandDto.email
            val mobile = userExpandDto.mobile

            // Only the nickname branch stores the name here, but the nickname is written again
            // below in every case, even when null or empty.
            if (!nickname.isNullOrEmpty()) {
                contentView.findViewById<TextView>(R.id.tv_user_name).text = nickname
                SpUtils.putNickName(nickname)
            } else if (!email.isNullOrEmpty()) {
                contentView.findViewById<TextView>(R.id.tv_user_name).text = email
            } else {
                contentView.findViewById<TextView>(R.id.tv_user_name).text = mobile
            }

            // Resolves the avatar URL. Null becomes an empty string, and any value containing
            // "http" anywhere is used unchanged. Anything else is treated as a path and prefixed
            // with a fixed host: "/a/b.png" becomes host + "/a/b.png".
            val avatar = if (userExpandDto.avatar == null) {
                ""
            } else {
                if ("http".toRegex().containsMatchIn(userExpandDto.avatar)) {
                    userExpandDto.avatar
                } else {
                    "https://static.media-host.example" + userExpandDto.avatar
                }
            }
            // The resolved URL is cached so other screens can read it from SpUtils.
            SpUtils.putUserHead(avatar)
            Glide.with(context!!)
                .load(avatar)
                .dontAnimate()
                .placeholder(R.mipmap.user_head)
                .into(requireView().findViewById<CircleImageView>(R.id.cv_head_image))
            SpUtils.putNickName(userExpandDto.nickname)
            // The stored mobile is what checkIsTeacher later sends as mobilePhone.
            SpUtils.putUserPhone(userExpandDto.mobile)
        }
    }

    /**
     * Opens the activity with no login check, for items usable while logged out. If context is
     * null, nothing starts.
     */
    private fun startAction(clazz: Class<out Activity>) {
        val intent = Intent().apply { setClass(context, clazz) }
        context?.startActivity(intent)
    }

    /**
     * Redirects to LoginActivity when logged out. The intent names only LoginActivity, so the
     * original target is not passed along.
     */
    private fun startActionOrLogin(clazz: Class<out Activity>) {
        val intent = Intent()
        if (CommonUtils.isLogout()) {
            intent.setClass(context, LoginActivity::class.java)
        } else {
            intent.setClass(context, clazz)
        }
        context?.startActivity(intent)
    }

    /**
     * 登出后重新显示
     */
    fun logoutRefresh() {
        // Clears the stored id, name and avatar before rebuilding. The role flags in SpUtils are
        // not touched here, so the rebuilt grid still gets role items from their cached values.
        SpUtils.putUserId(0)
        SpUtils.putNickName("")
        SpUtils.putUserHead("")
        initView(contentView, null) // 初始化视图
        initData() // 初始化数据
    }

    /**
     * 登录后刷新
     */
    fun loginRefresh() {
        // Re-runs initData; the grid is not rebuilt, so role items arrive only through the network
        // callbacks.
        initData()
    }

    /**
     * 用户信息修改后刷新
     */
    fun userInfoChangeRefresh() {
        // Re-runs initData to reload the header after a profile change.
        initData()
    }

    /**
     * Runs each time the fragment becomes visible, so the sign-in state and role flags refresh on
     * every return to this tab. When logged out, the sign-in button is reset to its unsigned look.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (CommonUtils.isLogin()) {
            getSign()
            checkIsTeacherCorrect()
        } else {
            enableSign()
        }
    }

    /**
     * 获取签到
     */
    private fun getSign() {
        // Posts the user id to the sign-detail endpoint and picks the button style from
        // sign_today: true shows the signed look, false the unsigned one.
        getSimplePostRequest(Address.SIGN_DETAIL, "userId", SpUtils.getUserId())
            .execute(object : com.cylavia.net.SimpleJsonCallback<PublicBean<SignDetailBean>, MineFragment>(this, false, null, null, null) {
                override fun onResult(result: PublicBean<SignDetailBean>) {
                    if (result.entity.sign_today) {
                        unableSign()
                    } else {
                        enableSign()
                    }
                }
            })
    }

    /**
     * 未签到
     */
    private fun enableSign() {
        // Unsigned look: icon visible, white label, active background.
        contentView.findViewById<ImageView>(R.id.iv_sign_icon).visibility = View.VISIBLE
        contentView.findViewById<TextView>(R.id.tv_sign_text).text = "签到"
        contentView.findViewById<TextView>(R.id.tv_sign_text).setTextColor(
            CommonUtils.getColor(com.cylavia.core.R.color.White)
        )
        contentView.findViewById<LinearLayout>(R.id.ll_sign).setBackgroundResource(R.drawable.mine_sign_bg)
    }

    /**
     * 已经签到
     */
    private fun unableSign() {
        // Signed look: icon hidden, dimmed label, inactive background.
        contentView.findViewById<ImageView>(R.id.iv_sign_icon).visibility = View.GONE
        contentView.findViewById<TextView>(R.id.tv_sign_text).text = "已签到"
        contentView.findViewById<TextView>(R.id.tv_sign_text).setTextColor(
            CommonUtils.getColor(R.color.TextLite)
        )
        contentView.findViewById<LinearLayout>(R.id.ll_sign).setBackgroundResource(R.drawable.mine_sign_unable_bg)
    }

    /**
     * Head of the role-check chain. The three grading flags are stored before any dependent step
     * runs, because addTeacherData in the later callbacks reads them from SpUtils. checkIsTeacher
     * runs only from this success callback, so it never runs if this request fails.
     */
    private fun checkIsTeacherCorrect() {
        OkGo.post<PublicBean<CheckIsTeacherCorrectBean>>(Address.CHECK_IS_TEACHER_CORRECT)
            .params("studentId", SpUtils.getUserId())
            .execute(object : SimpleJsonCallback<PublicBean<CheckIsTeacherCorrectBean>, MineFragment>(this) {
                override fun onResult(result: PublicBean<CheckIsTeacherCorrectBean>) {
                    SpUtils.putIsTeacherCorrect(result.entity.ifShow)
                    SpUtils.putIsHomeworkCorrect(result.entity.ifShowBySubjectiveQstCorrect)
                    SpUtils.putIsZuoWenCorrect(result.entity.ifShowByCompositionCorrect)
                    // The new-homework request is sent only when subjective grading is enabled and
                    // the marker has not been dismissed in this fragment instance.
                    if (result.entity.ifShowBySubjectiveQstCorrect && mNeedShowHomeworkCorrectDot) {
                        checkHasNewHomeworkCorrect()
                    }
                    checkIsTeacher()
                }
            })
    }

    private fun checkHasNewHomeworkCorrect() {
        // Asks for page 1 with a limit of 1, filtered by the user id in attr4 and states "0,1". It
        // only needs to know whether at least one matching record exists.
        OkGo.post<Model<HomeworkCorrectListBean>>(TestAddress.QUERY_COURSE_HOMEWORK_CORRECTION_LIST)
            .params("attr4", SpUtils.getUserId())
            .params("limit", 1)
            .params("page", 1)
            .params("states", "0,1")
            .execute(object : NetCallBacks<Model<HomeworkCorrectListBean>>() {
                override fun onResult(result: Model<HomeworkCorrectListBean>) {
                    val entity = result.entity
                    // An unsuccessful result or a null entity leaves every stored flag and the
                    // grid unchanged.
                    if (result.success && entity != null) {
                        val list = entity.pageInfo.list
                        // One or more records turns the marker flag on; an empty page turns it
                        // off.
                        SpUtils.putShowNewHomeworkCorrect(list.isNotEmpty())
                        // Re-runs addTeacherData on the adapter's live list so that id 14 appears
                        // if the flag stored earlier is now true, then redraws.
                        val adapter = contentView.findViewById<NoScrollRecyclerView>(R.id.rv_mine_items)
                            .adapter as RecommendTopTypeAdapter?
                        addTeacherData(adapter?.dataSource)
                        requireView().findViewById<NoScrollRecyclerView>(R.id.rv_mine_items)
                            .adapter?.notifyDataSetChanged()
                    }
                }
            })
    }

    /**
     * Looks up the teacher role by the phone stored in SpUtils. That value is written by
     * initUserInfo, whose request runs independently, so this uses whatever phone is already
     * stored.
     */
    private fun checkIsTeacher() {
        OkGo.get<CheckIsTeacherBean>(Address.CHECK_IS_TEACHER)
            .params("mobilePhone", SpUtils.getUserPhone())
            .execute(object : SimpleJsonCallback<CheckIsTeacherBean, MineFragment>(this) {
                override fun onResult(result: CheckIsTeacherBean) {
                    // Stores the role code read by addTeacherData, which then appends id 12, id 13
                    // or both to the live list before the redraw.
                    SpUtils.putIsTeacher(result.data.ifShow)
                    val adapter = contentView.findViewById<NoScrollRecyclerView>(R.id.rv_mine_items)
                        .adapter as RecommendTopTypeAdapter?
                    addTeacherData(adapter?.dataSource)
                    adapter?.notifyDataSetChanged()
                }
            })
    }

    /**
     * Labels of the fixed grid items, index-aligned with TOP_TYPE_ID and TOP_TYPE_PIC. As property
     * initializers, they are set at construction, before initView reads them.
     */
    private val TOP_TYPE_NAME = arrayListOf(
        "售后咨询",
        "问题反馈",
        "网课缓存",
        "讲义缓存",
        "网课收藏",
        "代金券",
        "网课评价",
        "推广赚钱",
        "网络测试",
        "清理缓存",
        "关于"
    )
    /**
     * Ids 0 to 10 correspond one-to-one with the branches in the click handler's when.
     */
    private val TOP_TYPE_ID = arrayListOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10)
    /**
     * Icons for the fixed items, in the same order as the labels and ids.
     */
    private val TOP_TYPE_PIC = arrayListOf(
        R.mipmap.service, R.mipmap.feedback, R.mipmap.video_cache, R.mipmap.pdf_cache,
        R.mipmap.collection, R.mipmap.coupon, R.mipmap.evaluate, R.mipmap.promote_money_making,
        R.mipmap.network_testing, R.mipmap.clear_cache, R.mipmap.about
    )
}
