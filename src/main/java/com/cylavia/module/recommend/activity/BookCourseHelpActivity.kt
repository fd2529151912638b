/*
 * Shows the booking help screen. The back icon closes the activity. Tapping the QR image passes
 * that ImageView to CommonUtils.saveBitmapToFile under the name "code", then shows a toast saying
 * the code was saved to the album.
 */
package com.cylavia.module.recommend.activity

import android.os.Bundle
import android.widget.ImageView
import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.utils.CommonUtils

/**
 * 预约说明
 */
class BookCourseHelpActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_course_help)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_qr_code).setOnClickListener {
            CommonUtils.saveBitmapToFile(findViewById<ImageView>(R.id.iv_qr_code), "code")
            CommonUtils.showToast("公众号二维码已保存到手机相册")
        }
    }
}
