/*
 * Image loader for the image picker. A path equal to ADD_PIC_ICON_PATH shows a fixed add-picture
 * resource. Any other path is loaded with Glide, either through a blur transformation or with a
 * placeholder and full disk caching.
 */
package com.cylavia.core.ui.picker;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.imagepicker.loader.ImageLoader;
import com.cylavia.core.R;

import cpm.nzh.core.utils.img.BlurTransformation;

public class PickerImageLoader implements ImageLoader {

    /**
     * Compared with the path using TextUtils.equals, so a null path never matches it and is passed
     * on to Glide.
     */
    public static final String ADD_PIC_ICON_PATH = "ADD_PIC_ICON_PATH";

    @Override
    public void displayImage(Context context, String path, ImageView imageView, Boolean blur) {
        if (TextUtils.equals(ADD_PIC_ICON_PATH, path)) {
            imageView.setImageResource(R.mipmap.add_pic_holder);
        } else {
            // With blur the image is shown through a blur transformation with no placeholder; blur
            // must not be null, as unboxing it would throw.
            if (blur) {
                Glide.with(context)
                        .load(path)
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(context, 23, 4)))
                        .into(imageView);
            } else {
                // The same placeholder covers both loading and error, dontAnimate skips Glide's
                // fade-in, and DiskCacheStrategy.ALL keeps both source and transformed data on
                // disk.
                Glide.with(context).load(path).dontAnimate()
                        .placeholder(R.drawable.place_holder)
                        .error(R.drawable.place_holder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }
        }
    }

}
