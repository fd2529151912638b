/*
 * Dialog for editing the signature drawing settings held in a DrawSettingBean: pen colour, stroke
 * width and eraser size, each stored as an index from 0 to 6. initWindow sizes the window, then
 * initView wires the widgets and calls initSetting. initSetting loads the bean from the cache key
 * "signDrawSetting" and checks the matching controls. Colour and width use RadioGroups whose
 * listeners write back into the bean. Eraser sizes use FrameLayouts wrapping non-clickable
 * RadioButtons, kept mutually exclusive by hand in onClick. Submit writes the bean back under the
 * same key and closes; there is no cancel path because the dialog is not cancelable.
 */
package com.cylavia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cylavia.academy.R;
import com.cylavia.core.app.Core;
import com.cylavia.core.utils.storage.CacheUtils;
import com.cylavia.model.DrawSettingBean;

/**
 * Acts as the click handler for the seven eraser frames.
 */
public class CustomSignDrawSettingDialog extends CustomBaseDialog implements View.OnClickListener{

    private Context mContext;

    /**
     * 橡皮大小（二级）
     */
    private RadioButton mRbClean0, mRbClean1, mRbClean2, mRbClean3, mRbClean4, mRbClean5, mRbClean6;

    /**
     * Null until initSetting loads it; every listener writes into this one instance, which submit
     * stores.
     */
    private DrawSettingBean mDrawSetting;

    public CustomSignDrawSettingDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void initWindow(WindowManager windowManager, Window dialogWindow) {
        dialogWindow.setGravity(Gravity.CENTER);
        // Height is 90% of the display height, for example 2000 px gives 1800, while the width
        // wraps the content.
        int height = windowManager.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = (int) (height * 0.9);
        dialogWindow.setAttributes(params);
        initView();
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }

    @Override
    public View setDialogView() {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_sign_draw_setting, null);

