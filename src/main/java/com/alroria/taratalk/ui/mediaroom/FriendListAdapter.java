/*
 * Backs the signed-in user's dialog list through a CursorAdapter: newView inflates a row and
 * bindView fills it from the dialog read out of the current cursor position. A private chat's name
 * comes from getOccupantById, which caches user lookups for the adapter's lifetime. The player
 * line reads MusicManager's shared singleton at bind time, so it changes on screen only when the
 * row is bound again.
 */
package com.alroria.taratalk.ui.mediaroom;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk_core.db.managers.ChatDatabaseManager;
import com.alroria.taratalk_core.db.managers.UsersDatabaseManager;
import com.alroria.taratalk_core.models.User;
import com.alroria.taratalk_core.utils.ChatUtils;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's chats, one row a dialog: a private chat shows its occupant's name, a group
 * its own name, and the chat the player plays for shows the player's state.
 */
public class FriendListAdapter extends CursorAdapter {

    /**
     * Keyed by occupant id. It can hold null for a user the table lacks, and containsKey is
     * checked rather than get, so a missing user is not looked up again. Entries are never removed
     * here, so a renamed user keeps the first name read.
     */
    private final Map<Integer, User> occupants = new HashMap<Integer, User>();

    public FriendListAdapter(Context context, Cursor dialogsCursor) {
        // Flags 0 register no content observer, so changed dialogs show only after the caller
        // swaps in a new cursor.
        super(context, dialogsCursor, 0);
    }

    /**
     * The occupant's user, read from the users table the first time it is asked for.
     */
    public User getOccupantById(int occupantId) {
        if (!occupants.containsKey(occupantId)) {
            occupants.put(occupantId, UsersDatabaseManager.getUserById(mContext, occupantId));
        }
        return occupants.get(occupantId);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The parent is passed so the row gets its layout params, but it is not attached because
        // the list adds the row itself.
        return LayoutInflater.from(context).inflate(R.layout.list_item_dialog, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        QBDialog dialog = ChatDatabaseManager.getDialogFromCursor(cursor);
        TextView name = (TextView) view.findViewById(R.id.dialog_name);
        if (dialog.getType() == QBDialogType.PRIVATE) {
            // Falls back to the dialog's own name when no user is found for the occupant id.
            User occupant = getOccupantById(ChatUtils.getOccupantIdFromList(dialog.getOccupants()));
            name.setText(occupant != null ? occupant.getFullName() : dialog.getName());
        } else {
            name.setText(dialog.getName());
        }

        TextView playerState = (TextView) view.findViewById(R.id.dialog_player_state);
        // Rows are recycled, so both branches are needed: a row reused from the playing dialog
        // must lose its player line.
        if (MusicManager.isMediaPlayerSet(dialog.getDialogId())) {
            playerState.setText(MusicManager.getInstance().mp.isPlaying() ? R.string.play_progress : R.string.pause);
            playerState.setVisibility(View.VISIBLE);
        } else {
            playerState.setVisibility(View.GONE);
        }
    }
}
