/*
 * Shows one question and records the learner's answer in TestAnswerListUtils, keyed by paper id
 * and question index. newInstance packs paper id, page index, question index and the question into
 * the fragment arguments, and onViewCreated reads them back. It then sets up either the choice
 * options, whose every check change is stored at once, or the image grid used for subjective
 * answers. Picked or previewed images go to the presenter's uploadPics together with an append
 * flag. onUploadImagesSuccess turns the uploaded URLs into the stored answer, and
 * onUploadImagesFail offers a retry with the same images and the same flag.
 */
package com.pritanex.ui.wu_xia_start_test

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import com.pritanex.bean.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TestPageJumpBean
import com.pritanex.inter.AnswerJumpInter
import com.pritanex.ui.dialog.SelectDialog
import com.pritanex.ui.start_test.adapter.ImagePickerAdapter
import com.pritanex.utils.TestAnswerListUtils
import com.pritanex.utils.TestUtils
import com.pritanex.view.NoScrollRecyclerView
import com.pritanex.view.PracticePlanTestChoiceOptionView
import com.cylavia.academy.R
import cpm.nzh.core.views.dialog.BaseTipDialog
import java.io.Serializable

/**
 * 单题页面（无材料）：题干，选择题的选项或主观题的图片作答；答案按试卷 id 和题目下标存入
 * TestAnswerListUtils。
 */
