/*
 * Single interview question in correct or view-report mode: it plays the student's audio or video,
 * and before the teacher corrects it, the student can answer again and upload. showQuestion fills
 * the analysis, the title, the standard box, the retry button and the cached answer. In a retry,
 * tv_retry clears state and opens the chooser, onRecordStart stores targetPath, and onAudioEnd
 * swaps tv_retry for tv_sure. uploadRetryAnswer sends the file through OkUpload, and the
 * IUploadProgressView callbacks drive the upload dialog. onUploadSuccess then posts the returned
 * URL, and onRetrySubmitted updates the cache and the in-memory record and leaves retry mode.
 * mIsCorrected and mIsRetry together decide whether retry is offered.
 */
package com.pritanex.ui.interview_start_test

import android.util.ArrayMap
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.lzy.okgo.OkGo
import com.lzy.okgo.convert.StringConvert
import com.lzy.okgo.model.Response
import com.lzy.okserver.OkUpload
import com.pritanex.bean.Model
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.dialog.CustomChooseInterviewAnswerTypeDialog
import com.pritanex.ui.dialog.CustomDialogUpload
import com.pritanex.utils.TestUtils
import com.pritanex.view.InterviewTestAnswerView
import com.cylavia.academy.R
import com.cylavia.core.utils.toast.ToastUtils
import java.io.File

/**
 * 面试考试单题的批改/查看报告页：播放学员的录音或录像；学员在老师批改前可重新作答并上传
 */
class InterviewTestQuestionCorrectAndViewReportFragment : InterviewTestQuestionBaseFragment(), IUploadProgressView {

    companion object {
        /**
         * Pass a nonzero correctId for correct mode; answerKey() and the retry gate both test it
         * against 0.
         */
        fun newInstance(correctId: Int, paperId: Int, moduleId: Int, pageIndex: Int, questionIndex: Int, question: SmallQuestionMainListBean) =
            withArguments(InterviewTestQuestionCorrectAndViewReportFragment(), correctId, paperId, moduleId, pageIndex, questionIndex, null, question)
    }

    /**
     * Kept so showRetryButton, onUploadSuccess and onRetrySubmitted can reach studentSubmitRecord.
     */
    private var mQuestion: SmallQuestionMainListBean? = null

    /**
     * 老师已批改：不能再重新作答
     */
    private var mIsCorrected = false

    /**
     * 正在重新作答
     */
    private var mIsRetry = false

    /**
     * 重新作答录下的文件
     */
    var targetPath: String = ""

    /**
     * Set by onChooseAnswerType. It chooses the cached answer type and the "type" parameter sent
     * on update: 1 for audio and 2 for anything else.
     */
    private var mRetryAnswerType = TestMediaAnswerListUtils.ANSWER_TYPE_AUDIO

    /**
     * 音频时长（秒），显示在播放时间上
     */
    var au_palytime: Long = 0
        set(value) {
            field = value
            // The field is always stored, but the display only updates when the view exists,
            // because the setter can run without one.
            if (hasContentView()) {
                answerView().setAudioPlayingTime(value)
            }
        }

    /**
     * Created on the first upload start and reused. Its dismiss listener resets it for the next
     * upload.
     */
    private var mUploadDialog: CustomDialogUpload? = null

    override fun layoutId(): Int = R.layout.fragment_interview_test_question_correct_and_view_report

    /**
     * 批改模式的答案按批改 id 缓存，查看报告按试卷 id 缓存
     */
    override fun answerKey(): Int = if (mCorrectId != 0) mCorrectId else mPaperId

