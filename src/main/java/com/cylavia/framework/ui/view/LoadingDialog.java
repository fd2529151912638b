/*
 * Shows a centered loading dialog that the user cannot cancel, with an optional message and a stop
 * icon that dismisses it. The view is inflated in the constructor, so setText can fill the message
 * before build runs. build hides a blank message and then shows the dialog, and onCreate attaches
 * the view that was already built.
 */
package com.cylavia.framework.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavia.academy.R;

public class LoadingDialog extends Dialog {
    private TextView mTvTitle;
    private ImageView mIvStopLoading;
    private View mView;
    public LoadingDialog(Context context) {
        super(context,R.style.LoadingDialog);
        initView();
    }

    private void initView() {
        Window window = getWindow();
        if(window != null){
            window.setGravity(Gravity.CENTER);
        }
        // Inflated with no parent so the child views exist right after construction; onCreate
        // later installs this same view as the content.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        mTvTitle = mView.findViewById(R.id.tv_message);
        mIvStopLoading = mView.findViewById(R.id.iv_stop_loading);
        mIvStopLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The back key and outside taps do nothing; only the stop icon or a dismiss call closes
        // the dialog.
        setCancelable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
    }


    public LoadingDialog setText(String title) {
        // Null or empty input keeps the earlier text, so chained calls cannot clear the message.
        if(TextUtils.isEmpty(title)){
            return this;
        }
        mTvTitle.setText(title);
        return this;
    }

    public void build() {
        try {
            // Blank or whitespace-only text hides the message; nothing here makes it visible
            // again.
            if(TextUtils.isEmpty(mTvTitle.getText().toString().trim())){
                mTvTitle.setVisibility(View.GONE);
            }
            show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
