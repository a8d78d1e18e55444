/*
 * Sets up playback of one track URL on a background thread and reports the outcome on the UI
 * thread. mediaPlayerStart picks one of three sources: a file already on disk, a streamed URI when
 * free external storage is below a limit or the track runs longer than a duration limit, or an
 * incremental download on its own thread. It keeps the new MediaPlayer, URL and playing type in
 * the MusicManager singleton, which onPostExecute then reads to start playback (except for
 * incremental download), mark auto-play done and refresh the playlist held by
 * MediaNotificationClass.mediaRoomFragment. On a false result the player is released and a toast
 * asks the user to retry.
 */
package com.alroria.taratalk.ui.chats.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.base.BaseActivity;
import com.alroria.taratalk.ui.mediaroom.MediaRoomFragment;
import com.alroria.taratalk.ui.servermessage.DownloadSizeLimit;
import com.alroria.taratalk.utils.DeviceInfoUtils;
import com.alroria.taratalk.utils.DlAudioIncrementUtils;
import com.alroria.taratalk.utils.FileHelper;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.concurrent.TimeUnit;

/**
 * Runs mediaPlayerStart() in the background and starts playback on success.
 */
public class MediaPlayerStartAsyncTask extends AsyncTask<String, Void, Integer> {

    /**
     * Used for the toast in onPostExecute and passed to mediaPlayerStart for string resources, the
     * streaming data source and the incremental download.
     */
    private Context context;

    public MediaPlayerStartAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute(){

    }

    @Override
    protected Integer doInBackground(String... args) {
        // Only args[0] is read; the boolean becomes 1 for success or 0 for failure.
        return (mediaPlayerStart(args[0],context)) ? 1 : 0 ;
    }

    @Override
    protected void onPostExecute(Integer result){
        System.out.println("Entering MediaPlayerStartAsyncTask OnPostExecute");
        // A 0 result covers an empty URL as well as any exception during setup or prepare.
        if(result == 0) {
            MusicManager.getInstance().releaseMediaPlayer(true);

            if(MediaNotificationClass.mediaRoomFragment != null) {
                MediaNotificationClass.mediaRoomFragment.thePlayListAdapter.notifyDataSetChanged();
            }
            System.out.println("MediaPlayerStartAsyncTask OnPostExecute , arg is error, about to return!");
            Toast.makeText(context, "Failed to load item to listen, please try again.", Toast.LENGTH_SHORT).show();
            return;
        }
        // In the incremental-download case mediaPlayerStart returns true without setting a data
        // source or preparing a player, so playMediaPlayer is not called here.
        if(MusicManager.getInstance().currentPlayingType != MusicManager.PlayingType.INCREMENTAL_DL) {
            System.out.println("Current playing type is not incremental dl");
            MusicManager.playMediaPlayer();
        }
        // MediaPlayer started, set to done.
        if(MusicManager.autoPlayFromIncomingMessage.equals(MusicManager.AutoPlayFromIncomingMessage.AUTO_PLAY_IN_PROGRESS)) {
            MusicManager.autoPlayFromIncomingMessage = MusicManager.AutoPlayFromIncomingMessage.AUTO_PLAY_DONE;
        }
        MusicManager.checkShowSlidingUpPanelLayout();

        // update playing status
        if(MediaNotificationClass.mediaRoomFragment != null) {
            MediaNotificationClass.mediaRoomFragment.thePlayListAdapter.notifyDataSetChanged();
        }
        System.out.println("Exiting MediaPlayerStartAsyncTask OnPostExecute");
    }

