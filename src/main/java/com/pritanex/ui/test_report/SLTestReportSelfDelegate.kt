/*
 * Shows a manually corrected essay test report. initView reads the record id and add-discuss flag
 * from the arguments and sets up the question list. initData loads clock-task and plan-task state
 * from SpUtils, then asks SLTestReportSelfPresenter for the report detail. initPaperCategory
 * receives a PaperAnswerRecordBean and does three things: it may submit the clock task, the
 * correction request and the plan task; it fills the header; and it flattens every small question
 * into the adapter. Item clicks re-walk the same record to find the clicked question's materials.
 * The other public methods show results and reset SpUtils flags.
 */
package com.pritanex.ui.test_report

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.QuestionMaterialListBean
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.pritanex.ui.test_report.adapter.SLTestReportSelfAdapter
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils

import org.greenrobot.eventbus.EventBus

/**
 * Created through newInstance, so the record id and add-discuss flag arrive in the arguments
 * Bundle that initView reads.
 */
class SLTestReportSelfDelegate : BaseDelegate() {
    companion object {
        const val KEY_RECORD_ID = "KEY_RECORD_ID"
        const val KEY_IS_ADD_DICCUSS = "KEY_IS_ADD_DICCUSS"
        fun newInstance(recordId: Int, idAddDiscuss: Boolean): SLTestReportSelfDelegate {
            val delegate = SLTestReportSelfDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_RECORD_ID, recordId)
            bundle.putBoolean(KEY_IS_ADD_DICCUSS, idAddDiscuss)
            delegate.arguments = bundle
            return delegate
        }
    }
    /**
     * Stays 0 until initView runs. It is used for the report fetch, all three submits, the discuss
     * request and the detail event.
     */
    private var mRecordId = 0
    /**
     * Filled from SpUtils in initData. The plan task is submitted only when mIsPlanTask is true
     * and mIsPlanCom is false.
     */
    var mIsPlanTask = false
    var mIsPlanCom = false
    private var isAddDiscuss = false
    var isClockTask = false
    /**
     * A new adapter replaces this one each time initPaperCategory runs.
     */
    var testReportAiAdapter: SLTestReportSelfAdapter? = null
    override fun setContentView(): Any {
        return R.layout.delegate_sl_self_report
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Missing arguments give a record id of 0 and an add-discuss flag of false.
        mRecordId = arguments?.getInt(KEY_RECORD_ID) ?: 0
        isAddDiscuss=arguments?.getBoolean(KEY_IS_ADD_DICCUSS)?:false
        // The back icon runs the same pop-or-finish logic as the system back key.
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressedSupport()
        }

        /**
         * 设置试题列表
         */
        val linearLayoutManager1 = LinearLayoutManager(context)
        linearLayoutManager1.orientation = LinearLayoutManager.VERTICAL
        contentView.findViewById<RecyclerView>(R.id.recy).layoutManager = linearLayoutManager1
        // The cast and !! below require the list's item animator to be a non-null
        // SimpleItemAnimator. Turning off change animations makes item updates redraw without a
        // cross-fade.
        contentView.findViewById<RecyclerView>(R.id.recy).isFocusableInTouchMode = false
        (contentView.findViewById<RecyclerView>(R.id.recy).itemAnimator as SimpleItemAnimator?)!!.supportsChangeAnimations =
            false
        // Keeps the list out of nested scrolling with any scrolling parent.
        contentView.findViewById<RecyclerView>(R.id.recy).isNestedScrollingEnabled = false
    }

    private var mQuestions:ArrayList<SmallQuestionMainListBean> = java.util.ArrayList()
    /**
     * Holds the material numbers of the last clicked question, such as "1,3". It is only
     * overwritten when a click finds a matching question id, so otherwise it keeps the previous
     * click's value.
     */
    private var cusRelateMaterial=""
    /**
     * initData must run before initPaperCategory, because that method calls the presenter and
     * would fail on an uninitialized lateinit.
     */
    private lateinit var mPresenter: SLTestReportSelfPresenter
    /**
     * Set only by initPaperRecord.
     */
    private var mPaperId = 0
    var taskIsComplete = true
    /**
     * These clock-task ids are passed to submitTask in the order course, subtask, task.
     */
    var fkClockCourseId = ""
    var fkClockTaskListId = ""
    var fkClockSubtaskListId = ""
    var clockTaskContent = ""
    //主观题
    private var examV2SmallQuestionMainList = ArrayList<SmallQuestionMainListBean>()

    /**
     * All task state is read before the presenter exists, so the report request is the last step.
     */
    override fun initData() {

        // ------------读取打卡与计划任务状态-----------------------//
        isClockTask = SpUtils.getIsClockTask()
        taskIsComplete = SpUtils.getTaskIsComplete()
        fkClockCourseId = SpUtils.getFkClockCourseId()
        fkClockTaskListId = SpUtils.getFkClockTaskListId()
        fkClockSubtaskListId = SpUtils.getFkClockSubtaskListId()
        clockTaskContent = SpUtils.getClockTaskContent()
        mIsPlanTask = SpUtils.getIsPlan()
        mIsPlanCom = SpUtils.getIsPlanCom()

        mPresenter = SLTestReportSelfPresenter(this)
        mPresenter.getReportDetail(mRecordId)
    }



    /***
     * 主观题列表
     */
    fun initPaperCategory(categoryList: PaperAnswerRecordBean) {
        // Runs on every call while the clock task is marked incomplete, before any view is filled.
        if (isClockTask && !taskIsComplete){
            //提交打卡任务
            mPresenter.submitTask(
                mRecordId,
                fkClockCourseId,
                fkClockSubtaskListId,
                fkClockTaskListId,
                clockTaskContent,categoryList)
        }
        // For example, intelligentToManual true with a stored record of 3 gives "2", while a
        // stored record of -1 gives "1".
        val intellectType =
            if (SpUtils.getIntelligentToManual() && SpUtils.getIntellectUserAnswerRecord() != -1) "2" else "1" //(1:普通,2:智能诊断)
        // Record type 15 maps to "1", 14 maps to "2", and any other type, such as 16, maps to "5".
        val discussType = when (categoryList.answerRecordType) {
            //申论部分
            15 -> {
                "1" //(1:申论作文批改.2:申论小题批改)

            }

            14 -> {
                "2" //(1:申论作文批改.2:申论小题批改)
            }

            else -> "5"
        }
        // Sent only when the caller passed true for the add-discuss flag in newInstance.
        if (isAddDiscuss) {
            //申请批改
            mPresenter.addDiscuss(
                categoryList,
                mRecordId,
                discussType,
                SpUtils.getUserId(),
                intellectType
            )
        }
        if (mIsPlanTask && !mIsPlanCom) {
            //提交计划任务
            mPresenter.submitPlanTask(mRecordId,categoryList)
            Log.d("123", "mPresenter.submitPlanTask")
        }
        //时长
        if (categoryList.answerRecordAnswerTotalTime > 0) {
            val min =
                categoryList.answerRecordAnswerTotalTime / 60
            val sec =
                categoryList.answerRecordAnswerTotalTime % 60
            val smin =
                "<font color=\"#29A1F7\">$min</font> 分"
            var ssec =
                "<font color=\"#29A1F7\">$sec</font> 秒"
            if (sec < 10) {
                ssec = "<font color=\"#29A1F7\">$sec</font> 秒"
            }
            val totalTimeStr = smin + " " + ssec
            getContentView().findViewById<TextView>(R.id.tv_time_long)
                .setText(Html.fromHtml(totalTimeStr))
        }
        //题量
        val totalNum =
            "<font color=\"#29A1F7\">" + categoryList.answerRecordAllNum + "</font> 题"
        getContentView().findViewById<TextView>(R.id.tv_total_num)
            .setText(Html.fromHtml(totalNum))
        //试卷类型
        when (categoryList.answerRecordType) {
            //申论小题
            14 ->
                getContentView().findViewById<TextView>(R.id.tv_exam_type).text = "申论小题人工批改"
            // Types 14 and 15 get fixed labels; every other type shows the paper name.
            15->
                getContentView().findViewById<TextView>(R.id.tv_exam_type).text = "申论作文人工批改"
            else->{
                getContentView().findViewById<TextView>(R.id.tv_exam_type)
                    .setText(categoryList.examV2PaperMain.paperMainName)
            }

        }

        // The update time is shown exactly as the record holds it.
        getContentView().findViewById<TextView>(R.id.tv_exam_time)
            .setText(categoryList.answerRecordUpdateTime)

        // Cleared first so that a repeated call does not duplicate the questions.
        examV2SmallQuestionMainList.clear()
        // Big questions with a null question list are skipped, but each question's small list is
        // iterated without a null check.
        for (bigQuestion in categoryList.examV2PaperMain.examV2BigQuestionMainList) {
            val examV2QuestionMainList = bigQuestion.examV2QuestionMainList
            if (examV2QuestionMainList != null) {
                for (questionMainB in examV2QuestionMainList) {
                    val smallList = questionMainB.examV2SmallQuestionMainList
                    for (smalls in smallList) {
                        examV2SmallQuestionMainList.add(smalls)
                    }
                }
            }
        }

        // The adapter receives this same list instance.
        testReportAiAdapter = SLTestReportSelfAdapter(examV2SmallQuestionMainList)
        getContentView().findViewById<RecyclerView>(R.id.recy).adapter = testReportAiAdapter
        // Both ids are registered so the child-click listener fires for these two views.
        testReportAiAdapter!!.addChildClickViewIds(R.id.tv_pg_detail)
        testReportAiAdapter!!.addChildClickViewIds(R.id.tv_pg_jiexi)
        // Searches the whole paper again by small-question id to find the parent question, then
        // gathers that question's material list.
        testReportAiAdapter!!.setOnItemChildClickListener { adapter, view, i ->
            val subBean = adapter.getItem(i) as SmallQuestionMainListBean
            var materialBeenTemp:ArrayList<QuestionMaterialListBean> = ArrayList()
            var materialBeenes:ArrayList<QuestionMaterialListBean> = ArrayList()
            for (bigQuestion in categoryList.examV2PaperMain.examV2BigQuestionMainList) {
                val examV2QuestionMainList = bigQuestion.examV2QuestionMainList
                if (examV2QuestionMainList != null) {
                    for (questionMainB in examV2QuestionMainList) {
                        val smallList = questionMainB.examV2SmallQuestionMainList
                        for (smalls in smallList) {
                            // If several small questions share the id, the materials of each
                            // matching parent are appended.
                            if (smalls.id == subBean.id) {
                                cusRelateMaterial=  subBean.cusRelateMaterial ?: ""
                                val smallMaterialList = questionMainB.examV2QuestionMaterialList
                                // The !! throws if the matching question has a null material list.
                                materialBeenTemp.addAll(smallMaterialList!!)
                            }
                        }
                    }
                }
            }
            // Only type 16 narrows the materials by the question's 1-based numbers; all other
            // types use every gathered material.
            if (categoryList.answerRecordType==16){
                //指定材料，未指定时材料列表为空
                if (!TextUtils.isEmpty(cusRelateMaterial.trim()) &&cusRelateMaterial != " "){
                    // For example, "1, 3" with four materials adds indexes 0 and 2, in the listed
                    // order. Numbers above the list size are ignored, and a repeated number adds
                    // the material twice.
                    if (cusRelateMaterial.contains(",")) {
                        //系列
                        if (materialBeenTemp.size > 0) {
                            val indexs = cusRelateMaterial.split(",")
                            for (number in indexs) {
                                for (j in materialBeenTemp.indices) {
                                    val num = j + 1
                                    if (num.toString() == number.trim { it <= ' ' }) {
                                        //满足条件
                                        //给集合添加材料
                                        materialBeenes.add(materialBeenTemp[j])
                                    }
                                }
                            }
                        }
                    } else {
                        //单个
                        if (materialBeenTemp.size > 0) {
                            // For a single number, "2" picks index 1. A number outside the range
                            // adds nothing.
                            for (j in materialBeenTemp.indices) {
                                val num = j + 1
                                if (num.toString() == cusRelateMaterial.trim { it <= ' ' }) {
                                    //满足条件
                                    //给集合添加材料
                                    materialBeenes.add(materialBeenTemp[j])
                                }
                            }
                        }
                    }
                }


            }else{
                // This shares the same list rather than copying it.
                materialBeenes=materialBeenTemp
            }

            // Analysis opens the detail screen only when there are materials. It passes the click
            // position, the total question count and true.
            if (view.id == R.id.tv_pg_jiexi) {
                //解析
                if (materialBeenes.size > 0) {
                    start(ReportSelfDetailDelegate.newInstance(subBean,
                        materialBeenes,
                        i, examV2SmallQuestionMainList.size, true))
                } else {
                    ToastUtils.showToast("当前小题暂无指定材料哟~")
                }
            }
            // The detail event is posted whatever the material list holds, carrying the record id
            // and question id as strings.
            if (view.id == R.id.tv_pg_detail) {
                //批改详情
                EventBus.getDefault().post(
                    GoAppEvent(
                        mRecordId.toString(),
                        subBean.id.toString()
                    )
                )
            }
        }
    }


    /***
     * 试卷信息
     */
    fun initPaperRecord(record: PaperAnswerRecordBean) {
        // Keeps only the paper id from the record.
        mPaperId = record.fkExamV2PaperMain
    }


   fun onCreatePdfFail(netError: String) {
        ToastUtils.showToast(netError)
    }

    /**
     * Pops back to the previous fragment if there is one, otherwise finishes the activity. It
     * always returns true, so back is consumed.
     */
    override fun onBackPressedSupport(): Boolean {
        if (preFragment != null) {
            pop()
        } else {
            activity?.finish()
        }
        return true
    }

     fun onAddDiscussSuccess(message: String) {
        // Acts only when an intelligent-to-manual switch is pending. Resetting both values makes
        // the next request use intellectType "1". The message is shown only in this case.
        if (SpUtils.getIntelligentToManual() && SpUtils.getIntellectUserAnswerRecord() != -1) {
            SpUtils.putIntelligentToManual(false)
            SpUtils.putIntellectUserAnswerRecord(-1)
            ToastUtils.showToast(message)
        }
    }

     fun onAddDiscussFail(message: String) {
        ToastUtils.showToast(message)
    }

     /**
      * Both success and failure clear the plan flag, so the next report does not submit the plan
      * task again.
      */
     fun submitTaskSuccess() {
        SpUtils.putIsPlan(false)
        ToastUtils.showToast("提交任务成功")
    }

    fun submitTaskFaild() {
        SpUtils.putIsPlan(false)
        ToastUtils.showToast("提交任务失败")
    }
}
