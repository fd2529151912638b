/*
 * Abstract JSON callback bound to LivePlayActivity with an Any result; subclasses supply the
 * handling.
 */
package com.cylavia.module.player.activity

import com.cylavia.net.SimpleJsonCallback

abstract class SetBookRemainTimeCallback(livePlayActivity: LivePlayActivity) :
    SimpleJsonCallback<Any, LivePlayActivity>(livePlayActivity)