        return view;
    }

    private void initView() {
        View mSettingContainer = findViewById(R.id.ll_setting_container);

        RadioGroup mRgColorSetting = findViewById(R.id.rg_color_setting);
        // 画笔颜色设置（二级）
        RadioButton mRbColor0 = findViewById(R.id.rb_color_0);

        RadioGroup mRgWidthSetting = findViewById(R.id.rg_width_setting);

        FrameLayout mFlClean0 = findViewById(R.id.fl_clean_0);
        FrameLayout mFlClean1 = findViewById(R.id.fl_clean_1);
        FrameLayout mFlClean2 = findViewById(R.id.fl_clean_2);
        FrameLayout mFlClean3 = findViewById(R.id.fl_clean_3);
        FrameLayout mFlClean4 = findViewById(R.id.fl_clean_4);
        FrameLayout mFlClean5 = findViewById(R.id.fl_clean_5);
        FrameLayout mFlClean6 = findViewById(R.id.fl_clean_6);

        mRbClean0 = findViewById(R.id.rb_clean_0);
        mRbClean1 = findViewById(R.id.rb_clean_1);
        mRbClean2 = findViewById(R.id.rb_clean_2);
        mRbClean3 = findViewById(R.id.rb_clean_3);
        mRbClean4 = findViewById(R.id.rb_clean_4);
        mRbClean5 = findViewById(R.id.rb_clean_5);
        mRbClean6 = findViewById(R.id.rb_clean_6);
        // Non-clickable buttons do not consume taps, so the surrounding FrameLayout receives them
        // and onClick manages the checked state.
        mRbClean0.setClickable(false);
        mRbClean1.setClickable(false);
        mRbClean2.setClickable(false);
        mRbClean3.setClickable(false);
        mRbClean4.setClickable(false);
        mRbClean5.setClickable(false);
        mRbClean6.setClickable(false);

        mSettingContainer.setBackgroundResource(com.nzh.repository.R.color.White);
        mRbColor0.setBackgroundResource(R.drawable.rb_draw_setting_black);


        // Maps the checked button id to colour index 0 to 6; the ids are distinct, so at most one
        // branch matches.
        mRgColorSetting.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_color_0) {
                mDrawSetting.setPenColor(0);
            }
            if (checkedId == R.id.rb_color_1) {
                mDrawSetting.setPenColor(1);
            }
            if (checkedId == R.id.rb_color_2) {
                mDrawSetting.setPenColor(2);
            }
            if (checkedId == R.id.rb_color_3) {
                mDrawSetting.setPenColor(3);
            }
            if (checkedId == R.id.rb_color_4) {
                mDrawSetting.setPenColor(4);
            }
            if (checkedId == R.id.rb_color_5) {
                mDrawSetting.setPenColor(5);
            }
            if (checkedId == R.id.rb_color_6) {
                mDrawSetting.setPenColor(6);
            }
        });

        // Same id-to-index mapping for stroke width, stored as the draw size.
        mRgWidthSetting.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_width_0) {
                mDrawSetting.setDrawSize(0);
            }
            if (checkedId == R.id.rb_width_1) {
                mDrawSetting.setDrawSize(1);
            }
            if (checkedId == R.id.rb_width_2) {
                mDrawSetting.setDrawSize(2);
            }
            if (checkedId == R.id.rb_width_3) {
                mDrawSetting.setDrawSize(3);
            }
            if (checkedId == R.id.rb_width_4) {
                mDrawSetting.setDrawSize(4);
            }
            if (checkedId == R.id.rb_width_5) {
                mDrawSetting.setDrawSize(5);
            }
            if (checkedId == R.id.rb_width_6) {
                mDrawSetting.setDrawSize(6);
            }
        });

        mFlClean0.setOnClickListener(this);
        mFlClean1.setOnClickListener(this);
        mFlClean2.setOnClickListener(this);
        mFlClean3.setOnClickListener(this);
        mFlClean4.setOnClickListener(this);
        mFlClean5.setOnClickListener(this);
        mFlClean6.setOnClickListener(this);


        TextView submitSetting = findViewById(R.id.submit_setting);
        submitSetting.setOnClickListener(view -> {
            // Persists the edited bean under the key it was loaded from, so the next opening
            // starts from these choices.
            CacheUtils.get().put("signDrawSetting", mDrawSetting);
            dismiss();
        });
        submitSetting.setBackgroundResource(R.drawable.common_btn_bg);
        submitSetting.setTextColor(Core.getApplicationContext().getResources().getColor(com.nzh.repository.R.color.White));
        // Must run after the listeners are attached. The check() calls it makes then fire those
        // listeners, which write back the same index into the just-loaded bean.
        initSetting(mRgColorSetting, mRgWidthSetting);
    }

    private void initSetting(RadioGroup mRgColorSetting, RadioGroup mRgWidthSetting) {
        // Loaded before any check() call, because the group listeners triggered by those calls
        // dereference mDrawSetting.
        mDrawSetting = CacheUtils.get().getAsEntity("signDrawSetting", DrawSettingBean.class);

        // An index outside 0 to 6 leaves the group with nothing checked and the bean unchanged.
        switch (mDrawSetting.getPenColor()) {
            case 0:
                mRgColorSetting.check(R.id.rb_color_0);
                break;
            case 1:
                mRgColorSetting.check(R.id.rb_color_1);
                break;
            case 2:
                mRgColorSetting.check(R.id.rb_color_2);
                break;
            case 3:
                mRgColorSetting.check(R.id.rb_color_3);
                break;
            case 4:
                mRgColorSetting.check(R.id.rb_color_4);
                break;
            case 5:
                mRgColorSetting.check(R.id.rb_color_5);
                break;
            case 6:
                mRgColorSetting.check(R.id.rb_color_6);
                break;
        }

        switch (mDrawSetting.getDrawSize()) {
            case 0:
                mRgWidthSetting.check(R.id.rb_width_0);
                break;
            case 1:
                mRgWidthSetting.check(R.id.rb_width_1);
                break;
            case 2:
                mRgWidthSetting.check(R.id.rb_width_2);
                break;
            case 3:
                mRgWidthSetting.check(R.id.rb_width_3);
                break;
            case 4:
                mRgWidthSetting.check(R.id.rb_width_4);
                break;
            case 5:
                mRgWidthSetting.check(R.id.rb_width_5);
                break;
            case 6:
                mRgWidthSetting.check(R.id.rb_width_6);
                break;
        }

        // The eraser buttons are not in a RadioGroup, so the stored index is applied by checking
        // one button directly.
        switch (mDrawSetting.getEraserSize()) {
            case 0:
                mRbClean0.setChecked(true);
                break;
            case 1:
                mRbClean1.setChecked(true);
                break;
            case 2:
                mRbClean2.setChecked(true);
                break;
            case 3:
                mRbClean3.setChecked(true);
                break;
            case 4:
                mRbClean4.setChecked(true);
                break;
            case 5:
                mRbClean5.setChecked(true);
                break;
            case 6:
                mRbClean6.setChecked(true);
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // Clears all seven first so only the tapped size stays checked, for example a tap on
        // fl_clean_3 unchecks every button, checks rb_clean_3 and stores eraser size 3.
        initCleanRbs();
        if (view.getId() == R.id.fl_clean_0) {
            mRbClean0.setChecked(true);
            mDrawSetting.setEraserSize(0);
        }
        if (view.getId() == R.id.fl_clean_1) {
            mRbClean1.setChecked(true);
            mDrawSetting.setEraserSize(1);
        }
        if (view.getId() == R.id.fl_clean_2) {
            mRbClean2.setChecked(true);
            mDrawSetting.setEraserSize(2);
        }
        if (view.getId() == R.id.fl_clean_3) {
            mRbClean3.setChecked(true);
            mDrawSetting.setEraserSize(3);
        }
        if (view.getId() == R.id.fl_clean_4) {
            mRbClean4.setChecked(true);
            mDrawSetting.setEraserSize(4);
        }
        if (view.getId() == R.id.fl_clean_5) {
            mRbClean5.setChecked(true);
            mDrawSetting.setEraserSize(5);
        }
        if (view.getId() == R.id.fl_clean_6) {
            mRbClean6.setChecked(true);
            mDrawSetting.setEraserSize(6);
        }
    }

    /**
     * Unchecks every eraser button, giving the manual group its single-selection rule.
     */
    private void initCleanRbs() {
        mRbClean0.setChecked(false);
        mRbClean1.setChecked(false);
        mRbClean2.setChecked(false);
        mRbClean3.setChecked(false);
        mRbClean4.setChecked(false);
        mRbClean5.setChecked(false);
        mRbClean6.setChecked(false);
    }
}
