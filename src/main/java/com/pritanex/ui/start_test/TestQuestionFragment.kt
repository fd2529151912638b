/*
 * Shows one small question and records the user's answer in the TestAnswerListUtils cache, keyed
 * by paper id and question index. onViewCreated shows either the answering views or, for an
 * already submitted question in parse mode, showParser. Choice questions save through
 * TestChoiceOptionView callbacks. Subjective answers take two paths: photos are uploaded through
 * TestQuestionPresenter, or in single-category mode a picked photo is cropped, recognised,
 * confirmed on a check screen and sent for AI correction. The presenter reports back through the
 * public on... methods, and jumps go to the parent StartTestDelegate or to an AnswerJumpInter
 * host.
 */
package com.pritanex.ui.start_test

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.pritanex.bean.AiCorrectBean
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean
import com.pritanex.bean.TestPageJumpBean
import com.pritanex.bean.TextRecognitionBean
import com.pritanex.inter.AnswerJumpInter
import com.pritanex.ui.dialog.SelectDialog
import com.pritanex.ui.look_parse.adapter.TestLookParserOptionAdapter
import com.pritanex.ui.special_test_choose.answersheetscan.CropDelegate
import com.pritanex.ui.test_video.TestVideoActivity
import com.pritanex.utils.NoHtmls
import com.pritanex.utils.NumberUtils
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestAnswerListUtils
import com.pritanex.utils.TestUtils
import com.pritanex.view.TestChoiceOptionView
import com.cylavia.academy.R
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.dialog.SubmitAiPaperDialog
import cpm.nzh.core.views.dialog.BaseTipDialog
import kotlinx.android.synthetic.main.fragment_test_question.*
import java.util.Date

/**
 * 答题页：一道不带材料的小题（题干、选项或主观作答，解析模式下显示解析）
 */
class TestQuestionFragment : Fragment() {

    companion object {
        private const val KEY_PAPER_ID = "KEY_PAPER_ID"
        private const val KEY_PAGE_INDEX = "KEY_PAGE_INDEX"
        private const val KEY_QUESTION_INDEX = "KEY_QUESTION_INDEX"
        private const val KEY_QUESTION = "KEY_QUESTION"
        private const val KEY_PARSER_TEST = "KEY_PARSER_TEST"
        private const val KEY_SINGLE_CATEGORY_TEST = "KEY_SINGLE_CATEGORY_TEST"//是否是智能模块练习模式-单题
        private const val KEY_INTELLIGENT_COURSE = "KEY_INTELLIGENT_COURSE"//是否是智能课程

        /**
         * Request codes tell apart the three activities whose results arrive in onActivityResult.
         */
        private const val REQUEST_CODE_CROP = 4
        private const val REQUEST_CODE_SELECT = 100
        private const val REQUEST_CODE_TEXT_RECOGNITION_CHECK = 102
        /**
         * Cap on photos for one subjective answer, enforced in addNewPic and through the picker's
         * selectLimit.
         */
        private const val MAX_IMAGE_COUNT = 3

        fun newInstance(
            paperId: Int,
            pageIndex: Int,
            questionIndex: Int,
            question: SmallQuestionMainListBean,
            parserTest: Boolean = false,
            singleCategoryTest: Boolean = false,
            intelligentCourse: Boolean = false
        ): TestQuestionFragment {
            val fragment = TestQuestionFragment()
            val args = Bundle()
            args.putInt(KEY_PAPER_ID, paperId)
            args.putInt(KEY_PAGE_INDEX, pageIndex)
            args.putInt(KEY_QUESTION_INDEX, questionIndex)
            args.putSerializable(KEY_QUESTION, question)
            args.putBoolean(KEY_PARSER_TEST, parserTest)
            args.putBoolean(KEY_SINGLE_CATEGORY_TEST, singleCategoryTest)
            args.putBoolean(KEY_INTELLIGENT_COURSE, intelligentCourse)
            fragment.arguments = args
            return fragment
        }
    }

