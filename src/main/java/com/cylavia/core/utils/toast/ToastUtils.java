/*
 * Shows toasts with the application context. Only the latest toast is kept in a static field, so
 * each call first cancels the one still on screen. Both methods stop after that cancel when the
 * text is null or empty. The long variant is used in landscape or when
 * ScreenPixelTool.isPinxingshijie is true. It inflates R.layout.view_toast_two and shows the text
 * in its toast_tv_two TextView instead of the default look.
 */
package com.cylavia.core.utils.toast;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.screenpixellibrary.ScreenPixelTool;
import com.cylavia.core.R;
import com.cylavia.core.app.Core;

public class ToastUtils {

    /**
     * The last toast shown, or null after a cancel with no new text.
     */
    private static Toast sCommonToast;

    /**
     * 显示短时Toast，先取消上一个Toast
     *
     * @param text 显示的文字，为空时不显示
     */
    public static void showToast(String text) {
        // The cancel comes before the text check, so showToast("") or showToast(null) just hides
        // the current toast.
        if (sCommonToast != null) {
            sCommonToast.cancel();
            sCommonToast = null;
        }
        if (text != null && text.length() > 0) {
            sCommonToast = Toast.makeText(Core.getApplicationContext(), text, Toast.LENGTH_SHORT);
            sCommonToast.show();
        }
    }


    /**
     * 显示长时Toast，横屏或特殊屏幕时使用自定义布局
     *
     * @param text 显示的文字，为空时不显示
     */
    public static void showLongToast(String text) {
        if (sCommonToast != null) {
            sCommonToast.cancel();
            sCommonToast = null;
        }
        if (text != null && text.length() > 0) {
            if (ScreenPixelTool.isLandscape(Core.getApplicationContext()) || ScreenPixelTool.isPinxingshijie(Core.getApplicationContext())) {
                sCommonToast = Toast.makeText(Core.getApplicationContext(), text, Toast.LENGTH_LONG);
                View view = LayoutInflater.from(Core.getApplicationContext()).inflate(R.layout.view_toast_two, null);
                TextView textView = view.findViewById(R.id.toast_tv_two);
                textView.setText(text);
                // setView replaces the view makeText created, which is why the text is set on the
                // inflated TextView.
                sCommonToast.setView(view);
                sCommonToast.show();
            } else {
                sCommonToast = Toast.makeText(Core.getApplicationContext(), text, Toast.LENGTH_LONG);
                sCommonToast.show();
            }
        }
    }


}
