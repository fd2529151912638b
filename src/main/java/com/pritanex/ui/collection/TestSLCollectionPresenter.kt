/*
 * Sends the paged collection query with OkGo and passes each outcome back to the delegate, either
 * as a list of records or as a failure message.
 */
package com.pritanex.ui.collection

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.bean.TestSLAndZYCollectionListBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks

class TestSLCollectionPresenter(val delegate: TestSLCollectionDelegate){
    fun getCollectionData(userId:Int,needLoader:Boolean,currentPage:Int){
        // Only userId and page vary; the other parameters are fixed, with 30 records requested per
        // page.
        OkGo.post<Model<TestSLAndZYCollectionListBean>>(TestAddress.GET_SL_COLLECTION)
                .params("userId",userId)
                .params("attr1","4")
                .params("collectionType","1")
                .params("page",currentPage)
                .params("limit",30)
                .execute(object : LoaderNetCallBacks<Model<TestSLAndZYCollectionListBean>>(delegate, needLoader) {
                    override fun onResult(result: Model<TestSLAndZYCollectionListBean>) {
                        val entity = result.entity
                        val list = entity?.collectionList?.list
                        // Both the success flag and a non-null list are required. A successful
                        // response with no list is reported as a failure with the server's
                        // message.
                        if (result.success && list != null){
                            delegate.onGetCollectionDataSuccess(list)
                        }else{
                            delegate.onGetCollectionDataFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<TestSLAndZYCollectionListBean>>?) {
                        // Transport errors send a fixed message, so the delegate still steps back
                        // its page and stops the loading indicators.
                        delegate.onGetCollectionDataFail("网络错误")
                    }

                })
    }
}
