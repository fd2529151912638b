// Replacement of CalendarView (com.haibin.calendarview) for this build: written from the app's calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of weekday names above the days. Subclasses put their own children in it; the plain
 * bar makes seven labels. weekStart is 1 for Sunday, 2 for Monday, 7 for Saturday.
 */
public class WeekBar extends LinearLayout {

    private static final String[] NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** A day was selected (by a tap when isClick). */
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    /** Sets the labels for the first day of the week. */
    protected void onWeekStartChange(int weekStart) {
        if (getChildCount() == 0) {
            int padding = Math.round(8 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < 7; i++) {
                TextView label = new TextView(getContext());
                label.setGravity(Gravity.CENTER);
                label.setTextColor(Color.GRAY);
                label.setPadding(0, padding, 0, padding);
                addView(label, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        for (int i = 0; i < getChildCount() && i < 7; i++) {
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setText(NAMES[(i + weekStart - 1) % 7]);
            }
        }
    }

    /** The position (0 to 6) of the day's weekday in this bar. */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        int weekDay = calendar.toJava().get(java.util.Calendar.DAY_OF_WEEK);
        return (weekDay - weekStart + 7) % 7;
    }
}
