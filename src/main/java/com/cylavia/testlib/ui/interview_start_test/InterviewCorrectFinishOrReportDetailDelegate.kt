/*
 * Shows one recorded interview answer, audio or video, with the teacher's correction for it, in
 * either a student-report mode or a teacher-correction-result mode. The factory methods pack
 * Bundle arguments; initData unpacks them, picks the mode and wires the answer player view to a
 * voice or video presenter, then showPreCorrect fills in labels, the written comment and up to
 * three voice clips. Presenter listeners push state, duration and time back into the shared player
 * view. The voice clips share one recorder presenter and are routed to their containers by
 * file-name substring or tag. Comment rating results come back through the
 * InterviewCorrectFinishOrReportDetailPresenter callbacks at the end.
 */
package com.cylavia.testlib.ui.interview_start_test

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.cylavia.core.app.Core
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.utils.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.InterviewCorrectRecordBean
import com.cylavia.testlib.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.TeacherCorrectionRecordBean
import com.cylavia.testlib.ui.dialog.CustomInterviewCommentDialog
import com.cylavia.testlib.ui.interview_start_test.VideoPlayerPresenter.ChangeSize
import com.cylavia.testlib.ui.interview_start_test.VideoPlayerPresenter.OnVideoStateChangeListener
import com.cylavia.testlib.ui.interview_start_test.VoiceRecorderPresenter.OnAudioStateChangeListener
import com.cylavia.testlib.utils.NumberUtils
import com.cylavia.testlib.utils.PhoneUtils
import com.cylavia.testlib.view.InterviewTestVideoView
import com.cylavia.testlib.view.InterviewTestVideoView.OnPlayClickListener
import kotlinx.android.synthetic.main.delegate_interview_report_detail.view.*

class InterviewCorrectFinishOrReportDetailDelegate : BaseDelegate() {
    // Argument keys, a request code and the three clip names shared by the factories, initData and
    // the clip-routing helpers.
    companion object {
        /**
         * Request code that onFragmentResult matches before it reads returned comment labels.
         */
        const val CODE_REQUEST_COMMENT = 1001

        const val KEY_SOURCE_PATH = "KEY_SOURCE_PATH"
        const val KEY_SOURCE_TYPE = "KEY_SOURCE_TYPE"
        const val KEY_ANSWER_STANDARD = "KEY_ANSWER_STANDARD"//用户答题标准
        const val KEY_PAPER_ID = "KEY_PAPER_ID"
        const val KEY_CORRECT_ID = "KEY_CORRECT_ID"//用于查看音视频答案
        const val KEY_STUDENT_USER_ID = "KEY_STUDENT_USER_ID"//学生用户id
        const val KEY_MODULE_ID = "KEY_MODULE_ID"
        const val KEY_QUESTION_INDEX = "KEY_QUESTION_INDEX"//学生答案对应的问题索引
        const val KEY_CORRECT_DETAIL = "KEY_CORRECT_DETAIL"//老师的批改结果明细

        //标签
        const val FILE_NAME_TEACHER_ALL = "TeacherCommentTotal"
        /**
         * These two names and FILE_NAME_TEACHER_ALL above do two jobs: each is searched for as a
         * substring of a clip path and compared as an explicit tag. formatTag,
         * refreshRecordStateTime and refreshRecorderState all test them in the same order (all,
         * express, content), so the first match wins.
         */
        const val FILE_NAME_TEACHER_EXPRESS = "TeacherCommentExpress"
        const val FILE_NAME_TEACHER_CONTENT = "TeacherCommentContent"

        /**
         * Builds the teacher-correction-result mode: it stores KEY_CORRECT_ID and never
         * KEY_PAPER_ID. initData reads the missing paper id as 0, so mIsStudentReport becomes
         * false and answer paths are looked up by correctId.
         */
        fun newCorrectFinishInstance(
                sourcePath: String,
                sourceType: String,
                answerStandard: Int,
                correctId: Int,
                studentUserId: Int,
                moduleId: Int,
                questionIndex: Int,
                correctDetail: TeacherCorrectionRecordBean? = null
        ): InterviewCorrectFinishOrReportDetailDelegate {
            val fragment = InterviewCorrectFinishOrReportDetailDelegate()
            val args = Bundle()
            args.putString(KEY_SOURCE_PATH, sourcePath)
            args.putString(KEY_SOURCE_TYPE, sourceType)
            args.putInt(KEY_ANSWER_STANDARD, answerStandard)
            args.putInt(KEY_CORRECT_ID, correctId)
            args.putInt(KEY_STUDENT_USER_ID, studentUserId)
            args.putInt(KEY_MODULE_ID, moduleId)
            args.putInt(KEY_QUESTION_INDEX, questionIndex)
            args.putSerializable(KEY_CORRECT_DETAIL, correctDetail)
            fragment.arguments = args
            return fragment
        }

        /**
         * Builds the student-report mode by storing KEY_PAPER_ID instead of KEY_CORRECT_ID. The
         * mode only holds if paperId is non-zero, because initData sets mIsStudentReport to
         * paperId != 0; passing 0 falls back to the correction-result mode.
         */
        fun newStudentReportInstance(
                sourcePath: String,
                sourceType: String,
                answerStandard: Int,
                paperId: Int,
                studentUserId: Int,
                moduleId: Int,
                questionIndex: Int,
                correctDetail: TeacherCorrectionRecordBean? = null
        ): InterviewCorrectFinishOrReportDetailDelegate {
            val fragment = InterviewCorrectFinishOrReportDetailDelegate()
            val args = Bundle()
            args.putString(KEY_SOURCE_PATH, sourcePath)
            args.putString(KEY_SOURCE_TYPE, sourceType)
            args.putInt(KEY_ANSWER_STANDARD, answerStandard)
            args.putInt(KEY_PAPER_ID, paperId)
            args.putInt(KEY_STUDENT_USER_ID, studentUserId)
            args.putInt(KEY_MODULE_ID, moduleId)
            args.putInt(KEY_QUESTION_INDEX, questionIndex)
            args.putSerializable(KEY_CORRECT_DETAIL, correctDetail)
            fragment.arguments = args
            return fragment
        }
    }

