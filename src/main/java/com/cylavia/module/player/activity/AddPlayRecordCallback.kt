/*
 * Receives the play-record request's response and does nothing with it.
 */
package com.cylavia.module.player.activity

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class AddPlayRecordCallback : StringCallback(){

    override fun onSuccess(response: Response<String>?) {}
}
