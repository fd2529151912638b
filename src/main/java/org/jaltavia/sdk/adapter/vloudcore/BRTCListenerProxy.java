/*
 * Relays each callback it overrides to the externally registered BRTCListener by wrapping the call
 * in a Runnable handed to HandlerManager's main-thread runner. The target listener is looked up
 * inside each Runnable, so it is whichever listener is set when the task runs. The no-op
 * DefaultExternalListener stands in when none is set. Most events forward unchanged. Four of them
 * (onUserListPageNotify, onRoomSynced, onControlStreamFailed, onQueryUser) are delivered only when
 * the current target is a BRTCListenerEx. Arguments pass through as captured references with no
 * conversion.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import android.os.Bundle;

import java.util.ArrayList;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.BRTCListenerEx;
import org.jaltavia.sdk.model.output.BRTCStatistics;
import org.jaltavia.sdk.utils.HandlerManager;

/**
 * 将 SDK 内部回调转发到主线程上的外部 BRTCListener；未设置外部回调时使用空实现。
 */
public class BRTCListenerProxy extends BRTCListenerEx {
    private static final String TAG = "BRTCListenerProxy";
    /**
     * Null until setExternalListener is called, and it can be set back to null. Every dispatch
     * reads it through getExternalListener, which substitutes the fallback for null.
     */
    private BRTCListener externalListener; // 外部注册的回调
    /**
     * Created once in the constructor and never replaced, so getExternalListener always has a
     * non-null result. Because it is a DefaultExternalListener, events routed to it do nothing.
     */
    private final BRTCListenerEx nullListener; // 防空实例


    public BRTCListenerProxy() {
        nullListener = new DefaultExternalListener();
    }

    /**
     * Takes effect for every task that runs after the assignment, including tasks already queued
     * but not yet run, because they resolve the listener only when executed.
     */
    public void setExternalListener(BRTCListener externalListener) {
        this.externalListener = externalListener;
    }

    private BRTCListener getExternalListener() {
        // Copying the field into a local means the null test and the returned value refer to the
        // same object, even if setExternalListener runs at the same time.
        BRTCListener listener = externalListener;
        return listener != null ? listener : nullListener;
    }

    private void runTaskOnMainThread(Runnable runnable) {
        // Every callback in this class goes through here; HandlerManager decides how the Runnable
        // reaches the main thread.
        HandlerManager.instance().runTaskOnMainThread(runnable);
    }


        /**
         * 1. 事件回调
         */

    /**
     * 进房结果
     * @param result 进房结果
     *
     */
    @Override
    public void onEnterRoom(long result) {
        // The lambda captures result when the event arrives, but getExternalListener is evaluated
        // inside it. For example, if listener A is set when the event arrives and B replaces it
        // before the task runs, B receives onEnterRoom.
        runTaskOnMainThread(() -> getExternalListener().onEnterRoom(result));
    }

    /**
     * 离开房间（退房）
     * @param reason 退房原因
     */
    @Override
    public void onExitRoom(int reason) {
        // The int and enum overloads of onExitRoom are forwarded independently with no mapping
        // between them, so the listener receives whichever overload the SDK invoked.
        runTaskOnMainThread(() -> getExternalListener().onExitRoom(reason));
    }

    @Override
    public void onExitRoom(BRTCDef.BRTC_EXIT_ROOM_REASON reason) {
        runTaskOnMainThread(() -> getExternalListener().onExitRoom(reason));
    }

    /**
     * 远端用户进房
     *
     * @param userId 远端用户 ID
     */
    @Override
    public void onRemoteUserEnterRoom(String userId) {
        runTaskOnMainThread(() -> getExternalListener().onRemoteUserEnterRoom(userId));
    }

