/*
 * Uploads a batch of picked images for the material-question fragment and reports the resulting
 * addresses back to it. uploadPics first checks every path for control or non-ASCII characters. If
 * it finds one, a dialog asks before renaming the files, and the upload runs only after the user
 * agrees. uploadPicsTask shows the loader, then compresses and posts each image one by one on a
 * background thread. Back on the UI thread it stops the loader and calls exactly one of the
 * fragment's success or failure callbacks.
 */
package com.cylavia.testlib.ui.wu_xia_start_test

import android.app.AlertDialog
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.okgo.OkGo
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.utils.ImageUtils
import java.io.File
import java.util.Date

class WuXiaTestMaterialQuestionPresenter(private val delegate: WuXiaTestMaterialQuestionFragment) {

    // 检查文件名是否合法
    private fun checkImageName(mSelImageList: ArrayList<ImageItem>?): Boolean {
        // Rejects any path that has a character at or below U+001F other than tab, or at or above
        // U+007F, so /a/图.jpg fails on '图'; a null list passes.
        mSelImageList?.forEach {
            it.path.forEach { c ->
                if ((c <= '\u001F' && c != '\t') || c >= '\u007F') {
                    return false
                }
            }
        }
        return true
    }

    /**
     * 上传图片到服务器
     *
     * @param images 待上传的图片
     * @param isAppend 是否追加到结果里面去
     */
    fun uploadPics(images: ArrayList<ImageItem>?, isAppend: Boolean) {
        // A null or empty list reports success at once with an empty list, and no loader is shown.
        if (images.isNullOrEmpty()) {
            delegate.onUploadImagesSuccess(arrayListOf(), isAppend)
        } else {
            if (checkImageName(images)) {
                uploadPicsTask(images, isAppend)
            } else {
                // Choosing cancel only closes the dialog, and neither of the fragment's callbacks
                // is called.
                AlertDialog.Builder(delegate.context)
                    .setTitle("提示")
                    .setMessage("待上传图片的文件名中含有非法字符，是否允许本程序修改图片名？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定") { _, _ ->
                        changeImageName(images)
                        // Runs after renaming, so the items carry their new paths; an item whose
                        // rename failed keeps its old path and is uploaded as it is.
                        uploadPicsTask(images, isAppend)
                    }
                    .show()
            }
        }
    }

    // 修改图片名
    private fun changeImageName(images: ArrayList<ImageItem>?) {
        images?.forEachIndexed { index, it ->
            try {
                val path = it.path
                // A path with no separator or no dot makes substring throw; the catch skips that
                // item and leaves it unchanged.
                val dir = path.substring(0, path.lastIndexOf(File.separator))
                val end = path.substring(path.lastIndexOf("."), path.length)
                // Keeps the directory and extension, e.g. /a/b/图.jpg becomes /a/b/32Cache<current
                // millis>_<index>.jpg.
                val newName = "32Cache${Date().time}_$index"
                val oldFile = File(path)
                val newFile = File("$dir${File.separator}$newName$end")
                if (!oldFile.renameTo(newFile)) return@forEachIndexed
                it.path = newFile.absolutePath
                it.name = newName
                FileUtils.refreshPhoto(newFile.absolutePath)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 上传图片任务
    private fun uploadPicsTask(images: ArrayList<ImageItem>, isAppend: Boolean) {
        LoaderDialog.showLoading(delegate)
        ThreadUtils.runOnSubThread {
            val resultPics = arrayListOf<String>()
            images.forEach {
                try {
                    val path = it.path
                    val zipFile = zipBitmap(path)
                    val response = OkGo.post<String>(TestAddress.UP_IMAGE_NET)
                        .params("base", "mavendemo")
                        .params("param", "appavatar")
                        .params("fileupload", zipFile, zipFile.name)
                        .execute()
                    val body = response.body()?.string()
                    if (response.isSuccessful) {
                        // Only a non-blank body without "http" becomes an address, by adding a
                        // fixed prefix to it. A failed response, any other body or a thrown
                        // exception leaves this image out of resultPics.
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
                // Success needs one address per image, so 3 images with 2 addresses count as a
                // failure; the failure callback gets the original items back.
                if (resultPics.size == images.size) {
                    delegate.onUploadImagesSuccess(resultPics, isAppend)
                } else {
                    delegate.onUploadImagesFail(images, isAppend, "上传图片失败，请检查网络环境并重试")
                }
            }
        }
    }

    // 压缩图片
    private fun zipBitmap(path: String): File {
        val zipBitmap = ImageUtils.zipBitmapFile(path, 1000, 1000)
        // For /a/b/img.jpg this gives dir /a/b/, name img and end .jpg, so the compressed copy is
        // written next to the source as /a/b/img_zip.jpg.
        val dir = path.substring(0, path.lastIndexOf(File.separator) + 1)
        val name = path.substring(path.lastIndexOf(File.separator) + 1, path.lastIndexOf("."))
        val end = path.substring(path.lastIndexOf("."))
        return ImageUtils.bitmapToFile(zipBitmap, dir, "${name}_zip$end")
    }
}
