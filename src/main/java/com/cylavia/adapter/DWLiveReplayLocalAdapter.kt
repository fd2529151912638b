/*
 * Gives the local replay SDK's DWLiveLocalReplayListener an empty body for every callback, so
 * offline playback screens override only what they need. Compared with the online replay adapter,
 * it adds onInfo for template and room details, and its onPageChange takes four arguments instead
 * of six.
 */
package com.cylavia.adapter

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveLocalReplayListener
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg
import java.util.ArrayList
import java.util.TreeSet

open class DWLiveReplayLocalAdapter: DWLiveLocalReplayListener {
    override fun onException(e: DWLiveException?) {
    }

    /**
     * Template and room details are dropped by default, so a screen that shows room settings must
     * override this.
     */
    override fun onInfo(templateInfo: TemplateInfo?, roomInfo: RoomInfo?) {
    }

    override fun onInitFinished() {
    }

    override fun onPageChange(param0: String?, param1: String?, total: Int, index: Int) {
    }

    override fun onPageInfoList(pageInfoList: ArrayList<ReplayPageInfo>?) {
    }

    override fun onQuestionAnswer(qaMsg: TreeSet<ReplayQAMsg>?) {
    }

    override fun onBroadCastMessage(broadCastMsgs: ArrayList<ReplayBroadCastMsg>?) {
    }

    override fun onChatMessage(chatMsgs: TreeSet<ReplayChatMsg>?) {
    }
}
