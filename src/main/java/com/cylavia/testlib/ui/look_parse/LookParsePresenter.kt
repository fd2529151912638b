/*
 * Loads test records, homework corrections, category reports and single-question parses, and adds,
 * removes or checks question favourites, passing each parsed result to a LookParseDelegate. Every
 * method posts form parameters to a TestAddress endpoint with OkGo and returns at once; the
 * outcome arrives later in a callback that calls the delegate. Record, report, parse and
 * homework-sending calls use LoaderNetCallBacks built with the delegate, and the favourite calls
 * use plain NetCallBacks. The presenter holds no state, so its methods can be called in any order.
 */
package com.cylavia.testlib.ui.look_parse

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.bean.CategoryReportBean
import com.cylavia.testlib.bean.CollectBean
import com.cylavia.testlib.bean.HomeCorrectRecordBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.PaperAnswerRecordBean
import com.cylavia.testlib.bean.SingleQuestionBean
import com.cylavia.testlib.bean.TestCollectStatusBean
import com.cylavia.testlib.bean.TestRecordBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks
import com.cylavia.testlib.net.NetCallBacks

class LookParsePresenter(private val delegate: LookParseDelegate) {
    //根据做题记录id查询做题情况及考试题目数据
    fun getRecordData(recordId: Int) {
        // Tagging the request with the delegate lets OkGo cancel this screen's requests by that
        // one tag.
        OkGo.post<Model<TestRecordBean>>(TestAddress.QUERY_TEST_RECORD)
            .tag(delegate)
            .params("id", recordId)
            .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(delegate, true) {
                override fun onResult(result: Model<TestRecordBean>) {
                    val data = result.entity
                    val paperAnswerRecord = data?.examV2UserAnswerRecord
                    // Both the success flag and a non-null record are needed. If the server
                    // reports success but sends no record, the user still gets a toast with
                    // result.message and the delegate is not called.
                    if (result.success && paperAnswerRecord != null) {
                        delegate.initPaperRecord(paperAnswerRecord)
                    } else ToastUtils.showToast(result.message)
                }
            })
    }

    //发送作业批改数据
    fun sendHomeworkCorrectData(correctId: Int) {
        OkGo.post<Model<Any>>(TestAddress.SEND_HOMEWORK_CORRECT_DATA)
            .params("id", correctId)
            .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                // Both outcomes go to the delegate instead of a toast: success, or failure with
                // the server's message. This lets the screen decide how to show the result.
                override fun onResult(result: Model<Any>) {
                    if (result.success) {
                        delegate.onSendHomeworkCorrectDataSuccess()
                    } else {
                        delegate.onSendHomeworkCorrectDataFail(result.message)
                    }
                }

                // Transport or parse failures reach the same failure method with a fixed
                // network-error message, so the delegate handles a single failure path.
                override fun onError(response: Response<Model<Any>>?) {
                    delegate.onSendHomeworkCorrectDataFail("网络错误")
                }
            })
    }

    //查询作业批改详情数据
    fun getHomeworkCorrectRecordData(recordId: Int) {
        OkGo.post<Model<HomeCorrectRecordBean>>(TestAddress.QUERY_COURSE_HOMEWORK_CORRECTION_DETAIL)
            .tag(delegate)
            .params("id", recordId)
            .execute(object : LoaderNetCallBacks<Model<HomeCorrectRecordBean>>(delegate, true) {
                override fun onResult(result: Model<HomeCorrectRecordBean>) {
                    val data = result.entity
                    val paperMain = data?.examV2PaperMain
                    // Only the paper is read from the correction detail. A missing paper or a
                    // failed result ends in a toast.
                    if (result.success && paperMain != null) {
                        // The correction detail is wrapped in a new PaperAnswerRecordBean so that
                        // initPaperRecord serves both test records and homework corrections.
                        val paperAnswerRecord = PaperAnswerRecordBean().apply {
                            examV2PaperMain = paperMain
                            fkExamV2PaperCategroy = paperMain.fkExamV2PaperCategroy
                            // The record is marked with Subject.TEST_HOMEWORK's value, and its
                            // category is copied from the paper itself.
                            answerRecordType = Subject.TEST_HOMEWORK.value
                        }
                        delegate.initPaperRecord(paperAnswerRecord)
                    } else ToastUtils.showToast(result.message)
                }
            })
    }

    //添加收藏
    fun collectAdd(userId: Int, questionId: Int, path: String) {
        // The chapter path travels in the attr1 field, next to the user id and the small-question
        // id.
        OkGo.post<Model<CollectBean>>(TestAddress.ADD_QUESTION_COLLECT)
            .tag(delegate)
            .params("userId", userId)
            .params("fkExamV2SmallQuestionMain", questionId)
            .params("attr1", path)
            .execute(object : NetCallBacks<Model<CollectBean>>() {
                // Any parsed response switches the delegate to the collected state, whatever the
                // response holds.
                override fun onResult(result: Model<CollectBean>) {
                    delegate.changeCollectStatus(true)
                }
            })
    }

    //取消收藏
    fun collectRemove(userId: Int, questionId: Int) {
        OkGo.post<Model<CollectBean>>(TestAddress.REMOVE_QUESTION_COLLECT)
            .tag(delegate)
            .params("userId", userId)
            .params("fkExamV2SmallQuestionMain", questionId)
            .execute(object : NetCallBacks<Model<CollectBean>>() {
                // This mirrors collectAdd: any parsed response switches the delegate to the
                // not-collected state. No path is sent on removal.
                override fun onResult(result: Model<CollectBean>) {
                    delegate.changeCollectStatus(false)
                }
            })
    }

    //获取收藏状态
    fun getCollectStatus(userId: Int, questionIds: String) {
        // questionIds goes as one string under the plural ids parameter, so one request covers
        // every question it names.
        OkGo.post<Model<TestCollectStatusBean>>(TestAddress.CHECK_IS_COLLECT)
            .tag(delegate)
            .params("userId", userId)
            .params("fkExamV2SmallQuestionMainIds", questionIds)
            .execute(object : NetCallBacks<Model<TestCollectStatusBean>>() {
                override fun onResult(result: Model<TestCollectStatusBean>) {
                    val entity = result.entity
                    val collectionList = entity?.collectionList
                    // An empty or missing list leaves the delegate untouched, so questions keep
                    // whatever collect state they already showed. Unlike the queries, no toast is
                    // shown here.
                    if (result.success && !collectionList.isNullOrEmpty()) {
                        delegate.initCollectStatus(collectionList)
                    }
                }
            })
    }

    //根据章节路径和类型查询做题情况及考试题目数据
    fun getCategoryData(userId: Int, path: String, type: String) {
        OkGo.post<Model<CategoryReportBean>>(TestAddress.QUERY_CATEGORY_RECORD)
            .tag(delegate)
            .params("userId", userId)
            .params("path", path)
            .params("type", type)
            .execute(object : LoaderNetCallBacks<Model<CategoryReportBean>>(delegate, true) {
                override fun onResult(result: Model<CategoryReportBean>) {
                    val data = result.entity
                    val paperMainBean = data?.paperMain
                    // The same rule applies as in the record query: success flag plus a non-null
                    // paperMain, otherwise a toast with the server message.
                    if (result.success && paperMainBean != null) {
                        delegate.initCategoryRecord(paperMainBean)
                    } else ToastUtils.showToast(result.message)
                }
            })
    }

    //查询单个题目解析
    fun getSingleQuestionParse(id: Int) {
        OkGo.post<Model<SingleQuestionBean>>(TestAddress.QUERY_SINGLE_QUESTION_PARSE)
            .tag(delegate)
            .params("id", id)
            .execute(object : LoaderNetCallBacks<Model<SingleQuestionBean>>(delegate, true) {
                override fun onResult(result: Model<SingleQuestionBean>) {
                    val data = result.entity
                    val paperAnswerRecord = data?.examV2UserAnswerRecord
                    // The single-question parse comes back as a user answer record but goes to
                    // initSingleQuestionParse rather than initPaperRecord.
                    if (result.success && paperAnswerRecord != null) {
                        delegate.initSingleQuestionParse(paperAnswerRecord)
                    } else ToastUtils.showToast(result.message)
                }
            })
    }

}
