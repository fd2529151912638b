/*
 * Sends SpecialTestPostAddressDelegate's two requests and passes each reply back to it through its
 * callbacks. getUserAddress loads the user's addresses and hands the default one to
 * initUserLocationInfo, or calls addNewLocationShow when nothing usable comes back. submitRequest
 * posts the application and reports success or failure. Both requests are tagged with the
 * delegate, which OkGo can use to cancel them by tag.
 */
package com.pritanex.ui.special_test

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.cylavia.core.bean.LocationListBean
import com.cylavia.core.utils.string.TextUtil

class SpecialTestPostAddressPresenter(private val delegate: SpecialTestPostAddressDelegate) {

    /**
     * The reply is treated as raw text. It counts as success only when it contains 添加成功 ("added
     * successfully"); otherwise that text itself becomes the failure message, and null or empty
     * replies get fixed messages.
     */
    fun submitRequest(userId: Int, type: Int, typeSubject: Subject, addressId: String, projectName: String, fkOmoPlanUserStage: Int) {
        val serialPostObservable = OkGo.post<Any>(TestAddress.SPECIAL_REQUEST_POST)
                .tag(delegate)
                .params("applyUserId", userId)
                .params("applyType", type)
                .params("applySubject", typeSubject.value)
                .params("userAddressId", addressId)
                .params("projectName", projectName)
                .params("fkOmoPlanUserStage", fkOmoPlanUserStage)
        serialPostObservable.execute(object : LoaderNetCallBacks<Any?>(delegate, true) {
            override fun onResult(result: Any?) {
                if (result != null) {
                    val resultStrOrJson = result.toString()
                    if (TextUtil.isNotEmpty(resultStrOrJson)) {
                        if (resultStrOrJson.contains("添加成功")) {
                            delegate.onSubmitRequestSuccess()
                        } else {
                            delegate.onSubmitRequestFail(resultStrOrJson)
                        }
                    } else
                        delegate.onSubmitRequestFail("添加失败！v为空！")
                } else
                    delegate.onSubmitRequestFail("添加失败！result为空！")
            }

            // A transport failure reports a generic "network error" message instead of server
            // text.
            override fun onError(response: Response<Any?>?) {
                delegate.onSubmitRequestFail("网络错误")
            }
        })

    }

    fun getUserAddress(userId: Int) {
        val serialPostObservable = OkGo.post<LocationListBean>(TestAddress.ADDRESS_LIST).tag(delegate).
            params("userId", userId)
        serialPostObservable.execute(object : LoaderNetCallBacks<LocationListBean>(delegate, true) {
            override fun onResult(result: LocationListBean) {
                val userAddressList = result.entity?.userAddressList
                // Only the first entry with isFirst == 1 is shown. A non-empty list with no such
                // entry calls neither callback and leaves the page as it was, while a null or
                // empty list, like an error, shows the add prompt.
                if (userAddressList != null && userAddressList.isNotEmpty()) {
                    for (userAddressListBean in userAddressList) {
                        if (userAddressListBean.isFirst == 1) {     // 等于1时就是默认地址
                            delegate.initUserLocationInfo(userAddressListBean)
                            break
                        }
                    }
                } else
                    delegate.addNewLocationShow()

            }

            override fun onError(response: Response<LocationListBean>?) {
                delegate.addNewLocationShow()

            }
        })

    }


}
