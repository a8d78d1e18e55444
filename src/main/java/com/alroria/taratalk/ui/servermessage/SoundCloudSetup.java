/*
 * Four static strings, each produced by CodeDecryptor.getCode from a fixed encoded input when the
 * class first initialises; an exception thrown inside getCode would surface as a class
 * initialisation error.
 */
package com.alroria.taratalk.ui.servermessage;

import com.alroria.taratalk.utils.CodeDecryptor;

public class SoundCloudSetup {
	public static final String keyword= "SoundCloudSetup";
	public static String cc= CodeDecryptor.getCode("r6TBb6hOLilyU5SaORPMpDPOdIR6msXE5ayC29IX/HSd2RCeD9tVhZWm04fQuTLL");
	public static String cc2= CodeDecryptor.getCode("HbLWY/Dywm3P8HwAS2FdvBxX3qT9Qp0JQXkZN/3sv7md2RCeD9tVhZWm04fQuTLL");
	public static String cc3= CodeDecryptor.getCode("888eTk+A9pz83gjnKwjEnFv11AcS3ymBywZblVm1V9w=");
	public static String cc4= CodeDecryptor.getCode("E7u03eygGM9WBmZaky/Leg==");
}
