/*
 * Shows short toasts, cancelling any toast still on screen from an earlier call so only the latest
 * message is visible. Both overloads share the one cached sCommonToast. The second overload takes
 * its context from App.mApplication instead of from the caller. When ScreenPixelTool reports
 * landscape or isPinxingshijie, the toast's view is swapped for an inflated custom layout holding
 * the message; otherwise the platform's default toast is shown.
 */
package cpm.nzh.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.example.screenpixellibrary.App
import com.example.screenpixellibrary.ScreenPixelTool
import com.nzh.common.R

object ToastUtils {

    /**
     * Holds the last toast made by either overload so the next call can cancel it; it starts null,
     * so the first cancel does nothing.
     */
    private var sCommonToast: Toast? = null

    @SuppressLint("InflateParams")
    fun showShort(ctx: Context, con: String) {
        sCommonToast?.cancel()
       // The default toast is used only when both checks are false.
       if (ScreenPixelTool.isLandscape(ctx) || ScreenPixelTool.isPinxingshijie(ctx)){
            sCommonToast = Toast.makeText(ctx, con, Toast.LENGTH_SHORT)
            val inflater = LayoutInflater.from(ctx)
            // Inflated without a parent because the toast hosts the view itself, which is why the
            // lint warning is suppressed.
            val layout = inflater.inflate(R.layout.view_toast_core, null)
            (layout.findViewById(R.id.toast_tv_core) as TextView).text = con
            sCommonToast?.view = layout
            sCommonToast?.show()
        }else{
            sCommonToast = Toast.makeText(ctx, con, Toast.LENGTH_SHORT)
            sCommonToast?.show()
        }
    }

    @SuppressLint("InflateParams")
    fun showShort( con: String) {
        // Uses the application context, so this overload can be called without an Activity or
        // other caller context.
        val ctx = App.mApplication
        sCommonToast?.cancel()
        if (ScreenPixelTool.isLandscape(ctx) || ScreenPixelTool.isPinxingshijie(ctx)){
            sCommonToast = Toast.makeText(ctx, con, Toast.LENGTH_SHORT)
            val inflater = LayoutInflater.from(ctx)
            val layout = inflater.inflate(R.layout.view_toast_core, null)
            (layout.findViewById(R.id.toast_tv_core) as TextView).text = con
            sCommonToast?.view = layout
            sCommonToast?.show()
        }else{
            sCommonToast = Toast.makeText(ctx, con, Toast.LENGTH_SHORT)
            sCommonToast?.show()
        }

    }
}
