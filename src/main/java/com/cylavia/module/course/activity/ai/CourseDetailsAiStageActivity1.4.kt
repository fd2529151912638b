package com.cylavia.module.course.activity.ai

import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.AiRobotCourseDetails
import com.cylavia.model.AiStageChooseBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.MyAiCourseBean
import com.cylavia.model.MyOrderBean
import com.cylavia.utils.CommonUtils

/**
 * Stage screen for an AI course: fills header counts, first-stage papers, live lessons and the
 * selected stage from AiRobotCourseDetails.
 */
class CourseDetailsAiStageActivity1 : BaseActivity() {

    private var mAiStageChooseBeanList: ArrayList<AiStageChooseBean> = ArrayList()

    private var mCourseInfo: MyAiCourseBean.MyAiLiveListBean? = null
    private var mCourseName: String = ""
    private var mIsChangeStage: Boolean = false
    private var courseDetails: CourseDetailsBean? = null

    private var aiStage = 0
    private var firstReportId = 0
    private var paperMainList: ArrayList<AiRobotCourseDetails.PaperMainListBean> = ArrayList()
    private var fkMockExamIds: String = ""
    private var firstPaperMainList: ArrayList<MyAiCourseBean.MyAiLiveListBean.AiCoursePaperListBeam> = ArrayList()
    private var buyAiRobotBean: MyOrderBean.EntityBean.OrderListAiRobotBean? = null
    private var aiFirstPaperIds: String = ""
    private var timeSaver: String = "0"


    /**
     * setType: 1:标准班
     * 3:精英班
     * 5:私教班
     */
    private var taoCanType: String = ""

    private var mAiRobotFourthBeandata: ArrayList<AiRobotCourseDetails.AiRobotFourthBean> = ArrayList()

    private var nowStage :  String= ""

    private var aiCourseLiveLast: AiRobotCourseDetails.AiRobotFourthBean? = null


    // Fills the header views, the paper and live lists and the selected stage from the course details.
    private fun initItemView(itemData: AiRobotCourseDetails) {

        if (itemData.entity != null) {

            if (itemData.entity.days != null && itemData.entity.days != "") {
                val tvDays = this.findViewById<TextView>(R.id.tv_days)
                // Keeps only the text before the first "天", e.g. "12天" shows "12"; without "天" the
                // whole string is shown.
                tvDays.text = itemData.entity.days.split("天")[0]

            } else {
                findViewById<TextView>(R.id.tv_days).text = "0"
            }
            // aiStage 0 means no stage picked yet, so the server's nowStage is used; once set, the
            // picked stage wins over the server value on later refreshes.
            if (aiStage == 0) {
                aiStage = itemData.entity.nowStage.toInt()
                nowStage = itemData.entity.nowStage.toString()
            } else {
                nowStage = aiStage.toString()
            }




            if (itemData.entity.specializedLookTime != null && itemData.entity.specializedLookTime != "") {
                // specializedLookTime must be a whole number of seconds, or toInt() throws.
                val s: CharSequence = CommonUtils.secondsToMinutes(itemData.entity.specializedLookTime.toInt())

                // Only the part before the first ":" is shown, plus a trailing space; with no ":"
                // tv_time keeps its previous text.
                if (s.contains(":")) {
                    val tvTime = this.findViewById<TextView>(R.id.tv_time)
                    tvTime.text = s.split(":")[0] + " "
                }

            } else {
                findViewById<TextView>(R.id.tv_time).text = "0"
            }

            if (itemData.entity.setType != null && itemData.entity.setType != "") {
                // Assigned only for a non-empty setType, so an empty one leaves the earlier value
                // (initially "") and the else branch below applies.
                taoCanType = itemData.entity.setType ?: "1"
            }

            firstReportId = itemData.entity.aiFirstFkAnswerRecordId
            if (itemData.entity.courseName != null && itemData.entity.courseName != "") {
                mCourseName = itemData.entity.courseName
            }
            if (itemData.entity.timeSaver != null && itemData.entity.timeSaver != "") {
                timeSaver = itemData.entity.timeSaver
            }
            // This entry is appended to the paper list on every call; its fields are filled only
            // when a first-stage live name exists.
            val bean = MyAiCourseBean.MyAiLiveListBean.AiCoursePaperListBeam()
            if (itemData.entity.aiFirstStageLiveName != null) {
                // id 0 marks this live entry so the study-status loop below skips it.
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

            // clear() empties the previous list, which is then replaced by the server list; the
            // live entry is appended to that server list itself.
            firstPaperMainList.clear()
            firstPaperMainList = itemData.entity.aiCoursePaperList
            firstPaperMainList.add(bean)

            paperMainList = itemData.entity.paperMainList

            if (itemData.entity.fkMockExamIds != null) {
                fkMockExamIds = itemData.entity.fkMockExamIds
            }


            // aiFirstPaperIds is never reset here, so each call appends again; every id is
            // followed by a comma, e.g. "12,15,".
            for (itemCourse in firstPaperMainList) {
                aiFirstPaperIds += "${itemCourse.paperId},"
              // Any real paper (id not 0) whose studyStatus is not "2" turns mIsChangeStage on;
              // nothing here turns it back off.
              if (itemCourse.id!=0&&itemCourse.studyStatus != "2") {
                  mIsChangeStage = true
              }
            }

            // A null or empty server list keeps the live list from the previous call.
            if (itemData.entity.aiCourseLiveList != null) {
                if (itemData.entity.aiCourseLiveList.size > 0) {
                    mAiRobotFourthBeandata.clear()
                    mAiRobotFourthBeandata.addAll(itemData.entity.aiCourseLiveList)

                }
            }

            // A null aiCourseLiveLast keeps the earlier value.
            itemData.entity.aiCourseLiveLast?.let{
                aiCourseLiveLast = it
            }

            // Rebuilt on every call, holding only the eduCourse of this response.
            courseDetails = CourseDetailsBean()
            courseDetails?.let {
                it.courseInfo = itemData.entity.eduCourse
            }


            // nowStage must be numeric; every branch below calls toInt() on it and throws
            // otherwise.
            when (taoCanType) {
                //标准班
                "1" -> {
                    when (nowStage.toInt()) {
                        // Standard class at stage 4: shows the purchase dialog with buyType "2"
                        // and falls back to stage 3, e.g. 4 → 3.
                        4 -> {
                            buyAiRobotBean =
                                MyOrderBean.EntityBean.OrderListAiRobotBean().apply {
                                    buyType = "2"

                                }
                            buyAiRobotBean?.aiCourseOrderType = taoCanType;

                            showCenterDialog(buyAiRobotBean!!)
                            updataStage(nowStage.toInt() - 1)
                            // Exactly the item whose id equals the shown stage is checked; all
                            // others are cleared.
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
                //精英班
                "3" -> {
                    // Elite class has no purchase prompt; every stage is shown as is.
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
                    when (nowStage.toInt()) {
                        // Any type other than "1" or "3" at stage 5: shows the purchase dialog
                        // with buyType "3" and falls back to stage 4.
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



}
