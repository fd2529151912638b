/*
 * Every value lives in the HashMap held by Configurator.getInstance(), keyed by a ConfigType name,
 * and each getter casts what it finds. getResources, getDimen and getColor dereference the stored
 * context, so init must have run first.
 */
package com.cylavia.core.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Core settings of the app, kept in Configurator: init stores the application context.
 */
public final class Core {

    public static Configurator init(Context context) {
        // The application context is stored rather than the one passed in, so the map holds no
        // activity.
        getConfigurations().put(ConfigType.APPLICATION_CONTEXT.name(), context.getApplicationContext());
        return Configurator.getInstance();
    }

    public static HashMap<String, Object> getConfigurations() {
        return Configurator.getInstance().getConfigurations();
    }

    public static Context getApplicationContext() {
        return (Context) getConfigurations().get(ConfigType.APPLICATION_CONTEXT.name());
    }

    public static Typeface getPracticePlanFont() {
        // Null when no font was put under PRACTICE_PLAN_FONT.
        return (Typeface) getConfigurations().get(ConfigType.PRACTICE_PLAN_FONT.name());
    }

    public static Resources getResources() {
        return getApplicationContext().getResources();
    }

    public static float getDimen(int dimenRes) {
        return getResources().getDimension(dimenRes);
    }

    public static int getColor(int colorRes) {
        return getResources().getColor(colorRes);
    }
}
