/*
 * Shows a cancelable sheet, anchored to the bottom and spanning the screen, offering three answer
 * types (audio, video, local video) and a cancel button. Tapping a type reports it through the
 * listener set with setOnChooseTypeListener. The type rows do not close the dialog; the cancel
 * button does.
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

public class CustomChooseInterviewAnswerTypeDialog extends Dialog {
    /**
     * Optional. While it is null, taps on the type rows do nothing.
     */
    private OnChooseTypeListener mOnChooseTypeListener;

    public CustomChooseInterviewAnswerTypeDialog(@NonNull Context context) {
        this(context, R.style.CustomDialogNoShadow);
    }


    private CustomChooseInterviewAnswerTypeDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setDialogView());
        initWindow();
        setCancelable(true);
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            lp.width = display.getWidth();
            // The width is the display's full pixel width and the height fills the parent, so the
            // window covers the screen.
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Zero clears the window animation style, so the dialog appears without a transition.
            lp.windowAnimations = 0;
            window.setAttributes(lp);
        }
    }

    private View setDialogView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose_interview_answer_type, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
        });

        // Each type row only notifies the listener and leaves dismissing to the caller.
        view.findViewById(R.id.ll_type_audio).setOnClickListener(v -> {
            if (mOnChooseTypeListener != null) {
                mOnChooseTypeListener.onChooseType(ChooseType.TYPE_AUDIO);
            }
        });

        view.findViewById(R.id.ll_type_video).setOnClickListener(v -> {
            if (mOnChooseTypeListener != null) {
                mOnChooseTypeListener.onChooseType(ChooseType.TYPE_VIDEO);
            }
        });

        view.findViewById(R.id.ll_type_local_video).setOnClickListener(v -> {
            if (mOnChooseTypeListener != null) {
                mOnChooseTypeListener.onChooseType(ChooseType.TYPE_LOCAL_VIDEO);
            }
        });
        return view;
    }

    public void setOnChooseTypeListener(OnChooseTypeListener onChooseTypeListener) {
        this.mOnChooseTypeListener = onChooseTypeListener;
    }

    /**
     * Receives the chosen type. Because the dialog stays open, it can be called more than once.
     */
    public interface OnChooseTypeListener {
        void onChooseType(ChooseType type);
    }

    /**
     * The three answer sources the sheet can report, one per row.
     */
    public enum ChooseType {
        TYPE_AUDIO,
        TYPE_VIDEO,
        TYPE_LOCAL_VIDEO
    }
}
