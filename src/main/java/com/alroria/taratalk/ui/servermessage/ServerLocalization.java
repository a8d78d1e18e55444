/*
 * Per-instance text for one keyword in four language codes, empty by default.
 */
package com.alroria.taratalk.ui.servermessage;

public class ServerLocalization {
	public String keyword_map="";
	public String en="";
	public String zh="";
	public String mm="";
	public String my="";
}
