/*
 * Shows a short toast centred on screen that carries a message and an optional status icon, using
 * the application context so it does not hold an Activity. The Toast object is created once per
 * instance, and every showToast inflates a fresh custom view for it. The icon depends on the
 * TipType.
 */
package com.cylavia.framework.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylavia.academy.R;
import com.cylavia.application.AcademyApplication;
import com.cylavia.framework.ui.TipType;

public class AiTipToast {

    private Toast mToast;
    /**
     * Taken from the application singleton when the instance is created, so a toast can be made
     * without any Activity context.
     */
    private final Context mAppContext = AcademyApplication.Companion.getSInstance();

    public AiTipToast() {
        if (mToast == null) mToast = new Toast(mAppContext);
    }

    /**
     * Cancels any visible toast and drops the Toast object.
     */
    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    public void showToast(TipType type, String text) {
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_SHORT);
        // A new view is inflated for every call, so the text and icon always match this call.
        mToast.setView(createToastView(mAppContext, text, type));
        mToast.show();
    }

    private View createToastView(Context mAppContext, String text, TipType type) {
        final View view = LayoutInflater.from(mAppContext).inflate(R.layout.ai_toast_tip, null);
        TextView tv_message = view.findViewById(R.id.tv_message);
        ImageView iv_tip = view.findViewById(R.id.iv_tip);
        // NONE hides the icon and ERROR and SUCCESS set their images. Other types, such as
        // LOADING, keep whatever the layout defines.
        switch (type) {
            case NONE:
                iv_tip.setVisibility(View.GONE);
                break;
            case ERROR:
                iv_tip.setImageResource(R.mipmap.tip_toast_error);
                break;
            case SUCCESS:
                iv_tip.setImageResource(R.mipmap.check_circle);
                break;
        }
        tv_message.setText(text);
        return view;
    }

}
