/*
 * Shows a live preview of the first back-facing camera through the legacy android.hardware.Camera
 * API on this SurfaceView. The surface callbacks drive the lifecycle: creation releases any old
 * camera and opens a new one, each change stops the preview and reconfigures before starting it
 * again, and destruction releases the camera. Configuration picks preview and picture sizes at or
 * above set minimums whose aspect ratio is closest to the screen's, and chooses a continuous focus
 * mode when one is available. mIsPreviewing keeps stopPreview from calling into a camera that is
 * not previewing. Getters expose the camera, the holder, the sensor angle and the chosen sizes.
 */
package com.pritanex.view

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class ImageCameraView : SurfaceView, SurfaceHolder.Callback {
    private var mCamera: Camera? = null
    /**
     * Screen dimensions are captured once at construction and used only as an aspect-ratio target.
     */
    private var mScreenWidth = 0
    private var mScreenHeight = 0

    //相机预览状态
    private var mIsPreviewing = false

    private val MIN_PREVIEW_SIZE = 720
    private val MIN_PICTURE_SIZE = 1080

    /**
     * Set by findBackCamera; stays -1 when no back-facing camera exists.
     */
    private var mCamBackId = -1
    private var mCamBackAngle = 0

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
     * Shared by all constructors so every way of inflating the view registers the callbacks and
     * finds the camera.
     */
    private fun preDispose() {
        val dm = context.resources.displayMetrics
        mScreenHeight = dm.heightPixels
        mScreenWidth = dm.widthPixels
        holder.addCallback(this) //设置生命周期回调
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS) //设置surface不维护自己的缓冲区，而是等待屏幕的渲染引擎将内容推送到用户面前
        mCamBackId = findBackCamera()
    }

    private fun initCamera() {
        try {
            // The preview display and orientation must be set before startPreview; any failure
            // here releases the camera.
            if (mCamera != null) mCamera!!.setPreviewDisplay(holder)
            // The sensor orientation is passed as-is, without accounting for the current display
            // rotation.
            if (mCamera != null) mCamera!!.setDisplayOrientation(getCamBackPreviewAngle())
            setCameraParameters()
            startPreview()
        } catch (e: Exception) {
            e.printStackTrace()
            releaseCamera()
        }
    }

    /**
     * 设置相机参数
     */
    private fun setCameraParameters() {
        val parameters = mCamera?.parameters ?: return

        //获取最小满足为MIN_PREVIEW_SIZE的采集尺寸
        val sortedPreviewSizes = parameters.supportedPreviewSizes.sortedBy { it.width }
        // Only sizes whose two sides are both at least 720 qualify.
        val previewSizes =
            sortedPreviewSizes.filter {
                it.width >= MIN_PREVIEW_SIZE && it.height >= MIN_PREVIEW_SIZE
            }
        val samSizesFilter =
            (parameters.supportedVideoSizes ?: parameters.supportedPreviewSizes).sortedBy { it.width }.filter {
                it.width >= MIN_PREVIEW_SIZE && it.height >= MIN_PREVIEW_SIZE
            }
        // Intersection relies on Camera.Size equality by width and height, keeping preview sizes
        // that also appear in the video list.
        val filter = previewSizes.intersect(samSizesFilter).toList()
        if (filter.isEmpty()) {
            // With no qualifying size, the widest supported preview size is used.
            parameters.setPreviewSize(sortedPreviewSizes.last().width, sortedPreviewSizes.last().height)
        } else parameters.setPreviewSize(findAcceptSize(filter).width, findAcceptSize(filter).height)

        //获取最小满足为MIN_PICTURE_SIZE的采集尺寸
        val sortedPictureSizes = parameters.supportedPictureSizes.sortedBy { it.width }
        val pictureSizes =
            sortedPictureSizes.filter { it.width >= MIN_PICTURE_SIZE && it.height >= MIN_PICTURE_SIZE }
        if (pictureSizes.isEmpty()) {
            // With no size reaching 1080 on both sides, the widest picture size is used.
            parameters.setPictureSize(sortedPictureSizes.last().width, sortedPictureSizes.last().height)
        } else parameters.setPictureSize(
            findAcceptSize(pictureSizes).width, findAcceptSize(
                pictureSizes
            ).height
        )

        // 设置聚焦参数，如果支持自动聚焦，则进行连续聚焦
        val modeList = parameters.supportedFocusModes
        // Preference order is continuous picture, then continuous video, then fixed; otherwise the
        // default mode is kept.
        if (modeList.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) parameters.focusMode =
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        else if (modeList.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) parameters.focusMode =
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
        else if (modeList.contains(Camera.Parameters.FOCUS_MODE_FIXED)) parameters.focusMode =
            Camera.Parameters.FOCUS_MODE_FIXED
        // Parameters are applied in one call after all edits, since changes to the copy have no
        // effect until set.
        if (mCamera != null) mCamera!!.parameters = parameters //先获取当前的参数，修改之后再设置进去
    }

    /**
     * 根据屏幕比例寻找最适合的尺寸
     * @return Camera.Size
     */
    private fun findAcceptSize(allSizes: List<Camera.Size>): Camera.Size {
        // For example, a 1080x2400 screen gives 0.45; a 1920x1080 size gives 0.5625, a difference
        // of 0.1125.
        val screenRatio = min(mScreenWidth, mScreenHeight).toFloat() / max(mScreenWidth, mScreenHeight)
        // Starting at 10 means the first size always wins the first comparison, and the strict <
        // keeps the earliest size on ties.
        var ratioChoose = 10f
        var finalSize = 0
        for (size in allSizes.indices) {
            val shortSide = min(allSizes[size].width, allSizes[size].height).toFloat()
            val longSide = max(allSizes[size].width, allSizes[size].height).toFloat()
            val tempRatio = shortSide / longSide
            val sub = abs(tempRatio - screenRatio)
            if (sub < ratioChoose) {
                ratioChoose = sub
                finalSize = size
            }
        }
        // Callers pass only non-empty lists, so index 0 is always valid.
        return allSizes[finalSize]
    }

    //释放相机
    private fun releaseCamera() {
        stopPreview()
        if (mCamera != null) mCamera!!.release()
        mCamera = null
    }

    /**
     * 关闭相机预览
     */
    private fun stopPreview() {
        // The flag only clears after a successful stop, so a failed stop leaves it set.
        if (mIsPreviewing) try {
            if (mCamera != null) mCamera!!.stopPreview()
            mIsPreviewing = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 开启相机预览
     */
    private fun startPreview() {
        try {
            if (mCamera != null) mCamera!!.startPreview()
            // The flag is set only if startPreview did not throw.
            mIsPreviewing = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 打开相机（后置）
     */
    private fun openCamera() {
        if (mCamera != null) {
            mCamera!!.release()
            mCamera = null
        }
        try {
            // Failures are caught and printed, leaving mCamera null.
            mCamera = Camera.open(mCamBackId)
        } catch (e: Exception) {
            e.printStackTrace()
            if (mCamera != null) mCamera!!.release()
        }
    }

    fun getPreviewSize(): IntArray {
        // Returns {0, 0} when no camera is open.
        val size = intArrayOf(0, 0)
        mCamera?.parameters?.previewSize?.run {
            size[0] = width
            size[1] = height
        }
        return size
    }

    fun getPictureSize(): IntArray {
        val size = intArrayOf(0, 0)
        mCamera?.parameters?.pictureSize?.run {
            size[0] = width
            size[1] = height
        }
        return size
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Stops before reconfiguring, because preview size cannot be changed while a preview is
        // running.
        stopPreview()
        initCamera()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        releaseCamera()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Releasing first ensures a single open camera before a new one is opened.
        releaseCamera()
        openCamera()
    }

    /**
     * 获取后置摄像头ID及角度
     * @return 可用后置摄像头ID，无，返回-1
     */
    private fun findBackCamera(): Int {
        val number = Camera.getNumberOfCameras()
        val info = Camera.CameraInfo()
        for (i in 0 until number) {
            Camera.getCameraInfo(i, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                // Records the sensor orientation as a side effect, used later for the display
                // orientation.
                mCamBackAngle = info.orientation
                return i
            }
        }
        return -1
    }

    val camera: Camera?
        get() = mCamera

    val surfaceHolder: SurfaceHolder
        get() = holder

    val camBackAngle: Int
        get() = mCamBackAngle

    /**
     * 获取后置摄像头预览角度
     * @return 预览角度
     */
    private fun getCamBackPreviewAngle(): Int {
        return mCamBackAngle
    }
}
