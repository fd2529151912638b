package com.cylavia.module.player.activity

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.cylavia.academy.R
import com.cylavia.model.AiRobotCourseDetails
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseLiveDateBean
import com.cylavia.model.CoursePlanSubTaskCorrectionList
import com.cylavia.model.StudyPlanDetailsBean
import com.cylavia.model.clock.ClockDetailCouseBean
import com.cylavia.module.player.continuous.DWLiveRTCListener
import java.io.Serializable

class LivePlayActivity : LiveVideoActivity(), DWLiveRTCListener {
    private var layoutParams: ViewGroup.LayoutParams? = null


    companion object {

        /**
         * @param chapterName      章节名称
         * @param coursePointBean  数据源
         */
        fun startAction(
            context: Context?,
            chapterName: String,
            coursePointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean,
            courseLiveDateBean: CourseLiveDateBean
        ) {
            val intent = Intent(context, LivePlayActivity::class.java)
            intent.putExtra("chapterName", chapterName)
            // The receiving side reads extras by key, so these key strings and the Serializable
            // types must match what it reads. Renaming a key means the screen gets no data for
            // that key.
            intent.putExtra("bean", coursePointBean as Serializable)
            intent.putExtra("courseLiveDateBean", courseLiveDateBean as Serializable)
            // When the context is null, the intent is still built but nothing is started, and the
            // call returns silently.
            if (context != null) {
                context.startActivity(intent)
            }
        }

        /**
         * @param chapterName      章节名称
         * @param coursePointBean  数据源
         * @param isBook           是否预约
         */
        fun startAction(
            context: Context?,
            chapterName: String,
            coursePointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean,
            isBook: Boolean,
            courseLiveDateBean: CourseLiveDateBean
        ) {
            val intent = Intent(context, LivePlayActivity::class.java)
            intent.putExtra("chapterName", chapterName)
            intent.putExtra("bean", coursePointBean as Serializable)
            intent.putExtra("isBook", isBook)
            intent.putExtra("courseLiveDateBean", courseLiveDateBean as Serializable)
            if (context != null) {
                context.startActivity(intent)
            }
        }

        /**
         * @param chapterName      章节名称
         * @param coursePointBean  数据源
         * @param isBook           是否预约
         * @param isBuy           是否购买
         */
        fun startAction(
            context: Context?,
            chapterName: String,
            coursePointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean,
            isBook: Boolean,
            courseLiveDateBean: CourseLiveDateBean,
            isBuy: Boolean,
            isPanDuanBuy: Boolean
        ) {
            // This overload also passes isBuy and isPanDuanBuy alongside isBook, so the receiver
            // can tell the purchase state apart from the booking state.
            val intent = Intent(context, LivePlayActivity::class.java)
            intent.putExtra("chapterName", chapterName)
            intent.putExtra("bean", coursePointBean as Serializable)
            intent.putExtra("isBook", isBook)
            intent.putExtra("isBuy", isBuy)
            intent.putExtra("isPanDuanBuy", isPanDuanBuy)
            intent.putExtra("courseLiveDateBean", courseLiveDateBean as Serializable)
            if (context != null) {
                context.startActivity(intent)
            }
        }

        /**
         * 打卡中心课程
         */
        fun startAction(
            context: Context,
            clockTaskListBean: ClockDetailCouseBean.ClockTaskListBean,
            isTask: Boolean,
            isComplete: Boolean,
            mComeRecord: Boolean
        ) {
            val intent = Intent(context, LivePlayActivity::class.java)
            // Check-in centre entries pass no chapterName or course bean. Only the clock task and
            // its flags are sent.
            intent.putExtra("clockTaskListBean", clockTaskListBean as Serializable)
            intent.putExtra("isTask", isTask)
            intent.putExtra("isComplete", isComplete)
            intent.putExtra("mComeRecord", mComeRecord)
            context.startActivity(intent)
        }

        /**
         * 老师检测计划课程
         */
        fun startAction(
            context: Context,
            data: CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean,
            isplan: Boolean
        ) {
            val intent = Intent(context, LivePlayActivity::class.java)
            intent.putExtra("planData", data as Serializable)
            // This uses the key "isPlan", the same key used by the self-study overload. The data
            // key, "planData" or "planZiData", tells the two sources apart.
            intent.putExtra("isPlan", isplan)
            context.startActivity(intent)
        }

        /**
         * 学生看学习备注自学课程
         */
        fun startAction(
            context: Context,
            data: StudyPlanDetailsBean.ListBean,
            isPlan: Boolean,
            isZi: Boolean
        ) {
            val intent = Intent(context, LivePlayActivity::class.java)
            intent.putExtra("planZiData", data as Serializable)
            intent.putExtra("isPlan", isPlan)
            intent.putExtra("isZi", isZi)
            context.startActivity(intent)
        }
        /**
         * ai老师上课界面
         */
        fun startAction(context: Context?, aiLiveData: AiRobotCourseDetails.AiRobotFirstBean) {
            val intent = Intent(context, LivePlayActivity::class.java)
            intent.putExtra("mAiLiveData", aiLiveData as Serializable)
            if (context != null) {
                context.startActivity(intent)
            }
        }

        /**
         * ai老师上课和测试界面
         */
        fun startAction(context: Context?, aiLiveData: AiRobotCourseDetails.AiRobotFourthBean) {
            val intent = Intent(context, LivePlayActivity::class.java)
            intent.putExtra("mAiLiveDataFourth", aiLiveData as Serializable)
            if (context != null) {
                context.startActivity(intent)
            }
        }

        /**
         * 通过 bjyToken 启动
         */
        fun startAction(context: Context?, token: String) {
            val intent = Intent(context, LivePlayActivity::class.java)
            // Starting from a token passes only "bjyToken", with no course bean, so the receiver
            // has to work from the token alone.
            intent.putExtra("bjyToken", token)
            if (context != null) {
                context.startActivity(intent)
            }
        }

    }

