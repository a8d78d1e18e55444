/*
 * Feeds made-up server messages into ServerMessageUtil.extractServerMessages and checks where they
 * land. Localized texts are picked by the language saved in preferences, with English as the
 * fallback. Semicolon lists are split into arrays. Each DownloadSizeLimit field that fails to
 * parse keeps its value. Messages are built by the message helper from a keyword and up to four
 * values, and changes to the static lists and fields carry into later calls in the same test.
 */
package com.alroria.taratalk.server;

import android.app.Application;
import android.content.Context;

import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk.ui.servermessage.DownloadSizeLimit;
import com.alroria.taratalk.ui.servermessage.FacebookShareMessage;
import com.alroria.taratalk.ui.servermessage.PlaylistFilter;
import com.alroria.taratalk.ui.servermessage.ServerLocalization;
import com.alroria.taratalk.utils.ServerMessageUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The rules ServerMessageUtil applies server messages by. */
public class ServerMessageRulesTest extends ServerTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void localizedTextFollowsTheChosenLanguageElseEnglish() {
        // Each of the four languages gets its own text, so the text read back shows which language
        // was chosen.
        ServerLocalization text = new ServerLocalization();
        text.en = "EN";
        text.zh = "ZH";
        text.my = "MY";
        text.mm = "MM";
        ServerMessageUtil.serverLocalizations.put("share_title", text);
        // Kept so the check below can show that an unknown key leaves the description as it was.
        String description = FacebookShareMessage.description;
        // Value one names the localization key for the title text, and value two names a key the
        // map lacks.
        ServerMessageUtil.serverMessages.add(message("FacebookShareMessage", "share_title", "no_such_text", null, null));
        // Pairs of saved locale and expected title text; "fr" has no field, so it falls back to
        // English.
        String[][] expected = {{"zh", "ZH"}, {"my", "MY"}, {"mm", "MM"}, {"en", "EN"}, {"fr", "EN"}};
        for (String[] language : expected) {
            // commit writes at once, so the extraction straight after sees the new locale.
            app.getSharedPreferences("Language", Context.MODE_PRIVATE).edit().putString("locale", language[0]).commit();
            ServerMessageUtil.extractServerMessages(app);
            assertEquals(language[1], FacebookShareMessage.appendToTitle);
        }
        // A text the server has no localization for leaves the one the app has
        assertEquals(description, FacebookShareMessage.description);
    }

    @Test
    public void separateArraySplitsOnSemicolonsSkippingEmptyParts() {
        // Empty parts between or after semicolons are dropped: "order;hotness;;limit;5;" gives
        // four strings, and "" gives none.
        assertArrayEquals(new String[]{"order", "hotness", "limit", "5"}, ServerMessageUtil.getSeparateArray("order;hotness;;limit;5;"));
        assertArrayEquals(new String[0], ServerMessageUtil.getSeparateArray(""));
        // getFilterArray puts the second array after the first: {"a"} and {"b","c"} give
        // {"a","b","c"}.
        assertArrayEquals(new String[]{"a", "b", "c"},
                ServerMessageUtil.getFilterArray(new String[]{"a"}, ServerMessageUtil.getSeparateArray("b;c")));
    }

    @Test
    public void downloadLimitThatDoesNotParseKeepsItsValueAndTheOthersApply() {
        // The values are 5 for the size by duration and 50 for storage, then two normal;premium
        // pairs: 8;16 for favourites and 12;24 for the limit the recent played list reads.
        ServerMessageUtil.serverMessages.add(message("DownloadSizeLimit", "5", "50", "8;16", "12;24"));
        ServerMessageUtil.extractServerMessages(app);
        assertEquals(8, MusicManager.getNumberOfFavouriteLimit());
        assertEquals(12, MusicManager.getNumberOfRecentPlayedLimit());
        // With pUser set, the same getters return the second number of each pair.
        MusicManager.pUser = true;
        assertEquals(16, MusicManager.getNumberOfFavouriteLimit());
        assertEquals(24, MusicManager.getNumberOfRecentPlayedLimit());

        // "ten" cannot parse, so 5 stays while 60 applies. In "x;4" the bad first half leaves both
        // favourite limits at 8 and 16, and "13;26" still sets the premium download limit to 26.
        ServerMessageUtil.serverMessages.set(0, message("DownloadSizeLimit", "ten", "60", "x;4", "13;26"));
        ServerMessageUtil.extractServerMessages(app);
        assertEquals(5, DownloadSizeLimit.dlFileSizeByDuration);
        assertEquals(60, DownloadSizeLimit.availableStorageLimit);
        assertEquals(8, DownloadSizeLimit.numberOfFavouriteLimit);
        assertEquals(16, DownloadSizeLimit.numberOfFavouriteLimitP);
        assertEquals(26, DownloadSizeLimit.numberOfDlFileLimitP);

        // A limit with one entry, or none, keeps what it can't give and the messages after it apply
        ServerMessageUtil.serverMessages.set(0, message("DownloadSizeLimit", "6", "70", "9", null));
        ServerMessageUtil.serverMessages.add(message("PlaylistFilter", "limit;3", null, null, null));
        ServerMessageUtil.extractServerMessages(app);
        // "9" sets only the normal favourite limit: premium keeps 16, the missing fourth value
        // keeps 26, and the PlaylistFilter message after it still sets userSearch.
        assertEquals(9, DownloadSizeLimit.numberOfFavouriteLimit);
        assertEquals(16, DownloadSizeLimit.numberOfFavouriteLimitP);
        assertEquals(26, DownloadSizeLimit.numberOfDlFileLimitP);
        assertArrayEquals(new String[]{"limit", "3"}, PlaylistFilter.userSearch);
    }
}
