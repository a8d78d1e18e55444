package com.alroria.taratalk.ui.chats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.base.BaseActivity;
import com.alroria.taratalk.ui.chats.mediaplayer.MediaNotificationClass;
import com.alroria.taratalk.ui.chats.mediaplayer.MediaPlayerStartAsyncTask;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk.ui.chats.mediaplayer.SoundCloudFindTracksAsyncTask;
import com.alroria.taratalk.ui.chats.mediaplayer.TaraTrack;
import com.alroria.taratalk.ui.chats.mediaplayer.UpdateSeekBarTime;
import com.quickblox.chat.model.QBDialog;

import java.util.ArrayList;

/**
 * A chat screen with the same media panel as MainActivity. While it is shown it is
 * MusicManager.nowEnteringMediaActivity, so the player's play, pause, search results, state and
 * track end come here.
 */
public abstract class BaseDialogActivity extends BaseActivity {

    public static final String EXTRA_DIALOG = "dialog";
    public static final String EXTRA_OPEN_TYPE = "open_type";

    public enum DialogOpenType {
        OPEN_CHAT_MODE, OPEN_LISTEN_MODE
    }

    protected QBDialog dialog;

    protected static Intent createIntent(Context context, Class<? extends BaseDialogActivity> activityClass,
                                         QBDialog dialog, DialogOpenType openType) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(EXTRA_DIALOG, dialog);
        intent.putExtra(EXTRA_OPEN_TYPE, openType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        initMediaPanel();
        updateSeekBarTime = new UpdateSeekBarTime(remainingDuration, finishedDuration, seekBar, bar, durationHandler, this);

        dialog = (QBDialog) getIntent().getSerializableExtra(EXTRA_DIALOG);
        // Listen mode shows the panel with the track that is playing, and plays the track picked
        // to listen together with when it is another one, as a tapped row plays: a downloaded
        // file at once, any other track looked up by id, whose result plays here.
        if (getIntent().getSerializableExtra(EXTRA_OPEN_TYPE) == DialogOpenType.OPEN_LISTEN_MODE) {
            checkAndSetMediaPlayerControl();
            TaraTrack picked = MusicManager.getInstance().selectedTrack;
            if (!picked.id.isEmpty() && !picked.id.equalsIgnoreCase(MusicManager.getInstance().playingTrackId)) {
                if (!picked.downloadedAbsolutePath.isEmpty()) {
                    MusicManager.getInstance().currentTrack = new TaraTrack(picked);
                    new MediaPlayerStartAsyncTask(this).execute(picked.streamUrl);
                } else {
                    new SoundCloudFindTracksAsyncTask(this).execute(picked.id, "", "", "", "");
                }
            }
        } else {
            showMediaControlsLayout(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MusicManager.nowEnteringMediaActivity = this;
    }

    public String getRoomId() {
        return dialog.getDialogId();
    }

    public void runSoundCloudFindTrackAsyncPreExecute() {
        Toast.makeText(this, getString(R.string.waiting_search), Toast.LENGTH_SHORT).show();
    }

    /**
     * The first track found plays, unless it is the one playing; nothing found restores the player
     * state and says so.
     */
    public void runSoundCloudFindTrackAsyncPostExecute(int playlistIndex, ArrayList<TaraTrack> taraTracks) {
        if (taraTracks.isEmpty()) {
            if (MusicManager.getInstance().mp != null && MusicManager.getInstance().mp.isPlaying()) {
                MusicManager.getInstance().playerstate = getString(R.string.play_progress);
            } else {
                MusicManager.getInstance().playerstate = "playerstate";
            }
            Toast.makeText(this, getString(R.string.media_settings_no_items), Toast.LENGTH_SHORT).show();
        } else if (!MusicManager.getInstance().playingTrackId.equalsIgnoreCase(taraTracks.get(0).id)) {
            // Built as the media room builds it, with the SoundCloud track, so its details are
            // filled in when it plays
            TaraTrack found = taraTracks.get(0);
            TaraTrack track = new TaraTrack();
            track.title = found.title;
            track.streamUrl = found.streamUrl;
            track.id = found.id;
            track.displaySongId = found.displaySongId;
            track.soundCloudTrack = found.soundCloudTrack;
            track.songDuration = found.songDuration;
            track.size = found.size;
            MusicManager.getInstance().currentTrack = track;
            new MediaPlayerStartAsyncTask(this).execute(track.streamUrl);
        }
    }

    /**
     * As in the media room: a changed state that MusicManager.isPlayerStateToNotify lets through is
     * posted as the notification, with this chat's title as the friend name.
     */
    public void displayPlayerState(String playerState) {
        if (MusicManager.getInstance().currentPlayerState != playerState) {
            MusicManager.getInstance().currentPlayerState = playerState;
            if (MusicManager.isPlayerStateToNotify(this, playerState)) {
                boolean isFinished = playerState.equalsIgnoreCase(getString(R.string.finished));
                // A friend without a name leaves the notification's default text ("Friend")
                String friendName = TextUtils.isEmpty(getTitle()) ? "Friend" : getTitle().toString();
                MediaNotificationClass.setNotification(this, MusicManager.getInstance().currentTrack.title, isFinished, friendName);
            }
        }
    }

    /**
     * The track ended: as in the media room, the repeat mode picks what plays next (the same track,
     * the next of its playlist, a random one) or the panel shows it finished.
     */
    public void audioPlayingFinished() {
        MusicManager.getInstance().playerstate = getString(R.string.finished);
        updateUIForAudioPlayingFinished();
        switch (MusicManager.getInstance().repeated) {
            case ON:
                playMediaPlayer(null);
                break;
            case PLAY_IN_ORDER:
            case SHUFFLE:
                MusicManager.playNextOfPlaylistOfCurrentTrack(this, MusicManager.getInstance().repeated == MusicManager.RepeatedType.SHUFFLE);
                break;
            default:
                updateUIForReallyPlayingFinished();
                displayPlayerState(MusicManager.getInstance().playerstate);
                break;
        }
    }
}
