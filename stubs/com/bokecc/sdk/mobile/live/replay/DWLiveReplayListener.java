/*
 * Stand-in for the bokecc (CC) live SDK's replay listener (the vendor's live service can't be had): the callbacks its listener takes; nothing calls them here.
 */
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;
import java.util.ArrayList;
import java.util.TreeSet;

public interface DWLiveReplayListener {
    void onBroadCastMessage(ArrayList<ReplayBroadCastMsg> broadCastMsgs);

    void onChatMessage(TreeSet<ReplayChatMsg> chatMsgs);

    void onException(DWLiveException e);

    void onInitFinished();

    void onPageChange(String param0, String param1, int total, int index, int param4, int param5);

    void onPageInfoList(ArrayList<ReplayPageInfo> pageInfoList);

    void onQuestionAnswer(TreeSet<ReplayQAMsg> qaMsg);
}
