/*
 * Shows the detail screen of one forum post: a header with author, time and body text, optional
 * images or answer text with a privacy setting, a like toggle for the post, and a paged comment
 * list. For the announcement type, initData loads a web page instead. For the other types it
 * builds the comment adapter and asks the presenter for comment page 1. The presenter answers
 * through onGetDiscussDetailSuccess, which rebuilds the header only on a full load and then sets
 * or appends comments while advancing mDiscussCommentCurrentPage. Adding, liking and deleting
 * comments update the adapter in place and post DiscussUpdateEvent on EventBus, which this
 * fragment also listens to between onCreate and onDestroy.
 */
package com.cylavia.module.discuss.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.coorchice.library.SuperTextView
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import com.pritanex.utils.NoHtmls
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomAddPicView
import com.cylavia.view.CircleImageView2 as CustomCircleImageView
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.core.ui.CustomPageTitleLayout_New
import com.cylavia.core.ui.CustomScrollStateCheckScrollView
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.core.utils.web.WebUtils
import com.cylavia.module.discuss.adapter.DiscussDetailCommentAdapter
import com.cylavia.module.discuss.enums.DisUpType
import com.cylavia.module.discuss.events.DiscussUpdateEvent
import com.cylavia.module.discuss.model.DiscussQuestionListCommentListBean
import com.cylavia.module.discuss.model.DiscussQuestionListContentBean
import com.cylavia.module.discuss.presenter.DiscussDetailPresenter
import com.cylavia.module.discuss.utils.Check32TeacherUtils
import com.cylavia.module.discuss.utils.DisUtil
import com.cylavia.module.discuss.utils.ImageUtils
import com.cylavia.module.discuss.utils.NumberUtils

import cpm.nzh.core.views.dialog.BaseTipDialog
import cpm.nzh.core.views.dialog.BomChooseDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Description: 微论坛帖子详情
 *
 */
class DiscussDetailDelegate : SwipeBackMVPBaseDelegate<DiscussDetailPresenter>() {

    /**
     * Argument keys, detail types, refresh targets and the request code shared by the factories,
     * initData and the event code.
     */
    companion object {

        /**
         * Bundle key for the numeric post id, read back into mDiscussId by initData.
         */
        const val KEY_DISCUSS_ID = "KEY_DISCUSS_ID"

          /**
           * Bundle key for the string id that the second factory stores and initData reads into
           * smallID.
           */
          const val KEY_ID = ""

        /**
         * Bundle key for the detail type, which selects the web page or the native post layout.
         */
        const val KEY_DETAIL_TYPE = "KEY_DETAIL_TYPE"

        /**
         * Read only in the announcement branch of initData; when it is absent or empty, a page
         * address built from mDiscussId is loaded instead.
         */
        const val KEY_DISCUSS_URL = "KEY_DISCUSS_URL"

        /**
         * Bundle key for the teacher-UI flag, which affects image hiding and is passed on to
         * profile screens.
         */
        const val KEY_IS_TEACHER_UI = "KEY_IS_TEACHER_UI"

        /**
         * Official post, shown with a fixed avatar, badge and name.
         */
        const val TYPE_OFFICIAL = 0

        /**
         * Announcement, rendered in a WebView with no comment list.
         */
        const val TYPE_ANNOUNCEMENT = 1

        /**
         * Question post, shown with the author's own avatar and name.
         */
        const val TYPE_QUESTION = 2

        /**
         * Builds the fragment without a string id, so initData falls back to KEY_ID for smallID.
         */
        fun newInstance(discussId: Int, type: Int, upview:Int,isTeacherUI: Boolean = false): DiscussDetailDelegate {
            val args = Bundle()
            args.putInt(KEY_DISCUSS_ID, discussId)
            args.putInt(KEY_DETAIL_TYPE, type)
            args.putInt(UPVIEW_TYPE, upview)
            args.putBoolean(KEY_IS_TEACHER_UI, isTeacherUI)
            val fragment = DiscussDetailDelegate()
            fragment.arguments = args
            return fragment
        }

        /**
         * Same as the other factory, but also stores a string id that later goes to every
         * presenter load as smallID.
         */
        fun newInstance(discussId: Int, id:String,type: Int, upview:Int,isTeacherUI: Boolean = false): DiscussDetailDelegate {
            val args = Bundle()
            args.putInt(KEY_DISCUSS_ID, discussId)
            args.putString(KEY_ID, id)
            args.putInt(KEY_DETAIL_TYPE, type)
            args.putInt(UPVIEW_TYPE, upview)
            args.putBoolean(KEY_IS_TEACHER_UI, isTeacherUI)
            val fragment = DiscussDetailDelegate()
            fragment.arguments = args
            return fragment
        }

        /**
         * Bundle key for the refresh target; the target is copied into events posted after a
         * comment is added or a post is liked.
         */
        private const val UPVIEW_TYPE = "UPVIEW_TYPE"
        /**
         * Event targets: onEvent drops events marked UPVIEW_MAINLIST and handles the other two.
         */
        const val UPVIEW_ALL = 0//刷新全列表
        const val UPVIEW_MAINLIST = 1//刷新主列表
        const val UPVIEW_DISDETAIL = 2//刷新详情列表
        /**
         * Request code for the add-comment screen, checked in onFragmentResult.
         */
        private const val REQUEST_FOR_COMMENT_ADD = 1000

    }

