/*
 * Lets the user photograph with the camera preview view vcv_content and hands the saved file path
 * back as the activity result. Tapping the shutter area sets a fixed picture size, then captures a
 * JPEG. The JPEG is decoded and shrunk if needed, rotated by the preview's camBackAngle and
 * written to a timestamped file. The activity then finishes after a short pause. mIsSavingPhoto is
 * the only state shared between taps and the capture callback.
 */
package com.cylavia.module.discuss.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.hardware.Camera
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver

import com.pritanex.utils.BitmapUtils
import com.pritanex.utils.PhotoUtils
import com.pritanex.utils.SpUtils
import com.cylavia.core.R
import com.cylavia.core.app.Core
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.file.FileUtils
import kotlinx.android.synthetic.main.delegate_special_textview_photo_preview.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min

class SpecialTextPhotoPreviewDelegate : Activity() {

    companion object {
        /**
         * Upper limit in pixels for the shorter side of a saved photo; larger captures are scaled
         * down proportionally so that side equals this value.
         */
        const val MAX_ACCEPT_SIZE = 1080

        const val KEY_TYPE = "KEY_TYPE"
        const val KEY_PHOTO_PATH = "KEY_PHOTO_PATH"

        /**
         * Returns silently on a null context. The activity is started with startActivity, so the
         * caller gets no result callback through this path.
         */
        fun startAction(context: Context?) {
            if (context == null) return
            val intent = Intent(context, SpecialTextPhotoPreviewDelegate::class.java)
            context?.startActivity(intent)
        }
    }

    /**
     * Set on the first accepted tap and never cleared, so later taps are ignored until the
     * activity finishes.
     */
    private var mIsSavingPhoto = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tablets may rotate freely, while phones are locked to portrait.
        if (resources.getBoolean(R.bool.isTablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(com.cylavia.academy.R.layout.delegate_special_textview_photo_preview)
        initView()
    }

    private lateinit var mViewListener: ViewTreeObserver.OnGlobalLayoutListener
    /**
     * Builds the path from LOG_PATH, the prefix, a second-resolution timestamp and the user id.
     * Two files created in the same second for the same user would get the same name.
     */
    private fun createImageFilePath(): String {
        val timeStamp =
            SimpleDateFormat("_yyyyMMdd_HHmmss", Locale.CHINA).format(Date())
        return (FileUtils.LOG_PATH + File.separator + "SpecialTestImage" + timeStamp + "_" + SpUtils.getUserId()
                + ".png")
    }

    //初始化视图
    private fun initView() {
        iv_back.setOnClickListener { finish() }
        fl_take_photo.setOnClickListener {
            if (!mIsSavingPhoto) {
                // With no open camera the tap does nothing: no loader is shown and the flag stays
                // false.
                val camera = vcv_content.camera ?: return@setOnClickListener
                LoaderDialog.showLoading(this)
                mIsSavingPhoto = true
                // The picture size must be applied before takePicture so the JPEG arrives at the
                // size the preview view chose.
                val parameters = camera.parameters
                parameters.setPictureSize(
                    vcv_content.getPictureSize()[0],
                    vcv_content.getPictureSize()[1]
                )
                camera.parameters = parameters
                camera.takePicture(null, null) { jpegData: ByteArray, camera: Camera ->
                    // 图片短边超过 MAX_ACCEPT_SIZE 时等比缩小
                    var bitmap =
                        BitmapFactory.decodeByteArray(jpegData, 0, jpegData.size)
                    // Example: a 3000x4000 capture has a short side of 3000. The scale is
                    // 1080/3000 = 0.36, giving 1080x1440. A 720x1280 capture is kept as is.
                    val min = min(bitmap.height, bitmap.width)
                    if (min > MAX_ACCEPT_SIZE) {
                        val scale =
                            MAX_ACCEPT_SIZE.toFloat() / min
                        bitmap = BitmapUtils.changeBitmapSize(
                            bitmap,
                            (bitmap.width * scale).toInt(),
                            (bitmap.height * scale).toInt()
                        )
                    }
                    // Rotation is applied after scaling, so the scale is computed on the unrotated
                    // dimensions.
                    val targetPhotoPath = createImageFilePath()
                    BitmapUtils.save(
                        PhotoUtils.rotateImageView(
                            vcv_content.camBackAngle,
                            bitmap
                        ),
                        File(targetPhotoPath),
                        100
                    )
                    // The result carries only the file path under KEY_PHOTO_PATH.
                    val intent = Intent()
                    intent.putExtra(KEY_PHOTO_PATH, targetPhotoPath)
                    setResult(RESULT_OK, intent)
                    // The loader stays visible for 1000 ms after saving before it is dismissed and
                    // the activity closes.
                    vcv_content.postDelayed({
                        LoaderDialog.stopLoading()
                        finish()
                    }, 1000)
                }
            }
        }
    }

    private fun initMask() {
        // 绘制蒙版
        val view = window.decorView.findViewById<View>(android.R.id.content)
        mViewListener = ViewTreeObserver.OnGlobalLayoutListener { //移除监听器
            view.viewTreeObserver.removeOnGlobalLayoutListener(mViewListener)
            val contentParams = fl_content.layoutParams
            val resources = Core.getApplicationContext().resources
            val paddingTop = (resources.getDimension(com.nzh.common.R.dimen.x600) + resources.getDimension(com.nzh.common.R.dimen.x302)).toInt()
            fl_content.setBackgroundResource(com.cylavia.academy.R.mipmap.ver)
            contentParams.height = paddingTop
            fl_content.layoutParams = contentParams
            /**
             * 绘制蒙板
             */
            val viewHeight: Int = view.height - paddingTop
            val topHeight = viewHeight / 4 + 1
            var maskParams = fl_mask_top.layoutParams
            maskParams.height = topHeight
            fl_mask_top.layoutParams = maskParams
            maskParams = fl_mask_bottom.layoutParams
            maskParams.height = viewHeight - topHeight - topHeight
            fl_mask_bottom.layoutParams = maskParams
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(mViewListener)
    }
}
