/*
 * Forwards play and pause intents to whichever activity currently owns playback, then rebuilds or
 * removes the media notification. The target activities come from two static fields:
 * MediaNotificationClass.notificationContext and MusicManager.mediaPlayingActivity. The
 * notification title comes from MusicManager's current track. Only onStartCommand does any work;
 * binding is refused.
 */
package com.alroria.taratalk.ui.chats.mediaplayer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.alroria.taratalk.ui.base.BaseActivity;
import com.alroria.taratalk.ui.chats.BaseDialogActivity;
import com.alroria.taratalk.ui.main.MainActivity;

public class NotificationMediaControl extends Service {

    /**
     * Returning null refuses binding, so the service is reachable only through started intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service. A null or empty action, or
        // any action other than the two constants, is ignored.
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals(MediaNotificationClass.ACTION_PLAY)) {
                    play();
                } else if (action.equals(MediaNotificationClass.ACTION_PAUSE)) {
                    pause();
                }
            }

        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void pause() {
        System.out.println("NotificationMediaControl : pause : ");
        // With no stored notification context there is no activity to pause, so the notification
        // is only removed.
        if (MediaNotificationClass.notificationContext == null) {
            MediaNotificationClass.clearMediaNotification();
        } else {
            // This check is separate from the MainActivity check below, so a dialog activity and
            // MainActivity can both be paused by one intent.
            if (MediaNotificationClass.notificationContext instanceof BaseDialogActivity) {
                ((BaseDialogActivity) MediaNotificationClass.notificationContext).pauseMediaPlayer(null);
            }
            // The notification is rebuilt only when MainActivity owns playback; in every other
            // case it is cleared. The boolean passed is true here and false in play(), and that is
            // the only argument that differs between the two calls.
            if (MusicManager.mediaPlayingActivity instanceof MainActivity) {
                ((BaseActivity) MusicManager.mediaPlayingActivity).pauseMediaPlayer(null);
                // MusicManager's currentTrack must be non-null at this point, because its title is
                // read directly.
                MediaNotificationClass.setNotification(MediaNotificationClass.notificationContext, MusicManager.getInstance().currentTrack.title, true, "Friend");

            } else {
                //if activity is not Main Activity
                MediaNotificationClass.clearMediaNotification();
            }
        }
    }


    private void play() {
        System.out.println("NotificationMediaControl : play :");
        if (MediaNotificationClass.notificationContext == null) {
            MediaNotificationClass.clearMediaNotification();
        } else {
            // play() mirrors pause() step for step and calls playMediaPlayer instead of
            // pauseMediaPlayer.
            if (MediaNotificationClass.notificationContext instanceof BaseDialogActivity) {
                ((BaseDialogActivity) MediaNotificationClass.notificationContext).playMediaPlayer(null);
            }
            if (MusicManager.mediaPlayingActivity instanceof MainActivity) {
                ((BaseActivity) MusicManager.mediaPlayingActivity).playMediaPlayer(null);
                MediaNotificationClass.setNotification(MediaNotificationClass.notificationContext, MusicManager.getInstance().currentTrack.title, false, "Friend");
            } else {
                MediaNotificationClass.clearMediaNotification();
            }
        }
    }


}
