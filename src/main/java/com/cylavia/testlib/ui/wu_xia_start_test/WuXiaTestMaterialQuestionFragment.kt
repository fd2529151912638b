/*
 * Shows one material-based question: one or more reading materials rendered as rich text, with a
 * bottom drawer that pages through its sub-questions. The arguments written by newInstance are
 * read in initData, which runs from onViewCreated, so the presenter, mQuestion and the index
 * fields exist only after the view is created. Paging in the drawer updates mQuestionIndex,
 * refreshes the drawer title and sends a broadcast. Picking images goes through other activities
 * with request codes 100 and 101. The adapter and index stored in onChoosePicItemTap are reused
 * when results and upload callbacks come back.
 */
package com.cylavia.testlib.ui.wu_xia_start_test

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.bean.TestPageJumpBean
import com.cylavia.testlib.ui.dialog.SelectDialog
import com.cylavia.testlib.ui.start_test.adapter.ImagePickerAdapter
import com.cylavia.testlib.utils.TestAnswerListUtils
import com.cylavia.testlib.utils.TestUtils
import com.cylavia.testlib.view.test_bottom_drawer_view.WuXiaTestBottomDrawerView
import java.util.Date

/**
 * Hosts one material question. The paper-wide position of the visible sub-question is exposed
 * through questionIndex so the host can jump pages or switch to the parser view.
 */
