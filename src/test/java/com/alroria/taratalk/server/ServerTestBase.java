/*
 * Snapshots every public non-final field of seven server-message classes before each test and
 * writes the values back afterwards, then empties the shared message, localization and
 * music-filter stores and clears the premium flag, so one test's changes do not leak into the
 * next. Subclasses also get a builder for four-text server messages and a wait loop that keeps
 * running the main looper until a condition holds or a minute has passed.
 */
package com.alroria.taratalk.server;

import android.os.Looper;

import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk.ui.servermessage.DownloadSizeLimit;
import com.alroria.taratalk.ui.servermessage.FacebookShareMessage;
import com.alroria.taratalk.ui.servermessage.MediaHomeMessage;
import com.alroria.taratalk.ui.servermessage.PAccess;
import com.alroria.taratalk.ui.servermessage.PlaylistFilter;
import com.alroria.taratalk.ui.servermessage.ServerMessage;
import com.alroria.taratalk.ui.servermessage.UpgradeMessage;
import com.alroria.taratalk.ui.servermessage.WelcomeMessage;
import com.alroria.taratalk.utils.ServerMessageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Server messages live in statics: each test gets them back as it found them. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    /**
     * Adding a class here is enough to have its public non-final statics saved and restored; its
     * fields are read with a null receiver, so they must be static.
     */
    private static final Class<?>[] SHARED = {DownloadSizeLimit.class, PlaylistFilter.class, FacebookShareMessage.class,
            UpgradeMessage.class, WelcomeMessage.class, PAccess.class, MediaHomeMessage.class};
    /**
     * Field to the value it held when the test began; JUnit makes a new test instance per test
     * method, so this map starts empty for each test.
     */
    private final Map<Field, Object> saved = new HashMap<>();

    @Before
    public void saveShared() throws Exception {
        for (Class<?> type : SHARED) {
            for (Field field : type.getFields()) {
                // Final fields are skipped because writing them back with Field.set would throw.
                if (!Modifier.isFinal(field.getModifiers())) saved.put(field, field.get(null));
            }
        }
    }

    @After
    public void restoreShared() throws Exception {
        for (Map.Entry<Field, Object> entry : saved.entrySet()) entry.getKey().set(null, entry.getValue());
        // These stores are not in saved, so they are emptied rather than rolled back, whatever
        // they held before the test.
        ServerMessageUtil.serverMessages.clear();
        ServerMessageUtil.serverLocalizations.clear();
        MusicManager.pUser = false;
        MusicManager.filterTitle.clear();
        MusicManager.filterKeyword.clear();
        MusicManager.filterDescription.clear();
    }

    /**
     * texts needs at least four entries: fewer throws ArrayIndexOutOfBoundsException, and any
     * beyond the fourth are ignored.
     */
    protected static ServerMessage message(String keyword, String... texts) {
        ServerMessage message = new ServerMessage();
        message.keyword = keyword;
        message.message1 = texts[0];
        message.message2 = texts[1];
        message.message3 = texts[2];
        message.message4 = texts[3];
        return message;
    }

    /** Runs the main looper until the condition holds (Parse and the tasks answer on it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each pass idles the looper, checks the condition, fails once the one-minute deadline has
        // passed, and otherwise sleeps 20 ms before trying again.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
