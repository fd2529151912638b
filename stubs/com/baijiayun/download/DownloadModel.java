/*
 * Stand-in for the BaiJiaYun download SDK's record of a downloaded video (the vendor's SDK can't
 * be had): the app keeps it on its course beans; nothing here downloads.
 */
package com.baijiayun.download;

import java.io.Serializable;

public class DownloadModel implements Serializable {
}
