/*
 * Shows a graded subjective answer: the submitted answer images, the score against the total, the
 * written opinion and an optional voice comment. Callers launch it with startAction, which packs
 * these values as intent extras that onCreate reads back through initView. When a voice path is
 * given, initView creates the presenter, shows a loader and queues InitViewPlaybackTask. That
 * task's InitViewUiTask later calls refreshNetRecorderState, which reveals the voice container and
 * binds its tap handler. Presenter callbacks then drive the time label and background, and
 * onDestroy stops any playback still running.
 */
package com.cylavia.testlib.ui.subjective_teacher_correct_detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.utils.ThreadUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.ui.interview_start_test.VoiceRecorderPresenter
import com.cylavia.testlib.ui.look_parse.adapter.RecordImageAdapter
import com.cylavia.testlib.ui.photo.TestPhotoActivity
import com.cylavia.testlib.utils.NumberUtils
import com.cylavia.testlib.view.NoScrollRecyclerView

import java.util.ArrayList

/**
 * 描 述: 提交答案之后查看批改结果
 */
class SubjectiveTeacherCorrectDetailDelegate : AppCompatActivity() {
    /**
     * Public so InitViewPlaybackTask can read durations through it. It stays null when no voice
     * path was passed, which the tap handler and onDestroy both tolerate.
     */
    var mVoiceRecorderPresenter: VoiceRecorderPresenter? = null
    //批注语音路径
    private var mCommentVoicePath: String = ""

    /**
     * Extra keys shared by startAction and initView; both sides must use the same constants, or
     * the values read back as null or 0.
     */
    companion object {
        //提交答案图片
        const val KEY_USER_ANSWER_IMAGE_URLS: String = "KEY_USER_ANSWER_IMAGE_URLS"
        //批改得分
        const val KEY_CORRECT_SCORE: String = "KEY_CORRECT_SCORE"
        //总得分
        const val KEY_TOTAL_SCORE: String = "KEY_TOTAL_SCORE"
        //批注意见
        const val KEY_OPINION: String = "KEY_OPINION"
        //批注语音
        const val KEY_COMMENT_VOICE_PATH: String = "KEY_COMMENT_VOICE_PATH"
        /**
         * A null context builds the intent but starts nothing. commentVoicePath defaults to null,
         * which initView turns into an empty path, so no voice section appears.
         */
        fun startAction(
            context: Context?,
            userAnswerImages: String?,
            correctScore: Float?,
            totalScore: Float?,
            opinion: String?,
            commentVoicePath: String? = null
        ) {
            val intent = Intent(context, SubjectiveTeacherCorrectDetailDelegate::class.java)
            intent.putExtra(KEY_USER_ANSWER_IMAGE_URLS, userAnswerImages)
            intent.putExtra(KEY_CORRECT_SCORE, correctScore)
            intent.putExtra(KEY_TOTAL_SCORE, totalScore)
            intent.putExtra(KEY_OPINION, opinion)
            intent.putExtra(KEY_COMMENT_VOICE_PATH, commentVoicePath)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.delegate_subjective_teacher_correct_detail)
        initView()
    }

