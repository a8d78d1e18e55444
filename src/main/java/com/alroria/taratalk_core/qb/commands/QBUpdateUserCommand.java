package com.alroria.taratalk_core.qb.commands;

import android.content.Context;

import com.alroria.taratalk_core.models.AppSession;
import com.quickblox.standin.QuickBloxServer;
import com.quickblox.users.model.QBUser;

import java.io.File;

/**
 * Stores the user's changed fields (custom data) on the server, and in the session when it is the
 * signed-in user.
 */
public class QBUpdateUserCommand extends QBCommand {

    public static final String SUCCESS_ACTION = "update_user_success_action";
    public static final String FAIL_ACTION = "update_user_fail_action";

    private final QBUser user;

    private QBUpdateUserCommand(Context context, QBUser user) {
        super(context, SUCCESS_ACTION, FAIL_ACTION);
        this.user = user;
    }

    /**
     * @param file a new picture for the user; the app passes none and the stand-in keeps no files
     */
    public static void start(Context context, QBUser user, File file) {
        new QBUpdateUserCommand(context, user).execute();
    }

    @Override
    protected void perform() throws Exception {
        QBUser stored = QuickBloxServer.updateUser(user);
        QBUser signedIn = AppSession.getSession().getUser();
        if (signedIn != null && signedIn.getId().equals(stored.getId())) {
            AppSession.updateUser(stored);
        }
    }
}