    /**
     * Passed to profile screens, and when true it stops images and answers from being hidden.
     */
    private var isTeacherUI: Boolean = false

    /**
     * Numeric post id from the arguments, used for loads, likes and posted events.
     */
    private var mDiscussId: Int = 0

    /**
     * Copied from the arguments into events posted by this fragment.
     */
    private var  upViewType:Int=0//0刷新全列表1刷新主列表,2刷新详情列表
    /**
     * String id sent with each detail request; it defaults to KEY_ID.
     */
    private var  smallID=KEY_ID

    /**
     * 0代表官方发布的内容
     *1代表公告(网页)
     *2代表问答详情页
     */
    private var mType = TYPE_OFFICIAL

    /**
     * Local like state of the post itself, drawn by refreshFavState.
     */
    private var mFavDiscuss = false

    /**
     * Total comment pages reported by the last load; 0 means none yet, which blocks
     * bottom-of-scroll paging.
     */
    private var mTotalDiscussCommentPage = 0

    /**
     * Next comment page to request; it starts at 1 and rises by one after each load that reports
     * at least one page.
     */
    private var mDiscussCommentCurrentPage = 1

    /**
     * Server comment total, raised locally when a comment is added.
     */
    private var mTotalCommentCount = 0

    /**
     * Created only in the non-announcement branch of initData.
     */
    private lateinit var mCommentAdapter: DiscussDetailCommentAdapter

    /**
     * Ids of comments added locally from the add screen; later pages drop these ids so the same
     * comment is not listed twice.
     */
    private var mNewAddCommentIds = arrayListOf<Int>()

    /**
     * Set by the first full load; the share click checks isInitialized before using it.
     */
    lateinit var disInfo: DiscussQuestionListContentBean

    /**
     * Returns the layout resource for this screen.
     */
    override fun setContentView(): Any {
        return R.layout.delegate_discuss_detail
    }

    /**
     * Wires the title bar, paging by scroll position and the comment RecyclerView; the data load
     * happens later in initData.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Back closes this fragment if another one is below it in the stack, otherwise it finishes
        // the hosting activity, the same as onBackPressedSupport.
        contentView.findViewById<CustomPageTitleLayout_New>(R.id.tl_title).setOnBackClickListener {
            if (preFragment != null) {
                pop()
            } else {
                activity?.finish()
            }
        }
        contentView.findViewById<CustomPageTitleLayout_New>(R.id.tl_title).setOnShareClickListener {
            // Sharing before the first full load does nothing.
            if (!::disInfo.isInitialized) return@setOnShareClickListener
            // Line breaks are stripped from the post content before it is used as share text.
            DisUtil.showDisShareDialog(context,  disInfo.id,disInfo.discussArticleContent
                .replace("\r", "")
                .replace("\n", ""))
        }
        contentView.findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content)
            .setReachBottomListener(object : CustomScrollStateCheckScrollView.ReachBottomListener {
                override fun onReachBottom(scrollView: ScrollView) {
                    // Loads only while a page remains; for example, with 3 total pages, loads stop
                    // once the counter reaches 4, and with 0 pages nothing loads.
                    if (mTotalDiscussCommentPage != 0 && mDiscussCommentCurrentPage <= mTotalDiscussCommentPage) {
                        // The last argument marks the load as comment-only, so the success
                        // callback leaves the header alone.
                        presenter.getDiscussDetailData(mType == TYPE_OFFICIAL,mDiscussId, smallID,SpUtils.readUserId(),
                            mDiscussCommentCurrentPage, true)
                    }
                }

            })
        (contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        // Change animations are turned off above so that like and delete updates redraw rows in
        // place; the list takes no focus and no nested scroll, so the outer scroll view does all
        // scrolling and drives paging.
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).setFocusableInTouchMode(false)
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).setNestedScrollingEnabled(false);
        // Vertical list layout for the comments.
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).layoutManager =
            LinearLayoutManager(getContext())
        // Records an analytics event each time the view is set up.
        MobclickAgent.onEvent(context, "ZW-2")


    }

    /**
     * The presenter gets this fragment so it can call the success and fail methods below.
     */
    override fun setPresenter(): DiscussDetailPresenter {
        return DiscussDetailPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so events reach this fragment for its
        // whole lifetime, even while another fragment is on top.
        EventBus.getDefault().register(this)
    }

