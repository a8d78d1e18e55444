package com.alroria.taratalk_core.qb.commands;

import android.content.Context;

import com.alroria.taratalk_core.models.AppSession;
import com.alroria.taratalk_core.models.LoginType;
import com.quickblox.standin.QuickBloxServer;
import com.quickblox.users.model.QBUser;

/**
 * Signs in with email and password and starts the session, which keeps them for auto login, and
 * keeps the signed-in email.
 */
public class QBLoginCommand extends QBCommand {

    public static final String SUCCESS_ACTION = "login_rest_success_action";
    public static final String FAIL_ACTION = "login_rest_fail_action";

    private final QBUser user;

    private QBLoginCommand(Context context, QBUser user) {
        super(context, SUCCESS_ACTION, FAIL_ACTION);
        this.user = user;
    }

    public static void start(Context context, QBUser user) {
        new QBLoginCommand(context, user).execute();
    }

    @Override
    protected void perform() throws Exception {
        QBUser signedIn = QuickBloxServer.signIn(user);
        signedIn.setPassword(user.getPassword());
        AppSession.startSession(LoginType.EMAIL, signedIn);
        // The preference file "email" that PreferenceUtil.getPreferenceEmail reads
        context.getSharedPreferences("email", Context.MODE_PRIVATE).edit().putString("email", signedIn.getEmail()).commit();
    }
}
