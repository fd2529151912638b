/*
 * Loads one page of purchase records for MySLBuyDelegate, 20 rows at a time, and reports either
 * the list or the failure back to it.
 */
package com.pritanex.ui.my_test

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.bean.UserBuyRecordBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.cylavia.core.utils.toast.ToastUtils

class MySLBuyPresenter(private val delegate: MySLBuyDelegate) {

    fun getRecord(userId: Int, page: Int, needLoader: Boolean) {
        // Tagging the request with the delegate groups it under that tag in OkGo.
        OkGo.post<Model<UserBuyRecordBean>>(TestAddress.URL_USER_ORDER_RECORD)
                .tag(delegate)
                .params("userId", userId)
                .params("page", page)
                .params("limit", 20)
                .execute(object : LoaderNetCallBacks<Model<UserBuyRecordBean>>(delegate, needLoader) {

                    override fun onResult(result: Model<UserBuyRecordBean>) {
                        // An empty but non-null list still counts as success and goes to
                        // initTestHistory. A null list or an unsuccessful result toasts the server
                        // message instead.
                        if (result.success && result.entity?.correctionList != null) {
                            delegate.initTestHistory(result.entity?.correctionList!!)
                        } else {
                            ToastUtils.showToast(result.message)
                            delegate.onGetRecordFail()
                        }
                    }

                    override fun onError(response: Response<Model<UserBuyRecordBean>>?) {
                        // The base callback's error handling runs before the delegate rolls back
                        // its page counter.
                        super.onError(response)
                        delegate.onGetRecordFail()
                    }
                })


    }
}
