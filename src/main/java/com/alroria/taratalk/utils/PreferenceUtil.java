/*
 * Reads the email and language settings, each from its own private SharedPreferences file named by
 * the constants below, through one shared lookup that returns a plain string.
 */
package com.alroria.taratalk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public class PreferenceUtil {
    private static final String EMAIL_PREFS = "email";
    private static final String LANGUAGE_PREFS = "Language";
    static final int mode = Context.MODE_PRIVATE;
    static byte aaa12345 = 69;

    PreferenceUtil() {

    }

    public static String getPreferenceEmail(Context context) {
        return getPreference(context, EMAIL_PREFS);
    }

    public static String getPreferenceLanguage(Context context) {
        return getPreference(context, LANGUAGE_PREFS);
    }

    // returns the last stored value in the named preference file, or "" if it is empty
    private static String getPreference(Context context,String prefs){
        String value = "";
        SharedPreferences mySharedPreferences = context.getSharedPreferences(prefs,mode);
        Map<String,?> mapPref  = mySharedPreferences.getAll();

        Iterator<?> iterator = mapPref.entrySet().iterator();
        // Each entry overwrites value, so with several keys the result is whichever entry the map
        // yields last, and that order is not defined; values of any stored type come back through
        // toString.
        while(iterator.hasNext()){
            Map.Entry mapEntry = (Map.Entry) iterator.next();
            value = mapEntry.getValue().toString();
        }
        return value;
    }
}
