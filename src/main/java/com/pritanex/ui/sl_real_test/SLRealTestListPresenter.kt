/*
 * Issues the network requests behind the real-test paper list screen through OkGo and reports
 * every outcome back to the SLRealTestListDelegate it is given. Each method builds a request, adds
 * its parameters and executes it with a callback whose onResult maps the response onto one
 * delegate method. The area and paper-list requests are tagged with the delegate, so they can be
 * cancelled through that tag. The presenter keeps no state besides the delegate.
 */
package com.pritanex.ui.sl_real_test

import android.text.TextUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.bean.RealTestAreaBean
import com.pritanex.bean.RealTestPaperBean
import com.pritanex.bean.SLCorrectNumBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.net.NetCallBacks
import com.pritanex.utils.SpUtils

class SLRealTestListPresenter(private val delegateSL: SLRealTestListDelegate) {

    /**
     * paper is passed straight through to the success callback; the request itself only sends the
     * user id.
     */
    fun getNum(paper: RealTestPaperBean.PageInfoBean.ListBean) {
        // When the server reports no success, the failure goes through onCreatePdfFail with the
        // server message, the same delegate path as a failed PDF request.
        OkGo.get<SLCorrectNumBean>(TestAddress.URL_SL_COR_NUM)
                .params("userId", SpUtils.getUserId())
                .execute(object : LoaderNetCallBacks<SLCorrectNumBean>(this@SLRealTestListPresenter, false) {
                    override fun onResult(result: SLCorrectNumBean) {
                        if (result.success) {
                            delegateSL.onGetNumSuccess(result, paper)
                        } else {
                            delegateSL.onCreatePdfFail(result.message)
                        }
                    }
                })
    }


    fun getTestPaperArea() {
        // Always requests the children of parentId 1, and the returned list is copied into a
        // mutable list before initAreaData receives it.
        OkGo.post<List<RealTestAreaBean>>(TestAddress.GET_REAL_TEST_AREA)
                .tag(delegateSL)
                .params("parentId", 1)
                .execute(object : LoaderNetCallBacks<List<RealTestAreaBean>>(delegateSL, true) {
                    override fun onResult(result: List<RealTestAreaBean>) {
                        delegateSL.initAreaData(result.toMutableList())
                    }
                })
    }

    /**
     * Requests a PDF with type 2. A null or blank entity counts as a failure with a fixed error
     * text; otherwise the entity string and paperName go to onCreatePdfSuccess.
     */
    fun createPdf(paperId: Int, paperName: String) {
        OkGo.post<Model<String>>(TestAddress.CREATE_PAPER_PDF)
                .params("id", paperId)
                .params("type", 2)
                .execute(object : LoaderNetCallBacks<Model<String>>(delegateSL, true) {
                    override fun onResult(result: Model<String>) {
                        val entity = result.entity
                        if (entity.isNullOrBlank()) {
                            delegateSL.onCreatePdfFail("网络错误")
                        } else {
                            delegateSL.onCreatePdfSuccess(entity, paperName)
                        }
                    }
                })
    }

    fun getTestPaperList(areaId: Int, currentPage: Int, paperSubject: Subject, year: String) {
        // The delegate shows its loading indicator before the request is built. Each page asks for
        // 20 papers.
        delegateSL.showZhLoading()
        val builder = OkGo.post<Model<RealTestPaperBean>>(TestAddress.GET_REAL_PAPER_LIST)
                .tag(delegateSL)
                .params("page", currentPage)
                .params("limit", 20)
                .params("fkExamV2PaperCategroy", paperSubject.value)
                .params("paperMainIsOpen", 0)
                .params("userId", SpUtils.getUserId())

        // The area filter is sent only for a positive areaId and a subject other than PAPER_GJ;
        // for example, areaId 0 or a PAPER_GJ search omits paperMainUserArea.
        if (areaId > 0 && paperSubject != Subject.PAPER_GJ) {
            builder.params("paperMainUserArea", areaId)
        }

        // The year filter is omitted for an empty year or the "全部" choice, so no paperMainYear
        // parameter limits the results.
        if (!TextUtils.isEmpty(year) && year != "全部") {
            builder.params("paperMainYear", year)
        }
        builder.execute(object : NetCallBacks<Model<RealTestPaperBean>>() {
            override fun onResult(result: Model<RealTestPaperBean>) {
                // list is null when entity or pageInfo is missing, and initPaperList receives that
                // null as is.
                val list = result.entity?.pageInfo?.list
                delegateSL.initPaperList(list)
            }

            // Errors run the base handling first and then tell the delegate that the list load
            // failed.
            override fun onError(response: Response<Model<RealTestPaperBean>>?) {
                super.onError(response)
                delegateSL.onGetPaperListFail()
            }
        })

    }

}
