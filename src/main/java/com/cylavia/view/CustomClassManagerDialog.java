/*
 * A centred, non-cancelable dialog with a teacher's contact. It shows the first character of the
 * name followed by 老师, and the phone number. A call button opens the dialer with the number, and a
 * close icon dismisses. The views are wired in initWindow, which the base class calls after
 * setContentView, so findViewById can reach the inflated layout.
 */
package com.cylavia.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylavia.academy.R;

import cpm.nzh.core.utils.TextUtil;

public class CustomClassManagerDialog extends CustomBaseDialog {

    private Context mContext;
    private String mName;// 班主任老师姓名
    private String mPhone;// 班主任老师电话

    public CustomClassManagerDialog(Context context ,String name , String phone) {
        super(context);
        this.mContext = context;
        this.mName = name;
        this.mPhone = phone;
    }

    @Override
    public void initWindow(WindowManager wm, Window dialogWindow) {
        dialogWindow.setGravity(Gravity.CENTER);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView(){

        TextView tvName = findViewById(R.id.tv_manager_name);
        if (TextUtil.isNotEmpty(mName)) {
            // Keeps only the first character, so 张三 becomes 张老师. The field itself is overwritten
            // with the result.
            mName = mName.substring(0, 1) + "老师";
            tvName.setText(mName);
        }
        TextView tvPhone = findViewById(R.id.tv_manager_phone);
        tvPhone.setText(mPhone);
        // 联系班主任
        findViewById(R.id.tv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. NEW_TASK allows starting it from a non-Activity context. Any
                    // exception thrown while starting it, such as having no dialer app, is caught
                    // and printed.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //取消
        findViewById(com.baijiayun.livecore.R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public View setDialogView() {
        // Inflated with the context passed to the constructor; initView later finds these views
        // through the dialog.
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_class_manager, null);
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }
}
