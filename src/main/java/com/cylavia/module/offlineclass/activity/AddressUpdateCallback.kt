/*
 * Ignores msg and takes the address id from the LocationListBean given at construction, then asks
 * the activity to fetch the address again with false.
 */
package com.cylavia.module.offlineclass.activity

import com.cylavia.core.bean.LocationListBean
import com.cylavia.net.SimpleStringCallback

/**
 * 取列表中第一个收货地址作为当前地址，并重新获取地址。
 */
class AddressUpdateCallback(
    private val activity: WriteClassConfirmOrderActivity,
    private val result: LocationListBean,
) : SimpleStringCallback<WriteClassConfirmOrderActivity>(activity) {

    override fun onResult(msg: String) {
        // The constructor's address list must hold at least one entry.
        activity.mAddressId = result.entity.userAddressList[0].id.toString()
        activity.getAddress(false)
    }
}
