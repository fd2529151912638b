/*
 * Stand-in for the BaiJiaYun live SDK's recorder (the vendor's live service can't be had):
 * it publishes the local camera and microphone.
 */
package com.baijiayun.livecore.wrapper;

import com.baijiayun.livecore.wrapper.impl.LPCameraView;

public interface LPRecorder {
    boolean isPublishing();

    boolean isVideoAttached();

    boolean isAudioAttached();

    void setPreview(LPCameraView view);

    void attachVideo();

    void detachVideo();

    void attachAudio();

    void detachAudio();

    void publish();

    void stopPublishing();

    void switchCamera();
}
