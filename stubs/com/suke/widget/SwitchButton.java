// Replacement of SwitchButton (com.suke.widget) for this build: written from the app's calls.
package com.suke.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/** An on/off switch (the AppCompat switch): isChecked, setChecked, setOnCheckedChangeListener. */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context) {
        super(context);
    }

    /**
     * The library widget's own sb_ attributes are not read; only the AppCompat switch attributes
     * apply.
     */
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
