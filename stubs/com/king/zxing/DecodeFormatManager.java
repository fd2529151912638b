// Replacement for zxing-lite (com.king.zxing): its CameraX AARs can't be had at versions this
// build takes, so this replacement works over ZXing core and android.hardware.Camera, with only the
// members the app calls. Decode hints by format.
package com.king.zxing;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public final class DecodeFormatManager {
    /** Hints that read QR codes only (trying harder, UTF-8 text). */
    public static final Map<DecodeHintType, Object> QR_CODE_HINTS = createQrCodeHints();

    private DecodeFormatManager() {
    }

    private static Map<DecodeHintType, Object> createQrCodeHints() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        return Collections.unmodifiableMap(hints);
    }
}
