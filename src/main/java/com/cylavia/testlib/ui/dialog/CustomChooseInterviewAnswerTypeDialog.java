/*
 * Dialog with the CustomDialogNoShadow theme that offers an audio or a video answer type. Tapping
 * an option reports its ChooseType to the registered listener, and the close icon dismisses.
 * Picking an option does not dismiss the dialog here.
 */
package com.cylavia.testlib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cylavia.testlib.R;

public class CustomChooseInterviewAnswerTypeDialog extends Dialog {
    /**
     * Optional. It is read only at click time, so it can be set any time before a tap; while it is
     * null, taps on the options do nothing.
     */
    private OnChooseTypeListener mOnChooseTypeListener;

    public CustomChooseInterviewAnswerTypeDialog(Context context) {
        this(context, R.style.CustomDialogNoShadow);
    }

    private CustomChooseInterviewAnswerTypeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setDialogView());
        initWindow();
        // Back or an outside touch also closes the dialog, without the listener being told.
        setCancelable(true);
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            int screenWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            // The window takes the full display width and MATCH_PARENT height, so it spans the
            // screen; the inflated layout decides where the visible panel sits.
            layoutParams.width = screenWidth;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Zero means the window has no animation style.
            layoutParams.windowAnimations = 0;
            window.setAttributes(layoutParams);
        }
    }

    private View setDialogView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose_interview_answer_type, null);
        view.findViewById(R.id.iv_close_tip).setOnClickListener(view1 -> dismiss());
        view.findViewById(R.id.ll_type_audio).setOnClickListener(view12 -> {
            if (mOnChooseTypeListener != null) {
                mOnChooseTypeListener.onChooseType(ChooseType.TYPE_AUDIO);
            }
        });
        view.findViewById(R.id.ll_type_video).setOnClickListener(view13 -> {
            if (mOnChooseTypeListener != null) {
                mOnChooseTypeListener.onChooseType(ChooseType.TYPE_VIDEO);
            }
        });
        return view;
    }

    public void setOnChooseTypeListener(OnChooseTypeListener onChooseTypeListener) {
        mOnChooseTypeListener = onChooseTypeListener;
    }

    /**
     * Receives which option was tapped; it can fire again if the user taps more than once while
     * the dialog stays open.
     */
    public interface OnChooseTypeListener {
        void onChooseType(ChooseType chooseType);
    }

    public enum ChooseType {
        TYPE_AUDIO, TYPE_VIDEO
    }
}
