/*
 * Shows a centered, non-cancelable dialog holding an image loaded with Glide from the given URL,
 * plus a close icon. Tapping the image or the close icon dismisses the dialog and then notifies
 * the optional listener with onSureClick or onCancelClick. initView runs from initWindow and finds
 * its views on the dialog itself.
 */
package com.cylavia.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cylavia.academy.R;

public class CustomEmuTipDialog extends CustomBaseDialog {

    private ImageView   mTvCancel;
    private ImageView   mTvSure;

    private Context    mContext;

    private OnBtnClickListener mListener;
    /**
     * Image URL handed to Glide. If the load fails, the place_holder image is shown instead.
     */
    private String             mImageUrl;


    public CustomEmuTipDialog(Context context,String imgUrl) {
        super(context);
        mContext = context;
        mImageUrl = imgUrl;
    }

    @Override
    public View setDialogView() {
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_emu_tip, null);
    }

    @Override
    public void initWindow(WindowManager wm, Window window) {
        window.setGravity(Gravity.CENTER);
        initView();
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }

   private void initView(){
       mTvSure    = findViewById(R.id.iv_romo);
       // dontAnimate makes the loaded image appear without a transition.
       Glide.with(mContext).load(mImageUrl)
               .dontAnimate()
               .error(R.mipmap.place_holder)
               .into(mTvSure);
        // The close icon's id comes from a different library's resource class than the image's id.
        mTvCancel = findViewById(com.baijiayun.livecore.R.id.iv_close);

        mTvCancel.setOnClickListener(v -> {
            dismiss();
            if (mListener !=null){
                mListener.onCancelClick();
            }
        });

        // The image itself acts as the confirm button.
        mTvSure.setOnClickListener(v -> {
            dismiss();
            if (mListener !=null){
                mListener.onSureClick();
            }

        });
   }

    public void setOnBtnClickListener(OnBtnClickListener listener){
        this.mListener = listener;
    }

    public interface OnBtnClickListener{
        void onSureClick();
        void onCancelClick();
    }
}
