/*
 * Sends the three POST requests behind the choose-route screen through OkGo and hands each result
 * to the matching delegate method. Each request is tagged with the delegate and handled by a
 * LoaderNetCallBacks bound to it. Only the reward request reshapes its data before handing it
 * over.
 */
package com.pritanex.ui.wu_xia_choose_route

import com.lzy.okgo.OkGo
import com.pritanex.bean.Model
import com.pritanex.bean.PracticePlanRewardBean
import com.pritanex.bean.PracticePlanStatisticsBean
import com.cylavia.model.RewardListBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks

class WuXiaChooseRoutePresenter(private val delegate: WuXiaChooseRouteDelegate) {
    /**
     * Sends userId, and the subject's value as subjectId.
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
                    // Groups prizes by rewardType in first-seen order. A null entity or prizeList
                    // ends handling here, and no reward adapter is set.
                    val prizeList = result.entity?.prizeList ?: return
                    // 根据奖励类型总数据中过滤出来
                    val rewardTypeMap = mutableMapOf<Int?, MutableList<PracticePlanRewardBean.PrizeListBean>>()
                    for (prize in prizeList) {
                        val rewardType = prize.rewardType
                        rewardTypeMap.getOrPut(rewardType) { mutableListOf() }.add(prize)
                    }

                    for ((key, value) in rewardTypeMap) {
                        // Only type 2 reaches the screen, matching the rewardType sent with the
                        // history request. A prize with a null type is skipped.
                        if (key != null && key == 2) {
                            // Within type 2, only prizes whose fractionInterval is exactly
                            // "[60,70)" are passed on. Since key 2 occurs once, the delegate is
                            // called at most once, and never when no type-2 prize exists.
                            delegate.initPracticeReward(key, value.filter { bean -> bean.fractionInterval == "[60,70)" })
                        }
                    }
                }
            })
    }

    fun getRewardHistoryList() {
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
