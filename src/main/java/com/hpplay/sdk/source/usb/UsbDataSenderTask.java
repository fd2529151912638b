/*
 * Streams framed media data to a USB accessory on its own thread. run takes the first attached
 * accessory, asks for permission when needed and opens it. It then starts a UsbReaderTask on the
 * same file descriptor for inbound data, sends a 5-byte start packet, and drains the bounded send
 * queue, prefixing each message with its length and the current rotation. enqueueData is the
 * producer side, setRotation changes the value stamped into later headers, and release interrupts
 * the loop, drops the permission receiver, stops the reader and reports the disconnect.
 */
package com.hpplay.sdk.source.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.hpplay.sdk.source.log.SourceLog;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class UsbDataSenderTask extends Thread {

    private static final String TAG = "UsbDataSenderTask";
    private UsbManager usbManager;
    private UsbAccessory[] accessories;
    private static final String ACTION_USB_PERMISSION = "com.AccessoryInterface.USB_PERMISSION";
    private Context context;
    private ParcelFileDescriptor accessoryDescriptor;
    private FileOutputStream outputStream;

    /**
     * Holds at most 100 pending messages. offer in enqueueData returns false when the queue is
     * full, so further messages are dropped instead of blocking the producer.
     */
    private final BlockingQueue<ByteBuffer> sendQueue = new LinkedBlockingQueue<>(100);
    /**
     * Larger writes are split: a 30008-byte packet goes out as writes of 12000, 12000 and 6008
     * bytes.
     */
    private static final int MAX_CHUNK_SIZE = 12000;
    /**
     * Reused for every frame header by the send loop, so its position must be back at 0 before
     * each pair of putInt calls.
     */
    private ByteBuffer headerBuffer;
    private static final byte TYPE_START = 0x1;
    private static final byte TYPE_FRAME = 0x2;
    /**
     * Guards receiverRegistered and the release sequence, so a release from the detach broadcast
     * and one from another caller do not interleave.
     */
    private final Object lock = new Object();
    private UsbReaderTask readerTask;
    /**
     * Written by setRotation from the rotation callback and read by the send loop for each header;
     * volatile makes the latest value visible to that thread.
     */
    private volatile int rotation = 0;
    private UsbStateListener stateListener;
    private boolean receiverRegistered;

    public UsbDataSenderTask(Context context, UsbManager manager, UsbStateListener stateListener) {
        headerBuffer = ByteBuffer.allocateDirect(8).order(ByteOrder.LITTLE_ENDIAN);
        this.usbManager = manager;
        this.stateListener = stateListener;
        this.context = context;
        SourceLog.i(TAG, " UsbDataSenderTask  ");
    }

    @Override
    public void run() {
        super.run();
        accessories = usbManager.getAccessoryList();
        SourceLog.i(TAG, " ===== >>> dev type is android " + accessories);
        // With no accessory, the listener gets onError and the thread ends without opening
        // anything.
        if (accessories == null || accessories.length == 0) {
            try {
                if (stateListener != null) {
                    stateListener.onError("no accessory found");
                }
            } catch (Exception e) {
                SourceLog.w(TAG, e);
            }
            return;
        }
        // From API 31 a PendingIntent must declare its mutability; a mutable one lets the system
        // add the accessory and grant-result extras.
        int pendingFlag = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_ONE_SHOT;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SourceLog.i(TAG, " ===== >>> dev type is android  getManufacturer " + accessories[0].getManufacturer()
                    + " getVersion " + accessories[0].getVersion() + " getDescription "
                    + accessories[0].getDescription() + " getModel " + accessories[0].getModel() + " getUri "
                    + accessories[0].getUri());
        }
        // Only the first accessory in the list is ever used.
        if (!usbManager.hasPermission(accessories[0])) {
            SourceLog.i(TAG, "has permission start connect");
            PendingIntent permissionPI = PendingIntent.getBroadcast(context, 0,
                    new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), pendingFlag);
            // The filter also covers detach, so unplugging while this receiver is registered
            // triggers release.
            context.registerReceiver(permissionReceiver, new IntentFilter() {
                {
                    addAction(ACTION_USB_PERMISSION);
                    addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
                }
            });
            // The flag is set under the lock so unregisterPermissionReceiver sees it and
            // unregisters only once.
            synchronized (lock) {
                receiverRegistered = true;
            }
            usbManager.requestPermission(accessories[0], permissionPI);

        }
        accessoryDescriptor = usbManager.openAccessory(accessories[0]);
        if (accessoryDescriptor != null) {
            FileDescriptor fd = accessoryDescriptor.getFileDescriptor();
            this.outputStream = new FileOutputStream(fd);
            FileInputStream inputStream = new FileInputStream(fd);
            readerTask = new UsbReaderTask(inputStream, stateListener);
            readerTask.start();
            sendHeader();
            SourceLog.i(TAG, "start wait send");
            // release interrupts this thread. take then throws InterruptedException, the catch
            // breaks out, and the cleanup below runs on this thread.
            while (!this.isInterrupted()) {
                try {
                    ByteBuffer src = sendQueue.take();
                    src.rewind();
                    int dataSize = src.remaining();
                    // 8-byte header: data size and rotation, then the data
                    byte[] buffer = new byte[8 + dataSize];
                    // Example: a 1000-byte message at rotation 1 becomes a 1008-byte buffer whose
                    // first four bytes hold 1000 and next four hold 1, both little-endian.
                    headerBuffer.putInt(dataSize);
                    headerBuffer.putInt(rotation);
                    headerBuffer.rewind();
                    headerBuffer.get(buffer, 0, 8);
                    // Without this reset the next putInt would start at position 8 and throw
                    // BufferOverflowException, which would end the loop.
                    headerBuffer.rewind();
                    src.get(buffer, 8, dataSize);
                    sendDataWithHeader(buffer, 0, buffer.length, outputStream);
                } catch (Exception e) {
                    SourceLog.w(TAG, e);
                    break;
                }
            }

        }
        try {
            if (accessoryDescriptor != null) {
                accessoryDescriptor.close();
                accessoryDescriptor = null;
            }
        } catch (IOException ignored) { }

        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (IOException ignored) { }
        SourceLog.i(TAG, "  exit ");
    }

    /**
     * Only one argument is used. Non-null audio bytes are queued as they are; otherwise the video
     * frame is queued behind the video header.
     */
    public void enqueueData(ByteBuffer frameData, byte[] audioData) {
        synchronized (this) {
            ByteBuffer msg;
            if (audioData != null) {
                msg = ByteBuffer.allocateDirect(audioData.length);
                msg.put(audioData);
            } else {
                byte[] videoFormatHeaderArr = UsbPacketHeader.videoHeader();
                // Sized to the frame's remaining bytes plus the header. put consumes the frame's
                // remaining bytes and advances its position.
                msg = ByteBuffer.allocateDirect(frameData.remaining() + videoFormatHeaderArr.length);
                msg.put(videoFormatHeaderArr);
                msg.put(frameData);
            }
            // The buffer is exactly full, so after the rewind the send loop sees remaining equal
            // to its whole size.
            msg.rewind();
            sendQueue.offer(msg);
        }

    }


    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            SourceLog.i(TAG, " onReceive action  " + action);
            // A grant reports onConnected, which in the controller starts a new session. A refusal
            // is only logged.
            if (ACTION_USB_PERMISSION.equals(action)) {
                UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                SourceLog.i(TAG, " ============>>>  " + granted);
                // The receiver is removed after the first permission answer, so a detach after
                // that is no longer seen here.
                unregisterPermissionReceiver();
                if (granted) {
                    stateListener.onConnected();
                } else {
                    SourceLog.i(TAG, "user reject permiss ... ");
                }
            } else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
                SourceLog.i(TAG, " ACTION_USB_ACCESSORY_DETACHED ");
                release();
            }
        }
    };

    private void unregisterPermissionReceiver() {
        synchronized (lock) {
            if (receiverRegistered) {
                receiverRegistered = false;
                try {
                    context.unregisterReceiver(permissionReceiver);
                } catch (IllegalArgumentException e) {
                    SourceLog.w(TAG, e);
                }
            }
        }
    }

    private void sendHeader() {
        // Five bytes: TYPE_START as a little-endian int, then TYPE_START again as a single byte.
        byte[] header = new byte[1 + 4];
        try {
            ByteBuffer sizeBuffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
            sizeBuffer.putInt(TYPE_START);
            sizeBuffer.rewind();
            sizeBuffer.get(header, 0, 4);
            header[4] = TYPE_START;
            //发送帧类型和数据长度
            sendDataWithHeader(header, 0, header.length, outputStream);
        } catch (IOException e) {
            SourceLog.w(TAG, e);
        }
    }


    public void setRotation(int rotation) {
        try {
            this.rotation = rotation;
        } catch (Exception e) {
            SourceLog.w(TAG, e);
        }
    }

    /**
     * Synchronized on this task, as is enqueueData, so a producer waits while a write is in
     * progress.
     */
    public synchronized void sendDataWithHeader(byte[] data, int offset, int length, OutputStream outputStream) throws IOException {
        int remaining = length;
        int count = Math.min(remaining, MAX_CHUNK_SIZE);
        while (count > 0) {
            byte[] chunk = new byte[count];
            System.arraycopy(data, offset, chunk, 0, count);
            outputStream.write(chunk, 0, count);
            offset += count;
            remaining = data.length - offset;
            count = Math.min(remaining, MAX_CHUNK_SIZE);
            // With the callers here, offset starts at 0 and length equals the array length, so the
            // loop stops once every byte has been written.
            if (offset == length) {
                break;
            }
        }
    }

    /**
     * A repeat call finds the reader and listener already null, so each task reports
     * onDisconnected at most once.
     */
    public void release() {
        synchronized (lock) {
            // The interrupt wakes the send loop, which closes the descriptor and output stream on
            // its own thread.
            this.interrupt();
            unregisterPermissionReceiver();
            if (readerTask != null) {
                readerTask.release();
                readerTask = null;
            }
            SourceLog.i(TAG, "release ");
            if (stateListener != null) {
                stateListener.onDisconnected();
                stateListener = null;
            }

        }

    }

}
