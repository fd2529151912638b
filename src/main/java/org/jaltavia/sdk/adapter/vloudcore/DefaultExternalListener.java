/*
 * Supplies a do-nothing BRTCListenerEx that BRTCListenerProxy uses as its fallback target when no
 * external listener is registered. Every method declared here has an empty body, so events
 * dispatched to it are discarded without logging or side effects. Because it extends
 * BRTCListenerEx, the proxy's instanceof checks succeed against it. The extended-only callbacks
 * such as onRoomSynced therefore land on the empty overrides here.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import android.os.Bundle;

import java.util.ArrayList;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListenerEx;
import org.jaltavia.sdk.model.output.BRTCStatistics;

/**
 * 业务层用户未提供回调，用这个实例做防护，避免 null。
 */
public class DefaultExternalListener extends BRTCListenerEx {
    @Override
    public void onEnterRoom(long result) {

    }

    @Override
    public void onExitRoom(int reason) {

    }

    @Override
    public void onExitRoom(BRTCDef.BRTC_EXIT_ROOM_REASON reason) {

    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {

    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {

    }

    @Override
    public void onFirstVideoFrame(String userId, int width, int height, int streamType) {

    }

    @Override
    public void onFirstVideoFrame(String userId, BRTCDef.BRTCVideoStreamType type, int width, int height) {

    }

    @Override
    public void onSendFirstLocalAudioFrame() {

    }

    /**
     * Reached through the proxy's BRTCListenerEx branch when no external listener is set; the
     * empty body ends the event there.
     */
    @Override
    public void onRoomSynced(String roomId) {

    }

    /**
     * Same role for control-stream failures: the error code and stream type are accepted and
     * discarded.
     */
    @Override
    public void onControlStreamFailed(String extraInfo, int errorCode, int streamType, boolean audioEnable) {

    }

    @Override
    public void onSendFirstLocalVideoFrame(int streamType) {

    }

    @Override
    public void onSendFirstLocalVideoFrame(BRTCDef.BRTCVideoStreamType type) {

    }

    @Override
    public void onFirstAudioFrame(String userId) {

    }

    @Override
    public void onFirstVideoFrameDecoded(String userId, int width, int height, int streamType) {

    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {

    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {

    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {

    }

    @Override
    public void onLocalVideoFallback(boolean isFallback) {

    }

    @Override
    public void onRemoteVideoFallback(String userId, boolean isFallback) {

    }

    /**
     * Errors are dropped silently here, unlike NullBRTCListener, which writes a warning for
     * onError.
     */
    @Override
    public void onError(int errorCode, String errorMessage, Bundle extraInfo) {

    }

    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onTryToReconnect() {

    }

    @Override
    public void onConnectionRecovery() {

    }

    @Override
    public void onStatistics(BRTCStatistics statistics) {

    }

    @Override
    public void onUserVoiceVolume(ArrayList<BRTCDef.BRTCVolumeInfo> userVolumes, int totalVolume) {

    }

    @Override
    public void onScreenCaptureStarted() {

    }

    @Override
    public void onScreenCapturePaused() {

    }

    @Override
    public void onScreenCaptureResumed() {

    }

    @Override
    public void onScreenCaptureStoped(int reason) {

    }

    @Override
    public void onCameraDidReady() {

    }

    @Override
    public void onMicDidReady() {

    }

    @Override
    public void onRecvSEIMsg(String userId, byte[] message) {

    }

    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {

    }

    @Override
    public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {

    }

    @Override
    public void onSwitchRole(int errCode, String errMsg) {

    }

    @Override
    public void onUserListPageNotify(boolean finished) {

    }

    @Override
    public void onAudioRouteChange(BRTCDef.BRTCAudioRoute route) {

    }

    @Override
    public void onQueryUser(String originStreams, String[] linkMicStreams, String[] normalStreams) {

    }

    @Override
    public void onAudioRecordSilencedNotify(boolean isSilenced) {

    }

    /**
     * Callbacks not overridden in this class fall back to whatever BRTCListenerEx provides. These
     * include the Blive and mix-stream events the proxy also forwards.
     */
    @Override
    public void onNetworkQuality(ArrayList<BRTCDef.BRTCNetworkQualityInfo> qualityInfoArrayList) {

    }
}
