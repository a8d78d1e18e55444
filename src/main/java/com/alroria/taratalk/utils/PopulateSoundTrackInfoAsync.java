/*
 * Fills in the current track's details in the background and then records the track as recently
 * played. doInBackground reads the SoundCloud data of MusicManager's current track and copies each
 * text field onto the track, with "-" in place of null. It then downloads the artwork and waveform
 * images, saving each to a file and keeping it on the track. onPostExecute, which AsyncTask runs
 * after doInBackground finishes, adds a bitmap-free copy of a newly searched track to the shared
 * recently played list, capped at 100 entries.
 */
package com.alroria.taratalk.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk.ui.chats.mediaplayer.TaraTrack;

public class PopulateSoundTrackInfoAsync extends AsyncTask<Void, Void, Integer> {

    @Override
    protected Integer doInBackground(Void... voids) {

        // Runs only for a newly searched track that has SoundCloud data and whose waveUrl is still
        // empty; once this branch sets waveUrl to an address or "-", a later run for the same
        // track skips the fetch.
        if ((MusicManager.getInstance().currentTrack.taraTrackType.equals(TaraTrack.TaraTrackType.NEWLY_SEARCHED_SOUND))
                && (MusicManager.getInstance().currentTrack.soundCloudTrack != null)
                && MusicManager.getInstance().currentTrack.waveUrl.equals("")) {

            //data info need to check
                String tmpArWorkUrl = MusicManager.getInstance().currentTrack.soundCloudTrack.getArtworkUrl();
                String tmpGenre = MusicManager.getInstance().currentTrack.soundCloudTrack.getGenre();
                String tmpRelease = MusicManager.getInstance().currentTrack.soundCloudTrack.getRelease();
                String tmpWaveUrl = MusicManager.getInstance().currentTrack.soundCloudTrack.getWaveformUrl();
                String tmpType = MusicManager.getInstance().currentTrack.soundCloudTrack.getTrackType();
                String tmpSongUrl = MusicManager.getInstance().currentTrack.soundCloudTrack.getPermalinkUrl();
                String tmpUploaderName = MusicManager.getInstance().currentTrack.soundCloudTrack.getUser().getUsername();
                String tmpUserProfileUrl = MusicManager.getInstance().currentTrack.soundCloudTrack.getUser().getPermalinkUrl();

                // Null fields become "-", which is the marker the two download checks below test
                // for, so a missing address means no request is made.
                MusicManager.getInstance().currentTrack.genre = (tmpGenre != null) ? tmpGenre : "-";
                MusicManager.getInstance().currentTrack.release = (tmpRelease != null) ? tmpRelease : "-";
                MusicManager.getInstance().currentTrack.waveUrl = (tmpWaveUrl != null) ? tmpWaveUrl : "-";
                MusicManager.getInstance().currentTrack.type = (tmpType != null) ? tmpType : "-";
                MusicManager.getInstance().currentTrack.songUrl = (tmpSongUrl != null) ? tmpSongUrl : "-";
                MusicManager.getInstance().currentTrack.uploaderName = (tmpUploaderName != null) ? tmpUploaderName : "-";
                MusicManager.getInstance().currentTrack.userProfileUrl = (tmpUserProfileUrl != null) ? tmpUserProfileUrl : "-";
                MusicManager.getInstance().currentTrack.artworkUrl = (tmpArWorkUrl != null) ? tmpArWorkUrl : "-";

                if (!MusicManager.getInstance().currentTrack.artworkUrl.equals("-")) {

                    // Swaps the size suffix after the last "-" for 500x500, e.g.
                    // ".../abc-large.jpg" becomes ".../abc-t500x500.jpg"; an address without a "-"
                    // is fetched as it is.
                    String image_detail = MusicManager.getInstance().currentTrack.artworkUrl;
                    if (image_detail.lastIndexOf("-") >= 0) image_detail = image_detail.substring(0, image_detail.lastIndexOf("-")).concat("-t500x500.jpg");
                    // The download runs here on the worker thread; a null bitmap leaves both the
                    // saved file and artworkBitmap as they were.
                    Bitmap tmpArtWork = ImageUtils.bitmapFromUrl(image_detail);
                    if (tmpArtWork != null) {

                        FileHelper.saveCurrentTrackArtWorkImageBitMapToFile(tmpArtWork);
                        MusicManager.getInstance().currentTrack.artworkBitmap = tmpArtWork;

                    }
                }
                if (!MusicManager.getInstance().currentTrack.waveUrl.equals("-")) {

                    // The waveform address is fetched unchanged, with the same null handling as
                    // the artwork.
                    Bitmap tmpWave = ImageUtils.bitmapFromUrl(MusicManager.getInstance().currentTrack.waveUrl);
                    if (tmpWave != null) {

                        FileHelper.saveCurrentTrackWaveImageBitMapToFile(tmpWave);
                        MusicManager.getInstance().currentTrack.waveBitmap = tmpWave;

                    }
                }
        } else {

            System.out.println("PopulateSoundTrackInfoTask doInBackground, not a newly searched,not getting media info, values : TaraTrackType"+MusicManager.getInstance().currentTrack.taraTrackType
                    +"displaySongid"+ MusicManager.getInstance().currentTrack.displaySongId);

        }
        // The result is fixed at 1, and onPostExecute does not read it.
        return 1;
    }


    //after data loadFinished, record the track in the recently played list
    @Override
    protected void onPostExecute(Integer result) {

        // Tests the type again rather than whether the fetch ran, so a newly searched track
        // without SoundCloud data is still recorded.
        if (MusicManager.getInstance().currentTrack.taraTrackType.equals(TaraTrack.TaraTrackType.NEWLY_SEARCHED_SOUND)) {

            // Duplicates are found by displaySongId, so replaying a song already in the list adds
            // nothing.
            boolean songPlayedAlready = MusicManager.isTrackAlreadyInPlaylist(MusicManager.recentPlayedPlayList, MusicManager.getInstance().currentTrack.displaySongId);

            if (!songPlayedAlready) {

                //put in recentPlayedPlaylist
                MusicManager.recentPlayedPlayList.add(new TaraTrack(MusicManager.getInstance().currentTrack, TaraTrack.CopyType.WITHOUT_BITMAP));
                // Only the copy is marked ALREADY_PLAYED_SOUND; currentTrack keeps its own type.
                MusicManager.recentPlayedPlayList.get(MusicManager.recentPlayedPlayList.size() - 1).taraTrackType = TaraTrack.TaraTrackType.ALREADY_PLAYED_SOUND;

                // At most one entry is added per call, so one removal is enough: the 101st entry
                // drops the oldest one at index 0, leaving 100.
                if(MusicManager.recentPlayedPlayList.size()>100)
                {

                    MusicManager.recentPlayedPlayList.remove(0);
                    Log.d(this.getClass().getSimpleName(),"recentPlayedPlaylist is over limit, one item deleted!");
                }


            }
        }

    }

}
