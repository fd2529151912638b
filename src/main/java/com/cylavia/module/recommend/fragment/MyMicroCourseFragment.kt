/*
 * Shows the signed-in user's paged list of micro-courses and plays one row's video at a time,
 * either inline, in an animated detail panel or in landscape full screen. Refresh, load-more and
 * onSee set mCurrentPage and call getMicroCourseData; its result goes through initMicroCourseData
 * into the adapter. A play or detail click goes through playVideo, which records
 * mCurrentItemHolder and starts a one-second Timer that posts to VideoHandler to redraw progress.
 * The inline, detail and full-screen modes share the same row container. They are told apart by
 * mCurrentVideoView and mFullScreenVideoView, which getVideoView reads. stopAndHidePreVideoDetail
 * undoes all of this, and most entry points do nothing while mIsAnim is true.
 */
package com.cylavia.module.recommend.fragment

import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer
import com.bumptech.glide.Glide
import com.lhh.ptrrv.library.PullToRefreshRecyclerView
import com.lhh.ptrrv.library.footer.loadmore.DefaultLoadMoreView
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.academy.TeacherDetailsActivity
import com.cylavia.adapter.MicroCourseAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.MicroClassroomListBean
import com.cylavia.model.MyMicroCourseBean
import com.cylavia.model.PublicBean
import com.cylavia.module.recommend.activity.MicroCourseActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.net.SimpleStringCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.SpUtils
import com.cylavia.utils.StringUtil
import com.cylavia.view.NoTouchSeekBar

import kotlinx.android.synthetic.main.fragment_micro_course.*

import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * All playback state is kept here rather than in the rows, so only the single holder in
 * mCurrentItemHolder is ever driven at once.
 */
class MyMicroCourseFragment : BaseFragment() {

    /**
     * One-based page number sent as currentPage. Refresh and onSee set it to 1, load-more raises
     * it before the request, and afterError lowers it again only while it is above 1.
     */
    private var mCurrentPage = 1
    /**
     * Position in milliseconds, shared by two users. VideoHandler stores the last observed player
     * position here to spot stalls, and the seek drag stores the clamped target that ACTION_UP
     * passes to seekTo.
     */
    private var mCurrentPosition: Long = 0
    /**
     * Set by VideoHandler once playback comes within 1000 ms of the end. The play button then
     * restarts through playVideo instead of calling start.
     */
    private var mIsFinish = false
    /**
     * Row whose player is active, or null when nothing plays. stopAndHidePreVideoDetail clears it
     * only after changeCover has used it to find the container.
     */
    private var mCurrentItemHolder: MicroCourseAdapter.ViewHolder? = null
    /**
     * Running sum of every dy from onScrolled. It is compared with mRvTargetDistance to undo list
     * movement after leaving full screen.
     */
    private var mRvScrollDistance = 0
    private lateinit var mCourseListAdapter: MicroCourseAdapter
    /**
     * Set once the adapter is attached in initMicroCourseData, so setAdapter runs a single time
     * however many pages load.
     */
    private var mIsAdapterAttachToRv = false // 适配器是否已经与RV绑定
    private var mVideoTimeTask: TimerTask? = null
    private var mVideoTimer: Timer? = null
    private var mVideoHandler: VideoHandler? = null
    /**
     * Filled by getLocationInWindow: index 0 is the window x and index 1 the window y of the row
     * container before it is moved.
     */
    internal val mCurrentVideoViewPosition = IntArray(2) // 记录当前显示视频距离左边距和上边距
    /**
     * Width at index 0 and height at index 1 of the row container, saved before a move and used to
     * size it again on the way back.
     */
    internal val mCurrentSize = IntArray(2) // 记录当前显示视频的大小
    private var mAudioManager: AudioManager? = null // 系统声音管理器对象
    private var mMaxVolume = 0 // 最大声音
    private var mCurrentVolume = 0 // 当前声音
    private var mCurrentBrightness = 0 // 当前亮度
    private var mStartX = 0 // 触摸屏幕时候的x
    private var mStartY = 0 // 触摸屏幕时候的y
    /**
     * Null until the first move past the threshold decides the gesture. True means a horizontal
     * seek; false means a vertical volume or brightness drag. ACTION_DOWN resets it.
     */
    private var mIsTouchVideo: Boolean? = null // 滑动的时候是否是在 进度、声音、亮度
    /**
     * Anchor in pixels for the volume and brightness drags. The value 0 means it is not yet
     * anchored, so the parse methods compute it from the current level.
     */
    private var mTouchScrollCurrentPosition = 0f // 每次滑动成功初始地点
    private var mIsControlShow = false // 是否显示播放进度布局
    private var mIsFullScreen = false // 是否全屏
    /**
     * Not assigned in this class. While it is true, refresh, load-more, play, full-screen, speed
     * and detail actions return at once.
     */
    var mIsAnim = false
    private var mBatteryReceiver: BatteryReceiver? = null
    /**
     * Set to the container while full screen is on and nulled when leaving it. getVideoView falls
     * back to it when there is no detail container.
     */
    private var mFullScreenVideoView: ViewGroup? = null
    /**
     * The container moved into rl_root_view by showVideoDetail. While it is non-null, getVideoView
     * returns it first, and the full-screen code only resizes it instead of moving it.
     */
    internal var mCurrentVideoView: ViewGroup? = null
    private var mIsTouch = false // 是否触摸屏幕
    /**
     * Snapshot of mRvScrollDistance taken on entering full screen. The list is scrolled by the
     * difference on exit.
     */
    private var mRvTargetDistance = 0
    /**
     * Height of fl_micro_video_detail_container captured when the detail opens. The closing
     * animation in stopAndHidePreVideoDetail scales the height from this value.
     */
    internal var mDetailTotalHeight = 0

    /**
     * Bound to the looper of the thread that builds the fragment, so the hide runnable runs on
     * that thread.
     */
    private val mHideControlHandler: Handler = Handler()
    /**
     * changeControl toggles rather than hides, so the flag check makes this runnable only ever
     * hide the controls and never bring them back.
     */
    private val mHideControlRunnable: Runnable = Runnable {
        if (mIsControlShow) {
            changeControl(getVideoView() ?: return@Runnable)
        }
    }

