/*
 * Builds and posts one ongoing media-player notification with a custom layout that shows the track
 * title, an optional friend name and either a play or a pause button. Taps on those buttons go as
 * service intents to NotificationMediaControl, and a tap on the body opens MainActivity.
 * setNotificationWithFragment stores a fragment handle in a static field that other classes read,
 * then hands off to setNotification. The notification manager is cached statically by
 * setNotification, so clearMediaNotification cancels nothing until setNotification has run at
 * least once.
 */
package com.alroria.taratalk.ui.chats.mediaplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.main.MainActivity;
import com.alroria.taratalk.ui.mediaroom.MediaRoomFragment;

/**
 * MediaNotification to handle showing audio player notification bar on top
 */
public class MediaNotificationClass {

    // Notification
    private static Notification mNotification;
    /**
     * Stays null until setNotification first runs, which makes clearMediaNotification do nothing
     * before then.
     */
    private static NotificationManager mNotifiManager;
    /**
     * The same fixed id is used to post and to cancel, so each call to setNotification replaces
     * the notification already shown instead of adding another.
     */
    public static final int NOTIFICATION_ID = 201578;

    /**
     * Both PendingIntents below use the same request code, so these differing actions are what
     * keep the pause and play intents distinct under FLAG_UPDATE_CURRENT.
     */
    public static final String ACTION_PAUSE="com.alroria.taratalk.ACTION_PAUSE";
    public static final String ACTION_PLAY="com.alroria.taratalk.ACTION_PLAY";
    public static Context notificationContext;
    public static final int REQUEST_CODE_STOP = 1;

    /**
     * MediaRoomFragment set through setNotificationWithFragment, so it may or may not be set.
     */
    public static MediaRoomFragment mediaRoomFragment = null;

    /**
     * The handle is stored before posting; MediaPlayerStartAsyncTask reads it to refresh the
     * playlist adapter, and passing null clears a handle stored earlier.
     */
    public static void setNotificationWithFragment(Context c, String song_name, boolean state, String friendname, MediaRoomFragment mediaRoomFragmentHandle) {
        mediaRoomFragment = mediaRoomFragmentHandle;
        setNotification(c, song_name, state, friendname);
    }

    /**
     * When state is true the pause button is hidden and play is shown, and when false the reverse;
     * friendname must be non-null, and the literal "Friend" leaves friend_name with the layout's
     * own text.
     */
    public static void setNotification(Context c, String song_name, boolean state, String friendname){

        notificationContext = c;
        mNotifiManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent iPause= new Intent(ACTION_PAUSE, null, c, NotificationMediaControl.class);
        PendingIntent pendingPause = PendingIntent.getService(c, REQUEST_CODE_STOP, iPause, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent iPlay= new Intent(ACTION_PLAY, null, c, NotificationMediaControl.class);
        PendingIntent pendingPlay = PendingIntent.getService(c, REQUEST_CODE_STOP, iPlay, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Bitmap large_icon_bmp = ((BitmapDrawable) c.getResources().getDrawable(R.drawable.taratalk_logo_300dpi_100x100)).getBitmap();
        Intent intent = new Intent(c, MainActivity.class);
        PendingIntent activity = PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_IMMUTABLE);


        // The builder only supplies the icons, ticker and ongoing flag; the visible content comes
        // from the RemoteViews assigned to contentView below, which replaces the builder's layout.
        mNotification = new NotificationCompat.Builder(c)
                .setOngoing(true)
                .setSmallIcon(R.drawable.taratalk_transparent_launcher)
                .setLargeIcon(large_icon_bmp)
                .setTicker("TaraTalk")
                .build();

        RemoteViews remoteView = new RemoteViews(c.getPackageName(), R.layout.notification_mediaplayer);
        remoteView.setTextViewText(R.id.noti_song_title, song_name);
        if(!friendname.equals("Friend")){
            remoteView.setTextViewText(R.id.friend_name, friendname);
        }
        if(state) {
            remoteView.setViewVisibility(R.id.noti_media_pause, View.GONE);
            remoteView.setViewVisibility(R.id.noti_media_play, View.VISIBLE);
        }else{
            remoteView.setViewVisibility(R.id.noti_media_pause, View.VISIBLE);
            remoteView.setViewVisibility(R.id.noti_media_play, View.GONE);
        }
        remoteView.setOnClickPendingIntent(R.id.noti_media_play, pendingPlay);
        remoteView.setOnClickPendingIntent(R.id.noti_media_pause, pendingPause);


        mNotification.contentView = remoteView;
        mNotification.contentIntent = activity;
        System.out.println("MediaNotificationClass : startNotification " + " : notification exiting");
        if (mNotifiManager != null) {
            // notification_id allows you to update the notification later on.
            mNotifiManager.notify(NOTIFICATION_ID, mNotification);
        }

    }

    public static void clearMediaNotification(){
        if (mNotifiManager != null) {
            mNotifiManager.cancel(NOTIFICATION_ID);
        }
    }
}
