/*
 * Runs a signed-in start of MainActivity against a live Parse server, reached over its REST API
 * with the master key, and checks what the app saves and applies. Each test begins and ends with
 * the listed classes purged. The test writes a PlaylistFilter row, one ServerMessage row per
 * keyword and English Localization rows, then signs a user in through QuickBloxServer and
 * launches. It waits for three results of the start, then checks the saved User and installation,
 * the static fields the messages fill, the welcome dialog and the premium status. Finally it
 * checks that ParseUserSyncThread saves the user again.
 */
package com.alroria.taratalk.server;

import android.app.AlertDialog;
import android.app.Application;

import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk.ui.main.MainActivity;
import com.alroria.taratalk.ui.servermessage.DownloadSizeLimit;
import com.alroria.taratalk.ui.servermessage.FacebookShareMessage;
import com.alroria.taratalk.ui.servermessage.PAccess;
import com.alroria.taratalk.ui.servermessage.PlaylistFilter;
import com.alroria.taratalk.ui.servermessage.SoundCloudSetup;
import com.alroria.taratalk.ui.servermessage.UpgradeMessage;
import com.alroria.taratalk.utils.ParseUserSyncThread;
import com.alroria.taratalk_core.models.AppSession;
import com.alroria.taratalk_core.models.LoginType;
import com.alroria.taratalk_core.utils.Utils;
import com.quickblox.standin.QuickBloxServer;
import com.quickblox.users.model.QBUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13 against the Parse server that scripts/parse-server.sh starts. */
public class ServerSyncTest extends ServerTestBase {

    // The master key scripts/parse-server.sh starts the server with
    private static final String MASTER_KEY = "taratalk-local-master";
    /**
     * The classes purged before and after every test, _Installation included, so rows from one run
     * never meet the next.
     */
    private static final String[] CLASSES = {"User", "_Installation", "PlaylistFilter", "ServerMessage", "Localization"};

    private Application app;

