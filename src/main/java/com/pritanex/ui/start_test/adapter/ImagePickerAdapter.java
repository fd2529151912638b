/*
 * Shows the images picked for an answer in a RecyclerView and reports taps to one listener.
 * setImages copies the given list and, while it is shorter than maxImgCount, appends an empty
 * ImageItem as the add slot and records that in isAdded. getItemCount, bind and getImages all read
 * that flag to tell the slot apart from real images. Each holder stores at bind time the position
 * it reports on click, or IMAGE_ITEM_ADD for the slot.
 */
package com.pritanex.ui.start_test.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cylavia.academy.R;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the images picked for an answer, with an add slot (reported as position -1) at the end
 * while fewer than the maximum are picked.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {
    public static final int IMAGE_ITEM_ADD = -1;

    private final int maxImgCount;
    private final Context mContext;
    private List<ImageItem> mData;
    private final LayoutInflater mInflater;
    private OnRecyclerViewItemClickListener mListener;
    /**
     * True exactly when the last entry of mData is the appended add slot rather than a picked
     * image.
     */
    private boolean isAdded;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }

    /** Copies the list and appends the add slot while there is room for more images. */
    public void setImages(List<ImageItem> data) {
        // Example with maxImgCount 9: 3 images give 4 entries, the last being the add slot, while
        // 9 images give 9 entries and no slot. The caller's list is copied, so it never receives
        // the placeholder.
        mData = new ArrayList<>(data);
        if (mData.size() < maxImgCount) {
            mData.add(new ImageItem());
            isAdded = true;
        } else {
            isAdded = false;
        }
        notifyDataSetChanged();
    }

    /** The images picked so far, without the add slot. */
    public List<ImageItem> getImages() {
        // Drops the trailing slot and returns a new list, so 4 entries give the first 3.
        if (isAdded) return new ArrayList<>(mData.subList(0, mData.size() - 1));
        return mData;
    }

    public int getMaxImgCount() {
        return maxImgCount;
    }

    public ImagePickerAdapter(Context context, List<ImageItem> data, int maxImgCount) {
        this.mContext = context;
        // Must be set before setImages below, which compares the list size against it.
        this.maxImgCount = maxImgCount;
        this.mInflater = LayoutInflater.from(context);
        setImages(data);
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(mInflater.inflate(R.layout.item_image_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iv_img;
        private int clickPosition;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
        }

        public void bind(int position) {
            itemView.setOnClickListener(this);
            // Only the last position can be the slot, and only while isAdded holds.
            if (isAdded && position == getItemCount() - 1) {
                iv_img.setImageResource(R.mipmap.add_pic_holder);
                clickPosition = IMAGE_ITEM_ADD;
            } else {
                // An image whose path fails to load shows place_holder instead.
                Glide.with(mContext).load(mData.get(position).path).error(R.mipmap.place_holder).into(iv_img);
                clickPosition = position;
            }
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) mListener.onItemClick(v, clickPosition);
        }
    }
}
