/*
 * Sends the two ranking requests as OkGo POSTs tagged with the delegate. Each request carries
 * userId, the answerRecordType taken from Subject.TEST_WU_XIA, and page. A parsed result is handed
 * to the delegate's matching init method, and its entity may be null. An error first runs the base
 * callback's handling, then the delegate's fail method, which rolls back its page counter.
 */
package com.pritanex.ui.practice_plan_join_list

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.bean.PracticePlanScoreRankListBean
import com.pritanex.bean.PracticePlanTodayRankListBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks

class PracticePlanJoinListPresenter(private val delegate:PracticePlanJoinListDelegate) {

    /**
     * 拉取今日榜数据
     */
    fun getTodayRankListData(userId:Int,currentPage:Int) {
        // Tagging with the delegate lets OkGo cancel this request by that tag.
        val request=OkGo.post<String>(TestAddress.GET_TODAY_RANK_LIST).tag(delegate)
                .params("userId",userId)
                .params("answerRecordType",Subject.TEST_WU_XIA.value)
                .params("page",currentPage)
        request.execute(object : LoaderNetCallBacks<Model<PracticePlanTodayRankListBean>>(delegate,false){
            override fun onResult(result: Model<PracticePlanTodayRankListBean>) {
                delegate.initPracticePlanTodayRankData(result.entity)
            }

            override fun onError(response: Response<Model<PracticePlanTodayRankListBean>>?) {
                // The base handling runs before the delegate restores its page counter and ends
                // the loading state.
                super.onError(response)
                delegate.onTodayRankFail()
            }
        })
    }

    /**
     * 拉取积分排行数据
     */
    fun getScoreRankListData(userId:Int,currentPage:Int) {
        // The same parameters as today's list, posted to the score list address.
        val request=OkGo.post<String>(TestAddress.GET_SCORE_RANK_LIST).tag(delegate)
                .params("userId",userId)
                .params("answerRecordType",Subject.TEST_WU_XIA.value)
                .params("page",currentPage)
        request.execute(object : LoaderNetCallBacks<Model<PracticePlanScoreRankListBean>>(delegate,false){
            override fun onResult(result: Model<PracticePlanScoreRankListBean>) {
                delegate.initPracticePlanScoreRankData(result.entity)
            }

            override fun onError(response: Response<Model<PracticePlanScoreRankListBean>>?) {
                super.onError(response)
                delegate.onScoreRankFail()
            }
        })
    }

}
