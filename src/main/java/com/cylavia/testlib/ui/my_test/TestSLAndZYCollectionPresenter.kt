/*
 * Sends one paged request, with 30 items per page, for a user's collected items in one subject. It
 * hands the outcome back to TestSLAndZYCollectionDelegate, which owns the page counter and the
 * list.
 */
package com.cylavia.testlib.ui.my_test

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.TestSLAndZYCollectionListBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks

class TestSLAndZYCollectionPresenter(private val delegate: TestSLAndZYCollectionDelegate) {

    fun getCollectionData(userId: Int, typeSubject: Subject, needLoader: Boolean, currentPage: Int) {
        OkGo.post<Model<TestSLAndZYCollectionListBean>>(TestAddress.GET_SL_AND_ZY_COLLECTION_DATA)
            .params("userId", userId)
            .params("subjectId", typeSubject.value)
            .params("page", currentPage)
            .params("limit", 30)
            .execute(object : LoaderNetCallBacks<Model<TestSLAndZYCollectionListBean>>(delegate, needLoader) {
                override fun onResult(result: Model<TestSLAndZYCollectionListBean>) {
                    result.run {
                        val list = result.entity?.collectionList?.list
                        // A false success flag, or a null at any step from entity through
                        // collectionList to list, is reported as a failure with the server
                        // message; an empty list still counts as success.
                        if (!success || list == null) {
                            delegate.onGetCollectionDataFail(message)
                        } else {
                            delegate.onGetCollectionDataSuccess(list)
                        }
                    }
                }

                override fun onError(response: Response<Model<TestSLAndZYCollectionListBean>>) {
                    // Transport errors use a fixed message instead of one from the server.
                    delegate.onGetCollectionDataFail("网络错误")
                }
            })
    }
}
