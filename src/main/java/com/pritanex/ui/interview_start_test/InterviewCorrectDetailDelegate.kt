/*
 * Shows one student's recorded interview answer for a teacher to mark, and collects the teacher's
 * marks: up to three labels, up to three recorded voice comments and one typed comment.
 * newInstance packs the arguments, and initData reads them back. initData then picks the audio or
 * video branch, connects the player presenters to the answer view and creates mPresenter, and only
 * then calls showPreCorrect to restore an earlier correction. Each record button writes to a file
 * whose fixed name marks its slot. The recorder's callbacks send that path through
 * refreshRecorderState, which fills mTeacherCommentsMediaPath. The save button reads the label
 * array, the three slots and the trimmed text and passes them all to mPresenter.
 */
package com.pritanex.ui.interview_start_test

import android.Manifest
import android.annotation.SuppressLint
import android.os.Build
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

import com.example.screenpixellibrary.App
import com.example.screenpixellibrary.ScreenSpUtils
import com.pritanex.utils.NumberUtils
import com.pritanex.utils.SpUtils
import com.pritanex.view.InterviewTestVideoView
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.utils.PermissionUtils
import com.cylavia.core.utils.toast.ToastUtils

import cpm.nzh.core.views.dialog.BaseTipDialog

import java.io.File

import me.yokeyword.fragmentation.ISupportFragment

import pub.devrel.easypermissions.EasyPermissions

/**
 * One screen for one correction record and one question index. It holds the chosen labels, the
 * voice comment paths and the typed text in fields until save is tapped.
 */
class InterviewCorrectDetailDelegate : BaseDelegate() {
    companion object {
        /**
         * Bundle keys shared by newInstance and initData. Renaming a key on one side only makes
         * initData fall back to its defaults.
         */
        const val KEY_QUESTION_TITLE = "KEY_QUESTION_TITLE"
        const val KEY_SOURCE_PATH = "KEY_SOURCE_PATH"
        const val KEY_SOURCE_TYPE = "KEY_SOURCE_TYPE"
        const val KEY_ANSWER_STANDARD = "KEY_ANSWER_STANDARD"
        const val KEY_CORRECT_ID = "KEY_CORRECT_ID"
        const val KEY_STUDENT_USER_ID = "KEY_STUDENT_USER_ID"
        const val KEY_MODULE_ID = "KEY_MODULE_ID"
        const val KEY_QUESTION_INDEX = "KEY_QUESTION_INDEX"
        /**
         * The only shown way to build this screen with its arguments. Each value goes under its
         * own KEY_ constant, and initData reads the same keys back.
         */
        fun newInstance(
            sourcePath: String,
            sourceType: String,
            answerStandard: Int,
            correctId: Int,
            studentUserId: Int,
            moduleId: Int,
            questionIndex: Int,
            questionTitle: String
        ):
                InterviewCorrectDetailDelegate {
            return InterviewCorrectDetailDelegate().apply {
                arguments = Bundle().apply {
                    putString(KEY_SOURCE_PATH, sourcePath)
                    putString(KEY_SOURCE_TYPE, sourceType)
                    putInt(KEY_ANSWER_STANDARD, answerStandard)
                    putInt(KEY_CORRECT_ID, correctId)
                    putInt(KEY_STUDENT_USER_ID, studentUserId)
                    putInt(KEY_MODULE_ID, moduleId)
                    putInt(KEY_QUESTION_INDEX, questionIndex)
                    putString(KEY_QUESTION_TITLE, questionTitle)
                }
            }
        }

        /**
         * Request code passed to startForResult for the label chooser. onFragmentResult only acts
         * on results that carry this code.
         */
        const val CODE_REQUEST_COMMENT = 1001
        /**
         * These names end the recording file paths and also serve as play tags.
         * refreshRecordStateTime and refreshRecorderState pick a slot by checking whether the path
         * contains the name, in the order total, express, content. A new name must not contain one
         * of these names, or it would be matched to the wrong slot.
         */
        const val FILE_NAME_TEACHER_ALL = "TeacherCommentTotal"
        const val FILE_NAME_TEACHER_EXPRESS = "TeacherCommentExpress"
        const val FILE_NAME_TEACHER_CONTENT = "TeacherCommentContent"
    }

    /**
     * Layout inflated for this delegate. Every findViewById id used below must exist in it.
     */
    override fun setContentView(): Any {
        return R.layout.delegate_interview_correct_detail
    }

    private var mQuestionTitle: String = ""
    private var mSourcePath: String = ""
    private var mSourceType: String = ""
    /**
     * Starts as 1, but initData overwrites it with getInt and no default. A missing key therefore
     * gives 0, which shows the same label as 1.
     */
    private var mAnswerStandard: Int = 1
    /**
     * Plays the student's audio answer and drives the answer view. mVoiceRecorderPresenter, below
     * it, is a second instance of the same class that records and replays the teacher's voice
     * comments.
     */
    private var mVoicePlayerPresenter: VoiceRecorderPresenter? = null
    private var mVoiceRecorderPresenter: VoiceRecorderPresenter? = null
    /**
     * Only created in the video branch of initData. Callers check it for null, so in audio mode
     * these calls return early.
     */
    private var mVideoPlayerPresenter: VideoPlayerPresenter? = null
    /**
     * True while the answer view fills the screen. The full-screen button flips it, and the video
     * play click reads it to choose SIZE_MAX or SIZE_NORMAL.
     */
    private var mIsFullScreen = false

