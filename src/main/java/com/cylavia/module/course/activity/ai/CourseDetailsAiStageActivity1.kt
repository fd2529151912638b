/*
 * Shows a learner's five-stage AI course plan and fills each stage's task list from server
 * responses. onResume restores the saved stage and calls getNetData; initItemView stores the
 * response in fields, applies package gating and calls updataStage, which switches the shared
 * views and loads that stage's data through refreshFirstData, getMustStudyCourse or
 * getElectiveStudyCourse, refreshPaperData or refreshFourthData. Stage 2 and stage 4 share the
 * lin_add_view container, which addSecondView, addXuanSecondView and addFouthView each clear and
 * rebuild from flags kept on the model beans, so expansion and selection survive a rebuild.
 * mHandler drives timed steps: message 100 plays the stage-1 to stage-2 unlock animation, and
 * messages 200 and 300 clear the "current lesson" highlight. Row taps open players, tests, reports
 * or a purchase dialog.
 */
package com.cylavia.module.course.activity.ai

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.cylavia.academy.ConfirmOrderActivity
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.dialog.CenterDialogBase
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.AiRobotCourseDetails
import com.cylavia.model.AiRobotCourseDetails.AiCourseLiveList
import com.cylavia.model.AiRobotCourseDetails.AiRobotFourthBean
import com.cylavia.model.AiRobotCourseDetails.PaperMainListBean
import com.cylavia.model.AiStageChooseBean
import com.cylavia.model.AiSubjectAssessInfoBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.MyAiCourseBean
import com.cylavia.model.MyAiCourseBean.MyAiLiveListBean
import com.cylavia.model.MyAiRobotSecondClassStrengBean
import com.cylavia.model.MyAiRobotSecondClassStrengBean.MyAiRobotItemBean
import com.cylavia.model.MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean
import com.cylavia.model.MyOrderBean
import com.cylavia.model.PublicBean
import com.cylavia.model.PublicMsgBean
import com.cylavia.model.VoucherInfoBean
import com.cylavia.module.course.activity.CourseDetailsAiHelpActivity
import com.cylavia.module.course.activity.CourseDetailsAiSecondStrengthenReportActivity
import com.cylavia.module.course.activity.TestReportAiRobotActivity
import com.cylavia.module.course.activity.TestReportAiRobotFirstReSeeActivity
import com.cylavia.module.course.activity.ai.adapter.AiNewRobotFourthPhaseAdapter
import com.cylavia.module.course.activity.ai.adapter.AiStageChooseAdapter
import com.cylavia.module.course.activity.ai.adapter.AiStageOneTaskAdapter
import com.cylavia.module.course.activity.ai.adapter.AiStagePaperTaskAdapter
import com.cylavia.module.course.activity.ai.adapter.AiStageTwoTaskAdapter
import com.cylavia.module.player.activity.LivePlayActivity
import com.cylavia.module.player.activity.LiveReplayActivity
import com.cylavia.module.player.activity.VodVideoActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.ui.DaiLiTwoActivity
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ValidateUtil
import com.elvilio.WssRobotActivity
import com.example.screenpixellibrary.ScreenPixelTool
import com.example.screenpixellibrary.ScreenSpUtils
import com.gyf.barlibrary.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.utils.CourseListUtils
import com.pritanex.utils.EvaluateUtils
import com.pritanex.utils.SpUtils
import com.pritanex.view.CircleProgress1
import com.pritanex.view.NoScrollRecyclerView
import cpm.nzh.core.utils.wechat.WxUtil
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.activity_course_detail_ai_stage.*

class CourseDetailsAiStageActivity1: BaseActivity() {



    // Picker adapter, filled from mAiStageChooseBeanList in initData; every stage switch marks the
    // bean whose id matches the new stage as checked, clears the rest and calls
    // notifyDataSetChanged on this adapter.
    var mAiStageChooseAdapter: AiStageChooseAdapter? = null
    //选中的索引点
    var findViewWithTag: LinearLayout? = null
    //选中的item
    var childAt: View? = null

    // Id of the knowledge-point test last started from lin_startTest, with 0 meaning none. While
    // it is non-zero and daTiIsFinish is true, every onResume calls getUserSubjectAssessInfo,
    // which sets it back to 0 only when the assessment is not passed.
    var subjectId = 0


    var linearLayoutManager: LinearLayoutManager? = null
    // Zero-based position of the current-lesson row inside findViewWithTag. The must-study handler
    // counts from 1 and stores index-1; the elective and stage-4 handlers count from 0.
    private var findViewWithTagindex = 0
    // Last stage-2 response entity that carried knowledge-point tests, from either the must-study
    // or the elective request. The all-tests button passes it with mStudyType; a later response
    // without tests leaves the previous value in place, and it is null until one arrives.
    var aiCourseFilePointVo: MyAiRobotSecondClassStrengBean? = null
    // Must-study entity kept for its expansion flags. onChangeExpandStatus and request 3000 in
    // onActivityResult set it; getMustStudyCourse copies isMustExpand from it onto freshly fetched
    // groups with the same id.
    private var aiResult: MyAiRobotSecondClassStrengBean? = null
    // Elective counterpart of aiResult: onChangeExpandStatus sets it, and getElectiveStudyCourse
    // copies isXuanXueExpand from it by group id after each fetch.
    private var aiXuanXueResult: MyAiRobotSecondClassStrengBean? = null

    // Replaced by a new adapter on every refreshFirstData call and attached to ai_stage_task.
    var aiStageOneTaskAdapter: AiStageOneTaskAdapter? = null
    // Only setAiSubtitleCourseList uses this adapter; while it is null that call does nothing.
    var aiTopicSimilarAdapterTwo: AiStageTwoTaskAdapter? = null
    // Created anew by each refreshFourthData call that has live data.
    var mAiNewRobotFourthPhaseAdapter: AiNewRobotFourthPhaseAdapter? = null
    // Slot for the pass or prompt dialog. Each path that shows one first dismisses and clears the
    // instance held here, so only one such dialog is referenced at a time.
    var aiPassDialog: AiPassDialog? = null
    // Purchase dialog, created on the first showCenterDialog call and reused afterwards; its click
    // listener is replaced on every show.
    private var jiesuoDialog: CenterDialogBase? = null
    // Order flags for the stage being bought: buyType "2" for stage 4 and "3" for stage 5, with
    // aiCourseOrderType set to taoCanType. The dialog's buy button reads this field when tapped.
    private var buyAiRobotBean: MyOrderBean.EntityBean.OrderListAiRobotBean? = null
    // Latest stage-4 live lesson from the course details. When it is set and aiStage is 4,
    // refreshFourthData shows the current-lesson bar for it; initItemView only ever overwrites it
    // with a non-null value.
    var aiCourseLiveLast: AiRobotCourseDetails.AiRobotFourthBean? = null

    // Answer-record id of the first-stage test, copied from the course details on every load.
    private var firstReportId = 0
    // Target for NestedScrollView.smoothScrollTo, computed as the row's Y in the window minus the
    // row height; a row at window Y 1200 that is 150 pixels tall gives 1050.
    private var scrollTargetY = 0
    // Id of aiCourseLiveLast; message 300 uses it to find the stage-4 row whose highlight to
    // clear.
    private var liveLastId = 0
    // Id of the stage-2 video last opened through onItemClicked, with 0 meaning none. When it is
    // non-zero and SpUtils.getAiSecondIsDoAi returns true, onResume offers the after-class test;
    // switching between must and elective study sets it back to 0.
    var mTwoSeeId = 0
    // Id of the newest stage-2 lesson from aiCourseListNewest; message 200 finds that row by this
    // id to restore its background and, for must study, its check flags.
    private var newId = 0

    // Must-study groups from getMustStudyCourse. addSecondView renders this list, and the header
    // clicks and message 200 change its flags in place before the next rebuild.
    var specializedCourseList = arrayListOf<MyAiRobotItemBean>()
    // Elective groups from getElectiveStudyCourse, rendered by addXuanSecondView;
    // onChangeExpandStatus writes isXuanXueExpand into it.
    var specializedXuanXueCourseList = arrayListOf<MyAiRobotItemBean>()
    // Groups offered by the summary button, which opens AiChapterDialog only when this list is
    // non-empty.
    private var aiSubtitleCourseList = arrayListOf<MyAiRobotItemBean>()
    private var mSpeakList = arrayListOf<VoucherInfoBean.CoureseBean>()


    // Scroll Y saved under KEY_SCROLL_POSITION in onSaveInstanceState and read back in onCreate.
    var scrollPosition = 0

    //当前阶段
    var aiStage = 0

    //阶段选择
    private var mAiStageChooseBeanList = arrayListOf<AiStageChooseBean>()
    // Stage-3 papers from the latest course details; refreshPaperData renders them and counts the
    // unfinished ones.
    private var paperMainList = arrayListOf<AiRobotCourseDetails.PaperMainListBean>()
    // Stage-1 entries: the server's paper list plus the live lesson appended as an entry with id
    // 0. The field points at the response's own list, so the append changes that list too.
    private var firstPaperMainList = arrayListOf<MyAiCourseBean.MyAiLiveListBean.AiCoursePaperListBeam>()
    // Mock-exam ids passed as they are to the stage-3 report; a null from the server keeps the
    // previous value.
    private var fkMockExamIds = ""
    // Comma-terminated stage-1 paper ids, rebuilt in initItemView and passed to the mock report.
    private var aiFirstPaperIds = ""
    // Minutes saved, shown in the stage-2 tip; stays "0" until the server sends a non-empty value.
    var timeSaver = "0"
    // Package type from entity.setType. "1" puts stage 4 behind a purchase, every value except "3"
    // puts stage 5 behind one, and "3" unlocks both. Before the first load it is empty, which
    // counts as neither "1" nor "3".
    private var taoCanType = ""
    // Course name used as the course name and download category of stage-4 replays.
    private var mCourseName = ""
    // Flat stage-4 live list; only a non-empty list from the server replaces it, so an empty one
    // keeps the previous data.
    var mAiRobotFourthBeandata = arrayListOf<AiRobotCourseDetails.AiRobotFourthBean>()

    //1：专属课  2玄学
    var mStudyType = 1

    //课程ID
    private var mCourseInfo: MyAiCourseBean.MyAiLiveListBean? = null
    // Holds the course info from the last details load. The purchase dialog, getOrderBean and the
    // video paths read it, and the dialog's buttons require it to be set.
    private var courseDetails: CourseDetailsBean? = null

    // True while some stage-1 task other than the live entry (id 0) is unfinished; it blocks
    // stages 2 and 3. initItemView only ever sets it to true and only the unlock dialog's confirm
    // sets it to false, so within one activity instance it stays true after the tasks are done
    // until that dialog is confirmed.
    var mIsChangeStage = false

    // Stage shown after a load, as text: the server's nowStage when aiStage is 0, otherwise
    // aiStage. The package gating in initItemView calls toInt on it, so it must hold digits.
    var nowStage = ""

    // Whether the knowledge-point test was finished, from the result of request 1000; it starts
    // true, so a started test triggers the assessment check on resume even if no result came back.
    var daTiIsFinish = true

    companion object {
        /**
         * Intent extra that carries the serialized course bean; initData reads it by the same
         * literal text.
         */
        const val KEY_ONLINE_COURSE_ID = "KEY_ONLINE_COURSE_ID"
        /**
         * Request codes recognised by onActivityResult: 1000 returns daTiIsFinish and 3000 returns
         * an updated must-study entity.
         */
        private const val CODE_DO_TEST = 1000
        private const val CODE_DO_TEST_XUANXUE = 3000
        /**
         * Starts this activity with the course bean as a Serializable extra; when context is null
         * nothing is started.
         */
        fun startAction(
            context: Context?,
            mCourseInfo: MyAiCourseBean.MyAiLiveListBean
        ) {
            val intent = Intent(context, CourseDetailsAiStageActivity1::class.java)
            intent.putExtra(KEY_ONLINE_COURSE_ID, mCourseInfo as Serializable)
            context?.startActivity(intent)
        }

        /**
         * Toggles a group's rows from its current visibility: visible rows are recorded as
         * collapsed through onChangeExpandStatus, then the arrow icon is swapped and the rows
         * hidden; hidden rows get the reverse. The flag is changed first and the views are then
         * set to match it.
         */
        private fun addXuanSecondViewClick(view: View, activity: CourseDetailsAiStageActivity1 ,data: MyAiRobotSecondClassStrengBean.MyAiRobotItemBean, result: PublicBean<MyAiRobotSecondClassStrengBean>, mustStudy:Boolean, finLin: View) {

            val addView2 = view.findViewById<LinearLayout>(R.id.lin_two_add_view)
            if(addView2.visibility == View.VISIBLE){

                activity?.onChangeExpandStatus(data, false,result,mustStudy)
                view.findViewById<ImageView>(R.id.ai_stage_two_unshow).setBackground(activity.resources.getDrawable(R.mipmap.ai_stage_two_unshow))

                view.findViewById<LinearLayout>(R.id.lin_two_add_view).setVisibility(View.GONE)
            }else{

                activity?.onChangeExpandStatus(data, true,result,mustStudy)
                view.findViewById<ImageView>(R.id.ai_stage_two_unshow).setBackground(activity.resources.getDrawable(R.mipmap.ai_aixnag))

                view.findViewById<LinearLayout>(R.id.lin_two_add_view).setVisibility(View.VISIBLE)
            }
        }
    }

