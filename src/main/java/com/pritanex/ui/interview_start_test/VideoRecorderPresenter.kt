/*
 * Records camera video to an MP4 file for a VideoCameraView and reports progress in whole seconds.
 * prepare must be called first to store the listener. startRecord then unlocks the camera,
 * configures a MediaRecorder, starts it and launches a one-second timer. On the UI thread, each
 * timer tick reports the elapsed seconds and calls stopRecord once MAX_DURATION is reached.
 * stopRecord and destroy both release the recorder and cancel the timer, but only stopRecord
 * notifies the listener.
 */
package com.pritanex.ui.interview_start_test

import android.media.MediaRecorder
import com.example.screenpixellibrary.ScreenPixelTool
import com.pritanex.view.VideoCameraView
import com.cylavia.utils.ThreadUtils
import com.cylavia.utils.DownloadPath
import java.io.File
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import javax.security.auth.Destroyable

class VideoRecorderPresenter(private val mVideoCameraView: VideoCameraView) : Destroyable {
    private var mVideoRecorder: MediaRecorder? = null
    private var mVideoTimer: Timer? = null
    private var mVideoTimerTask: TimerTask? = null

    /**
     * 录制状态改变监听器
     */
    private lateinit var mOnVideoStateChangeListener: OnVideoStateChangeListener

    /**
     * Set only by prepare; until then startRecord and stopRecord throw, and timer ticks return
     * without doing anything.
     */
    private var mIsPrepared // 是否已经被初始化
            : Boolean = false
    private var mIsRecording // 是否正在录制
            : Boolean = false
    private var mSourceTotalTime: Long = 0 // 总共录制时间
    /**
     * Elapsed recording seconds, advanced by one on the UI thread per timer tick and reset to 0
     * after each stop.
     */
    private var mUsedTime: Long = 0 // 已经使用的时间

    private fun checkIsPrepared() {
        if (!mIsPrepared) {
            throw RuntimeException("VideoRecorderPresenter must prepare first.")
        }
    }

    fun prepare(listener: OnVideoStateChangeListener): VideoRecorderPresenter {
        mOnVideoStateChangeListener=listener



        mIsPrepared = true
        return this
    }

    /**
     * 开始录制计时任务
     */
    private fun startTimer() {
        // A new Timer is made on every start. The first tick fires at once and the rest every 1000
        // ms on the timer's own thread, so the first report is 0 seconds.
        mVideoTimer = Timer()
        mVideoTimerTask = object : TimerTask() {
            override fun run() {
                if (!mIsPrepared) {
                    return
                }
                if (mIsRecording) {
                    //在UI线程中执行
                    ThreadUtils.runOnUIThread(Runnable {
                        mOnVideoStateChangeListener.onVideoTimeChange(currentState(), mUsedTime)
                        // The value is reported before the check, so the tick that reports 300 is
                        // the one that stops. That happens about 300 s after the start, with no
                        // later increment.
                        if (mUsedTime >= MAX_DURATION) {
                            stopRecord()
                        } else {
                            mUsedTime++
                        }
                    })
                }
            }
        }
        mVideoTimer!!.schedule(mVideoTimerTask, 0, 1000)
    }

    /**
     * 创建录制文件
     *
     * @param path 保存视频的绝对路径
     * @return File 录制之后的文件
     * @throws IOException 抛出IO异常
     */
    private fun createRecordSaveFile(path: String): File {
        // An empty path falls back to a "Video" folder under the default download directory.
        val wantSavePath = if (path.isEmpty())
            DownloadPath.COURSE_DOWNLOAD_PARENT_PATH + File.separator + "Video"
        else
            path

        val saveFile = File(wantSavePath)
        if (!saveFile.exists()) saveFile.mkdirs()
        // createTempFile creates a new, uniquely named file whose name starts with the current
        // milliseconds and ends in .mp4. It throws IOException if the file cannot be created.
        return File.createTempFile(Date().time.toString(), ".mp4", saveFile)
    }

    /**
     * 获取当前的录制状态
     *
     * @return 当前录制状态，int类型：0表示未开始录制，1表示正在录制
     */
    fun currentState(): Int {
        return if (mIsRecording) STATE_RECORDING else STATE_IDLE
    }

