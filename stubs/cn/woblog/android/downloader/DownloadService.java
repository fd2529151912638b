// Replacement of the woblog downloader (cn.woblog.android.downloader) for this build: written from the app's calls.
package cn.woblog.android.downloader;

import android.content.Context;

import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.config.DownloaderConfig;

/** Hands out the one download manager of the process. */
public final class DownloadService {

    private static DownloadManager sManager;

    private DownloadService() {
    }

    /**
     * The first call creates the manager with {@code config} (defaults when null); later calls
     * return it and ignore their arguments. The context is not needed.
     */
    public static synchronized DownloadManager getDownloadManager(Context context, DownloaderConfig config) {
        if (sManager == null) {
            sManager = new DownloadManagerImpl(config != null ? config : new DownloaderConfig());
        }
        return sManager;
    }
}
