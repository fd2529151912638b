/*
 * Records microphone audio to a file and plays local or remote clips, reporting progress to one
 * listener through a state field that is idle, recording, playing or paused. prepare must run
 * first, because the record and play controls check for it and throw otherwise. MediaRecorder does
 * the recording and ExoPlayer does the playback, while a single one-second Timer advances
 * mUsedTime and posts onAudioTimeChange on the UI thread for whichever activity is running. Clip
 * totals live in mSourceTotalTime, which startPlay, stopPlay and the duration probes fill in; for
 * remote clips the probes fall back from MediaPlayer to ExoPlayer to a download. Each activity
 * ends by releasing its recorder or player and the timer, and destroy resets everything at once.
 */
package com.pritanex.ui.interview_start_test

import android.content.Context
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import com.example.screenpixellibrary.App
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.pritanex.utils.SimpleDownload
import com.cylavia.utils.ThreadUtils
import java.io.File
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import javax.security.auth.Destroyable
import org.json.JSONObject

/**
 * Implements Destroyable so destroy() can release everything, and IPauseable so a host can pause
 * playback through pause().
 */
class VoiceRecorderPresenter : Destroyable, IPauseable {
    /**
     * Read-only view of the clip path set by initMediaPlayer; it keeps its last value after
     * playback ends or destroy runs.
     */
    val playPath: String
        get() = mPlayPath
    private var mPlayPath = ""
    /**
     * Path of the file the current or last recording writes to, taken from the file
     * createRecordSaveFile made.
     */
    var mRecordPath = ""
    /**
     * Holds one of the STATE_ constants; each control method acts only in the states it checks for
     * and otherwise does nothing.
     */
    var mCurrentState = STATE_IDLE
    /**
     * Context from prepare, used to build ExoPlayer instances and for the download fallback; the
     * !! uses depend on prepare having run.
     */
    private var mContent: Context? = null
    private var mIsPrepared = false
    private var mMediaRecorder: MediaRecorder? = null
    /**
     * The playback player; it is null when nothing is loaded and is replaced on each
     * prepareMediaPlayer call.
     */
    internal var mMediaPlayer: SimpleExoPlayer? = null
    /**
     * Timer and task are created together in startTimer and cleared together in destroyTimer, so
     * at most one ticking task exists.
     */
    private var mVoiceTimer: Timer? = null
    private var mVoiceTimerTask: TimerTask? = null
    /**
     * Wall-clock millis at recorder start; stopRecord subtracts it to get the recording length.
     */
    private var mRecordStartTime:Long = 0
    /**
     * 录音已用时间
     */
    var mUsedTime: Long = 0
    /**
     * Length of the current clip in whole seconds, or -1 while unknown; at -1 the playback tick
     * never advances, since a count of 0 is not <= -1.
     */
    internal var mSourceTotalTime: Long = -1
    /**
     * Set by prepare; because it is lateinit, reading it before prepare throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mOnAudioStateChangeListener: OnAudioStateChangeListener

    fun currentState(): Int {
        return mCurrentState
    }

    /**
     * Guard for the record and play controls and destroy; currentState and the duration probes do
     * not call it.
     */
    private fun checkIsPrepared() {
        if (!mIsPrepared) {
            throw RuntimeException("VoiceRecorderPresenter must prepare first.")
        }
    }

    /**
     * Recording limit in one-second timer ticks, replaced on each prepare.
     */
    private var MAX_DURATION = DEFAULT_MAX_DURATION
    /**
     * Caller-supplied label echoed in onAudioStart and in playback time updates, so the listener
     * can tell which clip a callback belongs to.
     */
    internal var mTag = ""

    /**
     * Stores the listener, context and limit and marks the presenter ready; it can be called again
     * to swap them, and it returns this so calls can chain.
     */
    fun prepare(listener: OnAudioStateChangeListener, context: Context, maxDuration: Int = DEFAULT_MAX_DURATION):VoiceRecorderPresenter {
        mContent = context
        mOnAudioStateChangeListener = listener
        mIsPrepared = true
        MAX_DURATION = maxDuration
        return this
    }

