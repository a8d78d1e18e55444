package com.alroria.taratalk.utils;

import java.text.DecimalFormat;

public class SizeUtility {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * A byte count as people read it, e.g. 1536 gives "1.5 KB".
     */
    public static String readableFileSize(long size) {
        if (size <= 0) return "0 B";
        int group = Math.min((int) (Math.log10(size) / Math.log10(1024)), UNITS.length - 1);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + UNITS[group];
    }
}
