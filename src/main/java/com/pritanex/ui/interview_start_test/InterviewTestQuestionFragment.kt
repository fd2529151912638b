package com.pritanex.ui.interview_start_test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.Fragment
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.pritanex.ui.dialog.CustomChooseInterviewAnswerTypeDialog
import com.pritanex.utils.TestUtils
import com.pritanex.view.InterviewTestAnswerView
import com.pritanex.view.InterviewTestVideoView
import com.pritanex.view.test_bottom_drawer_view.VideoStateListener
import com.cylavia.academy.R
import com.cylavia.core.utils.toast.ToastUtils
import me.yokeyword.fragmentation.SupportFragment
import java.io.File

/**
 * 面试考试的单题页：题干、答题方式，录音或录像作答
 */
class InterviewTestQuestionFragment : Fragment(), IMediaContainer {

    companion object {
        private const val KEY_PAPER_ID = "KEY_PAPER_ID"
        private const val KEY_MODULE_ID = "KEY_MODULE_ID"
        private const val KEY_PAGE_INDEX = "KEY_PAGE_INDEX"
        private const val KEY_QUESTION_INDEX = "KEY_QUESTION_INDEX"
        private const val KEY_QUESTION = "KEY_QUESTION"

        fun newInstance(
            paperId: Int,
            moduleId: Int,
            pageIndex: Int,
            questionIndex: Int,
            question: SmallQuestionMainListBean
        ): InterviewTestQuestionFragment {
            val fragment = InterviewTestQuestionFragment()
            val bundle = Bundle()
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

    private var mPaperId: Int = 0
    private var mModuleId: Int = 0
    private var mPageIndex: Int = 0
    private var mQuestionIndex: Int = 0

    /**
     * 录音时长（秒），交卷前检查不足2秒
     */
    private var mTotalTime: Long = 0

    private var mAnswerType = CustomChooseInterviewAnswerTypeDialog.ChooseType.TYPE_AUDIO

    private var mVoiceRecorderPresenter: VoiceRecorderPresenter? = null
    private var mVideoPlayerPresenter: VideoPlayerPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContentView = inflater.inflate(R.layout.fragment_interview_test_question, container, false)
        return mContentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    private fun answerView(): InterviewTestAnswerView =
        mContentView.findViewById(R.id.itv_answer_container)

    private fun initData() {
        mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
        mModuleId = arguments?.getInt(KEY_MODULE_ID) ?: 0
        mPageIndex = arguments?.getInt(KEY_PAGE_INDEX) ?: 0
        mQuestionIndex = arguments?.getInt(KEY_QUESTION_INDEX) ?: 0
        val question = arguments?.getSerializable(KEY_QUESTION) as SmallQuestionMainListBean? ?: return
        TestUtils.convertExamRichText(mContentView.findViewById(R.id.rt_question_content), question.smallMainQuestionContent ?: "")

        // 答题方式：公务员 1 / 事业单位 2，二选一
        val rbGwy = mContentView.findViewById<AppCompatCheckBox>(R.id.rb_gwy)
        val rbSydw = mContentView.findViewById<AppCompatCheckBox>(R.id.rb_sydw)
        rbGwy.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                TestMediaAnswerListUtils.putMediaAnswerStandard(mModuleId, mQuestionIndex, 1)
                rbSydw.isChecked = false
            }
        }
        rbSydw.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                TestMediaAnswerListUtils.putMediaAnswerStandard(mModuleId, mQuestionIndex, 2)
                rbGwy.isChecked = false
            }
        }

        val voicePresenter = VoiceRecorderPresenter().prepare(VoiceStateListener(), requireContext())
        mVoiceRecorderPresenter = voicePresenter
        val videoPresenter = VideoPlayerPresenter().prepare(VideoStateListener(mContentView))
        mVideoPlayerPresenter = videoPresenter

        val tvChooseAgain = mContentView.findViewById<TextView>(R.id.tv_choose_again)
        tvChooseAgain.visibility = View.GONE
        tvChooseAgain.setOnClickListener { showChooseAnswerTypeDialog() }
        answerView().apply {
            mChooseAnswerTypeView.setOnClickListener {
                if (rbGwy.isChecked || rbSydw.isChecked) {
                    showChooseAnswerTypeDialog()
                } else {
                    ToastUtils.showToast("请选择答题方式")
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
                        val answerPath = TestMediaAnswerListUtils.getAnswerPath(mModuleId, mQuestionIndex)
                        if (answerPath.isNotEmpty()) {
                            voicePresenter.startPlay(answerPath)
                        }
                    }
                }
            }
            mVideoRecordView.mOnPlayClickListener = VideoPlayClickListener(videoPresenter)
        }
        showSavedAnswer(voicePresenter, rbGwy, rbSydw)
    }

    /**
     * 回显已录制且文件仍在的答案
     */
    private fun showSavedAnswer(voicePresenter: VoiceRecorderPresenter, rbGwy: AppCompatCheckBox, rbSydw: AppCompatCheckBox) {
        val answerType = TestMediaAnswerListUtils.getAnswerType(mModuleId, mQuestionIndex)
        val answerPath = TestMediaAnswerListUtils.getAnswerPath(mModuleId, mQuestionIndex)
        if (answerPath.isEmpty() || answerType.isEmpty() || !File(answerPath).exists()) {
            answerView().setCurrentState(InterviewTestAnswerView.STATE_IDLE)
            return
        }
        mContentView.findViewById<TextView>(R.id.tv_choose_again).visibility = View.VISIBLE
        if (answerType == TestMediaAnswerListUtils.ANSWER_TYPE_AUDIO) {
            mAnswerType = CustomChooseInterviewAnswerTypeDialog.ChooseType.TYPE_AUDIO
            answerView().setCurrentState(InterviewTestAnswerView.STATE_AUDIO_RECORD_SUCCESS_READY)
            voicePresenter.getPlayDuration(answerPath, "", object : VoiceRecorderPresenter.OnGetDuration {
                override fun onDuration(duration: Long, path: String, tag: String) {
                    mTotalTime = duration
                    answerView().setAudioPlayingTime(duration)
                }
            })
        } else {
            mAnswerType = CustomChooseInterviewAnswerTypeDialog.ChooseType.TYPE_VIDEO
            answerView().setCurrentState(InterviewTestAnswerView.STATE_VIDEO_RECORD)
            answerView().mVideoRecordView.mIsCoverShow = true
            answerView().mVideoRecordView.mSourcePath = answerPath
        }
        if (TestMediaAnswerListUtils.getAnswerStandard(mModuleId, mQuestionIndex) == 2) {
            rbSydw.isChecked = true
        } else {
            rbGwy.isChecked = true
        }
    }

    /**
     * 选择录音或录像；选择后先停掉正在进行的录音和播放
     */
    private fun showChooseAnswerTypeDialog() {
        val dialog = CustomChooseInterviewAnswerTypeDialog(requireContext())
        dialog.setOnChooseTypeListener { type ->
            mVoiceRecorderPresenter?.destroy()
            mVideoPlayerPresenter?.destroy()
            when (type) {
                CustomChooseInterviewAnswerTypeDialog.ChooseType.TYPE_AUDIO -> {
                    mAnswerType = type
                    mTotalTime = 0
                    answerView().setCurrentState(InterviewTestAnswerView.STATE_AUDIO_RECORDING_READY)
                    mContentView.findViewById<TextView>(R.id.tv_choose_again).visibility = View.VISIBLE
                }
                CustomChooseInterviewAnswerTypeDialog.ChooseType.TYPE_VIDEO -> {
                    val recorder = InterviewTestVideoRecorderDelegate()
                    recorder.setVideoRecordResultListener(VideoRecordResultListener())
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

    fun getMTotalTime(): Long = mTotalTime

    fun getAnswerType(): CustomChooseInterviewAnswerTypeDialog.ChooseType = mAnswerType

    /**
     * 没有正在进行的录音
     */
    fun isStopAudio(): Boolean =
        mVoiceRecorderPresenter?.currentState() != VoiceRecorderPresenter.STATE_RECORDING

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
        super.onDestroyView()
    }

    private inner class VoiceStateListener : VoiceRecorderPresenter.OnAudioStateChangeListener {
        override fun onAudioStart(currentState: Int, targetFilePath: String, totalTime: Long, tag: String) {
            if (currentState == VoiceRecorderPresenter.STATE_RECORDING) {
                TestMediaAnswerListUtils.putMediaAnswer(mModuleId, mQuestionIndex, targetFilePath, TestMediaAnswerListUtils.ANSWER_TYPE_AUDIO)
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
            if (preState == VoiceRecorderPresenter.STATE_RECORDING) {
                mTotalTime = totalTime
                TestMediaAnswerListUtils.putMediaAnswerLengthOfTime(mModuleId, mQuestionIndex, totalTime.toString())
            }
            answerView().setCurrentState(InterviewTestAnswerView.STATE_AUDIO_RECORD_SUCCESS_READY)
            answerView().setAudioPlayingTime(totalTime)
        }

        override fun onAudioTimeChange(currentState: Int, targetFilePath: String, usedTime: Long, totalTime: Long, tag: String) {
            if (currentState == VoiceRecorderPresenter.STATE_RECORDING) {
                answerView().setAudioRecordingTime(usedTime)
            } else {
                answerView().setAudioPlayingTime(usedTime)
            }
        }
    }

    /**
     * 录像页回传：开始时存下文件路径，结束后显示视频封面
     */
    private inner class VideoRecordResultListener : InterviewTestVideoRecorderDelegate.VideoStateListener {
        override fun videoStart(currentState: Int, targetFilePath: String) {
            mAnswerType = CustomChooseInterviewAnswerTypeDialog.ChooseType.TYPE_VIDEO
            TestMediaAnswerListUtils.putMediaAnswer(mModuleId, mQuestionIndex, targetFilePath, TestMediaAnswerListUtils.ANSWER_TYPE_VIDEO)
        }

        override fun videoFinish(currentState: Int, totalTime: Long) {
            TestMediaAnswerListUtils.putMediaAnswerLengthOfTime(mModuleId, mQuestionIndex, totalTime.toString())
            answerView().setCurrentState(InterviewTestAnswerView.STATE_VIDEO_RECORD)
            answerView().mVideoRecordView.mIsCoverShow = true
            answerView().mVideoRecordView.mSourcePath = TestMediaAnswerListUtils.getAnswerPath(mModuleId, mQuestionIndex)
            mContentView.findViewById<TextView>(R.id.tv_choose_again).visibility = View.VISIBLE
        }

        override fun videoTimeChange(currentState: Int, usedTime: Long) {
        }
    }

    private inner class VideoPlayClickListener(private val presenter: VideoPlayerPresenter) : InterviewTestVideoView.OnPlayClickListener {
        override fun onPlayClick(isNowPause: Boolean): Boolean {
            when (presenter.currentState()) {
                VideoPlayerPresenter.STATE_IDLE -> presenter.startPlay(
                    TestMediaAnswerListUtils.getAnswerPath(mModuleId, mQuestionIndex),
                    answerView().mVideoRecordView.mContentView
                )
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
