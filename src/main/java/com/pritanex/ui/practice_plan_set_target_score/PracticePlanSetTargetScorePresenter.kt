/*
 * Issues the two score requests for the target-score screen and hands each successful reply back
 * to the delegate: the fetch reply goes to initTargetScore and the save reply goes to
 * onSetTargetScoreSuccess.
 */
package com.pritanex.ui.practice_plan_set_target_score

import com.lzy.okgo.OkGo
import com.pritanex.bean.Model
import com.pritanex.bean.PracticeScoreBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks

/**
 * @description: 练习计划设置评分目标-逻辑处理
 **/
class PracticePlanSetTargetScorePresenter(private val delegate: PracticePlanSetTargetScoreDelegate) {

    /**
     * 设置目标评分
     */
    fun setTargetScore(userId: Int, score: Int) {
        // Requests are tagged with the delegate, which OkGo can use to cancel all of them
        // together.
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

    /**
     * 获取目标评分和当前评分
     */
    fun getTargetScore(userId: Int) {
        OkGo.post<Model<PracticeScoreBean>>(TestAddress.GET_TARGET_SCORE)
                .tag(delegate)
                .params("userId", userId)
                .execute(object : LoaderNetCallBacks<Model<PracticeScoreBean>>(delegate, true) {
                    // The whole model is passed on, and initTargetScore returns early when its
                    // entity is null.
                    override fun onResult(result: Model<PracticeScoreBean>) {
                        delegate.initTargetScore(result)
                    }
                })
    }

}
