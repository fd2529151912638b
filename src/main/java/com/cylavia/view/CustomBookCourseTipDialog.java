package com.cylavia.view;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylavia.academy.R;

/**
 * A centred tip dialog, 80% of the display width, with submit and view buttons that forward to the
 * OnBtnClickListener if one is set. Neither button dismisses the dialog, and it is not cancelable,
 * so it closes only when the caller dismisses it.
 */
public class CustomBookCourseTipDialog extends CustomBaseDialog {

    private OnBtnClickListener mOnBtnClickListener;

    private View mView;

    private TextView mTvContent;// 内容
    private TextView mTvSubmit;
    private TextView mTvView;

    public CustomBookCourseTipDialog(Context context) {
        super(context);
    }


    @Override
    public void initWindow(WindowManager wm, Window dialogWindow) {
        dialogWindow.setGravity(Gravity.CENTER);
        Display display = wm.getDefaultDisplay();
        int displayWidth = display.getWidth();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Example: a 1080 px display gives a 864 px wide dialog.
        params.width = (int) ((double)displayWidth * 0.80);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
    }

    @Override
    public View setDialogView() {

        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_book_course_tip, null);
        mTvContent = mView.findViewById(R.id.tv_dialog_content);

        //提交
        mTvSubmit = mView.findViewById(R.id.tv_btn_sure);
        // Clicks only report to the listener; closing is left to the caller.
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnBtnClickListener) {
                    mOnBtnClickListener.onSubmitClick();
                }
            }
        });
        //查看
        mTvView = mView.findViewById(R.id.tv_btn_view);
        mTvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnBtnClickListener) {
                    mOnBtnClickListener.onViewClick();
                }
            }
        });
        return mView;
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.mOnBtnClickListener = onBtnClickListener;
    }

    @Override
    public boolean setDialogCancelable() {
        // Returning false stops the back key from cancelling, leaving dismiss as the only way out.
        return false;
    }

    /**
     * 监听Dialog按钮的点击
     */
    public interface OnBtnClickListener {
        // 查看
        void onViewClick();
        // 提交
        void onSubmitClick();
    }
}
