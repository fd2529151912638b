// Replacement for zxing-lite (com.king.zxing) over ZXing core and android.hardware.Camera, with only
// the members the app calls: the camera settings CameraScan applies when it opens the camera.
package com.king.zxing;

import android.hardware.Camera;

import java.util.List;

public class CameraConfig {

    /** Continuous focus where the camera has it, else auto focus. */
    void options(Camera.Parameters parameters) {
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes == null) {
            return;
        }
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }
}
