/*
 * Sends the two OkGo requests for the target score screen and hands each result to the delegate:
 * getTargetScore feeds initTargetScore, and setTargetScore posts the new value and on success
 * calls onSetTargetScoreSuccess.
 */
package com.cylavia.testlib.ui.practice_plan_set_target_score

import com.lzy.okgo.OkGo
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.PracticeScoreBean
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks

class PracticePlanSetTargetScorePresenter(private val delegate: PracticePlanSetTargetScoreDelegate) {

    fun setTargetScore(userId: Int, score: Int) {
        // tag(delegate) lets OkGo cancel the request by that tag; the score travels as the form
        // parameter userTargetScore.
        OkGo.post<Model<Any>>(TestAddress.SET_TARGET_SCORE)
                .tag(delegate)
                .params("userId", userId)
                .params("userTargetScore", score)
                .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                    override fun onResult(result: Model<Any>) {
                        delegate.onSetTargetScoreSuccess()
                    }
                })
    }

    fun getTargetScore(userId: Int) {
        OkGo.post<Model<PracticeScoreBean>>(TestAddress.GET_TARGET_SCORE)
                .tag(delegate)
                .params("userId", userId)
                .execute(object : LoaderNetCallBacks<Model<PracticeScoreBean>>(delegate, true) {
                    override fun onResult(result: Model<PracticeScoreBean>) {
                        delegate.initTargetScore(result)
                    }
                })
    }
}
