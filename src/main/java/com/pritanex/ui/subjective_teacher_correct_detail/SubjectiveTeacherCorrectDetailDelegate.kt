/*
 * Activity that shows a teacher's grading of one subjective answer: the answer images, the score
 * over the total, the written comment and an optional voice comment. startAction packs these
 * values into intent extras, onCreate fixes the orientation and layout, and initView reads the
 * extras back and fills the views. When a voice path is present, the presenter is created, the
 * clip's duration is fetched on a background thread behind a loading dialog, and
 * refreshNetRecorderState then shows the voice box and sets its click handler to start or stop
 * playback. Presenter callbacks update the time label and background, and onDestroy releases the
 * presenter.
 */
package com.pritanex.ui.subjective_teacher_correct_detail

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pritanex.ui.interview_start_test.VoiceRecorderPresenter
import com.pritanex.ui.look_parse.adapter.RecordImageAdapter
import com.pritanex.ui.photo.TestPhotoActivity
import com.pritanex.utils.NumberUtils
import com.pritanex.view.NoScrollRecyclerView
import com.cylavia.academy.R
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.utils.ThreadUtils

import cpm.nzh.core.manager.ActivityStack

class SubjectiveTeacherCorrectDetailDelegate : AppCompatActivity() {

    companion object {

        //作答图片
        const val KEY_USER_ANSWER_IMAGE_URLS = "KEY_USER_ANSWER_IMAGE_URLS"

        //得分
        const val KEY_CORRECT_SCORE = "KEY_CORRECT_SCORE"

        //总分
        const val KEY_TOTAL_SCORE = "KEY_TOTAL_SCORE"

        //点评
        const val KEY_OPINION = "KEY_OPINION"

        //点评语音
        const val KEY_COMMENT_VOICE_PATH = "KEY_COMMENT_VOICE_PATH"

        /**
         * Each argument goes into its own extra under the matching KEY_ constant; initView reads
         * them back under the same keys.
         */
        fun startAction(
            context: Context?,
            userAnswerImages: String?,
            correctScore: Float?,
            totalScore: Float?,
            opinion: String?,
            commentVoicePath: String? = null
        ) {
            // A null context makes the call a silent no-op, so no activity is started.
            if (context == null) return
            val intent = Intent(context, SubjectiveTeacherCorrectDetailDelegate::class.java)
            intent.putExtra(KEY_USER_ANSWER_IMAGE_URLS, userAnswerImages)
            intent.putExtra(KEY_CORRECT_SCORE, correctScore)
            intent.putExtra(KEY_TOTAL_SCORE, totalScore)
            intent.putExtra(KEY_OPINION, opinion)
            intent.putExtra(KEY_COMMENT_VOICE_PATH, commentVoicePath)
            context?.startActivity(intent)
        }
    }

    private var mVoiceRecorderPresenter: VoiceRecorderPresenter? = null
    private var mCommentVoicePath = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isTablet resource picks the orientation: tablets may rotate freely, other devices
        // are held in portrait.
        val isTablet = resources.getBoolean(com.cylavia.core.R.bool.isTablet)
        if (isTablet) {
            //横竖屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            //竖屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        ActivityStack.getInstance().addActivity(this)
        setContentView(R.layout.delegate_subjective_teacher_correct_detail)
        initView()
    }

    override fun onDestroy() {
        mVoiceRecorderPresenter?.destroy()
        super.onDestroy()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        val userAnswerImages = intent.getStringExtra(KEY_USER_ANSWER_IMAGE_URLS)
        // A missing score extra reads as 0, so the label shows a zero score or total rather than
        // failing.
        val correctScore = intent.getFloatExtra(KEY_CORRECT_SCORE, 0.0F)
        val totalScore = intent.getFloatExtra(KEY_TOTAL_SCORE, 0.0F)
        val opinion = intent.getStringExtra(KEY_OPINION)
        // A missing extra becomes an empty string here, so the voice branch
        // below is skipped for it.
        mCommentVoicePath = intent.getStringExtra(KEY_COMMENT_VOICE_PATH) ?: ""
        // A null extra leaves the list empty, while "a.jpg,b.jpg" gives two entries; an empty
        // string still splits into one empty entry, so the image grid branch is taken.
        val stringList=ArrayList<String>()
        val list=userAnswerImages?.split(",")
        if (list != null) {
            for (v in list){
                stringList.add(v)
            }
        }

        // With no entries the "no picture" text is shown and the image grid is hidden.
        if(stringList.isEmpty()){
            findViewById<TextView>(R.id.tv_no_pic).visibility=View.VISIBLE
            findViewById<NoScrollRecyclerView>(R.id.rv_record_images).visibility=View.GONE
        } else {
            findViewById<TextView>(R.id.tv_no_pic).visibility=View.GONE
            findViewById<NoScrollRecyclerView>(R.id.rv_record_images).visibility=View.VISIBLE
            val adapter = RecordImageAdapter(this, stringList)
            // The tap hands the whole comma-joined string and the tapped index to
            // TestPhotoActivity, not the split list.
            adapter.setOnItemClickListener { view, position ->
                userAnswerImages?.let {
                    TestPhotoActivity.startAction(
                        this,
                        it, position, false
                    )
                }
            }
            findViewById<NoScrollRecyclerView>(R.id.rv_record_images).setAdapter(adapter)
            findViewById<NoScrollRecyclerView>(R.id.rv_record_images).isNestedScrollingEnabled = false
            findViewById<NoScrollRecyclerView>(R.id.rv_record_images).isFocusableInTouchMode = false

        }

        //展示得分
        findViewById<TextView>(R.id.tv_score).text = "${NumberUtils.formatPrice(correctScore)} / ${NumberUtils.formatPrice(totalScore)}"

        findViewById<TextView>(R.id.tv_opinion).text = opinion

        //展示语音
        if (mCommentVoicePath.isNotEmpty()) {
            // A path containing "http" is played as given; any other path is appended to the fixed
            // host prefix, so "/c/1.mp3" becomes that prefix followed by "/c/1.mp3".
            val playPath =
                if (mCommentVoicePath.contains("http")) mCommentVoicePath else "https://static.media-host.example$mCommentVoicePath"
            // The presenter is created before the background task so that the safe call to
            // getPlayDuration below reaches it.
            initAudioPresenter()
            LoaderDialog.showLoading(this)
            ThreadUtils.runOnSubThread {
                mVoiceRecorderPresenter?.getPlayDuration(playPath, "", object :
                    VoiceRecorderPresenter.OnGetDuration {
                    override fun onDuration(duration: Long, path: String, tag: String) {
                        refreshNetRecorderState(playPath, duration)
                        // The loading dialog is only dismissed here, after the duration callback
                        // has refreshed the voice box.
                        LoaderDialog.stopAllLoading()
                    }
                })
            }
        }
    }

