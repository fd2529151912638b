/*
 * Stand-in for the BaiJiaYun download SDK's manager (the vendor's download service can't be had):
 * it keeps the app's settings, holds no tasks, and answers every new download with an error.
 */
package com.baijiayun.download;

import android.content.Context;

import com.baijiayun.constant.VideoDefinition;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class DownloadManager {
    private static DownloadManager instance;
    private String targetFolder;
    private List<VideoDefinition> preferredDefinitionList = new ArrayList<>();
    private final List<DownloadTask> tasks = new ArrayList<>();

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public void setPreferredDefinitionList(List<VideoDefinition> list) {
        this.preferredDefinitionList = list;
    }

    public List<VideoDefinition> getPreferredDefinitionList() {
        return preferredDefinitionList;
    }

    public void loadDownloadInfo() {
    }

    public List<DownloadTask> getAllTasks() {
        return new ArrayList<>(tasks);
    }

    public Observable<DownloadTask> newVideoDownloadTask(String identity, long videoId, String token, String extraInfo) {
        return notAvailable();
    }

    public Observable<DownloadTask> newPlaybackDownloadTask(String identity, long roomId, long sessionId, String token, String extraInfo) {
        return notAvailable();
    }

    public Observable<DownloadTask> newPlaybackDownloadTask(String identity, long roomId, int sessionId, String token, String extraInfo) {
        return notAvailable();
    }

    private static Observable<DownloadTask> notAvailable() {
        return Observable.error(new UnsupportedOperationException("BaiJiaYun download is not available"));
    }
}
