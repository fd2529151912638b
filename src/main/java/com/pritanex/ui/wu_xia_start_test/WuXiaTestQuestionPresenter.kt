/*
 * Uploads the images picked for a question, with no file-name check. Each image is written as a
 * compressed copy beside the original, posted synchronously on a background thread, and its
 * returned URL collected in input order. The fragment is told on the UI thread, with success only
 * if every image yielded a URL.
 */
package com.pritanex.ui.wu_xia_start_test

import com.lzy.imagepicker.bean.ImageItem
import com.lzy.okgo.OkGo
import com.pritanex.constant.TestAddress
import com.pritanex.utils.ImageUtils
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.utils.ThreadUtils
import java.io.File

class WuXiaTestQuestionPresenter(private val delegate: WuXiaTestQuestionFragment) {

    fun uploadPics(images: ArrayList<ImageItem>?, isAppend: Boolean) {
        // Null or empty input reports success with an empty list right away, with no loader and no
        // request.
        if (images == null || images.isEmpty()) {
            delegate.onUploadImagesSuccess(arrayListOf(), isAppend)
            return
        }
        LoaderDialog.showLoading(delegate)
        ThreadUtils.runOnSubThread {
            val picArr = arrayListOf<String>()
            images.forEach {
                try {
                    val zipImg = zipBitmap(it.path)
                    // Each request carries the fragment as its OkGo tag. execute() blocks, so
                    // images upload one after another.
                    val response = OkGo.post<String>(TestAddress.UP_IMAGE_NET).tag(delegate)
                            .params("base", "mavendemo")
                            .params("param", "appavatar")
                            .params("fileupload", zipImg, zipImg.name)
                            .execute()
                    val url = response.body?.string()
                    if (response.isSuccessful && !url.isNullOrBlank()) {
                        // A body without "http" is prefixed with the fixed host; a failed
                        // response, blank body or exception skips that image.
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
                // One missing URL fails the whole batch: the original images go back with the
                // error message.
                if (picArr.size != images.size) {
                    delegate.onUploadImagesFail(images, isAppend, "上传图片失败，请检查网络环境并重试")
                } else {
                    delegate.onUploadImagesSuccess(picArr, isAppend)
                }
            }
        }
    }

    /**
     * Writes the compressed bitmap beside the source as name plus "_zip" plus extension, e.g.
     * "/a/photo.png" gives "/a/photo_zip.png"; a path whose last dot comes before its last
     * separator makes substring throw, and the caller catches it.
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
