/*
 * Stand-in for the BaiJiaYun download SDK's record of a downloaded video (the vendor's SDK can't
 * be had): the app keeps it on its course beans; nothing here downloads.
 */
package com.baijiayun.download;

import com.baijiayun.download.constant.TaskStatus;

import java.io.Serializable;

public class DownloadModel implements Serializable {
    public String targetName;
    public String videoName;
    public long videoId;
    public long roomId;
    public long totalLength;
    public TaskStatus status = TaskStatus.New;
}
