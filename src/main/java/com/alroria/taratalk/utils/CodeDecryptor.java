/*
 * Holds app-wide constants: image-loader display presets for general images and for user and group
 * avatars, list-size limits, and config strings produced by passing stored values through getCode
 * at class initialization. The static field SoundCloud client is shared mutable state for other
 * code. getCode wraps StringDecryptor.decrypt so that a decryption failure during static
 * initialization is logged rather than aborting class loading.
 */
package com.alroria.taratalk.utils;

import android.graphics.Bitmap;
import android.util.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.alroria.taratalk.R;

import de.voidplus.soundcloud.SoundCloud;

public class CodeDecryptor {
    public static SoundCloud sc;

    public static final String GA_TrackingId="UA-XXXXXXXX-X";
    /**
     * These four values are computed once, in declaration order, when the class is first loaded; a
     * failed decryption leaves the field null for the life of the process.
     */
    public static final String encryptedConfigValueA = getCode("");
    public static final String encryptedConfigValueB = getCode("");
    public static final String encryptedConfigValueC = getCode("");
    public static final String encryptedConfigBlock = getCode("");
    public static final String LAST_PLAYED_DEFAULT_STREAM_URL = "http://media-host.example/app/tracks/";

    public static final String DEFAULT_PLAYERSTATE = "playerstate";
    public static final String PARSE_NOTIFICATION_TYPE_PLAYSTORE_LINK = "playstore_link";

    public static final int numberOfItemsToDeleteFromPlaylist = 200;
    public static final int recentSearchedPlaylistSize = 1000;
    public static final String QB_DOMAIN = "api.stage.quickblox.com";
    /**
     * Samples large images down by powers of two and decodes them as RGB_565, which uses two bytes
     * per pixel instead of four, with both memory and disk caching on.
     */
    public static final DisplayImageOptions UIL_DEFAULT_DISPLAY_OPTIONS = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .build();
    /**
     * The same grayscale drawable covers loading, empty-URI and failure, so an avatar slot is
     * never blank.
     */
    public static final DisplayImageOptions UIL_USER_AVATAR_DISPLAY_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.emoji_tara8_grayscale)
            .showImageForEmptyUri(R.drawable.emoji_tara8_grayscale)
            .showImageOnFail(R.drawable.emoji_tara8_grayscale)
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .build();

    public static final DisplayImageOptions UIL_GROUP_AVATAR_DISPLAY_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.emoji_tara8_group_grayscale)
            .showImageForEmptyUri(R.drawable.emoji_tara8_group_grayscale)
            .showImageOnFail(R.drawable.emoji_tara8_group_grayscale)
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .build();

    // Returns the decrypted value, or null when decryption fails
    public static String getCode(String encryptedConfigValue){
            // Starts as null so the method can return it unchanged when decrypt throws.
            String code= null;
            try {
                code = StringDecryptor.decrypt(encryptedConfigValue);
            } catch (Exception e) {
                // Catches every Exception, so a bad or empty input never propagates; the input is
                // written to the debug log along with the exception text.
                Log.d("bbbb",CodeDecryptor.class.getName()+"getcode fail to decryp input : " +encryptedConfigValue+" \nException below : "+e.toString());
            }
            return code;
    }




}
