package com.alroria.taratalk_core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own key-value settings (one SharedPreferences file). App sets it up at start.
 */
public class PrefsHelper {

    private static final String PREFS_NAME = "taratalk_core_prefs";

    private static PrefsHelper instance;

    private final SharedPreferences sharedPreferences;

    private PrefsHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void initPrefsHelper(Context context) {
        instance = new PrefsHelper(context.getApplicationContext());
    }

    public static PrefsHelper getPrefsHelper() {
        return instance;
    }

    /**
     * @return the stored value with its own type (String or Integer), or null
     */
    public Object getPref(String key) {
        return sharedPreferences.getAll().get(key);
    }

    /**
     * Stores an Integer as one, anything else as its text; null removes the key.
     */
    public void savePref(String key, Object value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.commit();
    }
}
