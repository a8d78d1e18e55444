// Stand-in for the SoundCloud API's User (de.voidplus.soundcloud), not the real library: the
// uploader of a catalogue track (its "user" object: username, permalink_url).
package de.voidplus.soundcloud;

import org.json.JSONObject;

import java.io.Serializable;

public class User implements Serializable {

    private final String username;
    private final String permalinkUrl;

    User(JSONObject json) {
        username = Track.text(json, "username");
        permalinkUrl = Track.text(json, "permalink_url");
    }

    public String getUsername() {
        return username;
    }

    public String getPermalinkUrl() {
        return permalinkUrl;
    }
}