    /**
     * 开始录制
     *
     * @param recordPath 录制的文件保存路径
     * @throws IOException 抛出IO异常
     */
    fun startRecord(recordPath: String = "") {
        checkIsPrepared()
        // Without a camera the call returns silently: no state changes and no listener call.
        val camera = mVideoCameraView.camera ?: return
        val previewSize = mVideoCameraView.previewSize
        // If either dimension is zero, the product is zero. For example, 0 x 720 gives 0, so both
        // sizes are replaced with 640 x 480.
        if (previewSize[0] * previewSize[1] == 0) {
            // 未获取到预览宽、高时使用默认尺寸
            previewSize[0] = 640
            previewSize[1] = 480
        }
        mIsRecording = true
        if (mVideoRecorder == null) {
            mVideoRecorder = MediaRecorder()
        }
        // The camera must be unlocked before MediaRecorder can take it over; the catch block locks
        // it again if setup fails.
        camera!!.unlock()
        with(mVideoRecorder) {
            // MediaRecorder needs this order: sources, then output format, then encoders and video
            // settings, then output file, prepare and start.
            this?.setCamera(camera)
            this?.setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            this?.setVideoSource(MediaRecorder.VideoSource.CAMERA)
            this?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            this?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            this?.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            // Tablets always request 1920 x 1080, whatever the preview size.
            if (ScreenPixelTool.isPad(mVideoCameraView.getContext())) {
                this?.setVideoSize(1920,1080)
            }else{
                this?.setVideoSize(previewSize[0], previewSize[1])
            }
            this?.setVideoFrameRate(30)
            // Integer arithmetic gives 9437184 / 10 = 943718 bits per second.
            this?.setVideoEncodingBitRate(9 * 1024 * 1024 / 10)
            this?.setOrientationHint(if (mVideoCameraView.isCamFont) mVideoCameraView.camFontAngle else mVideoCameraView.camBackAngle)
            // 300 s × 1000 = 300000 ms, a second limit inside the recorder alongside the timer's
            // own check.
            this?.setMaxDuration(MAX_DURATION * 1000)
            this?.setPreviewDisplay(mVideoCameraView.surfaceHolder.surface)
            val saveFile: File
            try {
                saveFile = createRecordSaveFile(recordPath)
                this?.setOutputFile(saveFile.path)
                this?.prepare()
                this?.start()
            } catch (e: Exception) {
                mIsRecording = false
                destroyRecorder()
                camera.lock()
                throw e
            }
            // Reports STATE_RECORDING and the path of the new file before the timer begins.
            mOnVideoStateChangeListener.onVideoStart(currentState(), saveFile.path)
            startTimer()
        }
    }

    /**
     * 停止录制
     */
    fun stopRecord() {
        checkIsPrepared()
        // Clearing the flag first means timer ticks that run from now on post no more time
        // updates.
        mIsRecording = false
        mSourceTotalTime = mUsedTime

        destroyRecorder()
        destroyTimer()

        // The listener receives STATE_IDLE and the elapsed seconds before the counter is reset.
        // Calling this while not recording still reports 0.
        mOnVideoStateChangeListener.onVideoFinish(currentState(), mUsedTime)

        mUsedTime = 0
        mSourceTotalTime = 0
    }

    private fun destroyTimer() {
        if (mVideoTimerTask != null) {
            mVideoTimerTask!!.cancel()
        }
        if (mVideoTimer != null) {
            mVideoTimer!!.cancel()
        }
    }

    /**
     * Does nothing when no recorder exists. Afterwards the field is null, so the next startRecord
     * builds a fresh recorder.
     */
    private fun destroyRecorder() {
        if (mVideoRecorder != null) {
            mVideoRecorder!!.setOnErrorListener(null)
            mVideoRecorder!!.setOnInfoListener(null)
            mVideoRecorder!!.setPreviewDisplay(null)
            try {
                // stop() throws when no valid data was recorded. The exception is only logged, and
                // the recorder is still reset, released and dropped.
                mVideoRecorder!!.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mVideoRecorder!!.reset()
            mVideoRecorder!!.release()
            mVideoRecorder = null
        }
    }

    /**
     * Resets the same state as stopRecord but needs no prepare call and sends no onVideoFinish
     * callback.
     */
    override fun destroy() {
        mIsRecording = false
        mUsedTime = 0
        mSourceTotalTime = 0
        destroyRecorder()
        destroyTimer()
    }

    /**
     * onVideoStart runs on the thread that called startRecord. onVideoTimeChange, and
     * onVideoFinish when the time limit triggers it, run on the UI thread.
     */
    interface OnVideoStateChangeListener {
        fun onVideoStart(currentState: Int, targetFilePath: String)
        fun onVideoTimeChange(currentState: Int, usedTime: Long)
        fun onVideoFinish(currentState: Int, usedTime: Long)
    }

    companion object {
        /**
         * 未开始录制
         */
        const val STATE_IDLE = 0

        /**
         * 正在录制
         */
        const val STATE_RECORDING = 1
        /**
         * 最大录制时间 5分钟
         */
        const val MAX_DURATION = 60 * 5
    }
}
