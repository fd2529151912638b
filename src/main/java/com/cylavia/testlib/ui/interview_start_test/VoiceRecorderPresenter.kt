/*
 * Records microphone audio with MediaRecorder and plays local or http audio with MediaPlayer, and
 * reports each change and a once-per-second progress tick to one listener. The recording, playback
 * and destroy calls throw until prepare has stored the listener. Recording and playback share
 * mCurrentState, mUsedTime, mSourceTotalTime and one Timer, so recording and fresh playback start
 * only from idle. Timer ticks run on a background thread and post their work through
 * ThreadUtils.runOnUIThread. Player completion routes back into stopPlay, and a finished seek
 * routes back into startPlay.
 */
package com.cylavia.testlib.ui.interview_start_test

import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Environment
import com.cylavia.utils.ThreadUtils
import java.io.File
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import javax.security.auth.Destroyable

/**
 * Description of class: [VoiceRecorderPresenter] 上下文回答录音、播放器控制
 */
class VoiceRecorderPresenter : Destroyable, IPauseable {

    companion object {
        const val STATE_IDLE: Int = 0 // 0 空闲

        const val STATE_RECORDING: Int = 1 // 1 正在录音

        const val STATE_PLAYING: Int = 2 // 2 播放中

        const val STATE_PAUSE: Int = 3 // 3 播放暂停

        /**
         * Compared against mUsedTime, which the recording tick raises by one per second.
         */
        const val MAX_DURATION: Int = 5 * 60; // 秒 录音最长 5 分钟
    }

    /**
     * Also read by every timer tick, so ticks do nothing until prepare has run.
     */
    private var mIsPrepared: Boolean = false

    private var mCurrentState: Int = STATE_IDLE

    /**
     * In seconds: while recording it counts timer ticks, and while playing it is copied from the
     * player position.
     */
    private var mUsedTime = 0L // 已录制时长

    /**
     * In seconds: the player duration for playback, or the wall-clock length once a recording
     * stops.
     */
    private var mSourceTotalTime = 0L // 宣导/录音总时长

    private lateinit var mOnAudioStateChangeListener: OnAudioStateChangeListener // 播放、录音状态变化监听器

    private var mMediaRecorder: MediaRecorder? = null

    private var mMediaPlayer: MediaPlayer? = null

    private var mPlayPath: String = "" // 播放器正在播放的地址

    private var mRecordPath: String = "" // 录音正在录制的地址

    /**
     * Wall-clock milliseconds, used by stopRecord to work out the recorded length.
     */
    private var mRecordStartTime: Long = 0

    private var mVoiceTimer: Timer? = null

    private var mVoiceTimerTask: TimerTask? = null

    val playPath: String
        get() = mPlayPath

    fun currentState(): Int {
        return mCurrentState
    }

    private fun checkIsPrepared() {
        if (!mIsPrepared) {
            throw RuntimeException("VoiceRecorderPresenter must prepare first.");
        }
    }

    fun prepare(listener: OnAudioStateChangeListener): VoiceRecorderPresenter {
        mOnAudioStateChangeListener = listener
        mIsPrepared = true
        return this;
    }

    private fun startTimer() {
        // Each call builds a new Timer and task, so callers cancel the previous pair through
        // destroyTimer before starting again.
        mVoiceTimer = Timer()
        mVoiceTimerTask = object : TimerTask() {
            override fun run() {
                if (!mIsPrepared) return

                // The tick reports first and then increments, and the first tick fires at once.
                // Usage 0 to 300 is reported, and the tick that sees 300 stops the recording after
                // about five minutes.
                if (mCurrentState == STATE_RECORDING) {
                    ThreadUtils.runOnUIThread(Runnable {
                        mOnAudioStateChangeListener.onAudioTimeChange(
                            currentState(),
                            mRecordPath,
                            mUsedTime,
                            -1
                        )

                        (if (mUsedTime >= MAX_DURATION) {
                            stopRecord()
                        } else {
                            mUsedTime++
                        })
                    })

                } else if (mCurrentState == STATE_PLAYING) {
                    // Position is read on the UI thread; for example, 65400 ms becomes 65 seconds.
                    if (mUsedTime <= mSourceTotalTime) {
                        ThreadUtils.runOnUIThread(Runnable {
                            mUsedTime = (mMediaPlayer?.currentPosition ?: 0) / 1000L

                            mOnAudioStateChangeListener.onAudioTimeChange(
                                currentState(),
                                mPlayPath,
                                mUsedTime,
                                mSourceTotalTime
                            )
                        })
                    }
                }
            }
        }
        mVoiceTimer?.schedule(mVoiceTimerTask, 0, 1000)
    }

