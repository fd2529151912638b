// Replacement of the slider library (com.example.sliderlibrary) for this build: written from the app's calls.
package com.example.sliderlibrary.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * One page of a {@link com.example.sliderlibrary.SliderLayout}. A subclass builds the page in
 * {@link #getView()} and passes it to {@link #bindEventAndShow}, which makes the page clickable
 * and loads the image set with {@link #image} (URL or drawable) into the given ImageView.
 */
public abstract class BaseSliderView {

    public enum ScaleType {
        /** Stretched to fill the page. */
        Fit
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    private final Context mContext;
    private String mUrl;
    private int mRes;
    private ScaleType mScaleType = ScaleType.Fit;
    private OnSliderClickListener mOnSliderClickListener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        mRes = 0;
        return this;
    }

    public BaseSliderView image(int res) {
        mRes = res;
        mUrl = null;
        return this;
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
    }

    public void setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
    }

    /** A new view for the page each time it is called. */
    public abstract View getView();

    /** Click on {@code v} goes to the listener; the image goes into {@code targetImageView} (if any). */
    protected void bindEventAndShow(View v, ImageView targetImageView) {
        v.setOnClickListener(view -> {
            if (mOnSliderClickListener != null) {
                mOnSliderClickListener.onSliderClick(this);
            }
        });
        if (targetImageView == null) {
            return;
        }
        targetImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (mUrl != null) {
            Glide.with(mContext).load(mUrl).into(targetImageView);
        } else if (mRes != 0) {
            targetImageView.setImageResource(mRes);
        }
    }
}
