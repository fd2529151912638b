/*
 * Shows a bottom-anchored, full-width dialog that offers three text sizes and reports the chosen
 * label through OnTextSizeClickListener. onCreate inflates the layout and then sizes the window.
 * Each of the three buttons passes its fixed label to the listener, if one is set, and then
 * dismisses the dialog. A LoopView wheel over the same three labels keeps its current selection in
 * textSize instead of reporting it.
 */
package com.pritanex.view;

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

import com.pritanex.view.loopview.LoopView;
import com.pritanex.view.loopview.OnItemSelectedListener;
import com.cylavia.academy.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseTextSizeDialog extends Dialog {
    /**
     * Each button lambda reads this field at click time, so it may be set or replaced any time
     * before a tap; while it is null, a tap only dismisses the dialog.
     */
    private OnTextSizeClickListener mOnShareClickListener;
    /**
     * Holds the label last picked on the wheel and stays empty until the wheel reports a
     * selection.
     */
    private String textSize = "";

    /**
     * Reachable only through the one-argument constructor, which fixes the theme to
     * R.style.CustomDialog.
     */
    private ChooseTextSizeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public ChooseTextSizeDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(setDialogView());
        initWindow();
        setCancelable(true);
    }

    /**
     * Pins the window to the bottom edge at full display width and content height, with no window
     * animation; nothing changes when the dialog has no window.
     */
    private void initWindow() {
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            lp.width = display.getWidth();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.windowAnimations = 0;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    private View setDialogView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_text_size, null);
        // Each button reports its own label whatever the wheel currently shows in textSize, then
        // closes the dialog.
        view.findViewById(R.id.tv_small).setOnClickListener(v -> {
            if (null != mOnShareClickListener) {
                mOnShareClickListener.onTextSizeClick("小号");
            }
            dismiss();
        });
        view.findViewById(R.id.tv_middle).setOnClickListener(v -> {
            if (null != mOnShareClickListener) {
                mOnShareClickListener.onTextSizeClick("中号");
            }
            dismiss();
        });
        view.findViewById(R.id.tv_big).setOnClickListener(v -> {
            if (null != mOnShareClickListener) {
                mOnShareClickListener.onTextSizeClick("大号");
            }
            dismiss();
        });
        LoopView loopView = view.findViewById(R.id.loop_view);
        final List<String> list = new ArrayList<>();
        list.clear();
        list.add("小号");
        list.add("中号");
        list.add("大号");
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The wheel index maps back into the same list passed to setItems, so index 1
                // stores 中号.
                textSize = list.get(index);
            }
        });
        loopView.setItems(list);

        return view;
    }

    public void setOnShareClickListener(OnTextSizeClickListener onShareClickListener) {
        mOnShareClickListener = onShareClickListener;
    }

    /**
     * Callback that receives one of the three fixed size labels shown on the buttons.
     */
    public interface OnTextSizeClickListener {
        void onTextSizeClick(String size);
    }
}
