/*
 * Static query parameter sets, each written as name then value: users limit 50; news and genre
 * order by created_at and limit 50.
 */
package com.alroria.taratalk.ui.servermessage;

public class PlaylistFilter {
	public static final String keyword= "PlaylistFilter";

	public static String[] userSearch= {
		"limit",
		"50",
	};

	public static String[] newsSearch= {
		"order",
		"created_at",
		"limit",
		"50",
	};

	public static String[] genreSearch= {
		"order",
		"created_at",
		"limit",
		"50",
	};
}
