/*
 * Hosts a camera preview screen that records one interview video and closes itself when recording
 * ends. initView builds the VideoRecorderPresenter over the VideoCameraView and reacts to its
 * start, tick and finish callbacks by updating the record icon, the elapsed-time label and the
 * camera-switch button. Start and finish are also passed on to an optional VideoStateListener. The
 * presenter's state drives the controls: 0 means idle and 1 means recording. While the state is
 * not 0, leaving by back needs a second press within two seconds.
 */
package com.cylavia.testlib.ui.interview_start_test

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.utils.NumberUtils
import com.cylavia.testlib.view.VideoCameraView
import java.util.Date

/**
 * 纳贤系统面试开始 ->视频录制
 */
class InterviewTestVideoRecorderDelegate : BaseDelegate() {
    /**
     * 返回键点击的时间
     */
    private var mBackClickedTime: Long = 0

    /**
     * Video presenter
     */
    private lateinit var mVideoPresenter: VideoRecorderPresenter

    /**
     * 视频状态监听
     */
    private var mVideoStateListener: VideoStateListener? = null

    /**
     *  录制视频的状态监听
     */
    interface VideoStateListener {
        /**
         * 视频开始录制
         * @param currentState Int
         * @param targetFilePath String?
         */
        fun videoStart(currentState: Int, targetFilePath: String?)

        /**
         * 视频录制总时长变化
         * @param currentState Int 当前状态
         * @param usedTime Long 已录制总时长（单位秒）
         */
        fun videoTimeChange(currentState: Int, usedTime: Long)

        /**
         * 录制结束
         * @param currentState Int
         * @param totalTime Long
         */
        fun videoFinish(currentState: Int, totalTime: Long)
    }

    /**
     * Stored as nullable; every forwarding call uses ?., so no callbacks reach the outside until a
     * listener is set.
     */
    fun setVideoRecordResultListener(listener: VideoStateListener) {
        mVideoStateListener = listener
    }

    override fun setContentView(): Any {
        return R.layout.delegate_interview_test_video_recorder
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        val videoCameraView = contentView.findViewById<VideoCameraView>(R.id.vcv_content)
        // mVideoPresenter is lateinit and only assigned here, so onBackPressedSupport and
        // onDestroy rely on initView having run first.
        mVideoPresenter = VideoRecorderPresenter(videoCameraView).prepare(object :
            VideoRecorderPresenter.OnVideoStateChangeListener {
            override fun onVideoStart(currentState: Int, targetFilePath: String) {
                mVideoStateListener?.videoStart(currentState, targetFilePath)
                // While recording, the time label is shown, the icon is selected and camera
                // switching is hidden; onVideoFinish reverses the last two.
                contentView.findViewById<TextView>(R.id.tv_used_time).visibility = View.VISIBLE
                contentView.findViewById<ImageView>(R.id.iv_video_recorder_state_icon).isSelected =
                    true
                contentView.findViewById<ImageView>(R.id.iv_change_camera).visibility = View.GONE
            }

            override fun onVideoTimeChange(currentState: Int, usedTime: Long) {
                // Elapsed seconds are formatted by NumberUtils and shown against a fixed 05:00
                // limit.
                contentView.findViewById<TextView>(R.id.tv_used_time).text =
                    "${NumberUtils.secondsToStrMin(usedTime)} / 05:00"
            }

            override fun onVideoFinish(currentState: Int, usedTime: Long) {
                mVideoStateListener?.videoFinish(currentState, usedTime)
                contentView.findViewById<ImageView>(R.id.iv_video_recorder_state_icon).isSelected =
                    false
                contentView.findViewById<ImageView>(R.id.iv_change_camera).visibility =
                    View.VISIBLE
                // 300 seconds is the same five minutes as the label's limit; the toast only marks
                // that case, and the screen is popped either way.
                if (usedTime >= 300) {
                    ToastUtils.showToast("已经录制最大时长")
                }
                pop()
            }
        })

        contentView.findViewById<ImageView>(R.id.iv_change_camera).setOnClickListener {
            contentView.findViewById<VideoCameraView>(R.id.vcv_content).changeCamera()
        }
        //录制视频
        contentView.findViewById<ImageView>(R.id.iv_video_recorder_state_icon)
            .setOnClickListener {
                // The icon toggles recording: state 0 starts, state 1 stops, and any other state
                // ignores the tap.
                if (mVideoPresenter.currentState() == 0) {
                    mVideoPresenter.startRecord()
                } else if (mVideoPresenter.currentState() == 1) {
                    mVideoPresenter.stopRecord()
                }
            }
        //返回
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressedSupport()
        }
    }

    override fun onBackPressedSupport(): Boolean {
        val time = Date().time
        // The first back press while the state is not 0 only warns and stores the time. For
        // example, a press at 10000 ms warns; a press at 11500 ms (1500 < 2000) falls through and
        // exits; a press at 12500 ms instead (2500 ≥ 2000) warns again and restarts the window.
        if (mVideoPresenter.currentState() != 0) {
            if (mBackClickedTime == 0L || time - mBackClickedTime >= 2000) {
                ToastUtils.showToast("再按一次停止录制")
                mBackClickedTime = time
                return true
            }
        }
        // Recording is stopped only in state 1; any non-zero state that got past the check above
        // still pops.
        if (mVideoPresenter.currentState() == 1) {
            mVideoPresenter.stopRecord()
        }
        pop()
        return true
    }

    override fun onDestroy() {
        // The presenter is released before the base class tears the delegate down.
        mVideoPresenter.destroy()
        super.onDestroy()
    }
}
