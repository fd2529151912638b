/*
 * Shows a full-height drawing surface in a dialog, wiring toolbar views to a PaletteView and
 * recolouring the pen and eraser labels to mark the active tool. onCreate inflates the layout,
 * makes the dialog non-cancelable and sizes the window; the window setup then finds and wires the
 * views. Pen colour, pen size and eraser size are read from the cache entry "drawSetting" each
 * time the window gains focus. CustomDrawSettingDialog, opened from the toolbar, writes that same
 * entry, so the new choices apply once this window is focused again. PaletteView calls back into
 * onUndoRedoStatusChanged so the undo and redo buttons follow its history.
 */
package com.pritanex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.screenpixellibrary.ScreenSpUtils;
import com.pritanex.bean.TestDrawSettingBean;
import com.pritanex.view.PaletteView;
import com.pritanex.view.shape.ShapeCanvasView;
import com.cylavia.academy.R;
import com.cylavia.core.app.Core;
import com.cylavia.core.utils.storage.CacheUtils;

public class CustomDrawDialog extends Dialog implements PaletteView.Callback {

    /**
     * Assigned by the public constructor and used to inflate the layout and to open the settings
     * dialog.
     */
    private Context mContext;
    private TextView mPenView;
    private TextView mEraserView;
    private PaletteView mPaletteView;
    private TextView mClearView;
    private View mRedoView;
    private View mUndoView;
    private ShapeCanvasView mShapeView;
    private View mSettingView;
    private View mExitView;

    /**
     * mContext is assigned after this() returns and before onCreate, so setDialogView can read it.
     */
    public CustomDrawDialog(Context context) {
        this(context, R.style.CustomDialogNoShadow);
        this.mContext = context;
    }

