/*
 * Lays files in the download folders before launch and checks what the startup scan keeps, renames
 * and deletes. It checks that the last played list is built from the finished files and plays them
 * from disk. It also checks that phone music comes from the media store through the PhoneMedia
 * provider. PhoneMedia answers every query with one song, whose path install stores in the static
 * songPath; PlayTrackTest uses the same provider.
 */
package com.alroria.taratalk.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk.utils.FileHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 8: at start the last played list comes from the downloaded files, phone music from the phone. */
public class StoragePlaylistsTest extends MediaTestBase {

    /** The phone's media store, holding one song. */
    public static class PhoneMedia extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; install sets it and
         * query reads it.
         */
        static String songPath;

        /** Puts an empty song file on the phone and this provider in front of the media store. */
        static File install() throws IOException {
            File song = new File(Environment.getExternalStorageDirectory(), "home.mp3");
            // The song file exists but is empty.
            new FileOutputStream(song).close();
            songPath = song.getPath();
            // Registering under MediaStore.AUTHORITY sends resolver queries on media store URIs to
            // this class.
            Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
            return song;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are whatever the caller asks for, so projection must not be null. Every
            // query gets the same single row, whatever its uri, selection or order.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.Audio.Media._ID: row[i] = 7; break;
                    case MediaStore.Audio.Media.TITLE: row[i] = "Home song"; break;
                    case MediaStore.Audio.Media.DATA: row[i] = songPath; break;
                    // Any other column, such as a duration, gets 60000.
                    default: row[i] = 60000;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        /**
         * Returning true marks the provider as loaded; inserts, deletes and updates change
         * nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void lastPlayedAndPhoneMusicFromStorage() throws Exception {
        File song = PhoneMedia.install();
        // Four finished-folder names are created: a full name for 201, "dl_301" with only an id,
        // "dl_abc" whose id is not a number, and "ab" without the prefix.
        for (String name : new String[]{"dl_201_" + FileHelper.encodeString("Blue jazz") + "_60000", "dl_301", "dl_abc", "ab"}) {
            assertTrue(finishedFile(name).createNewFile());
        }
        // "dl_55" sits in the download folder, not the finished one.
        File loose = new File(MusicManager.getInstance().getDlFolderDir(), "dl_55");
        assertTrue(loose.createNewFile());

        launch();
        // "dl_301" is renamed to the full name built from catalogue entry 301: its title "Old
        // file" encoded, and its length 60000. "dl_abc" and the loose download are deleted, and
        // "ab" is left alone.
        assertTrue(finishedFile("dl_301_Old+file_60000").exists());
        assertFalse(finishedFile("dl_301").exists());
        assertFalse(finishedFile("dl_abc").exists());
        assertTrue(finishedFile("ab").exists());
        assertFalse(loose.exists());

        click(R.id.lastplayed_palylist_button);
        // Only the two finished tracks, 201 and 301, make the list. Their titles are compared as a
        // set because their order is not fixed here.
        waitFor(() -> listShows(2));
        assertEquals(new HashSet<>(Arrays.asList("Blue jazz", "Old file")),
                new HashSet<>(Arrays.asList(MusicManager.recentPlayedPlayList.get(0).title, MusicManager.recentPlayedPlayList.get(1).title)));
        play(0);
        // The track is on disk, so it plays as DLED rather than as a download.
        assertEquals(MusicManager.PlayingType.DLED, MusicManager.getInstance().currentPlayingType);

        click(R.id.phonemusic_palylist_button);
        waitFor(() -> listShows(1));
        play(0);
        assertEquals("Home song", text(R.id.songName));
        // The phone song plays straight from the file the provider named.
        assertEquals(song.getPath(), MusicManager.getInstance().currentTrack.downloadedAbsolutePath);
    }
}