    /**
     * Replaces any running timer with a new one that fires at once and then every 1000 ms on the
     * Timer's own thread; each tick posts its work to the UI thread, so mUsedTime changes and the
     * listener runs there.
     */
    private fun startTimer() {
        Log.d("123456", "startTimer")
        destroyTimer()
        if (mVoiceTimer == null) {
            mVoiceTimer = Timer()
            mVoiceTimerTask = object : TimerTask() {
                override fun run() {
                    // In the idle or paused state neither branch below matches, so pausing freezes
                    // the count while the timer keeps running.
                    if (!mIsPrepared) {
                        return
                    }
                    // Recording reports the current count before the limit check and increments it
                    // afterwards. With a limit of 300 the listener sees 0 through 300, and
                    // stopRecord runs on the tick that reports 300, about 300 seconds in.
                    if (mCurrentState == STATE_RECORDING) {
                        ThreadUtils.runOnUIThread {
                            mOnAudioStateChangeListener.onAudioTimeChange(currentState(), mRecordPath, mUsedTime, -1,"")
                            if (mUsedTime >= MAX_DURATION) {
                                stopRecord()
                                return@runOnUIThread
                            }
                            mUsedTime++
                        }
                    } else if (mCurrentState == STATE_PLAYING && mUsedTime <= mSourceTotalTime) {
                        // Playback raises the count by one per tick and clamps it to the total.
                        // With a total of 3 and a count of 2, 2+1 < 3 fails, so the count becomes
                        // 3; later ticks still pass 3 <= 3 and report 3 again until playback
                        // stops.
                        ThreadUtils.runOnUIThread {
                            if (mUsedTime + 1 < mSourceTotalTime) {
                                mUsedTime++
                            } else {
                                mUsedTime = mSourceTotalTime
                            }
                            Log.d("12345678","111111111111____mUsedTime______$mUsedTime"+"_____"+mTag)
                            mOnAudioStateChangeListener.onAudioTimeChange(currentState(), mPlayPath, mUsedTime, mSourceTotalTime,mTag)
                        }
                    }
                }
            }
            mVoiceTimer?.schedule(mVoiceTimerTask, 0, 1000)
        }
    }

    /**
     * Creates an empty, uniquely named file for a recording. An empty path selects a
     * Download/32Download/Voice folder under the app's external files directory on API 30 and
     * later, or under the shared external storage root before that, and missing folders are
     * created. createTempFile puts generated characters between the timestamp prefix and the
     * suffix, so names do not clash.
     */
    private fun createRecordSaveFile(path:String): File {
        var filePath:String = path
        if(path.isEmpty()){
            val dir =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) App.mApplication.getExternalFilesDir(null)!!
                        .toString() else Environment.getExternalStorageDirectory().toString() + ""
            filePath = dir + File.separator + Environment.DIRECTORY_DOWNLOADS +
                    File.separator + "32Download" + File.separator + "Voice"
        }

