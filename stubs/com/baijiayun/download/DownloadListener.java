/*
 * Stand-in for the BaiJiaYun download SDK's task listener (the vendor's SDK can't be had): the
 * callbacks a download task reports; the stand-in manager makes no tasks, so none are called.
 */
package com.baijiayun.download;

import com.baijiayun.network.HttpException;

public interface DownloadListener {
    void onProgress(DownloadTask task);

    void onError(DownloadTask task, HttpException e);

    void onPaused(DownloadTask task);

    void onStarted(DownloadTask task);

    void onFinish(DownloadTask task);

    void onDeleted(DownloadTask task);
}
