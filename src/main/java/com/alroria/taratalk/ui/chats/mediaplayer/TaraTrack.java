/*
 * Serializable track model for the media player. It holds metadata copied from a SoundCloud Track,
 * local flags such as isPlayed and markAsFavourite, optional artwork and waveform Bitmaps, and the
 * library Track object itself. The default constructor sets every String to "" and every number to
 * 0. The copy constructors duplicate fields and share the bitmaps only on a FULL copy. Equality
 * and hashing use only displaySongId, id and streamUrl, so two copies of a track stay equal after
 * their flags or titles diverge.
 */
package com.alroria.taratalk.ui.chats.mediaplayer;

import android.graphics.Bitmap;

import de.voidplus.soundcloud.Track;

import java.io.Serializable;

public class TaraTrack implements Serializable {
    public TaraTrackType taraTrackType;
    public String title;
    public String streamUrl;
    public String id;
    public boolean isPlayed;
    public int displaySongId;
    public boolean markAsFavourite;
    public String downloadedAbsolutePath;
    public String uploaderName;
    public String songUrl;
    /**
     * UpdateSeekBarTime subtracts the player position from this value and formats the result as
     * milliseconds.
     */
    public Integer songDuration;
    public String artworkUrl;
    public Bitmap artworkBitmap;
    public String waveUrl;
    public Bitmap waveBitmap;
    public String userProfileUrl;
    public String genre;
    public String type;
    public Integer size;
    public String release;
    public Integer releaseYear;

    /**
     * The default constructor leaves this null, and no copy constructor sets it.
     */
    public Track soundCloudTrack;

    /**
     * The bitmaps and soundCloudTrack stay null; every other reference field starts non-null.
     */
    public TaraTrack() {
        this.taraTrackType = TaraTrackType.NEWLY_SEARCHED_SOUND;
        this.title = "";
        this.streamUrl = "";
        this.id = "";
        this.isPlayed = false;
        this.displaySongId = 0;
        this.markAsFavourite = false;
        this.downloadedAbsolutePath = "";
        this.uploaderName = "";
        this.songUrl = "";
        this.songDuration = 0;
        this.artworkUrl = "";
        this.waveUrl = "";
        this.userProfileUrl = "";
        this.genre = "";
        this.type = "";
        this.size = 0;
        this.release = "";
        this.releaseYear = 0;
    }

    /**
     * Shares the source's Bitmap objects by reference instead of duplicating them.
     */
    public TaraTrack(TaraTrack taraTrack) {
        copyTaraTrack(taraTrack, CopyType.FULL);
    }

    /**
     * copyType must be non-null, because it is compared with equals. NONE and WITHOUT_BITMAP both
     * leave the bitmaps null.
     */
    public TaraTrack(TaraTrack taraTrack, CopyType copyType) {
        copyTaraTrack(taraTrack, copyType);
    }

    public enum TaraTrackType {NONE, NEWLY_SEARCHED_SOUND, ALREADY_PLAYED_SOUND}

    public enum CopyType {NONE, FULL, WITHOUT_BITMAP}


    /**
     * The source must be non-null. soundCloudTrack is not copied, so a copy cannot use
     * displaySoundCloudTrackInfo.
     */
    private void copyTaraTrack(TaraTrack taraTrack, CopyType copyType) {
        this.title = taraTrack.title;
        this.streamUrl = taraTrack.streamUrl;
        this.id = taraTrack.id;
        this.displaySongId = taraTrack.displaySongId;
        this.isPlayed = taraTrack.isPlayed;
        this.markAsFavourite = taraTrack.markAsFavourite;
        this.downloadedAbsolutePath = taraTrack.downloadedAbsolutePath;
        this.uploaderName = taraTrack.uploaderName;
        this.songUrl = taraTrack.songUrl;
        this.songDuration = taraTrack.songDuration;
        this.artworkUrl = taraTrack.artworkUrl;
        this.waveUrl = taraTrack.waveUrl;
        this.userProfileUrl = taraTrack.userProfileUrl;
        this.genre = taraTrack.genre;
        this.type = taraTrack.type;
        this.size = taraTrack.size;
        this.release = taraTrack.release;
        this.releaseYear = taraTrack.releaseYear;
        this.taraTrackType = taraTrack.taraTrackType;

        if (copyType.equals(CopyType.FULL)) {
            this.waveBitmap = taraTrack.waveBitmap;
            this.artworkBitmap = taraTrack.artworkBitmap;
        }
    }

    @Override
    public String toString() {
        return "TaraTrack{" +
                "title=" + title +
                "taratrackType=" + taraTrackType +
                "streamUrl=" + streamUrl +
                "isPlayed=" + isPlayed +
                "markAsFavourite=" + markAsFavourite +
                "displaySongId=" + displaySongId +
                ", uploaderName='" + uploaderName + '\'' +
                ", songUrl='" + songUrl + '\'' +
                ", songDuration=" + songDuration +
                ", artworkUrl='" + artworkUrl + '\'' +
                ", artworkBitmap=" + artworkBitmap +
                ", waveUrl='" + waveUrl + '\'' +
                ", waveBitmap=" + waveBitmap +
                ", userProfileUrl='" + userProfileUrl + '\'' +
                ", genre='" + genre + '\'' +
                ", type='" + type + '\'' +
                ", size=" + size +
                ", release='" + release + '\'' +
                ", releaseYear=" + releaseYear +
                '}';
    }


    /**
     * The instanceof check also accepts subclasses. For example, two tracks with id "42",
     * displaySongId 42 and the same stream URL are equal even if their titles differ. Null strings
     * are compared safely.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof TaraTrack)) return false;

        TaraTrack taraTrack = (TaraTrack) o;

        if (displaySongId != taraTrack.displaySongId) return false;
        if (id != null ? !id.equals(taraTrack.id) : taraTrack.id != null) return false;
        if (streamUrl != null ? !streamUrl.equals(taraTrack.streamUrl) : taraTrack.streamUrl != null)
            return false;
        return true;
    }

    /**
     * Uses the same three fields as equals, so equal tracks hash alike. A default track hashes to
     * 0; with displaySongId 7 and empty strings the hash is 31*(31*0+0)+7 = 7.
     */
    @Override
    public int hashCode() {

        int result = streamUrl != null ? streamUrl.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + displaySongId;
        return result;
    }

    //to show the details of the info of the track
    public String displaySoundCloudTrackInfo() {
        // Throws NullPointerException unless soundCloudTrack was set, which happens on both lookup
        // paths in SoundCloudFindTracksAsyncTask.
        return "SounndCloudTrack{" +
                "title='" + soundCloudTrack.getTitle() + '\'' +
                ", streamUrl='" + streamUrl + '\'' +
                ", id='" + id + '\'' +
                ", download Url ='" + soundCloudTrack.getDownloadUrl() + "'" +
                soundCloudTrack.getArtworkUrl() + "'" +
                soundCloudTrack.getAttachmentsUri() + "'" +
                soundCloudTrack.getPermalink() + "'" +
                soundCloudTrack.getDownloadUrl() + "'" +
                soundCloudTrack.getPermalinkUrl() + "'" +
                soundCloudTrack.getTrackType() + "'" +
                soundCloudTrack.getGenre() + "'" +
                soundCloudTrack.isDownloadable() + "'" +
                soundCloudTrack.getDownloadCount() + "'" +
                soundCloudTrack.getRelease() + '\'' +
                '}';
    }
}
