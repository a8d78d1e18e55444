package com.alroria.taratalk.ui.servermessage;

public class ServerMessage {
	/**
	 * One row of the server's ServerMessage class: the keyword names the message and
	 * ServerMessageUtil.extractServerMessages reads message1 to message4 by it.
	 */
	public String keyword="";
	public String message1="";
	public String message2="";
	public String message3="";
	public String message4="";
}
