/*
 * Adapts core audio-frame callbacks to the SDK's public audio-frame listener. Each of the five
 * callbacks implemented here reads the externally registered listener once, converts the core
 * frame into a BRTCDef.BRTCAudioFrame and forwards it to the matching public method. Played frames
 * also pass their userId through. When no listener is set, frames are dropped without conversion.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.webrtc.sdk.bean.BRTCCoreAudioFrame;
import org.jaltavia.webrtc.sdk.bean.BRTCCoreAudioFrameCallback;

public class BRTCInnerAudioFrameListener implements BRTCCoreAudioFrameCallback{
    // 外部注册的 音频帧回调接口
    private BRTCListener.BRTCAudioFrameListener externalAudioFrameListener;

    public BRTCInnerAudioFrameListener() {
    }

    /**
     * 设置 外部 音频帧回调接口
     */
    public void setExternalAudioFrameListener(BRTCListener.BRTCAudioFrameListener externalListener) {
        externalAudioFrameListener = externalListener;
    }

    /**
     * 音频帧转换器
     */
    private BRTCDef.BRTCAudioFrame convertCoreAudioFrameToBRTCAudioFrame(BRTCCoreAudioFrame coreAudioFrame) {
        // A null frame, or one whose audioData array is empty, yields null. The callers still pass
        // that null on to the listener rather than skipping the call.
        if (coreAudioFrame == null || coreAudioFrame.audioData.length == 0) {
            return null;
        }
        BRTCDef.BRTCAudioFrame brtcAudioFrame = new BRTCDef.BRTCAudioFrame();
        // The array reference is shared, not copied, so the listener sees the same buffer the core
        // frame holds.
        brtcAudioFrame.data = coreAudioFrame.audioData;
        brtcAudioFrame.length = coreAudioFrame.length;
        brtcAudioFrame.sampleRate = coreAudioFrame.sampleRate;
        brtcAudioFrame.channel = coreAudioFrame.channel;
        brtcAudioFrame.timestamp = coreAudioFrame.timestamp;
        return brtcAudioFrame;
    }

    @Override
    public void onCapturedRawAudioFrame(BRTCCoreAudioFrame frame) {
        // Copying the field into a local keeps the null check and the call on the same object,
        // even if the listener is swapped or cleared in between.
        BRTCListener.BRTCAudioFrameListener listener = externalAudioFrameListener;
        if (listener != null) {
            listener.onCapturedRawAudioFrame(convertCoreAudioFrameToBRTCAudioFrame(frame));
        }
    }

    @Override
    public void onLocalProcessedAudioFrame(BRTCCoreAudioFrame frame) {
        BRTCListener.BRTCAudioFrameListener listener = externalAudioFrameListener;
        if (listener != null) {
            listener.onLocalProcessedAudioFrame(convertCoreAudioFrameToBRTCAudioFrame(frame));
        }
    }

    @Override
    public void onPlayAudioFrame(BRTCCoreAudioFrame frame, String userId) {
        BRTCListener.BRTCAudioFrameListener listener = externalAudioFrameListener;
        if (listener != null) {
            listener.onPlayAudioFrame(convertCoreAudioFrameToBRTCAudioFrame(frame), userId);
        }
    }

    @Override
    public void onMixedPlayAudioFrame(BRTCCoreAudioFrame frame) {
        BRTCListener.BRTCAudioFrameListener listener = externalAudioFrameListener;
        if (listener != null) {
            listener.onMixedPlayAudioFrame(convertCoreAudioFrameToBRTCAudioFrame(frame));
        }
    }

    @Override
    public void onCustomAudioRenderingFrame(BRTCCoreAudioFrame frame) {
        BRTCListener.BRTCAudioFrameListener listener = externalAudioFrameListener;
        if (listener != null) {
            listener.onCustomAudioRenderingFrame(convertCoreAudioFrameToBRTCAudioFrame(frame));
        }
    }
}
