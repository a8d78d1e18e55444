/*
 * Checks edge rules the automatic sign-in rests on: auto-login with no saved token, repeating a
 * Facebook sign-in from its saved token, and the splash falling back to landing when the saved
 * password no longer works. Results are read from broadcast intents, toasts and started
 * activities; sent scans every broadcast sent since the test began for one action.
 */
package com.alroria.taratalk.core;


import com.alroria.taratalk.ui.authorization.landing.LandingActivity;
import com.alroria.taratalk.ui.main.MainActivity;
import com.alroria.taratalk.ui.splash.SplashActivity;
import com.alroria.taratalk.utils.LoginUtils;
import com.alroria.taratalk_core.models.AppSession;
import com.alroria.taratalk_core.models.LoginType;
import com.alroria.taratalk_core.qb.commands.QBLoginCommand;
import com.alroria.taratalk_core.qb.commands.QBLoginRestWithSocialCommand;
import com.alroria.taratalk_core.utils.PrefsHelper;
import com.quickblox.auth.model.QBProvider;
import com.quickblox.standin.QuickBloxServer;
import com.quickblox.users.model.QBUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the sign-in jobs rest on. */
public class CoreRulesTest extends CoreTestBase {

    /**
     * Looks through all broadcasts of the test, so it turns true once a command has broadcast the
     * action and stays true.
     */
    private boolean sent(String action) {
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    @Test
    public void autoLoginWithoutASavedTokenFailsWithoutShowingTokenIsRequired() throws Exception {
        LandingActivity landing = Robolectric.setupActivity(LandingActivity.class);

        // Nobody has signed in, so no token is saved and the auto-login command must broadcast its
        // fail action.
        LoginUtils.doAutoLogin(landing);
        await(() -> sent(QBLoginCommand.FAIL_ACTION));
        // One more idle lets toasts posted after the fail broadcast show before they are checked.
        ShadowLooper.idleMainLooper();

        // The reconnect toast shows, the token-required error is kept from the user, and the
        // landing screen stays open.
        assertTrue(ShadowToast.showedToast("Reconnecting...."));
        assertFalse(ShadowToast.showedToast("Token is required"));
        assertFalse(landing.isFinishing());
    }

    @Test
    public void facebookSignInIsRepeatedWithTheSavedTokenAsTheSameUser() throws Exception {
        // Signs in through the social command itself rather than a screen, so the session type and
        // the token saved under facebook_access_token come from this call.
        QBLoginRestWithSocialCommand.start(app, QBProvider.FACEBOOK, "fb-token", null);
        await(() -> sent(QBLoginCommand.SUCCESS_ACTION));
        Integer userId = AppSession.getSession().getUser().getId();
        assertEquals(LoginType.FACEBOOK, AppSession.getSession().getLoginType());
        assertEquals("fb-token", PrefsHelper.getPrefsHelper().getPref("facebook_access_token"));

        // The splash repeats the sign-in from the saved Facebook token and must reach main as the
        // same user id.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        awaitStarted(MainActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals(userId, AppSession.getSession().getUser().getId());
    }

    @Test
    public void splashFallsBackToLandingWhenTheSavedPasswordNoLongerWorks() throws Exception {
        logIn("ann@example.org", "secret");
        awaitStarted(MainActivity.class);
        // Changing the password on the server makes the saved one wrong for the next sign-in.
        QBUser changed = new QBUser();
        changed.setId(AppSession.getSession().getUser().getId());
        changed.setPassword("changed");
        QuickBloxServer.updateUser(changed);

        Robolectric.setupActivity(SplashActivity.class);

        // The splash's sign-in fails, shows the server's Unauthorized message and opens landing
        // instead of main.
        awaitStarted(LandingActivity.class);
        assertEquals("Unauthorized", ShadowToast.getTextOfLatestToast());
    }
}
