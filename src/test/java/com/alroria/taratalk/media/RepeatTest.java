/*
 * Walks the repeat button through its four modes in tap order, checking the mode, toast and icon
 * each time. It ends the playing track through the completion listener to see what each mode plays
 * next. Play in order and repeat on run on the last searched list, and shuffle runs on fresh
 * search results. Off leaves the player finished with the play button showing.
 */
package com.alroria.taratalk.media;

import android.view.View;
import android.widget.ImageView;

import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the repeat button's cycle, and what plays when a track ends in each mode. */
public class RepeatTest extends MediaTestBase {

    @Test
    public void repeatModesDecideWhatPlaysNext() {
        launch();
        search("rain", 3);
        // After the "rain" search, the last searched list holds the same three tracks; row 2 is
        // 103.
        click(R.id.lastsearched_palylist_button);
        waitFor(() -> listShows(3));
        play(2);

        // Last searched plays the next track from its stored stream URL
        tapRepeat(MusicManager.RepeatedType.PLAY_IN_ORDER, R.string.play_in_order, R.drawable.ic_play_in_order);
        // Track 103 ends, and play in order moves on to 101.
        endTrack();
        waitFor(() -> "101".equals(MusicManager.getInstance().playingTrackId) && playing());

        tapRepeat(MusicManager.RepeatedType.ON, R.string.repeat_on, R.drawable.repeat_media_selected);
        // With repeat on, 101 ends and 101 plays again.
        endTrack();
        waitFor(() -> playing());
        assertEquals("101", MusicManager.getInstance().currentTrack.id);

        // A search result is looked up by id; when shuffle picks the track that ended, it plays again
        search("rain", 3);
        // Each pass ends the current track and waits until a track plays in the progress state.
        // The loop leaves once shuffle has picked the track that just ended, however many passes
        // that takes.
        tapRepeat(MusicManager.RepeatedType.SHUFFLE, R.string.shuffle_on, R.drawable.ic_shuffle);
        String ended;
        do {
            ended = MusicManager.getInstance().currentTrack.id;
            endTrack();
            waitFor(() -> playing() && activity.getString(R.string.play_progress).equals(MusicManager.getInstance().playerstate));
        } while (!ended.equals(MusicManager.getInstance().currentTrack.id));
        // The fourth tap comes back round to off.
        tapRepeat(MusicManager.RepeatedType.OFF, R.string.repeat_off, R.drawable.repeat_media);
        endTrack();
        // With repeat off the end stops the player: the state reads finished, no time remains and
        // play is offered.
        assertEquals(activity.getString(R.string.finished), MusicManager.getInstance().playerstate);
        assertEquals("0 min, 0 sec", text(R.id.remainingDuration));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playButton).getVisibility());
    }

    private void tapRepeat(MusicManager.RepeatedType mode, int toast, int icon) {
        click(R.id.repeatButton);
        assertEquals(mode, MusicManager.getInstance().repeated);
        assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
        ImageView button = activity.findViewById(R.id.repeatButton);
        // getCreatedFromResId ties the shown drawable to the resource it was loaded from.
        assertEquals(icon, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    private void endTrack() {
        // Calls the completion listener as if the 60-second track had reached its end, without
        // moving the clock.
        shadowOf(MusicManager.getInstance().mp).invokeCompletionListener();
    }
}
