/*
 * Shows an exception to the user as a toast, using its message or, when it has none, its toString.
 */
package com.alroria.taratalk_core.utils;

import android.content.Context;

public class ErrorUtils {

    public static void showError(Context context, Exception exception) {
        String message = exception.getMessage();
        DialogUtils.show(context, message != null ? message : exception.toString());
    }
}
