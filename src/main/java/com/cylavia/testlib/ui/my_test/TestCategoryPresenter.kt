/*
 * Fetches the category list behind the collection or wrong-answer screen for one user and subject,
 * and hands the result back to the owning TestCategoryDelegate. The same userId and subjectId
 * parameters go to one of two endpoints, chosen by type, and each reply keeps its list in a
 * different field. A success with a list calls onGetDataSuccess; anything else calls
 * onGetDataFail.
 */
package com.cylavia.testlib.ui.my_test

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.TestCollectBean
import com.cylavia.testlib.bean.TestErrorBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.NetCallBacks

class TestCategoryPresenter(private val delegate: TestCategoryDelegate) {
    fun getCategoryData(userId: Int, typeSubject: Subject, type: Int) {
        // Both values are sent as strings in one map, which both requests share.
        val paramsHash = HashMap<String, String>()
        paramsHash["userId"] = userId.toString()
        paramsHash["subjectId"] = typeSubject.value.toString()
        // Any type other than TYPE_COLLECT, not only TYPE_ERROR, goes to the wrong-answer
        // endpoint.
        if (type == TestCategoryDelegate.TYPE_COLLECT) {
            OkGo.post<Model<TestCollectBean?>?>(TestAddress.MY_COLLECT)
                    .tag(delegate)
                    .params(paramsHash)
                    .execute(object : NetCallBacks<Model<TestCollectBean?>?>() {
                        // No loader is shown here; a list, even an empty one, goes to
                        // onGetDataSuccess, and a failure or a null list to onGetDataFail.
                        override fun onResult(result: Model<TestCollectBean?>) {
                            val list = result.entity?.collectionQstList
                            if (result.success && list != null) {
                                // The list object is passed as it is. onGetDataSuccess may remove
                                // its top-level entry and sets fields on its items, so the list
                                // inside the parsed reply changes too.
                                delegate.onGetDataSuccess(list)
                            } else {
                                delegate.onGetDataFail()
                            }
                        }

                        override fun onError(response: Response<Model<TestCollectBean?>?>?) {
                            super.onError(response)
                            delegate.onGetDataFail()
                        }
                    })
        } else {
            OkGo.post<Model<TestErrorBean?>?>(TestAddress.MY_ERROR)
                    .tag(delegate)
                    .params(paramsHash)
                    .execute(object : NetCallBacks<Model<TestErrorBean?>?>() {
                        override fun onResult(result: Model<TestErrorBean?>) {
                            // Wrong-answer replies carry the list in wrongQuestionRecord instead
                            // of collectionQstList; success and failure are routed the same way as
                            // in the collect branch.
                            val list = result.entity?.wrongQuestionRecord
                            if (result.success && list != null) {
                                delegate.onGetDataSuccess(list)
                            } else {
                                delegate.onGetDataFail()
                            }
                        }

                        override fun onError(response: Response<Model<TestErrorBean?>?>?) {
                            super.onError(response)
                            delegate.onGetDataFail()
                        }
                    })
        }
    }
}