class WuXiaTestMaterialQuestionFragment : Fragment() {
    companion object {
        private const val KEY_PAPER_ID = "KEY_PAPER_ID"
        private const val KEY_PAGE_INDEX = "KEY_PAGE_INDEX"
        private const val KEY_BASIC_QUESTION = "KEY_BASIC_QUESTION"
        private const val KEY_SUB_QUESTION_START_INDEX = "KEY_SUB_QUESTION_START_INDEX"
        private const val KEY_PARSER_TEST = "KEY_PARSER_TEST"

        /**
         * Leaves KEY_PARSER_TEST out of the bundle, so initData reads false for it and the drawer
         * is set up in answering mode.
         */
        fun newInstance(
            paperId: Int,
            pageIndex: Int,
            subQuestionStartIndex: Int,
            question: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean
        ): WuXiaTestMaterialQuestionFragment {
            val fragment = WuXiaTestMaterialQuestionFragment()
            val bundle = Bundle().apply {
                putInt(KEY_PAPER_ID, paperId)
                putInt(KEY_PAGE_INDEX, pageIndex)
                putInt(KEY_SUB_QUESTION_START_INDEX, subQuestionStartIndex)
                putSerializable(KEY_BASIC_QUESTION, question)
            }
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Same as the other factory, but also stores whether the drawer should open in parser
         * (review) mode.
         */
        fun newInstance(
            paperId: Int,
            pageIndex: Int,
            subQuestionStartIndex: Int,
            question: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean,
            parserTest: Boolean
        ): WuXiaTestMaterialQuestionFragment {
            val fragment = WuXiaTestMaterialQuestionFragment()
            val bundle = Bundle().apply {
                putInt(KEY_PAPER_ID, paperId)
                putInt(KEY_PAGE_INDEX, pageIndex)
                putInt(KEY_SUB_QUESTION_START_INDEX, subQuestionStartIndex)
                putSerializable(KEY_BASIC_QUESTION, question)
                putBoolean(KEY_PARSER_TEST, parserTest)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /*是否是解析阅卷*/
    private var mIsParserTest: Boolean = false
    /**
     * Created in initData. Calling uploadPics before onViewCreated has run would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: WuXiaTestMaterialQuestionPresenter

    private var mPaperId: Int = 0
    private var mPageIndex: Int = 0
    private var mSubQuestionStartIndex: Int = 0
    /**
     * Paper-wide index of the sub-question on screen. It starts at mSubQuestionStartIndex and
     * becomes start + page on each page change; for example, start 5 and page 2 give 7.
     */
    private var mQuestionIndex: Int = 0
    /**
     * Set only by onChoosePicItemTap and passed to the drawer when an upload succeeds. It can
     * therefore differ from mQuestionIndex if the user paged after tapping.
     */
    private var mCurrentQuestionIndex: Int = 0
    /**
     * Image grid adapter of the sub-question that last opened the picker or preview. It stays null
     * until the first tap, and onActivityResult leaves the grid unchanged while it is null.
     */
    private var mCurrentPicAdapter: ImagePickerAdapter? = null
    /**
     * Set when the view is created and again on every drawer page change, so it marks when the
     * current sub-question was shown.
     */
    var mEnterTime: Long = 0

    val questionIndex: Int
        get() = mQuestionIndex


    /**
     * Assigned only when the arguments carry a question. Without one, jumpQuestionPage and
     * changeParserView would throw on first access.
     */
    private lateinit var mQuestion: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_wu_xia_test_material_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mEnterTime = Date().time
        initView()
        initData()
    }

    private fun initView() {
        // Scrollable mode keeps many material tabs on one row instead of squeezing them to fit.
        requireView().findViewById<TabLayout>(R.id.tl_data_index).tabMode = TabLayout.MODE_SCROLLABLE
    }

    private fun initData() {
        mPresenter = WuXiaTestMaterialQuestionPresenter(this)
        // Bundle.getBoolean returns false when the key is absent, which covers instances built by
        // the factory without the flag.
        mIsParserTest = arguments?.getBoolean(KEY_PARSER_TEST) ?: false
        mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
        mPageIndex = arguments?.getInt(KEY_PAGE_INDEX) ?: 0
        mSubQuestionStartIndex = arguments?.getInt(KEY_SUB_QUESTION_START_INDEX) ?: 0
        // The first sub-question page is shown first, so the paper-wide index starts at the page
        // offset.
        mQuestionIndex = mSubQuestionStartIndex
        arguments?.getSerializable(KEY_BASIC_QUESTION)?.let {
            mQuestion = it as PaperMainBean.BigQuestionMainListBean.QuestionMainListBean
            val materialList = mQuestion.examV2QuestionMaterialList
            // With a null material list none of the drawer setup below runs, so the drawer gets no
            // data or listeners.
            if (null != materialList) {
                // The tab row is only shown when there is more than one material to switch
                // between.
                if (materialList.size > 1) {
                    requireView().findViewById<FrameLayout>(R.id.ll_tl_container).visibility = View.VISIBLE
                    materialList.forEachIndexed { index, questionMaterialListBean ->
                        requireView().findViewById<TabLayout>(R.id.tl_data_index).newTab().apply {
                            // Labels are one-based for display ("材料1", "材料2"). The tag holds the
                            // zero-based index that the listener uses to look up the material.
                            text = "材料${index + 1}"
                            tag = index
                        }.run {
                            requireView().findViewById<TabLayout>(R.id.tl_data_index).addTab(this)
                        }
                    }
                    requireView().findViewById<TabLayout>(R.id.tl_data_index).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            // A tab without an Int tag is ignored, so only tabs added above change
                            // the displayed material.
                            val tag = tab?.tag ?: return
                            if (tag is Int) {
                                TestUtils.convertExamRichText(requireView().findViewById(R.id.rt_complex),
                                    materialList[tag].questionMateriaContent)
                            }
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab?) {
                        }

                        override fun onTabReselected(tab: TabLayout.Tab?) {
                        }

                    })
                }else{
                    requireView().findViewById<FrameLayout>(R.id.ll_tl_container).visibility = View.GONE
                }
                // The listener is attached after the tabs are added, so selecting the first tab
                // fires no callback. Material 0 therefore has to be rendered here.
                TestUtils.convertExamRichText(
                    requireView().findViewById(R.id.rt_complex),
                    materialList[0].questionMateriaContent
                )
                requireView().findViewById<WuXiaTestBottomDrawerView>(R.id.bdv_question)
                    .setOnHeightChangeListener(object : WuXiaTestBottomDrawerView.OnHeightChangeListener {
                        // Adds the drawer's height change to the spacer under the material so the
                        // two stay in step. For example, a drawer that grows by 40 px makes the
                        // spacer 40 px taller.
                        override fun onHeightChangeListener(curHeight: Int, diffHeight: Int) {
                            val layoutParams = requireView().findViewById<View>(R.id.view_space).layoutParams
                            layoutParams.height += diffHeight
                            requireView().findViewById<View>(R.id.view_space).layoutParams = layoutParams
                        }
                    })
                // Hands the drawer the sub-question list and the start offset, so it can map each
                // page back to a paper-wide index.
                requireView().findViewById<WuXiaTestBottomDrawerView>(R.id.bdv_question).setTestData(
                    mPaperId,
                    mPageIndex,
                    mSubQuestionStartIndex,
                    mQuestion.examV2SmallQuestionMainList,
                    this@WuXiaTestMaterialQuestionFragment,
                    mIsParserTest
                )
                requireView().findViewById<WuXiaTestBottomDrawerView>(R.id.bdv_question)
                    .setOnPageChangeListener(object : WuXiaTestBottomDrawerView.OnPageChangeListener {
                        override fun onPageChange(index: Int, totalSize: Int) {
                            // The first index is the previous question, because the broadcast is
                            // sent before mQuestionIndex is updated. The second is the new
                            // paper-wide index.
                            TestUtils.onSubPageChangeBroadcast(
                                context,
                                TestPageJumpBean(
                                    mQuestionIndex,
                                    mSubQuestionStartIndex + index,
                                    -1
                                )
                            )
                            mQuestionIndex = mSubQuestionStartIndex + index
                            // The title and the enter time must follow the index update so they
                            // describe the newly shown page.
                            refreshBottomTitle()
                            mEnterTime = Date().time
                        }
                    })
                refreshBottomTitle()
            }
        }
    }

