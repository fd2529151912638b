// Replacement of PickerView (com.bigkoo.pickerview) for this build: written from the app's calls.
package com.bigkoo.pickerview;

import android.content.Context;

/**
 * The style settings both pickers' builders share; they go to the {@link PickerDialog}. Each setter
 * returns the builder itself (B), so the calls chain on to the picker's own settings.
 */
public abstract class PickerStyleBuilder<B extends PickerStyleBuilder<B>> {

    final Context context;
    final PickerDialog style = new PickerDialog();

    PickerStyleBuilder(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    B self() {
        return (B) this;
    }

    /** Colour of the line under the 取消 / 确定 bar. */
    public B setDividerColor(int color) {
        // PickerView's own setDividerColor colours the lines around the selected row of each
        // wheel; the platform wheel draws those lines itself, so here the colour goes only to the
        // line under the bar.
        style.dividerColor = color;
        return self();
    }

    public B setTextColorCenter(int color) {
        style.textColorCenter = color;
        return self();
    }

    public B setTextColorOut(int color) {
        style.textColorOut = color;
        return self();
    }

    public B setSubmitColor(int color) {
        style.submitColor = color;
        return self();
    }

    public B setCancelColor(int color) {
        style.cancelColor = color;
        return self();
    }

    /** Text size of 取消 / 确定, in sp. */
    public B setSubCalSize(int size) {
        style.subCalSize = size;
        return self();
    }

    public B setOutSideCancelable(boolean cancelable) {
        style.outSideCancelable = cancelable;
        return self();
    }

    public B setLineSpacingMultiplier(float multiplier) {
        style.lineSpacingMultiplier = multiplier;
        return self();
    }
}
