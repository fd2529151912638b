package com.cylavia.module.player.activity

import android.text.TextUtils
import android.view.OrientationEventListener
import android.widget.TextView
import cn.woblog.android.downloader.domain.DownloadInfo
import com.baijiayun.constant.VideoDefinition
import com.baijiayun.download.DownloadManager
import com.baijiayun.download.DownloadModel
import com.baijiayun.download.constant.DownloadType
import com.baijiayun.playback.PBRoom
import com.baijiayun.playback.mocklive.LPLaunchListener
import com.baijiayun.playback.ppt.PPTView
import com.baijiayun.videoplayer.widget.BJYPlayerView
import com.lzy.okgo.model.Response
import com.pritanex.utils.SpUtils
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.AiRobotCourseDetails
import com.cylavia.model.ChatEntity
import com.cylavia.model.CourseCommentReviewBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseLiveDateBean
import com.cylavia.model.PublicBean
import com.cylavia.model.clock.ClockDetailCouseBean
import com.cylavia.module.course.view.LivePlayDocView
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CourseCommentUtils
import com.cylavia.view.CustomVideoCommentDialog
import cpm.nzh.core.views.dialog.BaseTipDialog
import io.reactivex.disposables.Disposable

class LiveReplayActivity : LiveVideoActivity(), LPLaunchListener {
    private var mCourseLiveDateBean: CourseLiveDateBean? = null
    private var mChildPointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean? = null
    var mCourseBean: CourseDetailsBean? = null
    private var mBJYPlayerView: BJYPlayerView? = null

    private lateinit var mRoomId: String

    /**
     * 回放id
     */
    private lateinit var mRecordId: String

    private lateinit var mLiveId: String

    private var mIsBook = false


    /**
     * 视频位置
     */
    private var mPlayTime: Int = 0
    private var taOnly = false
    private var mHistoryPercent: Double? = null
    private var downloadModel: DownloadModel? = null
    private var singleDownloadModel: DownloadModel? = null
    private var isCome = false
    var isSeeFree = false
    private var position = 0
    private var eduIndex = 0

    private var playBackPPTView: PPTView? = null

    private  var mRoom: PBRoom? = null

    private lateinit var manager: DownloadManager
    private lateinit var nextPlayDialog: BaseTipDialog
    private var disposable: Disposable? = null
    private var playbackDisposable: Disposable? = null

    var mCourseDetails: CourseDetailsBean? = null
    /**
     * -1 means no item is selected yet.
     */
    private var mIndex = -1
    private var mChatEntities: ArrayList<ChatEntity>? = null
    private var mIsPlaying: Boolean = true
    private val mAllDownloadInfo: ArrayList<DownloadInfo> = ArrayList()

    var isCacheLocalPlay: Boolean = false
    var isLocalPlay: Boolean = false
    var isCourseJump: Boolean = false
    var isCourseJumpSeeFree = false
    private var mAiLiveData : AiRobotCourseDetails.AiRobotFirstBean?=null
    private var mAiLiveDataFourth : AiRobotCourseDetails.AiRobotFourthBean?=null
    var videoDownloadPath=""
    var mDocLayoutLocal: LocalReplayDocComponent? = null

    /**
     * 评分信息
     */
    var mRating=-1

    /**
     * 评论内容
     */
    var mComment=""

    var mTaskId=""

    /**
     * -1 until the first orientation reading arrives.
     */
    var mOrientation=-1

    var mOrientationListener: OrientationEventListener? = null
    private var mClockTaskListBean: ClockDetailCouseBean.ClockTaskListBean? = null
    private var isSupportNextPlay: Boolean? = false
    private var allChapterList: ArrayList<CourseDetailsBean.FKpointsBean.ChildKpointsBean> = ArrayList()
    private var fkPlanStudyRecord = ""
    private var recStatus = "0"
    private var mKpointId = ""
    private var mToken = ""
    private var mChapterName = ""
    private val downloadType = DownloadType.VIDEO
    /**
     * Definitions offered for download, from lowest to highest quality.
     */
    private val definitionList: List<VideoDefinition> = mutableListOf(VideoDefinition.SD, VideoDefinition._720P, VideoDefinition._1080P)


    private fun showCommentDialog(needExit: Boolean) {
        val commentDialog = CustomVideoCommentDialog(this, mRating, mComment)
        commentDialog.setMOnButtonClickListener(object : CustomVideoCommentDialog.OnButtonClickListener {
            override fun onConfirmClick(rating: Int, comment: String) {
                addCourseComment(commentDialog, rating, comment)
                // The draft is cleared as soon as the request is sent, not on success, so a failed
                // submit does not restore the text next time.
                mRating=-1
                mComment=""
            }
        })
        commentDialog.setMOnCommentChangeListener(object : CustomVideoCommentDialog.OnCommentChangeListener {
            // Keeps the in-progress rating and text so that reopening the dialog after dismissal
            // shows the same draft.
            override fun onCommentChange(rating: Int, comment: String) {
                mRating=rating
                mComment=comment
            }

        })
        // After the dialog closes, focus goes back to the send field and the keyboard is hidden
        // after 200 ms; finish() runs last so these steps still run on an exiting screen.
        commentDialog.setOnDismissListener { di ->
            findViewById<TextView>(com.cylavia.academy.R.id.tv_send_msg).isFocusable = true
            findViewById<TextView>(com.cylavia.academy.R.id.tv_send_msg).requestFocus()
            findViewById<TextView>(com.cylavia.academy.R.id.tv_send_msg).isFocusableInTouchMode = true
            findViewById<TextView>(com.cylavia.academy.R.id.tv_send_msg).requestFocusFromTouch()
            hideInputDelay(200L)
            setMIsCommentDialogShow(false)
            resetPostDelayHideControl()
            if (needExit) {
                finish()
            }
        }
        commentDialog.show()
        // Marked as shown only after show(), and reset in the dismiss listener, so the flag
        // follows the dialog's real lifetime.
        setMIsCommentDialogShow(true)
    }

