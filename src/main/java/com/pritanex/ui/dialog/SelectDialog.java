/*
 * Bottom dialog that lists mNames in a ListView. A tap on a row or on the cancel text first
 * dismisses it and then forwards the event to the matching listener, if one was given. The theme
 * is passed to Dialog, and onCreate stretches the window across the screen at the bottom.
 */
package com.pritanex.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cylavia.academy.R;

import java.util.List;

/**
 * 底部选择对话框: a list of names above a cancel button at the bottom of the screen; a tap on a name
 * dismisses it and reports the position, the cancel button dismisses it and reports the cancel.
 */
public class SelectDialog extends Dialog implements View.OnClickListener {

    /**
     * Both listeners may be null; the dialog still dismisses on either tap.
     */
    private final SelectDialogListener mListener;
    private final SelectDialogCancelListener mCancelListener;
    private final List<String> mNames;

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        // Without a cancel listener, the cancel tap only dismisses the dialog.
        this(activity, theme, listener, null, names);
    }

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener,
                        SelectDialogCancelListener cancelListener, List<String> names) {
        super(activity, theme);
        mListener = listener;
        mCancelListener = cancelListener;
        mNames = names;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);
        Window window = getWindow();
        if (window != null) {
            // Bottom gravity with full width; the height wraps the list.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        ListView list = findViewById(R.id.lv_select_dialog);
        // Each name is drawn into tv_select_item of the item_select_dialog row.
        list.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_select_dialog, R.id.tv_select_item, mNames));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Dismiss comes first. The listener then gets the raw ListView arguments, where
            // position counts from 0 in mNames.
            dismiss();
            if (mListener != null) mListener.onItemClick(parent, view, position, id);
        });
        // The dialog itself handles the cancel tap, through onClick.
        findViewById(R.id.tv_select_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mCancelListener != null) mCancelListener.onCancelClick(v);
    }

    /** 选择对话框的点击事件监听接口 */
    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /** 选择对话框的取消点击事件监听接口 */
    public interface SelectDialogCancelListener {
        void onCancelClick(View view);
    }
}
