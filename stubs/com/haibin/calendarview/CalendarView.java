// Replacement of CalendarView (com.haibin.calendarview) for this build: written from the app's calls.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A week bar over either one month of days or one week (the week of the selected day), switched
 * by {@link CalendarLayout}. Weeks start on Sunday. Today is selected at first. The layout may
 * name its own classes with the app attributes month_view, week_view and week_bar_view (full
 * class names with a (Context) constructor); otherwise the plain ones draw.
 */
public class CalendarView extends LinearLayout {

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    /**
     * Weeks always start on Sunday here, because this stub does not read the week_start_with
     * layout attribute, which the library uses to start weeks on Monday or Saturday.
     */
    private static final int WEEK_START = 1;

    public interface OnCalendarSelectListener {
        /** Not called by this build: every date is in range. */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    private final WeekBar mWeekBar;
    private final MonthView mMonthView;
    private final WeekView mWeekView;
    private final Map<String, Calendar> mSchemes = new HashMap<>();
    private Calendar mSelected;
    /** The month shown in month mode: its first day. */
    private final java.util.Calendar mShownMonth = java.util.Calendar.getInstance();
    private boolean mMonthMode = true;
    private OnCalendarSelectListener mSelectListener;
    private OnViewChangeListener mViewChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mWeekBar = create(attrs, "week_bar_view", WeekBar.class, context);
        mMonthView = create(attrs, "month_view", MonthView.class, context);
        mWeekView = create(attrs, "week_view", WeekView.class, context);
        addView(mWeekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mMonthView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mWeekView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mWeekView.setVisibility(GONE);
        mWeekBar.onWeekStartChange(WEEK_START);
        mSelected = today();
        showMonthOf(mSelected);
    }

    private static <V extends View> V create(AttributeSet attrs, String attr, Class<V> base, Context context) {
        String name = attrs == null ? null : attrs.getAttributeValue(APP_NS, attr);
        if (name != null) {
            try {
                if (name.startsWith(".")) {
                    name = context.getPackageName() + name;
                }
                return base.cast(Class.forName(name).getConstructor(Context.class).newInstance(context));
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new IllegalArgumentException("calendar " + attr + " class " + name + " can't be made", e);
            }
        }
        try {
            return base.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        mViewChangeListener = listener;
    }

    public Calendar getSelectedCalendar() {
        return mSelected;
    }

    public int getCurYear() {
        return today().getYear();
    }

    public int getCurMonth() {
        return today().getMonth();
    }

    public int getCurDay() {
        return today().getDay();
    }

    /** Marks days: the map's values carry the schemes, keyed by {@link Calendar#toString()}. */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes.clear();
        if (schemes != null) {
            for (Calendar calendar : schemes.values()) {
                if (calendar != null) {
                    mSchemes.put(calendar.toString(), calendar);
                }
            }
        }
        refresh();
    }

    public void clearSchemeDate() {
        mSchemes.clear();
        refresh();
    }

    /** Previous month (or week when showing a week). */
    public void scrollToPre() {
        move(-1);
    }

    /** Next month (or week when showing a week). */
    public void scrollToNext() {
        move(1);
    }

    public void scrollToCurrent() {
        select(today(), false);
    }

    /** Selects the day (month 1 to 12). */
    public void scrollToCalendar(int year, int month, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        select(Calendar.of(c), false);
    }

    boolean isMonthMode() {
        return mMonthMode;
    }

    /** Switches between the month and the selected day's week (used by CalendarLayout). */
    void setMonthMode(boolean monthMode) {
        if (mMonthMode == monthMode) {
            return;
        }
        mMonthMode = monthMode;
        mMonthView.setVisibility(monthMode ? VISIBLE : GONE);
        mWeekView.setVisibility(monthMode ? GONE : VISIBLE);
        showMonthOf(mSelected);
        if (mViewChangeListener != null) {
            mViewChangeListener.onViewChange(monthMode);
        }
    }

    void onDayClicked(Calendar day) {
        select(day, true);
    }

    private void move(int step) {
        java.util.Calendar c;
        if (mMonthMode) {
            c = (java.util.Calendar) mShownMonth.clone();
            c.add(java.util.Calendar.MONTH, step);
            Calendar today = today();
            boolean thisMonth = c.get(java.util.Calendar.YEAR) == today.getYear()
                    && c.get(java.util.Calendar.MONTH) + 1 == today.getMonth();
            select(thisMonth ? today : Calendar.of(c), false);
        } else {
            c = mSelected.toJava();
            c.add(java.util.Calendar.DAY_OF_MONTH, 7 * step);
            select(Calendar.of(c), false);
        }
    }

    private void select(Calendar day, boolean isClick) {
        Calendar selected = new Calendar();
        selected.setYear(day.getYear());
        selected.setMonth(day.getMonth());
        selected.setDay(day.getDay());
        Calendar marked = mSchemes.get(selected.toString());
        if (marked != null) {
            for (Calendar.Scheme scheme : marked.getSchemes()) {
                selected.addScheme(scheme.getSchemeColor(), scheme.getScheme());
            }
        }
        mSelected = selected;
        showMonthOf(selected);
        mWeekBar.onDateSelected(selected, WEEK_START, isClick);
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(selected, isClick);
        }
    }

    private void showMonthOf(Calendar day) {
        mShownMonth.clear();
        mShownMonth.set(day.getYear(), day.getMonth() - 1, 1);
        refresh();
    }

    /** Rebuilds the days of the shown month and of the selected day's week. */
    private void refresh() {
        int month = mShownMonth.get(java.util.Calendar.MONTH);
        java.util.Calendar c = (java.util.Calendar) mShownMonth.clone();
        int offset = (c.get(java.util.Calendar.DAY_OF_WEEK) - WEEK_START + 7) % 7;
        int rows = (offset + c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH) + 6) / 7;
        c.add(java.util.Calendar.DAY_OF_MONTH, -offset);
        List<Calendar> monthDays = new ArrayList<>();
        for (int i = 0; i < rows * 7; i++) {
            Calendar day = dayWithSchemes(c);
            day.setCurrentMonth(c.get(java.util.Calendar.MONTH) == month);
            monthDays.add(day);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        mMonthView.setItems(this, monthDays);

        c = mSelected.toJava();
        c.add(java.util.Calendar.DAY_OF_MONTH, -((c.get(java.util.Calendar.DAY_OF_WEEK) - WEEK_START + 7) % 7));
        List<Calendar> weekDays = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            weekDays.add(dayWithSchemes(c));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        mWeekView.setItems(this, weekDays);
    }

    private Calendar dayWithSchemes(java.util.Calendar c) {
        Calendar day = Calendar.of(c);
        Calendar marked = mSchemes.get(day.toString());
        if (marked != null) {
            for (Calendar.Scheme scheme : marked.getSchemes()) {
                day.addScheme(scheme.getSchemeColor(), scheme.getScheme());
            }
        }
        return day;
    }

    private static Calendar today() {
        return Calendar.of(java.util.Calendar.getInstance());
    }
}