    private fun getCourseComment(needExit: Boolean) {
        // Does nothing at all when no lesson is selected, including skipping the requested exit.
        mChildPointBean?.run {
            getSimplePostRequest(Address.GET_COURSE_COMMENT, "userId", SpUtils.getUserId(), "courseId", courseId, "courseLiveId", id)
                    .execute(object : SimpleJsonCallback<PublicBean<CourseCommentReviewBean>, LiveReplayActivity>(this@LiveReplayActivity) {
                        override fun onResult(result: PublicBean<CourseCommentReviewBean>) {
                            val content = result.entity?.courseAssess?.content
                            if (!TextUtils.isEmpty(content)) {
                                // A non-empty existing review is recorded locally by this lesson
                                // id before anything else, so the record is kept even when the
                                // screen is about to close.
                                CourseCommentUtils.addCommentRecord(id)
                                // When leaving the screen and a review already exists, close
                                // without showing the dialog; the return also skips the pre-fill
                                // below.
                                if (needExit) {
                                    finish()
                                    return
                                }
                                mComment= result.entity.courseAssess.content
                                // The server stores the score doubled (see "rating * 2" in
                                // addCourseComment), so halving maps it back to the dialog's
                                // scale; e.g. a stored 8 shows as 4. Integer division drops any
                                // odd remainder.
                                mRating= result.entity.courseAssess.ratingScore.toInt() / 2
                            }
                            // Reached both when no review exists (empty dialog) and when one
                            // exists and the screen stays open (dialog pre-filled with that
                            // review).
                            showCommentDialog(needExit)
                            resetPostDelayHideControl()
                        }

                        // On a failed request no dialog is shown, but an exit that was requested
                        // still happens so the user is not stuck on the screen.
                        override fun onError(response: Response<PublicBean<CourseCommentReviewBean>>?) {
                            super.onError(response)
                            if (needExit) {
                                finish()
                            }
                        }
                    })
        }

    }

    private fun addCourseComment(commentDialog: CustomVideoCommentDialog, rating: Int, comment: String) {
        // Plan lessons post to the plan comment address with package, service and sub-task ids
        // from SpUtils; other lessons post per course and lesson below.
        if (mIsPlan) {
            getSimplePostRequest(Address.ADD_PLAN_COMMENT, "fkPackage", SpUtils.getFkPackage(),
                    "evalLevel", rating * 2, "evalContent", comment, "fkUser", SpUtils.getUserId(),
                    "evalTeacherId", mTeacherId, "evalTeacherName", mTeacherName, "evalStatus", "0",
                    "fkService", SpUtils.getFkService(), "fkSubTask", SpUtils.getFkSubTask())
                    .execute(object : SimpleJsonCallback<PublicBean<Any>, LiveReplayActivity>(this@LiveReplayActivity) {
                        override fun onResult(result: PublicBean<Any>) {
                            if (!result.success) {
                                ToastUtils.showToast(result.message)
                            } else {
                                ToastUtils.showToast("评价成功")
                            }
                        }

                        // afterAll dismisses the dialog whether the request succeeded or failed,
                        // which in turn fires the dismiss listener and any pending exit.
                        override fun afterAll() {
                            super.afterAll()
                            commentDialog.dismiss()
                        }
                    })
        } else {
            // With no lesson selected nothing is posted and the dialog stays open, because only
            // afterAll dismisses it.
            mChildPointBean?.run {
                getSimplePostRequest(Address.ADD_COURSE_COMMENT, "courseId", courseId, "courseLiveId", id,
                        "ratingScore", rating * 2, "content", comment,
                        "courseName", courseName, "courseLiveName", findViewById<LivePlayDocView>(com.cylavia.academy.R.id.dv_live).mTopTitle,
                        "userId", SpUtils.getUserId(), "teacherId", teacherId,
                        "courseType", "1")
                        .execute(object : SimpleJsonCallback<PublicBean<Any>, LiveReplayActivity>(this@LiveReplayActivity) {
                            override fun onResult(result: PublicBean<Any>) {
                                if (!result.success) {
                                    ToastUtils.showToast(result.message)
                                } else {
                                    ToastUtils.showToast("评价成功")
                                }
                            }

                            override fun afterAll() {
                                super.afterAll()
                                commentDialog.dismiss()
                            }
                        })
            }
        }
    }

}
