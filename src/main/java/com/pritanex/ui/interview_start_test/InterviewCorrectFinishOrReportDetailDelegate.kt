/*
 * Shows one recorded interview answer, audio or video, with the teacher's correction: labels,
 * written comment and up to three voice comments. Two factory methods pack arguments into a
 * Bundle; initData reads them back, picks student report mode when the paper id is non-zero, wires
 * the player control, creates mPresenter and calls showPreCorrect. The answer plays through
 * mVoicePlayerPresenter or mVideoPlayerPresenter, while the voice comments use
 * mVoiceRecorderPresenter, whose callbacks reach the comment rows through refreshRecordStateTime
 * and refreshRecorderState by matching file-name markers or tags. In a student report the student
 * can rate the correction in a dialog saved through mPresenter.
 */
package com.pritanex.ui.interview_start_test

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.example.screenpixellibrary.ScreenSpUtils
import com.pritanex.bean.InterviewCorrectRecordBean
import com.pritanex.bean.PaperMainBean
import com.pritanex.ui.dialog.CustomInterviewCommentDialog
import com.pritanex.utils.ImageUtils
import com.pritanex.utils.NumberUtils
import com.pritanex.view.InterviewTestVideoView
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.toast.ToastUtils

/**
 * 阅览 完成批改、 学生报告详情 界面
 */
class InterviewCorrectFinishOrReportDetailDelegate : BaseDelegate() {

    /**
     * Argument keys shared by both factory methods and initData, plus the three file-name markers
     * that tell the teacher's voice comments apart; formatTag, refreshRecordStateTime and
     * refreshRecorderState all match paths and tags against these markers.
     */
    companion object {
        /***
         * 完成批改页面
         */
        const val KEY_SOURCE_PATH = "KEY_SOURCE_PATH" //作答文件地址

        const val KEY_SOURCE_TYPE = "KEY_SOURCE_TYPE" //作答类型

        const val KEY_ANSWER_STANDARD = "KEY_ANSWER_STANDARD" //答题标准

        const val KEY_CORRECT_ID = "KEY_CORRECT_ID" //批改id

        const val KEY_STUDENT_USER_ID = "KEY_STUDENT_USER_ID" //学生用户id

        const val KEY_MODULE_ID = "KEY_MODULE_ID" //模块id

        const val KEY_QUESTION_INDEX = "KEY_QUESTION_INDEX" //题目下标

        //批改详情
        const val KEY_CORRECT_DETAIL =
            "KEY_CORRECT_DETAIL"

        /***
         * 学生成绩页面
         */
        const val KEY_PAPER_ID = "KEY_PAPER_ID"

        /**
         * The three markers below are searched for inside a file path with contains() and are also
         * passed as explicit tags, so a path that holds one of them selects its row even when no
         * tag is given.
         */
        const val FILE_NAME_TEACHER_ALL = "TeacherCommentTotal" //老师点评总音频

        const val FILE_NAME_TEACHER_EXPRESS = "TeacherCommentExpress" //老师表达点评音频

        const val FILE_NAME_TEACHER_CONTENT = "TeacherCommentContent" //老师内容点评音频

        /**
         * 构造 完成批改 界面
         */
        fun newCorrectFinishInstance(
            sourcePath: String, sourceType: String,
            answerStandard: Int,
            correctId: Int,
            studentUserId: Int,
            moduleId: Int,
            questionIndex: Int,
            correctDetail: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.TeacherCorrectionRecordBean? = null
        ): InterviewCorrectFinishOrReportDetailDelegate {
            // Stores a correction id and no paper id, so initData reads KEY_PAPER_ID as 0 and
            // opens the screen in correct-finish mode rather than as a student report.
            val delegate = InterviewCorrectFinishOrReportDetailDelegate()
            val bundle = Bundle()
            bundle.putString(KEY_SOURCE_PATH, sourcePath)
            bundle.putString(KEY_SOURCE_TYPE, sourceType)
            bundle.putInt(KEY_ANSWER_STANDARD, answerStandard)
            bundle.putInt(KEY_CORRECT_ID, correctId)
            bundle.putInt(KEY_STUDENT_USER_ID, studentUserId)
            bundle.putInt(KEY_MODULE_ID, moduleId)
            bundle.putInt(KEY_QUESTION_INDEX, questionIndex)
            // A null correctDetail is stored as null; showPreCorrect then shows the
            // not-yet-corrected tip in a student report, or returns early with an empty correction
            // panel in correct-finish mode.
            bundle.putSerializable(KEY_CORRECT_DETAIL, correctDetail)

            delegate.arguments = bundle
            return delegate
        }

        /**
         * 构造 学生报告 界面
         */
        fun newStudentReportInstance(
            sourcePath: String, sourceType: String,
            answerStandard: Int,
            paperId: Int,
            studentUserId: Int,
            moduleId: Int,
            questionIndex: Int,
            correctDetail: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.TeacherCorrectionRecordBean? = null
        ): InterviewCorrectFinishOrReportDetailDelegate {
            // Stores a paper id instead of a correction id; student report mode depends on that id
            // being non-zero, so a paperId of 0 passed here would open the screen in
            // correct-finish mode.
            val delegate = InterviewCorrectFinishOrReportDetailDelegate()
            val bundle = Bundle()

            bundle.putString(KEY_SOURCE_PATH, sourcePath)
            bundle.putString(KEY_SOURCE_TYPE, sourceType)
            bundle.putInt(KEY_ANSWER_STANDARD, answerStandard)
            bundle.putInt(KEY_PAPER_ID, paperId)
            bundle.putInt(KEY_STUDENT_USER_ID, studentUserId)
            bundle.putInt(KEY_MODULE_ID, moduleId)
            bundle.putInt(KEY_QUESTION_INDEX, questionIndex)
            bundle.putSerializable(KEY_CORRECT_DETAIL, correctDetail)

            delegate.arguments = bundle
            return delegate
        }

        /**
         * Request code that onFragmentResult checks before it accepts labels returned from another
         * screen.
         */
        const val CODE_REQUEST_COMMENT = 1001
    }

