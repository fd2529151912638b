/*
 * Handles another AI robot request the same way: a debug log line and base-class error handling.
 * Nothing else reads its result.
 */
package com.cylavia.module.player.activity

import android.util.Log
import com.lzy.okgo.model.Response
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.test_report.TestReportAiRobotDelegate
import com.cylavia.model.PublicBean

/**
 * Same as LivePlayAiFirstStageReportCallback: the result only logs success, with no effect on the
 * screen state.
 */
class LivePlayAiFourthStageReportCallback(companion: TestReportAiRobotDelegate.Companion) :
    LoaderNetCallBacks<PublicBean<Any?>>(companion, false) {

    override fun onResult(result: PublicBean<Any?>) {
        // The log line is the same as in the first-stage callback, so the two cannot be told apart
        // in the log.
        Log.d("tag", result.success.toString())
    }

    /**
     * Errors go to the base class unchanged.
     */
    override fun onError(response: Response<PublicBean<Any?>>?) {
        super.onError(response)
    }
}
