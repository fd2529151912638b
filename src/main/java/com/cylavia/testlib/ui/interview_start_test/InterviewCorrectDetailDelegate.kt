/*
 * Shows one student's recorded interview answer to a teacher, plays it back as audio or video, and
 * lets the teacher record three voice comments, choose up to three labels and type a text comment
 * before saving. initData reads the arguments that newInstance packed. It then picks audio or
 * video playback, wires the player callbacks into the shared InterviewTestVideoView, and restores
 * any earlier marking. Voice comments start at the record buttons and pass through one recorder
 * presenter. Its callbacks route by file name into refreshRecordStateTime and
 * refreshRecorderState, which fill mTeacherCommentsMediaPath. The save button sends those paths,
 * the labels and the text to InterviewCorrectDetailPresenter. The label choice comes back from
 * TeacherCommentChooseDelegate through onFragmentResult.
 */
package com.cylavia.testlib.ui.interview_start_test

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.utils.NumberUtils
import com.cylavia.testlib.utils.PhoneUtils
import com.cylavia.testlib.view.InterviewTestVideoView
import java.io.File

/**
 * Screen delegate that holds all playback, recording and marking state for one answer. Its views
 * are looked up from contentView each time they are used and are not kept in fields.
 */
class InterviewCorrectDetailDelegate : BaseDelegate() {

    companion object {

        /**
         * Packs the seven values into the arguments Bundle under the KEY_ constants. initData
         * reads them back with the same keys, so renaming a key here means renaming it there too.
         */
        fun newInstance(
            sourcePath: String,
            sourceType: String,
            answerStandard: Int,
            correctId: Int,
            studentUserId: Int,
            moduleId: Int,
            questionIndex: Int
        ): InterviewCorrectDetailDelegate {
            val delegate = InterviewCorrectDetailDelegate()
            val args = Bundle()
            args.putString(KEY_SOURCE_PATH, sourcePath)
            args.putString(KEY_SOURCE_TYPE, sourceType)
            args.putInt(KEY_ANSWER_STANDARD, answerStandard)
            args.putInt(KEY_CORRECT_ID, correctId)
            args.putInt(KEY_STUDENT_USER_ID, studentUserId)
            args.putInt(KEY_MODULE_ID, moduleId)
            args.putInt(KEY_QUESTION_INDEX, questionIndex)
            delegate.arguments = args
            return delegate
        }

        const val KEY_SOURCE_PATH = "KEY_SOURCE_PATH"
        const val KEY_SOURCE_TYPE = "KEY_SOURCE_TYPE"
        const val KEY_ANSWER_STANDARD = "KEY_ANSWER_STANDARD"
        const val KEY_CORRECT_ID = "KEY_CORRECT_ID"
        const val KEY_STUDENT_USER_ID = "KEY_STUDENT_USER_ID"
        const val KEY_MODULE_ID = "KEY_MODULE_ID"
        const val KEY_QUESTION_INDEX = "KEY_QUESTION_INDEX"

        /**
         * Request code for the label chooser. onFragmentResult only accepts a result that carries
         * this code.
         */
        const val CODE_REQUEST_COMMENT = 1001

        /**
         * Fixed file names for the three voice comments. Each name is the last path segment of its
         * recording and also the token that refreshRecordStateTime and refreshRecorderState search
         * for. That token decides which row owns a callback: total, express or content, which are
         * array slots 0, 1 and 2.
         */
        const val FILE_NAME_TEACHER_ALL = "TeacherCommentTotal"
        const val FILE_NAME_TEACHER_EXPRESS = "TeacherCommentExpress"
        const val FILE_NAME_TEACHER_CONTENT = "TeacherCommentContent"
    }

    /**
     * Assigned near the end of initData. The save click listener dereferences it, so it must be
     * assigned before save can be tapped, or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: InterviewCorrectDetailPresenter

    /**
     * Two separate VoiceRecorderPresenter instances are used. mVoicePlayerPresenter plays an audio
     * answer, and mVoiceRecorderPresenter both records and replays the teacher's voice comments.
     * All three presenters are created lazily in the init methods and released in onDestroy.
     */
    private var mVoicePlayerPresenter: VoiceRecorderPresenter? = null
    private var mVoiceRecorderPresenter: VoiceRecorderPresenter? = null
    private var mVideoPlayerPresenter: VideoPlayerPresenter? = null

