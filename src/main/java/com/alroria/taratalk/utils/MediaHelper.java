/*
 * Reads a media file's embedded album art and its album, artist and genre tags once, at
 * construction. Missing tags stay as empty strings, and missing art stays null.
 */
package com.alroria.taratalk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class MediaHelper {
	public Bitmap albumArt = null;
	public String album = "";
	public String artist = "";
	public String genre = "";
	MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
	
	public MediaHelper(String path) {
		
		metaRetriever.setDataSource(path);
		byte[] art = metaRetriever.getEmbeddedPicture();
		// BitmapFactory returns null for bytes it cannot decode, so albumArt can still be null
		// here.
		if(art != null)
			albumArt = BitmapFactory.decodeByteArray(art, 0, art.length);
		
		String tmp;
		// Album:
		tmp = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
		if(tmp != null)
			album = tmp;
		
		// Artist:
		tmp = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
		if(tmp != null)
			artist = tmp;
		
		// Genre:
		tmp = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
		if(tmp != null)
			genre = tmp;
		try {
			// Released once every value is extracted, so the retriever is never reused after the
			// constructor.
			metaRetriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
