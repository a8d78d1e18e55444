/*
 * Callback that receives a new count of friend requests whenever that counter changes.
 */
package com.alroria.taratalk.ui.invitefriends;

public interface CounterChangedListener {

    void onCounterContactsChanged(int friendsRequestNumber);

}
