/*
 * Shows a list of MediaFile entries as swipeable pages, one zoomable PinchImageView per file, with
 * the image drawn by the image loader set in ConfigManager. Views removed in destroyItem go into
 * viewCache and are reused by instantiateItem. As a result, only about as many views exist as the
 * pager keeps attached at once.
 */
package com.lzy.imagepicker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.lzy.imagepicker.data.MediaFile;
import com.lzy.imagepicker.manager.ConfigManager;
import com.lzy.imagepicker.view.PinchImageView;

import java.util.LinkedList;
import java.util.List;

public class VideoPreViewAdapter extends PagerAdapter {

    private Context mContext;
    private List<MediaFile> mMediaFileList;
    LinkedList<PinchImageView> viewCache = new LinkedList<>();

    public VideoPreViewAdapter(Context context, List<MediaFile> mediaFileList) {
        this.mContext = context;
        mMediaFileList = mediaFileList;
    }

    @Override public int getCount() {
        // A null list gives zero pages.
        return mMediaFileList == null ? 0 : mMediaFileList.size();
    }

    @Override public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its view, so matching is by identity.
        return view == object;
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
        PinchImageView pinchImageView;
        if (viewCache.size() > 0) {
            pinchImageView = viewCache.remove();
            // The view is reset before reuse because it last showed a different page.
            pinchImageView.reset();
        } else {
            pinchImageView = new PinchImageView(mContext);
        }
        // Any exception from loading is printed, and the view is still added, so that page shows
        // empty.
        try {
            ConfigManager.getInstance().getImageLoader().loadPreImage(pinchImageView,mMediaFileList.get(position).getPath());
        }catch (Exception exception){
            exception.printStackTrace();
        }

        container.addView(pinchImageView);
        return pinchImageView;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        PinchImageView pinchImageView = (PinchImageView) object;

        container.removeView(pinchImageView);
        // Kept for the next instantiateItem instead of being dropped.
        viewCache.add(pinchImageView);
    }
}
