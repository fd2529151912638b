/*
 * Shows a cancelable, centred dialog holding a download address that the user can copy to the
 * clipboard. The address is passed to the public constructor and read when the dialog is first
 * created. An empty address shows a placeholder, and the copy button then only shows a toast.
 */
package com.cylavia.testlib.ui.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylavia.core.utils.toast.ToastUtils;
import com.cylavia.testlib.R;

public class CustomDownloadTestPaperDialog extends Dialog {

    /**
     * Empty by default. It is set right after the private constructor returns, which is before
     * onCreate runs on show.
     */
    private String mDownloadUrl = "";

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param style   样式
     */
    private CustomDownloadTestPaperDialog(Context context, int style) {
        super(context, style);
    }

    public CustomDownloadTestPaperDialog(Context context, String downloadUrl) {
        // Delegates so that every public instance uses the CustomDialog style.
        this(context, R.style.CustomDialog);
        mDownloadUrl = downloadUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is set before the window is sized, so initWindow works on the window that
        // holds the inflated layout.
        setContentView(setDialogView());
        initWindow();
        setCancelable(true);
    }

    private void initWindow() {
        Window window = getWindow();
        if (null != window) {
            getWindow().setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // Uses a fixed width from the x550 dimension resource. The height wraps the content,
            // and windowAnimations 0 turns off the window animation.
            attr.width = (int) getContext().getResources().getDimension(R.dimen.x550);
            attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attr.windowAnimations = 0;
            window.setAttributes(attr);
        }
    }

    private View setDialogView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_download_test_paper, null);

        TextView downloadUrl = root.findViewById(R.id.tv_download_url);

        // TextUtils.isEmpty is true for null as well as "", so both cases show the no-address
        // text.
        if (TextUtils.isEmpty(mDownloadUrl)) {
            downloadUrl.setText("暂无下载地址");
        } else {
            downloadUrl.setText(mDownloadUrl);
        }

        root.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clipboard failures are caught and only printed, so a click never closes or
                // crashes the dialog.
                try {
                    if (TextUtils.isEmpty(mDownloadUrl)) {
                        ToastUtils.showToast("暂无下载地址");
                    } else {
                        ClipboardManager systemService = (ClipboardManager) getContext().getSystemService(
                                Context.CLIPBOARD_SERVICE);
                        systemService.setText(mDownloadUrl);
                        ToastUtils.showToast("下载地址已复制到剪切板");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return root;
    }
}
