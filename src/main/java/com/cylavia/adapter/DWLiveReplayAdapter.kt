/*
 * Gives the replay SDK's DWLiveReplayListener an empty body for every callback, so a replay screen
 * can subclass it and override only the chat, Q&A, page or error events it uses. It holds no
 * state, and events that are not overridden are dropped.
 */
package com.cylavia.adapter

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayListener
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg
import java.util.ArrayList
import java.util.TreeSet

open class DWLiveReplayAdapter: DWLiveReplayListener {
    override fun onBroadCastMessage(broadCastMsgs: ArrayList<ReplayBroadCastMsg>?) {
    }

    override fun onChatMessage(chatMsgs: TreeSet<ReplayChatMsg>?) {
    }

    override fun onException(e: DWLiveException?) {
    }

    override fun onInitFinished() {
    }

    /**
     * The parameter names come as they stand; the defaults ignore all six values.
     */
    override fun onPageChange(param0: String?, param1: String?, total: Int, index: Int, param4: Int, param5: Int) {
    }

    override fun onPageInfoList(pageInfoList: ArrayList<ReplayPageInfo>?) {
    }

    override fun onQuestionAnswer(qaMsg: TreeSet<ReplayQAMsg>?) {
    }

}
