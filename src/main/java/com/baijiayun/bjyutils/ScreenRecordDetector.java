/*
 * Detects whether the screen is being recorded by looking for a video file that keeps growing, and
 * reports starts and stops to a listener on the main thread. Three sources feed the same check.
 * One is a MediaStore observer on the external video collection. Another is a set of FileObservers
 * on fixed recorder output and cache directories. The third is a one-off scan of recent MediaStore
 * videos at start. A candidate must pass an extension-and-keyword test and usually a size test,
 * then show a length change over 500 ms. A hit sets mIsRecording and starts checkRecordStatus,
 * which polls until the file stalls and then resets state. startDetection and stopDetection must
 * pair, since stop quits the background thread that a later start recreates.
 */
package com.baijiayun.bjyutils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 录屏文件检测工具（需 app 层补充动态权限申请逻辑）
 */
public class ScreenRecordDetector {

    // ---------------------- 静态常量 ----------------------
    private static final String TAG = "ScreenRecordDetector";
    /**
     * Cooldown after a stop, in ms. Content-observer and file events arriving within 5 s of
     * mLastRecordStopTime are ignored.
     */
    private static final long NEW_RECORD_THRESHOLD = 5000;
    /**
     * The startup scan only considers videos added within the last 30 s. The age is compared in
     * whole seconds, so the limit is 30.
     */
    private static final long SCAN_TIME_RANGE = 30 * 1000;
    /**
     * Age limit of 60 s for a video reported by a single MediaStore item URI.
     */
    private static final long QUERY_TIME_RANGE = 60 * 1000;
    /**
     * Base delay of 500 ms. Growth checks and the deferred MediaStore query wait this long, status
     * polling waits twice this, and checkRecordingFile treats ten times this (5000 ms) as the
     * maximum age of a final file.
     */
    private static final long FINAL_FILE_CHECK_DELAY = 500;
    /**
     * Minimum spacing, in ms, between content-observer events that trigger a check. Closer events
     * are dropped.
     */
    private static final long EVENT_FILTER_THRESHOLD = 3000;
    /**
     * A non-temporary file must exceed 10240 bytes to pass isValidFile.
     */
    private static final long MIN_RECORD_SIZE = 10240;
    /**
     * Lower size bar for names containing .tmp or .part. It is also the minimum size a temp file
     * must exceed on its delayed re-check.
     */
    private static final long MIN_TEMP_RECORD_SIZE = 1024;
    private static final long TEMP_FILE_CHECK_DELAY = 500;
    private static final String PERMISSION_READ_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    /**
     * Matched case-insensitively anywhere in path plus name. A single keyword hit qualifies the
     * file.
     */
    private static final String[] RECORD_FILE_KEYWORDS = {"record", "screen", "capture", "录屏", "录制"};
    /**
     * Watched by FileObserver together with TEMP_RECORD_DIRS. Directories that do not exist are
     * created before watching.
     */
    private static final String[] COMMON_RECORD_DIRS = {
            Environment.getExternalStorageDirectory() + "/Movies/ScreenRecords/",
            Environment.getExternalStorageDirectory() + "/DCIM/录屏/",
            Environment.getExternalStorageDirectory() + "/录屏/",
            Environment.getExternalStorageDirectory() + "/Videos/屏幕录制/",
            Environment.getExternalStorageDirectory() + "/Videos/ScreenRecordings/",
            Environment.getExternalStorageDirectory() + "/Pictures/ScreenRecords/",
            Environment.getExternalStorageDirectory() + "/Pictures/Screenshots/",
            Environment.getDataDirectory() + "/media/Movies/ScreenRecords/",
            Environment.getDataDirectory() + "/media/DCIM/录屏/"
    };
    /**
     * Appended after COMMON_RECORD_DIRS, giving 18 watched directories in total.
     */
    private static final String[] TEMP_RECORD_DIRS = {
            Environment.getExternalStorageDirectory() + "/Android/data/com.android.screenrecorder/cache/",
            Environment.getExternalStorageDirectory() + "/Movies/.ScreenRecord/",
            Environment.getExternalStorageDirectory() + "/DCIM/.ScreenRecord/",
            Environment.getExternalStorageDirectory() + "/.cache/ScreenRecord/",
            Environment.getExternalStorageDirectory() + "/Android/data/com.miui.screenrecorder/cache/",
            Environment.getExternalStorageDirectory() + "/Android/data/com.huawei.screenrecorder/cache/",
            Environment.getExternalStorageDirectory() + "/Android/data/com.oppo.screenrecorder/cache/",
            Environment.getExternalStorageDirectory() + "/Android/data/com.vivo.screenrecorder/cache/",
            Environment.getExternalStorageDirectory() + "/Android/data/com.samsung.android.app.screenrecorder/cache/"
    };

