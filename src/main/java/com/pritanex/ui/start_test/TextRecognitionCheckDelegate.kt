/*
 * Activity where the user reviews and edits recognized text received in the KEY_TEXT_RESULT extra,
 * then returns the trimmed text under the same key with RESULT_OK. A live counter shows the length
 * against 1000 and turns red above it. Saving is refused when the trimmed text is empty or the
 * text is longer than 1000 characters.
 */
package com.pritanex.ui.start_test

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import com.cylavia.adapter.TextAdapter
import com.cylavia.core.R
import com.cylavia.core.app.Core
import com.cylavia.core.utils.toast.ToastUtils
import kotlinx.android.synthetic.main.delegate_text_recognition_check.*

class TextRecognitionCheckDelegate : Activity() {
    companion object {
        /**
         * The same key names both the incoming extra and the returned extra.
         */
        const val KEY_TEXT_RESULT = "KEY_TEXT_RESULT"
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //屏幕显示判断方向
        if (resources.getBoolean(R.bool.isTablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            //不是大屏设备，直接竖屏显示
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(com.cylavia.academy.R.layout.delegate_text_recognition_check)
        initView()
    }

    private fun initView() {
        // A missing intent or extra leaves the editor empty.
        val content = intent?.getStringExtra(KEY_TEXT_RESULT) ?: ""
        iv_back.setOnClickListener {
            finish()
        }
        et_content.apply {
            setText(content)
            // Puts the cursor at the end of the prefilled text.
            setSelection(content.length)
            addTextChangedListener(object : TextAdapter() {
                override fun afterTextChanged(s: Editable?) {
                    // The counter shows the untrimmed length, so "abc " shows 4/1000.
                    tv_text_count.text = "${s!!.length}/1000"
                    if (s.length > 1000) {
                        tv_text_count.setTextColor(
                                Core.getApplicationContext().resources.getColor(
                                        R.color.Red
                                )
                        )
                    } else {
                        tv_text_count.setTextColor(
                                Core.getApplicationContext().resources.getColor(
                                        com.cylavia.academy.R.color.TextPlus
                                )
                        )
                    }
                }
            })
        }
        tv_save.setOnClickListener {
            val content = et_content.text.toString().trim()
            if (content.isNotEmpty()) {
                // The limit is checked on the untrimmed text while the trimmed text is returned,
                // so 1001 characters that include trailing spaces are still refused.
                if (et_content.text.length > 1000) {
                    ToastUtils.showToast("答题字数过多，请精简答案")
                    return@setOnClickListener
                }
                val intent = Intent().apply {
                    putExtra(KEY_TEXT_RESULT, content)
                }
                // A result is set only on a successful save; leaving through the back icon
                // finishes without one, so the caller receives the default RESULT_CANCELED.
                setResult(RESULT_OK, intent)
                finish()
            } else {
                ToastUtils.showToast("请输入识别结果")
            }
        }
    }
}
