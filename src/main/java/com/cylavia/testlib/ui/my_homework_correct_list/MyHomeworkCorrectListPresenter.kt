/*
 * Fetches one page of 20 homework correction records for a user and reports to
 * MyHomeworkCorrectListDelegate: data on success, a message on failure, then a finish call.
 */
package com.cylavia.testlib.ui.my_homework_correct_list

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.testlib.bean.HomeworkCorrectListBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.NetCallBacks

class MyHomeworkCorrectListPresenter(private val delegate: MyHomeworkCorrectListDelegate) {

    fun getCorrectData(userId: Int, currentPage: Int, state: String) {
        val request = OkGo.post<Model<HomeworkCorrectListBean>>(TestAddress.QUERY_COURSE_HOMEWORK_CORRECTION_LIST)
                .params("attr4", userId)
                .params("limit", 20)
                .params("page", currentPage)
        // An empty state means all records, so the states parameter is left out entirely.
        if (state.isNotEmpty()) {
            request.params("states", state)
        }

        request.execute(object : NetCallBacks<Model<HomeworkCorrectListBean>>() {
            override fun onResult(result: Model<HomeworkCorrectListBean>) {
                val entityData = result.entity
                // A reply that is marked successful but has no entity is treated as a failure and
                // passes on the reply's message.
                if (result.success && entityData != null) {
                    this@MyHomeworkCorrectListPresenter.delegate.onGetCorrectDataSuccess(entityData)
                } else {
                    this@MyHomeworkCorrectListPresenter.delegate.onGetCorrectDataFail(result.message)
                }
            }

            override fun onError(response: Response<Model<HomeworkCorrectListBean>>?) {
                // Transport errors get a fixed message rather than one taken from a reply. Both
                // failure paths make the delegate lower its page.
                this@MyHomeworkCorrectListPresenter.delegate.onGetCorrectDataFail("网络错误")
            }

            // OkGo calls onFinish after the success or error callback, so the delegate's refresh
            // indicator ends in both cases.
            override fun onFinish() {
                this@MyHomeworkCorrectListPresenter.delegate.onGetCorrectDataFinish()
            }
        })
    }
}
