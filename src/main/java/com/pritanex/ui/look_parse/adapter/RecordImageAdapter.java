/*
 * Shows a list of image strings in a RecyclerView, loading each one into a row with Glide and
 * reporting row clicks with their position. setImages replaces the data with a copy and refreshes
 * every row. onCreateViewHolder inflates a row and onBindViewHolder passes the position to the
 * holder. The holder loads the image and keeps that position for its click callback.
 */
package com.pritanex.ui.look_parse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cylavia.academy.R;

import java.util.ArrayList;
import java.util.List;

public class RecordImageAdapter extends RecyclerView.Adapter<RecordImageAdapter.SelectedPicViewHolder> {
    private Context mContext;
    private List<String> mData;
    private LayoutInflater mInflater;

    private OnRecyclerViewItemClickListener mListener;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }


    /**
     * The list is copied, so later changes to the caller's list do not reach the adapter. A null
     * list makes the copy throw, so the constructor also needs a non-null list.
     */
    public void setImages(List<String> images) {
        mData = new ArrayList<>(images);
        notifyDataSetChanged();
    }

    public List<String> getImages() {
        return mData;
    }


    public RecordImageAdapter(Context context, List<String> data) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        setImages(data);
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mIvImg;
        private int mClickPosition;


        public SelectedPicViewHolder(View view) {
            super(view);
            mIvImg = view.findViewById(R.id.iv_img);
        }

        /**
         * The click handler and the position are set again on every bind, so a click reports the
         * position from the most recent bind. If the load fails, the place holder image is shown.
         */
        public void bind(int position) {
            itemView.setOnClickListener(this);
            mClickPosition = position;
            Glide.with(mContext)
                    .load(mData.get(position))
                    .dontAnimate()
                    .error(R.mipmap.place_holder)
                    .into(mIvImg);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, mClickPosition);
            }
        }
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(mInflater.inflate(R.layout.item_image_record, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }


    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

}
