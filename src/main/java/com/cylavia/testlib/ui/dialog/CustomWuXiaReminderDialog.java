/*
 * A centred, non-cancelable reminder dialog that shows an editable time string and an image the
 * user can save. Tapping the time opens a CustomSetTimeDialog seeded with mTime. A submitted value
 * replaces both mTime and the label and closes that child dialog. The close button reports the
 * latest mTime to OnCancelClickListener before dismissing, so the caller receives any edit made
 * through the child.
 */
package com.cylavia.testlib.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylavia.core.utils.toast.ToastUtils;
import com.cylavia.testlib.R;
import com.cylavia.testlib.utils.ImageUtils;

public class CustomWuXiaReminderDialog extends CustomBaseDialog {

    private View mView;

    private OnCancelClickListener mOnCancelClickListener;

    /**
     * Shown as-is in the label. Nothing here parses or checks it; it only changes when the child
     * dialog returns a result.
     */
    private String mTime;

    public CustomWuXiaReminderDialog(Context context, String time) {
        super(context);

        mTime = time;
    }

    @Override
    public void initWindow(WindowManager windowManager, Window window) {
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_wu_xia_reminder, null);

        // This button is the only way out, since the dialog is not cancelable. The listener is
        // called before dismiss.
        mView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnCancelClickListener) {
                    mOnCancelClickListener.onCancelClick(mTime);
                }
                dismiss();
            }
        });

        // Captured so the save handler can pass this view to ImageUtils. The toast is shown as
        // soon as the save call returns.
        View code = mView.findViewById(R.id.iv_save_qr_code);
        mView.findViewById(R.id.iv_save_qr_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtils.INSTANCE.saveBitmapToFile(code, "code");
                ToastUtils.showToast("公众号二维码已保存到手机相册");
            }
        });

        TextView tvReminderTime = mView.findViewById(R.id.tv_reminder_time);

        tvReminderTime.setText(mTime);

        tvReminderTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new child dialog seeded with the current mTime, so a second
                // edit starts from the result of the first.
                CustomSetTimeDialog customSetTimeDialog = new CustomSetTimeDialog(getContext(), mTime);
                customSetTimeDialog.setOnBtnClickListener(new CustomSetTimeDialog.OnBtnClickListener() {
                    @Override
                    public void onSubmitClick(String time) {

                        mTime = time;

                        tvReminderTime.setText(mTime);

                        // mTime changes only in this callback. If the child closes any other way,
                        // the previous time stays in place.
                        customSetTimeDialog.dismiss();
                    }
                });
                customSetTimeDialog.show();
            }
        });

        return mView;
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        mOnCancelClickListener = onCancelClickListener;
    }

    public interface OnCancelClickListener {

        void onCancelClick(String time);
    }
}
