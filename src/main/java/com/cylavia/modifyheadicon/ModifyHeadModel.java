/*
 * Declares the avatar-change operations: start a photo or gallery pick, toggle cropping, compress
 * an image file, and process the activity results those launches return.
 */
package com.cylavia.modifyheadicon;

import android.content.Intent;

import java.io.File;

public interface ModifyHeadModel {

    /**
     * 拍照
     * */
    void modifyHeadByTakePhoto();

    /**
     * 从图库获取
     * */
    void modifyHeadFromPicture();

    /**
     * 设置是否需要裁剪图片
     * */
    void isNeedCrop(boolean isNeedCrop);

    /**
     * 图片压缩
     * */
    File compressBitmap(File file);

    /**
     *
     * 传入结果给此类进行处理
     * */
    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
