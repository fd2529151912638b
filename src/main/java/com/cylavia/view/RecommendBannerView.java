/*
 * Builds each slide as a full-size image view clipped to rounded corners and passes it to the base
 * class's bindEventAndShow before returning it.
 */
package com.cylavia.view;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.example.sliderlibrary.SliderTypes.BaseSliderView;

/**
 * 首页/题库推荐位的轮播页：整页一张圆角图片，点击交给 setOnSliderClickListener。
 */
public class RecommendBannerView extends BaseSliderView {

    public RecommendBannerView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView image = new ImageView(getContext());
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The corner radius is 8 dp in pixels, e.g. 16 px at density 2.
        final float radius = 8 * getContext().getResources().getDisplayMetrics().density;
        image.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is built from the view's size at the moment it is asked for, so the
                // corners fit the laid-out size.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // The provider only defines the shape; clipping to it is what makes the image draw with
        // rounded corners.
        image.setClipToOutline(true);
        bindEventAndShow(image, image);
        return image;
    }
}
