/*
 * Acts as a buffering listener for the video player, and both its start and end callbacks do
 * nothing.
 */
package com.cylavia.module.course.activity

import com.baijiayun.videoplayer.listeners.OnBufferingListener

class PlayerBufferingListener : OnBufferingListener {
    override fun onBufferingStart() {
    }

    override fun onBufferingEnd() {
    }

}
