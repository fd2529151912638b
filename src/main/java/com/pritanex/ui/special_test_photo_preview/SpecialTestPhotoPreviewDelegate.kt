/*
 * Shows a framed camera preview, takes one photo, scales it down and rotates it, saves it under a
 * timestamped name, and returns the saved path to the caller as the activity result. startAction
 * launches the screen for a result and passes a type extra. initView reads that type, wires the
 * back and shutter buttons, and calls initMask, whose one-shot layout listener sizes the framing
 * box and four mask strips once the container has been measured. The shutter tap passes through a
 * permission check and reaches takePicture only when every listed permission is granted.
 */
package com.pritanex.ui.special_test_photo_preview

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.example.screenpixellibrary.ScreenPixelTool
import com.pritanex.ui.special_test_choose.answersheetscan.AnswerSheetScanPresenter
import com.pritanex.utils.BitmapUtils
import com.pritanex.utils.PhotoUtils
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.utils.PermissionUtils
import com.cylavia.framework.ui.activity.BaseActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min
import kotlinx.android.synthetic.main.delegate_special_test_photo_preview.*
import pub.devrel.easypermissions.EasyPermissions

/**
 * The type extra decides the frame height, the frame background and the save quality, so it must
 * be set before the first layout pass and before any capture.
 */
class SpecialTestPhotoPreviewDelegate : BaseActivity() {

    /**
     * Kept as a field so the listener can remove itself from inside its own callback; a local
     * lambda could not refer to itself there.
     */
    private lateinit var mViewListener: ViewTreeObserver.OnGlobalLayoutListener

    /**
     * Set to true when a capture starts and never reset here, so every later shutter tap is
     * ignored until the activity finishes.
     */
    private var mIsSavingPhoto: Boolean = false

