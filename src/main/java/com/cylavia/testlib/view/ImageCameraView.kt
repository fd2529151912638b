/*
 * Shows a live preview from the first back-facing camera through the android.hardware.Camera API.
 * The surface callbacks drive the whole life cycle. surfaceCreated opens the camera.
 * surfaceChanged stops any preview, then sets the display, orientation, sizes and focus mode and
 * starts the preview again. surfaceDestroyed stops and releases the camera. The camera id, sensor
 * orientation and screen size are read once during construction, and mIsPreviewing records whether
 * a stop call is needed.
 */
package com.cylavia.testlib.view

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class ImageCameraView : SurfaceView, SurfaceHolder.Callback {
    /**
     * Minimum edge in pixels for preview and video sizes; both width and height must reach it.
     */
    private val MIN_PREVIEW_SIZE = 720
    /**
     * Minimum edge in pixels for picture sizes, applied the same way.
     */
    private val MIN_PICTURE_SIZE = 1080

    private var mCamera: Camera? = null
    private var mScreenHeight: Int = 0
    private var mScreenWidth: Int = 0
    private var mIsPreviewing: Boolean = false
    /**
     * Stays -1 if no back-facing camera is found.
     */
    private var mCamBackId: Int = -1
    private var mCamBackAngle: Int = 0

    val camera: Camera?
        get() = mCamera
    val surfaceHolder: SurfaceHolder
        get() = holder

    constructor(context: Context) : super(context) {
        preDispose()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        preDispose()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        preDispose()
    }

    /**
     * Runs from every constructor and registers this view for surface events, which open,
     * configure and release the camera.
     */
    private fun preDispose() {
        val dm = context.resources.displayMetrics
        mScreenHeight = dm.heightPixels
        mScreenWidth = dm.widthPixels
        holder.addCallback(this)
        //设置SurfaceView的缓冲区类型为SURFACE_TYPE_PUSH_BUFFERS
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        mCamBackId = findBackCamera()
    }

    private fun initCamera() {
        // Any failure during setup releases the camera, and the next surfaceCreated opens it
        // again.
        try {
            mCamera?.setPreviewDisplay(holder)
            //按后置摄像头的角度设置预览显示角度
            mCamera?.setDisplayOrientation(getCamBackPreviewAngle())
            setCameraParameters()
            startPreview()
        } catch (e: Exception) {
            e.printStackTrace()
            releaseCamera()
        }
    }

    private fun setCameraParameters() {
        if (mCamera == null) return
        // getParameters returns a copy, so none of these changes take effect until the copy is
        // written back at the end of the block.
        mCamera?.parameters?.run {
            val supportedPreviewSizes: List<Camera.Size> = this.supportedPreviewSizes
            val sortedPreviewSizes: List<Camera.Size> = supportedPreviewSizes.sortedBy { it.width }//升序
            val previewSizes = sortedPreviewSizes.filter { it.width >= MIN_PREVIEW_SIZE && it.height >= MIN_PREVIEW_SIZE }

            // A null list means the camera records video at preview sizes, so the preview list is
            // used instead.
            val supportedVideoSizes: List<Camera.Size> = this.supportedVideoSizes ?: supportedPreviewSizes
            val sortedVideoSizes: List<Camera.Size> = supportedVideoSizes.sortedBy { it.width }//升序
            val videoSizes = sortedVideoSizes.filter { it.width >= MIN_PREVIEW_SIZE && it.height >= MIN_PREVIEW_SIZE }

            // Camera.Size compares by width and height, so this keeps sizes that are large enough
            // for both preview and video.
            var acceptsSizes = previewSizes.intersect(videoSizes).toList()
            // If no size meets the minimum, the widest supported preview size is used, which is
            // the last one after the ascending sort.
            if (acceptsSizes.isNullOrEmpty()) {
                acceptsSizes = sortedPreviewSizes
                this.setPreviewSize(acceptsSizes.last().width, acceptsSizes.last().height)
            } else {
                val size = findAcceptSize(acceptsSizes)
                this.setPreviewSize(size.width, size.height)
            }

            val supportedPictureSizes: List<Camera.Size> = this.supportedPictureSizes
            val sortedPictureSizes: List<Camera.Size> = supportedPictureSizes.sortedBy { it.width }
            val pictureSizes = sortedPictureSizes.filter { it.width >= MIN_PICTURE_SIZE && it.height >= MIN_PICTURE_SIZE }

            // Falls back to the widest supported picture size when none has both edges of at least
            // 1080.
            if (pictureSizes.isNullOrEmpty()) {
                this.setPictureSize(sortedPictureSizes.last().width, sortedPictureSizes.last().height)
            } else {
                val size = findAcceptSize(pictureSizes)
                this.setPictureSize(size.width, size.height)
            }

            val supportedFocusModes = this.supportedFocusModes
            // Prefers continuous-picture, then continuous-video, then fixed; if none is supported,
            // the focus mode is left unchanged.
            when {
                supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) -> {
                    focusMode = "continuous-picture"
                }
                supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) -> {
                    focusMode = "continuous-video"
                }
                supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED) -> {
                    focusMode = "fixed"
                }
            }
            mCamera?.parameters = this
        }
    }

    /**
     * 查找长宽比最接近屏幕的尺寸
     */
    private fun findAcceptSize(allSizes: List<Camera.Size>): Camera.Size {
        // The aspect ratio is short edge over long edge, so it is at most 1. A 1080x2340 screen
        // gives 0.4615, and a 1280x720 size gives 0.5625, a difference of 0.096.
        val screenPerpectRatio = min(mScreenWidth, mScreenHeight).toFloat() / max(mScreenWidth, mScreenHeight)
        var currentSize = allSizes[0]
        // The start value is above any possible difference, so the first size always becomes a
        // candidate. On ties the earlier, narrower size is kept, and the list must not be empty.
        var currentDiff = 10.0f
        for (index in allSizes.indices) {
            val perpectRatio = min(allSizes[index].width, allSizes[index].height).toFloat() / max(allSizes[index].width, allSizes[index].height)
            val perpectRatioDiff = abs(perpectRatio - screenPerpectRatio)//该尺寸的长宽比，与屏幕的长宽比差异
            if (perpectRatioDiff < currentDiff) {
                currentSize = allSizes[index]
                currentDiff = perpectRatioDiff
            }
        }
        return currentSize
    }

    /**
     * The preview is stopped before the camera is released.
     */
    private fun releaseCamera() {
        stopPreview()
        mCamera?.release()
        mCamera = null
    }

    private fun stopPreview() {
        // Skips the stop call when no preview is running; if stopPreview throws, the flag stays
        // true.
        if (mIsPreviewing) {
            try {
                mCamera?.stopPreview()
                mIsPreviewing = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun startPreview() {
        try {
            mCamera?.startPreview()
            // The flag is set only when startPreview returns without throwing.
            mIsPreviewing = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any camera already held is released first; if opening fails, mCamera stays null.
     */
    private fun openCamera() {
        mCamera?.release()
        mCamera = null
        try {
            mCamera = Camera.open(mCamBackId)
        } catch (e: Exception) {
            e.printStackTrace()
            mCamera?.release()
        }
    }

    /**
     * 获得当前预览的宽度及高度
     */
    fun getPreviewSize(): IntArray {
        // Returns {0, 0} when no camera is open.
        val size = intArrayOf(0, 0)
        mCamera?.parameters?.previewSize?.let {
            size[0] = it.width
            size[1] = it.height
        }
        return size;
    }

    /**
     * 获得实际图片的宽度及高度
     */
    fun getPictureSize(): IntArray {
        val size = intArrayOf(0, 0)
        mCamera?.parameters?.pictureSize?.let {
            size[0] = it.width
            size[1] = it.height
        }
        return size
    }

    /**
     * Each size or format change runs the full setup again.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        stopPreview()
        initCamera()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        releaseCamera()
    }

    /**
     * Releases any camera still held before opening a new one.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        releaseCamera()
        openCamera()
    }


    /**
     * 找后置摄像头
     */
    private fun findBackCamera(): Int {
        // The first back-facing camera wins, and its orientation is stored in mCamBackAngle as a
        // side effect.
        var cameraId = -1
        val numberOfCameras = Camera.getNumberOfCameras()
        val info = Camera.CameraInfo()
        for (i in 0 until numberOfCameras) {
            Camera.getCameraInfo(i, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i
                mCamBackAngle = info.orientation
                break
            }
        }
        return cameraId
    }

    /**
     * Returns the sensor orientation recorded by findBackCamera, which is 0 if no back camera was
     * found.
     */
    fun getCamBackAngle(): Int {
        return mCamBackAngle
    }

    /**
     * The same stored angle is used directly as the preview display orientation.
     */
    private fun getCamBackPreviewAngle(): Int {
        return mCamBackAngle
    }
}
