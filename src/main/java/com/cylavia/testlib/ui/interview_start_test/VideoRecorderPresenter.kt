/*
 * Records video from the camera of a VideoCameraView into an MP4 file through MediaRecorder, and
 * reports elapsed seconds to a listener. prepare must be called first because it stores the
 * listener that startRecord and stopRecord rely on. startRecord configures and starts the
 * recorder, calls onVideoStart, and then starts a one-second timer. Each tick reports the time on
 * the UI thread and calls stopRecord once MAX_DURATION is reached. stopRecord releases the
 * recorder and timer, reports the finish and clears the counters. destroy releases the same
 * resources without notifying the listener.
 */
package com.cylavia.testlib.ui.interview_start_test

import android.media.MediaRecorder
import android.os.Environment
import com.cylavia.utils.ThreadUtils
import com.cylavia.testlib.view.VideoCameraView
import java.io.File
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import javax.security.auth.Destroyable

class VideoRecorderPresenter(private val mVideoCameraView: VideoCameraView) : Destroyable {
    var mIsPrepared = false
    var mIsRecording = false
    lateinit var mOnVideoStateChangeListener: OnVideoStateChangeListener
    /**
     * Only the timer callback increments this, once per tick, on the UI thread.
     */
    var mUsedTime: Long = 0 // 时长(秒)
    private var mSourceTotalTime: Long = 0 // 时长(秒),用于存储源时间,mUsedTime变量有变化
    private var mVideoRecorder: MediaRecorder? = null
    private var mVideoTimer: Timer? = null
    private var mVideoTimerTask: TimerTask? = null

    companion object {
        /**
         * 空闲状态
         */
        const val STATE_IDLE = 0

        /**
         * 录制状态
         */
        const val STATE_RECORDING = 1

        /**
         * 录制最大时长(秒)
         *
         */
        const val MAX_DURATION = 300
    }

    interface OnVideoStateChangeListener {
        fun onVideoStart(currentState: Int, targetFilePath: String)
        fun onVideoTimeChange(currentState: Int, usedTime: Long)
        fun onVideoFinish(currentState: Int, usedTime: Long)
    }

    private fun checkIsPrepared() {
        if (!mIsPrepared)
            throw RuntimeException("VideoRecorderPresenter must prepare first.")
    }

    // 必须prepare才能正常使用
    fun prepare(listener: OnVideoStateChangeListener): VideoRecorderPresenter {
        mOnVideoStateChangeListener = listener
        mIsPrepared = true
        return this
    }

    private fun startTimer() {
        mVideoTimer = Timer()
        mVideoTimerTask = object : TimerTask() {
            override fun run() {
                // The task runs on the Timer's background thread, so reading and incrementing
                // mUsedTime is posted to the UI thread.
                if (!mIsPrepared) return
                if (mIsRecording) {
                    ThreadUtils.runOnUIThread(Runnable {
                        mOnVideoStateChangeListener.onVideoTimeChange(currentState(), mUsedTime)
                        // The first tick reports 0 and then sets the count to 1. The tick that
                        // reports 300 calls stopRecord instead of incrementing.
                        if (mUsedTime >= MAX_DURATION) {
                            stopRecord()
                        } else {
                            mUsedTime++
                        }
                    })
                }
            }
        }
        // A delay of 0 makes the first tick fire at once. After that, ticks repeat every 1000 ms.
        mVideoTimer?.schedule(mVideoTimerTask, 0, 1000)
    }

