package com.bridalix.bcmp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper of the app's one SharedPreferences file. Every instance reads and writes the same file,
 * so a value set through one is seen through all.
 */
public class LSharePreference {

    private static final String SP_NAME = "bcmp_preference";

    private SharedPreferences sp;

    private LSharePreference(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static LSharePreference getInstance(Context context) {
        return new LSharePreference(context);
    }

    /**
     * An absent key reads as "".
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void setString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    /**
     * Removes every key (logout, expired session).
     */
    public void clearAll() {
        sp.edit().clear().commit();
    }
}
