/*
 * Drives the sign-in screens end to end under Robolectric: each test starts an activity, lets
 * background work finish through the base class's waits, then checks the next started activity,
 * toasts, dialogs, saved preferences and the session. Several tests first sign in through the
 * login screen with logIn and wait for MainActivity, so the session and saved credentials that the
 * splash and main screens read are in place. Static flags such as
 * BaseAuthActivity.toAddTaraTalkSupportAccount and MusicManager.pUser carry state from one screen
 * to the next, and the base class resets them before each test. settle steps a sliding panel's
 * animation by hand so back presses meet a settled panel.
 */
package com.alroria.taratalk.core;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.alroria.taratalk.ParsePushBroadcastReceiver;
import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.authorization.base.BaseAuthActivity;
import com.alroria.taratalk.ui.authorization.landing.LandingActivity;
import com.alroria.taratalk.ui.authorization.login.LoginActivity;
import com.alroria.taratalk.ui.main.MainActivity;
import com.alroria.taratalk.ui.mediaroom.MediaRoomFragment;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk.ui.servermessage.DownloadSizeLimit;
import com.alroria.taratalk.ui.splash.SplashActivity;
import com.alroria.taratalk.utils.PreferenceUtil;
import com.alroria.taratalk_core.db.managers.ChatDatabaseManager;
import com.alroria.taratalk_core.db.managers.UsersDatabaseManager;
import com.alroria.taratalk_core.models.AppSession;
import com.alroria.taratalk_core.models.LoginType;
import com.alroria.taratalk_core.models.UserCustomData;
import com.alroria.taratalk_core.qb.commands.QBAddFriendCommand;
import com.alroria.taratalk_core.utils.PrefsHelper;
import com.alroria.taratalk_core.utils.Utils;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.standin.QuickBloxServer;
import com.quickblox.users.model.QBUser;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2, 3 and 18, each through the screens that run it. */
public class CoreJobsTest extends CoreTestBase {

