/*
 * Supplies list rows for a playlist of TaraTrack items, each showing a shortened title, small
 * artwork, an edit button and a playback indicator. Rows are recycled through a ViewHolder kept in
 * the view's tag. The playback indicator is chosen from the shared MusicManager singleton: its
 * current track, selected track, player state string and media player. Tapping a row's edit button
 * records that song as the selected track and asks the owning MediaRoomFragment to open its edit
 * dialog.
 */
package com.alroria.taratalk.ui.mediaroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.chats.mediaplayer.GifMovieView;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk.ui.chats.mediaplayer.TaraTrack;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.ArrayList;

public class PlayListAdapter extends BaseAdapter {
    MediaRoomFragment mediaRoomFragment;
    Context context;
    /**
     * The constructor does not set this list, so callers must assign it before the list view asks
     * for a count or a row.
     */
    public ArrayList<TaraTrack> playlist;
    int resourceId;
    boolean edit;

    /**
     * The fragment is kept only so that edit button clicks can open its song edit dialog.
     */
    public PlayListAdapter(Context context, int resourceId, boolean edit, MediaRoomFragment mediaRoomFragment) {
        this.mediaRoomFragment = mediaRoomFragment;
        this.context = context;
        this.resourceId = resourceId;
        this.edit = edit;
    }

    @Override
    public int getCount() {
        return playlist.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public TaraTrack getItem(int position) {
        return playlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so a track's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        final TaraTrack song = getItem(position);

        LayoutInflater mInflater = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        // The layout is inflated and child views are looked up only for a new row; a recycled row
        // gets its holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.playlist_list_item, null);
            holder.deleteCheckBox = (CheckBox) convertView
                    .findViewById(R.id.deleteCheckBox);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.song_edit = (ImageView) convertView.findViewById(R.id.song_edit);
            holder.mediaLoading = (GifMovieView) convertView
                    .findViewById(R.id.media_loading_state);
            holder.equalizerView = (EqualizerView) convertView.findViewById(R.id.equalizer_view);
            holder.avatar_image_view_for_small = (ImageView) convertView.findViewById(R.id.avatar_image_for_small);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String shorttitle;
        // Titles of 33 or more characters keep only their first 32 and an ellipsis. For example,
        // a 40-character title shows 32 characters and "...".
        if (song.title.length()>=33){
            shorttitle = song.title.substring(0,32)+"...";
        }else{
            shorttitle = song.title;
        }

        // The listener captures this row's song, so each recycled row is rebound to the track it
        // now shows.
        holder.song_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("Playlistadapter : about to taratalk share music");
                // The selected track is set before the dialog opens, so it is already in place
                // when the dialog is shown.
                MusicManager.getInstance().selectedTrack = new TaraTrack(song);
                mediaRoomFragment.showSongEditDialog(playlist);
            }
        });
        // When the artwork address is null or empty, no image load starts and the image view is
        // left unchanged.
        if (song.artworkUrl !=null && !song.artworkUrl.isEmpty()){
            // Swap the artwork size suffix for the small 50x50 variant
            String tempUrl = song.artworkUrl;
            String newUrl;
            String squareSize = "-t50x50.jpg";
            // Everything from the last hyphen onward is replaced. For example, "art-large.jpg"
            // becomes "art-t50x50.jpg"; an address without a hyphen is loaded as it is.
            newUrl = tempUrl;
            if (tempUrl.lastIndexOf("-") >= 0) {
                newUrl = tempUrl.substring(0, tempUrl.lastIndexOf("-"));
                newUrl = newUrl.concat(squareSize);
            }
            // The same placeholder drawable is shown while the image loads and if the load fails.
            Picasso.with(holder.avatar_image_view_for_small.getContext()).load(newUrl).error(R.drawable.placeholder_card_view).placeholder(R.drawable.placeholder_card_view).into(holder.avatar_image_view_for_small);
        }

        // The indicator appears only on the row of the current track, and only while the player
        // state is not the finished string.
        if (MusicManager.getInstance().currentTrack.id.equals(song.id)
                && !MusicManager.getInstance().playerstate.equals(context.getString(R.string.finished))) {
            // While a search or a streaming address fetch is still running, this branch sets
            // nothing, and the selected-track check below may show the loading animation.
            if (!MusicManager.getInstance().playerstate
                    .equals(context.getString(R.string.waiting_search))
                    && !MusicManager.getInstance().playerstate
                        .equals(context.getString(R.string.getting_streaming_URL))){
                holder.mediaLoading.setVisibility(View.INVISIBLE);
                holder.equalizerView.setVisibility(View.VISIBLE);
                // The bars animate when the state is the progress string or the media player
                // reports that it is playing. For example, a paused player in some other state
                // shows the bars without animating them.
                if (MusicManager.getInstance().playerstate.equals(context.getString(R.string.play_progress))
                        || MusicManager.getInstance().mp != null && MusicManager.getInstance().mp.isPlaying() ){
                    holder.equalizerView.animateBars();
                }else{
                    holder.equalizerView.stopBars();
                }
            }
        }else {
            // Rows for other tracks, and the current track once it has finished, hide both the
            // loading view and the equalizer.
            holder.mediaLoading.setVisibility(View.GONE);
            holder.equalizerView.setVisibility(View.GONE);
        }

        // This check runs after the current-track block, so for the selected row during a search
        // or an address fetch it overrides that block: the loading animation is shown and the
        // equalizer is hidden.
        if (MusicManager.getInstance().selectedTrack.id.equals(song.id)){
            if (MusicManager.getInstance().playerstate
                    .equals(context.getString(R.string.waiting_search))
                || MusicManager.getInstance().playerstate
                    .equals(context.getString(R.string.getting_streaming_URL))){
                holder.mediaLoading.setMovieResource(R.drawable.media_loading_state);
                holder.mediaLoading.setVisibility(View.VISIBLE);
                holder.equalizerView.setVisibility(View.INVISIBLE);
            }
        }

        holder.title.setText(shorttitle);
        return convertView;
    }

    /**
     * Caches one row's child views so a recycled row needs no new lookups.
     */
    private class ViewHolder {
        CheckBox deleteCheckBox;
        TextView title;
        ImageView song_edit;
        ImageView avatar_image_view_for_small;
        GifMovieView mediaLoading;
        EqualizerView equalizerView;
    }
}