    // ---------------------- 实例变量 ----------------------
    private final Context mAppContext;
    /**
     * Listener callbacks are posted here so they always run on the main looper.
     */
    private final Handler mMainHandler;
    /**
     * Not final because startDetection replaces it after a stop. All delayed checks and
     * content-observer deliveries run on its looper.
     */
    private Handler mBgHandler;
    private OnRecordStateChangeListener mStateListener;

    /**
     * Set true once a growing record file is confirmed. While true, new candidates are not
     * reported again until resetRecordingState clears it.
     */
    private boolean mIsRecording = false;
    /**
     * Time of the last content-observer event that triggered a check. It is zeroed on reset so the
     * next event passes the 3 s filter at once.
     */
    private long mLastEventTimestamp = 0;
    private ContentObserver mVideoContentObserver;
    private List<FileObserver> mFileObservers = new ArrayList<>();
    /**
     * Set by every reset, including stopDetection. It starts the 5 s cooldown and causes
     * MediaStore rows added before this time to be discarded. It is 0 until the first reset, so
     * there is no cooldown initially.
     */
    private long mLastRecordStopTime = 0;
    /**
     * Set by stopDetection so the next startDetection knows it must build a new thread and
     * observer.
     */
    private boolean mBgThreadQuit = false;

    // ---------------------- 构造器 ----------------------
    public ScreenRecordDetector(Context context) {
        if (context == null) throw new IllegalArgumentException("Context cannot be null!");
        // Only the application context is kept, so the detector holds no reference to the caller's
        // possibly shorter-lived context.
        mAppContext = context.getApplicationContext();
        mMainHandler = new Handler(Looper.getMainLooper());
        // The background thread starts in the constructor. The observer is created here but
        // registered only by startDetection.
        HandlerThread bgThread = new HandlerThread("ScreenRecordDetector-Thread");
        bgThread.start();
        mBgHandler = new Handler(bgThread.getLooper());
        initVideoContentObserver();
    }

