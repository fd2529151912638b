// Replacement of the lzy image picker (com.lzy.imagepicker) for this build: written from the app's calls.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/** A picked image: a local file path (or an image URL) and its file name. */
public class ImageItem implements Serializable {

    public String name;
    public String path;
    /** File size in bytes. */
    public long size;

    /** Two items are the same image when their paths are equal. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageItem)) {
            return false;
        }
        String other = ((ImageItem) o).path;
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
