// Replacement of PickerView (com.bigkoo.pickerview) for this build: written from the app's calls.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * Picks one option from up to three linked levels (e.g. province, city, district): the second
 * level shows the options of the first one chosen, the third those of the second. Labels come
 * from {@link IPickerViewData#getPickerViewText()} or toString(). On 确定 the listener gets the
 * chosen index of each level: -1 for a level that had no options, 0 for levels not used.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    private final Context mContext;
    private final PickerDialog mStyle;
    private final OnOptionsSelectListener mListener;
    private List<T> mOptions1;
    private List<? extends List<T>> mOptions2;
    private List<? extends List<? extends List<T>>> mOptions3;
    private NumberPicker[] mWheels;

    private OptionsPickerView(Builder builder) {
        mContext = builder.context;
        mStyle = builder.style;
        mListener = builder.listener;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<? extends List<T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<T> options1, List<? extends List<T>> options2, List<? extends List<? extends List<T>>> options3) {
        mOptions1 = options1;
        mOptions2 = options2;
        mOptions3 = options2 == null ? null : options3;
        int count = mOptions3 != null ? 3 : mOptions2 != null ? 2 : 1;
        // Each setPicker call builds a new dialog with new wheels and makes it the one show()
        // opens; PickerView's own setPicker puts the lists into the picker's existing wheels.
        mWheels = mStyle.create(mContext, count, this::submit);
        for (NumberPicker wheel : mWheels) {
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> refresh(picker));
        }
        PickerDialog.setValues(mWheels[0], labels(mOptions1), 0);
        refresh(mWheels[0]);
    }

    public void show() {
        mStyle.show();
    }

    /** After a wheel changes, the wheels to its right show the matching options from the start. */
    private void refresh(NumberPicker changed) {
        if (mWheels.length > 1 && changed == mWheels[0]) {
            PickerDialog.setValues(mWheels[1], labels(child(mOptions2, index(0, mOptions1))), 0);
        }
        if (mWheels.length > 2 && changed != mWheels[2]) {
            List<? extends List<T>> districts = child(mOptions3, index(0, mOptions1));
            PickerDialog.setValues(mWheels[2], labels(child(districts, index(1, child(mOptions2, index(0, mOptions1))))), 0);
        }
    }

    private void submit(View submitView) {
        if (mListener == null) {
            return;
        }
        int first = index(0, mOptions1);
        List<T> level2 = child(mOptions2, first);
        int second = mWheels.length > 1 ? index(1, level2) : 0;
        int third = 0;
        if (mWheels.length > 2) {
            third = index(2, child(child(mOptions3, first), second));
        }
        mListener.onOptionsSelect(first, second, third, submitView);
    }

    /** The wheel's position, or -1 when its level has no options. */
    private int index(int wheel, List<?> options) {
        return options == null || options.isEmpty() ? -1 : mWheels[wheel].getValue();
    }

    private static <E> E child(List<? extends E> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    private static String[] labels(List<?> options) {
        if (options == null) {
            return new String[0];
        }
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            Object option = options.get(i);
            String label = option instanceof IPickerViewData ? ((IPickerViewData) option).getPickerViewText() : String.valueOf(option);
            labels[i] = label == null ? "" : label;
        }
        return labels;
    }

    public static class Builder extends PickerStyleBuilder<Builder> {

        private final OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        /** Text size of the options, in sp. */
        public Builder setContentTextSize(int size) {
            style.contentSize = size;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
