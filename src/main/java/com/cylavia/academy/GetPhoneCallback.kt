/*
 * Handles the home screen's phone-number response: on success it Base64-decodes the entity's
 * otherInfo and saves it through SpUtils, otherwise it shows an error toast.
 */
package com.cylavia.academy

import android.util.Base64

import androidx.fragment.app.FragmentActivity

import com.pritanex.utils.SpUtils
import com.cylavia.model.PublicBean
import com.cylavia.model.UserInfoPhone
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils

internal class GetPhoneCallback(activity: FragmentActivity?) :
    SimpleJsonCallback<PublicBean<UserInfoPhone>, HomeActivity>(activity as HomeActivity) {

    override fun onResult(result: PublicBean<UserInfoPhone>) {
        if (result.success) {
            // Flag 0 is Base64.DEFAULT; the decoded bytes become a String in the platform default
            // charset.
            val mobilePhone = Base64.decode(result.entity.otherInfo, 0)
            SpUtils.putUserPhone(String(mobilePhone))
        } else {
            CommonUtils.showToast("网络错误")
        }
    }
}