    private fun createRecordSaveFile(path: String): File {
        // An empty path selects a Video folder under the external storage directory.
        val parentFile = File(
            if (path.isEmpty()) "${
                Environment.getExternalStorageDirectory().path
            }${File.separator}32Download${File.separator}Video" else path
        )
        if (!parentFile.exists()) parentFile.mkdirs()
        // The current time in milliseconds is used as the file prefix. An IOException from
        // creating the file is handled by startRecord's catch block.
        return File.createTempFile(Date().time.toString(), ".mp4", parentFile)
    }

    fun currentState() = if (mIsRecording) STATE_RECORDING else STATE_IDLE

    fun startRecord(recordPath: String = "") {
        checkIsPrepared()
        // With no camera, nothing is configured, no callback runs and no timer starts.
        mVideoCameraView.camera?.also { camera ->
            val size = mVideoCameraView.previewSize
            // A zero width or height falls back to 640x480, written into the array that
            // previewSize returned.
            if (size[0] * size[1] == 0) {
                // 异常情况
                size[0] = 640
                size[1] = 480
            }
            // The flag is set early so that currentState() reports STATE_RECORDING in
            // onVideoStart.
            mIsRecording = true
            if (mVideoRecorder == null) mVideoRecorder = MediaRecorder()
            // 解锁camera
            camera.unlock()
            mVideoRecorder?.setCamera(camera)
            // 设置录音源为麦克风
            mVideoRecorder?.setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            // 设置录像源为摄像头
            mVideoRecorder?.setVideoSource(MediaRecorder.VideoSource.CAMERA)
            // MediaRecorder requires this order: sources first, then output format, then encoders
            // and video settings.
            mVideoRecorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mVideoRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mVideoRecorder?.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            mVideoRecorder?.setVideoSize(size[0], size[1])
            mVideoRecorder?.setVideoFrameRate(30)
            mVideoRecorder?.setVideoEncodingBitRate(943718)
            // 设置预览角度
            mVideoRecorder?.setOrientationHint(
                if (mVideoCameraView.isCamFont) {
                    mVideoCameraView.camFontAngle
                } else {
                    mVideoCameraView.camBackAngle
                }
            ) // 设置视频旋转角度
            // 300 seconds times 1000 gives 300000 ms, so the recorder's own limit matches the
            // timer's limit.
            mVideoRecorder?.setMaxDuration(MAX_DURATION * 1000) // 设置最大时长
            // 设置预览SurfaceHolder
            mVideoRecorder?.setPreviewDisplay(mVideoCameraView.surfaceHolder?.surface)
            // 设置视频保存路径
            val targetFile: File
            try {
                targetFile = createRecordSaveFile(recordPath)
                mVideoRecorder?.setOutputFile(targetFile.path)
                mVideoRecorder?.prepare()
                // 开始录制
                mVideoRecorder?.start()
            } catch (e: Exception) {
                // On any failure, the recorder is released and the camera is re-locked for the app
                // before the exception is rethrown. No callback fires and no timer starts.
                mIsRecording = false
                destroyRecorder()
                camera.lock()
                throw e
            }
            mOnVideoStateChangeListener.onVideoStart(currentState(), targetFile.path)
            // 启动计时器
            startTimer()
        }
    }

    fun stopRecord() {
        checkIsPrepared()
        // The method does not check whether recording is active, so calling it while idle still
        // reports onVideoFinish with the current count.
        mIsRecording = false
        mSourceTotalTime = mUsedTime
        destroyRecorder()
        destroyTimer()
        // currentState() is STATE_IDLE here because the flag was cleared above.
        mOnVideoStateChangeListener.onVideoFinish(currentState(), mUsedTime)
        mUsedTime = 0L
        mSourceTotalTime = 0L
    }

    private fun destroyTimer() {
        mVideoTimerTask?.cancel()
        mVideoTimer?.cancel()
    }

    private fun destroyRecorder() {
        mVideoRecorder?.also {
            // Listeners and the preview are detached before stop, reset and release. Nulling the
            // field afterwards lets the next startRecord create a new recorder.
            it.setOnErrorListener(null)
            it.setOnInfoListener(null)
            it.setPreviewDisplay(null)
            // stop() throws if the recorder never started or recorded no data; the exception is
            // only printed, and reset and release still run.
            try {
                it.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            it.reset()
            it.release()
        }
        mVideoRecorder = null
    }

    /**
     * Unlike stopRecord, this skips checkIsPrepared and never calls the listener.
     */
    override fun destroy() {
        mIsRecording = false
        mUsedTime = 0L
        mSourceTotalTime = 0L
        destroyRecorder()
        destroyTimer()
    }
}
