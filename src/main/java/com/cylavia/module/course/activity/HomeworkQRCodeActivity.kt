/*
 * Shows a QR code image for an official account and lets the user save it to the phone by tapping
 * it. newAction opens the screen, and the title bar's back button closes it.
 */
package com.cylavia.module.course.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.utils.CommonUtils
import kotlinx.android.synthetic.main.activity_homework_qrcode.*

/**
 * 公众号二维码
 */
class HomeworkQRCodeActivity : BaseActivity() {

    companion object {
        fun newAction(context: Context?) {
            // A null context starts nothing.
            if (context == null) return
            val intent = Intent(context, HomeworkQRCodeActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homework_qrcode)
        initView()
    }

    private fun initView() {
        tl_title.setOnBackClickListener {
            finish()
        }

        // Saves whatever the image view currently shows under the name "code", and the toast is
        // shown straight after the save call.
        iv_qr_code.setOnClickListener {
                CommonUtils.saveBitmapToFile(iv_qr_code, "code")
            CommonUtils.showToast("公众号二维码已保存到手机相册")
        }

    }

}
