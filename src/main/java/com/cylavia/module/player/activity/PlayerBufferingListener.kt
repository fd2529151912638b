/*
 * Receives the player's buffering start and end events and does nothing with either.
 */
package com.cylavia.module.player.activity

import com.baijiayun.videoplayer.listeners.OnBufferingListener

class PlayerBufferingListener() : OnBufferingListener {
    override fun onBufferingStart() {
    }

    override fun onBufferingEnd() {
    }
}
