/*
 * Opens a group chat through BaseDialogActivity's intent. After the base onCreate has read the
 * dialog from that intent, it titles the screen with the dialog's name.
 */
package com.alroria.taratalk.ui.chats;

import android.content.Context;
import android.os.Bundle;

import com.quickblox.chat.model.QBDialog;

/**
 * The group chat, titled with the dialog's name.
 */
public class GroupDialogActivity extends BaseDialogActivity {

    public static void start(Context context, QBDialog dialog, DialogOpenType openType) {
        context.startActivity(createIntent(context, GroupDialogActivity.class, dialog, openType));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(dialog.getName());
    }
}
