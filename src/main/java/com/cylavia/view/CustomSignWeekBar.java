/*
 * Renders a calendar week header. The constructor inflates a layout of day labels into the bar,
 * and each week-start change rewrites every label from a string array rotated to that start.
 */
package com.cylavia.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;
import com.cylavia.academy.R;

public class CustomSignWeekBar extends WeekBar {

    private int mPreSelectedIndex;

    public CustomSignWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_sign_week_bar, this, true);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onWeekStartChange(int weekStart) {
        for (int i = 0; i < getChildCount(); i++) {
            // The cast assumes every child of the inflated layout is a TextView.
            TextView tv = (TextView) getChildAt(i);
            tv.setText(getWeekString(i, weekStart));
        }
    }

    private String getWeekString(int position, int weekStart) {
        String []weekString = getContext().getResources().getStringArray(R.array.chinese_week_string_array);
        if(weekStart == 1) {
            return weekString[position];
        }else if(weekStart == 2) {
            // Shifts forward one slot with wrap-around, so position 0 reads index 1 and position 6
            // reads index 0.
            int index = position == 6 ? 0 : (position+1);
            return weekString[index];
        } else {
            // Any other weekStart shifts back one, so position 0 reads index 6 and position 3
            // reads index 2.
            int index = position == 0 ? 6 : (position-1);
            return weekString[index];
        }
    }

    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }
}
