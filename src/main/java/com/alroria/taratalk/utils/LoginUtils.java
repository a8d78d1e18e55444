/*
 * Restores a login when the device is online: it shows a reconnecting alert and starts a login
 * command using the stored credentials. An EMAIL session logs in with the saved email and password
 * through login. Any other session type starts a Facebook REST login with the saved access token.
 */
package com.alroria.taratalk.utils;

import android.app.Activity;
import android.content.Context;

import com.quickblox.auth.model.QBProvider;
import com.quickblox.users.model.QBUser;
import com.alroria.taratalk.ui.base.ActivityUIHelper;
import com.alroria.taratalk_core.models.AppSession;
import com.alroria.taratalk_core.models.LoginType;
import com.alroria.taratalk_core.qb.commands.QBLoginCommand;
import com.alroria.taratalk_core.qb.commands.QBLoginRestWithSocialCommand;
import com.alroria.taratalk_core.utils.PrefsHelper;

public class LoginUtils {

    /**
     * Class-level synchronization stops two callers from interleaving the preference reads and
     * command starts.
     */
    public synchronized static void doAutoLogin(Activity context) {
        boolean isConnect=DeviceInfoUtils.isConnectingToInternet(context);
        // When offline, nothing happens at all, not even the alert.
        if(isConnect){
            ActivityUIHelper helper = new ActivityUIHelper(context);
            helper.showNewMessageAlert(null, "Reconnecting....");
            System.out.println("Entering do auto login");
            String userEmail = (String) PrefsHelper.getPrefsHelper().getPref("email");
            String userPassword = (String) PrefsHelper.getPrefsHelper().getPref("password");

            // Any login type other than EMAIL, including null, takes the Facebook branch.
            if (LoginType.EMAIL.equals(AppSession.getSession().getLoginType())) {
                login(userEmail, userPassword, context);
            } else {
                try {
                    String facebookAccessTokenStr = (String) PrefsHelper.getPrefsHelper().getPref("facebook_access_token");
                    QBLoginRestWithSocialCommand.start(context, QBProvider.FACEBOOK, facebookAccessTokenStr, null);
                } catch (Exception e){
                    System.out.println("ActivityHelper : doautologin : ,Exception course :  landing page will display");
                }
            }
        }

    }

    public static void login(String userEmail, String userPassword, Context context) {
        // The user carries only a password and an email, with the first constructor argument left
        // null.
        QBUser user = new QBUser(null, userPassword, userEmail);
        QBLoginCommand.start(context, user);
    }
}
