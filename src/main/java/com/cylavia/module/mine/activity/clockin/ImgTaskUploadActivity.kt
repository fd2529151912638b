/*
 * Base screen for a picture-and-text task: subclasses load the task (loadTask) and send the answer
 * (submit). The user picks up to MAX_IMAGES pictures, and submitting uploads them strictly one at
 * a time. Each success callback starts the next index, and after the last one the text and
 * comma-joined URLs go to submit. mUploading, mUploaded and mAppend hold the state of one run.
 * Failures and bad file names go through BaseTipDialog prompts whose listeners come from
 * dialogListener. The server's reply comes back through submitted and onSubmitted.
 */
package com.cylavia.module.mine.activity.clockin

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cylavia.academy.R
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.okgo.OkGo
import com.lzy.okgo.convert.StringConvert
import com.lzy.okserver.OkUpload
import com.lzy.okserver.upload.UploadListener
import com.pritanex.net.LoaderNetCallBacks
import cpm.nzh.core.views.dialog.BaseTipDialog
import java.io.File
import java.util.Date

/**
 * Screen of an image-and-text task (clock-in or study plan): shows the task, lets the user write an
 * answer and pick up to nine pictures, uploads them one after another with progress and hands the
 * text and the picture URLs to [submit].
 */
abstract class ImgTaskUploadActivity : BaseActivity() {

    /**
     * Passed to onUploadFail, where the URL error picks its own message and any other code the
     * network message.
     */
    val ERROR_UPLOAD_URL_ERROR = 1
    val ERROR_UPLOAD_NET_ERROR = 2

    /**
     * mImages holds the pictures shown and picked. mUploaded holds the URLs received so far in
     * upload order, so its size is also the index of the upload in progress.
     */
    private val mImages = ArrayList<ImageItem>()
    private val mUploaded = ArrayList<String>()
    /**
     * The list being uploaded in the current run; startUpload and the callbacks do nothing while
     * it is null.
     */
    private var mUploading: ArrayList<ImageItem>? = null
    private var mAppend = false

    /** Title, name and description of the task. */
    abstract fun loadTask()

    /** Sends the answer: the text and the comma-joined picture URLs. */
    abstract fun submit(content: String, images: String)

