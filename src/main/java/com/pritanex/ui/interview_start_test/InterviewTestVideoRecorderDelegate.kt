/*
 * Runs a portrait screen that records one video answer. A VideoRecorderPresenter built around the
 * VideoCameraView takes record and stop taps, and reports start, elapsed-time and finish events
 * back through an anonymous listener. Each event updates the timer text, the record icon and the
 * camera-switch button. Start and finish are also forwarded to the optional VideoStateListener.
 * The back key and the back icon share one path: while not idle it asks for a second press within
 * two seconds, stops an active recording and then closes the screen.
 */
package com.pritanex.ui.interview_start_test

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.pritanex.utils.NumberUtils
import com.pritanex.view.VideoCameraView
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.toast.ToastUtils

import java.util.Date

/**
 * Screen that records one video answer; the presenter's STATE_IDLE and STATE_RECORDING drive the
 * record button and back handling.
 */
class InterviewTestVideoRecorderDelegate : BaseDelegate() {

    /**
     * Assigned in initView. onBackPressedSupport, the click handlers and onDestroy all read it, so
     * initView must have run first or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var mVideoPresenter: VideoRecorderPresenter

    override fun setContentView(): Any {
        return R.layout.delegate_interview_test_video_recorder
    }

    /**
     * Milliseconds of the last back press that only showed the warning; 0 means none yet. Example:
     * a press at 10000 stores 10000, a press at 11500 is within 2000 ms and leaves, and a press at
     * 12500 warns again and stores 12500.
     */
    private var mBackClickedTime: Long = 0

    /**
     * Callbacks for the outside party; videoStart and videoFinish are invoked from the presenter's
     * start and finish events before this screen's own views change.
     */
    interface VideoStateListener {
        fun videoStart(currentState: Int, targetFilePath: String)
        fun videoFinish(currentState: Int, totalTime: Long)
        fun videoTimeChange(currentState: Int, usedTime: Long)
    }

    private var mVideoStateListener: VideoStateListener? = null

    /**
     * The stored listener is read at each event, so setting it before or after initView both work,
     * and a replacement applies from the next event on.
     */
    fun setVideoRecordResultListener(listener: VideoStateListener) {
        mVideoStateListener = listener
    }



    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val preview = contentView.findViewById<VideoCameraView>(R.id.vcv_content)
        // Whatever prepare returns is the object every later call on this screen uses; the
        // listener below maps each presenter event onto the views.
        mVideoPresenter = VideoRecorderPresenter(preview).prepare(object : VideoRecorderPresenter.OnVideoStateChangeListener {
            override fun onVideoStart(currentState: Int, targetFilePath: String) {
                mVideoStateListener?.videoStart(currentState, targetFilePath)
                // Recording has begun: the timer is shown, the icon switches to its selected stop
                // look, and camera switching is hidden until finish; the loader shown at the tap
                // is dismissed here.
                contentView.findViewById<TextView>(R.id.tv_used_time).visibility = View.VISIBLE
                contentView.findViewById<ImageView>(R.id.iv_video_recorder_state_icon).isSelected = true
                contentView.findViewById<ImageView>(R.id.iv_change_camera).visibility = View.GONE
                LoaderDialog.stopLoading()
            }

            override fun onVideoTimeChange(currentState: Int, usedTime: Long) {
                // The "05:00" limit text is fixed and matches the MAX_DURATION check in
                // onVideoFinish.
                contentView.findViewById<TextView>(R.id.tv_used_time).text = NumberUtils.secondsToStrMin(usedTime) + " / 05:00"
            }

            override fun onVideoFinish(currentState: Int, usedTime: Long) {
                mVideoStateListener?.videoFinish(currentState, usedTime)
                // Reverts the start-time changes: the icon returns to the record look and the
                // camera-switch button shows again.
                contentView.findViewById<ImageView>(R.id.iv_video_recorder_state_icon).isSelected = false
                contentView.findViewById<ImageView>(R.id.iv_change_camera).visibility = View.VISIBLE
                // usedTime is compared in seconds: MAX_DURATION is the 5-minute cap, so reaching it means
                // recording stopped at the limit rather than by the user.
                if (usedTime >= VideoRecorderPresenter.MAX_DURATION) {
                    ToastUtils.showToast("已经录制最大时长")
                }
                // The screen closes after every finish, so one instance records at most one
                // answer.
                pop()
            }
        })
        contentView.findViewById<ImageView>(R.id.iv_change_camera).setOnClickListener {
            contentView.findViewById<VideoCameraView>(R.id.vcv_content).changeCamera()
        }
        //状态为0时开始录制，状态为1时停止录制
        contentView.findViewById<ImageView>(R.id.iv_video_recorder_state_icon).setOnClickListener {
            // States other than STATE_IDLE and STATE_RECORDING ignore the tap, so repeated taps during a transition do
            // nothing.
            if (mVideoPresenter.currentState() == VideoRecorderPresenter.STATE_IDLE) {
                // The loader stays up until onVideoStart calls LoaderDialog.stopLoading().
                LoaderDialog.showLoading(this)
                mVideoPresenter.startRecord()
            } else if (mVideoPresenter.currentState() == VideoRecorderPresenter.STATE_RECORDING) {
                mVideoPresenter.stopRecord()
            }
        }
        // Sends the on-screen back icon through the same two-press check as the system back key.
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressedSupport() }
    }

    /**
     * Returns true on every path, so the back event is always consumed here.
     */
    override fun onBackPressedSupport(): Boolean {
        val curTime = Date().time
        if (mVideoPresenter.currentState() != VideoRecorderPresenter.STATE_IDLE) {
            // A second press within 2000 ms of the warning falls through to stop and close.
            // Otherwise the warning shows and the screen stays open. In STATE_IDLE this check is
            // skipped and the screen closes at once.
            if (mBackClickedTime != 0L && curTime - mBackClickedTime < 2000) {

            } else {
                ToastUtils.showToast("再按一次停止录制")
                mBackClickedTime = curTime
                return true
            }
        }
        // Non-idle states other than STATE_RECORDING reach pop() without a stop call.
        if (mVideoPresenter.currentState() == VideoRecorderPresenter.STATE_RECORDING) {
            mVideoPresenter.stopRecord()
        }
        pop()
        return true
    }

    override fun onDestroy() {
        // Runs before the superclass teardown, so the presenter is released while the delegate
        // still exists.
        mVideoPresenter.destroy()
        super.onDestroy()
    }

}
