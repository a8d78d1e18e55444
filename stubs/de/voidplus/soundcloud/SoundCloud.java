/*
 * Stand-in for the SoundCloud API client (de.voidplus.soundcloud), not the real library: the
 * SoundCloud server can't be had here, so every answer is computed from a local track catalogue.
 *
 * Catalogue: a JSON array of tracks with the API's snake_case fields (id, title, genre, created_at,
 * user {username, permalink_url}, and optionally streamable, downloadable, download_count,
 * duration, original_content_size, artwork_url, waveform_url, permalink, permalink_url,
 * track_type, release, attachments_uri). It is read on every call, from the file named by the
 * Java system property "soundcloud.catalogue" when that is set (so tests bring their own), else
 * from the class path resource /soundcloud/catalogue.json (stubs/soundcloud/catalogue.json).
 * A catalogue that can't be read gives null, as an unreachable server would.
 *
 * Stream URLs: every streamable track streams the one shipped audio file, the resource
 * /soundcloud/tone.wav (1 s, 8 kHz mono WAV; copied once to java.io.tmpdir when it sits inside
 * a jar or apk). A track's stream URL is "file://" + that file's absolute path + "?track=" + its
 * id. The query keeps each track's URL distinct (the player restarts only when the URL changes)
 * and is dropped when the file is opened: java.net.URL's file handler (URLConnection, as the
 * incremental download uses) and android.net.Uri.getPath() (MediaPlayer.setDataSource(Context,
 * Uri)) both read the path alone. A track without duration or original_content_size in the
 * catalogue gets those of this file; a track with "streamable": false has no stream URL.
 */
package de.voidplus.soundcloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SoundCloud {

    public static final String CATALOGUE_PROPERTY = "soundcloud.catalogue";
    private static final String CATALOGUE_RESOURCE = "/soundcloud/catalogue.json";
    private static final String AUDIO_RESOURCE = "/soundcloud/tone.wav";

    private static File audioFile;
    private static int audioDurationMs;

    public SoundCloud(String clientId, String clientSecret) {
    }

    /** No account service exists here: any non-empty user name and password are accepted. */
    public Boolean login(String username, String password) {
        return username != null && !username.isEmpty() && password != null && !password.isEmpty();
    }

    /** The catalogue's track with that id, or null when there is none. */
    public Track getTrack(int id) {
        JSONArray catalogue = readCatalogue();
        if (catalogue == null) return null;
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject json = catalogue.optJSONObject(i);
            if (json != null && json.optInt("id") == id) {
                return toTrack(json);
            }
        }
        return null;
    }

    /**
     * For "tracks", an ArrayList of the catalogue's tracks matching the filters, given as key,
     * value pairs (a key given twice takes its last value): "q" is found in the title ignoring
     * case, "genres" is a comma-separated list one of which equals the genre ignoring case,
     * "order" sorts by the catalogue field of that name, largest or latest first, and "limit"
     * keeps that many. Other keys are ignored. Any other path, or an unreadable catalogue, gives
     * null.
     */
    public Object get(String path, String... filters) {
        if (!"tracks".equals(path)) return null;
        JSONArray catalogue = readCatalogue();
        if (catalogue == null) return null;

        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; filters != null && i + 1 < filters.length; i += 2) {
            params.put(filters[i], filters[i + 1]);
        }
        String q = params.get("q");
        String genres = params.get("genres");

        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject json = catalogue.optJSONObject(i);
            if (json == null) continue;
            if (q != null && !json.optString("title").toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) continue;
            if (genres != null && !hasGenre(json.optString("genre"), genres)) continue;
            found.add(json);
        }

        final String order = params.get("order");
        if (order != null) {
            Collections.sort(found, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return compareField(b, a, order);
                }
            });
        }

        int limit = found.size();
        try {
            if (params.get("limit") != null) limit = Math.min(limit, Math.max(0, Integer.parseInt(params.get("limit"))));
        } catch (NumberFormatException e) {
            // an unreadable limit leaves the list whole
        }
        ArrayList<Track> tracks = new ArrayList<Track>();
        for (int i = 0; i < limit; i++) {
            tracks.add(toTrack(found.get(i)));
        }
        return tracks;
    }

    private static boolean hasGenre(String genre, String genres) {
        for (String wanted : genres.split(",")) {
            if (wanted.trim().equalsIgnoreCase(genre.trim())) return true;
        }
        return false;
    }

    /** Numbers compare as numbers, anything else as text; a missing field counts as smallest. */
    private static int compareField(JSONObject a, JSONObject b, String field) {
        Object x = a.isNull(field) ? null : a.opt(field);
        Object y = b.isNull(field) ? null : b.opt(field);
        if (x == null || y == null) return x == null ? (y == null ? 0 : -1) : 1;
        if (x instanceof Number && y instanceof Number) {
            return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
        }
        return x.toString().compareTo(y.toString());
    }

    private static Track toTrack(JSONObject json) {
        try {
            File audio = audioFile();
            return new Track(json, "file://" + audio.getAbsolutePath(), audioDurationMs, (int) audio.length());
        } catch (IOException e) {
            System.err.println("SoundCloud stand-in: no audio file: " + e);
            return new Track(json, null, 0, 0);
        }
    }

    private static JSONArray readCatalogue() {
        String path = System.getProperty(CATALOGUE_PROPERTY);
        InputStream in = null;
        try {
            in = path != null ? new FileInputStream(path) : SoundCloud.class.getResourceAsStream(CATALOGUE_RESOURCE);
            if (in == null) throw new IOException("no resource " + CATALOGUE_RESOURCE);
            return new JSONArray(new String(readAll(in), "UTF-8"));
        } catch (IOException | JSONException e) {
            System.err.println("SoundCloud stand-in: catalogue unreadable: " + e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** The shipped audio as a file, and its length in ms from its canonical 44-byte WAV header. */
    private static synchronized File audioFile() throws IOException {
        if (audioFile != null) return audioFile;
        URL url = SoundCloud.class.getResource(AUDIO_RESOURCE);
        if (url == null) throw new IOException("no resource " + AUDIO_RESOURCE);
        File file;
        if ("file".equals(url.getProtocol())) {
            try {
                file = new File(url.toURI());
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        } else {
            file = new File(System.getProperty("java.io.tmpdir"), "soundcloud-tone.wav");
            InputStream in = url.openStream();
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(readAll(in));
            } finally {
                closeQuietly(in);
                out.close();
            }
        }
        RandomAccessFile wav = new RandomAccessFile(file, "r");
        try {
            wav.seek(28);
            int byteRate = Integer.reverseBytes(wav.readInt());
            wav.seek(40);
            int dataSize = Integer.reverseBytes(wav.readInt());
            audioDurationMs = (int) (dataSize * 1000L / byteRate);
        } finally {
            wav.close();
        }
        audioFile = file;
        return audioFile;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static void closeQuietly(InputStream in) {
        if (in == null) return;
        try {
            in.close();
        } catch (IOException e) {
            // nothing left to read
        }
    }
}
