/*
 * Puts a list of strings on the platform NumberPicker, whose values 0 to size−1 serve as item
 * indexes, and passes value changes on as indexes.
 */
package com.pritanex.view.loopview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Wheel of text items; tells its listener the index that comes to rest in the middle.
 */
public class LoopView extends NumberPicker {

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<String> items) {
        // Clearing first means the old array never has to cover the new range while the bounds
        // change.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(items.size() - 1, 0));
        // An empty list gets one blank entry to match the single value 0.
        setDisplayedValues(items.isEmpty() ? new String[]{""} : items.toArray(new String[0]));
    }

    public void setListener(OnItemSelectedListener listener) {
        setOnValueChangedListener((picker, oldVal, newVal) -> listener.onItemSelected(newVal));
    }
}
