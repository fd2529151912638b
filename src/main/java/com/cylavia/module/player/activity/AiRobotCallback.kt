/*
 * Network callback for a request whose response body is ignored; its only effect on success is
 * optionally closing VodVideoActivity, while errors go to the LoaderNetCallBacks handling.
 */
package com.cylavia.module.player.activity

import com.lzy.okgo.model.Response
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.test_report.TestReportAiRobotDelegate
import com.cylavia.model.PublicBean

class AiRobotCallback(
    private val finishOnResult: Boolean,
    private val activity: VodVideoActivity,
    companion: TestReportAiRobotDelegate.Companion?
) :
    LoaderNetCallBacks<PublicBean<Any>>(companion, true) {
    override fun onResult(result: PublicBean<Any>) {
        if (finishOnResult) {
            activity.finish()
        }
    }

    override fun onError(response: Response<PublicBean<Any>>?) {
        super.onError(response)
    }
}
