/*
 * Stand-in for the bokecc (CC) live SDK's live listener (the vendor's live service can't be had): the callbacks its listener takes; nothing calls them here.
 */
package com.bokecc.sdk.mobile.live;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.BroadCastMsg;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.PracticeInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeRankInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeStatisInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeSubmitResultInfo;
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo;
import com.bokecc.sdk.mobile.live.pojo.QualityInfo;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireInfo;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireStatisInfo;
import com.bokecc.sdk.mobile.live.pojo.SettingInfo;
import com.bokecc.sdk.mobile.live.pojo.TeacherInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public interface DWLiveListener {
    void onPublicChatMessage(ChatMessage chatMsg);

    void onSilenceUserChatMessage(ChatMessage chatMsg);

    void onAnnouncement(boolean isAnnouncement, String msg);

    void onCustomMessage(String msg);

    void onInformation(String info);

    void onNotification(String msg);

    void onKickOut(int reason);

    void onStreamEnd(boolean isEnd);

    void onLivePlayedTimeException(Exception e);

    void onLivePlayedTime(int time);

    void onPracticePublish(PracticeInfo practiceInfo);

    void onPracticeSubmitResult(PracticeSubmitResultInfo result);

    void onPracticRanking(PracticeRankInfo practiceRankInfo);

    void onPracticStatis(PracticeStatisInfo practicStatisInfo);

    void onPracticeStop(String practiceId);

    void onPracticeClose(String practiceId);

    void onQuestionnairePublish(QuestionnaireInfo info);

    void onQuestionnaireStop(String questionnaireId);

    void onQuestionnaireStatis(QuestionnaireStatisInfo info);

    void onExeternalQuestionnairePublish(String exeternalQuestionnaireId, String exeternalQuestionnaireUrl);

    void onLotteryResult(boolean success, String rollCallId, String name, String joinId);

    void onStartLottery(String lotteryId);

    void onStopLottery(String lotteryId);

    void onRollCall(int timesLimit);

    void isPlayedBack(boolean isPlayedBack);

    void onException(DWLiveException dwLiveException);

    void onLiveStatus(DWLive.PlayStatus playStatus);

    void onBroadcastMsg(String msg);

    void onHistoryBroadcastMsg(ArrayList<BroadCastMsg> broadcastMsgs);

    void onPrizeSend(int prizeType, String userId, String prizeName);

    void onHistoryChatMessage(ArrayList<ChatMessage> chatMsgs);

    void onOnlineTeachers(List<TeacherInfo> teacherInfos);

    void onRoomSettingInfo(SettingInfo settingInfo);

    void onVoteStart(int voteId, int optionCount);

    void onVoteStop();

    void onAnswer(Answer answer);

    void onQuestion(Question question);

    void onVoteResult(JSONObject object1);

    void onStatisticsParams(Map<String, String> objects);

    void onPageChange(String docId, String pageName, int pageIndex, int step, int width, int height);

    void onSwitchSource(String source);

    void onSwitchVideoDoc(boolean isInVideoDoc);

    void onBanChat(int roomId);

    void onUnBanChat(int roomId);

    void onBanDeleteChat(String msgId);

    void onBanStream(String userId);

    void onUnbanStream();

    void onChatMessageStatus(String sendMsg);

    void onInitFinished(int quality, List<QualityInfo> qualityInfos);

    void onPublishQuestion(String requestId);

    void onPrivateChat(PrivateChatInfo privateChatInfo);

    void onPrivateChatSelf(PrivateChatInfo privateChatInfo);

    void onUserCountMessage(int onlinecount);
}
