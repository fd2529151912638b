/*
 * An activity that shows a camera preview inside a frame surrounded by four mask views, takes one
 * photo when the shutter is tapped, and returns the saved file path to the caller through
 * setResult. onCreate sets the layout and calls initView, which reads the type extra, wires the
 * back and shutter buttons, and then calls initMask. initMask waits for the first layout pass to
 * size the content frame and the masks. The type chosen at start decides the frame height, its
 * background and the save quality, and mIsSavingPhoto blocks a second capture while one is in
 * progress.
 */
package com.cylavia.testlib.ui.special_test_photo_preview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.FrameLayout
import android.widget.ImageView

import com.cylavia.core.app.Core
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.utils.BitmapUtils
import com.cylavia.testlib.utils.PhotoUtils
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.view.ImageCameraView

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SpecialTestPhotoPreviewDelegate : Activity() {
    
    /**
     * Held in a field so the listener body can pass itself to removeOnGlobalLayoutListener.
     */
    private lateinit var mViewListener: OnGlobalLayoutListener
    
    /**
     * Set when a capture starts and not reset in this class; the activity finishes after saving,
     * so later taps do nothing.
     */
    private var mIsSavingPhoto = false
    /**
     * Stays TYPE_ANSWER_SHEET when the starting intent has no KEY_TYPE extra.
     */
    private var mType = TYPE_ANSWER_SHEET
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.delegate_special_test_photo_preview)
        initView()
    }
    
    /**
     * The name joins a second-resolution timestamp with the user id, giving
     * SpecialTestImage_yyyyMMdd_HHmmss_<userId>.png under FileUtils.LOG_PATH. Two shots by the
     * same user in the same second get the same path.
     */
    fun createImageFilePath(): String {
        val timeFormat = SimpleDateFormat("_yyyyMMdd_HHmmss", Locale.CHINA)
        val time = timeFormat.format(Date())
        val imageFileName = "SpecialTestImage$time" + "_" + SpUtils.getUserId()
        return FileUtils.LOG_PATH + File.separator + imageFileName + ".png"
    }
    
    private fun initView() {
        mType = intent.getIntExtra(KEY_TYPE, TYPE_ANSWER_SHEET)
        
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        
        // Taps are ignored while a photo is being saved or when the view has no camera.
        findViewById<FrameLayout>(R.id.fl_take_photo).setOnClickListener {
            if (!mIsSavingPhoto) {
                val camera = findViewById<ImageCameraView>(R.id.vcv_content).camera
                if (camera != null) {
                    LoaderDialog.showLoading(this)
                    mIsSavingPhoto = true
                    
                    // The picture size comes from the view, with index 0 passed as width and index
                    // 1 as height, and it is applied before takePicture.
                    val params = camera.getParameters()
                    params.setPictureSize(
                        findViewById<ImageCameraView>(R.id.vcv_content).getPictureSize()[0],
                        findViewById<ImageCameraView>(R.id.vcv_content).getPictureSize()[1]
                    )
                    camera.setParameters(params)
                    
                    // The third argument of takePicture receives the JPEG bytes, which are decoded
                    // to a bitmap here.
                    camera.takePicture(null, null) { data, camera ->
                        var messageBitmap: Bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                        // Scales the image so its shorter side is at most MAX_ACCEPT_SIZE and
                        // keeps the aspect ratio. For example, 4000x3000 gives min 3000 and a
                        // factor of 0.36, so the result is 1440x1080. Smaller images are left
                        // unchanged.
                        val min = Math.min(messageBitmap.height, messageBitmap.width)
                        if (min > MAX_ACCEPT_SIZE) {
                            val percentage = MAX_ACCEPT_SIZE / min.toFloat()
                            val width = (messageBitmap.width * percentage).toInt()
                            val height = (messageBitmap.height * percentage).toInt()
                            messageBitmap = BitmapUtils.changeBitmapSize(messageBitmap, width, height)
                        }
                        
                        val filePath = createImageFilePath()
                        // Rotation runs after the downscale, using the angle the view reports for
                        // the back camera.
                        val bitmap = PhotoUtils.rotateImageView(findViewById<ImageCameraView>(R.id.vcv_content).getCamBackAngle(), messageBitmap) // 矫正方向
                        // Answer sheets are saved at quality 100 and handwriting at 90.
                        if (mType == TYPE_ANSWER_SHEET) {
                            BitmapUtils.save(bitmap, File(filePath), 100) //存图
                        } else {
                            BitmapUtils.save(bitmap, File(filePath), 90) //存图
                        }
                        
                        val intent = Intent()
                        intent.putExtra(KEY_PHOTO_PATH, filePath)
                        // The result is set before finish, so the caller receives KEY_PHOTO_PATH.
                        setResult(RESULT_OK, intent)
                        
                        // The loader and the activity stay up for one more second after saving.
                        findViewById<ImageCameraView>(R.id.vcv_content).postDelayed({
                            LoaderDialog.stopLoading()
                            finish()
                        }, 1000)
                    }
                }
            }
        }
        
        initMask()
    }
    
    /**
     * Sizing needs the real root size, which is only known after layout, so the work runs in a
     * global layout listener.
     */
    private fun initMask() {
        val rootView = window.decorView.findViewById<View>(android.R.id.content)
        mViewListener = OnGlobalLayoutListener {
            // The listener removes itself on its first call, so the frame and masks are sized only
            // once.
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(mViewListener)
            val directViewWidth = rootView.getWidth()
            val directViewHeight = rootView.getHeight()
            
            val layoutParams = findViewById<FrameLayout>(R.id.fl_content).layoutParams
            val resource = Core.getApplicationContext().resources
            // The width is read from the layout params, so the layout must give fl_content a fixed
            // pixel width.
            val contentWidth = layoutParams.width.toFloat()
            val contentHeight: Float
            if (mType == TYPE_ANSWER_SHEET) {
                contentHeight = resource.getDimension(R.dimen.x600) + resource.getDimension(R.dimen.x302)
                
                findViewById<FrameLayout>(R.id.fl_content).setBackgroundResource(R.mipmap.answer_sheet_preview_bg)
            } else {
                contentHeight = resource.getDimension(R.dimen.x600) + resource.getDimension(R.dimen.x244)
                
                findViewById<FrameLayout>(R.id.fl_content).setBackgroundResource(R.mipmap.hand_writing_preview_bg)
            }
            
            layoutParams.height = contentHeight.toInt()
            findViewById<FrameLayout>(R.id.fl_content).layoutParams = layoutParams
            // The leftover height is split between the top and bottom masks. For example, a root
            // of 1920 and a content height of 1200 leave 720, so the top gets 720/2+1 = 361 and
            // the bottom gets 720-360-1 = 359.
            val topMask = directViewHeight - contentHeight.toInt()
            val bottomMask = topMask - topMask / 2 - 1
            val topMergin = topMask / 2 + 1
            // The leftover width is split the same way. For example, a root of 1080 and a content
            // width of 900 leave 180, giving a left margin of 91 and a right mask of 89.
            val leftMask = (directViewWidth - contentWidth).toInt()
            val rightMask = leftMask - leftMask / 2 - 1
            val leftMargin = leftMask / 2 + 1
            
            val flMaskTopLayoutParams = findViewById<FrameLayout>(R.id.fl_mask_top).layoutParams
            flMaskTopLayoutParams.height = topMergin
            findViewById<FrameLayout>(R.id.fl_mask_top).layoutParams = flMaskTopLayoutParams
            
            val flMaskBottomLayoutParams = findViewById<FrameLayout>(R.id.fl_mask_bottom).layoutParams
            flMaskBottomLayoutParams.height = bottomMask
            findViewById<FrameLayout>(R.id.fl_mask_bottom).layoutParams = flMaskBottomLayoutParams
            
            // The side masks fill the band between the top and bottom masks. A right margin of
            // content width plus rightMask pushes the left mask into the strip left of the frame.
            val flMaskLeftLayoutParams = findViewById<FrameLayout>(R.id.fl_mask_left).layoutParams as ViewGroup.MarginLayoutParams
            flMaskLeftLayoutParams.topMargin = topMergin
            flMaskLeftLayoutParams.bottomMargin = bottomMask
            flMaskLeftLayoutParams.rightMargin = (contentWidth + rightMask).toInt()
            findViewById<FrameLayout>(R.id.fl_mask_left).layoutParams = flMaskLeftLayoutParams
            
            val flMaskRightLayoutParams = findViewById<FrameLayout>(R.id.fl_mask_right).layoutParams as ViewGroup.MarginLayoutParams
            flMaskRightLayoutParams.topMargin = topMergin
            flMaskRightLayoutParams.bottomMargin = bottomMask
            // The mirror case: a left margin of content width plus leftMargin keeps the right mask
            // in the strip right of the frame.
            flMaskRightLayoutParams.leftMargin = (contentWidth + leftMargin).toInt()
            findViewById<FrameLayout>(R.id.fl_mask_right).layoutParams = flMaskRightLayoutParams
        }
        val vto = rootView.getViewTreeObserver()
        vto.addOnGlobalLayoutListener(mViewListener)
    }
    
    companion object {
        
        const val TYPE_ANSWER_SHEET = 1
        const val TYPE_HAND_WRITING = 2
        const val KEY_TYPE = "KEY_TYPE"
        /**
         * Upper bound for the shorter side of a captured image, in pixels.
         */
        const val MAX_ACCEPT_SIZE = 1080
        const val KEY_PHOTO_PATH = "KEY_PHOTO_PATH"
        
        /**
         * A null or non-activity context starts nothing. The activity is started for result with
         * request code 2, the code the choose screen hands to its presenter, so the path set
         * through setResult reaches it.
         */
        fun startAction(context: Context?, type: Int) {
            val intent = Intent(context, SpecialTestPhotoPreviewDelegate::class.java)
            intent.putExtra(KEY_TYPE, type)
            (context as? Activity)?.startActivityForResult(intent, 2)
        }
    }
}
