/*
 * Issues the report screen's OkGo POST requests and routes each response to TestReportDelegate.
 * Ranking and category responses go to their own callback classes. PDF creation, sub-question
 * correction data and the record itself are handled inline, and empty entities, unsuccessful
 * results and transport errors become calls to the delegate's fail methods. Every request except
 * createPdf is tagged with the delegate, so OkGo can cancel those by that tag.
 */
package com.cylavia.testlib.ui.test_report

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.testlib.bean.MockRankBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.SLAndZYCategoryTestCorrectData
import com.cylavia.testlib.bean.TestRecordBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks

class TestReportPresenter(internal val delegate: TestReportDelegate) {

    /**
     * needLoader is passed as the callback's showLoader flag, so the caller decides whether a
     * loader appears.
     */
    fun getMockRank(mockId: Int, mockSubId: Int, userId: Int, needLoader: Boolean) {
        OkGo.post<Model<MockRankBean>>(TestAddress.GET_MOCK_RANK)
            .tag(delegate)
            .params("fkExamV2MockShell", mockId)
            .params("fkExamV2Mock", mockSubId)
            .params("userId", userId)
            .execute(MockRankCallback(this, needLoader, delegate, needLoader))
    }

    fun createPdf(paperId: Int) {
        OkGo.post<Model<String>>(TestAddress.CREATE_PAPER_PDF)
            .params("id", paperId)
            .execute(object : LoaderNetCallBacks<Model<String>>(delegate, true) {
                override fun onResult(result: Model<String>) {
                    val url = result.entity
                    // A null, empty or whitespace-only URL counts as a failure.
                    if (url.isNullOrBlank()) delegate.onCreatePdfFail("网络错误")
                    else delegate.onCreatePdfSuccess(url)
                }
            })
    }

    /**
     * The category request passes false for showLoader, while the inline requests pass true.
     */
    fun getReportCategory(recordId: Int, typeSubject: Subject) {
        OkGo.post<Model<TestRecordBean>>(TestAddress.QUERY_TEST_RECORD_CATEGORY)
            .tag(delegate)
            .params("id", recordId)
            .execute(ReportCategoryCallback(this, typeSubject, delegate, false))
    }

    fun getSLAndZYCategoryReportData(recordId: Int, questionId: Int) {
        OkGo.post<Model<SLAndZYCategoryTestCorrectData>>(TestAddress.GET_SL_AND_ZY_CATEGORY_TEST_REPORT)
            .tag(delegate)
            .params("fkExamV2UserAnswerRecord", recordId)
            .params("smallQstions", questionId)
            .execute(object : LoaderNetCallBacks<Model<SLAndZYCategoryTestCorrectData>>(delegate, true) {
                override fun onResult(result: Model<SLAndZYCategoryTestCorrectData>) {
                    val data: SLAndZYCategoryTestCorrectData? = result.entity
                    if (result.success && data != null) {
                        delegate.initSLAndZYCategoryReportSuccess(data)
                    } else {
                        delegate.initSLAndZYCategoryReportFail(result.message)
                    }
                }

                // Transport failures report a network error through the same fail method used for
                // unsuccessful results.
                override fun onError(response: Response<Model<SLAndZYCategoryTestCorrectData>>) {
                    delegate.initSLAndZYCategoryReportFail("网络错误")
                }
            })
    }

    fun getReportData(recordId: Int) {
        OkGo.post<Model<TestRecordBean>>(TestAddress.QUERY_TEST_RECORD)
            .tag(delegate)
            .params("id", recordId)
            .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(delegate, true) {
                override fun onResult(result: Model<TestRecordBean>) {
                    val answerRecord = result.entity?.examV2UserAnswerRecord
                    if (result.success && answerRecord != null) {
                        // A successful response whose message equals the processing text still
                        // counts as not ready, and that message goes to the fail method.
                        if (result.message == "正在处理") {
                            delegate.initPaperRecordFail(result.message)
                        } else {
                            // Only answerRecordState 3 yields a record; any other state reports
                            // the processing text.
                            if (answerRecord.answerRecordState == 3) {
                                delegate.initPaperRecord(answerRecord)
                            } else {
                                delegate.initPaperRecordFail("正在处理")
                            }
                        }
                    } else {
                        // An unsuccessful result or a missing record reports a network error.
                        delegate.initPaperRecordFail("网络错误")
                    }

                }

                override fun onError(response: Response<Model<TestRecordBean>>) {
                    delegate.initPaperRecordFail("网络错误")
                }
            })
    }

}
