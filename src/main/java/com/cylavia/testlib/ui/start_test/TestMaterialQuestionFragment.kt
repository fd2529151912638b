/*
 * Shows one material-based question: the material's rich text sits on top, with one tab per
 * material when there are several, and a bottom drawer pages through the question's sub-questions.
 * Everything is set up in initData from the arguments packed by newInstance. The drawer's page
 * callback keeps mQuestionIndex, the paper-wide index, in step with the visible page and refreshes
 * the drawer title. Image and text answers go through activity-result round trips, and
 * onActivityResult hands each result to the presenter, whose results come back through the public
 * onUpload*, onRecognition* and onAi* methods. The picture adapter and AI text views are stored
 * when a pick starts, so a later result lands on the sub-question that asked for it.
 */
package com.cylavia.testlib.ui.start_test

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.AiCorrectBean
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.bean.TestPageJumpBean
import com.cylavia.testlib.bean.TextRecognitionBean
import com.cylavia.testlib.ui.dialog.SelectDialog
import com.cylavia.testlib.ui.special_test_choose.answersheetscan.CropDelegate
import com.cylavia.testlib.ui.start_test.adapter.ImagePickerAdapter
import com.cylavia.testlib.utils.NoHtmls
import com.cylavia.testlib.utils.TestAnswerListUtils
import com.cylavia.testlib.utils.TestAnswerQuestionUtils
import com.cylavia.testlib.utils.TestUtils
import com.cylavia.testlib.view.richtext.RichText
import com.cylavia.testlib.view.test_bottom_drawer_view.TestBottomDrawerView

import java.util.Date

import me.yokeyword.fragmentation.SupportFragment

/**
 * Public methods are entry points for the presenter and for the drawer, which receives this
 * fragment through setTestData and changeParserView.
 */
class TestMaterialQuestionFragment : Fragment() {

    companion object {
        private const val KEY_PAPER_ID = "KEY_PAPER_ID"
        private const val KEY_PAGE_INDEX = "KEY_PAGE_INDEX"
        private const val KEY_SUB_QUESTION_START_INDEX = "KEY_SUB_QUESTION_START_INDEX"
        private const val KEY_BASIC_QUESTION = "KEY_BASIC_QUESTION"
        private const val KEY_PARSER_TEST = "KEY_PARSER_TEST"
        private const val KEY_SINGLE_CATEGORY_TEST = "KEY_SINGLE_CATEGORY_TEST"

        /**
         * All inputs go into arguments so they survive recreation. subQuestionStartIndex is the
         * paper-wide index of the first sub-question on this page, and the question is stored with
         * putSerializable.
         */
        fun newInstance(
            paperId: Int,
            pageIndex: Int,
            subQuestionStartIndex: Int,
            question: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean,
            parserTest: Boolean = false,
            singleCategoryTest: Boolean = false
        ): TestMaterialQuestionFragment {
            val fragment = TestMaterialQuestionFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_PAPER_ID, paperId)
            bundle.putInt(KEY_PAGE_INDEX, pageIndex)
            bundle.putInt(KEY_SUB_QUESTION_START_INDEX, subQuestionStartIndex)
            bundle.putSerializable(KEY_BASIC_QUESTION, question)
            bundle.putBoolean(KEY_PARSER_TEST, parserTest)
            bundle.putBoolean(KEY_SINGLE_CATEGORY_TEST, singleCategoryTest)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Paper-wide index of the sub-question now shown, e.g. 7 when the page starts at 5 and the
     * drawer is on page 2.
     */
    val questionIndex: Int
        get() = mQuestionIndex

    private lateinit var mPresenter: TestMaterialQuestionPresenter
    /** 试卷id*/
    private var mPaperId = 0
    /** 页数索引*/
    private var mPageIndex = 0
    /** 该页首题索引*/
    private var mSubQuestionStartIndex = 0
    /** 当前索引*/
    private var mQuestionIndex = 0
    /** 每道小题在该页的索引*/
    private var mSubQuestionIndex = 0
    /** 试题信息*/
    private lateinit var mQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean
    /** 进入该页面的时间*/
    var mEnterTime: Long = 0
    /** 是否是单科测验*/
    private var mIsSingleCategoryTest = false
    /** 是否是答案详解*/
    private var mIsParserTest = false
    /** 当前选择图片*/
    private var mCurrentPicAdapter: ImagePickerAdapter? = null
    /** 当前 ai文字控件*/
    private var mCurrentAiTextView: TextView? = null
    /** 当前 ai文字容器*/
    private var mCurrentAiTextContainer: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_test_material_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mEnterTime = Date().time

        // initView runs first so the tab layout is already scrollable when initData adds the tabs.
        initView()
        initData()
    }