    /**
     * Plays the teacher's voice comments, not the answer; its listener drives the three comment
     * rows. Created in initAudioPresenter in both the audio and the video branch, and released in
     * onDestroy.
     */
    var mVoiceRecorderPresenter: VoiceRecorderPresenter? = null

    /**
     * Plays the answer itself when it is audio, and its listener moves the player view's state,
     * current time and duration.
     */
    private var mVoicePlayerPresenter: VoiceRecorderPresenter? = null

    /**
     * Created by initVideoPresenter, which initData calls only in the video branch; it stays null
     * for audio answers.
     */
    private var mVideoPlayerPresenter: VideoPlayerPresenter? = null

    /**
     * Assigned near the end of initData, after the click handlers that call it are registered;
     * those handlers can only fire once initData has returned, so the lateinit is set by then.
     */
    private lateinit var mPresenter: InterviewCorrectFinishOrReportDetailPresenter

    private var mSourcePath = ""

    private var mSourceType = ""

    private var mAnswerStandard = 1 //答题标准 0、1公务员，其他事业单位

    private var mCorrectId = 0

    private var mStudentUserId = 0

    private var mModuleId = 0

    private var mQuestionIndex = 0

    /**
     * The teacher's correction read from the arguments; null means no correction yet, which hides
     * the rating button and, in a student report, the whole correction panel.
     */
    private var mCorrectDetail: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.TeacherCorrectionRecordBean? =
        null

    /**
     * Three slots, one per label view that showPreLabels fills; set from the comma-separated label
     * string in showPreCorrect, or replaced as a whole by onFragmentResult.
     */
    private var mTeacherCommentLabels =
        arrayOf("", "", "") //点评标签

    /**
     * Slot 0 holds the overall comment path, slot 1 the expression comment and slot 2 the content
     * comment, written by refreshRecorderState as each row is shown.
     */
    private var mTeacherCommentsMediaPath = arrayOf("", "", "") //点评音频地址

    private var mTeacherCommentStr = "" //点评文本内容

    private var mPaperId = 0 //试卷id

    /**
     * Taken from mCorrectDetail's id when the rating button is clicked, or 0 if the detail is
     * null, and sent along with the saved rating.
     */
    private var mTeacherCorrectId = 0 //教师批改 id

    /**
     * Flipped by the full-screen button; the video play handler reads it to choose the surface
     * size for a new start.
     */
    private var mIsFullScreen = false

    /**
     * Replaced in initData by whether mPaperId is non-zero, so this initial value is never what
     * the screen uses.
     */
    private var mIsStudentReport = true //是否是 学生端报告

    override fun setContentView(): Any {
        return R.layout.delegate_interview_report_detail
    }

