package com.alroria.taratalk.ui.chats.mediaplayer;

import android.os.AsyncTask;
import android.util.Log;

import com.alroria.taratalk.utils.FileHelper;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 *
 * AsyncTask that, once the finished download folder holds at least the recent played limit of files,
 * deletes the oldest file whose track is not in the favourite playlist.
 */
public class ExistDownloadFileDeleteAsyncTask extends AsyncTask<Void, Void, Integer> {

	@Override
	protected void onPreExecute(){

	}

	@Override
	protected Integer doInBackground(Void... voids) {
		System.out.println("Entering ExistDownloadFileDeleteAsyncTask donInBackground");
		File dlFolder = new File(MusicManager.getInstance().getDlFinishedFolderDir());
		File filelist[] = dlFolder.listFiles();
		// listFiles returns null when the folder is missing or cannot be read, not when it is
		// empty; an empty folder yields a zero length array.
		if (filelist == null) {
			System.out.println("ExistDownloadFileDeleteAsyncTask folder is empty, folder :" + MusicManager.getInstance().getDlFolderDir());
			return 0;
		}
		else {
            // sort in order of last modification, oldest first.
            Arrays.sort(filelist, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    // Compares by last modification time, so index 0 is the oldest file and the
                    // loop below tries files from oldest to newest.
                    return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
                }
            });

            // Nothing is deleted until the folder holds at least the recent played limit of files,
            // and then only one file per run.
            if (filelist.length >= MusicManager.getNumberOfRecentPlayedLimit()) {
                // go through the downloaded media files to find the first one that may be deleted
                for (int i = 0; i < filelist.length; i++) {
                    // Drops the first three characters of the name and takes the track id up to
                    // the first underscore; a name without an underscore after them is skipped.
                    if (filelist[i].getName().indexOf("_", 3) < 0) continue;
                    String filename = filelist[i].getName().substring(3);
                    String foundIdInFile = filename.substring(0, filename.indexOf("_"));
                    System.out.println("BaseDialogActivity : file name is : " + filename);

                    int foundTrackId;
                    try {
                        // A prefix that is not a number skips only this file, so the loop moves on
                        // to the next oldest.
                        foundTrackId = Integer.parseInt(foundIdInFile);

                    } catch (NumberFormatException e) {
                        Log.e(getClass().getName(), "NumberFormatException caught,skip checking this file" + filelist[i].getName());
                        continue;
                    }
                    //after we grab the trackId, we check if this trackId is in favourite playlist/tracklist or not
                    boolean isTrackAlreadyInFavouriteList = MusicManager.isTrackAlreadyInPlaylist(MusicManager.favouritePlayList, foundTrackId);
                    System.out.println("BaseDialogActivity :  isTrackAlreadyInFavouriteList : " + isTrackAlreadyInFavouriteList);
                    //if trackId not a part of the favourite playlist/tracklist and this has nothing to do with buffer, then we just delete it.
                    if (!isTrackAlreadyInFavouriteList && !filelist[i].getName().contains("buffer")) {
                        // and delete this trackId from recent played list
                        MusicManager.deleteTrackFromShownPlaylist(MusicManager.recentPlayedPlayList, foundTrackId);
                        filelist[i].delete();
                        filelist[i].deleteOnExit();
                        //delete image assoc. with downloaded file
                        FileHelper.deleteTrackArtworkImageFromFile(foundIdInFile);
                        FileHelper.deleteTrackWaveImageFromFile(foundIdInFile);
                        Log.e("Player ", "1 file delete successful ");
                        break;

                    }
                }
            }
        }

		// Returns 1 whether or not a file was deleted; only a null listing returns 0.
		return 1;
	}

	@Override
	protected void onPostExecute(Integer result){

	}
}
