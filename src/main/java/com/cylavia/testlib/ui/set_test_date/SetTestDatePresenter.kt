/*
 * Posts the exam date settings to the server as form parameters: the user id and the bean's four
 * fields. The delegate is both the request tag and the loader owner. A result with success set
 * returns the same bean to the delegate. Any other result, or a transport error, returns a message
 * instead.
 */
package com.cylavia.testlib.ui.set_test_date

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.bean.TestDateBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks

class SetTestDatePresenter(private val delegate:SetTestDateDelegate) {
    fun setTestDate(userId: Int,testDate: TestDateBean){
        // Tagging with the delegate lets OkGo cancel this request by tag along with the delegate's
        // other requests.
        OkGo.post<Model<Any>>(TestAddress.URL_SET_TEST_DATE)
            .tag(delegate)
            .params("fkUserId", userId)
            .params("examName", testDate.examName)
            .params("examTime", testDate.examTime)
            .params("examIsDisplay", testDate.examIsDisplay)
            .params("learnIsDisplay", testDate.learnIsDisplay)
            .execute(object : LoaderNetCallBacks<Model<Any>>(delegate,true){
                override fun onResult(result: Model<Any>) {
                    // Only the success flag is checked, and on failure the server's message is
                    // passed on unchanged.
                    if (result.success){
                        delegate.onSetTestDateSuccess(testDate)
                    }else{
                        delegate.onSetTestDateFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<Any>>) {
                    // On a transport failure the delegate gets a fixed message, because there is
                    // no server message to pass on.
                    delegate.onSetTestDateFail("网络错误")
                }

            })
    }
}
