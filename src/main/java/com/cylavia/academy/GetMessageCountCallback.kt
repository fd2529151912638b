/*
 * Saves the total message count, taken from the response's page.totalResultSize, into SpUtils
 * through putTotalMsgCount; nothing else from the response is used.
 */
package com.cylavia.academy

import androidx.fragment.app.FragmentActivity
import com.pritanex.utils.SpUtils
import com.cylavia.model.PublicBean
import com.cylavia.model.UserMessageBean
import com.cylavia.net.SimpleJsonCallback

class GetMessageCountCallback(activity: FragmentActivity?) :
    SimpleJsonCallback<PublicBean<UserMessageBean>, HomeActivity>(activity as HomeActivity, false) {

    override fun onResult(result: PublicBean<UserMessageBean>) {
        SpUtils.putTotalMsgCount(result.entity.page.totalResultSize)
    }
}
