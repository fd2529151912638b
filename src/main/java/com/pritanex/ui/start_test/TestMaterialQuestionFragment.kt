/*
 * Shows one material-style question: it picks which reading materials to show, renders them in
 * tabs, and hosts a bottom drawer (bdv_question) that pages through the sub-questions belonging to
 * that material. The drawer's page changes drive mQuestionIndex, the paper-wide index that every
 * answer-storage call keys on together with mPaperId. Image and text answers are gathered by
 * launching screens for a result (request codes 4 and 100 to 103). onActivityResult sends those
 * results to the presenter for upload, text recognition or AI correction, and the presenter
 * reports back through the public on… methods. initData runs from onViewCreated and must finish
 * before any method that uses mPresenter or mQuestion is called.
 */
package com.pritanex.ui.start_test

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.example.screenpixellibrary.ScreenPixelTool
import com.example.screenpixellibrary.ScreenSpUtils
import com.google.android.material.tabs.TabLayout
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import com.pritanex.bean.AiCorrectBean
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.QuestionMaterialListBean
import com.pritanex.bean.TestPageJumpBean
import com.pritanex.bean.TextRecognitionBean
import com.pritanex.constant.Subject
import com.pritanex.inter.AnswerJumpInter
import com.pritanex.ui.dialog.SelectDialog
import com.pritanex.ui.special_test_choose.answersheetscan.CropDelegate
import com.pritanex.ui.start_test.adapter.ImagePickerAdapter
import com.pritanex.utils.NoHtmls
import com.pritanex.utils.TestAnswerListUtils
import com.pritanex.utils.TestAnswerQuestionUtils
import com.pritanex.utils.TestUtils
import com.pritanex.view.test_bottom_drawer_view.TestBottomDrawerView
import com.cylavia.academy.R
import com.cylavia.core.utils.toast.ToastUtils
import cpm.nzh.core.views.dialog.BaseTipDialog
import java.util.Date
import kotlinx.android.synthetic.main.fragment_test_material_question.*
import me.yokeyword.fragmentation.SupportFragment

/**
 * The hosting activity may implement AnswerJumpInter, and the parent fragment is cast to
 * StartTestDelegate or SupportFragment by the callbacks near the end.
 */
class TestMaterialQuestionFragment : Fragment() {

    /**
     * Set in initData only after the question argument is read, so it stays uninitialized if that
     * argument is missing; jumpQuestionPage checks for this.
     */
    private lateinit var mQuestion: QuestionMainListBean
    private var mPaperId = 0//考试实例ID
    private var mPageIndex = 0//页面所在下标
    /**
     * Paper-wide index of the first sub-question under this material; page p of the drawer maps to
     * mSubQuestionStartIndex + p.
     */
    private var mSubQuestionStartIndex = 0//小题开始的下标
    /**
     * Current page inside the drawer, zero-based; also used to index examV2SmallQuestionMainList
     * when sending the AI correction request.
     */
    private var mSubQuestionIndex = 0//小题的下标
    /**
     * Paper-wide index of the shown sub-question, e.g. start 5 on page 2 gives 7, and the bottom
     * title shows it as number 8.
     */
    private var mQuestionIndex = 0//当前的小题下标
    
    fun getQuestionIndex(): Int = mQuestionIndex

    /**
     * Only set when the host activity implements the interface; onAttach runs before
     * onViewCreated, so it is already available when initData hands it to the drawer.
     */
    private var mAnswerJumpInter: AnswerJumpInter? = null
    /**
     * Reset when the view is created and again on every page change, so it marks when the current
     * sub-question was first shown.
     */
    var mEnterTime = 0L//进入时间
    private var mIsSingleCategoryTest = false//是否是智能模块编辑的类型
    private var mIsIntelligentCourse = false//是否是智能课程

