/*
 * Sends the three network requests for the stage-choice screen and passes each parsed response
 * back to the delegate that owns this presenter. Every request is tagged with that delegate, and
 * its callback is built with it. The score and history responses are passed on whole. The reward
 * response is first grouped by reward type and filtered before it reaches the delegate.
 */
package com.cylavia.testlib.ui.wu_xia_choose_route

import com.lzy.okgo.OkGo
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.PracticePlanRewardBean
import com.cylavia.testlib.bean.PracticePlanStatisticsBean
import com.cylavia.testlib.bean.RewardListBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks

class WuXiaChooseRoutePresenter constructor(private val delegate: WuXiaChooseRouteDelegate) {

    /**
     * Posts the user id and the subject's value as subjectId; the response is passed on unchanged
     * to initEstimateScore.
     */
    fun getEstimateScoreData(userId: Int, typeSubject: Subject) {
        OkGo.post<Model<PracticePlanStatisticsBean>>(TestAddress.GET_ESTIMATE_SCORE)
            .tag(delegate)
            .params("userId", userId)
            .params("subjectId", typeSubject.value)
            .execute(object : LoaderNetCallBacks<Model<PracticePlanStatisticsBean>>(delegate, true) {
                override fun onResult(result: Model<PracticePlanStatisticsBean>) {
                    delegate.initEstimateScore(result)
                }
            })
    }

    fun getPracticePlanReward() {
        OkGo.post<Model<PracticePlanRewardBean>>(TestAddress.PRACTICE_PLAN_REWARD)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<PracticePlanRewardBean>>(delegate, true) {
                override fun onResult(result: Model<PracticePlanRewardBean>) {
                    // A null entity or prize list means initPracticeReward is never called, so the
                    // reward list stays without an adapter.
                    result.entity?.prizeList?.let { rewardPrizeList ->
                        // 按奖励类型分组
                        val map = rewardPrizeList.groupBy { it.rewardType }
                        map.forEach { entry ->
                            when (entry.key) {
                                // Only reward type 2 is used, and other types are dropped. Only
                                // prizes whose fractionInterval equals that exact string are kept,
                                // so if none match, the list passed on is empty.
                                2 -> delegate.initPracticeReward(entry.key, entry.value.filter {
                                    it.fractionInterval == "[60,70)"
                                })
                            }
                        }
                    }
                }
            })
    }

    fun getRewardHistoryList() {
        // Requests only reward type 2, the same type the reward list above shows.
        OkGo.post<Model<RewardListBean>>(TestAddress.QUERY_REWARD_HISTORY)
            .tag(delegate)
            .params("rewardType", 2)
            .execute(object : LoaderNetCallBacks<Model<RewardListBean>>(delegate, true) {
                override fun onResult(result: Model<RewardListBean>) {
                    delegate.initPracticeRewardHistory(result)
                }
            })
    }
}
