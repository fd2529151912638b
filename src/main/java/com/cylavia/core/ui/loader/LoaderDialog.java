/*
 * Shows and hides non-cancelable loading dialogs whose content comes from LoaderCreator, each
 * sized as a square 0.15 of the portrait screen width. All dialogs live in the static DIALOGS
 * list. A new dialog goes in at the front, while the dialog at the end is the one shown.
 * stopLoading drops entries from the front until one remains, then cancels that one. Callers pass
 * a Context or an object that can supply one, and stopAllLoading cancels everything and empties
 * the list.
 */
package com.cylavia.core.ui.loader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;

import com.example.screenpixellibrary.ScreenPixelTool;
import com.example.screenpixellibrary.ScreenSpUtils;
import com.cylavia.core.R;
import com.cylavia.core.delegate.BaseDelegate;
import com.cylavia.utils.ThreadUtils;

import java.util.ArrayList;

public class LoaderDialog {
    
    /**
     * Shared by all callers: the last element is the dialog on screen, and the elements before it
     * stand for further pending loading requests.
     */
    private static final ArrayList<AppCompatDialog> DIALOGS = new ArrayList<>();
    private static final int SIZE_SCALE = 8;
    public static final LoaderStyle DEFAULT_LOADER_STYLE = LoaderStyle.BallSpinFadeLoaderIndicator;
    
    public static void showLoading(final Context context, LoaderStyle type) {
        if (context == null) return;
        final AppCompatDialog dialog = new AppCompatDialog(context, R.style.LoaderDialog);
        dialog.setContentView(LoaderCreator.create(dialog.getContext(), type));
        if (dialog.getWindow() != null) {
            // Both branches give 0.15 of the width, so a 1080 px width yields a 162 x 162 px
            // dialog.
            int dialogSize = ScreenSpUtils.getScreenPortraitWidthAuto();
            // 占屏宽的0.15
            if (ScreenPixelTool.isPad(dialog.getContext())) {
                dialogSize = (int) (dialogSize * 0.15);
            } else {
                dialogSize = (int) (dialogSize * 0.15);
            }
            final WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = dialogSize;
            layoutParams.height = dialogSize;
            layoutParams.gravity = Gravity.CENTER;
        }
        // Back presses and outside touches cannot remove it, so only stopLoading or stopAllLoading
        // take it off the list and the screen.
        dialog.setCancelable(false);
        if (DIALOGS.isEmpty()) {
            DIALOGS.add(dialog);
            showDialog(dialog, type);
        } else {
            // Later requests are queued at the front and never shown themselves. The oldest dialog
            // at the end is shown again with its content rebuilt, so two calls give the list [B,
            // A] with A visible.
            DIALOGS.add(0, dialog);
            AppCompatDialog showingDialog = DIALOGS.get(DIALOGS.size() - 1);
            showDialog(showingDialog, type);
        }
    }
    
    /**
     * Resolves a Context from a BaseDelegate, Context, Fragment or Dialog, checked in that order,
     * and uses the default style. Any other type, including null, throws RuntimeException. A
     * Fragment that is not attached gives a null context, which the other overload returns on
     * without showing anything.
     */
    public static void showLoading(Object context) {
        if (context instanceof BaseDelegate) {
            final BaseDelegate delegate = (BaseDelegate) context;
            showLoading(delegate.getContext(), DEFAULT_LOADER_STYLE);
        } else if (context instanceof Context) {
            showLoading((Context) context, DEFAULT_LOADER_STYLE);
        } else if (context instanceof Fragment) {
            Fragment fragment = (Fragment) context;
            showLoading(fragment.getContext(), DEFAULT_LOADER_STYLE);
        } else if (context instanceof Dialog) {
            Dialog dialog = (Dialog) context;
            showLoading(dialog.getContext(), DEFAULT_LOADER_STYLE);
        } else {
            throw new RuntimeException("Dialog context error.");
        }
    }
    
    public static void stopLoading() {
        // With the list [B, A], the first call removes B and shows A again, and the second call
        // cancels A and leaves the list empty.
        ThreadUtils.runOnUIThread(() -> {
            if (DIALOGS.isEmpty()) return;
            AppCompatDialog dialog = DIALOGS.get(DIALOGS.size() - 1);
            if (DIALOGS.size() > 1) {
                DIALOGS.remove(0);
                showDialog(dialog, DEFAULT_LOADER_STYLE);
            } else {
                dialog.cancel();
                DIALOGS.remove(dialog);
            }
        });
        
    }
    
    /**
     * Sets the content view again each time, so showing a dialog that is already visible rebuilds
     * its loader view.
     */
    private static void showDialog(AppCompatDialog dialog, LoaderStyle type) {
        dialog.setContentView(LoaderCreator.create(dialog.getContext(), type));
        dialog.show();
    }
    
    /**
     * Unlike stopLoading, this works on the calling thread. It cancels each dialog, then dismisses
     * it only if it is still showing and its base context is not a finishing or destroyed
     * Activity. A failure on one dialog is printed and skipped so the rest are still handled.
     */
    public static void stopAllLoading() {
        for (AppCompatDialog dialog : DIALOGS) {
            try {
                dialog.cancel();
                if (dialog != null && dialog.isShowing()) {
                    ContextWrapper contextWrapper = (ContextWrapper) dialog.getContext();
                    Context baseContext = contextWrapper.getBaseContext();
                    if (baseContext instanceof Activity) {
                        Activity activity = (Activity) baseContext;
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DIALOGS.clear();
    }
    
}
