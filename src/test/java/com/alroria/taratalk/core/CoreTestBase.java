/*
 * Base for the core tests: runs them under Robolectric, resets shared state before each one and
 * gives waits for work done off the main thread. await polls a condition, idling the main looper
 * between checks so posted callbacks run, and fails after 10 seconds; awaitStarted and awaitToast
 * build on it. logIn fills the login screen and clicks without waiting, so callers pair it with an
 * await.
 */
package com.alroria.taratalk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.authorization.base.BaseAuthActivity;
import com.alroria.taratalk.ui.authorization.login.LoginActivity;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.quickblox.standin.QuickBloxServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps: commands run on their own thread, so each wait idles the main looper until done. */
@RunWith(RobolectricTestRunner.class)
public abstract class CoreTestBase {

    protected Application app;

    @Before
    public void setUpCore() {
        app = RuntimeEnvironment.getApplication();
        // The server and the two static flags outlive a single test, so each test starts from an
        // empty server and both flags false.
        QuickBloxServer.reset();
        BaseAuthActivity.toAddTaraTalkSupportAccount = false;
        MusicManager.pUser = false;
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Deadline is 10000 ms from now; once passed, the assert fails the test with the message
        // timed out.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            // The short sleep gives the background thread time to post its result before the next
            // idle.
            Thread.sleep(10);
        }
    }

    protected Intent awaitStarted(Class<? extends Activity> expected) throws InterruptedException {
        // Peeking leaves the intent in place until one exists; getNextStartedActivity then takes
        // it, so a later awaitStarted waits for the next start.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    protected void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns right after the click, while the sign-in still runs in the background.
     */
    protected LoginActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.email_edittext)).setText(email);
        ((EditText) login.findViewById(R.id.password_edittext)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }
}
