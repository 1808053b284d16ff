/*
 * Reads and writes string, int and boolean values in one private SharedPreferences file, so every
 * caller that passes the same key shares one value. Each setter opens an editor, puts one value
 * and applies it. Each getter returns the stored value, or the caller's default when the key is
 * absent.
 */
package com.priletia.nepalicalendar.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSetting {
    /**
     * All six methods use this one file name, so changing it makes values saved earlier unreadable
     * through this class.
     */
    private static final String PREF_FILE = "PREF";

    public static void setSharedPreferenceString(Context context, String key, String value)
    {
        // apply() writes to disk in the background, so a read straight after still sees the new
        // value in memory.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void setSharedPreferenceInt(Context context, String key, int value)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void setSharedPreferenceBoolean(Context context, String key, boolean value)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static String getSharedPreferenceString(Context context, String key, String defValue)
    {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static int getSharedPreferenceInt(Context context, String key, int defValue)
    {
        // Reading a key that holds another type, such as a string saved under the same key, throws
        // ClassCastException rather than returning defValue.
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static boolean getSharedPreferenceBoolean(Context context, String key, boolean defValue)
    {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