    override fun showQuestion(question: SmallQuestionMainListBean) {
        mQuestion = question
        // A null or blank analysis shows the placeholder "无".
        TestUtils.convertExamRichText(
            mContentView.findViewById(R.id.tv_question_parser),
            if (question.smallMainAnalysis.isNullOrBlank()) "无" else question.smallMainAnalysis,
            com.cylavia.core.R.color.Black
        )
        mContentView.findViewById<TextView>(R.id.tv_answer_title_tip).text =
            if (mCorrectId != 0) "学员回答" else "我的回答"
        // 学员作答时选的答题方式，只作展示
        val answerType = question.studentSubmitRecord?.answerType
        // answerType 0 or 1 checks rb_gwy_type; any other value, including null from a missing
        // record, checks rb_sydw_type.
        if (answerType == 0 || answerType == 1) {
            mContentView.findViewById<AppCompatCheckBox>(R.id.rb_gwy_type).isChecked = true
        } else {
            mContentView.findViewById<AppCompatCheckBox>(R.id.rb_sydw_type).isChecked = true
        }
        // Outside retry mode, clicks on the chooser area are ignored.
        answerView().mChooseAnswerTypeView.setOnClickListener {
            if (mIsRetry) {
                showChooseAnswerTypeDialog()
            }
        }

        // Hidden until a retry recording ends in onAudioEnd.
        mContentView.findViewById<TextView>(R.id.tv_sure).visibility = View.GONE
        mContentView.findViewById<TextView>(R.id.tv_sure).setOnClickListener { uploadRetryAnswer() }
        mContentView.findViewById<TextView>(R.id.tv_retry).setOnClickListener {
            // Both presenters are destroyed before the state reset. targetPath is cleared so
            // playPath() falls back to the submitted answer until a new recording starts.
            pauseMedia()
            mVoiceRecorderPresenter?.destroy()
            mVideoPlayerPresenter?.destroy()
            mIsRetry = true
            targetPath = ""
            setAnswerState(InterviewTestAnswerView.STATE_IDLE)
            showChooseAnswerTypeDialog()
        }
        // This only ever sets the flag to true; setIsCorrect can change it later.
        if (question.teacherCorrectionRecord != null) {
            mIsCorrected = true
        }
        showRetryButton()
        // mustExist is false because onRetrySubmitted caches the uploaded URL as the path, and a
        // File check on it would fail.
        showCachedAnswer(false, AudioFinishDurationListener(this))
    }

    /**
     * 只有学员本人查看、提交过且老师未批改时可以重新作答
     */
    private fun showRetryButton() {
        if (!hasContentView()) {
            return
        }
        // Example: mCorrectId 5 always hides the button. With mCorrectId 0, not corrected, not
        // retrying and a submit record present, the button shows.
        val canRetry = mCorrectId == 0 && !mIsCorrected && !mIsRetry && mQuestion?.studentSubmitRecord != null
        mContentView.findViewById<TextView>(R.id.tv_retry).visibility = if (canRetry) View.VISIBLE else View.GONE
    }

    /**
     * 重新作答时播放新录的文件，否则播放已提交的答案
     */
    override fun playPath(): String =
        if (mIsRetry && targetPath.isNotEmpty()) targetPath
        else super.playPath()

    override fun onChooseAnswerType(type: CustomChooseInterviewAnswerTypeDialog.ChooseType) {
        when (type) {
            // Any other choice keeps the previous type.
            CustomChooseInterviewAnswerTypeDialog.ChooseType.TYPE_AUDIO -> mRetryAnswerType = TestMediaAnswerListUtils.ANSWER_TYPE_AUDIO
            CustomChooseInterviewAnswerTypeDialog.ChooseType.TYPE_VIDEO -> mRetryAnswerType = TestMediaAnswerListUtils.ANSWER_TYPE_VIDEO
            else -> {
            }
        }
    }

    override fun videoRecordListener(): InterviewTestVideoRecorderDelegate.VideoStateListener = AnswerVideoStateListener(this)

    fun isRetry(): Boolean = mIsRetry

    /**
     * Lets an outside caller update the corrected state and refresh the retry button at once.
     */
    fun setIsCorrect(isCorrect: Boolean) {
        mIsCorrected = isCorrect
        showRetryButton()
    }

    /**
     * 上传重新作答的文件，成功后改写学员的提交记录
     */
    private fun uploadRetryAnswer() {
        val file = File(targetPath)
        // Rejects an empty path, a missing file or a zero-length file before anything is sent.
        if (targetPath.isEmpty() || !file.exists() || file.length() <= 0) {
            ToastUtils.showToast("请先完成作答")
            return
        }
        // Uploading is refused while the recorder still runs.
        if (!isStopAudio()) {
            ToastUtils.showToast("请先停止录音")
            return
        }
        // The question index is the OkUpload task tag, so each retry of this question reuses the
        // same tag.
        val tag = mQuestionIndex.toString()
        // The cached answer detail rides along to the listener and comes back in onUploadSuccess.
        val userAnswerList = arrayListOf(TestMediaAnswerListUtils.getAnswerDetail(answerKey(), mQuestionIndex))
        OkUpload.request(tag, OkGo.post<String>(TestAddress.UP_FILE_NET)
                .tag(this)
                .params("base", "mavendemo")
                .params("param", "appavatar")
                .params("ry", "0")
                .params("fileupload", file, file.name)
                .converter(StringConvert()))
                .register(UploadProgressListener(ArrayMap(), this, file.length(), ArrayMap(), userAnswerList, tag))
                .save()
        // startAll starts every saved OkUpload task, this one included.
        OkUpload.getInstance().startAll()
    }

