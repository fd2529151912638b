/*
 * Persists screen width, height and status bar height in the private "config" SharedPreferences
 * and derives orientation-aware sizes from them. The readers compare the two stored values instead
 * of trusting which key holds which, treating the smaller as the portrait width and the larger as
 * the portrait height. When the configuration string contains "zui-magic-windows", the portrait
 * width becomes roughly half the long side.
 */
package com.example.screenpixellibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

public class ScreenSpUtils {
    /**
     * Read once when the class loads. If ScreenCore.init has not run by then, this stays null and
     * every preference call throws NullPointerException.
     */
    private static Context mAppContext = ScreenCore.getApplicationContext();
    /**
     * Zero means no override. It is held in memory only, so it resets with the process.
     */
    private static int statusBarOverride =0;
    private ScreenSpUtils() {
    }
    private static SharedPreferences.Editor getSpConfig() {
        return getSp().edit();
    }
    private static SharedPreferences getSp() {
        return mAppContext.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * 保存屏幕宽度
     */
    public static void putScreenWidth(int width) {
        getSpConfig().putInt("screenWidth", width).apply();
    }

    /**
     * 获取屏幕宽度（取保存的宽高中较小的值）
     */
    public static int getScreenWidth() {
        int storedWidth= getSp().getInt("screenWidth", 0);
        int storedHeight=getSp().getInt("screenHeight", 0);
        // Returns the smaller stored value, e.g. width 1920 and height 1080 gives 1080. With
        // nothing stored, both reads give 0.
        if (storedWidth>storedHeight){
            return  storedHeight;
        }else {
            return getSp().getInt("screenWidth", 0);
        }
    }
    public static int getScreenHeight() {
        int storedWidth= getSp().getInt("screenWidth", 0);
        int storedHeight=getSp().getInt("screenHeight", 0);
        // Returns the larger stored value, mirroring getScreenWidth.
        if (storedWidth>storedHeight){
            return storedWidth;
        }else {
            return getSp().getInt("screenHeight", 0);
        }
    }
    //获得实时横竖屏的宽度
    public static int getScreenWidthAuto(Context mContext) {
        int storedWidth= getSp().getInt("screenWidth", 0);
        int storedHeight=getSp().getInt("screenHeight", 0);
        // Orientation comes from mContext. In landscape the width is the larger stored value, in
        // portrait the smaller.
        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            //横屏
            if (storedWidth>storedHeight){
                Log.d("TiKuFragment","111111横屏返回："+storedWidth);
                return storedWidth;
            }else {
                Log.d("TiKuFragment","111111横屏返回："+storedHeight);
                return storedHeight;
            }
        }
       else {
           //竖屏
            if (mAppContext.getResources().getConfiguration().toString().contains("zui-magic-windows")) {
                if (storedWidth>storedHeight){
                    return  storedWidth/2-3;
                }else {
                    return  storedHeight/2-3;
                }
            }
            else {
                if (storedWidth>storedHeight){
                    Log.d("TiKuFragment","111111竖屏返回："+storedHeight);
                    return  storedHeight;
                }else {
                    Log.d("TiKuFragment","111111竖屏返回："+storedWidth);
                    return  storedWidth;
                }
            }
        }
    }
    //限定竖屏时的宽度
    public static int getScreenPortraitWidthAuto() {
        int storedWidth= getSp().getInt("screenWidth", 0);
        int storedHeight=getSp().getInt("screenHeight", 0);
        // Same result as the portrait branch of getScreenWidthAuto, but the orientation is never
        // checked.
        if (mAppContext.getResources().getConfiguration().toString().contains("zui-magic-windows")) {

            if (storedWidth>storedHeight){
                return  storedWidth/2-3;
            }else {
                return  storedHeight/2-3;
            }
        }
        else {
            if (storedWidth>storedHeight){
                Log.d("TiKuFragment","111111竖屏返回："+storedHeight);
                return  storedHeight;
            }else {
                Log.d("TiKuFragment","111111竖屏返回："+storedWidth);
                return  storedWidth;
            }
        }

    }

    /**
     * 保存屏幕高度
     */
    public static void putScreenHeight(int height) {
        getSpConfig().putInt("screenHeight", height).apply();
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeightAuto(Context mContext) {
        int storedWidth= getSp().getInt("screenWidth", 0);
        int storedHeight=getSp().getInt("screenHeight", 0);
        // Landscape height is the smaller stored value.
        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            //横屏
            if (storedWidth>storedHeight){
                return  storedHeight;
            }else {
                return storedWidth;
            }
        }
        else {
            // In the split-window case the height is the smaller stored value, while ordinary
            // portrait uses the larger.
            if (mAppContext.getResources().getConfiguration().toString().contains("zui-magic-windows")) {
                if (storedWidth>storedHeight){
                    return storedHeight;
                }else {
                    return  storedWidth;
                }
            }
            else {
                if (storedWidth>storedHeight){
                    return  storedWidth;
                }else {
                    return  storedHeight;
                }
            }
        }
    }

    /**
     * 保存状态栏高度
     */
    public static void putStatusBarHeight(int height) {
        getSpConfig().putInt("statusBarHeight", height).apply();
    }

    /**
     * 修改状态栏高度
     */
    public static void setStatusBarOverride(int height) {
       statusBarOverride=height;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight() {
        // The override applies only when it is nonzero and below the stored height. For example,
        // with 72 stored, an override of 48 returns 48 and an override of 96 returns 72.
        if(statusBarOverride!=0 && statusBarOverride<getSp().getInt("statusBarHeight", 0)){
            return statusBarOverride;
        }
        return getSp().getInt("statusBarHeight", 0);
    }
}
