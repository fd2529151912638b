/*
 * Turns views into bitmaps and saves them, writes bitmaps to files, deletes media items, loads
 * assets and decodes images at reduced size. zipBitmap chains the rest: zipBitmapFile first reads
 * only the bounds, calculateInSampleSize picks a sample factor from them, a second decode uses
 * that factor, and bitmapToFile writes the result as JPEG beside the source. saveBitmapToFile
 * draws the view itself and then asks the media scanner to index the saved PNG.
 */
package com.pritanex.utils

import android.app.RecoverableSecurityException
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View

import com.example.screenpixellibrary.App
import com.cylavia.core.app.Core
import com.cylavia.core.utils.NewAPiUtils

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * 图片工具类
 */
object ImageUtils {
    /**
     * 获取控件截图
     *
     * v view Object：
     */
    fun getViewBitmap(v: View): Bitmap {
        // Call this after layout: a view with zero width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * 保存当前页面图片
     * @param v 当前页面
     * @param name 图片文件名称
     */
    fun saveBitmapToFile(v: View, name: String) {
        //生成图片的名字  name是你要生成的图片名称
        val filePath = "$name.png"
        val bitmap =  Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        v.draw(canvas)
        //生成bitmap
        //定义存放图片的地址以及图片名称的格式
        val path: String =
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //应用专属外部存储空间
                App.mApplication.getExternalFilesDir(null)!!
            } else {
                //SD卡空间
                Environment.getExternalStorageDirectory()
            }).path + File.separator + Environment.DIRECTORY_DOWNLOADS
        // On Android 11 and later the folder is the app's own external files directory, and
        // earlier it is the external storage root; in both cases a Download subfolder is used, so
        // e.g. name "share" gives .../Download/share.png.
        val file = File(path, filePath)
        file.parentFile?.mkdirs()
        // An older file with the same name is deleted first, so each save replaces it.
        if (file.exists()) {
            file.delete()
        }
        try {
            // PNG is lossless, so the quality value 90 passed below does not change the output.
            val outputStream = FileOutputStream(file)
            //压缩成png，90%输出
            bitmap!!.compress(Bitmap.CompressFormat.PNG, 90, outputStream)
            outputStream.flush()
            outputStream.close()
            //通知系统相册刷新
            scanPhoto(v.context, file.absolutePath)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun scanPhoto(context: Context, imagePath: String) {
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val contentUri = Uri.fromFile(File(imagePath))
        mediaScanIntent.data = contentUri
        NewAPiUtils.sendBroadcastHandler(context, mediaScanIntent)
    }

    /*
   * 保存bitmap到文件,可以保存到指定的文件下面
   *
   * @param bitmap        要存储的图片
   * @param savePath      存储的文件目录
   * @param saveName      存储的文件名称
   */
    fun bitmapToFile(
        bitmap: Bitmap,
        savePath: String,
        saveName: String
    ): File {
        val fileDir = File(savePath)
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }
        // savePath and saveName are joined with no separator, so savePath must end with one, as
        // the folder that zipBitmap passes does.
        val file = File(savePath + saveName)
        //将要保存图片的路径
        //压缩保存到本地
        var bos: BufferedOutputStream? = null
        try {
            bos = BufferedOutputStream(FileOutputStream(file))
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            if (bos != null) {
                bos.flush()
                bos.close()
            }
        }
        // The file is returned even when opening or compressing threw, in which case it may be
        // missing or partial.
        return file
    }

