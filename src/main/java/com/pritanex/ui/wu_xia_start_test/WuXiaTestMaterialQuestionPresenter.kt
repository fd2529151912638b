/*
 * Uploads the images picked for a material question and hands their URLs back to the owning
 * fragment. uploadPics first checks every path, and if any has a control or non-ASCII character it
 * asks the user before renaming the files. The upload then runs on a background thread: each image
 * gets a compressed copy, which is posted synchronously and whose returned URL is collected in
 * input order. The fragment hears the result on the UI thread, as success only when every image
 * yielded a URL.
 */
package com.pritanex.ui.wu_xia_start_test

import com.lzy.imagepicker.bean.ImageItem
import com.lzy.okgo.OkGo
import com.pritanex.constant.TestAddress
import com.pritanex.utils.ImageUtils
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.utils.ThreadUtils
import cpm.nzh.core.views.dialog.BaseTipDialog
import java.io.File
import java.util.Date

class WuXiaTestMaterialQuestionPresenter(private val delegate: WuXiaTestMaterialQuestionFragment) {

    /**
     * Fails on any control character other than tab (codes 0–31) or any code 127 and above, so
     * every non-ASCII letter, such as Chinese, fails the check; a null list passes.
     */
    private fun checkImageName(images: ArrayList<ImageItem>?): Boolean {
        images?.forEach {
            it.path.forEach { c ->
                if (c.code <= 31 && c != '\t' || c.code >= 127) {
                    return false
                }
            }
        }
        return true
    }

    fun uploadPics(images: ArrayList<ImageItem>?, isAppend: Boolean) {
        // Null or empty input is reported as success with an empty list at once, with no loader
        // and no request.
        if (images == null || images.isEmpty()) {
            delegate.onUploadImagesSuccess(arrayListOf(), isAppend)
            return
        }
        if (checkImageName(images)) {
            uploadPicsTask(images, isAppend)
        } else {
            // On cancel the dialog just closes: nothing is uploaded and the delegate gets neither
            // callback.
            val dialog = BaseTipDialog(delegate.requireContext(), 2)
            dialog.setCancelable(false)
            dialog.show()
            dialog.setTitle("提示")
            dialog.setGoTxt("确定")
            dialog.setCancelTxt("取消")
            dialog.setCon("待上传图片的文件名中含有非法字符，是否允许本程序修改图片名？")
            dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                override fun go() {
                    // Renaming runs first so uploadPicsTask reads the new paths from the same
                    // ImageItem objects; an item whose rename failed goes up under its old path.
                    changeImageName(images)
                    uploadPicsTask(images, isAppend)
                    dialog.dismiss()
                }

                override fun cancel() {
                    dialog.dismiss()
                }
            })
        }
    }

    /**
     * Each file is renamed in its own directory to "32Cache" plus the current millis and its index,
     * keeping its extension, so two renames in the same millisecond get different names. A failure
     * is only logged, and that item keeps its old path.
     */
    private fun changeImageName(images: ArrayList<ImageItem>?) {
        var index = 0
        images?.forEach {
            try {
                val oldPath = it.path
                // A path without a separator or a dot makes substring throw; the catch below
                // leaves that item unchanged.
                val parentPath = oldPath.substring(0, oldPath.lastIndexOf(File.separator))
                val suffix = oldPath.substring(oldPath.lastIndexOf("."), oldPath.length) //文件扩展名
                // For example, "/a/photo.jpg" as the second item at millis 1700000000000 becomes
                // "/a/32Cache1700000000000_1.jpg".
                val newFileName = "32Cache" + Date().time + "_" + index++ //保存的文件名
                val oldFile = File(oldPath)
                val newFile = File(parentPath + File.separator + newFileName + suffix)
                // When the rename fails, the item keeps its old path.
                if (!oldFile.renameTo(newFile)) return@forEach
                it.path = newFile.absolutePath
                it.name = newFileName
                FileUtils.refreshPhoto(newFile.absolutePath)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun uploadPicsTask(images: ArrayList<ImageItem>, isAppend: Boolean) {
        // The loader is shown on the calling thread, and stopAllLoading on the UI thread closes it
        // whatever the outcome.
        LoaderDialog.showLoading(delegate)
        ThreadUtils.runOnSubThread {
            val picArr = arrayListOf<String>()
            images.forEach {
                try {
                    val zipImg = zipBitmap(it.path)
                    // execute() blocks this thread until the server answers, so images go up one
                    // at a time, and the body text is taken as the image's URL.
                    val response = OkGo.post<String>(TestAddress.UP_IMAGE_NET)
                            .params("base", "mavendemo")
                            .params("param", "appavatar")
                            .params("fileupload", zipImg, zipImg.name)
                            .execute()
                    val url = response.body?.string()
                    if (response.isSuccessful && !url.isNullOrBlank()) {
                        // A URL without "http" gets the fixed host prefixed; a failed response,
                        // blank body or exception just skips that image.
                        if (!url.contains("http"))
                            picArr.add("https://static.school.example$url")
                        else
                            picArr.add(url)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            ThreadUtils.runOnUIThread {
                LoaderDialog.stopAllLoading()
                // With 3 images and one failed upload, picArr holds 2, so the original images go
                // back with the failure message and no partial list is returned.
                if (picArr.size != images.size) {
                    delegate.onUploadImagesFail(images, isAppend, "上传图片失败，请检查网络环境并重试")
                } else {
                    delegate.onUploadImagesSuccess(picArr, isAppend)
                }
            }
        }
    }

    /**
     * The copy sits beside the source with "_zip" before the extension: "/a/b/photo.jpg" gives
     * "/a/b/photo_zip.jpg".
     */
    private fun zipBitmap(path: String): File {
        val zipBitmap = ImageUtils.zipBitmapFile(path, 1000, 1000)
        val parentPath = path.substring(0, path.lastIndexOf(File.separator) + 1) //父级路径
        val filename = path.substring(
                path.lastIndexOf(File.separator) + 1,
                path.lastIndexOf(".")
        ) //文件名，不带扩展名
        val suffix = path.substring(path.lastIndexOf(".")) //文件扩展名
        return ImageUtils.bitmapToFile(zipBitmap, parentPath, "${filename}_zip$suffix")
    }
}
