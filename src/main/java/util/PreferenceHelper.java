package util;

import android.content.Context;

/**
 * Writes single values to a named preference file.
 */
public final class PreferenceHelper {

    private PreferenceHelper() {}

    public static void putBoolean(Context context, String name, int mode, String key, boolean value) {
        // apply() writes in the background and reports no failure; the value is readable from the
        // same file at once.
        context.getSharedPreferences(name, mode).edit().putBoolean(key, value).apply();
    }
}
