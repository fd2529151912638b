/*
 * Receives a JSON response on behalf of the live play activity; onResult takes no action on it.
 */
package com.cylavia.module.player.activity

import com.cylavia.net.SimpleJsonCallback

class LivePlayBookRemainTimeCallback(activity: LivePlayActivity) :
    SimpleJsonCallback<Any?, LivePlayActivity>(activity) {
    override fun onResult(response: Any?) {

    }
}
