/*
 * Contract between DWLiveCoreHandler and the UI. The handler calls it to place, replace and remove
 * remote video views, to report local publishing, refusals, invitations and audio/video state, and
 * to look up existing views by stream or media id.
 */
package com.cylavia.module.player.continuous;

import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;

/**
 * Implementations are set on the handler and may be cleared again by destroy. The handler calls
 * most methods only while one is set.
 */
public interface DWLiveRTCListener {


    /**
     * Called with a user id, not a media id, once a non-teacher user's audio and video are both
     * off.
     */
    void removeView(String userId);

    /**
     * Receives a newly created view before playback starts, so it should be attached to the layout
     * at once.
     */
    void addView(LPVideoView lpVideoView, String userId, String userName);

    /**
     * Receives the new teacher or assistant view together with the media event that produced it.
     */
    void changeTeacherVideoView(LPVideoView finalRemoteView, IMediaModel iMediaModel);

    /**
     * 正在呼叫中
     */
    void onStartCall();

    void refuseLianmai();

    /**
     * 拨号失败
     */
    void onStartCallFail(int code);

    /**
     * 结束拨号
     */
    void onExitRTCHandler();

    /**
     * 结束连麦
     */
    void onDisconnectSpeak();

    /**
     * 拨号转接
     */
    void onReceiveCall();

    /**
     * 收到取消呼叫
     */
    void onReceiveCancelCall();

    /**
     * 开始拨打
     */
    void onStartCallSuccess(LPVideoView cameraView, String streamId, String userName, int type);

    /**
     * The audio flag comes first, then the video flag, then the media id the flags belong to.
     */
    void setmIsVideoOn(boolean isAudioOpen, boolean isOpen, String mediaId);

    /**
     * @param success
     */
    void onEnterSpeak(boolean success);

    /**
     * 拨号被拒绝
     */
    void onMasterRefuseCall();

    /**
     * 麦克风状态改变
     */
    void onAudioStatusChange(String streamId, boolean stopAudio, boolean isStopVideo, boolean isForce);

    void onAddOtherVideoView(LPCameraView videoView);

    /**
     * 摄像头状态改变
     */
    void onVideoStatusChange(String streamId, boolean stopVideo, boolean isStopAudio, boolean isForce);

    /**
     * 收到连麦邀请状态，true-邀请 false-取消邀请
     */
    void receivePhoneStatus(boolean isReceivePhone);

    /**
     * 显示提示性文字
     *
     * @param msg 文字信息
     */
    void onMessageShow(String msg);

    /**
     * 显示普通通话界面
     */
    void onShowVideoLayout();

    /**
     * 隐藏普通通话界面
     */
    void onHideVideoLayout();

    /**
     * 开关流通道属性改变
     */
    void onRemoteStreamEnable(boolean hasAudio, String streamId, String userNumber);

    /**
     * 远端流被移除
     */
    void onRemoteStreamRemoved(String streamId);

    /**
     * 强行下麦
     */
    void onMasterBreak();

    /**
     * 发生错误回调
     */
    void onSpeakError(String groupId, int code);

    /**
     * 推流出错
     */
    void onStreamError();

    /**
     * 设置变更
     */
    void onRoomSettingChange(int mode);

    /**
     * 连麦模式已变更
     *
     * @param voiceOnly   是否为纯音频模式
     * @param masterOnly  是否为老师单推模式
     * @param concurrency 是否为多路连麦模式
     */
    void onRTCModeChanged(boolean voiceOnly, boolean masterOnly, boolean concurrency);

    /**
     * 获取连麦用户的视图容器
     */
    MultiRTCVideoItemLayout getRemoteVideoContainerLl(String streamId);

    /**
     * Returning null tells the handler that no teacher view exists for this id, and it then
     * creates one.
     */
    LPVideoView getRemoteVideoContainerLlTeacher(String streamId);

    void handleTeacherMediaPublish(IMediaModel iMediaModel);
}