    @Test
    public void splashOpensLandingForNobodyAndClearsThePushItCameFrom() {
        // A push is received first so one notification is showing before the splash starts; the
        // later drop from 1 to 0 is what shows the splash cleared it.
        new ParsePushBroadcastReceiver().onReceive(app, new Intent()
                .putExtra("com.parse.Data", "{\"title\":\"News\",\"alert\":\"Hi\",\"type\":\"news\"}"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        // The push extra marks the splash as opened from a notification; with nobody signed in it
        // must start LandingActivity and finish.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(app, SplashActivity.class).putExtra("push", true)).setup().get();

        assertEquals(0, shadowOf(notifications).size());
        assertEquals(LandingActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashSignsInAgainWithTheSavedEmailAndOpensMain() throws Exception {
        // Signing in once saves the email and password that the splash reuses below.
        logIn("ann@example.org", "secret");
        awaitStarted(MainActivity.class);
        // The base class resets pUser and a plain sign-in leaves it false, so any premium effect
        // seen at the end comes from the record changed below.
        assertFalse(MusicManager.pUser);
        // the server has since stored a premium status for this user
        QBUser stored = new QBUser();
        stored.setId(AppSession.getSession().getUser().getId());
        UserCustomData premium = new UserCustomData();
        // The status is built from plain text, the dd2 string and an emoji name, and the whole
        // form is stored as the user's custom data.
        premium.setStatus("Hi" + app.getString(R.string.dd2) + "emoji_tara2");
        stored.setCustomData(Utils.customDataToString(premium));
        // Only the server's record changes here, after the first sign-in, so a fresh sign-in is
        // needed to read it.
        QuickBloxServer.updateUser(stored);

        // With saved credentials the splash toasts at once and signs in again in the background,
        // so the toast is read now and MainActivity is awaited.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        assertEquals("Reconnecting....", ShadowToast.getTextOfLatestToast());
        awaitStarted(MainActivity.class);
        assertTrue(splash.isFinishing());
        // The favourite limit now equals the premium value numberOfFavouriteLimitP, which shows
        // the re-sign-in read the stored status.
        assertEquals(DownloadSizeLimit.numberOfFavouriteLimitP, MusicManager.getNumberOfFavouriteLimit());
    }

    @Test
    public void loginScreenSignsInSavesTheUserAndOpensMain() throws Exception {
        LoginActivity login = logIn("ann@example.org", "secret");
        // Pending fragment transactions are run so any progress dialog added by the click is
        // showing before getLatestDialog is read.
        login.getFragmentManager().executePendingTransactions();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        awaitStarted(MainActivity.class);

        // The progress dialog must be gone once the sign-in ends and main is started.
        assertFalse(progress.isShowing());
        assertTrue(login.isFinishing());
        // A successful sign-in raises the support-account flag, which the first screen after
        // sign-in consumes (see the support friend test).
        assertTrue(BaseAuthActivity.toAddTaraTalkSupportAccount);
        PrefsHelper prefs = PrefsHelper.getPrefsHelper();
        assertEquals("ann@example.org", prefs.getPref("email"));
        assertEquals("secret", prefs.getPref("password"));
        QBUser user = AppSession.getSession().getUser();
        // The id saved under user_id must match the session user's id.
        assertEquals(user.getId(), (Integer) prefs.getPref("user_id"));
        assertEquals(LoginType.EMAIL, AppSession.getSession().getLoginType());
        assertEquals("ann@example.org", PreferenceUtil.getPreferenceEmail(app));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysOnTheLoginScreen() throws Exception {
        // The server first holds an account for this email with password secret, so the sign-in
        // below fails on the password alone.
        QuickBloxServer.signIn(new QBUser(null, "secret", "ann@example.org"));

        LoginActivity login = logIn("ann@example.org", "guess");
        // The error toast appears only after the background command fails, so it is awaited rather
        // than read at once.
        awaitToast("Unauthorized");

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        // A failed sign-in starts no activity and leaves the session without a user.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(AppSession.getSession().getUser());
    }

    @Test
    public void firstScreenAfterSignInSendsOneSupportFriendRequest() throws Exception {
        logIn("ann@example.org", "secret");
        Intent main = awaitStarted(MainActivity.class);

        // Starting MainActivity from the intent the login screen sent is the first screen after
        // sign-in, which consumes the flag and sends the request.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        assertFalse(BaseAuthActivity.toAddTaraTalkSupportAccount);
        // The friend request runs in the background, so the test waits until user 3565635 is kept
        // as a pending friend.
        await(() -> UsersDatabaseManager.isFriendInBaseWithPending(app, 3565635));
        // Exactly one dialog is kept locally: a private one with that user, whose stored full name
        // is TaraTalk Support.
        Cursor dialogs = ChatDatabaseManager.getAllDialogs(app);
        assertEquals(1, dialogs.getCount());
        dialogs.moveToFirst();
        QBDialog dialog = ChatDatabaseManager.getDialogFromCursor(dialogs);
        assertEquals(QBDialogType.PRIVATE, dialog.getType());
        assertTrue(dialog.getOccupants().contains(3565635));
        assertEquals("TaraTalk Support", UsersDatabaseManager.getUserById(app, 3565635).getFullName());

        // a later sign-in: the friend is already kept, so no second request
        BaseAuthActivity.toAddTaraTalkSupportAccount = true;
        // LandingActivity also consumes the flag; since the friend is already kept it must not
        // send another request.
        Robolectric.setupActivity(LandingActivity.class);
        assertFalse(BaseAuthActivity.toAddTaraTalkSupportAccount);
        // There is nothing to wait on when no event should happen, so the test sleeps and idles
        // the looper to let any late broadcast arrive before counting.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        long requests = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> QBAddFriendCommand.SUCCESS_ACTION.equals(i.getAction())).count();
        // Success broadcasts are counted over the whole test: one from the first screen, none from
        // the landing.
        assertEquals(1, requests);
    }

    @Test
    public void backTwiceLeavesTheMainScreen() throws Exception {
        logIn("ann@example.org", "secret");
        // After sign-in the main screen's container holds the media room fragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, awaitStarted(MainActivity.class)).setup().get();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof MediaRoomFragment);

        // the first back collapses an open panel
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) main.findViewById(R.id.sliding_layout);
        // Showing the media controls brings up the panel; it is settled collapsed, then expanded,
        // so the first back press has an open panel to collapse.
        main.showMediaControlsLayout(true);
        settle(panel, SlidingUpPanelLayout.PanelState.COLLAPSED);
        settle(panel, SlidingUpPanelLayout.PanelState.EXPANDED);
        main.onBackPressed();
        settle(panel, SlidingUpPanelLayout.PanelState.COLLAPSED);
        assertFalse(main.isFinishing());

        // With the panel collapsed, this back press only shows the press-again toast; the next one
        // finishes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.dlg_click_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Moves the panel to the state (or lets it reach the state it is moving to) and checks it. */
    private static void settle(SlidingUpPanelLayout panel, SlidingUpPanelLayout.PanelState state) {
        // Only EXPANDED is set directly; for COLLAPSED the panel is expected to get there by
        // itself, from showMediaControlsLayout or onBackPressed.
        if (panel.getPanelState() != state && state == SlidingUpPanelLayout.PanelState.EXPANDED) {
            panel.setPanelState(state);
        }
        // At most 100 steps of 20 ms of looper time, up to 2 seconds, with computeScroll called by
        // hand to advance the slide between steps.
        for (int i = 0; i < 100 && panel.getPanelState() != state; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            panel.computeScroll();
        }
        // Fails if the state was not reached within those 100 steps.
        assertEquals(state, panel.getPanelState());
    }
}
