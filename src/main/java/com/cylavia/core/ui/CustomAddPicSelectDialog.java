/*
 * Centered, non-cancelable dialog offering "take photo", "album" and "cancel" entries. Its layout
 * is inflated when the dialog is first created, and the album entry can be hidden beforehand
 * through setVisible. Each photo choice is forwarded to the registered OnPicSelectClickListener
 * and then closes the dialog. Cancel always closes it.
 */
package com.cylavia.core.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cylavia.core.R;

public class CustomAddPicSelectDialog extends CustomBaseDialog {

    private View mView;
    /**
     * Defaults to true, so the album entry shows unless it is turned off.
     */
    private boolean mShowAlbum = true;

    public CustomAddPicSelectDialog (Context context) {
        super(context);
    }

    @Override
    public void initWindow (WindowManager manager, Window window) {
        window.setGravity(Gravity.CENTER);
        int width = manager.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog takes 80% of the display width, so a 1080 px wide display gives 864 px,
        // truncated toward zero. Its height follows the content.
        params.width = (int) (width * 0.8);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public View setDialogView () {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_add_pic_select, null);

        // mShowAlbum is only read here, so setVisible must be called before the dialog is first
        // shown to hide the album entry.
        if (!mShowAlbum) mView.findViewById(R.id.tv_view_album).setVisibility(View.GONE);
        //拍照
        mView.findViewById(R.id.tv_take_photo).setOnClickListener(v -> {
            // With no listener set, tapping a photo entry does nothing and the dialog stays open.
            if (mOnPicSelectClickListener != null) {
                mOnPicSelectClickListener.onTakePhotoClick();
                dismiss();
            }
        });
        //相册
        mView.findViewById(R.id.tv_view_album).setOnClickListener(v -> {
            if (mOnPicSelectClickListener != null) {
                mOnPicSelectClickListener.onViewAlbumClick();
                dismiss();
            }
        });
        //取消
        mView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());

        return mView;
    }

    @Override
    public boolean setDialogCancelable () {
        // Returning false means the back key and outside touches do not close the dialog, so only
        // the entries close it.
        return false;
    }

    public void setVisible (Boolean showAlbum) {
        this.mShowAlbum = showAlbum;
    }

    public interface OnPicSelectClickListener {

        /**
         * 拍照
         */
        void onTakePhotoClick ();

        /**
         * 相册
         */
        void onViewAlbumClick ();

    }


    /**
     * The listener is read at click time, so it may be set before or after the dialog is shown.
     */
    private OnPicSelectClickListener mOnPicSelectClickListener;

    public void setOnPicSelectClickListener (OnPicSelectClickListener mOnPicSelectClickListener) {
        this.mOnPicSelectClickListener = mOnPicSelectClickListener;
    }
}
