/*
 * Opens a one-to-one chat by adding the opponent User to the base intent; onCreate titles the
 * screen with that user's full name.
 */
package com.alroria.taratalk.ui.chats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alroria.taratalk_core.models.User;
import com.quickblox.chat.model.QBDialog;

/**
 * The chat with one friend, titled with the friend's name.
 */
public class PrivateDialogActivity extends BaseDialogActivity {

    public static final String EXTRA_OPPONENT = "opponent";

    public static void start(Context context, User opponent, QBDialog dialog, DialogOpenType openType) {
        Intent intent = createIntent(context, PrivateDialogActivity.class, dialog, openType);
        intent.putExtra(EXTRA_OPPONENT, opponent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User opponent = (User) getIntent().getSerializableExtra(EXTRA_OPPONENT);
        // The opponent extra must be present, and only start puts it there. This title is also the
        // friend name that BaseDialogActivity puts in player notifications.
        setTitle(opponent.getFullName());
    }
}