    override fun onDestroy() {
        // 2: playing
        if (mVoiceRecorderPresenter?.currentState() == 2) {
            mVoiceRecorderPresenter?.stopPlay()
        }
        super.onDestroy()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        val userAnswerImages = intent.getStringExtra(KEY_USER_ANSWER_IMAGE_URLS)
        // Missing score extras fall back to 0.
        val correctScore = intent.getFloatExtra(KEY_CORRECT_SCORE, 0f)
        val totalScore = intent.getFloatExtra(KEY_TOTAL_SCORE, 0f)
        val opinion = intent.getStringExtra(KEY_OPINION)

        // Null becomes empty so later checks need only isNotEmpty; refreshNetRecorderState later
        // overwrites this with the resolved path.
        mCommentVoicePath = intent.getStringExtra(KEY_COMMENT_VOICE_PATH) ?: ""

        val imageList = ArrayList<String>()
        // The URLs are comma-separated, so "a,b" gives two images. An empty string splits into one
        // empty entry, so only a null extra leaves the list empty and shows the no-picture text.
        val userAnswerImageList: List<String>? = userAnswerImages?.split(",")
        userAnswerImageList?.forEach {
            imageList.add(it)
        }
        if (imageList.isEmpty()) {
            findViewById<TextView>(R.id.tv_no_pic).visibility = View.VISIBLE
            findViewById<NoScrollRecyclerView>(R.id.rv_record_images).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_no_pic).visibility = View.GONE
            findViewById<NoScrollRecyclerView>(R.id.rv_record_images).visibility = View.VISIBLE

            val recordImagesAdapter = RecordImageAdapter(this, imageList)
            recordImagesAdapter.setOnItemClickListener(object : RecordImageAdapter.OnRecyclerViewItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    // Hands over the raw comma-joined string, not imageList, together with the
                    // tapped position.
                    TestPhotoActivity.startAction(this@SubjectiveTeacherCorrectDetailDelegate, userAnswerImages, position, false)
                }
            })

            findViewById<NoScrollRecyclerView>(R.id.rv_record_images).apply {
                adapter = recordImagesAdapter
                isNestedScrollingEnabled = false
                setFocusableInTouchMode(false)
            }
        }

        findViewById<TextView>(R.id.tv_score).text =
            NumberUtils.formatPrice(correctScore) + " / " + NumberUtils.formatPrice(totalScore)
        findViewById<TextView>(R.id.tv_opinion).text = opinion

        if (mCommentVoicePath.isNotEmpty()) {
            // A path containing "http" anywhere is used as given. Any other path gets a fixed host
            // prefixed, so a relative path such as "/a.mp3" becomes an absolute URL.
            val path = if (mCommentVoicePath.contains("http")) {
                mCommentVoicePath
            } else {
                "https://static.example" + mCommentVoicePath
            }
            // The presenter must exist before the background task runs, because that task reads
            // the duration through mVoiceRecorderPresenter and falls back to 0 when it is null.
            initAudioPresenter()
            // The loader stays up until InitViewUiTask stops it after the duration lookup.
            LoaderDialog.showLoading(this)
            ThreadUtils.runOnSubThread(InitViewPlaybackTask(this, path))
        }
    }

    private fun initAudioPresenter() {
        // Creates the presenter once; a repeated call keeps the existing instance and its
        // listener.
        if (mVoiceRecorderPresenter == null) {
            mVoiceRecorderPresenter = VoiceRecorderPresenter()
                .prepare(object : VoiceRecorderPresenter.OnAudioStateChangeListener {
                    override fun onAudioStart(currentState: Int, targetFilePath: String, totalTime: Long) {
                        // On start, the label resets to zero with the playing background.
                        refreshRecordStateTime(0L, false)
                    }

                    override fun onAudioTimeChange(
                        currentState: Int,
                        targetFilePath: String,
                        usedTime: Long,
                        totalTime: Long
                    ) {
                        // Each tick shows the elapsed time and keeps the playing background.
                        refreshRecordStateTime(usedTime, false)

                    }

                    override fun onAudioPause(currentState: Int, usedTime: Long, totalTime: Long) {
                    }

                    override fun onAudioResume(currentState: Int, usedTime: Long, totalTime: Long) {
                    }

                    override fun onAudioFinish(
                        preState: Int,
                        currentState: Int,
                        targetFilePath: String,
                        usedTime: Long,
                        totalTime: Long
                    ) {
                        // On finish, the label returns to the total time with the idle background,
                        // and the tap handler is rebound to the finished file.
                        refreshRecorderState(targetFilePath, totalTime, true)
                    }
                })
        }
    }

    /**
     * Formats usedTime with NumberUtils.secondsToStrMin; isStop true picks the idle background and
     * false picks the playing one.
     */
    private fun refreshRecordStateTime(usedTime: Long, isStop: Boolean) {
        findViewById<TextView>(R.id.tv_comment_voice_time).text = NumberUtils.secondsToStrMin(usedTime)
        if (isStop) {
            findViewById<LinearLayout>(R.id.ll_comment_voice_container)
                .setBackgroundResource(R.mipmap.correct_voice_bg)
        } else {
            findViewById<LinearLayout>(R.id.ll_comment_voice_container)
                .setBackgroundResource(R.mipmap.correct_voice_playing_bg)
        }
    }

    private fun addOnRecordResultBtnClickListener(playPath: String) {
        // Setting the listener replaces any earlier one, so each refresh leaves a single handler
        // bound to the latest playPath.
        findViewById<LinearLayout>(R.id.ll_comment_voice_container).setOnClickListener(View.OnClickListener {
            if (mVoiceRecorderPresenter == null) {
                return@OnClickListener
            } else {
                // 0: not started, 2: playing
                if (mVoiceRecorderPresenter!!.currentState() == 0) {
                    mVoiceRecorderPresenter!!.startPlay(playPath)
                } else if (mVoiceRecorderPresenter!!.currentState() == 2) {
                    mVoiceRecorderPresenter!!.stopPlay()
                    // Tapping the clip that is already playing only stops it; if a different path
                    // was playing, playback switches to playPath.
                    if (playPath == mVoiceRecorderPresenter!!.getPlayPath()){
                        return@OnClickListener
                    }else{
                        mVoiceRecorderPresenter!!.startPlay(playPath)
                    }
                }
            }
        })
    }


    /**
     * Called from InitViewUiTask once the duration is known; unlike refreshRecorderState, it
     * reveals the voice container without any condition.
     */
    fun refreshNetRecorderState(targetFilePath: String, totalTime: Long) {
        var alltime = totalTime

        // A zero duration is shown as 1, so a lookup that returned 0 still displays 1 rather than
        // zero.
        if (totalTime == 0L) {
            alltime = 1
        }
        findViewById<LinearLayout>(R.id.ll_comment_voice_container).visibility = View.VISIBLE
        addOnRecordResultBtnClickListener(targetFilePath)
        refreshRecordStateTime(alltime, true)
        // Stored so that refreshRecorderState sees a non-empty path.
        mCommentVoicePath = targetFilePath
    }
    private fun refreshRecorderState(targetFilePath: String, totalTime: Long ,isShowPlaying:Boolean) {
        var alltime = totalTime

        if (totalTime == 0L) {
            alltime = 1
        }
        // The only caller, onAudioFinish, passes true, so this block runs on every finish whatever
        // the stored path is.
        if (mCommentVoicePath.isEmpty() || isShowPlaying) {
            findViewById<LinearLayout>(R.id.ll_comment_voice_container).visibility = View.VISIBLE
            addOnRecordResultBtnClickListener(targetFilePath)
            refreshRecordStateTime(alltime, true)
            mCommentVoicePath = targetFilePath
        }
    }

}
