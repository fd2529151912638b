package com.cylavia.module.player.activity

import android.app.ProgressDialog
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.OrientationEventListener
import android.view.ViewGroup
import android.view.animation.Animation
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.ppt.PPTView
import com.baijiayun.livecore.viewmodels.ChatVM
import com.baijiayun.livecore.wrapper.LPPlayer
import com.baijiayun.livecore.wrapper.impl.LPVideoView
import com.cylavia.academy.R
import com.cylavia.model.AiRobotCourseDetails
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CoursePlanSubTaskCorrectionList
import com.cylavia.model.StudyPlanDetailsBean
import com.cylavia.model.clock.ClockDetailCouseBean
import com.cylavia.module.course.view.LivePlayDocView
import com.cylavia.module.player.bean.LuckyDrawListBean
import com.cylavia.module.player.bean.TaskSubBean
import com.cylavia.module.player.continuous.DWLiveRTCListener
import com.cylavia.player.ui.luckydarw.LiveLuckyDrawInsDialog
import com.cylavia.view.LaserShapeLayerSelf
import cpm.nzh.core.views.dialog.BaseTipDialog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class LivePlayActivity : LiveVideoActivity(), DWLiveRTCListener {
    // Laser pointer overlay placed on top of the document view, created on first use
    private val laserShapeLayer by lazy {
        // bringToFront runs before the layer is attached to the document view.
        LaserShapeLayerSelf(this).apply {
            bringToFront()
            // The overlay is added with match-parent width and height (-1, -1), so it covers the
            // whole document view.
            this@LivePlayActivity.findViewById<LivePlayDocView>(R.id.dv_live).addViewTest(this, ViewGroup.LayoutParams(-1, -1));
            setOnChangeLaserShapeListener {
                it.isFull = true
                // Each shape change is marked full before its position is taken from pptView, so
                // pptView must be initialised before the laser layer is first used.
                pptView.getPPTPagePositionInfo(it)
            }
            // The room is read when the lazy block first runs; if liveRoom is still null then, the
            // layer keeps null even after liveRoom is set later.
            this.setLiveRoom(liveRoom)
        }
    }

    private var liveRoom: LiveRoom? = null

    private var lpPlayer: LPPlayer? = null

    private lateinit var pptView: PPTView

    private var mPlayTime: Int = 0

    lateinit var chatVM: ChatVM

    var bjyToken: String = ""

    var ldbean: LuckyDrawListBean.LuckyDrawBean? = null

    /**
     * -1 means no rating has been chosen yet.
     */
    var mRating: Int = -1
    var mComment = ""

    lateinit var planData: CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean

    private var mAiLiveData: AiRobotCourseDetails.AiRobotFirstBean? = null

    private var mAiLiveDataFourth: AiRobotCourseDetails.AiRobotFourthBean? = null

    private var mClockTaskListBean: ClockDetailCouseBean.ClockTaskListBean? = null

    /**
     * -1 means no orientation has been recorded yet.
     */
    var mOrientation: Int = -1

    var mTaskId: String = ""

    var haveAddress: Boolean = false

    var mRoomId: String? = null

    var taskSubBean: TaskSubBean? = null

    var mDocLayout: LiveDocComponent? = null

    var mOrientationListener: OrientationEventListener? = null

    private var mIsBook = false

    private var mIsBuy = false

    private var mIsPanDuanBuy = false

    private var stopThread = false

    private var videoCloseBgUrl: String = ""

    private var inAnima: Animation? = null
    private var outAnima: Animation? = null
    private var inAnimaLan: Animation? = null
    private var outAnimaLan: Animation? = null
    private var dialog: BaseTipDialog? = null
    private var progressDialog: ProgressDialog? = null
    var mLivePointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean? = null

    private var planZiDataBean: StudyPlanDetailsBean.ListBean? = null
    private var animaStatus = -1

    private var disposeOfNotifyDataChange: Disposable? = null

    private var expressions: HashMap<String, String>? = null

    private var layoutParams: ViewGroup.LayoutParams? = null

    private var liveLuckyDrawInsDialog: LiveLuckyDrawInsDialog? = null

    private var mixStreamVideoView: LPVideoView? = null

    private var oldTeacherView: LPVideoView? = null

    var infos: ArrayList<String> = ArrayList()

    /**
     * Lottery ids start at "0" rather than empty, so comparisons between the current and selected
     * draw start out equal.
     */
    var currentLotteryId: String = "0"

    var selectLottertId: String = "0"

    private var liveStartTime: String = ""

    /**
     * Bound to the main looper so messages are handled on the UI thread whichever thread posts
     * them.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    /**
     * Collects the activity's Rx subscriptions so they can be disposed together.
     */
    private val compositeDisposable = CompositeDisposable()
}
