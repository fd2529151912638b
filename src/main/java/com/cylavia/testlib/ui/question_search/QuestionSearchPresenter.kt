/*
 * Runs paged searches for papers and for questions as OkGo POST requests and reports the outcome
 * to QuestionSearchDelegate. Each call builds its own LoaderNetCallBacks bound to the delegate and
 * passes needLoader through to it. A successful response hands its entity to the matching init
 * method. An error calls onSearchFail, and every request ends with onSearchFinish. Both searches
 * send a fixed limit of 10 and the category.
 */
package com.cylavia.testlib.ui.question_search

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.bean.RealTestPaperBean
import com.cylavia.testlib.bean.SearchQuestionBean
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks

/**
 * 试卷查找
 */
class QuestionSearchPresenter(private val delegate: QuestionSearchDelegate) {


    /**
     * 搜索试卷
     *
     * @param keyWord 关键字
     * @param currentPage 页码
     */
    fun searchPapers(keyWord: String, currentPage: Int,category:Int,needLoader:Boolean) {

        // The callback is created fresh per request, so overlapping searches each report to the
        // delegate independently.
        val mCallBack =
                object : LoaderNetCallBacks<Model<RealTestPaperBean>>(delegate, needLoader) {
                    override fun onResult(result: Model<RealTestPaperBean>) {
                        delegate.initSearchPapersData(result.entity)
                    }

                    override fun onError(response: Response<Model<RealTestPaperBean>>?) {
                        // super runs first, so the base class handles the error before the
                        // delegate is told.
                        super.onError(response)
                        delegate.onSearchFail()
                    }

                    override fun onFinish() {
                        // OkGo calls onFinish after both success and error. onSearchFinish
                        // therefore always follows either initSearchPapersData or onSearchFail.
                        super.onFinish()
                        delegate.onSearchFinish()
                    }

                }

        // The keyword goes under headSearchByPaperMain, and the page size stays at 10 whatever
        // currentPage is.
        OkGo.post<Model<RealTestPaperBean>>(TestAddress.SEARCH_PAPERS)
                .params("headSearchByPaperMain", keyWord)
                .params("page", currentPage)
                .params("limit", 10)
                .params("fkExamV2PaperCategroy",category)
                .execute(mCallBack)
    }

    /**
     * 搜索试题
     *
     * @param keyWord 关键字
     * @param currentPage 页码
     */
    fun searchQuestions(keyWord: String, currentPage: Int,category: Int,needLoader: Boolean) {

        val mCallBack =
                object : LoaderNetCallBacks<Model<SearchQuestionBean>>(delegate, needLoader) {
                    override fun onResult(result: Model<SearchQuestionBean>) {
                        delegate.initSearchQuestionData(result.entity)
                    }

                    override fun onError(response: Response<Model<SearchQuestionBean>>?) {
                        super.onError(response)
                        delegate.onSearchFail()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        delegate.onSearchFinish()
                    }

                }

        // This differs from searchPapers only in the endpoint, the keyword key
        // headSearchByQuestionContent and the result type.
        OkGo.post<Model<SearchQuestionBean>>(TestAddress.SEARCH_QUESTIONS)
                .params("headSearchByQuestionContent", keyWord)
                .params("page", currentPage)
                .params("limit", 10)
                .params("fkExamV2PaperCategroy",category)
                .execute(mCallBack)
    }

}
