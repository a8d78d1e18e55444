/*
 * Static welcome title, description and bitmap, each null until assigned at runtime.
 */
package com.alroria.taratalk.ui.servermessage;

import android.graphics.Bitmap;

public class WelcomeMessage {
	public static final String keyword= "WelcomeMessage";
	public static String title= null;
	public static String description= null;
	public static Bitmap welcomeBitmap= null;
}
