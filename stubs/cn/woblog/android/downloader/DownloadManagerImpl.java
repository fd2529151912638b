// Replacement of the woblog downloader (cn.woblog.android.downloader) for this build: written from the app's calls.
package cn.woblog.android.downloader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.woblog.android.downloader.callback.AbsDownloadListener;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.config.DownloaderConfig;
import cn.woblog.android.downloader.domain.DownloadInfo;
import cn.woblog.android.downloader.exception.DownloadException;

/**
 * Downloads over HttpURLConnection, one connection per download, at most
 * {@link DownloaderConfig#getDownloadThread()} at a time. A download continues an existing partial
 * file with a Range request (starting over when the server ignores it). The list of downloads is
 * kept in memory only. Listener events are posted to the main thread.
 */
final class DownloadManagerImpl implements DownloadManager {

    private static final long PROGRESS_INTERVAL_MS = 500;

    private final DownloaderConfig mConfig;
    private final ExecutorService mExecutor;
    private final List<DownloadInfo> mInfos = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    DownloadManagerImpl(DownloaderConfig config) {
        mConfig = config;
        mExecutor = Executors.newFixedThreadPool(Math.max(1, config.getDownloadThread()));
    }

    @Override
    public void download(DownloadInfo info) {
        if (info == null) {
            return;
        }
        for (DownloadInfo other : mInfos) {
            if (other != info && TextUtils.equals(other.getPath(), info.getPath())) {
                other.setStatus(DownloadInfo.STATUS_REMOVED);
                mInfos.remove(other);
            }
        }
        if (!mInfos.contains(info)) {
            mInfos.add(info);
        }
        enqueue(info);
    }

    @Override
    public void pause(DownloadInfo info) {
        if (info == null) {
            return;
        }
        int status = info.getStatus();
        if (status == DownloadInfo.STATUS_WAIT || status == DownloadInfo.STATUS_PREPARE_DOWNLOAD
                || status == DownloadInfo.STATUS_DOWNLOADING) {
            // The worker sees the new status before its next write and stops.
            info.setStatus(DownloadInfo.STATUS_PAUSED);
            post(info, AbsDownloadListener::onPaused);
        }
    }

    @Override
    public void resume(DownloadInfo info) {
        if (info == null) {
            return;
        }
        int status = info.getStatus();
        if (status == DownloadInfo.STATUS_PAUSED || status == DownloadInfo.STATUS_ERROR
                || status == DownloadInfo.STATUS_NONE) {
            if (!mInfos.contains(info)) {
                mInfos.add(info);
            }
            enqueue(info);
        }
    }

    @Override
    public void remove(DownloadInfo info) {
        if (info == null) {
            return;
        }
        boolean finished = info.getStatus() == DownloadInfo.STATUS_COMPLETED;
        info.setStatus(DownloadInfo.STATUS_REMOVED);
        mInfos.remove(info);
        if (!finished && !TextUtils.isEmpty(info.getPath())) {
            new File(info.getPath()).delete();
        }
        post(info, AbsDownloadListener::onRemoved);
    }

    @Override
    public List<DownloadInfo> findAllDownloaded() {
        List<DownloadInfo> result = new ArrayList<>();
        for (DownloadInfo info : mInfos) {
            if (info.getStatus() == DownloadInfo.STATUS_COMPLETED) {
                result.add(info);
            }
        }
        return result;
    }

    @Override
    public List<DownloadInfo> findAllDownloading() {
        List<DownloadInfo> result = new ArrayList<>();
        for (DownloadInfo info : mInfos) {
            if (info.getStatus() != DownloadInfo.STATUS_COMPLETED) {
                result.add(info);
            }
        }
        return result;
    }

    private void enqueue(final DownloadInfo info) {
        info.setStatus(DownloadInfo.STATUS_WAIT);
        post(info, AbsDownloadListener::onWaited);
        mExecutor.execute(() -> run(info));
    }

    /**
     * Holds the info's lock for the whole download, so a resumed download waits until the worker
     * of the paused one has let go of the file.
     */
    private void run(DownloadInfo info) {
        synchronized (info) {
            if (info.getStatus() != DownloadInfo.STATUS_WAIT) {
                return; // paused or removed while queued
            }
            if (TextUtils.isEmpty(info.getUri())) {
                fail(info, new DownloadException(DownloadException.CODE_URL_NULL, "download url is empty"));
                return;
            }
            if (TextUtils.isEmpty(info.getPath())) {
                fail(info, new DownloadException(DownloadException.CODE_PATH_NULL, "download path is empty"));
                return;
            }
            info.setStatus(DownloadInfo.STATUS_PREPARE_DOWNLOAD);
            post(info, AbsDownloadListener::onStart);
            int retries = 0;
            while (true) {
                try {
                    transfer(info);
                    return;
                } catch (DownloadException e) {
                    if (!isActive(info)) {
                        return;
                    }
                    if (e.getCode() == DownloadException.CODE_URL_ERROR || retries++ >= mConfig.getRetryDownloadCount()) {
                        fail(info, e);
                        return;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException interrupted) {
                        fail(info, e);
                        return;
                    }
                }
            }
        }
    }

