/*
 * Shows a centered, non-cancelable dialog after a sign-up. It loads an image from the URL passed
 * in, closes when the finish button is tapped, and launches an intent built from the group key
 * when the add-group button is tapped. setDialogView inflates the layout into mView, and
 * initWindow then calls initView, which looks up its views in mView. So setDialogView must run
 * before initWindow.
 */
package com.cylavia.testlib.ui.dialog;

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
import com.cylavia.core.utils.toast.ToastUtils;
import com.cylavia.testlib.R;

public class CustomMockExamSignUpSuccessDialog extends CustomBaseDialog {

    private View mView ;
    private final String mImageUrl;
    private final String mQqGroup;

    public CustomMockExamSignUpSuccessDialog(Context context, String imgUrl, String qqGroup){
        super(context);
        this.mImageUrl = imgUrl;
        this.mQqGroup = qqGroup;
    }

    @Override
    public void initWindow(WindowManager windowManager, Window window) {
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        initView();
    }

    private void initView(){
        ImageView adIv = mView.findViewById(R.id.iv_emu_success_ad);
        // Animation is turned off, and the placeholder mipmap is shown in the image view if
        // loading mImageUrl fails.
        Glide.with(getContext())
                .load(mImageUrl)
                .dontAnimate()
                .error(R.mipmap.place_holder)
                .into(adIv);


        mView.findViewById(R.id.tv_finish).setOnClickListener(view -> dismiss());

        mView.findViewById(R.id.tv_add_group).setOnClickListener(view -> {
            try {
                Intent intent = new Intent();
                // The intent has only data and no action or component, so the system must find an
                // activity that handles this URI scheme. mQqGroup is appended as is, at the end of
                // a query that is already percent-encoded.
                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + mQqGroup));
                getContext().startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showToast("未安装手机QQ或安装的版本不支持");
            }
        });

    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_mock_exam_sign_up_success,null);

        return mView;
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }
}
