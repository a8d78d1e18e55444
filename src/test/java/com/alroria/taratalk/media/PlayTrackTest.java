/*
 * Installs a phone song with artist metadata, launches, and plays a search result that is not yet
 * on disk. It checks that the track streams while it downloads to a finished file and lands in the
 * last played list. It also checks that the panel's times, fast forward, rewind, pause, play and
 * uploader name follow the track. It ends on the phone song, whose artist name opens no activity
 * when tapped.
 */
package com.alroria.taratalk.media;

import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: a tapped row plays, downloading as it goes, and the panel drives and shows it. */
public class PlayTrackTest extends MediaTestBase {

    @Test
    public void tappedRowPlaysAndPanelControlsIt() throws Exception {
        // The song and its artist metadata must exist before launch so the phone music list built
        // at start holds it.
        File song = StoragePlaylistsTest.PhoneMedia.install();
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Home singer");
        launch();
        search("rain", 3);
        // Row 1 of the "rain" results is track 102, "Rain_dance / live", with nothing of it on
        // disk yet.
        play(1);

        assertEquals(MusicManager.PlayingType.INCREMENTAL_DL, MusicManager.getInstance().currentPlayingType);
        // The finished name is "dl_", the id, the encoded title and the length in ms, joined by
        // underscores. The title's own underscore, slash and spaces come out escaped.
        assertTrue(finishedFile("dl_102_Rain%5Fdance+%2F+live_60000").exists());
        assertEquals("Rain_dance / live", text(R.id.songName));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_support_container).getVisibility());
        waitFor(() -> MusicManager.isTrackAlreadyInPlaylistByStringId(MusicManager.recentPlayedPlayList, "102"));

        // Moving the clock 2500 ms puts the player at 2.5 s of 60 s. 2500 ms shows as 2 sec and
        // the 57500 ms left shows as 57 sec, so seconds are cut down, not rounded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("0 min, 2 sec", text(R.id.finishedDuration));
        assertEquals("0 min, 57 sec", text(R.id.remainingDuration));

        click(R.id.ffButton);
        // From about 2500 ms, fast forward must reach at least 17000, and rewind must bring the
        // position back below that.
        assertTrue(MusicManager.getInstance().mp.getCurrentPosition() >= 17000);
        click(R.id.rewButton);
        assertTrue(MusicManager.getInstance().mp.getCurrentPosition() < 17000);
        click(R.id.pauseButton);
        assertFalse(playing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playButton).getVisibility());
        click(R.id.play_current_track);
        assertTrue(playing());

        openPanel(activity);
        // With the panel open, the uploader name shows the catalogue's user.username for 102.
        waitFor(() -> "uploader102".equals(text(R.id.uploaderName)));

        // A phone song's artist has no profile page to open
        click(R.id.phonemusic_palylist_button);
        waitFor(() -> listShows(1));
        play(0);
        waitFor(() -> "Home singer".equals(text(R.id.uploaderName)));
        // Old starts are cleared so that a null next activity means the tap started nothing.
        shadowOf(activity).clearNextStartedActivities();
        click(R.id.uploaderName);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
