/*
 * Static access to the ScreenConfigurator map. init stores the caller's application context, and
 * the other methods read it back to reach resources, dimensions, colors and a stored typeface.
 */
package com.example.screenpixellibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.util.HashMap;

public final class ScreenCore {
    //核心设置类，所有设置均封装在此


    //    初始化拿到调用者的ApplicationContext
    public  static ScreenConfigurator init(Context context){
        // Stores the application context rather than the passed one and writes the map directly,
        // so no READY check applies here.
        getConfigurations().put(ScreenConfigType.APPLICATION_CONTEXT.name(), context.getApplicationContext());
        return ScreenConfigurator.getInstance();
    }
     public  static HashMap<String,Object> getConfigurations(){
        return ScreenConfigurator.getInstance().getConfigurations();
    }
    public  static Context getApplicationContext(){
        // Returns null if init has not run.
        return (Context) getConfigurations().get(ScreenConfigType.APPLICATION_CONTEXT.name());
    }
    public static Typeface getPracticePlanFont() {
        // Returns null until something puts a PRACTICE_PLAN_FONT value into the map.
        return (Typeface) getConfigurations().get(ScreenConfigType.PRACTICE_PLAN_FONT.name());
    }

    public static Resources getResources(){
        return getApplicationContext().getResources();
    }
    public static float getDimen(int dimenRes) {
        return getResources().getDimension(dimenRes);
    }
    public static int getColor(int colorRes) {
        return getResources().getColor(colorRes);
    }
}
