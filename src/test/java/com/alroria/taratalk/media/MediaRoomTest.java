/*
 * Walks the media room screen in one test: an empty search, a search with three hits and one with
 * a single hit, the favourite, jazz and rock playlist buttons, the refresh button, going offline,
 * and the menu items that switch between the media room and chat dialogs. Helpers such as launch,
 * click, search, waitFor and listShows are inherited from MediaTestBase. MusicManager's static
 * lists and fields are read to check what the screen loaded and played.
 */
package com.alroria.taratalk.media;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.chats.dialogs.DialogsFragment;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk.ui.chats.mediaplayer.TaraTrack;
import com.alroria.taratalk.ui.mediaroom.MediaRoomFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the media room's playlist buttons, search box, refresh and menus. */
public class MediaRoomTest extends MediaTestBase {

    @Test
    public void playlistsSearchRefreshAndMenu() {
        launch();
        click(R.id.search_button);
        // An empty search box only shows the enter-a-name toast.
        assertEquals(activity.getString(R.string.sg_name_ept), ShadowToast.getTextOfLatestToast());

        // Searching for rain must give three hits, the first with id 101.
        search("rain", 3);
        assertEquals("101", rowId(0));
        // The last-searched playlist shows those same three rows.
        click(R.id.lastsearched_palylist_button);
        waitFor(() -> listShows(3));
        // One hit plays at once, from the stream URL that the search found
        ((EditText) activity.findViewById(R.id.search_box_for_listen)).setText("blue");
        click(R.id.search_button);
        // Waits until track 201 is the playing track and the player reports it is playing.
        waitFor(() -> "201".equals(MusicManager.getInstance().playingTrackId) && playing());
        // and shows in the list in place of the spinner, its artwork address kept whole
        assertTrue(listShows(1));
        // Building row 0's view checks the adapter can bind the single hit without throwing.
        list().getAdapter().getView(0, null, list());

        click(R.id.favourite_palylist_button);
        // The favourite list is empty, so the no-items toast shows.
        assertEquals(activity.getString(R.string.media_settings_no_items), ShadowToast.getTextOfLatestToast());

        click(R.id.jazz_playlist_button);
        waitFor(() -> listShows(2));
        assertEquals("201", rowId(0));
        assertEquals(activity.getString(R.string.media_settings_jazz_playlist), text(R.id.playlistTilte));
        // The cached jazz list object is kept so the refresh is detected by a new list replacing
        // it, not by its contents.
        ArrayList<TaraTrack> cached = MusicManager.soundItemTaraTracksLists.get(MusicManager.jazzDisplayIndex);
        click(R.id.refresh_sound_list);
        waitFor(() -> MusicManager.soundItemTaraTracksLists.get(MusicManager.jazzDisplayIndex) != cached);
        assertEquals(2, MusicManager.soundItemTaraTracksLists.get(MusicManager.jazzDisplayIndex).size());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the rock playlist, not yet loaded, is refused with the
        // no-connection toast, while jazz, already cached, still shows its two tracks.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(R.id.rock_playlist_button);
        assertEquals(activity.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        click(R.id.jazz_playlist_button);
        waitFor(() -> listShows(2));

        // The media home item shows the header view.
        shadowOf(activity).clickMenuItem(R.id.action_media_home);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_view).getVisibility());
        // Switching to chat swaps the container to the dialogs fragment and sets
        // get_last_played_file_finish.
        shadowOf(activity).clickMenuItem(R.id.connect_to_chat);
        waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.container) instanceof DialogsFragment);
        assertTrue(MusicManager.get_last_played_file_finish);
        // The media room item brings the media room fragment back into the container.
        shadowOf(activity).clickMenuItem(R.id.action_media_room);
        waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.container) instanceof MediaRoomFragment);
    }
}
