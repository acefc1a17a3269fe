package com.nexus.soundmeter.level.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {
    /**
     * Every helper reads and writes one private preferences file, named by SHARE_PERIOD_KEY.
     */
    public static SharedPreferences getPrefs(Context cxt){
        return cxt.getSharedPreferences(PrefKeys.SHARE_PERIOD_KEY, Context.MODE_PRIVATE);
    }

    public static void putInt(Context cxt, String key, int value) {
        SharedPreferences.Editor editor = getPrefs(cxt).edit();
        editor.putInt(key,value);
        // commit() writes synchronously, so the value is on disk before this method returns.
        editor.commit();
    }
    /**
     * The third argument is the default, returned when the key is absent.
     */
    public static int getInt2(Context cxt, String key, int type) {
        return getPrefs(cxt).getInt(key, type);
    }

    public static void putBoolean(Context cxt, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(cxt).edit();
        editor.putBoolean(key,value);
        editor.commit();
    }
    /**
     * The third argument is the default, used when the key is absent.
     */
    public static boolean getBoolean2(Context cxt, String key, boolean type) {
        try {
            return getPrefs(cxt).getBoolean(key, type);
        } catch (Exception e) {
            return true;
        }
    }

    public static void putString(Context cxt, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(cxt).edit();
        editor.putString(key,value);
        editor.commit();
    }
    public static String getString2(Context cxt, String key, String type) {
        return getPrefs(cxt).getString(key, type);
    }

}
