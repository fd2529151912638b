/*
 * Edits the drawing settings (pen colour, pen width and eraser size), each stored as an index 0 to
 * 6 in a TestDrawSettingBean loaded from the "drawSetting" cache entry. Colour and width use
 * RadioGroups whose listeners write the chosen index into the bean. Eraser size uses seven frames
 * around non-clickable radio buttons, and this dialog, as their click handler, checks the clicked
 * one and clears the rest. Changes stay in the bean until the submit button writes it back under
 * the same key and dismisses. CustomDrawDialog reads that entry when it regains focus.
 */
package com.cylavia.testlib.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cylavia.core.app.Core;
import com.cylavia.core.utils.storage.CacheUtils;
import com.cylavia.testlib.R;
import com.cylavia.testlib.bean.TestDrawSettingBean;

public class CustomDrawSettingDialog extends CustomBaseDialog implements View.OnClickListener {

    /**
     * Used only to inflate the layout in setDialogView.
     */
    private Context mContext;

    /**
     * Eraser radio buttons, checked by hand from onClick and initSetting.
     */
    private RadioButton mRbClean0;
    private RadioButton mRbClean1;
    private RadioButton mRbClean2;
    private RadioButton mRbClean3;
    private RadioButton mRbClean4;
    private RadioButton mRbClean5;
    private RadioButton mRbClean6;

    /**
     * Working copy of the cached settings; it is assigned in initSetting and written back only on
     * submit.
     */
    private TestDrawSettingBean mDrawSetting;

    public CustomDrawSettingDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void initWindow(WindowManager wm, Window window) {
        window.setGravity(Gravity.CENTER);

        // The width is 90 percent of the display width, so a 1080-pixel display gives 972; the
        // height wraps the content.
        int width = wm.getDefaultDisplay().getWidth();

        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = (int) (width * 0.9);
        attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attr);