    // Assigned at the end of initData; only the comment-button click and the dialog confirm read
    // it, and both run after initData returns.
    private lateinit var mPresenter: InterviewCorrectFinishOrReportDetailPresenter

    // Plays the audio answer in audio mode; its listener drives the player view. It is created in
    // both modes by initAudioPresenter.
    private var mVoicePlayerPresenter: VoiceRecorderPresenter? = null
    // A separate presenter for the teacher's voice clips. Its finish callback calls
    // refreshRecorderState, and every clip container's click handler plays through it.
    internal var mVoiceRecorderPresenter: VoiceRecorderPresenter? = null
    private var mVideoPlayerPresenter: VideoPlayerPresenter? = null
    private var mSourcePath: String = ""
    private var mSourceType: String = ""
    // Reset in initData. Bundle.getInt yields 0 for an absent key, so the default of 1 only
    // survives when arguments are null.
    private var mAnswerStandard: Int = 1//用户答题标准
    private var mModuleId: Int = 0
    private var mQuestionIndex: Int = 0//学生答案对应的问题索引
    private var mCorrectId: Int = 0//老师批改id
    private var mPaperId: Int = 0
    private var mStudentUserId: Int = 0//学生用户id
    private var mCorrectDetail: TeacherCorrectionRecordBean? = null//老师批改数据明细
    private var mIsFullScreen: Boolean = false

    //学生报告
    private var mIsStudentReport: Boolean = true
    //老师批改
    private var mTeacherCorrectId: Int = 0
    // Three slots, one per label view tv_comment_label_1..3. Empty strings mark unused slots,
    // which showPreLabels filters out.
    private var mTeacherCommentLabels = Array(3) { "" }
    private var mTeacherCommentStr = ""
    // Index 0, 1 and 2 hold the clip paths for FILE_NAME_TEACHER_ALL, EXPRESS and CONTENT, written
    // by refreshRecorderState.
    private var mTeacherCommentsMediaPath = Array(3) { "" }

    override fun setContentView(): Any {
        return R.layout.delegate_interview_report_detail
    }

