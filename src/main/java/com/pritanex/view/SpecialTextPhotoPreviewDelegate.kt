/*
 * Activity that takes one photo from the ImageCameraView preview and returns its saved path to the
 * caller. startAction launches it for a result with AipgDelegate.REQUEST_CODE_SELECT. A tap on the
 * capture button applies the view's picture size, takes the shot, downscales it so its shorter
 * side is at most 1080, and rotates it by the view's camBackAngle. It then writes a PNG under
 * FileUtils.LOG_PATH, returns the path under KEY_PHOTO_PATH with RESULT_OK, and finishes one
 * second later. mIsSavingPhoto blocks repeat captures for the rest of the activity's life.
 * initMask sizes four mask frames around a centred content frame once layout has run.
 */
package com.pritanex.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import com.pritanex.ui.start_test.AipgDelegate
import com.pritanex.utils.BitmapUtils
import com.pritanex.utils.PhotoUtils
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.file.FileUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min

class SpecialTextPhotoPreviewDelegate : Activity() {

    companion object {
        const val MAX_ACCEPT_SIZE = 1080
        const val KEY_PHOTO_PATH = "KEY_PHOTO_PATH"
        const val KEY_TYPE = "KEY_TYPE"

        /**
         * If context is null or not an Activity, the as? cast yields null and nothing is launched.
         */
        fun startAction(context: Context?) {
            val intent = Intent(context, SpecialTextPhotoPreviewDelegate::class.java)
            (context as? Activity)?.startActivityForResult(intent, AipgDelegate.REQUEST_CODE_SELECT)
        }
    }

    private var mIsSavingPhoto: Boolean = false
    private lateinit var mViewListener: ViewTreeObserver.OnGlobalLayoutListener

    /**
     * Tablets may rotate freely; phones are locked to portrait.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (resources.getBoolean(com.cylavia.core.R.bool.isTablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.delegate_special_text_photo_preview)
        initView()
    }

    /**
     * The name is "SpecialTestImage", then a "_yyyyMMdd_HHmmss" timestamp, then "_" and the user
     * id, with ".png" appended.
     */
    private fun createImageFilePath(): String {
        val sb = StringBuilder("SpecialTestImage")
        val dateFormat = SimpleDateFormat("_yyyyMMdd_HHmmss", Locale.CHINA)
        sb.append(dateFormat.format(Date()))
        sb.append("_").append(SpUtils.getUserId())
        val fileName = sb.toString()
        return FileUtils.LOG_PATH + File.separator + fileName + ".png"
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<FrameLayout>(R.id.fl_take_photo).setOnClickListener {
            // The flag is set before the shot and is never cleared, because the activity finishes
            // after saving.
            if (mIsSavingPhoto) {
                return@setOnClickListener
            }
            // Without an open camera the tap returns before any loading dialog is shown.
            val camera = findViewById<ImageCameraView>(R.id.vcv_content).camera ?: return@setOnClickListener
            LoaderDialog.showLoading(this)
            mIsSavingPhoto = true
            val parameters = camera.parameters
            // Capture size is taken from the view's getPictureSize(), as [width, height], before the
            // shot.
            parameters.setPictureSize(findViewById<ImageCameraView>(R.id.vcv_content).getPictureSize()[0],
                    findViewById<ImageCameraView>(R.id.vcv_content).getPictureSize()[1])
            camera.parameters = parameters
            camera.takePicture(null, null, Camera.PictureCallback { data, camera ->
                var bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                // For example, a 3024x4032 capture has min 3024 > 1080, so rate ≈ 0.357 and it is
                // resized to 1080x1440. Anything whose shorter side is 1080 or less keeps its
                // size.
                val min = min(bitmap.height, bitmap.width)
                if (min > MAX_ACCEPT_SIZE) {
                    val rate = MAX_ACCEPT_SIZE * 1.0f / min
                    bitmap = BitmapUtils.changeBitmapSize(bitmap, (bitmap.width * rate).toInt(),
                            (bitmap.height * rate).toInt())
                }
                val filePath = createImageFilePath()
                // Rotation is applied after downscaling, and the file is written at quality 100.
                BitmapUtils.save(PhotoUtils.rotateImageView(findViewById<ImageCameraView>(R.id.vcv_content).camBackAngle,
                        bitmap), File(filePath), 100)
                val intent = Intent()
                intent.putExtra(KEY_PHOTO_PATH, filePath)
                setResult(Activity.RESULT_OK, intent)
                // The result is already set; the 1000 ms delay only postpones closing the loader
                // and finishing.
                findViewById<ImageCameraView>(R.id.vcv_content).postDelayed({
                    LoaderDialog.stopLoading()
                    finish()
                }, 1000)
            })
        }
    }

    /**
     * The frame height is the sum of two dimensions, and its width is read from its current
     * params. The remaining space is split so that top and left get the extra pixel: with content
     * 1920 tall and a 900 frame, 1020 is left, giving cT=511 and cB=509. With width 1080 and frame
     * width 800, 280 is left, giving cL=141 and cR=139.
     */
    private fun initMask() {
        val content = window.decorView.findViewById<View>(android.R.id.content)
        // Stored in a field so the lambda can remove itself.
        mViewListener = ViewTreeObserver.OnGlobalLayoutListener {
            val obs = content.viewTreeObserver
            // Removing first makes it run once, so the layout-param changes below, which trigger
            // another layout, do not re-run it.
            obs.removeOnGlobalLayoutListener(mViewListener)
            val params = findViewById<FrameLayout>(R.id.fl_content).layoutParams
            val res = Core.getApplicationContext().resources
            val mHeight = (res.getDimension(com.nzh.common.R.dimen.x600) + res.getDimension(com.nzh.common.R.dimen.x302)).toInt()
            findViewById<FrameLayout>(R.id.fl_content).setBackgroundResource(R.mipmap.ver)
            val mWidth = params.width
            params.height = mHeight
            findViewById<FrameLayout>(R.id.fl_content).layoutParams = params
            var width = content.width
            var height = content.height
            height -= mHeight
            val cT = height / 2 + 1
            val cB = height - cT
            width -= mWidth
            val cL = width / 2 + 1
            val cR = width - cL
            var mParams = findViewById<FrameLayout>(R.id.fl_mask_top).layoutParams
            mParams.height = cT
            findViewById<FrameLayout>(R.id.fl_mask_top).layoutParams = mParams

            mParams = findViewById<FrameLayout>(R.id.fl_mask_bottom).layoutParams
            mParams.height = cB
            findViewById<FrameLayout>(R.id.fl_mask_bottom).layoutParams = mParams

            // The side masks take margins cT and cB so they fill only the band level with the
            // frame. Each also has a margin of the opposite side's gap plus the frame width,
            // leaving it exactly its own side's gap wide.
            var mMarginParams = findViewById<FrameLayout>(R.id.fl_mask_left).layoutParams as ViewGroup.MarginLayoutParams
            mMarginParams.topMargin = cT
            mMarginParams.bottomMargin = cB
            mMarginParams.rightMargin = cR + mWidth
            findViewById<FrameLayout>(R.id.fl_mask_left).layoutParams = mMarginParams

            mMarginParams = findViewById<FrameLayout>(R.id.fl_mask_right).layoutParams as ViewGroup.MarginLayoutParams
            mMarginParams.topMargin = cT
            mMarginParams.bottomMargin = cB
            mMarginParams.leftMargin = cL + mWidth
            findViewById<FrameLayout>(R.id.fl_mask_right).layoutParams = mMarginParams
        }
        val obs = content.viewTreeObserver
        obs.addOnGlobalLayoutListener(mViewListener)
    }

}
