package com.cylavia.testlib.ui.my_test

import com.lzy.okgo.OkGo
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.TestCollectBean
import com.cylavia.testlib.bean.TestErrorBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.NetCallBacks

class TestCategoryPresenter(private val delegate: TestCategoryDelegate) {
    fun getCategoryData(userId: Int, typeSubject: Subject, type: Int) {
        // Both endpoints take the same userId and subjectId parameters, sent as strings.
        val paramsHash = HashMap<String, String>()
        paramsHash["userId"] = userId.toString()
        paramsHash["subjectId"] = typeSubject.value.toString()
        if (type == TestCategoryDelegate.TYPE_COLLECT) {
            OkGo.post<Model<TestCollectBean?>?>(TestAddress.MY_COLLECT)
                    .tag(delegate)
                    .params(paramsHash)
                    .execute(object : NetCallBacks<Model<TestCollectBean?>?>() {
                        // No loader is shown here, and on failure, a null list or an empty list,
                        // the delegate is never called and there is no toast.
                        override fun onResult(result: Model<TestCollectBean?>) {
                            result.entity?.collectionQstList?.let {
                                if (result.success && it.isNotEmpty()) {
                                    delegate.onGetDataSuccess(it)
                                }
                            }
                        }
                    })
        } else {
            OkGo.post<Model<TestErrorBean?>?>(TestAddress.MY_ERROR)
                    .tag(delegate)
                    .params(paramsHash)
                    .execute(object : NetCallBacks<Model<TestErrorBean?>?>() {
                        override fun onResult(result: Model<TestErrorBean?>) {
                            // The error endpoint returns its items under wrongQuestionRecord but
                            // hands them to the same handler as favourites.
                            result.entity?.wrongQuestionRecord?.let {
                                if (result.success && it.isNotEmpty()) {
                                    delegate.onGetDataSuccess(it)
                                }
                            }
                        }
                    })
        }
    }
}