    /**
     * Defaults to the answer-sheet layout and quality. Any other value gets the hand-writing frame
     * and quality 90, because both branches only compare against TYPE_ANSWER_SHEET.
     */
    private var mType: Int = TYPE_ANSWER_SHEET

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.delegate_special_test_photo_preview)
        initView()
    }

    @SuppressLint("SimpleDateFormat")
    private fun createImageFilePath(): String {
        var imageFileName = "SpecialTestImage"
        // The names take the form SpecialTestImage_yyyyMMdd_HHmmss_<user id>.png, so two captures
        // by the same user within one second produce the same path.
        imageFileName += SimpleDateFormat("_yyyyMMdd_HHmmss", Locale.CHINA).format(Date())
        // 添加工号作为参数
        imageFileName += "_" + SpUtils.getUserId()
        return FileUtils.LOG_PATH + File.separator + "$imageFileName.png"
    }

    private fun initView() {
        // Read before initMask is called, because the mask listener and takePicture both branch on
        // mType.
        mType = intent.getIntExtra(KEY_TYPE, TYPE_ANSWER_SHEET)
        iv_back.setOnClickListener {
            finish()
        }
        fl_take_photo.setOnClickListener {
                // Android 13 and later check the granular media permissions, while older versions
                // check external-storage read and write. Both branches otherwise follow the same
                // flow.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // android 13
                    // The combined check decides whether to capture. The narrower checks below
                    // only choose which explanation lines go into the notice text.
                    if (!EasyPermissions.hasPermissions(this,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_IMAGES)) {
                        val permissionNoticeBuilder = StringBuilder()
                        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                            permissionNoticeBuilder.append("相机权限：用于拍摄或扫码、以及答题等场景\n")
                        }
                        if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES)) {
                            permissionNoticeBuilder.append("存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、以及答题等场景\n")
                        }

                        permissionNoticeBuilder.append("我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。")
                        // The system request is made only while the stored flag is true, which
                        // means the first time. The flag is cleared before the request, so every
                        // later denied tap shows showPermissionNoticeSetting instead of asking
                        // again.
                        if (SpUtils.getIsFirstCameraPhotoPermission()) {
                            SpUtils.putIsFirstCameraPhotoPermission(false)
                            EasyPermissions.requestPermissions(this, "本应用正常运行需要申请部分权限，请允许权限", PermissionUtils.REQUEST_PERMISSION_CODE, Manifest.permission.CAMERA,
                                Manifest.permission.READ_MEDIA_AUDIO,
                                Manifest.permission.READ_MEDIA_VIDEO,
                                Manifest.permission.READ_MEDIA_IMAGES)
                            showPermissionNotice("权限申请温馨提示", permissionNoticeBuilder.toString())
                        } else {
                            showPermissionNoticeSetting("权限申请温馨提示", permissionNoticeBuilder.toString())
                        }
                    } else {
                        takePicture()
                    }
                } else {
                    // Same flow as the Android 13 branch, but with the storage permissions for
                    // older versions.
                    if (!EasyPermissions.hasPermissions(
                            this,
                            Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    ) {
                        val permissionNoticeBuilder = StringBuilder()
                        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                            permissionNoticeBuilder.append("相机权限：用于拍摄或扫码、以及答题等场景\n")
                        }
                        if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            permissionNoticeBuilder.append("存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、以及答题等场景\n")
                        }
                        permissionNoticeBuilder.append("我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。")
                        if (SpUtils.getIsFirstCameraPhotoPermission()) {
                            SpUtils.putIsFirstCameraPhotoPermission(false)
                            EasyPermissions.requestPermissions(this, "本应用正常运行需要申请部分权限，请允许权限", PermissionUtils.REQUEST_PERMISSION_CODE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            showPermissionNotice("权限申请温馨提示", permissionNoticeBuilder.toString())
                        } else {
                            showPermissionNoticeSetting("权限申请温馨提示", permissionNoticeBuilder.toString())
                        }
                    } else {
                        takePicture()
                    }
                }
        }
        initMask()
    }

    private fun takePicture() {
        if (!mIsSavingPhoto) {
            // If the preview has no camera, this returns before the loader shows and before the
            // flag is set, so a later tap can still try again.
            val mCameraDevice = vcv_content.camera ?: return
            LoaderDialog.showLoading(this@SpecialTestPhotoPreviewDelegate)
            mIsSavingPhoto = true
            val parameters = mCameraDevice.parameters
            // Index 0 of getPictureSize is passed as the width and index 1 as the height.
            parameters.setPictureSize(vcv_content.getPictureSize()[0], vcv_content.getPictureSize()[1])
            mCameraDevice.parameters = parameters
            // Only the third callback, the JPEG one, is supplied, so data holds the compressed
            // image bytes that are decoded below.
            mCameraDevice.takePicture(null, null) { data, _ ->
                var bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                // Scales the photo so its short side is at most MAX_ACCEPT_SIZE while keeping the
                // aspect ratio. For example, 3000x4000 gives rate 0.36 and becomes 1080x1440, and
                // a 720x1280 photo is left unchanged.
                val bitmapMinSide = min(bitmap.height, bitmap.width)
                if (bitmapMinSide > MAX_ACCEPT_SIZE) {
                    val rate = MAX_ACCEPT_SIZE*1.0f/bitmapMinSide
                    bitmap = BitmapUtils.changeBitmapSize(
                        bitmap,
                        (bitmap.width * rate).toInt(), (bitmap.height * rate).toInt()
                    )
                }
                val imagePath = createImageFilePath()
                // The rotation angle comes from the preview view's back-camera angle. It is
                // overridden to 0 only in the portrait case described below.
                var resultAngle = vcv_content.camBackAngle
                if (!ScreenPixelTool.isLandscape(baseContext) && ScreenPixelTool.isPinxingshijie(baseContext)) {
                    // 竖屏且 isPinxingshijie 时不旋转
                    resultAngle = 0
                }
                bitmap = PhotoUtils.rotateImageView(resultAngle, bitmap )
                if (mType == TYPE_ANSWER_SHEET) {
                    // 答题卡需要大一些
                    BitmapUtils.save(bitmap, File(imagePath), 100)
                } else {
                    BitmapUtils.save(bitmap, File(imagePath), 90)
                }
                val intent = Intent()
                intent.putExtra(KEY_PHOTO_PATH, imagePath)
                // The result is set before finish, so the caller's onActivityResult receives the
                // path under KEY_PHOTO_PATH.
                setResult(Activity.RESULT_OK, intent)
                // Waits one second after saving, then hides the loader and closes the screen.
                vcv_content.postDelayed({
                    LoaderDialog.stopLoading()
                    finish()
                }, 1000)
            }
        }
    }

    private fun initMask() {
        val contentContainer = findViewById<View>(R.id.fl_content_container)
        val observer = contentContainer.viewTreeObserver
        mViewListener = ViewTreeObserver.OnGlobalLayoutListener {
            // Removes itself first so the geometry runs only once, on the first layout after the
            // container has real measured sizes.
            contentContainer.viewTreeObserver.removeOnGlobalLayoutListener(mViewListener)
            val resources = Core.getApplicationContext().resources
            // The frame width is taken from the layout params as declared, not from the measured
            // width, and is used as-is in the arithmetic below.
            val layoutParams = fl_content.getLayoutParams()
            val width = layoutParams.width
            val height: Int
            if (mType == TYPE_ANSWER_SHEET) {
                // The frame height is the sum of two dimension resources, and the pair differs by
                // type.
                height = (resources.getDimension(com.nzh.common.R.dimen.x600) + resources.getDimension(com.nzh.common.R.dimen.x302)).toInt()
                fl_content.setBackgroundResource(R.mipmap.answer_sheet_preview_bg)
            } else {
                height = (resources.getDimension(com.nzh.common.R.dimen.x600) + resources.getDimension(com.nzh.common.R.dimen.x244)).toInt()
                fl_content.setBackgroundResource(R.mipmap.hand_writing_preview_bg)
            }
            layoutParams.height = height
            fl_content.setLayoutParams(layoutParams)

            val fullWidth = contentContainer.width
            val allHeight = contentContainer.height
            // Centers the frame vertically. For a 1920-high container and a 1000-high frame,
            // startTop is 460 + 1 = 461 and bottomHeight is 1920 - 461 - 1000 = 459.
            val startTop = (allHeight - height) / 2 + 1
            val bottomHeight = allHeight - startTop - height
            // Horizontal split. For a 1080-wide container and a 900-wide frame, allWidth is 180,
            // leftWidth is 91 and rightLeft is 991.
            val allWidth = fullWidth - width
            val leftWidth = allWidth / 2 + 1
            val rightLeft = leftWidth + width

            val topLayoutParams = fl_mask_top.getLayoutParams()
            topLayoutParams.height = startTop
            fl_mask_top.setLayoutParams(topLayoutParams)
            val bottomLayoutParams = fl_mask_bottom.getLayoutParams()
            bottomLayoutParams.height = bottomHeight
            fl_mask_bottom.setLayoutParams(bottomLayoutParams)
            // The side strips get top and bottom margins equal to the top and bottom strip
            // heights, so they cover only the band beside the frame.
            val leftContentLayoutParams = fl_mask_left.getLayoutParams() as ViewGroup.MarginLayoutParams
            leftContentLayoutParams.topMargin = startTop
            leftContentLayoutParams.bottomMargin = bottomHeight
            // With the numbers above, this rightMargin is 180 - 91 + 900 = 989.
            leftContentLayoutParams.rightMargin = allWidth - leftWidth + width
            fl_mask_left.setLayoutParams(leftContentLayoutParams)
            val rightContentLayoutParams = fl_mask_right.getLayoutParams() as ViewGroup.MarginLayoutParams
            rightContentLayoutParams.topMargin = startTop
            rightContentLayoutParams.bottomMargin = bottomHeight
            // The right strip starts at rightLeft, which is the left edge plus the frame width.
            rightContentLayoutParams.leftMargin = rightLeft
            fl_mask_right.setLayoutParams(rightContentLayoutParams)
        }
        observer.addOnGlobalLayoutListener(mViewListener)
    }

    companion object {
        /**
         * Extra keys shared with the caller. KEY_TYPE is read in initView and KEY_PHOTO_PATH is
         * written into the result intent.
         */
        const val KEY_TYPE = "KEY_TYPE"
        const val KEY_PHOTO_PATH = "KEY_PHOTO_PATH"

        /*答题卡*/
        const val TYPE_ANSWER_SHEET = 1

        /*版书讲义*/
        const val TYPE_HAND_WRITING = 2

        // 照片短边允许的最大像素，超过则按比例缩小
        const val MAX_ACCEPT_SIZE = 1080

        /**
         * The target is started for result with CAMERA_REQUEST_CODE, so the saved photo path
         * reaches the caller's onActivityResult. A null or non-activity context does nothing.
         */
        fun startAction(context: Context?, type: Int) {
            if (context == null) return
            val intent = Intent(context, SpecialTestPhotoPreviewDelegate::class.java)
            // The type is passed through unchecked, so the caller decides between the two layouts.
            intent.putExtra(KEY_TYPE, type)
            (context as? Activity)?.startActivityForResult(intent, AnswerSheetScanPresenter.CAMERA_REQUEST_CODE)
        }
    }
}