    /**
     * The presenter is built once and reused on later calls. Its listener shows 0 with the playing
     * background on start and the elapsed time on each tick, and on finish it restores the total
     * time and the idle background.
     */
    private fun initAudioPresenter() {
        if (mVoiceRecorderPresenter == null) {
            mVoiceRecorderPresenter = VoiceRecorderPresenter().prepare(object :
                VoiceRecorderPresenter.OnAudioStateChangeListener {
                override fun onAudioStart(
                    currentState: Int,
                    targetFilePath: String,
                    totalTime: Long,
                    tag: String
                ) {
                    refreshRecordStateTime(0, false)
                }


                override fun onAudioFinish(
                    preState: Int, currentState: Int, targetFilePath: String,
                    usedTime: Long, totalTime: Long
                ) {
                    // Passing true means the update in refreshRecorderState always runs for a
                    // finished clip.
                    refreshRecorderState(targetFilePath, totalTime, true)
                }

                override fun onAudioPause(currentState: Int, usedTime: Long, totalTime: Long) {
                }

                override fun onAudioResume(currentState: Int, usedTime: Long, totalTime: Long) {
                }

                override fun onAudioTimeChange(
                    currentState: Int, targetFilePath: String,
                    usedTime: Long, totalTime: Long, tag: String
                ) {
                    refreshRecordStateTime(usedTime, false)
                }
            }, this)
        }
    }

    /**
     * Setting the listener again replaces the old one, so the most recent playPath is the one that
     * plays.
     */
    private fun addOnRecordResultBtnClickListener(playPath: String) {
        findViewById<LinearLayout>(R.id.ll_comment_voice_container).setOnClickListener {
            // Taps before the presenter exists are ignored.
            mVoiceRecorderPresenter ?: return@setOnClickListener
            val currentState = mVoiceRecorderPresenter!!.currentState()
            // STATE_PLAYING: 正在播放, STATE_IDLE: 已停止
            if (currentState == VoiceRecorderPresenter.STATE_PLAYING) {
                mVoiceRecorderPresenter!!.stopPlay()
                if (playPath != mVoiceRecorderPresenter!!.playPath) {
                    //重新播放最新的路径
                    mVoiceRecorderPresenter!!.startPlay(playPath)
                }
            } else if (currentState == VoiceRecorderPresenter.STATE_IDLE) {
                mVoiceRecorderPresenter!!.startPlay(playPath)
            }
        }
    }

    private fun refreshRecordStateTime(usedTime: Long, isStop: Boolean) {
        // The time label goes through NumberUtils.secondsToStrMin; isStop picks the idle
        // background when true and the playing background when false.
        findViewById<TextView>(R.id.tv_comment_voice_time).text = NumberUtils.secondsToStrMin(usedTime)
        if (isStop) {
            findViewById<LinearLayout>(R.id.ll_comment_voice_container).setBackgroundResource(R.mipmap.correct_voice_bg)
        } else {
            findViewById<LinearLayout>(R.id.ll_comment_voice_container).setBackgroundResource(R.mipmap.correct_voice_playing_bg)
        }
    }

    private fun refreshRecorderState(targetFilePath: String, totalTime: Long, isShowPlaying: Boolean) {
        //播放按钮状态刷新
        val actualTotal = if (totalTime == 0L) 1L else totalTime

        // This runs when no comment path has been stored yet or when the caller asks to show it;
        // the only call shown here passes true.
        if (mCommentVoicePath.isEmpty() || isShowPlaying) {
            findViewById<LinearLayout>(R.id.ll_comment_voice_container).visibility = View.VISIBLE
            addOnRecordResultBtnClickListener(targetFilePath)
            refreshRecordStateTime(actualTotal, true)
            // The played path is stored as the current comment path, so later checks treat a voice
            // comment as present.
            mCommentVoicePath = targetFilePath
        }
    }
    /**
     * Unlike refreshRecorderState, this update always runs: it makes the voice box visible, binds
     * playback to the given path and shows the total duration with the idle background.
     */
    internal fun refreshNetRecorderState(targetFilePath: String, totalTime: Long) {
        val actualTotal = if (totalTime == 0L) 1L else totalTime
        findViewById<LinearLayout>(R.id.ll_comment_voice_container).visibility = View.VISIBLE
        addOnRecordResultBtnClickListener(targetFilePath)
        refreshRecordStateTime(actualTotal, true)
        mCommentVoicePath = targetFilePath
    }
}
