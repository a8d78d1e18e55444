package com.alroria.taratalk.utils;

import android.app.Activity;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk.ui.chats.mediaplayer.TaraTrack;
import com.alroria.taratalk.ui.servermessage.FacebookShareMessage;

public class FacebookHelper {

    /**
     * The screen a share starts from.
     */
    public enum FacebookShareFrom {
        MEDIA_ROOM
    }

    /**
     * Shares the media room's selected track through the native Facebook app only, as the About
     * screen does; where that app cannot share, the share error is shown. The media room, the only
     * caller, passes no callback manager and no callback.
     */
    public static void facebookShareFunction(CallbackManager callbackManager,
                                             FacebookCallback<Sharer.Result> shareCallback,
                                             ShareDialog shareDialog, Activity activity,
                                             FacebookShareFrom shareFrom) {
        ShareLinkContent content = getTrackLinkContent(MusicManager.getInstance().selectedTrack);
        if (shareDialog.canShow(content, ShareDialog.Mode.NATIVE)) {
            shareDialog.show(content, ShareDialog.Mode.NATIVE);
        } else {
            ServerMessageUtil.showError(activity.getString(R.string.facebook_share_button_error), activity);
        }
    }

    /**
     * The track's title with the server's share text; its SoundCloud page when it has one,
     * otherwise the app's share link.
     */
    private static ShareLinkContent getTrackLinkContent(TaraTrack track) {
        String link = track.songUrl != null && track.songUrl.startsWith("http")
                ? track.songUrl : FacebookShareMessage.contentUrl;
        return new ShareLinkContent.Builder()
                .setContentTitle(track.title + FacebookShareMessage.appendToTitle)
                .setImageUrl(Uri.parse(FacebookShareMessage.imageUrl))
                .setContentUrl(Uri.parse(link))
                .setContentDescription(FacebookShareMessage.description)
                .build();
    }
}