    /** The listener that reports one picture's upload (tag = its index) back to this screen: the clock-in task's, unless overridden. */
    open fun uploadListener(tag: Int, sizeMap: ArrayMap<Int, Long>, totalSize: Long): UploadListener<String> =
        UploadFileListener(sizeMap, this, totalSize, ArrayMap())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_img_detail)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_add_pic).setOnClickListener {
            // The picker may only fill the remaining slots: with 4 pictures picked it allows 5
            // more.
            ImagePicker.getInstance().selectLimit = MAX_IMAGES - mImages.size
            ImagePicker.getInstance().isMultiMode = true
            startActivityForResult(Intent(this, ImageGridActivity::class.java), REQUEST_PICK)
        }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // Text alone submits at once, while any picture forces the upload first. A copy is
            // uploaded so that taps removing pictures from mImages do not shift the running
            // indexes.
            if (findViewById<EditText>(R.id.et_content).text.isNullOrBlank() && mImages.isEmpty()) {
                ToastUtils.showToast("请填写内容或添加图片")
            } else if (mImages.isEmpty()) {
                submitAnswer()
            } else {
                uploadPics(ArrayList(mImages), false)
            }
        }
        // Called after the listeners are set, since the subclass's result ends in showTask on
        // these views.
        loadTask()
    }

    protected fun showTask(title: String?, name: String?, desc: String?, image: String?, done: Boolean) {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_task_name).text = name
        findViewById<TextView>(R.id.tv_task_desc).text = desc
        val iv = findViewById<ImageView>(R.id.iv_task_image)
        if (!image.isNullOrEmpty()) {
            iv.visibility = View.VISIBLE
            Glide.with(this).load(image).into(iv)
        }
        if (done) {
            findViewById<TextView>(R.id.tv_submit).text = "已完成，再次提交"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PICK && resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            @Suppress("UNCHECKED_CAST")
            val items = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as? ArrayList<ImageItem> ?: return
            // The cap is applied again here. With 7 pictures already picked and 3 returned, only
            // the first 2 are added.
            mImages.addAll(items.take(MAX_IMAGES - mImages.size))
            showImages()
        }
    }

    private fun showImages() {
        val container = findViewById<LinearLayout>(R.id.ll_pics)
        container.removeAllViews()
        // 72dp in pixels, so at density 3 each thumbnail is 216 px with a 27 px gap.
        val size = (72 * resources.displayMetrics.density).toInt()
        mImages.forEach { item ->
            val iv = ImageView(this)
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            iv.contentDescription = item.name
            container.addView(iv, LinearLayout.LayoutParams(size, size).apply { marginEnd = size / 8 })
            Glide.with(this).load(File(item.path)).into(iv)
            // A tap on a picture takes it out again.
            iv.setOnClickListener {
                mImages.remove(item)
                showImages()
            }
        }
    }

    /** Uploads the pictures; names with characters the server refuses are renamed first, after asking. */
    fun uploadPics(images: ArrayList<ImageItem>?, append: Boolean) {
        if (images.isNullOrEmpty()) return
        // A name that is null falls back to the file's own name. Kotlin's \w here matches only
        // ASCII letters, digits and underscore, so "photo 1.jpg" or a non-Latin name counts as
        // bad.
        val badName = images.any { !(it.name ?: File(it.path).name).matches(Regex("[\\w.\\-]+")) }
        if (!badName) {
            uploadPicsTask(images, append)
            return
        }
        val dialog = BaseTipDialog(this, BaseTipDialog.DOUBLE)
        dialog.setCancelable(false)
        dialog.show()
        dialog.setTitle("提示")
        dialog.setCon("待上传图片的文件名中含有非法字符，是否允许本程序修改图片名？")
        dialog.setCancelTxt("取消")
        dialog.setGoTxt("确定")
        // retry = false picks the rename listener rather than the upload-failed one.
        dialog.setOnBtnClickListener(dialogListener(dialog, images, append, false))
    }

    /**
     * The rename dialog's buttons (rename then upload, or cancel), or on retry the upload-failed dialog's (try again, or cancel):
     * the clock-in task's, unless overridden.
     */
    open fun dialogListener(dialog: BaseTipDialog, images: ArrayList<ImageItem>, append: Boolean, retry: Boolean): BaseTipDialog.OnBtnClickListener =
        if (retry) UploadImagesFailBtnListener(dialog, this, images, append) else UploadPicsBtnListener(dialog, this, images, append)

    /** Renames each picture file to a plain time-stamped name, keeping its suffix. */
    fun changeImageName(images: ArrayList<ImageItem>?) {
        images?.forEachIndexed { i, item ->
            try {
                val old = File(item.path)
                // The index keeps names distinct when several files are renamed within the same
                // millisecond.
                val name = "32Cache" + Date().time + "_" + i
                // The suffix runs from the last dot, so ".jpg" is kept. With no dot, lastIndexOf
                // gives -1, coerced to 0, and the whole old name is appended.
                val newFile = File(old.parentFile, name + old.name.substring(old.name.lastIndexOf('.').coerceAtLeast(0)))
                // The item keeps its old path and name when renaming fails. An exception only
                // skips that one picture.
                if (old.renameTo(newFile)) {
                    item.path = newFile.absolutePath
                    item.name = name
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** Starts uploading: the pictures go one after another, each on its own tag (its index). */
    fun uploadPicsTask(images: ArrayList<ImageItem>?, isAppend: Boolean) {
        if (images.isNullOrEmpty()) return
        // Resetting mUploaded is what makes onUploadSuccess count from index 0 again on a retry.
        mUploading = images
        mAppend = isAppend
        mUploaded.clear()
        startUpload(0)
    }

    private fun startUpload(index: Int) {
        val images = mUploading ?: return
        val file = File(images[index].path)
        val sizeMap = ArrayMap<Int, Long>()
        // The upload's tag is the picture's index as a string. The request is also tagged with
        // this activity, so onDestroy's cancelTag reaches it.
        OkUpload.request(index.toString(), OkGo.post<String>(Address.URL_DISCUSS_UPLOAD_IMAGE)
            .tag(this)
            .params("t", "tea")
            .params("file", file, file.name)
            .converter(StringConvert()))
            .register(uploadListener(index, sizeMap, file.length()))
            .save()
        OkUpload.getInstance().startAll()
    }

    fun destroyAllUploadTasks() {
        OkUpload.getInstance().removeAll()
    }

    fun onUploadProgressStart(totalSize: Long) {
        LoaderDialog.showLoading(this)
        findViewById<TextView>(R.id.tv_upload_progress).visibility = View.VISIBLE
    }

    fun onUploadProgressChange(current: Long, total: Long) {
        // With 2 of 5 done and 50 of 200 bytes sent, this reads 3/5 and 25%. A total of 0 shows 0%
        // instead of dividing by zero.
        val done = mUploaded.size
        val count = mUploading?.size ?: 0
        findViewById<TextView>(R.id.tv_upload_progress).text =
            "正在上传第${done + 1}/${count}张 ${if (total > 0) current * 100 / total else 0}%"
    }

    /** One picture is up (its URL is in the map under its tag): the next one starts, or the answer is sent. */
    fun onUploadSuccess(resultMap: Map<Int, String?>) {
        val images = mUploading ?: return
        // The URL is read under the index of the upload in progress. A missing or empty one is
        // handled as a URL error for that index.
        val url = resultMap[mUploaded.size]
        if (url.isNullOrEmpty()) {
            onUploadFail(mUploaded.size.toLong(), ERROR_UPLOAD_URL_ERROR)
            return
        }
        mUploaded.add(url)
        if (mUploaded.size < images.size) {
            startUpload(mUploaded.size)
        } else {
            LoaderDialog.stopLoading()
            findViewById<TextView>(R.id.tv_upload_progress).visibility = View.GONE
            submitAnswer()
        }
    }

    fun onUploadFail(tag: Long, errorCode: Int) {
        LoaderDialog.stopLoading()
        findViewById<TextView>(R.id.tv_upload_progress).visibility = View.GONE
        // The loading dialog and progress text close even when no run is active, and only then
        // does the method bail out.
        val images = mUploading ?: return
        val dialog = BaseTipDialog(this, BaseTipDialog.DOUBLE)
        dialog.setCancelable(false)
        dialog.show()
        dialog.setTitle("上传失败")
        dialog.setCon(if (errorCode == ERROR_UPLOAD_URL_ERROR) "上传地址有误，是否重试？" else "网络异常，是否重试？")
        dialog.setCancelTxt("取消")
        dialog.setGoTxt("重试")
        // retry = true picks the upload-failed listener, given the same list and append flag for
        // another run.
        dialog.setOnBtnClickListener(dialogListener(dialog, images, mAppend, true))
    }

    private fun submitAnswer() {
        submit(findViewById<EditText>(R.id.et_content).text.toString().trim(), TextUtils.join(",", mUploaded))
    }

    /** The callback of [submit]'s request, [T] being the server's envelope: [answer] reads its success flag and message for [onSubmitted]. */
    protected inline fun <reified T> submitted(crossinline answer: (T) -> Pair<Boolean, String?>): LoaderNetCallBacks<T> =
        object : LoaderNetCallBacks<T>(this, true) {
            override fun onResult(result: T) {
                val (success, message) = answer(result)
                onSubmitted(success, message)
            }
        }

    /** The server's answer to [submit]: on success the picked pictures are cleared and the screen closes, else its message shows. */
    protected fun onSubmitted(success: Boolean, message: String?) {
        if (!success) {
            ToastUtils.showToast(message)
            return
        }
        ToastUtils.showToast("提交成功")
        mImages.clear()
        setResult(RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        // Cancels requests tagged with this screen and removes all OkUpload tasks before the
        // activity is gone.
        OkGo.getInstance().cancelTag(this)
        destroyAllUploadTasks()
        super.onDestroy()
    }

    companion object {
        const val REQUEST_PICK = 301
        const val MAX_IMAGES = 9
    }
}
