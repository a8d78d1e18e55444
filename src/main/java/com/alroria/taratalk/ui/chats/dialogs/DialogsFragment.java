/*
 * Lists every stored chat dialog from ChatDatabaseManager in a FriendListAdapter whose items are
 * cursors. A tap turns the tapped row's cursor into a QBDialog and opens it in chat mode, as a
 * private or group chat according to its type. While its view exists the fragment is registered in
 * MusicManager.dialogsFragmentContext, and it clears that field only if it is still the registered
 * instance.
 */
package com.alroria.taratalk.ui.chats.dialogs;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alroria.taratalk.R;
import com.alroria.taratalk.ui.base.BaseFragment;
import com.alroria.taratalk.ui.chats.BaseDialogActivity;
import com.alroria.taratalk.ui.chats.GroupDialogActivity;
import com.alroria.taratalk.ui.chats.PrivateDialogActivity;
import com.alroria.taratalk.ui.chats.mediaplayer.MusicManager;
import com.alroria.taratalk.ui.mediaroom.FriendListAdapter;
import com.alroria.taratalk_core.db.managers.ChatDatabaseManager;
import com.alroria.taratalk_core.db.managers.UsersDatabaseManager;
import com.alroria.taratalk_core.utils.ChatUtils;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;

/**
 * The signed-in user's chats; tapping one opens it.
 */
public class DialogsFragment extends BaseFragment {

    public FriendListAdapter dialogsAdapter;

    public static DialogsFragment newInstance() {
        return new DialogsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set in onCreate, so getTitle has a value before the view is built.
        title = getString(R.string.nvd_title_chats);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialogs, container, false);
        ListView dialogsListView = (ListView) view.findViewById(R.id.chats_listview);
        // The dialogs are read from the database once, each time the view is created.
        dialogsAdapter = new FriendListAdapter(getActivity(), ChatDatabaseManager.getAllDialogs(getActivity()));
        dialogsListView.setAdapter(dialogsAdapter);
        dialogsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem(position) is cast to Cursor, which relies on the adapter returning a
                // cursor positioned at that row for getDialogFromCursor to read.
                openDialog(ChatDatabaseManager.getDialogFromCursor((Cursor) dialogsAdapter.getItem(position)));
            }
        });
        MusicManager.dialogsFragmentContext = this;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A newer instance may have registered itself since; this check leaves that registration
        // in place.
        if (MusicManager.dialogsFragmentContext == this) {
            MusicManager.dialogsFragmentContext = null;
        }
    }

    private void openDialog(QBDialog dialog) {
        Context context = getActivity();
        if (dialog.getType() == QBDialogType.PRIVATE) {
            // The opponent is the occupant id that ChatUtils picks from the occupant list, and its
            // User is read from the local users database.
            int occupantId = ChatUtils.getOccupantIdFromList(dialog.getOccupants());
            PrivateDialogActivity.start(context, UsersDatabaseManager.getUserById(context, occupantId), dialog,
                    BaseDialogActivity.DialogOpenType.OPEN_CHAT_MODE);
        } else {
            GroupDialogActivity.start(context, dialog, BaseDialogActivity.DialogOpenType.OPEN_CHAT_MODE);
        }
    }
}
