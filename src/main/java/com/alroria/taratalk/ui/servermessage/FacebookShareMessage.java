/*
 * Mutable static text and addresses for a Facebook share: a suffix appended to a title, a
 * description, a content address and an image address.
 */
package com.alroria.taratalk.ui.servermessage;

public class FacebookShareMessage {
	public static final String keyword= "FacebookShareMessage";
	public static  String appendToTitle= "  - Connect & Listen!";
	public static  String description= "Let's connect anytime and listen together!";
	public static  String contentUrl= "http://app.example";
	public static  String imageUrl= "http://s11.postimg.org/626x9zn1f/cover_facebook_share.jpg";
}
