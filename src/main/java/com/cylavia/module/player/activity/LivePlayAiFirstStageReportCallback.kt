/*
 * Receives the result of an AI robot request and writes its success flag to the debug log under
 * "tag". It keeps no state and changes no view.
 */
package com.cylavia.module.player.activity

import android.util.Log
import com.lzy.okgo.model.Response
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.test_report.TestReportAiRobotDelegate
import com.cylavia.model.PublicBean

/**
 * Network callback for the AI robot request; the false flag is passed to the base as in the other
 * callbacks here, and a result only logs its success flag.
 */
class LivePlayAiFirstStageReportCallback(companion: TestReportAiRobotDelegate.Companion) :
    LoaderNetCallBacks<PublicBean<Any?>>(companion, false) {

    override fun onResult(result: PublicBean<Any?>) {
        // Only the flag is logged; the entity and message are dropped.
        Log.d("tag", result.success.toString())
    }

    /**
     * Errors are left entirely to the base class handling.
     */
    override fun onError(response: Response<PublicBean<Any?>>?) {
        super.onError(response)
    }
}
