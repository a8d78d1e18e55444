/*
 * Holds one playlist choice: a title, a display index, the arguments array for finding tracks and
 * an image resource id.
 */
package com.alroria.taratalk.ui.mediaroom;

import android.widget.RelativeLayout;

public class SoundItem {
    public String playlistTitle;
    public String[] soundCloudFindTrackArgs;
    public int uiDisplayIndex;
    /**
     * The constructor leaves this layout null until other code assigns it.
     */
    public RelativeLayout playListButton;
    public int imageId;

    public SoundItem(String playlistTitle, int uiDisplayIndex, String[] soundCloudFindTrackArgs, int imageId) {
        this.playlistTitle = playlistTitle;
        this.uiDisplayIndex = uiDisplayIndex;
        this.soundCloudFindTrackArgs = soundCloudFindTrackArgs;
        this.imageId = imageId;
    }
}
