/*
 * Shows a text message as a long Toast over the given context.
 */
package com.alroria.taratalk_core.utils;

import android.content.Context;
import android.widget.Toast;

public class DialogUtils {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
