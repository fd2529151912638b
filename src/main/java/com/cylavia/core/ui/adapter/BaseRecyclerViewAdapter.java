package com.cylavia.core.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView基类
 */
public abstract class BaseRecyclerViewAdapter<D,VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    
    public final Context mContext;
    private List<D> mData = new ArrayList<>();
    public OnItemClickListener mOnItemClickListener;
    
    public BaseRecyclerViewAdapter(Context context) {
        mContext = context;
    }
    
    @Override
    public int getItemCount() {
        return mData.size();
    }
    
    /**
     * Throws IndexOutOfBoundsException for a position outside 0..getItemCount()-1.
     */
    public D getData(int position) {
        return mData.get(position);
    }
    
    /**
     * The list is copied into the internal one, so later changes to the caller's list are not
     * seen; a null list throws after the clear.
     */
    public void setData(List<D> datas) {
        mData.clear();
        mData.addAll(datas);
        notifyDataSetChanged();
    }
    
    public void appendData(List<D> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }
    
    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }
    
    /**
     * Returns the live internal list; changing it bypasses notifyDataSetChanged.
     */
    public List<D> getAllData() {
        return mData;
    }
    
    public Context getContext() {
        return mContext;
    }
    
    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }
    
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
