/*
 * Edits one profile field, chosen by the title passed in the intent: a gender picker for one
 * title, otherwise a text field for nickname or real name. The intent values are read first, and
 * the views are then set up from them. Saving posts the user id plus the one changed field, and
 * the screen closes when the response reports success. mSex is shared between the picker taps and
 * the save button.
 */
package com.cylavia.module.mine.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.TipType
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.net.SimpleStringCallback
import com.cylavia.utils.CommonUtils

class AmendUserInfoActivity : BaseActivity() {
    // 0 男，1 女
    private var mSex = 0
    private var mTitle = ""
    private var mMessage = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_amend_user_info)
        getIntentMessage()
        initView()
    }

    /**
     * Must run before initView, which reads mTitle and mMessage to pick the mode and prefill the
     * text. Missing extras become empty strings and sex 0.
     */
    private fun getIntentMessage() {
        intent.apply {
            mTitle = getStringExtra("title") ?: ""
            mMessage = getStringExtra("message") ?: ""
            mSex = getIntExtra("sex", 0)
        }
    }

    fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_addition_button).setOnClickListener {
            saveUserMessage(findViewById<EditText>(R.id.et_message).text.toString().trim(), mSex)
        }
        findViewById<TextView>(R.id.tv_title).text = mTitle
        findViewById<LinearLayout>(R.id.ll_sex_man).setOnClickListener {
            // Tapping updates mSex and the check marks; the value is sent only when save is
            // pressed.
            mSex = 0
            showSexView()
        }
        findViewById<LinearLayout>(R.id.ll_sex_woman).setOnClickListener {
            mSex = 1
            showSexView()
        }

        if (TextUtils.equals("修改性别", mTitle)) {
            findViewById<EditText>(R.id.et_message).visibility = View.GONE
            findViewById<TextView>(R.id.tv_nick_name_tip).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_sex_container).visibility = View.VISIBLE
            showSexView()
        } else {
            findViewById<EditText>(R.id.et_message).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_nick_name_tip).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_sex_container).visibility = View.GONE
            // Prefills the current value and puts the cursor after its last character.
            if (!TextUtils.isEmpty(mMessage)) {
                findViewById<EditText>(R.id.et_message).setText(mMessage)
                findViewById<EditText>(R.id.et_message).setSelection(mMessage.length)
            }
        }
    }

    private fun showSexView() {
        if (mSex == 0) {
            findViewById<ImageView>(R.id.iv_sex_man_mark).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_sex_woman_mark).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_sex_man_mark).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_sex_woman_mark).visibility = View.VISIBLE
        }
    }

    /**
     * Accepts only a non-empty string made of CJK unified ideographs, ASCII letters, digits and
     * underscores. For example, "张三_01" passes, while "a b" fails on the space.
     */
    private fun checkValid(userMessage: String): Boolean {
        if (userMessage.isEmpty()) {
            return false
        }

        return userMessage.matches(Regex("^[\u4e00-\u9fa5a-zA-Z0-9_]*$"))
    }

    /**
     * A title matching none of the three branches still posts, carrying only the user id.
     */
    private fun saveUserMessage(userMessage: String, sex: Int) {
        val simplePostRequest =
            getSimplePostRequest(Address.UPDATE_MY_MESSAGE, "user.id", SpUtils.getUserId())
        if (TextUtils.equals("修改性别", mTitle)) {
            simplePostRequest.params("user.gender", sex)
        } else if (TextUtils.equals("修改昵称", mTitle)) {
            if (!checkValid(userMessage)) {
                CommonUtils.showErrorTip("输入内容非法")
                return
            }
            // If toLong succeeds, the nickname is all digits, so "12345" is rejected. "abc1"
            // throws and falls through to set the nickname.
            try {
                userMessage.toLong()
                CommonUtils.showToast("昵称不能为纯数字")
                return
            } catch (e: Exception) {
                simplePostRequest.params("user.nickname", userMessage)
            }
        } else if (TextUtils.equals("修改姓名", mTitle)) {
            if (!checkValid(userMessage)) {
                CommonUtils.showErrorTip("输入内容非法")
                return
            }
            simplePostRequest.params("user.realname", userMessage)
        }
        val loadingMessage = CommonUtils.getStrRes(R.string.tip_saving)
        val errorMessage = CommonUtils.getStrRes(R.string.tip_saving_error)
        simplePostRequest.execute(object : SimpleStringCallback<AmendUserInfoActivity>(this, loadingMessage, null, errorMessage) {

            override fun onResult(result: String) {
                // Success is judged by the response text containing "true". Only a nickname is
                // also cached locally before the screen closes.
                if (result.contains("true")) {
                    if (TextUtils.equals("修改昵称", mTitle)) {
                        SpUtils.putNickName(userMessage)
                    }
                    showTip(TipType.LOADING, CommonUtils.getStrRes(R.string.tip_saving_success))
                    finish()
                } else {
                    CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_saving_error))
                }
            }

        })
    }
}
