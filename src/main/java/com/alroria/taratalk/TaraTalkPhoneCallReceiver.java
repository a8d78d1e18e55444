/*
 * Pauses shared music while a phone call rings or is taken, and resumes it once the line is idle
 * again. onReceive registers a PhoneStateListener with the TelephonyManager for call-state
 * changes. The listener pauses or starts the player from MusicManager's static state, going
 * through the dialog or main activity's own methods when one of those is the playing activity.
 * lastMediaPlayerActionPhoneState records whether this receiver caused the pause, and the idle
 * branch resumes only in that case.
 */
package com.alroria.taratalk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.alroria.taratalk.ui.base.BaseActivity;
import com.alroria.taratalk.ui.chats.BaseDialogActivity;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk.ui.main.MainActivity;

public class TaraTalkPhoneCallReceiver extends BroadcastReceiver {


    Context context;
    TelephonyManager telManager;
    /**
     * Starts at IDLE and is set to RINGING or OFFHOOK only when a pause actually happened. For
     * example, ringing while playing pauses and records RINGING; answering then finds the player
     * stopped and leaves RINGING in place; hanging up sees RINGING, restarts playback and resets
     * to IDLE. Music the user had already stopped before the call is never resumed, because no
     * pause was recorded.
     */
    int lastMediaPlayerActionPhoneState = TelephonyManager.CALL_STATE_IDLE;

    private PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    //Resume media that was paused because of a call
                    try {
                        // A null activity or player skips the resume and leaves the recorded state
                        // untouched, so a later idle event can still resume.
                        if (MusicManager.mediaPlayingActivity != null && MusicManager.getInstance().mp != null
                                && (lastMediaPlayerActionPhoneState == TelephonyManager.CALL_STATE_RINGING
                                || lastMediaPlayerActionPhoneState == TelephonyManager.CALL_STATE_OFFHOOK)) {
                            // Exactly one of the three paths starts the player.
                            if (MusicManager.mediaPlayingActivity instanceof BaseDialogActivity)
                                ((BaseDialogActivity)MusicManager.mediaPlayingActivity).playMediaPlayer(null);
                            else if (MusicManager.mediaPlayingActivity instanceof MainActivity) {
                                ((BaseActivity)MusicManager.mediaPlayingActivity).playMediaPlayer(null);
                            } else {
                                MusicManager.getInstance().playerstate = MusicManager.mediaPlayingActivity.getString(R.string.play_progress);
                                MusicManager.getInstance().mp.start();
                            }
                            // Reset after resuming so repeated idle events do not start the player
                            // again.
                            lastMediaPlayerActionPhoneState = TelephonyManager.CALL_STATE_IDLE;
                        }
                    } catch (Exception ex) {
                        // The state field is written after the player call, so any exception here
                        // leaves the previous record in place and is only printed.
                        System.err.println("Exception caught in TaraTalkPhoneCallReceiver onCallStateChanged exception :\n "+ ex.toString() );
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //Pause media if it is playing when a call is taken
                    try {
                        if (MusicManager.mediaPlayingActivity != null && MusicManager.getInstance().mp != null
                                && MusicManager.getInstance().mp.isPlaying()) {
                            // As in the idle case, exactly one of the three paths pauses the player.
                            if (MusicManager.mediaPlayingActivity instanceof BaseDialogActivity)
                                ((BaseDialogActivity)MusicManager.mediaPlayingActivity).pauseMediaPlayer(null);
                            else if (MusicManager.mediaPlayingActivity instanceof MainActivity) {
                                ((BaseActivity)MusicManager.mediaPlayingActivity).pauseMediaPlayer(null);
                            } else {
                                MusicManager.getInstance().playerstate = MusicManager.mediaPlayingActivity.getString(R.string.pause);
                                MusicManager.getInstance().mp.pause();
                            }
                            // Only reached when playback is running at offhook time, for example
                            // an outgoing call that has no ringing phase, or music restarted
                            // during a ring.
                            lastMediaPlayerActionPhoneState = TelephonyManager.CALL_STATE_OFFHOOK;
                        }
                    } catch (Exception ex) {
                        System.err.println("Exception caught in TaraTalkPhoneCallReceiver onCallStateChanged exception :\n "+ ex.toString() );
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    //Pause media if it is playing when the phone rings
                    try {
                        // As in the other cases, exactly one pause path runs.
                        if (MusicManager.mediaPlayingActivity != null && MusicManager.getInstance().mp != null
                                && MusicManager.getInstance().mp.isPlaying()) {
                            if (MusicManager.mediaPlayingActivity instanceof BaseDialogActivity) {
                                ((BaseDialogActivity)MusicManager.mediaPlayingActivity).pauseMediaPlayer(null);
                            } else if (MusicManager.mediaPlayingActivity instanceof MainActivity) {
                                ((BaseActivity)MusicManager.mediaPlayingActivity).pauseMediaPlayer(null);
                            } else {
                                MusicManager.getInstance().playerstate = MusicManager.mediaPlayingActivity.getString(R.string.pause);
                                MusicManager.getInstance().mp.pause();
                            }
                            // Recorded so the idle branch knows this receiver, not the user,
                            // stopped playback.
                            lastMediaPlayerActionPhoneState = TelephonyManager.CALL_STATE_RINGING;
                        }
                    } catch (Exception ex) {
                        System.err.println("Exception caught in TaraTalkPhoneCallReceiver onCallStateChanged exception :\n "+ ex.toString() );
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stores the context and registers the listener on every broadcast; the listener itself
        // holds the pause and resume logic.
        this.context = context;
        telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telManager.listen(this.phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
