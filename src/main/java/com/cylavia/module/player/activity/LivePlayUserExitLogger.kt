/*
 * Logs, at debug level under the tag "Tag", the name of each user leaving the room.
 */
package com.cylavia.module.player.activity

import android.util.Log
import com.baijiayun.livebase.models.imodels.IUserModel

private object LivePlayUserExitLogger : (IUserModel) -> Unit {
    override fun invoke(userModel: IUserModel) {
        Log.d("Tag", userModel.name + "退出房间")
    }
}
