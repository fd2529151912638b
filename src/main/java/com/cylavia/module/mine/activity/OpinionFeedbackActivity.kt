/*
 * Collects a feedback text, a category and up to three images, uploads each image, then posts the
 * feedback with the image URLs the server returns. The confirm button requires a login and
 * non-empty text, saves the trimmed text in mContent and hands the shared mSelImageList to
 * uploadPics. uploadPics either goes straight to onUploadImagesSuccess with no URLs, or checks the
 * image paths (offering to rename the files) before uploadPicsTask. uploadPicsTask compresses and
 * posts every image on a worker thread, then on the UI thread either sends the feedback or shows a
 * retry dialog. mSelImageList is shared by the grid adapter, the picker and preview results in
 * onActivityResult, and the upload path, while mType and mContent are read only when the final
 * request is built.
 */
package com.cylavia.module.mine.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils

import androidx.recyclerview.widget.GridLayoutManager

import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import com.lzy.okgo.OkGo
import com.pritanex.ui.dialog.SelectDialog
import com.pritanex.utils.ImageUtils
import com.pritanex.utils.SpUtils
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.adapter.FeedBackImagePickerAdapter
import com.cylavia.adapter.TextAdapter
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.url.Address
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.net.SimpleStringCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ThreadUtils

import cpm.nzh.core.views.dialog.BaseTipDialog

import kotlinx.android.synthetic.main.activity_opinion_feedback.*

import java.io.File
import java.util.Date

