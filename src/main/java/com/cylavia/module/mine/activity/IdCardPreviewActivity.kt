/*
 * Runs an ID-card capture screen: a tap takes a camera picture, which is scaled down, rotated,
 * cropped to a centred box, saved as a JPEG and uploaded. For the front side, the returned URL
 * goes through OCR and then a name and card-number check, and the activity returns the URL, name,
 * number and sex. For the reverse side, it returns only the URL. mIsSavingPhoto is set and the
 * loader is shown on each accepted tap; every failure branch clears the flag and stops the loader,
 * and each success branch stops the loader and finishes. The caller opens the screen through
 * startAction and reads the extras in onActivityResult.
 */
package com.cylavia.module.mine.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lzy.okgo.OkGo
import com.pritanex.utils.SpUtils
import com.pritanex.view.ImageCameraView
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.url.Address
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.core.utils.string.TextUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.IdCardORCBean
import com.cylavia.model.NewUploadImageBean
import com.cylavia.model.PublicBean
import com.cylavia.net.SimpleJsonCallback
import com.pritanex.utils.BitmapUtils
import com.pritanex.utils.PhotoUtils
import cpm.nzh.core.views.dialog.BaseTipDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class IdCardPreviewActivity : BaseActivity() {
    /**
     * Holds the default only until initView copies the launch extra; it later chooses between the
     * OCR path and the direct return after upload.
     */
    private var mType = IdCardPreviewActivity.TYPE_FONT_SIDE
    /**
     * Stays true from the tap until a failure branch resets it or the activity finishes, so taps
     * during capture or the network chain are ignored.
     */
    private var mIsSavingPhoto = false

    companion object {
        const val TYPE_FONT_SIDE = 101
        const val TYPE_REVERSE_SIDE = 102

        const val KEY_PHOTO_PATH = "KEY_PHOTO_PATH"
        const val KEY_TYPE = "KEY_TYPE"
        const val KEY_NAME = "KEY_NAME"
        const val KEY_ID_CARD_NO = "KEY_ID_CARD_NO"
        const val KEY_SEX = "KEY_SEX"

        const val MAX_ACCEPT_SIZE = 1080 // 较短边的最大尺寸，单位px

        /**
         * The request code is the type itself, so onActivityResult can tell which side came back
         * by requestCode alone.
         */
        fun startAction(context: Activity?, type: Int) {
            val intent = Intent(context, IdCardPreviewActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            context?.startActivityForResult(intent, type)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_id_card_preview)
        initView()
    }

    /**
     * The name combines a timestamp to the second with the user id, so two captures by the same
     * user within one second map to the same path.
     */
    private fun createImageFilePath(): String {
        val timeStamp = SimpleDateFormat("_yyyyMMdd_HHmmss", Locale.CHINA).format(Date())
        val imageFileName = "IDCardImage$timeStamp" + "_${SpUtils.getUserId()}"
        return FileUtils.LOG_PATH + File.separator + imageFileName + ".jpg"
    }

    private fun initView() {
        // A launch without KEY_TYPE is treated as the front side.
        mType = intent.getIntExtra(KEY_TYPE, TYPE_FONT_SIDE)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        if (mType == TYPE_FONT_SIDE) {
            findViewById<TextView>(R.id.tv_tip).text = "身份证 头像面 置于框内，方向朝上，横屏拍照"
        } else {
            findViewById<TextView>(R.id.tv_tip).text = "身份证 国徽面 置于框内，方向朝上，横屏拍照"
        }

        findViewById<FrameLayout>(R.id.fl_take_photo).setOnClickListener {
            // 防止连续点击
            if (!mIsSavingPhoto) {
                val camera = findViewById<ImageCameraView>(R.id.vcv_content).camera
                // With no camera the tap does nothing and the flag stays false, so a later tap can
                // try again.
                if (camera != null) {
                    mIsSavingPhoto = true
                    LoaderDialog.showLoading(this)
                    val parameters = camera.parameters
                    // The view's getPictureSize result is applied with element 0 as width and
                    // element 1 as height before each shot.
                    parameters.setPictureSize(findViewById<ImageCameraView>(R.id.vcv_content).getPictureSize()[0], findViewById<ImageCameraView>(R.id.vcv_content).getPictureSize()[1])
                    camera.parameters = parameters
                    camera.takePicture(
                        null,
                        null
                    ) { data, cam ->
                        cam.startPreview()
                        var bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                        // 是否需要压缩图片
                        val min = Math.min(bitmap.height, bitmap.width)
                        if (min > MAX_ACCEPT_SIZE) {
                            // Scales so the shorter side becomes exactly 1080, e.g. 4000x3000
                            // gives scale 0.36 and 1440x1080; images whose shorter side is already
                            // 1080 or less are left unchanged.
                            val scale = MAX_ACCEPT_SIZE.toFloat() / min
                            bitmap = BitmapUtils.changeBitmapSize(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt())
                        }
                        val imgPath = createImageFilePath()
                        // Rotates by the view's back-camera angle minus 90, so the crop below
                        // works on the bitmap after rotation.
                        val rotateBmp = PhotoUtils.rotateImageView(findViewById<ImageCameraView>(R.id.vcv_content).camBackAngle - 90, bitmap)
                        val dimens = resources.getDimension(com.nzh.common.R.dimen.x540)
                        val file = File(imgPath)

                        // The crop height is the rotated height times the ratio of the two
                        // resources; e.g. with a ratio of 0.72 and a rotated height of 1440, the
                        // height is 1036.
                        val rotateHeight = (dimens / (resources.getDimension(com.nzh.common.R.dimen.x750)) * rotateBmp.height).toInt()
                        // The width is fixed at height × 951 / 600, e.g. 1036 gives 1642.
                        val rotateWidth = (rotateHeight / 600.0f * 951).toInt()

                        // Centres the crop using the rotated bitmap's size, then clamps it to
                        // rotateBmp's bounds on every side.
                        var left = rotateBmp.width / 2 - rotateWidth / 2
                        var top = rotateBmp.height / 2 - rotateHeight / 2

                        // Example: a rotated width of 1080 and a crop width of 1642 gives left =
                        // 540 − 821 = −281, clamped to 0; the min below then cuts the width to
                        // 1080, so the box is no longer centred.
                        if (left < 0) {
                            left = 0
                        }
                        if (top < 0) {
                            top = 0
                        }

                        val result = Bitmap.createBitmap(rotateBmp, left, top, Math.min(rotateWidth, rotateBmp.width - left), Math.min(rotateHeight, rotateBmp.height - top))
                        BitmapUtils.save(result, file, 90)

                        // The upload is queued on the view with a one-second delay and is not
                        // started inside the camera callback.
                        findViewById<ImageCameraView>(R.id.vcv_content).postDelayed({
                            uploadImage(imgPath)
                        }, 1000)
                    }
                }
            }
        }

        // Runs once during setup; the listener resizes the frame after the first layout pass.
        initMask()
    }

    /**
     * 上传身份证图片
     * @param filePath 图片本地路径
     */
    private fun uploadImage(filePath: String) {
        val file = File(filePath)
        // Sends a multipart POST with the fixed field card=idCard plus the saved file under its
        // own name.
        OkGo.post<NewUploadImageBean>(Address.UPLOAD_USER_ID_CARD_PIC) // 请求方式和请求url
            .tag(this@IdCardPreviewActivity) // 请求的 tag, 主要用于取消对应的请求
            .params("card", "idCard")
            .params("file", file, file.name)
            .execute(object : SimpleJsonCallback<NewUploadImageBean, IdCardPreviewActivity>(this, false) {
                override fun afterError() {
                    LoaderDialog.stopLoading()
                    ToastUtils.showToast("网络错误")
                    mIsSavingPhoto = false
                }

                override fun onResult(result: NewUploadImageBean) {
                    // A successful response with no usable URL is handled like a network error, so
                    // the user can retake.
                    if (result.url.isNullOrBlank()) {
                        LoaderDialog.stopLoading()
                        ToastUtils.showToast("网络错误")
                        mIsSavingPhoto = false
                    } else {
                        // The loader stays up for the front side because OCR and checking
                        // continue; only the reverse side finishes here.
                        if (mType == TYPE_FONT_SIDE) {
                            imageOCR(result.url)
                        } else {
                            LoaderDialog.stopLoading()
                            // 返回图片地址
                            val intent = Intent()
                            intent.putExtra(KEY_PHOTO_PATH, result.url)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }
                }
            })
    }

    /**
     * ocr 识别
     * @param imageUrl 图片url
     */
    private fun imageOCR(imageUrl: String) {
        OkGo.post<PublicBean<IdCardORCBean>>(Address.USER_ID_CARD_IMAGE_OCR) // 请求方式和请求url
            .params("imgPath", imageUrl)
            .params("userId", SpUtils.getUserId())
            .execute(object : SimpleJsonCallback<PublicBean<IdCardORCBean>, IdCardPreviewActivity>(this, false) {
                override fun afterError() {
                    LoaderDialog.stopLoading()
                    ToastUtils.showToast("网络错误")
                    mIsSavingPhoto = false
                }

                override fun onResult(result: PublicBean<IdCardORCBean>) {
                    // Both a success flag and an entity are required; otherwise a fixed message is
                    // shown instead of the server's.
                    if (result.success && result.entity != null) {
                        // Only name and ID number must be non-empty; sex is passed on unchecked.
                        // When either is missing, the server message is shown.
                        if (TextUtil.isNotEmpty(result.entity.name) && TextUtil.isNotEmpty(result.entity.idcardno)) {
                            checkImage(result.entity.name, result.entity.idcardno, result.entity.sex, imageUrl)
                        } else {
                            LoaderDialog.stopLoading()
                            showErrorTip(result.message)
                            mIsSavingPhoto = false
                        }
                    } else {
                        LoaderDialog.stopLoading()
                        showErrorTip("图片校验失败，请重新上传")
                        mIsSavingPhoto = false
                    }
                }
            })
    }

    /**
     * 校验
     * @param name 姓名
     * @param idCardNo 身份证号
     * @param sex 性别
     * @param imageUrl 图片url
     */
    private fun checkImage(name: String, idCardNo: String, sex: String, imageUrl: String) {
        // Only name and card number are verified; imageUrl and sex are held in the closure so they
        // can be returned on success.
        OkGo.post<PublicBean<Any>>(Address.USER_ID_CARD_IMAGE_CHECK) // 请求方式和请求url
            .params("name", name)
            .params("cardNo", idCardNo)
            .execute(object : SimpleJsonCallback<PublicBean<Any>, IdCardPreviewActivity>(this, false) {
                override fun afterError() {
                    LoaderDialog.stopLoading()
                    ToastUtils.showToast("网络错误")
                    mIsSavingPhoto = false
                }

                override fun onResult(result: PublicBean<Any>) {
                    // Only this branch returns the OCR data; a failed check shows a dialog whose
                    // button closes the screen.
                    if (result.success) {
                        LoaderDialog.stopLoading()
                        // 返回识别结果
                        val intent = Intent()
                        intent.putExtra(KEY_PHOTO_PATH, imageUrl)
                        intent.putExtra(KEY_NAME, name)
                        intent.putExtra(KEY_ID_CARD_NO, idCardNo)
                        intent.putExtra(KEY_SEX, sex)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        LoaderDialog.stopLoading()
                        showErrorTip("实名认证不通过，请联系销售人员处理！")
                        mIsSavingPhoto = false
                    }
                }
            })
    }

    /**
     * The dialog cannot be cancelled, and its content is set after show(). Its confirm button
     * dismisses it and finishes the activity, so the user must reopen the screen to retry. cancel
     * only dismisses it.
     */
    private fun showErrorTip(errorMsg: String) {
        val dialog = BaseTipDialog(this, BaseTipDialog.SINGLE)
        dialog.setCancelable(false)
        dialog.show()
        dialog.setTitle("提示")
        dialog.setCon(errorMsg)
        dialog.setGoTxt("我知道了")
        dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
            override fun go() {
                dialog.dismiss()
                finish()
            }

            override fun cancel() {
                dialog.dismiss()
            }
        })
    }

    /**
     * Kept in a field so the listener can pass itself to removeOnGlobalLayoutListener.
     */
    private lateinit var mViewListener: ViewTreeObserver.OnGlobalLayoutListener

    private fun initMask() {
        val view = window.decorView.findViewById<View>(android.R.id.content)
        mViewListener = ViewTreeObserver.OnGlobalLayoutListener {
            val observer: ViewTreeObserver = view.viewTreeObserver
            // The listener removes itself first, so the height is set on the first layout only and
            // changing layoutParams cannot trigger it again.
            observer.removeOnGlobalLayoutListener(mViewListener)
            val params = findViewById<FrameLayout>(R.id.fl_content).layoutParams
            val res = Core.getApplicationContext().resources
            // The frame height is the sum of the two resource dimensions from the application
            // context, truncated to whole pixels.
            params.height = (res.getDimension(com.nzh.common.R.dimen.x700) + res.getDimension(com.nzh.common.R.dimen.x156)).toInt()
            findViewById<FrameLayout>(R.id.fl_content).layoutParams = params
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(mViewListener)
    }
}
