// Replacement of the woblog downloader (cn.woblog.android.downloader) for this build: written from the app's calls.
package cn.woblog.android.downloader.callback;

import cn.woblog.android.downloader.exception.DownloadException;

/**
 * Events of one download, called on the main thread. Override the ones you need. The
 * DownloadInfo's status has already changed when a method is called.
 */
public abstract class AbsDownloadListener {

    /** Connecting. */
    public void onStart() {
    }

    /** Queued behind other downloads. */
    public void onWaited() {
    }

    public void onPaused() {
    }

    /** @param progress bytes written so far; @param size total bytes (0 when the server didn't say) */
    public void onDownloading(long progress, long size) {
    }

    public void onRemoved() {
    }

    public void onDownloadSuccess() {
    }

    public void onDownloadFailed(DownloadException e) {
    }
}