    // ---------------------- 核心初始化 ----------------------
    private void initVideoContentObserver() {
        // Bound to mBgHandler, so onChange runs on the background thread.
        mVideoContentObserver = new ContentObserver(mBgHandler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                if (uri != null && isVideoUri(uri)) {
                    long currentTime = System.currentTimeMillis();
                    // Example: a stop at t=9000 and an event at t=12000 gives 3000 < 5000, so the
                    // event is treated as cooling and dropped.
                    boolean inRecordStopCooling = currentTime - mLastRecordStopTime < NEW_RECORD_THRESHOLD;
                    // Example: the last accepted event at t=20000 and a new one at t=22000 gives
                    // 2000 < 3000, so the new one is filtered as a repeat.
                    if (currentTime - mLastEventTimestamp >= EVENT_FILTER_THRESHOLD && !inRecordStopCooling) {
                        Log.d(TAG, "MediaStore onChange: uri=" + uri + ", 主线程=" + (Looper.getMainLooper() == Looper.myLooper()));
                        mLastEventTimestamp = currentTime;
                        // The query runs 500 ms after the event, on the background thread, rather
                        // than inside onChange.
                        mBgHandler.postDelayed(() -> checkIfScreenRecordFile(uri), FINAL_FILE_CHECK_DELAY);
                    } else {
                        Log.d(TAG, "过滤重复/录屏停止后的事件：uri=" + uri);
                    }
                }
            }
        };
    }

    // ---------------------- 对外API ----------------------
    public void setOnRecordStateChangeListener(OnRecordStateChangeListener listener) {
        mStateListener = listener;
    }

    public void startDetection() {
        // stopDetection quits the background thread, so a restart starts a new one and rebuilds
        // the observer that is bound to it.
        if (mBgThreadQuit) {
            HandlerThread bgThread = new HandlerThread("ScreenRecordDetector-Thread");
            bgThread.start();
            mBgHandler = new Handler(bgThread.getLooper());
            initVideoContentObserver();
            mBgThreadQuit = false;
        }
        // This only logs. Detection still proceeds, and scanRecentRecordFiles repeats the check
        // and skips itself. On Android 13 and later no check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && !hasStoragePermission()) {
            Log.w(TAG, "Android 13- 需要 READ_EXTERNAL_STORAGE 权限");
        }
        // Registration happens on the caller's thread. Directory watching and the startup scan are
        // queued to the background thread.
        registerVideoContentObserver();
        mBgHandler.post(() -> {
            initAndStartFileObservers();
            scanRecentRecordFiles();
        });
        Log.d(TAG, "录屏检测已启动");
    }

    public void stopDetection() {
        unregisterVideoContentObserver();
        stopFileObservers();
        // Cleared so a later start does not keep stale observers alongside the new ones.
        mFileObservers.clear();
        // Pending growth checks and status polls are discarded and the background thread is quit
        // before the state is reset.
        mBgHandler.removeCallbacksAndMessages(null);
        mBgHandler.getLooper().quitSafely();
        mBgThreadQuit = true;
        // The listener is cleared before the reset, so the stop callback that resetRecordingState
        // posts finds no listener. Callers must set a listener again after restarting.
        mStateListener = null;
        // Also stamps mLastRecordStopTime, so a restart within 5 s ignores events during that
        // window.
        resetRecordingState();
        Log.d(TAG, "录屏检测已停止");
    }

    // ---------------------- 文件监听核心 ----------------------
    private void initAndStartFileObservers() {
        String[] watchDirs = mergeDirArrays(COMMON_RECORD_DIRS, TEMP_RECORD_DIRS);
        for (String dirPath : watchDirs) {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Writes, new files and renames into the directory all fire onEvent. onEvent runs on
            // the FileObserver's own thread, not on mBgHandler.
            FileObserver observer = new FileObserver(dir.getAbsolutePath(),
                    FileObserver.MODIFY | FileObserver.CREATE | FileObserver.MOVED_TO) {
                @Override
                public void onEvent(int event, @Nullable String path) {
                    Log.d(TAG, "FileObserver 捕捉到文件事件：event=" + event + ", path=" + path);
                    if (path == null) {
                        return;
                    }
                    // Only the same four extensions that isScreenRecordFile accepts are passed on.
                    boolean isTargetFile = path.toLowerCase().endsWith(".mp4")
                            || path.toLowerCase().endsWith(".mov")
                            || path.toLowerCase().endsWith(".tmp")
                            || path.toLowerCase().endsWith(".part");
                    if (!isTargetFile) {
                        return;
                    }
                    // dirPath already ends in a slash, so this yields a doubled separator, which
                    // java.io.File collapses when checkRecordingFile builds its File.
                    String fullPath = dirPath + File.separator + path;

                    Log.d(TAG, "FileObserver 捕捉到文件事件：event=" + event + ", fullPath=" + fullPath);
                    long currentTime = System.currentTimeMillis();
                    // 检测到新增文件时，先判断是否在录屏停止冷却期
                    if (currentTime - mLastRecordStopTime < NEW_RECORD_THRESHOLD) {
                        Log.d(TAG, "过滤录屏停止后的文件事件：" + fullPath);
                        return;
                    }
                    // Each MODIFY of a matching file reaches here, and each call schedules its own
                    // growth check.
                    checkRecordingFile(fullPath);
                }
            };
            mFileObservers.add(observer);
            observer.startWatching();
        }
        Log.d(TAG, "文件监听器初始化完成，共监听 " + mFileObservers.size() + " 个目录");
    }

    private void stopFileObservers() {
        for (FileObserver observer : mFileObservers) {
            observer.stopWatching();
        }
    }

    // ---------------------- 历史文件扫描 ----------------------
    private void scanRecentRecordFiles() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && !hasStoragePermission()) {
            Log.e(TAG, "缺少 READ_EXTERNAL_STORAGE 权限，跳过历史文件扫描");
            return;
        }
        String[] projection = getProjection();
        Uri[] mediaUris = {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.INTERNAL_CONTENT_URI
        };
        long currentTime = System.currentTimeMillis();
        // A one-element array lets the growth callback lambda write the found flag.
        final boolean[] finalIsFound = {false};

        for (Uri uri : mediaUris) {
            // Newest rows come first, so the five-row cap keeps the most recently added videos.
            try (Cursor cursor = mAppContext.getContentResolver().query(uri, projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
                if (cursor == null || cursor.getCount() == 0) {
                    Log.d(TAG, "扫描历史文件：URI=" + uri + " 无数据");
                    continue;
                }
                int count = 0;
                // At most five rows per collection URI are examined.
                while (cursor.moveToNext() && count < 5) {
                    count++;
                    String filePath = getValidFilePath(cursor, uri);
                    String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    long dateAddedSec = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
                    long dateAddedMsec = dateAddedSec * 1000;
                    // Example: a row added 20 s ago gives fileAgeSec 20 ≤ 30 and is kept. One
                    // added 40 s ago is skipped.
                    long fileAgeSec = (currentTime - dateAddedMsec) / 1000;

                    // 扫描历史文件时，过滤掉过旧或在录屏停止之前创建的文件
                    if (fileAgeSec > SCAN_TIME_RANGE / 1000 || dateAddedMsec < mLastRecordStopTime) {
                        Log.d(TAG, "扫描历史文件：" + fileName + " 创建时间过久/已停止，跳过");
                        continue;
                    }

                    Log.d(TAG, "扫描历史文件：file=" + fileName + ", path=" + filePath
                            + ", 大小达标=" + isValidFile(filePath, false)
                            + ", 是录屏文件=" + isScreenRecordFile(filePath, fileName)
                            + ", 正在录制=" + mIsRecording);
                    if (isValidFile(filePath, false) && isScreenRecordFile(filePath, fileName) && !mIsRecording) {
                        // The callback runs 500 ms later on the background handler, or immediately
                        // with false if the file is missing.
                        checkFileGrowing(filePath, isGrowing -> {
                            if (isGrowing) {
                                Log.d(TAG, "扫描历史文件：找到正在录制的录屏文件=" + fileName);
                                mIsRecording = true;
                                finalIsFound[0] = true;
                                notifyRecordStarted();
                                checkRecordStatus(filePath);
                            }
                        });
                        if (finalIsFound[0]) {
                            break;
                        }
                    }
                }
                if (finalIsFound[0]) {
                    return;
                }
            } catch (Exception e) {
                Log.e(TAG, "扫描历史文件失败：URI=" + uri, e);
            }
        }
    }

    // ---------------------- 文件检测核心 ----------------------
    private void checkIfScreenRecordFile(Uri uri) {
        Log.d(TAG, "checkIfScreenRecordFile: triggerUri=" + uri);
        String[] projection = getProjection();
        long currentTime = System.currentTimeMillis();

        // Only single-item URIs ending in a numeric id, such as .../video/media/42, are queried. A
        // bare collection URI produces no check.
        if (uri.getPath().matches(".*/media/\\d+$")) {
            try (Cursor cursor = mAppContext.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String filePath = getValidFilePath(cursor, uri);
                    String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    long dateAddedSec = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
                    long dateAddedMsec = dateAddedSec * 1000;
                    long fileAgeSec = (currentTime - dateAddedMsec) / 1000;

                    Log.d(TAG, "单个文件URI查询：file=" + fileName + ", path=" + filePath
                            + ", 创建时间=" + fileAgeSec + "秒"
                            + ", isValidFile=" + isValidFile(filePath, false)
                            + ", isScreenRecordFile=" + isScreenRecordFile(filePath, fileName)
                            + ", mIsRecording=" + mIsRecording);

                    // 多重过滤
                    if (fileAgeSec > QUERY_TIME_RANGE / 1000
                            || !isValidFile(filePath, false)
                            || !isScreenRecordFile(filePath, fileName)
                            || mIsRecording
                            || dateAddedMsec < mLastRecordStopTime) {
                        return;
                    }
                    checkFileGrowing(filePath, isGrowing -> {
                        if (isGrowing) {
                            Log.d(TAG, "单个文件URI查询：命中正在录制的录屏文件");
                            mIsRecording = true;
                            notifyRecordStarted();
                            checkRecordStatus(filePath);
                        } else {
                            Log.d(TAG, "单个文件URI查询：文件已停止增长，视为已结束录屏");
                        }
                    });
                }
            } catch (Exception e) {
                Log.e(TAG, "单个文件URI查询失败：uri=" + uri, e);
            }
        }
    }

    /**
     * Called from FileObserver threads with a directory-plus-name path. It splits into final-file
     * and temporary-file handling.
     */
    private void checkRecordingFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            Log.d(TAG, "临时文件检测：文件不存在=" + filePath);
            return;
        }
        String fileName = file.getName();
        if (!isScreenRecordFile(filePath, fileName)) {
            return;
        }
        long fileSize = file.length();
        Log.d(TAG, "临时文件检测：file=" + fileName + ", path=" + filePath + ", 大小=" + fileSize + "字节");
        boolean isTempFile = fileName.toLowerCase().endsWith(".tmp") || fileName.toLowerCase().endsWith(".part");
        if (!isTempFile) {
            long createTime = file.lastModified();
            // 最终文件：修改时间超过5秒视为已停止录屏
            if ((System.currentTimeMillis() - createTime) > FINAL_FILE_CHECK_DELAY * 10) {
                Log.d(TAG, "最终文件检测：创建时间超过5秒，视为已停止录屏");
                return;
            }
            checkFileGrowing(filePath, isGrowing -> {
                if (isGrowing && !mIsRecording) {
                    Log.d(TAG, "最终文件检测：5秒内创建且持续增长，命中新录屏");
                    mIsRecording = true;
                    notifyRecordStarted();
                    checkRecordStatus(filePath);
                } else {
                    Log.d(TAG, "最终文件检测：已停止增长，视为录屏结束");
                }
            });
        } else {
            // A temp file at or under 1024 bytes gets one re-check after 500 ms. It must then
            // exceed 1024 bytes before its growth is measured.
            if (fileSize < MIN_TEMP_RECORD_SIZE) {
                Log.d(TAG, "临时文件检测：大小未达阈值，延迟" + TEMP_FILE_CHECK_DELAY + "ms再检查");
                mBgHandler.postDelayed(() -> {
                    if (!mIsRecording && file.exists() && file.length() > MIN_TEMP_RECORD_SIZE) {
                        checkFileGrowing(filePath, isGrowing -> {
                            if (isGrowing) {
                                Log.d(TAG, "临时文件检测：文件持续增长，确认是录制中录屏");
                                mIsRecording = true;
                                notifyRecordStarted();
                                checkRecordStatus(filePath);
                            }
                        });
                    }
                }, TEMP_FILE_CHECK_DELAY);
            } else {
                // Temp files at or above 1024 bytes go straight to the growth check. The
                // mIsRecording test inside the callback stops a second start report.
                checkFileGrowing(filePath, isGrowing -> {
                    if (isGrowing && !mIsRecording) {
                        Log.d(TAG, "临时文件检测：大小达标且持续增长，命中录制中录屏");
                        mIsRecording = true;
                        notifyRecordStarted();
                        checkRecordStatus(filePath);
                    }
                });
            }
        }
    }

    /**
     * Polls every 1000 ms while recording. The chain ends when the file disappears, mIsRecording
     * is cleared, or growth stalls, and each of these ends in a reset.
     */
    private void checkRecordStatus(String filePath) {
        File recordFile = new File(filePath);
        if (!recordFile.exists() || !mIsRecording) {
            resetRecordingState();
            return;
        }
        long initialSize = recordFile.length();
        mBgHandler.postDelayed(() -> {
            if (!mIsRecording || !recordFile.exists()) {
                resetRecordingState();
                return;
            }
            long currentSize = recordFile.length();
            // Example: 5,000,000 → 5,000,800 bytes is an 800-byte change, which is ≤ 1024, so
            // recording is taken as stopped. A 3,000-byte change schedules another poll.
            if (Math.abs(currentSize - initialSize) <= 1024) {
                Log.d(TAG, "录屏停止：文件大小无变化（" + initialSize + "→" + currentSize + "）");
                resetRecordingState();
            } else {
                checkRecordStatus(filePath);
            }
        }, FINAL_FILE_CHECK_DELAY * 2);
    }

    /**
     * Also reports a stop even when nothing was recording, for example from stopDetection or a
     * failed status check. Delivery still depends on the listener and flag at post time.
     */
    private void resetRecordingState() {
        mIsRecording = false;
        mLastEventTimestamp = 0;
        mLastRecordStopTime = System.currentTimeMillis();
        notifyRecordStopped();
        Log.d(TAG, "录屏状态已重置，可重新检测（停止时间：" + mLastRecordStopTime + "）");
    }

    /**
     * The flag is re-read on the main thread, so a start that was reset before this post runs is
     * not delivered.
     */
    private void notifyRecordStarted() {
        mMainHandler.post(() -> {
            OnRecordStateChangeListener listener = mStateListener;
            if (listener != null && mIsRecording) {
                listener.onRecordStart();
                Log.d(TAG, "回调录屏启动事件");
            }
        });
    }

    /**
     * Delivered only if mIsRecording is still false when the post runs, so a start recorded in
     * between suppresses it.
     */
    private void notifyRecordStopped() {
        mMainHandler.post(() -> {
            OnRecordStateChangeListener listener = mStateListener;
            if (listener != null && !mIsRecording) {
                listener.onRecordStop();
                Log.d(TAG, "回调录屏结束事件");
            }
        });
    }

    // ---------------------- 工具方法 ----------------------
    private void checkFileGrowing(String filePath, OnFileGrowingListener listener) {
        File file = new File(filePath);
        if (!file.exists()) {
            listener.onResult(false);
            return;
        }
        long initialSize = file.length();
        mBgHandler.postDelayed(() -> {
            if (!file.exists()) {
                listener.onResult(false);
                return;
            }
            long currentSize = file.length();
            boolean isGrowing = Math.abs(currentSize - initialSize) > 1024;
            Log.d(TAG, "文件增长检查：" + filePath + "（" + initialSize + "→" + currentSize + "），是否增长：" + isGrowing);
            listener.onResult(isGrowing);
        }, FINAL_FILE_CHECK_DELAY);
    }

    @NonNull
    private String[] getProjection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.RELATIVE_PATH,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DATE_ADDED
            };
        } else {
            return new String[]{
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DATE_ADDED
            };
        }
    }

    /**
     * Returns the DATA column value whenever it is non-null, whether or not the file exists, and
     * null otherwise. Callers therefore still run isValidFile themselves.
     */
    private String getValidFilePath(Cursor cursor, Uri fileUri) {
        String filePath = null;
        int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        if (!cursor.isNull(pathIndex)) {
            filePath = cursor.getString(pathIndex);
            Log.d(TAG, "getValidFilePath: DATA=" + filePath);
            if (isValidFile(filePath, true)) {
                return filePath;
            }
        }
        return filePath;
    }

    /**
     * The extension test uses fileName only, while keywords may match anywhere in the joined path.
     * Example: .../Movies/ScreenRecords/clip.mp4 matches on "screen". A null filePath becomes the
     * literal text "null" in the join.
     */
    private boolean isScreenRecordFile(String filePath, String fileName) {
        String fullPath = filePath + File.separator + fileName;
        String lowerCaseFullPath = fullPath.toLowerCase(Locale.ENGLISH);
        boolean isTargetFile = fileName.toLowerCase().endsWith(".mp4")
                || fileName.toLowerCase().endsWith(".mov")
                || fileName.toLowerCase().endsWith(".tmp")
                || fileName.toLowerCase().endsWith(".part");
        if (!isTargetFile) {
            return false;
        }
        for (String keyword : RECORD_FILE_KEYWORDS) {
            if (lowerCaseFullPath.contains(keyword.toLowerCase(Locale.ENGLISH))) {
                Log.d(TAG, "isScreenRecordFile: 匹配关键词=" + keyword);
                return true;
            }
        }
        return false;
    }

    /**
     * With checkExistOnly set, only existence is tested. Otherwise the file must also exceed a
     * size bar. Example: a.tmp at 2000 bytes passes the 1024 bar, while a.mp4 at 2000 bytes fails
     * the 10240 bar. The test uses contains, so x.tmp.mp4 also gets the lower bar.
     */
    private boolean isValidFile(String filePath, boolean checkExistOnly) {
        if (filePath == null || filePath.isEmpty()) {
            return false;
        }
        File file = new File(filePath);
        if (checkExistOnly) {
            return file.exists();
        }
        long minSize = file.getName().toLowerCase().contains(".tmp") || file.getName().toLowerCase().contains(".part")
                ? MIN_TEMP_RECORD_SIZE
                : MIN_RECORD_SIZE;
        return file.exists() && file.length() > minSize;
    }

    /**
     * Substring match, so item URIs under the external video collection count as video URIs.
     */
    private boolean isVideoUri(Uri uri) {
        String uriStr = uri.toString();
        return uriStr.contains(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString());
    }

    private String[] mergeDirArrays(String[] arr1, String[] arr2) {
        String[] result = new String[arr1.length + arr2.length];
        System.arraycopy(arr1, 0, result, 0, arr1.length);
        System.arraycopy(arr2, 0, result, arr1.length, arr2.length);
        return result;
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(mAppContext, PERMISSION_READ_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * notifyForDescendants is true so item URIs like .../media/42 are delivered, which
     * checkIfScreenRecordFile requires.
     */
    private void registerVideoContentObserver() {
        mAppContext.getContentResolver().registerContentObserver(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                true,
                mVideoContentObserver
        );
    }

    private void unregisterVideoContentObserver() {
        mAppContext.getContentResolver().unregisterContentObserver(mVideoContentObserver);
    }

    // ---------------------- 接口定义 ----------------------
    public interface OnRecordStateChangeListener {
        void onRecordStart();
        void onRecordStop();
    }

    /**
     * The result may arrive synchronously, when the file is missing, or after 500 ms on the
     * background handler.
     */
    private interface OnFileGrowingListener {
        void onResult(boolean isGrowing);
    }
}
