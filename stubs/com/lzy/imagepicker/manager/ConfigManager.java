// Replacement of the lzy image picker (com.lzy.imagepicker) for this build: written from the app's calls.
package com.lzy.imagepicker.manager;

import com.lzy.imagepicker.util.VideoLoader;

import java.util.ArrayList;

/** Settings of VideoPicker, read by VideoPickerActivity and VideoPreViewAdapter. */
public class ConfigManager {

    private static volatile ConfigManager sInstance;

    private String title;
    private boolean showImage = true;
    private boolean showVideo = true;
    private boolean filterGif;
    private int maxCount = 1;
    private boolean singleType;
    private VideoLoader imageLoader;
    private ArrayList<String> imagePaths = new ArrayList<>();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (ConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new ConfigManager();
                }
            }
        }
        return sInstance;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Ignored: the system picker used by VideoPickerActivity has no camera cell. */
    public void setShowCamera(boolean showCamera) {
    }

    public boolean isShowImage() {
        return showImage;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
    }

    public boolean isFilterGif() {
        return filterGif;
    }

    public void setFilterGif(boolean filterGif) {
        this.filterGif = filterGif;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** true: one file only. */
    public boolean isSingleType() {
        return singleType;
    }

    public void setSingleType(boolean singleType) {
        this.singleType = singleType;
    }

    public VideoLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(VideoLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** Paths already picked before; kept at the front of the next result. */
    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths == null ? new ArrayList<>() : imagePaths;
    }
}
