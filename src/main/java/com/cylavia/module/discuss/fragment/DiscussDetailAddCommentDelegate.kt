/*
 * Lets a user write a reply on a discussion, attach up to nine pictures and send it. newInstance
 * packs the target ids into arguments, and initView reads them back into the fields. Confirm
 * checks the trimmed text, then asks the presenter to upload the selected pictures. The
 * presenter's upload callback posts the comment with the returned URLs, and its success callback
 * hands the created comment back through a fragment result and pops. mInputContent is set on
 * confirm and read only when the upload finishes, so the two steps must run in that order.
 */
package com.cylavia.module.discuss.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import com.cylavia.academy.R
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomAddPicSelectDialog
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.module.discuss.model.DiscussQuestionListCommentListBean
import com.cylavia.module.discuss.presenter.DiscussDetailAddCommentPresenter
import com.cylavia.module.discuss.utils.StringUtils
import kotlinx.android.synthetic.main.delegate_discuss_detail_add_comment.view.*

class DiscussDetailAddCommentDelegate : SwipeBackMVPBaseDelegate<DiscussDetailAddCommentPresenter>() {
	// These fields are filled once in initView from arguments; missing arguments leave 0, false or
	// an empty string.
	private var mDiscussId = 0
	private var mIsOfficial = false
	private var mReceiverContentId = 0
	private var mReceiverUserId = 0
	private var mReceiverUserName = ""
	// Holds the text as it was when confirm was pressed, so edits made during the upload are not
	// sent.
	private var mInputContent = ""

	companion object {
		const val KEY_COMMENT_RESULT = "KEY_COMMENT_RESULT"

		const val KEY_DISCUSS_ID = "KEY_DISCUSS_ID"
		const val KEY_RECEIVER_USER_ID = "KEY_RECEIVER_USER_ID"
		const val KEY_RECEIVER_USER_NAME = "KEY_RECEIVER_USER_NAME"
		const val KEY_RECEIVER_CONTENT_ID = "KEY_RECEIVER_CONTENT_ID"
		const val KEY_IS_OFFICIAL = "KEY_IS_OFFICIAL"

		/**
		 * receiverContentId defaults to 0 when omitted; every value goes into the fragment
		 * arguments rather than fields.
		 */
		fun newInstance(discussId: Int,
		                receiverUserId: Int,
		                receiverUserName: String,
		                receiverContentId: Int = 0,
		                isOfficial: Boolean): DiscussDetailAddCommentDelegate {
			val delegate = DiscussDetailAddCommentDelegate()
			val bundle = Bundle()
			bundle.putInt(KEY_DISCUSS_ID, discussId)
			bundle.putInt(KEY_RECEIVER_USER_ID, receiverUserId)
			bundle.putString(KEY_RECEIVER_USER_NAME, receiverUserName)
			bundle.putInt(KEY_RECEIVER_CONTENT_ID, receiverContentId)
			bundle.putBoolean(KEY_IS_OFFICIAL, isOfficial);
			delegate.arguments = bundle
			return delegate
		}
	}

	override fun setContentView(): Any = R.layout.delegate_discuss_detail_add_comment