    override fun onUploadProgressStart(totalFileSize: Long) {
        if (mUploadDialog == null) {
            mUploadDialog = CustomDialogUpload(requireContext())
            mUploadDialog?.setOnDismissListener { mUploadDialog?.reset() }
            mUploadDialog?.setOnUpdateClickListener(object : CustomDialogUpload.OnUpdateClickListener {
                override fun onRetryClick() {
                    // Retry runs the whole upload again from targetPath.
                    uploadRetryAnswer()
                }

                override fun onCancelClick() {
                    mUploadDialog?.dismiss()
                    // Cancel removes every OkUpload task, not only this question's.
                    destroyAllUploadTasks()
                }
            })
        }
        mUploadDialog?.show()
        mUploadDialog?.setUploadProgress(0, totalFileSize)
    }

    override fun onUploadProgressChange(uploadSize: Long, totalFileSize: Long) {
        mUploadDialog?.setUploadProgress(uploadSize, totalFileSize)
    }

    override fun destroyAllUploadTasks() {
        OkUpload.getInstance().removeAll()
    }

    /**
     * 102 网络错误可重试，103 文件地址错误需重新上传
     */
    override fun onUploadFail(failIndex: Long, errorCode: Int) {
        // Only the network-error code keeps the dialog open with retry; any other code closes it
        // and asks for a new upload or recording.
        if (errorCode == InterviewStartTestPresenter.ERROR_UPLOAD_NET_ERROR) {
            mUploadDialog?.showRetry(true)
        } else {
            mUploadDialog?.dismiss()
            ToastUtils.showLongToast("录音文件上传失败！请重新上传或者重新录音！")
        }
    }

    override fun onUploadSuccess(userAnswerList: ArrayList<TestAnswerDetailBean>, resultMap: ArrayMap<Int, String>) {
        mUploadDialog?.dismiss()
        // resultMap is keyed by question index. With no URL or no submit record, the method stops
        // after closing the dialog.
        val url = resultMap[mQuestionIndex] ?: return
        val record = mQuestion?.studentSubmitRecord ?: return
        OkGo.post<Model<Any>>(TestAddress.UPDATE_INTERVIEW_CORRECT)
                .tag(this)
                .params("id", record.id)
                .params("answer", url)
                .params("type", if (mRetryAnswerType == TestMediaAnswerListUtils.ANSWER_TYPE_AUDIO) 1 else 2)
                .execute(object : LoaderNetCallBacks<Model<Any>>(this, true) {
                    override fun onResult(result: Model<Any>) {
                        if (result.success) {
                            onRetrySubmitted(url)
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<Any>>?) {
                        ToastUtils.showToast("网络错误")
                    }
                })
    }

    private fun onRetrySubmitted(url: String) {
        ToastUtils.showToast("提交成功")
        // The cache now holds the URL with the retry type, so a later showCachedAnswer shows the
        // new answer.
        TestMediaAnswerListUtils.putMediaAnswer(answerKey(), mQuestionIndex, url, mRetryAnswerType)
        // The in-memory record is changed so playback and the retry gate reflect the new answer
        // without a reload.
        mQuestion?.studentSubmitRecord?.answer = url
        mQuestion?.studentSubmitRecord?.type = if (mRetryAnswerType == TestMediaAnswerListUtils.ANSWER_TYPE_AUDIO) 1 else 2
        // mIsRetry must be false before showRetryButton, or the button stays hidden.
        mIsRetry = false
        targetPath = ""
        // The view is checked because the network callback can arrive after it is gone.
        if (hasContentView()) {
            mContentView.findViewById<TextView>(R.id.tv_sure).visibility = View.GONE
            showRetryButton()
        }
    }

    override fun onDestroyView() {
        // Cancels the upload and update requests, which are both tagged with this fragment.
        OkGo.getInstance().cancelTag(this)
        super.onDestroyView()
    }

    override fun onRecordStart(path: String) {
        // targetPath drives both playPath() and uploadRetryAnswer.
        targetPath = path
    }

    override fun onAudioEnd(recorded: Boolean, totalTime: Long) {
        setAnswerState(InterviewTestAnswerView.STATE_AUDIO_RECORD_SUCCESS_READY)
        // The au_palytime setter also pushes the time to the playing display.
        au_palytime = totalTime
        // Only a real recording made during a retry offers tv_sure; otherwise only the state and
        // time change.
        if (recorded && mIsRetry) {
            mContentView.findViewById<TextView>(R.id.tv_sure).visibility = View.VISIBLE
            mContentView.findViewById<TextView>(R.id.tv_retry).visibility = View.GONE
        }
    }
}
