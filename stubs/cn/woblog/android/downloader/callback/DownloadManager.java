// Replacement of the woblog downloader (cn.woblog.android.downloader) for this build: written from the app's calls.
package cn.woblog.android.downloader.callback;

import java.util.List;

import cn.woblog.android.downloader.domain.DownloadInfo;

/** Runs downloads and keeps the list of them (in memory, for the life of the process). */
public interface DownloadManager {

    /** Adds the download (replacing an earlier one with the same path) and queues it. */
    void download(DownloadInfo downloadInfo);

    /** Stops a queued or running download; the part written so far is kept. */
    void pause(DownloadInfo downloadInfo);

    /** Queues a paused or failed download again; it continues from the part already written. */
    void resume(DownloadInfo downloadInfo);

    /** Stops the download and drops it from the list; an unfinished file is deleted. */
    void remove(DownloadInfo downloadInfo);

    List<DownloadInfo> findAllDownloaded();

    /** Every download in the list that is not finished (queued, running, paused or failed). */
    List<DownloadInfo> findAllDownloading();
}