        initView();
    }

    private void initView() {
        View llSettingContainer = findViewById(R.id.ll_setting_container);
        RadioGroup colorGroup = findViewById(R.id.rg_color_setting);
        RadioButton rbColor0 = findViewById(R.id.rb_color_0);
        RadioGroup widthGroup = findViewById(R.id.rg_width_setting);
        FrameLayout flClean0 = findViewById(R.id.fl_clean_0);
        FrameLayout flClean1 = findViewById(R.id.fl_clean_1);
        FrameLayout flClean2 = findViewById(R.id.fl_clean_2);
        FrameLayout flClean3 = findViewById(R.id.fl_clean_3);
        FrameLayout flClean4 = findViewById(R.id.fl_clean_4);
        FrameLayout flClean5 = findViewById(R.id.fl_clean_5);
        FrameLayout flClean6 = findViewById(R.id.fl_clean_6);
        mRbClean0 = findViewById(R.id.rb_clean_0);
        mRbClean1 = findViewById(R.id.rb_clean_1);
        mRbClean2 = findViewById(R.id.rb_clean_2);
        mRbClean3 = findViewById(R.id.rb_clean_3);
        mRbClean4 = findViewById(R.id.rb_clean_4);
        mRbClean5 = findViewById(R.id.rb_clean_5);
        mRbClean6 = findViewById(R.id.rb_clean_6);
        // Made non-clickable so that a touch goes to the surrounding frame, whose click sets both
        // the check state and the eraser index.
        mRbClean0.setClickable(false);
        mRbClean1.setClickable(false);
        mRbClean2.setClickable(false);
        mRbClean3.setClickable(false);
        mRbClean4.setClickable(false);
        mRbClean5.setClickable(false);
        mRbClean6.setClickable(false);
        llSettingContainer.setBackgroundResource(R.color.White);
        rbColor0.setBackgroundResource(R.drawable.rb_draw_setting_black);
        //画笔颜色选择
        colorGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Each id maps to its index, rb_color_N to N; an id outside these leaves the bean
            // unchanged.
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
        //画笔宽度选择
        widthGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Uses the same mapping for width: rb_width_N sets draw size N.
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
        //橡皮擦
        flClean0.setOnClickListener(this);
        flClean1.setOnClickListener(this);
        flClean2.setOnClickListener(this);
        flClean3.setOnClickListener(this);
        flClean4.setOnClickListener(this);
        flClean5.setOnClickListener(this);
        flClean6.setOnClickListener(this);
        //确定按钮
        TextView button = findViewById(R.id.submit_setting);
        button.setOnClickListener(view -> {
            // Saves the whole bean, so the colour, width and eraser choices are written together;
            // the cache changes only here.
            CacheUtils.get().put("drawSetting", mDrawSetting);
            dismiss();
        });
        button.setBackgroundResource(R.drawable.common_btn_bg);
        button.setTextColor(Core.getApplicationContext().getResources().getColor(R.color.White));

        //初始值
        initSetting(colorGroup, widthGroup);
    }

    private void initSetting(RadioGroup colorGroup, RadioGroup widthGroup) {
        // Must be assigned before the check calls below, because the group listeners they trigger
        // write into mDrawSetting.
        mDrawSetting = CacheUtils.get().getAsEntity("drawSetting", TestDrawSettingBean.class);

        // Index 0 to 6 checks the matching colour button; any other value leaves the group as it
        // is.
        switch (mDrawSetting.getPenColor()) {
            case 0:
                colorGroup.check(R.id.rb_color_0);
                break;
            case 1:
                colorGroup.check(R.id.rb_color_1);
                break;
            case 2:
                colorGroup.check(R.id.rb_color_2);
                break;
            case 3:
                colorGroup.check(R.id.rb_color_3);
                break;
            case 4:
                colorGroup.check(R.id.rb_color_4);
                break;
            case 5:
                colorGroup.check(R.id.rb_color_5);
                break;
            case 6:
                colorGroup.check(R.id.rb_color_6);
                break;
            default:
                break;
        }

        switch (mDrawSetting.getDrawSize()) {
            case 0:
                widthGroup.check(R.id.rb_width_0);
                break;
            case 1:
                widthGroup.check(R.id.rb_width_1);
                break;
            case 2:
                widthGroup.check(R.id.rb_width_2);
                break;
            case 3:
                widthGroup.check(R.id.rb_width_3);
                break;
            case 4:
                widthGroup.check(R.id.rb_width_4);
                break;
            case 5:
                widthGroup.check(R.id.rb_width_5);
                break;
            case 6:
                widthGroup.check(R.id.rb_width_6);
                break;
            default:
                break;
        }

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
            default:
                break;
        }
    }

    //取消全部Radio选中状态
    private void initCleanRbs() {
        // Clears all seven first, so the frame clicked next ends up as the only checked eraser
        // button.
        mRbClean0.setChecked(false);
        mRbClean1.setChecked(false);
        mRbClean2.setChecked(false);
        mRbClean3.setChecked(false);
        mRbClean4.setChecked(false);
        mRbClean5.setChecked(false);
        mRbClean6.setChecked(false);
    }

    @Override
    public View setDialogView() {
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_test_draw_setting, null);
    }

    @Override
    public void onClick(View v) {
        // Clears first and then checks one, which keeps a single eraser choice; for example,
        // clicking fl_clean_4 after fl_clean_2 leaves only button 4 checked and sets eraser size
        // 4.
        initCleanRbs();
        if (v.getId() == R.id.fl_clean_0) {
            mRbClean0.setChecked(true);
            mDrawSetting.setEraserSize(0);
        }
        if (v.getId() == R.id.fl_clean_1) {
            mRbClean1.setChecked(true);
            mDrawSetting.setEraserSize(1);
        }
        if (v.getId() == R.id.fl_clean_2) {
            mRbClean2.setChecked(true);
            mDrawSetting.setEraserSize(2);
        }
        if (v.getId() == R.id.fl_clean_3) {
            mRbClean3.setChecked(true);
            mDrawSetting.setEraserSize(3);
        }
        if (v.getId() == R.id.fl_clean_4) {
            mRbClean4.setChecked(true);
            mDrawSetting.setEraserSize(4);
        }
        if (v.getId() == R.id.fl_clean_5) {
            mRbClean5.setChecked(true);
            mDrawSetting.setEraserSize(5);
        }
        if (v.getId() == R.id.fl_clean_6) {
            mRbClean6.setChecked(true);
            mDrawSetting.setEraserSize(6);
        }
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }
}
