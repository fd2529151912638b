/*
 * A FrameLayout that inflates a video player layout: a TextureView surface, a cover image, play
 * buttons, a seek bar, a loading spinner and a playback speed list. It exposes property setters
 * that write straight to those child views. Host code drives it: setting mSourcePath or
 * mSourcePathWithoutResize extracts a cover frame and sizes the view, while mDuration,
 * mCurrentTime and mCurrentState move the UI between playing, paused and finished. User actions go
 * out through OnPlayClickListener. Set mDuration before mCurrentTime, because the time setter does
 * nothing while the duration is zero.
 */
package com.pritanex.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import com.example.screenpixellibrary.ScreenSpUtils
import com.pritanex.utils.NumberUtils
import com.pritanex.view.adapter.SpeedAdapter
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.utils.ThreadUtils

import wseemann.media.FFmpegMediaMetadataRetriever

class InterviewTestVideoView : FrameLayout {
    /**
     * Holds the control visibility to restore when loading ends. Every write to mIsControlShow
     * also overwrites it.
     */
    private var mBeforeLoadingControlShow: Boolean = false

    lateinit var mContentView: TextureView

    var coverImageWidth: Int = 0
    var coverImageHeight: Int = 0
    var mCurrentTime: Long = 0//当前播放秒数
        set(value) {
            if (mDuration != 0L) {
                findViewById<TextView>(R.id.tv_video_play_time).run {
                    text = NumberUtils.secondsToStrMin(value)
                }
                findViewById<SeekBar>(R.id.sb_video_progress).run {
                    // Long math multiplies before dividing, so the result truncates. For example,
                    // max 100, value 30 and duration 120 give progress 25.
                    progress = (max * value / mDuration).toInt()
                }
            }

        }
    var mDuration: Long = 0//视频秒数
        set(value) {
            // Zero or negative values are ignored and the previous duration is kept, so later
            // progress math keeps using the old duration.
            if (value > 0) {
                findViewById<TextView>(R.id.tv_video_total_time).run {
                    text = NumberUtils.secondsToStrMin(value)
                }

                field = value
            }
        }
    var mIsPlaying: Boolean = false//是否正在播放
        set(value) {
            findViewById<ImageView>(R.id.iv_video_play_btn).run {
                // Selected means paused, which matches the play button click below, where
                // isSelected is passed as isNowPause.
                isSelected = !value
            }
            field = value
        }

