/*
 * Uses the bottom sheet opened by a row's edit icon to add tracks to favourites and delete them,
 * checking each toast. It then clears the favourites in memory and launches again to see them come
 * back. Finally it toggles the panel's star on a playing track and lowers the favourite limit to
 * reach the full message.
 */
package com.alroria.taratalk.media;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.view.MenuItem;

import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk.ui.servermessage.DownloadSizeLimit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 7: the song edit sheet, the panel's favourite star and favourites kept over a restart. */
public class TrackSheetTest extends MediaTestBase {

    @Test
    public void sheetStarAndSavedFavourites() {
        launch();
        search("rain", 3);
        // Row 1 is 102; adding it twice gives the already-in message.
        pickOnRow(1, R.id.addToFavourite);
        assertEquals(activity.getString(R.string.added_to_favourit_playlist), ShadowToast.getTextOfLatestToast());
        pickOnRow(1, R.id.addToFavourite);
        assertEquals(activity.getString(R.string.already_in_favourite), ShadowToast.getTextOfLatestToast());
        // Deleting row 0, track 101, leaves two rows with 102 first.
        pickOnRow(0, R.id.delete);
        assertEquals(activity.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertTrue(listShows(2));
        assertEquals("102", rowId(0));

        // The app starts again: the favourites come back from their file
        MusicManager.favouritePlayList = new ArrayList<>();
        launch();
        click(R.id.favourite_palylist_button);
        // Only 102 comes back, the one track that was added.
        waitFor(() -> listShows(1));
        assertEquals("102", rowId(0));

        search("rain", 3);
        play(2);
        // Track 103 plays, and the star adds it beside 102, making two favourites.
        click(R.id.selectFavourite);
        assertEquals(2, MusicManager.favouritePlayList.size());
        // A second tap removes it, and a third adds it again, back to two.
        click(R.id.selectFavourite);
        assertEquals(activity.getString(R.string.removed_from_playlist), ShadowToast.getTextOfLatestToast());
        click(R.id.selectFavourite);
        assertEquals(activity.getString(R.string.added_to_favourit_playlist), ShadowToast.getTextOfLatestToast());
        // With the limit at 2 and two favourites held, adding row 0 is refused as full.
        DownloadSizeLimit.numberOfFavouriteLimit = 2;
        pickOnRow(0, R.id.addToFavourite);
        assertEquals(activity.getString(R.string.your_favourite_list_is_full), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the row's song edit icon and the sheet's item. */
    private void pickOnRow(int position, int itemId) {
        // A row view is built fresh from the adapter so its edit icon can be clicked; that click
        // opens the bottom sheet as the latest dialog.
        View row = list().getAdapter().getView(position, null, list());
        row.findViewById(R.id.song_edit).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        ListAdapter items = grid.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Sheet entries are matched by menu item id, skipping any that are not MenuItems. The
            // first match is clicked, and the looper is idled once after.
            if (items.getItem(i) instanceof MenuItem && ((MenuItem) items.getItem(i)).getItemId() == itemId) {
                grid.performItemClick(null, i, items.getItemId(i));
                waitFor(() -> true);
                return;
            }
        }
        // Fails when the sheet has no item with that id.
        assertFalse("no sheet item " + itemId, true);
    }
}
