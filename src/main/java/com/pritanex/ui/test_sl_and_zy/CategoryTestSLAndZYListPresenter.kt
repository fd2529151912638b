/*
 * Issues the network requests behind a filterable, paged test list and hands each outcome back to
 * the delegate passed in. The list request combines fixed paging of 20 rows per page with optional
 * area and year filters. The correct-count request fetches by the stored user id and returns the
 * chosen row together with the count. The area request loads the choices for the area filter. List
 * and area requests are tagged with the delegate, so OkGo can cancel them as a group by that tag.
 */
package com.pritanex.ui.test_sl_and_zy

import android.text.TextUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.InterviewTestListBean
import com.pritanex.bean.Model
import com.pritanex.bean.RealTestAreaBean
import com.pritanex.bean.SLCorrectNumBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils

internal class CategoryTestSLAndZYListPresenter(private val delegate: CategoryTestSLAndZYListDelegate){

    /***
     * 获取列表
     * */
    fun getTestSLAndZYList(userId:Int, pointId: Int, currentPage: Int, needLoader: Boolean, area: Int, year: String) {
        // Holds only the filters that apply; a filter that is left out is sent as no parameter at
        // all, not as an empty value.
        val map = HashMap<String, String>()
        // An area of 0 or below means no area filter; for example, area 5 adds
        // questionProviceFrom=5.
        if (area > 0) {
            map["questionProviceFrom"] = area.toString()
        }
        // An empty year, or the literal 全部 option, sends no year filter.
        if (!TextUtils.isEmpty(year) && "全部" != year) {
            map["paperMainYearFrom"] = year
        }

        OkGo.post<Model<InterviewTestListBean>>(TestAddress.GET_SL_TEST_LIST)
                .params("userId", userId)
                .params("smallMainExampointPath", pointId)
                .params("page", currentPage)
                .params("limit", 20)
                .params(map)
                .tag(delegate)
                .execute(object :LoaderNetCallBacks<Model<InterviewTestListBean>>(delegate,needLoader)
                {
                    override fun onResult(result: Model<InterviewTestListBean>) {
                        // The rows sit two levels down in the response. A missing entity or a
                        // missing list at either level goes to the failure callback with the
                        // server's message, but an empty list still counts as success.
                        val list = result.entity?.list?.list
                        if (result.success && list != null) {

                            delegate.onGetTestListSuccess(list)

                        } else {

                            delegate.onGetTestListFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<InterviewTestListBean>>?) {

                        delegate.onGetTestListFail("网络错误")

                    }


                })
    }


    /**
     * 获取正确数量
     */
    fun getNum(item: InterviewTestListBean.ListBeanX.ListBean) {
        // The item is never sent to the server; it is only carried through so the delegate knows
        // which row the count belongs to.
        OkGo.get<SLCorrectNumBean>(TestAddress.URL_SL_COR_NUM)
                .params("userId",SpUtils.getUserId())
                .execute(object : LoaderNetCallBacks<SLCorrectNumBean>(this, false) {

                    override fun onResult(result: SLCorrectNumBean) {

                        if (result.success) {

                            delegate.onGetNumSuccess(result, item)

                        } else {

                            // A failed count only shows the message; the list-failure callback
                            // would step the list's page back.
                            ToastUtils.showToast(result.message)
                        }
                    }

                    override fun onError(response: Response<SLCorrectNumBean>?) {
                        super.onError(response)
                    }
                })
    }

    /***
     * 地区选择
     */
    fun getTestPaperArea() {
        // There is no error override here, so a failure goes to the default handling in
        // LoaderNetCallBacks and initAreaData is not called.
        OkGo.post<List<RealTestAreaBean>>(TestAddress.GET_REAL_TEST_AREA)
                .tag(delegate)
                .params("parentId", 1)
                .execute(object : LoaderNetCallBacks<List<RealTestAreaBean>>(delegate,true){
                    override fun onResult(result: List<RealTestAreaBean>) {

                        delegate.initAreaData(result.toMutableList())

                    }
                })
    }
}