    private fun createRecordSaveFile(path: String): File {
        var pathUse: String = path
        // An empty path falls back to a fixed folder under external storage.
        if (pathUse.isEmpty()) {
            @Suppress("DEPRECATION") pathUse = Environment.getExternalStorageDirectory().path +
                    File.separator + "32Download" + File.separator + "Voice"
        }

        val dir = File(pathUse)
        if (!dir.exists()) {
            dir.mkdirs()
        }

        // createTempFile adds random characters after the millisecond prefix, so each call creates
        // a new, empty file.
        return File.createTempFile("" + Date().time, ".wav", dir)
    }

    private fun createPlayerSourceFile(path: String): File {
        return File(path)
    }

    private fun initMediaRecorder(recordPath: String) {
        val file = createRecordSaveFile(recordPath)
        mRecordPath = file.path
        mMediaRecorder = MediaRecorder()

        // The order source, format, encoder, output file, prepare, start is what MediaRecorder
        // requires.
        mMediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        mMediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
        mMediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)

        mMediaRecorder?.setOutputFile(file.path)

        mMediaRecorder?.prepare()
        mMediaRecorder?.start()

        mRecordStartTime = Date().time
        // Records have no known length yet, so -1 is passed as the total.
        mOnAudioStateChangeListener.onAudioStart(currentState(), mRecordPath, -1)