class WuXiaTestQuestionFragment : Fragment() {
    /**
     * Set only while the fragment is attached, and only when the host activity implements
     * AnswerJumpInter. Otherwise it is null and page jumps are silently skipped.
     */
    private var mAnswerJumpInter: AnswerJumpInter? = null
    /**
     * Created in onViewCreated, before any image path can reach uploadPics.
     */
    private lateinit var mPresenter: WuXiaTestQuestionPresenter
    /**
     * Set only for subjective questions, in initImages. It stays null for choice questions, which
     * is why every image path checks it first.
     */
    private var mPicAdapter: ImagePickerAdapter? = null
    /**
     * Paper id and question index together key every read and write in TestAnswerListUtils. The
     * page index is used only to work out which page to jump to next.
     */
    private var mPaperId = 0
    private var mPageIndex = 0
    private var mQuestionIndex = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wu_xia_test_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter = WuXiaTestQuestionPresenter(this)
        // A missing argument falls back to 0, so the answer would then be stored under paper 0,
        // question 0.
        mPaperId = arguments?.getInt(KEY_PAPER_ID) ?: 0
        mPageIndex = arguments?.getInt(KEY_PAGE_INDEX) ?: 0
        mQuestionIndex = arguments?.getInt(KEY_QUESTION_INDEX) ?: 0
        // Without a question the screen keeps only the inflated layout: no content, options or
        // images are set up.
        val question = arguments?.getSerializable(KEY_QUESTION) as SmallQuestionMainListBean? ?: return
        // A null question body is shown as empty text rather than skipped.
        TestUtils.convertExamRichText(view.findViewById(R.id.rt_question_content), question.smallMainQuestionContent ?: "")
        val options = view.findViewById<PracticePlanTestChoiceOptionView>(R.id.cov_options)
        // Subjective questions are answered with images only. The options view is hidden, and the
        // rest of this method, which wires up choice handling, does not run.
        if (question.smallMainType == TestAnswerDetailBean.TYPE_SUBJECTIVE) {
            options.visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.ll_images_container).visibility = View.VISIBLE
            initImages(view)
            return
        }
        options.visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.ll_images_container).visibility = View.GONE
        // TYPE_SINGLE_CHOICE and TYPE_JUDGE are single choice, the other option types multiple
        // choice.
        options.setData(question.smallMainType == TestAnswerDetailBean.TYPE_SINGLE_CHOICE || question.smallMainType == TestAnswerDetailBean.TYPE_JUDGE, question.examV2SmallQuestionOptionList)
        options.setOnCheckChangeListener(object : PracticePlanTestChoiceOptionView.OnCheckChangeListener {
            override fun onCheckChange(selectedOption: java.util.ArrayList<SmallQuestionMainListBean.SmallQuestionOptionListBean>) {
                // Option names are sorted so the stored answer does not depend on the order of
                // checking. For example, checking C and then A stores [A, C].
                val answer = selectedOption.map { it.smallOptionName }.sorted()
                // The answer is stored on every change, including when the last option is
                // unchecked; in that case an empty list is stored.
                TestAnswerListUtils.putAnswer(mPaperId, mQuestionIndex, answer)
                // A single-choice answer moves on to the next page.
                if (options.getIsOptionSingle()) {
                    // Question 4 on page 2 asks for question 5 on page 3. When no host is
                    // attached, the answer is still stored but nothing moves.
                    mAnswerJumpInter?.onJumpAnswerPage(
                        TestPageJumpBean(-1, mQuestionIndex + 1, mPageIndex + 1), "WuXiaTestQuestionFragment"
                    )
                }
            }
        })
        // The stored answer is restored after the listener is set. An empty list means the
        // question is unanswered, so no option gets checked.
        val answer = TestAnswerListUtils.getAnswer(mPaperId, mQuestionIndex)
        if (answer.isNotEmpty()) {
            options.setCheck(answer)
        }
    }

    /**
     * The grid holds at most 12 images, four per row. It is refilled from the answer detail's
     * saved image list, so a revisited question shows the images picked before.
     */
    private fun initImages(view: View) {
        val images = arrayListOf<ImageItem>()
        val adapter = ImagePickerAdapter(context, images, 12)
        adapter.setOnItemClickListener { _, position -> onChoosePicItemTap(position) }
        view.findViewById<NoScrollRecyclerView>(R.id.rv_images).apply {
            layoutManager = GridLayoutManager(context, 4)
            setHasFixedSize(true)
            this.adapter = adapter
            isNestedScrollingEnabled = false
        }
        val answerDetail = TestAnswerListUtils.getAnswerDetail(mPaperId, mQuestionIndex)
        if (answerDetail.mSelImageList.isNotEmpty()) {
            images.addAll(answerDetail.mSelImageList)
            adapter.setImages(images)
        }
        // Assigned last, so onChoosePicItemTap and the result handlers see null until the grid is
        // fully built.
        mPicAdapter = adapter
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

    fun getQuestionIndex(): Int = mQuestionIndex

    /** position -1 is the add button: camera or album; any other position previews that image. */
    private fun onChoosePicItemTap(position: Int) {
        // Does nothing on choice questions, which have no adapter.
        val adapter = mPicAdapter ?: return
        if (position == -1) {
            val activity = activity ?: return
            SelectDialog(activity, R.style.TransparentFrameWindowStyle, SelectDialog.SelectDialogListener { _, _, which, _ ->
                ImagePicker.getInstance().selectLimit = adapter.maxImgCount - adapter.images.size
                val intent = Intent(context, ImageGridActivity::class.java)
                // The first entry adds the TAKE extra; both the first and second entries start the
                // grid, and any other value starts nothing.
                if (which == 0) intent.putExtra("TAKE", true)
                if (which == 0 || which == 1) startActivityForResult(intent, REQUEST_SELECT)
            }, listOf("拍照", "相册")).show()
        } else {
            val intent = Intent(context, ImagePreviewDelActivity::class.java)
            // The adapter's own list is sent, and the list that comes back from the preview is
            // later compared against it.
            intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, adapter.images as Serializable)
            intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position)
            intent.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true)
            startActivityForResult(intent, REQUEST_PREVIEW)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without data are ignored and leave the grid and answer unchanged.
        if (data == null) return
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && requestCode == REQUEST_SELECT) {
            val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>?
            if (images.isNullOrEmpty()) return
            // Only the newly picked images are uploaded, with append true, so their URLs are added
            // to the stored answer instead of replacing it.
            mPresenter.uploadPics(images, true)
            // The grid shows the old and new images together, built as a new list rather than by
            // changing the adapter's list in place.
            val all = ArrayList(mPicAdapter?.images ?: emptyList())
            all.addAll(images)
            mPicAdapter?.setImages(all)
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK && requestCode == REQUEST_PREVIEW) {
            // Back from the preview, where images may have been deleted: the rest is uploaded anew.
            val images = data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS) as ArrayList<ImageItem>? ?: return
            // When the returned list equals the adapter's list, nothing is uploaded or redrawn.
            if (images != mPicAdapter?.images) {
                // The remaining images are uploaded with append false, so their URLs replace the
                // stored answer.
                mPresenter.uploadPics(images, false)
                mPicAdapter?.setImages(images)
            }
        }
    }

    /** The URLs become the answer (joined with commas), appended to the stored one when append. */
    fun onUploadImagesSuccess(imageUrls: ArrayList<String>, append: Boolean) {
        // No URLs stores a null answer, but the adapter's image list is still saved.
        if (imageUrls.isEmpty()) {
            TestAnswerListUtils.putAnswerWithImageItems(mPaperId, mQuestionIndex, null, mPicAdapter?.images)
            return
        }
        // Example: stored "a,b" and new ["c","d"] with append true give "a,b,c,d". A stored "a,"
        // gives "a,c,d" with no doubled comma. With append false the result is just "c,d".
        var answer = imageUrls.joinToString(",")
        // The answer is a one-element list holding the comma-joined string, so only its first
        // entry is read.
        val pre = TestAnswerListUtils.getAnswer(mPaperId, mQuestionIndex).firstOrNull()
        if (append && !pre.isNullOrEmpty()) {
            answer = if (pre.endsWith(",")) "$pre$answer" else "$pre,$answer"
        }
        // The adapter's current images are saved alongside the answer so that initImages can
        // restore the grid.
        TestAnswerListUtils.putAnswerWithImageItems(mPaperId, mQuestionIndex, listOf(answer), mPicAdapter?.images)
    }

    fun onUploadImagesFail(images: ArrayList<ImageItem>, append: Boolean, errorMsg: String) {
        val dialog = BaseTipDialog(requireContext(), 2)
        dialog.setCancelable(false)
        dialog.show()
        dialog.setTitle("提示")
        dialog.setGoTxt("重试")
        dialog.setCancelTxt("取消")
        dialog.setCon(errorMsg)
        dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
            override fun go() {
                // A retry resends the same images with the same append flag, so a failed append
                // still appends and a failed replace still replaces.
                mPresenter.uploadPics(images, append)
                dialog.dismiss()
            }

            override fun cancel() {
                dialog.dismiss()
            }
        })
    }

    companion object {
        /**
         * These request codes tell picker results from preview results in onActivityResult.
         */
        private const val REQUEST_SELECT = 100
        private const val REQUEST_PREVIEW = 101
        private const val KEY_PAPER_ID = "KEY_PAPER_ID"
        private const val KEY_PAGE_INDEX = "KEY_PAGE_INDEX"
        private const val KEY_QUESTION_INDEX = "KEY_QUESTION_INDEX"
        private const val KEY_QUESTION = "KEY_QUESTION"

        /**
         * Everything travels in the arguments bundle, which is why the question must be
         * Serializable. The fragment reads it all back from there, so a fragment recreated by the
         * system gets the same data.
         */
        fun newInstance(paperId: Int, pageIndex: Int, questionIndex: Int, question: SmallQuestionMainListBean): WuXiaTestQuestionFragment {
            return WuXiaTestQuestionFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_PAPER_ID, paperId)
                    putInt(KEY_PAGE_INDEX, pageIndex)
                    putInt(KEY_QUESTION_INDEX, questionIndex)
                    putSerializable(KEY_QUESTION, question)
                }
            }
        }
    }
}
