package com.alroria.taratalk.store;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alroria.taratalk.R;
import com.alroria.taratalk.media.MediaTestBase;
import com.alroria.taratalk.ui.payment.TaraSoundActivity;
import com.alroria.taratalk_core.models.AppSession;
import com.alroria.taratalk_core.models.UserCustomData;
import com.alroria.taratalk_core.utils.Utils;
import com.quickblox.users.model.QBUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the store list, and the sound item opening the stars with the user's own star. */
public class TaraStoreTest extends MediaTestBase {

    /**
     * Saves a status carrying the dd2 marker and the star name emoji_tara3 on the session user,
     * then opens the store from the main menu. It checks the four-page flipper and the three
     * titled store entries. Both the flipper's second page and the first list entry must open
     * TaraSoundActivity, whose 16-cell star grid shows only the user's own star.
     */
    @Test
    public void storeListAndSoundItemShowsUsersStar() {
        QBUser user = AppSession.getSession().getUser();
        UserCustomData data = new UserCustomData();
        // The status is built as text, marker and star name, the same form that PremiumStarUtils
        // reads.
        data.setStatus("Hello" + RuntimeEnvironment.getApplication().getString(R.string.dd2) + "emoji_tara3");
        user.setCustomData(Utils.customDataToString(data));
        // updateUser stores the changed user in the session, so the store screen opened next reads
        // this status.
        AppSession.updateUser(user);
        launch();
        shadowOf(activity).clickMenuItem(R.id.action_tarastore);
        // Idling the main looper runs the work the menu click posted before the views are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, ((ViewFlipper) activity.findViewById(R.id.myflipper)).getChildCount());
        ListView list = activity.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        int[] titles = {R.string.tarasounds, R.string.taravideos, R.string.taragames};
        for (int i = 0; i < 3; i++) {
            assertEquals(activity.getString(titles[i]), ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        ((ViewFlipper) activity.findViewById(R.id.myflipper)).getChildAt(1).performClick();
        assertEquals(TaraSoundActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // performItemClick is given position 0 and a view built by the adapter, because the list
        // is never laid out in this test.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        TaraSoundActivity sound = Robolectric.buildActivity(TaraSoundActivity.class, next).setup().get();
        assertEquals(16, ((GridLayout) sound.findViewById(R.id.premium_stars)).getChildCount());
        ImageView star = sound.findViewById(R.id.star_one);
        assertEquals(View.VISIBLE, star.getVisibility());
        assertEquals(R.drawable.emoji_tara3, shadowOf(star.getDrawable()).getCreatedFromResId());
        // Only one star name is in the status, so the second star view stays hidden.
        assertEquals(View.GONE, sound.findViewById(R.id.star_two).getVisibility());
    }
}