    // Bundle key under which onSaveInstanceState stores the scroll Y.
    private val KEY_SCROLL_POSITION = "scroll_position"//标题滑地的标签位置
    // Ticks left in the unlock animation of message 100. It starts at 2 and is only decremented,
    // so the two texts play once per activity instance and a later 100 message goes straight to
    // the finishing branch.
    private var timeCount = 2
    // Ticks before messages 200 and 300 clear the highlight; both current-lesson click handlers
    // reset it to 2, and both messages count it down.
    private var timeCountZhengStudy = 2
    // Stage-4 groups built by refreshFourthData and sorted by liveSort; each group holds its
    // lessons in aiCourseLiveList.
    var dataResult: List<AiRobotCourseDetails.AiCourseLiveList> = ArrayList()
    // The group list that onExpangStatus last saw. refreshFourthData builds a new dataResult and
    // then copies isExpand from this list by group id.
    var dataResultFourth: List<AiRobotCourseDetails.AiCourseLiveList> = ArrayList()
    // studyStatus of the video last stored by onItemClicked; onItemClicked reads it before
    // overwriting it.
    private var mTwoStatus = ""
    // Main-looper handler for three timed sequences, each stepping once per second: 100 runs the
    // unlock animation, 200 clears the stage-2 highlight and 300 the stage-4 highlight. onDestroy
    // removes every message and callback it holds.
    private var mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
        @SuppressLint("UseCompatLoadingForDrawables")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                100 -> {
                    // Trace after onItemBuy posts 100 with timeCount 2: the first message sets it
                    // to 1 and shows the first text, the second sets it to 0 and shows the second
                    // text, and the third takes the else branch; each of the first two re-posts
                    // 100 one second later.
                    if (timeCount > 0) {
                        timeCount--
                        if (timeCount == 1) {
                            findViewById<TextView>(R.id.tv_test_1).text = "正在为你评估考点内容中..."
                        }
                        if (timeCount == 0) {
                            findViewById<TextView>(R.id.tv_test_1).text = "正在为你生成专属学案中..."
                        }
                        sendEmptyMessageDelayed(100, 1000)
                    } else {
                        // Finish: records that the animation was shown, swaps the animation layer
                        // for the stage UI and selects stage 2 in both the picker and the page.
                        // The saved stage is not written here.
                        SpUtils.putIsFirstShowGif(false)
                        findViewById<RelativeLayout>(R.id.rela_stage_anima)?.visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rela_stage_ui)?.visibility = View.VISIBLE
                        aiStage = 2
                        for (bean in mAiStageChooseBeanList) {
                            if (bean.id == 2) {
                                bean.isCheck = true
                            } else {
                                bean.isCheck = false
                            }
                        }
                        mAiStageChooseAdapter?.notifyDataSetChanged()
                        updataStage(aiStage)
                    }

                }
                200 -> {
                    // Each message decrements the shared counter and re-posts itself; at 0 the
                    // highlighted row gets its status background back. From a reset to 2 that is
                    // the third message, about three seconds after the click.
                    if (timeCountZhengStudy > 0) {
                        timeCountZhengStudy--
                        sendEmptyMessageDelayed(200, 1000)
                    } else {
                        // Only a lesson with both studyStatus and examStudyStatus "2" gets
                        // ai_finish_yinying; status "0" and every other combination get
                        // ai_unfinish_yinying. The lookup compares ids, so childAt must still be
                        // the row for newId.
                        if (mStudyType == 1) {
                            for (bean in specializedCourseList) {
                                val childrenList = bean.childrenList
                                for (bean1 in childrenList) {
                                    if (bean1.id == newId) {
                                        if (bean1.studyStatus == "2" && bean1.examStudyStatus == "2") {
                                            //完成
                                            childAt?.findViewById<RelativeLayout>(R.id.rela_ai_two_bg)
                                                ?.background =
                                                resources.getDrawable(R.drawable.ai_finish_yinying)
                                        } else if (bean1.studyStatus == "0") {
                                            childAt?.findViewById<RelativeLayout>(R.id.rela_ai_two_bg)
                                                ?.background =
                                                resources.getDrawable(R.drawable.ai_unfinish_yinying)
                                        } else {
                                            childAt?.findViewById<RelativeLayout>(R.id.rela_ai_two_bg)
                                                ?.background =
                                                resources.getDrawable(R.drawable.ai_unfinish_yinying)
                                        }
                                        // The newId row ends with isCheck and isChangeColor both
                                        // true and every other row with both false, so the next
                                        // addSecondView, which highlights only isCheck with
                                        // isChangeColor false, shows no highlight.
                                        bean1.isCheck = true
                                        bean1.isChangeColor = true
                                    } else {
                                        bean1.isCheck = false
                                        bean1.isChangeColor = false
                                    }
                                }
                            }

                        } else {
                            // Elective study restores only the background; the check flags are
                            // left as they are.
                            for (bean in specializedXuanXueCourseList) {
                                val childrenList = bean.childrenList
                                for (bean1 in childrenList) {
                                    if (bean1.id == newId) {
                                        if (bean1.studyStatus == "2" && bean1.examStudyStatus == "2") {
                                            //完成
                                            childAt?.findViewById<RelativeLayout>(R.id.rela_ai_two_bg)
                                                ?.background =
                                                resources.getDrawable(R.drawable.ai_finish_yinying)
                                        } else if (bean1.studyStatus == "0") {
                                            childAt?.findViewById<RelativeLayout>(R.id.rela_ai_two_bg)
                                                ?.background =
                                                resources.getDrawable(R.drawable.ai_unfinish_yinying)
                                        } else {
                                            childAt?.findViewById<RelativeLayout>(R.id.rela_ai_two_bg)
                                                ?.background =
                                                resources.getDrawable(R.drawable.ai_unfinish_yinying)
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
                300 -> {
                    if (timeCountZhengStudy > 0) {
                        timeCountZhengStudy--
                        sendEmptyMessageDelayed(300, 1000)
                    } else {
                        // Stage-4 lessons count as finished on studyStatus "2" alone; the row is
                        // found by liveLastId inside each group's lesson list.
                        for (bean in dataResult) {
                            val aiCourseLiveList = bean.aiCourseLiveList
                            for (bean1 in aiCourseLiveList) {
                                if (bean1.id == liveLastId) {
                                    if (bean1.studyStatus == "2") {
                                        //完成
                                        childAt?.findViewById<RelativeLayout>(R.id.rela_ai_two_bg)
                                            ?.background =
                                            resources.getDrawable(R.drawable.ai_finish_yinying)
                                    } else if (bean1.studyStatus == "0") {
                                        childAt?.findViewById<RelativeLayout>(R.id.rela_ai_two_bg)
                                            ?.background =
                                            resources.getDrawable(R.drawable.ai_unfinish_yinying)
                                    } else {
                                        childAt?.findViewById<RelativeLayout>(R.id.rela_ai_two_bg)
                                            ?.background =
                                            resources.getDrawable(R.drawable.ai_unfinish_yinying)
                                    }
                                }

                            }
                        }

                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView touches its synthetic view properties.
        setContentView(R.layout.activity_course_detail_ai_stage)
        // 恢复滑动位置
        if (savedInstanceState != null) {
            // The saved offset is applied inside post, so the scroll runs after the messages
            // already queued on the main thread, including the first layout.
            scrollPosition = savedInstanceState.getInt(KEY_SCROLL_POSITION, 0)
            nestedScrollView.post {
                nestedScrollView.smoothScrollTo(0, scrollPosition)
            }
        }
        // initView wires views first; initData then reads the intent and builds the picker, and
        // the network data arrives after onResume calls getNetData.
        initView()
        initData()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        //修改状态栏margin
        setTopMargin()
        // Clears the remembered stage-2 video and the do-test flag so that the first onResume of
        // this instance does not offer an after-class test from an earlier visit.
        CourseListUtils.clearAiSecondCourse("第二阶段智能课观看")
        SpUtils.putAiSecondIsDoAi(false)

        //---------------------------------适配所有屏幕  start
        if (!ScreenPixelTool.isPad(this)) {
            // Header images differ for phones, for tablets, and for the tablets that
            // ScreenPixelTool.isPinxingshijie matches.
            ai_pad.background = resources.getDrawable(R.mipmap.ai_top_top)
            img_tp.background = resources.getDrawable(R.mipmap.ai_top)
        } else {
            //品形世界 平板
            if (!ScreenPixelTool.isPinxingshijie(this)) {
                ai_pad.background = resources.getDrawable(R.mipmap.pad_ai_top)
                img_tp.background = resources.getDrawable(R.mipmap.ai_pad_top)
            } else {
                ai_pad.background = resources.getDrawable(R.mipmap.pxsj)
                img_tp.background = resources.getDrawable(R.mipmap.pxsj_1)
            }
        }
        //---------------------------------适配所有屏幕  end

        iv_back.setOnClickListener { finish() }//返回
        // Opens the help page.
        iv_ai_help.setOnClickListener {
            CourseDetailsAiHelpActivity.startAction(this)
        }
        top_img.setOnClickListener { WssRobotActivity.startAction(this, true) }
        // Both must-study tabs do the same thing: set mStudyType to 1, drop the remembered video
        // id, request the must-study list and show the must-study marker. The rebuild happens
        // later in the request callback.
        lin_ai_bixue_left.setOnClickListener {
            mStudyType = 1
            if (mTwoSeeId != 0) {
                mTwoSeeId = 0
            }
            getTwoStage(1)
            rela_ai_xuanzhong_bixue.visibility = View.VISIBLE
            rela_ai_xuanzhong_xuanxue.visibility = View.GONE
        }
        lin_ai_bixue_right.setOnClickListener {
            mStudyType = 1
            if (mTwoSeeId != 0) {
                mTwoSeeId = 0
            }
            getTwoStage(1)
            rela_ai_xuanzhong_bixue.visibility = View.VISIBLE
            rela_ai_xuanzhong_xuanxue.visibility = View.GONE
        }
        // Both elective tabs mirror the must-study tabs with mStudyType 2 and the elective
        // request.
        lin_ai_xuanxue_right.setOnClickListener {
            mStudyType = 2
            if (mTwoSeeId != 0) {
                mTwoSeeId = 0
            }
            getTwoStage(2)
            rela_ai_xuanzhong_xuanxue.visibility = View.VISIBLE
            rela_ai_xuanzhong_bixue.visibility = View.GONE
        }
        lin_ai_xuanxue_left.setOnClickListener {
            mStudyType = 2
            if (mTwoSeeId != 0) {
                mTwoSeeId = 0
            }
            getTwoStage(2)
            rela_ai_xuanzhong_xuanxue.visibility = View.VISIBLE
            rela_ai_xuanzhong_bixue.visibility = View.GONE
        }
        // Passes the last stage-2 entity that had tests, which is null before any such response,
        // together with the current study type.
        rela_all_test.setOnClickListener {
            AiAllTestActivity.startAction(this, aiCourseFilePointVo, mStudyType)
        }
        // Toggles the stage picker. Only opening plays the 180-degree arrow turn, and fillAfter
        // keeps the arrow in its turned position afterwards.
        rela_choose_stage_btn.setOnClickListener {
            if (rela_stage.visibility == View.VISIBLE) {
                rela_stage.visibility = View.GONE
            } else {
                rela_stage.visibility = View.VISIBLE
                val animation = RotateAnimation(
                    0F, 180F, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f
                )
                animation.duration = 500
                animation.fillAfter = true
                img_animal.startAnimation(animation)
            }
        }
        // Opens the chapter dialog only when the summary list has entries, otherwise shows a
        // toast.
        ai_robot_status_btn_zongjie.setOnClickListener {
            if (aiSubtitleCourseList != null && aiSubtitleCourseList!!.size > 0) {
                val chapterDialog = AiChapterDialog(this, aiSubtitleCourseList!!)
                chapterDialog.setOnBtnClickListener(AiChapterSureListener(this))
                chapterDialog.show()
            } else {
                ToastUtils.showToast("暂无总结课程")
            }
        }
        // Opens a mini-program page for this course's fkAiCourseId; mCourseInfo must already be
        // set by initData.
        lin_add_people.setOnClickListener {
            WxUtil.goToMiNiAPP(
                this@CourseDetailsAiStageActivity1,
                "pages/showQrCodeAiCourse/showQrCodeAiCourse?id=" + this.mCourseInfo!!.fkAiCourseId,
                "YOUR_MINI_PROGRAM_ID"
            )
        }
        //------------------ recyclerView
        recy_stage_choose.layoutManager = LinearLayoutManager(this)
        (recy_stage_choose.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The lists sit inside the NestedScrollView, so their own nested scrolling and
        // focus-in-touch are turned off, and change animations are disabled on their animators.
        recy_stage_choose.isNestedScrollingEnabled = false
        recy_stage_choose.isFocusableInTouchMode = false
        ai_stage_task.layoutManager = LinearLayoutManager(this)
        (ai_stage_task.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        ai_stage_task.isNestedScrollingEnabled = false
        ai_stage_task.isFocusableInTouchMode = false
        // ai_stage_task_two's layout manager is also stored in a field.
        linearLayoutManager = LinearLayoutManager(this)
        ai_stage_task_two.layoutManager = linearLayoutManager
        (ai_stage_task_two.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        ai_stage_task_two.isNestedScrollingEnabled = false
        ai_stage_task_two.isFocusableInTouchMode = false
        ai_stage_task_four.layoutManager = LinearLayoutManager(this)
        (ai_stage_task_four.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        ai_stage_task_four.isNestedScrollingEnabled = false
        ai_stage_task_four.isFocusableInTouchMode = false
        //------------------ recyclerView
    }

    // 1 requests the must-study list and any other value the elective list; the parameter shadows
    // the field of the same name.
    private fun getTwoStage(mStudyType: Int) {
        if (mStudyType == 1) {
            getMustStudyCourse()
        } else {
            getElectiveStudyCourse()
        }
    }

    // Replaces the data of aiTopicSimilarAdapterTwo; nothing happens while that adapter is null.
    fun setAiSubtitleCourseList(aiSubtitleCourseList: ArrayList<MyAiRobotItemBean>) {
        if (aiTopicSimilarAdapterTwo != null) {
            aiTopicSimilarAdapterTwo!!.setNewInstance(aiSubtitleCourseList)
        }
    }

    // Fetches summary groups for this course. A 200 code with a non-empty list goes to
    // setAiSubtitleCourseList, an empty or null list changes nothing, and any other code shows the
    // server message.
    private fun getSubtitleCourseList() {
        getSimpleGetRequest(Address.GET_SUB, "aiCourseId", mCourseInfo?.fkAiCourseId)
            .execute(object :
                SimpleJsonCallback<PublicMsgBean<MyAiRobotSecondClassStrengBean>, CourseDetailsAiStageActivity1>(
                    this,
                    false, "正在加载", null, null
                ) {
                override fun onResult(result: PublicMsgBean<MyAiRobotSecondClassStrengBean>) {
                    if (result.code == 200) {
                        if (result.data.specializedCourseList != null && result.data.specializedCourseList.isNotEmpty()) {
                            setAiSubtitleCourseList(result.data.specializedCourseList)
                        }
                    } else {
                        ToastUtils.showToast(result.msg.toString())
                    }
                }

                override fun onError(response: Response<PublicMsgBean<MyAiRobotSecondClassStrengBean>>?) {
                    super.onError(response)
                }

                override fun afterError() {
                    ToastUtils.showToast("网络错误")
                }

                override fun afterAll() {
                }
            })
    }

    //根据刘海实现top 的view的margin适配
    private fun setTopMargin() {
        // Makes the status bar transparent with dark icons, then moves the title bar down by 1.2
        // status-bar heights, truncated to an int: a 24-pixel bar gives a 28-pixel margin. The
        // margin is written into the existing layout params object.
        ImmersionBar.with(this).transparentStatusBar()
            .navigationBarColor(com.nzh.repository.R.color.White).statusBarDarkFont(true).init()
        val layoutParams = tl_title.layoutParams as RelativeLayout.LayoutParams
        val dimension = ScreenSpUtils.getStatusBarHeight()
        layoutParams.topMargin = (1.2 * dimension).toInt()
    }

    private fun initData() {
        // The cast requires the extra that startAction puts in; it is not checked for null.
        val onlineCourseId = intent.getSerializableExtra("KEY_ONLINE_COURSE_ID")
        mCourseInfo = onlineCourseId as MyAiCourseBean.MyAiLiveListBean

        // Builds the five picker entries with ids 1 to 5. On a fresh start aiStage is still 0
        // here, so no entry begins checked; the first load checks one.
        for (i in 0..4) {
            val choose = AiStageChooseBean()
            when (i) {
                0 -> {
                    choose.name = "阶段1"
                    choose.id = 1
                }
                1 -> {
                    choose.name = "阶段2"
                    choose.id = 2
                }
                2 -> {
                    choose.name = "阶段3"
                    choose.id = 3
                }
                3 -> {
                    choose.name = "阶段4"
                    choose.id = 4
                }
                4 -> {
                    choose.name = "阶段5"
                    choose.id = 5
                }
            }
            choose.isCheck = aiStage == i + 1
            mAiStageChooseBeanList.add(choose)
        }
        mAiStageChooseAdapter = AiStageChooseAdapter()
        mAiStageChooseAdapter!!.setNewData(mAiStageChooseBeanList)
        val recy_stage_choose: NoScrollRecyclerView = findViewById(R.id.recy_stage_choose)
        recy_stage_choose.adapter = mAiStageChooseAdapter
        // Picker rules, tested in this order: stages 2 and 3 need mIsChangeStage false; stage 5
        // opens the purchase dialog unless taoCanType is "3"; stage 4 opens it when taoCanType is
        // "1"; every other case switches. Example: with taoCanType "2", stage 4 switches and stage
        // 5 opens the dialog with buyType "3".
        mAiStageChooseAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as AiStageChooseBean
            val data = adapter.data as ArrayList<AiStageChooseBean>
            if (item.id == 2 || item.id == 3) {
                if (mIsChangeStage) {
                    ToastUtils.showToast("请先完成1阶段所有测评试卷，完成后可解锁后续阶段！")
                    findViewById<RelativeLayout>(R.id.rela_stage).visibility = View.GONE
                } else {
                    for (temp in data) {
                        if (temp.id == item.id) {
                            temp.isCheck = true
                        } else {
                            temp.isCheck = false
                        }
                    }
                    // A switch updates the picker, the page and the saved stage, which onResume
                    // reads back as aiStage.
                    aiStage = item.id
                    adapter.notifyDataSetChanged()
                    findViewById<RelativeLayout>(R.id.rela_stage).visibility = View.GONE
                    updataStage(aiStage)
                    SpUtils.putAiStage(aiStage)
                }
            } else if (item.id == 5 && taoCanType != "3") {
                buyAiRobotBean = MyOrderBean.EntityBean.OrderListAiRobotBean()
                buyAiRobotBean?.buyType = "3"
                buyAiRobotBean?.aiCourseOrderType = taoCanType
                showCenterDialog(buyAiRobotBean!!)
                findViewById<RelativeLayout>(R.id.rela_stage).visibility = View.GONE
            } else if (item.id == 4 && taoCanType == "1") {
                buyAiRobotBean = MyOrderBean.EntityBean.OrderListAiRobotBean()
                buyAiRobotBean?.buyType = "2"
                buyAiRobotBean?.aiCourseOrderType = taoCanType
                showCenterDialog(buyAiRobotBean!!)
                findViewById<RelativeLayout>(R.id.rela_stage).visibility = View.GONE
            } else {
                for (temp in data) {
                    if (temp.id == item.id) {
                        temp.isCheck = true
                    } else {
                        temp.isCheck = false
                    }
                }
                aiStage = item.id
                adapter.notifyDataSetChanged()
                findViewById<RelativeLayout>(R.id.rela_stage).visibility = View.GONE
                updataStage(aiStage)
                SpUtils.putAiStage(aiStage)
            }
        }
        // Stage 1 is always allowed from its header; each header also closes the picker if it is
        // open.
        findViewById<TextView>(R.id.tv_stage_one_bg).setOnClickListener {
            for (temp in mAiStageChooseAdapter!!.data) {
                if (temp.id == 1) {
                    temp.isCheck = true
                } else {
                    temp.isCheck = false
                }
            }
            aiStage = 1
            mAiStageChooseAdapter?.notifyDataSetChanged()
            updataStage(aiStage)
            SpUtils.putAiStage(aiStage)
            if (findViewById<RelativeLayout>(R.id.rela_stage).visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.rela_stage).visibility = View.GONE
            }
        }
        // Stage 2 is blocked while a stage-1 task is unfinished.
        findViewById<TextView>(R.id.tv_stage_two_bg).setOnClickListener {
            val data = mAiStageChooseAdapter!!.data
            if (mIsChangeStage) {
                ToastUtils.showToast("请先完成1阶段所有测评试卷，完成后可解锁后续阶段！")
            } else {
                for (temp in data) {
                    if (temp.id == 2) {
                        temp.isCheck = true
                    } else {
                        temp.isCheck = false
                    }
                }
                aiStage = 2
                mAiStageChooseAdapter?.notifyDataSetChanged()
                updataStage(aiStage)
                SpUtils.putAiStage(aiStage)
            }
            if (findViewById<RelativeLayout>(R.id.rela_stage).visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.rela_stage).visibility = View.GONE
            }
        }

        // Stage 3 follows the same rule as stage 2.
        findViewById<TextView>(R.id.tv_stage_three_bg).setOnClickListener {
            val data = mAiStageChooseAdapter!!.data
            if (mIsChangeStage) {
                ToastUtils.showToast("请先完成1阶段所有测评试卷，完成后可解锁后续阶段！")
                findViewById<RelativeLayout>(R.id.rela_stage).visibility = View.GONE
            } else {
                for (temp in data) {
                    if (temp.id == 3) {
                        temp.isCheck = true
                    } else {
                        temp.isCheck = false
                    }
                }
                aiStage = 3
                mAiStageChooseAdapter?.notifyDataSetChanged()
                updataStage(aiStage)
                SpUtils.putAiStage(aiStage)
            }
            if (findViewById<RelativeLayout>(R.id.rela_stage).visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.rela_stage).visibility = View.GONE
            }
        }

        // Stage 4 is sold separately only to package "1".
        findViewById<TextView>(R.id.tv_stage_four_bg).setOnClickListener {
            if (taoCanType == "1") {
                buyAiRobotBean = MyOrderBean.EntityBean.OrderListAiRobotBean()
                buyAiRobotBean?.buyType = "2"
                buyAiRobotBean?.aiCourseOrderType = taoCanType
                showCenterDialog(buyAiRobotBean!!)
            } else {
                for (temp in mAiStageChooseAdapter!!.data) {
                    if (temp.id == 4) {
                        temp.isCheck = true
                    } else {
                        temp.isCheck = false
                    }
                }
                aiStage = 4
                mAiStageChooseAdapter?.notifyDataSetChanged()
                updataStage(aiStage)
                SpUtils.putAiStage(aiStage)
            }
            if (findViewById<RelativeLayout>(R.id.rela_stage).visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.rela_stage).visibility = View.GONE
            }
        }

        // Stage 5 switches only for package "3"; every other package, including an empty one
        // before the first load, sees the purchase dialog with buyType "3".
        findViewById<TextView>(R.id.tv_stage_five_bg).setOnClickListener {
            if (taoCanType != "3") {
                buyAiRobotBean = MyOrderBean.EntityBean.OrderListAiRobotBean()
                buyAiRobotBean?.buyType = "3"
                buyAiRobotBean?.aiCourseOrderType = taoCanType
                showCenterDialog(buyAiRobotBean!!)
            } else {
                for (temp in mAiStageChooseAdapter!!.data) {
                    if (temp.id == 5) {
                        temp.isCheck = true
                    } else {
                        temp.isCheck = false
                    }
                }
                aiStage = 5
                mAiStageChooseAdapter?.notifyDataSetChanged()
                updataStage(aiStage)
                SpUtils.putAiStage(aiStage)
            }
            if (findViewById<RelativeLayout>(R.id.rela_stage).visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.rela_stage).visibility = View.GONE
            }
        }
    }

    // Loads the course details for this user and course; on success initItemView applies them,
    // otherwise the server message is shown. onResume calls this every time, so returning from a
    // player or a test refreshes the page.
    private fun getNetData() {
        OkGo.get<AiRobotCourseDetails>(Address.QUERY_MY_AI_ROBOT_SPECIAL_CLASS)
            .params("userId", SpUtils.getUserId())
            .params("aiCourseId", mCourseInfo?.fkAiCourseId)
            .params("fkAiUserInfo", mCourseInfo?.fkAiUserInfo.toString())
            .execute(object : SimpleJsonCallback<AiRobotCourseDetails, CourseDetailsAiStageActivity1>(this) {
                override fun onResult(result: AiRobotCourseDetails) {
                    if (result.success) {
                        initItemView(result)
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }

                override fun onError(response: Response<AiRobotCourseDetails>?) {
                    super.onError(response)
                }
            })
    }


    // Fills the header views, the paper and live lists and the selected stage from the course details.
    private fun initItemView(itemData: AiRobotCourseDetails) {

        // A response without an entity leaves every field and view unchanged.
        if (itemData.entity != null) {

            // The days text keeps what comes before the first 天, so "12天" shows "12"; a missing or
            // empty value shows "0".
            if (itemData.entity.days != null && itemData.entity.days != "") {
                val tvDays = this.findViewById<TextView>(R.id.tv_days)
                tvDays.text = itemData.entity.days.split("天")[0]

            } else {
                findViewById<TextView>(R.id.tv_days).text = "0"
            }
            // A stage already set in aiStage (restored from SpUtils in onResume) wins over the
            // server's current stage.
            if (aiStage == 0) {
                aiStage = itemData.entity.nowStage.toInt()
                nowStage = itemData.entity.nowStage.toString()
            } else {
                nowStage = aiStage.toString()
            }




            // The seconds value must parse as an int. CommonUtils.secondsToMinutes formats it and
            // only the text before the first colon is shown; a result without a colon leaves
            // tv_time unchanged.
            if (itemData.entity.specializedLookTime != null && itemData.entity.specializedLookTime != "") {
                val s: CharSequence = CommonUtils.secondsToMinutes(itemData.entity.specializedLookTime.toInt())

                if (s.contains(":")) {
                    val tvTime = this.findViewById<TextView>(R.id.tv_time)
                    tvTime.text = s.split(":")[0] + " "
                }

            } else {
                findViewById<TextView>(R.id.tv_time).text = "0"
            }

            if (itemData.entity.setType != null && itemData.entity.setType != "") {
                taoCanType = itemData.entity.setType ?: "1"
            }

            // Stored on every load from the details.
            firstReportId = itemData.entity.aiFirstFkAnswerRecordId
            if (itemData.entity.courseName != null && itemData.entity.courseName != "") {
                mCourseName = itemData.entity.courseName
            }
            if (itemData.entity.timeSaver != null && itemData.entity.timeSaver != "") {
                timeSaver = itemData.entity.timeSaver
            }
            // This entry is built on every call; it is filled and appended to the paper list only
            // when a first-stage live name exists.
            val bean = MyAiCourseBean.MyAiLiveListBean.AiCoursePaperListBeam()
            if (itemData.entity.aiFirstStageLiveName != null) {
                bean.id = 0
                if (itemData.entity.aiFirstStageLiveStartTime != null && itemData.entity.aiFirstStageLiveStartTime != "") {
                    bean.aiFirstStageLiveStartTime = itemData.entity.aiFirstStageLiveStartTime
                }
                bean.fkAiCourseId = mCourseInfo?.fkAiCourseId
                bean.aiRobotFirstBean = itemData.aiRobotFirstBean
                if (itemData.entity.aiFirstStageLiveEndTime != null && itemData.entity.aiFirstStageLiveEndTime != "") {
                    bean.aiFirstStageLiveEndTime = itemData.entity.aiFirstStageLiveEndTime
                }

                bean.paperName = itemData.entity.aiFirstStageLiveName
                bean.subjectName = itemData.entity.aiFirstStageLiveTeacherName
                bean.aiFirstStageLiveRoomId = itemData.entity.aiFirstStageLiveRoomId
                bean.let {
                    if (itemData.entity.aiFirstStageLiveId != null && itemData.entity.aiFirstStageLiveId != "") {
                        it.aiFirstStageLiveId = itemData.entity.aiFirstStageLiveId
                    }


                    if (itemData.entity.aiFirstStageLiveBackId != null && itemData.entity.aiFirstStageLiveBackId != "") {
                        it.aiFirstStageLiveBackId = itemData.entity.aiFirstStageLiveBackId
                    }


                    if (itemData.entity.aiFirstStageLivePattern != null && itemData.entity.aiFirstStageLivePattern != "") {
                        it.aiFirstStageLivePattern = itemData.entity.aiFirstStageLivePattern
                    }

                    if (itemData.entity.aiFirstStageLiveStudyStatus != null ) {
                        it.studyStatus = itemData.entity.aiFirstStageLiveStudyStatus
                    }

                    if (itemData.entity.aiFirstStageLiveStudySchedule != null ) {
                        it.aiFirstStudySchedule = itemData.entity.aiFirstStageLiveStudySchedule
                    }

                }


            }

            // clear() empties the list held so far, which is then replaced by the server's list;
            // the live entry is appended to that new list.
            firstPaperMainList.clear()
            firstPaperMainList = itemData.entity.aiCoursePaperList
            if (itemData.entity.aiFirstStageLiveName != null) firstPaperMainList.add(bean)

            // Stage-3 papers are taken from the same response and rendered when stage 3 is shown.
            paperMainList = itemData.entity.paperMainList

            if (itemData.entity.fkMockExamIds != null) {
                fkMockExamIds = itemData.entity.fkMockExamIds
            }


            // aiFirstPaperIds is rebuilt on each call; every id is
            // followed by a comma, e.g. "12,15,".
            aiFirstPaperIds = ""
            // The same pass sets mIsChangeStage when any entry other than the live one (id 0) is
            // not "2"; it never sets the flag back to false.
            for (itemCourse in firstPaperMainList) {
                aiFirstPaperIds += "${itemCourse.paperId},"
              if (itemCourse.id!=0&&itemCourse.studyStatus != "2") {
                  mIsChangeStage = true
              }
            }

            // Only a non-empty list replaces the stored stage-4 data.
            if (itemData.entity.aiCourseLiveList != null) {
                if (itemData.entity.aiCourseLiveList.size > 0) {
                    mAiRobotFourthBeandata.clear()
                    mAiRobotFourthBeandata.addAll(itemData.entity.aiCourseLiveList)

                }
            }

            itemData.entity.aiCourseLiveLast?.let{
                aiCourseLiveLast = it
            }

            // A new CourseDetailsBean is built on every load with only courseInfo filled; the
            // dialogs and players read it from this field.
            courseDetails = CourseDetailsBean()
            courseDetails?.let {
                it.courseInfo = itemData.entity.eduCourse
            }


            // Package gating for the stage about to be shown. Package "1" at stage 4, and packages
            // other than "1" and "3" at stage 5, open the purchase dialog and display the stage
            // before it; every other case displays nowStage. Example: package "1" with nowStage
            // "4" opens the dialog with buyType "2" and shows stage 3.
            when (taoCanType) {
                //标准班
                "1" -> {
                    // nowStage must hold digits here; toInt is called on it in every branch.
                    when (nowStage.toInt()) {
                        4 -> {
                            buyAiRobotBean =
                                MyOrderBean.EntityBean.OrderListAiRobotBean().apply {
                                    buyType = "2"

                                }
                            buyAiRobotBean?.aiCourseOrderType = taoCanType;

                            showCenterDialog(buyAiRobotBean!!)
                            // The page for stage 3 is built before the picker entries are marked,
                            // and the picker adapter is not notified in this branch.
                            updataStage(nowStage.toInt() - 1)
                            for (item in mAiStageChooseBeanList) {
                                if (item.id == nowStage.toInt() - 1) {
                                    item.isCheck = true
                                } else {
                                    item.isCheck = false
                                }
                            }
                        }
                        else -> {
                            for (item in mAiStageChooseBeanList) {

                                if (item.id == nowStage.toInt()) {
                                    item.isCheck = true
                                } else {
                                    item.isCheck = false
                                }

                            }

                            // Every other stage is shown as it is, including stage 5 for package
                            // "1".
                            updataStage(nowStage.toInt())
                        }
                    }

                }
                //精英班
                "3" -> {
                    // Package "3" has no gated stage.
                    for (item in mAiStageChooseBeanList) {

                        if (item.id == nowStage.toInt()) {
                            item.isCheck = true
                        } else {
                            item.isCheck = false
                        }

                    }

                    updataStage(nowStage.toInt())

                }
                // 非精英班
                else -> {
                    // Any package other than "1" and "3", including an empty one, can reach stage
                    // 4 freely but not stage 5.
                    when (nowStage.toInt()) {
                        5 -> {
                            buyAiRobotBean =
                                MyOrderBean.EntityBean.OrderListAiRobotBean().apply {
                                    buyType = "3"
                                }
                            buyAiRobotBean?.aiCourseOrderType = taoCanType;
                            showCenterDialog(buyAiRobotBean!!)
                            updataStage(nowStage.toInt() - 1)
                            for (item in mAiStageChooseBeanList) {
                                if (item.id == nowStage.toInt() - 1) {
                                    item.isCheck = true
                                } else {
                                    item.isCheck = false
                                }
                            }
                        }
                        else -> {
                            for (item in mAiStageChooseBeanList) {
                                if (item.id == nowStage.toInt()) {
                                    item.isCheck = true
                                } else {
                                    item.isCheck = false
                                }
                            }

                            updataStage(nowStage.toInt())
                        }
                    }
                }
            }
        }
    }


    // Decides whether to offer the stage-2 unlock, then rebuilds the stage-1 list. The unlock
    // dialog appears only when every task other than the live entry is finished and the value
    // stored under a key made of a fixed prefix, the course id and the user id is "1"; otherwise
    // the animation layer is hidden and the stage UI shown.
    private  fun refreshFirstData() {
        // true while some first-stage task has not been finished yet
        var first = false
        for (coursePaperListBeam in this.firstPaperMainList) {
            if (coursePaperListBeam.id != 0 && "2" != coursePaperListBeam.studyStatus) {
                first = true
            }
        }
        if (!first) {

            // Only the stored value "1" brings up the dialog; confirming writes "2", so it does
            // not return for this course and user.
            if ("1" == EvaluateUtils.getUserAiSecondNum("对话"+mCourseInfo?.fkAiCourseId + SpUtils.getUserId())) {

                // Any earlier dialog is dismissed first, so only the new one is held.
                if (aiPassDialog != null) {
                    aiPassDialog!!.dismiss()
                    aiPassDialog = null
                }
                aiPassDialog = AiPassDialog(
                    this@CourseDetailsAiStageActivity1,
                    "恭喜您完成阶段1所有测评，现在可以解锁第二阶段强化提升的专属学案啦！"
                )
                // Not cancelable, so the dialog closes only through its confirm action.
                aiPassDialog?.setCancelable(false)
                aiPassDialog?.setItemClickListener(object : AiPassDialog.ItemClickListener {
                    override fun onItemBuy() {
                        // Confirming clears the stage lock, and 100 is first handled after one
                        // second; meanwhile the animation layer replaces the stage UI.
                        mIsChangeStage = false
                        EvaluateUtils.putUserAiSecondNum("对话"+mCourseInfo?.fkAiCourseId + SpUtils.getUserId(),"2")
                        mHandler!!.sendEmptyMessageDelayed(
                            100,
                            1000
                        )

                        findViewById<RelativeLayout>(R.id.rela_stage_anima)?.visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rela_stage_ui)?.visibility = View.GONE
                        aiPassDialog?.dismiss()
                    }
                }

                )
                if (aiPassDialog != null) {
                    if (!aiPassDialog!!.isShowing) {
                        aiPassDialog!!.show()
                    }
                }
            } else {
                findViewById<RelativeLayout>(R.id.rela_stage_anima).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rela_stage_ui).visibility = View.VISIBLE
            }
        }else{
            findViewById<RelativeLayout>(R.id.rela_stage_anima).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rela_stage_ui).visibility = View.VISIBLE
        }

        // A new adapter is built on every call over firstPaperMainList, which includes the
        // appended live entry.
        this.aiStageOneTaskAdapter = AiStageOneTaskAdapter()
        this.aiStageOneTaskAdapter!!.setNewData(
            this.firstPaperMainList
        )
        if (this.aiStageOneTaskAdapter != null) {
            this.aiStageOneTaskAdapter!!.setOnOnlineCourseItemClickListener(object :
                AiStageOneTaskAdapter.OnOnlineCourseItemClickListener {
                override fun onPlayingItemClick(item: MyAiCourseBean.MyAiLiveListBean.AiCoursePaperListBeam) {


                    // Entry 0 is the live lesson; all other entries are papers.
                    if (item.id == 0) {
                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        val format =
                            simpleDateFormat.format(Date(System.currentTimeMillis()))
                        // Now is formatted and parsed back, which drops milliseconds, to match the
                        // one-second precision of the start and end times. Both times must parse
                        // with the same pattern.
                        val parse = simpleDateFormat.parse(format)
                        val startTime =
                            simpleDateFormat.parse(item.aiFirstStageLiveStartTime)
                        val endTime =
                            simpleDateFormat.parse(item.aiFirstStageLiveEndTime)
                        // Before the start shows a toast; strictly between start and end opens the
                        // live player; any other moment, including exactly the start, falls to the
                        // replay branch.
                        if (parse.before(startTime)) {
                            ToastUtils.showToast("直播尚未开始")
                        } else if (parse.after(startTime) && parse.before(endTime)) {
                            // The first-stage bean carries the room, live, course and user ids and
                            // the pattern that the live player receives.
                            item.aiRobotFirstBean.aiFirstStageLiveRoomId =
                                item.aiFirstStageLiveRoomId
                            item.aiRobotFirstBean.aiFirstStageLiveId = item.aiFirstStageLiveId
                            item.aiRobotFirstBean.fkAiCourseId = mCourseInfo!!.fkAiCourseId
                            item.aiRobotFirstBean.fkAiUserInfo = mCourseInfo!!.fkAiUserInfo
                            item.aiRobotFirstBean.aiFirstStageLivePattern =
                                item.aiFirstStageLivePattern
                            LivePlayActivity.startAction(
                                this@CourseDetailsAiStageActivity1,
                                item.aiRobotFirstBean
                            )
                        } else {
                            // Replay opens only when the room id is non-empty and not "0";
                            // otherwise the tap does nothing.
                            if (item.aiFirstStageLiveRoomId != null && item.aiFirstStageLiveRoomId!!
                                    .isNotEmpty() && item.aiFirstStageLiveRoomId != "0"
                            ) {
                                val childKpointsBean = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                                childKpointsBean.recordId = item.aiFirstStageLiveRoomId
                                childKpointsBean.videourl = item.aiFirstStageLiveRoomId
                                childKpointsBean.ccLiveId=item.aiFirstStageLiveId
                                // fkAiCourseId must parse as an int for parentId and courseId.
                                childKpointsBean.parentId = item.fkAiCourseId.toInt()
                                childKpointsBean.parentName = "第一阶段"
                                childKpointsBean.name = item.paperName
                                childKpointsBean.courseName = item.paperName
                                childKpointsBean.courseId = mCourseInfo!!.fkAiCourseId.toInt()
                                childKpointsBean.courseVideoType = 1
                                childKpointsBean.isok = true
                                childKpointsBean.fkAiUserInfo = mCourseInfo!!.fkAiUserInfo

                                // Middle part of the download path: course id, course name, the
                                // stage text and the paper name joined with ￥. A / or \ anywhere
                                // in it is removed.
                                var videoDownloadPath =
                                    (mCourseInfo?.fkAiCourseId.toString() + "￥" + courseDetails?.courseInfo?.name + "￥第一阶段 ￥" + item.paperName)
                                if (videoDownloadPath.contains("/")) {
                                    videoDownloadPath = videoDownloadPath.replace("/", "")
                                    LGUtil.v("有/")
                                }
                                if (videoDownloadPath.contains("\\")) {
                                    videoDownloadPath = videoDownloadPath.replace("\\", "")
                                    LGUtil.v("有\\")
                                }
                                // The suffix adds the entry id, room id, live pattern and user
                                // info, and every : in the whole path becomes a dot.
                                childKpointsBean.videoDownloadPath =
                                    ("Live"+videoDownloadPath + "￥liveVideo￥" + item.id + "￥" + item.aiFirstStageLiveRoomId + "￥&liveModel=" + item.aiFirstStageLivePattern+ "&￥ai课程安卓=" + mCourseInfo?.fkAiUserInfo).replace(":", ".")
                                val bean = CourseDetailsBean()
                                bean.courseInfo = CourseDetailsBean.CourseInfoBean()
                                bean.courseInfo.logo = ""
                                bean.courseInfo.packageLogo = ""
                                bean.courseInfo.name = item.subjectName
                                bean.courseInfo.id = 1
                                bean.courseInfo.coursetag = item.subjectName
                                bean.courseInfo.provinceIds = mCourseInfo!!.fkAiCourseId
                                item.aiRobotFirstBean.aiFirstStageLiveRoomId =
                                    item.aiFirstStageLiveRoomId
                                item.aiRobotFirstBean.aiFirstStageLiveId = item.aiFirstStageLiveId
                                item.aiRobotFirstBean.fkAiCourseId = mCourseInfo!!.fkAiCourseId
                                item.aiRobotFirstBean.fkAiUserInfo = mCourseInfo!!.fkAiUserInfo
                                LiveReplayActivity.startAction(
                                    this@CourseDetailsAiStageActivity1,
                                    item.aiRobotFirstBean, childKpointsBean, bean
                                )

                            }
                        }

                    } else {
                        // A finished paper ("2") opens its review report; any other status starts
                        // the first-stage test for its subject and paper type.
                        if ("2" == item.studyStatus) {
                            TestReportAiRobotFirstReSeeActivity.startAction(
                                this@CourseDetailsAiStageActivity1,
                                item.paperId,
                                item.fkAnswerRecordId,
                                mCourseInfo!!,
                                mCourseInfo!!.fkAiUserInfo,
                                item.paperName,
                                item.subjectId,
                                true
                            )
                        } else {
                            DaiLiTwoActivity.newInstance(
                                this@CourseDetailsAiStageActivity1,
                                DaiLiTwoActivity.AI_ROBOT_FIRST_TEST,
                                mCourseInfo!!,
                                item.subjectName,
                                item.paperType
                            )
                        }
                    }
                }
            })
        }
        // Attached after the listener is set, so the list is clickable from its first draw.
        this.findViewById<RecyclerView>(R.id.ai_stage_task).adapter = aiStageOneTaskAdapter
    }

    // Updates the stage views, texts and backgrounds for the chosen stage (1 to 5).
    @SuppressLint("ResourceAsColor")
    private fun updataStage(mStageChoose: Int) {
        // Each branch sets the header texts for its stage and marks the stage bar: earlier stages
        // become visible with the shape_ai_test_4 background, the chosen stage has no background
        // and an animated arrow, and later stages are hidden. Values outside 1 to 5 change
        // nothing.
        when (mStageChoose) {
            // Stage 1 rebuilds its list through refreshFirstData first, which can also open the
            // unlock dialog.
            1 -> {
                //阶段一
                refreshFirstData()
                // Offsets 13 to 16 cover the three-character stage label that follows the
                // 13-character greeting prefix; every greeting differs only in its digit, so all
                // five branches use the same offsets.
                val string = SpannableString("Hello~同学，欢迎进入阶段1 ，如果有问题可以点击上方我的头像和我沟通哦~")
                string.setSpan(StyleSpan(Typeface.BOLD), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                string.setSpan(ForegroundColorSpan(resources.getColor(R.color.TextColorAnswer)), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tv_text).text = string
                findViewById<TextView>(R.id.tv_text_stage).text = "阶段1"
                findViewById<TextView>(R.id.tv_test_content).text = "入学测评"
                findViewById<TextView>(R.id.tv_stage_tip).text = "在阶段1我们将了解您的掌握情况、定位您的学习起点，在阶段2基础学程中为您定制专属的学习方案。"

                findViewById<RelativeLayout>(R.id.lin_stage_one_bg).background = null
                findViewById<TextView>(R.id.tv_stage_one_bg).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<TextView>(R.id.tv_stage_one_bg).setTypeface(Typeface.DEFAULT_BOLD)
                findViewById<TextView>(R.id.tv_stage_two_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_two_bg).setTypeface(Typeface.DEFAULT)


                findViewById<TextView>(R.id.tv_stage_three_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_three_bg).setTypeface(Typeface.DEFAULT)

                findViewById<TextView>(R.id.tv_stage_four_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_four_bg).setTypeface(Typeface.DEFAULT)

                findViewById<TextView>(R.id.tv_stage_five_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_five_bg).setTypeface(Typeface.DEFAULT)


                // Stage 1 shows the task list in ai_stage_task and hides the stage-2 and stage-4
                // sections and lin_add_view.
                findViewById<LinearLayout>(R.id.lin_stage_other).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.view_stage_one_bg).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_stage_two_bg)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_stage_three_bg)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_stage_four_bg)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_five_bg)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rela_ai_xuanzhong_bixue)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rela_zhengzaixuexi)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_mock)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_test)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_siren)?.visibility = View.GONE

                var card_view_ai = findViewById<CardView>(R.id.card_view_ai)
                card_view_ai?.visibility = View.VISIBLE
                val ai_stage_task = findViewById<RecyclerView>(R.id.ai_stage_task)
                ai_stage_task?.visibility = View.VISIBLE
                var lin_stage_two = findViewById<LinearLayout>(R.id.lin_stage_two)
                lin_stage_two?.visibility = View.GONE
                var ai_task_stage_zongjie = findViewById<RelativeLayout>(R.id.ai_task_stage_zongjie)
                ai_task_stage_zongjie?.visibility = View.GONE
                var rela_ai_xuanzhong_xuanxue = findViewById<RelativeLayout>(R.id.rela_ai_xuanzhong_xuanxue)
                rela_ai_xuanzhong_xuanxue?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_stage_four_bottom)?.visibility = View.GONE

                Glide.with(this).asGif().load(R.drawable.ai_jiantou_1).into(findViewById<ImageView>(R.id.view_stage_one_bg))
                findViewById<LinearLayout>(R.id.lin_add_view)?.visibility = View.GONE
                // Arrow images between the stage labels depend on phone or tablet; every branch
                // repeats this.
                if (!ScreenPixelTool.isPad(this)) {
                    findViewById<View>(R.id.view_pad_1).background = resources.getDrawable(R.mipmap.shape_jiantou)
                    findViewById<View>(R.id.view_pad_2).background = resources.getDrawable(R.mipmap.shape_jiantou)
                    findViewById<View>(R.id.view_pad_3).background = resources.getDrawable(R.mipmap.shape_jiantou)
                    findViewById<View>(R.id.view_pad_4).background = resources.getDrawable(R.mipmap.shape_jiantou)
                } else {
                    findViewById<View>(R.id.view_pad_1).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                    findViewById<View>(R.id.view_pad_2).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                    findViewById<View>(R.id.view_pad_3).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                    findViewById<View>(R.id.view_pad_4).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                }
                findViewById<LinearLayout>(R.id.lin_two).visibility = View.GONE
            }
            2 -> {

                //阶段二
                findViewById<LinearLayout>(R.id.lin_two).visibility = View.VISIBLE
                // Stage 2 starts the request for the current study type; its callback fills
                // lin_add_view after this method has returned.
                getTwoStage(mStudyType)
                val string = SpannableString("Hello~同学，欢迎进入阶段2 ，如果有问题可以点击上方我的头像和我沟通哦~")
                string.setSpan(StyleSpan(Typeface.BOLD), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                string.setSpan(ForegroundColorSpan(resources.getColor(R.color.TextColorAnswer)), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tv_text).text = string
                // With timeSaver "30" the inserted text is "30分钟", four characters, so the three
                // spans cover offsets 22 to 26; 22 is the length of the fixed text in front of it.
                val stringTime = timeSaver + "分钟"
                val string2 = SpannableString("选学课程系统认定已掌握知识点，总计将为您节省${stringTime}，提升学习效率节省备考时间。")
                string2.setSpan(StyleSpan(Typeface.BOLD), 22, 22 + stringTime.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                string2.setSpan(AbsoluteSizeSpan(resources.getDimension(com.nzh.common.R.dimen.x28).toInt()), 22, 22 + stringTime.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                string2.setSpan(ForegroundColorSpan(resources.getColor(R.color.text_color_orange)), 22, 22 + stringTime.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tv_text_stage).text = "阶段2"
                findViewById<TextView>(R.id.tv_test_content).text = "基础学程"
                // The must or elective marker follows mStudyType, which the tabs set.
                if (mStudyType == 1) {
                    findViewById<RelativeLayout>(R.id.rela_ai_xuanzhong_xuanxue).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rela_ai_xuanzhong_bixue).visibility = View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.rela_ai_xuanzhong_xuanxue).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rela_ai_xuanzhong_bixue).visibility = View.GONE
                }

                findViewById<LinearLayout>(R.id.lin_add_view)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_stage_tip).text = string2
                findViewById<LinearLayout>(R.id.lin_stage_two_bg).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.lin_stage_one_bg).background = resources.getDrawable(R.drawable.shape_ai_test_4)
                findViewById<LinearLayout>(R.id.lin_stage_two_bg).background = null
                findViewById<ImageView>(R.id.view_stage_one_bg).visibility = View.GONE
                findViewById<ImageView>(R.id.view_stage_two_bg).visibility = View.VISIBLE
                Glide.with(this).asGif().load(R.drawable.ai_jiantou_1).into(findViewById<ImageView>(R.id.view_stage_two_bg))
                findViewById<TextView>(R.id.tv_stage_two_bg).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<TextView>(R.id.tv_stage_two_bg).setTypeface(Typeface.DEFAULT_BOLD)
                findViewById<TextView>(R.id.tv_stage_one_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_one_bg).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_stage_three_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_three_bg).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_stage_four_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_four_bg).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_stage_five_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_five_bg).setTypeface(Typeface.DEFAULT)

                findViewById<LinearLayout>(R.id.lin_stage_other)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_stage_three_bg).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_stage_four_bg).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_five_bg).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_mock)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_test)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_siren)?.visibility = View.GONE
                var card_view_ai = findViewById<CardView>(R.id.card_view_ai)
                card_view_ai?.visibility = View.VISIBLE
                val ai_stage_task = findViewById<RecyclerView>(R.id.ai_stage_task)
                // Stage 2 shows its rows in lin_add_view inside lin_stage_two and hides
                // ai_stage_task.
                ai_stage_task?.visibility = View.GONE
                var lin_stage_two = findViewById<LinearLayout>(R.id.lin_stage_two)
                lin_stage_two?.visibility = View.VISIBLE
                var ai_task_stage_zongjie = findViewById<RelativeLayout>(R.id.ai_task_stage_zongjie)
                ai_task_stage_zongjie?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_stage_four_bottom)?.visibility = View.GONE
                if (!ScreenPixelTool.isPad(this)) {
                    findViewById<View>(R.id.view_pad_1).background = resources.getDrawable(R.mipmap.shape_jiantou)
                    findViewById<View>(R.id.view_pad_2).background = resources.getDrawable(R.mipmap.shape_jiantou)
                    findViewById<View>(R.id.view_pad_3).background = resources.getDrawable(R.mipmap.shape_jiantou)
                    findViewById<View>(R.id.view_pad_4).background = resources.getDrawable(R.mipmap.shape_jiantou)
                } else {
                    findViewById<View>(R.id.view_pad_1).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                    findViewById<View>(R.id.view_pad_2).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                    findViewById<View>(R.id.view_pad_3).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                    findViewById<View>(R.id.view_pad_4).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                }
            }
            3 -> {
                //阶段三
                findViewById<LinearLayout>(R.id.lin_two).visibility = View.GONE
                val string = SpannableString("Hello~同学，欢迎进入阶段3 ，如果有问题可以点击上方我的头像和我沟通哦~")
                string.setSpan(StyleSpan(Typeface.BOLD), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                string.setSpan(ForegroundColorSpan(resources.getColor(R.color.TextColorAnswer)), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tv_text).text = string
                findViewById<TextView>(R.id.tv_text_stage).text = "阶段3"
                findViewById<TextView>(R.id.tv_test_content).text = "全真模考"
                findViewById<TextView>(R.id.tv_stage_tip).text = "阶段3为您安排全真模考实战演练，根据多次模考成绩生成终极模考报告，全面查漏补缺。"
                findViewById<LinearLayout>(R.id.lin_stage_two_bg).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_stage_three_bg).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.lin_stage_one_bg).background = resources.getDrawable(R.drawable.shape_ai_test_4)
                findViewById<LinearLayout>(R.id.lin_stage_two_bg).background = resources.getDrawable(R.drawable.shape_ai_test_4)
                findViewById<LinearLayout>(R.id.lin_stage_three_bg).background = null
                findViewById<LinearLayout>(R.id.lin_stage_other).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.view_stage_one_bg).visibility = View.GONE
                findViewById<ImageView>(R.id.view_stage_two_bg).visibility = View.GONE
                findViewById<ImageView>(R.id.view_stage_three_bg).visibility = View.VISIBLE
                Glide.with(this).asGif().load(R.drawable.ai_jiantou_1).into(findViewById<ImageView>(R.id.view_stage_three_bg))
                findViewById<TextView>(R.id.tv_stage_three_bg).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<TextView>(R.id.tv_stage_three_bg).setTypeface(Typeface.DEFAULT_BOLD)
                findViewById<TextView>(R.id.tv_stage_one_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_one_bg).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_stage_two_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_two_bg).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_stage_four_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_four_bg).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_stage_five_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_five_bg).setTypeface(Typeface.DEFAULT)

                findViewById<LinearLayout>(R.id.lin_stage_four_bg).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_five_bg).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rela_ai_xuanzhong_bixue)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rela_zhengzaixuexi)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_test)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_siren).visibility = View.GONE
                var card_view_ai = findViewById<CardView>(R.id.card_view_ai)
                card_view_ai.visibility = View.VISIBLE
                val ai_stage_task = findViewById<RecyclerView>(R.id.ai_stage_task)
                ai_stage_task.visibility = View.VISIBLE
                var lin_stage_two = findViewById<LinearLayout>(R.id.lin_stage_two)
                lin_stage_two.visibility = View.GONE
                var ai_task_stage_zongjie = findViewById<RelativeLayout>(R.id.ai_task_stage_zongjie)
                ai_task_stage_zongjie.visibility = View.GONE
                var rela_ai_xuanzhong_xuanxue = findViewById<RelativeLayout>(R.id.rela_ai_xuanzhong_xuanxue)
                rela_ai_xuanzhong_xuanxue?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_stage_four_bottom)?.visibility = View.GONE
                // Fills ai_stage_task with papers and sets the mock-report row from their
                // statuses.
                refreshPaperData(paperMainList)
                findViewById<LinearLayout>(R.id.lin_add_view)?.visibility = View.GONE
                if (!ScreenPixelTool.isPad(this)) {
                    findViewById<View>(R.id.view_pad_1).background = resources.getDrawable(R.mipmap.shape_jiantou)
                    findViewById<View>(R.id.view_pad_2).background = resources.getDrawable(R.mipmap.shape_jiantou)
                    findViewById<View>(R.id.view_pad_3).background = resources.getDrawable(R.mipmap.shape_jiantou)
                    findViewById<View>(R.id.view_pad_4).background = resources.getDrawable(R.mipmap.shape_jiantou)
                } else {
                    findViewById<View>(R.id.view_pad_1).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                    findViewById<View>(R.id.view_pad_2).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                    findViewById<View>(R.id.view_pad_3).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                    findViewById<View>(R.id.view_pad_4).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                }
            }
            4 -> {
                //阶段四
                findViewById<LinearLayout>(R.id.lin_two).visibility = View.GONE
                // Stage 4 shows lin_add_view, which refreshFourthData fills with live groups.
                var lin_add_view = findViewById<LinearLayout>(R.id.lin_add_view)
                lin_add_view?.visibility = View.VISIBLE
                val string = SpannableString("Hello~同学，欢迎进入阶段4 ，如果有问题可以点击上方我的头像和我沟通哦~")
                string.setSpan(StyleSpan(Typeface.BOLD), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                string.setSpan(ForegroundColorSpan(resources.getColor(R.color.TextColorAnswer)), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tv_text).text = string
                findViewById<TextView>(R.id.tv_text_stage).text = "阶段4"
                findViewById<TextView>(R.id.tv_test_content).text = "直播赋能"
                findViewById<TextView>(R.id.tv_stage_tip).text = "在阶段4中为您提供全程直播提升课程，跟着老师学习全面提升应试能力。"
                findViewById<LinearLayout>(R.id.lin_stage_two_bg).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_stage_three_bg).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_stage_four_bg).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_stage_other).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_one_bg).background = resources.getDrawable(R.drawable.shape_ai_test_4)
                findViewById<LinearLayout>(R.id.lin_stage_two_bg).background = resources.getDrawable(R.drawable.shape_ai_test_4)
                findViewById<LinearLayout>(R.id.lin_stage_three_bg).background = resources.getDrawable(R.drawable.shape_ai_test_4)
                findViewById<LinearLayout>(R.id.lin_stage_four_bg).background = null
                findViewById<ImageView>(R.id.view_stage_one_bg).visibility = View.GONE
                findViewById<ImageView>(R.id.view_stage_two_bg).visibility = View.GONE
                findViewById<ImageView>(R.id.view_stage_three_bg).visibility = View.GONE
                findViewById<ImageView>(R.id.view_stage_four_bg).visibility = View.VISIBLE
                Glide.with(this).asGif().load(R.drawable.ai_jiantou_1).into(findViewById<ImageView>(R.id.view_stage_four_bg))
                findViewById<TextView>(R.id.tv_stage_four_bg).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<TextView>(R.id.tv_stage_four_bg).setTypeface(Typeface.DEFAULT_BOLD)
                findViewById<TextView>(R.id.tv_stage_one_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_one_bg).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_stage_two_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_two_bg).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_stage_three_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_three_bg).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_stage_five_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_five_bg).setTypeface(Typeface.DEFAULT)
                var rela_ai_xuanzhong_bixue = findViewById<RelativeLayout>(R.id.rela_ai_xuanzhong_bixue)
                rela_ai_xuanzhong_bixue?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_five_bg).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_mock)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_test)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_siren).visibility = View.GONE
                var card_view_ai = findViewById<CardView>(R.id.card_view_ai)
                card_view_ai.visibility = View.VISIBLE
                var ai_task_stage_zongjie = findViewById<RelativeLayout>(R.id.ai_task_stage_zongjie)
                ai_task_stage_zongjie.visibility = View.GONE
                var lin_stage_two = findViewById<LinearLayout>(R.id.lin_stage_two)
                lin_stage_two.visibility = View.GONE
                // The stage-4 bottom bar is shown only for this stage.
                findViewById<LinearLayout>(R.id.lin_stage_four_bottom)?.visibility = View.VISIBLE
                var rela_ai_xuanzhong_xuanxue = findViewById<RelativeLayout>(R.id.rela_ai_xuanzhong_xuanxue)
                rela_ai_xuanzhong_xuanxue?.visibility = View.GONE
                // With an empty live list refreshFourthData does nothing, and lin_add_view keeps
                // whatever it held.
                refreshFourthData(mAiRobotFourthBeandata)
                if (!ScreenPixelTool.isPad(this)) {
                    findViewById<View>(R.id.view_pad_1).background = resources.getDrawable(R.mipmap.shape_jiantou)
                    findViewById<View>(R.id.view_pad_2).background = resources.getDrawable(R.mipmap.shape_jiantou)
                    findViewById<View>(R.id.view_pad_3).background = resources.getDrawable(R.mipmap.shape_jiantou)
                    findViewById<View>(R.id.view_pad_4).background = resources.getDrawable(R.mipmap.shape_jiantou)
                } else {
                    findViewById<View>(R.id.view_pad_1).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                    findViewById<View>(R.id.view_pad_2).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                    findViewById<View>(R.id.view_pad_3).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                    findViewById<View>(R.id.view_pad_4).background = resources.getDrawable(R.mipmap.pas_jiantou1)
                }
            }
            5 -> {
                //阶段5
                findViewById<LinearLayout>(R.id.lin_two).visibility = View.GONE
                var lin_add_view = findViewById<LinearLayout>(R.id.lin_add_view)
                lin_add_view?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_siren)?.visibility = View.VISIBLE
                val string = SpannableString("Hello~同学，欢迎进入阶段5 ，如果有问题可以点击上方我的头像和我沟通哦~")
                string.setSpan(StyleSpan(Typeface.BOLD), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                string.setSpan(ForegroundColorSpan(resources.getColor(R.color.TextColorAnswer)), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tv_text).text = string
                findViewById<TextView>(R.id.tv_text_stage).text = "阶段5"
                findViewById<TextView>(R.id.tv_test_content).text = "私教提升"
                findViewById<TextView>(R.id.tv_stage_tip).text = "阶段5为您安排了专属私教，根据您前面阶段的学习数据定制1对1服务，找出学习问题。"
                findViewById<LinearLayout>(R.id.lin_stage_two_bg).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_stage_three_bg).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_stage_four_bg).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.lin_stage_five_bg).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.lin_stage_one_bg).background = resources.getDrawable(R.drawable.shape_ai_test_4)
                findViewById<LinearLayout>(R.id.lin_stage_two_bg).background = resources.getDrawable(R.drawable.shape_ai_test_4)
                findViewById<LinearLayout>(R.id.lin_stage_three_bg).background = resources.getDrawable(R.drawable.shape_ai_test_4)
                findViewById<LinearLayout>(R.id.lin_stage_four_bg).background = resources.getDrawable(R.drawable.shape_ai_test_4)
                findViewById<ImageView>(R.id.view_stage_one_bg).visibility = View.GONE
                findViewById<ImageView>(R.id.view_stage_two_bg).visibility = View.GONE
                findViewById<ImageView>(R.id.view_stage_three_bg).visibility = View.GONE
                findViewById<ImageView>(R.id.view_stage_four_bg).visibility = View.GONE
                Glide.with(this).asGif().load(R.drawable.ai_jiantou_1).into(findViewById<ImageView>(R.id.view_stage_five_bg))
                findViewById<TextView>(R.id.tv_stage_five_bg).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<TextView>(R.id.tv_stage_five_bg).setTypeface(Typeface.DEFAULT_BOLD)
                findViewById<TextView>(R.id.tv_stage_one_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_one_bg).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_stage_two_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_two_bg).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_stage_three_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_three_bg).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_stage_four_bg).setTextColor(resources.getColor(R.color.TextLite))
                findViewById<TextView>(R.id.tv_stage_four_bg).setTypeface(Typeface.DEFAULT)

                findViewById<RelativeLayout>(R.id.lin_stage_mock)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.lin_stage_test)?.visibility = View.GONE
                var rela_zhengzaixuexi = findViewById<RelativeLayout>(R.id.rela_zhengzaixuexi)
                rela_zhengzaixuexi?.visibility = View.GONE
                var card_view_ai = findViewById<CardView>(R.id.card_view_ai)
                // Stage 5 hides the card and lin_add_view and shows lin_stage_siren.
                card_view_ai?.visibility = View.GONE
                val ai_stage_task = findViewById<RecyclerView>(R.id.ai_stage_task)
                ai_stage_task?.visibility = View.VISIBLE
                var lin_stage_two = findViewById<LinearLayout>(R.id.lin_stage_two)
                lin_stage_two?.visibility = View.GONE
                var ai_task_stage_zongjie = findViewById<RelativeLayout>(R.id.ai_task_stage_zongjie)
                ai_task_stage_zongjie?.visibility = View.GONE
                var rela_ai_xuanzhong_xuanxue = findViewById<RelativeLayout>(R.id.rela_ai_xuanzhong_xuanxue)
                rela_ai_xuanzhong_xuanxue?.visibility = View.GONE
                var rela_ai_xuanzhong_bixue = findViewById<RelativeLayout>(R.id.rela_ai_xuanzhong_bixue)
                rela_ai_xuanzhong_bixue?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_stage_four_bottom).visibility = View.GONE
            }
        }
    }



    /**
     * 任务数据
     */
    private fun refreshPaperData(paperMainList: ArrayList<PaperMainListBean>?) {
        // untestNum counts papers whose status is not "2"; a null or empty list gives 0, which
        // also shows the mock-report row.
        var untestNum = 0
        if (paperMainList != null && paperMainList.size > 0) {
            for (paperMain in paperMainList) {
                if (paperMain.studyStatus != "2") {
                    untestNum++
                }
            }
        }
        if (untestNum == 0) {
            findViewById<RelativeLayout>(R.id.lin_stage_mock)?.visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.lin_stage_mock)?.visibility = View.GONE
        }

        // The report label depends on whether the value stored under a key of a fixed prefix, the
        // course id and the user id is "1".
        if (EvaluateUtils.getUserAiMockNum("模考" + mCourseInfo?.fkAiCourseId + SpUtils.getUserId()) == "1") {
            findViewById<TextView>(R.id.tv_baogao_mock).text = "生成报告"
        } else {
            findViewById<TextView>(R.id.tv_baogao_mock).text = "查看报告"
        }

        //模考报告
        findViewById<LinearLayout>(R.id.lin_mock_test)
            .setOnClickListener {
                // The ids are read when tapped, so the report uses the values from the latest
                // load.
                TestReportAiRobotActivity.startAction(
                    this@CourseDetailsAiStageActivity1,
                    mCourseInfo!!.fkAiCourseId,
                    fkMockExamIds,
                    aiFirstPaperIds
                )
            }

        // A new adapter is attached on every call; the list passed in may be null.
        val aiStagePaperTaskAdapter = AiStagePaperTaskAdapter()
        aiStagePaperTaskAdapter.setNewData(paperMainList)
        findViewById<RecyclerView>(R.id.ai_stage_task)
            .adapter = aiStagePaperTaskAdapter
        // The tapped paper gets the course and user ids before either screen opens.
        aiStagePaperTaskAdapter.setOnItemClickListener { adapter, view, position ->
            val itemData = adapter.getItem(position) as PaperMainListBean
            itemData.fkAiCourseId = mCourseInfo?.fkAiCourseId
            itemData.fkAiUserInfo = mCourseInfo!!.fkAiUserInfo
            // A finished paper opens its review report. Any other status opens DaiLiTwoActivity
            // with AI_ROBOT_THIRD_TEST.
            if (itemData.studyStatus == "2") {
                TestReportAiRobotFirstReSeeActivity.startAction(
                    this@CourseDetailsAiStageActivity1,
                    itemData.id,
                    itemData.fkAnswerRecordId,
                    mCourseInfo!!,
                    mCourseInfo!!.fkAiUserInfo,
                    "",
                    0,
                    false
                )
            } else {

                // The paper bean itself is handed over as the test source.
                DaiLiTwoActivity.newInstance(
                    this@CourseDetailsAiStageActivity1,
                    DaiLiTwoActivity.AI_ROBOT_THIRD_TEST,
                    itemData

                )
            }
        }
    }

    /**
     *
     * 第四阶段
     */
    fun refreshFourthData(data: List<AiRobotFourthBean>) {
        // Groups the flat list by parent. Entries with liveType 1 become group headers keyed by
        // their id, and other entries join the group of their fkParentId. An entry whose parent is
        // not a header becomes a group of its own keyed by its own id, so another entry with the
        // same missing parent forms a further group. Lessons in each group and the groups
        // themselves are sorted by liveSort.
        if (data.size > 0) {
            val map1 = HashMap<Int, AiCourseLiveList>()
            val map2 = HashMap<Int, ArrayList<AiRobotFourthBean>>()
            for (aiCourseLive in data) {
                // Duplicate header ids keep the first header seen.
                if (aiCourseLive.liveType == 1 && !map1.containsKey(aiCourseLive.id)) {
                    val aiCourseLiveList = AiCourseLiveList().apply {
                        id = aiCourseLive.id
                        name = aiCourseLive.liveName
                        liveSort=aiCourseLive.liveSort
                    }
                    map1[aiCourseLive.id] = aiCourseLiveList
                }
            }
            // Example: header A (id 1, sort 2), B (parent 1, sort 1), C (parent 1, sort 0), D (id
            // 7, parent 9, sort 3). B opens list 1 and C joins it; no header 9 exists, so D
            // becomes group 7 holding itself. Result: A with [C, B], then group 7 with [D].
            for (aiCourseLive in data) {
                if (aiCourseLive.liveType != 1) {
                    if (map2.containsKey(aiCourseLive.fkParentId)) {
                        map2[aiCourseLive.fkParentId]?.add(aiCourseLive)
                    } else {
                        if (!map1.containsKey(aiCourseLive.fkParentId)) {
                            val aiCourseLiveList = AiCourseLiveList().apply {
                                id = aiCourseLive.id
                                name = aiCourseLive.liveName
                                liveSort=aiCourseLive.liveSort
                            }
                            map1[aiCourseLiveList.id] = aiCourseLiveList
                            map2[aiCourseLive.id] = ArrayList()
                            map2[aiCourseLive.id]?.add(aiCourseLive)
                        } else {
                            // First child of an existing header: its list starts here.
                            map2[aiCourseLive.fkParentId] = ArrayList()
                            map2[aiCourseLive.fkParentId]?.add(aiCourseLive)
                        }

                    }
                }
            }
            // Headers without children keep aiCourseLiveList as parsed; addFouthView treats null
            // as an empty list.
            for (entry in map2.entries) {
                val key = entry.key
                val value = map2[key]
                if (map1.containsKey(key)) {
                    map1[key]?.aiCourseLiveList = value!!.sortedBy { it.liveSort }
                }
            }
            // Group order comes from liveSort, not from the HashMap's iteration order.
            dataResult = mutableListOf<AiCourseLiveList>().apply {
                for (aiCourseLive in map1.values) {
                    add(aiCourseLive)
                }
            }.sortedBy { it.liveSort }

            // A new adapter is created on every call with data.
            mAiNewRobotFourthPhaseAdapter = AiNewRobotFourthPhaseAdapter(this@CourseDetailsAiStageActivity1, true)

            //只要有合并目录 就刷新合并的目录的展开还是合并的状态
            if (dataResultFourth != null && dataResultFourth!!.size > 0) {
                // Expansion is copied by group id from the list onExpangStatus last stored, so a
                // reload keeps open groups open.
                for (dataResultFourth2 in dataResultFourth!!) {
                    for (dataResult2 in dataResult) {
                        if (dataResultFourth2.id == dataResult2.id) {
                            dataResult2.isExpand = dataResultFourth2.isExpand
                        }
                    }
                }
            }
            // The current-lesson bar appears only on stage 4 with a latest lesson.
            if (aiCourseLiveLast == null) {
                findViewById<RelativeLayout>(R.id.rela_zhengzaixuexi).visibility = View.GONE
            } else {
                if (aiStage == 4) {
                    findViewById<RelativeLayout>(R.id.rela_zhengzaixuexi)
                        .visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_ai_robot_course_name_live).text =
                        aiCourseLiveLast?.liveName
                    liveLastId=aiCourseLiveLast!!.id
                    // Click: finds the group holding liveLastId, marks it expanded, shows the rows
                    // of the group view at the same position in lin_fouth, then after 500 ms
                    // scrolls to the row and highlights it. Message 300 starts one second after
                    // the click and clears the highlight about two seconds after that.
                    findViewById<RelativeLayout>(R.id.rela_zhengzaixuexi).setOnClickListener {
                        timeCountZhengStudy=2
                        dataResult.forEachIndexed {index, data ->
                            data.aiCourseLiveList?.forEachIndexed { indexs, liveList ->
                                if (liveList.id == liveLastId){
                                    onExpangStatus(data,true)
                                    // The group's view is taken from lin_fouth at the group's
                                    // position, so lin_fouth must hold one child per group in
                                    // dataResult order.
                                    findViewWithTag=findViewById<LinearLayout>(R.id.lin_fouth).getChildAt(
                                        index
                                    ).findViewById<LinearLayout>(R.id.lin_two)
                                    findViewWithTag?.visibility=View.VISIBLE
                                    findViewWithTagindex=indexs
                                    mHandler.postDelayed({
                                        childAt=findViewWithTag?.getChildAt(findViewWithTagindex)
                                        val location = IntArray(2)
                                        childAt?.getLocationInWindow(location)
                                        scrollTargetY = location[1] - childAt?.height!!
                                        childAt?.findViewById<RelativeLayout>(R.id.rela_ai_two_bg)?.background=resources.getDrawable(R.drawable.ai_dingwei_yinying)
                                        findViewById<NestedScrollView>(R.id.nestedScrollView)
                                            .smoothScrollTo(0, scrollTargetY)
                                    }, 500)
                                }
                            }
                        }
                        // The countdown starts on every click, whether or not a lesson matched.
                        mHandler.sendEmptyMessageDelayed(300,1000)
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.rela_zhengzaixuexi)
                        .visibility = View.GONE
                }
            }
            // Builds the group views into lin_add_view from the sorted list.
            addFouthView(dataResult)
        }
    }





    override fun onResume() {
        super.onResume()
        // Each resume closes the picker, restores the saved stage and reloads the details.
        if (findViewById<RelativeLayout>(R.id.rela_stage).visibility == View.VISIBLE) {
            findViewById<RelativeLayout>(R.id.rela_stage).visibility = View.GONE
        }
        aiStage = SpUtils.getAiStage()
        getNetData()
        // Stored as false on every resume.
        SpUtils.putIsFirstSpeak(false)

        //已选科目且答题结束时重新获取测评信息
        if (subjectId != 0 && daTiIsFinish) {
            // Runs only after lin_startTest set subjectId and while daTiIsFinish is true.
            getUserSubjectAssessInfo()
        }
        // After a stage-2 video (mTwoSeeId set and the SpUtils flag true), a prompt 300 ms later
        // offers the after-class test for the video onItemClicked stored; nothing appears when no
        // video is stored.
        if (mTwoSeeId != 0 && SpUtils.getAiSecondIsDoAi()){
            mHandler.postDelayed({
                val nextSassionId = CourseListUtils.getAiSecondCourse("第二阶段智能课观看")
                if (nextSassionId != null) {
                    if (aiPassDialog != null) {
                        aiPassDialog!!.dismiss()
                        aiPassDialog = null
                    }
                    aiPassDialog =
                        AiPassDialog(this, "视频内容已学完，请完成课后练习！")
                    // The prompt cannot be dismissed by back; confirming starts the test through
                    // onDoTest.
                    aiPassDialog?.setCancelable(false)
                    aiPassDialog?.setItemClickListener(object : AiPassDialog.ItemClickListener {
                        override fun onItemBuy() {
                            onDoTest(nextSassionId)
                            aiPassDialog?.dismiss()
                            aiPassDialog = null
                        }
                    })
                    if (aiPassDialog != null && !aiPassDialog!!.isShowing) {
                        aiPassDialog?.show()
                    }
                }
            },300)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the remembered video and the flag, and removes every pending message and delayed
        // task so none runs against this destroyed activity's views.
        mTwoSeeId = 0
        CourseListUtils.clearAiSecondCourse("第二阶段智能课观看")
        SpUtils.putAiSecondIsDoAi(false)
        mHandler.removeCallbacksAndMessages(null)

    }


    fun getMustStudyCourse() {
        // Must-study groups for stage 2, sent with a fixed subjectId together with the user,
        // course and user-info ids.
        getSimpleGetRequest(
            Address.QUERY_MY_AI_ROBOT_CLASS_MUST,
            arrayOf("userId", SpUtils.getUserId(),"aiCourseId",mCourseInfo?.fkAiCourseId,"subjectId",15681,"fkAiUserInfo",mCourseInfo?.fkAiUserInfo)

        ).execute(object :
            SimpleJsonCallback<PublicBean<MyAiRobotSecondClassStrengBean>, CourseDetailsAiStageActivity1>(
                this,
                false,
                "正在加载",
                null,
                null
            ) {
            override fun onResult(result: PublicBean<MyAiRobotSecondClassStrengBean>) {
                // On success: stores the groups, shows the latest knowledge-point test, wires the
                // current-lesson bar while stage 2 is shown, restores expansion from aiResult and
                // rebuilds lin_add_view with mustStudy true.
                if (result.success){
                    specializedCourseList = result.entity.specializedCourseList
                    // Only the last test in aiCourseFilePointVo is shown and started.
                    if (result.entity.aiCourseFilePointVo != null && result.entity.aiCourseFilePointVo.size>0){
                        findViewById<RelativeLayout?>(R.id.lin_stage_test)?.visibility=View.VISIBLE
                        aiCourseFilePointVo = result.entity
                        findViewById<TextView>(R.id.examinationPointContent).text=result.entity.aiCourseFilePointVo[result.entity.aiCourseFilePointVo.size-1].examinationPointContent

                        findViewById<TextView>(R.id.dtv_mubiao).text =
                            "目标正确率："+result.entity.aiCourseFilePointVo[result.entity.aiCourseFilePointVo.size-1].targetAccuracyRate

                        // The entity is stamped with the course and user ids before
                        // AiAllTestActivity can receive it.
                        aiCourseFilePointVo?.fkAiCourseId = mCourseInfo?.fkAiCourseId
                        aiCourseFilePointVo?.fkAiUserInfo = mCourseInfo!!.fkAiUserInfo
                        findViewById<LinearLayout>(R.id.lin_startTest).setOnClickListener {
                            // Storing the test id here lets onResume check its assessment after
                            // the test screen closes.
                            subjectId = result.entity.aiCourseFilePointVo[result.entity.aiCourseFilePointVo.size-1].id
                            result.entity.aiCourseFilePointVo[result.entity.aiCourseFilePointVo.size-1].fkAiCourseId = mCourseInfo?.fkAiCourseId
                            result.entity.aiCourseFilePointVo[result.entity.aiCourseFilePointVo.size-1].fkAiUserInfo = mCourseInfo!!.fkAiUserInfo

                            DaiLiTwoActivity.newInstance(
                                this@CourseDetailsAiStageActivity1,
                                DaiLiTwoActivity.MODE_TEST_ZNZJ,
                                result.entity.aiCourseFilePointVo[result.entity.aiCourseFilePointVo.size - 1]?.id!!,
                                result.entity.aiCourseFilePointVo[result.entity.aiCourseFilePointVo.size - 1]
                            )

                        }
                    }else{
                        findViewById<RelativeLayout?>(R.id.lin_stage_test)?.visibility=View.GONE
                    }

                    // With a newest lesson the bar is wired only while stage 2 is displayed; on
                    // other stages its visibility is left unchanged.
                    if (result.entity.aiCourseListNewest!=null){
                        if (aiStage == 2){
                            findViewById<RelativeLayout?>(R.id.rela_zhengzaixuexi)?.visibility =
                                View.VISIBLE
                            newId = result.entity.aiCourseListNewest.id
                            findViewById<TextView>(R.id.tv_ai_robot_course_name_live).text =
                                result.entity.aiCourseListNewest.specializedName
                            findViewById<RelativeLayout>(R.id.rela_zhengzaixuexi).setOnClickListener {

                                // i and index count from 1, so the container child is i-1 and the
                                // row is index-1. Rows other than newId get isCheck false and
                                // isChangeColor true; the matching row's flags are set later by
                                // message 200.
                                timeCountZhengStudy = 2
                                var i = 0
                                var index: Int
                                for(bean2 in specializedCourseList){
                                    i++
                                    index = 0
                                    for (bean3 in bean2.childrenList){
                                        index++
                                        if (bean3.id == newId){
                                            //这个地方需要进入后滚动到当页面
                                            onChangeExpandStatus(bean2,true,result,true)
                                            // The group view is taken from lin_must at the group's
                                            // position, and its rows from lin_must_second.
                                            findViewWithTag = findViewById<LinearLayout>(R.id.lin_must).getChildAt(i-1).findViewById<LinearLayout>(R.id.lin_must_second)
                                            findViewWithTag?.visibility=View.VISIBLE
                                            findViewWithTagindex = index-1
                                            // After 500 ms the row is read from the container,
                                            // scrolled to and given the highlight background.
                                            mHandler.postDelayed({
                                                childAt = findViewWithTag?.getChildAt(findViewWithTagindex)
                                                val location = IntArray(2)
                                                childAt?.getLocationInWindow(location)
                                                this@CourseDetailsAiStageActivity1.scrollTargetY = location[1]-childAt?.height!!
                                                childAt?.findViewById<RelativeLayout?>(R.id.rela_ai_two_bg)?.background = resources.getDrawable(R.drawable.ai_dingwei_yinying)
                                                findViewById<NestedScrollView>(R.id.nestedScrollView).smoothScrollTo(0, this@CourseDetailsAiStageActivity1.scrollTargetY)},500)
                                        }else{
                                            bean3.isCheck=false
                                            bean3.isChangeColor=true
                                        }
                                    }
                                }
                                // The countdown starts on every click, whether or not a lesson
                                // matched.
                                mHandler.sendEmptyMessageDelayed(200,1000)


                            }
                        }
                    }else{
                        findViewById<RelativeLayout?>(R.id.rela_zhengzaixuexi)?.visibility=View.GONE
                    }

                    // Copies isMustExpand by group id from the last stored entity so groups stay
                    // open across fetches.
                    if (aiResult!=null){
                        aiResult?.specializedCourseList?.let {
                            for (bean1 in it) {
                                for (bean2 in specializedCourseList) {
                                    if (bean1.id == bean2.id){
                                        bean2.isMustExpand=bean1.isMustExpand
                                    }
                                }
                            }
                        }
                    }
                    //统计总时间
                    findViewById<TextView>(R.id.tv_bixue_time).text = result.entity.totalTime.toString()+"分钟"
                    // Rebuilds after every flag above is final.
                    addSecondView(result,true)
                }else {
                    ToastUtils.showToast(result.message.toString())
                }


            }

            override fun onError(response: Response<PublicBean<MyAiRobotSecondClassStrengBean>>?) {
                super.onError(response)
            }

            override fun afterError() {
                ToastUtils.showToast("网络错误")
            }


            override fun afterAll() {
            }

        })


    }


    // Rebuilds lin_add_view from specializedCourseList: one header per group tagged with its
    // index, and one row per child lesson. Row style comes from studyStatus, examStudyStatus and
    // specializedCategory, and a row is highlighted when isCheck is true and isChangeColor false.
    // The final row visibility of each group comes from isMustExpand when mustStudy is true, else
    // from isXuanXueExpand. Header taps change flags and call this method again.
    private fun addSecondView(
        result: PublicBean<MyAiRobotSecondClassStrengBean>,
        mustStudy: Boolean
    ) {
        // Old rows are removed before any new view is inflated, so each call shows only the
        // current list.
        findViewById<LinearLayout>(R.id.lin_add_view).removeAllViews()
        for ((index, item) in specializedCourseList.withIndex())
        {
            val view = LayoutInflater.from(this)
                .inflate(R.layout.item_ai_task_two_lin, findViewById<LinearLayout>(R.id.lin_add_view), false)
            view.findViewById<TextView>(R.id.tv_at_task_two1).text = (index + 1).toString() + "." + item.specializedName
            // The header view's tag is its group index as text.
            view.tag = index.toString()
            // The last group hides its divider.
            if (index == specializedCourseList.size - 1) {
                view.findViewById<View>(R.id.ai_two_view)?.visibility = View.GONE
            } else {
                view.findViewById<View>(R.id.ai_two_view)?.visibility = View.VISIBLE
            }
            view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background =
                resources.getDrawable(R.mipmap.ai_stage_two_unshow)

            // examStudySchedule "3/10" shows "3" and "/10"; a missing value or one without a slash
            // shows "0" and "/0".
            if (item.examStudySchedule != null && item.examStudySchedule != "") {
                if (item.examStudySchedule.contains("/")) {
                    val arr = item.examStudySchedule.split("/")
                    view.findViewById<TextView>(R.id.tv_finish_num).text = arr[0]
                    view.findViewById<TextView>(R.id.tv_total_num).text = "/" + arr[1]
                } else {
                    view.findViewById<TextView>(R.id.tv_finish_num).text = "0"
                    view.findViewById<TextView>(R.id.tv_total_num).text = "/0"
                }
            } else {
                view.findViewById<TextView>(R.id.tv_finish_num).text = "0"
                view.findViewById<TextView>(R.id.tv_total_num).text = "/0"
            }
            item.childrenList.forEachIndexed { indexB, zhuanXiangiemB ->
                val viewB = LayoutInflater.from(this)
                    .inflate(R.layout.item_item_at_task_two, view.findViewById<LinearLayout>(R.id.lin_two_add_view), false)
                viewB.findViewById<TextView>(R.id.tv_content_name).text = zhuanXiangiemB.specializedName.toString()
                viewB.findViewById<TextView>(R.id.tv_teacher_name_1).text = zhuanXiangiemB.specializedTeacherName.toString()
                viewB.findViewById<TextView>(R.id.tv_teacher_name_1).visibility = View.GONE
                // Duration text built from minutes and seconds, e.g. 12 and 30 give "12分30秒".
                viewB.findViewById<TextView>(R.id.tv_time_content).text = "${zhuanXiangiemB.specializedLiveMinute}分${zhuanXiangiemB.specializedLiveSecond}秒"
                view.findViewById<LinearLayout>(R.id.lin_two_add_view).tag = indexB.toString()
                // Level tags: a value with "+" splits into parts, three or more parts show the
                // first three tags and two parts show two; a value without "+" shows it whole in
                // the first tag, and an empty value hides the first two tags.
                if (zhuanXiangiemB.specializedSubjectLevel != "" && zhuanXiangiemB.specializedSubjectLevel != null) {
                    if (zhuanXiangiemB.specializedSubjectLevel.contains("+")) {
                        val arr1 = zhuanXiangiemB.specializedSubjectLevel.split("+")
                        if (arr1.size > 2) {
                            viewB.findViewById<TextView>(R.id.ai_stage_tip_1).visibility = View.VISIBLE
                            viewB.findViewById<TextView>(R.id.ai_stage_tip_2).visibility = View.VISIBLE
                            viewB.findViewById<TextView>(R.id.ai_stage_tip_3).visibility = View.VISIBLE
                            viewB.findViewById<TextView>(R.id.ai_stage_tip_1).text = arr1[0]
                            viewB.findViewById<TextView>(R.id.ai_stage_tip_2).text = arr1[1]
                            viewB.findViewById<TextView>(R.id.ai_stage_tip_3).text = arr1[2]
                        } else {
                            viewB.findViewById<TextView>(R.id.ai_stage_tip_1).visibility = View.VISIBLE
                            viewB.findViewById<TextView>(R.id.ai_stage_tip_2).visibility = View.VISIBLE
                            viewB.findViewById<TextView>(R.id.ai_stage_tip_1).text = arr1[0]
                            viewB.findViewById<TextView>(R.id.ai_stage_tip_2).text = arr1[1]
                        }
                    } else {
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1).visibility = View.VISIBLE
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2).visibility = View.GONE
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3).visibility = View.GONE
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1).text = zhuanXiangiemB.specializedSubjectLevel
                    }
                } else {
                    viewB.findViewById<TextView>(R.id.ai_stage_tip_1).visibility = View.GONE
                    viewB.findViewById<TextView>(R.id.ai_stage_tip_2).visibility = View.GONE
                }

                //判断第一条和最后一条 设置连线
                if (indexB == 0) {
                    // The first row hides its top connector and the last row its bottom connector.
                    viewB.findViewById<View>(R.id.iv_logistics_top_line)?.visibility = View.INVISIBLE
                }

                if (indexB == item.childrenList.size - 1) {
                    viewB.findViewById<View>(R.id.iv_logistics_bottom_line)?.visibility = View.INVISIBLE
                } else {

                    if (indexB + 1 > item.childrenList.size - 1) {

                    } else {
                        // A row's bottom connector takes the next row's state: finished, not
                        // started ("0"), or in progress. For categories "2" and "3" finished needs
                        // both studyStatus and examStudyStatus "2"; for other categories
                        // studyStatus "2" is enough.
                        val nextItem = item.childrenList[indexB + 1]
                        //专项
                        if (nextItem.specializedCategory != null && nextItem.specializedCategory != "") {
                            if (nextItem.specializedCategory == "2" || nextItem.specializedCategory == "3") {
                                if (nextItem.studyStatus == "2" && nextItem.examStudyStatus == "2") {
                                    viewB.findViewById<View>(R.id.iv_logistics_bottom_line).background =
                                        resources.getDrawable(R.drawable.ai_task_loading_top_shape)
                                }
                                //未完成
                                else if (nextItem.studyStatus == "0") {
                                    viewB.findViewById<View>(R.id.iv_logistics_bottom_line).background =
                                        resources.getDrawable(R.drawable.ai_task_unfinish_shape)
                                } else {
                                    viewB.findViewById<View>(R.id.iv_logistics_bottom_line).background =
                                        resources.getDrawable(R.drawable.ai_task_finish_top_shape)
                                }
                            } else {
                                if (nextItem.studyStatus == "2") {
                                    viewB.findViewById<View>(R.id.iv_logistics_bottom_line).background =
                                        resources.getDrawable(R.drawable.ai_task_loading_top_shape)
                                }
                                //未完成
                                else if (nextItem.studyStatus == "0") {
                                    viewB.findViewById<View>(R.id.iv_logistics_bottom_line).background =
                                        resources.getDrawable(R.drawable.ai_task_unfinish_shape)
                                } else {
                                    viewB.findViewById<View>(R.id.iv_logistics_bottom_line).background =
                                        resources.getDrawable(R.drawable.ai_task_finish_top_shape)
                                }
                            }
                        } else {
                            if (nextItem.studyStatus == "2") {
                                viewB.findViewById<View>(R.id.iv_logistics_bottom_line).background =
                                    resources.getDrawable(R.drawable.ai_task_loading_top_shape)
                            }
                            //未完成
                            else if (nextItem.studyStatus == "0") {
                                viewB.findViewById<View>(R.id.iv_logistics_bottom_line).background =
                                    resources.getDrawable(R.drawable.ai_task_unfinish_shape)
                            } else {
                                viewB.findViewById<View>(R.id.iv_logistics_bottom_line).background =
                                    resources.getDrawable(R.drawable.ai_task_finish_top_shape)
                            }
                        }
                    }
                }
                //专项
                if (zhuanXiangiemB.specializedCategory != null && zhuanXiangiemB.specializedCategory != "" &&
                    (zhuanXiangiemB.specializedCategory == "2" || zhuanXiangiemB.specializedCategory == "3")
                ) {

                    //已完成
                    if (zhuanXiangiemB.studyStatus == "2" && zhuanXiangiemB.examStudyStatus == "2") {
                        // Categories "2" and "3" carry an after-class exercise: finished needs
                        // both statuses "2" and shows the practice-report button, white background
                        // and check mark.
                        if (zhuanXiangiemB.isCheck && !zhuanXiangiemB.isChangeColor) {
                            viewB.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background =
                                resources.getDrawable(
                                    R.drawable.ai_dingwei_yinying
                                )
                        } else {
                            viewB.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background =
                                resources.getDrawable(R.drawable.ai_finish_yinying)
                        }
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1).background =
                            resources.getDrawable(R.drawable.ai_stage_shape_center)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1)
                            .setTextColor(resources.getColor(R.color.ai_84))
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2).background =
                            resources.getDrawable(R.drawable.ai_stage_shape_center)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2)
                            .setTextColor(resources.getColor(R.color.ai_84))
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3).background =
                            resources.getDrawable(R.drawable.ai_stage_shape_center)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3)
                            .setTextColor(resources.getColor(R.color.ai_84))
                        viewB.findViewById<View>(R.id.view_task).setBackgroundColor(resources.getColor(R.color.white))
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "已完成"
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two)
                            .setTextColor(resources.getColor(R.color.aiFinishBtn))
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).background =
                            resources.getDrawable(R.drawable.ai_btn_finish_bg)
                        viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.VISIBLE
                        viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).background =
                            resources.getDrawable(R.drawable.shape_ai_lianxibaogao)
                        viewB.findViewById<ImageView>(R.id.img_ai_lianxi_bg).background =
                            resources.getDrawable(R.mipmap.ai_lianxibaogao)
                        viewB.findViewById<TextView>(R.id.tv_ai_lianxi_bg).text = "练习报告"
                        viewB.findViewById<TextView>(R.id.tv_ai_lianxi_bg)
                            .setTextColor(resources.getColor(R.color.aiFinishBtnBtn))

                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.VISIBLE
                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.GONE
                        viewB.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.GONE
                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark_img).background =
                            resources.getDrawable(R.mipmap.ai_finish_dui)

                        viewB.findViewById<View>(R.id.iv_logistics_top_line).background =
                            resources.getDrawable(R.drawable.ai_task_loading_bottom_shape)
                    }
                    //未开始
                    else if (zhuanXiangiemB.studyStatus == "0") {
                        // Not started: start button, hollow marker and no exercise button.
                        if (zhuanXiangiemB.isCheck && !zhuanXiangiemB.isChangeColor) {
                            viewB.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background =
                                resources.getDrawable(
                                    R.drawable.ai_dingwei_yinying
                                )
                        } else {
                            viewB.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background =
                                resources.getDrawable(R.drawable.ai_unfinish_yinying)
                        }
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1).background =
                            resources.getDrawable(R.drawable.ai_stage_tip_1)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1)
                            .setTextColor(resources.getColor(R.color.color_666666))
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2).background =
                            resources.getDrawable(R.drawable.ai_stage_tip_1)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2)
                            .setTextColor(resources.getColor(R.color.color_666666))
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3).background =
                            resources.getDrawable(R.drawable.ai_stage_tip_1)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3)
                            .setTextColor(resources.getColor(R.color.color_666666))
                        viewB.findViewById<View>(R.id.view_task).setBackgroundColor(resources.getColor(R.color.ai_f4))
                        viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.GONE
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "开始学习"
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two)
                            .setTextColor(resources.getColor(R.color.white))
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).background =
                            resources.getDrawable(R.drawable.common_btn_round_bg)
                        viewB.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.GONE
                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.GONE
                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.VISIBLE

                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark).background =
                            resources.getDrawable(R.drawable.ai_task_unfinish_yuan_shape)

                        viewB.findViewById<View>(R.id.iv_logistics_top_line).background =
                            resources.getDrawable(R.drawable.ai_task_unfinish_bottom_shape)
                    } else
                    {
                        // In progress. studyStatus "2" with exercise status "0" or "1" shows the
                        // after-class practice button; "2" with "3" shows the redo-practice
                        // button; any other mix shows the continue label with the progress ring.
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).background =
                            resources.getDrawable(R.drawable.common_btn_round_bg)
                        //判断是否是已完成

                        if ((zhuanXiangiemB.studyStatus == "2" && zhuanXiangiemB.examStudyStatus == "0") ||
                            (zhuanXiangiemB.studyStatus == "2" && zhuanXiangiemB.examStudyStatus == "1")
                        ) {
                            viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.VISIBLE
                            viewB.findViewById<TextView>(R.id.tv_ai_lianxi_bg).text = "课后练习"
                            viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).background =
                                resources.getDrawable(R.drawable.shape_ai_kehoulianxi)
                            viewB.findViewById<ImageView>(R.id.img_ai_lianxi_bg).background =
                                resources.getDrawable(R.mipmap.ai_kehoulianxi)
                            viewB.findViewById<TextView>(R.id.tv_ai_lianxi_bg)
                                .setTextColor(resources.getColor(R.color.aijixuBtnBtn))
                            viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "已完成"
                        } else if (zhuanXiangiemB.studyStatus == "2" && zhuanXiangiemB.examStudyStatus == "3") {
                            viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.VISIBLE
                            viewB.findViewById<TextView>(R.id.tv_ai_lianxi_bg).text = "重新练习"
                            viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).background =
                                resources.getDrawable(R.drawable.shape_ai_kehoulianxi)
                            viewB.findViewById<ImageView>(R.id.img_ai_lianxi_bg).background =
                                resources.getDrawable(R.mipmap.ai_kehoulianxi)
                            viewB.findViewById<TextView>(R.id.tv_ai_lianxi_bg)
                                .setTextColor(resources.getColor(R.color.aijixuBtnBtn))
                            viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "已完成"
                        } else {
                            viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "继续学习"
                            viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two)
                                .setTextColor(resources.getColor(R.color.white))
                            viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.GONE
                        }

                        // The highlight applies only while isCheck is true and isChangeColor is
                        // false.
                        if (zhuanXiangiemB.isCheck && !zhuanXiangiemB.isChangeColor) {
                            viewB.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background =
                                resources.getDrawable(
                                    R.drawable.ai_dingwei_yinying
                                )
                        } else {
                            viewB.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background =
                                resources.getDrawable(R.drawable.ai_unfinish_yinying)
                        }
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1).background =
                            resources.getDrawable(R.drawable.ai_stage_tip_1)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1)
                            .setTextColor(resources.getColor(R.color.color_666666))
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2).background =
                            resources.getDrawable(R.drawable.ai_stage_tip_1)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2)
                            .setTextColor(resources.getColor(R.color.color_666666))
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3).background =
                            resources.getDrawable(R.drawable.ai_stage_tip_1)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3)
                            .setTextColor(resources.getColor(R.color.color_666666))
                        viewB.findViewById<View>(R.id.view_task).setBackgroundColor(resources.getColor(R.color.ai_f4))
                        viewB.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.VISIBLE
                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.GONE
                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.GONE

                        // studySchedule "45.5%" splits at % to "45.5" and shows 45; any ASCII
                        // letter in that part shows 0.
                        viewB.findViewById<CircleProgress1>(R.id.circleProgressBar1).setMax(100)
                        if (zhuanXiangiemB.studySchedule != null && zhuanXiangiemB.studySchedule != "") {
                            val arr = zhuanXiangiemB.studySchedule.split("%")
                            //判断数字是否有字母
                            val p = Pattern.compile("[a-zA-Z]")
                            val m: Matcher = p.matcher(arr[0])
                            var progateValue = if (m.find()) {
                                0.0
                            } else {
                                arr[0].toDouble()
                            }
                            viewB.findViewById<CircleProgress1>(R.id.circleProgressBar1)
                                .setProgressWithAnimation(progateValue.toInt())
                        }

                        viewB.findViewById<View>(R.id.iv_logistics_top_line).background =
                            resources.getDrawable(R.drawable.ai_task_finish_bottom_shape)
                    }
                } else {
                    //已完成
                    if (zhuanXiangiemB.studyStatus == "2") {
                        // Other categories need only studyStatus "2" to count as finished, and
                        // their exercise button stays hidden.
                        if (zhuanXiangiemB.isCheck && !zhuanXiangiemB.isChangeColor) {
                            viewB.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background =
                                resources.getDrawable(
                                    R.drawable.ai_dingwei_yinying
                                )
                        } else {
                            viewB.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background =
                                resources.getDrawable(R.drawable.ai_finish_yinying)
                        }
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1).background =
                            resources.getDrawable(R.drawable.ai_stage_shape_center)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1)
                            .setTextColor(resources.getColor(R.color.ai_84))
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2).background =
                            resources.getDrawable(R.drawable.ai_stage_shape_center)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2)
                            .setTextColor(resources.getColor(R.color.ai_84))
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3).background =
                            resources.getDrawable(R.drawable.ai_stage_shape_center)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3)
                            .setTextColor(resources.getColor(R.color.ai_84))
                        viewB.findViewById<View>(R.id.view_task).setBackgroundColor(resources.getColor(R.color.white))
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "已完成"
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two)
                            .setTextColor(resources.getColor(R.color.aiFinishBtn))
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).background =
                            resources.getDrawable(R.drawable.ai_btn_finish_bg)
                        viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.GONE
                        viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).background =
                            resources.getDrawable(R.drawable.shape_ai_lianxibaogao)
                        viewB.findViewById<ImageView>(R.id.img_ai_lianxi_bg).background =
                            resources.getDrawable(R.mipmap.ai_lianxibaogao)
                        viewB.findViewById<TextView>(R.id.tv_ai_lianxi_bg).text = "练习报告"
                        viewB.findViewById<TextView>(R.id.tv_ai_lianxi_bg)
                            .setTextColor(resources.getColor(R.color.aiFinishBtnBtn))

                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.VISIBLE
                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.GONE
                        viewB.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.GONE
                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark_img).background =
                            resources.getDrawable(R.mipmap.ai_finish_dui)

                        viewB.findViewById<View>(R.id.iv_logistics_top_line).background =
                            resources.getDrawable(R.drawable.ai_task_loading_bottom_shape)
                    }
                    //未开始
                    else if (zhuanXiangiemB.studyStatus == "0") {
                        // Not started: the same look as the category "2" and "3" case.
                        if (zhuanXiangiemB.isCheck && !zhuanXiangiemB.isChangeColor) {
                            viewB.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background =
                                resources.getDrawable(
                                    R.drawable.ai_dingwei_yinying
                                )
                        } else {
                            viewB.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background =
                                resources.getDrawable(R.drawable.ai_unfinish_yinying)
                        }
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1).background =
                            resources.getDrawable(R.drawable.ai_stage_tip_1)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1)
                            .setTextColor(resources.getColor(R.color.color_666666))
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2).background =
                            resources.getDrawable(R.drawable.ai_stage_tip_1)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2)
                            .setTextColor(resources.getColor(R.color.color_666666))
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3).background =
                            resources.getDrawable(R.drawable.ai_stage_tip_1)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3)
                            .setTextColor(resources.getColor(R.color.color_666666))
                        viewB.findViewById<View>(R.id.view_task).setBackgroundColor(resources.getColor(R.color.ai_f4))
                        viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.GONE
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "开始学习"
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two)
                            .setTextColor(resources.getColor(R.color.white))
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).background =
                            resources.getDrawable(R.drawable.common_btn_round_bg)
                        viewB.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.GONE
                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.GONE
                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.VISIBLE

                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark).background =
                            resources.getDrawable(R.drawable.ai_task_unfinish_yuan_shape)

                        viewB.findViewById<View>(R.id.iv_logistics_top_line).background =
                            resources.getDrawable(R.drawable.ai_task_unfinish_bottom_shape)
                    } else
                    {
                        // Any other status shows the continue label and the progress ring, with no
                        // exercise button.
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).background =
                            resources.getDrawable(R.drawable.common_btn_round_bg)
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "继续学习"
                        viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two)
                            .setTextColor(resources.getColor(R.color.white))
                        viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.GONE
                        if (zhuanXiangiemB.isCheck && !zhuanXiangiemB.isChangeColor) {
                            viewB.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background =
                                resources.getDrawable(
                                    R.drawable.ai_dingwei_yinying
                                )
                        } else {
                            viewB.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background =
                                resources.getDrawable(R.drawable.ai_unfinish_yinying)
                        }
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1).background =
                            resources.getDrawable(R.drawable.ai_stage_tip_1)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_1)
                            .setTextColor(resources.getColor(R.color.color_666666))
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2).background =
                            resources.getDrawable(R.drawable.ai_stage_tip_1)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_2)
                            .setTextColor(resources.getColor(R.color.color_666666))
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3).background =
                            resources.getDrawable(R.drawable.ai_stage_tip_1)
                        viewB.findViewById<TextView>(R.id.ai_stage_tip_3)
                            .setTextColor(resources.getColor(R.color.color_666666))
                        viewB.findViewById<View>(R.id.view_task).setBackgroundColor(resources.getColor(R.color.ai_f4))
                        viewB.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.VISIBLE
                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.GONE
                        viewB.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.GONE

                        viewB.findViewById<CircleProgress1>(R.id.circleProgressBar1).setMax(100)
                        if (zhuanXiangiemB.studySchedule != null && zhuanXiangiemB.studySchedule != "") {
                            val arr = zhuanXiangiemB.studySchedule.split("%")
                            //判断数字是否有字母
                            val p = Pattern.compile("[a-zA-Z]")
                            val m: Matcher = p.matcher(arr[0])
                            var progateValue = if (m.find()) {
                                0.0
                            } else {
                                arr[0].toDouble()
                            }
                            viewB.findViewById<CircleProgress1>(R.id.circleProgressBar1)
                                .setProgressWithAnimation(progateValue.toInt())
                        }
                        viewB.findViewById<View>(R.id.iv_logistics_top_line).background =
                            resources.getDrawable(R.drawable.ai_task_finish_bottom_shape)
                    }
                }

                // The main button opens the video through onItemClicked and the exercise button
                // goes to onDoTest; each lambda captures this row's bean.
                viewB.findViewById<TextView>(R.id.ai_robot_status_btn_two)
                    .setOnClickListener {
                        onItemClicked(zhuanXiangiemB)
                    }

                viewB.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg)
                    .setOnClickListener {
                        onDoTest(zhuanXiangiemB)
                    }

                // Row views are added in childrenList order, so a row's position in
                // lin_two_add_view equals its index.
                view.findViewById<LinearLayout>(R.id.lin_two_add_view).addView(viewB)

            }
            findViewById<LinearLayout>(R.id.lin_add_view).addView(view)

            // Each checked row opens its group and scrolls to the row's window Y plus three
            // status-bar heights. The expand-flag block after this loop sets the final row
            // visibility, so only the scroll outlasts it.
            if(!(item.childrenList==null))
            {
                if(item.childrenList.size>0)
                {
                    item.childrenList.forEachIndexed { index, xuanXiangBean ->
                        if (xuanXiangBean.isCheck) {
                            view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = resources.getDrawable(R.mipmap.ai_aixnag)
                            view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.VISIBLE
                            var  child  = view.findViewById<LinearLayout>(R.id.lin_two_add_view).getChildAt(index)
                            val location =IntArray(2)
                            child.getLocationInWindow(location)//获取在当前窗口内的绝对坐标
                            Log.e("下班","${location[0]}   ${location[1]}")
                            findViewById<NestedScrollView>(R.id.nestedScrollView).smoothScrollTo(0,
                                location[1]+ ScreenSpUtils.getStatusBarHeight()*3)
                        } else
                        {
                            view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.GONE
                        }
                    }
                }
            }

            /**判断是否是必备*/
            if (mustStudy) {
                // Must study: isMustExpand decides whether the rows stay open.
                if (item.isMustExpand) {
                    /**展开*/
                    view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.VISIBLE
                    view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background =
                        resources.getDrawable(R.mipmap.ai_aixnag)
                } else {
                    /**收缩*/
                    view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background =
                        resources.getDrawable(R.mipmap.ai_stage_two_unshow)
                }
            } else {
                // Otherwise isXuanXueExpand decides.
                if (item.isXuanXueExpand) {
                    /**展开*/
                    view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.VISIBLE
                    view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background =
                        resources.getDrawable(R.mipmap.ai_aixnag)
                } else {
                    /**收缩*/
                    view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background =
                        resources.getDrawable(R.mipmap.ai_stage_two_unshow)
                }
            }

            // Tap on a header. Closed group: its own tag, if set, gives the group index and the
            // model is edited before a rebuild. Open group: the rows are simply hidden.
            view.findViewById<RelativeLayout>(R.id.rela_at_task_two).setOnClickListener {
                if (view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility == View.GONE) {
                    if (it.tag != null && it.tag != "") {
                        var data = it.tag.toString().toInt()
                        if (mustStudy) {
                            it.findViewById<ImageView>(R.id.ai_stage_two_unshow)
                                .setBackground(resources.getDrawable(R.mipmap.ai_aixnag))
                            it.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.VISIBLE
                            // Goes on only when the sibling at that index carries the same tag;
                            // otherwise the rows are hidden again.
                            if (it.tag == (it.parent as ViewGroup).getChildAt(data).tag) {

                                it.findViewById<ImageView>(R.id.ai_stage_two_unshow)
                                    .setBackground(resources.getDrawable(R.mipmap.ai_aixnag))
                                it.findViewById<LinearLayout>(R.id.lin_two_add_view)
                                    .visibility = View.VISIBLE

                                specializedCourseList[data].isCircleEnter = true

                                // The tapped group becomes checked and expanded (taskType "2" uses
                                // isXuanXueExpand, others isBiBeiExpand) and every other group is
                                // cleared.
                                specializedCourseList.forEachIndexed { index, myAiRobotItemBean ->
                                    if (result.entity.taskType == "2") {
                                        if (index == data) {
                                            specializedCourseList[index].isXuanXueExpand = true
                                            specializedCourseList[index].isCheck = true
                                        } else {
                                            specializedCourseList[index].isXuanXueExpand = false
                                            specializedCourseList[index].isCheck = false
                                        }

                                        specializedCourseList[index].isBiBeiExpand = false

                                    } else {
                                        if (index == data) {
                                            specializedCourseList[index].isBiBeiExpand = true
                                            specializedCourseList[index].isCheck = true
                                        } else {
                                            specializedCourseList[index].isBiBeiExpand = false
                                            specializedCourseList[index].isCheck = false
                                        }
                                        specializedCourseList[index].isXuanXueExpand = false
                                    }

                                    // Every child loses its selection; checked children of
                                    // categories "2" and "3" after the first row also move their
                                    // category cursor back.
                                    myAiRobotItemBean.childrenList.forEachIndexed { index, xuanXiangBean ->
                                        if (xuanXiangBean.isCheck) {
                                            xuanXiangBean.isChangeColor = true
                                            xuanXiangBean.isCheck = false

                                            if (xuanXiangBean.specializedCategory != null && xuanXiangBean.specializedCategory != "") {
                                                //专项
                                                if (xuanXiangBean.specializedCategory == "2" || xuanXiangBean.specializedCategory == "3") {
                                                    if (!(index == 0)) {
                                                        // Marks the entry at specializedCategoryListIndex-1
                                                        // as not entered and entry 0 as entered, then resets
                                                        // the index to 0; the index must be at least 1 here.
                                                        xuanXiangBean.specializedCategoryList[xuanXiangBean.specializedCategoryListIndex - 1].specializedCategoryIsEnter =
                                                            false
                                                        xuanXiangBean.specializedCategoryList[0].specializedCategoryIsEnter =
                                                            true
                                                        xuanXiangBean.specializedCategoryListIndex = 0
                                                    }
                                                }
                                            }
                                        }
                                        // isChangeColor was just set for checked children and is
                                        // cleared here, so every child ends with isCheck and
                                        // isChangeColor both false.
                                        if (xuanXiangBean.isChangeColor) {

                                            xuanXiangBean.isChangeColor = false
                                        }
                                        if (result.entity.taskType == "2") {
                                            xuanXiangBean.isBiBeiExpand = false
                                        } else {
                                            xuanXiangBean.isXuanXueExpand = false
                                        }
                                    }
                                }
                                // Rebuilds the rows from the model flags changed above.
                                addSecondView(result, mustStudy)
                            } else {
                                it.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.GONE
                                it.findViewById<ImageView>(R.id.ai_stage_two_unshow)
                                    .setBackground(resources.getDrawable(R.mipmap.ai_stage_two_unshow))
                            }


                        } else {
                            it.findViewById<ImageView>(R.id.ai_stage_two_unshow)
                                .setBackground(resources.getDrawable(R.mipmap.ai_aixnag))
                            it.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.VISIBLE
                            if (it.tag == (it.parent as ViewGroup).getChildAt(data).tag) {

                                it.findViewById<ImageView>(R.id.ai_stage_two_unshow)
                                    .setBackground(resources.getDrawable(R.mipmap.ai_aixnag))
                                it.findViewById<LinearLayout>(R.id.lin_two_add_view)
                                    .visibility = View.VISIBLE

                                specializedCourseList[data].isCircleEnter = true

                                specializedCourseList.forEachIndexed { index, myAiRobotItemBean ->
                                    if (result.entity.taskType == "2") {
                                        if (index == data) {
                                            // In this branch the tapped group's flag is toggled
                                            // rather than forced to true.
                                            specializedCourseList[index].isXuanXueExpand = !myAiRobotItemBean.isXuanXueExpand
                                            specializedCourseList[index].isCheck = true
                                        } else {
                                            specializedCourseList[index].isXuanXueExpand = false
                                            specializedCourseList[index].isCheck = false
                                        }

                                        specializedCourseList[index].isBiBeiExpand = false

                                    } else {
                                        if (index == data) {
                                            specializedCourseList[index].isBiBeiExpand = !myAiRobotItemBean.isBiBeiExpand
                                            specializedCourseList[index].isCheck = true
                                        } else {
                                            specializedCourseList[index].isBiBeiExpand = false
                                            specializedCourseList[index].isCheck = false
                                        }
                                        specializedCourseList[index].isXuanXueExpand = false
                                    }

                                    myAiRobotItemBean.childrenList.forEachIndexed { index, xuanXiangBean ->
                                        if (xuanXiangBean.isCheck) {
                                            xuanXiangBean.isChangeColor = true
                                            xuanXiangBean.isCheck = false

                                            if (xuanXiangBean.specializedCategory != null && xuanXiangBean.specializedCategory != "") {
                                                //专项
                                                if (xuanXiangBean.specializedCategory == "2" || xuanXiangBean.specializedCategory == "3") {
                                                    if (!(index == 0)) {
                                                        xuanXiangBean.specializedCategoryList[xuanXiangBean.specializedCategoryListIndex - 1].specializedCategoryIsEnter =
                                                            false
                                                        xuanXiangBean.specializedCategoryList[0].specializedCategoryIsEnter =
                                                            true
                                                        xuanXiangBean.specializedCategoryListIndex = 0
                                                    }
                                                }
                                            }
                                        }
                                        if (xuanXiangBean.isChangeColor) {

                                            xuanXiangBean.isChangeColor = false
                                        }
                                        if (result.entity.taskType == "2") {
                                            xuanXiangBean.isBiBeiExpand = false
                                        } else {
                                            xuanXiangBean.isXuanXueExpand = false
                                        }
                                    }
                                }
                                // Rebuilds from the edited flags.
                                addSecondView(result, mustStudy)
                            } else {
                                it.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.GONE
                                it.findViewById<ImageView>(R.id.ai_stage_two_unshow)
                                    .setBackground(resources.getDrawable(R.mipmap.ai_stage_two_unshow))
                            }

                        }
                    }

                } else {
                    // Tapping an open group only hides its rows; no flag changes.
                    view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.ai_stage_two_unshow)
                        .setBackground(resources.getDrawable(R.mipmap.ai_stage_two_unshow))
                }

            }
        }
    }

    // Elective counterpart of getMustStudyCourse: fills specializedXuanXueCourseList, counts
    // positions from 0 and uses lin_xuanxue for the jump, restores isXuanXueExpand from
    // aiXuanXueResult and builds rows through addXuanSecondView. A failed result changes nothing
    // and shows no message.
    internal fun getElectiveStudyCourse() {
        getSimpleGetRequest(Address.QUERY_MY_AI_ROBOT_CLASS_ELECTIVE, "userId", SpUtils.getUserId(), "aiCourseId", mCourseInfo?.fkAiCourseId, "subjectId", 15681, "fkAiUserInfo", mCourseInfo?.fkAiUserInfo)
                .execute(object : SimpleJsonCallback<PublicBean<MyAiRobotSecondClassStrengBean>, CourseDetailsAiStageActivity1>(this,
                        false, "正在加载", null, null) {
                    override fun onResult(result: PublicBean<MyAiRobotSecondClassStrengBean>) {
                        if (result.success) {
                            specializedXuanXueCourseList = result.entity.specializedCourseList

                            if (result.entity.aiCourseFilePointVo != null && result.entity.aiCourseFilePointVo.size > 0) {
                                findViewById<RelativeLayout>(R.id.lin_stage_test).visibility = View.VISIBLE
                                aiCourseFilePointVo = result.entity
                                findViewById<TextView>(R.id.examinationPointContent).text = result.entity.aiCourseFilePointVo[result.entity.aiCourseFilePointVo.size - 1].examinationPointContent
                                aiCourseFilePointVo?.fkAiCourseId = mCourseInfo?.fkAiCourseId
                                aiCourseFilePointVo?.fkAiUserInfo = mCourseInfo!!.fkAiUserInfo
                                findViewById<LinearLayout>(R.id.lin_startTest).setOnClickListener {
                                    // The last test is stamped with the course and user ids before
                                    // the test starts.
                                    val bean = result.entity.aiCourseFilePointVo[result.entity.aiCourseFilePointVo.size - 1]
                                    subjectId = bean.id
                                    bean.fkAiCourseId = mCourseInfo?.fkAiCourseId
                                    bean.fkAiUserInfo = mCourseInfo!!.fkAiUserInfo
                                    DaiLiTwoActivity.newInstance(this@CourseDetailsAiStageActivity1, DaiLiTwoActivity.MODE_TEST_ZNZJ, bean!!.id!!, bean)
                                }
                            } else {
                                findViewById<RelativeLayout>(R.id.lin_stage_test).visibility = View.GONE
                            }
                            // As in must study, the bar is wired only while stage 2 is displayed.
                            if (result.entity.aiCourseListNewest != null) {
                                if (aiStage == 2) {
                                    findViewById<RelativeLayout>(R.id.rela_zhengzaixuexi).visibility = View.VISIBLE

                                    newId = result.entity.aiCourseListNewest.id
                                    findViewById<TextView>(R.id.tv_ai_robot_course_name_live).text = result.entity.aiCourseListNewest?.specializedName
                                    findViewById<RelativeLayout>(R.id.rela_zhengzaixuexi).setOnClickListener {
                                        timeCountZhengStudy  = 2
                                        var index = 0
                                        // index and secondClassIndex count from 0 and advance for
                                        // every group and row, matching or not.
                                        for (bean in specializedXuanXueCourseList) {
                                            var secondClassIndex = 0

                                            for (secondClassStrengthenBean in bean.childrenList) {
                                                if (secondClassStrengthenBean.id == newId) {
                                                    onChangeExpandStatus(bean, true, result, false)
                                                    findViewWithTag = findViewById<LinearLayout>(R.id.lin_xuanxue).getChildAt(index)
                                                            .findViewById(R.id.lin_two_add_view)
                                                    findViewWithTag?.visibility = View.VISIBLE
                                                    findViewWithTagindex = secondClassIndex
                                                    // Scroll to the matching item and highlight it
                                                    mHandler.postDelayed({
                                                        childAt = findViewWithTag?.getChildAt(findViewWithTagindex)
                                                        val location = IntArray(2)
                                                        childAt?.getLocationInWindow(location)
                                                        scrollTargetY = location[1] - childAt?.height!!
                                                        childAt?.findViewById<RelativeLayout>(R.id.rela_ai_two_bg)?.background = resources.getDrawable(R.drawable.ai_dingwei_yinying)
                                                        findViewById<NestedScrollView>(R.id.nestedScrollView).smoothScrollTo(0, scrollTargetY)

                                                    }, 500);
                                                }
                                                secondClassIndex++
                                            }
                                            index++
                                        }
                                        // The countdown starts on every click.
                                        mHandler.sendEmptyMessageDelayed(200, 1000)

                                    }
                                }
                            } else {
                                findViewById<RelativeLayout>(R.id.rela_zhengzaixuexi).visibility = View.GONE
                            }
                            // Copies isXuanXueExpand by group id from the last stored elective
                            // entity.
                            if (aiXuanXueResult != null) {
                                if (aiXuanXueResult?.specializedCourseList != null) {
                                    for (bean in aiXuanXueResult!!.specializedCourseList) {
                                        for (newBean in specializedXuanXueCourseList) {
                                            if (bean.id == newBean.id) {
                                                newBean.isXuanXueExpand = bean.isXuanXueExpand
                                            }
                                        }
                                    }
                                }
                            }
                            addXuanSecondView(result, false)
                            // The total goes to both the must-study and the elective time labels.
                            findViewById<TextView>(R.id.tv_bixue_time).text = "${result.entity.totalTime}分钟"
                            // This line sits inside the success check, so entity is read only then.
                            findViewById<TextView>(R.id.xuanxue_time).text = "${result.entity.totalTime}分钟"
                        }
                    }

                    override fun onError(response: Response<PublicBean<MyAiRobotSecondClassStrengBean>>?) {
                        super.onError(response)
                    }

                    override fun afterError() {
                        ToastUtils.showToast("网络错误")
                    }

                    override fun afterAll() {
                    }
                })
    }

    // Instance form of addXuanSecondViewClick: the flag is updated through onChangeExpandStatus
    // first, then the arrow and rows are toggled.
    private fun onSecondViewClick(childAt: View, activity: CourseDetailsAiStageActivity1, bean: MyAiRobotSecondClassStrengBean.MyAiRobotItemBean, result: PublicBean<MyAiRobotSecondClassStrengBean>, mustStudy: Boolean, clickedView: View) {
        if (childAt.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility == View.VISIBLE) {
            activity.onChangeExpandStatus(bean, false, result, mustStudy)
            childAt.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = resources.getDrawable(R.mipmap.ai_stage_two_unshow)
            childAt.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.GONE
        } else {
            activity.onChangeExpandStatus(bean, true, result, mustStudy)
            childAt.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = resources.getDrawable(R.mipmap.ai_aixnag)

            childAt.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility = View.VISIBLE
        }
    }

    // Builds elective groups into lin_add_view like addSecondView but without category rules: a
    // row is finished only with both statuses "2". Header taps toggle the rows directly and store
    // the state in isYouSheExpand, while the visibility applied on the next rebuild still comes
    // from isXuanXueExpand, which onChangeExpandStatus sets.
    private fun addXuanSecondView(result: PublicBean<MyAiRobotSecondClassStrengBean>, mustStudy: Boolean){
        findViewById<LinearLayout>(R.id.lin_add_view).removeAllViews()
        for ((index, item) in specializedXuanXueCourseList.withIndex()){
            val view = LayoutInflater.from(this).inflate(R.layout.item_ai_task_two_lin, findViewById(R.id.lin_add_view), false)
            view.findViewById<TextView>(R.id.tv_at_task_two1).text = "${index+1}.${item.specializedName}"
            view.tag = index.toString()
            if(index == specializedXuanXueCourseList.size - 1){
                view.findViewById<View>(R.id.ai_two_view)?.visibility = View.GONE
            }else{
                view.findViewById<View>(R.id.ai_two_view)?.visibility = View.VISIBLE
            }
            view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = resources.getDrawable(R.mipmap.ai_stage_two_unshow)
            // "3/10" shows "3" and "/10"; an empty value or one without a slash shows "0" and
            // "/0".
            if(!TextUtils.isEmpty(item.examStudySchedule) && item.examStudySchedule!!.contains("/")){
                val values = item.examStudySchedule!!.split("/")
                view.findViewById<TextView>(R.id.tv_finish_num).text = values[0]
                view.findViewById<TextView>(R.id.tv_total_num).text = "/${values[1]}"
            }else{
                view.findViewById<TextView>(R.id.tv_finish_num).text = "0"
                view.findViewById<TextView>(R.id.tv_total_num).text = "/0"
            }
            for((j,itemChildren) in item.childrenList.withIndex()){
                val viewChildren = LayoutInflater.from(this).inflate(R.layout.item_item_at_task_two, view.findViewById<LinearLayout>(R.id.lin_two_add_view), false)
                viewChildren.findViewById<TextView>(R.id.tv_content_name).text = "${itemChildren.specializedName}"
                viewChildren.findViewById<TextView>(R.id.tv_teacher_name_1).text = "${itemChildren.specializedTeacherName}"
                viewChildren.findViewById<TextView>(R.id.tv_teacher_name_1).visibility= View.GONE
                viewChildren.findViewById<TextView>(R.id.tv_time_content).text = "${itemChildren.specializedLiveMinute}分${itemChildren.specializedLiveSecond}秒"
                view.findViewById<LinearLayout>(R.id.lin_two_add_view).tag = j.toString()
                // "A+B+C+D" shows A, B and C; a two-part value hides the third tag explicitly.
                if(!TextUtils.isEmpty(itemChildren.specializedSubjectLevel)  && itemChildren.specializedSubjectLevel!= null){
                    if(itemChildren.specializedSubjectLevel.contains("+")){
                        val specializedSubjectLevel = itemChildren.specializedSubjectLevel.split("+")
                        if(specializedSubjectLevel.size > 2){
                            viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).visibility = View.VISIBLE
                            viewChildren.findViewById<TextView>(R.id.ai_stage_tip_2).visibility = View.VISIBLE
                            viewChildren.findViewById<TextView>(R.id.ai_stage_tip_3).visibility = View.VISIBLE

                            viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).text = specializedSubjectLevel[0]
                            viewChildren.findViewById<TextView>(R.id.ai_stage_tip_2).text = specializedSubjectLevel[1]
                            viewChildren.findViewById<TextView>(R.id.ai_stage_tip_3).text = specializedSubjectLevel[2]
                        }else{
                            viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).visibility = View.VISIBLE
                            viewChildren.findViewById<TextView>(R.id.ai_stage_tip_2).visibility = View.VISIBLE
                            viewChildren.findViewById<TextView>(R.id.ai_stage_tip_3).visibility = View.GONE

                            viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).text = specializedSubjectLevel[0]
                            viewChildren.findViewById<TextView>(R.id.ai_stage_tip_2).text = specializedSubjectLevel[1]
                        }
                    }else{
                        viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).visibility = View.VISIBLE
                        viewChildren.findViewById<TextView>(R.id.ai_stage_tip_2).visibility = View.GONE
                        viewChildren.findViewById<TextView>(R.id.ai_stage_tip_3).visibility = View.GONE

                        viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).text = itemChildren.specializedSubjectLevel
                    }
                }else{
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).visibility = View.GONE
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_2).visibility = View.GONE
                }
                // The first row hides its top connector and the last its bottom connector; a
                // middle row colours its bottom connector from the next row's state.
                if(j == 0){
                    viewChildren.findViewById<View>(R.id.iv_logistics_top_line)?.visibility = View.INVISIBLE
                }
                if(j == item.childrenList.size-1){
                    viewChildren.findViewById<View>(R.id.iv_logistics_bottom_line)?.visibility = View.INVISIBLE
                }else{
                    //后一个的上下竖线
                    if(j+1<=item.childrenList.size-1){
                        val itemNext = item.childrenList[j+1]
                        if(itemNext.studyStatus == "2" && itemNext.examStudyStatus=="2"){
                            viewChildren.findViewById<View>(R.id.iv_logistics_bottom_line).background = resources.getDrawable(R.drawable.ai_task_loading_top_shape)
                        }else{
                            if(itemNext.studyStatus == "0"){
                                viewChildren.findViewById<View>(R.id.iv_logistics_bottom_line).background = resources.getDrawable(R.drawable.ai_task_unfinish_shape)
                            }else{
                                viewChildren.findViewById<View>(R.id.iv_logistics_bottom_line).background = resources.getDrawable(R.drawable.ai_task_finish_top_shape)
                            }
                        }
                    }
                }
                // Finished needs both studyStatus and examStudyStatus "2" and shows the
                // practice-report button.
                if(itemChildren.studyStatus == "2" && itemChildren.examStudyStatus=="2"){
                    if(itemChildren.isCheck  && !itemChildren.isChangeColor){
                        viewChildren.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background = resources.getDrawable(R.drawable.ai_dingwei_yinying)
                    }else{
                        viewChildren.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background = resources.getDrawable(R.drawable.ai_finish_yinying)
                    }

                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).background = resources.getDrawable(R.drawable.ai_stage_shape_center)
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).setTextColor(resources.getColor(R.color.ai_84))
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_2).background = resources.getDrawable(R.drawable.ai_stage_shape_center)
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_2).setTextColor(resources.getColor(R.color.ai_84))
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_3).background = resources.getDrawable(R.drawable.ai_stage_shape_center)
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_3).setTextColor(resources.getColor(R.color.ai_84))

                    viewChildren.findViewById<View>(R.id.view_task).setBackgroundColor(resources.getColor(R.color.white))
                    viewChildren.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "已完成"
                    viewChildren.findViewById<TextView>(R.id.ai_robot_status_btn_two).setTextColor(resources.getColor(R.color.aiFinishBtn))
                    viewChildren.findViewById<TextView>(R.id.ai_robot_status_btn_two).background = resources.getDrawable(R.drawable.ai_btn_finish_bg)
                    viewChildren.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.VISIBLE
                    viewChildren.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).background = resources.getDrawable(R.drawable.shape_ai_lianxibaogao)
                    viewChildren.findViewById<ImageView>(R.id.img_ai_lianxi_bg).background = resources.getDrawable(R.mipmap.ai_lianxibaogao)
                    viewChildren.findViewById<TextView>(R.id.tv_ai_lianxi_bg).text = "练习报告"
                    viewChildren.findViewById<TextView>(R.id.tv_ai_lianxi_bg).setTextColor(resources.getColor(R.color.aiFinishBtnBtn))

                    viewChildren.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.VISIBLE
                    viewChildren.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.GONE
                    viewChildren.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.GONE
                    viewChildren.findViewById<ImageView>(R.id.iv_logistics_mark_img).background = resources.getDrawable(R.mipmap.ai_finish_dui)
                    viewChildren.findViewById<View>(R.id.iv_logistics_top_line).background = resources.getDrawable(R.drawable.ai_task_loading_bottom_shape)
                }else if(itemChildren.studyStatus == "0"){
                    if(itemChildren.isCheck && !itemChildren.isChangeColor){
                        viewChildren.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background = resources.getDrawable(R.drawable.ai_dingwei_yinying)
                    }else{
                        viewChildren.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background = resources.getDrawable(R.drawable.ai_unfinish_yinying)
                    }

                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).background = resources.getDrawable(R.drawable.ai_stage_tip_1)
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).setTextColor(resources.getColor(R.color.color_666666))
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_2).background = resources.getDrawable(R.drawable.ai_stage_tip_1)
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_2).setTextColor(resources.getColor(R.color.color_666666))
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_3).background = resources.getDrawable(R.drawable.ai_stage_tip_1)
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_3).setTextColor(resources.getColor(R.color.color_666666))

                    viewChildren.findViewById<View>(R.id.view_task).setBackgroundColor(resources.getColor(R.color.ai_f4))
                    viewChildren.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.GONE
                    viewChildren.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "开始学习"
                    viewChildren.findViewById<TextView>(R.id.ai_robot_status_btn_two).setTextColor(resources.getColor(R.color.white))
                    viewChildren.findViewById<TextView>(R.id.ai_robot_status_btn_two).background = resources.getDrawable(R.drawable.common_btn_round_bg)

                    viewChildren.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.GONE
                    viewChildren.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.GONE
                    viewChildren.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.VISIBLE
                    viewChildren.findViewById<ImageView>(R.id.iv_logistics_mark).background = resources.getDrawable(R.drawable.ai_task_unfinish_yuan_shape)
                    viewChildren.findViewById<View>(R.id.iv_logistics_top_line).background = resources.getDrawable(R.drawable.ai_task_unfinish_bottom_shape)
                }else{
                    // In progress: practice, redo or continue, by the same status rules as
                    // addSecondView.
                    viewChildren.findViewById<TextView>(R.id.ai_robot_status_btn_two).background = resources.getDrawable(R.drawable.common_btn_round_bg)
                    //完成了
                    if((itemChildren.studyStatus == "2" && itemChildren.examStudyStatus == "0") ||
                        (itemChildren.studyStatus == "2" && itemChildren.examStudyStatus == "1")){
                        viewChildren.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.VISIBLE
                        viewChildren.findViewById<TextView>(R.id.tv_ai_lianxi_bg).text = "课后练习"

                        viewChildren.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).background = resources.getDrawable(R.drawable.shape_ai_kehoulianxi)
                        viewChildren.findViewById<ImageView>(R.id.img_ai_lianxi_bg).background = resources.getDrawable(R.mipmap.ai_kehoulianxi)
                        viewChildren.findViewById<TextView>(R.id.tv_ai_lianxi_bg).setTextColor(resources.getColor(R.color.aijixuBtnBtn))
                        viewChildren.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "已完成"
                    }else if(itemChildren.studyStatus == "2" && itemChildren.examStudyStatus == "3"){
                        viewChildren.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.VISIBLE
                        viewChildren.findViewById<TextView>(R.id.tv_ai_lianxi_bg).text = "重新练习"

                        viewChildren.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).background = resources.getDrawable(R.drawable.shape_ai_kehoulianxi)
                        viewChildren.findViewById<ImageView>(R.id.img_ai_lianxi_bg).background = resources.getDrawable(R.mipmap.ai_kehoulianxi)
                        viewChildren.findViewById<TextView>(R.id.tv_ai_lianxi_bg).setTextColor(resources.getColor(R.color.aijixuBtnBtn))
                        viewChildren.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "已完成"
                    }else{
                        viewChildren.findViewById<TextView>(R.id.ai_robot_status_btn_two).text = "继续学习"
                        viewChildren.findViewById<TextView>(R.id.ai_robot_status_btn_two).setTextColor(resources.getColor(R.color.white))
                        viewChildren.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.GONE
                    }

                    if(itemChildren.isCheck && !itemChildren.isChangeColor){
                        viewChildren.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background = resources.getDrawable(R.drawable.ai_dingwei_yinying)
                    }else{
                        viewChildren.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).background = resources.getDrawable(R.drawable.ai_unfinish_yinying)
                    }

                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).background = resources.getDrawable(R.drawable.ai_stage_tip_1)
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_1).setTextColor(resources.getColor(R.color.color_666666))
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_2).background = resources.getDrawable(R.drawable.ai_stage_tip_1)
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_2).setTextColor(resources.getColor(R.color.color_666666))
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_3).background = resources.getDrawable(R.drawable.ai_stage_tip_1)
                    viewChildren.findViewById<TextView>(R.id.ai_stage_tip_3).setTextColor(resources.getColor(R.color.color_666666))
                    viewChildren.findViewById<View>(R.id.view_task).setBackgroundColor(resources.getColor(R.color.ai_f4))

                    viewChildren.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.VISIBLE
                    viewChildren.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.GONE
                    viewChildren.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.GONE
                    viewChildren.findViewById<CircleProgress1>(R.id.circleProgressBar1).max = 100

                    // The part before the first % is parsed; any ASCII letter gives 0, so "30%"
                    // shows 30.
                    if(!TextUtils.isEmpty(itemChildren.studySchedule)){
                        val studySchedules = itemChildren.studySchedule.split("%")
                        val pattern = Pattern.compile("[a-zA-Z]")
                        val matcher = pattern.matcher(studySchedules[0])
                        val result = if (matcher.find()) 0.0 else studySchedules[0].toDouble()
                        viewChildren.findViewById<CircleProgress1>(R.id.circleProgressBar1).setProgressWithAnimation(result.toInt())
                    }
                    viewChildren.findViewById<View>(R.id.iv_logistics_top_line).background = resources.getDrawable(R.drawable.ai_task_finish_bottom_shape)
                }
                //点击课详情
                viewChildren.findViewById<TextView>(R.id.ai_robot_status_btn_two).setOnClickListener {
                    onItemClicked(itemChildren)
                }
                //点击练习报告
                viewChildren.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).setOnClickListener {
                    onDoTest(itemChildren)
                }
                view.findViewById<LinearLayout>(R.id.lin_two_add_view).addView(viewChildren)
            }
            findViewById<LinearLayout>(R.id.lin_add_view).addView(view)

            // Each checked row opens its group and scrolls to it; the flag block below then sets
            // the final visibility.
            if(item.childrenList != null && item.childrenList.size>0){
                for((i, children) in  item.childrenList.withIndex()){
                    if(children.isCheck){
                        view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = resources.getDrawable(R.mipmap.ai_aixnag)
                        view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility= View.VISIBLE
                        val childAt = view.findViewById<LinearLayout>(R.id.lin_two_add_view).getChildAt(i)
                        // 获取子View在屏幕上的坐标
                        // 创建一个数组来保存坐标
                        val location = IntArray(2)
                        childAt.getLocationInWindow(location)
                        Log.e("下班", "${location[0]}   ${location[1]}")

                        findViewById<NestedScrollView>(R.id.nestedScrollView).smoothScrollTo(0, location[1]+ScreenSpUtils.getStatusBarHeight()*3)
                    }else{
                        view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility= View.GONE
                    }
                }
            }
            // Called with mustStudy false, so isXuanXueExpand decides here.
            if(mustStudy){
                if(item.isMustExpand){
                    view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility= View.VISIBLE
                    view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = resources.getDrawable(R.mipmap.ai_aixnag)
                }else{
                    view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility= View.GONE
                    view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = resources.getDrawable(R.mipmap.ai_stage_two_unshow)
                }
            }else{
                if(item.isXuanXueExpand){
                    view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility= View.VISIBLE
                    view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = resources.getDrawable(R.mipmap.ai_aixnag)
                }else{
                    view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility= View.GONE
                    view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = resources.getDrawable(R.mipmap.ai_stage_two_unshow)
                }
            }
            // Opening a group scrolls to its checked row and keeps that row in the childAt field.
            view.findViewById<RelativeLayout>(R.id.rela_at_task_two).setOnClickListener {
                if(view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility==View.VISIBLE){
                    view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility= View.GONE
                    view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = resources.getDrawable(R.mipmap.ai_stage_two_unshow)

                    item.isYouSheExpand = false
                }else{
                    view.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility= View.VISIBLE
                    if(view.findViewById<LinearLayout>(R.id.lin_two_add_view).childCount>0){
                        for((i, children) in  item.childrenList.withIndex()){
                            if(children.isCheck){
                                childAt = view.findViewById<LinearLayout>(R.id.lin_two_add_view).getChildAt(i)
                                // 获取子View在屏幕上的坐标
                                // 创建一个数组来保存坐标
                                val location = IntArray(2)
                                childAt!!.getLocationInWindow(location)
                                Log.e("下班", "${location[0]}   ${location[1]}")
                                findViewById<NestedScrollView>(R.id.nestedScrollView).smoothScrollTo(0, location[1]+ScreenSpUtils.getStatusBarHeight()*3)

                            }
                        }
                    }
                    view.findViewById<ImageView>(R.id.ai_stage_two_unshow).background = resources.getDrawable(R.mipmap.ai_aixnag)

                    item.isYouSheExpand = true
                }
            }
        }
    }


    // Rebuilds lin_add_view with stage-4 groups: a header with the name and a finished-over-total
    // count, then one row per lesson. The tap action follows liveStatus (2 not started, 1 ended, 3
    // live); the button label follows it only for lessons with studyStatus "0". Group expansion
    // comes from isExpand.
    private fun addFouthView(result1: List<AiRobotCourseDetails.AiCourseLiveList>){

        // removeAllViews runs once, inside let, before the indexed iteration starts.
        for ( (index, value) in  findViewById<LinearLayout>(R.id.lin_add_view).removeAllViews().let { result1.withIndex() }){


            val addFourthView = LayoutInflater.from(this).inflate(R.layout.item_ai_task_two_lin, findViewById<LinearLayout>(R.id.lin_add_view)
                , false)

            addFourthView.findViewById<TextView>(R.id.tv_at_task_two1).setText("${index+1}." + "${value.name}")


            if(index == result1.size - 1){
                addFourthView.findViewById<View>(R.id.ai_two_view)?.visibility = View.GONE

            }else{
                addFourthView.findViewById<View>(R.id.ai_two_view)?.visibility = View.VISIBLE
            }

            // Finished count: lessons with studyStatus "2", e.g. 2 of 5 shows "2" and "/5".
            var finiNum = 0
            if(value.aiCourseLiveList != null && value.aiCourseLiveList.size >0){

                for (liveItem in value.aiCourseLiveList){

                    if(liveItem.studyStatus == "2"){
                        finiNum++
                    }
                }
            }

            addFourthView.findViewById<TextView>(R.id.tv_finish_num).setText("${finiNum}")

            // A null value.aiCourseLiveList, which the check above allows, counts as no lessons.
            addFourthView.findViewById<TextView>(R.id.tv_total_num).setText("/" + "${value.aiCourseLiveList?.size ?: 0}")


            // A null lesson list gives no rows.
            for (item in value.aiCourseLiveList.orEmpty().withIndex()){

                val addFiveView = LayoutInflater.from(this).inflate(R.layout.item_item_at_task_two, addFourthView.findViewById<LinearLayout>(R.id.lin_two_add_view)
                    , false)

                addFiveView.findViewById<TextView>(R.id.tv_content_name).setText("${item.value.liveName}")

                addFiveView.findViewById<TextView>(R.id.tv_teacher_name_1).setText("${item.value.liveTeacherName}")



                if(item.index == 0){

                    addFiveView.findViewById<View>(R.id.iv_logistics_top_line)?.visibility = View.INVISIBLE

                }

                // The bottom connector follows the next lesson's state: "2" finished, "0" not
                // started, else in progress.
                if(item.index == value.aiCourseLiveList.size - 1){

                    addFiveView.findViewById<View>(R.id.iv_logistics_bottom_line)?.visibility = View.INVISIBLE

                }else{


                    if(value.aiCourseLiveList[item.index + 1].studyStatus == "2"){

                        addFiveView.findViewById<View>(R.id.iv_logistics_bottom_line).setBackground(resources.getDrawable(R.drawable.ai_task_loading_top_shape))
                    }else{
                        if(value.aiCourseLiveList[item.index + 1].studyStatus == "0"){
                            addFiveView.findViewById<View>(R.id.iv_logistics_bottom_line).setBackground(resources.getDrawable(R.drawable.ai_task_unfinish_shape))

                        }else{

                            addFiveView.findViewById<View>(R.id.iv_logistics_bottom_line).setBackground(resources.getDrawable(R.drawable.ai_task_finish_top_shape))

                        }
                    }
                }


                // Unstarted lessons keep their button label set by liveStatus; an unknown
                // liveStatus leaves the layout's label.
                if(item.value.studyStatus == "0"){
                    //未完成

                    when (item.value.liveStatus) {
                        2 -> {
                            //未开始
                            addFiveView.findViewById<TextView>(R.id.ai_robot_status_btn_two).setText("看直播")

                        }
                        1 -> {
                            //已结束
                            addFiveView.findViewById<TextView>(R.id.ai_robot_status_btn_two).setText("看回放")

                        }
                        3 -> {
                            //进行中
                            addFiveView.findViewById<TextView>(R.id.ai_robot_status_btn_two).setText("直播中")

                        }

                    }

                    //未完成
                    addFiveView.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).setBackground(resources.getDrawable(R.drawable.ai_unfinish_yinying))
                    addFiveView.findViewById<View>(R.id.view_task).setBackgroundColor(resources.getColor(R.color.ai_f4))
                    addFiveView.findViewById<LinearLayout>(R.id.lin_ai_lianxi_bg).visibility = View.GONE
                    addFiveView.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.GONE
                    addFiveView.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.GONE
                    addFiveView.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.VISIBLE

                    addFiveView.findViewById<ImageView>(R.id.iv_logistics_mark).setBackground(resources.getDrawable(R.drawable.ai_task_unfinish_yuan_shape))
                    addFiveView.findViewById<View>(R.id.iv_logistics_top_line).setBackground(resources.getDrawable(R.drawable.ai_task_unfinish_bottom_shape))


                }else{
                    // Finished lessons show the done label; any other status shows the continue
                    // label and the progress ring.
                    if(item.value.studyStatus == "2"){
                        // 学习进度已完成了
                        addFiveView.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).setBackground(resources.getDrawable(R.drawable.ai_finish_yinying))
                        addFiveView.findViewById<View>(R.id.view_task).setBackgroundColor(resources.getColor(R.color.white))
                        addFiveView.findViewById<TextView>(R.id.ai_robot_status_btn_two).setText("已完成")
                        addFiveView.findViewById<TextView>(R.id.ai_robot_status_btn_two).setTextColor(resources.getColor(R.color.aiFinishBtn))
                        addFiveView.findViewById<TextView>(R.id.ai_robot_status_btn_two).setBackground(resources.getDrawable(R.drawable.ai_btn_finish_bg))

                        addFiveView.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.VISIBLE

                        addFiveView.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.GONE
                        addFiveView.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.GONE
                        addFiveView.findViewById<ImageView>(R.id.iv_logistics_mark_img).setBackground(resources.getDrawable(R.mipmap.ai_finish_dui))

                        addFiveView.findViewById<View>(R.id.iv_logistics_top_line).setBackground(resources.getDrawable(R.drawable.ai_task_loading_bottom_shape))

                    }else{



                        addFiveView.findViewById<TextView>(R.id.ai_robot_status_btn_two).setText("继续学习")
                        addFiveView.findViewById<View>(R.id.view_task).setBackgroundColor(resources.getColor(R.color.ai_f4))

                        addFiveView.findViewById<RelativeLayout>(R.id.rela_ai_two_bg).setBackground(resources.getDrawable(R.drawable.ai_unfinish_yinying))

                        addFiveView.findViewById<CircleProgress1>(R.id.circleProgressBar1).visibility = View.VISIBLE
                        addFiveView.findViewById<ImageView>(R.id.iv_logistics_mark_img).visibility = View.GONE

                        addFiveView.findViewById<ImageView>(R.id.iv_logistics_mark).visibility = View.GONE

                        addFiveView.findViewById<CircleProgress1>(R.id.circleProgressBar1).setMax(100)

                        // Only a value containing lowercase "nan" is skipped; otherwise the part
                        // before the first % is parsed, so "62.5%" shows 62.
                        if(item.value.studySchedule != null && !item.value.studySchedule.contains("nan")){


                            val num2 = item.value.studySchedule.split("%")


                            addFiveView.findViewById<CircleProgress1>(R.id.circleProgressBar1).setProgressWithAnimation(num2[0].toDouble().toInt())

                        }


                        addFiveView.findViewById<View>(R.id.iv_logistics_top_line).setBackground(resources.getDrawable(R.drawable.ai_task_finish_bottom_shape))

                    }
                }




                // For times shaped yyyy-MM-dd HH:mm:ss, characters 5 to 9 are MM-dd, shown as
                // MM.dd, and 10 to 15 are a space plus HH:mm.
                val time1 = item.value.liveStartTime.substring(5, 10)
                var time2 = item.value.liveEndTime.substring(5, 10)
                var timeFinal1:String = ""
                var timeFinal2:String = ""
                // On a single-day live only the start date is shown
                if(time1 == time2){
                    time2 = ""
                }

                // The date is reformatted only when the slice has no whitespace and exactly one
                // dash.
                if(time1.split("\\s+".toRegex()).size == 1){
                    val finalTime = time1.split("-".toRegex())
                    if(finalTime.size == 2){

                        timeFinal1 = "${finalTime[0]}.${finalTime[1]}"
                    }

                }

                if(!TextUtils.isEmpty(time2) && time2.split("\\s+".toRegex()).size == 1){
                    val finalTime2 = time2.split("-".toRegex())
                    if(finalTime2.size == 2){

                        timeFinal2 = "${finalTime2[0]}.${finalTime2[1]}"
                    }

                }


                // Different days show both dates; the same day shows the start date, then both
                // times.
                if(!TextUtils.isEmpty(time2)){
                    addFiveView.findViewById<TextView>(R.id.tv_time_content).setText("${timeFinal1}" + " " + "${item.value.liveStartTime.substring(10, 16)}" + " ~ " + "${timeFinal2}" + " " + "${item.value.liveEndTime.substring(10, 16)}")

                }else{

                    addFiveView.findViewById<TextView>(R.id.tv_time_content).setText("${timeFinal1}" + " " + "${item.value.liveStartTime.substring(10, 16)}" + " ~ " + "${item.value.liveEndTime.substring(10, 16)}")

                }


                // The tap acts on liveStatus whatever the label shows: 2 shows a toast, 1 opens
                // the replay, 3 the live player, anything else nothing.
                addFiveView.findViewById<TextView>(R.id.ai_robot_status_btn_two).setOnClickListener {

                    when (item.value.liveStatus) {
                        2 -> {
                            //未开始
                            onPlayNoStartItemClick()

                        }
                        1 -> {
                            //已结束
                            onPlayBackItemClick(item.value)

                        }
                        3 -> {
                            //进行中
                            onPlayingItemClick(item.value)

                        }

                    }
                }

                // Rows are added to the group before the group is added to lin_add_view.
                addFourthView.findViewById<LinearLayout>(R.id.lin_two_add_view).addView(addFiveView)

            }
            findViewById<LinearLayout>(R.id.lin_add_view).addView(addFourthView)
            // Visibility follows the group's isExpand, which a reload copies from
            // dataResultFourth.
            if(value.isExpand){
                addFourthView.findViewById<LinearLayout>(R.id.lin_two_add_view).setVisibility(View.VISIBLE)
                addFourthView.findViewById<ImageView>(R.id.ai_stage_two_unshow).setBackground(resources.getDrawable(R.mipmap.ai_aixnag))
            }else{
                addFourthView.findViewById<LinearLayout>(R.id.lin_two_add_view).setVisibility(View.GONE)
                addFourthView.findViewById<ImageView>(R.id.ai_stage_two_unshow).setBackground(resources.getDrawable(R.mipmap.ai_stage_two_unshow))

            }

            // Header taps record the new state through onExpangStatus before changing the views.
            addFourthView.findViewById<RelativeLayout>(R.id.rela_at_task_two).setOnClickListener {
                if(addFourthView.findViewById<LinearLayout>(R.id.lin_two_add_view).visibility == View.VISIBLE){

                    onExpangStatus(value, false)

                    addFourthView.findViewById<ImageView>(R.id.ai_stage_two_unshow).setBackground(resources.getDrawable(R.mipmap.ai_stage_two_unshow))

                    addFourthView.findViewById<LinearLayout>(R.id.lin_two_add_view).setVisibility(View.GONE)
                }else {
                    onExpangStatus(value, true)

                    addFourthView.findViewById<ImageView>(R.id.ai_stage_two_unshow).setBackground(resources.getDrawable(R.mipmap.ai_aixnag))
                    addFourthView.findViewById<LinearLayout>(R.id.lin_two_add_view).setVisibility(View.VISIBLE)
                }
            }

        }




    }


    // Sets isExpand on data when some group in dataResult has its id, then keeps dataResult as
    // dataResultFourth so the next refreshFourthData, which builds a fresh list, can copy
    // expansion by id.
    fun onExpangStatus(data: AiRobotCourseDetails.AiCourseLiveList, expandStatus: Boolean) {

        dataResult?.forEach {


            if (it.id == data.id) {
                data.isExpand = expandStatus
            } else {
                data.isExpand = data.isExpand
            }

        }

        dataResultFourth = dataResult


    }


    // Asks for the assessment of the knowledge-point test in subjectId. State "1" or missing shows
    // the fail dialog and sets subjectId to 0, which stops further checks; any other state shows
    // the cancelable pass dialog and leaves subjectId set, so the next onResume asks again while
    // daTiIsFinish is true.
    private fun getUserSubjectAssessInfo() {

        OkGo.post<AiSubjectAssessInfoBean>(Address.GET_SUBJECT_ASSESS)
            .params("userId", SpUtils.getUserId())
            .params("subjectId", subjectId)
            .execute(object : SimpleJsonCallback<AiSubjectAssessInfoBean, CourseDetailsAiStageActivity1>(this) {

                override fun onError(response: Response<AiSubjectAssessInfoBean>?) {
                    super.onError(response)


                }

                override fun onResult(result: AiSubjectAssessInfoBean) {

                    if (result.success) {
                        if (result.entity.state == "1" || result.entity.state == null) {
                            val aiUnPassDialog = AiUnPassDialog(this@CourseDetailsAiStageActivity1)
                            aiUnPassDialog.show()

                            subjectId = 0

                        } else {

                            if (aiPassDialog != null){
                                aiPassDialog!!.dismiss();
                                aiPassDialog = null;
                            }

                            aiPassDialog = AiPassDialog(this@CourseDetailsAiStageActivity1, "恭喜您通过该知识点阶段测评，请继续学习其他内容解锁测评！")

                            aiPassDialog?.setCancelable(true)
                            aiPassDialog?.setItemClickListener(SubjectAssessBuyListener(this@CourseDetailsAiStageActivity1))
                            aiPassDialog?.show()

                        }

                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }

            })

    }


  // Shows the unlock purchase dialog, created once and reused. Buy opens order confirmation with
  // the order from getOrderBean and the buyAiRobotBean field as it is when tapped, not the type
  // argument; the other button opens the mini program for the course. Both buttons require
  // courseDetails from a completed load.
  private fun showCenterDialog(type: MyOrderBean.EntityBean.OrderListAiRobotBean) {
    if (jiesuoDialog == null) {
        jiesuoDialog = CenterDialogBase(this)
    }

    jiesuoDialog?.setCancelable(false)


    jiesuoDialog?.setItemClickListener(object : CenterDialogBase.ItemClickListener {


        override fun onItemBuy() {
            ConfirmOrderActivity.startAction(
                this@CourseDetailsAiStageActivity1, getOrderBean(courseDetails!!),
                courseDetails!!, true, buyAiRobotBean
            )
        }

        override fun onItemyhq() {
            WxUtil.goToMiNiAPP(
                this@CourseDetailsAiStageActivity1, "pages/showQrCodeAiCourse/showQrCodeAiCourse?id=" + courseDetails!!.courseInfo.id,
                    "YOUR_MINI_PROGRAM_ID")
        }

    })


    jiesuoDialog?.show()
  }

  // Builds a one-line order from the course: id, name, price and the first non-empty of logo,
  // packageLogo and mobileLogo. With a gift bundle the price is the sum as a double string, so
  // "199" and "50" give "249.0".
  private fun getOrderBean(
      bean: CourseDetailsBean,
      libaoBean: CourseDetailsBean.CourseInfoBean.CourseLiBaoBean? = null
  ): MyOrderBean.EntityBean.OrderListBean {
    val detailsListBean = MyOrderBean.EntityBean.OrderListBean.OrderDetailsListBean()
    detailsListBean.dataId = bean.courseInfo.id
    detailsListBean.shopName = bean.courseInfo.name
    detailsListBean.price = bean.courseInfo.currentprice
    if (libaoBean != null) {
        // 选择的课包礼包，价格会增加
        detailsListBean.price =
            (bean.courseInfo.currentprice.toDouble() + libaoBean.courseClassPrice.toDouble()).toString()
    }
    detailsListBean.shopImg =
        if (!TextUtils.isEmpty(bean.courseInfo.logo)) bean.courseInfo.logo else if (!TextUtils.isEmpty(
                bean.courseInfo.packageLogo
            )
        ) bean.courseInfo.packageLogo else bean.courseInfo.mobileLogo
    val orderDetailsList: ArrayList<MyOrderBean.EntityBean.OrderListBean.OrderDetailsListBean> =
        ArrayList()
    orderDetailsList.add(detailsListBean)
    val orderListBean = MyOrderBean.EntityBean.OrderListBean()
    orderListBean.orderDetailsList = orderDetailsList
    // The data-post flag is copied from the course info.
    orderListBean.isOrderDataPost = bean.courseInfo.isDataPost

    return orderListBean
  }


  // Request 1000 returns whether the test was finished; request 3000 returns an updated must-study
  // entity whose flags getMustStudyCourse restores. Results other than RESULT_OK, or without data,
  // are ignored.
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == CODE_DO_TEST && resultCode == RESULT_OK) {
      if (data != null) {
        daTiIsFinish = data.getBooleanExtra("daTiIsFinish", false)
      }
    }

    if (requestCode == CODE_DO_TEST_XUANXUE && resultCode == RESULT_OK) {
      if (data != null) {
          aiResult = data.getSerializableExtra("aiResult") as MyAiRobotSecondClassStrengBean?
      }
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Saves the current scroll Y for onCreate to restore.
    scrollPosition = findViewById<NestedScrollView>(R.id.nestedScrollView).scrollY
    outState.putInt(KEY_SCROLL_POSITION, scrollPosition)
  }


  // Opens a stage-2 video. Category "2" videos, and category "3" videos while mTwoStatus is not
  // "2", are stored for the after-video prompt in onResume, together with mTwoSeeId and the
  // video's status. Every video is stamped with the course and user ids before the player starts.
  fun onItemClicked(myAiRobotChildrenListBean: MyAiRobotChildrenListBean) {

      if (myAiRobotChildrenListBean.specializedCategory=="2" || (myAiRobotChildrenListBean.specializedCategory=="3" && mTwoStatus!="2")) {

        CourseListUtils.putAiSecondCourse("第二阶段智能课观看", myAiRobotChildrenListBean)
        mTwoSeeId = myAiRobotChildrenListBean.id
        mTwoStatus = myAiRobotChildrenListBean.studyStatus

      }
      myAiRobotChildrenListBean.fkAiCourseId = mCourseInfo?.fkAiCourseId
      myAiRobotChildrenListBean.fkAiUserInfo = mCourseInfo!!.fkAiUserInfo
      val child = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
			child.recordId = "" // 直播回放背后的ID，选填
			child.videourl =
				myAiRobotChildrenListBean.specializedRoomId // 视频视频地址，必填
			child.ccLiveId = "" // 若为cc视频，必填 liveId
			child.parentId = myAiRobotChildrenListBean.fkParentId // 父级Id，必填
			child.parentName = "第二阶段" + " "+  myAiRobotChildrenListBean.specializedName // 父级名称，必填
			child.name = myAiRobotChildrenListBean.specializedName // item的title，必填
			child.courseName = courseDetails?.courseInfo?.name // 课程名称，选填
			child.courseId = myAiRobotChildrenListBean.id  // 课程本身的id，选填
			child.courseVideoType =  0             // 课程类型，选填
			child.isok = true                   // 若为cc视频，选填
			child.fkAiUserInfo = myAiRobotChildrenListBean.fkAiUserInfo // 回放用户id，必填
			val progressString: String? = myAiRobotChildrenListBean.studySchedule
			var studyProgress = ""
			if (progressString != null && progressString != "") {
				// 进度中含字母时视为无效，按空进度处理
				val pattern: Pattern = Pattern.compile("[a-zA-Z]")
				val matcher: java.util.regex.Matcher = pattern.matcher(progressString)
				if (!matcher.find()) {
					studyProgress = progressString
				}
			}
			// Progress that contains letters was replaced by the empty string before parsing.
			child.percent = ValidateUtil.getDoubleFromString(studyProgress)     // 用户上次学习退出时的进度，必填

			// / and \ are removed only from the middle part (course id, course name, stage text
			// and lesson name); every : in the whole path becomes a dot.
			child.videoDownloadPath =
				("Vod" + (mCourseInfo?.fkAiCourseId.toString() + "￥" + courseDetails?.courseInfo?.name + "￥第二阶段￥" +
						myAiRobotChildrenListBean.specializedName).let { if(it.contains("/")) it.replace("/","")
					.also { LGUtil.v("有/")} else it}
						.let { if(it.contains("\\")) it.replace("\\","")
						.also { LGUtil.v("有\\")} else it } +"￥vodVideo￥" + myAiRobotChildrenListBean.id + "￥" +  myAiRobotChildrenListBean.specializedRoomId + "￥" +                                              //videoId ,liveId
								"&liveModel=2&" + "￥" + "ai课程安卓=" +  mCourseInfo?.fkAiUserInfo).replace(":",".")

      val course = CourseDetailsBean()  //课程
      course.courseInfo = CourseDetailsBean.CourseInfoBean()
      course.courseInfo.logo = ""       // 横向展示课程封面, 选填
      course.courseInfo.packageLogo = ""// 纵向显示课程封面, 选填
      course.courseInfo.name = courseDetails?.courseInfo?.name                    // 课程名称
      course.courseInfo.id = myAiRobotChildrenListBean.id                          // 课程id
      course.courseInfo.coursetag = myAiRobotChildrenListBean.specializedName   // 选填, 用于下载界面的课程分类
      // provinceIds carries the lesson id as text.
      course.courseInfo.provinceIds = myAiRobotChildrenListBean.id.toString()      // Ai 课程图谱id courseId

      VodVideoActivity.startAction(
              this, myAiRobotChildrenListBean, course, child
      )

  }
        /**
         * 去答题
         */
    fun onDoTest(bean: MyAiRobotChildrenListBean) {



        // A finished exercise with a record id opens its report; otherwise the exercise starts,
        // unless the lesson has no specializedSubjectId, which shows a toast and returns.
        if (bean.examStudyStatus == "2" && bean.examFkAnswerRecordId != null) {

            // The record id must parse as an int.
            CourseDetailsAiSecondStrengthenReportActivity.startAction(this, bean.examFkAnswerRecordId.toInt())
        } else {
            bean.fkAiCourseId = mCourseInfo?.fkAiCourseId
            bean.fkAiUserInfo = mCourseInfo!!.fkAiUserInfo
            if (bean.specializedSubjectId == null || bean.specializedSubjectId == "") {
                ToastUtils.showToast("该课程下暂无考点")
                return
            }
            DaiLiTwoActivity.newInstance(this, DaiLiTwoActivity.AI_SECOND_POINT, bean)
        }
    }
  /**
   * 改变选择课程的展开状态,若是必修课传参 true,选学课需传参 false
   *
   * @param bean 当前点击点击的 item 对象,在必修课或选学课中能在数据集合中找到该对象
   * @param expandStatus 改变后的展开状态
   */
  fun onChangeExpandStatus(
      bean: MyAiRobotItemBean,
      expandStatus: Boolean,
      result: PublicBean<MyAiRobotSecondClassStrengBean>,
      mustStudy: Boolean
  ) {

    // Must study sets isMustExpand on the group with the same id and leaves the other groups'
    // flags as they are; the list is then written into result.entity and kept as aiResult for the
    // next fetch.
    if (mustStudy) {

        for (childBean in specializedCourseList) {
            if (bean.id == childBean.id) {
                childBean.isMustExpand = expandStatus
            } else {
                // 其余的点击了与当前点击的不一致，因而也刷新其他
                childBean.isMustExpand = childBean.isMustExpand
            }
        }

      result.entity.specializedCourseList = specializedCourseList
      aiResult = result.entity
    } else {

        // Elective study sets isXuanXueExpand on the matching group and keeps the entity as
        // aiXuanXueResult.
        for (childBean in specializedXuanXueCourseList) {
            if (bean.id == childBean.id) childBean.isXuanXueExpand = expandStatus
        }
      result.entity.specializedCourseList = specializedXuanXueCourseList
      aiXuanXueResult = result.entity
    }
  }

    // Opens a stage-4 replay when the lesson has a room id; progress becomes studyScheduleValue,
    // or 0.0 when missing or containing letters. Without a room id a toast is shown.
    fun onPlayBackItemClick(item: AiRobotCourseDetails.AiRobotFourthBean) {
        val roomId = item.liveRoomId

        if (roomId!=null && roomId.isNotEmpty()){
            item.studyScheduleValue =
                if (item.studySchedule != null && !ValidateUtil.containsLetter(item.studySchedule))
                    ValidateUtil.getDoubleFromString(item.studySchedule) else 0.0



            item.fkAiCourseId = mCourseInfo?.fkAiCourseId
            item.fkAiUserInfo = mCourseInfo!!.fkAiUserInfo

            val child = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
            child.recordId = item.liveBackId
            child.videourl = item.liveRoomId
            child.ccLiveId = ""
            // fkAiCourseId, just copied from the course, must parse as an int for parentId and
            // courseId.
            child.parentId = item.fkAiCourseId.toInt()
            child.parentName = "第四阶段"
            child.name = item.liveName
            child.courseName = mCourseName
            child.courseId = item.fkAiCourseId.toInt()
            child.courseVideoType = 1
            child.isok = true
            child.fkAiUserInfo = mCourseInfo!!.fkAiUserInfo
            // Path built like the other live paths: middle part cleaned of / and \, then the
            // lesson, room and pattern suffix, and every : becomes a dot.
            child.videoDownloadPath =("" +
                "Live" + (mCourseInfo?.fkAiCourseId.toString() + "￥" + courseDetails?.courseInfo?.name + "￥第四阶段 ￥" +
                item.liveName).let { if(it.contains("/")) it.replace("/","")
                .also { LGUtil.v("有/")} else it}
                .let { if(it.contains("\\")) it.replace("\\","")
                    .also { LGUtil.v("有\\")} else it } +"￥liveVideo￥" + item.id + "￥" +
                "" +item.liveRoomId + "￥" + "&liveModel=" +                                              //videoId ,liveId
                "" +item.livePattern + "&" + "￥" + "ai课程安卓=" +  mCourseInfo?.fkAiUserInfo).replace(":",".")

            var course = CourseDetailsBean()  //课程
            course.courseInfo = CourseDetailsBean.CourseInfoBean()
            course.courseInfo.logo = ""       // 横向展示课程封面, 选填
            course.courseInfo.packageLogo = ""// 纵向显示课程封面, 选填
            course.courseInfo.name = (item.liveName)       // 课程名称
            course.courseInfo.id = (item.id)                  // 课程id
            course.courseInfo.coursetag = mCourseName               // 选填, 用于下载界面的课程分类
            course.courseInfo.provinceIds =  item.fkAiCourseId     // Ai 课程图谱id courseId

            LiveReplayActivity.startAction(
                this, item, child, course
            )
        }else{
            ToastUtils.showToast("暂无视频资源，请联系客服老师处理~")
        }

    }

  // Stamps the course and user ids onto the lesson and opens the live player.
  fun onPlayingItemClick(item: AiRobotCourseDetails.AiRobotFourthBean) {
    item.fkAiCourseId = mCourseInfo?.fkAiCourseId
    item.fkAiUserInfo = mCourseInfo!!.fkAiUserInfo
    LivePlayActivity.startAction(this, item)
  }

  fun onPlayNoStartItemClick() {
    ToastUtils.showToast("直播未开始")
  }
}