    private CustomDrawDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initWindow, because initView finds every view by id
        // within this content.
        setContentView(setDialogView());
        setCancelable(false);
        initWindow();
    }

    public void initWindow() {
        Window win = getWindow();
        if (win != null) {
            win.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = win.getAttributes();
            // The width is one pixel less than the screen width from ScreenSpUtils, so a
            // 1080-pixel-wide screen gives 1079. The height fills the parent.
            params.width = ScreenSpUtils.getScreenWidth()-1;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Zero means no window animation style, so the dialog appears and disappears without a
            // transition.
            params.windowAnimations = 0;
            win.setAttributes(params);
        }
        // View wiring runs here, after the window attributes are applied, and so once per
        // onCreate.
        initView();

    }

    private void initView() {
        RelativeLayout rootView = findViewById(R.id.rl_root);
        rootView.setBackgroundResource(com.nzh.repository.R.color.White);
        mPaletteView = findViewById(R.id.palette);
        mPaletteView.setCallback(this);

        mUndoView = findViewById(R.id.undo);
        mUndoView.setOnClickListener(view -> {
            // Exceptions from undo are caught and printed, so a failing undo leaves the dialog
            // open and usable.
            try {
                mPaletteView.undo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        mRedoView = findViewById(R.id.redo);
        mRedoView.setOnClickListener(view -> {
            try {
                mPaletteView.redo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        mPenView = findViewById(R.id.pen);
        mPenView.setOnClickListener(view -> {
            // The active tool's label gets ColorMain and the other gets White. After the first
            // tap, the text colours, not the selected state, show the current mode.
            mPenView.setTextColor(Core.getApplicationContext().getResources().getColor(com.nzh.repository.R.color.ColorMain));
            mEraserView.setTextColor(Core.getApplicationContext().getResources().getColor(com.nzh.repository.R.color.White));
            mPaletteView.setMode(PaletteView.Mode.DRAW);
        });
        // Only this initial state uses setSelected. The text colours stay as the layout defines
        // them until a tool is tapped.
        mPenView.setSelected(true);
        // The pen listener above reads mEraserView only when it is clicked, and by then this
        // assignment has run.
        mEraserView = findViewById(R.id.eraser);
        mEraserView.setOnClickListener(view -> {
            mPenView.setTextColor(Core.getApplicationContext().getResources().getColor(com.nzh.repository.R.color.White));
            mEraserView.setTextColor(Core.getApplicationContext().getResources().getColor(com.nzh.repository.R.color.ColorMain));
            mPaletteView.setMode(PaletteView.Mode.ERASER);
        });
        mClearView = findViewById(R.id.clear);
        mClearView.setOnClickListener(view -> {
            mPaletteView.clear();
        });
        mSettingView = findViewById(R.id.setting);
        mSettingView.setOnClickListener(view -> {
            // The settings dialog saves to the cache and does not touch the palette. This dialog
            // applies the values in onWindowFocusChanged.
            new CustomDrawSettingDialog(mContext).show();
        });
        mExitView = findViewById(R.id.cancel);
        mExitView.setOnClickListener(view -> {
            dismiss();
        });
        // Both buttons stay disabled until the palette first calls onUndoRedoStatusChanged. They
        // remain visible until then, because only that callback changes their visibility.
        mUndoView.setEnabled(false);
        mRedoView.setEnabled(false);


    }


    public View setDialogView() {
        // The layout is inflated with a null parent, so the window size comes from initWindow
        // rather than from any parent layout params.
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_test_draw, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on every focus gain, not just the first, so settings saved while the settings
        // dialog had focus take effect when this window is focused again.
        if (hasFocus) {
            initSetting();
        }
    }

    private void initSetting() {
        // The cached entry is used directly, so a TestDrawSettingBean must already be stored under
        // "drawSetting" when the window gains focus. Each field is an index from 0 to 6. Any other
        // value falls to default and leaves the palette's current value in place.
        TestDrawSettingBean drawSetting = CacheUtils.get().getAsEntity("drawSetting", TestDrawSettingBean.class);
        switch (drawSetting.getPenColor()) {
            case 0:
                mPaletteView.setPenColor(Core.getApplicationContext().getResources().getColor(com.cylavia.core.R.color.Black));
                break;
            case 1:
                mPaletteView.setPenColor(Core.getApplicationContext().getResources().getColor(com.cylavia.core.R.color.Red));
                break;
            case 2:
                mPaletteView.setPenColor(Core.getApplicationContext().getResources().getColor(com.cylavia.core.R.color.Orange));
                break;
            case 3:
                mPaletteView.setPenColor(Core.getApplicationContext().getResources().getColor(com.cylavia.core.R.color.Yellow));
                break;
            case 4:
                mPaletteView.setPenColor(Core.getApplicationContext().getResources().getColor(com.cylavia.core.R.color.Green));
                break;
            case 5:
                mPaletteView.setPenColor(Core.getApplicationContext().getResources().getColor(com.cylavia.core.R.color.Blue));
                break;
            case 6:
                mPaletteView.setPenColor(Core.getApplicationContext().getResources().getColor(com.cylavia.core.R.color.Violet));
                break;
            default:
                break;
        }
        // The pen size follows 5 * (index + 1): index 0 gives 5, and index 3 gives 20.
        switch (drawSetting.getDrawSize()) {
            case 0:
                mPaletteView.setPenRawSize(5);
                break;
            case 1:
                mPaletteView.setPenRawSize(10);
                break;
            case 2:
                mPaletteView.setPenRawSize(15);
                break;
            case 3:
                mPaletteView.setPenRawSize(20);
                break;
            case 4:
                mPaletteView.setPenRawSize(25);
                break;
            case 5:
                mPaletteView.setPenRawSize(30);
                break;
            case 6:
                mPaletteView.setPenRawSize(35);
                break;
            default:
                break;
        }
        // The eraser size follows 20 + 10 * index: index 0 gives 20, and index 2 gives 40.
        switch (drawSetting.getEraserSize()) {
            case 0:
                mPaletteView.setEraserSize(20);
                break;
            case 1:
                mPaletteView.setEraserSize(30);
                break;
            case 2:
                mPaletteView.setEraserSize(40);
                break;
            case 3:
                mPaletteView.setEraserSize(50);
                break;
            case 4:
                mPaletteView.setEraserSize(60);
                break;
            case 5:
                mPaletteView.setEraserSize(70);
                break;
            case 6:
                mPaletteView.setEraserSize(80);
                break;
            default:
                break;
        }
    }


    @Override
    public void onUndoRedoStatusChanged() {

        // The enabled states are refreshed first, because the visibility branches below read
        // isEnabled instead of asking the palette again.
        mRedoView.setEnabled(mPaletteView.canRedo());
        mUndoView.setEnabled(mPaletteView.canUndo());
        // A disabled button is hidden with INVISIBLE, so it keeps its layout space and the toolbar
        // does not shift. Both views are cast to ImageView to swap their icons.
        if (mRedoView.isEnabled()) {
            mRedoView.setVisibility(View.VISIBLE);
            ((ImageView) mRedoView).setImageResource(R.mipmap.draw_redo);
        } else {
            mRedoView.setVisibility(View.INVISIBLE);
        }
        if (mUndoView.isEnabled()) {
            mUndoView.setVisibility(View.VISIBLE);
            ((ImageView) mUndoView).setImageResource(R.mipmap.draw_undo);

        } else {
            mUndoView.setVisibility(View.INVISIBLE);
        }
    }
}
