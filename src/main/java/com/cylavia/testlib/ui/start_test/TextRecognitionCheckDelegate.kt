/*
 * Shows recognized text in an editable field so the user can correct it, then returns the trimmed
 * text to the caller as the activity result. The text comes in and goes out under the same
 * KEY_TEXT_RESULT extra, and a live counter plus the save check hold it to 1000 characters.
 */
package com.cylavia.testlib.ui.start_test

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.cylavia.core.app.Core
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.ui.question_search.adapter.TextAdapter

class TextRecognitionCheckDelegate : Activity() {
    companion object {
        const val KEY_TEXT_RESULT = "KEY_TEXT_RESULT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.delegate_text_recognition_check)
        initView()
    }

    private fun initView() {
        // A missing intent or extra leaves the field empty.
        val result = intent?.getStringExtra(KEY_TEXT_RESULT) ?: ""
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.et_content).setText(result)
        // Puts the cursor at the end of the loaded text.
        findViewById<EditText>(R.id.et_content).setSelection(result.length)
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable) {
                // The counter shows the untrimmed length, e.g. 1001 characters displays
                // "1001/1000" in red.
                findViewById<TextView>(R.id.tv_text_count).text = "${s.length}/1000"
                if (s.length > 1000) {
                    findViewById<TextView>(R.id.tv_text_count).setTextColor(
                        Core.getApplicationContext().resources.getColor(R.color.Red)
                    )
                } else {
                    findViewById<TextView>(R.id.tv_text_count).setTextColor(
                        Core.getApplicationContext().resources.getColor(R.color.TextPlus)
                    )
                }
            }
        })
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            // Emptiness is tested on trimmed text, so input of only spaces gets the "please enter
            // the result" toast.
            val input = findViewById<EditText>(R.id.et_content).text.toString().trim()
            if (input.isNotEmpty()) {
                // The limit is measured on untrimmed text, so 995 characters plus 10 trailing
                // spaces are rejected even though the trimmed text is 995.
                if(findViewById<EditText>(R.id.et_content).text.length > 1000) {
                    ToastUtils.showToast("答题字数过多，请精简答案")
                } else {
                    val intent = Intent()
                    intent.putExtra(KEY_TEXT_RESULT, input)
                    // Only this path sets RESULT_OK; the back button finishes without setting a
                    // result.
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            } else {
                ToastUtils.showToast("请输入识别结果")
            }
        }
    }
}