        val filDir = File(filePath)
        if (!filDir.exists()) {
            filDir.mkdirs()
        }
        return File.createTempFile(Date().time.toString() + "", ".wav", filDir)
    }

    private fun createPlayerSourceFile(path:String): File {
        return File(path)
    }

    /**
     * MediaRecorder needs this order: source, then output format, then encoder, file and settings,
     * then prepare and start; setting these out of order throws IllegalStateException. Output is
     * AAC in an MPEG-4 container at 44.1 kHz, stereo, 128 kbps. Exceptions propagate to
     * startRecord, which rolls the state back.
     */
    private fun initMediaRecorder(recordPath:String) {
        val record = createRecordSaveFile(recordPath)

        mRecordPath = record!!.path
        mMediaRecorder = MediaRecorder()
        mMediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        mMediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        mMediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        mMediaRecorder?.setOutputFile(record.path)
        mMediaRecorder?.setAudioSamplingRate(44100)
        mMediaRecorder?.setAudioChannels(2)
        mMediaRecorder?.setAudioEncodingBitRate(128000)
        mMediaRecorder?.prepare()
        mMediaRecorder?.start()
        // Taken after start, so the measured length leaves out setup time.
        mRecordStartTime = Date().time

        // The total of a recording is not known yet, so -1 is passed.
        mOnAudioStateChangeListener.onAudioStart(currentState(), mRecordPath, -1)
        startTimer()
    }

    /**
     * A path that contains "http" anywhere is loaded as remote without checks. Any other path must
     * name an existing file; otherwise no player is built and no callback follows.
     */
    private fun initMediaPlayer(playPath: String,needPlay:Boolean,tag: String = "") {
        mTag = tag
        if (playPath.contains("http")){
            mPlayPath = playPath
            prepareMediaPlayer(playPath, needPlay)
        }else{
            val file = createPlayerSourceFile(playPath)
            if (file.exists()){
                mPlayPath = file.path
                prepareMediaPlayer(playPath, needPlay)
            }
        }

    }

    /**
     * Builds a fresh ExoPlayer for the resolved path and drives the state from its callbacks. The
     * local mPlayPath shadows the field, so the start and error callbacks below report the
     * resolved URL, not the path stored in the field.
     */
    private fun prepareMediaPlayer(mplayPath: String,needPlay:Boolean) {
        var mPlayPath=getJudgePath(mplayPath)
        mMediaPlayer = SimpleExoPlayer.Builder(mContent!!).build()
        val uri = Uri.parse(mPlayPath )
        val mediaSource = buildMediaSource(uri,mPlayPath)
        mMediaPlayer?.prepare(mediaSource)
        mMediaPlayer?.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                Log.e("ExoPlayer","playWhenReady: $playWhenReady "+" +"+ playbackState)
                when(playbackState){
                    // Reaching the end of the clip goes through stopPlay, which reports the finish
                    // and releases this player.
                    Player.STATE_ENDED->{
                        stopPlay()
                        Log.d("123456", "Player.STATE_ENDED")

                    }
                    Player.STATE_READY->{

                        // READY fires again after seeks and rebuffering, so the branches
                        // re-announce the current state instead of assuming a first start.
                        if (needPlay) {
                            // Only the first READY after startPlay, which forced IDLE, starts
                            // playback and switches the state to PLAYING.
                            if (mCurrentState == STATE_IDLE){
                                mOnAudioStateChangeListener.onAudioStart(currentState(), mPlayPath, mSourceTotalTime,mTag)
                                mMediaPlayer?.playWhenReady = true
                                mCurrentState = STATE_PLAYING

                            }else if(mCurrentState ==  STATE_PAUSE){
                                // A READY while paused re-sends onAudioPause and keeps the player
                                // halted.
                                mOnAudioStateChangeListener.onAudioPause(currentState(), mUsedTime, mSourceTotalTime)
                                mMediaPlayer?.playWhenReady = false

                            }else if(mCurrentState ==  STATE_PLAYING){

                                mOnAudioStateChangeListener.onAudioResume(currentState(), mUsedTime, mSourceTotalTime)
                                mMediaPlayer?.playWhenReady = true

                            }
                        }
                    }
                }
            }

            // Any playback error ends the session. The listener gets onAudioFinish with the state
            // from before the error, then the player and timer are released; network failures are
            // also logged.
            override fun onPlayerError(error: ExoPlaybackException) {
                Log.e("ExoPlayer","ExoPlaybackException: $error")
                val preState = mCurrentState
                mCurrentState = STATE_IDLE
                mOnAudioStateChangeListener.onAudioFinish(preState, currentState(), mPlayPath, mUsedTime, mSourceTotalTime)
                destroyMediaPlayer()
                destroyTimer()
                when(error.type){
                    ExoPlaybackException.TYPE_SOURCE->{
                        val sourceException = error.sourceException
                        if (sourceException is HttpDataSource.HttpDataSourceException){
                            Log.e("ExoPlayer","ExoPlaybackException: 网络异常")
                        }
                    }
                }
            }

            override fun onPositionDiscontinuity(reason: Int) {
            }
        })
    }

    /**
     * A path containing "http" streams through an HTTP data source with a fixed user-agent string,
     * wrapped in a ConcatenatingMediaSource with a single child; anything else is read as a local
     * file.
     */
    private fun buildMediaSource(uri: Uri,mplaypath: String): MediaSource {

        if (mplaypath.contains("http")){
            val userAgent = "user-agent"
            val dataSourceFactory = DefaultHttpDataSourceFactory(userAgent)
            return ConcatenatingMediaSource(
                ProgressiveMediaSource.Factory(
                    dataSourceFactory
                ).createMediaSource(uri)
            )

        }else{
            return prepareExoPlayerFromFileUri(uri)
        }
    }

    /**
     * Opens the file before building the source and takes the URI from the opened data source. The
     * factory hands ExoPlayer that same instance each time it asks for one. A failed open is only
     * printed.
     */
    private fun prepareExoPlayerFromFileUri(uri: Uri): MediaSource {

        val  dataSpec = DataSpec(uri)
        val  fileDataSource = FileDataSource()
        try {
            fileDataSource.open(dataSpec)
        } catch (e: FileDataSource.FileDataSourceException) {
            e.printStackTrace()
        }

        val factory = DataSource.Factory { fileDataSource }
        return ProgressiveMediaSource.Factory(
            factory, DefaultExtractorsFactory()
        ).createMediaSource(fileDataSource.uri!!)
    }

    /**
     * Starts only from IDLE and ignores calls in any other state. On failure the state and
     * recorder are rolled back before the exception is rethrown, so a retry starts clean.
     */
    fun startRecord(recordPath: String  = "") {
        checkIsPrepared()
        if (mCurrentState == STATE_IDLE) {
            // Set before the recorder starts because initMediaRecorder passes currentState() to
            // onAudioStart, which must read RECORDING.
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
    }

    /**
     * Acts only while recording, so a limit reached by the timer and a manual call cannot both
     * report a finish.
     */
    fun stopRecord() {
        checkIsPrepared()
        if (mCurrentState == STATE_RECORDING) {
            val preState = mCurrentState
            mCurrentState = STATE_IDLE

            // Whole seconds by wall clock, truncated: a start 12,800 ms ago gives 12. This can
            // differ by one from mUsedTime, which counts ticks.
            mSourceTotalTime = (Date().time - mRecordStartTime) / 1000

            // The recorder is stopped first, so the file the listener receives is complete.
            destroyMediaRecorder()

            mOnAudioStateChangeListener.onAudioFinish(preState, currentState(), mRecordPath, mUsedTime,mSourceTotalTime)

            destroyTimer()
        }
    }

    /**
     * Always tears down the previous player and forces IDLE, so the next READY starts playback. A
     * positive mDuration sets the total in seconds; otherwise mSourceTotalTime keeps whatever an
     * earlier call left. The timer starts now, but its ticks count only once READY sets PLAYING.
     */
    fun startPlay(playPath: String = "",mDuration:Long = 0,tag: String = "") {
        mTag = tag
        checkIsPrepared()
        destroyMediaPlayer()
        mCurrentState = STATE_IDLE
        mUsedTime = 0
        initMediaPlayer(playPath,true,tag)
        // ExoPlayer reports READY asynchronously, so a total set here is already in place when
        // onAudioStart runs.
        if (mDuration > 0){
            mSourceTotalTime = mDuration
        }
        startTimer()
    }

    /**
     * 暂停播放
     */
    fun pausePlay() {
        // Acts only while PLAYING; the listener hears the pause before the player halts.
        checkIsPrepared()
        if (mCurrentState == STATE_PLAYING) {
            mCurrentState = STATE_PAUSE

            mOnAudioStateChangeListener.onAudioPause(currentState(), mUsedTime, mSourceTotalTime)

            mMediaPlayer?.playWhenReady = false
        }
    }

    /**
     * 继续播放
     */
    fun resumePlay() {
        // Acts only while paused; the listener hears the resume before the player restarts.
        checkIsPrepared()
        if (mCurrentState == STATE_PAUSE) {
            mCurrentState = STATE_PLAYING
            mOnAudioStateChangeListener.onAudioResume(currentState(), mUsedTime, mSourceTotalTime)
            mMediaPlayer?.playWhenReady = true
        }
    }

    /**
     * Takes seconds, so 42 seeks to 42,000 ms. The count jumps first so the next tick continues
     * from the new point. resumePlay then restarts a paused clip and does nothing while the clip
     * is playing.
     */
    fun seekToPlay(newPosition:Long){
        checkIsPrepared()
        mUsedTime = newPosition
        mMediaPlayer?.seekTo(newPosition*1000)
        resumePlay()
    }

    /**
     * When the total is still unknown, the length the player measured is taken, or else it is
     * resolved first, so onAudioFinish always carries a duration. The player and timer are released
     * only after that callback.
     */
    fun stopPlay() {
        checkIsPrepared()
        if (mCurrentState == STATE_PLAYING || mCurrentState == STATE_PAUSE) {
            val preState = mCurrentState
            mCurrentState = STATE_IDLE
            // The player reports milliseconds, so 95,400 gives 95; C.TIME_UNSET means ExoPlayer
            // has not learned the length yet.
            if (mSourceTotalTime < 0 && (mMediaPlayer?.duration ?: C.TIME_UNSET) != C.TIME_UNSET) mSourceTotalTime = mMediaPlayer!!.duration / 1000
            if (mSourceTotalTime >= 0) {
                // The total is passed as both used and total time, so a finished clip reports as
                // fully played.
                mOnAudioStateChangeListener.onAudioFinish(preState, currentState(), mPlayPath, mSourceTotalTime,mSourceTotalTime)

                destroyMediaPlayer()
                destroyTimer()
            } else {
                // The state is already IDLE here, so the probe's keepTotal is false and its empty
                // tag clears mTag. If the probe never calls back, no finish is reported and the
                // player and timer stay alive.
                getPlayDuration2(mPlayPath,"",object :OnGetDuration{
                    override fun onDuration(duration: Long,path:String,tag: String) {

                        mSourceTotalTime = duration
                        mOnAudioStateChangeListener.onAudioFinish(preState, currentState(), mPlayPath, mSourceTotalTime,mSourceTotalTime)
                        destroyMediaPlayer()
                        destroyTimer()
                    }
                })

            }

        }
    }

   /**
    * Keeps the listener in mOnGetDurationListener, unwraps a JSON descriptor and delegates. The
    * result arrives through the listener, at once for cached, empty or local paths and later for
    * remote ones.
    */
   fun getPlayDuration(playPath:String,tag: String,durtionListener:OnGetDuration){
       mOnGetDurationListener = durtionListener
       var mPlayPath=getJudgePath(playPath)

       getPlayDuration2(mPlayPath,tag,mOnGetDurationListener!!)
    }

    /**
     * A path that does not start with "http" is tried as a JSON object and its "url" value
     * returned; a plain file path fails to parse, the error is printed and the path comes back
     * unchanged.
     */
    private fun getJudgePath(oldPath: String): String {
        var mPlayPath=oldPath
        if (!mPlayPath.startsWith("http")) {
            try {
                mPlayPath = JSONObject(mPlayPath).getString("url")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return mPlayPath
    }

    /**
     * Resolves a clip length in seconds and passes every result through a wrapper that also stores
     * it in the field unless keepTotal holds. The local mSourceTotalTime shadows the field, so the
     * probe steps write only the local copy.
     */
    fun getPlayDuration2(mplayPath: String, tag: String,durationListener:OnGetDuration) {

        var mmplayPath=mplayPath
        if (!mplayPath.startsWith("http")) {
            try {
                mmplayPath = JSONObject(mplayPath).getString("url")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Measuring another clip while one plays or is paused leaves that clip's total and tag.
        val keepTotal = (mCurrentState == STATE_PLAYING || mCurrentState == STATE_PAUSE) && this.mPlayPath != mmplayPath
        // Seeded from the field so the cache test below can reuse a known total.
        var mSourceTotalTime = this.mSourceTotalTime
        val mOnGetDurationListener = object : OnGetDuration {
            override fun onDuration(duration: Long, path: String, tag: String) {
                if (!keepTotal) this@VoiceRecorderPresenter.mSourceTotalTime = duration
                durationListener.onDuration(duration, path, tag)
            }
        }
        if (!keepTotal) mTag = tag
        // An empty path, or text that contains an HTML closing tag, reports -1 at once.
        if (mmplayPath.isEmpty()){
            mSourceTotalTime = -1
            mOnGetDurationListener.onDuration(mSourceTotalTime,mmplayPath,tag)
        }else if(mmplayPath.contains("</html>")){
            mSourceTotalTime = -1
            mOnGetDurationListener.onDuration(mSourceTotalTime,mmplayPath,tag)
        }
        else {
            // Cache hit: the loaded clip already has a positive total, so that total is reported
            // synchronously without a probe. A total of 0 does not count and is probed again.
            if (mSourceTotalTime > 0 && this.mPlayPath.isNotEmpty() && this.mPlayPath == mmplayPath) {
                mOnGetDurationListener.onDuration(mSourceTotalTime, mmplayPath,tag)
            } else {

                // Remote sources are tried in this order: a MediaPlayer prepare on a background
                // thread, then ExoPlayer's duration on READY, then a download to "temp.wav" that is
                // measured locally. Each step runs only when the previous one gives no usable value.
                val probePlayer: MediaPlayer = MediaPlayer();
               if (mmplayPath.contains("http")){
                   // prepare() on an http source blocks its thread until the headers have been
                   // read, so the probe runs off the UI thread and its result is handled back on it.
                   ThreadUtils.runOnSubThread {
                       try {

                           probePlayer.setDataSource(mmplayPath);
                           probePlayer.prepare()

                           // Milliseconds to whole seconds, truncated: 2,999 ms gives 2.
                           mSourceTotalTime = probePlayer.duration.toLong() / 1000;

                       } catch (e: Exception) {
                           e.printStackTrace();
                           // -1 sends the request on to the ExoPlayer fallback.
                           mSourceTotalTime = -1
                       } finally {
                           // Released on the background thread whether prepare worked or not,
                           // which is why the cleanup after this branch skips remote paths.
                           probePlayer.release()
                       }
                       ThreadUtils.runOnUIThread {
                           Log.d("12345678","1___"+mSourceTotalTime)
                           // 0 counts as a usable result here, so only a failed prepare moves on
                           // to ExoPlayer.
                           if (mSourceTotalTime >= 0) {
                               mOnGetDurationListener.onDuration(mSourceTotalTime, mmplayPath,tag)
                           } else {
                               // Built on the UI thread, so its listener callbacks arrive on that
                               // thread too.
                               val exoProbePlayer = SimpleExoPlayer.Builder(mContent!!).build()
                               val uri = Uri.parse(mmplayPath )
                               val mediaSource = buildMediaSource(uri,mmplayPath)
                               exoProbePlayer?.prepare(mediaSource)
                               exoProbePlayer?.addListener(object : Player.EventListener {
                                   override fun onPlayerStateChanged(
                                           playWhenReady: Boolean,
                                           playbackState: Int
                                   ) {
                                       super.onPlayerStateChanged(playWhenReady, playbackState)

                                       when (playbackState) {
                                           Player.STATE_READY -> {
                                               // A missing player counts as 0. Unlike the first
                                               // probe, only a total above 0 is accepted, and 0
                                               // moves on to the download.
                                               mSourceTotalTime = (exoProbePlayer?.duration ?: 0L) / 1000;
                                               // Released before the listener runs, so nothing from
                                               // this probe outlives READY.
                                               exoProbePlayer.release()
                                               Log.d("12345678","2___"+mSourceTotalTime)

                                               if (mSourceTotalTime > 0) {
                                                   mOnGetDurationListener.onDuration(
                                                       mSourceTotalTime,
                                                       mmplayPath,
                                                       tag
                                                   )
                                               } else {

                                                   // Last resort: the clip is saved under "temp.wav"
                                                   // and measured with a local MediaPlayer; a failed
                                                   // download reports -1.
                                                   SimpleDownload.downloadFile(
                                                       mContent,
                                                       mmplayPath,
                                                       "temp.wav",
                                                       object:SimpleDownload.DownloadCallback {
                                                           override fun onSuccess(file: File?) {
                                                               Log.d("12345678","3")

                                                               //保存成功

                                                               try {
                                                                   // Any exception from setDataSource or prepare
                                                                   // reports -1 instead of a length.
                                                                   val mediaPlayer = MediaPlayer()
                                                                   mediaPlayer.setDataSource(file?.absolutePath)
                                                                   mediaPlayer.setOnPreparedListener(object :
                                                                       MediaPlayer.OnPreparedListener {
                                                                       override fun onPrepared(mp: MediaPlayer?) {
                                                                           mSourceTotalTime = mediaPlayer.duration.toLong() / 1000
                                                                           mOnGetDurationListener.onDuration(
                                                                               mSourceTotalTime,
                                                                               mmplayPath,
                                                                               tag
                                                                           )
                                                                           Log.d("12345678","3___"+mSourceTotalTime)

                                                                       }

                                                                   })
                                                                   mediaPlayer.prepare()
                                                               } catch (e: java.lang.Exception) {
                                                                   e.printStackTrace()
                                                                   mSourceTotalTime = -1
                                                                   mOnGetDurationListener.onDuration(
                                                                       mSourceTotalTime,
                                                                       mmplayPath,
                                                                       tag
                                                                   )
                                                                   Log.d("12345678","error:"+e)

                                                                   Log.d("12345678","4___"+mSourceTotalTime)

                                                               }
                                                           }

                                                           // A failed download ends the chain with -1.
                                                           override fun onFailure(errorMsg:String) {

                                                               mSourceTotalTime = -1
                                                               mOnGetDurationListener.onDuration(
                                                                   mSourceTotalTime,
                                                                   mmplayPath,
                                                                   tag
                                                               )
                                                               Log.d("12345678","error:"+errorMsg)
                                                               Log.d("12345678","5___"+mSourceTotalTime)

                                                           }

                                                           override fun onProgress(progress: Int) {

                                                           }

                                                       })

                                               }


                                           }
                                       }
                                   }

                                   // On an error the probe is only released, and no duration is
                                   // reported for this request.
                                   override fun onPlayerError(error: ExoPlaybackException) {
                                       exoProbePlayer.release()
                                   }
                               })
                       }
                   }
                   }
               }else{

                   // Local clips are measured synchronously on the calling thread. A missing file,
                   // or an exception while reading it, produces no callback at all.
                   try {
                       var isFileExit = false
                       val file = createPlayerSourceFile(mmplayPath)
                       if (file.exists()) {
                           isFileExit = true
                       }
                       if (isFileExit) {
                           probePlayer.setDataSource(mmplayPath);
                           probePlayer.prepare()
                           mSourceTotalTime = probePlayer.duration.toLong() / 1000;
                           Log.d("12345678","6___"+mSourceTotalTime)

                           mOnGetDurationListener.onDuration(mSourceTotalTime,mmplayPath,tag)
                       }
                   } catch (e: Exception) {
                       e.printStackTrace()
                   }


               }


                // A local probe is released here, a remote one on its thread once prepared. The
                // asynchronous fallbacks use their own players, so releasing it does not affect them.
                if (!mmplayPath.contains("http")) try {
                    probePlayer.stop()
                    probePlayer.release()
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            }
        }
    }
     /**
      * Listener stored by getPlayDuration for the latest request; getPlayDuration2 works from its
      * parameter instead.
      */
     private var mOnGetDurationListener: OnGetDuration? = null

     /**
      * Clears both fields after cancelling, so the null check in startTimer builds a new timer.
      */
     private fun destroyTimer() {
        Log.d("123456", "destroyTimer")
        mVoiceTimerTask?.cancel()
        mVoiceTimer?.cancel()
        mVoiceTimerTask = null
        mVoiceTimer = null
    }

    /**
     * MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for example
     * right after start; that exception is caught so release still runs and the field is cleared.
     */
    private fun destroyMediaRecorder() {
        try {
            mMediaRecorder?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mMediaRecorder?.release()
        mMediaRecorder = null
    }

    /**
     * The field is cleared even if stop or release throws, so later calls never reach a
     * half-released player.
     */
    private fun destroyMediaPlayer() {
        try {
            mMediaPlayer?.stop()
            mMediaPlayer?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mMediaPlayer = null
    }

    /**
     * Full reset to idle with no listener callback; the presenter stays prepared and can be reused
     * without calling prepare again.
     */
    override fun destroy() {
        checkIsPrepared()

        mCurrentState = STATE_IDLE
        mUsedTime = 0
        mSourceTotalTime = -1
        Log.d("12345678","7___"+mSourceTotalTime)

        destroyTimer()
        destroyMediaRecorder()
        destroyMediaPlayer()
    }


    /**
     * Only pauses playback; an active recording keeps going.
     */
    override fun pause() {
        pausePlay()
    }

    /**
     * Times are whole seconds and a total of -1 means unknown. For a playback finish, usedTime
     * carries the total.
     */
    interface OnAudioStateChangeListener {
        fun onAudioStart(currentState: Int, targetFilePath: String, totalTime: Long,tag: String = "")
        fun onAudioPause(currentState: Int, usedTime: Long, totalTime: Long)
        fun onAudioResume(currentState: Int, usedTime: Long, totalTime: Long)
        fun onAudioFinish(preState: Int, currentState: Int, targetFilePath: String, usedTime: Long, totalTime: Long)
        fun onAudioTimeChange(currentState: Int, targetFilePath: String, usedTime: Long, totalTime: Long,tag: String = "")
    }
    /**
     * Duration in seconds, or -1 when the path was empty or a probe step failed.
     */
    interface OnGetDuration {
        fun onDuration(duration: Long,path:String,tag: String)
    }

    /**
     * DEFAULT_MAX_DURATION is counted in one-second timer ticks; the states are compared as plain
     * numbers.
     */
    companion object {
        const val DEFAULT_MAX_DURATION = 300
        const val STATE_IDLE = 0

        const val STATE_RECORDING = 1

        const val STATE_PLAYING = 2
        const val STATE_PAUSE = 3
    }
}
