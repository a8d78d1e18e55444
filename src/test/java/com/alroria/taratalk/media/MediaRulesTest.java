/*
 * Checks the player's rules for where a track plays from, how titles are encoded for file names,
 * and how the recent lists are capped. The first test puts files with set modification times in
 * the finished-downloads folder, lowers DownloadSizeLimit's static limits, and plays search
 * results, so the choice between streaming, download while playing and a finished file, and the
 * pruning of old downloads, can be seen. track builds a minimal TaraTrack and finishedFolderSize
 * counts the folder's files.
 */
package com.alroria.taratalk.media;

import android.os.Environment;

import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk.ui.chats.mediaplayer.TaraTrack;
import com.alroria.taratalk.ui.servermessage.DownloadSizeLimit;
import com.alroria.taratalk.utils.FileHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the player rests on: where a track plays from, file names, the lists' limits. */
public class MediaRulesTest extends MediaTestBase {

    @Test
    public void playsFromFileStreamOrDownloadAndKeepsTheDownloadsInLimit() throws Exception {
        // With a limit of two finished files, the two files made below fill the folder before
        // anything plays.
        DownloadSizeLimit.numberOfDlFileLimit = 2;
        File old = finishedFile("dl_900_Old_1000");
        File oldFavourite = finishedFile("dl_901_Fav_1000");
        // oldFavourite is older than old; which one is removed later shows how pruning treats
        // favourites.
        assertTrue(old.createNewFile() && old.setLastModified(1500000000000L));
        assertTrue(oldFavourite.createNewFile() && oldFavourite.setLastModified(1000000000000L));
        launch();
        // Track 901 matches the file dl_901_Fav_1000 and is favourited, so that file must survive
        // pruning.
        MusicManager.favouritePlayList.add(track(901));
        // A track whose download and fresh link both fail can be started again
        TaraTrack gone = track(999);
        gone.streamUrl = "file:///no/such/track.mp3";
        gone.songDuration = 60000;
        gone.taraTrackType = TaraTrack.TaraTrackType.ALREADY_PLAYED_SOUND;
        MusicManager.recentPlayedPlayList.add(gone);
        click(R.id.lastplayed_palylist_button);
        waitFor(() -> listShows(3));
        // Position 2 is the third row, the unplayable track 999; it must leave the recent list and
        // the player must end up uninitialised.
        list().performItemClick(null, 2, 2);
        waitFor(() -> !MusicManager.isTrackAlreadyInPlaylist(MusicManager.recentPlayedPlayList, 999)
                && !MusicManager.getInstance().mediaPlayerInitialised);
        search("rain", 3);

        // External storage gets only 10 free blocks, so track 0 is streamed rather than
        // downloaded.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 10, 10);
        play(0);
        assertEquals(MusicManager.PlayingType.STREAMING, MusicManager.getInstance().currentPlayingType);
        // Space is now ample, yet with dlFileSizeByDuration at 0 track 1 still streams and nothing
        // is added, so the folder still holds two files.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        DownloadSizeLimit.dlFileSizeByDuration = 0;
        play(1);
        assertEquals(MusicManager.PlayingType.STREAMING, MusicManager.getInstance().currentPlayingType);
        assertEquals(2, finishedFolderSize());

        // With dlFileSizeByDuration at 10, track 2 is downloaded while playing, which takes the
        // folder past two files; bare is the oldest file but has no id, oldFavourite is next but
        // favourited, so old (id 900) is deleted and 900 leaves the recent list.
        DownloadSizeLimit.dlFileSizeByDuration = 10;
        // A file with no id in its name is passed over
        File bare = finishedFile("dl_77");
        assertTrue(bare.createNewFile() && bare.setLastModified(900000000000L));
        play(2);
        assertEquals(MusicManager.PlayingType.INCREMENTAL_DL, MusicManager.getInstance().currentPlayingType);
        waitFor(() -> !old.exists() && !MusicManager.isTrackAlreadyInPlaylist(MusicManager.recentPlayedPlayList, 900));
        assertTrue(bare.delete());
        assertTrue(oldFavourite.exists());
        // Once the test deletes bare, the folder holds two files: the kept favourite and the new
        // download.
        assertEquals(2, finishedFolderSize());
        // Raising the limit to 30 lets later downloads stay, so playing track 2 again after track
        // 1 plays it from its finished file as DLED.
        DownloadSizeLimit.numberOfDlFileLimit = 30;
        play(1);
        play(2);
        assertEquals(MusicManager.PlayingType.DLED, MusicManager.getInstance().currentPlayingType);
    }

    @Test
    public void encodedTitlesHoldNoSeparatorAndDecodeBack() {
        // Titles with underscores, slashes, asterisks, percent, plus and non-Latin letters must
        // encode without _, / or * and decode back exactly; the encoded text is the assert
        // message.
        for (String title : new String[]{"Rain_dance / live", "a*b_c%d+e", "\u1010\u101b\u102c\u1038 song"}) {
            String encoded = FileHelper.encodeString(title);
            assertFalse(encoded, encoded.contains("_") || encoded.contains("/") || encoded.contains("*"));
            assertEquals(title, FileHelper.decodeString(encoded));
        }
    }

    @Test
    public void recentListsDropTheirOldestPastTheLimit() {
        // A thousand tracks, ids 5000 to 5999, are put in recent searches before the screen
        // launches.
        for (int i = 0; i < 1000; i++) MusicManager.recentSearchPlayList.add(track(5000 + i));
        launch();
        // Cleared after launch so recent plays hold exactly 100 tracks, ids 7000 to 7099.
        MusicManager.recentPlayedPlayList.clear();
        for (int i = 0; i < 100; i++) MusicManager.recentPlayedPlayList.add(track(7000 + i));
        search("rain", 3);
        // After the search the list holds 803: the three new hits first, 101 at index 0, then 5000
        // to 5799 from index 3 to 802; 5800 to 5999 are dropped.
        assertEquals(803, MusicManager.recentSearchPlayList.size());
        assertEquals("101", MusicManager.recentSearchPlayList.get(0).id);
        assertEquals("5000", MusicManager.recentSearchPlayList.get(3).id);
        assertEquals("5799", MusicManager.recentSearchPlayList.get(802).id);

        play(0);
        waitFor(() -> MusicManager.isTrackAlreadyInPlaylistByStringId(MusicManager.recentPlayedPlayList, "101"));
        // Playing 101 appends it at index 99 and drops 7000 from the front, so the list stays at
        // 100 with 7001 first.
        assertEquals(100, MusicManager.recentPlayedPlayList.size());
        assertEquals("7001", MusicManager.recentPlayedPlayList.get(0).id);
        assertEquals("101", MusicManager.recentPlayedPlayList.get(99).id);
    }

    /**
     * Builds a track with only its string id, displaySongId from the same number and a title;
     * every other field keeps its default.
     */
    private static TaraTrack track(int id) {
        TaraTrack track = new TaraTrack();
        track.id = Integer.toString(id);
        track.displaySongId = id;
        track.title = "Track " + id;
        return track;
    }

    private static int finishedFolderSize() {
        // Counts every file in the finished-downloads folder, whether or not its name holds an id.
        return new File(MusicManager.getInstance().getDlFinishedFolderDir()).listFiles().length;
    }
}
