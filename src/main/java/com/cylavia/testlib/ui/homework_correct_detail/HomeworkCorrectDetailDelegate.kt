/*
 * Shows a page where a teacher grades one homework question with a score, a text comment and a
 * recorded voice comment, then saves them. Arguments from one of two newInstance factories supply
 * the ids and the maximum score. initData creates the recorder and presenter, then prefills the
 * form either from those arguments or from a locally stored correction record. Text watchers copy
 * the inputs into fields, recorder callbacks keep mCommentVoicePath and the voice widgets in step,
 * and the save button checks those fields before handing them to the presenter. Upload and save
 * callbacks drive a progress dialog and finally return the result and close the page.
 */
package com.cylavia.testlib.ui.homework_correct_detail

import android.app.AlertDialog
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.ui.title.CustomPageTitleLayout
import com.cylavia.utils.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.ui.dialog.CustomDialogUpload
import com.cylavia.testlib.ui.interview_start_test.InterviewCorrectRecordUtils
import com.cylavia.testlib.ui.interview_start_test.VoiceRecorderPresenter
import com.cylavia.testlib.ui.question_search.adapter.TextAdapter
import com.cylavia.testlib.utils.NumberUtils
import java.io.File

class HomeworkCorrectDetailDelegate: BaseDelegate() {
    override fun setContentView(): Any {
        return R.layout.delegate_homework_correct_detail
    }

    /**
     * Form state read by the save button; the text fields are kept current by the watchers below,
     * and the voice path is set only through the recorder and prefill paths.
     */
    private var mScore: String = ""
    private var mCommentVoicePath: String = ""
    private var mCommentStr: String = ""
    /**
     * Ids copied from the arguments in initData and passed unchanged to the presenter's save and
     * upload calls.
     */
    private var mCorrectRecordId = 0
    private var mRecordId = 0
    private var mStudentUserId = 0
    private var mQuestionIndex = 0
    private var mQuestionId = 0
    /**
     * Upper bound for the score; 0 (also the default when no argument is present) turns the
     * upper-bound check off.
     */
    private var mMaxScore = 0
    /**
     * True only for instances built by the second newInstance, which carries an earlier score,
     * comment and voice path.
     */
    private var mIsNetworkData = false

    private lateinit var mPresenter: HomeworkCorrectDetailPresenter

