/*
 * Shows a paged, pull-to-refresh list of micro-course videos and plays one item's video at a time,
 * either inline in its row, in an animated detail panel, or in landscape full screen.
 * getMicroCourseData posts the page number and initMicroCourseData fills the adapter, while item
 * clicks go through playVideo, which makes the clicked row current in mCurrentItemHolder before
 * initVideoView, initTouchEvent or showVideoDetail wire up its controls. Every control method
 * works on the container returned by getVideoView, so the fields mCurrentVideoView (detail mode),
 * mFullScreenVideoView and mCurrentItemHolder together decide where the video lives. A one-second
 * Timer posts to VideoHandler on the main thread to update time, progress and the loading spinner
 * and to detect the end of playback. stopAndHidePreVideoDetail is the single teardown path used
 * before refresh, paging, scrolling a row off screen and hiding the fragment, and mIsAnim makes
 * most actions no-ops while a panel animation runs.
 */
package com.cylavia.module.recommend.fragment

import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.os.BatteryManager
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
import com.cylavia.model.MicroCourseBean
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

class AllMicroCourseFragment : BaseFragment() {

    /**
     * Created in initData, so any method that calls getData before initData has run hits an
     * uninitialized lateinit property.
     */
    private lateinit var mCourseListAdapter: MicroCourseAdapter
    /**
     * Page sent with each list request; 1 means the response replaces the list, and the paging
     * listener increments it before asking for the next page.
     */
    private var mCurrentPage = 1
    /**
     * The adapter is set on the list only once, when the first page response arrives, whether it
     * is empty or not.
     */
    private var mIsAdapterAttachToRv = false

    /**
     * Shared by two paths: VideoHandler stores the last player position it saw here, and a
     * horizontal drag stores its seek target here for ACTION_UP to use.
     */
    private var mCurrentPosition = 0L
    /**
     * Row whose video is playing; null means nothing plays, and it is set only in playVideo and
     * cleared in stopAndHidePreVideoDetail.
     */
    private var mCurrentItemHolder: MicroCourseAdapter.ViewHolder? = null
    /**
     * Created lazily by initVideoHandler and kept for the fragment's life; the task and timer
     * below are recreated per playback.
     */
    private var mVideoHandler: VideoHandler? = null
    private var mVideoTimeTask: TimerTask? = null
    private var mVideoTimer: Timer? = null
    /**
     * Filled by getLocationInWindow in showVideoDetail and changeFullScreen, then read to place
     * the container and to size the collapse animation.
     */
    internal val mCurrentVideoViewPosition = IntArray(2) //左上角水平和垂直坐标
    /**
     * Holds the row container size before it leaves the row, so leaving inline full screen can
     * restore it.
     */
    internal val mCurrentSize = IntArray(2) //宽和高
    /**
     * Checked by refresh, paging, play, play-button, speed, full-screen and detail handlers, which
     * all do nothing while it is true.
     */
    var mIsAnim = false

    /**
     * True only when the current gesture has moved more than 10 px and the video is in detail or
     * full-screen mode; ACTION_UP treats false as a tap.
     */
    private var mIsTouch = false
    private var mStartX: Int = 0
    private var mStartY: Int = 0
    /**
     * Null until the first qualifying move of a gesture decides its direction, then true for
     * horizontal seeking or false for vertical volume/brightness until the next ACTION_DOWN.
     */
    private var mIsTouchVideo: Boolean? = null
    /**
     * Non-null while the detail panel is open; it is the row container moved into rl_root_view.
     */
    internal var mCurrentVideoView: ViewGroup? = null
    /**
     * Detail panel height taken when the panel opens, used to shrink it proportionally during the
     * collapse animation.
     */
    internal var mDetailTotalHeight = 0
    private var mIsFullScreen = false
    private var mAudioManager: AudioManager? = null
    /**
     * Volume levels of STREAM_MUSIC, read once in initData and then kept in step by
     * parseAudioScroll.
     */
    private var mMaxVolume = 0
    private var mCurrentVolume = 0
    /**
     * Brightness on the 0–255 scale; starts from the system setting and afterwards tracks the
     * window override set by gestures.
     */
    private var mCurrentBrightness = 0
    /**
     * Virtual finger offset matching the level at the start of a vertical gesture; reset to 0 on
     * ACTION_DOWN so the first move re-derives it from the current level.
     */
    private var mTouchScrollCurrentPosition = 0f
    /**
     * Set by VideoHandler once playback is within one second of the end; the play button then
     * restarts through playVideo instead of resuming.
     */
    private var mIsFinish = false
    private var mBatteryReceiver: BatteryReceiver? = null
    /**
     * Whether the overlay controls are visible; only changeControl flips it, so every show or hide
     * must go through that method.
     */
    private var mIsControlShow = false
    private var mFullScreenVideoView: ViewGroup? = null
    /**
     * Sum of all vertical scroll deltas of the list; copied to mRvTargetDistance when entering
     * full screen.
     */
    private var mRvScrollDistance = 0
    private var mRvTargetDistance = 0
    private val mHideControlHandler = Handler()
    /**
     * Posted ten seconds after controls appear or are used; because mIsControlShow is still true
     * then, changeControl hides them.
     */
    private val mHideControlRunnable = object : Runnable {
        override fun run() {
            if (mIsControlShow) {
                val videoView = getVideoView()
                videoView?.let {
                    changeControl(videoView)
                }
            }
        }
    }