    private fun initView() {
        // Scrollable mode lets many material tabs scroll instead of being squeezed to fit.
        requireView().findViewById<TabLayout>(R.id.tl_data_index).tabMode = TabLayout.MODE_SCROLLABLE
    }

    private fun initData() {
        mPresenter = TestMaterialQuestionPresenter(this)
        // Missing arguments fall back to false or 0.
        mIsSingleCategoryTest = arguments?.getBoolean(KEY_SINGLE_CATEGORY_TEST, false) ?: false
        mIsParserTest = arguments?.getBoolean(KEY_PARSER_TEST, false) ?: false
        mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
        mPageIndex = arguments?.getInt(KEY_PAGE_INDEX) ?: 0
        mSubQuestionStartIndex = arguments?.getInt(KEY_SUB_QUESTION_START_INDEX) ?: 0
        // The page opens on its first sub-question.
        mQuestionIndex = mSubQuestionStartIndex

        // Without a question argument nothing further is set up: no material, no drawer data, no
        // listeners.
        val question = arguments?.getSerializable(KEY_BASIC_QUESTION) as PaperMainBean.BigQuestionMainListBean.QuestionMainListBean?
            ?: return
        mQuestion = question
        // With no material list the method also stops here, so the drawer never gets its
        // sub-questions.
        if (question.examV2QuestionMaterialList == null) {
            return
        }
        val materialList = question.examV2QuestionMaterialList!!
        // A single material needs no tabs; its content is rendered by the call after this branch.
        // With three materials the tabs read 材料1 to 材料3 and carry tags 0 to 2.
        if (materialList.size <= 1) {
            requireView().findViewById<TabLayout>(R.id.tl_data_index).visibility = View.GONE
        } else {
            requireView().findViewById<TabLayout>(R.id.tl_data_index).visibility = View.VISIBLE
            for ((index, bean) in materialList.withIndex()) {
                val tab = requireView().findViewById<TabLayout>(R.id.tl_data_index).newTab()
                tab.text = "材料${index + 1}"
                // The tag holds the material index that onTabSelected reads back.
                tab.tag = index
                requireView().findViewById<TabLayout>(R.id.tl_data_index).addTab(tab)
            }

            // The listener is attached after the tabs are added, so the first tab's automatic
            // selection does not render anything; the unconditional render of material 0 below
            // covers it.
            requireView().findViewById<TabLayout>(R.id.tl_data_index).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    if (tab?.tag is Int) {
                        val index: Int = tab.tag as Int
                        // Replaces the shown material with the selected one by swapping the rich
                        // text content.
                        TestUtils.convertExamRichText(requireView().findViewById<RichText>(R.id.rt_complex), materialList[index].questionMateriaContent)
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {}

                override fun onTabUnselected(tab: TabLayout.Tab?) {}

            })
        }
        // Material 0 is always shown first, whatever the tab count.
        TestUtils.convertExamRichText(requireView().findViewById<RichText>(R.id.rt_complex), materialList[0].questionMateriaContent)