    /**
     * Sets display flags on the answer player view and binds the back and QR-save buttons; all
     * playback wiring waits for initData, which needs the arguments.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        //设置视频控件的显示模式
        (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mShowCorners =
            false

        (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mIsCoverShow =
            true

        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }

        //保存二维码到相册
        contentView.findViewById<ImageView>(R.id.iv_save_qr_code).setOnClickListener {
            val view =
                (contentView.findViewById<ImageView>(R.id.iv_save_qr_code))
            // Writes the QR image view's bitmap through ImageUtils under the name "code", then
            // shows the confirmation toast right after the call.
            ImageUtils.saveBitmapToFile(
                view, "code"
            )
            ToastUtils.showToast("公众号二维码已保存到手机相册")
        }
    }

    /**
     * Order matters here: the player wiring and initAudioPresenter run before showPreCorrect,
     * because showPreCorrect loads the teacher's comment lengths through mVoiceRecorderPresenter
     * and writes into the player view. That is also why the video branch calls initAudioPresenter,
     * even though the answer there is video.
     */
    override fun initData() {
        mSourcePath = arguments?.getString(KEY_SOURCE_PATH) ?: ""
        mSourceType = arguments?.getString(KEY_SOURCE_TYPE) ?: ""
        // Bundle.getInt returns 0 for a missing key, so the fallback 1 applies only when arguments
        // itself is null; either 0 or 1 selects the civil-service label below, and any other
        // value, e.g. 2, the public-institution one.
        mAnswerStandard =
            arguments?.getInt(KEY_ANSWER_STANDARD) ?: 1
        // newCorrectFinishInstance never stores this key, so its screens read 0 here, and that 0
        // is what sets mIsStudentReport to false a few lines down.
        mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
        mCorrectId = arguments?.getInt(KEY_CORRECT_ID) ?: 0
        mCorrectDetail =
            arguments?.getSerializable(KEY_CORRECT_DETAIL) as PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.TeacherCorrectionRecordBean?
        mIsStudentReport = (mPaperId != 0)

        //设置评判标准
        if (mAnswerStandard == 0 || mAnswerStandard == 1) {
            contentView.findViewById<TextView>(R.id.tv_answer_standard).text = "公务员答题标准"
        } else {
            contentView.findViewById<TextView>(R.id.tv_answer_standard).text = "事业单位答题标准"
        }

        // The rating button appears in a student report that has a correction; correct-finish mode
        // never shows it. The same rule is applied again when the video leaves full screen.
        if(mIsStudentReport){
            if(mCorrectDetail == null){
                contentView.findViewById<TextView>(R.id.tv_comment).visibility = View.GONE
            }else{
                contentView.findViewById<TextView>(R.id.tv_comment).visibility = View.VISIBLE

                contentView.findViewById<TextView>(R.id.tv_comment).setOnClickListener {
                    // The id is read at click time, not when the listener is registered, and falls
                    // back to 0 if the detail is null.
                    mTeacherCorrectId = mCorrectDetail?.id ?: 0

                    mPresenter.checkHasComment(mTeacherCorrectId)
                }
            }
        }else{
            contentView.findViewById<TextView>(R.id.tv_comment).visibility = View.GONE
        }

        mStudentUserId = arguments?.getInt(KEY_STUDENT_USER_ID) ?: 0
        mModuleId = arguments?.getInt(KEY_MODULE_ID) ?: 0
        mQuestionIndex = arguments?.getInt(KEY_QUESTION_INDEX) ?: 0

        // The source type is compared as an exact string: "ANSWER_TYPE_AUDIO" takes the audio
        // branch, and any other value, including an empty one, is handled as video.
        if (mSourceType == "ANSWER_TYPE_AUDIO") {
            contentView.findViewById<ImageView>(R.id.iv_audio_top_icon).visibility = View.VISIBLE

            //设置为音频
            initAudioPresenter()

            //设置语音数据
            (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mOnPlayClickListener =
                object : InterviewTestVideoView.OnPlayClickListener {
                    override fun onSetSpeed(speed: String) {
                        mVideoPlayerPresenter?.setSpeed(speed.toFloat())
                    }

                    override fun onPlayClick(isNowPause: Boolean): Boolean {

                        TestMediaAnswerListUtils.getAnswerPath(
                            if (mIsStudentReport) mPaperId else mCorrectId,
                            mQuestionIndex
                        )

                        // An empty path or one containing "<html>" is refused with a toast and
                        // false is returned; any other path reaches the state switch, and true is
                        // returned even when mVoicePlayerPresenter is null.
                        if (mSourcePath.isEmpty() || mSourcePath.contains("<html>")) {
                            ToastUtils.showToast("音频地址异常！")
                            return false
                        }

                        mVoicePlayerPresenter?.let { presenter ->

                            when (presenter.currentState()) {
                                VoiceRecorderPresenter.STATE_IDLE -> {
                                    presenter.startPlay(
                                        mSourcePath,
                                        (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mDuration
                                    )
                                }
                                VoiceRecorderPresenter.STATE_PLAYING -> presenter.pausePlay()
                                VoiceRecorderPresenter.STATE_PAUSE -> {
                                    presenter.resumePlay()
                                    Log.d("12345678", "presenter.resumePlay()")
                                }
                                else -> {}
                            }

                        }

                        return true
                    }

                    // Dragging the seek bar pauses the answer audio; onSeekFinish then hands the
                    // dropped position to seekToPlay.
                    override fun onSeekStart() {
                        mVoicePlayerPresenter?.pausePlay()
                    }

                    override fun onSeekFinish(newCurrentTime: Long) {
                        mVoicePlayerPresenter?.seekToPlay(newCurrentTime)
                    }

                }
        } else {
            //非音频
            contentView.findViewById<ImageView>(R.id.iv_audio_top_icon).visibility = View.GONE

            //初始化音频播放
            initAudioPresenter()

            //设置为视频
            initVideoPresenter()

            // The full-screen button is made visible here, in the video branch, and nowhere else.
            contentView.findViewById<TextView>(R.id.tv_change_full_screen).visibility =
                View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_change_full_screen)
                .setOnClickListener {

                    // Each click flips the flag and then rebuilds the player view's size and the
                    // surface size from the new value.
                    mIsFullScreen = !mIsFullScreen

                    // The view's existing LayoutParams are edited in place inside apply and
                    // assigned back at the end of the block, and that assignment is what makes the
                    // view lay out again with the new size.
                    contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).layoutParams.apply {
                        if (mIsFullScreen) {
                            // Full screen takes width and height from ScreenSpUtils, switches the
                            // surface to SIZE_MAX using the cover image's dimensions, relabels the
                            // button and hides the rating button.
                            width = ScreenSpUtils.getScreenWidthAuto(context)
                            height = ScreenSpUtils.getScreenHeightAuto(context)

                            mVideoPlayerPresenter?.changeSurfaceSize(
                                contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mContentView,
                                VideoPlayerPresenter.ChangeSize.SIZE_MAX,
                                contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).coverImageWidth,
                                (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).coverImageHeight
                            )

                            contentView.findViewById<TextView>(R.id.tv_change_full_screen)
                                .text = "取消"

                            contentView.findViewById<TextView>(R.id.tv_comment).visibility =
                                View.GONE
                        } else {
                            // Back to normal: screen width, height from the x420 dimension
                            // resource, surface back to SIZE_NORMAL, and the rating button
                            // restored by the same mode and detail rule that initData uses.
                            width = ScreenSpUtils.getScreenWidthAuto(context)
                            height = Core.getApplicationContext().resources
                                .getDimension(com.nzh.common.R.dimen.x420).toInt()

                            mVideoPlayerPresenter?.changeSurfaceSize(
                                contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success).mContentView,
                                VideoPlayerPresenter.ChangeSize.SIZE_NORMAL,
                                (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).coverImageWidth,
                                (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).coverImageHeight
                            )

                            contentView.findViewById<TextView>(R.id.tv_change_full_screen)
                                .text = "全屏"

                            if(mIsStudentReport){
                                if(mCorrectDetail != null){
                                    contentView.findViewById<TextView>(R.id.tv_comment).visibility =
                                        View.VISIBLE
                                }else{
                                    contentView.findViewById<TextView>(R.id.tv_comment).visibility =
                                        View.GONE
                                }
                            }else{
                                contentView.findViewById<TextView>(R.id.tv_comment).visibility =
                                    View.GONE
                            }
                        }
                        (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).layoutParams =
                            this
                    }
                }

