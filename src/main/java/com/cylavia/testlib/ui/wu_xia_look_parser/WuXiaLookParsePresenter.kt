/*
 * Issues the requests behind the delegate: loading an answer record by id, loading a category
 * report by path and type, and adding, removing or checking question favourites. Every call is
 * tagged with the delegate and reports back only through delegate methods. The two loading calls
 * use LoaderNetCallBacks built with the delegate and show result.message as a toast when the body
 * lacks success or its entity. The favourite calls use NetCallBacks.
 */
package com.cylavia.testlib.ui.wu_xia_look_parser

import com.lzy.okgo.OkGo
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.bean.CategoryReportBean
import com.cylavia.testlib.bean.CollectBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.PaperAnswerRecordBean
import com.cylavia.testlib.bean.PaperMainBean
import com.cylavia.testlib.bean.TestCollectStatusBean
import com.cylavia.testlib.bean.TestRecordBean
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks
import com.cylavia.testlib.net.NetCallBacks

class WuXiaLookParsePresenter(private val delegate: WuXiaLookParseDelegate) {

    fun getRecordData(recordId: Int) {
        // Tagging with the delegate lets OkGo cancel this presenter's pending requests by that
        // tag.
        OkGo.post<Model<TestRecordBean>>(TestAddress.QUERY_TEST_RECORD)
            .tag(delegate)
            .params("id", recordId)
            .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(delegate, true) {
                override fun onResult(result: Model<TestRecordBean>) {
                    val paperAnswerRecord = result.entity?.examV2UserAnswerRecord
                    // Both success and a non-null answer record are needed; a successful body
                    // without the record still ends in the toast.
                    if (result.success && paperAnswerRecord != null) {
                        delegate.initPaperRecord(paperAnswerRecord)
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }
            })
    }


    /**
     * path is sent under the attr1 parameter, while the removal call sends no path at all.
     */
    fun collectAdd(userId: Int, questionId: Int, path: String) {
        OkGo.post<Model<CollectBean>>(TestAddress.ADD_QUESTION_COLLECT)
            .tag(delegate)
            .params("userId", userId)
            .params("fkExamV2SmallQuestionMain", questionId)
            .params("attr1", path)
            .execute(object : NetCallBacks<Model<CollectBean>>() {
                // The delegate is told the question is now favourited whatever the body's success
                // flag says.
                override fun onResult(result: Model<CollectBean>) {
                    delegate.changeCollectStatus(true)
                }
            })
    }

    fun collectRemove(userId: Int, questionId: Int) {
        OkGo.post<Model<CollectBean>>(TestAddress.REMOVE_QUESTION_COLLECT)
            .tag(delegate)
            .params("userId", userId)
            .params("fkExamV2SmallQuestionMain", questionId)
            .execute(object : NetCallBacks<Model<CollectBean>>() {
                override fun onResult(result: Model<CollectBean>) {
                    delegate.changeCollectStatus(false)
                }
            })
    }

    /**
     * questionIds goes out as one string in the plural Ids parameter; this presenter neither
     * splits nor checks it.
     */
    fun getCollectStatus(userId: Int, questionIds: String) {
        OkGo.post<Model<TestCollectStatusBean>>(TestAddress.CHECK_IS_COLLECT)
            .tag(delegate)
            .params("userId", userId)
            .params("fkExamV2SmallQuestionMainIds", questionIds)
            .execute(object : NetCallBacks<Model<TestCollectStatusBean>>() {
                override fun onResult(result: Model<TestCollectStatusBean>) {
                    val entity = result.entity?.collectionList
                    // A failed body, a missing list or an empty list leaves the delegate uncalled,
                    // so it keeps whatever status it already shows.
                    if (result.success && entity != null && entity.isNotEmpty()) {
                        delegate.initCollectStatus(entity)
                    }
                }
            })
    }

    fun getCategoryData(userId: Int, path: String, type: String) {
        OkGo.post<Model<CategoryReportBean>>(TestAddress.QUERY_CATEGORY_RECORD)
            .tag(delegate)
            .params("userId", userId)
            .params("path", path)
            .params("type", type)
            .execute(object : LoaderNetCallBacks<Model<CategoryReportBean>>(delegate, true) {
                override fun onResult(result: Model<CategoryReportBean>) {
                    val paperMain = result.entity?.paperMain
                    // This follows the same rule as the record call: the toast shows when success
                    // is false or paperMain is null.
                    if (result.success && paperMain != null) {
                        delegate.initCategoryRecord(paperMain)
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }
            })
    }
}
