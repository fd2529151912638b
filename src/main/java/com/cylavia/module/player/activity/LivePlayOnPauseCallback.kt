/*
 * Receives a string response from OkGo; onSuccess takes no action on it.
 */
package com.cylavia.module.player.activity

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class LivePlayOnPauseCallback : StringCallback() {
    override fun onSuccess(response: Response<String>?) {

    }
}
