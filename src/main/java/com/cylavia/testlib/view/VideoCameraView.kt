/*
 * Shows a live preview from the legacy android.hardware.Camera API inside a SurfaceView, starting
 * with the front camera. Every constructor runs preDispose, which records the screen size,
 * registers the view as its own surface callback and looks up the front and back camera ids and
 * sensor angles. surfaceCreated opens the camera for the current facing, surfaceChanged configures
 * it and starts the preview, and surfaceDestroyed releases it. changeCamera flips the facing and
 * runs the same release, open and configure steps directly.
 */
package com.cylavia.testlib.view

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import kotlin.math.abs
import kotlin.math.max

@Suppress("MemberVisibilityCanBePrivate", "DEPRECATION")
class VideoCameraView : SurfaceView, SurfaceHolder.Callback {
    private var mScreenHeight = 0
    private var mScreenWidth = 0
    /**
     * Both width and height must reach this value, so 1280x720 passes the filters but 1280x480
     * does not.
     */
    private val MIN_SIZE = 720//最小的视频宽高

    private var mCamera: Camera? = null
    val camera: Camera?
        get() = mCamera

    val surfaceHolder: SurfaceHolder
        get() = holder

    // 前置摄像头角度
    var camFontAngle: Int = 0
        private set
    /**
     * The front preview angle mirrors the sensor orientation, so a 270 sensor gives 90 and a
     * 90 sensor gives 270.
     */
    private val camFontPreviewAngle: Int
        get() = (360 - camFontAngle) % 360
    // 后置摄像头角度
    var camBackAngle: Int = 0
        private set
    private val camBackPreviewAngle: Int
        get() = camBackAngle

    // 正在预览
    private var mIsPreviewing = false
    // 是否前置摄像头
    private var mIsCamFont = true
    val isCamFont: Boolean
        get() = mIsCamFont

    /**
     * Each id stays -1 when no camera with that facing is found.
     */
    private var mCamFontId = -1 // 前摄像头ID
    private var mCamBackId = -1 // 后摄像头ID

    /**
     * 获取预览尺寸  return IntArray(2)   IntArray[0] == width  IntArray[1] == height
     */
    val previewSize: IntArray
        get() {
            // Reports 0, 0 while no camera is open.
            val size = mCamera?.parameters?.previewSize
            return intArrayOf(
                size?.width ?: 0,
                size?.height ?: 0
            )
        }

    constructor(context: Context) : super(context) {
        preDispose()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        preDispose()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        preDispose()
    }

    /**
     * 预处理
     */
    private fun preDispose() {
        // 获取屏幕尺寸
        val dm = context.resources.displayMetrics
        mScreenHeight = dm.heightPixels
        mScreenWidth = dm.widthPixels

        holder.addCallback(this)
        // Registration comes before the camera lookup, so surface events reach this view from
        // construction onward.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)

        // 获取前后摄像头 ID
        mCamFontId = findFrontCamera()
        mCamBackId = findBackCamera()
    }

    private fun initCamera() {
        try {
            // Display, orientation and parameters are all applied before startPreview, which
            // initCamera calls last.
            mCamera?.setPreviewDisplay(holder)

            mCamera?.setDisplayOrientation(if (mIsCamFont) camFontPreviewAngle else camBackPreviewAngle)
            setCameraParameters()
            startPreview()
        } catch (ex: Exception) {
            ex.printStackTrace()
            // After this release mCamera is null, so later initCamera calls do nothing until
            // openCamera runs again.
            releaseCamera()
        }
    }