    /**
     * Prepares the MediaPlayer for the given url. An already downloaded track is played from file;
     * otherwise the track is downloaded incrementally in the background, or streamed when storage
     * or duration limits do not allow downloading.
     *
     * @param mp3Url - url to a mp3 file to be played
     * @return false if the player could not be set up
     */
    private static synchronized boolean mediaPlayerStart(String mp3Url, final Context mediaPlayerStartCtx) {
        System.out.println("Entering mediaPlayerStart for title : " + MusicManager.getInstance().currentTrack.title);
        // A null or empty URL fails before any shared state in MusicManager is changed.
        if(mp3Url == null || mp3Url.isEmpty()){
            System.err.println("mediaPlayerStart : mp3 url argument empty about to return!!");
            return false;
        }


        // if current mp3url is different than last one's, reset mediaplayer initialised flag
        if(!mp3Url.equalsIgnoreCase(MusicManager.getInstance().lastPlayedUrl)) {
            // The comparison ignores case, so a URL differing from lastPlayedUrl only in letter
            // case counts as the same track and keeps the flag.
            MusicManager.getInstance().mediaPlayerInitialised = false;
            System.err.println("mediaPlayerStart lastPlayedUrl is different form url to play mediaPlayerinitialised set to false!!");
        }

        // A repeat call for the same URL returns true without touching the player, so
        // onPostExecute goes on as on success with the existing player.
        if(MusicManager.getInstance().mediaPlayerInitialised) {
            System.err.println("mediaPlayerinitialised already true, about to return!!");
            return true;    // mediaplayer already running, skip this
        }

        // The flag and URL are recorded before setup, and the method is synchronized on the class,
        // so a second call for the same URL waits and then returns early at the check above.
        MusicManager.getInstance().mediaPlayerInitialised = true;
        MusicManager.getInstance().lastPlayedUrl = mp3Url;
        Log.d("Mediaplayerstart : ", "Track size is " + MusicManager.getInstance().currentTrack.size);

        // Truncates to whole minutes, for example 299000 ms gives 4, which is then compared with
        // dlFileSizeByDuration when choosing how to play.
        long durationMinutes = TimeUnit.MILLISECONDS.toMinutes(MusicManager.getInstance().currentTrack.songDuration);
        Log.d("Mediaplayerstart : ", "Track duration is " +durationMinutes);
        Log.d("Mediaplayerstart : ", "DownloadLimitSize duration is " + DownloadSizeLimit.dlFileSizeByDuration);
        Log.d("Mediaplayerstart : ", "Your storageLimit is " + DeviceInfoUtils.getAvailableInternalMemorySize());

        String playerStateStr = MusicManager.getInstance().playerstate;
        System.out.println("mediaPlayerStart : Please wait while streaming");


        // allow mp to continue playing while it is preparing for a new Player
        if ((MusicManager.getInstance().mp != null) && MusicManager.getInstance().mp.isPlaying()) {
            MusicManager.stopDL = true;
            MusicManager.getInstance().flipPlayer = MusicManager.getInstance().mp;
        }
        else {
            if (MusicManager.getInstance().mp != null) {
                MusicManager.getInstance().mp.reset();
                MusicManager.getInstance().mp.release();
                MusicManager.getInstance().mp = null;
            }
        }

        // playerstate is overwritten unless it currently equals the play_progress or pause string
        // resource.
        if (!((playerStateStr.equals(mediaPlayerStartCtx.getString(R.string.play_progress))))
                && !(playerStateStr.equals(mediaPlayerStartCtx.getString(R.string.pause)))) {
            MusicManager.getInstance().playerstate= "playerstate";
        }
        MusicManager.getInstance().currentPlayerState = "startState";

        // set dialog id for song, that is being played to track dialog id
        MusicManager.getInstance().setDialogId(MusicManager.getRoomId());

        try {
            File downloadedFile = null;
            // With no stored absolute path an earlier download is looked up, otherwise the local
            // track is used; a null from either falls through to streaming or incremental
            // download.
            if(MusicManager.getInstance().currentTrack.downloadedAbsolutePath.isEmpty()) {
                downloadedFile = MusicManager.getTrackAlreadyDownloaded();
            }
            else{
                downloadedFile = MusicManager.getLocalTrack();
            }

            if(downloadedFile != null){
                MusicManager.getInstance().currentPlayingType = MusicManager.PlayingType.DLED;
                MusicManager.getInstance().mp = new MediaPlayer();
                MusicManager.getInstance().mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                MusicManager.getInstance().mp.setDataSource(downloadedFile.getAbsolutePath());
                System.out.println("mediaPlayerStart : finished new MediaPlayer ");
            }
            else if (DeviceInfoUtils.getAvailableExternalMemorySizeByLong() < DownloadSizeLimit.availableStorageLimit ||
                             durationMinutes > DownloadSizeLimit.dlFileSizeByDuration){
                // Reached when free external storage is below availableStorageLimit or the track
                // is too long, for example a 12-minute track against a limit of 10 minutes is
                // streamed rather than downloaded.
                MusicManager.getInstance().currentPlayingType = MusicManager.PlayingType.STREAMING;
                Uri myUri = Uri.parse(MusicManager.getInstance().lastPlayedUrl);

                // just to make sure we create a new MediaPlayer here
                MusicManager.getInstance().mp = new MediaPlayer();
                MusicManager.getInstance().mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                MusicManager.getInstance().mp.setDataSource(mediaPlayerStartCtx, myUri);
                System.out.println("mediaPlayerStart : finished new MediaPlayer ");
            }
            /**
             * incremental download of the track on a background thread
             */
            else {
                // the case when incremental download is used
                MusicManager.getInstance().currentPlayingType = MusicManager.PlayingType.INCREMENTAL_DL;

                // The download runs on a plain thread, so this branch returns true at once and
                // skips setDataSource, prepare and the completion listener below.
                Runnable mediaRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DlAudioIncrementUtils.downloadAudioIncrement(MusicManager.getInstance().lastPlayedUrl, mediaPlayerStartCtx);
                        }
                        catch(SocketException se){

                            // On a lost connection the flag is raised, the player is released and
                            // the partly written file is deleted.
                            BaseActivity.downloadException = true;
                            MusicManager.getInstance().releaseMediaPlayer(true);
                            Log.e("Internet Lost", "SocketException caught : " + se.getMessage());
                            FileHelper.deleteIncompleteFile();
                        }
                        catch(IOException e){
                            // On other IO errors a fresh stream URL is fetched for the current
                            // track; if that succeeds, a new task is started with it and repeats
                            // the whole source selection.
                            Log.e("Streaming", "Unable to download incrementally for Url="+MusicManager.getInstance().lastPlayedUrl, e);
                            // get a fresh stream url for the current track and retry
                            if(MusicManager.getSoundCloudStreamUrlForCurrentTrack()) {
                                //recursive call
                                new MediaPlayerStartAsyncTask(mediaPlayerStartCtx).execute(MusicManager.getInstance().currentTrack.streamUrl);
                            }
                        }
                    }
                };
                new Thread(mediaRunnable).start();
                return true;

            }
        } catch (IllegalArgumentException e){
            // Each setup failure releases the player and returns false, which makes onPostExecute
            // show the failure toast.
            System.err.println("You might not set the URI correctly!, exception : "+ e.toString());
            MusicManager.getInstance().releaseMediaPlayer(true);
            return false;
        } catch (SecurityException e){
            System.err.println("You might not set the URI correctly!, exception : "+ e.toString());
            MusicManager.getInstance().releaseMediaPlayer(true);
            return false;
        } catch (IllegalStateException e){
            System.err.println("You might not set the URI correctly!, exception : "+ e.toString());
            MusicManager.getInstance().releaseMediaPlayer(true);
            return false;
        } catch (IOException e){
            System.err.println("IOexception caught : "+ e.toString());
            MusicManager.getInstance().releaseMediaPlayer(true);
            return false;
        } catch (Exception e){
            System.err.println("You might not set the URI correctly!, exception : "+ e.toString());
            MusicManager.getInstance().releaseMediaPlayer(true);
            return false;
        }


        System.out.println("mediaPlayerStart : finished setDataSource, " +
                "about to prepare with url "+MusicManager.getInstance().lastPlayedUrl);
        try{

            // prepare blocks this background thread until the file or stream is ready, and may
            // throw for a bad source.
            MusicManager.getInstance().mp.prepare();
            // The image id is taken from the sound item at the selected playlist index; any
            // exception here is caught below and treated as a failed start.
            MusicManager.getInstance().currentTrackSoundItemImageId = BaseActivity.allSoundItems.get(MediaRoomFragment.selectedPlaylistIndex).imageId;

            // A stored duration of 0 is replaced with the prepared player's duration in
            // milliseconds, for example 215000 for a track of 3:35.
            if(MusicManager.getInstance().currentTrack.songDuration.equals(0)){
                MusicManager.getInstance().currentTrack.songDuration = MusicManager.getInstance().mp.getDuration(); // in milli
            }
        }
        catch (IllegalStateException e){
            System.err.println("MusicManager.getInstance().prepare threw exception, exception : "+ e.toString());
            MusicManager.getInstance().releaseMediaPlayer(true);
            return false;
        }
        catch (IOException e){
            System.err.println("MusicManager.getInstance().prepare threw exception, exception : "+ e.toString());
            MusicManager.getInstance().releaseMediaPlayer(true);
            return false;
        }
        catch (NullPointerException e){
            // Unlike the other handlers, this one also prints the stack trace before releasing the
            // player.
            System.err.println("MusicManager.getInstance().prepare threw exception, NullPointerException : "+ e.toString() + e.getMessage());
            e.printStackTrace();
            MusicManager.getInstance().releaseMediaPlayer(true);
            return false;
        }
        catch (Exception e){
            System.err.println("MusicManager.getInstance().prepare threw exception, exception : "+ e.toString());
            MusicManager.getInstance().releaseMediaPlayer(true);
            return false;
        }

        // The listener is attached only after a successful prepare; when the track ends, control
        // passes to audioPlayingFinished.
        MusicManager.getInstance().mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                MusicManager.audioPlayingFinished();
            }
        });
        System.out.println("Exiting mediaPlayerStart()");
        return true;
    }
}
