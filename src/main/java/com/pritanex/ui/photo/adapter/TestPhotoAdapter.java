/*
 * Pages through a list of image strings in a ViewPager, each page a zoomable PhotoView with a
 * loading spinner. instantiateItem inflates the page, picks the image source, starts a Glide load,
 * adds the page to the container and returns the page view itself. Because the view itself is
 * returned, isViewFromObject compares by identity and destroyItem removes that same object. Taps
 * on the image and taps on the view both go to the one optional listener set through
 * setOnItemClickListener.
 */
package com.pritanex.ui.photo.adapter;

import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cylavia.academy.R;
import com.cylavia.core.app.Core;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class TestPhotoAdapter extends PagerAdapter {
    private ArrayList<String> urls;
    /**
     * When true, every entry that is not base64 is loaded exactly as given, with no http check and
     * no prefix.
     */
    private Boolean isLocalFile = false;

    public TestPhotoAdapter(ArrayList<String> urls, Boolean isLocalFile) {
        this.urls = urls;
        this.isLocalFile = isLocalFile;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FrameLayout photoViewItem = (FrameLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_test_photo_view, container, false);
        PhotoView photoView = photoViewItem.findViewById(R.id.photo_view_item);
        ProgressBar pbLoading = photoViewItem.findViewById(R.id.pb_loading);
        pbLoading.setVisibility(View.VISIBLE);

        photoView.setScale(2f, true);
        // Entries containing base64 are treated as data URIs, and anything else is treated as a
        // path or URL. Local files and strings containing http load as given. Any other string is
        // appended to a fixed base address, so a relative path becomes that base followed by the
        // path.
        if (!urls.get(position).contains("base64")){
            String url = null;
            if (isLocalFile) {
                url = urls.get(position);
            } else if (urls.get(position).contains("http")){
                url = urls.get(position);
            } else {
                url = "https://static.example" + urls.get(position);
            }
            Glide.with(container.getContext()).load(url).dontAnimate().listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide carry on with its normal failure handling. The
                    // spinner stays visible in this case because only the success callback hides
                    // it.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                    // Hides the spinner once the image arrives. Returning false lets Glide still
                    // put the image into the PhotoView.
                    pbLoading.setVisibility(View.GONE);
                    return false;
                }
            }).into(photoView);
        }else {
            // data URI: decode the part after the comma
            byte[] imageBytes = Base64.decode(urls.get(position).split(",")[1], Base64.DEFAULT);

            // The entry must contain a comma, because only the text after the first comma is
            // decoded. The decoded bytes are passed to Glide directly instead of a URL.
            Glide.with(container.getContext()).load(imageBytes).dontAnimate().listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                    pbLoading.setVisibility(View.GONE);
                    return false;
                }
            }).into(photoView);
        }

        // PagerAdapter expects instantiateItem to attach the view it returns, so the page is added
        // to the container before it is returned.
        container.addView(photoViewItem);

        photoView.setBackgroundColor(Core.getApplicationContext().getResources().getColor(android.R.color.transparent));
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view);
                }
            }
        });
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view);
                }
            }
        });
        return photoViewItem;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view);
    }
}
