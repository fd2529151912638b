package com.cylavia.module.player.activity

import com.cylavia.net.SimpleJsonCallback

/**
 * Fire-and-forget request; the result is ignored.
 */
class SetBookRemainTimeCallback(activity: LiveReplayActivity) : SimpleJsonCallback<Any,LiveReplayActivity>(activity) {
    override fun onResult(result: Any) {
    }
}
