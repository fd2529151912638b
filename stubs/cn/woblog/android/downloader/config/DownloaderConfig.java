// Replacement of the woblog downloader (cn.woblog.android.downloader) for this build: written from the app's calls.
package cn.woblog.android.downloader.config;

/** Settings of the download manager, read once when it is created. Times are in milliseconds. */
public class DownloaderConfig {

    private int downloadThread = 2;
    private int eachDownloadThread = 1;
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private int retryDownloadCount = 2;

    /** How many downloads run at the same time. */
    public int getDownloadThread() {
        return downloadThread;
    }

    public void setDownloadThread(int downloadThread) {
        this.downloadThread = downloadThread;
    }

    /** Stored only: every download uses one connection in this build. */
    public int getEachDownloadThread() {
        return eachDownloadThread;
    }

    public void setEachDownloadThread(int eachDownloadThread) {
        this.eachDownloadThread = eachDownloadThread;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /** How many times a failed download is tried again (continuing where it stopped). */
    public int getRetryDownloadCount() {
        return retryDownloadCount;
    }

    public void setRetryDownloadCount(int retryDownloadCount) {
        this.retryDownloadCount = retryDownloadCount;
    }
}
