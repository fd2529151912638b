/*
 * Click handler that saves the QR code image found in contentView through ImageUtils under the
 * name "code". It then shows a toast saying the image was saved to the phone's photo album.
 */
package com.cylavia.testlib.ui.interview_start_test

import android.view.View
import android.widget.ImageView

import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.utils.ImageUtils

class SaveQrCodeClickListener(contentView: View) : View.OnClickListener {

    private val contentView = contentView

    override fun onClick(view: View?) {
        val iv = contentView.findViewById<ImageView>(R.id.iv_save_qr_code)
        ImageUtils.saveBitmapToFile(iv, "code")
        ToastUtils.showToast("公众号二维码已保存到手机相册")
    }
}
