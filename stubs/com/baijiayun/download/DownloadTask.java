/*
 * Stand-in for the BaiJiaYun download SDK's task (the vendor's SDK can't be had): a task holds
 * its video record and state; the stand-in manager never creates one.
 */
package com.baijiayun.download;

import com.baijiayun.download.constant.TaskStatus;

public class DownloadTask {
    private final DownloadModel videoDownloadInfo;
    private DownloadModel signalDownloadInfo;
    private DownloadListener listener;

    DownloadTask(DownloadModel videoDownloadInfo) {
        this.videoDownloadInfo = videoDownloadInfo;
    }

    public DownloadModel getVideoDownloadInfo() {
        return videoDownloadInfo;
    }

    public DownloadModel getSignalDownloadInfo() {
        return signalDownloadInfo;
    }

    public TaskStatus getTaskStatus() {
        return videoDownloadInfo.status;
    }

    public long getDownloadedLength() {
        return 0;
    }

    public long getTotalLength() {
        return videoDownloadInfo.totalLength;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** Nothing can be fetched: the task pauses at once. */
    public void start() {
        videoDownloadInfo.status = TaskStatus.Pause;
        if (listener != null) {
            listener.onPaused(this);
        }
    }

    public void pause() {
        videoDownloadInfo.status = TaskStatus.Pause;
        if (listener != null) {
            listener.onPaused(this);
        }
    }

    public void deleteFiles() {
        if (listener != null) {
            listener.onDeleted(this);
        }
    }
}
