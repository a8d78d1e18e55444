/*
 * Looks up tracks in the background through the shared SoundCloud client held in CodeDecryptor.sc.
 * A numeric first parameter is treated as a song id. The id is first answered from MusicManager's
 * selected track, then from the recent-played list, and only then by a network fetch. Any other
 * first parameter takes the search path, which makes a 200-result query using one of three filters
 * and also sets MusicManager.songSelectionListType and itemListTitle. onPreExecute and
 * onPostExecute call static MusicManager hooks, and the playlist index parsed from the fifth
 * parameter reaches onPostExecute through a field.
 */
package com.alroria.taratalk.ui.chats.mediaplayer;

import android.content.Context;
import android.os.AsyncTask;

import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.servermessage.PlaylistFilter;
import com.alroria.taratalk.utils.CodeDecryptor;
import com.alroria.taratalk.utils.ServerMessageUtil;

import de.voidplus.soundcloud.Track;

import java.util.ArrayList;

public class SoundCloudFindTracksAsyncTask extends AsyncTask<String, Void, ArrayList<TaraTrack>> {

    /**
     * Written in doInBackground and read in onPostExecute. It stays 0 when the fifth parameter is
     * missing or cannot be parsed.
     */
    int playlistIndex;
    Context context;

    public SoundCloudFindTracksAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        System.out.println("Entering SoundCloudFindTracksAsyncTask onPreExecute");
        MusicManager.runSoundCloudFindTrackAsyncPreExecute();
        System.out.println("Exiting SoundCloudFindTracksAsyncTask onPreExecute");
    }


    @Override
    protected ArrayList<TaraTrack> doInBackground(String... keyword) {
        // The parameters must contain at least one non-null element.
        System.out.println("Entering SoundCloudFindTracksAsyncTask.doInBackground, keyword value:" + keyword[0].toString());
        int songId = 0;
        boolean useSongId = false;

        // A value such as "12345" takes the id path. Values such as "hello" or "" throw
        // NumberFormatException and take the search path.
        try {
            songId = Integer.parseInt(keyword[0]);
            useSongId = true;
        } catch (NumberFormatException e) {
            System.out.println("SoundCloudFindTracksAsyncTask.doInBackground caught NumberFormatException for " + keyword[0] + "\n useSongId will be false");
        }

        System.out.println("SoundCloudFindTracksAsyncTask.doInBackground, songId:" + songId + "selectedTrack isPlayed " + MusicManager.getInstance().selectedTrack.isPlayed);

        ArrayList<TaraTrack> taraTracks = new ArrayList<>();

        if (useSongId) {

            // When the selected track matches, has a non-empty stream URL and has been played, it
            // is returned alone and no network call is made. The match compares the raw string, so
            // "0123" does not match id "123" even though both parse to 123.
            if (MusicManager.getInstance().selectedTrack != null
                    && MusicManager.getInstance().selectedTrack.id.equalsIgnoreCase(keyword[0])
                    && MusicManager.getInstance().selectedTrack.streamUrl != null
                    && !MusicManager.getInstance().selectedTrack.streamUrl.equalsIgnoreCase("")
                    && MusicManager.getInstance().selectedTrack.isPlayed) {
                System.out.println("SoundCloudFindTracksAsyncTask : doInBackground : songId to find is same as selected track id " + MusicManager.getInstance().selectedTrack.id + " skipping finding");
                taraTracks.add(MusicManager.getInstance().selectedTrack);
                return taraTracks;
            }

            // Second shortcut: reuse an entry from the recent-played list, but only if its stream
            // URL and title are set.
            TaraTrack alreadyPlayed = MusicManager.returnTrackAlreadyInPlaylist(MusicManager.recentPlayedPlayList, songId);

            if (alreadyPlayed != null && alreadyPlayed.streamUrl != null && alreadyPlayed.title != null) {
                System.out.println("SoundCloudFindTracksAsyncTask : doInBackground : songId is in recentPlayedList, existing TaraTrack will be added");
                taraTracks.add(alreadyPlayed);
                return taraTracks;
            }

            //normal finding of track
            System.out.println("Song id to search : " + songId);
            TaraTrack tt;
            boolean urlError = false;
            tt = new TaraTrack();
            try {
                final Track track = CodeDecryptor.sc.getTrack(songId);
                tt.title = track.getTitle();
                tt.displaySongId = track.getId();
                // id is the string form of the numeric id, for example 42 becomes "42", so the
                // shortcut above can match it on later lookups.
                tt.id = Integer.toString(tt.displaySongId);
                tt.artworkUrl = track.getArtworkUrl();
                tt.streamUrl = track.getStreamUrl();
                tt.soundCloudTrack = track;
                tt.songDuration = track.getDuration();
                tt.size = track.getOriginalContentSize();
                // A track with no stream URL is left out, so the returned list is empty.
                if (tt.streamUrl == null) {
                    urlError = true;
                    System.err.println("stream url null, this track will be skipped");
                }


            } catch (NullPointerException e) {
                System.err.println("Exception caught from .getStreamUrl(), getting url for this track skipped");
                urlError = true;
            }

            System.out.println(tt.title + "\n " + " " + tt.streamUrl + " id:" + tt.id);
            if (!urlError) {
                taraTracks.add(tt);
            }

        } else {
            System.out.println("Song name to search : " + keyword[0]);

            // Same shortcut as the id path, but it matches the title without regard to case.
            if (MusicManager.getInstance().selectedTrack != null
                    && MusicManager.getInstance().selectedTrack.title.equalsIgnoreCase(keyword[0])
                    && MusicManager.getInstance().selectedTrack.streamUrl != null
                    && !MusicManager.getInstance().selectedTrack.streamUrl.equalsIgnoreCase("")
                    && MusicManager.getInstance().selectedTrack.isPlayed) {

                System.out.println("SoundCloudFindTracksAsyncTask : doInBackground : song title to find is same as selected track title " + MusicManager.getInstance().selectedTrack.title + " skipping finding");
                taraTracks.add(MusicManager.getInstance().selectedTrack);
                return taraTracks;
            }

            // The filter comes from the first non-empty value among keyword[0], keyword[1] and
            // keyword[3], so this path needs at least four parameters when keyword[0] is empty.
            // For example, {"", "rock", "Rock hits", "", "2"} runs a genre search for "rock"
            // titled "Rock hits" with playlist index 2. If all three are empty, filter stays null.
            String[] filter = null;
            if (!keyword[0].equals("")) {
                MusicManager.songSelectionListType = MusicManager.SongSelectionListType.USER_SEARCHED;
                MusicManager.itemListTitle = context.getString(R.string.dlg_select_mp3songs);
                String[] params = new String[]{"q", keyword[0], "limit", "200"};
                filter = ServerMessageUtil.getFilterArray(params, PlaylistFilter.userSearch);

            } else if (!keyword[1].equals("")) {
                MusicManager.songSelectionListType = MusicManager.SongSelectionListType.PLAYLIST_GENRE;
                MusicManager.itemListTitle = keyword[2];
                String[] params = new String[]{"genres", keyword[1], "limit", "200"};
                filter = ServerMessageUtil.getFilterArray(params, PlaylistFilter.genreSearch);

            } else if (!keyword[3].equals("")) {
                MusicManager.songSelectionListType = MusicManager.SongSelectionListType.PLAYLIST_NEWS;
                MusicManager.itemListTitle = keyword[2];
                String[] params = new String[]{"q", keyword[3], "limit", "200"};
                filter = ServerMessageUtil.getFilterArray(params, PlaylistFilter.newsSearch);

            }

            // A null result becomes an empty list, so the loop below does not run and an empty
            // list is returned.
            ArrayList<Track> tracks = (ArrayList<Track>) CodeDecryptor.sc.get("tracks", filter);
            if (tracks == null) {
                tracks = new ArrayList<>();
                System.err.println("No songs with the name " + keyword[0] + " exists.");
            }

            System.out.println("Total songs returned : " + tracks.size() + " for songSelectionListType =" + playlistIndex);
            TaraTrack tt;
            // Results keep the server's order. For example, 200 results that include 3
            // non-streamable tracks yield 197 entries.
            for (int i = 0; i < tracks.size(); i++) {
                // isStreamable() returns a nullable Boolean; null is treated as not streamable.
                // Each found track keeps its stream URL, as the by-id lookup does.
                if (tracks.get(i).isStreamable() != null && tracks.get(i).isStreamable()) {
                    tt = new TaraTrack();
                    tt.title = tracks.get(i).getTitle();
                    tt.displaySongId = tracks.get(i).getId();
                    tt.id = Integer.toString(tt.displaySongId);
                    tt.soundCloudTrack = tracks.get(i);
                    tt.artworkUrl = tracks.get(i).getArtworkUrl();
                    tt.streamUrl = tracks.get(i).getStreamUrl();
                    tt.songDuration = tt.soundCloudTrack.getDuration();
                    tt.size = tt.soundCloudTrack.getOriginalContentSize();
                    taraTracks.add(tt);
                }
            }
        }
        // The fifth parameter is optional. The three shortcut returns above skip this parsing, so
        // playlistIndex stays 0 on those paths.
        if (keyword.length > 4 && keyword[4] != null) {
            try {
                System.out.println("keyword[4] " + keyword[4]);
                playlistIndex = Integer.parseInt(keyword[4]);
            } catch (NumberFormatException e) {
                System.out.println(e.toString());
            }

        }
        System.out.println("Exiting FindTracksAsync : doInBackGround");
        return taraTracks;
    }

    @Override
    protected void onPostExecute(final ArrayList<TaraTrack> taraTracks) {
        // Runs on the main thread and passes the index and the list, which may be empty, to
        // MusicManager.
        MusicManager.runSoundCloudFindTrackAsyncPostExecute(playlistIndex, taraTracks);
    }

}
