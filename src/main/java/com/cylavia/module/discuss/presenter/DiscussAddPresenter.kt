/*
 * Sends new discussion posts and their images to the server for a DiscussAddDelegate, and reports
 * outcomes back through the delegate's callbacks. uploadPics screens each image path for control
 * or non-ASCII characters. If it finds any, it asks the user in a dialog whether the files may be
 * renamed. The images are then compressed and posted one by one on a background thread, and the
 * resulting URL list goes to the delegate. addDiscuss posts the discussion with image URLs passed
 * in as a string, and getUserDisTimes fetches the user's remaining count for the delegate's
 * dialog. All three requests are tagged with the delegate.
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
import com.pritanex.utils.SpUtils
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.url.Address
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.module.discuss.fragment.DiscussAddDelegate
import com.cylavia.module.discuss.model.DiscussNumsByUserBean
import com.cylavia.module.discuss.model.DiscussUploadBean
import com.cylavia.module.discuss.utils.ImageUtils
import cpm.nzh.core.views.dialog.BaseTipDialog
import java.io.File
import java.util.Date

/**
 * Holds only the delegate, so each call works without shared state.
 */
class DiscussAddPresenter(private val delegate: DiscussAddDelegate) : IBasePresenter
{

    /**
     * 检查图片是否包含特殊字符
     * */
    private fun checkImageName(mSelImageList: ArrayList<ImageItem>?): Boolean
    {
        mSelImageList?.apply {
            forEach {
                val imageName = it.path
                imageName.toCharArray().apply {
                    for (i in indices) {
                        val itm = this[i].toInt()
                        // Reads as (code <= 31 and not tab) or code >= 127. Any control character
                        // other than tab, or any non-ASCII character such as a Chinese letter,
                        // rejects the whole list. The full path is scanned, directory names
                        // included, and a null list passes.
                        if (itm <= 31 && itm != 9 || itm >= 127) {
                            return false
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * upload images
     * */
    fun uploadPics(images: ArrayList<ImageItem>?)
    {
        // Null or empty input succeeds at once with an empty URL list, with no loader and no
        // network request.
        if (images.isNullOrEmpty()) {
            delegate.onUploadImagesSuccess(arrayListOf())
            return
        }
        // Cancelling the dialog only dismisses it, and the delegate gets neither callback.
        if (checkImageName(images)) {
            uploadPicsTask(images)
        } else {
            // 图片名称有非法字符
            val tipDialog = BaseTipDialog(delegate.requireContext(), 2)
            tipDialog.setCancelable(false)
            tipDialog.show()
            tipDialog.setTitle("提示")
            tipDialog.setCon("待上传图片的文件名中含有非法字符，是否允许本程序修改图片名？")
            tipDialog.setCancelTxt("取消")
            tipDialog.setGoTxt("确定")
            tipDialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener
            {
                override fun go()
                {
                    tipDialog.dismiss()
                    changeImageName(images)
                    // The upload goes ahead even for items whose rename failed, so those items
                    // keep their old paths.
                    uploadPicsTask(images)
                }

                override fun cancel()
                {
                    tipDialog.dismiss()
                }
            })
        }
    }

    internal fun changeImageName(images: ArrayList<ImageItem>?)
    {
        images?.forEach {
            try {
                val originalPath = it.path
                // A path with no separator or no dot makes substring receive index -1 and throw.
                // The catch logs the error and that item stays unchanged.
                val dirPath = originalPath.substring(
                    0,
                    originalPath.lastIndexOf(File.separator)
                )
                val suffix = originalPath.substring(
                    originalPath.lastIndexOf("."),
                    originalPath.length
                )
                // The new name takes the current millisecond time, with a counter added when a
                // file of that name already exists.
                var imageName = "32Cache" + Date().time
                var newFile = File("" + dirPath + File.separator + imageName + suffix)
                var n = 1
                // The time is read again on each pass, so names run 32Cache<millis>_1, _2 and so
                // on until a free name is found.
                while (newFile.exists()) {
                    imageName = "32Cache" + Date().time + "_" + n++
                    newFile = File("" + dirPath + File.separator + imageName + suffix)
                }
                val oldFile = File(originalPath)
                // When the rename fails, the item keeps its old path.
                if (!oldFile.renameTo(newFile)) return@forEach
                //重新定向至正确的文件上
                it.path = newFile.absolutePath
                it.name = imageName
                // Passes the new absolute path to FileUtils.refreshPhoto after the item is
                // updated.
                FileUtils.refreshPhoto(newFile.absolutePath)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    internal fun uploadPicsTask(images: ArrayList<ImageItem>)
    {
        // The loader is stopped only in the UI-thread block at the end, once every image has been
        // tried.
        LoaderDialog.showLoading(delegate)

        ThreadUtils.runOnSubThread {
            // 逐张压缩并上传
            val httpUrls = arrayListOf<String>()
            images.forEach {
                try {
                    val imgPath = it.path
                    // When compression returns null, the image is skipped, which later leaves the
                    // URL count short.
                    val zipImageFile = zipBitmap(imgPath) ?: return@forEach
                    // execute() without a callback runs the request synchronously on this
                    // background thread.
                    val response = OkGo.post<Any>(Address.URL_DISCUSS_UPLOAD_IMAGE)
                        .tag(delegate)
                        .params("t", "tea")
                        .params("file", zipImageFile, zipImageFile.name)
                        .tag(delegate)
                        .execute()
                    val type = object : TypeToken<DiscussUploadBean>() {}.type
                    val jsonReader = JsonReader(response.body?.charStream())
                    // The body is parsed before the status is checked. A parse error throws and is
                    // caught, and the image then counts as failed.
                    val url = Gson().fromJson<DiscussUploadBean>(jsonReader, type).url
                    if (response.isSuccessful) {
                        if (!url.isNullOrBlank()) {
                            httpUrls.add(ImageUtils.formatImageUrl(url))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            ThreadUtils.runOnUIThread {
                LoaderDialog.stopAllLoading()
                // Success needs one URL per input image. One missing URL fails the whole batch,
                // which hands back the original list and discards the URLs gathered in this run.
                if (httpUrls.size == images.size) {
                    delegate.onUploadImagesSuccess(httpUrls)
                } else {
                    delegate.onUploadImagesFail(images, "上传图片失败，请检查网络环境并重试")
                }
            }
        }
    }

    /**
     * 压缩图片
     * */
    private fun zipBitmap(imgPath: String): File?
    {
        val bit = ImageUtils.zipBitmapFile(imgPath, 1000, 1000) ?: return null
        // For /a/b/photo.jpg this gives dir /a/b/ and file photo_zip.jpg, so the compressed copy
        // is written beside the source.
        var dirPath = imgPath.substring(0, imgPath.lastIndexOf(File.separator) + 1)
        val fileName = imgPath.substring(imgPath.lastIndexOf(File.separator) + 1, imgPath.lastIndexOf(".")) + "_zip" +
                imgPath.substring(imgPath.lastIndexOf("."))

        return ImageUtils.bitmapToFile(bit, dirPath, fileName)
    }

    /**
     * add discuss
     * */
    fun addDiscuss(discussTag: Int, content: String, imageUrls: String, userId: Int, discussImageFuzzy: Int)
    {
        // correctSource is 2 when SpUtils.getIsPlan() is true and 0 otherwise, while discussFrom
        // is always sent as 2.
        val correctSource = if (SpUtils.getIsPlan()) 2 else 0
        OkGo.post<Model<Any>>(Address.URL_DISCUSS_ADD)
            .params("fkTeaRecruitDiscussTag", discussTag)
            .params("discussArticleContent", content)
            .params("discussPhotoUrl", imageUrls)
            .params("discussFrom", 2)
            .params("correctSource", correctSource)
            .params("discussImageFuzzy", discussImageFuzzy)
            .params("discussUserId", userId)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true)
            {
                override fun onResult(result: Model<Any>)
                {
                    if (result.success) {
                        // The success flag alone is not enough: only the exact message 发布成功 counts
                        // as success. Any other message is passed to the failure callback as its
                        // text.
                        if (result.message == "发布成功") {
                            delegate.onAddDiscussSuccess(result.message)
                        } else {
                            delegate.onAddDiscussFail(result.message)
                        }
                    } else {
                        delegate.onAddDiscussFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<Any>>?)
                {
                    delegate.onAddDiscussFail("网络错误")
                }
            })
    }


    /**
     * 获取用户剩余次数
     * */
    fun getUserDisTimes(userId: Int, isPub: Boolean)
    {
        OkGo.post<Model<DiscussNumsByUserBean>>(Address.URL_DIS_NUMS_BY_USER)
            .params("type", 1)
            .params("userId", userId)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<DiscussNumsByUserBean>>(delegate, true)
            {
                override fun onResult(result: Model<DiscussNumsByUserBean>)
                {
                    if (result.success) {
                        // Needs entity and both counts to be non-null, since !! throws otherwise.
                        // For example, 3 free uses plus 2 correction uses gives 5, which is passed
                        // with isPub.
                        val count = result.entity?.freeCount!! + result.entity?.compositionCorrectionNum!!
                        delegate.showPgDialog(count, isPub)
                    } else {
                        // This request reports its failures through the add-discussion failure
                        // callback.
                        delegate.onAddDiscussFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<DiscussNumsByUserBean>>?)
                {
                    delegate.onAddDiscussFail("网络错误")
                }
            })
    }
}
