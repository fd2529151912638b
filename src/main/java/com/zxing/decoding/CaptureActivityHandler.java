/*
 * Runs on the main looper and owns a second HandlerThread for decoding. Frame requests name the
 * decode handler, so each preview frame is decoded off the main thread. The result comes back here
 * as DECODE_FAILED, which asks for the next frame, or DECODE_SUCCEEDED, which goes to the activity
 * and ends the loop. A separate loop repeats auto focus through AUTO_FOCUS messages. The camera
 * must already be open through CameraManager, and quitSynchronously stops both loops and the
 * thread.
 */
package com.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zxing.camera.CameraManager;
import com.zxing.camera.activity.MipcaActivityCapture;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * The scan loop of MipcaActivityCapture: starts the preview, decodes one preview frame at a time on
 * a decode thread, and hands a decoded code (with the decoded square as a bitmap) to the activity.
 */
public final class CaptureActivityHandler extends Handler {
    /**
     * Message codes shared by this handler and the decode handler; each code is acted on by only
     * one of them.
     */
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;
    private static final int AUTO_FOCUS = 4;
    private static final int QUIT = 5;

    private final MipcaActivityCapture activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running;

    public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // Set once, so every decodeWithState call uses these hints. Without hints, the reader
        // tries all its formats.
        reader.setHints(hints);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == QUIT) {
                    // Ends the decode thread's looper, which lets the join in quitSynchronously
                    // return.
                    getLooper().quit();
                }
            }
        };
        running = true;
        // The preview starts before the first frame request, because CameraManager ignores
        // requests while not previewing.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        // After quitSynchronously, messages still in flight are dropped here.
        if (!running) {
            return;
        }
        switch (message.what) {
            case AUTO_FOCUS:
                CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                break;
            case DECODE_SUCCEEDED:
                // One code per round: scanning starts again when the screen resumes (a new handler).
                activity.handleDecode((Result) message.obj, (Bitmap) message.getData().getParcelable("barcode_bitmap"));
                break;
            case DECODE_FAILED:
                // Each failed frame asks for exactly one more, so at most one frame is decoded at
                // a time.
                CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                break;
            default:
                break;
        }
    }

    /** Stops the loop and the preview and waits for the decode thread to end. */
    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        // QUIT queues behind any pending DECODE, so a frame already queued is still decoded, and
        // the running check then drops its result.
        decodeHandler.obtainMessage(QUIT).sendToTarget();
        try {
            // Waits at most half a second, so the caller never blocks long on a slow decode.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Clears results and focus restarts that are already queued, so none of them act after
        // quitting.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }

    private void restartPreviewAndDecode() {
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
        activity.drawViewfinder();
    }

    /** Runs on the decode thread. */
    private void decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // reset clears the reader's state between frames, whether or not this frame decoded.
            reader.reset();
        }
        if (result == null) {
            // obtainMessage belongs to this main-looper handler, so results travel from the decode
            // thread back to the main thread.
            obtainMessage(DECODE_FAILED).sendToTarget();
            return;
        }
        Message message = obtainMessage(DECODE_SUCCEEDED, result);
        // The bitmap is a thumbnail of the cropped square that was decoded.
        Bitmap bitmap = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        message.getData().putParcelable("barcode_bitmap", bitmap);
        message.sendToTarget();
    }
}
