package com.cylavia.module.player.activity

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.test_report.TestReportAiRobotDelegate
import com.pritanex.utils.NetworkUtils
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.AiRobotCourseDetails
import com.cylavia.model.CourseCommentReviewBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.PublicBean
import com.cylavia.module.course.view.LivePlayDocView
import com.cylavia.module.player.bean.LuckyDrawListBean
import com.cylavia.module.player.continuous.DWLiveRTCListener
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.player.ui.luckydarw.LiveLuckyDrawInsDialog
import com.cylavia.utils.CourseCommentUtils
import com.cylavia.view.CustomVideoCommentDialog

class LivePlayActivity : LiveVideoActivity(), DWLiveRTCListener {

    private fun doAiRobot() {
        //直播任务已完成时不再上报
        if (mAiLiveData != null && mAiLiveData!!.aiFirstStageLiveStudyStatus != "2") {
            OkGo.post<String>(Address.upDate_MY_AI_ROBOT_TASK_PROGRESS)
                .tag(TestReportAiRobotDelegate)
                .params("fkUserId", SpUtils.getUserId())
                .params("fkAiCourseId", mAiLiveData!!.fkAiCourseId)//AI课程id
                .params("studyTaskName", mAiLiveData!!.aiFirstStageLiveName)//课程名称
                .params("studyType", "2")
                .params("studyStatus", "2")
                .params("studySchedule", "完成100.00%")//学习进度
                .params("studyStage", "1")
                .params("fkAiUserInfo", mAiLiveData!!.fkAiUserInfo)//AI用户信息id
                .execute(DoAiRobotFirstCallback(TestReportAiRobotDelegate))
        }

        // The fourth-stage report runs independently of the first-stage one above, so both
        // requests can be sent in one call; the early return only skips this second report.
        if (mAiLiveDataFourth != null) {
            if (mAiLiveDataFourth!!.studyStatus != null) {
                // A null studyStatus is treated as not completed, so the progress report is still
                // sent.
                if (mAiLiveDataFourth!!.studyStatus == "2") {
                    //直播任务已完成
                    return
                }
            }

            OkGo.post<String>(Address.upDate_MY_AI_ROBOT_TASK_PROGRESS)
                .tag(TestReportAiRobotDelegate)
                .params("fkUserId", SpUtils.getUserId())
                .params("fkAiCourseId", mAiLiveDataFourth!!.fkAiCourseId)//AI课程id
                .params("studyTaskName", mAiLiveDataFourth!!.liveName)//课程名称
                .params("fkAiCourseLive", mAiLiveDataFourth!!.id)//AI课程直播id
                .params("studyType", "1")
                .params("studyStatus", "2")
                .params("studySchedule", "完成100.00%")//学习进度
                .params("studyStage", "4")
                .params("fkAiUserInfo", mAiLiveDataFourth!!.fkAiUserInfo)//AI用户信息id
                .execute(DoAiRobotFourthCallback(TestReportAiRobotDelegate))
        }
    }

    var ldbean: LuckyDrawListBean.LuckyDrawBean? = null
    var liveLuckyDrawInsDialog: LiveLuckyDrawInsDialog? = null
    private var currentLotteryId: String? = null
    private fun refreshAddressData(
        ldbean: LuckyDrawListBean.LuckyDrawBean,
        showDialog: Boolean
    ) {
        // Only one prize dialog is kept; an older one is dismissed before the reference is
        // replaced so it is not left showing.
        if (liveLuckyDrawInsDialog != null)
            liveLuckyDrawInsDialog!!.dismiss()
        liveLuckyDrawInsDialog = LiveLuckyDrawInsDialog(this, ldbean)
        liveLuckyDrawInsDialog!!.addAddressLintener(object : LiveLuckyDrawInsDialog.OnDialogAddressListener {
            override fun onSubmitAddressSuccess() {
                findViewById<TextView>(R.id.tv_lucky_gift_go).text = "地址已提交"
                // Tag "5" marks the prize button as finished; both listener paths set it before
                // resetting the lottery state.
                findViewById<TextView>(R.id.tv_lucky_gift_go).tag = "5"
                setHaveAddress(true)
                lotteryEnd()
                findViewById<ImageView>(R.id.lucky_info_close).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility = View.GONE
                findViewById<NestedScrollView>(R.id.lucky_rela).visibility = View.GONE
            }

            // Viewing the explanation ends the lottery the same way as submitting an address, but
            // leaves the button text unchanged.
            override fun onCheckExplain() {
                findViewById<TextView>(R.id.tv_lucky_gift_go).tag = "5"
                setHaveAddress(true)
                lotteryEnd()
                findViewById<ImageView>(R.id.lucky_info_close).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility = View.GONE
                findViewById<NestedScrollView>(R.id.lucky_rela).visibility = View.GONE
            }
        })
        if (liveLuckyDrawInsDialog != null)
            liveLuckyDrawInsDialog!!.show()
    }

