/*
 * Sends question-review requests, each tagged with the delegate, and reports the outcome through
 * delegate callbacks. Answer-record and category lookups use LoaderNetCallBacks and show the
 * server message as a toast unless the call succeeded and the nested bean is present. Collect add,
 * remove and status use NetCallBacks and show no toast of their own. The presenter keeps no state
 * beyond the delegate, so the methods can be called in any order.
 */
package com.pritanex.ui.wu_xia_look_parser

import com.lzy.okgo.OkGo
import com.pritanex.bean.CategoryReportBean
import com.pritanex.bean.CollectBean
import com.pritanex.bean.Model
import com.pritanex.bean.PaperAnswerRecordBean
import com.pritanex.bean.PaperMainBean
import com.pritanex.bean.TestCollectStatusBean
import com.pritanex.bean.TestRecordBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.net.NetCallBacks
import com.cylavia.core.utils.toast.ToastUtils

class WuXiaLookParsePresenter constructor(private val delegate: WuXiaLookParseDelegate) {
    /**获取答题记录信息*/
    fun getRecordData(recordId: Int) {
        OkGo.post<Model<TestRecordBean>>(TestAddress.QUERY_TEST_RECORD)
            .tag(delegate)
            .params("id", recordId)
            .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(delegate, true) {
                override fun onResult(result: Model<TestRecordBean>) {
                    val userAnswerRecord :PaperAnswerRecordBean? = result.entity?.examV2UserAnswerRecord
                    // A successful response can still lack the nested answer record, so both are
                    // checked before the delegate is called.
                    if (result.success && userAnswerRecord != null) {
                        delegate.initPaperRecord(userAnswerRecord)
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }
            })
    }

    /**添加收藏*/
    fun collectAdd(userId: Int, questionId: Int, path: String) {
        OkGo.post<Model<CollectBean>>(TestAddress.ADD_QUESTION_COLLECT)
            .tag(delegate)
            .params("userId", userId)
            .params("fkExamV2SmallQuestionMain", questionId)
            .params("attr1", path) // attr1 传路径
            .execute(object : NetCallBacks<Model<CollectBean>>() {
                override fun onResult(result: Model<CollectBean>) {
                    // The collected state is set to true whenever this callback runs; the returned
                    // bean and success flag are not read.
                    delegate.changeCollectStatus(true)
                }
            })
    }

    /**取消收藏*/
    fun collectRemove(userId: Int, questionId: Int) {
        OkGo.post<Model<CollectBean>>(TestAddress.REMOVE_QUESTION_COLLECT)
            .tag(delegate)
            .params("userId", userId)
            .params("fkExamV2SmallQuestionMain", questionId)
            .execute(object : NetCallBacks<Model<CollectBean>>() {
                override fun onResult(result: Model<CollectBean>) {
                    // Mirrors collectAdd, setting the state to false without reading the response.
                    delegate.changeCollectStatus(false)
                }
            })
    }

    /**获取解析收藏状态*/
    fun getCollectStatus(userId: Int, questionIds: String) {
        OkGo.post<Model<TestCollectStatusBean>>(TestAddress.CHECK_IS_COLLECT)
            .tag(delegate)
            .params("userId", userId)
            .params("fkExamV2SmallQuestionMainIds", questionIds)
            .execute(object : NetCallBacks<Model<TestCollectStatusBean>>() {
                override fun onResult(result: Model<TestCollectStatusBean>) {
                    // run here is called on a nullable list, so this may be null; the delegate is
                    // called only for a successful, non-empty list, and otherwise nothing happens.
                    result.entity?.collectionList.run {
                        if (result.success && this?.isNotEmpty() == true)
                            delegate.initCollectStatus(this)
                    }
                }
            })
    }

    /**获取评测分析概况*/
    fun getCategoryData(userId: Int, path: String, type: String) {
        OkGo.post<Model<CategoryReportBean>>(TestAddress.QUERY_CATEGORY_RECORD)
            .tag(delegate)
            .params("userId", userId)
            .params("path", path)
            .params("type", type)
            .execute(object : LoaderNetCallBacks<Model<CategoryReportBean>>(delegate, true) {
                override fun onResult(result: Model<CategoryReportBean>) {
                    val paperMainBean: PaperMainBean? = result.entity?.paperMain
                    // Same rule as getRecordData: the paper main bean must exist on a successful
                    // response, else the message is toasted.
                    if (result.success && paperMainBean != null) {
                        delegate.initCategoryRecord(paperMainBean)
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }
            })
    }
}