    /**
     * 远端用户离开房间
     *
     * @param userId 远端用户 ID
     * @param reason 离开原因
     */
    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        runTaskOnMainThread(() -> getExternalListener().onRemoteUserLeaveRoom(userId, reason));
    }

    /**
     * 首帧视频开始加载
     * @param userId 用户 ID
     * @param width 视频画面宽
     * @param height 视频画面高
     * @param streamType 视频大小流的类型
     *
     */
    @Override
    public void onFirstVideoFrame(String userId, int width, int height, int streamType) {
        // Like onExitRoom, the two onFirstVideoFrame overloads are relayed separately and keep
        // their own parameter order: width, height, streamType here versus type, width, height
        // below.
        runTaskOnMainThread(() -> getExternalListener().onFirstVideoFrame(userId, width, height, streamType));
    }

    @Override
    public void onFirstVideoFrame(String userId, BRTCDef.BRTCVideoStreamType type, int width, int height) {
        runTaskOnMainThread(() -> getExternalListener().onFirstVideoFrame(userId, type, width, height));
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
        runTaskOnMainThread(() -> getExternalListener().onSendFirstLocalAudioFrame());
    }

    /**
     * 第一个本地视频帧（画面）已被发送
     * @param streamType 视频大小流的类型
     *
     */
    @Override
    public void onSendFirstLocalVideoFrame(int streamType) {
        runTaskOnMainThread(() -> getExternalListener().onSendFirstLocalVideoFrame(streamType));
    }

    @Override
    public void onSendFirstLocalVideoFrame(BRTCDef.BRTCVideoStreamType type) {
        runTaskOnMainThread(() -> getExternalListener().onSendFirstLocalVideoFrame(type));
    }

    /**
     * 首帧音频开始播放
     * @param userId 用户 ID
     */
    @Override
    public void onFirstAudioFrame(String userId) {
        runTaskOnMainThread(() -> getExternalListener().onFirstAudioFrame(userId));
    }

    /**
     * 首帧视频画面已被成功解码
     * @param userId 用户 ID
     * @param width 宽
     * @param height 高
     * @param streamType 视频大小流的类型
     *
     */
    @Override
    public void onFirstVideoFrameDecoded(String userId, int width, int height, int streamType) {
        runTaskOnMainThread(() -> getExternalListener().onFirstVideoFrameDecoded(userId, width, height, streamType));
    }

    /**
     * 音频状态通知
     * @param userId 用户 ID
     * @param audioAvailable 音频是否可用
     */
    @Override
    public void onUserAudioAvailable(String userId, boolean audioAvailable) {
        runTaskOnMainThread(() -> getExternalListener().onUserAudioAvailable(userId, audioAvailable));
    }

    /**
     * 视频状态通知
     * @param userId 用户 ID
     * @param videoAvailable 视频是否可用
     */
    @Override
    public void onUserVideoAvailable(String userId, boolean videoAvailable) {
        runTaskOnMainThread(() -> getExternalListener().onUserVideoAvailable(userId, videoAvailable));
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean subStreamAvailable) {
        runTaskOnMainThread(() -> getExternalListener().onUserSubStreamAvailable(userId, subStreamAvailable));
    }

    /**
     * 本地视频大小流切换的状态通知
     * @param isFallback 是否降级
     *
     */
    @Override
    public void onLocalVideoFallback(boolean isFallback) {
        runTaskOnMainThread(() -> getExternalListener().onLocalVideoFallback(isFallback));
    }

    /**
     * 远端视频大小流订阅切换的状态通知
     * @param userId 用户 ID
     * @param isFallback 是否降级
     *
     */
    @Override
    public void onRemoteVideoFallback(String userId, boolean isFallback) {
        runTaskOnMainThread(() -> getExternalListener().onRemoteVideoFallback(userId, isFallback));
    }

    /**
     * 错误事件回调
     *
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     * @param extraData 扩展信息字段
     */
    @Override
    public void onError(int errorCode, String errorMessage, Bundle extraData) {
        // extraData is the same Bundle object the SDK passed in; nothing is copied before the
        // main-thread task reads it.
        runTaskOnMainThread(() -> getExternalListener().onError(errorCode, errorMessage, extraData));
    }

    /**
     * SDK跟服务器的连接断开
     */
    @Override
    public void onConnectionLost() {
        runTaskOnMainThread(() -> getExternalListener().onConnectionLost());
    }

    /**
     * SDK尝试重新连接到服务器
     */
    @Override
    public void onTryToReconnect() {
        runTaskOnMainThread(() -> getExternalListener().onTryToReconnect());
    }

    /**
     * SDK跟服务器的连接恢复
     */
    @Override
    public void onConnectionRecovery() {
        runTaskOnMainThread(() -> getExternalListener().onConnectionRecovery());
    }

    /**
     * 质量统计数据
     * @param statics {@link BRTCStatistics}
     */
    @Override
    public void onStatistics(BRTCStatistics statics) {
        runTaskOnMainThread(() -> getExternalListener().onStatistics(statics));
    }

    /**
     * 房间内成员说话音量通知
     * @param userVolumes 每个人的音量大小
     * @param totalVolume 总音量
     *
     */
    @Override
    public void onUserVoiceVolume(ArrayList<BRTCDef.BRTCVolumeInfo> userVolumes, int totalVolume) {
        // The list reference is captured, not copied, so changes made to userVolumes before the
        // task runs are visible to the listener.
        runTaskOnMainThread(() -> getExternalListener().onUserVoiceVolume(userVolumes, totalVolume));
    }

    @Override
    public void onScreenCaptureStarted() {
        runTaskOnMainThread(() -> getExternalListener().onScreenCaptureStarted());
    }

    @Override
    public void onScreenCapturePaused() {
        runTaskOnMainThread(() -> getExternalListener().onScreenCapturePaused());
    }

    @Override
    public void onScreenCaptureResumed() {
        runTaskOnMainThread(() -> getExternalListener().onScreenCaptureResumed());
    }

    @Override
    public void onScreenCaptureStoped(int reason) {
        runTaskOnMainThread(() -> getExternalListener().onScreenCaptureStoped(reason));
    }

    @Override
    public void onRecvSEIMsg(String userId, byte[] message) {
        // The SEI, AI and custom-command message arrays are handed over as the same byte[]
        // references the SDK supplied.
        runTaskOnMainThread(() -> getExternalListener().onRecvSEIMsg(userId, message));
    }


    @Override
    public void onRecvAIMsg(String userId, byte[] message) {
        runTaskOnMainThread(() -> getExternalListener().onRecvAIMsg(userId, message));
    }

    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        runTaskOnMainThread(() -> getExternalListener().onRecvCustomCmdMsg(userId, cmdID, seq, message));
    }

    @Override
    public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
        runTaskOnMainThread(() -> getExternalListener().onMissCustomCmdMsg(userId, cmdID, errCode, missed));
    }

    @Override
    public void onSwitchRole(int errCode, String errMsg) {
        runTaskOnMainThread(() -> getExternalListener().onSwitchRole(errCode, errMsg));
    }

    // 以下几个回调仅当外部回调为 BRTCListenerEx 时才转发
    @Override
    public void onUserListPageNotify(boolean finished) {
        runTaskOnMainThread(() -> {
            // When no external listener is set, the fallback is a BRTCListenerEx, so this branch
            // runs and the empty default handles the call. A plain BRTCListener receives nothing
            // for this event.
            if (getExternalListener() instanceof BRTCListenerEx) {
                ((BRTCListenerEx)getExternalListener()).onUserListPageNotify(finished);
            }
        });
    }

    @Override
    public void onAudioRouteChange(BRTCDef.BRTCAudioRoute route) {
        runTaskOnMainThread(() -> getExternalListener().onAudioRouteChange(route));
    }

    @Override
    public void onRoomSynced(String userId) {
        runTaskOnMainThread(() -> {
            // Same type gate as onUserListPageNotify: onRoomSynced is dropped for listeners that
            // are not BRTCListenerEx.
            if (getExternalListener() instanceof BRTCListenerEx) {
                ((BRTCListenerEx)getExternalListener()).onRoomSynced(userId);
            }
        });
    }

    @Override
    public void onControlStreamFailed(String userId, int errCode, int streamType, boolean audioEnable) {
        runTaskOnMainThread(() -> {
            // Gated the same way; all four parameters pass unchanged to the extended listener.
            if (getExternalListener() instanceof BRTCListenerEx) {
                ((BRTCListenerEx)getExternalListener()).onControlStreamFailed(userId, errCode, streamType, audioEnable);
            }
        });
    }

    @Override
    public void onCameraDidReady() {
        runTaskOnMainThread(() -> getExternalListener().onCameraDidReady());
    }

    @Override
    public void onMicDidReady() {
        runTaskOnMainThread(() -> getExternalListener().onMicDidReady());
    }

    @Override
    public void onQueryUser(String originStreams, String[] linkMicStreams, String[] normalStreams) {
        runTaskOnMainThread(() -> {
            // Gated the same way; the string arrays reach the extended listener as the same
            // references the SDK supplied.
            if (getExternalListener() instanceof BRTCListenerEx) {
                ((BRTCListenerEx)getExternalListener()).onQueryUser(originStreams, linkMicStreams, normalStreams);
            }
        });
    }


    @Override
    public void onAudioRecordSilencedNotify(boolean isSilenced) {
        runTaskOnMainThread(() -> getExternalListener().onAudioRecordSilencedNotify(isSilenced));
    }

    @Override
    public void onNetworkQuality(ArrayList<BRTCDef.BRTCNetworkQualityInfo> qualityInfoArrayList) {
        runTaskOnMainThread(() -> getExternalListener().onNetworkQuality(qualityInfoArrayList));
    }

    @Override
    public void onEnterBliveRoom(long result, BRTCDef.MixStreamTask[] mixStreamTasks) {
        // The Blive, mix-stream and transcode events below have no type gate. On the fallback they
        // run whatever DefaultExternalListener inherits for them.
        runTaskOnMainThread(() -> getExternalListener().onEnterBliveRoom(result, mixStreamTasks));
    }

    @Override
    public void onExitBliveRoom(int reason) {
        runTaskOnMainThread(() -> getExternalListener().onExitBliveRoom(reason));
    }

    @Override
    public void onBliveConnectionLost() {
        runTaskOnMainThread(() -> getExternalListener().onBliveConnectionLost());
    }

    @Override
    public void onBliveTryToReconnect() {
        runTaskOnMainThread(() -> getExternalListener().onBliveTryToReconnect());
    }

    @Override
    public void onBliveConnectionRecovery() {
        runTaskOnMainThread(() -> getExternalListener().onBliveConnectionRecovery());
    }

    @Override
    public void onBliveSwitchRole(BRTCDef.BRTCRoleType role) {
        runTaskOnMainThread(() -> getExternalListener().onBliveSwitchRole(role));
    }

    @Override
    public void onMixStreamAdded(String mixstreamId, BRTCDef.MixSteamAddressBean result) {
        runTaskOnMainThread(() -> getExternalListener().onMixStreamAdded(mixstreamId, result));
    }

    @Override
    public void onMixStreamRemoved(String mixstreamId) {
        runTaskOnMainThread(() -> getExternalListener().onMixStreamRemoved(mixstreamId));
    }

    @Override
    public void onMixStreamUpdate(String mixstreamId, BRTCDef.MixSteamAddressBean result) {
        runTaskOnMainThread(() -> getExternalListener().onMixStreamUpdate(mixstreamId, result));
    }

    @Override
    public void onMixedNotification(String mixstreamId, String notification) {
        runTaskOnMainThread(() -> getExternalListener().onMixedNotification(mixstreamId, notification));
    }

    @Override
    public void onBliveConflictLogin() {
        runTaskOnMainThread(() -> getExternalListener().onBliveConflictLogin());
    }

    @Override
    public void onStartTranscode(String transParams) {
        runTaskOnMainThread(() -> getExternalListener().onStartTranscode(transParams));
    }

    @Override
    public void onStopTranscode(String userId) {
        // As with every forwarder here, userId is captured when the event arrives and delivered
        // when the task runs.
        runTaskOnMainThread(() -> getExternalListener().onStopTranscode(userId));
    }
}
