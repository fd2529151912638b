/*
 * Builds a centered dialog saying the current chapter can only be previewed for a set number of
 * minutes and offering to buy the course. The constructor stores the minute count and
 * setDialogView reads it when it inflates the dialog_show layout. Both buttons forward clicks to
 * an optional OnButtonClickListener.
 */
package com.cylavia.view;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylavia.academy.R;
import com.cylavia.utils.CommonUtils;

public class CustomVideoFreeTipDialog extends CustomBaseDialog {

    private OnButtonClickListener mOnButtonClickListener;
    private View mView;
    private TextView mTvContent;
    private TextView mTvCancel;
    private TextView mTvSubmit;
    /**
     * Minutes of free preview, inserted into the message as given; zero or negative values are not
     * checked.
     */
    private int mFreeMinute;

    public CustomVideoFreeTipDialog(Context context, int freeMinute) {
        super(context);
        this.mFreeMinute = freeMinute;
    }

    @Override
    public void initWindow(WindowManager windowManager, Window window) {
        //设置位置
        window.setGravity(Gravity.CENTER);
        //设置大小
        Display display = windowManager.getDefaultDisplay();
        int w = display.getWidth();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is 70% of the display width, e.g. 756 px on a 1080 px screen; the height
        // follows the content.
        lp.width = (int) (w * 0.7);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_show, null);
        mTvContent = mView.findViewById(R.id.tv_dialog_content);
        mTvContent.setText("当前章节只能试看" + mFreeMinute + "分钟，如要继续观看，请先购买课程");
        mTvSubmit = mView.findViewById(R.id.tv_btn_sure);
        mTvSubmit.setTextColor(CommonUtils.INSTANCE.getColor(com.nzh.repository.R.color.ColorMain));
        mTvSubmit.setText("去购买");
        // The cancel button's id comes from a different R class than the other views, but the view
        // must still exist in dialog_show or findViewById returns null.
        mTvCancel = mView.findViewById(com.cylavia.core.R.id.tv_btn_cancel);
        mTvCancel.setText("取消");

        // Clicks before a listener is set do nothing. Both handlers only forward the click and do
        // not close the dialog themselves.
        mTvCancel.setOnClickListener(v -> {
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onCancelClick();
            }
        });

        mTvSubmit.setOnClickListener(v -> {
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onSubmitClick();
            }
        });

        return mView;
    }

    /**
     * The listener can be set before or after the view is built, since each handler reads the
     * field at click time.
     */
    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.mOnButtonClickListener = onButtonClickListener;
    }

    @Override
    public boolean setDialogCancelable() {
        return true;
    }

    public interface OnButtonClickListener {
        void onSubmitClick();

        void onCancelClick();
    }
}
