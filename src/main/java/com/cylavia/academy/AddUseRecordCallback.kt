/*
 * Does nothing with the response: the success handler is empty.
 */
package com.cylavia.academy

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class AddUseRecordCallback : StringCallback() {
    override fun onSuccess(response: Response<String>?) {
    }
}
