/*
 * Base for the interview question pages. It reads the page arguments, renders the question text as
 * rich text, and drives one VoiceRecorderPresenter that records and replays the spoken answer.
 * Subclasses supply the layout, the answer key and the answer widget; onViewCreated creates the
 * presenter, then calls initAnswerView and showQuestion. AnswerVoiceStateListener turns recorder
 * events into setAnswerState and setAnswerTime calls, and it writes the answer path, standard and
 * duration into TestMediaAnswerListUtils under answerKey() and the question index. The paging host
 * uses the IMediaContainer methods to pause media and to move media views off screen and back.
 */
package com.pritanex.ui.interview_start_test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.Fragment
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.pritanex.utils.TestUtils
import com.pritanex.view.InterviewTestAnswerView
import com.cylavia.academy.R
import com.cylavia.core.utils.toast.ToastUtils

/**
 * 面试单题页（作答、批改/查看报告，和打包批改的这两页）的共同部分：参数、题干、录音作答和回放。
 * 两种答题区（InterviewTestAnswerView、InterviewTestAnswerPlanNewView）的状态名相同，这里用前者的常量
 */
abstract class InterviewQuestionBaseFragment : Fragment(), IMediaContainer {

    /**
     * Bundle keys: withArguments writes them, and onViewCreated reads the ones this class uses.
     */
    companion object {
        private const val KEY_CORRECT_ID = "KEY_CORRECT_ID"
        private const val KEY_PAPER_ID = "KEY_PAPER_ID"
        private const val KEY_MODULE_ID = "KEY_MODULE_ID"
        private const val KEY_PAGE_INDEX = "KEY_PAGE_INDEX"
        private const val KEY_QUESTION_INDEX = "KEY_QUESTION_INDEX"
        private const val KEY_PACK_CORRECT_TYPE = "KEY_PACK_CORRECT_TYPE"
        private const val KEY_QUESTION = "KEY_QUESTION"

        /**
         * 各页的参数；作答页没有批改 id（null），只有打包批改的页有批改类型
         */
        fun <F : InterviewQuestionBaseFragment> withArguments(
            fragment: F,
            correctId: Int?,
            paperId: Int,
            moduleId: Int,
            pageIndex: Int,
            questionIndex: Int,
            packCorrectType: Int?,
            question: SmallQuestionMainListBean
        ): F {
            // A null id leaves its key out, and Bundle.getInt returns 0 for a missing key, so a
            // page without a correction id sees mCorrectId 0.
            val bundle = Bundle()
            correctId?.let { bundle.putInt(KEY_CORRECT_ID, it) }
            bundle.putInt(KEY_PAPER_ID, paperId)
            bundle.putInt(KEY_MODULE_ID, moduleId)
            bundle.putInt(KEY_PAGE_INDEX, pageIndex)
            bundle.putInt(KEY_QUESTION_INDEX, questionIndex)
            packCorrectType?.let { bundle.putInt(KEY_PACK_CORRECT_TYPE, it) }
            // The question goes in as Serializable; onViewCreated casts it back and stops early if
            // it is missing.
            bundle.putSerializable(KEY_QUESTION, question)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set in onCreateView; reading it earlier throws, which is what hasContentView guards against.
     */
    lateinit var mContentView: View

    protected var mCorrectId: Int = 0
    protected var mPaperId: Int = 0
    protected var mModuleId: Int = 0
    protected var mQuestionIndex: Int = 0

    /**
     * The answer recorder; it stays null when the question argument is missing, because
     * onViewCreated returns before creating it.
     */
    var mVoiceRecorderPresenter: VoiceRecorderPresenter? = null

    /**
     * 录音时长（秒），交卷前检查不足2秒
     */
    @JvmField
    protected var mTotalTime: Long = 0

    protected abstract fun layoutId(): Int

    /**
     * 本题答案缓存用的 id
     */
    protected abstract fun answerKey(): Int

    /**
     * 答题区的点击和回调
     */
    protected abstract fun initAnswerView()

    /**
     * 题干和答题区之后，各页自己的部分
     */
    protected abstract fun showQuestion(question: SmallQuestionMainListBean)

    protected abstract fun setAnswerState(state: String)

    protected abstract fun setAnswerTime(recording: Boolean, usedTime: Long)

    /**
     * 翻页时移开、移回的媒体区
     */
    protected abstract fun mediaViews(): List<View>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        mContentView = inflater.inflate(layoutId(), container, false)
        return mContentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ?: 0 also covers a fragment created without withArguments.
        mCorrectId = arguments?.getInt(KEY_CORRECT_ID) ?: 0
        mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
        mModuleId = arguments?.getInt(KEY_MODULE_ID) ?: 0
        mQuestionIndex = arguments?.getInt(KEY_QUESTION_INDEX) ?: 0
        // Without a question nothing else is set up: no presenter, no answer bindings and no
        // showQuestion.
        val question = arguments?.getSerializable(KEY_QUESTION) as SmallQuestionMainListBean? ?: return
        TestUtils.convertExamRichText(mContentView.findViewById(R.id.rt_question_content), question.smallMainQuestionContent ?: "")
        // The presenter must exist before initAnswerView, because bindAudioViews reads it and
        // binds nothing when it is null.
        mVoiceRecorderPresenter = VoiceRecorderPresenter().prepare(AnswerVoiceStateListener(), requireContext())
        initAnswerView()
        // showQuestion runs last, so subclasses can rely on the question text and the answer area
        // being ready.
        showQuestion(question)
    }

    fun getQuestionIndex(): Int = mQuestionIndex

    /**
     * Callbacks check this before touching mContentView.
     */
    protected fun hasContentView(): Boolean = this::mContentView.isInitialized

    fun getMTotalTime(): Long = mTotalTime

    /**
     * 没有正在进行的录音
     */
    fun isStopAudio(): Boolean =
        mVoiceRecorderPresenter?.currentState() != VoiceRecorderPresenter.STATE_RECORDING

    /**
     * 答题方式：公务员 1 / 事业单位 2，二选一；选好才能开始作答（[onChoose]）
     */
    protected fun bindStandardBoxes(rbGwy: AppCompatCheckBox, rbSydw: AppCompatCheckBox, chooseView: View, onChoose: () -> Unit) {
        // Checking a box writes its standard (1 or 2) under the current answerKey() and unchecks
        // the other box. The unchecked event writes nothing, so the store keeps the last checked
        // value.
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
        // The start action runs only while one box is checked; otherwise a toast asks for a
        // choice.
        chooseView.setOnClickListener {
            if (rbGwy.isChecked || rbSydw.isChecked) {
                onChoose()
            } else {
                ToastUtils.showToast("请选择答题方式")
            }
        }
    }

    /**
     * 点录音区开始录音、再点停止；点播放区播放、暂停、继续
     */
    protected fun bindAudioViews(recordingView: View, playView: View) {
        // Captured once, so both click listeners keep this instance even if
        // mVoiceRecorderPresenter is later replaced.
        val voicePresenter = mVoiceRecorderPresenter ?: return
        recordingView.setOnClickListener {
            // A tap stops a running recording or starts one from idle; taps while playing or
            // paused do nothing here.
            if (voicePresenter.currentState() == VoiceRecorderPresenter.STATE_RECORDING) {
                voicePresenter.stopRecord()
            } else if (voicePresenter.currentState() == VoiceRecorderPresenter.STATE_IDLE) {
                // The UI switches to recording before startRecord; the file path is stored when
                // the presenter reports onAudioStart.
                setAnswerState(InterviewTestAnswerView.STATE_AUDIO_RECORDING)
                voicePresenter.startRecord()
            }
        }
        playView.setOnClickListener {
            // Playing pauses, paused resumes and idle starts from playPath(); a tap during
            // recording does nothing.
            when (voicePresenter.currentState()) {
                VoiceRecorderPresenter.STATE_PLAYING -> voicePresenter.pausePlay()
                VoiceRecorderPresenter.STATE_PAUSE -> voicePresenter.resumePlay()
                VoiceRecorderPresenter.STATE_IDLE -> {
                    val path = playPath()
                    // An empty path means there is no stored answer, so nothing plays.
                    if (path.isNotEmpty()) {
                        voicePresenter.startPlay(path)
                    }
                }
            }
        }
    }

    /**
     * 要播放的答案文件
     */
    protected open fun playPath(): String = TestMediaAnswerListUtils.getAnswerPath(answerKey(), mQuestionIndex)

    /**
     * 取录音时长：记下并交给 [show] 显示
     */
    protected fun totalTimeListener(show: (Long) -> Unit) = object : VoiceRecorderPresenter.OnGetDuration {
        // The duration is stored before it is shown, so mTotalTime matches the displayed length.
        override fun onDuration(duration: Long, path: String, tag: String) {
            mTotalTime = duration
            show(duration)
        }
    }

    /**
     * 开始录音：录音文件记为本题的答案
     */
    protected open fun onRecordStart(path: String) {
        // answerKey() is read at call time, so a page that switches its key files new recordings
        // under the new key.
        TestMediaAnswerListUtils.putMediaAnswer(answerKey(), mQuestionIndex, path, TestMediaAnswerListUtils.ANSWER_TYPE_AUDIO)
    }

    protected open fun onPlayStart() {
        setAnswerState(InterviewTestAnswerView.STATE_AUDIO_RECORD_SUCCESS_PLAYING)
    }

    /**
     * 录音或播放结束；录完时记下时长
     */
    protected open fun onAudioEnd(recorded: Boolean, totalTime: Long) {
        // Only a finished recording updates mTotalTime and the stored length, which is kept as
        // text; a finished playback only resets the state.
        if (recorded) {
            mTotalTime = totalTime
            TestMediaAnswerListUtils.putMediaAnswerLengthOfTime(answerKey(), mQuestionIndex, totalTime.toString())
        }
        // Both recording and playback end in the ready-to-play state.
        setAnswerState(InterviewTestAnswerView.STATE_AUDIO_RECORD_SUCCESS_READY)
    }

    override fun pauseMedia() {
        mVoiceRecorderPresenter?.pause()
    }

    override fun showMediaView() {
        mediaViews().forEach { it.translationX = 0f }
    }

    override fun hideMediaView() {
        // A 9999 px shift pushes the views out of sight while they keep their size and place in
        // the layout; showMediaView restores them with 0.
        mediaViews().forEach { it.translationX = 9999f }
    }

    override fun onDestroyView() {
        // Releases the recorder before the view is torn down.
        mVoiceRecorderPresenter?.destroy()
        super.onDestroyView()
    }

    /**
     * Maps recorder events onto this page: currentState tells recording from playback at the
     * start, and preState tells them apart at the finish.
     */
    private inner class AnswerVoiceStateListener : VoiceRecorderPresenter.OnAudioStateChangeListener {
        override fun onAudioStart(currentState: Int, targetFilePath: String, totalTime: Long, tag: String) {
            // onRecordStart files the path of the new recording; any other start is playback.
            if (currentState == VoiceRecorderPresenter.STATE_RECORDING) {
                onRecordStart(targetFilePath)
            } else {
                onPlayStart()
            }
        }

        override fun onAudioPause(currentState: Int, usedTime: Long, totalTime: Long) {
            setAnswerState(InterviewTestAnswerView.STATE_AUDIO_RECORD_SUCCESS_READY)
        }

        override fun onAudioResume(currentState: Int, usedTime: Long, totalTime: Long) {
            setAnswerState(InterviewTestAnswerView.STATE_AUDIO_RECORD_SUCCESS_PLAYING)
        }

        override fun onAudioFinish(preState: Int, currentState: Int, targetFilePath: String, usedTime: Long, totalTime: Long) {
            // preState is the state before finishing, so RECORDING here means a recording just
            // ended.
            onAudioEnd(preState == VoiceRecorderPresenter.STATE_RECORDING, totalTime)
        }

        override fun onAudioTimeChange(currentState: Int, targetFilePath: String, usedTime: Long, totalTime: Long, tag: String) {
            // The same time value goes to the recording clock or the playing clock, depending on
            // the state.
            setAnswerTime(currentState == VoiceRecorderPresenter.STATE_RECORDING, usedTime)
        }
    }
}
