// Replacement of the OkGo library for this build: the state of an upload or download.
package com.lzy.okgo.model;

/**
 * There are no fraction, speed or status fields, unlike OkGo's Progress.
 */
public class Progress {

    /** The task tag (uploads through OkUpload); null for plain requests. */
    public String tag;
    /** Bytes sent or received so far. */
    public long currentSize;
    /** Total bytes, or -1 while unknown. */
    public long totalSize = -1;

    public Progress(String tag, long currentSize, long totalSize) {
        this.tag = tag;
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", currentSize=" + currentSize + ", totalSize=" + totalSize + "}";
    }
}
