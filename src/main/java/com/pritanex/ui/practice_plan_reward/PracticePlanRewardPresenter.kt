/*
 * Sends two POST requests through OkGo, each tagged with the delegate, and passes the results back
 * to it. The history request hands the whole result to initPracticeRewardHistory. The reward
 * request groups prizes by rewardType and calls initPracticeReward once per group, narrowing type
 * 2 to a single score interval first.
 */
package com.pritanex.ui.practice_plan_reward

import com.lzy.okgo.OkGo
import com.pritanex.bean.Model
import com.pritanex.bean.PracticePlanRewardBean
import com.cylavia.model.RewardListBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks

class PracticePlanRewardPresenter(private val delegate: PracticePlanRewardDelegate) {

    fun getPracticePlanRewardAll() {
        // The delegate tag lets OkGo cancel this request by that tag.
        OkGo.post<Model<PracticePlanRewardBean>>(TestAddress.PRACTICE_PLAN_REWARD)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<PracticePlanRewardBean>>(delegate, true) {
                    override fun onResult(result: Model<PracticePlanRewardBean>) {
                        // A missing entity or prize list ends the callback, so neither reward row
                        // is filled.
                        val prizeList = result.entity?.prizeList ?: return
                        // 按照rewardType分组
                        val rewardDivisionSet = mutableMapOf<Int, MutableList<PracticePlanRewardBean.PrizeListBean>>()
                        prizeList.forEach {
                            // A prize without a rewardType belongs to no reward row and is skipped.
                            val key = it.rewardType ?: return@forEach
                            // getOrPut creates each type's list the first time that type appears,
                            // so prizes within a type keep the server's order. mutableMapOf keeps
                            // types in first-seen order, which sets the order of the delegate
                            // calls. For example, types 1, 2, 1 give {1: [first, third], 2:
                            // [second]}.
                            rewardDivisionSet.getOrPut(key) { mutableListOf() }.add(it)
                        }
                        // rewardType为2时只保留fractionInterval为[60,70)的奖励
                        rewardDivisionSet.forEach { (rewardType, rewardList) ->
                            if (rewardType == 2) {
                                delegate.initPracticeReward(rewardType, rewardList.filter { it.fractionInterval == "[60,70)" })
                            } else {
                                delegate.initPracticeReward(rewardType, rewardList)
                            }
                        }
                    }
                })
    }

    fun getPracticePlanRewardHistory(userId: Int) {
        // Asks for only the first page with at most 1000 records. The delegate receives the whole
        // result, including a null entity.
        OkGo.post<Model<RewardListBean>>(TestAddress.QUERY_REWARD_HISTORY)
                .tag(delegate)
                .params("userId", userId)
                .params("currentPage", 1)
                .params("pageSize", 1000)
                .execute(object : LoaderNetCallBacks<Model<RewardListBean>>(delegate, false) {
                    override fun onResult(result: Model<RewardListBean>) {
                        delegate.initPracticeRewardHistory(result)
                    }
                })
    }
}
