/*
 * Uploads answer images, runs text recognition on a photo and requests automatic grading of a
 * typed answer, reporting results to the fragment passed in as delegate. Image uploads enter
 * through uploadPics, which screens file paths and may ask to rename files. It then compresses
 * each image and posts them inside ThreadUtils.runOnSubThread, and hands the outcome back through
 * ThreadUtils.runOnUIThread. Recognition and grading each send one OkGo request and map the reply
 * to a success or failure callback on the delegate.
 */
package com.cylavia.testlib.ui.start_test

import android.app.AlertDialog

import com.lzy.imagepicker.bean.ImageItem
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.testlib.bean.AiCorrectBean
import com.cylavia.testlib.bean.TextRecognitionBean
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks
import com.cylavia.testlib.utils.ImageUtils

import java.io.File
import java.util.ArrayList
import java.util.Date

class TestQuestionPresenter(private val delegate: TestQuestionFragment) {

    // Only printable ASCII characters (and tab) are accepted in image paths
    private fun checkImageName(mSelImageList: ArrayList<ImageItem>?): Boolean {
        return if (mSelImageList == null) {
            true
        } else {
            mSelImageList.forEach { item ->
                val path: String = item.path
                if (!path.all { char ->
                        !(char <= '\u001f' && char != '\t' || char >= '\u007f')
                    }) {
                    return false
                }
            }
            true
        }
    }

    fun uploadPics(images: ArrayList<ImageItem>?, isAppend: Boolean) {
        // A null or empty list succeeds at once with an empty URL list, without showing the loader
        // or touching the network.
        if (images.isNullOrEmpty()) {
            delegate.onUploadImagesSuccess(arrayListOf(), isAppend)
            return
        }

        if (!checkImageName(images)) {
            // The cancel button has a null listener, so cancelling neither uploads nor calls back
            // to the delegate; only confirming renames and then uploads.
            AlertDialog.Builder(delegate.context)
                .setTitle("提示")
                .setMessage("待上传图片的文件名中含有非法字符，是否允许本程序修改图片名？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { dialog, which ->
                    changeImageName(images)
                    // The upload runs even if some renames failed, and those items keep their old
                    // paths.
                    uploadPicsTask(images, isAppend)
                }
                .show()
            return
        }

        uploadPicsTask(images, isAppend)
    }

