/*
 * Wraps a legacy android.hardware.Camera in a SurfaceView and drives it from the surface
 * callbacks. Construction reads the screen size and finds the front and back camera ids.
 * surfaceCreated opens the camera picked by mIsCamFont, surfaceChanged configures it and starts
 * preview, and surfaceDestroyed releases it. changeCamera releases the camera, flips the facing
 * flag, then reopens and reconfigures. mCamera and mIsPreviewing are shared by all these paths,
 * and stopPreview and startPreview keep the flag in step with the camera.
 */
package com.pritanex.view

import android.content.Context
import android.content.res.Resources
import android.hardware.Camera
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.SurfaceHolder
import android.view.SurfaceView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class VideoCameraView : SurfaceView, SurfaceHolder.Callback {
    constructor(context: Context) : super(context) {
        // Each constructor runs this setup so the callback is registered and the camera ids are
        // known before any surface callback arrives.
        preDispose()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        preDispose()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        preDispose()
    }

    /**
     * A size counts only if both its width and its height are at least this many pixels.
     */
    private val MIN_SIZE: Int = 720

    private var mCamera: Camera? = null

    val camera: Camera?
        get() = mCamera

    val surfaceHolder: SurfaceHolder
        get() = this.holder

    private var mIsCamFont = true

    /**
     * -1 means no camera with that facing was found, and openCamera passes that value to
     * Camera.open unchanged.
     */
    private var mCamFontId = -1
    private var mCamBackId = -1

    private var mCamFontAngle = 0
    private var mCamBackAngle = 0

    val camFontAngle: Int
        get() = mCamFontAngle

    /**
     * Front preview mirrors the sensor orientation, e.g. 270 gives 90 and 90 gives 270.
     */
    private val camFontPreviewAngle: Int
        get() = (360 - mCamFontAngle) % 360

    val camBackAngle: Int
        get() = mCamBackAngle

    /**
     * Back preview uses the sensor orientation directly, so 90 gives 90.
     */
    private val camBackPreviewAngle: Int
        get() = mCamBackAngle

    val isCamFont: Boolean
        get() = mIsCamFont

    private var mIsPreviewing = false
    private var mScreenHeight: Int = 0
    private var mScreenWidth: Int = 0

    private fun preDispose() {
        val resource: Resources = context.resources
        val dm: DisplayMetrics = resource.displayMetrics
        mScreenHeight = dm.heightPixels
        mScreenWidth = dm.widthPixels

        // SurfaceHolder.Callback
        this.holder.addCallback(this)
        // 弃用
        this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        // 检测到摄像头是否有效
        mCamFontId = findFrontCamera()
        mCamBackId = findBackCamera()
    }

    private fun initCamera() {
        try {
            // If openCamera failed, mCamera is null and these null-aware calls skip every step.
            mCamera?.setPreviewDisplay(this.holder)

            // 设置摄像头预览视图的角度
            mCamera?.setDisplayOrientation(if(mIsCamFont) camFontPreviewAngle else camBackPreviewAngle)

            setCameraParameters()
            startPreview()
        } catch (e: Exception) {
            e.printStackTrace()
            this.releaseCamera()
        }
    }

    private fun setCameraParameters() {
        val parameters = mCamera?.parameters ?: return

        // 预览尺寸支持
        val previewSizes = parameters.supportedPreviewSizes.sortedBy { it.width }.filter { it.width >= MIN_SIZE && it.height >= MIN_SIZE  }

        // 视频尺寸支持
        val sortedVideoSizes = (parameters.supportedVideoSizes ?: parameters.supportedPreviewSizes).sortedBy { it.width }
        val videoSizes = sortedVideoSizes.filter { it.width >= MIN_SIZE && it.height >= MIN_SIZE  }

        // 取相交尺寸
        val finalSizes = previewSizes.intersect(videoSizes).toList()

        // With no common size, the widest video size is used even if it is smaller than MIN_SIZE.
        if (finalSizes.isEmpty()) {
            parameters.setPreviewSize(sortedVideoSizes.last().width, sortedVideoSizes.last().height)
        } else {
            val finalSize = findAcceptSize(finalSizes)
            parameters.setPreviewSize(finalSize.width, finalSize.height)
        }

        val models = parameters.supportedFocusModes
        // 自动聚焦模式支持情况判断
        if (models.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
        } else if (models.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        } else if (models.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_FIXED
        }

        // 最终设置
        mCamera?.parameters = parameters
    }

    /**
     * Picks the size whose short/long ratio is closest to screen width/height, and the strict <
     * keeps the earlier size on ties. With a 1080x1920 screen (0.5625), 1280x720 gives a
     * difference of 0 and beats 1440x1080, which gives 0.1875.
     */
    private fun findAcceptSize(allSizes: List<Camera.Size>): Camera.Size {
        var needSize = allSizes[0]
        var minRatioDiff = 10f
        for (i in 0 until allSizes.size) {
            val previewRatio = min(allSizes[i].width, allSizes[i].height).toFloat() / max(allSizes[i].width, allSizes[i].height)
            val ratioDiff = abs(previewRatio - mScreenWidth.toFloat() / mScreenHeight)
            if(ratioDiff < minRatioDiff) {
                minRatioDiff = ratioDiff
                needSize = allSizes[i]
            }
        }
        return needSize
    }

    /**
     * 释放摄像头资源
     */
    private fun releaseCamera() {
        // Preview is stopped before release, and nulling mCamera makes every other method see no
        // camera.
        this.stopPreview()
        mCamera?.release()
        mCamera = null
    }

    /**
     * 停止预览
     */
    private fun stopPreview() {
        // The flag keeps stopPreview from being called on a camera that never started preview, and
        // it stays true if stopPreview throws.
        if(mIsPreviewing) {
            try {
                mCamera?.stopPreview()
                mIsPreviewing = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 开始预览
     */
    private fun startPreview() {
        try {
            mCamera?.startPreview()
            mIsPreviewing = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openCamera() {
        // Any earlier camera is released first, because Camera.open throws while the camera is
        // still held.
        mCamera?.release()
        mCamera = null
        try {
            mCamera = Camera.open(if(mIsCamFont) mCamFontId else mCamBackId)
        } catch (e: Exception) {
            e.printStackTrace()
            mCamera?.release()
        }
    }

    /**
     * Returns [width, height] of the current preview size, or [0, 0] when there is no camera.
     */
    val previewSize: IntArray
        get() {
            val size = intArrayOf(0, 0)
            val cameraPreviewSize = mCamera?.parameters?.previewSize
            if (cameraPreviewSize != null) {
                size[0] = cameraPreviewSize.width
                size[1] = cameraPreviewSize.height
            }
            return size
        }

    /**
     * 改变系统相机
     */
    fun changeCamera() {
        // Release has to come before the flag flip, since releaseCamera acts on the camera that is
        // open now; the new one is then opened and configured directly.
        this.releaseCamera()
        mIsCamFont = !mIsCamFont
        this.openCamera()
        this.initCamera()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Every surface size change stops preview and runs the full setup again, which restarts
        // preview.
        this.stopPreview()
        this.initCamera()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        this.releaseCamera()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // This only opens the camera, and the surfaceChanged call that follows does the
        // configuration.
        this.releaseCamera()
        this.openCamera()
    }

    /**
     * Returns the first front-facing id and stores its orientation in mCamFontAngle, or returns -1
     * and leaves the angle at 0.
     */
    private fun findFrontCamera(): Int {
        val cameraCount: Int = Camera.getNumberOfCameras()
        val cameraInfo: Camera.CameraInfo = Camera.CameraInfo()

        for (i in 0 until cameraCount) {
            Camera.getCameraInfo(i, cameraInfo)
            if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)  { // 如果前置摄像头存在
                mCamFontAngle = cameraInfo.orientation
                return i
            }
        }
        return -1;
    }

    /**
     * Same scan for the first back-facing camera, and it stores the orientation in mCamBackAngle.
     */
    private fun findBackCamera(): Int {
        val cameraCount: Int = Camera.getNumberOfCameras()
        val cameraInfo: Camera.CameraInfo = Camera.CameraInfo()

        for (i in 0 until cameraCount) {
            Camera.getCameraInfo(i, cameraInfo)
            if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {  // 如果后置摄像头存在
                mCamBackAngle = cameraInfo.orientation;
                return i
            }
        }
        return -1;
    }

}