    /**
     * Label slots, with an empty string meaning unused. The array goes to the chooser and to save.
     * onFragmentResult replaces the whole array, so its length is whatever the chooser returns.
     */
    private var mTeacherCommentLabels: Array<String> = arrayOf("", "", "")
    /**
     * Voice comment paths by slot: 0 total, 1 express, 2 content. A blank entry means no recording
     * yet, and refreshRecorderState uses that to decide whether to ask before replacing.
     */
    private var mTeacherCommentsMediaPath: Array<String> = arrayOf("", "", "")
    /**
     * Typed comment kept already trimmed. It is set by the text watcher or restored by
     * showPreCorrect, and it is read only by the save click.
     */
    private var mTeacherCommentStr: String = ""
    private var mCorrectId = 0
    private var mStudentUserId = 0
    private var mModuleId = 0
    private var mQuestionIndex = 0

    /**
     * Assigned near the end of initData. The save click reads it, so initData has to get that far
     * before save is tapped.
     */
    private lateinit var mPresenter: InterviewCorrectDetailPresenter

    /**
     * Only wires listeners here; playback and recording objects are created later in initData. Any
     * exception is printed and stops the rest of the wiring.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        try {
            // Keeps the display awake while answers play or comments are recorded. The flag goes
            // on the host activity's window.
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mShowCorners = false
            contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mIsCoverShow = true

            contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
                pop()
            }
            // Opens the label chooser with the current labels. The picked labels come back through
            // onFragmentResult under CODE_REQUEST_COMMENT.
            contentView.findViewById<TextView>(R.id.tv_add_comment).setOnClickListener {
                this.startForResult(TeacherCommentChooseDelegate.newInstance(mTeacherCommentLabels), CODE_REQUEST_COMMENT)
            }

            // The three record buttons differ only in the file name they pass. That name decides
            // the file path, and the path later decides which slot the recording fills.
            contentView.findViewById<TextView>(R.id.tv_total_btn).addOnRecordBtnClickListener(FILE_NAME_TEACHER_ALL)
            contentView.findViewById<TextView>(R.id.tv_express_btn).addOnRecordBtnClickListener(FILE_NAME_TEACHER_EXPRESS)
            contentView.findViewById<TextView>(R.id.tv_comment_voice_btn)
                .addOnRecordBtnClickListener(FILE_NAME_TEACHER_CONTENT)

            // The overlay shown while recording takes every tap, so the views underneath cannot be
            // used during a recording.
            contentView.findViewById<FrameLayout>(R.id.fl_recording_tip).setOnClickListener {
                // no event.
            }
            // Hides the overlay and shows save again before stopping. The recorder's onAudioFinish
            // then sees lastState STATE_RECORDING and runs the slot update.
            contentView.findViewById<ImageView>(R.id.iv_stop_recording).setOnClickListener {
                contentView.findViewById<FrameLayout>(R.id.fl_recording_tip).visibility = View.GONE
                contentView.findViewById<TextView>(R.id.tv_save).visibility = View.VISIBLE
                mVoiceRecorderPresenter?.stopRecord()
            }
            contentView.findViewById<EditText>(R.id.et_teacher_comment)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    }

                    // Only the last trimmed text is kept. For example, typing "  good  " stores
                    // "good".
                    override fun afterTextChanged(s: Editable) {
                        mTeacherCommentStr = s.toString().trim()
                    }
                })
            // Passes the labels and the three slots by fixed index, so slot order must match the
            // index map on mTeacherCommentsMediaPath. A blank slot is passed as it is.
            contentView.findViewById<TextView>(R.id.tv_save).setOnClickListener {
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
        } catch (e: Exception) {
            // A failure part way through leaves the earlier listeners attached and the later ones
            // missing.
            e.printStackTrace()
        }
    }

    /**
     * Reads the arguments, fills the header, builds the players for the answer type, then restores
     * earlier marks. showPreCorrect must run after initAudioPresenter, because it reads durations
     * through mVoiceRecorderPresenter.
     */
    override fun initData() {
        try {
            arguments?.also {
                mQuestionTitle = it.getString(KEY_QUESTION_TITLE, "")
                mSourcePath = it.getString(KEY_SOURCE_PATH, "")
                mSourceType = it.getString(KEY_SOURCE_TYPE, "")
                // No default here, so a missing key yields 0.
                mAnswerStandard = it.getInt(KEY_ANSWER_STANDARD)
                mCorrectId = it.getInt(KEY_CORRECT_ID, 0)
                mStudentUserId = it.getInt(KEY_STUDENT_USER_ID, 0)
                mModuleId = it.getInt(KEY_MODULE_ID, 0)
                mQuestionIndex = it.getInt(KEY_QUESTION_INDEX, 0)
            }
            // 0 or 1 shows the civil-service answer standard text, and any other value shows the
            // public-institution one. For example, 2 gives the second text.
            when (mAnswerStandard) {
                0, 1 -> {
                    getContentView().findViewById<TextView>(R.id.tv_answer_standard).text =
                        "公务员答题标准"
                }

                else -> {
                    getContentView().findViewById<TextView>(R.id.tv_answer_standard).text =
                        "事业单位答题标准"
                }
            }
            getContentView().findViewById<TextView>(R.id.tv_question_title).text = mQuestionTitle

            // Only the exact string ANSWER_TYPE_AUDIO picks the audio branch. Any other value,
            // including an empty string, falls to the video branch.
            if (mSourceType == "ANSWER_TYPE_AUDIO") {
                // 语音
                getContentView().findViewById<ImageView>(R.id.iv_audio_top_icon).visibility = View.VISIBLE
                // Creates both voice presenters: one for the student's audio, one for the
                // teacher's comments.
                initAudioPresenter()
                getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                    .mOnPlayClickListener = object : InterviewTestVideoView.OnPlayClickListener {
                        override fun onPlayClick(pause: Boolean): Boolean {
                            // Returns true whether or not a player exists, so the view gets the
                            // same answer either way.
                            val tempVoice = mVoicePlayerPresenter ?: return true
                            // Audio states as used here: STATE_IDLE, so it starts from the answer
                            // path; STATE_PLAYING, so it pauses; STATE_PAUSE, so it resumes. Other states
                            // are ignored.
                            when (tempVoice.currentState()) {
                                VoiceRecorderPresenter.STATE_IDLE -> {
                                    // The answer plays from
                                    // TestMediaAnswerListUtils.getAnswerPath, not from
                                    // mSourcePath. The duration is the view's mDuration, which the
                                    // getPlayDuration call at the end of initAudioPresenter fills.
                                    tempVoice.startPlay(
                                        TestMediaAnswerListUtils.getAnswerPath(mCorrectId, mQuestionIndex),
                                        getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mDuration,
                                        ""
                                    )
                                }

                                VoiceRecorderPresenter.STATE_PLAYING -> {
                                    //播放
                                    tempVoice.pausePlay()
                                }

                                VoiceRecorderPresenter.STATE_PAUSE -> {
                                    tempVoice.resumePlay()
                                }

                                else -> {

                                }
                            }
                            return true
                        }

                        // Seeking has two steps: pause when the drag starts, then seekToPlay with
                        // the new time when it ends.
                        override fun onSeekStart() {
                            val voicePlayer = mVoicePlayerPresenter ?: return
                            voicePlayer.pausePlay()
                        }

                        override fun onSeekFinish(newCurrentTime: Long) {
                            val voicePlayer = mVoicePlayerPresenter ?: return
                            voicePlayer.seekToPlay(newCurrentTime)
                        }

                        override fun onSetSpeed(speed: String) {
                            val videoPlayer = mVideoPlayerPresenter ?: return
                            videoPlayer.setSpeed(speed.toFloat())
                        }

                    }
            } else {
                // 视频
                getContentView().findViewById<ImageView>(R.id.iv_audio_top_icon).visibility = View.GONE
                // The video branch also needs the voice presenters, because recording and
                // replaying teacher comments always go through mVoiceRecorderPresenter.
                initAudioPresenter()
                initVideoPresenter()
                // The full-screen button appears only for video answers. It resizes the answer
                // view and asks the video presenter to fit its surface to the new size.
                getContentView().findViewById<TextView>(R.id.tv_change_full_screen).visibility = View.VISIBLE
                getContentView().findViewById<TextView>(R.id.tv_change_full_screen).setOnClickListener {
                    mIsFullScreen = !mIsFullScreen
                    val vp = getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                        .layoutParams
                    // Full screen uses the screen size from ScreenSpUtils and SIZE_MAX. The button
                    // text becomes the cancel label, and save is hidden until the view leaves full
                    // screen.
                    if (mIsFullScreen) {
                        vp.width = ScreenSpUtils.getScreenWidthAuto(context)
                        vp.height = ScreenSpUtils.getScreenHeightAuto(context)
                        mVideoPlayerPresenter?.changeSurfaceSize(
                            getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mContentView,
                            VideoPlayerPresenter.ChangeSize.SIZE_MAX,
                            getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).coverImageWidth,
                            getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).coverImageHeight
                        )
                        getContentView().findViewById<TextView>(R.id.tv_change_full_screen).text = "取消"
                        getContentView().findViewById<TextView>(R.id.tv_save).visibility = View.GONE
                    } else {
                        // Back to normal: full screen width, with the height taken from the x420
                        // dimension as pixels and cut to an Int.
                        vp.width = ScreenSpUtils.getScreenWidthAuto(context)
                        vp.height = Core.getApplicationContext()
                            .resources.getDimension(com.nzh.common.R.dimen.x420).toInt()
                        mVideoPlayerPresenter?.changeSurfaceSize(
                            getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mContentView,
                            VideoPlayerPresenter.ChangeSize.SIZE_NORMAL,
                            getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).coverImageWidth,
                            getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).coverImageHeight
                        )
                        getContentView().findViewById<TextView>(R.id.tv_change_full_screen).text = "全屏"
                        getContentView().findViewById<TextView>(R.id.tv_save).visibility = View.VISIBLE

                    }
                    // The size is written back through layoutParams so that the view lays itself
                    // out again at the new size.
                    getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                        .layoutParams = vp
                }
                // Gives the answer view the source path from the arguments.
                getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                    .mSourcePathWithoutResize = mSourcePath
                getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                    .mOnPlayClickListener = object : InterviewTestVideoView.OnPlayClickListener {
                        override fun onPlayClick(pause: Boolean): Boolean {
                            val tempPresenter = mVideoPlayerPresenter ?: return true
                            // Playback starts with the size of the current mode, so starting in
                            // full screen keeps SIZE_MAX.
                            val size = if (mIsFullScreen) {
                                VideoPlayerPresenter.ChangeSize.SIZE_MAX
                            } else {
                                VideoPlayerPresenter.ChangeSize.SIZE_NORMAL
                            }
                            // Video states: STATE_IDLE starts the answer path; STATE_PLAYING stops; STATE_PAUSE calls startPlay
                            // without a path so the current one is reused. Other states do
                            // nothing.
                            when (tempPresenter.currentState()) {
                                VideoPlayerPresenter.STATE_IDLE -> {
                                    // 播放器初始化以后
                                    tempPresenter.startPlay(
                                        TestMediaAnswerListUtils.getAnswerPath(mCorrectId, mQuestionIndex),
                                        getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mContentView,
                                        size
                                    )
                                }

                                VideoPlayerPresenter.STATE_PLAYING -> {
                                    tempPresenter.stopPlay()
                                }

                                VideoPlayerPresenter.STATE_PAUSE -> {
                                    // keeps the current play path
                                    tempPresenter.startPlay(
                                        textureView = getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                                            .mContentView,
                                        changeSize = size
                                    )
                                }

                                else -> {

                                }
                            }
                            return true
                        }

                        // A video seek pauses the player and then calls seekToPlay when the drag
                        // ends, the same as for audio.
                        override fun onSeekStart() {
                            val tempPresenter = mVideoPlayerPresenter ?: return
                            tempPresenter.pause()
                        }

                        override fun onSeekFinish(newCurrentTime: Long) {
                            val tempPresenter = mVideoPlayerPresenter ?: return
                            tempPresenter.seekToPlay(newCurrentTime)
                        }

                        override fun onSetSpeed(speed: String) {
                            val videoPlayer = mVideoPlayerPresenter ?: return
                            videoPlayer.setSpeed(speed.toFloat())
                        }

                    }

            }
            // Created after the branch wiring. showPreCorrect follows, so restored paths reach a
            // recorder presenter that already exists.
            mPresenter = InterviewCorrectDetailPresenter(this)
            showPreCorrect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The null checks create each voice presenter only once, even though both branches call this.
     * The duration lookup at the end runs on every call.
     */
    private fun initAudioPresenter() {
        if (mVoicePlayerPresenter == null) {
            mVoicePlayerPresenter = VoiceRecorderPresenter().prepare(object :
                VoiceRecorderPresenter.OnAudioStateChangeListener {
                // The callbacks below turn player events into the answer view's state strings and
                // times.
                override fun onAudioPause(nowState: Int, usedTime: Long, duration: Long) {
                    getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                        .mCurrentState = "STATE_PAUSE"
                    getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                        .mIsLoadingShow = false
                }

                override fun onAudioTimeChange(
                    nowState: Int,
                    targetFilePath: String,
                    usedTime: Long,
                    duration: Long,
                    tag: String
                ) {
                    // STATE_PLAYING only; time ticks in other states are ignored by the answer
                    // view.
                    if (nowState == VoiceRecorderPresenter.STATE_PLAYING) {
                        // Only the playback clock moves the answer view's time.
                        getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                            .mCurrentTime = usedTime
                    }
                }

                override fun onAudioStart(
                    nowState: Int,
                    targetFilePath: String,
                    duration: Long,
                    tag: String
                ) {
                    // Only a playing start whose path contains "http" updates the view. It marks
                    // the view started with the new duration and a time of 0. Any other start
                    // leaves the view unchanged.
                    if (nowState == VoiceRecorderPresenter.STATE_PLAYING && targetFilePath.contains("http")) {
                        getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                            .mCurrentState = "STATE_START"
                        getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                            .mDuration = duration
                        getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                            .mCurrentTime = 0
                    }
                }

                override fun onAudioResume(nowState: Int, usedTime: Long, duration: Long) {
                    getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                        .mCurrentState = "STATE_START"
                    getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                        .mDuration = duration
                    getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                        .mIsLoadingShow = false
                }

                override fun onAudioFinish(
                    lastState: Int,
                    nowState: Int,
                    targetFilePath: String,
                    usedTime: Long,
                    duration: Long
                ) {
                    // Same "http" filter as onAudioStart. Setting the current time to the duration
                    // makes the progress show as full at the end.
                    if (targetFilePath.contains("http")) {
                        getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                            .mCurrentState = "STATE_FINISH"
                        getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                            .mCurrentTime = duration
                    }
                }

            }, requireContext())
        }

        // This presenter handles both recording and replaying of the three teacher clips, so its
        // callbacks must handle both states.
        if (mVoiceRecorderPresenter == null) {
            mVoiceRecorderPresenter = VoiceRecorderPresenter().prepare(object :
                VoiceRecorderPresenter.OnAudioStateChangeListener {
                // Pause and resume of a comment clip change no view.
                override fun onAudioPause(nowState: Int, usedTime: Long, duration: Long) {

                }

                override fun onAudioTimeChange(
                    nowState: Int,
                    targetFilePath: String,
                    usedTime: Long,
                    duration: Long,
                    tag: String
                ) {
                    // recording
                    if (nowState == VoiceRecorderPresenter.STATE_RECORDING) {
                        // While recording, the text shows the elapsed time formatted by
                        // secondsToStrMin, followed by the fixed text " / 05:00".
                        val voiceText =
                            NumberUtils.secondsToStrMin(usedTime) + " / 05:00"
                        getContentView().findViewById<TextView>(R.id.tv_recording_time).text = voiceText
                    } else {
                        // Outside recording, the tick belongs to clip playback. It updates that
                        // slot's time and keeps the playing background, with isStop false.
                        refreshRecordStateTime(targetFilePath, usedTime, false)
                    }
                }

                override fun onAudioStart(
                    nowState: Int,
                    targetFilePath: String,
                    duration: Long,
                    tag: String
                ) {
                    // Same split as onAudioTimeChange, starting from zero: the recording text for
                    // a recording, or the slot's playing state for playback.
                    if (nowState == VoiceRecorderPresenter.STATE_RECORDING) {
                        val voiceText =
                            NumberUtils.secondsToStrMin(0) + " / 05:00"
                        getContentView().findViewById<TextView>(R.id.tv_recording_time).text = voiceText
                    } else {
                        refreshRecordStateTime(targetFilePath, 0, false)
                    }
                }

                override fun onAudioResume(nowState: Int, usedTime: Long, duration: Long) {

                }

                override fun onAudioFinish(
                    lastState: Int,
                    nowState: Int,
                    targetFilePath: String,
                    usedTime: Long,
                    duration: Long
                ) {
                    // lastState STATE_RECORDING means the finish ended a recording, so the recording overlay is
                    // hidden and save is shown again. The slot then goes through the replace
                    // check. Any other finish is the end of playback and only refreshes the
                    // display.
                    if (lastState == VoiceRecorderPresenter.STATE_RECORDING) {
                        getContentView().findViewById<FrameLayout>(R.id.fl_recording_tip).visibility = View.GONE
                        getContentView().findViewById<TextView>(R.id.tv_save).visibility = View.VISIBLE
                        // false makes refreshRecorderState ask before it overwrites a slot that is
                        // already filled.
                        refreshRecorderState(targetFilePath, duration, false)
                    } else {
                        // true skips the replace check and shows the slot in its stopped state.
                        refreshRecorderState(targetFilePath, duration, true)
                    }
                }

            }, requireContext())
        }

        // Reads the length of the source file into the answer view's mDuration. The audio play
        // click later passes that value to startPlay.
        mVoiceRecorderPresenter?.getPlayDuration(mSourcePath, "",
            object : VoiceRecorderPresenter.OnGetDuration {
                override fun onDuration(duration: Long, playPath: String, tag: String) {
                    getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                        .mDuration = duration
                }

            })
    }

    /**
     * Created once. Its callbacks keep the answer view's state and spinner in step with the video
     * player.
     */
    private fun initVideoPresenter() {

        if (mVideoPlayerPresenter == null) {
            mVideoPlayerPresenter = VideoPlayerPresenter().prepare(object : VideoPlayerPresenter.OnVideoStateChangeListener {
                // Each time tick also clears the loading spinner that onVideoBuffering turned on.
                override fun onVideoTimeChange(nowState: Int, usedTime: Long, duration: Long) {
                    getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                        .mCurrentTime = usedTime
                    getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                        .mIsLoadingShow = false
                }

                override fun onVideoStart(nowState: Int, targetFilePath: String, duration: Long) {
                    getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                        .mCurrentState = "STATE_START"
                    getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                        .mDuration = duration
                    getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                        .mIsLoadingShow = false
                }

                override fun onVideoFinish(nowState: Int, usedTime: Long) {
                    getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                        .mCurrentState = "STATE_FINISH"
                    getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                        .mIsLoadingShow = false
                }

                // Shows the spinner. The next time change, start, pause or finish callback clears
                // it.
                override fun onVideoBuffering(usedTime: Long, duration: Long) {
                    getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                        .mIsLoadingShow = true
                }

                override fun onVideoPause(nowState: Int, usedTime: Long, duration: Long) {
                    getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                        .mCurrentState = "STATE_PAUSE"
                    getContentView().findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)
                        .mIsLoadingShow = false
                }
            })
        }

    }

    /**
     * Makes the view a record button for one slot. On each tap it checks permissions again. If
     * they are granted it records to the slot's fixed file; if not, it requests them or explains
     * them.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun View.addOnRecordBtnClickListener(fileName: String) {
        this.setOnClickListener {
            // From API 33 the check covers camera, microphone and the three media-read
            // permissions. Below 33 the later branch checks the external-storage permissions
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // android 33 version
                if (EasyPermissions.hasPermissions(
                        this@InterviewCorrectDetailDelegate.context!!,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_IMAGES
                    )
                ) {
                    //有权限，执行录音相关操作
                    mVoiceRecorderPresenter?.stopPlay()

                    // From API R the folder is the app's external files directory; below R it is
                    // the shared external storage root. Either way the path ends in
                    // 32Download/Voice. The !! throws if the directory is null.
                    val path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        App.mApplication.getExternalFilesDir(null)
                    } else {
                        Environment.getExternalStorageDirectory()
                    }!!.path + File.separator + "32Download" + File.separator + "Voice"
                    // The overlay blocks other taps and save stays hidden until the stop button or
                    // the recorder's finish callback shows it again.
                    getContentView().findViewById<FrameLayout>(R.id.fl_recording_tip).visibility = View.VISIBLE
                    getContentView().findViewById<TextView>(R.id.tv_save).visibility = View.GONE
                    mVoiceRecorderPresenter?.startRecord(path + File.separator + fileName)
                } else {
                    //没有录音权限，引导用户开启
                    val sBuffer = StringBuilder()
                    if (!EasyPermissions.hasPermissions(requireContext(), Manifest.permission.RECORD_AUDIO)) {
                        sBuffer.append("麦克风：用于音频录制或上传\n")
                    }
                    if (!EasyPermissions.hasPermissions(requireContext(), Manifest.permission.CAMERA)) {
                        sBuffer.append("相机：用于拍摄录像\n")
                    }
                    if (!EasyPermissions.hasPermissions(
                            requireContext(),
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_IMAGES
                        )
                    ) {
                        sBuffer.append("存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于保存录像\n")
                    }
                    sBuffer.append(
                        "我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。"
                    )
                    // The flag is cleared before the request, so the system prompt and notice
                    // appear only on the first denied tap. Later denied taps open the settings
                    // notice instead.
                    if (SpUtils.getIsFirstInterCorrest()) {
                        SpUtils.putIsFirstInterCorrect(false)
                        EasyPermissions.requestPermissions(
                            this@InterviewCorrectDetailDelegate,
                            "晨光学堂正常运行需要申请部分权限，请允许权限",
                            PermissionUtils.REQUEST_PERMISSION_CODE,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_IMAGES
                        )
                        showPermissionNotice("权限申请温馨提示", sBuffer.toString())
                    } else {
                        showPermissionNoticeSetting("权限申请温馨提示", sBuffer.toString())
                    }
                }
            } else {
                // android 32 version
                if (EasyPermissions.hasPermissions(
                        this@InterviewCorrectDetailDelegate.context!!,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    )
                ) {
                    //有权限，执行录音相关操作
                    mVoiceRecorderPresenter?.stopPlay()

                    val path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        App.mApplication.getExternalFilesDir(null)
                    } else {
                        Environment.getExternalStorageDirectory()
                    }!!.path + File.separator + "32Download" + File.separator + "Voice"
                    getContentView().findViewById<FrameLayout>(R.id.fl_recording_tip).visibility = View.VISIBLE
                    getContentView().findViewById<TextView>(R.id.tv_save).visibility = View.GONE
                    mVoiceRecorderPresenter?.startRecord(path + File.separator + fileName)
                } else {
                    //没有录音权限，引导用户开启
                    val sBuffer = StringBuilder()
                    if (!EasyPermissions.hasPermissions(requireContext(), Manifest.permission.RECORD_AUDIO)) {
                        sBuffer.append("麦克风：用于音频录制或上传\n")
                    }
                    if (!EasyPermissions.hasPermissions(requireContext(), Manifest.permission.CAMERA)) {
                        sBuffer.append("相机：用于拍摄录像\n")
                    }
                    if (!EasyPermissions.hasPermissions(
                            requireContext(),
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        )
                    ) {
                        sBuffer.append("存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于保存录像\n")
                    }
                    sBuffer.append(
                        "我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。"
                    )
                    if (SpUtils.getIsFirstInterCorrest()) {
                        SpUtils.putIsFirstInterCorrect(false)
                        EasyPermissions.requestPermissions(
                            this@InterviewCorrectDetailDelegate,
                            "晨光学堂正常运行需要申请部分权限，请允许权限",
                            PermissionUtils.REQUEST_PERMISSION_CODE,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        )
                        showPermissionNotice("权限申请温馨提示", sBuffer.toString())
                    } else {
                        showPermissionNoticeSetting("权限申请温馨提示", sBuffer.toString())
                    }
                }
            }
        }
    }

    /**
     * Makes a slot container play its clip. A tap on a different path stops the current clip,
     * looks up the new duration for the slot's label and plays from 0. A tap on the same path
     * pauses, resumes or restarts it.
     */
    private fun View.addOnRecordResultBtnClickListener(playPath: String, tag: String = "") {
        this.setOnClickListener {
            mVoiceRecorderPresenter?.also { voicePlayer ->
                if (playPath != voicePlayer.playPath) {
                    voicePlayer.stopPlay()
                    voicePlayer.getPlayDuration2(playPath, tag, object : VoiceRecorderPresenter.OnGetDuration {
                        override fun onDuration(duration: Long, playPath: String, tag: String) {
                            refreshRecordStateTime(playPath, duration, true, tag)
                        }

                    })

                    // Starts from position 0, with the tag naming the slot for
                    // refreshRecordStateTime.
                    voicePlayer.startPlay(playPath, 0, tag)
                } else {
                    when (voicePlayer.currentState()) {
                        VoiceRecorderPresenter.STATE_PLAYING -> {
                            //播放
                            voicePlayer.pausePlay()
                        }

                        VoiceRecorderPresenter.STATE_IDLE -> {
                            voicePlayer.startPlay(playPath, 0, tag)
                        }

                        VoiceRecorderPresenter.STATE_PAUSE -> {
                            voicePlayer.resumePlay()
                        }

                        else -> {

                        }
                    }
                }
            }

        }
    }

    // 0 total, 1 express, 2 comment
    fun refreshRecordStateTime(
        targetFilePath: String,
        usedTime: Long,
        isStop: Boolean,
        tag: String = ""
    ) {
        // The slot is the first name, in order total, express, content, that the path contains or
        // the tag equals. A path that matches none changes nothing. isStop true sets the stopped
        // background; false sets the playing one.
        val voiceTime = NumberUtils.secondsToStrMin(usedTime)
        if (targetFilePath.contains(FILE_NAME_TEACHER_ALL) || tag == FILE_NAME_TEACHER_ALL) {
            getContentView().findViewById<TextView>(R.id.tv_total_time).text = voiceTime
            if (isStop) {
                getContentView().findViewById<LinearLayout>(R.id.ll_all_container)
                    .setBackgroundResource(R.mipmap.correct_voice_bg)
            } else {
                getContentView().findViewById<LinearLayout>(R.id.ll_all_container)
                    .setBackgroundResource(R.mipmap.correct_voice_playing_bg)
            }
        } else if (targetFilePath.contains(FILE_NAME_TEACHER_EXPRESS) || tag == FILE_NAME_TEACHER_EXPRESS) {
            getContentView().findViewById<TextView>(R.id.tv_express_time).text = voiceTime
            if (isStop) {
                getContentView().findViewById<LinearLayout>(R.id.ll_express_container)
                    .setBackgroundResource(R.mipmap.correct_voice_bg)
            } else {
                getContentView().findViewById<LinearLayout>(R.id.ll_express_container)
                    .setBackgroundResource(R.mipmap.correct_voice_playing_bg)
            }
        } else if (targetFilePath.contains(FILE_NAME_TEACHER_CONTENT) || tag == FILE_NAME_TEACHER_CONTENT) {
            getContentView().findViewById<TextView>(R.id.tv_comment_voice_time).text = voiceTime
            if (isStop) {
                getContentView().findViewById<LinearLayout>(R.id.ll_comment_voice_container)
                    .setBackgroundResource(R.mipmap.correct_voice_bg)
            } else {
                getContentView().findViewById<LinearLayout>(R.id.ll_comment_voice_container)
                    .setBackgroundResource(R.mipmap.correct_voice_playing_bg)
            }
        }
    }

    /**
     * Puts a finished or restored clip into its slot. A zero length becomes 1 before it is shown
     * or handed to the dialog; for example, usedTime 0 is shown as secondsToStrMin(1).
     */
    private fun refreshRecorderState(targetFilePath: String, usedTime: Long, isShowPlaying: Boolean) {
        var duration = usedTime
        if (duration == 0L) {
            duration = 1L
        }
        if (targetFilePath.contains(FILE_NAME_TEACHER_ALL)) {
            // The check runs only when the slot is already filled and isShowPlaying is false. For
            // example, a second recording into the total slot opens the dialog, and "replace"
            // calls back here with true, which skips the check and stores the path.
            if (mTeacherCommentsMediaPath[0].isNotBlank() && !isShowPlaying) {
                showReplaceTipDialog(targetFilePath, duration)
            } else {
                // Showing the container and binding its tap to the path happens before the path is
                // stored. The stored path is what save reads.
                getContentView().findViewById<LinearLayout>(R.id.ll_all_container).visibility = View.VISIBLE
                // 设置点击事件
                getContentView().findViewById<LinearLayout>(R.id.ll_all_container)
                    .addOnRecordResultBtnClickListener(targetFilePath)
                refreshRecordStateTime(targetFilePath, duration, true)
                mTeacherCommentsMediaPath[0] = targetFilePath
            }
        } else if (targetFilePath.contains(FILE_NAME_TEACHER_EXPRESS)) {
            // Same replace rule for the express slot.
            if (mTeacherCommentsMediaPath[1].isNotBlank() && !isShowPlaying) {
                showReplaceTipDialog(targetFilePath, duration)
            } else {
                // 设置点击事件
                getContentView().findViewById<LinearLayout>(R.id.ll_express_container).visibility = View.VISIBLE
                getContentView().findViewById<LinearLayout>(R.id.ll_express_container)
                    .addOnRecordResultBtnClickListener(targetFilePath)
                refreshRecordStateTime(targetFilePath, duration, true)
                mTeacherCommentsMediaPath[1] = targetFilePath
            }
        } else if (targetFilePath.contains(FILE_NAME_TEACHER_CONTENT)) {
            // Same replace rule for the content slot.
            if (mTeacherCommentsMediaPath[2].isNotBlank() && !isShowPlaying) {
                showReplaceTipDialog(targetFilePath, duration)
            } else {
                getContentView().findViewById<LinearLayout>(R.id.ll_comment_voice_container).visibility = View.VISIBLE
                // 设置点击事件
                getContentView().findViewById<LinearLayout>(R.id.ll_comment_voice_container)
                    .addOnRecordResultBtnClickListener(targetFilePath)
                refreshRecordStateTime(targetFilePath, duration, true)
                mTeacherCommentsMediaPath[2] = targetFilePath
            }
        }
    }

    /**
     * Asks whether to replace the earlier clip in the slot. It cannot be dismissed by tapping
     * outside. Confirming runs refreshRecorderState with true, so the dialog does not open a
     * second time. Cancelling leaves the slot unchanged.
     */
    private fun showReplaceTipDialog(targetFilePath: String, usedTime: Long) {
        // The dialog's text is set after show() on this instance.
        val dialog = BaseTipDialog(requireContext(), 2)
        dialog.setCancelable(false)
        dialog.show()
        dialog.setTitle("提示")
        dialog.setGoTxt("替换")
        dialog.setCon("是否替换上次录音？")
        dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
            override fun go() {
                refreshRecorderState(targetFilePath, usedTime, true)
                dialog.dismiss()
            }

            override fun cancel() {
                dialog.dismiss()
            }

        })
    }

    /**
     * Releases all three presenters before the base teardown. Each one is null-checked because the
     * audio branch never creates the video presenter.
     */
    override fun onDestroy() {
        mVoicePlayerPresenter?.destroy()
        mVoiceRecorderPresenter?.destroy()
        mVideoPlayerPresenter?.destroy()
        super.onDestroy()
    }

    /**
     * Restores an earlier correction for this correction id and question index. Labels fill the
     * slots from index 0 in order. Each saved path is stored at once, while its duration arrives
     * later through the callback.
     */
    private fun showPreCorrect() {
        try {
            val correctDetail = InterviewCorrectRecordUtils.getCorrectDetail(mCorrectId, mQuestionIndex)
            if (correctDetail.labels.isNotEmpty()) {
                // Each comma-separated part fills the slot with the same index. For example, "a,b"
                // gives ["a","b",""].
                correctDetail.labels.split(",").forEachIndexed { index, s ->
                    mTeacherCommentLabels[index] = s
                }
                showPreLabels()
            }
            // The slot is filled before the callback, so the callback's refreshRecorderState uses
            // true to skip the replace dialog.
            if (correctDetail.commentAllPath.isNotEmpty()) {
                mTeacherCommentsMediaPath[0] = correctDetail.commentAllPath
                mVoiceRecorderPresenter?.getPlayDuration(
                    mTeacherCommentsMediaPath[0], "",
                    object : VoiceRecorderPresenter.OnGetDuration {
                        override fun onDuration(duration: Long, playPath: String, tag: String) {
                            refreshRecorderState(
                                mTeacherCommentsMediaPath[0],
                                duration,
                                true
                            )
                        }
                    })
            }
            if (correctDetail.commentExpressPath.isNotEmpty()) {
                mTeacherCommentsMediaPath[1] = correctDetail.commentExpressPath
                mVoiceRecorderPresenter?.getPlayDuration(
                    mTeacherCommentsMediaPath[1], "",
                    object : VoiceRecorderPresenter.OnGetDuration {
                        override fun onDuration(duration: Long, playPath: String, tag: String) {
                            refreshRecorderState(
                                mTeacherCommentsMediaPath[1],
                                duration,
                                true
                            )
                        }
                    })
            }
            if (correctDetail.commentContentPath.isNotEmpty()) {
                mTeacherCommentsMediaPath[2] = correctDetail.commentContentPath
                mVoiceRecorderPresenter?.getPlayDuration(
                    mTeacherCommentsMediaPath[2], "",
                    object : VoiceRecorderPresenter.OnGetDuration {
                        override fun onDuration(duration: Long, playPath: String, tag: String) {
                            refreshRecorderState(
                                mTeacherCommentsMediaPath[2],
                                duration,
                                true
                            )
                        }
                    })
            }
            // Sets the field directly and moves the cursor to the end of the restored text.
            if (correctDetail.commentStr.isNotEmpty()) {
                mTeacherCommentStr = correctDetail.commentStr
                getContentView().findViewById<EditText>(R.id.et_teacher_comment)
                    .setText(correctDetail.commentStr)
                getContentView().findViewById<EditText>(R.id.et_teacher_comment)
                    .setSelection(correctDetail.commentStr.length)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The number of non-empty labels decides how many label views show. The views are filled from
     * slots 0 upward, and the add button switches between its add and edit texts.
     */
    private fun showPreLabels() {
        val labelsList = mutableListOf<String>()
        mTeacherCommentLabels.forEach {
            if (it.isNotEmpty()) {
                labelsList.add(it)
            }
        }
        // For example, three non-empty labels show all three views. Zero shows none and hides the
        // whole label row.
        when (labelsList.size) {
            3 -> {
                // 显示3个标签
                getContentView().findViewById<TextView>(R.id.tv_comment_label_1).visibility = View.VISIBLE
                getContentView().findViewById<TextView>(R.id.tv_comment_label_1).text = mTeacherCommentLabels[0]
                getContentView().findViewById<TextView>(R.id.tv_comment_label_2).visibility = View.VISIBLE
                getContentView().findViewById<TextView>(R.id.tv_comment_label_2).text = mTeacherCommentLabels[1]
                getContentView().findViewById<TextView>(R.id.tv_comment_label_3).visibility = View.VISIBLE
                getContentView().findViewById<TextView>(R.id.tv_comment_label_3).text = mTeacherCommentLabels[2]
                getContentView().findViewById<TextView>(R.id.tv_add_comment).text = "修改标签"
                if (getContentView().findViewById<LinearLayout>(R.id.tv_comment_label_parent).visibility == View.GONE) {
                    getContentView().findViewById<LinearLayout>(R.id.tv_comment_label_parent).visibility = View.VISIBLE
                }
            }
            2 -> {
                // 显示2个标签
                getContentView().findViewById<TextView>(R.id.tv_comment_label_1).visibility = View.VISIBLE
                getContentView().findViewById<TextView>(R.id.tv_comment_label_1).text = mTeacherCommentLabels[0]
                getContentView().findViewById<TextView>(R.id.tv_comment_label_2).visibility = View.VISIBLE
                getContentView().findViewById<TextView>(R.id.tv_comment_label_2).text = mTeacherCommentLabels[1]
                getContentView().findViewById<TextView>(R.id.tv_comment_label_3).visibility = View.GONE
                getContentView().findViewById<TextView>(R.id.tv_add_comment).text = "修改标签"
                if (getContentView().findViewById<LinearLayout>(R.id.tv_comment_label_parent).visibility == View.GONE) {
                    getContentView().findViewById<LinearLayout>(R.id.tv_comment_label_parent).visibility = View.VISIBLE
                }
            }
            1 -> {
                // 显示1个标签
                getContentView().findViewById<TextView>(R.id.tv_comment_label_1).visibility = View.VISIBLE
                getContentView().findViewById<TextView>(R.id.tv_comment_label_1).text = mTeacherCommentLabels[0]
                getContentView().findViewById<TextView>(R.id.tv_comment_label_2).visibility = View.GONE
                getContentView().findViewById<TextView>(R.id.tv_comment_label_3).visibility = View.GONE
                getContentView().findViewById<TextView>(R.id.tv_add_comment).text = "修改标签"
                if (getContentView().findViewById<LinearLayout>(R.id.tv_comment_label_parent).visibility == View.GONE) {
                    getContentView().findViewById<LinearLayout>(R.id.tv_comment_label_parent).visibility = View.VISIBLE
                }
            }
            else -> {
                // 不显示标签
                getContentView().findViewById<TextView>(R.id.tv_comment_label_1).visibility = View.GONE
                getContentView().findViewById<TextView>(R.id.tv_comment_label_2).visibility = View.GONE
                getContentView().findViewById<TextView>(R.id.tv_comment_label_3).visibility = View.GONE
                getContentView().findViewById<TextView>(R.id.tv_add_comment).text = "添加标签"
                getContentView().findViewById<LinearLayout>(R.id.tv_comment_label_parent).visibility = View.GONE
            }
        }
    }

    /**
     * Only shows a toast. The fields are kept, so the teacher can change them and save again.
     */
    fun onSaveTeacherCommentFail() {
        ToastUtils.showToast("批改未完成")
    }

    /**
     * Shows a toast, then closes this screen with pop().
     */
    fun onSaveTeacherCommentSuccess() {
        ToastUtils.showToast("保存成功")
        pop()
    }

    /**
     * Only a CODE_REQUEST_COMMENT result with RESULT_OK is used. A null or empty label array keeps
     * the current labels. Any other array replaces them and redraws the label row.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (requestCode == CODE_REQUEST_COMMENT && resultCode == ISupportFragment.RESULT_OK) {
            data?.apply {
                val labels = getStringArray("KEY_COMMENT_LABELS")
                if (labels != null && labels.isNotEmpty()) {
                    mTeacherCommentLabels = labels
                    showPreLabels()
                }
            }
        }
    }

}
