/*
 * Posts the tracking code as billCode and passes the parsed list of entries straight to the
 * delegate's initLogistics.
 */
package com.pritanex.ui.reward_logistics

import com.lzy.okgo.OkGo
import com.pritanex.bean.LogisticsBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks

/**
 * 悬赏物流
 */
class RewardLogisticsPresenter(private val delegate: RewardLogisticsDelegate) {
    
    /**
     * 获取物流信息
     */
    fun getLogisticsData(logisticCode: String) {
        OkGo.post<Any>(TestAddress.QUERY_LOGISTICS)
                .tag(delegate)
                .params("billCode", logisticCode)
                .execute(object : LoaderNetCallBacks<List<LogisticsBean>>(delegate, true) {

                    // Only the result path is handled here; the list reaches the screen unchanged
                    // and in the order received.
                    override fun onResult(result: List<LogisticsBean>) {
                        delegate.initLogistics(result)
                    }

                })
    }
    
}