    @Before
    public void emptyServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The REST purge endpoint deletes every object of a class while keeping the class itself.
        for (String name : CLASSES) rest("DELETE", "purge/" + name, null);
    }

    @After
    public void leaveServerEmpty() throws Exception {
        for (String name : CLASSES) rest("DELETE", "purge/" + name, null);
    }

    @Test
    public void signedInStartSavesUserAndInstallationAndAppliesServerMessages() throws Exception {
        // Message one of PAccess is this resource string. The status the app should save is this
        // string followed by message two, "emoji_tara3".
        String premium = app.getString(R.string.dd2);
        put("PlaylistFilter", "Title", "Chill", "Keyword", "chill", "description", "Calm tracks");
        // As in the rules test: 7 and 120 for the two sizes, then normal;premium pairs for
        // favourites and downloads, of which 22 and 44 are checked.
        put("ServerMessage", "keyword", "DownloadSizeLimit", "message1", "7", "message2", "120", "message3", "11;22", "message4", "33;44");
        // Three filter values, which land in userSearch, newsSearch and genreSearch in that order.
        put("ServerMessage", "keyword", "PlaylistFilter", "message1", "limit;20", "message2", "order;hotness", "message3", "limit;9");
        put("ServerMessage", "keyword", "FacebookShareMessage", "message1", "fb1", "message2", "fb2", "message3", "fb3", "message4", "fb4");
        put("ServerMessage", "keyword", "UpgradeMessage", "message1", "up1", "message2", "up2", "message3", "9.9.9");
        put("ServerMessage", "keyword", "WelcomeMessage", "message1", "hi1", "message2", "hi2");
        put("ServerMessage", "keyword", "PAccess", "message1", premium, "message2", "emoji_tara3", "message3", "pa1", "message4", "pa2");
        // Four values are sent, yet SoundCloudSetup's fields are expected to stay null.
        put("ServerMessage", "keyword", "SoundCloudSetup", "message1", "c1", "message2", "c2", "message3", "c3", "message4", "c4");
        // Each pair maps a key used in the messages above to its English text, one Localization
        // row each. fb1 becomes appendToTitle, up1 UpgradeMessage.title, hi1 the welcome dialog's
        // title and pa1 PAccess.title.
        String[][] texts = {{"fb1", " - Together"}, {"fb2", "Listen with us"}, {"fb3", "http://share.example"},
                {"fb4", "http://share.example/cover.png"}, {"up1", "New version"}, {"up2", "Get it"},
                {"hi1", "Welcome"}, {"hi2", "Hello there"}, {"pa1", "Premium"}, {"pa2", "A gift"}};
        for (String[] text : texts) put("Localization", "keyword_map", text[0], "en", text[1]);

        QuickBloxServer.reset();
        final QBUser user = QuickBloxServer.signIn(new QBUser(null, "secret", "sync@example.com"));
        user.setPassword("secret");
        user.setFullName("Sync Tester");
        AppSession.startSession(LoginType.EMAIL, user);

        // The activity is set up without waiting; its server work finishes during the waitFor
        // below.
        Robolectric.buildActivity(MainActivity.class).setup();

        final String status = premium + "emoji_tara3";
        // All three must hold at once: QuickBloxServer has the user's status in the custom data,
        // an alert dialog exists, and exactly one installation carries the user's full name.
        waitFor(() -> status.equals(Utils.customDataToObject(QuickBloxServer.getUser(user.getId()).getCustomData()).getStatus())
                && ShadowAlertDialog.getLatestAlertDialog() != null
                && find("installations", "fullname", "Sync Tester").length() == 1);
        JSONArray users = find("classes/User", "username", "sync@example.com");
        assertEquals(1, users.length());
        assertEquals("Sync Tester", users.getJSONObject(0).getString("fullname"));
        JSONObject installation = find("installations", "fullname", "Sync Tester").getJSONObject(0);
        // The installation's User pointer names the saved User row.
        assertEquals(users.getJSONObject(0).getString("objectId"), installation.getJSONObject("User").getString("objectId"));

        assertEquals("Chill", MusicManager.filterTitle.get(0));
        assertEquals(7, DownloadSizeLimit.dlFileSizeByDuration);
        assertEquals(120, DownloadSizeLimit.availableStorageLimit);
        assertEquals(22, DownloadSizeLimit.numberOfFavouriteLimitP);
        assertEquals(44, DownloadSizeLimit.numberOfDlFileLimitP);
        assertArrayEquals(new String[]{"limit", "20"}, PlaylistFilter.userSearch);
        assertArrayEquals(new String[]{"order", "hotness"}, PlaylistFilter.newsSearch);
        assertArrayEquals(new String[]{"limit", "9"}, PlaylistFilter.genreSearch);
        assertEquals(" - Together", FacebookShareMessage.appendToTitle);
        assertEquals("http://share.example/cover.png", FacebookShareMessage.imageUrl);
        assertEquals("New version", UpgradeMessage.title);
        assertEquals("9.9.9", UpgradeMessage.newVersionNumber);
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(welcome.isShowing());
        assertEquals("Welcome", shadowOf(welcome).getTitle().toString());
        assertEquals("Premium", PAccess.title);
        assertTrue(MusicManager.pUser);
        assertEquals(status, Utils.customDataToObject(AppSession.getSession().getUser().getCustomData()).getStatus());
        assertNull(SoundCloudSetup.cc);
        assertNull(SoundCloudSetup.cc2);
        assertNull(SoundCloudSetup.cc3);
        assertNull(SoundCloudSetup.cc4);

        // The next sync saves the user off the main thread, which stays still here
        String updated = users.getJSONObject(0).getString("updatedAt");
        // The updatedAt read above is the baseline. Polling stops when the stored value changes
        // and fails after 60 seconds; the main looper is never idled in this loop.
        new ParseUserSyncThread(app).start();
        long end = System.currentTimeMillis() + 60000;
        while (updated.equals(find("classes/User", "username", "sync@example.com").getJSONObject(0).getString("updatedAt"))) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    /**
     * Fields come as key, value pairs and are posted as one JSON object. For example,
     * put("Localization", "keyword_map", "fb1", "en", " - Together") posts
     * {"keyword_map":"fb1","en":" - Together"}. An odd count throws when i + 1 runs past the end.
     */
    private void put(String className, String... fields) throws Exception {
        JSONObject row = new JSONObject();
        for (int i = 0; i < fields.length; i += 2) row.put(fields[i], fields[i + 1]);
        rest("POST", "classes/" + className, row.toString());
    }

    private JSONArray find(String path, String key, String value) throws Exception {
        // The equality query is sent as a URL-encoded where parameter, and the matching objects
        // come back under results.
        String where = URLEncoder.encode(new JSONObject().put(key, value).toString(), "UTF-8");
        return rest("GET", path + "?where=" + where, null).getJSONArray("results");
    }

    private JSONObject rest(String method, String path, String body) throws Exception {
        // The path is appended straight onto the server URL resource.
        HttpURLConnection connection = (HttpURLConnection) new URL(app.getString(R.string.parse_server_url) + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", app.getString(R.string.parse_application_id));
        // The master key lets these calls purge classes and read or write any row.
        connection.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
        // Only calls with a body send output and a JSON content type; GET and DELETE go without.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        // The \A delimiter makes the whole response one token. A status of 400 or above makes
        // getInputStream throw, and an empty body makes next throw.
        Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        return new JSONObject(in.next());
    }
}
