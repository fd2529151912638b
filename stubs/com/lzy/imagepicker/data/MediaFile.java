// Replacement of the lzy image picker (com.lzy.imagepicker) for this build: written from the app's calls.
package com.lzy.imagepicker.data;

import java.io.Serializable;

/** A picked image or video file. */
public class MediaFile implements Serializable {

    private String path;

    public String getPath() {
        return path;
    }
}
