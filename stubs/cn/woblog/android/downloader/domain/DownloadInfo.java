// Replacement of the woblog downloader (cn.woblog.android.downloader) for this build: written from the app's calls.
package cn.woblog.android.downloader.domain;

import cn.woblog.android.downloader.callback.AbsDownloadListener;

/**
 * One download: the URL, the file it is written to and its state. The download manager updates
 * status, progress and size from its worker threads.
 */
public class DownloadInfo {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_PREPARE_DOWNLOAD = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_WAIT = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_ERROR = 6;
    public static final int STATUS_REMOVED = 7;

    private final String uri;
    private final String path;
    private final long createAt;
    private volatile int status = STATUS_NONE;
    private volatile long progress;
    private volatile long size;
    private volatile AbsDownloadListener downloadListener;

    private DownloadInfo(String uri, String path) {
        this.uri = uri;
        this.path = path;
        this.createAt = System.currentTimeMillis();
    }

    /** The URL downloaded from. */
    public String getUri() {
        return uri;
    }

    /** The file written to. */
    public String getPath() {
        return path;
    }

    /** When this download was built, in milliseconds since 1970. */
    public long getCreateAt() {
        return createAt;
    }

    /** One of the STATUS_ constants. */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Bytes written so far. */
    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    /** Total bytes; 0 while unknown. */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public AbsDownloadListener getDownloadListener() {
        return downloadListener;
    }

    /** @param downloadListener null stops the events */
    public void setDownloadListener(AbsDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public static class Builder {

        private String url;
        private String path;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public DownloadInfo build() {
            return new DownloadInfo(url, path);
        }
    }
}