    private fun changeImageName(images: ArrayList<ImageItem>?) {
        images?.forEachIndexed { index, item ->
            try {
                val oldPath = item.path
                // The suffix keeps its dot. A path without a dot makes lastIndexOf return -1 so
                // substring throws; the catch below leaves that item unchanged.
                val suffix =
                    oldPath.substring(oldPath.lastIndexOf("."), oldPath.length)
                // The suffix from the old path is added when the new file is built, e.g.
                // "/a/b/photo.jpg" becomes "/a/b/32Cache<millis>_<index>.jpg" in the same directory.
                val newFileNameWithSuffix =
                    "32Cache${Date().time}_$index"
                val oldFile = File(oldPath)
                val newFile =
                    File(
                        "${oldPath.substring(0, oldPath.lastIndexOf(File.separator))}${File.separator}$newFileNameWithSuffix$suffix"
                    )
                // If the rename fails, the item keeps its old path and name.
                if (!oldFile.renameTo(newFile)) return@forEachIndexed
                // The item is updated in place so that uploadPicsTask, called next, reads the new
                // path.
                item.path = newFile.absolutePath
                item.name = newFileNameWithSuffix
                FileUtils.refreshPhoto(newFile.absolutePath)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun uploadPicsTask(images: ArrayList<ImageItem>, isAppend: Boolean) {
        // The loader shown here is closed on the UI thread after every image has been tried,
        // whatever the outcome.
        LoaderDialog.showLoading(delegate)
        ThreadUtils.runOnSubThread {
            var result = ArrayList<String>()

            images.forEach { item ->
                try {
                    // A compressed copy is uploaded and the original file is left as it is.
                    val uploadFile = item.path.zipBitmap()
                    val response = OkGo.post<String>(TestAddress.UP_IMAGE_NET)
                        .tag(delegate)
                        .params("base", "mavendemo")
                        .params("param", "appavatar")
                        .params("fileupload", uploadFile, uploadFile.name)
                        .execute()

                    val json: String? = response.body()?.string()
                    // Any other reply, or an exception, drops that image from result without
                    // stopping the loop.
                    if (response.isSuccessful
                        && !json.isNullOrBlank()
                        && !json.contains("http")
                    ) {
                        val url = "https://static.example${json}"
                        result.add(url)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            ThreadUtils.runOnUIThread {
                LoaderDialog.stopAllLoading()
                // All or nothing: with 3 images and one failure, 2 != 3, so the fail callback
                // receives the original list for a retry.
                if (result.size == images.size) {
                    delegate.onUploadImagesSuccess(result, isAppend)
                } else {
                    delegate.onUploadImagesFail(
                        images,
                        isAppend,
                        "上传图片失败，请检查网络环境并重试"
                    )
                }
            }
        }
    }

    private fun String.zipBitmap(): File {
        // Writes the compressed bitmap to the same directory with "_zip" before the suffix, e.g.
        // "/a/b/photo.jpg" becomes "photo_zip.jpg" in "/a/b/".
        val bitmap = ImageUtils.zipBitmapFile(this, 1000, 1000)
        return ImageUtils.bitmapToFile(
            bitmap,
            this.substring(0, this.lastIndexOf(File.separator) + 1),
            "${
                this.substring(
                    this.lastIndexOf(File.separator) + 1,
                    this.lastIndexOf(".")
                )
            }${"_zip"}${this.substring(this.lastIndexOf("."))}"
        )
    }

    /**
     * 图片文字识别
     */
    fun getTextRecognitionResult(imagePath: String) {
        // Compression runs on the calling thread before the request is sent.
        val uploadFile = imagePath.zipBitmap()
        OkGo.post<TextRecognitionBean>(TestAddress.GET_TEXT_RECOGNITION)
            .tag(delegate)
            .params("file", uploadFile, uploadFile.name)
            .execute(object : LoaderNetCallBacks<TextRecognitionBean>(delegate, true) {
                override fun onResult(result: TextRecognitionBean) {
                    // Only a desc of exactly "success" counts. Otherwise the original imagePath
                    // goes back so the caller can retry with it.
                    if (result.desc == "success") {
                        delegate.onRecognitionSuccess(result.data.block)
                    } else {
                        delegate.onRecognitionFail(imagePath, "文字识别失败，请检查网络环境并重试")
                    }
                }

                override fun onError(response: Response<TextRecognitionBean>) {
                    delegate.onRecognitionFail(imagePath, "网络错误")
                }
            })
    }

    /**
     * 智能批改
     */
    fun aiCorrect(userAnswer: String, analyze: String) {
        // The 1000-character limit is checked locally, so a 1001-character answer reports an error
        // without any request; TextRecognitionCheckDelegate applies the same limit.
        if (userAnswer.length > 1000) {
            delegate.onAiCorrectError("答题字数过多，请精简答案")
        } else {
            OkGo.post<AiCorrectBean>(TestAddress.AI_CORRECT)
                .params("answer_a", userAnswer)
                .params("answer_b", analyze)
                .execute(object : LoaderNetCallBacks<AiCorrectBean>(delegate, true) {
                    override fun onResult(result: AiCorrectBean) {
                        // Exact server messages choose the branch. Too little user data still
                        // reports success but passes false; too little reference-answer data
                        // reports an error; any other message reports success with true.
                        when (result.msg) {
                            "用户数据量不足，无法批改" -> delegate.onAiCollectSuccess(
                                userAnswer,
                                result,
                                false
                            )
                            "参考答案数据量不足，无法批改" -> delegate.onAiCorrectError("无法智能批改（参考答案不规范）")
                            else -> delegate.onAiCollectSuccess(userAnswer, result, true)
                        }
                    }

                    override fun onError(response: Response<AiCorrectBean>) {
                        delegate.onAiCorrectError("网络错误")
                    }
                })
        }
    }
}
