/*
 * Holds SDK-wide string constants: the SDK version number used in version strings, and field-trial
 * key prefixes plus Enabled and Disabled values, each ending in a slash in the key/value/ form.
 */
package org.jaltavia.webrtc.sdk.util;

public class Common {

    public static final String VERSION_NUMBER = "3.15.3005";

    public static final String BRTC_USERCONTROLVIDEOADAPTION = "Brtc-UserControlVideoAdaption/";

    public static final String WEBRTC_VIDEO_SPS_PPS_IDR_IS_H264_KEY_FRAME = "WebRTC-SpsPpsIdrIsH264Keyframe/";

    public static final String VLOUD_OPUS_ENCODE_REDUNDANCY = "Vloud-OpusEncodeRedundancy/";

    public static final String WEBRTC_VIDEO_MTK_SUPPORTED = "WebRTC-MediaTekH264/";

    public static final String VLOUD_DEGRADATION_PREFERENCE = "Vloud-DegradationPreference/";

    public static final String WEBRTC_FIELD_TRIAL_ENABLE = "Enabled/";

    public static final String WEBRTC_FIELD_TRIAL_DISABLE = "Disabled/";

    private Common() {
        // Throwing here stops instances being made even through reflection, so the class serves
        // only as a constant holder.
        throw new IllegalStateException("Common class");
    }
}
