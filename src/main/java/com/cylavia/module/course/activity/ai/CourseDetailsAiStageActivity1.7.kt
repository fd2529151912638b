package com.cylavia.module.course.activity.ai

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.utils.CourseListUtils
import com.pritanex.utils.EvaluateUtils
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.AiRobotCourseDetails.AiCourseLiveList
import com.cylavia.model.AiRobotCourseDetails.AiRobotFourthBean
import com.cylavia.model.AiRobotCourseDetails.PaperMainListBean
import com.cylavia.model.MyAiCourseBean
import com.cylavia.module.course.activity.TestReportAiRobotActivity
import com.cylavia.module.course.activity.TestReportAiRobotFirstReSeeActivity
import com.cylavia.module.course.activity.ai.adapter.AiNewRobotFourthPhaseAdapter
import com.cylavia.module.course.activity.ai.adapter.AiStagePaperTaskAdapter
import com.cylavia.ui.DaiLiTwoActivity
import java.io.Serializable

class CourseDetailsAiStageActivity1 : BaseActivity() {

    companion object {

        private const val KEY_ONLINE_COURSE_ID = "KEY_ONLINE_COURSE_ID"
        fun startAction(context: Context?, mCourseInfo: MyAiCourseBean.MyAiLiveListBean) {
            val intent = Intent(context, CourseDetailsAiStageActivity1::class.java)
            // The bean must implement Serializable, otherwise this cast throws ClassCastException.
            intent.putExtra(KEY_ONLINE_COURSE_ID, mCourseInfo as Serializable)
            context?.startActivity(intent)
        }


    }


    private var aiCourseLiveLast: AiRobotFourthBean? = null
    private var mCourseInfo: MyAiCourseBean.MyAiLiveListBean? = null
    private var subjectId = 0
    private var aiPassDialog: AiPassDialog? = null
    private var aiStage = 0

    private var i = 0
    private var findViewWithTag: LinearLayout?=null
    private var findViewWithTagindex = 0
    private var childAt: View?=null
    private var timeCountZhengStudy=0



    private var paperMainList = ArrayList<PaperMainListBean>()
    private var fkMockExamIds = ""
    private var aiFirstPaperIds = ""

    //第二阶段视频id
    private var mTwoSeeId = 0

    private var dataResult: List<AiCourseLiveList> = listOf()
    private var dataResultFourth: List<AiCourseLiveList>? = null

    private var daTiIsFinish = true

    //正在学习的课程id
    private var liveLastId = 0

    private lateinit var mHandler: Handler



