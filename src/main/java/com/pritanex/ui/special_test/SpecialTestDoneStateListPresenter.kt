/*
 * Sends the user id, the subject's value and the project id as a POST to
 * SPECIAL_QUERY_UNDO_PAPERS, then passes the outcome to the delegate. A reply counts as success
 * only when its success flag is true and its entity holds a non-null paper list. Any other reply
 * forwards the server message to the failure handler.
 */
package com.pritanex.ui.special_test

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.bean.SpecialTestDoneStateListBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks

/**
 * 测试完成状态列表Presenter
 *
 */
class SpecialTestDoneStateListPresenter(private val delegate: SpecialTestDoneStateListDelegate) {

    fun getPaperDoneStateList(userId: Int, projectManagerId: Int, typeSubject: Subject) {
        OkGo.post<Model<SpecialTestDoneStateListBean>>(TestAddress.SPECIAL_QUERY_UNDO_PAPERS)
            .params("userId", userId)
            .params("subjectId", typeSubject.value)
            .params("projectManagerId", projectManagerId)
            .execute(object : LoaderNetCallBacks<Model<SpecialTestDoneStateListBean>>(delegate, true) {
                override fun onResult(result: Model<SpecialTestDoneStateListBean>) {
                    // An empty but non-null list still counts as success, and both lists then
                    // render empty.
                    if (result.success && result.entity?.paperMainList != null) {
                        delegate.onGetPaperDoneStateListSuccess(result.entity!!.paperMainList!!)
                    } else {
                        delegate.onGetPaperDoneStateListFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<SpecialTestDoneStateListBean>>?) {
                    // Every transport or parse error shows the same fixed text and ignores the
                    // response.
                    delegate.onGetPaperDoneStateListFail("试卷名称错误")
                }
            })
    }
}
