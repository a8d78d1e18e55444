/*
 * Keeps one process-wide music player state: a single MediaPlayer, the current and selected
 * tracks, player-state strings, and static playlists (favourites, recent searches, recently
 * played, phone music, and sound item lists keyed by display index). Static helpers find and
 * remove tracks by numeric displaySongId or by string id. The favourites list is capped by a limit
 * chosen through pUser and is written out with FileHelper after each change. The UI entry points
 * check that a stream URL and a player exist, then drive the MediaPlayer and update the views
 * passed in, the list adapters and the notification. Control calls are forwarded to the screen
 * held in nowEnteringMediaActivity, or else to the media room fragment. Download folders are built
 * lazily under external storage, and each subfolder is created the first time its path is asked
 * for.
 */
package com.alroria.taratalk.ui.chats.mediaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.base.BaseActivity;
import com.alroria.taratalk.ui.chats.BaseDialogActivity;
import com.alroria.taratalk.ui.chats.dialogs.DialogsFragment;
import com.alroria.taratalk.ui.main.MainActivity;
import com.alroria.taratalk.ui.mediaroom.MediaRoomFragment;
import com.alroria.taratalk.ui.servermessage.DownloadSizeLimit;
import com.alroria.taratalk.utils.CodeDecryptor;
import com.alroria.taratalk.utils.FileHelper;
import com.alroria.taratalk.utils.ImageUtils;
import com.alroria.taratalk.utils.PopulateSoundTrackInfoAsync;
import com.alroria.taratalk_core.utils.ConstsCore;

import de.voidplus.soundcloud.Track;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Handles the underlying logic for the music player.
 */
public class MusicManager {
    /**
     * Cleared by releaseMediaPlayer and by playNextOfPlaylistOfCurrentTrack before the next track
     * starts, so it is false whenever no prepared player is known to be held.
     */
    public boolean mediaPlayerInitialised = false;
    /**
     * Starts as a placeholder equal to the field's own name; in this class only toString reads it.
     */
    public String lastSentMediaPlayerMessage = "lastSentMediaPlayerMessage";

    /**
     * The one player the UI methods drive. createMedia builds it only when null, and
     * releaseMediaPlayer resets, releases and nulls it. Play, pause, forward and rewind each
     * return early while it is null.
     */
    public MediaPlayer mp;   //TODO always make sure to release create new mp along with setting this to null
    /**
     * A second player. When mp starts, playMediaPlayer stops, resets, releases and nulls this one
     * if it is playing, so the two are not heard at once.
     */
    public MediaPlayer flipPlayer;
    /**
     * Holds a localized state string (play_progress, pause, forward, rewind or finished) set by
     * the UI methods. The literal "playerstate" is the reset value: releaseMediaPlayer restores it
     * and isPlayerStateToNotify refuses it.
     */
    public String playerstate = "playerstate";
    /**
     * playMediaPlayer compares this with the finished string to choose the flag it passes to
     * setNotification.
     */
    public String currentPlayerState = "currentPlayerState";//Possible values include finished, play, pause, etc
    /**
     * Set to currentTrack.id when mp starts in playMediaPlayer, and emptied before the next track
     * is loaded.
     */
    public String playingTrackId = "";
    /**
     * playNextOfPlaylistOfCurrentTrack replaces it with a new TaraTrack built from the next entry.
     * The download file names, getLocalTrack and the artwork loaders all read it through the
     * singleton.
     */
    public TaraTrack currentTrack = new TaraTrack();     //Keep track of the currentTrack for a new Incoming message
    public int currentTrackSoundItemImageId = -1;
    /**
     * The track that addToFavouriteList adds or removes, which may differ from currentTrack.
     */
    public TaraTrack selectedTrack = new TaraTrack();  //Select the track from listview, mostly for adding to favourite playlist
    public String lastPlayedUrl = "lastPlayedUrl";
    public final static int INITIAL_KB_BUFFER = 120;
    /**
     * isMediaPlayerSet compares its argument with this value. Until setDialogId is called it holds
     * the literal placeholder.
     */
    private String dialogId = "dialogId";   //Only one dialogId per screen
    /**
     * Keys for MediaRoomFragment.selectedPlaylistIndex. Indices 0 to 3 name the fixed lists that
     * getPlaylistOfCurrentTrack handles itself; any other index is looked up in
     * soundItemTaraTracksLists.
     */
    public static final int favouritesDisplayIndex = 0,
            lastSearchedDisplayIndex = 1, lastPlayedDisplayIndex = 2,
            phoneMusicDisplayIndex = 3, dhammaTalksDisplayIndex = 4,
            indieDisplayIndex = 13, rfaNewsDisplayIndex = 5, voaNewsDisplayIndex = 6,
            bbcNewsDisplayIndex = 7, soundTrackDisplayIndex = 15,
            nurseryRhymesDisplayIndex = 8, mediaRoomHomeDisplayIndex = 26,
            literatureTalksDisplayIndex = 27, userSearchedDisplayIndex = 25,edmDisplayIndex = 24, reggaeDisplayIndex = 23 ,houseDisplayIndex = 22, electronicDisplayIndex = 21, discoDisplayIndex = 20,  technoDisplayIndex = 19, classicalDisplayIndex  = 18, countryDisplayIndex = 17,
            worldDisplayIndex = 16, jazzDisplayIndex = 12, rockDisplayIndex = 11, popDisplayIndex = 10, hipHopDisplayIndex = 9, metalDisplayIndex = 14;

    public enum SongSelectionListType {
        NONE, USER_SEARCHED, PLAYLIST_GENRE, PLAYLIST_NEWS;
    }

    public enum CallingFrom {
        NONE, PROFILE_ACTIVITY;
    }

    public enum LoopFavouritePlaylist {
        NONE, ON, OFF;
    }

    public enum RepeatedType {
        NONE, ON, OFF, PLAY_IN_ORDER, SHUFFLE;
    }

    /**
     * Each genre display index equals its genre index plus this value. For example, jazz is
     * display 12 = genre 4 + 8, and edm is display 24 = genre 16 + 8.
     */
    public static final int numberOfDifferencesBetweenDisplayIndexAndGenreIndex = 8;

