/*
 * Stores and reads strings in one private SharedPreferences file named "preferences"; apply writes
 * asynchronously.
 */
package com.allatro.partner.utils;

import android.content.Context;

public class PreferencesUtils {

    private static final String NAME = "preferences";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // Returns null for a key that was never stored.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