	override fun initView(contentView: View, savedInstanceState: Bundle?) {
		mDiscussId = arguments?.getInt(KEY_DISCUSS_ID) ?: 0
		mReceiverUserId = arguments?.getInt(KEY_RECEIVER_USER_ID) ?: 0
		mIsOfficial = arguments?.getBoolean(KEY_IS_OFFICIAL) ?: false
		// For official comments the passed receiver name is ignored; in this code the name only
		// feeds the input hint.
		mReceiverUserName = if (mIsOfficial) {
			"星河教师"
		} else {
			arguments?.getString(KEY_RECEIVER_USER_NAME) ?: ""
		}
		mReceiverContentId = arguments?.getInt(KEY_RECEIVER_CONTENT_ID) ?: 0

		contentView.tl_title.setOnBackClickListener {
			pop()
		}

		contentView.tl_title.setOnConfirmClickListener {
			// Trimming first means whitespace-only input fails the blank check. The length limit
			// applies to the trimmed text, so 2000 characters pass and 2001 are rejected.
			mInputContent = contentView.et_input.text.trim().toString()
			//检查评论内容
			if (mInputContent.isBlank()) {
				ToastUtils.showToast("请输入文本内容")
				return@setOnConfirmClickListener
			}
			if (StringUtils.CheckContainsEmoji(mInputContent)) {
				ToastUtils.showToast("输入内容非法（包含表情符号等）")
				return@setOnConfirmClickListener
			}
			if (mInputContent.length > 2000) {
				ToastUtils.showToast("输出文本不能超过2000字符")
				return@setOnConfirmClickListener
			}
			//上传图片
			presenter.uploadPics(contentView.apv_images.selImages)
		}

		if (mIsOfficial) {
			contentView.et_input.hint = "评论审核通过后将对所有人可见"
		} else {
			contentView.et_input.hint = "回复" + mReceiverUserName + "："
		}

		contentView.apv_images.setmMaxCount(9)
		contentView.apv_images.setOnImageClickListener { position, isDelMode, _, list ->
			if (isDelMode) {
				//弹出拍照/相册选择弹层
				val addPicSelectDialog = CustomAddPicSelectDialog(context)
				addPicSelectDialog.setOnPicSelectClickListener(object : CustomAddPicSelectDialog.OnPicSelectClickListener {
					override fun onTakePhotoClick() {
						ImagePicker.getInstance().setMultiMode(true)
						// The picker's limit follows remainCount, so the picker cannot add more
						// than the view still accepts under the cap of 9.
						ImagePicker.getInstance().selectLimit = contentView.apv_images.remainCount
						ImageGridActivity.startTakePhotoAction(this@DiscussDetailAddCommentDelegate)
					}

					override fun onViewAlbumClick() {
						ImagePicker.getInstance().setMultiMode(true)
						ImagePicker.getInstance().selectLimit = contentView.apv_images.remainCount
						ImageGridActivity.startViewAlbumAction(this@DiscussDetailAddCommentDelegate)
					}
				})
				addPicSelectDialog.show()
			} else {
				// The edited list from this preview comes back through the 1003 branch of
				// onActivityResult.
				ImagePreviewDelActivity.startAction(this, list, position, true, false)
			}
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Only two result combinations are handled. Request 1001 with an items result appends
		// images, while 1003 with a back result replaces the whole selection; anything else,
		// including null data, is ignored.
		if (requestCode == 1001
				&& resultCode == ImagePicker.RESULT_CODE_ITEMS && null != data) {
			val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>?
			contentView.apv_images.addImages(images)
		} else if (requestCode == 1003
				&& resultCode == ImagePicker.RESULT_CODE_BACK
				&& null != data) {
			val images = data.getSerializableExtra("extra_image_items") as ArrayList<ImageItem>?
			contentView.apv_images.setSelImages(images)
		}
	}

	override fun setPresenter(): DiscussDetailAddCommentPresenter = DiscussDetailAddCommentPresenter(this)

	fun onUploadImagesSuccess(imageUrls: java.util.ArrayList<String>) {
		// URLs are joined with commas, so ["a","b"] becomes "a,b" and an empty list gives an empty
		// string.
		presenter.addComment(mDiscussId, mInputContent, imageUrls.joinToString(","), SpUtils.readUserId(), mReceiverUserId, mReceiverContentId)
	}

	// Nothing is posted, and pressing confirm again repeats validation and the upload.
	fun onUploadImagesFail(images: java.util.ArrayList<ImageItem>, errorMsg: String) {
		ToastUtils.showToast(errorMsg)
	}

	fun onAddCommentSuccess(commentSuccess: DiscussQuestionListCommentListBean) {
		ToastUtils.showToast("回复成功")

		val bundle = Bundle()
		// The review status is overwritten before returning: "0" for official comments, empty
		// otherwise.
		if (mIsOfficial) {
			commentSuccess.discussCommentRreviewStatus = "0"
		} else {
			commentSuccess.discussCommentRreviewStatus = ""
		}
		bundle.putSerializable(KEY_COMMENT_RESULT, commentSuccess)
		// The result is set before pop so the previous screen can read KEY_COMMENT_RESULT.
		setFragmentResult(RESULT_OK, bundle)
		pop();
	}

	// Only a toast is shown; the screen and typed text stay as they were.
	fun onAddCommentFail(msg: String) {
		ToastUtils.showToast(msg)
	}
}
