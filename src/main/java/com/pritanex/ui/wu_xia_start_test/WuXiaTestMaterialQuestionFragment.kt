/*
 * Shows one material question: the material's rich text fills the upper area, and a bottom drawer
 * pages through the small questions under it. The flow starts in newInstance, which packs the
 * paper id, page index, first sub question index, question and parse flag into arguments. initData
 * reads them back, builds material tabs and sizes and fills the drawer. It then tracks the current
 * absolute question index as the drawer pages, and that index drives the drawer title, jumps and
 * parse view. Image answers run in a set order: onChoosePicItemTap records the target adapter, the
 * picker returns through onActivityResult, the presenter uploads, and the presenter's success or
 * fail callback finishes the flow.
 */
package com.pritanex.ui.wu_xia_start_test

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.example.screenpixellibrary.ScreenPixelTool
import com.example.screenpixellibrary.ScreenSpUtils
import com.google.android.material.tabs.TabLayout
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.TestPageJumpBean
import com.pritanex.inter.AnswerJumpInter
import com.pritanex.ui.dialog.SelectDialog
import com.pritanex.ui.start_test.adapter.ImagePickerAdapter
import com.pritanex.utils.TestAnswerListUtils
import com.pritanex.utils.TestUtils
import com.pritanex.view.test_bottom_drawer_view.WuXiaTestBottomDrawerView
import com.cylavia.academy.R
import cpm.nzh.core.views.dialog.BaseTipDialog
import kotlinx.android.synthetic.main.fragment_wu_xia_test_material_question.*
import java.io.Serializable
import java.util.Date

/**
 * 材料题页面：上方展示材料，下方抽屉展示小题
 */
class WuXiaTestMaterialQuestionFragment : Fragment() {
    /**
     * Set only while the host context implements AnswerJumpInter, and cleared on detach; initData
     * hands it to the drawer.
     */
    private var mAnswerJumpInter: AnswerJumpInter? = null

    // 当前操作的图片适配器
    private var mCurrentPicAdapter: ImagePickerAdapter? = null
    /**
     * Only assigned when the question argument is present; members that read it assume initData
     * got past that check.
     */
    private lateinit var mQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean
    // 解析模式
    private var mIsParserTest = false
    // 试卷id
    private var mPaperId: Int = 0
    // 页码
    private var mPageIndex: Int = 0
    // 开始的题目下标
    private var mSubQuestionStartIndex = 0
    // 当前选择图片的题目下标
    private var mCurrentQuestionIndex = 0
    // 题目下标
    private var mQuestionIndex = 0

