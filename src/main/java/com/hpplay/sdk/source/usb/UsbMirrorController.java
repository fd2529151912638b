/*
 * Coordinates USB mirroring as a process-wide singleton that listens for USB broadcasts, creates a
 * fresh UsbDataSenderTask and RotationMonitor for each session, and feeds the mirror engine's
 * encoded output into the sender's queue. init must run first; it registers the broadcast receiver
 * and enables startUsbMirror. Permission grants and connected USB-state broadcasts lead to
 * startUsbMirror. The sink's handshake JSON arrives in onMirrorStart, which configures and starts
 * mirroring, after which the video and audio callbacks enqueue data. Detach, a bad handshake and
 * permission rejection go through release, and stopUsbMirror disables the controller and
 * unregisters its receiver.
 */
package com.hpplay.sdk.source.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hpplay.sdk.source.api.MirrorDataCallbackListener;
import com.hpplay.sdk.source.bean.CastBean;
import com.hpplay.sdk.source.browse.api.OptionCentral;
import com.hpplay.sdk.source.log.SourceLog;
import com.hpplay.sdk.source.process.LelinkSdkManager;
import com.hpplay.sdk.source.utils.Feature;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class UsbMirrorController {
    private static UsbMirrorController mUsbMirrorController;
    public RotationMonitor rotationMonitor;
    private Context mContext;
    private Context mReceiverContext;
    private UsbManager mUsbManager;
    private UsbDataSenderTask mUsbDataSenderTask;
    private static String TAG = "UsbMirrorController";
    private final String USB_STATE_ACTION = "android.hardware.usb.action.USB_STATE";
    private final static String ACTION_USB_PERMISSION = "com.hpplay.sdk.mirror.USB_PERMISSION";
    private final String APPID_HUOLI_SINK = "22767";
    /**
     * Set by init and cleared by stopUsbMirror; while false, startUsbMirror and stopUsbMirror
     * return at once.
     */
    private volatile boolean isInit = false;
    /**
     * Time of the last periodic video log, so frame sizes are logged at most once every 3 seconds.
     */
    private long timeStart = System.currentTimeMillis();
    /**
     * While true, connected USB-state broadcasts do not start a session; release sets it back to
     * false.
     */
    public boolean isActivityStart = false;

    /**
     * Main-thread handler for delayed starts and toasts. startUsbMirror clears all of its pending
     * work, including queued toasts.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Creates the instance on first use; synchronized so concurrent first calls get the same
     * object.
     */
    public static synchronized UsbMirrorController getInstance() {
        if (mUsbMirrorController == null) {
            mUsbMirrorController = new UsbMirrorController();
        }
        return mUsbMirrorController;
    }


    /**
     * 广播
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that carry no extras are ignored completely, whatever their action.
            if (intent.getExtras() == null) {
                return;
            }
            boolean isConnected = intent.getExtras().getBoolean("connected");
            SourceLog.i(TAG, "=====onReceive======" + intent.getAction()
                    + " connected " + isConnected + "  isStaticStart " + isActivityStart);
            if (TextUtils.equals(intent.getAction(), UsbManager.ACTION_USB_ACCESSORY_DETACHED)) {
                release();
            }
            // A connected USB-state broadcast schedules a start 500 ms later. Another such
            // broadcast within that window replaces it, because startUsbMirror first removes
            // pending callbacks.
            if (TextUtils.equals(USB_STATE_ACTION, intent.getAction()) && isConnected) {
                if (!isActivityStart) {
                    startUsbMirror(500);
                }
            }
        }
    };


    private RotationMonitor.RotationListener screenRotationMonitor = new RotationMonitor.RotationListener() {

        @Override
        public void onRotationChanged(int rotation) {
            SourceLog.i(TAG, " onRotation >>>>>>>>>> " + rotation);
            // The rotation is only stored in the sender task and goes out in the header of its
            // next message.
            mUsbDataSenderTask.setRotation(rotation);
        }

    };

    /**
     * usb 状态监听
     */
    private UsbStateListener usbStateListener = new UsbStateListener() {

        @Override
        public void onError(String content) {
            // Posted to the main thread because onError is called from the sender task's worker
            // thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "未找到有效设备", Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onReceive(byte[] contentArr, int contentLeng) {
            SourceLog.i(TAG, "================onReceive====" + new String(contentArr));
        }

        @Override
        public void onMirrorStart(String protoJson) {
            SourceLog.i(TAG, "  onMirrorStart : " + protoJson);
            //握手协议解析
            int width;
            int height;
            try {
                JSONObject object = new JSONObject(protoJson);
                String appid = object.optString("sink-appid");
                // When this feature check holds, only the two sink-appid values listed are
                // accepted; any other value releases the session.
                if (Feature.isHuoli()) {
                    if (!TextUtils.equals(appid, APPID_HUOLI_SINK) && !TextUtils.equals(appid, "14")) {
                        SourceLog.i(TAG, "  failed to matching with huoli usb sink ");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "设备不匹配!", Toast.LENGTH_LONG).show();
                            }
                        });
                        release();
                        return;
                    }
                }
                // optInt yields 0 for a missing key, so a handshake without dimensions still
                // proceeds, with zero width and height.
                width = object.optInt("width");
                height = object.optInt("height");
            } catch (JSONException e) {
                SourceLog.w(TAG, e);
                SourceLog.i(TAG, " proto parse failed ");
                release();
                return;
            }
            mirrorDataCallbackListener.bitrate = 10000000;
            // For example, width 2560 gives 60 fps, while 1920 or 1080 gives 30.
            mirrorDataCallbackListener.frameRate = (width > 1920) ? 60 : 30;
            mirrorDataCallbackListener.type = 9;
            OptionCentral.isMirrorVForceRatio = false;
            OptionCentral.isMirrorHForceRatio = false;
            mirrorDataCallbackListener.encodeType = MediaFormat.MIMETYPE_VIDEO_AVC;
            mirrorDataCallbackListener.sinkWidth = width;
            mirrorDataCallbackListener.sinkHeight = height;
            // Starts mirroring with the listener configured above. Its video and audio callbacks
            // are what feed the sender queue.
            LelinkSdkManager.getInstance().startMirrorByUSB(mirrorDataCallbackListener);
        }

        @Override
        public void onConnected() {
            SourceLog.i(TAG, "onConnected");
            // Follows a permission grant and starts a session at once, replacing the task that
            // asked for permission.
            startUsbMirror(0);
        }

        @Override
        public void onDisconnected() {
            SourceLog.i(TAG, "onDisconnected");
            try {
                // Reached from the sender task's release; a failure while stopping is only logged.
                LelinkSdkManager.getInstance().stopMirrorByUSB();
            } catch (Exception e) {
                SourceLog.w(TAG, e);
            }
        }
    };

    private MirrorDataCallbackListener mirrorDataCallbackListener = new MirrorDataCallbackListener() {
        @Override
        public void onScreenshot(int imageSize) {

        }

        @Override
        public void onVideoDataCallback(ByteBuffer frameData, int dataSize, int width, int height, long presentationTimeUs) {
            // When more than 3 s have passed since the last log, the frame size is logged and the
            // frame is rewound before it is queued.
            if (System.currentTimeMillis() - timeStart > 3000) {
                timeStart = System.currentTimeMillis();
                Log.i(TAG, "================onAudioDataCallback====" + frameData.remaining());
                frameData.rewind();
            }
            // Frames are dropped while no sender task exists.
            if (mUsbDataSenderTask != null) {
                //发送视频数据
                mUsbDataSenderTask.enqueueData(frameData, null);
            }
        }

        @Override
        public void onAudioDataCallback(byte[] audioDataArr, int dataSize, int mSampleRate, int sampleSize) {
            // 4-byte marker, then the audio header, then the audio data
            byte[] writeBytes = new byte[audioDataArr.length + 4 + 16];
            // The array reserves 16 bytes after the marker for the header, but the samples are
            // copied at offset 4 plus the header's actual length.
            writeBytes[0] = 1;
            writeBytes[1] = 2;
            writeBytes[2] = 1;
            writeBytes[3] = 2;
            byte[] typeBytes = UsbPacketHeader.audioHeader();
            System.arraycopy(typeBytes, 0, writeBytes, 4, typeBytes.length);
            System.arraycopy(audioDataArr, 0, writeBytes, typeBytes.length + 4, audioDataArr.length);
            //发送音频数据
            mUsbDataSenderTask.enqueueData(null, writeBytes);
        }

        @Override
        public void onPermissionReject() {
            Log.i(TAG, " ==== onPermissionReject ====");
            // A rejected capture permission tears the whole session down.
            release();
        }

        @Override
        public void onStart(int type) {
            // Forwards the start to the registered USB play listener with an empty CastBean; a
            // RemoteException is only logged.
            if (LelinkSdkManager.getInstance().mUsbPlayListener != null) {
                try {
                    CastBean castBean = new CastBean();
                    LelinkSdkManager.getInstance().mUsbPlayListener.onStart(castBean);
                } catch (RemoteException e) {
                    SourceLog.w(TAG, e);
                }
            }
        }

        @Override
        public void onStop(int type) {
            if (LelinkSdkManager.getInstance().mUsbPlayListener != null) {
                try {
                    CastBean castBean = new CastBean();
                    LelinkSdkManager.getInstance().mUsbPlayListener.onStop(castBean);
                } catch (RemoteException e) {
                    SourceLog.w(TAG, e);
                }
            }
        }

        @Override
        public void onInfo(int i, String s) {

        }


    };


    /**
     * 释放投屏
     */
    private void release() {
        // Notifies the play listener, stops rotation tracking, clears isActivityStart and releases
        // the sender task, whose release reports onDisconnected and so stops mirroring.
        SourceLog.i(TAG, ">>> release ");

        if (LelinkSdkManager.getInstance().mUsbPlayListener != null) {
            try {
                CastBean castBean = new CastBean();
                LelinkSdkManager.getInstance().mUsbPlayListener.onStop(castBean);
            } catch (RemoteException e) {
                SourceLog.w(TAG, e);
            }
        }
        if (rotationMonitor != null) {
            rotationMonitor.stopMonitor();

        }
        isActivityStart = false;


        // The task reference is kept. Because the task nulls its listener on release, a repeated
        // release does not stop mirroring a second time.
        if (mUsbDataSenderTask != null) {
            mUsbDataSenderTask.release();
        }
    }

    public void init(Context context) {
        mContext = context;
        SourceLog.i(TAG, "usb init ... " + isInit);
        // The receiver is registered only on the first call; later calls only update mContext.
        if (!isInit) {
            isInit = true;
            IntentFilter usbFilter = new IntentFilter(ACTION_USB_PERMISSION);
            usbFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
            usbFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
            usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            usbFilter.addAction(USB_STATE_ACTION);
            // Kept so stopUsbMirror unregisters from the same context the receiver was registered
            // with.
            mReceiverContext = context;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.registerReceiver(mBroadcastReceiver, usbFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(mBroadcastReceiver, usbFilter);
            }
        }
    }

    public void startUsbMirror(long delay) {
        SourceLog.i(TAG, " startUsbMirror  >> " + delay + " isInit" + isInit);
        if (!isInit) {
            return;
        }
        // Drops any pending start so only the latest request runs after its delay.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each start first interrupts the previous sender thread and unregisters the old
                // sensor listener, then creates new ones.
                if (mUsbDataSenderTask != null) {
                    mUsbDataSenderTask.release();
                }
                if (rotationMonitor != null) {
                    rotationMonitor.stopMonitor();
                }
                rotationMonitor = new RotationMonitor(mContext, screenRotationMonitor);
                rotationMonitor.startMonitor();

                // The sender thread does the accessory lookup, permission request and open itself,
                // so this runnable returns at once.
                mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
                mUsbDataSenderTask = new UsbDataSenderTask(mContext, mUsbManager, usbStateListener);
                mUsbDataSenderTask.start();
            }
        }, delay);

    }

    /**
     * Clears isInit first so later startUsbMirror calls return early; a running session is
     * released as well.
     */
    public void stopUsbMirror() {
        if (!isInit) {
            return;
        }
        isInit = false;
        // Cancels a pending delayed start so it cannot run after the controller is disabled.
        mHandler.removeCallbacksAndMessages(null);
        release();

        // mReceiverContext is set only in init, so this unregisters the receiver that init
        // registered.
        if (mReceiverContext != null) {
            mReceiverContext.unregisterReceiver(mBroadcastReceiver);
        }
    }
}