        startTimer()
    }

    private fun initMediaPlayer(playPath: String, needPlay: Boolean) {
        // Any path containing "http" goes to the player as is. A local path is used only when the
        // file exists, otherwise no player is built.
        if (playPath.contains("http")) {
            mPlayPath = playPath
            prepareMediaPlayer(playPath, needPlay)
        } else {
            val file = createPlayerSourceFile(playPath)
            if (file.exists()) {
                mPlayPath = file.path
                prepareMediaPlayer(playPath, needPlay)
            }
        }
    }

    private fun prepareMediaPlayer(playPath: String, needPlay: Boolean) {
        mMediaPlayer = MediaPlayer()
        mMediaPlayer?.setDataSource(playPath)
        // A natural end of playback goes through stopPlay, so the listener gets onAudioFinish.
        mMediaPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer?) {
                stopPlay()
            }
        })
        // After a seek, startPlay resumes from pause; in the playing state it matches neither
        // branch and does nothing.
        mMediaPlayer?.setOnSeekCompleteListener(object : MediaPlayer.OnSeekCompleteListener {
            override fun onSeekComplete(mp: MediaPlayer?) {
                startPlay()
            }
        })

        // Synchronous prepare, so the duration can be read right after; for example, 125900 ms
        // gives 125 seconds.
        mMediaPlayer?.prepare()

        mSourceTotalTime = (mMediaPlayer?.duration ?: 0) / 1000L

        // getPlayDuration passes false so that measuring a file does not notify the listener.
        if (needPlay) {
            mOnAudioStateChangeListener.onAudioStart(currentState(), playPath, mSourceTotalTime)
        }
    }

    fun startRecord(recordPath: String = "") {
        checkIsPrepared()

        if (mCurrentState != STATE_IDLE) {
            return;
        }

        // The state is set before initialising so onAudioStart reports recording. If init throws,
        // the state and recorder are reset before the exception is rethrown.
        mCurrentState = STATE_RECORDING
        mUsedTime = 0
        try {
            initMediaRecorder(recordPath)
        } catch (e: Exception) {
            mCurrentState = STATE_IDLE
            destroyMediaRecorder()
            throw e
        }
    }

    fun stopRecord() {
        checkIsPrepared()

        if (mCurrentState != STATE_RECORDING) {
            return;
        }

        // The state becomes idle before teardown so a pending tick ignores the recording. For
        // example, a start at 10000 ms and a stop at 72500 ms gives a total of 62 seconds.
        val preState = mCurrentState
        mCurrentState = STATE_IDLE
        mSourceTotalTime = (Date().time - mRecordStartTime) / 1000

        destroyMediaRecorder()

        mOnAudioStateChangeListener.onAudioFinish(
            preState, currentState(), mRecordPath, mUsedTime,
            mSourceTotalTime
        )

        destroyTimer()
    }

    fun startPlay(playPath: String = "") {
        checkIsPrepared()

        // Only idle builds a new player. Pause resumes the existing one, and other states are
        // ignored.
        if (mCurrentState == STATE_IDLE) {
            mCurrentState = STATE_PLAYING
            mUsedTime = 0
            initMediaPlayer(playPath, true)

            mMediaPlayer?.start()
            startTimer()

        } else if (mCurrentState == STATE_PAUSE) {
            mCurrentState = STATE_PLAYING
            mMediaPlayer?.start()
            mOnAudioStateChangeListener.onAudioResume(
                currentState(),
                mUsedTime,
                mSourceTotalTime
            )
            startTimer()

        }
    }

    fun pausePlay() {
        checkIsPrepared()

        if (mCurrentState != STATE_PLAYING) {
            return
        }

        // The timer is cancelled so mUsedTime stays frozen at the paused position until resume.
        mCurrentState = STATE_PAUSE
        mOnAudioStateChangeListener.onAudioPause(
            currentState(), mUsedTime,
            mSourceTotalTime
        )
        mMediaPlayer?.pause()
        destroyTimer()
    }

    fun seekToPlay(newPosition: Long) {
        checkIsPrepared()

        // Seconds are turned into milliseconds, for example 90 becomes 90000. The seek-complete
        // listener then calls startPlay.
        mMediaPlayer?.seekTo((newPosition * 1000).toInt())
    }

    fun stopPlay() {
        checkIsPrepared()

        if (mCurrentState != STATE_PLAYING && mCurrentState != STATE_PAUSE) {
            return
        }

        val preState = mCurrentState
        mCurrentState = STATE_IDLE

        // The full source length is reported as both used and total time, even when stopped early.
        mOnAudioStateChangeListener.onAudioFinish(
            preState, currentState(), mPlayPath, mSourceTotalTime,
            mSourceTotalTime
        )
        destroyMediaPlayer()
        destroyTimer()
    }

    fun getPlayDuration(playPath: String): Long {
        if (playPath.isEmpty()) return 0

        // 地址中含有 HTML 内容, 忽略
        if (playPath.contains("</html>")) return 0

        var duration = 0L

        val livePlayer = mMediaPlayer
        val livePath = mPlayPath
        val liveTotal = mSourceTotalTime
        // Nulling the field keeps destroyMediaPlayer from touching the live player while the
        // temporary one is torn down.
        mMediaPlayer = null
        try {
            // Builds a throwaway player only to read the length; mPlayPath and mSourceTotalTime of
            // real playback are put back afterwards. Any failure yields 0.
            initMediaPlayer(playPath, false)
            destroyMediaPlayer()

            duration = mSourceTotalTime
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mMediaPlayer = livePlayer
        mPlayPath = livePath
        mSourceTotalTime = liveTotal

        return duration
    }

    private fun destroyTimer() {
        mVoiceTimerTask?.cancel()
        mVoiceTimer?.cancel()
    }

    private fun destroyMediaRecorder() {
        try {
            // MediaRecorder.stop throws when nothing was captured; the error is printed and
            // release still runs.
            mMediaRecorder?.stop()

        } catch (e: Exception) {
            e.printStackTrace()
        }
        mMediaRecorder?.release()
        mMediaRecorder = null
    }

    private fun destroyMediaPlayer() {
        try {
            mMediaPlayer?.stop()
            mMediaPlayer?.release()

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The reference is cleared even when stop or release threw.
        mMediaPlayer = null
    }

    /**
     * Resets state and frees the timer, recorder and player without calling any listener method.
     */
    override fun destroy() {
        checkIsPrepared()

        mCurrentState = STATE_IDLE

        mUsedTime = 0
        mSourceTotalTime = 0

        destroyTimer()
        destroyMediaRecorder()
        destroyMediaPlayer()
    }

    /**
     * The pause hook pauses only playback, and an active recording keeps running.
     */
    override fun pause() {
        pausePlay()
    }

    /**
     * Recording callbacks pass -1 as totalTime in onAudioStart and onAudioTimeChange; playback
     * passes the duration in seconds.
     */
    interface OnAudioStateChangeListener {

        /**
         * 播放、录音开始
         */
        fun onAudioStart(currentState: Int, targetFilePath: String, totalTime: Long)

        /**
         * 播放、录音进度变化
         */
        fun onAudioTimeChange(
            currentState: Int,
            targetFilePath: String,
            usedTime: Long,
            totalTime: Long
        )

        /**
         * 播放、录音恢复
         */
        fun onAudioResume(currentState: Int, usedTime: Long, totalTime: Long)

        /**
         * 播放、录音暂停
         */
        fun onAudioPause(currentState: Int, usedTime: Long, totalTime: Long)

        /**
         * 播放、录音结束
         */
        fun onAudioFinish(
            preState: Int,
            currentState: Int,
            targetFilePath: String,
            usedTime: Long,
            totalTime: Long
        )
    }
}
