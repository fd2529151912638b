/*
 * Supplies the calendar library's weekday header row from the custom_week_bar layout. It keeps one
 * label marked selected and relabels the row when the first day of the week changes.
 * onDateSelected and mPreSelectedIndex together move the selected state between child labels.
 */
package com.cylavia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;
import com.cylavia.academy.R;

public class CustomWeekBar extends WeekBar {

    /**
     * Child index of the label currently marked selected. It starts at 0, so the first selection
     * clears child 0.
     */
    private int mPreSelectedIndex;

    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
        setBackgroundColor(context.getResources().getColor(com.nzh.common.R.color.Transparent));
    }

    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        // Clearing the old label before setting the new one keeps a label selected when the same
        // index is chosen again.
        getChildAt(mPreSelectedIndex).setSelected(false);
        int select_index = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(select_index).setSelected(true);
        mPreSelectedIndex = select_index;
    }

    @Override
    protected void onWeekStartChange(int weekStart) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView =  (TextView) getChildAt(i);
            textView.setText(getWeekString(i, weekStart));
        }
    }

    /**
     * Rotates the weekday name array. With weekStart 1 the index is used as is. With 2 it shifts
     * by one: index 0 gives entry 1 and index 6 wraps to entry 0. Any other value shifts back by
     * one, so index 0 gives entry 6. index must be 0..6.
     */
    private String getWeekString(int index, int weekStart) {
        String[] weekString = getContext().getResources().getStringArray(R.array.chinese_week_string_array);
        if (weekStart == 1) {
            return weekString[index];
        } else if (weekStart == 2) {
            return weekString[index == 6 ? 0 : index + 1];
        } else {
            return weekString[index == 0 ? 6 : index - 1];
        }
    }
}
