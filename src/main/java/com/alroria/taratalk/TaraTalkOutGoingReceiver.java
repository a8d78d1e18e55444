/*
 * Pauses shared music playback when this receiver fires, reading the playing activity and the
 * player from MusicManager's static state. Nothing happens unless an activity is recorded, a
 * player exists and it is currently playing.
 */
package com.alroria.taratalk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alroria.taratalk.ui.base.BaseActivity;
import com.alroria.taratalk.ui.chats.BaseDialogActivity;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk.ui.main.MainActivity;

public class TaraTalkOutGoingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        //Pause media if it is playing when an outgoing call starts
        if (MusicManager.mediaPlayingActivity != null && MusicManager.getInstance().mp != null
                && MusicManager.getInstance().mp.isPlaying()) {
            // Dialog and main activities pause through their own pauseMediaPlayer method; for any
            // other activity the state label is set to the pause string and the player is paused
            // directly.
            if (MusicManager.mediaPlayingActivity instanceof BaseDialogActivity) {
                ((BaseDialogActivity)MusicManager.mediaPlayingActivity).pauseMediaPlayer(null);
            } else if (MusicManager.mediaPlayingActivity instanceof MainActivity) {
                ((BaseActivity)MusicManager.mediaPlayingActivity).pauseMediaPlayer(null);
            } else {
                MusicManager.getInstance().playerstate = MusicManager.mediaPlayingActivity.getString(R.string.pause);
                MusicManager.getInstance().mp.pause();
            }
        }

    }
}
