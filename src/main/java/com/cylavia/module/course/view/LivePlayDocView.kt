/*
 * Controls the overlay of a course player screen that shows either a live lesson or a replay. It
 * inflates one layout, and each property setter updates the matching views as soon as it is
 * assigned, so assigning mIsControlShow, mSpeed or mProgress changes what is on screen. The host
 * pushes player state in (duration, position, volume, orientation, content views) and receives
 * user actions through the listener interfaces declared at the end. Screenshots and marks capture
 * the current frame, save it to shared storage and pass the saved path to OnMarkActionListener.
 * Setting mType picks the live or replay controls, and setOrientation switches between the
 * full-screen and compact layouts.
 */
package com.cylavia.module.course.view

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.screenpixellibrary.ScreenPixelTool
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.adapter.HotWordAdapter
import com.cylavia.adapter.LiveMarkListAdapter
import com.cylavia.adapter.TextAdapter
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseSupportActivity
import com.cylavia.model.LiveImportPointBean
import com.cylavia.model.LiveMarkBean
import com.cylavia.module.player.activity.LiveVideoActivity
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.StringUtil
import com.cylavia.utils.ThreadUtils
import com.cylavia.view.NoTouchSeekBar
import com.cylavia.view.TickSeekBar

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date

import pub.devrel.easypermissions.EasyPermissions

/**
 * The view must be hosted by a LiveVideoActivity, because initView casts context to it during
 * construction and any other host throws ClassCastException. Several click handlers also cast
 * context to AppCompatActivity.
 */