    /**
     * Adapter of the image grid that last opened the picker or preview; onActivityResult and the
     * upload callback update whichever adapter was stored last.
     */
    private var mCurrentPicAdapter: ImagePickerAdapter? = null
    /**
     * Target view and container for text that comes back from the text check screen (request 102);
     * each new dialog or click overwrites them.
     */
    private var mCurrentAiTextView: TextView? = null
    /**
     * Materials shown in the tabs; a tab's tag is its index in this list.
     */
    var materialList: MutableList<QuestionMaterialListBean> = mutableListOf()
    private var mTestSubject = Subject.TEST_CATEGORY
    private var mPaperSubject = Subject.PAPER_XC

    private var mIsAi = false//是否盖默认AI点评
    private var mCurrentAiTextContainer: View? = null

    /**
     * These four fields hold the views and text of the AI review editor launch (request 103) so
     * the result can be written back when it returns.
     */
    private var mAiTextView: TextView? = null
    private var mAiTextView1: TextView? = null
    private var mAiTextTitle: TextView? = null
    private var mAiText: String = ""
    /**
     * Sub-question index captured when the AI review editor opens; a result is applied only if it
     * still equals mQuestionIndex.
     */
    private var mCurrentQuestionIndex = 0
    /**
     * Created first thing in initData, so presenter callbacks and result handling depend on the
     * view having been created.
     */
    internal lateinit var mPresenter: TestMaterialQuestionPresenter
    private var mIsParserTest = false
    private var mIsPushDati = 0