    private void transfer(DownloadInfo info) throws DownloadException {
        File file = new File(info.getPath());
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long start = file.exists() ? file.length() : 0;
        HttpURLConnection connection;
        int code;
        try {
            connection = (HttpURLConnection) new URL(info.getUri()).openConnection();
            connection.setConnectTimeout(mConfig.getConnectTimeout());
            connection.setReadTimeout(mConfig.getReadTimeout());
            connection.setInstanceFollowRedirects(true);
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            code = connection.getResponseCode();
        } catch (MalformedURLException | ClassCastException e) {
            throw new DownloadException(DownloadException.CODE_URL_ERROR, "bad download url: " + info.getUri(), e);
        } catch (ProtocolException e) {
            throw new DownloadException(DownloadException.CODE_PROTOCOL_ERROR, e.getMessage(), e);
        } catch (IOException e) {
            throw new DownloadException(DownloadException.CODE_SERVER_ERROR, String.valueOf(e.getMessage()), e);
        }
        try {
            boolean append;
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                append = true;
            } else if (code == HttpURLConnection.HTTP_OK) {
                append = false;
                start = 0;
            } else if (code == 416 && start > 0) {
                // Range past the end: the file is already complete.
                info.setSize(start);
                info.setProgress(start);
                complete(info);
                return;
            } else {
                throw new DownloadException(DownloadException.CODE_SERVER_ERROR, "server answered HTTP " + code);
            }
            long length = contentLength(connection);
            long total = length >= 0 ? start + length : 0;
            long progress = start;
            info.setSize(total);
            info.setProgress(progress);
            if (!isActive(info)) {
                return;
            }
            info.setStatus(DownloadInfo.STATUS_DOWNLOADING);
            postProgress(info, progress, total);

            long lastPost = System.currentTimeMillis();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (info.getStatus() != DownloadInfo.STATUS_DOWNLOADING) {
                        return; // paused or removed
                    }
                    out.write(buffer, 0, n);
                    progress += n;
                    info.setProgress(progress);
                    long now = System.currentTimeMillis();
                    if (now - lastPost >= PROGRESS_INTERVAL_MS) {
                        lastPost = now;
                        postProgress(info, progress, total);
                    }
                }
            } catch (IOException e) {
                throw new DownloadException(DownloadException.CODE_WRITE_FILE_ERROR, String.valueOf(e.getMessage()), e);
            }
            if (info.getStatus() != DownloadInfo.STATUS_DOWNLOADING) {
                return;
            }
            if (total > 0 && progress < total) {
                throw new DownloadException(DownloadException.CODE_WRITE_FILE_ERROR, "connection closed at " + progress + " of " + total + " bytes");
            }
            if (progress == 0) {
                throw new DownloadException(DownloadException.CODE_FILE_SIZE_ERROR, "downloaded file is empty");
            }
            info.setSize(progress);
            postProgress(info, progress, progress);
            complete(info);
        } finally {
            connection.disconnect();
        }
    }

    private static long contentLength(HttpURLConnection connection) {
        String value = connection.getHeaderField("Content-Length");
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean isActive(DownloadInfo info) {
        int status = info.getStatus();
        return status == DownloadInfo.STATUS_PREPARE_DOWNLOAD || status == DownloadInfo.STATUS_DOWNLOADING;
    }

    private void complete(DownloadInfo info) {
        info.setStatus(DownloadInfo.STATUS_COMPLETED);
        post(info, AbsDownloadListener::onDownloadSuccess);
    }

    private void fail(DownloadInfo info, DownloadException e) {
        info.setStatus(DownloadInfo.STATUS_ERROR);
        post(info, listener -> listener.onDownloadFailed(e));
    }

    private void postProgress(DownloadInfo info, long progress, long size) {
        post(info, listener -> listener.onDownloading(progress, size));
    }

    private interface Event {
        void deliver(AbsDownloadListener listener);
    }

    /** Delivers to the listener set on the info at delivery time, if any. */
    private void post(DownloadInfo info, Event event) {
        mMainHandler.post(() -> {
            AbsDownloadListener listener = info.getDownloadListener();
            if (listener != null) {
                event.deliver(listener);
            }
        });
    }
}
