// Replacement of PickerView (com.bigkoo.pickerview) for this build: written from the app's calls.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Picks a date and time with one wheel per field chosen by {@link Builder#setType}
 * (year, month, day, hour, minute, second). Years run over {@link Builder#setRange}; the day
 * wheel follows the chosen month. Fields without a wheel keep their value from
 * {@link #setDate} (or now).
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    private final Context mContext;
    private final PickerDialog mStyle;
    private final OnTimeSelectListener mListener;
    private final boolean[] mType;
    private final int mStartYear;
    private final int mEndYear;
    private final Calendar mDate = Calendar.getInstance();
    /** Wheel of each field, or null when the field has none. */
    private final NumberPicker[] mWheels = new NumberPicker[FIELDS.length];

    private TimePickerView(Builder builder) {
        mContext = builder.context;
        mStyle = builder.style;
        mListener = builder.listener;
        mType = builder.type;
        mStartYear = Math.min(builder.startYear, builder.endYear);
        mEndYear = Math.max(builder.startYear, builder.endYear);
    }

    /** The date the wheels start on (now when not set). */
    public void setDate(Calendar date) {
        if (date != null) {
            mDate.setTimeInMillis(date.getTimeInMillis());
        }
    }

    public void show() {
        int year = Math.max(mStartYear, Math.min(mEndYear, mDate.get(Calendar.YEAR)));
        mDate.set(Calendar.YEAR, year);
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < mType.length && mType[i]) {
                shown.add(i);
            }
        }
        NumberPicker[] wheels = mStyle.create(mContext, shown.size(), this::submit);
        for (int w = 0; w < wheels.length; w++) {
            int field = shown.get(w);
            mWheels[field] = wheels[w];
            wheels[w].setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged(field, newVal));
        }
        for (int field = 0; field < FIELDS.length; field++) {
            fill(field);
        }
        mStyle.show();
    }

    /** First value of a field's wheel (the year wheel starts at the start year). */
    private int first(int field) {
        return field == 0 ? mStartYear : field == 2 ? 1 : 0;
    }

    private int last(int field) {
        switch (field) {
            case 0:
                return mEndYear;
            case 1:
                return 11;
            case 2:
                return mDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3:
                return 23;
            default:
                return 59;
        }
    }

    private void fill(int field) {
        NumberPicker wheel = mWheels[field];
        if (wheel == null) {
            return;
        }
        int from = first(field);
        String[] labels = new String[last(field) - from + 1];
        for (int i = 0; i < labels.length; i++) {
            int value = from + i + (field == 1 ? 1 : 0);
            labels[i] = (field == 0 ? String.valueOf(value) : String.format("%02d", value)) + UNITS[field];
        }
        PickerDialog.setValues(wheel, labels, mDate.get(FIELDS[field]) - from);
    }

    private void onWheelChanged(int field, int index) {
        if (field == 0 || field == 1) {
            // Keep the day valid for the new month, then refresh the day wheel.
            int day = mDate.get(Calendar.DAY_OF_MONTH);
            mDate.set(Calendar.DAY_OF_MONTH, 1);
            mDate.set(FIELDS[field], first(field) + index);
            mDate.set(Calendar.DAY_OF_MONTH, Math.min(day, mDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
            fill(2);
        } else {
            mDate.set(FIELDS[field], first(field) + index);
        }
    }

    private void submit(View submitView) {
        if (mListener != null) {
            // The Date keeps the milliseconds of the calendar it started from (setDate, or the
            // moment the picker was built); PickerView's own picker parses its wheels' yyyy-MM-dd
            // HH:mm:ss text, so its milliseconds are always zero.
            mListener.onTimeSelect(mDate.getTime(), submitView);
        }
    }

    public static class Builder extends PickerStyleBuilder<Builder> {

        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private int startYear = 1900;
        private int endYear = 2100;

        public Builder(Context context, OnTimeSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        /** Which wheels to show: year, month, day, hour, minute, second. */
        public Builder setType(boolean[] type) {
            if (type != null) {
                this.type = type;
            }
            return this;
        }

        public Builder setRange(int startYear, int endYear) {
            this.startYear = startYear;
            this.endYear = endYear;
            return this;
        }

        /** Text size of the wheels, in sp. */
        public Builder setContentSize(int size) {
            style.contentSize = size;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