    /**
     * Returns null once the item is deleted, or, for an item the app doesn't own (Android 10 and
     * later), the IntentSender for the caller to start from its Activity. A SecurityException
     * with no such request is thrown on.
     */
    fun deleteFile(context: Context, path_of_file: Uri): IntentSender? {
        try {
            // The returned row count is ignored, so a Uri that matches no row also ends with null.
            context.contentResolver.delete(path_of_file, null, null)
        } catch (securityException: SecurityException) {
            val intentSender = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                MediaStore.createDeleteRequest(context.contentResolver, listOf(path_of_file)).intentSender
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val recoverableSecurityException =
                    securityException as? RecoverableSecurityException

                recoverableSecurityException?.userAction?.actionIntent?.intentSender
            } else {
                null
            }
            return intentSender ?: throw securityException
        }
        return null
    }

    //用paint对Drawable进行处理
    private fun createDrawable(drawable: Drawable, paint: Paint): Drawable {
        // Only a BitmapDrawable is accepted, and any other drawable makes the cast throw. The
        // source is drawn at the origin through paint, e.g. to apply a color filter, onto a new
        // bitmap of the intrinsic size.
        val bitmapDrawable = drawable as BitmapDrawable
        val src = bitmapDrawable.bitmap
        val dest =
            Bitmap.createBitmap(bitmapDrawable.intrinsicWidth, bitmapDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(dest)
        canvas.drawBitmap(src, 0f, 0f, paint)
        return BitmapDrawable(dest)
    }

    //从assets文件夹下加载图片
    fun getImageFromAssetsFile(fileName: String): Bitmap? {
        // Stays null when the asset can't be opened or the stream doesn't decode.
        var image: Bitmap? = null
        val am = Core.getApplicationContext().assets
        try {
            val inputStream = am.open(fileName)
            image = BitmapFactory.decodeStream(inputStream)
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return image
    }

    /*
    * 压缩流   高解析度压缩
    * @param reqWidth   压缩后的宽度
    * @param reqHeight  压缩后的高度
    * **/
    @Throws(FileNotFoundException::class)
    fun zipBitmapStream(context: Context, uri: Uri , reqWidth:Int, reqHeight:Int):Bitmap?{
        val boundsInput: InputStream? = context.contentResolver.openInputStream(uri)
        val options = BitmapFactory.Options()
        //只读取图片的宽高 等信息
        options.inJustDecodeBounds = true
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and returns no
        // bitmap.
        BitmapFactory.decodeStream(boundsInput, null, options)
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        //读取图片内容
        options.inJustDecodeBounds = false
        try {
            boundsInput!!.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // A second stream is opened because the bounds pass has already read through the first
        // one.
        val input: InputStream? = context.contentResolver.openInputStream(uri)
        val bitmap = BitmapFactory.decodeStream(input, null, options)
        try {
            input!!.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return bitmap
    }

    /**
     * 压缩文件   高解析度压缩
     * @param path 文件路径
     * @param reqWidth   压缩后的宽度
     * @param reqHeight  压缩后的高度
     */
    fun zipBitmapFile(path:String, reqWidth:Int, reqHeight:Int):Bitmap{
        val options = BitmapFactory.Options()
        //只读取图片的宽高 等信息
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        //读取图片内容
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(path, options)
    }

    /** Compresses the image at path to about 1000x1000 and saves it beside it as NAME_zip.EXT. */
    fun zipBitmap(path: String): File {
        // For "/a/b/photo.jpg", name is "photo", the folder is "/a/b/" and the output is
        // "/a/b/photo_zip.jpg"; a path with no "." makes substring throw.
        val name = path.substring(path.lastIndexOf(File.separator) + 1, path.lastIndexOf("."))
        return bitmapToFile(zipBitmapFile(path, 1000, 1000), path.substring(0, path.lastIndexOf(File.separator) + 1),
            name + "_zip" + path.substring(path.lastIndexOf(".")))
    }

    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        //计算采样率
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        // Ratios are rounded, not floored, and the smaller one wins; e.g. 4000x3000 with a
        // 1000x1000 request gives round(3.0)=3 and round(4.0)=4, so 3.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = Math.round(height.toFloat() / reqHeight.toFloat())
            val halfWidth = Math.round(width.toFloat() / reqWidth.toFloat())
            inSampleSize = if (halfHeight < halfWidth) halfHeight else halfWidth
        }
        val totalPixels = (width * height).toFloat()
        val totalReqPixelCap = (reqWidth * reqHeight * 2).toFloat()
        // The factor then grows until the sampled pixel count is at most twice the requested area.
        // For 4000x3000, 12,000,000/9 is about 1,333,333, which is under 2,000,000, so 3 stays.
        // BitmapFactory rounds a factor that isn't a power of two down to one, so 3 decodes like
        // 2.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelCap) {
            inSampleSize++
        }
        return inSampleSize
    }
}
