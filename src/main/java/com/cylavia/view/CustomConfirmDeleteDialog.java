/*
 * A centred, non-cancelable delete confirmation, 70% of the display width. It shows a fixed
 * question and forwards its cancel and confirm buttons to the OnButtonClickListener if one is set.
 * Neither button dismisses, so the listener has to close the dialog.
 */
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

public class CustomConfirmDeleteDialog extends CustomBaseDialog {

    private OnButtonClickListener mOnButtonClickListener;

    private View mView;

    private TextView mTvContent;// 内容
    private TextView mTvSubmit;// 确定
    private TextView mTvCancel;// 取消

    public CustomConfirmDeleteDialog(Context context) {
        super(context);
    }

    @Override
    public void initWindow(WindowManager wm, Window dialogWindow) {

        dialogWindow.setGravity(Gravity.CENTER);
        Display display = wm.getDefaultDisplay();
        int displayWidth = display.getWidth();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Example: a 1080 px display gives a 756 px wide dialog; the height wraps the content.
        params.width = (int) ((double)displayWidth * 0.7);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
    }

    @Override
    public View setDialogView() {

        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_show, null);
        mTvContent = mView.findViewById(R.id.tv_dialog_content);
        // The prompt is fixed here and replaces any text the layout gives this view.
        mTvContent.setText("是否确定删除？");

        //提交
        mTvSubmit = mView.findViewById(R.id.tv_btn_sure);
        //取消
        mTvCancel = mView.findViewById(com.cylavia.core.R.id.tv_btn_cancel);
        // The cancel id comes from the core module's R class, while the layout and other ids come
        // from the academy module.
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnButtonClickListener) {
                    mOnButtonClickListener.onCancelClick();
                }
            }
        });
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnButtonClickListener) {
                    mOnButtonClickListener.onSubmitClick();
                }
            }
        });
        return mView;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.mOnButtonClickListener = onButtonClickListener;
    }

    @Override
    public boolean setDialogCancelable() {
        // False makes back presses ignored, so only a dismiss call from the listener closes the
        // dialog.
        return false;
    }

    /**
     * 监听Dialog按钮的点击
     */
    public interface OnButtonClickListener {
        // 取消
        void onCancelClick();
        // 提交
        void onSubmitClick();
    }
}