    override fun handleTeacherMediaPublish(mediaModel: IMediaModel) {

    }

    override fun loginPlayer() {

    }

    override fun startPlay() {

    }

    override fun onMessageShow(msg: String?) {

    }

    override fun onDisconnectSpeak() {

    }

    override fun onSpeakError(msg: String?, code: Int) {

    }

    override fun onRemoteStreamEnable(mIsVideoRtc: Boolean, userId: String?, role: String?) {

    }

    override fun onRemoteStreamRemoved(userId: String?) {

    }

    /**
     * Incoming connection state is passed to the chat container, which both updates its own state
     * and shows or hides the co-streaming tip.
     */
    override fun receivePhoneStatus(isCome: Boolean) {
        vp_chat_container?.receivePhoneStatus(isCome)
        vp_chat_container?.showLianmaiTip(isCome)
    }

    override fun setmIsVideoOn(isAudioShow: Boolean, isVideoShow: Boolean, mediaId: String) {
        vp_chat_container?.setmIsVideoOn(isAudioShow, isVideoShow, mediaId)
    }

    /**
     * This lets the user drag the lucky-draw and answer panel up and down inside its
     * RelativeLayout parent by changing its top margin.
     */
    private inner class LuckyAndDatiViewMoveListener : View.OnTouchListener {
        private var mStartX = 0
        private var mStartY = 0
        private var mTouchStartX = 0
        private var mTouchStartY = 0
        private var isMove = false
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val action = event.action
            val x = event.x.toInt()
            val y = event.y.toInt()

            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // Each new press starts out as a possible tap, so the drag state from the
                    // previous gesture is cleared here.
                    isMove = false
                    // Raw coordinates are relative to the screen, so they stay stable while the
                    // view itself is moving. The deltas are taken from these values.
                    mTouchStartX = event.rawX.toInt()
                    mTouchStartY = event.rawY.toInt()
                    mStartX = x
                    mStartY = y
                }
                MotionEvent.ACTION_MOVE -> {
                    val mMoveX = event.rawX.toInt()
                    val mMoveY = event.rawY.toInt()

                    val mLayoutParams =
                        findViewById<RelativeLayout>(R.id.lucky_and_dati_p).layoutParams as RelativeLayout.LayoutParams
                    // Only the vertical position follows the finger. The raw-screen delta since
                    // the last event is added to the current top margin, so the view moves by
                    // exactly as far as the finger did. For example, going from rawY 300 to 312
                    // adds 12.
                    mLayoutParams.topMargin += mMoveY - mTouchStartY
                    var width = resources.displayMetrics.widthPixels
                    var height = resources.displayMetrics.heightPixels
                    // The top margin is kept at 20 or more, so the panel cannot be dragged above
                    // the top edge.
                    if (mLayoutParams.topMargin < 20) {
                        mLayoutParams.topMargin = 20
                    } else if (mLayoutParams.topMargin + 40 > width || mLayoutParams.topMargin + 40 > height) {
                        if (width > height) {
                            mLayoutParams.topMargin = height - 40
                        } else {
                            mLayoutParams.topMargin = width - 40
                        }
                    }
                    findViewById<RelativeLayout>(R.id.lucky_and_dati_p).layoutParams =
                        mLayoutParams
                    // The reference point moves to the current event so that the next delta only
                    // counts new motion and is never added twice.
                    mTouchStartX = mMoveX
                    mTouchStartY = mMoveY

                    // This uses view-local coordinates measured from the ACTION_DOWN point. It
                    // only decides whether the gesture counts as a drag and has no effect on the
                    // margin.
                    val dx = (x - mStartX).toFloat()
                    val dy = (y - mStartY).toFloat()
                    // 超过 5 像素即视为拖动，直到下次按下前保持
                    if (Math.abs(dx) >= 5 || Math.abs(dy) >= 5) {
                        isMove = true
                    }
                }
            }

            // While isMove is false, a tap is not consumed and can still reach the view's click
            // handling. Once the gesture becomes a drag, the remaining events are consumed.
            return isMove
        }

    }


}