    /**
     * Copies of the arguments, filled in initData. These defaults only stand until initData
     * overwrites them.
     */
    private var mSourcePath: String = ""
    private var mSourceType: String = ""
    private var mAnswerStandard: Int = 1
    private var mCorrectId: Int = 0
    private var mStudentUserId: Int = 0
    private var mModuleId: Int = 0
    private var mQuestionIndex: Int = 0

    /**
     * Flipped by the full-screen button. The video play listener also reads it to pick the surface
     * size.
     */
    private var mIsFullScreen: Boolean = false

    override fun setContentView(): Any {
        return R.layout.delegate_interview_correct_detail
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Keeps the display on while this window is shown, so the screen does not time out during
        // long playback or recording.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The answer view is used as a player face with corners hidden and its cover shown. Its
        // play state, progress and loading indicator are set by the presenter callbacks created in
        // initData.
        contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
            .mShowCorners = false
        contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
            .mIsCoverShow = true
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                pop()
            }
        })
        // Opens the label chooser with the current labels. The picked labels come back in
        // onFragmentResult under CODE_REQUEST_COMMENT.
        contentView.findViewById<TextView>(R.id.tv_add_comment).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                startForResult(
                    TeacherCommentChooseDelegate.newInstance(mTeacherCommentLabels),
                    CODE_REQUEST_COMMENT
                )
            }
        })
        // The three record buttons share one handler that differs only in the file name. That name
        // fixes which comment slot the finished recording fills.
        addOnRecordBtnClickListener(
            contentView.findViewById(R.id.tv_total_btn),
            FILE_NAME_TEACHER_ALL
        )
        addOnRecordBtnClickListener(
            contentView.findViewById(R.id.tv_express_btn),
            FILE_NAME_TEACHER_EXPRESS
        )
        addOnRecordBtnClickListener(
            contentView.findViewById(R.id.tv_comment_voice_btn),
            FILE_NAME_TEACHER_CONTENT
        )
        contentView.findViewById<FrameLayout>(R.id.fl_recording_tip).setOnClickListener {
            //拦截点击，不让点击配件
        }
        // Stopping hides the overlay and brings save back at once. The recorder's onAudioFinish
        // with preState 1 then does the same and stores the file path.
        contentView.findViewById<ImageView>(R.id.iv_stop_recording).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                contentView.findViewById<FrameLayout>(R.id.fl_recording_tip).visibility = View.GONE
                contentView.findViewById<TextView>(R.id.tv_save).visibility = View.VISIBLE
                mVoiceRecorderPresenter?.stopRecord()
            }
        })

        // Keeps mTeacherCommentStr trimmed and in step with the field, so save reads the latest
        // text without touching the view. The setText in showPreCorrect also passes through here.
        contentView.findViewById<EditText>(R.id.et_teacher_comment)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    mTeacherCommentStr = s.toString().trim()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })
        // Sends slots 0, 1 and 2 of mTeacherCommentsMediaPath in that order as the total, express
        // and content paths. A slot never recorded is sent as an empty string.
        contentView.findViewById<TextView>(R.id.tv_save).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                mPresenter.saveTeacherComment(
                    mCorrectId,
                    mQuestionIndex,
                    mTeacherCommentLabels,
                    mTeacherCommentsMediaPath[0],
                    mTeacherCommentsMediaPath[1],
                    mTeacherCommentsMediaPath[2],
                    mTeacherCommentStr
                )
            }
        })
    }

    override fun initData() {
        mSourcePath = arguments?.getString(KEY_SOURCE_PATH) ?: ""
        mSourceType = arguments?.getString(KEY_SOURCE_TYPE) ?: ""
        mAnswerStandard = arguments?.getInt(KEY_ANSWER_STANDARD) ?: 1
        mCorrectId = arguments?.getInt(KEY_CORRECT_ID) ?: 0
        mStudentUserId = arguments?.getInt(KEY_STUDENT_USER_ID) ?: 0
        mModuleId = arguments?.getInt(KEY_MODULE_ID) ?: 0
        mQuestionIndex = arguments?.getInt(KEY_QUESTION_INDEX) ?: 0

        // Values 0 and 1 both show the civil-service standard text. Any other value, such as 2,
        // shows the public-institution standard text.
        when (mAnswerStandard) {
            0, 1 -> {
                contentView.findViewById<TextView>(R.id.tv_answer_standard).text = "公务员答题标准"
            }
            else -> {
                contentView.findViewById<TextView>(R.id.tv_answer_standard).text = "事业单位答题标准"
            }
        }
        // Only the exact string "ANSWER_TYPE_AUDIO" selects audio mode. Any other type, including
        // the empty string used when the argument is missing, is treated as video.
        if (mSourceType == "ANSWER_TYPE_AUDIO") {
            contentView.findViewById<ImageView>(R.id.iv_audio_top_icon).visibility = View.VISIBLE
            // Audio mode still calls initAudioPresenter because the voice comments need the
            // recorder. It must run before showPreCorrect at the end of this method, which asks
            // the recorder for durations.
            initAudioPresenter()
            contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                .mOnPlayClickListener = object : InterviewTestVideoView.OnPlayClickListener {
                override fun onPlayClick(isNowPause: Boolean): Boolean {
                    mVoicePlayerPresenter?.let {
                        // The player state picks the action. State 0 starts the answer from the
                        // path TestMediaAnswerListUtils gives for this correct id and question
                        // index, 2 pauses, and 3 resumes by calling startPlay with no path. Any
                        // other state makes the tap do nothing, though the listener still returns
                        // true.
                        when (it.currentState()) {
                            0 -> {
                                it.startPlay(
                                    TestMediaAnswerListUtils.getAnswerPath(
                                        mCorrectId,
                                        mQuestionIndex
                                    )
                                )
                            }
                            2 -> {
                                it.pausePlay()
                            }
                            3 -> {
                                it.startPlay()
                            }
                        }
                    }
                    return true
                }

                // Playback pauses while the bar is dragged and continues at newCurrentTime on
                // release.
                override fun onSeekStart() {
                    mVoicePlayerPresenter?.pausePlay()
                }

                override fun onSeekFinish(newCurrentTime: Long) {
                    mVoicePlayerPresenter?.seekToPlay(newCurrentTime)
                }
            }
        } else {
            contentView.findViewById<ImageView>(R.id.iv_audio_top_icon).visibility = View.GONE

            // Video mode creates both presenters: the audio one for voice comments and the video
            // one for the answer.
            initAudioPresenter()
            initVideoPresenter()

            contentView.findViewById<TextView>(R.id.tv_change_full_screen).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_change_full_screen)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Both branches set the width to the screen width; only the height
                        // changes. It is the screen height in full screen and the x420 dimension
                        // otherwise, and the surface is resized to match.
                        mIsFullScreen = !mIsFullScreen

                        val videoView =
                            contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                        val layoutParams = videoView.layoutParams
                        if (mIsFullScreen) {
                            layoutParams.width = PhoneUtils.getScreenWidth()
                            layoutParams.height = PhoneUtils.getScreenHeight()

                            mVideoPlayerPresenter?.changeSurfaceSize(
                                contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).getMContentView(),
                                VideoPlayerPresenter.ChangeSize.SIZE_MAX
                            )
                            contentView.findViewById<TextView>(R.id.tv_change_full_screen).text =
                                "取消"
                            // Save is hidden in full screen and shown again on exit.
                            contentView.findViewById<TextView>(R.id.tv_save).visibility = View.GONE

                        } else {
                            layoutParams.width = PhoneUtils.getScreenWidth()
                            layoutParams.height =
                                Core.getApplicationContext().resources.getDimension(R.dimen.x420)
                                    .toInt()

                            mVideoPlayerPresenter?.changeSurfaceSize(
                                contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).getMContentView(),
                                VideoPlayerPresenter.ChangeSize.SIZE_NORMAL
                            )
                            contentView.findViewById<TextView>(R.id.tv_change_full_screen).text =
                                "全屏"
                            contentView.findViewById<TextView>(R.id.tv_save).visibility =
                                View.VISIBLE
                        }
                        // Assigning the layout params back to the view is what makes it apply the
                        // new size; changing the fields alone does not request a layout.
                        videoView.layoutParams = layoutParams
                    }
                })
            // The view receives mSourcePath without a resize. Playback itself loads the path from
            // TestMediaAnswerListUtils in the listener below.
            contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                .setMSourcePathWithoutResize(mSourcePath)

            contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                .mOnPlayClickListener = object : InterviewTestVideoView.OnPlayClickListener {
                override fun onPlayClick(isNowPause: Boolean): Boolean {
                    // Chosen on every tap, so a start or resume uses the size that matches the
                    // current full-screen flag.
                    var changeSize = if (mIsFullScreen) {
                        VideoPlayerPresenter.ChangeSize.SIZE_MAX
                    } else {
                        VideoPlayerPresenter.ChangeSize.SIZE_NORMAL
                    }
                    mVideoPlayerPresenter?.let {
                        // State 0 starts the saved answer path in the view's content surface, 1
                        // stops, and 2 resumes into the same surface. Other states do nothing.
                        when (it.currentState()) {
                            0 -> {
                                it.startPlay(
                                    TestMediaAnswerListUtils.getAnswerPath(
                                        mCorrectId,
                                        mQuestionIndex
                                    ), contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).getMContentView(),
                                    changeSize
                                )
                            }
                            1 -> {
                                it.stopPlay()
                            }
                            2 -> {
                                it.startPlay(
                                    targetView = contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).getMContentView(),
                                    changeSize = changeSize
                                )
                            }
                        }
                    }
                    return true
                }

                // Seeking pauses the video, and seekToPlay continues it at the released position.
                override fun onSeekStart() {
                    mVideoPlayerPresenter?.pause()
                }

                override fun onSeekFinish(newCurrentTime: Long) {
                    mVideoPlayerPresenter?.seekToPlay(newCurrentTime)
                }
            }
        }

        // Created after the mode branch. showPreCorrect then restores earlier marking using the
        // presenters created above.
        mPresenter = InterviewCorrectDetailPresenter(this)
        showPreCorrect()
    }

    /**
     * Creates each presenter only when its field is null. Calling this from either mode branch, or
     * more than once, keeps the existing instances and their listeners.
     */
    private fun initAudioPresenter() {
        if (mVoicePlayerPresenter == null) {
            mVoicePlayerPresenter =
                VoiceRecorderPresenter().prepare(object : VoiceRecorderPresenter.OnAudioStateChangeListener {
                    override fun onAudioTimeChange(
                        currentState: Int,
                        targetFilePath: String,
                        usedTime: Long,
                        totalTime: Long
                    ) {
                        // Progress is copied into the answer view only in state 2. Other states
                        // leave the bar unchanged.
                        if (currentState == 2) {
                            contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mCurrentTime =
                                usedTime.toLong()
                        }
                    }

                    override fun onAudioStart(currentState: Int, targetFilePath: String, totalTime: Long) {
                        // The view is reset to started, with the total duration and zero progress,
                        // only when the state is 2 and the source path contains "http". Any other
                        // start leaves the view as it was.
                        if (currentState == 2 && targetFilePath.contains(
                                "http"
                            )
                        ) {
                            contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mCurrentState =
                                "STATE_START"
                            contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mDuration =
                                totalTime.toLong()
                            contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mCurrentTime =
                                0
                        }
                    }

                    override fun onAudioPause(currentState: Int, usedTime: Long, totalTime: Long) {
                        contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mCurrentState =
                            "STATE_PAUSE"
                        contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mIsLoadingShow =
                            false
                    }

                    override fun onAudioResume(currentState: Int, usedTime: Long, totalTime: Long) {
                        contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mCurrentState =
                            "STATE_START"
                        contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mDuration =
                            totalTime.toLong()
                        contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mIsLoadingShow =
                            false
                    }

                    override fun onAudioFinish(
                        preState: Int,
                        currentState: Int,
                        targetFilePath: String,
                        usedTime: Long,
                        totalTime: Long
                    ) {
                        // The same "http" rule as onAudioStart applies: only then is the view
                        // marked finished with progress at the total.
                        if (targetFilePath.contains("http")) {
                            contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mCurrentState =
                                "STATE_FINISH"
                            contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mCurrentTime =
                                totalTime.toLong()
                        }
                    }
                })
        }
        // One recorder instance serves both recording and replay of comments. Its callbacks treat
        // currentState 1 as recording and any other state as replay.
        if (mVoiceRecorderPresenter == null) {
            mVoiceRecorderPresenter =
                VoiceRecorderPresenter().prepare(object : VoiceRecorderPresenter.OnAudioStateChangeListener {
                    override fun onAudioTimeChange(
                        currentState: Int,
                        targetFilePath: String,
                        usedTime: Long,
                        totalTime: Long
                    ) {
                        // During recording only the overlay timer changes, showing elapsed time
                        // against the fixed "05:00" text. During replay the matching row shows
                        // elapsed time with the playing background.
                        if (currentState == 1) {
                            contentView.findViewById<TextView>(R.id.tv_recording_time).text =
                                NumberUtils.secondsToStrMin(usedTime) + " / 05:00"
                        } else {
                            refreshRecordStateTime(targetFilePath, usedTime, false)
                        }
                    }

                    // A new recording shows zero on the overlay timer. A new replay resets its row
                    // to zero and switches it to the playing background.
                    override fun onAudioStart(currentState: Int, targetFilePath: String, totalTime: Long) {
                        if (currentState == 1) {
                            contentView.findViewById<TextView>(R.id.tv_recording_time).text =
                                NumberUtils.secondsToStrMin(0L) + " / 05:00"
                        } else {
                            refreshRecordStateTime(targetFilePath, 0L, false)
                        }
                    }

                    override fun onAudioFinish(
                        preState: Int,
                        currentState: Int,
                        targetFilePath: String,
                        usedTime: Long,
                        totalTime: Long
                    ) {
                        // A finish whose previous state was 1 ends a recording: the overlay goes,
                        // save returns, and refreshRecorderState may ask before replacing an
                        // earlier file. Any other finish ends a replay and resets the row without
                        // asking.
                        if (preState == 1) {
                            contentView.findViewById<FrameLayout>(R.id.fl_recording_tip).visibility =
                                View.GONE
                            contentView.findViewById<TextView>(R.id.tv_save).visibility =
                                View.VISIBLE

                            //保存
                            refreshRecorderState(targetFilePath, totalTime, isShowPlaying = false)
                        } else {
                            //播放结束
                            refreshRecorderState(targetFilePath, totalTime, isShowPlaying = true)
                        }
                    }

                    override fun onAudioPause(currentState: Int, usedTime: Long, totalTime: Long) {
                    }

                    override fun onAudioResume(currentState: Int, usedTime: Long, totalTime: Long) {
                    }
                })
        }
    }

    /**
     * Lazy like initAudioPresenter. Every callback writes directly to the answer view.
     */
    private fun initVideoPresenter() {
        if (mVideoPlayerPresenter == null) {
            mVideoPlayerPresenter =
                VideoPlayerPresenter().prepare(object : VideoPlayerPresenter.OnVideoStateChangeListener {
                    // Each progress tick also clears the loading indicator that onVideoBuffering
                    // turns on.
                    override fun onVideoTimeChange(currentState: Int, usedTime: Long, totalTime: Long) {
                        contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mCurrentTime =
                            usedTime.toLong()
                        contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mIsLoadingShow =
                            false
                    }

                    override fun onVideoStart(currentState: Int, targetFilePath: String, totalTime: Long) {
                        contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mCurrentState =
                            "STATE_START"
                        contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mDuration =
                            totalTime.toLong()
                        contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mIsLoadingShow =
                            false
                    }

                    override fun onVideoPause(currentState: Int, usedTime: Long, totalTime: Long) {
                        contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mCurrentState =
                            "STATE_PAUSE"
                        contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mIsLoadingShow =
                            false
                    }

                    override fun onVideoFinish(currentState: Int, totalTime: Long) {
                        contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mCurrentState =
                            "STATE_FINISH"
                        contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mIsLoadingShow =
                            false
                    }

                    // Only buffering turns the loading indicator on; each other callback turns it
                    // off.
                    override fun onVideoBuffering(usedTime: Long, totalTime: Long) {
                        contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mIsLoadingShow =
                            true
                    }
                })
        }
    }

    /**
     * Each tap first stops any comment replay so the shared recorder is free. It then shows the
     * recording overlay, hides save and records to a fixed file for this slot.
     */
    private fun addOnRecordBtnClickListener(targetView: View, fileName: String) {
        targetView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mVoiceRecorderPresenter?.stopPlay()
                // Builds the path from the external storage path, then "32Download", "Voice" and
                // the slot name, joined with File.separator. Example: the express button records
                // to that directory plus "TeacherCommentExpress", and the callbacks route by
                // finding that name in the path.
                val rootDirPath = Environment.getExternalStorageDirectory().path + File.separator +
                        "32Download" + File.separator +
                        "Voice"
                contentView.findViewById<FrameLayout>(R.id.fl_recording_tip).visibility = View.VISIBLE
                contentView.findViewById<TextView>(R.id.tv_save).visibility = View.GONE

                //开始录音
                mVoiceRecorderPresenter?.startRecord(
                    rootDirPath + File.separator +
                            fileName
                )
            }
        })

    }

    /**
     * 录音结果按钮
     */
    private fun addOnRecordResultBtnClickListener(targetView: View, playPath: String) {
        // Toggles replay of one comment. In state 2 a tap stops playback and starts playPath only
        // if a different file was playing, so a second tap on the same row just stops. In state 0
        // it starts playPath, and other states ignore the tap. Each refreshRecorderState call
        // replaces this row's listener with one bound to the latest path.
        targetView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mVoiceRecorderPresenter?.let {
                    if (it.currentState() == 2) {
                        it.stopPlay()
                        if (playPath != it.getPlayPath()) {
                            it.startPlay(playPath)
                        } else {
                            //停止播放
                        }
                    } else if (it.currentState() == 0) {
                        it.startPlay(playPath)
                    }
                }
            }
        })
    }

    /**
     * 刷新录音时间
     */
    private fun refreshRecordStateTime(targetFilePath: String, usedTime: Long, isStop: Boolean) {
        // Picks the row by which slot name the path contains, checking total, express and content
        // in that order; the first match wins. A path with none of them changes nothing. isStop
        // true sets the idle background and false the playing one.
        when {
            targetFilePath.contains(FILE_NAME_TEACHER_ALL) -> {
                contentView.findViewById<TextView>(R.id.tv_total_time).text =
                    NumberUtils.secondsToStrMin(usedTime)
                if (isStop) {
                    contentView.findViewById<LinearLayout>(R.id.ll_all_container)
                        .setBackgroundResource(R.mipmap.correct_voice_bg)

                } else {
                    contentView.findViewById<LinearLayout>(R.id.ll_all_container)
                        .setBackgroundResource(R.mipmap.correct_voice_playing_bg)
                }
            }
            targetFilePath.contains(FILE_NAME_TEACHER_EXPRESS) -> {
                contentView.findViewById<TextView>(R.id.tv_express_time).text =
                    NumberUtils.secondsToStrMin(usedTime)

                if (isStop) {
                    contentView.findViewById<LinearLayout>(R.id.ll_express_container)
                        .setBackgroundResource(R.mipmap.correct_voice_bg)
                } else {
                    contentView.findViewById<LinearLayout>(R.id.ll_express_container)
                        .setBackgroundResource(R.mipmap.correct_voice_playing_bg)
                }
            }
            targetFilePath.contains(FILE_NAME_TEACHER_CONTENT) -> {
                contentView.findViewById<TextView>(R.id.tv_comment_voice_time).text =
                    NumberUtils.secondsToStrMin(usedTime)
                if (isStop) {
                    contentView.findViewById<LinearLayout>(R.id.ll_comment_voice_container)
                        .setBackgroundResource(R.mipmap.correct_voice_bg)
                } else {
                    contentView.findViewById<LinearLayout>(R.id.ll_comment_voice_container)
                        .setBackgroundResource(R.mipmap.correct_voice_playing_bg)
                }
            }
        }
    }

    /**
     * 录音结束处理
     */
    private fun refreshRecorderState(targetFilePath: String, totalTime: Long, isShowPlaying: Boolean) {
        // A total of zero is replaced by 1 before display, so a restored or very short recording
        // reported as 0 still shows a non-zero time.
        val showTotalTime = if (totalTime == 0L) 1L else totalTime
        when {
            targetFilePath.contains(FILE_NAME_TEACHER_ALL) -> {
                // With isShowPlaying false and a path already in the slot, a fresh recording would
                // replace it, so the replace dialog asks first. The slot stays untouched until the
                // teacher confirms. With isShowPlaying true or an empty slot, the row is shown,
                // its tap listener rebound, its time set with the idle background, and the path
                // stored.
                if (!mTeacherCommentsMediaPath[0].isBlank() && !isShowPlaying) {
                    showReplaceTipDialog(targetFilePath, showTotalTime)
                } else {
                    contentView.findViewById<LinearLayout>(R.id.ll_all_container).visibility =
                        View.VISIBLE
                    addOnRecordResultBtnClickListener(
                        contentView.findViewById(R.id.ll_all_container),
                        targetFilePath
                    )
                    refreshRecordStateTime(targetFilePath, showTotalTime, true)
                    mTeacherCommentsMediaPath[0] = targetFilePath
                }
            }
            targetFilePath.contains(FILE_NAME_TEACHER_EXPRESS) -> {
                if (!mTeacherCommentsMediaPath[1].isBlank() && !isShowPlaying) {
                    showReplaceTipDialog(targetFilePath, showTotalTime)
                } else {
                    contentView.findViewById<LinearLayout>(R.id.ll_express_container).visibility =
                        View.VISIBLE

                    addOnRecordResultBtnClickListener(
                        contentView.findViewById(R.id.ll_express_container),
                        targetFilePath
                    )
                    refreshRecordStateTime(targetFilePath, showTotalTime, true)
                    mTeacherCommentsMediaPath[1] = targetFilePath
                }
            }
            targetFilePath.contains(FILE_NAME_TEACHER_CONTENT) -> {
                if (!mTeacherCommentsMediaPath[2].isBlank() && !isShowPlaying) {
                    showReplaceTipDialog(targetFilePath, showTotalTime)
                } else {
                    contentView.findViewById<LinearLayout>(R.id.ll_comment_voice_container).visibility =
                        View.VISIBLE

                    addOnRecordResultBtnClickListener(
                        contentView.findViewById(R.id.ll_comment_voice_container),
                        targetFilePath
                    )
                    refreshRecordStateTime(targetFilePath, showTotalTime, true)
                    mTeacherCommentsMediaPath[2] = targetFilePath
                }
            }
        }
    }

    /**
     * Cancel leaves everything as it was. Replace calls refreshRecorderState again with
     * isShowPlaying true, which skips the check and stores the path. The builder is given the
     * delegate's context.
     */
    private fun showReplaceTipDialog(targetFilePath: String, showTotalTime: Long) {
        AlertDialog.Builder(context)
            .setTitle("提示")
            .setMessage("是否替换上次录音？")
            .setNegativeButton("取消", null)
            .setPositiveButton("替换", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    refreshRecorderState(targetFilePath, showTotalTime, isShowPlaying = true)
                }
            })
            .show()
    }


    /**
     * Up to three labels from the chooser or from the restored record, with empty strings marking
     * unused entries. onFragmentResult swaps in the chooser's array exactly as returned.
     */
    private var mTeacherCommentLabels: Array<String> = Array<String>(3) { "" }
    /**
     * Voice comment paths by slot: 0 total, 1 express, 2 content. An empty string means nothing
     * recorded yet, and refreshRecorderState uses blankness to decide whether to prompt.
     */
    private var mTeacherCommentsMediaPath = Array<String>(3) { "" }
    /**
     * Trimmed text comment, kept current by the EditText watcher and by showPreCorrect.
     */
    private var mTeacherCommentStr = ""

    /**
     * Releases whichever presenters exist before the base teardown; null ones are skipped.
     */
    override fun onDestroy() {
        mVoicePlayerPresenter?.destroy()
        mVoiceRecorderPresenter?.destroy()
        mVideoPlayerPresenter?.destroy()
        super.onDestroy()
    }

    /**
     * 显示之前点评过的信息
     */
    private fun showPreCorrect() {
        // Any exception while reading or restoring is only printed. The screen stays usable with
        // whatever had been restored before the failure.
        try {
            val preCorrect = InterviewCorrectRecordUtils.getCorrectDetail(mCorrectId, mQuestionIndex)
            // Restores only when the labels and all three voice paths are non-empty. If any one is
            // empty, nothing is restored, not even the text comment.
            if (preCorrect.labels.isNotEmpty() && preCorrect.commentAllPath.isNotEmpty() && preCorrect.commentExpressPath.isNotEmpty() && preCorrect.commentContentPath.isNotEmpty()) {
                // Labels are stored comma-joined: "a,b" fills slots 0 and 1 and leaves slot 2 as
                // it was.
                val labels = preCorrect.labels.split(",")
                labels.forEachIndexed { index, s ->
                    mTeacherCommentLabels[index] = s
                }
                showPreLabels()
                mTeacherCommentsMediaPath[0] = preCorrect.commentAllPath
                mTeacherCommentsMediaPath[1] = preCorrect.commentExpressPath
                mTeacherCommentsMediaPath[2] = preCorrect.commentContentPath

                // Each path goes through refreshRecorderState with isShowPlaying true, so rows are
                // shown and listeners bound without the replace dialog. Durations come from the
                // recorder created earlier in initData and fall back to 0 if it is null.
                mTeacherCommentsMediaPath.forEach {
                    val duration = mVoiceRecorderPresenter?.getPlayDuration(it) ?: 0L
                    refreshRecorderState(it, duration, true)
                }

                // setText also fires the watcher, which stores the trimmed text. setSelection then
                // puts the caret at the end of the restored comment.
                mTeacherCommentStr = preCorrect.commentStr
                contentView.findViewById<EditText>(R.id.et_teacher_comment)
                    .setText(preCorrect.commentStr)
                contentView.findViewById<EditText>(R.id.et_teacher_comment)
                    .setSelection(preCorrect.commentStr.length)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun showPreLabels() {
        // Only the count of non-empty labels decides the layout. A count of 1, 2 or 3 shows that
        // many views filled from index 0 and sets the button to the edit-labels text. Any other
        // count, including 0, hides all three views and sets the add-labels text.
        val preLabelsCount = mTeacherCommentLabels.filter { it.isNotEmpty() }.size

        when {
            preLabelsCount == 1 -> {
                contentView.findViewById<TextView>(R.id.tv_comment_label_1).visibility =
                    View.VISIBLE
                contentView.findViewById<TextView>(R.id.tv_comment_label_1).text =
                    mTeacherCommentLabels[0]
                contentView.findViewById<TextView>(R.id.tv_comment_label_2).visibility = View.GONE
                contentView.findViewById<TextView>(R.id.tv_comment_label_3).visibility = View.GONE
                contentView.findViewById<TextView>(R.id.tv_add_comment).text = "修改标签"
            }
            preLabelsCount == 2 -> {
                contentView.findViewById<TextView>(R.id.tv_comment_label_1).visibility =
                    View.VISIBLE
                contentView.findViewById<TextView>(R.id.tv_comment_label_1).text =
                    mTeacherCommentLabels[0]
                contentView.findViewById<TextView>(R.id.tv_comment_label_2).visibility =
                    View.VISIBLE
                contentView.findViewById<TextView>(R.id.tv_comment_label_2).text =
                    mTeacherCommentLabels[1]
                contentView.findViewById<TextView>(R.id.tv_comment_label_3).visibility = View.GONE
                contentView.findViewById<TextView>(R.id.tv_add_comment).text = "修改标签"
            }
            preLabelsCount == 3 -> {
                contentView.findViewById<TextView>(R.id.tv_comment_label_1).visibility =
                    View.VISIBLE
                contentView.findViewById<TextView>(R.id.tv_comment_label_1).text =
                    mTeacherCommentLabels[0]
                contentView.findViewById<TextView>(R.id.tv_comment_label_2).visibility =
                    View.VISIBLE
                contentView.findViewById<TextView>(R.id.tv_comment_label_2).text =
                    mTeacherCommentLabels[1]
                contentView.findViewById<TextView>(R.id.tv_comment_label_3).visibility =
                    View.VISIBLE
                contentView.findViewById<TextView>(R.id.tv_comment_label_3).text =
                    mTeacherCommentLabels[2]
                contentView.findViewById<TextView>(R.id.tv_add_comment).text = "修改标签"
            }
            else -> {
                contentView.findViewById<TextView>(R.id.tv_comment_label_1).visibility = View.GONE
                contentView.findViewById<TextView>(R.id.tv_comment_label_2).visibility = View.GONE
                contentView.findViewById<TextView>(R.id.tv_comment_label_3).visibility = View.GONE
                contentView.findViewById<TextView>(R.id.tv_add_comment).text = "添加标签"
            }
        }
    }

    /**
     * 批改成功
     */
    fun onSaveTeacherCommentSuccess() {
        // Success shows a saved toast and closes this screen.
        ToastUtils.showToast("保存成功")
        pop()
    }

    /**
     * 批改失败
     */
    fun onSaveTeacherCommentFail() {
        // Failure only shows a toast. The screen and everything entered stay as they are, so save
        // can be tapped again.
        ToastUtils.showToast("批改未完成")
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply to CODE_REQUEST_COMMENT that carries data is used.
        if (requestCode == CODE_REQUEST_COMMENT && resultCode == RESULT_OK && data != null) {
            val selectLabels = data?.getStringArray("KEY_COMMENT_LABELS")
            // A missing or empty "KEY_COMMENT_LABELS" array keeps the current labels and views
            // unchanged.
            if (selectLabels?.isNotEmpty() == true) {
                mTeacherCommentLabels = selectLabels
                showPreLabels()
            }
        }
    }
}
