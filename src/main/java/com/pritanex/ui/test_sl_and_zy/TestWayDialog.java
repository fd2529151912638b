/*
 * A dialog for choosing how an answer is corrected, with an AI tile, a self tile and an optional
 * download row. The tiles' look and what they do on a tap both depend on the support code
 * mIsSupportPeopleCorrect ("0" to "3"), on mType, and on a remaining count read from
 * SLCorrectNumBean. onCreate builds the view, clears the window background and then sets the
 * window position. A valid choice calls the listener and dismisses; a refused choice shows a toast
 * and keeps the dialog open.
 */
package com.pritanex.ui.test_sl_and_zy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritanex.bean.SLCorrectNumBean;
import com.cylavia.academy.R;
import com.cylavia.core.utils.toast.ToastUtils;

public class TestWayDialog extends Dialog {

    private LinearLayout mLinAi,mLinSelf,mLinDown,mLinNum;
    private OnClickListener mOnClickListener;
    /**
     * This code is compared with "0", "1", "2" and "3" both when the tiles are styled and again on
     * each click.
     */
    private String mIsSupportPeopleCorrect="";
    private boolean isReal=false;
    private TextView mTvSupportAi,mTvSupportSelf;
    private TextView aiZhi,aiZhi1,self,self1;
    /**
     * Holds the remaining-count text only for types "7" and "5"; for any other type it stays "",
     * which the self tile never reaches because that tile first requires one of those types.
     */
    String number="";
    private SLCorrectNumBean num;
    private String mType;