    // Runs before initData. It sets the player view's flags, binds back to pop() and attaches
    // SaveQrCodeClickListener to the QR icon.
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mShowCorners =
                false
        contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mIsCoverShow =
                true

        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }
        contentView.findViewById<ImageView>(R.id.iv_save_qr_code).setOnClickListener(
                SaveQrCodeClickListener(contentView)
        )
    }

    override fun initData() {
        // Missing strings become "", and missing ints become 0 through getInt, so every field is
        // non-null after this block.
        mSourcePath = arguments?.getString(KEY_SOURCE_PATH) ?: ""
        mSourceType = arguments?.getString(KEY_SOURCE_TYPE) ?: ""
        mAnswerStandard = arguments?.getInt(KEY_ANSWER_STANDARD) ?: 1
        mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
        mCorrectId = arguments?.getInt(KEY_CORRECT_ID) ?: 0
        // The next line sets the mode: a non-zero paper id means student report. Everything below
        // branches on that flag.
        mCorrectDetail =
                arguments?.getSerializable(KEY_CORRECT_DETAIL) as TeacherCorrectionRecordBean?
        mIsStudentReport = mPaperId != 0

        // Only 0 and 1 select the civil-servant standard text; any other value, e.g. 2, selects
        // the public-institution text.
        if (mAnswerStandard != 0 && mAnswerStandard != 1) {
            contentView.tv_answer_standard.text = "事业单位答题标准"
        } else {
            contentView.tv_answer_standard.text = "公务员答题标准"
        }

        if (mIsStudentReport) {
            //学生报告界面
            if (mCorrectDetail == null) {
                //未点评
                contentView.tv_comment.visibility = View.GONE
            } else {
                //已点评
                contentView.tv_comment.visibility = View.VISIBLE
                // Only wired in student-report mode with a correction present. It copies the
                // correction id into mTeacherCorrectId, which onCheckHasCommentSuccess later sends
                // when saving.
                contentView.tv_comment.setOnClickListener {
                    mTeacherCorrectId = mCorrectDetail?.id ?: 0
                    mPresenter.checkHasComment(mTeacherCorrectId)
                }
            }
        } else {
            //老师批改结果界面
            contentView.tv_comment.visibility = View.GONE
        }

        mStudentUserId = arguments?.getInt(KEY_STUDENT_USER_ID) ?: 0
        mModuleId = arguments?.getInt(KEY_MODULE_ID) ?: 0
        mQuestionIndex = arguments?.getInt(KEY_QUESTION_INDEX) ?: 0

        // Any type other than "ANSWER_TYPE_AUDIO", including "", takes the video branch.
        if (mSourceType == "ANSWER_TYPE_AUDIO") {
            contentView.iv_audio_top_icon.visibility = View.VISIBLE
            initAudioPresenter()
            contentView.itv_video_answer_success.mOnPlayClickListener = object :
                    OnPlayClickListener {
                override fun onPlayClick(isNowPause: Boolean): Boolean {
                    // Looks up the playback path by paper id in student-report mode and by correct
                    // id otherwise, together with the question index. This happens on every click,
                    // not once.
                    val playPath: String = TestMediaAnswerListUtils.getAnswerPath(
                            if (mIsStudentReport) mPaperId else mCorrectId, mQuestionIndex
                    )
                    // Rejects an empty path or one containing "<html>", returning false with a
                    // toast. Every other outcome returns true.
                    if (playPath.isEmpty() || playPath.contains("<html>")) {
                        ToastUtils.showToast("音频地址异常！")
                        return false
                    }
                    // State 0 starts with the path, 2 pauses, and 3 resumes without a path. Any
                    // other state does nothing, yet the method still returns true.
                    mVoicePlayerPresenter?.run {
                        when (currentState()) {
                            0 -> startPlay(playPath)
                            2 -> pausePlay()
                            3 -> startPlay()
                        }
                    }
                    return true
                }

                // Pauses while the user drags, and onSeekFinish seeks to the new position. A seek
                // therefore always passes through pause first.
                override fun onSeekStart() {
                    mVoicePlayerPresenter?.pausePlay()
                }

                override fun onSeekFinish(newCurrentTime: Long) {
                    mVoicePlayerPresenter?.seekToPlay(newCurrentTime)
                }
            }
        } else {
            contentView.iv_audio_top_icon.visibility = View.GONE
            // The audio presenters are also created in video mode, because the teacher's voice
            // clips need mVoiceRecorderPresenter there as well.
            initAudioPresenter()
            initVideoPresenter()

            contentView.tv_change_full_screen.visibility = View.VISIBLE
            contentView.tv_change_full_screen.setOnClickListener {
                // Each click flips the flag and resizes both the view and the video surface. Full
                // screen hides tv_comment; restoring shows it again only under the same rule
                // initData used.
                mIsFullScreen = !mIsFullScreen
                val layoutParams = contentView.itv_video_answer_success.layoutParams
                if (mIsFullScreen) {
                    //全屏
                    layoutParams.width = PhoneUtils.getScreenWidth()
                    layoutParams.height = PhoneUtils.getScreenHeight()
                    mVideoPlayerPresenter?.changeSurfaceSize(
                            contentView.itv_video_answer_success.mContentView,
                            ChangeSize.SIZE_MAX
                    )
                    contentView.tv_change_full_screen.text = "取消"
                    contentView.tv_comment.visibility = View.GONE
                } else {
                    //恢复大小
                    layoutParams.width = PhoneUtils.getScreenWidth()
                    // Normal height comes from the x420 dimension resource, converted to pixels by
                    // getDimension and truncated to Int.
                    layoutParams.height = Core.getApplicationContext()
                            .resources.getDimension(R.dimen.x420).toInt()
                    mVideoPlayerPresenter?.changeSurfaceSize(
                            contentView.itv_video_answer_success.mContentView,
                            ChangeSize.SIZE_NORMAL
                    )
                    contentView.tv_change_full_screen.text = "全屏"
                    if (mIsStudentReport) {
                        if (mCorrectDetail != null) {
                            contentView.tv_comment.visibility = View.VISIBLE
                        } else {
                            contentView.tv_comment.visibility = View.GONE
                        }
                    } else {
                        contentView.tv_comment.visibility = View.GONE
                    }
                }
                // Reassigning the mutated layoutParams makes the view apply the new width and
                // height; changing the object alone would not.
                contentView.itv_video_answer_success.layoutParams = layoutParams
            }

            // The video answer sets the source path on the view at setup; the audio branch never
            // does.
            contentView.itv_video_answer_success.setMSourcePathWithoutResize(mSourcePath)
            contentView.itv_video_answer_success.mOnPlayClickListener = object :
                    OnPlayClickListener {
                override fun onPlayClick(isNowPause: Boolean): Boolean {
                    mVideoPlayerPresenter?.run {
                        // The surface size follows the current full-screen flag, so a start or
                        // resume after toggling matches the visible size.
                        val playMode = if (mIsFullScreen) {
                            ChangeSize.SIZE_MAX
                        } else {
                            ChangeSize.SIZE_NORMAL
                        }
                        // State 0 starts fresh with a path looked up at click time, 1 stops, and 2
                        // resumes on the same surface. Other states are ignored.
                        when (currentState()) {
                            0 -> {
                                val playPath: String = TestMediaAnswerListUtils.getAnswerPath(
                                        if (mIsStudentReport) mPaperId else mCorrectId,
                                        mQuestionIndex
                                )
                                startPlay(
                                        playPath,
                                        contentView.itv_video_answer_success.mContentView,
                                        playMode
                                )
                            }
                            1 -> stopPlay()
                            2 -> {
                                startPlay(
                                        contentView.itv_video_answer_success.mContentView,
                                        playMode
                                )
                            }
                        }
                    }
                    return true
                }

                override fun onSeekStart() {
                    mVideoPlayerPresenter?.pause()
                }

                override fun onSeekFinish(newCurrentTime: Long) {
                    mVideoPlayerPresenter?.seekToPlay(newCurrentTime)
                }
            }
        }
        // Created only after all listeners are wired. Because it is lateinit, any use before this
        // line would throw.
        mPresenter = InterviewCorrectFinishOrReportDetailPresenter(this)

        // Must run after the mode flag and the presenters exist, because the posted clip refresh
        // wires click handlers to mVoiceRecorderPresenter.
        showPreCorrect()
    }

    // Null checks make repeated calls create each presenter at most once, so both branches of
    // initData can call it.
    private fun initAudioPresenter() {
        if (mVoicePlayerPresenter == null) {
            mVoicePlayerPresenter = VoiceRecorderPresenter().prepare(object :
                    OnAudioStateChangeListener {
                override fun onAudioStart(
                        currentState: Int,
                        targetFilePath: String,
                        totalTime: Long
                ) {
                    // Only a start in state 2 on a path containing "http" updates the view. It
                    // then resets the time to 0 and sets the total duration.
                    if (currentState == 2 && targetFilePath.contains("http")) {
                        contentView.itv_video_answer_success.mCurrentState =
                                "STATE_START"
                        contentView.itv_video_answer_success.mDuration = totalTime
                        contentView.itv_video_answer_success.mCurrentTime = 0
                    }
                }

                override fun onAudioPause(currentState: Int, usedTime: Long, totalTime: Long) {
                    contentView.itv_video_answer_success.mCurrentState = "STATE_PAUSE"
                    contentView.itv_video_answer_success.mIsLoadingShow = false
                }

                override fun onAudioResume(currentState: Int, usedTime: Long, totalTime: Long) {
                    contentView.itv_video_answer_success.mCurrentState = "STATE_START"
                    contentView.itv_video_answer_success.mDuration = totalTime
                    contentView.itv_video_answer_success.mIsLoadingShow = false
                }

                override fun onAudioFinish(
                        preState: Int,
                        currentState: Int,
                        targetFilePath: String,
                        usedTime: Long,
                        totalTime: Long
                ) {
                    // As at start, only a path containing "http" moves the view to finished; the
                    // current time is set to totalTime so the bar reads complete.
                    if (targetFilePath.contains("http")) {
                        contentView.itv_video_answer_success.mCurrentState =
                                "STATE_FINISH"
                        contentView.itv_video_answer_success.mCurrentTime = totalTime
                    }
                }

                override fun onAudioTimeChange(
                        currentState: Int,
                        targetFilePath: String,
                        usedTime: Long,
                        totalTime: Long
                ) {
                    // Progress reaches the view only while the presenter reports state 2.
                    if (currentState == 2) {
                        contentView.itv_video_answer_success.mCurrentTime = usedTime
                    }
                }
            })
        }
        // These callbacks never touch the answer player view. They route every event by the clip's
        // file path, through refreshRecordStateTime and refreshRecorderState.
        if (mVoiceRecorderPresenter == null) {
            mVoiceRecorderPresenter = VoiceRecorderPresenter().prepare(object :
                    OnAudioStateChangeListener {
                override fun onAudioStart(
                        currentState: Int,
                        targetFilePath: String,
                        totalTime: Long
                ) {
                    // Passing isStop false switches the matching container to the playing
                    // background and resets its time text to 0.
                    refreshRecordStateTime(targetFilePath, 0, false)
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
                    // When a clip ends, refreshRecorderState with isStop true restores the idle
                    // background and shows the total time. Its clicks are bound again to the same
                    // path.
                    refreshRecorderState(targetFilePath, totalTime)
                }

                override fun onAudioTimeChange(
                        currentState: Int,
                        targetFilePath: String,
                        usedTime: Long,
                        totalTime: Long
                ) {
                    refreshRecordStateTime(targetFilePath, usedTime, false)
                }
            })
        }

    }

    // Every video callback writes into the same player view. Buffering turns the loading indicator
    // on; each other event turns it off.
    private fun initVideoPresenter() {
        if (mVideoPlayerPresenter == null) {
            mVideoPlayerPresenter =
                    VideoPlayerPresenter().prepare(object : OnVideoStateChangeListener {
                        override fun onVideoStart(
                                currentState: Int,
                                targetFilePath: String,
                                totalTime: Long
                        ) {
                            contentView.itv_video_answer_success.mCurrentState =
                                    "STATE_START"
                            contentView.itv_video_answer_success.mDuration = totalTime
                            contentView.itv_video_answer_success.mIsLoadingShow = false
                        }

                        override fun onVideoPause(currentState: Int, usedTime: Long, totalTime: Long) {
                            contentView.itv_video_answer_success.mCurrentState =
                                    "STATE_PAUSE"
                            contentView.itv_video_answer_success.mIsLoadingShow = false
                        }

                        override fun onVideoFinish(currentState: Int, totalTime: Long) {
                            contentView.itv_video_answer_success.mCurrentState =
                                    "STATE_FINISH"
                            contentView.itv_video_answer_success.mIsLoadingShow = false
                        }

                        override fun onVideoTimeChange(
                                currentState: Int,
                                usedTime: Long,
                                totalTime: Long
                        ) {
                            contentView.itv_video_answer_success.mCurrentTime = usedTime
                            contentView.itv_video_answer_success.mIsLoadingShow = false
                        }

                        override fun onVideoBuffering(usedTime: Long, totalTime: Long) {
                            contentView.itv_video_answer_success.mIsLoadingShow = true
                        }
                    })
        }
    }

    // Replaces any earlier click handler on the target. In state 2 a click stops playback and
    // starts playPath only if a different clip was playing, so clicking the clip that is playing
    // just stops it. In state 0 a click starts playPath.
    private fun addOnRecordResultBtnClickListener(target: View, playPath: String) {
        target.setOnClickListener {
            mVoiceRecorderPresenter?.run {
                if (currentState() == 2) {
                    //如果播放着 点击则全部停止
                    stopPlay()
                    if (playPath != this.playPath) {
                        //准备播放目标音频文件
                        startPlay(playPath)
                    }
                } else if (currentState() == 0) {
                    //准备可用状态 准备播放音频文件
                    startPlay(playPath)
                }
            }
        }
    }

    // A non-blank tag is returned unchanged. Otherwise the path is compared for equality with each
    // container's view tag, e.g. a path equal to ll_express_container.tag yields
    // FILE_NAME_TEACHER_EXPRESS. With no match the blank tag comes back.
    private fun formatTag(targetFilePath: String, tag: String = ""): String {
        var realTag = tag
        if (tag.isBlank()) {
            realTag = when (targetFilePath) {
                contentView.ll_all_container.tag -> FILE_NAME_TEACHER_ALL
                contentView.ll_express_container.tag -> FILE_NAME_TEACHER_EXPRESS
                contentView.ll_comment_voice_container.tag -> FILE_NAME_TEACHER_CONTENT
                else -> tag
            }
        }
        return realTag
    }


    /**
     * 根据标志重置录音时间和播放动画
     * @param targetFilePath
     * @param usedTime
     * @param isStop 录制/播放 结束或录制/播放 开始
     */
    private fun refreshRecordStateTime(
            targetFilePath: String,
            usedTime: Long,
            isStop: Boolean,
            tag: String = ""
    ) {
        // A clip is matched when its path contains a clip name or when the resolved tag equals it.
        // Remote paths that carry no such name need the explicit tag to reach a container.
        val realTag = formatTag(targetFilePath, tag)
        // The branches are exclusive and are checked all, then express, then content. A path
        // matching none changes nothing.
        when {
            targetFilePath.contains(FILE_NAME_TEACHER_ALL) || realTag == FILE_NAME_TEACHER_ALL -> {
                contentView.tv_total_time.text = NumberUtils.secondsToStrMin(usedTime)
                if (isStop) {
                    contentView.ll_all_container.setBackgroundResource(R.mipmap.correct_voice_bg)
                } else {
                    contentView.ll_all_container.setBackgroundResource(R.mipmap.correct_voice_playing_bg)
                }
            }
            targetFilePath.contains(FILE_NAME_TEACHER_EXPRESS) || realTag == FILE_NAME_TEACHER_EXPRESS -> {
                contentView.tv_express_time.text = NumberUtils.secondsToStrMin(usedTime)
                if (isStop) {
                    contentView.ll_express_container.setBackgroundResource(R.mipmap.correct_voice_bg)
                } else {
                    contentView.ll_express_container.setBackgroundResource(R.mipmap.correct_voice_playing_bg)
                }
            }
            targetFilePath.contains(FILE_NAME_TEACHER_CONTENT) || realTag == FILE_NAME_TEACHER_CONTENT -> {
                contentView.tv_comment_voice_time.text = NumberUtils.secondsToStrMin(usedTime)
                if (isStop) {
                    contentView.ll_comment_voice_container.setBackgroundResource(R.mipmap.correct_voice_bg)
                } else {
                    contentView.ll_comment_voice_container.setBackgroundResource(R.mipmap.correct_voice_playing_bg)
                }
            }
        }
    }

    /**
     * 刷新录音状态
     * @param targetFilePath 录音文件
     * @param totalTime 录音总时长
     */
    internal fun refreshRecorderState(targetFilePath: String, totalTime: Long, tag: String = "") {
        // A zero total is raised to 1, so clips loaded with a total of 0 (as showPreCorrect
        // passes) show the time for 1 rather than 0.
        val realTime = if (totalTime == 0L) 1L else totalTime
        val realTag = formatTag(targetFilePath, tag)
        // For the matched clip this shows its container, binds its click handler to the path,
        // shows the stopped time and records the path in the matching slot.
        when {
            targetFilePath.contains(FILE_NAME_TEACHER_ALL) || realTag == FILE_NAME_TEACHER_ALL -> {
                //用时长表示录音结果
                contentView.ll_all_container.visibility = View.VISIBLE
                addOnRecordResultBtnClickListener(contentView.ll_all_container, targetFilePath)
                refreshRecordStateTime(targetFilePath, realTime, true, realTag)
                mTeacherCommentsMediaPath[0] = targetFilePath
            }
            targetFilePath.contains(FILE_NAME_TEACHER_EXPRESS) || realTag == FILE_NAME_TEACHER_EXPRESS -> {
                contentView.ll_express_container.visibility = View.VISIBLE
                addOnRecordResultBtnClickListener(contentView.ll_express_container, targetFilePath)
                refreshRecordStateTime(targetFilePath, realTime, true, realTag)
                mTeacherCommentsMediaPath[1] = targetFilePath
            }
            targetFilePath.contains(FILE_NAME_TEACHER_CONTENT) || realTag == FILE_NAME_TEACHER_CONTENT -> {
                contentView.ll_comment_voice_container.visibility = View.VISIBLE
                addOnRecordResultBtnClickListener(contentView.ll_comment_voice_container, targetFilePath)
                refreshRecordStateTime(targetFilePath, realTime, true, realTag)
                mTeacherCommentsMediaPath[2] = targetFilePath
            }
        }
    }


    // Releases all three presenters before the base class tears down the delegate.
    override fun onDestroy() {
        mVoicePlayerPresenter?.destroy()
        mVoiceRecorderPresenter?.destroy()
        mVideoPlayerPresenter?.destroy()
        super.onDestroy()
    }

    /**
     * 学生报告界面进入，显示老师点评
     * 显示老师点评记录
     */
    private fun showPreCorrect() {
        // Student-report mode with no correction shows the tip container and stops.
        // Correction-result mode always shows the correction container, even when it stays empty.
        val correctRecordBean: InterviewCorrectRecordBean
        if (mIsStudentReport) {
            if (mCorrectDetail == null) {
                //未点评
                contentView.ll_correct_tip_container.visibility = View.VISIBLE
                contentView.ll_correct_container.visibility = View.GONE
                return
            }
            contentView.ll_correct_tip_container.visibility = View.GONE
            contentView.ll_correct_container.visibility = View.VISIBLE
            correctRecordBean = changeCorrectDetailToRecord(mCorrectDetail!!)
        } else {
            contentView.ll_correct_tip_container.visibility = View.GONE
            contentView.ll_correct_container.visibility = View.VISIBLE
            if (mCorrectDetail == null) {
                //老师未点评
                return
            }
            //已有点评
            correctRecordBean = changeCorrectDetailToRecord(mCorrectDetail!!)
        }
        if (correctRecordBean.labels.isNotEmpty()) {
            // Splits on commas and keeps at most three parts, e.g. "a,b,c,d" fills slots with a,
            // b, c. The labels are shown only when the string is non-empty.
            correctRecordBean.labels.split(",").take(mTeacherCommentLabels.size).forEachIndexed { index, s ->
                mTeacherCommentLabels[index] = s
            }
            showPreLabels()
        }

        mTeacherCommentStr = correctRecordBean.commentStr
        contentView.tv_teacher_comment.text = correctRecordBean.commentStr

        //转菊花圈处理音频
        LoaderDialog.showLoading(this)
        // The loader is shown just before this, and posting defers clip setup to a later
        // main-thread pass. Each non-blank clip is refreshed with an explicit tag so it reaches
        // the right container whatever its URL holds, and the loader is dismissed at the end.
        contentView.post {
            if (correctRecordBean.lableVoice.isNotBlank()) refreshRecorderState(correctRecordBean.lableVoice, 0, FILE_NAME_TEACHER_ALL)
            if (correctRecordBean.expressionVoice.isNotBlank()) refreshRecorderState(correctRecordBean.expressionVoice, 0, FILE_NAME_TEACHER_EXPRESS)
            if (correctRecordBean.commentVoice.isNotBlank()) refreshRecorderState(correctRecordBean.commentVoice, 0, FILE_NAME_TEACHER_CONTENT)
            LoaderDialog.dismiss()
        }
    }


    // Each non-blank clip path gets the same fixed URL prefix, while null or blank clip paths
    // become "" so showPreCorrect skips them. Labels and opinion pass through unchanged.
    private fun changeCorrectDetailToRecord(correctDetail: TeacherCorrectionRecordBean): InterviewCorrectRecordBean {
        return InterviewCorrectRecordBean(
                correctDetail.lable,
                if (correctDetail.whole.isNullOrBlank()) "" else "https://static.media.example" + correctDetail.whole,
                if (correctDetail.expression.isNullOrBlank()) "" else "https://static.media.example" + correctDetail.expression,
                if (correctDetail.content.isNullOrBlank()) "" else "https://static.media.example" + correctDetail.content,
                correctDetail.opinion,
        )
    }

    // The number of non-empty slots picks how many label views show. Text is read by position,
    // e.g. slots ["a","b",""] give two visible labels a and b, with the third INVISIBLE so it
    // keeps its space.
    private fun showPreLabels() {
        val tempCommentLabels: MutableList<String> = mTeacherCommentLabels.filter {
            it.isNotEmpty()
        }.toMutableList()

        when (tempCommentLabels.size) {
            3 -> {
                contentView.tv_comment_label_1.visibility = View.VISIBLE
                contentView.tv_comment_label_1.text = mTeacherCommentLabels[0]
                contentView.tv_comment_label_2.visibility = View.VISIBLE
                contentView.tv_comment_label_2.text = mTeacherCommentLabels[1]
                contentView.tv_comment_label_3.visibility = View.VISIBLE
                contentView.tv_comment_label_3.text = mTeacherCommentLabels[2]
            }
            2 -> {
                contentView.tv_comment_label_1.visibility = View.VISIBLE
                contentView.tv_comment_label_1.text = mTeacherCommentLabels[0]
                contentView.tv_comment_label_2.visibility = View.VISIBLE
                contentView.tv_comment_label_2.text = mTeacherCommentLabels[1]
                contentView.tv_comment_label_3.visibility = View.INVISIBLE
            }
            1 -> {
                contentView.tv_comment_label_1.visibility = View.VISIBLE
                contentView.tv_comment_label_1.text = mTeacherCommentLabels[0]
                contentView.tv_comment_label_2.visibility = View.INVISIBLE
                contentView.tv_comment_label_3.visibility = View.INVISIBLE
            }
            else -> {
                //隐藏
                contentView.tv_comment_label_1.visibility = View.INVISIBLE
                contentView.tv_comment_label_2.visibility = View.INVISIBLE
                contentView.tv_comment_label_3.visibility = View.INVISIBLE
            }
        }
    }

    // Runs only for CODE_REQUEST_COMMENT with RESULT_OK and non-null data. A null or empty label
    // array leaves the current labels in place.
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (requestCode == CODE_REQUEST_COMMENT && resultCode == Activity.RESULT_OK && data != null) {
            var tempLabels = data.getStringArray("KEY_COMMENT_LABELS")
            tempLabels?.run {
                if (isNotEmpty()) {
                    // The array is replaced outright rather than copied into the existing three
                    // slots.
                    mTeacherCommentLabels = this
                    showPreLabels()
                }
            }
        }
    }



    // Scores pass through the dialog halved and are doubled on save. For example, score 7 becomes
    // 3 by integer division, and a chosen rating of 4 is saved as 8. The last argument is true
    // when no comment exists yet.
    fun onCheckHasCommentSuccess(hasComment: Boolean, score: Int = 0, content: String = "") {
        //展开评论弹窗
        val dialog = CustomInterviewCommentDialog(context, score / 2, content, !hasComment)
        dialog.mOnButtonClickListener = object : CustomInterviewCommentDialog.OnButtonClickListener {
            override fun onConfirmClick(rating: Int, comment: String) {
                // Saves against mPaperId and the mTeacherCorrectId captured when the comment
                // button was clicked. The presenter receives the dialog too.
                mPresenter.saveCommentContent(dialog, mPaperId, mTeacherCorrectId, rating * 2, comment)
            }
        }
        dialog.show()
    }

    // Failure callbacks only show the presenter's message as a toast; no view state changes.
    fun onCheckHasCommentFail(errorMsg: String) {
        ToastUtils.showToast(errorMsg)
    }

    fun onSaveCommentSuccess() {
        ToastUtils.showToast("评价成功")
    }

    fun onSaveCommentFail(errorMsg: String) {
        ToastUtils.showToast(errorMsg)
    }
}
