/*
 * Keeps the caller's list by reference, and populatePlaylistWithPhoneMedia replaces its contents
 * in place, so every holder of that list sees the new tracks. It queries MediaStore's external
 * audio rows flagged as music, sorted by title, and turns each row into a TaraTrack.
 */
package com.alroria.taratalk.utils;

import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.alroria.taratalk.App;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk.ui.chats.mediaplayer.TaraTrack;

import java.util.ArrayList;

/**
 * Fills a playlist with the music files on the phone, as local tracks: already played sounds whose
 * stream url and downloaded path are the file, so the player opens the file itself.
 */
public class LocalPhoneMedia {

    /**
     * The loop reads these columns by position 0 to 4, so their order here must match it.
     */
    private static final String[] PROJECTION = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};

    private final ArrayList<TaraTrack> playList;

    public LocalPhoneMedia(ArrayList<TaraTrack> playList) {
        this.playList = playList;
    }

    public void populatePlaylistWithPhoneMedia() {
        // Cleared first, so a permission failure or a null cursor leaves the list empty rather
        // than holding old tracks.
        playList.clear();
        Cursor cursor;
        try {
            cursor = App.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        } catch (SecurityException e) {
            // Raised when the app lacks permission to read storage.
            Log.e(LocalPhoneMedia.class.getSimpleName(), "no permission to read the phone's music", e);
            return;
        }
        if (cursor == null) return;
        try {
            while (cursor.moveToNext()) {
                TaraTrack track = new TaraTrack();
                // The MediaStore row id is prefixed, so row 42 gives the id "local42".
                track.id = "local" + cursor.getLong(0);
                track.displaySongId = MusicManager.LocalMusicFileDefaultDisplaySongId;
                track.title = cursor.getString(1);
                track.downloadedAbsolutePath = cursor.getString(2);
                track.streamUrl = track.downloadedAbsolutePath;
                track.songDuration = cursor.getInt(3);
                track.size = cursor.getInt(4);
                track.taraTrackType = TaraTrack.TaraTrackType.ALREADY_PLAYED_SOUND;
                // Rows with no title or no file path are skipped.
                if (track.title != null && track.downloadedAbsolutePath != null) playList.add(track);
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            cursor.close();
        }
    }
}