    private fun refreshBottomTitle() {
        // Builds a title such as "（单选题）" plus the module name, with the position shown one-based.
        // For example, index 6 displays as 7 out of the paper's answer list size.
        val answerDetail = TestAnswerListUtils.getAnswerDetail(mPaperId, mQuestionIndex)
        requireView().findViewById<WuXiaTestBottomDrawerView>(R.id.bdv_question).setBottomDrawerTitle(
            getQuestionTypeName(answerDetail.mType) + answerDetail.mModuleName,
            mQuestionIndex + 1,
            TestAnswerListUtils.getAnswerListSize(mPaperId)
        )
    }

    /**
     * Finds the page whose sub-question id matches the answer record at this paper-wide index. If
     * no sub-question in this material matches, the drawer is left on its current page.
     */
    fun jumpQuestionPage(questionIndex: Int) {
        val answerDetail = TestAnswerListUtils.getAnswerDetail(mPaperId, questionIndex)
        mQuestion.examV2SmallQuestionMainList.forEachIndexed { index, smallQuestion ->
            if (smallQuestion.id == answerDetail.mQuestionId) {
                requireView().findViewById<WuXiaTestBottomDrawerView>(R.id.bdv_question).jumpToPage(index)
                return
            }
        }
    }

    /**
     * Maps type codes 0–4 to bracketed labels. Any other code yields an empty prefix, so the title
     * shows only the module name.
     */
    private fun getQuestionTypeName(type: Int): String {
        return when (type) {
            0 -> {
                "（主观题）"
            }
            1 -> {
                "（单选题）"
            }
            2 -> {
                "（多选题）"
            }
            3 -> {
                "（判断题）"
            }
            4 -> {
                "（不定项选择题）"
            }
            else -> {
                ""
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //添加图片返回
        if (resultCode == 1004) {
            if (data != null && requestCode == 100) {
                val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>?
                if (images != null && images.isNotEmpty()) {
                    /*保存图片信息，上传到服务器*/
                    mPresenter.uploadPics(images, true)
                    // The upload is started before this point, so the new images are sent even
                    // when no adapter is stored. Only the grid update is skipped in that case.
                    val tempArray = ArrayList<ImageItem>(mCurrentPicAdapter?.images ?: return)
                    // New picks are appended to a copy of the current list. This keeps images
                    // already shown and matches the append=true upload.
                    tempArray.addAll(images)
                    mCurrentPicAdapter?.images = tempArray
                    mCurrentPicAdapter?.notifyDataSetChanged()
                }
            }
        } else if (resultCode == 1005) {
            //预览图片返回
            if (data != null && requestCode == 101) {
                val images = data.getSerializableExtra("extra_image_items") as ArrayList<ImageItem>?
                if (images != null) {
                    // The upload and list replacement happen only when the preview returns a list
                    // that differs from the grid. In that case the whole list is re-sent with
                    // append=false.
                    if (!isImageSame(mCurrentPicAdapter?.images, images)) {
                        mPresenter.uploadPics(images, false)
                        mCurrentPicAdapter?.images = images
                    }
                }
            }
        }
    }

    /**
     * Compares in order by path and size, so a reorder counts as a change. A null original list
     * also counts as different, so any returned list is applied.
     */
    private fun isImageSame(orcImages: List<ImageItem>?, targetImages: ArrayList<ImageItem>): Boolean {
        if (orcImages != null) {
            if (orcImages.size != targetImages.size) {
                return false
            }
            targetImages.forEachIndexed { index, imageItem ->
                if (orcImages[index].path != imageItem.path || orcImages[index].size != imageItem.size) {
                    return false
                }
            }
            return true
        }
        return false
    }

    fun onUploadImagesSuccess(imageUrls: ArrayList<String>, append: Boolean) {
        // Passes along the index and adapter stored at the last tap, so the drawer updates the
        // sub-question that opened the picker.
        requireView().findViewById<WuXiaTestBottomDrawerView>(R.id.bdv_question)
            .onUploadImagesSuccess(imageUrls, append, mCurrentQuestionIndex, mCurrentPicAdapter, mPaperId)
    }

    fun onUploadImagesFail(images: ArrayList<ImageItem>, append: Boolean, errorMsg: String) {
        // "重试" reruns the same upload with the same images and append flag. "取消" only closes the
        // dialog.
        AlertDialog.Builder(context).setTitle("提示").setMessage(errorMsg).setNegativeButton("取消", null)
            .setPositiveButton("重试",
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        mPresenter.uploadPics(images, append)
                    }
                }).show()
    }

