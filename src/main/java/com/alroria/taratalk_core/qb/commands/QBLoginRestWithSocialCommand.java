/*
 * Signs in through the server with a social provider's token and secret, then starts a FACEBOOK
 * session and stores the token in PrefsHelper. start queues the command and perform runs on the
 * command thread. QBCommand broadcasts QBLoginCommand's success or fail action, so screens
 * listening for an email login also hear this one.
 */
package com.alroria.taratalk_core.qb.commands;

import android.content.Context;

import com.alroria.taratalk_core.models.AppSession;
import com.alroria.taratalk_core.models.LoginType;
import com.alroria.taratalk_core.utils.PrefsHelper;
import com.quickblox.standin.QuickBloxServer;
import com.quickblox.users.model.QBUser;

/**
 * Signs in with a social provider's access token (Facebook) and keeps the token for auto login.
 * Reports with the same actions as QBLoginCommand.
 */
public class QBLoginRestWithSocialCommand extends QBCommand {

    private final String provider;
    private final String token;
    private final String secret;

    private QBLoginRestWithSocialCommand(Context context, String provider, String token, String secret) {
        super(context, QBLoginCommand.SUCCESS_ACTION, QBLoginCommand.FAIL_ACTION);
        this.provider = provider;
        this.token = token;
        this.secret = secret;
    }

    public static void start(Context context, String provider, String token, String secret) {
        new QBLoginRestWithSocialCommand(context, provider, token, secret).execute();
    }

    @Override
    protected void perform() throws Exception {
        QBUser signedIn = QuickBloxServer.signInWithSocial(provider, token, secret);
        AppSession.startSession(LoginType.FACEBOOK, signedIn);
        // The token is saved only after startSession returns, so a failed sign-in leaves any
        // earlier token in place.
        PrefsHelper.getPrefsHelper().savePref("facebook_access_token", token);
    }
}
