/*
 * Lists the AI noise-suppression levels, each paired with the integer that getNativeIndex returns.
 */
package org.jaltavia.webrtc.sdk.bean;

/**
 * 音频 AI 降噪等级
 */
public enum BRTCCoreAudioAINsMode {

    BRTCNSModeNormal(0),   ///< 正常
    BRTCNSModeDefault(1),  ///< 舒缓
    BRTCNSModeHigh(2),     ///< 激进
    ;

    /**
     * Equals the ordinal for every constant shown.
     */
    private final int nativeIndex;

    BRTCCoreAudioAINsMode(int nativeIndex) {
        this.nativeIndex = nativeIndex;
    }

    public int getNativeIndex() {
        return nativeIndex;
    }
}
