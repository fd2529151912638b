/*
 * Edits a free-text remark and returns it to the caller. startAction with an Activity opens it for
 * a result in editable mode. With a Context it opens read-only, disabling the field and hiding
 * save and tip. Saving returns the trimmed text under "content" with RESULT_OK and applies no
 * checks.
 */
package com.cylavia.module.offlineclass.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.cylavia.academy.R
import com.cylavia.framework.ui.activity.BaseActivity

class RemarkActivity : BaseActivity() {
    companion object {
        /**
         * 打开界面
         */
        fun startAction(context: Activity?, content:String, requestCode:Int){
            val intent = Intent(context, RemarkActivity::class.java)
            intent.putExtra("content", content)
            intent.putExtra("isRequest", true)
            // With a null context nothing is started.
            context?.startActivityForResult(intent, requestCode)
        }
        /**
         * 打开界面
         */
        fun startAction(context: Context?, content:String){
            val intent = Intent(context, RemarkActivity::class.java)
            intent.putExtra("content", content)
            intent.putExtra("isRequest", false)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remark)
        initView()
        initData()
    }

    private fun initData() {
        val content:String? = intent.getStringExtra("content")
        // Prefills the field and moves the cursor to the end of the text.
        if (null != content && !TextUtils.isEmpty(content)) {
            findViewById<EditText>(R.id.et_remark).setText(content)
            findViewById<EditText>(R.id.et_remark).setSelection(content.length)
        }

        // A missing extra defaults to true, so the screen is editable unless a caller passes
        // false.
        val isRequest = intent.getBooleanExtra("isRequest", true)
        findViewById<EditText>(R.id.et_remark).isEnabled = isRequest
        if (isRequest) {
            findViewById<TextView>(R.id.tv_save).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_tip).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_save).visibility = View.GONE
            findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
        }
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            // Trimmed, so an empty or all-space remark is returned as an empty string rather than
            // refused.
            val content = findViewById<EditText>(R.id.et_remark).text.toString().trim()
            //保存信息
            val intent = Intent()
            intent.putExtra("content", content)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onPause() {
        // Dismisses the keyboard before the screen loses focus.
        hideInput()
        super.onPause()
    }
}
