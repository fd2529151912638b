/*
 * Shows a centred tip dialog at 90% of the screen width with three actions. One closes it. One
 * saves false under SHOW_INTERVIEW_TEST_TIP and then closes. Tapping the QR image saves that image
 * through ImageUtils and shows a toast. initWindow sizes the window and then wires these views, so
 * the content view must already be set when it runs.
 */
package com.pritanex.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pritanex.utils.ImageUtils;
import com.cylavia.academy.R;
import com.cylavia.core.utils.dimen.DimenUtils;
import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.core.utils.toast.ToastUtils;

public class CustomInterviewTestTipDialog extends CustomBaseDialog {

    public CustomInterviewTestTipDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public CustomInterviewTestTipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void initWindow(WindowManager wm, Window win) {
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = win.getAttributes();
        // The width is 0.9f times the DimenUtils screen width, truncated to an int: a 1080-pixel
        // screen gives 972.
        params.width = (int) (0.9f * DimenUtils.getScreenWidth());
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_cancel).setOnClickListener(view -> dismiss());

        findViewById(R.id.tv_no_reminder).setOnClickListener(view -> {
            SpUtils.save(SpType.SHOW_INTERVIEW_TEST_TIP, false);
            dismiss();
        });

        findViewById(R.id.iv_qr_code).setOnClickListener(view -> {
            // The toast is shown right after this call returns, whatever the save produced.
            ImageUtils.INSTANCE.saveBitmapToFile(findViewById(R.id.iv_qr_code), "code");
            ToastUtils.showToast("公众号二维码已保存到手机相册");
        });
    }

    @Override
    public View setDialogView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.dialog_interview_test_tip, null);
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }
}