    /**
     * Bundle keys for the arguments written by newInstance and read back in initData.
     */
    companion object {
        private const val KEY_PAPER_ID = "KEY_PAPER_ID"
        private const val KEY_PAGE_INDEX = "KEY_PAGE_INDEX"
        private const val KEY_SUB_QUESTION_START_INDEX = "KEY_SUB_QUESTION_START_INDEX"
        private const val KEY_BASIC_QUESTION = "KEY_BASIC_QUESTION"
        private const val KEY_TEST_SUBJECT = "KEY_TEST_SUBJECT"
        private const val KEY_PAPER_SUBJECT = "KEY_PAPER_SUBJECT"
        private const val KEY_PARSER_TEST = "KEY_PARSER_TEST"
        private const val KEY_PAPER_PUSH_DATI = "KEY_PAPER_PUSH_DATI"
        private const val KEY_SINGLE_CATEGORY_TEST = "KEY_SINGLE_CATEGORY_TEST"//是否是智能模块练习模式-单题
        private const val KEY_INTELLIGENT_COURSE = "KEY_INTELLIGENT_COURSE"//是否是智能课程
        private const val KEY_AI_TEST = "KEY_AI_TEST"


        /**
         * The question bean and both Subject values go into the Bundle as Serializable, so the
         * fragment can be rebuilt from its arguments when the system recreates it.
         */
        fun newInstance(
            paperId: Int,
            pageIndex: Int,
            subQuestionStartIndex: Int,
            question: QuestionMainListBean,
            parserTest: Boolean = false,
            singleCategoryTest: Boolean = false,
            isAI:Boolean=false,
            mTestPaper: Subject = Subject.TEST_CATEGORY,
            mSubjectPaper: Subject = Subject.PAPER_XC,
            mIsPushDati: Int = 0,
            intelligentCourse: Boolean = false
        ): TestMaterialQuestionFragment {
            val fragment = TestMaterialQuestionFragment()
            val args = Bundle()
            args.putInt(KEY_PAPER_ID, paperId)
            args.putInt(KEY_PAGE_INDEX, pageIndex)
            args.putInt(KEY_SUB_QUESTION_START_INDEX, subQuestionStartIndex)
            args.putSerializable(KEY_BASIC_QUESTION, question)
            args.putSerializable(KEY_TEST_SUBJECT, mTestPaper)
            args.putSerializable(KEY_PAPER_SUBJECT, mSubjectPaper)
            args.putBoolean(KEY_PARSER_TEST, parserTest)
            args.putBoolean(KEY_SINGLE_CATEGORY_TEST, singleCategoryTest)
            args.putBoolean(KEY_AI_TEST, isAI)
            args.putInt(KEY_PAPER_PUSH_DATI, mIsPushDati)
            args.putBoolean(KEY_INTELLIGENT_COURSE, intelligentCourse)
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_test_material_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The time is taken before initView and initData; initView must run first so the tab mode
        // is set before initData adds tabs.
        mEnterTime = Date().time
        initView()
        initData()
    }

    private fun initView() {
        // Scrollable mode keeps many material tabs from being squeezed to fit the width.
        tl_data_index.tabMode = TabLayout.MODE_SCROLLABLE
    }

    /**
     * Reads the arguments, works out materialList, builds the tabs and renders the first material,
     * then configures the drawer and its listeners.
     */
    private fun initData() {
        mPresenter = TestMaterialQuestionPresenter(this)
        mIsSingleCategoryTest = arguments?.getBoolean(KEY_SINGLE_CATEGORY_TEST) ?: false
        mIsIntelligentCourse = arguments?.getBoolean(KEY_INTELLIGENT_COURSE) ?: false
        mIsAi = arguments?.getBoolean(KEY_AI_TEST) ?: false
        mTestSubject = arguments?.getSerializable(KEY_TEST_SUBJECT) as Subject
        mPaperSubject = arguments?.getSerializable(KEY_PAPER_SUBJECT) as Subject
        mIsParserTest = arguments?.getBoolean(KEY_PARSER_TEST) ?: false
        mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
        mPageIndex = arguments?.getInt(KEY_PAGE_INDEX) ?: 0
        mSubQuestionStartIndex = arguments?.getInt(KEY_SUB_QUESTION_START_INDEX) ?: 0
        // The drawer starts on page 0, so the current index begins at the first sub-question.
        mQuestionIndex = mSubQuestionStartIndex
        // A missing question argument ends setup here, leaving the tabs, drawer and mQuestion
        // untouched.
        val question = arguments?.getSerializable(KEY_BASIC_QUESTION) as QuestionMainListBean? ?: return
        mQuestion = question
        mIsPushDati = arguments?.getInt(KEY_PAPER_PUSH_DATI) ?: 0
        // Materials are filtered only when the test subject is not TEST_PAPER and the paper
        // subject is PAPER_SL; every other case shows the whole material list.
        if (mTestSubject != Subject.TEST_PAPER) {
            materialList = if (mPaperSubject == Subject.PAPER_SL) {
                // mQuestionIndex still equals mSubQuestionStartIndex here, so this always reads
                // the first sub-question's cusRelateMaterial, a string of 1-based material
                // numbers.
                val ids = mQuestion.examV2SmallQuestionMainList[mQuestionIndex - mSubQuestionStartIndex].cusRelateMaterial
                // An empty string falls through to showing all materials.
                if (!TextUtils.isEmpty(ids)) {
                    //列表不空的时候
                    //判断是否有逗号
                    if (ids?.contains(",") == true) {
                        //列表不为空，可以遍历
                        val materialLists = mQuestion.examV2QuestionMaterialList
                            ?: return
                        // An empty material list leaves materialList as it was, after nothing was
                        // cleared.
                        if (materialLists.size > 0) {
                            // materialList is filled in place and then assigned back to itself at
                            // the end of this branch.
                            materialList.clear()
                            // 按编号顺序取出对应的材料
                            ids.split(",").forEach { id ->
                                materialLists.forEachIndexed { index, _ ->
                                    if ((index + 1).toString() == id.trim()) {
                                        materialList.add(materialLists[index])
                                    }
                                }
                            }
                        }
                        // The filtered field itself becomes the branch's value.
                        materialList
                    } else {
                        // A missing material list ends initData here, before tabs or the drawer
                        // are set up.
                        mQuestion.examV2QuestionMaterialList ?: return

                    }
                } else
                    mQuestion.examV2QuestionMaterialList ?: return
            } else {
                mQuestion.examV2QuestionMaterialList ?: return
            }
        }else{
            // Full test papers always show every material.
            materialList = mQuestion.examV2QuestionMaterialList ?: return

        }
        // Tabs appear only when there are two or more materials; a single material is shown
        // without a tab bar.
        if (materialList.size > 1) {
            tl_data_index.visibility = View.VISIBLE
            materialList.forEachIndexed { index, _ ->
                val newTab = tl_data_index.newTab()
                // Label is 1-based, e.g. the first tab reads 材料1, while the tag keeps the 0-based
                // list index.
                newTab.text = "材料${index + 1}"
                newTab.tag = index
                tl_data_index.addTab(newTab)
            }
            tl_data_index.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // The tag holds the material's index, so the selected material's content is
                    // rendered into rt_complex.
                    when (val tag = tab?.tag) {
                        is Int -> {
                            TestUtils.convertExamRichCailiaoText(
                                rt_complex, materialList[tag].questionMateriaContent
                            )
                        }
                    }

                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {

                }
            })
        } else {
            tl_data_index.visibility = View.GONE
        }
        // TabLayout selects the first tab as it is added, before the listener is attached, so the
        // first material is rendered here directly.
        TestUtils.convertExamRichCailiaoText(
            rt_complex, materialList[0].questionMateriaContent
        )
        bdv_question?.isIntelligentCourse = mIsIntelligentCourse
        bdv_question?.answerJumpInter = mAnswerJumpInter
        // Sizing is delayed 200 ms and the drawer stays hidden until it has its height.
        bdv_question?.postDelayed(
            {
                val screenWidth: Int
                val screenHeight: Int
                // Makes screenWidth the shorter side and screenHeight the longer side whatever the
                // orientation.
                if (ScreenSpUtils.getScreenHeight() > ScreenSpUtils.getScreenWidth()) {
                    screenWidth = ScreenSpUtils.getScreenWidth()
                    screenHeight = ScreenSpUtils.getScreenHeight()
                } else {
                    screenWidth = ScreenSpUtils.getScreenHeight()
                    screenHeight = ScreenSpUtils.getScreenWidth()
                }

                // The view may already be gone when the delayed block runs.
                if (bdv_question != null) {
                    val lp = bdv_question.layoutParams as FrameLayout.LayoutParams
                    // Example for a 1080x2340 screen: pad gives 1080*2/3 = 720; landscape or
                    // mIsPushDati == 1 gives 2340/3 = 780; otherwise 2340*2/3 = 1560.
                    if (ScreenPixelTool.isPad(context)) {
                        lp.height = screenWidth * 2 / 3
                    } else if (ScreenPixelTool.isLandscape(context)) {
                        lp.height = screenHeight / 3
                    } else if (mIsPushDati == 1) {
                        lp.height = screenHeight / 3
                    } else {
                        lp.height = screenHeight * 2 / 3
                    }
                    bdv_question.layoutParams = lp
                    bdv_question.visibility = View.VISIBLE
                }
            },
            200
        )
        // Keeps the spacer under the material text as tall as the drawer's new height.
        bdv_question?.setOnHeightChangeListener(object : TestBottomDrawerView.OnHeightChangeListener {
            override fun onHeightChangeListener(curHeight: Int, diffHeight: Int) {
                val lp = view_space.layoutParams
                lp.height = curHeight + diffHeight
                view_space.layoutParams = lp
            }
        })
        // Hands the drawer this material's sub-questions and this fragment; the drawer calls the
        // public methods below, such as onChoosePicItemTap and addNewPicWithText.
        bdv_question?.setTestData(
            mPaperId,
            mPageIndex,
            mSubQuestionStartIndex,
            mQuestion.examV2SmallQuestionMainList,
            this,
            mIsParserTest,
            mIsSingleCategoryTest,
            mIsAi,
            mIsIntelligentCourse
        )
        // Order matters here: the broadcast carries the old mQuestionIndex as the source and start
        // + index as the target, and only then is mQuestionIndex moved forward, the title
        // refreshed and the timer reset.
        bdv_question?.setOnPageChangeListener(object : TestBottomDrawerView.OnPageChangeListener {
            override fun onPageChange(index: Int, totalSize: Int) {
                mSubQuestionIndex = index
                TestUtils.onSubPageChangeBroadcast(
                    context, TestPageJumpBean(
                        mQuestionIndex, mSubQuestionStartIndex + index, -1
                    )
                )
                mQuestionIndex = mSubQuestionStartIndex + index
                refreshBottomTitle()
                mEnterTime = Date().time
            }
        })
        // Flips the stored flag for the current question and redraws the title so the drawer shows
        // the new state.
        bdv_question?.setBottomDrawerAnswerQuestionClickListener { view ->
            val curAnswerQuestion = TestAnswerQuestionUtils.getAnswerQuestion(mPaperId, mQuestionIndex)
            TestAnswerQuestionUtils.putAnswerQuestion(mPaperId, mQuestionIndex, !curAnswerQuestion)
            refreshBottomTitle()
        }
        refreshBottomTitle()
    }

    /**
     * Requires the view to exist.
     */
    fun putVisible() {
        bdv_question.putBtnVisible()
    }

    /**
     * Only a host activity that implements AnswerJumpInter is kept, and onDetach clears it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AnswerJumpInter) {
            this.mAnswerJumpInter = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mAnswerJumpInter = null
    }

    /**
     * Redraws the drawer header from stored answer data: type name, module name, 1-based question
     * number, total questions in the paper and the flag toggled in the drawer.
     */
    private fun refreshBottomTitle() {
        val listData = TestAnswerListUtils.getAnswerDetail(mPaperId, mQuestionIndex)
        val curAnswerQuestion = TestAnswerQuestionUtils.getAnswerQuestion(mPaperId, mQuestionIndex)

        bdv_question.setBottomDrawerTitle(
            getQuestionTypeName(listData.mType),
            listData.mModuleName,
            mQuestionIndex + 1,
            TestAnswerListUtils.getAnswerListSize(mPaperId),
            curAnswerQuestion
        )
    }


    /**
     * Type code 6 and any unknown code give an empty name.
     */
    private fun getQuestionTypeName(type: Int): String {
        return when (type) {
            0 -> "主观题"
            1 -> "单选题"
            2 -> "多选题"
            3 -> "判断题"
            4 -> "不定项选择题"
            5 -> "作文题"
            7 -> "小题"
            else -> ""
        }
    }


    /**
     * 跳转题目
     */
    fun jumpQuestionPage(questionIndex: Int) {
        val listData = TestAnswerListUtils.getAnswerDetail(mPaperId, questionIndex)
        if (!::mQuestion.isInitialized) return
        //找到对应jump的subList
        for ((index, sq) in mQuestion.examV2SmallQuestionMainList.withIndex()) {
            if (sq.id == listData.mQuestionId) {
                bdv_question.jumpToPage(index)
                return
            }
        }
    }

    /**
     * Routes returned screens. Request 4 carries a cropped image for recognition and 102 carries
     * confirmed text. Picker result code 100 adds images and 101 edits them. Request 103 carries
     * the AI review editor's output.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 4 && resultCode == Activity.RESULT_OK && data != null) {
            val cropPath = data.getStringExtra("cropPath")
            //需要请求ai点评
            if (cropPath != null) {
                // Recognition success comes back through onRecognitionSuccess, which opens the
                // text check screen, so it returns as request 102.
                mPresenter.getTextRecognitionResult(cropPath)
            }
            return
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK && data != null) {
            // Confirmed text is stored as the answer of the current question and shown in the
            // remembered view. Empty text hides the container but is still sent for AI correction.
            val result = data.getStringExtra("KEY_TEXT_RESULT") ?: ""

            if (result.isNotEmpty()) {
                mCurrentAiTextContainer?.visibility = View.VISIBLE
                mCurrentAiTextView?.text = result
                TestAnswerListUtils.putAnswer(
                    mPaperId, mQuestionIndex, arrayListOf(
                        result.trim()
                    )
                )
            } else {
                mCurrentAiTextContainer?.visibility = View.GONE
            }
            // The analysis is taken from the sub-question on the current drawer page and converted
            // to plain text before being sent with the answer.
            mPresenter.aiCorrect(
                result,
                NoHtmls.getNoHTMLString(
                    mQuestion.examV2SmallQuestionMainList[mSubQuestionIndex].smallMainAnalysis,
                    -1
                ).toString().trim()
            )

        } else if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //相册添加图片回来
            if (data != null && requestCode == 100) {
                val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>?
                if (images != null && images.isNotEmpty()) {
                    // Single-category tests send the first image to the crop screen with AI
                    // correction on, which returns as request 4.
                    if (mIsSingleCategoryTest) {//智能类直接去识别
                        val intent = Intent(context, CropDelegate::class.java)
                        intent.putExtra("KEY_FILE_PATH", images.first().path)
                        intent.putExtra("KEY_IS_WU_XIA", false)
                        intent.putExtra("KEY_IS_AI_CORRECT", true)
                        startActivityForResult(intent, 4)
                    } else {
                        // Images are uploaded in append mode and added to the grid at once, before
                        // the upload finishes; without a remembered adapter the upload still
                        // starts but the grid is not updated.
                        mPresenter.uploadPics(images, true)
                        val picAdapter = mCurrentPicAdapter ?: return
                        val allList: ArrayList<ImageItem> = ArrayList(picAdapter.getImages())
                        allList.addAll(images)
                        mCurrentPicAdapter?.setImages(allList)
                        mCurrentPicAdapter?.notifyDataSetChanged()
                    }
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //图片删除回来
            if (data != null && requestCode == 101) {
                val images = data.getSerializableExtra("extra_image_items") as ArrayList<ImageItem>?
                if (images != null) {
                    // 需要判断是否有变更
                    if (!isImageSame(mCurrentPicAdapter?.getImages(), images)) {
                        mPresenter.uploadPics(images, false)
                        mCurrentPicAdapter?.setImages(images)
                    }

                }
            }
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK && data != null) {
            //跳转到AI编辑页面完成
            val titleResult = data.getStringExtra("KEY_TITLE_RESULT")
            val conResult = data.getStringExtra("KEY_CON_RESULT")
            // Applied only when content is present, the title is non-empty and the user is still
            // on the question that opened the editor.
            if (conResult != null && !TextUtils.isEmpty(titleResult) && mCurrentQuestionIndex == mQuestionIndex) {
                // The KEY_TITLE_RESULT value goes into the first answer list and mAiTextView1, and
                // the KEY_CON_RESULT value into the second list and mAiTextTitle.
                TestAnswerListUtils.putAnswer(
                    mPaperId, mQuestionIndex, arrayListOf(
                        titleResult!!.trim()
                    ), arrayListOf(
                        conResult.trim()
                    )
                )
                mAiTextView?.text = "查看编辑"
                mAiTextView1?.text = titleResult
                mAiTextTitle?.text = conResult

            }

        }

    }

    /**
     * Order-sensitive comparison of path and size; a null original list counts as changed, so the
     * caller uploads again.
     */
    private fun isImageSame(orcImages: List<ImageItem>?, targetImages: ArrayList<ImageItem>): Boolean {
        if (orcImages == null) return false
        if (orcImages.size != targetImages.size) return false
        targetImages.forEachIndexed { index, imageItem ->
            if (orcImages[index].path != imageItem.path || orcImages[index].size != imageItem.size) return false
        }
        return true
    }

    /**
     * 图片上传
     */
    fun onUploadImagesSuccess(imageUrls: ArrayList<String>, append: Boolean) {//上传成功回调
        // The drawer stores the returned URLs under the current mQuestionIndex and refreshes the
        // remembered adapter; append tells it whether to add to or replace the existing URLs.
        bdv_question.onUploadImagesSuccess(imageUrls, append, mQuestionIndex, mCurrentPicAdapter, mPaperId)

    }

    /**
     * The dialog cannot be dismissed by touching outside it. Retry uploads the same images with
     * the same append flag, and cancel just closes it.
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
            }
        })
    }

    /**
     * 图片选择事件实现
     */
    fun onChoosePicItemTap(
        picPosition: Int, questionIndex: Int, picAdapter: ImagePickerAdapter, selImages: ArrayList<ImageItem>
    ) {
        // Position -1 is the add slot. Any other position opens the preview screen with delete
        // enabled, whose result comes back as request 101.
        mCurrentPicAdapter = picAdapter
        if (picPosition == -1) {
            addNewPic(picAdapter)
        } else {
            val intent = Intent(context, ImagePreviewDelActivity::class.java)
            intent.putExtra(
                "extra_image_items", picAdapter.getImages() as ArrayList<ImageItem>
            )
            intent.putExtra("selected_image_position", picPosition)
            intent.putExtra("extra_from_items", true)
            intent.putExtra("EXTRA_SHOW_DEL", true)
            startActivityForResult(intent, 101)
        }
    }

    /**
     * Camera and album share request 100. In single-category tests the limit is 1. For the camera,
     * the limit is the adapter's maximum count. For the album, it is the remaining room: max 9
     * with 4 images already gives 5, and no images yet or a maximum of 0 or less gives 3.
     */
    fun addNewPic(picAdapter: ImagePickerAdapter?) {
        val names = ArrayList<String>()
        names.add("相机拍照")
        names.add("相册图片")
        showDialog(SelectDialog.SelectDialogListener { _, _, position, _ ->
            when (position) {
                0 -> {
                    Log.e("图片数量", picAdapter?.getMaxImgCount().toString())
                    Log.e("图片数量已有", picAdapter?.getImages()?.size.toString())
                    ImagePicker.getInstance().selectLimit =
                        if (mIsSingleCategoryTest) 1 else picAdapter?.getMaxImgCount() ?: 0

                    val intent = Intent(context, ImageGridActivity::class.java)
                    intent.putExtra("TAKE", true) // 是否是直接打开相机
                    startActivityForResult(intent, 100)
                }
                1 -> {
                    val imagePicker = ImagePicker.getInstance()

                    if (!mIsSingleCategoryTest) {
                        val maxImgCount = picAdapter?.getMaxImgCount()!!
                        if (maxImgCount > 0) {
                            if (picAdapter?.getImages()?.size!! > 0) {
                                imagePicker.selectLimit = picAdapter!!.getMaxImgCount() - picAdapter.getImages()!!.size
                            } else {
                                imagePicker.selectLimit = 3
                            }
                        } else {
                            imagePicker.selectLimit = 3
                        }
                    } else {
                        imagePicker.selectLimit = 1
                    }
                    val intent = Intent(context, ImageGridActivity::class.java)
                    startActivityForResult(intent, 100)
                }
            }

        }, names)?.show()


    }

    /**
     * Like addNewPic, but with a first option that opens the text check screen filled with the
     * view's current text; that choice returns as request 102. Both image options use the maximum
     * count as the limit.
     */
    fun addNewPicWithText(picAdapter: ImagePickerAdapter?, aiTextView: TextView?, aiTextContainer: View? = null) {
        mCurrentAiTextView = aiTextView
        mCurrentAiTextContainer = aiTextContainer
        val names = ArrayList<String>()
        names.add("输入文字")
        names.add("相机拍照")
        names.add("相册图片")
        showDialog(SelectDialog.SelectDialogListener { _, _, which, _ ->
            when (which) {
                0 -> {
                    val intent = Intent(context, TextRecognitionCheckDelegate::class.java)
                    intent.putExtra("KEY_TEXT_RESULT", aiTextView?.text?.toString()?.trim() ?: "")
                    startActivityForResult(intent, 102)
                }
                1 -> {
                    ImagePicker.getInstance().selectLimit =
                        if (mIsSingleCategoryTest) 1 else picAdapter?.getMaxImgCount() ?: 0

                    val intent = Intent(context, ImageGridActivity::class.java)
                    intent.putExtra("TAKE", true) // 是否是直接打开相机
                    startActivityForResult(intent, 100)
                }
                2 -> {
                    ImagePicker.getInstance().selectLimit =
                        if (mIsSingleCategoryTest) 1 else picAdapter?.getMaxImgCount() ?: 0

                    val intent = Intent(context, ImageGridActivity::class.java)
                    startActivityForResult(intent, 100)
                }
            }
        }, names)?.show()
    }

    /**
     * Returns null when the fragment has no context, so the callers' show() is skipped.
     */
    private fun showDialog(listener: SelectDialog.SelectDialogListener, names: List<String>): SelectDialog? {
        return (context as Activity?)?.let { SelectDialog(it, R.style.TransparentFrameWindowStyle, listener, names) }
    }


    /**
     * Rebuilds the analysis view on the drawer page for the current sub-question; if that page
     * does not exist, nothing changes.
     */
    fun changeParserView() {
        val i = mQuestionIndex - mSubQuestionStartIndex
        bdv_question.mAdapter?.pages?.get(i)?.also {
            val subQuestionBean = mQuestion.examV2SmallQuestionMainList[i]
            bdv_question.changeParserView(
                mPaperId,
                mQuestionIndex,
                this,
                it,
                subQuestionBean.smallMainType,
                subQuestionBean.smallMainQuestionContent,
                subQuestionBean
            )
        }
    }

    /**
     * 展开输入文字
     */
    fun onAiTextClick(aiTextView: TextView?, aiTextContainer: View?, aiText: String) {
        mCurrentAiTextView = aiTextView
        mCurrentAiTextContainer = aiTextContainer
        val intent = Intent(context, TextRecognitionCheckDelegate::class.java)
        intent.putExtra("KEY_TEXT_RESULT", aiText)
        startActivityForResult(intent, 102)
    }
    
    /**
     * The passed index is saved so the request 103 result is applied only if the user is still on
     * that question. aiText is sent as KEY_TITLE_RESULT and aiTitle as KEY_CON_RESULT.
     */
    fun onAiPGTextClick(questionIndex:Int,aiText1: TextView,aiText2: TextView, aiText: String, smallMainType: Int, aiTextTile: TextView,aiTitle: String) {
        mCurrentQuestionIndex = questionIndex
        mAiTextView = aiText1
        mAiTextView1 = aiText2
        mAiText = aiText
        mAiTextTitle = aiTextTile
        val intent = Intent(context, AipgDelegate::class.java)
        intent.putExtra("KEY_TITLE_RESULT", aiText)
        intent.putExtra("KEY_CON_RESULT", aiTitle)
        intent.putExtra("KEY_CURRENT_INDEX", mCurrentQuestionIndex)
        intent.putExtra("KEY_CURRENT_TYPE", smallMainType)
        startActivityForResult(intent, 103)
    }

    /**
     * 图片识别
     */
    fun onRecognitionSuccess(textBlocks: List<TextRecognitionBean.DataBean.BlockBean>) {
        var content = ""
        if (textBlocks.isNotEmpty()) {
            textBlocks.forEach {
                if (it.type == "text") {
                    it.line.forEach { line ->
                        line.word.forEach { word ->
                            content += word.content.trim()
                        }
                    }
                }
            }
        }
        if (content.length > 0) {
            val intent = Intent(context, TextRecognitionCheckDelegate::class.java)
            intent.putExtra("KEY_TEXT_RESULT", content)
            startActivityForResult(intent, 102)
        }
    }

    /**
     * Cannot be dismissed by touching outside it; retry runs recognition again on the same image
     * path.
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

    /**
     * A valid result stores the correction on the current question's answer detail; an invalid one
     * clears any earlier correction.
     */
    fun onAiCollectSuccess(userAnswer: String, correctResult: AiCorrectBean, isValid: Boolean) {
        val listData = TestAnswerListUtils.getAnswerDetail(mPaperId, mQuestionIndex)
        if (isValid) {
            listData.mCorrectData = correctResult

            TestAnswerListUtils.putAnswerDetail(mPaperId, mQuestionIndex, listData)
        } else {
            listData.mCorrectData = null

            TestAnswerListUtils.putAnswerDetail(mPaperId, mQuestionIndex, listData)
        }
    }

    fun onAiCorrectError(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Opens the analysis page through the parent fragment; nothing happens when there is no parent
     * fragment.
     */
    fun onViewParserClick(questionParser: String) {
        (parentFragment as SupportFragment?)?.start(AiTestParserDelegate.newInstance(questionParser))
    }

    fun putAnswer() {
        bdv_question.setCheckedIntelligentCourse(4)
    }

    /**
     * Expects the parent fragment to be a StartTestDelegate, as stopTime does too.
     */
    fun onAiZhiNengJiaoJuan() {
        (parentFragment as StartTestDelegate).addPaperRecordDirectly()
    }

    fun stopTime() {
        (parentFragment as StartTestDelegate).stopTime()
    }
}