        // Keeps the spacer under the material tracking the drawer: if the drawer grows by 120 px,
        // the spacer grows by 120 px, so the material can still scroll clear of it.
        requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).setOnHeightChangeListener(object : TestBottomDrawerView.OnHeightChangeListener {
            override fun onHeightChangeListener(curHeight: Int, diffHeight: Int) {
                val lp = requireView().findViewById<View>(R.id.view_space).layoutParams
                lp.height = lp.height + diffHeight
                requireView().findViewById<View>(R.id.view_space).layoutParams = lp

            }
        })
        // Hands the drawer the sub-question list, the page's start index and the mode flags, which
        // it needs before its paging and title calls can work.
        requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).setTestData(mPaperId, mPageIndex, mSubQuestionStartIndex, mQuestion.examV2SmallQuestionMainList!!, this, mIsParserTest, mIsSingleCategoryTest)
        requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).setOnPageChangeListener(object : TestBottomDrawerView.OnPageChangeListener {
            override fun onPageChange(index: Int, size: Int) {
                mSubQuestionIndex = index
                // The broadcast goes out before mQuestionIndex is updated, so the bean carries the
                // previous index and then the new one. With start 5 and page 2 the new index is 7.
                TestUtils.onSubPageChangeBroadcast(context, TestPageJumpBean(mQuestionIndex, index + mSubQuestionStartIndex, -1))
                mQuestionIndex = index + mSubQuestionStartIndex
                refreshBottomTitle()

                // The timer restarts for the newly shown sub-question.
                mEnterTime = Date().time
            }

        })
        requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).setBottomDrawerAnswerQuestionClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Toggles the flag stored under paper id and paper-wide index, then redraws the
                // title so the drawer shows the new state.
                val isAnswer = TestAnswerQuestionUtils.getAnswerQuestion(mPaperId, mQuestionIndex)
                TestAnswerQuestionUtils.putAnswerQuestion(mPaperId, mQuestionIndex, !isAnswer)
                refreshBottomTitle()
            }

        })
        refreshBottomTitle()
    }

    /**
     * 刷新底部题型
     */
    private fun refreshBottomTitle() {
        // Builds the drawer title as type name plus module name, with a 1-based position: index 6
        // shows as 7 of the paper's answer-list size.
        val answerDetail = TestAnswerListUtils.getAnswerDetail(mPaperId, mQuestionIndex)
        val isAnswerQuestion = TestAnswerQuestionUtils.getAnswerQuestion(mPaperId, mQuestionIndex)
        requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).setBottomDrawerTitle("${getQuestionTypeName(answerDetail.mType)}${answerDetail.mModuleName}", mQuestionIndex + 1, TestAnswerListUtils.getAnswerListSize(mPaperId), isAnswerQuestion)
    }

    /**
     * Maps a paper-wide index to a drawer page by matching the answer detail's question id against
     * this page's sub-questions. If no id matches, the drawer stays where it is.
     */
    fun jumpQuestionPage(questionIndex: Int) {
        val answerDetail = TestAnswerListUtils.getAnswerDetail(mPaperId, questionIndex)
        for ((index, question) in mQuestion.examV2SmallQuestionMainList!!.withIndex()) {
            if (question.id == answerDetail.mQuestionId) {
                requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).jumpToPage(index)
                break
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 4 comes back from CropDelegate, started only in single-category tests; the
        // cropped file path goes to text recognition.
        if (requestCode == 4
            && resultCode == Activity.RESULT_OK && data != null) {
            val localFilePath = data.getStringExtra("cropPath")
            mPresenter.getTextRecognitionResult(localFilePath!!)
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK && data != null) {
            val text = data.getStringExtra("KEY_TEXT_RESULT") ?: ""
            if (text.isNotEmpty()) {
                mCurrentAiTextContainer?.visibility = View.VISIBLE
                mCurrentAiTextView?.text = text
                TestAnswerListUtils.putAnswer(mPaperId, mQuestionIndex, arrayListOf(text.trim()))
            } else {
                mCurrentAiTextContainer?.visibility = View.GONE
            }
            // mSubQuestionIndex is page-local, so it indexes this page's own sub-question list,
            // unlike the paper-wide mQuestionIndex.
            mPresenter.aiCorrect(text, NoHtmls.getNoHTMLString(mQuestion.examV2SmallQuestionMainList!![mSubQuestionIndex].smallMainAnalysis, -1).toString().trim())
        } else if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {//添加图片标志返回
            if (data != null && requestCode == 100) {
                val images: ArrayList<ImageItem>? = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>?
                if (images != null && !images.isEmpty()) {
                    // A single-category test takes only the first image and sends it to cropping
                    // for recognition; otherwise the images are uploaded in append mode.
                    if (mIsSingleCategoryTest) {
                        val intent = Intent(context, CropDelegate::class.java)
                        intent.putExtra("KEY_FILE_PATH", images.first().path)
                        intent.putExtra("KEY_IS_WU_XIA", false)
                        intent.putExtra("KEY_IS_AI_CORRECT", true)
                        startActivityForResult(intent, 4)
                    } else {
                        //发送图片
                        mPresenter.uploadPics(images, true)
                        // The upload has already started by this point, so it still runs when no
                        // adapter was recorded; only the local list update is skipped.
                        val array = mCurrentPicAdapter?.images?: return
                        // The adapter gets a new list of old plus new images rather than the old
                        // list grown in place.
                        val newImages = ArrayList<ImageItem>(array)
                        newImages.addAll(images)
                        mCurrentPicAdapter?.images = newImages
                        mCurrentPicAdapter?.notifyDataSetChanged()
                    }
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == 101) {
                val images = data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS) as ArrayList<ImageItem>?
                if (images != null && !isImageSame(mCurrentPicAdapter?.images, images)) {
                    mPresenter.uploadPics(images, false)
                    mCurrentPicAdapter?.images = images
                }
            }
        }
    }

    /**
     * Compares position by position on path and size, so order matters: [a, b] against [b, a] is
     * different, and [a, b] against [a] fails on size alone. A null original always counts as
     * different.
     */
    private fun isImageSame(orcImages: List<ImageItem>?, targetImages: ArrayList<ImageItem>): Boolean {
        if (orcImages == null) return false
        if (orcImages.size != targetImages.size) return false
        targetImages.forEachIndexed { index, imageItem ->
            if (orcImages[index].path != imageItem.path || orcImages[index].size != imageItem.size) {
                return false
            }
        }
        return true
    }

    /**
     * Passes the uploaded URLs to the drawer together with the current paper-wide index and the
     * adapter recorded for this pick.
     */
    fun onUploadImagesSuccess(imageUrls: ArrayList<String>, append: Boolean) {
        requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).onUploadImagesSuccess(imageUrls, append, mQuestionIndex, mCurrentPicAdapter, mPaperId)
    }

    /**
     * Retry re-uploads the same images with the same append flag; cancel drops them.
     */
    fun onUploadImagesFail(images: ArrayList<ImageItem>, append: Boolean, errorMsg: String) {
        AlertDialog.Builder(context)
            .setTitle("提示")
            .setMessage(errorMsg)
            .setNegativeButton("取消", null)
            .setPositiveButton("重试", object : DialogInterface.OnClickListener {
                override fun onClick(p0: DialogInterface?, p1: Int) {
                    mPresenter.uploadPics(images, append)
                }

            })
            .show()
    }

    /**
     * A picPosition of -1 is the add button; any other value opens the preview at that picture.
     * Recording the adapter here is what lets the picker and preview results find it later.
     */
    fun onChoosePicItemTap(
        picPosition: Int,
        questionIndex: Int,
        picAdapter: ImagePickerAdapter,
        selImages: ArrayList<ImageItem>
    ) {
        mCurrentPicAdapter = picAdapter
        if (picPosition != -1) { //跳转到预览页面
            val intent = Intent(context, ImagePreviewDelActivity::class.java)
            intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, picAdapter.images as ArrayList<ImageItem>)
            intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, picPosition)
            intent.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true)
            startActivityForResult(intent, 101)
        } else { //加号按钮
            addNewPic(picAdapter)
        }
    }

    /**
     * Both options use request 100, so onActivityResult handles camera and album results the same
     * way.
     */
    fun addNewPic(picAdapter: ImagePickerAdapter?) {
        val items = ArrayList<String>()
        items.add("相机拍照")
        items.add("相册图片")
        val selectDialog = showDialog(object : SelectDialog.SelectDialogListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (position) {
                    0 -> { // 直接调起相机
                        // The limit is set on the shared ImagePicker instance before launching, so
                        // it applies to this session: 1 in a single-category test, otherwise the
                        // adapter's maximum, or 0 when there is no adapter.
                        ImagePicker.getInstance().selectLimit = if (mIsSingleCategoryTest) 1 else picAdapter?.maxImgCount ?: 0
                        val intent = Intent(context, ImageGridActivity::class.java)
                        intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true) // 是否是直接打开相机
                        startActivityForResult(intent, 100)
                    }
                    1 -> {
                        ImagePicker.getInstance().selectLimit = if (mIsSingleCategoryTest) 1 else picAdapter?.maxImgCount ?: 0
                        val intent = Intent(context, ImageGridActivity::class.java)
                        startActivityForResult(intent, 100)
                    }
                }
            }

        }, items)

        selectDialog?.show()
    }

    /**
     * Same as addNewPic but with a text-entry option first, so camera and album sit at positions 1
     * and 2. The AI text targets are stored before the dialog opens.
     */
    fun addNewPicWithText(picAdapter: ImagePickerAdapter?, aiTextView: TextView?, aiTextContainer: View? = null) {
        mCurrentAiTextView = aiTextView
        mCurrentAiTextContainer = aiTextContainer
        val items = ArrayList<String>()
        items.add("输入文字")
        items.add("相机拍照")
        items.add("相册图片")
        val selectDialog = showDialog(object : SelectDialog.SelectDialogListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (position) {
                    0 -> { // 手动输入文字
                        val intent = Intent(context, TextRecognitionCheckDelegate::class.java)
                        // The screen opens with the text already shown, trimmed, so it can be
                        // edited rather than retyped.
                        intent.putExtra("KEY_TEXT_RESULT", aiTextView?.text?.toString()?.trim() ?: "")
                        startActivityForResult(intent, 102)
                    }
                    1 -> { // 直接调起相机
                        ImagePicker.getInstance().selectLimit = if (mIsSingleCategoryTest) 1 else picAdapter?.maxImgCount ?: 0
                        val intent = Intent(context, ImageGridActivity::class.java)
                        intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true) // 是否是直接打开相机
                        startActivityForResult(intent, 100)
                    }
                    2 -> {
                        ImagePicker.getInstance().selectLimit = if (mIsSingleCategoryTest) 1 else picAdapter?.maxImgCount ?: 0
                        val intent = Intent(context, ImageGridActivity::class.java)
                        startActivityForResult(intent, 100)
                    }
                }
            }

        }, items)

        selectDialog?.show()
    }

    /**
     * Returns null when the fragment has no context; callers then show nothing.
     */
    private fun showDialog(listener: SelectDialog.SelectDialogListener, list: List<String?>?): SelectDialog? {
        val activity = context as Activity?
        return if (activity != null) {
            SelectDialog(
                activity, R.style.TransparentFrameWindowStyle,
                listener, list
            )
        } else null
    }

    /**
     * The drawer page is the paper-wide index minus the page's start, e.g. 7 − 5 = 2. Nothing
     * happens if the drawer has no pages yet or that page view has not been built.
     */
    fun changeParserView() {
        val pageIndex = questionIndex - mSubQuestionStartIndex
        val pages = requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).mAdapter?.pages ?: return
        val pageView = pages[pageIndex] ?: return
        val question = mQuestion.examV2SmallQuestionMainList!![pageIndex]

        val content = question.smallMainQuestionContent
        val subType = question.smallMainType

        requireView().findViewById<TestBottomDrawerView>(R.id.bdv_question).changeParserView(mPaperId, questionIndex, this, pageView, subType, content, question)
    }

    /**
     * Stores which views the 102 result should fill, then opens the text-check screen with the
     * given text.
     */
    fun onAiTextClick(aiTextView: TextView?, aiTextContainer: View?, aiText: String) {
        mCurrentAiTextView = aiTextView
        mCurrentAiTextContainer = aiTextContainer
        val intent = Intent(context, TextRecognitionCheckDelegate::class.java)
        intent.putExtra("KEY_TEXT_RESULT", aiText)
        startActivityForResult(intent, 102)
    }

    /**
     * Joins the trimmed words of every "text" block with no separator, so "ab " and " c" give
     * "abc". Other block types are skipped, and if no text results, no check screen opens.
     */
    fun onRecognitionSuccess(textBlocks: List<TextRecognitionBean.DataBean.BlockBean>) {
        var text = ""
        if (textBlocks.isNotEmpty()) {
            for (block in textBlocks) {
                if (block.type == "text") {
                    for (line in block.line) {
                        for (word in line.word) {
                            text = text + word.content.trim()
                        }
                    }
                }
            }
        }
        if (text.isNotEmpty()) {
            val intent = Intent(context, TextRecognitionCheckDelegate::class.java)
            intent.putExtra("KEY_TEXT_RESULT", text)
            startActivityForResult(intent, 102)
        }
    }

    /**
     * Retry runs recognition again on the same image path.
     */
    fun onRecognitionFail(imagePath: String, errorMsg: String) {
        AlertDialog.Builder(context)
            .setTitle("提示")
            .setMessage(errorMsg)
            .setNegativeButton("取消", null)
            .setPositiveButton("重试", object : DialogInterface.OnClickListener {
                override fun onClick(p0: DialogInterface?, p1: Int) {
                    mPresenter.getTextRecognitionResult(imagePath)
                }

            })
            .show()
    }

    /**
     * A valid result is stored on the current sub-question's answer detail. An invalid one clears
     * any earlier stored result rather than leaving it in place.
     */
    fun onAiCollectSuccess(userAnswer: String, correctResult: AiCorrectBean, isValid: Boolean) {
        val answerDetail = TestAnswerListUtils.getAnswerDetail(mPaperId, mQuestionIndex)
        if (isValid) {
            answerDetail.mCorrectData = correctResult
            TestAnswerListUtils.putAnswerDetail(mPaperId, mQuestionIndex, answerDetail)
        } else {
            answerDetail.mCorrectData = null
            TestAnswerListUtils.putAnswerDetail(mPaperId, mQuestionIndex, answerDetail)
        }
    }

    fun onAiCorrectError(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Opens the parser page on the parent fragment's stack; with no parent fragment nothing opens.
     */
    fun onViewParserClick(questionParser: String) {
        (parentFragment as SupportFragment?)?.start(AiTestParserDelegate.newInstance(questionParser))
    }

    /**
     * Type codes 0 to 4 map to bracketed labels; any other code gives an empty string, so the
     * title shows the module name alone.
     */
    private fun getQuestionTypeName(type: Int): String {
        return when(type) {
            1 -> "（单选题）"
            2 -> "（多选题）"
            3 -> "（判断题）"
            0 -> "（主观题）"
            4 -> "（不定项选择题）"
            else -> ""
        }
    }
}
