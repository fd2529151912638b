/*
 * Loads the practice-plan reward catalogue and the user's reward claim history with OkGo POST
 * requests, each tagged with the delegate, and hands the results back to that delegate. The
 * catalogue response is grouped by rewardType, and each group goes to initPracticeReward in turn.
 * The history response goes to initPracticePlanRewardHistory unchanged. The two calls are
 * independent, so the delegate may receive them in either order.
 */
package com.cylavia.testlib.ui.practice_plan_reward

import com.lzy.okgo.OkGo
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.PracticePlanRewardBean
import com.cylavia.testlib.bean.RewardListBean
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks

class PracticePlanRewardPresenter(private val delegate: PracticePlanRewardDelegate) {
    /**
     * 获取所有奖励
     */
    fun getPracticePlanRewardAll() {
        OkGo.post<Model<PracticePlanRewardBean>>(TestAddress.PRACTICE_PLAN_REWARD)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<PracticePlanRewardBean>>(delegate, true) {
                    override fun onResult(result: Model<PracticePlanRewardBean>) {
                        // A missing entity or prizeList ends the callback silently, so the
                        // delegate is never called and whatever it already shows stays as is.
                        if (result.entity == null || result.entity?.prizeList == null) {
                            return
                        }
                        // mutableMapOf keeps insertion order, so the delegate gets the groups in
                        // the order each rewardType first appears. For example, types [1, 2, 1]
                        // give {1: [a, c], 2: [b]}, and initPracticeReward is called for 1 before
                        // 2.
                        val map = mutableMapOf<Int?, MutableList<PracticePlanRewardBean.PrizeListBean>>()
                        result.entity?.prizeList?.forEach {
                            if (map[it.rewardType] == null) {
                                map[it.rewardType] = mutableListOf()
                            }
                            map[it.rewardType]?.add(it)
                        }
                        map.forEach { entrySet ->
                            if (entrySet.key == 2) {
                                // For type 2 only prizes whose fractionInterval is exactly
                                // "[60,70)" are passed on, so every other interval of that type is
                                // dropped. The key is 2 here, so the !! cannot throw.
                                delegate.initPracticeReward(entrySet.key!!, entrySet.value.filter { it.fractionInterval == "[60,70)" })
                            } else {
                                // A group whose rewardType is null is never passed on. A type-2
                                // group whose filter matches nothing is still passed on, as an
                                // empty list.
                                entrySet.key?.let { delegate.initPracticeReward(it, entrySet.value) }
                            }

                        }
                    }
                })
    }

    /**
     * 获取领取历史列表
     */
    fun getPracticePlanRewardHistory(userId: Int) {
        // Only page 1 is requested, with a page size of 1000, so the delegate receives at most
        // 1000 history records from this call.
        OkGo.post<Model<RewardListBean>>(TestAddress.QUERY_REWARD_HISTORY)
                .tag(delegate)
                .params("userId", userId)
                .params("currentPage", 1)
                .params("pageSize", 1000)
                .execute(object : LoaderNetCallBacks<Model<RewardListBean>>(delegate, false) {
                    override fun onResult(result: Model<RewardListBean>) {
                        // Unlike the catalogue callback, the whole Model is forwarded without any
                        // null check on its entity.
                        delegate.initPracticeRewardHistory(result)
                    }
                })
    }
}
