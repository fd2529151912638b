/*
 * Requests one page of collected records for a user and subject and reports the outcome to the
 * delegate. LoaderNetCallBacks receives the delegate and needLoader. A successful reply with a
 * non-null list, even an empty one, goes to onGetCollectionDataSuccess. Any other reply passes the
 * server message to onGetCollectionDataFail.
 */
package com.pritanex.ui.my_test

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.bean.TestSLAndZYCollectionListBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks

/**
 *
 *
 * 功能描述：收藏记录的presenter
 *
 *
 */
class TestSLAndZYCollectionPresenter internal constructor(private val delegate: TestSLAndZYCollectionDelegate) {

    fun getCollectionData(userId: Int, typeSubject: Subject, needLoader: Boolean, currentPage: Int) {
        val params = OkGo.post<Model<TestSLAndZYCollectionListBean>>(TestAddress.GET_SL_AND_ZY_COLLECTION_DATA)
            .params("userId", userId)
            .params("subjectId", typeSubject.value)
            .params("page", currentPage)
            .params("limit", 30)

        params.execute(object : LoaderNetCallBacks<Model<TestSLAndZYCollectionListBean>>(delegate, needLoader) {
            override fun onResult(result: Model<TestSLAndZYCollectionListBean>) {
                if (result.success && null != result.entity?.collectionList?.list) {
                    delegate.onGetCollectionDataSuccess(result.entity?.collectionList?.list as List<TestSLAndZYCollectionListBean.CollectionListBean.ListBean>)
                } else {
                    delegate.onGetCollectionDataFail(result.message)
                }
            }

            override fun onError(response: Response<Model<TestSLAndZYCollectionListBean>>?) {
                // A network error sends a fixed message to the failure handler instead of a server
                // message.
                delegate.onGetCollectionDataFail("网络错误")
            }
        })
    }
}
