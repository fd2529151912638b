/*
 * Runs the screen where a teacher grades one homework question by entering a score, a written
 * comment and a recorded voice comment, then saving them. Launch arguments pick one of two prefill
 * sources: values passed in from the network, or a locally stored correction record. Recording and
 * playback go through a VoiceRecorderPresenter, whose callbacks drive the voice bar, the recording
 * overlay and the replace-recording prompt. Saving goes through HomeworkCorrectDetailPresenter,
 * which calls back into the upload and save result methods here. On a successful save, the final
 * values are handed back to the previous screen.
 */
package com.pritanex.ui.homework_correct_detail

import android.app.Activity
import android.os.Build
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

import com.example.screenpixellibrary.App
import com.pritanex.ui.dialog.CustomDialogUpload
import com.pritanex.ui.interview_start_test.InterviewCorrectRecordUtils
import com.pritanex.ui.interview_start_test.VoiceRecorderPresenter
import com.cylavia.adapter.TextAdapter
import com.pritanex.utils.NumberUtils
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.ui.title.CustomPageTitleLayout
import com.cylavia.utils.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils

import cpm.nzh.core.views.dialog.BaseTipDialog

import java.io.File

class HomeworkCorrectDetailDelegate : BaseDelegate() {
    /**
     * Copied from KEY_IS_NETWORK_DATA in initData. Only the second newInstance overload sets it to
     * true, and showPreCorrect uses it to choose the network prefill over the local one.
     */
    private var mIsNetworkData = false
    /**
     * The score is kept as the trimmed text from the score field. It is only converted to a number
     * when save is tapped.
     */
    private var mScore = ""
    private var mCommentStr = ""
    /**
     * An empty value means no voice comment exists yet, and save refuses it. A non-empty value
     * makes refreshRecorderState ask before a new recording replaces it.
     */
    private var mCommentVoicePath = ""
    private var mVoiceRecorderPresenter: VoiceRecorderPresenter? = null
    private var mRecordId = 0
    private var mStudentUserId = 0
    private var mCorrectRecordId = 0
    private var mQuestionId = 0// 原题id
    private var mQuestionIndex = 0
    /**
     * A value of 0 is read as "no upper limit" by the save check. It is also the value when the
     * argument is missing.
     */
    private var mMaxScore = 0// 该题满分
    /**
     * Created on the first upload start and reused afterwards, so its listeners are attached only
     * once.
     */
    private var mUploadDialog: CustomDialogUpload? = null
    /**
     * Assigned in initData. The save button and the upload callbacks depend on it being set first.
     */
    private lateinit var mPresenter: HomeworkCorrectDetailPresenter
    override fun setContentView(): Any {
        return R.layout.delegate_homework_correct_detail
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // The screen stays on while this screen is shown, so it does not sleep during a recording
        // of up to five minutes.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            pop()
        }
        contentView.findViewById<EditText>(R.id.et_teacher_score).addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable?) {
                // The watcher also fires when showPreCorrect calls setText, so the prefilled score
                // lands in mScore through this path as well.
                mScore = s!!.trim().toString()
            }
        })
        contentView.findViewById<EditText>(R.id.et_teacher_comment).addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable?) {
                mCommentStr = s.toString().trim()
            }
        })
        contentView.findViewById<TextView>(R.id.tv_comment_voice_btn).setOnClickListener {
            hideSoftInput()
            // Any playing clip is stopped before recording starts, so the recorder and the player
            // never run at the same time.
            mVoiceRecorderPresenter?.stopPlay()
            // On Android 11 (R) and later the base is the app-specific external files directory.
            // Earlier versions use the external storage root. Downloads and two fixed subfolders
            // are appended to either base.
            val recordSavePath = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) App.mApplication.getExternalFilesDir(
                null
            )!!
            else Environment.getExternalStorageDirectory()).path +
                File.separator + Environment.DIRECTORY_DOWNLOADS +
                File.separator + "32Download" +
                File.separator + "Voice"
            contentView.findViewById<FrameLayout>(R.id.fl_recording_tip).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_save).visibility = View.GONE
            // The file name is always the same, so each new recording is written to the same path
            // as the one before it.
            mVoiceRecorderPresenter?.startRecord(recordSavePath +
                File.separator + FILE_HOMEWORK_VOICE_COMMENT)
        }
        contentView.findViewById<ImageView>(R.id.iv_stop_recording).setOnClickListener {
            // The overlay is hidden and save is shown again here, and again in onAudioFinish.
            // Either path alone restores the normal layout.
            contentView.findViewById<FrameLayout>(R.id.fl_recording_tip).visibility = View.GONE
            contentView.findViewById<TextView>(R.id.tv_save).visibility = View.VISIBLE
            mVoiceRecorderPresenter?.stopRecord()
        }
        contentView.findViewById<TextView>(R.id.tv_save).setOnClickListener {
            // The checks run in a fixed order and the first failure shows a toast and aborts:
            // score present, score within the maximum, comment present, comment length, voice
            // recorded.
            if (mScore.isEmpty()) {
                ToastUtils.showToast("未输入得分")
                return@setOnClickListener
            }
            // Example: with mMaxScore 10, a score of "12" is rejected. With mMaxScore 0, any score
            // passes this check.
            if (mScore.toInt() > mMaxScore && mMaxScore > 0) {
                ToastUtils.showToast("输入的分值大于该题总分")
                return@setOnClickListener
            }
            if (mCommentStr.isEmpty()) {
                ToastUtils.showToast("未输入意见")
                return@setOnClickListener
            }
            // The length is counted in characters after trimming, so 200 characters is the largest
            // comment accepted.
            if (mCommentStr.length > 200) {
                ToastUtils.showToast("输入的意见过长（上限200字）")
                return@setOnClickListener
            }
            if (mCommentVoicePath.isEmpty()) {
                ToastUtils.showToast("未录制点评")
                return@setOnClickListener
            }
            // mQuestionIndex is passed here but not to saveTeacherCommentNet. The presenter is
            // expected to route the work through the upload callbacks below.
            mPresenter.saveTeacherComment(
                mStudentUserId,
                mRecordId,
                mQuestionId,
                mQuestionIndex,
                mScore,
                mCommentStr,
                mCommentVoicePath,
                mCorrectRecordId
            )
        }
        // The maximum score is read in initView, not initData, because the total-score label is
        // filled in right after it.
        mMaxScore = arguments?.getInt(KEY_MAX_SCORE) ?: 0
        contentView.findViewById<TextView>(R.id.tv_total_score).text = "（该题总分${mMaxScore}分）"
    }

    override fun initData() {
        // Absent arguments fall back to false and 0. With the default of false, prefill comes from
        // the local record lookup.
        mIsNetworkData = arguments?.getBoolean(KEY_IS_NETWORK_DATA) ?: false
        mCorrectRecordId = arguments?.getInt(KEY_CORRECT_RECORD_ID) ?: 0
        mRecordId = arguments?.getInt(KEY_RECORD_ID) ?: 0
        mStudentUserId = arguments?.getInt(KEY_STUDENT_USER_ID) ?: 0
        mQuestionId = arguments?.getInt(KEY_QUESTION_ID) ?: 0
        mQuestionIndex = arguments?.getInt(KEY_QUESTION_INDEX) ?: 0
        // The recorder has to exist before showPreCorrect, because both prefill branches ask it
        // for the saved clip's duration.
        initAudioPresenter()
        mPresenter = HomeworkCorrectDetailPresenter(this)
        showPreCorrect()
    }

    private fun initAudioPresenter() {
        // The null guard keeps one recorder per screen instance, even if initData runs again.
        if (mVoiceRecorderPresenter == null) {
            mVoiceRecorderPresenter = VoiceRecorderPresenter().prepare(
                object : VoiceRecorderPresenter.OnAudioStateChangeListener {
                    override fun onAudioTimeChange(currentState: Int,
                                                   targetFilePath: String,
                                                   usedTime: Long,
                                                   totalTime: Long,
                                                   tag: String) {
                        // STATE_RECORDING is treated as recording in progress, with the timer
                        // shown against a fixed 5-minute display limit. Any other state is playback
                        // and updates the playback time on the voice bar instead.
                        if (currentState == VoiceRecorderPresenter.STATE_RECORDING) {
                            contentView.findViewById<TextView>(R.id.tv_recording_time).text = NumberUtils.secondsToStrMin(usedTime) +
                                " / 05:00"
                        } else {
                            refreshRecordStateTime(usedTime, false)
                        }
                    }

                    override fun onAudioPause(currentState: Int, usedTime: Long, totalTime: Long) {}
                    override fun onAudioResume(currentState: Int, usedTime: Long, totalTime: Long) {}
                    override fun onAudioStart(currentState: Int, targetFilePath: String, totalTime: Long, tag: String) {
                        if (currentState == VoiceRecorderPresenter.STATE_RECORDING) {
                            contentView.findViewById<TextView>(R.id.tv_recording_time).text = NumberUtils.secondsToStrMin(0L) +
                                " / 05:00"
                        } else {
                            refreshRecordStateTime(0, false)
                        }
                    }

                    override fun onAudioFinish(preState: Int, currentState: Int, targetFilePath: String, usedTime: Long, totalTime: Long) {
                        // preState STATE_RECORDING means a recording just ended, so the recording
                        // overlay is hidden, save is shown again, and the replace check applies.
                        // Finishing playback only refreshes the voice bar without asking.
                        if (preState == VoiceRecorderPresenter.STATE_RECORDING) {
                            contentView.findViewById<FrameLayout>(R.id.fl_recording_tip).visibility = View.GONE
                            contentView.findViewById<TextView>(R.id.tv_save).visibility = View.VISIBLE
                            refreshRecorderState(targetFilePath, totalTime, false)
                        } else {
                            refreshRecorderState(targetFilePath, totalTime, true)
                        }
                    }
                },
                requireContext()
            )
        }
    }

    /**
     * The listener is replaced on each call, so the voice bar always plays the newest path. A tap
     * while recording, or in any state other than playing or idle, does nothing.
     */
    private fun addOnRecordResultBtnClickListener(playPath: String) {
        contentView.findViewById<LinearLayout>(R.id.ll_comment_voice_container).setOnClickListener {
            mVoiceRecorderPresenter?.let {
                // STATE_PLAYING: tapping stops playback, and a different clip starts right away.
                // Tapping the clip that is already playing only stops it. STATE_IDLE starts
                // playback.
                if (it.currentState() == VoiceRecorderPresenter.STATE_PLAYING) {
                    // 暂停
                    it.stopPlay()
                    if (playPath != it.playPath) {
                        it.startPlay(playPath)
                    }
                } else if (it.currentState() == VoiceRecorderPresenter.STATE_IDLE) {
                    it.startPlay(playPath)
                }
            }
        }
    }

    /**
     * isStop picks the background. true shows the idle bar with the given time, and false shows
     * the playing bar while the time counts up.
     */
    private fun refreshRecordStateTime(usedTime: Long, isStop: Boolean) {
        contentView.findViewById<TextView>(R.id.tv_comment_voice_time).text = NumberUtils.secondsToStrMin(usedTime)
        if (isStop) {
            contentView.findViewById<LinearLayout>(R.id.ll_comment_voice_container).setBackgroundResource(R.mipmap.correct_voice_bg)
        } else {
            contentView.findViewById<LinearLayout>(R.id.ll_comment_voice_container).setBackgroundResource(R.mipmap.correct_voice_playing_bg)
        }
    }

    /**
     * isShowPlaying is true when the bar should just be refreshed, such as after playback, a
     * prefill or a confirmed replace. It is false only when a recording has just ended.
     */
    private fun refreshRecorderState(targetFilePath: String, totalTime: Long, isShowPlaying: Boolean) {
        var showTotalTime = totalTime
        // A reported duration of 0 is shown as 1, so a very short clip never shows as zero length.
        if (showTotalTime == 0L) {
            showTotalTime = 1
        }
        // Only a new recording made over an existing comment path goes to the prompt. In every
        // other case the bar is shown and mCommentVoicePath takes targetFilePath.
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
     * This version has no replace prompt, because it only runs once for the prefilled network
     * clip. It always adopts the path it is given.
     */
    @Suppress("SameParameterValue")
    private fun refreshNetRecorderState(targetFilePath: String, totalTime: Long) {
        val showTotalTime = totalTime.takeIf { it != 0L } ?: 1L
        contentView.findViewById<LinearLayout>(R.id.ll_comment_voice_container).visibility = View.VISIBLE
        addOnRecordResultBtnClickListener(targetFilePath)
        refreshRecordStateTime(showTotalTime, true)
        mCommentVoicePath = targetFilePath
    }

    /**
     * The prompt is shown before its text and listener are set. Choosing cancel leaves
     * mCommentVoicePath and the bar unchanged.
     */
    private fun showReplaceTipDialog(targetFilePath: String, showTotalTime: Long) {
        val dialog = BaseTipDialog(requireContext(), 2)
        dialog.setCancelable(true)
        dialog.show()
        dialog.setTitle("提示")
        dialog.setGoTxt("替换")
        dialog.setCon("是否替换上次录音？")
        dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
            override fun go() {
                // Calling back with isShowPlaying true goes to the non-prompting branch, which
                // adopts the new recording.
                refreshRecorderState(targetFilePath, showTotalTime, true)
                dialog.dismiss()
            }

            override fun cancel() {
                dialog.dismiss()
            }
        })
    }

    override fun onDestroy() {
        // The recorder is released before the base class tears down the screen.
        mVoiceRecorderPresenter?.destroy()
        super.onDestroy()
    }

    private fun showPreCorrect() {
        if (mIsNetworkData) {
            // The three values are copied into the fields even when the check below fails. In that
            // case the input views stay empty.
            mScore = arguments?.getString(KEY_SCORE) ?: ""
            mCommentStr = arguments?.getString(KEY_COMMENT_STR) ?: ""
            mCommentVoicePath = arguments?.getString(KEY_COMMENT_VOICE_PATH) ?: ""
            // The prefill only happens when the score, the comment and the voice path are all
            // present.
            if (mScore.isNotEmpty() && mCommentStr.isNotEmpty() && mCommentVoicePath.isNotEmpty()) {
                contentView.findViewById<EditText>(R.id.et_teacher_score).setText(mScore)
                contentView.findViewById<EditText>(R.id.et_teacher_comment).setText(mCommentStr)
                contentView.findViewById<EditText>(R.id.et_teacher_comment).setSelection(mCommentStr.length)
                // A path that contains "http" is used as it is. Any other path gets a fixed host
                // prefix, so a relative server path becomes a URL the player can open.
                val voiceShowPath = if (mCommentVoicePath.contains("http")) mCommentVoicePath else "https://static.example$mCommentVoicePath"
                // The loader stays up until the duration callback stops it. Reading the duration
                // of a remote file runs off the main thread.
                LoaderDialog.showLoading(this)
                ThreadUtils.runOnSubThread {
                    mVoiceRecorderPresenter?.getPlayDuration(voiceShowPath, "", object : VoiceRecorderPresenter.OnGetDuration {
                        override fun onDuration(duration: Long, path: String, tag: String) {
                            refreshNetRecorderState(voiceShowPath, duration)
                            LoaderDialog.stopAllLoading()
                        }
                    })
                }
            }
        } else {
            try {
                // The lookup is keyed by record id and question index. Any exception it throws is
                // caught below, which leaves the form empty.
                val correctInfo = InterviewCorrectRecordUtils.getCorrectDetail(mRecordId, mQuestionIndex)
                if (correctInfo.score.isNotEmpty() &&
                    correctInfo.homeworkCommentStr.isNotEmpty() &&
                    correctInfo.homeworkCommentVoicePath.isNotEmpty()) {
                    mScore = correctInfo.score
                    contentView.findViewById<EditText>(R.id.et_teacher_score).setText(mScore)
                    mCommentVoicePath = correctInfo.homeworkCommentVoicePath
                    mVoiceRecorderPresenter?.getPlayDuration(
                        mCommentVoicePath,
                        "",
                        object : VoiceRecorderPresenter.OnGetDuration {
                            override fun onDuration(duration: Long, path: String, tag: String) {
                                // isShowPlaying is true here, so restoring the saved clip never
                                // opens the replace prompt.
                                refreshRecorderState(mCommentVoicePath, duration, true)
                            }
                        })
                    mCommentStr = correctInfo.homeworkCommentStr
                    contentView.findViewById<EditText>(R.id.et_teacher_comment).setText(correctInfo.homeworkCommentStr)
                    contentView.findViewById<EditText>(R.id.et_teacher_comment).setSelection(correctInfo.homeworkCommentStr.length)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun onSaveTeacherCommentFail() {
        ToastUtils.showToast("保存失败")
    }

    /**
     * The result bundle reuses the same keys that the network newInstance reads. The voice path
     * stored in it is the server path returned by the save, not the local file.
     */
    fun onSaveTeacherCommentSuccess(commentVoiceNetPath: String) {
        ToastUtils.showToast("保存成功")
        val data = Bundle()
        data.putString(KEY_SCORE, mScore)
        data.putString(KEY_COMMENT_STR, mCommentStr)
        data.putString(KEY_COMMENT_VOICE_PATH, commentVoiceNetPath)
        setFragmentResult(Activity.RESULT_OK, data)
        pop()
    }

    /**
     * 上传进度开始
     */
    fun onUploadProgressStart(totalFileSize: Long) {
        // The dismiss listener calls reset, so the next upload starts from a clean dialog.
        if (null == mUploadDialog) {
            mUploadDialog = CustomDialogUpload(requireContext())
            mUploadDialog?.setOnDismissListener {
                mUploadDialog?.reset()
            }
            mUploadDialog?.setOnUpdateClickListener(object : CustomDialogUpload.OnUpdateClickListener {
                override fun onCancelClick() {
                    mUploadDialog?.dismiss()
                    // Cancel closes the dialog first and then stops all upload tasks held by the
                    // presenter.
                    mPresenter.destroyAllUploadTasks()
                }

                override fun onRetryClick() {
                    // Retry asks the presenter to upload again using the same record id and
                    // question index.
                    mPresenter.uploadCorrectRes(mRecordId, mQuestionIndex)
                }
            })
        }
        mUploadDialog?.show()
        mUploadDialog?.setUploadProgress(0, totalFileSize)
    }

    /**
     * 上传进度改变
     */
    fun onUploadProgressChange(totalUploadSize: Long, totalFileSize: Long) {
        mUploadDialog?.setUploadProgress(totalUploadSize, totalFileSize)
    }

    /**
     * 修正作业上传失败
     */
    fun onUploadCorrectFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * 修正作业上传成功
     */
    fun onUploadCorrectSuccess(result: String) {
        // The upload result is passed to the network save as the voice path, together with the
        // values validated when save was tapped.
        mUploadDialog?.dismiss()
        // 上传成功 开始保存老师点评
        mPresenter.saveTeacherCommentNet(
            mStudentUserId,
            mRecordId,
            mQuestionId,
            mScore,
            mCommentStr,
            result,
            mCorrectRecordId
        )
    }

    /**
     * These keys are shared by both factories, by initView and initData, and by the result bundle
     * from onSaveTeacherCommentSuccess.
     */
    companion object {
        const val KEY_CORRECT_RECORD_ID = "KEY_CORRECT_RECORD_ID"
        const val KEY_RECORD_ID = "KEY_RECORD_ID"
        const val KEY_STUDENT_USER_ID = "KEY_STUDENT_USER_ID"
        const val KEY_QUESTION_INDEX = "KEY_QUESTION_INDEX"
        const val KEY_QUESTION_ID = "KEY_QUESTION_ID"
        const val KEY_IS_NETWORK_DATA = "KEY_IS_NETWORK_DATA"
        const val KEY_SCORE = "KEY_SCORE"
        const val KEY_COMMENT_STR = "KEY_COMMENT_STR"
        const val KEY_COMMENT_VOICE_PATH = "KEY_COMMENT_VOICE_PATH"
        const val KEY_MAX_SCORE = "KEY_MAX_SCORE"
        const val FILE_HOMEWORK_VOICE_COMMENT = "HomeworkVoiceComment"
        /**
         * This factory opens the screen for local data. It sets no score, comment or voice path,
         * so prefill falls back to the stored correction record.
         */
        fun newInstance(
            correctRecordId: Int,
            recordId: Int,
            studentUserId: Int,
            questionId: Int,
            questionIndex: Int,
            maxScore: Int,
        ): HomeworkCorrectDetailDelegate {
            val root = HomeworkCorrectDetailDelegate()
            val data = Bundle()
            data.putInt(KEY_CORRECT_RECORD_ID, correctRecordId)
            data.putInt(KEY_RECORD_ID, recordId)
            data.putInt(KEY_STUDENT_USER_ID, studentUserId)
            data.putInt(KEY_QUESTION_INDEX, questionIndex)
            data.putInt(KEY_QUESTION_ID, questionId)
            data.putInt(KEY_MAX_SCORE, maxScore)
            data.putBoolean(KEY_IS_NETWORK_DATA, false)
            root.arguments = data
            return root
        }

        /**
         * This factory opens the screen with values already on the server. It sets the network
         * flag so showPreCorrect fills the form and loads the remote clip.
         */
        fun newInstance(
            correctRecordId: Int,
            recordId: Int,
            studentUserId: Int,
            questionId: Int,
            questionIndex: Int,
            score: String,
            commentStr: String,
            commentVoicePath: String,
            maxScore: Int,
        ): HomeworkCorrectDetailDelegate {
            val root = HomeworkCorrectDetailDelegate()
            val data = Bundle()
            data.putString(KEY_SCORE, score)
            data.putString(KEY_COMMENT_STR, commentStr)
            data.putString(KEY_COMMENT_VOICE_PATH, commentVoicePath)
            data.putInt(KEY_CORRECT_RECORD_ID, correctRecordId)
            data.putInt(KEY_RECORD_ID, recordId)
            data.putInt(KEY_STUDENT_USER_ID, studentUserId)
            data.putInt(KEY_QUESTION_INDEX, questionIndex)
            data.putInt(KEY_QUESTION_ID, questionId)
            data.putInt(KEY_MAX_SCORE, maxScore)
            data.putBoolean(KEY_IS_NETWORK_DATA, true)
            root.arguments = data
            return root
        }
    }
}
