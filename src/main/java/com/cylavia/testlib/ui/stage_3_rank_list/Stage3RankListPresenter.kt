/*
 * Fetches one page of the rank list for a paper by POST through OkGo, asking for 20 rows with a
 * fixed answerRecordType, and tags the request with the delegate. A successful reply goes to
 * initRankData. An error first runs the base error handling and then onRankDataFail, which lets
 * the delegate roll back its page counter.
 */
package com.cylavia.testlib.ui.stage_3_rank_list

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.PracticePlanStage3RankBean
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks

class Stage3RankListPresenter(private val delegate: Stage3RankListDelegate) {

    fun getRankData(paperId: Int,currentPage: Int) {
        OkGo.post<Model<PracticePlanStage3RankBean>>(TestAddress.STAGE_3_RANK_LIST)
            .tag(delegate)
            .params("fkExamV2PaperMain", paperId)
            .params("answerRecordType", 9)
            .params("page", currentPage)
            .params("limit", 20)
            .execute(object :
                LoaderNetCallBacks<Model<PracticePlanStage3RankBean>>(delegate, true) {
                override fun onResult(result: Model<PracticePlanStage3RankBean>) {
                    delegate.initRankData(result)
                }

                override fun onError(response: Response<Model<PracticePlanStage3RankBean>>?) {
                    super.onError(response)
                    delegate.onRankDataFail()
                }
            })
    }
}
