/*
 * Shows a centered dialog with a code string and its image, which Glide loads from a path that may
 * be relative or a full address. The constructor stores both values and setDialogView builds the
 * view from them. The confirm button forwards to an optional OnBtnClickListener, and tapping the
 * image saves it to the device through CommonUtils.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylavia.academy.R;
import com.cylavia.utils.CommonUtils;

public class CustomWeChatAddTipDialog extends CustomBaseDialog {

    private OnBtnClickListener mOnBtnClickListener;
    private View mView;
    private TextView mTvSubmit;
    private String mWeChatCode;
    /**
     * Holds either a full address or a path to append to a fixed host. It must not be null, since
     * setDialogView calls contains on it.
     */
    private String mWeChatCodeImagePath;

    public CustomWeChatAddTipDialog(Context context, String weChatCode, String weChatCodeImagePath) {
        super(context);
        this.mWeChatCode = weChatCode;
        this.mWeChatCodeImagePath = weChatCodeImagePath;
    }

    @Override
    public void initWindow(WindowManager windowManager, Window window) {
        //设置位置
        window.setGravity(Gravity.CENTER);
        //设置大小
        Display display = windowManager.getDefaultDisplay();
        int w = display.getWidth();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 80% of the display width, e.g. 864 px on a 1080 px screen.
        lp.width = (int) (w * 0.8);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_we_chat_add_tip, null);
        TextView tvContent = mView.findViewById(R.id.tv_dialog_content);
        tvContent.setText(mWeChatCode);
        String url;
        // A path containing http anywhere is used unchanged. Any other path, such as /img/a.png,
        // gets the fixed host prefix, which has no trailing slash, so a relative path needs its
        // own leading slash.
        if (!mWeChatCodeImagePath.contains("http")) {
            url = "https://static.example" + mWeChatCodeImagePath;
        } else {
            url = mWeChatCodeImagePath;
        }
        // dontAnimate shows the loaded image without Glide's transition.
        Glide.with(getContext()).load(url).dontAnimate().into((ImageView) mView.findViewById(R.id.iv_code));
        mTvSubmit = mView.findViewById(R.id.tv_btn_sure);
        // With no listener set, the click does nothing.
        mTvSubmit.setOnClickListener(v -> {
            if (mOnBtnClickListener != null) {
                mOnBtnClickListener.onSubmitClick();
            }
        });

        View ivCode = mView.findViewById(R.id.iv_code);
        // Saves what the image view currently draws under the name code, then shows a toast saying
        // the image went to the album.
        ivCode.setOnClickListener(v -> {
            CommonUtils.INSTANCE.saveBitmapToFile(ivCode, "code");
            CommonUtils.INSTANCE.showToast("微信号二维码已保存到手机相册");
        });

        return mView;
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.mOnBtnClickListener = onBtnClickListener;
    }

    @Override
    public boolean setDialogCancelable() {
        return true;
    }

    public interface OnBtnClickListener {
        void onSubmitClick();
    }
}
