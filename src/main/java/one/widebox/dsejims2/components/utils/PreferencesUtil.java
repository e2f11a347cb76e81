/*
 * Stores and reads string settings by key. Each call fetches the private preferences file again,
 * and getString answers an empty string, never null, for a key that was never written.
 */
package one.widebox.dsejims2.components.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class PreferencesUtil {

    private static final String NAME = "preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply() changes the in-memory values at once and writes to disk later, so a read right
        // after already sees the value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }
}
