/*
 * Holds a video, with a list of copies that each have a play URL and a quality string, and a
 * record with live, download, replay and offline-package fields. Every nested type is static, so
 * each can be created without an outer instance.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class CCDownloadBean implements Serializable{

    public VideoBean video;
    public CCDownloadBean.RecordBean record;

    public static class VideoBean  implements Serializable{
        public List<VideoBean.CopyBean> copy;

        public static class CopyBean implements Serializable{

            public String playurl;
            public String quality;
        }
    }

    public static class RecordBean implements Serializable{

        public String id;
        public String liveId;
        public String downloadUrl;
        /**
         * Stored as given; nothing here checks a download against it.
         */
        public String offlinePackageMd5;
        public String startTime;
        public String stopTime;
        public int recordStatus;
        public String recordVideoId;
        public String replayUrl;
        public int recordVideoStatus;
        public String offlinePackageUrl;
        public int templateType;
    }
}
