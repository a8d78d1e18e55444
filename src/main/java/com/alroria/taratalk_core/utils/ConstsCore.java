package com.alroria.taratalk_core.utils;

public class ConstsCore {

    /**
     * Starts the name of each downloaded track file; readers drop these three characters.
     */
    public static final String DL_PREFIX = "dl_";
}
