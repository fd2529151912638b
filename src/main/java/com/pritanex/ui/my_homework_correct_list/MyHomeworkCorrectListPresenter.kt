/*
 * Sends the paged correction-list request and routes its outcome back to the delegate's callbacks.
 * A response with success and an entity reaches onGetCorrectDataSuccess; a server failure or a
 * missing entity reaches onGetCorrectDataFail with the server message. A transport error reaches
 * it with a fixed message.
 */
package com.pritanex.ui.my_homework_correct_list

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.HomeworkCorrectListBean
import com.pritanex.bean.Model
import com.pritanex.constant.TestAddress
import com.pritanex.net.NetCallBacks

class MyHomeworkCorrectListPresenter(private val delegate: MyHomeworkCorrectListDelegate) {

    fun getCorrectData(userId: Int, currentPage: Int, state: String) {
        (OkGo.post<Model<HomeworkCorrectListBean>>(TestAddress.QUERY_COURSE_HOMEWORK_CORRECTION_LIST)
                .params("attr4", userId)
                .params("limit", 20)
                .params("page", currentPage)
                .apply { if (state.isNotEmpty()) {
                    params("states", state)
                } })
                .execute(object : NetCallBacks<Model<HomeworkCorrectListBean>>() {
                    override fun onResult(result: Model<HomeworkCorrectListBean>) {
                        val entity = result.entity
                        if (result.success && entity != null) {
                            delegate.onGetCorrectDataSuccess(entity)
                        } else {
                            delegate.onGetCorrectDataFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<HomeworkCorrectListBean>>?) {
                        delegate.onGetCorrectDataFail("网络错误")
                    }

                    // The finish callback runs after the result or error callback, ending the
                    // refresh state in both cases.
                    override fun onFinish() {
                        delegate.onGetCorrectDataFinish()
                    }
                })
    }

}
