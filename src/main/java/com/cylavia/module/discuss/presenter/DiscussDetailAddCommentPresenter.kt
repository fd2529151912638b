/*
 * Uploads the images picked for a comment and posts the comment through OkGo, reporting every
 * outcome to the delegate's callbacks. uploadPics is the entry point: it screens image paths, may
 * ask the user before renaming the files, then hands off to uploadPicsTask. uploadPicsTask
 * compresses and uploads each image on a worker thread, then returns to the UI thread and reports
 * success only if every image produced a URL. addComment is a separate request that takes the
 * already-joined image URLs.
 */
package com.cylavia.module.discuss.presenter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.url.Address
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.module.discuss.fragment.DiscussDetailAddCommentDelegate
import com.cylavia.module.discuss.model.DiscussQuestionListCommentSuccessBean
import com.cylavia.module.discuss.model.DiscussUploadBean
import com.cylavia.module.discuss.utils.ImageUtils

import cpm.nzh.core.views.dialog.BaseTipDialog

import java.io.File
import java.util.Date

class DiscussDetailAddCommentPresenter(private val delegate: DiscussDetailAddCommentDelegate) : IBasePresenter {

    /**
     * 检查文件名称
     */
    private fun checkImageName(mSelImageList: ArrayList<ImageItem>?): Boolean {
        // A null list counts as valid and returns true.
        if (mSelImageList != null) {
            for (bean in mSelImageList) {
                val name = bean.path
                val chars = name.toCharArray()
                for (item in chars) {
                    // Any character with code 0–31 other than tab, or code 127 and above, rejects
                    // the whole path, directory included; for example "/sdcard/照片.jpg" returns
                    // false.
                    if ((item.toInt() <= 31 && item != '\t') || item.toInt() >= 127) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * 上传图片到服务器
     */
    fun uploadPics(images: ArrayList<ImageItem>?) {
        // When there is nothing to upload, the delegate gets success with an empty list and no
        // request is made.
        if (images == null || images.isEmpty()) {
            delegate.onUploadImagesSuccess(ArrayList())
        } else {
            if (checkImageName(images)) {
                uploadPicsTask(images)
            } else {
                // If the user cancels this dialog, it only closes and no delegate callback
                // follows.
                val context=delegate.requireContext()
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
                        // changeImageName rewrites each item's path in place, so the upload that
                        // follows reads the renamed files.
                        changeImageName(images)
                        uploadPicsTask(images)
                    }

                    override fun cancel() {
                        dialog.dismiss()
                    }
                })
            }
        }
    }

    /**
     * 修改图片名称
     */
    internal fun changeImageName(images: ArrayList<ImageItem>?) {
        var seq = 0
        images?.forEach {
            try {
                // For "/a/b/photo.jpg" this gives dir "/a/b" and type ".jpg". A path with no
                // separator or no dot makes substring throw, which the catch below absorbs, so
                // that item keeps its old path.
                val dirMain = it.path.substring(0, it.path.lastIndexOf(File.separator))//源文件目录
                val fileTypeMain = it.path.substring(it.path.lastIndexOf("."), it.path.length)//源文件格式
                // Every renamed image gets a name built from the current millisecond and its
                // position in this batch, so images renamed within the same millisecond differ.
                var fileNameMain = "32Cache${Date().time}_${seq++}"//新文件名
                val file = File(it.path)
                val newFile = File(dirMain + File.separator + fileNameMain + fileTypeMain)
                // When the rename fails, the item keeps its old path and name.
                if (!file.renameTo(newFile)) return@forEach
                // Path and name are updated only after a successful rename, then the new file is
                // passed to FileUtils.refreshPhoto.
                it.path = newFile.absolutePath
                it.name = fileNameMain
                FileUtils.refreshPhoto(newFile.absolutePath)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    //上传图片到服务器
    internal fun uploadPicsTask(images: ArrayList<ImageItem>) {
        // The loader opens on the calling thread and is closed by stopAllLoading on the UI thread
        // once all uploads are done.
        LoaderDialog.showLoading(delegate)
        ThreadUtils.runOnSubThread {
            // The list is filled only on the worker thread and read on the UI thread after the
            // loop ends.
            val list = ArrayList<String>()
            images.forEach {
                try {
                    //压缩文件
                    val file = zipBitmap(it.path) ?: return@forEach

                    // execute() is a blocking call, which is why this loop runs on a sub thread.
                    val response = OkGo.post<Any>(Address.URL_DISCUSS_UPLOAD_IMAGE)
                            .tag(delegate)
                            .params("t", "tea")
                            .params("file", file, file.name)
                            .tag(delegate)
                            .execute()
                    // The body is parsed before the status is checked. A missing body or bad JSON
                    // throws, is caught, and skips this image.
                    val jsonReader = JsonReader(response.body!!.charStream())
                    val type = object : TypeToken<DiscussUploadBean>() {}.type
                    val bean = Gson().fromJson<DiscussUploadBean>(jsonReader, type)
                    val url = bean.url
                    if (response.isSuccessful && !url.isNullOrBlank()) {
                        list.add(ImageUtils.formatImageUrl(url))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            ThreadUtils.runOnUIThread {
                LoaderDialog.stopAllLoading()
                // Success is all-or-nothing: with 3 images and 2 URLs, the delegate gets failure
                // together with the original image list.
                if (list.size == images.size) {
                    delegate.onUploadImagesSuccess(list)
                } else {
                    delegate.onUploadImagesFail(images, "上传图片失败，请检查网络环境并重试")
                }
            }
        }
    }

    /**
     * For "/a/b/photo.jpg", this writes the compressed bitmap to "/a/b/photo_zip.jpg" beside the
     * source, passing 1000 and 1000 to ImageUtils.zipBitmapFile. It returns null when no bitmap is
     * produced.
     */
    private fun zipBitmap(path: String): File? {
        val src = ImageUtils.zipBitmapFile(path, 1000, 1000) ?: return null
        val dir = path.substring(0, path.lastIndexOf(File.separator) + 1)
        val name = path.substring(path.lastIndexOf(File.separator) + 1, path.lastIndexOf("."))
        val type = path.substring(path.lastIndexOf("."))
        return ImageUtils.bitmapToFile(src, dir, "${name}_zip${type}")
    }

    fun addComment(discussId: Int, content: String, imageUrls: String, userId: Int, receiverUserId: Int, receiverContentId: Int) {
        val goPara = HashMap<String, String>()
        // A receiverContentId of 0 leaves the replied-to comment field out of the request.
        if (receiverContentId != 0) goPara["fkTeaRecruitDiscussComment"] = receiverContentId.toString()

        OkGo.post<Any>(Address.URL_DISCUSS_COMMENT_ADD)
                .params("fkTeaRecruitDiscuss", discussId)
                .params("discussCommentContent", content)
                .params("discussCommentPhotoUrl", imageUrls)
                .params("discussCommentFrom", 2)
                .params("discussCommentUserId", userId)
                .params("receiveUserId", receiverUserId)
                .params(goPara)
                .tag(delegate).execute(object : LoaderNetCallBacks<Model<DiscussQuestionListCommentSuccessBean>>(delegate, true) {
                    override fun onResult(result: Model<DiscussQuestionListCommentSuccessBean>) {
                        val entity = result.entity
                        val discussComment = entity?.teaRecruitDiscussComment
                        // Success needs both the success flag and a returned comment; otherwise
                        // the server's message is passed on.
                        if (result.success && discussComment != null) {
                            delegate.onAddCommentSuccess(discussComment)
                        } else {
                            delegate.onAddCommentFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<DiscussQuestionListCommentSuccessBean>>?) {
                        // Transport errors report a fixed message, not the server's text.
                        delegate.onAddCommentFail("网络错误")
                    }
                })
    }

}
