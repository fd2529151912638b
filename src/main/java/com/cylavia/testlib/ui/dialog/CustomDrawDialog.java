/*
 * Full-screen, non-cancelable drawing dialog that wraps a PaletteView with undo, redo, pen,
 * eraser, clear, settings and exit controls. Pen colour, pen size and eraser size are read as
 * indices 0 to 6 from the "drawSetting" cache entry each time the window gains focus. This is how
 * changes saved by CustomDrawSettingDialog reach the palette after that dialog closes. The palette
 * reports undo and redo changes back through PaletteView.Callback, and the dialog enables and
 * shows the two buttons to match.
 */
package com.cylavia.testlib.ui.dialog;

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

import com.cylavia.core.app.Core;
import com.cylavia.core.utils.storage.CacheUtils;
import com.cylavia.testlib.R;
import com.cylavia.testlib.bean.TestDrawSettingBean;
import com.cylavia.testlib.utils.SpUtils;
import com.cylavia.testlib.view.PaletteView;

public class CustomDrawDialog extends Dialog implements PaletteView.Callback {

    /**
     * Used to inflate the layout and to open the settings dialog. It is assigned after the private
     * constructor returns, which is still before onCreate runs on first show.
     */
    private Context mContext;

    private PaletteView mPaletteView;
    private View mUndoView;
    private View mRedoView;
    private TextView mPenView;
    private TextView mEraserView;
    private TextView mClearView;
    private View mSettingView;
    private View mExitView;

    public CustomDrawDialog(Context context) {
        // Public instances always use the CustomDialogNoShadow style.
        this(context, R.style.CustomDialogNoShadow);
        this.mContext = context;
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param style   样式
     */
    private CustomDrawDialog(Context context, int style) {
        super(context, style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setDialogView());
        // Not cancelable, so the back key does not close it; the exit view is the way out.
        setCancelable(false);
        initWindow();
    }

    public void initWindow() {
        Window window = getWindow();
        if (null != window) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The width is one pixel less than the screen width reported by SpUtils, and the
            // height fills the parent.
            attributes.width = SpUtils.getScreenWidth() - 1;
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.windowAnimations = 0;
            window.setAttributes(attributes);
        }
        // initView runs after setContentView in onCreate, so the findViewById calls find the
        // inflated views.
        initView();
    }

    private void initView() {
        RelativeLayout layout = findViewById(R.id.rl_title_layout);
        layout.setBackgroundResource(R.color.White);

        mPaletteView = findViewById(R.id.palette);
        // Registers this dialog so that onUndoRedoStatusChanged is called whenever the palette's
        // history changes.
        mPaletteView.setCallback(this);

        mUndoView = findViewById(R.id.undo);
        // Undo and redo errors are caught and printed, so a failing palette call leaves the dialog
        // open.
        mUndoView.setOnClickListener(view -> {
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
        // The lambda reads mEraserView at click time, by which point it has been assigned below.
        // The active tool's label is coloured ColorMain and the other label White.
        mPenView.setOnClickListener(view -> {
            mPenView.setTextColor(Core.getApplicationContext().getResources().getColor(R.color.ColorMain));
            mEraserView.setTextColor(Core.getApplicationContext().getResources().getColor(R.color.White));
            mPaletteView.setMode(PaletteView.Mode.DRAW);
        });
        //初始化状态，选中画笔
        mPenView.setSelected(true);

        mEraserView = findViewById(R.id.eraser);
        mEraserView.setOnClickListener(view -> {
            mPenView.setTextColor(Core.getApplicationContext().getResources().getColor(R.color.White));
            mEraserView.setTextColor(Core.getApplicationContext().getResources().getColor(R.color.ColorMain));
            mPaletteView.setMode(PaletteView.Mode.ERASER);
        });

        mClearView = findViewById(R.id.clear);
        mClearView.setOnClickListener(view -> {
            // Clear goes straight to the palette; the undo and redo buttons then follow through
            // the callback.
            mPaletteView.clear();
        });

        mSettingView = findViewById(R.id.setting);
        mSettingView.setOnClickListener(view -> {
            // Creates a new settings dialog on each click; its saved choices are applied when this
            // dialog regains focus.
            new CustomDrawSettingDialog(mContext).show();
        });

        mExitView = findViewById(R.id.cancel);
        mExitView.setOnClickListener(view -> {
            dismiss();
        });

        // Both buttons start disabled until the palette reports history through the callback.
        mUndoView.setEnabled(false);
        mRedoView.setEnabled(false);
    }

    //设置Dialog视图
    public View setDialogView() {
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_test_draw, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, including the first, so the palette uses the latest cached
        // settings.
        if (hasFocus) {
            initSetting();
        }
    }

    private void initSetting() {
        TestDrawSettingBean testDrawSettingBean = CacheUtils.get().getAsEntity("drawSetting", TestDrawSettingBean.class);
        //设置画笔颜色
        switch (testDrawSettingBean.getPenColor()) {
            case 0:
                mPaletteView.setPenColor(Core.getApplicationContext().getResources().getColor(R.color.Black));
                break;
            case 1:
                mPaletteView.setPenColor(Core.getApplicationContext().getResources().getColor(R.color.Red));
                break;
            case 2:
                mPaletteView.setPenColor(Core.getApplicationContext().getResources().getColor(R.color.Orange));
                break;
            case 3:
                mPaletteView.setPenColor(Core.getApplicationContext().getResources().getColor(R.color.Yellow));
                break;
            case 4:
                mPaletteView.setPenColor(Core.getApplicationContext().getResources().getColor(R.color.Green));
                break;
            case 5:
                mPaletteView.setPenColor(Core.getApplicationContext().getResources().getColor(R.color.Blue));
                break;
            case 6:
                mPaletteView.setPenColor(Core.getApplicationContext().getResources().getColor(R.color.Violet));
                break;
            default:
                break;
        }

        //设置画笔大小
        switch (testDrawSettingBean.getDrawSize()) {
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

        //设置擦除大小
        switch (testDrawSettingBean.getEraserSize()) {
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
        // The enabled state comes straight from the palette, and visibility then follows it.
        mRedoView.setEnabled(mPaletteView.canRedo());
        mUndoView.setEnabled(mPaletteView.canUndo());

        // A disabled button is made INVISIBLE rather than GONE, so it keeps its space in the title
        // bar. The cast below expects the redo view to be an ImageView.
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
