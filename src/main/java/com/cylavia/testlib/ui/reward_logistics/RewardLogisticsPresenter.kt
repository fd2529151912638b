/*
 * Queries TestAddress.QUERY_LOGISTICS with the code as billCode and passes the returned list of
 * LogisticsBean to the delegate's initLogistics.
 */
package com.cylavia.testlib.ui.reward_logistics

import com.lzy.okgo.OkGo
import com.cylavia.testlib.bean.LogisticsBean
import com.cylavia.testlib.constant.TestAddress
import com.cylavia.testlib.net.LoaderNetCallBacks

/**
 * @Desc 物流信息Presenter
 */
class RewardLogisticsPresenter(private val delegate: RewardLogisticsDelegate) {

    fun getLogisticsData(logisticCode: String) {
        OkGo.post<List<LogisticsBean>>(TestAddress.QUERY_LOGISTICS)
                .tag(delegate)
                .params("billCode",logisticCode)
                .execute(object : LoaderNetCallBacks<List<LogisticsBean>>(delegate, true) {
                    override fun onResult(result: List<LogisticsBean>) {
                        delegate.initLogistics(result)
                    }
                })
    }
}