    /**
     * Genre indices run from 0 to 16, the same range as the 17 entries of each genre array below.
     */
    public static final int nurseryRhymesGenreIndex = 0,
            jazzGenreIndex = 4, popGenreIndex = 2, rockGenreIndex = 3, hipHopGenreIndex = 1, indieGenreIndex = 5, metalGenreIndex = 6,
            technoGenreIndex = 11, discoGenreIndex = 12, electronicGenreIndex = 13, houseGenreIndex = 14, reggaeGenreIndex = 15, edmGenreIndex = 16, worldGenreIndex = 8,
            countryGenreIndex = 9, classicalGenreIndex = 10,  soundTrackGenreIndex = 7;

    /**
     * Labels for the list, by position. Each sits at the same position as its lowercase search
     * form in genreTypes.
     */
    public static final String[] genreTypeShowInListView = { "Nursery Rhymes", "Hip Hop", "Pop", "Rock",  "Jazz",
            "Indie",  "Metal",  "SoundTrack", "K-Pop", "Country", "Classical",  "Techno",  "Disco",  "Electronic",
            "House", "Reggae", "EDM",};
    /**
     * Lowercase forms, some without spaces ("hiphop", "kpop"), at the same positions as the labels
     * above.
     */
    public static final String[] genreTypes = { "nursery rhymes", "hiphop", "pop", "rock","jazz",
            "indie", "metal",  "soundtrack", "kpop", "country", "classical", "techno", "disco", "electronic",
            "house", "reggae", "edm" };
    /**
     * Each of these arrays holds five strings, the same count that
     * playNextOfPlaylistOfCurrentTrack passes to SoundCloudFindTracksAsyncTask.execute. The last
     * string is the display index as text, for example "5" for the RFA list.
     */
    public static final String[] rfaNewsSoundCloudFindTrackArgs = {"", "", "RFA News", "RFA Burmese", Integer.toString(rfaNewsDisplayIndex)};
    public static final String[] voaNewsSoundCloudFindTrackArgs = {"", "", "VOA News","voaburmese", Integer.toString(voaNewsDisplayIndex)};
    public static final String[] bbcNewsSoundCloudFindTrackArgs = {"", "", "BBC News","bbcburmese", Integer.toString(bbcNewsDisplayIndex)};
    /**
     * Unlike the news arrays, these two fill the first slot with an escaped query string and leave
     * the fourth slot empty.
     */
    public static final String[] dhammaTalksSoundCloudFindTrackArgs = {"\u1010\u101b\u102c\u1038\u1031\u1010\u102c\u1039", "", "Dhamma Talks","", Integer.toString(dhammaTalksDisplayIndex)};
    public static final String[] literatureTalksSoundCloudFindTrackArgs = {"\u1005\u102c\u1031\u1015\u1031\u101f\u102c\u1031\u103b\u1015\u102c\u1015\u103c\u1032", "", "Literature Talks","", Integer.toString(literatureTalksDisplayIndex)};
    /**
     * Sound item lists keyed by display index. A TreeMap keeps its keys sorted, and get on an
     * index with no entry returns null.
     */
    public static Map<Integer, ArrayList<TaraTrack>> soundItemTaraTracksLists = new TreeMap<>();
    public static String listenAlone = "listenAlone";
    public static String listenTogether = "listenTogether";
    public static int LocalMusicFileDefaultDisplaySongId = -9999;
    public final static String groupRoomJidDefaultValue = "groupRoomJid";

    public PlayingType currentPlayingType = PlayingType.NONE;
    public enum PlayingType {
        NONE, DLED, STREAMING, INCREMENTAL_DL;
    }
    public LoopFavouritePlaylist loopFavouritePlaylist = LoopFavouritePlaylist.ON;
    /**
     * Only when this is ON will playMediaPlayer call start while mp is already playing.
     */
    public RepeatedType repeated = RepeatedType.OFF;
    /**
     * These playlists are static, so they keep their contents when setMusicManagerReset replaces
     * the instance. The first getInstance call grows this list's capacity to 1000.
     */
    public static ArrayList<TaraTrack> recentSearchPlayList = new ArrayList<>();
    public static ArrayList<TaraTrack> recentPlayedPlayList = new ArrayList<>();
    public static ArrayList<TaraTrack> favouritePlayList = new ArrayList<>();
    public static ArrayList<TaraTrack> phoneMusicPlayList = new ArrayList<>();
    public static ArrayList<String> filterTitle = new ArrayList<>();
    public static ArrayList<String> filterKeyword = new ArrayList<>();
    public static ArrayList<String> filterDescription = new ArrayList<>();
    public static boolean autoSendMediaMessage = true;
    public static boolean offlineTestMode = false;
    public boolean globalPrivateMessage = false;
    public static boolean stopDL = false;
    /**
     * Selects the premium limits in getNumberOfFavouriteLimit and getNumberOfRecentPlayedLimit.
     */
    public static boolean pUser = false;       //TODO To Test wheter user is real registered P user or not P Button & Benefit Fragment
    public static boolean showLaunchOfferDialog = false;
    public static boolean saveAndClearNotification = true;
    /**
     * The seek step in milliseconds, 15000 = 15 seconds. forwardTime and backwardTime copy it when
     * the class initialises, so later changes to intervalTime do not reach them.
     */
    public static int intervalTime = 15000;
    /**
     * The playback position that forward and rewind move and seek to. It is cast to int when
     * passed to seekTo.
     */
    public static double timeElapsed = 0.0;
    public static int forwardTime = intervalTime;
    public static int backwardTime = intervalTime;

