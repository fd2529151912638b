// Replacement for zxing-lite (com.king.zxing): its CameraX AARs can't be had at versions this build
// takes, so this scanner works over android.hardware.Camera and ZXing core, with only the members
// the app calls. It shows the back camera's preview on a SurfaceView, hands preview frames to the
// analyzer off the main thread and reports a decoded code on the main thread.
package com.king.zxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.Result;
import com.king.zxing.analyze.Analyzer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraScan implements SurfaceHolder.Callback, Camera.PreviewCallback, SensorEventListener {
    /** The result extra of an activity whose callback did not take the result. */
    public static final String SCAN_RESULT = "SCAN_RESULT";
    private static final String TAG = "CameraScan";

    /** Told of each decoded code; true means the callback handled it. */
    public interface OnScanResultCallback {
        boolean onScanResultCallback(Result result);
    }

    private final Activity activity;
    private final SurfaceView previewView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();
    private Camera camera;
    private boolean wantCamera;
    private boolean surfaceReady;
    private volatile boolean analyzeImage = true;
    private volatile boolean decoding;
    private Analyzer analyzer;
    private OnScanResultCallback onScanResultCallback;
    private CameraConfig cameraConfig = new CameraConfig();
    private boolean playBeep;
    private boolean vibrate;
    private boolean needTouchZoom;
    private float darkLightLux = 45f;
    private float brightLightLux = 100f;
    private View flashlightView;
    private boolean torch;

    CameraScan(Activity activity, SurfaceView previewView) {
        this.activity = activity;
        this.previewView = previewView;
        previewView.getHolder().addCallback(this);
        ScaleGestureDetector zoomDetector = new ScaleGestureDetector(activity,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoom(detector.getScaleFactor());
                        return true;
                    }
                });
        previewView.setOnTouchListener((v, event) -> needTouchZoom && zoomDetector.onTouchEvent(event));
    }

    public CameraScan setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    public CameraScan setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    public CameraScan setCameraConfig(CameraConfig cameraConfig) {
        this.cameraConfig = cameraConfig;
        return this;
    }

    /** Automatic zoom towards small codes is not done by this replacement (the app turns it off). */
    public CameraScan setNeedAutoZoom(boolean needAutoZoom) {
        return this;
    }

    /** Pinch on the preview zooms the camera. */
    public CameraScan setNeedTouchZoom(boolean needTouchZoom) {
        this.needTouchZoom = needTouchZoom;
        return this;
    }

    /** At or below this light level the flashlight view is shown. */
    public CameraScan setDarkLightLux(float lux) {
        this.darkLightLux = lux;
        return this;
    }

    /** At or above this light level the flashlight view is hidden (unless the torch is on). */
    public CameraScan setBrightLightLux(float lux) {
        this.brightLightLux = lux;
        return this;
    }

    /** The view that shows and switches the torch; may be null. */
    public CameraScan bindFlashlightView(View flashlightView) {
        this.flashlightView = flashlightView;
        if (flashlightView != null) {
            flashlightView.setOnClickListener(v -> enableTorch(!torch));
        }
        return this;
    }

    public CameraScan setOnScanResultCallback(OnScanResultCallback callback) {
        this.onScanResultCallback = callback;
        return this;
    }

    public CameraScan setAnalyzer(Analyzer analyzer) {
        this.analyzer = analyzer;
        return this;
    }

    /** Whether preview frames are decoded. */
    public CameraScan setAnalyzeImage(boolean analyzeImage) {
        this.analyzeImage = analyzeImage;
        return this;
    }

    /** Opens the camera as soon as the preview surface exists; a second call changes nothing. */
    public void startCamera() {
        wantCamera = true;
        if (surfaceReady) {
            openCamera(previewView.getHolder());
        }
    }

    public void enableTorch(boolean enable) {
        torch = enable;
        if (flashlightView != null) {
            flashlightView.setSelected(enable);
        }
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            String mode = enable ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "torch", e);
        }
    }

    /** Closes the camera; startCamera opens it again. */
    void stopCamera() {
        if (camera != null) {
            SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            if (sensors != null) {
                sensors.unregisterListener(this);
            }
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    void release() {
        wantCamera = false;
        stopCamera();
        decodeExecutor.shutdownNow();
    }

    private void openCamera(SurfaceHolder holder) {
        if (camera != null || !wantCamera) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            cameraConfig.options(parameters);
            camera.setParameters(parameters);
            camera.setDisplayOrientation(displayOrientation());
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
            if (torch) {
                enableTorch(true);
            }
            SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            Sensor light = sensors == null ? null : sensors.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (light != null) {
                sensors.registerListener(this, light, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot open the camera", e);
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    /** The back camera's preview turned to the screen's rotation. */
    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        int degrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: degrees = 0;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void zoom(float scale) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        int max = parameters.getMaxZoom();
        int zoom = Math.round(parameters.getZoom() + (scale - 1f) * max);
        parameters.setZoom(Math.max(0, Math.min(max, zoom)));
        camera.setParameters(parameters);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!analyzeImage || decoding || analyzer == null || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decoding = true;
        decodeExecutor.execute(() -> {
            Result result = analyzer.analyze(data, width, height);
            if (result == null) {
                decoding = false;
                return;
            }
            mainHandler.post(() -> {
                decoding = false;
                if (analyzeImage) {
                    onResult(result);
                }
            });
        });
    }

    private void onResult(Result result) {
        if (playBeep) {
            // The beep is a generated tone in this stub, whereas the library plays a bundled sound
            // resource through its beep manager.
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            mainHandler.postDelayed(tone::release, 300);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            try {
                if (vibrator != null) {
                    vibrator.vibrate(150);
                }
            } catch (SecurityException e) {
                Log.w(TAG, "no vibrate permission", e);
            }
        }
        if (onScanResultCallback != null && onScanResultCallback.onScanResultCallback(result)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(SCAN_RESULT, result.getText());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (flashlightView == null || torch) {
            return;
        }
        float lux = event.values[0];
        if (lux <= darkLightLux) {
            flashlightView.setVisibility(View.VISIBLE);
        } else if (lux >= brightLightLux) {
            flashlightView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopCamera();
    }
}
