/*
 * Shows a centered dialog offering take-photo, view-album and cancel actions, and reports the
 * choice through a listener. The base dialog obtains the window setup from initWindow and the
 * content from setDialogView. setVisible only affects a view built after it is called, because
 * setDialogView reads the flag at that point.
 */
package com.cylavia.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cylavia.academy.R;
import com.cylavia.core.ui.CustomBaseDialog;

/**
 * 展示图片选择对话框
 */

public class CustomAddPicSelectDialog extends CustomBaseDialog {
    private View mView;

    private boolean mShowAlbum;
    private OnPicSelectClickListener mOnPicSelectClickListener;


    public CustomAddPicSelectDialog(Context context) {
        super(context);
        this.mShowAlbum = true;
    }
    @Override
    public boolean setDialogCancelable() {
        return false;
    }//点击外部不dismiss

    @Override
    public void initWindow(WindowManager windowManager, Window
            window) {
        window.setGravity(Gravity.CENTER);//设置居中
        int screenWidth = windowManager.getDefaultDisplay()
                .getWidth();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 80% of the screen width, e.g. 1080 px gives 864 px; height wraps the content.
        params.width = (int) (screenWidth * 0.8);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public View setDialogView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mView = inflater.inflate(R.layout.dialog_add_pic_select, null);
        if (!mShowAlbum) {
            mView.findViewById(R.id.tv_view_album).setVisibility(View.GONE);
        }
        mView.findViewById(R.id.tv_take_photo).setOnClickListener(v -> {
            // Dismiss sits inside the null check, so with no listener set this button does nothing
            // and the dialog stays open.
            if (null != mOnPicSelectClickListener) {
                mOnPicSelectClickListener.onTakePhotoClick();
                dismiss();
            }
        });

        mView.findViewById(R.id.tv_view_album).setOnClickListener(v -> {
            if (null != mOnPicSelectClickListener) {
                mOnPicSelectClickListener.onViewAlbumClick();
                dismiss();
            }
        });
        // This id comes from another module's R class; cancel dismisses whether or not a listener
        // is set.
        mView.findViewById(com.nzh.repository.R.id.tv_cancel).setOnClickListener(v -> dismiss());
        return mView;
    }

    public void setVisible(Boolean showAlbum) {
        this.mShowAlbum = showAlbum;
    }

    public interface OnPicSelectClickListener {
        void onTakePhotoClick();

        void onViewAlbumClick();
    }

    public void setOnPicSelectClickListener(OnPicSelectClickListener onPicSelectClickListener) {
        mOnPicSelectClickListener = onPicSelectClickListener;
    }

}
