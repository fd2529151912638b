/*
 * Supplies a fixed array of playback-speed labels to a list, showing each entry with an X appended
 * and coloring the row at the selected index differently from the rest. The selection is stored by
 * setCurrentSpeed and is only applied when rows are next bound.
 */
package com.pritanex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylavia.academy.R;

public class SpeedAdapter extends BaseAdapter {

    private String[] mData;
    private Context mActivity;
    private LayoutInflater mLayoutInflater;
    /**
     * Index of the highlighted row; it starts at 0, so the first entry is highlighted until
     * setCurrentSpeed is called.
     */
    private int mPosition = 0;
    private ViewHolder mViewHolder;

    public SpeedAdapter(Context activity, String[] data) {
        mData = data;
        mActivity = activity;
        mLayoutInflater = LayoutInflater.from(mActivity);
    }

    /**
     * Only stores the index: rows already on screen keep their colors until the list rebinds them,
     * for example after notifyDataSetChanged.
     */
    public void setCurrentSpeed(int position){
        mPosition = position;
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    @Override
    public String getItem(int position) {
        return mData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // New rows get a holder stored as the view tag, and recycled rows read it back, so the
        // text view is looked up once per row.
        if (view == null) {
            mViewHolder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.item_dialog_sel, null);
            mViewHolder.itemSpeed = view.findViewById(R.id.dialog_item_bt);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        // 设置名称
        mViewHolder.itemSpeed.setText(getItem(position) + "X");
        // A recycled row may still carry another position's color, so both branches set it
        // explicitly.
        if (mPosition == position) {
            mViewHolder.itemSpeed.setTextColor(mActivity.getResources().getColor(com.cylavia.core.R.color.Orange));
        } else {
            mViewHolder.itemSpeed.setTextColor(mActivity.getResources().getColor(com.cylavia.core.R.color.ffC8));
        }
        return view;
    }

    public class ViewHolder {
        public TextView itemSpeed;
    }
}
