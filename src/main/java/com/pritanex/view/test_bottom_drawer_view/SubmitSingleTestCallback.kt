/*
 * Serves as the network callback for submitting one test answer, and it ignores both results and
 * errors.
 */
package com.pritanex.view.test_bottom_drawer_view

import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.net.NetCallBacks

class SubmitSingleTestCallback :NetCallBacks<Model<Any?>>() {
    override fun onResult(result: Model<Any?>) {
        if (result.success) {
            return
        }
    }

    override fun onError(response: Response<Model<Any?>>?) {
    }
}
