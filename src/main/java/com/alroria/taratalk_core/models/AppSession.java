package com.alroria.taratalk_core.models;

import com.alroria.taratalk_core.utils.PrefsHelper;
import com.quickblox.users.model.QBUser;

/**
 * The signed-in user and how they signed in. It is kept in PrefsHelper, so after a restart
 * getSession() gives back the user that the last sign-in saved; with nobody signed in, getUser()
 * and getLoginType() are null.
 */
public class AppSession {

    public static final String PREF_USER_ID = "user_id";
    public static final String PREF_EMAIL = "email";
    public static final String PREF_PASSWORD = "password";
    private static final String PREF_LOGIN_TYPE = "login_type";
    private static final String PREF_LOGIN = "user_login";
    private static final String PREF_FULL_NAME = "user_full_name";
    private static final String PREF_CUSTOM_DATA = "user_custom_data";
    private static final String PREF_FACEBOOK_ID = "user_facebook_id";

    private final LoginType loginType;
    private final QBUser user;

    private AppSession(LoginType loginType, QBUser user) {
        this.loginType = loginType;
        this.user = user;
    }

    public static AppSession getSession() {
        PrefsHelper prefs = PrefsHelper.getPrefsHelper();
        Integer userId = (Integer) prefs.getPref(PREF_USER_ID);
        String loginType = (String) prefs.getPref(PREF_LOGIN_TYPE);
        if (userId == null || loginType == null) {
            return new AppSession(null, null);
        }
        QBUser user = new QBUser((String) prefs.getPref(PREF_LOGIN), (String) prefs.getPref(PREF_PASSWORD),
                (String) prefs.getPref(PREF_EMAIL));
        user.setId(userId);
        user.setFullName((String) prefs.getPref(PREF_FULL_NAME));
        user.setCustomData((String) prefs.getPref(PREF_CUSTOM_DATA));
        user.setFacebookId((String) prefs.getPref(PREF_FACEBOOK_ID));
        return new AppSession(LoginType.valueOf(loginType), user);
    }

    /**
     * Saves the user who has just signed in, with their password where they gave one.
     */
    public static void startSession(LoginType loginType, QBUser user) {
        PrefsHelper prefs = PrefsHelper.getPrefsHelper();
        prefs.savePref(PREF_LOGIN_TYPE, loginType.name());
        prefs.savePref(PREF_LOGIN, user.getLogin());
        prefs.savePref(PREF_EMAIL, user.getEmail());
        prefs.savePref(PREF_PASSWORD, user.getPassword());
        prefs.savePref(PREF_FACEBOOK_ID, user.getFacebookId());
        updateUser(user);
    }

    /**
     * Keeps the changed fields of the signed-in user (name, custom data).
     */
    public static void updateUser(QBUser user) {
        PrefsHelper prefs = PrefsHelper.getPrefsHelper();
        prefs.savePref(PREF_FULL_NAME, user.getFullName());
        prefs.savePref(PREF_CUSTOM_DATA, user.getCustomData());
        prefs.savePref(PREF_USER_ID, user.getId());
    }

    public QBUser getUser() {
        return user;
    }

    public LoginType getLoginType() {
        return loginType;
    }
}
