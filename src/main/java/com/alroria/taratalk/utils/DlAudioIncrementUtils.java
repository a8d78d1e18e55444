package com.alroria.taratalk.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alroria.taratalk.ui.base.BaseActivity;
import com.alroria.taratalk.ui.chats.mediaplayer.ExistDownloadFileDeleteAsyncTask;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk.ui.mediaroom.MediaRoomFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the current track into MusicManager's incomplete folder (ee/) while it plays: playback
 * starts from a copy of what is in once MusicManager.INITIAL_KB_BUFFER KB have arrived, moves to a
 * longer copy when it nears the end of the one it plays, and to the whole file once that is moved
 * to the finished folder (ff/), where the next start finds it.
 */
public class DlAudioIncrementUtils {

    private static final String TAG = DlAudioIncrementUtils.class.getSimpleName();
    private static final int READ_SIZE = 16 * 1024;
    // A buffer copy is replaced when less than this much of it is left to play
    private static final int BUFFER_END_MARGIN_MS = 1000;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void downloadAudioIncrement(String mediaUrl, Context context) throws IOException {
        MusicManager.stopDL = false;
        String fileName = MusicManager.getInstance().getNewDestinationFileName();
        File incompleteFile = new File(MusicManager.getInstance().getDlIncompleteDir(), fileName);
        MusicManager.getInstance().downloadingMediaFile = incompleteFile;

        URLConnection connection = new URL(mediaUrl).openConnection();
        connection.connect();
        InputStream stream = connection.getInputStream();
        if (stream == null) {
            throw new IOException("Unable to open a stream for " + mediaUrl);
        }

        Download download = new Download(mediaUrl);
        OutputStream out = new FileOutputStream(incompleteFile);
        long totalBytesRead = 0;
        try {
            byte[] buffer = new byte[READ_SIZE];
            int read;
            while ((read = stream.read(buffer)) > 0) {
                if (download.isStopped()) {
                    break;
                }
                out.write(buffer, 0, read);
                totalBytesRead += read;
                if (download.player == null) {
                    if (totalBytesRead / 1024 >= MusicManager.INITIAL_KB_BUFFER) {
                        download.startPlaying(copyToBuffer(incompleteFile, download.buffers++), false);
                    }
                } else if (download.nearsEndOfBuffer()) {
                    download.moveTo(copyToBuffer(incompleteFile, download.buffers++), false);
                }
            }
        } finally {
            out.close();
            stream.close();
        }

        if (download.isStopped()) {
            Log.d(TAG, "download stopped for " + mediaUrl);
            FileHelper.deleteDownloadFiles(incompleteFile);
            return;
        }

        File finishedFile = new File(MusicManager.getInstance().getDlFinishedFolderDir(), fileName);
        if (!incompleteFile.renameTo(finishedFile)) {
            throw new IOException("Could not move the download to " + finishedFile);
        }
        MusicManager.getInstance().downloadingMediaFile = finishedFile;
        if (download.player == null) {
            download.startPlaying(finishedFile, true);
        } else {
            download.moveTo(finishedFile, true);
        }
        FileHelper.deleteDownloadFiles(incompleteFile);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                new ExistDownloadFileDeleteAsyncTask().execute();
            }
        });
    }

    private static File copyToBuffer(File source, int number) throws IOException {
        File bufferFile = new File(source.getParentFile(), "buffer" + number + "_" + source.getName());
        InputStream in = new FileInputStream(source);
        OutputStream out = new FileOutputStream(bufferFile);
        try {
            byte[] buffer = new byte[READ_SIZE];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
        return bufferFile;
    }

    /**
     * One track's download and the player it feeds.
     */
    private static class Download {
        final String url;
        MediaPlayer player;
        int buffers;
        // Set when a buffer copy played to its end before a longer one was ready
        volatile boolean bufferPlayedOut;

        Download(String url) {
            this.url = url;
        }

        // Stopped on request, or when another track has taken the player over
        boolean isStopped() {
            return MusicManager.stopDL || !url.equals(MusicManager.getInstance().lastPlayedUrl)
                    || (player != null && MusicManager.getInstance().mp != player);
        }

        boolean nearsEndOfBuffer() {
            try {
                return bufferPlayedOut || player.getDuration() - player.getCurrentPosition() <= BUFFER_END_MARGIN_MS;
            } catch (IllegalStateException e) {
                return false;
            }
        }

        MediaPlayer prepare(File file, final boolean whole) throws IOException {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (whole) {
                        MusicManager.audioPlayingFinished();
                    } else {
                        bufferPlayedOut = true;
                    }
                }
            });
            return mediaPlayer;
        }

        // Hands a first player to MusicManager, and starts it the way the play button does
        void startPlaying(File file, boolean whole) throws IOException {
            if (isStopped()) return;
            player = prepare(file, whole);
            MusicManager.getInstance().mp = player;
            // As MediaPlayerStartAsyncTask does for the players it prepares
            MusicManager.getInstance().currentTrackSoundItemImageId = BaseActivity.allSoundItems.get(MediaRoomFragment.selectedPlaylistIndex).imageId;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MusicManager.playMediaPlayer();
                }
            });
        }

        // Replaces the player with one on a longer file, at the same position and state
        void moveTo(File file, boolean whole) throws IOException {
            if (isStopped()) return;
            MediaPlayer old = player;
            MediaPlayer next = prepare(file, whole);
            boolean playing = old.isPlaying() || bufferPlayedOut;
            int position = old.getCurrentPosition();
            next.seekTo(position);
            if (playing) next.start();
            player = next;
            bufferPlayedOut = false;
            MusicManager.getInstance().mp = next;
            old.reset();
            old.release();
        }
    }
}
