/*
 * Holds one static home image bitmap, null until assigned.
 */
package com.alroria.taratalk.ui.servermessage;

import android.graphics.Bitmap;

public class MediaHomeMessage {
	public static final String keyword= "MediaHomeMessage";
	public static Bitmap homeImage=null;
}
