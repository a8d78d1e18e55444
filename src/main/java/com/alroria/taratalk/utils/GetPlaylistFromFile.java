/*
 * Rebuilds the recently played playlist from finished downloads on a background thread, then loads
 * phone media and sets a completion flag once done. Each file name, minus its prefix, is parsed
 * into a TaraTrack and added to MusicManager's shared static list. Files named by a bare id are
 * looked up by that id and renamed to the full form so later runs can parse them directly. Ids
 * that fail to parse, or whose lookup throws a NullPointerException, have their files deleted.
 * GetSerializedObjectFromFile separately reads a serialized playlist stored under the current
 * user's id.
 */
package com.alroria.taratalk.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk.ui.chats.mediaplayer.TaraTrack;
import com.alroria.taratalk_core.utils.ConstsCore;
import com.alroria.taratalk_core.utils.PrefsHelper;

import de.voidplus.soundcloud.Track;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class GetPlaylistFromFile extends AsyncTask<Void, Void, Void> {
	

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
		System.out.println("Entering runnable for get last played playlist");
		// The rest of the work runs only when the download folder exists.
		File lastPlayedFolder = new File(MusicManager.getInstance().getDlFinishedFolderDir());
		if(lastPlayedFolder.exists()){
			File[] lastPlayedFiles =lastPlayedFolder.listFiles();


			for(int i = 0, fileLength = lastPlayedFiles.length;i<fileLength;i++){
				// The first three characters are the download prefix. The rest is either
				// "id_title_duration" or a bare id, e.g. "123_abc_45000" gives id 123, title
				// "abc", duration 45000. A name shorter than the prefix is left as it is.
				if (lastPlayedFiles[i].getName().length() < 3) continue;
				String soundTrack = lastPlayedFiles[i].getName().substring(3);
				System.out.println("Track name is " + soundTrack);
				TaraTrack taraTrack = new TaraTrack();
				if(soundTrack.contains("_")){
					// Only the first underscore splits off the id, so the title and duration both
					// stay in titleAndDuration.
					String id = soundTrack.substring(0,soundTrack.indexOf("_"));
					String titleAndDuration = soundTrack.substring(id.length()+1,soundTrack.length());
					// A name like "123_abc", with no second underscore, adds no track and leaves
					// the file untouched.
					if(titleAndDuration.contains("_")){
						String title = titleAndDuration.substring(0,titleAndDuration.indexOf("_"));
						String duration = titleAndDuration.substring(title.length()+1,titleAndDuration.length()); 
						// Titles are stored encoded with FileHelper.encodeString (see the rename
						// below), so they are decoded here.
						taraTrack.title = FileHelper.decodeString(title);
						taraTrack.id = id;
						taraTrack.displaySongId = Integer.parseInt(id);
						taraTrack.songDuration = Integer.parseInt(duration);
						taraTrack.streamUrl = "http://music.example/app/tracks/"+id;
						taraTrack.taraTrackType = TaraTrack.TaraTrackType.ALREADY_PLAYED_SOUND;
						MusicManager.recentPlayedPlayList.add(taraTrack);
						
					}
					
				}else{ // Just pure id, no duration, no title. Fetch details from SoundCloud and then rename it. 
					try{
						// A non-numeric name such as "abc" throws here and falls to the catch that
						// deletes the file.
						taraTrack.displaySongId = Integer.parseInt(soundTrack);
						taraTrack.id= Integer.toString(taraTrack.displaySongId);
						taraTrack.streamUrl = "http://music.example/app/tracks/"+taraTrack.id;
						
						// If the lookup throws a NullPointerException, for instance because it
						// returns null, the file is deleted instead of added.
						Track track = CodeDecryptor.sc.getTrack(taraTrack.displaySongId);
						taraTrack.songDuration = track.getDuration();
						taraTrack.title = track.getTitle();
						taraTrack.taraTrackType= TaraTrack.TaraTrackType.ALREADY_PLAYED_SOUND;
						
						// The new name uses the same prefix and id_title_duration layout that the
						// branch above parses, with the title encoded.
						File targetFile = new File(MusicManager.getInstance().getDlFinishedFolderDir(),ConstsCore.DL_PREFIX+taraTrack.displaySongId+"_"+FileHelper.encodeString(taraTrack.title)+"_"+taraTrack.songDuration);
						boolean result = lastPlayedFiles[i].renameTo(targetFile);
						// A failed rename is only logged, and the track is still added, so the
						// same lookup repeats on the next run.
						if (result) {
						    System.out.println("Rename is successful" + targetFile.getAbsolutePath());
						} else {
						    System.out.println("UnSuccessful rename");
						}
						MusicManager.recentPlayedPlayList.add(taraTrack);
					}catch(NumberFormatException ex){
						lastPlayedFiles[i].delete();
					}catch(NullPointerException ex){
						lastPlayedFiles[i].delete();
					}
				}

			}

			// Phone media is loaded only when the download folder exists.
			LocalPhoneMedia localPhoneMedia = new LocalPhoneMedia(MusicManager.phoneMusicPlayList);
			localPhoneMedia.populatePlaylistWithPhoneMedia();
		}

		System.out.println("Exiting runnable for get last played playlist");
        // Runs whether or not the folder existed.
        FileHelper.deleteTTFileFromTaraAudio();
        return null;
    }
    
    @Override
    protected void onPostExecute(Void result) {
    	// Runs after doInBackground returns, so readers of this flag see both playlists filled.
    	MusicManager.get_last_played_file_finish = true;

    }
    
    /**
     * Returns an empty list when there is no user_id or no stored text, null on IOException, and
     * otherwise the deserialized list. The file name is the user id followed by fileName, e.g. id
     * 7 and "fav" read "7fav".
     */
    public static ArrayList<TaraTrack> GetSerializedObjectFromFile(String fileName){
    	ArrayList<TaraTrack> list = null;
    	System.out.println("Entering runnable for get favouriteplaylist");
    	try {
			Integer userId = (Integer)PrefsHelper.getPrefsHelper().getPref("user_id");
			if(userId==null){
				Log.e("Serialization", "userId is null, return list will be null ");
				return new ArrayList<TaraTrack>();
			}
			String serializedObjectInString = FileHelper.getPlaylistFromFile(userId+fileName);
			
			if(serializedObjectInString==null||serializedObjectInString.isEmpty()){
				return new ArrayList<TaraTrack>();
			}
			
			System.out.println("Preference user id is "+userId);
			@SuppressWarnings("unchecked")
			ArrayList<TaraTrack> temp = (ArrayList<TaraTrack>) ObjectSerializer.deserialize(serializedObjectInString);
			if(temp != null)System.out.println("Number of items in playlist :"+temp.size()); 
			list = temp;
		} catch (IOException e) {
			Log.e("Serialization", "Playlist in IOException caught : "+e);
			list = null;
		}
		
		System.out.println("Exiting runnable for get favouriteplaylist");
		return list;
    }
    
}
