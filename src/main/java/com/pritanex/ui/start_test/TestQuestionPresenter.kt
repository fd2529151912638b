/*
 * Presenter for a test-question screen that sends answer images, text recognition requests, AI
 * grading requests and single answers to server endpoints and reports each outcome back to the
 * owning fragment through its callback methods. Before an upload, each image path is checked for
 * control or non-ASCII characters, and the user is asked whether the files may be renamed. Each
 * image is then shrunk into a sibling "_zip" file and posted one at a time on a background thread,
 * with one success or failure callback on the UI thread. Text recognition also shrinks its image
 * before posting. Only the upload and recognition requests are tagged with the fragment.
 */
package com.pritanex.ui.start_test

import com.lzy.imagepicker.bean.ImageItem
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.AiCorrectBean
import com.pritanex.bean.Model
import com.pritanex.bean.TestAnswerDetailBean
import com.pritanex.bean.TextRecognitionBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.ImageUtils
import com.pritanex.utils.SpUtils
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.utils.ThreadUtils
import cpm.nzh.core.views.dialog.BaseTipDialog
import java.io.File
import java.util.ArrayList
import java.util.Date

class TestQuestionPresenter(private val delegate: TestQuestionFragment) {
    /**
     * Returns false at the first character of any path that is a control character other than tab,
     * or whose code is 127 or higher, such as any Chinese character; a null list counts as valid.
     */
    private fun checkImageName(mSelImageList: ArrayList<ImageItem>?): Boolean {
        if (mSelImageList != null) {
            mSelImageList.forEachIndexed { _, it ->
                for (char in it.path) {
                    if (
                        char.code <= 31 && char != '\u0009' // control characters other than tab
                        || char.code >= 127 // DEL and non-ASCII characters
                    ) {
                        // This is a non-local return from the forEachIndexed lambda, so it ends
                        // the whole check, not just the current item.
                        return false
                    }
                }
            }
        }
        return true
    }