    /**
     * Time the current sub question became visible; reset on view creation and on every drawer
     * page change.
     */
    var mEnterTime: Long = 0
    private lateinit var mPresenter: WuXiaTestMaterialQuestionPresenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wu_xia_test_material_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Captured before setup, so it counts from when the view first appears.
        mEnterTime = Date().time
        initView()
        initData()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AnswerJumpInter) {
            mAnswerJumpInter = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mAnswerJumpInter = null
    }

    private fun initView() {
        tl_data_index.tabMode = TabLayout.MODE_SCROLLABLE
    }

    /**
     * Must run after the view exists, because it reads arguments into fields and then configures
     * views directly.
     */
    private fun initData() {
        mPresenter = WuXiaTestMaterialQuestionPresenter(this)
        mIsParserTest = arguments?.getBoolean(KEY_PARSER_TEST)?: false
        mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
        mPageIndex = arguments?.getInt(KEY_PAGE_INDEX) ?: 0
        mSubQuestionStartIndex = arguments?.getInt(KEY_SUB_QUESTION_START_INDEX) ?: 0
        // The absolute question index begins at the first sub question and moves with the drawer's
        // pages.
        mQuestionIndex = mSubQuestionStartIndex

        // Without a question argument the rest of setup is skipped, leaving tabs, material and
        // drawer unset.
        mQuestion = arguments?.getSerializable(KEY_BASIC_QUESTION) as PaperMainBean.BigQuestionMainListBean.QuestionMainListBean?
            ?: return

        val materialList = mQuestion.examV2QuestionMaterialList ?: return
        // Tabs only make sense for two or more materials; one material hides the tab bar and is
        // shown directly.
        if (materialList.size > 1) {
            ll_tl_container.visibility = View.VISIBLE
            // Each tab keeps its index as its tag, e.g. three materials give tabs "材料1" to "材料3"
            // with tags 0 to 2.
            materialList.forEachIndexed { index, _ ->
                tl_data_index.newTab().apply {
                    text = "材料${index + 1}"
                    tag = index
                    tl_data_index.addTab(this)
                }
            }
            tl_data_index.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // The tag is read back rather than tab position, and anything not an Int is
                    // ignored.
                    val position = tab?.tag
                    if (position is Int) {
                        TestUtils.convertExamRichText(rt_complex,
                            materialList[position].questionMateriaContent)
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

            })
        } else {
            ll_tl_container.visibility = View.GONE
        }
        // The first material is always rendered up front, since the tab listener only reacts to
        // later selections.
        TestUtils.convertExamRichText(rt_complex,
            materialList[0].questionMateriaContent)

        bdv_question?.answerJumpInter = mAnswerJumpInter
        // Sizing is delayed by 200 ms, and the drawer is made visible only once its height is set.
        bdv_question?.postDelayed(
            {
                // The longer screen side is treated as height and the shorter as width, whatever
                // the current orientation.
                val screenHeight = if (ScreenSpUtils.getScreenHeight() > ScreenSpUtils.getScreenWidth()) {
                    ScreenSpUtils.getScreenHeight()
                } else {
                    ScreenSpUtils.getScreenWidth()
                }
                val screenWidth = if (ScreenSpUtils.getScreenHeight() > ScreenSpUtils.getScreenWidth()) {
                    ScreenSpUtils.getScreenWidth()
                } else {
                    ScreenSpUtils.getScreenHeight()
                }

                bdv_question?.apply {
                    val layoutParams = layoutParams as FrameLayout.LayoutParams
                    // On a pad the drawer takes two thirds of the shorter side, otherwise two
                    // thirds of the longer one. For a 1080x2340 phone that gives 2340 * 2 / 3 =
                    // 1560.
                    if (ScreenPixelTool.isPad(this@WuXiaTestMaterialQuestionFragment.context)) {
                        layoutParams.height = screenWidth * 2 / 3
                    } else {
                        layoutParams.height = screenHeight * 2 / 3
                    }
                    setLayoutParams(layoutParams)
                    visibility = View.VISIBLE
                }
            }, 200)

        bdv_question.setOnHeightChangeListener(object : WuXiaTestBottomDrawerView.OnHeightChangeListener {
            override fun onHeightChangeListener(curHeight: Int, diffHeight: Int) {
                // Keeps the spacer under the material as tall as the drawer plus its change, so
                // the material stays scrollable above it.
                val layoutParam = view_space.layoutParams
                layoutParam.height = curHeight + diffHeight
                view_space.layoutParams = layoutParam
            }
        })
        bdv_question.setTestData(
            mPaperId,
            mPageIndex,
            mSubQuestionStartIndex,
            mQuestion.examV2SmallQuestionMainList,
            this,
            mIsParserTest
        )
        bdv_question.setOnPageChangeListener(object : WuXiaTestBottomDrawerView.OnPageChangeListener {
            // The broadcast carries the previous absolute index and the new one, so it must be
            // sent before mQuestionIndex is updated. With start 5 and page 2 the new index is 7.
            override fun onPageChange(index: Int, totalSize: Int) {
                TestUtils.onSubPageChangeBroadcast(this@WuXiaTestMaterialQuestionFragment.context,
                    TestPageJumpBean(mQuestionIndex, mSubQuestionStartIndex + index, -1)
                )
                mQuestionIndex = mSubQuestionStartIndex + index
                refreshBottomTitle()
                mEnterTime = Date().time
            }
        })
        refreshBottomTitle()
    }

    /**
     * The title joins the type label with the module name and shows a position out of the paper's
     * total answers. Type 1 at index 6 shows "（单选题）" plus the module, at position 7.
     */
    private fun refreshBottomTitle() {
        val answerDetail = TestAnswerListUtils.getAnswerDetail(
            mPaperId,
            mQuestionIndex
        )
        bdv_question.setBottomDrawerTitle(
            "${getQuestionTypeName(answerDetail.mType)}${answerDetail.mModuleName}",
            mQuestionIndex + 1,
            TestAnswerListUtils.getAnswerListSize(mPaperId)
        )
    }

    /**
     * Converts a paper-wide index into a drawer page by matching the answer's question id against
     * the small questions. The return inside the inline loop leaves the whole method on the first
     * match. If nothing matches, nothing happens.
     */
    fun jumpQuestionPage(questionIndex: Int) {
        val answerDetail = TestAnswerListUtils.getAnswerDetail(
            mPaperId,
            questionIndex
        )
        mQuestion.examV2SmallQuestionMainList.forEachIndexed { index, questionMainListBean ->
            if (questionMainListBean.id == answerDetail.mQuestionId) {
                bdv_question.jumpToPage(index)
                return
            }
        }
    }

    // 获取当前题目的下标
    fun getQuestionIndex(): Int {
        // Absolute index within the paper, not the drawer page; subtract mSubQuestionStartIndex to
        // get the page.
        return mQuestionIndex
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // New picks from the picker are uploaded and appended after the current adapter's existing
        // images.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == WuXiaTestBottomDrawerView.REQUEST_CODE_SELECT) {
                val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>?
                if (images?.isNotEmpty() == true) {
                    mPresenter.uploadPics(images, true)
                    // The adapter was recorded by onChoosePicItemTap; the upload has already
                    // started before this check.
                    val existImage = mCurrentPicAdapter?.images ?: return
                    val allImages = if (existImage.isEmpty()) ArrayList() else ArrayList(existImage)
                    allImages.addAll(images)
                    mCurrentPicAdapter?.setImages(allImages)
                    mCurrentPicAdapter?.notifyDataSetChanged()
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            // Returning from preview may have deleted images, so the remaining list is uploaded
            // again and replaces the adapter's list. This happens only when it differs from what
            // is shown.
            if (data != null && requestCode == WuXiaTestBottomDrawerView.REQUEST_CODE_PREVIEW) {
                val images = data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS) as ArrayList<ImageItem>?
                if (images != null) {
                    if (!isImageSame(mCurrentPicAdapter?.images, images)) {
                        mPresenter.uploadPics(images, false)
                        mCurrentPicAdapter?.setImages(images)
                    }
                }
            }
        }
    }

    /**
     * Lists match only when both have the same length and each position has the same path and
     * size. A null current list always counts as different.
     */
    private fun isImageSame(
        orcImages: List<ImageItem>?,
        targetImages: ArrayList<ImageItem>
    ): Boolean {
        if (orcImages == null) {
            return false
        }
        if (orcImages.size != targetImages.size) {
            return false
        }

        // 逐张比较图片的路径和大小
        targetImages.forEachIndexed { index, imageItem ->
            if (orcImages[index].path != imageItem.path || orcImages[index].size != imageItem.size) {
                return false
            }
        }
        return true
    }


    /**
     * Presenter callback; the drawer applies the URLs to the question and adapter recorded at the
     * last picture tap.
     */
    fun onUploadImagesSuccess(
        imageUrls: ArrayList<String>,
        append: Boolean
    ) {
        bdv_question.onUploadImagesSuccess(imageUrls, append, mCurrentQuestionIndex, mCurrentPicAdapter, mPaperId)
    }

    /**
     * Modal dialog whose retry repeats the same upload with the same append flag; cancel only
     * dismisses.
     */
    fun onUploadImagesFail(images: ArrayList<ImageItem>, append: Boolean, errorMsg: String) {
        // 图片上传失败
        val dialog = BaseTipDialog(requireContext(), 2)
        dialog.setCancelable(false)
        dialog.show()
        dialog.setTitle("提示")
        dialog.setGoTxt("重试")
        dialog.setCancelTxt("取消")
        dialog.setCon(errorMsg)
        dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
            override fun go() {
                mPresenter.uploadPics(images, append)
                dialog.dismiss()
            }

            override fun cancel() {
                dialog.dismiss()
            }
        })
    }

    /**
     * A picPosition of -1 marks the add button, and any other value previews that image. Both
     * paths first store the question index and adapter that the later result and upload callbacks
     * use.
     */
    fun onChoosePicItemTap(
        picPosition: Int,
        questionIndex: Int,
        picAdapter: ImagePickerAdapter,
        selImages: ArrayList<ImageItem>
    ) {
        mCurrentQuestionIndex = questionIndex
        mCurrentPicAdapter = picAdapter
        if (picPosition == -1) {
            // 点击了加号按钮
            showDialog(
                SelectDialog.SelectDialogListener { view, str, position, _ ->
                    when (position) {
                        0 -> {
                            // 拍照
                            val intent = Intent(context, ImageGridActivity::class.java)
                            intent.putExtra("TAKE", true)
                            val imagePicker = ImagePicker.getInstance()
                            // Remaining capacity is limited to the adapter's space, e.g. max 9
                            // with 3 present allows 6 more.
                            imagePicker.selectLimit = picAdapter.maxImgCount - picAdapter.images.size
                            startActivityForResult(
                                intent,
                                WuXiaTestBottomDrawerView.REQUEST_CODE_SELECT
                            )
                        }
                        1 -> {
                            // 相册
                            val imagePicker = ImagePicker.getInstance()
                            imagePicker.selectLimit = picAdapter.maxImgCount - picAdapter.images.size
                            startActivityForResult(
                                Intent(context, ImageGridActivity::class.java),
                                WuXiaTestBottomDrawerView.REQUEST_CODE_SELECT
                            )
                        }
                    }
                }, listOf("拍照", "相册")
            )?.show()
        } else {
            // Preview opens on the tapped image with the adapter's full list, and its result comes
            // back with REQUEST_CODE_PREVIEW.
            val intent = Intent(context, ImagePreviewDelActivity::class.java)
            intent.putExtra(
                ImagePicker.EXTRA_IMAGE_ITEMS,
                picAdapter.images as Serializable
            )
            intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, picPosition)
            intent.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true)
            startActivityForResult(intent, WuXiaTestBottomDrawerView.REQUEST_CODE_PREVIEW)
        }
    }

    /**
     * Returns null when the fragment has no activity, so the caller's show call does nothing.
     */
    private fun showDialog(listener: SelectDialog.SelectDialogListener, names: List<String>): SelectDialog? {
        var dialog: SelectDialog? = null
        activity?.let {
            dialog = SelectDialog(
                it,
                R.style.TransparentFrameWindowStyle,
                listener,
                names
            )
        }
        return dialog
    }

    fun changeParserView() {
        // Maps the absolute index to the drawer page, e.g. index 7 with start 5 is page 2. The
        // same offset also selects the small question.
        val index = getQuestionIndex() - mSubQuestionStartIndex
        val view = bdv_question.mAdapter?.pages?.get(index)
        if (view != null) {
            val question = mQuestion.examV2SmallQuestionMainList[index]
            val title = question.smallMainQuestionContent
            val type = question.smallMainType
            bdv_question.changeParserView(
                mPaperId,
                getQuestionIndex(),
                this,
                view,
                type,
                title,
                question
            )
        }
    }

    /**
     * Labels for answer type codes; unknown codes give an empty label, so the title is just the
     * module name.
     */
    private fun getQuestionTypeName(type: Int): String {
        return when (type) {
            0 -> "（主观题）"
            1 -> "（单选题）"
            2 -> "（多选题）"
            3 -> "（判断题）"
            4 -> "（不定项选择题）"
            else -> ""
        }
    }

    companion object {
        /**
         * Generates an overload without parserTest for Java callers, defaulting to answer mode.
         */
        @JvmOverloads
        fun newInstance(
            paperId: Int,
            pageIndex: Int,
            subQuestionStartIndex: Int,
            question: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean,
            parserTest: Boolean = false
        ): WuXiaTestMaterialQuestionFragment {
            return WuXiaTestMaterialQuestionFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_PAPER_ID, paperId)
                    putInt(KEY_PAGE_INDEX, pageIndex)
                    putInt(KEY_SUB_QUESTION_START_INDEX, subQuestionStartIndex)
                    putSerializable(KEY_BASIC_QUESTION, question)
                    putBoolean(KEY_PARSER_TEST, parserTest)
                }
            }
        }

        /**
         * Argument keys shared by newInstance and initData; both must use the same constants.
         */
        private const val KEY_PAPER_ID = "KEY_PAPER_ID"
        private const val KEY_PAGE_INDEX = "KEY_PAGE_INDEX"
        private const val KEY_SUB_QUESTION_START_INDEX = "KEY_SUB_QUESTION_START_INDEX"
        private const val KEY_BASIC_QUESTION = "KEY_BASIC_QUESTION"
        private const val KEY_PARSER_TEST = "KEY_PARSER_TEST"
    }
}
