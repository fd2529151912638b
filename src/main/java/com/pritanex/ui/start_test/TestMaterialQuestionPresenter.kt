/*
 * Runs the image upload, text recognition and answer-correction requests for
 * TestMaterialQuestionFragment and reports each outcome back through its callbacks. uploadPics
 * checks the image paths first. If any path has a rejected character, it asks the user whether to
 * rename the files through changeImageName before uploadPicsTask runs. uploadPicsTask compresses
 * each image, posts it synchronously on a background thread and collects the returned addresses,
 * then switches to the UI thread to report. getTextRecognitionResult and aiCorrect send
 * asynchronous requests, and LoaderNetCallBacks drives their loader.
 */
package com.pritanex.ui.start_test

import android.graphics.Bitmap

import com.lzy.imagepicker.bean.ImageItem
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.PostRequest
import com.pritanex.bean.AiCorrectBean
import com.pritanex.bean.TextRecognitionBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.ImageUtils
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.utils.ThreadUtils

import cpm.nzh.core.views.dialog.BaseTipDialog

import java.io.File
import java.util.Date

class TestMaterialQuestionPresenter(private val delegate: TestMaterialQuestionFragment) {

    /**
     * 判断是否有特殊符号
     */
    private fun checkImageName(mSelImageList: ArrayList<ImageItem>?): Boolean {
        // A null list passes. A character is rejected if it is at or below 0x1F (tab excepted) or
        // at or above 0x7F, so any non-ASCII path fails: "/sdcard/a.jpg" passes, while a path
        // containing a Chinese character does not.
        if (mSelImageList != null) {
            for (item in mSelImageList) {
                val path = item.path
                for (i in path.indices) {
                    val ch = path[i]
                    if (ch <= 0x001F.toChar() && ch != '\t' || ch >= 0x007F.toChar()) {
                        return false
                    }
                }
            }
        }
        return true
    }