    /**
     * Returns true so the back press is consumed here and goes no further.
     */
    override fun onBackPressedSupport(): Boolean {
        if (preFragment != null) {
            pop()
        } else {
            activity?.finish()
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Applies like changes made elsewhere to this screen; filters come first, then comment likes,
     * then the post's own like.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DiscussUpdateEvent) {
        // Events aimed only at the main list do not concern this screen.
        if(event.upViewType==UPVIEW_MAINLIST){
            return
        }
        // Full-refresh events are ignored here.
        if(event.upType== DisUpType.ALL){
            return
        }
        //评论点赞更改后
        if(event.upType== DisUpType.DETAILZAN){
            if(mCommentAdapter.data==null){
                return
            }
            if(mCommentAdapter.data.size<=0){
                return
            }
            // Linear search by comment id; index stops at the first match.
            var index=0
            for (info:DiscussQuestionListCommentListBean in mCommentAdapter.data){
                LGUtil.v(event.discussId.toString()+"info.id"+info.id)
                if(info.id==event.discussId){
                    LGUtil.v("event.ifLikeByQA"+event.ifLikeByQA+"index"+index)
                    // Copies the liked flag and like count from the event into the matching row
                    // before redrawing it.
                    mCommentAdapter.data.get(index).ifLikeByComment=event.ifLikeByQA
                    mCommentAdapter.data.get(index).discussCommentLikeAmount=event.discussLikeAmount
                    break
                }
                index++
            }
            LGUtil.v("notifyItemChanged"+index)
            // This fragment's own comment-like success posts a DETAILZAN event too, so it also
            // comes back through here and writes the same values again.
            mCommentAdapter.notifyItemChanged(index)
            return
        }

        // Post-level like: only an event for this post's id changes the heart, and ifLikeByQA of 1
        // means liked.
        if (disInfo.id==event.discussId && event.upType== DisUpType.ZAN) {
            mFavDiscuss = event.ifLikeByQA == 1
            refreshFavState()
        }
    }

    /**
     * Reads the arguments, then either loads the announcement page or sets up comments and
     * requests page 1.
     */
    override fun initData(presenter: DiscussDetailPresenter) {
        // Clears ids left over from an earlier run so that new pages are not filtered wrongly.
        mNewAddCommentIds.clear()
        // Missing arguments fall back to 0 for the id and to the official type.
        mDiscussId = arguments?.getInt(KEY_DISCUSS_ID) ?: 0
        smallID = arguments?.getString(KEY_ID) ?: KEY_ID
        isTeacherUI = arguments?.getBoolean(KEY_IS_TEACHER_UI,false)!!
        LGUtil.v("mDiscussId"+mDiscussId)
        upViewType=arguments?.getInt(UPVIEW_TYPE) ?: 0
        mType = arguments?.getInt(KEY_DETAIL_TYPE) ?: TYPE_OFFICIAL
        // The announcement branch shows only the web container; mCommentAdapter is not created
        // here.
        if (mType == TYPE_ANNOUNCEMENT) {
            contentView.findViewById<CardView>(R.id.cv_web_container).visibility = View.VISIBLE
            val url = arguments?.getString(KEY_DISCUSS_URL) ?: ""
            // An empty or missing URL is replaced by a page path that ends with mDiscussId.
            val showUrl = url.ifEmpty {
                "https://www.academy.example/app/gwynews/$mDiscussId"
            }
            WebUtils.setWebViewByUrl( getContext(), contentView.findViewById<WebView>(R.id.wv_content), showUrl)
        } else {
            // Adapter callbacks each send one row action to the presenter or to another screen,
            // passing the row position back for the callback.
            mCommentAdapter = DiscussDetailCommentAdapter()
            mCommentAdapter.setOnDiscussDetailCommentItemClickListener(object : DiscussDetailCommentAdapter.OnDiscussDetailCommentItemClickListener {
                override fun onUserHeadClick(
                    attentionUserId: Int,
                    data: DiscussQuestionListCommentListBean,
                    position: Int
                ) {
                    // Tapping your own avatar opens your own profile page; tapping anyone else's
                    // avatar opens the forum user page.
                    if(SpUtils.readUserId() ==attentionUserId){
                        start(UserInfoFragment.newInstance(attentionUserId,isTeacherUI))
                    }else{
                        start(DiscussUserInfoDelegate.newInstance(attentionUserId,isTeacherUI))
                    }
                }

                override fun onDelClick(data: DiscussQuestionListCommentListBean, position: Int) {
                    // Returns early if the fragment is no longer attached, so requireContext below
                    // cannot throw.
                    val context = getContext() ?: return
                    val baseTipDialog = BaseTipDialog(requireContext(), 2)
                    // The confirm dialog cannot be cancelled by touching outside it; only confirm
                    // calls the presenter, which later answers through onDiscussCommentDelSuccess
                    // with the same position.
                    baseTipDialog.setCancelable(false)
                    baseTipDialog.show()
                    baseTipDialog.setTitle("提示")
                    baseTipDialog.setCon("确认删除该条评论？")
                    baseTipDialog.setCancelTxt("取消")
                    baseTipDialog.setGoTxt("确定")
                    baseTipDialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                        override fun go() {
                            baseTipDialog.dismiss()
                            presenter.delDiscussComment(data.id, position)
                        }

                        override fun cancel() {
                            baseTipDialog.dismiss()
                        }
                    })
                }

                // Toggles the like on a comment; the non-negative position tells
                // onChangeDiscussCommentFavSuccess to update that row.
                override fun onFavClick(data: DiscussQuestionListCommentListBean, position: Int) {
                    presenter.changeDiscussCommentFav(
                        disInfo.id,
                        SpUtils.readUserId(),
                        data.discussCommentUserId,
                        data.id,
                        position
                    )
                }

                // Replies to a comment by passing its author and id as the reply target; the new
                // comment comes back through onFragmentResult.
                override fun onCommentClick(data: DiscussQuestionListCommentListBean, position: Int) {
                    startForResult(
                        DiscussDetailAddCommentDelegate.newInstance(
                            disInfo.id,
                            data.discussCommentUserId,
                            data.discussCommentUserName,
                            data.id,
                            mType == TYPE_OFFICIAL
                        ),
                        REQUEST_FOR_COMMENT_ADD
                    )
                }

            })
            // First load: page 1 and not comment-only, so the header is built as well.
            presenter.getDiscussDetailData(mType == TYPE_OFFICIAL, mDiscussId,smallID, SpUtils.readUserId(), mDiscussCommentCurrentPage, false)
        }

    }

    /**
     * Handles each load: a full load fills the header, then every load updates comment totals and
     * the list.
     */
    fun onGetDiscussDetailSuccess(
        disCussInfo: DiscussQuestionListContentBean,
        isCommentOnly: Boolean,
        totalCommentPageCount: Int,
        totalCommentCount: Int
    ) {
        // Comment-only page loads skip the whole header block.
        if (!isCommentOnly) {
            contentView.findViewById<LinearLayout>(R.id.ll_head_container).visibility = View.VISIBLE
            // Stores the post here; the share, like and comment handlers read this field later.
            disInfo = disCussInfo
            contentView.findViewById<TextView>(R.id.tv_update_time).text = "${
                NumberUtils.getShortTimeWithHourAndMinuteTimeStr(
                    NumberUtils.getLongTime(
                        disInfo.discussAddtime
                    )
                )
            } 发布"
            // Official posts get a fixed avatar, badge and display name plus the edit time and
            // count row.
            if (mType == TYPE_OFFICIAL) {//官方帖子
                contentView.findViewById<CustomCircleImageView>(R.id.civ_head).setImageResource(R.mipmap.discuss_manager_head)
                contentView.findViewById<CustomCircleImageView>(R.id.civ_head).setPadding(2,2,2,2)
                contentView.findViewById<CustomCircleImageView>(R.id.civ_head).setBackgroundResource(R.drawable.shape_main_color_circle)
                contentView.findViewById<ImageView>(R.id.iv_user_head_vip_tip).visibility = View.VISIBLE
                contentView.findViewById<ImageView>(R.id.iv_user_head_vip_tip).setImageResource(R.mipmap.yellow_v_tip)
                contentView.findViewById<TextView>(R.id.tv_real_name).text = "启明教师"
                contentView.findViewById<LinearLayout>(R.id.ll_official_extra_container).visibility = View.VISIBLE
                // Two-argument like call for the official post; the success callback gets a
                // negative position and flips the heart.
                contentView.findViewById<ImageView>(R.id.iv_fav_discuss).setOnClickListener {
                    presenter.changeDiscussCommentFav(mDiscussId, SpUtils.readUserId())
                }
                // With no update time, the edit time falls back to the post time.
                if (disInfo.discussUpdatetime.isNullOrBlank()) {
                    disInfo.discussUpdatetime = disInfo.discussAddtime
                }
                contentView.findViewById<TextView>(R.id.tv_last_edit_time).text =
                    "最后修改 ${
                        NumberUtils.getShortTimeWithHourAndMinuteTimeStr(
                            NumberUtils.getLongTime(
                                disInfo.discussUpdatetime
                            )
                        )
                    }"
                // This row shows discussShareAmount with a leading space.
                contentView.findViewById<TextView>(R.id.tv_view_count).text =" "+ disInfo.discussShareAmount
            } else if (mType == TYPE_QUESTION) {
                // Question posts load the author's avatar on a gray ring.
                ImageUtils.loadHeadImage(
                    getContext(),
                    disInfo.avatar,
                    contentView.findViewById(R.id.civ_head)
                )
                contentView.findViewById<CustomCircleImageView>(R.id.civ_head).setPadding(2,2,2,2)
                contentView.findViewById<CustomCircleImageView>(R.id.civ_head).setBackgroundResource(R.drawable.shape_gray_color_circle)
                // Only authors that Check32TeacherUtils recognises get the blue badge; for
                // everyone else the badge is hidden.
                if (Check32TeacherUtils.isTeacher(disInfo.discussUserId)) {
                    contentView.findViewById<ImageView>(R.id.iv_user_head_vip_tip).visibility =
                        View.VISIBLE
                    contentView.findViewById<ImageView>(R.id.iv_user_head_vip_tip).setImageResource(
                        R.mipmap.blue_v_tip
                    )
                } else {
                    contentView.findViewById<ImageView>(R.id.iv_user_head_vip_tip).visibility =
                        View.GONE
                }
                // A blank author name is replaced by a fixed label.
                contentView.findViewById<TextView>(R.id.tv_real_name).text =
                    if (disInfo.discussUserName.isNullOrBlank()) "启明学员" else disInfo.discussUserName
                //点击爱心
                contentView.findViewById<ImageView>(R.id.iv_fav_discuss)
                    .setOnClickListener {
                        // The like call for question posts also passes the post author's id.
                        presenter.changeDiscussCommentFav(
                            mDiscussId,
                            SpUtils.readUserId(), disInfo.discussUserId
                        )
                    }
                //点击用户资料
                contentView.findViewById<LinearLayout>(R.id.ll_head_container)
                    .setOnClickListener {
                        // Tapping the header opens the author's forum profile.
                        start(
                            DiscussUserInfoDelegate.newInstance(
                                disInfo.discussUserId,isTeacherUI
                            )
                        )
                    }
            }
            // Line-break tags are turned into newlines, self-closing break tags are removed, and
            // the remaining HTML is stripped; for example, "a<br>b" is shown as "a" and "b" on two
            // lines.
            contentView.findViewById<TextView>(R.id.tv_content).text =
                NoHtmls.getNoHtmlStringWithMark(disInfo.discussArticleContent.replace("<br>","\n").replace("<br/>",""), -1)

            // A top-level comment passes reply id 0 and the post author as the target.
            contentView.findViewById<SuperTextView>(R.id.tv_add_comment)
                .setOnClickListener {
                    startForResult(
                        DiscussDetailAddCommentDelegate.newInstance(
                            disInfo.id,
                            disInfo.discussUserId,
                            disInfo.discussUserName,
                            0,
                            mType == TYPE_OFFICIAL
                        ),
                        REQUEST_FOR_COMMENT_ADD
                    )
                }
            // discussPhotoUrl holds either comma-separated image URLs, when it starts with "http",
            // or plain answer text; when blank, the answer area is hidden.
            if (disInfo.discussPhotoUrl.isNullOrBlank()) {
                contentView.findViewById<LinearLayout>(R.id.lin_user_answer).visibility = View.GONE
            } else {
                // Image branch: images are hidden when discussImageFuzzy is 1 and the viewer is
                // neither in the teacher UI nor the author.
                if (disInfo.discussPhotoUrl.startsWith("http")) {
                    val isSelf =    SpUtils.readUserId()==disInfo.discussUserId
                    val isOpen =  disInfo.discussImageFuzzy==1 && !isTeacherUI && !isSelf
                    contentView.findViewById<View>(R.id.view_view).visibility = View.GONE
                    // Shows up to 15 images taken from the comma-split list.
                    contentView.findViewById<CustomAddPicView>(R.id.apv_images).setmMaxCount(15)
                    contentView.findViewById<CustomAddPicView>(R.id.apv_images)
                        .visibility = View.VISIBLE
                    contentView.findViewById<CustomAddPicView>(R.id.apv_images).setSelImageUrls(
                        ImageUtils.formatImageUrls(disInfo.discussPhotoUrl.split(",")),
                        isOpen
                    )
                    // The preview gets the same hide flag, so tapping an image does not reveal a
                    // hidden one.
                    contentView.findViewById<CustomAddPicView>(R.id.apv_images)
                        .setOnImageClickListener { position, _, item, data ->
                            ImagePreviewDelActivity.startAction(this, data, position, false ,isOpen)
                        }
                } else {
                    // Text branch: the answer text is indented with four tabs and has the same
                    // break-tag handling as the body.
                    contentView.findViewById<View>(R.id.view_view).visibility = View.VISIBLE
                    contentView.findViewById<LinearLayout>(R.id.lin_user_answer).visibility =
                        View.VISIBLE
                    contentView.findViewById<TextView>(R.id.tv_uesr_content).text = "\t\t\t\t"+disInfo.discussPhotoUrl.replace("<br>","\n").replace("<br/>","")

                    val isSelf =    SpUtils.readUserId()==disInfo.discussUserId
                    val isOpen =  disInfo.discussImageFuzzy==1 && !isTeacherUI && !isSelf
                    // When hidden for this viewer, a red lock and the hidden notice are shown and
                    // the text is masked with asterisks.
                    if (isOpen) {
                        //隐私
                        contentView.findViewById<TextView>(R.id.tv_yinsi).text =
                            "以下答题内容已被作者隐藏"
                        contentView.findViewById<TextView>(R.id.tv_yinsi).setTextColor(
                            context?.resources?.getColor(com.cylavia.core.R.color.Red)!!
                        )
                        contentView.findViewById<ImageView>(R.id.img_yinsi)
                            .setImageResource(R.mipmap.red_loak)
                        contentView.findViewById<TextView>(R.id.tv_uesr_total_content).text =
                            "******"
                    } else {
                        // When visible: with discussImageFuzzy 0, the lock row and short text are
                        // hidden; otherwise, for the author or a teacher viewer, the "only visible
                        // to yourself" label shows.
                        if (disInfo.discussImageFuzzy == 0) {
                            contentView.findViewById<LinearLayout>(R.id.lin_yin).visibility =
                                View.GONE
                            contentView.findViewById<TextView>(R.id.tv_uesr_content).visibility =
                                View.GONE
                        } else {
                            contentView.findViewById<LinearLayout>(R.id.lin_yin).visibility =
                                View.VISIBLE
                            contentView.findViewById<TextView>(R.id.tv_uesr_content).visibility =
                                View.VISIBLE
                            contentView.findViewById<TextView>(R.id.tv_yinsi).text =
                                "以下答题内容仅自己可见"
                        }
                        //正常
                        contentView.findViewById<TextView>(R.id.tv_yinsi).setTextColor(
                            context?.resources?.getColor(com.nzh.repository.R.color.ColorMain)!!
                        )
                        contentView.findViewById<ImageView>(R.id.img_yinsi)
                            .setImageResource(R.mipmap.lock_bg)
                        contentView.findViewById<TextView>(R.id.tv_uesr_total_content).text =
                            "\t\t\t\t"+disInfo.discussPhotoUrl.replace("<br>","\n").replace("<br/>","")
                    }
                }

            }
            // Takes the post's like state from the server; refreshFavState below draws it.
            mFavDiscuss= disInfo.ifLikeByQA==1
            //隐私设置
            if (disInfo.discussUserId == com.pritanex.utils.SpUtils.getUserId()) {
                contentView.findViewById<LinearLayout>(R.id.lin_ys).visibility = View.VISIBLE
                if (disInfo.discussImageFuzzy == 1) {
                    contentView.findViewById<TextView>(R.id.tv_ys).text = "隐藏"
                } else {
                    contentView.findViewById<TextView>(R.id.tv_ys).text = "公开"
                }
                // List order is the choice index: 0 is public and 1 is hidden, the same values as
                // discussImageFuzzy.
                val infos= arrayListOf<String>()
                infos.add("公开（分享你的写作文章大家一起帮你参考）")
                infos.add("隐藏（其他人无法查看你上传的图片）")
                contentView.findViewById<LinearLayout>(R.id.lin_ys).setOnClickListener {
                    BomChooseDialog(requireContext(),infos, object : BomChooseDialog.OnItemClick{
                        override fun click(index: Int) {
                            // Choosing the current setting sends no request; otherwise
                            // onDisYsUpdateSuccess gets the chosen index.
                            if(disInfo.discussImageFuzzy!=index){
                                presenter.updateYs(disInfo.id, index)
                            }
                        }
                    }).show()
                }
            }else{
                contentView.findViewById<LinearLayout>(R.id.lin_ys).visibility = View.GONE
            }
            // Draws the heart from mFavDiscuss.
            refreshFavState()
        }
        // Totals are updated on every load, including comment-only pages.
        mTotalDiscussCommentPage = totalCommentPageCount
        mTotalCommentCount = totalCommentCount
        // With no pages, the empty tip replaces the list and the page counter does not move.
        if (totalCommentPageCount <= 0) {
            contentView.findViewById<FrameLayout>(R.id.fl_no_comment_tip).visibility = View.VISIBLE
            contentView.findViewById<FrameLayout>(R.id.fl_comment_count_container).visibility = View.GONE
            contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).visibility = View.GONE
        } else {
            contentView.findViewById<FrameLayout>(R.id.fl_no_comment_tip).visibility = View.GONE
            contentView.findViewById<FrameLayout>(R.id.fl_comment_count_container).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_comment_count).text = "总共${totalCommentCount}条评论"
            contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).visibility = View.VISIBLE
            // Drops comments whose ids were added locally, so a comment appended after posting is
            // not shown again on a later page.
            val newAddData = disCussInfo.commentList.filter {
                mNewAddCommentIds.none { item -> item == it.id }
            }
            // Page 1 attaches the adapter once and replaces the list; later pages append only if
            // something is left after filtering.
            if (mDiscussCommentCurrentPage == 1) {
                if (contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).adapter == null) {
                    contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).adapter =
                        mCommentAdapter
                }
                mCommentAdapter.setList(newAddData)
            }  else {
                if (newAddData.isNotEmpty()) {
                    mCommentAdapter.addData(newAddData)
                }
            }
            // Advances paging; for example, after page 1 loads, the next bottom scroll requests
            // page 2.
            mDiscussCommentCurrentPage++
        }
        // The scroll view is shown only after the first response.
        if (contentView.findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content).visibility != View.VISIBLE) {
            contentView.findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content)
                .visibility = View.VISIBLE
        }
    }

    /**
     * Swaps the heart image between the checked and unchecked icons based on mFavDiscuss.
     */
    private fun refreshFavState() {
        if (mFavDiscuss) {
            contentView.findViewById<ImageView>(R.id.iv_fav_discuss)
                .setImageResource(R.mipmap.discuss_fav_checked)
        } else {
            contentView.findViewById<ImageView>(R.id.iv_fav_discuss)
                .setImageResource(R.mipmap.discuss_fav_unchecked)
        }
    }

    /**
     * Shows the load error as a toast.
     */
    fun onGetDiscussDetailFail(msg: String) {
        msg.let {
            com.cylavia.core.utils.toast.ToastUtils.showToast(it)
        }
    }

    /**
     * Adds a comment returned from the add screen, updates counts and visibility, then posts a
     * comment-count event.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_FOR_COMMENT_ADD && resultCode == Activity.RESULT_OK && data != null) {
            // A result without a comment object is ignored.
            val commentInfo =
                data.getSerializable("KEY_COMMENT_RESULT") as DiscussQuestionListCommentListBean? ?: return
            // The count before adding decides whether this is the first comment, which needs the
            // empty tip swapped for the list.
            val oldCount = mCommentAdapter.itemCount
            mCommentAdapter.addData(commentInfo)
            mTotalCommentCount++
            contentView.findViewById<TextView>(R.id.tv_comment_count).text = "总共${mTotalCommentCount}条评论"
            // First comment: shows the list and attaches the adapter if no page ever attached it,
            // for example when the first load had zero pages.
            if (oldCount == 0) {
                contentView.findViewById<FrameLayout>(R.id.fl_comment_count_container).visibility = View.VISIBLE
                contentView.findViewById<FrameLayout>(R.id.fl_no_comment_tip).visibility = View.GONE
                contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).visibility = View.VISIBLE
                if (contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).adapter == null) {
                    contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).adapter = mCommentAdapter
                }
            }
            // Redraws the row that was last before the insert, then scrolls to the end after
            // layout so the new row is on screen.
            if (oldCount > 0) {
                mCommentAdapter.notifyItemChanged(oldCount - 1)
                contentView.findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content).post {
                    contentView.findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content)
                        .fullScroll(ScrollView.FOCUS_DOWN)
                }
            }
            // Remembers the id so later pages skip this comment.
            mNewAddCommentIds.add(commentInfo.id)
            LGUtil.v("添加评论")
            val event= DiscussUpdateEvent()
            event.upViewType=upViewType
            // The count sent is the number of loaded rows, not mTotalCommentCount.
            event.commentNum=mCommentAdapter.data?.size ?:0
            event.discussId=mDiscussId
            event.upType=DisUpType.PLNUMS
            EventBus.getDefault().post(event)
        }
    }

    /**
     * Stores the new privacy value and updates its label; the image and answer area keep their
     * current state until the next full load.
     */
    fun onDisYsUpdateSuccess(index:Int) {
        ToastUtils.showToast("操作成功")
        disInfo.discussImageFuzzy=index
        if (disInfo.discussImageFuzzy == 1) {
            contentView.findViewById<TextView>(R.id.tv_ys).text = "隐藏"
        } else {
            contentView.findViewById<TextView>(R.id.tv_ys).text = "公开"
        }
    }

    /**
     * Shows a success toast and updates the deleted comment's row.
     */
    fun onDiscussCommentDelSuccess(index:Int) {
        ToastUtils.showToast("评论删除成功")
        // The deleted comment stays in the list with discussCommentStatus set to 1 and is redrawn;
        // then a default event is posted.
        mCommentAdapter.getItem(index)?.discussCommentStatus = 1
        mCommentAdapter.notifyItemChanged(index)
        EventBus.getDefault().post(DiscussUpdateEvent())
    }

    /**
     * Shows the delete error as a toast.
     */
    fun onDiscussCommentDelFail(msg: String) {
        ToastUtils.showToast(
            msg
        )
    }

    /**
     * A non-negative position means a comment like; a negative one means the post like.
     */
    fun onChangeDiscussCommentFavSuccess(msg: String, position: Int) {
        ToastUtils.showToast(msg)
        if (position >= 0) {
            val data = mCommentAdapter.getItem(position) ?: return
            // Toggles locally; for example, unliked with 4 likes becomes liked with 5, and liked
            // with 5 becomes unliked with 4.
            if (data.ifLikeByComment == 0) {
                data.ifLikeByComment = 1
                data.discussCommentLikeAmount = data.discussCommentLikeAmount + 1
            } else {
                data.ifLikeByComment = 0
                data.discussCommentLikeAmount = data.discussCommentLikeAmount - 1
            }
            mCommentAdapter.notifyItemChanged(position)
            //向详情内部的回复传数据回列表
            val event= DiscussUpdateEvent()
            // Tells other screens about the comment's new like state; the row's id is sent as
            // discussId.
            event.upViewType=UPVIEW_DISDETAIL
            event.discussId=data.id
            event.upType=DisUpType.DETAILZAN
            event.ifLikeByQA=data.ifLikeByComment
            event.discussLikeAmount=data.discussCommentLikeAmount
            EventBus.getDefault().post(event)
        } else {
            // Post like: flips the local state without a fresh server count, redraws the heart,
            // and posts a ZAN event with the new state.
            mFavDiscuss = !mFavDiscuss
            refreshFavState()
            val event= DiscussUpdateEvent()
            if (mFavDiscuss){
                event.ifLikeByQA=1
            }else{
                event.ifLikeByQA=0
            }
            event.upViewType=upViewType
            event.discussId=mDiscussId
            event.upType=DisUpType.ZAN
            event.discussLikeAmount=-1
            EventBus.getDefault().post(event)
        }
    }

    /**
     * Shows the like error as a toast.
     */
    fun onChangeDiscussCommentFavFail(msg: String) {
        ToastUtils.showToast(msg)
    }

}