    fun uploadPics(images: ArrayList<ImageItem>?, isAppend: Boolean) {
        // A null or empty list is reported as a success with no URLs, so the caller goes on
        // without a network round trip.
        if (images.isNullOrEmpty()) {
            delegate.onUploadImagesSuccess(arrayListOf(), isAppend)
            return
        }
        // With a bad name the upload happens only if the user confirms; on cancel the dialog
        // closes and the fragment gets no callback at all.
        if (!checkImageName(images)) {
            val context = delegate.requireContext()
            val dialog = BaseTipDialog(context, 2)
            dialog.setCancelable(false)
            dialog.show()
            dialog.setTitle("提示")
            dialog.setCon("待上传图片的文件名中含有非法字符，是否允许本程序修改图片名？")
            dialog.setCancelTxt("取消")
            dialog.setGoTxt("确定")
            dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                override fun go() {
                    dialog.dismiss()
                    // Renaming must finish before the upload so that uploadPicsTask reads the
                    // updated paths; an item whose rename failed is uploaded under its old path.
                    changeImageName(images)
                    uploadPicsTask(images, isAppend)
                }

                override fun cancel() {
                    dialog.dismiss()
                }
            })
            return
        }
        uploadPicsTask(images, isAppend)
    }

    internal fun changeImageName(images: ArrayList<ImageItem>?) {
        images?.let {
            for ((index, imageItem) in it.withIndex()) {
                try {
                    val path = imageItem.path
                    // dir is everything before the last separator and extName runs from the last
                    // dot, dot included; a path without a dot makes substring throw, which the
                    // catch below handles by leaving that item unchanged.
                    val dir: String = path.substring(0, path.lastIndexOf(File.separator))
                    val extName: String = path.substring(path.lastIndexOf("."), path.length)
                    // The item's index keeps names apart within the same millisecond, e.g.
                    // 32Cache1700000000000_0.jpg and 32Cache1700000000000_1.jpg.
                    val name = "32Cache" + Date().time + "_" + index
                    val file = File(path)
                    val newFile = File(dir + File.separator + name + extName)
                    // When the file was not moved, the item keeps its old path.
                    if (!file.renameTo(newFile)) continue
                    imageItem.path = newFile.absolutePath
                    imageItem.name = name
                    FileUtils.refreshPhoto(newFile.absolutePath)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    internal fun uploadPicsTask(images: ArrayList<ImageItem>, isAppend: Boolean) {
        // The loading dialog is shown here on the caller's thread and is closed only in the
        // UI-thread block once every item has been tried.
        LoaderDialog.showLoading(delegate)
        ThreadUtils.runOnSubThread(Runnable {
            val successPaths = ArrayList<String>()
            // Uploads run one after another with a blocking execute; an exception, an unsuccessful
            // response or a blank body just leaves that item out of successPaths, and the loop
            // goes on.
            for (item in images) {
                try {
                    val path = item.path
                    val bitmap = zipBitmap(path)
                    val response = OkGo.post<String>(TestAddress.UP_IMAGE_NET)
                            .tag(delegate)
                            .params("base", "mavendemo")
                            .params("param", "appavatar")
                            .params("fileupload", bitmap, bitmap.name)
                            .execute()
                    val body = response.body
                    val data = body?.string()
                    if (response.isSuccessful) {
                        if (!data.isNullOrBlank()) {
                            // A body without "http" is treated as a relative path and prefixed
                            // with a fixed base address; otherwise the body is used as the full
                            // URL.
                            if (!data.contains("http")) {
                                successPaths.add("https://static.cdn.example" + data)
                            } else {
                                successPaths.add(data)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            ThreadUtils.runOnUIThread {
                LoaderDialog.stopAllLoading()
                // Success needs one URL per image: three images with two URLs reports failure and
                // hands back the original list, so the whole batch can be retried.
                if (successPaths.size == images.size) {
                    delegate.onUploadImagesSuccess(successPaths, isAppend)
                } else {
                    delegate.onUploadImagesFail(images, isAppend, "上传图片失败，请检查网络环境并重试")
                }
            }
        })
    }

    /**
     * Compresses through ImageUtils.zipBitmapFile with 1000 and 1000 and writes the result next to
     * the original, e.g. /a/b/photo.jpg becomes /a/b/photo_zip.jpg. This runs synchronously on the
     * calling thread.
     */
    private fun zipBitmap(path: String): File {
        val bitmap = ImageUtils.zipBitmapFile(path, 1000, 1000)
        val dir = path.substring(0, path.lastIndexOf(File.separator) + 1)
        val name = path.substring(path.lastIndexOf(File.separator) + 1, path.lastIndexOf("."))
        val extName = path.substring(path.lastIndexOf("."))
        return ImageUtils.bitmapToFile(bitmap, dir, "${name}_zip$extName")
    }

    fun getTextRecognitionResult(imagePath: String) {
        val file = zipBitmap(imagePath)
        OkGo.post<TextRecognitionBean>(TestAddress.GET_TEXT_RECOGNITION)
                .tag(delegate)
                .params("file", file, file.name)
                .execute(object : LoaderNetCallBacks<TextRecognitionBean>(delegate, true) {
                    override fun onResult(result: TextRecognitionBean) {
                        // Only a desc of exactly "success" counts; any other value reports failure
                        // with the original image path.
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
        // The 1000-character limit matches the counter in TextRecognitionCheckDelegate; a longer
        // answer is rejected before any request is made.
        if (userAnswer.length > 1000) {
            delegate.onAiCorrectError("答题字数过多，请精简答案")
            return
        }
        OkGo.post<AiCorrectBean>(TestAddress.AI_CORRECT)
                .params("answer_a", userAnswer)
                .params("answer_b", analyze)
                .execute(object : LoaderNetCallBacks<AiCorrectBean>(delegate, true) {
                    override fun onResult(result: AiCorrectBean) {
                        // A message saying the user's answer has too little data still goes to
                        // onAiCollectSuccess, but with false; a message saying the reference
                        // answer has too little data becomes an error; any other message is a
                        // success with true.
                        when (result.msg) {
                            "用户数据量不足，无法批改" -> delegate.onAiCollectSuccess(userAnswer, result, false)
                            "参考答案数据量不足，无法批改" -> delegate.onAiCorrectError("无法智能批改（参考答案不规范）")
                            else -> delegate.onAiCollectSuccess(userAnswer, result, true)
                        }
                    }

                    override fun onError(response: Response<AiCorrectBean>?) {
                        delegate.onAiCorrectError("网络错误")
                    }
                })
    }

    @Suppress("SpellCheckingInspection")
    fun submitSingleTest(answerDetail: TestAnswerDetailBean) {
        val map = hashMapOf<String, String>()
        var answer = ""
        // Each item is followed by a comma, so [A, C] gives "A,C," and an empty list gives an
        // empty string.
        answerDetail.mAnswerList.forEach {
            answer = "$answer$it,"
        }
        map.apply {
            put("userId", SpUtils.getUserId().toString())
            put("fkPointId", answerDetail.mPath)
            put("fkExamV2BigQuestionMain", answerDetail.mModuleId.toString())
            put("fkExamV2SmallQuestionMain", answerDetail.mQuestionId.toString())
            put("fkExamV2QuestionMain", answerDetail.mBasicQuestionId.toString())
            put("fkExamV2PaperMain", answerDetail.mPaperId.toString())
            put("userAnswerAnswerTime", answerDetail.mUsedTime.toString())
            put("userAnswerContent", answer)
            put("fkExamV2UserAnswerRecord", SpUtils.getFkExamV2UserAnswerRecord().toString())
        }
        OkGo.post<Model<Any>>(TestAddress.URL_SINGLE_TEST)
                .params(map)
                .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                    override fun onResult(result: Model<Any>) {
                    }

                    override fun onError(response: Response<Model<Any>>?) {
                        delegate.onAiCorrectError("网络错误")
                    }
                })
    }
}
