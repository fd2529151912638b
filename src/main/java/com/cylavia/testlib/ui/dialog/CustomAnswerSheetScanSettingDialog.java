/*
 * Modal dialog that lets the user pick one of three answer-sheet recognition presets (sharp,
 * normal, obtuse) and stores the choice under SpType.KEY_RECOGNITION_CONFIG. onCreate first builds
 * the view, which checks the radio button that matches the stored name. It then loads mConfig from
 * that same stored value. The radio listener replaces mConfig and restyles the buttons, and the
 * confirm button writes mConfig.name back and dismisses. mIsWuXia selects both the layout and
 * which pair of selected/unselected backgrounds the buttons use.
 */
package com.cylavia.testlib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.testlib.R;
import com.cylavia.testlib.bean.RecognitionConfigBean;
import com.cylavia.testlib.ui.special_test_choose.answersheetscan.RecognitionConfig;
import com.cylavia.testlib.ui.special_test_choose.answersheetscan.RecognitionConfig.RecognitionConfigName;

public class CustomAnswerSheetScanSettingDialog extends Dialog {
    private View mView;
    /**
     * Preset currently chosen: loaded from storage by resetConfig, replaced on every radio change,
     * and persisted by the confirm button.
     */
    private RecognitionConfigBean mConfig;
    /**
     * Fixed at construction; true selects the wu_xia layout and the mipmap/transparent backgrounds
     * instead of the two drawables.
     */
    private boolean mIsWuXia;

    public CustomAnswerSheetScanSettingDialog(Context context, boolean isWuXia) {
        this(context, R.style.CustomDialog, isWuXia);
    }

    private CustomAnswerSheetScanSettingDialog(Context context, int themeResId, boolean isWuXia) {
        super(context, themeResId);
        mIsWuXia = isWuXia;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setDialogView());
        initWindow();
        // Back presses and outside touches cannot close the dialog; the only dismiss call here is
        // in the confirm handler, which always saves first.
        setCancelable(false);
        // Must run after setDialogView. The initial check() there happens before the listener is
        // attached, so it never sets mConfig, and without this line confirming untouched would
        // read a null mConfig.
        resetConfig();
    }

    private void resetConfig() {
        // Resolves the stored preset name through RecognitionConfig; the same key also decides
        // which button setDialogView checks.
        mConfig = RecognitionConfig.getRecognitionConfig(SpUtils.readString(SpType.KEY_RECOGNITION_CONFIG));
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Width is 85 percent of the default display width, truncated to int: a 1080 px screen
            // gives (int)(1080 * 0.85) = 918 px. Height wraps the content.
            int screenWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            layoutParams.width = (int) (screenWidth * 0.85);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.windowAnimations = 0;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Restyles all three buttons on each call: the button whose id equals checkedId gets the
     * selected background and the other two get the unselected one, with both chosen by mIsWuXia.
     * Any other id, such as -1 when nothing is checked, leaves all three unselected.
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
                mView.findViewById(R.id.rb_sharp).setBackgroundResource(R.color.Transparent);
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
                mView.findViewById(R.id.rb_normal).setBackgroundResource(R.color.Transparent);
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
                mView.findViewById(R.id.rb_obtuse).setBackgroundResource(R.color.Transparent);
            } else {
                mView.findViewById(R.id.rb_obtuse).setBackgroundResource(R.drawable.choose_item_bg);
            }
        }
    }

    private View setDialogView() {
        if (mIsWuXia) {
            mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_answer_sheet_scan_setting_wu_xia, null);
        } else {
            mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_answer_sheet_scan_setting, null);
        }
        RadioGroup radioGroup = mView.findViewById(R.id.rg_recognition_config);
        // Maps the stored name to a button; a null, empty or unrecognised value falls through to
        // rb_normal, because TextUtils.equals accepts null.
        String config = SpUtils.readString(SpType.KEY_RECOGNITION_CONFIG);
        if (TextUtils.equals(RecognitionConfigName.MODE_SHARP.name(), config)) {
            radioGroup.check(R.id.rb_sharp);
        } else if (TextUtils.equals(RecognitionConfigName.MODE_OBTUSE.name(), config)) {
            radioGroup.check(R.id.rb_obtuse);
        } else {
            radioGroup.check(R.id.rb_normal);
        }
        // The check() calls above run before any listener exists, so the starting backgrounds have
        // to be applied by hand here.
        refreshRadioButtonBg(radioGroup.getCheckedRadioButtonId());
        // Any checked id other than sharp or obtuse maps to MODE_NORMAL.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_sharp) {
                mConfig = RecognitionConfig.getRecognitionConfig(RecognitionConfigName.MODE_SHARP.name());
            } else if (checkedId == R.id.rb_obtuse) {
                mConfig = RecognitionConfig.getRecognitionConfig(RecognitionConfigName.MODE_OBTUSE.name());
            } else {
                mConfig = RecognitionConfig.getRecognitionConfig(RecognitionConfigName.MODE_NORMAL.name());
            }
            refreshRadioButtonBg(checkedId);
        });
        mView.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // Persists mConfig.name under the same key that resetConfig and the mapping above read
            // the next time the dialog opens.
            SpUtils.save(SpType.KEY_RECOGNITION_CONFIG, mConfig.name);
            dismiss();
        });
        return mView;
    }
}
