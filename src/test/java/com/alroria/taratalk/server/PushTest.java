/*
 * Sends the Parse push receive broadcast with a JSON payload and checks the one notification it
 * posts: its title and text, and where its immutable content intent leads. A plain push opens
 * SplashActivity, and starting that activity with the saved intent removes the notification. A
 * push of type playstore_link opens the app's store page instead.
 */
package com.alroria.taratalk.server;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alroria.taratalk.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: a Parse push reaches the app's receiver and becomes a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Both fields use the same Robolectric application, so notifications sees everything the
     * receiver posts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void pushPostsNotificationThatOpensSplashOrTheStore() {
        Notification news = push("news");
        assertEquals("Concert", news.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Tonight at eight", news.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opened = shadowOf(news.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(shadowOf(news.contentIntent).isImmutable());

        // Starting the splash screen with the intent the notification carries is what clears it,
        // leaving none.
        Robolectric.buildActivity(SplashActivity.class, opened).setup();
        assertEquals(0, notifications.size());

        Intent store = shadowOf(push("playstore_link").contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        Uri page = store.getData();
        // The store link points at play.google.com with an id that begins with the app's package
        // name.
        assertEquals("play.google.com", page.getHost());
        assertTrue(page.getQueryParameter("id").startsWith(app.getPackageName()));
        assertEquals(1, notifications.size());
    }

    private Notification push(String type) {
        // The broadcast is limited to the app's package. The payload gives the title, the alert,
        // and the type that picks where the notification leads.
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", "{\"title\":\"Concert\",\"alert\":\"Tonight at eight\",\"type\":\"" + type + "\"}"));
        // Idling lets the receiver's work finish before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one notification must exist after each push, so the second push relies on the
        // first being gone.
        assertEquals(1, notifications.size());
        return notifications.getAllNotifications().get(0);
    }
}
