/*
 * Logs, at debug level under the tag "Tag", the name of each user entering the room.
 */
package com.cylavia.module.player.activity

import android.util.Log
import com.baijiayun.livecore.models.imodels.IUserInModel

private object LivePlayUserEnterLogger : (IUserInModel) -> Unit {
    override fun invoke(userInModel: IUserInModel) {
        Log.d("Tag", userInModel.user.name + "进入房间")
    }
}
