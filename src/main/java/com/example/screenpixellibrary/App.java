/*
 * Holds a static Application set by init and serves its base context and colors from it, so init
 * must run before getContext or getColor.
 */
package com.example.screenpixellibrary;

import android.app.Application;
import android.content.Context;
import android.os.Build;

public class App {
    public static Application mApplication;

    public App() {
    }

    public static void init(Application application) {
        mApplication = application;
    }

    public static Context getContext() {
        return mApplication.getBaseContext();
    }
    public static int getColor(int color) {
        // Context.getColor exists only from API 23, so older devices go through Resources.
        return Build.VERSION.SDK_INT >= 23 ? mApplication.getColor(color) : mApplication.getResources().getColor(color);
    }
}
