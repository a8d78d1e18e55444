package com.alroria.taratalk.ui.chats.dialogs;

/**
 * an interface to fire updating number of friends in the new dialog screen
 */
public interface NewDialogCounterFriendsListener {

    /**
     * Receives the new friend count for the new dialog screen whenever it changes.
     */
    void onCounterFriendsChanged(int counter);
}