            //设置视频播放地址
            (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mSourcePathWithoutResize =
                mSourcePath

            (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mOnPlayClickListener =
                object : InterviewTestVideoView.OnPlayClickListener {
                    // The speed arrives as text and is parsed with toFloat, which throws
                    // NumberFormatException on text that is not a number.
                    override fun onSetSpeed(speed: String) {
                        mVideoPlayerPresenter?.setSpeed(speed.toFloat())
                    }

                    override fun onPlayClick(isNowPause: Boolean): Boolean {

                        // When the video presenter is null nothing is played, yet true is still
                        // returned to the view.
                        mVideoPlayerPresenter?.let { presenter ->
                            val changeSize =
                                if (mIsFullScreen) VideoPlayerPresenter.ChangeSize.SIZE_MAX
                                else VideoPlayerPresenter.ChangeSize.SIZE_NORMAL

                            // Video state codes as handled here: STATE_IDLE starts the source path, and
                            // STATE_PLAYING stops. STATE_PAUSE calls startPlay with an empty path. Each start uses the
                            // surface size for the current full-screen flag, so a restart keeps
                            // the layout the user chose.
                            when (presenter.currentState()) {
                                VideoPlayerPresenter.STATE_IDLE -> {
                                    presenter.startPlay(
                                        mSourcePath, (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mContentView, changeSize
                                    )
                                }
                                VideoPlayerPresenter.STATE_PLAYING -> presenter.stopPlay()
                                VideoPlayerPresenter.STATE_PAUSE -> presenter.startPlay(
                                    "",
                                    (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mContentView,
                                    changeSize
                                )
                                else -> {}
                            }
                        }

                        return true
                    }

                    // Dragging pauses the video through pause(), a different call from the audio
                    // branch's pausePlay; seekToPlay then receives the dropped position.
                    override fun onSeekStart() {
                        mVideoPlayerPresenter?.pause()
                    }

                    override fun onSeekFinish(newCurrentTime: Long) {
                        mVideoPlayerPresenter?.seekToPlay(newCurrentTime)
                    }
                }
        }

        mPresenter = InterviewCorrectFinishOrReportDetailPresenter(this)

        // Runs last so that mPresenter, all presenters and the player view it touches are already
        // set up.
        showPreCorrect()
    }

    /**
     * 初始化 音频播放
     */
    private fun initAudioPresenter() {

        // The null checks make a repeated call reuse the existing presenters instead of creating
        // new ones, while the duration query at the end of the method runs on every call.
        if (mVoicePlayerPresenter == null) {
            // Listener for the answer audio: it moves the player view between STATE_START,
            // STATE_PAUSE and STATE_FINISH and keeps its time and duration current.
            mVoicePlayerPresenter = VoiceRecorderPresenter().prepare(
                object : VoiceRecorderPresenter.OnAudioStateChangeListener {

                    override fun onAudioStart(
                        currentState: Int,
                        targetFilePath: String,
                        totalTime: Long,
                        tag: String
                    ) {
                        // Only STATE_PLAYING with a remote path resets the view's timeline. It sets the
                        // timeline to start, the given total and time 0.
                        if (currentState == VoiceRecorderPresenter.STATE_PLAYING && targetFilePath.contains(
                                "http"
                            )
                        ) {
                            (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mCurrentState =
                                "STATE_START"
                            (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mDuration =
                                totalTime
                            (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mCurrentTime = 0
                        }
                    }

                    override fun onAudioTimeChange(
                        currentState: Int,
                        targetFilePath: String,
                        usedTime: Long,
                        totalTime: Long,
                        tag: String
                    ) {

                        // Time updates change the view's current time only while the state is
                        // STATE_PLAYING; updates in any other state are ignored.
                        if (currentState == VoiceRecorderPresenter.STATE_PLAYING) {
                            (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mCurrentTime =
                                usedTime
                        }

                    }

                    override fun onAudioFinish(
                        preState: Int,
                        currentState: Int,
                        targetFilePath: String,
                        usedTime: Long,
                        totalTime: Long
                    ) {
                        // As at start, a local path leaves the view untouched; for a remote path
                        // the view is marked finished and its current time set equal to the total.
                        if (targetFilePath.contains("http")) {
                            (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mCurrentState =
                                "STATE_FINISH"
                            (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mCurrentTime =
                                totalTime
                        }
                    }

                    // Pause and resume clear the loading indicator whatever path is playing.
                    override fun onAudioPause(
                        currentState: Int,
                        usedTime: Long,
                        totalTime: Long
                    ) {
                        (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mCurrentState =
                            "STATE_PAUSE"
                        (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mIsLoadingShow =
                            false
                    }

                    override fun onAudioResume(
                        currentState: Int,
                        usedTime: Long,
                        totalTime: Long
                    ) {
                        (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mCurrentState =
                            "STATE_START"

                        // A view still holding a duration of 0 takes the total from this callback,
                        // e.g. duration 0 and totalTime 45 give 45; a non-zero duration already
                        // shown is kept, and a negative total is ignored.
                        if ((contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mDuration.toInt() == 0 && totalTime >= 0) {
                            (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mDuration =
                                totalTime
                        }

                        (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mIsLoadingShow =
                            false
                    }

                }, requireContext()
            )
        }

        if (mVoiceRecorderPresenter == null) {
            // Listener for the teacher's voice comments: start and time updates redraw the
            // matching row with its playing background, and finish calls refreshRecorderState,
            // which returns the row to its stopped background showing the full length and re-binds
            // its click.
            mVoiceRecorderPresenter = VoiceRecorderPresenter().prepare(
                object : VoiceRecorderPresenter.OnAudioStateChangeListener {
                    override fun onAudioStart(
                        currentState: Int,
                        targetFilePath: String,
                        totalTime: Long,
                        tag: String
                    ) {
                        Log.d("12345678", "onAudioStart_${totalTime}")
                        refreshRecordStateTime(targetFilePath, 0L, false, tag)
                    }

                    override fun onAudioTimeChange(
                        currentState: Int,
                        targetFilePath: String,
                        usedTime: Long,
                        totalTime: Long,
                        tag: String
                    ) {
                        refreshRecordStateTime(targetFilePath, usedTime, false, tag)
                    }

                    override fun onAudioFinish(
                        preState: Int,
                        currentState: Int,
                        targetFilePath: String,
                        usedTime: Long,
                        totalTime: Long
                    ) {
                        refreshRecorderState(
                            targetFilePath, totalTime
                        )
                    }

                    // Pause and resume do nothing here, so a paused comment row keeps its playing
                    // background and its last shown time.
                    override fun onAudioPause(
                        currentState: Int,
                        usedTime: Long,
                        totalTime: Long
                    ) {

                    }

                    override fun onAudioResume(
                        currentState: Int,
                        usedTime: Long,
                        totalTime: Long
                    ) {

                    }

                }, requireContext()
            )
        }

        //获取音频长度
        mVoiceRecorderPresenter?.getPlayDuration(
            mSourcePath,
            "",
            object : VoiceRecorderPresenter.OnGetDuration {
                // The answer's length is fetched through the comment presenter with an empty tag
                // and written to the player view; showPreCorrect fetches it once more at the start
                // of its chain.
                override fun onDuration(duration: Long, path: String, tag: String) {
                    (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mDuration =
                        duration
                }
            })
    }

    /**
     * 初始化视频播放
     */
    private fun initVideoPresenter() {

        // Created at most once. Buffering turns the loading indicator on, and the start, time,
        // pause and finish callbacks each turn it off, so it stays visible from a buffering event
        // until the next of those.
        if (mVideoPlayerPresenter == null) {
            mVideoPlayerPresenter = VideoPlayerPresenter().prepare(
                object : VideoPlayerPresenter.OnVideoStateChangeListener {

                    // Start marks the view STATE_START and takes the reported total as the view's
                    // duration.
                    override fun onVideoStart(
                        currentState: Int,
                        targetFilePath: String,
                        totalTime: Long
                    ) {
                        (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mCurrentState =
                            "STATE_START"

                        (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mDuration =
                            totalTime

                        (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mIsLoadingShow =
                            false
                    }

                    override fun onVideoTimeChange(
                        currentState: Int,
                        usedTime: Long,
                        totalTime: Long
                    ) {

                        (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mCurrentTime =
                            usedTime

                        (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mIsLoadingShow =
                            false
                    }

                    // Finish marks the view STATE_FINISH but leaves its current time as it was,
                    // unlike the answer-audio listener, which sets the time to the total.
                    override fun onVideoFinish(
                        currentState: Int,
                        totalTime: Long
                    ) {
                        (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mCurrentState =
                            "STATE_FINISH"

                        (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mIsLoadingShow =
                            false
                    }

                    override fun onVideoPause(
                        currentState: Int,
                        usedTime: Long,
                        totalTime: Long
                    ) {
                        (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mCurrentState =
                            "STATE_PAUSE"

                        (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mIsLoadingShow =
                            false
                    }

                    override fun onVideoBuffering(
                        usedTime: Long,
                        totalTime: Long
                    ) {
                        (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mIsLoadingShow =
                            true
                    }

                }
            )
        }
    }

    /**
     * 录音结果 点击
     */
    private fun addOnRecordResultBtnClickListener(
        target: View,
        playPath: String,
        tag: String = ""
    ) {

        // setOnClickListener replaces any earlier listener, so every refreshRecorderState call
        // re-binds the row to its latest path; clicks do nothing while mVoiceRecorderPresenter is
        // null.
        target.setOnClickListener {
            val presenter = mVoiceRecorderPresenter ?: return@setOnClickListener

            //检查是否需要切换音频
            if (playPath != presenter.playPath) {
                presenter.stopPlay()

                presenter.getPlayDuration2(
                    playPath,
                    tag,
                    object : VoiceRecorderPresenter.OnGetDuration {
                        override fun onDuration(duration: Long, path: String, tag: String) {
                            refreshRecordStateTime(
                                presenter.playPath,
                                duration,
                                true,
                                tag
                            )
                        }
                    })

                presenter.startPlay(playPath, 0L, tag)
            } else {
                when (presenter.currentState()) {
                    VoiceRecorderPresenter.STATE_PLAYING -> presenter.pausePlay()
                    VoiceRecorderPresenter.STATE_IDLE -> presenter.startPlay(playPath, 0L, tag)
                    VoiceRecorderPresenter.STATE_PAUSE -> presenter.resumePlay()
                    else -> {}
                }
            }
        }
    }

    /**
     * An explicit tag wins; a blank tag is resolved by comparing the path with the tags that
     * showPreCorrect stores on the three row containers. E.g. tag "" and a path equal to
     * ll_express_container's tag give FILE_NAME_TEACHER_EXPRESS, and a path matching no container
     * returns the blank tag unchanged.
     */
    private fun formatTag(targetFilePath: String, tag: String = ""): String {
        var formatTag = tag

        if (formatTag.isBlank()) {
            when (targetFilePath) {
                contentView.findViewById<LinearLayout>(R.id.ll_all_container).tag -> {
                    formatTag = FILE_NAME_TEACHER_ALL
                }
                contentView.findViewById<LinearLayout>(R.id.ll_express_container).tag -> {
                    formatTag = FILE_NAME_TEACHER_EXPRESS
                }
                contentView.findViewById<LinearLayout>(R.id.ll_comment_voice_container).tag -> {
                    formatTag = FILE_NAME_TEACHER_CONTENT
                }
            }
        }

        return formatTag
    }

    /**
     * 刷新录音数据
     */
    fun refreshRecordStateTime(
        targetFilePath: String,
        usedTime: Long,
        isStop: Boolean,
        tag: String = ""
    ) {

        formatTag(targetFilePath, tag)

        // Rows are picked by the marker in the path or by the tag, checked in the order overall,
        // expression, content, and the first match wins; a path and tag matching none change
        // nothing. isStop selects the stopped background, otherwise the playing one, and usedTime
        // is shown through NumberUtils.secondsToStrMin.
        if (targetFilePath.contains(FILE_NAME_TEACHER_ALL) || tag == FILE_NAME_TEACHER_ALL) {
            contentView.findViewById<TextView>(R.id.tv_total_time).text =
                NumberUtils.secondsToStrMin(usedTime)

            if (isStop) {
                contentView.findViewById<LinearLayout>(R.id.ll_all_container)
                    .setBackgroundResource(R.mipmap.correct_voice_bg)
            } else {
                contentView.findViewById<LinearLayout>(R.id.ll_all_container)
                    .setBackgroundResource(R.mipmap.correct_voice_playing_bg)
            }

        } else if (targetFilePath.contains(FILE_NAME_TEACHER_EXPRESS) || tag == FILE_NAME_TEACHER_EXPRESS) {
            contentView.findViewById<TextView>(R.id.tv_express_time).text =
                NumberUtils.secondsToStrMin(usedTime)

            if (isStop) {
                contentView.findViewById<LinearLayout>(R.id.ll_express_container)
                    .setBackgroundResource(R.mipmap.correct_voice_bg)
            } else {
                contentView.findViewById<LinearLayout>(R.id.ll_express_container)
                    .setBackgroundResource(R.mipmap.correct_voice_playing_bg)
            }
        } else if (targetFilePath.contains(FILE_NAME_TEACHER_CONTENT) || tag == FILE_NAME_TEACHER_CONTENT) {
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

    /**
     * 刷新 录音状态
     */
    public fun refreshRecorderState(targetFilePath: String, totalTime: Long, tag: String = "") {
        // A comment the teacher did not record has a blank path, and its row stays hidden.
        if (targetFilePath.isBlank()) return

        // A zero length is raised to 1 before it is shown, e.g. a duration callback of 0 draws the
        // row with 1; any other value passes through unchanged.
        var newTotalTime = totalTime
        if (newTotalTime == 0L) {
            newTotalTime = 1L
        }

        // Callers in showPreCorrect pass the marker as the tag, so formatTag returns it as is;
        // only a blank tag falls back to the container tags.
        val formatTag = formatTag(targetFilePath, tag)

        // Showing a row makes it visible, binds its click to this path, draws it stopped with its
        // length, and records the path in its slot of mTeacherCommentsMediaPath.
        if (targetFilePath.contains(FILE_NAME_TEACHER_ALL) || formatTag == FILE_NAME_TEACHER_ALL) {
            contentView.findViewById<LinearLayout>(R.id.ll_all_container).visibility =
                View.VISIBLE

            addOnRecordResultBtnClickListener(
                contentView.findViewById<LinearLayout>(R.id.ll_all_container),
                targetFilePath,
                FILE_NAME_TEACHER_ALL
            )

            refreshRecordStateTime(targetFilePath, newTotalTime, true, formatTag)

            mTeacherCommentsMediaPath[0] = targetFilePath

        } else if (targetFilePath.contains(FILE_NAME_TEACHER_EXPRESS) || formatTag == FILE_NAME_TEACHER_EXPRESS) {
            contentView.findViewById<LinearLayout>(R.id.ll_express_container).visibility =
                View.VISIBLE

            addOnRecordResultBtnClickListener(
                contentView.findViewById<LinearLayout>(R.id.ll_express_container),
                targetFilePath,
                FILE_NAME_TEACHER_EXPRESS
            )

            refreshRecordStateTime(targetFilePath, newTotalTime, true, formatTag)

            mTeacherCommentsMediaPath[1] = targetFilePath
        } else if (targetFilePath.contains(FILE_NAME_TEACHER_CONTENT) || formatTag == FILE_NAME_TEACHER_CONTENT) {
            contentView.findViewById<LinearLayout>(R.id.ll_comment_voice_container).visibility =
                View.VISIBLE

            addOnRecordResultBtnClickListener(
                contentView.findViewById<LinearLayout>(R.id.ll_comment_voice_container),
                targetFilePath,
                FILE_NAME_TEACHER_CONTENT
            )

            refreshRecordStateTime(targetFilePath, newTotalTime, true, formatTag)

            mTeacherCommentsMediaPath[2] = targetFilePath
        }
    }

    /**
     * All three presenters are released before the base class tears down; ?. skips any that was
     * never created, as mVideoPlayerPresenter is for audio answers.
     */
    override fun onDestroy() {
        mVoicePlayerPresenter?.destroy()
        mVoiceRecorderPresenter?.destroy()
        mVideoPlayerPresenter?.destroy()
        super.onDestroy()
    }

    /**
     * A student report without a correction shows the tip panel and stops here. In correct-finish
     * mode the correction panel is visible even without a detail. Otherwise the detail is
     * converted once, and its labels, text and voice comments are shown.
     */
    private fun showPreCorrect() {
        var combineCommentBean: InterviewCorrectRecordBean? = null

        if(mIsStudentReport){
            if (mCorrectDetail == null) {
                contentView.findViewById<LinearLayout>(R.id.ll_correct_tip_container).visibility =
                    View.VISIBLE
                contentView.findViewById<LinearLayout>(R.id.ll_correct_container).visibility =
                    View.GONE
                return
            }else{
                contentView.findViewById<LinearLayout>(R.id.ll_correct_tip_container).visibility =
                    View.GONE
                contentView.findViewById<LinearLayout>(R.id.ll_correct_container).visibility =
                    View.VISIBLE

                combineCommentBean = changeCorrectDetailToRecord(mCorrectDetail!!)
            }
        }else{
            // In correct-finish mode a missing detail returns before labels, text or audio are
            // loaded, leaving the visible panel with its layout defaults.
            contentView.findViewById<LinearLayout>(R.id.ll_correct_tip_container).visibility =
                View.GONE
            contentView.findViewById<LinearLayout>(R.id.ll_correct_container).visibility =
                View.VISIBLE

            if(mCorrectDetail == null){
                return
            }

            combineCommentBean = changeCorrectDetailToRecord(mCorrectDetail!!)
        }

        //老师标签展示
        if (combineCommentBean.labels.isNotEmpty()) {
            // Splitting fills at most three slots, e.g. "a,b,c,d" fills slots 0 to 2 with a, b and
            // c, while "a" replaces only slot 0 and leaves slots 1 and 2 as they were.
            combineCommentBean.labels.split(",").take(mTeacherCommentLabels.size).forEachIndexed { index, value ->
                mTeacherCommentLabels[index] = value
            }
            showPreLabels()
        }

        //老师文本内容展示
        mTeacherCommentStr = combineCommentBean.commentStr

        // The written comment is shown as given, and an empty opinion leaves the text view blank.
        contentView.findViewById<TextView>(R.id.tv_teacher_comment).text =
            combineCommentBean.commentStr

        //老师语音数据展示
        LoaderDialog.showLoading(this)

        Log.d("1234567", "11111111111111111111")

        // The lookups run one after another, each started from the previous callback: answer
        // length, then the overall, expression and content comment lengths. Each comment step
        // shows its row, stores the path as the container's tag for formatTag, and stops the
        // loading dialog, which therefore closes at the first comment step.
        val bean = combineCommentBean
        mVoiceRecorderPresenter?.getPlayDuration(
            mSourcePath,
            "",
            object : VoiceRecorderPresenter.OnGetDuration {
                override fun onDuration(duration: Long, path: String, tag: String) {
                    (contentView.findViewById<InterviewTestVideoView>(R.id.itv_video_answer_success)).mDuration =
                        duration

                    mVoiceRecorderPresenter?.getPlayDuration(
                        bean.commentAllPath,
                        FILE_NAME_TEACHER_ALL,
                        object : VoiceRecorderPresenter.OnGetDuration {
                            override fun onDuration(duration: Long, path: String, tag: String) {
                                refreshRecorderState(bean.commentAllPath, duration, FILE_NAME_TEACHER_ALL)

                                // The tag is stored after refreshRecorderState, so that call
                                // depends on the explicit FILE_NAME_TEACHER_ALL tag rather than on
                                // the container tag.
                                contentView.findViewById<LinearLayout>(R.id.ll_all_container).tag = bean.commentAllPath

                                LoaderDialog.stopAllLoading()

                                mVoiceRecorderPresenter?.getPlayDuration(
                                    bean.commentExpressPath,
                                    FILE_NAME_TEACHER_EXPRESS,
                                    object : VoiceRecorderPresenter.OnGetDuration {
                                        override fun onDuration(duration: Long, path: String, tag: String) {
                                            refreshRecorderState(bean.commentExpressPath, duration, FILE_NAME_TEACHER_EXPRESS)

                                            contentView.findViewById<LinearLayout>(R.id.ll_express_container).tag = bean.commentExpressPath

                                            LoaderDialog.stopAllLoading()

                                            mVoiceRecorderPresenter?.getPlayDuration(
                                                bean.commentContentPath,
                                                FILE_NAME_TEACHER_CONTENT,
                                                object : VoiceRecorderPresenter.OnGetDuration {
                                                    override fun onDuration(duration: Long, path: String, tag: String) {
                                                        refreshRecorderState(bean.commentContentPath, duration, FILE_NAME_TEACHER_CONTENT)

                                                        contentView.findViewById<LinearLayout>(R.id.ll_comment_voice_container).tag = bean.commentContentPath

                                                        LoaderDialog.stopAllLoading()
                                                    }
                                                })
                                        }
                                    })
                            }
                        })
                }
            })
    }

    /**
     * 老师评论数据 转化成 InterviewCorrectRecordBean 类
     */
    private fun changeCorrectDetailToRecord(correctDetail: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.TeacherCorrectionRecordBean): InterviewCorrectRecordBean {
        //老师点评总音频地址
        val commentAllPath = if (correctDetail.whole.isNullOrBlank()) "" else if (correctDetail.whole.contains(
                "http"
            )
        )
            // The three paths follow the same rule: null or blank gives "", a value containing
            // "http" is kept, and anything else is appended to a fixed static host prefix, e.g.
            // "/c/a.mp3" becomes that prefix followed by "/c/a.mp3". An empty result later makes
            // refreshRecorderState return early, so that row stays hidden.
            correctDetail.whole
        else
            "https://static.academy.example${correctDetail.whole}"

        //老师点评表达音频地址
        val commentExpressPath =
            if (correctDetail.expression.isNullOrBlank()) "" else if (correctDetail.expression.contains(
                    "http"
                )
            )
                correctDetail.expression
            else "https://static.academy.example${correctDetail.expression}"

        //老师点评内容音频地址
        val commentContentPath = if (correctDetail.content.isNullOrBlank()) "" else if (correctDetail.content.contains(
                "http"
            )
        )
            correctDetail.content
        else "https://static.academy.example${correctDetail.content}"

        //老师点评数据转化成  InterviewCorrectRecordBean 兼容结构
        return InterviewCorrectRecordBean(
            correctDetail.lable,
            commentAllPath,
            commentExpressPath,
            commentContentPath,
            correctDetail.opinion
        )
    }


    /**
     * 展示标签
     */
    private fun showPreLabels() {

        // The count of non-empty slots decides how many label views show, filled from slots 0, 1
        // and 2 in order; unused views go INVISIBLE and keep their space. A count of 0, or above 3
        // after onFragmentResult stores a longer array, falls to the last branch and hides all
        // three.
        when (mTeacherCommentLabels.filter { it.isNotEmpty() }.size) {
            1 -> {
                contentView.findViewById<TextView>(R.id.tv_comment_label_1).visibility =
                    View.VISIBLE
                contentView.findViewById<TextView>(R.id.tv_comment_label_1).text =
                    mTeacherCommentLabels[0]

                contentView.findViewById<TextView>(R.id.tv_comment_label_2).visibility =
                    View.INVISIBLE

                contentView.findViewById<TextView>(R.id.tv_comment_label_3).visibility =
                    View.INVISIBLE
            }
            2 -> {
                contentView.findViewById<TextView>(R.id.tv_comment_label_1).visibility =
                    View.VISIBLE
                contentView.findViewById<TextView>(R.id.tv_comment_label_1).text =
                    mTeacherCommentLabels[0]

                contentView.findViewById<TextView>(R.id.tv_comment_label_2).visibility =
                    View.VISIBLE
                contentView.findViewById<TextView>(R.id.tv_comment_label_2).text =
                    mTeacherCommentLabels[1]

                contentView.findViewById<TextView>(R.id.tv_comment_label_3).visibility =
                    View.INVISIBLE
            }
            3 -> {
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

            }
            else -> {
                contentView.findViewById<TextView>(R.id.tv_comment_label_1).visibility =
                    View.INVISIBLE
                contentView.findViewById<TextView>(R.id.tv_comment_label_2).visibility =
                    View.INVISIBLE
                contentView.findViewById<TextView>(R.id.tv_comment_label_3).visibility =
                    View.INVISIBLE
            }
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)

        // Labels are accepted for CODE_REQUEST_COMMENT with RESULT_OK and a non-null bundle; a
        // missing or empty array keeps the current labels. Otherwise the returned array replaces
        // mTeacherCommentLabels outright, so its length may differ from 3.
        if (requestCode == CODE_REQUEST_COMMENT && resultCode == Activity.RESULT_OK && data != null) {
            //拿到数据
            val checkedLabel = data.getStringArray("KEY_COMMENT_LABELS")
            if (checkedLabel != null && checkedLabel.isNotEmpty()) {
                mTeacherCommentLabels = checkedLabel
                showPreLabels()
            }
        }
    }


    fun onCheckHasCommentSuccess(
        hasComment: Boolean,
        score: Int = 0,
        content: String = ""
    ) {

        // The stored score is halved for the dialog and the rating doubled for saving, e.g. score
        // 8 opens at 4 and a rating of 4 saves 8; an odd score such as 7 opens at 3 through
        // integer division. hasComment is passed negated as the last argument.
        val dialog = CustomInterviewCommentDialog(
            requireContext(),
            score / 2,
            content,
            !hasComment
        )
        dialog.mOnButtonClickListener = object :
            CustomInterviewCommentDialog.OnButtonClickListener {
            override fun onConfirmClick(rating: Int, comment: String) {
                // Saves with the paper id and the correction id captured when the rating button
                // was clicked, and hands the dialog itself to the presenter along with them.
                mPresenter.saveCommentContent(
                    dialog,
                    mPaperId,
                    mTeacherCorrectId,
                    rating * 2,
                    comment
                )
            }
        }

        dialog.show()
    }


    /**
     * Failures from the check and from the save both show the given message unchanged as a toast.
     */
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
