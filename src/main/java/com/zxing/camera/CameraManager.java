/*
 * Keeps one process-wide instance, made by init and fetched by get, around
 * android.hardware.Camera. The expected order is init, openDriver with a ready surface and
 * startPreview, then any number of one-shot frame and focus requests, and finally stopPreview and
 * closeDriver. Requests are ignored unless the camera is open and previewing. Each request sends
 * at most one message to the handler passed in, and stopPreview forgets both handlers.
 */
package com.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The one back camera of the scanner (android.hardware.Camera): opens it on a preview surface,
 * hands single preview frames and auto-focus events to a handler, and crops frames to the centred
 * scan square for decoding.
 */
public final class CameraManager {
    /** Side of the decoded square as a part of the frame's shorter side. */
    private static final float FRAME_RATIO = 0.7f;
    /**
     * The delay before the handler hears of a finished focus, which spaces out the repeated
     * focusing.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            // The application context is kept so the single instance does not hold on to an
            // activity.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /** Opens the camera (once) and shows its preview, turned for a portrait screen, on the holder. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() with no argument opens the first back-facing camera, or returns null
            // if there is none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(parameters);
            }
            // The preview is turned 90° for display only; frames still arrive in the sensor's
            // orientation.
            camera.setDisplayOrientation(90);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            // Cleared so that openDriver opens the camera again next time.
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // The pending callback and both handlers are dropped, so a late frame or focus result
            // sends nothing after the preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /** The next preview frame goes to handler as message what (obj: the data, arg1/arg2: its size). */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            camera.setOneShotPreviewCallback((data, cam) -> {
                Camera.Size size = cam.getParameters().getPreviewSize();
                if (previewHandler != null) {
                    // The frame bytes travel as obj and the preview size as arg1 and arg2, which
                    // the receiver hands back to buildLuminanceSource.
                    previewHandler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
                    // Cleared after one delivery, so each frame needs a new request.
                    previewHandler = null;
                }
            });
        }
    }

    /** Focuses, then sends message what to handler a little later (to focus again). */
    public void requestAutoFocus(Handler handler, int what) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = what;
            try {
                camera.autoFocus((success, cam) -> {
                    if (autoFocusHandler != null) {
                        // The message comes back after AUTO_FOCUS_INTERVAL_MS whether or not the
                        // focus succeeded.
                        autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage), AUTO_FOCUS_INTERVAL_MS);
                        autoFocusHandler = null;
                    }
                });
            } catch (RuntimeException e) {
                // a camera without auto focus: the fixed focus stays
            }
        }
    }

    /** The centred square of a preview frame, as ZXing's luminance source. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Example: a 1280×720 frame gives a side of 504 and a square starting at 388,108. Only the
        // first width×height bytes, the luminance plane, are read.
        int side = (int) (Math.min(width, height) * FRAME_RATIO);
        return new PlanarYUVLuminanceSource(data, width, height, (width - side) / 2, (height - side) / 2, side, side, false);
    }
}