    /**
     * 任务数据
     */
    private fun refreshPaperData(paperMainList: ArrayList<PaperMainListBean>?) {
        // A null or empty list leaves untestNum at 0, so the mock report row is shown.
        var untestNum = 0
        if (paperMainList != null && paperMainList.size > 0) {
            for (paperMain in paperMainList) {
                // Status "2" means the paper is done. The mock row appears only when every paper
                // has status "2".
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

        // The key is "模考" followed by the course id and the user id. A stored "1" shows "生成报告",
        // and any other value shows "查看报告".
        if (EvaluateUtils.getUserAiMockNum("模考" + mCourseInfo?.fkAiCourseId + SpUtils.getUserId()) == "1") {
            findViewById<TextView>(R.id.tv_baogao_mock).text = "生成报告"
        } else {
            findViewById<TextView>(R.id.tv_baogao_mock).text = "查看报告"
        }

        //模考报告
        findViewById<LinearLayout>(R.id.lin_mock_test)
            .setOnClickListener {
                TestReportAiRobotActivity.startAction(
                    this@CourseDetailsAiStageActivity1,
                    mCourseInfo!!.fkAiCourseId,
                    fkMockExamIds,
                    aiFirstPaperIds
                )
            }

        val aiStagePaperTaskAdapter = AiStagePaperTaskAdapter()
        aiStagePaperTaskAdapter.setNewData(paperMainList)
        findViewById<RecyclerView>(R.id.ai_stage_task)
            .adapter = aiStagePaperTaskAdapter
        aiStagePaperTaskAdapter.setOnItemClickListener { adapter, view, position ->
            val itemData = adapter.getItem(position) as PaperMainListBean
            itemData.fkAiCourseId = mCourseInfo?.fkAiCourseId
            itemData.fkAiUserInfo = mCourseInfo!!.fkAiUserInfo
            // A finished paper opens its review report. Any other status opens DaiLiTwoActivity
            // with 50.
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

                DaiLiTwoActivity.newInstance(
                    this@CourseDetailsAiStageActivity1,
                    50,
                    itemData

                )
            }
        }
    }

    private var mAiNewRobotFourthPhaseAdapter: AiNewRobotFourthPhaseAdapter? = null

    /**
     *
     * 第四阶段
     */
    fun refreshFourthData(data: List<AiRobotFourthBean>) {
        if (data.size > 0) {
            val map1 = HashMap<Int, AiCourseLiveList>()
            val map2 = HashMap<Int, ArrayList<AiRobotFourthBean>>()
            for (aiCourseLive in data) {
                // Only liveType 1 items become top-level directories. A repeated id keeps the
                // first item seen.
                if (aiCourseLive.liveType == 1 && !map1.containsKey(aiCourseLive.id)) {
                    val aiCourseLiveList = AiCourseLiveList().apply {
                        id = aiCourseLive.id
                        name = aiCourseLive.liveName
                        liveSort=aiCourseLive.liveSort
                    }
                    map1[aiCourseLive.id] = aiCourseLiveList
                }
            }
            // Every other item is a child, grouped under its fkParentId. This runs as a second
            // pass so that all parents are already in map1, whatever order the data arrives in.
            for (aiCourseLive in data) {
                if (aiCourseLive.liveType != 1) {
                    if (map2.containsKey(aiCourseLive.fkParentId)) {
                        map2[aiCourseLive.fkParentId]?.add(aiCourseLive)
                    } else {
                        // If the parent is not a liveType 1 item, the child becomes its own
                        // top-level entry, keyed by its own id and holding only itself. Two such
                        // children with the same missing parent end up as two separate entries.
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
                            map2[aiCourseLive.fkParentId] = ArrayList()
                            map2[aiCourseLive.fkParentId]?.add(aiCourseLive)
                        }

                    }
                }
            }
            // Children are attached only to keys present in map1, and each child list is sorted by
            // liveSort.
            for (entry in map2.entries) {
                val key = entry.key
                val value = map2[key]
                if (map1.containsKey(key)) {
                    map1[key]?.aiCourseLiveList = value!!.sortedBy { it.liveSort }
                }
            }
            dataResult = mutableListOf<AiCourseLiveList>().apply {
                for (aiCourseLive in map1.values) {
                    add(aiCourseLive)
                }
            }.sortedBy { it.liveSort }

            mAiNewRobotFourthPhaseAdapter = AiNewRobotFourthPhaseAdapter(this@CourseDetailsAiStageActivity1, true)

            //只要有合并目录 就刷新合并的目录的展开还是合并的状态
            if (dataResultFourth != null && dataResultFourth!!.size > 0) {
                for (dataResultFourth2 in dataResultFourth!!) {
                    for (dataResult2 in dataResult) {
                        if (dataResultFourth2.id == dataResult2.id) {
                            dataResult2.isExpand = dataResultFourth2.isExpand
                        }
                    }
                }
            }
            if (aiCourseLiveLast == null) {
                findViewById<RelativeLayout>(R.id.rela_zhengzaixuexi).visibility = View.GONE
            } else {
                // The "currently studying" bar is only shown in stage 4, and only when
                // aiCourseLiveLast is set.
                if (aiStage == 4) {
                    findViewById<RelativeLayout>(R.id.rela_zhengzaixuexi)
                        .visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_ai_robot_course_name_live).text =
                        aiCourseLiveLast?.liveName
                    liveLastId=aiCourseLiveLast!!.id
                    findViewById<RelativeLayout>(R.id.rela_zhengzaixuexi).setOnClickListener {
                        timeCountZhengStudy=2
                        dataResult.forEachIndexed {index, data ->
                            data.aiCourseLiveList.forEachIndexed { indexs, liveList ->
                                if (liveList.id == liveLastId){
                                    onExpangStatus(data,true)
                                    // This assumes the children of lin_fouth are in the same order
                                    // as dataResult, so that index picks the right directory view.
                                    findViewWithTag=findViewById<LinearLayout>(R.id.lin_fouth).getChildAt(
                                        index
                                    ).findViewById<LinearLayout>(R.id.lin_two)
                                    findViewWithTag?.visibility=View.VISIBLE
                                    findViewWithTagindex=indexs
                                    // The 500 ms delay lets the expanded lin_two finish layout
                                    // before its child is measured and scrolled to.
                                    mHandler.postDelayed({
                                        childAt=findViewWithTag?.getChildAt(findViewWithTagindex)
                                        val iArr2 = IntArray(2)
                                        childAt?.getLocationInWindow(iArr2)
                                        // The scroll target is the row's window y minus its
                                        // height. For example, y 1200 and height 150 give a scroll
                                        // to 1050, which leaves one row height of space above the
                                        // row.
                                        i = iArr2[1] - childAt?.height!!
                                        childAt?.findViewById<RelativeLayout>(R.id.rela_ai_two_bg)?.background=resources.getDrawable(R.drawable.ai_dingwei_yinying)
                                        findViewById<NestedScrollView>(R.id.nestedScrollView)
                                            .smoothScrollTo(0, i)
                                    }, 500)
                                }
                            }
                        }
                        // Message 300 is sent after the 500 ms scroll runnable has run.
                        mHandler.sendEmptyMessageDelayed(300,1000)
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.rela_zhengzaixuexi)
                        .visibility = View.GONE
                }
            }
            addFouthView(dataResult)
        }
    }





    override fun onResume() {
        super.onResume()
        if (findViewById<RelativeLayout>(R.id.rela_stage).visibility == View.VISIBLE) {
            findViewById<RelativeLayout>(R.id.rela_stage).visibility = View.GONE
        }
        // The stage is re-read on every resume, because it can change while another screen is on
        // top.
        aiStage = SpUtils.getAiStage()
        getNetData()
        SpUtils.putIsFirstSpeak(false)

        //已选科目且答题结束时重新获取测评信息
        if (subjectId != 0 && daTiIsFinish) {
            getUserSubjectAssessInfo()
        }
        // After the second-stage video has been watched, a prompt leads to the practice. The 300
        // ms delay is given before the prompt is shown.
        if (mTwoSeeId != 0 && SpUtils.getAiSecondIsDoAi()){
            mHandler.postDelayed({
                val nextSassionId = CourseListUtils.getAiSecondCourse("第二阶段智能课观看")
                if (nextSassionId != null) {
                    // Any earlier dialog is dismissed first, so repeated resumes never stack two
                    // prompts.
                    if (aiPassDialog != null) {
                        aiPassDialog!!.dismiss()
                        aiPassDialog = null
                    }
                    aiPassDialog =
                        AiPassDialog(this, "视频内容已学完，请完成课后练习！")
                    // The dialog cannot be cancelled, so the user can only leave it through the
                    // click handler.
                    aiPassDialog?.setCancelable(false)
                    aiPassDialog?.setItemClickListener { p0, p1 ->
                        EvaluateUtils.getAiSubjectSassionId(nextSassionId.second)
                        DaiLiTwoActivity.newInstance(
                            this,
                            nextSassionId.second
                                ?: 0,
                            nextSassionId.first
                        )
                        aiPassDialog?.dismiss()
                        aiPassDialog = null
                    }
                    if (aiPassDialog != null && !aiPassDialog!!.isShowing) {
                        aiPassDialog?.show()
                    }
                }
            },300)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // These resets clear the second-stage state, so a later visit does not show the practice
        // prompt again.
        mTwoSeeId = 0
        CourseListUtils.clearAiSecondCourse("第二阶段智能课观看")
        SpUtils.putAiSecondIsDoAi(false)
        // Pending delayed runnables and messages are removed so they never touch views after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null)

    }

}
