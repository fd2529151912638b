/*
 * Shows a centred, non-cancelable tip dialog at 90 percent of screen width with three actions. One
 * closes it, one closes it and stops the tip by saving false under SHOW_INTERVIEW_TEST_TIP, and
 * one saves the QR code image to the phone and shows a confirming toast.
 */
package com.cylavia.testlib.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cylavia.core.utils.dimen.DimenUtils;
import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.core.utils.toast.ToastUtils;
import com.cylavia.testlib.R;
import com.cylavia.testlib.utils.ImageUtils;

public class CustomInterviewTestTipDialog extends CustomBaseDialog {

    public CustomInterviewTestTipDialog(Context context) {
        // Uses the CustomDialog style unless a theme is passed to the other constructor.
        super(context, R.style.CustomDialog);
    }

    public CustomInterviewTestTipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void initWindow(WindowManager wm, Window window) {
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attr = window.getAttributes();
        // Example: a 1080-pixel-wide screen gives (int) 972.0 = 972 pixels.
        attr.width = (int) (DimenUtils.getScreenWidth() * 0.9f);
        attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attr);
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_submit).setOnClickListener(view -> {
            dismiss();
        });

        findViewById(R.id.tv_no_reminder).setOnClickListener(view -> {
            // The only write of SHOW_INTERVIEW_TEST_TIP in this dialog; the plain submit button
            // closes without touching it.
            SpUtils.save(SpType.SHOW_INTERVIEW_TEST_TIP, false);
            dismiss();
        });

        findViewById(R.id.iv_save_qr_code).setOnClickListener(view -> {
            // Saves the clicked image view's content under the name "code", and the toast follows
            // right after the call.
            ImageUtils.INSTANCE.saveBitmapToFile(findViewById(R.id.iv_save_qr_code), "code");
            ToastUtils.showToast("公众号二维码已保存到手机相册");
        });
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }

    @Override
    public View setDialogView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.dialog_interview_test_tip, null);
    }
}
