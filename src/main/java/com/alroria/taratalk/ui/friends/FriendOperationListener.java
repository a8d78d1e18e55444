/*
 * Callback that reports a tap on the add-user control of the row at the given list position.
 */
package com.alroria.taratalk.ui.friends;

public interface FriendOperationListener {

    void onAddUserClicked(int position);

}
