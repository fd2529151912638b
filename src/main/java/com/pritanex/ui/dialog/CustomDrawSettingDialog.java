/*
 * Lets the user pick pen colour, pen width and eraser size, each stored as an index from 0 to 6.
 * The choices edit a TestDrawSettingBean loaded from the cache, which is written back under
 * "drawSetting" when the submit view is clicked. initWindow, an override of the base dialog's
 * hook, sizes the window and then runs initView. initView wires all listeners and calls
 * initSetting last, so the bean is loaded before any tap. Colour and width use RadioGroups whose
 * check listeners copy the index into the bean. Eraser size uses seven FrameLayouts handled by
 * onClick, which keeps seven non-clickable RadioButtons mutually exclusive in code.
 */
package com.pritanex.ui.dialog;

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

import com.pritanex.bean.TestDrawSettingBean;
import com.cylavia.academy.R;
import com.cylavia.core.app.Core;
import com.cylavia.core.utils.storage.CacheUtils;

public class CustomDrawSettingDialog extends CustomBaseDialog implements View.OnClickListener {
    private Context mContext;
    /**
     * This working copy is edited by the listeners and saved on submit. It is null until
     * initSetting assigns it.
     */
    private TestDrawSettingBean mDrawSetting;
    /**
     * These are the indicators for the seven eraser sizes, with the suffix equal to the stored
     * index. onClick keeps exactly one checked by clearing all seven with initCleanRbs first.
     */
    private RadioButton mRbClean0;
    private RadioButton mRbClean1;
    private RadioButton mRbClean2;
    private RadioButton mRbClean3;
    private RadioButton mRbClean4;
    private RadioButton mRbClean5;
    private RadioButton mRbClean6;


    public CustomDrawSettingDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void initWindow(WindowManager wm, Window win) {
        win.setGravity(Gravity.CENTER);
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = win.getAttributes();
        // The width is 90% of the default display width, truncated to an int: a 1080-pixel display
        // gives 972. The height wraps the content.
        params.width = (int) (width * 0.9);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
        initView();

    }

