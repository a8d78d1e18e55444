/*
 * Mutable static download and favourite limits; each P limit is doubled from its base once, at
 * class initialisation (30 gives 60, 25 gives 50), and doesn't follow later changes to the base.
 */
package com.alroria.taratalk.ui.servermessage;

public class DownloadSizeLimit {
	public static final String keyword= "DownloadSizeLimit";
	public static long dlFileSizeByDuration= 10;
	public static long availableStorageLimit= 300;
	public static int numberOfDlFileLimit= 30;
	public static int numberOfDlFileLimitP=numberOfDlFileLimit*2;
	public static int numberOfFavouriteLimit=25;
	public static int numberOfFavouriteLimitP=numberOfFavouriteLimit*2;
}
