/*
 * A centred, non-cancelable dialog sized to 85% of the display width and half its height, with a
 * submit text and a close icon. Each forwards to the OnButtonClickListener if one is set. Neither
 * action dismisses the dialog, so closing is the listener's job.
 */
package com.cylavia.view;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavia.academy.R;

public class CustomClassQuestionnaireDialog extends CustomBaseDialog {

    private OnButtonClickListener mOnButtonClickListener;

    public CustomClassQuestionnaireDialog(Context context) {
        super(context);
    }

    @Override
    public void initWindow(WindowManager wm, Window dialogWindow) {
        dialogWindow.setGravity(Gravity.CENTER);
        Display display = wm.getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = (int) ((double) displayWidth * 0.85);
        // Example: a 1080x2340 display gives a 918x1170 dialog.
        params.height = (int) ((double) displayHeight * 0.5);
        dialogWindow.setAttributes(params);
    }

    @Override
    public View setDialogView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_class_questionnaire, null);
        ImageView ivCancel = view.findViewById(R.id.iv_cancel);
        TextView tvSubmit = view.findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(v -> {
            if (null != mOnButtonClickListener) {
                // Submit reports through onCourseItemClick, the interface's only method besides
                // onCancelClick.
                mOnButtonClickListener.onCourseItemClick();
            }
        });
        ivCancel.setOnClickListener(v -> {
            if (null != mOnButtonClickListener) {
                mOnButtonClickListener.onCancelClick();
            }
        });
        return view;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.mOnButtonClickListener = onButtonClickListener;
    }

    @Override
    public boolean setDialogCancelable() {
        // False stops the back key from cancelling, so the dialog stays until dismissed in code.
        return false;
    }

    public interface OnButtonClickListener {
        void onCourseItemClick();
        void onCancelClick();
    }
}
