/*
 * Shows an about screen that also holds a hidden test panel: ten taps on the title reveal inputs
 * that store a user id and sign. Two checkboxes persist a network-log flag and a test-server flag,
 * and a row opens the phone dialer. Every setting is written straight to the shared preference
 * helpers, and the screen itself keeps only the tap counter.
 */
package com.cylavia.module.mine.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity

class AboutActivity : BaseActivity() {
    /**
     * Counts title taps. It is reset only after a save that hides the panel, so taps keep
     * accumulating while the panel stays shown.
     */
    private var mTitleClickCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        initView()
    }

    private fun initView() {
        // 连续点击标题10次显示测试输入区域
        findViewById<TextView>(R.id.tv_title).setOnClickListener {
            mTitleClickCount++
            if (mTitleClickCount >= 10) {
                findViewById<LinearLayout>(R.id.ll_user_id_input_container).visibility = View.VISIBLE
            }
        }

        /**
         * 设置userid，方便测试
         */
        findViewById<TextView>(R.id.btn_save_user_id).setOnClickListener {

            val userId = findViewById<EditText>(R.id.et_user_id).text.toString().trim()
            if (userId.isNotEmpty()) {
                SpUtils.putUserId(userId.toInt())
                //设置标记位
                SpUtils.putTestUserId(true)
            }

            /**
             * 设置sign，方便测试
             */
            val userSign = findViewById<EditText>(R.id.et_user_sign).text.toString().trim()
            if (userSign.isNotEmpty()) {
                SpUtils.putUserSign(userSign)
            }

            // If both id and sign are given, both are saved and the panel hides. An id without a
            // sign keeps the panel open and asks for the sign, though the id is already stored.
            // With no id, the panel hides as a success whether or not a sign was saved.
            if (userId.isNotEmpty()) {
                if (userSign.isNotEmpty()) {
                    mTitleClickCount = 0
                    ToastUtils.showToast("保存成功，请重启APP")
                    findViewById<LinearLayout>(R.id.ll_user_id_input_container).visibility = View.GONE
                }else {
                    ToastUtils.showToast("请先输入sign值")
                }
            }else{
                mTitleClickCount = 0
                ToastUtils.showToast("保存成功，请重启APP")
                findViewById<LinearLayout>(R.id.ll_user_id_input_container).visibility = View.GONE
            }

        }

        // The initial state is read from storage before the listener is attached, so setting it
        // here does not write the value back.
        findViewById<CheckBox>(R.id.cb_show_log).isChecked = SpUtils.getShowNetLog()
        findViewById<CheckBox>(R.id.cb_show_log).setOnCheckedChangeListener { _, isChecked ->
            SpUtils.putShowNetLog(isChecked)
        }

        findViewById<CheckBox>(R.id.cb_change_test_server).isChecked = com.cylavia.core.utils.storage.SpUtils.readBoolean(SpType.CHANGE_TEST_SERVER)
        findViewById<CheckBox>(R.id.cb_change_test_server).setOnCheckedChangeListener { _, isChecked ->
            com.cylavia.core.utils.storage.SpUtils.save(SpType.CHANGE_TEST_SERVER, isChecked)
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.lin_callkfdh).setOnClickListener {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

}
