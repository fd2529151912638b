/*
 * Stand-in for the BaiJiaYun download SDK's task states (the vendor's SDK can't be had); type 4 is
 * a finished download.
 */
package com.baijiayun.download.constant;

public enum TaskStatus {
    New(0), Downloading(1), Pause(2), Error(3), Finish(4), Cancel(5);

    private final int type;

    TaskStatus(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
