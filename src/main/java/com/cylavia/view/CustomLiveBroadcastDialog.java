/*
 * Shows a piece of text in a centered dialog styled with R.style.CustomDialog, with a fixed width
 * taken from a dimension resource. A close button dismisses it. The text comes from the
 * constructor, and null or empty text shows a placeholder meaning no content.
 */
package com.cylavia.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylavia.academy.R;

public class CustomLiveBroadcastDialog extends CustomBaseDialog {

    private View mView;
    private String mContent;

    public CustomLiveBroadcastDialog(Context context, String content) {
        super(context, R.style.CustomDialog);

        this.mContent = content;
    }

    @Override
    public void initWindow(WindowManager windowManager, Window window) {
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // getDimension returns pixels for the current screen density; the cast truncates any
        // fraction.
        float width = getContext().getResources().getDimension(com.cylavia.core.R.dimen.x450);
        layoutParams.width = (int) width;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_live_broadcast, null);
        mView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView tvContent = mView.findViewById(R.id.tv_live_broadcast);
        // TextUtils.isEmpty is true for both null and "", so either one shows "暂无内容".
        if (TextUtils.isEmpty(mContent)) {
            tvContent.setText("暂无内容");
        } else {
            tvContent.setText(mContent);
        }

        return mView;
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }

}
