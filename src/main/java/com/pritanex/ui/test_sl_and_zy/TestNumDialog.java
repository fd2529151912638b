/*
 * A centered dialog that shows a label picked from type and the count text num, and passes taps on
 * its two buttons to an OnClickListener. onCreate builds the view through setDialogView and then
 * sizes the window, so type and num must already be set when the dialog is first shown. The
 * listener is read only when a button is tapped, so setOnClickListener works before or after show.
 */
package com.pritanex.ui.test_sl_and_zy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylavia.academy.R;

public class TestNumDialog extends Dialog {

    /**
     * All four views are bound in setDialogView; btnBuy is looked up with the core library's
     * cancel-button id, and its taps go to buyClicked.
     */
    private TextView btnBuy,btnSure,tvType,tvNum;
    private OnClickListener mOnClickListener;
    /**
     * The "" default matters for the one-argument constructor: it matches none of the label
     * branches and avoids a null equals call.
     */
    private String type="";
    private String num;

    /**
     * This constructor applies the CustomDialog theme but leaves type as "" and num as null, so
     * the count text is empty unless num is set.
     */
    public TestNumDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    private TestNumDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Uses the default dialog theme, not CustomDialog; type must be non-null because
     * setDialogView calls equals on it.
     */
    public TestNumDialog(Context activity, String type, String num) {
        super(activity);
        this.type = type;
        this.num = num;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built once, here, from the current type and num; there are no setters, so
        // the text cannot change after creation.
        setContentView(setDialogView());

        initWindow();
        setCancelable(true);
    }


    private void initWindow() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display d = m.getDefaultDisplay();  // 获取屏幕宽、高度

            // The width is the display width minus 100 pixels, for example 1080 - 100 = 980 px on
            // a 1080-pixel-wide display, and the height follows the content.
            lp.width = d.getWidth() - 100;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Zero means no window animation resource, so the dialog appears and disappears
            // without a transition.
            lp.windowAnimations = 0;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }
    }

    private View setDialogView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sl_article_num, null);


        tvType = view.findViewById(R.id.tv_type);
        tvNum = view.findViewById(R.id.tv_dialog_num);
        btnBuy = view.findViewById(com.cylavia.core.R.id.tv_btn_cancel);
        btnSure = view.findViewById(R.id.tv_btn_sure);

        // Only "7", "paper" and "5" set a label; any other value keeps the text that the layout
        // defines.
        if (type.equals("7")){
            tvType.setText("小题人工");
        } else if (type.equals("paper")){
            tvType.setText("套卷人工");
        } else if (type.equals("5")){
            tvType.setText("作文人工");
        }

        tvNum.setText(num);
        // The constant is on the left so a null num does not throw; a count of "0" only changes
        // the button text, and sureClicked still fires on tap.
        if ("0".equals(num)){
            btnSure.setText("先练习");
        }

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button dismisses the dialog, so the listener must call dismiss itself;
                // with no listener set, taps do nothing.
                if (mOnClickListener != null) {
                    mOnClickListener.buyClicked();
                }
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.sureClicked();
                }
            }
        });


        return view;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public interface OnClickListener {

        void buyClicked();

        void sureClicked();

    }


}
