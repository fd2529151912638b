/*
 * Shows the scanning tip layout in a dialog centred at 85% of the display width. The tv_know
 * button dismisses it, and the back key can cancel it.
 */
package com.pritanex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.cylavia.academy.R;

/**
 * How to photograph and frame the answer sheet for scanning; closed by its button.
 */
public class CustomAnswerSheetScanTipDialog extends Dialog {

    public CustomAnswerSheetScanTipDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent and then set as the content, so the window layout params below
        // decide its size.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_answer_sheet_scan_tip, null);
        setContentView(view);
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The width is 85% of the display width, so 1080 px gives 918; the height wraps the
            // content.
            lp.width = (int) (display.getWidth() * 0.85);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        view.findViewById(R.id.tv_know).setOnClickListener(v -> dismiss());
    }
}
