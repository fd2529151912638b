/*
 * Starts account cancellation: after the user ticks the risk checkbox, it asks the server to send
 * a verification code to the phone number cached in SpUtils, then hands off to GetCodeActivity to
 * finish. Without the checkbox only a toast appears and no request is sent.
 */
package com.cylavia.module.mine.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.MessageBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils

/**
 *  ClassName: ZhuXiaoActivity .
 * 注销账号
 */
class ZhuXiaoActivity : BaseActivity()  {
    private var captchaTokenValue = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zhuxiao)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_zxzh).setOnClickListener {
            if (findViewById<AppCompatCheckBox>(R.id.check_zhuxiao).isChecked){
                // The phone comes from the SpUtils cache filled by SystemSettingActivity's lookup,
                // so it reflects whatever that request last stored.
                val phone = SpUtils.getUserPhone()
                getCodeData(phone)
            }
            else{
                ToastUtils.showLongToast("请勾选清楚风险相关！")
            }
        }
    }

    private fun getCodeData(phone:String) {
        // The request names the platform and the phone number the code should go to.
        getSimplePostRequest(Address.CANCEL_MOBILE_CODE, "mobileType","Android","mobile",phone )
            .execute(object : SimpleJsonCallback<MessageBean, ZhuXiaoActivity>(this, true
                , null, null, null) {
                override fun onResult(result: MessageBean) {
                    if (result.success) {
                        CommonUtils.showSuccessTip("验证码已发送")
                        // GetCodeActivity opens only after the server confirms the code was sent,
                        // in cancellation mode, with the same phone and an empty final argument.
                        GetCodeActivity.startAction(this@ZhuXiaoActivity, GetCodeActivity.TYPE_ZHUXIAO, phone, "");
                    } else {
                        // On failure the server's own message is shown and the user stays here to
                        // retry.
                        CommonUtils.showToast(result.message)
                    }
                }

            })
    }
}
