/*
 * Shows a fixed-message dialog, centered at 80% of the display width, with one confirm button and
 * a tappable image. The base class gets the content from setDialogView and the window setup from
 * initWindow. The confirm button only forwards to an optional listener and does not dismiss the
 * dialog itself.
 */
package com.cylavia.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylavia.academy.R;
import com.cylavia.utils.CommonUtils;

/*
 *
 * 警告/信息弹出框
 *
 * */

public class CustomBookCourseSuccessTipDialog extends CustomBaseDialog {

    private TextView mTvSubmit;

    private View mView;

    private OnBtnClickListener mOnBtnClickListener;

    public CustomBookCourseSuccessTipDialog(Context context) {
        super(context);
    }

    @Override
    public void initWindow(WindowManager windowManager, Window window) {
        window.setGravity(Gravity.CENTER);
        int width = windowManager.getDefaultDisplay().getWidth();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Example: a 1080 px wide display gives an 864 px wide window; the height follows the
        // content.
        layoutParams.width = (int) (width * 0.8);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_book_course_success_tip, null);

        mTvSubmit = mView.findViewById(R.id.tv_btn_sure);

        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onSubmitClick();
                }
            }
        });

        // Tapping this image passes the view to CommonUtils.saveBitmapToFile under the name
        // "code", then shows a toast saying the QR code was saved to the phone's album.
        View code = mView.findViewById(R.id.iv_code);

        code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.INSTANCE.saveBitmapToFile(code, "code");
                CommonUtils.INSTANCE.showToast("公众号二维码已保存到手机相册");
            }
        });

        return mView;
    }

    @Override
    public boolean setDialogCancelable() {
        // Reports the dialog as not cancelable; the confirm button does not dismiss it either, so
        // closing is left to the listener.
        return false;
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        mOnBtnClickListener = onBtnClickListener;
    }

    public interface OnBtnClickListener {
        void onSubmitClick();
    }

}