    internal var mVoiceRecorderPresenter: VoiceRecorderPresenter?  = null
    private var mUploadDialog: CustomDialogUpload? = null
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Keeps the display on while this page is attached, so it does not sleep during a
        // recording of up to the five minutes shown in the timer text.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            pop()
        }
        contentView.findViewById<EditText>(R.id.et_teacher_score)
            .addTextChangedListener(object : TextAdapter() {
                override fun afterTextChanged(s: Editable) {
                    mScore = s.trim().toString()
                }
            })
        contentView.findViewById<EditText>(R.id.et_teacher_comment)
            .addTextChangedListener(object : TextAdapter() {
                override fun afterTextChanged(s: Editable) {
                    mCommentStr = s.toString().trim().toString()
                }
            })
        // Every recording targets the same fixed file name under the external storage directory,
        // so a new take reuses the previous take's path; any playback is stopped first and the
        // save button is hidden until recording stops.
        contentView.findViewById<TextView>(R.id.tv_comment_voice_btn).apply {
            setOnClickListener {
                hideSoftInput()
                mVoiceRecorderPresenter?.stopPlay()
                val sdPath = Environment.getExternalStorageDirectory()
                val filePath = sdPath.path + File.separator + "32Download" + File.separator + "Voice"
                contentView.findViewById<FrameLayout>(R.id.fl_recording_tip).visibility = View.VISIBLE
                contentView.findViewById<TextView>(R.id.tv_save).visibility = View.GONE
                mVoiceRecorderPresenter?.startRecord(filePath + File.separator + FILE_HOMEWORK_VOICE_COMMENT)
            }
        }
        // Manual stop restores the save button; the recorder then reports through onAudioFinish,
        // which decides whether the new take replaces the old one.
        contentView.findViewById<ImageView>(R.id.iv_stop_recording).apply {
            setOnClickListener {
                contentView.findViewById<FrameLayout>(R.id.fl_recording_tip).visibility = View.GONE
                contentView.findViewById<TextView>(R.id.tv_save).visibility = View.VISIBLE
                mVoiceRecorderPresenter?.stopRecord()
            }
        }
        contentView.findViewById<TextView>(R.id.tv_save).apply {
            setOnClickListener {
                // Checks run in order and only the first failure is toasted. For example, with
                // mMaxScore 10 a score of "12" is rejected, while with mMaxScore 0 the same score
                // passes because the bound is skipped; the comment may have at most 200
                // characters.
                if (mScore.isEmpty()) {
                    ToastUtils.showToast("未输入得分")
                } else if (mScore.toInt() > mMaxScore && mMaxScore > 0) {
                    ToastUtils.showToast("输入的分值大于该题总分")
                } else if (mCommentStr.isEmpty()) {
                    ToastUtils.showToast("未输入意见")
                } else if (mCommentStr.length > 200) {
                    ToastUtils.showToast("输入的意见过长（上限200字）")
                } else if (mCommentVoicePath.isEmpty()) {
                    ToastUtils.showToast("未录制点评")
                } else {
                    mPresenter.saveTeacherComment(mStudentUserId, mRecordId, mQuestionId, mQuestionIndex, mScore, mCommentStr, mCommentVoicePath, mCorrectRecordId)
                }
            }
        }
        // Max score is read here rather than in initData because the total-score label is filled
        // in straight away.
        mMaxScore = arguments?.getInt(KEY_MAX_SCORE) ?: 0
        contentView.findViewById<TextView>(R.id.tv_total_score).apply {
            text = "（该题总分${mMaxScore}分）"
        }
    }

    override fun initData() {
        mIsNetworkData = arguments?.getBoolean(KEY_IS_NETWORK_DATA) ?: false
        mCorrectRecordId = arguments?.getInt(KEY_CORRECT_RECORD_ID) ?: 0
        mRecordId = arguments?.getInt(KEY_RECORD_ID) ?: 0
        mStudentUserId = arguments?.getInt(KEY_STUDENT_USER_ID) ?: 0
        mQuestionId = arguments?.getInt(KEY_QUESTION_ID) ?: 0
        mQuestionIndex = arguments?.getInt(KEY_QUESTION_INDEX) ?: 0
        // The recorder must exist before showPreCorrect, which asks it for the prefilled clip's
        // duration; without it the duration falls back to 0.
        initAudioPresenter()
        mPresenter = HomeworkCorrectDetailPresenter(this)
        showPreCorrect()
    }

    private fun initAudioPresenter() {
        if (mVoiceRecorderPresenter == null) {
            // One listener serves both recording and playback: state 1 updates the recording
            // timer, and any other state updates the clip's time label in its playing style.
            mVoiceRecorderPresenter = VoiceRecorderPresenter().prepare(object : VoiceRecorderPresenter.OnAudioStateChangeListener {
                override fun onAudioStart(currentState: Int, targetFilePath: String, totalTime: Long) {
                    // state 1: recording
                    if (currentState == 1) {
                        contentView.findViewById<TextView>(R.id.tv_recording_time).apply {
                            text = "${NumberUtils.secondsToStrMin(0)} / 05:00"
                        }
                    } else {
                        refreshRecordStateTime(0, false)
                    }
                }

                override fun onAudioPause(currentState: Int, usedTime: Long, totalTime: Long) {
                }

                override fun onAudioResume(currentState: Int, usedTime: Long, totalTime: Long) {
                }

                override fun onAudioTimeChange(currentState: Int, targetFilePath: String, usedTime: Long, totalTime: Long) {
                    if (currentState == 1) {
                        contentView.findViewById<TextView>(R.id.tv_recording_time).apply {
                            text = "${NumberUtils.secondsToStrMin(usedTime)} / 05:00"
                        }
                    } else {
                        refreshRecordStateTime(usedTime, false)
                    }
                }

                // preState 1 means a recording just ended, so the new file may need the replace
                // prompt; any other end (playback finishing) redraws the clip as stopped without
                // prompting.
                override fun onAudioFinish(preState: Int, currentState: Int, targetFilePath: String, usedTime: Long, totalTime: Long) {
                    if (preState == 1) {
                        contentView.findViewById<FrameLayout>(R.id.fl_recording_tip).visibility = View.GONE
                        contentView.findViewById<TextView>(R.id.tv_save).visibility = View.VISIBLE
                        refreshRecorderState(targetFilePath, totalTime, false)
                    } else {
                        refreshRecorderState(targetFilePath, totalTime, true)
                    }
                }
            })
        }
    }

    /**
     * Tapping the clip while something is playing stops it and only restarts if a different path
     * was playing, so tapping the same clip toggles it off; while recording, the tap does nothing.
     */
    private fun addOnRecordResultBtnClickListener(playPath: String) {
        contentView.findViewById<LinearLayout>(R.id.ll_comment_voice_container).setOnClickListener {
            mVoiceRecorderPresenter?.also { presenter ->
                // state 2: playing, state 0: idle
                if (presenter.currentState() == 2) {
                    presenter.stopPlay()
                    if (playPath != presenter.getPlayPath()) {
                        presenter.startPlay(playPath)
                    }
                } else if (presenter.currentState() == 0) {
                    presenter.startPlay(playPath)
                }
            }
        }
    }

    /**
     * isStop picks the idle background and false the playing one; the label always shows usedTime
     * formatted by secondsToStrMin.
     */
    private fun refreshRecordStateTime(usedTime: Long, isStop: Boolean) {
        contentView.findViewById<TextView>(R.id.tv_comment_voice_time).apply {
            text = NumberUtils.secondsToStrMin(usedTime)
        }
        if (isStop) {
            contentView.findViewById<LinearLayout>(R.id.ll_comment_voice_container).setBackgroundResource(R.mipmap.correct_voice_bg)
        } else {
            contentView.findViewById<LinearLayout>(R.id.ll_comment_voice_container).setBackgroundResource(R.mipmap.correct_voice_playing_bg)
        }
    }

    /**
     * A zero duration is shown as 1. When a clip is already stored and the call does not come from
     * playback, the user is asked before mCommentVoicePath is overwritten; otherwise the clip view
     * is shown, bound to the new path and marked stopped.
     */
    private fun refreshRecorderState(targetFilePath: String, totalTime: Long, isShowPlaying: Boolean) {
        var showTotalTime = totalTime
        if (showTotalTime == 0L ) showTotalTime = 1
        if (mCommentVoicePath.isNotEmpty() && !isShowPlaying) {
            showReplaceTipDialog(targetFilePath, showTotalTime)
        } else {
            contentView.findViewById<LinearLayout>(R.id.ll_comment_voice_container).visibility = View.VISIBLE
            addOnRecordResultBtnClickListener(targetFilePath)
            refreshRecordStateTime(showTotalTime, true)
            mCommentVoicePath = targetFilePath
        }
    }

    /**
     * Same as the non-prompting branch of refreshRecorderState, for a clip loaded from the
     * network, where no replace prompt applies.
     */
    internal fun refreshNetRecorderState(targetFilePath: String, totalTime: Long) {
        var showTotalTime = totalTime
        if (showTotalTime == 0L ) showTotalTime = 1
        contentView.findViewById<LinearLayout>(R.id.ll_comment_voice_container).visibility = View.VISIBLE
        addOnRecordResultBtnClickListener(targetFilePath)
        refreshRecordStateTime(showTotalTime, true)
        mCommentVoicePath = targetFilePath
    }

    /**
     * Confirming re-enters refreshRecorderState with isShowPlaying true, which skips this dialog
     * and stores the new path; cancelling keeps the old path, though the new file was recorded to
     * the same fixed name.
     */
    private fun showReplaceTipDialog(targetFilePath: String, showTotalTime: Long) {
        AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("是否替换上次录音？")
                .setNegativeButton("取消", null)
                .setPositiveButton("替换") { di, i ->
                    refreshRecorderState(targetFilePath, showTotalTime, true)
                }
                .show()
    }

    override fun onDestroy() {
        // Releases the recorder before the base teardown so no recording or playback outlives the
        // page.
        mVoiceRecorderPresenter?.destroy()
        super.onDestroy()
    }

    companion object {
        /**
         * File name used for every voice recording made on this page.
         */
        const val FILE_HOMEWORK_VOICE_COMMENT = "HomeworkVoiceComment"

        const val KEY_CORRECT_RECORD_ID = "KEY_CORRECT_RECORD_ID"
        const val KEY_RECORD_ID = "KEY_RECORD_ID"
        const val KEY_STUDENT_USER_ID = "KEY_STUDENT_USER_ID"
        const val KEY_QUESTION_ID = "KEY_QUESTION_ID"
        const val KEY_QUESTION_INDEX = "KEY_QUESTION_INDEX"
        /**
         * The score, comment and voice path keys also label the result bundle built in
         * onSaveTeacherCommentSuccess.
         */
        const val KEY_COMMENT_VOICE_PATH = "KEY_COMMENT_VOICE_PATH"
        const val KEY_SCORE = "KEY_SCORE"
        const val KEY_COMMENT_STR = "KEY_COMMENT_STR"
        const val KEY_MAX_SCORE = "KEY_MAX_SCORE"
        const val KEY_IS_NETWORK_DATA = "KEY_IS_NETWORK_DATA"
        /**
         * Builds a page for a question that has no earlier correction; the form is then prefilled,
         * if at all, from the local record.
         */
        fun newInstance(correctRecordId: Int,
                        recordId: Int,
                        studentUserId: Int,
                        questionId: Int,
                        questionIndex: Int,
                        maxScore: Int): HomeworkCorrectDetailDelegate {
            val args = Bundle()
            args.putInt(KEY_CORRECT_RECORD_ID, correctRecordId)
            args.putInt(KEY_RECORD_ID, recordId)
            args.putInt(KEY_STUDENT_USER_ID, studentUserId)
            args.putInt(KEY_QUESTION_INDEX, questionIndex)
            args.putInt(KEY_QUESTION_ID, questionId)
            args.putInt(KEY_MAX_SCORE, maxScore)
            args.putBoolean(KEY_IS_NETWORK_DATA, false)
            val fragment = HomeworkCorrectDetailDelegate()
            fragment.arguments = args
            return fragment
        }

        /**
         * Builds a page that starts from an earlier correction passed in as strings.
         */
        fun newInstance(correctRecordId: Int,
                        recordId: Int,
                        studentUserId: Int,
                        questionId: Int,
                        questionIndex: Int,
                        score: String,
                        commentStr: String,
                        commentVoicePath: String,
                        maxScore: Int
                        ): HomeworkCorrectDetailDelegate {
            val args = Bundle()
            args.putString(KEY_SCORE, score)
            args.putString(KEY_COMMENT_STR, commentStr)
            args.putString(KEY_COMMENT_VOICE_PATH, commentVoicePath)
            args.putInt(KEY_CORRECT_RECORD_ID, correctRecordId)
            args.putInt(KEY_RECORD_ID, recordId)
            args.putInt(KEY_STUDENT_USER_ID, studentUserId)
            args.putInt(KEY_QUESTION_INDEX, questionIndex)
            args.putInt(KEY_QUESTION_ID, questionId)
            args.putInt(KEY_MAX_SCORE, maxScore)
            args.putBoolean(KEY_IS_NETWORK_DATA, true)
            val fragment = HomeworkCorrectDetailDelegate()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Prefills the form only when score, comment and voice path are all non-empty; otherwise the
     * fields may still hold the argument values while the inputs stay blank.
     */
    private fun showPreCorrect() {
        if (mIsNetworkData) {
            mScore = arguments?.getString(KEY_SCORE) ?: ""
            mCommentStr = arguments?.getString(KEY_COMMENT_STR) ?: ""
            mCommentVoicePath = arguments?.getString(KEY_COMMENT_VOICE_PATH) ?: ""
            if (mScore.isNotEmpty() && mCommentStr.isNotEmpty() && mCommentVoicePath.isNotEmpty()) {
                contentView.findViewById<EditText>(R.id.et_teacher_score).setText(mScore)
                contentView.findViewById<EditText>(R.id.et_teacher_comment).setText(mCommentStr)
                contentView.findViewById<EditText>(R.id.et_teacher_comment).setSelection(mCommentStr.length)
                // A path without "http" is treated as relative and prefixed with a fixed host to
                // make a full URL.
                val fullPath = if (mCommentVoicePath.contains("http")) {
                    mCommentVoicePath
                } else {
                    "https://static.example${mCommentVoicePath}"
                }
                // The duration is read off the UI thread behind a loading dialog, and the clip
                // view is updated back on the UI thread once it arrives.
                LoaderDialog.showLoading(this)
                ThreadUtils.runOnSubThread(Runnable {
                    val duration = mVoiceRecorderPresenter?.getPlayDuration(fullPath) ?: 0L
                    ThreadUtils.runOnUIThread(Runnable {
                        refreshNetRecorderState(fullPath, duration)
                        LoaderDialog.stopAllLoading()
                    })
                })
            }
        } else {
            try {
                // Any exception from reading the local record is printed and leaves the form
                // empty.
                val detail = InterviewCorrectRecordUtils.getCorrectDetail(mRecordId, mQuestionIndex)
                if (detail.score.isNotEmpty() && detail.homeworkCommentStr.isNotEmpty() && detail.homeworkCommentVoicePath.isNotEmpty()) {
                    mScore = detail.score
                    contentView.findViewById<EditText>(R.id.et_teacher_score).setText(mScore)
                    // The path is stored before refreshRecorderState is called with isShowPlaying
                    // true, so the replace prompt is never shown during prefill.
                    mCommentVoicePath = detail.homeworkCommentVoicePath
                    val duration = mVoiceRecorderPresenter?.getPlayDuration(mCommentVoicePath) ?: 0L
                    refreshRecorderState(mCommentVoicePath, duration, true)
                    mCommentStr = detail.homeworkCommentStr
                    contentView.findViewById<EditText>(R.id.et_teacher_comment).setText(detail.homeworkCommentStr)
                    contentView.findViewById<EditText>(R.id.et_teacher_comment).setSelection(detail.homeworkCommentStr.length)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun onSaveTeacherCommentFail() {
        ToastUtils.showToast("保存失败")
    }

    fun onSaveTeacherCommentSuccess(commentVoiceNetPath: String) {
        ToastUtils.showToast("保存成功")
        val data = Bundle()
        data.putString(KEY_SCORE, mScore)
        data.putString(KEY_COMMENT_STR, mCommentStr)
        data.putString(KEY_COMMENT_VOICE_PATH, commentVoiceNetPath)
        // -1 is the value Android uses for RESULT_OK; the bundle returns the saved score and
        // comment with the uploaded voice path rather than the local one.
        setFragmentResult(-1, data)
        pop()
    }

    /**
     * The upload dialog is built once and reused; later calls only show it again and reset the
     * progress to 0 of totalFileSize.
     */
    fun onUploadProgressStart(totalFileSize: Long) {
        if (mUploadDialog == null) {
            mUploadDialog = CustomDialogUpload(context).apply {
                setOnDismissListener {
                    // Dismissing clears the dialog's progress display so the next upload starts
                    // from an empty state.
                    mUploadDialog?.reset()
                }
                setOnUpdateClickListener(object : CustomDialogUpload.OnUpdateClickListener {
                    override fun onRetryClick() {
                        // Retry re-uploads the correction resources for the same record and
                        // question index.
                        mPresenter.uploadCorrectRes(mRecordId, mQuestionIndex)
                    }

                    override fun onCancelClick() {
                        mUploadDialog?.dismiss()
                        // Cancel closes the dialog and stops every pending upload in the
                        // presenter.
                        mPresenter.destroyAllUploadTasks()
                    }

                })
            }
        }
        mUploadDialog?.show()
        mUploadDialog?.setUploadProgress(0, totalFileSize)
    }

    fun onUploadProgressChange(totalUploadSize: Long, totalFileSize: Long) {
        // Does nothing if onUploadProgressStart has not created the dialog yet.
        mUploadDialog?.setUploadProgress(totalUploadSize, totalFileSize)
    }

    fun onUploadCorrectFail(msg: String) {
        // The dialog stays open after a failure, so its retry and cancel buttons remain available.
        ToastUtils.showToast(msg)
    }

    fun onUploadCorrectSuccess(result: String) {
        mUploadDialog?.dismiss()
        // The upload result is passed on as the voice path for the network save, whose success
        // leads to onSaveTeacherCommentSuccess.
        mPresenter.saveTeacherCommentNet(mStudentUserId, mRecordId, mQuestionId, mScore, mCommentStr, result, mCorrectRecordId)
    }
}
