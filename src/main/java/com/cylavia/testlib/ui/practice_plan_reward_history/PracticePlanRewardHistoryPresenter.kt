/*
 * Posts a request for one page of reward history with rewardType 2 and a page size of 20. It hands
 * the parsed Model to the delegate on success and calls the delegate's failure handler on error.
 * The delegate owns the page counter, and this class only forwards it.
 */
package com.cylavia.testlib.ui.practice_plan_reward_history

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.RewardListBean
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks

/**
 * 领取历史presenter
 */
class PracticePlanRewardHistoryPresenter(val delegate: PracticePlanRewardHistoryDelegate) {

    fun getRewardHistoryList(currentPage:Int,needLoader:Boolean){
        // tag(delegate) lets OkGo cancel the request by that tag.
        OkGo.post<Model<RewardListBean>>(TestAddress.QUERY_REWARD_HISTORY)
                .tag(delegate)
                .params("rewardType", 2)
                .params("currentPage", currentPage)
                .params("pageSize", 20)
                .execute(object:LoaderNetCallBacks<Model<RewardListBean>>(this.delegate, needLoader){
                    override fun onResult(result: Model<RewardListBean>) {
                        delegate.initPracticeRewardHistory(result)
                    }

                    override fun onError(response: Response<Model<RewardListBean>>?) {
                        // The base error handling runs before the delegate rolls back its page
                        // counter.
                        super.onError(response)
                        delegate.onRewardHistoryFail()
                    }
                })
    }
}
