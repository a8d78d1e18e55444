/*
 * Static upgrade prompt text and version number, with a flag recording whether the prompt has been
 * shown.
 */
package com.alroria.taratalk.ui.servermessage;

public class UpgradeMessage {
	public static final String keyword= "UpgradeMessage";
	public static String title= null;
	public static String description= null;
	public static String newVersionNumber= null;
	public static boolean isShown= false;

	/**
	 * True only when title, description and version are all non-null; empty strings still count as
	 * present.
	 */
	public static boolean isNotEmpty(){
		if(UpgradeMessage.title==null || 
		   UpgradeMessage.description==null ||
		   UpgradeMessage.newVersionNumber==null
		   ){
			return false;
		}
		return true;
	}
}
