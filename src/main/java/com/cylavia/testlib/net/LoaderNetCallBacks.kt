/*
 * Extends NetCallBacks so that a request shows LoaderDialog, passing it delegate, when it starts
 * and stops the loading when it finishes, but only when needLoader is true.
 */
package com.cylavia.testlib.net

import com.lzy.okgo.request.base.Request
import com.cylavia.core.ui.loader.LoaderDialog

abstract class LoaderNetCallBacks<T>(private val delegate: Any, private val needLoader: Boolean) :
    NetCallBacks<T>() {


    override fun onStart(request: Request<T, out Request<Any, Request<*, *>>>?) {
        // 显示Loading
        if (needLoader) {
            LoaderDialog.showLoading(delegate)
        }
        super.onStart(request)
    }


    override fun onFinish() {
        // 停止Loading
        super.onFinish()
        if (needLoader) {
            LoaderDialog.stopLoading()
        }
    }

}
