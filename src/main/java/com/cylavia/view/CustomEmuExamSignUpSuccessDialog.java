/*
 * Shows a sign-up success dialog with an image loaded from a URL given at construction. A finish
 * button dismisses it, and another button opens a group chat through an external app URI. Window
 * setup and view wiring both happen in initWindow, which reads mView. So setDialogView must
 * already have inflated the layout when initWindow runs.
 */
package com.cylavia.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cylavia.academy.R;
import com.cylavia.utils.CommonUtils;

/*
 *
 * 警告/信息弹出框
 *
 * */

public class CustomEmuExamSignUpSuccessDialog extends CustomBaseDialog {

    private View mView;
    private String mImageUrl;

    public CustomEmuExamSignUpSuccessDialog(Context context, String imageUrl) {
        super(context);
        mImageUrl = imageUrl;
    }

    @Override
    public void initWindow(WindowManager windowManager, Window window) {
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // Called here rather than from setDialogView; it dereferences mView, which stays null
        // until setDialogView has run.
        initView();
    }

    private void initView() {
        ImageView adIv = mView.findViewById(R.id.iv_emu_success_ad);

        // dontAnimate shows the image without a fade; a failed load shows the placeholder mipmap
        // instead.
        Glide.with(getContext())
                .load(mImageUrl)
                .dontAnimate()
                .error(R.mipmap.place_holder)
                .into(adIv);

        mView.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mView.findViewById(R.id.tv_add_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws when no app handles the URI. The catch then shows a toast
                // asking the user to join the group by hand, and the dialog stays open because
                // dismiss is skipped.
                try {
                    String url = "mqqwpa://im/chat?chat_type=group&uin=123456789";
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.INSTANCE.showToast("唤起QQ失败，请手动加群");
                }
            }
        });
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_emu_exam_sign_up_success, null);
        return mView;
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }

}
