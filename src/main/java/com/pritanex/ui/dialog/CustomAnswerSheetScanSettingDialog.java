/*
 * Shows a centered dialog that the back key cannot close, with three radio buttons for picking a
 * recognition mode. Tapping OK saves the chosen mode's name under KEY_RECOGNITION_CONFIG. onCreate
 * builds the view first, and the stored value picks which button starts checked. It then sizes the
 * window and finally loads mConfig from that same stored value. Each later change replaces mConfig
 * and restyles the buttons. The isWuXia flag given at construction picks both the layout and the
 * highlight backgrounds.
 */
package com.pritanex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.pritanex.bean.RecognitionConfigBean;
import com.pritanex.ui.special_test_choose.answersheetscan.RecognitionConfig;
import com.cylavia.academy.R;
import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;

/**
 * 设置云阅类型
 */
public class CustomAnswerSheetScanSettingDialog extends Dialog {
    /**
     * The mode that OK will save. It is loaded from storage at the end of onCreate and replaced on
     * every radio change.
     */
    private RecognitionConfigBean mConfig;

    private View mView;
    private boolean mIsWuXia;

    public CustomAnswerSheetScanSettingDialog(@NonNull Context context, boolean isWuXia) {
        this(context, R.style.CustomDialog, isWuXia);
    }

    private CustomAnswerSheetScanSettingDialog(@NonNull Context context, int theme, boolean isWuXia) {
        super(context, theme);
        this.mIsWuXia = isWuXia;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setDialogView());
        initWindow();
        setCancelable(false);
        // This runs after setDialogView on purpose. The initial radioGroup.check calls happen
        // before the listener is attached, so they do not set mConfig; only this call makes it
        // match the stored value.
        resetConfig();
    }

    private void resetConfig() {
        mConfig = RecognitionConfig.getRecognitionConfig(SpUtils.readString(SpType.KEY_RECOGNITION_CONFIG));
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            getWindow().setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // The width is 85% of the display width. For example, a 1080 px wide display gives 918
            // px.
            lp.width = (int) (display.getWidth() * 0.85);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.windowAnimations = 0;
            window.setAttributes(lp);
        }
    }

    private View setDialogView() {

        if (mIsWuXia) {
            mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_answer_sheet_scan_setting_wu_xia, null);
        } else {
            mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_answer_sheet_scan_setting, null);
        }
        RadioGroup radioGroup = mView.findViewById(R.id.rg_recognition_config);
        // Any stored value that is neither the MODE_SHARP nor the MODE_OBTUSE name, including
        // nothing at all, checks rb_normal.
        String type = SpUtils.readString(SpType.KEY_RECOGNITION_CONFIG);
        if (TextUtils.equals(RecognitionConfig.RecognitionConfigName.MODE_SHARP.name(), type)) {
            radioGroup.check(R.id.rb_sharp);
        } else if (TextUtils.equals(RecognitionConfig.RecognitionConfigName.MODE_OBTUSE.name(), type)) {
            radioGroup.check(R.id.rb_obtuse);
        } else {
            radioGroup.check(R.id.rb_normal);
        }
        // The backgrounds for the initial check are applied here by hand, because the change
        // listener is attached only afterwards and does not fire for it.
        refreshRadioButtonBg(radioGroup.getCheckedRadioButtonId());

        // Maps the checked id to a mode name. Any id other than rb_sharp or rb_obtuse falls back
        // to MODE_NORMAL.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_sharp) {
                mConfig = RecognitionConfig.getRecognitionConfig(RecognitionConfig.RecognitionConfigName.MODE_SHARP.name());
            } else if (checkedId == R.id.rb_obtuse) {
                mConfig = RecognitionConfig.getRecognitionConfig(RecognitionConfig.RecognitionConfigName.MODE_OBTUSE.name());
            } else {
                mConfig = RecognitionConfig.getRecognitionConfig(RecognitionConfig.RecognitionConfigName.MODE_NORMAL.name());
            }

            refreshRadioButtonBg(checkedId);
        });
        mView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // Only this button writes to storage. Changing the radio selection alone just updates
            // mConfig in memory.
            SpUtils.save(SpType.KEY_RECOGNITION_CONFIG, mConfig.name);
            dismiss();
        });
        return mView;
    }

    /**
     * Gives the checked button the selected background: a mipmap in the WuXia style, a drawable
     * otherwise. Each of the other two buttons gets the unselected look: transparent in the WuXia
     * style, the plain drawable otherwise. The three ids are handled one after another.
     */
    private void refreshRadioButtonBg(int checkedId) {
        if (checkedId == R.id.rb_sharp) {
            if (mIsWuXia) {
                mView.findViewById(R.id.rb_sharp).setBackgroundResource(R.mipmap.practice_plan_type_bg);
            } else {
                mView.findViewById(R.id.rb_sharp).setBackgroundResource(R.drawable.choose_item_bg_selected);
            }
        } else {
            if (mIsWuXia) {
                mView.findViewById(R.id.rb_sharp).setBackgroundResource(android.R.color.transparent);
            } else {
                mView.findViewById(R.id.rb_sharp).setBackgroundResource(R.drawable.choose_item_bg);
            }
        }

        if (checkedId == R.id.rb_normal) {
            if (mIsWuXia) {
                mView.findViewById(R.id.rb_normal).setBackgroundResource(R.mipmap.practice_plan_type_bg);
            } else {
                mView.findViewById(R.id.rb_normal).setBackgroundResource(R.drawable.choose_item_bg_selected);
            }
        } else {
            if (mIsWuXia) {
                mView.findViewById(R.id.rb_normal).setBackgroundResource(android.R.color.transparent);
            } else {
                mView.findViewById(R.id.rb_normal).setBackgroundResource(R.drawable.choose_item_bg);
            }
        }


        if (checkedId == R.id.rb_obtuse) {
            if (mIsWuXia) {
                mView.findViewById(R.id.rb_obtuse).setBackgroundResource(R.mipmap.practice_plan_type_bg);
            } else {
                mView.findViewById(R.id.rb_obtuse).setBackgroundResource(R.drawable.choose_item_bg_selected);
            }
        } else {
            if (mIsWuXia) {
                mView.findViewById(R.id.rb_obtuse).setBackgroundResource(android.R.color.transparent);
            } else {
                mView.findViewById(R.id.rb_obtuse).setBackgroundResource(R.drawable.choose_item_bg);
            }
        }
    }
}