    /**
     * Removes only the first track whose displaySongId matches, and returns right after the
     * removal so the shifted indices are never used. A null list, an empty list or no match gives
     * false.
     */
    public static boolean deleteTrackAlreadyInPlaylistBySongId(ArrayList<TaraTrack> playList, int trackId){
        if(playList != null && playList.size() > 0){
            for(int j = 0; j < playList.size(); j++){
                if(trackId == playList.get(j).displaySongId) {
                    playList.remove(j);
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * For a background thread: removes the track from a list that may be on screen, on the main
     * thread, and redraws the media room's list with it.
     */
    public static void deleteTrackFromShownPlaylist(final ArrayList<TaraTrack> playList, final int trackId){
        // The removal and the adapter refresh run later on the main thread, not before this method
        // returns. Callers therefore cannot rely on the list having changed yet.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deleteTrackAlreadyInPlaylistBySongId(playList, trackId);
                if (MediaNotificationClass.mediaRoomFragment != null) MediaNotificationClass.mediaRoomFragment.refreshPlaylistAdapter();
            }
        });
    }
    /**
     * Same as the numeric form but matches the string id. trackId must not be null when the list
     * has entries, because equals is called on it.
     */
    public static boolean deleteTrackAlreadyInPlaylistBySongStringId(ArrayList<TaraTrack> playList, String trackId){
        if(playList != null && playList.size() > 0){
            for(int j = 0; j < playList.size(); j++){
                if(trackId.equals(playList.get(j).id)) {
                    playList.remove(j);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the list's own element, not a new track, or null when no displaySongId matches or
     * the list is null or empty.
     */
    public static TaraTrack returnTrackAlreadyInPlaylist(ArrayList<TaraTrack> playList, int trackId){
        if(playList != null && playList.size() > 0){
            for(int j = 0; j < playList.size(); j++){
                if(trackId == playList.get(j).displaySongId) {
                    System.out.println("MediaRoomFragment  : returnTrackAlreadyInPlaylist : trackId " + trackId + " is already in playlist, about to return found track");
                    return playList.get(j);
                }
            }
        }
        return null;
    }
    /**
     * pUser picks between the two favourite caps from DownloadSizeLimit; addToFavouriteList checks
     * the list size against the result.
     */
    public static int getNumberOfFavouriteLimit(){
        return pUser ? DownloadSizeLimit.numberOfFavouriteLimitP : DownloadSizeLimit.numberOfFavouriteLimit;
    }
    /**
     * The recently played cap uses DownloadSizeLimit's download-file limits, again chosen by
     * pUser.
     */
    public static int getNumberOfRecentPlayedLimit(){
        return pUser ? DownloadSizeLimit.numberOfDlFileLimitP : DownloadSizeLimit.numberOfDlFileLimit;
    }
    /**
     * Stops at the first displaySongId match. A null or empty list gives false.
     */
    public static boolean isTrackAlreadyInPlaylist(ArrayList<TaraTrack> playList, int trackId){
        boolean isTrackAlreadyIn = false;
        if(playList != null && playList.size() > 0){
            for(int j = 0; j < playList.size(); j++){
                if(trackId == playList.get(j).displaySongId) {
                    isTrackAlreadyIn = true;
                    System.out.println("BaseDialogActivity : isTrackAlreadyInPlaylist : isTrackAlreadyIn : " + isTrackAlreadyIn);
                    break;
                }
            }
        }
        return isTrackAlreadyIn;
    }

    /**
     * Matches by string id, so stringId must not be null when the list has entries. Favourite
     * checks elsewhere in this class use this form.
     */
    public static boolean isTrackAlreadyInPlaylistByStringId(ArrayList<TaraTrack> playList, String stringId){
        boolean isTrackAlreadyIn = false;
        if(playList != null && playList.size() > 0){
            for(int j = 0; j < playList.size(); j++){
                if(stringId.equals(playList.get(j).id)) {
                    isTrackAlreadyIn = true;
                    System.out.println("BaseDialogActivity : isTrackAlreadyInPlaylist : isTrackAlreadyIn : " + isTrackAlreadyIn);
                    break;
                }
            }
        }
        System.out.println("BaseDialogActivity : existing isTrackAlreadyInPlaylist : isTrackAlreadyIn : " + isTrackAlreadyIn);
        return isTrackAlreadyIn;
    }
    /**
     * Private, so only getInstance and setMusicManagerReset create instances.
     */
    private MusicManager(){
    }

    /**
     * Builds the name from the singleton's current track, not from this instance. With
     * displaySongId 42 it is DL_PREFIX followed by "42".
     */
    public String getDlFileName(){
        return ConstsCore.DL_PREFIX + MusicManager.getInstance().currentTrack.displaySongId;
    }

    /**
     * Appends the encoded title and the duration to the base name. With displaySongId 42 and
     * songDuration 180000 it gives the base name, then "_", the encoded title, "_" and "180000".
     */
    public String getNewDestinationFileName(){
        return MusicManager.getInstance().getDlFileName() + "_" + FileHelper.encodeString(MusicManager.getInstance().currentTrack.title) + "_" + MusicManager.getInstance().currentTrack.songDuration;
    }
    /**
     * The "ff/" subfolder of the download folder, created on demand. getAbsolutePath drops the
     * trailing slash, so names must be joined with new File(dir, name), as
     * getTrackAlreadyDownloaded does.
     */
    public String getDlFinishedFolderDir(){
        String dirName = "ff/";
        File file = new File(getDlFolderDir() + dirName);
        if(!file.exists()) file.mkdirs();

        return file.getAbsolutePath();
    }
    /**
     * The "gg/" subfolder for album art, created on demand the same way.
     */
    public String getDlAlbumArtFolderDir(){
        String dirName = "gg/";
        File file = new File(getDlFolderDir() + dirName);
        if(!file.exists()) file.mkdirs();

        return file.getAbsolutePath();
    }

    /**
     * An empty string means the path has not been computed yet; getDlFolderDir fills it once.
     */
    private String downloadDir = "";
    /**
     * Works on the singleton's field, not this instance's. The path ends with a slash, so the
     * subfolder getters can append "ff/", "gg/" or "ee/" directly. The folders are created only on
     * the first call.
     */
    public String getDlFolderDir(){
        if(MusicManager.getInstance().downloadDir.equals("")) {
            MusicManager.getInstance().downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TaraTalk/taraaudio/";
            File file = new File(MusicManager.getInstance().downloadDir);
            if (!file.exists()) file.mkdirs();
        }
        Log.d(MusicManager.this.getClass().getSimpleName(), "MusicManager downloadDir " + MusicManager.getInstance().downloadDir);

        return MusicManager.getInstance().downloadDir;
    }

    /**
     * The "ee/" subfolder, created on demand like the others.
     */
    public String getDlIncompleteDir(){
        String dirName = "ee/";
        File file = new File(getDlFolderDir() + dirName);
        if(!file.exists()) file.mkdirs();

        return file.getAbsolutePath();
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MusicManager instance = null;

    /**
     * Acts only when an instance already exists. The new instance starts with default field
     * values, but static playlists and settings stay as they are. The capacity setup and offline
     * test values that getInstance applies are not applied here.
     */
    public static void setMusicManagerReset(){
        if(instance != null) {
            instance = new MusicManager();
            System.out.println("MusicManager : setMusicManagerReset : resetMusicManager : defaultPlayerState ");
        }
    }

    /**
     * The first null check avoids taking the lock once the instance exists. The second check,
     * inside the lock, stops two threads from both creating one.
     */
    public static MusicManager getInstance()
    {

        if (instance == null)
        {
            synchronized (MusicManager.class)
            {
                if (instance == null)
                {
                    instance = new MusicManager();
                    recentSearchPlayList.ensureCapacity(1000);
                    // In offline test mode the new instance's currentTrack gets a fixed title, URL
                    // and id.
                    if(offlineTestMode) {
                        instance.currentTrack.title = "Test song title";
                        instance.currentTrack.streamUrl = "http://media.example/music/song.mp3";
                        instance.currentTrack.id = "123456789";
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Builds the player only when none is held, so repeated calls keep the same one.
     */
    public void createMedia(){
        if(mp == null) {
            mp = new MediaPlayer();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }
    /**
     * mp must already exist, so createMedia comes first. In both branches the player is reset and
     * reloaded with uri. prepare() is synchronous, so this call blocks until the source is ready.
     * An IOException is only printed.
     */
    public void startAudio(Context context, Uri uri){
        if(mp.isPlaying()) {
            mp.reset();

            try {
                mp.setDataSource(context, uri);
                mp.prepare();
                mp.start();
            } catch(IOException e) {
                e.printStackTrace();
            }
        } else {
            mp.reset();
            try {
                mp.setDataSource(context, uri);
                mp.prepare();
                mp.start();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passing true skips isPlaying and stop and goes straight to reset and release. The field is
     * nulled after release so later calls find no player. mediaPlayerInitialised is cleared even
     * when no player was held.
     */
    public void releaseMediaPlayer(boolean exceptionCaught){
        System.out.println("MusicManager is stopping");
        if (mp != null) {
            if(!exceptionCaught && mp.isPlaying()) mp.stop();
            mp.reset();
            mp.release();
            mp = null;
            playerstate = "playerstate";
        }
        mediaPlayerInitialised = false;
    }

    @Override
    public String toString() {
        return "MusicManager{" +
                "mediaPlayerInitialised=" + mediaPlayerInitialised +
                ", lastSentMediaPlayerMessage='" + lastSentMediaPlayerMessage + '\'' +
                ", mp=" + mp +
                ", playerstate='" + playerstate + '\'' +
                ", currentPlayerState='" + currentPlayerState + '\'' +
                ", lastPlayedUrl='" + lastPlayedUrl + '\'' +
                ", dialogId='" + dialogId + '\'' +
                ", globalPrivateMessage=" + globalPrivateMessage +
                '}';
    }

    /**
     * Check whether the file is already downloaded in the local storage and return the downloaded
     * file, or null if it does not exist
     */
    public static File getLocalTrack(){
        // downloadedAbsolutePath must not be null, since new File(null) throws a
        // NullPointerException.
        File localTrack = new File(MusicManager.getInstance().currentTrack.downloadedAbsolutePath);

        if(localTrack.exists()){
            return localTrack;
        } else{
            return null;
        }
    }

    /**
     * Looks in the finished folder for the full name (id, title and duration) first, then for the
     * bare prefix-plus-id name. Returns null when neither file exists.
     */
    public static File getTrackAlreadyDownloaded(){
        Log.i("MusicManager", MusicManager.getInstance().getDlFileName());
        File retrieveFile = new File(MusicManager.getInstance().getDlFinishedFolderDir(), MusicManager.getInstance().getNewDestinationFileName());
        if(!retrieveFile.exists()){
            retrieveFile = new File(MusicManager.getInstance().getDlFinishedFolderDir(), MusicManager.getInstance().getDlFileName());
            if(!retrieveFile.exists()){
                return null;
            }
        }
        return retrieveFile;
    }

    /**
     * A null favourites list is skipped; otherwise FileHelper writes the list out.
     */
    public static void savePlaylist() {
        if(MusicManager.favouritePlayList == null) return;
        FileHelper.saveFavouritePlayListInFile();
    }

    /**
     * Returns true when the singleton holds a player and its dialogId equals the one given.
     */
    public static boolean isMediaPlayerSet(String dialogId){
        return MusicManager.getInstance() != null && MusicManager.getInstance().mp != null &&
                MusicManager.getInstance().getDialogId().equals(dialogId) &&
            (MusicManager.getInstance().mp.isPlaying() || ( !MusicManager.getInstance().mp.isPlaying()));
    }

    /**
     * Loads from the file by track id only when the track has no bitmap in memory and artworkUrl
     * is not the "-" marker. If the track already has a bitmap, the result is null. Any exception,
     * including one from a null artworkUrl, is logged and also gives null.
     */
    public static Bitmap getOneTrackArtworkImageForAdapter(TaraTrack taraTrack){
        Bitmap artWorkBitmap;
        try {
            if(taraTrack.artworkBitmap == null && !taraTrack.artworkUrl.equals("-")){
                artWorkBitmap = FileHelper.getOneTrackArtWorkBitmapFromFile(taraTrack.id);
            } else{
                artWorkBitmap = null;
            }
        } catch(NullPointerException ne){
            Log.e("MusicManager","NullPointerException is caught" + ne.getMessage());
            artWorkBitmap = null;
        }
        catch(Exception e){
            Log.e("MusicManager","Exception is caught" + e.getMessage());
            artWorkBitmap = null;
        }
        return artWorkBitmap;
    }

    /**
     * Artwork and wave images are handled the same way, each stopping at the first step that
     * yields a bitmap: a bitmap already in memory, then the saved file, then a bitmap built from
     * the URL. A bitmap from the URL is saved to its file before being stored. "-" marks a track
     * with no such image.
     */
    public static void getTrackImage(){
        if(MusicManager.getInstance().currentTrack.artworkBitmap == null && !MusicManager.getInstance().currentTrack.artworkUrl.equals("-")){
            MusicManager.getInstance().currentTrack.artworkBitmap = FileHelper.getCurrentTrackArtWorkBitmapFromFile();
            if(MusicManager.getInstance().currentTrack.artworkBitmap == null) {
                Bitmap tmpArtWork = ImageUtils.bitmapFromUrl(MusicManager.getInstance().currentTrack.artworkUrl);
                if(tmpArtWork != null){
                    FileHelper.saveCurrentTrackArtWorkImageBitMapToFile(tmpArtWork);
                    MusicManager.getInstance().currentTrack.artworkBitmap = tmpArtWork;
                }
            }
        }

        // The wave image follows the same memory, file, URL order. It is checked even when the
        // artwork step found nothing.
        if(MusicManager.getInstance().currentTrack.waveBitmap == null && !MusicManager.getInstance().currentTrack.waveUrl.equals("-")) {
            MusicManager.getInstance().currentTrack.waveBitmap = FileHelper.getCurrentTrackWaveBitmapFromFile();
            if(MusicManager.getInstance().currentTrack.waveBitmap == null) {
                Bitmap waveBitmap = ImageUtils.bitmapFromUrl(MusicManager.getInstance().currentTrack.waveUrl);
                if(waveBitmap != null){
                    FileHelper.saveCurrentTrackWaveImageBitMapToFile(waveBitmap);
                    MusicManager.getInstance().currentTrack.waveBitmap = waveBitmap;
                }
            }
        }
    }

    /**
     * Get the stream url from soundcloud, after the track selected from the soundcloud
     */

    public static boolean getSoundCloudStreamUrlForCurrentTrack(){
        // Looks up the track by displaySongId and stores its stream URL in currentTrack. A null
        // URL or a NullPointerException marks the lookup as failed; other exceptions are not
        // caught here.
        boolean ok = true;
        boolean urlError = false;
        try {
            Track soundCloudTrack = CodeDecryptor.sc.getTrack(MusicManager.getInstance().currentTrack.displaySongId);
            MusicManager.getInstance().currentTrack.streamUrl = soundCloudTrack.getStreamUrl();
            if(MusicManager.getInstance().currentTrack.streamUrl == null){
                System.err.println("stream url null, this track will be skipped : title " + MusicManager.getInstance().currentTrack.title);
                urlError = true;
            }
        } catch (NullPointerException e) {
            System.err.println("Exception caught from .getStreamUrl(), getting url for this track skipped: title " + MusicManager.getInstance().currentTrack.title);
            urlError = true;
        }
        System.out.println(MusicManager.getInstance().currentTrack.title + "\n  " + MusicManager.getInstance().currentTrack.streamUrl + " id:" + MusicManager.getInstance().currentTrack.id);
        if(urlError){
            System.err.println("Failed to get url, so removed from playlist");
            // On failure the track is removed by displaySongId from both the favourites and the
            // recently played lists. The player is then released with the flag that skips stop,
            // and the method returns false.
            MusicManager.deleteTrackFromShownPlaylist(MusicManager.favouritePlayList, MusicManager.getInstance().currentTrack.displaySongId);
            MusicManager.deleteTrackFromShownPlaylist(MusicManager.recentPlayedPlayList, MusicManager.getInstance().currentTrack.displaySongId);
            MusicManager.getInstance().releaseMediaPlayer(true);
            ok = false;
        }
        return ok;
    }

    public enum AutoPlayFromIncomingMessage{
        NONE,AUTO_PLAY_IN_PROGRESS,AUTO_PLAY_DONE
    }
    public static boolean get_last_played_file_finish = false;

    public static String itemListTitle = "";
    public static SongSelectionListType songSelectionListType = SongSelectionListType.NONE;

    public static String userEnteredSong = "";

    /**
     * Get the playlist of the current track - favourite, last searched, last played, phone music or a sound item list -
     * and whether it is definitely available offline
     */
    public static Pair<ArrayList<TaraTrack>, Boolean> getPlaylistOfCurrentTrack() {
        ArrayList<TaraTrack> playListOfCurrentTrack;
        boolean availableOfflineDefinitely = false;
        // Example: index 2 returns recentPlayedPlayList with true. Index 12 returns
        // soundItemTaraTracksLists.get(12) with false, so the next track is looked up by id
        // instead of played from its stored URL.
        switch(MediaRoomFragment.selectedPlaylistIndex) {
            case favouritesDisplayIndex:
                playListOfCurrentTrack = MusicManager.favouritePlayList;
                availableOfflineDefinitely = true;
                break;
            case lastSearchedDisplayIndex:
                playListOfCurrentTrack = MusicManager.recentSearchPlayList;
                availableOfflineDefinitely = true;
                break;
            case lastPlayedDisplayIndex:
                playListOfCurrentTrack = MusicManager.recentPlayedPlayList;
                availableOfflineDefinitely = true;
                break;
            case phoneMusicDisplayIndex:
                playListOfCurrentTrack = MusicManager.phoneMusicPlayList;
                availableOfflineDefinitely = true;
                break;
            default:
                playListOfCurrentTrack = MusicManager.soundItemTaraTracksLists.get(MediaRoomFragment.selectedPlaylistIndex);
        }
        return new Pair<>(playListOfCurrentTrack, availableOfflineDefinitely);

    }

    /**
     * Plays what follows the current track in its playlist: in order the next one, wrapping to the
     * start after the last (with 5 tracks and the current at 4, index 0 plays next; if the current
     * id is not in the list, nothing plays), or with shuffle any position, so the track that just
     * ended can be picked again (nextInt needs a positive bound, so an empty playlist throws
     * IllegalArgumentException). Stored URLs play directly; otherwise the id is searched, and the
     * one-track result starts playback in runSoundCloudFindTrackAsyncPostExecute.
     */
    public static void playNextOfPlaylistOfCurrentTrack(Context context, boolean shuffle) {
        // The pair gives the list holding the current track and whether it can be played
        // straight from stored URLs without a by-id lookup.
        Pair<ArrayList<TaraTrack>, Boolean> pair = getPlaylistOfCurrentTrack();
        ArrayList<TaraTrack> playListOfCurrentTrack = pair.first;
        int next = -1;
        if (shuffle) {
            next = new Random().nextInt(playListOfCurrentTrack.size());
        } else {
            for (int j = 0; j < playListOfCurrentTrack.size(); ++j) {
                if (getInstance().currentTrack.id.equals(playListOfCurrentTrack.get(j).id)) {
                    next = (j + 1) % playListOfCurrentTrack.size();
                    break;
                }
            }
        }
        if (next < 0) return;
        // The ended track no longer plays, so when it is picked again it plays again
        getInstance().playingTrackId = "";
        getInstance().mediaPlayerInitialised = false;
        // currentTrack becomes a new TaraTrack built from the chosen entry, not the entry object
        // itself.
        getInstance().currentTrack = new TaraTrack(playListOfCurrentTrack.get(next));
        if (pair.second) new MediaPlayerStartAsyncTask(context).execute(getInstance().currentTrack.streamUrl);
        else new SoundCloudFindTracksAsyncTask(context).execute(getInstance().currentTrack.id, "", "", "", "");
    }

    /**
     * Whether a player state is posted as the notification: any state of a played track but
     * paused, seeking, loading and the placeholder.
     */
    public static boolean isPlayerStateToNotify(Context context, String playerState) {
        // Compared case-insensitively with strings from the given context's resources, so player
        // states must be set from the same string resources to match.
        return !playerState.equalsIgnoreCase(context.getString(R.string.pause))
                && !playerState.equalsIgnoreCase(context.getString(R.string.forward))
                && !playerState.equalsIgnoreCase(context.getString(R.string.rewind))
                && !playerState.equalsIgnoreCase(context.getString(R.string.waiting_search))
                && !playerState.equalsIgnoreCase(context.getString(R.string.getting_streaming_URL))
                && !playerState.equalsIgnoreCase("playerstate")
                && getInstance().currentTrack.isPlayed;
    }

    /**
     * Forwards to the screen in nowEnteringMediaActivity, passing null as the view. A MainActivity
     * is cast to BaseActivity; any other kind of context does nothing.
     */
    public static void pauseMediaPlayer(){
        if(nowEnteringMediaActivity != null){
            if(nowEnteringMediaActivity instanceof MainActivity) {
                ((BaseActivity) nowEnteringMediaActivity).pauseMediaPlayer(null);
            } else if(nowEnteringMediaActivity instanceof BaseDialogActivity) {
                ((BaseDialogActivity) nowEnteringMediaActivity).pauseMediaPlayer(null);
            }
        }
    }

    /**
     * Dispatches by the same rule as pauseMediaPlayer() above.
     */
    public static void playMediaPlayer(){
        if(nowEnteringMediaActivity != null){
            if(nowEnteringMediaActivity instanceof MainActivity) {
                ((BaseActivity) nowEnteringMediaActivity).playMediaPlayer(null);
            } else if(nowEnteringMediaActivity instanceof BaseDialogActivity) {
                ((BaseDialogActivity) nowEnteringMediaActivity).playMediaPlayer(null);
            }
        }
    }

    /**
     * Dispatches by the same rule; a null nowEnteringMediaActivity does nothing.
     */
    public static void clearMediaControl(){
        if(nowEnteringMediaActivity != null){
            if(nowEnteringMediaActivity instanceof MainActivity) {
                ((BaseActivity) nowEnteringMediaActivity).clearMediaControl();
            } else if(nowEnteringMediaActivity instanceof BaseDialogActivity) {
                ((BaseDialogActivity) nowEnteringMediaActivity).clearMediaControl();
            }
        }
    }

    /**
     * Dispatches by the same rule as the other forwarding methods.
     */
    public static void checkShowSlidingUpPanelLayout(){
        if(nowEnteringMediaActivity != null){
            if(nowEnteringMediaActivity instanceof MainActivity) {
                ((BaseActivity) nowEnteringMediaActivity).checkShowSlidingUpPanelLayout();
            } else if(nowEnteringMediaActivity instanceof BaseDialogActivity) {
                ((BaseDialogActivity) nowEnteringMediaActivity).checkShowSlidingUpPanelLayout();
            }
        }
    }


    /**
     * A BaseDialogActivity takes precedence. Otherwise the media room fragment is told, if one is
     * set, so a MainActivity is not called directly here.
     */
    public static void audioPlayingFinished(){
        if(nowEnteringMediaActivity != null && (nowEnteringMediaActivity instanceof BaseDialogActivity)){
            ((BaseDialogActivity) nowEnteringMediaActivity).audioPlayingFinished();
        } else if(MediaNotificationClass.mediaRoomFragment != null){
            MediaNotificationClass.mediaRoomFragment.audioPlayingFinished();
        }
    }
    /**
     * Takes the room id from a BaseDialogActivity first, then from the media room fragment, and
     * returns "" when neither is available.
     */
    public static String getRoomId(){
        return nowEnteringMediaActivity != null && (nowEnteringMediaActivity instanceof BaseDialogActivity) ?
                ((BaseDialogActivity) nowEnteringMediaActivity).getRoomId() : MediaNotificationClass.mediaRoomFragment != null ?
                MediaNotificationClass.mediaRoomFragment.getRoomId() : "";
    }

    /**
     * Chooses between a BaseDialogActivity and the fragment by the same rule as
     * audioPlayingFinished.
     */
    public static void runSoundCloudFindTrackAsyncPreExecute(){
        if(nowEnteringMediaActivity != null && (nowEnteringMediaActivity instanceof BaseDialogActivity)){
            ((BaseDialogActivity) nowEnteringMediaActivity).runSoundCloudFindTrackAsyncPreExecute();
        } else if(MediaNotificationClass.mediaRoomFragment != null){
            MediaNotificationClass.mediaRoomFragment.runSoundCloudFindTrackAsyncPreExecute();
        }
    }

    /**
     * A BaseDialogActivity always receives index 0, whatever playListIndex is. Only the fragment
     * receives the index given.
     */
    public static void runSoundCloudFindTrackAsyncPostExecute(int playListIndex, ArrayList<TaraTrack> taraTracks){
        if(nowEnteringMediaActivity != null && (nowEnteringMediaActivity instanceof BaseDialogActivity)){
            ((BaseDialogActivity) nowEnteringMediaActivity).runSoundCloudFindTrackAsyncPostExecute(0, taraTracks);
        } else if(MediaNotificationClass.mediaRoomFragment != null){
            MediaNotificationClass.mediaRoomFragment.runSoundCloudFindTrackAsyncPostExecute(playListIndex, taraTracks);
        }
    }

    /**
     * The screen that the forwarding methods above pass controls to.
     */
    public static Context nowEnteringMediaActivity = null;
    /**
     * Its dialogsAdapter is refreshed after play and pause.
     */
    public static DialogsFragment dialogsFragmentContext = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the instance, and
     * throws if that thread has none. The first getInstance call, and any setMusicManagerReset,
     * must therefore run on a Looper thread.
     */
    public final Handler handler = new Handler();
    public int counter = 0;
    public File downloadingMediaFile = null;
    /**
     * Set to the context that last started playback in playMediaPlayer.
     */
    public static Context mediaPlayingActivity = null;
    public static AutoPlayFromIncomingMessage autoPlayFromIncomingMessage = AutoPlayFromIncomingMessage.NONE;
    public static CallingFrom currentCallingFrom = CallingFrom.NONE;

    /**
     * Checks run in this order: no track chosen, then already playing without repeat ON, then no
     * player. Only when all pass does it start mp, which must already be prepared. It then updates
     * the views, adapters, favourite icon and notification.
     */
    public static void playMediaPlayer(final View view, GifMovieView mediaLoading, TextView songName, TextView songNameDemo, ImageView playButton, ImageView pauseButton, ImageView play_current_track, ImageView pause_current_track, SeekBar seekBar, SeekBar bar,ImageView selectFavourite, Context context){

        mediaLoading.setVisibility(View.GONE);
        // Clearing and then setting selected makes the title view register a fresh change of its
        // selected state.
        songName.setSelected(false);
        songName.setSelected(true);
        if(songNameDemo != null){
            songNameDemo.setSelected(false);
            songNameDemo.setSelected(true);
        }

        // A zero displaySongId with no URL means nothing has been chosen. The play button is shown
        // and a toast asks for a search.
        if(getInstance().currentTrack.displaySongId == 0 && (getInstance().currentTrack.streamUrl == null || getInstance().currentTrack.streamUrl.equalsIgnoreCase(""))) {
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
            Toast.makeText(context, context.getString(R.string.please_search_a_song_to_play), Toast.LENGTH_SHORT).show();
            System.err.println("play() : currentTrack.streamUrl null or empty, about to return!!");
        } else if(getInstance().mp != null && getInstance().mp.isPlaying() && !getInstance().repeated.equals(MusicManager.RepeatedType.ON)){
            System.out.println("MediaRoomFragment : playMediaPlayer : precondition failed, about to return");
        } else if(getInstance().mp == null){
            System.out.println("MediaRoomFragment  : playMediaPlayer : precondition failed, media player null, about to return");
        } else{
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            if(play_current_track != null) play_current_track.setVisibility(View.GONE);
            if(pause_current_track != null) pause_current_track.setVisibility(View.VISIBLE);

            getInstance().mp.start();
            mediaPlayingActivity = context;
            getInstance().playingTrackId = getInstance().currentTrack.id;

            try{
                // The second player is torn down only if it is playing. If an
                // IllegalStateException is thrown, the reference is dropped without further calls.
                if(getInstance().flipPlayer != null){
                    if(getInstance().flipPlayer.isPlaying()) {
                    System.out.println("MediaRoomFragment  playMediaPlayer filp player is playing, about to stop and reset");
                        getInstance().flipPlayer.stop();
                        getInstance().flipPlayer.reset();
                        getInstance().flipPlayer.release();
                        getInstance().flipPlayer = null;
                    }
                }
            } catch (IllegalStateException e) {
                Log.e("MediaRoomFragment  ", "playMediaplayer() : caught IllegalStateException : flipPlayer set to null;");
                getInstance().flipPlayer = null;
            }

            // An empty waveUrl, as opposed to the "-" marker, on a newly searched track with a
            // sound cloud track object starts a background fill of its details.
            if(getInstance().currentTrack.taraTrackType.equals(TaraTrack.TaraTrackType.NEWLY_SEARCHED_SOUND) && getInstance().currentTrack.soundCloudTrack != null && getInstance().currentTrack.waveUrl.equals("")){
                new PopulateSoundTrackInfoAsync().execute();
            }
            songName.setText(getInstance().currentTrack.title);
            if(songNameDemo != null) songNameDemo.setText(getInstance().currentTrack.title);

            // songDuration is in the same units as timeElapsed and the 15000 step used by forward
            // and rewind.
            seekBar.setMax(getInstance().currentTrack.songDuration);
            if(bar != null)
                bar.setMax(getInstance().currentTrack.songDuration);

            getInstance().playerstate = context.getString(R.string.play_progress);
            // thePlayListAdapter and dialogsAdapter are called without null checks, so they must
            // be set whenever their owners are.
            if(MediaNotificationClass.mediaRoomFragment != null) MediaNotificationClass.mediaRoomFragment.thePlayListAdapter.notifyDataSetChanged();
            if(dialogsFragmentContext != null) dialogsFragmentContext.dialogsAdapter.notifyDataSetChanged();

            // Setting isPlayed lets isPlayerStateToNotify allow states of this track to be posted.
            getInstance().currentTrack.isPlayed = true;
            // A MainActivity only refreshes its control. A BaseDialogActivity first shows the new
            // player state and then refreshes its control.
            if(nowEnteringMediaActivity != null){
                if(nowEnteringMediaActivity instanceof MainActivity) {
                    ((BaseActivity) nowEnteringMediaActivity).checkAndSetMediaPlayerControl();
                }
                if(nowEnteringMediaActivity instanceof BaseDialogActivity) {
                    ((BaseDialogActivity) nowEnteringMediaActivity).displayPlayerState(getInstance().playerstate);
                    ((BaseDialogActivity) nowEnteringMediaActivity).checkAndSetMediaPlayerControl();
                }
            }

            // The favourite flag is recomputed from the favourites list by string id on every
            // start.
            getInstance().currentTrack.markAsFavourite = MusicManager.isTrackAlreadyInPlaylistByStringId(MusicManager.favouritePlayList, getInstance().currentTrack.id);
            String friendName = context.getString(R.string.nvd_title_media_room);
            // The flag is true only when currentPlayerState equals the finished string, whereas
            // pauseMediaPlayer always passes true.
            boolean checkNoti = getInstance().currentPlayerState.equalsIgnoreCase(context.getString(R.string.finished));
            MediaNotificationClass.setNotification(context,getInstance().currentTrack.title, checkNoti, friendName);
            if (getInstance().currentTrack.markAsFavourite) {
                selectFavourite.setImageResource(R.drawable.ic_favourite_selected);
            } else {
                selectFavourite.setImageResource(R.drawable.ic_favourite_normal);
            }
        }
    }

    /**
     * The current-track buttons come in pause-then-play order here, the reverse of
     * playMediaPlayer's parameters. The play button is shown before any check, so it shows even
     * when the method returns early.
     */
    public static void pauseMediaPlayer(View view, TextView songName, TextView songNameDemo, ImageView playButton, ImageView pauseButton, ImageView pause_current_track, ImageView play_current_track, Context context){

        try {
            songName.setSelected(false);
            if(songNameDemo != null) songNameDemo.setSelected(false);

            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);

            // Only the stream URL is checked here, unlike play, which also checks displaySongId.
            if(getInstance().currentTrack.streamUrl == null || getInstance().currentTrack.streamUrl.equalsIgnoreCase("")) {
                Toast.makeText(context, context.getString(R.string.please_search_a_song_to_play), Toast.LENGTH_SHORT).show();
                System.err.println("pause() : currentTrack.streamUrl null or empty, about to return!!");
            } else if(getInstance().mp == null){
                System.out.println("MediaRoomFragment : pauseMediaPlayer : precondition failed, media player null, about to return");
            } else{
                if(pause_current_track != null) pause_current_track.setVisibility(View.GONE);
                if(play_current_track != null) play_current_track.setVisibility(View.VISIBLE);

                // If pause throws an IllegalStateException, control goes to the catch below, which
                // shows a toast; the state, adapters and notification are not updated.
                getInstance().mp.pause();
                getInstance().playerstate = context.getString(R.string.pause);
                if(MediaNotificationClass.mediaRoomFragment != null) MediaNotificationClass.mediaRoomFragment.thePlayListAdapter.notifyDataSetChanged();
                if(dialogsFragmentContext != null) dialogsFragmentContext.dialogsAdapter.notifyDataSetChanged();
                String friendName = context.getString(R.string.nvd_title_media_room);
                MediaNotificationClass.setNotification(context,getInstance().currentTrack.title, true, friendName);
            }
        } catch (IllegalStateException e) {
            Toast.makeText(context, "Fail to Pause ! Please search a new song", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Seeks only when the new position stays below songDuration. With timeElapsed 100000 and
     * duration 120000, one press seeks to 115000; the next press would reach 130000, so it does
     * not seek.
     */
    public static void forwardMediaPlayer(View view, Context context){
        if(getInstance().currentTrack.streamUrl == null || getInstance().currentTrack.streamUrl.equalsIgnoreCase("")) {
            Toast.makeText(context, context.getString(R.string.please_search_a_song_to_play), Toast.LENGTH_SHORT).show();
            System.err.println("forward() : currentTrack.streamUrl null or empty, about to return!!");
        } else if(getInstance().mp == null){
            System.out.println("BaseDialogActivity : pauseMediaPlayer : precondition failed, media player null, about to return");
        } else{
            if (timeElapsed + forwardTime < getInstance().currentTrack.songDuration) {
                try {
                    timeElapsed += forwardTime;
                    getInstance().mp.seekTo((int) timeElapsed);
                    getInstance().playerstate = context.getString(R.string.forward);
                } catch (IllegalStateException e) {
                    Log.e("BaseDialogActivity", "forwardMediaPlayer : caught IllegalStateException");
                }
            }
            // Checked after any seek. With timeElapsed 100000 and duration 130000, the seek goes
            // to 115000, and then 115000 + 15000 equals 130000, so the state becomes finished.
            if ((timeElapsed + forwardTime) == getInstance().currentTrack.songDuration) {
                getInstance().playerstate = context.getString(R.string.finished);
            }
        }
    }

    /**
     * Seeks only when the result stays above zero. From 20000 it goes to 5000. From 15000 or less
     * nothing happens, so a press never lands exactly on 0.
     */
    public static void rewindMediaPlayer(View view, Context context){
        if(getInstance().currentTrack.streamUrl == null || getInstance().currentTrack.streamUrl.equalsIgnoreCase("")) {
            Toast.makeText(context, context.getString(R.string.please_search_a_song_to_play), Toast.LENGTH_SHORT).show();
            System.err.println("rewind() : currentTrack.streamUrl null or empty, about to return!!");
        } else if(getInstance().mp == null){
            System.out.println("MediaRoomFragment  : pauseMediaPlayer : precondition failed, media player null, about to return");
        } else {
            if (timeElapsed - backwardTime > 0) {
                try {
                    timeElapsed -= backwardTime;
                    getInstance().mp.seekTo((int) timeElapsed);
                    getInstance().playerstate = context.getString(R.string.rewind);
                } catch (IllegalStateException e) {
                    Log.e("MediaRoomFragment ", "rewindMediaPlayer : caught IllegalStateException");
                }
            }
        }
    }

    /**
     * Works on selectedTrack by string id. From the list view, a track already in favourites only
     * gets a toast; from the player button, a second press removes it. New entries are built
     * WITHOUT_BITMAP and marked as already played. With a limit of 100 and 100 favourites, adding
     * is refused. The list is saved after each add or remove.
     */
    public static void addToFavouriteList(boolean fromListView, ImageView selectFavourite, Context context){

            boolean isTrackAlreadyInFavourite = MusicManager.isTrackAlreadyInPlaylistByStringId(MusicManager.favouritePlayList, getInstance().selectedTrack.id);
            if(isTrackAlreadyInFavourite) {
                if(fromListView){
                    Toast.makeText(context, context.getString(R.string.already_in_favourite), Toast.LENGTH_SHORT).show();
                } else{
                    if(MusicManager.deleteTrackAlreadyInPlaylistBySongStringId(MusicManager.favouritePlayList, getInstance().selectedTrack.id)) {
                        selectFavourite.setImageResource(R.drawable.ic_favourite_normal);
                        getInstance().selectedTrack.markAsFavourite = false;
                        Toast.makeText(context, context.getString(R.string.removed_from_playlist), Toast.LENGTH_SHORT).show();
                        MusicManager.savePlaylist();
                    }
                }
            } else {
                if (MusicManager.favouritePlayList.size() < MusicManager.getNumberOfFavouriteLimit()) {
                    getInstance().selectedTrack.markAsFavourite = true;
                    MusicManager.favouritePlayList.add(new TaraTrack(getInstance().selectedTrack, TaraTrack.CopyType.WITHOUT_BITMAP));
                    MusicManager.favouritePlayList.get(MusicManager.favouritePlayList.size() - 1).taraTrackType = TaraTrack.TaraTrackType.ALREADY_PLAYED_SOUND;
                    selectFavourite.setImageResource(R.drawable.ic_favourite_selected);
                    Toast.makeText(context, context.getString(R.string.added_to_favourit_playlist), Toast.LENGTH_SHORT).show();
                    MusicManager.savePlaylist();
                } else {
                    Toast.makeText(context, context.getString(R.string.your_favourite_list_is_full), Toast.LENGTH_SHORT).show();
                }
            }
        }
}
