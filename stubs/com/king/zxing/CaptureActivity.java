// Replacement for zxing-lite (com.king.zxing) over android.hardware.Camera and ZXing core, with only
// the members the app calls: a scanning screen whose subclass names its layout, its preview
// SurfaceView and its viewfinder; it asks for the camera permission and runs a CameraScan.
package com.king.zxing;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.Result;

public abstract class CaptureActivity extends AppCompatActivity implements CameraScan.OnScanResultCallback {
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 0x86;

    protected SurfaceView previewView;
    protected View viewfinderView;
    protected View ivFlashlight;
    private CameraScan mCameraScan;
    private boolean started;

    public abstract int getLayoutId();

    public abstract int getPreviewViewId();

    public abstract int getViewfinderViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        previewView = findViewById(getPreviewViewId());
        viewfinderView = findViewById(getViewfinderViewId());
        initCameraScan();
        startCamera();
    }

    /** Creates the scanner; subclasses configure it after calling this. */
    public void initCameraScan() {
        mCameraScan = new CameraScan(this, previewView);
        mCameraScan.setOnScanResultCallback(this);
    }

    public CameraScan getCameraScan() {
        return mCameraScan;
    }

    /** Starts the camera once the camera permission is granted (asked for here). */
    public void startCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            started = true;
            mCameraScan.startCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            finish();
        }
    }

    /** A decoded code; false lets the scanner return it as this activity's result and finish. */
    @Override
    public boolean onScanResultCallback(Result result) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (started) {
            mCameraScan.startCamera();
        }
    }

    @Override
    protected void onPause() {
        mCameraScan.stopCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mCameraScan.release();
        super.onDestroy();
    }
}
