/*
 * Wraps a video player's on-screen shell: it inflates the layout, hands out the SurfaceView that a
 * separate player draws into, and keeps play, pause, loading, cover and control visibility in
 * properties whose setters update the views directly. Setting a source path loads a cover frame
 * and sets it on the cover image; network paths are read on a background thread and posted back.
 * Taps and seek-bar drags are passed to OnPlayClickListener, and the caller reports progress back
 * through mDuration and mCurrentTime. mDuration must be set before mCurrentTime has any visible
 * effect.
 */
package com.cylavia.testlib.view

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import com.cylavia.core.app.Core
import com.cylavia.utils.ThreadUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.utils.NumberUtils
import kotlinx.android.synthetic.main.layout_interview_test_video.view.*

class InterviewTestVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var mContentView: SurfaceView

    var mCurrentTime: Long = 0
        set(value) {
            // With no duration the progress cannot be computed, and this also avoids dividing by
            // zero.
            if (mDuration == 0L) return
            tv_video_play_time.text = NumberUtils.secondsToStrMin(value)
            // Scales time to seek-bar units, e.g. max 100, value 30, duration 120 gives progress
            // 25.
            sb_video_progress.progress = (sb_video_progress.max * value / mDuration).toInt()
        }

    var mDuration: Long = 0
        set(value) {
            // Zero or negative durations are ignored, so the previous duration and label stay.
            if (value > 0) {
                tv_video_total_time.text = NumberUtils.secondsToStrMin(value)
                field = value
            }
        }

    var mIsControlShow: Boolean = false
        set(value) {
            if (value) {
                iv_video_play_btn.visibility = View.VISIBLE
                fl_bottom_control_container.visibility = View.VISIBLE
            } else {
                iv_video_play_btn.visibility = View.GONE
                fl_bottom_control_container.visibility = View.GONE
            }
            // Records the requested visibility so the loading setter can restore it when loading
            // ends.
            mBeforeLoadingControlShow = value
            field = value
        }

    var mIsLoadingShow: Boolean = false
        set(value) {
            if (value) {
                pb_video_loading.visibility = View.VISIBLE
                // The saved visibility is kept across this assignment so it can be restored when
                // loading ends.
                val beforeLoadingControlShow = mBeforeLoadingControlShow
                mIsControlShow = false
                mBeforeLoadingControlShow = beforeLoadingControlShow
            } else {
                pb_video_loading.visibility = View.GONE
                // Restores the control visibility saved before loading began.
                mIsControlShow = mBeforeLoadingControlShow
            }
            field = value
        }

    var mIsPlaying: Boolean = false
        set(value) {
            // The play button is selected while paused, so its selected state is the opposite of
            // playing.
            iv_video_play_btn.isSelected = !value
            field = value
        }

    var mIsCoverShow: Boolean = true
        set(value) {
            if (value) {
                iv_video_cover.visibility = View.VISIBLE
                iv_video_play_tip_btn.visibility = View.VISIBLE
                // Hiding the control container while the cover shows keeps taps from toggling the
                // controls.
                fl_control_container.visibility = View.INVISIBLE
            } else {
                iv_video_cover.visibility = View.INVISIBLE
                iv_video_play_tip_btn.visibility = View.INVISIBLE
                fl_control_container.visibility = View.VISIBLE
            }
            field = value
        }

    // Values other than the three constants are stored without changing any view.
    var mCurrentState: String = STATE_START
        set(value) {
            when (value) {
                STATE_START -> {
                    mIsCoverShow = false
                    mIsPlaying = true
                    mIsControlShow = true
                }
                STATE_FINISH -> {
                    mIsCoverShow = true
                    mIsPlaying = false
                    mIsControlShow = false
                    // Resets the time label and seek bar to zero; with no duration set this has no
                    // effect.
                    mCurrentTime = 0
                }
                STATE_PAUSE -> {
                    mIsPlaying = false
                    mIsControlShow = true
                }
            }
            field = value
        }

    private var mBeforeLoadingControlShow: Boolean = false

    var mOnPlayClickListener: OnPlayClickListener? = null

    var mSourcePath: String = ""
        set(value) {
            if (value.isNotEmpty()) {
                // Any path containing "http" is treated as remote, and frame extraction runs off
                // the main thread before posting back to the UI thread.
                if (value.contains("http")) {
                    ThreadUtils.runOnSubThread {
                        val coverBitmap = getNetVideoCover(value)
                        post { setCoverResize(coverBitmap) }
                    }
                } else {
                    // A local thumbnail is decoded on the calling thread.
                    val coverBitmap = getLocalVideoCover(value)
                    setCoverResize(coverBitmap)
                }
            }
            // The path is stored at once, before a remote cover has arrived.
            field = value
        }

    // Works like mSourcePath but keeps the view's current size.
    var mSourcePathWithoutResize: String = ""
        set(value) {
            if (value.isNotEmpty()) {
                if (value.contains("http")) {
                    ThreadUtils.runOnSubThread {
                        val coverBitmap = getNetVideoCover(value)
                        post { setCover(coverBitmap) }
                    }
                } else {
                    setCover(getLocalVideoCover(value))
                }
            }
            field = value
        }

    var mShowCorners: Boolean = true
        set(value) {
            if (value) {
                fl_corner_radius_container.visibility = View.VISIBLE
            } else {
                fl_corner_radius_container.visibility = View.GONE
            }
            field = value
        }

    init {
        initView()
    }

    // Sizes the view to the x670 dimension width and keeps the bitmap's aspect ratio, e.g. a
    // 1280x720 frame at width 670 gives height 376; with no bitmap the height is 0.56 of the width
    // (375 for 670) and a placeholder is shown.
    private fun setCoverResize(coverBitmap: Bitmap?) {
        if (coverBitmap != null) {
            val width = coverBitmap.width
            val height = coverBitmap.height
            val lp = layoutParams
            val w = Core.getApplicationContext().resources.getDimension(R.dimen.x670).toInt()
            lp.height = (height.toFloat() / width.toFloat() * w.toFloat()).toInt()
            lp.width = w
            layoutParams = lp


            iv_video_cover.setImageBitmap(coverBitmap)
        } else {
            val lp = layoutParams
            val w = Core.getApplicationContext().resources.getDimension(R.dimen.x670).toInt()
            lp.width = w
            lp.height = (w * 0.56).toInt()
            layoutParams = lp

            iv_video_cover.setImageResource(R.mipmap.place_holder)
        }
    }

    private fun setCover(coverBitmap: Bitmap?) {
        if (coverBitmap != null) {
            iv_video_cover.setImageBitmap(coverBitmap)
        } else {
            iv_video_cover.setImageResource(R.mipmap.place_holder)
        }
    }

    private fun getLocalVideoCover(localSourcePath: String): Bitmap? {
        return ThumbnailUtils.createVideoThumbnail(localSourcePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND)
    }

    private fun getNetVideoCover(netSourcePath: String): Bitmap? {
        var bitmap: Bitmap? = null
        val media = MediaMetadataRetriever()
        try {
            // An empty header map is passed; any failure leaves the bitmap null, so the
            // placeholder is used.
            media.setDataSource(netSourcePath, HashMap())
            bitmap = media.frameAtTime
        } catch (e: Exception) {
            e.printStackTrace()

        } finally {
            // The retriever is released whether or not extraction succeeded.
            media.release()
        }
        return bitmap
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_interview_test_video, this, true)
        // Exposes the surface so outside player code can render into it.
        mContentView = sv_video

        iv_video_play_tip_btn.setOnClickListener {
            // Clicking the cover with no listener set does nothing.
            val needPlay = mOnPlayClickListener?.onPlayClick(false) ?: false
            if (needPlay) {
                mIsCoverShow = false
            }
        }

        iv_video_play_btn.setOnClickListener {
            // The selection is toggled first, so the listener gets the new state, where true means
            // now paused.
            iv_video_play_btn.isSelected = !iv_video_play_btn.isSelected
            mOnPlayClickListener?.onPlayClick(iv_video_play_btn.isSelected)
        }

        fl_control_container.setOnClickListener {
            // Tapping the video area toggles the controls, except while loading.
            if (!mIsLoadingShow) {
                mIsControlShow = !this@InterviewTestVideoView.mIsControlShow
            }
        }

        sb_video_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Showing loading also hides the controls until the drag ends.
                mIsLoadingShow = true
                val isControlShow = iv_video_play_btn.isSelected
                mOnPlayClickListener?.onSeekStart()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mIsLoadingShow = false
                // Float math keeps the fraction, e.g. progress 50 of max 100 with duration 120
                // gives 60.
                val newCurrentTime = seekBar.progress * 1.0f / seekBar.max * mDuration
                mOnPlayClickListener?.onSeekFinish(newCurrentTime.toLong())
            }
        })
    }

    // The return value of onPlayClick is used only by the cover play button.
    interface OnPlayClickListener {
        fun onPlayClick(isNowPause: Boolean): Boolean
        fun onSeekStart()
        fun onSeekFinish(newCurrentTime: Long)
    }

    companion object {
        const val STATE_START = "STATE_START"
        const val STATE_PAUSE = "STATE_PAUSE"
        const val STATE_FINISH = "STATE_FINISH"
    }
}