    override fun createFragmentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_micro_course, container, false)
    }

    /**
     * Sets up pull-to-refresh, the load-more footer, scroll tracking, the layout manager and the
     * empty view. The adapter itself is attached only when the first page of data arrives.
     */
    override fun initView(view: View?) {
        // 设置下拉刷新布局
        rv_micro_course.setSwipeEnable(true)
        // 设置加载更多布局
        val defaultLoadMoreView = DefaultLoadMoreView(
            context,
            rv_micro_course.recyclerView
        )
        defaultLoadMoreView.setLoadmoreString("正在加载")
        rv_micro_course.setLoadMoreFooter(defaultLoadMoreView)
        // 刷新操作
        rv_micro_course.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // While an animation runs, a pull only clears the spinner and sends no request.
                if (mIsAnim) {
                    rv_micro_course.isRefreshing = false
                    return
                }
                // The playing row is stopped before page 1 is requested, so the reload starts with
                // no active holder.
                stopAndHidePreVideoDetail()
                mCurrentPage = 1
                getMicroCourseData()
            }
        })
        // 加载更多操作
        rv_micro_course.setPagingableListener(object : PullToRefreshRecyclerView.PagingableListener {
            override fun onLoadMoreItems() {
                if (mIsAnim) {
                    return
                }
                stopAndHidePreVideoDetail()
                // The page number goes up before the request is sent; an error steps it back.
                mCurrentPage++
                getMicroCourseData()
            }
        })
        rv_micro_course.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy is summed even in full screen, so that the distance moved while rotated can
                // be undone on exit.
                mRvScrollDistance += dy
                // 若是加载数据时候，则执行关闭加载。
                if (rv_micro_course.isRefreshing) {
                    rv_micro_course.setOnRefreshComplete()
                }
                if (mIsFullScreen) {
                    return
                }
                // Example: the holder is at position 3 and the visible range is 5 to 9, so the
                // video is stopped. In full screen this check is skipped because the container no
                // longer sits in the row.
                if (mCurrentItemHolder != null) {
                    val firstVisibleItem: Int = rv_micro_course.findFirstVisibleItemPosition()
                    val lastVisibleItem: Int = rv_micro_course.findLastVisibleItemPosition()
                    if (mCurrentItemHolder!!.position < firstVisibleItem || mCurrentItemHolder!!.position > lastVisibleItem) {
                        stopAndHidePreVideoDetail()
                    }
                }
            }

            override fun onScroll(
                recyclerView: RecyclerView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
            }
        })
        //设置布局管理器
        rv_micro_course.setLayoutManager(LinearLayoutManager(context))
        // Shown by the list when the adapter holds no items, for example after an empty first page
        // clears the data.
        rv_micro_course.setEmptyView(
            LayoutInflater.from(context).inflate(
                R.layout.view_empty,
                rv_micro_course,
                false
            )
        )
        // 取消rv默认的更新动画
        (rv_micro_course.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    /**
     * Registers the battery receiver, reads the music stream's maximum and current volume and the
     * system brightness, then builds the adapter and wires its row callbacks.
     */
    override fun initData() {
        // 注册电池监听
        registerBatteryReceiver()

        // The safe cast leaves mAudioManager null when there is no context, and then the volume
        // fields stay 0.
        mAudioManager = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        if (mAudioManager != null) {
            // 获取系统最大音量
            mMaxVolume = mAudioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            // 获取当前音量大小
            mCurrentVolume = mAudioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        }
        // Returns 0 when the setting cannot be read.
        mCurrentBrightness = getSystemBrightness()

        mCourseListAdapter = MicroCourseAdapter(context)
        mCourseListAdapter.mOnItemClickListener = object : MicroCourseAdapter.OnItemClickListener {
            override fun onShareClick(holder: MicroCourseAdapter.ViewHolder, position: Int) {
                // Needs the host activity to be MicroCourseActivity, whose share method gets the
                // row's bean.
                val activity = activity as MicroCourseActivity
                activity.share(mCourseListAdapter.getData(position))
            }

            override fun onFavClick(holder: MicroCourseAdapter.ViewHolder, position: Int) {
                // A logged-out user is sent to LoginActivity and no request is made.
                if (CommonUtils.isLogout()) {
                    val intent = Intent(context, LoginActivity::class.java)
                    context?.startActivity(intent)
                } else {
                    changeFav(position, false)
                }
            }

            // playVideo must run first: it sets mCurrentItemHolder, and initVideoView returns
            // early without it.
            override fun onBeginPlayClick(holder: MicroCourseAdapter.ViewHolder, position: Int) {
                playVideo(position, holder)
                initVideoView(position)
            }

            // Starts playback in the row, then moves its container into the detail layout.
            override fun onViewDetailClick(holder: MicroCourseAdapter.ViewHolder, position: Int) {
                playVideo(position, holder)
                showVideoDetail(holder.itemView as ViewGroup, position)
            }
        }
    }

    /**
     * Posts the toggle for the row's id. On success the local bean is flipped, and the response
     * body is not read. Example: ifClickLike 0 with likeNum 9 becomes 1 with likeNum 10; the
     * reverse lowers it. The detail panel is redrawn when it is open, otherwise only the row is.
     */
    private fun changeFav(position: Int, isDetailShow: Boolean) {
        val microClassroomListBean = mCourseListAdapter.getData(position)
        getSimplePostRequest(
            Address.CHANGE_MICRO_COURSE_FAV, "userId", SpUtils.getUserId(),
            "kpointId", microClassroomListBean.id
        )
            .execute(object : SimpleStringCallback<MyMicroCourseFragment>(this) {
                override fun onResult(publicBeanStr: String) {
                    if (microClassroomListBean.ifClickLike == 0) {
                        microClassroomListBean.ifClickLike = 1
                        microClassroomListBean.likeNum += 1
                    } else {
                        microClassroomListBean.ifClickLike = 0
                        microClassroomListBean.likeNum -= 1
                    }
                    if (isDetailShow) {
                        initDetailInfo(position)
                    } else {
                        mCourseListAdapter.notifyItemChanged(position)
                    }
                }
            })
    }

    /**
     * Stops the previous holder only when a different position is clicked. Clicking the playing
     * row again replays it in place.
     */
    private fun playVideo(position: Int, holder: MicroCourseAdapter.ViewHolder) {
        if (mIsAnim) {
            return
        }

        // 之前有否有播放视频
        if (mCurrentItemHolder != null && (mCurrentItemHolder == null || mCurrentItemHolder!!.position != position)) {
            stopAndHidePreVideoDetail()
        }
        // Assigned before changeCover, because getVideoView falls back to this holder's container.
        mCurrentItemHolder = holder
        mIsFinish = false

        // 设置显示视频
        changeCover(false)

        // 获取需要播放视频的url
        val videoUrl: String =
            mCourseListAdapter.getData(position).videourl.trim()
        // The URL is trimmed of surrounding whitespace before the holder's player gets it.
        holder.playVideo(videoUrl)

        // Creates the handler and the one-second timer only if no timer task exists yet.
        // stopAndHidePreVideoDetail nulls the task so the next play makes a new one.
        initVideoHandler()
    }

    /**
     * Picks the detail container first, then the full-screen one, then the current row's
     * fl_video_container. Returns null when none of these exist.
     */
    private fun getVideoView(): ViewGroup? {
        var videoView: ViewGroup? = null
        videoView = mCurrentVideoView ?: mFullScreenVideoView

        if (videoView == null) {
            videoView = mCurrentItemHolder?.itemView?.findViewById(R.id.fl_video_container)
        }
        return videoView
    }

    /**
     * Returns silently unless a holder, a container and a player all exist. Binds gestures and the
     * play button to the current container and shows the controls if they are hidden.
     */
    fun initVideoView(position: Int) {
        if (mIsAnim) {
            return
        }
        val holder: MicroCourseAdapter.ViewHolder = mCurrentItemHolder ?: return
        val videoView: ViewGroup = getVideoView() ?: return
        val mediaPlayer: DWIjkMediaPlayer = holder.mMediaPlayer ?: return

        initTouchEvent(videoView, holder, mediaPlayer)

        if (!mIsControlShow) {
            changeControl(videoView)
        }

        // A selected button marks the paused state. Pausing selects it, and resuming or restarting
        // clears it. Each press also restarts the 10-second hide delay.
        videoView.findViewById<ImageView>(R.id.iv_play_btn).setOnClickListener({
            if (mIsAnim) {
                return@setOnClickListener
            }
            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
                videoView.findViewById<ImageView>(R.id.iv_play_btn).isSelected = true
            } else {
                // After the end was reached, the video is started again through playVideo rather
                // than resumed.
                if (mIsFinish) {
                    mIsFinish = false
                    playVideo(position, holder)
                } else {
                    mediaPlayer.start()
                }
                videoView.findViewById<ImageView>(R.id.iv_play_btn).isSelected = false
            }
            resetPostDelayHideControl()
        })
    }

    /**
     * Shows the seek bar and speed label only in detail or full-screen mode, and the top bar only
     * in full screen. It then rebinds the listeners to this container, so every mode switch calls
     * it again.
     */
    private fun initTouchEvent(
        videoView: ViewGroup,
        holder: MicroCourseAdapter.ViewHolder,
        mediaPlayer: DWIjkMediaPlayer
    ) {
        if (mCurrentVideoView != null) {
            videoView.findViewById<TextView>(R.id.tv_video_speed).visibility =
                View.VISIBLE
            videoView.findViewById<NoTouchSeekBar>(R.id.sb_video_progress).visibility =
                View.VISIBLE
        } else if (mIsFullScreen) {
            videoView.findViewById<NoTouchSeekBar>(R.id.sb_video_progress).visibility =
                View.VISIBLE
            videoView.findViewById<TextView>(R.id.tv_video_speed).visibility =
                View.VISIBLE
        } else {
            videoView.findViewById<NoTouchSeekBar>(R.id.sb_video_progress).visibility = View.INVISIBLE
            videoView.findViewById<TextView>(R.id.tv_video_speed).visibility = View.GONE
        }
        if (mIsFullScreen) {
            videoView.findViewById<LinearLayout>(R.id.ll_top_control_container).visibility =
                View.VISIBLE
        } else {
            videoView.findViewById<LinearLayout>(R.id.ll_top_control_container).visibility =
                View.GONE
        }

        videoView.findViewById<View>(R.id.fl_control_container)
            .setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent?): Boolean {
                    when (event!!.action) {
                        // Each new touch clears the gesture kind and the anchor, so every drag
                        // decides its mode afresh.
                        MotionEvent.ACTION_DOWN -> {
                            mIsTouchVideo = null
                            mTouchScrollCurrentPosition = 0f
                            // Raw screen coordinates are used, so the offsets stay right while the
                            // container is resized or moved.
                            mStartX = event.rawX.toInt()
                            mStartY = event.rawY.toInt()
                            mIsTouch = false
                        }
                        MotionEvent.ACTION_MOVE -> {
                            val endX: Int = event.rawX.toInt()
                            val endY: Int = event.rawY.toInt()
                            val disX = endX - mStartX
                            val disY = endY - mStartY
                            // A drag counts only past 10 px on either axis, and only in detail or
                            // full-screen mode. Inline, a move never counts as a drag, so lifting
                            // the finger toggles the controls.
                            mIsTouch =
                                (Math.abs(disX) > 10 || Math.abs(disY) > 10) && (mCurrentVideoView != null || mIsFullScreen)
                            if (mIsTouch && holder.mIsPrepared) {
                                if (mIsTouchVideo == null) {
                                    // 从手势滑动的方向来决定是调节音量还是视频(大: 根据手势方向调节视频 小: 根据手势方向调节声音或者亮度)
                                    mIsTouchVideo = Math.abs(disX) > Math.abs(disY)
                                }
                                if (mIsTouchVideo != null) {
                                    // Example: duration 600000 ms, screen width 1080, disX 108 and
                                    // current position 60000 give 108 × 600000 / 1080 + 60000 =
                                    // 120000 ms. The result is clamped to the range 0 to duration.
                                    if (mIsTouchVideo!!) {
                                        // 滑动进度
                                        val allTimeDuration = mediaPlayer.duration
                                            .toFloat()
                                        val currentPosition = mediaPlayer.currentPosition
                                        // The drag length is divided by SpUtils.getScreenHeight()
                                        // in full screen and by getScreenWidth() otherwise.
                                        val swipeTimeDuration = disX *
                                                allTimeDuration /
                                                (if (mIsFullScreen) SpUtils.getScreenHeight() else SpUtils.getScreenWidth()) + currentPosition
                                        // 边界值处理
                                        when {
                                            swipeTimeDuration < 0 -> {
                                                mCurrentPosition = 0L
                                            }
                                            swipeTimeDuration > allTimeDuration -> {
                                                mCurrentPosition = allTimeDuration.toLong()
                                            }
                                            else -> {
                                                mCurrentPosition =
                                                    swipeTimeDuration.toLong()
                                            }
                                        }

                                        // 更新界面
                                        videoView.findViewById<TextView>(R.id.tv_play_time).text =
                                            CommonUtils.millSecondsToStr(mCurrentPosition) +
                                                    "/" + CommonUtils.millSecondsToStr(
                                                mediaPlayer.duration
                                            )
                                        // Progress is the bar's max times position over duration.
                                        // For example, max 100 at 120000 of 600000 ms gives 20.
                                        videoView.findViewById<NoTouchSeekBar>(R.id.sb_video_progress).progress =
                                            (videoView.findViewById<NoTouchSeekBar>(R.id.sb_video_progress).max *
                                                    mCurrentPosition / allTimeDuration).toInt()

                                        // During a seek drag the loading bar is shown, the play
                                        // button is hidden and the player is paused. The seek
                                        // itself waits for ACTION_UP.
                                        videoView.findViewById<ProgressBar>(R.id.pb_video_loading).visibility =
                                            View.VISIBLE
                                        videoView.findViewById<ImageView>(R.id.iv_play_btn).visibility =
                                            View.GONE

                                        // 音视频暂停
                                        if (mediaPlayer.isPlaying) {
                                            mediaPlayer.pause()
                                        }
                                        if (!mIsControlShow) {
                                            changeControl(videoView)
                                        }
                                    } else if (mIsFullScreen) {
                                        // 根据触摸位置区分亮度和音量
                                        if (mStartX < SpUtils.getScreenHeight() / 2) {
                                            // 左侧亮度
                                            parseBrightScroll(-disY, videoView)
                                        } else {
                                            // 右侧音量
                                            parseAudioScroll(-disY, videoView)
                                        }
                                    } else if (mStartX < SpUtils.getScreenWidth() / 2) {
                                        // 左侧亮度
                                        parseBrightScroll(-disY, videoView)
                                    } else {
                                        // 右侧音量
                                        parseAudioScroll(-disY, videoView)
                                    }
                                }
                            }
                        }
                        // Hides the percentage label and, after a volume or brightness drag,
                        // brings the play button back if the controls are visible. A touch that
                        // was not a drag toggles the controls instead.
                        MotionEvent.ACTION_UP -> {
                            videoView.findViewById<TextView>(R.id.tv_video_control_progress).visibility =
                                View.GONE

                            if (mIsControlShow) {
                                if (mIsTouchVideo != null && !mIsTouchVideo!!) {
                                    videoView.findViewById<ImageView>(R.id.iv_play_btn).visibility =
                                        View.VISIBLE
                                }
                            }

                            if (!mIsTouch) {
                                changeControl(videoView)
                            } else {
                                // After a seek drag the player, paused during the move, seeks to
                                // mCurrentPosition when it is prepared. The button is unselected
                                // and the hide delay restarts.
                                if (mIsTouchVideo != null && mIsTouchVideo!!) {
                                    /**
                                     * 滑动到相应视频位置
                                     */
                                    if (!mediaPlayer.isPlaying && holder.mIsPrepared) {
                                        mediaPlayer.seekTo(mCurrentPosition)
                                        videoView.findViewById<ImageView>(R.id.iv_play_btn).isSelected =
                                            false
                                    }
                                    resetPostDelayHideControl()
                                }
                            }
                        }
                    }
                    // Returning true claims the whole gesture, so the MOVE and UP events keep
                    // reaching this listener.
                    return true
                }
            })

        // The label text is the state: default label, then 1.25X, 1.50X, 1.75X, 2.00X, and back to
        // the default label at speed 1.0. changeCover(true) resets the label. While the player is
        // not prepared a tap only restarts the hide delay.
        videoView.findViewById<TextView>(R.id.tv_video_speed)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (mIsAnim) {
                        return
                    }
                    if (holder.mIsPrepared) {
                        when (videoView.findViewById<TextView>(R.id.tv_video_speed).text.toString()) {
                            "倍速" -> {
                                videoView.findViewById<TextView>(R.id.tv_video_speed).text =
                                    "1.25X"
                                mediaPlayer.setSpeed(1.25f)
                            }
                            "1.25X" -> {
                                videoView.findViewById<TextView>(R.id.tv_video_speed).text =
                                    "1.50X"
                                mediaPlayer.setSpeed(1.5f)
                            }
                            "1.50X" -> {
                                videoView.findViewById<TextView>(R.id.tv_video_speed).text =
                                    "1.75X"
                                mediaPlayer.setSpeed(1.75f)
                            }
                            "1.75X" -> {
                                videoView.findViewById<TextView>(R.id.tv_video_speed).text =
                                    "2.00X"
                                mediaPlayer.setSpeed(2.0f)
                            }
                            "2.00X" -> {
                                videoView.findViewById<TextView>(R.id.tv_video_speed).text =
                                    "倍速"
                                mediaPlayer.setSpeed(1.0f)
                            }
                        }
                    }

                    resetPostDelayHideControl()
                }
            })

        videoView.findViewById<ImageView>(R.id.iv_change_full_screen)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    changeFullScreen()
                }
            })

        // Back acts only while in full screen.
        videoView.findViewById<ImageView>(R.id.iv_back)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (mFullScreenVideoView != null) {
                        changeFullScreen()
                    }
                }
            })
    }

    /**
     * 移动到目标位置
     */
    private fun moveToPosition(manager: LinearLayoutManager, n: Int) {
        manager.scrollToPositionWithOffset(n, 0)
        manager.stackFromEnd = true
    }

    /**
     * Flips mIsFullScreen before delegating, and the icon's selected state mirrors the new value.
     * Nothing changes when any of the activity, container, holder or player is missing.
     */
    fun changeFullScreen() {
        if (mIsAnim) {
            return
        }
        val activity: MicroCourseActivity = activity as MicroCourseActivity? ?: return
        val videoView: ViewGroup = getVideoView() ?: return
        val holder: MicroCourseAdapter.ViewHolder = mCurrentItemHolder ?: return
        val mediaPlayer: DWIjkMediaPlayer = holder.mMediaPlayer ?: return
        mIsFullScreen = !mIsFullScreen
        changeFullScreen(mIsFullScreen, activity, videoView, holder, mediaPlayer)

        videoView.findViewById<ImageView>(R.id.iv_change_full_screen).isSelected =
            mIsFullScreen
    }

    /**
     * Branches on two things, full screen or not and whether a detail container exists. Without a
     * detail, the row container is moved between the row and rl_root_view. With a detail, the
     * container already sits in rl_root_view and is only resized.
     */
    private fun changeFullScreen(
        isFull: Boolean,
        activity: MicroCourseActivity,
        videoView: ViewGroup,
        holder: MicroCourseAdapter.ViewHolder,
        mediaPlayer: DWIjkMediaPlayer
    ) {
        if (isFull && mCurrentVideoView == null) {
            // 全屏
            // 记录需要返回的位置
            mRvTargetDistance = mRvScrollDistance

            // 记录视频的大小和位置
            val videoWidth = videoView.width
            val videoHeight = videoView.height
            mCurrentSize[0] = videoWidth
            mCurrentSize[1] = videoHeight
            // The size and window position are saved so the exit branch can give the row container
            // its old size.
            videoView.getLocationInWindow(mCurrentVideoViewPosition)

            // 水平显示
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity.hideTitleBar(true)
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

            // The container is detached from the row's root before being added to rl_root_view,
            // since a view can have only one parent.
            holder.itemView.findViewById<FrameLayout>(R.id.fl_video_container_root)
                .removeView(videoView)
            rl_root_view.addView(videoView)

            // Screen height is passed as the width and screen width as the height, to match the
            // landscape orientation just requested.
            videoView.layoutParams =
                RelativeLayout.LayoutParams(SpUtils.getScreenHeight(), SpUtils.getScreenWidth())

            initTouchEvent(videoView, holder, mediaPlayer)

            // The corner overlay gets alpha 0 in full screen; the exit branch sets it back to 1 in
            // the row.
            videoView.findViewById<FrameLayout>(R.id.fl_corner_radius_container).alpha = 0f

            mFullScreenVideoView = videoView
        } else if (!isFull && mCurrentVideoView == null) {
            // 退出全屏
            // 竖屏显示
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity.hideTitleBar(false)
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

            rl_root_view.removeView(videoView)
            holder.itemView.findViewById<FrameLayout>(R.id.fl_video_container_root)
                .addView(videoView)

            // Restores the width and height saved on entry, now as FrameLayout parameters for the
            // row's root.
            videoView.layoutParams = FrameLayout.LayoutParams(
                mCurrentSize[0], mCurrentSize[1]
            )

            initTouchEvent(videoView, holder, mediaPlayer)

            videoView.findViewById<FrameLayout>(R.id.fl_corner_radius_container).alpha = 1f
            // The list is scrolled back by the pixel distance it moved since full screen began.
            rv_micro_course.recyclerView.post {
                // Example: a target of 800 and a current total of 1200 give scrollBy(0, -400).
                // Posting waits for the layout pass after the rotation.
                rv_micro_course?.recyclerView?.scrollBy(0, mRvTargetDistance - mRvScrollDistance)
            }

            mFullScreenVideoView = null

        } else if (isFull && mCurrentVideoView != null) {
            mRvTargetDistance = mRvScrollDistance
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity.hideTitleBar(true)
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            videoView.layoutParams = RelativeLayout.LayoutParams(SpUtils.getScreenHeight(), SpUtils.getScreenWidth())
            initTouchEvent(videoView, holder, mediaPlayer)
            videoView.findViewById<FrameLayout>(R.id.fl_corner_radius_container).alpha = 0f
            mFullScreenVideoView = videoView
        } else if (!isFull && mCurrentVideoView != null) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity.hideTitleBar(false)
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            // Returns to the detail size: screen width by the x420 dimension, the same end size
            // that showVideoDetail animates to.
            videoView.layoutParams = RelativeLayout.LayoutParams(SpUtils.getScreenWidth(),
                CommonUtils.resources.getDimension(com.cylavia.core.R.dimen.x420).toInt())
            initTouchEvent(videoView, holder, mediaPlayer)
            videoView.findViewById<FrameLayout>(R.id.fl_corner_radius_container).alpha = 0f
            rv_micro_course.recyclerView.post {
                rv_micro_course?.recyclerView?.scrollBy(0, mRvTargetDistance - mRvScrollDistance)
            }
            mFullScreenVideoView = null
        }
    }

    /**
     * Toggles the top bar (full screen only), the play button and the bottom bar, then flips
     * mIsControlShow. Showing them also arms the 10-second auto-hide.
     */
    private fun changeControl(videoView: ViewGroup) {
        if (mIsControlShow) {
            videoView.findViewById<LinearLayout>(R.id.ll_top_control_container).visibility =
                View.GONE
            videoView.findViewById<ImageView>(R.id.iv_play_btn).visibility = View.GONE
            videoView.findViewById<LinearLayout>(R.id.ll_bottom_control_container).visibility =
                View.GONE
        } else {
            if (mIsFullScreen) {
                videoView.findViewById<LinearLayout>(R.id.ll_top_control_container).visibility =
                    View.VISIBLE
            } else {
                videoView.findViewById<LinearLayout>(R.id.ll_top_control_container).visibility =
                    View.GONE
            }
            videoView.findViewById<ImageView>(R.id.iv_play_btn).visibility = View.VISIBLE
            videoView.findViewById<LinearLayout>(R.id.ll_bottom_control_container).visibility =
                View.VISIBLE
            resetPostDelayHideControl()
        }
        mIsControlShow = !mIsControlShow
    }

    /**
     * 处理音量变化
     */
    private fun parseAudioScroll(diffY: Int, videoView: ViewGroup) {
        if (mTouchScrollCurrentPosition == 0f) {
            mTouchScrollCurrentPosition =
                mCurrentVolume.toFloat() / mMaxVolume * (SpUtils.getScreenHeight() * 0.75f)
        }
        mCurrentVolume =
            ((mTouchScrollCurrentPosition + diffY) / (SpUtils.getScreenHeight() * 0.75f) * mMaxVolume).toInt()
        // The level is clamped to the range 0 to mMaxVolume before it is applied.
        if (mCurrentVolume < 0) {
            mCurrentVolume = 0
        } else if (mCurrentVolume > mMaxVolume) {
            mCurrentVolume = mMaxVolume
        }

        if (mAudioManager != null) {
            // The flag value 0 sets the music stream without showing the system volume UI.
            mAudioManager!!.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                mCurrentVolume, 0
            )
        }

        videoView.findViewById<TextView>(R.id.tv_video_control_progress).visibility =
            View.VISIBLE
        videoView.findViewById<ImageView>(R.id.iv_play_btn).visibility = View.GONE

        // The percentage is rounded half-up to a whole number for the centre label.
        val precent = mCurrentVolume.toDouble() / mMaxVolume * 100
        videoView.findViewById<TextView>(R.id.tv_video_control_progress).text =
            BigDecimal(precent).setScale(0, BigDecimal.ROUND_HALF_UP)
                .toString() + "%"
    }

    /**
     * 处理亮度变化
     */
    private fun parseBrightScroll(diffY: Int, videoView: ViewGroup) {
        if (mTouchScrollCurrentPosition == 0f) {
            mTouchScrollCurrentPosition =
                mCurrentBrightness / 255f * (SpUtils.getScreenHeight() * 0.75f)
        }
        mCurrentBrightness =
            ((mTouchScrollCurrentPosition + diffY) / (SpUtils.getScreenHeight() * 0.75f) * 255).toInt()
        // Clamped to the range 0 to 255, the scale that changeBrightness divides by.
        if (mCurrentBrightness < 0) {
            mCurrentBrightness = 0
        } else if (mCurrentBrightness > 255) {
            mCurrentBrightness = 255
        }

        changeBrightness(mCurrentBrightness)

        videoView.findViewById<TextView>(R.id.tv_video_control_progress).visibility =
            View.VISIBLE
        videoView.findViewById<ImageView>(R.id.iv_play_btn).visibility = View.GONE

        val precent = mCurrentBrightness.toDouble() / 255 * 100
        videoView.findViewById<TextView>(R.id.tv_video_control_progress).text =
            BigDecimal(precent).setScale(0, BigDecimal.ROUND_HALF_UP)
                .toString() + "%"
    }

    /**
     * 切换遮罩
     * @param showCover 是否显示遮罩
     */
    private fun changeCover(showCover: Boolean) {
        val videoView: ViewGroup = getVideoView() ?: return
        if (showCover) {
            videoView.findViewById<ImageView>(R.id.iv_begin_btn).visibility = View.VISIBLE
            videoView.findViewById<VideoView>(R.id.sv_video).visibility = View.INVISIBLE
            videoView.findViewById<ImageView>(R.id.iv_cover).visibility = View.VISIBLE
            videoView.findViewById<FrameLayout>(R.id.fl_control_container).visibility =
                View.GONE

            // 底部控制播放进度栏
            videoView.findViewById<TextView>(R.id.tv_play_time).text = "00:00:00/00:00:00"
            videoView.findViewById<NoTouchSeekBar>(R.id.sb_video_progress).visibility =
                View.INVISIBLE
            videoView.findViewById<NoTouchSeekBar>(R.id.sb_video_progress).progress = 0

            // 中间垂直声音或者亮度进度以及顶部控制栏
            videoView.findViewById<TextView>(R.id.tv_video_speed).text = "倍速"
            videoView.findViewById<LinearLayout>(R.id.ll_top_control_container).visibility =
                View.GONE
            videoView.findViewById<TextView>(R.id.tv_video_speed).visibility = View.GONE

            videoView.findViewById<ProgressBar>(R.id.pb_video_loading).visibility = View.GONE
        } else {
            videoView.findViewById<ImageView>(R.id.iv_begin_btn).visibility = View.GONE
            videoView.findViewById<VideoView>(R.id.sv_video).visibility = View.VISIBLE
            videoView.findViewById<ImageView>(R.id.iv_cover).visibility = View.INVISIBLE
            videoView.findViewById<FrameLayout>(R.id.fl_control_container).visibility =
                View.VISIBLE
        }
    }

    /**
     * Forwards to the host activity and returns when no activity is attached.
     */
    fun changeTitleBar(isVideoShow: Boolean, videoName: String?) {
        val activity: MicroCourseActivity = activity as MicroCourseActivity? ?: return
        activity.changeTitleBar(isVideoShow, videoName)
    }

    /**
     * Every time the fragment becomes visible, page 1 is requested again.
     */
    override fun onSee() {
        mCurrentPage = 1
        getMicroCourseData()
    }

    /**
     * Leaving the page stops playback and starts closing any open detail.
     */
    override fun onHide() {
        stopAndHidePreVideoDetail()
    }

    /**
     * The receiver is unregistered before the base class finishes destroying the fragment.
     */
    override fun onDestroy() {
        unregisterBatteryReceiver()
        super.onDestroy()
    }

    /**
     * Posts userId and mCurrentPage. afterError steps the page back, above 1 only, and ends
     * load-more. afterAll always stops the refresh spinner.
     */
    private fun getMicroCourseData() {
        getSimplePostRequest(
            Address.MY_MICRO_COURSE_LIST, "userId", SpUtils.getUserId(),
            "currentPage", mCurrentPage
        )
            .execute(object : SimpleJsonCallback<PublicBean<MyMicroCourseBean>, MyMicroCourseFragment>(
                this, false, null, null, null
            ) {
                override fun onResult(publicBean: PublicBean<MyMicroCourseBean>) {
                    initMicroCourseData(publicBean)
                }

                override fun afterError() {
                    if (mCurrentPage > 1) {
                        mCurrentPage--
                    }
                    rv_micro_course.onFinishLoading(false, false)
                }

                override fun afterAll() {
                    rv_micro_course.setOnRefreshComplete()
                }

                override fun afterBefore() {
                }
            })
    }

    /**
     * A missing entity is treated as an empty list. A non-empty page marks every item as liked,
     * then replaces the data on page 1 or appends it on later pages. An empty page 1 clears the
     * list. Load-more stays enabled only after a non-empty page.
     */
    private fun initMicroCourseData(publicBean: PublicBean<MyMicroCourseBean>) {
        val microClassroomList: List<MicroClassroomListBean> =
            publicBean.entity?.myMicroClassroomList ?: ArrayList<MicroClassroomListBean>()

        if (microClassroomList.isNotEmpty()) {
            for (microClassroomListBean in microClassroomList) {
                microClassroomListBean.ifClickLike = 1
            }
                if (mCurrentPage == 1) {
                    mCourseListAdapter.setData(microClassroomList)
                    // 设置适配器与rv绑定
                    if (!mIsAdapterAttachToRv) {
                        rv_micro_course.setAdapter(mCourseListAdapter)
                        mIsAdapterAttachToRv = true
                    }
                } else {
                    mCourseListAdapter.appendData(microClassroomList)
                }

            rv_micro_course.onFinishLoading(true, false)
        } else {
            if (mCurrentPage == 1) {
                mCourseListAdapter.clearData()
                if (!mIsAdapterAttachToRv) {
                    rv_micro_course.setAdapter(mCourseListAdapter)
                    mIsAdapterAttachToRv = true
                }
            }
            rv_micro_course.onFinishLoading(false, false)
        }
    }

    /**
     * Saves a resume point when the player was prepared and past 1000 ms, stops the player, puts
     * the cover back and clears the holder. It also cancels the progress timer and the hide delay.
     * Only if a detail container exists and no animation runs does it then animate the detail
     * panel closed.
     */
    fun stopAndHidePreVideoDetail(): Unit {
        val itemHolder = mCurrentItemHolder
        if (itemHolder != null) {
            // The bean is looked up by the holder's adapter position.
            val videoDetailBean =
                mCourseListAdapter.getData(itemHolder.position)
            // 记录播放位置
            if (videoDetailBean != null) {
                val currentPosition =
                    if (itemHolder.mMediaPlayer != null) itemHolder.mMediaPlayer!!
                        .currentPosition else 0L
                if (itemHolder.mIsPrepared && currentPosition > 1000) {
                    videoDetailBean.prePosition = currentPosition
                }
            }
            itemHolder.stopVideo()
            // 显示遮罩
            changeCover(true)
            // 重置记录位置
            mCurrentItemHolder = null

            // 取消计时器
            if (mVideoTimeTask != null) {
                mVideoTimeTask!!.cancel()
            }
            mVideoTimeTask = null
            if (mVideoTimer != null) {
                mVideoTimer!!.cancel()
            }
            mVideoTimer = null

            // 取消隐藏控制条计时器
            removePostDelayHideControl()

            // 将明细界面从布局中移除
            val videoView: ViewGroup = mCurrentVideoView ?: return

            if (mIsAnim) {
                return
            }

            // Example: a saved window y of 900, an x100 dimension of 150 px and a 60 px status bar
            // give 690. This is the same offset that showVideoDetail opened from.
            val maxTargetY =
                (mCurrentVideoViewPosition[1] - CommonUtils.resources.getDimension(com.cylavia.core.R.dimen.x100)).toInt() -
                        SpUtils.getStatusBarHeight()
            // The value runs from maxTargetY down to 0 over 300 ms.
            val anim: ValueAnimator = ValueAnimator.ofFloat(maxTargetY.toFloat(), 0f)
            anim.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    val value: Float = animation.animatedValue as Float
                    val layoutParams: ViewGroup.LayoutParams =
                        fl_micro_video_detail_container.layoutParams
                    // Height equals value / maxTargetY × mDetailTotalHeight, so the panel is full
                    // at the start and 0 at the end. Midway, at 345 of 690 and a total of 1000,
                    // the height is 500.
                    layoutParams.height = (value / maxTargetY * mDetailTotalHeight).toInt()
                    fl_micro_video_detail_container.requestLayout()
                }
            })
            // The container, holder and bean go to the listener, which gets them after the holder
            // field has already been cleared.
            anim.addListener(
                StopAndHidePreVideoDetailAnimListener(
                    this,
                    maxTargetY,
                    videoView,
                    itemHolder,
                    videoDetailBean
                )
            )
            anim.duration = 300
            anim.start()
        }
    }

    /**
     * Draws one row's like icon from ifClickLike and pads the count to a steady width: two
     * trailing spaces below 10, one below 100, none from 100 up. For example "7  ", "42 " and
     * "128".
     */
    fun refreshFavState(
        holder: MicroCourseAdapter.ViewHolder,
        data: MicroClassroomListBean
    ) {
        // 设置是否点赞
        if (data.ifClickLike == 0) {
            holder.itemView.findViewById<ImageView>(R.id.iv_fav)
                .setImageResource(R.mipmap.heart)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_fav)
                .setImageResource(R.mipmap.heart_hover)
        }
        var favNumberStr = ""
        favNumberStr = if (data.likeNum < 10) {
            data.likeNum.toString() + "  "
        } else if (data.likeNum < 100) {
            data.likeNum.toString() + " "
        } else {
            data.likeNum.toString() + ""
        }
        holder.itemView.findViewById<TextView>(R.id.tv_fav_number).text = favNumberStr
    }

    /**
     * Fills the detail panel, then moves the row container into rl_root_view at the row's old spot
     * and animates it to the top over 300 ms. The width grows to the screen width, the height to
     * the x420 dimension, the left margin falls to 0 and the corner alpha falls from 1 to 0.
     */
    private fun showVideoDetail(itemView: ViewGroup, position: Int) {
        if (mIsAnim) {
            return
        }

        initDetailInfo(position)

        val videoView = itemView.findViewById<FrameLayout>(R.id.fl_video_container)
        if (videoView != null) {
            // 记录点击前的大小和位置
            val videoWidth = videoView.width
            val videoHeight = videoView.height
            mCurrentSize[0] = videoWidth
            mCurrentSize[1] = videoHeight
            videoView.getLocationInWindow(mCurrentVideoViewPosition)

            val maxTargetY =
                (mCurrentVideoViewPosition[1] - CommonUtils.resources.getDimension(com.cylavia.core.R.dimen.x100)).toInt() -
                        SpUtils.getStatusBarHeight()
            // Captured before the animation, for use when stopAndHidePreVideoDetail collapses the
            // panel.
            mDetailTotalHeight = fl_micro_video_detail_container.height

            // 显示之前先将视频从原布局移除
            itemView.findViewById<FrameLayout>(R.id.fl_video_container_root)
                .removeView(videoView)
            rl_root_view.addView(videoView)

            // 显示前设开始置大小和位置
            val layoutParamsSize = ViewGroup.LayoutParams(videoWidth, videoHeight)
            val marginLayoutParams = ViewGroup.MarginLayoutParams(layoutParamsSize)
            // The starting top margin is maxTargetY, the window y less the x100 dimension and the
            // status bar, so the container starts where the row showed it.
            marginLayoutParams.topMargin = maxTargetY
            marginLayoutParams.leftMargin = mCurrentVideoViewPosition[0]
            videoView.layoutParams = RelativeLayout.LayoutParams(marginLayoutParams)

            // From here on, getVideoView returns this container in place of the row's.
            mCurrentVideoView = videoView

            // 动画显示

            val anim: ValueAnimator = ValueAnimator.ofFloat(maxTargetY.toFloat(), 0f)
            anim.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    val value: Float = animation.animatedValue as Float
                    val marginLayoutParams: ViewGroup.MarginLayoutParams =
                        videoView.layoutParams as ViewGroup.MarginLayoutParams
                    // With the progress p = (maxTargetY − value) / maxTargetY, each size moves
                    // linearly from its start toward its target. Example: width 500 and screen
                    // width 1080 give 790 at p = 0.5.
                    marginLayoutParams.height =
                        (videoHeight + (maxTargetY - value) / maxTargetY * (CommonUtils.resources.getDimension(
                            com.cylavia.core.R.dimen.x420
                        ) - videoHeight)).toInt()
                    marginLayoutParams.width =
                        (videoWidth + (maxTargetY - value) / maxTargetY * (SpUtils.getScreenWidth() - videoWidth)).toInt()
                    marginLayoutParams.topMargin = value.toInt()
                    marginLayoutParams.leftMargin =
                        (mCurrentVideoViewPosition[0] - (maxTargetY - value) / maxTargetY * (mCurrentVideoViewPosition[0])).toInt()
                    videoView.requestLayout()

                    videoView.findViewById<FrameLayout>(R.id.fl_corner_radius_container).alpha =
                        value.toFloat() / maxTargetY
                }
            })

            // The listener gets the position for whatever it does when the animation ends.
            anim.addListener(ShowVideoDetailAnimListener(this, maxTargetY, position))

            anim.duration = 300
            anim.start()
        }
    }

    /**
     * Resets the panel scroll, then fills the name, teacher, like state, like count and share from
     * the bean at this position. A blank name or teacher shows a fixed default label.
     */
    private fun initDetailInfo(position: Int) {
        // 将明细界面滚动到初始位置
        sv_detail_container.scrollY = 0
        val data: MicroClassroomListBean = mCourseListAdapter.getData(position)
        tv_course_name.setText(if (TextUtils.isEmpty(data.name)) "微课堂" else data.name)
        // An empty teacher path yields an empty string. A path that contains "http" is used as it
        // is; any other path gets a fixed host prefix.
        val imgUrl =
            if (TextUtils.isEmpty(data.teacherPicPath)) "" else if (data.teacherPicPath.contains(
                    "http",
                    false
                )
            ) data.teacherPicPath else "https://static.example" + data.teacherPicPath
        Glide.with(context!!).load(imgUrl).dontAnimate()
            .placeholder(R.mipmap.user_head)
            .into(iv_detail_teacher_head)
        iv_detail_teacher_head.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Teacher details open only for a non-zero id with a non-empty name.
                if (data.teacherId != 0 && !TextUtils.isEmpty(data.teacherName)) {
                    TeacherDetailsActivity.startAction(context, data.teacherId, data.teacherName)
                }
            }
        })
        tv_detail_teacher_name.setText(if (TextUtils.isEmpty(data.teacherName)) "示例名师" else data.teacherName)
        tv_detail_teacher_name.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (data.teacherId != 0 && !TextUtils.isEmpty(data.teacherName)) {
                    TeacherDetailsActivity.startAction(context, data.teacherId, data.teacherName)
                }
            }
        })
        // 设置是否点赞
        if (data.ifClickLike == 0) {
            iv_detail_fav.setImageResource(R.mipmap.heart)
        } else {
            iv_detail_fav.setImageResource(R.mipmap.heart_hover)
        }
        rl_detail_fav_container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (CommonUtils.isLogout()) {
                    val intent = Intent(context, LoginActivity::class.java)
                    context?.startActivity(intent)
                } else {
                    // true makes changeFav redraw this panel instead of the list row.
                    changeFav(position, true)
                }
            }
        })
        // Same padding rule as refreshFavState, applied to the panel's counter.
        var favNumberStr = ""
        favNumberStr = if (data.likeNum < 10) {
            data.likeNum.toString() + "  "
        } else if (data.likeNum < 100) {
            data.likeNum.toString() + " "
        } else {
            data.likeNum.toString() + ""
        }
        tv_detail_fav_number.text = favNumberStr

        iv_detail_share.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val activity = activity as MicroCourseActivity
                activity.share(data)
            }
        })
    }

    /**
     * Hands the bean's microClassroomProfile and wb_introduce to CommonUtils.setWebView.
     */
    fun initDetailWebView(position: Int) {
        CommonUtils.setWebView(context, wb_introduce, mCourseListAdapter.getData(position).microClassroomProfile)
    }

    /**
     * 静态内部类，弱引用持有Fragment
     */
    class VideoHandler(fragment: MyMicroCourseFragment) :
        Handler() {

        private var mFragment: WeakReference<MyMicroCourseFragment>

        init {
            mFragment = WeakReference(fragment)
        }

        /**
         * Runs about once a second while the player plays. A changed position hides the loading
         * bar. An unchanged position while still playing and not finished counts as buffering and
         * shows it.
         */
        override fun handleMessage(msg: Message) {
            val fragment = mFragment.get() ?: return
            val mediaPlayer = fragment.mCurrentItemHolder?.mMediaPlayer ?: return
            val videoView = fragment.getVideoView() ?: return

            if (fragment.mCurrentPosition != mediaPlayer.currentPosition) {
                // 进度继续前进
                fragment.mCurrentPosition = mediaPlayer.currentPosition
                videoView.findViewById<ProgressBar>(R.id.pb_video_loading).visibility =
                    View.GONE

                if (fragment.mIsControlShow) {
                    videoView.findViewById<ImageView>(R.id.iv_play_btn).visibility =
                        View.VISIBLE
                }
            } else if (mediaPlayer.isPlaying && !fragment.mIsFinish) {
                // 处于播放状态且未播放完毕时显示加载条
                videoView.findViewById<ProgressBar>(R.id.pb_video_loading).visibility =
                    View.VISIBLE
                videoView.findViewById<ImageView>(R.id.iv_play_btn).visibility =
                    View.GONE
            } else {
                videoView.findViewById<ProgressBar>(R.id.pb_video_loading).visibility =
                    View.GONE
                if (fragment.mIsControlShow) {
                    videoView.findViewById<ImageView>(R.id.iv_play_btn).visibility =
                        View.VISIBLE
                }
            }

            // 更新播放进度
            val duration = mediaPlayer.duration
            // The end check runs only when the duration is known. Example: duration 300000 and
            // position 299500 give 300500 >= 300000, so the video is marked finished, the position
            // is pinned to the duration and the button shows paused.
            if (duration > 0) {
                if (fragment.mCurrentPosition + 1000 >= duration) {
                    fragment.mIsFinish = true
                    fragment.mCurrentPosition = duration.toLong()

                    videoView.findViewById<ImageView>(R.id.iv_play_btn).isSelected = true

                    videoView.findViewById<TextView>(R.id.tv_play_time).text =
                        "00:00:00/00:00:00"
                }

                videoView.findViewById<TextView>(R.id.tv_play_time).text =
                    CommonUtils.millSecondsToStr(
                        mediaPlayer.currentPosition
                    ) + "/" + CommonUtils.millSecondsToStr(mediaPlayer.duration)
                // The bar uses the stored position, so after the end check it reaches max. tv_time
                // shows the current clock.
                videoView.findViewById<NoTouchSeekBar>(R.id.sb_video_progress).progress =
                    (videoView.findViewById<NoTouchSeekBar>(R.id.sb_video_progress).max *
                            fragment.mCurrentPosition / duration).toInt()
                videoView.findViewById<TextView>(R.id.tv_time).text = StringUtil.getNowTimeShortStr()
            }
        }
    }

    /**
     * The timer starts at once with a 1000 ms period. Its task runs on the timer thread and only
     * sends message 0 while the player plays, so the UI work happens on the handler's looper and a
     * paused video is not redrawn.
     */
    private fun initVideoHandler() {
        if (mVideoHandler == null) {
            mVideoHandler =
                VideoHandler(this)
        }
        if (mVideoTimeTask == null) {
            mVideoTimeTask = object : TimerTask() {
                override fun run() {
                    val mediaPlayer = mCurrentItemHolder?.mMediaPlayer
                    if (mediaPlayer != null && mediaPlayer.isPlaying) {
                        mVideoHandler?.sendEmptyMessage(0)
                    }
                }
            }
            mVideoTimer = Timer()
            mVideoTimer?.schedule(mVideoTimeTask, 0, 1000)
        }
    }

    /**
     * Any earlier receiver is removed first, so at most one stays registered.
     * ACTION_BATTERY_CHANGED is sticky, so the last value arrives right after registration.
     */
    private fun registerBatteryReceiver() {
        val intentFilter: IntentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        unregisterBatteryReceiver()
        mBatteryReceiver = BatteryReceiver()
        // The receiver is registered on each initData call, replacing any earlier one, and is
        // unregistered in onDestroy.
        context?.registerReceiver(mBatteryReceiver, intentFilter)
    }

    private fun unregisterBatteryReceiver() {
        // Does nothing when no receiver is held.
        mBatteryReceiver?.let { context?.unregisterReceiver(it) }
        mBatteryReceiver = null
    }

    /**
     * Reads the system's SCREEN_BRIGHTNESS on the 0 to 255 scale and returns 0 if reading fails.
     */
    private fun getSystemBrightness(): Int {
        var systemBrightness = 0
        try {
            // 获取系统的亮度
            systemBrightness = Settings.System.getInt(
                context?.contentResolver,
                Settings.System.SCREEN_BRIGHTNESS
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return systemBrightness
    }

    /**
     * 改变应用的亮度
     */
    private fun changeBrightness(brightness: Int) {
        activity?.let {
            val layoutParams = activity?.window?.attributes
            if (brightness == -1) {
                layoutParams?.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            } else {
                layoutParams?.screenBrightness =
                    if (brightness <= 0) 0f else brightness / 255f
            }
            activity?.window?.attributes = layoutParams
        }
    }

    private fun removePostDelayHideControl() {
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
    }

    /**
     * Removing first keeps only one pending hide, so each interaction restarts the full 10-second
     * wait.
     */
    private fun resetPostDelayHideControl() {
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
        postDelayHideControl()
    }

    private fun postDelayHideControl() {
        mHideControlHandler.postDelayed(mHideControlRunnable, 10000)
    }

    /**
     * 电池的广播接受者
     */
    inner class BatteryReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            if (Intent.ACTION_BATTERY_CHANGED == intent.getAction()) {
                // The percentage is level × 100 / scale in integer math, with scale defaulting to
                // 100. Example: level 45 and scale 100 give "45%". Nothing is drawn when no
                // container exists.
                val level = intent.getIntExtra("level", 0)
                val scale = intent.getIntExtra("scale", 100)

                val videoView: ViewGroup = getVideoView() ?: return
                videoView.findViewById<TextView>(R.id.tv_battery)?.text =
                    (level * 100 / scale).toString() + "%"
            }
        }

    }
}
