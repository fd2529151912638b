/*
 * Network callback whose error and result handlers both do nothing, so every response is
 * discarded.
 */
package com.cylavia.academy

import com.lzy.okgo.model.Response
import com.pritanex.net.NetCallBacks

internal class RefreshOmoCallback : NetCallBacks<Any>() {

    override fun onError(response: Response<Any>?) {

    }

    override fun onResult(result: Any) {

    }
}
