// Replacement of PickerView (com.bigkoo.pickerview) for this build: written from the app's calls.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * The bottom sheet both pickers show: a bar with 取消 / 确定, a line in the divider colour, and a
 * row of platform number wheels. Style settings shared by both builders live here. The platform
 * wheel draws its own text and lines, so the outer text colour and the line spacing have no
 * effect; the centre text colour and the content size apply from Android 10 on.
 */
final class PickerDialog {

    int dividerColor = Color.parseColor("#DDDDDD");
    int textColorCenter = Color.BLACK;
    int textColorOut = Color.GRAY;
    int submitColor = Color.parseColor("#057DFF");
    int cancelColor = Color.parseColor("#057DFF");
    int subCalSize = 17;
    int contentSize = 18;
    float lineSpacingMultiplier = 1.6f;
    boolean outSideCancelable = true;

    private Dialog mDialog;
    private LinearLayout mWheels;
    private TextView mSubmit;

    interface OnSubmit {
        void onSubmit(View submitView);
    }

    /** Makes the dialog with {@code wheelCount} empty wheels. */
    NumberPicker[] create(Context context, int wheelCount, final OnSubmit onSubmit) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button(context, "取消", cancelColor, density);
        mSubmit = button(context, "确定", submitColor, density);
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(mSubmit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(dividerColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, Math.round(density / 2))));

        mWheels = new LinearLayout(context);
        NumberPicker[] pickers = new NumberPicker[wheelCount];
        for (int i = 0; i < wheelCount; i++) {
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            picker.setWrapSelectorWheel(false);
            // NumberPicker.setTextColor and setTextSize were added in API level 29, so older
            // devices draw the theme's wheel text; PickerView's own wheel draws its text itself
            // and applies both on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                picker.setTextColor(textColorCenter);
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentSize, context.getResources().getDisplayMetrics()));
            }
            pickers[i] = picker;
            mWheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(mWheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The sheet is always a platform Dialog in its own window at the bottom of the screen;
        // PickerView's own picker by default adds its view over the activity's content rather than
        // opening a dialog.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(outSideCancelable);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.WHITE));
        }
        cancel.setOnClickListener(v -> mDialog.dismiss());
        mSubmit.setOnClickListener(v -> {
            onSubmit.onSubmit(v);
            mDialog.dismiss();
        });
        return pickers;
    }

    private TextView button(Context context, String text, int color, float density) {
        TextView view = new TextView(context);
        int padding = Math.round(16 * density);
        view.setPadding(padding, padding * 3 / 4, padding, padding * 3 / 4);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, subCalSize);
        return view;
    }

    void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    /** Puts the labels on a wheel and selects {@code selected}; an empty list shows one blank row. */
    static void setValues(NumberPicker picker, String[] labels, int selected) {
        String[] shown = labels.length == 0 ? new String[]{""} : labels;
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(shown.length - 1);
        picker.setDisplayedValues(shown);
        picker.setValue(Math.max(0, Math.min(selected, shown.length - 1)));
    }
}
