/*
 * Holds two independent helpers: one builds link markup as a string, and the other fetches and
 * decodes an image over HTTP. bitmapFromUrl blocks the calling thread, so it cannot run on
 * Android's main thread.
 */
package com.alroria.taratalk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

    /**
     * An HTML link to url showing text, for Html.fromHtml.
     */
    public static String makeHyperLinkText(String url, String text) {
        return "<a href=\"" + url + "\">" + text + "</a>";
    }

    /**
     * Downloads and decodes an image; null when the url is empty or the download fails.
     */
    public static Bitmap bitmapFromUrl(String url) {
        if (url == null || url.isEmpty()) return null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, so null also covers a
                // non-image response.
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
        } catch (IOException e) {
            Log.e(ImageUtils.class.getSimpleName(), "bitmapFromUrl failed for " + url, e);
            return null;
        } finally {
            // Runs on both the success and the failure path, releasing the connection either way.
            if (connection != null) connection.disconnect();
        }
    }
}