    /**
     * Shows or hides the centre play button and the bottom bar together.
     */
    var mIsControlShow: Boolean = false
        set(value) {
            if (value) {
                findViewById<ImageView>(R.id.iv_video_play_btn).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fl_bottom_control_container).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.iv_video_play_btn).visibility = View.GONE
                findViewById<FrameLayout>(R.id.fl_bottom_control_container).visibility = View.GONE
            }
            mBeforeLoadingControlShow = value
            field = value
        }

    var mOnPlayClickListener: OnPlayClickListener? = null
        set(value) {
            field = value
        }


    var mPlaySpeed = 0
        set(value) {
        }

    var speedAdapter: SpeedAdapter? = null

    /**
     * Each state writes several flags in turn. START hides the cover before showing playing
     * controls. FINISH shows the cover again, hides the controls, zeroes the time and resets the
     * speed label and adapter to position 0. Any other string is stored with no UI change.
     */
    var mCurrentState: String = STATE_START
        set(value) {
            when (value) {
                STATE_START -> {
                    mIsCoverShow = false
                    mIsPlaying = true
                    mIsControlShow = true
                }
                STATE_PAUSE -> {
                    mIsPlaying = false
                    mIsControlShow = true
                }
                STATE_FINISH -> {
                    mIsCoverShow = true
                    mIsPlaying = false
                    mIsControlShow = false
                    mCurrentTime = 0
                    findViewById<TextView>(R.id.speed_choose_btn).text = "1.0X"
                    speedAdapter?.setCurrentSpeed(0)
                    speedAdapter?.notifyDataSetChanged()

                }
            }
            field = value
        }

    /**
     * The cover and tip button use INVISIBLE rather than GONE, so they keep their space while the
     * control container takes their place.
     */
    var mIsCoverShow: Boolean = true
        set(value) {
            if (value) {
                findViewById<ImageView>(R.id.iv_video_cover).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_video_play_tip_btn).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fl_control_container).visibility = View.INVISIBLE

            } else {
                findViewById<ImageView>(R.id.iv_video_cover).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_video_play_tip_btn).visibility = View.INVISIBLE
                findViewById<FrameLayout>(R.id.fl_control_container).visibility = View.VISIBLE
            }
            field = value
        }

    var mIsLoadingShow: Boolean = false
        set(value) {
            if (value) {
                findViewById<ProgressBar>(R.id.pb_video_loading).visibility = View.VISIBLE
                val beforeLoading = mIsControlShow
                mIsControlShow = false
                mBeforeLoadingControlShow = beforeLoading
            } else {
                findViewById<ProgressBar>(R.id.pb_video_loading).visibility = View.GONE
                mIsControlShow = mBeforeLoadingControlShow
            }
            field = value
        }

    var mSourcePath = ""
        set(value) {
            if (value.isNotEmpty()) {
                // Paths containing "http" are decoded on a worker thread, and the result is posted
                // back so layout changes happen on the UI thread. Other paths are decoded
                // synchronously on the caller's thread, still through FFmpeg.
                if (value.contains("http")) {
                    ThreadUtils.runOnSubThread {
                        val coverBitmap = getNetVideoCover(value)
                        post(Runnable {
                            setCoverResize(coverBitmap)
                        })
                    }
                } else {
                    val coverBitmap = getNetVideoCover(value)
                    setCoverResize(coverBitmap)
                }
            }
            field = value
        }

    /**
     * Same flow as mSourcePath, but local files use ThumbnailUtils and setCover, which keeps the
     * view size and fits only the video surface.
     */
    var mSourcePathWithoutResize = ""
        set(value) {
            if (value.isNotEmpty()) {
                if (value.contains("http")) {
                    ThreadUtils.runOnSubThread {
                        val coverBitmap = getNetVideoCover(value)
                        post(Runnable {
                            setCover(coverBitmap)
                        })
                    }
                } else {
                    val localVideoCover = getLocalVideoCover(value)
                    setCover(localVideoCover)
                }
            }
            field = value
        }

    var mShowCorners: Boolean = true
        set(value) {
            if (value) {
                findViewById<FrameLayout>(R.id.fl_corner_radius_container).visibility =
                    View.VISIBLE
            } else {
                findViewById<FrameLayout>(R.id.fl_corner_radius_container).visibility =
                    View.GONE
            }
            field = value
        }

    /**
     * Needs the view to already have layout params. The width becomes two thirds of the portrait
     * screen width and the height keeps the bitmap's aspect ratio. For example, a 1080 screen
     * gives 720, and a 1920x1080 frame then gives height 405.
     */
    private fun setCoverResize(coverBitmap: Bitmap?) {

        coverBitmap?.let {
            val width = coverBitmap.width
            val height = coverBitmap.height
            coverImageWidth = coverBitmap.width
            coverImageHeight = coverBitmap.height
            val layoutParams = layoutParams
            val maxWidth = ScreenSpUtils.getScreenPortraitWidthAuto() * 2 / 3
            val heightValue = (height.toFloat() / width.toFloat()) * maxWidth
            layoutParams.height = heightValue.toInt()
            layoutParams.width = maxWidth
            setLayoutParams(layoutParams)
            findViewById<ImageView>(R.id.iv_video_cover).setImageBitmap(coverBitmap)
        } ?: run {
            val layoutParams = layoutParams
            layoutParams.width = Core.getApplicationContext().resources
                .getDimension(com.nzh.common.R.dimen.x670).toInt()
            layoutParams.height = (layoutParams.width * 0.56).toInt()
            setLayoutParams(layoutParams)
            findViewById<ImageView>(R.id.iv_video_cover).setImageResource(R.mipmap.place_holder)
        }
    }

    /**
     * Keeps this view's size and sets the surface width to view height times bitmap width over
     * height. For example, height 400 with a 1280x720 frame gives 711. The null branch matches
     * setCoverResize.
     */
    private fun setCover(coverBitmap: Bitmap?) {

        coverBitmap?.let {
            //设置封面的宽高
            val width = coverBitmap.width
            val height = coverBitmap.height
            coverImageWidth = coverBitmap.width
            coverImageHeight = coverBitmap.height
            val layoutParams = layoutParams
            findViewById<TextureView>(R.id.sv_video).layoutParams.width =
                layoutParams.height * width / height//当屏幕被横向划分固定属性时，同比例缩放宽高，确保视频不会变形
            findViewById<ImageView>(R.id.iv_video_cover).setImageBitmap(coverBitmap)
        } ?: run {
            val layoutParams = layoutParams
            layoutParams.width = Core.getApplicationContext().resources
                .getDimension(com.nzh.common.R.dimen.x670).toInt()
            layoutParams.height = (layoutParams.width * 0.56).toInt()
            setLayoutParams(layoutParams)
            findViewById<ImageView>(R.id.iv_video_cover).setImageResource(R.mipmap.place_holder)
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Attaching to this makes the children findable through findViewById, so initView must run
        // after inflation.
        LayoutInflater.from(context).inflate(R.layout.layout_interview_test_video, this, true)
        initView()
    }

    /**
     * May return null, which sends the caller into the placeholder branch.
     */
    private fun getLocalVideoCover(localSourcePath: String): Bitmap? =
        ThumbnailUtils.createVideoThumbnail(localSourcePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND)


    //用FFmpeg解析视频封面
    private fun getNetVideoCover(netSourcePath: String): Bitmap? {
        // Any exception is caught and bitmap is returned as it stands: null if it fails before the
        // frame is read, or the unrotated frame if rotation fails. The retriever is released in
        // every case.
        val media = FFmpegMediaMetadataRetriever()
        var bitmap: Bitmap? = null
        try {
            media.setDataSource(netSourcePath)
            val videoWidth = media.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toFloat()
            val videoHeight = media.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toFloat()
            // A missing rotation means no rotation. A value such as 90 turns the frame about its
            // centre, and createBitmap then swaps its width and height.
            val rotation = media.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toFloat() ?: 0f // 视频旋转方向
            bitmap = media.frameAtTime
            if (rotation > 0) {
                val matrix = Matrix()
                matrix.setRotate(rotation, bitmap.width / 2f, bitmap.height / 2f)
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            media.release()
        }
        return bitmap
    }

    private fun initView() {
        mContentView = findViewById<TextureView>(R.id.sv_video)
        findViewById<ImageView>(R.id.iv_video_play_tip_btn).setOnClickListener {
            // The tip button hides only when the listener returns true. With no listener it stays
            // visible.
            if (mOnPlayClickListener?.onPlayClick(false) == true) {
                findViewById<ImageView>(R.id.iv_video_play_tip_btn).visibility = View.INVISIBLE
            }
        }

        // The listener receives the raw array string. Position 0 is always labelled 1.0X, and
        // other positions get "X" appended.
        val speedArrays = resources.getStringArray(R.array.play_speed_array)
        speedAdapter = SpeedAdapter(context, speedArrays)
        findViewById<ListView>(R.id.speed_array).adapter = speedAdapter
        findViewById<ListView>(R.id.speed_array).setOnItemClickListener { _, _, position, _ ->
            speedAdapter?.setCurrentSpeed(position)
            mOnPlayClickListener?.onSetSpeed(speedArrays[position])
            speedAdapter?.notifyDataSetChanged()
            // isShown also checks the visibility of ancestor views, not just this one.
            if (findViewById<LinearLayout>(R.id.speed_choose_view).isShown) {
                findViewById<LinearLayout>(R.id.speed_choose_view).visibility = View.GONE
            }
            if(position==0){
                findViewById<TextView>(R.id.speed_choose_btn).text = "1.0X"
            }else{
                findViewById<TextView>(R.id.speed_choose_btn).text = speedArrays[position] + "X"
            }
        }
        // Tapping the open speed overlay itself closes it.
        findViewById<LinearLayout>(R.id.speed_choose_view).setOnClickListener {
            findViewById<LinearLayout>(R.id.speed_choose_view).visibility = View.GONE
        }

        findViewById<TextView>(R.id.speed_choose_btn).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.speed_choose_view).isShown) {
                findViewById<LinearLayout>(R.id.speed_choose_view).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.speed_choose_view).visibility = View.VISIBLE
            }
        }

        findViewById<ImageView>(R.id.iv_video_play_btn).setOnClickListener {
            // Flips the selection first, then reports the new state, so true means the user just
            // paused.
            findViewById<ImageView>(R.id.iv_video_play_btn).isSelected =
                !findViewById<ImageView>(R.id.iv_video_play_btn).isSelected
            mOnPlayClickListener?.onPlayClick(
                findViewById<ImageView>(R.id.iv_video_play_btn).isSelected
            )
        }
        findViewById<FrameLayout>(R.id.fl_control_container).setOnClickListener {
            // Taps are ignored while loading so the control state saved by mIsLoadingShow isn't
            // overwritten.
            if (mIsLoadingShow)//loading不显示时，才有权限改变控制视图
                return@setOnClickListener
            mIsControlShow = !mIsControlShow
        }
        findViewById<SeekBar>(R.id.sb_video_progress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Maps progress back to seconds, for example progress 25 of 100 with duration
                    // 120 gives 30. It also runs when mCurrentTime moves the bar from code, so the
                    // label is recomputed then too.
                    val newTime = (seekBar.progress * 1.0f / seekBar.max * mDuration).toLong()
                    findViewById<TextView>(R.id.tv_video_play_time)
                        .setText(NumberUtils.secondsToStrMin(newTime))


                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    // Showing loading hides the controls and saves their state until the drag
                    // ends.
                    mIsLoadingShow = true
                    findViewById<ImageView>(R.id.iv_video_play_btn).isSelected
                    mOnPlayClickListener?.onSeekStart()
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    // Clearing loading restores the saved control state before the seek time, in
                    // seconds, is reported.
                    mIsLoadingShow = false
                    val newTime = (seekBar.progress * 1.0f / seekBar.max * mDuration).toLong()
                    mOnPlayClickListener?.onSeekFinish(
                        newTime
                    )

                }
            })
    }

    /**
     * Callbacks to the host. The onPlayClick return value is read only by the cover tip button.
     * onSeekFinish receives seconds derived from the seek bar and mDuration.
     */
    interface OnPlayClickListener {
        fun onPlayClick(isNowPause: Boolean): Boolean

        fun onSeekFinish(newCurrentTime: Long)

        fun onSeekStart()
        fun onSetSpeed(speed: String)
    }

    /**
     * The state setter matches these values by string equality in its when block.
     */
    companion object {
        const val STATE_START = "STATE_START"
        const val STATE_PAUSE = "STATE_PAUSE"
        const val STATE_FINISH = "STATE_FINISH"
    }
}