    fun uploadPics(images: ArrayList<ImageItem>?, isAppend: Boolean) {
        // Null or empty input reports success with an empty list at once, without showing a loader
        // or a dialog.
        if (images == null || images.isEmpty()) {
            delegate.onUploadImagesSuccess(arrayListOf(), isAppend)
            return
        }

        if (checkImageName(images)) {
            uploadPicsTask(images, isAppend)
        } else {
            //有不合法命名的图片
            val dialog = BaseTipDialog(delegate.requireContext(), 2)
            dialog.setCancelable(false)
            dialog.show()
            dialog.setTitle("提示")
            dialog.setCon("待上传图片的文件名中含有非法字符，是否允许本程序修改图片名？")
            dialog.setCancelTxt("取消")
            dialog.setGoTxt("确定")
            dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                override fun go() {
                    dialog.dismiss()
                    // The rename changes the items in place, so the upload that follows reads the
                    // new paths; an item whose rename failed is uploaded under its old path.
                    changeImageName(images)
                    uploadPicsTask(images, isAppend)
                }

                override fun cancel() {
                    // Cancelling only closes the dialog, so neither the success nor the fail
                    // callback is called.
                    dialog.dismiss()
                }
            })

        }
    }


    fun changeImageName(images: ArrayList<ImageItem>?) {
        if (images != null) {
            for ((index, item) in images.withIndex()) {
                try {
                    val path = item.path
                    // fileName holds the directory without its trailing separator, and suffix
                    // keeps the dot; a path with no "." makes substring throw, and the catch below
                    // leaves that item unchanged.
                    val fileName = path.substring(0, path.lastIndexOf(File.separator))
                    val suffix = path.substring(path.lastIndexOf("."), path.length)
                    // Names use the current millisecond and the item's index, so two items
                    // renamed in the same millisecond get different names.
                    val name = "32Cache" + (Date()).time + "_" + index
                    val oldFile = File(path)
                    val newFile = File("$fileName${File.separator}${name}${suffix}")
                    // When the file was not moved, the item keeps its old path.
                    if (!oldFile.renameTo(newFile)) continue
                    item.path = newFile.absolutePath
                    item.name = name
                    FileUtils.refreshPhoto(newFile.absolutePath)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun uploadPicsTask(images: ArrayList<ImageItem>, isAppend: Boolean) {
        // The loader is shown on the calling thread and stopped on the UI thread at the end in
        // every case, because each item's exceptions are caught inside the loop.
        LoaderDialog.showLoading(delegate)
        ThreadUtils.runOnSubThread {
            val urls = arrayListOf<String>()
            for (imageItem in images) {
                try {
                    val imagePath = imageItem.path
                    val zipFile = zipBitmap(imagePath)
                    // execute() blocks until the response arrives, which is why the loop runs on a
                    // sub thread and the items are uploaded one after another.
                    val response = OkGo.post<String>(TestAddress.UP_IMAGE_NET)
                        .tag(delegate)
                        .params("base", "mavendemo")
                        .params("param", "appavatar")
                        .params("fileupload", zipFile, zipFile.name)
                        .execute()
                    val strBody = response.body?.string()
                    if (response.isSuccessful) {
                        // A non-successful response or a blank body adds nothing; a body without
                        // "http" is taken as a relative path and gets a fixed host prefix.
                        if (!strBody.isNullOrBlank()) {
                            if (!strBody.contains("http")) {
                                urls.add("https://static.example$strBody")
                            } else {
                                urls.add(strBody)
                            }
                        }
                    }
                    zipFile.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            ThreadUtils.runOnUIThread {
                LoaderDialog.stopAllLoading()
                // Success needs an address for every image: with 3 images and 2 uploaded, the fail
                // callback runs and receives the full original list, not only the failed items.
                if (urls.size == images.size) {
                    delegate.onUploadImagesSuccess(urls, isAppend)

                } else {
                    delegate.onUploadImagesFail(images, isAppend, "上传图片失败，请检查网络环境并重试")
                }

            }
        }

    }


    private fun zipBitmap(path: String): File {
        // The compressed copy is written beside the original: "/dir/photo.jpg" becomes "/dir/"
        // plus "photo_zip.jpg".
        val zipBitmapFile = ImageUtils.zipBitmapFile(path, 1000, 1000)
        val fileName = path.substring(
            0,
            path.lastIndexOf(File.separator) + 1
        )
        val name = path.substring(
            path.lastIndexOf(File.separator) + 1,
            path.lastIndexOf(".")
        )
        val suffix = path.substring(path.lastIndexOf("."))
        return ImageUtils.bitmapToFile(zipBitmapFile, fileName, name + "_zip" + suffix)
    }

    fun getTextRecognitionResult(imagePath: String) {
        // Unlike the upload, the compression here runs on the calling thread before the request is
        // sent.
        val zipFile = zipBitmap(imagePath)
        OkGo.post<TextRecognitionBean>(TestAddress.GET_TEXT_RECOGNITION)
            .tag(delegate)
            .params("file", zipFile, zipFile.name)
            .execute(object : LoaderNetCallBacks<TextRecognitionBean>(delegate, true) {
                override fun onResult(result: TextRecognitionBean) {
                    // Only a desc of exactly "success" counts; any other value reports failure
                    // together with the original image path.
                    if (result.desc == "success") {
                        delegate.onRecognitionSuccess(result.data.block)
                    } else {
                        delegate.onRecognitionFail(imagePath, "文字识别失败，请检查网络环境并重试")
                    }
                }

                override fun onError(response: Response<TextRecognitionBean>?) {
                    delegate.onRecognitionFail(imagePath, "网络错误")
                }
            })
    }

    fun aiCorrect(userAnswer: String, analyze: String) {
        // The length limit is checked locally: 1000 characters are sent, 1001 are rejected without
        // a request.
        if (userAnswer.length > 1000) {
            delegate.onAiCorrectError("答题字数过多，请精简答案")
        } else {
            OkGo.post<AiCorrectBean>(TestAddress.AI_CORRECT)
                .params("answer_a", userAnswer)
                .params("answer_b", analyze)
                .execute(object : LoaderNetCallBacks<AiCorrectBean>(delegate, true) {
                    override fun onResult(result: AiCorrectBean) {
                        // The server message is matched exactly. Too little user data still
                        // reports success, with the flag set to false; too little reference data
                        // is reported as an error; every other message is a success with the flag
                        // set to true.
                        when (result.msg) {
                            "用户数据量不足，无法批改" -> {
                                delegate.onAiCollectSuccess(userAnswer, result, false)
                            }

                            "参考答案数据量不足，无法批改" -> {
                                delegate.onAiCorrectError("无法智能批改（参考答案不规范）")
                            }

                            else -> {
                                delegate.onAiCollectSuccess(userAnswer, result, true)
                            }
                        }
                    }

                    override fun onError(response: Response<AiCorrectBean>?) {
                        delegate.onAiCorrectError("网络错误")
                    }
                })
        }

    }

}
