/*
 * Renders a horizontal strip of days from a caller-supplied list of DateEntity, sizing each cell
 * to a seventh of the usable screen width. Each bind draws a cell only from its entity's isToday,
 * isBefore and isChecked flags: connector lines on both sides, a dot or today marker, and the text
 * and background colors. setSelectedPosition rewrites those flags across the whole list and
 * redraws. Taps report their position to the AdapterItemClick given through setItemClick, which
 * must be set before any cell is tapped.
 */
package com.cylavia.module.plan.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.screenpixellibrary.ScreenSpUtils;
import com.cylavia.academy.R;
import com.cylavia.module.plan.data.bean.DateEntity;

import java.util.ArrayList;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Stored as given, not copied, so setSelectedPosition changes the caller's entities.
     */
    private ArrayList<DateEntity> datas;
    private AdapterItemClick itemClick;

    public DateAdapter(Context context, ArrayList<DateEntity> datas) {
        this.mContext = context;
        this.datas = datas;
    }


    public void setItemClick(AdapterItemClick itemClick) {
        this.itemClick = itemClick;
    }


    @Override
    public DateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the view layout params, which the
        // width assignment below relies on.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_data, parent, false);
        // each item takes a seventh of the usable screen width
        int usableWidth = ScreenSpUtils.getScreenWidthAuto(mContext) - (int) mContext.getResources().getDimension(com.nzh.common.R.dimen.x40);
        // For example, a 1080 px screen with x40 resolving to 40 px leaves 1040 px, and integer
        // division gives 148 px per cell.
        view.getLayoutParams().width = (usableWidth / 7);
        return new ViewHolder(view);
    }




    @Override
    public void onBindViewHolder(final DateAdapter.ViewHolder holder, final int position) {
        final DateEntity item = datas.get(position);
        // Both states are set in every branch because holders are recycled, and a line hidden for
        // an end cell would otherwise stay hidden on reuse.
        if (position == 0) {
            holder.leftLine.setVisibility(View.INVISIBLE);
        } else {
            holder.leftLine.setVisibility(View.VISIBLE);
        }
        if (position == datas.size() - 1) {
            holder.rightLine.setVisibility(View.INVISIBLE);
        } else {
            holder.rightLine.setVisibility(View.VISIBLE);
        }

        if (item.isToday) {
            holder.dayDot.setVisibility(View.GONE);
            holder.todayDot.setVisibility(View.VISIBLE);
        } else {
            holder.dayDot.setVisibility(View.VISIBLE);
            holder.todayDot.setVisibility(View.GONE);
        }
        // Connectors before the selected day use TextGray1 and later ones use TextGray2. After
        // setSelectedPosition(3) on seven days, cells 0 to 2 get TextGray1 on both sides, cell 3
        // gets TextGray1 left and TextGray2 right, and cells 4 to 6 get TextGray2 on both sides.
        if (item.isBefore) {
            if (item.isToday) {
                holder.rightLine.setBackgroundColor(mContext.getResources().getColor(com.cylavia.core.R.color.TextGray2));
            } else {
                holder.week_num.setTextColor(ContextCompat.getColor(mContext, R.color.plan_font_4));
                holder.item_data.setTextColor(ContextCompat.getColor(mContext, R.color.plan_font_4));
                holder.rightLine.setBackgroundColor(mContext.getResources().getColor(com.cylavia.core.R.color.TextGray1));
            }

            holder.dayDot.setBackgroundResource(R.drawable.bg_plan_yuan);
            holder.leftLine.setBackgroundColor(mContext.getResources().getColor(com.cylavia.core.R.color.TextGray1));
        } else {
            if (item.isToday) {
                holder.leftLine.setBackgroundColor(mContext.getResources().getColor(com.cylavia.core.R.color.TextGray1));
            } else {
                holder.leftLine.setBackgroundColor(mContext.getResources().getColor(com.cylavia.core.R.color.TextGray2));
            }
            holder.rightLine.setBackgroundColor(mContext.getResources().getColor(com.cylavia.core.R.color.TextGray2));
            holder.dayDot.setBackgroundResource(R.drawable.bg_plan_yuan2);
        }


        // Only the third character of weekName is shown, so weekName needs at least three
        // characters or substring throws StringIndexOutOfBoundsException.
        holder.week_num.setText(item.weekName.substring(2, 3));
        holder.item_data.setText(item.day);

        // This block decides the final text colors, overriding any set above.
        if (item.isChecked) {
            holder.item_data.setTextColor(ContextCompat.getColor(mContext, R.color.plan_font_1));
            holder.week_num.setTextColor(ContextCompat.getColor(mContext, R.color.plan_font_1));

            holder.layout_week.setBackgroundResource(R.drawable.select_bg);

        } else {
            if (item.isBefore) {
                holder.week_num.setTextColor(ContextCompat.getColor(mContext, R.color.plan_font_4));
                holder.item_data.setTextColor(ContextCompat.getColor(mContext, R.color.plan_font_4));
            } else {
                holder.week_num.setTextColor(ContextCompat.getColor(mContext, R.color.plan_font_navi));
                holder.item_data.setTextColor(ContextCompat.getColor(mContext, R.color.plan_font_navi));
            }

            holder.layout_week.setBackgroundResource(R.drawable.unselect_bg);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed is the one captured when this holder was bound.
                itemClick.onItemClick(position);
            }
        });

    }


    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * Looks up each child view once so binds only change visibility, colors and text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView week_num;
        TextView item_data;
        View layout_week;
        View leftLine;
        ImageView todayDot;
        View dayDot;
        View rightLine;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(org.jaltavia.R.id.image);
            week_num = itemView.findViewById(R.id.week_num);
            item_data = itemView.findViewById(R.id.item_data);
            layout_week = itemView.findViewById(R.id.layout_week);
            leftLine = itemView.findViewById(R.id.view1);
            // todayDot is bound to R.id.view3 and rightLine to R.id.view4.
            todayDot = itemView.findViewById(R.id.view3);
            dayDot = itemView.findViewById(R.id.view2);
            rightLine = itemView.findViewById(R.id.view4);
        }
    }

    /**
     * Marks every entry at an index below position as before and the rest as not before, then
     * checks the entry at position. It throws IndexOutOfBoundsException when position is outside
     * the list.
     */
    public void setSelectedPosition(int position) {
        DateEntity dateEntity = datas.get(position);
        for (int i = 0; i < datas.size(); i++) {
            DateEntity item = datas.get(i);
            if (position <= i) {
                item.isBefore = false;
            } else {
                item.isBefore = true;
            }

        }
        // Matching is by object identity, and isToday follows the selection, so after this call
        // the today marker sits on the selected day.
        for (DateEntity date : datas) {
            if (dateEntity == date) {
                date.isChecked = true;
                date.isToday = true;
            } else {
                date.isChecked = false;
                date.isToday = false;
            }
        }
        // The whole list is redrawn because any entry's flags may have changed.
        notifyDataSetChanged();
    }

    public interface AdapterItemClick{
        void onItemClick(int position);
    }

}
