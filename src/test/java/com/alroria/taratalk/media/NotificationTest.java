/*
 * Plays "Rain song" from a search, then works the media notification as the system would. It
 * inflates the posted RemoteViews into a real view, clicks the pause and play buttons, and starts
 * the NotificationMediaControl service their PendingIntents name. After each press it checks the
 * player and which button the next notification shows. Every press drains the list of started
 * services first, so the intent it reads back comes from that click.
 */
package com.alroria.taratalk.media;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.chats.mediaplayer.MediaNotificationClass;
import com.alroria.taratalk.ui.chats.mediaplayer.NotificationMediaControl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the playing track's notification, whose buttons pause and play it. */
public class NotificationTest extends MediaTestBase {

    @Test
    public void notificationButtonsReachThePlayer() {
        launch();
        search("rain", 3);
        play(0);

        View shown = notification();
        assertEquals("Rain song", ((TextView) shown.findViewById(R.id.noti_song_title)).getText().toString());
        // While the track plays, the play button is hidden and pause is offered.
        assertEquals(View.GONE, shown.findViewById(R.id.noti_media_play).getVisibility());
        press(shown, R.id.noti_media_pause);
        assertFalse(playing());

        shown = notification();
        assertEquals(View.GONE, shown.findViewById(R.id.noti_media_pause).getVisibility());
        press(shown, R.id.noti_media_play);
        assertTrue(playing());
        assertEquals(View.VISIBLE, notification().findViewById(R.id.noti_media_pause).getVisibility());
    }

    private View notification() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each call inflates the latest notification posted under NOTIFICATION_ID, so a view taken
        // before a press does not show what the press changed.
        return shadowOf(manager).getNotification(MediaNotificationClass.NOTIFICATION_ID).contentView.apply(activity, null);
    }

    /** Taps the button; the system starts the service its PendingIntent names. */
    private void press(View shown, int button) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
        shown.findViewById(button).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationMediaControl.class.getName(), started.getComponent().getClassName());
        // Robolectric records the start but does not run the service, so the service is built with
        // that intent and onStartCommand runs with flags 0 and start id 1.
        Robolectric.buildService(NotificationMediaControl.class, started).create().startCommand(0, 1);
        // Idles the looper once so whatever the service posted runs before the checks.
        waitFor(() -> true);
    }
}
