/*
 * Implements the image picker's loader contract: a path equal to one reserved marker shows a
 * bundled add-picture drawable, and any other path is loaded by Glide.
 */
package com.cylavia.core.ui.picker;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.loader.ImageLoader;
import com.cylavia.core.R;

/**
 * ImagePicker 图片加载器实现
 */

public class GlideImageLoader implements ImageLoader {
    public static final String ADD_PIC_ICON_PATH = "ADD_PIC_ICON_PATH";

    @Override
    public void displayImage(Context activity, String path, ImageView imageView) {
        // TextUtils.equals compares string content, so a null path fails this test and goes to
        // Glide.
        if (TextUtils.equals(ADD_PIC_ICON_PATH, path)) {
            imageView.setImageResource(R.mipmap.add_pic_holder);
        } else {
            // Loads as a bitmap with no animation. The same placeholder shows while loading and on
            // failure, and DiskCacheStrategy.ALL caches both source and transformed images on
            // disk.
            Glide.with(activity)                             //配置上下文
                    .asBitmap()
                    .load(path)                               //图片地址
                    .dontAnimate()
                    .placeholder(R.mipmap.place_holder)                  //默认图片
                    .error(R.mipmap.place_holder)                      //异常图片
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);       //加载的ImageView
        }
    }
}
