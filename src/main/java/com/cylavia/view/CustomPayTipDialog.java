/*
 * Shows a payment tip dialog that covers the screen and switches which hint blocks are visible
 * according to one of three type constants. Tapping either code image passes that image view to
 * CommonUtils.saveBitmapToFile and shows a toast. Submit and cancel taps go to a listener. The
 * type is fixed in the constructor and applied once, when setDialogView builds the view. Each
 * dismissal also sends a broadcast limited to the app's own package.
 */
package com.cylavia.view;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.example.screenpixellibrary.ScreenSpUtils;
import com.cylavia.academy.R;
import com.cylavia.utils.CommonUtils;

public class CustomPayTipDialog extends CustomBaseDialog {

    private View mView;
    /**
     * Kept so that dismiss can send its broadcast.
     */
    private Context mContext;

    public static final int TYPE_COURSE = 1;
    public static final int TYPE_WRITE_CLASS = 2;
    public static final int TYPE_INTERVIEW_CLASS = 3;

    /**
     * One of TYPE_COURSE, TYPE_WRITE_CLASS or TYPE_INTERVIEW_CLASS. Any other value changes no tip
     * view, so each keeps the visibility the layout gives it.
     */
    private int mType;

    public CustomPayTipDialog(Context context, int type) {
        super(context, R.style.CustomDialogNoShadow);
        mType = type;
        mContext = context;
    }

    @Override
    public void initWindow(WindowManager manager, Window window) {
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The height matches the parent, so the window spans the screen.
        lp.width = ScreenSpUtils.getScreenWidth() - 1;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Zero means no window animation resource, so the dialog appears and disappears without an
        // animation.
        lp.windowAnimations = 0;
        window.setAttributes(lp);
    }

    @Override
    public boolean setDialogCancelable() {
        return true;
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay_tip, null);
        View ivCode = mView.findViewById(R.id.iv_code);
        // Each image passes itself and a fixed name to saveBitmapToFile. The toast follows right
        // after that call.
        ivCode.setOnClickListener(v -> {
            CommonUtils.INSTANCE.saveBitmapToFile(ivCode, "code");
            CommonUtils.INSTANCE.showToast("公众号二维码已保存到手机相册");
        });
        View ivMiniProgram = mView.findViewById(R.id.iv_mini_program);
        ivMiniProgram.setOnClickListener(v -> {
            CommonUtils.INSTANCE.saveBitmapToFile(ivMiniProgram, "miniProgram");
            CommonUtils.INSTANCE.showToast("小程序码已保存到手机相册");
        });

        // Submit and cancel only forward to the listener; neither closes the dialog here, so the
        // listener decides that.
        mView.findViewById(R.id.tv_submit).setOnClickListener(v -> {
            if (mOnBtnClickListener != null) {
                mOnBtnClickListener.onSubmitClick();
            }
        });

        mView.findViewById(com.nzh.repository.R.id.tv_cancel).setOnClickListener(v -> {
            if (mOnBtnClickListener != null) {
                mOnBtnClickListener.onCancelClick();
            }
        });


        View tvOrderTip = mView.findViewById(R.id.tv_order_tip);
        View tvInterviewClassTip = mView.findViewById(R.id.tv_interview_class_tip);
        View llInterviewClassTip = mView.findViewById(R.id.ll_interview_class_tip);
        View llOrderCodeTip = mView.findViewById(R.id.ll_order_code_tip);
        View tvInterviewClassCodeTip = mView.findViewById(R.id.tv_interview_class_code_tip);
        View llCourseNotifyTip = mView.findViewById(R.id.ll_course_notify_tip);
        View llWriteClassNotifyTip = mView.findViewById(R.id.ll_write_class_notify_tip);
        // The interview class type swaps the order tips for the interview tips and leaves both
        // notify blocks as the layout sets them. The course and written class types share the same
        // first five settings. They differ only in which notify block is shown.
        switch (mType) {
            case TYPE_INTERVIEW_CLASS:
                tvOrderTip.setVisibility(View.GONE);
                tvInterviewClassTip.setVisibility(View.VISIBLE);
                llInterviewClassTip.setVisibility(View.VISIBLE);
                llOrderCodeTip.setVisibility(View.GONE);
                tvInterviewClassCodeTip.setVisibility(View.VISIBLE);
                break;
            case TYPE_COURSE:
                tvOrderTip.setVisibility(View.VISIBLE);
                tvInterviewClassTip.setVisibility(View.GONE);
                llInterviewClassTip.setVisibility(View.GONE);
                llOrderCodeTip.setVisibility(View.VISIBLE);
                tvInterviewClassCodeTip.setVisibility(View.GONE);

                llCourseNotifyTip.setVisibility(View.VISIBLE);
                llWriteClassNotifyTip.setVisibility(View.GONE);
                break;
            case TYPE_WRITE_CLASS:
                tvOrderTip.setVisibility(View.VISIBLE);
                tvInterviewClassTip.setVisibility(View.GONE);
                llInterviewClassTip.setVisibility(View.GONE);
                llOrderCodeTip.setVisibility(View.VISIBLE);
                tvInterviewClassCodeTip.setVisibility(View.GONE);

                llCourseNotifyTip.setVisibility(View.GONE);
                llWriteClassNotifyTip.setVisibility(View.VISIBLE);
                break;
        }

        return mView;
    }

    private OnBtnClickListener mOnBtnClickListener;

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.mOnBtnClickListener = onBtnClickListener;
    }

    public interface OnBtnClickListener {
        void onSubmitClick();

        void onCancelClick();
    }

    /**
     * After the window closes, sends the payclasssuccess action, limited by setPackage to
     * receivers in the app's own package. The broadcast fires each time dismiss runs, whatever
     * caused it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        Intent intent = new Intent();
        intent.setPackage("com.cylavia.academy");
        intent.setAction("payclasssuccess");
        mContext.sendBroadcast(intent);
    }
}