    /**
     * Inflates without attaching; the fragment framework adds the returned view to the container.
     */
    override fun createFragmentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_micro_course, container, false)
    }

    override fun initView(view: View?) {

        rv_micro_course.setSwipeEnable(true)
        val recyclerView = rv_micro_course.recyclerView
        // Footer shown while the next page loads; the paging listener below triggers that load.
        val defaultLoadMoreView = DefaultLoadMoreView(context, recyclerView)
        defaultLoadMoreView.setLoadmoreString("正在加载")
        rv_micro_course.setLoadMoreFooter(defaultLoadMoreView)
        // While a panel animation runs, the pull is cancelled at once; otherwise the playing video
        // is stopped and page 1 is requested, which replaces the list.
        rv_micro_course.setOnRefreshListener {
            if (mIsAnim) {
                rv_micro_course.isRefreshing = false
            } else {
                stopAndHidePreVideoDetail()
                mCurrentPage = 1
                getMicroCourseData()
            }
        }
        // Loading more is skipped during an animation; otherwise the current video is stopped
        // first because appending rows can rebind its holder.
        rv_micro_course.setPagingableListener {
            if (mIsAnim) {
                return@setPagingableListener
            }
            stopAndHidePreVideoDetail()
            mCurrentPage++
            getMicroCourseData()
        }

        rv_micro_course.addOnScrollListener(object : PullToRefreshRecyclerView.OnScrollListener {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                // dy is positive when scrolling down, so the total tracks how far the list has
                // moved since it was created.
                mRvScrollDistance += dy

                // Any scroll while the refresh indicator is showing closes it.
                if (rv_micro_course.isRefreshing) {
                    rv_micro_course.setOnRefreshComplete()
                }

                // In full screen the video is detached from its row, so scroll events, such as
                // those from rotation, must not stop it.
                if (mIsFullScreen) {
                    return
                }

                val currentItemHolder = mCurrentItemHolder ?: return

                val firstVisibleItem = rv_micro_course.findFirstVisibleItemPosition()
                val lastVisibleItem = rv_micro_course.findLastVisibleItemPosition()

                // holder.position is the row's adapter position; when it falls outside the visible
                // range, for example row 3 with rows 5 to 9 visible, the video is stopped.
                if (currentItemHolder.position < firstVisibleItem
                        || currentItemHolder.position > lastVisibleItem) { // 划出屏幕
                    stopAndHidePreVideoDetail()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            }

            override fun onScroll(recyclerView: RecyclerView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }
        })

        rv_micro_course.layoutManager = LinearLayoutManager(context)
        rv_micro_course.setEmptyView(LayoutInflater.from(context).inflate(R.layout.view_empty, rv_micro_course, false))

        // Change animations are off so notifyItemChanged after a like toggle redraws the row
        // without cross-fading it.
        val defaultItemAnimator = rv_micro_course.itemAnimator as SimpleItemAnimator
        // 取消刷新动画
        defaultItemAnimator.supportsChangeAnimations = false
    }

    /**
     * Order matters: the receiver, audio levels and brightness are read before the adapter and its
     * click listener exist, and the first page is requested last.
     */
    override fun initData() {
        registerBatteryReceiver()

        // The nullable cast leaves mAudioManager null when there is no context, and the let block
        // then skips reading volumes.
        mAudioManager = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        mAudioManager?.let {
            mMaxVolume = it.getStreamMaxVolume(AudioManager.STREAM_MUSIC) // 获取媒体音量
            mCurrentVolume = it.getStreamVolume(AudioManager.STREAM_MUSIC)
        }

        mCurrentBrightness = getSystemBrightness()

        mCourseListAdapter = MicroCourseAdapter(context)
        mCourseListAdapter.mOnItemClickListener = object : MicroCourseAdapter.OnItemClickListener {
            override fun onShareClick(holder: MicroCourseAdapter.ViewHolder, position: Int) {
                // The unchecked cast requires the host activity to be MicroCourseActivity, which
                // provides share.
                val microCourseActivity = activity as MicroCourseActivity
                val data = mCourseListAdapter.getData(position)
                microCourseActivity.share(data)
            }

            override fun onFavClick(holder: MicroCourseAdapter.ViewHolder, position: Int) {
                // A logged-out user is sent to login; otherwise the like is toggled and the list
                // row is redrawn rather than the detail panel.
                if(CommonUtils.isLogout()){
                    val toLogin=Intent(context, LoginActivity::class.java)
                    context?.startActivity(toLogin)
                }else{
                    changeFav(position, false)
                }
            }

            override fun onBeginPlayClick(holder: MicroCourseAdapter.ViewHolder, position: Int) {
                // playVideo must run first because it sets mCurrentItemHolder, which initVideoView
                // needs to find the container and player.
                playVideo(position, holder)
                initVideoView(position)
            }

            override fun onViewDetailClick(holder: MicroCourseAdapter.ViewHolder, position: Int) {
                // 播放小视频
                playVideo(position, holder)
                // 打开大视频详情页
                showVideoDetail(holder.itemView as ViewGroup, position)
            }

        }

        getMicroCourseData()
    }

    /**
     * Flips the like flag and count locally once the request returns a result string, without
     * reading its content; for example ifClickLike 0 and likeNum 9 become 1 and 10. isDetailShow
     * picks whether the detail panel or the list row is refreshed.
     */
    private fun changeFav(position: Int, isDetailShow: Boolean) {
        val data = mCourseListAdapter.getData(position)
        getSimplePostRequest(Address.CHANGE_MICRO_COURSE_FAV, "userId",
                SpUtils.getUserId(), "kpointId", data.id)
                .execute(object : SimpleStringCallback<AllMicroCourseFragment>(this) {
                    override fun onResult(result: String) {
                        if (data.ifClickLike == 0) {
                            data.ifClickLike = 1
                            data.likeNum++
                        } else {
                            data.ifClickLike = 0
                            data.likeNum--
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
     * Stops a different row's video before switching, so at most one row plays; replaying the same
     * row skips the stop. Resets the finished flag, swaps the cover for the video surface, starts
     * the trimmed URL and makes sure the progress timer runs.
     */
    private fun playVideo(position: Int, holder: MicroCourseAdapter.ViewHolder) {
        if (mIsAnim) {
            return
        }

        val hasCurrentItemHolder = mCurrentItemHolder != null
        if (hasCurrentItemHolder && (mCurrentItemHolder?.position ?: 0) != position) {
            stopAndHidePreVideoDetail()
        }

        mCurrentItemHolder = holder
        mIsFinish = false
        changeCover(false)
        val data = mCourseListAdapter.getData(position)
        val videoPath = data.videourl.trim().toString()
        holder.playVideo(videoPath)
        initVideoHandler()
    }

    /**
     * Detail container first, then full-screen container, then the playing row's inline container;
     * null when nothing is current.
     */
    private fun getVideoView(): ViewGroup? = mCurrentVideoView ?: mFullScreenVideoView
    ?: mCurrentItemHolder?.itemView?.findViewById<FrameLayout>(R.id.fl_video_container)

    /**
     * Only does something while a row is current and its player exists.
     */
    internal fun initVideoView(position: Int) {
        if (mIsAnim) {
            return
        }
        val itemHolder = mCurrentItemHolder ?: return

        val videoView = getVideoView() ?: return

        val mediaPlayer = itemHolder.mMediaPlayer ?: return

        initTouchEvent(videoView, itemHolder, mediaPlayer)

        // Shows controls if hidden; changeControl also schedules the ten-second auto-hide.
        if (!mIsControlShow) {
            changeControl(videoView)
        }
        // Pausing marks the button selected; after the end is reached, a press replays the video
        // from the start through playVideo, otherwise it resumes; each press restarts the
        // auto-hide delay.
        videoView.findViewById<ImageView>(R.id.iv_play_btn).setOnClickListener {
            if (mIsAnim) {
                return@setOnClickListener
            }
            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
                videoView.findViewById<ImageView>(R.id.iv_play_btn).isSelected = true
            } else {
                if (mIsFinish) {
                    mIsFinish = false
                    playVideo(position, itemHolder)
                } else {
                    mediaPlayer.start()
                }
                videoView.findViewById<ImageView>(R.id.iv_play_btn).isSelected = false
            }
            resetPostDelayHideControl()
        }
    }

    /**
     * Called again after every mode change, because the seek bar, speed label and top bar differ
     * between inline, detail and full-screen modes and the listeners capture the current container
     * and player.
     */
    private fun initTouchEvent(videoView: ViewGroup, itemHolder: MicroCourseAdapter.ViewHolder, mediaPlayer: DWIjkMediaPlayer) {
        // The detail and full-screen modes show the seek bar and speed label; inline mode keeps
        // the bar's space but hides it and removes the speed label.
        if (mCurrentVideoView != null) {
            videoView.findViewById<TextView>(R.id.tv_video_speed).visibility = View.VISIBLE // 倍速
            videoView.findViewById<NoTouchSeekBar>(R.id.sb_video_progress).visibility = View.VISIBLE //进度条
        } else {
            if (mIsFullScreen) {
                videoView.findViewById<NoTouchSeekBar>(R.id.sb_video_progress).visibility = View.VISIBLE //进度条
                videoView.findViewById<TextView>(R.id.tv_video_speed).visibility = View.VISIBLE // 倍速
            } else {
                videoView.findViewById<NoTouchSeekBar>(R.id.sb_video_progress).visibility = View.INVISIBLE //进度条
                videoView.findViewById<TextView>(R.id.tv_video_speed).visibility = View.GONE // 倍速
            }
        }

        if (mIsFullScreen) {
            videoView.findViewById<LinearLayout>(R.id.ll_top_control_container).visibility = View.VISIBLE // 标题栏
        } else {
            videoView.findViewById<LinearLayout>(R.id.ll_top_control_container).visibility = View.GONE
        }

        // Returns true for every event, so the control layer consumes all touches and taps never
        // reach views beneath it.
        videoView.findViewById<FrameLayout>(R.id.fl_control_container).setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Each new gesture starts with no direction, no movement and a fresh start
                    // point in raw screen coordinates.
                    mIsTouchVideo = null
                    mTouchScrollCurrentPosition = 0f
                    mStartX = event.rawX.toInt()
                    mStartY = event.rawY.toInt()
                    mIsTouch = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val endX = event.rawX.toInt()
                    val endY = event.rawY.toInt()

                    val distanceX = endX - mStartX
                    val distanceY = endY - mStartY
                    // Inline, this stays false however far the finger moves, so every inline
                    // gesture ends as a tap.
                    mIsTouch = (Math.abs(distanceX) > 10 || Math.abs(distanceY) > 10) && (mCurrentVideoView != null || mIsFullScreen)

                    if (mIsTouch) {
                        // Gestures are ignored until the player reports it is prepared, since
                        // duration and position are not usable before that.
                        if (itemHolder.mIsPrepared) {
                            if (mIsTouchVideo == null) {
                                // Direction is fixed on the first qualifying move; for example dx
                                // 30, dy 12 makes it a horizontal seek for the rest of the
                                // gesture.
                                mIsTouchVideo = Math.abs(distanceX) > Math.abs(distanceY)
                            }
                            if (mIsTouchVideo == true) {
                                val totalDuration = mediaPlayer.duration.toFloat()
                                val currentPosition = mediaPlayer.currentPosition.toFloat()
                                // A drag across the whole width spans the whole duration, using
                                // screen height as the width in landscape; for example duration
                                // 600000 ms on a 1080 px width with a 270 px drag adds 150000 ms.
                                // The result is clamped to 0..duration.
                                val diffPosition = totalDuration * distanceX / (if (mIsFullScreen) SpUtils.getScreenHeight() else SpUtils.getScreenWidth()).toFloat()
                                mCurrentPosition = (currentPosition + diffPosition).toLong()
                                if (mCurrentPosition < 0) {
                                    mCurrentPosition = 0
                                } else if (mCurrentPosition > totalDuration) {
                                    mCurrentPosition = totalDuration.toLong()
                                }
                                videoView.findViewById<TextView>(R.id.tv_play_time).text = "${CommonUtils.millSecondsToStr(mCurrentPosition)}/${CommonUtils.millSecondsToStr(mediaPlayer.duration)}" // 播放时间
                                val max = videoView.findViewById<NoTouchSeekBar>(R.id.sb_video_progress).max.toLong()
                                // Long arithmetic avoids Int overflow; for example max 1000 at
                                // 150000 of 600000 ms gives progress 250.
                                videoView.findViewById<NoTouchSeekBar>(R.id.sb_video_progress).progress = (max * mCurrentPosition / totalDuration).toInt()
                                // During the drag the player is paused and shows the spinner; the
                                // seek is only applied on ACTION_UP.
                                videoView.findViewById<ProgressBar>(R.id.pb_video_loading).visibility = View.VISIBLE
                                videoView.findViewById<ImageView>(R.id.iv_play_btn).visibility = View.GONE // 播放
                                if (mediaPlayer.isPlaying) {
                                    mediaPlayer.pause()
                                }
                                if(!mIsControlShow){
                                    changeControl(videoView)
                                }
                            } else if (mIsTouchVideo == false) {
                                // 右半部分调节音量，左半部分调节亮度
                                if (mIsFullScreen) {
                                    // In landscape, half the visible width is half of
                                    // getScreenHeight; distanceY is negated so dragging up raises
                                    // the level.
                                    if (mStartX < SpUtils.getScreenHeight() / 2) {
                                        parseBrightScroll(-distanceY, videoView)
                                    } else {
                                        parseAudioScroll(-distanceY, videoView)
                                    }
                                } else {
                                    if (mStartX < SpUtils.getScreenWidth() / 2) {
                                        parseBrightScroll(-distanceY, videoView)
                                    } else {
                                        parseAudioScroll(-distanceY, videoView)
                                    }
                                }
                            }
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // The percentage overlay is shown only while a vertical drag is in progress.
                    videoView.findViewById<TextView>(R.id.tv_video_control_progress).visibility = View.GONE
                    if (mIsControlShow && mIsTouchVideo == false) {
                        videoView.findViewById<ImageView>(R.id.iv_play_btn).visibility = View.VISIBLE
                    }

                    // A gesture that never passed the threshold toggles the controls.
                    if (!mIsTouch) {
                        changeControl(videoView)
                    } else {
                        if (mIsTouchVideo == true) {
                            // The drag paused the player, so this applies the computed seek target
                            // and restarts the auto-hide delay.
                            if (!mediaPlayer.isPlaying && itemHolder.mIsPrepared) {
                                mediaPlayer.seekTo(mCurrentPosition)
                                videoView.findViewById<ImageView>(R.id.iv_play_btn).isSelected = false
                            }
                            resetPostDelayHideControl()
                        }
                    }
                }
            }
            true
        }

        // The label text is the speed state, cycling 1.25, 1.50, 1.75, 2.00 and back to 1;
        // changeCover(true) resets the label, so the next video's cycle starts at the first label.
        videoView.findViewById<TextView>(R.id.tv_video_speed).setOnClickListener {
            if (mIsAnim) {
                return@setOnClickListener
            }
            if (itemHolder.mIsPrepared) {
                when (videoView.findViewById<TextView>(R.id.tv_video_speed).text.toString()) {
                    "倍速" -> {
                        videoView.findViewById<TextView>(R.id.tv_video_speed).text = "1.25X"
                        mediaPlayer.setSpeed(1.25f)
                    }
                    "1.25X" -> {
                        videoView.findViewById<TextView>(R.id.tv_video_speed).text = "1.50X"
                        mediaPlayer.setSpeed(1.50f)
                    }
                    "1.50X" -> {
                        videoView.findViewById<TextView>(R.id.tv_video_speed).text = "1.75X"
                        mediaPlayer.setSpeed(1.75f)
                    }
                    "1.75X" -> {
                        videoView.findViewById<TextView>(R.id.tv_video_speed).text = "2.00X"
                        mediaPlayer.setSpeed(2.00f)
                    }
                    "2.00X" -> {
                        videoView.findViewById<TextView>(R.id.tv_video_speed).text = "倍速"
                        mediaPlayer.setSpeed(1f)
                    }
                }
            }

            resetPostDelayHideControl()
        }

        videoView.findViewById<ImageView>(R.id.iv_change_full_screen).setOnClickListener {
            changeFullScreen()
        }

        videoView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // Back does nothing unless full screen is active, where it leaves full screen.
            if (mFullScreenVideoView != null) {
                changeFullScreen()
            }
        }
    }

    /**
     * 滑动到指定位置
     */
    private fun moveToPosition(manager: LinearLayoutManager, n: Int) {
        // Puts row n at the top of the list with no offset, so the row that just left full screen
        // or detail mode is visible again.
        manager.scrollToPositionWithOffset(n, 0)
        manager.stackFromEnd = false
    }

    /**
     * Flips mIsFullScreen before delegating, so the private overload receives the new state and
     * initTouchEvent sees it.
     */
    fun changeFullScreen() {
        if (mIsAnim) {
            return
        }
        val microCourseActivity = activity as MicroCourseActivity? ?: return
        val videoView = getVideoView() ?: return
        val itemHolder = mCurrentItemHolder ?: return
        val mediaPlayer = itemHolder.mMediaPlayer ?: return

        mIsFullScreen = !mIsFullScreen

        changeFullScreen(mIsFullScreen, microCourseActivity, videoView, itemHolder, mediaPlayer)

        videoView.findViewById<ImageView>(R.id.iv_change_full_screen).isSelected = mIsFullScreen
    }

    /**
     * Four cases, by target state and by whether the detail panel is open. Inline video is moved
     * out of its row into rl_root_view and back, while the detail container already lives in
     * rl_root_view and is only resized. The full-screen size uses screen height by screen width
     * because the activity turns landscape.
     */
    private fun changeFullScreen(isFull: Boolean, activity: MicroCourseActivity, videoView: ViewGroup, itemHolder: MicroCourseAdapter.ViewHolder, mediaPlayer: DWIjkMediaPlayer) {
        if (isFull && mCurrentVideoView == null) { // 全屏由小屏变成大屏显示
            // The scroll offset is saved, and on return the list is repositioned at the playing row. The activity
            // rotates while the list is detached from the video.
            mRvTargetDistance = mRvScrollDistance

            // Saved before the move so the return to inline can restore the row container's exact
            // size.
            val width = videoView.width
            val height = videoView.height
            // 记录原来视频在小屏幕时的尺寸
            mCurrentSize[0] = width
            mCurrentSize[1] = height
            // 记录原来视频在小屏幕时的位置
            videoView.getLocationInWindow(mCurrentVideoViewPosition)
            // 设置成全屏
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // 隐藏标题栏
            activity.hideTitleBar(true)
            // 设置成横屏
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            // 将容器从小屏拿出来
            itemHolder.itemView.findViewById<FrameLayout>(R.id.fl_video_container_root).removeView(videoView)
            // 放到根布局中
            rl_root_view.addView(videoView)
            // 改变容器的布局
            videoView.layoutParams = RelativeLayout.LayoutParams(SpUtils.getScreenHeight(), SpUtils.getScreenWidth())
            // 初始化操作按钮
            initTouchEvent(videoView, itemHolder, mediaPlayer)
            // 记录全屏引用，并去掉圆角
            videoView.findViewById<FrameLayout>(R.id.fl_corner_radius_container).alpha = 0f
            mFullScreenVideoView = videoView

        } else if (!isFull && mCurrentVideoView == null) { // 全屏由大屏变成小屏显示
            // 取消全屏
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // 展示标题栏
            activity.hideTitleBar(false)
            // 设置成竖屏
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            // 将容器从大屏拿出来
            rl_root_view.removeView(videoView)
            // 放到小屏中
            itemHolder.itemView.findViewById<FrameLayout>(R.id.fl_video_container_root).addView(videoView)
            // 改变容器的布局
            videoView.layoutParams = FrameLayout.LayoutParams(mCurrentSize[0], mCurrentSize[1])
            // 初始化操作按钮
            initTouchEvent(videoView, itemHolder, mediaPlayer)
            // 加上圆角
            videoView.findViewById<FrameLayout>(R.id.fl_corner_radius_container).alpha = 1f
            // 清除全屏引用
            moveToPosition(rv_micro_course.layoutManager as LinearLayoutManager, itemHolder.position)
            mFullScreenVideoView = null

        } else if (isFull && mCurrentVideoView != null) { // 全屏由小屏变成大屏显示
            // The detail container already sits in the root layout, so only window flags,
            // orientation and size change.
            mRvTargetDistance = mRvScrollDistance
            // 设置成全屏
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // 隐藏标题栏
            activity.hideTitleBar(true)
            // 设置成横屏
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            // 改变容器的布局
            videoView.layoutParams = RelativeLayout.LayoutParams(SpUtils.getScreenHeight(), SpUtils.getScreenWidth())
            // 初始化操作按钮
            initTouchEvent(videoView, itemHolder, mediaPlayer)
            // 记录全屏引用，并去掉圆角
            videoView.findViewById<FrameLayout>(R.id.fl_corner_radius_container).alpha = 0f
            mFullScreenVideoView = videoView

        } else if (!isFull && mCurrentVideoView != null) { // 全屏由大屏变成小屏显示
            // 取消全屏
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // 展示标题栏
            activity.hideTitleBar(false)
            // 设置成竖屏
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            // 改变容器的布局
            videoView.layoutParams = RelativeLayout.LayoutParams(SpUtils.getScreenWidth(),
                    CommonUtils.resources.getDimension(com.cylavia.core.R.dimen.x420).toInt())
            // 初始化操作按钮
            initTouchEvent(videoView, itemHolder, mediaPlayer)
            videoView.findViewById<FrameLayout>(R.id.fl_corner_radius_container).alpha = 0f
            moveToPosition(rv_micro_course.layoutManager as LinearLayoutManager, itemHolder.position)
            // 清除全屏引用
            mFullScreenVideoView = null
        }

    }

    /**
     * Hiding does not cancel the pending auto-hide; when it fires, mIsControlShow is false and the
     * runnable does nothing.
     */
    private fun changeControl(videoView: ViewGroup) {
        if (mIsControlShow) { // 隐藏操作界面
            videoView.findViewById<LinearLayout>(R.id.ll_top_control_container).visibility = View.GONE
            videoView.findViewById<ImageView>(R.id.iv_play_btn).visibility = View.GONE
            videoView.findViewById<LinearLayout>(R.id.ll_bottom_control_container).visibility = View.GONE
        } else { // 展示操作界面
            if (mIsFullScreen) {
                videoView.findViewById<LinearLayout>(R.id.ll_top_control_container).visibility = View.VISIBLE
            } else {
                videoView.findViewById<LinearLayout>(R.id.ll_top_control_container).visibility = View.GONE
            }
            videoView.findViewById<ImageView>(R.id.iv_play_btn).visibility = View.VISIBLE
            videoView.findViewById<LinearLayout>(R.id.ll_bottom_control_container).visibility = View.VISIBLE
            resetPostDelayHideControl()
        }
        mIsControlShow = !mIsControlShow
    }

    /**
     * Maps a drag over 75% of the screen height to the full volume range; diffY is measured from
     * the gesture start. Example: max 15, volume 5, height 1920 gives a 1440 px range and a start
     * offset of 480; a 144 px upward drag gives 624/1440 = 0.433, so volume 6 (truncated) and
     * "40%".
     */
    private fun parseAudioScroll(diffY: Int, videoView: ViewGroup) {
        if (mTouchScrollCurrentPosition == 0f) {
            mTouchScrollCurrentPosition = mCurrentVolume / mMaxVolume.toFloat() * (SpUtils.getScreenHeight() * 0.75f)
        }
        val percent = (mTouchScrollCurrentPosition + diffY) / (SpUtils.getScreenHeight() * 0.75f)
        mCurrentVolume = (percent * mMaxVolume).toInt()
        if (mCurrentVolume < 0) {
            mCurrentVolume = 0
        } else if (mCurrentVolume > mMaxVolume) {
            mCurrentVolume = mMaxVolume
        }
        // Flags 0 changes the system media volume without showing the system volume panel.
        mAudioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0)
        videoView.findViewById<TextView>(R.id.tv_video_control_progress).visibility = View.VISIBLE
        videoView.findViewById<ImageView>(R.id.iv_play_btn).visibility = View.GONE
        val volumePercent = mCurrentVolume / mMaxVolume.toDouble() * 100
        // Rounds half up to a whole percent; for example 6 of 15 is exactly 40.
        val volumePercentString = BigDecimal(volumePercent).setScale(0, BigDecimal.ROUND_HALF_UP).toString()
        videoView.findViewById<TextView>(R.id.tv_video_control_progress).text = "$volumePercentString%"
    }


    /**
     * Same mapping as volume but on 0–255; for example brightness 128 and height 1920 give a start
     * offset of about 722.8, and a 144 px upward drag gives 153, shown as "60%".
     */
    private fun parseBrightScroll(diffY: Int, videoView: ViewGroup) {
        if (mTouchScrollCurrentPosition == 0f) {
            mTouchScrollCurrentPosition = mCurrentBrightness / 255f * (SpUtils.getScreenHeight() * 0.75f)
        }
        mCurrentBrightness = ((mTouchScrollCurrentPosition + diffY) / (SpUtils.getScreenHeight() * 0.75f) * 255).toInt()
        if (mCurrentBrightness < 0) {
            mCurrentBrightness = 0
        } else if (mCurrentBrightness > 255f) {
            mCurrentBrightness = 255
        }
        changeBrightness(mCurrentBrightness)
        videoView.findViewById<TextView>(R.id.tv_video_control_progress).visibility = View.VISIBLE
        videoView.findViewById<ImageView>(R.id.iv_play_btn).visibility = View.GONE
        val brightPercent = mCurrentBrightness.toDouble() / 255 * 100
        val brightPercentString = BigDecimal(brightPercent).setScale(0, BigDecimal.ROUND_HALF_UP).toString()
        videoView.findViewById<TextView>(R.id.tv_video_control_progress).text = "$brightPercentString%"
    }

    /**
     * Sets brightness only for this activity's window, not the system setting; -1 returns control
     * to the system, and 153 becomes 0.6.
     */
    private fun changeBrightness(brightness: Int) {
        val currentActivity = activity ?: return
        val win = currentActivity.window ?: return
        val lp = win.attributes
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        } else {
            lp.screenBrightness = when {
                brightness <= 0 -> 0f
                else -> brightness.toFloat() / 255f
            }
        }
        win.attributes = lp
    }

    /**
     * true restores the poster state: cover and start button shown, surface hidden, time, progress
     * and speed label reset. false shows the video surface and controls.
     */
    private fun changeCover(showCover: Boolean) {
        val videoView = getVideoView() ?: return
        if (showCover) {
            videoView.findViewById<ImageView>(R.id.iv_begin_btn).visibility = View.VISIBLE
            videoView.findViewById<VideoView>(R.id.sv_video).visibility = View.INVISIBLE
            videoView.findViewById<ImageView>(R.id.iv_cover).visibility = View.VISIBLE
            videoView.findViewById<FrameLayout>(R.id.fl_control_container).visibility = View.GONE
            videoView.findViewById<TextView>(R.id.tv_play_time).text = "00:00:00/00:00:00"
            videoView.findViewById<NoTouchSeekBar>(R.id.sb_video_progress).visibility = View.INVISIBLE
            videoView.findViewById<NoTouchSeekBar>(R.id.sb_video_progress).progress = 0
            videoView.findViewById<TextView>(R.id.tv_video_speed).text = "倍速"
            videoView.findViewById<LinearLayout>(R.id.ll_top_control_container).visibility = View.GONE // 标题栏
            videoView.findViewById<TextView>(R.id.tv_video_speed).visibility = View.GONE // 倍速
            videoView.findViewById<ProgressBar>(R.id.pb_video_loading).visibility = View.GONE
        } else {
            videoView.findViewById<ImageView>(R.id.iv_begin_btn).visibility = View.GONE
            videoView.findViewById<VideoView>(R.id.sv_video).visibility = View.VISIBLE
            videoView.findViewById<ImageView>(R.id.iv_cover).visibility = View.INVISIBLE
            videoView.findViewById<FrameLayout>(R.id.fl_control_container).visibility = View.VISIBLE
        }
    }

    internal fun changeTitleBar(isVideoShow: Boolean, videoName: String?) {
        // The nullable cast makes this a no-op when the fragment is detached or hosted elsewhere.
        val microCourseActivity = activity as MicroCourseActivity? ?: return
        microCourseActivity.changeTitleBar(isVideoShow, videoName)
    }

    override fun onHide() {
        // Leaving the page stops playback and closes the detail panel like any other teardown.
        stopAndHidePreVideoDetail()
    }

    override fun onSee() {
    }

    /**
     * Errors end loading with no more pages; afterAll closes the refresh indicator whether the
     * request succeeded or failed.
     */
    private fun getMicroCourseData() {
        getSimplePostRequest(Address.MICRO_COURSE_LIST, "userId",
                SpUtils.getUserId(), "currentPage", mCurrentPage)
                .execute(object : SimpleJsonCallback<PublicBean<MicroCourseBean>, AllMicroCourseFragment>(
                        this, false, null, null, null) {
                    override fun onResult(result: PublicBean<MicroCourseBean>) {
                        initMicroCourseData(result)
                    }

                    override fun afterError() {
                        rv_micro_course.onFinishLoading(false,false)
                    }

                    override fun afterAll() {
                        rv_micro_course.setOnRefreshComplete()
                    }

                    override fun afterBefore() {
                    }
                })
    }

    private fun initMicroCourseData(result: PublicBean<MicroCourseBean>) {
        // A missing entity is treated as an empty page.
        val list = result.entity?.microClassroomList ?: ArrayList()
        if (list.isNotEmpty()) {
            // Page 1 replaces the adapter data, later pages append; onFinishLoading(true, …) keeps
            // paging enabled.
            if (mCurrentPage == 1) {
                mCourseListAdapter.setData(list)
                if (!mIsAdapterAttachToRv) {
                    rv_micro_course.adapter = mCourseListAdapter
                    mIsAdapterAttachToRv = true
                }
            } else {
                mCourseListAdapter.appendData(list)
            }
            rv_micro_course.onFinishLoading(true, false)
        } else {
            // An empty first page clears the list so the empty view shows; an empty page of any
            // number disables further paging.
            if (mCurrentPage == 1) {
                mCourseListAdapter.clearData()
                if (!mIsAdapterAttachToRv) {
                    rv_micro_course.adapter = mCourseListAdapter
                    mIsAdapterAttachToRv = true
                }
            }
            rv_micro_course.onFinishLoading(false,false)
        }

    }

    /**
     * Saves the resume point only for a prepared player past one second; for example at 800 ms
     * nothing is saved. changeCover must run before mCurrentItemHolder is cleared, because
     * getVideoView may fall back to that row's container.
     */
    fun stopAndHidePreVideoDetail() {
        val currentItemHolder = mCurrentItemHolder ?: return

        val data = mCourseListAdapter.getData(currentItemHolder.position)
        if (data != null) {
            val mediaPlayer = currentItemHolder.mMediaPlayer
            val currentPosition = mediaPlayer?.currentPosition ?: 0L
            if (currentItemHolder.mIsPrepared && currentPosition > 1000L) {
                data.prePosition = currentPosition
            }
        }
        currentItemHolder.stopVideo()
        changeCover(true)
        mCurrentItemHolder = null
        // A cancelled TimerTask or Timer cannot be scheduled again, so both are nulled and
        // initVideoHandler builds new ones on the next play.
        mVideoTimeTask?.cancel()
        mVideoTimeTask = null
        mVideoTimer?.cancel()
        mVideoTimer = null
        removePostDelayHideControl()

        // Without an open detail panel the teardown ends here; while an animation runs, the panel
        // is left as is.
        val currentVideoView = mCurrentVideoView ?: return

        if (mIsAnim) {
            return
        }

        // Distance from the saved window top of the video to the bottom of the title area (the
        // x100 dimension) and the status bar; for example 900 − 150 − 60 = 690.
        val totalDistance = (mCurrentVideoViewPosition[1] - CommonUtils.resources.getDimension(com.cylavia.core.R.dimen.x100)).toInt() - SpUtils.getStatusBarHeight()

        val valueAnimator = ValueAnimator.ofFloat(totalDistance.toFloat(), 0f)
        valueAnimator.addUpdateListener { animation ->
            val currentDistance = animation.animatedValue as Float
            // Shrinks the panel in step with the animation; with totalDistance 600 and a 1200 px
            // panel, a value of 300 gives 600 px, reaching 0 at the end.
            fl_micro_video_detail_container.layoutParams.height = ((currentDistance / totalDistance) * mDetailTotalHeight).toInt()
            fl_micro_video_detail_container.requestLayout()
        }
        valueAnimator.addListener(VideoDetailHideAnimator(this, totalDistance, currentVideoView, currentItemHolder, data))
        valueAnimator.duration = 300
        valueAnimator.start()
    }

    /**
     * Trailing spaces pad the count so the layout width stays steady: 7 becomes "7  ", 42 becomes
     * "42 ", 123 stays "123".
     */
    internal fun refreshFavState(holder: MicroCourseAdapter.ViewHolder, data: MicroClassroomListBean) {
        if (data.ifClickLike == 0) {
            holder.itemView.findViewById<ImageView>(R.id.iv_fav).setImageResource(R.mipmap.heart)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_fav).setImageResource(R.mipmap.heart_hover)
        }
        val numberPlace = when {
            data.likeNum < 10 -> "${data.likeNum}  "
            data.likeNum < 100 -> "${data.likeNum} "
            else -> "${data.likeNum}"
        }
        holder.itemView.findViewById<TextView>(R.id.tv_fav_number).text = numberPlace
    }

    /**
     * Moves the row's container into the root layout at the same spot on screen, then over 300 ms
     * grows it to screen width by the x420 height while sliding it to the top-left and fading the
     * rounded-corner layer.
     */
    private fun showVideoDetail(itemView: ViewGroup, position: Int) {
        if (mIsAnim) {
            return
        }
        // 初始化详情界面数据
        initDetailInfo(position)

        val videoContainerView = itemView.findViewById<FrameLayout>(R.id.fl_video_container) ?: return

        val width = videoContainerView.width
        val height = videoContainerView.height
        // 记录原来视频的尺寸
        mCurrentSize[0] = width
        mCurrentSize[1] = height

        // 记录原来视频的位置
        videoContainerView.getLocationInWindow(mCurrentVideoViewPosition)

        val totalDistance = (mCurrentVideoViewPosition[1] - CommonUtils.resources.getDimension(com.cylavia.core.R.dimen.x100)).toInt() - SpUtils.getStatusBarHeight()

        // Read before the animation so the collapse in stopAndHidePreVideoDetail can scale from
        // this height.
        mDetailTotalHeight = fl_micro_video_detail_container.height

        // 将容器从小屏拿出来
        itemView.findViewById<FrameLayout>(R.id.fl_video_container_root).removeView(videoContainerView)
        // 放到根布局中
        rl_root_view.addView(videoContainerView)
        // 改变容器的布局
        val params = ViewGroup.LayoutParams(width, height)
        // Margins place the moved container where it sat inside the row, measured below the title
        // area and status bar.
        val marginLayoutParams = ViewGroup.MarginLayoutParams(params)
        marginLayoutParams.topMargin = totalDistance
        marginLayoutParams.leftMargin = mCurrentVideoViewPosition[0]
        val layoutParams = RelativeLayout.LayoutParams(marginLayoutParams)
        videoContainerView.layoutParams = layoutParams

        mCurrentVideoView = videoContainerView

        // 动画变成全屏
        val valueAnimator = ValueAnimator.ofFloat(totalDistance.toFloat(), 0f)
        valueAnimator.addUpdateListener { animation ->
            val currentDistance = animation.animatedValue as Float
            val layoutParams = videoContainerView.layoutParams as ViewGroup.MarginLayoutParams
            // f = (totalDistance − value) / totalDistance runs 0 to 1; for example totalDistance
            // 600 and value 300 give f 0.5, so a 300 px height grows halfway to x420, e.g. 465 at
            // x420 = 630.
            layoutParams.height = (height + (totalDistance - currentDistance) / totalDistance * (CommonUtils.resources.getDimension(com.cylavia.core.R.dimen.x420) - height)).toInt()
            layoutParams.width = (width + (totalDistance - currentDistance) / totalDistance * (SpUtils.getScreenWidth() - width)).toInt()
            layoutParams.topMargin = currentDistance.toInt()
            layoutParams.leftMargin = (mCurrentVideoViewPosition[0] - ((totalDistance - currentDistance) / totalDistance) * mCurrentVideoViewPosition[0]).toInt()
            videoContainerView.requestLayout()
            videoContainerView.findViewById<FrameLayout>(R.id.fl_corner_radius_container).alpha = (currentDistance / totalDistance).toFloat()
        }
        valueAnimator.addListener(VideoDetailShowAnimator(this, totalDistance, position))
        valueAnimator.duration = 300
        valueAnimator.start()
    }

    /**
     * Called on opening and after each like toggle in the panel, so the panel also scrolls back to
     * the top after a like.
     */
    private fun initDetailInfo(position: Int) {
        sv_detail_container.scrollY = 0
        val data = mCourseListAdapter.getData(position)
        tv_course_name.text = if (TextUtils.isEmpty(data.name)) "微课堂" else data.name
        val path = data.teacherPicPath
        // Empty paths load nothing and show the placeholder; paths containing "http" are used as
        // is, and others get a fixed host prefix.
        val teacherPicPath = when {
            TextUtils.isEmpty(path) -> ""
            path.contains("http") -> path
            else -> "https://static.microcourse.example" + path
        }
        Glide.with(requireContext()).load(teacherPicPath).dontAnimate().placeholder(R.mipmap.user_head).into(iv_detail_teacher_head)
        iv_detail_teacher_head.setOnClickListener {
            // A teacher with id 0 or an empty name is not opened.
            if (data.teacherId == 0 || TextUtils.isEmpty(data.teacherName)) {
                return@setOnClickListener
            }
            TeacherDetailsActivity.startAction(context, data.teacherId, data.teacherName)
        }
        tv_detail_teacher_name.text = if (TextUtils.isEmpty(data.teacherName)) "明德名师" else data.teacherName
        tv_detail_teacher_name.setOnClickListener {
            if (data.teacherId == 0 || TextUtils.isEmpty(data.teacherName)) {
                return@setOnClickListener
            }
            TeacherDetailsActivity.startAction(context, data.teacherId, data.teacherName)
        }
        if (data.ifClickLike == 0) {
            iv_detail_fav.setImageResource(R.mipmap.heart)
        } else {
            iv_detail_fav.setImageResource(R.mipmap.heart_hover)
        }
        rl_detail_fav_container.setOnClickListener {
            if(CommonUtils.isLogout()){
                val toLogin=Intent(context, LoginActivity::class.java)
                context?.startActivity(toLogin)
            }else{
                // Passes true so the result redraws this panel instead of the list row.
                changeFav(position, true)
            }
        }
        val numberPlace = when {
            data.likeNum < 10 -> "${data.likeNum}  "
            data.likeNum < 100 -> "${data.likeNum} "
            else -> "${data.likeNum}"
        }
        tv_detail_fav_number.text = numberPlace
        iv_detail_share.setOnClickListener {
            val microCourseActivity = activity as MicroCourseActivity
            microCourseActivity.share(data)
        }
    }

    internal fun initDetailWebView(position: Int) {
        val data = mCourseListAdapter.getData(position)
        // Fills the intro web view with the course's profile text through the shared helper.
        CommonUtils.setWebView(context, wb_introduce, data.microClassroomProfile)
    }

    private fun initVideoHandler() {
        // The Handler is created here, on the main thread where clicks arrive, so its messages are
        // handled there.
        if (mVideoHandler == null) {
            mVideoHandler = VideoHandler(this)
        }

        // Only one timer runs at a time; stopAndHidePreVideoDetail nulls both fields, so a new
        // playback starts a fresh timer that fires at once and then every 1000 ms.
        if (mVideoTimeTask == null) {
            mVideoTimeTask = object : TimerTask() {
                override fun run() {
                    // Runs on the timer thread and only posts a message while the player is
                    // playing; all view changes happen in VideoHandler.
                    val holder = mCurrentItemHolder
                    val mediaPlayer = holder?.mMediaPlayer
                    if (mediaPlayer?.isPlaying == true) {
                        mVideoHandler?.sendEmptyMessage(0)
                    }
                }
            }

            mVideoTimer = Timer()
            mVideoTimer?.schedule(mVideoTimeTask, 0, 1000)
        }
    }


    class VideoHandler(fragment: AllMicroCourseFragment) : Handler() {
        /**
         * The weak reference lets the fragment be collected while messages are still queued; a
         * cleared reference makes the message a no-op.
         */
        private var mFragment: WeakReference<AllMicroCourseFragment> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            val fragment = mFragment.get()
            val mediaPlayer = fragment?.mCurrentItemHolder?.mMediaPlayer
            if (fragment != null && mediaPlayer != null) {
                val videoView = fragment.getVideoView()
                if (videoView != null) {
                    // If the position moved since the last tick, playback is progressing and the
                    // spinner hides; if it is still but playing and not finished, it is buffering
                    // and the spinner shows; otherwise it is paused or finished.
                    if (fragment.mCurrentPosition != mediaPlayer.currentPosition) {
                        fragment.mCurrentPosition = mediaPlayer.currentPosition
                        videoView.findViewById<ProgressBar>(R.id.pb_video_loading).visibility = View.GONE
                        if (fragment.mIsControlShow) {
                            videoView.findViewById<ImageView>(R.id.iv_play_btn).visibility = View.VISIBLE
                        }
                    } else if (mediaPlayer.isPlaying && !fragment.mIsFinish) {
                        videoView.findViewById<ProgressBar>(R.id.pb_video_loading).visibility = View.VISIBLE
                        videoView.findViewById<ImageView>(R.id.iv_play_btn).visibility = View.GONE
                    } else {
                        videoView.findViewById<ProgressBar>(R.id.pb_video_loading).visibility = View.GONE
                        if (fragment.mIsControlShow) {
                            videoView.findViewById<ImageView>(R.id.iv_play_btn).visibility = View.VISIBLE
                        }
                    }

                    val duration = mediaPlayer.duration
                    if (duration > 0) {
                        // Within one second of the end counts as finished; for example 59200 +
                        // 1000 ≥ 60000 marks it finished and pins the position to the duration.
                        if (fragment.mCurrentPosition + 1000 >= duration) {
                            fragment.mIsFinish = true
                            fragment.mCurrentPosition = duration
                            videoView.findViewById<ImageView>(R.id.iv_play_btn).isSelected = true
                            videoView.findViewById<TextView>(R.id.tv_play_time).text = "00:00:00/00:00:00"
                        }
                        videoView.findViewById<TextView>(R.id.tv_play_time).text = "${CommonUtils.millSecondsToStr(mediaPlayer.currentPosition)}/${CommonUtils.millSecondsToStr(mediaPlayer.duration)}" // 播放时间
                        // The product is done in Long, since 1000 × 3600000 ms would pass Int's
                        // maximum.
                        videoView.findViewById<NoTouchSeekBar>(R.id.sb_video_progress).progress = (videoView.findViewById<NoTouchSeekBar>(R.id.sb_video_progress).max.toLong() * fragment.mCurrentPosition / duration).toInt()
                        videoView.findViewById<TextView>(R.id.tv_time).text = StringUtil.getNowTimeShortStr()
                    }
                }
            }
        }
    }

    private fun registerBatteryReceiver() {
        // ACTION_BATTERY_CHANGED is sticky, so the current level arrives right after registering.
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        mBatteryReceiver = BatteryReceiver()
        context?.registerReceiver(mBatteryReceiver, filter)
    }

    override fun onDestroyView() {
        // Unregistered before the view is gone, matching the registration in initData.
        mBatteryReceiver?.let { context?.unregisterReceiver(it) }
        mBatteryReceiver = null
        super.onDestroyView()
    }

    inner class BatteryReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && Intent.ACTION_BATTERY_CHANGED == intent.action) {
                val current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                val total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                val videoView = getVideoView()
                // Integer percent of level over scale; for example level 150 of scale 200 shows
                // "75%".
                videoView?.findViewById<TextView>(R.id.tv_battery)?.text = "${current * 100 / total}%"
            }
        }
    }

    /**
     * Returns 0 when the setting cannot be read or there is no context.
     */
    private fun getSystemBrightness(): Int {
        try {
            return Settings.System.getInt(context?.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    private fun removePostDelayHideControl() {
        // Cancels the pending auto-hide, used when playback is torn down.
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
    }

    private fun resetPostDelayHideControl() {
        // Removing before posting keeps at most one hide pending, so the ten seconds always count
        // from the last interaction.
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
        postDelayHideControl()
    }

    private fun postDelayHideControl() {
        mHideControlHandler.postDelayed(mHideControlRunnable, 10000L)
    }
}