    // 寻找最相似的一组screen 和 video分辨率
    private fun setCameraParameters() {
        mCamera?.let {
            val parameters = it.parameters ?: return@let
            // 预览尺寸和视频尺寸中宽高都不小于 MIN_SIZE 的部分
            var previewSizes =
                parameters.supportedPreviewSizes.sortedBy { size -> size.width }
                    .filter { size -> size.width >= MIN_SIZE && size.height >= MIN_SIZE }
            // When the camera reports no separate video sizes, the preview sizes stand in for
            // them.
            val sortedVideoSizes = (parameters.supportedVideoSizes ?: parameters.supportedPreviewSizes)
                .sortedBy { size -> size.width }
            val videoSizes = sortedVideoSizes
                .filter { size -> size.width >= MIN_SIZE && size.height >= MIN_SIZE }

            // Camera.Size equality compares width and height, so this keeps sizes found in both
            // filtered lists, in ascending width order.
            val allSize = previewSizes intersect videoSizes
            val acceptList = allSize.toList()
            if (acceptList.isEmpty()) {
                // With no common size, the widest video size is used even if it is below MIN_SIZE.
                sortedVideoSizes.lastOrNull()?.let { size -> parameters.setPreviewSize(size.width, size.height) }
            } else {
                val acceptSize = findAcceptSize(acceptList)
                parameters.setPreviewSize(acceptSize.width, acceptSize.height)
            }

            // 设置聚焦模式
            val modes = parameters.supportedFocusModes
            // Continuous video focus is preferred, then continuous picture, then fixed; otherwise
            // the focus mode is left unchanged.
            if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
            } else {
                if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                } else if (modes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                    parameters.focusMode = Camera.Parameters.FOCUS_MODE_FIXED
                }
            }
            // Changes to the parameters object only take effect once it is assigned back to the
            // camera.
            mCamera?.parameters = parameters
        }
    }

    // 找到最适合的分辨率
    private fun findAcceptSize(allSizes: List<Camera.Size>): Camera.Size {
        var target = allSizes[0]
        // A 1080x1920 screen gives 0.5625, so 1280x720 (0.5625, diff 0) beats 960x720 (0.75, diff
        // 0.1875).
        val screenRatio = mScreenWidth.toFloat() / mScreenHeight
        // Starts above any realistic difference, and the strict comparison below keeps the
        // earlier, narrower size on ties.
        var minRatio = 10f
        for (i in allSizes.indices) {
            // 与监视器宽高比最接近的分辨率
            val ratio = Math.min(
                allSizes[i].width,
                allSizes[i].height
            ).toFloat() / max(allSizes[i].width, allSizes[i].height)
            val ratioDiff = abs(ratio - screenRatio)
            if (ratioDiff < minRatio) {
                minRatio = ratioDiff
                target = allSizes[i]
            }
        }
        return target
    }

    /**
     * 停止操作，释放摄像头资源
     */
    private fun releaseCamera() {
        stopPreview()
        mCamera?.release() //释放Camera对象
        mCamera = null
    }

    /**
     * 停止预览
     */
    private fun stopPreview() {
        // If stopPreview throws, the flag stays true.
        if (mIsPreviewing) {
            try {
                mCamera?.stopPreview()
                mIsPreviewing = false
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * 启动预览
     */
    private fun startPreview() {
        try {
            mCamera?.startPreview()
            // The flag is set only when startPreview returns without throwing.
            mIsPreviewing = true
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * 启动Camera
     */
    private fun openCamera() {
        // Any open camera is released first, so at most one Camera instance is held by this view.
        mCamera?.release()
        mCamera = null
        try {
            mCamera =
                Camera.open(if (mIsCamFont) mCamFontId else mCamBackId)
        } catch (ex: Exception) {
            ex.printStackTrace()
            mCamera?.release()
        }
    }

    /**
     * 切换摄像头
     */
    fun changeCamera() {
        releaseCamera()
        // The facing flips between release and open, so openCamera picks the other id.
        mIsCamFont = !mIsCamFont
        openCamera()
        initCamera()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // The running preview is stopped first because initCamera reapplies the display,
        // orientation and size and then starts it again.
        stopPreview()
        initCamera()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        releaseCamera()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Releasing first means a camera left over from an earlier surface is freed before a new
        // one is opened.
        releaseCamera() //释放Camera对象
        openCamera()
    }

    private fun findFrontCamera(): Int {
        val numberOfCameras = Camera.getNumberOfCameras()
        val cameraInfo = Camera.CameraInfo()
        for (i in 0 until numberOfCameras) {
            Camera.getCameraInfo(i, cameraInfo)
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // The first front-facing camera wins, and its sensor orientation is stored as a
                // side effect of the lookup.
                camFontAngle = cameraInfo.orientation
                return i
            }
        }
        return -1
    }

    private fun findBackCamera(): Int {
        val numberOfCameras = Camera.getNumberOfCameras()
        val cameraInfo = Camera.CameraInfo()
        for (i in 0 until numberOfCameras) {
            Camera.getCameraInfo(i, cameraInfo)
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                // The first back-facing camera wins, and its orientation is used unchanged as the
                // back preview angle.
                camBackAngle = cameraInfo.orientation
                return i
            }
        }
        return -1
    }
}
