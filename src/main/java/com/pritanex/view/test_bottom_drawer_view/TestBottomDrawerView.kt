/*
 * Shows a bottom drawer that the user resizes by dragging its title bar, with a ViewPager of one
 * page per sub-question. The pages are filled in one of four modes: recording interview answers,
 * reviewing those recordings, answering choice or subjective questions, and viewing a parse
 * report. Each set*Data call inflates one item view per sub-question and wires listeners to it.
 * Those listeners read and write answers through TestAnswerListUtils, TestMediaAnswerListUtils or
 * TestRecordAnswerListUtils, keyed by an id and by subQuestionStartIndex plus the item's position.
 * The call then replaces the pager adapter. Height changes go to an OnHeightChangeListener, page
 * selections to an OnPageChangeListener, and answered choice questions can request page jumps
 * through answerJumpInter. Media presenters created for each page are collected so the host can
 * pause or destroy them together.
 */
package com.pritanex.view.test_bottom_drawer_view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager

import com.lzy.okgo.OkGo
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TestPageJumpBean
import com.pritanex.constant.TestAddress
import com.pritanex.inter.AnswerJumpInter
import com.pritanex.ui.dialog.CustomChooseInterviewAnswerTypeDialog
import com.pritanex.ui.interview_start_test.IPauseable
import com.pritanex.ui.interview_start_test.InterviewStartTestDelegate
import com.pritanex.ui.interview_start_test.InterviewTestVideoRecorderDelegate
import com.pritanex.ui.interview_start_test.TestMediaAnswerListUtils
import com.pritanex.ui.interview_start_test.VideoPlayerPresenter
import com.pritanex.ui.interview_start_test.VoiceRecorderPresenter
import com.pritanex.ui.look_parse.adapter.RecordImageAdapter
import com.pritanex.ui.look_parse.adapter.TestLookParserOptionAdapter
import com.pritanex.ui.photo.TestPhotoActivity
import com.pritanex.ui.start_test.TestMaterialQuestionFragment
import com.pritanex.ui.start_test.adapter.ImagePickerAdapter
import com.lzy.imagepicker.bean.ImageItem
import com.pritanex.ui.subjective_teacher_correct_detail.SubjectiveTeacherCorrectDetailDelegate
import com.pritanex.ui.test_video.TestVideoActivity
import com.pritanex.utils.NumberUtils
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestAnswerListUtils
import com.pritanex.utils.TestRecordAnswerListUtils
import com.pritanex.utils.TestUtils
import com.pritanex.view.InterviewTestAnswerView
import com.pritanex.view.NoScrollRecyclerView
import com.pritanex.view.TestChoiceOptionView
import com.pritanex.view.richtext.RichText
import com.cylavia.academy.R
import com.cylavia.dialog.SubmitAiPaperDialog
import com.cylavia.view.NoScrollViewPager

import cpm.nzh.core.utils.DensityUtil
import cpm.nzh.core.utils.ToastUtils

import java.io.File
import java.util.Date

import javax.security.auth.Destroyable

import me.yokeyword.fragmentation.SupportActivity

class TestBottomDrawerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Raw screen Y of the last touch event seen on the title bar. Each ACTION_MOVE measures its
     * delta from this value and then overwrites it, so the resize works step by step rather than
     * from the first touch point.
     */
    private var mTitleStartY = 0f
    private var mOnPageChangeListener: OnPageChangeListener? = null
    private var mOnHeightChangeListener: OnHeightChangeListener? = null
    /**
     * Root returned by inflate with attachToRoot set to true, which is this view itself. Every
     * findViewById in the class goes through it, so lookups search the drawer header and every
     * page the pager currently holds as a child.
     */
    private lateinit var mView: View
    /**
     * Number of pages built by the latest set*Data call. jumpToPage checks indexes against it, so
     * it must be updated in step with mAdapter.
     */
    private var mPageCount = 0
    /**
     * Replaced by each set*Data call. onPageSelected reports its count as the total, and
     * jumpToPage does nothing while it is null.
     */
    var mAdapter: TestBottomDrawerPageAdapter? = null
    /**
     * The live LayoutParams object captured on ACTION_DOWN and mutated on each move. It is
     * lateinit, so reading it before the first touch would throw; onConfigurationChanged therefore
     * checks isMLayoutParamsIsLoad first.
     */
    private lateinit var mLayoutParams: ViewGroup.LayoutParams
    /**
     * Every presenter created by the interview set*Data calls is added here, and destroy()
     * releases them all at once. A later set*Data call adds to this list without clearing it, so
     * presenters from earlier page sets stay in it until destroy().
     */
    private val mDestroyableRes = ArrayList<Destroyable>()
    /**
     * The same presenters as mDestroyableRes, used by pause() and isStopAudio(). destroy() does
     * not empty this list, so those two methods still see presenters that have already been
     * destroyed.
     */
    private val mPauseableRes = ArrayList<IPauseable>()
    /**
     * Answer containers of the review pages only. hideMediaView and showMediaView shift these
     * containers sideways as a group.
     */
    private val mMediaAnswerViews = ArrayList<InterviewTestAnswerView>()

    /**
     * The three limits are recomputed on every ACTION_MOVE. minScreenLimit is the x200 dimension,
     * and maxScreenLimit is the screen height minus that value, or the x550 dimension when the
     * screen is not taller than the minimum. They stay 0 until the first drag.
     */
    var maxScreenLimit: Int = 0
    var minScreenLimit: Int = 0
    var screenH: Int = 0
    /**
     * Becomes true on the first ACTION_DOWN and is never reset, so later configuration changes may
     * use mLayoutParams from then on.
     */
    private var isMLayoutParamsIsLoad = false
    /**
     * Set by the first setBottomDrawerTitle overload when an intelligent-course page shows its
     * last question. Nothing here resets it, so from then on each automatic advance after a
     * single-choice answer opens the submit dialog instead of jumping.
     */
    private var mIsShowJiaoJuanDialog = false//是否需要跳转到交卷页面
    /**
     * Copied from setTestData and read by setBottomDrawerTitle. isIntelligentCourse below is a
     * separate public flag that callers set directly.
     */
    private var mIsIntelligentCourse = false
    /**
     * Snapshot of the options selected at the latest onCheckChange, across all pages.
     * putBtnVisible's button refuses to jump while it is null or empty.
     */
    private var duoXuan: ArrayList<SmallQuestionMainListBean.SmallQuestionOptionListBean>? = null //多选的部分的值
    /**
     * initView reads this during construction, before any caller can assign it, so the pager is
     * set scrollable at that point. Later values only reach TestChoiceOptionView.setData.
     */
    var isIntelligentCourse: Boolean = false
    /**
     * Receives TestPageJumpBean(-1, next question index, target page) tagged with this view's
     * class name when a choice answer triggers an advance. With no listener set, the advance is
     * skipped.
     */
    var answerJumpInter: AnswerJumpInter? = null
    /**
     * These hold the next target after the most recently answered choice question. putBtnVisible
     * reuses them for its manual "next" button.
     */
    var mTargetPageIndex = 0
    /**
     * Global index (subQuestionStartIndex plus subIndex) of that question. Both jump paths pass it
     * plus 1 as the next question.
     */
    var mQuestionIndex = 0
    /**
     * After a rotation or resize, shrinks a drawer that is now taller than the screen and reports
     * the new height with a diff of 0. Example: height 1800, new screenH 1080 and minScreenLimit
     * 200 give 880. If the user only touched without dragging, minScreenLimit is still 0 and the
     * height becomes screenH.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isMLayoutParamsIsLoad) {
            screenH = DensityUtil.getScreenHeight(context)
            if (mLayoutParams.height > screenH) {
                mLayoutParams.height = screenH - minScreenLimit
                if (null != mOnHeightChangeListener) {
                    mOnHeightChangeListener!!.onHeightChangeListener(
                        mLayoutParams.height,
                        0
                    )
                }
            }
        }
    }

    /**
     * Inflates the drawer, routes title-bar touches to the resize logic and forwards page
     * selections. It is called once, from init.
     */
    private fun initView() {
        mView =
            LayoutInflater.from(context).inflate(R.layout.view_test_bottom_drawer, this, true)
        // The title frame returns true for every event. This claims the gesture on ACTION_DOWN, so
        // the following ACTION_MOVE events also reach touchBottomView.
        mView.findViewById<FrameLayout>(R.id.fl_bottom_drawer_title)
            .setOnTouchListener { v, event ->
                touchBottomView(event)
                true
            }
        // isIntelligentCourse is still false here, so the else branch is the one taken during
        // construction.
        if (isIntelligentCourse) {
            mView!!.findViewById<NoScrollViewPager>(R.id.vp_bottom_drawer_content).setNoScroll(true)
        } else {
            mView!!.findViewById<NoScrollViewPager>(R.id.vp_bottom_drawer_content).setNoScroll(false)
        }
        mView!!.findViewById<NoScrollViewPager>(R.id.vp_bottom_drawer_content)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Reports the new position together with the adapter's page count, or 0 when no
                // adapter has been set yet.
                override fun onPageSelected(position: Int) {
                    if (null != mOnPageChangeListener) {
                        mOnPageChangeListener!!.onPageChange(position, mAdapter?.getCount() ?: 0)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
    }

    init {
        initView()
    }

    fun setOnPageChangeListener(listener: OnPageChangeListener) {
        mOnPageChangeListener = listener
    }

    fun setOnHeightChangeListener(listener: OnHeightChangeListener) {
        mOnHeightChangeListener = listener
    }

    /**
     * Resizes the drawer step by step while the title is dragged. Example: DOWN at rawY 1000 and
     * MOVE to 950 give diffY -50, so the height grows by 50 and 50 is reported as the diff. Growth
     * is positive and shrinking is negative. Events other than DOWN and MOVE, such as UP, are
     * ignored.
     */
    private fun touchBottomView(event: MotionEvent) {
        var absoluteDiffHeight = 0
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Captures the current params object itself, not a copy. If the drawer's height is
                // MATCH_PARENT or WRAP_CONTENT, the arithmetic starts from that negative constant
                // and the value is then clamped up to minScreenLimit.
                mLayoutParams = layoutParams
                isMLayoutParamsIsLoad = true
                mTitleStartY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                val curY = event.rawY
                val diffY = curY - mTitleStartY
                // Moving the reference point on each event makes diffY the distance since the
                // previous event, not since ACTION_DOWN.
                mTitleStartY = curY
                // Dragging upward gives a negative diffY, which increases the height, because the
                // drawer is anchored at the bottom.
                mLayoutParams.height -= diffY.toInt()
                absoluteDiffHeight = -diffY.toInt()
                screenH = DensityUtil.getScreenHeight(context)
                // The limits are read on every move so they follow the current screen size, for
                // example after a rotation.
                minScreenLimit = context.resources.getDimension(com.nzh.common.R.dimen.x200).toInt()
                if (screenH > minScreenLimit) {
                    maxScreenLimit = screenH - minScreenLimit
                } else {
                    maxScreenLimit = context.resources.getDimension(com.nzh.common.R.dimen.x550).toInt()
                }
                // The min clamp runs before the max clamp. If screenH minus minScreenLimit is
                // smaller than minScreenLimit, the max clamp wins. Example: screenH 350 and min
                // 200 give max 150, so the height ends at 150. Either clamp reports a diff of 0.
                if (mLayoutParams.height <= minScreenLimit) {
                    mLayoutParams.height = minScreenLimit
                    absoluteDiffHeight = 0
                }
                if (mLayoutParams.height >= maxScreenLimit) {
                    mLayoutParams.height = maxScreenLimit
                    absoluteDiffHeight = 0
                }
                // The listener hears about the change before the params are applied, so it can
                // move sibling views in the same frame.
                if (null != mOnHeightChangeListener) {
                    mOnHeightChangeListener!!.onHeightChangeListener(
                        mLayoutParams.height,
                        absoluteDiffHeight
                    )
                }
                // Reassigning the mutated params through the layoutParams setter asks for a new
                // layout; mutating the object alone would not.
                layoutParams = mLayoutParams
                // Debug trace of the limits and the resulting height for each move event.
                Log.d(
                    "123",
                    "screenH:$screenH" + "_minScreenLimit:" + minScreenLimit + "___maxScreenLimit:" + maxScreenLimit + "__mLayoutParams.height:" + mLayoutParams.height + "____absoluteDiffHeight:" + absoluteDiffHeight
                )
            }
        }
    }


    /**
     * 面授考试 —— 录音录像
     */
    fun setInterviewTestData(
        moduleId: Int,
        pageIndex: Int,
        subQuestionStartIndex: Int,
        subQuestionList: List<SmallQuestionMainListBean>

    ) {
        // One pager page per sub-question. pageIndex is taken for symmetry with setTestData;
        // answers are keyed by moduleId and the global question index.
        val list = ArrayList<View>()
        for ((subIndex, subQuestion) in subQuestionList.withIndex()) {
            val itemView: View = LayoutInflater.from(context)
                .inflate(R.layout.item_interview_test_bottom_drawer, null)
            // Global question index used together with moduleId as the key for every
            // TestMediaAnswerListUtils call and every listener on this page. Example: start 3 and
            // subIndex 1 give 4.
            val questionIndex = subQuestionStartIndex + subIndex

            // The whole page setup runs inside apply on the sub-question. The item view is added
            // to the list in every case, so page positions still match subIndex.
            subQuestion?.apply {
                val smallMainQuestionContent = (subQuestion).smallMainQuestionContent
                TestUtils.convertExamRichText(
                    itemView.findViewById(R.id.rt_question_content),
                    smallMainQuestionContent
                )
                //选择答题方式监听
                itemView.findViewById<AppCompatCheckBox>(R.id.rb_gwy1).apply {
                    // The rb_gwy1 and rb_sydw1 boxes act as a pair: checking one stores its
                    // standard (1 or 2) and unchecks the other. Unchecking also fires the
                    // listener, but the isChecked test skips it, so a stored standard is
                    // overwritten and never cleared here.
                    setOnCheckedChangeListener { _, _ ->
                        if (itemView.findViewById<AppCompatCheckBox>(R.id.rb_gwy1).isChecked) {
                            TestMediaAnswerListUtils.putMediaAnswerStandard(moduleId, questionIndex, 1)
                            itemView.findViewById<AppCompatCheckBox>(R.id.rb_sydw1).isChecked = false
                        }
                    }
                }
                itemView.findViewById<AppCompatCheckBox>(R.id.rb_sydw1).apply {
                    setOnCheckedChangeListener { _, _ ->
                        if (itemView.findViewById<AppCompatCheckBox>(R.id.rb_sydw1).isChecked) {
                            TestMediaAnswerListUtils.putMediaAnswerStandard(moduleId, questionIndex, 2)
                            itemView.findViewById<AppCompatCheckBox>(R.id.rb_gwy1).isChecked = false
                        }
                    }
                }

                //录音
                val voicePresenter = VoiceRecorderPresenter()
                // The audio presenter is bound to an AudioStateListener for this page's key, and
                // the handle it returns is what every click handler and the two resource lists
                // use.
                val soundManagerPresenter = voicePresenter.prepare(
                    AudioStateListener(
                        itemView,
                        moduleId,
                        questionIndex
                    ), context
                )
                mDestroyableRes.add(soundManagerPresenter)
                mPauseableRes.add(soundManagerPresenter)
                //播放
                val videoPresenter = VideoPlayerPresenter()
                // The video player presenter is created the same way, tied to this page's item
                // view, and registered for pause and destroy.
                val videoPlayerPresenter = videoPresenter.prepare(
                    VideoStateListener(itemView)
                )
                mDestroyableRes.add(videoPlayerPresenter)
                mPauseableRes.add(videoPlayerPresenter)
                //重新选择的布局
                itemView.findViewById<TextView>(R.id.tv_choose_again).visibility = View.GONE
                // Goes straight to the type dialog with no check on the standard boxes, unlike the
                // answer container's click path.
                itemView.findViewById<TextView>(R.id.tv_choose_again).setOnClickListener {
                    showChooseAnswerTypeDialog(
                        moduleId, questionIndex,
                        soundManagerPresenter, videoPlayerPresenter, itemView
                    )
                }
                // 点击时回调结构赋值
                itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).apply {
                    mChooseAnswerTypeView.setOnClickListener(ItemClickListener(
                        this@TestBottomDrawerView, moduleId, questionIndex,
                        soundManagerPresenter, videoPlayerPresenter, itemView
                    ))
                    mAudioRecordingView.setOnClickListener {
                        // The state code picks the action. A click in STATE_RECORDING stops
                        // recording, and a click in STATE_IDLE starts it.
                        if (soundManagerPresenter.currentState() == VoiceRecorderPresenter.STATE_RECORDING) {
                            setCurrentState("STATE_AUDIO_RECORD_SUCCESS_READY")
                            soundManagerPresenter.stopRecord()
                        } else if (soundManagerPresenter.currentState() == VoiceRecorderPresenter.STATE_IDLE) {
                            setCurrentState("STATE_AUDIO_RECORDING")
                            soundManagerPresenter.startRecord()
                        }
                    }
                    mAudioRecordSuccessView.setOnClickListener {
                        // STATE_PLAYING pauses playback. STATE_IDLE starts playback from the stored
                        // path, and nothing happens if no path is stored. STATE_PAUSE resumes.
                        if (soundManagerPresenter.currentState() == VoiceRecorderPresenter.STATE_PLAYING) {
                            soundManagerPresenter.pausePlay()
                        } else if (soundManagerPresenter.currentState() == VoiceRecorderPresenter.STATE_IDLE) {
                            val answerPath =
                                TestMediaAnswerListUtils.getAnswerPath(moduleId, questionIndex)
                            if (answerPath.isNotEmpty()) {
                                soundManagerPresenter.startPlay(answerPath)
                            }
                        } else if (soundManagerPresenter.currentState() == VoiceRecorderPresenter.STATE_PAUSE) {
                            soundManagerPresenter.resumePlay()
                        }
                    }
                    // Video playback clicks go through PlayClickListener, which gets the player
                    // and this page's key.
                    mVideoRecordView.apply {
                        mOnPlayClickListener = PlayClickListener(
                            videoPlayerPresenter, moduleId, questionIndex, itemView
                        )
                    }
                }
                //回显设置状态
                val answerStandard =
                    TestMediaAnswerListUtils.getAnswerStandard(moduleId, questionIndex)
                // Restores the saved state for this key: the standard, the media type
                // (ANSWER_TYPE_AUDIO or ANSWER_TYPE_VIDEO) and the file path.
                val answerType =
                    TestMediaAnswerListUtils.getAnswerType(moduleId, questionIndex)
                val answerPath =
                    TestMediaAnswerListUtils.getAnswerPath(moduleId, questionIndex)
                // A saved answer counts only when the path and type are both set and the file
                // still exists on disk. A deleted recording falls through to STATE_IDLE.
                if ((answerPath.isNotEmpty() && answerType.isNotEmpty()) && File(answerPath).exists()) {
                    itemView.findViewById<TextView>(R.id.tv_choose_again).visibility = View.VISIBLE
                    // Audio answers show the recorded-ready state, and DurationListener receives
                    // the duration found for the file. The second argument is passed as an empty
                    // string.
                    if (answerType == "ANSWER_TYPE_AUDIO") {
                        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
                            .apply {
                                setCurrentState("STATE_AUDIO_RECORD_SUCCESS_READY")
                            }
                        soundManagerPresenter.getPlayDuration(
                            answerPath,
                            "",
                            DurationListener(itemView))
                    } else if (answerType == "ANSWER_TYPE_VIDEO") {
                        // Video answers show the recorder view with its cover visible and the
                        // saved file as its source.
                        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
                            .apply {
                                setCurrentState("STATE_VIDEO_RECORD")
                                mVideoRecordView.apply {
                                    mIsCoverShow = true
                                    mSourcePath = answerPath
                                }
                            }
                    }
                    // Standards 0 and 1 both map to the gwy box, and anything else to sydw.
                    // Checking a box here fires the listener set above, so a stored 0 is rewritten
                    // as 1; a stored 2 checks rb_sydw1 and stores 2 again.
                    if (answerStandard == 0 || answerStandard == 1) {
                        itemView.findViewById<AppCompatCheckBox>(R.id.rb_gwy1).isChecked = true
                    } else {
                        itemView.findViewById<AppCompatCheckBox>(R.id.rb_sydw1).isChecked = true
                    }
                } else {
                    // With no valid saved answer, neither standard box is checked, so onItemClick
                    // will ask for one before a type can be chosen.
                    itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
                        .setCurrentState("STATE_IDLE")
                }
            }
            list.add(itemView)
        }
        // Only the adapter and page count are replaced. Presenters from an earlier call stay in
        // the resource lists.
        mPageCount = list.size
        mAdapter = TestBottomDrawerPageAdapter(list)
        mView.findViewById<NoScrollViewPager>(R.id.vp_bottom_drawer_content).adapter = mAdapter
    }

    /**
     * 面授考试 评分回看
     */
    fun setInterviewTestCorrectAndViewReportData(
        correctId: Int,
        paperId: Int,
        moduleId: Int,
        pageIndex: Int,
        subQuestionStartIndex: Int,
        subQuestionList: List<SmallQuestionMainListBean>
    ) {
        // A non-zero correctId means the page is viewed in teacher-correction mode. Every answer
        // lookup then uses correctId instead of paperId as the key, and the titles change
        // accordingly.
        val isShowTeacherCorrect = correctId != 0
        val list = ArrayList<View>()
        for ((subIndex, subQuestion: SmallQuestionMainListBean) in subQuestionList.withIndex()) {
            val itemView: View = LayoutInflater.from(context)
                .inflate(R.layout.item_interview_test_correct_bottom_drawer, null)

            //学员回答
            if (isShowTeacherCorrect) {
                // The answer heading depends only on the mode: the student's answer as seen by the
                // corrector, or the user's own answer.
                itemView.findViewById<TextView>(R.id.tv_answer_title_tip).text = "学员回答"
            } else {
                itemView.findViewById<TextView>(R.id.tv_answer_title_tip).text = "我的回答"
            }
            val studentSubmitRecord = subQuestion.studentSubmitRecord
            val answerType = studentSubmitRecord?.answerType
            // answerType 0 or 1 checks rb_gwy_type, and any other value, including null when there
            // is no submit record, checks rb_sydw_type. Example: no studentSubmitRecord gives
            // null, so sydw is checked.
            if (answerType == 0 || answerType == 1) {
                itemView.findViewById<AppCompatCheckBox>(R.id.rb_gwy_type).isChecked = true
            } else {
                itemView.findViewById<AppCompatCheckBox>(R.id.rb_sydw_type).isChecked = true
            }

            val questionIndex = subQuestionStartIndex + subIndex
            subQuestion.apply {
                val smallMainQuestionContent = (subQuestion).smallMainQuestionContent
                TestUtils.convertExamRichText(
                    itemView.findViewById(R.id.rt_question_content),
                    smallMainQuestionContent
                )
                // The analysis is always rendered in black, and a null or blank analysis shows
                // "无".
                val smallMainAnalysis = (subQuestion).smallMainAnalysis
                TestUtils.convertExamRichText(
                    itemView.findViewById(R.id.tv_question_parser),
                    smallMainAnalysis.let {
                        if (it.isNullOrBlank()) "无" else it
                    },
                    com.cylavia.core.R.color.Black
                )

                //录音
                val voicePresenter = VoiceRecorderPresenter()
                // Review pages use report listeners bound only to the item view, since nothing is
                // recorded or saved here.
                val soundManagerPresenter = voicePresenter.prepare(
                    ReportAudioStateListener(
                        itemView
                    ), context
                )
                mDestroyableRes.add(soundManagerPresenter)
                mPauseableRes.add(soundManagerPresenter)
                //播放
                val videoPresenter = VideoPlayerPresenter()
                val videoPlayerPresenter = videoPresenter.prepare(
                    ReportVideoStateListener(itemView)
                )
                mDestroyableRes.add(videoPlayerPresenter)
                mPauseableRes.add(videoPlayerPresenter)
                itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container).apply {
                    // Audio and video clicks receive the mode flag and both ids so they can pick
                    // the same storage key as the restore code below.
                    mAudioRecordSuccessView.setOnClickListener(AnswerClickListener(
                        soundManagerPresenter, isShowTeacherCorrect, correctId, paperId, questionIndex
                    ))
                    mVideoRecordView.apply {
                        mOnPlayClickListener =
                            ReportPlayClickListener(
                                videoPlayerPresenter,
                                isShowTeacherCorrect,
                                correctId,
                                paperId,
                                questionIndex,
                                itemView
                            )
                    }
                }
                //回显设置状态
                val answerType =
                    TestMediaAnswerListUtils.getAnswerType(
                        if (isShowTeacherCorrect) correctId else paperId,
                        questionIndex
                    )
                val answerPath =
                    TestMediaAnswerListUtils.getAnswerPath(
                        if (isShowTeacherCorrect) correctId else paperId,
                        questionIndex
                    )
                // Unlike the recording page, the file's existence is not checked, so a stored path
                // alone enables the audio or video state.
                if ((answerPath.isNotEmpty() && answerType.isNotEmpty())) {
                    if (answerType == "ANSWER_TYPE_AUDIO") {
                        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
                            .apply {
                                setCurrentState("STATE_AUDIO_RECORD_SUCCESS_READY")
                            }
                        // Asks for the audio duration, which ReportDurationListener receives, with
                        // an empty string as the second argument.
                        soundManagerPresenter.getPlayDuration(
                            answerPath,
                            "",
                            ReportDurationListener(itemView))
                    } else if (answerType == "ANSWER_TYPE_VIDEO") {
                        itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
                            .apply {
                                setCurrentState("STATE_VIDEO_RECORD")
                                mVideoRecordView.apply {
                                    mIsCoverShow = true
                                    mSourcePath = answerPath
                                }
                            }
                    }
                } else {
                    itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
                        .setCurrentState("STATE_IDLE")
                }
                // Only review pages register their containers here, so hideMediaView and
                // showMediaView affect these pages alone.
                mMediaAnswerViews.add(
                    itemView.findViewById(R.id.itv_answer_container)
                )
            }
            list.add(itemView)
        }
        mPageCount = list.size
        mAdapter = TestBottomDrawerPageAdapter(list)
        mView.findViewById<NoScrollViewPager>(R.id.vp_bottom_drawer_content).adapter = mAdapter
    }

    /**
     * Lets the user switch a recording page between audio and video. Whichever type is picked,
     * both presenters of that page are destroyed before the switch and the dialog is dismissed.
     */
    private fun showChooseAnswerTypeDialog(
        moduleId: Int,
        questionIndex: Int,
        voicePresenter: VoiceRecorderPresenter,
        videoPlayerPresenter: VideoPlayerPresenter,
        itemView: View
    ) {
        val chooseAnswerTypeDialog =
            CustomChooseInterviewAnswerTypeDialog(
                context
            )
        chooseAnswerTypeDialog.setOnChooseTypeListener { type ->
            voicePresenter.destroy()
            videoPlayerPresenter.destroy()
            // Audio returns the container to the ready-to-record state and reveals the
            // choose-again link. Video opens a recorder screen instead, and any other type only
            // dismisses the dialog.
            when (type) {
                CustomChooseInterviewAnswerTypeDialog.ChooseType.TYPE_AUDIO -> {
                    itemView.findViewById<InterviewTestAnswerView>(R.id.itv_answer_container)
                        .apply {
                            setCurrentState("STATE_AUDIO_RECORDING_READY")
                        }
                    itemView.findViewById<TextView>(R.id.tv_choose_again).visibility = View.VISIBLE
                }
                CustomChooseInterviewAnswerTypeDialog.ChooseType.TYPE_VIDEO -> {
                    // The context must be a SupportActivity, or be null, for this cast to succeed.
                    // If no InterviewStartTestDelegate fragment is found, delegate is null and no
                    // recorder is started.
                    val activity = context as SupportActivity?
                    val delegate = activity?.findFragment(
                        InterviewStartTestDelegate::class.java
                    )
                    // The recorder reports its result to AnswerVideoStateListener, keyed by
                    // moduleId and questionIndex, which updates this page's itemView.
                    val targetFragment =
                        InterviewTestVideoRecorderDelegate()
                    // 设置结果回调
                    targetFragment.setVideoRecordResultListener(
                        AnswerVideoStateListener(
                            moduleId,
                            questionIndex,
                            itemView
                        )
                    )
                    delegate?.start(targetFragment)
                }
                else -> {}
            }
            chooseAnswerTypeDialog.dismiss()
        }
        chooseAnswerTypeDialog.show()
    }

    /**
     * 设置底部抽屉数据
     */
    fun setTestData(
        paperId: Int,
        pageIndex: Int,
        subQuestionStartIndex: Int,
        subQuestionList: List<SmallQuestionMainListBean>,
        targetFragment: TestMaterialQuestionFragment,
        isParserTest: Boolean,
        isSingleCategoryTest: Boolean = false,
        mIsAi: Boolean,
        mIntelligentCourse: Boolean
    ) {
        // Kept so that setBottomDrawerTitle can later raise mIsShowJiaoJuanDialog for intelligent
        // courses.
        mIsIntelligentCourse = mIntelligentCourse
        val list = ArrayList<View>()
        for ((subIndex, subQuestion: SmallQuestionMainListBean) in subQuestionList.withIndex()) {
            val itemView: View = LayoutInflater.from(context)
                .inflate(R.layout.item_test_bottom_drawer, null)
            // Global question index: together with paperId it keys every stored answer, remove
            // list, time and image list for this page.
            val questionIndex = subQuestionStartIndex + subIndex
            val smallMainQuestionContent = subQuestion.smallMainQuestionContent
            val smallMainType = subQuestion.smallMainType
            //题目解析
            val smallMainAnalysis = subQuestion.smallMainAnalysis
            // In a parser test, an already submitted question opens straight into the parse view
            // with isLookParser true, so the question text is drawn there. An unsubmitted one is
            // built as a normal answering page.
            if (isParserTest) {
                if (TestAnswerListUtils.getAnswerDetail(paperId, questionIndex).mHasSubmit) {
                    initParserView(
                        paperId, itemView, smallMainType,
                        smallMainQuestionContent, questionIndex,
                        subQuestion, true
                    )
                } else {
                    itemView.findViewById<TestChoiceOptionView>(R.id.cov_options).visibility =
                        View.VISIBLE
                    itemView.findViewById<NoScrollRecyclerView>(R.id.rv_options).visibility =
                        View.GONE
                    // The look-parser link stays GONE here, so its listener only runs if the link
                    // is made visible. It then marks the answer submitted and switches to the
                    // parse view.
                    itemView.findViewById<TextView>(R.id.tv_look_parser).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_look_parser).setOnClickListener {
                        changeParserView(
                        paperId,
                        questionIndex,
                        targetFragment,
                        itemView,
                            smallMainType,
                        smallMainQuestionContent,
                        subQuestion
                    )
                    }
                    itemView.findViewById<LinearLayout>(R.id.ll_parser_container).visibility =
                        View.GONE
                    initDoView(
                        paperId,
                        pageIndex,
                        itemView,
                        smallMainType,
                        smallMainQuestionContent,
                        smallMainAnalysis,
                        targetFragment,
                        questionIndex,
                        subQuestion,
                        subIndex,
                        subQuestionStartIndex,
                        subQuestionList,
                        isParserTest,
                        isSingleCategoryTest,
                        mIsAi
                    )
                }
            } else {
                // A regular test: the interactive option view is shown, and the parse widgets stay
                // hidden for the page's lifetime.
                itemView.findViewById<TestChoiceOptionView>(R.id.cov_options).visibility =
                    View.VISIBLE
                itemView.findViewById<NoScrollRecyclerView>(R.id.rv_options).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_look_parser).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.ll_parser_container).visibility = View.GONE
                initDoView(
                    paperId,
                    pageIndex,
                    itemView,
                    smallMainType,
                    smallMainQuestionContent,
                    smallMainAnalysis,
                    targetFragment,
                    questionIndex,
                    subQuestion,
                    subIndex,
                    subQuestionStartIndex,
                    subQuestionList,
                    isParserTest,
                    isSingleCategoryTest,
                    mIsAi
                )
            }
            list.add(itemView)
        }
        // The previous adapter and its pages are dropped. Answers survive because they live in
        // TestAnswerListUtils, not in the views.
        mPageCount = list.size
        mAdapter = TestBottomDrawerPageAdapter(list)
        mView.findViewById<NoScrollViewPager>(R.id.vp_bottom_drawer_content).adapter = mAdapter
    }

    /**
     * Submits the current question and turns its page into the parse view in place. It re-stores a
     * copy of the saved answer with the submit flag set to true, adds the time spent, and then
     * renders the parse with isLookParser false, because the question text was already drawn by
     * initDoView.
     */
    fun changeParserView(
        paperId: Int,
        questionIndex: Int,
        targetFragment: TestMaterialQuestionFragment,
        itemView: View,
        questionType: Int,
        questionContent: String?,
        subQuestion: SmallQuestionMainListBean
    ) {
        val answerList = ArrayList(TestAnswerListUtils
            .getAnswer(paperId, questionIndex))
        TestAnswerListUtils.putAnswer(paperId, questionIndex, answerList, true)
        // Time spent is the time now minus targetFragment.mEnterTime, in milliseconds. Example: an
        // enter time 42500 ms ago adds 42500 to the question's used time.
        TestAnswerListUtils.addAnswerUsedTime(
            paperId, questionIndex,
            Date().time - targetFragment.mEnterTime
        )
        // The detail is fetched again and its result is ignored.
        TestAnswerListUtils.getAnswerDetail(paperId, questionIndex)
        initParserView(
            paperId, itemView, questionType,
            questionContent, questionIndex,
            subQuestion, false
        )
    }

    /**
     * Fills the read-only parse layout of one page: the right answer, the user's answer and time,
     * statistics, analysis, video analysis, exam points, the solution idea and the argument text.
     * Sections without data are hidden or show "无".
     */
    private fun initParserView(
        paperId: Int,
        itemView: View,
        smallMainType: Int,
        smallMainQuestionContent: String?,
        questionIndex: Int,
        subQuestion: SmallQuestionMainListBean,
        isLookParser: Boolean
    ) {
        // Swaps the interactive option view for the read-only option list and reveals the parse
        // container.
        itemView.findViewById<TestChoiceOptionView>(R.id.cov_options).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tv_look_parser).visibility = View.GONE
        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_options).visibility = View.VISIBLE
        itemView.findViewById<LinearLayout>(R.id.ll_parser_container).visibility = View.VISIBLE
        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_options)
            .setLayoutManager(LinearLayoutManager(context))
        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource)
            .setLayoutManager(LinearLayoutManager(context))
        (itemView.findViewById<NoScrollRecyclerView>(R.id.rv_options).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        // Nested scrolling and touch focus are turned off on both lists so that the enclosing page
        // scrolls as one unit.
        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_options).isNestedScrollingEnabled = false
        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_options).isFocusableInTouchMode = false

        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_options).requestFocus()
        (itemView.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource).isNestedScrollingEnabled =
            false
        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource).isFocusableInTouchMode =
            false
        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_exam_resource).requestFocus()
        // Only type 0 skips the answer block here. initDoView also treats types 5 and 7 as
        // non-choice, so a parse page for those types still shows the answer rows and option list.
        if (smallMainType != 0) {
            itemView.findViewById<LinearLayout>(R.id.ll_parser_answer_container).visibility =
                View.VISIBLE
            // When the page is built by setTestData the question text has not been drawn yet.
            // After changeParserView, initDoView has already drawn it.
            if (isLookParser) {
                TestUtils.convertExamRichText(
                    itemView.findViewById(R.id.rt_choice_question_content),
                    smallMainQuestionContent
                )
            }
            var smallMainRightOption = subQuestion.smallMainRightOption
            // Strips commas, backslashes and double quotes from the right option. Example: "A","C"
            // becomes AC.
            smallMainRightOption = smallMainRightOption.replace(",", "")
                .replace("\\", "")
                .replace("\"", "")
            itemView.findViewById<TextView>(R.id.tv_correct_answer).text = smallMainRightOption
            val answerDetail = TestAnswerListUtils.getAnswerDetail(paperId, questionIndex)
            // Shows whole seconds of used time: 42500 ms becomes 42秒. An empty answer list shows
            // 未答 even if some time was recorded.
            itemView.findViewById<TextView>(R.id.tv_answer_time).text = if (answerDetail.mAnswerList.isNotEmpty()) {
                "${(answerDetail.mUsedTime / 1000).toInt()}秒"
            } else {
                "未答"
            }
            var smallMainEasyWrongItem = subQuestion.smallMainEasyWrongItem
            // Common wrong answers lose their commas. Null, or a value that is blank once the
            // commas are removed, shows 无.
            smallMainEasyWrongItem = if (smallMainEasyWrongItem?.replace(",", "")
                    .isNullOrBlank()
            ) "无" else smallMainEasyWrongItem?.replace(",", "")
            itemView.findViewById<TextView>(R.id.tv_common_error_answer).text = smallMainEasyWrongItem
            itemView.findViewById<TextView>(R.id.tv_difficulty)
                .setText(TestUtils.getDifficultyByCode(subQuestion.smallMainDifficult))
            val smallMainNumberOfExercises = subQuestion.smallMainNumberOfExercises
            // A null or blank exercise count is shown as 1次.
            itemView.findViewById<TextView>(R.id.tv_total_answer_time).text = "${smallMainNumberOfExercises.let {
                if (it.isNullOrBlank()) "1" else smallMainNumberOfExercises
            }}次"
            val smallMainCorrectRate = subQuestion.smallMainCorrectRate
            // The rate string is parsed as a float and scaled to a percentage with two decimals.
            // Example: "0.8567" gives 85.67, shown with a % sign.
            itemView.findViewById<TextView>(R.id.tv_answer_correct_rate).text =
                if (smallMainCorrectRate.isNullOrBlank()) "无" else "${NumberUtils.formatDecimal(
                    smallMainCorrectRate.toFloat() * 100,
                    2
                )}%"
            // Stored option names are joined with no separator, so ["A","C"] becomes AC. This
            // string is passed to the option adapter for comparison and shown as the user's
            // answer.
            var compareStr = ""
            val userAnswerList = TestAnswerListUtils.getAnswer(paperId, questionIndex)
            if (userAnswerList.isNotEmpty()) {
                for (item in userAnswerList) {
                    compareStr += item
                }
            }
            // 初始化部分数据
            val optionAdapter = TestLookParserOptionAdapter(
                context, subQuestion.smallMainRightOption, compareStr,
                subQuestion.smallMainType
            )
            optionAdapter.setData(subQuestion.examV2SmallQuestionOptionList)
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_options).adapter = optionAdapter
            //显示用户答案
            itemView.findViewById<TextView>(R.id.tv_user_answer).text = if (compareStr.isBlank()) "未答" else compareStr
        }
        //解析必有
        TestUtils.convertExamRichText(
            itemView.findViewById(R.id.tv_question_parser),
            subQuestion.smallMainAnalysis.let {
                // The analysis is rendered for every question type, including those without
                // options, and null or blank shows 无.
                if (it.isNullOrBlank()) "无" else it
            },
            com.cylavia.core.R.color.Black
        )
        //视频解析
        val smallMainVideoAnalysisAddress = subQuestion.smallMainVideoAnalysisAddress
        // The video-analysis row appears only when an address exists. The click passes the
        // address, with an empty string as the fallback for null.
        if (smallMainVideoAnalysisAddress.isNullOrBlank()) {
            itemView.findViewById<LinearLayout>(R.id.ll_parser_video_analyze_container).visibility = View.GONE
        } else {
            itemView.findViewById<LinearLayout>(R.id.ll_parser_video_analyze_container).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_show_video_analyze).setOnClickListener {
                TestVideoActivity.startAction(context, subQuestion.smallMainVideoAnalysisAddress ?: "")
            }
        }
        //考点
        val smallMainExampointPathName = subQuestion.smallMainExampointPathName
        // Turns the exam-point path into rich text. Example: |考点,A,B|考点,C,D|null loses |null, then
        // the leading |考点, marker, then the remaining marker becomes <br>, giving A > B<br>C > D.
        var exampointPathName = smallMainExampointPathName?.replace("|null", "")
        if (exampointPathName.isNullOrBlank()) {
            itemView.findViewById<RichText>(R.id.tv_exam_point).setText("无")
        } else {
            // substring(4) drops exactly the four characters of the |考点, marker.
            if (exampointPathName?.startsWith("|考点,")!!) {
                exampointPathName = exampointPathName?.substring(4)
            }
            exampointPathName = exampointPathName?.replace("|考点,", "<br>")
                ?.replace(",", " > ")
            TestUtils.convertExamRichText(
                itemView.findViewById(R.id.tv_exam_point),
                exampointPathName,
                com.nzh.repository.R.color.ColorMain
            )
        }
        //解题思路
        val smallMainNewSpikeIdea = subQuestion.smallMainNewSpikeIdea
        // The newer spike-idea field is used when it is non-blank; otherwise the older one is
        // used, and when both are blank the section is hidden.
        val smallMainSpikeIdea = if (smallMainNewSpikeIdea.isNullOrBlank()) subQuestion.smallMainSpikeIdea else subQuestion.smallMainNewSpikeIdea
        if (smallMainSpikeIdea.isNullOrBlank()) {
            itemView.findViewById<LinearLayout>(R.id.ll_solution_idea_container).visibility = View.GONE
        } else {
            itemView.findViewById<LinearLayout>(R.id.ll_solution_idea_container).visibility = View.VISIBLE
            TestUtils.convertExamRichText(
                itemView.findViewById(R.id.tv_solution_idea),
                smallMainSpikeIdea,
                R.color.TextLite
            )
        }
        //论据内容
        val smallMainDisputeStatement = subQuestion.smallMainDisputeStatement
        // The argument text is set as plain text, not through the rich-text renderer.
        if (smallMainDisputeStatement.isNullOrBlank()) {
            itemView.findViewById<LinearLayout>(R.id.ll_argument_container).visibility = View.GONE
        } else {
            itemView.findViewById<LinearLayout>(R.id.ll_argument_container).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_argument).text = smallMainDisputeStatement
        }
    }

    /**
     * Builds the answering view of one page. Types other than 0, 5 and 7 are choice questions,
     * answered either as AI text or through TestChoiceOptionView. The rest are subjective and get
     * a text-answer area, an AI text box or an image picker. Every listener writes back under
     * paperId and the global question index.
     */
    private fun initDoView(
        paperId: Int,
        pageIndex: Int,
        itemView: View,
        smallMainType: Int,
        smallMainQuestionContent: String,
        smallMainAnalysis: String,
        targetFragment: TestMaterialQuestionFragment,
        questionIndex: Int,
        subQuestion: SmallQuestionMainListBean,
        subIndex: Int,
        subQuestionStartIndex: Int,
        subQuestionList: List<SmallQuestionMainListBean>,
        isParserTest: Boolean,
        isSingleCategoryTest: Boolean,
        mIsAi: Boolean
    ) {
        if (smallMainType != 0 && smallMainType != 5 && smallMainType != 7) { // 选择题
            when {
                // In AI mode a choice question is answered as text. Tapping tv_ai_content hands
                // the current text views and their trimmed contents to the fragment, which owns
                // the editing flow.
                mIsAi -> {
                    TestUtils.convertExamRichText(
                        itemView.findViewById(R.id.rt_choice_question_content),
                        smallMainQuestionContent
                    )
                    itemView.findViewById<LinearLayout>(R.id.ll_tv_container).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.ll_single_category_test_container).visibility =
                        View.GONE
                    itemView.findViewById<LinearLayout>(R.id.ll_images_container).visibility = View.GONE

                    itemView.findViewById<TextView>(R.id.tv_ai_content).setOnClickListener { v: View? ->
                        targetFragment.onAiPGTextClick(
                            questionIndex,
                            itemView.findViewById(R.id.tv_ai_content),
                            itemView.findViewById(R.id.tv_ai),
                            itemView.findViewById<TextView>(R.id.tv_ai)!!.text.toString()
                                .trim(),
                            subQuestion.smallMainType,
                            itemView.findViewById(R.id.tv_title),
                            itemView.findViewById<TextView>(R.id.tv_title)!!.text.toString()
                                .trim()
                        )
                    }
                    // Restores the first stored answer into tv_ai and relabels the button as 查看编辑
                    // (view and edit). With no stored text the views keep their layout defaults.
                    val answerList = TestAnswerListUtils.getAnswer(paperId, questionIndex)
                    if (answerList.let { it.isNotEmpty() && it.first()?.length!! > 0 }) {
                        itemView.findViewById<TextView>(R.id.tv_ai).setText(answerList.first())
                        itemView.findViewById<TextView>(R.id.tv_ai_content).setText("查看编辑")
                    }
                }
                else -> {
                    itemView.findViewById<LinearLayout>(R.id.ll_tv_container).visibility = View.GONE
                    itemView.findViewById<TestChoiceOptionView>(R.id.cov_options).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.ll_single_category_test_container).visibility =
                        View.GONE
                    itemView.findViewById<LinearLayout>(R.id.ll_images_container).visibility = View.GONE
                    TestUtils.convertExamRichText(
                        itemView.findViewById(R.id.rt_choice_question_content),
                        smallMainQuestionContent
                    )
                    // Passes true as the first setData argument for types 1 and 3 and false for
                    // types 2 and 4. Any other choice type gets no options here, only the restored
                    // checks.
                    when (smallMainType) {
                        1 , 3-> itemView.findViewById<TestChoiceOptionView>(R.id.cov_options)
                            .setData(true, subQuestion.examV2SmallQuestionOptionList, isIntelligentCourse)
                        2 , 4-> itemView.findViewById<TestChoiceOptionView>(R.id.cov_options)
                            .setData(false, subQuestion.examV2SmallQuestionOptionList, isIntelligentCourse)
                    }
                    // Restores both the checked options and the removed options from storage
                    // before the listener is attached.
                    itemView.findViewById<TestChoiceOptionView>(R.id.cov_options).setCheck(
                        TestAnswerListUtils.getAnswer(paperId, questionIndex),
                        TestAnswerListUtils.getRemove(paperId, questionIndex)
                    )
                    itemView.findViewById<TestChoiceOptionView>(R.id.cov_options)
                        .setOnCheckChangeListener(object :
                            TestChoiceOptionView.OnCheckChangeListener {
                            // Records the multi-select snapshot and the jump target before saving.
                            // The last sub-question of a page targets the next page. Example: 3
                            // sub-questions on page 4, where subIndex 2 targets page 5 and
                            // subIndex 0 targets page 4.
                            override fun onCheckChange(
                                selectedOptions: ArrayList<SmallQuestionMainListBean.SmallQuestionOptionListBean>,
                                removeOptions: ArrayList<SmallQuestionMainListBean.SmallQuestionOptionListBean>,
                                isRemoveUncheck: Boolean
                            ) {
                                //保存多选的内容
                                duoXuan = ArrayList<SmallQuestionMainListBean.SmallQuestionOptionListBean>()
                                duoXuan?.addAll(selectedOptions)
                                mTargetPageIndex = if (subIndex == subQuestionList.size - 1) pageIndex + 1 else pageIndex
                                mQuestionIndex = questionIndex
                                saveAnswerAndRemove(selectedOptions, removeOptions, isRemoveUncheck)
                            }

                            // A change to removed options is saved with isRemoveUncheck set to
                            // true, so it never triggers the automatic advance.
                            override fun onRemoveChange(
                                selectedOptions: ArrayList<SmallQuestionMainListBean.SmallQuestionOptionListBean>,
                                removeOptions: ArrayList<SmallQuestionMainListBean.SmallQuestionOptionListBean>
                            ) {
                                saveAnswerAndRemove(selectedOptions, removeOptions, true)
                            }

                            // Stores the selected option names sorted, so the order of clicks does
                            // not matter: checking C and then A stores ["A","C"]. In single mode a
                            // fresh, non-empty selection then advances the test, and the removed
                            // options are stored last.
                            private fun saveAnswerAndRemove(
                                selectedOptions: ArrayList<SmallQuestionMainListBean.SmallQuestionOptionListBean>,
                                removeOptions: ArrayList<SmallQuestionMainListBean.SmallQuestionOptionListBean>,
                                isRemoveUncheck: Boolean
                            ) {
                                val answerList = ArrayList<String>()
                                for (item in selectedOptions) {
                                    answerList.add(item.smallOptionName)
                                }
                                answerList.sort()
                                TestAnswerListUtils.putAnswer(
                                    paperId,
                                    subQuestionStartIndex + subIndex,
                                    answerList
                                )

                                if (itemView.findViewById<TestChoiceOptionView>(R.id.cov_options)
                                        .getIsOptionSingle()) {
                                    // The automatic advance needs four things: a single-option
                                    // view, a non-parser test, at least one selected option, and a
                                    // check change rather than a removal. With
                                    // mIsShowJiaoJuanDialog set, it stops the timer and shows a
                                    // non-cancelable submit dialog; otherwise it asks
                                    // answerJumpInter to jump.
                                    if (!isParserTest && answerList.isNotEmpty()) {
                                        if (!isRemoveUncheck) {
                                            val targetPageIndex = if (subIndex == subQuestionList.size - 1) pageIndex + 1 else pageIndex
                                            mTargetPageIndex = targetPageIndex
                                            mQuestionIndex = questionIndex
                                            if (mIsShowJiaoJuanDialog) {
                                                val dialog = SubmitAiPaperDialog(context)
                                                dialog.setItemClickListener(SubmitPaperListener(dialog, targetFragment))
                                                targetFragment.stopTime()
                                                dialog.setCancelable(false)
                                                if (!dialog.isShowing) {
                                                    dialog.show()
                                                }
                                            } else {
                                                if (answerJumpInter != null) {
                                                    answerJumpInter!!.onJumpAnswerPage(TestPageJumpBean(-1, questionIndex + 1, targetPageIndex), "TestBottomDrawerView")
                                                }
                                            }
                                        }
                                    }
                                }
                                val removeList = ArrayList<String>()
                                for (item in removeOptions) {
                                    removeList.add(item.smallOptionName)
                                }
                                removeList.sort()
                                TestAnswerListUtils.putRemove(
                                paperId,
                                subQuestionStartIndex + subIndex,
                                removeList
                               )
                            }
                        })
                }
            }
        } else { // 非选择题
            // Subjective questions hide the option view and always render the question text.
            itemView.findViewById<TestChoiceOptionView>(R.id.cov_options).setVisibility(View.GONE)
            TestUtils.convertExamRichText(
                itemView.findViewById(R.id.rt_choice_question_content),
                smallMainQuestionContent
            )
            // Single-category tests answer with text. One tap opens the fragment's text editor,
            // another shows the analysis, and the photo button sends a new picture to the fragment
            // with the same text views.
            if (isSingleCategoryTest) {
                itemView.findViewById<LinearLayout>(R.id.ll_single_category_test_container)
                    .visibility =
                    View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.ll_images_container).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.ll_tv_container).setVisibility(View.GONE)
                TestUtils.convertExamRichText(
                    itemView.findViewById<TextView>(R.id.rt_choice_question_content) as RichText,
                    smallMainQuestionContent
                )
                itemView.findViewById<LinearLayout>(R.id.ll_ai_text).setOnClickListener { v: View? ->
                    targetFragment.onAiTextClick(
                        itemView.findViewById(R.id.tv_ai_text),
                        itemView.findViewById(R.id.ll_ai_text),
                        itemView.findViewById<TextView>(R.id.tv_ai_text)!!.text.toString()
                            .trim()
                    )
                }
                itemView.findViewById<TextView>(R.id.tv_view_parser)
                    .setOnClickListener { v: View? ->
                        targetFragment.onViewParserClick(smallMainAnalysis)
                    }
                itemView.findViewById<TextView>(R.id.tv_take_photo).setOnClickListener { v: View? ->
                    targetFragment.addNewPicWithText(
                        null,
                        itemView.findViewById(R.id.tv_ai_text),
                        itemView.findViewById(R.id.ll_ai_text)
                    )
                }
                // A non-empty first stored answer is shown as text and its box is made visible;
                // otherwise the box stays hidden until text exists.
                val answerList = TestAnswerListUtils.getAnswer(paperId, questionIndex)
                if (answerList.isNotEmpty() && answerList.first().length > 0) {
                    itemView.findViewById<LinearLayout>(R.id.ll_ai_text).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_ai_text)
                        .setText(answerList.first().toString())
                } else {
                    itemView.findViewById<LinearLayout>(R.id.ll_ai_text).visibility = View.GONE
                }
            } else {
                // Same AI text flow as for choice questions: the fragment edits tv_ai, and any
                // stored first answer is restored.
                if (mIsAi) {
                    itemView.findViewById<LinearLayout>(R.id.ll_tv_container).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.ll_single_category_test_container).visibility =
                        View.GONE
                    itemView.findViewById<LinearLayout>(R.id.ll_images_container).visibility = View.GONE

                    itemView.findViewById<TextView>(R.id.tv_ai_content).setOnClickListener { v: View? ->
                        targetFragment.onAiPGTextClick(
                            questionIndex,
                            itemView.findViewById(R.id.tv_ai_content),
                            itemView.findViewById(R.id.tv_ai),
                            itemView.findViewById<TextView>(R.id.tv_ai)!!.text.toString()
                                .trim(),
                            subQuestion.smallMainType,
                            itemView.findViewById(R.id.tv_title),
                            itemView.findViewById<TextView>(R.id.tv_title)!!.text.toString()
                                .trim()
                        )
                    }
                    val answerList = TestAnswerListUtils.getAnswer(paperId, questionIndex)
                    if (answerList.let { it.isNotEmpty() && it.first()?.length!! > 0 }) {
                        itemView.findViewById<TextView>(R.id.tv_ai).setText(answerList.first())
                        itemView.findViewById<TextView>(R.id.tv_ai_content).setText("查看编辑")
                    }
                } else {
                    itemView.findViewById<LinearLayout>(R.id.ll_tv_container).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.ll_single_category_test_container).visibility =
                        View.GONE
                    itemView.findViewById<LinearLayout>(R.id.ll_images_container).visibility =
                        View.VISIBLE
                    // The images list is shared by reference with the adapter and the fragment's
                    // tap handler, so the fragment can add or remove items and the adapter sees
                    // the same list.
                    val images = ArrayList<ImageItem>()
                    val picAdapter =
                        ImagePickerAdapter(context, images, 3)
                    // Each tap passes the position, the question index, the adapter and the shared
                    // list, so the fragment can open the picker or a preview for this question.
                    picAdapter.setOnItemClickListener { view: View?, position: Int ->
                        targetFragment.onChoosePicItemTap(position, questionIndex, picAdapter, images)
                    }
                    itemView.findViewById<NoScrollRecyclerView>(R.id.rv_images)
                        .setLayoutManager(GridLayoutManager(context, 4))
                    itemView.findViewById<NoScrollRecyclerView>(R.id.rv_images).setHasFixedSize(true)
                    itemView.findViewById<NoScrollRecyclerView>(R.id.rv_images).adapter = picAdapter
                    itemView.findViewById<NoScrollRecyclerView>(R.id.rv_images).isNestedScrollingEnabled =
                        false
                    itemView.findViewById<NoScrollRecyclerView>(R.id.rv_images).isFocusableInTouchMode =
                        false
                    // Restores previously selected image items into the shared list and hands it
                    // back to the adapter.
                    val answerDetail = TestAnswerListUtils.getAnswerDetail(paperId, questionIndex)
                    if (answerDetail.mSelImageList.isNotEmpty()) {
                        images.clear()
                        images.addAll(answerDetail.mSelImageList)
                        picAdapter.images = images
                    }
                }
            }
        }
    }

    /**
     * 设置底部抽屉查看解析数据
     */
    fun setParseData(
        recordId: Int,
        pageIndex: Int,
        subQuestionStartIndex: Int,
        subQuestionList: List<SmallQuestionMainListBean>,
        isSingleQuestion: Boolean,
        isSLAndZYCategoryTest: Boolean,
        isHomeworkCorrect: Boolean
    ) {
        // Builds the read-only report pages from a stored record. Choice answers come from
        // TestRecordAnswerListUtils under recordId, and subjective answers come from each
        // question's examV2UserAnswer.
        val list = ArrayList<View>()
        for ((subIndex: Int, subQuestion: SmallQuestionMainListBean) in subQuestionList.withIndex()) {
            val itemView: View = LayoutInflater.from(context)
                .inflate(R.layout.item_parse_bottom_drawer, null)
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_options)
                .setLayoutManager(LinearLayoutManager(context))
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_exam_resource)
                .setLayoutManager(LinearLayoutManager(context))
            (itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_options).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_options).isNestedScrollingEnabled = false
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_options).isFocusableInTouchMode = false
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_options).requestFocus()
            (itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_exam_resource).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false
            itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_exam_resource).isNestedScrollingEnabled =
                false
            val questionIndex = subQuestionStartIndex + subIndex
            val smallMainQuestionContent = subQuestion.smallMainQuestionContent
            val smallMainType = subQuestion.smallMainType
            // The same type split as initDoView: types 0, 5 and 7 are subjective and every other
            // type shows options.
            if (smallMainType != 0 && smallMainType != 5 && smallMainType != 7) {
                TestUtils.convertExamRichText(
                    itemView.findViewById(R.id.rt_record_choice_question_content),
                    smallMainQuestionContent
                )
                itemView.findViewById<LinearLayout>(R.id.ll_user_subjective_answer_container)
                    .setVisibility(View.GONE)
                var smallMainRightOption = subQuestion.smallMainRightOption
                smallMainRightOption = smallMainRightOption.replace(",", "")
                    .replace("\\", "")
                    .replace("\"", "")
                // A null or blank exercise count is shown as 1次, and the correct rate is formatted
                // as in initParserView.
                val totalAnswerTime = "${subQuestion.smallMainNumberOfExercises.let {
                    if (it.isNullOrBlank()) "1" else subQuestion.smallMainNumberOfExercises
                }}次"
                val smallMainCorrectRate = subQuestion.smallMainCorrectRate
                val answerCorrectRate =
                    if (smallMainCorrectRate.isNullOrBlank()) "无" else "${NumberUtils.formatDecimal(smallMainCorrectRate.toFloat() * 100, 2)}%"
                // Single-question reports use a compact block with only the right answer, the
                // count and the rate. Otherwise the full block adds the answer time, common errors
                // and difficulty.
                if (isSingleQuestion) {
                    itemView.findViewById<LinearLayout>(R.id.ll_user_answer_container_single)
                        .visibility =
                        View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.ll_user_answer_container).visibility =
                        View.GONE
                    itemView.findViewById<TextView>(R.id.tv_correct_answer_single)
                        .setText(smallMainRightOption)
                    itemView.findViewById<TextView>(R.id.tv_total_answer_time_single)
                        .setText(totalAnswerTime)
                    itemView.findViewById<TextView>(R.id.tv_answer_correct_rate_single)
                        .setText(answerCorrectRate)
                } else {
                    itemView.findViewById<LinearLayout>(R.id.ll_user_answer_container_single)
                        .visibility =
                        View.GONE
                    itemView.findViewById<LinearLayout>(R.id.ll_user_answer_container).visibility =
                        View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_record_correct_answer)
                        .setText(smallMainRightOption)
                    // The answer time here comes from the server record and is already in seconds.
                    // Without a user answer it shows 未答.
                    val userAnswer = subQuestion.examV2UserAnswer
                    itemView.findViewById<TextView>(R.id.tv_record_answer_time).text = if (userAnswer != null) {
                        "${userAnswer.userAnswerAnswerTime}秒"
                    } else {
                        "未答"
                    }
                    var smallMainEasyWrongItem = subQuestion.smallMainEasyWrongItem
                    smallMainEasyWrongItem = if (smallMainEasyWrongItem?.replace(",", "").isNullOrBlank()) "无" else smallMainEasyWrongItem?.replace(",", "")
                    itemView.findViewById<TextView>(R.id.tv_record_common_error_answer).text = smallMainEasyWrongItem
                    itemView.findViewById<TextView>(R.id.tv_record_difficulty)
                        .setText(TestUtils.getDifficultyByCode(subQuestion.smallMainDifficult))
                    itemView.findViewById<TextView>(R.id.tv_record_total_answer_time)
                        .setText(totalAnswerTime)
                    itemView.findViewById<TextView>(R.id.tv_record_answer_correct_rate)
                        .setText(answerCorrectRate)
                }
                // The user's record answers are joined with no separator and compared by the
                // adapter, as in initParserView.
                var compareStr = ""
                val userAnswerList = TestRecordAnswerListUtils.getAnswer(recordId, questionIndex)
                if (userAnswerList.isNotEmpty()) {
                    for (item in userAnswerList) {
                        compareStr += item
                    }
                }
                // 初始化部分数据
                val optionAdapter =
                    TestLookParserOptionAdapter(
                        context,
                        subQuestion.smallMainRightOption,
                        compareStr,
                        subQuestion.smallMainType
                    )
                optionAdapter.setData(subQuestion.examV2SmallQuestionOptionList)
                itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_options).adapter = optionAdapter
                //显示我的答案
                itemView.findViewById<TextView>(R.id.tv_record_user_answer).text = if (compareStr.isBlank()) "未答" else compareStr
            } else {
                // The subjective answer block is hidden for single-question reports.
                if (isSingleQuestion) {
                    itemView.findViewById<LinearLayout>(R.id.ll_user_subjective_answer_container)
                        .setVisibility(
                            View.GONE
                        )
                } else {
                    itemView.findViewById<LinearLayout>(R.id.ll_user_subjective_answer_container)
                        .setVisibility(
                            View.VISIBLE
                        )
                }
                itemView.findViewById<LinearLayout>(R.id.ll_user_answer_container).visibility = View.GONE
                TestUtils.convertExamRichText(
                    itemView.findViewById(R.id.rt_record_choice_question_content),
                    smallMainQuestionContent
                )
                val userAnswerStr = subQuestion.examV2UserAnswer?.userAnswerContent
                // In SL and ZY category tests the answer is plain text. Otherwise the content is a
                // comma-separated list of image URLs shown in a 4-column grid.
                if (isSLAndZYCategoryTest) {
                    if (userAnswerStr.isNullOrBlank()) {
                        itemView.findViewById<TextView>(R.id.tv_no_pic).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.tv_subjective_user_answer).visibility =
                            View.GONE
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_no_pic).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.tv_subjective_user_answer).visibility =
                            View.VISIBLE
                        itemView.findViewById<TextView>(R.id.tv_subjective_user_answer)
                            .setText(subQuestion.examV2UserAnswer.userAnswerContent)
                    }
                    itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).visibility =
                        View.GONE
                } else {
                    itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_images)
                        .apply {
                            layoutManager = GridLayoutManager(context, 4)
                            setHasFixedSize(true)
                        }
                    val images: MutableList<String> = ArrayList()
                    images.addAll(
                        userAnswerStr?.split(",") ?: emptyList()
                    )

                    // A null answer gives an empty list and shows tv_no_pic. An empty but non-null
                    // string splits into one empty entry, so the list is not empty and the grid is
                    // shown.
                    if (images.isNullOrEmpty()) {
                        itemView.findViewById<TextView>(R.id.tv_no_pic).visibility = View.VISIBLE
                        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).visibility =
                            View.GONE
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_no_pic).visibility = View.GONE
                        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).visibility =
                            View.VISIBLE
                        val picAdapter = RecordImageAdapter(
                            context,
                            images
                        )
                        // A tap opens the photo viewer with the full comma-separated content and
                        // the tapped position, not just the one URL.
                        picAdapter.setOnItemClickListener { view: View?, position: Int ->
                            TestPhotoActivity.startAction(
                                context,
                                subQuestion.examV2UserAnswer.userAnswerContent, position, false
                            )
                        }
                        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).adapter = picAdapter
                        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).isNestedScrollingEnabled =
                            false
                        itemView.findViewById<NoScrollRecyclerView>(R.id.rv_record_images).isFocusableInTouchMode =
                            false
                    }
                }
                // The answer heading reads 他的答案 when a homework is being corrected and 我的答案
                // otherwise.
                if (isHomeworkCorrect) {
                    itemView.findViewById<TextView>(R.id.tv_user_answer_title_tip).setText("他的答案")
                } else {
                    itemView.findViewById<TextView>(R.id.tv_user_answer_title_tip).setText("我的答案")
                }
                // The first correction format takes priority. The V2 format is used only outside
                // homework correction, with its score converted to a float and attr1 passed as an
                // extra argument. Without either, the teacher-correction link is hidden.
                if (subQuestion.subjectiveQuestionCorrection != null) {
                    itemView.findViewById<TextView>(R.id.tv_teacher_correct)
                        .setVisibility(View.VISIBLE)
                    itemView.findViewById<TextView>(R.id.tv_teacher_correct)
                        .setOnClickListener { v: View? ->
                            SubjectiveTeacherCorrectDetailDelegate.startAction(
                                context,
                                userAnswerStr,
                                subQuestion.subjectiveQuestionCorrection.score,
                                subQuestion.smallMainScore,
                                subQuestion.subjectiveQuestionCorrection.opinion
                            )
                        }
                } else if (!isHomeworkCorrect && subQuestion.subjectiveQuestionCorrectionV2 != null) {
                    itemView.findViewById<TextView>(R.id.tv_teacher_correct)
                        .setVisibility(View.VISIBLE)
                    itemView.findViewById<TextView>(R.id.tv_teacher_correct)
                        .setOnClickListener { v: View? ->
                            SubjectiveTeacherCorrectDetailDelegate.startAction(
                                context,
                                userAnswerStr,
                                subQuestion.subjectiveQuestionCorrectionV2.subjectiveScore.toFloat(),
                                subQuestion.smallMainScore,
                                subQuestion.subjectiveQuestionCorrectionV2.subjectiveOpinion,
                                subQuestion.subjectiveQuestionCorrectionV2.attr1
                            )
                        }
                } else {
                    itemView.findViewById<TextView>(R.id.tv_teacher_correct).setVisibility(View.GONE)
                }
            }
            // The analysis is rendered for every type, and null or blank shows 无.
            TestUtils.convertExamRichText(
                itemView.findViewById(R.id.tv_record_question_parser),
                subQuestion.smallMainAnalysis.let {
                    if (it.isNullOrBlank()) "无" else subQuestion.smallMainAnalysis
                },
                com.cylavia.core.R.color.Black
            )
            //视频解析
            val smallMainVideoAnalysisAddress = subQuestion.smallMainVideoAnalysisAddress
            if (smallMainVideoAnalysisAddress.isNullOrBlank()) {
                itemView.findViewById<LinearLayout>(R.id.ll_video_analyze_container).visibility =
                    View.GONE
            } else {
                itemView.findViewById<LinearLayout>(R.id.ll_video_analyze_container).visibility =
                    View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_record_show_video_analyze)
                    .setOnClickListener {
                        TestVideoActivity.startAction(
                            context,
                            subQuestion.smallMainVideoAnalysisAddress ?: ""
                        )
                    }
            }
            //考点
            val smallMainExampointPathName = subQuestion.smallMainExampointPathName
            // The same exam-point transformation as in initParserView. After the blank check the
            // value is smart-cast to non-null, so no safe calls are needed.
            var exampointPathName = smallMainExampointPathName?.replace("|null", "")
            if (exampointPathName.isNullOrBlank()) {
                itemView.findViewById<RichText>(R.id.tv_record_exam_point).setText("无")
            } else {
                if (exampointPathName.startsWith("|考点,")) {
                    exampointPathName = exampointPathName.substring(4)
                }
                exampointPathName = exampointPathName.replace("|考点,", "<br>")
                    .replace(",", " > ")
                TestUtils.convertExamRichText(
                    itemView.findViewById(R.id.tv_record_exam_point),
                    exampointPathName,
                    com.nzh.repository.R.color.ColorMain
                )
            }
            //解题思路
            val smallMainSpikeIdea = subQuestion.smallMainSpikeIdea
            // Unlike initParserView, only the older spike-idea field is read here, and it is set
            // as plain text.
            if (smallMainSpikeIdea.isNullOrBlank()) {
                itemView.findViewById<LinearLayout>(R.id.ll_record_solution_idea_container).visibility =
                    View.GONE
            } else {
                itemView.findViewById<LinearLayout>(R.id.ll_record_solution_idea_container).visibility =
                    View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_record_solution_idea).text = smallMainSpikeIdea
            }
            //拓展延伸内容
            val smallMainExtendedContent = subQuestion.smallMainExtendedContent
            // Extended content exists only in reports. It is rendered as rich text, and the
            // section is hidden when the content is blank.
            if (smallMainExtendedContent.isNullOrBlank()) {
                itemView.findViewById<LinearLayout>(R.id.ll_record_extend_container).visibility =
                    View.GONE
            } else {
                itemView.findViewById<LinearLayout>(R.id.ll_record_extend_container).visibility =
                    View.VISIBLE
                TestUtils.convertExamRichText(
                    itemView.findViewById(R.id.tv_extend),
                    smallMainExtendedContent,
                    R.color.TextLite
                )
            }
            //论据内容
            val smallMainDisputeStatement = subQuestion.smallMainDisputeStatement
            if (smallMainDisputeStatement.isNullOrBlank()) {
                itemView.findViewById<LinearLayout>(R.id.ll_record_argument_container).visibility =
                    View.GONE
            } else {
                itemView.findViewById<LinearLayout>(R.id.ll_record_argument_container).visibility =
                    View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_record_argument).text =
                    smallMainDisputeStatement
            }

            list.add(itemView)
        }
        // Replaces the report pages the same way the other set*Data calls do.
        mPageCount = list.size
        mAdapter = TestBottomDrawerPageAdapter(list)
        mView.findViewById<NoScrollViewPager>(R.id.vp_bottom_drawer_content).adapter = mAdapter
    }

    /**
     * Saves uploaded image URLs as the question's single answer string, together with the
     * adapter's image items. Example with append: a stored "a,b" plus new ["c","d"] gives
     * "a,b,c,d"; a stored "a,b," gives the same result with no doubled comma. An empty upload
     * stores a null answer while still storing the image items.
     */
    fun onUploadImagesSuccess(
        imageUrls: ArrayList<String>,
        append: Boolean,
        questionIndex: Int,
        picAdapter: ImagePickerAdapter?,
        paperId: Int,
    ) {
        if (imageUrls.isNotEmpty()) {
            val resultUrl = imageUrls.joinToString(",")
            val newImageUrls = mutableListOf<String>()
            if (append) {
                // Only the first stored answer is used as the previous URL string. A copy is taken
                // so the stored list is not read while it is being replaced.
                val prePic = ArrayList(TestAnswerListUtils.getAnswer(
                        paperId, questionIndex))
                if (prePic.isNotEmpty()) {
                    val pic = prePic.first()
                    if (pic.isNotEmpty()) {
                        newImageUrls.add(if (pic.endsWith(",")) "$pic$resultUrl" else "$pic,$resultUrl")
                    } else {
                        newImageUrls.add(resultUrl)
                    }
                } else {
                    newImageUrls.add(resultUrl)
                }
            } else {
                newImageUrls.add(resultUrl)
            }
            TestAnswerListUtils.putAnswerWithImageItems(paperId, questionIndex, newImageUrls, picAdapter?.images)
        } else {
            TestAnswerListUtils.putAnswerWithImageItems(paperId, questionIndex, null, picAdapter?.images)
        }
    }

    /**
     * 跳转到指定页
     */
    fun jumpToPage(pageIndex: Int) {
        // Out-of-range indexes, or a call made before any adapter exists, are ignored silently.
        // Example: with 3 pages, index 3 does nothing.
        if (null != mAdapter && pageIndex >= 0 && pageIndex < mPageCount) {
            mView.findViewById<NoScrollViewPager>(R.id.vp_bottom_drawer_content)
                .setCurrentItem(pageIndex)
        }
    }

    /**
     * 设置标题
     */
    fun setBottomDrawerTitle(
        type: String,
        title: String,
        curIndex: Int,
        totalIndex: Int, hasQuestion: Boolean? = null
    ) {
        // Shows "cur / total", the title and the type. Both the question frame and the star icon
        // are always made visible.
        mView.findViewById<TextView>(R.id.tv_question_index).setText("$curIndex / $totalIndex")
        mView.findViewById<TextView>(R.id.tv_question_type).setText(title)
        mView.findViewById<TextView>(R.id.tv_question_type1).setText(type)
        mView.findViewById<FrameLayout>(R.id.fl_has_question)
            .setVisibility(View.VISIBLE)//是否有疑问显示
        mView.findViewById<ImageView>(R.id.img_is_star).setVisibility(View.VISIBLE)//是否收藏显示
        // A null hasQuestion, as the interview pages pass it, shows the star unset.
        if (hasQuestion == true) {
            mView.findViewById<ImageView>(R.id.img_is_star).setBackgroundResource(R.mipmap.has_star)
        } else {
            mView.findViewById<ImageView>(R.id.img_is_star).setBackgroundResource(R.mipmap.no_star)
        }
        // The last question of an intelligent course raises the submit-dialog flag. Earlier
        // questions leave it unchanged, so once raised it stays set.
        if (curIndex == totalIndex) {
            if (mIsIntelligentCourse) {
                mIsShowJiaoJuanDialog = true
            }

        }
    }

    /**
     * 设置标题
     */
    fun setBottomDrawerTitle(
        type: String,
        title: String,
        curIndex: Int,
        totalIndex: Int,
        isCorrect: Boolean,
        isSubjective: Boolean,
        isSingleQuestion: Boolean = false
    ) {
        // The report header colour encodes the result of objective questions: green when correct
        // and red when not. Subjective or single-question pages always get blue.
        mView.findViewById<TextView>(R.id.tv_question_index).text = "$curIndex / $totalIndex"
        mView.findViewById<TextView>(R.id.tv_question_type).text = title
        mView.findViewById<TextView>(R.id.tv_question_type1).text = type
        if (!isSubjective && !isSingleQuestion) { // 题型变色
            if (isCorrect) {
                mView.findViewById<RelativeLayout>(R.id.rl_bottom_drawer_head)
                    .setBackgroundResource(com.cylavia.core.R.color.GreenLitePlus)
            } else {
                mView.findViewById<RelativeLayout>(R.id.rl_bottom_drawer_head)
                    .setBackgroundResource(com.cylavia.core.R.color.RedLitePlus)
            }
        } else {
            mView.findViewById<RelativeLayout>(R.id.rl_bottom_drawer_head)
                .setBackgroundResource(com.cylavia.core.R.color.BlueLite)
        }
    }

    // 设置是否星标点击
    fun setBottomDrawerAnswerQuestionClickListener(listener: View.OnClickListener) {
        // 是否收藏显示
        mView.findViewById<ImageView>(R.id.img_is_star).setOnClickListener(listener)
    }

    /**
     * Releases every collected presenter and forgets them. mPauseableRes keeps its references.
     */
    fun destroy() {
        for (item in mDestroyableRes) {
            item.destroy()
        }
        mDestroyableRes.clear()
    }

    /**
     * Pauses every presenter created since construction, including those from replaced page sets
     * and those already destroyed.
     */
    fun pause() {
        for (item in mPauseableRes) {
            item.pause()
        }
    }

    /**
     * 没有正在进行的录音
     */
    fun isStopAudio(): Boolean =
        mPauseableRes.none { it is VoiceRecorderPresenter && it.currentState() == VoiceRecorderPresenter.STATE_RECORDING }

    /**
     * Shifts each review answer container 9999 px to the right without changing its visibility or
     * layout. showMediaView brings them back to 0.
     */
    fun hideMediaView() {
        for (item in mMediaAnswerViews) {
            item.translationX = 9999f
        }
    }

    fun showMediaView() {
        for (item in mMediaAnswerViews) {
            item.translationX = 0f
        }
    }

    /**
     * Declared as fun interfaces so that Kotlin callers can pass lambdas. The index is the pager
     * position, and totalSize is the adapter's count.
     */
    fun interface OnPageChangeListener {
        fun onPageChange(index: Int, totalSize: Int)
    }

    fun interface OnHeightChangeListener {
        /**
         * 高度改变
         *
         * @param curHeight        目前视图高度
         * @param diffHeight 需要改变的视图高度 如果返回负数表示高度变小
         */
        fun onHeightChangeListener(curHeight: Int, diffHeight: Int)
    }

    /**
     * Posts one question's answer to URL_SINGLE_TEST as form parameters. The answers are joined
     * with a trailing comma, so ["A","C"] is sent as "A,C,". The used time is sent as the same raw
     * value that initParserView divides by 1000.
     */
    fun submitSingleTest(answerDetail: TestAnswerDetailBean){
        var params = hashMapOf<String, String>()
        var answerList = ""
        for (item in answerDetail.mAnswerList) {
            answerList += item + ","
        }
        params["userId"] = "${SpUtils.getUserId()}"
        params["fkPointId"] = answerDetail.mPath
        params["fkExamV2BigQuestionMain"] = "${answerDetail.mModuleId}"
        params["fkExamV2SmallQuestionMain"] = "${answerDetail.mQuestionId}"
        params["fkExamV2QuestionMain"] = "${answerDetail.mBasicQuestionId}"
        params["fkExamV2PaperMain"] = "${answerDetail.mPaperId}"
        params["userAnswerAnswerTime"] = "${answerDetail.mUsedTime}"
        params["userAnswerContent"] = answerList
        params["fkExamV2UserAnswerRecord"] = "${SpUtils.getFkExamV2UserAnswerRecord()}"
        OkGo.post<String>(TestAddress.URL_SINGLE_TEST)
            .params(params)
            .execute(SubmitSingleTestCallback())
    }

    /**
     * 单独的测试单选题回显答案
     */
    fun setCheckedIntelligentCourse(index: Int) {
        // Searches this view's tree depth first, so it reaches the first cov_options among the
        // pages the pager currently holds, which is not necessarily the visible one.
        findViewById<TestChoiceOptionView>(R.id.cov_options).setCheckedIntelligentCourse(index)

    }

    /**
     * Shows a manual "next" button. It jumps to the last target saved by the latest check change,
     * and only if the latest check-change snapshot has at least one option selected.
     */
    fun putBtnVisible() {
        // The button stays visible once shown, and its listener reads the shared fields when it is
        // clicked, not when it is set.
        mView.findViewById<TextView>(R.id.tv_duoxuan_content).visibility = View.VISIBLE
        mView.findViewById<TextView>(R.id.tv_duoxuan_content).setOnClickListener {

            // Example: if the latest check change selected one option on question 7, whose target
            // is page 3, a click requests question 8 on page 3. An empty snapshot only shows a
            // toast.
            if (duoXuan!=null&&duoXuan!!.size>0) {
                if (answerJumpInter != null) {
                    answerJumpInter!!.onJumpAnswerPage(TestPageJumpBean(-1, mQuestionIndex + 1, mTargetPageIndex), "TestBottomDrawerView")
                }
            } else {
                com.cylavia.core.utils.toast.ToastUtils.showToast("请先选择答案")
            }
        }
    }

    /**
     * Click logic shared with the listener classes; each function receives its state explicitly
     * instead of reading drawer fields.
     */
    companion object {
        /**
         * Click on a report answer: STATE_PLAYING pauses, STATE_IDLE plays the stored answer (under
         * correctId when isCorrect, else paperId), STATE_PAUSE resumes.
         */
        fun onAnswerClick(presenter: VoiceRecorderPresenter, isCorrect: Boolean, correctId: Int,
                          paperId: Int, questionIndex: Int, view: View) {
            if (presenter.currentState() == VoiceRecorderPresenter.STATE_PLAYING) {
                presenter.pausePlay()
            } else if (presenter.currentState() == VoiceRecorderPresenter.STATE_IDLE) {
                // The playback key depends on the mode, matching the lookup used when the review
                // page was built.
                val answerPath = TestMediaAnswerListUtils.getAnswerPath(
                    if (isCorrect) correctId else paperId, questionIndex
                )
                if (answerPath.isNotEmpty()) {
                    presenter.startPlay(answerPath)
                }
            } else if (presenter.currentState() == VoiceRecorderPresenter.STATE_PAUSE) {
                presenter.resumePlay()
            }
        }

        /**
         * Click on "choose answer type": the type may be chosen only after an answer standard is
         * picked.
         */
        fun onItemClick(drawerView: TestBottomDrawerView, moduleId: Int, questionIndex: Int,
                        voiceRecorderPresenter: VoiceRecorderPresenter,
                        videoPlayerPresenter: VideoPlayerPresenter, itemView: View, view: View) {
            // Either standard box counts as picked. Without one, a toast asks the user to choose
            // and no dialog opens.
            if (itemView.findViewById<AppCompatCheckBox>(R.id.rb_sydw1).isChecked ||
                itemView.findViewById<AppCompatCheckBox>(R.id.rb_gwy1).isChecked
            ) {
                drawerView.showChooseAnswerTypeDialog(
                    moduleId, questionIndex, voiceRecorderPresenter, videoPlayerPresenter, itemView
                )
            } else {
                ToastUtils.showShort("请选择答题方式")
            }
        }

        const val IMAGE_ITEM_ADD = -1
        const val REQUEST_CODE_SELECT = 100
        const val REQUEST_CODE_PREVIEW = 101
        const val REQUEST_CODE_TEXT_RECOGNITION_CHECK = 102
        const val REQUEST_CODE_TEXT_TITEL_CHECK = 103
    }
}
