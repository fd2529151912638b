package com.cylavia.module.player.activity

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class AddPlayRecordCallback : StringCallback() {
    override fun onSuccess(response: Response<String>) {

    }
}