    private var mPaperId = 0//考试实例ID
    private var mPageIndex = 0//页面所在下标
    private var mQuestionIndex = 0//题目下标
    /**
     * In parse mode a submitted question opens straight on its parse, and a single-choice pick
     * does not advance to the next question.
     */
    private var mIsParserTest = false
    /**
     * Switches subjective questions from photo upload to a text answer, and routes picked photos
     * to cropping and recognition.
     */
    private var mIsSingleCategoryTest = false
    /**
     * Only forwarded to the option view in setData.
     */
    private var mIsIntelligentCourse = false
    /**
     * Set by the host through showJiaoJuanDialog; when true, a single-choice pick opens the submit
     * dialog instead of jumping ahead.
     */
    private var mIsShowJiaoJuanDialog = false//智思课最后一题，作答后弹交卷
    /**
     * changeParserView measures answer time from this value; onViewCreated sets it, and the host
     * can reset it through setMEnterTime.
     */
    private var mEnterTime = 0L//进入时间
    /**
     * Null until onViewCreated reads the argument; changeParserView returns early while it is
     * null.
     */
    private var mQuestion: SmallQuestionMainListBean? = null
    private var mAnswerJumpInter: AnswerJumpInter? = null
    /**
     * Photos chosen for a subjective answer, seeded from the cache. This is a fragment field, so
     * it outlives a recreated view.
     */
    private val mSelImages = ArrayList<ImageItem>()
    /**
     * Created at the start of onViewCreated, before any click or result can call it.
     */
    private lateinit var mPresenter: TestQuestionPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_test_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Start of the time counted for this visit to the question.
        mEnterTime = Date().time
        mPresenter = TestQuestionPresenter(this)
        mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
        mPageIndex = arguments?.getInt(KEY_PAGE_INDEX) ?: 0
        mQuestionIndex = arguments?.getInt(KEY_QUESTION_INDEX) ?: 0
        mIsParserTest = arguments?.getBoolean(KEY_PARSER_TEST) ?: false
        mIsSingleCategoryTest = arguments?.getBoolean(KEY_SINGLE_CATEGORY_TEST) ?: false
        mIsIntelligentCourse = arguments?.getBoolean(KEY_INTELLIGENT_COURSE) ?: false
        // Without a question argument the rest of setup is skipped and mQuestion stays null.
        val question = arguments?.getSerializable(KEY_QUESTION) as? SmallQuestionMainListBean ?: return
        mQuestion = question
        // 字号：0 小，1 中，其它大
        val size = when (SpUtils.getTestSize()) {
            0 -> com.nzh.common.R.dimen.x20
            1 -> com.nzh.common.R.dimen.x30
            else -> com.nzh.common.R.dimen.x40
        }
        rt_choice_question_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(size))
        TestUtils.convertExamRichText(rt_choice_question_content, question.smallMainQuestionContent ?: "")
        // Both parse views start hidden; showParser turns the container back on.
        ll_parser_container.visibility = View.GONE
        tv_look_parser.visibility = View.GONE
        // 解析模式下已提交的题直接看解析
        if (mIsParserTest && TestAnswerListUtils.getAnswerDetail(mPaperId, mQuestionIndex).mHasSubmit) {
            showParser(question)
        } else {
            initDoView(question)
        }
    }

    /**
     * Every type except 0, 5 and 7 is treated as a choice question; those three take a subjective
     * answer.
     */
    private fun isChoice(type: Int) = type != 0 && type != 5 && type != 7

    private fun initDoView(question: SmallQuestionMainListBean) {
        if (isChoice(question.smallMainType)) {
            ll_subjective_container.visibility = View.GONE
            cov_options.visibility = View.VISIBLE
            // 单选、判断为单选；多选、不定项为多选
            cov_options.setData(question.smallMainType == 1 || question.smallMainType == 3,
                question.examV2SmallQuestionOptionList, mIsIntelligentCourse)
            // Restores both the saved selection and the options the user crossed out.
            cov_options.setCheck(
                TestAnswerListUtils.getAnswer(mPaperId, mQuestionIndex),
                TestAnswerListUtils.getRemove(mPaperId, mQuestionIndex)
            )
            cov_options.setOnCheckChangeListener(object : TestChoiceOptionView.OnCheckChangeListener {
                override fun onCheckChange(
                    selectedOptions: ArrayList<SmallQuestionOptionListBean>,
                    removeOptions: ArrayList<SmallQuestionOptionListBean>,
                    isRemoveUncheck: Boolean
                ) {
                    // Every change is saved at once, so the cache always holds the current pick
                    // before any jump.
                    saveAnswer(selectedOptions, removeOptions)
                    // 单选作答后自动进入下一题（智思课最后一题则弹交卷）
                    if (cov_options.getIsOptionSingle() && !mIsParserTest && selectedOptions.isNotEmpty() && !isRemoveUncheck) {
                        if (mIsShowJiaoJuanDialog) {
                            showSubmitAiDialog()
                        } else {
                            jumpNext()
                        }
                    }
                }

                override fun onRemoveChange(
                    selectedOptions: ArrayList<SmallQuestionOptionListBean>,
                    removeOptions: ArrayList<SmallQuestionOptionListBean>
                ) {
                    // Crossing out an option also rewrites both lists.
                    saveAnswer(selectedOptions, removeOptions)
                }
            })
        } else {
            cov_options.visibility = View.GONE
            ll_subjective_container.visibility = View.VISIBLE
            // The cached answer is a list; for text answers its first entry holds the whole text.
            val answerList = TestAnswerListUtils.getAnswer(mPaperId, mQuestionIndex)
            if (mIsSingleCategoryTest) {
                // 智能模块：文字作答（输入或拍照识别）
                ll_single_category_test_container.visibility = View.VISIBLE
                ll_images_container.visibility = View.GONE
                // The text row is shown only when a non-empty text was saved before.
                if (answerList.isNotEmpty() && answerList.first().isNotEmpty()) {
                    ll_ai_text.visibility = View.VISIBLE
                    tv_ai_text.text = answerList.first()
                } else {
                    ll_ai_text.visibility = View.GONE
                }
                // Tapping the saved text opens the check screen with that text.
                ll_ai_text.setOnClickListener { openTextCheck(tv_ai_text.text.toString().trim()) }
                tv_take_photo.setOnClickListener { chooseTextAnswer() }
                tv_view_parser.setOnClickListener { showParser(question) }
            } else {
                // 主观题：拍照上传作答
                ll_single_category_test_container.visibility = View.GONE
                ll_images_container.visibility = View.VISIBLE
                // Cleared before reseeding so a recreated view does not add the cached images
                // twice.
                mSelImages.clear()
                mSelImages.addAll(TestAnswerListUtils.getAnswerDetail(mPaperId, mQuestionIndex).mSelImageList)
                refreshPicCount()
                tv_add_pic.setOnClickListener { addNewPic() }
            }
        }
    }

    /**
     * Option names are sorted before saving, so click order does not matter: picking C and then A
     * saves [A, C].
     */
    private fun saveAnswer(selectedOptions: List<SmallQuestionOptionListBean>, removeOptions: List<SmallQuestionOptionListBean>) {
        TestAnswerListUtils.putAnswer(mPaperId, mQuestionIndex, selectedOptions.map { it.smallOptionName }.sorted())
        TestAnswerListUtils.putRemove(mPaperId, mQuestionIndex, removeOptions.map { it.smallOptionName }.sorted())
    }

    /**
     * Targets the next question on the next page, each index plus one: question 4 on page 4 asks
     * for question 5 on page 5. The parent delegate handles the jump when present, otherwise the
     * AnswerJumpInter host; with neither, nothing happens.
     */
    private fun jumpNext() {
        val jump = TestPageJumpBean(-1, mQuestionIndex + 1, mPageIndex + 1)
        val parent = parentFragment
        if (parent is StartTestDelegate) {
            parent.jumpPageHandler(jump)
        } else {
            mAnswerJumpInter?.onJumpAnswerPage(jump, "TestQuestionFragment")
        }
    }

    /**
     * Works only under a StartTestDelegate parent, and otherwise returns without a dialog. The
     * timer is stopped first, and the dialog cannot be cancelled, so the user must choose through
     * AiPaperSubmitListener.
     */
    private fun showSubmitAiDialog() {
        val parent = parentFragment as? StartTestDelegate ?: return
        val dialog = SubmitAiPaperDialog(requireContext())
        dialog.setItemClickListener(AiPaperSubmitListener(dialog, parent))
        parent.stopTime()
        dialog.setCancelable(false)
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * 显示解析：正确答案、用户答案、统计、解析、视频、考点、思路、论据
     */
    private fun showParser(question: SmallQuestionMainListBean) {
        // Hides every answering view so the parse takes the place of the inputs.
        cov_options.visibility = View.GONE
        ll_subjective_container.visibility = View.GONE
        tv_look_parser.visibility = View.GONE
        ll_parser_container.visibility = View.VISIBLE
        if (isChoice(question.smallMainType)) {
            ll_parser_answer_container.visibility = View.VISIBLE
            rv_options.visibility = View.VISIBLE
            rv_options.layoutManager = LinearLayoutManager(context)
            rv_options.isNestedScrollingEnabled = false
            // Commas, backslashes and double quotes are stripped, so a stored A,C shows as AC.
            tv_correct_answer.text = (question.smallMainRightOption ?: "").replace(",", "").replace("\\", "").replace("\"", "")
            val answerDetail = TestAnswerListUtils.getAnswerDetail(mPaperId, mQuestionIndex)
            // Used time is kept in milliseconds and shown in whole seconds: 12500 shows as 12秒.
            // With no saved answer it shows 未答.
            tv_answer_time.text = if (answerDetail.mAnswerList.isNotEmpty()) "${(answerDetail.mUsedTime / 1000).toInt()}秒" else "未答"
            val easyWrong = question.smallMainEasyWrongItem?.replace(",", "")
            tv_common_error_answer.text = if (easyWrong.isNullOrBlank()) "无" else easyWrong
            tv_difficulty.text = TestUtils.getDifficultyByCode(question.smallMainDifficult)
            // A blank exercise count is shown as 1.
            tv_total_answer_time.text = "${if (question.smallMainNumberOfExercises.isNullOrBlank()) "1" else question.smallMainNumberOfExercises}次"
            // The rate is a fraction string scaled by 100, so "0.356" becomes 35.6 before
            // formatDecimal applies two decimals.
            tv_answer_correct_rate.text = if (question.smallMainCorrectRate.isNullOrBlank()) "无"
            else "${NumberUtils.formatDecimal(question.smallMainCorrectRate.toFloat() * 100, 2)}%"
            // The user's answer is joined with no separator, so [A, C] becomes AC, matching the
            // form of the correct answer shown above.
            val userAnswer = TestAnswerListUtils.getAnswer(mPaperId, mQuestionIndex).joinToString("")
            val adapter = TestLookParserOptionAdapter(requireContext(), question.smallMainRightOption ?: "0", userAnswer, question.smallMainType)
            adapter.setData(question.examV2SmallQuestionOptionList)
            rv_options.adapter = adapter
            tv_user_answer.text = if (userAnswer.isBlank()) "未答" else userAnswer
        } else {
            ll_parser_answer_container.visibility = View.GONE
            rv_options.visibility = View.GONE
        }
        // A blank analysis is shown as 无.
        TestUtils.convertExamRichText(tv_question_parser,
            if (question.smallMainAnalysis.isNullOrBlank()) "无" else question.smallMainAnalysis,
            com.cylavia.core.R.color.Black)
        val videoUrl = question.smallMainVideoAnalysisAddress
        if (videoUrl.isNullOrBlank()) {
            ll_parser_video_analyze_container.visibility = View.GONE
        } else {
            ll_parser_video_analyze_container.visibility = View.VISIBLE
            tv_show_video_analyze.setOnClickListener { TestVideoActivity.startAction(requireContext(), videoUrl) }
        }
        // "|考点,言语,逻辑|考点,数量" → "言语 > 逻辑<br>数量"
        var pointPath = question.smallMainExampointPathName?.replace("|null", "")
        if (pointPath.isNullOrBlank()) {
            tv_exam_point.text = "无"
        } else {
            // substring(4) drops the four characters of the leading "|考点," so the first path does
            // not start with a line break.
            if (pointPath.startsWith("|考点,")) pointPath = pointPath.substring(4)
            TestUtils.convertExamRichText(tv_exam_point, pointPath.replace("|考点,", "<br>").replace(",", " > "),
                com.nzh.repository.R.color.ColorMain)
        }
        // The newer idea text wins; the older field is used only when the newer one is blank.
        val spikeIdea = if (question.smallMainNewSpikeIdea.isNullOrBlank()) question.smallMainSpikeIdea else question.smallMainNewSpikeIdea
        if (spikeIdea.isNullOrBlank()) {
            ll_solution_idea_container.visibility = View.GONE
        } else {
            ll_solution_idea_container.visibility = View.VISIBLE
            TestUtils.convertExamRichText(tv_solution_idea, spikeIdea, R.color.TextLite)
        }
        val argument = question.smallMainDisputeStatement
        // The argument block is hidden when there is no text for it.
        if (argument.isNullOrBlank()) {
            ll_argument_container.visibility = View.GONE
        } else {
            ll_argument_container.visibility = View.VISIBLE
            tv_argument.text = argument
        }
    }

    /**
     * 解析模式下“看解析”：锁定答案、记入用时，并显示解析
     */
    fun changeParserView() {
        val question = mQuestion ?: return
        // The saved answer is re-stored with true, and the milliseconds since mEnterTime go to the
        // cache's used-time record before the parse is shown.
        val answerList = ArrayList(TestAnswerListUtils.getAnswer(mPaperId, mQuestionIndex))
        TestAnswerListUtils.putAnswer(mPaperId, mQuestionIndex, answerList, true)
        TestAnswerListUtils.addAnswerUsedTime(mPaperId, mQuestionIndex, Date().time - mEnterTime)
        showParser(question)
    }

    fun getQuestionIndex(): Int = mQuestionIndex

    /**
     * Lets the host restart the timer that changeParserView measures from.
     */
    fun setMEnterTime(enterTime: Long) {
        mEnterTime = enterTime
    }

    /**
     * 智思课最后一题：作答后弹出交卷
     */
    fun showJiaoJuanDialog(show: Boolean) {
        mIsShowJiaoJuanDialog = show
    }

    /**
     * 智思课回显选项
     */
    fun putAnswer() {
        // When the option view is gone, the call does nothing.
        cov_options?.setCheckedIntelligentCourse(4)
    }

    /**
     * Shows 未上传 when there are no photos, otherwise the count, for example 已上传2张.
     */
    private fun refreshPicCount() {
        tv_pic_count.text = if (mSelImages.isEmpty()) "未上传" else "已上传${mSelImages.size}张"
    }

    /**
     * With two images already chosen, the picker is limited to 3 - 2 = 1 more; at three, only the
     * toast shows and no dialog opens.
     */
    private fun addNewPic() {
        if (mSelImages.size >= MAX_IMAGE_COUNT) {
            ToastUtils.showToast("最多上传${MAX_IMAGE_COUNT}张图片")
            return
        }
        showDialog(arrayListOf("相机拍照", "相册图片")) { position ->
            ImagePicker.getInstance().selectLimit = MAX_IMAGE_COUNT - mSelImages.size
            val intent = Intent(context, ImageGridActivity::class.java)
            if (position == 0) intent.putExtra("TAKE", true) // 是否是直接打开相机
            startActivityForResult(intent, REQUEST_CODE_SELECT)
        }
    }

    /**
     * Choice 0 opens the check screen with the current text. Choices 1 and 2 pick one image from
     * the camera or the album. Because this path runs only in single-category mode,
     * onActivityResult sends that image to cropping.
     */
    private fun chooseTextAnswer() {
        showDialog(arrayListOf("输入文字", "相机拍照", "相册图片")) { position ->
            if (position == 0) {
                openTextCheck(tv_ai_text.text.toString().trim())
            } else {
                ImagePicker.getInstance().selectLimit = 1
                val intent = Intent(context, ImageGridActivity::class.java)
                if (position == 1) intent.putExtra("TAKE", true)
                startActivityForResult(intent, REQUEST_CODE_SELECT)
            }
        }
    }

    private fun showDialog(names: List<String>, onChoose: (Int) -> Unit) {
        // Needs an Activity context; without one no dialog shows and onChoose is never called.
        val activity = context as? Activity ?: return
        SelectDialog(activity, R.style.TransparentFrameWindowStyle,
            SelectDialog.SelectDialogListener { _, _, position, _ -> onChoose(position) }, names).show()
    }

    /**
     * The KEY_TEXT_RESULT extra carries the text in both directions: out to the check screen and
     * back to onActivityResult.
     */
    private fun openTextCheck(text: String) {
        val intent = Intent(context, TextRecognitionCheckDelegate::class.java)
        intent.putExtra("KEY_TEXT_RESULT", text)
        startActivityForResult(intent, REQUEST_CODE_TEXT_RECOGNITION_CHECK)
    }

    /**
     * Handles three results. A crop result starts recognition on the cropped file. A check result
     * saves the text and asks for an AI correction. A picker result is either sent to cropping or
     * uploaded. Other codes, other result codes and a null data intent are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CROP && resultCode == Activity.RESULT_OK && data != null) {
            // 裁剪后的图片去识别文字
            data.getStringExtra("cropPath")?.let { mPresenter.getTextRecognitionResult(it) }
        } else if (requestCode == REQUEST_CODE_TEXT_RECOGNITION_CHECK && resultCode == Activity.RESULT_OK && data != null) {
            // An empty result hides the text row and leaves the saved answer as it was, but
            // correction is still requested with the empty text.
            val result = data.getStringExtra("KEY_TEXT_RESULT") ?: ""
            if (result.isNotEmpty()) {
                ll_ai_text.visibility = View.VISIBLE
                tv_ai_text.text = result
                TestAnswerListUtils.putAnswer(mPaperId, mQuestionIndex, arrayListOf(result.trim()))
            } else {
                ll_ai_text.visibility = View.GONE
            }
            // The analysis is stripped of HTML and trimmed before being sent with the answer.
            mPresenter.aiCorrect(result, NoHtmls.getNoHTMLString(mQuestion?.smallMainAnalysis, -1).toString().trim())
        } else if (requestCode == REQUEST_CODE_SELECT && resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            // An empty or missing image list ends handling here.
            @Suppress("UNCHECKED_CAST")
            val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>?
            if (images.isNullOrEmpty()) return
            if (mIsSingleCategoryTest) {
                // 智能模块：裁剪后识别文字
                val intent = Intent(context, CropDelegate::class.java)
                // Only the first picked image is cropped; chooseTextAnswer limited the picker to
                // one.
                intent.putExtra("KEY_FILE_PATH", images.first().path)
                intent.putExtra("KEY_IS_WU_XIA", false)
                intent.putExtra("KEY_IS_AI_CORRECT", true)
                startActivityForResult(intent, REQUEST_CODE_CROP)
            } else {
                // Images are added before the upload so the count includes them; cancel in
                // onUploadImagesFail removes them again.
                mSelImages.addAll(images)
                // true makes the new URLs append to any earlier answer rather than replace it.
                mPresenter.uploadPics(images, true)
            }
        }
    }

    /**
     * 图片上传成功：地址以逗号拼成一个答案（追加时接在原答案后）
     */
    fun onUploadImagesSuccess(imageUrls: ArrayList<String>, append: Boolean) {
        // With no URLs, only the image list is stored, with a null answer.
        if (imageUrls.isEmpty()) {
            TestAnswerListUtils.putAnswerWithImageItems(mPaperId, mQuestionIndex, null, mSelImages)
        } else {
            var answer = imageUrls.joinToString(",")
            val pre = TestAnswerListUtils.getAnswer(mPaperId, mQuestionIndex).firstOrNull()
            if (append && !pre.isNullOrEmpty()) {
                // Example: an earlier answer "u1,u2" plus the new "u3" gives "u1,u2,u3"; a
                // trailing comma on the earlier answer is not doubled.
                answer = if (pre.endsWith(",")) "$pre$answer" else "$pre,$answer"
            }
            TestAnswerListUtils.putAnswerWithImageItems(mPaperId, mQuestionIndex, arrayListOf(answer), mSelImages)
        }
        refreshPicCount()
    }

    /**
     * Retry sends the same images again with the same append flag; cancel drops them from
     * mSelImages and updates the count.
     */
    fun onUploadImagesFail(images: ArrayList<ImageItem>, append: Boolean, errorMsg: String) {
        val tipDialog = BaseTipDialog(requireContext(), 2)
        tipDialog.setCancelable(false)
        tipDialog.show()
        tipDialog.setTitle("提示")
        tipDialog.setGoTxt("重试")
        tipDialog.setCancelTxt("取消")
        tipDialog.setCon(errorMsg)
        tipDialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
            override fun go() {
                tipDialog.dismiss()
                mPresenter.uploadPics(images, append)
            }

            override fun cancel() {
                tipDialog.dismiss()
                // 放弃上传的图片不算作答
                mSelImages.removeAll(images)
                refreshPicCount()
            }
        })
    }

    /**
     * 图片识别成功：取文字块拼成答案，去核对页
     */
    fun onRecognitionSuccess(textBlocks: List<TextRecognitionBean.DataBean.BlockBean>) {
        // Only blocks typed "text" count, and words are trimmed and joined with no separator:
        // words "ab " and " c" give "abc". When nothing is found, no check screen opens.
        var content = ""
        textBlocks.filter { it.type == "text" }.forEach { block ->
            block.line.forEach { line -> line.word.forEach { word -> content += word.content.trim() } }
        }
        if (content.isNotEmpty()) {
            openTextCheck(content)
        }
    }

    /**
     * Retry runs recognition again on the same file; cancel only closes the dialog.
     */
    fun onRecognitionFail(imagePath: String, errorMsg: String) {
        val tipDialog = BaseTipDialog(requireContext(), 2)
        tipDialog.setCancelable(false)
        tipDialog.show()
        tipDialog.setTitle("提示")
        tipDialog.setCon(errorMsg)
        tipDialog.setCancelTxt("取消")
        tipDialog.setGoTxt("重试")
        tipDialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
            override fun go() {
                tipDialog.dismiss()
                mPresenter.getTextRecognitionResult(imagePath)
            }

            override fun cancel() {
                tipDialog.dismiss()
            }
        })
    }

    fun onAiCollectSuccess(userAnswer: String, correctResult: AiCorrectBean, isValid: Boolean) {
        // Reads the cached detail for this question, replaces its correction result and writes the
        // whole detail back.
        val answerDetail = TestAnswerListUtils.getAnswerDetail(mPaperId, mQuestionIndex)
        // 无效的批改清掉旧结果
        answerDetail.mCorrectData = if (isValid) correctResult else null
        TestAnswerListUtils.putAnswerDetail(mPaperId, mQuestionIndex, answerDetail)
    }

    fun onAiCorrectError(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only an activity implementing AnswerJumpInter is kept, and it is the fallback target for
        // jumpNext.
        if (context is AnswerJumpInter) {
            mAnswerJumpInter = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mAnswerJumpInter = null
    }
}