class LivePlayDocView @JvmOverloads constructor(
    val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(mContext, attrs, defStyleAttr) {

    /**
     * The host assigns these callback slots after construction. Every call site uses ?., so with a
     * listener unset an action only changes the local views.
     */
    var mOnBtnClickListener: OnBtnClickListener? = null
    var mOnHotWordChooseListener: OnHotWordChooseListener? = null
    var mOnChatInputChangeListener: OnChatInputChangeListener? = null
    var mOnPlayBackHandlerListener: OnPlayBackHandlerListener? = null
    var mOnMarkActionListener: OnMarkActionListener? = null
    /**
     * setOrientation reads this flag. When it is false, the doc/video switch button stays hidden
     * in full screen. setVideoChangeable also sets it.
     */
    var mVideoChangeable = true
    /**
     * A property initializer assigns the backing field directly, so the default true here touches
     * no views; only later assignments run the setter. Showing the tip stores false through
     * SpUtils right away. Tapping tv_hide_gesture_tip hides it again.
     */
    var mShouldShowGestureTip = true
        set(value) {
            if (value) {
                findViewById<FrameLayout>(R.id.fl_gesture_tip).visibility = View.VISIBLE
                SpUtils.setShouldShowVideoGestureTip(false)
            } else {
                findViewById<FrameLayout>(R.id.fl_gesture_tip).visibility = View.GONE
            }
            field = value
        }
    /**
     * Holds the document view placed in fl_doc_container. Replacing it first removes the previous
     * view from the container, then adds the new one stretched to MATCH_PARENT in both directions.
     */
    var mContentView: View? = null
        set(value) {
            try {
                if (field != null) {
                    findViewById<FrameLayout>(R.id.fl_doc_container).removeView(field)
                }
                if (value != null) {
                    value.layoutParams =
                        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    // In playMode 2 the incoming view is detached by clearing every child of its
                    // current parent, not only this view. In other modes, a view that still has a
                    // parent makes addView throw. The catch below prints that exception, and the
                    // field keeps its old value.
                    if (playMode == 2) {
                        val parent: ViewParent? = value.parent
                        if (parent != null) {
                            (parent as ViewGroup).removeAllViews()
                        }
                    }
                    findViewById<FrameLayout>(R.id.fl_doc_container).addView(value)
                }
                field = value
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    /**
     * Forwards the video view to the LivePlayVideoView inside the inflated layout; null clears it
     * there as well.
     */
    var mVideoView: View? = null
        set(value) {
            if (value != null) {
                findViewById<LivePlayVideoView>(R.id.vv_live).mContentView = value
            } else {
                findViewById<LivePlayVideoView>(R.id.vv_live).mContentView = null
            }
            field = value
        }
    /**
     * Locking hides the top, bottom and doc control bars with slide-out animations and leaves only
     * the unlock overlay. Unlocking reverses this. Both directions report to the host through
     * onLockScreenClick.
     */
    var isLockScreen = false
        set(value) {
            if (value) {
                findViewById<RelativeLayout>(R.id.tv_unlock_screen_p).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.left_doc_control_view).visibility = View.GONE
                // Each animation runs only for a bar that is currently shown, so assigning the
                // same lock state twice does not replay it.
                if (findViewById<RelativeLayout>(R.id.rl_top_container).isShown) {
                    val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.anim_top_out)
                    findViewById<RelativeLayout>(R.id.rl_top_container).startAnimation(animation)
                }
                if (findViewById<LinearLayout>(R.id.ll_bottom_control_container).isShown) {
                    val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.anim_bottom_out)
                    findViewById<LinearLayout>(R.id.ll_bottom_control_container).startAnimation(animation)
                    findViewById<LinearLayout>(R.id.ll_bottom_control_container).visibility = View.GONE
                    // Touch interception on the FrameLayoutFocus follows the bottom bar: it is
                    // turned off when the bar is hidden and on when it is shown again.
                    findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(false)
                }
                findViewById<RelativeLayout>(R.id.rl_doc_control_container).visibility = View.GONE
                mOnBtnClickListener?.onLockScreenClick(true)
            } else {
                findViewById<RelativeLayout>(R.id.tv_unlock_screen_p).visibility = View.GONE
                findViewById<LinearLayout>(R.id.left_doc_control_view).visibility = View.VISIBLE
                if (!findViewById<RelativeLayout>(R.id.rl_top_container).isShown) {
                    val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.anim_top_in)
                    findViewById<RelativeLayout>(R.id.rl_top_container).startAnimation(animation)
                    findViewById<RelativeLayout>(R.id.rl_top_container).visibility = View.VISIBLE
                }
                if (!findViewById<LinearLayout>(R.id.ll_bottom_control_container).isShown) {
                    val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.anim_bottom_in)
                    findViewById<LinearLayout>(R.id.ll_bottom_control_container).startAnimation(animation)
                    findViewById<LinearLayout>(R.id.ll_bottom_control_container).visibility = View.VISIBLE
                    findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(true)
                }
                findViewById<RelativeLayout>(R.id.rl_doc_control_container).visibility = View.VISIBLE
                mOnBtnClickListener?.onLockScreenClick(false)
            }
            field = value
        }

    /**
     * These are the values mType accepts. TYPE_LIVE_REPLAY selects the replay controls; any other
     * value is treated as live.
     */
    companion object {
        val TYPE_LIVE_PLAY = 0
        val TYPE_LIVE_REPLAY = 1
    }

    /**
     * 传入课程类型
     */
    var mType = TYPE_LIVE_PLAY
        set(value) {
            // Any value other than TYPE_LIVE_REPLAY is stored as TYPE_LIVE_PLAY, so 5 becomes 0.
            // Each assignment re-applies the mode's listeners and visibility, then resets the
            // height with defineAutoHeight.
            field = if (value == TYPE_LIVE_REPLAY) value else TYPE_LIVE_PLAY
            if (value == TYPE_LIVE_REPLAY) {
                initRecordView()
            } else {
                initLiveView()
            }
            defineAutoHeight()
        }
    /**
     * Holds the tick marks that setImpotPoints builds for the progress seekbar; each call clears
     * and refills the list.
     */
    val changeData: MutableList<TickSeekBar.TickData> = ArrayList()

    /**
     * initHadMarkRecycle creates this adapter anew on every setLiveMarkData call. It is null until
     * then, so getMarkItemByPosition returns null and deleMarkSuccess does nothing before marks
     * arrive.
     */
    var mMarkedListAdapter: LiveMarkListAdapter? = null

    /**
     * 播放控制的显示与隐藏
     */
    var mIsControlShow = true
        set(value) {
            // Asking to show the controls while the settings panel or the mark list is open only
            // closes that panel and leaves this flag unchanged. For example, with settings open,
            // assigning true closes settings and the bars stay hidden. Only the final else branch
            // records the new value.
            if (mIsSettingDocShow && value) {
                mIsSettingDocShow = false
            } else if (mIsMarkListShow && value) {
                mIsMarkListShow = false
            } else {
                if (value) {
                    // While the screen is locked, a show request keeps the bars hidden and reveals
                    // only the unlock button, so tapping a locked screen cannot bring the controls
                    // back.
                    if (isLockScreen) {
                        findViewById<RelativeLayout>(R.id.tv_unlock_screen_p).visibility = View.VISIBLE
                        if (findViewById<RelativeLayout>(R.id.rl_top_container).isShown) {
                            val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.anim_top_out)
                            findViewById<RelativeLayout>(R.id.rl_top_container).startAnimation(animation)
                        }
                        if (findViewById<LinearLayout>(R.id.ll_bottom_control_container).isShown) {
                            val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.anim_bottom_out)
                            findViewById<LinearLayout>(R.id.ll_bottom_control_container).startAnimation(animation)
                            findViewById<LinearLayout>(R.id.ll_bottom_control_container).visibility = View.GONE
                            findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(false)
                        }
                        findViewById<RelativeLayout>(R.id.rl_doc_control_container).visibility = View.GONE
                    } else {
                        if (!findViewById<RelativeLayout>(R.id.rl_top_container).isShown) {
                            val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.anim_top_in)
                            findViewById<RelativeLayout>(R.id.rl_top_container).startAnimation(animation)
                            findViewById<RelativeLayout>(R.id.rl_top_container).visibility = View.VISIBLE
                        }
                        if (!findViewById<LinearLayout>(R.id.ll_bottom_control_container).isShown) {
                            val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.anim_bottom_in)
                            findViewById<LinearLayout>(R.id.ll_bottom_control_container).startAnimation(animation)
                            findViewById<LinearLayout>(R.id.ll_bottom_control_container).visibility = View.VISIBLE
                            findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(true)
                        }
                        findViewById<RelativeLayout>(R.id.rl_doc_control_container).visibility = View.VISIBLE
                    }
                    // Whenever the bars become visible, the thin progress bar is hidden and the
                    // clock text is refreshed with the current time.
                    findViewById<ProgressBar>(R.id.pb_progress_lite).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_time).text = StringUtil.getNowTimeShortStr()
                } else {
                    findViewById<RelativeLayout>(R.id.tv_unlock_screen_p).visibility = View.GONE
                    if (findViewById<RelativeLayout>(R.id.rl_top_container).isShown) {
                        val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.anim_top_out)
                        findViewById<RelativeLayout>(R.id.rl_top_container).startAnimation(animation)
                    }
                    if (findViewById<LinearLayout>(R.id.ll_bottom_control_container).isShown) {
                        val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.anim_bottom_out)
                        findViewById<LinearLayout>(R.id.ll_bottom_control_container).startAnimation(animation)
                        findViewById<LinearLayout>(R.id.ll_bottom_control_container).visibility = View.GONE
                        findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(false)
                    }
                    findViewById<RelativeLayout>(R.id.rl_doc_control_container).visibility = View.GONE
                    // With the bars hidden, a replay keeps a thin progress bar visible; live mode
                    // shows none.
                    if (mType == TYPE_LIVE_REPLAY) {
                        findViewById<ProgressBar>(R.id.pb_progress_lite).visibility = View.VISIBLE
                    } else {
                        findViewById<ProgressBar>(R.id.pb_progress_lite).visibility = View.GONE
                    }
                }
                field = value
            }
        }

    /**
     * 视频部分隐藏的显示与隐藏
     */
    var mIsVideoShow = true
        set(value) {
            // Hiding the video shrinks its height to 1 pixel instead of removing the view, so it
            // stays in the layout. Showing restores the fixed x250 dimension. Hiding also reports
            // an analytics event.
            val params = findViewById<LivePlayVideoView>(R.id.vv_live).layoutParams
            if (value) {
                findViewById<RelativeLayout>(R.id.rela).visibility = View.VISIBLE
                params.height = resources.getDimension(com.nzh.common.R.dimen.x250).toInt()
            } else {
                findViewById<RelativeLayout>(R.id.rela).visibility = View.GONE
                params.height = 1
                MobclickAgent.onEvent(context, "17E")
            }
            findViewById<LivePlayVideoView>(R.id.vv_live).layoutParams = params
            field = value
        }

    /**
     * 设置相关的显示与隐藏
     */
    var mIsSettingDocShow = false
        set(value) {
            if (value) {
                findViewById<RelativeLayout>(R.id.setting_doc_container).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.setting_doc_container).visibility = View.GONE
            }
            field = value
        }

    var mIsMarkListShow = false
        set(value) {
            // The mark list slides in from the right. While it is shown, tapping its container
            // closes it through this setter, so the slide-out animation runs. After it is hidden,
            // that listener only sets the view gone.
            if (value) {
                val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.anim_right_in)
                findViewById<RelativeLayout>(R.id.mark_list).startAnimation(animation)
                findViewById<RelativeLayout>(R.id.mark_list).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.mark_list).setOnClickListener {
                    findViewById<RelativeLayout>(R.id.mark_list).visibility = View.GONE
                    mIsMarkListShow = false
                }
            } else {
                val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.anim_right_out)
                findViewById<RelativeLayout>(R.id.mark_list).startAnimation(animation)
                findViewById<RelativeLayout>(R.id.mark_list).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.mark_list).setOnClickListener {
                    findViewById<RelativeLayout>(R.id.mark_list).visibility = View.GONE
                }
            }
            field = value
        }

    var mTopTitle = ""
        set(value) {
            // An empty title is ignored and the previous title stays on screen and in the field.
            if (!TextUtils.isEmpty(value)) {
                findViewById<TextView>(R.id.tv_top_title).text = value
                field = value
            }
        }

    /**
     * Holds the mark category chosen in the mark panel: 0, 1 or 2, set by the three option
     * buttons. Only type 2 takes its remark from mark_zidingyi_edit.
     */
    var mMarkType: Int? = 0

    /**
     * Holds the remark sent with a mark. It is empty unless the type is 2.
     */
    var mMarkBeizhu: String? = null

    var mIsShowNextPlay = false
        set(value) {
            if (value) {
                findViewById<ImageView>(R.id.iv_play_next_btn).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.iv_play_next_btn).visibility = View.GONE
            }
        }

    var mIsShowShare = false
        set(value) {
            if (value) {
                findViewById<ImageView>(R.id.img_share).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.img_share).visibility = View.GONE
            }
            field = value
        }

    // 播放模式
    var playMode = 0

    // 是否显示跳到最后一个
    var mIsJumpToLastShow = false
        set(value) {
            if (value) {
                findViewById<FrameLayout>(R.id.fl_jump_to_last).visibility = View.VISIBLE
            } else {
                findViewById<FrameLayout>(R.id.fl_jump_to_last).visibility = View.GONE
            }
            field = value
        }

    /**
     * Guards the screenshot button against re-entry. It is set when a capture starts and cleared
     * either when the capture fails or one second after the preview is shown.
     */
    var isShotBitmap = false
    var isShowAddMarkAction = true
        set(value) {
            // This setter only hides the mark buttons; assigning true does not show them again
            // here. setOrientation reads the flag when it enters full screen.
            if (!value) {
                findViewById<LinearLayout>(R.id.tv_add_mark).visibility = View.GONE
                findViewById<ImageView>(R.id.img_mark).visibility = View.GONE
            }
            field = value
        }
    var isShowShotAction = true
        set(value) {
            if (!value) {
                findViewById<LinearLayout>(R.id.tv_shot_screen).visibility = View.GONE
            }
        }
    var isShowDownloadImg = false
        set(value) {
            // When true, the download button is kept hidden. setOrientation checks the same flag
            // before showing the button in full-screen replay.
            if (value) {
                findViewById<LinearLayoutCompat>(R.id.img_download).visibility = View.GONE
            }
            field = value
        }

    /**
     * Guards the add-mark button against re-entry. The click handler clears it before it returns,
     * on both success and failure.
     */
    var isMark = false

    /**
     * Holds the path of the last mark screenshot returned by saveMediaToStorage. When it is null,
     * the confirm button sends nothing to OnMarkActionListener.
     */
    var mMarkBitMapPath: String? = null

    /**
     * Read from SpUtils before the init block runs, because Kotlin runs initializers in
     * declaration order. initView relies on this value to draw the background-play toggle.
     */
    var isBackPlay = SpUtils.getLiveOpenAlertWindow()

    /**
     * 是否显示加载中
     */
    var mIsLoadingShow = false
        set(value) {
            // Only switches the spinner between GONE and VISIBLE; a spinner left INVISIBLE
            // elsewhere stays as it is.
            if (value) {
                if (findViewById<ProgressBar>(R.id.pb_loading).visibility == View.GONE) {
                    findViewById<ProgressBar>(R.id.pb_loading).visibility = View.VISIBLE
                }
            } else if (findViewById<ProgressBar>(R.id.pb_loading).visibility == View.VISIBLE) {
                findViewById<ProgressBar>(R.id.pb_loading).visibility = View.GONE
            }
            field = value
        }

    //视频总时长
    var mDuration: Long? = null
        set(value) {
            // A null duration is ignored. Both progress bars get a max equal to the duration, so
            // their progress counts in the same unit as mProgress.
            if (value != null) {
                findViewById<TextView>(R.id.tv_video_duration).text = CommonUtils.millSecondsToStr(value)
                field = value
                findViewById<ProgressBar>(R.id.pb_progress_lite).max = field!!.toInt()
                findViewById<TickSeekBar>(R.id.skb_progress2).max = field!!.toInt()
            }
        }

    //当前播放的位置
    var mProgress: Long = 0L
        set(value) {
            // Progress is scaled as max * value / duration in Long arithmetic. With duration 60000
            // and max 60000, a value of 15000 gives 15000; with max 1000 it would give 250. When
            // the duration is null or 0, only the field is stored and the views keep their old
            // text.
            val duration = mDuration
            if (duration != null && duration != 0L) {
                findViewById<TextView>(R.id.tv_play_duration).text = CommonUtils.millSecondsToStr(value)
                findViewById<ProgressBar>(R.id.pb_progress_lite).progress =
                    (findViewById<ProgressBar>(R.id.pb_progress_lite).max * value / duration).toInt()
                findViewById<TickSeekBar>(R.id.skb_progress2).progress =
                    (findViewById<TickSeekBar>(R.id.skb_progress2).max * value / duration).toInt()
            }
            field = value
        }

    //倍速提示是否展示
    var mIsBeiSuShow = false
        set(value) {
            // Showing the speed hint forces 2.0x and notifies the host. Hiding it falls back to
            // mLastSpeed only when that is slower. For example, with mLastSpeed 1.25 the hint sets
            // 2.0, and hiding restores 1.25. With mLastSpeed 2.0 the speed stays 2.0, but the host
            // is still notified. Nothing happens on hide if the hint was not shown.
            if (value) {
                findViewById<TextView>(R.id.text_speed).visibility = View.VISIBLE
                mSpeed = 2.0F
                onSpeedClick()
            } else {
                findViewById<TextView>(R.id.text_speed).visibility = View.GONE
                if (field) {
                    if (mLastSpeed < mSpeed) {
                        mSpeed = mLastSpeed
                    }
                    onSpeedClick()
                }
            }
            field = value
        }
    var mIsSpeedShow = false
        set(value) {
            if (value) {
                findViewById<LinearLayout>(R.id.fl_speed_container).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.fl_speed_container).visibility = View.GONE
            }
            field = value
        }
    /**
     * The scale button toggles mIsVideoChange and reports it to the host. tv_video_change toggles
     * mIsDocFullScreen, and setOrientation re-applies it on entering full screen.
     */
    private var mIsVideoChange = false
    private var mIsDocFullScreen = false
    /**
     * Holds the last speed picked from the speed panel. It is used to restore the speed after the
     * temporary 2.0x hint.
     */
    var mLastSpeed = 1.0F
    var mSpeed = 1.0F
        set(value) {
            // Only the five menu speeds are stored; any other value, such as 1.3F, resets to 1.0
            // and shows the default label. Exact float matching holds because the callers in this
            // file pass the same literals.
            when (value) {
                1.0F -> {
                    findViewById<TextView>(R.id.tv_video_speed).text = "倍速"
                    field = value
                }
                1.25F -> {
                    findViewById<TextView>(R.id.tv_video_speed).text = "1.25X"
                    field = value
                }
                1.5F -> {
                    findViewById<TextView>(R.id.tv_video_speed).text = "1.50X"
                    field = value
                }
                1.75F -> {
                    findViewById<TextView>(R.id.tv_video_speed).text = "1.75X"
                    field = value
                }
                2.0F -> {
                    findViewById<TextView>(R.id.tv_video_speed).text = "2.00X"
                    field = value
                }
                else -> {
                    findViewById<TextView>(R.id.tv_video_speed).text = "倍速"
                    field = 1.0F
                }
            }
        }

    /**
     * Sets the range of the volume seekbar in the settings panel. initYinLight assigns it.
     */
    var mMaxVolume = 0
        set(value) {
            findViewById<SeekBar>(R.id.setting_yin_control_progress).max = value
            field = value
        }
    var mVolume = 0
        set(value) {
            Log.d("333", "+++++++++++++++++++mMaxVolume:${mMaxVolume}____$value")
            // Until mMaxVolume is non-zero the volume overlay is left untouched, so initYinLight
            // must run before volume updates show anything.
            if (mMaxVolume != 0) {
                findViewById<LinearLayout>(R.id.lin_video_control_progress).visibility = View.VISIBLE
                // One overlay seekbar serves both volume and brightness. The ImageView tag records
                // which icon is shown (2 for volume, 1 for brightness), so the background and max
                // change only when switching between the two.
                if (findViewById<ImageView>(R.id.img_light_yin_img).tag != 2) {
                    findViewById<ImageView>(R.id.img_light_yin_img).setBackgroundResource(R.mipmap.yinliang)
                    findViewById<ImageView>(R.id.img_light_yin_img).tag = 2
                }
                if (findViewById<NoTouchSeekBar>(R.id.tv_video_control_progress).max != mMaxVolume) {
                    findViewById<NoTouchSeekBar>(R.id.tv_video_control_progress).max = mMaxVolume
                }
                findViewById<SeekBar>(R.id.setting_yin_control_progress).progress = value
                findViewById<NoTouchSeekBar>(R.id.tv_video_control_progress).progress = value
            }
            field = value
        }

    var mBrightness = 0
        set(value) {
            // Brightness always uses a 0 to 255 range on the overlay. The lightMax passed to
            // initYinLight only sets the settings seekbar.
            findViewById<LinearLayout>(R.id.lin_video_control_progress).visibility = View.VISIBLE
            if (findViewById<ImageView>(R.id.img_light_yin_img).tag != 1) {
                findViewById<ImageView>(R.id.img_light_yin_img).setBackgroundResource(R.mipmap.light)
                findViewById<ImageView>(R.id.img_light_yin_img).tag = 1
            }
            if (findViewById<NoTouchSeekBar>(R.id.tv_video_control_progress).max != 255) {
                findViewById<NoTouchSeekBar>(R.id.tv_video_control_progress).max = 255
            }
            findViewById<SeekBar>(R.id.setting_light_control_progress).progress = value
            findViewById<NoTouchSeekBar>(R.id.tv_video_control_progress).progress = value
            field = value
        }


    /**
     * initView must run first, because it inflates the layout that every other findViewById call
     * relies on.
     */
    init {
        initView()
        initHotWord()
        changeChatContent(false)
    }

    /**
     * Sets up live mode: no play button, download, seekbar or speed button. The hot-word icon
     * toggles the quick-reply list and reports whether the list is now visible.
     */
    private fun initLiveView() {
        findViewById<ImageView>(R.id.iv_play_btn).visibility = View.GONE
        findViewById<LinearLayoutCompat>(R.id.img_download).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_chat_input_container_full_screen).visibility = View.INVISIBLE
        findViewById<RelativeLayout>(R.id.rl_seek_bar_container).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_hot_word).setOnClickListener {
            if (findViewById<RecyclerView>(R.id.rv_hot_word).visibility == View.GONE) {
                findViewById<RecyclerView>(R.id.rv_hot_word).visibility = View.VISIBLE
            } else {
                findViewById<RecyclerView>(R.id.rv_hot_word).visibility = View.GONE
            }
            mOnBtnClickListener?.onHotWordClick((findViewById<RecyclerView>(R.id.rv_hot_word).visibility) == View.VISIBLE)
        }
        findViewById<TextView>(R.id.tv_video_speed).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_bottom_control_container).setPadding(0, 0, 0, 0)
    }

    /**
     * Sets up replay mode and attaches the speed panel. setOnClickListener replaces any earlier
     * listener, so switching mType back and forth does not stack handlers.
     */
    private fun initRecordView() {
        findViewById<ImageView>(R.id.iv_play_btn).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_chat_input_container_full_screen).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_seek_bar_container).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_video_speed).setOnClickListener {
            mIsSpeedShow = !mIsSpeedShow
        }
        findViewById<TextView>(R.id.tv_speed_100).setOnClickListener {
            // The 1.0x option updates both speeds without an analytics event. The other options
            // log the speed and title before updating.
            mLastSpeed = 1.0F
            mSpeed = 1.0F
            onSpeedClick()
        }

        findViewById<TextView>(R.id.tv_speed_125).setOnClickListener {
            val hashMap = hashMapOf<String, String>()
            hashMap["speed"] = "1.25F"
            hashMap["name"] = findViewById<TextView>(R.id.tv_top_title).text.toString()
            MobclickAgent.onEvent(context, "SK-beisu", hashMap)
            mSpeed = 1.25F
            mLastSpeed = 1.25F
            onSpeedClick()
        }
        findViewById<TextView>(R.id.tv_speed_150).setOnClickListener {
            val hashMap = hashMapOf<String, String>()
            hashMap["speed"] = "1.5F"
            hashMap["name"] = findViewById<TextView>(R.id.tv_top_title).text.toString()
            MobclickAgent.onEvent(context, "SK-beisu", hashMap)
            mSpeed = 1.5F
            mLastSpeed = 1.5F
            onSpeedClick()
        }

        findViewById<TextView>(R.id.tv_speed_175).setOnClickListener {
            val hashMap = hashMapOf<String, String>()
            hashMap["speed"] = "1.75F"
            hashMap["name"] = findViewById<TextView>(R.id.tv_top_title).text.toString()
            MobclickAgent.onEvent(context, "SK-beisu", hashMap)
            mSpeed = 1.75F
            mLastSpeed = 1.75F
            onSpeedClick()
        }

        findViewById<TextView>(R.id.tv_speed_200).setOnClickListener {
            val hashMap = hashMapOf<String, String>()
            hashMap["speed"] = "2.0F"
            hashMap["name"] = findViewById<TextView>(R.id.tv_top_title).text.toString()
            MobclickAgent.onEvent(context, "SK-beisu", hashMap)
            mSpeed = 2.0F
            mLastSpeed = 2.0F
            onSpeedClick()
        }
    }

    /**
     * The order matters: the highlight colors come from mSpeed, then the host is told the new
     * speed, then the panel closes.
     */
    private fun onSpeedClick() {
        resumeSpeedColor()
        mOnBtnClickListener?.onSpeedChangeClick(mSpeed)
        mIsSpeedShow = false
    }

    /**
     * Resets every option to white, then highlights the active one. An unknown speed falls back to
     * highlighting 1.0x.
     */
    private fun resumeSpeedColor() {
        findViewById<TextView>(R.id.tv_speed_100).setTextColor(CommonUtils.getColor(com.nzh.repository.R.color.White))
        findViewById<TextView>(R.id.tv_speed_125).setTextColor(CommonUtils.getColor(com.nzh.repository.R.color.White))
        findViewById<TextView>(R.id.tv_speed_150).setTextColor(CommonUtils.getColor(com.nzh.repository.R.color.White))
        findViewById<TextView>(R.id.tv_speed_175).setTextColor(CommonUtils.getColor(com.nzh.repository.R.color.White))
        findViewById<TextView>(R.id.tv_speed_200).setTextColor(CommonUtils.getColor(com.nzh.repository.R.color.White))
        when (mSpeed) {
            1F -> {
                findViewById<TextView>(R.id.tv_speed_100).setTextColor(CommonUtils.getColor(com.nzh.repository.R.color.ColorMain))
            }
            1.25F -> {
                findViewById<TextView>(R.id.tv_speed_125).setTextColor(CommonUtils.getColor(com.nzh.repository.R.color.ColorMain))
            }
            1.5F -> {
                findViewById<TextView>(R.id.tv_speed_150).setTextColor(CommonUtils.getColor(com.nzh.repository.R.color.ColorMain))
            }
            1.75F -> {
                findViewById<TextView>(R.id.tv_speed_175).setTextColor(CommonUtils.getColor(com.nzh.repository.R.color.ColorMain))
            }
            2F -> {
                findViewById<TextView>(R.id.tv_speed_200).setTextColor(CommonUtils.getColor(com.nzh.repository.R.color.ColorMain))
            }
            else -> {
                findViewById<TextView>(R.id.tv_speed_100).setTextColor(CommonUtils.getColor(com.nzh.repository.R.color.ColorMain))
            }
        }
    }

    private fun changeChatContent(isTeacher: Boolean) {
        if (context is AppCompatActivity) {
        }
    }

    private fun initHotWord() {
        // Holds the fixed quick replies. Choosing one passes its text to OnHotWordChooseListener
        // and hides the list.
        val data = mutableListOf(
            "A",
            "B",
            "C",
            "D",
            "老师讲的慢一些",
            "老师我还有问题",
            "老师讲的太好了"
        )
        val adapterWord = HotWordAdapter(context)
        adapterWord.setData(data)
        adapterWord.setOnItemClickListener { position ->
            mOnHotWordChooseListener?.onHotWordChoose(adapterWord.getData(position) as String)
            findViewById<RecyclerView>(R.id.rv_hot_word).visibility = View.GONE
        }
        findViewById<RecyclerView>(R.id.rv_hot_word).adapter = adapterWord
    }

    private fun initView() {
        // Passing attachToRoot true makes this FrameLayout the parent of the inflated layout.
        LayoutInflater.from(mContext).inflate(R.layout.view_live_play_doc, this, true)

        // Tapping the settings overlay's own background toggles the panel closed.
        findViewById<RelativeLayout>(R.id.setting_doc_container).setOnClickListener {
            mIsSettingDocShow = !mIsSettingDocShow
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            mOnBtnClickListener?.onBackClick()
        }
        findViewById<FrameLayout>(R.id.fl_jump_to_last).setOnClickListener {
            mOnBtnClickListener?.onJumpToLastClick()
        }

        // A selected button means paused, matching setIsPlaying, which selects it when not
        // playing. The new state is sent as isNowPause.
        findViewById<ImageView>(R.id.iv_play_btn).setOnClickListener {
            findViewById<ImageView>(R.id.iv_play_btn).isSelected =
                !findViewById<ImageView>(R.id.iv_play_btn).isSelected
            mOnBtnClickListener?.onPlayClick(findViewById<ImageView>(R.id.iv_play_btn).isSelected)
        }

        findViewById<ImageView>(R.id.iv_play_next_btn).setOnClickListener {
            mOnPlayBackHandlerListener?.playNext()
        }

        findViewById<LinearLayout>(R.id.tv_video_comment).setOnClickListener {
            findViewById<RelativeLayout>(R.id.setting_doc_container).visibility = View.GONE
            mOnBtnClickListener?.onCommentClick()
        }

        findViewById<LinearLayout>(R.id.tv_small_window).setOnClickListener {

            val map = hashMapOf<String, String>()
            map["name"] = findViewById<TextView>(R.id.tv_top_title).text.toString()
            MobclickAgent.onEvent(context, "SK-xiaochuang", map)

            // Small-window mode needs overlay permission; without it only a toast appears. The
            // alert_permission_tip link set up below opens that setting.
            if ((context as LiveVideoActivity).isHasAlertWindow()) {
                mOnBtnClickListener?.onSmallWindow()
            } else {
                ToastUtils.showLongToast("请点击下方按钮，开启悬浮窗权限")
            }
        }

        findViewById<LinearLayout>(R.id.tv_question_feedback).setOnClickListener {

            val map = hashMapOf<String, String>()
            map["name"] = findViewById<TextView>(R.id.tv_top_title).text.toString()
            MobclickAgent.onEvent(context, "SK-fankui", map)

            mOnBtnClickListener?.onQuestionFeedBack()
        }

        findViewById<ImageView>(R.id.tv_lock_screen).setOnClickListener {
            val map = hashMapOf<String, String>()
            map["name"] = findViewById<TextView>(R.id.tv_top_title).text.toString()
            MobclickAgent.onEvent(context, "SK-suoping", map)
            isLockScreen = true
        }
        findViewById<ImageView>(R.id.tv_unlock_screen).setOnClickListener {
            isLockScreen = false
        }

        findViewById<LinearLayoutCompat>(R.id.img_download).setOnClickListener {
            val map = hashMapOf<String, String>()
            map["name"] = findViewById<TextView>(R.id.tv_top_title).text.toString()
            MobclickAgent.onEvent(context, "SK-wkxz", map)
            mOnBtnClickListener?.onDownloadCourse()
        }

        findViewById<LinearLayout>(R.id.tv_shot_screen).setOnClickListener {
            val map = hashMapOf<String, String>()
            map["name"] = findViewById<TextView>(R.id.tv_top_title).text.toString()
            MobclickAgent.onEvent(context, "SK-jietu", map)
            // On API 33 and above the media read permissions are checked; older versions check
            // external storage read and write. When any permission is missing, the host is asked
            // through onPermissionClick.
            if (Build.VERSION.SDK_INT >= 33) {
                if (EasyPermissions.hasPermissions(
                        context,
                        Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_IMAGES
                    )
                ) {
                    if (!isShotBitmap) {
                        isShotBitmap = true
                        // The bitmap of the last TextureView under the content view is used first.
                        // Without one, the whole content view is drawn through screenCapture. With
                        // no content view at all, the capture is dropped with a toast and the
                        // guard is cleared.
                        val bitmap: Bitmap? = when {
                            traverseViewGroup(mContentView) == null ->
                                if (mContentView != null)
                                    screenCapture(mContentView!!)
                                else {
                                    isShotBitmap = false
                                    ToastUtils.showToast("当前画面不可截图，请稍后重试~")
                                    null
                                }
                            else -> traverseViewGroup(mContentView)!!.bitmap
                        }
                        // The preview stays visible for 1000 ms. The bitmap is recycled and the
                        // guard cleared only after that delay, so taps in between are ignored.
                        if (null != bitmap) {
                            CommonUtils.showSuccessTip("截图保存成功")

                            findViewById<ImageView>(R.id.shot_view_show).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.shot_view_show).setImageBitmap(bitmap)
                            saveMediaToStorage(bitmap)
                            ThreadUtils.runOnUIThreadDelay({
                                findViewById<ImageView>(R.id.shot_view_show).visibility = View.GONE
                                bitmap.recycle()
                                isShotBitmap = false
                            }, 1000)
                        } else {
                            isShotBitmap = false
                        }
                    }
                } else {
                    mOnBtnClickListener?.onPermissionClick()
                }
            } else {
                if (EasyPermissions.hasPermissions(
                        context,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    if (!isShotBitmap) {
                        isShotBitmap = true
                        // Same capture flow as the API 33 branch; only the checked permissions
                        // differ.
                        val bitmap: Bitmap? = when {
                            traverseViewGroup(mContentView) == null ->
                                if (mContentView != null)
                                    screenCapture(mContentView!!)
                                else {
                                    isShotBitmap = false
                                    ToastUtils.showToast("当前画面不可截图，请稍后重试~")
                                    null
                                }
                            else -> traverseViewGroup(mContentView)!!.bitmap
                        }
                        if (null != bitmap) {
                            CommonUtils.showSuccessTip("截图保存成功")

                            findViewById<ImageView>(R.id.shot_view_show).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.shot_view_show).setImageBitmap(bitmap)
                            saveMediaToStorage(bitmap)
                            ThreadUtils.runOnUIThreadDelay({
                                findViewById<ImageView>(R.id.shot_view_show).visibility = View.GONE
                                bitmap.recycle()
                                isShotBitmap = false
                            }, 1000)
                        } else {
                            isShotBitmap = false
                        }
                    }
                } else {
                    mOnBtnClickListener?.onPermissionClick()
                }
            }
        }

        // Captures the frame the same way as the screenshot button and saves it. It then opens the
        // mark panel with that image, and markShow preselects the first category. No storage
        // permission is checked on this path.
        findViewById<LinearLayout>(R.id.tv_add_mark).setOnClickListener {
            val map = hashMapOf<String, String>()
            map["name"] = findViewById<TextView>(R.id.tv_top_title).text.toString()
            MobclickAgent.onEvent(context, "SK-biaoji", map)
            if (!isMark) {
                isMark = true
                val view = traverseViewGroup(mContentView)
                val bitmap: Bitmap? = when {
                    view == null ->
                        if (mContentView != null)
                            screenCapture(mContentView!!)
                        else {
                            // 没有可截取的画面时复位标记状态
                            isMark = false
                            null
                        }
                    else -> view.bitmap
                }
                if (null != bitmap) {
                    findViewById<ImageView>(R.id.shot_view_show).visibility = View.VISIBLE
                    mMarkBitMapPath = saveMediaToStorage(bitmap)

                    findViewById<ImageView>(R.id.mark_shot_image).setImageBitmap(bitmap)

                    markShow()

                    isMark = false
                    isShotBitmap = false
                    findViewById<ImageView>(R.id.shot_view_show).visibility = View.GONE
                } else {
                    isMark = false
                }
            }
        }

        findViewById<TextView>(R.id.mark_top_sure_btn).setOnClickListener {
            // A mark is sent only when a saved path and a type exist; the current mProgress is
            // sent as a decimal string. Either way the preview is cleared and the panel closes.
            if (mMarkBitMapPath != null && mMarkType != null) {
                mMarkBeizhu = if (mMarkType != null && mMarkType == 2)
                    findViewById<EditText>(R.id.mark_zidingyi_edit).text.toString()
                else ""
                mOnMarkActionListener?.addMark(mMarkBitMapPath!!, mMarkType!!, mProgress.toString(), mMarkBeizhu!!)
            }
            findViewById<ImageView>(R.id.mark_shot_image).setImageBitmap(null)
            findViewById<RelativeLayout>(R.id.mark_action_view).visibility = View.GONE
        }
        // Each of the three option buttons highlights itself, shows its tag icon and label, clears
        // the remark box and sets mMarkType. This one sets 0, the next sets 1, and the custom one
        // sets 2 and shows the remark box.
        findViewById<LinearLayout>(R.id.mark_action_yiwen).setOnClickListener {
            findViewById<LinearLayout>(R.id.mark_action_yiwen)
                .setBackground(context.getDrawable(R.drawable.live_mark_select_bg))
            findViewById<LinearLayout>(R.id.mark_action_import)
                .setBackground(context.getDrawable(R.drawable.live_mark_bg))
            findViewById<LinearLayout>(R.id.mark_action_custom)
                .setBackground(context.getDrawable(R.drawable.live_mark_bg))

            findViewById<ImageView>(R.id.mark_tag_img).setImageDrawable(context.getDrawable(R.mipmap.mark_yiwen_icon))
            findViewById<TextView>(R.id.mark_tag_txt).text = "疑问"
            findViewById<LinearLayout>(R.id.mark_tag_view).visibility = View.VISIBLE

            findViewById<EditText>(R.id.mark_zidingyi_edit).setText("")
            findViewById<EditText>(R.id.mark_zidingyi_edit).visibility = View.GONE
            mMarkType = 0
            mMarkBeizhu = ""
        }
        findViewById<LinearLayout>(R.id.mark_action_import).setOnClickListener {
            findViewById<LinearLayout>(R.id.mark_action_yiwen)
                .setBackground(context.getDrawable(R.drawable.live_mark_bg))
            findViewById<LinearLayout>(R.id.mark_action_import)
                .setBackground(context.getDrawable(R.drawable.live_mark_select_bg))
            findViewById<LinearLayout>(R.id.mark_action_custom)
                .setBackground(context.getDrawable(R.drawable.live_mark_bg))

            findViewById<ImageView>(R.id.mark_tag_img).setImageDrawable(context.getDrawable(R.mipmap.mark_zhongdian_icon))
            findViewById<TextView>(R.id.mark_tag_txt).text = "重点"
            findViewById<LinearLayout>(R.id.mark_tag_view).visibility = View.VISIBLE

            findViewById<EditText>(R.id.mark_zidingyi_edit).setText("")
            findViewById<EditText>(R.id.mark_zidingyi_edit).visibility = View.GONE
            mMarkType = 1
            mMarkBeizhu = ""
        }
        findViewById<LinearLayout>(R.id.mark_action_custom).setOnClickListener {
            findViewById<LinearLayout>(R.id.mark_action_yiwen)
                .setBackground(context.getDrawable(R.drawable.live_mark_bg))
            findViewById<LinearLayout>(R.id.mark_action_import)
                .setBackground(context.getDrawable(R.drawable.live_mark_bg))
            findViewById<LinearLayout>(R.id.mark_action_custom)
                .setBackground(context.getDrawable(R.drawable.live_mark_select_bg))

            findViewById<ImageView>(R.id.mark_tag_img).setImageDrawable(context.getDrawable(R.mipmap.mark_zidingyi_icon))
            findViewById<TextView>(R.id.mark_tag_txt).text = "自定义"
            findViewById<LinearLayout>(R.id.mark_tag_view).visibility = View.VISIBLE

            findViewById<EditText>(R.id.mark_zidingyi_edit).setText("")
            findViewById<EditText>(R.id.mark_zidingyi_edit).visibility = View.VISIBLE
            // The soft keyboard opens only when the host is a BaseSupportActivity.
            if (context is BaseSupportActivity) {
                (context as BaseSupportActivity).showSoftInput(findViewById<EditText>(R.id.mark_zidingyi_edit))
            }
            mMarkType = 2
            mMarkBeizhu = ""
        }

        // Draws the background-play toggle from the value read out of SpUtils.
        if (isBackPlay) {
            findViewById<ImageView>(R.id.img_sb_backplay).setImageResource(R.mipmap.icon_back_play_checked)
            findViewById<TextView>(R.id.tv_sb_backplay)
                .setTextColor(context.resources.getColor(R.color.text_blue))
        } else {
            findViewById<ImageView>(R.id.img_sb_backplay).setImageResource(R.mipmap.icon_back_play)
            findViewById<TextView>(R.id.tv_sb_backplay)
                .setTextColor(context.resources.getColor(R.color.white))
        }
        // Flips the toggle, recolors it and saves the new value through SpUtils, so the next
        // instance reads it in its initializer.
        findViewById<LinearLayout>(R.id.lin_sb_backplay).setOnClickListener {
            if (isBackPlay) {
                findViewById<ImageView>(R.id.img_sb_backplay).setImageResource(R.mipmap.icon_back_play)
                findViewById<TextView>(R.id.tv_sb_backplay)
                    .setTextColor(context.resources.getColor(R.color.white))
            } else {
                findViewById<ImageView>(R.id.img_sb_backplay).setImageResource(R.mipmap.icon_back_play_checked)
                findViewById<TextView>(R.id.tv_sb_backplay)
                    .setTextColor(context.resources.getColor(R.color.text_blue))
            }
            isBackPlay = !isBackPlay
            SpUtils.putLiveOpenAlertWindow(isBackPlay)
        }

        findViewById<ImageView>(R.id.img_mark).setOnClickListener {
            val map = hashMapOf<String, String>()
            map["name"] = findViewById<TextView>(R.id.tv_top_title).text.toString()
            MobclickAgent.onEvent(context, "SK-bjck", map)
            // The controls and settings close before the mark list toggles, so the list never
            // opens together with them.
            if (mIsControlShow) {
                mIsControlShow = false
            }
            if (mIsSettingDocShow) {
                mIsSettingDocShow = false
            }
            mIsMarkListShow = !mIsMarkListShow
        }

        findViewById<ImageView>(R.id.img_setting).setOnClickListener {
            if (mIsControlShow) {
                mIsControlShow = false
            }
            if (mIsMarkListShow) {
                mIsMarkListShow = false
            }
            // By this point mIsControlShow is false, so this line always opens the settings panel.
            // The panel closes through its own click listener.
            mIsSettingDocShow = !mIsControlShow
        }

        findViewById<ImageView>(R.id.img_scale).setOnClickListener {
            // With the video visible, this toggles the video/doc swap for the host. With the video
            // hidden, it only shows the video again. Both paths request landscape.
            if (mIsVideoShow) {
                mIsVideoChange = !mIsVideoChange
                mOnBtnClickListener?.onVideoChangeClick(mIsVideoChange)
                (context as AppCompatActivity).requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                mIsVideoShow = true
                (context as AppCompatActivity).requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            val map = hashMapOf<String, String>()
            map["name"] = findViewById<TextView>(R.id.tv_top_title).text.toString()
            MobclickAgent.onEvent(context, "SK-qiehuan", map)
        }

        findViewById<ImageView>(R.id.tv_video_change).setOnClickListener {
            MobclickAgent.onEvent(context, "17G")
            // Document full screen hides the video-and-chat column. setOrientation re-applies this
            // state when it enters full screen.
            mIsDocFullScreen = !mIsDocFullScreen
            if (mIsDocFullScreen) {
                findViewById<LinearLayout>(R.id.ll_video_and_chat_container).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_video_and_chat_container).visibility = View.VISIBLE
            }
            mOnBtnClickListener?.onDocFullScreenClick(mIsDocFullScreen)
        }

        findViewById<ImageView>(R.id.iv_full_screen).setOnClickListener {
            val map = hashMapOf<String, String>()
            map["name"] = findViewById<TextView>(R.id.tv_top_title).text.toString()
            // The analytics direction reflects the state before the toggle. The selected state
            // after it is what onFullScreenClick receives and getIsFullScreen returns.
            if (findViewById<ImageView>(R.id.iv_full_screen).isSelected)
                map["direction"] = "P"
            else
                map["direction"] = "H"
            MobclickAgent.onEvent(context, "SK-shuping", map)
            findViewById<ImageView>(R.id.iv_full_screen).isSelected =
                !findViewById<ImageView>(R.id.iv_full_screen).isSelected
            mOnBtnClickListener?.onFullScreenClick(findViewById<ImageView>(R.id.iv_full_screen).isSelected)
        }

        findViewById<LivePlayVideoView>(R.id.vv_live).mOnBtnClickListener =
            object : LivePlayVideoView.OnBtnClickListener {
                override fun onCloseClick() {
                    mIsVideoShow = false
                }
            }

        // Focus changes and text edits report with isSend false; only the send button reports
        // true.
        findViewById<EditText>(R.id.et_chat_input_full_screen)
            .setOnFocusChangeListener { view, hasFocus ->
                mOnChatInputChangeListener?.onChatInputChange(
                    hasFocus,
                    findViewById<EditText>(R.id.et_chat_input_full_screen).text.toString().trim(), false
                )
            }

        findViewById<EditText>(R.id.et_chat_input_full_screen).addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_chat_input_full_screen).text.toString().trim())) {
                    findViewById<TextView>(R.id.tv_send_msg_full_screen)
                        .setTextColor(CommonUtils.getColor(R.color.TextLite))
                } else {
                    findViewById<TextView>(R.id.tv_send_msg_full_screen)
                        .setTextColor(CommonUtils.getColor(com.nzh.repository.R.color.ColorMain))
                }
                mOnChatInputChangeListener?.onChatInputChange(
                    findViewById<EditText>(R.id.et_chat_input_full_screen).hasFocus(),
                    findViewById<EditText>(R.id.et_chat_input_full_screen).text.toString().trim(), false
                )
            }
        })

        findViewById<RecyclerView>(R.id.rv_hot_word).layoutManager = LinearLayoutManager(context)
        findViewById<TextView>(R.id.tv_send_msg_full_screen).setOnClickListener {
            mOnChatInputChangeListener?.onChatInputChange(
                findViewById<EditText>(R.id.et_chat_input_full_screen).hasFocus(),
                findViewById<EditText>(R.id.et_chat_input_full_screen).text.toString().trim(), true
            )
            // Clearing the text fires afterTextChanged, which sends one more report with empty
            // input and isSend false.
            findViewById<EditText>(R.id.et_chat_input_full_screen).setText("")
        }

        findViewById<TextView>(R.id.tv_hide_gesture_tip).setOnClickListener {
            mShouldShowGestureTip = false
        }
        // An empty listener makes the tip overlay clickable, so taps stop there.
        findViewById<FrameLayout>(R.id.fl_gesture_tip).setOnClickListener {}

        findViewById<ImageView>(R.id.img_share).setOnClickListener {
            mOnBtnClickListener?.onShareVideoClick()
        }
        // Sets the starting visibility of the overlay-permission link. checkAlertWindowPermission
        // repeats the same check.
        if ((context as LiveVideoActivity).isHasAlertWindow()) {
            findViewById<TextView>(R.id.alert_permission_tip).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.alert_permission_tip).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.alert_permission_tip).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.alert_permission_tip).setOnClickListener {
            (context as LiveVideoActivity).requestSettingCanDrawOverlays()
        }
        // Consumes every touch on rela, so none reach the views underneath.
        findViewById<RelativeLayout>(R.id.rela).setOnTouchListener { _, _ ->
            true
        }
        // Returning false leaves touch handling to the seekbar itself.
        findViewById<TickSeekBar>(R.id.skb_progress2).setOnTouchListener { v, event ->
            false
        }
        findViewById<TickSeekBar>(R.id.skb_progress2).setLocalInterface(object : TickSeekBar.LocationInterface {
            override fun showFocusInfo(location: Float, tickData: TickSeekBar.TickData?) {
                // The tip is placed at the tick's x plus the seekbar's x in the window: a seekbar
                // at 40 and a tick at 120 give leftMargin 160. It is positioned only while hidden,
                // so it keeps its spot until hideFocusInfo runs.
                if (findViewById<RelativeLayout>(R.id.seekbar_tip_view).visibility == View.GONE) {
                    findViewById<TextView>(R.id.seekbar_tip_txt).text = tickData?.mark

                    val params = findViewById<RelativeLayout>(R.id.seekbar_tip_view).layoutParams as RelativeLayout.LayoutParams
                    val location2 = intArrayOf(0, 0)
                    findViewById<TickSeekBar>(R.id.skb_progress2).getLocationInWindow(location2)
                    params.leftMargin = location.toInt() + location2[0]
                    findViewById<RelativeLayout>(R.id.seekbar_tip_view).layoutParams = params

                    findViewById<RelativeLayout>(R.id.seekbar_tip_view).visibility = View.VISIBLE
                }
            }

            override fun hideFocusInfo() {
                if (findViewById<RelativeLayout>(R.id.seekbar_tip_view).visibility == View.VISIBLE) {
                    findViewById<RelativeLayout>(R.id.seekbar_tip_view).visibility = View.GONE
                }
            }

        })

        // An empty listener consumes taps on the mark panel's background, so they stop there.
        findViewById<RelativeLayout>(R.id.mark_action_view).setOnClickListener {

        }

        findViewById<TextView>(R.id.mark_top_cancel_btn).setOnClickListener {
            findViewById<RelativeLayout>(R.id.mark_action_view).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.iv_close_video).setOnClickListener {
            mIsVideoShow = false
        }
    }

    /**
     * Resets the mark panel to type 0 with the matching highlight, icon and label, and clears and
     * hides the remark box.
     */
    private fun markShow() {
        findViewById<RelativeLayout>(R.id.mark_action_view).visibility = View.VISIBLE

        findViewById<LinearLayout>(R.id.mark_action_yiwen)
            .setBackground(context.getDrawable(R.drawable.live_mark_select_bg))
        findViewById<LinearLayout>(R.id.mark_action_import)
            .setBackground(context.getDrawable(R.drawable.live_mark_bg))
        findViewById<LinearLayout>(R.id.mark_action_custom).setBackground(context.getDrawable(R.drawable.live_mark_bg))

        findViewById<ImageView>(R.id.mark_tag_img).setImageDrawable(context.getDrawable(R.mipmap.mark_yiwen_icon))
        findViewById<TextView>(R.id.mark_tag_txt).text = "疑问"
        findViewById<LinearLayout>(R.id.mark_tag_view).visibility = View.VISIBLE

        findViewById<EditText>(R.id.mark_zidingyi_edit).setText("")
        findViewById<EditText>(R.id.mark_zidingyi_edit).visibility = View.GONE

        mMarkType = 0
        mMarkBeizhu = ""
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }

    /**
     * The label is hidden for one fixed text and shown for any other; the text is set in both
     * cases.
     */
    fun setDownLoadPrompt(tip: String) {
        if (tip.equals("缓存")) {
            findViewById<TextView>(R.id.tv_download).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_download).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_download).text = tip
    }

    /**
     * Hides the overlay that the mVolume and mBrightness setters make visible.
     */
    fun hideBrightnessOrVolumeProgress() {
        findViewById<LinearLayout>(R.id.lin_video_control_progress).visibility = View.GONE
    }

    fun getIsFullScreen(): Boolean {
        return findViewById<ImageView>(R.id.iv_full_screen).isSelected
    }

    /**
     * Repeats the overlay-permission check from initView, so the link matches the current
     * permission state.
     */
    fun checkAlertWindowPermission() {
        if ((context as LiveVideoActivity).isHasAlertWindow()) {
            findViewById<TextView>(R.id.alert_permission_tip).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.alert_permission_tip).visibility = View.VISIBLE
        }
    }

    fun setIsPlaying(isPlaying: Boolean) {
        // A selected button means paused, so playing deselects it.
        findViewById<ImageView>(R.id.iv_play_btn).isSelected = !isPlaying
    }

    fun setVideoChangeable(changeable: Boolean) {
        mVideoChangeable = changeable
    }

    /**
     * Hiding also clears the text, so the next show needs a fresh tip.
     */
    fun setNoLiveTip(isShow: Boolean, tip: String?) {
        if (isShow) {
            findViewById<TextView>(R.id.tv_no_live_tip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_no_live_tip).text = tip
        } else {
            findViewById<TextView>(R.id.tv_no_live_tip).visibility = View.GONE
            findViewById<TextView>(R.id.tv_no_live_tip).text = ""
        }
    }

    /**
     * 标记成功处理
     */
    fun hideMarkView() {
        findViewById<ImageView>(R.id.mark_shot_image).setImageBitmap(null)
        findViewById<RelativeLayout>(R.id.mark_action_view).visibility = View.GONE
        ToastUtils.showToast("添加标记成功")
    }

    fun initHadMarkRecycle() {
        // An item tap seeks to markTime converted to Int and closes the list. A delete tap only
        // forwards the position; the row disappears when the host calls deleMarkSuccess.
        mMarkedListAdapter = LiveMarkListAdapter(context)
        mMarkedListAdapter?.setOnItemClickListener { position ->
            val data = mMarkedListAdapter?.getData(position)
            if (data != null) {
                mOnBtnClickListener?.onMarkSeekTo(data.markTime.toInt())
                mIsMarkListShow = false
            }
        }
        mMarkedListAdapter?.onItemDeleClickListener = object : LiveMarkListAdapter.OnItemDeleClickListener {
            override fun onItemDeleClick(position: Int) {
                mOnBtnClickListener?.onMarkDeleItem(position)
            }
        }
        findViewById<RecyclerView>(R.id.mark_list_rv).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.mark_list_rv).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.mark_list_rv).adapter = mMarkedListAdapter
    }

    fun setLiveMarkData(data: List<LiveMarkBean.CourseKpointMark>) {
        // Rebuilds the adapter and its listeners on every call before loading the data.
        initHadMarkRecycle()
        mMarkedListAdapter?.setData(data)
    }

    fun getMarkItemByPosition(position: Int): LiveMarkBean.CourseKpointMark? {
        return mMarkedListAdapter?.getData(position)
    }

    fun deleMarkSuccess(position: Int) {
        // Removes the row from the adapter only. The host calls this after its own deletion
        // succeeds.
        mMarkedListAdapter?.deleItem(position)
    }

    fun setImpotPoints(data: List<LiveImportPointBean.CourseKpointMark>) {
        // Previous ticks are discarded. Tick time is computed in seconds: 1 h 2 min 3 s gives
        // 3723, labelled "1 : 2 : 3".
        changeData.clear()
        for (i in data) {
            val d = TickSeekBar.TickData(
                (i.importantHour * 3600 + i.importantMin * 60 + i.importantSecond).toLong(),
                com.nzh.repository.R.color.White,
                "${i.importantHour} : ${i.importantMin} : ${i.importantSecond}",
                i.importantDesc
            )
            Log.e("数据", d.toString())
            changeData.add(d)
        }
        findViewById<TickSeekBar>(R.id.skb_progress2).setTicks(changeData)
    }

    fun setOrientation(isLive: Boolean, isFullScreen: Boolean, contentView: ViewGroup?) {
        // In full screen, a non-null contentView replaces the chat container's children; null
        // leaves them as they are. Leaving full screen empties the chat container.
        if (isFullScreen) {
            contentView?.let {
                findViewById<FrameLayout>(R.id.fl_chat_container).removeAllViews()
                findViewById<FrameLayout>(R.id.fl_chat_container).addView(contentView)
                findViewById<FrameLayout>(R.id.fl_chat_container)
                    .setBackground(context.resources.getDrawable(R.mipmap.zhibobg))
            } ?: run {}
        } else {
            findViewById<FrameLayout>(R.id.fl_chat_container).removeAllViews()
        }

        // The same params object is changed and assigned back at the end. Reassigning layoutParams
        // requests a new layout, which applies the height change.
        val params = layoutParams

        if (isFullScreen) {
            // Live sessions never show the mark actions; replays show them only when
            // isShowAddMarkAction is true.
            if (isLive) {
                findViewById<LinearLayout>(R.id.tv_add_mark).visibility = View.GONE
                findViewById<ImageView>(R.id.img_mark).visibility = View.GONE
            } else {
                if (isShowAddMarkAction) {
                    findViewById<LinearLayout>(R.id.tv_add_mark).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.tv_add_mark).visibility = View.GONE
                }
                if (isShowAddMarkAction) {
                    findViewById<ImageView>(R.id.img_mark).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.img_mark).visibility = View.GONE
                }
            }

            findViewById<TickSeekBar>(R.id.skb_progress2).setIsShowTicks(true)

            findViewById<ImageView>(R.id.iv_battery).visibility = View.GONE
            findViewById<TextView>(R.id.tv_battery).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_time).visibility = View.GONE
            findViewById<TextView>(R.id.tv_time).visibility = View.GONE
            findViewById<ImageView>(R.id.img_setting).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.tv_lock_screen).visibility = View.VISIBLE

            if (isLive) {
                findViewById<LinearLayoutCompat>(R.id.img_download).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_hot_word).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ll_chat_input_container_full_screen).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_video_speed).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_bottom_control_container).setPadding(0, 0, 0, 0)
            } else {
                if (isShowDownloadImg) {
                    findViewById<LinearLayoutCompat>(R.id.img_download).visibility = View.GONE
                } else {
                    findViewById<LinearLayoutCompat>(R.id.img_download).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.tv_video_speed).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_bottom_control_container).setPadding(0, 0, 0, 30)
            }

            if (mIsDocFullScreen) {
                findViewById<LinearLayout>(R.id.ll_video_and_chat_container).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_video_and_chat_container).visibility = View.VISIBLE
            }

            params?.height = ViewGroup.LayoutParams.MATCH_PARENT

            // The scale button appears only in playMode 0; in other modes it keeps its previous
            // visibility.
            if (mVideoChangeable) {
                if (playMode == 0) {
                    findViewById<ImageView>(R.id.img_scale).visibility = View.VISIBLE
                }
                findViewById<ImageView>(R.id.tv_video_change).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.tv_video_change).visibility = View.GONE
            }
        } else {
            // Compact mode closes the mark list and settings and hides every full-screen-only
            // control. It then resets the height with defineAutoHeight before params are assigned
            // back.
            findViewById<TickSeekBar>(R.id.skb_progress2).setIsShowTicks(false)

            findViewById<LinearLayout>(R.id.tv_add_mark).visibility = View.GONE
            mIsMarkListShow = false
            mIsSettingDocShow = false
            findViewById<ImageView>(R.id.iv_battery).visibility = View.GONE
            findViewById<TextView>(R.id.tv_battery).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_time).visibility = View.GONE
            findViewById<TextView>(R.id.tv_time).visibility = View.GONE
            findViewById<ImageView>(R.id.img_setting).visibility = View.GONE
            findViewById<ImageView>(R.id.img_scale).visibility = View.GONE
            findViewById<ImageView>(R.id.img_mark).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.img_download).visibility = View.GONE
            findViewById<ImageView>(R.id.tv_lock_screen).visibility = View.GONE
            if (isLive) {
                findViewById<ImageView>(R.id.iv_hot_word).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_chat_input_container_full_screen).visibility = View.INVISIBLE
            } else {
                mIsSpeedShow = false
            }
            findViewById<TextView>(R.id.tv_video_speed).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_bottom_control_container).setPadding(0, 0, 0, 0)
            findViewById<LinearLayout>(R.id.ll_video_and_chat_container).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_hot_word).visibility = View.GONE

            findViewById<ImageView>(R.id.tv_video_change).visibility = View.GONE

            defineAutoHeight()
        }
        layoutParams = params
    }


    fun setBattery(batteryPercent: Int) {
        // Formats the battery level as a percentage, so 80 shows as 80%.
        findViewById<TextView>(R.id.tv_battery).text = "$batteryPercent%"
    }

    fun setIsFullScreen(isFullScreen: Boolean) {
        findViewById<ImageView>(R.id.iv_full_screen).isSelected = isFullScreen
    }

    fun isBackgroundPlay(): Boolean {
        return isBackPlay
    }

    fun mVideoViewCover(iShow: Boolean): ImageView {
        // Returns the cover ImageView that LivePlayVideoView hands back for the given visibility
        // flag.
        return findViewById<LivePlayVideoView>(R.id.vv_live).mFlCoverImg(iShow)
    }

    fun defineAutoHeight() {
        // Picks the pad or phone height dimension. It only changes layoutParams and does not
        // request a layout, which is why setOrientation assigns layoutParams afterwards. With null
        // layoutParams nothing changes, and any exception is printed.
        try {
            if (ScreenPixelTool.isPad(context)) {
                layoutParams?.height = resources?.getDimension(com.nzh.common.R.dimen.x522)?.toInt()!!
            } else {
                layoutParams?.height = resources?.getDimension(com.nzh.common.R.dimen.x422)?.toInt()!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getContentView(): View? {
        // 取出后清空原始view的父容器
        if (findViewById<FrameLayout>(R.id.fl_doc_container) != null) {
            // Empties fl_doc_container, including any other children, so the returned view has no
            // parent and can be added elsewhere. mContentView still refers to it afterwards.
            findViewById<FrameLayout>(R.id.fl_doc_container).removeAllViews()
        }
        return mContentView
    }

    fun addViewTest(view: View, lp: ViewGroup.LayoutParams) {
        // Adds the view to the second doc container, which mContentView handling never touches.
        findViewById<FrameLayout>(R.id.fl_doc_container2).addView(view, lp)
    }

    /* ---------------------------------------------------- 截屏操作 ---------------------------------------------------- */
    fun traverseViewGroup(view: View?): TextureView? {

        var textureView: TextureView? = null

        // Searches depth-first and returns the last TextureView found. A later child's result
        // overwrites an earlier one, but a child group without one keeps the earlier result.
        if (view == null) {
            return null
        } else if (view is ViewGroup) {
            val groupCount = view.childCount // 获得子view的个数
            // Only children are examined, so the view passed in is never returned itself: passing
            // a lone TextureView gives null.
            for (index in 0 until groupCount) {
                when (val curView = view.getChildAt(index)) {
                    is ViewGroup -> textureView = traverseViewGroup(view.getChildAt(index)) ?: textureView //递归调用本身。
                    is TextureView -> textureView = curView
                }
            }
        }
        return textureView
    }

    private fun screenCapture(view: View): Bitmap {
        // Draws the view at its measured size in ARGB_8888. A view that has not been measured has
        // size 0, and createBitmap rejects zero sizes with IllegalArgumentException.
        val bitmap = Bitmap.createBitmap(
            view.measuredWidth,
            view.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    private fun saveMediaToStorage(bitmap: Bitmap): String? {
        // Chooses the storage route by API level and returns the path or null. On R and above,
        // saveImageToGallery2 writes its own PNG and fos stays null. On Q, a MediaStore entry is
        // inserted and written as JPEG. Below Q, a JPEG goes into the public Pictures folder.
        // Names use second-precision timestamps, so two saves within one second get the same name.
        val filename = "sampleschool_${SimpleDateFormat("yyyyMMdd-HHmmss").format(Date(System.currentTimeMillis()))}.png"
        var fos: OutputStream? = null
        var path: String? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            path = saveImageToGallery2(context, bitmap)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context.contentResolver?.also { resolver ->
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
                val imageUri: Uri? = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                fos = imageUri?.let { resolver.openOutputStream(it) }
                val file = FileUtils.getCropFile(context, imageUri)
                path = file.path
            }
        } else {
            val imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val image = File(imagesDir, filename)
            fos = FileOutputStream(image)
            path = image.absolutePath
        }
        // use closes the stream after compressing, even when compress throws.
        fos?.use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
        }
        return path
    }
    /* ---------------------------------------------------- 截屏操作 ---------------------------------------------------- */


    /* ---------------------------------------------------- 亮度调节 ---------------------------------------------------- */
    fun initYinLight(lightMax: Int, lightCurrent: Int, volumeMax: Int, volumeCurrent: Int) {
        // The starting values are set before the listeners are attached, so they trigger no
        // callback.
        findViewById<SeekBar>(R.id.setting_yin_control_progress).max = volumeMax
        findViewById<SeekBar>(R.id.setting_yin_control_progress).progress = volumeCurrent
        findViewById<SeekBar>(R.id.setting_light_control_progress).max = lightMax
        findViewById<SeekBar>(R.id.setting_light_control_progress).progress = lightCurrent

        mMaxVolume = volumeMax
        findViewById<SeekBar>(R.id.setting_yin_control_progress).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
            // fromUser is ignored, so a later change made by the mVolume setter also reaches
            // onChangeVolume whenever the value actually changes.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mOnBtnClickListener?.onChangeVolume(progress)
            }
        })
        findViewById<SeekBar>(R.id.setting_light_control_progress).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Likewise, progress set by the mBrightness setter reaches onChangeLight whenever
                // the value changes.
                mOnBtnClickListener?.onChangeLight(progress)
            }
        })
    }
    /* ---------------------------------------------------- 亮度调节 ---------------------------------------------------- */

    fun saveImageToGallery2(context: Context, image: Bitmap): String? {
        // Writes a PNG into the SampleAcademy folder under Pictures through MediaStore. It returns
        // the path of the file that FileUtils.getCropFile gives for the inserted Uri.
        var path: String? = null
        val mImageTime = System.currentTimeMillis()
        val timeStamp = SimpleDateFormat("yyyyMMdd-HHmmss").format(Date(mImageTime))
        val mImageFileName = "sampleschool_$timeStamp.png"
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "SampleAcademy")
            put(MediaStore.MediaColumns.DISPLAY_NAME, mImageFileName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            put(MediaStore.MediaColumns.DATE_ADDED, mImageTime / 1000)
            put(MediaStore.MediaColumns.DATE_MODIFIED, mImageTime / 1000)
            put(MediaStore.MediaColumns.DATE_EXPIRES, (mImageTime + 24 * 60 * 60 * 1000) / 1000)
            // IS_PENDING 1 keeps the entry hidden from other apps until it is written. The expiry
            // is one day ahead, (now + 86,400,000 ms) / 1000 in seconds, so the system can remove
            // an entry that is never finished.
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

        try {
            resolver.openOutputStream(uri!!).use { out ->
                if (!image.compress(Bitmap.CompressFormat.PNG, 100, out!!)) {
                    throw IOException("Failed to compress")
                }
            }
            // On success, pending is cleared and the expiry removed, so the image becomes
            // permanent. An IOException deletes the half-written entry. A null Uri from insert
            // throws at uri!!, which this IOException catch does not handle.
            values.clear()
            values.put(MediaStore.MediaColumns.IS_PENDING, 0)
            values.putNull(MediaStore.MediaColumns.DATE_EXPIRES)
            resolver.update(uri, values, null, null)
        } catch (e: IOException) {
            resolver.delete(uri!!, null)
        }

        val file = FileUtils.getCropFile(context, uri)
        path = file.path
        return path
    }

    /**
     * Callbacks for buttons, seekbars and settings. Each one is invoked from a click or change
     * listener in this view.
     */
    interface OnBtnClickListener {
        fun onBackClick()
        /**
         * isNowPause is the play button's new selected state.
         */
        fun onPlayClick(isNowPause: Boolean)
        fun onCommentClick()
        /**
         * position is the tapped mark's markTime converted to Int.
         */
        fun onMarkSeekTo(position: Int)
        fun onMarkDeleItem(position: Int)
        fun onDownloadCourse()
        fun onSpeedChangeClick(nowSpeed: Float)
        fun onVideoChangeClick(needVideoChange: Boolean)
        fun onChangeVolume(volume: Int)
        fun onChangeLight(light: Int)
        fun onShareVideoClick()
        fun onHotWordClick(isNowHotWordShow: Boolean)
        fun onPermissionClick()
        fun onQuestionFeedBack()
        fun onSmallWindow()
        fun onFullScreenClick(isNowFullScreen: Boolean)
        fun onDocFullScreenClick(needDocFullScreen: Boolean)
        fun onJumpToLastClick()
        fun onLockScreenClick(isLock: Boolean)
    }

    interface ShotScreenHandler {
        fun onSuccess(bitmap: Bitmap)
        fun onError(message: String)
    }

    interface OnHotWordChooseListener {
        /**
         * hotWord is one of the fixed quick replies from initHotWord.
         */
        fun onHotWordChoose(hotWord: String)
    }

    interface OnMarkActionListener {
        /**
         * type is mMarkType (0, 1 or 2), markTime is mProgress as a decimal string, and markString
         * is the remark, which is empty unless type is 2.
         */
        fun addMark(urlPath: String, type: Int, markTime: String, markString: String)
    }

    interface OnChatInputChangeListener {
        /**
         * isSend is true only from the send button, and input is the trimmed text of the
         * full-screen chat box.
         */
        fun onChatInputChange(hasFocus: Boolean, input: String, isSend: Boolean)
    }

    interface OnPlayBackHandlerListener {
        fun playNext()
    }

}
