/*
 * Thin static wrappers over one private SharedPreferences file: each put opens an editor, writes
 * one key and commits, and each get reads one key with a default the caller supplies.
 */
package com.nexus.soundmeter.level.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {
    /**
     * Every helper reads and writes one private preferences file, named by PREFS_FILE_NAME.
     */
    public static SharedPreferences getPrefs(Context cxt){
        return cxt.getSharedPreferences(PrefKeys.PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putInt(Context cxt, String key, int value) {
        SharedPreferences.Editor editor = getPrefs(cxt).edit();
        editor.putInt(key,value);
        // commit writes to disk synchronously on the calling thread, and its success result is
        // ignored here.
        editor.commit();
    }
    public static int getInt(Context cxt, String key, int defValue) {
        return getPrefs(cxt).getInt(key, defValue);
    }

    public static void putBoolean(Context cxt, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(cxt).edit();
        editor.putBoolean(key,value);
        editor.commit();
    }
    public static boolean getBoolean(Context cxt, String key, boolean defValue) {
        try {
            return getPrefs(cxt).getBoolean(key, defValue);
        } catch (Exception e) {
            return true;
        }
    }

    public static void putString(Context cxt, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(cxt).edit();
        editor.putString(key,value);
        editor.commit();
    }
    public static String getString(Context cxt, String key, String defValue) {
        return getPrefs(cxt).getString(key, defValue);
    }

}
