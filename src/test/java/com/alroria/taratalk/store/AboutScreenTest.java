/*
 * Opens the About screen from the main menu and checks its link targets and version text. It also
 * checks that a pending upgrade message appears as a dialog only once, and that the Facebook like
 * and share buttons end in errors. A second test reaches the same share error from a track's
 * bottom sheet. Activity setup, searching and clicking come from MediaTestBase.
 */
package com.alroria.taratalk.store;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.TextView;

import com.alroria.taratalk.BuildConfig;
import com.alroria.taratalk.R;
import com.alroria.taratalk.media.MediaTestBase;
import com.alroria.taratalk.ui.servermessage.UpgradeMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the About screen from MainActivity's menu; job 7's Facebook share. */
public class AboutScreenTest extends MediaTestBase {

    @Test
    public void linksVersionShareErrorAndUpgradeOnce() {
        // An unseen upgrade with a title is set up so that opening About has something to show;
        // its title is asserted on the dialog below.
        UpgradeMessage.title = "New version";
        UpgradeMessage.description = "Faster";
        UpgradeMessage.newVersionNumber = "9.0";
        UpgradeMessage.isShown = false;
        launch();
        openAbout();

        // link takes the first URLSpan in the view's text, so a view with no link fails here with
        // an index error rather than a mismatch.
        assertEquals("http://www.company.example", link(R.id.homepage));
        assertEquals("http://www.company.example/connect.html", link(R.id.about_connect));
        assertEquals("http://quickblox.com/", link(R.id.quickblox));
        // The version line is the stn_version string formatted with the build's version name.
        assertEquals(activity.getString(R.string.stn_version, BuildConfig.VERSION_NAME), text(R.id.aboutVersionTextView));
        click(R.id.soundcloud);
        assertEquals(Uri.parse("http://www.soundcloud.com"), shadowOf(activity).getNextStartedActivity().getData());

        // Opening About is expected to have left the upgrade prompt as the newest dialog.
        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(upgrade.isShowing());
        assertEquals("New version", shadowOf(upgrade).getTitle().toString());

        click(R.id.likeViewFacebook);
        // The LikeView stub passes a FacebookException to its error listener on every tap; the app
        // turns that into a toast whose text starts with "Error".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
        click(R.id.shareOnFacebook);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.facebook_share_button_error), description(error));
        error.findViewById(R.id.ok).performClick();
        assertFalse(error.isShowing());

        // Counting the shown dialogs before and after a second open proves the upgrade prompt is
        // not shown again.
        int shown = ShadowDialog.getShownDialogs().size();
        openAbout();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** Job 7's Facebook share from the track sheet: no Facebook app here, so the error shows. */
    @Test
    public void trackSheetShareShowsError() {
        launch();
        search("rain", 3);
        // Taps the edit control on the first search result to open its bottom sheet of actions.
        list().getAdapter().getView(0, null, list()).findViewById(R.id.song_edit).performClick();
        GridView sheet = ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        // The share entry is found by id rather than by position; if it is missing nothing is
        // clicked, and the final assert fails on the old dialog.
        for (int i = 0; i < sheet.getCount(); i++) {
            Object item = sheet.getItemAtPosition(i);
            if (item instanceof MenuItem && ((MenuItem) item).getItemId() == R.id.share_facebook) {
                sheet.performItemClick(null, i, sheet.getItemIdAtPosition(i));
            }
        }
        assertEquals(activity.getString(R.string.facebook_share_button_error), description(ShadowDialog.getLatestDialog()));
    }

    private static String description(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.description)).getText().toString();
    }

    private void openAbout() {
        shadowOf(activity).clickMenuItem(R.id.action_about);
        // Idling the main looper runs the work the menu click posted, so the screen and any dialog
        // exist before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String link(int id) {
        Spanned text = (Spanned) ((TextView) activity.findViewById(id)).getText();
        return text.getSpans(0, text.length(), URLSpan.class)[0].getURL();
    }
}
