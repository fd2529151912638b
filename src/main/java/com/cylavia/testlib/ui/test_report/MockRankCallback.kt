/*
 * Hands a mock-exam ranking response to the presenter's delegate. After the base class's own
 * finish step, it tells the delegate that ranking loading has ended.
 */
package com.cylavia.testlib.ui.test_report

import com.cylavia.testlib.bean.MockRankBean
import com.cylavia.testlib.bean.Model
import com.cylavia.testlib.net.LoaderNetCallBacks

class MockRankCallback constructor(private val presenter: TestReportPresenter, private val needLoader: Boolean, tag: Any, showLoader: Boolean) : LoaderNetCallBacks<Model<MockRankBean>>(tag, showLoader) {
    override fun onResult(result: Model<MockRankBean>) {
        presenter.delegate.initMockRank(result)
    }

    override fun onFinish() {
        super.onFinish()
        presenter.delegate.finishInitMockRank()
    }
}