    private void initView() {
        View rootView = findViewById(R.id.ll_setting_container);
        RadioGroup colorRg = findViewById(R.id.rg_color_setting);
        RadioButton colorRb0 = findViewById(R.id.rb_color_0);
        RadioGroup widthRg = findViewById(R.id.rg_width_setting);
        FrameLayout fl0 = findViewById(R.id.fl_clean_0);
        FrameLayout fl1 = findViewById(R.id.fl_clean_1);
        FrameLayout fl2 = findViewById(R.id.fl_clean_2);
        FrameLayout fl3 = findViewById(R.id.fl_clean_3);
        FrameLayout fl4 = findViewById(R.id.fl_clean_4);
        FrameLayout fl5 = findViewById(R.id.fl_clean_5);
        FrameLayout fl6 = findViewById(R.id.fl_clean_6);
        mRbClean0 = findViewById(R.id.rb_clean_0);
        mRbClean1 = findViewById(R.id.rb_clean_1);
        mRbClean2 = findViewById(R.id.rb_clean_2);
        mRbClean3 = findViewById(R.id.rb_clean_3);
        mRbClean4 = findViewById(R.id.rb_clean_4);
        mRbClean5 = findViewById(R.id.rb_clean_5);
        mRbClean6 = findViewById(R.id.rb_clean_6);
        // These buttons are non-clickable, so only the fl_clean views, routed to onClick, change
        // which one is checked. That keeps the indicators and mDrawSetting in step.
        mRbClean0.setClickable(false);
        mRbClean1.setClickable(false);
        mRbClean2.setClickable(false);
        mRbClean3.setClickable(false);
        mRbClean4.setClickable(false);
        mRbClean5.setClickable(false);
        mRbClean6.setClickable(false);

        rootView.setBackgroundResource(com.nzh.repository.R.color.White);
        // Only the first colour button gets its background from code here.
        colorRb0.setBackgroundResource(R.drawable.rb_draw_setting_black);

        // Each colour button id maps to its index. An id that matches no branch, such as the -1 a
        // cleared group reports, leaves the bean unchanged. This listener also fires for the check
        // calls made in initSetting.
        colorRg.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.rb_color_0) {
                mDrawSetting.setPenColor(0);
            }
            if (i == R.id.rb_color_1) {
                mDrawSetting.setPenColor(1);
            }
            if (i == R.id.rb_color_2) {
                mDrawSetting.setPenColor(2);
            }
            if (i == R.id.rb_color_3) {
                mDrawSetting.setPenColor(3);
            }
            if (i == R.id.rb_color_4) {
                mDrawSetting.setPenColor(4);
            }
            if (i == R.id.rb_color_5) {
                mDrawSetting.setPenColor(5);
            }
            if (i == R.id.rb_color_6) {
                mDrawSetting.setPenColor(6);
            }
        });

        // This maps width button ids the same way. CustomDrawDialog turns the stored index into a
        // pixel size, not this dialog.
        widthRg.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.rb_width_0) {
                mDrawSetting.setDrawSize(0);
            }
            if (i == R.id.rb_width_1) {
                mDrawSetting.setDrawSize(1);
            }
            if (i == R.id.rb_width_2) {
                mDrawSetting.setDrawSize(2);
            }
            if (i == R.id.rb_width_3) {
                mDrawSetting.setDrawSize(3);
            }
            if (i == R.id.rb_width_4) {
                mDrawSetting.setDrawSize(4);
            }
            if (i == R.id.rb_width_5) {
                mDrawSetting.setDrawSize(5);
            }
            if (i == R.id.rb_width_6) {
                mDrawSetting.setDrawSize(6);
            }
        });

        // All seven eraser rows share this dialog as their listener, and onClick tells them apart
        // by view id.
        fl0.setOnClickListener(this);
        fl1.setOnClickListener(this);
        fl2.setOnClickListener(this);
        fl3.setOnClickListener(this);
        fl4.setOnClickListener(this);
        fl5.setOnClickListener(this);
        fl6.setOnClickListener(this);
        TextView submitSetting = findViewById(R.id.submit_setting);
        submitSetting.setOnClickListener(view -> {
            // The bean is persisted only here. It holds the same indices that CustomDrawDialog
            // reads in its initSetting.
            CacheUtils.get().put("drawSetting", mDrawSetting);
            dismiss();
        });
        submitSetting.setBackgroundResource(R.drawable.common_btn_bg);
        submitSetting.setTextColor(Core.getApplicationContext().getResources().getColor(com.nzh.repository.R.color.White));
        // initSetting runs last, so every view field and listener exists before the saved values
        // are shown.
        initSetting(colorRg, widthRg);

    }

    private void initSetting(RadioGroup colorRg, RadioGroup widthRg) {
        // mDrawSetting must be assigned before the check calls below, because RadioGroup.check
        // fires the listeners from initView, and they write into this bean. The cached entry is
        // used directly, so one must already be stored under "drawSetting".
        mDrawSetting = CacheUtils.get().getAsEntity("drawSetting", TestDrawSettingBean.class);
        // A value outside 0 to 6 checks nothing and leaves the group as the layout defines it.
        switch (mDrawSetting.getPenColor()) {
            case 0:
                colorRg.check(R.id.rb_color_0);
                break;
            case 1:
                colorRg.check(R.id.rb_color_1);
                break;
            case 2:
                colorRg.check(R.id.rb_color_2);
                break;
            case 3:
                colorRg.check(R.id.rb_color_3);
                break;
            case 4:
                colorRg.check(R.id.rb_color_4);
                break;
            case 5:
                colorRg.check(R.id.rb_color_5);
                break;
            case 6:
                colorRg.check(R.id.rb_color_6);
                break;
            default:
                break;
        }
        switch (mDrawSetting.getDrawSize()) {
            case 0:
                widthRg.check(R.id.rb_width_0);
                break;
            case 1:
                widthRg.check(R.id.rb_width_1);
                break;
            case 2:
                widthRg.check(R.id.rb_width_2);
                break;
            case 3:
                widthRg.check(R.id.rb_width_3);
                break;
            case 4:
                widthRg.check(R.id.rb_width_4);
                break;
            case 5:
                widthRg.check(R.id.rb_width_5);
                break;
            case 6:
                widthRg.check(R.id.rb_width_6);
                break;
            default:
                break;
        }
        // Eraser indicators are set directly because no group listener handles them, and the bean
        // already holds this value.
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

    /**
     * This clears all seven so that onClick can then check exactly one.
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

    @Override
    public View setDialogView() {
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_test_draw_setting, null);
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // The indicators are cleared first, then the matching branch checks one and records its
        // index. For example, tapping fl_clean_3 leaves only mRbClean3 checked and stores eraser
        // index 3. A view id that matches no branch leaves all seven unchecked and the bean
        // unchanged.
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
}
