/*
 * On a successful response, whose message text is ignored, stores the id of the first address in
 * the captured list on the activity as its chosen address and calls getAddress(false) to refresh.
 */
package com.cylavia.module.offlineclass.activity

import com.cylavia.core.bean.LocationListBean
import com.cylavia.net.SimpleStringCallback

internal class AddressResultCallback(private val act: InterviewClassConfirmOrderActivity, private val result: LocationListBean) : SimpleStringCallback<InterviewClassConfirmOrderActivity>(act) {

    override fun onResult(msg: String) {

        act.mAddressId = result.entity.userAddressList[0].id
        act.getAddress(false)
    }

}
