package com.pritanex.ui.interview_start_test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.Fragment
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.pritanex.inter.OnInterviewListener
import com.pritanex.utils.TestUtils
import com.pritanex.view.InterviewPlanAudioAiView
import com.pritanex.view.InterviewTestAnswerPlanNewView
import com.cylavia.academy.R
import com.cylavia.core.utils.toast.ToastUtils
import cpm.nzh.core.views.dialog.BaseTipDialog

/**
 * 打包批改（AI 面试）单题页的共同部分：录音作答、重新录音，交卷后刮开查看 AI 老师的答案
 */
abstract class InterviewPlanAiQuestionBaseFragment : Fragment(), IMediaContainer {

    companion object {
        private const val KEY_CORRECT_ID = "KEY_CORRECT_ID"
        private const val KEY_PAPER_ID = "KEY_PAPER_ID"
        private const val KEY_MODULE_ID = "KEY_MODULE_ID"
        private const val KEY_PAGE_INDEX = "KEY_PAGE_INDEX"
        private const val KEY_QUESTION_INDEX = "KEY_QUESTION_INDEX"
        private const val KEY_PACK_CORRECT_TYPE = "KEY_PACK_CORRECT_TYPE"
        private const val KEY_QUESTION = "KEY_QUESTION"

        /**
         * 两个页面的参数；作答页没有批改 id（null）
         */
        fun <F : InterviewPlanAiQuestionBaseFragment> withArguments(
            fragment: F,
            correctId: Int?,
            paperId: Int,
            moduleId: Int,
            pageIndex: Int,
            questionIndex: Int,
            packCorrectType: Int,
            question: SmallQuestionMainListBean
        ): F {
            val bundle = Bundle()
            correctId?.let { bundle.putInt(KEY_CORRECT_ID, it) }
            bundle.putInt(KEY_PAPER_ID, paperId)
            bundle.putInt(KEY_MODULE_ID, moduleId)
            bundle.putInt(KEY_PAGE_INDEX, pageIndex)
            bundle.putInt(KEY_QUESTION_INDEX, questionIndex)
            bundle.putInt(KEY_PACK_CORRECT_TYPE, packCorrectType)
            bundle.putSerializable(KEY_QUESTION, question)
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var mContentView: View

    protected var mCorrectId: Int = 0
    protected var mPaperId: Int = 0
    protected var mModuleId: Int = 0

    var mVoiceRecorderPresenter: VoiceRecorderPresenter? = null

    var mAiVoiceRecorderPresenter: VoiceRecorderPresenter? = null

    var aiTeacherUrl: String = ""

    private var mOnInterviewListener: OnInterviewListener? = null

    /**
     * 录音时长（秒）
     */
    @JvmField
    protected var mTotalTime: Long = 0

    protected var mQuestionIndex: Int = 0

    /**
     * 交卷后得到的作答记录 id 和批改 id，-1 表示没有
     */
    protected var mRecordId: Int = -1
    protected var mCorrectionId: Int = -1

    /**
     * 交卷后重新录音：答案改存到作答记录 id 下
     */
    private var mIsResubmit = false

    private var mAiAnswerLoop: InterviewAiAnswerLoop? = null

    protected abstract fun layoutId(): Int

    /**
     * 交卷前答案缓存用的 id
     */
    protected abstract fun answerCacheKey(): Int

    protected abstract fun standardBoxIds(): Pair<Int, Int>

    protected abstract fun aiPlayClickListener(fromSubmitRecord: Boolean): InterviewPlanAudioAiView.OnPlayClickListener

    protected abstract fun aiDurationListener(fromSubmitRecord: Boolean): VoiceRecorderPresenter.OnGetDuration

    protected abstract fun reRecordDialogListener(dialog: BaseTipDialog): BaseTipDialog.OnBtnClickListener

    /**
     * 题干和录音区之后，各页自己的部分
     */
    protected abstract fun showQuestion(question: SmallQuestionMainListBean)

    fun setMOnInterviewListener(listener: OnInterviewListener?) {
        mOnInterviewListener = listener
    }

    fun getMTotalTime(): Long = mTotalTime

    /**
     * 没有正在进行的录音
     */
    fun isStopAudio(): Boolean =
        mVoiceRecorderPresenter?.currentState() != VoiceRecorderPresenter.STATE_RECORDING

    protected fun answerKey(): Int = if (mIsResubmit) mRecordId else answerCacheKey()

    protected fun answerView(): InterviewTestAnswerPlanNewView =
        mContentView.findViewById(R.id.itv_answer_plan)

    private fun aiAudioView(): InterviewPlanAudioAiView =
        mContentView.findViewById(R.id.interview_plan_audio_ai_view)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContentView = inflater.inflate(layoutId(), container, false)
        return mContentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCorrectId = arguments?.getInt(KEY_CORRECT_ID) ?: 0
        mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
        mModuleId = arguments?.getInt(KEY_MODULE_ID) ?: 0
        mQuestionIndex = arguments?.getInt(KEY_QUESTION_INDEX) ?: 0
        val question = arguments?.getSerializable(KEY_QUESTION) as SmallQuestionMainListBean? ?: return
        initQuestionView(question)
        showQuestion(question)
    }

    fun getQuestionIndex(): Int = mQuestionIndex

    /**
     * 题干、答题方式和录音区
     */
    protected fun initQuestionView(question: SmallQuestionMainListBean) {
        TestUtils.convertExamRichText(mContentView.findViewById(R.id.rt_question_content), question.smallMainQuestionContent ?: "")
        val rbGwy = mContentView.findViewById<AppCompatCheckBox>(standardBoxIds().first)
        val rbSydw = mContentView.findViewById<AppCompatCheckBox>(standardBoxIds().second)
        rbGwy.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                TestMediaAnswerListUtils.putMediaAnswerStandard(answerKey(), mQuestionIndex, 1)
                rbSydw.isChecked = false
            }
        }
        rbSydw.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                TestMediaAnswerListUtils.putMediaAnswerStandard(answerKey(), mQuestionIndex, 2)
                rbGwy.isChecked = false
            }
        }

        val voicePresenter = VoiceRecorderPresenter().prepare(AnswerVoiceStateListener(), requireContext())
        mVoiceRecorderPresenter = voicePresenter
        answerView().apply {
            setCurrentState(InterviewTestAnswerPlanNewView.STATE_IDLE)
            mChooseAnswerTypeView.setOnClickListener {
                if (rbGwy.isChecked || rbSydw.isChecked) {
                    setCurrentState(InterviewTestAnswerPlanNewView.STATE_AUDIO_RECORDING_READY)
                } else {
                    ToastUtils.showToast("请选择答题方式")
                }
            }
            mAudioRecordingView.setOnClickListener {
                if (voicePresenter.currentState() == VoiceRecorderPresenter.STATE_RECORDING) {
                    voicePresenter.stopRecord()
                } else if (voicePresenter.currentState() == VoiceRecorderPresenter.STATE_IDLE) {
                    setCurrentState(InterviewTestAnswerPlanNewView.STATE_AUDIO_RECORDING)
                    voicePresenter.startRecord()
                }
            }
            mAudioRecordSuccessView.setOnClickListener {
                when (voicePresenter.currentState()) {
                    VoiceRecorderPresenter.STATE_PLAYING -> voicePresenter.pausePlay()
                    VoiceRecorderPresenter.STATE_PAUSE -> voicePresenter.resumePlay()
                    VoiceRecorderPresenter.STATE_IDLE -> {
                        val path = TestMediaAnswerListUtils.getAnswerPath(answerKey(), mQuestionIndex)
                        if (path.isNotEmpty()) {
                            voicePresenter.startPlay(path)
                        }
                    }
                }
            }
            mReAudioRecord.setOnClickListener { showReRecordDialog() }
            mOnPlaySeekListener = object : InterviewTestAnswerPlanNewView.OnPlaySeekListener {
                override fun onSeekStart() {
                    voicePresenter.pause()
                }

                override fun onSeekFinish(newCurrentTime: Long) {
                    voicePresenter.seekToPlay(newCurrentTime)
                }
            }
        }
    }

    /**
     * 已有录音时显示播放区并取时长
     */
    protected fun showRecordedAnswer(path: String) {
        answerView().setCurrentState(InterviewTestAnswerPlanNewView.STATE_AUDIO_RECORD_SUCCESS_READY)
        mVoiceRecorderPresenter?.getPlayDuration(path, "", object : VoiceRecorderPresenter.OnGetDuration {
            override fun onDuration(duration: Long, path: String, tag: String) {
                mTotalTime = duration
                answerView().setAudioFinishTime(duration)
            }
        })
    }

    private fun showReRecordDialog() {
        val dialog = BaseTipDialog(requireContext(), 2)
        dialog.show()
        dialog.setTitle("提示")
        dialog.setCon("重新录音会覆盖之前的录音，是否继续？")
        dialog.setGoTxt("重新录音")
        dialog.setOnBtnClickListener(reRecordDialogListener(dialog))
    }

    /**
     * 丢掉当前录音回到选择作答；交卷后重录会让页面进入重新提交
     */
    fun reRecord() {
        mVoiceRecorderPresenter?.destroy()
        mTotalTime = 0
        answerView().reAudioRecordUi()
        if (mRecordId > 0 && !mIsResubmit) {
            mIsResubmit = true
            mOnInterviewListener?.onResubmit(mRecordId)
        }
    }

    /**
     * 交卷后显示刮刮乐，轮询到 AI 老师的答案后可以刮开查看
     */
    fun showGuaGuaLeView(recordId: Int, correctionId: Int) {
        mRecordId = recordId
        mCorrectionId = correctionId
        mIsResubmit = false
        if (recordId == -1 || !this::mContentView.isInitialized) {
            return
        }
        mContentView.findViewById<LinearLayout>(R.id.ll_ai_answer).visibility = View.GONE
        val cover = mContentView.findViewById<FrameLayout>(R.id.fl_gua_gua_le)
        cover.visibility = View.VISIBLE
        cover.setOnClickListener(null)
        mContentView.findViewById<TextView>(R.id.tv_gua_gua_le).text = "AI老师正在作答…"
        mAiAnswerLoop?.stop()
        mAiAnswerLoop = InterviewAiAnswerLoop { url, text ->
            if (!this::mContentView.isInitialized || view == null) {
                return@InterviewAiAnswerLoop
            }
            mContentView.findViewById<TextView>(R.id.tv_gua_gua_le).text = "刮开查看AI老师的答案"
            cover.setOnClickListener {
                cover.visibility = View.GONE
                showAiAnswer(url, text, false)
            }
        }
        mAiAnswerLoop?.start(recordId, correctionId)
    }

    /**
     * AI 老师的文字答案和语音
     */
    protected fun showAiAnswer(url: String, text: String, fromSubmitRecord: Boolean) {
        mContentView.findViewById<FrameLayout>(R.id.fl_gua_gua_le).visibility = View.GONE
        mContentView.findViewById<LinearLayout>(R.id.ll_ai_answer).visibility = View.VISIBLE
        mContentView.findViewById<TextView>(R.id.tv_ai_interview_text).text = text
        aiTeacherUrl = url
        mAiVoiceRecorderPresenter?.destroy()
        val aiPresenter = VoiceRecorderPresenter().prepare(AiVoiceStateListener(), requireContext())
        mAiVoiceRecorderPresenter = aiPresenter
        aiAudioView().mOnPlayClickListener = aiPlayClickListener(fromSubmitRecord)
        aiPresenter.getPlayDuration(url, "", aiDurationListener(fromSubmitRecord))
    }

    override fun pauseMedia() {
        mVoiceRecorderPresenter?.pause()
        mAiVoiceRecorderPresenter?.pause()
    }

    override fun showMediaView() {
        answerView().translationX = 0f
        aiAudioView().translationX = 0f
    }

    override fun hideMediaView() {
        answerView().translationX = 9999f
        aiAudioView().translationX = 9999f
    }

    override fun onDestroyView() {
        mAiAnswerLoop?.stop()
        mVoiceRecorderPresenter?.destroy()
        mAiVoiceRecorderPresenter?.destroy()
        super.onDestroyView()
    }

    private inner class AnswerVoiceStateListener : VoiceRecorderPresenter.OnAudioStateChangeListener {
        override fun onAudioStart(currentState: Int, targetFilePath: String, totalTime: Long, tag: String) {
            if (currentState == VoiceRecorderPresenter.STATE_RECORDING) {
                TestMediaAnswerListUtils.putMediaAnswer(answerKey(), mQuestionIndex, targetFilePath, TestMediaAnswerListUtils.ANSWER_TYPE_AUDIO)
            } else {
                answerView().setCurrentState(InterviewTestAnswerPlanNewView.STATE_AUDIO_RECORD_SUCCESS_PLAYING)
            }
        }

        override fun onAudioPause(currentState: Int, usedTime: Long, totalTime: Long) {
            answerView().setCurrentState(InterviewTestAnswerPlanNewView.STATE_AUDIO_RECORD_SUCCESS_READY)
        }

        override fun onAudioResume(currentState: Int, usedTime: Long, totalTime: Long) {
            answerView().setCurrentState(InterviewTestAnswerPlanNewView.STATE_AUDIO_RECORD_SUCCESS_PLAYING)
        }

        override fun onAudioFinish(preState: Int, currentState: Int, targetFilePath: String, usedTime: Long, totalTime: Long) {
            if (preState == VoiceRecorderPresenter.STATE_RECORDING) {
                mTotalTime = totalTime
                TestMediaAnswerListUtils.putMediaAnswerLengthOfTime(answerKey(), mQuestionIndex, totalTime.toString())
            }
            answerView().setCurrentState(InterviewTestAnswerPlanNewView.STATE_AUDIO_RECORD_SUCCESS_READY)
            answerView().setAudioFinishTime(totalTime)
        }

        override fun onAudioTimeChange(currentState: Int, targetFilePath: String, usedTime: Long, totalTime: Long, tag: String) {
            if (currentState == VoiceRecorderPresenter.STATE_RECORDING) {
                answerView().setAudioRecordingTime(usedTime)
            } else {
                answerView().setAudioPlayingTime(usedTime)
            }
        }
    }

    private inner class AiVoiceStateListener : VoiceRecorderPresenter.OnAudioStateChangeListener {
        override fun onAudioStart(currentState: Int, targetFilePath: String, totalTime: Long, tag: String) {
            aiAudioView().mCurrentState = InterviewPlanAudioAiView.STATE_START
        }

        override fun onAudioPause(currentState: Int, usedTime: Long, totalTime: Long) {
            aiAudioView().mCurrentState = InterviewPlanAudioAiView.STATE_PAUSE
        }

        override fun onAudioResume(currentState: Int, usedTime: Long, totalTime: Long) {
            aiAudioView().mCurrentState = InterviewPlanAudioAiView.STATE_START
        }

        override fun onAudioFinish(preState: Int, currentState: Int, targetFilePath: String, usedTime: Long, totalTime: Long) {
            aiAudioView().mCurrentState = InterviewPlanAudioAiView.STATE_FINISH
        }

        override fun onAudioTimeChange(currentState: Int, targetFilePath: String, usedTime: Long, totalTime: Long, tag: String) {
            aiAudioView().mCurrentTime = usedTime
        }
    }
}
