/*
 * Fetches the user's special-test stage for SpecialTestDelegate and passes the result to its
 * success or failure callback, with a loading callback tied to the delegate's context.
 */
package com.pritanex.ui.special_test

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.bean.SpecialTestStageBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.ZhLoadingCallBack

class SpecialTestPresenter(private val delegate: SpecialTestDelegate) {

    fun refreshUserSpecialTestState(userId: Int) {
        OkGo.post<Model<SpecialTestStageBean>>(TestAddress.CHECK_USER_SPECIAL_STATE)
                .params("userId", userId)
                .execute(object : ZhLoadingCallBack<Model<SpecialTestStageBean>>(delegate.context, true) {
                    override fun onResult(t: Model<SpecialTestStageBean>) {
                        val entity = t.entity
                        // Success needs both the success flag and a non-null entity. In any other
                        // case the server's message goes to the failure callback, and a network
                        // error sends a fixed one instead.
                        if (t.success && entity != null){
                            delegate.onGetUserSpecialTestStageSuccess(entity)
                        }else{
                            delegate.onGetUserSpecialTestStageFail(t.message)
                        }

                    }

                    override fun onError(response: Response<Model<SpecialTestStageBean>>?) {
                        delegate.onGetUserSpecialTestStageFail("网络错误")
                    }
                })
    }


}
