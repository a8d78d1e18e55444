/*
 * Calls app utilities directly with the Robolectric application context: currency lookup by
 * country with its fallbacks, the default saved language, parsing and showing premium stars, the
 * old image id check, media metadata, and the splitting of server message strings. The marker and
 * the three star views are fields used by applyStars.
 */
package com.alroria.taratalk.store;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.servermessage.PAccess;
import com.alroria.taratalk.utils.CurrencyInfo;
import com.alroria.taratalk.utils.CurrencyPriceList;
import com.alroria.taratalk.utils.MediaHelper;
import com.alroria.taratalk.utils.PreferenceUtil;
import com.alroria.taratalk.utils.PremiumStarUtils;
import com.alroria.taratalk.utils.ServerMessageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17's public calls, then the faults their rules guard against. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The dd2 string separates a status's text from its star name; the dd string used below is not
     * treated as a marker.
     */
    private final String marker = context.getString(R.string.dd2);
    private final ImageView[] stars = {new ImageView(context), new ImageView(context), new ImageView(context)};

    @Test
    public void publicCalls() {
        // "mm" has its own entry, so its price of 1000.0 Ks comes back unchanged.
        assertEquals(Pair.create(1000.0, "Ks"), prices("us", "mm").findCurrencyForCountry("mm"));

        // With no language saved, the empty string comes back, not null.
        assertEquals("", PreferenceUtil.getPreferenceLanguage(context));

        assertTrue(PremiumStarUtils.isPUser("Hi" + marker + "emoji_tara2", marker));
        // One star name after the marker shows the first view with that emoji and hides the
        // second.
        assertEquals(View.VISIBLE, applyStars("Hi" + marker + "emoji_tara2"));
        assertEquals(R.drawable.emoji_tara2, shadowOf(stars[0].getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, stars[1].getVisibility());
        // Only the two cases asserted here are covered: "Jane Doe" counts as three stars and
        // "Jane" does not.
        assertTrue(PremiumStarUtils.userIsPremiumThreeStars("Jane Doe"));
        assertFalse(PremiumStarUtils.userIsPremiumThreeStars("Jane"));
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("mm");
        assertEquals("mm", PremiumStarUtils.getCountryCode(context));

        // Digits after the marker count as an old image id; a star name does not.
        assertTrue(PAccess.isContainOldImageIntId("Hi" + marker + "2130837", marker));
        assertFalse(PAccess.isContainOldImageIntId("Hi" + marker + "emoji_tara2", marker));

        ShadowMediaMetadataRetriever.addMetadata("/music/a.mp3", MediaMetadataRetriever.METADATA_KEY_ARTIST, "Singer");
        MediaHelper media = new MediaHelper("/music/a.mp3");
        assertEquals("Singer", media.artist);
        // Only the artist was registered for the path, and the genre that was never set reads as
        // "" rather than null.
        assertEquals("", media.genre);

        assertArrayEquals(new String[]{"25", "50"}, ServerMessageUtil.getSeparateArray("25;50"));
        // The two arrays are joined in order, first array first: ["pop","jazz"] and ["news"] give
        // pop, jazz, news.
        assertArrayEquals(new String[]{"pop", "jazz", "news"},
                ServerMessageUtil.getFilterArray(new String[]{"pop", "jazz"}, new String[]{"news"}));
    }

    @Test
    public void currencyFallsBackToUsThenToNothing() {
        // "th" has no entry, so the "us" entry (1.0 $) is used; without a "us" entry the result is
        // (0.0, "").
        assertEquals(Pair.create(1.0, "$"), prices("mm", "us").findCurrencyForCountry("th"));
        assertEquals(Pair.create(0.0, ""), prices("mm").findCurrencyForCountry("th"));
    }

    @Test
    public void starsHiddenWithoutMarkerOrForUnknownStar() {
        assertFalse(PremiumStarUtils.isPUser(null, marker));
        String bareMarker = context.getString(R.string.dd);
        // With the dd separator instead of dd2, no star is found and the first view is hidden; the
        // third view stays hidden too.
        assertEquals(View.GONE, applyStars("Hi" + bareMarker + "emoji_tara2"));
        assertEquals(View.GONE, stars[2].getVisibility());
        // A star name with no matching image, emoji_tara99, also hides the first view.
        assertEquals(View.GONE, applyStars("Hi" + marker + "emoji_tara99"));
    }

    /** @return how the first star view shows after applying the status */
    private int applyStars(String status) {
        // The emoji pairs are built before each apply, because the apply looks star names up in
        // them.
        PremiumStarUtils.createEmojiImagesPairs();
        PremiumStarUtils.applyPremiumStars(status, context, stars[0], stars[1], stars[2]);
        return stars[0].getVisibility();
    }

    /** A price list with an entry for each country: "us" costs 1 $, every other 1000 Ks. */
    private static CurrencyPriceList prices(String... countries) {
        ArrayList<CurrencyInfo> list = new ArrayList<>();
        for (String country : countries) {
            CurrencyInfo info = new CurrencyInfo();
            info.countryCode = country;
            info.amount = country.equals("us") ? 1.0 : 1000.0;
            info.currency = country.equals("us") ? "$" : "Ks";
            list.add(info);
        }
        return new CurrencyPriceList("sound", list);
    }
}
