/*
 * Gathers picker options through chained setters and then opens the picker screen. It is a lazily
 * created singleton. Each setter stores its value in the shared ConfigManager singleton and
 * returns this instance, so calls can chain. start passes only the request code, with no extras in
 * the Intent, so the options have to be set before start is called.
 */
package com.lzy.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.lzy.imagepicker.manager.ConfigManager;
import com.lzy.imagepicker.ui.VideoPickerActivity;
import com.lzy.imagepicker.util.VideoLoader;

import java.util.ArrayList;

public class VideoPicker {

    //启动参数名
    public static final String EXTRA_SELECT_IMAGES = "selectItems";  //已选
    /**
     * volatile makes a fully built instance visible to other threads under the double-checked
     * locking below.
     */
    private volatile static VideoPicker mVideoPicker;

    private VideoPicker() {
    }

    public static VideoPicker getInstance() {
        // The first check skips locking once the instance exists.
        if (mVideoPicker == null) {
            synchronized (VideoPicker.class) {
                // The second check, made under the lock, stops two threads that both saw null from
                // each building an instance.
                if (mVideoPicker == null) {
                    mVideoPicker = new VideoPicker();
                }
            }
        }
        return mVideoPicker;
    }

    /** 标题 */
    public VideoPicker setTitle(String title) {
        ConfigManager.getInstance().setTitle(title);
        // The field and this are the same object, because getInstance is the only place that
        // constructs one.
        return mVideoPicker;
    }

    /** 是否显示相机 */
    public VideoPicker showCamera(boolean isShow) {
        ConfigManager.getInstance().setShowCamera(isShow);
        return mVideoPicker;
    }

    public VideoPicker showImage(boolean isShowImg) {
        ConfigManager.getInstance().setShowImage(isShowImg);
        return mVideoPicker;
    }

    public VideoPicker showVideo(boolean isShowVideo) {
        ConfigManager.getInstance().setShowVideo(isShowVideo);
        return mVideoPicker;
    }

    /** 是否过滤Gif */
    public VideoPicker filterGif(boolean isFilterGif) {
        ConfigManager.getInstance().setFilterGif(isFilterGif);
        return mVideoPicker;
    }

    /** 最大值 */
    public VideoPicker setMaxCount(int maxCount) {
        ConfigManager.getInstance().setMaxCount(maxCount);
        return mVideoPicker;
    }

    /** 是否单选 */
    public VideoPicker setSingleType(boolean singleType) {
        ConfigManager.getInstance().setSingleType(singleType);
        return mVideoPicker;
    }

    /** 图片加载类 */
    public VideoPicker setImageLoader(VideoLoader imageLoader) {
        ConfigManager.getInstance().setImageLoader(imageLoader);
        return mVideoPicker;
    }

    /** 设置选定的数据 */
    public VideoPicker setImagePaths(ArrayList<String> mImagePaths) {
        ConfigManager.getInstance().setImagePaths(mImagePaths);
        return mVideoPicker;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, VideoPickerActivity.class);
        // The result comes back to the caller's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
