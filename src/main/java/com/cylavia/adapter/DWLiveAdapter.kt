/*
 * Implements every callback of the live SDK's DWLiveListener with an empty body, so a subclass can
 * override only the events it cares about. The class holds no state and calls nothing, so
 * overriding any one method does not depend on the others. Which callbacks fire, and on which
 * thread, is decided by the SDK, not here.
 */
package com.cylavia.adapter

import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.Answer
import com.bokecc.sdk.mobile.live.pojo.BroadCastMsg
import com.bokecc.sdk.mobile.live.pojo.ChatMessage
import com.bokecc.sdk.mobile.live.pojo.PracticeInfo
import com.bokecc.sdk.mobile.live.pojo.PracticeRankInfo
import com.bokecc.sdk.mobile.live.pojo.PracticeStatisInfo
import com.bokecc.sdk.mobile.live.pojo.PracticeSubmitResultInfo
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo
import com.bokecc.sdk.mobile.live.pojo.QualityInfo
import com.bokecc.sdk.mobile.live.pojo.Question
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireInfo
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireStatisInfo
import com.bokecc.sdk.mobile.live.pojo.SettingInfo
import com.bokecc.sdk.mobile.live.pojo.TeacherInfo
import org.json.JSONObject
import java.util.ArrayList

/**
 * Declared open so that screens can subclass it. Each override here is empty and returns nothing,
 * so an event a subclass does not override is silently dropped.
 */
open class DWLiveAdapter : DWLiveListener{
    /**
     * Chat and room text events from here through onNotification are ignored unless overridden;
     * screens that show chat must override onPublicChatMessage and onHistoryChatMessage
     * themselves.
     */
    override fun onPublicChatMessage(chatMsg: ChatMessage?) {
    }

    override fun onSilenceUserChatMessage(chatMsg: ChatMessage?) {
    }

    override fun onAnnouncement(isAnnouncement: Boolean, msg: String?) {
    }

    override fun onCustomMessage(msg: String?) {
    }

    override fun onInformation(info: String?) {
    }

    override fun onNotification(msg: String?) {
    }

    /**
     * The kick-out reason code is ignored by default, so a subclass must override this to leave
     * the room or tell the user.
     */
    override fun onKickOut(reason: Int) {
    }

    override fun onStreamEnd(isEnd: Boolean) {
    }

    override fun onLivePlayedTimeException(e: java.lang.Exception?) {
    }

    override fun onLivePlayedTime(time: Int) {
    }

    /**
     * Practice, questionnaire, lottery and roll-call events are empty, so screens without these
     * features need no code for them.
     */
    override fun onPracticePublish(practiceInfo: PracticeInfo?) {
    }

    override fun onPracticeSubmitResult(result: PracticeSubmitResultInfo?) {
    }

    override fun onPracticRanking(practiceRankInfo: PracticeRankInfo?) {
    }

    override fun onPracticStatis(practicStatisInfo: PracticeStatisInfo?) {
    }

    override fun onPracticeStop(practiceId: String?) {
    }

    override fun onPracticeClose(practiceId: String?) {
    }

    override fun onQuestionnairePublish(info: QuestionnaireInfo?) {
    }

    override fun onQuestionnaireStop(questionnaireId: String?) {
    }

    override fun onQuestionnaireStatis(info: QuestionnaireStatisInfo?) {
    }

    override fun onExeternalQuestionnairePublish(exeternalQuestionnaireId: String?, exeternalQuestionnaireUrl: String?) {
    }

    override fun onLotteryResult(success: Boolean, rollCallId: String?, name: String?, joinId: String?) {
    }

    override fun onStartLottery(lotteryId: String?) {
    }

    override fun onStopLottery(lotteryId: String?) {
    }

    override fun onRollCall(timesLimit: Int) {
    }

    override fun isPlayedBack(isPlayedBack: Boolean) {
    }

    /**
     * Errors are swallowed here; a subclass that wants to show or log them must override
     * onException.
     */
    override fun onException(dwLiveException: DWLiveException?) {
    }

    override fun onLiveStatus(playStatus: DWLive.PlayStatus?) {
    }

    override fun onBroadcastMsg(msg: String?) {
    }

    override fun onHistoryBroadcastMsg(broadcastMsgs: ArrayList<BroadCastMsg>?) {
    }

    override fun onPrizeSend(prizeType: Int, userId: String?, prizeName: String?) {
    }

    override fun onHistoryChatMessage(chatMsgs: ArrayList<ChatMessage>?) {
    }

    override fun onOnlineTeachers(teacherInfos: MutableList<TeacherInfo>?) {
    }

    override fun onRoomSettingInfo(settingInfo: SettingInfo?) {
    }

    /**
     * Vote, answer and question events are likewise no-ops by default.
     */
    override fun onVoteStart(voteId: Int, optionCount: Int) {
    }

    override fun onVoteStop() {
    }

    override fun onAnswer(answer: Answer?) {
    }

    override fun onQuestion(question: Question?) {
    }

    override fun onVoteResult(object1: JSONObject?) {
    }

    override fun onStatisticsParams(objects: MutableMap<String, String>?) {
    }

    /**
     * Document page changes carry the document id, page and size; nothing is drawn unless a
     * subclass overrides this.
     */
    override fun onPageChange(docId: String?, pageName: String?, pageIndex: Int, step: Int, width: Int, height: Int) {
    }

    override fun onSwitchSource(source: String?) {
    }

    override fun onSwitchVideoDoc(isInVideoDoc: Boolean) {
    }

    override fun onBanChat(roomId: Int) {
    }

    override fun onUnBanChat(roomId: Int) {
    }

    override fun onBanDeleteChat(msgId: String?) {
    }

    override fun onBanStream(userId: String?) {
    }

    override fun onUnbanStream() {
    }

    override fun onChatMessageStatus(sendMsg: String?) {
    }

    /**
     * Quality options reported at start-up are dropped by default, so a screen offering quality
     * switching has to override this.
     */
    override fun onInitFinished(quality: Int, qualityInfos: MutableList<QualityInfo>?) {
    }

    override fun onPublishQuestion(requestId: String?) {
    }

    override fun onPrivateChat(privateChatInfo: PrivateChatInfo?) {
    }

    override fun onPrivateChatSelf(privateChatInfo: PrivateChatInfo?) {
    }

    /**
     * The online count is ignored here, so a subclass that shows a viewer count must override it.
     */
    override fun onUserCountMessage(onlinecount: Int) {
    }

}