    /**
     * A picPosition of -1 means the add tile was tapped. Any other value is the position of an
     * existing image to preview.
     */
    fun onChoosePicItemTap(
        picPosition: Int,
        questionIndex: Int,
        picAdapter: ImagePickerAdapter,
        selImages: ArrayList<ImageItem>
    ) {
        // Stored so that onActivityResult and the upload callbacks know which grid to update.
        mCurrentQuestionIndex = questionIndex
        mCurrentPicAdapter = picAdapter
        /* 直接预览图片 */
        if (picPosition != -1) {
            val intent = Intent(context, ImagePreviewDelActivity::class.java)
            // The preview receives the grid's current list. Whatever it hands back under the same
            // key is compared with the grid on return.
            intent.putExtra("extra_image_items", picAdapter.images as ArrayList<ImageItem>)
            intent.putExtra("selected_image_position", picPosition)
            intent.putExtra("extra_from_items", true)
            startActivityForResult(intent, 101)
        } else {
            //  点击了添加图标
            val listDialog = mutableListOf<String>()
            listDialog.add("拍照")
            listDialog.add("相册")
            val selectDialog = showDialog(object : SelectDialog.SelectDialogListener {
                override fun onItemClick(view: AdapterView<*>?, view1: View?, position: Int, id: Long) {
                    when (position) {
                        0 -> { // 直接调起相机
                            val imagePicker = ImagePicker.getInstance()
                            // Limits selection to the remaining slots; for example, max 9 with 3
                            // present allows 6. ImagePicker.getInstance() is shared, so the limit
                            // is set again on every launch.
                            imagePicker.selectLimit =
                                picAdapter.maxImgCount - picAdapter.images.size
                            val intent = Intent(context, ImageGridActivity::class.java)
                            // The TAKE flag asks the grid activity to open the camera directly
                            // instead of showing the gallery.
                            intent.putExtra("TAKE", true) // 是否是直接打开相机
                            startActivityForResult(intent, 100)
                        }
                        1 -> { // 打开图片多选界面
                            val imagePicker = ImagePicker.getInstance()
                            imagePicker.selectLimit =
                                picAdapter.maxImgCount - picAdapter.images.size
                            val intent = Intent(context, ImageGridActivity::class.java)
                            startActivityForResult(intent, 100)
                        }
                    }
                }
            }, listDialog)
            selectDialog?.show()
        }
    }

    /**
     * 拍照的弹出菜单
     */
    private fun showDialog(listener: SelectDialog.SelectDialogListener, names: List<String>): SelectDialog? {
        // context is null once the fragment is detached. In that case no dialog is built and the
        // safe call before show does nothing.
        val activity = context as Activity?
        return if (activity != null) {
            SelectDialog(activity, R.style.TransparentFrameWindowStyle, listener, names)
        } else null

    }


    fun changeParserView() {
        // Converts the paper-wide index back to a page in this material; for example,
        // questionIndex 7 with start 5 gives page 2.
        val currentPageIndex = questionIndex - mSubQuestionStartIndex
        // If the drawer has no adapter or page list yet, nothing is changed.
        requireView().findViewById<WuXiaTestBottomDrawerView>(R.id.bdv_question).mAdapter?.pages?.get(currentPageIndex)
            ?.run {
                // The same page offset selects the sub-question data handed to the drawer together
                // with its page view.
                val currentQuestionBean = mQuestion.examV2SmallQuestionMainList[currentPageIndex]
                requireView().findViewById<WuXiaTestBottomDrawerView>(R.id.bdv_question)
                    .changeParserView(
                        mPaperId,
                        questionIndex,
                        this@WuXiaTestMaterialQuestionFragment,
                        this,
                        currentQuestionBean.smallMainType,
                        currentQuestionBean.smallMainQuestionContent,
                        currentQuestionBean
                    )
            }
    }
}
