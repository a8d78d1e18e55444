package com.alroria.taratalk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk_core.utils.ConstsCore;
import com.alroria.taratalk_core.utils.PrefsHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Files of the player, all kept in MusicManager's download folders: the saved favourite playlist,
 * the artwork and wave images of tracks (gg/), and the incomplete downloads (ee/).
 */
public class FileHelper {

    private static final String TAG = FileHelper.class.getSimpleName();
    // Name of the favourite playlist file, after the signed-in user's id
    public static final String FAVOURITE_PLAYLIST_FILE_NAME = "favouritePlaylist";
    private static final String ARTWORK_PREFIX = "art";
    private static final String WAVE_PREFIX = "wave";

    /**
     * Makes a title fit in a download file name: the result holds no "_" (the separator of the
     * name's parts) and no character a file name cannot hold.
     */
    public static String encodeString(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("_", "%5F").replace("*", "%2A");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decodeString(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the favourite playlist for the signed-in user, read back by
     * GetPlaylistFromFile.GetSerializedObjectFromFile(FAVOURITE_PLAYLIST_FILE_NAME).
     */
    public static void saveFavouritePlayListInFile() {
        Integer userId = (Integer) PrefsHelper.getPrefsHelper().getPref("user_id");
        if (userId == null) {
            Log.e(TAG, "saveFavouritePlayListInFile : no user id, playlist not saved");
            return;
        }
        FileOutputStream out = null;
        try {
            String serialized = ObjectSerializer.serialize(MusicManager.favouritePlayList);
            out = new FileOutputStream(new File(MusicManager.getInstance().getDlFolderDir(), userId + FAVOURITE_PLAYLIST_FILE_NAME));
            out.write(serialized.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "saveFavouritePlayListInFile failed", e);
        } finally {
            close(out);
        }
    }

    /**
     * The text of a file in the download folder, or null when there is no such file.
     */
    public static String getPlaylistFromFile(String fileName) throws IOException {
        File file = new File(MusicManager.getInstance().getDlFolderDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toString("UTF-8");
        } finally {
            close(in);
        }
    }

    public static Bitmap getOneTrackArtWorkBitmapFromFile(String trackId) {
        return readBitmap(imageFile(ARTWORK_PREFIX, trackId));
    }

    public static Bitmap getCurrentTrackArtWorkBitmapFromFile() {
        return getOneTrackArtWorkBitmapFromFile(MusicManager.getInstance().currentTrack.id);
    }

    public static Bitmap getCurrentTrackWaveBitmapFromFile() {
        return readBitmap(imageFile(WAVE_PREFIX, MusicManager.getInstance().currentTrack.id));
    }

    public static void saveCurrentTrackArtWorkImageBitMapToFile(Bitmap bitmap) {
        writeBitmap(bitmap, imageFile(ARTWORK_PREFIX, MusicManager.getInstance().currentTrack.id));
    }

    public static void saveCurrentTrackWaveImageBitMapToFile(Bitmap bitmap) {
        writeBitmap(bitmap, imageFile(WAVE_PREFIX, MusicManager.getInstance().currentTrack.id));
    }

    public static void deleteTrackArtworkImageFromFile(String trackId) {
        imageFile(ARTWORK_PREFIX, trackId).delete();
    }

    public static void deleteTrackWaveImageFromFile(String trackId) {
        imageFile(WAVE_PREFIX, trackId).delete();
    }

    /**
     * Removes what the broken download of the current track left in the incomplete folder.
     */
    public static void deleteIncompleteFile() {
        if (MusicManager.getInstance().downloadingMediaFile != null) {
            deleteDownloadFiles(MusicManager.getInstance().downloadingMediaFile);
        }
    }

    /**
     * Removes an incomplete download and the buffer copies made of it (named ending with its name).
     */
    public static void deleteDownloadFiles(File incompleteFile) {
        File[] files = new File(MusicManager.getInstance().getDlIncompleteDir()).listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.getName().endsWith(incompleteFile.getName())) file.delete();
        }
    }

    /**
     * Removes downloads left loose in the top download folder (named with the download prefix);
     * finished downloads live in its ff/ folder.
     */
    public static void deleteTTFileFromTaraAudio() {
        deleteFiles(new File(MusicManager.getInstance().getDlFolderDir()), ConstsCore.DL_PREFIX);
    }

    private static void deleteFiles(File folder, String prefix) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile() && file.getName().startsWith(prefix)) {
                file.delete();
            }
        }
    }

    private static File imageFile(String prefix, String trackId) {
        return new File(MusicManager.getInstance().getDlAlbumArtFolderDir(), prefix + "_" + trackId + ".png");
    }

    private static Bitmap readBitmap(File file) {
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    private static void writeBitmap(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "could not save image " + file, e);
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            Log.e(TAG, "close failed", e);
        }
    }
}
