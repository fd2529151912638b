/*
 * Requests the user's paper list for one subject and project manager from the
 * TestAddress.SPECIAL_QUERY_UNDO_PAPERS endpoint, and reports either the list or an error message
 * to the delegate. The subject is sent as its value, not its name.
 */
package com.cylavia.testlib.ui.special_test

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.SpecialTestDoneStateListBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks

class SpecialTestDoneStateListPresenter(private val delegate: SpecialTestDoneStateListDelegate) {
    fun getPaperDoneStateList(userId: Int, projectManagerId: Int, typeSubject: Subject) {
        OkGo.post<Model<SpecialTestDoneStateListBean>>(TestAddress.SPECIAL_QUERY_UNDO_PAPERS)
            .params("userId", userId)
            .params("subjectId", typeSubject.value)
            .params("projectManagerId", projectManagerId)
            .execute(object : LoaderNetCallBacks<Model<SpecialTestDoneStateListBean>>(delegate, true) {
                override fun onResult(result: Model<SpecialTestDoneStateListBean>) {
                    val paperMainList = result.entity?.paperMainList
                    // A response counts as success only if the success flag is set and the entity
                    // carries a non-null paperMainList. A successful response with no entity or no
                    // list is passed to the failure callback with the server's message.
                    if (result.success && paperMainList != null) {
                        delegate.onGetPaperDoneStateListSuccess(paperMainList)
                    } else {
                        delegate.onGetPaperDoneStateListFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<SpecialTestDoneStateListBean>>) {
                    // Transport or parse errors ignore the response and pass a fixed network-error
                    // text instead.
                    delegate.onGetPaperDoneStateListFail("网络错误")
                }
            })
    }
}
