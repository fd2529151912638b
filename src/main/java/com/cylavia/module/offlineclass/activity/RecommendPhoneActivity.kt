/*
 * Shows a referrer phone number and, in editable mode, checks it with the server before returning
 * it. The Activity overload of startAction starts for a result with "isRequest" true. The Context
 * overload starts plainly with it false, which disables the field and hides save and tip. Saving
 * validates the format with CommonUtils.checkPhone, then posts the number to
 * QUERY_RECOMMEND_PHONE. Only a response carrying a user closes the screen, returning the number
 * under "content" and the user id under "id".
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
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.PublicBean
import com.cylavia.model.RecommendPhoneBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils

class RecommendPhoneActivity : BaseActivity(){
    companion object {
        /**
         * 打开界面
         */
        fun startAction(context: Activity?, content:String, requestCode:Int){
            val intent = Intent(context, RecommendPhoneActivity::class.java)
            intent.putExtra("content", content)
            intent.putExtra("isRequest", true)
            // With a null context nothing is started.
            context?.startActivityForResult(intent, requestCode)
        }
        /**
         * 打开界面
         */
        fun startAction(context: Context?, content:String){
            val intent = Intent(context, RecommendPhoneActivity::class.java)
            intent.putExtra("content", content)
            intent.putExtra("isRequest", false)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_phone)
        initView()
        initData()
    }

    private fun initData() {
        val content:String? = intent.getStringExtra("content")
        // Prefills the field and moves the cursor to the end of the text.
        if (null != content && !TextUtils.isEmpty(content)) {
            findViewById<EditText>(R.id.et_phone_num).setText(content)
            findViewById<EditText>(R.id.et_phone_num).setSelection(content.length)
        }

        // A missing extra defaults to true, so an intent built without it opens in editable mode.
        val isRequest = intent.getBooleanExtra("isRequest", true)
        findViewById<EditText>(R.id.et_phone_num).isEnabled = isRequest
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
            // Trimmed before both the local check and the request, so surrounding spaces never
            // reach the server.
            val content = findViewById<EditText>(R.id.et_phone_num).text.toString().trim()
            // A malformed number only shows a toast; no request is made.
            if (CommonUtils.checkPhone(content)) {
                checkPhone(content)
            } else {
                CommonUtils.showToast("请输入正确手机号")
            }

        }
    }

    override fun onPause() {
        // Dismisses the keyboard before the screen loses focus.
        hideInput()
        super.onPause()
    }
    /**
     * 查询推荐人是否存在
     */
    private fun checkPhone(phone: String) {
        getSimplePostRequest(  Address.QUERY_RECOMMEND_PHONE,
                "tel", phone)
                .execute(object : SimpleJsonCallback<PublicBean<RecommendPhoneBean>,RecommendPhoneActivity>(this) {
                    override fun onResult(result: PublicBean<RecommendPhoneBean>) {
                        // A null entity or a null sysUser both count as an unknown referrer. The
                        // tip text changes and the screen stays open for another try.
                        if (result.entity==null || result.entity.sysUser==null) {
                            findViewById<TextView>(R.id.tv_tip).text = "推荐人不存在"
                        } else {
                            // The validated, trimmed number is returned, not the raw field text.
                            val intent = Intent()
                            intent.putExtra("content", phone)
                            intent.putExtra("id", result.entity.sysUser.userId)
                            setResult(RESULT_OK, intent)
                            finish()
                        }

                    }
                })
    }
}