    public TestWayDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    private TestWayDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * supportPeopleCorrect and num must be non-null: setDialogView calls equals on the first and
     * reads num.entity for types "7" and "5".
     */
    public TestWayDialog(Context activity, String supportPeopleCorrect, boolean isReals, SLCorrectNumBean num, String type) {
        super(activity);
        this.mIsSupportPeopleCorrect = supportPeopleCorrect;
        this.isReal = isReals;
        this.num = num;
        this.mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setDialogView());
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initWindow();
        setCancelable(true);
    }


    private void initWindow() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

            lp.windowAnimations = 0;

            // 点击外面消失
            this.setCanceledOnTouchOutside(true);
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }
    }

    private View setDialogView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_test_ways, null);

        mLinAi = view.findViewById(R.id.lin_ai);
        mLinSelf = view.findViewById(R.id.lin_self);
        mLinDown = view.findViewById(R.id.lin_download);
        mLinNum = view.findViewById(R.id.lin_num);
        mTvSupportAi = view.findViewById(R.id.tv_support_ai);
        mTvSupportSelf = view.findViewById(R.id.tv_support_self);
        aiZhi = view.findViewById(R.id.tv_ai_zhi);
        aiZhi1 = view.findViewById(R.id.tv_ai_zhi1);
        self = view.findViewById(R.id.tv_self);
        self1 = view.findViewById(R.id.tv_self1);
        TextView tvNum = view.findViewById(R.id.tv_self_num);
        TextView tvType = view.findViewById(R.id.tv_dia_type);

        // Tapping the full-size background view closes the dialog, in addition to touches outside
        // the window.
        view.findViewById(R.id.test_ways_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The download row is shown only when isReal is true.
        if (isReal){
            mLinDown.setVisibility(View.VISIBLE);
        }else {
            mLinDown.setVisibility(View.GONE);
        }
        // The count row starts visible; the "1" and "0" branches below hide it again.
        mLinNum.setVisibility(View.VISIBLE);
        // With code "2" the AI tile is greyed out and its notice is shown, while the self tile
        // stays active.
        if (mIsSupportPeopleCorrect.equals("2")){
            mLinNum.setVisibility(View.VISIBLE);
            mTvSupportAi.setVisibility(View.VISIBLE);
            mLinAi.setBackgroundResource(R.drawable.ai_unbg);
            aiZhi.setTextColor(getContext().getResources().getColor(com.cylavia.core.R.color.grayPlus));
            aiZhi1.setTextColor(getContext().getResources().getColor(com.cylavia.core.R.color.grayPlus));
        }
        // With code "1" the self tile is greyed out and the count row is hidden.
        if (mIsSupportPeopleCorrect.equals("1")){
            mLinNum.setVisibility(View.GONE);
            mTvSupportSelf.setVisibility(View.VISIBLE);
            mLinSelf.setBackgroundResource(R.drawable.ai_unbg);
            self.setTextColor(getContext().getResources().getColor(com.cylavia.core.R.color.grayPlus));
            self1.setTextColor(getContext().getResources().getColor(com.cylavia.core.R.color.grayPlus));
        }
        // This block runs after the two above, so type "0" greys out both tiles even when the code
        // is "2". For example, code "2" with type "0" ends with both notices visible and the count
        // row hidden.
        if (mIsSupportPeopleCorrect.equals("0") || mIsSupportPeopleCorrect==null || "0".equals(mType)){
            mTvSupportSelf.setVisibility(View.VISIBLE);
            mLinNum.setVisibility(View.GONE);
            mLinSelf.setBackgroundResource(R.drawable.ai_unbg);
            self.setTextColor(getContext().getResources().getColor(com.cylavia.core.R.color.grayPlus));
            self1.setTextColor(getContext().getResources().getColor(com.cylavia.core.R.color.grayPlus));
            mTvSupportAi.setVisibility(View.VISIBLE);
            mLinAi.setBackgroundResource(R.drawable.ai_unbg);
            aiZhi.setTextColor(getContext().getResources().getColor(com.cylavia.core.R.color.grayPlus));
            aiZhi1.setTextColor(getContext().getResources().getColor(com.cylavia.core.R.color.grayPlus));
        }
        // The count field and its label depend on the type; for other types tvNum and tvType keep
        // their layout text.
        if ("7".equals(mType)){
            number = num.entity.questionsCorrectionNum;
            tvNum.setText(number);
            tvType.setText("小题人工批改剩余");
        } else if ("5".equals(mType)){
            number = num.entity.compositionCorrectionNum;
            tvNum.setText(number);
            tvType.setText("作文人工批改剩余");
        }

        // The AI tile accepts only type "7" or "5" together with code "1" or "3". For example,
        // type "5" with code "2" shows the toast and leaves the dialog open. With no listener set,
        // nothing happens at all, not even the toast.
        mLinAi.setOnClickListener(view1 -> {
            if (mOnClickListener != null) {
                if ("7".equals(mType) || "5".equals(mType)) {
                    if (mIsSupportPeopleCorrect.equals("1") || mIsSupportPeopleCorrect.equals("3")) {
                        mOnClickListener.aiClicked();
                        dismiss();
                    } else
                        ToastUtils.showToast("该小题不支持智能批改哟");

                } else
                    ToastUtils.showToast("该小题不支持智能批改哟");

            }

        });

        // The self tile accepts only type "7" or "5" together with code "2" or "3". A count of "0"
        // goes to buyClick instead of selfClicked. For example, type "7", code "3" and
        // questionsCorrectionNum "0" call buyClick("7", "0").
        mLinSelf.setOnClickListener(view1 -> {
                    if (mOnClickListener != null) {
                        if ("7".equals(mType) || "5".equals(mType)) {
                            if (mIsSupportPeopleCorrect.equals("2") || mIsSupportPeopleCorrect.equals("3")) {
                                if (number.equals("0")) {
                                    mOnClickListener.buyClick(mType, number);
                                    dismiss();
                                } else {
                                    mOnClickListener.selfClicked();
                                    dismiss();
                                }
                            } else
                                ToastUtils.showToast("该小题不支持人工批改哟");

                        } else
                            ToastUtils.showToast("该小题不支持人工批改哟");

                    }
                })
        ;

        // Unlike the two tiles, the download row dismisses the dialog even when no listener is
        // set.
        mLinDown.setOnClickListener(view1 -> {
            if (mOnClickListener != null) {
                mOnClickListener.downClicked();
            }
            dismiss();
        });


        return view;

    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public interface OnClickListener {

        void aiClicked();

        void selfClicked();

        void downClicked();

        void buyClick(String type, String num);

    }


}
