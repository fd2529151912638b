/*
 * Sends the three POST requests of the real-test-paper list screen with OkGo and hands each result
 * to the RealTestListDelegate. createPdf and getTestPaperArea go through LoaderNetCallBacks built
 * with the delegate. getTestPaperList uses plain NetCallBacks and reports its own errors through
 * onPaperListFail. The area and list requests are tagged with the delegate.
 */
package com.cylavia.testlib.ui.real_test_paper_list

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.PostRequest
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.RealTestAreaBean
import com.cylavia.testlib.bean.RealTestPaperBean
import com.cylavia.testlib.constant.Subject
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks
import com.cylavia.testlib.net.NetCallBacks

class RealTestListPresenter(delegate: RealTestListDelegate) {

    private val delegate: RealTestListDelegate = delegate

    /**
     * paperName is not sent to the server; it is only carried through to onCreatePdfSuccess along
     * with the returned entity.
     */
    fun createPdf(paperId: Int, paperName: String) {
        OkGo.post<Model<String?>>(TestAddress.CREATE_PAPER_PDF)
                .params("id", paperId)
                .params("type", 2)
                .execute(object : LoaderNetCallBacks<Model<String?>>(this.delegate, true) {
                    override fun onResult(result: Model<String?>) {
                        val entity = result.entity
                        // A null, empty or whitespace-only entity counts as failure, so
                        // onCreatePdfSuccess always receives a non-blank string.
                        if (entity.isNullOrBlank()) {
                            this@RealTestListPresenter.delegate.onCreatePdfFail("网络错误")
                        } else {
                            this@RealTestListPresenter.delegate.onCreatePdfSuccess(entity, paperName)
                        }
                    }
                })
    }

    fun getTestPaperArea() {
        OkGo.post<List<RealTestAreaBean?>?>(TestAddress.GET_REAL_TEST_AREA)
                .tag(delegate)
                .params("parentId", 1)
                .execute(object : LoaderNetCallBacks<List<RealTestAreaBean?>?>(delegate, true) {
                    override fun onResult(result: List<RealTestAreaBean?>?) {
                        // The result goes to the delegate unchanged, including a null list or null
                        // entries.
                        this@RealTestListPresenter.delegate.initAreaData(result)
                    }
                })
    }

    fun getTestPaperList(areaId: Int, currentPage: Int, paperSubject: Subject) {
        val request: PostRequest<Model<RealTestPaperBean>?>? = OkGo.post<Model<RealTestPaperBean>?>(TestAddress.GET_REAL_PAPER_LIST)
                .tag(delegate)
                .params("page", currentPage)
                .params("limit", 20)
                .params("fkExamV2PaperCategroy", paperSubject.value)
                .params("paperMainIsOpen", 0)
        // The area filter is sent only for a positive id with a subject other than PAPER_GJ:
        // areaId 0 sends no area, and areaId 3 with PAPER_GJ sends none either.
        if (areaId > 0 && paperSubject != Subject.PAPER_GJ) {
            request?.params("paperMainUserArea", areaId)
        }
        request?.execute(object : NetCallBacks<Model<RealTestPaperBean>?>() {
            override fun onResult(result: Model<RealTestPaperBean>?) {
                val testPaperBean: RealTestPaperBean?
                val pageInfoBean: RealTestPaperBean.PageInfoBean?
                val list: List<RealTestPaperBean.PageInfoBean.ListBean?>?

                testPaperBean = result?.entity
                // A null at any step (result, entity or pageInfo) yields a null list, which is
                // still passed to initPaperList.
                pageInfoBean = testPaperBean?.pageInfo
                list = pageInfoBean?.list
                this@RealTestListPresenter.delegate.initPaperList(list)
            }

            override fun onError(response: Response<Model<RealTestPaperBean>?>?) {
                // The base error handling runs first, and then the delegate is told that the page
                // failed.
                super.onError(response)
                this@RealTestListPresenter.delegate.onPaperListFail()
            }
        })
    }
}