    //抽奖控件恢复默认
    fun lotteryEnd() {
        setHasLiwu(false)
        currentLotteryId = "0"
        ldbean = null
    }

    /**
     * 评价退出
     */
    override fun commentAndExit() {
        // A result of 0 means no network is available; the comment lookup would fail, so the
        // activity closes at once instead of waiting for an error.
        if (NetworkUtils.isNetworkAvailable() == 0) {
            SpUtils.putLiveTeacherName("");
            finish()
        } else {
            getCourseComment(true)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Without a live point there is nothing to rate, so back leaves directly; with one,
            // exit goes through the parent's handling with the lesson id.
            if (mLivePointBean == null) {
                val mDatiFrame = findViewById<FrameLayout>(R.id.dati_frame)
                // While the dati_frame holds any child view, back is swallowed entirely and the
                // activity stays open.
                if (mDatiFrame.childCount > 0) {
                    return true
                }
                SpUtils.putLiveTeacherName("")
                finish()
            } else {
                onBackPressed(mLivePointBean!!.id)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    private fun showCommentDialog(needExit: Boolean) {
        val commentDialog = CustomVideoCommentDialog(this, mRating, mComment)
        commentDialog.mOnButtonClickListener = object : CustomVideoCommentDialog.OnButtonClickListener {
            override fun onConfirmClick(rating: Int, comment: String) {
                val map: MutableMap<String, String> = HashMap()
                val name: String = findViewById<TextView>(R.id.tv_top_title).getText().toString()
                map["name"] = name
                map["teacherName"] = mTeacherName
                MobclickAgent.onEvent(this@LivePlayActivity, "SK-pingjia", map)
                addCourseComment(commentDialog, rating, comment)
                // After a confirmed submit the draft is cleared, so the next dialog opens empty
                // rather than with the sent values.
                mRating = -1
                mComment = ""
            }
        }

        commentDialog.setMOnCommentChangeListener(object : CustomVideoCommentDialog.OnCommentChangeListener {
            override fun onCommentChange(rating: Int, comment: String) {
                // Draft rating and text are kept on the activity so a dialog reopened after
                // cancelling shows what was typed.
                mRating = rating
                mComment = comment
            }
        })

        // Every dismissal passes through here, whether after submitting or cancelling, so the flag
        // reset and any exit on dismiss happen on both paths.
        commentDialog.setOnDismissListener {
            mIsCommentDialogShow = false
            resetPostDelayHideControl()
            if (needExit) {
                SpUtils.putLiveTeacherName("");
                finish()
            }
        }
        commentDialog.show()
        // Set after show so the flag only turns true once the dialog is actually on screen; the
        // dismiss listener clears it again.
        mIsCommentDialogShow = true
    }

    private fun getCourseComment(needExit: Boolean) {
        // Without a live point no request is made, so when exiting, nothing here closes the
        // activity.
        mLivePointBean?.let { livePoint ->
            getSimplePostRequest(Address.GET_COURSE_COMMENT,
                    "userId", SpUtils.getUserId(),
                    "courseId", livePoint.courseId,
                    "courseLiveId", livePoint.id)
                    .execute(object : SimpleJsonCallback<PublicBean<CourseCommentReviewBean>, LivePlayActivity?>(this) {

                        override fun onResult(result: PublicBean<CourseCommentReviewBean>) {
                            // A non-empty saved comment means this lesson was already rated, so
                            // when exiting the user leaves without the dialog; otherwise the saved
                            // text and score prefill the dialog.
                            if (!TextUtils.isEmpty(result.entity?.courseAssess?.content)) {
                                CourseCommentUtils.addCommentRecord(livePoint.id)
                                if (needExit) {
                                    SpUtils.putLiveTeacherName("");
                                    finish()
                                    return
                                }
                                mComment = result.entity.courseAssess.content
                                // Dialog ratings are half the server score: a stored ratingScore
                                // of 8 shows as 4 here, and integer division turns 7 into 3.
                                mRating = result.entity.courseAssess.ratingScore.toInt() / 2
                            }
                            showCommentDialog(needExit)
                            resetPostDelayHideControl()
                        }

                        // On failure the dialog is never shown, so when exiting the activity still
                        // closes here instead of staying open.
                        override fun onError(response: Response<PublicBean<CourseCommentReviewBean>>?) {
                            super.onError(response)
                            if (needExit) {

                                SpUtils.putLiveTeacherName("");
                                finish()
                            }
                        }
                    })

        }
    }

    private var mAiLiveData: AiRobotCourseDetails.AiRobotFirstBean? = null
    private var mAiLiveDataFourth: AiRobotCourseDetails.AiRobotFourthBean? = null

    private var mLivePointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean? = null

    /**
     * 查询课程详情
     */
    private fun getCourseDetails(
        livePoint: CourseDetailsBean.FKpointsBean.ChildKpointsBean
    ) {
        OkGo.post<PublicBean<CourseDetailsBean>>(Address.QUERY_COURSE_DETAILS)
            .params("userId", SpUtils.getUserId())
            .params("courseId", livePoint.courseId)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<PublicBean<CourseDetailsBean>>(this, true) {
                override fun onResult(result: PublicBean<CourseDetailsBean>) {
                    if (result.success && result.entity != null) {
                        val courseDetails = result.entity
                        // Only the matching lesson's watchTime is copied into the passed point;
                        // other entries are ignored and nothing changes if no id matches.
                        courseDetails.fKpoints.forEachIndexed { _, value ->
                            value.childKpoints.forEach {
                                if (it.id == livePoint.id) {
                                    livePoint.watchTime = it.watchTime
                                }
                            }
                        }
                    } else {
                        // A failed response or a missing entity leaves the local watchTime as it
                        // was and only shows the server message.
                        ToastUtils.showToast(result.message)
                    }
                }

                override fun onError(response: Response<PublicBean<CourseDetailsBean>>?) {
                    ToastUtils.showToast("网络错误")
                }
            })
    }

    //评价
    var mRating = 0
    var mComment: String? = null
    private fun addCourseComment(commentDialog: CustomVideoCommentDialog, rating: Int, comment: String) {
        if (mIsPlan) {
            getSimplePostRequest(Address.ADD_PLAN_COMMENT,
                    "fkPackage", SpUtils.getFkPackage(),
                    "evalLevel", rating * 2,
                    "evalContent", comment,
                    "fkUser", SpUtils.getUserId(),
                    "evalTeacherId", mTeacherId,
                    "evalTeacherName", mTeacherName,
                    "evalStatus", "0",
                    "fkService", SpUtils.getFkService(),
                    "fkSubTask", SpUtils.getFkSubTask())
                    .execute(object : SimpleJsonCallback<PublicBean<Any>, LivePlayActivity?>(this) {
                        // Runs after both success and failure, so the dialog, and with it any exit
                        // on dismiss, always closes once the request ends.
                        override fun afterAll() {
                            super.afterAll()
                            commentDialog.dismiss()
                        }

                        override fun onResult(result: PublicBean<Any>) {
                            if (!result.success) {
                                ToastUtils.showToast(result.message)
                            } else {
                                ToastUtils.showToast("评价成功")
                            }
                        }
                    })
        } else {
            // The course comment needs the live point's ids; with no live point set, nothing is
            // sent and the dialog stays open.
            mLivePointBean?.let {
                getSimplePostRequest(Address.ADD_COURSE_COMMENT,
                        "courseId", it.courseId,
                        "courseLiveId", it.id,
                        "ratingScore", rating * 2,
                        "content", comment,
                        "courseName", it.courseName,
                        "courseLiveName", findViewById<LivePlayDocView>(R.id.dv_live).mTopTitle,
                        "userId", SpUtils.getUserId(),
                        "teacherId", it.teacherId,
                        "courseType", "1")
                        .execute(object : SimpleJsonCallback<PublicBean<Any>, LivePlayActivity?>(this) {
                            override fun afterAll() {
                                super.afterAll()
                                commentDialog.dismiss()
                            }

                            override fun onResult(result: PublicBean<Any>) {
                                if (!result.success) {
                                    ToastUtils.showToast(result.message)
                                } else {
                                    ToastUtils.showToast("评价成功")
                                }
                            }
                        })
            }
        }
    }

}
