/*
 * Network callback built on the AI report delegate's companion; a result only logs its success
 * flag, and errors go unchanged to the base handler.
 */
package com.cylavia.module.player.activity

import android.util.Log
import com.lzy.okgo.model.Response
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.test_report.TestReportAiRobotDelegate
import com.cylavia.model.PublicBean

class AiReportFirstCallback(companion: TestReportAiRobotDelegate.Companion) :
    LoaderNetCallBacks<PublicBean<Any>>(companion, false) {
    override fun onResult(result: PublicBean<Any>) {
        Log.d("tag", result.success.toString())
    }

    override fun onError(response: Response<PublicBean<Any>>?) {
        super.onError(response)
    }
}
