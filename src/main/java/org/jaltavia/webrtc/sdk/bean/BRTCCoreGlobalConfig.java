/*
 * Gathers SDK and device details: fixed user-agent, codec and OpenGL strings, built-in audio
 * effect support queried from JavaAudioDeviceModule, a device string from Build, and a version
 * string joining an optional app version with the SDK version number.
 */
package org.jaltavia.webrtc.sdk.bean;

import android.os.Build;
import android.text.TextUtils;

import com.baijiayun.audio.JavaAudioDeviceModule;

import org.jaltavia.webrtc.sdk.util.Common;

public class BRTCCoreGlobalConfig {

    private final String userAgent;
    private final String hardCodecInfo;
    private final String openglVersion;
    /**
     * The only mutable field; null until setSdkVersion is called.
     */
    private String appVersion;

    public BRTCCoreGlobalConfig(){
        openglVersion = "";
        userAgent = "BRTC_Android_UA";
        hardCodecInfo = "BuiltIn";
    }
    public void setSdkVersion(String appVersion){
        this.appVersion = appVersion;
    }
    public String getHardCodecInfo() {
        return hardCodecInfo;
    }

    public boolean isSupportBuiltInAEC() {
        return JavaAudioDeviceModule.isBuiltInAcousticEchoCancelerSupported();
    }

    public boolean isSupportBuiltInNS() {
        return JavaAudioDeviceModule.isBuiltInNoiseSuppressorSupported();
    }

    public boolean isSupportBuiltInAGC() {
        return JavaAudioDeviceModule.isBuiltInAutomaticGainControlSupported();
    }

    public String getDeviceInfo() {
        // Produces MANUFACTURER_MODEL/Android_RELEASE(SDK_INT); for example, a release of 13 on
        // API 33 ends in /Android_13(33).
        return Build.MANUFACTURER + "_" + Build.MODEL + "/Android_"
                + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")";
    }

    public String getVersion() {
        String formattedLog;
        try {
            String appName = appVersion;
            // A null or empty app version yields just the SDK number; an app version of "demo"
            // yields "demo__3.15.3005".
            if(TextUtils.isEmpty(appName)) {
                formattedLog = Common.VERSION_NUMBER;
            }
            else {
                formattedLog = appName + "__" + Common.VERSION_NUMBER;
            }
        }catch(Exception e){
            // Any exception falls back to an empty string, so the caller never gets null.
            formattedLog = "";
        }
        return formattedLog;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getOpenglVersion() {
        return openglVersion;
    }
}
