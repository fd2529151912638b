/*
 * Wraps the reward history request. Each call posts one form request with rewardType 2, the given
 * page and a page size of 20, and hands the parsed result or the failure back to the delegate.
 * needLoader is passed to LoaderNetCallBacks along with the delegate.
 */
package com.pritanex.ui.practice_plan_reward_history

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.cylavia.model.RewardListBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks

class PracticePlanRewardHistoryPresenter(private val delegate: PracticePlanRewardHistoryDelegate) {
    fun getRewardHistoryList(currentPage: Int, needLoader: Boolean) {
        OkGo.post<Model<RewardListBean>>(TestAddress.QUERY_REWARD_HISTORY)
            .tag(delegate)
            .params("rewardType", 2)
            .params("currentPage", currentPage)
            .params("pageSize", 20)
            .execute(object : LoaderNetCallBacks<Model<RewardListBean>>(delegate, needLoader) {
                override fun onResult(result: Model<RewardListBean>) {
                    delegate.initPracticeRewardHistory(result)
                }

                override fun onError(response: Response<Model<RewardListBean>>?) {
                    // The base error handling runs first, then the delegate rolls back its page.
                    super.onError(response)
                    delegate.onRewardHistoryFail()
                }
            })
    }

}
