package com.alroria.taratalk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class MediaHelper {
	/**
	 * Text fields default to empty strings, so readers never see null when a tag is missing. Album
	 * art stays null when no picture is embedded.
	 */
	public Bitmap albumArt = null;
	public String album = "";
	public String artist = "";
	public String genre = "";
	MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
	
	public MediaHelper(String path) {
		
		// Metadata is read once, in the constructor; the public fields are not refreshed
		// afterwards.
		metaRetriver.setDataSource(path);
		byte[] art = metaRetriver.getEmbeddedPicture();
		if(art != null)
			albumArt = BitmapFactory.decodeByteArray(art, 0, art.length);
		
		String tmp;
		// Album:
		tmp = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
		if(tmp != null)
			album = tmp;
		
		// Artist:
		tmp = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
		if(tmp != null)
			artist = tmp;
		
		// Genre:
		tmp = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
		if(tmp != null)
			genre = tmp;
		try {
			metaRetriver.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
