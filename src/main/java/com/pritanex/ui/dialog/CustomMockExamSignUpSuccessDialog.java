/*
 * Shows a success dialog with a remote image loaded by Glide and two actions: finish dismisses it,
 * and add-group starts a deep link built from the group key. setDialogView inflates the layout and
 * keeps it in mView. initWindow sizes the window to wrap content and then calls initView, which
 * reads mView. setDialogView must therefore run before initWindow, or the view lookups fail.
 */
package com.pritanex.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cylavia.academy.R;
import com.cylavia.core.utils.toast.ToastUtils;

public class CustomMockExamSignUpSuccessDialog extends CustomBaseDialog {

    private View mView;
    /**
     * Both values come from the constructor and are only read in initView.
     */
    private final String mImageUrl;
    private final String mQqGroup;

    public CustomMockExamSignUpSuccessDialog(Context context, String imageUrl, String qqGroup) {
        super(context);
        mImageUrl = imageUrl;
        mQqGroup = qqGroup;
    }

    @Override
    public void initWindow(WindowManager wm, Window win) {
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
        initView();
    }

    private void initView() {
        // Views are found on mView rather than through the dialog, which depends on setDialogView
        // having stored it.
        ImageView ivEmuSuccessAd = mView.findViewById(R.id.iv_emu_success_ad);
        // dontAnimate skips Glide's transition when the image appears. If the URL fails to load,
        // the place_holder mipmap is shown instead.
        Glide.with(getContext())
                .load(mImageUrl)
                .dontAnimate()
                .error(R.mipmap.place_holder)
                .into(ivEmuSuccessAd);
        mView.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mView.findViewById(R.id.tv_add_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // startActivity throws ActivityNotFoundException when no app handles the QQ
                // scheme; the catch turns that into a toast. mQqGroup supplies the group key in this link.
                try {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + mQqGroup));
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.showToast("未安装手机QQ或安装的版本不支持");
                }
            }
        });
    }

    @Override
    public View setDialogView() {
        // The inflated root is kept in mView so that initView can look up its children.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_mock_exam_sign_up_success, null);
        return mView;
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }
}
