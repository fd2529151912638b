/*
 * Makes the network calls for the real test paper list with OkGo and reports each result or
 * failure back to RealTestListDelegate. It fetches a PDF link for a paper, the list of areas, and
 * one page of papers. Every request uses a LoaderNetCallBacks built from the same delegate. The
 * area and paper requests are tagged with the delegate so OkGo can cancel them by that tag.
 */
package com.pritanex.ui.real_test_paper_list

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.bean.RealTestAreaBean
import com.pritanex.bean.RealTestPaperBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks

class RealTestListPresenter(private val delegate: RealTestListDelegate) {

    fun createPdf(paperId: Int, paperName: String) {
        OkGo.post<Model<String>>(TestAddress.CREATE_PAPER_PDF)
            .params("id", paperId)
            .params("type", 2)
            .execute(object : LoaderNetCallBacks<Model<String>>(delegate, true) {
                override fun onResult(result: Model<String>) {
                    val link = result.entity
                    // A null or blank link counts as a failure with a fixed message. paperName is
                    // never sent to the server and is only handed back on success.
                    if (link == null || link.isBlank()) {
                        delegate.onCreatePdfFail("网络错误")
                    } else {
                        delegate.onCreatePdfSuccess(link, paperName)
                    }
                }
            })
    }

    fun getTestPaperArea() {
        OkGo.post<List<RealTestAreaBean>>(TestAddress.GET_REAL_TEST_AREA)
            .tag(delegate)
            .params("parentId", 1)
            .execute(object :
                LoaderNetCallBacks<List<RealTestAreaBean>>(delegate, true) {
                override fun onResult(result: List<RealTestAreaBean>) {
                    // Copies the result into a mutable list before passing it on.
                    delegate.initAreaData(result.toMutableList())
                }
            })
    }

    fun getTestPaperList(areaId: Int, currentPage: Int, paperSubject: Subject) {
        val req = OkGo.post<Model<RealTestPaperBean>>(TestAddress.GET_REAL_PAPER_LIST)
            .tag(delegate)
            .params("page", currentPage)
            .params("limit", 20)
            .params("fkExamV2PaperCategroy", paperSubject.value)
            .params("paperMainIsOpen", 0)
        // The area filter is sent only for a positive id with a subject other than PAPER_GJ. For
        // example, areaId 5 with another subject adds paperMainUserArea=5, while areaId 0, or any
        // id with PAPER_GJ, sends no area filter.
        if (areaId > 0 && paperSubject != Subject.PAPER_GJ) {
            req.params("paperMainUserArea", areaId)
        }
        req.execute(object : LoaderNetCallBacks<Model<RealTestPaperBean>>(delegate, true) {
            override fun onResult(result: Model<RealTestPaperBean>) {
                // Null when entity or pageInfo is missing, and that null goes to initPaperList
                // unchanged.
                val list = result.entity?.pageInfo?.list
                delegate.initPaperList(list)
            }

            override fun onError(response: Response<Model<RealTestPaperBean>>?) {
                // The base handling runs first, then the delegate is told the page failed.
                super.onError(response)
                delegate.onGetPaperListFail()
            }
        })

    }
}
