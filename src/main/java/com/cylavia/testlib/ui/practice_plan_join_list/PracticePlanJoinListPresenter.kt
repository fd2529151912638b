/*
 * Sends the POST requests for the two ranking lists and hands each outcome to the delegate, which
 * owns the page counter. A success passes the possibly null entity to the matching handler. An
 * error runs the base callback's handling and then calls onRankListFail with true for today or
 * false for score.
 */
package com.cylavia.testlib.ui.practice_plan_join_list

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.PracticePlanScoreRankListBean
import com.cylavia.testlib.bean.PracticePlanTodayRankListBean
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks

class PracticePlanJoinListPresenter(private val delegate: PracticePlanJoinListDelegate) {

    /**
     * Each call posts userId, a fixed answerRecordType and the page number; the delegate has
     * already incremented or reset the page before calling.
     */
    fun getTodayRankListData(userId: Int, currentPage: Int) {
        OkGo.post<Model<PracticePlanTodayRankListBean>>(TestAddress.GET_TODAY_RANK_LIST)
            .tag(delegate)
            .params("userId", userId)
            .params("answerRecordType", 9)
            .params("page", currentPage)
            .execute(object : LoaderNetCallBacks<Model<PracticePlanTodayRankListBean>>(delegate, false) {
                override fun onResult(result: Model<PracticePlanTodayRankListBean>) {
                    delegate.initPracticePlanTodayRankData(result.entity)
                }

                override fun onError(response: Response<Model<PracticePlanTodayRankListBean>>?) {
                    // The base error handling runs before the delegate rolls back its page
                    // counter.
                    super.onError(response)
                    delegate.onRankListFail(true)
                }
            })
    }

    /**
     * Same request shape as the today call, sent to the score list address.
     */
    fun getScoreRankListData(userId: Int, currentPage: Int) {
        OkGo.post<Model<PracticePlanScoreRankListBean>>(TestAddress.GET_SCORE_RANK_LIST)
            .tag(delegate)
            .params("userId", userId)
            .params("answerRecordType", 9)
            .params("page", currentPage)
            .execute(object : LoaderNetCallBacks<Model<PracticePlanScoreRankListBean>>(delegate, false) {
                override fun onResult(result: Model<PracticePlanScoreRankListBean>) {
                    delegate.initPracticePlanScoreRankData(result.entity)
                }

                override fun onError(response: Response<Model<PracticePlanScoreRankListBean>>?) {
                    super.onError(response)
                    delegate.onRankListFail(false)
                }
            })
    }
}
