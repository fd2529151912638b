/*
 * Shows a short, centered toast whose custom view holds a message and an icon picked by a TipType.
 * Each instance owns one Toast built on the application context. showToast builds a new view on
 * every call and shows it on that same toast, and cancelToast cancels the toast and clears the
 * field.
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

public class TipToast {
    private Toast mToast;
    private final Context mAppContext;

    public TipToast() {
        this.mAppContext = AcademyApplication.Companion.getSInstance();
        if(mToast == null){
            mToast = new Toast(mAppContext);
        }
    }

    public void cancelToast(){
        if(mToast != null){
            mToast.cancel();
            mToast = null;
        }
    }

    public void showToast(TipType toastType, String msg){
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_SHORT);
        // A fresh view is inflated per call, so the text and icon of earlier calls never carry
        // over.
        mToast.setView(createToastView(mAppContext, msg,toastType));
        mToast.show();
    }

    private View createToastView(Context context, String msg, TipType type) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_tip, null);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        // NONE hides the icon, while ERROR and SUCCESS set their images; any other value leaves
        // the icon as the layout defines it.
        switch (type) {
            case NONE:
                ivIcon.setVisibility(View.GONE);
                break;
            case ERROR:
                ivIcon.setImageResource(R.mipmap.tip_toast_error);
                break;
            case SUCCESS:
                ivIcon.setImageResource(R.mipmap.tip_toast_success);
                break;

        }
        tvMessage.setText(msg);
        return view;
    }
}
