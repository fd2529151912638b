/*
 * Uploads answer images, sends a screenshot for text recognition and requests AI marking of a
 * written answer, reporting every outcome back to the fragment. Uploads first check file paths; if
 * a path fails, the user is asked for consent before the files are renamed, and then the upload
 * starts. Each image is compressed, posted synchronously on a background thread, and the whole
 * batch is judged on the UI thread. Recognition and marking use asynchronous callbacks instead, so
 * those results also arrive on the fragment.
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
import java.util.Date

/**
 * Holds no state of its own: every result is passed to the fragment, which is also used as the
 * request tag and the context for the loader and dialog.
 */
class TestMaterialQuestionPresenter(private val delegate: TestMaterialQuestionFragment) {

    /**
     * 检查图片路径，是否含有控制字符或非ASCII字符
     *
     * @param mSelImageList 待检查的图片列表
     * @return 是否合法
     */
    private fun checkImageName(mSelImageList: ArrayList<ImageItem>?): Boolean {
        if (mSelImageList != null) {
            for (imageItem in mSelImageList) {
                val path = imageItem.path
                path.forEach {
                    // By operator precedence this reads (not tab and at most 0x1F) or at least
                    // 0x7F, so tab is allowed but other control characters, DEL and any non-ASCII
                    // character fail the whole list.
                    if (it.code != 0x09 && it.code <= 0x1F || it.code >= 0x7F) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * 上传图片
     *
     * @param images   待上传的图片
     * @param isAppend 是否在现有图片后面追加
     */
    fun uploadPics(images: ArrayList<ImageItem>?, isAppend: Boolean) {

        // 未上传直接返回
        if (images == null || images.isEmpty()) {
            // An empty or null selection still reports success with an empty list, so the caller's
            // append or replace path runs as usual.
            delegate.onUploadImagesSuccess(arrayListOf(), isAppend)
            return
        }

        // 名称存在危险字符
        if (!checkImageName(images)) {
            // Nothing is uploaded unless the user confirms; cancelling just closes the dialog with
            // no callback.
            AlertDialog.Builder(delegate.context)
                    .setTitle("提示")
                    .setMessage("待上传图片的文件名中含有非法字符，是否允许本程序修改图片名？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定") { _, _ ->
                        changeImageName(images)
                        uploadPicsTask(images, isAppend)
                    }.show()
        } else {
            uploadPicsTask(images, isAppend)
        }
    }

    /**
     * 更新图片名称
     *
     * @param images 待修改名称的原始图片
     */
    private fun changeImageName(images: ArrayList<ImageItem>?) {
        // Each image is handled on its own inside try, so a path without a separator or dot
        // throws, is logged, and leaves that item unchanged while the rest continue.
        images?.forEachIndexed { index, it ->
            try {
                val path = it.path
                val pathName = path.substring(0, path.lastIndexOf(File.separator))
                // The suffix keeps the dot. For example, "/a/b/图.jpg" becomes
                // "/a/b/32Cache<millis>_<index>.jpg".
                val suffix = path.substring(path.lastIndexOf("."), path.length)
                val name = "32Cache" + Date().time + "_" + index
                val originFile = File(path)
                val newFile = File(pathName + File.separator + name + suffix)
                // If the rename fails, the item keeps its old path and name, so the upload that
                // follows still uses the original file.
                if (!originFile.renameTo(newFile)) return@forEachIndexed

                it.path = newFile.absolutePath
                it.name = name

                // 刷新媒体库
                FileUtils.refreshPhoto(newFile.absolutePath)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 上传图片
     *
     * @param images   待上传图片
     * @param isAppend 是否追加到原有图片后
     */
    private fun uploadPicsTask(images: ArrayList<ImageItem>, isAppend: Boolean) {

        LoaderDialog.showLoading(delegate)

        // execute() blocks, so the posts run one after another here and must stay off the main
        // thread.
        ThreadUtils.runOnSubThread {

            val urlPaths = arrayListOf<String>()

            images.forEach {

                try {
                    // 压缩图片
                    val zipFile = zipBitmap(it.path)
                    val netResponse = OkGo.post<String>(TestAddress.UP_IMAGE_NET)
                            .tag(delegate)
                            .params("base", "mavendemo")
                            .params("param", "appavatar")
                            .params("fileupload", zipFile, zipFile.name)
                            .execute()
                    val netString = netResponse.body()?.string()

                    if (netResponse.isSuccessful) {
                        // A body is accepted only when it is non-blank and contains no "http"; it
                        // is taken as a relative path and a fixed host is put in front of it.
                        if (!netString.isNullOrBlank() && !netString.contains("http")) {
                            val fileUrl = "https://static.learning-site.example$netString"
                            urlPaths.add(fileUrl)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            ThreadUtils.runOnUIThread {
                LoaderDialog.stopAllLoading()
                // Any failed or rejected image makes the counts differ: for example, 3 images with
                // 1 failure gives 2 ≠ 3, so the whole batch is reported as failed with the
                // original images.
                if (urlPaths.size == images.size)
                    delegate.onUploadImagesSuccess(urlPaths, isAppend)
                else
                    delegate.onUploadImagesFail(images, isAppend, "上传图片失败，请检查网络环境并重试")
            }
        }
    }

    /**
     * 压缩图片
     */
    fun zipBitmap(path: String): File {
        val bitmap = ImageUtils.zipBitmapFile(path, 1000, 1000)

        // The compressed copy is written beside the source with "_zip" before the extension, so
        // "/a/b/pic.jpg" becomes "/a/b/pic_zip.jpg".
        return ImageUtils.bitmapToFile(bitmap,
                path.substring(0, path.lastIndexOf(File.separator) + 1),
                path.substring(path.lastIndexOf(File.separator) + 1, path.lastIndexOf(".")) + "_zip" + path.substring(path.lastIndexOf("."))
        )
    }

    /**
     * 获取截图答案
     *
     * @param imagePath 图片路径
     */
    fun getTextRecognitionResult(imagePath: String) {

        // Compression runs on the calling thread before the request is queued.
        val uploadImage = zipBitmap(imagePath)

        OkGo.post<TextRecognitionBean>(TestAddress.GET_TEXT_RECOGNITION)
                .tag(delegate)
                .params("file", uploadImage, uploadImage.name)
                .execute(object : LoaderNetCallBacks<TextRecognitionBean>(delegate, true) {

                    override fun onResult(result: TextRecognitionBean) {
                        // Only an exact "success" in desc counts; any other value reports failure
                        // with the original path so the caller can retry.
                        if (result.desc == "success") {
                            val block = result.data.block
                            delegate.onRecognitionSuccess(block)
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
     * 获取AI判卷结果
     *
     * @param userAnswer 用户答案
     * @param analyze    原始答案
     */
    fun aiCorrect(userAnswer: String, analyze: String) {

        // Answers longer than 1000 characters are rejected locally and no request is sent.
        if (userAnswer.length > 1000)
            delegate.onAiCorrectError("答题字数过多，请精简答案")
        else
            OkGo.post<AiCorrectBean>(TestAddress.AI_CORRECT)
                    .params("answer_a", userAnswer)
                    .params("answer_b", analyze)
                    .execute(object : LoaderNetCallBacks<AiCorrectBean>(delegate, true) {

                        override fun onResult(result: AiCorrectBean) {
                            val msg = result.msg
                            // The exact message text picks the outcome: too little reference data
                            // is an error, too little user data still succeeds but passes false,
                            // and anything else passes true.
                            if (msg == "参考答案数据量不足，无法批改") {
                                delegate.onAiCorrectError("无法智能批改（参考答案不规范）")
                            } else if (msg == "用户数据量不足，无法批改") {
                                delegate.onAiCollectSuccess(userAnswer, result, false)
                            } else {
                                delegate.onAiCollectSuccess(userAnswer, result, true)
                            }
                        }

                        override fun onError(response: com.lzy.okgo.model.Response<AiCorrectBean>) {
                            delegate.onAiCorrectError("网络错误")
                        }
                    })
    }
}
