package com.pritanex.ui.interview_start_test

import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.Fragment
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
import com.pritanex.view.InterviewTestVideoView
import com.pritanex.view.test_bottom_drawer_view.VideoStateListener
import com.cylavia.academy.R
import com.cylavia.core.utils.toast.ToastUtils
import me.yokeyword.fragmentation.SupportFragment
import java.io.File

/**
 * 面试考试单题的批改/查看报告页：播放学员的录音或录像；学员在老师批改前可重新作答并上传
 */
class InterviewTestQuestionCorrectAndViewReportFragment : Fragment(), IMediaContainer, IUploadProgressView {

    companion object {
        private const val KEY_CORRECT_ID = "KEY_CORRECT_ID"
        private const val KEY_PAPER_ID = "KEY_PAPER_ID"
        private const val KEY_MODULE_ID = "KEY_MODULE_ID"
        private const val KEY_PAGE_INDEX = "KEY_PAGE_INDEX"
        private const val KEY_QUESTION_INDEX = "KEY_QUESTION_INDEX"
        private const val KEY_QUESTION = "KEY_QUESTION"

        fun newInstance(
            correctId: Int,
            paperId: Int,
            moduleId: Int,
            pageIndex: Int,
            questionIndex: Int,
            question: SmallQuestionMainListBean
        ): InterviewTestQuestionCorrectAndViewReportFragment {
            val fragment = InterviewTestQuestionCorrectAndViewReportFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_CORRECT_ID, correctId)
            bundle.putInt(KEY_PAPER_ID, paperId)
            bundle.putInt(KEY_MODULE_ID, moduleId)
            bundle.putInt(KEY_PAGE_INDEX, pageIndex)
            bundle.putInt(KEY_QUESTION_INDEX, questionIndex)
            bundle.putSerializable(KEY_QUESTION, question)
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var mContentView: View

    private var mCorrectId: Int = 0
    private var mPaperId: Int = 0
    private var mQuestionIndex: Int = 0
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

    private var mRetryAnswerType = TestMediaAnswerListUtils.ANSWER_TYPE_AUDIO

    /**
     * 音频时长（秒），显示在播放时间上
     */
    var au_palytime: Long = 0
        set(value) {
            field = value
            if (this::mContentView.isInitialized) {
                answerView().setAudioPlayingTime(value)
            }
        }

    private var mVoiceRecorderPresenter: VoiceRecorderPresenter? = null
    private var mVideoPlayerPresenter: VideoPlayerPresenter? = null
    private var mUploadDialog: CustomDialogUpload? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContentView = inflater.inflate(R.layout.fragment_interview_test_question_correct_and_view_report, container, false)
        return mContentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    private fun answerView(): InterviewTestAnswerView =
        mContentView.findViewById(R.id.itv_answer_container)

    /**
     * 批改模式的答案按批改 id 缓存，查看报告按试卷 id 缓存
     */
    private fun answerKey(): Int = if (mCorrectId != 0) mCorrectId else mPaperId

    private fun initData() {
        mCorrectId = arguments?.getInt(KEY_CORRECT_ID) ?: 0
        mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
        mQuestionIndex = arguments?.getInt(KEY_QUESTION_INDEX) ?: 0
        val question = arguments?.getSerializable(KEY_QUESTION) as SmallQuestionMainListBean? ?: return
        mQuestion = question
        TestUtils.convertExamRichText(mContentView.findViewById(R.id.rt_question_content), question.smallMainQuestionContent ?: "")
        TestUtils.convertExamRichText(
            mContentView.findViewById(R.id.tv_question_parser),
            if (question.smallMainAnalysis.isNullOrBlank()) "无" else question.smallMainAnalysis,
            com.cylavia.core.R.color.Black
        )
        mContentView.findViewById<TextView>(R.id.tv_answer_title_tip).text =
            if (mCorrectId != 0) "学员回答" else "我的回答"
        // 学员作答时选的答题方式，只作展示
        val answerType = question.studentSubmitRecord?.answerType
        if (answerType == 0 || answerType == 1) {
            mContentView.findViewById<AppCompatCheckBox>(R.id.rb_gwy_type).isChecked = true
        } else {
            mContentView.findViewById<AppCompatCheckBox>(R.id.rb_sydw_type).isChecked = true
        }

        val voicePresenter = VoiceRecorderPresenter().prepare(VoiceStateListener(), requireContext())
        mVoiceRecorderPresenter = voicePresenter
        val videoPresenter = VideoPlayerPresenter().prepare(VideoStateListener(mContentView))
        mVideoPlayerPresenter = videoPresenter
        answerView().apply {
            mChooseAnswerTypeView.setOnClickListener {
                if (mIsRetry) {
                    showChooseAnswerTypeDialog()
                }
            }
            mAudioRecordingView.setOnClickListener {
                if (voicePresenter.currentState() == VoiceRecorderPresenter.STATE_RECORDING) {
                    setCurrentState(InterviewTestAnswerView.STATE_AUDIO_RECORD_SUCCESS_READY)
                    voicePresenter.stopRecord()
                } else if (voicePresenter.currentState() == VoiceRecorderPresenter.STATE_IDLE) {
                    setCurrentState(InterviewTestAnswerView.STATE_AUDIO_RECORDING)
                    voicePresenter.startRecord()
                }
            }
            mAudioRecordSuccessView.setOnClickListener {
                when (voicePresenter.currentState()) {
                    VoiceRecorderPresenter.STATE_PLAYING -> voicePresenter.pausePlay()
                    VoiceRecorderPresenter.STATE_PAUSE -> voicePresenter.resumePlay()
                    VoiceRecorderPresenter.STATE_IDLE -> {
                        val path = playPath()
                        if (path.isNotEmpty()) {
                            voicePresenter.startPlay(path)
                        }
                    }
                }
            }
            mVideoRecordView.mOnPlayClickListener = VideoPlayClickListener(videoPresenter)
        }

        mContentView.findViewById<TextView>(R.id.tv_sure).visibility = View.GONE
        mContentView.findViewById<TextView>(R.id.tv_sure).setOnClickListener { uploadRetryAnswer() }
        mContentView.findViewById<TextView>(R.id.tv_retry).setOnClickListener {
            pauseMedia()
            voicePresenter.destroy()
            videoPresenter.destroy()
            mIsRetry = true
            targetPath = ""
            answerView().setCurrentState(InterviewTestAnswerView.STATE_IDLE)
            showChooseAnswerTypeDialog()
        }
        if (question.teacherCorrectionRecord != null) {
            mIsCorrected = true
        }
        showRetryButton()
        showSubmittedAnswer()
    }

    /**
     * 只有学员本人查看、提交过且老师未批改时可以重新作答
     */
    private fun showRetryButton() {
        if (!this::mContentView.isInitialized) {
            return
        }
        val canRetry = mCorrectId == 0 && !mIsCorrected && !mIsRetry && mQuestion?.studentSubmitRecord != null
        mContentView.findViewById<TextView>(R.id.tv_retry).visibility = if (canRetry) View.VISIBLE else View.GONE
    }

    private fun showSubmittedAnswer() {
        val answerType = TestMediaAnswerListUtils.getAnswerType(answerKey(), mQuestionIndex)
        val answerPath = TestMediaAnswerListUtils.getAnswerPath(answerKey(), mQuestionIndex)
        if (answerPath.isEmpty() || answerType.isEmpty()) {
            answerView().setCurrentState(InterviewTestAnswerView.STATE_IDLE)
            return
        }
        if (answerType == TestMediaAnswerListUtils.ANSWER_TYPE_AUDIO) {
            answerView().setCurrentState(InterviewTestAnswerView.STATE_AUDIO_RECORD_SUCCESS_READY)
            mVoiceRecorderPresenter?.getPlayDuration(answerPath, "", AudioFinishDurationListener(this))
        } else {
            answerView().setCurrentState(InterviewTestAnswerView.STATE_VIDEO_RECORD)
            answerView().mVideoRecordView.mIsCoverShow = true
            answerView().mVideoRecordView.mSourcePath = answerPath
        }
    }

    /**
     * 重新作答时播放新录的文件，否则播放已提交的答案
     */
    private fun playPath(): String =
        if (mIsRetry && targetPath.isNotEmpty()) targetPath
        else TestMediaAnswerListUtils.getAnswerPath(answerKey(), mQuestionIndex)

    private fun showChooseAnswerTypeDialog() {
        val dialog = CustomChooseInterviewAnswerTypeDialog(requireContext())
        dialog.setOnChooseTypeListener { type ->
            mVoiceRecorderPresenter?.destroy()
            mVideoPlayerPresenter?.destroy()
            when (type) {
                CustomChooseInterviewAnswerTypeDialog.ChooseType.TYPE_AUDIO -> {
                    mRetryAnswerType = TestMediaAnswerListUtils.ANSWER_TYPE_AUDIO
                    answerView().setCurrentState(InterviewTestAnswerView.STATE_AUDIO_RECORDING_READY)
                }
                CustomChooseInterviewAnswerTypeDialog.ChooseType.TYPE_VIDEO -> {
                    mRetryAnswerType = TestMediaAnswerListUtils.ANSWER_TYPE_VIDEO
                    val recorder = InterviewTestVideoRecorderDelegate()
                    recorder.setVideoRecordResultListener(AnswerVideoStateListener(this))
                    (parentFragment as? SupportFragment)?.start(recorder)
                }
                else -> {
                }
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    fun getQuestionIndex(): Int = mQuestionIndex

    fun isRetry(): Boolean = mIsRetry

    fun setIsCorrect(isCorrect: Boolean) {
        mIsCorrected = isCorrect
        showRetryButton()
    }

    /**
     * 上传重新作答的文件，成功后改写学员的提交记录
     */
    private fun uploadRetryAnswer() {
        val file = File(targetPath)
        if (targetPath.isEmpty() || !file.exists() || file.length() <= 0) {
            ToastUtils.showToast("请先完成作答")
            return
        }
        if (mVoiceRecorderPresenter?.currentState() == VoiceRecorderPresenter.STATE_RECORDING) {
            ToastUtils.showToast("请先停止录音")
            return
        }
        val tag = mQuestionIndex.toString()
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
        OkUpload.getInstance().startAll()
    }

    override fun onUploadProgressStart(totalFileSize: Long) {
        if (mUploadDialog == null) {
            mUploadDialog = CustomDialogUpload(requireContext())
            mUploadDialog?.setOnDismissListener { mUploadDialog?.reset() }
            mUploadDialog?.setOnUpdateClickListener(object : CustomDialogUpload.OnUpdateClickListener {
                override fun onRetryClick() {
                    uploadRetryAnswer()
                }

                override fun onCancelClick() {
                    mUploadDialog?.dismiss()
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
        if (errorCode == InterviewStartTestPresenter.ERROR_UPLOAD_NET_ERROR) {
            mUploadDialog?.showRetry(true)
        } else {
            mUploadDialog?.dismiss()
            ToastUtils.showLongToast("录音文件上传失败！请重新上传或者重新录音！")
        }
    }

    override fun onUploadSuccess(userAnswerList: ArrayList<TestAnswerDetailBean>, resultMap: ArrayMap<Int, String>) {
        mUploadDialog?.dismiss()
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
        TestMediaAnswerListUtils.putMediaAnswer(answerKey(), mQuestionIndex, url, mRetryAnswerType)
        mQuestion?.studentSubmitRecord?.answer = url
        mQuestion?.studentSubmitRecord?.type = if (mRetryAnswerType == TestMediaAnswerListUtils.ANSWER_TYPE_AUDIO) 1 else 2
        mIsRetry = false
        targetPath = ""
        if (this::mContentView.isInitialized) {
            mContentView.findViewById<TextView>(R.id.tv_sure).visibility = View.GONE
            showRetryButton()
        }
    }

    override fun pauseMedia() {
        mVoiceRecorderPresenter?.pause()
        mVideoPlayerPresenter?.pause()
    }

    override fun showMediaView() {
        answerView().translationX = 0f
    }

    override fun hideMediaView() {
        answerView().translationX = 9999f
    }

    override fun onDestroyView() {
        mVoiceRecorderPresenter?.destroy()
        mVideoPlayerPresenter?.destroy()
        OkGo.getInstance().cancelTag(this)
        super.onDestroyView()
    }

    private inner class VoiceStateListener : VoiceRecorderPresenter.OnAudioStateChangeListener {
        override fun onAudioStart(currentState: Int, targetFilePath: String, totalTime: Long, tag: String) {
            if (currentState == VoiceRecorderPresenter.STATE_RECORDING) {
                targetPath = targetFilePath
            } else {
                answerView().setCurrentState(InterviewTestAnswerView.STATE_AUDIO_RECORD_SUCCESS_PLAYING)
                answerView().setAudioPlayingTime(0)
            }
        }

        override fun onAudioPause(currentState: Int, usedTime: Long, totalTime: Long) {
            answerView().setCurrentState(InterviewTestAnswerView.STATE_AUDIO_RECORD_SUCCESS_READY)
        }

        override fun onAudioResume(currentState: Int, usedTime: Long, totalTime: Long) {
            answerView().setCurrentState(InterviewTestAnswerView.STATE_AUDIO_RECORD_SUCCESS_PLAYING)
        }

        override fun onAudioFinish(preState: Int, currentState: Int, targetFilePath: String, usedTime: Long, totalTime: Long) {
            answerView().setCurrentState(InterviewTestAnswerView.STATE_AUDIO_RECORD_SUCCESS_READY)
            au_palytime = totalTime
            if (preState == VoiceRecorderPresenter.STATE_RECORDING && mIsRetry) {
                mContentView.findViewById<TextView>(R.id.tv_sure).visibility = View.VISIBLE
                mContentView.findViewById<TextView>(R.id.tv_retry).visibility = View.GONE
            }
        }

        override fun onAudioTimeChange(currentState: Int, targetFilePath: String, usedTime: Long, totalTime: Long, tag: String) {
            if (currentState == VoiceRecorderPresenter.STATE_RECORDING) {
                answerView().setAudioRecordingTime(usedTime)
            } else {
                answerView().setAudioPlayingTime(usedTime)
            }
        }
    }

    private inner class VideoPlayClickListener(private val presenter: VideoPlayerPresenter) : InterviewTestVideoView.OnPlayClickListener {
        override fun onPlayClick(isNowPause: Boolean): Boolean {
            when (presenter.currentState()) {
                VideoPlayerPresenter.STATE_IDLE -> presenter.startPlay(playPath(), answerView().mVideoRecordView.mContentView)
                VideoPlayerPresenter.STATE_PLAYING -> presenter.stopPlay()
                VideoPlayerPresenter.STATE_PAUSE -> presenter.startPlay("", answerView().mVideoRecordView.mContentView)
            }
            return true
        }

        override fun onSeekFinish(newCurrentTime: Long) {
            presenter.seekToPlay(newCurrentTime)
        }

        override fun onSeekStart() {
            presenter.pause()
        }

        override fun onSetSpeed(speed: String) {
            presenter.setSpeed(speed.toFloat())
        }
    }
}