class OpinionFeedbackActivity : BaseActivity() {
    /**
     * Category code sent as feedbackCategory: 0, 1 and 2 for the first three radio buttons, and 3
     * for any other checked id.
     */
    private var mType: Int = 0
    /**
     * Read from the intent; when true, the third category is preselected and the text box is
     * prefilled.
     */
    private var isFromVideo: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_opinion_feedback)
        initView()
        initData()
    }

    fun initView() {
        iv_back.setOnClickListener {
            finish()
        }

        tv_feed_back_content.addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable?) {
                // Updates after every edit, so 57 typed characters show "57/200"; this code only
                // displays the 200 and does not enforce it.
                tv_word_count.text = "${s!!.length}/200"
            }
        })

        // The checked-change listener fires only on changes, so the starting highlight for the
        // first button is set by hand here.
        refreshRadioButtonBg(R.id.rb_type_1)
        rg_feed_back_type.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_type_1 -> mType = 0
                R.id.rb_type_2 -> mType = 1
                R.id.rb_type_3 -> mType = 2
                else -> mType = 3
            }
            refreshRadioButtonBg(checkedId)
        }

        tv_feed_back_confirm.setOnClickListener {
            if (CommonUtils.isLogout()) {
                startActivity(Intent(this, LoginActivity::class.java))
                return@setOnClickListener
            }
            // Stored in a field because getHelpFeedback reads it later, after the upload
            // callbacks, and not from the text box.
            mContent = tv_feed_back_content.text.toString().trim()
            if (TextUtils.isEmpty(mContent)) {
                CommonUtils.showErrorTip("反馈内容为空")
                return@setOnClickListener
            }
            uploadPics(mSelImageList)
        }

        // The listener is registered before this check call, so checking rb_type_3 also sets mType
        // to 2 and updates the backgrounds.
        isFromVideo = intent.getBooleanExtra("isFromVideo", false)
        if (isFromVideo) {
            rg_feed_back_type.check(R.id.rb_type_3)
            // setText triggers the text watcher, so the counter matches the prefilled text.
            tv_feed_back_content.setText(intent.getStringExtra("fromVideoInfo"))
        }
    }

    private fun initData() {
        initImagePicker()
    }

    /**
     * Exactly one of the four buttons gets the selected drawable; an id matching none of them
     * leaves all four unselected.
     */
    private fun refreshRadioButtonBg(checkedId: Int) {
        if (checkedId == R.id.rb_type_1) {
            rb_type_1.setBackgroundResource(R.drawable.choose_item_bg_selected)
        } else {
            rb_type_1.setBackgroundResource(R.drawable.choose_item_bg)
        }

        if (checkedId == R.id.rb_type_2) {
            rb_type_2.setBackgroundResource(R.drawable.choose_item_bg_selected)
        } else {
            rb_type_2.setBackgroundResource(R.drawable.choose_item_bg)
        }

        if (checkedId == R.id.rb_type_3) {
            rb_type_3.setBackgroundResource(R.drawable.choose_item_bg_selected)
        } else {
            rb_type_3.setBackgroundResource(R.drawable.choose_item_bg)
        }

        if (checkedId == R.id.rb_type_4) {
            rb_type_4.setBackgroundResource(R.drawable.choose_item_bg_selected)
        } else {
            rb_type_4.setBackgroundResource(R.drawable.choose_item_bg)
        }
    }

    private fun initImagePicker() {
        // Emptied before being given to the adapter, so the grid starts with no images.
        mSelImageList.clear()

        mPicAdapter = FeedBackImagePickerAdapter(this, mSelImageList, mMaxImageCount)
        mPicAdapter.setOnItemClickListener { view, position ->
            onItemClick(position)
        }

        rv_images.layoutManager = GridLayoutManager(this, 3)
        rv_images.setHasFixedSize(true)
        rv_images.adapter = mPicAdapter

        rv_images.isNestedScrollingEnabled = false
        rv_images.isFocusableInTouchMode = false
    }

    private fun onItemClick(position: Int) {
        // A position equal to IMAGE_ITEM_ADD (-1) offers camera or album; any other position opens
        // the preview at that index.
        if (position == IMAGE_ITEM_ADD) {
            val content = ArrayList<String>()
            content.add("拍照")
            content.add("相册")

            showDialog(SelectDialog.SelectDialogListener { view, tip, index, type ->
                when (index) {
                    0 -> {
                        // The limit is the number of slots left: with one image already chosen, 3
                        // - 1 = 2 more may be picked. Index 0 matches the first dialog entry and
                        // adds the "TAKE" extra; index 1 opens the plain grid.
                        ImagePicker.getInstance().setSelectLimit(mMaxImageCount - mSelImageList.size)
                        val intent = Intent(this@OpinionFeedbackActivity, ImageGridActivity::class.java)
                        intent.putExtra("TAKE", true)
                        startActivityForResult(intent, REQUEST_CODE_SELECT)
                    }
                    1 -> {
                        ImagePicker.getInstance().setSelectLimit(mMaxImageCount - mSelImageList.size)
                        val intent = Intent(this@OpinionFeedbackActivity, ImageGridActivity::class.java)
                        startActivityForResult(intent, REQUEST_CODE_SELECT)
                    }
                }
            }, content).show()
        } else {
            val intent = Intent(this, ImagePreviewDelActivity::class.java)
            // The preview screen receives the adapter's current list and returns its edited
            // version under the same key.
            intent.putExtra("extra_image_items", mPicAdapter.images as ArrayList<ImageItem>)
            intent.putExtra("selected_image_position", position)
            intent.putExtra("extra_from_items", true)
            startActivityForResult(intent, REQUEST_CODE_PREVIEW)
        }
    }

    private fun showDialog(listener: SelectDialog.SelectDialogListener, names: List<String>): SelectDialog {
        return SelectDialog(this, R.style.TransparentFrameWindowStyle, listener, names)
    }

    private lateinit var mPicAdapter: FeedBackImagePickerAdapter
    private var mSelImageList = ArrayList<ImageItem>()       //当前选择的所有图片
    /**
     * Upper bound on selected images, used for the adapter and for the picker's remaining-slot
     * limit.
     */
    private val mMaxImageCount = 3
    private val IMAGE_ITEM_ADD = -1
    private val REQUEST_CODE_SELECT = 100
    private val REQUEST_CODE_PREVIEW = 101

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is matched first and the request code is checked inside, so a result
        // arriving from the other request is ignored.
        when (resultCode) {
            ImagePicker.RESULT_CODE_ITEMS//选择图片回调
            -> if (data != null && requestCode == REQUEST_CODE_SELECT) {
                val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>?
                if (images != null && images.size > 0) {
                    // New picks are appended to the existing selection rather than replacing it,
                    // then the adapter is refreshed.
                    mSelImageList.addAll(images)
                    mPicAdapter.setImages(mSelImageList)
                }
            }
            ImagePicker.RESULT_CODE_BACK //预览回调
            -> if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                val images = data.getSerializableExtra("extra_image_items") as ArrayList<ImageItem>?
                if (images != null) {
                    // The preview can remove images; the list is replaced and the grid refreshed
                    // only when the returned list differs.
                    if (!isImageSame(images)) {
                        mSelImageList.clear()
                        mSelImageList.addAll(images)
                        mPicAdapter.setImages(mSelImageList)
                    }
                }
            }
        }
    }

    /**
     * Compares position by position on path and size, so the same two images in swapped order
     * count as different.
     */
    private fun isImageSame(targetImages: ArrayList<ImageItem>): Boolean {
        if (mSelImageList.size != targetImages.size) {
            return false
        }

        targetImages.forEachIndexed { index, image ->
            if (mSelImageList[index].path != image.path || mSelImageList[index].size != image.size) {
                return false
            }
        }

        return true
    }

    fun uploadPicsTask(images:ArrayList<ImageItem>) {
        LoaderDialog.showLoading(this)
        // The OkGo calls use blocking execute(), so the loop runs off the main thread and only the
        // result handling returns to it.
        ThreadUtils.runOnSubThread {
            val imageUrls = ArrayList<String>()
            for (info in images) {
                try {
                    val path = info.path
                    // Each image is first written as a compressed copy next to the original, and
                    // that copy is what is posted.
                    val zipFile = zipBitmap(path)
                    val response = OkGo.post<String>(Address.UP_IMAGE_NET)
                            .tag(this@OpinionFeedbackActivity)
                            .params("base", "mavendemo")
                            .params("param", "appavatar")
                            .params("fileupload", zipFile, zipFile.name)
                            .execute()
                    val body = response.body?.string()
                    // An unsuccessful response, a blank body or an exception just skips that
                    // image, leaving imageUrls shorter than images.
                    if (response.isSuccessful && !body.isNullOrBlank()) {
                        // A body without "http" is treated as a relative path and given a fixed
                        // host prefix; otherwise it is kept as the full URL.
                        if (!body!!.contains("http")) {
                            imageUrls.add("https://static.images-host.example$body")
                        } else {
                            imageUrls.add(body)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            ThreadUtils.runOnUIThread {
                LoaderDialog.stopAllLoading()
                // All or nothing: with 3 images and 2 URLs the failure dialog appears, and its
                // retry uploads all 3 again.
                if (imageUrls.size == images.size) {
                    onUploadImagesSuccess(imageUrls)
                } else {
                    onUploadImagesFail(images, "上传图片失败，请检查网络环境并重试")
                }
            }
        }
    }

    /**
     * 检测文件名合法性，不能含有特殊字符
     */
    private fun checkImageName(images: ArrayList<ImageItem>?): Boolean {
        // A null list passes the check.
        if (images != null) {
            for (image in images) {
                val path = image.path
                path.forEach {
                    //ascii码中 32-126 为可打印字符
                    if (it.toInt() <= 31 && it.toInt() != 9 || it.toInt() >= 127) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * 修复命名
     */
    fun changeImageName(images: ArrayList<ImageItem>?) {
        if (images != null) {
            for ((index, image) in images.withIndex()) {
                try {
                    val oldFileName = image.path
                    // Every image renamed in one pass can get the same millisecond timestamp, so
                    // the image's index is appended to keep the new names distinct.
                    val newName = "32Cache" + Date().time + "_" + index
                    // Keeps the directory and extension and replaces only the base name. For
                    // example, /a/b/x.jpg at index 1 becomes /a/b/32Cache<millis>_1.jpg. A path
                    // without a separator or a dot makes substring throw, which the catch below
                    // absorbs, leaving that item unchanged.
                    val newFileName =
                            oldFileName.substring(0, oldFileName.lastIndexOf(File.separator)) + File.separator +
                                    newName + oldFileName.substring(oldFileName.lastIndexOf("."), oldFileName.length)
                    val file = File(oldFileName)
                    val newFile = File(newFileName)
                    // When renameTo returns false, the item keeps its old path.
                    if (!file.renameTo(newFile)) continue
                    // The item is updated only after a successful rename, so its path always names
                    // a file that was actually moved.
                    image.path = newFile.absolutePath
                    image.name = newName
                    FileUtils.refreshPhoto(newFile.absolutePath)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private var mContent = ""
    /**
     * A null or empty list skips uploading, and the feedback is sent without pictures.
     */
    fun uploadPics(images: ArrayList<ImageItem>?) {
        if (images.isNullOrEmpty()) {
            onUploadImagesSuccess(ArrayList<String>())
            return
        } else {
            val canNext = checkImageName(images)
            if (canNext) {
                uploadPicsTask(images!!)
            } else {
                val dialog = BaseTipDialog(this, BaseTipDialog.DOUBLE)
                // Not cancelable, so the user must choose between renaming and abandoning the
                // upload.
                dialog.setCancelable(false)
                dialog.show()
                dialog.setTitle("提示")
                dialog.setCon("待上传图片的文件名中含有非法字符，是否允许本程序修改图片名？")
                dialog.setGoTxt("确定")
                dialog.setCancelTxt("取消")
                dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                    override fun go() {
                        dialog.dismiss()
                        // Renaming is followed by the upload directly, without running
                        // checkImageName again.
                        changeImageName(images)
                        uploadPicsTask(images!!)
                    }

                    override fun cancel() {
                        dialog.dismiss()
                    }
                })
            }
        }
    }

    private fun zipBitmap(path: String): File {
        // The width and height arguments are both 1000. For /d/photo.jpg the copy is written as
        // /d/photo_zip.jpg in the same directory.
        val bitmap = ImageUtils.zipBitmapFile(path, 1000, 1000)
        val dir = path.substring(0, path.lastIndexOf(File.separator) + 1)
        val name = path.substring(path.lastIndexOf(File.separator) + 1, path.lastIndexOf("."))
        val fileName = name + "_zip" + path.substring(path.lastIndexOf("."))
        return ImageUtils.bitmapToFile(bitmap, dir, fileName)
    }

    private fun onUploadImagesSuccess(imageUrls: ArrayList<String>) {
        if (imageUrls.isNotEmpty()) {
            // URLs are joined with commas, for example "u1,u2" for two images.
            val feedbackPictures = imageUrls.joinToString(separator = ",")
            getHelpFeedback(mContent, SpUtils.getUserPhone(), mType, feedbackPictures)
        } else {
            // Without pictures, imageUrlsStr falls back to its default empty string.
            getHelpFeedback(mContent, SpUtils.getUserPhone(), mType)
        }
    }

    private fun onUploadImagesFail(images:ArrayList<ImageItem>?, errorMsg: String) {
        val dialog = BaseTipDialog(this, BaseTipDialog.DOUBLE)
        dialog.setCancelable(false)
        dialog.show()
        dialog.setTitle("提示")
        dialog.setCon(errorMsg)
        dialog.setGoTxt("重试")
        dialog.setCancelTxt("取消")
        dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
            override fun go() {
                dialog.dismiss()
                // Retry goes back through uploadPics, so the name check runs again before the
                // upload is repeated.
                uploadPics(images)
            }

            override fun cancel() {
                dialog.dismiss()
            }
        })
    }

    /**
     * 意见反馈
     * @param content 反馈内容
     * @param contact 联系方式
     * @param type 反馈类型
     */
    private fun getHelpFeedback(content: String, contact: String, type: Int, imageUrlsStr: String = "") {
        // The contact is the stored user phone passed in by onUploadImagesSuccess; only success is
        // handled here, which shows a thank-you tip and closes the screen.
        getSimplePostRequest(Address.HELP_FEEDBACK,
                "userFeedback.userId", SpUtils.getUserId(),
                "contact", contact,
                "userFeedback.content", content,
                "feedbackCategory", type,
                "feedbackPicture", imageUrlsStr
        ).execute(object : SimpleStringCallback<OpinionFeedbackActivity>(this) {
            override fun onResult(result: String) {
                CommonUtils.showSuccessTip("感谢您的反馈")
                finish()
            }
        })
    }

}
