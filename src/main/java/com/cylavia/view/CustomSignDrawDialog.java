/*
 * Full-screen dialog that hosts a SignPaletteView for freehand drawing. On submit it asks the
 * palette for a bitmap and passes it to the OnSaveListener, then closes. The cancel button only
 * closes. Back presses do not dismiss it, because setDialogCancelable returns false. Views are
 * looked up only when initWindow runs, and the pen is reset to black at size 20 each time the
 * window gains focus.
 */
package com.cylavia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cylavia.academy.R;
import com.cylavia.core.app.Core;

/**
 * 特定绘图弹出窗
 */
public class CustomSignDrawDialog extends CustomBaseDialog implements SignPaletteView.Callback {

    private SignPaletteView mPaletteView;
    private OnSaveListener mOnSaveListener;
    private Context mContext;

    public CustomSignDrawDialog(Context context) {
        this(context, R.style.CustomDialogNoShadow);
        // Assigned after the delegating constructor returns, so mContext is null for anything run
        // during the base construction.
        mContext = context;
    }

    private CustomSignDrawDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface OnSaveListener {
        void onSave(Bitmap bitmap);
    }

    @Override
    public View setDialogView() {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_sign_draw, null);
        return view;
    }

    /**
     * 按返回键不取消dialog
     */
    @Override
    public boolean setDialogCancelable() {
        return false;
    }

    @Override
    public void initWindow(WindowManager windowManager, Window dialogWindow) {
        dialogWindow.setGravity(Gravity.CENTER);
        // Lets the full-screen window draw its own system bar backgrounds.
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(params);
        initView();
    }

    /**
     * 初始化控件和监听器
     */
    private void initView() {
        mPaletteView = findViewById(R.id.palette);
        mPaletteView.setCallback(this);
        findViewById(R.id.cancel).setOnClickListener(view -> dismiss());
        // The bitmap is built only when a listener is set; the dialog closes either way.
        findViewById(R.id.submit).setOnClickListener(view -> {
            if (mOnSaveListener != null) {
                Bitmap saveBitmap = mPaletteView.buildBitmap();
                mOnSaveListener.onSave(saveBitmap);
            }
            dismiss();
        });
    }

    @Override
    public void onUndoRedoStatusChanged() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus){
        super.onWindowFocusChanged(hasWindowFocus);
        // Runs on every focus gain, so any pen colour or size change made through the palette is
        // replaced by black and raw size 20 when focus returns.
        if(hasWindowFocus){
            mPaletteView.setPenColor(Core.getApplicationContext().getResources().getColor(com.cylavia.core.R.color.Black));
            mPaletteView.setPenRawSize(20f);
        }
    }

    public void setOnSaveListener(OnSaveListener listener) {
        this.mOnSaveListener = listener;
    }
}
