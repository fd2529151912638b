/*
 * Provides a BRTCListenerEx whose callbacks either write a warning log or do nothing. The event
 * methods from onEnterRoom through onUserListPageNotify call Log.w with the tag and the runtime
 * class name. A log reader can see that an event reached this listener, but not which event or
 * with what arguments. The methods from onAudioRecordSilencedNotify onward have empty bodies and
 * leave no trace. No callback here inspects its parameters.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListenerEx;
import org.jaltavia.sdk.model.output.BRTCStatistics;

/**
 * 空实现的回调，收到回调时只打印告警日志。
 */
public class NullBRTCListener extends BRTCListenerEx {
    /**
     * Used as the Log tag in every logging callback, so filtering on it collects all warnings from
     * this class.
     */
    private final static String TAG = "NullBRTCListener";

    @Override
    public void onEnterRoom(long result) {
        // getClass().getName() yields the runtime class. For a plain instance, the warning reads
        // org.jaltavia.sdk.adapter.vloudcore.NullBRTCListener under the tag. A subclass that keeps
        // this method logs its own name instead.
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onExitRoom(int reason) {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onExitRoom(BRTCDef.BRTC_EXIT_ROOM_REASON reason) {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onFirstVideoFrame(String userId, int width, int height, int streamType) {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onFirstVideoFrame(String userId, BRTCDef.BRTCVideoStreamType type, int width, int height) {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onSendFirstLocalVideoFrame(int streamType) {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onSendFirstLocalVideoFrame(BRTCDef.BRTCVideoStreamType type) {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onFirstAudioFrame(String userId) {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onFirstVideoFrameDecoded(String userId, int width, int height, int streamType) {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onLocalVideoFallback(boolean isFallback) {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onRemoteVideoFallback(String userId, boolean isFallback) {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onError(int errorCode, String errorMessage, Bundle extraInfo) {
        // An error event produces only the same class-name warning; errorCode, errorMessage and
        // extraInfo are not logged.
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onConnectionLost() {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onTryToReconnect() {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onConnectionRecovery() {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onStatistics(BRTCStatistics statistics) {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onUserVoiceVolume(ArrayList<BRTCDef.BRTCVolumeInfo> userVolumes, int totalVolume) {
        // Each call writes one warning line; nothing here throttles or merges repeated volume
        // reports.
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onScreenCaptureStarted() {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onScreenCapturePaused() {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onScreenCaptureResumed() {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onScreenCaptureStoped(int reason) {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onRecvSEIMsg(String userId, byte[] message) {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onSwitchRole(int errCode, String errMsg) {
        Log.w(TAG, this.getClass().getName());
    }

    @Override
    public void onUserListPageNotify(boolean finished) {
        // Last callback that logs; every method after this one returns without a warning.
        Log.w(TAG, this.getClass().getName());
    }

    /**
     * Empty body: silenced-recording notifications are discarded with no log entry, unlike the
     * callbacks above.
     */
    @Override
    public void onAudioRecordSilencedNotify(boolean isSilenced) {

    }

    @Override
    public void onAudioRouteChange(BRTCDef.BRTCAudioRoute route) {

    }

    @Override
    public void onCameraDidReady() {

    }

    @Override
    public void onControlStreamFailed(String extraInfo, int errorCode, int streamType, boolean audioEnable) {

    }

    @Override
    public void onMicDidReady() {

    }

    @Override
    public void onNetworkQuality(ArrayList<BRTCDef.BRTCNetworkQualityInfo> qualityInfoArrayList) {

    }

    /**
     * onQueryUser and onRoomSynced are accepted and ignored here, with no warning, even though the
     * proxy delivers them only to BRTCListenerEx targets.
     */
    @Override
    public void onQueryUser(String originStreams, String[] linkMicStreams, String[] normalStreams) {

    }

    @Override
    public void onRoomSynced(String roomId) {

    }
}
