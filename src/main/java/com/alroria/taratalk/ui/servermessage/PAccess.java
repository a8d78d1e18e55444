/*
 * Static holder for a code, a selected star, a title and a description, plus a check on a status
 * string.
 */
package com.alroria.taratalk.ui.servermessage;

import android.util.Log;

public class PAccess {
	public static final String keyword= "PAccess";
	public static String pcode=null;
	public static String selectedStar=null;
	public static String title=null;
	public static String description=null;
	
	// True when the text after p_one_star in customStatus parses as an int
    public static boolean isContainOldImageIntId(String customStatus, String p_one_star) {
		// The suffix after the first occurrence of the marker must parse as an int: status
		// "xSTAR12" with marker "STAR" leaves "12" and returns true; "xSTAR" leaves "" and returns
		// false; a null status throws.
		int index= customStatus.indexOf(p_one_star);
		int length= p_one_star.length();
		int starPosition= index+length;
		String customStarResourceIdStr= customStatus.substring(starPosition);
		try{
			Integer.parseInt(customStarResourceIdStr);
			Log.i(PAccess.keyword, "custom status do not contain int imageid");
			return true;
		}catch(NumberFormatException e){
			Log.i(PAccess.keyword, "custom status do not contain int imageid");
			return false;
		}
	}
}
