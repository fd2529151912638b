// Replacement for zxing-lite (com.king.zxing) over ZXing core, with only the members the app calls:
// how MultiFormatAnalyzer decodes a camera frame.
package com.king.zxing;

import com.google.zxing.DecodeHintType;

import java.util.Map;

public class DecodeConfig {
    /**
     * In this stub the default hints read QR codes only, unlike zxing-lite, whose DecodeConfig
     * starts from hints for many barcode formats; call setHints to read other formats.
     */
    private Map<DecodeHintType, Object> hints = DecodeFormatManager.QR_CODE_HINTS;
    private boolean supportVerticalCode;
    private boolean supportLuminanceInvert;
    private float areaRectRatio = 0.8f;
    private boolean fullAreaScan;

    public Map<DecodeHintType, Object> getHints() {
        return hints;
    }

    public boolean isSupportVerticalCode() {
        return supportVerticalCode;
    }

    public boolean isSupportLuminanceInvert() {
        return supportLuminanceInvert;
    }

    public float getAreaRectRatio() {
        return areaRectRatio;
    }

    public boolean isFullAreaScan() {
        return fullAreaScan;
    }

    public DecodeConfig setHints(Map<DecodeHintType, Object> hints) {
        this.hints = hints;
        return this;
    }

    /** Also try the frame turned by 90 degrees (for 1D codes standing upright). */
    public DecodeConfig setSupportVerticalCode(boolean supportVerticalCode) {
        this.supportVerticalCode = supportVerticalCode;
        return this;
    }

    /** Also try the frame with inverted luminance (light codes on a dark ground). */
    public DecodeConfig setSupportLuminanceInvert(boolean supportLuminanceInvert) {
        this.supportLuminanceInvert = supportLuminanceInvert;
        return this;
    }

    /** Side of the centred square that is analysed, as a part of the frame's shorter side. */
    public DecodeConfig setAreaRectRatio(float areaRectRatio) {
        this.areaRectRatio = areaRectRatio;
        return this;
    }

    /** Analyse the whole frame instead of the centred square. */
    public DecodeConfig setFullAreaScan(boolean fullAreaScan) {
        this.fullAreaScan = fullAreaScan;
        return this;
    }
}
