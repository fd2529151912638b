/*
 * Uploads picked images for the question fragment and hands the resulting addresses back to it. It
 * shows the loader, then compresses and posts each image one at a time on a background thread.
 * Back on the UI thread it stops the loader and calls exactly one of the fragment's two callbacks.
 * A null or empty list skips all of this and reports an empty success.
 */
package com.cylavia.testlib.ui.wu_xia_start_test

import com.lzy.imagepicker.bean.ImageItem
import com.lzy.okgo.OkGo
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.utils.ThreadUtils
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.utils.ImageUtils
import java.io.File

class WuXiaTestQuestionPresenter(private val delegate: WuXiaTestQuestionFragment) {

    /**
     * 上传图片到服务器
     *
     * @param images 待上传的图片
     * @param isAppend 是否追加到结果里面去
     */
    fun uploadPics(images: ArrayList<ImageItem>?, isAppend: Boolean) {
        if (images.isNullOrEmpty()) {
            delegate.onUploadImagesSuccess(arrayListOf(), isAppend)
        } else {
            LoaderDialog.showLoading(delegate)
            ThreadUtils.runOnSubThread {
                val resultPics = arrayListOf<String>()
                images.forEach {
                    try {
                        val path = it.path
                        val zipFile = zipBitmap(path)
                        // Each request carries the fragment as its OkGo tag, so it can be
                        // cancelled by that tag. execute blocks this background thread until the
                        // response arrives.
                        val response = OkGo.post<String>(TestAddress.UP_IMAGE_NET)
                            .tag(delegate)
                            .params("base", "mavendemo")
                            .params("param", "appavatar")
                            .params("fileupload", zipFile, zipFile.name)
                            .execute()
                        val body = response.body()?.string()
                        if (response.isSuccessful) {
                            // Only a non-blank body without "http" is prefixed into an address.
                            // Any other outcome, including an exception from compressing, drops
                            // this image from the results.
                            if (!body.isNullOrBlank() && !body.contains("http")) {
                                resultPics.add("https://static.example$body")
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                ThreadUtils.runOnUIThread {
                    LoaderDialog.stopAllLoading()
                    // A single missing address, for example 2 of 3, sends the whole original list
                    // to the failure callback.
                    if (resultPics.size == images.size) {
                        delegate.onUploadImagesSuccess(resultPics, isAppend)
                    } else {
                        delegate.onUploadImagesFail(images, isAppend, "上传图片失败，请检查网络环境并重试")
                    }
                }
            }
        }

    }

    // 压缩图片
    private fun zipBitmap(path: String): File {
        val zipBitmap = ImageUtils.zipBitmapFile(path, 1000, 1000)
        // For /a/b/img.jpg this gives /a/b/ and img, so the compressed copy becomes
        // /a/b/img_zip.jpg. A path with no dot after the last separator makes substring throw.
        val dir = path.substring(0, path.lastIndexOf(File.separator) + 1)
        val name = path.substring(path.lastIndexOf(File.separator) + 1, path.lastIndexOf("."))
        val end = path.substring(path.lastIndexOf("."))
        return ImageUtils.bitmapToFile(zipBitmap, dir, "${name}_zip$end")
    }
}
