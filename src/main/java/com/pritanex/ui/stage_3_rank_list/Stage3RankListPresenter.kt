/*
 * Asks the server for one page of the ranking, twenty rows at a time, with a fixed record type. It
 * hands the parsed result back to the delegate, or reports failure so the delegate can restore its
 * page count.
 */
package com.pritanex.ui.stage_3_rank_list

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.bean.PracticePlanStage3RankBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks

class Stage3RankListPresenter(private val delegate: Stage3RankListDelegate) {

    fun getRankData(paperId: Int, currentPage: Int) {
        // The request is tagged with the delegate, which lets OkGo cancel requests by that tag.
        OkGo.post<Model<PracticePlanStage3RankBean>>(TestAddress.STAGE_3_RANK_LIST)
                .tag(delegate)
                .params("fkExamV2PaperMain", paperId)
                .params("answerRecordType", Subject.TEST_WU_XIA.value)
                .params("page", currentPage)
                .params("limit", 20)
                .execute(object : LoaderNetCallBacks<Model<PracticePlanStage3RankBean>>(delegate, true) {
                    override fun onResult(result: Model<PracticePlanStage3RankBean>) {
                        delegate.initRankData(result)
                    }

                    // The base error handling runs first, and then the delegate rolls back its
                    // page.
                    override fun onError(response: Response<Model<PracticePlanStage3RankBean>>?) {
                        super.onError(response)
                        delegate.onRankDataFail()
                    }
                })
    }

}
