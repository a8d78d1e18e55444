// Stand-in for the SoundCloud API's Track (de.voidplus.soundcloud), not the real library: one
// entry of the stand-in's catalogue (see SoundCloud.java for the fields and the stream URLs).
package de.voidplus.soundcloud;

import org.json.JSONObject;

import java.io.Serializable;

public class Track implements Serializable {

    private final Integer id;
    private final String title;
    private final String genre;
    private final Integer duration;
    private final Integer originalContentSize;
    private final Boolean streamable;
    private final String streamUrl;
    private final Boolean downloadable;
    private final String downloadUrl;
    private final Integer downloadCount;
    private final String artworkUrl;
    private final String waveformUrl;
    private final String permalink;
    private final String permalinkUrl;
    private final String trackType;
    private final String release;
    private final String attachmentsUri;
    private final User user;

    /**
     * audioUrl is the shipped audio's file URL (null when it can't be had); audioDurationMs and
     * audioSize stand in for a duration or size the catalogue leaves out.
     */
    Track(JSONObject json, String audioUrl, int audioDurationMs, int audioSize) {
        id = json.optInt("id");
        title = text(json, "title");
        genre = text(json, "genre");
        duration = json.optInt("duration", audioDurationMs);
        originalContentSize = json.optInt("original_content_size", audioSize);
        streamable = json.optBoolean("streamable", true);
        String trackAudioUrl = audioUrl == null ? null : audioUrl + "?track=" + id;
        streamUrl = streamable ? trackAudioUrl : null;
        downloadable = json.optBoolean("downloadable", false);
        // The download URL is the same local file URL as the stream URL, whereas the real Track
        // gives the download address that the API sends.
        downloadUrl = downloadable ? trackAudioUrl : null;
        downloadCount = json.optInt("download_count", 0);
        artworkUrl = text(json, "artwork_url");
        waveformUrl = text(json, "waveform_url");
        permalink = text(json, "permalink");
        permalinkUrl = text(json, "permalink_url");
        trackType = text(json, "track_type");
        release = text(json, "release");
        attachmentsUri = text(json, "attachments_uri");
        JSONObject userJson = json.optJSONObject("user");
        user = new User(userJson == null ? new JSONObject() : userJson);
    }

    static String text(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getGenre() {
        return genre;
    }

    public Integer getDuration() {
        return duration;
    }

    public Integer getOriginalContentSize() {
        return originalContentSize;
    }

    public Boolean isStreamable() {
        return streamable;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public Boolean isDownloadable() {
        return downloadable;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public Integer getDownloadCount() {
        return downloadCount;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }

    public String getWaveformUrl() {
        return waveformUrl;
    }

    public String getPermalink() {
        return permalink;
    }

    public String getPermalinkUrl() {
        return permalinkUrl;
    }

    public String getTrackType() {
        return trackType;
    }

    public String getRelease() {
        return release;
    }

    public String getAttachmentsUri() {
        return attachmentsUri;
    }

    public User getUser() {
        return user;
    }
}
