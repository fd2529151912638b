/*
 * Collects bitmap helpers: decoding from files, assets and content URIs with downsampling,
 * rotating and scaling through Matrix, rendering a View into a bitmap, writing bitmaps to disk,
 * and Glide loading into ImageViews. Every Glide load passes its URL through formatImageUrl first,
 * so relative paths get the static host prefix and blank ones become an empty string.
 * zipBitmapStream and zipBitmapFile share calculateInSampleSize, which relies on a bounds-only
 * decode having filled outWidth and outHeight beforehand. Beyond the two placeholder resource ids,
 * the object keeps no state between calls.
 */
package com.cylavia.module.discuss.utils

import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.Bitmap.Config
import android.graphics.BitmapFactory
import android.graphics.BitmapFactory.Options
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.screenpixellibrary.App
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.utils.NewAPiUtils

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object ImageUtils {
    /**
     * Used by loadHeadImage as both the loading placeholder and the error image.
     */
    private val mHeadPlaceHolderResId: Int = R.mipmap.user_head
    /**
     * Used by loadIconImage as both the loading placeholder and the error image.
     */
    private var mIconPlaceHolderResId: Int = R.mipmap.place_holder

    /**
     * 从文件加载图片
     */
    fun loadBitmap(path: String?): Bitmap? {
        // Decodes at full size with no downsampling, and returns null when the file cannot be
        // decoded.
        return BitmapFactory.decodeFile(path)
    }

    /**
     * 图片旋转
     * @param angle
     * @param bitmap
     * @return Bitmap
     */
    fun rotateImageView(angle: Int, bitmap: Bitmap): Bitmap {
        //旋转图片 动作
        val matrix = Matrix()
        // The filtered createBitmap returns a new bitmap sized to bound the rotated content, so
        // turning a 400x300 image by 90 degrees gives 300x400.
        matrix.postRotate(angle.toFloat())
        // 创建新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * 将Bitmap类型的图片转换为File
     *
     * @param bm bitmap图片
     * @param file 转换成的文件
     * @param quality 压缩质量 1~100（数字越小，压缩比越大，图片越小），如果传入100表示PNG格式
     */
    @JvmOverloads
    @Throws(IOException::class)
    fun saveBitmapToFile(bm: Bitmap?, file: File?, quality: Int = 90) {
        // A null bitmap or null file is ignored without any error.
        if (bm == null || file == null) {
            return
        }
        // Missing parent directories are created before the file itself.
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        if (!file.exists()) {
            file.createNewFile()
        }
        // A quality of 100 or more selects lossless PNG. Anything lower is JPEG at that quality,
        // so the default 90 writes JPEG at 90.
        if (quality >= 100) bm.compress(CompressFormat.PNG, 100, FileOutputStream(file)) else bm.compress(CompressFormat.JPEG, quality, FileOutputStream(file))
    }

    /**
     * 获取view内容
     *
     * @param v
     * @return
     */
    fun getViewBitmap(v: View): Bitmap {
        // The view must already be laid out, since a width or height of 0 makes createBitmap throw
        // IllegalArgumentException. draw paints the view's current state into the ARGB_8888
        // bitmap.
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        v.draw(canvas)
        return bitmap
    }

    /**
     * 保存view到文件中
     *
     * @param v
     * @param name
     */
    fun saveViewBitmapToFile(v: View, name: String) {
        val fileName = "$name.png"
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        v.draw(canvas)
        val file: File
        // From API 30 (R) onward the target is the app-specific external files directory, and
        // before that it is the shared external storage root. Both cases write into a Downloads
        // subfolder.
        val path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            App.mApplication.getExternalFilesDir(null)!!.path
        } else {
            Environment.getExternalStorageDirectory().path
        }
        val pathFile = "$path${File.separator}${Environment.DIRECTORY_DOWNLOADS}"
        file = File(pathFile, fileName)
        // The folder is created first, and an existing file with the same name is deleted so the
        // new image replaces it.
        File(pathFile).mkdirs()
        if (file.exists()) {
            file.delete()
        }
        try {
            val stream = FileOutputStream(file)
            // PNG is lossless, so the 90 passed here has no effect on the output.
            bitmap.compress(CompressFormat.PNG, 90, stream)
            stream.flush()
            stream.close()
            // The scan runs only after the stream is closed, so the scanner sees the complete
            // file. Any exception is printed and swallowed, which means no scan happens and the
            // caller is not told.
            scanPhoto(v.context, file.absolutePath)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 更新图库
     * @param ctx
     * @param imagePath
     */
    private fun scanPhoto(ctx: Context, imagePath: String) {
        // This broadcast asks the media scanner to index the file so it shows up in gallery apps.
        val mediaScanIntent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
        val contentUri = Uri.fromFile(File(imagePath))
        mediaScanIntent.data = contentUri
        NewAPiUtils.sendBroadcastHandler(ctx,mediaScanIntent)
    }

    /**
     * A null context returns before Glide runs, so target keeps its current image. Otherwise
     * results are cached on disk for both source and transformed data.
     */
    fun loadHeadImage(context: Context?, url: String?, target: ImageView) {
        if (context == null) {
            return
        }
        val requestBuilder = Glide.with(context)
            .load(formatImageUrl(url))
            .dontAnimate()
        requestBuilder.placeholder(mHeadPlaceHolderResId)
            .error(mHeadPlaceHolderResId)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(target)
    }

    /**
     * Works the same as loadHeadImage but uses the icon placeholder.
     */
    fun loadIconImage(context: Context?, url: String?, target: ImageView) {
        if (context == null) {
            return
        }
        val requestBuilder = Glide.with(context)
            .load(formatImageUrl(url))
            .dontAnimate()
        requestBuilder.placeholder(mIconPlaceHolderResId)
            .error(mIconPlaceHolderResId)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(target)
    }

    /**
     * With no placeholder, target keeps whatever it showed until the load finishes, and it keeps
     * that content on failure too.
     */
    fun loadNoPlaceHolderImage(context: Context?, url: String?, target: ImageView) {
        if (context == null) {
            return
        }
        Glide.with(context)
            .load(formatImageUrl(url))
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(target)
    }

    fun changeBitmapSize(srcBitmap: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap? {
        val width = srcBitmap.width
        val height = srcBitmap.height
        val matrix = Matrix()
        // Width and height are scaled independently, so aspect ratio is not kept. For example,
        // 200x100 resized to 100x100 uses factors 0.5 and 1.0.
        matrix.postScale(targetWidth / width.toFloat(), targetHeight / height.toFloat())
        return Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, true)
    }

    /**
     * savePath and saveName are joined with no separator, so savePath needs a trailing one, as in
     * "dir/" + "a.jpg". The image is written as JPEG at quality 80.
     */
    fun bitmapToFile(bitmap: Bitmap, savePath: String, saveName: String): File {
        val dir = File(savePath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(savePath + saveName)
        var bos: BufferedOutputStream? = null
        try {
            bos = BufferedOutputStream(FileOutputStream(file))
            bitmap.compress(CompressFormat.JPEG, 80, bos)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The stream is flushed and closed only if it was opened. Write errors are printed,
            // and the File is still returned.
            bos?.flush()
            bos?.close()
        }
        return file
    }

    /**
     * Redraws a BitmapDrawable's bitmap through paint p onto a new bitmap of the drawable's
     * intrinsic size. d must be a non-null BitmapDrawable, or the cast throws.
     */
    private fun createDrawable(d: Drawable?, p: Paint): Drawable? {
        val drawable = d as BitmapDrawable
        val sourceBitmap = drawable.bitmap
        val resizeBitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Config.ARGB_8888)
        val canvas = Canvas(resizeBitmap)
        canvas.drawBitmap(sourceBitmap, 0f, 0f, p)
        return BitmapDrawable(resizeBitmap)
    }

    /**
     * Uses the same rotation as rotateImageView, and the output size bounds the rotated image.
     */
    fun rotateImage(angle: Int, bitmap: Bitmap): Bitmap {
        //旋转图片 动作
        val matrix = Matrix()
        matrix.postRotate(angle.toFloat())
        // 创建新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun getImageFromAssetsFile(fileName: String): Bitmap? {
        var image: Bitmap? = null
        // Reads from the application's assets. A missing asset raises IOException, which is
        // caught, and null is returned.
        val am: AssetManager = Core.getApplicationContext().assets
        try {
            val `is`: InputStream = am.open(fileName)
            image = BitmapFactory.decodeStream(`is`)
            `is`.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return image
    }

    /**
     * 通过Uri获取Bitmap
     *
     * @param context
     * @param uri
     * @param reqWidth 目标宽度
     * @param reqHeight 目标高度
     * @return
     */
    @Throws(FileNotFoundException::class)
    fun zipBitmapStream(context: Context, uri: Uri, reqWidth: Int, reqHeight: Int): Bitmap? {
        // The first pass only reads dimensions. Because that pass consumes the stream, the stream
        // is closed and reopened for the real decode. FileNotFoundException from openInputStream
        // reaches the caller.
        var inputStream = context.contentResolver.openInputStream(uri)
        val options = Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeStream(inputStream, null, options)
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false
        try {
            inputStream!!.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        inputStream = context.contentResolver.openInputStream(uri)
        val bitmap: Bitmap? = BitmapFactory.decodeStream(inputStream, null, options)
        try {
            inputStream!!.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return bitmap
    }

    /**
     * @Description: 通过本地图片路径获取Bitmap
     *
     * @param path:
     * @param reqWidth:
     * @param reqHeight
     * @return
     */
    fun zipBitmapFile(path: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        // Uses the same two-pass decode as zipBitmapStream, except that decodeFile reopens the
        // file on each pass.
        val options = Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false
        val bitmap: Bitmap? = BitmapFactory.decodeFile(path, options)
        return bitmap
    }

    /**
     * 通过Options获取图片的缩放比例
     */
    private fun calculateInSampleSize(options: Options, reqWidth: Int, reqHeight: Int): Int {
        // Both values come from the bounds-only pass. For example, 4000 wide by 3000 high with a
        // 500x500 request gives height ratio 6 and width ratio 8, so the sample size is 6.
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            // Height is divided by the requested height and width by the requested width; the
            // smaller of the two ratios wins.
            val heightRatio = Math.round(height * 1.0f / reqHeight)
            val widthRatio = Math.round(width * 1.0f / reqWidth)
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
        }
        // The pixel cap then keeps raising the sample size until the decoded pixel count is at
        // most twice the requested area. For example, 4000x1000 with a 1000x1000 request starts at
        // 1, then 4,000,000 exceeds the 2,000,000 cap, so the size rises to 2, which yields
        // 1,000,000.
        val totalPixels = width * height.toFloat()
        val totalReqPixelsCap = (reqWidth * reqHeight * 2).toFloat()
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++
        }
        return inSampleSize
    }

    /**
     * 规范化图片路径
     */
    fun formatImageUrls(imageUrls: List<String?>): ArrayList<String> {
        // List order and length are kept, and null or blank entries become "" rather than being
        // dropped.
        return imageUrls.mapTo(ArrayList()) { formatImageUrl(it) }
    }

    fun formatImageUrl(url: String?): String {
        // A URL containing "http" anywhere is treated as absolute and only trimmed. Any other URL
        // is trimmed and appended to the static host prefix, so " img/a.png " becomes the prefix
        // plus "img/a.png".
        return when {
            url == null || url.isBlank() -> {
                ""
            }
            url.contains("http") -> {
                url.trim()
            }
            else -> {
                "https://static.example/" + url.trim()
            }
        }
    }
}
