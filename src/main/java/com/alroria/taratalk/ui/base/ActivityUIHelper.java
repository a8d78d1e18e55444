package com.alroria.taratalk.ui.base;

import android.app.Activity;
import android.widget.Toast;

import com.alroria.taratalk_core.models.User;

/**
 * Short alerts over the current screen.
 */
public class ActivityUIHelper {

    private final Activity activity;

    public ActivityUIHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the message, after its sender's name where there is a sender.
     */
    public void showNewMessageAlert(User senderUser, String message) {
        String text = senderUser != null ? senderUser.getFullName() + ": " + message : message;
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
