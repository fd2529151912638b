/*
 * Shows a centered, cancelable dialog that displays the download URL given at construction, with a
 * button that copies it to the clipboard. An empty or null URL shows a placeholder message
 * instead. In that case the copy button shows the same message as a toast. The width comes from
 * the x550 dimension resource, not from the display size.
 */
package com.pritanex.ui.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cylavia.academy.R;
import com.cylavia.core.utils.toast.ToastUtils;

/**
 * description:下载试卷
 */
public class CustomDownloadTestPaperDialog extends Dialog {

    /**
     * Starts empty. The public constructor overwrites it, possibly with null, which
     * TextUtils.isEmpty treats the same as empty.
     */
    private String mDownloadUrl = "";

    private CustomDownloadTestPaperDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    public CustomDownloadTestPaperDialog(@NonNull Context context, String downloadUrl) {
        // Uses the CustomDialog theme. The URL is stored before onCreate reads it in
        // setDialogView.
        this(context, R.style.CustomDialog);
        this.mDownloadUrl = downloadUrl;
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
            getWindow().setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = (int) getContext().getResources().getDimension(com.nzh.common.R.dimen.x550);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.windowAnimations = 0;
            window.setAttributes(lp);
        }
    }

    private View setDialogView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_download_test_paper, null);
        TextView text = view.findViewById(R.id.tv_download_url);

        if (TextUtils.isEmpty(mDownloadUrl)) {
            text.setText("暂无下载地址");
        } else {
            text.setText(mDownloadUrl);
        }

        view.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from the clipboard calls is printed and swallowed, so a failed
                // copy shows no toast.
                try {
                    if (TextUtils.isEmpty(mDownloadUrl)) {
                        ToastUtils.showToast("暂无下载地址");
                    } else {
                        // 得到剪贴板管理器
                        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // Replaces the current clipboard contents with the plain URL text.
                        cmb.setText(mDownloadUrl);
                        ToastUtils.showToast("下载地址已复制到剪切板");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        return view;
    }
}
