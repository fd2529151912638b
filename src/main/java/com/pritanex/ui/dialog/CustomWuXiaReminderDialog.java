/*
 * Shows a centred, non-cancelable reminder dialog that displays a time string, lets the user
 * change it through a nested CustomSetTimeDialog, and saves an image view when tapped. mTime is
 * the shared state: the constructor seeds it, the time picker replaces it, and the close button
 * hands its current value to OnCancelClickListener before dismissing. Closing therefore reports
 * the last submitted time, not necessarily the one passed in.
 */
package com.pritanex.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baijiayun.livecore.R;
import com.pritanex.utils.ImageUtils;
import com.cylavia.core.utils.toast.ToastUtils;

public class CustomWuXiaReminderDialog extends CustomBaseDialog {

    private View mView;

    /**
     * Holds the displayed time text, which is replaced each time the picker submits.
     */
    private String mTime;

    private OnCancelClickListener mOnCancelClickListener;

    public CustomWuXiaReminderDialog(Context context, String time) {
        super(context);
        mTime = time;
    }

    @Override
    public void initWindow(WindowManager windowManager, Window window) {
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext())
                .inflate(com.cylavia.academy.R.layout.dialog_wu_xia_reminder, null);

        mView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss and is skipped when no listener is set; the
                // dialog closes either way.
                if (mOnCancelClickListener != null) {
                    mOnCancelClickListener.onCancelClick(mTime);
                }
                dismiss();
            }
        });

        View code = mView.findViewById(com.cylavia.academy.R.id.code);
        mView.findViewById(com.cylavia.academy.R.id.code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renders the code view to a file named code, and the toast follows
                // unconditionally once the call returns.
                ImageUtils.INSTANCE.saveBitmapToFile(code, "code");
                ToastUtils.showToast("公众号二维码已保存到手机相册");
            }
        });

        TextView tvReminderTime = mView.findViewById(com.cylavia.academy.R.id.tv_reminder_time);
        tvReminderTime.setText(mTime);
        tvReminderTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is built on each tap and seeded with the current mTime, so
                // reopening it shows the last choice. On submit, the label and mTime are updated
                // together and the picker is dismissed, while this dialog stays open.
                CustomSetTimeDialog customSetTimeDialog = new CustomSetTimeDialog(getContext(), mTime);
                customSetTimeDialog.setOnBtnClickListener(new CustomSetTimeDialog.OnBtnClickListener() {
                    @Override
                    public void onSubmitClick(String time) {
                        mTime = time;
                        tvReminderTime.setText(mTime);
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

    public interface OnCancelClickListener {
        void onCancelClick(String time);
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        mOnCancelClickListener = onCancelClickListener;
    }
}
