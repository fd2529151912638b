package com.cylavia.module.course.activity.ai

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.dialog.CenterDialogBase
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.AiRobotCourseDetails
import com.cylavia.model.AiStageChooseBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.MyAiCourseBean
import com.cylavia.model.MyAiRobotSecondClassStrengBean
import com.cylavia.model.MyAiRobotSecondClassStrengBean.MyAiRobotItemBean
import com.cylavia.model.MyOrderBean
import com.cylavia.model.VoucherInfoBean
import com.cylavia.module.course.activity.ai.adapter.AiNewRobotFourthPhaseAdapter
import com.cylavia.module.course.activity.ai.adapter.AiStageChooseAdapter
import com.cylavia.module.course.activity.ai.adapter.AiStageOneTaskAdapter
import java.io.Serializable

class CourseDetailsAiStageActivity1: BaseActivity() {


    var mAiStageChooseAdapter: AiStageChooseAdapter? = null
    //选中的索引点
    var findViewWithTag: LinearLayout? = null
    //选中的item
    var childAt: View? = null

    var subjectId = 0


    var linearLayoutManager: LinearLayoutManager? = null
    private var findViewWithTagindex = 0
    var aiCourseFilePointVo: MyAiRobotSecondClassStrengBean? = null
    private var aiResult: MyAiRobotSecondClassStrengBean? = null
    private var aiXuanXueResult: MyAiRobotSecondClassStrengBean? = null

    var aiStageOneTaskAdapter: AiStageOneTaskAdapter? = null
    var mAiNewRobotFourthPhaseAdapter: AiNewRobotFourthPhaseAdapter? = null
    lateinit var aiPassDialog: AiPassDialog
    private var jiesuoDialog: CenterDialogBase? = null
    private var buyAiRobotBean: MyOrderBean.EntityBean.OrderListAiRobotBean? = null
    var aiCourseLiveLast: AiRobotCourseDetails.AiRobotFourthBean? = null

    private var firstReportId = 0
    private var i = 0
    private var liveLastId = 0
    private var mTwoSeeId = 0
    private var newId = 0

    var specializedCourseList = arrayListOf<MyAiRobotItemBean>()
    var specializedXuanXueCourseList = arrayListOf<MyAiRobotItemBean>()
    var aiSubtitleCourseList = arrayListOf<MyAiRobotItemBean>()
    private var mSpeakList = arrayListOf<VoucherInfoBean.CoureseBean>()


    var scrollPosition = 0

    //当前阶段
    var aiStage = 0

    //阶段选择
    private var mAiStageChooseBeanList = arrayListOf<AiStageChooseBean>()
    private var paperMainList = arrayListOf<AiRobotCourseDetails.PaperMainListBean>()
    private var firstPaperMainList = arrayListOf<MyAiCourseBean.MyAiLiveListBean.AiCoursePaperListBeam>()
    private var fkMockExamIds = ""
    private var aiFirstPaperIds = ""
    /**
     * A string holding a count, starting at "0".
     */
    var timeSaver = "0"
    private var taoCanType = ""
    private var mCourseName = ""
    var mAiRobotFourthBeandata = arrayListOf<AiRobotCourseDetails.AiRobotFourthBean>()

    //1：专属课  2玄学
    var mStudyType = 1

    //课程ID
    private var mCourseInfo: MyAiCourseBean.MyAiLiveListBean? = null
    private var courseDetails: CourseDetailsBean? = null

    var mIsChangeStage = false

    var nowStage = ""

    var daTiIsFinish = true


    companion object {
        const val KEY_ONLINE_COURSE_ID = "KEY_ONLINE_COURSE_ID"
        fun startAction(
            context: Context?,
            mCourseInfo: MyAiCourseBean.MyAiLiveListBean
        ) {
            val intent = Intent(context, CourseDetailsAiStageActivity1::class.java)
            // The course info is passed as a Serializable extra under KEY_ONLINE_COURSE_ID, so
            // MyAiLiveListBean must implement Serializable or this cast throws. A null context
            // starts nothing.
            intent.putExtra(KEY_ONLINE_COURSE_ID, mCourseInfo as Serializable)
            context?.startActivity(intent)
        }
    }

    /**
     * Key under which the title tab scroll position is saved.
     */
    private val KEY_SCROLL_POSITION = "scroll_position"//标题滑地的标签位置
    /**
     * The countdown counters are seconds left before the delayed work runs; their starting value
     * of 2 sets the delay length.
     */
    private var timeCount = 2
    private var timeCountZhengStudy = 2
    var dataResult: List<AiRobotCourseDetails.AiCourseLiveList> = ArrayList()
    var dataResultFourth: List<AiRobotCourseDetails.AiCourseLiveList> = ArrayList()
    private var mTwoStatus = ""
    /**
     * Runs on the main looper so the branches can touch views directly. Each "what" (100, 200,
     * 300) is a self-rescheduling countdown: it re-posts itself every 1000 ms until its counter
     * reaches 0, then does its one-time work.
     */
    private var mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
        @SuppressLint("UseCompatLoadingForDrawables")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                100 -> {
                    // Starting from timeCount = 2, the text changes at 1 (after 1 s) and 0 (after
                    // 2 s), and the final branch runs on the next tick, about 3 s after the first
                    // message.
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
                        // Clearing the first-show flag here means the intro animation is not shown
                        // again once it has played through to the end.
                        SpUtils.putIsFirstShowGif(false)
                        findViewById<RelativeLayout>(R.id.rela_stage_anima)?.visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rela_stage_ui)?.visibility = View.VISIBLE
                        // Forces stage 2 and marks only the chooser item whose id is 2 as checked.
                        // The adapter must be notified before updataStage so the chooser and the
                        // stage content agree.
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
                    // Messages 200 and 300 share timeCountZhengStudy. If both are pending at once,
                    // each decrement shortens the other's wait, and after it reaches 0 neither
                    // counts down again unless it is reset.
                    if (timeCountZhengStudy > 0) {
                        timeCountZhengStudy--
                        sendEmptyMessageDelayed(200, 1000)
                    } else {
                        // mStudyType picks the list: 1 is the exclusive course list, anything else
                        // the xuanxue list. Only the item whose id equals newId gets its
                        // background changed.
                        if (mStudyType == 1) {
                            for (bean in specializedCourseList) {
                                val childrenList = bean.childrenList
                                for (bean1 in childrenList) {
                                    if (bean1.id == newId) {
                                        // Finished needs both studyStatus and examStudyStatus to
                                        // be "2". Every other state, including "0", gets the
                                        // unfinished background.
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
                                        // Exactly one child across all groups is left checked and
                                        // coloured (the one matching newId). If no id matches,
                                        // every child ends up unchecked.
                                        bean1.isCheck = true
                                        bean1.isChangeColor = true
                                    } else {
                                        bean1.isCheck = false
                                        bean1.isChangeColor = false
                                    }
                                }
                            }

                        } else {
                            // Unlike the branch for type 1, this loop only sets the background and
                            // leaves isCheck and isChangeColor untouched.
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
                        // Matches on liveLastId in dataResult. Only studyStatus "2" counts as
                        // finished here; no exam status is checked.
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


}
