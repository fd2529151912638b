/*
 * Defines log module tags, each with a bracketed label and a distinct power-of-two bit, except
 * LM_UNKNOWN at zero. combine ORs tags into a bit mask and toHumanReading joins their labels into
 * one string.
 */
package org.jaltavia.webrtc.sdk.bean;

/**
 SDK Log Tags
 SDK 日志 Tag
 */
public enum BRTCCoreLogModuleTag {
    LM_UNKNOWN(0, "[UNKNOWN]"),                ///< 未知
    LM_APICALL(1,"[APICALL]"),        ///< API 调用
    LM_ADM(2,"[ADM]"),                ///< 音频
    LM_VDM(4,"[VDM]"),                ///< 视频
    LM_SIGNAL(8,"[SIGNAL]"),             ///< 信令
    LM_DATACHANNEL(16, "[DATA]"),      ///< 私有数据通道
    LM_JOIN(32,"[JOIN]"),           ///< 进房
    LM_LOCAL(64,"[LOCAL]"),          ///< 本地流
    LM_REMOTE(128,"[REMOTE]"),         ///< 远端流
    LM_EVENT(256,"[EVENT]"),          ///< 事件
    LM_OBJECT(512,"[OBJECT]"),         ///< 对象
    LM_CODEC(1024,"[CODEC]"),         ///< 编解码器
    LM_QOE(2048,"[QOE]"),            ///< 质量
    LM_APM(4096,"[APM]");           ///< 音频处理模块
    private final int value;
    /**
     * Holds the bracketed label returned by getName; the enum's own name() still returns the
     * constant name.
     */
    private final String name;

    BRTCCoreLogModuleTag(int value, String name) {
        this.value = value;
        this.name = name;
    }
    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Duplicates do not change the mask, LM_UNKNOWN adds nothing and no arguments give 0; for
     * example, combine(LM_ADM, LM_VDM) is 2|4 = 6.
     */
    public static int combine(BRTCCoreLogModuleTag... keywords){
        int result = 0;
        for(BRTCCoreLogModuleTag keyword : keywords){
            result = result | keyword.getValue();
        }
        return result;
    }

    /**
     * Labels are joined without separators, and the result always ends with [PLATFORM] inside the
     * parentheses: LM_JOIN and LM_LOCAL give "([JOIN][LOCAL][PLATFORM])", and no arguments give
     * "([PLATFORM])".
     */
    public static String toHumanReading(BRTCCoreLogModuleTag... keywords){
        StringBuilder result = new StringBuilder();
        result.append("(");
        for (BRTCCoreLogModuleTag keyword : keywords){
            result.append(keyword.getName());
        }
        result.append("[PLATFORM])");
        return result.toString();
    }
}
