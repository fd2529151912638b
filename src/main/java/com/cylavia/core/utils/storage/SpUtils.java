/*
 * Stores and reads values in the app's default SharedPreferences, which are held in one static
 * field set when the class loads. Each key is the name() of an SpType constant. Writes go through
 * save, which picks the typed put from the value's runtime class and commits with apply. Reads
 * return fixed defaults when a key is absent: false, 0, 0L, 0f or an empty string. Dedicated int
 * accessors for USER_ID and IS_WENJUAN sit on top of these.
 */
package com.cylavia.core.utils.storage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cylavia.core.app.Core;

public final class SpUtils {

    /**
     * Set during class initialization, so Core.getApplicationContext() must already return a
     * context before any SpUtils method is first used.
     */
    private static final SharedPreferences PREFERENCES = PreferenceManager.getDefaultSharedPreferences(Core.getApplicationContext());

    private static SharedPreferences getAppPreference() {
        return PREFERENCES;
    }

    public static void clear() {
        getAppPreference().edit().clear().apply();
    }

    public static void remove(Enum<SpType> key) {
        getAppPreference().edit().remove(key.name()).apply();
    }


    /**
     * Only Boolean, Integer, Long, Float and String are accepted; anything else, including null,
     * throws before apply, so nothing is written. For example, save(key, 5L) goes to putLong,
     * while save(key, 5.0) is a Double and throws.
     */
    public static void save(Enum<SpType> key, Object value) {
        SharedPreferences.Editor editor = getAppPreference().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key.name(), (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key.name(), (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key.name(), (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key.name(), (Float) value);
        } else if (value instanceof String) {
            editor.putString(key.name(), (String) value);

        } else {
            throw new RuntimeException("Can't save this type of value");
        }
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // right after save already sees the value.
        editor.apply();
    }




    /**
     * Returns 0 when no user id has been saved yet.
     */
    public static int readUserId() {
        return readInt(SpType.USER_ID);
    }
    public static void saveUserId(int userId) {
        save(SpType.USER_ID, userId);
    }

    public static boolean readBoolean(Enum<SpType> key) {
        return getAppPreference().getBoolean(key.name(), false);
    }

    public static boolean readBoolean(Enum<SpType> key,Boolean defaultValue) {
        return getAppPreference().getBoolean(key.name(), defaultValue);
    }



    /**
     * SharedPreferences throws ClassCastException if the key was stored under another type, so
     * read a key with the same type it was saved with.
     */
    public static int readInt(Enum<SpType> key) {
        return getAppPreference().getInt(key.name(), 0);
    }

    public static long readLong(Enum<SpType> key) {
        return getAppPreference().getLong(key.name(), 0L);
    }

    public static float readFloat(Enum<SpType> key) {
        return getAppPreference().getFloat(key.name(), 0f);
    }

    /**
     * An absent key gives an empty string, not null.
     */
    public static String readString(Enum<SpType> key) {
        return getAppPreference().getString(key.name(), "");
    }



    public static void saveQun(int i){
        save(SpType.IS_WENJUAN,i);
    }

    public static int readQun(){
        return readInt(SpType.IS_WENJUAN);
    }
}
